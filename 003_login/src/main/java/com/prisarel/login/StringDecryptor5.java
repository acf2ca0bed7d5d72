/*
 * Supplies the login module with a version number parsed from a JVM system property, the
 * operating-system management bean, and a reflective call into System that takes one int argument.
 * Every property key, method name and message it needs comes from a seven-entry table of encrypted
 * strings that the static initializer fills. Each linkedStringN call reaches the decrypting method
 * a through a MutableCallSite that is bootstrapped on first use and kept in a CallSiteLinker slot.
 * Method a turns the XOR of two static salts into a DES key and decrypts each index only once. The
 * static block sets every index and salt, so it must finish before any public method runs.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.management.ManagementFactory;
import java.lang.management.OperatingSystemMXBean;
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

public class StringDecryptor5 {
    private static int latencyLong;
    private static int encryptedLength;
    private static int sliceStart;
    private static int messageIndex;
    private static long volumeLong;
    private static long methodSaltThree;
    /**
     * Holds the plaintext of each index after its first decryption; it is sized by
     * decryptedLength, which is 7, to line up with encryptedStrings.
     */
    private static String[] decryptedCache;
    /**
     * Evaluates to 0, because zero shifted either way stays zero; readVersionNumber uses it as the
     * table index of the prefix it checks.
     */
    private static int prefixIndexValue = 0 >>> 201 | 0 << ~201 + 1;
    private static int versionStart;
    private static long typeSaltThree;
    private static long offsetLongB;
    private static long typeSalt;
    private static int argLength;
    private static int stringIndexA;
    private static long messageSalt;
    private static int decryptedLength;
    private static int versionIndex;
    private static int loginState;
    private static String[] encryptedStrings;
    private static long versionSalt;
    private static long classSalt;
    private static int propertyIndex;
    private static int versionEnd;
    private static long desKey;
    private static long indexSaltTwo;
    private static long prefixSalt;
    private static long methodSaltTwo;
    private static int zeroArg;
    private static int propertyPrefixIndex;
    private static long methodSalt;
    /**
     * Also 0; callSystemWithInt uses it as the slot of its single argument.
     */
    private static int keyLong28 = 0 >>> 245 | 0 << ~245 + 1;
    /**
     * Despite its name this is 1. Shift counts are taken mod 32, so 256 >>> 104 becomes 256 >>> 8
     * = 1, and 256 << -104 becomes 256 << 24, which overflows to 0.
     */
    private static int zeroInt = (256 >>> 104 | 256 << -104) & ~0;
    private static long indexSalt;
    private static int argCount;
    private static long typeSaltTwo;

    static {
        // The salts are stored bit-reversed and used only in XOR pairs; the pair passed to each
        // linkedString call supplies the key for one table entry.
        typeSaltTwo = Long.reverse(-3540133974329535366L);
        methodSalt = Long.reverse(5188146770730811392L);
        methodSaltTwo = Long.reverse(5188146770730811392L);
        methodSaltThree = Long.reverse(5188146770730811392L);
        typeSalt = Long.reverse(5188146770730811392L);
        versionSalt = Long.reverse(-3540133974329535366L);
        indexSaltTwo = Long.reverse(5188146770730811392L);
        indexSalt = Long.reverse(-3540133974329535366L);
        classSalt = Long.reverse(-3540133974329535366L);
        prefixSalt = Long.reverse(-3540133974329535366L);
        messageSalt = Long.reverse(-3540133974329535366L);
        typeSaltThree = Long.reverse(5188146770730811392L);
        // Integer.reverse moves bit 30 to bit 1, so versionStart is 2; versionEnd is built from
        // 0xC0000000 and comes out as 3, so the prefix branch of readVersionNumber keeps only the
        // character at index 2.
        versionStart = Integer.reverse(1073741824);
        versionEnd = Integer.reverse(-1073741824);
        zeroArg = Integer.reverse(0);
        // Reversing bit 31 gives 1, the length of the parameter-type array, while zeroArg is 0,
        // the slot of its int entry.
        argLength = Integer.reverse(Integer.MIN_VALUE);
        // Same rotation as zeroInt, giving 1, the length of the argument array.
        argCount = (256 >>> 104 | 256 << ~104 + 1) & ~0;
        // Bit 29 reversed gives 4, the first of the three table entries that make up the reflected
        // method name.
        propertyPrefixIndex = Integer.reverse(536870912);
        sliceStart = Integer.reverse(0);
        latencyLong = 0 >>> 169 | 0 << -169;
        // All bits set stay set when reversed, so this is -1, the value indexOf returns when
        // nothing is found.
        loginState = Integer.reverse(-1);
        // 65536 >>> 15 is 2, and 65536 << 17 overflows to 0, so this is index 2, the error-message
        // entry.
        messageIndex = (65536 >>> 15 | 65536 << ~15 + 1) & ~0;
        volumeLong = Long.reverse(-3540133974329535366L);
        offsetLongB = Long.reverse(5188146770730811392L);
        // 0x60000000 reversed gives 6 here, and 0xA0000000 gives 5 on the next line; these are the
        // last two parts of the method name.
        versionIndex = Integer.reverse(1610612736);
        propertyIndex = Integer.reverse(-1610612736);
        // 192 >>> 6 is 3 and 192 << 26 overflows to 0, so the property key is entry 3.
        stringIndexA = (192 >>> 134 | 192 << -134) & ~0;
        encryptedLength = Integer.reverse(-536870912);
        // 28672 is 0x7000, so >>> 12 gives 7, and << 20 pushes every set bit past bit 31; both
        // arrays therefore hold seven entries.
        decryptedLength = 28672 >>> 12 | 28672 << -12;
        decryptedCache = new String[decryptedLength];
        encryptedStrings = new String[encryptedLength];
        // This must run after both arrays exist, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    public static String getProperty() {
        // Only the key is decrypted once and cached; the property itself is read again on every
        // call.
        return System.getProperty(linkedString0(stringIndexA, messageSalt ^ methodSaltTwo));
    }

    // Bootstrap for the linked call sites: binds them to the static method "a" of this class.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target's type comes from a descriptor decoded by StringDecoder7 and is then
            // adapted with asType to the type the call site asks for. Any failure, including a
            // missing method, is wrapped in a RuntimeException whose message carries the name and
            // the type.
            return new MutableCallSite(lookup.findStatic(StringDecryptor5.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04fa\u051c\u051e\u04fe\u0522\u0541\u0539\u054f\u053b\u050a\u0548\u053e\u054c\u0546\u050f\u0534\u0556\u0555\u054d\u0553\u054d\u0522", (byte) 22, 70), StringDecryptor5.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u045a\u0467\u0466\u0429\u0469\u0465\u0460\u0469\u0474\u0463\u0430\u046e\u0472\u046b\u046e\u0474\u0436\u07c1\u07ce\u07bc\u07c1\u07c1\u07b0\u07d7\u07d6\u07b3\u07c5\u044c", (byte) 22, 67) + name + StringDecoder7.E("\u050c", (byte) 22, 69) + type.toString(), e);
        }
    }
    
    /**
     * Returns the platform's operating-system management bean unchanged.
     */
    public static OperatingSystemMXBean getOperatingSystemBean() {
        return ManagementFactory.getOperatingSystemMXBean();
    }

    /**
     * Fills encryptedStrings with Base64 ciphertext that a later decrypts on demand.
     */
    private static void initEncryptedStrings() {
        try {
            desKey = 6785749552966630259L;
            // The mask XORed in here is the same one a applies to its key argument.
            long key = desKey ^ 0xf8726695dd473fe8L;
            Cipher swordCipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), 69, (byte) (37 + 46),
                    (byte) (29 + 18), (byte) (40 + 27), (byte) (29 + 37), (byte) (25 + 42), (byte) (39 + 8),
                    (byte) (71 + 9), (byte) (56 + 19), 67, (byte) (15 + 68), (byte) (21 + 32), (byte) (49 + 31),
                    (byte) (92 + 5), (byte) (99 + 1), (byte) (73 + 27), (byte) (94 + 11), (byte) (105 + 5),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (29 + 39), 69,
                    (byte) (13 + 70)}, StandardCharsets.UTF_8));
            // The key is packed big-endian. For byte s, shifting left by s*8 and then
            // unsigned-right by 56 isolates bits 63-8s down to 56-8s, so keyBytes[1] holds bits
            // 55..48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int s = 1; s < keyBytes.length; s ++) {
                keyBytes[s] = (byte)(key << (s * 8) >>> 56);
            }
            swordCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is loaded; the other cases are never reached.
            for (int p = 0; p < 1; p ++) {
                switch (p) {
                    case 0:
                        // Entries 0 to 6 fill the seven slots exactly. An index past 6 passed to a
                        // would throw ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.F("\u053b\u053a\u0521\u053a\u0501\u0516\u0522\u051e\u0506\u053f\u0533\u050e", (byte) 10, 70);
                        encryptedStrings[1] = StringDecoder7.D("\u042b\u0446\u043a\u043d\u0402\u041f\u040b\u0452\u040c\u0440\u0440\u041b", (byte) 10, 68);
                        encryptedStrings[2] = StringDecoder7.F("\u051f\u051c\u052c\u050d\u0512\u0503\u0533\u0545\u0517\u0506\u0518\u0547\u050b\u051a\u0527\u051b\u053a\u053e\u050e\u052b\u0531\u0506\u050d\u0536\u0549\u0543\u050f\u0527\u052a\u0539\u050f\u0534\u054e\u0560\u0530\u0514\u051c\u055d\u053a\u053a\u055f\u0545\u053d\u0538\u0538\u0539\u052b\u056b\u054d\u0550\u052f\u0545\u0543\u0572\u0539\u053a", (byte) 10, 70);
                        encryptedStrings[3] = StringDecoder7.A("\u0100\u00d6\u00ff\u00e0\u00dc\u00ef\u0104\u010e\u0109\u00cd\u0100\u0115\u00e5\u00d7\u0109\u011b\u010d\u00e5\u011f\u00ea\u00fc\u010f\u00e6\u00e7", (byte) 10, 65);
                        encryptedStrings[4] = StringDecoder7.E("\u0538\u053e\u04ff\u0539\u0541\u052c\u051a\u0501\u051d\u0540\u053b\u050e", (byte) 10, 69);
                        encryptedStrings[5] = StringDecoder7.F("\u0535\u0512\u0518\u053c\u04ff\u04fc\u0524\u051e\u0525\u053d\u0515\u050e", (byte) 10, 70);
                        encryptedStrings[6] = StringDecoder7.C("\u0404\u042e\u0444\u0427\u0430\u0450\u0445\u0426\u043c\u040f\u0454\u041b", (byte) 10, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u043c\u0438\u0409\u044b\u0424\u044d\u041a\u0449\u0410\u0454\u042e\u041b", (byte) 10, 68);
                        encryptedStrings[1] = StringDecoder7.F("\u053a\u051a\u04f3\u0518\u052d\u051f\u053d\u0522\u0507\u053e\u0519\u050e", (byte) 10, 70);
                        encryptedStrings[2] = StringDecoder7.C("\u042c\u0429\u0439\u041a\u041f\u0410\u0440\u0452\u0424\u0413\u0425\u0454\u0418\u0427\u0434\u0428\u0447\u044b\u041b\u0438\u043e\u0413\u041a\u0443\u0456\u0450\u041c\u0434\u0437\u0446\u041c\u0441\u045b\u046d\u043d\u0421\u0429\u046a\u0447\u0447\u046c\u0452\u044a\u0429\u044c\u0474\u046b\u0435\u047a\u0471\u0468\u045e\u047f\u046e\u0461\u0435\u0465\u0462\u0480\u0483\u0451\u047c\u0449\u045a", (byte) 10, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u0440\u0416\u043f\u0420\u041c\u042f\u0444\u044e\u0449\u040d\u0443\u0445\u0448\u0437\u0430\u0446\u0431\u041c\u0438\u0455\u0430\u045f\u0426\u0427", (byte) 10, 67);
                        encryptedStrings[4] = StringDecoder7.A("\u00da\u00e2\u00ef\u00e0\u010c\u00c8\u00cb\u00cc\u010b\u00e8\u00ea\u00db", (byte) 10, 65);
                        encryptedStrings[5] = StringDecoder7.B("\u010c\u010c\u00e6\u0103\u00fb\u00cb\u0110\u00e7\u00eb\u0113\u0100\u00db", (byte) 10, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u00e9\u00c7\u00ca\u00dc\u00d8\u0100\u00c8\u0103\u00e1\u00ef\u00d1\u00db", (byte) 10, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("\u050f\u051e\u0536\u052a\u04fa\u0519\u0539\u0530\u0517\u051d\u0513\u0522\u0536\u051e\u0508\u053e\u0539\u0540\u052e\u0545\u0524\u051c\u0519\u051a", (byte) 10, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("\u0436\u040d\u042f\u042e\u040f\u044a\u0425\u044f\u040e\u0449\u0430\u0435\u0435\u044c\u0423\u0452\u041b\u044a\u0414\u044c\u043f\u045f\u0426\u0427", (byte) 10, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable e) {
            // The failure is rethrown as is. From a static initializer it surfaces as
            // ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw StringDecryptor5.sneakyThrow(e);
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int index, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass the two salts already XORed together. A different pair gives a different
        // DES key, so a wrong pair makes doFinal fail or return garbage.
        long key = k ^ 0x12L ^ 0xf8726695dd473fe8L;
        // The check and the fill are not synchronized, so two threads may both decrypt an index.
        // The result is deterministic, so both write the same text.
        if (decryptedCache[index] == null) {
            Cipher swordCipher;
            SecretKeyFactory factory;
            try {
                swordCipher = Cipher.getInstance(new String(new byte[]{(byte) (25 + 43), (byte) (6 + 63), 83,
                        (byte) (24 + 23), (byte) (33 + 34), (byte) (36 + 30), (byte) (6 + 61), (byte) (30 + 17),
                        (byte) (52 + 28), (byte) (7 + 68), (byte) (28 + 39), (byte) (36 + 47), 53, (byte) (16 + 64),
                        (byte) (74 + 23), (byte) (85 + 15), (byte) (71 + 29), (byte) (38 + 67), (byte) (6 + 104),
                        (byte) (32 + 71)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11), (byte) (53 + 16), 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Only algorithm lookup failures are wrapped here; key, parameter and padding
                // exceptions from init and doFinal stay checked and propagate through the declared
                // throws clause.
                throw new RuntimeException(StringDecoder7.B("\u0130\u013d\u013c\u00ff\u013f\u013b\u0136\u013f\u014a\u0139\u0106\u0144\u0148\u0141\u0144\u014a\u010c\u0497\u04a4\u0492\u0497\u0497\u0486\u04ad\u04ac\u0489\u049b", (byte) 39, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int s = 1; s < keyBytes.length; s ++) {
                keyBytes[s] = (byte)(key << (s * 8) >>> 56);
            }
            swordCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and decoded as UTF-8.
            decryptedCache[index] = new String(swordCipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    public static void callSystemWithInt(int value) {
        try {
            Class<?> systemClass = System.class;
            // The System method name is entries 4, 5 and 6 joined in that order.
            String methodName = linkedString3(propertyPrefixIndex, classSalt ^ methodSaltThree)
                    .concat(linkedString2(propertyIndex, versionSalt ^ methodSalt))
                    .concat(linkedString1(versionIndex, typeSaltTwo ^ typeSalt));
            // The single int parameter type must match the target's signature, or the lookup finds
            // no method.
            Class<?>[] parameterTypes = new Class<?>[argLength];
            parameterTypes[zeroArg] = int.class;
            Method method = ReflectionHelper.getMethod(systemClass, methodName, parameterTypes);
            Object[] arguments = new Object[argCount];
            arguments[keyLong28] = value;
            // The null receiver works only because the method is static; exceptions thrown inside
            // it arrive as InvocationTargetException and are rewrapped below.
            method.invoke(null, arguments);
        } catch (IllegalAccessException e) {
            throw new RuntimeException(e);
        }  catch (InvocationTargetException e) {
            throw new RuntimeException(e);
        }
    }

    public static int readVersionNumber() {
        String property = getProperty();
        // If the property starts with entry 0, only index 2 up to 3 is kept. Otherwise the text is
        // cut before the first occurrence of entry 1, or left whole when indexOf returns -1.
        if (property.startsWith(linkedString4(prefixIndexValue, prefixSalt ^ typeSaltThree))) {
            property = property.substring(versionStart, versionEnd);
        } else {
            int index = property.indexOf(linkedString5(zeroInt, indexSalt ^ indexSaltTwo));
            if (index != loginState) {
                property = property.substring(sliceStart, index);
            }
        }
        StringBuilder sb = new StringBuilder();
        // Collects the leading run of characters that IntParser.containsChar accepts, starting at
        // 0 and stopping at the first rejected one.
        for (int i = latencyLong; i < property.length(); i ++) {
            char c = property.charAt(i);
            if (!IntParser.containsChar(c)) {
                break;
            }
            sb.append(c);
        }
        if (sb.length() == 0) {
            // An empty run is reported with entry 2 followed by a fresh read of the whole
            // property.
            throw new RuntimeException(linkedString6(messageIndex, volumeLong ^ offsetLongB) + getProperty());
        }
        // A non-empty run can still fail here with NumberFormatException if it is not a valid int
        // or exceeds int range.
        return Integer.parseInt(sb.toString());
    }

    /**
     * The cast to T is erased, so a checked Throwable is thrown without being wrapped; the return
     * type lets callers write throw in front of the call.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable ex) throws T {
        throw (T) ex;
    }

    private static String linkedString0(int index, long salt) {
        // Cell 0 caches the call site for this method. A LinkageError raised while linking is
        // cached too, so later calls rethrow it instead of retrying.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(0);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(0, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static call type to be exactly (int, long)String, matching
            // decryptType; the String cast and the int and long arguments provide that.
            return (String) ((CallSite) profileLinker.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            // Errors from the target, including the checked exceptions a declares, are rethrown
            // unchanged by pass.
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle linkedHandle() {
        // Cell 1 holds the handle to bootstrap c, shared by every linkedString method. Reflective
        // lookup errors are converted to LinkageError by failure before being cached.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(1);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptor5.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                profileLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) profileLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        // Matches c's signature: Lookup, name and type in, Object out.
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[] {int.class, long.class};
        // The (int, long)String type that each call site's target must have exactly.
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkedString1(int index, long salt) {
        // Same as linkedString0 but uses cell 2. The name argument reaches c only for its error
        // message.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(2);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(2, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) profileLinker.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString2(int index, long salt) {
        // Same pattern, in cell 3.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(3);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(3, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) profileLinker.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString3(int index, long salt) {
        // Same pattern, in cell 4.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(4);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(4, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) profileLinker.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString4(int index, long salt) {
        // Same pattern, in cell 5.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(5);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(5, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) profileLinker.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString5(int index, long salt) {
        // Same pattern, in cell 6.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(6);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(6, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) profileLinker.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    private static String linkedString6(int index, long salt) {
        // Same pattern, in cell 7, the last of the eight cells.
        CallSiteLinker profileLinker = CallSiteLinker.cells.get(7);
        if (profileLinker == null) {
            try {
                profileLinker = CallSiteLinker.keep(7, CallSiteLinker.site(linkedHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError e) {
                profileLinker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) profileLinker.get()).getTarget().invokeExact(index, salt);
        } catch (Throwable e) {
            throw CallSiteLinker.pass(e);
        }
    }

    /**
     * A write-once slot that holds either a linked value or the LinkageError raised while
     * producing it.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        /**
         * Eight slots: 0 and 2 to 7 for the linked string call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int id, Object value, LinkageError error) {
            // compareAndSet against null means the first published result wins. A racing thread's
            // result is dropped and that thread returns the winner's, so every caller of an id
            // sees the same object.
            cells.compareAndSet(id, null, new CallSiteLinker(value, error));
            return cells.get(id);
        }

        Object get() {
            if (this.error != null) {
                // A cached error is thrown again on every get, so a failed link never retries.
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The args are Lookup, name and type. The result must be a CallSite whose target
                // type equals args[2] exactly.
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap with at least two parameters, the first a Lookup. The
                // result passes through an identity handle of type args[2], which checks and casts
                // it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned directly. Otherwise the exception
            // is mapped to the matching error, and IncompatibleClassChangeError is used for any
            // other kind.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the original exception's own cause when it has one, otherwise the
            // exception itself.
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // Same erased-cast rethrow as sneakyThrow.
            throw (T) e;
        }
    }
}
