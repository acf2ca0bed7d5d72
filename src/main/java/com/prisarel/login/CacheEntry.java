package com.prisarel.login;

/**
 * The answer of the cached premium lookup of a name (PremiumCache.lookupCached): the name has a
 * premium profile or not. No part of the first commit declares it for this release; written from
 * its caller, 015's LoginSessionListener (a login check), which names MATCHED.
 */
public enum CacheEntry {
    MATCHED,
    NOT_MATCHED
}
