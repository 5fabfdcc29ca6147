package com.baoyz.swipemenulistview;

/**
 * Stand-in for the swipe-menu library: fills the menu of one row, chosen by its view type.
 */
public interface SwipeMenuCreator {
    void create(SwipeMenu menu);
}
