/*
 * Bundles four components, each built with this shared module, with the plugin passed to the
 * generated constructor.
 */
package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PacketModule {
    /**
     * These initializers run in order before the constructor assigns plugin, so plugin is still
     * null inside their constructors.
     */
    public final StateHolder stateHolder = new StateHolder(this);
    public final ListenerRegistry listenerRegistry = new ListenerRegistry(this);
    public final LoginPacketListener packetListener = new LoginPacketListener(this);
    public final CommandHandler commandHandler = new CommandHandler(this);
    final LoginPlugin plugin;
}
