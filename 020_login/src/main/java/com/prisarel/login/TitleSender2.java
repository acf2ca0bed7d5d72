/*
 * Sends on-screen titles to a Bukkit player by building a title object through a reflectively
 * found public constructor and passing it to a Player method that is also looked up by name. The
 * class name, method name, default texts and error text are held as Base64 ciphertext in
 * encrypted. The static initializer fills that array once, and a decrypts entries on demand,
 * caching them in decrypted. Each string is fetched through a wrapper method that links a
 * MutableCallSite once through the bootstrap method c and keeps the outcome, whether a result or a
 * failure, in CallSiteLinker.cells. Class initialization runs before the constructor, so encrypted
 * is always filled before the first lookup needs a name.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

import org.bukkit.entity.Player;

/**
 * Instances hold only the two reflective handles resolved in the constructor. All string state is
 * static and shared across instances.
 */
public class TitleSender2 implements TitleSender {

    /**
     * Public five-argument constructor of the looked-up class. Its parameter order is fixed by the
     * ...ParamIndex fields.
     */
    private final Constructor<?> titleConstructor;
    /**
     * Public Player method taking one instance of the looked-up class. It is invoked on the target
     * player with the built object.
     */
    private final Method sendMethod;
    private static long seed;
    /**
     * Each index and key pair like this one selects an encrypted slot and the key handed to a.
     * Indices must stay below the six-slot arrays.
     */
    private static int classNameIndex = Integer.reverse(0);
    private static long classNameKey = Long.reverse(1762481623051976931L);
    private static int emptyArrayLength = Integer.reverse(0);
    private static int constructorParamCount = (80 >>> 228 | 80 << ~228 + 1) & ~0;
    private static int titleParamIndex = Integer.reverse(0);
    private static int subtitleParamIndex = 16384 >>> 142 | 16384 << -142;
    private static int fadeInParamIndex = 536870912 >>> 252 | 536870912 << -252;
    private static int stayParamIndex = (786432 >>> 82 | 786432 << -82) & ~0;
    private static int fadeOutParamIndex = Integer.reverse(536870912);
    private static int methodNameIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long methodNameKey = Long.reverse(-543361386161717021L);
    /**
     * Where a mask exists, the call site XORs key and mask before calling a, so changing either
     * value changes the DES key derived there.
     */
    private static long methodNameMask = Long.reverse(-2305843009213693952L);
    private static int methodParamCount = (512 >>> 41 | 512 << ~41 + 1) & ~0;
    private static int methodParamIndex = 0 >>> 155 | 0 << ~155 + 1;
    private static int defaultTitleIndex = (256 >>> 199 | 256 << -199) & ~0;
    private static long defaultTitleKey = Long.reverse(-543361386161717021L);
    private static long defaultTitleMask = Long.reverse(-2305843009213693952L);
    private static int defaultSubtitleIndex = Integer.reverse(-1073741824);
    private static long defaultSubtitleKey = Long.reverse(-543361386161717021L);
    private static long defaultSubtitleMask = Long.reverse(-2305843009213693952L);
    /**
     * Integer.reverse(-1610612736) turns 0xA0000000 (bits 31 and 29) into bits 0 and 2, giving 5.
     * This matches the five constructor parameters.
     */
    private static int constructorArgCount = Integer.reverse(-1610612736);
    private static int titleArgIndex = Integer.reverse(0);
    private static int subtitleArgIndex = 134217728 >>> 251 | 134217728 << ~251 + 1;
    private static int fadeInArgIndex = (536870912 >>> 92 | 536870912 << -92) & ~0;
    private static int stayArgIndex = Integer.reverse(-1073741824);
    private static int fadeOutArgIndex = Integer.reverse(536870912);
    private static int invokeArgCount = 131072 >>> 49 | 131072 << -49;
    private static int packetArgIndex = (0 >>> 105 | 0 << -105) & ~0;
    private static int errorPrefixIndex = Integer.reverse(536870912);
    private static long errorPrefixKey = Long.reverse(-543361386161717021L);
    private static long errorPrefixMask = Long.reverse(-2305843009213693952L);
    private static int errorSuffixIndex = Integer.reverse(-1610612736);
    private static long errorSuffixKey = Long.reverse(1762481623051976931L);
    /**
     * Rotating 786432 (3·2^18) right by 17: the >>> 17 gives 6, and the left shift by 15 overflows
     * to 0, so the result is 6.
     */
    private static int cacheSize = 786432 >>> 17 | 786432 << ~17 + 1;
    private static int encryptedCount = Integer.reverse(1610612736);
    /**
     * Plaintext cache indexed like encrypted. A null slot means the entry has not been decrypted
     * yet.
     */
    private static String[] decrypted = new String[cacheSize];
    /**
     * Ciphertexts written by initStrings. a reads them by index and Base64-decodes them, so every
     * index in use needs a non-null slot.
     */
    private static String[] encrypted = new String[encryptedCount];
    static {
        // Runs during class initialization, before any constructor or wrapper can request a
        // string.
        initStrings();
}
    
