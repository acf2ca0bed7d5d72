package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListener extends ObjectListener {

    @Override
    default void initialize(Object object) {
        VelocityLoader velocityLoader = ((LoginBootstrap)object).getVelocityLoader();
        velocityLoader.getServer().getEventManager().register(velocityLoader, this);
    }
}
