/*
 * Composes and checks salted password strings: buildMessage joins linked text fragments, a
 * two-level digestToString result over the password and salt, and the salt, while verifyToken
 * splits a stored string to recover its salt, rebuilds the expected form in the same nested way
 * and compares. Each fragment comes from a linkedStringN method, which links a MutableCallSite
 * through the bootstrap method once, caches it (or the linkage error) in a CallSiteLinker cell,
 * and calls it with an int and a long from the static key fields. The static initializer must run
 * in a fixed order: initKeyTable fills constantTable, the key fields are derived from it, the
 * string tables are sized from two of those keys, and initCipherAndStrings then prepares a DES
 * Cipher and writes stringTableB.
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

public final class StringCipher5 extends StringDecryptor6 {
    private static String[] stringTableA;
    /**
     * Filled by initCipherAndStrings, so it must be allocated (with keyInt01 elements) before that
     * method runs.
     */
    private static String[] stringTableB;
    /**
     * Created as the very last step of the static initializer, after the cipher setup has
     * succeeded.
     */
    private static final PasswordChecker cipherHelper;
    private static final String stringConst;
    /**
     * Fifty-three ints built by initKeyTable; almost every other static value here is derived from
     * or indexed by it, so it must be filled first.
     */
    private static int[] constantTable;
    /**
     * Int keys set once in the static initializer; they serve as the int argument of linkedStringN
     * calls, as split indices and array sizes, and as the two possible results of verifyToken.
     */
    private static int keyInt01;
    private static int keyInt02;
    private static int keyInt03;
    private static int keyInt04;
    private static int keyInt05;
    private static int keyInt06;
    private static int keyInt07;
    private static int keyInt08;
    private static int keyInt09;
    private static int keyInt10;
    private static int keyInt11;
    private static int keyInt12;
    private static int keyInt13;
    private static int keyInt14;
    private static int keyInt15;
    private static int keyInt16;
    private static int keyInt17;
    private static int keyInt18;
    private static int keyInt19;
    private static int keyInt20;
    private static int keyInt21;
    private static int keyInt22;
    private static int keyInt23;
    private static int keyInt24;
    private static int keyInt25;
    private static int keyInt26;
    private static int keyInt27;
    private static int keyInt28;
    private static int keyInt29;
    private static int keyInt30;
    private static int keyInt31;
    /**
     * Long keys set once in the static initializer from Long.reverse of three fixed literals
     * (keyLong27 alone is set in initCipherAndStrings); XORed pairs of them become the long
     * argument of linkedStringN calls.
     */
    private static long keyLong01;
    private static long keyLong02;
    private static long keyLong03;
    private static long keyLong04;
    private static long keyLong05;
    private static long keyLong06;
    private static long keyLong07;
    private static long keyLong08;
    private static long keyLong09;
    private static long keyLong10;
    private static long keyLong11;
    private static long keyLong12;
    private static long keyLong13;
    private static long keyLong14;
    private static long keyLong15;
    private static long keyLong16;
    private static long keyLong17;
    private static long keyLong18;
    private static long keyLong19;
    private static long keyLong20;
    private static long keyLong21;
    private static long keyLong22;
    private static long keyLong23;
    private static long keyLong24;
    private static long keyLong25;
    private static long keyLong26;
    private static long keyLong27;
    private static long keyLong28;

    /**
     * Derives an 8-byte DES key from keyLong27, initialises a Cipher with it, then writes entries
     * of stringTableB slot by slot; any algorithm, key or padding failure propagates to the static
     * initializer.
     */
    private static void initCipherAndStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        keyLong27 = -3884749746541566738L;
        // The key material is keyLong27 masked with a second fixed literal; only this XORed value
        // feeds the key bytes below.
        long keyLongXor = keyLong27 ^ 0x7b47b2bf39d34d1bL;
        // The transformation and key-factory algorithm names come from StringDecoder7 at run time,
        // so an unsupported name surfaces here as NoSuchAlgorithmException or
        // NoSuchPaddingException.
        Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte)88, 70));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)88, 65));
        // constantTable[38] is 0x15 ^ 0x1d = 8, the key length DESKeySpec reads.
        byte[] key = new byte[constantTable[38]];
        // constantTable[39] is 171 ^ 147 = 56, so byte 0 is the top 8 bits of the long.
        key[constantTable[0]] = (byte)((int)(keyLongXor >>> constantTable[39]));
        int i = constantTable[5];

        while(i < constantTable[38]) {
            // Byte i is the i-th byte counting from the most significant end: for i = 2 the left
            // shift by 16 drops the two top bytes and the unsigned shift by 56 keeps the next one,
            // giving a big-endian split of the long.
            key[i] = (byte)((int)(keyLongXor << i * constantTable[38] >>> constantTable[39]));
            ++i;
            "".length();
            if (StringDecoder7.D("", (byte)88, 68).length() == (0x38 ^ 0x3c)) {
                return;
            }
        }

        // The mode comes from constantTable[40], a length read at run time; the IV is a new 8-byte
        // array, so every IV byte is zero.
        cipher.init(constantTable[40], secretKeyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[constantTable[38]]));
        // The loop bound constantTable[5] is a string length from StringDecoder7, so how many
        // switch slots run is decided at run time, starting at slot constantTable[0], which is
        // 0x49 & ~0x49 = 0.
        int arrayLen = constantTable[5];
        int slot = constantTable[0];

        while(slot < arrayLen) {
            switch(slot) {
                case 0:
                    // The indices constantTable[41] to constantTable[52] evaluate to 4 through 16
                    // (for example 0xb5 ^ 0xb1 = 4 and 178 ^ 162 = 16) and constantTable[38] to 8;
                    // stringTableB must hold every index written, or an
                    // ArrayIndexOutOfBoundsException aborts class initialisation.
                    stringTableB[constantTable[0]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[5]] = StringDecoder7.E("", (byte)88, 69);
                    stringTableB[constantTable[40]] = StringDecoder7.E("", (byte)88, 69);
                    stringTableB[constantTable[17]] = StringDecoder7.E("", (byte)88, 69);
                    stringTableB[constantTable[41]] = StringDecoder7.F("", (byte)88, 70);
                    stringTableB[constantTable[42]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[43]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[44]] = StringDecoder7.D("", (byte)88, 68);
                    stringTableB[constantTable[38]] = StringDecoder7.B("", (byte)88, 66);
                    stringTableB[constantTable[45]] = StringDecoder7.F("", (byte)88, 70);
                    stringTableB[constantTable[46]] = StringDecoder7.E("", (byte)88, 69);
                    stringTableB[constantTable[47]] = StringDecoder7.D("", (byte)88, 68);
                    stringTableB[constantTable[48]] = StringDecoder7.E("", (byte)88, 69);
                    stringTableB[constantTable[49]] = StringDecoder7.D("", (byte)88, 68);
                    stringTableB[constantTable[50]] = StringDecoder7.F("", (byte)88, 70);
                    stringTableB[constantTable[51]] = StringDecoder7.A("", (byte)88, 65);
                    stringTableB[constantTable[52]] = StringDecoder7.A("", (byte)88, 65);
                    "".length();
                    if (StringDecoder7.C("", (byte)88, 67).length() > StringDecoder7.E("", (byte)88, 69).length()) {
                        return;
                    }
                    break;
                case 1:
                    // Slot 1 writes exactly the same indices as slot 0, so when both run only the
                    // slot 1 values survive.
                    stringTableB[constantTable[0]] = StringDecoder7.B("", (byte)88, 66);
                    stringTableB[constantTable[5]] = StringDecoder7.B("", (byte)88, 66);
                    stringTableB[constantTable[40]] = StringDecoder7.D("", (byte)88, 68);
                    stringTableB[constantTable[17]] = StringDecoder7.F("", (byte)88, 70);
                    stringTableB[constantTable[41]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[42]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[43]] = StringDecoder7.B("", (byte)88, 66);
                    stringTableB[constantTable[44]] = StringDecoder7.E("", (byte)88, 69);
                    stringTableB[constantTable[38]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[45]] = StringDecoder7.D("", (byte)88, 68);
                    stringTableB[constantTable[46]] = StringDecoder7.D("", (byte)88, 68);
                    stringTableB[constantTable[47]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[48]] = StringDecoder7.B("", (byte)88, 66);
                    stringTableB[constantTable[49]] = StringDecoder7.C("", (byte)88, 67);
                    stringTableB[constantTable[50]] = StringDecoder7.B("", (byte)88, 66);
                    stringTableB[constantTable[51]] = StringDecoder7.D("", (byte)88, 68);
                    stringTableB[constantTable[52]] = StringDecoder7.F("", (byte)88, 70);
                    "".length();
                    if (null != null) {
                        return;
                    }
                    break;
                case 2:
                    // Slots 2 and 4 overwrite only index 0; slot 3 and any higher slot write
                    // nothing.
                    stringTableB[constantTable[0]] = StringDecoder7.C("", (byte)88, 67);
                    "".length();
                    if (StringDecoder7.B("", (byte)88, 66).length() <= 0) {
                        return;
                    }
                    break;
                case 4:
                    stringTableB[constantTable[0]] = StringDecoder7.E("", (byte)88, 69);
                    break;
                default:
                    break;
            }

            ++slot;
            "".length();
            if (((0x91 ^ 0xb2) & ~(0x84 ^ 0xa7)) < 0) {
                return;
            }
        }

        "".length();
        if (((0x51 ^ 0x2b ^ (0x14 ^ 0x45)) & (41 + 79 - 64 + 76 ^ 87 + 97 - 116 + 107 ^ -StringDecoder7.E("", (byte)88, 69).length())) != ((0x12 ^ 0x66 ^ (0x5e ^ 0x73)) & (0x36 ^ 0x26 ^ (0xe3 ^ 0xaa) ^ -StringDecoder7.E("", (byte)88, 69).length()))) {
            return;
        }
    }

    private static void initKeyTable() {
        constantTable = new int[53];
        constantTable[0] = (0x72 ^ 0x3b) & ~(0xd5 ^ 0x9c);
        constantTable[1] = -(~0x4a & 0x63fe) & (~0x40 & 0x73f3);
        constantTable[2] = 0x70 ^ 0x6e ^ (0x67 ^ 0x15);
        constantTable[3] = 0x55 ^ 0x38;
        constantTable[4] = -StringDecoder7.B("", (byte)36, 66).length();
        constantTable[5] = StringDecoder7.B("", (byte)36, 66).length();
        constantTable[6] = ~0x391e & 0x4000391e;
        constantTable[7] = ~0x7526 & 0x407526;
        constantTable[8] = 193 + 3 - 46 + 74 + (0x18 ^ 0x2e) - (113 + 163 - 243 + 164) + (19 + 139 - 145 + 151);
        constantTable[9] = -(~0x462 & 0x3e62) & (~0x400 & 0x6003dff);
        constantTable[10] = 119 + 93 - 182 + 187;
        constantTable[11] = ~0x70e2 & 0x80070e2;
        constantTable[12] = 0x1a ^ 0x63;
        constantTable[13] = ~0x7c13 & 0x7d53;
        constantTable[14] = (0x1e ^ 0x2a) + (0x6d ^ 0x2c) - (0x6a ^ 0x29) + (8 + 130 - 5 + 15);
        constantTable[15] = 81 + 61 - 9 + 92;
        constantTable[16] = -(~0x2808 & 0x7eeb) & (~0x1d & 0x600056ff);
        constantTable[17] = StringDecoder7.E("", (byte)36, 69).length();
        constantTable[18] = -(~0x22ab & 0x200022ab);
        constantTable[19] = (0xda ^ 0x95) + (0x70 ^ 0x4d) - (0x26 ^ 0x37) + (0x1f ^ 0x3e);
        constantTable[20] = 218 + 88 - 256 + 193 ^ 90 + 47 - 108 + 115;
        constantTable[21] = -(~0x2003 & 0x7b3b) & (~0x24c0 & 0x10007ff7);
        constantTable[22] = ~0x7447 & 0x9007447;
        constantTable[23] = (2 ^ 7) + (0x38 ^ 0x63) - -(0x9f ^ 0x8b) + (0x85 ^ 0xa1);
        constantTable[24] = (0xb6 ^ 0x8b) + (6 ^ 0x78) - (0x17 ^ 0x5d) + (0xae ^ 0xc7);
        constantTable[25] = ~0x3120 & 0x14003120;
        constantTable[26] = 0xc5 ^ 0x9c;
        constantTable[27] = -(-(~0x748 & 0x3fdb) & (~0x4408 & 0x30007c9a));
        constantTable[28] = 0x40 ^ 0x5d ^ (0x3f ^ 0x1c);
        constantTable[29] = -(~0x100c & 0x3dff) & (~0x120c & 0x43ffe);
        constantTable[30] = (0xb4 ^ 0x8e) + (8 ^ 0x3f) - -(0x12 ^ 0x3f) + (0xee ^ 0xba);
        constantTable[31] = -(~0x7a11 & 0x50007a11);
        constantTable[32] = 0x69 ^ 0x19;
        constantTable[33] = 13 + 60 - -65 + 25;
        constantTable[34] = -(~0x2411 & 0x34b9) & (~0x2040 & 0x3fe7);
        constantTable[35] = 0x32 ^ 0 ^ (0xa7 ^ 0xbd);
        constantTable[36] = -(-(~0x4050 & 0x5f71) & (~0x87 & 0x78001fa7));
        constantTable[37] = ~0x311f & 0x2200311f;
        constantTable[38] = 0x15 ^ 0x1d;
        constantTable[39] = 36 + 78 - -42 + 15 ^ 62 + 127 - 108 + 66;
        constantTable[40] = StringDecoder7.D("", (byte)36, 68).length();
        constantTable[41] = 0xb5 ^ 0xb1;
        constantTable[42] = 0xa0 ^ 0xa5;
        constantTable[43] = 5 ^ 3;
        constantTable[44] = 0x5e ^ 0x59;
        constantTable[45] = 0x34 ^ 0x5e ^ (0x16 ^ 0x75);
        constantTable[46] = 4 ^ 0xe;
        constantTable[47] = 0x20 ^ 0x19 ^ (0x4c ^ 0x7e);
        constantTable[48] = 0x3f ^ 0x3a ^ (0xa3 ^ 0xaa);
        constantTable[49] = 3 ^ 0xe;
        constantTable[50] = 31 + 47 - 42 + 99 ^ 30 + 43 - 22 + 86;
        constantTable[51] = 64 + 29 - -84 + 2 ^ 102 + 97 - 132 + 121;
        constantTable[52] = 6 + 90 - -10 + 72 ^ 92 + 81 - 11 + 0;
    }

    /**
     * Result is fragment, then digestToString applied to (digestToString of password, followed by
     * salt), then a second fragment, then salt again; the salt therefore enters the inner string
     * and is also appended in clear at the end.
     */
    public static String buildMessage(String password, String salt) {
        return String.valueOf((new StringBuilder()).append(linkedString3(keyInt31, keyLong08 ^ keyLong24)).append(digestToString(linkedString1(keyInt03, keyLong13 ^ keyLong16), String.valueOf((new StringBuilder()).append(digestToString(linkedString2(keyInt23 & keyInt21, keyLong28), password)).append(salt)))).append(linkedString0(keyInt09, keyLong09 ^ keyLong01)).append(salt));
    }

    /**
     * Returns true when the stored string matches the rebuilt form, with or without one linked
     * suffix; the third parameter does not take part in the comparison.
     */
    public static boolean verifyToken(String hash, String password, String extra) {
        // If the stored string contains a linked marker, only element keyInt04 of a split on
        // another linked string is kept; String.split treats its argument as a regular expression.
        if (hash.contains(linkedString4(keyInt06, keyLong03 ^ keyLong06))) {
            hash = hash.split(linkedString5(keyInt05, keyLong21))[keyInt04];
        }

        // The salt is element keyInt28 of the split, so a string lacking the separator yields a
        // one-element array and any keyInt28 above 0 throws ArrayIndexOutOfBoundsException.
        String salt = hash.split(linkedString6(keyInt16, keyLong02 ^ keyLong14))[keyInt28];
        // The expected form is fragment, salt, separator, then the same nested digestToString
        // scheme as buildMessage, built with linkedString8 for the inner step and linkedString7
        // for the outer.
        String expected = String.valueOf((new StringBuilder()).append(linkedString10(keyInt13, keyLong07 ^ keyLong26)).append(salt).append(linkedString9(keyInt30, keyLong04 ^ keyLong23)).append(digestToString(linkedString7(keyInt15 & keyInt19, keyLong17), String.valueOf((new StringBuilder()).append(digestToString(linkedString8(keyInt11 & keyInt20, keyLong05), password)).append(salt)))));
        int result;
        // A second accepted form is the expected string followed by the linkedString11 suffix;
        // anything else takes the keyInt12 branch.
        if (!hash.equals(expected) && !hash.equals(String.valueOf((new StringBuilder()).append(expected).append(linkedString11(keyInt27 & keyInt26, keyLong18))))) {
            // keyInt12 rotates constantTable[0], which is 0, so it is 0 and the method returns
            // false.
            result = keyInt12;
        } else {
            // keyInt07 is Integer.reverse(Integer.MIN_VALUE), which moves the single top bit to
            // bit 0, giving 1, so the method returns true.
            result = keyInt07;
            "".length();
            if ((0x9a ^ 0x9e) < 0) {
                return ((0xe5 ^ 0xc3) & ~(0x4e ^ 0x68) & 1) != 0;
            }
        }
        // Only bit 0 of the chosen key decides the boolean result.
        return (result & 1) != 0;
    }

    // Bootstrap method that links the string call sites.
    private static Object bootstrapSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class whose name and descriptor come from StringDecoder7,
        // adapts it with asType to the requested (int, long)String type and wraps it in a
        // MutableCallSite; asType throws if the found method cannot be adapted.
        try {
            return new MutableCallSite(lookup.findStatic(StringCipher5.class, StringDecoder7.F("", (byte)86, 70), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)86, 67), StringCipher5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked, with the requested name and
            // type in the message and the original exception as cause.
            throw new RuntimeException(String.valueOf((new StringBuilder()).append(StringDecoder7.F("", (byte)86, 70)).append(name).append(StringDecoder7.D("", (byte)86, 68)).append(type.toString())), e);
        }
    }

    /**
     * Cell 0 holds this site. The first call links it through bootstrapHandle and
     * CallSiteLinker.site and stores it; a LinkageError is stored instead, so every later call
     * rethrows that same error rather than relinking.
     */
    private static String linkedString0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long)String, which
            // CallSiteLinker.site has already checked against stringSiteType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows checked throwables without wrapping and never returns; the throw
            // keyword only satisfies the compiler.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle shared by all twelve string sites, so the lookup runs at
     * most once per successful or failed attempt that wins the cell.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // The looked-up method must match bootstrapType, that is (Lookup, String,
                // MethodType)Object, the same shape as bootstrapSite.
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringCipher5.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by failure so they
                // can be cached alongside direct linkage errors.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        // Throws the cached error if linking failed, otherwise returns the handle.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches the (int index, long key) parameters and String result of every linkedStringN
     * method.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkedString0, using cell 2; linkedString2 to linkedString11 use cells 3 to
     * 12 in turn.
     */
    private static String linkedString1(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString2(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString3(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString5(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString6(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString7(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString8(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString9(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString10(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String linkedString11(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    static {
        // constantTable has to be filled before any key below reads it.
        initKeyTable();
        stringConst = StringDecoder7.F("", (byte)45, 70);
        // Integer.reverse mirrors the 32 bits, so bit 0 becomes bit 31; with constantTable[0]
        // equal to 0 this key is 0.
        keyInt06 = Integer.reverse(constantTable[0]);
        // Every XORed pair passed to a linkedStringN call combines the reversals of these two same
        // literals, so all such pairs give one identical long; the single longs passed alone are
        // all the reversal of -8851939244787537837L.
        keyLong03 = Long.reverse(8585998512391022675L);
        keyLong06 = Long.reverse(-1008806316530991104L);
        // x >>> n | x << -n rotates x right by n bits, since Java uses only the low five bits of
        // an int shift distance, so -n acts as 32 - n.
        keyInt05 = constantTable[1] >>> constantTable[2] | constantTable[1] << -constantTable[2];
        keyLong21 = Long.reverse(-8851939244787537837L);
        keyInt04 = (constantTable[0] >>> constantTable[3] | constantTable[0] << (constantTable[3] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        keyInt16 = Integer.reverse(constantTable[6]);
        keyLong02 = Long.reverse(8585998512391022675L);
        keyLong14 = Long.reverse(-1008806316530991104L);
        keyInt28 = (constantTable[7] >>> constantTable[8] | constantTable[7] << -constantTable[8]) & constantTable[4];
        keyInt13 = (constantTable[9] >>> constantTable[10] | constantTable[9] << (constantTable[10] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        keyLong07 = Long.reverse(8585998512391022675L);
        keyLong26 = Long.reverse(-1008806316530991104L);
        keyInt30 = constantTable[11] >>> constantTable[12] | constantTable[11] << -constantTable[12];
        keyLong04 = Long.reverse(8585998512391022675L);
        keyLong23 = Long.reverse(-1008806316530991104L);
        keyInt15 = (constantTable[13] >>> constantTable[14] | constantTable[13] << (constantTable[14] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        keyInt19 = (constantTable[4] >>> constantTable[15] | constantTable[4] << (constantTable[15] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        keyLong17 = Long.reverse(-8851939244787537837L);
        keyInt11 = Integer.reverse(constantTable[16]);
        keyInt20 = constantTable[4] >>> constantTable[17] | constantTable[4] << (constantTable[17] ^ constantTable[4]) + constantTable[5];
        keyLong05 = Long.reverse(-8851939244787537837L);
        keyInt27 = Integer.reverse(constantTable[18]);
        keyInt26 = constantTable[4] >>> constantTable[19] | constantTable[4] << (constantTable[19] ^ constantTable[4]) + constantTable[5];
        keyLong18 = Long.reverse(-8851939244787537837L);
        keyInt07 = Integer.reverse(Integer.MIN_VALUE);
        keyInt12 = constantTable[0] >>> constantTable[20] | constantTable[0] << -constantTable[20];
        keyInt17 = Integer.reverse(constantTable[21]);
        keyLong19 = Long.reverse(8585998512391022675L);
        keyLong20 = Long.reverse(-1008806316530991104L);
        keyInt29 = constantTable[22] >>> constantTable[23] | constantTable[22] << (constantTable[23] ^ constantTable[4]) + constantTable[5];
        keyInt14 = (constantTable[4] >>> constantTable[24] | constantTable[4] << (constantTable[24] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        keyLong22 = Long.reverse(-8851939244787537837L);
        keyInt24 = (constantTable[25] >>> constantTable[26] | constantTable[25] << (constantTable[26] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        keyInt02 = Integer.reverse(constantTable[4]);
        keyLong15 = Long.reverse(-8851939244787537837L);
        keyInt25 = Integer.reverse(constantTable[27]);
        keyLong12 = Long.reverse(8585998512391022675L);
        keyLong11 = Long.reverse(-1008806316530991104L);
        keyInt22 = constantTable[17] >>> constantTable[28] | constantTable[17] << (constantTable[28] ^ constantTable[4]) + constantTable[5];
        keyLong10 = Long.reverse(8585998512391022675L);
        keyLong25 = Long.reverse(-1008806316530991104L);
        keyInt18 = constantTable[29] >>> constantTable[30] | constantTable[29] << (constantTable[30] ^ constantTable[4]) + constantTable[5];
        keyInt10 = Integer.reverse(constantTable[0]);
        keyInt31 = Integer.reverse(constantTable[31]);
        keyLong08 = Long.reverse(8585998512391022675L);
        keyLong24 = Long.reverse(-1008806316530991104L);
        keyInt03 = (constantTable[32] >>> constantTable[33] | constantTable[32] << -constantTable[33]) & constantTable[4];
        keyLong13 = Long.reverse(8585998512391022675L);
        keyLong16 = Long.reverse(-1008806316530991104L);
        keyInt23 = constantTable[34] >>> constantTable[35] | constantTable[34] << -constantTable[35];
        keyInt21 = Integer.reverse(constantTable[4]);
        keyLong28 = Long.reverse(-8851939244787537837L);
        keyInt09 = Integer.reverse(constantTable[11]);
        keyLong09 = Long.reverse(8585998512391022675L);
        keyLong01 = Long.reverse(-1008806316530991104L);
        keyInt08 = Integer.reverse(constantTable[36]);
        keyInt01 = constantTable[37] >>> constantTable[26] | constantTable[37] << (constantTable[26] ^ constantTable[4]) + constantTable[5];
        // Both tables are sized from derived keys and must exist before initCipherAndStrings
        // writes stringTableB.
        stringTableA = new String[keyInt08];
        stringTableB = new String[keyInt01];
        // A checked security failure is wrapped in ExceptionInInitializerError, which fails class
        // initialisation; later uses of the class then get NoClassDefFoundError.
        try {
            initCipherAndStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
        cipherHelper = new PasswordChecker();
    }

    // Caches each linked call site or handle, or the error raised while linking it.
    private static final class CallSiteLinker {
        /**
         * Thirteen cells: cell 0 for linkedString0, cell 1 for the bootstrap handle, and cells 2
         * to 12 for linkedString1 to linkedString11.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever entry reached the cell first, so when threads race every
         * caller gets back the same stored entry, not necessarily its own.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A failed link is replayed by throwing the same stored error instance on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and accepts the result only if it
         * is a CallSite whose target type equals the requested type at arguments[2].
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError: an existing LinkageError cause is
         * returned as is, otherwise IllegalAccessException becomes IllegalAccessError,
         * NoSuchMethodException NoSuchMethodError, NoSuchFieldException NoSuchFieldError, and
         * anything else IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the original cause when there is one, else the exception
            // itself; for example a NoSuchMethodException with no cause becomes a
            // NoSuchMethodError caused by that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked generic cast lets any Throwable, checked or not, leave a method that
         * declares no checked exceptions.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
