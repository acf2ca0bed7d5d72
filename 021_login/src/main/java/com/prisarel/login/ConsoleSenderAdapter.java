package com.prisarel.login;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

import org.bukkit.Server;
import org.bukkit.command.ConsoleCommandSender;

/**
 * Wraps a Bukkit console sender as a MessageReceiver, passing messages, permissions and the name
 * through and running commands through the server. create returns the shared SecretStrings
 * receiver when the sender is null, so callers never get an adapter around a null sender.
 */
@RequiredArgsConstructor(access = AccessLevel.PRIVATE)
public class ConsoleSenderAdapter implements MessageReceiver {

    private final Server server;
    private final ConsoleCommandSender sender;

    @Override
    public void sendMessage(String paramString) {
        sender.sendMessage(paramString);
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
        // The lambda below needs an effectively final copy, because paramString may be reassigned
        // above.
        final String finalParamString = paramString;
        // On the main thread the command runs directly; from any other thread the call is handed
        // to SyncTasks.runSync instead of calling the server from here.
        if (server.isPrimaryThread()) {
            server.dispatchCommand(sender, finalParamString);
        } else {
            SyncTasks.runSync(() -> server.dispatchCommand(sender, finalParamString));
        }
    }

    @Override
    public <T> T getRawSender() {
        return (T) sender;
    }

    public static MessageReceiver create(Server server, ConsoleCommandSender sender) {
        return sender != null ? new ConsoleSenderAdapter(server, sender) : SecretStrings.INSTANCE;
    }
}
