package com.cy.lockscreen.common;

/**
 * Follows the scrolling of a PagedScrollView.
 */
public interface ScrollListener {
    /**
     * Called on every scroll change, with the arguments of View.onScrollChanged.
     */
    void onScrolled(int l, int t, int oldl, int oldt);

    /**
     * Called when the view settles on the page at index.
     */
    void onPageChanged(int index);
}
