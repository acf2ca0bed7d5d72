/*
 * Public interface that extends BaseListener and declares no members of its own.
 */
package com.prisarel.login;

public interface ExtendedScheduler extends BaseListener {
}
