package com.lormevio.adapters;

/** The same interface under the name the my-posts screen imports. */
public interface RefreshablePage extends com.lormevio.interfaces.RefreshablePage {
}
