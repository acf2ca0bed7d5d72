/*
 * Interface extending Nameable that declares no members of its own.
 */
package com.prisarel.login;

public interface LoggableTarget extends Nameable {

}
