/*
 * Supplies the database source and row handling for a login check: process picks a MySQL pool or a
 * SQLite file from configuration and stores it in databasePool, and handleRow turns a result row
 * into a connect call. The configuration keys, column names and message texts come from the
 * decryptTextN helpers. Each helper links a call site once, keeps it in its own cell of
 * CallSiteLinker.cells, and calls a(int, long) through it. a decrypts one entry of encryptedTexts
 * and caches the plain text in decryptedTexts, so the static initializer must fill both arrays
 * before any helper runs.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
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
 * Overrides process and handleRow of DatabaseQuery, writing the inherited databasePool and
 * ownerName fields and reading authenticator.
 */
public class SqlAuthProvider extends DatabaseQuery {

    /**
     * The static ints and longs below are set in the static block and combined with & or ^ into
     * the (index, key) pairs that each call site passes to a decryptTextN helper.
     */
    private static int bufferBitsA;
    private static int maskA;
    /**
     * This is a right rotation of 0, so seedF is 0; the constructor passes it as the index to
     * decryptText6.
     */
    private static int seedF = 0 >>> 214 | 0 << -214;
    private static int shiftCf;
    private static int shiftBr;
    private static int shiftCl;
    private static int tableSizeCx;
    private static int maskCj;
    private static long keyCh;
    private static long keyBu;
    private static long keyBo;
    private static long keyBz;
    private static int columnCr;
    private static int shiftAu;
    private static long keyAb;
    private static int maskBf;
    private static long keyBm;
    private static long cipherKeyW;
    private static int maskBa;
    private static int maskBx;
    private static long keyCe;
    private static int columnCa;
    private static int maskAz;
    private static long keyCn;
    private static long keyBg;
    private static int bitsBc;
    private static int bitsCi;
    private static long keyAy;
    private static long keyBt;
    private static long keyBq;
    private static int maskBl;
    private static long keyBb;
    private static int maskBv;
    private static int bitsBk;
    private static long keyCs;
    private static int maskAo;
    private static long keyBj;
    /**
     * Base64 ciphertexts, one per index from 0 to 14, written by initDecryptTables and read by a.
     */
    private static String[] encryptedTexts;
    /**
     * Plain-text cache parallel to encryptedTexts; an entry stays null until a decrypts that
     * index.
     */
    private static String[] decryptedTexts;
    private static int maskCg;
    private static int sizeBh;
    private static long keyCk;
    private static int sizeCw;
    private static long keyCq;
    private static int maskCd;
    private static long keyCv;
    private static long keyAs;
    private static int maskAi;
    /**
     * Set at its declaration, which comes before the static block in textual order, so keyX is
     * ready when the constructor combines it with keyAb.
     */
    private static long keyX = Long.reverse(-8100741429788749537L);
    static {
        keyAb = Long.reverse(7926335344172072960L);
        maskAi = Integer.reverse(-2147483648);
        maskAo = Integer.reverse(-1);
        keyAs = Long.reverse(-2192018718678658785L);
        // The x >>> n | x << -n pattern is a right rotation, and int shift counts use only their
        // low 5 bits. 4194304 is 2^22, so >>> 21 gives 2, while << -21 (a shift of 11) gives 2^33,
        // which overflows to 0. shiftAu is therefore 2, and with maskA equal to
        // Integer.reverse(-1) = -1, process asks decryptText0 for index 2.
        shiftAu = 4194304 >>> 21 | 4194304 << -21;
        maskA = Integer.reverse(-1);
        keyAy = Long.reverse(-2192018718678658785L);
        // ~130 + 1 equals -130, so this is the same rotation pattern; & ~0 keeps every bit.
        maskAz = (12 >>> 130 | 12 << ~130 + 1) & ~0;
        maskBa = Integer.reverse(-1);
        keyBb = Long.reverse(-2192018718678658785L);
        bitsBc = Integer.reverse(536870912);
        maskBf = Integer.reverse(-1);
        keyBg = Long.reverse(-2192018718678658785L);
        sizeBh = (20 >>> 130 | 20 << ~130 + 1) & ~0;
        keyBj = Long.reverse(-2192018718678658785L);
        bitsBk = Integer.reverse(1610612736);
        maskBl = Integer.reverse(-1);
        keyBm = Long.reverse(-2192018718678658785L);
        bufferBitsA = Integer.reverse(-536870912);
        keyBo = Long.reverse(-8100741429788749537L);
        keyBq = Long.reverse(7926335344172072960L);
        shiftBr = 2 >>> 30 | 2 << -30;
        keyBt = Long.reverse(-8100741429788749537L);
        keyBu = Long.reverse(7926335344172072960L);
        maskBv = Integer.reverse(-1879048192);
        maskBx = Integer.reverse(-1);
        keyBz = Long.reverse(-2192018718678658785L);
        columnCa = Integer.reverse(-536870912);
        maskCd = (167772160 >>> 56 | 167772160 << ~56 + 1) & ~0;
        keyCe = Long.reverse(-2192018718678658785L);
        shiftCf = 1441792 >>> 81 | 1441792 << -81;
        maskCg = Integer.reverse(-1);
        keyCh = Long.reverse(-2192018718678658785L);
        bitsCi = Integer.reverse(805306368);
        maskCj = Integer.reverse(-1);
        keyCk = Long.reverse(-2192018718678658785L);
        shiftCl = 27262976 >>> 213 | 27262976 << ~213 + 1;
        keyCn = Long.reverse(-8100741429788749537L);
        keyCq = Long.reverse(7926335344172072960L);
        columnCr = Integer.reverse(1879048192);
        keyCs = Long.reverse(-8100741429788749537L);
        keyCv = Long.reverse(7926335344172072960L);
        // Integer.reverse(0xF0000000) is 15, so both arrays below hold 15 entries, which matches
        // indices 0 to 14.
        sizeCw = Integer.reverse(-268435456);
        tableSizeCx = Integer.reverse(-268435456);
        decryptedTexts = new String[sizeCw];
        encryptedTexts = new String[tableSizeCx];
        // Must come after both allocations, because initDecryptTables writes into encryptedTexts.
        initDecryptTables();
    }

