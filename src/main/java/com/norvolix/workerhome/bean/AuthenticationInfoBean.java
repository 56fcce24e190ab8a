/*
 * Response holder for member authentication info: a return code and description, an autonymStatus
 * number and an SFJMember object. The int fields default to 0 when a value is absent, so a 0
 * cannot be told apart from a missing value.
 */
package com.norvolix.workerhome.bean;

/**
 * 会员认证信息返回的bean
 */
public class AuthenticationInfoBean {
    private int retCode;
    private String retDesc;
    private int autonymStatus;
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

    public int getAutonymStatus() {
        return autonymStatus;
    }

    public void setAutonymStatus(int autonymStatus) {
        this.autonymStatus = autonymStatus;
    }

    public SFJMember getMember() {
        return member;
    }

    public void setMember(SFJMember member) {
        this.member = member;
    }
}
