/*
 * Package-private marker interface that declares no methods.
 */
package com.prisarel.login;

interface EmptyFunction {
}
