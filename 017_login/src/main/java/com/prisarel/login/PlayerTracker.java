/*
 * A custom event that holds one Bukkit Player in a private field and declares no methods.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;
import org.bukkit.entity.Player;

public class PlayerTracker extends AbstractCustomEvent {

  private Player player;
}
