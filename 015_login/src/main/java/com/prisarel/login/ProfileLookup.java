package com.prisarel.login;

import java.util.Collection;

/**
 * Adds profile lookup and a close operation to ValueProvider3.
 */
public interface ProfileLookup extends ValueProvider3 {

    void close();

    MessageSender4 getProfile();

    AuthPlayer findProfile(String username);

    Collection<AuthPlayer> getProfiles();
}
