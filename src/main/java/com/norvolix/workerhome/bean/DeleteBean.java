/*
 * Request body that pairs a user id with a list of cart item ids, both Strings, for a batch action
 * on the cart.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 删除或收藏购物车商品的参数
 */
public class DeleteBean {
    private List<String> deleteIds;
    private String uId;

    public List<String> getDeleteIds() {
        return deleteIds;
    }

    public void setDeleteIds(List<String> deleteIds) {
        this.deleteIds = deleteIds;
    }

    public String getuId() {
        return uId;
    }

    public void setuId(String uId) {
        this.uId = uId;
    }
}
