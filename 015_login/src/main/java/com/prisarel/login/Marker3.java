package com.prisarel.login;

/**
 * Empty public class that declares no fields or methods.
 */
public class Marker3 {
}
