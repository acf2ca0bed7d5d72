/*
 * Sends an adventure Component to a Velocity InboundConnection through reflection, because the
 * send method is looked up at runtime rather than called directly. Class loading resolves three
 * connection classes and, on each, a method taking a single Component. The class and method names
 * and the error texts come from a sixteen-entry table of Base64 strings that are decrypted on
 * demand. Each table read goes through a cached call site stored in a LinkageCell slot, and that
 * site ends in the decrypting method a. sendComponent then picks the first resolved class that the
 * connection's runtime class is assignable to and invokes that class's method with the component.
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

/**
 * All state is static and is filled once by the static initializer, so the class has no instances.
 * If any class or method lookup fails there, class initialization fails and no later call can
 * reach sendComponent.
 */
public class ConnectionMessenger {
    /**
     * Set exactly once in the static initializer; sendComponent tests connections against these
     * three classes in declaration order.
     */
    private static final Class<?> primaryConnectionClass;
    private static final Class<?> secondaryConnectionClass;
    private static final Class<?> tertiaryConnectionClass;
    /**
     * Each of these methods is resolved on the class with the same rank and takes exactly one
     * Component parameter, so the invoke in sendComponent passes a one-element argument array.
     */
    private static final Method primarySendMethod;
    private static final Method secondarySendMethod;
    private static final Method tertiarySendMethod;

    /**
     * Decrypted plaintexts, indexed like encryptedStrings; a null slot means that entry has not
     * been decrypted yet.
     */
    private static String[] stringCache;
    /**
     * Base64 ciphertexts filled by initStrings before any read, because a decodes from this array.
     */
    private static String[] encryptedStrings;
    /**
     * Assigned in initStrings and XORed there with a fixed constant to form the table key.
     */
    private static long stringSeed;

