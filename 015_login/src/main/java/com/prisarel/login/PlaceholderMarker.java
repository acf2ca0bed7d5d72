/*
 * Empty package-private class with no fields or methods.
 */
package com.prisarel.login;

class PlaceholderMarker {}
