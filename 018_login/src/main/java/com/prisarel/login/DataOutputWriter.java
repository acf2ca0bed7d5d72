/*
 * Wraps a DataOutput so callers can write primitives, strings and bytes without handling
 * IOException. Every method forwards to the matching DataOutput call and rethrows any IOException
 * as a RuntimeException that carries it as the cause. The stream comes in through the
 * Lombok-generated constructor and can be read back with getOutput. No buffering or flushing
 * happens here, so output order and byte layout are exactly those of the wrapped DataOutput.
 */
package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DataOutputWriter {

    private final DataOutput out;

    /**
     * DataOutput writes a two-byte length followed by modified UTF-8. A string whose encoding
     * exceeds 65535 bytes makes the call fail, and that failure surfaces here as a
     * RuntimeException.
     */
    public void writeUTF(String s) {
        try {
            out.writeUTF(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the low eight bits of the int are written, so 0x1FF writes the byte 0xFF.
     */
    public void writeRawByte(int i) {
        try {
            out.write(i);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteArray(byte[] bytes) {
        try {
            out.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes len bytes starting at off, with no length prefix.
     */
    public void writeByteRange(byte[] bytes, int off, int len) {
        try {
            out.write(bytes, off, len);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeLong(long v) {
        try {
            out.writeLong(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes two bytes per char, high byte first, with no length prefix.
     */
    public void writeChars(String s) {
        try {
            out.writeChars(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Keeps only the low byte of each char, so characters above 0xFF lose their high bits.
     */
    public void writeBytes(String s) {
        try {
            out.writeBytes(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeChar(int v) {
        try {
            out.writeChar(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public DataOutput getOutput() {
        return out;
    }

    /**
     * Like writeRawByte, only the low eight bits of v reach the stream.
     */
    public void writeByte(int v) {
        try {
            out.writeByte(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeInt(int v) {
        try {
            out.writeInt(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeDouble(double v) {
        try {
            out.writeDouble(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeShort(int v) {
        try {
            out.writeShort(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeBoolean(boolean v) {
        try {
            out.writeBoolean(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeFloat(float v) {
        try {
            out.writeFloat(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
