// Stand-in for the wheel view library's adapter (com.byl.datepicker.wheelview, not served).
package com.byl.datepicker.wheelview.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface WheelViewAdapter {
    int getItemsCount();

    /** The view of item index; convertView may be reused. */
    View getItem(int index, View convertView, ViewGroup parent);

    /** The view of a row before the first or after the last item; null for a blank row. */
    View getEmptyItem(View convertView, ViewGroup parent);

    void registerDataSetObserver(DataSetObserver observer);

    void unregisterDataSetObserver(DataSetObserver observer);
}
