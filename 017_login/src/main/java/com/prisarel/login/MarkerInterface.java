/*
 * An empty interface that declares no members, so it adds no methods to any type that implements
 * it.
 */
package com.prisarel.login;

public interface MarkerInterface {
}
