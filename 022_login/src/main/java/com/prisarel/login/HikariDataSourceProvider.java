/*
 * Configures a Hikari connection pool for one database connection: configureDataSource,
 * configureProperties, buildJdbcUrl and getPoolName each combine fixed text (property keys, URL
 * pieces, a pool name) with the host, port, database and credentials of a ConnectionConfig. Each
 * fixed text is fetched through its own slot in CallSiteLink.cells. The first call for a slot
 * builds a call site via bootstrapHandle and bootstrapCallSite and keeps it, or the linkage error,
 * for every later call. The call site target has the (int, long) -> String shape of a, which
 * Base64-decodes and deciphers encodedStrings[index] and caches the result in decodedCache. The
 * static initializer must set the indices, seeds and both arrays before any of this runs.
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state here is static and shared by every instance; an instance carries only what the
 * superclass constructor keeps.
 */
public class HikariDataSourceProvider extends AbstractDataSourceProvider {
    private static long hostKeySeedA;
    private static long dataSourceClassSeedB;
    private static int urlSuffixIndex;
    private static long portKeySeedA;
    /**
     * Forms like x >>> n | x << -n, with -n sometimes written ~n + 1, rotate x right by n bits as
     * Integer.rotateRight would, and a trailing & ~0 keeps every bit. Field initializers run in
     * textual order, before the static block below.
     */
    private static int poolNameIndex = 0 >>> 45 | 0 << ~45 + 1;
    private static long removeKeyBSeedB;
    private static int cacheSlotCount;
    /**
     * Holds Base64 text filled by initEncryptedStrings. Method a reads encodedStrings[index] and
     * decodedCache[index] with the same index, so every index it gets must be in range for both
     * arrays.
     */
    private static String[] encodedStrings;
    private static int urlSuffixMask;
    private static int hostKeyIndex;
    private static long userKeySeedA;
    private static int urlPrefixMask;
    private static int dataSourceClassIndex;
    private static long cacheKeySeed;
    private static long portKeySeedB;
    private static int removeKeyAIndex;
    private static int userKeyIndex;
    private static int passwordKeyIndex;
    private static int urlPrefixIndex;
    private static long poolNameSeedB;
    private static long urlPrefixSeed;
    private static long urlMiddleSeed;
    /**
     * Set inside initEncryptedStrings rather than here, just before it is used to derive that
     * method's key bytes.
     */
    private static long decodeKey;
    private static long removeKeyBSeedA;
    private static long removeKeyASeed;
    private static int cacheKeyMaskA;
    private static long passwordKeySeedB;
    private static int cacheKeyMaskB;
    /**
     * Seeds are used in pairs, and each call site passes seedA ^ seedB as the long key argument.
     * Long.reverse mirrors all 64 bits, so the literal written here is not the value used.
     */
    private static long poolNameSeedA = Long.reverse(-6047848393078040965L);
    private static int portKeyIndex;
    private static long dataSourceClassSeedA;
    private static long hostKeySeedB;
    private static long userKeySeedB;
    private static long passwordKeySeedA;
    private static long urlSuffixSeed;
    private static int encodedStringCount;
    private static int urlMiddleIndex;
    /**
     * One entry per decodable string; an entry stays null until a decodes it on first request.
     */
    private static String[] decodedCache;
    private static int removeKeyBIndex;

