package com.app.cancamera.ui.core.swipe;

/**
 * A creator to create menu when open  a item.
 *
 */
public interface SwipeMenuCreator {

    /**
     * Fills the given menu with its items when a list item's menu is opened.
     */
    void create(SwipeMenu menu);

}
