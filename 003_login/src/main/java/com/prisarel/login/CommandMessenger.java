/*
 * Sends chat messages and titles to one AuthPlayer, and create builds the CallSiteBridgeImpl
 * implementation from the player, its session and the plugin config. Most default helpers reduce
 * to the five-slot sendMessage and pass null for the slots they don't use. sendSlashCommand goes
 * through sendCommand, so it gets the leading-slash normalisation.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface CommandMessenger {

    static CommandMessenger create(PluginContext pluginContext,
                                   AuthPlayer player, PlayerSession session) {
        return new CallSiteBridgeImpl(player, session, pluginContext.getConfig());
    }

    AuthPlayer getSender();

    void sendBatch(int mode, ActionMessage[] parts);

    default void sendPlain(String message) {
        sendMessage(message, null, null, null, null);
    }

    default void sendWithHover(String message, String hover) {
        sendMessage(message, null, null, hover, null);
    }

    /**
     * The second argument fills the hover slot here, whereas sendWithHover puts its second
     * argument in the insertion slot.
     */
    default void sendWithTooltip(String message, String hover) {
        sendMessage(message, hover, null, null, null);
    }

    default void sendCommand(String message, String hover, String command) {
        // commands always start with a slash
        if (!command.isEmpty() && command.charAt(0) != '/') {
            command = '/' + command;
        }
        this.sendMessage(message, hover, command, null, null);
    }

    default void sendWithCopy(String message, String hover, String copy) {
        this.sendMessage(message, hover, null, null, copy);
    }

    /**
     * The command is passed through as given, with no slash added.
     */
    default void sendWithSuggestion(String message, String command) {
        this.sendMessage(message, null, command, null, null);
    }

    default void sendSlashCommand(String message, String command) {
        this.sendCommand(message, null, command);
    }

    /**
     * Slot order is hover, command, insertion, copy.
     */
    void sendMessage(String message, @Nullable String hover, @Nullable String command, @Nullable String insertion, @Nullable String copy);

    default void sendWithInsertion(String message, String hover, String insertion) {
        this.sendMessage(message, hover, null, insertion, null);
    }

    void sendTitle(String title, String subtitle);

    /**
     * This makes the same call as sendCommand but skips the slash normalisation.
     */
    default void sendWithClick(String message, String hover, String command) {
        sendMessage(message, hover, command, null, null);
    }
}
