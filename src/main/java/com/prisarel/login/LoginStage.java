package com.prisarel.login;

/**
 * The stage the plugin's settings are set to by the answer to 015's LoginScreenHandler, the login
 * check that offers the player its two choices: one answer sets REGISTER, the other LOGIN
 * (UpdateSource.setState). No part of the first commit declares it; written from that caller, with
 * the constants it names.
 */
public enum LoginStage {
    REGISTER,
    LOGIN
}
