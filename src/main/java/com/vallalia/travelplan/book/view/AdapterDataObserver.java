/*
 * Passes adapter change notices on to a HorizontalListView. Both callbacks clear
 * mHasNotifiedRunningLowOnData, unpress the touched child, and ask the list to redraw and lay out
 * again. onChanged also marks the data as changed, while onInvalidated resets the list instead.
 */
package com.vallalia.travelplan.book.view;

import android.database.DataSetObserver;

final class AdapterDataObserver extends DataSetObserver {

	final HorizontalListView listView;
	AdapterDataObserver(HorizontalListView listView){
		this.listView = listView;
	}
	
	
    @Override
    public final void onChanged() {
        listView.mDataChanged = true;
        listView.mHasNotifiedRunningLowOnData = false;

        listView.unpressTouchedChild();

        listView.invalidate();
        listView.requestLayout();
    }

    @Override
    public final void onInvalidated() {
        listView.mHasNotifiedRunningLowOnData = false;

        listView.unpressTouchedChild();

        listView.reset();
        listView.invalidate();
        listView.requestLayout();
    }
    
}
