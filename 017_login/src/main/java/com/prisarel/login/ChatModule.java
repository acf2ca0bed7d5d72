/*
 * Login module registered under the chat entry constant and active in both the PRIMARY and
 * SECONDARY login modes.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public class ChatModule extends AbstractLoginModule {

    public ChatModule(nLoginBukkit plugin) {
        super(plugin, PluginConstants.CHAT_ENTRY, LoginMode.PRIMARY, LoginMode.SECONDARY);
    }

}
