package com.prisarel.login;

/**
 * The keys of a proxy session's values (SessionStore), as its callers name them (016's
 * LoginEventListener3, VelocityLoginListener). No part of the first commit declares it; written from those callers.
 */
public enum SessionKey {
    LOCALE,
    BEDROCK,
    FLOODGATE,
    USERNAME_KEY
}
