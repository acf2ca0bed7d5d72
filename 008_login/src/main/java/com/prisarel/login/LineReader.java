package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader implements Closeable {
    private InputStream input;
    private InputStreamReader decoder;
    private BufferedReader reader;

    @Nullable
    public String readLine() {
        try {
            return this.reader.readLine();
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    LineReader(InputStream input, Charset charset) {
        super();
        this.input = input;
        this.decoder = new InputStreamReader(input, charset);
        this.reader = new BufferedReader(this.decoder);
    }

    @Override
    public void close() {
        try {
            if (this.reader != null) {
                this.reader.close();
                this.reader = null;
            }

            if (this.decoder != null) {
                this.decoder.close();
                this.decoder = null;
            }

            if (this.input != null) {
                this.input.close();
                this.input = null;
            }
        } catch (final Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
