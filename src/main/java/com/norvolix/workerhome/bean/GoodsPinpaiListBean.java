/*
 * Holds the list of Pinpai brand entries; getBrandList returns null until a list is set.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
* 商品品牌集合
*/
public class GoodsPinpaiListBean {
    private List<Pinpai> brandList;

    public List<Pinpai> getBrandList() {
        return brandList;
    }

    public void setBrandList(List<Pinpai> brandList) {
        this.brandList = brandList;
    }
}
