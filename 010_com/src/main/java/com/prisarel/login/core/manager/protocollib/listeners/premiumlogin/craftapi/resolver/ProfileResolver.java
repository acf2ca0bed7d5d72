/*
 * Declares player lookups between names and UUIDs: name history for a UUID, a name's UUID now or
 * at a given instant, a UUID's profile, and UUIDs for many names at once. Only the single-name and
 * profile lookups declare RateLimitException and IOException.
 */
package com.prisarel.login.core.manager.protocollib.listeners.premiumlogin.craftapi.resolver;

import com.google.common.collect.ImmutableList;
import com.google.common.collect.ImmutableSet;

import java.io.IOException;
import java.time.Instant;
import java.util.Optional;
import java.util.UUID;

public interface ProfileResolver {
    ImmutableList getNameHistory(UUID uuid);

    Optional getUuid(String name) throws RateLimitException, IOException;

    Optional getUuidAt(String name, Instant time);

    Optional getProfile(UUID uuid) throws RateLimitException, IOException;

    ImmutableSet getUuids(String... names);
}
