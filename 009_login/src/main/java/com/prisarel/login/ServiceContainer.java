/*
 * Bundles the host context with four chat components, each built with this container.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ServiceContainer {
    final PluginContext host;
    /**
     * These initializers run before the constructor assigns host, so component constructors see
     * host and later components still null.
     */
    public final ChatCommandListener handler = new ChatCommandListener(this);
    public final ChatInterceptor helper = new ChatInterceptor(this);
    public final ChatCommandListener2 registry = new ChatCommandListener2(this);

    public final SystemChatFilter manager = new SystemChatFilter(this);
}
