/*
 * Logs a message for an authentication stage and then registers a log filter chosen by that stage.
 * The message comes from resolveString, which builds a call site once through bootstrapHandle and
 * bootstrap, caches it in CallSiteCache, and calls through it to the static method a. That method
 * decrypts a Base64 entry of encryptedStrings with a DES key taken from a long, and keeps the
 * result in decodedStrings. The static initializer must size both arrays before initStrings fills
 * them, and a indexes both arrays.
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

public final class StringDecoder {
    /**
     * Integer.reverse(0) is 0, so dispatch asks for the string at index 0.
     */
    private static int messageIndex = Integer.reverse(0);
    private static long keyPart = Long.reverse(5621441195583902422L);
    private static String[] encryptedStrings;
    private static int argsLength;
    private static int secondFilterCount;
    private static long seed;
    private static java.lang.String[] decodedStrings;
    /**
     * Bit 57 reversed becomes bit 6, so this is 64; a XORs in 64 again, which cancels this mask
     * out of the key passed from dispatch.
     */
    private static long keyMask = Long.reverse(0x200000000000000L);
    private static int firstFilterCount;
    /**
     * Integer.reverse(0x80000000) is 1, so both string arrays hold exactly one entry.
     */
    private static int cacheSize = Integer.reverse(0x80000000);
    private static int stringCount = Integer.reverse(0x80000000);

    static {
        // Both shifts move a zero and the mask keeps every bit, so this and the next two counts
        // are 0; dispatch therefore passes empty arrays.
        argsLength = (0 >>> 205 | 0 << ~205 + 1) & ~0;
        firstFilterCount = (0 >>> 181 | 0 << ~181 + 1) & ~0;
        secondFilterCount = Integer.reverse(0);
        decodedStrings = new java.lang.String[cacheSize];
        encryptedStrings = new java.lang.String[stringCount];
        initStrings();
    }

    private static void initStrings() {
        try {
            seed = 7730817076419018866L;
            // Uses the same constant as a, so the two methods build the same key when a's key XOR
            // 64 equals seed.
            long key = seed ^ 0xBBA8D0244014E6EAL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(
                    new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, most significant first; byte i is the long shifted
            // left by 8 times i, then its top byte.
            keyBytes[0] = (byte) ((int) (key >>> 56));

            int position;
            for (position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (key << position * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(keySpec), iv);
            position = 1;

            // With position set to 1 the loop runs only for entry 0, so only case 0 stores into
            // slot 0.
            for (int entry = 0; entry < position; ++entry) {
                switch (entry) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 98, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 98, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 98, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 98, 65);
                        break;
                    default:
                        break;
                }
            }

        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked ones included, so a failure here
            // surfaces from the static initializer.
            throw rethrow(thrown);
        }
    }

    // Looked up by name from the bootstrap method, so the name must stay "a"
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mirrors initStrings: for example, if dispatch passes keyPart ^ 64, the two 64s cancel
        // and keyPart ^ constant is left.
        long derivedKey = key ^ 64L ^ 0xBBA8D0244014E6EAL;
        // Decrypts only on the first request for an index; later calls return the cached text and
        // skip the cipher setup.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(
                        new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new java.lang.RuntimeException(StringDecoder7.E("", (byte) 111, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derivedKey >>> 56));

            int position;
            for (position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (derivedKey << position * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(2, keyFactory.generateSecret(keySpec), iv);
            // Base64-decodes the stored entry, decrypts it, and reads the bytes as UTF-8.
            decodedStrings[index] = new java.lang.String(cipher.doFinal(
                    Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Looks up a static method of this class by the name in the byte array, adapts it with
            // asType to the type the caller asked for, and wraps it in a MutableCallSite.
            MutableCallSite callSite = new MutableCallSite(
                    lookup.findStatic(StringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 74, 69),
                                    StringDecoder.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // Wraps any lookup failure in a RuntimeException whose message includes the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69) + name +
                    StringDecoder7.A("", (byte) 74, 65) + type.toString(), e);
        }
    }

    public static void dispatch(AuthStage stage,
                                CommandAliasCache commandAliasCache) {
        ErrorLogger
                .log(resolveString(messageIndex, keyPart ^ keyMask), new Object[argsLength]);
        // Indexes the switch map by ordinal; mapped value 1 registers an AliasCommandFilter, 2 and
        // 3 a LoginMessageFilter, and any other stage registers nothing.
        switch (AuthStageSwitchMap.$SwitchMap$com$prisarel$login$AuthStage[stage.ordinal()]) {
            case 1:
                ErrorLogger.register(new AliasCommandFilter(commandAliasCache),
                        new ArgumentFilter[firstFilterCount]);
                break;
            case 2:
            case 3:
                ErrorLogger.register(new LoginMessageFilter(commandAliasCache),
                        new ArgumentFilter[secondFilterCount]);
        }

    }

    /**
     * The unchecked cast to T is erased, so any throwable, checked or not, leaves as it is without
     * being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveString(int index, long key) {
        // Cell 0 holds the built call site, or the LinkageError from building it, so a failed
        // build is rethrown by get on every later call instead of being retried.
        StringDecoder.CallSiteCache cached = (StringDecoder.CallSiteCache) StringDecoder.CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                cached = StringDecoder.CallSiteCache.keep(0,
                        StringDecoder.CallSiteCache.site(
                                bootstrapHandle(),
                                MethodHandles.lookup(), "",
                                stringType()),
                        (LinkageError) null);
            } catch (LinkageError error) {
                cached = StringDecoder.CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the exact (int, long) to String type, which the casts and the
            // stringType passed to site ensure.
            return (java.lang.String) ((MethodHandle) (
                    (CallSite) cached.get()).getTarget()).invokeExact(index, key);
        } catch (Throwable thrown) {
            throw StringDecoder.CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle the same way cell 0 caches the call site.
        StringDecoder.CallSiteCache cached = (StringDecoder.CallSiteCache) StringDecoder.CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                cached = StringDecoder.CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(StringDecoder.class, "", bootstrapType()),
                        (LinkageError) null);
            } catch (ReflectiveOperationException exception) {
                // Converts the reflective exception into the matching LinkageError so that it can
                // be cached and rethrown by get.
                cached = StringDecoder.CallSiteCache.keep(1, null, StringDecoder.CallSiteCache.failure(exception));
            } catch (LinkageError error) {
                cached = StringDecoder.CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) cached.get();
    }

    private static MethodType bootstrapType() {
        // Matches bootstrap's parameters: lookup, name and requested method type, returning
        // Object.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Holds either a value or the LinkageError from producing it; the shared cells array has two
     * slots, 0 for the call site and 1 for the bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<StringDecoder.CallSiteCache> cells = new AtomicReferenceArray(2);
        final LinkageError error;
        final Object value;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static StringDecoder.CallSiteCache keep(int cell, Object value, LinkageError error) {
            // Stores only into an empty cell and then rereads it, so when two threads race the
            // loser gets the winner's entry and both use one object.
            StringDecoder.CallSiteCache.cells.compareAndSet(cell, null, new StringDecoder.CallSiteCache(value, error));
            return (StringDecoder.CallSiteCache) StringDecoder.CallSiteCache.cells.get(cell);
        }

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
                // The result must be a CallSite whose target type equals arguments[2], the
                // requested MethodType; otherwise ClassCastException or WrongMethodTypeException
                // is thrown and wrapped below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Accepts only a bootstrap with at least two parameters whose first is a Lookup,
                // then passes its result through identity on the class in arguments[2], which
                // casts it to that class.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
            // A LinkageError cause is returned as it is; otherwise the checks run in order and a
            // later match replaces an earlier one, defaulting to IncompatibleClassChangeError.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Sets the cause to the underlying cause if there is one, else to the reflective
                // exception itself.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow, used when the call through the site fails.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
