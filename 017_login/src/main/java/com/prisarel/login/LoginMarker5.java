/*
 * Package-private class with no fields or methods; it exists only as a type.
 */
package com.prisarel.login;

class LoginMarker5 {
}
