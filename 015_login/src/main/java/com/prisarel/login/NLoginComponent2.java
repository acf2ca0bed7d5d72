/*
 * A command tied to the plugin, with its import source fixed as NLOGIN.
 */
package com.prisarel.login;

public class NLoginComponent2 extends BaseCommand {

  public NLoginComponent2(nLogin plugin) {
    super(plugin, ImportSource.NLOGIN);
  }

}
