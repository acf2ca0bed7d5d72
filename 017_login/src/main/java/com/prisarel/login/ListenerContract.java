/*
 * Marker interface that adds nothing beyond the command-sender contract it extends.
 */
package com.prisarel.login;

public interface ListenerContract
        extends CommandSender3 {

}
