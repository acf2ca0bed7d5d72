/*
 * Wraps a java.io.DataOutput so callers can write primitives, strings and byte arrays without
 * handling IOException. Each method forwards its argument to the DataOutput method of the same
 * name, except writeSingleByte, which calls write(int). Any IOException is rethrown as a
 * RuntimeException that keeps it as the cause, so the bytes produced and their order are exactly
 * those of the wrapped DataOutput.
 */
package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.RequiredArgsConstructor;

/**
 * Lombok generates the one-argument constructor that sets the final output field.
 */
@RequiredArgsConstructor
public class DataOutputWriter {

    private final DataOutput output;

    /**
     * Returns the wrapped stream, and writes made through it bypass the exception wrapping of this
     * class.
     */
    public DataOutput getOutput() {
        return output;
    }

    public void writeChar(int v) {
        try {
            output.writeChar(v);
        } catch (IOException e) {
            // The IOException stays reachable through getCause(), and every method below wraps
            // failures the same way.
            throw new RuntimeException(e);
        }
    }

    /**
     * DataOutput.write(int) keeps only the low eight bits of v, so 0x1FF writes the single byte
     * 0xFF.
     */
    public void writeSingleByte(int v) {
        try {
            output.write(v);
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

    public void writeDouble(double v) {
        try {
            output.writeDouble(v);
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
     * Only the low byte of each char is written, so characters above 0xFF do not survive a round
     * trip.
     */
    public void writeBytes(String s) {
        try {
            output.writeBytes(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * A two-byte length comes first, then modified UTF-8. Text longer than 65535 encoded bytes
     * fails with UTFDataFormatException, which arrives here wrapped.
     */
    public void writeUTF(String s) {
        try {
            output.writeUTF(s);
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

    public void write(byte[] b, int off, int len) {
        try {
            output.write(b, off, len);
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

    public void writeByte(int v) {
        try {
            output.writeByte(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeShort(int v) {
        try {
            output.writeShort(v);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Each char takes two bytes, high byte first, and no length prefix is written.
     */
    public void writeChars(String s) {
        try {
            output.writeChars(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void write(byte[] b) {
        try {
            output.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