    @Override
    protected void process(ConfigSection config) {
        // A true flag selects a MySQL pool built from four optional strings and an empty
        // Properties; otherwise the SQLite branch is used.
        if (config.readBoolean(decryptText0(shiftAu & maskA, keyAy))) {
            String hostname = config.getOptionalString(decryptText1(maskAz & maskBa, keyBb));
            String username = config.getOptionalString(decryptText2(bitsBc & maskBf, keyBg));
            String password = config.getOptionalString(decryptText3(sizeBh, keyBj));
            String database = config.getOptionalString(decryptText4(bitsBk & maskBl, keyBm));
            databasePool = MySqlDataSourceConfig.createDefault(authenticator, hostname, database, username, password, new Properties());
        } else {
            // The SQLite file lives under getDataFolder(), and its name is decrypted with the key
            // keyBo ^ keyBq.
            File databaseFile = new File(getDataFolder(), decryptText5(bufferBitsA, keyBo ^ keyBq));
            databasePool = SqliteConnectionFactory.create(authenticator, databaseFile, new Properties());
        }
    }

    // Links a call site to the static method a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method by name with a descriptor-derived type, then adapts it with
        // asType to the type the caller requested. The result is wrapped in a MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAuthProvider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 36, 69),
                            SqlAuthProvider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type, with the original exception as its cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 36, 69) + name
                    + StringDecoder7.F("", (byte) 36, 70) + type.toString(), e);
        }
    }

    public SqlAuthProvider(LoginContext context) {
        // The two strings handed to the super constructor are decrypted first, so the tables from
        // the static block must already be filled.
        super(context, ConfigDefaults.DEFAULT, decryptText6(seedF, keyX ^ keyAb), decryptText7(maskAi & maskAo, keyAs));
    }

    @Override
    protected void handleRow(ResultSet resultSet) throws SQLException {
        // ownerName is assigned before the version check, so it is set, and appears in the
        // message, even when the row is rejected.
        ownerName = resultSet.getString(decryptText8(shiftBr, keyBt ^ keyBu));
        int version = resultSet.getInt(decryptText9(maskBv & maskBx, keyBz));
        // Only rows whose integer column equals columnCa are accepted; any other value throws.
        if (version == columnCa) {
            String userColumn = resultSet.getString(decryptText13(shiftCl, keyCn ^ keyCq));
            String passwordColumn = resultSet.getString(decryptText14(columnCr, keyCs ^ keyCv));
            // The owner name and the two column values are passed on, with null as the last
            // argument.
            connect(ownerName, userColumn, passwordColumn, null);
        } else {
            // The message is built from three decrypted fragments joined with the owner name and
            // the rejected version number.
            throw new UnsupportedOperationException(decryptText10(maskCd, keyCe) + ownerName
                    + decryptText11(shiftCf & maskCg, keyCh) + version + decryptText12(bitsCi & maskCj, keyCk));
        }
    }

    private static void initDecryptTables() {
        try {
            // The key seed comes from cipherKeyW XORed with the same constant that a uses.
            cipherKeyW = -537225592928065039L;
            long seed = cipherKeyW ^ 0xc2fd5e335915a7fbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The bytes are big-endian: (seed << 8i) >>> 56 isolates byte i from the top. For
            // example, seed 0x0102030405060708 yields the bytes 01 through 08.
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            Key key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The all-zero 8-byte IV matches the 8-byte DES block, the same setup that a uses for
            // each entry.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // With tableCount at 1, the loop body runs for table 0 only, so the case 0 assignments
            // fill slots 0 to 14.
            int tableCount = 1;
            for (int table = 0; table < tableCount; table++) {
                switch (table) {
                    case 0:
                        encryptedTexts[0] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[1] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[2] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedTexts[3] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedTexts[4] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedTexts[5] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedTexts[6] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedTexts[7] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[8] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedTexts[9] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[10] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedTexts[11] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[12] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedTexts[13] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedTexts[14] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    case 1:
                        encryptedTexts[0] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedTexts[1] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedTexts[2] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedTexts[3] = StringDecoder7.B("", (byte) 76, 66);
                        encryptedTexts[4] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[5] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedTexts[6] = StringDecoder7.F("", (byte) 76, 70);
                        encryptedTexts[7] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[8] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedTexts[9] = StringDecoder7.A("", (byte) 76, 65);
                        encryptedTexts[10] = StringDecoder7.C("", (byte) 76, 67);
                        encryptedTexts[11] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedTexts[12] = StringDecoder7.E("", (byte) 76, 69);
                        encryptedTexts[13] = StringDecoder7.D("", (byte) 76, 68);
                        encryptedTexts[14] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 2:
                        encryptedTexts[0] = StringDecoder7.D("", (byte) 76, 68);
                        break;
                    case 4:
                        encryptedTexts[0] = StringDecoder7.A("", (byte) 76, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // rethrow passes the original throwable on unchanged. Because it escapes the static
            // initializer, the class fails to initialize.
            throw rethrow(undeclared);
        }
    }

    private static String a(int index, long temp) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key depends only on the caller's long, so each call site can supply its own key
        // for its index.
        long seed = temp ^ 0x76L ^ 0xc2fd5e335915a7fbL;
        // Once an index is cached, later calls return the stored text and ignore the key argument.
        if (decryptedTexts[index] == null) {
            Cipher cipher; SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 11, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            Key key = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key, iv);
            // The entry is Base64-decoded, decrypted and read as UTF-8. The cache is filled before
            // the return, so each index is decrypted at most once when calls do not overlap.
            decryptedTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedTexts[index])), StandardCharsets.UTF_8);
        }
        return decryptedTexts[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to a type parameter is erased, so the compiler accepts throwing any
        // Throwable, including checked ones, without a throws clause. Callers write "throw
        // rethrow(x)" so the compiler knows the path ends there.
        throw (T) thrown;
    }

    /**
     * Holds the outcome of one linking attempt: either a value (a CallSite or a MethodHandle) or
     * the LinkageError that stopped it.
     */
    private static final class CallSiteLinker {

        /**
         * There are 16 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 15 hold the
         * call sites of decryptText0 to decryptText14 in order.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object linkedValue, LinkageError linkageError) {
            this.value = linkedValue;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cellIndex, Object siteOrValue, LinkageError error) {
            CallSiteLinker created = new CallSiteLinker(siteOrValue, error);
            // Only the first linker stored in a cell survives. A thread that loses the race gets
            // the winner's linker, so every caller of that cell sees the same site or error.
            cells.compareAndSet(cellIndex, null, created);
            return cells.get(cellIndex);
        }

        Object get() {
            // A stored error is thrown again on every use, so a failed link is never retried.
            if (error != null)
                throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // args are (lookup, name, expected MethodType), which is the order bootstrap
                // declares.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite))
                    throw new ClassCastException();
                // The linked target must have exactly the requested type in args[2]; otherwise the
                // later invokeExact could not match.
                if (!((CallSite) result).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Accepts only a bootstrap handle with at least two parameters whose first
                // parameter is a Lookup.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the result through identity for the class in args[2] casts it to that
                // class, so a value of the wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already wrapped in the reflective exception is returned as is.
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            // IncompatibleClassChangeError is the default; the checks below replace it with the
            // error matching the exception type.
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException)
                error = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException)
                error = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException)
                error = new NoSuchFieldError(cause.getMessage());
            // The cause is the inner exception when there is one, otherwise the reflective
            // exception itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Works the same way as rethrow: the throwable leaves unchanged, without being
            // wrapped.
            throw (T) throwable;
        }
    }

    private static String decryptText0(int id, long seed) {
        // Cell 0 belongs to this helper. The first call links the site; a LinkageError is stored
        // as well, so later calls throw it again.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the (int, long)String shape, so the int and long arguments and the
            // String cast must stay exactly as written.
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            // Whatever a throws, checked crypto exceptions included, reaches the caller unwrapped.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * The bootstrap handle is looked up once and shared by all 15 helpers through cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAuthProvider.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError before being
                // stored, so get() can throw them.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linker.get();
    }

    private static MethodType bootstrapType() {
        // The (Lookup, String, MethodType)Object shape matches the bootstrap method's declared
        // parameters and return type.
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        // (int, long)String matches a's signature and the invokeExact calls in the helpers.
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking and calling steps as decryptText0, using cell 2; process uses it for the MySQL
     * host key.
     */
    private static String decryptText1(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(2);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(2, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 3; process reads the MySQL user key through it.
     */
    private static String decryptText2(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(3);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(3, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 4; process reads the MySQL password key through it.
     */
    private static String decryptText3(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(4);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(4, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 5; process reads the MySQL database-name key through it.
     */
    private static String decryptText4(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(5);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(5, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 6; it supplies the SQLite file name in process.
     */
    private static String decryptText5(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(6);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(6, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 7; it supplies the first string passed by the constructor.
     */
    private static String decryptText6(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(7);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(7, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 8; it supplies the second string passed by the constructor.
     */
    private static String decryptText7(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(8);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(8, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 9; handleRow reads the owner-name column through it.
     */
    private static String decryptText8(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(9);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(9, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 10; handleRow reads the integer version column through it.
     */
    private static String decryptText9(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(10);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(10, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 11; it supplies the first fragment of the rejection message.
     */
    private static String decryptText10(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(11);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(11, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 12; it supplies the fragment between the owner name and the version.
     */
    private static String decryptText11(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(12);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(12, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 13; it supplies the last fragment of the rejection message.
     */
    private static String decryptText12(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(13);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(13, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 14; it names the first column passed on to connect.
     */
    private static String decryptText13(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(14);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(14, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Uses cell 15, the last cell; it names the second column passed on to connect.
     */
    private static String decryptText14(int id, long seed) {
        CallSiteLinker linker = CallSiteLinker.cells.get(15);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                linker = CallSiteLinker.keep(15, null, e);
            }
        }
        try {
            String result = (String) ((CallSite) linker.get()).getTarget().invokeExact(id, seed);
            return result;
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
}
