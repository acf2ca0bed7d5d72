/*
 * Handles lockable new-action events and lockable events with phase and flags by ignoring them,
 * since both handlers are empty.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;

public class LockableEventListener2 extends ListenerBase {

    @Override
    public void lockableNewAction(LockableNewActionEvent<?> event) {}

    public void lockableEvent(LockableEvent event, byte phase, byte flags) {}
}
