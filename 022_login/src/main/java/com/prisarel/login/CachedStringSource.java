/*
 * Marker interface that adds no members to ArgumentAccessor.
 */
package com.prisarel.login;

public interface CachedStringSource extends ArgumentAccessor {}
