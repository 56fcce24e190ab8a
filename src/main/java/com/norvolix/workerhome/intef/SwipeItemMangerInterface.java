/*
 * Declares a swipe-item manager's calls: openItem and closeItem take an int position while isOpen
 * takes a BasePosition, open items come back either as Integer positions or as SwipeLayouts, and
 * setMode and getMode use SwipeItemMangerImpl.Mode.
 */
package com.norvolix.workerhome.intef;

import com.norvolix.workerhome.base.BasePosition;
import com.norvolix.workerhome.view.SwipeLayout;

import java.util.List;

/**
 * 管理列表里哪些条目被滑开
 */
public interface SwipeItemMangerInterface {

    void openItem(int position);

    void closeItem(int position);

    void closeAllExcept(SwipeLayout layout);

    List<Integer> getOpenItems();

    List<SwipeLayout> getOpenLayouts();

    void removeShownLayouts(SwipeLayout layout);

    boolean isOpen(BasePosition position);

    void setMode(SwipeItemMangerImpl.Mode mode);

    SwipeItemMangerImpl.Mode getMode();
}
