/*
 * Fixed integer ids for binding variable names, with 0 reserved as _all.
 */
package com.jalvenia.imageviewer;

public class BR {
  public static final int _all = 0;
  
  public static final int imageInfo = 1;
  
  public static final int viewModel = 2;
}
