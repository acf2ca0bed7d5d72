/*
 * Opens SQL connections to a file-backed store through a connector class that is loaded by name
 * from a separate class loader and built reflectively. The constructor resolves that class and one
 * of two constructors, chosen by the driver kind, and makes sure the file's parent directory
 * exists. openConnection then builds a URL from a prefix plus the file's absolute path and creates
 * a new connection on each call. The connector class name, the directory error texts and the URL
 * prefix are held Base64-encoded and decrypted on demand by method a. Method a is reached through
 * call sites that are linked lazily and cached in the Linkage cells.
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
 * Supplies openConnection and getDialect to AbstractSqlConnectionHolder; instances come only from
 * create, since the constructor is private.
 */
public class ReflectiveConnectionFactory extends AbstractSqlConnectionHolder {
    /**
     * Encrypted Base64 texts at indexes 0 to 3, filled once by the static initializer and read by
     * a.
     */
    private static final String[] decodedStrings = new String[4];
    /**
     * Plaintext for each index, filled by a on the first request for that index and reused
     * afterwards.
     */
    private static final String[] decryptedCache = new String[4];
    /**
     * Every decrypt helper passes this key; a mixes it with 1 and a fixed mask before deriving the
     * cipher key.
     */
    private static final long STRING_KEY = Long.reverse(-4060342116096444215L);
    private static long stringSeed;
    /**
     * Holds the two-argument or the five-argument constructor to match driverKind; openConnection
     * relies on that pairing to pass the right arguments.
     */
    private final Constructor<?> connectorConstructor;
    private final DriverKind driverKind;
    /**
     * Kept absolute so the URL built later does not depend on the working directory at connection
     * time.
     */
    private final String absolutePath;
    private final Properties properties;

    public static ReflectiveConnectionFactory create(PlatformPlugin<?> plugin, DriverKind driverKind, File implFile, Properties properties) {
        // create takes the file before the properties, while the constructor takes them the other
        // way round, so the arguments are swapped here.
        return new ReflectiveConnectionFactory(plugin, driverKind, properties, implFile);
    }

