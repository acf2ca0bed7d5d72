package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

public class BinaryWriter {

    private final DataOutput out;

    public BinaryWriter(DataOutput out) {
        this.out = out;
    }

    public void writeBool(boolean val) {
        try {
            out.writeBoolean(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeSingleByte(int b) {
        try {
            out.write(b);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteArray(byte[] buf) {
        try {
            out.write(buf);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteRange(byte[] buf, int off, int len) {
        try {
            out.write(buf, off, len);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeAscii(String val) {
        try {
            out.writeBytes(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeCharString(String val) {
        try {
            out.writeChars(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeUtf(String val) {
        try {
            out.writeUTF(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByte(int val) {
        try {
            out.writeByte(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeShort(int val) {
        try {
            out.writeShort(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeChar(int val) {
        try {
            out.writeChar(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeInt(int val) {
        try {
            out.writeInt(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeFloat(float val) {
        try {
            out.writeFloat(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeLong(long val) {
        try {
            out.writeLong(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeDouble(double val) {
        try {
            out.writeDouble(val);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public DataOutput getOutput() {
        return out;
    }

}
