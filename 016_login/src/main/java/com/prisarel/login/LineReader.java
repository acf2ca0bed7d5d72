/*
 * Reads text line by line from a stream decoded with a chosen charset, layering a BufferedReader
 * over an InputStreamReader. IO errors from reading or closing are rethrown unchecked through
 * Lombok's SneakyThrows instead of being declared.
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

    LineReader(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        this.streamReader = new InputStreamReader(inputStream, charset);
        this.reader = new BufferedReader(streamReader);
    }

    @Nullable
    @SneakyThrows
    public String readLine() {
        // Returns null once the stream is exhausted.
        return reader.readLine();
    }

    @Override
    @SneakyThrows
    public void close() {
        // Closes outermost first and nulls each field so a second close does nothing; readLine
        // after close fails because reader is null.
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

}
