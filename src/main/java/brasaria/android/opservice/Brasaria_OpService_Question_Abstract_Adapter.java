/*
 * Base class of the customer-service list adapters, with the row-pick callback they share.
 */
package brasaria.android.opservice;

import android.widget.BaseAdapter;

/**
 * Base of the customer-service list adapters; a list tells its owner which row was picked.
 */
public abstract class Brasaria_OpService_Question_Abstract_Adapter extends BaseAdapter {
	/**
	 * pos is the index of the picked row in the adapter's list.
	 */
	public interface IOnItemSelectListener {
		void onItemClick(int pos);
	}
}
