/*
 * Decrypts string constants on demand and hashes or checks passwords for the login code. The
 * static block sets the seeds, keys and two-slot tables, then fills the encoded table. describe
 * reaches the decrypting method through two lazily linked call sites, each built by a bootstrap
 * method that wraps the method in a MutableCallSite. CallSiteLinkage caches each handle, site or
 * linkage error in a fixed cell, so linking happens at most once per cell.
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

public class StringDecryptor8 extends StringDecoderA {
    private static int decodedCacheSize, encodedTableSize, argumentCount;
    private static int firstSiteSeed, secondSiteSeed;

    private static long firstSiteKeyHigh, firstSiteKeyLow;
    private static long secondSiteKeyHigh, secondSiteKeyLow;

    private static String[] decodedCache, encodedTable;

    private static long desKey;

    static {
        // Integer.reverse(0) is 0, so describe formats with an empty argument array and the first
        // site is called with seed 0.
        argumentCount = Integer.reverse(0);
        firstSiteSeed = Integer.reverse(0);
        firstSiteKeyLow = Long.reverse(81175420207435748L);
        firstSiteKeyHigh = Long.reverse(2017612633061982208L);

        // Reversing MIN_VALUE moves its single top bit to bit 0, so the second site's seed is 1.
        secondSiteSeed = Integer.reverse(Integer.MIN_VALUE);
        // Both sites get the same low and high words, so they pass the same XORed key.
        secondSiteKeyLow = Long.reverse(81175420207435748L);
        secondSiteKeyHigh = Long.reverse(2017612633061982208L);

        // Int shift counts use only their low five bits, so this is 2^30 >>> 29 | 2^30 << 3, which
        // is 2 | 0, giving 2; the next line likewise gives 2.
        decodedCacheSize = 1073741824 >>> 157 | 1073741824 << -157;
        encodedTableSize = 524288 >>> 146 | 524288 << -146;
        decodedCache = new String[decodedCacheSize];
        encodedTable = new String[encodedTableSize];

        // The cache and table arrays must exist before this call, because it writes into
        // encodedTable.
        initEncryptedStrings();
    }

    // Resolved by name from the bootstrap method, so the name must stay "a".
    private static String a(int idx, long i) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two fixed constants; the eight bytes of the result, most
        // significant first, become the DES key.
        long ix = i ^ 0x38L ^ 0x45233f38d848dbc6L;

        // Each slot is decrypted once; later calls return the cached string.
        if (decodedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 89, 70));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(ix >>> 56);

            for(int j = 1; j < 8; ++j) {
                // Shifting left by j bytes and then right by 56 isolates byte j counted from the
                // top, so j = 1 takes bits 55 to 48.
                keyBytes[j] = (byte)(ix << j * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[idx])), StandardCharsets.UTF_8);
        }

        return decodedCache[idx];
    }

    public static boolean sameText(String first, String second) {
        return verifyPassword(first, second);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The target is found by name with a fixed descriptor, then adapted by asType to the
            // type the site asked for.
            return new MutableCallSite(lookup.findStatic(StringDecryptor8.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 92, 68), StringDecryptor8.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 92, 66) + name + StringDecoder7.D("", (byte) 92, 68) + type.toString(), ex);
        }
    }

    public static String describe(String text) {
        // The formatter receives an array of argumentCount nulls.
        String formatted = PluginSettings.textFormatter.format(new Object[argumentCount]);

        int number = PluginSettings.numberSetting.intValue();
        // The two site calls add decrypted text around the formatted value, and hashPassword's
        // result is appended last.
        return firstSiteCall(firstSiteSeed, firstSiteKeyLow ^ firstSiteKeyHigh) + formatted + secondSiteCall(secondSiteSeed, secondSiteKeyLow ^ secondSiteKeyHigh) + hashPassword(formatted, number, text);
    }

    private static void initEncryptedStrings() {
        try {
            desKey = 2877993309675324544L;

            // The key comes from desKey in the same way that a derives its key from its argument.
            long j = desKey ^ 0x45233f38d848dbc6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(j >>> 56);

            for(int k = 1; k < 8; ++k) {
                keyBytes[k] = (byte)(j << k * 8 >>> 56);
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            // With count at 1, only case 0 runs; it fills both slots of encodedTable.
            for(int index = 0; index < count; ++index) {
                switch(index) {
                    case 0:
                        encodedTable[0] = StringDecoder7.F("", (byte) 37, 70);
                        encodedTable[1] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.D("", (byte) 37, 68);
                        encodedTable[1] = StringDecoder7.B("", (byte) 37, 66);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.C("", (byte) 37, 67);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.C("", (byte) 37, 67);
                }
            }

        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unwrapped.
            throw sneakyThrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased, so a checked exception passes without being declared; the
        // return type only lets callers write throw.
        throw (T) thrown;
    }

    private static String firstSiteCall(int seed, long key) {
        // Cell 0 holds either this site or the linkage error from its first attempt, and a stored
        // error is rethrown on every later call.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The arguments match a bootstrap signature: lookup, name and the site type (int,
                // long) returning String.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, (Object)null, error);
            }
        }

        try {
            // invokeExact needs the exact types, so the int and long arguments and the String cast
            // must match callSiteType.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that both call sites share.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor8.class, "", bootstrapType()), (LinkageError)null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures become the matching LinkageError, so a failed lookup is
                // cached as an error.
                linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, (Object)null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType callSiteType() {
        Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondSiteCall(int seed, long key) {
        // Same as firstSiteCall, but it uses cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", callSiteType()), (LinkageError)null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, (Object)null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Cells: 0 is the first site, 1 is the bootstrap handle and 2 is the second site.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // Only the first stored value wins, so racing threads all end up with the same entry,
            // which may not be the one they made.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] must be the requested MethodType, which the site's target type is checked
         * against.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
                // The bootstrap must take a Lookup first and at least two parameters, and
                // arguments[2] must be the Class that the result is cast to.
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> constantType = (Class<?>)arguments[2];
                    Object result = bootstrap.invokeWithArguments(arguments);
                    return MethodHandles.identity(constantType).invoke(result);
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
            // A LinkageError cause is returned as it is, and no new error is made.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // The default is IncompatibleClassChangeError, replaced by the error that matches
                // an access, method or field failure.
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

                // The new error's cause is the original cause, or the exception itself when that
                // has no cause.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError)error;
            }
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
