/*
 * Opens JDBC connections to a database stored at one file path. It uses either a driver class
 * loaded through a plugin-built class loader and called through its (String, String, Properties)
 * constructor, or DriverManager after loading a driver class by name. Class names, URL prefixes
 * and error texts are not literals: each decodeSiteN method lazily links a MutableCallSite whose
 * target decrypts Base64 text from encodedStrings with a DESKeySpec key and caches the plain text
 * in decodedStrings. The static initializer must set the index, key and salt fields, size both
 * arrays and run initStrings before any constructor runs, because the constructor already needs
 * decoded strings. CallSiteLinker keeps each linked site, or the LinkageError from linking it, in
 * a shared atomic slot so that each site is linked once.
 */
package com.prisarel.login;

import java.io.File;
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
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Instances come only from create, since the constructor is private.
 */
public class SqlConnectionFactory extends AbstractSqlDatabase {

    /**
     * Each site's index selects a slot in both string arrays, and its key is XORed with its salt
     * before it reaches a. Sites 0, 3 and 6 pass only their salt as the key.
     */
    private static int site0Index = 0 >>> 89 | 0 << -89;
    private static long site0Salt;
    private static int site1Index;
    private static long site1Key;
    private static long site1Salt;
    private static int site2Index;
    private static long site2Key;
    private static long site2Salt;
    /**
     * Site 3's index is the bitwise AND of these two fields, so both must be set before that site
     * is used.
     */
    private static int site3IndexHigh;
    private static int site3IndexLow;
    private static long site3Salt;
    private static int site4Index;
    private static long site4Key;
    private static long site4Salt;
    private static int site5Index;
    private static long site5Key;
    private static long site5Salt;
    private static int site6Index;
    private static long site6Salt;
    /**
     * Lengths of decodedStrings and encodedStrings; every index passed to a must be below both or
     * the lookup throws ArrayIndexOutOfBoundsException.
     */
    private static int decodedCapacity;
    private static int encodedCapacity;
    /**
     * decodedStrings[i] stays null until a first decrypts encodedStrings[i], then holds the cached
     * plain text.
     */
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    /**
     * Set only inside initStrings, which derives its own key bytes from it.
     */
    private static long decryptKey;

    private final Properties connectionProps;
    private final String absolutePath;
    /**
     * Non-null only when the constructor took the class loader branch; openConnection treats null
     * as the signal to use DriverManager instead.
     */
    private final Constructor<?> driverConstructor;

