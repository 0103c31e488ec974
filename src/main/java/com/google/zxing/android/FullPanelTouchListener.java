/*
 * Touch handling for the eary header button. Press and move tint it with R.color.textclick, and
 * release toggles earyExpanded. Expanding shows the eary list and hides the today, yesterday, week
 * and month lists; collapsing reverses this, each list only when it has items. Returning true
 * consumes every event, so the view gets no click of its own.
 */
package com.google.zxing.android;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;

class FullPanelTouchListener
  implements View.OnTouchListener
{
  final DownloadMgr a;

  FullPanelTouchListener(DownloadMgr mgr)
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
    // Action codes 0 to 3 are MotionEvent's DOWN, UP, MOVE and CANCEL.
    switch (event.getAction())
    {
    case 0:
      this.a.earyButton.setBackgroundResource(R.color.textclick);
      break;
    case 1:
      this.a.earyExpanded = !this.a.earyExpanded;
      if (this.a.earyExpanded)
      {
        this.a.earyArrow.setImageDrawable(a(android.R.drawable.arrow_down_float));
        // Visibility 0 is VISIBLE and 8 is GONE.
        this.a.earyListView.setVisibility(0);
        // An empty list is skipped, so a section with no items keeps its current visibility.
        if (this.a.todayItems.size() > 0)
          this.a.todayListView.setVisibility(8);
        if (this.a.yesterdayItems.size() > 0)
          this.a.yesterdayListView.setVisibility(8);
        if (this.a.weekItems.size() > 0)
          this.a.weekListView.setVisibility(8);
        if (this.a.monthItems.size() > 0)
          this.a.monthListView.setVisibility(8);
      }
      else
      {
        this.a.earyArrow.setImageDrawable(a(android.R.drawable.arrow_up_float));
        this.a.earyListView.setVisibility(8);
        if (this.a.todayItems.size() > 0)
          this.a.todayListView.setVisibility(0);
        if (this.a.yesterdayItems.size() > 0)
          this.a.yesterdayListView.setVisibility(0);
        if (this.a.weekItems.size() > 0)
          this.a.weekListView.setVisibility(0);
        if (this.a.monthItems.size() > 0)
          this.a.monthListView.setVisibility(0);
      }
      // -16777216 is 0xFF000000, opaque black.
      this.a.earyButton.setBackgroundColor(-16777216);
      break;
    case 2:
      this.a.earyButton.setBackgroundResource(R.color.textclick);
      break;
    case 3: // cancel: black again, the list as it was
      this.a.earyButton.setBackgroundColor(-16777216);
      break;
    default:
      break;
    }
    return true;
  }
}
