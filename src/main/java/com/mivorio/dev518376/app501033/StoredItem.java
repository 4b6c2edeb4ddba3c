package com.mivorio.dev518376.app501033;

/**
 * An item that an ItemStore keeps by position.
 */
public interface StoredItem {
}
