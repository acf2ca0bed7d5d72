/*
 * Implements a status command that sends the sender a series of lines about the plugin, its
 * syncer, verifier, account, session and clock. Every fixed text is kept as a Base64 ciphertext in
 * encodedStrings, which the static initializer fills once. The texts are read back through the
 * linkedStringN helpers. On first use each helper creates a MutableCallSite via the bootstrap c,
 * and that site targets the caching decryptor a. The static block must finish before any helper
 * runs, because it sizes both string tables and fills the ciphertexts that a reads. Linked sites,
 * and any linkage error, are kept per helper in the nested Bootstrapper's atomic cell array.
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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds no instance state of its own; all decoding state is static and shared by every instance.
 */
public class StatusCommand extends AbstractCommandHandler {
    /**
     * After static initialisation, each indexN field holds N, each maskNa & maskNb pair ANDs to N,
     * and every countN holds 0. The long fields supply the second argument to the helpers.
     */
    private static long key10;
    private static int mask14b;
    private static long key18;
    private static long salt0;
    private static int index2;
    private static long key3;
    private static int mask10a;
    private static int index5;
    private static int mask16b;
    private static long key8;
    private static int index8;
    private static int index4;
    private static int mask6a;
    private static long salt3;
    private static int encodedCount;
    private static long salt20;
    private static int count1;
    /**
     * With argumentIndex, sizes and indexes the array built by buildArguments. Both end up as 1
     * and 0 respectively.
     */
    private static int argumentCount;
    private static long key12;
    private static int count3;
    private static int count7;
    private static long key17;
    private static int index3;
    private static int count2;
    private static int index15;
    private static long key20;
    private static int decodedCount;
    private static long key9;
    private static int index11;
    private static int mask10b;
    /**
     * Ends as 1, and optionalFlag as 0; the constructor turns them into true and false.
     */
    private static int requiredFlag;
    private static long salt19;
    private static int optionalFlag;
    private static long key19;
    /**
     * Rotating zero by any distance yields zero, so index0 is 0, the slot read by the first
     * helper.
     */
    private static int index0 = 0 >>> 35 | 0 << ~35 + 1;
    private static long key4;
    private static long key6;
    private static int count6;
    private static int mask12a;
    /**
     * The 22 Base64 ciphertexts that a decrypts, written once by loadEncodedStrings.
     */
    private static String[] encodedStrings;
    private static long key2;
    private static long salt13;
    private static long salt8;
    private static int index17;
    private static long key15;
    private static int count8;
    private static int index9;
    private static long salt17;
    /**
     * Compared with the syncer's state in run; the static block sets it to 9.
     */
    private static int readyState;
    private static int index19;
    private static long key16;
    private static long salt18;
    private static long key7;
    private static long salt5;
    private static long salt4;
    /**
     * Set at its declaration rather than in the static block, but from the same reversed constant
     * as key1 and the other keys that are XORed with a salt.
     */
    private static long key0 = Long.reverse(6923533481668949732L);
    private static int index1;
    private static int count4;
    private static long key14;
    private static int index13;
    private static int count10;
    private static int argumentIndex;
    private static long cipherKey;
    private static long salt11;
    private static int mask12b;
    private static int index7;
    private static long key1;
    private static int index18;
    private static int mask16a;
    private static int count9;
    private static int mask14a;
    private static long salt1;
    private static long key5;
    private static long key11;
    private static int mask6b;
    /**
     * Cache parallel to encodedStrings; a null slot means that entry has not been decrypted yet.
     */
    private static String[] decodedStrings;
    private static int index20;
    private static int count5;
    private static long salt9;
    private static int index21;
    private static long key13;
    private static long key21;

