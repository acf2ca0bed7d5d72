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

    /*
     * What 013's diagnostics command (StringDecryptor7) asks of the licence bridge. With no licence
     * loaded and no connection: no server id, no details, no value, no answer; the re-check and a
     * request are refused.
     */

    public String getServerId() {
        return "";
    }

    public String getAccountDetails() {
        return "";
    }

    public Long getTimestampedValue() {
        return null;
    }

    /** The last answer of the licence service: none. */
    public ResponseEntry getAuthClient() {
        return null;
    }

    /** Nothing is cached and no connection is open, so neither has anything to do. */
    public void clearCache() {
    }

    public void refresh() {
    }

    /** No exception of the licence connection is tracked: the report gets none. */
    public void writeExceptions(com.prisarel.login.lib.json.JSONObject exceptions) {
    }

    public void setForce(boolean force) {
    }

    /** The mode re-check: refused. */
    public void check(java.util.function.Consumer<Boolean> callback) {
        callback.accept(Boolean.FALSE);
    }

    /** A request to the licence service: nothing is sent, no answer comes (status 0). */
    public ResponseEntry sendRequest(String endpoint, boolean flag, byte[] data) {
        return new ResponseEntry(0, null, 0L, null);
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

        public String getName() {
            return name();
        }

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

        /** As the licence account (013's diagnostics command): refused, with no id and no name. */
        public boolean hasError() {
            return true;
        }

        public String getServerId() {
            return "";
        }

        public String getDisplayName() {
            return "";
        }

        public Status getType() {
            return Status.REFUSED;
        }
    }
}
