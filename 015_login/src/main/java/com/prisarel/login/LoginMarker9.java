/*
 * Class with no fields or methods.
 */
package com.prisarel.login;

class LoginMarker9 {
}
