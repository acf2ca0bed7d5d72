package com.prisarel.login;

public class CachedIdentity extends AbstractAuthFilter {
    public CachedIdentity(PlayerAccount2 player) {
        super(player,
                AccountManager2.cachedIdentityMode,
                Messages.cachedIdentityMessage);
    }
}