    static {
        // Indices and seeds are set first, then both arrays are sized, and initEncryptedStrings
        // runs last because it writes into encodedStrings, which must already be allocated.
        poolNameSeedB = Long.reverse(2882303761517117440L);
        urlPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
        urlPrefixMask = Integer.reverse(-1);
        urlPrefixSeed = Long.reverse(-8930152154595158405L);
        urlMiddleIndex = Integer.reverse(1073741824);
        urlMiddleSeed = Long.reverse(-8930152154595158405L);
        urlSuffixIndex = Integer.reverse(-1073741824);
        urlSuffixMask = -1 >>> 201 | -1 << -201;
        urlSuffixSeed = Long.reverse(-8930152154595158405L);
        dataSourceClassIndex = Integer.reverse(536870912);
        dataSourceClassSeedA = Long.reverse(-6047848393078040965L);
        dataSourceClassSeedB = Long.reverse(2882303761517117440L);
        userKeyIndex = 80 >>> 196 | 80 << -196;
        userKeySeedA = Long.reverse(-6047848393078040965L);
        userKeySeedB = Long.reverse(2882303761517117440L);
        portKeyIndex = Integer.reverse(1610612736);
        portKeySeedA = Long.reverse(-6047848393078040965L);
        portKeySeedB = Long.reverse(2882303761517117440L);
        passwordKeyIndex = (234881024 >>> 25 | 234881024 << ~25 + 1) & ~0;
        passwordKeySeedA = Long.reverse(-6047848393078040965L);
        passwordKeySeedB = Long.reverse(2882303761517117440L);
        hostKeyIndex = Integer.reverse(268435456);
        hostKeySeedA = Long.reverse(-6047848393078040965L);
        hostKeySeedB = Long.reverse(2882303761517117440L);
        cacheKeyMaskA = (150994944 >>> 56 | 150994944 << ~56 + 1) & ~0;
        cacheKeyMaskB = (-1 >>> 194 | -1 << ~194 + 1) & ~0;
        cacheKeySeed = Long.reverse(-8930152154595158405L);
        removeKeyAIndex = Integer.reverse(1342177280);
        removeKeyASeed = Long.reverse(-8930152154595158405L);
        removeKeyBIndex = (738197504 >>> 186 | 738197504 << -186) & ~0;
        removeKeyBSeedA = Long.reverse(-6047848393078040965L);
        removeKeyBSeedB = Long.reverse(2882303761517117440L);
        // Sets the size of decodedCache and therefore the upper bound on any index handed to a.
        cacheSlotCount = (12582912 >>> 212 | 12582912 << -212) & ~0;
        encodedStringCount = (3 >>> 222 | 3 << ~222 + 1) & ~0;
        decodedCache = new String[cacheSlotCount];
        encodedStrings = new String[encodedStringCount];
        // If this throws, the JVM reports it as ExceptionInInitializerError and the class cannot
        // be used.
        initEncryptedStrings();
    }

    @Override
    protected void configureDataSource(HikariConfig hikariConfig, ConnectionConfig credentials) {
        // The data source class name is set before the five properties. Each key string comes from
        // its own link slot, and each value is read from credentials at call time.
        hikariConfig.setDataSourceClassName(decryptDataSourceClassName(dataSourceClassIndex, dataSourceClassSeedA ^ dataSourceClassSeedB));
        hikariConfig.addDataSourceProperty(decryptServerNameKey(userKeyIndex, userKeySeedA ^ userKeySeedB), credentials.getHost());
        // The port goes in as decimal text, so a port of 5432 becomes "5432".
        hikariConfig.addDataSourceProperty(decryptPortNumberKey(portKeyIndex, portKeySeedA ^ portKeySeedB), Integer.toString(credentials.getPort()));
        hikariConfig.addDataSourceProperty(decryptDatabaseNameKey(passwordKeyIndex, passwordKeySeedA ^ passwordKeySeedB), credentials.getDatabase());
        hikariConfig.addDataSourceProperty(decryptUserKey(hostKeyIndex, hostKeySeedA ^ hostKeySeedB), credentials.getUsername());
        // Unlike the lines above, this key's index is the AND of two masks, and its seed is passed
        // alone with no XOR partner.
        hikariConfig.addDataSourceProperty(decryptPasswordKey(cacheKeyMaskA & cacheKeyMaskB, cacheKeySeed), credentials.getPassword());
    }

    @Override
    protected void configureProperties(Properties properties, boolean backend) {
        // Super runs first, so the two removals below act on the properties super has already put
        // in.
        super.configureProperties(properties, backend);

        // Properties.remove returns null and changes nothing for an absent key, so these lines
        // succeed whether or not the key was set.
        properties.remove(decryptRemovedKeyA(removeKeyAIndex, removeKeyASeed));
        properties.remove(decryptRemovedKeyB(removeKeyBIndex, removeKeyBSeedA ^ removeKeyBSeedB));
    }

