/*
 * Writes text lines or raw bytes to a file once FileHelper.prepareFile accepts it, returning false
 * when nothing was written. Lines are appended to the file, while bytes replace its contents
 * through StreamUtils.copy.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.Charset;

/**
 * The common file operations class.
 */
public class FileOps {

    public static boolean writeLines(File file, Charset charset, String... data) throws IOException {
        // An empty argument list writes nothing and returns false before the file is touched.
        if (data.length == 0) {
            return false;
        }
        if (!FileHelper.prepareFile(file)) {
            return false;
        }

        // The true flag opens the file in append mode, so each call adds after any existing
        // content.
        try (PrintWriter writer = new PrintWriter(new OutputStreamWriter(new FileOutputStream(file, true), charset))) {
            for (String line : data) {
                if (line.isEmpty()) {
                    writer.println();
                } else {
                    writer.println(line);
                }
            }
            writer.flush();
        }
        return true;
    }

    public static boolean writeBytes(File file, byte[] data) throws IOException {
        if (!FileHelper.prepareFile(file)) {
            return false;
        }

        try (InputStream before = new ByteArrayInputStream(data);
             FileOutputStream target = new FileOutputStream(file)) {
            StreamUtils.copy(before, target);
        }
        return true;
    }

}
