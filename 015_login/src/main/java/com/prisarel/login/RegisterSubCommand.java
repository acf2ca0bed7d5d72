/*
 * Command that passes the plugin and LoginConstants3.onTick to BaseCommand and adds no behaviour
 * of its own.
 */
package com.prisarel.login;

public class RegisterSubCommand extends BaseCommand {

  public RegisterSubCommand(nLogin plugin) {
    super(plugin, LoginConstants3.onTick);
  }
}