    @Override
    protected String buildJdbcUrl(ConnectionConfig config) {
        // Concatenates prefix, host, middle, port, suffix and database in that order. With pieces
        // P, M and S, host "db", port 3306 and database "app", the result is P + "db" + M + "3306"
        // + S + "app".
        return decryptUrlPrefix(urlPrefixIndex & urlPrefixMask, urlPrefixSeed) + config.getHost() + decryptUrlMiddle(urlMiddleIndex, urlMiddleSeed) + config.getPort() + decryptUrlSuffix(urlSuffixIndex & urlSuffixMask, urlSuffixSeed) + config.getDatabase();
    }

    /**
     * Has the (Lookup, String, MethodType) -> Object shape that bootstrapType describes.
     * CallSiteLink.site invokes a handle of that shape with a lookup, a name and decryptType.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup callerLookup, String name, MethodType expectedType) {
        try {
            byte[] methodName = {97};
            Class<HikariDataSourceProvider> thisClass = HikariDataSourceProvider.class;
            // Parses a method descriptor into a MethodType, resolving classes through this class's
            // loader.
            MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 83, 67), HikariDataSourceProvider.class.getClassLoader());
            // findStatic searches only this class for a static method with exactly that name and
            // type.
            MethodHandle methodHandle = callerLookup.findStatic(thisClass, new String(methodName, StandardCharsets.UTF_8), methodType);
            // asType adapts the handle to the type the caller expects and throws
            // WrongMethodTypeException when the types cannot be converted; that failure is caught
            // below like a lookup failure.
            return new MutableCallSite(methodHandle.asType(expectedType));
        } catch (Exception e) {
            // Every failure, including a missing method, becomes a RuntimeException whose message
            // includes the requested name and expected type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 83, 66) + name + StringDecoder7.C("", (byte) 83, 67) + expectedType.toString(), e);
        }
    }

    @Override
    protected String getPoolName() {
        // Same mechanism as the other lookups: slot 12, with the seeds XORed into one key.
        return decryptPoolName(poolNameIndex, poolNameSeedA ^ poolNameSeedB);
    }

    private HikariDataSourceProvider(PluginBridge<?> pluginBridge,
                                     ConnectionConfig connectionConfig,
                                     Consumer<HikariConfig> consumer,
                                     ConfigCustomizers source) {
        // The constructor is private, so instances come only from the factories below, and each
        // passes AuthMode3.DATA_SOURCE to super.
        super(AuthMode3.DATA_SOURCE, pluginBridge, connectionConfig, consumer, source);
    }

    public static HikariDataSourceProvider forDriver(PluginBridge<?> client,
                                                     ConnectionConfig config) {
        // Passes no consumer and selects the DRIVER customizer.
        return new HikariDataSourceProvider(client, config, null, ConfigCustomizers.DRIVER);
    }

    public static HikariDataSourceProvider create(PluginBridge<?> client,
                                                  ConnectionConfig config) {
        // Delegates with a null consumer, so the result uses the DEFAULT customizer.
        return create(client, config, null);
    }

    // Decrypts and caches the string at the given index; resolved by the name "a" in bootstrapCallSite
    private static String a(int index, long keySeed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XORs the caller's seed with two fixed constants; this long becomes the eight key bytes
        // below.
        long combinedKey = keySeed ^ 0x14L ^ 0x29fefc38f14d58acL;
        String result;
        // Only the first call for an index decodes anything. The cache is keyed by index alone, so
        // a later call with a different keySeed still returns the text decoded on the first call.
        if ((result = decodedCache[index]) == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed cipher or key-factory lookup becomes an unchecked RuntimeException with
                // no cause attached.
                throw new RuntimeException(StringDecoder7.C("", (byte) 5, 67));
            }
            // Splits combinedKey big-endian. For 0x0102030405060708L the bytes are {1, 2, 3, 4, 5,
            // 6, 7, 8}: shifting left by i * 8 and then right by 56 isolates the i-th byte from
            // the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (combinedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (combinedKey << i * 8 >>> 56);
            }
            byte[] ivBytes = new byte[8];
            // Mode 2 is Cipher.DECRYPT_MODE. The key comes from a DESKeySpec over the eight key
            // bytes, and the IV is a fresh 8-byte array. The checked exceptions that a declares
            // come from these cipher calls.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(ivBytes));
            // Base64.getDecoder throws IllegalArgumentException on malformed input. Otherwise the
            // deciphered bytes are read as UTF-8 and stored before the cache slot is read again
            // below.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        result = decodedCache[index];
        return result;
    }

    private static void initEncryptedStrings() {
        try {
            // The key is derived from decodeKey and one constant in the same way as in a, but
            // without the extra 0x14 term.
            decodeKey = -2420310039259674571L;
            long combinedKey = decodeKey ^ 0x29fefc38f14d58acL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (combinedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (combinedKey << i * 8 >>> 56);
            }
            byte[] ivBytes = new byte[8];
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(ivBytes));
            // With stringCount at 1 the loop makes a single pass, idx 0.
            int stringCount = 1;
            for (int idx = 0; idx < stringCount; ++idx) {
                switch (idx) {
                    case 0:
                        // Writes slots 0 through 11, so encodedStrings must have at least twelve
                        // entries or this throws ArrayIndexOutOfBoundsException.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[10] = StringDecoder7.C("", (byte) 40, 67);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 40, 70);
                        encodedStrings[3] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 40, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 40, 66);
                        encodedStrings[7] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 40, 65);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[10] = StringDecoder7.E("", (byte) 40, 69);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 40, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged, with no wrapping.
            throw rethrow(throwable);
        }
    }

    public static HikariDataSourceProvider create(PluginBridge<?> client,
                                                  ConnectionConfig config,
                                                  Consumer<HikariConfig> consumer) {
        // The one place the DEFAULT customizer is paired with a caller-supplied consumer, which
        // may be null.
        return new HikariDataSourceProvider(client, config, consumer, ConfigCustomizers.DEFAULT);
    }

    /**
     * The unchecked cast to TT is erased at run time, so any throwable, checked ones included,
     * leaves unwrapped. The RuntimeException return type only lets callers write throw rethrow(t)
     * to satisfy the compiler.
     */
    private static <TT extends Throwable> RuntimeException rethrow(Throwable throwable) throws TT {
        throw (TT)throwable;
    }

