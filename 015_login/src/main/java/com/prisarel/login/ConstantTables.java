/*
 * Reads three settings from an EncryptedFileStore, choosing one of four key layouts, and passes
 * each value to ArgumentChecker.store before returning the three as an array. Every key name and
 * piece of literal text comes from one of 45 private text methods. Each of them links a CallSite
 * on first use through a static bootstrap method found reflectively, and caches that site, or the
 * LinkageError it failed with, in a shared AtomicReferenceArray. Class initialization must run in
 * a fixed order: keyTable first, then the int and long constants derived from it, then the two
 * string arrays sized from it, and last initStrings, which builds a DES key and fills
 * decodedStringsB.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All members are static and the class creates no instance; its state lives in static fields that
 * the static initializer writes once, plus the call-site cache in CallSiteCell.
 */
public class ConstantTables {

    /**
     * The cipherSlot fields are written once in the static initializer and afterwards only read by
     * resolveMessages. Int fields serve as the int argument of a text method, sometimes combined
     * with &, or as a result array size or index. Long fields form the long argument, often as the
     * XOR of two fields. Long.reverse only permutes bits, so reverse(a) ^ reverse(b) equals
     * reverse(a ^ b), and each XORed pair acts as one reversed constant.
     */
    private static long cipherSlot52;
    private static long cipherSlot101;
    private static int cipherSlot65;
    private static int cipherSlot74;
    private static int cipherSlot43;
    private static long cipherSlot32;
    private static long cipherSlot116;
    private static long cipherSlot129;
    private static int cipherSlot28;
    private static long cipherSlot81;
    private static int cipherSlot72;
    private static int cipherSlot83;
    private static int cipherSlot24;
    private static int cipherSlot15;
    private static long cipherSlot42;
    private static long cipherSlot90;
    private static int cipherSlot133;
    private static long cipherSlot40;
    private static int cipherSlot31;
    private static int cipherSlot10;
    private static long cipherSlot3;
    private static int cipherSlot13;
    private static long cipherSlot44;
    private static long cipherSlot17;
    private static int cipherSlot76;
    private static int cipherSlot128;
    private static int cipherSlot25;
    private static int cipherSlot60;
    private static long cipherSlot36;
    private static int cipherSlot73;
    private static long cipherSlot39;
    private static long cipherSlot136;
    private static int cipherSlot75;
    private static long cipherSlot115;
    private static int cipherSlot100;
    private static int cipherSlot121;
    private static long cipherSlot131;
    private static String[] decodedStringsA;
    private static int cipherSlot69;
    private static long cipherSlot14;
    private static int cipherSlot103;
    private static long cipherSlot57;
    private static int cipherSlot27;
    private static int cipherSlot16;
    private static int cipherSlot61;
    private static long cipherSlot97;
    private static int cipherSlot89;
    private static int cipherSlot124;
    private static int cipherSlot93;
    private static int cipherSlot45;
    private static int cipherSlot49;
    private static int cipherSlot68;
    private static int cipherSlot23;
    private static int cipherSlot34;
    private static int cipherSlot48;
    private static int cipherSlot18;
    private static long cipherSlot56;
    private static long cipherSlot125;
    private static int cipherSlot41;
    /**
     * Must be allocated before initStrings runs, because initStrings stores into it at indexes
     * taken from keyTable; an index at or past its length would throw during class initialization,
     * and the JVM would wrap that in ExceptionInInitializerError.
     */
    private static String[] decodedStringsB;
    private static long cipherSlot91;
    private static long cipherSlot7;
    private static int cipherSlot6;
    private static int cipherSlot58;
    private static long cipherSlot105;
    private static long cipherSlot94;
    private static int cipherSlot46;
    private static long cipherSlot4;
    private static long cipherSlot5;
    private static long cipherSlot113;
    private static long cipherSlot1;
    private static int cipherSlot111;
    private static int cipherSlot55;
    private static long cipherSlot95;
    private static int cipherSlot106;
    private static int cipherSlot35;
    private static long cipherSlot37;
    private static int cipherSlot104;
    private static long cipherSlot26;
    private static int cipherSlot82;
    private static int cipherSlot87;
    private static int cipherSlot98;
    private static long cipherSlot9;
    private static long cipherSlot66;
    private static int cipherSlot20;
    private static long cipherSlot38;
    private static int cipherSlot21;
    private static long cipherSlot86;
    private static long cipherSlot71;
    private static int cipherSlot54;
    /**
     * Shared table of 115 ints filled by initTables; every later step of class initialization
     * indexes into it, so it has to be populated before any other static field is computed.
     */
    private static int[] keyTable;
    private static int cipherSlot84;
    private static int cipherSlot30;
    private static long cipherSlot107;
    private static long cipherSlot50;
    private static int cipherSlot134;
    private static int cipherSlot130;
    private static long cipherSlot64;
    private static long cipherSlot77;
    private static int cipherSlot78;
    private static int cipherSlot118;
    private static long cipherSlot92;
    private static long cipherSlot29;
    private static int cipherSlot67;
    private static long cipherSlot59;
    private static long cipherSlot8;
    private static long cipherSlot110;
    private static int cipherSlot114;
    private static long cipherSlot85;
    private static long cipherSlot109;
    private static int cipherSlot2;
    private static long cipherSlot51;
    private static int cipherSlot123;
    private static int cipherSlot135;
    private static int cipherSlot47;
    private static long cipherSlot62;
    private static long cipherSlot63;
    private static long cipherSlot112;
    private static int cipherSlot132;
    private static int cipherSlot11;
    private static long cipherSlot80;
    private static long cipherSlot119;
    private static int cipherSlot108;
    private static int cipherSlot117;
    private static int cipherSlot33;
    private static int cipherSlot12;
    private static int cipherSlot122;
    private static int cipherSlot70;
    private static int keyInt57;
    private static int keyInt46;
    private static long cipherSlot120;
    private static long cipherSlot102;
    private static long cipherSlot53;
    private static long cipherSlot79;
    private static long cipherSlot96;
    private static long cipherSlot19;
    private static long cipherSlot88;
    private static long cipherSlot99;
    private static long cipherSlot22;
    private static long cipherSlot126;
    private static long cipherSlot127;
    /**
     * Written by initStrings; its XOR with a fixed constant is the only source of the DES key
     * bytes.
     */
    private static long seed;
    private static String decodedString;

