/*
 * Declares an abstract byte source whose nested subclasses describe themselves through toString.
 * The array-backed source prints its bytes as hexadecimal inside a ByteSource.wrap(...) label, and
 * the empty source extends it with a zero-length array and a fixed label. The concatenated source
 * returns fixed text, while the sliced and char-view sources throw.
 */
package com.google.common.io;

import com.google.common.annotations.GwtIncompatible;
import com.google.common.base.Ascii;
import com.google.common.base.Preconditions;
import com.google.common.math.IntMath;

import java.io.IOException;
import java.math.RoundingMode;

/** A readable source of bytes. */
@ElementTypesAreNonnullByDefault
@GwtIncompatible
public abstract class ByteSource {

  public static final class ConcatenatedByteSource extends ByteSource {

    @Override
    public final String toString() {
      return "ByteSource.concat(" + "null" + ")";
    }
  }

  public static final class EmptyByteSource extends ByteArrayByteSource {

    // Created once when the class is loaded.
    static {
      new EmptyByteSource();
    }

    public EmptyByteSource() {
      super(new byte[0]);
    }

    @Override
    public final String toString() {
      return "ByteSource.empty()";
    }
  }

  public static class ByteArrayByteSource extends ByteSource {

    /**
     * a holds the bytes, b is the start offset and c the byte count; the constructor fixes b at 0
     * and c at the array length, so the whole array is covered.
     */
    public final byte[] a;
    public final int b;
    public final int c;

    public ByteArrayByteSource(byte[] a) {
      this.a = a;
      this.b = 0;
      this.c = a.length;
    }

    @Override
    public String toString() {
      BaseEncoding encoding = BaseEncoding.BASE16;
      int end = b + c;
      Preconditions.checkPositionIndexes(b, end, a.length);
      BaseEncoding.Alphabet alphabet = ((BaseEncoding.StandardBaseEncoding) encoding).alphabet;
      // Capacity is the chunk count rounded up times characters per chunk; with c = 3 and a
      // one-byte, two-character chunk it is 3 × 2 = 6, so the builder never grows.
      int maxSize =
          IntMath.divide(c, alphabet.bytesPerChunk, RoundingMode.CEILING) * alphabet.charsPerChunk;
      StringBuilder builder = new StringBuilder(maxSize);
      try {
        // Hex-encodes the bytes, two characters per byte.
        BaseEncoding.Base16Encoding base16 = (BaseEncoding.Base16Encoding) encoding;
        Preconditions.checkPositionIndexes(b, end, a.length);
        Appendable out = builder;
        for (int i = 0; i < c; i++) {
          // Masking turns the signed byte into 0..255, so byte -1 indexes slot 255 rather than a
          // negative one; as value is below 256, value | 0x100 equals value + 256, an index in the
          // table's second half.
          int value = a[b + i] & 0xff;
          out.append(base16.encoding[value]);
          out.append(base16.encoding[value | 0x100]);
        }
      } catch (IOException e) {
        // Appendable.append declares IOException, but a StringBuilder does not throw it, so this
        // branch is not expected to run.
        throw new AssertionError(e);
      }
      String encoded = Ascii.b(builder.toString());
      return "ByteSource.wrap(" + encoded + ")";
    }
  }

  public final class SlicedByteSource extends ByteSource {

    // Always throws a NullPointerException.
    @Override
    public final String toString() {
      throw null;
    }
  }

  public class AsCharSource extends CharSource {

    // Always throws a NullPointerException.
    @Override
    public final String toString() {
      throw null;
    }
  }
}
