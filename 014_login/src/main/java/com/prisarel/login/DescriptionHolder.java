package com.prisarel.login;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface DescriptionHolder {
    PluginSession schedule(boolean async, Runnable runnable);
    PluginSession schedule(boolean async, Consumer<PluginSession> consumer);

    PluginSession schedule(boolean async, Runnable runnable, long delay, TimeUnit unit);
    PluginSession schedule(boolean async, Consumer<PluginSession> consumer, long delay, TimeUnit unit);

    default PluginSession schedule(boolean async, Runnable runnable, long delay) {
        return schedule(async, runnable, delay, TimeUnit.MILLISECONDS);
    }

    default PluginSession schedule(boolean async, Consumer<PluginSession> consumer, long delay) {
        return schedule(async, consumer, delay, TimeUnit.MILLISECONDS);
    }

    PluginSession schedule(boolean async, Runnable runnable, long delay, long period, TimeUnit unit);

    PluginSession schedule(boolean async, Consumer<PluginSession> consumer, long delay, long period, TimeUnit unit);

    default PluginSession schedule(boolean async, Runnable runnable, long delay, long period) {
        return schedule(async, runnable, delay, period, TimeUnit.MILLISECONDS);
    }

    default PluginSession schedule(boolean async, Consumer<PluginSession> consumer, long delay, long period) {
        return schedule(async, consumer, delay, period, TimeUnit.MILLISECONDS);
    }

    void shutdown();
}
