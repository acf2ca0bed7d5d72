/*
 * Reads text line by line from an InputStream by decoding it with a given charset through an
 * InputStreamReader wrapped in a BufferedReader. readLine and close share those three fields.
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

    private InputStream stream;
    private BufferedReader reader;
    private InputStreamReader streamReader;

    @Nullable
    @SneakyThrows
    public String readLine() {
        // Returns null at end of stream. Lombok's SneakyThrows rethrows any IOException unchecked,
        // and this must not be called after close.
        return reader.readLine();
    }

    @Override
    @SneakyThrows
    public void close() {
        // Closes the outermost wrapper first and nulls each field, so a second close does nothing.
        if (reader != null) {
            reader.close();
            reader = null;
        }
        if (streamReader != null) {
            streamReader.close();
            streamReader = null;
        }
        if (stream != null) {
            stream.close();
            stream = null;
        }
    }

    LineReader(InputStream stream, Charset charset) {
        this.stream = stream;
        this.streamReader = new InputStreamReader(stream, charset);
        this.reader = new BufferedReader(streamReader);
    }
}
