package com.prisarel.login;

public class BitMask implements EventRegistrar6 {

    private static int[] maskParams;
    private static int mask;

    static {
        initParams();
        // Rotates the first parameter right by the second and masks it with the third.
        mask = (maskParams[0] >>> maskParams[1] | maskParams[0] << -maskParams[1])
                & maskParams[2];
    }

    private static void initParams() {
        maskParams = new int[] {
                StringDecoder7.decode("", (byte) 102, 68).length(),
                0x35 ^ 0x55,
                -StringDecoder7.C("", (byte) 102, 67).length()
        };
    }
}
