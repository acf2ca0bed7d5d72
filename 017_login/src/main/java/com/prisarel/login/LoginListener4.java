/*
 * Interface adding nothing to CommandSender2; implementers are simply CommandSender2 types.
 */
package com.prisarel.login;

public interface LoginListener4 extends CommandSender2 {}
