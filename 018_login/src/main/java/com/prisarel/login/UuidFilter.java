/*
 * Contract for a switchable check that decides whether a given UUID is allowed.
 */
package com.prisarel.login;

import java.util.UUID;

public interface UuidFilter {

    boolean isEnabled();

    boolean isAllowed(UUID id);

}
