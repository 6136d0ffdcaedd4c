/*
 * Static helpers that pack and unpack floats, 32-bit ints and unsigned 16 and 32 bit values to and
 * from byte arrays or streams, plus a hex dump and a string digest. Every reader and writer
 * branches on the one private bigEndian flag, which no method here changes, so all of them use
 * little-endian order. Array forms work in place at an offset with no bounds check of their own,
 * and stream forms read or write exactly the bytes needed.
 */
package com.syravex.csv.util;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * ByteUtils is a class with static methods for reading and writing
 * different types of values in byte arrays and streams.
 */
public class ByteUtils
{
  public static final void debug(byte[] buf)
  { 
     debug(buf, 0, buf.length);
  }

  /**
   * Prints each byte as unpadded lowercase hex followed by a dot, masking with 255 so negative
   * bytes print as 0 to ff; bytes 0x0A and 0xFF print as a.ff.
   */
  public static final void debug(byte[] buf, int offset, int len)
  {
     for (int i=offset; i<offset+len; ++i)
     {
        System.out.print(Integer.toHexString(buf[i] & 255));
        System.out.print('.');
     }
     System.out.println();
  }

//////////////////////////////////////////////////////////////////////////////
// Hashing
//////////////////////////////////////////////////////////////////////////////

  public static byte[] getBytes(String s)
  {
    // Folds the string into twenty buckets, walking characters from last to first and adding each
    // into the next bucket, wrapping at twenty, so in a 25 character string bucket 0 gets the
    // characters at indexes 24 and 4. The multiplier is picked from set by (sum + i) % 7, where
    // sum is the total of all character codes.
    int digestLength = 20;
    int[] digest = new int[digestLength];

    int l = s.length();
    int sum = 0;
    for (int i = l; --i>=0; )
      sum += (int)s.charAt(i);
    
    int j = 0;
    for (int i = l; --i>=0; )
    {
      digest[j] += (int)s.charAt(i) * set[(sum + i) % 7];
      if (++j >= digestLength)
        j = 0;
    }

    StringBuffer buf = new StringBuffer();
    // Emits the buckets from last to first, each as the letter A to Z given by its nonnegative
    // value modulo 26. A dash goes before the 5th, 9th, 13th and 17th letters, giving 24
    // characters in five groups of four.
    for (int i = 0, c = digestLength; --c >= 0; )
    {
      if (i > 0 && i % 4 == 0)
        buf.append('-');
      buf.append((char)((digest[c] % 26) + 65));
      i++;
    }
    return buf.toString().getBytes();
  }

  private static final byte[] set =  { 1, 1, 1, 1, 1, 1, 1 };

  /**
   * Return a String instance from the ascii bytes in
   * the specified buffer positioned at offset for
   * len bytes.
   */
  public static String readAscii(byte[] buf, int off, int len)
  {
    // Maps each byte straight to a char with no charset decoding; bytes above 0x7F are
    // sign-extended, so 0xE9 becomes U+FFE9.
    StringBuffer result = new StringBuffer();
    while (--len >= 0)
    {
      result.append((char)buf[off]);
      off++;
    }
    return result.toString();

  }

//////////////////////////////////////////////////////////////////////////////
// Reading
//////////////////////////////////////////////////////////////////////////////

     public static float readFloat(byte[] buf, int off)
     {
        // Reinterprets the four bytes as IEEE 754 bits, so little-endian 00 00 80 3F reads as
        // 1.0f.
        return Float.intBitsToFloat(ByteUtils.readInt(buf, off));
     }

     public static float readFloat(InputStream in)
        throws java.io.IOException
     {
        return Float.intBitsToFloat(ByteUtils.readInt(in));
     }

     /**
      * Masking each byte with 0xFF before shifting keeps sign extension out of the higher bytes.
      * Little-endian bytes 01 02 03 04 give 0x04030201, and a top byte of 0x80 or more gives a
      * negative int.
      */
     public static int readInt(byte[] buf, int off)
     {
        if (bigEndian)
           return
             ((buf[off] & 0xFF) << 24)  | ((buf[off+1] & 0xFF) << 16) |
             ((buf[off+2] & 0xFF) << 8) | (buf[off+3] & 0xFF);
        else
           return
             (buf[off] & 0xFF)          | ((buf[off+1] & 0xFF) << 8) |
             ((buf[off+2] & 0xFF) << 16)| ((buf[off+3] & 0xFF) << 24);
     }

     public static int readInt(InputStream in)
        throws java.io.IOException
     {
        byte[] buf = new byte[4];
        // readFully blocks until all four bytes arrive, or throws EOFException if the stream ends
        // first; the wrapper has no buffer, so no bytes beyond these are consumed.
        new DataInputStream(in).readFully(buf);
        return readInt(buf, 0);
     }

     /**
      * The result is always 0 to 65535 because both bytes are masked; little-endian FF FF gives
      * 65535, not -1.
      */
     public static int readU16(byte[] buf, int off)
     {
        if (bigEndian)
           return
             ((buf[off] & 0xFF) << 8) | (buf[off+1] & 0xFF);
        else
           return
             (buf[off] & 0xFF)        | ((buf[off+1] & 0xFF) << 8);
     }

