/*
 * Reports whether the bit with value 8 is set in the given flags.
 */
package com.mivorio.dev518376.app501033;

public final class FlagUtils {

  public static boolean hasFlag(int f) {
    return (f & 8) != 0;
  }
}
