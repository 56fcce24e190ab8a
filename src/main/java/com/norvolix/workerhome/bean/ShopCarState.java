/*
 * Selection state of one shopping cart group: a flag for the group and a list of Boolean flags for
 * its children. The first two constructors start with an empty child list, so callers must add one
 * entry per child before indexing into it. The third stores the given list itself, so the caller
 * and this object share it.
 */
package com.norvolix.workerhome.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * 属性状态
 */
public class ShopCarState {
    private boolean groupState;
    private List<Boolean> childsStates;

    public ShopCarState() {
        this.groupState = false;
        this.childsStates = new ArrayList<Boolean>();
    }

    public ShopCarState(boolean groupState) {
        this.groupState = groupState;
        this.childsStates = new ArrayList<Boolean>();
    }

    public ShopCarState(boolean groupState, List<Boolean> childsStates) {
        super();
        this.groupState = groupState;
        this.childsStates = childsStates;
    }

    public boolean getGroupState() {
        return groupState;
    }

    public void setGroupState(boolean groupState) {
        this.groupState = groupState;
    }

    public List<Boolean> getChildsStates() {
        return childsStates;
    }

    public void setChildsStates(List<Boolean> childsStates) {
        this.childsStates = childsStates;
    }

}
