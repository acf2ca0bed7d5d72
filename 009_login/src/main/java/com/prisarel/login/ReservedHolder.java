/*
 * Empty class with no fields, methods or behaviour.
 */
package com.prisarel.login;

class ReservedHolder {
}
