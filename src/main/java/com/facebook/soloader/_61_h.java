/*
 * Abstract base declaring five int constants, two abstract lookups keyed by a library name that
 * return a File or an int, and two no-op hooks that subclasses may override.
 */
package com.facebook.soloader;

import java.io.File;
import java.io.IOException;
import java.util.Collection;

public abstract class _61_h {

  public static final int _61_h = 0;

  public static final int _61_i_2 = 1;

  public static final int _61_j_2 = 2;

  public static final int _61_k = 1;

  public static final int _61_l = 1;

  protected void _61_a(int flags) throws IOException {}

  public abstract File _61_a(String libraryName);

  public abstract int _61_a(String libraryName, int flags);

  public void _61_a(Collection<String> dependencies) {
    // No-op by default
  }
}
