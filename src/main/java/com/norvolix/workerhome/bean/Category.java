/*
 * Node of a category tree: an id, a display name and a list of child categories of the same type,
 * so nesting can go to any depth and code that walks it must recurse or loop.
 */
package com.norvolix.workerhome.bean;

import java.util.List;

/**
 * 商品分类及其子分类
 */
public class Category {
    private String id;
    private String categoryName;
    private List<Category> children;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }

    public List<Category> getChildren() {
        return children;
    }

    public void setChildren(List<Category> children) {
        this.children = children;
    }
}
