package com.prisarel.login;

public class LoginPlugin2 {

    public final LoginPacketListener3 cancelNoSessionFlag;
    final PluginHost pluginHost;
    public final LoginPacketListener decryptedStrings;
    public final PacketSendHandler charSet = new PacketSendHandler(this);

    public LoginPlugin2(PluginHost pluginHost) {
        cancelNoSessionFlag = new LoginPacketListener3(this);
        decryptedStrings = new LoginPacketListener(this);
        this.pluginHost = pluginHost;
    }

}
