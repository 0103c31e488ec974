/*
 * Decodes a code from the image file that the launching Intent names and shows the outcome in the
 * capture layout. The image is read into ARGB pixels, binarized by HybridBinarizer and decoded by
 * DataMatrixReader with no hints, so the detector path runs. ResultParser then classifies the
 * decoded text. A result that is not a web address is shown as text, while a URI gets one button
 * per DownloadResultHandler action, each calling performAction with its own index.
 */
package com.google.zxing.client.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.module.midlet.MY;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.android.R;
import com.google.zxing.b.DataMatrixReader;
import com.google.zxing.client.android.download.DownloadResultHandler;
import com.google.zxing.client.android.download.ResultHandler;
import com.google.zxing.client.result.ParsedResult;
import com.google.zxing.client.result.ParsedResultType;
import com.google.zxing.client.result.ResultParser;
import com.google.zxing.common.HybridBinarizer;

/**
 * The scanner. With no camera, it reads the code image that its launching Intent names, and for
 * a web address offers DownloadResultHandler's actions, one button each. MY's onCreate starts the
 * update and push SDK.
 */
public class CaptureActivity extends MY {

  /**
   * Set to the newest instance on every onCreate.
   */
  public static Context context;

  // set when the whole app is closing
  public static boolean exiting;

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    context = this;
    setContentView(R.layout.capture);
    TextView title = (TextView) findViewById(R.id.result_title);
    // With no data URI the layout stays as inflated, with no title text set and no buttons added.
    if (getIntent().getData() == null) {
      return;
    }
    ParsedResult parsed;
    try {
      Bitmap image = BitmapFactory.decodeFile(getIntent().getData().getPath());
      // Holds one int per pixel in row-major order, with the stride equal to the width, as
      // RGBLuminanceSource expects; a 100x80 image needs 8000 entries.
      int[] pixels = new int[image.getWidth() * image.getHeight()];
      image.getPixels(pixels, 0, image.getWidth(), 0, 0, image.getWidth(), image.getHeight());
      RGBLuminanceSource source = new RGBLuminanceSource(image.getWidth(), image.getHeight(), pixels);
      // Only ReaderException is caught, which covers the reader's NotFoundException,
      // ChecksumException and FormatException.
      parsed = ResultParser.parseResult(new DataMatrixReader().decode(new BinaryBitmap(new HybridBinarizer(source))));
    } catch (ReaderException e) {
      title.setText(R.string.msg_no_code);
      return;
    }
    // Text, contacts and every other non-URI type end here, with their display form as the title.
    if (parsed.getType() != ParsedResultType.URI) {
      title.setText(parsed.getDisplayResult());
      return;
    }
    final ResultHandler handler = new DownloadResultHandler(this, parsed);
    title.setText(handler.getTitleResId());
    LinearLayout buttons = (LinearLayout) findViewById(R.id.result_buttons);
    for (int i = 0; i < handler.getActionCount(); i++) {
      // A final copy of the loop index for the click listener to capture, so each button passes
      // its own index.
      final int action = i;
      Button button = new Button(this);
      button.setText(handler.getActionLabel(i));
      button.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          handler.performAction(action);
        }
      });
      buttons.addView(button);
    }
  }
}
