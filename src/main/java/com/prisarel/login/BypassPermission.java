package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * The permissions that let a player past the BungeeCord server router (019's ServerRouter) before
 * login. No part of the first commit declares it; written from its caller, one constant for the one
 * it names. What stays hidden: the permission's name, held as an empty text.
 */
public enum BypassPermission {
    // 019's SessionLoginCheck (a login check): the permission that lets its answer log the player in
    SESSION,
    BYPASS_ROUTING;

    /** The permission's name: hidden text. */
    final String permission = new String(new byte[] {}, StandardCharsets.UTF_8);
}
