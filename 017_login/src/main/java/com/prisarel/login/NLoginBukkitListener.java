/*
 * Fixes AbstractPluginListener's plugin type to nLoginBukkit and adds nothing else.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.ncore.bukkit.events.AbstractPluginListener;

public class NLoginBukkitListener extends AbstractPluginListener<nLoginBukkit> {
}
