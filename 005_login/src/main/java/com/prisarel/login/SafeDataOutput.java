package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class SafeDataOutput {

    private final DataOutput output;

    public void writeChar(int i) {
        try {
            output.writeChar(i);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeInt(int i) {
        try {
            output.writeInt(i);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeBoolean(boolean flag) {
        try {
            output.writeBoolean(flag);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeLong(long j) {
        try {
            output.writeLong(j);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeFloat(float f) {
        try {
            output.writeFloat(f);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeChars(String s) {
        try {
            output.writeChars(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteRange(byte[] abyte0, int i, int j) {
        try {
            output.write(abyte0, i, j);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeUTF(String s) {
        try {
            output.writeUTF(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeDouble(double d0) {
        try {
            output.writeDouble(d0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeRawByte(int i) {
        try {
            output.write(i);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeShort(int i) {
        try {
            output.writeShort(i);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public DataOutput getOutput() {
        return output;
    }

    public void writeByte(int i) {
        try {
            output.writeByte(i);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteArray(byte[] abyte0) {
        try {
            output.write(abyte0);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeBytes(String s) {
        try {
            output.writeBytes(s);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