    private SqlConnectionFactory(DelegatingPlugin<?> plugin, File databasePath, Properties connectionProps) {
        // The class loader branch runs unless the server type is SHARED_DRIVER and the loader
        // reports the driver as available; in that one case the driver is loaded by name through
        // Class.forName.
        if (plugin.getResourceLoader().getServerType() != ServerType.SHARED_DRIVER || !plugin.getResourceLoader().isDriverAvailable()) {
            PluginContext2 c = plugin.getConfig();
            // The loader spans the driver, its dependencies and its support sources, so the loaded
            // class can resolve what it needs from them.
            PluginClassLoader pluginClassLoader = c.createLoader(SourceType.DRIVER, SourceType.DRIVER_DEPENDENCY, SourceType.DRIVER_SUPPORT);
            try {
                Class<?> clazz = pluginClassLoader.loadClass(decodeSite2(com.prisarel.login.SqlConnectionFactory.site2Index, com.prisarel.login.SqlConnectionFactory.site2Key ^ com.prisarel.login.SqlConnectionFactory.site2Salt));
                // Only the public three-argument constructor is kept; openConnection passes a URL,
                // the path and the properties in that order.
                driverConstructor = clazz.getConstructor(
                        String.class,
                        String.class,
                        Properties.class
                );
            } catch (ReflectiveOperationException t) {
                // Any reflective failure, such as a missing class or constructor, aborts
                // construction unchecked, so no instance exists without a driver constructor.
                throw new RuntimeException(t);
            }
        } else {
            try {
                // Loading a class by name runs its static initializer, which is the usual way JDBC
                // drivers register themselves with DriverManager.
                Class.forName(decodeSite0(com.prisarel.login.SqlConnectionFactory.site0Index, com.prisarel.login.SqlConnectionFactory.site0Salt));
            } catch (ClassNotFoundException t) {
                throw new RuntimeException(decodeSite1(com.prisarel.login.SqlConnectionFactory.site1Index, com.prisarel.login.SqlConnectionFactory.site1Key ^ com.prisarel.login.SqlConnectionFactory.site1Salt), t);
            }
            // The final field must be assigned on every path, and null marks the DriverManager
            // route.
            driverConstructor = null;
        }
        File parent = databasePath.getParentFile();
        // mkdirs runs only when the parent is missing; a false return from it means the
        // directories could not be created.
        if (!parent.exists() && !parent.mkdirs()) {
            // The message is decoded text, then the parent path, then more decoded text.
            throw new RuntimeException(decodeSite3(com.prisarel.login.SqlConnectionFactory.site3IndexHigh & com.prisarel.login.SqlConnectionFactory.site3IndexLow, com.prisarel.login.SqlConnectionFactory.site3Salt) + parent + decodeSite4(com.prisarel.login.SqlConnectionFactory.site4Index, com.prisarel.login.SqlConnectionFactory.site4Key ^ com.prisarel.login.SqlConnectionFactory.site4Salt));
        }
        // The absolute path is taken once here, so later connection URLs do not depend on the
        // working directory at connection time.
        this.absolutePath = databasePath.getAbsolutePath();
        this.connectionProps = connectionProps;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        if (driverConstructor != null) {
            try {
                // The URL is the site 5 prefix followed by the absolute path, and the bare path is
                // passed again as the second argument.
                return (Connection) driverConstructor.newInstance(
                        decodeSite5(com.prisarel.login.SqlConnectionFactory.site5Index, com.prisarel.login.SqlConnectionFactory.site5Key ^ com.prisarel.login.SqlConnectionFactory.site5Salt) + absolutePath,
                        absolutePath,
                        connectionProps
                );
            } catch (ReflectiveOperationException t) {
                // newInstance wraps anything the constructor throws in InvocationTargetException;
                // unwrapping an SQLException cause keeps this method's SQLException contract,
                // while other causes become RuntimeException.
                if (t.getCause() instanceof SQLException) {
                    throw (SQLException) t.getCause();
                }
                throw new RuntimeException(t);
            }
        }
        // This route builds its URL from the site 6 prefix, not the site 5 prefix used by the
        // reflective route.
        return DriverManager.getConnection(decodeSite6(com.prisarel.login.SqlConnectionFactory.site6Index, com.prisarel.login.SqlConnectionFactory.site6Salt) + absolutePath, connectionProps);
    }

    @Override
    public AuthMode3 getStatementProvider() {
        // Always the DEFAULT constant, whichever driver route the constructor chose.
        return AuthMode3.DEFAULT;
    }

