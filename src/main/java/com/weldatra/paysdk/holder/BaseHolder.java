/*
 * Base for view holders: the constructor builds the view through the subclass and tags the view
 * with the holder, and setData stores the item and then asks the subclass to redraw.
 */
package com.weldatra.paysdk.holder;

import android.app.Activity;
import android.view.View;

public abstract class BaseHolder<Data> {
	protected abstract void refreshView(Data data, int position, Activity activity);

	protected abstract View initView();

	public View getContentView() {
		return contentView;
	}

	protected View contentView;
	protected Data data;

	/**
	 * initView runs from this constructor before any subclass constructor body or field
	 * initializer, so subclass fields it reads are still at their default values.
	 */
	public BaseHolder() {
		contentView = initView();
		// Tagging the view with its holder lets code holding only the view get the holder back
		// through getTag().
		contentView.setTag(this);
	}

	public void setData(Data data, int position, Activity activity) {
		this.data = data;
		refreshView(data, position, activity);
	}
}
