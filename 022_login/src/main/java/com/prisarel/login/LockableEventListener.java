/*
 * Gives empty bodies to two lockable-event callbacks, so events delivered here are accepted and
 * ignored.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;

public class LockableEventListener extends AbstractLockableListener {

    public void lockableNewAction(LockableNewActionEvent<?> event) {}

    public void lockableEvent(LockableEvent event, byte teleportId, byte vehicleTpId) {}
}
