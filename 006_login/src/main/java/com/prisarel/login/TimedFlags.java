package com.prisarel.login;

class TimedFlags {
    final long timeout;
    final boolean hidden;
    final boolean enabled;

    TimedFlags(long timeout, boolean enabled, boolean hidden) {
        this.timeout = timeout;
        this.enabled = enabled;
        this.hidden = hidden;
    }
}
