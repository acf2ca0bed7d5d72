/*
 * Creates Netty AttributeKey instances by name, first through the static factory and, when that
 * method is absent at run time, through a reflectively found constructor that takes one String. A
 * static initializer sets the small index and size fields used by the reflective path and prepares
 * two string tables. The text of the failure message comes from a(int, long), which decrypts and
 * caches strings, and callers reach it through call sites made by a looked-up bootstrap handle.
 * Those call sites and handles are kept in the three cells of CallSiteLinker, and a linkage
 * failure stored in a cell is rethrown on every later use.
 */
package com.prisarel.login;

import io.netty.util.AttributeKey;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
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
 * Obtain an {@link AttributeKey} by name.<br>
 * <br>
 * Falls back to the {@code AttributeKey(String)} constructor where
 * {@code AttributeKey.valueOf(String)} is missing.
 */
public class AttributeKeyFactory {

    /**
     * Obtain an {@link AttributeKey} by name.
     * @param name the name of the {@link AttributeKey}
     * @param <T>  the value type
     * @return the {@link AttributeKey}
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static <T> AttributeKey<T> attributeKey(String name) {
        // NoSuchMethodError is a linkage error raised when the loaded Netty has no
        // valueOf(String); swallowing it lets the constructor path below run.
        try {
            return AttributeKey.valueOf(name);
        } catch (NoSuchMethodError ignored) {
        }

        try {
            Class<AttributeKey> keyClass = AttributeKey.class;
            // With the initializer's values (paramArrayLength 1, stringParamIndex 0, argCount 1,
            // argIndex 0) this asks for the public one-String constructor and passes name as its
            // only argument.
            Class<?>[] parameterTypes = new Class<?>[paramArrayLength];
            parameterTypes[stringParamIndex] = String.class;
            Constructor<AttributeKey> constructor = keyClass.getConstructor(parameterTypes);
            Object[] arguments = new Object[argCount];
            arguments[argIndex] = name;
            return constructor.newInstance(arguments);
        } catch (ReflectiveOperationException e) {
            // ReflectiveOperationException covers a missing or inaccessible constructor as well as
            // an exception thrown inside it; the message wraps name between two strings fetched
            // for indices siteId (0) and siteIndex (1).
            throw new RuntimeException(decryptLinked(AttributeKeyFactory.siteId, AttributeKeyFactory.siteKey) + name + decryptLinkedAlt(AttributeKeyFactory.siteIndex, AttributeKeyFactory.siteSalt ^ AttributeKeyFactory.siteMask), e);
        }
    }

    /**
     * These values must be set before the fallback path runs, which the static initializer
     * ensures.
     */
    private static int stringParamIndex;
    private static int argCount;
    private static int argIndex;
    private static int paramArrayLength;
    private static long keySeed;

    /**
     * encryptedCount and stringCount both evaluate to 2, so a(int, long) accepts only indices 0
     * and 1.
     */
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static long siteKey;
    private static int siteId;
    private static long siteSalt;
    private static long siteMask;
    private static int siteIndex;

    private static int stringCount;
    private static String[] encryptedStrings;

