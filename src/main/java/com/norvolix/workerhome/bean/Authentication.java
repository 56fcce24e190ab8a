/*
 * Serializable record of one identity authentication application. It holds personal details, the
 * emergency contact, company details, license data, review status and feedback, and the apply and
 * authentication times. Each field is a plain property with a getter and setter and no validation,
 * so callers get back exactly what was set, null included. The three java.util.Date fields are
 * mutable, and their getters and setters pass the same object through without copying it.
 */
package com.norvolix.workerhome.bean;

import java.util.Date;

/**
 * 身份认证实体类
 */
public class Authentication extends BaseBean {
    /**
     * A fixed id lets a serialized instance be read back by a class with the same id; otherwise
     * Java derives the id from the class structure, and any field change would alter it.
     */
    private static final long serialVersionUID = 5264192390641908043L;
    /**
     * 身份认证编号
     */
    private String id;
    /**
     * 所属会员编号
     */
    private String belongMember;
    /**
     * 真实姓名
     */
    private String realName;
    /**
     * 证件号码
     */
    private String identityCard;
    /**
     * 性别
     */
    private String sex;
    /**
     * 手机号码
     */
    private String telephone;
    /**
     * 居住地址
     */
    private String resideAddress;
    /**
     * 紧急联系人
     */
    private String urgencyPerson;
    /**
     * 紧急联系人电话
     */
    private String urgencyPersonTel;
    /**
     * 证件有效期
     */
    private Date idValidityPeriod;
    /**
     * 件身份证正面数据
     */
    private String idLicensePositive;
    /**
     * 证件身份证背面数据
     */
    private String idLicenseNegative;
    /**
     * 公司名字
     */
    private String companyName;
    /**
     * 公司/工作地址电话
     */
    private String companyTel;
    /**
     * 公司/工作详细地址
     */
    private String detailAddress;
    /**
     * 营业执照
     */
    private String businessLicense;
    /**
     * 税务登记证
     */
    private String taxRegistrationLicense;
    /**
     * 组织机构代码
     */
    private String organizationCodeLicense;
    /**
     * 实名认证状态
     */
    private String autonymStatus;
    /**
     * 申请反馈
     */
    private String feedback;
    /**
     * 申请时间
     */
    private Date applyTime;
    /**
     * 认证时间
     */
    private Date authenticationTime;

    /**
     * Both identifiers are strings, so comparisons between records must use equals rather than ==.
     */
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBelongMember() {
        return belongMember;
    }

    public void setBelongMember(String belongMember) {
        this.belongMember = belongMember;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * The card number is stored as given, with no format or length check; any validation must
     * happen before it is set.
     */
    public String getIdentityCard() {
        return identityCard;
    }

    public void setIdentityCard(String identityCard) {
        this.identityCard = identityCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getTelephone() {
        return telephone;
    }

    public void setTelephone(String telephone) {
        this.telephone = telephone;
    }

    public String getResideAddress() {
        return resideAddress;
    }

    public void setResideAddress(String resideAddress) {
        this.resideAddress = resideAddress;
    }

    public String getUrgencyPerson() {
        return urgencyPerson;
    }

    public void setUrgencyPerson(String urgencyPerson) {
        this.urgencyPerson = urgencyPerson;
    }

    public String getUrgencyPersonTel() {
        return urgencyPersonTel;
    }

    public void setUrgencyPersonTel(String urgencyPersonTel) {
        this.urgencyPersonTel = urgencyPersonTel;
    }

    /**
     * Returns the stored Date itself, so changing the returned object also changes this record.
     */
    public Date getIdValidityPeriod() {
        return idValidityPeriod;
    }

    /**
     * Keeps the caller's Date reference rather than a copy.
     */
    public void setIdValidityPeriod(Date idValidityPeriod) {
        this.idValidityPeriod = idValidityPeriod;
    }

    /**
     * Stores the data string exactly as set; its size and format are not checked here.
     */
    public String getIdLicensePositive() {
        return idLicensePositive;
    }

    public void setIdLicensePositive(String idLicensePositive) {
        this.idLicensePositive = idLicensePositive;
    }

    public String getIdLicenseNegative() {
        return idLicenseNegative;
    }

    public void setIdLicenseNegative(String idLicenseNegative) {
        this.idLicenseNegative = idLicenseNegative;
    }

    public String getCompanyName() {
        return companyName;
    }

    public void setCompanyName(String companyName) {
        this.companyName = companyName;
    }

    public String getCompanyTel() {
        return companyTel;
    }

    public void setCompanyTel(String companyTel) {
        this.companyTel = companyTel;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }

    public String getBusinessLicense() {
        return businessLicense;
    }

    public void setBusinessLicense(String businessLicense) {
        this.businessLicense = businessLicense;
    }

    public String getTaxRegistrationLicense() {
        return taxRegistrationLicense;
    }

    public void setTaxRegistrationLicense(String taxRegistrationLicense) {
        this.taxRegistrationLicense = taxRegistrationLicense;
    }

    public String getOrganizationCodeLicense() {
        return organizationCodeLicense;
    }

    public void setOrganizationCodeLicense(String organizationCodeLicense) {
        this.organizationCodeLicense = organizationCodeLicense;
    }

    /**
     * The status is a raw string, and no set of allowed values is enforced in this class.
     */
    public String getAutonymStatus() {
        return autonymStatus;
    }

    public void setAutonymStatus(String autonymStatus) {
        this.autonymStatus = autonymStatus;
    }

    public String getFeedback() {
        return feedback;
    }

    public void setFeedback(String feedback) {
        this.feedback = feedback;
    }

    public Date getApplyTime() {
        return applyTime;
    }

    /**
     * The apply and authentication times are independent fields; nothing here orders them or
     * derives one from the other.
     */
    public void setApplyTime(Date applyTime) {
        this.applyTime = applyTime;
    }

    public Date getAuthenticationTime() {
        return authenticationTime;
    }

    public void setAuthenticationTime(Date authenticationTime) {
        this.authenticationTime = authenticationTime;
    }
}