    // Indices into the string table and the keys handed to its decryptor.
    private static int decryptedStrings = Integer.reverse(0);
    private static long unsupportedConnectionKey = Long.reverse(7287254949251681207L);
    /**
     * Integer.reverse moves bit 31 to bit 0, so this is 1, the length of the argument array built
     * in sendComponent.
     */
    private static int counter = Integer.reverse(Integer.MIN_VALUE);
    /**
     * Both shifted operands are zero, so the index is 0, the only valid slot of the one-element
     * argument array.
     */
    private static int componentArgIndex = 0 >>> 34 | 0 << ~34 + 1;
    private static int context = Integer.reverse(Integer.MIN_VALUE);
    private static long invokeErrorKey = Long.reverse(-2512577839906518089L);
    private static long invokeErrorKeyMask = Long.reverse(-5188146770730811392L);
    /**
     * Reversing 2^27 moves bit 27 to bit 4, giving 16, the same length as encryptedStrings, so
     * every ciphertext slot has a cache slot.
     */
    private static int stringCacheSize = Integer.reverse(134217728);
    /**
     * Shift distances on int are taken mod 32, so 131 acts as 3 and -131 acts as 29; the
     * expression rotates 128 right by 3 and gives 16 table entries.
     */
    private static int encryptedStringCount = (128 >>> 131 | 128 << -131) & ~0;
    private static int firstPreloadIndex = (32768 >>> 206 | 32768 << -206) & ~0;
    private static int firstPreloadMask = -1 >>> 47 | -1 << ~47 + 1;
    private static long firstPreloadKey = Long.reverse(7287254949251681207L);
    private static int attributes = 6144 >>> 43 | 6144 << ~43 + 1;
    private static int secondPreloadMask = -1 >>> 176 | -1 << -176;
    private static long cipherKey = Long.reverse(7287254949251681207L);
    private static int primaryClassNameIndex = Integer.reverse(536870912);
    private static long primaryClassNameKey = Long.reverse(7287254949251681207L);
    /**
     * Reverses to 0, so findClass gets an empty String array.
     */
    private static int handleArrayLength = Integer.reverse(0);
    private static int primaryClassErrorIndex = Integer.reverse(-1610612736);
    private static int primaryClassErrorMask = (-1 >>> 78 | -1 << ~78 + 1) & ~0;
    private static long primaryClassErrorKey = Long.reverse(7287254949251681207L);
    private static int secondaryClassNameIndex = (24 >>> 98 | 24 << -98) & ~0;
    private static long secondaryClassNameKey = Long.reverse(-2512577839906518089L);
    private static long secondaryClassNameKeyMask = Long.reverse(-5188146770730811392L);
    private static int secondaryClassArgsLength = Integer.reverse(0);
    private static int secondaryClassErrorIndex = 469762048 >>> 250 | 469762048 << ~250 + 1;
    private static long secondaryClassErrorKey = Long.reverse(7287254949251681207L);
    private static int tertiaryClassNameIndex = Integer.reverse(268435456);
    private static long tertiaryClassNameKey = Long.reverse(7287254949251681207L);
    private static int tertiaryClassArgsLength = Integer.reverse(0);
    private static int tertiaryClassErrorIndex = Integer.reverse(-1879048192);
    private static int tertiaryClassErrorMask = Integer.reverse(-1);
    private static long tertiaryClassErrorKey = Long.reverse(7287254949251681207L);
    private static int primaryMethodNameIndex = (2621440 >>> 114 | 2621440 << ~114 + 1) & ~0;
    private static long primaryMethodNameKey = Long.reverse(-2512577839906518089L);
    private static long primaryMethodNameKeyMask = Long.reverse(-5188146770730811392L);
    /**
     * Rotates 2^20 right by 84 mod 32 = 20. The left shift by -84, which acts as 12, overflows to
     * 0, so the count is 1 and matches the single Component parameter.
     */
    private static int primaryParameterCount = 1048576 >>> 84 | 1048576 << -84;
    private static int primaryComponentIndex = Integer.reverse(0);
    private static int primaryMethodErrorIndex = (11264 >>> 202 | 11264 << ~202 + 1) & ~0;
    private static long primaryMethodErrorKey = Long.reverse(-2512577839906518089L);
    private static long primaryMethodErrorKeyMask = Long.reverse(-5188146770730811392L);
    private static int secondaryMethodNameIndex = Integer.reverse(805306368);
    private static long secondaryMethodNameKey = Long.reverse(-2512577839906518089L);
    private static long secondaryMethodNameKeyMask = Long.reverse(-5188146770730811392L);
    private static int secondaryParameterCount = Integer.reverse(Integer.MIN_VALUE);
    private static int secondaryComponentIndex = Integer.reverse(0);
    private static int secondaryMethodErrorIndex = Integer.reverse(-1342177280);
    private static long secondaryMethodErrorKey = Long.reverse(-2512577839906518089L);
    private static long secondaryMethodErrorKeyMask = Long.reverse(-5188146770730811392L);
    private static int tertiaryMethodNameIndex = 458752 >>> 207 | 458752 << ~207 + 1;
    private static long tertiaryMethodNameKey = Long.reverse(-2512577839906518089L);
    private static long tertiaryMethodNameKeyMask = Long.reverse(-5188146770730811392L);
    private static int tertiaryParameterCount = Integer.reverse(Integer.MIN_VALUE);
    private static int tertiaryComponentIndex = 0 >>> 199 | 0 << -199;
    private static int tertiaryMethodErrorIndex = -1073741821 >>> 222 | -1073741821 << -222;
    private static long tertiaryMethodErrorKey = Long.reverse(7287254949251681207L);

