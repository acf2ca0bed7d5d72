/*
 * Keeps one private static long, seed, which defaults to 0.
 */
package com.prisarel.login;

public class SeedHolder {

  private static long seed;
}
