/*
 * Declares an interface that adds no members to BaseListener.
 */
package com.prisarel.login;

public interface SubTaskSource
    extends BaseListener {
}
