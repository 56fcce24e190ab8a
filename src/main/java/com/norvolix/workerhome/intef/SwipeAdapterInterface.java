/*
 * Lets an adapter name the SwipeLayout view id for each expandable-list row.
 */
package com.norvolix.workerhome.intef;

public interface SwipeAdapterInterface {

	public int getSwipeLayoutResourceId(int groupPosition, int childPosition);
}
