package com.lormevio.adapter;

/** The same interface under the name the forum page imports. */
public interface RefreshablePage extends com.lormevio.interfaces.RefreshablePage {
}
