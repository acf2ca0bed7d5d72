package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The web requests of 013's diagnostics command (StringDecryptor7): a URL fetched, a plugin file
 * downloaded, the report uploaded. No part of the first commit declares it (the command called the
 * first two on its release's ServiceRegistry, which 003 and 006 use for another class); written
 * from that caller. Each answers a ResponseEntry; a failure to connect is its error, status 0.
 */
public final class HttpClient {

    private HttpClient() {
    }

    /** Fetches the URL: its status and its text. */
    public static ResponseEntry get(String url) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new ResponseEntry(status, body, body.length(), null);
            }
        } catch (Exception e) {
            return new ResponseEntry(0, null, 0L, e);
        }
    }

    /** Downloads the URL into the file: its status and the bytes written. */
    public static ResponseEntry download(String url, File file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            int status = connection.getResponseCode();
            if (status >= 300) {
                return new ResponseEntry(status, null, 0L, null);
            }
            try (InputStream in = connection.getInputStream()) {
                long size = Files.copy(in, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
                return new ResponseEntry(status, null, size, null);
            }
        } catch (Exception e) {
            return new ResponseEntry(0, null, 0L, e);
        }
    }

    /**
     * Posts the data to the target under the client's name (User-Agent); the answer's text is the
     * link to the upload.
     */
    public static ResponseEntry upload(String target, String data, String name) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("User-Agent", name);
            byte[] bytes = data.getBytes(StandardCharsets.UTF_8);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(bytes);
            }
            int status = connection.getResponseCode();
            try (InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream()) {
                String body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8).trim();
                return new ResponseEntry(status, body, bytes.length, null);
            }
        } catch (Exception e) {
            return new ResponseEntry(0, null, 0L, e);
        }
    }
}
