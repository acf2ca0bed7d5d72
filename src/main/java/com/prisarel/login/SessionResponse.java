package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * An answer of a web service that the premium login asks (SessionVerifier: the session server;
 * PremiumProfile: the premium lookup): its body, or null when there is none, and its status code.
 * No part of the first commit declares it; written from its callers.
 */
public class SessionResponse {
    private final String body;
    private final int status;

    public SessionResponse(String body, int status) {
        this.body = body;
        this.status = status;
    }

    /**
     * Asks the address with a GET request. A successful status (2xx) with content gives the
     * content as the body; any other answer has no body. A failure to reach the address throws.
     */
    static SessionResponse get(String address) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            int status = connection.getResponseCode();
            String body = null;
            if (status / 100 == 2) {
                try (InputStream in = connection.getInputStream()) {
                    String content = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                    body = content.isEmpty() ? null : content;
                }
            }
            return new SessionResponse(body, status);
        } finally {
            connection.disconnect();
        }
    }

    public String getBody() {
        return body;
    }

    public int getStatus() {
        return status;
    }
}
