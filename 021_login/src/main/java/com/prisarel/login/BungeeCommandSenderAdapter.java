package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;

/**
 * Wraps a BungeeCord CommandSender as a MessageReceiver: messages, permission checks and the name
 * go straight to the sender, and commands run through the proxy's plugin manager. Instances come
 * only from create, because the Lombok-generated constructor is private.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class BungeeCommandSenderAdapter implements MessageReceiver {

    private final ProxyServer proxy;
    private final CommandSender sender;

    @Override
    public void sendMessage(String paramString) {
        // Legacy-formatted text is parsed into chat components before sending, so its formatting
        // codes take effect instead of showing as raw characters.
        sender.sendMessage(TextComponent.fromLegacyText(paramString));
    }

    @Override
    public boolean hasPermission(String paramString) {
        return sender.hasPermission(paramString);
    }

    @Override
    public String getName() {
        return sender.getName();
    }

    @Override
    public void dispatchCommand(String paramString) {
        // ignore leading slash
        if (paramString.length() >= 8192 >>> 140 && paramString.charAt(0 >>> 207) == 394264576 >>> 23) {
            paramString = paramString.substring(1);
        }
        // The command runs on the caller's thread; unlike the console adapter, nothing here
        // switches threads.
        proxy.getPluginManager().dispatchCommand(sender, paramString);
    }

    @Override
    public <T> T getRawSender() {
        // Unchecked cast: the caller picks T, and a wrong choice fails with ClassCastException
        // where the caller assigns the result, not inside this method.
        return (T) sender;
    }

    public static BungeeCommandSenderAdapter create(ProxyServer proxy, CommandSender sender) {
        return new BungeeCommandSenderAdapter(proxy, sender);
    }
}
