package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class ResourceLineReader implements Closeable {
    private InputStream inputStream;
    private InputStreamReader streamReader;
    private BufferedReader bufferedReader;

    @Override
    public void close() {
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

        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    public String readLine() {
        try {
            return this.bufferedReader.readLine();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    ResourceLineReader(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        this.streamReader = new InputStreamReader(inputStream, charset);
        this.bufferedReader = new BufferedReader(this.streamReader);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
