package com.google.zxing.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch handler for header D: tapping toggles list j and the K to N panels.
 */
class t
  implements View.OnTouchListener
{
  final DownloadMgr a;

  t(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  private Drawable a(int resId)
  {
    BitmapDrawable drawable;
    try
    {
      // Decode failures yield a null drawable rather than an exception.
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
      this.a.D.setBackgroundResource(R.color.textclick);
      break;
    case 1:
      this.a.I = !this.a.I;
      if (this.a.I)
      {
        this.a.y.setImageDrawable(a(android.R.drawable.arrow_down_float));
        this.a.j.setVisibility(0);
        // A panel is hidden or shown only when its list has items, so panels for empty lists keep
        // their current visibility.
        if (this.a.k.size() > 0)
          this.a.K.setVisibility(8);
        if (this.a.l.size() > 0)
          this.a.L.setVisibility(8);
        if (this.a.m.size() > 0)
          this.a.M.setVisibility(8);
        if (this.a.n.size() > 0)
          this.a.N.setVisibility(8);
      }
      else
      {
        this.a.y.setImageDrawable(a(android.R.drawable.arrow_up_float));
        this.a.j.setVisibility(8);
        if (this.a.k.size() > 0)
          this.a.K.setVisibility(0);
        if (this.a.l.size() > 0)
          this.a.L.setVisibility(0);
        if (this.a.m.size() > 0)
          this.a.M.setVisibility(0);
        if (this.a.n.size() > 0)
          this.a.N.setVisibility(0);
      }
      // -16777216 is opaque black (0xFF000000). It restores the header after the pressed colour.
      this.a.D.setBackgroundColor(-16777216);
      break;
    case 2:
      this.a.D.setBackgroundResource(R.color.textclick);
      break;
    default:
      break;
    }
    // Returning true consumes the whole gesture, so later actions keep arriving here.
    return true;
  }
}
