/*
 * Describes one invitation code record: its state, the validity window, and who used it and when.
 * All fields are plain strings and nothing is parsed here.
 */
package com.norvolix.workerhome.bean;

/**
 * 邀请码记录：status 0已使用，1未使用，2已过期
 */
public class Invitation_Code_History_Bean {
    private String invitationCode;
    /**
     * Held as a String, so the codes "0", "1" and "2" must be compared with equals, not ==;
     * comparing with an int does not compile.
     */
    private String status;
    /**
     * takeEffectTime and invalidTime are kept as text, so any ordering or expiry check needs
     * parsing by the caller.
     */
    private String takeEffectTime;
    private String invalidTime;
    private String useUser;
    private String useTime;

    public String getInvitationCode() {
        return invitationCode;
    }

    public void setInvitationCode(String invitationCode) {
        this.invitationCode = invitationCode;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTakeEffectTime() {
        return takeEffectTime;
    }

    public void setTakeEffectTime(String takeEffectTime) {
        this.takeEffectTime = takeEffectTime;
    }

    public String getInvalidTime() {
        return invalidTime;
    }

    public void setInvalidTime(String invalidTime) {
        this.invalidTime = invalidTime;
    }

    public String getUseUser() {
        return useUser;
    }

    public void setUseUser(String useUser) {
        this.useUser = useUser;
    }

    public String getUseTime() {
        return useTime;
    }

    public void setUseTime(String useTime) {
        this.useTime = useTime;
    }
}
