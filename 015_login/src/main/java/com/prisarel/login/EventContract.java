/*
 * Interface that extends BaseListener without adding any methods of its own.
 */
package com.prisarel.login;

public interface EventContract extends BaseListener {
}
