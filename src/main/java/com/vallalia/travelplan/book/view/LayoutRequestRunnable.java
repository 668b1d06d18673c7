/*
 * Calls requestLayout on its HorizontalListView when run, so a layout request can be posted for
 * later.
 */
package com.vallalia.travelplan.book.view;

final class LayoutRequestRunnable implements Runnable {

	final HorizontalListView listView;
	
	LayoutRequestRunnable(HorizontalListView listView){
		this.listView = listView;
	}
	
	@Override
	public final void run() {
		listView.requestLayout();
	}
}
