/*
 * Callback interface whose one method receives the nLoginBukkit plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface BukkitCallback {
    
    void handle(nLoginBukkit plugin);
    
}
