package com.prisarel.login;

public class DisconnectHandler
        extends SqlPremiumAccountSync {
    public DisconnectHandler(AuthSession2 authSession2) {
        super(authSession2, CallSiteFlags.handlerFlag, DatabaseConfig.primaryEntry, DatabaseConfig.secondaryEntry);
    }
}
