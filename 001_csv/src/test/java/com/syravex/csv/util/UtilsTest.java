/*
 * Tests the byte and string helpers. trickle wraps fixed bytes in a stream that returns at most
 * one byte per read, so the read helpers have to keep reading until the value is complete. They
 * must throw EOFException if the stream ends first.
 */
package com.syravex.csv.util;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.EOFException;
import java.io.FilterInputStream;
import java.io.InputStream;

import org.junit.jupiter.api.Test;

class UtilsTest
{
  /** Delivers one byte per read, as a slow socket or pipe may. */
  private static InputStream trickle(int... bytes)
  {
    byte[] b = new byte[bytes.length];
    // The ints are narrowed to bytes, so 0xFF is stored as -1; readU32 must still give 4294967295
    // for four of them.
    for (int i = 0; i < b.length; i++) b[i] = (byte)bytes[i];
    return new FilterInputStream(new ByteArrayInputStream(b))
    {
      // Caps every bulk read at one byte, so a helper that trusts a single read would come up
      // short.
      public int read(byte[] buf, int off, int len) throws java.io.IOException { return super.read(buf, off, Math.min(len, 1)); }
    };
  }

  @Test
  void streamReadsFillTheValueOrThrowAtEnd() throws Exception
  {
    // Byte order is little-endian: 4,3,2,1 gives 0x01020304, and 1,2 gives 0x0201.
    assertEquals(0x01020304, ByteUtils.readInt(trickle(4, 3, 2, 1)));
    assertEquals(0x0201, ByteUtils.readU16(trickle(1, 2)));
    assertEquals(4294967295L, ByteUtils.readU32(trickle(0xFF, 0xFF, 0xFF, 0xFF)));
    // Too few bytes for the value, including none at all, must end in EOFException rather than a
    // partial value.
    assertThrows(EOFException.class, () -> ByteUtils.readInt(trickle(4, 3)));
    assertThrows(EOFException.class, () -> ByteUtils.readU16(trickle()));
    assertThrows(EOFException.class, () -> ByteUtils.readU32(trickle(1, 2, 3)));
  }

  @Test
  void getNumberStopsAtAHyphenAfterDigits()
  {
    // A hyphen after digits ends the number, so a date or range yields its leading number. A
    // leading minus and an exponent's minus are kept and the thousands comma is skipped:
    // "-1,234.5e-3" gives "-1234.5e-3".
    assertEquals("2024", StringUtils.getNumber("2024-01-05"));
    assertEquals("10", StringUtils.getNumber("10-20 kWh"));
    assertEquals("-1234.5e-3", StringUtils.getNumber("Temp: -1,234.5e-3 C"));
  }
}