    public static SqlConnectionFactory create(DelegatingPlugin<?> plugin, File file, Properties properties) {
        // Sole way to build an instance; the arguments go unchanged to the private constructor.
        return new SqlConnectionFactory(plugin, file, properties);
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers pass siteKey ^ siteSalt, or a salt alone; two further fixed XORs give the 64
        // bits of key material.
        long derivedKey = key ^ 0x3cL ^ 0x3c5a5523fe84f04cL;
        // Not synchronized, so two threads can both decrypt the same slot, each storing text
        // computed from the same inputs.
        if (decodedStrings[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                // Lookup failures become a RuntimeException rather than one of the declared
                // checked exceptions.
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70));
            }
            // Splits derivedKey into 8 bytes, most significant first; for 0x0102030405060708 and i
            // = 2, shifting left 16 leaves 0x0304050607080000 and >>> 56 yields 0x03.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << (i * 8) >>> 56);
            }
            // The IV is eight zero bytes, so the same key and ciphertext always give the same
            // plain text.
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted in one doFinal and read as UTF-8.
            decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            decryptKey = 8832542175220263228L;
            // XORed with the same fixed constant that a applies, then split into key bytes in the
            // same order as in a.
            long key = decryptKey ^ 0x3c5a5523fe84f04cL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(key << (i * 8) >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0:
                        // Each slot receives Base64 ciphertext; a decrypts a slot only when a
                        // decodeSite call asks for its index.
                        encodedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 101, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 101, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[4] = StringDecoder7.E("", (byte) 101, 69);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 101, 66);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 101, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 101, 67);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 101, 65);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 101, 66);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 101, 70);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 101, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrowUnchecked lets checked crypto exceptions leave the static initializer without
            // a throws clause; the JVM then reports the class as failed to initialize.
            throw rethrowUnchecked(thrown);
        }
    }

    // Links a string call site to the decoder method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The looked-up method is adapted with asType to the requested type; createCallSite
            // then checks that the target type equals decoderType, (int, long) String, which is
            // the shape of a.
            return new MutableCallSite(lookup.findStatic(SqlConnectionFactory.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 2, 66), SqlConnectionFactory.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message names the call site name and type, and the original exception is kept as
            // the cause.
            throw new RuntimeException(StringDecoder7.D("", (byte) 2, 68) + name + StringDecoder7.A("", (byte) 2, 65) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call, so any Throwable, checked or not, is thrown
     * as is; the return type only lets callers write throw rethrowUnchecked(...). It never
     * returns.
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Slot 0 of CallSiteLinker.cells belongs to this site; slot 1 holds the shared bootstrap
     * handle and slots 2 to 7 the other sites.
     */
    private static String decodeSite0(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, store keeps only the first entry and both threads
                // use it.
                linked = CallSiteLinker.store(0, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                // The LinkageError is stored, so every later call rethrows it from get instead of
                // retrying the link.
                linked = CallSiteLinker.store(0, null, error);
            }
        }
        try {
            // invokeExact needs exact static types: the int and long arguments and the String cast
            // must match decoderType or the call throws WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // invokeExact declares Throwable; passThrough rethrows it unchanged, including the
            // checked crypto exceptions that a declares.
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Shared by all six decodeSite methods, looked up once and cached in slot 1.
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                // Looks up a static method of this class with the (Lookup, String, MethodType)
                // Object shape from bootstrapType, which matches bootstrap's signature.
                linked = CallSiteLinker.store(1,
                        MethodHandles.lookup()
                        .findStatic(SqlConnectionFactory.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into the matching LinkageError, so it is
                // stored and rethrown like any other link failure.
                linked = CallSiteLinker.store(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int index, long key) {
        // Slot 2; it links, caches and rethrows link failures exactly as decodeSite0 does.
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(2, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String decodeSite2(int index, long key) {
        // Slot 3; its result is the class name loaded through the plugin class loader.
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(3, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String decodeSite3(int index, long key) {
        // Slot 4; this site and site 5 supply the two halves of the directory error message.
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(4, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String decodeSite4(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(5, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String decodeSite5(int index, long key) {
        // Slot 6; supplies the URL prefix for the reflective driver constructor.
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(6, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    private static String decodeSite6(int index, long key) {
        // Slot 7; supplies the URL prefix passed to DriverManager.
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(7, CallSiteLinker.createCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.passThrough(thrown);
        }
    }

    static {
        // Long.reverse and Integer.reverse reverse the bit order, so these fields hold the
        // bit-reversed forms of the literals.
        com.prisarel.login.SqlConnectionFactory.site0Salt = Long.reverse(42526377936603486L);
        com.prisarel.login.SqlConnectionFactory.site1Index = Integer.reverse(-2147483648);
        com.prisarel.login.SqlConnectionFactory.site1Key = Long.reverse(4365982020212279646L);
        com.prisarel.login.SqlConnectionFactory.site1Salt = Long.reverse(4323455642275676160L);
        // x >>> n | x << ~n + 1 rotates x right by n mod 32, since ~n + 1 equals -n and Java masks
        // int shift counts to five bits; for example 8 >>> 3 | 8 << -3 gives 1 | 0 = 1. The & ~0
        // leaves the value unchanged.
        com.prisarel.login.SqlConnectionFactory.site2Index = (64 >>> 133 | 64 << ~133 + 1) & ~0;
        com.prisarel.login.SqlConnectionFactory.site2Key = Long.reverse(4365982020212279646L);
        com.prisarel.login.SqlConnectionFactory.site2Salt = Long.reverse(4323455642275676160L);
        com.prisarel.login.SqlConnectionFactory.site3IndexHigh = 49152 >>> 238 | 49152 << ~238 + 1;
        com.prisarel.login.SqlConnectionFactory.site3IndexLow = Integer.reverse(-1);
        com.prisarel.login.SqlConnectionFactory.site3Salt = Long.reverse(42526377936603486L);
        com.prisarel.login.SqlConnectionFactory.site4Index = Integer.reverse(536870912);
        com.prisarel.login.SqlConnectionFactory.site4Key = Long.reverse(4365982020212279646L);
        com.prisarel.login.SqlConnectionFactory.site4Salt = Long.reverse(4323455642275676160L);
        com.prisarel.login.SqlConnectionFactory.site5Index = Integer.reverse(-1610612736);
        com.prisarel.login.SqlConnectionFactory.site5Key = Long.reverse(4365982020212279646L);
        com.prisarel.login.SqlConnectionFactory.site5Salt = Long.reverse(4323455642275676160L);
        com.prisarel.login.SqlConnectionFactory.site6Index = (402653184 >>> 122 | 402653184 << ~122 + 1) & ~0;
        com.prisarel.login.SqlConnectionFactory.site6Salt = Long.reverse(42526377936603486L);
        com.prisarel.login.SqlConnectionFactory.decodedCapacity = Integer.reverse(-536870912);
        com.prisarel.login.SqlConnectionFactory.encodedCapacity = (114688 >>> 78 | 114688 << ~78 + 1) & ~0;
        // The arrays are sized only after the capacities are set; initStrings writes
        // encodedStrings slots 0 to 6, so a capacity below 7 makes the initializer fail.
        decodedStrings = new String[decodedCapacity];
        encodedStrings = new String[encodedCapacity];
        // Must run last, after both arrays exist, and before any decodeSite call.
        initStrings();
    }

    // Holds lazily linked call sites and the failure of a link, if any.
    private static final class CallSiteLinker {
        /**
         * Eight slots: index 1 for the bootstrap handle, and 0 and 2 to 7 for the seven call
         * sites.
         */
        static final AtomicReferenceArray<com.prisarel.login.SqlConnectionFactory.CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static com.prisarel.login.SqlConnectionFactory.CallSiteLinker store(int index, Object value, LinkageError error) {
            // compareAndSet from null means the first entry wins; a losing thread discards its own
            // entry and reads the winner back.
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        /**
         * Rethrows the same stored error object on every call.
         */
        Object get() {
            if (error != null) {
                throw error;
            } else {
                return value;
            }
        }

        /**
         * The arguments are lookup, name and type, so arguments[2] is the requested MethodType. As
         * with invokedynamic linkage, a non-CallSite result or a target of another type is
         * rejected, Errors propagate as they are, and other throwables are wrapped in
         * BootstrapMethodError.
         */
        static Object createCallSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap with at least two parameters and a Lookup first; its result
                // is passed through an identity handle for the class in arguments[2], which casts
                // it to that class.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to a LinkageError. A LinkageError cause is returned as it
         * is; otherwise IllegalAccessException becomes IllegalAccessError, NoSuchMethodException
         * becomes NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything
         * else becomes IncompatibleClassChangeError, each keeping the message.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError)cause.getCause();
            } else {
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

                // The new error's cause is the exception's own cause when present, else the
                // exception itself.
                error.initCause(cause.getCause() == null ? cause : cause.getCause());
                return (LinkageError)error;
            }
        }

        /**
         * The same unchecked rethrow as rethrowUnchecked, used by the decodeSite methods; it never
         * returns.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
