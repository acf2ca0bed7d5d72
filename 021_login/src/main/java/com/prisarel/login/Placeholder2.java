/*
 * Empty package-private class with no fields, methods or behavior.
 */
package com.prisarel.login;

class Placeholder2 {
}
