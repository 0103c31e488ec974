package support;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

/**
 * A text toast with a view of its own, as a device gives an app that targets SDK 22 (MY.showToast
 * adds an icon to that view); Robolectric's toasts have none.
 */
@Implements(Toast.class)
public class AppToast extends ShadowToast {

  @Implementation
  protected static Toast makeText(Context context, CharSequence text, int duration) {
    Toast toast = ShadowToast.makeText(context, text, duration);
    LinearLayout view = new LinearLayout(context);
    TextView textView = new TextView(context);
    textView.setText(text);
    view.addView(textView);
    toast.setView(view);
    return toast;
  }
}
