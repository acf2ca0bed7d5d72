package com.prisarel.login;

import java.io.ByteArrayInputStream;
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

    /**
     * The same digest of bytes in memory: 003's HashVerifier2 hashes the parts of a signed answer
     * with it (its ResourceHashChecker, which no part declares).
     */
    public String hash(byte[] data) {
        try {
            return EmbeddedResources.digestHex(new ByteArrayInputStream(data), MessageDigest.getInstance("SHA-256"));
        } catch (IOException | NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    public String checksumOf(File file) throws IOException, NoSuchAlgorithmException {
        return hash(file);
    }
}
