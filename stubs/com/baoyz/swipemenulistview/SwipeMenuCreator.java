package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe-menu list widget (not served): fills the menu of a row of one view type.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
