/*
 * Serializable holder of the CommonCouponBean list a business can use. getResult returns null
 * until a list is set, unlike FirmOrderBean.getResult.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
* 商家可以使用的有用优惠券返回集
*/
public class FirmOrderCouponBean extends BaseBean {
    private static final long serialVersionUID = 6202351601474455338L;

   private List<CommonCouponBean> result;

    public List<CommonCouponBean> getResult() {
        return result;
    }

    public void setResult(List<CommonCouponBean> result) {
        this.result = result;
    }
}
