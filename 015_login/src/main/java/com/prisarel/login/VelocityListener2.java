/*
 * A listener mix-in whose default handle casts the object to LoginVelocityPlugin and registers
 * this listener through that plugin's loader.
 */
package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListener2 extends ObjectListener {

    @Override
    default void handle(Object object) {
        // Any object that is not a LoginVelocityPlugin causes a ClassCastException here.
        VelocityLoader loader = ((LoginVelocityPlugin) object).getVelocityLoader();
        loader.getServer().getEventManager().register(loader, this);
    }
}
