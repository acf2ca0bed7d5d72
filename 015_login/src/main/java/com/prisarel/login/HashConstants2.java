/*
 * Class-load setup that fills SwapHandListener's table and derives its mask.
 */
package com.prisarel.login;

public class HashConstants2 implements EventRegistrar6 {

    private static int constants[];
    
    private static int mask;

    static {
        SwapHandListener.initCipherTable();
        // Reads the table, so initCipherTable must run first; rotates entry 0 right by entry 1,
        // then ANDs with entry 2.
        SwapHandListener.mask = ((SwapHandListener.cipherTable[0] >>> SwapHandListener.cipherTable[1]) | (SwapHandListener.cipherTable[0] << -SwapHandListener.cipherTable[1])) & SwapHandListener.cipherTable[2];
    }

}
