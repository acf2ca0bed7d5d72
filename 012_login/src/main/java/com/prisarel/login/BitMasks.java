/*
 * Publishes ten int constants, each copied once during class initialisation from the private field
 * with the matching letter; because they are set from non-final fields, they are not compile-time
 * constants and are read from this class at run time.
 */
package com.prisarel.login;

public final class BitMasks {

    private static int flagA = 8;
    private static int flagB = 0;
    private static int flagC = 23;
    private static int flagD = 0;
    private static int flagE = 9;
    private static int flagF = 1;
    private static int flagG = 1;
    private static int flagH = 11;
    private static int flagI = 15;
    private static int flagJ = 2;

    public final static int FLAG_A = flagA;
    public final static int FLAG_B = flagB;
    public final static int FLAG_C = flagC;
    public final static int FLAG_D = flagD;
    public final static int FLAG_E = flagE;
    public final static int FLAG_F = flagF;
    public final static int FLAG_G = flagG;
    public final static int FLAG_H = flagH;
    public final static int FLAG_I = flagI;
    public final static int FLAG_J = flagJ;

}
