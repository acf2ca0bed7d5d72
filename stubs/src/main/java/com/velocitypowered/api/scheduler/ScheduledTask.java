// Stand-in for the Velocity proxy API (not served by any registry reached here): called members only.
package com.velocitypowered.api.scheduler;

/** A task the scheduler holds. */
public interface ScheduledTask {

    void cancel();
}
