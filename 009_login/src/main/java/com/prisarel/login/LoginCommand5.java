/*
 * Runs a command whose second argument picks one of five subcommands: send an account's name and
 * password hash, check and time a password, show or clear a player's session state, or flip
 * RuntimeFlags.enabled. All text it sends or compares comes from a(), and it never calls a() by
 * name. Instead, decryptStringC and the decodeStringN wrappers each link a MutableCallSite once
 * through the bootstrap c() and cache it, or the error from linking it, in a slot of
 * Linkage.cells. a() Base64-decodes and decrypts one entry of encryptedStrings with a key built
 * from its long argument, then keeps the plaintext in decryptedStrings. The static initializer
 * must finish first, because it sets every int and long constant used as an index, seed, argument
 * count or array length, sizes both string arrays, and fills encryptedStrings.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * The inherited context and label fields are read by execute, and the label handed to the
 * BaseCommand constructor is decrypted while the object is built.
 */
public class LoginCommand5 extends BaseCommand {

    // Bootstrap for the string call sites: binds them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name argument plays no part in the lookup: every call site linked here gets the same
        // static target, found by a fixed name and a descriptor from StringDecoder7.E, so the
        // requested name only shows up in the error text.
        try {
            byte nameByte = 97;
            byte[] nameBytes = new byte[]{nameByte};
            String methodName = new String(nameBytes, StandardCharsets.UTF_8);
            // fromMethodDescriptorString parses a JVM descriptor and resolves its classes through
            // this class's loader; a malformed or unresolvable descriptor throws, and the catch
            // below handles it.
            String descriptor = StringDecoder7.E("\u0554\u0576\u0578\u0558\u057c\u059b\u0593\u05a9\u0595\u0564\u05a2\u0598\u05a6\u05a0\u0569\u058e\u05b0\u05af\u05a7\u05ad\u05a7\u057c",
                    (byte) 112, 69);
            MethodType callType = MethodType.fromMethodDescriptorString(descriptor, LoginCommand5.class.getClassLoader());
            // Every caller passes MethodHandles.lookup() taken inside this class, so the lookup
            // has private access and can find a private static method here.
            MethodHandle selected = lookup.findStatic(LoginCommand5.class, methodName, callType);
            // asType adapts the handle to the exact type the caller asked for, which is what lets
            // Linkage.site's equality check on the target type pass. If the two types can't be
            // converted, asType throws WrongMethodTypeException, and the catch wraps it like any
            // other failure.
            CallSite callSite = new MutableCallSite(selected.asType(type));
            return callSite;
        } catch (Exception e) {
            // The error text is a decoded prefix, the requested name, a decoded separator and the
            // requested type, with the caught exception kept as cause. Linkage.site then wraps
            // this RuntimeException in a BootstrapMethodError, which the callers cache.
            String prefix = StringDecoder7.C(
                    "\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d3\u08b2\u08cc\u08d8\u08d7\u08de\u08da\u08da\u08e7\u08da\u08d1\u08db\u08e1\u055d",
                    (byte) 112, 67);
            StringBuilder sb = new StringBuilder(prefix);
            sb = sb.append(name);
            String separator = StringDecoder7.D("\u053f", (byte) 112, 68);
            sb = sb.append(separator);
            sb = sb.append(type.toString());
            throw new RuntimeException(sb.toString(), e);
        }
    }

    /**
     * These int and long constants get their values during class initialization and are only read
     * afterwards. execute and the constructor use the ints as argument indexes, required argument
     * counts, action numbers, string-table indexes and lengths of empty argument arrays, and the
     * longs as seeds for a().
     */
    private static int intKey01;
    private static long longKey02;
    private static long longKey03;
    private static long longKey04;
    private static int intKey05;
    private static long longKey06;
    private static int intKey07;
    private static int intKey08;
    private static int intKey09;
    private static int intKey10;
    private static int intKey11;
    private static int intKey12;
    private static int intKey13;
    private static int intKey14;
    private static int intKey15;
    private static long longKey16;
    private static int intKey17;
    private static long longKey18;
    private static int intKey19;
    private static long longKey20;
    private static int intKey21;
    /**
     * Integer.reverse(0) is 0, so the constructor passes index 0. Like longKey95, this field gets
     * its value from its declaration, and declaration initializers run in textual order before the
     * static block below.
     */
    private static int intKey22 = Integer.reverse(0);
    private static long longKey23;
    private static long longKey24;
    private static long longKey25;
    private static int intKey26;
    private static int intKey27;
    private static long longKey28;
    private static int intKey29;
    private static int intKey30;
    private static int intKey31;
    private static int intKey32;
    private static long longKey33;
    private static long longKey34;
    private static int intKey35;
    private static int intKey36;
    private static int intKey37;
    private static int intKey38;
    /**
     * Holds one plaintext per slot of encryptedStrings. A slot stays null until a() first decrypts
     * that index successfully, and a() never overwrites a filled slot.
     */
    private static String[] decryptedStrings;
    private static long longKey40;
    private static int intKey41;
    private static long longKey42;
    private static long longKey43;
    private static long longKey44;
    private static int intKey45;
    private static long longKey46;
    private static int intKey47;
    private static int intKey48;
    private static long longKey49;
    private static long longKey50;
    private static int intKey51;
    private static int intKey52;
    private static int intKey53;
    private static int intKey54;
    private static int intKey55;
    private static int intKey56;
    private static long longKey57;
    private static int intKey58;
    private static int intKey59;
    private static int intKey60;
    private static long longKey61;
    private static long longKey62;
    private static int intKey63;
    private static int intKey64;
    private static int intKey65;
    private static int intKey66;
    private static int intKey67;
    private static int intKey68;
    private static int intKey69;
    private static long longKey70;
    private static long longKey71;
    private static int intKey72;
    private static long longKey73;
    private static long longKey74;
    private static long longKey75;
    private static long longKey76;
    private static int intKey77;
    private static int intKey78;
    private static int intKey79;
    private static int intKey80;
    private static int intKey81;
    private static long longKey82;
    private static int intKey83;
    private static long longKey84;
    private static int intKey85;
    private static int intKey86;
    private static int intKey87;
    private static long longKey88;
    private static int intKey89;
    private static int intKey90;
    private static int intKey91;
    private static int intKey92;
    private static long longKey93;
    private static long longKey94;
    /**
     * The constructor XORs this with longKey42. Long.reverse only moves bits, so the XOR equals
     * Long.reverse of the two source literals XORed together.
     */
    private static long longKey95 = Long.reverse(1888607436935829459L);
    private static int intKey96;
    private static int intKey97;
    private static int intKey98;
    private static int intKey99;
    private static int intKey100;
    private static long longKey101;
    private static long longKey102;
    private static int intKey103;
    private static long longKey104;
    private static long longKey105;
    private static int intKey106;
    private static long longKey107;
    private static long longKey108;
    /**
     * Holds the Base64 ciphertext for each index, laid out the same way as decryptedStrings.
     * initEncryptedStrings fills it, and a() reads it only when its cache slot is empty.
     */
    private static String[] encryptedStrings;
    private static long longKey110;
    private static long longKey111;
    private static int intKey112;
    private static int intKey113;
    private static long longKey114;
    private static long longKey115;
    private static long longKey116;
    private static long longKey117;
    private static int intKey118;
    private static long longKey119;
    private static int intKey120;
    private static int intKey121;
    private static int intKey122;
    private static int intKey123;
    private static int intKey124;
    private static int intKey125;
    private static long longKey126;
    private static int intKey127;
    private static int intKey128;
    private static int intKey129;
    private static long longKey130;
    private static int intKey131;
    private static int intKey132;
    private static int intKey133;
    private static long longKey134;
    private static int intKey135;
    private static long longKey136;
    private static long longKey137;

    static {
        // Each constant here comes from bit operations and has to be traced. Integer.reverse
        // mirrors bit positions, so bit k moves to bit 31 - k, and -5764607523034234880L is
        // reversed the same way over 64 bits.
        longKey42 = Long.reverse(-5764607523034234880L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it moves that bit to position 0, so
        // intKey59 = 1; intKey12 below gets the same value. The constructor turns both into true.
        intKey59 = Integer.reverse(Integer.MIN_VALUE);
        intKey12 = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances on an int use only their low five bits. So >>> 219 shifts by 27 and <<
        // (~219 + 1), which is << -219, shifts by 5, making the pair a rotate right by 27.
        // Rotating 0 leaves intKey87 = 0, the length of the constructor's String array.
        intKey87 = 0 >>> 219 | 0 << ~219 + 1;
        intKey97 = Integer.reverse(0);
        // This is the same rotate shape, and & ~0 keeps every bit. 4 rotated right by 66 & 31 = 2
        // gives 1, so intKey125 = 1, the argument count that execute answers with a fixed message.
        intKey125 = (4 >>> 66 | 4 << -66) & ~0;
        // 262144 is 1 << 18 and 82 & 31 = 18, so the rotate gives 1. That makes intKey56 = 1, the
        // table index for the one-argument reply.
        intKey56 = (262144 >>> 82 | 262144 << -82) & ~0;
        // Many long pairs come from the same two literals, such as longKey61/62, longKey34/40 and
        // longKey115/130. execute XORs each pair, so every paired seed is equal, and every
        // unpaired seed field holds Long.reverse(-6181843095312099373L). The decoders therefore
        // only ever see two distinct seed values.
        longKey61 = Long.reverse(1888607436935829459L);
        longKey62 = Long.reverse(-5764607523034234880L);
        intKey81 = Integer.reverse(0);
        intKey72 = (67108864 >>> 90 | 67108864 << ~90 + 1) & ~0;
        // -1 has every bit set, so any rotation leaves it as -1. intKey85 is the starting action
        // in execute, and when no subcommand matches it leads to the default branch.
        intKey85 = -1 >>> 202 | -1 << ~202 + 1;
        // Integer.reverse(1 << 30) is 1 << 1, so intKey31 = 2. intKey10, intKey80 and intKey96 get
        // the same value, and execute uses them to read the account or player name from args[2].
        intKey31 = Integer.reverse(1073741824);
        // Integer.reverse(-1) is -1, so ANDing an index with intKey83 leaves it unchanged:
        // intKey31 & intKey83 = 2 & -1 = 2.
        intKey83 = Integer.reverse(-1);
        longKey04 = Long.reverse(-6181843095312099373L);
        intKey52 = Integer.reverse(0);
        // -1073741824 is 0xC0000000, bits 31 and 30. Reversed, they become bits 0 and 1, so
        // intKey35 = 3.
        intKey35 = Integer.reverse(-1073741824);
        longKey34 = Long.reverse(1888607436935829459L);
        longKey40 = Long.reverse(-5764607523034234880L);
        intKey118 = Integer.reverse(Integer.MIN_VALUE);
        intKey53 = Integer.reverse(536870912);
        longKey117 = Long.reverse(1888607436935829459L);
        longKey49 = Long.reverse(-5764607523034234880L);
        intKey68 = Integer.reverse(1073741824);
        // -1610612736 is 0xA0000000, bits 31 and 29. Reversed, they become bits 0 and 2, so
        // intKey63 = 5, the index decodeString1 reads.
        intKey63 = Integer.reverse(-1610612736);
        longKey114 = Long.reverse(-6181843095312099373L);
        // 24576 is 3 << 13 and 109 & 31 = 13, so the right shift gives 3. The left shift by 19
        // pushes the bits out of the int, giving 0, so intKey86 = 3.
        intKey86 = 24576 >>> 109 | 24576 << -109;
        intKey38 = -1073741824 >>> 221 | -1073741824 << -221;
        longKey115 = Long.reverse(1888607436935829459L);
        longKey130 = Long.reverse(-5764607523034234880L);
        // 33554432 is 1 << 25. Shifting right by 247 & 31 = 23 gives 4, and the left shift by 9
        // overflows to 0, so intKey19 = 4.
        intKey19 = 33554432 >>> 247 | 33554432 << ~247 + 1;
        // Reversing 0xC0000000 gives 3, so the first action needs exactly three arguments.
        intKey29 = Integer.reverse(-1073741824);
        intKey17 = Integer.reverse(-536870912);
        longKey43 = Long.reverse(1888607436935829459L);
        longKey18 = Long.reverse(-5764607523034234880L);
        intKey99 = (512 >>> 198 | 512 << ~198 + 1) & ~0;
        intKey27 = (-1 >>> 115 | -1 << -115) & ~0;
        longKey107 = Long.reverse(-6181843095312099373L);
        intKey58 = (0 >>> 83 | 0 << ~83 + 1) & ~0;
        intKey10 = Integer.reverse(1073741824);
        intKey37 = (18874368 >>> 53 | 18874368 << -53) & ~0;
        longKey75 = Long.reverse(1888607436935829459L);
        longKey44 = Long.reverse(-5764607523034234880L);
        intKey60 = Integer.reverse(0);
        intKey01 = Integer.reverse(1342177280);
        intKey128 = (-1 >>> 85 | -1 << ~85 + 1) & ~0;
        longKey02 = Long.reverse(-6181843095312099373L);
        intKey36 = (720896 >>> 48 | 720896 << ~48 + 1) & ~0;
        intKey69 = -1 >>> 118 | -1 << ~118 + 1;
        longKey134 = Long.reverse(-6181843095312099373L);
        intKey41 = 6144 >>> 9 | 6144 << ~9 + 1;
        longKey84 = Long.reverse(1888607436935829459L);
        longKey94 = Long.reverse(-5764607523034234880L);
        intKey07 = 0 >>> 214 | 0 << -214;
        intKey123 = Integer.reverse(536870912);
        intKey121 = (425984 >>> 47 | 425984 << -47) & ~0;
        longKey93 = Long.reverse(1888607436935829459L);
        longKey71 = Long.reverse(-5764607523034234880L);
        intKey64 = Integer.reverse(1879048192);
        longKey136 = Long.reverse(1888607436935829459L);
        longKey57 = Long.reverse(-5764607523034234880L);
        intKey79 = Integer.reverse(0);
        intKey106 = 67108864 >>> 25 | 67108864 << -25;
        intKey11 = 31457280 >>> 117 | 31457280 << ~117 + 1;
        longKey24 = Long.reverse(-6181843095312099373L);
        intKey51 = (0 >>> 139 | 0 << -139) & ~0;
        intKey30 = (268435456 >>> 56 | 268435456 << ~56 + 1) & ~0;
        longKey110 = Long.reverse(1888607436935829459L);
        longKey104 = Long.reverse(-5764607523034234880L);
        intKey89 = Integer.reverse(0);
        intKey45 = (6144 >>> 203 | 6144 << ~203 + 1) & ~0;
        intKey90 = (570425344 >>> 217 | 570425344 << -217) & ~0;
        longKey74 = Long.reverse(1888607436935829459L);
        longKey105 = Long.reverse(-5764607523034234880L);
        intKey15 = Integer.reverse(1207959552);
        longKey06 = Long.reverse(1888607436935829459L);
        longKey20 = Long.reverse(-5764607523034234880L);
        intKey78 = Integer.reverse(-939524096);
        intKey48 = -1 >>> 205 | -1 << ~205 + 1;
        longKey73 = Long.reverse(-6181843095312099373L);
        intKey54 = Integer.reverse(671088640);
        intKey91 = Integer.reverse(-1);
        longKey82 = Long.reverse(-6181843095312099373L);
        intKey65 = Integer.reverse(0);
        intKey13 = -1073741824 >>> 94 | -1073741824 << -94;
        intKey103 = (672 >>> 5 | 672 << ~5 + 1) & ~0;
        intKey132 = (-1 >>> 170 | -1 << ~170 + 1) & ~0;
        longKey101 = Long.reverse(-6181843095312099373L);
        intKey100 = 90112 >>> 108 | 90112 << -108;
        longKey16 = Long.reverse(1888607436935829459L);
        longKey03 = Long.reverse(-5764607523034234880L);
        intKey55 = (0 >>> 53 | 0 << ~53 + 1) & ~0;
        intKey80 = Integer.reverse(1073741824);
        intKey05 = Integer.reverse(-402653184);
        longKey50 = Long.reverse(-6181843095312099373L);
        intKey67 = Integer.reverse(0);
        intKey08 = Integer.reverse(0);
        intKey120 = (192 >>> 198 | 192 << ~198 + 1) & ~0;
        intKey26 = (201326592 >>> 183 | 201326592 << -183) & ~0;
        longKey137 = Long.reverse(1888607436935829459L);
        longKey126 = Long.reverse(-5764607523034234880L);
        intKey135 = 104857600 >>> 214 | 104857600 << ~214 + 1;
        intKey122 = Integer.reverse(-1);
        longKey88 = Long.reverse(-6181843095312099373L);
        intKey32 = Integer.reverse(0);
        intKey96 = Integer.reverse(1073741824);
        intKey09 = (208 >>> 99 | 208 << ~99 + 1) & ~0;
        longKey108 = Long.reverse(1888607436935829459L);
        longKey25 = Long.reverse(-5764607523034234880L);
        intKey113 = Integer.reverse(0);
        intKey98 = (1811939328 >>> 58 | 1811939328 << ~58 + 1) & ~0;
        longKey111 = Long.reverse(1888607436935829459L);
        longKey33 = Long.reverse(-5764607523034234880L);
        intKey47 = 0 >>> 22 | 0 << ~22 + 1;
        intKey131 = Integer.reverse(Integer.MIN_VALUE);
        intKey14 = Integer.reverse(0);
        intKey92 = Integer.reverse(939524096);
        longKey119 = Long.reverse(1888607436935829459L);
        longKey23 = Long.reverse(-5764607523034234880L);
        intKey112 = Integer.reverse(-1207959552);
        longKey102 = Long.reverse(1888607436935829459L);
        longKey28 = Long.reverse(-5764607523034234880L);
        intKey127 = Integer.reverse(0);
        intKey77 = (15360 >>> 169 | 15360 << -169) & ~0;
        longKey76 = Long.reverse(1888607436935829459L);
        longKey70 = Long.reverse(-5764607523034234880L);
        intKey133 = 0 >>> 166 | 0 << -166;
        intKey66 = Integer.reverse(-134217728);
        longKey46 = Long.reverse(-6181843095312099373L);
        intKey21 = 0 >>> 114 | 0 << -114;
        intKey129 = Integer.reverse(67108864);
        intKey124 = (16 >>> 31 | 16 << ~31 + 1) & ~0;
        // intKey129 = Integer.reverse(1 << 26) = 1 << 5 = 32, and intKey124 is 16 rotated right by
        // 31, which is left by 1, also 32. Both arrays are therefore 32 long, and every index
        // passed to a() must lie between 0 and 31.
        decryptedStrings = new String[intKey129];
        encryptedStrings = new String[intKey124];
        // This must come after both arrays are allocated, because filling writes into
        // encryptedStrings. Any exception thrown inside it aborts class initialization, so later
        // uses of the class fail.
        initEncryptedStrings();
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initEncryptedStrings() {
        try {
            // longKey116 gets its value here, not in the static block. XORing it with the mask a()
            // also uses gives the key; a() builds the same key only for a seed whose value XOR 0xd
            // equals longKey116.
            longKey116 = -3753436496175715240L;
            long key = longKey116 ^ 0xd4e5cc67d6c9cd24L;
            // The transformation and algorithm names are built from byte arithmetic and UTF-8
            // decoding. An unsupported name makes getInstance throw, and the outer catch passes
            // that on unchanged.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (37 + 31), (byte) (35 + 34),
                    (byte) (9 + 74), (byte) (26 + 21), (byte) (29 + 38), (byte) (37 + 29), (byte) (14 + 53),
                    (byte) (37 + 10), 80, (byte) (67 + 8), (byte) (54 + 13), (byte) (20 + 63), (byte) (3 + 50),
                    (byte) (73 + 7), 97, (byte) (63 + 37), (byte) (16 + 84), (byte) (46 + 59), (byte) (79 + 31),
                    (byte) (14 + 89)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50),
                    (byte) (5 + 64), 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: (key << 8 * i) >>>
            // 56 moves byte i to the bottom. For example, 0x0102030405060708 gives the bytes 01
            // through 08, and DESKeySpec reads exactly these eight.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh 8-byte array, built the same way
            // a() builds it, so both set up the cipher alike for a given key. An invalid key
            // throws here.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes set to 1, the loop body runs once, for pass 0, and that case fills slots
            // 0 through 31, matching the array length of 32.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot's text comes from one of the StringDecoder7 methods A to F,
                        // each called with its own last argument. Slots 9 and 15 pass the same
                        // literal to C and D, and slots 21 and 24 pass one literal to D twice.
                        encryptedStrings[0] = StringDecoder7.C("\u051a\u0559\u0521\u055e\u0555\u0552\u0555\u0557\u0558\u053a\u0554\u052f",
                                (byte) 102, 67);
                        encryptedStrings[1] = StringDecoder7.A("\u017e\u01c2\u01a5\u0195\u01b2\u019d\u0198\u0194\u017e\u01cc\u019a\u01a6\u018c\u01a9\u01ca\u018f\u01a4\u01c7\u01c1\u0196\u01ac\u01d6\u01d5\u01c9\u0193\u01de\u01c9\u01c9\u01d6\u01cc\u01b0\u01a2",
                                (byte) 102, 65);
                        encryptedStrings[2] = StringDecoder7.E("\u0573\u0592\u0598\u0568\u0592\u0597\u0574\u0598\u058d\u0556\u0574\u058e\u0596\u0573\u0582\u0567\u05a0\u058a\u058e\u0597\u0583\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[3] = StringDecoder7.B("\u018d\u0198\u01b9\u01bd\u0195\u0193\u01b9\u01ba\u01ac\u019c\u01c2\u01c6\u01af\u01cb\u01d3\u018d\u01b2\u01c1\u019e\u01ac\u01d7\u01c7\u019e\u019f",
                                (byte) 102, 66);
                        encryptedStrings[4] = StringDecoder7.D("\u053a\u0521\u0561\u0521\u051f\u0544\u0533\u0530\u051f\u0521\u0522\u0565\u0537\u052a\u055a\u0570\u0542\u0547\u055d\u055b\u053d\u054d\u053a\u053b",
                                (byte) 102, 68);
                        encryptedStrings[5] = StringDecoder7.E("\u056a\u0565\u0553\u0595\u055e\u0599\u0553\u055e\u05a4\u055b\u0560\u0583\u057b\u055e\u057d\u0566\u05a5\u05a2\u055f\u0586\u0583\u0588\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[6] = StringDecoder7.E("\u0563\u0566\u0597\u0586\u057f\u0560\u0572\u058a\u0562\u055f\u055e\u0583\u059b\u0574\u0596\u05a1\u057d\u0580\u0568\u05aa\u0566\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[7] = StringDecoder7.F("\u0584\u059d\u058b\u058f\u056b\u0590\u0559\u058d\u059a\u0572\u0564\u056a",
                                (byte) 102, 70);
                        encryptedStrings[8] = StringDecoder7.B("\u01b5\u018f\u01a2\u019f\u01bf\u0185\u0196\u01ab\u01c9\u0189\u01b8\u0197\u01a6\u01a9\u01aa\u01d4\u01a2\u01bd\u01c0\u01a3\u01af\u01d7\u019e\u019f",
                                (byte) 102, 66);
                        encryptedStrings[9] = StringDecoder7.C("\u054f\u0550\u0558\u0555\u0524\u0564\u055f\u0537\u055d\u0536\u055c\u0549\u0529\u0557\u0529\u0542\u0550\u053a\u052a\u0547\u054c\u053d\u0540\u0543\u056d\u0536\u055b\u0575\u057c\u0558\u057a\u0539",
                                (byte) 102, 67);
                        encryptedStrings[10] = StringDecoder7.F("\u0583\u056b\u0555\u0550\u056e\u0597\u0597\u058b\u0560\u0585\u0564\u056a",
                                (byte) 102, 70);
                        encryptedStrings[11] = StringDecoder7.A("\u0191\u0199\u01c2\u0187\u01b1\u01c1\u0180\u01cb\u0189\u01ad\u0196\u0193",
                                (byte) 102, 65);
                        encryptedStrings[12] = StringDecoder7.D("\u055e\u051e\u053a\u0554\u0545\u0542\u0541\u0548\u0531\u0567\u0560\u052f",
                                (byte) 102, 68);
                        encryptedStrings[13] = StringDecoder7.C("\u0549\u0562\u0550\u0554\u0530\u0555\u051e\u0552\u055f\u0537\u0529\u052f",
                                (byte) 102, 67);
                        encryptedStrings[14] = StringDecoder7.F("\u058c\u0566\u0579\u0576\u0596\u055c\u056d\u0582\u05a0\u0560\u058f\u0593\u0560\u059f\u059b\u059c\u0599\u0568\u05a6\u057a\u057d\u05a4\u05a0\u056c\u0592\u058a\u05a7\u0594\u0591\u0573\u05b9\u058b",
                                (byte) 102, 70);
                        encryptedStrings[15] = StringDecoder7.D("\u054f\u0550\u0558\u0555\u0524\u0564\u055f\u0537\u055d\u0536\u055c\u0549\u0529\u0557\u0529\u0542\u0550\u053a\u052a\u0547\u054c\u053d\u0540\u0543\u056d\u0536\u055b\u0575\u057c\u0558\u057a\u0539",
                                (byte) 102, 68);
                        encryptedStrings[16] = StringDecoder7.E("\u058a\u058b\u0593\u0590\u055f\u059f\u059a\u0572\u0598\u0571\u0598\u0578\u055f\u0583\u05a8\u058a\u055d\u05a6\u0596\u058a\u0584\u058e\u057c\u05a6\u058a\u0591\u05a4\u0572\u05b0\u0574\u05b9\u05bb\u05b1\u059b\u05a9\u05a7\u0588\u05b2\u058c\u058e\u05b9\u0591\u059e\u05a3\u05bd\u0582\u05a7\u059e\u05ac\u05a6\u05aa\u05a0\u05a8\u0598\u0595\u0596",
                                (byte) 102, 69);
                        encryptedStrings[17] = StringDecoder7.F("\u0563\u055b\u0566\u0587\u055a\u0572\u059c\u0560\u056b\u05a2\u057e\u0586\u059c\u0572\u057e\u055c\u0593\u0581\u05a3\u058e\u05a0\u059e\u0592\u0589\u056b\u059f\u0580\u0582\u056d\u0592\u05b8\u05b4",
                                (byte) 102, 70);
                        encryptedStrings[18] = StringDecoder7.F("\u0557\u0597\u0589\u058a\u0567\u055a\u0560\u056a\u058e\u0583\u0575\u0561\u0581\u055e\u059e\u0565\u05a6\u0588\u0586\u058e\u0598\u05af\u0583\u057a\u058a\u0572\u0585\u05a8\u0593\u0575\u05aa\u05bb\u05bc\u05ae\u0588\u059b\u057a\u0596\u05ab\u058b\u05b6\u0591\u058d\u058a",
                                (byte) 102, 70);
                        encryptedStrings[19] = StringDecoder7.A("\u01be\u0182\u01c6\u019b\u0184\u01a3\u01c9\u01c3\u0199\u01aa\u01a5\u01a3\u018d\u01cd\u01c3\u01be\u01d1\u01ad\u01c8\u01b3\u01a7\u01d7\u019e\u019f",
                                (byte) 102, 65);
                        encryptedStrings[20] = StringDecoder7.B("\u01a4\u018d\u01b8\u017e\u0196\u0182\u01b7\u0196\u018c\u01ca\u0185\u0193",
                                (byte) 102, 66);
                        encryptedStrings[21] = StringDecoder7.D("\u0549\u0562\u0550\u0554\u0530\u0555\u051e\u0552\u055f\u0537\u0529\u052f",
                                (byte) 102, 68);
                        encryptedStrings[22] = StringDecoder7.C("\u0541\u055e\u055e\u0540\u0532\u055c\u051e\u0543\u0526\u055f\u0520\u0535\u0543\u055b\u0528\u054f\u0566\u0551\u0542\u0525\u0563\u054d\u053a\u053b",
                                (byte) 102, 67);
                        encryptedStrings[23] = StringDecoder7.F("\u058c\u0590\u057e\u055b\u0570\u0589\u057f\u057a\u055b\u0571\u0592\u0558\u0585\u0577\u0587\u059a\u0584\u058a\u05aa\u059f\u057e\u0583\u058a\u056a\u0569\u056e\u05a1\u05b6\u057f\u05b8\u05ad\u05af",
                                (byte) 102, 70);
                        encryptedStrings[24] = StringDecoder7.D("\u0549\u0562\u0550\u0554\u0530\u0555\u051e\u0552\u055f\u0537\u0529\u052f",
                                (byte) 102, 68);
                        encryptedStrings[25] = StringDecoder7.F("\u057c\u0599\u0599\u057b\u056d\u0597\u0559\u057e\u0561\u059a\u055b\u0570\u057e\u0596\u0563\u058a\u05a1\u058c\u057d\u0560\u059e\u0588\u0575\u0576",
                                (byte) 102, 70);
                        encryptedStrings[26] = StringDecoder7.E("\u058c\u0590\u057e\u055b\u0570\u0589\u057f\u057a\u055b\u0571\u0592\u0558\u0585\u0577\u0587\u059a\u0584\u058a\u05aa\u059f\u057e\u0583\u058a\u056a\u0569\u056e\u05a1\u05b6\u057f\u05b8\u05ad\u05af",
                                (byte) 102, 69);
                        encryptedStrings[27] = StringDecoder7.E("\u0555\u0585\u056b\u0591\u057f\u055a\u058a\u0575\u0582\u0595\u05a5\u0582\u0580\u057b\u0560\u057f\u0588\u059a\u058c\u0588\u0590\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[28] = StringDecoder7.C("\u0558\u0531\u053e\u0564\u0522\u0544\u053e\u0525\u0548\u0531\u0558\u056b\u056b\u053b\u0544\u055e\u054a\u055f\u0530\u0531\u055c\u0563\u053a\u053b",
                                (byte) 102, 67);
                        encryptedStrings[29] = StringDecoder7.F("\u0552\u057d\u0557\u059e\u0594\u057d\u059d\u056c\u0590\u05a1\u0570\u05a7\u0562\u059c\u059b\u0566\u0579\u058d\u05ad\u05aa\u0583\u059e\u0575\u0576",
                                (byte) 102, 70);
                        encryptedStrings[30] = StringDecoder7.B("\u01c4\u019b\u017f\u01c6\u01a6\u0198\u01a4\u0193\u01a6\u01ce\u01a7\u0181\u01a5\u01ab\u01cc\u019d\u019c\u01d4\u01ac\u01a6\u01b0\u01d7\u01ca\u01b8\u01b9\u01c7\u0195\u01cd\u019f\u01af\u01cb\u01d8\u01b3\u01d7\u01b2\u019e\u01e4\u01d9\u01b7\u01c2\u01ca\u01d7\u01ab\u01ce\u01ed\u01df\u01da\u01bf\u01b3\u01ee\u01c5\u01f2\u01f3\u01d1\u01be\u01bf",
                                (byte) 102, 66);
                        encryptedStrings[31] = StringDecoder7.B("\u0194\u01be\u01a0\u0195\u0191\u01c0\u01b8\u01a0\u017e\u01c8\u01a7\u01c0\u01c9\u01ce\u01d2\u0193\u01a4\u01bf\u01c9\u0189\u01d3\u01c7\u019e\u019f",
                                (byte) 102, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("\u017e\u0193\u01c6\u0183\u01a2\u01a7\u01bd\u01a7\u01b5\u01b8\u01c0\u0193",
                                (byte) 102, 65);
                        encryptedStrings[1] = StringDecoder7.F("\u0555\u0599\u057c\u056c\u0589\u0574\u056f\u056b\u0555\u05a3\u0571\u057d\u0563\u0580\u05a1\u0566\u057b\u059e\u0598\u056d\u0583\u05a6\u0588\u058d\u05a3\u059d\u05b3\u0570\u056e\u05b3\u0582\u0586\u056d\u05a9\u05a7\u0595\u0595\u059e\u05ae\u05c1\u05ab\u058e\u05bf\u058a",
                                (byte) 102, 70);
                        encryptedStrings[2] = StringDecoder7.E("\u0573\u0592\u0598\u0568\u0592\u0597\u0574\u0598\u058d\u0556\u0572\u0582\u0583\u055e\u0568\u057e\u0593\u05ad\u05a4\u0579\u05ab\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[3] = StringDecoder7.E("\u0564\u056f\u0590\u0594\u056c\u056a\u0590\u0591\u0583\u0573\u0598\u059a\u056f\u0575\u059e\u05a5\u0588\u05a5\u05a9\u0587\u0568\u0598\u0590\u05a4\u0573\u0593\u0574\u058f\u056e\u05a1\u0595\u05a4",
                                (byte) 102, 69);
                        encryptedStrings[4] = StringDecoder7.E("\u0575\u055c\u059c\u055c\u055a\u057f\u056e\u056b\u055a\u055c\u055f\u0596\u0562\u0597\u059b\u0561\u05a0\u05a3\u0578\u059e\u058f\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u056a\u0565\u0553\u0595\u055e\u0599\u0553\u055e\u05a4\u055b\u0560\u0580\u059f\u0587\u0569\u0597\u0589\u056c\u0578\u05a1\u05a1\u059e\u0575\u0576",
                                (byte) 102, 70);
                        encryptedStrings[6] = StringDecoder7.D("\u0528\u052b\u055c\u054b\u0544\u0525\u0537\u054f\u0527\u0524\u0523\u0533\u055b\u0528\u054d\u0561\u053c\u055e\u0549\u0572\u0541\u055e\u0553\u056f\u0552\u0559\u0546\u0552\u0571\u0573\u055d\u0569",
                                (byte) 102, 68);
                        encryptedStrings[7] = StringDecoder7.F("\u0583\u0574\u056c\u0579\u0596\u0552\u058a\u0558\u05a2\u0592\u0585\u056a",
                                (byte) 102, 70);
                        encryptedStrings[8] = StringDecoder7.E("\u058c\u0566\u0579\u0576\u0596\u055c\u056d\u0582\u05a0\u0560\u0592\u057a\u0583\u055f\u05a1\u0562\u0588\u055e\u058a\u0584\u05a3\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[9] = StringDecoder7.D("\u054f\u0550\u0558\u0555\u0524\u0564\u055f\u0537\u055d\u0536\u055c\u0549\u0529\u0557\u0529\u0542\u0550\u053a\u052a\u0547\u054c\u053f\u052d\u0552\u0536\u0575\u0578\u054d\u0537\u0567\u053e\u0574",
                                (byte) 102, 68);
                        encryptedStrings[10] = StringDecoder7.F("\u0597\u056d\u058d\u0555\u056e\u0596\u0574\u056b\u059a\u0599\u05a3\u056a",
                                (byte) 102, 70);
                        encryptedStrings[11] = StringDecoder7.F("\u058d\u056e\u055b\u055c\u0580\u0576\u055b\u058d\u0598\u057a\u058f\u056a",
                                (byte) 102, 70);
                        encryptedStrings[12] = StringDecoder7.E("\u0570\u0568\u0595\u0586\u057d\u056f\u055c\u0571\u0577\u0591\u055c\u056a",
                                (byte) 102, 69);
                        encryptedStrings[13] = StringDecoder7.E("\u054d\u058b\u054f\u0587\u058c\u0589\u057c\u059c\u0581\u056e\u057d\u056a",
                                (byte) 102, 69);
                        encryptedStrings[14] = StringDecoder7.E("\u058c\u0566\u0579\u0576\u0596\u055c\u056d\u0582\u05a0\u0560\u058f\u0593\u0560\u059f\u059b\u059c\u0599\u0568\u05a6\u057a\u057d\u05a5\u058c\u05ae\u0572\u057e\u05a8\u0572\u0592\u0575\u0579\u0584\u05a4\u0572\u0574\u05af\u05ac\u05b1\u0591\u059d\u05be\u05a3\u05bf\u058a",
                                (byte) 102, 69);
                        encryptedStrings[15] = StringDecoder7.C("\u054f\u0550\u0558\u0555\u0524\u0564\u055f\u0537\u055d\u0536\u055c\u0549\u0529\u0557\u0529\u0542\u0550\u053a\u052a\u0547\u054c\u0540\u0531\u0533\u0545\u0549\u057b\u0533\u054c\u0536\u057d\u0555\u056f\u0571\u057f\u053e\u055b\u0561\u0555\u0575\u057f\u0561\u055e\u054f",
                                (byte) 102, 67);
                        encryptedStrings[16] = StringDecoder7.D("\u054f\u0550\u0558\u0555\u0524\u0564\u055f\u0537\u055d\u0536\u055d\u053d\u0524\u0548\u056d\u054f\u0522\u056b\u055b\u054f\u0549\u0553\u0541\u056b\u054f\u0556\u0569\u0537\u0575\u0539\u057e\u0580\u0576\u0560\u056e\u056c\u054d\u0577\u0551\u0553\u057e\u0556\u0564\u054a\u0546\u0583\u0582\u0585\u0562\u0551\u054b\u056b\u054e\u056d\u055a\u055b",
                                (byte) 102, 68);
                        encryptedStrings[17] = StringDecoder7.C("\u0528\u0520\u052b\u054c\u051f\u0537\u0561\u0525\u0530\u0567\u0543\u054b\u0561\u0537\u0543\u0521\u0558\u0546\u0568\u0553\u0565\u056f\u056a\u0542\u0573\u0545\u0534\u054c\u0565\u0545\u053a\u055c\u0560\u0558\u057b\u0557\u0556\u053f\u0572\u0587\u0579\u0546\u0580\u054f",
                                (byte) 102, 67);
                        encryptedStrings[18] = StringDecoder7.A("\u0180\u01c0\u01b2\u01b3\u0190\u0183\u0189\u0193\u01b7\u01ac\u019e\u018a\u01aa\u0187\u01c7\u018e\u01cf\u01b1\u01af\u01b7\u01c1\u01d8\u01ac\u01a3\u01b3\u019b\u01ae\u01d1\u01bc\u019e\u01d3\u01e4\u019d\u0197\u01c1\u01c3\u01de\u01dd\u01e9\u01bf\u01a6\u01b5\u01d8\u01b3",
                                (byte) 102, 65);
                        encryptedStrings[19] = StringDecoder7.D("\u055a\u051e\u0562\u0537\u0520\u053f\u0565\u055f\u0535\u0546\u053e\u0565\u0567\u0569\u0561\u052f\u0528\u0523\u052d\u055b\u0570\u0573\u053a\u053b",
                                (byte) 102, 68);
                        encryptedStrings[20] = StringDecoder7.B("\u01a1\u01a2\u0185\u0180\u017f\u01c9\u01c6\u018a\u018c\u01a8\u0185\u0193",
                                (byte) 102, 66);
                        encryptedStrings[21] = StringDecoder7.A("\u01a0\u01b8\u018e\u0185\u0187\u01a0\u01b8\u019f\u01b4\u01c0\u0185\u0193",
                                (byte) 102, 65);
                        encryptedStrings[22] = StringDecoder7.F("\u057c\u0599\u0599\u057b\u056d\u0597\u0559\u057e\u0561\u059a\u055b\u0577\u0599\u0585\u0571\u0565\u0598\u059c\u05ae\u0578\u0597\u0588\u0575\u0576",
                                (byte) 102, 70);
                        encryptedStrings[23] = StringDecoder7.C("\u0551\u0555\u0543\u0520\u0535\u054e\u0544\u053f\u0520\u0536\u0557\u051d\u054a\u053c\u054c\u055f\u0549\u054f\u056f\u0564\u0543\u053e\u0571\u0555\u054b\u0542\u0538\u0548\u0552\u054c\u057a\u0579\u0560\u0551\u0582\u053f\u053d\u055e\u0545\u0543\u057d\u057a\u0562\u054f",
                                (byte) 102, 67);
                        encryptedStrings[24] = StringDecoder7.F("\u0587\u0576\u059c\u0556\u0575\u0568\u055f\u0570\u056b\u059d\u057d\u056a",
                                (byte) 102, 70);
                        encryptedStrings[25] = StringDecoder7.D("\u0541\u055e\u055e\u0540\u0532\u055c\u051e\u0543\u0526\u055f\u0529\u053e\u0565\u0535\u056d\u0528\u0522\u055e\u0546\u052e\u0546\u054d\u053a\u053b",
                                (byte) 102, 68);
                        encryptedStrings[26] = StringDecoder7.B("\u01b5\u01b9\u01a7\u0184\u0199\u01b2\u01a8\u01a3\u0184\u019a\u01bb\u0181\u01ae\u01a0\u01b0\u01c3\u01ad\u01b3\u01d3\u01c8\u01a7\u01b0\u01aa\u01cd\u01d9\u01b4\u01de\u01ad\u01d2\u01d0\u01b9\u01a1",
                                (byte) 102, 66);
                        encryptedStrings[27] = StringDecoder7.D("\u051a\u054a\u0530\u0556\u0544\u051f\u054f\u053a\u0547\u055a\u056b\u0536\u0567\u0563\u0543\u0529\u0541\u0562\u052a\u055c\u0541\u0563\u053a\u053b",
                                (byte) 102, 68);
                        encryptedStrings[28] = StringDecoder7.E("\u0593\u056c\u0579\u059f\u055d\u057f\u0579\u0560\u0583\u056c\u0596\u05a2\u0564\u0570\u0598\u058b\u055d\u0565\u059d\u05aa\u05a9\u05ae\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[29] = StringDecoder7.E("\u0552\u057d\u0557\u059e\u0594\u057d\u059d\u056c\u0590\u05a1\u0570\u0583\u059d\u0595\u05a9\u0569\u0569\u05a6\u0587\u05a9\u056c\u0588\u0575\u0576",
                                (byte) 102, 69);
                        encryptedStrings[30] = StringDecoder7.C("\u0560\u0537\u051b\u0562\u0542\u0534\u0540\u052f\u0542\u056a\u0543\u051d\u0541\u0547\u0568\u0539\u0538\u0570\u0548\u0542\u054c\u0573\u0566\u0554\u0555\u0563\u0531\u0569\u053b\u054b\u0567\u0574\u054f\u0573\u054e\u053a\u0580\u0575\u0553\u055e\u0566\u0573\u0546\u0575\u056c\u0545\u0586\u0562\u0542\u054d\u055a\u054d\u057f\u0583\u055a\u055b",
                                (byte) 102, 67);
                        encryptedStrings[31] = StringDecoder7.C("\u0530\u055a\u053c\u0531\u052d\u055c\u0554\u053c\u051a\u0564\u0544\u0566\u0549\u0555\u052d\u053b\u0569\u0567\u052e\u0569\u0531\u0563\u053a\u053b",
                                (byte) 102, 67);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("\u0586\u0556\u0590\u0592\u058d\u059d\u057f\u0594\u057d\u0560\u0580\u0563\u055e\u0581\u055f\u05a8\u0562\u0596\u059b\u059e\u05aa\u056f\u0563\u056e\u05a6\u05af\u05af\u0589\u0590\u05ab\u058a\u0594",
                                (byte) 102, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0528\u052e\u0551\u055d\u0533\u051e\u0561\u0536\u0532\u0552\u0524\u0525\u0566\u054d\u052a\u053c\u0549\u056e\u056f\u0525\u0554\u054d\u053a\u053b",
                                (byte) 102, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception from setting up the cipher leave a method that
            // declares none. Because this runs during the static initializer, an Exception here
            // reaches the JVM as an ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Decrypts the string at the given index once and caches it
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key mixes the caller's seed with 0xd and the same fixed mask, so the seed alone
        // decides the key. Since execute and the constructor pass only two distinct seeds, at most
        // two keys are ever built here.
        long key = seed ^ 0xdL ^ 0xd4e5cc67d6c9cd24L;
        // On a hit, later calls for the same index skip all cipher work and return the stored
        // text. This holds even if the seed differs, because the key is only used on a miss.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A new Cipher and key factory are made on every miss, so no cipher state is kept
            // between calls.
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (20 + 48), 69, (byte) (77 + 6),
                        (byte) (31 + 16), (byte) (48 + 19), (byte) (21 + 45), (byte) (37 + 30), (byte) (12 + 35),
                        (byte) (25 + 55), (byte) (69 + 6), (byte) (26 + 41), (byte) (37 + 46), (byte) (10 + 43),
                        (byte) (47 + 33), (byte) (96 + 1), (byte) (79 + 21), (byte) (27 + 73), 105, (byte) (87 + 23),
                        (byte) (20 + 83)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (51 + 32)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0514\u0521\u0520\u04e3\u0523\u051f\u051a\u0523\u052e\u051d\u04ea\u0528\u052c\u0525\u0528\u052e\u04f0\u087f\u085e\u0878\u0884\u0883\u088a\u0886\u0886\u0893\u0886\u087d\u0887\u088d",
                        (byte) 84, 68));
            }
            // This is the same byte split as in initEncryptedStrings: byte 0 is the top eight bits
            // of key, and byte 7 is the bottom eight.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decoding runs before decryption: malformed text throws
            // IllegalArgumentException, while a bad key, block length or padding raises one of the
            // declared checked exceptions. The slot is written only after both steps succeed, so a
            // failed call leaves it null and the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * The cast to the type parameter is erased, so the throwable leaves as it is, checked or not,
     * and callers need no throws clause. The RuntimeException return type lets callers write throw
     * rethrow(x), which satisfies the compiler's flow checks.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses slot 0 of Linkage.cells. The first call links a call site through bootstrapHandle() and
     * stores it, and later calls reuse the stored site. execute passes intKey56 = 1, so this
     * returns table entry 1, the reply when exactly one argument is given.
     */
    private static String decryptStringC(int p0, long p1) {
        Linkage cell = Linkage.cells.get(0);
        // A null slot means the site is not linked yet. If two threads race here, keep stores
        // whichever cell arrived first, and both threads continue with that cell.
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's static type, (int, long) returning String, to match the
            // target exactly. The cast and the primitive parameters supply that type, and
            // Linkage.site has already checked that the target has it.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Anything the target throws, including a()'s checked cipher exceptions, is rethrown
            // unchanged by Linkage.pass.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Keeps in slot 1 the handle to c(), found by name with bootstrapType(). A failed lookup is
     * turned into the matching LinkageError by Linkage.failure and stored just like a success, so
     * the lookup is never tried again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCommand5.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }

        // The cast holds because slot 1 only ever stores a MethodHandle or an error, and get()
        // throws the stored error rather than returning it.
        return (MethodHandle) cell.get();
    }

    /**
     * This is c()'s type, (Lookup, String, MethodType) returning Object, which findStatic must
     * match exactly.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every decoder call site must have this type, (int, long) returning String, which is a()'s
     * type. Linkage.site compares against it.
     */
    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses the same linking scheme as decryptStringC, on slot 2. execute calls it with intKey63 =
     * 5 to get the name compared in hash bucket -804016428, and a match there selects action 3.
     */
    private static String decodeString1(int p0, long p1) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 3. It is called with 2 & -1 = 2 for hash bucket -527659214, and a match selects
     * action intKey52 = 0.
     */
    private static String decodeString2(int p0, long p1) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 4. It is called with intKey38: 0xC0000000 shifted right by 221 & 31 = 29 gives 6,
     * and the left shift by 3 overflows to 0. So it reads index 6 for bucket -284677234, whose
     * match selects action 4.
     */
    private static String decodeString3(int p0, long p1) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 5. It reads index intKey35 = 3 for bucket 138423663, and a match selects action
     * intKey118 = 1.
     */
    private static String decodeString4(int p0, long p1) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 6. It reads index intKey53 = Integer.reverse(1 << 29) = 4 for bucket 820330271,
     * and a match selects action intKey68 = 2.
     */
    private static String decodeString5(int p0, long p1) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 7. It reads index intKey17 = Integer.reverse(0xE0000000) = 7, the text placed
     * before the subcommand when action 0 gets the wrong argument count.
     */
    private static String decodeString6(int p0, long p1) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 8. It reads index 8: 512 shifted right by 198 & 31 = 6 gives 8, and ANDing with
     * intKey27 = -1 keeps it. This text goes after the subcommand in the argument-count reply for
     * action 0.
     */
    private static String decodeString7(int p0, long p1) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 9. It reads index 9 (9 << 21 rotated right by 21) for the reply when action 0
     * finds an unregistered account.
     */
    private static String decodeString8(int p0, long p1) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 10. intKey01 reverses 0x50000000, bits 30 and 28, into bits 1 and 3, giving 10.
     * This text comes before the account name in action 0's reply.
     */
    private static String decodeString9(int p0, long p1) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 11. It reads index 11 (11 << 16 rotated right by 16, masked with -1) for the text
     * between the name and the hash.
     */
    private static String decodeString10(int p0, long p1) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 12. 6144 is 3 << 11, and shifting it right by 9 gives 12. This text ends action
     * 0's reply.
     */
    private static String decodeString11(int p0, long p1) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 13. It reads index 13 (13 << 15 rotated right by 15) for the text before the
     * subcommand when action 1 gets the wrong argument count.
     */
    private static String decodeString12(int p0, long p1) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 14. intKey64 reverses 0x70000000, bits 30 to 28, into bits 1 to 3, giving 14, the
     * text after the subcommand in that reply.
     */
    private static String decodeString13(int p0, long p1) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 15. It reads index 15 (15 << 21 rotated right by 21) for the reply when action 1
     * finds an unregistered account.
     */
    private static String decodeString14(int p0, long p1) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 16. It reads index 16 (1 << 28 rotated right by 24) for the reply when action 1
     * finds no password on the account.
     */
    private static String decodeString15(int p0, long p1) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(16, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 17. It reads index 17 (17 << 25 rotated right by 25), chosen when checkPassword
     * returns true.
     */
    private static String decodeString16(int p0, long p1) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 18. intKey15 reverses 0x48000000, bits 30 and 27, into bits 1 and 4, giving 18,
     * chosen when checkPassword returns false.
     */
    private static String decodeString17(int p0, long p1) {
        Linkage cell = Linkage.cells.get(18);
        if (cell == null) {
            try {
                cell = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(18, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 19. intKey78 reverses 0xC8000000 into bits 0, 1 and 4, giving 19, masked with -1.
     * This text follows the result in action 1's reply.
     */
    private static String decodeString18(int p0, long p1) {
        Linkage cell = Linkage.cells.get(19);
        if (cell == null) {
            try {
                cell = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(19, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 20. intKey54 reverses 0x28000000 into bits 2 and 4, giving 20. This text follows
     * the formatted time.
     */
    private static String decodeString19(int p0, long p1) {
        Linkage cell = Linkage.cells.get(20);
        if (cell == null) {
            try {
                cell = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb9", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(20, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 21. It reads index 21 (672 shifted right by 5, masked with -1) for the text before
     * the subcommand when action 2 gets the wrong argument count.
     */
    private static String decodeString20(int p0, long p1) {
        Linkage cell = Linkage.cells.get(21);
        if (cell == null) {
            try {
                cell = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebc", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(21, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 22. It reads index 22 (22 << 12 rotated right by 12), the text after the
     * subcommand in that reply.
     */
    private static String decodeString21(int p0, long p1) {
        Linkage cell = Linkage.cells.get(22);
        if (cell == null) {
            try {
                cell = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ebf", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(22, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 23. intKey05 reverses 0xE8000000 into bits 0, 1, 2 and 4, giving 23, the reply
     * when action 2 finds no player.
     */
    private static String decodeString22(int p0, long p1) {
        Linkage cell = Linkage.cells.get(23);
        if (cell == null) {
            try {
                cell = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec2", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(23, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 24. It reads index 24 (24 << 23 rotated right by 23) for the text before the
     * subcommand when action 3 gets the wrong argument count.
     */
    private static String decodeString23(int p0, long p1) {
        Linkage cell = Linkage.cells.get(24);
        if (cell == null) {
            try {
                cell = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec5", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(24, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 25. It reads index 25 (25 << 22 rotated right by 22, masked with -1), the text
     * after the subcommand in that reply.
     */
    private static String decodeString24(int p0, long p1) {
        Linkage cell = Linkage.cells.get(25);
        if (cell == null) {
            try {
                cell = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ec8", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(25, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 26. It reads index 26 (208 shifted right by 3) for the reply when action 3 finds
     * no player.
     */
    private static String decodeString25(int p0, long p1) {
        Linkage cell = Linkage.cells.get(26);
        if (cell == null) {
            try {
                cell = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ecb", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(26, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 27. It reads index 27 (27 << 26 rotated right by 26), sent after clearState
     * succeeds.
     */
    private static String decodeString26(int p0, long p1) {
        Linkage cell = Linkage.cells.get(27);
        if (cell == null) {
            try {
                cell = Linkage.keep(27, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ece", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(27, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 28. intKey92 reverses 0x38000000 into bits 2 to 4, giving 28, sent when the flag
     * becomes true.
     */
    private static String decodeString27(int p0, long p1) {
        Linkage cell = Linkage.cells.get(28);
        if (cell == null) {
            try {
                cell = Linkage.keep(28, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed1", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(28, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 29. intKey112 reverses 0xB8000000 into bits 0, 2, 3 and 4, giving 29, sent when
     * the flag becomes false.
     */
    private static String decodeString28(int p0, long p1) {
        Linkage cell = Linkage.cells.get(29);
        if (cell == null) {
            try {
                cell = Linkage.keep(29, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed4", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(29, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 30. It reads index 30 (15360 shifted right by 9), the message logged when execute
     * catches an exception.
     */
    private static String decodeString29(int p0, long p1) {
        Linkage cell = Linkage.cells.get(30);
        if (cell == null) {
            try {
                cell = Linkage.keep(30, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ed7", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(30, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 31. intKey66 reverses 0xF8000000 into bits 0 to 4, giving 31, the prefix of the
     * error reply.
     */
    private static String decodeString30(int p0, long p1) {
        Linkage cell = Linkage.cells.get(31);
        if (cell == null) {
            try {
                cell = Linkage.keep(31, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eda", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(31, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Uses slot 32. It passes the same name as decryptStringC, but c() only puts the name into its
     * error text, so the link is unaffected. The constructor calls it with index 0, so building an
     * instance links this slot and slot 1.
     */
    private static String decodeString31(int p0, long p1) {
        Linkage cell = Linkage.cells.get(32);
        if (cell == null) {
            try {
                cell = Linkage.keep(32, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(32, null, error);
            }
        }

        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Caches each linked call site or the error raised while linking it
    private static final class Linkage {

        /**
         * Has 33 slots: 0 for decryptStringC, 1 for the handle to c(), and 2 to 32 for
         * decodeString1 to decodeString31. In the shown code, a slot only ever changes from null
         * to a cell and is never replaced.
         */
        static final AtomicReferenceArray<LoginCommand5.Linkage> cells = new AtomicReferenceArray<>(33);
        /**
         * In every call to keep, one of value and error is null, so a cell holds either a result
         * or the error that replaced it.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only while the slot is still null, and the return reads the slot
         * back. A thread that loses a race therefore gets the winner's cell, and its own new cell
         * is dropped.
         */
        static LoginCommand5.Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LoginCommand5.Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the same stored error object on every call, so its stack trace shows where
         * linking first failed, not the current caller.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // A result that isn't a CallSite fails with ClassCastException, which the catch
                // below wraps in BootstrapMethodError.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) made).getTarget().type().equals(arguments[2])) {
                    return made;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only a bootstrap of two or more parameters whose first is a Lookup, and runs it
         * with the given arguments. The result goes through an identity handle for the class in
         * arguments[2], so a value of the wrong type fails and is wrapped in BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a failed reflective lookup into a LinkageError that can be stored in a cell. A
         * LinkageError cause is returned as it is; otherwise a new error is built from the
         * exception's message.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                // IncompatibleClassChangeError is the default for any other subclass, such as
                // ClassNotFoundException. The three checks test unrelated exception types, so at
                // most one replaces the default.
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                // The new errors are made with only a message and so have no cause yet, which lets
                // initCause succeed. For example, a NoSuchMethodException with no cause becomes a
                // NoSuchMethodError whose cause is that exception.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Works like rethrow: the erased cast lets any throwable, checked or not, leave unchanged,
         * and the return type lets callers write throw Linkage.pass(x).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Checks the sender and argument count, maps args[1] to an action number from 0 to 4, and
     * replies through MessageSender. Every Object array passed as format arguments has length 0,
     * because each intKey used as its size evaluates to 0.
     */
    @Override
    public void execute(CommandSender3 sender, String[] args) {
        // An AccountData2 sender gets only the PLAYERS_ONLY reply, and no argument is read.
        if (sender instanceof AccountData2) {
            MessageSender.sendLoginMessage(sender, LoginMessage.PLAYERS_ONLY, new Object[intKey97]);
            return;
        }
        // intKey125 is 1, so a call with exactly one argument gets table entry 1 and stops. An
        // empty args array passes this check, then fails on args[1] below, and the catch turns
        // that into a logged error and a reply.
        if (args.length == intKey125) {
            MessageSender.sendMessage(sender, decryptStringC(intKey56, longKey61 ^ longKey62), new Object[intKey81]);
            return;
        }
        try {
            String subcommand = args[intKey72].toLowerCase(Locale.ENGLISH);
            // The action starts at intKey85 = -1. A name outside the five buckets, or one that
            // only shares a bucket's hash, reaches the default branch and returns with no reply.
            int action = intKey85;
            // Switching on hashCode and then calling equals is how Java compiles a switch on
            // strings. The equals call rejects a different name that happens to have the same
            // hash.
            switch (subcommand.hashCode()) {
                case -804016428:
                    // A match sets the action to intKey86 = 3, the clear-state branch.
                    if (subcommand.equals(decodeString1(intKey63, longKey114))) {
                        action = intKey86;
                    }
                    break;
                case -527659214:
                    // A match sets the action to intKey52 = 0, the account-hash branch.
                    if (subcommand.equals(decodeString2(intKey31 & intKey83, longKey04))) {
                        action = intKey52;
                    }
                    break;
                case -284677234:
                    // A match sets the action to intKey19 = 4, the flag branch.
                    if (subcommand.equals(decodeString3(intKey38, longKey115 ^ longKey130))) {
                        action = intKey19;
                    }
                    break;
                case 138423663:
                    // A match sets the action to intKey118 = 1, the password-check branch.
                    if (subcommand.equals(decodeString4(intKey35, longKey34 ^ longKey40))) {
                        action = intKey118;
                    }
                    break;
                case 820330271:
                    // A match sets the action to intKey68 = 2, the session-state branch.
                    if (subcommand.equals(decodeString5(intKey53, longKey117 ^ longKey49))) {
                        action = intKey68;
                    }
                    break;
                default:
                    break;
            }
            switch (action) {
                case 0: {
                    // intKey29 is 3, so this action needs exactly three arguments; otherwise the
                    // reply puts the subcommand between entries 7 and 8.
                    if (args.length != intKey29) {
                        MessageSender.sendMessage(sender,
                                decodeString6(intKey17, longKey43 ^ longKey18) + subcommand + decodeString7(intKey99 & intKey27, longKey107),
                                new Object[intKey58]);
                        return;
                    }
                    // args[intKey10] is args[2]. findAccount also receives the sender, the
                    // inherited label and the full args, and a null result ends the command with
                    // no further reply from here.
                    Account account = this.context.getAccountService().findAccount(sender, super.label, args, args[intKey10]);
                    if (account == null) {
                        return;
                    }
                    if (!account.isRegistered()) {
                        MessageSender.sendMessage(sender, decodeString8(intKey37, longKey75 ^ longKey44), new Object[intKey60]);
                        return;
                    }
                    // The reply puts the account name and getPasswordHash() between entries 10, 11
                    // and 12.
                    MessageSender.sendMessage(sender,
                            decodeString9(intKey01 & intKey128, longKey02) + account.getName()
                                    + decodeString10(intKey36 & intKey69, longKey134) + account.getPasswordHash()
                                    + decodeString11(intKey41, longKey84 ^ longKey94),
                            new Object[intKey07]);
                    return;
                }
                case 1: {
                    // intKey123 = Integer.reverse(1 << 29) = 4, so this action needs exactly four
                    // arguments. It reads the account name from args[2] (intKey106) and the
                    // password from args[3] (intKey45).
                    if (args.length != intKey123) {
                        MessageSender.sendMessage(sender,
                                decodeString12(intKey121, longKey93 ^ longKey71) + subcommand + decodeString13(intKey64, longKey136 ^ longKey57),
                                new Object[intKey79]);
                        return;
                    }
                    Account account = this.context.getAccountService().findAccount(sender, super.label, args, args[intKey106]);
                    if (account == null) {
                        // break leaves the switch and reaches the return after it, which has the
                        // same effect as returning here.
                        break;
                    }
                    if (!account.isRegistered()) {
                        MessageSender.sendMessage(sender, decodeString14(intKey11, longKey24), new Object[intKey51]);
                        return;
                    }
                    // An account without a password gets entry 16, and checkPassword is not
                    // called.
                    if (!account.hasPassword()) {
                        MessageSender.sendMessage(sender, decodeString15(intKey30, longKey110 ^ longKey104), new Object[intKey89]);
                        return;
                    }
                    String password = args[intKey45];
                    // Wall-clock milliseconds are taken around checkPassword alone, so elapsed
                    // covers only that call and not the lookups before it. A clock change during
                    // the call shifts the result.
                    long startedAt = System.currentTimeMillis();
                    boolean matches = this.context.getAccountService().checkPassword(account, password);
                    long elapsed = System.currentTimeMillis() - startedAt;
                    // The reply is entry 17 or 18 depending on the match, then entry 19, the
                    // formatted time, and entry 20.
                    MessageSender.sendMessage(sender,
                            (matches ? decodeString16(intKey90, longKey74 ^ longKey105) : decodeString17(intKey15, longKey06 ^ longKey20))
                                    + decodeString18(intKey78 & intKey48, longKey73)
                                    + TimeFormatter.format(elapsed) + decodeString19(intKey54 & intKey91, longKey82),
                            new Object[intKey65]);
                    return;
                }
                case 2: {
                    // intKey13 is 3, because 0xC0000000 shifted right by 30 gives 3. The player
                    // name is read from args[2] (intKey80), and an unknown player gets entry 23.
                    if (args.length != intKey13) {
                        MessageSender.sendMessage(sender,
                                decodeString20(intKey103 & intKey132, longKey101) + subcommand + decodeString21(intKey100, longKey16 ^ longKey03),
                                new Object[intKey55]);
                        return;
                    }
                    AccountData2 target = this.context.getPlayerManager().getPlayer(args[intKey80]);
                    if (target == null) {
                        MessageSender.sendMessage(sender, decodeString22(intKey05, longKey50), new Object[intKey67]);
                        return;
                    }
                    // The state's toString() is sent as raw text, not taken from the string table.
                    MessageSender.sendMessage(sender, this.context.getSessionManager().getState(target).toString(),
                            new Object[intKey08]);
                    return;
                }
                case 3: {
                    // intKey120 is 3, because 192 shifted right by 6 gives 3. The player name is
                    // read from args[2] (intKey96), and an unknown player gets entry 26.
                    if (args.length != intKey120) {
                        MessageSender.sendMessage(sender,
                                decodeString23(intKey26, longKey137 ^ longKey126) + subcommand + decodeString24(intKey135 & intKey122, longKey88),
                                new Object[intKey32]);
                        return;
                    }
                    AccountData2 target = this.context.getPlayerManager().getPlayer(args[intKey96]);
                    if (target == null) {
                        MessageSender.sendMessage(sender, decodeString25(intKey09, longKey108 ^ longKey25), new Object[intKey113]);
                        return;
                    }
                    // clearState runs before the confirmation, so entry 27 is only sent once it
                    // has returned without throwing.
                    this.context.getSessionManager().clearState(target);
                    MessageSender.sendMessage(sender, decodeString26(intKey98, longKey111 ^ longKey33), new Object[intKey47]);
                    return;
                }
                // This branch reads no argument beyond the subcommand and doesn't check the
                // argument count.
                case 4: {
                    // Flips the flag and reports the new state
                    int next = !RuntimeFlags.enabled ? intKey131 : intKey14;
                    // intKey131 is 1 and intKey14 is 0. If the flag was false, next = 1, the flag
                    // becomes true and entry 28 is sent; if it was true, next = 0, the flag
                    // becomes false and entry 29 is sent.
                    RuntimeFlags.enabled = (next & 1) != 0;
                    MessageSender.sendMessage(sender,
                            next != 0 ? decodeString27(intKey92, longKey119 ^ longKey23) : decodeString28(intKey112, longKey102 ^ longKey28),
                            new Object[intKey127]);
                    return;
                }
                // Only action -1 can reach here, because every matched bucket sets the action to a
                // value from 0 to 4.
                default:
                    return;
            }
            return;
        } catch (Exception e) {
            // Only Exception subclasses are caught here, including a()'s checked cipher exceptions
            // rethrown through the decoders; a cached LinkageError is an Error and leaves execute.
            // The log uses entry 30, and the reply puts entry 31 before the localized message,
            // which is appended as the word null when absent.
            PluginLogger.error(decodeString29(intKey77, longKey76 ^ longKey70), e, new Object[intKey133]);
            MessageSender.sendMessage(sender, decodeString30(intKey66, longKey46) + e.getLocalizedMessage(),
                    new Object[intKey21]);
            return;
        }
    }

    /**
     * The label is table entry 0, decrypted while the object is built. intKey59 and intKey12 are
     * both 1, so both boolean arguments are true, and intKey87 = 0 gives an empty String array.
     */
    public LoginCommand5(PlayerContext context) {
        super(context, decodeString31(intKey22, longKey95 ^ longKey42), null, intKey59 != 0, intKey12 != 0,
                new String[intKey87]);
    }
}
