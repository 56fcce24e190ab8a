/*
 * Serializable result of the final order confirmation. It holds an int result code, the total
 * price as a string, the unified and per-order numbers, and three deductions as doubles. Because
 * the total is a String and the deductions are doubles, any arithmetic across them must parse the
 * total first.
 */
package com.norvolix.workerhome.bean;

/**
* 最后确认订单返回的实体类
*/
public class ConfirmOrderReturnBean extends BaseBean {
    private static final long serialVersionUID = -8847014378657086576L;
    /**
     * 返回结果
     */
    private int result;
    /**
     * 总价格
     */
    private String totalPrice;
    /**
     * 统一订单号
     */
    private String payOrderNum;
    /**
     * 优惠券抵价
     */
    private double yHPrice;
    /**
     * 折扣抵价
     */
    private double zKPrice;
    /**
     * 白条抵价
     */
    private double bTPrice;
    /**
     * 订单号
     */
    private String orderNumber;

    public String getOrderNumber() {
        return orderNumber;
    }
    public void setOrderNumber(String orderNumber) {
        this.orderNumber = orderNumber;
    }
    /**
     * A static accessor that only exposes the serialization id; it is not a property of any
     * instance.
     */
    public static long getSerialversionuid() {
        return serialVersionUID;
    }
    /**
     * The default is 0 when never set, so an unset result cannot be told apart from a reported 0.
     */
    public int getResult() {
        return result;
    }
    public void setResult(int result) {
        this.result = result;
    }
    public String getTotalPrice() {
        return totalPrice;
    }
    public void setTotalPrice(String totalPrice) {
        this.totalPrice = totalPrice;
    }
    public String getPayOrderNum() {
        return payOrderNum;
    }
    public void setPayOrderNum(String payOrderNum) {
        this.payOrderNum = payOrderNum;
    }
    /**
     * Each of the three deductions stays 0.0 when never set, which reads the same as no deduction.
     */
    public double getyHPrice() {
        return yHPrice;
    }
    public void setyHPrice(double yHPrice) {
        this.yHPrice = yHPrice;
    }
    public double getzKPrice() {
        return zKPrice;
    }
    public void setzKPrice(double zKPrice) {
        this.zKPrice = zKPrice;
    }
    public double getbTPrice() {
        return bTPrice;
    }
    public void setbTPrice(double bTPrice) {
        this.bTPrice = bTPrice;
    }


}
