/*
 * Session rule that checks a scheduler to allow access; enabled unless overridden.
 */
package com.prisarel.login;

public interface AccessRule extends Session {

    boolean allows(ConditionalScheduler scheduler);

    default boolean isEnabled() {
        return true;
    }

    boolean isActive();

}
