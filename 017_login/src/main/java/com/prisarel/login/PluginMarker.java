/*
 * Interface with no methods; implementing it only tags a type.
 */
package com.prisarel.login;

public interface PluginMarker {
}