    static {
        // Runs at class initialization, so decodedStrings is filled before any call to a; a
        // checked failure here surfaces as ExceptionInInitializerError and leaves the class
        // unusable.
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            stringSeed = -7845620307881400862L;
            long key = stringSeed ^ 0x6ee2d849a91652a1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (14 + 55),
                    (byte) (33 + 50), (byte) (32 + 15), 67, (byte) (39 + 27), (byte) (58 + 9), (byte) (4 + 43),
                    (byte) (52 + 28), (byte) (28 + 47), (byte) (41 + 26), (byte) (40 + 43), 53, (byte) (23 + 57),
                    (byte) (42 + 55), (byte) (94 + 6), (byte) (62 + 38), (byte) (68 + 37), (byte) (29 + 81),
                    (byte) (82 + 21)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (57 + 11),
                    (byte) (51 + 18), 83}, StandardCharsets.UTF_8));
            // Splits the 64-bit key into eight bytes, most significant first: byte idx is the key
            // shifted left by idx*8 and then right by 56, so 0x0102030405060708 yields 01, 02, and
            // so on up to 08, the eight bytes DESKeySpec reads.
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                bArr[idx] = (byte) (key << idx * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // With count at 1, the loop runs step 0 alone, which fills all four decodedStrings
            // entries through StringDecoder7.
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        decodedStrings[0] = StringDecoder7.B("\u0144\u0141\u0138\u0132\u0149\u015e\u0164\u014b\u0135\u0125\u0126\u013b\u015c\u015c\u016d\u0142\u0172\u012b\u0169\u0152\u0141\u0137\u0138\u0149\u0166\u016b\u0167\u0167\u0157\u014b\u0154\u015f\u013e\u0182\u0141\u0167\u0158\u0140\u0153\u0156\u0179\u0162\u0188\u0153",
                                (byte) 54, 66);
                        decodedStrings[1] = StringDecoder7.F("\u0523\u0544\u0547\u0547\u0542\u0568\u054d\u054f\u054d\u0563\u0575\u052d\u0566\u0560\u054b\u0530\u0576\u057c\u0574\u057b\u055d\u056e\u053f\u0556\u0558\u0551\u057e\u0557\u055d\u0567\u0571\u0579\u055e\u0575\u054a\u0557\u055b\u0547\u057f\u0562\u0583\u0560\u054c\u055a",
                                (byte) 54, 70);
                        decodedStrings[2] = StringDecoder7.E("\u0565\u0562\u0539\u0538\u0548\u055c\u0523\u0564\u0560\u056e\u0545\u053a",
                                (byte) 54, 69);
                        decodedStrings[3] = StringDecoder7.F("\u0533\u056b\u054e\u052d\u0569\u052b\u056e\u056a\u0548\u0533\u0575\u0570\u0556\u0552\u0549\u0567\u054c\u0535\u057a\u0556\u055e\u0558\u0545\u0546",
                                (byte) 54, 70);
                        break;
                    case 1:
                        decodedStrings[0] = StringDecoder7.D("\u04b0\u04ad\u04a4\u049e\u04b5\u04ca\u04d0\u04b7\u04a1\u0491\u0492\u04a7\u04c8\u04c8\u04d9\u04ae\u04de\u0497\u04d5\u04be\u04ad\u04a3\u04a4\u04b5\u04d2\u04d7\u04d3\u04d3\u04c3\u04b7\u04c0\u04cb\u04ef\u04af\u04e4\u04df\u04aa\u04b1\u04e2\u04c5\u04c1\u04f4\u04da\u04bf",
                                (byte) 54, 68);
                        decodedStrings[1] = StringDecoder7.C("\u0488\u04a9\u04ac\u04ac\u04a7\u04cd\u04b2\u04b4\u04b2\u04c8\u04da\u0492\u04cb\u04c5\u04b0\u0495\u04db\u04e1\u04d9\u04e0\u04c2\u04d3\u04a4\u04bb\u04bd\u04b6\u04e3\u04bc\u04c2\u04cc\u04d6\u04de\u04e8\u04e1\u04c6\u04f4\u04f4\u04b0\u04ef\u04ed\u04e0\u04f8\u04e4\u04bf",
                                (byte) 54, 67);
                        decodedStrings[2] = StringDecoder7.B("\u0141\u011d\u0162\u0119\u0135\u0158\u014b\u0133\u015b\u0162\u013e\u0133",
                                (byte) 54, 66);
                        decodedStrings[3] = StringDecoder7.F("\u0533\u056b\u054e\u052d\u0569\u052b\u056e\u056a\u0548\u0533\u0576\u054b\u0558\u0568\u055a\u0530\u0549\u0569\u0549\u0538\u0580\u0558\u0545\u0546",
                                (byte) 54, 70);
                        break;
                    case 2:
                        decodedStrings[0] = StringDecoder7.A("\u014c\u0125\u0147\u0131\u0143\u0143\u0122\u014c\u0167\u015b\u016f\u0149\u0141\u016f\u015d\u016d\u016b\u014d\u012d\u014c\u014d\u0177\u013e\u013f",
                                (byte) 54, 65);
                        break;
                    case 4:
                        decodedStrings[0] = StringDecoder7.B("\u0122\u0158\u0155\u0139\u0122\u0153\u013d\u013c\u0123\u014e\u016c\u0133",
                                (byte) 54, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged, checked or not, instead of wrapping it.
            throw sneakyThrow(thrown);
        }
    }

    // Bootstrap for the string call sites; resolves the static method "a" of this class.
    private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            // The lookup ignores name and binds the same method every time; name appears only in
            // the failure text. asType adapts the handle to the requested type, which decryptType
            // fixes as (int, long) returning String.
            return new MutableCallSite(caller.findStatic(ReflectiveConnectionFactory.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u04ec\u050e\u0510\u04f0\u0514\u0533\u052b\u0541\u052d\u04fc\u053a\u0530\u053e\u0538\u0501\u0526\u0548\u0547\u053f\u0545\u053f\u0514",
                    (byte) 8, 70), ReflectiveConnectionFactory.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or type failure becomes a RuntimeException whose text includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.A("\u00f2\u00ff\u00fe\u00c1\u0101\u00fd\u00f8\u0101\u010c\u00fb\u00c8\u0106\u010a\u0103\u0106\u010c\u00ce\u0448\u044a\u0436\u0461\u0458\u045f\u0441\u046f\u0470\u0463\u0470\u045f\u00e6",
                    (byte) 8, 65) + name
                    + StringDecoder7.C("\u0407", (byte) 8, 67)
                    + type.toString(), e);
        }
    }

    private ReflectiveConnectionFactory(PlatformPlugin<?> plugin, DriverKind driverKind, Properties properties, File implFile) {
        SessionVerifier verifier = plugin.newVerifier();
        // The loader is built from the one channel of this driver kind, so the connector class
        // comes from that loader and not from this class's own.
        DriverClassLoader loader = verifier.createLoader(new DriverChannel[]{driverKind.channel});
        try {
            // Index 0 holds the connector class name.
            Class<?> connectorClass = loader.loadClass(decryptName(0, STRING_KEY));
            // The PROPERTIES kind takes (String, Properties); every other kind takes (String,
            // Properties, String, Object, boolean), and openConnection must pass arguments of the
            // same shape.
            if (driverKind == DriverKind.PROPERTIES) {
                this.connectorConstructor = connectorClass.getConstructor(String.class, Properties.class);
            } else {
                this.connectorConstructor = connectorClass.getConstructor(String.class, Properties.class, String.class, Object.class, Boolean.TYPE);
            }
            File implFileParent = implFile.getParentFile();
            // The path of implFile must include a parent directory. A missing directory is
            // created, and only a failed mkdirs aborts construction, with the texts at indexes 1
            // and 2 placed around the path.
            if (!implFileParent.exists() && !implFileParent.mkdirs()) {
                throw new RuntimeException(decryptMessage(1, STRING_KEY) + implFileParent + decryptSuffix(2, STRING_KEY));
            }
            this.driverKind = driverKind;
            this.absolutePath = implFile.getAbsolutePath();
            this.properties = properties;
        } catch (ReflectiveOperationException e) {
            // A missing class or constructor is rethrown unchecked, so create needs no throws
            // clause.
            throw new RuntimeException(e);
        }
    }

    // Looked up by name from the bootstrap method c; decrypts and caches one of the encoded strings.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Callers all pass STRING_KEY, so every index is decrypted with the same derived key.
        long decryptKey = key ^ 1L ^ 0x6ee2d849a91652a1L;
        // Decrypts only on the first request for an index. Two threads racing here both decrypt
        // and store the same text. An index outside 0 to 3 throws ArrayIndexOutOfBoundsException
        // at this check.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (21 + 48), (byte) (66 + 17),
                        (byte) (45 + 2), (byte) (50 + 17), (byte) (3 + 63), (byte) (27 + 40), (byte) (25 + 22),
                        (byte) (52 + 28), (byte) (27 + 48), (byte) (3 + 64), 83, (byte) (48 + 5), (byte) (60 + 20),
                        (byte) (81 + 16), (byte) (97 + 3), (byte) (20 + 80), (byte) (40 + 65), 110, (byte) (9 + 94)},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or the key factory is rethrown without the
                // original exception attached.
                throw new RuntimeException(StringDecoder7.E("\u0573\u0580\u057f\u0542\u0582\u057e\u0579\u0582\u058d\u057c\u0549\u0587\u058b\u0584\u0587\u058d\u054f\u08c9\u08cb\u08b7\u08e2\u08d9\u08e0\u08c2\u08f0\u08f1\u08e4\u08f1\u08e0",
                        (byte) 84, 69));
            }
            // The same big-endian byte split as in loadEncodedStrings.
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (decryptKey >>> 56);
            for (int idx = 1; idx < 8; idx++) {
                bArr[idx] = (byte) ((decryptKey << (idx * 8)) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, and read as UTF-8.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // Index 3 is the URL prefix, and the file's absolute path is appended to it.
            String prefix = decryptPrefix(3, STRING_KEY);
            String url = prefix + this.absolutePath;
            if (this.driverKind == DriverKind.PROPERTIES) {
                // Each call creates a new connection object; nothing is pooled here.
                return (Connection) this.connectorConstructor.newInstance(url, this.properties);
            }
            // The three extra arguments null, null and false fill out the five-argument
            // constructor.
            return (Connection) this.connectorConstructor.newInstance(url, this.properties, null, null, false);
        } catch (ReflectiveOperationException e) {
            // newInstance wraps exceptions thrown by the constructor in InvocationTargetException.
            // Unwrapping lets a driver's SQLException reach callers as the declared exception, and
            // any other failure is wrapped unchecked.
            Throwable cause = e.getCause();
            if (cause instanceof SQLException) {
                throw ((SQLException) cause);
            }
            throw new RuntimeException(e);
        }
    }

    @Override
    public DatabaseType2 getDialect() {
        // Reports DEFAULT whatever the driverKind.
        return DatabaseType2.DEFAULT;
    }

    /**
     * The cast to T is erased, so the throwable leaves unchanged without a throws clause; the
     * RuntimeException return type lets callers write throw sneakyThrow(...), although the method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Forwards index and key to a through a call site linked on first use and kept in Linkage cell
     * 0.
     */
    private static String decryptName(int index, long key) {
        Linkage linked = Linkage.linkages.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, both run the bootstrap, but keep stores only the
                // first result and both threads use it.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // A link failure is cached too, so every later call rethrows the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static call type to match the target exactly: int and long in,
            // String out, which the arguments and the cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Exceptions from a, including its checked cryptographic ones, pass through unwrapped.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves c once and keeps the handle in cell 1, shared by all four decrypt helpers.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.linkages.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(ReflectiveConnectionFactory.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective lookup failure is converted to the matching LinkageError before it
                // is cached.
                linked = Linkage.keep(1, null, Linkage.newLinkageError(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches the signature of c: Lookup, String and MethodType in, Object out.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like decryptName but uses cell 2; gives the text placed before the directory path.
     */
    private static String decryptMessage(int index, long key) {
        Linkage linked = Linkage.linkages.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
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
     * Uses cell 3; gives the text placed after the directory path.
     */
    private static String decryptSuffix(int index, long key) {
        Linkage linked = Linkage.linkages.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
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
     * Uses the same site name as decryptName but has its own cell 4, so the two sites are linked
     * separately.
     */
    private static String decryptPrefix(int index, long key) {
        Linkage linked = Linkage.linkages.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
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

    // Lazily linked call sites and handles, one cell per site.
    private static final class Linkage {
        /**
         * Cells 0, 2, 3 and 4 hold call sites and cell 1 holds the bootstrap handle; a null cell
         * means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> linkages = new AtomicReferenceArray<>(5);
        /**
         * Exactly one of result and error is set: result on success, error on failure.
         */
        final Object result;
        final LinkageError error;

        Linkage(Object result, LinkageError error) {
            this.result = result;
            this.error = error;
        }

        static Linkage keep(int cell, Object result, LinkageError error) {
            // compareAndSet keeps the first stored value, and the re-read returns whichever value
            // won, so losing threads drop their own.
            linkages.compareAndSet(cell, null, new Linkage(result, error));
            return linkages.get(cell);
        }

        Object get() {
            if (error != null) {
                // Rethrows the cached error on every access.
                throw error;
            }
            return result;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments are the lookup, the name and the type, in the order the bootstrap
                // takes them.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type is rejected
                // here, so the later invokeExact cannot fail on type.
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
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // then goes through identity on the class in arguments[2], which casts it, or
                // unboxes it when that class is primitive.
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

        static LinkageError newLinkageError(ReflectiveOperationException th) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // is.
            if (th.getCause() instanceof LinkageError) {
                return (LinkageError) th.getCause();
            }
            // Defaults to IncompatibleClassChangeError; the later checks replace it for access,
            // method and field failures, so NoSuchMethodException becomes NoSuchMethodError.
            LinkageError linkageError = new IncompatibleClassChangeError(th.getMessage());
            if (th instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(th.getMessage());
            }
            if (th instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(th.getMessage());
            }
            if (th instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(th.getMessage());
            }
            // The cause is the wrapped cause when one exists, else the reflective exception
            // itself.
            linkageError.initCause(th.getCause() == null ? th : th.getCause());
            return linkageError;
        }

        /**
         * Uses the same erasure trick as sneakyThrow, so call-site failures leave the helpers
         * unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
