/*
 * Request body for adding several products to the cart in one call: the user id plus the Product
 * list, each held by reference with plain accessors.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 批量加入购物车的参数
 */
public class BatchAddShopCarBean {
    private String uId;
    private List<Product> batchAddShopCarProducts;

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }

    public List<Product> getBatchAddShopCarProducts() {
        return batchAddShopCarProducts;
    }

    public void setBatchAddShopCarProducts(List<Product> batchAddShopCarProducts) {
        this.batchAddShopCarProducts = batchAddShopCarProducts;
    }
}
