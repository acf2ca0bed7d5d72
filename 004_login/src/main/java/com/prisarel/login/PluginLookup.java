package com.prisarel.login;

import javax.annotation.Nullable;

public interface PluginLookup {

    /**
     * Returns the {@link NpcChecker}, or {@code null} when none is available.
     */
    @Nullable NpcChecker getNpcChecker();
}