    // The shift expressions reduce to small constants (1, 0, 2).
    static {
        // Java masks int shift counts to five bits: 68 & 31 = 4, so 16 >>> 4 = 1; ~68 + 1 = -68,
        // whose low five bits are 28, and 16 << 28 overflows to 0; 1 | 0 = 1.
        paramArrayLength = 16 >>> 68 | 16 << ~68 + 1;
        stringParamIndex = Integer.reverse(0);
        argCount = Integer.reverse(-2147483648);
        argIndex = 0 >>> 255 | 0 << ~255 + 1;
        siteId = Integer.reverse(0);
        siteKey = Long.reverse(-5381813181159026971L);
        siteIndex = Integer.reverse(-2147483648);
        siteMask = Long.reverse(-193666410428215579L);
        siteSalt = Long.reverse(5188146770730811392L);
        // 169 & 31 = 9, so 1024 >>> 9 = 2; -169 masks to 23, and 1024 << 23 overflows to 0, giving
        // 2.
        stringCount = 1024 >>> 169 | 1024 << ~169 + 1;
        // The shift by -30 masks to 2, so MIN_VALUE << 2 is 0, while MIN_VALUE >>> 30 is 2.
        encryptedCount = -2147483648 >>> 30 | -2147483648 << -30;
        // Both tables are allocated before initStrings runs, because it writes into
        // encryptedStrings.
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    /**
     * Fills the table of encrypted strings; the loop only reaches the first part.
     */
    private static void initStrings() {
        try {
            keySeed = -6381036069698145601L;
            long key = keySeed ^ 0x16313ac1f96697b8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Splits key into eight bytes, most significant first; for key 0x0102030405060708 the
            // array becomes 01 02 03 04 05 06 07 08.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int partCount = 1;

            // The non-zero cases write the same two slots that case 0 fills, so only the last case
            // reached decides their contents.
            for (int part = 0; part < partCount; ++part) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 63, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 63, 70);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 63, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 63, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 63, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets a checked exception leave the initializer without being declared, which
            // aborts class initialization.
            throw rethrow(thrown);
        }
    }

    /**
     * Bootstrap that links a call site to the static method named {@code a}.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the type the caller requested, so the returned
            // site matches what invokeExact will demand.
            return new MutableCallSite(lookup.findStatic(AttributeKeyFactory.class, "a", MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 115, 66), AttributeKeyFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 115, 69) + name + StringDecoder7.D("", (byte) 115, 68) + type.toString(), e);
        }
    }

    /**
     * Decrypts the string at the given index once and caches it.
     */
    private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's mask, so each index must be requested with the mask that
        // matches its ciphertext.
        long key = mask ^ 0x12L ^ 0x16313ac1f96697b8L;
        // Each index is decrypted at most once per stored result, and later calls return the
        // cached string with no cipher work.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 64, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56));

            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded and then decrypted, and the plaintext bytes are read as
            // UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * The unchecked cast to T lets any Throwable escape undeclared, and the RuntimeException
     * return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0 to cache either the resolved call site or the LinkageError raised while building
     * it.
     */
    private static String decryptLinked(int index, long mask) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.stored(0, CallSiteLinker.resolved(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.stored(0, null, error);
            }
        }
        try {
            // invokeExact requires the exact (int, long)String type that decryptType describes,
            // which is why resolved checks the target type.
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle, turning a reflective failure into a LinkageError through
     * failure.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.stored(1, MethodHandles.lookup().findStatic(AttributeKeyFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linker = CallSiteLinker.stored(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linker = CallSiteLinker.stored(1, null, error);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decryptLinked but caches its own call site in cell 2.
     */
    private static String decryptLinkedAlt(int index, long mask) {
        CallSiteLinker linker = CallSiteLinker.CELLS.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.stored(2, CallSiteLinker.resolved(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linker = CallSiteLinker.stored(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linker.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    /**
     * Each cell holds either a value or the error raised while producing it, never both.
     */
    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> CELLS = new AtomicReferenceArray<CallSiteLinker>(3);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker stored(int cell, Object value, LinkageError error) {
            // compareAndSet keeps the first store, so racing threads all read back the same
            // linker.
            CELLS.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return CELLS.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link is never retried.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments are the lookup, name and MethodType, so arguments[2] is the type the site's
         * target must match.
         */
        static Object resolved(MethodHandle bootstrap, Object... arguments) {
            try {
                Object site = bootstrap.invokeWithArguments(arguments);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Rejects a bootstrap whose first of at least two parameters is not Lookup, then passes
         * the result through identity for the class in arguments[2], which converts it to that
         * class.
         */
        static Object settled(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as is; otherwise the default
         * IncompatibleClassChangeError is replaced by the error matching the exception kind.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
