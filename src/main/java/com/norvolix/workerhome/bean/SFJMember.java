/*
 * Holds a member profile: identifiers, portrait, contact details, type and status codes, birthday,
 * sex, company and real name. It extends BaseBean and is the member type that LoginBean holds.
 */
package com.norvolix.workerhome.bean;

import java.util.Date;

/**
 * 会员
 */
public class SFJMember extends BaseBean {
    /**
     * id and memberId are two separate string identifiers; nothing here derives one from the
     * other.
     */
    private String id;
    private String memberId;
    /**
     * Held as a string; nothing here loads or checks an image.
     */
    private String memberPortrait;
    private String memberTelephone;
    /**
     * memberType, memberStatus and memberSex are strings, so their codes are compared as text with
     * equals.
     */
    private String memberType;
    private String memberStatus;
    /**
     * java.util.Date is mutable. The getter returns this same object and the setter keeps the
     * caller's object, so changing either Date changes the member's birthday; copy it first if it
     * must stay fixed.
     */
    private Date memberBirthday;
    private String memberSex;
    private String memberEmail;
    private String companyName;
    private String realName;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberPortrait() {
        return memberPortrait;
    }

    public void setMemberPortrait(String memberPortrait) {
        this.memberPortrait = memberPortrait;
    }

    public String getMemberTelephone() {
        return memberTelephone;
    }

    public void setMemberTelephone(String memberTelephone) {
        this.memberTelephone = memberTelephone;
    }

    public String getMemberType() {
        return memberType;
    }

    public void setMemberType(String memberType) {
        this.memberType = memberType;
    }

    public String getMemberStatus() {
        return memberStatus;
    }

    public void setMemberStatus(String memberStatus) {
        this.memberStatus = memberStatus;
    }

    public Date getMemberBirthday() {
        return memberBirthday;
    }

    public void setMemberBirthday(Date memberBirthday) {
        this.memberBirthday = memberBirthday;
    }

    public String getMemberSex() {
        return memberSex;
    }

    public void setMemberSex(String memberSex) {
        this.memberSex = memberSex;
    }

    public String getMemberEmail() {
        return memberEmail;
    }

    public void setMemberEmail(String memberEmail) {
        this.memberEmail = memberEmail;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }
}
