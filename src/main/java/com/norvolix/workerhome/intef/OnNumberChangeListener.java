/*
 * Callback for a counter's new value, with a tag naming its source.
 */
package com.norvolix.workerhome.intef;

public interface OnNumberChangeListener {
	
	public void numChange(Object tag , int numbers);

}
