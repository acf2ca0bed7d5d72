package com.prisarel.login;

/**
 * The security of 003's MailSender's connection to the mail server (its name for it; the order is
 * the one its switch reads: 1 starts TLS, 2 connects over SSL). No part declares it; written from
 * that caller, which hands the configured name and port to fromName.
 */
public enum ReflectUtil {
    NONE,
    TLS,
    SSL;

    /** The security of that name, case aside; with none, the one the port is kept for (465 SSL, 587 TLS). */
    static ReflectUtil fromName(String name, int port) {
        for (ReflectUtil security : values()) {
            if (security.name().equalsIgnoreCase(name)) {
                return security;
            }
        }
        return port == 465 ? SSL : port == 587 ? TLS : NONE;
    }
}