     public static int readU16(InputStream in)
        throws java.io.IOException
     {
        byte[] buf = new byte[2];
        new DataInputStream(in).readFully(buf);
        return readU16(buf, 0);
     }

     /**
      * Builds the value in a long so the top bit is not a sign; little-endian FF FF FF FF gives
      * 4294967295 where readInt gives -1.
      */
     public static long readU32(byte[] buf, int off)
     {
        if (bigEndian)
           return
              ((long)(buf[off] & 0xFF) << 24) | ((long)(buf[off+1] & 0xFF) << 16) |
              ((long)(buf[off+2] & 0xFF) << 8)|  (long)(buf[off+3] & 0xFF);
        else
           return
              (long)(buf[off] & 0xFF)         | ((long)(buf[off+1] & 0xFF) << 8) |
              ((long)(buf[off+2] & 0xFF) << 16)| ((long)(buf[off+3] & 0xFF) << 24);
     }

     public static long readU32(InputStream in)
        throws java.io.IOException
     {
       byte[] buf = new byte[4];
       new DataInputStream(in).readFully(buf);
       return readU32(buf, 0);
     }


//////////////////////////////////////////////////////////////////////////////
// Writing
//////////////////////////////////////////////////////////////////////////////

     public static void writeFloat(float f, byte[] buf, int off)
     {
       writeInt(Float.floatToIntBits(f), buf, off);
     }

     public static void writeFloat(float f, OutputStream out)
        throws java.io.IOException
     {
       writeInt(Float.floatToIntBits(f), out);
     }

     public static void writeInt(int i, byte[] buf, int off)
     {
        if (bigEndian)
        {
           buf[off]   = (byte)((i >>> 24) & 0xFF);
           buf[off+1] = (byte)((i >>> 16) & 0xFF);
           buf[off+2] = (byte)((i >>> 8) & 0xFF);
           buf[off+3] = (byte)(i & 0xFF);
        }
        else
        {
           buf[off]   = (byte)(i & 0xFF);
           buf[off+1] = (byte)((i >>> 8) & 0xFF);
           buf[off+2] = (byte)((i >>> 16) & 0xFF);
           buf[off+3] = (byte)((i >>> 24) & 0xFF);
        }
     }

     public static void writeInt(int i, OutputStream out)
        throws java.io.IOException
     {
        if (bigEndian)
        {
          out.write((i >>> 24) & 0xFF);
          out.write((i >>> 16) & 0xFF);
          out.write((i >>> 8) & 0xFF);
          out.write(i & 0xFF);
        } else
        {
          out.write(i & 0xFF);
          out.write((i >>> 8) & 0xFF);
          out.write((i >>> 16) & 0xFF);
          out.write((i >>> 24) & 0xFF);
        }
     }

     /**
      * Only the low 16 bits of i are stored; 70000, which is 0x11170, is written as 70 11.
      */
     public static void writeU16(int i, byte[] buf, int off)
     {
        if (bigEndian)
        {
           buf[off]   = (byte)((i >>> 8) & 0xFF);
           buf[off+1] = (byte)(i & 0xFF);
        }
        else
        {
           buf[off]   = (byte)(i & 0xFF);
           buf[off+1] = (byte)((i >>> 8) & 0xFF);
        }
      }

      public static void writeU16(int i, OutputStream out)
         throws java.io.IOException
      {
         if (bigEndian)
         {
            out.write((i >>> 8) & 0xFF);
            out.write(i & 0xFF);
         } else
         {
            out.write(i & 0xFF);
            out.write((i >>> 8) & 0xFF);
         }
      }

      public static void writeU32(long l, byte[] buf, int off)
      {
        if (bigEndian)
        {
           buf[off]   = (byte)((l >>> 24) & 0xFF);
           buf[off+1] = (byte)((l >>> 16) & 0xFF);
           buf[off+2] = (byte)((l >>> 8) & 0xFF);
           buf[off+3] = (byte)(l & 0xFF);
        }
        else
        {
           buf[off]   = (byte)(l & 0xFF);
           buf[off+1] = (byte)((l >>> 8) & 0xFF);
           buf[off+2] = (byte)((l >>> 16) & 0xFF);
           buf[off+3] = (byte)((l >>> 24) & 0xFF);
        }
      }

      /**
       * The upper 32 bits of l are dropped. The byte casts sign-extend when widened back to int
       * for write, but write keeps only the low eight bits, so the output matches the array form.
       */
      public static void writeU32(long l, OutputStream out)
         throws java.io.IOException
      {
         if (bigEndian)
         {
            out.write((byte)((l >>> 24) & 0xFF));
            out.write((byte)((l >>> 16) & 0xFF));
            out.write((byte)((l >>> 8) & 0xFF));
            out.write((byte)(l & 0xFF));
         } else
         {
           out.write((byte)(l & 0xFF));
           out.write((byte)((l >>> 8) & 0xFF));
           out.write((byte)((l >>> 16) & 0xFF));
           out.write((byte)((l >>> 24) & 0xFF));
         }
      }

  // -----------------------------------------------------------------------------------------

    // Byte order used by all read and write methods.
    private static boolean bigEndian = false;

}
