package com.prisarel.login;

import java.io.DataOutput;
import java.io.IOException;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class DataOutputWriter {
    @Getter
    private final DataOutput output;

    public void write(byte[] value) {
        try {
            output.write(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeShort(int value) {
        try {
            output.writeShort(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeFloat(float value) {
        try {
            output.writeFloat(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeByte(int value) {
        try {
            output.writeByte(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeChars(String value) {
        try {
            output.writeChars(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeInt(int value) {
        try {
            output.writeInt(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeBoolean(boolean value) {
        try {
            output.writeBoolean(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeLong(long value) {
        try {
            output.writeLong(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeUTF(String value) {
        try {
            output.writeUTF(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeRange(byte[] value, int off, int len) {
        try {
            output.write(value, off, len);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeBytes(String value) {
        try {
            output.writeBytes(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeChar(int value) {
        try {
            output.writeChar(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeSingleByte(int b) {
        try {
            output.write(b);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }

    public void writeDouble(double value) {
        try {
            output.writeDouble(value);
        } catch (IOException ex) {
            throw new RuntimeException(ex);
        }
    }
}
