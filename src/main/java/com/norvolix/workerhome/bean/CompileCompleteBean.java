/*
 * Holds the ShopCart list after editing. The only constructor requires the list, so there is no
 * no-argument form.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
* 编辑后返回的商品信息
*/
public class CompileCompleteBean {
    private List<ShopCart> result;

    public List<ShopCart> getResult() {
        return result;
    }

    public void setResult(List<ShopCart> result) {
        this.result = result;
    }

    public CompileCompleteBean(List<ShopCart> result) {
        this.result = result;
    }
}