    // The static block, from the piece ConstantTables.2.java.
    // Fills the key-derived constants of CallSiteStrings2 and allocates its string caches.
    static {
        // Must come first: every assignment below reads keyTable, and without it they would fail
        // with NullPointerException.
        initTables();
        decodedString = StringDecoder7.C(
                "",
                (byte) 51,
                67);
        // Integer.reverse reverses bit order. keyTable[0] is (0x36 ^ 0x72) & ~(0x54 ^ 0x10) = 0x44
        // & ~0x44 = 0, and reversing 0 gives 0, so this salt is 0.
        cipherSlot65 = Integer.reverse(keyTable[0]);
        // The long fields hold bit-reversed copies of three recurring constants; resolveMessages
        // pairs many of them by XOR, so reordering these assignments is harmless but changing a
        // constant alters every text method that reads it.
        cipherSlot52 = Long.reverse(-4351603395509412941L);
        cipherSlot101 = Long.reverse(-1152921504606846976L);
        // Reversing Integer.MIN_VALUE moves its single top bit to bit 0, giving 1; the same
        // expression yields the index 1 used for the second result slot.
        cipherSlot74 = Integer.reverse(Integer.MIN_VALUE);
        cipherSlot32 = Long.reverse(-4351603395509412941L);
        cipherSlot116 = Long.reverse(-1152921504606846976L);
        // x >>> n | x << -n is a 32-bit rotate right by n, because Java masks int shift counts to
        // their low five bits and -n masks to (32 - n) mod 32. For example, rotating 8 right by
        // 226 shifts right by 2 and left by 30, giving 2 | 0 = 2.
        cipherSlot43 = keyTable[1] >>> keyTable[2] | keyTable[1] << -keyTable[2];
        cipherSlot129 = Long.reverse(-4351603395509412941L);
        cipherSlot81 = Long.reverse(-1152921504606846976L);
        cipherSlot28 = Integer.reverse(keyTable[3]);
        cipherSlot42 = Long.reverse(-4351603395509412941L);
        cipherSlot90 = Long.reverse(-1152921504606846976L);
        // In this form the left shift count is (k ^ keyTable[6]) + keyTable[7] rather than -k; it
        // equals the rotate above only when that sum is congruent to -k mod 32. keyTable[6] and
        // keyTable[7] come from lengths of StringDecoder7 results.
        cipherSlot72 = keyTable[4] >>> keyTable[5] | keyTable[4] << (keyTable[5] ^ keyTable[6]) + keyTable[7];
        cipherSlot83 = Integer.reverse(keyTable[6]);
        cipherSlot40 = Long.reverse(3718847136738515891L);
        cipherSlot24 = keyTable[8] >>> keyTable[9] | keyTable[8] << (keyTable[9] ^ keyTable[6]) + keyTable[7];
        cipherSlot3 = Long.reverse(3718847136738515891L);
        cipherSlot15 = Integer.reverse(keyTable[10]);
        cipherSlot44 = Long.reverse(-4351603395509412941L);
        cipherSlot17 = Long.reverse(-1152921504606846976L);
        cipherSlot133 = Integer.reverse(keyTable[11]);
        cipherSlot31 = keyTable[6] >>> keyTable[12] | keyTable[6] << (keyTable[12] ^ keyTable[6]) + keyTable[7];
        cipherSlot36 = Long.reverse(3718847136738515891L);
        // The trailing & keyTable[6] masks the rotated value with keyTable[6], the negated length
        // of a StringDecoder7 result.
        cipherSlot10 = (keyTable[4] >>> keyTable[13] | keyTable[4] << (keyTable[13] ^ keyTable[6]) + keyTable[7]) & keyTable[6];
        cipherSlot39 = Long.reverse(-4351603395509412941L);
        cipherSlot136 = Long.reverse(-1152921504606846976L);
        cipherSlot13 = Integer.reverse(keyTable[14]);
        cipherSlot115 = Long.reverse(3718847136738515891L);
        cipherSlot76 = keyTable[15] >>> keyTable[16] | keyTable[15] << (keyTable[16] ^ keyTable[6]) + keyTable[7];
        // Reverse of keyTable[0], so 0: the first result index in the first layout.
        cipherSlot128 = Integer.reverse(keyTable[0]);
        // Reverse of Integer.MIN_VALUE, so 1: the second result index in the first layout.
        cipherSlot25 = Integer.reverse(Integer.MIN_VALUE);
        // keyTable[17] is 152 ^ 144 = 8, and keyTable[18] works out to 166 + 9 - 18 + 69 = 226, so
        // this rotate gives 2, the third result index in the first layout.
        cipherSlot60 = keyTable[17] >>> keyTable[18] | keyTable[17] << -keyTable[18];
        cipherSlot73 = keyTable[19] >>> keyTable[17] | keyTable[19] << (keyTable[17] ^ keyTable[6]) + keyTable[7];
        cipherSlot75 = keyTable[6] >>> keyTable[20] | keyTable[6] << (keyTable[20] ^ keyTable[6]) + keyTable[7];
        cipherSlot131 = Long.reverse(3718847136738515891L);
        cipherSlot100 = (keyTable[21] >>> keyTable[22] | keyTable[21] << -keyTable[22]) & keyTable[6];
        cipherSlot14 = Long.reverse(-4351603395509412941L);
        cipherSlot57 = Long.reverse(-1152921504606846976L);
        cipherSlot121 = Integer.reverse(keyTable[23]);
        cipherSlot97 = Long.reverse(-4351603395509412941L);
        cipherSlot56 = Long.reverse(-1152921504606846976L);
        cipherSlot69 = Integer.reverse(keyTable[24]);
        cipherSlot125 = Long.reverse(3718847136738515891L);
        cipherSlot103 = Integer.reverse(keyTable[25]);
        cipherSlot91 = Long.reverse(3718847136738515891L);
        cipherSlot27 = Integer.reverse(keyTable[26]);
        cipherSlot7 = Long.reverse(3718847136738515891L);
        cipherSlot16 = Integer.reverse(keyTable[27]);
        cipherSlot105 = Long.reverse(-4351603395509412941L);
        cipherSlot94 = Long.reverse(-1152921504606846976L);
        cipherSlot61 = Integer.reverse(keyTable[28]);
        cipherSlot4 = Long.reverse(3718847136738515891L);
        cipherSlot89 = keyTable[29] >>> keyTable[30] | keyTable[29] << -keyTable[30];
        cipherSlot124 = Integer.reverse(keyTable[6]);
        cipherSlot5 = Long.reverse(3718847136738515891L);
        cipherSlot93 = (keyTable[31] >>> keyTable[32] | keyTable[31] << (keyTable[32] ^ keyTable[6]) + keyTable[7]) & keyTable[6];
        cipherSlot45 = (keyTable[6] >>> keyTable[33] | keyTable[6] << (keyTable[33] ^ keyTable[6]) + keyTable[7]) & keyTable[6];
        cipherSlot113 = Long.reverse(3718847136738515891L);
        cipherSlot49 = Integer.reverse(keyTable[34]);
        cipherSlot68 = keyTable[6] >>> keyTable[13] | keyTable[6] << -keyTable[13];
        cipherSlot1 = Long.reverse(3718847136738515891L);
        cipherSlot23 = Integer.reverse(keyTable[35]);
        cipherSlot95 = Long.reverse(-4351603395509412941L);
        cipherSlot37 = Long.reverse(-1152921504606846976L);
        cipherSlot34 = keyTable[36] >>> keyTable[7] | keyTable[36] << (keyTable[7] ^ keyTable[6]) + keyTable[7];
        // Reverse of keyTable[0] is 0 and the reverse of Integer.MIN_VALUE on the next line is 1,
        // the first two result indexes of the second layout.
        cipherSlot48 = Integer.reverse(keyTable[0]);
        cipherSlot18 = Integer.reverse(Integer.MIN_VALUE);
        // keyTable[37] is ~0x7e24 & 0x40007e24 = 0x40000000, and reversing bit 30 lands on bit 1,
        // so this index is 2.
        cipherSlot41 = Integer.reverse(keyTable[37]);
        cipherSlot6 = (keyTable[38] >>> keyTable[39] | keyTable[38] << -keyTable[39]) & keyTable[6];
        cipherSlot26 = Long.reverse(3718847136738515891L);
        cipherSlot58 = Integer.reverse(keyTable[40]);
        cipherSlot9 = Long.reverse(3718847136738515891L);
        cipherSlot46 = keyTable[41] >>> keyTable[42] | keyTable[41] << (keyTable[42] ^ keyTable[6]) + keyTable[7];
        cipherSlot66 = Long.reverse(3718847136738515891L);
        cipherSlot111 = keyTable[43] >>> keyTable[44] | keyTable[43] << (keyTable[44] ^ keyTable[6]) + keyTable[7];
        cipherSlot38 = Long.reverse(3718847136738515891L);
        cipherSlot55 = Integer.reverse(keyTable[45]);
        cipherSlot106 = keyTable[6] >>> keyTable[46] | keyTable[6] << (keyTable[46] ^ keyTable[6]) + keyTable[7];
        cipherSlot86 = Long.reverse(3718847136738515891L);
        cipherSlot35 = (keyTable[47] >>> keyTable[48] | keyTable[47] << -keyTable[48]) & keyTable[6];
        cipherSlot71 = Long.reverse(-4351603395509412941L);
        cipherSlot107 = Long.reverse(-1152921504606846976L);
        cipherSlot104 = keyTable[49] >>> keyTable[50] | keyTable[49] << (keyTable[50] ^ keyTable[6]) + keyTable[7];
        cipherSlot50 = Long.reverse(-4351603395509412941L);
        cipherSlot64 = Long.reverse(-1152921504606846976L);
        cipherSlot82 = keyTable[51] >>> keyTable[52] | keyTable[51] << -keyTable[52];
        cipherSlot77 = Long.reverse(-4351603395509412941L);
        cipherSlot92 = Long.reverse(-1152921504606846976L);
        cipherSlot87 = Integer.reverse(keyTable[53]);
        cipherSlot29 = Long.reverse(3718847136738515891L);
        cipherSlot98 = Integer.reverse(keyTable[54]);
        cipherSlot59 = Long.reverse(-4351603395509412941L);
        cipherSlot8 = Long.reverse(-1152921504606846976L);
        cipherSlot20 = keyTable[55] >>> keyTable[56] | keyTable[55] << (keyTable[56] ^ keyTable[6]) + keyTable[7];
        cipherSlot110 = Long.reverse(-4351603395509412941L);
        cipherSlot85 = Long.reverse(-1152921504606846976L);
        cipherSlot21 = keyTable[57] >>> keyTable[58] | keyTable[57] << (keyTable[58] ^ keyTable[6]) + keyTable[7];
        cipherSlot109 = Long.reverse(-4351603395509412941L);
        cipherSlot51 = Long.reverse(-1152921504606846976L);
        cipherSlot54 = (keyTable[59] >>> keyTable[60] | keyTable[59] << (keyTable[60] ^ keyTable[6]) + keyTable[7]) & keyTable[6];
        // Indexes 0, 1 and, through keyTable[37], 2 again, this time for the third layout's result
        // array.
        cipherSlot84 = Integer.reverse(keyTable[0]);
        cipherSlot30 = Integer.reverse(Integer.MIN_VALUE);
        cipherSlot134 = Integer.reverse(keyTable[37]);
        cipherSlot130 = (keyTable[61] >>> keyTable[62] | keyTable[61] << -keyTable[62]) & keyTable[6];
        cipherSlot62 = Long.reverse(3718847136738515891L);
        cipherSlot78 = (keyTable[63] >>> keyTable[64] | keyTable[63] << -keyTable[64]) & keyTable[6];
        cipherSlot63 = Long.reverse(-4351603395509412941L);
        cipherSlot112 = Long.reverse(-1152921504606846976L);
        cipherSlot118 = Integer.reverse(keyTable[65]);
        cipherSlot67 = Integer.reverse(keyTable[6]);
        cipherSlot80 = Long.reverse(3718847136738515891L);
        cipherSlot114 = (keyTable[66] >>> keyTable[67] | keyTable[66] << (keyTable[67] ^ keyTable[6]) + keyTable[7]) & keyTable[6];
        cipherSlot119 = Long.reverse(-4351603395509412941L);
        cipherSlot120 = Long.reverse(-1152921504606846976L);
        cipherSlot2 = (keyTable[68] >>> keyTable[69] | keyTable[68] << (keyTable[69] ^ keyTable[6]) + keyTable[7]) & keyTable[6];
        cipherSlot102 = Long.reverse(3718847136738515891L);
        cipherSlot123 = keyTable[70] >>> keyTable[67] | keyTable[70] << (keyTable[67] ^ keyTable[6]) + keyTable[7];
        cipherSlot53 = Long.reverse(-4351603395509412941L);
        cipherSlot79 = Long.reverse(-1152921504606846976L);
        cipherSlot135 = (keyTable[71] >>> keyTable[22] | keyTable[71] << -keyTable[22]) & keyTable[6];
        cipherSlot96 = Long.reverse(3718847136738515891L);
        cipherSlot47 = Integer.reverse(keyTable[72]);
        cipherSlot19 = Long.reverse(-4351603395509412941L);
        cipherSlot88 = Long.reverse(-1152921504606846976L);
        cipherSlot132 = keyTable[73] >>> keyTable[74] | keyTable[73] << (keyTable[74] ^ keyTable[6]) + keyTable[7];
        cipherSlot99 = Long.reverse(-4351603395509412941L);
        cipherSlot22 = Long.reverse(-1152921504606846976L);
        cipherSlot11 = Integer.reverse(keyTable[75]);
        cipherSlot126 = Long.reverse(3718847136738515891L);
        cipherSlot108 = keyTable[76] >>> keyTable[77] | keyTable[76] << (keyTable[77] ^ keyTable[6]) + keyTable[7];
        cipherSlot117 = Integer.reverse(keyTable[6]);
        cipherSlot127 = Long.reverse(3718847136738515891L);
        // keyTable[3] is -(0x40000000) = 0xc0000000, whose two top bits reverse to bits 0 and 1,
        // so the fourth layout's array has 3 slots.
        cipherSlot33 = Integer.reverse(keyTable[3]);
        cipherSlot12 = Integer.reverse(keyTable[0]);
        cipherSlot122 = (keyTable[78] >>> keyTable[79] | keyTable[78] << (keyTable[79] ^ keyTable[6]) + keyTable[7]) & keyTable[6];
        cipherSlot70 = (keyTable[80] >>> keyTable[81] | keyTable[80] << -keyTable[81]) & keyTable[6];
        // keyTable[82] is -(~0x55f7 & 0x4c0055f7) = -0x4c000000 = 0xb4000000, and Integer.reverse
        // of that is 0x2d, so both counts are 45 and the string arrays take indexes 0 to 44.
        keyInt57 = Integer.reverse(keyTable[82]);
        keyInt46 = Integer.reverse(keyTable[82]);
        // Both arrays must exist before initStrings, which writes into decodedStringsB.
        decodedStringsA = new String[keyInt57];
        decodedStringsB = new String[keyInt46];
        // initStrings (from DesStringTable2.2.java) declares its checked exceptions.
        try {
            // Runs last because it reads keyTable and needs decodedStringsB allocated.
            initStrings();
        } catch (GeneralSecurityException e) {
            // A failed cipher setup makes class initialization fail; the JVM then answers later
            // uses of the class with NoClassDefFoundError instead of running the initializer
            // again.
            throw new ExceptionInInitializerError(e);
        }
    }

