/*
 * Wraps an InputStream in a charset-decoding BufferedReader and hands out one line per call until
 * close shuts all three layers.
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
    private InputStreamReader reader;
    private BufferedReader buffered;

    LineReader(InputStream stream, Charset charset) {
        this.stream = stream;
        reader = new InputStreamReader(stream, charset);
        buffered = new BufferedReader(reader);
    }

    /**
     * Returns null at end of stream; an IOException is rethrown unchecked through SneakyThrows.
     */
    @Nullable
    @SneakyThrows
    public String readLine() {
        return buffered.readLine();
    }

    /**
     * Each field is nulled once closed, so a second close does nothing, but readLine after close
     * throws NullPointerException.
     */
    @Override
    @SneakyThrows
    public void close() {
        if (buffered != null) {
            buffered.close();
            buffered = null;
        }

        if (reader != null) {
            reader.close();
            reader = null;
        }

        if (stream != null) {
            stream.close();
            stream = null;
        }
    }
}
