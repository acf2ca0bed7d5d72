/*
 * Each method forwards a single call to the wrapped DataOutput and keeps no buffering or state of
 * its own. Multi-byte values follow DataOutput's big-endian layout, and the original IOException
 * stays reachable as the cause of the RuntimeException.
 */
package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.AllArgsConstructor;

/**
 * Wraps a {@link DataOutput} and rethrows its {@link IOException}s unchecked.
 */
@AllArgsConstructor
public class BinaryWriter {

    /**
     * Fixed at construction by the Lombok all-args constructor, so every write goes to this one
     * target in call order.
     */
    private final DataOutput output;

    /**
     * Only the low 8 bits of b are written, so 0x1FF writes 0xFF.
     */
    public void writeByte(int b) {
        try {
            this.output.writeByte(b);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteArray(byte[] b) {
        try {
            this.output.write(b);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeBoolean(boolean b) {
        try {
            this.output.writeBoolean(b);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Calls made directly on the returned output bypass this wrapper and must handle IOException
     * themselves.
     */
    public DataOutput getOutput() {
        return this.output;
    }

    public void writeChar(int c) {
        try {
            this.output.writeChar(c);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeFloat(float f) {
        try {
            this.output.writeFloat(f);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes only the low byte of each char, so characters above U+00FF lose their high byte.
     */
    public void writeBytes(String s) {
        try {
            this.output.writeBytes(s);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteRange(byte[] b, int off, int len) {
        try {
            this.output.write(b, off, len);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeLong(long v) {
        try {
            this.output.writeLong(v);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes two bytes per char, high byte first, with no length prefix.
     */
    public void writeChars(String s) {
        try {
            this.output.writeChars(s);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes a two-byte length prefix first, so an encoding longer than 65535 bytes fails with
     * UTFDataFormatException and arrives here as a RuntimeException.
     */
    public void writeUTF(String s) {
        try {
            this.output.writeUTF(s);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Writes the same byte as writeByte: the low 8 bits of b.
     */
    public void writeSingleByte(int b) {
        try {
            this.output.write(b);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only the low 16 bits are written, so 70000 (0x11170) becomes 0x1170.
     */
    public void writeShort(int v) {
        try {
            this.output.writeShort(v);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeInt(int v) {
        try {
            this.output.writeInt(v);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeDouble(double v) {
        try {
            this.output.writeDouble(v);
        }
        catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
