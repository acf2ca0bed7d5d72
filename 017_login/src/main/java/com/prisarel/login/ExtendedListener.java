/*
 * Adds no members of its own; it only extends CommandSender3.
 */
package com.prisarel.login;

public interface ExtendedListener extends CommandSender3 {}
