/*
 * Checks that VelocityTaskScheduler builds a repeating task on the scheduler of the loader's
 * ProxyServer, with the loader as owner and the delay and period it was given. The handler passed
 * to the task body is the very object schedule returns, and calling execute on it cancels the
 * proxy's ScheduledTask.
 */
package com.prisarel.login;

import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.mockito.ArgumentMatchers.any;
import static org.mockito.ArgumentMatchers.same;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.scheduler.ScheduledTask;
import com.velocitypowered.api.scheduler.Scheduler;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.jupiter.api.Test;
import org.mockito.ArgumentCaptor;

/** The Velocity scheduler: tasks go to the proxy's scheduler, owned by the loader, and can cancel themselves. */
class VelocityTaskSchedulerTest {

    @Test
    void repeatingTaskIsHandedToTheProxyAndCancelsItself() {
        VelocityLoader loader = mock(VelocityLoader.class);
        ProxyServer proxy = mock(ProxyServer.class);
        Scheduler scheduler = mock(Scheduler.class);
        Scheduler.TaskBuilder builder = mock(Scheduler.TaskBuilder.class);
        ScheduledTask scheduled = mock(ScheduledTask.class);
        when(loader.getServer()).thenReturn(proxy);
        when(proxy.getScheduler()).thenReturn(scheduler);
        // The builder is stubbed only for delay 5 and repeat 10 seconds; other values would get
        // null from the mock, and the chain would fail before schedule.
        when(scheduler.buildTask(any(), any(Runnable.class))).thenReturn(builder);
        when(builder.delay(5, TimeUnit.SECONDS)).thenReturn(builder);
        when(builder.repeat(10, TimeUnit.SECONDS)).thenReturn(builder);
        when(builder.schedule()).thenReturn(scheduled);

        AtomicReference<AsyncTaskHandler> seen = new AtomicReference<>();
        AsyncTaskHandler task = new VelocityTaskScheduler(loader).schedule(true, handler -> {
            seen.set(handler);
            handler.execute();
        }, 5, 10, TimeUnit.SECONDS);

        ArgumentCaptor<Runnable> body = ArgumentCaptor.forClass(Runnable.class);
        // same(loader) checks that the task is registered under the loader as its owner.
        verify(scheduler).buildTask(same(loader), body.capture());
        // Running the captured Runnable plays the proxy's first firing: the body records its
        // handler and calls execute.
        body.getValue().run();
        assertSame(task, seen.get());
        verify(scheduled).cancel();
        // After execute has cancelled the proxy task, the handler still reports itself active.
        assertTrue(task.isActive());
    }
}
