package com.prisarel.login;

/**
 * Stand-in for the licence check that AuthMessenger.checkPassword runs on a key typed to the admin
 * command (plugin.getValidator(): validate, then the status and the result code). No part of the
 * first commit holds the check, which asks the maker's licence service; this stand-in always
 * refuses: it makes no key, accepts none, and its result code is never a success.
 */
public final class Validator {
    /** The one validator the plugins hand out. */
    public static final Validator REFUSING = new Validator();

    private Validator() {
    }

    /** Checks nothing: no key is ever accepted. */
    public void validate(String key) {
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
    }
}
