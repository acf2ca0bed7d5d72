package com.prisarel.login.api;

/**
 * Which stored spawn point the API is asked for ({@code nLoginInternal.getSpawnLocation}); the
 * storage key is a hidden prefix plus the constant's name in lower case. No part of the first
 * commit declares it and no caller names a constant, so none is written.
 */
public enum SpawnType {
}
