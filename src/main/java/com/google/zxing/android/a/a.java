package com.google.zxing.android.a;

import android.os.Environment;

/**
 * Checks the state of external storage.
 */
public class a
{
  /**
   * Returns true when external storage is not "mounted".
   */
  public static boolean a()
  {
    if (!Environment.getExternalStorageState().equals("mounted"))
      return true;
    return false;
  }
}
