package com.prisarel.login;

/**
 * Empty class with no fields, methods or supertype beyond Object.
 */
public class Placeholder11 {
}
