/*
 * Shows the question categories as a plain list in a popup. refreshData replaces the whole list
 * and selection. A tap closes the popup and then passes the tapped row's position to the listener.
 */
package brasaria.android.opservice;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

/**
 * The drop-down list of question categories.
 */
public class Brasaria_OpService_Question_PopWindow extends PopupWindow {
	private ListView mListView;
	private Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener mItemListener;

	public Brasaria_OpService_Question_PopWindow(Context context) {
		super(context);
		mListView = new ListView(context);
		// Opaque white, so whatever is under the popup does not show through.
		mListView.setBackgroundColor(0xFFFFFFFF);
		setContentView(mListView);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		// Focusable and outside-touchable, so a tap outside the popup closes it.
		setFocusable(true);
		setOutsideTouchable(true);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Closed before the listener runs, so the listener can open it again.
				dismiss();
				if (mItemListener != null) {
					mItemListener.onItemClick(position);
				}
			}
		});
	}

	public void refreshData(List<String> list, int selIndex) {
		mListView.setAdapter(new ArrayAdapter<String>(mListView.getContext(),
				android.R.layout.simple_list_item_1, list));
		// selIndex must be a valid position in list.
		mListView.setSelection(selIndex);
	}

	public void setItemListener(Brasaria_OpService_Question_Abstract_Adapter.IOnItemSelectListener listener) {
		mItemListener = listener;
	}
}
