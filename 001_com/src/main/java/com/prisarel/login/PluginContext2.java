package com.prisarel.login;

import lombok.Generated;

public class PluginContext2 {
    final AuthContext owner;

    public final CommandInterceptor authBridge;
    public final CommandListener eventBridge;
    public final SystemChatFilter commandBridge = new SystemChatFilter(this);
    public final ChatListener listenerBridge;

    @Generated
    public PluginContext2(AuthContext owner) {
        authBridge = new CommandInterceptor(this);
        listenerBridge = new ChatListener(this);
        eventBridge = new CommandListener(this);
        this.owner = owner;
    }
}
