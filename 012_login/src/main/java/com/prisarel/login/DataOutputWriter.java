/*
 * Wraps a DataOutput so callers can write primitives, strings and byte ranges without handling
 * IOException: each method forwards to the matching DataOutput call and rethrows any IOException
 * as a RuntimeException with the original as cause. Lombok generates the one-argument constructor
 * and getOutput.
 */
package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.AllArgsConstructor;
import lombok.Getter;

@AllArgsConstructor
@Getter
public class DataOutputWriter {

  /**
   * Supplied by the caller; this class never flushes or closes it.
   */
  private final DataOutput output;

  public void writeByteArray(byte[] byteArray) {
    try {
      output.write(byteArray);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void writeLong(long v) {
    try {
      output.writeLong(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void writeBoolean(boolean v) {
    try {
      output.writeBoolean(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void writeFloat(float v) {
    try {
      output.writeFloat(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Only the low 8 bits of v are written.
   */
  public void writeByte(int v) {
    try {
      output.writeByte(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes one byte per char, keeping only each char's low 8 bits.
   */
  public void writeBytes(String s) {
    try {
      output.writeBytes(s);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void writeInt(int v) {
    try {
      output.writeInt(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes len bytes of byteArray starting at index off.
   */
  public void writeByteRange(byte[] byteArray, int off, int len) {
    try {
      output.write(byteArray, off, len);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Only the low 16 bits of v are written.
   */
  public void writeShort(int v) {
    try {
      output.writeShort(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void writeDouble(double v) {
    try {
      output.writeDouble(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Uses modified UTF-8 with a two-byte length prefix; text encoding to more than 65535 bytes
   * raises UTFDataFormatException, wrapped like any other IOException.
   */
  public void writeUtf(String s) {
    try {
      output.writeUTF(s);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Writes two bytes per char, high byte first.
   */
  public void writeChars(String s) {
    try {
      output.writeChars(s);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void write(int b) {
    try {
      output.write(b);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void writeChar(int v) {
    try {
      output.writeChar(v);
    } catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

}