    // resolveMessages, from the piece ConstantTables.3.java. Its field reads are named one to one,
    // in order, after the fields the static block assigns in that same order.
    // Reads three values for whichever settings layout the store holds, passes each one
    // to ArgumentChecker, and returns them in that order.
    public static String[] resolveMessages(EncryptedFileStore store) {
        // Four layouts are tried in order: a store holding the entry0 key, one holding the entry10
        // key, one with no dataSource value, and one with a dataSource value. The first match
        // decides which keys are read after it.
        String login;
        String chatPrefix;
        // The contains checks fix the precedence: a store holding both the entry0 key and the
        // entry10 key is read with this first layout.
        if (store.contains(entry0(cipherSlot65, cipherSlot52 ^ cipherSlot101))) {
            // The login is built in append order: literal text, a stored value, literal text, a
            // second stored value. StringBuilder appends a null readString result as the four
            // characters null.
            login = String.valueOf(new StringBuilder().append(entry4(cipherSlot74, cipherSlot32 ^ cipherSlot116))
                    .append(store.readString(entry3(cipherSlot43, cipherSlot129 ^ cipherSlot81)))
                    .append(entry2(cipherSlot28, cipherSlot42 ^ cipherSlot90))
                    .append(store.readString(entry1(cipherSlot72 & cipherSlot83, cipherSlot40))));
            // Text methods run in the order written, so each one links its call site the first
            // time this layout is read.
            chatPrefix = store.readString(entry5(cipherSlot24, cipherSlot3));
            String consolePrefix = store.readString(entry6(cipherSlot15, cipherSlot44 ^ cipherSlot17));
            // Each value goes to ArgumentChecker.store under its own key before the array is
            // built, in the same order as the result slots.
            ArgumentChecker.store(entry7(cipherSlot133 & cipherSlot31, cipherSlot36), login);
            ArgumentChecker.store(entry8(cipherSlot10, cipherSlot39 ^ cipherSlot136), chatPrefix);
            ArgumentChecker.store(entry9(cipherSlot13, cipherSlot115), consolePrefix);
            // The array has cipherSlot76 slots and the values land at indexes 0, 1 and 2, so
            // cipherSlot76 must be at least 3 or the stores throw ArrayIndexOutOfBoundsException.
            String[] result = new String[cipherSlot76];
            result[cipherSlot128] = login;
            result[cipherSlot25] = chatPrefix;
            result[cipherSlot60] = consolePrefix;
            return result;
        }
        // Second layout, chosen only when the first key is absent.
        if (store.contains(entry10(cipherSlot73 & cipherSlot75, cipherSlot131))) {
            login = store.readString(entry11(cipherSlot100, cipherSlot14 ^ cipherSlot57));
            // A null login skips the rebuild and is passed on as null. A non-null login that
            // equals the entry12 text, ignoring case, is kept. Any other stored login is discarded
            // and replaced by a value assembled from four parts, like the first layout's login.
            if (login != null && !login.equalsIgnoreCase(entry12(cipherSlot121, cipherSlot97 ^ cipherSlot56))) {
                login = String.valueOf(new StringBuilder().append(entry16(cipherSlot69, cipherSlot125))
                        .append(store.readString(entry15(cipherSlot103, cipherSlot91)))
                        .append(entry14(cipherSlot27, cipherSlot7))
                        .append(store.readString(entry13(cipherSlot16, cipherSlot105 ^ cipherSlot94))));
            }
            chatPrefix = store.readString(entry17(cipherSlot61, cipherSlot4));
            String mysqlHost = store.readString(entry18(cipherSlot89 & cipherSlot124, cipherSlot5));
            // Same order as before: checker stores first, then the array.
            ArgumentChecker.store(entry19(cipherSlot93 & cipherSlot45, cipherSlot113), login);
            ArgumentChecker.store(entry20(cipherSlot49 & cipherSlot68, cipherSlot1), chatPrefix);
            ArgumentChecker.store(entry21(cipherSlot23, cipherSlot95 ^ cipherSlot37), mysqlHost);
            // Indexes are 0, 1 and 2 (cipherSlot48, cipherSlot18 and cipherSlot41), so
            // cipherSlot34 must be at least 3.
            String[] result = new String[cipherSlot34];
            result[cipherSlot48] = login;
            result[cipherSlot18] = chatPrefix;
            result[cipherSlot41] = mysqlHost;
            return result;
        }
        // The last two layouts both read this key and split on whether its value is null.
        String dataSource = store.readString(entry22(cipherSlot6, cipherSlot26));
        if (dataSource == null) {
            String mysqlDatabase = store.readString(entry23(cipherSlot58, cipherSlot9));
            String address;
            // A stored mysqlDatabase becomes the address directly. If it is null, or equals the
            // entry24 text ignoring case, the address is assembled instead from two literal pieces
            // and two stored values.
            if (mysqlDatabase != null && !mysqlDatabase.equalsIgnoreCase(entry24(cipherSlot46, cipherSlot66))) {
                address = mysqlDatabase;
                "".length();
                if (((0xa4 ^ 0xc0 ^ (0xe0 ^ 0x98)) & (0x7d ^ 0x23 ^ (0x20 ^ 0x62)
                        ^ -StringDecoder7.C("\u052e", (byte) 115, 67).length())) != 0) {
                    return null;
                }
            } else {
                address = String.valueOf(new StringBuilder().append(entry28(cipherSlot111, cipherSlot38))
                        .append(store.readString(entry27(cipherSlot55 & cipherSlot106, cipherSlot86)))
                        .append(entry26(cipherSlot35, cipherSlot71 ^ cipherSlot107))
                        .append(store.readString(entry25(cipherSlot104, cipherSlot50 ^ cipherSlot64))));
            }
            // These reads happen after the address is settled, so an exception from building the
            // address stops them.
            String login2 = store.readString(entry29(cipherSlot82, cipherSlot77 ^ cipherSlot92));
            String password = store.readString(entry30(cipherSlot87, cipherSlot29));
            ArgumentChecker.store(entry31(cipherSlot98, cipherSlot59 ^ cipherSlot8), address);
            ArgumentChecker.store(entry32(cipherSlot20, cipherSlot110 ^ cipherSlot85), login2);
            ArgumentChecker.store(entry33(cipherSlot21, cipherSlot109 ^ cipherSlot51), password);
            // Indexes are 0, 1 and 2 (cipherSlot84, cipherSlot30 and cipherSlot134), so
            // cipherSlot54 must be at least 3.
            String[] result = new String[cipherSlot54];
            result[cipherSlot84] = address;
            result[cipherSlot30] = login2;
            result[cipherSlot134] = password;
            return result;
        } else {
            String mysqlDatabase;
            // The value is rebuilt from parts when it equals the entry34 text ignoring case, or
            // when it lacks the resolveMessage1 prefix; only a value that starts with that prefix
            // and differs from that text is kept. Because of short-circuiting, resolveMessage1 is
            // linked only when the first test fails.
            if (dataSource.equalsIgnoreCase(entry34(cipherSlot130, cipherSlot62)) || !dataSource.startsWith(resolveMessage1(cipherSlot78, cipherSlot63 ^ cipherSlot112))) {
                mysqlDatabase = String.valueOf(new StringBuilder().append(resolveMessage5(cipherSlot118 & cipherSlot67, cipherSlot80))
                        .append(store.readString(resolveMessage4(cipherSlot114, cipherSlot119 ^ cipherSlot120)))
                        .append(resolveMessage3(cipherSlot2, cipherSlot102))
                        .append(store.readString(resolveMessage2(cipherSlot123, cipherSlot53 ^ cipherSlot79))));
            } else {
                mysqlDatabase = dataSource;
                "".length();
                if ((0x9c ^ 0x98) < 0) {
                    return null;
                }
            }
            // Read only after mysqlDatabase is settled, in the same order as the result slots.
            chatPrefix = store.readString(resolveMessage6(cipherSlot135, cipherSlot96));
            String login2 = store.readString(resolveMessage7(cipherSlot47, cipherSlot19 ^ cipherSlot88));
            ArgumentChecker.store(resolveMessage8(cipherSlot132, cipherSlot99 ^ cipherSlot22), mysqlDatabase);
            ArgumentChecker.store(resolveMessage9(cipherSlot11, cipherSlot126), chatPrefix);
            ArgumentChecker.store(resolveMessage10(cipherSlot108 & cipherSlot117, cipherSlot127), login2);
            // cipherSlot33 is 3; the first index, cipherSlot12, is the reverse of keyTable[0], so
            // 0.
            String[] result = new String[cipherSlot33];
            result[cipherSlot12] = mysqlDatabase;
            result[cipherSlot122] = chatPrefix;
            result[cipherSlot70] = login2;
            return result;
        }
    }

