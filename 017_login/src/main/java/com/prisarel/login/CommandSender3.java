/*
 * A message-and-permission target. Its defaults send several messages in order and classify the
 * sender as PLAYER only when it is a PlayerSender, and as CONSOLE otherwise.
 */
package com.prisarel.login;

public interface CommandSender3 extends PluginBase
{
    boolean hasPermission(final String p0);
    
    void sendMessage(final String p0);
    
    String getName();
    
    default void sendMessages(final String firstMessage, final String... array) {
        this.sendMessage(firstMessage);
        for (final String s : array) {
            this.sendMessage(s);
        }
    }
    
    default SenderType getLevel() {
        return (this instanceof PlayerSender) ? SenderType.PLAYER : SenderType.CONSOLE;
    }
}
