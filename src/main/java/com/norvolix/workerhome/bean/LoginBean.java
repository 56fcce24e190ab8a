/*
 * Result of a login or registration call: an int return code, its description text, and the
 * SFJMember, which stays null until setMember is called.
 */
package com.norvolix.workerhome.bean;

/**
 * 登录、注册返回的bean
 */
public class LoginBean {
    private int retCode;
    private String retDesc;
    private SFJMember member;

    public int getRetCode() {
        return retCode;
    }

    public void setRetCode(int retCode) {
        this.retCode = retCode;
    }

    public String getRetDesc() {
        return retDesc;
    }

    public void setRetDesc(String retDesc) {
        this.retDesc = retDesc;
    }

    public SFJMember getMember() {
        return member;
    }

    public void setMember(SFJMember member) {
        this.member = member;
    }
}
