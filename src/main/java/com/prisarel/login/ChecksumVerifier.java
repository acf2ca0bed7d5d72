package com.prisarel.login;

import java.io.File;
import java.io.IOException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The checksum of a plugin jar, as FileDownloader checks a download against its release. No part of
 * the first commit declares it and no copy names its digest; written from its caller, with only the
 * members it calls, as a SHA-256 hex digest of the file.
 */
public enum ChecksumVerifier {
    DEFAULT;

    public static final ChecksumVerifier instance = DEFAULT;

    public String hash(File file) throws IOException, NoSuchAlgorithmException {
        return FileUtils3.digestFile(file, MessageDigest.getInstance("SHA-256"));
    }

    /** True when the file's checksum equals the given one. */
    public boolean verify(File file, String checksum) throws IOException, NoSuchAlgorithmException {
        return hash(file).equals(checksum);
    }

    public String checksumOf(File file) throws IOException, NoSuchAlgorithmException {
        return hash(file);
    }
}
