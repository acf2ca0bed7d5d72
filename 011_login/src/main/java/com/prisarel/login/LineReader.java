/*
 * Reads text line by line from an InputStream, decoding bytes with the charset given at
 * construction through an InputStreamReader wrapped in a BufferedReader. readNextLine hands back
 * each line in turn, and close releases the three layers. Checked I/O exceptions leave both
 * methods unchecked through rethrow.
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

    /**
     * The reader chain is built once here and shared by readNextLine and close; the stream is
     * owned from now on and closed by close().
     */
    LineReader(InputStream inputStream, Charset charset) {
        this.inputStream = inputStream;
        streamReader = new InputStreamReader(inputStream, charset);
        bufferedReader = new BufferedReader(streamReader);
    }

    @Override
    public void close() {
        // Closes the outermost wrapper first and nulls each field once closed, so a second close()
        // skips it; if one close throws, the later fields stay set.
        try {
            if (bufferedReader != null) {
                bufferedReader.close();
                bufferedReader = null;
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
            throw rethrow(thrown);
        }
    }

    /**
     * Returns null at end of stream; must not be called after close(), since bufferedReader is
     * null by then.
     */
    public @Nullable String readNextLine() {
        try {
            return bufferedReader.readLine();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at each call, so no throws clause is needed; the cast
        // is erased at run time and the method never returns.
        throw (T) thrown;
    }

}
