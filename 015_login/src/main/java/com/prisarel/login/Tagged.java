/*
 * Marker interface with no members, usable only as a type tag.
 */
package com.prisarel.login;

public interface Tagged {}
