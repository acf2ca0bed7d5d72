/*
 * Reads an InputStream line by line through an InputStreamReader with a chosen charset and a
 * BufferedReader. Every I/O failure is rethrown unchecked through sneakyThrow.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader2 implements Closeable {
    private InputStream inputStream;
    private InputStreamReader streamReader;
    private BufferedReader reader;

    @Override
    public void close() {
        // Closes the outermost reader first and nulls each field, so a repeated close skips what
        // is already closed; if one close throws, the later fields stay open.
        try {
            if (this.reader != null) {
                this.reader.close();
                this.reader = null;
            }

            if (this.streamReader != null) {
                this.streamReader.close();
                this.streamReader = null;
            }

            if (this.inputStream != null) {
                this.inputStream.close();
                this.inputStream = null;
            }

        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Nullable
    public String readLine() {
        try {
            // Returns null at end of stream; after close the reader field is null, so this call
            // then fails with a NullPointerException.
            return this.reader.readLine();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    LineReader2(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        this.streamReader = new InputStreamReader(inputStream, charset);
        this.reader = new BufferedReader(this.streamReader);
    }

    // Rethrows any throwable unchecked, without declaring it
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
