/*
 * Empty class with no fields or methods, holding no state at all.
 */
package com.prisarel.login;

public class PlaceholderHolder {}
