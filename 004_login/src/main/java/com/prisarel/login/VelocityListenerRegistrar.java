package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityListenerRegistrar extends TaskCallback {

    @Override
    default void accept(Object o) {
        VelocityLoader loader = ((VelocityBootstrap) o).getEventBus();
        loader.getServer().getEventManager().register(loader, this);
    }
}
