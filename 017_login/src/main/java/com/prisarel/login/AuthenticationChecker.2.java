package com.prisarel.login;

import com.prisarel.login.bungee.AuthCache;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public final class AuthenticationChecker {
    
    public boolean isAuthenticated(final String s) {
        return AuthCache.isAuthenticated(s);
    }
    
    public boolean isAuthenticated(final ProxiedPlayer proxiedPlayer) {
        return AuthCache.isAuthenticated(proxiedPlayer.getName());
    }
}
