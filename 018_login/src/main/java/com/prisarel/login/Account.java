/*
 * Models one player's login account and answers its status checks. It holds the account's data:
 * name, several UUIDs, a stored password value and timestamps. isPremium and isAuthorized return
 * answers taken from static flag and mask fields, picked by the account's identifiers and by
 * plugin settings. storePassword, resetSession, invalidate and isPending write, evict or read
 * entries in the shared authEventLogger cache, with keys computed by decode call sites. Each
 * decode site links its call site through the one bootstrap handle on first use and keeps the
 * result or the linkage error in an atomic cell, so later calls reuse it. initTables builds a DES
 * cipher from a key derived from a long and fills valueNames.
 */
package com.prisarel.login;
import java.util.UUID;
import java.nio.charset.StandardCharsets;
import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;

/**
 * Instance state is guarded by synchronizing on the Account object itself: every public or package
 * mutator and status query is a synchronized instance method. The static flag, mask and seed
 * fields are shared by all accounts, so one change alters the answers for every instance at once.
 */
public class Account {
    private static int northAlphaMask;
    private static int northBravoMask;
    private static long northAlphaSeed;
    final LoginState details;
    private static int northDeltaMask;
    private static long northBravoSeed;
    private static long northDeltaSeed;
    private static int northEchoMask;
    private static long northEchoSeed;
    private static long northGammaSeed;
    private static long northKappaSeed;
    /**
     * Java masks int shift distances to their low five bits, so 208 and -208 both act as 16. 65536
     * >>> 16 is 1, and 65536 << 16 overflows past bit 31 to 0. That gives 1 | 0 = 1, and & ~0
     * keeps every bit, so bitMask starts as 1.
     */
    private static int bitMask = (65536 >>> 208 | 65536 << -208) & ~0;
    private static int northGammaMask;
    private static long northLambdaSeed;
    private static long northOmegaSeed;
    private static int northKappaMask;
    private static long northSigmaSeed;
    private static int northLambdaMask;
    private static int northOmegaMask;
    private static int northSigmaMask;
    private static long northThetaSeed;
    /**
     * This field has no access modifier, so any class in com.prisarel.login can read or replace it
     * directly. Like the other UUID fields, it starts as null until it is set.
     */
    UUID playerUuid;
    private static int northThetaMask;
    private static long northZetaSeed;
    private static int northZetaMask;
    private static long northIotaSeed;
    private static int northIotaMask;
    private static int southAlphaMask;
    private static int southBravoMask;
    private static long southAlphaSeed;
    private static int southDeltaMask;
    private static long southBravoSeed;
    private static int southEchoMask;
    private static int southGammaMask;
    private static int southKappaMask;
    /**
     * Shared per-account cache: storePassword writes an entry, resetSession and invalidate evict
     * entries, and isPending reads one with a default. Being final, the reference never changes
     * after construction, though its contents do; every access in the shown methods happens under
     * the account lock.
     */
    final TimedCache authEventLogger;
    private static int southLambdaMask;
    private static int southOmegaMask;
    private static long southDeltaSeed;
    private static int southSigmaMask;
    private static int southThetaMask;
    private static long southEchoSeed;
    private static long southGammaSeed;
    private static long southKappaSeed;
    private static long southLambdaSeed;
    private static int southZetaMask;
    private static int southIotaMask;
    private static long southOmegaSeed;
    private static long southSigmaSeed;
    private static int eastAlphaMask;
    private static int eastBravoMask;
    private static int eastDeltaMask;
    private static long southThetaSeed;
    private static long southZetaSeed;
    private static int eastEchoMask;
    private static long southIotaSeed;
    private static int eastGammaMask;
    private static long eastAlphaSeed;
    private static int eastKappaMask;
    private static long eastBravoSeed;
    private static long eastDeltaSeed;
    private static int eastLambdaMask;
    private static int eastOmegaMask;
    private static long eastEchoSeed;
    private static long eastGammaSeed;
    /**
     * When this is non-null, isPremium answers from premiumFlag straight away and never looks at
     * playerUuid or the plugin API.
     */
    UUID bedrockId;
    private static long eastKappaSeed;
    private static int eastSigmaMask;
    private static int eastThetaMask;
    private static int eastZetaMask;
    private static long eastLambdaSeed;
    private static int eastIotaMask;
    private static int westAlphaMask;
    private static long eastOmegaSeed;
    private static int westBravoMask;
    /**
     * A long, so an account made by forToken reads 0 here until a value is assigned.
     */
    long lastLogin;
    private static int westDeltaMask;
    private static int westEchoMask;
    private static long eastSigmaSeed;
    private static int westGammaMask;
    private static int westKappaMask;
    private static long eastThetaSeed;
    private static long eastZetaSeed;
    private static long eastIotaSeed;
    private static long westAlphaSeed;
    private static int westLambdaMask;
    private static long westBravoSeed;
    private static long westDeltaSeed;
    private static long westEchoSeed;
    private static int westOmegaMask;
    private static int westSigmaMask;
    private static int westThetaMask;
    private static long westGammaSeed;
    private static int westZetaMask;
    private static long westKappaSeed;
    private static int westIotaMask;
    private static long westLambdaSeed;
    private static int upperAlphaMask;
    private static long westOmegaSeed;
    private static int upperBravoMask;
    private static long westSigmaSeed;
    private static int upperDeltaMask;
    private static int upperEchoMask;
    private static long westThetaSeed;
    private static int upperGammaMask;
    private static int upperKappaMask;
    private static long westZetaSeed;
    private static int upperLambdaMask;
    private static long westIotaSeed;
    private static long upperAlphaSeed;
    private static long upperBravoSeed;
    private static long upperDeltaSeed;
    private static long upperEchoSeed;
    private static long upperGammaSeed;
    private static int upperOmegaMask;
    private static long upperKappaSeed;
    private static long upperLambdaSeed;
    /**
     * Same default as lastLogin: 0 on a fresh account, with no null state to tell "never seen"
     * apart from time zero.
     */
    long lastSeen;
    private static long upperOmegaSeed;
    private static long upperSigmaSeed;
    private static int upperSigmaMask;
    private static long upperThetaSeed;
    /**
     * forToken copies its token argument here unchanged; a null token gives a null name.
     */
    String name;
    private static long upperZetaSeed;
    private static int upperThetaMask;
    private static int upperZetaMask;
    private static long upperIotaSeed;
    private static int upperIotaMask;
    private static int lowerAlphaMask;
    private static long lowerAlphaSeed;
    private static int lowerBravoMask;
    private static int lowerDeltaMask;
    private static long lowerBravoSeed;
    private static int lowerEchoMask;
    private static int lowerGammaMask;
    private static int lowerKappaMask;
    private static int lowerLambdaMask;
    private static int lowerOmegaMask;
    private static long lowerDeltaSeed;
    private static int lowerSigmaMask;
    private static int lowerThetaMask;
    private static long lowerEchoSeed;
    private static long lowerGammaSeed;
    UUID linkedUuid;
    private static long lowerKappaSeed;
    String passwordHash;
    private static long lowerLambdaSeed;
    private static int lowerZetaMask;
    private static long lowerOmegaSeed;
    private static int lowerIotaMask;
    private static long lowerSigmaSeed;
    private static long lowerThetaSeed;
    private static int innerAlphaMask;
    private static long lowerZetaSeed;
    private static int innerBravoMask;
    private static int innerDeltaMask;
    private static int innerEchoMask;
    private static int innerGammaMask;
    private static int innerKappaMask;
    private static int innerLambdaMask;
    private static int innerOmegaMask;
    private static int innerSigmaMask;
    private static long lowerIotaSeed;
    private static int innerThetaMask;
    private static long innerAlphaSeed;
    private static int innerZetaMask;
    private static long innerBravoSeed;
    private static long innerDeltaSeed;
    private static int innerIotaMask;
    private static long innerEchoSeed;
    private static int outerAlphaMask;
    private static int outerBravoMask;
    private static long innerGammaSeed;
    private static long innerKappaSeed;
    private static long innerLambdaSeed;
    private static long innerOmegaSeed;
    private static int outerDeltaMask;
    private static long innerSigmaSeed;
    private static int outerEchoMask;
    /**
     * Static and shared by every account; the shown code only declares it.
     */
    private static String[] keyNames;
    private static long innerThetaSeed;
    private static long innerZetaSeed;
    private static int outerGammaMask;
    private static long innerIotaSeed;
    private static long outerAlphaSeed;
    private static int outerKappaMask;
    private static long outerBravoSeed;
    private static int outerLambdaMask;
    private static int outerOmegaMask;
    private static int outerSigmaMask;
    private static long outerDeltaSeed;
    private static long outerEchoSeed;
    private static int outerThetaMask;
    private static long outerGammaSeed;
    private static long outerKappaSeed;
    private static long outerLambdaSeed;
    private static int outerZetaMask;
    private static long outerOmegaSeed;
    private static long outerSigmaSeed;
    private static int outerIotaMask;
    private static int frontAlphaMask;
    private static long outerThetaSeed;
    private static long outerZetaSeed;
    private static int frontBravoMask;
    private static int frontDeltaMask;
    private static int frontEchoMask;
    private static int frontGammaMask;
    private static int frontKappaMask;
    private static long outerIotaSeed;
    private static long frontAlphaSeed;
    private static long frontBravoSeed;
    private static long frontDeltaSeed;
    private static long frontEchoSeed;
    private static int frontLambdaMask;
    private static long frontGammaSeed;
    private static long frontKappaSeed;
    private static long frontLambdaSeed;
    private static int frontOmegaMask;
    private static int frontSigmaMask;
    private static int frontThetaMask;
    private static long frontOmegaSeed;
    private static int frontZetaMask;
    private static int frontIotaMask;
    private static long frontSigmaSeed;
    private static int rearAlphaMask;
    private static int rearBravoMask;
    private static long frontThetaSeed;
    private static int rearDeltaMask;
    private static int rearEchoMask;
    private static long frontZetaSeed;
    private static long frontIotaSeed;
    private static int rearGammaMask;
    private static int rearKappaMask;
    private static int rearLambdaMask;
    /**
     * Reversing the bits of 0 still gives 0, so bitSpan starts at 0.
     */
    private static int bitSpan = Integer.reverse(0);
    private static int rearOmegaMask;
    /**
     * Boxed, unlike lastLogin and lastSeen, so it can be null; any code that unboxes it to a long
     * while null throws NullPointerException.
     */
    Long createdAt;
    private static long rearAlphaSeed;
    private static int rearSigmaMask;
    private static long rearBravoSeed;
    private static int rearThetaMask;
    private static long rearDeltaSeed;
    private static long rearEchoSeed;
    private static int rearZetaMask;
    private static long rearGammaSeed;
    private static int rearIotaMask;
    private static long rearKappaSeed;
    private static int leftAlphaMask;
    private static int leftBravoMask;
    private static int leftDeltaMask;
    private static int leftEchoMask;
    private static int leftGammaMask;
    private static long rearLambdaSeed;
    private static long rearOmegaSeed;
    private static long rearSigmaSeed;
    private static int leftKappaMask;
    private static int leftLambdaMask;
    private static int leftOmegaMask;
    private static long rearThetaSeed;
    private static int leftSigmaMask;
    private static int leftThetaMask;
    /**
     * A separate public lock object. The synchronized methods of this class lock the Account
     * instance, not this object, so holding monitor does not keep them out and holding the account
     * lock does not block code that synchronizes on monitor.
     */
    public final Object monitor = new Object();
    private static int leftZetaMask;
    private static int leftIotaMask;
    /**
     * initTables stores into indices 0 through 94, so this array must exist with at least 95 slots
     * before initTables runs, or the first store throws and the catch block passes the error on.
     */
    private static String[] valueNames;
    private static int rightAlphaMask;
    private static int rightBravoMask;
    private static long rearZetaSeed;
    private static long rearIotaSeed;
    private static long leftAlphaSeed;
    private static int rightDeltaMask;
    private static long leftBravoSeed;
    private static long leftDeltaSeed;
    private static int rightEchoMask;
    private static int rightGammaMask;
    private static int rightKappaMask;
    private static long leftEchoSeed;
    private static int rightLambdaMask;
    private static int rightOmegaMask;
    private static long leftGammaSeed;
    private static long leftKappaSeed;
    private static long leftLambdaSeed;
    private static int rightSigmaMask;
    private static long leftOmegaSeed;
    private static long leftSigmaSeed;
    private static int rightThetaMask;
    private static int rightZetaMask;
    private static long leftThetaSeed;
    private static long leftZetaSeed;
    private static int rightIotaMask;
    private static long leftIotaSeed;
    private static long rightAlphaSeed;
    private static long rightBravoSeed;
    private static long rightDeltaSeed;
    private static long rightEchoSeed;
    private static long rightGammaSeed;
    private static long rightKappaSeed;
    private static int earlyAlphaMask;
    private static int earlyBravoMask;
    private static long rightLambdaSeed;
    private static int earlyDeltaMask;
    private static long rightOmegaSeed;
    private static int earlyEchoMask;
    String bedrockName;
    private static int earlyGammaMask;
    private static int earlyKappaMask;
    private static long rightSigmaSeed;
    private static long rightThetaSeed;
    private static int earlyLambdaMask;
    private static long rightZetaSeed;
    private static long rightIotaSeed;
    private static long earlyAlphaSeed;
    private static long earlyBravoSeed;
    private static int earlyOmegaMask;
    private static int earlySigmaMask;
    private static long earlyDeltaSeed;
    private static long earlyEchoSeed;
    private static int earlyThetaMask;
    private static int earlyZetaMask;
    private static int earlyIotaMask;
    private static int lateAlphaMask;
    private static int lateBravoMask;
    private static int lateDeltaMask;



