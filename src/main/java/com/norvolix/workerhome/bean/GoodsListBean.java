/*
 * Wraps a product list: the Product entries in resultData plus two separate int counters.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 商品列表
 */
public class GoodsListBean {
    /**
     * A count of its own, not derived from resultData; nothing here keeps the two in step, and it
     * is 0 until set.
     */
    private int totalResult;
    private List<Product> resultData;
    private int showPrice;

    public int getTotalResult() {
        return totalResult;
    }

    public void setTotalResult(int totalResult) {
        this.totalResult = totalResult;
    }

    public List<Product> getResultData() {
        return resultData;
    }

    public void setResultData(List<Product> resultData) {
        this.resultData = resultData;
    }

    public int getShowPrice() {
        return showPrice;
    }

    public void setShowPrice(int showPrice) {
        this.showPrice = showPrice;
    }
}
