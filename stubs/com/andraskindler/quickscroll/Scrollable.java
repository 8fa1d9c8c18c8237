/*
 * Stand-in for the quickscroll library's adapter interface (not served): what a fast-scroll
 * indicator asks an adapter for. Written from its implementer, PhotoSelecteAdapter.
 */
package com.andraskindler.quickscroll;

public interface Scrollable {

    /** Text the indicator shows for an item position. */
    String getIndicatorForPosition(int childposition, int groupposition);

    /** Position the list jumps to for an indicator position. */
    int getScrollPosition(int childposition, int groupposition);
}
