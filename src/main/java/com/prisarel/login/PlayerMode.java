package com.prisarel.login;

/**
 * The mode a player's PlayerCache reports (getStatus, isActive). No part of the first commit
 * declares it; written from its 015 caller, with the one constant it names.
 */
public enum PlayerMode {
    ACTIVE
}
