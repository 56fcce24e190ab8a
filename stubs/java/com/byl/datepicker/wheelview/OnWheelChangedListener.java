// Stand-in for the wheel view library's listener (com.byl.datepicker.wheelview, not served).
package com.byl.datepicker.wheelview;

public interface OnWheelChangedListener {
    /** Told each time the wheel's current item changes, by touch or by setCurrentItem. */
    void onChanged(WheelView wheel, int oldValue, int newValue);
}
