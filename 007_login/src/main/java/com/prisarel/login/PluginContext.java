package com.prisarel.login;

import lombok.Generated;

public class PluginContext {
    final CommandSender2 sender;
    public final ChatMessageFilter chatFilter;
    public final ChatCommandListener commandListener;
    public final ChatEventListener chatCommandListener;
    public final ChatInterceptor chatInterceptor;

    @Generated
    public PluginContext(CommandSender2 sender) {
        chatInterceptor = new ChatInterceptor(this);
        chatCommandListener = new ChatEventListener(this);
        commandListener = new ChatCommandListener(this);
        chatFilter = new ChatMessageFilter(this);
        this.sender = sender;
    }
}
