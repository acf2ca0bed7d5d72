package com.prisarel.login.example;

import com.prisarel.login.loader.nLoginVelocityLoader;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.proxy.ProxyInitializeEvent;
import com.velocitypowered.api.event.proxy.ProxyShutdownEvent;
import com.velocitypowered.api.proxy.ProxyServer;

import java.lang.reflect.Method;
import java.nio.file.Path;
import org.mockito.Mockito;
import org.slf4j.LoggerFactory;

/** Does the Velocity proxy's part: builds the entry class as Guice would, then fires start and shutdown. */
public final class VelocityHost {

    public static void main(String[] args) throws Exception {
        Object plugin = new nLoginVelocityLoader(Mockito.mock(ProxyServer.class), LoggerFactory.getLogger("nlogin"), Path.of("plugins", "nlogin"));
        fire(plugin, new ProxyInitializeEvent());
        fire(plugin, new ProxyShutdownEvent());
    }

    /** Calls each @Subscribe method of the plugin that takes this event, as the proxy's event manager does. */
    static void fire(Object plugin, Object event) throws Exception {
        for (Method method : plugin.getClass().getMethods()) {
            if (method.isAnnotationPresent(Subscribe.class) && method.getParameterTypes()[0].isInstance(event)) {
                method.invoke(plugin, event);
            }
        }
    }
}
