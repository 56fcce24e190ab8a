/*
 * Carries a single int result code, which is 0 until set.
 */
package com.norvolix.workerhome.bean;

/**
 * 只带结果的返回
 */
public class ReturnResultBean {
    private int result;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
