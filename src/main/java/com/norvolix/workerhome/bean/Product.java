/*
 * Describes a product as offered by a store and a merchant, with display fields, two BigDecimal
 * prices and two int quantities. It is the element type of GoodsListBean.resultData.
 */
package com.norvolix.workerhome.bean;

import java.math.BigDecimal;

/**
 * 商品
 */
public class Product {
    private String id;
    /**
     * storeId and mid are separate identifiers, and both stay null until set.
     */
    private String storeId;
    private String mid;
    private String productName;
    private String productPic;
    private String brandName;
    private String specification;
    /**
     * attrInfo keeps the attributes as one string, unlike the attribute lists in Order_Item_Bean
     * and OrderDetail.
     */
    private String attrInfo;
    private String unit;
    /**
     * BigDecimal keeps decimal prices exact. Compare with compareTo, since equals also checks
     * scale and so treats 1.0 and 1.00 as different.
     */
    private BigDecimal originalPrice;
    /**
     * promoteSale has the same type, so the two prices can be compared directly with
     * originalPrice.compareTo(promoteSale).
     */
    private BigDecimal promoteSale;
    /**
     * stock and productNum are independent ints that default to 0; nothing here bounds productNum
     * by stock.
     */
    private int stock;
    private int productNum;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMid() {
        return mid;
    }

    public void setMid(String mid) {
        this.mid = mid;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getBrandName() {
        return brandName;
    }

    public void setBrandName(String brandName) {
        this.brandName = brandName;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getAttrInfo() {
        return attrInfo;
    }

    public void setAttrInfo(String attrInfo) {
        this.attrInfo = attrInfo;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public BigDecimal getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(BigDecimal originalPrice) {
        this.originalPrice = originalPrice;
    }

    public BigDecimal getPromoteSale() {
        return promoteSale;
    }

    public void setPromoteSale(BigDecimal promoteSale) {
        this.promoteSale = promoteSale;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getProductNum() {
        return productNum;
    }

    public void setProductNum(int productNum) {
        this.productNum = productNum;
    }
}
