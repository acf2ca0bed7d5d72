/*
 * Reads text one line at a time from an InputStream through an InputStreamReader with the given
 * charset, wrapped in a BufferedReader. close releases the buffered reader first, then the stream
 * reader, then the raw stream. It sets each field to null so a repeated close skips it, and
 * checked exceptions are rethrown undeclared through sneakyThrow.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader implements Closeable {

    private BufferedReader reader;
    private InputStreamReader streamReader;
    private InputStream stream;

    @Nullable
    public String readLine() {
        try {
            return reader.readLine();
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    /**
     * The reader takes the stream over, and close closes it.
     */
    LineReader(InputStream inputStream, Charset charset) {
        this.stream = inputStream;
        this.streamReader = new InputStreamReader(inputStream, charset);
        this.reader = new BufferedReader(streamReader);
    }

    @Override
    public void close() {
        try {
            // If one close throws, the fields after it stay set and are not closed in this call.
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
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    // Rethrows checked exceptions without declaring them.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
