package com.prisarel.login;

/**
 * The contact names stored with an account (its Discord, e-mail and Twitter entries), as the
 * account's getContacts() hands them to the API ({@code nLoginInternalImpl}). No part of the first
 * commit declares it; written from that caller, with only the members it calls.
 */
public interface AccountContacts {

    String getDiscord();

    String getEmail();

    String getTwitter();
}
