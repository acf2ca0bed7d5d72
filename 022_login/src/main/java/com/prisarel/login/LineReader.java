/*
 * Reads text line by line from an InputStream through an InputStreamReader and a BufferedReader
 * built in the constructor. readNextLine returns null at end of input. close releases all three
 * layers, nulling each, so a second close does nothing. I/O failures in either method escape
 * unchecked.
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
    private InputStream inputStream;

    LineReader(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        this.streamReader = new InputStreamReader(inputStream, charset);
        this.reader = new BufferedReader(streamReader);
    }

    @Nullable
    public String readNextLine() {
        try {
            // After close, reader is null and this call throws NullPointerException.
            return reader.readLine();
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    @Override
    public void close() {
        // Closes from the outermost layer inward.
        try {
            if (reader != null) {
                reader.close();
                reader = null;
            }
            if (streamReader != null) {
                streamReader.close();
                streamReader = null;
            }
            if (inputStream != null) {
                inputStream.close();
                inputStream = null;
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    /**
     * Erasure of T lets checked throwables escape undeclared.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
