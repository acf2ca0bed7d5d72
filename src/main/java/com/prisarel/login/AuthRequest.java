package com.prisarel.login;

/**
 * The mail server settings that 003's MailSender reads from the plugin's configuration (its name
 * for them; 013's AuthRequest is another class, out of the build): the sender's address, the
 * login, the sender's name, the password, the server, the charset, the content type, the port,
 * the connection's security, and whether the mail session logs. No part declares it in this
 * form; written from that caller, with the fields it reads, in the order it passes them.
 */
public final class AuthRequest {
    final String name;
    final String address;
    final String secret;
    final String token;
    final String server;
    final String uuid;
    final String ip;
    final int port;
    final ReflectUtil context;
    final boolean premium;

    public AuthRequest(String name, String address, String secret, String token, String server, String uuid, String ip,
                       int port, ReflectUtil context, boolean premium) {
        this.name = name;
        this.address = address;
        this.secret = secret;
        this.token = token;
        this.server = server;
        this.uuid = uuid;
        this.ip = ip;
        this.port = port;
        this.context = context;
        this.premium = premium;
    }

    /** The sender's address (the e-mail command refuses it as a player's address). */
    public String getName() {
        return name;
    }
}
