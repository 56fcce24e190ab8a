/*
 * Callback giving a progress bar's current value and its maximum.
 */
package com.norvolix.workerhome.view;

public interface OnProgressBarListener {
	/**
	 * 回调当前Progress,根据Progress 和Max的比正来决定进度
	 */
	void onProgressChange(int current, int max);
}
