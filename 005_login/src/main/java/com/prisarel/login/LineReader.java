/*
 * Reads text lines from a byte stream decoded with a chosen charset, layering an InputStreamReader
 * and a BufferedReader over it. Close shuts and nulls the three layers, outermost first, so a
 * second close does nothing.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

import lombok.SneakyThrows;

public class LineReader implements Closeable {

    private InputStream inputStream;
    private InputStreamReader streamReader;
    private BufferedReader reader;

    /**
     * Returns null at end of stream, and IOException escapes unchecked. Calling this after close
     * fails because reader is null.
     */
    @Nullable
    @SneakyThrows
    public String readLine() {
        return reader.readLine();
    }

    @Override
    @SneakyThrows
    public void close() {
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (streamReader != null) {
            streamReader.close();
            streamReader = null;
        }
        if (inputStream != null) {
            inputStream.close();
            inputStream = null;
        }
    }

    LineReader(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        this.streamReader = new InputStreamReader(inputStream, charset);
        this.reader = new BufferedReader(streamReader);
    }
}
