/*
 * Provides a command that, on the expected argument count, takes one subcommand and checks it
 * against four accepted names. When the configuration cache holds an entry keyed by a prefix plus
 * that name, it removes the entry and calls save(). Other inputs print usage or an error line
 * whose wording depends on isAllowed(). Every text it shows comes from the stringSite methods,
 * which link once per cell through CallSiteCache and bootstrap and then return a String for an int
 * index and a long key. The static initializer sets the order: intConstants, the index and key
 * fields, the string arrays, decryptStrings, then subcommandNames.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command object whose instance behavior lives in execute and tabComplete, while nearly all of its
 * state is static. The index and key fields, the two string arrays and subcommandNames are fixed
 * by the static initializer before any instance can be constructed.
 */
public class LoginCommand16
extends BukkitCommandBase {
    /**
     * Most int and long fields below are set in the static initializer and then read as the index
     * or key arguments of stringSite calls. A few instead serve as argument counts, the args
     * index, array sizes or the constructor's two flags.
     */
    static int cipherInt01;
    static int cipherInt02;
    static long cipherLong03;
    static int cipherInt04;
    static long cipherLong05;
    static int cipherInt06;
    static long cipherLong07;
    static long cipherLong08;
    static int cipherInt09;
    static long cipherLong10;
    static long cipherLong11;
    static long cipherLong12;
    static int cipherInt13;
    static int cipherInt14;
    static long cipherLong15;
    static int cipherInt16;
    static int cipherInt17;
    static int cipherInt18;
    static int cipherInt19;
    static int cipherInt20;
    static int cipherInt21;
    static int cipherInt22;
    static int cipherInt23;
    static long cipherLong24;
    static long cipherLong25;
    static long cipherLong26;
    /**
     * Set only inside decryptStrings, right before that method XORs it into its key seed; nothing
     * else in this class reads it.
     */
    static long cipherLong27;
    static long cipherLong28;
    static int cipherInt29;
    static int cipherInt30;
    static int cipherInt31;
    static int cipherInt32;
    static int cipherInt33;
    static long cipherLong34;
    static long cipherLong35;
    static int cipherInt36;
    static int cipherInt37;
    static long cipherLong38;
    static long cipherLong39;
    static long cipherLong40;
    /**
     * Fixed-size list view over the array built at the end of the static initializer, and the
     * source tabComplete filters; because it comes from Arrays.asList, set works but add or remove
     * throws UnsupportedOperationException.
     */
    static final List<String> subcommandNames;
    static long cipherLong42;
    static int cipherInt43;
    static int cipherInt44;
    static int cipherInt45;
    static int cipherInt46;
    static int cipherInt47;
    static long cipherLong48;
    static long cipherLong49;
    static long cipherLong50;
    static long cipherLong51;
    static long cipherLong52;
    static long cipherLong53;
    static long cipherLong54;
    static long cipherLong55;
    static long cipherLong56;
    static long cipherLong57;
    static long cipherLong58;
    static long cipherLong59;
    static int cipherInt60;
    static int cipherInt61;
    static int cipherInt62;
    static int cipherInt63;
    static int cipherInt64;
    static int cipherInt65;
    static int cipherInt66;
    static long cipherLong67;
    static long cipherLong68;
    static int cipherInt69;
    /**
     * Filled once by initConstants33 and then used as array indices, array sizes, shift distances
     * and the cipher mode; the other static fields derive from it, so initConstants33 has to run
     * first.
     */
    static int[] intConstants;
    static int cipherInt71;
    static int cipherInt72;
    static long cipherLong73;
    static int cipherInt74;
    static long cipherLong75;
    static int cipherInt76;
    static int cipherInt77;
    static long cipherLong78;
    static int cipherInt79;
    static int cipherInt80;
    static long cipherLong81;
    /**
     * Base64 text per index, written by decryptStrings and read by decryptString; its size is
     * cipherInt20, so every index written or decoded must be below that size.
     */
    static String[] encryptedStrings;
    static int cipherInt83;
    static long cipherLong84;
    static long cipherLong85;
    static int cipherInt86;
    static int cipherInt87;
    static int cipherInt88;
    static int cipherInt89;
    static long cipherLong90;
    static long cipherLong91;
    static long cipherLong92;
    static int cipherInt93;
    static long cipherLong94;
    static int cipherInt95;
    static long cipherLong96;
    /**
     * Per-index cache of decoded text, sized by cipherInt44; a null slot means the entry has not
     * been decoded yet or the last attempt threw.
     */
    static String[] decryptedStrings;
    static int cipherInt98;
    static long cipherLong99;
    static long cipherLong100;
    static long cipherLong101;
    static long cipherLong102;
    static long cipherLong103;
    static long cipherLong104;
    static long cipherLong105;
    static long cipherLong106;
    static long cipherLong107;
    static long cipherLong108;
    static int cipherInt109;
    static int cipherInt110;
    static int cipherInt111;
    static int cipherInt112;
    static long cipherLong113;
    static long cipherLong114;

    /**
     * Hands the plugin, two strings produced by call sites, null and two flags to the base class.
     * Each flag is true only when its int field is non-zero, and each string site links on its
     * first use, so only the first construction pays the linking cost.
     */
    public LoginCommand16(nLogin login) {
        // stringSite4 gets index cipherInt16, which is Integer.reverse(Integer.MIN_VALUE): the
        // lone sign bit moves to bit 0, giving 1. Both string keys are the same XOR of two
        // reversed constants, so any difference between the two strings comes from the index and
        // the cell.
        super(login, LoginCommand16.stringSite3(cipherInt80, cipherLong73 ^ cipherLong03), LoginCommand16.stringSite4(cipherInt16, cipherLong81 ^ cipherLong90), null, cipherInt17 != 0, cipherInt29 != 0);
    }

    /**
     * Builds the 95-entry table from integer expressions evaluated at run time and, for six
     * entries, from the lengths of strings returned by StringDecoder7. Those entries depend on
     * that class, and a null result there throws NullPointerException here, during class
     * initialization.
     */
    static void initConstants33() {
        // Size 95 covers indices 0 through 94; 94 is both the highest index assigned below and the
        // highest one decryptStrings reads.
        intConstants = new int[95];
        intConstants[0] = (0x30 ^ 0x2c) & ~(0x70 ^ 0x6c);
        intConstants[1] = 128 + 85 - 87 + 3;
        // Arithmetic binds tighter than ^, so this entry is the XOR of two sums, each evaluated
        // left to right, and not one mixed chain.
        intConstants[2] = 122 + 112 - 106 + 19 ^ 108 + 8 - 64 + 78;
        intConstants[3] = -(~0x2000 & 0x77fb) & (~0x2801 & 0x8007ffb);
        intConstants[4] = 0xfe ^ 0x8d ^ (0x16 ^ 0x3f);
        // Negated length of a StringDecoder7 result; entries 5, 6, 14, 32, 33 and 70 are the only
        // ones not fixed by literals alone.
        intConstants[5] = -StringDecoder7.C("", (byte) 100, 67).length();
        intConstants[6] = StringDecoder7.E("", (byte) 100, 69).length();
        intConstants[7] = -(~0x604c & 0x677d) & (~0x1045 & 0x40001775);
        intConstants[8] = -(~0x1820 & 0x7dad) & (~0x1042 & 0x600075ce);
        intConstants[9] = 31 + 162 - 62 + 89 ^ 21 + 2 - -26 + 80;
        intConstants[10] = -(~0x7800 & 0x7fa7) & (~0x4851 & 0x20004ff7);
        intConstants[11] = 0x1d ^ 3;
        intConstants[12] = -(-(60 + 211 - 163 + 114) & (~0x4020 & 0x600040fd));
        intConstants[13] = 92 + 65 - 2 + 2;
        // ~0 & 0x7fffffff is 0x7fffffff, so this mask only clears the sign bit of the negated
        // length before the outer minus is applied.
        intConstants[14] = -(-StringDecoder7.F("", (byte) 100, 70).length() & (~0 & 0x7fffffff));
        intConstants[15] = (0x74 ^ 0x1c) + (0x42 ^ 0x4e) - -(0xd1 ^ 0x92) + (0x2c ^ 0xb);
        intConstants[16] = ~0x60d8 & 0x67d8;
        intConstants[17] = 36 + 102 - 31 + 61;
        intConstants[18] = -(~0x5080 & 0x71b9) & (~0x5a45 & 0x10007b7d);
        intConstants[19] = -(~0x40f1 & 0x700040f1);
        intConstants[20] = ~0x3317 & 0x14003317;
        intConstants[21] = 213 + 30 - 90 + 64;
        intConstants[22] = -(~0x5da0 & 0x30005da0);
        intConstants[23] = ~0x5d3a & 0x30005d3a;
        intConstants[24] = ~0x2abc & 0x36abc;
        intConstants[25] = 50 + 76 - 38 + 118;
        intConstants[26] = -(~2 & 0x7fffffff);
        intConstants[27] = 0x1e ^ 0x20;
        intConstants[28] = -(~0x10aa & 0x53aa) & (~0x1900 & 0x1e05bff);
        intConstants[29] = 0x25 ^ 0x58 ^ (0x4c ^ 0x64);
        intConstants[30] = 0xa6 ^ 0x9a;
        intConstants[31] = 0xcd ^ 0x89;
        intConstants[32] = StringDecoder7.C("", (byte) 100, 67).length();
        intConstants[33] = 0x6b ^ 0x60 ^ StringDecoder7.E("", (byte) 100, 69).length();
        intConstants[34] = 74 + 151 - 205 + 139;
        intConstants[35] = -(~0x5e1f & 0x38005e1f);
        intConstants[36] = 65 + 179 - 241 + 189;
        intConstants[37] = -(~0x281f & 0x69ff) & (~0x3c00 & 0x28007ddf);
        intConstants[38] = -(-(~0x1045 & 0x3e75) & (~0x190 & 0x58002fbf));
        intConstants[39] = -(~0xe25 & 0x2faf) & (~0x46 & 0x680021cf);
        intConstants[40] = -(~0x806 & 0x2857) & (~0x223 & 0x7e73);
        intConstants[41] = 0x40 ^ 0x77 ^ (0x31 ^ 0x4c);
        intConstants[42] = -(~0x7c2 & 0x5fe6) & (~0x58 & 0x1800587b);
        intConstants[43] = -(~6 & 0x6fef) & (~0x14 & 0x20006fff);
        intConstants[44] = 0xcf ^ 0xa9 ^ (0x48 ^ 0x13);
        intConstants[45] = 0xf9 ^ 0x99;
        intConstants[46] = -(~0x404 & 0x34fd) & (~0x4507 & 0x580075ff);
        intConstants[47] = -(-(~0x122 & 0x7bbf) & (~1 & 0x28007a9d));
        intConstants[48] = ~0x25a & 0x1e5a;
        intConstants[49] = 0xed ^ 0xc5;
        intConstants[50] = ~0x2139 & 0x3a02139;
        intConstants[51] = 59 + 148 - 114 + 56;
        intConstants[52] = 53 + 70 - 50 + 118 ^ 35 + 101 - 49 + 52;
        intConstants[53] = ~0x7c14 & 0x7ff4;
        intConstants[54] = 13 + 28 - 3 + 91 ^ 59 + 120 - 111 + 96;
        intConstants[55] = ~0x829 & 0x1000829;
        intConstants[56] = (0xac ^ 0xc1) + (0x62 ^ 0x18) - (60 + 71 - -12 + 80) + (95 + 69 - 162 + 205);
        intConstants[57] = -(~0x445 & 0x5fef) & (~0x2414 & 0x1187fbd);
        intConstants[58] = 0x47 ^ 0x54;
        intConstants[59] = -(~0x3e9e & 0x3c003e9e);
        intConstants[60] = -(~0x1000 & 0x7cb2) & (~0x110e & 0xc07dbf);
        intConstants[61] = 0x29 ^ 0x7f;
        // Mixed + and - chains run left to right, and each parenthesized term, including the AND
        // term being subtracted, is computed as a whole first.
        intConstants[62] = 98 + 65 - -38 + 25 + (195 + 44 - 49 + 12) - (~0x6082 & 0x61be) + (98 + 23 - 60 + 81);
        intConstants[63] = -(~0x5009 & 0x7a6f) & (~0x4112 & 0x4006b77);
        intConstants[64] = 0xa9 ^ 0x89;
        intConstants[65] = -(~0x1320 & 0x7c001320);
        intConstants[66] = ~0x325a & 0x2200325a;
        intConstants[67] = 26 + 87 - 31 + 88 ^ 12 + 23 - -140 + 3;
        intConstants[68] = 91 + 169 - 101 + 14 ^ 39 + 134 - 29 + 21;
        intConstants[69] = 0x75 ^ 0x4d;
        intConstants[70] = StringDecoder7.A("", (byte) 100, 65).length();
        intConstants[71] = 0xbe ^ 0xba;
        intConstants[72] = 0x72 ^ 0x48 ^ (3 ^ 0x3c);
        intConstants[73] = 0x75 ^ 0x4e ^ (0x37 ^ 0xa);
        intConstants[74] = 4 ^ 0x72 ^ (0xf6 ^ 0x87);
        intConstants[75] = 0xa ^ 0x70 ^ (0x11 ^ 0x61);
        intConstants[76] = 0x8b ^ 0x80;
        intConstants[77] = 0x68 ^ 0x41 ^ (0x77 ^ 0x52);
        intConstants[78] = 0x66 ^ 0x6b;
        intConstants[79] = 0x68 ^ 0x66;
        intConstants[80] = 0x83 ^ 0x8c;
        intConstants[81] = 0x86 ^ 0x96;
        intConstants[82] = 0x30 ^ 0x5a ^ (3 ^ 0x7b);
        intConstants[83] = 0x40 ^ 0x54;
        intConstants[84] = 0x76 ^ 0x63;
        intConstants[85] = 0x96 ^ 0x80;
        intConstants[86] = 0x7d ^ 0x3f ^ (0xf2 ^ 0xa7);
        intConstants[87] = 0x2f ^ 0x1d ^ (0x84 ^ 0xaf);
        intConstants[88] = 80 + 124 - 110 + 33 ^ (0xa ^ 0x6f);
        intConstants[89] = 71 + 144 - 131 + 77 ^ 12 + 91 - -26 + 57;
        intConstants[90] = 0x14 ^ 8;
        intConstants[91] = 0xb6 ^ 0xab;
        intConstants[92] = 0x1c ^ 0x6f ^ (0x1c ^ 0x70);
        intConstants[93] = 0xa2 ^ 0x83;
        intConstants[94] = 89 + 8 - 67 + 102 ^ 148 + 94 - 78 + 2;
    }

    /**
     * Fills encryptedStrings with StringDecoder7 results and prepares a cipher keyed from
     * cipherLong26 with the same byte layout decryptString uses. It runs once from the static
     * initializer, after both string arrays are allocated and before the first site call.
     */
    static void decryptStrings() {
        try {
            // Fixed seed; the XOR with the mask below gives the long whose bits become the key
            // bytes.
            cipherLong26 = 1899572193008996673L;
            long keySeed = cipherLong26 ^ 0xCBF8F4F08073E077L;
            // The transformation and key-factory names come from StringDecoder7; an unknown name
            // throws NoSuchAlgorithmException, which the outer catch rethrows as it is.
            Cipher cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 116, 66));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 116, 69));
            // The key and IV lengths both come from intConstants[68]; DESKeySpec reads the first 8
            // bytes and throws InvalidKeyException when fewer are supplied.
            byte[] keyBytes = new byte[intConstants[68]];
            // Byte 0 is the seed after an unsigned right shift by intConstants[69]; the cast to
            // byte keeps only the low 8 bits of that result.
            keyBytes[intConstants[0]] = (byte)(keySeed >>> intConstants[69]);
            int index = intConstants[6];
            while (index < intConstants[68]) {
                // Each later byte shifts the seed left by index times the array length and then
                // unsigned-right by intConstants[69]. Java masks long shift distances to their low
                // six bits, so a left distance of 64 or more wraps around instead of clearing the
                // value.
                keyBytes[index] = (byte)(keySeed << index * intConstants[68] >>> intConstants[69]);
                ++index;
                if (StringDecoder7.E("", (byte) 116, 69).length() < 0) {
                    return;
                }
            }
            // The mode comes from intConstants[32], and the IV is a new byte array as long as the
            // key; the cipher implementation decides whether that IV length is accepted.
            cipher.init(intConstants[32], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[68]]));
            // Sections run from intConstants[0] up to but not including intConstants[6]. When the
            // start is not below the end, the body never runs and encryptedStrings keeps only null
            // slots.
            int count = intConstants[6];
            int section = intConstants[0];
            while (section < count) {
                // Sections 0 and 1 each write the same 35 slots, and sections 2 and 4 rewrite only
                // slot intConstants[0]. When several sections run, a slot keeps the value from the
                // last section that wrote it; section 3 and any other number write nothing.
                switch (section) {
                    case 0: {
                        LoginCommand16.encryptedStrings[intConstants[0]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[6]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[32]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[70]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[71]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[72]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[73]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[74]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[68]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[33]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[75]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[76]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[77]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[78]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[79]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[80]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[81]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[2]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[82]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[58]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[83]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[84]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[85]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[86]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[67]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[87]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[88]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[89]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[90]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[91]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[11]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[92]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[64]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[93]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[94]] = StringDecoder7.C("", (byte) 116, 67);
                        if (StringDecoder7.D("", (byte) 116, 68).length() == 0) return;
                        break;
                    }
                    case 1: {
                        LoginCommand16.encryptedStrings[intConstants[0]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[6]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[32]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[70]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[71]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[72]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[73]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[74]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[68]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[33]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[75]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[76]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[77]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[78]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[79]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[80]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[81]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[2]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[82]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[58]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[83]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[84]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[85]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[86]] = StringDecoder7.A("", (byte) 116, 65);
                        LoginCommand16.encryptedStrings[intConstants[67]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[87]] = StringDecoder7.E("", (byte) 116, 69);
                        LoginCommand16.encryptedStrings[intConstants[88]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[89]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[90]] = StringDecoder7.B("", (byte) 116, 66);
                        LoginCommand16.encryptedStrings[intConstants[91]] = StringDecoder7.D("", (byte) 116, 68);
                        LoginCommand16.encryptedStrings[intConstants[11]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[92]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[64]] = StringDecoder7.C("", (byte) 116, 67);
                        LoginCommand16.encryptedStrings[intConstants[93]] = StringDecoder7.F("", (byte) 116, 70);
                        LoginCommand16.encryptedStrings[intConstants[94]] = StringDecoder7.F("", (byte) 116, 70);
                        if ((0x81 ^ 0x85) != (0xa4 ^ 0xa0)) return;
                        break;
                    }
                    case 2: {
                        LoginCommand16.encryptedStrings[intConstants[0]] = StringDecoder7.D("", (byte) 116, 68);
                        if (((0x35 ^ 0x75) & ~(0xe ^ 0x4e)) >= (0x8c ^ 0x88)) return;
                        break;
                    }
                    case 4: {
                        LoginCommand16.encryptedStrings[intConstants[0]] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    }
                    default:
                        break;
                }
                ++section;
                if (((0x92 ^ 0xb2) & ~(0xa5 ^ 0x85)) != 0) return;
            }
            if (StringDecoder7.C("", (byte) 116, 67).length() == (0x94 ^ 0x90)) return;
        }
        catch (Throwable thrown) {
            // rethrow throws the caught Throwable itself, hidden from the compiler's
            // checked-exception rules, so a checked crypto exception leaves the static initializer
            // without being wrapped here. The JVM then reports a non-Error as
            // ExceptionInInitializerError, and later uses of the class fail with
            // NoClassDefFoundError.
            throw LoginCommand16.rethrow(thrown);
        }
    }

    /**
     * Handles one invocation. Any argument count other than cipherInt69 prints a header, four
     * usage lines built around the lower-cased command name, and a closing line. Otherwise it
     * checks one subcommand, tries to delete its cache entry and replies with a line, whose
     * variant is picked by isAllowed().
     */
    @Override
    public void execute(Nameable sender, String[] args) {
        // The subcommand read below takes args[cipherInt14], so this exact-count check is what
        // keeps that index in range, provided cipherInt14 is below cipherInt69.
        if (args.length != cipherInt69) {
            // wrong argument count: print the usage lines
            String name = getName().toLowerCase();
            // The header line is the same whatever isAllowed() returns.
            sender.add(LoginCommand16.stringSite5(cipherInt18 & cipherInt61, cipherLong08));
            // Each usage line is prefix, command name, middle text, then a suffix picked by
            // isAllowed(). The name is lower-cased once and shared by all four lines; a command
            // named Cache appears as cache.
            StringBuilder builder = new StringBuilder().append(LoginCommand16.stringSite7(cipherInt83, cipherLong49 ^ cipherLong05)).append(name)
                    .append(LoginCommand16.stringSite6(cipherInt95 & cipherInt66, cipherLong106));
            String s1;
            // isAllowed() is called again for each of the four lines, so the suffix variant is
            // chosen per line and not once for the whole block.
            if (isAllowed()) {
                s1 = LoginCommand16.stringSite8(cipherInt47, cipherLong104 ^ cipherLong108);
                if (null != null) return;
            } else {
                s1 = LoginCommand16.stringSite9(cipherInt60, cipherLong84 ^ cipherLong54);
            }
            // String.valueOf on the builder returns its toString(), so the line sent is the full
            // concatenation of prefix, name, middle and suffix.
            sender.add(String.valueOf(builder.append(s1)));
            // The second, third and fourth lines repeat this layout with their own site methods,
            // so a change to the layout has to be made in all four blocks alike.
            StringBuilder builder1 = new StringBuilder().append(LoginCommand16.stringSite11(cipherInt98, cipherLong28 ^ cipherLong68)).append(name)
                    .append(LoginCommand16.stringSite10(cipherInt36, cipherLong53 ^ cipherLong15));
            String s2;
            if (isAllowed()) {
                s2 = LoginCommand16.stringSite12(cipherInt13, cipherLong27);
                if (((0xa ^ 0x32) & ~(0x18 ^ 0x20)) != 0) return;
            } else {
                s2 = LoginCommand16.stringSite13(cipherInt04, cipherLong11 ^ cipherLong07);
            }
            sender.add(String.valueOf(builder1.append(s2)));
            StringBuilder builder2 = new StringBuilder().append(LoginCommand16.stringSite15(cipherInt19, cipherLong113 ^ cipherLong100)).append(name)
                    .append(LoginCommand16.stringSite14(cipherInt46, cipherLong58 ^ cipherLong101));
            String s3;
            if (isAllowed()) {
                s3 = LoginCommand16.stringSite16(cipherInt65, cipherLong91 ^ cipherLong39);
                if (-StringDecoder7.A("", (byte) 18, 65).length() != -StringDecoder7.A("", (byte) 18, 65).length()) return;
            } else {
                s3 = LoginCommand16.stringSite17(cipherInt01, cipherLong35);
            }
            sender.add(String.valueOf(builder2.append(s3)));
            StringBuilder builder3 = new StringBuilder().append(LoginCommand16.stringSite19(cipherInt71 & cipherInt88, cipherLong38)).append(name)
                    .append(LoginCommand16.stringSite18(cipherInt09, cipherLong96 ^ cipherLong50));
            String s4;
            if (isAllowed()) {
                s4 = LoginCommand16.stringSite20(cipherInt22, cipherLong34);
                if (((0xb6 ^ 0x9f ^ (0xba ^ 0xa9)) & (0xd7 ^ 0x86 ^ (0x11 ^ 0x7a)
                        ^ -StringDecoder7.F("", (byte) 18, 70).length()))
                        > StringDecoder7.C("", (byte) 18, 67).length()) return;
            } else {
                s4 = LoginCommand16.stringSite21(cipherInt30, cipherLong57 ^ cipherLong75);
            }
            sender.add(String.valueOf(builder3.append(s4)));
            // The closing usage line is sent on every wrong-count call, just before returning; no
            // subcommand handling happens on this path.
            sender.add(LoginCommand16.stringSite22(cipherInt63, cipherLong40 ^ cipherLong52));
            return;
        }
        String subcommand = args[cipherInt14].toLowerCase();
        // The input passes when it equals any one of the four site strings; since the input is
        // already lower-case, a site string that has upper-case letters can never match.
        if (!subcommand.equals(LoginCommand16.stringSite23(cipherInt32, cipherLong51 ^ cipherLong56))
                && !subcommand.equals(LoginCommand16.stringSite24(cipherInt111, cipherLong102))
                && !subcommand.equals(LoginCommand16.stringSite25(cipherInt76, cipherLong107))
                && !subcommand.equals(LoginCommand16.stringSite26(cipherInt77 & cipherInt72, cipherLong85))) {
            String s1;
            // Rejected name: a single line picked by isAllowed() is sent, and the cache is not
            // touched.
            if (isAllowed()) {
                s1 = LoginCommand16.stringSite27(cipherInt89, cipherLong94 ^ cipherLong55);
                if ((79 + 151 - 47 + 9 ^ 183 + 11 - 9 + 12) <= 0) return;
            } else {
                s1 = LoginCommand16.stringSite28(cipherInt23 & cipherInt110, cipherLong59);
            }
            sender.add(s1);
            return;
        }
        // The lookup key is the stringSite29 prefix followed by the lower-cased subcommand, so
        // prefix P and input Foo give the key Pfoo; a non-null value means an entry exists.
        if (plugin.getConfiguration().getCache()
                .get(String.valueOf(new StringBuilder().append(LoginCommand16.stringSite29(cipherInt62, cipherLong48 ^ cipherLong105)).append(subcommand)))
                != null) {
            // Removal builds its key with stringSite30 instead of reusing the lookup key, so it
            // removes the entry that was checked only when both sites yield the same prefix.
            // save() is then called on the object remove returns.
            plugin.getConfiguration().getCache().remove(String.valueOf(new StringBuilder().append(LoginCommand16.stringSite30(cipherInt31, cipherLong92)).append(subcommand)))
                    .save();
            String s1;
            if (isAllowed()) {
                s1 = LoginCommand16.stringSite31(cipherInt45 & cipherInt02, cipherLong99);
                if (null != null) return;
            } else {
                s1 = LoginCommand16.stringSite32(cipherInt64, cipherLong25 ^ cipherLong78);
            }
            // The success reply is sent after remove and save() return; if either throws, no reply
            // is sent.
            sender.add(s1);
            if (StringDecoder7.D("", (byte) 18, 68).length() == 0) return;
        } else {
            // No entry under that key: nothing is removed or saved, and the reply comes from
            // stringSite33 or stringSite34.
            String s1;
            if (isAllowed()) {
                s1 = LoginCommand16.stringSite33(cipherInt37, cipherLong67 ^ cipherLong42);
                if ((123 + 27 - 81 + 100 ^ 150 + 161 - 180 + 42) == 0) return;
            } else {
                s1 = LoginCommand16.stringSite34(cipherInt112, cipherLong10);
            }
            sender.add(s1);
        }
    }

    /**
     * Offers completions only when the argument count is cipherInt33, which
     * Integer.reverse(Integer.MIN_VALUE) makes 1, or cipherInt43; any other count returns null.
     */
    @Override
    protected List<String> tabComplete(Nameable sender, String alias, String[] args) {
        List list;
        if (args.length != cipherInt33 && args.length != cipherInt43) {
            list = null;
        } else {
            // CompletionFilter.filter receives the full args array along with subcommandNames, so
            // it decides which argument the names are matched against.
            list = CompletionFilter.filter(subcommandNames, args);
            if (((0x13 ^ 0x54 ^ (0x71 ^ 0x18)) & (0x24 ^ 0xb
                    ^ StringDecoder7.C("", (byte) 68, 67).length()
                    ^ -StringDecoder7.D("", (byte) 68, 68).length()))
                    == (0x60 ^ 2 ^ (0xdb ^ 0xbd))) return null;
        }
        return list;
    }

    /**
     * Has the (Lookup, String, MethodType) shape and finds a static method of this class by a name
     * and descriptor taken from StringDecoder7. It wraps that method in a MutableCallSite adapted
     * to the requested type; the name passed in appears only in the error message.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The descriptor is parsed with this class's loader, so every type it names must be
            // visible to that loader, or parsing throws TypeNotPresentException, which the catch
            // below turns into a RuntimeException.
            MethodHandle methodHandle = lookup.findStatic(LoginCommand16.class, StringDecoder7.F("", (byte) 46, 70), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 46, 70), LoginCommand16.class.getClassLoader()));
            // asType adapts the found handle to the requested type and throws
            // WrongMethodTypeException when no conversion exists. On success the target type
            // equals the requested one, which is exactly what CallSiteCache.site checks next.
            return new MutableCallSite(methodHandle.asType(type));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException with the caught
            // exception as its cause; CallSiteCache.site then wraps that in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.B("", (byte) 46, 66) + name + StringDecoder7.A("", (byte) 46, 65) + type.toString(), exception);
        }
    }

    // derives a DES key from the call-site key and caches the decoded string
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The site key is XORed with 23 and with the same mask decryptStrings uses, so a key k
        // gives the seed decryptStrings uses exactly when k ^ 23 equals cipherLong26.
        long keySeed = key ^ 23L ^ 0xCBF8F4F08073E077L;
        // Decoding happens only on the first call for an index. Later calls return the cached text
        // whatever key they pass, so the first successful key fixes the result. There is no lock,
        // so two threads may both decode one slot and each write it.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // Both algorithm names come from StringDecoder7; any failure to get them becomes a
                // RuntimeException thrown without the caught exception as its cause.
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte) 124, 66));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 124, 66));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 124, 68));
            }
            if ((0x3d ^ 0x39) == ((0xaf ^ 0x9c) & ~(9 ^ 0x3a))) return null;
            // Key bytes are built as in decryptStrings: byte 0 from the seed's top bits, then each
            // later byte from the seed shifted left by index times the array length.
            byte[] keyBytes = new byte[intConstants[68]];
            keyBytes[intConstants[0]] = (byte)(keySeed >>> intConstants[69]);
            int n = intConstants[6];
            while (n < intConstants[68]) {
                keyBytes[n] = (byte)(keySeed << n * intConstants[68] >>> intConstants[69]);
                ++n;
                if (-StringDecoder7.C("", (byte) 124, 67).length()
                        >= StringDecoder7.F("", (byte) 124, 70).length()) return null;
            }
            // A cipher and factory are created afresh for each first decode, so no cipher state is
            // shared between indices or threads.
            cipher.init(intConstants[32], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[68]]));
            // The input is the Base64 text stored at the same index. A null slot throws
            // NullPointerException and malformed Base64 throws IllegalArgumentException; any throw
            // leaves the cache slot null, so a later call tries again.
            LoginCommand16.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommand16.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Throws its argument as it is; T is inferred as RuntimeException at the call site, so checked
     * exceptions pass without a throws clause. The declared return type only lets callers write
     * throw rethrow(t); the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Produces the subcommandNames entry at slot cipherInt74 through cell 0. Like every stringSite
     * method, it links on first use and then calls the cached call site's current target with the
     * index and key.
     */
    private static String stringSite0(int index, long key) {
        // A non-null cell holds either a linked CallSite or the LinkageError from a failed attempt
        // to link.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Linking gets the bootstrap handle, invokes it through CallSiteCache.site with
                // this class's lookup and the (int, long) to String type, and stores the result
                // with keep. Threads that link at the same time therefore all end up sharing one
                // cached cell.
                linked = CallSiteCache.keep(0, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                // A failed link is cached too, so every later call rethrows the same LinkageError
                // instead of trying to link again.
                linked = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to match the target exactly. The casts to
            // int, long and String make that type (int, long) to String, which site has already
            // confirmed the target has.
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            // pass rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Caches in cell 1 a handle to a static method of this class with the bootstrapType shape,
     * (Lookup, String, MethodType) returning Object, the same shape bootstrap declares. Every
     * stringSite method calls this while linking.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // MethodHandles.lookup() here has full access to this class, so findStatic can
                // reach its private static methods.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginCommand16.class, "", LoginCommand16.bootstrapType()), (LinkageError)null);
            }
            catch (ReflectiveOperationException exception) {
                // Reflective failures are turned into a LinkageError so they fit the cell's error
                // slot and the LinkageError catch in each site method.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(exception));
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(1, null, linkageError);
            }
        }
        // Throws the cached error when the lookup failed. A failure here makes every later
        // stringSite link fail, and each site then caches that same error in its own cell.
        return (MethodHandle)linked.get();
    }

    /**
     * Type (Lookup, String, MethodType) to Object, matching what site passes: arguments 0, 1 and 2
     * are the lookup, the name and the call-site type.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type, (int, long) to String; site compares the linked target's type with this
     * exact value.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Produces the subcommandNames entry at slot cipherInt93 through cell 2. From here on each
     * cell number is one above the site number, because cell 1 belongs to bootstrapHandle. Its key
     * is the XOR of two reversed constants.
     */
    private static String stringSite1(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Produces the subcommandNames entry at slot cipherInt06 through cell 3; its index,
     * cipherInt79 & cipherInt86, is masked before the call, and its key is a single reversed
     * constant.
     */
    private static String stringSite2(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the first string the constructor passes to the base class, through cell 4; it is
     * called once for each command constructed.
     */
    private static String stringSite3(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the constructor's second string through cell 5, always with index 1 and the same
     * key pair as stringSite3.
     */
    private static String stringSite4(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the header line execute sends before the usage lines when the argument count is
     * wrong, through cell 6.
     */
    private static String stringSite5(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the text placed after the command name on the first usage line, through cell 7; its
     * index is cipherInt95 masked with cipherInt66.
     */
    private static String stringSite6(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the text placed before the command name on the first usage line, through cell 8.
     */
    private static String stringSite7(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the first usage line's suffix when isAllowed() is true, through cell 9.
     */
    private static String stringSite8(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the first usage line's suffix when isAllowed() is false, through cell 10.
     */
    private static String stringSite9(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the middle text of the second usage line, placed after the command name, through
     * cell 11.
     */
    private static String stringSite10(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the second usage line, placed before the command name, through cell
     * 12.
     */
    private static String stringSite11(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the second usage line's suffix when isAllowed() is true, through cell 13; its key
     * is a single reversed constant.
     */
    private static String stringSite12(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the second usage line's suffix when isAllowed() is false, through cell 14.
     */
    private static String stringSite13(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the middle text of the third usage line through cell 15.
     */
    private static String stringSite14(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the third usage line through cell 16.
     */
    private static String stringSite15(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the third usage line's suffix when isAllowed() is true, through cell 17.
     */
    private static String stringSite16(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the third usage line's suffix when isAllowed() is false, through cell 18.
     */
    private static String stringSite17(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the middle text of the fourth usage line through cell 19.
     */
    private static String stringSite18(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the fourth usage line through cell 20; its index is cipherInt71
     * masked with cipherInt88.
     */
    private static String stringSite19(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the fourth usage line's suffix when isAllowed() is true, through cell 21.
     */
    private static String stringSite20(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the fourth usage line's suffix when isAllowed() is false, through cell 22.
     */
    private static String stringSite21(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the closing line of the usage output through cell 23.
     */
    private static String stringSite22(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the first of the four subcommand names execute accepts, through cell 24; it is
     * compared with the lower-cased input.
     */
    private static String stringSite23(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the second accepted subcommand name through cell 25.
     */
    private static String stringSite24(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the third accepted subcommand name through cell 26.
     */
    private static String stringSite25(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the fourth accepted subcommand name through cell 27; its index is cipherInt77
     * masked with cipherInt72.
     */
    private static String stringSite26(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the reply to an unaccepted subcommand when isAllowed() is true, through cell 28.
     */
    private static String stringSite27(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(28, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the reply to an unaccepted subcommand when isAllowed() is false, through cell 29.
     */
    private static String stringSite28(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(29);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(29, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the key execute looks up in the configuration cache, through cell 30.
     */
    private static String stringSite29(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(30);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(30, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the prefix of the key execute removes from the cache, through cell 31; it must
     * yield the same text as stringSite29 for the removal to hit the entry that was found.
     */
    private static String stringSite30(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(31);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(31, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the reply after a successful removal when isAllowed() is true, through cell 32.
     */
    private static String stringSite31(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(32);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(32, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the reply after a successful removal when isAllowed() is false, through cell 33.
     */
    private static String stringSite32(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(33);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(33, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the reply when no cache entry exists and isAllowed() is true, through cell 34.
     */
    private static String stringSite33(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(34);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(34, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Supplies the reply when no cache entry exists and isAllowed() is false, through cell 35, the
     * last cell of the 36-slot table.
     */
    private static String stringSite34(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(35);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(35, CallSiteCache.site(LoginCommand16.bootstrapHandle(), MethodHandles.lookup(), "", LoginCommand16.stringSiteType()), (LinkageError)null);
            }
            catch (LinkageError linkageError) {
                linked = CallSiteCache.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact((int)index, (long)key);
        }
        catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        // Order matters here: each field assigned below reads intConstants, so the table is built
        // first.
        LoginCommand16.initConstants33();
        // x >>> n | x << -n is Integer.rotateRight(x, n), because Java uses only the low five bits
        // of an int shift distance, so -n acts as 32 - n. For example, x = 0x12345678 and n = 8
        // give 0x00123456 | 0x78000000 = 0x78123456.
        cipherInt80 = LoginCommand16.intConstants[0] >>> LoginCommand16.intConstants[1] | LoginCommand16.intConstants[0] << -LoginCommand16.intConstants[1];
        // Keys are Long.reverse of fixed constants, and only two key values reach the stringSite
        // calls: this reversed pair combined with ^, or the single reversed constant. Long.reverse
        // only permutes bits, so reverse(a) ^ reverse(b) equals reverse(a ^ b).
        cipherLong73 = Long.reverse(-9040059559438894504L);
        cipherLong03 = Long.reverse(-1729382256910270464L);
        // Integer.reverse mirrors the bit order, so the sign bit of Integer.MIN_VALUE lands at bit
        // 0 and the result is 1.
        cipherInt16 = Integer.reverse(Integer.MIN_VALUE);
        cipherLong81 = Long.reverse(-9040059559438894504L);
        cipherLong90 = Long.reverse(-1729382256910270464L);
        cipherInt17 = LoginCommand16.intConstants[0] >>> LoginCommand16.intConstants[2] | LoginCommand16.intConstants[0] << -LoginCommand16.intConstants[2];
        // Integer.reverse maps 0 to 0 and any other value to a non-zero one, so this flag is
        // non-zero exactly when intConstants[0] is.
        cipherInt29 = Integer.reverse(LoginCommand16.intConstants[0]);
        // This form uses (n ^ intConstants[5]) + intConstants[6] as the left distance, since +
        // binds tighter than <<. It is a right rotation by n only when that sum is congruent to -n
        // modulo 32.
        cipherInt69 = LoginCommand16.intConstants[3] >>> LoginCommand16.intConstants[4] | LoginCommand16.intConstants[3] << (LoginCommand16.intConstants[4] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherInt18 = Integer.reverse(LoginCommand16.intConstants[7]);
        // The same Integer.reverse(intConstants[5]) expression also sets cipherInt88, cipherInt72,
        // cipherInt02 and cipherInt86, so all five masks hold one value.
        cipherInt61 = Integer.reverse(LoginCommand16.intConstants[5]);
        cipherLong08 = Long.reverse(7677302257360386648L);
        cipherInt83 = LoginCommand16.intConstants[8] >>> LoginCommand16.intConstants[9] | LoginCommand16.intConstants[8] << -LoginCommand16.intConstants[9];
        cipherLong49 = Long.reverse(-9040059559438894504L);
        cipherLong05 = Long.reverse(-1729382256910270464L);
        cipherInt95 = Integer.reverse(LoginCommand16.intConstants[10]);
        // The trailing & intConstants[5] is applied after the rotation and keeps only the bits
        // that entry has set.
        cipherInt66 = (LoginCommand16.intConstants[5] >>> LoginCommand16.intConstants[11] | LoginCommand16.intConstants[5] << (LoginCommand16.intConstants[11] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherLong106 = Long.reverse(7677302257360386648L);
        cipherInt47 = (LoginCommand16.intConstants[12] >>> LoginCommand16.intConstants[13] | LoginCommand16.intConstants[12] << -LoginCommand16.intConstants[13]) & LoginCommand16.intConstants[5];
        cipherLong104 = Long.reverse(-9040059559438894504L);
        cipherLong108 = Long.reverse(-1729382256910270464L);
        cipherInt60 = LoginCommand16.intConstants[14] >>> LoginCommand16.intConstants[15] | LoginCommand16.intConstants[14] << (LoginCommand16.intConstants[15] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherLong84 = Long.reverse(-9040059559438894504L);
        cipherLong54 = Long.reverse(-1729382256910270464L);
        cipherInt98 = (LoginCommand16.intConstants[16] >>> LoginCommand16.intConstants[17] | LoginCommand16.intConstants[16] << -LoginCommand16.intConstants[17]) & LoginCommand16.intConstants[5];
        cipherLong28 = Long.reverse(-9040059559438894504L);
        cipherLong68 = Long.reverse(-1729382256910270464L);
        cipherInt36 = Integer.reverse(LoginCommand16.intConstants[18]);
        cipherLong53 = Long.reverse(-9040059559438894504L);
        cipherLong15 = Long.reverse(-1729382256910270464L);
        cipherInt13 = Integer.reverse(LoginCommand16.intConstants[19]);
        cipherLong27 = Long.reverse(7677302257360386648L);
        cipherInt04 = (LoginCommand16.intConstants[20] >>> LoginCommand16.intConstants[21] | LoginCommand16.intConstants[20] << -LoginCommand16.intConstants[21]) & LoginCommand16.intConstants[5];
        cipherLong11 = Long.reverse(-9040059559438894504L);
        cipherLong07 = Long.reverse(-1729382256910270464L);
        cipherInt19 = Integer.reverse(LoginCommand16.intConstants[22]);
        cipherLong113 = Long.reverse(-9040059559438894504L);
        cipherLong100 = Long.reverse(-1729382256910270464L);
        cipherInt46 = Integer.reverse(LoginCommand16.intConstants[23]);
        cipherLong58 = Long.reverse(-9040059559438894504L);
        cipherLong101 = Long.reverse(-1729382256910270464L);
        cipherInt65 = (LoginCommand16.intConstants[24] >>> LoginCommand16.intConstants[25] | LoginCommand16.intConstants[24] << -LoginCommand16.intConstants[25]) & LoginCommand16.intConstants[5];
        cipherLong91 = Long.reverse(-9040059559438894504L);
        cipherLong39 = Long.reverse(-1729382256910270464L);
        cipherInt01 = LoginCommand16.intConstants[26] >>> LoginCommand16.intConstants[27] | LoginCommand16.intConstants[26] << (LoginCommand16.intConstants[27] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherLong35 = Long.reverse(7677302257360386648L);
        cipherInt71 = LoginCommand16.intConstants[28] >>> LoginCommand16.intConstants[29] | LoginCommand16.intConstants[28] << (LoginCommand16.intConstants[29] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherInt88 = Integer.reverse(LoginCommand16.intConstants[5]);
        cipherLong38 = Long.reverse(7677302257360386648L);
        cipherInt09 = (LoginCommand16.intConstants[6] >>> LoginCommand16.intConstants[30] | LoginCommand16.intConstants[6] << (LoginCommand16.intConstants[30] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherLong96 = Long.reverse(-9040059559438894504L);
        cipherLong50 = Long.reverse(-1729382256910270464L);
        cipherInt22 = LoginCommand16.intConstants[31] >>> LoginCommand16.intConstants[32] | LoginCommand16.intConstants[31] << (LoginCommand16.intConstants[32] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherLong34 = Long.reverse(7677302257360386648L);
        cipherInt30 = (LoginCommand16.intConstants[33] >>> LoginCommand16.intConstants[34] | LoginCommand16.intConstants[33] << (LoginCommand16.intConstants[34] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherLong57 = Long.reverse(-9040059559438894504L);
        cipherLong75 = Long.reverse(-1729382256910270464L);
        cipherInt63 = Integer.reverse(LoginCommand16.intConstants[35]);
        cipherLong40 = Long.reverse(-9040059559438894504L);
        cipherLong52 = Long.reverse(-1729382256910270464L);
        cipherInt14 = (LoginCommand16.intConstants[6] >>> LoginCommand16.intConstants[36] | LoginCommand16.intConstants[6] << (LoginCommand16.intConstants[36] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherInt32 = Integer.reverse(LoginCommand16.intConstants[37]);
        cipherLong51 = Long.reverse(-9040059559438894504L);
        cipherLong56 = Long.reverse(-1729382256910270464L);
        cipherInt111 = Integer.reverse(LoginCommand16.intConstants[38]);
        cipherLong102 = Long.reverse(7677302257360386648L);
        cipherInt76 = Integer.reverse(LoginCommand16.intConstants[39]);
        cipherLong107 = Long.reverse(7677302257360386648L);
        cipherInt77 = LoginCommand16.intConstants[40] >>> LoginCommand16.intConstants[41] | LoginCommand16.intConstants[40] << (LoginCommand16.intConstants[41] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherInt72 = Integer.reverse(LoginCommand16.intConstants[5]);
        cipherLong85 = Long.reverse(7677302257360386648L);
        cipherInt89 = Integer.reverse(LoginCommand16.intConstants[42]);
        cipherLong94 = Long.reverse(-9040059559438894504L);
        cipherLong55 = Long.reverse(-1729382256910270464L);
        cipherInt23 = LoginCommand16.intConstants[43] >>> LoginCommand16.intConstants[44] | LoginCommand16.intConstants[43] << -LoginCommand16.intConstants[44];
        cipherInt110 = LoginCommand16.intConstants[5] >>> LoginCommand16.intConstants[45] | LoginCommand16.intConstants[5] << -LoginCommand16.intConstants[45];
        cipherLong59 = Long.reverse(7677302257360386648L);
        cipherInt62 = Integer.reverse(LoginCommand16.intConstants[46]);
        cipherLong48 = Long.reverse(-9040059559438894504L);
        cipherLong105 = Long.reverse(-1729382256910270464L);
        cipherInt31 = Integer.reverse(LoginCommand16.intConstants[47]);
        cipherLong92 = Long.reverse(7677302257360386648L);
        cipherInt45 = LoginCommand16.intConstants[48] >>> LoginCommand16.intConstants[49] | LoginCommand16.intConstants[48] << -LoginCommand16.intConstants[49];
        cipherInt02 = Integer.reverse(LoginCommand16.intConstants[5]);
        cipherLong99 = Long.reverse(7677302257360386648L);
        cipherInt64 = (LoginCommand16.intConstants[50] >>> LoginCommand16.intConstants[51] | LoginCommand16.intConstants[50] << (LoginCommand16.intConstants[51] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherLong25 = Long.reverse(-9040059559438894504L);
        cipherLong78 = Long.reverse(-1729382256910270464L);
        cipherInt37 = (LoginCommand16.intConstants[28] >>> LoginCommand16.intConstants[52] | LoginCommand16.intConstants[28] << -LoginCommand16.intConstants[52]) & LoginCommand16.intConstants[5];
        cipherLong67 = Long.reverse(-9040059559438894504L);
        cipherLong42 = Long.reverse(-1729382256910270464L);
        cipherInt112 = LoginCommand16.intConstants[53] >>> LoginCommand16.intConstants[54] | LoginCommand16.intConstants[53] << (LoginCommand16.intConstants[54] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherLong10 = Long.reverse(7677302257360386648L);
        cipherInt33 = Integer.reverse(Integer.MIN_VALUE);
        cipherInt43 = LoginCommand16.intConstants[55] >>> LoginCommand16.intConstants[56] | LoginCommand16.intConstants[55] << -LoginCommand16.intConstants[56];
        // Size of decryptedStrings; an index from any site call at or above this value throws
        // ArrayIndexOutOfBoundsException inside decryptString.
        cipherInt44 = LoginCommand16.intConstants[57] >>> LoginCommand16.intConstants[58] | LoginCommand16.intConstants[57] << -LoginCommand16.intConstants[58];
        cipherInt20 = Integer.reverse(LoginCommand16.intConstants[59]);
        cipherInt87 = (LoginCommand16.intConstants[60] >>> LoginCommand16.intConstants[61] | LoginCommand16.intConstants[60] << (LoginCommand16.intConstants[61] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherInt74 = (LoginCommand16.intConstants[0] >>> LoginCommand16.intConstants[62] | LoginCommand16.intConstants[0] << (LoginCommand16.intConstants[62] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherInt109 = Integer.reverse(LoginCommand16.intConstants[63]);
        cipherLong24 = Long.reverse(7677302257360386648L);
        cipherInt93 = LoginCommand16.intConstants[64] >>> LoginCommand16.intConstants[54] | LoginCommand16.intConstants[64] << (LoginCommand16.intConstants[54] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6];
        cipherInt21 = Integer.reverse(LoginCommand16.intConstants[65]);
        cipherLong12 = Long.reverse(-9040059559438894504L);
        cipherLong103 = Long.reverse(-1729382256910270464L);
        // Same expression as cipherInt18, so the names slot written by stringSite2 and the header
        // index share one value.
        cipherInt06 = Integer.reverse(LoginCommand16.intConstants[7]);
        cipherInt79 = (LoginCommand16.intConstants[66] >>> LoginCommand16.intConstants[67] | LoginCommand16.intConstants[66] << (LoginCommand16.intConstants[67] ^ LoginCommand16.intConstants[5]) + LoginCommand16.intConstants[6]) & LoginCommand16.intConstants[5];
        cipherInt86 = Integer.reverse(LoginCommand16.intConstants[5]);
        cipherLong114 = Long.reverse(7677302257360386648L);
        // Both arrays must exist before decryptStrings writes encryptedStrings and before any site
        // call can decode into decryptedStrings.
        LoginCommand16.decryptedStrings = new String[cipherInt44];
        LoginCommand16.encryptedStrings = new String[cipherInt20];
        // Runs before the three site calls below, so encryptedStrings is filled before any of them
        // can read it; a throw here aborts class initialization.
        LoginCommand16.decryptStrings();
        // The names array has cipherInt87 slots. The three sites fill slots cipherInt74,
        // cipherInt93 and cipherInt06; a slot written twice keeps the later value, and a slot
        // never written stays null in the list.
        String[] names = new String[cipherInt87];
        names[cipherInt74] = LoginCommand16.stringSite0(cipherInt109, cipherLong24);
        names[cipherInt93] = LoginCommand16.stringSite1(cipherInt21, cipherLong12 ^ cipherLong103);
        names[cipherInt06] = LoginCommand16.stringSite2(cipherInt79 & cipherInt86, cipherLong114);
        // Arrays.asList wraps the array without copying and gives the fixed-size list stored in
        // the final field.
        subcommandNames = Arrays.asList(names);
    }

    /**
     * Write-once table of cells for linked call sites and the bootstrap handle. Each cell holds a
     * value or the LinkageError from linking and stays fixed once set.
     */
    private static final class CallSiteCache {
        /**
         * 36 cells: 0 for stringSite0, 1 for bootstrapHandle, and 2 through 35 for stringSite1
         * through stringSite34.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<CallSiteCache>(36);
        /**
         * The linked CallSite or MethodHandle; the shown callers pass null here whenever they
         * store an error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only if the cell is still empty. The get that follows
         * returns whichever entry won, so a thread that loses a race uses the winner's result,
         * even an error, instead of its own.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored LinkageError on every call, so a failed link never recovers for the
         * life of the class.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes a bootstrap handle and accepts the result only if it is a CallSite whose target
         * type equals arguments[2]. Errors pass through unchanged; anything else is wrapped in
         * BootstrapMethodError, a LinkageError, so the site methods' LinkageError catch sees it.
         */
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object object = methodHandle.invokeWithArguments(arguments);
                if (!(object instanceof CallSite)) {
                    // This and the WrongMethodTypeException below are caught by the Throwable
                    // catch and reach the caller as BootstrapMethodError.
                    throw new ClassCastException();
                }
                // arguments[2] must be the requested MethodType; anything else there can never
                // equal the target's type, so linking fails.
                if (!((CallSite)object).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires at least two parameters with Lookup first, invokes the handle, then passes the
         * result through MethodHandles.identity of the Class in arguments[2], which casts it to
         * that class. A mismatch, or a non-Class in arguments[2], throws ClassCastException, which
         * is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective failure into a LinkageError. A LinkageError cause is returned as
         * it is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError, each keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The new error's cause is the exception's own cause when it has one, otherwise the
            // exception itself. initCause is allowed here because each error was created with only
            // a message and so has no cause yet.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The same unchecked rethrow as the outer rethrow; it lets the site methods rethrow a
         * target's checked exception without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
