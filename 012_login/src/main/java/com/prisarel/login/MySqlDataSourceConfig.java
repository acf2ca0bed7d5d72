/*
 * Supplies the MySQL-specific settings for a pooled SQL connection as a subclass of
 * AbstractSqlDatabase. configure fills a HikariConfig with a data source class and five properties
 * taken from the Endpoint, getDriverClassNameFor joins three stored pieces with the endpoint's
 * name, port and host, and applyProperties drops two keys after the superclass has filled a
 * Properties object. None of these names is written in the code: each comes from its own helper,
 * which on first use links a MutableCallSite through bootstrap to method a and then calls it with
 * an index and a key. Method a DES-decrypts the Base64 entry at that index of encodedStrings and
 * caches the text in decodedStrings. Both tables are static and shared, and the static initializer
 * must have filled encodedStrings before any helper is called.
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

public class MySqlDataSourceConfig extends AbstractSqlDatabase {
    /**
     * Each int index field is written as x >>> n | x << -n (or ~n + 1, which is the same as -n), a
     * 32-bit rotate right by n mod 32; rotating 0 by any amount gives 0, so this index is 0.
     */
    private static int driverNameIndex = 0 >>> 49 | 0 << ~49 + 1;
    private static long seed;
    private static int portPropertyIndex;
    private static int encodedCount;
    private static int userPropertyIndex;
    private static int urlPart1Index;
    private static long userPropertyMask;
    private static int hostPropertyIndex;
    /**
     * Base64 cipher texts filled by loadEncodedStrings. Slot i pairs with slot i of
     * decodedStrings.
     */
    private static String[] encodedStrings;
    private static long passwordPropertyKey;
    private static long urlPart2Key;
    private static int removedProperty2Index;
    private static int decodedCount;
    private static long portPropertyMask;
    private static long hostPropertyMask;
    private static long removedProperty2Mask;
    private static long removedProperty1Key;
    private static long urlPart3Key;
    private static long hostPropertyKey;
    private static int namePropertyIndex;
    private static long urlPart1Mask;
    /**
     * Lazily filled plain-text cache. A null slot means method a has not yet decrypted that entry.
     */
    private static String[] decodedStrings;
    private static long driverNameMask;
    private static long urlPart1Key;
    private static long namePropertyKey;
    private static int dataSourceClassIndex;
    private static int dataSourceClassIndexMask;
    private static int removedProperty1Index;
    private static long urlPart3Mask;
    private static long portPropertyKey;
    private static long userPropertyKey;
    private static long namePropertyMask;
    private static int urlPart2Index;
    private static int passwordPropertyIndexMask;
    private static long removedProperty2Key;
    private static int removedProperty1IndexMask;
    private static long dataSourceClassKey;
    private static int passwordPropertyIndex;
    /**
     * Field initializers and the static block run in source order, so this key is set before the
     * block below runs.
     */
    private static long driverNameKey = Long.reverse(8891422904722895480L);
    private static int urlPart3Index;

    static {
        // Worked example for the rotate pattern: urlPart1Index takes 1024 >>> (74 & 31 = 10) = 1,
        // and 1024 << (-74 & 31 = 22) = 2^32, which overflows int to 0. The index is therefore 1.
        driverNameMask = Long.reverse(-1585267068834414592L);
        urlPart1Index = 1024 >>> 74 | 1024 << ~74 + 1;
        urlPart1Key = Long.reverse(8891422904722895480L);
        urlPart1Mask = Long.reverse(-1585267068834414592L);
        urlPart2Index = (8192 >>> 12 | 8192 << ~12 + 1) & ~0;
        urlPart2Key = Long.reverse(-7970054100152241544L);
        urlPart3Index = 201326592 >>> 186 | 201326592 << ~186 + 1;
        urlPart3Key = Long.reverse(8891422904722895480L);
        urlPart3Mask = Long.reverse(-1585267068834414592L);
        dataSourceClassIndex = 16777216 >>> 118 | 16777216 << -118;
        // Integer.reverse(-1) is still -1 (all bits set), so ANDing an index with this mask in
        // configure leaves the index unchanged.
        dataSourceClassIndexMask = Integer.reverse(-1);
        dataSourceClassKey = Long.reverse(-7970054100152241544L);
        namePropertyIndex = Integer.reverse(-1610612736);
        namePropertyKey = Long.reverse(8891422904722895480L);
        namePropertyMask = Long.reverse(-1585267068834414592L);
        portPropertyIndex = Integer.reverse(1610612736);
        portPropertyKey = Long.reverse(8891422904722895480L);
        portPropertyMask = Long.reverse(-1585267068834414592L);
        hostPropertyIndex = 14336 >>> 203 | 14336 << -203;
        hostPropertyKey = Long.reverse(8891422904722895480L);
        hostPropertyMask = Long.reverse(-1585267068834414592L);
        userPropertyIndex = 67108864 >>> 151 | 67108864 << ~151 + 1;
        userPropertyKey = Long.reverse(8891422904722895480L);
        userPropertyMask = Long.reverse(-1585267068834414592L);
        passwordPropertyIndex = 1073741826 >>> 222 | 1073741826 << -222;
        passwordPropertyIndexMask = Integer.reverse(-1);
        passwordPropertyKey = Long.reverse(-7970054100152241544L);
        removedProperty1Index = 1280 >>> 103 | 1280 << ~103 + 1;
        removedProperty1IndexMask = Integer.reverse(-1);
        removedProperty1Key = Long.reverse(-7970054100152241544L);
        removedProperty2Index = (369098752 >>> 121 | 369098752 << ~121 + 1) & ~0;
        removedProperty2Key = Long.reverse(8891422904722895480L);
        removedProperty2Mask = Long.reverse(-1585267068834414592L);
        // Both sizes work out to 12. For example, 1572864 = 3·2^19 rotated right by 17 is 12, and
        // the left part 3·2^34 overflows to 0. Any index passed to method a must be below 12.
        decodedCount = (1572864 >>> 17 | 1572864 << ~17 + 1) & ~0;
        encodedCount = 100663296 >>> 119 | 100663296 << ~119 + 1;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        // This must come after both arrays are allocated, because loadEncodedStrings writes into
        // encodedStrings.
        loadEncodedStrings();
    }

    /**
     * Builds an instance with no HikariConfig consumer and the DEFAULT variant.
     */
    public static MySqlDataSourceConfig create(PluginWrapper<?> plugin, Endpoint endpoint) {
        return new MySqlDataSourceConfig(plugin, endpoint, null, ConfigVariant.DEFAULT);
    }

    @Override
    protected void configure(HikariConfig config, Endpoint endpoint) {
        // Each name is fetched through its own helper and Linkage cell. Most keys are XORed with
        // their mask here, but the data source class and password keys are passed as they are.
        config.setDataSourceClassName(dataSourceClassString(dataSourceClassIndex & dataSourceClassIndexMask, dataSourceClassKey));
        config.addDataSourceProperty(namePropertyString(namePropertyIndex, namePropertyKey ^ namePropertyMask), endpoint.getName());
        config.addDataSourceProperty(portPropertyString(portPropertyIndex, portPropertyKey ^ portPropertyMask),
                Integer.toString(endpoint.getPort()));
        config.addDataSourceProperty(hostPropertyString(hostPropertyIndex, hostPropertyKey ^ hostPropertyMask), endpoint.getHost());
        config.addDataSourceProperty(userPropertyString(userPropertyIndex, userPropertyKey ^ userPropertyMask), endpoint.getUser());
        config.addDataSourceProperty(passwordPropertyString(passwordPropertyIndex & passwordPropertyIndexMask, passwordPropertyKey),
                endpoint.getPassword());
    }

    /**
     * Passes the consumer through to the superclass together with the WITH_CONSUMER variant.
     */
    public static MySqlDataSourceConfig createWithConsumer(PluginWrapper<?> plugin, Endpoint endpoint, Consumer<HikariConfig> configConsumer) {
        return new MySqlDataSourceConfig(plugin, endpoint, configConsumer, ConfigVariant.WITH_CONSUMER);
    }

    // Links a call site to the string decryption method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found method to the requested type, which the helpers supply as (int,
        // long) -> String. Any lookup failure is rethrown with the requested name and type in the
        // message.
        try {
            return new MutableCallSite(lookup.findStatic(MySqlDataSourceConfig.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 61, 67), MySqlDataSourceConfig.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 61, 70) + name + StringDecoder7.E("", (byte) 61, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Delegates with a null consumer, so it still uses the WITH_CONSUMER variant, unlike create,
     * which uses DEFAULT.
     */
    public static MySqlDataSourceConfig createDefault(PluginWrapper<?> plugin, Endpoint endpoint) {
        return createWithConsumer(plugin, endpoint, null);
    }

    /**
     * The constructor is private, so instances come only from the three factories, all tagged
     * DatabaseType.MYSQL.
     */
    private MySqlDataSourceConfig(PluginWrapper<?> plugin, Endpoint endpoint, Consumer<HikariConfig> configConsumer, ConfigVariant variant) {
        super(DatabaseType.MYSQL, plugin, endpoint, configConsumer, variant);
    }

    @Override
    protected String getDriverClassNameFor(Endpoint endpoint) {
        // The result is piece 1 + name + piece 2 + port + piece 3 + host. The int port is turned
        // into text by string concatenation, and the piece 2 key is used without a mask.
        return urlPart1String(urlPart1Index, urlPart1Key ^ urlPart1Mask) + endpoint.getName() + urlPart2String(urlPart2Index, urlPart2Key)
                + endpoint.getPort() + urlPart3String(urlPart3Index, urlPart3Key ^ urlPart3Mask)
                + endpoint.getHost();
    }

    @Override
    protected String getDriverClassName() {
        // The index is 0, and the key is XORed with its mask before lookup.
        return driverNameString(driverNameIndex, driverNameKey ^ driverNameMask);
    }

    @Override
    protected void applyProperties(Properties properties, boolean sslEnabled) {
        // The superclass runs first, so the two removals act on whatever it put into properties.
        // Removing a key that is absent does nothing.
        super.applyProperties(properties, sslEnabled);
        properties.remove(removedProperty1String(removedProperty1Index & removedProperty1IndexMask, removedProperty1Key));
        properties.remove(removedProperty2String(removedProperty2Index, removedProperty2Key ^ removedProperty2Mask));
    }

    // Prepares the DES cipher and fills the table of encoded strings
    private static void loadEncodedStrings() {
        try {
            // The key is derived by XORing the stored seed with a constant. Method a XORs with the
            // same constant.
            seed = 2183651978313541342L;
            long key = seed ^ 0xe73091aba0cd3a1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Spreads the long into 8 big-endian bytes. For byte i the shift left by 8i moves that
            // byte to the top, and >>> 56 brings it down, so i = 1 takes bits 55..48.
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (key << index * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is 8 zero bytes, matching the IV that method a
            // uses.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With count set to 1 the loop body runs once, for step 0.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        // Step 0 fills slots 0 through 11, exactly the 12 slots allocated for
                        // encodedStrings.
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encodedStrings[1] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encodedStrings[2] = StringDecoder7.E("",
                                (byte) 107, 69);
                        encodedStrings[3] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encodedStrings[4] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encodedStrings[5] = StringDecoder7.A("",
                                (byte) 107, 65);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encodedStrings[7] = StringDecoder7.D("",
                                (byte) 107, 68);
                        encodedStrings[8] = StringDecoder7.E("",
                                (byte) 107, 69);
                        encodedStrings[9] = StringDecoder7.E("",
                                (byte) 107, 69);
                        encodedStrings[10] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encodedStrings[11] = StringDecoder7.D("",
                                (byte) 107, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encodedStrings[1] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 107, 66);
                        encodedStrings[3] = StringDecoder7.E("",
                                (byte) 107, 69);
                        encodedStrings[4] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encodedStrings[5] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encodedStrings[6] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encodedStrings[7] = StringDecoder7.E("",
                                (byte) 107, 69);
                        encodedStrings[8] = StringDecoder7.F("",
                                (byte) 107, 70);
                        encodedStrings[9] = StringDecoder7.C("",
                                (byte) 107, 67);
                        encodedStrings[10] = StringDecoder7.A("",
                                (byte) 107, 65);
                        encodedStrings[11] = StringDecoder7.F("",
                                (byte) 107, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 107, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("",
                                (byte) 107, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged. Because this runs inside the static
            // initializer, a non-Error throwable reaches callers as ExceptionInInitializerError
            // and the class fails to initialize.
            throw sneakyThrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; resolved by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key a helper passes is turned into the DES key by two XORs, the second with the same
        // constant used in loadEncodedStrings.
        long cipherKey = key ^ 0x57L ^ 0xe73091aba0cd3a1L;
        // Only the first call for an index decrypts. Later calls return the cached string. Threads
        // racing on the first call may each decrypt and store the same text.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory becomes a RuntimeException, and
                // the original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 36, 67));
            }
            byte[] keyBytes = new byte[8];
            // This is the same big-endian byte split as in loadEncodedStrings, so equal longs give
            // equal DES keys.
            keyBytes[0] = (byte) (int) (cipherKey >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (cipherKey << position * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it and reads the bytes as UTF-8 before
            // caching them.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * T is erased, so the cast is unchecked and any throwable, checked or not, leaves unchanged.
     * The RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * This helper owns cell 0 of Linkage.cells. On first use it links a call site through
     * bootstrapHandle and stores it. A LinkageError is stored instead, so every later call
     * rethrows that same error rather than retrying.
     */
    private static String dataSourceClassString(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) -> String exactly, which is why
            // there is a cast to String and why the target was adapted to stringSiteType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows whatever the target threw, unchanged, including exceptions method a
            // declares.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 holds the bootstrap handle that every string helper shares. A reflective failure is
     * turned into a LinkageError so it is cached and rethrown like the others.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(MySqlDataSourceConfig.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) -> Object signature, which findStatic needs
     * for an exact match.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Target type for every string call site, and the type that Linkage.site checks against.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and calling pattern as dataSourceClassString, cached in cell 2.
     */
    private static String namePropertyString(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 3.
     */
    private static String portPropertyString(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 4.
     */
    private static String hostPropertyString(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 5.
     */
    private static String userPropertyString(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 6.
     */
    private static String passwordPropertyString(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 7.
     */
    private static String urlPart1String(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 8.
     */
    private static String urlPart2String(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 9.
     */
    private static String urlPart3String(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 10.
     */
    private static String driverNameString(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 11.
     */
    private static String removedProperty1String(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 12, the last of the 13 cells.
     */
    private static String removedProperty2String(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Per-cell cache of a linked value or the error raised while linking it
    private static final class Linkage {
        /**
         * There are 13 cells: cell 1 holds the bootstrap handle, and cells 0 and 2–12 each hold
         * one helper's call site or linking error.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(13);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When threads race, the first stored
         * Linkage wins and every caller gets that winner back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Holds exactly one outcome: either the linked value or the error, which is thrown again
         * on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType the helper asked for. The result must be a CallSite whose
         * target has exactly that type, or the call fails.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
         * A LinkageError cause is returned as it is. Otherwise the exception type picks the error:
         * for example, a NoSuchMethodException with no cause becomes a NoSuchMethodError with that
         * exception as its cause. Types not matched fall back to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like sneakyThrow: the erased cast lets any throwable from a call-site target
         * propagate unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