    static {
        // Both arrays must exist before initStrings writes ciphertexts and before any decodeSite
        // call reads or caches an entry, so this order cannot change.
        stringCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        // Any failure here is rethrown unchanged. Because it happens inside a static initializer,
        // class loading fails instead of leaving a partly filled table.
        initStrings();
        // Decrypts two entries ahead of time. The results are discarded, so the only effect is
        // that the cache slots and the call sites for ids 0 and 2 are filled before the lookups
        // below.
        decodeSite0(firstPreloadIndex & firstPreloadMask, firstPreloadKey);
        decodeSite1(attributes & secondPreloadMask, cipherKey);

        // The assignment happens inside the condition so the final field is set and tested in one
        // step. A null result aborts class initialization with an IllegalArgumentException whose
        // message is read from the table.
        if ((primaryConnectionClass = ReflectionUtils.findClass(decodeSite2(primaryClassNameIndex, primaryClassNameKey), new String[handleArrayLength])) == null) {
            throw new IllegalArgumentException(decodeSite3(ConnectionMessenger.primaryClassErrorIndex & primaryClassErrorMask, primaryClassErrorKey));
        }

        // The key passed here is the XOR of two fields. The same pattern appears wherever a mask
        // field follows a key field, and a then XORs the result with its own constants.
        if ((secondaryConnectionClass = ReflectionUtils.findClass(decodeSite4(secondaryClassNameIndex, secondaryClassNameKey ^ secondaryClassNameKeyMask), new String[secondaryClassArgsLength])) == null) {
            throw new IllegalArgumentException(decodeSite5(secondaryClassErrorIndex, secondaryClassErrorKey));
        }

        if ((tertiaryConnectionClass = ReflectionUtils.findClass(decodeSite6(tertiaryClassNameIndex, tertiaryClassNameKey), new String[tertiaryClassArgsLength])) == null) {
            throw new IllegalArgumentException(decodeSite7(tertiaryClassErrorIndex & tertiaryClassErrorMask, tertiaryClassErrorKey));
        }

        // Each method lookup needs its class to be resolved first. That is why all three class
        // lookups come before any method lookup.
        String primaryMethodName = decodeSite8(primaryMethodNameIndex, primaryMethodNameKey ^ primaryMethodNameKeyMask);
        // A one-element array, so findMethodOrNull searches for a method with exactly one
        // parameter, and that parameter is set to Component.
        Class<?>[] primaryParameters = new Class[primaryParameterCount];
        primaryParameters[primaryComponentIndex] = Component.class;
        if ((primarySendMethod = ReflectionHelper.findMethodOrNull(primaryConnectionClass, primaryMethodName, primaryParameters)) == null) {
            // The class is appended to the decrypted message so the failure names which connection
            // type lacked the method.
            throw new IllegalArgumentException(decodeSite9(primaryMethodErrorIndex, primaryMethodErrorKey ^ primaryMethodErrorKeyMask) + primaryConnectionClass);
        }

        String secondaryMethodName = decodeSite10(secondaryMethodNameIndex, secondaryMethodNameKey ^ secondaryMethodNameKeyMask);
        Class<?>[] secondaryParameters = new Class[secondaryParameterCount];
        secondaryParameters[secondaryComponentIndex] = Component.class;
        if ((secondarySendMethod = ReflectionHelper.findMethodOrNull(secondaryConnectionClass, secondaryMethodName, secondaryParameters)) == null) {
            throw new IllegalArgumentException(decodeSite11(secondaryMethodErrorIndex, secondaryMethodErrorKey ^ secondaryMethodErrorKeyMask) + secondaryConnectionClass);
        }

        String tertiaryMethodName = decodeSite12(tertiaryMethodNameIndex, tertiaryMethodNameKey ^ tertiaryMethodNameKeyMask);
        Class<?>[] tertiaryParameters = new Class[tertiaryParameterCount];
        tertiaryParameters[tertiaryComponentIndex] = Component.class;
        // Once this succeeds, all six static finals are non-null, which sendComponent relies on
        // without checking.
        if ((tertiarySendMethod = ReflectionHelper.findMethodOrNull(tertiaryConnectionClass, tertiaryMethodName, tertiaryParameters)) == null) {
            throw new IllegalArgumentException(decodeSite13(tertiaryMethodErrorIndex, tertiaryMethodErrorKey) + tertiaryConnectionClass);
        }
    }

    /**
     * Bootstrap method for the string call sites. It finds a static method in this class by the
     * name and descriptor built here and adapts it with asType to the requested type. For
     * decodeSite callers that type is (int, long)String, and the result is wrapped in a
     * MutableCallSite. Any lookup or adaptation failure is wrapped in a RuntimeException whose
     * message carries the requested name and type.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionMessenger.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                            (byte)18, 65), ConnectionMessenger.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("",
                    (byte)18, 66) +
                    name +
                    StringDecoder7.C("",
                            (byte)18, 67) +
                    type.toString(), e);
        }
    }

    /**
     * Checks run in a fixed order and the first assignable class wins. A connection whose class
     * matches more than one entry always uses the primary method, then the secondary. A null
     * connection fails with a NullPointerException at the first getClass call.
     */
    static void sendComponent(InboundConnection connection, Component component) {
        Method sendMethod;
        if (primaryConnectionClass.isAssignableFrom(connection.getClass())) {
            sendMethod = primarySendMethod;
        } else if (secondaryConnectionClass.isAssignableFrom(connection.getClass())) {
            sendMethod = secondarySendMethod;
        } else if (tertiaryConnectionClass.isAssignableFrom(connection.getClass())) {
            sendMethod = tertiarySendMethod;
        } else {
            // Unsupported connection types fail immediately, and the canonical class name is
            // appended to the decrypted message so the failure names the class.
            throw new IllegalArgumentException(decodeSite14(decryptedStrings,
                    unsupportedConnectionKey) +
                    connection.getClass().getCanonicalName());
        }
        try {
            // Length counter (1), with the component placed at componentArgIndex (0), so the
            // varargs invoke receives exactly the one argument the resolved method declares.
            Object[] arguments = new Object[counter];
            arguments[componentArgIndex] = component;
            // Only access and target exceptions are wrapped below. Any other exception from
            // invoke, such as an IllegalArgumentException on an argument mismatch, reaches the
            // caller unchanged.
            sendMethod.invoke(connection, arguments);
        } catch (IllegalAccessException | InvocationTargetException e) {
            // The wrapped exception keeps the original as its cause and appends the connection's
            // toString to the decrypted message.
            throw new RuntimeException(decodeSite15(context,
                    invokeErrorKey ^
                            invokeErrorKeyMask) +
                    connection, e);
        }
    }

