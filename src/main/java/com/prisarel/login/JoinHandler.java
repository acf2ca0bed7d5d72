package com.prisarel.login;

/**
 * Run once at the Bukkit start behind a proxy when its setting is on (nLogin: new
 * JoinHandler(this).handleJoin()). Its job, as the same step of 010's Bukkit main shows it (after
 * the proxy channel's registration, a setting on: new FallbackHandler(this).onEnable(), by its
 * shape 010's LoginBootstrap2(Plugin).onEnable(), which nothing else calls; 017's main has
 * new LoginBootstrap3(this).onEnable() there): register the listeners that check the login data
 * the proxy forwards, with two texts: Paper's handshake listener when the server has its event
 * (015's HandshakeListener(plugin, text, text)), else ProtocolLib's when that plugin is there
 * (015's LoginPacketHandler2(plugin, text, text).registerListener()), else a login listener
 * (010's PremiumLoginListener). It does nothing in the build: those listeners are out and cannot
 * be mended, as each rests on the parser of the forwarded handshake, which no part declares (015's
 * SessionData / SessionParser.parseSessionSafe, 017's SessionTokenParser.parse); the login
 * listener has no 015 copy (015's ObfuscatedConstants, of its shape, holds only constants; 010's
 * rests on Mojang's authlib and AbstractAuthEntry). The texts and the plugin's name are hidden.
 */
public class JoinHandler {

    final nLogin plugin;

    public JoinHandler(nLogin plugin) {
        this.plugin = plugin;
    }

    public void handleJoin() {
    }
}
