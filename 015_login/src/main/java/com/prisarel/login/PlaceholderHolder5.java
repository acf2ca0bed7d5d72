/*
 * Declares no members and has no behaviour of its own.
 */
package com.prisarel.login;

class PlaceholderHolder5 {
}
