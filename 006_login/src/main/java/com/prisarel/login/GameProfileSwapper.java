package com.prisarel.login;

import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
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
 * Finds, inside an implementation object, a field whose value itself has a GameProfile field. Both
 * Field objects are cached in statics, and a new profile handle is then written through them.
 */
public class GameProfileSwapper {

    /**
     * Once set, the search is never repeated. holderField and gameProfileField are assigned
     * together and only on a match, so they are either both set or both null.
     */
    private static boolean resolved;
    private static Field holderField;
    private static Field gameProfileField;

    /**
     * Locates the GameProfile holder field in the implementation object. Requires 2-depth reflection. The fields
     * found are cached for later calls.
     *
     * @param implementationObject the object whose fields are searched
     * @return false if no GameProfile holder field was found
     */
    static boolean locateProfileHolder(Object implementationObject) {
        try {
            // A cached result is returned here. Which flag is read depends only on whether both
            // fields were found.
            if (resolved) {
                return holderField != null && gameProfileField != null ? (resolvedFlagCopy & 1) != 0 : (fallbackFlag & 1) != 0;
            }
            try {
                // Only fields declared on the runtime class are searched, not inherited ones.
                // Reflection returns them in no fixed order, so if several fields match, which one
                // wins is not fixed.
                for (Field field : implementationObject.getClass().getDeclaredFields()) {
                    Class<?> type = field.getType();
                    // Primitive fields cannot hold an object, so they are skipped. Types whose
                    // package name starts with the prefix from prefixSite are skipped too.
                    if (type.isPrimitive()
                            || type.getPackage().getName().startsWith(prefixSite(prefixMask & prefixSeed, keySeed))) {
                        continue;
                    }
                    // A field that refuses setAccessible, for example across a module boundary, is
                    // skipped instead of ending the search.
                    try {
                        boolean success = accessibleFlag != 0;
                        field.setAccessible(success);
                    } catch (Throwable ignored) {
                        continue;
                    }

                    // A null value has no class to inspect, so it is passed over. The inner search
                    // uses the value's runtime class, not the field's declared type.
                    Object value = field.get(implementationObject);
                    if (value != null) {
                        for (Field field1 : value.getClass().getDeclaredFields()) {
                            // This is an exact class comparison, so a subclass of the GameProfile
                            // class does not match.
                            if (field1.getType() != MinecraftReflection.getGameProfileClass()) {
                                continue;
                            }
                            field1.setAccessible(profileFlag != 0);
                            holderField = field;
                            gameProfileField = field1;
                            resolved = foundFlag != 0;
                            return profileResultFlag != 0;
                        }
                    }
                }
            } catch (Throwable throwable) {
                resolved = failFlag != 0;
                throw throwable;
            }
            resolved = successFlag != 0;
            return resultFlag != 0;
        } catch (Throwable undeclared) {
            // rethrow never returns. The throw only satisfies the compiler, and it lets checked
            // exceptions escape undeclared.
            throw rethrow(undeclared);
        }
    }

    /**
     * Get whether the GameProfile holder field is available.
     *
     * @return true if available, false otherwise
     */
    static boolean isResolved() {
        return resolved && holderField != null && gameProfileField != null ? (resolvedFlag & 1) != 0 : (defaultFlag & 1) != 0;
    }

    /**
     * Applies the given GameProfile to the given object.
     *
     * @param implementationObject object holding the GameProfile holder
     * @param profile              Desired GameProfile
     */
    static void applyProfile(Object implementationObject, WrappedGameProfile profile) {
        try {
            // The holder is read fresh on each call, so a holder replaced since the search still
            // receives the profile.
            Object holder = holderField.get(implementationObject);
            gameProfileField.set(holder, profile.getHandle());
        } catch (IllegalAccessException e) {
            // Only IllegalAccessException is wrapped. Exceptions such as IllegalArgumentException,
            // from a mismatched object, pass through as they are.
            throw new RuntimeException(errorSite(errorIndex, profileSeed), e);
        }
    }

    /**
     * Shift distances on int are taken mod 32, so x >>> 156 | x << -156 rotates right by 28 (156
     * mod 32). These fields are read by later initializers and by the static block, so they must
     * stay declared above them; a field read before its initializer runs is still 0.
     */
    private static int resolvedFlag = 268435456 >>> 156 | 268435456 << -156;

