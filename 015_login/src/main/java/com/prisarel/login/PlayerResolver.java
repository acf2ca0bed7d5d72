/*
 * Resolves AuthPlayer data by object or by name and a Toggle from a messenger, and exposes a
 * registry.
 */
package com.prisarel.login;

public interface PlayerResolver extends ValueProvider3 {
    Toggle resolveByQuery(final AbstractMessenger<?> p0);

    AuthPlayer resolve(final Object p0);

    AuthPlayer resolveByName(final String p0);

    MessageSender4 getRegistry();
}