    // The constant table and the call-site bootstrap, from the piece ConstantTables.4.java.
    // Fills the shared integer table read by the other obfuscated members
    private static void initTables() {

        // 115 slots; initStrings reads up to keyTable[114], so shrinking the table would break
        // class initialization.
        keyTable = new int[115];

        // Each entry folds a constant from small literals: 0x44 & ~0x44 makes this one 0, the
        // index used for every first slot.
        keyTable[0] = (0x36 ^ 0x72) & ~(0x54 ^ 0x10);

        keyTable[1] = -(~0x582 & 0x7fff) & (~2 & 0x7e7e);

        // Plain sums evaluate left to right: 114 + 4 - 83 + 102 = 137.
        keyTable[2] = 114 + 4 - 83 + 102;

        keyTable[3] = -(~0x55ec & 0x400055ec);

        // ~a & b clears the bits of a from b: ~0x4a8 & 0x14a8 leaves 0x1000.
        keyTable[4] = ~0x4a8 & 0x14a8;

        keyTable[5] = (0x60 ^ 0x11) + (0x3f ^ 0x1f) - (0xf1 ^ 0x84) + (0x10 ^ 0x7e);

        // The negated length of a StringDecoder7 result, so zero or negative; it feeds the masks
        // and shift counts of the static initializer.
        keyTable[6] = -StringDecoder7.F("\u050c", (byte) 48, 70).length();

        // These length-based entries run decoder code during table setup. Each decoder must work
        // before its keyTable slot is filled.
        keyTable[7] = StringDecoder7.A("\u00ff", (byte) 48, 65).length();

        keyTable[8] = -(~0x433 & 0x7c77) & (~0x218 & 0x5007a5b);

        // XOR is associative: 0x7c ^ 0x5f = 0x23, 0x1d ^ 0x26 = 0x3b, and 0x23 ^ 0x3b = 0x18,
        // which is 24.
        keyTable[9] = 0x7c ^ 0x5f ^ (0x1d ^ 0x26);

        keyTable[10] = ~0x20b1 & 0x600020b1;

        keyTable[11] = -(-(~0x6302 & 0x6ff7) & (~0x3200 & 0x20003ef4));

        keyTable[12] = 22 + 13 - 29 + 143;

        keyTable[13] = (0x1f ^ 0x21) + (0x94 ^ 0x8b) - -(0x49 ^ 0x69) + (0xb8 ^ 0x94);

        keyTable[14] = -(~0x6361 & 0x70006361);

        keyTable[15] = -(~0x426 & 0x1dfe) & (~0x220 & 0x7bf7);

        // + and - bind tighter than ^, so both sums are formed first: 89 + 67 - 98 + 145 = 203 and
        // 178 + 62 - 87 + 45 = 198, and 203 ^ 198 = 13.
        keyTable[16] = 89 + 67 - 98 + 145 ^ 178 + 62 - 87 + 45;

        // 152 ^ 144 = 8: the DES key length, the IV length and the byte stride used in
        // initStrings.
        keyTable[17] = 24 + 48 - -24 + 56 ^ 106 + 104 - 94 + 28;

        keyTable[18] = 24 + 32 - -47 + 63 + (0x63 ^ 0x6a) - (0x6e ^ 0x7c) + (0x67 ^ 0x22);

        keyTable[19] = ~0x5bb & 0xfbb;

        keyTable[20] = 0x42 ^ 8;

        keyTable[21] = 0x62 ^ 0x3a;

        keyTable[22] = 149 + 34 - 97 + 77;

        keyTable[23] = -(~0x85 & 0x37bd) & (~0x840 & 0x30003f77);

        keyTable[24] = -(~0x60bb & 0x500060bb);

        keyTable[25] = -(~0x4804 & 0x6fa7) & (~0x805 & 0x70002fa7);

        keyTable[26] = -(-(~0x70c & 0x3fef) & (~0x401 & 0x10003ce3));

        keyTable[27] = -(~0x6801 & 0x7f7f) & (~0 & 0x800177d);

        keyTable[28] = -(-(~0x2a00 & 0x3ff8) & (~0x4008 & 0x780055ff));

        keyTable[29] = ~0x64b0 & 0x6db0;

        keyTable[30] = 6 + 19 - -4 + 138;

        keyTable[31] = -(~0x909 & 0x7fbb) & (~8 & 0x600076bb);

        keyTable[32] = 57 + 62 - 31 + 51 ^ 100 + 47 - 21 + 24;

        keyTable[33] = 0x3a ^ 0x5c;

        keyTable[34] = ~0x6f4b & 0x28006f4b;

        keyTable[35] = -(-(~0x6002 & 0x639f) & (~0x5c21 & 0x58005fbd));

        keyTable[36] = 0xa4 ^ 0xa2;

        keyTable[37] = ~0x7e24 & 0x40007e24;

        keyTable[38] = ~0x115b & 0x1715b;

        keyTable[39] = 0x8e ^ 0xba ^ (0xb1 ^ 0x89);

        keyTable[40] = -(-(~0x4082 & 0x7eff) & (~0x103 & 0x18003f7f));

        keyTable[41] = -(~0x4002 & 0x54fa) & (~0x6b08 & 0xc07fff);

        keyTable[42] = 0x43 ^ 0x50;

        keyTable[43] = ~0x1539 & 0x4000153f;

        keyTable[44] = (0x3a ^ 0x17) + (0x22 ^ 0x45) - -(0xa4 ^ 0xb5) + (0x4e ^ 0x57);

        keyTable[45] = -(~0x419 & 0x74fd) & (~0xe04 & 0x58007ee7);

        keyTable[46] = 137 + 28 - 114 + 125;

        keyTable[47] = -(~0x440 & 0x6efb) & (~0x1540 & 0x36007ffa);

        keyTable[48] = 42 + 96 - 15 + 40 ^ 67 + 138 - 104 + 53;

        keyTable[49] = ~0x585 & 0xe00585;

        keyTable[50] = (0x12 ^ 0x58) + (0x19 ^ 0x6c) - (133 + 130 - 199 + 101) + (37 + 25 - -88 + 67);

        keyTable[51] = -(~0x5015 & 0x52bf) & (~0x840 & 0x7ee9);

        keyTable[52] = (0xf5 ^ 0x9d) + (0x6e ^ 0x10) - (132 + 76 - 115 + 83) + (62 + 65 - 109 + 130);

        keyTable[53] = -(~0x4d0 & 0x1cdc) & (~0x40e4 & 0x780058ef);

        keyTable[54] = -(-(~1 & 0x1551) & (~0x28a0 & 0x8003def));

        keyTable[55] = 0x4f ^ 0xf;

        keyTable[56] = 116 + 115 - 182 + 176;

        keyTable[57] = -(~0x220a & 0x77bf) & (~0x84a & 0x47dfe);

        keyTable[58] = (0x64 ^ 0x74) + (5 + 101 - 43 + 109) - (0xee ^ 0xba) + (0xe ^ 0x4b);

        // Another length-based entry; it also serves as a decodedStringsB index in initStrings, so
        // changing that StringDecoder7 call moves a string slot.
        keyTable[59] = StringDecoder7.F("\u050c\u050d\u050e", (byte) 48, 70).length();

        keyTable[60] = 183 + 100 - 282 + 183 + (0x49 ^ 0x4f) - (47 + 84 - 27 + 34) + (16 + 152 - 106 + 110);

        keyTable[61] = 138 + 56 - 186 + 136 ^ 168 + 146 - 197 + 61;

        keyTable[62] = 0x57 ^ 0x77;

        keyTable[63] = ~0x271 & 0x11a71;

        keyTable[64] = 0xa5 ^ 0xae;

        keyTable[65] = -(~0x49 & 0x5deb) & (~0x21c & 0x24005fbd);

        keyTable[66] = -(~1 & 0x7fffffef);

        keyTable[67] = 0x71 ^ 0x2e;

        keyTable[68] = -(~0x2108 & 0x79ec) & (~0x110 & 0x7ff3);

        keyTable[69] = 4 + 36 - -44 + 71 + (0xca ^ 0xb8) - (60 + 75 - 57 + 118) + (9 + 143 - 3 + 10);

        keyTable[70] = -(~2 & 0x7fffffef);

        keyTable[71] = ~0x1226 & 0x1366;

        keyTable[72] = -(-(~0x4a68 & 0x7efb) & (~0x964 & 0x6c003df6));

        keyTable[73] = ~0x1b0 & 0x2a1b0;

        keyTable[74] = 150 + 43 - 155 + 166;

        keyTable[75] = -(~0x7e5b & 0x2c007e5b);

        keyTable[76] = -(~0x4a44 & 0x7edd) & (~0x4b04 & 0x2c07f9c);

        keyTable[77] = 0x71 ^ 0x25;

        // Used both as a decodedStringsB index and as the Cipher.init opmode in initStrings, so
        // its value has to suit both uses.
        keyTable[78] = StringDecoder7.E("\u050c\u050d", (byte) 48, 69).length();

        keyTable[79] = 136 + 30 - -2 + 85 ^ 104 + 73 - 148 + 159;

        keyTable[80] = -(~0x42ae & 0x4fff) & (~0x302c & 0xbd7c);

        keyTable[81] = 0x10 ^ 0x5e;

        // The source of both string array sizes; see the static initializer for the 45 it yields.
        keyTable[82] = -(~0x55f7 & 0x4c0055f7);

        // 6 ^ 0x3e = 0x38 = 56, the right shift that keeps only the top byte of a long in
        // initStrings.
        keyTable[83] = 6 ^ 0x3e;

        // Entries 84 to 114 are read only by initStrings, as decodedStringsB indexes;
        // keyTable[114] is 0x9a ^ 0xb6 = 44, the array's last slot.
        keyTable[84] = 0x1b ^ 0x35 ^ (0x32 ^ 0x18);

        keyTable[85] = 0x38 ^ 0x15 ^ (0x1a ^ 0x32);

        keyTable[86] = 0x2f ^ 0x79 ^ (0x19 ^ 0x48);

        keyTable[87] = 0x20 ^ 0x42 ^ (0x69 ^ 2);

        keyTable[88] = 0xa7 ^ 0xc3 ^ (0x31 ^ 0x5f);

        keyTable[89] = 0x1e ^ 0x10;

        keyTable[90] = 0x36 ^ 0x10 ^ (0x7c ^ 0x55);

        keyTable[91] = 0xc ^ 0x1c;

        keyTable[92] = 0xab ^ 0xba;

        keyTable[93] = 6 ^ 0x14;

        keyTable[94] = 0x98 ^ 0x8c;

        keyTable[95] = 20 + 91 - -24 + 8 ^ 126 + 5 - 39 + 62;

        keyTable[96] = 0x44 ^ 0x6f ^ (3 ^ 0x3e);

        keyTable[97] = 3 ^ 0x6a ^ (0x6b ^ 0x15);

        keyTable[98] = 0x70 ^ 0x1b ^ (0x26 ^ 0x54);

        keyTable[99] = 87 + 78 - 157 + 163 ^ 15 + 125 - -29 + 8;

        keyTable[100] = 39 + 57 - -22 + 27 ^ 17 + 19 - 26 + 128;

        keyTable[101] = 4 + 90 - 33 + 95 ^ 42 + 105 - 49 + 30;

        keyTable[102] = 5 ^ 0x50 ^ (0xef ^ 0xa4);

        keyTable[103] = 0x61 ^ 0x7e;

        keyTable[104] = 0x4e ^ 5 ^ (0xca ^ 0xa0);

        keyTable[105] = 0x1c ^ 0x31 ^ (0x2f ^ 0x21);

        keyTable[106] = 173 + 8 - -12 + 35 ^ 175 + 134 - 291 + 174;

        keyTable[107] = 0x14 ^ 0x35 ^ (0xc2 ^ 0xc6);

        keyTable[108] = 48 + 148 - 74 + 31 ^ 10 + 183 - 135 + 133;

        keyTable[109] = 0x68 ^ 0x4f;

        keyTable[110] = 0x68 ^ 6 ^ (0x59 ^ 0x1f);

        keyTable[111] = 0x2e ^ 0x75 ^ (0x21 ^ 0x53);

        keyTable[112] = 0x15 ^ 0x3f;

        keyTable[113] = 0xec ^ 0xc7;

        keyTable[114] = 0x9a ^ 0xb6;

    }

