/*
 * Lets callers write primitives and strings to a DataOutput without handling checked IOException.
 * Each method forwards to the matching DataOutput call and rethrows any IOException wrapped in a
 * RuntimeException. The output comes from the generated all-args constructor and is never flushed
 * or closed here, so the caller owns the stream.
 */
package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class DataWriter {

    private final DataOutput output;

    public void writeDouble(double value) {
        try {
            output.writeDouble(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public DataOutput getOutput() {
        return output;
    }

    public void writeInt(int value) {
        try {
            output.writeInt(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the low eight bits are written, so 300 (0x12C) becomes 0x2C.
     */
    public void writeByte(int value) {
        try {
            output.writeByte(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeFloat(float value) {
        try {
            output.writeFloat(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Modified UTF-8 with a two-byte length prefix. An encoded form over 65535 bytes throws
     * UTFDataFormatException, which surfaces as RuntimeException.
     */
    public void writeUTF(String value) {
        try {
            output.writeUTF(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeChar(int value) {
        try {
            output.writeChar(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each char is written as two bytes, high byte first, with no length prefix, so the reader
     * must know the count.
     */
    public void writeChars(String value) {
        try {
            output.writeChars(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeBoolean(boolean value) {
        try {
            output.writeBoolean(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeLong(long value) {
        try {
            output.writeLong(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeBytesRaw(byte[] b) {
        try {
            output.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Same low-eight-bits rule as writeByte.
     */
    public void writeRawByte(int b) {
        try {
            output.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A negative offset or length, or offset+length beyond b.length, throws
     * IndexOutOfBoundsException.
     */
    public void writeRange(byte[] b, int offset, int length) {
        try {
            output.write(b, offset, length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps only each char's low byte, so U+0100 is written as 0x00.
     */
    public void writeAsciiBytes(String string) {
        try {
            output.writeBytes(string);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the low 16 bits big-endian, so 70000 (0x11170) becomes 0x1170.
     */
    public void writeShort(int v) {
        try {
            output.writeShort(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
