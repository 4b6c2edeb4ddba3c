package com.mivorio.dev518376.app501033;

/**
 * Told which entry of an index was selected.
 */
public interface IndexCallback {

  public void onSelect(int position);
}
