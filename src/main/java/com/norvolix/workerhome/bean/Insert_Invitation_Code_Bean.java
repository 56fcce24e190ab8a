/*
 * Carries one newly generated invitation code as a string, which is null until setInvitation_code
 * is called.
 */
package com.norvolix.workerhome.bean;

/**
 * 新生成的邀请码
 */
public class Insert_Invitation_Code_Bean {
    private String invitation_code;

    public String getInvitation_code() {
        return invitation_code;
    }

    public void setInvitation_code(String invitation_code) {
        this.invitation_code = invitation_code;
    }
}
