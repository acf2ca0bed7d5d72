package com.prisarel.login;

/**
 * Which of the e-mail method's codes was mailed (003's MailSender; its CommandValidator names the
 * same kinds CONFIRMATION and VERIFICATION): PRIMARY, the removal of the address; SECONDARY, a
 * login; TARGETED, the check of a new address. No part declares it; written from those callers.
 */
public enum MailTemplate {
    PRIMARY,
    SECONDARY,
    TARGETED
}
