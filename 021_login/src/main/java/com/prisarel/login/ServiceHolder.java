package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ServiceHolder {

    final PluginHost2 parent;

    public final ChatInterceptor eventBus = new ChatInterceptor(this);
    public final ChatCommandListener messages = new ChatCommandListener(this);
    public final SystemChatFilter commands = new SystemChatFilter(this);
    public final ListenerHub listener = new ListenerHub(this);

}
