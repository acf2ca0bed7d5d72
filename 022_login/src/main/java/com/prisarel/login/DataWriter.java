/*
 * Adapts a java.io.DataOutput into a writer whose methods throw no checked exceptions. Each method
 * forwards to the DataOutput method of the same name and turns any IOException into a
 * RuntimeException with the original as its cause, so callers can write values without try/catch.
 * Calls go straight through in the order made, and the class adds no buffering or state of its
 * own.
 */
package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

public class DataWriter {

    /**
     * Set once in the constructor and never reassigned. Every write goes to this target, and
     * getOutput hands out the same instance.
     */
    private final DataOutput output;

    public DataWriter(final DataOutput output) {
        this.output = output;
    }

    public DataOutput getOutput() {
        return this.output;
    }

    /**
     * DataOutput.write(int) keeps only the low 8 bits, so 0x1FF is written as the single byte
     * 0xFF.
     */
    public void writeRawByte(final int n) {
        try {
            this.output.write(n);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeArray(final byte[] array) {
        try {
            this.output.write(array);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    /**
     * n is the start offset in the array and n2 is the number of bytes, so (arr, 2, 3) writes
     * arr[2], arr[3] and arr[4].
     */
    public void writeRange(final byte[] array, final int n, final int n2) {
        try {
            this.output.write(array, n, n2);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeBoolean(final boolean v) {
        try {
            this.output.writeBoolean(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeByte(final int v) {
        try {
            this.output.writeByte(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeShort(final int v) {
        try {
            this.output.writeShort(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeChar(final int v) {
        try {
            this.output.writeChar(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeInt(final int v) {
        try {
            this.output.writeInt(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeLong(final long v) {
        try {
            this.output.writeLong(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeFloat(final float v) {
        try {
            this.output.writeFloat(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    public void writeDouble(final double v) {
        try {
            this.output.writeDouble(v);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    /**
     * Writes only the low byte of each char, so characters above U+00FF lose their high bits.
     */
    public void writeBytes(final String s) {
        try {
            this.output.writeBytes(s);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    /**
     * Writes two bytes per char, high byte first.
     */
    public void writeChars(final String s) {
        try {
            this.output.writeChars(s);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }

    /**
     * Writes a 2-byte length followed by modified UTF-8. DataOutput rejects strings whose encoding
     * exceeds 65535 bytes, and that IOException is wrapped here like the others.
     */
    public void writeUTF(final String str) {
        try {
            this.output.writeUTF(str);
        } catch (IOException _e) {
            throw new RuntimeException(_e);
        }
    }
}
