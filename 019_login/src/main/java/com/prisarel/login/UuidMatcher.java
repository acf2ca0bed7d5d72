/*
 * Declares a check for online status and a check against a given UUID.
 */
package com.prisarel.login;

import java.util.UUID;

public interface UuidMatcher {

    boolean isOnline();

    boolean matchesUuid(UUID uuid);

}
