package com.prisarel.login.api.events;

import org.bukkit.event.Event;

/**
 * An API event that other plugins may lock before its action goes on; the plugin fires it through
 * {@code nLoginInternal.lockableNewAction}. No part of the first commit declares it; written from
 * that caller, which only hands it on.
 */
public abstract class LockableNewActionEvent<T> extends Event {
}
