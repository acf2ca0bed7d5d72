package com.prisarel.login.api;

/**
 * How a backend server's premium login report ended, as 010's BackendReportListener hands it to
 * BungeePremiumLoginEvent: written from that caller (no part declares it), with the constants it
 * names. They carry no text.
 */
public enum BungeePremiumLoginResult {
    DO_NOT_ACTIVE,
    RESOURCE_NOT_ENABLED,
    SUCCESS_LOGIN
}
