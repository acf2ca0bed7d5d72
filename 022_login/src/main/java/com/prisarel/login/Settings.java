package com.prisarel.login;

/**
 * Holds nine settings assigned once through the constructor and exposed as public final fields.
 * Nothing is checked or defaulted, so null strings, a null dialect or any int port are stored as
 * given.
 */
public class Settings {

    public final String user;
    public final String host;
    public final String secret;
    public final String token;
    public final String password;
    public final String database;
    public final int port;
    public final Dialect dialect;
    public final boolean secure;

    public Settings(String user, String host, String secret, String token, String password, String database, int port, Dialect dialect, boolean secure) {
        this.user = user;
        this.host = host;
        this.secret = secret;
        this.token = token;
        this.password = password;
        this.database = database;
        this.port = port;
        this.dialect = dialect;
        this.secure = secure;
    }
}
