package com.google.zxing.b;

import com.google.zxing.a.b_2;
import com.google.zxing.a.i;
import com.google.zxing.b.a.d;
import com.google.zxing.b.b.a;
import com.google.zxing.c_2;
import com.google.zxing.d_2;
import com.google.zxing.e_2;
import com.google.zxing.g;
import com.google.zxing.k;
import com.google.zxing.l;
import com.google.zxing.n;
import com.google.zxing.o;
import com.google.zxing.p;

import java.util.Hashtable;

/**
 * Reader that decodes a code either from the raw image grid or through the detector.
 */
public final class a_2
  implements l
{
  private static final p[] a = new p[0];
  private final d b = new d();

  // Samples the module grid directly from the image, without running the detector.
  private static b_2 a(b_2 image)
    throws k
  {
    // The method reads the module grid straight from the image. It expects an unrotated code with
    // no border noise.
    int height = image.c();
    int width = image.b();
    int minDimension = Math.min(height, width);
    int[] topLeft = image.a();
    if (topLeft == null)
      throw k.a();
    int x = topLeft[0];
    int y = topLeft[1];
    // Walks right along the top-left run of set pixels. The run's length is the module size.
    while ((x < minDimension) && (y < minDimension) && (image.a(x, y)))
    {
      x++;
    }
    if (x == minDimension)
      throw k.a();
    int moduleSize = x - topLeft[0];
    // Finds the rightmost set pixel on that row to measure the full width.
    int right = width - 1;
    while ((right >= 0) && (!image.a(right, y)))
      right--;
    if (right < 0)
      throw k.a();
    right++;
    // The width must be a whole number of modules, or the image is rejected.
    if ((right - x) % moduleSize != 0)
      throw k.a();
    // For example, topLeft x=10 and the run ends at 14, so moduleSize is 4. right=49 becomes 50,
    // (50-14)/4+2 gives 11.
    int dimension = (right - x) / moduleSize + 2;
    // Sampling is offset half a module so that each read lands on a module centre. In the example,
    // left is 14-2=12.
    int left = x - (moduleSize >> 1);
    int top = y + moduleSize - (moduleSize >> 1);
    // Rejects images where the last sample row or column would fall outside the image.
    if (((dimension - 1) * moduleSize + left >= width) || ((dimension - 1) * moduleSize + top >= height))
      throw k.a();
    b_2 bits = new b_2(dimension);
    for (int row = 0; row < dimension; row++)
    {
      int rowY = top + row * moduleSize;
      for (int col = 0; col < dimension; col++)
        if (image.a(col * moduleSize + left, rowY))
          bits.b(col, row);
    }
    return bits;
  }

  @Override
  public void a()
  {
  }

  @Override
  public n a(c_2 bitmap, Hashtable hints)
    throws d_2, g, k
  {
    com.google.zxing.a.g decoded;
    p[] points;
    // The e_2.b hint skips detection. That path has no result points, so an empty array is used.
    if ((hints != null) && (hints.containsKey(e_2.b)))
    {
      b_2 bits = a(bitmap.c());
      decoded = this.b.a(bits);
      points = a;
    }
    else
    {
      i detected = new a(bitmap.c()).a();
      decoded = this.b.a(detected.a());
      points = detected.b();
    }
    n result = new n(decoded.b(), decoded.a(), points, com.google.zxing.a_2.b);
    // Optional decoded metadata is attached only when it is present.
    if (decoded.c() != null)
      result.a(o.c, decoded.c());
    if (decoded.d() != null)
      result.a(o.d, decoded.d().toString());
    return result;
  }
}