    static {
        // Each x >>> n | x << -n (written with ~n + 1 in some lines, which equals -n) is a right
        // rotation, and Java uses only the low five bits of an int shift distance. Every saltN and
        // every salted keyN comes from the same two constants, so all key ^ salt arguments in this
        // file are one value; unsalted keys use a second constant.
        salt0 = Long.reverse(3746994889972252672L);
        // Integer.reverse mirrors the bit order, so Integer.MIN_VALUE, with only bit 31 set,
        // becomes 1.
        index1 = Integer.reverse(Integer.MIN_VALUE);
        key1 = Long.reverse(6923533481668949732L);
        salt1 = Long.reverse(3746994889972252672L);
        optionalFlag = 0 >>> 8 | 0 << -8;
        // 164 & 31 = 4 and -164 & 31 = 28; 16 >>> 4 is 1 and 16 << 28 overflows to 0, so the
        // result is 1. The & ~0 mask changes nothing.
        requiredFlag = (16 >>> 164 | 16 << -164) & ~0;
        argumentCount = Integer.reverse(Integer.MIN_VALUE);
        argumentIndex = Integer.reverse(0);
        // 1073741824 is 2^30; mirrored to bit 1, it gives 2.
        index2 = Integer.reverse(1073741824);
        key2 = Long.reverse(6058842353213814500L);
        index3 = Integer.reverse(-1073741824);
        key3 = Long.reverse(6923533481668949732L);
        salt3 = Long.reverse(3746994889972252672L);
        count1 = (0 >>> 189 | 0 << -189) & ~0;
        index4 = Integer.reverse(536870912);
        key4 = Long.reverse(6923533481668949732L);
        salt4 = Long.reverse(3746994889972252672L);
        // 81920 is 5 << 14, so rotating right by 14 gives 5.
        index5 = (81920 >>> 14 | 81920 << ~14 + 1) & ~0;
        key5 = Long.reverse(6923533481668949732L);
        salt5 = Long.reverse(3746994889972252672L);
        // 37 & 31 = 5, so 192 >>> 5 = 6 while 192 << 27 pushes both set bits out, giving 6. mask6b
        // is -1, so their AND is 6.
        mask6a = (192 >>> 37 | 192 << -37) & ~0;
        mask6b = -1 >>> 138 | -1 << -138;
        key6 = Long.reverse(6058842353213814500L);
        index7 = Integer.reverse(-536870912);
        key7 = Long.reverse(6058842353213814500L);
        index8 = Integer.reverse(268435456);
        key8 = Long.reverse(6923533481668949732L);
        salt8 = Long.reverse(3746994889972252672L);
        count2 = (0 >>> 165 | 0 << ~165 + 1) & ~0;
        // 0x90000000 has bits 31 and 28 set; mirrored to bits 0 and 3, it gives 9.
        readyState = Integer.reverse(-1879048192);
        index9 = 18874368 >>> 149 | 18874368 << -149;
        key9 = Long.reverse(6923533481668949732L);
        salt9 = Long.reverse(3746994889972252672L);
        count3 = Integer.reverse(0);
        mask10a = 640 >>> 6 | 640 << ~6 + 1;
        mask10b = (-1 >>> 231 | -1 << -231) & ~0;
        key10 = Long.reverse(6058842353213814500L);
        count4 = Integer.reverse(0);
        index11 = Integer.reverse(-805306368);
        key11 = Long.reverse(6923533481668949732L);
        salt11 = Long.reverse(3746994889972252672L);
        count5 = Integer.reverse(0);
        mask12a = 768 >>> 70 | 768 << ~70 + 1;
        mask12b = Integer.reverse(-1);
        key12 = Long.reverse(6058842353213814500L);
        index13 = (425984 >>> 143 | 425984 << ~143 + 1) & ~0;
        key13 = Long.reverse(6923533481668949732L);
        salt13 = Long.reverse(3746994889972252672L);
        mask14a = 229376 >>> 174 | 229376 << ~174 + 1;
        mask14b = (-1 >>> 185 | -1 << -185) & ~0;
        key14 = Long.reverse(6058842353213814500L);
        count6 = (0 >>> 228 | 0 << -228) & ~0;
        // -536870911 is 0xE0000001. Rotating right by 157 & 31 = 29 is a left rotation by 3, which
        // gives 8 | 7 = 15.
        index15 = -536870911 >>> 157 | -536870911 << -157;
        key15 = Long.reverse(6058842353213814500L);
        mask16a = (1 >>> 124 | 1 << ~124 + 1) & ~0;
        mask16b = -1 >>> 99 | -1 << ~99 + 1;
        key16 = Long.reverse(6058842353213814500L);
        index17 = Integer.reverse(-2013265920);
        key17 = Long.reverse(6923533481668949732L);
        salt17 = Long.reverse(3746994889972252672L);
        count7 = Integer.reverse(0);
        // 0x90000000 rotated right by 155 & 31 = 27 is a left rotation by 5; bits 31 and 28 move
        // to 4 and 1, giving 18.
        index18 = -1879048192 >>> 155 | -1879048192 << -155;
        key18 = Long.reverse(6923533481668949732L);
        salt18 = Long.reverse(3746994889972252672L);
        index19 = (9961472 >>> 19 | 9961472 << -19) & ~0;
        key19 = Long.reverse(6923533481668949732L);
        salt19 = Long.reverse(3746994889972252672L);
        count8 = Integer.reverse(0);
        // 0x50000000 rotated right by 250 & 31 = 26 is a left rotation by 6; bits 30 and 28 move
        // to 4 and 2, giving 20.
        index20 = 1342177280 >>> 250 | 1342177280 << -250;
        key20 = Long.reverse(6923533481668949732L);
        salt20 = Long.reverse(3746994889972252672L);
        count9 = Integer.reverse(0);
        index21 = Integer.reverse(-1476395008);
        key21 = Long.reverse(6058842353213814500L);
        count10 = 0 >>> 135 | 0 << ~135 + 1;
        // 1744830464 is 0x68000000, with bits 30, 29 and 27 set. Mirrored to bits 1, 2 and 4, this
        // gives 2 + 4 + 16 = 22 slots, matching the 22 entries that case 0 writes.
        decodedCount = Integer.reverse(1744830464);
        encodedCount = Integer.reverse(1744830464);
        // Both arrays must exist before loadEncodedStrings runs, because it stores into
        // encodedStrings and a later reads both arrays.
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    // Bootstrap that links every call site to the string decryptor "a"
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up the same static target whatever name it is given, so every helper ends at a.
        // The target's type is parsed from a decoded descriptor and adapted by asType to the
        // site's type. The site is returned as Object to match bootstrapType.
        try {
            return new MutableCallSite(lookup.findStatic(StatusCommand.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0195\u01b7\u01b9\u0199\u01bd\u01dc\u01d4\u01ea\u01d6\u01a5\u01e3\u01d9\u01e7\u01e1\u01aa\u01cf\u01f1\u01f0\u01e8\u01ee\u01e8\u01bd",
                    (byte) 119, 66), StatusCommand.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes an unchecked exception. Its message is the
            // decoded texts plus the site name and type; this is the only place the name is used.
            throw new RuntimeException(StringDecoder7.B("\u01d0\u01dd\u01dc\u019f\u01df\u01db\u01d6\u01df\u01ea\u01d9\u01a6\u01e4\u01e8\u01e1\u01e4\u01ea\u01ac\u0539\u053f\u053f\u0548\u0540\u0542\u0547\u053c\u01c0",
                    (byte) 119, 66) + name
                    + StringDecoder7.F("\u056d", (byte) 119, 70) + type.toString(),
                    e);
        }
    }

    /**
     * Returns a one-element array, since argumentCount is 1. Slot 0 holds decoded string 2.
     */
    private static String[] buildArguments() {
        String[] arguments = new String[argumentCount];
        arguments[argumentIndex] = linkedString3(index2, key2);
        return arguments;
    }

    /**
     * Hands the superclass the plugin, decoded strings 0 and 1, false, true and the one-element
     * array. The helpers run while the super arguments are evaluated, after class initialisation
     * has filled the tables.
     */
    public StatusCommand(AccountRecord3 plugin) {
        super(plugin,
                linkedString1(index0, key0 ^ salt0),
                linkedString2(index1, key1 ^ salt1),
                optionalFlag != 0,
                requiredFlag != 0,
                buildArguments()
        );
    }

    /**
     * Builds a DES key from cipherKey and initialises a cipher for decryption, then fills
     * encodedStrings from StringDecoder7 calls. Any Throwable is rethrown unchanged; the JVM then
     * wraps a non-Error in ExceptionInInitializerError, so a failure here aborts class loading.
     */
    private static void loadEncodedStrings() {
        try {
            cipherKey = 2841039807934277638L;
            long key = cipherKey ^ 0x45cb1add8b16616bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (19 + 50),
                    (byte) (82 + 1), (byte) (43 + 4), (byte) (52 + 15), (byte) (53 + 13), (byte) (12 + 55),
                    (byte) (39 + 8), (byte) (53 + 27), (byte) (18 + 57), (byte) (13 + 54), (byte) (76 + 7), 53,
                    (byte) (24 + 56), (byte) (69 + 28), (byte) (77 + 23), (byte) (37 + 63), 105, (byte) (39 + 71),
                    (byte) (75 + 28)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (10 + 73)},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long most significant byte first: byte i is the long shifted left by 8i
            // and then right by 56. For example, 0x0102030405060708 gives 1, 2, 3 and so on up to
            // 8.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With variants set to 1 the loop runs once, for variant 0, and case 0 assigns all 22
            // slots.
            int variants = 1;
            for (int variant = 0; variant < variants; variant++) {
                switch (variant) {
                    case 0:
                        // Each entry is produced by one of several StringDecoder7 methods sharing
                        // the same byte argument. Entries 3 and 8 get identical inputs, as do 14
                        // and 17.
                        encodedStrings[0] = StringDecoder7.A("\u01ce\u01e0\u01a5\u01ca\u01d9\u01cc\u01bc\u01e4\u01d7\u01c6\u01da\u01b5",
                                (byte) 119, 65);
                        encodedStrings[1] = StringDecoder7.A("\u01d2\u01d1\u01b4\u01db\u01b7\u01ba\u01c5\u01c0\u01dc\u01be\u01cd\u01c5\u01ce\u01db\u01c9\u01ed\u01ee\u01b0\u01ed\u01ca\u01d0\u01f9\u01c0\u01c1",
                                (byte) 119, 65);
                        encodedStrings[2] = StringDecoder7.A("\u01c5\u01e6\u01a6\u01e9\u01c0\u01bd\u01bc\u01bb\u01e4\u01d7\u01bc\u01b5",
                                (byte) 119, 65);
                        encodedStrings[3] = StringDecoder7.B("\u01ba\u01d1\u01e5\u01b8\u01eb\u01a4\u01b5\u01ea\u01e4\u01cd\u01bc\u01b5",
                                (byte) 119, 66);
                        encodedStrings[4] = StringDecoder7.F("\u05a6\u0563\u057d\u0580\u05ae\u05aa\u057e\u05a6\u056d\u0596\u0570\u0595\u05b7\u059a\u05b7\u059c\u05bb\u0595\u059b\u057f\u0590\u0589\u0586\u0587",
                                (byte) 119, 70);
                        encodedStrings[5] = StringDecoder7.F("\u05a8\u059c\u0568\u056c\u05a9\u059f\u0586\u05a4\u05b4\u0572\u0596\u057b",
                                (byte) 119, 70);
                        encodedStrings[6] = StringDecoder7.A("\u01ba\u01df\u01e4\u01bd\u01d7\u01cc\u01c6\u01e9\u01be\u01ee\u01de\u01b5",
                                (byte) 119, 65);
                        encodedStrings[7] = StringDecoder7.B("\u01bf\u01e4\u01c6\u01b5\u01c1\u01e6\u01c0\u01bf\u01de\u01cd\u01d8\u01ba\u01cb\u01c6\u01c6\u01d5\u01d0\u01ca\u01c2\u01d0\u01e9\u01da\u01d0\u01f8\u01ee\u0200\u01fd\u0202\u01d6\u01d0\u01d0\u01e6",
                                (byte) 119, 66);
                        encodedStrings[8] = StringDecoder7.B("\u01ba\u01d1\u01e5\u01b8\u01eb\u01a4\u01b5\u01ea\u01e4\u01cd\u01bc\u01b5",
                                (byte) 119, 66);
                        encodedStrings[9] = StringDecoder7.E("\u05ac\u0575\u0582\u0586\u0599\u059e\u058f\u05a3\u058b\u056b\u0584\u0582\u0596\u0570\u05b4\u057b\u05a6\u05a5\u0586\u0588\u0578\u05bb\u05a1\u0596\u0581\u0598\u0597\u05a3\u0588\u0586\u05c4\u05ba",
                                (byte) 119, 69);
                        encodedStrings[10] = StringDecoder7.D("\u0567\u057e\u0592\u0565\u0598\u0551\u0562\u0597\u0591\u057a\u0569\u0562",
                                (byte) 119, 68);
                        encodedStrings[11] = StringDecoder7.F("\u0568\u0581\u05a1\u0577\u0599\u05b2\u05a8\u05a5\u0566\u0571\u058b\u05b0\u05b0\u0599\u0592\u05a4\u05b9\u059e\u059d\u059e\u05a8\u05af\u0595\u0583\u05c5\u05b4\u05c6\u05b7\u05ba\u05a5\u0588\u05c8\u05a3\u05a5\u05c0\u05ce\u0586\u05cf\u05af\u059c\u058f\u0594\u05c8\u05a1\u05af\u05c7\u0592\u05b3\u05ba\u05ad\u05d2\u05dc\u05b3\u05b9\u05a6\u05a7",
                                (byte) 119, 70);
                        encodedStrings[12] = StringDecoder7.B("\u01a4\u01e2\u01d5\u019b\u01c2\u01bf\u01d9\u01cd\u01bb\u01e3\u01c2\u01bc\u01be\u01f1\u01be\u01c2\u01c9\u01c9\u01e2\u01e2\u01e9\u01fb\u01c6\u01e9\u01b9\u01f8\u01d7\u01eb\u01ea\u01f2\u01c0\u01fb",
                                (byte) 119, 66);
                        encodedStrings[13] = StringDecoder7.B("\u01e5\u01be\u01c6\u01a3\u01a3\u01a4\u01d7\u01ea\u01df\u01ea\u01e2\u01b5",
                                (byte) 119, 66);
                        encodedStrings[14] = StringDecoder7.E("\u0574\u057c\u059a\u0580\u0582\u059d\u056d\u0565\u0583\u05b2\u0590\u0575\u05b4\u05b5\u05b7\u05a5\u05bc\u058e\u05b0\u0579\u0590\u05af\u0586\u0587",
                                (byte) 119, 69);
                        encodedStrings[15] = StringDecoder7.D("\u058b\u0582\u054f\u0593\u0585\u0591\u0596\u0590\u0552\u0559\u0557\u0591\u0595\u059e\u0574\u0581\u0591\u0575\u0595\u05a7\u0587\u0587\u0576\u05aa\u0576\u05a5\u05ac\u0582\u0583\u05b1\u05ae\u0588",
                                (byte) 119, 68);
                        encodedStrings[16] = StringDecoder7.C("\u0592\u056b\u0573\u0550\u0550\u0551\u0584\u0597\u058c\u0597\u058f\u0562",
                                (byte) 119, 67);
                        encodedStrings[17] = StringDecoder7.E("\u0574\u057c\u059a\u0580\u0582\u059d\u056d\u0565\u0583\u05b2\u0590\u0575\u05b4\u05b5\u05b7\u05a5\u05bc\u058e\u05b0\u0579\u0590\u05af\u0586\u0587",
                                (byte) 119, 69);
                        encodedStrings[18] = StringDecoder7.B("\u01af\u01bd\u01b3\u01bc\u01e1\u01bb\u01e0\u01c3\u01c6\u01bd\u01ac\u01c0\u01e6\u01cd\u01c0\u01ca\u01c1\u01ce\u01c9\u01cf\u01f2\u01e3\u01f3\u01d9\u01d8\u01da\u01fe\u01d7\u01ff\u01d8\u01ba\u01da",
                                (byte) 119, 66);
                        encodedStrings[19] = StringDecoder7.A("\u01d4\u01d7\u01d2\u01c7\u01aa\u01c3\u01e1\u01a9\u01ea\u01e8\u01b8\u01b5",
                                (byte) 119, 65);
                        encodedStrings[20] = StringDecoder7.A("\u01d1\u01b2\u01b8\u01bc\u01b8\u01a9\u01d9\u01d5\u01bf\u01bd\u01c6\u01ca\u01c8\u01ac\u01aa\u01c0\u01c1\u01e7\u01e0\u01d2\u01c5\u01b4\u01bb\u01f0\u01f9\u01f1\u01da\u01f9\u0202\u01f5\u01ff\u01bb\u01fa\u01f2\u01e5\u01e9\u0209\u01e2\u0206\u01f5\u0204\u01ee\u01fe\u01d5",
                                (byte) 119, 65);
                        encodedStrings[21] = StringDecoder7.F("\u0580\u0597\u05ab\u057e\u05b1\u056a\u057b\u05b0\u05aa\u0593\u0582\u057b",
                                (byte) 119, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("\u0562\u05a0\u059c\u059a\u0598\u0592\u056c\u056f\u0586\u05a4\u05a5\u057f\u0572\u05a9\u056c\u05b3\u0594\u0573\u05ac\u05a7\u05bd\u0589\u0586\u0587",
                                (byte) 119, 69);
                        encodedStrings[1] = StringDecoder7.B("\u01d2\u01d1\u01b4\u01db\u01b7\u01ba\u01c5\u01c0\u01dc\u01be\u01cf\u01ef\u01de\u01dd\u01ce\u01f4\u01af\u01b1\u01d5\u01e2\u01ac\u01e9\u01c0\u01c1",
                                (byte) 119, 66);
                        encodedStrings[2] = StringDecoder7.A("\u01a3\u01b6\u01d7\u01e7\u01b6\u01bd\u01a4\u01a8\u01e4\u01a1\u01c4\u01b5",
                                (byte) 119, 65);
                        encodedStrings[3] = StringDecoder7.D("\u058d\u058d\u0596\u0583\u0584\u0572\u0562\u0568\u0572\u0589\u0569\u0562",
                                (byte) 119, 68);
                        encodedStrings[4] = StringDecoder7.C("\u058d\u054a\u0564\u0567\u0595\u0591\u0565\u058d\u0554\u057d\u0554\u0574\u0571\u058b\u0575\u059b\u0598\u0571\u05a2\u059d\u059e\u0593\u05a5\u0585\u057e\u057d\u05a5\u0567\u057e\u056c\u057b\u0585",
                                (byte) 119, 67);
                        encodedStrings[5] = StringDecoder7.F("\u057a\u057f\u058d\u05a4\u056d\u05b0\u059d\u0586\u0584\u05a4\u058e\u057b",
                                (byte) 119, 70);
                        encodedStrings[6] = StringDecoder7.E("\u0569\u059d\u0580\u056a\u05ac\u057b\u059a\u058f\u05a8\u05b2\u0596\u057b",
                                (byte) 119, 69);
                        encodedStrings[7] = StringDecoder7.E("\u0585\u05aa\u058c\u057b\u0587\u05ac\u0586\u0585\u05a4\u0593\u059e\u0580\u0591\u058c\u058c\u059b\u0596\u0590\u0588\u0596\u05af\u059b\u05b5\u0598\u0576\u05ad\u05b6\u05b2\u05bf\u05a8\u05aa\u05ca",
                                (byte) 119, 69);
                        encodedStrings[8] = StringDecoder7.D("\u0551\u0587\u055d\u0573\u0569\u0578\u0586\u056e\u0597\u057a\u0569\u0562",
                                (byte) 119, 68);
                        encodedStrings[9] = StringDecoder7.C("\u0593\u055c\u0569\u056d\u0580\u0585\u0576\u058a\u0572\u0552\u056b\u0569\u057d\u0557\u059b\u0562\u058d\u058c\u056d\u056f\u055f\u059b\u055f\u05aa\u059a\u0588\u059f\u059d\u058c\u0578\u059f\u0582\u0589\u05ae\u0583\u05a7\u0585\u0592\u05a1\u0572\u0592\u059b\u0589\u0582",
                                (byte) 119, 67);
                        encodedStrings[10] = StringDecoder7.E("\u057c\u056d\u0597\u0568\u05a7\u057d\u057f\u05a9\u05a2\u05b0\u05a0\u057b",
                                (byte) 119, 69);
                        encodedStrings[11] = StringDecoder7.E("\u0568\u0581\u05a1\u0577\u0599\u05b2\u05a8\u05a5\u0566\u0571\u058b\u05b0\u05b0\u0599\u0592\u05a4\u05b9\u059e\u059d\u059e\u05a8\u05af\u0595\u0583\u05c5\u05b4\u05c6\u05b7\u05ba\u05a5\u0588\u05c8\u05a3\u05a5\u05c0\u05ce\u0586\u05cf\u05af\u059c\u058f\u0594\u05c9\u05b5\u05c3\u05b8\u05da\u05b0\u05aa\u059c\u05b5\u05e0\u05b8\u05b7\u05ac\u0595\u05d7\u05c2\u05d6\u05b0\u059f\u05b1\u05d7\u05df",
                                (byte) 119, 69);
                        encodedStrings[12] = StringDecoder7.F("\u056a\u05a8\u059b\u0561\u0588\u0585\u059f\u0593\u0581\u05a9\u0588\u0582\u0584\u05b7\u0584\u0588\u058f\u058f\u05a8\u05a8\u05af\u05c2\u0596\u0594\u05b9\u05a5\u057c\u05b8\u05c6\u05c6\u05b3\u058a",
                                (byte) 119, 70);
                        encodedStrings[13] = StringDecoder7.A("\u01d7\u01c0\u01d4\u01e5\u01dd\u01cc\u01d6\u01aa\u01d7\u01de\u01a7\u01b5",
                                (byte) 119, 65);
                        encodedStrings[14] = StringDecoder7.B("\u01ae\u01b6\u01d4\u01ba\u01bc\u01d7\u01a7\u019f\u01bd\u01ec\u01cb\u01c5\u01c1\u01d0\u01e3\u01e2\u01c9\u01ef\u01e8\u01af\u01b1\u01ca\u01d8\u01bd\u01fc\u01fb\u01b8\u01f0\u01d3\u01de\u01bb\u01e6",
                                (byte) 119, 66);
                        encodedStrings[15] = StringDecoder7.E("\u05a4\u059b\u0568\u05ac\u059e\u05aa\u05af\u05a9\u056b\u0572\u0570\u05aa\u05ae\u05b7\u058d\u059a\u05aa\u058e\u05ae\u05c0\u05a0\u05a1\u05aa\u0581\u05b7\u057d\u05a6\u05ba\u0593\u05b7\u05bb\u05b4",
                                (byte) 119, 69);
                        encodedStrings[16] = StringDecoder7.F("\u0575\u058a\u05a5\u0588\u0599\u0568\u059b\u0565\u05a1\u05b1\u0582\u057b",
                                (byte) 119, 70);
                        encodedStrings[17] = StringDecoder7.F("\u0574\u057c\u059a\u0580\u0582\u059d\u056d\u0565\u0583\u05b2\u0591\u0588\u056e\u0576\u05b6\u0588\u05b2\u058b\u05a6\u059e\u0592\u0599\u0591\u05c1\u057a\u05a1\u05b5\u05b6\u05b7\u059b\u05b7\u059c",
                                (byte) 119, 70);
                        encodedStrings[18] = StringDecoder7.E("\u0575\u0583\u0579\u0582\u05a7\u0581\u05a6\u0589\u058c\u0583\u0572\u0586\u05ac\u0593\u0586\u0590\u0587\u0594\u058f\u0595\u05b8\u059e\u05b8\u059e\u05ad\u05c3\u05bb\u0591\u05b9\u05a6\u05bc\u0581",
                                (byte) 119, 69);
                        encodedStrings[19] = StringDecoder7.E("\u059e\u05a9\u057e\u059b\u05a2\u0581\u05a7\u0565\u056e\u0596\u05a8\u057b",
                                (byte) 119, 69);
                        encodedStrings[20] = StringDecoder7.C("\u057e\u055f\u0565\u0569\u0565\u0556\u0586\u0582\u056c\u056a\u0573\u0577\u0575\u0559\u0557\u056d\u056e\u0594\u058d\u057f\u0572\u0561\u0568\u059d\u05a6\u059e\u0587\u05a6\u05af\u05a2\u05ac\u0568\u056c\u058c\u0587\u058d\u05af\u056f\u05ba\u0582\u057a\u059c\u05b8\u0599\u0598\u059d\u05be\u0574\u05c1\u05a1\u05b6\u05bf\u05a8\u05c6\u058d\u058e",
                                (byte) 119, 67);
                        encodedStrings[21] = StringDecoder7.C("\u0551\u0563\u056f\u0572\u0560\u0558\u056c\u0554\u0583\u0593\u058f\u0562",
                                (byte) 119, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0596\u05ac\u05ae\u0586\u057d\u0590\u05a7\u056a\u05ac\u05a9\u05ac\u05af\u0596\u05a2\u05ac\u057a\u058f\u05a6\u0590\u059f\u059c\u05b6\u05b5\u05b9\u05b9\u05bf\u05b3\u05b0\u05a0\u05c7\u05c4\u059c",
                                (byte) 119, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("\u057c\u0595\u05a2\u0583\u056e\u056d\u058c\u0571\u058f\u05a4\u0586\u057b",
                                (byte) 119, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Uses rethrow so that checked exceptions from the crypto calls leave without being
            // wrapped or declared.
            throw rethrow(thrown);
        }
    }

    // Decrypts the encoded string at the given index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is the caller's key XOR 0x2c XOR a fixed 64-bit constant. On a cached hit
        // the key is never used, so the first key passed for an index decides the stored text. An
        // index outside 0 to 21 fails on the array access.
        long desKey = key ^ 0x2cL ^ 0x45cb1add8b16616bL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // The cipher and key-factory names are built from byte arithmetic. If either
                // lookup fails, a RuntimeException with a decoded message is thrown and nothing is
                // cached.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (32 + 37), (byte) (50 + 33),
                        (byte) (10 + 37), 67, (byte) (20 + 46), (byte) (23 + 44), (byte) (24 + 23), (byte) (22 + 58),
                        (byte) (60 + 15), (byte) (57 + 10), (byte) (24 + 59), (byte) (5 + 48), (byte) (11 + 69),
                        (byte) (54 + 43), (byte) (99 + 1), 100, (byte) (38 + 67), (byte) (17 + 93), (byte) (11 + 92)},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (26 + 42), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04ab\u04b8\u04b7\u047a\u04ba\u04b6\u04b1\u04ba\u04c5\u04b4\u0481\u04bf\u04c3\u04bc\u04bf\u04c5\u0487\u0814\u081a\u081a\u0823\u081b\u081d\u0822\u0817",
                        (byte) 49, 68));
            }
            // Uses the same most-significant-first byte split as loadEncodedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the ciphertext, decrypts it and reads the result as UTF-8. Exceptions
            // from init or doFinal propagate as the declared checked types and leave the slot
            // null, so the next call tries again.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    @Override
    public void run(CommandSender2 sender, String[] args) {
        // The clock is read once at the start, so the timestamp printed last is the time the
        // command began.
        long now = this.plugin.getClock().now();
        DataSyncer syncer = this.plugin.getSyncer();
        // The verifier and the account may be null; the lines below print fallback text in that
        // case.
        SignatureVerifier2 verifier = syncer.getResult();
        AccountInfo account = syncer.getCallback();
        SessionState2 session = this.plugin.getSessionState();
        // count1 through count10 are all 0, so every sendFormatted call gets an empty argument
        // array.
        Messenger2.sendFormatted(sender, linkedString4(index3, key3 ^ salt3), new Object[count1]);
        // Joins the plugin version, author and current segment, then one of two texts (slots 7 or
        // 8) chosen by whether the plugin status is active.
        Messenger2.sendFormatted(sender,
                linkedString5(index4, key4 ^ salt4) + this.plugin.getVersion() + linkedString6(index5, key5 ^ salt5)
                        + this.plugin.getAuthor() + linkedString7(mask6a & mask6b, key6)
                        + syncer.currentSegment()
                        + (this.plugin.getStatus().isActive() ? linkedString8(index7, key7) : linkedString9(index8, key8 ^ salt8)),
                new Object[count2]
        );
        // The extra line (slot 9) is sent only when the syncer's state equals readyState, which is
        // 9. The syncer is fetched again from the plugin here.
        if (this.plugin.getSyncer().getState() == readyState) {
            Messenger2.sendFormatted(sender, linkedString10(index9, key9 ^ salt9), new Object[count3]);
        }

        Messenger2.sendFormatted(sender, linkedString11(mask10a & mask10b, key10), new Object[count4]);
        Messenger2.sendFormatted(sender, linkedString12(index11, key11 ^ salt11), new Object[count5]);
        // Sends slot 12 followed by either slot 13 plus the verifier's prefix, or slot 14 when the
        // verifier is null.
        Messenger2.sendFormatted(sender, linkedString13(mask12a & mask12b, key12) + (verifier != null ? linkedString14(index13, key13 ^ salt13) + verifier.getPrefix() : linkedString15(mask14a & mask14b, key14)), new Object[count6]);
        // Sends slot 15 followed by either slot 16 plus the account id formatted with formatLong,
        // or slot 17 when the account is null.
        Messenger2.sendFormatted(sender, linkedString16(index15, key15) + (account != null ? linkedString17(mask16a & mask16b, key16) + StringFormatUtil.formatLong(account.getId()) : linkedString18(index17, key17 ^ salt17)), new Object[count7]);
        // Shows the session settings' name and the session user between slots 18 and 19. The
        // session and its settings are dereferenced without a null check.
        Messenger2.sendFormatted(sender, linkedString19(index18, key18 ^ salt18) + session.getSettings().getName() + linkedString20(index19, key19 ^ salt19) + session.getUser(), new Object[count8]);
        // Prints the time read at the start of run, formatted the same way as the account id.
        Messenger2.sendFormatted(sender, linkedString21(index20, key20 ^ salt20) + StringFormatUtil.formatLong(now), new Object[count9]);
        // Closing fixed line, from slot 21.
        Messenger2.sendFormatted(sender, linkedString22(index21, key21), new Object[count10]);
    }

    /**
     * The cast to T is erased, so any Throwable, checked ones included, is thrown unchanged. The
     * RuntimeException return type lets callers write throw rethrow(x), so the compiler treats
     * that path as ending; the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Reads cell 0. On first use it links a call site through c with its own name and the (int,
     * long) to String type, and stores either the site or the LinkageError. Later calls reuse the
     * cell, and a stored error is rethrown on every call.
     */
    private static String linkedString1(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(0);
        if (linked == null) {
            try {
                // Only LinkageError is caught here. Bootstrapper.site wraps other failures in
                // BootstrapMethodError, itself a LinkageError, so those are stored as well; other
                // Errors escape and are not cached.
                linked = Bootstrapper.keep(0, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match (int, long) returning String exactly.
            // The String cast and primitive arguments provide that, and site has already checked
            // the target type at link time.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Whatever a throws, including its checked crypto exceptions, reaches the caller
            // unwrapped.
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Stores a handle to c in cell 1, so all helpers share it. Reflective failures are turned into
     * the matching LinkageError by failure and stored, so every later call rethrows that same
     * error.
     */
    private static MethodHandle bootstrapHandle() {
        Bootstrapper linked = Bootstrapper.cells.get(1);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(1,
                        MethodHandles.lookup().findStatic(StatusCommand.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Bootstrapper.keep(1, null, Bootstrapper.failure(error));
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * The (Lookup, String, MethodType) returning Object signature must equal c's exactly, or
     * findStatic fails.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Matches a's parameters and the invokeExact calls in the helpers; site rejects any site whose
     * target type differs.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same scheme as linkedString1, on cell 2; cell 1 belongs to bootstrapHandle.
     */
    private static String linkedString2(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(2);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(2, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 3.
     */
    private static String linkedString3(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(3);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(3, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 4. Its site name repeats linkedString1's, which only
     * affects c's error text.
     */
    private static String linkedString4(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(4);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(4, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 5.
     */
    private static String linkedString5(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(5);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(5, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 6.
     */
    private static String linkedString6(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(6);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(6, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 7.
     */
    private static String linkedString7(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(7);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(7, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 8.
     */
    private static String linkedString8(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(8);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(8, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 9.
     */
    private static String linkedString9(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(9);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(9, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 10.
     */
    private static String linkedString10(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(10);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(10, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 11.
     */
    private static String linkedString11(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(11);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(11, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 12.
     */
    private static String linkedString12(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(12);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(12, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 13.
     */
    private static String linkedString13(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(13);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(13, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9b", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 14.
     */
    private static String linkedString14(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(14);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(14, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e9e", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 15.
     */
    private static String linkedString15(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(15);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(15, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea1", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 16.
     */
    private static String linkedString16(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(16);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(16, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea4", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 17.
     */
    private static String linkedString17(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(17);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(17, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ea7", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 18.
     */
    private static String linkedString18(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(18);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(18, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eaa", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 19.
     */
    private static String linkedString19(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(19);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(19, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3ead", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 20.
     */
    private static String linkedString20(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(20);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(20, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb0", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 21.
     */
    private static String linkedString21(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(21);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(21, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb3", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Same scheme as linkedString1, on cell 22, the last of the 23 cells.
     */
    private static String linkedString22(int index, long key) {
        Bootstrapper linked = Bootstrapper.cells.get(22);
        if (linked == null) {
            try {
                linked = Bootstrapper.keep(22, Bootstrapper.site(bootstrapHandle(), MethodHandles.lookup(), "\u3eb6", siteType()), null);
            } catch (LinkageError error) {
                linked = Bootstrapper.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Bootstrapper.pass(thrown);
        }
    }

    /**
     * Immutable holder of either a linked value or the LinkageError raised while linking it. The
     * shared array has one cell per helper (cells 0 and 2 to 22) plus cell 1 for the bootstrap
     * handle.
     */
    private static final class Bootstrapper {
        static final AtomicReferenceArray<Bootstrapper> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Bootstrapper(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only on an empty cell. When threads race, the first holder stored
         * wins, and every caller gets that holder back, even one whose own result was discarded.
         */
        static Bootstrapper keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Bootstrapper(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each call instead of retrying the link.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments are (lookup, name, type). The result must be a CallSite whose target type
         * equals arguments[2]; otherwise the ClassCastException or WrongMethodTypeException is
         * wrapped in BootstrapMethodError. Errors pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with a Lookup first. It then passes the
         * bootstrap's result through an identity handle of the class in arguments[2], and invoke
         * converts the value to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError. A LinkageError cause is
         * returned as is. IllegalAccessException, NoSuchMethodException and NoSuchFieldException
         * map to their Error counterparts, and anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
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
            // The new error's cause is the original cause when there is one, otherwise the
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast throw as rethrow, for use by the helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
