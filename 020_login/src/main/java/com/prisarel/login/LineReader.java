/*
 * Wraps an InputStream in a buffered reader of the given charset and reads it line by line. Any
 * I/O failure is rethrown unchecked, so callers need no throws clause.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader implements Closeable {

    private InputStream inputStream;
    private InputStreamReader streamReader;
    private BufferedReader bufferedReader;

    LineReader(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        this.streamReader = new InputStreamReader(inputStream, charset);
        this.bufferedReader = new BufferedReader(streamReader);
    }

    @Override
    public void close() {
        // Closes from the outermost wrapper inward and nulls each field, so calling close again
        // does nothing.
        try {
            if (this.bufferedReader != null) {
                this.bufferedReader.close();
                this.bufferedReader = null;
            }

            if (this.streamReader != null) {
                this.streamReader.close();
                this.streamReader = null;
            }

            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Nullable
    public String readLine() {
        try {
            // Returns null once the stream is exhausted.
            return this.bufferedReader.readLine();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Rethrows checked exceptions without declaring them
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so the original exception propagates unchanged. The
        // RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }

}
