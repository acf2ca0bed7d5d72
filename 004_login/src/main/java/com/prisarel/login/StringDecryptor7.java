/*
 * Builds statement text and a matching value array from a query and a flat varargs list, where
 * every literal piece of text is fetched by index from a table of encrypted strings. Each
 * messageSite method links a CallSite once through CallSiteLinker and the bootstrap method c, then
 * calls its target, the static method a, with an index and a key. The method a decrypts the Base64
 * entry of encodedStrings with a DES key derived from that key and caches the plaintext in
 * decodedStrings. The static initializer must finish first: it computes the constants, sizes both
 * string arrays and calls initStrings to fill encodedStrings. Link results, including failures,
 * are kept per slot in CallSiteLinker.cells, and the first stored result is reused by later calls.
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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptor7 {

    /**
     * The constantNN fields are assigned only in the static initializer, except constant78, which
     * is set at its declaration. Int fields feed the index argument of the messageSite calls, or
     * serve as loop starts, divisors, moduli and array sizes in the builders. Long fields feed the
     * key argument, either alone or XORed in pairs.
     */
    private static final int constant01;
    private static final int constant02;
    private static final long constant03;
    private static final int constant04;
    private static final int constant05;
    private static final long constant06;
    private static final long constant07;
    private static final int constant08;
    private static final int constant09;
    private static final long constant10;
    private static final int constant11;
    private static final int constant12;
    private static final long constant13;
    private static final int constant14;
    private static final long constant15;
    private static final long constant16;
    private static final long constant17;
    private static final int constant18;
    private static final long constant19;
    private static final long constant20;
    /**
     * Not final: initStrings assigns it and XORs it with a fixed mask to get the 64-bit value
     * whose bytes form the DES key.
     */
    private static long desKeyBits;
    private static final long constant22;
    private static final long constant23;
    private static final int constant24;
    private static final int constant25;
    private static final int constant26;
    private static final int constant27;
    private static final long constant28;
    private static final int constant29;
    private static final int constant30;
    private static final int constant31;
    private static final int constant32;
    private static final long constant33;
    /**
     * Base64 ciphertext for each index, sized by constant18 and filled by initStrings. Method a
     * reads an entry only when the matching decodedStrings slot is still null.
     */
    private static final String[] encodedStrings;
    private static final int constant35;
    private static final int constant36;
    private static final int constant37;
    private static final long constant38;
    private static final int constant39;
    private static final long constant40;
    private static final int constant41;
    private static final int constant42;
    private static final long constant43;
    private static final int constant44;
    private static final int constant45;
    private static final int constant46;
    private static final int constant47;
    private static final int constant48;
    private static final long constant49;
    private static final long constant50;
    private static final int constant51;
    private static final int constant52;
    private static final int constant53;
    private static final long constant54;
    private static final int constant55;
    private static final long constant56;
    private static final int constant57;
    private static final int constant58;
    private static final int constant59;
    private static final long constant60;
    private static final long constant61;
    private static final long constant62;
    private static final long constant63;
    private static final int constant64;
    private static final long constant65;
    private static final long constant66;
    private static final int constant67;
    private static final long constant68;
    private static final int constant69;
    private static final int constant70;
    private static final int constant71;
    private static final long constant72;
    private static final long constant73;
    private static final int constant74;
    private static final int constant75;
    /**
     * Plaintext cache sized by constant24, where a null slot means not yet decrypted. Any index
     * passed to a must fit both this array and encodedStrings, or the access throws
     * ArrayIndexOutOfBoundsException.
     */
    private static final String[] decodedStrings;
    private static final long constant77;
    /**
     * The initializer runs before the static block because static initializers execute in textual
     * order. buildIndexedMessage uses this field as the divisor in its length check.
     */
    private static final int constant78 = Integer.reverse(1073741824);
    private static final long constant79;
    private static final int constant80;
    private static final long constant81;
    private static final int constant82;
    private static final long constant83;

    static {
        // The form x >>> n | x << -n rotates an int right by n mod 32, because Java masks int
        // shift counts to their low five bits. For example, 235 & 31 = 11, so this rotates right
        // by 11. The trailing & ~0 keeps every bit and does not change the result.
        constant39 = (0 >>> 235 | 0 << -235) & ~0;
        // Integer.reverse and Long.reverse reverse the bit order. For example, Integer.reverse(2)
        // puts the single set bit at position 30, giving 0x40000000.
        constant32 = Integer.reverse(-1);
        constant66 = Long.reverse(-3724133431012630948L);
        constant37 = Integer.reverse(1073741824);
        constant70 = Integer.reverse(Integer.MIN_VALUE);
        constant73 = Long.reverse(455207023187189340L);
        constant68 = Long.reverse(-3891110078048108544L);
        constant09 = Integer.reverse(1073741824);
        constant17 = Long.reverse(-3724133431012630948L);
        constant47 = Integer.reverse(0);
        // The expression ~35 + 1 equals -35 in two's complement, so this is the same rotate-right
        // form written without unary minus.
        constant53 = 24 >>> 35 | 24 << ~35 + 1;
        constant22 = Long.reverse(-3724133431012630948L);
        constant67 = (67108864 >>> 56 | 67108864 << -56) & ~0;
        constant45 = (-1 >>> 106 | -1 << -106) & ~0;
        constant10 = Long.reverse(-3724133431012630948L);
        constant04 = Integer.reverse(-1610612736);
        constant41 = Integer.reverse(-1);
        constant62 = Long.reverse(-3724133431012630948L);
        constant14 = Integer.reverse(1610612736);
        constant81 = Long.reverse(455207023187189340L);
        constant33 = Long.reverse(-3891110078048108544L);
        constant80 = (-536870912 >>> 125 | -536870912 << -125) & ~0;
        constant54 = Long.reverse(455207023187189340L);
        constant23 = Long.reverse(-3891110078048108544L);
        constant30 = Integer.reverse(268435456);
        constant50 = Long.reverse(455207023187189340L);
        constant61 = Long.reverse(-3891110078048108544L);
        constant36 = (36864 >>> 76 | 36864 << -76) & ~0;
        constant77 = Long.reverse(-3724133431012630948L);
        constant27 = 671088640 >>> 122 | 671088640 << ~122 + 1;
        constant52 = Integer.reverse(-1);
        constant43 = Long.reverse(-3724133431012630948L);
        constant48 = Integer.reverse(-805306368);
        constant12 = (-1 >>> 135 | -1 << ~135 + 1) & ~0;
        constant03 = Long.reverse(-3724133431012630948L);
        constant74 = Integer.reverse(805306368);
        constant13 = Long.reverse(455207023187189340L);
        constant49 = Long.reverse(-3891110078048108544L);
        constant59 = (16384 >>> 205 | 16384 << ~205 + 1) & ~0;
        constant69 = (0 >>> 56 | 0 << -56) & ~0;
        constant35 = 33554432 >>> 121 | 33554432 << ~121 + 1;
        constant58 = Integer.reverse(1073741824);
        constant64 = 53248 >>> 236 | 53248 << ~236 + 1;
        constant40 = Long.reverse(455207023187189340L);
        constant65 = Long.reverse(-3891110078048108544L);
        constant46 = Integer.reverse(1879048192);
        constant57 = -1 >>> 191 | -1 << -191;
        constant07 = Long.reverse(-3724133431012630948L);
        constant31 = 491520 >>> 207 | 491520 << ~207 + 1;
        constant75 = (-1 >>> 36 | -1 << -36) & ~0;
        constant06 = Long.reverse(-3724133431012630948L);
        constant55 = 0 >>> 96 | 0 << -96;
        constant42 = Integer.reverse(134217728);
        constant16 = Long.reverse(-3724133431012630948L);
        constant08 = Integer.reverse(-2013265920);
        constant28 = Long.reverse(455207023187189340L);
        constant63 = Long.reverse(-3891110078048108544L);
        constant25 = 150994944 >>> 87 | 150994944 << -87;
        constant79 = Long.reverse(455207023187189340L);
        constant15 = Long.reverse(-3891110078048108544L);
        constant82 = -2147483639 >>> 255 | -2147483639 << -255;
        constant60 = Long.reverse(455207023187189340L);
        constant19 = Long.reverse(-3891110078048108544L);
        constant26 = (0 >>> 37 | 0 << ~37 + 1) & ~0;
        constant02 = Integer.reverse(1073741824);
        constant44 = 40960 >>> 75 | 40960 << -75;
        constant20 = Long.reverse(455207023187189340L);
        constant72 = Long.reverse(-3891110078048108544L);
        constant51 = Integer.reverse(-1476395008);
        constant05 = -1 >>> 113 | -1 << -113;
        constant56 = Long.reverse(-3724133431012630948L);
        constant11 = Integer.reverse(1744830464);
        constant38 = Long.reverse(455207023187189340L);
        constant83 = Long.reverse(-3891110078048108544L);
        constant71 = 8388608 >>> 54 | 8388608 << -54;
        constant29 = Integer.reverse(0);
        constant01 = 33554432 >>> 89 | 33554432 << -89;
        constant24 = 385875968 >>> 88 | 385875968 << ~88 + 1;
        constant18 = Integer.reverse(-402653184);
        // Both arrays are allocated only after the constants because their lengths come from
        // constant24 and constant18. They must exist before initStrings writes into
        // encodedStrings.
        decodedStrings = new String[constant24];
        encodedStrings = new String[constant18];
        // This call must come last: a checked exception thrown here escapes through rethrow, and
        // class initialization then fails.
        initStrings();
    }

    @CheckReturnValue
    public static SqlStatement buildMessage(String query, Object... data) {
        // The varargs length must be a multiple of constant58. Otherwise the error message itself
        // is fetched through site slot 0 before anything is built.
        if (data.length % constant58 != 0) {
            throw new IllegalArgumentException(messageSite0(constant64, constant40 ^ constant65));
        }

        StringBuilder sb = new StringBuilder();
        // Every piece of text comes from a messageSite call. Its index is a single constant or the
        // AND of two constants, and its key is a single long or the XOR of two longs.
        sb.append(messageSite2(constant46 & constant57, constant07)).append(query).append(messageSite1(constant31 & constant75, constant06));
        // Walks data in steps of two from constant55. For example, from a start of 0 with six
        // elements it visits indexes 0, 2 and 4. A separator is written before each visited entry
        // whose index is not 0.
        for (int i = constant55; i < data.length; i += 2) {
            if (i != 0)
                sb.append(messageSite3(constant42, constant16));
            // Each visited element is written as text by StringBuilder.append(Object), between a
            // leading piece and a trailing piece.
            sb.append(messageSite5(constant08, constant28 ^ constant63)).append(data[i]).append(messageSite4(constant25, constant79 ^ constant15));
        }

        // Closes the first list before the repeated pieces begin.
        sb.append(messageSite6(constant82, constant60 ^ constant19));
        // Runs data.length / constant02 times and writes one fixed piece per pass, with a
        // separator between passes. No element of data is written here.
        for (int i = constant26; i < data.length / constant02; i++) {
            if (i != 0)
                sb.append(messageSite7(constant44, constant20 ^ constant72));
            sb.append(messageSite8(constant51 & constant05, constant56));
        }

        sb.append(messageSite9(constant11, constant38 ^ constant83));
        // The fill loop writes one slot for each index it visits from constant01 in steps of two.
        // This array must be at least that long, or the store throws
        // ArrayIndexOutOfBoundsException.
        Object[] newData = new Object[data.length / constant71];
        int k = constant29;
        for (int i = constant01; i < data.length; i += 2) {
            newData[k++] = data[i];
        }
        // The text and the collected values are handed to SqlStatement together, so the order of
        // values follows the order in which the loops read data.
        return new SqlStatement(sb.toString(), newData);
    }

    // Bootstrap for the call sites: links them to the string decrypting method "a".
    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup paramLookup, String paramString, MethodType paramMethodType) {
        // The linker calls this with a lookup from this class, a site name and the site type, here
        // (int,long)String. The target is a static method of this class whose name and descriptor
        // are built at run time.
        try {
            Class<?> cls = StringDecryptor7.class;
            String methodName = new String(new byte[]{(byte) (61 + 36)}, StandardCharsets.UTF_8);
            String descriptor = StringDecoder7.D("\u0434\u0456\u0458\u0438\u045c\u047b\u0473\u0489\u0475\u0444\u0482\u0478\u0486\u0480\u0449\u046e\u0490\u048f\u0487\u048d\u0487\u045c", (byte) 29, 68);

            // The descriptor is parsed with this class's loader. asType then adapts the found
            // handle to the requested site type, so CallSiteLinker.site's type check passes.
            MethodHandle mh = paramLookup.findStatic(cls, methodName, MethodType.fromMethodDescriptorString(descriptor, cls.getClassLoader()));
            // A MutableCallSite is used, but nothing in this class changes its target after
            // linking.
            return new MutableCallSite(mh.asType(paramMethodType));
        } catch (Exception e) {
            // Any lookup or conversion failure is wrapped with the site name and type in the
            // message. The name is used only here, so the differing site names do not change which
            // method is linked.
            throw new RuntimeException(StringDecoder7.B("\u011c\u0129\u0128\u00eb\u012b\u0127\u0122\u012b\u0136\u0125\u00f2\u0130\u0134\u012d\u0130\u0136\u00f8\u0491\u0484\u048e\u0483\u0461\u0487\u0499\u0497\u0493\u0492\u010e", (byte) 29, 66) + paramString + StringDecoder7.A("\u00f3", (byte) 29, 65) + paramMethodType.toString(), e);
        }
    }

    @CheckReturnValue
    public static SqlStatement buildIndexedMessage(
            String query,
            int cols,
            String suffix,
            Object... data
    ) {
        // Same kind of guard as in buildMessage, but with constant78 as the divisor. The message
        // comes from site slot 11.
        if (data.length % constant78 != 0) {
            throw new IllegalArgumentException(messageSite10(constant39 & constant32, constant66));
        }

        // l1 splits data into two sections: entries before l1 go into the first list, and the last
        // cols * constant37 entries go into the second. If that product exceeds data.length, l1 is
        // negative, the first loop does not run, and the second loop reads data at a negative
        // index and throws.
        int l1 = data.length - cols * constant37;
        StringBuilder sb = new StringBuilder();
        sb.append(messageSite12(constant70, constant73 ^ constant68)).append(query).append(messageSite11(constant09, constant17));
        // The first section starts at constant47 and steps by two, stopping before l1.
        for (int i = constant47; i < l1; i += 2) {
            if (i != 0)
                sb.append(messageSite13(constant53, constant22));
            // Each first-section element gets a leading piece and two trailing pieces.
            sb.append(messageSite16(constant67 & constant45, constant10)).append(data[i]).append(messageSite15(constant04 & constant41, constant62)).append(messageSite14(constant14, constant81 ^ constant33));
        }

        // Written once between the two sections, even when either section is empty.
        sb.append(messageSite17(constant80, constant54 ^ constant23));
        // The separator test is i > l1 rather than i != 0, because this loop starts at l1. Only
        // its first entry goes without a separator.
        for (int i = l1; i < data.length; i += 2) {
            if (i > l1)
                sb.append(messageSite18(constant30, constant50 ^ constant61));
            // Second-section entries have the same three-piece shape as first-section entries but
            // use separate site slots.
            sb.append(messageSite21(constant36, constant77)).append(data[i]).append(messageSite20(constant27 & constant52, constant43)).append(messageSite19(constant48 & constant12, constant03));
        }

        // The suffix is appended verbatim after the last fixed piece, without escaping or
        // wrapping.
        sb.append(messageSite22(constant74, constant13 ^ constant49)).append(suffix);
        // The values are collected as in buildMessage: every second element from constant35, into
        // an array sized data.length / constant59.
        Object[] newData = new Object[data.length / constant59];
        int k = constant69;
        for (int i = constant35; i < data.length; i += 2) {
            newData[k++] = data[i];
        }
        return new SqlStatement(sb.toString(), newData);
    }

    // Fills the table of encrypted strings that "a" decrypts on demand.
    private static void initStrings() {
        try {
            // keyVal is the 64-bit source of the key bytes below.
            desKeyBits = 4214148982393047648L;
            long keyVal = desKeyBits ^ 0x4813c9a61d040a00L;
            // The transformation name is assembled from bytes at run time and passed to
            // Cipher.getInstance. An unknown name makes getInstance throw, and rethrow then
            // propagates the exception.
            String transformation = new String(new byte[]{(byte) (33 + 35), (byte) (10 + 59), (byte) (54 + 29), (byte) (44 + 3), (byte) (64 + 3), (byte) (54 + 12), (byte) (15 + 52), (byte) (9 + 38), (byte) (3 + 77), (byte) (75), (byte) (63 + 4), (byte) (29 + 54), (byte) (10 + 43), (byte) (41 + 39), (byte) (6 + 91), (byte) (99 + 1), (byte) (68 + 32), (byte) (105), (byte) (56 + 54), (byte) (58 + 45)}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(transformation);
            String algorithm = new String(new byte[]{(byte) (68), (byte) (61 + 8), (byte) (83)}, StandardCharsets.UTF_8);
            SecretKeyFactory factory = SecretKeyFactory.getInstance(algorithm);
            // Splits keyVal into eight bytes, most significant first: shifting left by i*8 moves
            // byte i to the top, and >>> 56 brings it down. For example, 0x0102030405060708L gives
            // the bytes 01 through 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyVal >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((keyVal << (i * 8)) >>> 56);
            }
            // DESKeySpec takes the first eight bytes of the array as the key, which here is the
            // whole buffer.
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // The single pass with i = 0 takes case 0. Case 0 stores 23 entries, at indexes 0 to
            // 22, so encodedStrings must be at least that long.
            for (int i = 0; i < 1; i++) {
                switch (i) {
                    case 0:
                    // Each entry is produced by one of the StringDecoder7 methods from a char
                    // string, a byte of 42 and a selector int. The result is stored unchanged for
                    // a to Base64-decode later.
                    encodedStrings[0] = StringDecoder7.D("\u0482\u046d\u04a0\u0484\u04a4\u04af\u04ac\u0465\u0471\u046d\u04a5\u0473\u04b5\u04af\u0471\u0496\u04a5\u0489\u047d\u0499\u04ae\u04bd\u0497\u047d\u04ac\u049b\u04b3\u04a5\u04c0\u04c3\u04a7\u04aa\u048b\u04c7\u0488\u048a\u04c1\u04c8\u04d1\u0489\u04d1\u04b3\u04b2\u049b", (byte) 42, 68);
                    encodedStrings[1] = StringDecoder7.F("\u0511\u0530\u0557\u0550\u0560\u0540\u0532\u0545\u0550\u0538\u0554\u0532\u0535\u0528\u0543\u0560\u0542\u0568\u0544\u055d\u054c\u053c\u0539\u053a", (byte) 42, 70);
                    encodedStrings[2] = StringDecoder7.E("\u0531\u053d\u0538\u0552\u0523\u051a\u053b\u0531\u0537\u053e\u0557\u052e", (byte) 42, 69);
                    encodedStrings[3] = StringDecoder7.E("\u0516\u055c\u052e\u054a\u053d\u0536\u0532\u0552\u055a\u0560\u055f\u052e", (byte) 42, 69);
                    encodedStrings[4] = StringDecoder7.A("\u0119\u011d\u0137\u0122\u0110\u011b\u0142\u0109\u010d\u0147\u0140\u011b", (byte) 42, 65);
                    encodedStrings[5] = StringDecoder7.C("\u0479\u047d\u0497\u0482\u0470\u047b\u04a2\u0469\u046d\u04a7\u04a0\u047b", (byte) 42, 67);
                    encodedStrings[6] = StringDecoder7.E("\u051b\u0539\u0513\u053f\u055e\u0530\u0550\u0531\u0536\u0546\u0531\u052e", (byte) 42, 69);
                    encodedStrings[7] = StringDecoder7.C("\u0482\u049e\u0460\u047d\u048c\u0481\u04a2\u047f\u048c\u0488\u04b0\u047b", (byte) 42, 67);
                    encodedStrings[8] = StringDecoder7.E("\u051a\u055f\u0519\u0514\u0552\u0538\u0517\u0555\u0536\u0523\u0563\u052e", (byte) 42, 69);
                    encodedStrings[9] = StringDecoder7.A("\u0119\u011d\u0137\u0122\u0110\u011b\u0142\u0109\u010d\u0147\u0140\u011b", (byte) 42, 65);
                    encodedStrings[10] = StringDecoder7.B("\u0119\u011d\u0137\u0122\u0110\u011b\u0142\u0109\u010d\u0147\u0140\u011b", (byte) 42, 66);
                    encodedStrings[11] = StringDecoder7.A("\u0108\u0126\u0100\u012c\u014b\u011d\u013d\u011e\u0123\u0133\u011e\u011b", (byte) 42, 65);
                    encodedStrings[12] = StringDecoder7.F("\u0527\u051c\u0558\u055c\u0515\u055b\u052d\u0540\u0526\u0560\u0557\u052e", (byte) 42, 70);
                    encodedStrings[13] = StringDecoder7.E("\u0535\u0520\u0553\u0537\u0557\u0562\u055f\u0518\u0524\u0520\u0558\u0526\u0568\u0562\u0524\u0549\u0558\u053c\u0530\u054c\u0561\u0570\u054a\u0530\u055f\u054e\u0566\u0558\u0573\u0576\u055a\u055d\u053e\u057a\u053b\u053d\u0574\u057b\u0584\u053c\u0584\u0566\u0565\u054e", (byte) 42, 69);
                    encodedStrings[14] = StringDecoder7.C("\u04a1\u0465\u0479\u047e\u0491\u04a7\u0472\u0481\u0482\u04a3\u0483\u0495\u0484\u04ba\u0497\u048a\u0486\u047d\u0479\u04a9\u0491\u04af\u0486\u0487", (byte) 42, 67);
                    encodedStrings[15] = StringDecoder7.E("\u055e\u052f\u055a\u054c\u0555\u051d\u0565\u0563\u055c\u0533\u053d\u052e", (byte) 42, 69);
                    encodedStrings[16] = StringDecoder7.B("\u0103\u0149\u011b\u0137\u012a\u0123\u011f\u013f\u0147\u014d\u014c\u011b", (byte) 42, 66);
                    encodedStrings[17] = StringDecoder7.E("\u052c\u0530\u054a\u0535\u0523\u052e\u0555\u051c\u0520\u055a\u0553\u052e", (byte) 42, 69);
                    encodedStrings[18] = StringDecoder7.F("\u052c\u0530\u054a\u0535\u0523\u052e\u0555\u051c\u0520\u055a\u0553\u052e", (byte) 42, 70);
                    encodedStrings[19] = StringDecoder7.E("\u0553\u052b\u053c\u054b\u0558\u055a\u0537\u052e\u055b\u0536\u0543\u0543\u0546\u055a\u052d\u0543\u054e\u0562\u0561\u0540\u0560\u0562\u0539\u053a", (byte) 42, 69);
                    encodedStrings[20] = StringDecoder7.A("\u0103\u0149\u011b\u0137\u012a\u0123\u011f\u013f\u0147\u014d\u014c\u011b", (byte) 42, 65);
                    encodedStrings[21] = StringDecoder7.C("\u049a\u048d\u0464\u04af\u0481\u04ae\u048d\u0491\u049d\u0474\u046d\u047b", (byte) 42, 67);
                    encodedStrings[22] = StringDecoder7.D("\u0462\u04a5\u0478\u04a2\u0487\u048d\u0469\u04ac\u04ab\u0474\u0475\u047b", (byte) 42, 68);
                    break;
                    case 1:
                    encodedStrings[0] = StringDecoder7.A("\u0122\u010d\u0140\u0124\u0144\u014f\u014c\u0105\u0111\u010d\u0145\u0113\u0155\u014f\u0111\u0136\u0145\u0129\u011d\u0139\u014e\u015d\u0137\u011d\u014c\u013b\u0153\u0145\u0160\u0163\u0147\u014a\u0162\u0142\u0167\u0170\u012f\u012e\u0145\u0153\u0161\u0140\u0160\u013b", (byte) 42, 65);
                    encodedStrings[1] = StringDecoder7.B("\u00fe\u011d\u0144\u013d\u014d\u012d\u011f\u0132\u013d\u0125\u0141\u013f\u0141\u0137\u0156\u0158\u0114\u0118\u0139\u011f\u011b\u015f\u0126\u0127", (byte) 42, 66);
                    encodedStrings[2] = StringDecoder7.C("\u04ab\u047e\u04ad\u04b0\u048a\u046b\u04b3\u0487\u0466\u0496\u0473\u0469\u048a\u046b\u048b\u0487\u04a4\u04ab\u0477\u0475\u04b0\u04bf\u0486\u0487", (byte) 42, 67);
                    encodedStrings[3] = StringDecoder7.C("\u049f\u049b\u049b\u0480\u04b1\u049f\u04b0\u0489\u04b0\u0475\u048a\u047b", (byte) 42, 67);
                    encodedStrings[4] = StringDecoder7.D("\u0498\u0477\u047b\u047a\u04aa\u0487\u04ad\u047b\u048e\u049d\u0482\u047b", (byte) 42, 68);
                    encodedStrings[5] = StringDecoder7.B("\u0107\u014a\u0100\u013a\u0121\u014c\u0130\u011d\u012a\u0111\u012e\u011b", (byte) 42, 66);
                    encodedStrings[6] = StringDecoder7.D("\u048c\u04a8\u0467\u04a5\u0498\u046d\u0485\u048e\u04ab\u049f\u04ac\u047b", (byte) 42, 68);
                    encodedStrings[7] = StringDecoder7.A("\u012b\u010a\u012d\u0141\u012e\u0130\u011b\u014f\u0132\u012b\u0144\u014e\u010e\u0118\u0124\u012d\u014a\u0136\u0139\u0132\u011c\u015f\u0126\u0127", (byte) 42, 65);
                    encodedStrings[8] = StringDecoder7.B("\u00fe\u0124\u014d\u0130\u0119\u0150\u010a\u012f\u012b\u0155\u010d\u011b", (byte) 42, 66);
                    encodedStrings[9] = StringDecoder7.F("\u055b\u051c\u0520\u051f\u0523\u0530\u0563\u0541\u0543\u0522\u0531\u052e", (byte) 42, 70);
                    encodedStrings[10] = StringDecoder7.D("\u0477\u048d\u0467\u0465\u0490\u04a3\u049a\u046b\u049c\u046b\u048a\u047b", (byte) 42, 68);
                    encodedStrings[11] = StringDecoder7.B("\u0115\u012d\u0146\u0101\u0129\u0111\u0123\u010c\u0123\u0123\u0108\u0113\u0138\u012a\u0138\u014d\u013d\u012c\u013d\u014e\u014f\u0129\u0126\u0127", (byte) 42, 66);
                    encodedStrings[12] = StringDecoder7.E("\u053f\u0520\u0562\u0531\u051c\u055c\u0550\u0566\u0555\u0533\u055f\u052e", (byte) 42, 69);
                    encodedStrings[13] = StringDecoder7.E("\u0535\u0520\u0553\u0537\u0557\u0562\u055f\u0518\u0524\u0520\u0558\u0526\u0568\u0562\u0524\u0549\u0558\u053c\u0530\u054c\u0561\u0570\u054a\u0530\u055f\u054e\u0566\u0558\u0573\u0576\u055a\u055d\u0551\u057f\u0559\u0575\u054c\u0571\u054d\u0557\u053e\u0555\u0573\u0541\u0565\u0566\u0563\u0548\u0558\u056e\u0543\u0582\u0560\u056c\u0559\u055a", (byte) 42, 69);
                    encodedStrings[14] = StringDecoder7.B("\u0141\u0105\u0119\u011e\u0131\u0147\u0112\u0121\u0122\u0143\u0125\u0129\u014c\u0142\u0117\u013c\u0135\u0114\u0128\u0153\u0116\u0129\u0126\u0127", (byte) 42, 66);
                    encodedStrings[15] = StringDecoder7.F("\u0540\u0533\u0559\u0542\u051e\u054e\u053d\u0558\u0556\u0559\u0563\u052e", (byte) 42, 70);
                    encodedStrings[16] = StringDecoder7.A("\u014a\u012a\u0100\u0148\u014d\u012e\u014a\u0133\u014e\u0134\u0144\u011b", (byte) 42, 65);
                    encodedStrings[17] = StringDecoder7.B("\u0146\u0109\u0129\u0146\u0107\u0123\u011d\u011e\u0114\u0153\u010d\u011b", (byte) 42, 66);
                    encodedStrings[18] = StringDecoder7.C("\u0496\u045f\u0464\u0497\u0470\u048a\u046e\u04b2\u0481\u0494\u04a4\u047b", (byte) 42, 67);
                    encodedStrings[19] = StringDecoder7.A("\u0140\u0118\u0129\u0138\u0145\u0147\u0124\u011b\u0148\u0123\u012f\u0135\u0118\u014c\u0158\u0131\u0157\u012f\u0116\u0148\u0134\u0129\u0126\u0127", (byte) 42, 65);
                    encodedStrings[20] = StringDecoder7.F("\u0527\u054c\u052e\u053d\u055b\u0516\u055b\u055f\u0562\u0538\u0553\u052e", (byte) 42, 70);
                    encodedStrings[21] = StringDecoder7.D("\u0482\u0476\u0467\u0499\u04a0\u048e\u048d\u04ae\u04a9\u048f\u0482\u047b", (byte) 42, 68);
                    encodedStrings[22] = StringDecoder7.F("\u0557\u051d\u0552\u051b\u054f\u054d\u0550\u051c\u0535\u0539\u0531\u052e", (byte) 42, 70);
                    break;
                    case 2:
                    encodedStrings[0] = StringDecoder7.C("\u04a1\u0477\u048f\u046f\u0499\u049c\u04a0\u0487\u048d\u0485\u0475\u047b", (byte) 42, 67);
                    break;
                    case 4:
                    encodedStrings[0] = StringDecoder7.D("\u0483\u048c\u0486\u0498\u0484\u0463\u0493\u048d\u0482\u04a7\u0470\u04b8\u04ad\u0494\u0490\u0484\u04b5\u04a7\u0478\u04b1\u04a8\u049f\u048d\u04c0\u0481\u04b0\u04a5\u049f\u04a8\u04a8\u0480\u04c1", (byte) 42, 68);
                    break;
                }
            }
        } catch (Throwable t) {
            // rethrow passes the original Throwable on, including checked exceptions from the
            // crypto API. Thrown from the static initializer, any non-Error becomes an
            // ExceptionInInitializerError.
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long masterKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the key from the caller's value by XOR with two fixed masks; XOR order does not
        // matter. The second mask is the same one initStrings applies to desKeyBits.
        masterKey = masterKey ^ 0x0053L ^ 0x4813c9a61d040a00L;

        // Only the first call for an index decrypts. Later calls return the cached String
        // directly.
        if (decodedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                // A new Cipher and SecretKeyFactory are created for each cache miss. Failures to
                // obtain them are turned into an unchecked RuntimeException.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (17 + 52), (byte) (32 + 51), (byte) (9 + 38), (byte) (54 + 13), (byte) (15 + 51), (byte) (19 + 48), (byte) (19 + 28), (byte) (24 + 56), (byte) (4 + 71), (byte) (29 + 38), (byte) (37 + 46), (byte) (43 + 10), (byte) (16 + 64), (byte) (23 + 74), (byte) (51 + 49), (byte) (53 + 47), (byte) (75 + 30), (byte) (57 + 53), (byte) (51 + 52)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (9 + 60), (byte) (83)}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("\u0502\u050f\u050e\u04d1\u0511\u050d\u0508\u0511\u051c\u050b\u04d8\u0516\u051a\u0513\u0516\u051c\u04de\u0877\u086a\u0874\u0869\u0847\u086d\u087f\u087d\u0879\u0878", (byte) 78, 67));
            }

            // Uses the same most-significant-first byte layout as initStrings, so the same
            // masterKey always yields the same eight key bytes.
            byte[] keyBuffer = new byte[8];
            keyBuffer[0] = (byte) (masterKey >>> 56);
            for (int i = 1; i < 8; i++)
                keyBuffer[i] = (byte) ((masterKey << (i * 8)) >>> 56);

            // The key comes from the factory via DESKeySpec. The IV is built from an eight-byte
            // array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBuffer)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with doFinal and read as UTF-8. A wrong
            // key or damaged text surfaces as BadPaddingException or IllegalBlockSizeException,
            // which this method declares.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * The unchecked cast to T is erased, so the throw passes t on unchanged, even if it is
     * checked. The RuntimeException return type lets callers write throw rethrow(t), and the
     * method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String messageSite0(int index, long key) {
        // A null cell means no link attempt has been stored yet. Once filled, the cell is never
        // cleared.
        CallSiteLinker e = CallSiteLinker.cells.get(0);
        if (e == null) {
            try {
                // bootstrapHandle supplies the handle to c. CallSiteLinker.site invokes it with
                // this class's lookup, the site name and the (int,long)String type.
                e = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError t) {
                // A LinkageError, including the BootstrapMethodError that site throws, is stored
                // so later calls rethrow it without linking again. Other Errors are not caught, so
                // those attempts are retried on the next call.
                e = CallSiteLinker.keep(0, null, t);
            }
        }
        try {
            // The (String) cast and the int and long arguments give exactly (int,long)String,
            // which invokeExact requires. Any other shape would throw WrongMethodTypeException.
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // Exceptions from the target, such as the crypto exceptions declared by a, are
            // rethrown unchanged and not wrapped.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Caches the handle to bootstrap method c in cell 1, shared by every site.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker e = CallSiteLinker.cells.get(1);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor7.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException t) {
                // failure converts a reflective lookup exception into the matching LinkageError.
                // That error is stored so every later call throws it.
                e = CallSiteLinker.keep(1, null, CallSiteLinker.failure(t));
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(1, null, t);
            }
        }
        // get either returns the handle or throws the stored error.
        return (MethodHandle) e.get();
    }

    /**
     * Must match c's signature, (Lookup, String, MethodType) returning Object. Otherwise
     * findStatic throws NoSuchMethodException, which becomes a NoSuchMethodError stored in cell 1.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type every site is linked with and invoked as. c adapts its target to this type with
     * asType.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String messageSite1(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(2);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(2, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that buildMessage writes before the query. It uses cell 3.
     */
    private static String messageSite2(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(3);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(3, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the separator between entries in buildMessage's first loop. It uses cell 4.
     */
    private static String messageSite3(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(4);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(4, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that follows each element in buildMessage's first loop. It uses cell 5.
     */
    private static String messageSite4(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(5);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(5, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that precedes each element in buildMessage's first loop. It uses cell 6.
     */
    private static String messageSite5(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(6);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(6, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that closes buildMessage's first list. It uses cell 7.
     */
    private static String messageSite6(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(7);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(7, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the separator between repeated pieces in buildMessage's second loop. It uses cell
     * 8.
     */
    private static String messageSite7(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(8);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(8, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that buildMessage repeats once per pass of its second loop. It uses cell
     * 9.
     */
    private static String messageSite8(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(9);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(9, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides buildMessage's final piece, written after both loops. It uses cell 10.
     */
    private static String messageSite9(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(10);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(10, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String messageSite10(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(11);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(11, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece after the query in buildIndexedMessage. It uses cell 12.
     */
    private static String messageSite11(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(12);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(12, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece before the query in buildIndexedMessage. It uses cell 13.
     */
    private static String messageSite12(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(13);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(13, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the separator between first-section entries in buildIndexedMessage. It uses cell
     * 14.
     */
    private static String messageSite13(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(14);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(14, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the last of the three pieces that close each first-section entry. It uses cell 15.
     */
    private static String messageSite14(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(15);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(15, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece directly after each first-section element. It uses cell 16.
     */
    private static String messageSite15(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(16);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(16, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that opens each first-section entry. It uses cell 17.
     */
    private static String messageSite16(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(17);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(17, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece written once between the two sections of buildIndexedMessage. It uses
     * cell 18.
     */
    private static String messageSite17(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(18);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(18, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the separator between second-section entries. It uses cell 19.
     */
    private static String messageSite18(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(19);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(19, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the last piece of each second-section entry. It uses cell 20.
     */
    private static String messageSite19(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(20);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(20, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece directly after each second-section element. It uses cell 21.
     */
    private static String messageSite20(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(21);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(21, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that opens each second-section entry. It uses cell 22.
     */
    private static String messageSite21(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(22);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(22, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Provides the piece that buildIndexedMessage writes just before the suffix. It uses cell 23,
     * the last slot.
     */
    private static String messageSite22(int index, long key) {
        CallSiteLinker e = CallSiteLinker.cells.get(23);
        if (e == null) {
            try {
                e = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError t) {
                e = CallSiteLinker.keep(23, null, t);
            }
        }
        try {
            return (String) ((CallSite) e.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Holds the outcome of one link attempt: either a value, such as a CallSite or a MethodHandle,
     * or the LinkageError that attempt produced.
     */
    private static final class CallSiteLinker {
        /**
         * There are 24 slots: 0 for messageSite0, 1 for the bootstrap handle, and 2 to 23 for
         * messageSite1 through messageSite22. A slot id outside 0 to 23 throws
         * IndexOutOfBoundsException.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(24);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the entry only into an empty slot, then the slot is read back.
         * Threads that link at the same time therefore all use the first stored entry, and the
         * others' results are dropped.
         */
        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is thrown again on every call, so a failed link keeps failing the same
         * way.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args must be the lookup, the name and the expected MethodType, in that order, because
         * args[2] is compared with the linked target's type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object s = bootstrap.invokeWithArguments(args);
                if (!(s instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a site whose target type differs from the requested one, before any
                // caller can invokeExact on it.
                if (!((CallSite) s).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return s;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching linkage error. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError with the same message
         * and the exception itself as its cause.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError cause is returned as is, without wrapping.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            // IncompatibleClassChangeError is the default. The checks below replace it for the
            // three specific exception types.
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                err = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                err = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                err = new NoSuchFieldError(e.getMessage());
            }
            // The new error has no cause yet, so initCause can be called once here. It prefers the
            // underlying cause over the wrapper.
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        /**
         * Works like rethrow: after erasure the cast is a no-op, so any Throwable, checked or not,
         * leaves the messageSite methods unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }

    }

}
