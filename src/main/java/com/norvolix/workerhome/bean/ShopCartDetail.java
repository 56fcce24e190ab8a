/*
 * Describes one cart line: ids for the cart, product and brand, display text and image, a num
 * count, stock, a product status code and two prices. It extends BaseBean and otherwise only
 * stores values.
 */
package com.norvolix.workerhome.bean;

/**
 * 购物车里的一件商品
 */
public class ShopCartDetail extends BaseBean {
    private String cartId;
    private String productId;
    private String brandId;
    private String productName;
    private String color;
    private String specification;
    /**
     * The underscore name carries into getAttr_sl_value and setAttr_sl_value.
     */
    private String attr_sl_value;
    private String productImgUrl;
    /**
     * num and stock are separate ints. No check here keeps num above zero or at or below stock, so
     * callers enforce those limits.
     */
    private int num;
    private int stock;
    /**
     * An int code with no meanings mapped in this class; it is 0 until set.
     */
    private int productStatus;
    /**
     * Both prices are doubles here, while Product holds the same pair as BigDecimal.
     * BigDecimal.valueOf(originalPrice) converts through the double's decimal string, so 19.9
     * becomes 19.9 rather than its exact binary value.
     */
    private double originalPrice;
    private double promoteSale;

    public String getCartId() {
        return cartId;
    }

    public void setCartId(String cartId) {
        this.cartId = cartId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public String getSpecification() {
        return specification;
    }

    public void setSpecification(String specification) {
        this.specification = specification;
    }

    public String getAttr_sl_value() {
        return attr_sl_value;
    }

    public void setAttr_sl_value(String attr_sl_value) {
        this.attr_sl_value = attr_sl_value;
    }

    public String getProductImgUrl() {
        return productImgUrl;
    }

    public void setProductImgUrl(String productImgUrl) {
        this.productImgUrl = productImgUrl;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getStock() {
        return stock;
    }

    public void setStock(int stock) {
        this.stock = stock;
    }

    public int getProductStatus() {
        return productStatus;
    }

    public void setProductStatus(int productStatus) {
        this.productStatus = productStatus;
    }

    public double getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(double originalPrice) {
        this.originalPrice = originalPrice;
    }

    public double getPromoteSale() {
        return promoteSale;
    }

    public void setPromoteSale(double promoteSale) {
        this.promoteSale = promoteSale;
    }
}
