package com.prisarel.login;

import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;

public class LockableEventListener extends BaseEventListener {

    public void lockableNewAction(LockableNewActionEvent<?> event) {
    }

    public void lockableEvent(LockableEvent event, byte first, byte second) {
    }
}
