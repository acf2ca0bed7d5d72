package com.prisarel.login;

import java.nio.charset.StandardCharsets;

/**
 * Run once at the Bukkit start behind a proxy when its setting is on (nLogin: new
 * JoinHandler(this).handleJoin()). Its job, as the same step of 010's Bukkit main shows it (after
 * the proxy channel's registration, a setting on: new FallbackHandler(this).onEnable(), by its
 * shape 010's LoginBootstrap2(Plugin).onEnable(); 017's main has new LoginBootstrap3(this).onEnable()
 * there): register the listener that checks the login data the proxy forwards, with two texts
 * (the refusals' messages): Paper's handshake listener (015's HandshakeListener) when the server
 * has Paper's handshake event class, else ProtocolLib's (015's ProtocolLibHandshakeCheck, which adds
 * ProtocolLibHandshakeListener) when that plugin is there. Both hand the forwarded handshake to 015's
 * parser LoginTokenCodec. With either, as 010 does, its login listener LoginListener2 (the
 * profile's textures at login: a premium account without them refused, the skin cached). Hidden: the two texts (010 picks each of two hidden texts by the
 * messages' language), the event class's name and the packet plugin's name, so at run time
 * neither is found. 010's third branch: when neither is there, 010's PremiumLoginListener (here PremiumPropertyListener: 015 holds the name) alone (the
 * profile's premium properties checked at login, with the two texts), on 015's StringUtils (its
 * AbstractAuthEntry).
 */
public class JoinHandler {

    final nLogin plugin;

    public JoinHandler(nLogin plugin) {
        this.plugin = plugin;
    }

    public void handleJoin() {
        String primaryText = hidden();
        String secondaryText = hidden();
        if (ReflectionChecks.hasClass(hidden())) {
            plugin.registerListener(new HandshakeListener(plugin, primaryText, secondaryText));
            plugin.getBukkitServer().getPluginManager().registerEvents(new LoginListener2(), plugin.getPlugin());
        } else if (plugin.getBukkitServer().getPluginManager().getPlugin(hidden()) != null) {
            new ProtocolLibHandshakeCheck(plugin, primaryText, secondaryText).registerListener();
            plugin.getBukkitServer().getPluginManager().registerEvents(new LoginListener2(), plugin.getPlugin());
        } else {
            plugin.getBukkitServer().getPluginManager().registerEvents(
                    new PremiumPropertyListener(primaryText, secondaryText), plugin.getPlugin());
        }
    }

    /** A text that the first commit hides: held as the code holds its other hidden texts. */
    private static String hidden() {
        return new String(new byte[] {}, StandardCharsets.UTF_8);
    }
}
