/*
 * Subtype of BaseListener that declares no members of its own.
 */
package com.prisarel.login;

public interface LoginAgent extends BaseListener {
}
