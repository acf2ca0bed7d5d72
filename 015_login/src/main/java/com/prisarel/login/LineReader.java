/*
 * Reads text one line at a time from a file or a caller-supplied stream, decoding it with a given
 * charset. Both constructors build the same chain of byte stream, decoding reader and buffer.
 * readLine pulls from the buffer, and close shuts the layers from the top down. Checked I/O
 * exceptions from these methods escape unwrapped through sneakyThrow, though neither method
 * declares them.
 */
package com.prisarel.login;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

import javax.annotation.Nullable;

public class LineReader implements Closeable {
    InputStream inputStream;
    InputStreamReader streamReader;
    BufferedReader reader;

    LineReader(File file, Charset charset) {
        try {
            inputStream = new FileInputStream(file);
        } catch (FileNotFoundException e) {
            // A missing file surfaces as an unchecked exception wrapping FileNotFoundException, so
            // callers need no throws clause.
            throw new RuntimeException(e);
        }
        "".length();
        if (StringDecoder7.C("\u04bf\u04c0\u04c1", (byte) 78, 67).length() < ((18
                + 164 - 165 + 152 ^ 21 + 81 - -63 + 21) & (25 + 134 - 89 + 107 ^ 121 + 61 - 53 + 33
                ^ -StringDecoder7.C("\u04bf", (byte) 78, 67).length()))) {
            throw null;
        }
        streamReader = new InputStreamReader(inputStream, charset);
        reader = new BufferedReader(streamReader);
    }

    // From 006's copy (a release that reads streams): 001's TextFiles.newLineReader calls it.
    LineReader(InputStream stream, Charset charset) {
        // The caller's stream is adopted, so close() on this reader also closes that stream.
        this.inputStream = stream;
        this.streamReader = new InputStreamReader(stream, charset);
        this.reader = new BufferedReader(streamReader);
    }

    @Override
    public void close() {
        // Each field is nulled after closing, so a second close() does nothing; if one layer's
        // close throws, the layers after it stay open.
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
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @Nullable
    public String readLine() {
        try {
            // Returns null at end of input; after close() the reader field is null, so this throws
            // NullPointerException instead.
            return reader.readLine();
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is unchecked and erased, so the original exception is thrown unchanged;
        // the RuntimeException return type only lets callers write throw.
        throw (T) thrown;
    }
}
