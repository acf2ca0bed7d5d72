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
 * Creates database {@link Connection}s by reflectively invoking a driver's
 * connection constructor, loaded through a library class loader.
 */
public class ReflectiveConnectionFactory extends AbstractDatabaseConnection {

    /**
     * Creates a new {@link ReflectiveConnectionFactory} for the given plugin,
     * driver type, database file, and connection properties.
     *
     * @param plugin the plugin requesting the database connection factory
     * @param type the driver type to load and use
     * @param dbFile the database file
     * @param properties the connection properties
     * @return a new {@link ReflectiveConnectionFactory}
     */
    public static ReflectiveConnectionFactory create(
            PluginHandle<?> plugin,
            DriverType type,
            File dbFile,
            Properties properties) {
        return new ReflectiveConnectionFactory(plugin, type, properties, dbFile);
    }

    private static String[] decodedStrings = new String[4];
    private static String[] encodedStrings = new String[4];
    private static int classNameOffset = 0;
    private static long classNameKey = Long.reverse(1999982001502846373L);
    private static int connStringKey = 1;
    private static long pathKeyLow = Long.reverse(702945308820143525L);
    private static long pathKeyHigh = Long.reverse(1297036692682702848L);
    private static int messageIndexB = 2;
    private static long messageKeyHigh = Long.reverse(702945308820143525L);
    private static long messageKeyLow = Long.reverse(1297036692682702848L);
    private static int urlArgCount = 3;
    private static long urlKeyHigh = Long.reverse(1999982001502846373L);
    private static int propsFlag = 0;
    private static long keyMix;
    private final Constructor<?> driverConstructor;
    private final DriverType driverType;
    private final String absolutePath;
    private final Properties connProperties;

