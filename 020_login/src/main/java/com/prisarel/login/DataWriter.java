package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DataWriter {

    @Getter
    private final DataOutput output;

    public void writeBoolean(boolean data) {
        try {
            output.writeBoolean(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByte(int data) {
        try {
            output.writeByte(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeInt(int data) {
        try {
            output.writeInt(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeRawByte(int data) {
        try {
            output.write(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteRange(byte[] data, int offset, int length) {
        try {
            output.write(data, offset, length);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeAsciiString(String data) {
        try {
            output.writeBytes(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeFloat(float data) {
        try {
            output.writeFloat(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeChars(String data) {
        try {
            output.writeChars(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeChar(int data) {
        try {
            output.writeChar(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeLong(long data) {
        try {
            output.writeLong(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeShort(int data) {
        try {
            output.writeShort(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeUtf(String data) {
        try {
            output.writeUTF(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeDouble(double data) {
        try {
            output.writeDouble(data);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public void writeByteArray(byte[] array) {
        try {
            output.write(array);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
