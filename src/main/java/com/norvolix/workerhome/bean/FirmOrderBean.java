/*
 * Serializable data for an order submission: the default consignee and address with province, city
 * and district names, an emergency contact, the owner's contact, and the list of per-business
 * entries. The reserve and owner getters turn null into an empty string. getResult creates and
 * stores an empty list on its first call, so callers can bind these values without null checks.
 * The consignee and region getters return whatever was set, including null.
 */
package com.norvolix.workerhome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交订单时返回的首个对象javabean
 */
public class FirmOrderBean extends BaseBean {
    private static final long serialVersionUID = 274331782633170058L;
    /**
     * 该用户默认地址编号
     */
    private String consigneeID;
    /**
     * 默认收货地址的区域地址
     */
    private String consigneeDetailAddress;
    /**
     * 收货人名字
     */
    private String consigneeName;
    /**
     * 收货人电话
     */
    private String consigneePhoneText;
    /**
     * 省份名字
     */
    private String shengFen;
    /**
     * 城市名字
     */
    private String chengShi;
    /**
     * 地区名字
     */
    private String diQu;
    /**
     * 紧急联系人名字
     */
    private String reserveName;
    /**
     * 紧急联系人电话
     */
    private String reservePhoneText;
    /**
     * 业主名字
     */
    private String ownerName;
    /**
     * 业主电话
     */
    private String ownerPhoneText;
    /**
     * 服务商列表集合
     */
    private List<FirmOrderBusnessBean> result;

    public String getConsigneeID() {
        return consigneeID;
    }

    public void setConsigneeID(String consigneeID) {
        this.consigneeID = consigneeID;
    }

    public String getConsigneeDetailAddress() {
        return consigneeDetailAddress;
    }

    public void setConsigneeDetailAddress(String consigneeDetailAddress) {
        this.consigneeDetailAddress = consigneeDetailAddress;
    }

    /**
     * setConsigneeName and setOnsigneeName both write the same consigneeName field, so either can
     * fill it and the last call wins.
     */
    public void setConsigneeName(String consigneeName) {
        this.consigneeName = consigneeName;
    }

    public String getConsigneeName() {
        return consigneeName;
    }

    public void setOnsigneeName(String onsigneeName) {
        this.consigneeName = onsigneeName;
    }

    public String getConsigneePhoneText() {
        return consigneePhoneText;
    }

    public void setConsigneePhoneText(String consigneePhoneText) {
        this.consigneePhoneText = consigneePhoneText;
    }

    public String getShengFen() {
        return shengFen;
    }

    public void setShengFen(String shengFen) {
        this.shengFen = shengFen;
    }

    public String getChengShi() {
        return chengShi;
    }

    public void setChengShi(String chengShi) {
        this.chengShi = chengShi;
    }

    public String getDiQu() {
        return diQu;
    }

    public void setDiQu(String diQu) {
        this.diQu = diQu;
    }

    /**
     * Null becomes "" so the value can go straight into a view or a string concatenation without
     * showing "null"; the three getters below do the same.
     */
    public String getReserveName() {
        return reserveName == null ? "" : reserveName;
    }

    public void setReserveName(String reserveName) {
        this.reserveName = reserveName;
    }

    public String getReservePhoneText() {
        return reservePhoneText == null ? "" : reservePhoneText;
    }

    public void setReservePhoneText(String reservePhoneText) {
        this.reservePhoneText = reservePhoneText;
    }

    public String getOwnerName() {
        return ownerName == null ? "" : ownerName;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public String getOwnerPhoneText() {
        return ownerPhoneText == null ? "" : ownerPhoneText;
    }

    public void setOwnerPhoneText(String ownerPhoneText) {
        this.ownerPhoneText = ownerPhoneText;
    }

    /**
     * A null list is replaced by a new empty ArrayList that is kept, so items added to the
     * returned list stay in this bean. A list passed to setResult is returned as is.
     */
    public List<FirmOrderBusnessBean> getResult() {
        if (result == null) {
            result = new ArrayList<FirmOrderBusnessBean>();
        }
        return result;
    }

    public void setResult(List<FirmOrderBusnessBean> result) {
        this.result = result;
    }

    /**
     * A static accessor for the serialization id only.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
}