    /**
     * Uses link slot 0. Each link method below follows the same steps: read its slot, build and
     * store the call site on first use, then call its target with the index and seed.
     */
    private static String decryptDataSourceClassName(int index, long keySeed) {
        int idx = 0;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        // AtomicReferenceArray.get gives a current view across threads, so a slot filled by
        // another thread is seen here.
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                // Builds a call site from the bootstrap handle with this class's lookup and the
                // (int, long) -> String type. site wraps non-Error failures in
                // BootstrapMethodError, which is a LinkageError, so the catch below stores them.
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                // The stored error is permanent: every later call for this slot rethrows the same
                // LinkageError from record.get().
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            // invokeExact needs the exact (int, long) -> String signature, which the String cast
            // and the argument types spell out. site has already checked that the target's type
            // matches.
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            // Rethrows whatever the target throws, checked cipher exceptions included, unchanged
            // and undeclared.
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Uses slot 1 and caches the bootstrap handle, so each of the other slots builds its call site
     * from the same handle.
     */
    private static MethodHandle bootstrapHandle() {
        int idx = 1;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                // Looks for a static method of this class whose type is bootstrapType, the shape
                // bootstrapCallSite has.
                MethodHandle h = MethodHandles.lookup().findStatic(HikariDataSourceProvider.class, "", bootstrapType());
                record = CallSiteLink.keep(idx, h, null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into a matching LinkageError before being stored,
                // so later calls rethrow an Error rather than a checked exception.
                record = CallSiteLink.keep(idx, null, CallSiteLink.failure(e));
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        // Throws the stored LinkageError if lookup failed; otherwise returns the handle.
        MethodHandle result = (MethodHandle)record.get();
        return result;
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType decryptType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Slot 2; fetches a key for configureDataSource.
     */
    private static String decryptServerNameKey(int index, long keySeed) {
        int idx = 2;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 3; fetches a key for configureDataSource.
     */
    private static String decryptPortNumberKey(int index, long keySeed) {
        int idx = 3;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 4; fetches a key for configureDataSource.
     */
    private static String decryptDatabaseNameKey(int index, long keySeed) {
        int idx = 4;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 5; fetches a key for configureDataSource.
     */
    private static String decryptUserKey(int index, long keySeed) {
        int idx = 5;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 6; fetches the last key used by configureDataSource.
     */
    private static String decryptPasswordKey(int index, long keySeed) {
        int idx = 6;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 7; fetches a key for configureProperties to remove.
     */
    private static String decryptRemovedKeyA(int index, long keySeed) {
        int idx = 7;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 8; fetches the second key for configureProperties to remove.
     */
    private static String decryptRemovedKeyB(int index, long keySeed) {
        int idx = 8;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 9; fetches the first URL piece for buildJdbcUrl.
     */
    private static String decryptUrlPrefix(int index, long keySeed) {
        int idx = 9;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 10; fetches the piece between host and port.
     */
    private static String decryptUrlMiddle(int index, long keySeed) {
        int idx = 10;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 11; fetches the piece between port and database.
     */
    private static String decryptUrlSuffix(int index, long keySeed) {
        int idx = 11;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Slot 12, the highest index that cells allows.
     */
    private static String decryptPoolName(int index, long keySeed) {
        int idx = 12;
        MethodHandles.Lookup lookup;
        MethodType methodType;
        CallSiteLink record = CallSiteLink.cells.get(idx);
        if (record == null) {
            try {
                lookup = MethodHandles.lookup();
                methodType = decryptType();
                record = CallSiteLink.keep(idx, CallSiteLink.site(bootstrapHandle(), lookup, "", methodType), null);
            } catch (LinkageError e) {
                record = CallSiteLink.keep(idx, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)record.get()).getTarget().invokeExact(index, keySeed);
        } catch (Throwable throwable) {
            throw CallSiteLink.pass(throwable);
        }
        return result;
    }

    /**
     * Holds one resolved value for a slot, or the LinkageError raised while resolving it; exactly
     * one of the two is expected to be set.
     */
    private static final class CallSiteLink {
        /**
         * Thirteen slots: 0 and 2 to 12 for the link methods, 1 for the bootstrap handle. A new
         * link method needs a free index here.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<CallSiteLink>(13);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int idx, Object value, LinkageError error) {
            // compareAndSet lets only the first record for a slot win. A thread that loses the
            // race drops its own record and returns the winner's, so every caller of a slot sees
            // the same site or error.
            cells.compareAndSet(idx, null, new CallSiteLink(value, error));
            return cells.get(idx);
        }

        Object get() {
            // Throws the stored error rather than returning null, so a failed slot fails the same
            // way on each call.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bsm, Object ... args) {
            try {
                Object result;
                boolean res;
                // args are the lookup, the name and the expected MethodType, in that order, as the
                // link methods pass them.
                Object cs = bsm.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)cs;
                // args[2] is the expected MethodType. A target of any other type is rejected here,
                // before invokeExact could fail with a less direct error.
                res = callSite.getTarget().type().equals(args[2]);
                if (!res) {
                    throw new WrongMethodTypeException();
                }
                result = cs;
                return result;
            } catch (Error error) {
                // Errors such as LinkageError pass through as they are. Only other throwables get
                // the BootstrapMethodError wrapper below.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Calls the bootstrap handle and passes its result through an identity handle for the
         * class in args[2], which casts the result to that class.
         */
        static Object constant(MethodHandle bsm, Object ... args) {
            try {
                // Rejects a bootstrap handle with fewer than two parameters or whose first
                // parameter is not a Lookup.
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle identity = MethodHandles.identity((Class<?>)args[2]);
                return identity.invoke(bsm.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError matching its kind; a cause that is
         * already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            // IncompatibleClassChangeError is the default. The three replacements below are its
            // subclasses, so the variable type holds them all.
            IncompatibleClassChangeError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // Keeps the original cause, or the exception itself when it has none. For a
            // NoSuchMethodException "x" with no cause, the result is NoSuchMethodError "x" caused
            // by that exception.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Same unchecked rethrow as rethrow above, kept inside this class for the link methods.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
