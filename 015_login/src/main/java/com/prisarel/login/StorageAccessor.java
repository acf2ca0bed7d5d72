package com.prisarel.login;

/**
 * Declares no members of its own; everything comes from BaseListener.
 */
public interface StorageAccessor extends BaseListener {
}
