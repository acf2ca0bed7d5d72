package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ServiceHolder2 {

    // Services
    public final ChatCommandListener2 messages = new ChatCommandListener2(this);
    public final SystemChatFilter auth = new SystemChatFilter(this);
    public final ChatListener settings = new ChatListener(this);
    public final ChatCommandListener store = new ChatCommandListener(this);

    // Base
    final PluginHost plugin;

}
