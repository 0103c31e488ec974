/*
 * Runs the same scan as CaptureActivityTest and renders the resulting window off screen. It idles
 * the main looper, prints the screen text, lays the decor view out at 480 by 800 pixels, draws it
 * into an ARGB bitmap and writes that as a PNG.
 */
package com.google.zxing.client.android;

import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import support.Stubs;

/**
 * The start command (mvn test -Dtest=StartScanner, not part of the default run): starts the
 * stand-in server, scans stubs/sample-code.png, prints the screen and saves it as
 * target/scanner.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartScanner {

  @Test
  public void start() throws Exception {
    Stubs.start();
    CaptureActivity activity = CaptureActivityTest.scan(new File(System.getProperty("stubs.dir"), "sample-code.png"));
    // Idling the main looper runs the messages posted during the scan before the screen is read
    // and drawn.
    shadowOf(Looper.getMainLooper()).idle();
    System.out.println("Screen: " + CaptureActivityTest.text(activity));
    View root = activity.getWindow().getDecorView();
    // EXACTLY specs and a layout at the same bounds fix the view tree to the bitmap's 480 by 800
    // pixels before it is drawn.
    root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
        View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
    root.layout(0, 0, 480, 800);
    Bitmap bitmap = Bitmap.createBitmap(480, 800, Bitmap.Config.ARGB_8888);
    root.draw(new Canvas(bitmap));
    // The relative path resolves against the working directory of the test run.
    File png = new File("target/scanner.png");
    try (FileOutputStream out = new FileOutputStream(png)) {
      // PNG is lossless, so the quality argument of 100 has no effect.
      bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
    }
    System.out.println("Screenshot: " + png.getAbsolutePath());
  }
}
