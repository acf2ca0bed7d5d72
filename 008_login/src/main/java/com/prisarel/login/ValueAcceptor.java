/*
 * Callback that receives one BitMaskConstants2 value.
 */
package com.prisarel.login;

public interface ValueAcceptor {

    void accept(BitMaskConstants2 position);
}
