/*
 * Marker interface: a ConnectionSource is a ValueAccessor and adds no members.
 */
package com.prisarel.login;

public interface ConnectionSource extends ValueAccessor {
}