    /**
     * Bootstrap method that links a call site to the string decryption method.
     */
    private static Object c(
            MethodHandles.Lookup lookup,
            String name,
            MethodType type) {
        try {
            return new MutableCallSite(lookup
                    .findStatic(ReflectiveConnectionFactory.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u052d\u054f\u0551\u0531\u0555\u0574\u056c\u0582\u056e\u053d\u057b\u0571\u057f\u0579\u0542\u0567\u0589\u0588\u0580\u0586\u0580\u0555", (byte) (9 + 64), 70), ReflectiveConnectionFactory.class
                            .getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("\u0568\u0575\u0574\u0537\u0577\u0573\u056e\u0577\u0582\u0571\u053e\u057c\u0580\u0579\u057c\u0582\u0544\u08d0\u08d0\u08ca\u08cb\u08e3\u08de\u08cf\u08e4\u08e0\u08c2\u08d2\u08c1\u08c5\u08d7\u055e", (byte) (13 + 60), 70) + name + StringDecoder7.F("\u053f", (byte) (24 + 49), 70) + type.toString(), e);
        }
    }

    static {
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            keyMix = -6503757319787347056L;
            long key = keyMix ^ 0x215cde955fe3dec3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {(byte) (13 + 55), 69, (byte) (13 + 70), (byte) (40 + 7), (byte) (8 + 59), (byte) (6 + 60), (byte) (31 + 36), (byte) (21 + 26), (byte) (56 + 24), (byte) (38 + 37), (byte) (58 + 9), 83, (byte) (47 + 6), (byte) (64 + 16), (byte) (33 + 64), (byte) (62 + 38), (byte) (35 + 65), (byte) (8 + 97), (byte) (14 + 96), (byte) (46 + 57)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (12 + 56), 69, 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (key >>> 56L));

            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((int) (key << i * 8 >>> 56L));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;

            for (int round = 0; round < count; round++) {
                switch (round) {
                case 0:
                    encodedStrings[0] = StringDecoder7.F("\u050f\u0555\u0532\u0532\u0539\u053a\u0514\u054b\u0555\u054d\u052d\u0529\u0552\u0522\u0539\u0543\u0553\u055a\u051d\u0537\u0542\u0549\u0565\u054c\u053f\u053c\u052a\u054e\u0543\u0541\u0570\u0530\u0553\u054a\u0558\u056c\u0544\u056f\u0557\u056b\u0545\u0559\u054f\u0544", (byte) (28 + 4), 70);
                    encodedStrings[1] = StringDecoder7.E("\u0515\u0535\u0527\u0549\u0516\u054d\u0524\u0553\u0527\u053c\u0555\u0519\u0520\u0555\u052d\u051c\u055c\u0539\u0565\u0561\u0540\u0527\u0523\u0564\u056b\u0525\u0525\u0522\u055d\u053b\u0572\u0569\u052f\u0555\u0566\u0577\u054c\u056e\u0576\u0559\u0537\u0557\u054b\u0544", (byte) 32, 69);
                    encodedStrings[2] = StringDecoder7.C("\u0447\u044b\u048e\u0489\u045a\u0487\u0482\u0447\u0448\u046f\u0464\u045d", (byte) (27 + 5), 67);
                    encodedStrings[3] = StringDecoder7.E("\u054e\u0508\u051f\u052b\u054c\u0510\u052a\u0546\u0518\u054e\u051b\u055d\u054c\u0535\u0536\u0539\u0537\u0542\u0553\u0569\u0531\u0532\u052f\u0530", (byte) 32, 69);
                    break;
                case 1:
                    encodedStrings[0] = StringDecoder7.F("\u050f\u0555\u0532\u0532\u0539\u053a\u0514\u054b\u0555\u054d\u052d\u0529\u0552\u0522\u0539\u0543\u0553\u055a\u051d\u0537\u0542\u0549\u0565\u054c\u053f\u053c\u052a\u054e\u0543\u0541\u0570\u0530\u0570\u054a\u0575\u0531\u0565\u054c\u053b\u056a\u0546\u056a\u055f\u0544", (byte) (16 + 16), 70);
                    encodedStrings[1] = StringDecoder7.C("\u044e\u046e\u0460\u0482\u044f\u0486\u045d\u048c\u0460\u0475\u048e\u0452\u0459\u048e\u0466\u0455\u0495\u0472\u049e\u049a\u0479\u0460\u045c\u049d\u04a4\u045e\u045e\u045b\u0496\u0474\u04ab\u04a2\u0485\u049e\u0486\u049a\u0468\u04b4\u04b0\u0467\u046d\u04b3\u0484\u047d", (byte) 32, 67);
                    encodedStrings[2] = StringDecoder7.A("\u00f4\u0138\u010b\u0110\u011b\u0106\u0127\u0117\u0108\u0138\u0101\u0107", (byte) 32, 65);
                    encodedStrings[3] = StringDecoder7.E("\u054e\u0508\u051f\u052b\u054c\u0510\u052a\u0546\u0518\u054e\u051a\u054a\u0554\u0556\u0538\u0551\u0566\u055c\u0537\u0557\u0520\u0532\u052f\u0530", (byte) 32, 69);
                    break;
                case 2:
                    encodedStrings[0] = StringDecoder7.B("\u0100\u0111\u0111\u010c\u0111\u0126\u0126\u011a\u00ff\u0140\u00fd\u0107", (byte) 32, 66);
                    break;
                case 4:
                    encodedStrings[0] = StringDecoder7.F("\u0528\u0531\u0554\u0533\u0549\u054d\u055a\u0529\u0529\u054c\u0548\u052a\u053e\u054c\u051d\u054f\u0554\u0543\u055e\u051f\u053f\u0542\u052f\u0530", (byte) (11 + 21), 70);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private ReflectiveConnectionFactory(
            PluginHandle<?> plugin,
            DriverType driverType,
            Properties connProperties,
            File dbFile) {
        HostList config = plugin.getConfig();
        Library[] libraries = new Library[1];
        libraries[0] = driverType.library;
        // The class loader is built from the selected driver type's library only.
        LibraryClassLoader loader = config.createClassLoader(libraries);

        try {
            Class<?> driverClass = loader.loadClass(linkStringA(classNameOffset, classNameKey));
            Constructor<?> driverConstructor;
            // LEGACY drivers expose a (String, Properties) constructor. All other types need the
            // five-argument form. openConnection must pass arguments matching whichever one is
            // chosen here.
            if (driverType == DriverType.LEGACY) {
                driverConstructor = driverClass.getConstructor(String.class, Properties.class);
            } else {
                driverConstructor = driverClass.getConstructor(String.class, Properties.class, String.class, Object.class, boolean.class);
            }

            this.driverConstructor = driverConstructor;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }

        // dbFile needs a parent component, because getParentFile returns null for a bare file
        // name.
        File dbParentFolder = dbFile.getParentFile();
        // An existing folder is used as is. If the folder is missing and mkdirs reports failure,
        // construction aborts before the remaining fields are set.
        if (!dbParentFolder.exists() && !dbParentFolder.mkdirs()) {
            // XOR is commutative, and these four fields hold the same two values, so both key
            // expressions come out identical.
            throw new RuntimeException(linkStringB(connStringKey, pathKeyLow ^ pathKeyHigh) + dbParentFolder + linkStringC(messageIndexB, messageKeyHigh ^ messageKeyLow));
        } else {
            this.driverType = driverType;
            this.absolutePath = dbFile.getAbsolutePath();
            this.connProperties = connProperties;
        }
    }

    @Override
    public AuthState getSettings() {
        return AuthState.LOCAL_FILE;
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // The connection URL is a fixed prefix followed by the absolute path captured at
            // construction.
            String url = linkStringD(urlArgCount, urlKeyHigh) + this.absolutePath;
            Object connection;
            if (this.driverType == DriverType.LEGACY) {
                connection = this.driverConstructor.newInstance(url, this.connProperties);
            } else {
                // propsFlag is never reassigned in this class, so the boolean argument is always
                // false. The two middle arguments are always null.
                connection = this.driverConstructor.newInstance(url, this.connProperties, null, null, propsFlag != 0);
            }

            // This throws ClassCastException if the loaded driver class does not implement
            // Connection.
            return (Connection) connection;
        } catch (ReflectiveOperationException e) {
            // newInstance wraps constructor failures in InvocationTargetException. The driver's
            // own SQLException is unwrapped so callers see it directly, and anything else becomes
            // unchecked.
            if (e.getCause() instanceof SQLException) {
                throw (SQLException) e.getCause();
            } else {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * Decrypts and caches the string at the given index; linked by name from the bootstrap method.
     */
    private static String a(
            int index,
            long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cache check comes after this step, so the key is derived on every call. On a cache
        // hit it is simply unused.
        long desKey = key ^ 0x48L ^ 0x215cde955fe3dec3L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // A new Cipher and SecretKeyFactory are built on each cache miss. No cipher state is
            // shared between threads.
            try {
                cipher = Cipher.getInstance(new String(new byte[] {(byte) (31 + 37), (byte) (36 + 33), (byte) (40 + 43), (byte) (34 + 13), (byte) (63 + 4), (byte) (24 + 42), (byte) (18 + 49), (byte) (24 + 23), (byte) (41 + 39), 75, (byte) (31 + 36), (byte) (46 + 37), (byte) (9 + 44), (byte) (55 + 25), (byte) (61 + 36), (byte) (30 + 70), 100, (byte) (82 + 23), (byte) (53 + 57), (byte) (101 + 2)}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {(byte) (13 + 55), 69, (byte) (77 + 6)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u046e\u046e\u0468\u0469\u0481\u047c\u046d\u0482\u047e\u0460\u0470\u045f\u0463\u0475", (byte) 18, 65));
            }

            // The key bytes are split big-endian: byte i is bits 63-8i down to 56-8i. For example,
            // 0x0102030405060708 gives {01, 02, 03, 04, 05, 06, 07, 08}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (desKey >>> 56L));

            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((int) (desKey << i * 8 >>> 56L));
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    /**
     * Rethrows any provided {@link Throwable} without verifying its declaration
     *
     * @param thrown the throwable to rethrow
     * @return exceptionally, this method will never return
     * @param <T> the throwable provided
     * @throws T the throwable provided
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 is used only by this method. linkStringD passes the same name but links its own call
     * site in cell 4.
     */
    private static String linkStringA(
            int index,
            long key) {
        ReflectiveConnectionFactory.CallSiteLinkage linked = ReflectiveConnectionFactory.CallSiteLinkage.cells
                .get(0);
        if (linked == null) {
            try {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        0,
                        ReflectiveConnectionFactory.CallSiteLinkage
                                .site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        0,
                        null,
                        error);
            }
        }

        // invokeExact needs the symbolic type (int, long)String to match stringSiteType() exactly.
        // Changing the parameter types or dropping the String cast makes it throw
        // WrongMethodTypeException.
        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ReflectiveConnectionFactory.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * The handle to c is looked up once and shared by every string call site. Renaming c or
     * changing its signature away from bootstrapType() makes every linkString call fail with a
     * cached LinkageError.
     */
    private static MethodHandle bootstrapHandle() {
        ReflectiveConnectionFactory.CallSiteLinkage linked = ReflectiveConnectionFactory.CallSiteLinkage.cells
                .get(1);
        if (linked == null) {
            try {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        1,
                        MethodHandles
                                .lookup()
                                .findStatic(ReflectiveConnectionFactory.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        1,
                        null,
                        ReflectiveConnectionFactory.CallSiteLinkage.failure(e));
            } catch (LinkageError error) {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        1,
                        null,
                        error);
            }
        }

        return (MethodHandle) linked.get();
    }

    /**
     * (Lookup, String, MethodType)Object, the shape required of c.
     */
    private static MethodType bootstrapType() {
        Class<?> methodTypeClass = MethodType.class;
        Class<?> lookupClass = MethodHandles.Lookup.class;
        Class<?>[] parameters = new Class<?>[] { lookupClass, String.class, methodTypeClass };
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long)String, shared by c's adapted target and every invokeExact call.
     */
    private static MethodType stringSiteType() {
        Class<?> longType = Long.TYPE;
        Class<?> intType = Integer.TYPE;
        Class<?>[] parameters = new Class<?>[] { intType, longType };
        return MethodType.methodType(String.class, parameters);
    }

    private static String linkStringB(
            int index,
            long key) {
        ReflectiveConnectionFactory.CallSiteLinkage linked = ReflectiveConnectionFactory.CallSiteLinkage.cells
                .get(2);
        if (linked == null) {
            try {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        2,
                        ReflectiveConnectionFactory.CallSiteLinkage
                                .site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e83",
                                        stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        2,
                        null,
                        error);
            }
        }

        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ReflectiveConnectionFactory.CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkStringC(
            int index,
            long key) {
        ReflectiveConnectionFactory.CallSiteLinkage linked = ReflectiveConnectionFactory.CallSiteLinkage.cells
                .get(3);
        if (linked == null) {
            try {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        3,
                        ReflectiveConnectionFactory.CallSiteLinkage
                                .site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e86",
                                        stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        3,
                        null,
                        error);
            }
        }

        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ReflectiveConnectionFactory.CallSiteLinkage.pass(thrown);
        }
    }

    private static String linkStringD(
            int index,
            long key) {
        ReflectiveConnectionFactory.CallSiteLinkage linked = ReflectiveConnectionFactory.CallSiteLinkage.cells
                .get(4);
        if (linked == null) {
            try {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        4,
                        ReflectiveConnectionFactory.CallSiteLinkage
                                .site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "\u3e80",
                                        stringSiteType()),
                        null);
            } catch (LinkageError error) {
                linked = ReflectiveConnectionFactory.CallSiteLinkage.keep(
                        4,
                        null,
                        error);
            }
        }

        try {
            return (String) ((CallSite) linked.get())
                    .getTarget()
                    .invokeExact(index, key);
        } catch (Throwable thrown) {
            throw ReflectiveConnectionFactory.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Holds one lazily linked result per cell: 0, 2, 3 and 4 are the string call sites and 1 is
     * the shared bootstrap handle. A cell stores either a value or the LinkageError raised while
     * producing it, never both.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value,
                LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ReflectiveConnectionFactory.CallSiteLinkage keep(
                int cell,
                Object value,
                LinkageError error) {
            // compareAndSet means the first stored outcome wins. A thread that loses the race gets
            // the winner's object from the next line, so all callers share one call site per cell.
            // A stored failure is also permanent.
            cells.compareAndSet(cell, null,
                    new ReflectiveConnectionFactory.CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                // A cached LinkageError is rethrown on every later access, so a cell that failed
                // once never retries linking.
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * arguments[2] must be the MethodType the caller expects. The bootstrap result is rejected
         * unless it is a CallSite whose target has exactly that type, because the caller then uses
         * invokeExact.
         */
        static Object site(
                MethodHandle bootstrap,
                Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget()
                        .type()
                        .equals(arguments[2])) {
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

        static Object constant(
                MethodHandle bootstrap,
                Object... arguments) {
            try {
                // The bootstrap handle must take at least two parameters and a Lookup first.
                // Otherwise the call fails before anything is invoked.
                if (bootstrap.type()
                        .parameterCount() < 2
                        || bootstrap.type()
                        .parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                    return identity.invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError subtype so it can be
         * cached. The later checks override the earlier ones, and IncompatibleClassChangeError is
         * the fallback. The cause is the original cause if there is one, otherwise the exception
         * itself.
         */
        static LinkageError failure(
                ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError) error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return (LinkageError) error;
            }
        }

        /**
         * The type parameter is inferred as RuntimeException at each call site, so checked
         * throwables escape without being declared. Callers write "throw pass(...)" only so the
         * compiler sees the path end; the method itself never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
