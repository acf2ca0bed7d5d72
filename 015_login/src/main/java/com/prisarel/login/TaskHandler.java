/*
 * Interface extending BaseListener without adding any methods of its own.
 */
package com.prisarel.login;

public interface TaskHandler extends BaseListener {

}
