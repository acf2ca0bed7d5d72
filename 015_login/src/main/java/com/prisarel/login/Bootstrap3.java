/*
 * Starts the shared core with an implementation that wraps whichever plugin type is passed. The
 * nLogin plugin fills the first init slot and the nLoginBungee plugin fills the second, with the
 * other slots null.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;

public class Bootstrap3 {

	public static void startup(nLogin plugin) {
    com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(plugin), null, null);
  }

  public static void startup(nLoginBungee plugin) {
    com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(plugin), null);
  }

}
