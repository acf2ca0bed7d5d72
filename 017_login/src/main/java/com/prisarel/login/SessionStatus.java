/*
 * Contract reporting an active flag and an integer priority.
 */
package com.prisarel.login;

public interface SessionStatus extends PluginBase {
    boolean isActive();

    int getPriority();
}