    /**
     * Fills encrypted with strings produced by StringDecoder7 and initializes a DES cipher from a
     * key derived from seed. Any failure escapes through rethrow and aborts class initialization.
     */
    private static void initStrings() {
        try {
            seed = -4106345400638001633L;
            long key = seed ^ 0x5a57e183b6112d9aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (51 + 18), (byte) (32 + 51),
                    (byte) (45 + 2), (byte) (19 + 48), (byte) (52 + 14), (byte) (8 + 59), (byte) (28 + 19),
                    (byte) (36 + 44), 75, (byte) (55 + 12), (byte) (48 + 35), (byte) (9 + 44), (byte) (67 + 13),
                    (byte) (86 + 11), (byte) (47 + 53), (byte) (84 + 16), (byte) (14 + 91), (byte) (59 + 51),
                    (byte) (63 + 40)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (62 + 7), 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];

            for(int index = 0; index < 8; ++index) {
                // Shifting left by index*8 and then unsigned-right by 56 isolates one byte. Index
                // 0 yields the top byte of key and index 7 the lowest, giving a big-endian 8-byte
                // key for DESKeySpec.
                keyBytes[index] = (byte)((byte)((int)(key << index * 8 >>> 56)));
            }

            // The IV is eight zero bytes, matching DES's 8-byte block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for(int step = 0; step < 1; ++step) {
                switch(step) {
                    case 0:
                        encrypted[0] = StringDecoder7.B("\u016b\u0185\u018f\u016a\u016a\u0181\u0168\u0171\u0175\u01b0\u0171\u01a3\u0188\u01a8\u01b7\u017d\u01b7\u01b6\u0192\u01ad\u0199\u01c5\u01ba\u0195\u01c7\u01b9\u0185\u0188\u0183\u0189\u01a5\u01a9\u01ce\u01a8\u01aa\u01b2\u019c\u018b\u01c9\u01d6\u01c1\u01d7\u0195\u019f", (byte) 92, 66);
                        encrypted[1] = StringDecoder7.F("\u0559\u0551\u058f\u0572\u0565\u0569\u055f\u058d\u056f\u0554\u056b\u0592\u0596\u057e\u059d\u05a0\u058e\u056a\u0599\u0579\u055c\u056e\u056b\u056c", (byte) 92, 70);
                        encrypted[2] = StringDecoder7.F("\u057e\u0572\u0572\u056f\u058e\u056c\u054d\u0586\u0595\u0599\u0585\u0560", (byte) 92, 70);
                        encrypted[3] = StringDecoder7.E("\u057e\u0572\u0572\u056f\u058e\u056c\u054d\u0586\u0595\u0599\u0585\u0560", (byte) 92, 69);
                        encrypted[4] = StringDecoder7.E("\u0583\u0593\u0560\u0586\u058d\u056c\u0592\u0556\u0566\u0599\u056e\u0575\u0589\u0573\u0558\u056e\u057a\u0592\u058d\u055d\u056e\u056e\u05a5\u057a\u05a6\u0587\u0593\u05a1\u058c\u057b\u056a\u0587", (byte) 92, 69);
                        encrypted[5] = StringDecoder7.E("\u0572\u056a\u056f\u0580\u056f\u058e\u0564\u0562\u0570\u0550\u0567\u0560", (byte) 92, 69);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.C("\u04fd\u0517\u0521\u04fc\u04fc\u0513\u04fa\u0503\u0507\u0542\u0503\u0535\u051a\u053a\u0549\u050f\u0549\u0548\u0524\u053f\u052b\u0557\u054c\u0527\u0559\u054b\u0517\u051a\u0515\u051b\u0537\u053b\u0557\u0564\u0560\u054d\u0558\u0525\u0537\u0554\u0567\u0527\u056b\u0527\u0567\u054a\u056a\u0562\u054c\u056f\u052c\u0547\u0533\u053f\u053c\u053d", (byte) 92, 67);
                        encrypted[1] = StringDecoder7.F("\u0559\u0551\u058f\u0572\u0565\u0569\u055f\u058d\u056f\u0554\u056b\u059a\u0570\u059e\u0587\u057f\u056a\u0590\u0592\u0583\u0583\u057e\u056b\u056c", (byte) 92, 70);
                        encrypted[2] = StringDecoder7.E("\u057a\u057b\u0580\u0564\u0580\u0556\u0554\u0597\u0553\u058b\u056f\u0560", (byte) 92, 69);
                        encrypted[3] = StringDecoder7.A("\u01a4\u019c\u01a5\u017b\u019d\u016d\u01b3\u0194\u01a9\u019a\u0182\u017f", (byte) 92, 65);
                        encrypted[4] = StringDecoder7.B("\u01a2\u01b2\u017f\u01a5\u01ac\u018b\u01b1\u0175\u0185\u01b8\u018d\u0194\u01a8\u0192\u0177\u018d\u0199\u01b1\u01ac\u017c\u018d\u0192\u0193\u017d\u01c4\u01b8\u01a5\u0197\u01a2\u01a7\u01bb\u01aa\u01c1\u01cc\u01d3\u01c6\u01d5\u01a8\u0191\u01a1\u01a0\u01ad\u01d8\u019f", (byte) 92, 66);
                        encrypted[5] = StringDecoder7.E("\u0570\u0549\u0563\u057c\u0589\u0585\u0597\u0566\u0585\u0563\u055a\u0560", (byte) 92, 69);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.C("\u0538\u04ff\u0502\u0539\u053c\u0544\u0523\u0507\u053d\u0523\u052a\u054d\u050b\u0523\u0527\u050b\u054f\u0505\u0548\u050c\u0550\u0545\u051c\u051d", (byte) 92, 67);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.E("\u057a\u057f\u057c\u0590\u058f\u0573\u0552\u0586\u0591\u058e\u0563\u0560", (byte) 92, 69);
                }
            }

        } catch (Throwable thrown) {
            // Lets checked exceptions leave the static initializer undeclared. The JVM reports any
            // non-Error thrown here wrapped in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Both title and subtitle must be non-null because isEmpty is called on each. Empty strings
     * are the signal for clearing or for substituting defaults.
     */
    @Override
    public void sendTitle(Player player, String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        if (title.isEmpty() && subtitle.isEmpty()) {
            // When both are empty the player's title is reset, and no reflective object is built.
            clearTitle(player);
        } else {
            if (title.isEmpty()) {
                // Only an empty side is replaced. For example, an empty title with subtitle "x"
                // sends the default title text together with "x".
                title = defaultTitleString(defaultTitleIndex, defaultTitleKey ^ defaultTitleMask);
            }

            if (subtitle.isEmpty()) {
                subtitle = defaultSubtitleString(defaultSubtitleIndex, defaultSubtitleKey ^ defaultSubtitleMask);
            }

            try {
                Constructor constructor = this.titleConstructor;
                // Arguments are placed by the ...ArgIndex fields, which must agree with the
                // ...ParamIndex order used to resolve the constructor. A mismatch raises
                // IllegalArgumentException, which the catch below does not wrap.
                Object[] constructorArgs = new Object[constructorArgCount];
                constructorArgs[titleArgIndex] = title;
                constructorArgs[subtitleArgIndex] = subtitle;
                constructorArgs[fadeInArgIndex] = fadeIn;
                constructorArgs[stayArgIndex] = stay;
                constructorArgs[fadeOutArgIndex] = fadeOut;
                // The boxed Integer arguments are unboxed by newInstance to match the int
                // parameters.
                Object packet = constructor.newInstance(constructorArgs);
                Method method = this.sendMethod;
                Object[] invokeArgs = new Object[invokeArgCount];
                invokeArgs[packetArgIndex] = packet;
                // The handle was resolved on the Player interface, so it works on whatever Player
                // implementation the server supplies.
                method.invoke(player, invokeArgs);
            } catch (ReflectiveOperationException exception) {
                // Covers InvocationTargetException and access or instantiation failures. The
                // message is the prefix, then the player name, then the suffix. The suffix key is
                // passed without a mask, unlike the other sites.
                throw new RuntimeException(errorPrefixString(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + player.getName()
                        + errorSuffixString(errorSuffixIndex, errorSuffixKey), exception);
            }

        }
    }

    // Looked up by name ("a") from the bootstrap method c; decrypts and caches one string.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with 7 and the same constant used in initStrings. Callers have
        // already XORed in their mask where one exists.
        long mixedKey = key ^ 7L ^ 0x5a57e183b6112d9aL;
        // The cache check is unsynchronized, so two threads may decrypt the same slot. Decryption
        // is deterministic, so both write an equal string.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (64 + 4), (byte) (41 + 28), (byte) (79 + 4),
                        (byte) (41 + 6), (byte) (57 + 10), 66, (byte) (51 + 16), (byte) (46 + 1), (byte) (22 + 58),
                        (byte) (66 + 9), (byte) (31 + 36), (byte) (79 + 4), (byte) (13 + 40), (byte) (76 + 4),
                        (byte) (48 + 49), (byte) (57 + 43), (byte) (99 + 1), (byte) (38 + 67), (byte) (90 + 20), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (10 + 58), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failing to obtain the cipher or key factory becomes an unchecked exception whose
                // message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.A("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u0467\u0467\u046d\u0452\u046e\u0474\u0479\u046f\u0457\u0484\u0470\u0488", (byte) 18, 65));
            }

            byte[] keyBytes = new byte[8];

            for(int position = 0; position < 8; ++position) {
                // Same big-endian byte extraction as in initStrings, applied to mixedKey.
                keyBytes[position] = (byte)((byte)((int)(mixedKey << position * 8 >>> 56)));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it with a zero IV and reads the result as UTF-8. A
            // key that does not match may raise BadPaddingException, which is declared in the
            // throws clause.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }

        return decrypted[index];
    }

    /**
     * Resolves both handles once. It throws NoSuchMethodException if either is absent, and
     * getConstructor and getMethod see only public members.
     */
    public TitleSender2() throws NoSuchMethodException {
        // findClass receives the decrypted class name plus an empty String array of length
        // emptyArrayLength.
        Class titleClass = ReflectionChecks.findClass(titleClassNameString(classNameIndex, classNameKey), new String[emptyArrayLength]);
        // The parameter types must be (String, String, int, int, int) in the positions given by
        // the index fields, or getConstructor finds nothing.
        Class[] parameterTypes = new Class[constructorParamCount];
        parameterTypes[titleParamIndex] = String.class;
        parameterTypes[subtitleParamIndex] = String.class;
        parameterTypes[fadeInParamIndex] = Integer.TYPE;
        parameterTypes[stayParamIndex] = Integer.TYPE;
        parameterTypes[fadeOutParamIndex] = Integer.TYPE;
        this.titleConstructor = titleClass.getConstructor(parameterTypes);
        Class playerClass = Player.class;
        // The name is decrypted with its key XORed with its mask, the same way as the default-text
        // sites.
        String methodName = sendMethodNameString(methodNameIndex, methodNameKey ^ methodNameMask);
        Class[] methodParameterTypes = new Class[methodParamCount];
        methodParameterTypes[methodParamIndex] = titleClass;
        this.sendMethod = playerClass.getMethod(methodName, methodParameterTypes);
    }
    
    // Bootstrap method for the string call sites; looked up by name ("c").
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The name argument is used only in the error message, so every site this bootstrap
            // links targets the same static method. asType adapts that method to the requested
            // type, and an incompatible type ends up in the catch.
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(TitleSender2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00a7\u00c9\u00cb\u00ab\u00cf\u00ee\u00e6\u00fc\u00e8\u00b7\u00f5\u00eb\u00f9\u00f3\u00bc\u00e1\u0103\u0102\u00fa\u0100\u00fa\u00cf", (byte) 0, 66), TitleSender2.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0443\u0443\u0449\u042e\u044a\u0450\u0455\u044b\u0433\u0460\u044c\u0464\u00d6", (byte) 0, 65) + name + StringDecoder7.B("\u00b9", (byte) 0, 66) + type.toString(), exception);
        }
    }

    /**
     * T is erased, so the cast is unchecked and the original Throwable propagates unchanged. The
     * RuntimeException return type only lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    @Override
    public void clearTitle(Player player) {
        player.resetTitle();
    }

    /**
     * Links cell 0 on first use, then reuses it. A link failure is cached as well, so every later
     * call rethrows the same LinkageError without retrying.
     */
    private static String defaultTitleString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // Arguments follow c's (Lookup, String, MethodType) order. link then checks that
                // the returned target's type equals siteType.
                linked = CallSiteLinker.keep(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the exact symbolic type (int, long)String, which the parameter
            // types and the String cast supply. Altering either throws WrongMethodTypeException.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows decryption exceptions from a unchanged, whether checked or not.
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the handle to c, shared by all five string sites. A
     * ReflectiveOperationException from findStatic is converted by failure into the matching
     * LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(TitleSender2.class, "c", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's declared signature exactly for findStatic to locate it.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // (int, long)String is the shape of a and of each wrapper's arguments.
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as defaultTitleString, using cell 2.
     */
    private static String defaultSubtitleString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 3.
     */
    private static String errorPrefixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 4.
     */
    private static String errorSuffixString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 5. It passes the same name string as cell 0, but since c ignores names,
     * both reach the same method while keeping separate cells.
     */
    private static String titleClassNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 6.
     */
    private static String sendMethodNameString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Each entry holds either a linked value or the LinkageError raised while linking, one entry
     * per cell.
     */
    private static final class CallSiteLinker {
        /**
         * Seven cells: 0 and 2 to 6 for the string sites, and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(7);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null makes the first stored entry win. A thread that loses the
            // race returns the winner's entry, and its own result is dropped.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return (CallSiteLinker)cells.get(cell);
        }

        Object get() {
            // A cached failure is rethrown on every access, so a broken site fails the same way
            // each time.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                // Calls the bootstrap with the lookup, name and type. arguments[2] is the expected
                // MethodType used in the check below.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors pass through unchanged. Anything else, including the ClassCastException
                // and WrongMethodTypeException thrown above, becomes a BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap whose first parameter is Lookup and which takes at
                // least two parameters. The result is cast through identity on the class in
                // arguments[2].
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is, rather than being wrapped
            // again.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError. The checks below replace it for the three
            // more specific reflective exception types.
            LinkageError linkageError = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause chain points at the original cause if there is one, otherwise at the
            // reflective exception itself.
            linkageError.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as the outer rethrow, used by the wrappers so that exceptions
            // from invokeExact leave unchanged.
            throw (T) thrown;
        }
    }
}
