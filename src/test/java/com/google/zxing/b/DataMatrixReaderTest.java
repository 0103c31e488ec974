/*
 * Tests the Data Matrix reader in package b against codes it renders itself. image draws a code
 * from DataMatrixWriter into an RGB pixel array, scaled up and framed in white, and wraps it for
 * the reader through a HybridBinarizer. One test decodes with the PURE_BARCODE hint and expects no
 * result points. Another decodes without hints and expects four. Two more expect NotFoundException
 * for an all-white 60 by 60 image, once without the hint and once with it.
 */
package com.google.zxing.b;

import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.datamatrix.DataMatrixWriter;

import java.util.Arrays;
import java.util.Collections;

import org.junit.Test;

public class DataMatrixReaderTest {

  private static final String TEXT = "http://files.example/sample.zip";

  /** The code drawn with modules of 4 pixels and a white border of the given width. */
  static BinaryBitmap image(String text, int border) {
    // The matrix from the writer is read here as one cell per module and scaled by 4 below, so
    // each cell becomes a 4 by 4 pixel block.
    BitMatrix code = new DataMatrixWriter().encode(text, BarcodeFormat.DATA_MATRIX, 0, 0);
    // For example, a code 22 cells wide with border 8 gives 22 * 4 + 2 * 8 = 104 pixels per side.
    int size = code.getWidth() * 4 + 2 * border;
    int[] pixels = new int[size * size];
    for (int y = 0; y < size; y++) {
      for (int x = 0; x < size; x++) {
        // Integer division rounds toward zero, so x = border - 1 gives -1 / 4 = 0, not -1; that is
        // why the test below checks x >= border instead of cx >= 0.
        int cx = (x - border) / 4;
        int cy = (y - border) / 4;
        // The checks cx < width and cy < height keep the right and bottom border white, and
        // code.get is reached only for cells inside the matrix.
        boolean on = x >= border && y >= border && cx < code.getWidth() && cy < code.getHeight() && code.get(cx, cy);
        // Opaque black for a set module and opaque white for everything else.
        pixels[y * size + x] = on ? 0xFF000000 : 0xFFFFFFFF;
      }
    }
    return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(size, size, pixels)));
  }

  @Test
  public void decodesPureCodeWithTheHint() throws Exception {
    Result result = new DataMatrixReader().decode(image(TEXT, 8), Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
    assertEquals(TEXT, result.getText());
    assertEquals(BarcodeFormat.DATA_MATRIX, result.getBarcodeFormat());
    // The pure path is expected to report no corner points, while the detector path in the next
    // test reports four.
    assertEquals(0, result.getResultPoints().length);
  }

  @Test
  public void decodesThroughTheDetector() throws Exception {
    // With no hints the reader has to locate the code in the image itself.
    Result result = new DataMatrixReader().decode(image(TEXT, 16));
    assertEquals(TEXT, result.getText());
    assertEquals(4, result.getResultPoints().length);
  }

  @Test(expected = NotFoundException.class)
  public void blankImageHasNoCode() throws Exception {
    new DataMatrixReader().decode(blank());
  }

  private static BinaryBitmap blank() {
    // Every pixel is opaque white, so there is no dark module anywhere to find.
    int[] pixels = new int[60 * 60];
    Arrays.fill(pixels, 0xFFFFFFFF);
    return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(60, 60, pixels)));
  }

  @Test(expected = NotFoundException.class)
  public void pureHintRejectsAnImageWithNoCode() throws Exception {
    new DataMatrixReader().decode(blank(), Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE));
  }
}
