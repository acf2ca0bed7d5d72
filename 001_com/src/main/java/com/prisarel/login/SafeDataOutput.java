package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.AllArgsConstructor;

@AllArgsConstructor
public class SafeDataOutput {

    private final DataOutput output;

    public void writeBytes(byte[] bytes) {
        try {
            output.write(bytes);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeRawByte(int value) {
        try {
            output.write(value);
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

    public void writeAsciiString(String value) {
        try {
            output.writeBytes(value);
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

    public void writeChars(String value) {
        try {
            output.writeChars(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public DataOutput getOutput() {
        return output;
    }

    public void writeShort(int value) {
        try {
            output.writeShort(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeBytesSlice(byte[] buffer, int offset, int length) {
        try {
            output.write(buffer, offset, length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByte(int value) {
        try {
            output.writeByte(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeUTF(String value) {
        try {
            output.writeUTF(value);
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

    public void writeLong(long value) {
        try {
            output.writeLong(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeInt(int value) {
        try {
            output.writeInt(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeDouble(double value) {
        try {
            output.writeDouble(value);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

}
