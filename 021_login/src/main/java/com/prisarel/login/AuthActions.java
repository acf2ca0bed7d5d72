/*
 * Keeps a per-username integer in an expiring Caffeine cache and reports each read or write as a
 * two-field JSON message through the host's sender. The JSON field names come from an encrypted
 * string table: the static initializer sizes the tables and fills the encrypted slots. On first
 * use, decryptKey and decryptValue link a call site whose target is the decryptor a, which fills
 * decrypted slots lazily. LinkageLines keeps each linked handle, call site or linking error in a
 * shared atomic array, so every thread sees the same outcome. The static block must finish before
 * any public method runs, since it builds the cache and the tables.
 */
package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Cache;
import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthActions {

    /**
     * Set in initKeys, then XORed with a fixed mask to give that method's key bytes.
     */
    private static long desKeySeed;

    private static long keyHigh;

    private static long keyMid;

    private static long siteKeyLong;

    /**
     * Lifetime of each cache entry after its last write, in seconds.
     */
    private static long cacheExpirySeconds;

    /**
     * Slot i holds the decrypted text of encryptedValues[i], or null until method a first decrypts
     * it.
     */
    private static String[] decryptedValues;

    private static String[] encryptedValues;

    private static int decryptedLength;

    private static int encryptedLength;

    /**
     * Zero shifted either way stays zero, so getCacheValue always reports an amount of 0.
     */
    private static int defaultAmount = 0 >>> 45 | 0 << -45;

    private static int defaultValue;

    private static int zeroMask;

    private static int dMask;

    private static int eMask;

    private static int gMask;

    private static int mIndex;

    private static int rValue;

    private static int sValue;

    private static int lMask;

    private static int uValue;

    private static int jIndex;

    private static int nIndex;

    public static final int mValue;
    public static final int hValue;
    public static final int iValue;
    public static final int lValue;
    public static final int kValue;
    public static final int jValue;
    public static final int nValue;

    private static final Cache<String, Integer> cache;

    static {
        // Zero, which getCacheValue returns when the cache holds nothing for a user.
        defaultValue = (0 >>> 71 | 0 << -71) & ~0;
        zeroMask = Integer.reverse(0);
        dMask = Integer.reverse(0);
        eMask = Integer.reverse(-1);
        siteKeyLong = Long.reverse(7915142565083961694L);
        gMask = Integer.reverse(Integer.MIN_VALUE);
        keyHigh = Long.reverse(8203372941235673438L);
        keyMid = Long.reverse(2017612633061982208L);
        // Java masks int shift distances to five bits: 1024 >>> 41 shifts by 9, giving 2, and 1024
        // << -41 shifts by 23, overflowing to 0, so the table gets 2 slots.
        decryptedLength = (1024 >>> 41 | 1024 << ~41 + 1) & ~0;
        encryptedLength = Integer.reverse(1073741824);
        mIndex = 10240 >>> 235 | 10240 << -235;
        rValue = Integer.reverse(0);
        sValue = Integer.reverse(Integer.MIN_VALUE);
        lMask = Integer.reverse(536870912);
        uValue = Integer.reverse(-1073741824);
        jIndex = 16777216 >>> 247 | 16777216 << -247;
        nIndex = 805306368 >>> 59 | 805306368 << ~59 + 1;
        cacheExpirySeconds = Long.reverse(-5476377146882523136L);
        decryptedValues = new String[decryptedLength];
        encryptedValues = new String[encryptedLength];
        // Must follow the array allocations above, because initKeys writes into encryptedValues.
        initKeys();
        mValue = mIndex;
        hValue = rValue;
        iValue = sValue;
        lValue = lMask;
        kValue = uValue;
        jValue = jIndex;
        nValue = nIndex;
        // Built last, after every field it reads has been set.
        cache = Caffeine.newBuilder().expireAfterWrite(cacheExpirySeconds, TimeUnit.SECONDS).build();
    }

    // Decrypts the string table entry at the given index once and keeps the result.
    private static String a(int value, long decryptedValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The same argument always yields the same seed and so the same key; the null check makes
        // each slot decrypt at most once.
        long seed = decryptedValue ^ 0x38L ^ 0x6c51d296579a200dL;
        if (decryptedValues[value] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 101, 67));
            }

            // Takes the seed's bytes most significant first: shifting left by i*8 and then right
            // by 56 isolates byte i.
            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << (i * 8) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text, so it is decoded to raw bytes before decryption and
            // the plaintext is read as UTF-8.
            byte[] bytes = cipher.doFinal(Base64.getDecoder().decode(encryptedValues[value]));
            decryptedValues[value] = new String(bytes, StandardCharsets.UTF_8);
        }
        return decryptedValues[value];
    }

    /**
     * The message goes out before the lookup, so a read is reported even when the user has no
     * cached value.
     */
    public static int getCacheValue(PluginHost2 transport, String username) {
        writeJson(transport, username, defaultAmount);
        Integer value = cache.getIfPresent(username);
        // Null covers a user never stored, one stored with amount 0, and an entry past its expiry;
        // all of these give defaultValue.
        return value != null ? value : defaultValue;
    }

    private static void writeJson(PluginHost2 transport, String username, int amount) {
        MessageSender3 sender = transport.getSender();
        // With no sender the message is skipped, but store still updates the cache.
        if (sender != null) {
            sender.send(zeroMask, json -> {
                // dMask & eMask is 0 & -1, so field-name slot 0 is used; gMask below is
                // Integer.reverse(MIN_VALUE), which is 1, so slot 1 is used.
                json.put(decryptKey(dMask & eMask, siteKeyLong), username);
                json.put(decryptValue(gMask, keyHigh ^ keyMid), amount);
            });
        }
    }

    public static void store(PluginHost2 transport, String username, int amount) {
        writeJson(transport, username, amount);
        putCache(username, amount);
    }

    /**
     * Zero removes the entry instead of storing it, which keeps the cache free of values that read
     * the same as absence.
     */
    public static void putCache(String username, int amount) {
        if (amount == 0) {
            cache.invalidate(username);
        } else {
            cache.put(username, amount);
        }
    }

    // Links a call site to the string decryption method, looked up by its name "a".
    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // asType adapts the found handle to the requested type, so invokeExact with (int,
            // long) → String matches at the call sites.
            return new MutableCallSite(caller.findStatic(AuthActions.class,
                            new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 21, 68),
                                    AuthActions.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins fixed text with the requested name and type, so a failed link
            // shows what was asked for.
            throw new RuntimeException(StringDecoder7.B("", (byte) 21, 66) + name + StringDecoder7.A("", (byte) 21, 65) + type.toString(), e);
        }
    }

    private static void initKeys() {
        try {
            desKeySeed = 8834626851859864462L;
            long seed = desKeySeed ^ 0x6c51d296579a200dL;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            key[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (seed << (i * 8) >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // With count at 1 the loop runs once and takes case 0, which fills both table slots.
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedValues[1] = StringDecoder7.F("", (byte) 100, 70);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.D("", (byte) 100, 68);
                        encryptedValues[1] = StringDecoder7.C("", (byte) 100, 67);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.B("", (byte) 100, 66);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.D("", (byte) 100, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Sends any failure, checked ones included, out of the static initializer without a
            // throws clause.
            throw rethrow(thrown);
        }
    }

    /**
     * Because of erasure the cast to T is never checked, so the original throwable propagates
     * unchanged while the compiler treats it as unchecked.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptKey(int value, long value1) {
        // Cell 0 caches this method's call site; the bootstrap handle it needs is linked once, in
        // cell 1, and shared with decryptValue.
        LinkageLines linked = LinkageLines.cells.get(0);
        if (linked == null) {
            try {
                linked = LinkageLines.keep(0, LinkageLines.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError thrown) {
                // A linking failure is stored rather than retried, so every later call rethrows
                // the same error through resolve.
                linked = LinkageLines.keep(0, null, thrown);
            }
        }
        try {
            // invokeExact needs the arguments and the cast to match decryptType exactly, which
            // LinkageLines.site checks before the site is kept.
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, value1);
        } catch (Throwable thrown) {
            throw LinkageLines.sneakyThrow(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageLines linked = LinkageLines.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkageLines.keep(1,
                        MethodHandles.lookup().findStatic(AuthActions.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException thrown) {
                // Reflective lookup failures are converted to the matching LinkageError so that
                // only linkage errors are stored.
                linked = LinkageLines.keep(1, null, LinkageLines.failure(thrown));
            } catch (LinkageError thrown) {
                linked = LinkageLines.keep(1, null, thrown);
            }
        }
        return (MethodHandle) linked.resolve();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String decryptValue(int value, long value1) {
        LinkageLines linked = LinkageLines.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkageLines.keep(2, LinkageLines.site(
                        bootstrapHandle(),
                        MethodHandles.lookup(),
                        "",
                        decryptType()), null);
            } catch (LinkageError thrown) {
                linked = LinkageLines.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) linked.resolve()).getTarget().invokeExact(value, value1);
        } catch (Throwable thrown) {
            throw LinkageLines.sneakyThrow(thrown);
        }
    }

    // Holds a linked call site or handle, or the error that linking produced.
    private static final class LinkageLines {
        /**
         * Cell 0 holds decryptKey's call site, cell 1 the bootstrap handle, and cell 2
         * decryptValue's call site.
         */
        static final AtomicReferenceArray<LinkageLines> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        LinkageLines(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageLines keep(int cell, Object value, LinkageError error) {
            // Only the first value stored in a cell is kept; a thread that loses the race gets the
            // winner's value from the read that follows.
            cells.compareAndSet(cell, null, new LinkageLines(value, error));
            return cells.get(cell);
        }

        Object resolve() {
            if (error != null) {
                // A stored failure is thrown again on every use of its cell.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the MethodType given as the third bootstrap argument, so the
                // site's target must have exactly the type its callers will invoke.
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap handle with fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle of the class in arguments[2] converts the bootstrap result
                // to that type, or fails if it cannot.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as it is rather than wrapped.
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
            // The new error's cause is the underlying cause when there is one, otherwise the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast trick as rethrow, used here to let an invokeExact failure leave without
         * being declared.
         */
        static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
