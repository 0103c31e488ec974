/*
 * Decodes a Data Matrix symbol from a binary bitmap and wraps its text, raw bytes, points and any
 * metadata in a Result. With the PURE_BARCODE hint, extractPureBits samples the grid straight from
 * the image, so the symbol must be axis-aligned and uncropped. Without the hint, the Detector
 * locates and samples it. Either way the sampled BitMatrix goes to the one Decoder this reader
 * holds.
 */
package com.google.zxing.b;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.DecodeHintType;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.Reader;
import com.google.zxing.Result;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.DecoderResult;
import com.google.zxing.common.DetectorResult;
import com.google.zxing.datamatrix.decoder.Decoder;
import com.google.zxing.datamatrix.detector.Detector;

import java.util.Map;

public final class DataMatrixReader
  implements Reader
{
  private static final ResultPoint[] NO_POINTS = new ResultPoint[0];
  private final Decoder decoder = new Decoder();

  // Samples the module grid directly from the image, without running the detector.
  private static BitMatrix extractPureBits(BitMatrix image)
    throws NotFoundException
  {
    int height = image.getHeight();
    int width = image.getWidth();
    int minDimension = Math.min(height, width);
    int[] topLeft = image.getTopLeftOnBit();
    if (topLeft == null)
      throw NotFoundException.getNotFoundInstance();
    int x = topLeft[0];
    int y = topLeft[1];
    // Walks right from the top-left black pixel until the first white one, so the run length
    // becomes the module size; for example, a start at x=10 that turns white at x=14 gives 4.
    while ((x < minDimension) && (y < minDimension) && (image.get(x, y)))
    {
      x++;
    }
    // Reaching minDimension means no white pixel ended the run, so no module size can be measured.
    if (x == minDimension)
      throw NotFoundException.getNotFoundInstance();
    int moduleSize = x - topLeft[0];
    int right = width - 1;
    // Scans the same row leftward from the image's right edge to its last black pixel.
    while ((right >= 0) && (!image.get(right, y)))
      right--;
    if (right < 0)
      throw NotFoundException.getNotFoundInstance();
    right++;
    // The span must be a whole number of modules, or the sampling grid would drift.
    if ((right - x) % moduleSize != 0)
      throw NotFoundException.getNotFoundInstance();
    // For example, x=14, right=46 and moduleSize=4 give (46-14)/4+2 = 10.
    int dimension = (right - x) / moduleSize + 2;
    // Sampling is offset by half a module; moduleSize 5 gives left = x-2 and top = y+3.
    int left = x - (moduleSize >> 1);
    int top = y + moduleSize - (moduleSize >> 1);
    // Rejects grids whose last sample point would fall outside the image.
    if (((dimension - 1) * moduleSize + left >= width) || ((dimension - 1) * moduleSize + top >= height))
      throw NotFoundException.getNotFoundInstance();
    BitMatrix bits = new BitMatrix(dimension);
    for (int row = 0; row < dimension; row++)
    {
      int rowY = top + row * moduleSize;
      for (int col = 0; col < dimension; col++)
        if (image.get(col * moduleSize + left, rowY))
          bits.set(col, row);
    }
    return bits;
  }

  /**
   * The reader keeps nothing between calls except its Decoder, so there is nothing to clear.
   */
  @Override
  public void reset()
  {
  }

  @Override
  public Result decode(BinaryBitmap bitmap)
    throws ChecksumException, FormatException, NotFoundException
  {
    return decode(bitmap, null);
  }

  @Override
  public Result decode(BinaryBitmap bitmap, Map<DecodeHintType, ?> hints)
    throws ChecksumException, FormatException, NotFoundException
  {
    DecoderResult decoded;
    ResultPoint[] points;
    // The PURE_BARCODE hint skips detection. That path has no result points, so an empty array is used.
    if ((hints != null) && (hints.containsKey(DecodeHintType.PURE_BARCODE)))
    {
      BitMatrix bits = extractPureBits(bitmap.getBlackMatrix());
      decoded = this.decoder.decode(bits);
      points = NO_POINTS;
    }
    else
    {
      DetectorResult detected = new Detector(bitmap.getBlackMatrix()).detect();
      decoded = this.decoder.decode(detected.getBits());
      points = detected.getPoints();
    }
    Result result = new Result(decoded.getText(), decoded.getRawBytes(), points, BarcodeFormat.DATA_MATRIX);
    // Metadata is added only when the decoder supplied it.
    if (decoded.getByteSegments() != null)
      result.putMetadata(ResultMetadataType.BYTE_SEGMENTS, decoded.getByteSegments());
    if (decoded.getECLevel() != null)
      result.putMetadata(ResultMetadataType.ERROR_CORRECTION_LEVEL, decoded.getECLevel().toString());
    return result;
  }
}