    /**
     * Integer.reverse(0) is 0, so tableFlags starts with no bits set.
     */
    private static int tableFlags = Integer.reverse(0);
    private static int verifiedFlagB;
    /**
     * Assigned at the top of initTables and then XORed with a fixed mask to form the cipher key;
     * keeping the stored form apart from the working key means the field never holds the key bytes
     * themselves.
     */
    private static long encodedKey;
    private static long counter;
    private static int pending;


    // Derives a DES key from the encoded constant, sets up the cipher and fills the value table.
    private static void initTables() {
        // One try covers cipher lookup, key building, init and the table fill, so a checked
        // exception from any of them ends up in the single catch below and is rethrown without a
        // wrapper.
        try {
            encodedKey = 284973775957737004L;
            // The working key is the XOR of the stored value and a constant; XOR can be undone, so
            // applying the same mask again to key gives back encodedKey.
            long key = encodedKey ^ 0x156dcbd595944166L;
            // The transformation and key-factory names are decoded from byte arrays as UTF-8; a
            // name the installed providers don't recognise makes getInstance throw
            // NoSuchAlgorithmException, which reaches the catch block.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // DES keys are eight bytes, one per byte of the 64-bit key, taken from the most
            // significant byte down.
            byte[] keyBytes = new byte[8];
            // Byte 0 is the top byte: an unsigned shift right by 56 leaves bits 63 to 56 in the
            // low byte, and the cast keeps that byte.
            keyBytes[0] = (byte) (key >>> 56);
            for (int k = 1; k < 8; k++) {
                // Shifting left by k * 8 drops the k bytes above, then >>> 56 brings the next byte
                // down. For example, key 0x0102030405060708 gives bytes 01, 02, 03 up to 08 in
                // order; with k = 3 the shift left by 24 puts 04 on top.
                keyBytes[k] = (byte) (key << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight bytes to match the DES block size;
            // DESKeySpec reads the first eight bytes of keyBytes, and the key factory turns them
            // into the SecretKey that init needs.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count fixes how many passes the loop makes; at 1, the loop runs once with j equal to
            // 0, so the case 0 block below does the filling.
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    // Fills valueNames[0] through valueNames[94] in order, each entry taken from
                    // one StringDecoder7 method called with the same byte argument.
                    case 0: {
                        valueNames[0] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[1] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[2] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[3] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[4] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[5] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[6] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[7] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[8] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[9] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[10] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[11] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[12] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[13] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[14] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[15] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[16] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[17] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[18] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[19] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[20] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[21] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[22] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[23] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[24] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[25] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[26] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[27] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[28] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[29] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[30] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[31] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[32] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[33] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[34] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[35] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[36] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[37] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[38] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[39] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[40] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[41] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[42] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[43] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[44] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[45] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[46] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[47] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[48] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[49] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[50] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[51] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[52] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[53] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[54] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[55] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[56] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[57] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[58] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[59] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[60] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[61] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[62] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[63] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[64] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[65] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[66] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[67] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[68] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[69] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[70] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[71] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[72] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[73] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[74] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[75] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[76] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[77] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[78] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[79] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[80] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[81] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[82] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[83] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[84] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[85] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[86] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[87] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[88] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[89] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[90] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[91] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[92] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[93] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[94] = StringDecoder7.B("", (byte) 104, 66);
                        // The break ends this case so control does not fall through into the next
                        // block, which would overwrite the same indexes.
                        break;
                    }
                    case 1: {
                        valueNames[0] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[1] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[2] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[3] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[4] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[5] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[6] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[7] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[8] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[9] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[10] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[11] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[12] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[13] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[14] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[15] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[16] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[17] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[18] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[19] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[20] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[21] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[22] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[23] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[24] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[25] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[26] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[27] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[28] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[29] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[30] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[31] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[32] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[33] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[34] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[35] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[36] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[37] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[38] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[39] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[40] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[41] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[42] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[43] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[44] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[45] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[46] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[47] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[48] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[49] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[50] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[51] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[52] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[53] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[54] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[55] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[56] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[57] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[58] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[59] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[60] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[61] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[62] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[63] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[64] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[65] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[66] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[67] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[68] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[69] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[70] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[71] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[72] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[73] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[74] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[75] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[76] = StringDecoder7.D("", (byte) 104, 68);
                        valueNames[77] = StringDecoder7.E("", (byte) 104, 69);
                        valueNames[78] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[79] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[80] = StringDecoder7.F("", (byte) 104, 70);
                        valueNames[81] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[82] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[83] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[84] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[85] = StringDecoder7.B("", (byte) 104, 66);
                        valueNames[86] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[87] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[88] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[89] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[90] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[91] = StringDecoder7.C("", (byte) 104, 67);
                        valueNames[92] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[93] = StringDecoder7.A("", (byte) 104, 65);
                        valueNames[94] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                    case 2: {
                        valueNames[0] = StringDecoder7.F("", (byte) 104, 70);
                        break;
                    }
                    case 4: {
                        valueNames[0] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable throwable) {
            // The generic rethrow lets a checked exception such as InvalidKeyException leave this
            // method, which declares no throws clause, without being wrapped in another exception
            // type.
            throw Account.rethrow(throwable);
        }
    }


  /**
   * Combined with seedA by XOR to form the long argument of the storePassword key lookup; changing
   * either seed changes the key used.
   */
  private static long seedB;
  /**
   * Read as a boolean, where any non-zero value counts as true, and passed as the value that
   * storePassword stores in authEventLogger.
   */
  private static int cachedFlagA;
  /**
   * isAuthorized returns this, tested as non-zero, whenever hasBedrockName() is true, before the
   * login type is checked.
   */
  private static int remoteFlag;
  /**
   * Bit 0 is the answer for CRACKED accounts when cracked login is both enabled and enforced.
   */
  private static int verifiedFlagA;
  private static long seedH;
  /**
   * Int argument for the isPending key lookup, paired with seedG XOR seedH.
   */
  private static int slotB;
  /**
   * Answer for any login type other than PREMIUM or CRACKED; tested with != 0, so any non-zero
   * value, 2 included, counts as true.
   */
  private static int pendingFlag;
  /**
   * Returned by isPremium when there is no bedrockId and playerUuid is null or has non-zero
   * most-significant bits.
   */
  private static int localFlag;
  /**
   * Only bit 0 matters: isPremium uses it when the UUID filter exists and is disabled. A value of
   * 2 therefore reads as false, while 3 reads as true.
   */
  private static int primaryMask;
  /**
   * Int argument for the storePassword key lookup.
   */
  private static int cachedSlotB;
  private static long seedC;
  /**
   * Bit 0 is the isPremium answer when the UUID filter is missing or enabled.
   */
  private static int secondaryMask;
  /**
   * isPremium returns this, as non-zero, for any account with a bedrockId.
   */
  private static int premiumFlag;
  private static long seedE;
  /**
   * Int argument for the resetSession key lookup, paired with seedD XOR seedC.
   */
  private static int slotC;
  /**
   * Bit 0 answers CRACKED accounts when cracked login is not both enabled and enforced.
   */
  private static int verifiedFlagC;
  private static long seedD;
  private static long seedG;
  /**
   * Bit 0 answers PREMIUM accounts when premium login is both enabled and enforced.
   */
  private static int verifiedFlagD;
  private static long seedF;
  private static long seedA;
  /**
   * Read as a boolean, where any non-zero value counts as true, and used as the default that
   * isPending returns when authEventLogger has no entry for its key.
   */
  private static int cachedFlagB;
  /**
   * Int argument for the invalidate key lookup, paired with seedE XOR seedF.
   */
  private static int slotD;
  /**
   * isPremium falls back to this when PluginHost reports no login API.
   */
  private static int legacyFlag;

  /**
   * Builds a bare account whose only set data is the name; the UUID fields and createdAt stay null
   * and the long timestamps stay 0, so isPremium on the result takes the null-playerUuid branch
   * and answers from localFlag unless bedrockId is set later.
   */
  public static Account forToken(String token) {
    // Uses the implicit no-argument constructor, so the final fields get whatever their
    // declarations give them.
    Account account = new Account();
    account.name = token;
    return account;
  }

  /**
   * Replaces playerUuid under the account lock, so a concurrent isPremium sees either the old or
   * the new UUID, never a half-finished update. Passing null is accepted and sends isPremium down
   * its local-flag branch.
   */
  public synchronized void setSecondaryId(UUID uuid) {
    playerUuid = uuid;
  }

  /**
   * Runs under the account lock, so the cache write and the field update happen as one step for
   * other synchronized callers. The cache write comes first: if computing the key or calling set
   * throws, bedrockName keeps its previous value.
   */
  synchronized void storePassword(String password, boolean stacked) {
    // The key is the string from decodeSite91 for cachedSlotB and seedA XOR seedB, and the stored
    // value is cachedFlagA read as a boolean; since these are static, every account writes the
    // same key and value.
    authEventLogger.set(decodeSite91(cachedSlotB, seedA ^ seedB), cachedFlagA != 0);
    // With stacked true the value passes through the current mode's stripAffix before storage;
    // with stacked false it is stored exactly as given, null included.
    bedrockName = stacked ? CacheUpdater.getMode().stripAffix(password) : password;
  }

  /**
   * Evicts one authEventLogger entry whose key comes from decodeSite92 with slotC and seedD XOR
   * seedC; holding the account lock orders it against storePassword and isPending on the same
   * account.
   */
  public synchronized void resetSession() {
    // Evicting an entry that isn't present simply leaves the cache as it was, as far as this
    // method is concerned; no result is checked.
    authEventLogger.evict(decodeSite92(slotC, seedD ^ seedC));
  }

  /**
   * Like resetSession, but the key comes from decodeSite93 with slotD and seedE XOR seedF, so the
   * two methods evict different entries when those inputs differ.
   */
  public synchronized void invalidate() {
    authEventLogger.evict(decodeSite93(slotD, seedE ^ seedF));
  }

  /**
   * Picks an answer in a fixed order: bedrockId, then the shape of playerUuid, then the plugin's
   * login API, then its UUID filter. The first matching rule returns, so a later rule can't
   * override an earlier one. For example, playerUuid = new UUID(0, 42) with no bedrockId has
   * most-significant bits of zero and goes on to the plugin lookup, while new UUID(1, 42) stops at
   * localFlag.
   */
  public synchronized boolean isPremium() {
    // A set bedrockId decides the result alone; playerUuid may be null here without harm, because
    // it is never read on this path.
    if (bedrockId != null) {
      return premiumFlag != 0;
    } else if (playerUuid == null || playerUuid.getMostSignificantBits() != 0) {
      return localFlag != 0;
    }

    // Reached only when playerUuid has most-significant bits equal to zero. The adapter is fetched
    // on each call, so a change in the host's login API shows up on the next check.
    LoginPluginApi adapter = PluginHost.getInstance().getLoginApi();
    // A missing login API gives legacyFlag instead of a NullPointerException on the next call.
    if (adapter == null) {
      return legacyFlag != 0;
    }

    // The ternary below covers three states: filter present and disabled reads primaryMask bit 0;
    // filter present and enabled, or filter null, reads secondaryMask bit 0.
    SessionChecker uuidService = adapter.getUuidFilter();
    // && short-circuits, so isEnabled is called only when the filter is non-null.
    return uuidService != null && !uuidService.isEnabled()
        ? (primaryMask & 1) != 0
        : (secondaryMask & 1) != 0;
  }

  /**
   * A bedrock name short-circuits everything; otherwise the login type selects a pair of flags,
   * and the matching Settings toggles choose one of the pair. If loginType() returns null, the
   * enum switch throws NullPointerException before any case runs.
   */
  public synchronized boolean isAuthorized() {
    // Checked before loginType(), so an account with a bedrock name never reaches the Settings
    // lookups.
    if (hasBedrockName()) {
      return remoteFlag != 0;
    }

    // Settings are read on every call rather than cached, so changing the toggles changes the next
    // answer without rebuilding the account.
    switch (loginType()) {
      // Both PREMIUM_ENABLED and PREMIUM_ENFORCED must be true to use verifiedFlagD; if either is
      // false the answer comes from verifiedFlagB. For example, enabled true and enforced false
      // reads bit 0 of verifiedFlagB.
      case PREMIUM:
        // Only bit 0 of each flag counts: a flag of 2 gives false here, while the same value in
        // pendingFlag, which is tested with != 0, gives true.
        return Settings.PREMIUM_ENABLED.asBoolean() && Settings.PREMIUM_ENFORCED.asBoolean()
            ? (verifiedFlagD & 1) != 0 : (verifiedFlagB & 1) != 0;
      // Mirrors the PREMIUM rule with the cracked toggles: both true uses verifiedFlagA, otherwise
      // verifiedFlagC.
      case CRACKED:
        return Settings.CRACKED_ENABLED.asBoolean() && Settings.CRACKED_ENFORCED.asBoolean()
            ? (verifiedFlagA & 1) != 0 : (verifiedFlagC & 1) != 0;
      // Every other login type value falls here, so adding an enum constant changes nothing until
      // a case is written for it.
      default:
        return pendingFlag != 0;
    }
  }

  /**
   * Looks up the entry under the key from decodeSite94 with slotB and seedG XOR seedH; if
   * authEventLogger has no entry there, cachedFlagB decides the answer.
   */
  public synchronized boolean isPending() {
    return authEventLogger.getOrDefault(decodeSite94(slotB, seedG ^ seedH), cachedFlagB != 0);
  }

  /**
   * The type parameter T is inferred as RuntimeException at call sites, so the compiler accepts
   * throwing any Throwable, checked ones included, with no throws clause. The method never returns
   * normally; its RuntimeException return type only lets callers write throw rethrow(t) so the
   * compiler knows control stops there.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    // The unchecked cast is erased at run time, so the original throwable object is thrown
    // unchanged, with its type and stack trace intact.
    throw (T) thrown;
  }

  // Lazily links the string call site kept in its cell and invokes it.
  private static String decodeSite0(int p0, long p1) {
    // Cell 0 of Linkage.cells belongs to this site; once it holds an entry, every later call skips
    // the linking branch.
    Linkage linked = Linkage.cells.get(0);
    // Two threads can both see null here and both try to link; which result ends up in the cell is
    // decided inside Linkage.keep.
    if (linked == null) {
      try {
        // The bootstrap receives this class's lookup, a name string and siteType(), the (int,
        // long) to String shape that matches the invokeExact call below.
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        // A LinkageError from linking is stored in the cell instead of being thrown here, so later
        // calls read the stored entry rather than linking again.
        linked = Linkage.keep(0, null, error);
      }
    }
    // A stored failure or a failure inside the target is handed on at the catch below, not wrapped
    // here.
    try {
      // invokeExact needs the exact call type: the (String) cast and the int and long arguments
      // make it (int, long) String. Dropping the cast or widening p0 to long would change that
      // type and cause WrongMethodTypeException at run time.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      // Linkage.pass is written as a throw expression so the compiler sees that this path can't
      // fall off the end of a String method.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Resolves the bootstrap method handle once and keeps it in cell 1, the cell between
   * decodeSite0's cell 0 and decodeSite1's cell 2; every decode and invoke site calls this before
   * linking.
   */
  private static MethodHandle bootstrapHandle() {
    // After the first success the cell is non-null and the reflective lookup is skipped on every
    // later call.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        // findStatic looks up a static method named c on Account whose type equals bootstrapType()
        // exactly; a method with the same name but a different signature does not match.
        linked = Linkage.keep(1,
            MethodHandles.lookup()
                .findStatic(Account.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures such as NoSuchMethodException are checked exceptions, so
        // Linkage.failure turns them into a LinkageError before they are stored.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        // A LinkageError raised during the lookup, for example by class loading, is stored as it
        // is.
        linked = Linkage.keep(1, null, error);
      }
    }
    // The cast matches what was stored on success: the MethodHandle from findStatic.
    return (MethodHandle) linked.get();
  }

  /**
   * The (Lookup, String, MethodType) to Object shape is the one invokedynamic bootstrap methods
   * take for their first three arguments; findStatic in bootstrapHandle matches against it.
   */
  private static MethodType bootstrapType() {
    // Parameter order matters: the bootstrap call passes lookup, name and type in exactly this
    // order.
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Describes the decode sites' own signature, (int, long) to String, so a linked target can be
   * checked against what invokeExact expects.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * decodeSite1 keeps its linkage in cell 2, one past its number, because cell 1 is
   * bootstrapHandle's; two sites sharing a cell would both use whichever call site was stored
   * there first.
   */
  private static String decodeSite1(int p0, long p1) {
    // A non-null entry means this site has already been linked, or has already failed, and skips
    // straight to the invocation.
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        // Uses the same name argument as decodeSite0, but the call site it gets is kept apart in
        // its own cell.
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        // Storing the error means a failed link is not retried by later calls.
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      // The int and long arguments pass straight to the target; the result is whatever String the
      // target returns, null included.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 3. Same flow as decodeSite1: link once, keep the call site or the error, then invoke it
   * with the exact (int, long) String type.
   */
  private static String decodeSite2(int p0, long p1) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        // Each site builds a fresh lookup from this class, so the bootstrap sees Account as the
        // caller.
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      // A throwable from the target leaves through Linkage.pass without being wrapped.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 4; linking runs only on the first call that finds the cell empty.
   */
  private static String decodeSite3(int p0, long p1) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      // The cast to String is part of the exact call type here, not a run-time conversion, so it
      // can't be removed.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 5; this is the last of the first run of sites that all pass the same name argument to the
   * bootstrap.
   */
  private static String decodeSite4(int p0, long p1) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      // invokeExact on a mismatched target type throws WrongMethodTypeException, which also goes
      // through Linkage.pass.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 6; from here the name argument changes from site to site, so the bootstrap can tell these
   * sites apart.
   */
  private static String decodeSite5(int p0, long p1) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        // The name differs from decodeSite0–4, while the siteType() shape stays the same.
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 7; a new name argument, with linking, caching and invocation as in the sites above.
   */
  private static String decodeSite6(int p0, long p1) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      // getTarget is read on each call, so a call site whose target is changed later is followed
      // on the next call.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 8; the name argument changes again.
   */
  private static String decodeSite7(int p0, long p1) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 9; the sequence of name arguments continues.
   */
  private static String decodeSite8(int p0, long p1) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 10; the name argument goes back to the one decodeSite0 passed, yet this site's call site
   * stays separate from decodeSite0's because the cell differs.
   */
  private static String decodeSite9(int p0, long p1) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 11; same name argument as decodeSite9, with its own cell.
   */
  private static String decodeSite10(int p0, long p1) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 12; uses the same name argument as decodeSite5.
   */
  private static String decodeSite11(int p0, long p1) {
    Linkage linked = Linkage.cells.get(12);
    if (linked == null) {
      try {
        linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 13; uses the same name argument as decodeSite6.
   */
  private static String decodeSite12(int p0, long p1) {
    Linkage linked = Linkage.cells.get(13);
    if (linked == null) {
      try {
        linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 14; back to the name argument of decodeSite0.
   */
  private static String decodeSite13(int p0, long p1) {
    Linkage linked = Linkage.cells.get(14);
    if (linked == null) {
      try {
        linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 15; the same name argument as the site before it, with its own cell.
   */
  private static String decodeSite14(int p0, long p1) {
    Linkage linked = Linkage.cells.get(15);
    if (linked == null) {
      try {
        linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 16; the cell index always runs one ahead of the number in the method name.
   */
  private static String decodeSite15(int p0, long p1) {
    Linkage linked = Linkage.cells.get(16);
    if (linked == null) {
      try {
        linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 17.
   */
  private static String decodeSite16(int p0, long p1) {
    Linkage linked = Linkage.cells.get(17);
    if (linked == null) {
      try {
        linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 18.
   */
  private static String decodeSite17(int p0, long p1) {
    Linkage linked = Linkage.cells.get(18);
    if (linked == null) {
      try {
        linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 19.
   */
  private static String decodeSite18(int p0, long p1) {
    Linkage linked = Linkage.cells.get(19);
    if (linked == null) {
      try {
        linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 20.
   */
  private static String decodeSite19(int p0, long p1) {
    Linkage linked = Linkage.cells.get(20);
    if (linked == null) {
      try {
        linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 21; passes the name argument also used by decodeSite5 and decodeSite11.
   */
  private static String decodeSite20(int p0, long p1) {
    Linkage linked = Linkage.cells.get(21);
    if (linked == null) {
      try {
        linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 22; passes the name argument also used by decodeSite6 and decodeSite12.
   */
  private static String decodeSite21(int p0, long p1) {
    Linkage linked = Linkage.cells.get(22);
    if (linked == null) {
      try {
        linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 23.
   */
  private static String decodeSite22(int p0, long p1) {
    Linkage linked = Linkage.cells.get(23);
    if (linked == null) {
      try {
        linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(23, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 24.
   */
  private static String decodeSite23(int p0, long p1) {
    Linkage linked = Linkage.cells.get(24);
    if (linked == null) {
      try {
        linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(24, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 25.
   */
  private static String decodeSite24(int p0, long p1) {
    Linkage linked = Linkage.cells.get(25);
    if (linked == null) {
      try {
        linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(25, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 26; shares its name argument with decodeSite7.
   */
  private static String decodeSite25(int p0, long p1) {
    Linkage linked = Linkage.cells.get(26);
    if (linked == null) {
      try {
        linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(26, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 27; shares its name argument with decodeSite8.
   */
  private static String decodeSite26(int p0, long p1) {
    Linkage linked = Linkage.cells.get(27);
    if (linked == null) {
      try {
        linked = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(27, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 28; its name argument is not used by any earlier site.
   */
  private static String decodeSite27(int p0, long p1) {
    Linkage linked = Linkage.cells.get(28);
    if (linked == null) {
      try {
        linked = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(28, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 29, the last slot read from Linkage.cells; the sites after this one keep their entries in
   * CallSiteLinkage.cells.
   */
  private static String decodeSite28(int p0, long p1) {
    Linkage linked = Linkage.cells.get(29);
    if (linked == null) {
      try {
        linked = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(29, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }


    // Each site links its call site on first use and caches the result, or the linkage error, in its own slot.
    private static String decodeSite29(int key, long seed) {
        // Slot 30 is in CallSiteLinkage.cells, not Linkage.cells, so it can't collide with the
        // sites above even where index ranges meet.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        // An empty slot means this site has not been linked yet; a stored error counts as filled,
        // so a failed link is not retried.
        if (linkage == null) {
            try {
                // Still uses the single bootstrap handle from bootstrapHandle, so a failure to
                // find that method shows up here as a LinkageError.
                linkage = CallSiteLinkage.keep(30, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", bootstrapType()), null);
            } catch (LinkageError error) {
                // The LinkageError is kept in the slot instead of being thrown, so this and later
                // calls get it when the entry is read.
                linkage = CallSiteLinkage.keep(30, null, error);
            }
        }
        try {
            // The key and seed arguments pass straight through invokeExact with the exact (int,
            // long) String call type.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            // Errors from the stored entry or from the target leave through CallSiteLinkage.pass.
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 31; each site from here on passes a name argument of its own to the bootstrap.
     */
    private static String decodeSite30(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(31, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 32.
     */
    private static String decodeSite31(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(32, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 33.
     */
    private static String decodeSite32(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(33, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 34.
     */
    private static String decodeSite33(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(34, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 35.
     */
    private static String decodeSite34(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(35);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(35, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 36.
     */
    private static String decodeSite35(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(36);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(36, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(36, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 37.
     */
    private static String decodeSite36(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(37);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(37, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(37, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 38.
     */
    private static String decodeSite37(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(38);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(38, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(38, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 39.
     */
    private static String decodeSite38(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(39);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(39, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(39, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 40.
     */
    private static String decodeSite39(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(40);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(40, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(40, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 41.
     */
    private static String decodeSite40(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(41);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(41, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(41, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 42.
     */
    private static String decodeSite41(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(42);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(42, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(42, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 43.
     */
    private static String decodeSite42(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(43);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(43, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(43, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 44.
     */
    private static String decodeSite43(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(44);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(44, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(44, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 45.
     */
    private static String decodeSite44(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(45);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(45, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(45, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 46.
     */
    private static String decodeSite45(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(46);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(46, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(46, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 47.
     */
    private static String decodeSite46(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(47);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(47, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(47, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 48.
     */
    private static String decodeSite47(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(48);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(48, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(48, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 49.
     */
    private static String decodeSite48(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(49);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(49, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(49, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 50.
     */
    private static String decodeSite49(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(50);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(50, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(50, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 51.
     */
    private static String decodeSite50(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(51);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(51, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(51, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 52.
     */
    private static String decodeSite51(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(52);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(52, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(52, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 53.
     */
    private static String decodeSite52(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(53);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(53, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(53, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 54.
     */
    private static String decodeSite53(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(54);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(54, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3edd", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(54, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 55.
     */
    private static String decodeSite54(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(55);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(55, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee0", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(55, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 56.
     */
    private static String decodeSite55(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(56);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(56, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee3", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(56, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 57.
     */
    private static String decodeSite56(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(57);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(57, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee6", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(57, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 58.
     */
    private static String decodeSite57(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(58);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(58, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ee9", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(58, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 59.
     */
    private static String decodeSite58(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(59);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(59, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eec", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(59, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 60.
     */
    private static String decodeSite59(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(60);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(60, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eef", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(60, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 61.
     */
    private static String decodeSite60(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(61);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(61, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef2", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(61, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 62.
     */
    private static String decodeSite61(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(62);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(62, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef5", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(62, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 63.
     */
    private static String decodeSite62(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(63);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(63, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ef8", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(63, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 64.
     */
    private static String decodeSite63(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(64);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(64, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efb", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(64, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 65.
     */
    private static String decodeSite64(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(65);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(65, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3efe", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(65, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 66.
     */
    private static String decodeSite65(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(66);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(66, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f01", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(66, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 67.
     */
    private static String decodeSite66(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(67);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(67, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f04", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(67, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 68.
     */
    private static String decodeSite67(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(68);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(68, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f07", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(68, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    /**
     * Slot 69, the last CallSiteLinkage slot used; the invoke sites below keep their entries in
     * CallSiteCache.
     */
    private static String decodeSite68(int key, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(69);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(69, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0a", bootstrapType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(69, null, error);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(key, seed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }



    /**
     * Uses CallSiteCache, the holder defined at the end of this class, at index 70. Its keep uses
     * compare-and-set, so when two threads link at once the first stored entry wins and both
     * threads use it.
     */
    private static String invokeSite69(int code, long seed) {
        String callResult;
        // cells.get is a volatile read of the atomic array, so a cell published by another
        // thread's keep is seen fully built.
        CallSiteCache cellValue = CallSiteCache.cells.get(70);
        // Only the first caller, or a few racing callers, reach the linking branch; later calls
        // read the existing entry.
        if (cellValue == null) {
            try {
                // CallSiteCache.site runs the bootstrap, checks that the result is a CallSite
                // whose target type equals the requested type, and wraps any non-Error failure in
                // BootstrapMethodError, which this catch then stores.
                cellValue = CallSiteCache.keep(70, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f0d", bootstrapType()), null);
            } catch (LinkageError e) {
                // The cell is created with a null value and the error, so get throws that same
                // error on this and every later call.
                cellValue = CallSiteCache.keep(70, null, e);
            }
        }
        try {
            // get throws the stored LinkageError if linking failed; otherwise the value is the
            // CallSite checked in site, and its target is invoked with the exact (int, long)
            // String type.
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            // CallSiteCache.pass throws the throwable unchanged, so callers see the original
            // exception rather than a wrapper.
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 71, with its own name argument; flow as in invokeSite69.
     */
    private static String invokeSite70(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(71);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(71, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f10", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(71, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 72.
     */
    private static String invokeSite71(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(72);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(72, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f13", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(72, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 73.
     */
    private static String invokeSite72(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(73);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(73, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f16", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(73, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 74.
     */
    private static String invokeSite73(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(74);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(74, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f19", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(74, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 75.
     */
    private static String invokeSite74(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(75);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(75, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1c", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(75, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 76.
     */
    private static String invokeSite75(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(76);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(76, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f1f", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(76, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 77.
     */
    private static String invokeSite76(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(77);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(77, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f22", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(77, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 78.
     */
    private static String invokeSite77(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(78);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(78, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f25", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(78, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 79.
     */
    private static String invokeSite78(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(79);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(79, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f28", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(79, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 80.
     */
    private static String invokeSite79(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(80);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(80, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2b", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(80, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 81.
     */
    private static String invokeSite80(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(81);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(81, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f2e", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(81, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 82.
     */
    private static String invokeSite81(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(82);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(82, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f31", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(82, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 83.
     */
    private static String invokeSite82(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(83);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(83, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f34", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(83, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 84.
     */
    private static String invokeSite83(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(84);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(84, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f37", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(84, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 85.
     */
    private static String invokeSite84(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(85);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(85, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3a", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(85, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 86.
     */
    private static String invokeSite85(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(86);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(86, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f3d", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(86, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 87.
     */
    private static String invokeSite86(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(87);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(87, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f40", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(87, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 88, the last of the sites with a name argument of their own.
     */
    private static String invokeSite87(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(88);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(88, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f43", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(88, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 89; the sites from here to invokeSite94 all pass the same name argument, yet each gets
     * its own call site through its own index.
     */
    private static String invokeSite88(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(89);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(89, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3f46", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(89, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 90.
     */
    private static String invokeSite89(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(90);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(90, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(90, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 91.
     */
    private static String invokeSite90(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(91);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(91, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(91, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 92.
     */
    private static String invokeSite91(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(92);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(92, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(92, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 93.
     */
    private static String invokeSite92(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(93);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(93, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(93, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 94.
     */
    private static String invokeSite93(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(94);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(94, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(94, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Index 95, the highest valid index in the 96-cell array; a further site would need a larger
     * array, or get would throw IndexOutOfBoundsException.
     */
    private static String invokeSite94(int code, long seed) {
        String callResult;
        CallSiteCache cellValue = CallSiteCache.cells.get(95);
        if (cellValue == null) {
            try {
                cellValue = CallSiteCache.keep(95, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", bootstrapType()), null);
            } catch (LinkageError e) {
                cellValue = CallSiteCache.keep(95, null, e);
            }
        }
        try {
            callResult = (String) ((CallSite) cellValue.get()).getTarget().invokeExact(code, seed);
            return callResult;
        } catch (Throwable th) {
            throw CallSiteCache.pass(th);
        }
    }

    /**
     * Holds one site's link result, either a value or the LinkageError from linking, in a shared
     * atomic array indexed by site; entries are never removed, so each index is decided once for
     * the life of the class.
     */
    private static final class CallSiteCache {
        /**
         * 96 cells cover indexes 0 to 95. The invoke sites above use 70 to 95; lower indexes are
         * free in this array because the other sites keep their entries elsewhere.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(96);
        /**
         * The linked object, normally a CallSite; null when the entry records a failure.
         */
        final Object value;
        /**
         * Non-null only for a failed link; when set, get throws it instead of returning value.
         */
        final LinkageError error;

        /**
         * Installs a new entry only if the slot is still empty, then returns whatever the slot
         * holds. If another thread stored its entry first, this call's new object is dropped and
         * the winner is returned, so all callers share one entry per index.
         */
        static CallSiteCache keep(int index, Object cachedValue, LinkageError cellFailure) {
            // The compareAndSet result is ignored on purpose: the following get returns the stored
            // entry whichever thread won.
            cells.compareAndSet(index, null, new CallSiteCache(cachedValue, cellFailure));
            // Reading again instead of returning the new object means a losing thread never uses
            // an entry that is not in the array.
            return cells.get(index);
        }

        /**
         * Both fields are final, so the values set here are visible to any thread that later reads
         * the entry from the atomic array.
         */
        CallSiteCache(Object cachedValue, LinkageError cellFailure) {
            this.value = cachedValue;
            this.error = cellFailure;
        }

        /**
         * A failed entry throws the same LinkageError object on every call, so repeated calls to a
         * site that failed to link keep failing the same way without linking again.
         */
        Object get() {
            // The error is checked first; a failed entry has a null value, so returning it instead
            // would lead to a NullPointerException at the caller's cast and invoke.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with args in order: lookup, name, then the requested MethodType at
         * args[2]. The result must be a CallSite whose target type equals that MethodType exactly.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // invokeWithArguments spreads the varargs array over the bootstrap's parameters,
                // converting arguments as needed, unlike invokeExact.
                Object result = bootstrap.invokeWithArguments(args);
                // A bootstrap returning any other object, or null, fails here; null is not an
                // instance of CallSite.
                if (!(result instanceof CallSite)) {
                    // Thrown inside the try, this ClassCastException is caught by the Throwable
                    // clause below and reaches the caller as a BootstrapMethodError.
                    throw new ClassCastException();
                }
                // The type check uses equals, so a target whose type differs only in return type,
                // such as Object instead of String, is rejected.
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    // Like the ClassCastException above, this is wrapped into a
                    // BootstrapMethodError by the catch below, so callers need only catch
                    // LinkageError.
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Produces a constant instead of a call site: it checks the bootstrap's shape, calls it,
         * and converts the result to the Class in args[2] through an identity handle.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // A bootstrap with fewer than two parameters, or whose first is not Lookup, is
                // refused before being called; the BootstrapMethodError thrown here is an Error,
                // so the catch below rethrows it as is.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // identity(type).invoke adapts the bootstrap's result to that type; a result that
                // can't be converted fails with ClassCastException, which the catch below wraps.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error thrown) {
                throw thrown;
            } catch (Throwable thrown2) {
                throw new BootstrapMethodError(thrown2);
            }
        }

        /**
         * Turns a checked reflective exception into the LinkageError that the JVM would raise for
         * the same problem during normal linking.
         */
        static LinkageError failure(ReflectiveOperationException reflectionFailure) {
            // If the reflective exception already carries a LinkageError as its cause, that cause
            // is returned directly instead of a new wrapper.
            if (reflectionFailure.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionFailure.getCause();
            }
            LinkageError linkageFailure;
            // IncompatibleClassChangeError is the fallback for reflective exceptions not matched
            // below, such as ClassNotFoundException.
            linkageFailure = new IncompatibleClassChangeError(reflectionFailure.getMessage());
            // The three checks test unrelated exception types, so at most one of them replaces the
            // fallback.
            if (reflectionFailure instanceof IllegalAccessException) {
                linkageFailure = new IllegalAccessError(reflectionFailure.getMessage());
            }
            if (reflectionFailure instanceof NoSuchMethodException) {
                linkageFailure = new NoSuchMethodError(reflectionFailure.getMessage());
            }
            if (reflectionFailure instanceof NoSuchFieldException) {
                linkageFailure = new NoSuchFieldError(reflectionFailure.getMessage());
            }
            // The new error is linked to the underlying cause when there is one, and otherwise to
            // the reflective exception itself. A NoSuchMethodException with no cause, for example,
            // becomes a NoSuchMethodError whose cause is that exception. initCause can be called
            // only once per throwable, which holds here because the error was just created.
            linkageFailure.initCause(reflectionFailure.getCause() == null ? reflectionFailure : reflectionFailure.getCause());
            return linkageFailure;
        }

        // Rethrows any throwable unchecked.
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // The cast is erased at run time, so the original throwable is thrown unchanged. The
            // RuntimeException return type lets callers write throw CallSiteCache.pass(th), which
            // the compiler treats as ending that path.
            throw (T) throwable;
        }
    }
}
