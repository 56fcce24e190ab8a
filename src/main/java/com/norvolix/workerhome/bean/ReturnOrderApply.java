/*
 * Describes one return request: its own id, the buyer uid, the order number, a four-part address,
 * two separate status codes, the creation time and the returned items as OrderDetail entries.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 退货申请：status 是申请的状态，orderStatus 是订单的状态
 */
public class ReturnOrderApply {
    private String id;
    private String uid;
    /**
     * Named like OrderBean's field, with getmOrderNumber and setmOrderNumber keeping the lowercase
     * m.
     */
    private String mOrderNumber;
    private String provinceName;
    private String cityName;
    private String areaName;
    private String address;
    /**
     * The two ints are set independently: changing status here does not touch orderStatus, and
     * both default to 0.
     */
    private int status;
    private int orderStatus;
    /**
     * Kept as text; no date parsing happens in this class.
     */
    private String createTime;
    /**
     * The field and its accessors are spelled dataillist, getDataillist and setDataillist, so any
     * code or mapping that refers to them must use that spelling; the list is null until set.
     */
    private List<OrderDetail> dataillist;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getmOrderNumber() {
        return mOrderNumber;
    }

    public void setmOrderNumber(String mOrderNumber) {
        this.mOrderNumber = mOrderNumber;
    }

    public String getProvinceName() {
        return provinceName;
    }

    public void setProvinceName(String provinceName) {
        this.provinceName = provinceName;
    }

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public String getAreaName() {
        return areaName;
    }

    public void setAreaName(String areaName) {
        this.areaName = areaName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getOrderStatus() {
        return orderStatus;
    }

    public void setOrderStatus(int orderStatus) {
        this.orderStatus = orderStatus;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public List<OrderDetail> getDataillist() {
        return dataillist;
    }

    public void setDataillist(List<OrderDetail> dataillist) {
        this.dataillist = dataillist;
    }
}