    // invokedynamic bootstrap: binds the call site to a static method of CallSiteStrings2
    private static Object bootstrap(MethodHandles.Lookup l, String name, MethodType type) {
        // Looks up a static method of ConstantTables whose name and descriptor come from
        // StringDecoder7 calls, resolves the descriptor with this class's loader, and adapts the
        // handle with asType to the requested type. The resulting MutableCallSite allows its
        // target to be replaced later.
        try {
            return new MutableCallSite(
                    l.findStatic(ConstantTables.class,
                            StringDecoder7.C("\u050f\u0518\u0515\u0517\u0515\u0517\u0518\u051e\u0519\u051e",
                                    (byte) 99, 67),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.F("\u0547\u0569\u056b\u054b\u056f\u058e\u0586\u059c\u0588\u0557\u0595\u058b\u0599\u0593\u055c\u0581\u05a3\u05a2\u059a\u05a0\u059a\u056f",
                                            (byte) 99, 70),
                                    ConstantTables.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any checked or unchecked Exception from lookup or asType becomes a RuntimeException
            // that keeps it as cause and appends the requested name and type to the message;
            // Errors are not caught here.
            throw new RuntimeException(
                    StringDecoder7.B("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u0517\u0509\u04f8\u051e\u04ed\u051f\u04f7\u0513\u0198",
                            (byte) 99, 66)
                            + name + StringDecoder7.C("\u0518", (byte) 99, 67) + type.toString(),
                    e);
        }
    }

    // The encoded string table, from the piece DesStringTable2.2.java (the same class under
    // another name).
  private static void initStrings() throws InvalidAlgorithmParameterException,
      InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException,
      NoSuchPaddingException {
    // desKeySeed is the XOR of seed with a second constant and is the only input to the key bytes.
    seed = -3613889119811282493L;
    long desKeySeed = seed ^ 0x590c876be035de0L;

    // The algorithm names come from StringDecoder7 calls; getInstance throws
    // NoSuchAlgorithmException or NoSuchPaddingException when no provider supports them, and the
    // static initializer turns either into ExceptionInInitializerError.
    Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 28, 69));
    SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("",
        (byte) 28, 70));

