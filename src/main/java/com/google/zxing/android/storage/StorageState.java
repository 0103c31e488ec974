/*
 * Reports external storage as unmounted unless its state is exactly mounted.
 */
package com.google.zxing.android.storage;

import android.os.Environment;

public class StorageState
{
  public static boolean isExternalStorageUnmounted()
  {
    // Read-only or removed storage also counts as unmounted.
    if (!Environment.getExternalStorageState().equals("mounted"))
      return true;
    return false;
  }
}
