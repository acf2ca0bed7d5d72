/*
 * Implements PacketSender3 and holds a package-visible PlayerAccount2 reference named delegate.
 */
package com.prisarel.login;

class KeyTableHolder2 implements PacketSender3 {

    PlayerAccount2 delegate;
}
