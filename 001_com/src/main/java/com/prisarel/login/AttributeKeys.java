/*
 * Builds Netty AttributeKey instances by name, and falls back to the reflective constructor when
 * AttributeKey.valueOf is not present at runtime. The text of its failure message comes from two
 * call sites that are linked lazily on first use. Each call site looks up a bootstrap method with
 * the (Lookup, String, MethodType) shape and asks it for a CallSite whose target takes (int, long)
 * and returns String. The outcome of each link is cached in CallSiteLinkage. Strings are kept as
 * Base64 DES ciphertext in encryptedStrings and decrypted on demand into decryptedCache, so the
 * static initializer must run first to set the sizes and index fields and fill that table.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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

import static java.lang.invoke.MethodHandles.identity;
import static java.lang.invoke.MethodHandles.lookup;
import static java.lang.invoke.MethodType.methodType;
import static java.nio.charset.StandardCharsets.UTF_8;

public class AttributeKeys {

    /**
     * The first path is the usual one. The fallback runs only when valueOf is absent from the
     * Netty classes actually loaded, which shows up as a NoSuchMethodError when the call is
     * linked, not as a compile error.
     */
    public static <T> AttributeKey<T> attributeKey(String name) {
        try {
            return AttributeKey.valueOf(name);
        } catch (NoSuchMethodError ignored) {
        }

        try {
            // older netty versions only expose the public constructor
            Class<?>[] parameterTypes = new Class<?>[classArgCount];
            // classArgCount evaluates to 1 and falseIndex to 0, so this asks for the one-parameter
            // String constructor; argCount and zeroIndex likewise give a one-element argument
            // array with the name in slot 0.
            parameterTypes[falseIndex] = String.class;
            Constructor<?> constructor = AttributeKey.class.getConstructor(parameterTypes);

            Object[] arguments = new Object[argCount];
            arguments[zeroIndex] = name;
            // The cast is unchecked: T is not verified at runtime, so it is only as correct as the
            // caller's use of the key.
            return (AttributeKey<T>) constructor.newInstance(arguments);
        } catch (ReflectiveOperationException error) {
            // A missing constructor, denied access or a throwing constructor all become an
            // unchecked exception that keeps the original as its cause. Its message wraps the name
            // between two strings from the linked call sites: index 0 with seedF, and index 1 with
            // seedH ^ seedI. If a call site cannot link, its LinkageError is thrown in place of
            // this exception.
            throw new RuntimeException(callSite0(seedIndex, seedF) + name + callSite1(commandOffset, seedH ^ seedI), error);
        }
    }

    /**
     * Has the standard invokedynamic bootstrap shape. It finds a static method of this class whose
     * name is built from a one-byte array and whose descriptor comes from StringDecoder7. A failed
     * lookup or type adaptation is reported as a RuntimeException that names the call site and the
     * requested type.
     */
    private static Object bootstrap(MethodHandles.Lookup caller, String callsite, MethodType caTy) {
        try {
            MethodHandle methodHandle = caller.findStatic(AttributeKeys.class, new String(new byte[]{97}, UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 90, 69), AttributeKeys.class.getClassLoader())
            );

            // asType adapts the method to caTy; this is needed because CallSiteLinkage.site
            // rejects any call site whose target type differs from the requested MethodType.
            return new MutableCallSite(methodHandle.asType(caTy));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 90, 67) + callsite + StringDecoder7.D("", (byte) 90, 68) + caTy.toString(), e);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int stringID, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is derived as key ^ 0x3c ^ the same 64-bit constant that initStrings uses,
        // so each caller's key selects the decryption key.
        long cipherKey = (0x3c ^ key)
                ^ 0xd23de04aa53e98bfL;

        // Later calls with the same stringID return the cached text without touching the cipher;
        // stringID must be below stringCount, which is 2.
        if (decryptedCache[stringID] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, UTF_8));
            } catch (Exception e) {
                // If the Cipher or the SecretKeyFactory cannot be obtained, the RuntimeException
                // thrown here does not carry the underlying exception as its cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 84, 69));
            }

            // The key bytes are cipherKey in big-endian order: shifting left by i*8 lifts byte i
            // to the top, and the shift right by 56 brings it down. So i = 0 gives the most
            // significant byte and i = 7 the least, and the cast to byte keeps only the low 8
            // bits.
            byte[] cipherPadding = new byte[8];
            for (int i = 0; i < 8; i++) {
                cipherPadding[i] = (byte) ((long) (cipherKey << i * 8) >> (56));
            }

            // The IV is a fresh 8-byte array, matching the 8-byte DES block size that CBC-style
            // modes require.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(cipherPadding)), new IvParameterSpec(new byte[8]));

            // The stored entry is Base64 text; it is decoded to bytes, decrypted, and the
            // plaintext is read as UTF-8 before being cached.
            decryptedCache[stringID] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringID])), UTF_8);
        }

        return decryptedCache[stringID];
    }

    /**
     * This is the size of decryptedCache; the static block sets it to 2.
     */
    private static final int stringCount;

    static {
        // Each shift pair is a 32-bit rotate: Java masks int shift counts to 5 bits, so x >>> n |
        // x << -n rotates x right by n mod 32. Rotating 0 gives 0, so falseIndex is 0.
        falseIndex = (0x0 >>> 25 | 0x0 << ~25 + 1) & ~0;
        // 0x1000000 is 2^24, and rotating it right by 24 gives 1, so argCount is 1.
        argCount = 0x1000000 >>> 0x18 | 0x1000000 << ~0x18 + 1;
        // Integer.reverse(0) is 0, so both zeroIndex and seedIndex are 0.
        zeroIndex = Integer.reverse(0);
        seedIndex = Integer.reverse(0);
        // seedF, seedH and seedI are bit-reversed long constants, and each is read only as a key
        // for the message strings in attributeKey.
        seedF = Long.reverse(3585442273680285784L);
        // Integer.reverse moves the top bit to the bottom, so commandOffset is 1.
        commandOffset = Integer.reverse(0x80000000);
        seedH = Long.reverse(991368888314880088L);
        seedI = Long.reverse(4323455642275676160L);
        // Rotating 64 right by 133 mod 32 = 5 gives 2. The next line rotates 0x200000 (2^21) right
        // by 52 mod 32 = 20, which also gives 2.
        stringCount = 64 >>> 133 | 64 << ~133 + 1;
        int encryptedStringsCount = 0x200000 >>> 0x34 | 0x200000 << -52;
        // Both arrays must exist before initStrings runs, because it writes encryptedStrings[0]
        // and [1].
        decryptedCache = new String[stringCount];
        encryptedStrings = new String[encryptedStringsCount];
        initStrings();
    }

    /**
     * Holds the plaintext for each string index, and stays null until a decrypts that index.
     */
    private static String[] decryptedCache;

    /**
     * Fills encryptedStrings from StringDecoder7. Because the loop bound is 1, only stringID 0
     * runs, so case 0 alone sets both slots.
     */
    private static void initStrings() {
        try {
            long SID_KEY = 1875615903298634672L;
            long cipherKey = (SID_KEY)
                    ^ 0xd23de04aa53e98bfL;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, UTF_8));

            byte[] cipherPadding = new byte[8];
            for (int i = 0; i < 8; i++) {
                cipherPadding[i] = (byte) ((long) (cipherKey << i * 8) >> (56));
            }

            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(cipherPadding)), new IvParameterSpec(new byte[8]));

            for (int stringID = 0; stringID < 1; stringID++) {
                switch (stringID) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 92, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 92, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 92, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
                        break;
                    }
                }
            }

        } catch (Throwable throwable) {
            // rethrow lets any throwable, checked or not, leave this method unwrapped; writing
            // throw in front satisfies the compiler's flow analysis.
            throw rethrow(throwable);
        }
    }

    // encrypted strings
    private static String[] encryptedStrings;

    /**
     * Stores the result of linking one slot, either the linked object or its LinkageError, so a
     * failure is rethrown on every later use instead of being retried.
     */
    private static final class CallSiteLinkage {

        /**
         * Slots 0 and 2 hold the call sites for callSite0 and callSite1, and slot 1 holds the
         * bootstrap handle found by handle0.
         */
        static final AtomicReferenceArray<CallSiteLinkage> callSites = new AtomicReferenceArray<>(3);
        final Object object;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError error) {
            this.object = object;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty slot, and the method returns whatever the slot
         * then holds. Threads racing on the same slot therefore all use the first stored result.
         */
        static CallSiteLinkage keep(int index, Object object, LinkageError error) {
            CallSiteLinkage callSite = new CallSiteLinkage(object, error);
            callSites.compareAndSet(index, null, callSite);
            return callSites.get(index);
        }

        Object get() {
            if (error == null) return object;
            throw error;
        }

        /**
         * The captures are (lookup, name, type). The result must be a CallSite whose target type
         * equals captures[2]. Errors pass through unchanged, and any other throwable, including
         * the two check failures, is wrapped in a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... captures) {
            try {
                Object callSite = bootstrap.invokeWithArguments(captures);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(captures[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... captures) {
            try {
                if (
                        bootstrap.type().parameterCount() < 2 ||
                                bootstrap.type().parameterType(0) != MethodHandles.Lookup.class
                ) throw new BootstrapMethodError();

                Object value = bootstrap.invokeWithArguments(captures);
                Class<?> type = (Class<?>) captures[2];
                return identity(type).invoke(value);
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to the LinkageError a linked call would raise. A LinkageError
         * cause is returned as it is. Otherwise the type follows the exception class (for example,
         * NoSuchMethodException becomes NoSuchMethodError), with IncompatibleClassChangeError for
         * any other kind.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) error = new NoSuchFieldError(cause.getMessage());
            error.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return error;
        }

        /**
         * Works the same way as rethrow: it lets the Throwable from invokeExact leave the
         * call-site methods without being wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }

    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // lazily links the call site and invokes its target
    private static String callSite0(int index, long key) {
        // On the first call, slot 0 is linked through handle0 and site. A LinkageError during
        // linking is stored, so every later call fails the same way.
        CallSiteLinkage linkage = CallSiteLinkage.callSites.get(0);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage
                                .keep(0,
                                        CallSiteLinkage
                                                .site(
                                                        handle0(),
                                                        lookup(),
                                                        "",
                                                        methodType1()
                                                ),
                                        null
                                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }

        try {
            // invokeExact requires the call's static types to be exactly (int, long) returning
            // String, and the cast to String supplies that return type.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches in slot 1 the bootstrap handle shared by both call sites. Reflective
     * failures pass through failure, so callers only ever see a LinkageError.
     */
    private static MethodHandle handle0() {
        CallSiteLinkage linkage = CallSiteLinkage.callSites.get(1);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage
                                .keep(1,
                                        lookup().findStatic(
                                                AttributeKeys.class,
                                                "",
                                                methodType0()
                                        ),
                                        null
                                );
            } catch (ReflectiveOperationException error) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }

        return (MethodHandle) linkage.get();
    }

    private static MethodType methodType0() {
        Class<?>[] parameters = new Class<?>[]{
                Lookup.class,
                String.class,
                MethodType.class,
        };
        // This is the standard bootstrap signature, the same parameter list as bootstrap.
        return methodType(Object.class, parameters);
    }

    private static MethodType methodType1() {
        Class<?>[] parameters = new Class<?>[]{
                int.class,
                long.class,
        };
        // This is the target type that each linked call site must have, the same shape as a.
        return methodType(String.class, parameters);
    }

    private static String callSite1(int index, long key) {
        // Works like callSite0 but uses slot 2, so the two call sites link and fail independently
        // while sharing slot 1.
        CallSiteLinkage linkage = CallSiteLinkage.callSites.get(2);
        if (linkage == null) {
            try {
                linkage =
                        CallSiteLinkage
                                .keep(2,
                                        CallSiteLinkage
                                                .site(
                                                        handle0(),
                                                        lookup(),
                                                        "",
                                                        methodType1()
                                                ),
                                        null
                                );
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Rotating 1024 right by 74 mod 32 = 10 gives 1. This runs after the static block, but
     * attributeKey is the only reader.
     */
    private static int classArgCount = 1024 >>> 74 | 1024 << -74;
    private static int seedIndex;
    private static int falseIndex;
    private static long seedF;
    private static int commandOffset;
    private static int zeroIndex;
    private static int argCount;
    private static long seedH;
    private static long seedI;


}
