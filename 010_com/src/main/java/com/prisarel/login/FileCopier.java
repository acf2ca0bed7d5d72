/*
 * Copies one file's bytes onto another. setFiles must run before copy, which reads both stored
 * fields, creates the target and its missing parent folders, streams the bytes, and reports
 * success as a boolean.
 */
package com.prisarel.login;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public final class FileCopier {

    private File source;
    private File target;

    public FileCopier setFiles(File source, File target) {
        this.source = source;
        this.target = target;
        return this;
    }

    public boolean copy() {
        try {
            if (!target.exists()) {
                // mkdirs creates every missing level of the parent path; a bare file name has no
                // parent to create.
                if (target.getParentFile() != null && !target.getParentFile().exists()) {
                    target.getParentFile().mkdirs();
                }
                target.createNewFile();
            }

            try (InputStream input = new FileInputStream(source)) {
                // Opening the output truncates an existing target, so the copy replaces its
                // contents rather than appending.
                try (OutputStream output = new FileOutputStream(target)) {
                    byte[] buf = new byte[4096];
                    int bytesRead;
                    // read returns -1 at end of file, which ends the loop.
                    while (0 < (bytesRead = input.read(buf))) {
                        output.write(buf, 0, bytesRead);
                    }
                }
            }
            return true;
        } catch (Exception ex) {
            ex.printStackTrace();
            // Any failure, including a NullPointerException when setFiles was skipped, is printed
            // and returned as false.
            return false;
        }
    }
}
