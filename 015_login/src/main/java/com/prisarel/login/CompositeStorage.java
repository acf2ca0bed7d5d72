/*
 * Interface extending BaseListener without declaring any methods of its own.
 */
package com.prisarel.login;

public interface CompositeStorage extends BaseListener {
}
