package com.prisarel.login;

public class LoginSessionRecord {

    public final String userName;
    public final String userEmail;
    public final String uuid;
    public final String token;
    public final String ipAddress;
    public final int loginCount;
    public final String serverName;
    public final SessionStateBase sessionData;
    public final boolean premium;
    public final String locale;

    public LoginSessionRecord(String uuid, String token, String ipAddress, String userName, String userEmail,
            String serverName, String locale, int loginCount, SessionStateBase sessionData, boolean premium) {
        this.uuid = uuid;
        this.token = token;
        this.ipAddress = ipAddress;
        this.userName = userName;
        this.userEmail = userEmail;
        this.serverName = serverName;
        this.locale = locale;
        this.loginCount = loginCount;
        this.sessionData = sessionData;
        this.premium = premium;
    }
}
