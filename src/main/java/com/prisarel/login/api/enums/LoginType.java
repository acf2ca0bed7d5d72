package com.prisarel.login.api.enums;

/**
 * How a player logged in, as the proxy tells a backend server when the player reaches it (016's
 * VelocityLoginListener sends the constant's ordinal). No part of the first commit declares it;
 * written from that caller, with the one constant it names.
 */
public enum LoginType {
    SESSION
}
