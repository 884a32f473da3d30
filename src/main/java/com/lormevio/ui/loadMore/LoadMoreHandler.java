package com.lormevio.ui.loadMore;

import com.lormevio.data.RecordCount;

/** Asked for the next page when the list is scrolled to its end. */
public interface LoadMoreHandler {
    void onLoadMore(RecordCount page);
}
