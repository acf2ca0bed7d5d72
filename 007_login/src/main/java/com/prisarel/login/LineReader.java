/*
 * Wraps an input stream in a charset-aware buffered reader for reading text line by line, and
 * rethrows I/O failures unchecked so callers need no throws clause.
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
    private InputStreamReader reader;
    private BufferedReader bufferedReader;

    @Nullable
    public String readLine() {
        try {
            return this.bufferedReader.readLine();
        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * The reader chain is built here, and the stream passed in is owned and later closed by this
     * object.
     */
    LineReader(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        this.reader = new InputStreamReader(inputStream, charset);
        this.bufferedReader = new BufferedReader(this.reader);
    }

    @Override
    public void close() {
        // Closes from the outermost wrapper inward and nulls each field after it closes, so a
        // repeated call skips anything already closed.
        try {
            if (this.bufferedReader != null) {
                this.bufferedReader.close();
                this.bufferedReader = null;
            }

            if (this.reader != null) {
                this.reader.close();
                this.reader = null;
            }

            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }

        } catch(Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows any throwable, checked or not, without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
