/*
 * Wraps the resultData list of Category objects used as filter conditions.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 分类筛选条件：子分类列表
 */
public class ConditionsBean {
    private List<Category> resultData;

    public List<Category> getResultData() {
        return resultData;
    }

    public void setResultData(List<Category> resultData) {
        this.resultData = resultData;
    }
}
