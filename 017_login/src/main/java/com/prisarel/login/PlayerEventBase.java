/*
 * Bungee-side event base that adds a private name field.
 */
package com.prisarel.login;

import com.prisarel.login.ncore.bungee.events.BaseEvent;

public class PlayerEventBase extends BaseEvent {

  private String name;
}
