/*
 * Declares a listener bound to nLoginBukkit that adds nothing to AbstractPluginListener.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.ncore.bukkit.events.AbstractPluginListener;

public class NLoginBukkitListener2 extends AbstractPluginListener<nLoginBukkit> {
}
