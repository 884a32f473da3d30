package com.lormevio.interfaces;

/**
 * A pager page told when the pager selects a page, with the selected position. The names the
 * pages use hand on to each other, so a page overrides whichever one it knows.
 */
public interface RefreshablePage {
    default void onSelected(int position) {
        onForumTabSelected(position);
    }

    default void onForumTabSelected(int position) {
        onPageChanged(position);
    }

    default void onPageChanged(int delta) {
    }
}
