/*
 * Holds the ShopCartDetail list. The only constructor takes that list, so there is no no-argument
 * constructor.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
* 购物车删除请求返回data的bean
*/
public class ClearBean {
    private List<ShopCartDetail> result;

    public List<ShopCartDetail> getResult() {
        return result;
    }

    public void setResult(List<ShopCartDetail> result) {
        this.result = result;
    }

    public ClearBean(List<ShopCartDetail> result) {
        this.result = result;
    }
}