    /**
     * Fills encryptedStrings. It also builds a cipher with the same steps as a: a 64-bit key split
     * into eight big-endian bytes, a DES key spec and decrypt mode.
     */
    private static void initStrings() {
        try {
            stringSeed = -1310165195923815237L;
            // The table key is the seed XORed with a constant. The per-entry keys in a are XORed
            // with the same constant, so both paths depend on it.
            long key = stringSeed ^ 0xa8a91c79a3eafa23L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                    StandardCharsets.UTF_8));
            // Splits the long into eight bytes, most significant first. For 0x0102030405060708,
            // byte 0 is 0x01, and byte 3 comes from shifting left 24 and then right 56, giving
            // 0x04. DESKeySpec reads the first eight bytes as the key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight bytes long, one DES block.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With stageCount at 1 the loop body runs once, for stage 0, and that stage writes all
            // sixteen slots, indices 0 through 15.
            int stageCount = 1;
            for (int stage = 0; stage < stageCount; stage++) {
                switch (stage) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte)111, 65);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte)111, 65);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte)111, 66);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte)111, 69);
                        encryptedStrings[4] = StringDecoder7.E("",
                                (byte)111, 69);
                        encryptedStrings[5] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[6] = StringDecoder7.D("",
                                (byte)111, 68);
                        encryptedStrings[7] = StringDecoder7.D("",
                                (byte)111, 68);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[11] = StringDecoder7.C("",
                                (byte)111, 67);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte)111, 66);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[14] = StringDecoder7.D("",
                                (byte)111, 68);
                        encryptedStrings[15] = StringDecoder7.A("",
                                (byte)111, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte)111, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte)111, 69);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte)111, 68);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte)111, 66);
                        encryptedStrings[5] = StringDecoder7.B("",
                                (byte)111, 66);
                        encryptedStrings[6] = StringDecoder7.B("",
                                (byte)111, 66);
                        encryptedStrings[7] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[8] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte)111, 67);
                        encryptedStrings[10] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[11] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[12] = StringDecoder7.B("",
                                (byte)111, 66);
                        encryptedStrings[13] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[14] = StringDecoder7.F("",
                                (byte)111, 70);
                        encryptedStrings[15] = StringDecoder7.F("",
                                (byte)111, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("",
                                (byte)111, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte)111, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable itself, including checked exceptions, so the
            // static initializer sees the real cause instead of a wrapper.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from bootstrapCallSite; decrypts and caches one table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 0x1d and with the table constant. This yields the
        // per-entry key, so the same index decrypted with a different key produces different
        // bytes.
        long derivedKey = key ^ 0x1dL ^ 0xa8a91c79a3eafa23L;
        // Decrypts only on a cache miss. After the first successful decrypt, later calls with this
        // index return the stored string without building a cipher.
        if (stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory is wrapped without a cause, so the
                // original exception is not attached.
                throw new RuntimeException(StringDecoder7.A("",
                        (byte)67, 65));
            }
            // Same byte split as in initStrings: byte i is (derivedKey << 8i) >>> 56, the i-th
            // byte counting from the most significant.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted in one doFinal call and read as UTF-8. A
            // malformed entry throws from the decoder or from doFinal before the cache is written,
            // so the slot stays null and the next call tries again.
            stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return stringCache[index];
    }

    /**
     * Generic throw whose type parameter is inferred as an unchecked type. This lets a checked
     * Throwable be thrown without being declared; the declared RuntimeException return is only
     * there so callers can write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of LinkageCell.cells holds this call site. The first call builds it through
     * bootstrapHandle and LinkageCell.site and stores it, or stores the LinkageError that
     * occurred. Every later call reuses what was stored, so a failed link is never retried.
     */
    private static String decodeSite0(int index, long key) {
        int id = 0;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                // The arguments mirror the JVM's bootstrap protocol: the lookup, a name and the
                // expected type. site then checks that the returned target has exactly
                // stringCallType.
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match exactly. Passing (int, long) and casting
            // the result to String matches (int, long)String, which site has already verified.
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw without wrapping, including checked
            // exceptions from the decryption.
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 1 is reserved for the bootstrap handle itself, so it is shared by all decodeSite
     * methods and looked up at most once. A ReflectiveOperationException is turned into a
     * LinkageError through failure, so each cell stores either a value or a LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle bootstrapHandle = MethodHandles.lookup().findStatic(ConnectionMessenger.class, "", bootstrapType());
                cell = LinkageCell.keep(1, bootstrapHandle, null);
            } catch (ReflectiveOperationException e) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(e));
            } catch (LinkageError e) {
                cell = LinkageCell.keep(1, null, e);
            }
        }
        // If the lookup failed, get rethrows the stored error on this and every later call.
        return (MethodHandle)cell.get();
    }

    /**
     * The bootstrap shape (Lookup, String, MethodType) returning Object. It matches
     * bootstrapCallSite's parameter list.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * The shape every string call site must expose: an int index and a long key returning String.
     * a has this signature.
     */
    private static MethodType stringCallType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    /**
     * Uses slot 2 because slot 1 belongs to the bootstrap handle. Otherwise it follows decodeSite0
     * exactly, and each later site takes the next id up to 16.
     */
    private static String decodeSite1(int index, long key) {
        int id = 2;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite2(int index, long key) {
        int id = 3;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * The parameter names differ from decodeSite0, but the use is the same: the int becomes a's
     * index and the long becomes a's key.
     */
    private static String decodeSite3(int hash, long seed) {
        int id = 4;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(hash, seed);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite4(int key, long key2) {
        int id = 5;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(key, key2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite5(int cipher, long nonce) {
        int id = 6;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(cipher, nonce);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite6(int keyHigh, long keyMid) {
        int id = 7;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(keyHigh, keyMid);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite7(int i, long l) {
        int id = 8;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(i, l);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite8(int index, long key) {
        int id = 9;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite9(int index, long key) {
        int id = 10;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite10(int k, long k2) {
        int id = 11;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(k, k2);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite11(int seed, long salt) {
        int id = 12;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(seed, salt);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite12(int keyHigh1, long keyMid1) {
        int id = 13;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(keyHigh1, keyMid1);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    private static String decodeSite13(int index, long key) {
        int id = 14;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 15. This site produces the prefix of the unsupported-connection message in
     * sendComponent.
     */
    private static String decodeSite14(int index, long key) {
        int id = 15;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Slot 16, the last index of the seventeen-slot cells array. It produces the prefix of the
     * invoke-failure message in sendComponent.
     */
    private static String decodeSite15(int index, long key) {
        int id = 16;
        LinkageCell cell = LinkageCell.cells.get(id);
        if (cell == null) {
            try {
                Object site = LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType());
                cell = LinkageCell.keep(id, site, null);
            } catch (LinkageError e) {
                cell = LinkageCell.keep(id, null, e);
            }
        }
        try {
            return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            throw LinkageCell.pass(t);
        }
    }

    /**
     * Holds a one-time linkage result, either a value or the LinkageError raised while computing
     * it. Cells are shared across threads through an atomic array indexed by site id.
     */
    private static final class LinkageCell {
        /**
         * Seventeen slots cover ids 0 to 16: slot 1 holds the bootstrap handle, and the other
         * sixteen hold one call site each.
         */
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(17);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer install a cell, and the method returns whatever
         * the slot holds afterwards. When two threads race, both end up with the same cell, and
         * the loser's freshly built value is dropped.
         */
        static LinkageCell keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new LinkageCell(value, error));
            return cells.get(id);
        }

        /**
         * A cell that recorded an error throws that same error instance on every call, never
         * returning a value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with the given arguments. A result that is not a CallSite, or
         * whose target type differs from arguments[2], is rejected. Errors pass through unchanged,
         * and any other throwable is wrapped in BootstrapMethodError, as for JVM call-site
         * linkage.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters with a Lookup first, and
                // otherwise throws BootstrapMethodError without a cause.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle typed on arguments[2], so
                // a result that is not an instance of that Class fails the cast.
                return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause directly when it is already a LinkageError. Otherwise it picks the
         * closest error subclass, falling back to IncompatibleClassChangeError, and chains the
         * cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError translated = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                translated = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                translated = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                translated = new NoSuchFieldError(failure.getMessage());
            }
            translated.initCause(failure.getCause() == null ? failure : failure.getCause());
            return translated;
        }

        /**
         * Same generic throw as rethrow, kept inside the nested class for its own call sites.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }

}
