package com.prisarel.login;

import lombok.Generated;

public class SerializerContext {

    @Generated
    public SerializerContext(CommandOwner commandOwner) {
        registry = new ChatCommandListener(this);
        adapter = new SystemChatFilter(this);
        this.owner = commandOwner;
    }

    public final ChatPacketGuard jsonFactory = new ChatPacketGuard(this);

    public final ChatCommandListener registry;

    public final SystemChatFilter adapter;

    public final CommandInterceptor settings = new CommandInterceptor(this);
    final CommandOwner owner;
}
