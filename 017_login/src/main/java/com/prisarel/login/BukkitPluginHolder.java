/*
 * Fixes the generic AbstractPluginListener to the nLoginBukkit plugin type and adds no members.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.ncore.bukkit.events.AbstractPluginListener;

public class BukkitPluginHolder extends AbstractPluginListener<nLoginBukkit> {

}
