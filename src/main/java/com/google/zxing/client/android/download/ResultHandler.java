/*
 * Base for the actions that one kind of scanned result offers. Subclasses report how many actions
 * there are, give their label resources and the title, and run an action by index. The shared
 * helpers build SENDTO or VIEW intents and start them from the activity. When no app can handle an
 * intent, launchIntent reports it through the subclass's logMessage instead of letting the
 * activity crash.
 */
package com.google.zxing.client.android.download;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.google.zxing.client.result.ParsedResult;

/**
 * The actions offered for one kind of scanned result; the scanner shows a button per action.
 */
public abstract class ResultHandler {

  protected final Activity activity;
  private final ParsedResult result;

  protected ResultHandler(Activity activity, ParsedResult result) {
    this.activity = activity;
    this.result = result;
  }

  public ParsedResult getResult() {
    return result;
  }

  public abstract int getActionCount();

  /**
   * Returns a string resource id for the action at index, which runs from 0 to getActionCount()
   * minus one.
   */
  public abstract int getActionLabel(int index);

  public abstract void performAction(int index);

  public abstract int getTitleResId();

  protected abstract void logMessage(String msg);

  final void shareByEmail(String contents) {
    // A bare mailto: URI with no address, so the mail app opens with the contents as both subject
    // and body and leaves the recipient to the user.
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
    intent.putExtra(Intent.EXTRA_SUBJECT, contents);
    intent.putExtra(Intent.EXTRA_TEXT, contents);
    launchIntent(intent);
  }

  final void shareBySMS(String contents) {
    Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
    // sms_body is the extra that messaging apps read for the prefilled message text.
    intent.putExtra("sms_body", contents);
    launchIntent(intent);
  }

  /** Opens the book's page, where its contents can be searched. */
  final void searchBookContents(String uri) {
    launchIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
  }

  private void launchIntent(Intent intent) {
    try {
      activity.startActivity(intent);
    } catch (ActivityNotFoundException e) {
      // Only ActivityNotFoundException is caught; any other exception from startActivity still
      // propagates to the caller.
      logMessage("no app for " + intent.getAction());
    }
  }
}
