package com.prisarel.login;

/**
 * Stand-in for the licence check that AuthMessenger.checkPassword runs on a key typed to the admin
 * command (plugin.getValidator(): validate, then the status and the result code), and that 017's
 * PeriodicTask reads every minute (the result's code and key, the status), and whose connection
 * 010's LicenseCheckTask asks once, and whose state 003's CommandStrings reports. No part of the
 * first commit holds the check, which asks the maker's licence service; this stand-in always
 * refuses: it makes no key, accepts none, and its result code is never a success.
 */
public final class Validator {
    /** The one validator the plugins hand out. */
    public static final Validator REFUSING = new Validator();

    /**
     * The licence connection's state that 010's LicenseCheckTask reads: no licence is ever loaded,
     * no thread talks to the licence service and no plugin's name is held, so its message is never
     * sent.
     */
    final boolean loaded = false;
    final Thread communicationThread = null;
    final String pluginName = null;

    private Validator() {
    }

    /** The licence connection's console message (010's LicenseCheckTask): the plugin's log. */
    void sendMessage(String message) {
        LoginLogger.logMessage(message);
    }

    /** Checks nothing: no key is ever accepted. */
    public void validate(String key) {
    }

    /**
     * The licence state that 003's CommandStrings (the admins' licence report) reads: no licence is
     * loaded, so there is no verifier of the licence service's signed answers and no timed session
     * token; no connection, so no address part of the service and a state (-1) that matches none of
     * the service's.
     */
    public HashVerifier2 getProfile() {
        return null;
    }

    public SessionToken getSession() {
        return null;
    }

    public String getAddressPart() {
        return null;
    }

    public int getMode() {
        return -1;
    }

    /**
     * The licence session's record (its host, user, token, kind and switch, the shape of 001's
     * EncodedSettings) that the report reads without a check: no session is opened, so it holds none
     * of them.
     */
    public EncodedSettings getLifecycle() {
        return new EncodedSettings(null, null, null, null, false);
    }

    public Status getStatus() {
        return Status.REFUSED;
    }

    public Result getResult() {
        return Result.REFUSED;
    }

    /** The state of the last check: always refused. */
    public enum Status {
        REFUSED;

        public boolean isAccepted() {
            return false;
        }
    }

    /** The result of the last check: a refusal, whose code is outside the success range. */
    public enum Result {
        REFUSED;

        public int getCode() {
            return -1;
        }

        /** The licence key a success would carry: none (017's PeriodicTask checks its length). */
        public String getValue() {
            return "";
        }
    }
}
