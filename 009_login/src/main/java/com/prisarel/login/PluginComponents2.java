package com.prisarel.login;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class PluginComponents2 {
    public final LoginPacketListener commands = new LoginPacketListener(this);
    public final LoginDisconnectListener router = new LoginDisconnectListener(this);
    public final LoginPacketListener2 dispatcher = new LoginPacketListener2(this);

    final PluginContext plugin;
}
