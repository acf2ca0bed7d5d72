/*
 * Wraps an input stream in a buffered reader for the given charset, hands out text one line at a
 * time, and closes the whole chain on close. Checked I/O exceptions pass through unchanged yet
 * undeclared.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader implements Closeable {

    private InputStream stream;
    private InputStreamReader streamReader;
    private BufferedReader reader;

    LineReader(InputStream stream, Charset charset) {
        this.stream = stream;
        this.streamReader = new InputStreamReader(stream, charset);
        this.reader = new BufferedReader(streamReader);
    }

    /**
     * Returns null once the stream is exhausted.
     */
    public @Nullable String readLine() {
        try {
            return reader.readLine();
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    @Override
    public void close() {
        try {
            // Each field is nulled after closing, so a repeated close skips that layer.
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
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The cast to T is erased, so the original throwable propagates as is.
     */
    private static <T extends Throwable> RuntimeException rethrow (Throwable throwable) throws T {
        throw (T) throwable;
    }
}
