/*
 * Touch handling for the month header button. Press and move tint it with R.color.textclick, and
 * release toggles monthExpanded. Expanding shows the month list and hides the today, yesterday and
 * week lists; collapsing reverses this, each list only when it has items. The eary list is left
 * untouched, and returning true consumes every event.
 */
package com.google.zxing.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class PanelTouchListener
  implements View.OnTouchListener
{
  final DownloadMgr a;

  PanelTouchListener(DownloadMgr mgr)
  {
    this.a = mgr;
  }

  /**
   * Decodes a resource into a BitmapDrawable; on an exception it returns null, which leaves the
   * arrow without an image.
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
    // Action codes 0 to 3 are MotionEvent's DOWN, UP, MOVE and CANCEL; visibility 0 is VISIBLE and
    // 8 is GONE.
    switch (event.getAction())
    {
    case 0:
      this.a.monthButton.setBackgroundResource(R.color.textclick);
      break;
    case 1:
      this.a.monthExpanded = !this.a.monthExpanded;
      if (this.a.monthExpanded)
      {
        this.a.monthArrow.setImageDrawable(a(android.R.drawable.arrow_down_float));
        this.a.monthListView.setVisibility(0);
        if (this.a.todayItems.size() > 0)
          this.a.todayListView.setVisibility(8);
        if (this.a.yesterdayItems.size() > 0)
          this.a.yesterdayListView.setVisibility(8);
        if (this.a.weekItems.size() > 0)
          this.a.weekListView.setVisibility(8);
      }
      else
      {
        this.a.monthArrow.setImageDrawable(a(android.R.drawable.arrow_up_float));
        this.a.monthListView.setVisibility(8);
        if (this.a.todayItems.size() > 0)
          this.a.todayListView.setVisibility(0);
        if (this.a.yesterdayItems.size() > 0)
          this.a.yesterdayListView.setVisibility(0);
        if (this.a.weekItems.size() > 0)
          this.a.weekListView.setVisibility(0);
      }
      // -16777216 is 0xFF000000, opaque black.
      this.a.monthButton.setBackgroundColor(-16777216);
      break;
    case 2:
      this.a.monthButton.setBackgroundResource(R.color.textclick);
      break;
    case 3: // cancel: black again, the list as it was
      this.a.monthButton.setBackgroundColor(-16777216);
      break;
    default:
      break;
    }
    return true;
  }
}
