package com.google.zxing.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for header C. It toggles list i and the K to M panels, but not N.
 */
class x
  implements View.OnTouchListener
{
  final DownloadMgr a;

  x(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  /**
   * Decode failures yield a null drawable rather than an exception.
   */
  private Drawable a(int resId)
  {
    BitmapDrawable drawable;
    try
    {
      Bitmap bitmap = BitmapFactory.decodeResource(this.a.getResources(), resId);
      drawable = new BitmapDrawable(bitmap);
    }
    catch (Exception e)
    {
      e.printStackTrace();
      drawable = null;
    }
    return drawable;
  }

  @Override
  public boolean onTouch(View view, MotionEvent event)
  {
    switch (event.getAction())
    {
    // Action 0 (down) and 2 (move) show the pressed colour. Action 1 (up) toggles the list.
    case 0:
      this.a.C.setBackgroundResource(R.color.textclick);
      break;
    case 1:
      // H records whether i is expanded. It flips on each completed tap.
      this.a.H = !this.a.H;
      if (this.a.H)
      {
        this.a.x.setImageDrawable(a(android.R.drawable.arrow_down_float));
        this.a.i.setVisibility(0);
        // Only panels for non-empty lists change, so panels for empty lists keep their current
        // visibility.
        if (this.a.k.size() > 0)
          this.a.K.setVisibility(8);
        if (this.a.l.size() > 0)
          this.a.L.setVisibility(8);
        if (this.a.m.size() > 0)
          this.a.M.setVisibility(8);
      }
      else
      {
        this.a.x.setImageDrawable(a(android.R.drawable.arrow_up_float));
        this.a.i.setVisibility(8);
        if (this.a.k.size() > 0)
          this.a.K.setVisibility(0);
        if (this.a.l.size() > 0)
          this.a.L.setVisibility(0);
        if (this.a.m.size() > 0)
          this.a.M.setVisibility(0);
      }
      // -16777216 is opaque black (0xFF000000).
      this.a.C.setBackgroundColor(-16777216);
      break;
    case 2:
      this.a.C.setBackgroundResource(R.color.textclick);
      break;
    default:
      break;
    }
    // Returning true consumes the gesture.
    return true;
  }
}
