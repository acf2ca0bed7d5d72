package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

public interface VelocityRegistrar extends BasePluginHook {

    @Override
    default void register2(Object handle) {
        VelocityLoader boot = ((VelocityBootstrap) handle).getVelocityLoader();
        boot.getServer().getEventManager().register(boot, this);
    }
}
