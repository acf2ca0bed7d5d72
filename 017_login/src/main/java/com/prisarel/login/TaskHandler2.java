/*
 * Marker type that adds no members to CommandSender3.
 */
package com.prisarel.login;

public interface TaskHandler2 extends CommandSender3 {

}
