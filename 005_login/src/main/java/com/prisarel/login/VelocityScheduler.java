package com.prisarel.login;

import com.prisarel.login.loader.platform.VelocityLoader;

import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

import lombok.Generated;

public class VelocityScheduler implements TaskScheduler {

    private final VelocityLoader loader;
    private final TaskExecutor registry = new TaskExecutor();

    @Override
    public TaskExecutor getExecutor() {
        return registry;
    }

    @Override
    public void shutdown() {
        getTasks().forEach(LoginSession2::open);
    }

    @Override
    public LoaderTask runAsync(Runnable as) {
        return new LoaderTask(registry, as).schedule2(loader);
    }

    @Override
    public LoaderTask runAsync(Consumer<LoginSession2> as) {
        return new LoaderTask(registry, as).schedule2(loader);
    }

    @Override
    public LoaderTask runLater(Runnable as, long delay, TimeUnit unit) {
        return new LoaderTask(registry, as).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public LoaderTask runLater(Consumer<LoginSession2> as, long delay, TimeUnit unit) {
        return new LoaderTask(registry, as).scheduleDelayed(loader, delay, unit);
    }

    @Override
    public LoaderTask runTimer(Runnable as, long period, long delay, TimeUnit unit) {
        return new LoaderTask(registry, as).scheduleRepeating(loader, period, delay, unit);
    }

    @Override
    public LoaderTask runTimer(Consumer<LoginSession2> as, long period, long delay, TimeUnit unit) {
        return new LoaderTask(registry, as).scheduleRepeating(loader, period, delay, unit);
    }

    @Generated
    public VelocityScheduler(VelocityLoader loader) {
        this.loader = loader;
    }
}
