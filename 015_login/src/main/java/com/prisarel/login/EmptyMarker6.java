/*
 * Package-private class with no fields or methods, so it carries no state or behavior of its own.
 */
package com.prisarel.login;

class EmptyMarker6 {
}