    private static int defaultFlag = Integer.reverse(0);

    private static final long profileSeed = Long.reverse(-8738888913720109326L);

    private static int startIndex = Integer.reverse(0);

    private static int prefixSeed = -1 >>> 155 | -1 << ~155 + 1;

    private static int prefixMask = (startIndex >>> 182 | startIndex << ~182 + 1) & prefixSeed;

    private static int fallbackFlag = Integer.reverse(0);

    private static final long keySeed = Long.reverse(-8738888913720109326L);

    private static int profileFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int accessibleFlag = 262144 >>> 146 | 262144 << -146;

    private static int successFlag = 8192 >>> 109 | 8192 << ~109 + 1;

    private static int profileResultFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int errorIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int failFlag = 4096 >>> 204 | 4096 << ~204 + 1;

    private static int foundFlag = Integer.reverse(Integer.MIN_VALUE);

    private static int resultFlag = (startIndex >>> 158 | startIndex << -158) & prefixSeed;

    private static int resolvedFlagCopy = (33554432 >>> 249 | 33554432 << -249) & prefixSeed;

    private static int decodedCount = (16777216 >>> 151 | 16777216 << ~151 + 1) & ~0;

    private static int encodedCount = Integer.reverse(1073741824);

    // Bootstrap for the string call sites; binds them to the static method named "a".
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(GameProfileSwapper.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00cb\u00ed\u00ef\u00cf\u00f3\u0112\u010a\u0120\u010c\u00db\u0119\u010f\u011d\u0117\u00e0\u0105\u0127\u0126\u011e\u0124\u011e\u00f3", (byte) 18, 66), GameProfileSwapper.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u078f\u07b7\u07c3\u07bd\u07c1\u07c8\u07bd\u07b6\u07bc\u07c6\u07c8\u07ad\u0442", (byte) 18, 67) + string + StringDecoder7.F("\u0508", (byte) 18, 70) + methodType.toString(), exception);
        }
    }

    private static long cipherKey;
    private static final String[] decodedStrings;
    /**
     * Index i of encodedStrings is decrypted into slot i of decodedStrings, so both arrays must
     * cover every index passed to a.
     */
    private static final String[] encodedStrings = new String[encodedCount];

    static {
        decodedStrings = new String[decodedCount];
        try {
            cipherKey = 5722026077675363647L;
            long keyInternal = cipherKey ^ 0x813fb44d5aa85c59L;

            Cipher c = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // Key bytes are taken most significant first. For 0x0102030405060708 they are 01, 02,
            // …, 08.
            keyBytes[0] = (byte) (keyInternal >>> 56L);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (keyInternal << i * 8L >>> 56L);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            for (int k = 0, l = 1; k < l; k++) {
                switch (k) {
                    case 0: {
                        encodedStrings[0] = StringDecoder7.D("\u04c5\u050b\u04da\u04f5\u0504\u04f6\u04d8\u04d0\u04cf\u050c\u04eb\u04d8", (byte) 73, 68);

                        encodedStrings[1] = StringDecoder7.E("\u0572\u0568\u055f\u054b\u0570\u057a\u0556\u0576\u0579\u0547\u055c\u0556\u0553\u0556\u0545\u0578\u055a\u0567\u057a\u0571\u055a\u055d\u0575\u056f\u0591\u056d\u0567\u0587\u059b\u0556\u056c\u054f\u057a\u057d\u0591\u057d\u0562\u0573\u0578\u0592\u0574\u057a\u059b\u05a9\u0563\u05a1\u0563\u05a3\u0579\u059b\u059d\u059a\u0569\u0592\u057c\u056d\u056d\u0588\u05a8\u0593\u0578\u05b3\u0587\u05ac\u05a6\u059d\u0590\u0595\u0591\u059a\u05bd\u05bb\u05be\u0580\u05a4\u05c4\u05c4\u05c6\u059e\u0598\u05ba\u05ad\u058e\u05ac\u059a\u05ab\u0598\u0599", (byte) 73, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings[0] = StringDecoder7.B("\u0185\u0145\u0142\u0157\u0177\u014f\u0184\u0171\u0173\u0145\u015c\u0176\u0197\u0152\u0171\u0173\u0164\u0199\u019d\u016d\u0198\u0167\u0164\u0165", (byte) 73, 66);

                        encodedStrings[1] = StringDecoder7.B("\u017e\u0174\u016b\u0157\u017c\u0186\u0162\u0182\u0185\u0153\u0168\u0162\u015f\u0162\u0151\u0184\u0166\u0173\u0186\u017d\u0166\u0169\u0181\u017b\u019d\u0179\u0173\u0193\u01a7\u0162\u0178\u015b\u0186\u0189\u019d\u0189\u016e\u017f\u0184\u019e\u0180\u0186\u01a7\u01b5\u016f\u01ad\u016f\u01af\u0185\u01a7\u01a9\u01a6\u0175\u019e\u0188\u0179\u0179\u0194\u01b4\u019f\u0184\u01bf\u0193\u01b8\u01b2\u01a9\u019c\u01a1\u019d\u01a6\u01c9\u01c7\u01ca\u018c\u01b0\u01c0\u01b0\u01c0\u01a2\u01ac\u01c4\u01a3\u01d1\u019d\u01bd\u01b7\u01a4\u01a5", (byte) 73, 66);
                        break;
                    }
                    case 2: {
                        encodedStrings[0] = StringDecoder7.B("\u0169\u013d\u015d\u017d\u0165\u0190\u014d\u015d\u018a\u015b\u0192\u0159", (byte) 73, 66);
                        break;
                    }
                    case 4: {
                        encodedStrings[0] = StringDecoder7.F("\u0555\u056e\u0569\u053d\u0563\u0580\u057d\u0540\u057b\u0584\u057f\u0584\u0569\u0547\u0589\u0582\u0560\u056c\u0569\u0572\u0560\u055b\u0558\u0559", (byte) 73, 70);
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    /**
     * Decrypts the entry at index once and caches it. An index outside either array throws
     * ArrayIndexOutOfBoundsException, and a null encoded entry fails in Base64 decoding.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyInternal = key ^ 0x5e ^ 0x813fb44d5aa85c59L;
        // Two threads may both decrypt the same entry. Each stores an equal string, so the race
        // only costs time.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u0783\u07ab\u07b7\u07b1\u07b5\u07bc\u07b1\u07aa\u07b0\u07ba\u07bc\u07a1", (byte) 14, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyInternal >>> 56L);
            for (int i = 1; i < 8; i++) {
                // i << 3 equals i * 8, as in the static block.
                keyBytes[i] = (byte) (keyInternal << (i << 3) >>> 56L);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The type parameter is erased, so the cast is unchecked and any throwable is thrown as is.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links its call site once through bootstrap method c and caches it in cell 0. A LinkageError
     * is cached too, so every later call rethrows the same error without relinking.
     */
    private static String prefixSite(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long)String. siteType supplies
            // that type, and site checks it.
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(GameProfileSwapper.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Uses cell 2, so this call site is linked separately from the one in prefixSite.
     */
    private static String errorSite(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                callSiteLinker = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        /**
         * Cell 0 holds the prefixSite call site, cell 1 the bootstrap handle, and cell 2 the
         * errorSite call site.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);

        final Object value;

        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * The first writer wins. Racing threads get back whatever was stored first, so all of them
         * see one outcome.
         */
        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, never cleared.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Follows invokedynamic linking rules: args[2] is the expected MethodType. A non-CallSite
         * result or a target of another type ends in BootstrapMethodError, while Errors pass
         * through unwrapped.
         */
        static Object site(MethodHandle bootstrapper, Object... args) {
            try {
                Object callSite = bootstrapper.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * The bootstrap must take at least two parameters with a Lookup first. The result is
         * passed through an identity handle of the class args[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrapper, Object... args) {
            try {
                if (bootstrapper.type().parameterCount() >= 2 && bootstrapper.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapper.invokeWithArguments(args));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError and falls back to
         * IncompatibleClassChangeError. A cause that is already a LinkageError is returned as is;
         * otherwise the original cause, or the exception itself, is kept as the cause.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer rethrow. Callers write throw only for the compiler.
         */
        static <X extends Throwable> RuntimeException pass(Throwable throwable) throws X {
            throw (X) throwable;
        }
    }
}
