/*
 * Sends an Adventure Component to a Velocity inbound connection by calling a method that is looked
 * up reflectively when the class loads. The static initializer sets table indices and keys, fills
 * the encoded string table, then uses decrypted strings to resolve a connection class and a
 * single-parameter method that takes a Component; if either lookup fails, class initialization
 * fails. Each string is read through a helper that links a MutableCallSite on first use via the
 * bootstrap c, and calls the decoder a(int, long) through it. The decoder decrypts a Base64 table
 * entry and caches the result by index. Linked sites, the bootstrap handle and any linkage errors
 * live in one shared atomic array of nine cells, so later calls reuse the stored result.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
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

import net.kyori.adventure.text.Component;

public class ReflectiveComponentSender {

    private static long cipherSeed;
    private static long classNameSalt;
    private static int connectionMismatchMask;
    private static int encodedTableSize;
    private static long warmupSalt;
    private static int secondWarmupMask;
    private static long invokeFailureSalt;
    private static long warmupKey;
    private static int invokeFailureIndex;
    private static int componentParamIndex;
    private static long methodNameKey;
    private static int warmupIndex;
    /**
     * Both shifts act on zero, so this index is 0, which is the table slot for the
     * connection-mismatch message.
     */
    private static int connectionMismatchIndex = 0 >>> 165 | 0 << -165;
    private static long missingClassSalt;
    private static int parameterCount;
    private static int methodNameIndex;
    /**
     * Resolved once in the static initializer and never null afterwards; sendComponent checks
     * every incoming connection against it.
     */
    private static final Class<?> connectionClass;
    private static int fallbackClassNameCount;
    private static long missingMethodKey;
    private static long missingMethodSalt;
    /**
     * The reflective target that sendComponent invokes, found on connectionClass with exactly one
     * Component parameter.
     */
    private static final Method sendMethod;
    private static int classNameIndex;
    private static int missingMethodIndex;
    private static long secondWarmupKey;
    private static long invokeFailureKey;
    private static int missingClassIndex;
    private static int methodNameMask;
    /**
     * Cache of decrypted strings, parallel to encodedStrings; a slot stays null until a() decodes
     * it for the first time.
     */
    private static String[] decodedStrings;
    private static long classNameKey;
    private static int decodedCacheSize;
    private static long missingClassKey;
    private static long connectionMismatchKey;
    private static int secondWarmupIndex;
    /**
     * Encoded table entries that a() Base64-decodes and decrypts; it must be filled by
     * loadEncodedStrings before any decoder call reads it.
     */
    private static String[] encodedStrings;

    static {
        // The shift by -22 acts as a left shift by 10, so the two halves cover all 32 bits and the
        // mask is -1; ANDing an index with it leaves the index unchanged.
        connectionMismatchMask = -1 >>> 22 | -1 << ~22 + 1;
        connectionMismatchKey = Long.reverse(-6204307341631737879L);
        invokeFailureIndex = Integer.reverse(Integer.MIN_VALUE);
        invokeFailureKey = Long.reverse(5324907704436731881L);
        invokeFailureSalt = Long.reverse(-2305843009213693952L);
        // Reversing 2^28 gives 2^3, so both tables hold 8 slots, matching the indices 0 to 7 that
        // loadEncodedStrings writes.
        decodedCacheSize = Integer.reverse(268435456);
        encodedTableSize = Integer.reverse(268435456);
        // The right shift by 233 acts as a shift by 9, giving 1024 / 512 = 2. The left shift by 23
        // overflows to 0, so the warm-up slot is 2.
        warmupIndex = (1024 >>> 233 | 1024 << -233) & ~0;
        warmupKey = Long.reverse(5324907704436731881L);
        warmupSalt = Long.reverse(-2305843009213693952L);
        // 24576 is 3 * 2^13, so the shift by 13 gives 3, and the other shift overflows to 0; the
        // class-name slot is 3.
        classNameIndex = 24576 >>> 45 | 24576 << -45;
        classNameKey = Long.reverse(5324907704436731881L);
        classNameSalt = Long.reverse(-2305843009213693952L);
        fallbackClassNameCount = Integer.reverse(0);
        secondWarmupIndex = Integer.reverse(536870912);
        secondWarmupMask = Integer.reverse(-1);
        secondWarmupKey = Long.reverse(-6204307341631737879L);
        missingClassIndex = Integer.reverse(-1610612736);
        missingClassKey = Long.reverse(5324907704436731881L);
        missingClassSalt = Long.reverse(-2305843009213693952L);
        methodNameIndex = Integer.reverse(1610612736);
        methodNameMask = Integer.reverse(-1);
        methodNameKey = Long.reverse(-6204307341631737879L);
        // Reversing Integer.MIN_VALUE sets only bit 0, so the parameter array below has length 1,
        // and componentParamIndex evaluates to 0.
        parameterCount = Integer.reverse(Integer.MIN_VALUE);
        componentParamIndex = 0 >>> 165 | 0 << ~165 + 1;
        missingMethodIndex = Integer.reverse(-536870912);
        missingMethodKey = Long.reverse(5324907704436731881L);
        missingMethodSalt = Long.reverse(-2305843009213693952L);
        // Both arrays must exist before loadEncodedStrings writes into encodedStrings and before
        // any decoder call reads or caches a slot.
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        // Must run before the first decoder call, because a() reads encodedStrings[index] and a
        // null entry there would fail the Base64 decode.
        loadEncodedStrings();
        // The result is discarded; the call links call-site cell 0 and leaves slot 2 decoded in
        // the cache.
        warmupString(warmupIndex, warmupKey ^ warmupSalt);
        // The fallback array has Integer.reverse(0) = 0 elements, so only the decoded name from
        // slot 3 is offered to the lookup.
        connectionClass = ClassLookup.findFirstClass(classNameString(classNameIndex, classNameKey ^ classNameSalt), new String[fallbackClassNameCount]);
        secondWarmupString(secondWarmupIndex & secondWarmupMask, secondWarmupKey);
        // Throwing here, inside the static initializer, aborts class initialization. Later uses of
        // the class then fail instead of running with a null connectionClass.
        if (connectionClass == null) throw new IllegalArgumentException(missingClassMessage(missingClassIndex, missingClassKey ^ missingClassSalt));

        Class<?> connectionType = connectionClass;
        String methodName = methodNameString(methodNameIndex & methodNameMask, methodNameKey);
        // Length 1 with the Component type at index 0, so the lookup asks for a method whose
        // single parameter is Component.
        Class<?>[] parameterTypes = new Class<?>[parameterCount];
        parameterTypes[componentParamIndex] = Component.class;
        // Uses the decoded method name from slot 6; a null result is turned into an exception
        // below, with the class appended to the message.
        sendMethod = MethodLookup.findMethod(connectionType, methodName, parameterTypes);
        if (sendMethod == null)
            throw new IllegalArgumentException(missingMethodMessage(missingMethodIndex, missingMethodKey ^ missingMethodSalt) + connectionClass);
    }

    /**
     * Package-private entry point. It rejects a connection whose runtime class is not
     * connectionClass or a subclass of it, then forwards the component to sendMethod on that
     * connection.
     */
    static void sendComponent(InboundConnection player, Component component) {
        // Checks the runtime class and not the declared InboundConnection type, because sendMethod
        // belongs to connectionClass and Method.invoke would reject a receiver of another type.
        if (!connectionClass.isAssignableFrom(player.getClass()))
            throw new IllegalArgumentException(connectionMismatchMessage(connectionMismatchIndex & connectionMismatchMask, connectionMismatchKey) + player.getClass().getCanonicalName());
        try {
            // Any value the target method returns is discarded. An exception thrown by the target
            // arrives wrapped in InvocationTargetException.
            sendMethod.invoke(player, component);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // Both reflective failures become unchecked, with the decoded message and the
            // connection's toString text. The original exception is kept as the cause.
            throw new RuntimeException(invokeFailureMessage(invokeFailureIndex, invokeFailureKey ^ invokeFailureSalt) + player, e);
        }
    }

    // Bootstrap for the string call sites; links them to the static decoder a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The name and type that the bootstrap receives are only used in the failure message. The
        // returned call site's target is the decoder handle adapted with asType to the requested
        // type, and Linkage.site later checks that type.
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveComponentSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0553\u0575\u0577\u0557\u057b\u059a\u0592\u05a8\u0594\u0563\u05a1\u0597\u05a5\u059f\u0568\u058d\u05af\u05ae\u05a6\u05ac\u05a6\u057b",
                    (byte) 111, 69), ReflectiveComponentSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message is built from a StringDecoder7 result followed by the requested name and
            // type, so a failing link can be traced to its call site.
            throw new RuntimeException(StringDecoder7.C("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08bc\u08dc\u08de\u08d1\u08ba\u08d5\u08c2\u08b5\u08e1\u08e1\u08d9\u0558",
                    (byte) 111, 67) + name
                    + StringDecoder7.A("\u0197", (byte) 111, 65)
                    + type.toString(), e);
        }
    }

    /**
     * Fills encodedStrings. Any failure, checked or not, is passed on unchanged through rethrow,
     * and because this runs from the static initializer it ends class initialization.
     */
    private static void loadEncodedStrings() {
        try {
            cipherSeed = -7497212327813732462L;
            // The long is split into eight bytes in the same way as in a(), most significant byte
            // first.
            long key = cipherSeed ^ 0x1d0965caa5a32ff5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), 69, (byte) (49 + 34), 47,
                    (byte) (62 + 5), (byte) (41 + 25), (byte) (46 + 21), (byte) (21 + 26), (byte) (51 + 29),
                    (byte) (43 + 32), (byte) (12 + 55), (byte) (16 + 67), (byte) (42 + 11), (byte) (35 + 45),
                    (byte) (94 + 3), (byte) (44 + 56), (byte) (84 + 16), (byte) (56 + 49), (byte) (30 + 80),
                    (byte) (82 + 21)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (52 + 17),
                    (byte) (20 + 63)}, StandardCharsets.UTF_8));
            // Byte i is taken by shifting it to the top and then down by 56. For a key of
            // 0x0102030405060708, the bytes come out as 01, 02, …, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds set to 1, the loop runs once with round 0, which writes all eight slots
            // of encodedStrings.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each entry is the text returned by StringDecoder7 for these arguments;
                        // a() later treats it as Base64 ciphertext.
                        encodedStrings[0] = StringDecoder7.F("\u0573\u055c\u0576\u0571\u057b\u0543\u0544\u0558\u0540\u055d\u0576\u0579\u0584\u0568\u0561\u058c\u0561\u056b\u055a\u0567\u0581\u0561\u0596\u054d\u0599\u0569\u0576\u0563\u0594\u058e\u0588\u056b\u055f\u0581\u0561\u059b\u0573\u055b\u057c\u0581\u0589\u059f\u0560\u059f\u05ac\u057a\u0582\u0569\u0570\u05aa\u0570\u05a5\u0571\u0591\u057f\u05af\u05af\u058c\u0594\u05bc\u0572\u05b6\u059c\u0578\u05a0\u059d\u05ae\u0597\u0595\u0591\u05b6\u05c6\u059d\u05a9\u05c8\u05c0\u05b5\u05c8\u0598\u05ba\u0599\u058c\u05ac\u05cc\u058a\u059d\u059a\u059b",
                                (byte) 75, 70);
                        encodedStrings[1] = StringDecoder7.D("\u04cb\u0504\u04c9\u04ff\u04e2\u050a\u04e0\u0508\u04e4\u050d\u04f6\u04f3\u04ef\u04ee\u0512\u04f4\u0509\u0508\u04f2\u051d\u051b\u051f\u050d\u04df\u0527\u04f2\u0505\u0515\u04f5\u0525\u0501\u04e5",
                                (byte) 75, 68);
                        encodedStrings[2] = StringDecoder7.E("\u0581\u053b\u057e\u0577\u054c\u0582\u0550\u0556\u0546\u0561\u0588\u0579\u0581\u0587\u058b\u0570\u054a\u055c\u0585\u0570\u0594\u0594\u056e\u0554\u0597\u056c\u058a\u0576\u0589\u055d\u0587\u0590\u0598\u0598\u0574\u0598\u0572\u0560\u05a6\u055d\u0584\u0563\u0572\u056f",
                                (byte) 75, 69);
                        encodedStrings[3] = StringDecoder7.D("\u0510\u04ca\u050d\u0506\u04db\u0511\u04df\u04e5\u04d5\u04f0\u0517\u0508\u0510\u0516\u051a\u04ff\u04d9\u04eb\u0514\u04ff\u0523\u0523\u04fd\u04e3\u0526\u04fb\u0519\u0505\u0518\u04ec\u0516\u051f\u0505\u04fd\u050a\u050c\u0529\u0523\u051e\u0503\u0508\u04f4\u0538\u04f3\u0538\u04f6\u051a\u053f\u0509\u0532\u051f\u0523\u050f\u0534\u050d\u051f\u0532\u0532\u04fb\u0540\u0506\u052d\u052e\u051d\u0529\u0529\u051a\u053b\u0549\u0550\u0552\u052f\u052c\u0523\u054c\u0525\u054a\u050e\u0516\u052b\u0515\u0535\u0562\u052c\u052f\u0542\u055c\u0521\u0540\u053d\u054a\u0560\u051d\u0526\u0537\u0564",
                                (byte) 75, 68);
                        encodedStrings[4] = StringDecoder7.C("\u04cb\u0504\u04c9\u04ff\u04e2\u050a\u04e0\u0508\u04e4\u050d\u04f6\u0512\u04f2\u04db\u0515\u04d0\u04d6\u04f9\u04df\u04ed\u04f7\u04f5\u04f1\u04f6\u04fd\u0520\u04e2\u04fc\u0526\u0528\u04ed\u0524\u050f\u04f8\u0528\u04fe\u04ff\u050c\u04ff\u0515\u052b\u0510\u052b\u04fe",
                                (byte) 75, 67);
                        encodedStrings[5] = StringDecoder7.B("\u014a\u0183\u0148\u017e\u0161\u0189\u015f\u0187\u0163\u018c\u0175\u0191\u0171\u015a\u0194\u014f\u0155\u0178\u015e\u016c\u0176\u0174\u0170\u0175\u017c\u019f\u0161\u017b\u01a5\u01a7\u016c\u01a3\u01a4\u01a6\u01ad\u0163\u017e\u016f\u0173\u01a4\u0175\u01b5\u0180\u0186\u01a9\u01ab\u01bd\u01b4\u017c\u0190\u01b0\u01ae\u0179\u01b2\u019c\u01c0\u018f\u01a6\u01a9\u0199\u01b4\u01bc\u01bf\u01c7\u01bc\u01aa\u0182\u01aa\u0189\u01d1\u01ad\u01c7\u01c5\u0193\u01a3\u01b9\u0199\u01b1\u01bd\u01cf\u01af\u01a7\u019d\u01a9\u01df\u01b1\u01d3\u01bb\u01de\u01db\u01ba\u01d8\u01eb\u01d5\u01ca\u01a7",
                                (byte) 75, 66);
                        encodedStrings[6] = StringDecoder7.F("\u054b\u057a\u056e\u0573\u054d\u0559\u0576\u0583\u0586\u0569\u0542\u055b\u0549\u0581\u0562\u054c\u054a\u057e\u0586\u054d\u0553\u0593\u055a\u055b",
                                (byte) 75, 70);
                        encodedStrings[7] = StringDecoder7.B("\u014a\u0183\u0148\u017e\u0161\u0189\u015f\u0187\u0163\u018c\u0175\u0191\u0171\u015a\u0194\u014f\u0155\u0178\u015e\u016c\u0176\u016f\u0160\u0172\u017e\u017c\u0187\u0186\u018a\u01a2\u01a9\u016a\u0181\u01a6\u01ab\u0190\u0170\u019f\u01a5\u016d\u017e\u016e\u0187\u01ae\u01b0\u01a9\u01ab\u01ac\u0188\u0193\u019e\u01ab\u0198\u0192\u01c0\u01a0\u0193\u01a2\u017e\u0193\u01c0\u01c2\u01bc\u018a\u01a5\u01ca\u01a2\u0189\u01c8\u01a0\u01d0\u01a3\u018d\u0194\u01d6\u019d",
                                (byte) 75, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("\u0181\u016a\u0184\u017f\u0189\u0151\u0152\u0166\u014e\u016b\u0184\u0187\u0192\u0176\u016f\u019a\u016f\u0179\u0168\u0175\u018f\u016f\u01a4\u015b\u01a7\u0177\u0184\u0171\u01a2\u019c\u0196\u0179\u016d\u018f\u016f\u01a9\u0181\u0169\u018a\u018f\u0197\u01ad\u016e\u01ad\u01ba\u0188\u0190\u0177\u017e\u01b8\u017e\u01b3\u017f\u019f\u018d\u01bd\u01bd\u019a\u01a2\u01ca\u0180\u01c4\u01aa\u0186\u01ae\u01ab\u01bc\u01a5\u01a3\u019f\u01c4\u01d4\u01ab\u01b7\u01d7\u0190\u018c\u01c8\u01aa\u01b3\u01bb\u01ad\u01b1\u01cc\u019f\u01ab\u01a8\u01a9",
                                (byte) 75, 66);
                        encodedStrings[1] = StringDecoder7.A("\u014a\u0183\u0148\u017e\u0161\u0189\u015f\u0187\u0163\u018c\u0175\u0172\u016e\u016d\u0191\u0173\u0188\u0187\u0171\u019c\u019a\u019f\u01a2\u0185\u0195\u0197\u0174\u017a\u01a4\u0168\u0199\u0179\u018d\u0197\u019e\u0186\u0183\u016e\u016c\u019d\u0176\u016d\u018c\u017d",
                                (byte) 75, 65);
                        encodedStrings[2] = StringDecoder7.B("\u018f\u0149\u018c\u0185\u015a\u0190\u015e\u0164\u0154\u016f\u0196\u0187\u018f\u0195\u0199\u017e\u0158\u016a\u0193\u017e\u01a2\u01a2\u017c\u0162\u01a5\u017a\u0198\u0184\u0197\u016b\u0195\u019e\u016e\u01ae\u01a1\u0171\u016c\u019b\u016e\u019d\u018a\u0175\u0190\u017d",
                                (byte) 75, 66);
                        encodedStrings[3] = StringDecoder7.D("\u0510\u04ca\u050d\u0506\u04db\u0511\u04df\u04e5\u04d5\u04f0\u0517\u0508\u0510\u0516\u051a\u04ff\u04d9\u04eb\u0514\u04ff\u0523\u0523\u04fd\u04e3\u0526\u04fb\u0519\u0505\u0518\u04ec\u0516\u051f\u0505\u04fd\u050a\u050c\u0529\u0523\u051e\u0503\u0508\u04f4\u0538\u04f3\u0538\u04f6\u051a\u053f\u0509\u0532\u051f\u0523\u050f\u0534\u050d\u051f\u0532\u0532\u04fb\u0540\u0506\u052d\u052e\u051d\u0529\u0529\u051a\u053b\u0549\u0550\u0552\u052f\u052c\u0523\u054c\u0525\u054a\u050e\u0516\u052b\u0515\u0535\u0562\u052c\u052f\u053d\u0530\u0521\u055f\u0535\u0549\u0563\u0524\u0526\u052b\u0546",
                                (byte) 75, 68);
                        encodedStrings[4] = StringDecoder7.B("\u014a\u0183\u0148\u017e\u0161\u0189\u015f\u0187\u0163\u018c\u0175\u0191\u0171\u015a\u0194\u014f\u0155\u0178\u015e\u016c\u0176\u0174\u0170\u0175\u017c\u019f\u0161\u017b\u01a5\u01a7\u016c\u01a3\u0198\u01aa\u019e\u01a3\u0171\u0165\u01a7\u017f\u01a7\u0177\u0180\u017d",
                                (byte) 75, 66);
                        encodedStrings[5] = StringDecoder7.F("\u053c\u0575\u053a\u0570\u0553\u057b\u0551\u0579\u0555\u057e\u0567\u0583\u0563\u054c\u0586\u0541\u0547\u056a\u0550\u055e\u0568\u0566\u0562\u0567\u056e\u0591\u0553\u056d\u0597\u0599\u055e\u0595\u0596\u0598\u059f\u0555\u0570\u0561\u0565\u0596\u0567\u05a7\u0572\u0578\u059b\u059d\u05af\u05a6\u056e\u0582\u05a2\u05a0\u056b\u05a4\u058e\u05b2\u0581\u0598\u059b\u058b\u05a6\u05ae\u05b1\u05b9\u05ae\u059c\u0574\u059c\u057b\u05c3\u059f\u05b9\u05b7\u0585\u0595\u05ab\u058b\u05a3\u05af\u05c1\u05a1\u0599\u058f\u059b\u05d1\u05a6\u05b0\u05d3\u0594\u05ab\u058c\u05ca\u05dd\u05ac\u05cb\u05bc",
                                (byte) 75, 70);
                        encodedStrings[6] = StringDecoder7.A("\u0159\u0188\u017c\u0181\u015b\u0167\u0184\u0191\u0194\u0177\u014f\u014f\u018e\u0187\u0155\u0154\u016c\u018d\u016a\u0176\u01a1\u0191\u0168\u0169",
                                (byte) 75, 65);
                        encodedStrings[7] = StringDecoder7.C("\u04cb\u0504\u04c9\u04ff\u04e2\u050a\u04e0\u0508\u04e4\u050d\u04f6\u0512\u04f2\u04db\u0515\u04d0\u04d6\u04f9\u04df\u04ed\u04f7\u04f0\u04e1\u04f3\u04ff\u04fd\u0508\u0507\u050b\u0523\u052a\u04eb\u0502\u0527\u052c\u0511\u04f1\u0520\u0526\u04ee\u04ff\u04ef\u0508\u052f\u0531\u052a\u052c\u052d\u0509\u0514\u051f\u052c\u0519\u0513\u0541\u0521\u0514\u0523\u04ff\u0514\u0541\u0543\u053d\u050b\u052f\u051d\u0507\u0512\u054e\u054b\u0511\u0537\u0526\u0511\u0531\u051e",
                                (byte) 75, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("\u0569\u054d\u0557\u0581\u056e\u0565\u0556\u055c\u0577\u057c\u0562\u054f",
                                (byte) 75, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("\u018f\u014f\u0168\u016d\u0165\u014d\u0180\u015e\u0148\u0168\u0196\u0163\u0172\u0155\u018f\u0177\u0158\u0169\u0193\u0157\u0180\u015b\u0163\u0196\u01a7\u0170\u0189\u017e\u0168\u0161\u0168\u0164",
                                (byte) 75, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow returns nothing; the throw keyword only satisfies the compiler, while the
            // original throwable escapes with its own type.
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the encoded string at the given index; linked by name from c.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The slot's key is the caller's key XORed with 7 and a fixed constant. Only the first
        // call for an index uses it, because later calls return the cached string.
        long seed = key ^ 7L ^ 0x1d0965caa5a32ff5L;
        // Decodes each slot only while its cache entry is null. This check and the store below are
        // not synchronized with each other.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (18 + 50), (byte) (61 + 8), (byte) (7 + 76),
                        (byte) (23 + 24), (byte) (51 + 16), (byte) (3 + 63), (byte) (50 + 17), (byte) (3 + 44),
                        (byte) (33 + 47), (byte) (24 + 51), 67, 83, (byte) (31 + 22), (byte) (15 + 65),
                        (byte) (54 + 43), (byte) (59 + 41), (byte) (45 + 55), (byte) (38 + 67), (byte) (97 + 13),
                        (byte) (59 + 44)}, StandardCharsets.UTF_8));
                // A failure of either getInstance call is reported as a RuntimeException whose
                // message comes from StringDecoder7, and the original exception is not attached.
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (19 + 49), 69, (byte) (21 + 62)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0460\u046d\u046c\u042f\u046f\u046b\u0466\u046f\u047a\u0469\u0436\u0474\u0478\u0471\u0474\u047a\u043c\u07b7\u07d7\u07d9\u07cc\u07b5\u07d0\u07bd\u07b0\u07dc\u07dc\u07d4",
                        (byte) 24, 68));
            }
            // Same big-endian byte split as in loadEncodedStrings. DESKeySpec reads the first
            // eight bytes of this array.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            // Decrypt mode with a zero IV. A wrong key usually surfaces as BadPaddingException
            // from doFinal, which is declared on this method.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 is decoded first, then the result is decrypted, and the plaintext bytes are
            // read as UTF-8 and cached under the same index.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The generic cast is erased, so any throwable, including a checked one, leaves the method
     * unchanged. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String warmupString(int index, long key) {
        // Cell 0 holds this helper's linked call site; the first caller to store a result wins,
        // and later calls reuse it.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The name and type passed to Linkage.site become the bootstrap's name and type;
                // the type must be (int, long)String for invokeExact below.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String signature, which is why the cast to
            // String and the primitive arguments matter. A stored linkage error is rethrown by
            // get().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Errors from the decoder, such as crypto exceptions, pass through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Returns the handle for bootstrap c, cached in cell 1 and shared by all eight string helpers.
     * Each helper calls it only while its own cell is empty.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ReflectiveComponentSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so get()
                // rethrows the same error on each later call.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the stored error if the lookup failed; otherwise returns the cached handle.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of c (Lookup, String, MethodType) with an Object return, the type the
     * lookup in bootstrapHandle requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long)String type that the decoder call sites must have; Linkage.site compares each
     * site's target type against it.
     */
    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Decodes slot 3 for connectionClass through call-site cell 2. The other helpers below follow
     * the same pattern with cells 3 to 8.
     */
    private static String classNameString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String secondWarmupString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingClassMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String methodNameString(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String missingMethodMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String connectionMismatchMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                // Uses cell 7, so it links its own call site, even though the name matches that of
                // warmupString; the name only appears in bootstrap error messages.
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String invokeFailureMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decoderType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // A lazily linked call site or handle, or the linkage error raised while linking it.
    private static final class Linkage {
        /**
         * Nine cells: index 1 holds the bootstrap handle, and indices 0 and 2 to 8 hold one call
         * site each for the eight string helpers.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored value. If two threads link at once, both go on
            // with whichever one won, because the method returns the cell's content rather than
            // its own argument.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            // A failed link is remembered, so every later use of that cell throws the same error
            // again.
            if (error != null) throw error;
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and returns the call site only if its
         * target type matches the requested type exactly.
         */
        static Object site(MethodHandle bootstrap, Object... staticArgs) {
            try {
                Object result = bootstrap.invokeWithArguments(staticArgs);
                // A bootstrap that returns something other than a CallSite is rejected with a
                // ClassCastException, which the catch below wraps in a BootstrapMethodError.
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // staticArgs[2] is the requested MethodType; a site whose target type differs
                // fails here with WrongMethodTypeException, which is then wrapped.
                if (!((CallSite) result).getTarget().type().equals(staticArgs[2])) throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Calls a bootstrap and returns its result converted through an identity handle for the
         * class in staticArgs[2], so a result of the wrong type fails at that conversion.
         */
        static Object constant(MethodHandle bootstrap, Object... staticArgs) {
            try {
                // Requires at least two parameters with a Lookup first, otherwise the bootstrap
                // shape is rejected before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) staticArgs[2]).invoke(bootstrap.invokeWithArguments(staticArgs));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into the LinkageError that the JVM would raise for the
         * same failure. A LinkageError cause is returned as it is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            // For example, an exception whose cause is already an IllegalAccessError yields that
            // cause itself, with no new error created.
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            // The cause is set to the exception's own cause when there is one, otherwise to the
            // exception itself, so the original stack trace is kept.
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used by the string helpers to pass any
         * throwable from invokeExact through unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
