/*
 * Marker interface that adds no members to the CommandSender3 type.
 */
package com.prisarel.login;

public interface CommandMarker
extends CommandSender3 {
}
