/*
 * Callback that receives the Bukkit nLogin plugin instance.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

public interface NLoginBukkitCallback {

    void handle(nLoginBukkit plugin);

}
