/*
 * Starts the core nLogin for one of three hosts. Each startup overload wraps its plugin instance
 * in the matching internal implementation and passes it to core init, putting it in its own
 * argument slot and passing null in the other two.
 */
package com.prisarel.login;

import com.prisarel.login.api.impl.nLoginInternalBungeeImpl;
import com.prisarel.login.api.impl.nLoginInternalImpl;
import com.prisarel.login.api.impl.nLoginInternalVelocityImpl;
import com.prisarel.login.proxy.bungee.nLoginBungee;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

public class NLoginStarter {
	public static void startup(nLogin instance) {
		com.prisarel.login.core.nLogin.init(new nLoginInternalImpl(instance), null, null);
	}

	public static void startup(nLoginBungee instance) {
		com.prisarel.login.core.nLogin.init(null, new nLoginInternalBungeeImpl(instance), null);
	}

	public static void startup(nLoginVelocity instance) {
		com.prisarel.login.core.nLogin.init(null, null, new nLoginInternalVelocityImpl(instance));
	}
}
