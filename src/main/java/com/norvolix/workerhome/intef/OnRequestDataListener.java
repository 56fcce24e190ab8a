/*
 * Callback pair reporting a request's JSON text on success, or a failure.
 */
package com.norvolix.workerhome.intef;

public interface OnRequestDataListener {
	/**成功回调函数*/
	public void onSuccess(String json);

	/** 错误回调函数 */
	public void onFail();

}
