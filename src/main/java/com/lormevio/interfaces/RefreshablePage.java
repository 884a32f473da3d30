package com.lormevio.interfaces;

/** A pager page told when the pager selects a page, with the selected position. */
public interface RefreshablePage {
    void onSelected(int position);
}
