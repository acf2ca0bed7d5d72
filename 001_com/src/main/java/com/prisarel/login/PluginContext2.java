package com.prisarel.login;

import lombok.Generated;

public class PluginContext2 {
    final AuthContext owner;

    public final CommandInterceptor authBridge;
    public final CommandListener eventBridge;
    public final SystemChatFilter commandBridge = new SystemChatFilter(this);
    public final ChatPacketListener listenerBridge;

    @Generated
    public PluginContext2(AuthContext owner) {
        authBridge = new CommandInterceptor(this);
        listenerBridge = new ChatPacketListener(this);
        eventBridge = new CommandListener(this);
        this.owner = owner;
    }
}
