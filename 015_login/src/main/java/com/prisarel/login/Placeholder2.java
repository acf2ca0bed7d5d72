/*
 * Empty package-private class with no fields, methods or declared supertype.
 */
package com.prisarel.login;

class Placeholder2 { }