    // Key bytes are taken from the seed, most significant byte first
    byte[] keyBytes = new byte[keyTable[17]];
    // Byte 0 is desKeySeed >>> 56 (keyTable[83]), the top byte. The loop starts at keyTable[7], a
    // StringDecoder7 length, so any index between 0 and that start stays unwritten.
    keyBytes[keyTable[0]] = (byte) (int) (desKeySeed >>> keyTable[83]);
    int b = keyTable[7];
    while (b < keyTable[17]) {
      // * binds tighter than the shifts, so the shift is desKeySeed << 8b >>> 56. For b = 1, the
      // left shift drops the top byte and >>> 56 keeps what were bits 55 to 48.
      keyBytes[b] = (byte) (int) (desKeySeed << b * keyTable[17]
          >>> keyTable[83]);
      b++;
      "".length();
      if (StringDecoder7.D("", (byte) 28, 68).length()
          >= StringDecoder7.F("", (byte) 28, 70).length()) {
        return;
      }
    }
    // DESKeySpec reads the first eight bytes of keyBytes and throws InvalidKeyException if fewer
    // exist; the IV length keyTable[17] is 8, the DES block size.
    cipher.init(keyTable[78], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
        new IvParameterSpec(new byte[keyTable[17]]));

    // callSiteId runs from keyTable[0] = 0 up to keyTable[7], a StringDecoder7 result length, so
    // that length decides how many cases run.
    int numCallSites = keyTable[7];
    int callSiteId = keyTable[0];
    while (callSiteId < numCallSites) {
      // Cases run in id order and write the same slots, so a later case overwrites what an earlier
      // one stored. Cases 2 and 4 rewrite only slot 0, and id 3 and ids past 4 fall to default and
      // store nothing.
      switch (callSiteId) {
        case 0: {
          // Every index here is a keyTable entry, including length-based ones such as keyTable[7],
          // keyTable[59] and keyTable[78]; each must stay below the array's 45 slots.
          decodedStringsB[keyTable[0]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[7]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[78]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[59]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[84]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[85]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[36]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[86]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[17]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[87]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[88]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[64]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[39]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[16]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[89]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[90]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[91]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[92]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[93]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[42]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[94]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[95]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[96]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[97]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[9]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[98]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[99]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[100]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[101]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[32]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[102]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[103]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[62]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[104]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[61]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[105]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[106]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[107]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[108]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[109]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[110]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[111]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[112]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[113]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[114]] = StringDecoder7.F("", (byte) 28, 70);
          "".length();
          if (-(0x51 ^ 0x54) >= 0) {
            return;
          }
          break;
        }
        case 1: {
          // Repeats every slot that case 0 set, so when both run, case 1's values are what remain,
          // apart from slot 0 if a later case runs.
          decodedStringsB[keyTable[0]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[7]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[78]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[59]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[84]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[85]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[36]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[86]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[17]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[87]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[88]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[64]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[39]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[16]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[89]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[90]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[91]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[92]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[93]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[42]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[94]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[95]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[96]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[97]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[9]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[98]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[99]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[100]] = StringDecoder7.B("", (byte) 28, 66);
          decodedStringsB[keyTable[101]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[32]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[102]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[103]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[62]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[104]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[61]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[105]] = StringDecoder7.C("", (byte) 28, 67);
          decodedStringsB[keyTable[106]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[107]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[108]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[109]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[110]] = StringDecoder7.A("", (byte) 28, 65);
          decodedStringsB[keyTable[111]] = StringDecoder7.D("", (byte) 28, 68);
          decodedStringsB[keyTable[112]] = StringDecoder7.E("", (byte) 28, 69);
          decodedStringsB[keyTable[113]] = StringDecoder7.F("", (byte) 28, 70);
          decodedStringsB[keyTable[114]] = StringDecoder7.B("", (byte) 28, 66);
          "".length();
          if (((136 + 92 - 155 + 112 ^ 51 + 57 - 25 + 87) & (0xc0 ^ 0xac ^ 11 + 11 - -71 + 34
              ^ -StringDecoder7.A("", (byte) 28, 65).length())) != 0) {
            return;
          }
          break;
        }
        case 2: {
          // Replaces only slot 0.
          decodedStringsB[keyTable[0]] = StringDecoder7.E("", (byte) 28, 69);
          "".length();
          if (null != null) {
            return;
          }
          break;
        }
        case 4:
          // Replaces slot 0 when id 4 is reached.
          decodedStringsB[keyTable[0]] = StringDecoder7.F("", (byte) 28, 70);
          break;
        default:
          break;
      }
      // Advances to the next case id; the loop ends when it reaches the bound taken from
      // keyTable[7].
      callSiteId++;
      "".length();
      if (StringDecoder7.B("", (byte) 28, 66).length()
          < StringDecoder7.F("", (byte) 28, 70).length()) {
        return;
      }
    }
    "".length();
    if (null != null) {
      return;
    }
  }

    // Text sites 0-34, from the piece ConstantTables.5.java.
    private static String entry0(int salt, long seed) {
        // Index 0 of CallSiteCell.cells belongs to this method. Index 1 holds the bootstrap
        // handle, entry1 to entry34 use indexes 2 to 35, and resolveMessage1 to resolveMessage10
        // use 36 to 45, so each index maps to one caller.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // site() runs the bootstrap with this lookup, the numeric name and the (int, long)
                // String type, and rejects a site whose target type differs, so any cached site
                // matches the invokeExact below.
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1109306868", stringType()), null);
            } catch (LinkageError error) {
                // The LinkageError is cached, so every later call rethrows the same error instead
                // of retrying the link.
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly: an int, a long and a
            // cast to String. cell.get() rethrows a cached LinkageError, which the catch below
            // passes on unchanged.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            // pass rethrows the Throwable as it is, checked or not; the throw keyword is there
            // only for the compiler, since pass never returns normally.
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Caches at index 1 the handle of the static method named _980918990 with bootstrapType's
     * signature. A failed lookup is turned into the matching LinkageError and cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // Lookup uses this class's own private access, so the target may be a private
                // static method.
                cell = CallSiteCell.keep(
                        1,
                        MethodHandles.lookup().findStatic(ConstantTables.class, "_980918990", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException failure) {
                // failure() maps NoSuchMethodException, IllegalAccessException and similar
                // exceptions to the matching LinkageError subclass.
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(failure));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        // A cached failure is thrown from here; the calling text method catches it as a
        // LinkageError and caches it again under its own index.
        return (MethodHandle) cell.get();
    }

    /**
     * Every call-site bootstrap must have this shape: a Lookup, a name and a MethodType in, an
     * Object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        // (int, long) returning String: the exact type that every text method links and invokes.
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    /**
     * Index 2; supplies the key of the second stored part of the first layout's login.
     */
    private static String entry1(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1004224247", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 3; supplies the literal middle text of the first layout's login.
     */
    private static String entry2(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-77247320", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 4; supplies the key of the first stored part of the first layout's login.
     */
    private static String entry3(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1044903313", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 5; supplies the literal text that opens the first layout's login.
     */
    private static String entry4(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1085865443", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 6; supplies the key read for chatPrefix in the first layout.
     */
    private static String entry5(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "54791958", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 7; supplies the key read for consolePrefix in the first layout.
     */
    private static String entry6(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1499438691", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 8; supplies the ArgumentChecker key for the first layout's login.
     */
    private static String entry7(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-12896283", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 9; supplies the ArgumentChecker key for the first layout's chatPrefix.
     */
    private static String entry8(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(9, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1149929147", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 10; supplies the ArgumentChecker key for the first layout's consolePrefix.
     */
    private static String entry9(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(10, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-486724761", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 11; supplies the key whose presence selects the second layout.
     */
    private static String entry10(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(11, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1300443896", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 12; supplies the key read for the second layout's stored login.
     */
    private static String entry11(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(12, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1933828104", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 13; supplies the text the stored login is compared with, ignoring case, to decide
     * whether it is kept.
     */
    private static String entry12(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(13, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "208953134", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 14; supplies the key of the second stored part of the rebuilt login.
     */
    private static String entry13(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(14, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "760221906", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 15; supplies the literal middle text of the rebuilt login.
     */
    private static String entry14(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(15, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "727984015", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 16; supplies the key of the first stored part of the rebuilt login.
     */
    private static String entry15(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(16, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-64528567", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 17; supplies the literal text that opens the rebuilt login.
     */
    private static String entry16(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(17, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1897428222", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 18; supplies the key read for chatPrefix in the second layout.
     */
    private static String entry17(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(18, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-876208524", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 19; supplies the key read for mysqlHost in the second layout.
     */
    private static String entry18(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(19, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-2105078096", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 20; supplies the ArgumentChecker key for the second layout's login.
     */
    private static String entry19(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(20, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1976381202", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 21; supplies the ArgumentChecker key for the second layout's chatPrefix.
     */
    private static String entry20(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(21, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "984815771", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 22; supplies the ArgumentChecker key for mysqlHost.
     */
    private static String entry21(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(22, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-635289124", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 23; supplies the key whose value, null or not, selects between the last two layouts.
     */
    private static String entry22(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(23, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "352528374", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 24; supplies the key read for mysqlDatabase when dataSource is null.
     */
    private static String entry23(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(24, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "159206119", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 25; supplies the text that, matched ignoring case, makes the address be assembled
     * instead of read.
     */
    private static String entry24(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(25, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "831108410", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 26; supplies the key of the second stored part of the assembled address.
     */
    private static String entry25(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(26, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "669897257", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 27; supplies the literal middle text of the assembled address.
     */
    private static String entry26(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(27, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1449758342", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 28; supplies the key of the first stored part of the assembled address.
     */
    private static String entry27(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(28, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "438072722", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(28, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 29; supplies the literal text that opens the assembled address.
     */
    private static String entry28(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(29, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-692758170", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(29, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 30; supplies the key read for login2 in the third layout.
     */
    private static String entry29(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(30, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1077525538", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(30, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 31; supplies the key read for password.
     */
    private static String entry30(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(31, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "951667563", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(31, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 32; supplies the ArgumentChecker key for address.
     */
    private static String entry31(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(32, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "131987154", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(32, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 33; supplies the ArgumentChecker key for the third layout's login2.
     */
    private static String entry32(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(33, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1839046415", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(33, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 34; supplies the ArgumentChecker key for password.
     */
    private static String entry33(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(34, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1708593075", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(34, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    /**
     * Index 35; supplies the text that, matched by dataSource ignoring case, forces a rebuild in
     * the fourth layout.
     */
    private static String entry34(int salt, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(35);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(35, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "24806219", stringType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(35, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(salt, seed);
        } catch (Throwable failure) {
            throw CallSiteCell.pass(failure);
        }
    }

    // Text sites 35-44 and the call-site cache, from the piece ConstantTables.6.java.
    private static String resolveMessage1(int unit, long lang) {
        // Index 36; supplies the prefix a dataSource value must start with to be kept as it is.
        // The parameter names differ from the other text methods, but the (int, long) order and
        // handling are the same.
        CallSiteCell cell = CallSiteCell.cells.get(36);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(36, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-1627378487", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(36, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(unit, lang); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 37; supplies the key of the second stored part of the rebuilt value in the fourth
     * layout.
     */
    private static String resolveMessage2(int core, long sign) {
        CallSiteCell cell = CallSiteCell.cells.get(37);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(37, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "2032148014", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(37, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(core, sign); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 38; supplies the literal middle text of that rebuilt value.
     */
    private static String resolveMessage3(int marker, long seed) {
        CallSiteCell cell = CallSiteCell.cells.get(38);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(38, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1580918740", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(38, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(marker, seed); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 39; supplies the key of the first stored part of that rebuilt value.
     */
    private static String resolveMessage4(int digest, long phase) {
        CallSiteCell cell = CallSiteCell.cells.get(39);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(39, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1535367547", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(39, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(digest, phase); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 40; supplies the literal text that opens that rebuilt value.
     */
    private static String resolveMessage5(int anchor, long slot) {
        CallSiteCell cell = CallSiteCell.cells.get(40);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(40, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "506939051", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(40, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(anchor, slot); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 41; supplies the key read for chatPrefix in the fourth layout.
     */
    private static String resolveMessage6(int knot, long pair) {
        CallSiteCell cell = CallSiteCell.cells.get(41);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(41, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1536151750", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(41, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(knot, pair); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 42; supplies the key read for login2 in the fourth layout.
     */
    private static String resolveMessage7(int rift, long hue) {
        CallSiteCell cell = CallSiteCell.cells.get(42);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(42, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-119645866", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(42, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(rift, hue); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 43; supplies the ArgumentChecker key for the fourth layout's mysqlDatabase.
     */
    private static String resolveMessage8(int echo, long shard) {
        CallSiteCell cell = CallSiteCell.cells.get(43);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(43, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "-513933307", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(43, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(echo, shard); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 44; supplies the ArgumentChecker key for the fourth layout's chatPrefix.
     */
    private static String resolveMessage9(int vault, long mark) {
        CallSiteCell cell = CallSiteCell.cells.get(44);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(44, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "1274931374", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(44, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(vault, mark); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }
    /**
     * Index 45, the last slot of the 46-slot cache; supplies the ArgumentChecker key for the
     * fourth layout's login2.
     */
    private static String resolveMessage10(int crown, long band) {
        CallSiteCell cell = CallSiteCell.cells.get(45);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(45, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "39346017", stringType()), null);
            } catch (LinkageError e) {
                cell = CallSiteCell.keep(45, null, e);
            }
        }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(crown, band); }
        catch (Throwable t) { throw CallSiteCell.pass(t); }
    }

    // Lazily linked call site (or the linkage error it failed with), stored once per index.
    private static final class CallSiteCell {
        /**
         * 46 slots, one per cached item from index 0 to 45; adding a text method means growing
         * this array and giving it an unused index.
         */
        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(46);
        /**
         * On success this holds the linked CallSite or the bootstrap MethodHandle; on failure it
         * is null and error holds the LinkageError.
         */
        final Object value;
        final LinkageError error;

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new cell only if the slot is still empty, and the slot is
         * then read back. Threads that link at the same time all end up using the first cell
         * stored, even if each built its own.
         */
        static CallSiteCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCell(value, error));
            return cells.get(index);
        }

        /**
         * A failed link is rethrown on every call and never attempted again.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are the lookup, the name and the expected MethodType, and arguments[2] is
         * compared with the target's type. A result that is not a CallSite, or that has another
         * type, becomes a BootstrapMethodError wrapping a ClassCastException or
         * WrongMethodTypeException; Errors from the bootstrap pass through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) result;
                Object type = arguments[2];
                if (!site.getTarget().type().equals(type)) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first, runs the bootstrap, then passes
         * the value through an identity handle of the Class in arguments[2]. That converts it to
         * the type or throws ClassCastException, which is wrapped as a BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> type = (Class<?>) arguments[2];
                Object value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * A LinkageError cause is returned as it is. Otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become the like-named errors, and any
         * other exception becomes an IncompatibleClassChangeError carrying the same message.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The new error's cause is the original cause when there is one, else the exception
            // itself, so the reflective failure stays in the stack trace.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        /**
         * The cast to the type variable T is erased, so the throw rethrows any Throwable without
         * wrapping. Callers let T infer as RuntimeException, so checked exceptions escape methods
         * that do not declare them.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
