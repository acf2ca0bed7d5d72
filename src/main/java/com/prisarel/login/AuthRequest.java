package com.prisarel.login;

/**
 * The mail server settings that 003's MailSender reads from the plugin's configuration (its name
 * for them; 013's AuthRequest is another class, out of the build): the sender's address, the
 * login, the sender's name, the password, the server, the charset, the content type, the port,
 * the connection's security, and whether the mail session logs. No part declares it in this
 * form; written from that caller, with the fields it reads, in the order it passes them.
 */
public final class AuthRequest {
    final String fromAddress;
    final String login;
    final String fromName;
    final String password;
    final String server;
    final String charset;
    final String contentType;
    final int port;
    final ReflectUtil security;
    final boolean debug;

    public AuthRequest(String fromAddress, String login, String fromName, String password, String server, String charset, String contentType,
                       int port, ReflectUtil security, boolean debug) {
        this.fromAddress = fromAddress;
        this.login = login;
        this.fromName = fromName;
        this.password = password;
        this.server = server;
        this.charset = charset;
        this.contentType = contentType;
        this.port = port;
        this.security = security;
        this.debug = debug;
    }

    /** The sender's address (the e-mail command refuses it as a player's address). */
    public String getFromAddress() {
        return fromAddress;
    }
}
