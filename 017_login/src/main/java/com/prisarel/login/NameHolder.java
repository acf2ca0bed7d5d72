/*
 * A custom event that holds one private name string and declares no methods.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bukkit.events.AbstractCustomEvent;

public class NameHolder extends AbstractCustomEvent {

  private String name;
}
