package com.mivorio.dev518376.app501033;

/**
 * Stores and retrieves items by position.
 */
public interface ItemStore {

  /**
   * Stores the item at the given position.
   */
  public void put(int position, StoredItem item);

  /**
   * Returns the item stored at the given position.
   */
  public StoredItem get(int position);
}
