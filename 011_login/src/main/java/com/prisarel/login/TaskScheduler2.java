package com.prisarel.login;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;

public interface TaskScheduler2 {
    PacketConfig submit(final Consumer<PacketConfig> consumer);
    
    PacketConfig submitConsumer(final Runnable runnable);
    
    PacketConfig scheduleDelayed(final Runnable command, final long delay, final TimeUnit unit);
    
    PacketConfig scheduleConsumerDelayed(final Consumer<PacketConfig> task, final long delay, final TimeUnit unit);
    
    PacketConfig scheduleAtFixedRate(final Runnable command, final long delay, final long interval, final TimeUnit unit);
    
    PacketConfig scheduleConsumerAtFixedRate(final Consumer<PacketConfig> task, final long delay, final long interval, final TimeUnit unit);
    
    void shutdown();
    
    TaskLifecycle getExecutor();
    
    default PacketConfig scheduleAtFixedRateMillis(final Runnable command, final long delay, final long interval) {
        return this.scheduleAtFixedRate(command, delay, interval, TimeUnit.MILLISECONDS);
    }
    
    default PacketConfig scheduleConsumerAtFixedRateMillis(final Consumer<PacketConfig> task, final long delay, final long interval) {
        return this.scheduleConsumerAtFixedRate(task, delay, interval, TimeUnit.MILLISECONDS);
    }
    
    default PacketConfig scheduleMillis(final Runnable command, final long delay) {
        return this.scheduleDelayed(command, delay, TimeUnit.MILLISECONDS);
    }
    
    default PacketConfig scheduleConsumerMillis(final Consumer<PacketConfig> task, final long delay) {
        return this.scheduleConsumerDelayed(task, delay, TimeUnit.MILLISECONDS);
    }
    
    default Collection<PacketConfig> getTasks() {
        return this.getExecutor().snapshot();
    }
    
    default boolean awaitTermination(final int timeout, final TimeUnit unit) throws InterruptedException {
        return this.getExecutor().await(timeout, unit);
    }
}
