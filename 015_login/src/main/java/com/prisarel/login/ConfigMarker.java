/*
 * Empty marker interface; implementing it adds no methods or behavior.
 */
package com.prisarel.login;

public interface ConfigMarker {
}
