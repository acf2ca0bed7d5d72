/*
 * Fills a HikariConfig with a driver class, a JDBC URL and credentials taken from a ServerConfig.
 * The URL is the server name, port and host joined by three fixed pieces of text, and the driver
 * name is a fourth. Each piece is stored encrypted and decrypted on first use. Each decrypt helper
 * links, once per slot of CallSiteCache.cells, a MutableCallSite whose target is the static method
 * a. Method a builds a DES key from its long argument, decrypts the Base64 table entry chosen by
 * its int argument and keeps the result. The static initializer has to finish before any helper
 * runs, because it sets the key fields and fills the table.
 */
package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;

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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HikariDataSourceConfig extends AbstractDataSourceConfig {

    /**
     * Copies the driver class, the assembled URL and the username and secret from serverConfig
     * onto the given config.
     */
    @Override
    protected void configure(HikariConfig config, ServerConfig serverConfig) {
        config.setDriverClassName(driverClassName());
        config.setJdbcUrl(this.buildJdbcUrl(serverConfig));
        config.setUsername(serverConfig.getUsername());
        config.setPassword(serverConfig.getSecret());
    }

    public static HikariDataSourceConfig create(PluginHolder<?> holder, ServerConfig serverConfig) {
        // Same as the three-argument factory, with no customizer passed on.
        return create(holder, serverConfig, null);
    }

    public static HikariDataSourceConfig create(
            PluginHolder<?> holder,
            ServerConfig serverConfig,
            Consumer<HikariConfig> customizer) {

        // Uses LogLevelKind.CUSTOMIZABLE, while createDefault uses LogLevelKind.DEFAULT and never
        // takes a customizer.
        return new HikariDataSourceConfig(holder, serverConfig, customizer, LogLevelKind.CUSTOMIZABLE);
    }

    public static HikariDataSourceConfig createDefault(PluginHolder<?> holder, ServerConfig serverConfig) {
        return new HikariDataSourceConfig(holder, serverConfig, null, LogLevelKind.DEFAULT);
    }

    private HikariDataSourceConfig(PluginHolder<?> holder, ServerConfig serverConfig, Consumer<HikariConfig> customizer, LogLevelKind logLevel) {
        // The constructor is private, so instances come only from the static factories, and all of
        // them use CipherMode.HIKARI.
        super(CipherMode.HIKARI, holder, serverConfig, customizer, logLevel);
    }

    @Override
    protected String driverClassName() {
        // The long key is the XOR of two fields, and both are set by their field initializers
        // before any instance can exist.
        return decryptDriverName(driverKeyInt, driverKeyLong ^ driverKeyLongB);
    }

    @Override
    protected String buildJdbcUrl(ServerConfig config) {
        // Joins the parts in this order: prefix, name, middle, port, suffix, host. The port is
        // turned into text by string concatenation.
        return decryptJdbcPrefix(urlKeyInt, urlKeyLongA ^ keyLongA) + config.getName() + decryptJdbcMiddle(keyIntA, urlKeyLongC ^ urlKeyLongB) + config.getPort() + decryptJdbcSuffix(keyIntB, keyLongB ^ urlKeyLongD) + config.getHost();
    }

    /**
     * Key material for the decrypt helpers. Fields with no initializer here are assigned in the
     * static block, which runs after these initializers in textual order.
     */
    private static int driverKeyInt = (0 >>> 103 | 0 << -103) & ~0;
    private static long driverKeyLong = Long.reverse(1131420295546556704L);
    private static long driverKeyLongB = Long.reverse(-1585267068834414592L);
    private static long urlKeyLongA;
    private static int urlKeyInt = 256 >>> 8 | 256 << ~8 + 1;
    private static long urlKeyLongB;
    private static long keyLongA;
    private static int keyIntA;
    private static long urlKeyLongC;
    private static long urlKeyLongD;
    private static int keyIntB;
    private static long keyLongB;

    /**
     * decryptedStrings caches results by the same index as encryptedStrings, and a null entry
     * means that entry has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed2;

    /**
     * Lengths for decryptedStrings and encryptedStrings, assigned in the static block before
     * either array is created.
     */
    private static int cacheSize;
    private static int cacheSizeB;

    /**
     * Runs during class initialization and fills encryptedStrings, so that array must already
     * exist when this runs.
     */
    private static void initEncodedStrings() {
        try {
            keySeed2 = 327106795597843952L;
            long keyMaterial = keySeed2 ^ 0xab6156d723a497c5L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];

            // Splits the 64-bit key material into eight bytes, most significant first. For
            // 0x0102030405060708, shifting left by i*8 and then unsigned right by 56 gives key[i]
            // = i+1.
            key[0] = (byte) (keyMaterial >>> 56);

            for (int i = 1; i < 8; i++)
                key[i] = (byte)(keyMaterial << i * 8 >>> 56);

            // The IV is eight bytes long, the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, (kf.generateSecret(new DESKeySpec(key))), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Writes entries 0 to 3, so cacheSizeB must be at least four or this
                        // throws ArrayIndexOutOfBoundsException.
                        encryptedStrings[0] = StringDecoder7.A("",(byte)97, 65);
                        encryptedStrings[1] = StringDecoder7.E("",(byte)97, 69);
                        encryptedStrings[2] = StringDecoder7.E("",(byte)97, 69);
                        encryptedStrings[3] = StringDecoder7.D("",(byte)97, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",(byte)97, 69);
                        encryptedStrings[1] = StringDecoder7.F("",(byte)97, 70);
                        encryptedStrings[2] = StringDecoder7.E("",(byte)97, 69);
                        encryptedStrings[3] = StringDecoder7.F("",(byte)97, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",(byte)97, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("",(byte)97, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Lets checked exceptions leave the method without being declared. Because this runs
            // inside the static initializer, the JVM reports such a failure as
            // ExceptionInInitializerError.
            throw rethrowUnchecked(t);
        }
    }

    static {
        // Assigns the key fields that have no initializer, before anything can call the decrypt
        // helpers.
        urlKeyLongA = Long.reverse(1131420295546556704L);
        keyLongA = Long.reverse(-1585267068834414592L);
        keyIntA = Integer.reverse(1073741824);
        urlKeyLongC = Long.reverse(1131420295546556704L);
        urlKeyLongB = Long.reverse(-1585267068834414592L);
        keyIntB = Integer.reverse(-1073741824);
        keyLongB = Long.reverse(1131420295546556704L);
        urlKeyLongD = Long.reverse(-1585267068834414592L);
        cacheSize = (256 >>> 198 | 256 << ~198 + 1) & ~0;
        cacheSizeB = Integer.reverse(536870912);

        // Both arrays must exist before initEncodedStrings writes into encryptedStrings. Otherwise
        // that write throws NullPointerException and class initialization fails.
        HikariDataSourceConfig.decryptedStrings = new String[cacheSize];
        HikariDataSourceConfig.encryptedStrings = new String[cacheSizeB];
        HikariDataSourceConfig.initEncodedStrings();
    }

    // Resolved by name through bootstrapCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long keyMaterial) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's long, which is already the XOR of two fields, with two more constants
        // before the key bytes are split out.
        keyMaterial = keyMaterial ^ 0x57L ^ 0xab6156d723a497c5L;
        // Decrypts an entry only the first time it is asked for. Later calls return the cached
        // String.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory kf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                kf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Turns a failure to create the cipher or key factory into an unchecked exception
                // whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.C("",(byte) 3, 67));
            }
            byte[] key = new byte[8];

            // Splits the key into bytes the same way as initEncodedStrings.
            key[0] = (byte) (keyMaterial >>> 56);
            for (int i = 1; i < 8; i++)
                key[i] = (byte)(keyMaterial << i * 8 >>> 56);

            cipher.init(Cipher.DECRYPT_MODE, (kf.generateSecret(new DESKeySpec(key))), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the plaintext as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Holds the outcome of one lazy lookup as an immutable cell, either the linked value or the
     * LinkageError that stopped it. Slots 0, 2, 3 and 4 hold call sites, and slot 1 holds the
     * bootstrap handle.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first cell stored in a slot. A thread that loses the race
            // reads back the winner's cell, so every caller of a slot sees the same result.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            // A stored error is thrown on every call, so a slot that failed to link is not tried
            // again.
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, the name and the expected MethodType, in that order. The result
         * must be a CallSite whose target type equals args[2]. Errors pass through unchanged, and
         * any other throwable is wrapped in BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
         * parameters. It passes the result through an identity handle for the class in args[2],
         * which casts the value to that class.
         */
        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError subclass and falls back to
         * IncompatibleClassChangeError. Each later instanceof check overrides the earlier ones,
         * and the cause is e's own cause or, if that is null, e itself.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError replacement = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                replacement = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                replacement = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                replacement = new NoSuchFieldError(e.getMessage());
            }
            replacement.initCause(e.getCause() == null ? e : e.getCause());
            return replacement;
        }

        /**
         * The cast to T is erased, so any throwable escapes without a throws clause. The return
         * type lets callers write throw so the compiler sees the branch end.
         */
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Finds the static method a by name using a descriptor read from StringDecoder7. It adapts
     * that method to the requested type with asType and wraps it in a MutableCallSite. On failure
     * it throws with the name and type in the message.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup caller, String dynamicName, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(
                    HikariDataSourceConfig.class,
                    new String(new byte[]{'a'}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 75, 69), HikariDataSourceConfig.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 75, 70) + dynamicName + StringDecoder7.A("", (byte) 75, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Uses slot 0. The first call links the call site and stores either it or the LinkageError,
     * and later calls reuse the stored cell.
     */
    private static String decryptJdbcPrefix(int keyMaterial1, long keyMaterial2) {
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(0, CallSiteCache.createCallSite(HikariDataSourceConfig.bootstrapHandle(), MethodHandles.lookup(), "", HikariDataSourceConfig.decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(0, null, e);
            }
        }
        try {
            // invokeExact needs the target's type to be exactly (int, long) returning String.
            // createCallSite checked this against decryptType when linking.
            return (String)((CallSite)cache.get()).getTarget().invokeExact(keyMaterial1, keyMaterial2);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Uses slot 1 to cache the bootstrap handle. A ReflectiveOperationException from the lookup is
     * stored as the matching LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(1, MethodHandles.lookup().findStatic(HikariDataSourceConfig.class, "", HikariDataSourceConfig.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                cache = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(e));
            } catch (LinkageError e) {
                cache = CallSiteCache.store(1, null, e);
            }
        }
        return (MethodHandle)cache.get();
    }

    /**
     * The bootstrap signature is (Lookup, String, MethodType) returning Object, the same shape as
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        Class<?>[] cArg = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, cArg);
    }

    /**
     * The call-site type (int, long) returning String, which matches the parameters of a and of
     * every decrypt helper.
     */
    private static MethodType decryptType() {
        Class<?>[] cArg = new Class[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, cArg);
    }

    /**
     * Same as decryptJdbcPrefix, using slot 2.
     */
    private static String decryptJdbcMiddle(int keyMaterial1, long keyMaterial2) {
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(2, CallSiteCache.createCallSite(HikariDataSourceConfig.bootstrapHandle(), MethodHandles.lookup(), "", HikariDataSourceConfig.decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(2, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(keyMaterial1, keyMaterial2);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Same as decryptJdbcPrefix, using slot 3.
     */
    private static String decryptJdbcSuffix(int keyMaterial1, long keyMaterial2) {
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(3, CallSiteCache.createCallSite(HikariDataSourceConfig.bootstrapHandle(), MethodHandles.lookup(), "", HikariDataSourceConfig.decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(3, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(keyMaterial1, keyMaterial2);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

    /**
     * Same as decryptJdbcPrefix, using slot 4.
     */
    private static String decryptDriverName(int keyMaterial1, long keyMaterial2) {
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = CallSiteCache.store(4, CallSiteCache.createCallSite(HikariDataSourceConfig.bootstrapHandle(), MethodHandles.lookup(), "", HikariDataSourceConfig.decryptType()), null);
            } catch (LinkageError e) {
                cache = CallSiteCache.store(4, null, e);
            }
        }
        try {
            return (String)((CallSite)cache.get()).getTarget().invokeExact(keyMaterial1, keyMaterial2);
        } catch (Throwable t) {
            throw CallSiteCache.rethrowUnchecked(t);
        }
    }

}
