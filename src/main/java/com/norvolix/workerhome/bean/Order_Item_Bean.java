/*
 * One product line inside OrderBean's detailList: picture, name, specification, price as a double,
 * quantity and attribute entries.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 订单里的一件商品
 */
public class Order_Item_Bean {
    private String productPic;
    private String productName;
    private String specification;
    private double price;
    /**
     * 0 until set. A total from price and buyNumber, for example 12.5 times 3 giving 37.5, is not
     * computed in this class.
     */
    private int buyNumber;
    /**
     * Attribute entries of type Order_Item_Child_Bean, while the matching list in OrderDetail uses
     * AttrVal; null until setAttrList is called.
     */
    private List<Order_Item_Child_Bean> attrList;

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getBuyNumber() {
        return buyNumber;
    }

    public void setBuyNumber(int buyNumber) {
        this.buyNumber = buyNumber;
    }

    public List<Order_Item_Child_Bean> getAttrList() {
        return attrList;
    }

    public void setAttrList(List<Order_Item_Child_Bean> attrList) {
        this.attrList = attrList;
    }
}
