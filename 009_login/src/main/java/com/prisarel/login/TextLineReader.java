/*
 * Reads lines of text from a stream decoded with a given charset, layering a buffered reader over
 * a stream reader over the stream. Read and close failures are rethrown unchecked. close shuts the
 * outer layer first and nulls each field, so a later close skips those already closed.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class TextLineReader implements Closeable {

    private InputStream stream;
    private InputStreamReader streamReader;
    private BufferedReader bufferedReader;

    @Nullable
    public String readLine() {
        try {
            // Returns null once the stream is exhausted.
            return bufferedReader.readLine();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() {
        try {
            if (bufferedReader != null) {
                bufferedReader.close();
                bufferedReader = null;
            }
            if (streamReader != null) {
                streamReader.close();
                streamReader = null;
            }
            if (stream != null) {
                stream.close();
                stream = null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    TextLineReader(InputStream stream, Charset charset) {
        this.stream = stream;
        streamReader = new InputStreamReader(stream, charset);
        bufferedReader = new BufferedReader(streamReader);
    }

    // Rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        // The unchecked cast is erased, so the original exception escapes unchanged; the return
        // type only lets callers write throw.
        throw (T) t;
    }
}
