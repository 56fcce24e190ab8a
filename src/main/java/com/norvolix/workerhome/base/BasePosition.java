/*
 * Value type for a group and child index pair, with equals and hashCode both based on the two
 * numbers, so positions can serve as keys in hash maps and sets.
 */
package com.norvolix.workerhome.base;

/**
 * 可展开列表里的位置：组和子项，按值相等
 */
public class BasePosition {
    private int groupPosition;
    private int childPosition;

    public BasePosition(int groupPosition, int childPosition) {
        this.groupPosition = groupPosition;
        this.childPosition = childPosition;
    }

    public int getGroupPosition() {
        return groupPosition;
    }

    public void setGroupPosition(int groupPosition) {
        this.groupPosition = groupPosition;
    }

    public int getChildPosition() {
        return childPosition;
    }

    public void setChildPosition(int childPosition) {
        this.childPosition = childPosition;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BasePosition && ((BasePosition) o).groupPosition == groupPosition
                && ((BasePosition) o).childPosition == childPosition;
    }

    @Override
    public int hashCode() {
        // For (1, 2) this gives 33; (0, 33) hashes the same, but equals still tells them apart.
        // The setters change the hash, so a position should not be changed while it is stored in a
        // hashed collection.
        return 31 * groupPosition + childPosition;
    }
}
