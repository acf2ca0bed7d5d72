// Stand-in for the Bukkit server API (not served by any registry reached here): called members only.
package org.bukkit.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/** Marks a listener's method that handles an event. */
@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface EventHandler {
    /** When among the event's handlers this one runs. */
    EventPriority priority() default EventPriority.NORMAL;

    /** Whether a cancelled event skips this handler. */
    boolean ignoreCancelled() default false;
}
