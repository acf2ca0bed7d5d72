/*
 * Lockable storage handle that also exposes its connection handler and metadata matcher.
 */
package com.prisarel.login;

public interface StorageSession extends FlagSetter {

    void lock();

    void unlock();

    AuthRequestHandler getConnection();

    UuidMatcher getMetadata();

}
