/*
 * Supplies the settings for a remote database connection pool: a driver class name, a JDBC URL
 * built from host, port and database name, the user credentials, and a set of default connection
 * properties added only when absent. Every fixed text this code uses is kept as Base64 cipher text
 * in a static table and turned into plain text lazily, one index at a time, with the result
 * cached. Each text is reached through a per-site helper that links a MutableCallSite once, keeps
 * it in a shared atomic cell array, and then invokes it with an index and a long seed. The static
 * initializer must finish first, because it fills the index and seed fields and allocates both
 * string tables that every later lookup reads.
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

public class DatabaseSource extends AbstractDatabaseSettings {
    /**
     * The int and long key fields are all assigned in the static initializer. Int fields are
     * combined with & to form a string table index, and long fields are used alone or combined
     * with ^ to form the seed passed next to that index.
     */
    private static int intKey01;
    private static long longKey01;
    private static int intKey02;
    private static long longKey02;
    private static long longKey03;
    private static int intKey03;
    private static int intKey04;
    private static long longKey04;
    /**
     * Plain-text cache, one slot per table index; a slot stays null until that index is first
     * requested and then keeps its text for the life of the class.
     */
    private static String[] decryptedStrings;
    private static long longKey05;
    private static int intKey05;
    private static long longKey06;
    private static int intKey06;
    private static long longKey07;
    private static int intKey07;
    private static int intKey08;
    private static int intKey09;
    private static int intKey10;
    private static long longKey08;
    private static int intKey11;
    private static int intKey12;
    private static int intKey13;
    private static int intKey14;
    private static long longKey09;
    private static long longKey10;
    private static int intKey15;
    private static int intKey16;
    private static int intKey17;
    private static long longKey11;
    private static long longKey12;
    private static long longKey13;
    private static int intKey18;
    private static long longKey14;
    private static long longKey15;
    private static int intKey19;
    private static long longKey16;
    private static long longKey17;
    private static long longKey18;
    private static long longKey19;
    private static int intKey20;
    private static int intKey21;
    private static long longKey20;
    private static long longKey21;
    private static long longKey22;
    /**
     * Base64 cipher text per table index, written once by initEncryptedStrings during class
     * initialization and only read afterwards.
     */
    private static String[] encryptedStrings;
    private static long longKey23;
    private static int intKey22;
    private static long longKey24;
    private static int intKey23;
    private static int intKey24;
    private static int intKey25;
    private static long longKey25;
    private static long longKey26;
    private static long longKey27;
    private static long longKey28;
    private static int intKey26;
    private static int intKey27;
    private static int intKey28;
    private static int intKey29;
    private static int intKey30;
    private static long longKey29;
    private static long longKey30;
    private static int intKey31;
    private static long longKey31;
    private static long longKey32;
    private static int intKey32;
    private static int intKey33;
    private static long longKey33;
    private static int intKey34;
    private static long longKey34;
    private static int intKey35;
    private static long longKey35;
    private static long longKey36;
    private static int intKey36;
    /**
     * Rotating zero by any amount gives zero, and & ~0 keeps every bit, so this is 0 and
     * getDriverClassName reads table index 0. As a field initializer it runs before the static
     * block below.
     */
    private static int emptyOffset = (0 >>> 6 | 0 << -6) & ~0;
    private static long longKey37;
    private static long longKey38;
    private static int intKey37;
    private static long longKey39;
    private static int intKey38;
    private static long longKey40;
    /**
     * Assigned at the start of initEncryptedStrings and combined there with the same long constant
     * that a(int, long) mixes into its key.
     */
    private static long cipherSeed;

    /**
     * Private, so instances come only from the three factory methods, each choosing the consumer
     * and BootstrapKind; the superclass always receives AuthMode3.REMOTE.
     */
    private DatabaseSource(DelegatingPlugin<?> plugin, EndpointConfig config, Consumer<HikariConfig> consumer, BootstrapKind kind) {
        super(AuthMode3.REMOTE, plugin, config, consumer, kind);
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initEncryptedStrings() {
        try {
            // The seed is set here instead of in the static block, so it holds its value before
            // the key below is derived from it.
            cipherSeed = -6501593217826661249L;
            long key = cipherSeed ^ 0x7a5d84f93ac75aedL;
            // The cipher and key factory are obtained by name; a lookup failure lands in the catch
            // below and fails class initialization.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are laid out big-endian: byte 0 is the top 8 bits of key, and byte i is
            // bits (63-8i) down to (56-8i), taken by shifting left 8i and then right 56.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE; the IV is a fixed eight-byte array, and the
            // DESKeySpec reads the eight key bytes built above.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            boolean single = true;

            // With single true the loop bound is 1, so the body runs once with pass 0.
            loop:
            for(int pass = 0; pass < (single ? 1 : 0); ++pass) {
                switch (pass) {
                    case 0:
                        // Case 0 writes slots 0 to 27, which fills the 28-slot array allocated
                        // from intKey31 in the static block; each slot's text comes from a
                        // StringDecoder7 call.
                        encryptedStrings[0] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)15, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)15, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[7] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[8] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[11] = StringDecoder7.E("", (byte)15, 69);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)15, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[21] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[22] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[24] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[26] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[27] = StringDecoder7.D("", (byte)15, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)15, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[7] = StringDecoder7.F("", (byte)15, 70);
                        encryptedStrings[8] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[9] = StringDecoder7.E("", (byte)15, 69);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)15, 70);
                        encryptedStrings[11] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[14] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[15] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[20] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[21] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[22] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)15, 66);
                        encryptedStrings[24] = StringDecoder7.D("", (byte)15, 68);
                        encryptedStrings[25] = StringDecoder7.A("", (byte)15, 65);
                        encryptedStrings[26] = StringDecoder7.C("", (byte)15, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)15, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                        break;
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)15, 66);
                        break loop;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the caught throwable unchanged without wrapping it; because this runs
            // inside the static initializer, a failure there leaves the class unusable.
            throw rethrow(thrown);
        }
    }

    /**
     * Delegates to createWithConsumer with a null consumer, so the instance is built with
     * BootstrapKind.CUSTOM rather than DEFAULT.
     */
    public static DatabaseSource create(DelegatingPlugin<?> plugin, EndpointConfig config) {
        return createWithConsumer(plugin, config, null);
    }

    /**
     * The only factory that uses BootstrapKind.DEFAULT; it also passes a null consumer.
     */
    public static DatabaseSource createDefault(DelegatingPlugin<?> plugin, EndpointConfig config) {
        return new DatabaseSource(plugin, config, null, BootstrapKind.DEFAULT);
    }

    @Override
    protected void fillProperties(Properties properties, boolean applyDefaults) {
        // The superclass fills its properties first, and every default below uses putIfAbsent, so
        // any value already present, whether from the superclass or the caller, is kept.
        super.fillProperties(properties, applyDefaults);
        // When applyDefaults is false nothing is added beyond what the superclass wrote.
        if (applyDefaults) {
            // Each call pairs a key text with a value text from the string table. Index example:
            // intKey23 rotates 512 right by 7 to give 4 and intKey25 is -1, so 4 & -1 = 4;
            // intKey32 reverses to 5 and intKey09 is -1, so the value comes from index 5.
            properties.putIfAbsent(linkedString0(intKey23 & intKey25, longKey38), linkedString1(intKey32 & intKey09, longKey12));
            properties.putIfAbsent(linkedString2(intKey18, longKey35 ^ longKey36), linkedString3(intKey35, longKey23 ^ longKey01));
            properties.putIfAbsent(linkedString4(intKey04, longKey13 ^ longKey11), linkedString5(intKey37 & intKey27, longKey20));
            properties.putIfAbsent(linkedString6(intKey17, longKey29), linkedString7(intKey16, longKey32 ^ longKey37));
            properties.putIfAbsent(linkedString8(intKey01 & intKey38, longKey40), linkedString9(intKey08, longKey21 ^ longKey24));
            properties.putIfAbsent(linkedString10(intKey15, longKey31), linkedString11(intKey12 & intKey30, longKey22));
            properties.putIfAbsent(linkedString12(intKey26 & intKey14, longKey02), linkedString13(intKey20 & intKey19, longKey33));
            properties.putIfAbsent(linkedString14(intKey06, longKey28 ^ longKey09), linkedString15(intKey24, longKey08 ^ longKey17));
            properties.putIfAbsent(linkedString16(intKey03, longKey34), linkedString17(intKey29, longKey10 ^ longKey18));
            properties.putIfAbsent(linkedString18(intKey33 & intKey05, longKey14), linkedString19(intKey13, longKey04));
            properties.putIfAbsent(linkedString20(intKey28, longKey07 ^ longKey25), linkedString21(intKey11, longKey03));
            // Last pair: intKey02 rotates 1703936 right by 16 to give 26, and intKey34 rotates
            // -2147483635 right by 31 to give 27, so the key reads index 26 and the value index
            // 27.
            properties.putIfAbsent(linkedString22(intKey02, longKey30 ^ longKey05), linkedString23(intKey34, longKey39));
        }
    }

    @Override
    protected String getDriverClassName() {
        // emptyOffset is 0, so the driver name is table index 0, with the seed taken from
        // longKey06 ^ longKey19.
        return linkedString24(emptyOffset, longKey06 ^ longKey19);
    }

    @Override
    protected String buildJdbcUrl(EndpointConfig config) {
        // Index example: intKey21 reverses Integer.MIN_VALUE to 1 and intKey22 is -1, giving 1;
        // intKey10 rotates 4 right by 1 to give 2; intKey07 reverses -1073741824 to 3. The URL is
        // therefore text 1, host, text 2, port, text 3, database, and a null part is appended as
        // the word null.
        return linkedString25(intKey22 & intKey21, longKey27) + config.getHost() + linkedString26(intKey10, longKey15) + config.getPort() + linkedString27(intKey07, longKey26 ^ longKey16) + config.getDatabase();
    }

    @Override
    protected void applyHikariConfig(HikariConfig hikariConfig, EndpointConfig config) {
        // Driver and URL are recomputed on each call through the overridden methods above, while
        // user name and password come straight from the endpoint config.
        hikariConfig.setDriverClassName(this.getDriverClassName());
        hikariConfig.setJdbcUrl(this.buildJdbcUrl(config));
        hikariConfig.setUsername(config.getUsername());
        hikariConfig.setPassword(config.getPassword());
    }

    // Bootstrap that links every string site to the static method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Builds a MutableCallSite whose target is a static method of this class looked up by
            // name and descriptor, then adapted with asType to the requested site type so
            // CallSiteCache.site accepts it.
            return new MutableCallSite(
                    lookup.findStatic(DatabaseSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)124, 65), DatabaseSource.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException carrying the site name
            // and type; CallSiteCache.site wraps it again in a BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("", (byte)124, 65) + name + StringDecoder7.D("", (byte)124, 68) + type.toString(), e);
        }
    }

    public static DatabaseSource createWithConsumer(DelegatingPlugin<?> plugin, EndpointConfig config, Consumer<HikariConfig> consumer) {
        // Keeps the given consumer, which may be null, and marks the instance as CUSTOM.
        return new DatabaseSource(plugin, config, consumer, BootstrapKind.CUSTOM);
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is mixed with 0x1e and the same long constant used at class initialization
        // before the key bytes are built; index must lie in 0 to 27, or the array reads throw
        // ArrayIndexOutOfBoundsException.
        long key = seed ^ 0x1eL ^ 0x7a5d84f93ac75aedL;
        // Decryption happens only on the first request for an index; later calls return the cached
        // text. There is no lock, so two threads may both decrypt the same slot and each store a
        // result.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Fresh Cipher and SecretKeyFactory instances are created on every cache miss, so
                // no cipher object is shared between threads.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure while obtaining the cipher or factory surfaces as an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.B("", (byte)89, 66));
            }

            byte[] keyBytes = new byte[8];
            // Same big-endian key layout as in initEncryptedStrings: byte i holds bits (63-8i) to
            // (56-8i) of key.
            keyBytes[0] = (byte)((int)(key >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
            }

            // Mode 2 is Cipher.DECRYPT_MODE with a fixed eight-byte IV; a wrong key or corrupt
            // input makes doFinal throw BadPaddingException or IllegalBlockSizeException, which
            // the method declares.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table text is Base64-decoded first; malformed Base64 throws
            // IllegalArgumentException before the cipher runs. The decrypted bytes are read as
            // UTF-8 and cached in the slot.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Returns the cached text, which is the value just stored on a miss.
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as an unchecked type at the call site, and the cast is erased at run time,
        // so a checked throwable passes through without being declared. The RuntimeException
        // return type lets callers write throw rethrow(x) so the compiler treats that path as
        // ending.
        throw (T) thrown;
    }

    private static String linkedString0(int index, long key) {
        // Cell 0 of the shared array belongs to this method; cells 2 to 28 belong to linkedString1
        // to linkedString27, and cell 1 holds the bootstrap handle.
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(0);
        // Links only on the first call. If several threads race here, CallSiteCache.keep lets the
        // first stored result win and every thread uses that one.
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                // The bootstrap handle is invoked with the lookup, a name and the (int, long)
                // String site type; the returned call site must have exactly that target type.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call to this method rethrows
                // the same error instead of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            // invokeExact needs the call's symbolic type to match the target exactly: the int and
            // long arguments and the String cast together make it (int, long) String, the type
            // enforced in CallSiteCache.site. Calling get() rethrows any cached linkage error
            // first.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Throwables raised by the target, including checked ones from decryption, pass
            // through unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle shared by every linkedString method, so the method lookup runs
        // at most once per successful link.
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the three-argument Object-returning
                // bootstrapType signature.
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(DatabaseSource.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError by
                // CallSiteCache.failure, so that callers only have to catch LinkageError.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                // A LinkageError thrown during lookup is stored as is and rethrown by get() on
                // every later call.
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        // get() either returns the stored handle or throws the cached error.
        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        // The parameters match a call-site bootstrap: a lookup, a site name and the site's
        // MethodType.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // Integer.TYPE and Long.TYPE are the primitive int and long classes, so the type is (int,
        // long) String, the shape invokeExact uses in every linkedString method.
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and invocation as linkedString0, using cell 2; its result is the value text of
     * the first default property.
     */
    private static String linkedString1(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3; reads the key text of the second default property, index 6 from intKey18.
     */
    private static String linkedString2(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4; reads the value text of the second default property, index 7 from intKey35.
     */
    private static String linkedString3(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5; key text of the third default property.
     */
    private static String linkedString4(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6; value text of the third default property.
     */
    private static String linkedString5(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7; key text of the fourth default property.
     */
    private static String linkedString6(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8; value text of the fourth default property.
     */
    private static String linkedString7(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9; key text of the fifth default property.
     */
    private static String linkedString8(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10; value text of the fifth default property.
     */
    private static String linkedString9(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11; key text of the sixth default property.
     */
    private static String linkedString10(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12; value text of the sixth default property.
     */
    private static String linkedString11(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13; key text of the seventh default property.
     */
    private static String linkedString12(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14; value text of the seventh default property.
     */
    private static String linkedString13(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15; key text of the eighth default property.
     */
    private static String linkedString14(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16; value text of the eighth default property.
     */
    private static String linkedString15(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17; key text of the ninth default property.
     */
    private static String linkedString16(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18; value text of the ninth default property.
     */
    private static String linkedString17(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19; key text of the tenth default property.
     */
    private static String linkedString18(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20; value text of the tenth default property.
     */
    private static String linkedString19(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21; key text of the eleventh default property.
     */
    private static String linkedString20(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22; value text of the eleventh default property.
     */
    private static String linkedString21(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23; key text of the twelfth default property, index 26.
     */
    private static String linkedString22(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(23, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24; value text of the twelfth default property, index 27.
     */
    private static String linkedString23(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(24, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25, the highest-but-three cell; used by getDriverClassName with index 0.
     */
    private static String linkedString24(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(25, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26; the first fixed URL text, index 1, placed before the host.
     */
    private static String linkedString25(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(26, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27; the URL text between host and port, index 2.
     */
    private static String linkedString26(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(27, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28, the last cell of the 29-slot array; the URL text between port and database, index
     * 3.
     */
    private static String linkedString27(int index, long key) {
        CallSiteCache linked = (CallSiteCache)CallSiteCache.cells.get(28);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteCache.keep(28, CallSiteCache.site(bootstrap, lookup, "",  stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(28, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    static {
        // Every key field is assigned before the tables are allocated and filled, and the tables
        // exist before any lookup can run; changing this order would leave a() reading null
        // arrays.
        longKey06 = Long.reverse(-127690089218333787L);
        longKey19 = Long.reverse(8646911284551352320L);
        // Integer.reverse mirrors the bit order, so the single top bit of MIN_VALUE becomes bit 0
        // and the result is 1.
        intKey21 = Integer.reverse(Integer.MIN_VALUE);
        // The pattern x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and int
        // shifts use only the low 5 bits; rotating -1 in any way gives -1.
        intKey22 = (-1 >>> 221 | -1 << ~221 + 1) & ~0;
        longKey27 = Long.reverse(-8774601373769686107L);
        // Rotating 4 right by 1: 4 >>> 1 is 2 and 4 << 31 drops the set bit, so the result is 2.
        intKey10 = (4 >>> 1 | 4 << ~1 + 1) & ~0;
        longKey15 = Long.reverse(-8774601373769686107L);
        intKey07 = Integer.reverse(-1073741824);
        longKey26 = Long.reverse(-127690089218333787L);
        longKey16 = Long.reverse(8646911284551352320L);
        // 199 & 31 is 7, so 512 >>> 7 is 4, while 512 << 25 overflows to 0; the value is 4.
        intKey23 = 512 >>> 199 | 512 << ~199 + 1;
        intKey25 = (-1 >>> 112 | -1 << -112) & ~0;
        longKey38 = Long.reverse(-8774601373769686107L);
        intKey32 = Integer.reverse(-1610612736);
        intKey09 = Integer.reverse(-1);
        longKey12 = Long.reverse(-8774601373769686107L);
        intKey18 = (96 >>> 228 | 96 << ~228 + 1) & ~0;
        longKey35 = Long.reverse(-127690089218333787L);
        longKey36 = Long.reverse(8646911284551352320L);
        intKey35 = (117440512 >>> 248 | 117440512 << -248) & ~0;
        longKey23 = Long.reverse(-127690089218333787L);
        longKey01 = Long.reverse(8646911284551352320L);
        intKey04 = Integer.MIN_VALUE >>> 188 | Integer.MIN_VALUE << ~188 + 1;
        longKey13 = Long.reverse(-127690089218333787L);
        longKey11 = Long.reverse(8646911284551352320L);
        intKey37 = Integer.reverse(-1879048192);
        intKey27 = Integer.reverse(-1);
        longKey20 = Long.reverse(-8774601373769686107L);
        intKey17 = Integer.reverse(1342177280);
        longKey29 = Long.reverse(-8774601373769686107L);
        intKey16 = (5632 >>> 233 | 5632 << ~233 + 1) & ~0;
        longKey32 = Long.reverse(-127690089218333787L);
        longKey37 = Long.reverse(8646911284551352320L);
        intKey01 = 1536 >>> 7 | 1536 << ~7 + 1;
        intKey38 = Integer.reverse(-1);
        longKey40 = Long.reverse(-8774601373769686107L);
        intKey08 = Integer.reverse(-1342177280);
        longKey21 = Long.reverse(-127690089218333787L);
        longKey24 = Long.reverse(8646911284551352320L);
        intKey15 = Integer.reverse(1879048192);
        longKey31 = Long.reverse(-8774601373769686107L);
        intKey12 = (62914560 >>> 246 | 62914560 << -246) & ~0;
        intKey30 = (-1 >>> 169 | -1 << -169) & ~0;
        longKey22 = Long.reverse(-8774601373769686107L);
        intKey26 = 16777216 >>> 244 | 16777216 << ~244 + 1;
        intKey14 = Integer.reverse(-1);
        longKey02 = Long.reverse(-8774601373769686107L);
        intKey20 = Integer.reverse(-2013265920);
        intKey19 = (-1 >>> 113 | -1 << -113) & ~0;
        longKey33 = Long.reverse(-8774601373769686107L);
        intKey06 = Integer.reverse(1207959552);
        longKey28 = Long.reverse(-127690089218333787L);
        longKey09 = Long.reverse(8646911284551352320L);
        intKey24 = Integer.reverse(-939524096);
        longKey08 = Long.reverse(-127690089218333787L);
        longKey17 = Long.reverse(8646911284551352320L);
        intKey03 = Integer.reverse(671088640);
        longKey34 = Long.reverse(-8774601373769686107L);
        intKey29 = Integer.reverse(-1476395008);
        longKey10 = Long.reverse(-127690089218333787L);
        longKey18 = Long.reverse(8646911284551352320L);
        intKey33 = Integer.reverse(1744830464);
        intKey05 = Integer.reverse(-1);
        longKey14 = Long.reverse(-8774601373769686107L);
        intKey13 = 48234496 >>> 245 | 48234496 << -245;
        longKey04 = Long.reverse(-8774601373769686107L);
        intKey28 = 48 >>> 65 | 48 << ~65 + 1;
        longKey07 = Long.reverse(-127690089218333787L);
        longKey25 = Long.reverse(8646911284551352320L);
        intKey11 = Integer.reverse(-1744830464);
        longKey03 = Long.reverse(-8774601373769686107L);
        intKey02 = (1703936 >>> 16 | 1703936 << ~16 + 1) & ~0;
        longKey30 = Long.reverse(-127690089218333787L);
        longKey05 = Long.reverse(8646911284551352320L);
        intKey34 = (-2147483635 >>> 95 | -2147483635 << ~95 + 1) & ~0;
        longKey39 = Long.reverse(-8774601373769686107L);
        intKey36 = Integer.reverse(939524096);
        intKey31 = Integer.reverse(939524096);
        // intKey36 and intKey31 both reverse 939524096, whose set bits 27 to 29 move to bits 4 to
        // 2, so each table holds 28 slots for indices 0 to 27.
        decryptedStrings = new String[intKey36];
        encryptedStrings = new String[intKey31];
        // Must come after both arrays are allocated, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    // Holds a linked call site or bootstrap handle per cell, or the error raised while linking it.
    private static final class CallSiteCache {
        /**
         * 29 cells: cell 0 for linkedString0, cell 1 for the bootstrap handle, and cells 2 to 28
         * for linkedString1 to linkedString27. Entries are only ever set from null.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(29);
        /**
         * Either the linked object or the error is used; get() gives priority to the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet only replaces null, so the first result stored for a cell is final; a
            // thread that loses the race discards its own entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            // Rereading the cell returns whichever entry won, so all threads agree on the same
            // call site or error.
            return (CallSiteCache)cells.get(cell);
        }

        Object get() {
            // A cached linkage failure is thrown again on every access rather than retried.
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are lookup, name and type in that order; index 2 is the expected
                // MethodType checked below.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Rejects a bootstrap result that is not a CallSite; the ClassCastException is
                // caught below and wrapped.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                // Errors, including LinkageErrors, pass through unwrapped so callers can cache
                // them as they are.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, including the checks above and a RuntimeException from the
                // bootstrap, becomes a BootstrapMethodError, which is a LinkageError and so gets
                // cached by the caller.
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must accept at least two parameters with a Lookup first; otherwise
                // a BootstrapMethodError is thrown.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    // The bootstrap's result is passed through an identity handle of the class in
                    // arguments[2], which converts it to that type or fails with a cast error that
                    // is then wrapped.
                    return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the reflective failure already wraps a LinkageError, that cause is returned
            // directly.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                // IncompatibleClassChangeError is the fallback; the checks below replace it with a
                // more specific error for access, missing method or missing field failures.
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

                // The cause is set to the underlying cause when there is one, else to the
                // reflective exception itself; the message-only constructors leave the cause
                // unset, so initCause can be called here.
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow method, used so linkedString methods can
         * rethrow any throwable from the target without declaring it.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
