/*
 * Defines how messages are sent by key with up to four optional values. create builds a
 * ChatMessageSender from a console sender, the plugin context and the command label's messages.
 * Each default helper ends in send and passes null for the slots it leaves unused.
 */
package com.prisarel.login;

import javax.annotation.Nullable;

public interface ArgumentSource {

    void send(String key, @Nullable String subKey, @Nullable String mainValue, @Nullable String footer, @Nullable String headerText);

    void sendEntries(int entryCount, CommandHandlerArray[] rawRecords);

    ConsoleSender getChannel();

    static ArgumentSource create(CommandLabel commandLabel, ConsoleSender commandContext, PluginContext pluginContext) {
        return new ChatMessageSender(commandContext, pluginContext, commandLabel.getMessages());
    }

    default void sendPlain(String key) {
        send(key, null, null, null, null);
    }

    /**
     * mainValue fills the subKey slot and footer fills the headerText slot.
     */
    default void sendTagged(String key, String mainValue, String footer) {
        send(key, mainValue, null, null, footer);
    }

    default void sendWithTag(String key, String tag) {
        send(key, tag, null, null, null);
    }

    /**
     * headerText fills the subKey slot and mainValue fills the footer slot.
     */
    default void sendWithHeader(String key, String headerText, String mainValue) {
        send(key, headerText, null, mainValue, null);
    }

    default void sendWithFooter(String key, String footer) {
        send(key, null, null, footer, null);
    }

    /**
     * Passing no header routes the path through sendPath's leading-slash handling.
     */
    default void sendNamed(String key, String path) {
        sendPath(key, null, path);
    }

    default void sendInfo(String key, String ip) {
        send(key, null, ip, null, null);
    }

    /**
     * For example, "logs" is sent as "/logs" and an empty path stays empty.
     */
    default void sendPath(String key, String headerText, String dirPath) {
        // make sure a non-empty path starts with a slash
        if (!dirPath.isEmpty() && dirPath.charAt(0) != '/') dirPath = '/' + dirPath;
        send(key, headerText, dirPath, null, null);
    }

    /**
     * Unlike sendPath, this sends the path with no slash added.
     */
    default void sendWithPath(String key, String headerText, String filePath) {
        send(key, headerText, filePath, null, null);
    }

    void sendPair(String first, String second);
}
