/*
 * Loads login accounts from a database whose connection settings, column name and JSON keys are
 * kept as Base64 text and decrypted only when needed. The static initializer sets an index and
 * seed for each string, allocates the cipher-text and plain-text tables, and fills the cipher-text
 * table. Each private text accessor lazily builds a call site through a bootstrap handle, keeps it
 * in a Linkage cell, and invokes its (int, long) to String target to get plain text. initialize()
 * uses these texts to open the database source, and readRow() uses them to turn one JSON row into
 * an account.
 */
package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class DataLoader
        extends AbstractAccountLoader {
    /**
     * Each decrypted string has an index field and a seed field; some also have a mask field, and
     * the seed is XORed with the mask before it reaches the accessor.
     */
    private static long passwordPathMask;
    private static long nameSeed;
    private static int valuePrefixIndex;
    /**
     * Plain-text cache with the same indexes as encryptedStrings; a null slot means the string has
     * not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static long hostDefaultSeed;
    private static long passwordPathSeed;
    /**
     * Java masks int shift distances to their low five bits, so x >>> n | x << -n is a 32-bit
     * rotate right by n mod 32.
     */
    private static int nameIndex = 0 >>> 126 | 0 << -126;
    private static int databasePathIndex;
    private static long dataColumnSeed;
    private static int hostPathIndex;
    private static long stringKeySeed;
    private static int tableNameKeyIndex;
    private static int userPathMask;
    private static long dataColumnMask;
    private static long valuePrefixSeed;
    private static long userPathSeed;
    private static int valueKeyIndex;
    private static int userPathIndex;
    private static long tableNameKeySeed;
    private static int decryptedCount;
    private static long hostPathSeed;
    private static long databasePathSeed;
    private static long valueKeySeed;
    private static long hostDefaultMask;
    private static int dataColumnIndex;
    private static int displayNameIndex;
    private static int hostDefaultIndex;
    private static int passwordPathIndex;
    private static int encryptedCount;
    private static long valuePrefixMask;
    private static long displayNameSeed;
    /**
     * Holds Base64 cipher text, one slot per string index; loadStrings() writes it and a() reads
     * it.
     */
    private static String[] encryptedStrings;

    static {
        // The order matters: the counts must be set before the arrays are allocated, and the
        // arrays must exist before loadStrings() writes into them.
        nameSeed = Long.reverse(3784451284466584026L);
        // Another rotate, written with ~21 + 1 in place of -21; for example, rotating 8 right by 3
        // gives 1, and the final & ~0 leaves the value unchanged.
        displayNameIndex = (2097152 >>> 21 | 2097152 << ~21 + 1) & ~0;
        displayNameSeed = Long.reverse(3784451284466584026L);
        hostPathIndex = 1024 >>> 41 | 1024 << -41;
        hostPathSeed = Long.reverse(3784451284466584026L);
        // Integer.reverse mirrors the 32 bits, so the top bit becomes the bottom one;
        // Integer.reverse(Integer.MIN_VALUE) is 1.
        hostDefaultIndex = Integer.reverse(-1073741824);
        hostDefaultSeed = Long.reverse(5225603165225142746L);
        hostDefaultMask = Long.reverse(8935141660703064064L);
        databasePathIndex = Integer.reverse(536870912);
        databasePathSeed = Long.reverse(3784451284466584026L);
        userPathIndex = (81920 >>> 46 | 81920 << -46) & ~0;
        userPathMask = Integer.reverse(-1);
        userPathSeed = Long.reverse(3784451284466584026L);
        passwordPathIndex = Integer.reverse(1610612736);
        passwordPathSeed = Long.reverse(5225603165225142746L);
        passwordPathMask = Long.reverse(8935141660703064064L);
        dataColumnIndex = (-1073741823 >>> 30 | -1073741823 << ~30 + 1) & ~0;
        dataColumnSeed = Long.reverse(5225603165225142746L);
        dataColumnMask = Long.reverse(8935141660703064064L);
        tableNameKeyIndex = 4 >>> 159 | 4 << ~159 + 1;
        tableNameKeySeed = Long.reverse(3784451284466584026L);
        valueKeyIndex = Integer.reverse(-1879048192);
        valueKeySeed = Long.reverse(3784451284466584026L);
        valuePrefixIndex = Integer.reverse(1342177280);
        valuePrefixSeed = Long.reverse(5225603165225142746L);
        valuePrefixMask = Long.reverse(8935141660703064064L);
        decryptedCount = (5767168 >>> 83 | 5767168 << ~83 + 1) & ~0;
        encryptedCount = Integer.reverse(-805306368);
        // Both tables share one index space, so each must be at least as long as the highest index
        // that loadStrings() fills.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This runs last, once both arrays exist, so every accessor can rely on the cipher text
        // being present.
        loadStrings();
    }

    @Override
    protected void initialize(AliasIndex aliases) {
        // The lookup key and the second argument are both decrypted first; the seed for the second
        // argument is XORed with its mask before the call.
        String host = aliases.resolve(hostPathText(hostPathIndex, hostPathSeed),
                hostDefaultText(hostDefaultIndex, hostDefaultSeed ^ hostDefaultMask));
        String database = aliases.alias(databasePathText(databasePathIndex, databasePathSeed));
        // Integer.reverse(-1) is still all ones, so this AND leaves userPathIndex as it is.
        String user = aliases.alias(userPathText(userPathIndex & userPathMask, userPathSeed));
        String password = aliases.alias(passwordPathText(passwordPathIndex, passwordPathSeed ^ passwordPathMask));
        // Host, database, user and password go into the endpoint with empty Properties and the
        // default account type, and the inherited config is passed along.
        database = HikariDatabaseSource.createBare(config,
                ServerEndpoint.parse(host, database, user, password, new Properties(),
                AccountType.defaultType.value()));
    }

    /**
     * Decrypts the string at the given index with a DES key derived from the seed and caches it.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is the seed XORed with two constants; loadStrings() derives its key without the
        // 0x3e term.
        long key = seed ^ 0x3eL ^ 0x5c7cb5c641b2c1a8L;
        // Decryption happens once per index, and later calls return the cached string.
        if (DataLoader.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 23, 70));
            }
            // The long is split big-endian into eight bytes: byte p is (key << 8p) >>> 56, so
            // 0x0102030405060708 gives the bytes 01 to 08 in order.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the key comes from the eight bytes wrapped in a
            // DESKeySpec.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted and read as UTF-8; a wrong key or
            // corrupt text surfaces as BadPaddingException or IllegalBlockSizeException.
            DataLoader.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return DataLoader.decryptedStrings[index];
    }

    @Override
    protected void readRow(ResultSet resultSet) {
        try {
            // The JSON text comes from the column named by a decrypted string; the table name and
            // value are read from it under two further decrypted keys.
            JSONObject json = new JSONObject(resultSet.getString(dataColumnText(dataColumnIndex,
                    dataColumnSeed ^ dataColumnMask)));
            // The table name is stored on the instance before loadAccount() runs, so it reflects
            // the most recently read row.
            this.tableName = json.getString(tableNameKeyText(tableNameKeyIndex, tableNameKeySeed));
            String value = json.getString(valueKeyText(valueKeyIndex, valueKeySeed));
            // The account value is a decrypted prefix joined to the JSON value; the last two
            // arguments are passed as null.
            loadAccount(this.tableName, valuePrefixText(valuePrefixIndex, valuePrefixSeed ^ valuePrefixMask) + value,
                    null, null);
        } catch (Throwable throwable) {
            // Any failure, including SQLException and JSON errors, propagates as it was thrown,
            // without wrapping.
            throw rethrow(throwable);
        }
    }

    /**
     * Bootstrap that links a string call site to {@code a(int, long)}.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name, using a descriptor built at runtime,
            // and adapts it with asType to the requested type, so the returned call site's target
            // matches the type that Linkage.site() checks.
            return new MutableCallSite(lookup.findStatic(DataLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 59, 69), DataLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message includes the requested name and type, and the original exception
            // is attached as the cause.
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 59, 65) + name + StringDecoder7.D("", (byte) 59, 68)
                    + type.toString(), e);
        }
    }

    private static void loadStrings() {
        try {
            // The seed is stored in the static field before use, and the key is that seed XORed
            // with one constant.
            stringKeySeed = 6598730089985777938L;
            long key = stringKeySeed ^ 0x5c7cb5c641b2c1a8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte) (int) (key << position * 8 >>> 56);
            }
            // This prepares a decrypting cipher in the same way as a(): eight big-endian key
            // bytes, a DESKeySpec and an IV of eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1 the loop runs only once, with pass 0.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Pass 0 fills slots 0 through 10, one for each string index the accessors
                        // pass to the decrypting target.
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[2] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[3] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encryptedStrings[4] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[6] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[9] = StringDecoder7.F("",
                                (byte) 36, 70);
                        encryptedStrings[10] = StringDecoder7.E("",
                                (byte) 36, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[1] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[2] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[3] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[4] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[5] = StringDecoder7.D("",
                                (byte) 36, 68);
                        encryptedStrings[6] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[7] = StringDecoder7.B("",
                                (byte) 36, 66);
                        encryptedStrings[8] = StringDecoder7.E("",
                                (byte) 36, 69);
                        encryptedStrings[9] = StringDecoder7.C("",
                                (byte) 36, 67);
                        encryptedStrings[10] = StringDecoder7.D("",
                                (byte) 36, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 36, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 36, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * Class initialization has already filled the tables, so the name and display name texts can
     * be decrypted here while the superclass constructor arguments are built.
     */
    public DataLoader(PluginContext context) {
        super(context, CallSiteFactory.DEFAULT,
                nameText(nameIndex, nameSeed), displayNameText(displayNameIndex, displayNameSeed));
    }

    /**
     * Generic sneaky throw: T is inferred as RuntimeException at the call site, so checked
     * exceptions escape undeclared, and the return type lets callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 holds this accessor's call site; the first caller links it, and later calls reuse it.
     */
    private static String hostPathText(int index, long seed) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap is called with this class's lookup, a name and the (int, long) to
                // String type, and the result must be a CallSite of exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                // A linkage failure is also stored, so later calls throw the same error again
                // instead of relinking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exact static types, which means int, long and a String cast;
            // widening or boxing either argument would throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Whatever the target throws passes through unchanged.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that all eleven text accessors share.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(DataLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError before
                // being stored.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This is the (Lookup, String, MethodType) to Object shape that bootstrapHandle() looks up.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) to String type; it must equal the call site target's type, or Linkage.site()
     * throws.
     */
    private static MethodType textType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as hostPathText(), using cell 2.
     */
    private static String hostDefaultText(int index, long seed) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 3.
     */
    private static String databasePathText(int index, long seed) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 4.
     */
    private static String userPathText(int index, long seed) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 5.
     */
    private static String passwordPathText(int index, long seed) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 6.
     */
    private static String dataColumnText(int index, long seed) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 7.
     */
    private static String tableNameKeyText(int index, long seed) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 8.
     */
    private static String valueKeyText(int index, long seed) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 9.
     */
    private static String valuePrefixText(int index, long seed) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 10; the constructor calls it.
     */
    private static String nameText(int index, long seed) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 11, the last slot in the array of 12.
     */
    private static String displayNameText(int index, long seed) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Lazily links call sites and remembers the result or the linkage error per cell.
     */
    private static final class Linkage {
        /**
         * Cell 1 holds the bootstrap handle, and cells 0 and 2 through 11 hold one call site per
         * text accessor.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell, so when threads race the first result wins
         * and every caller gets the stored one back.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every access, and otherwise the linked value is returned.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, a name and the expected MethodType; arguments[2] is the
         * type checked below.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly, because callers use
                // invokeExact.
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

        /**
         * Used for constant-style bootstraps: it requires a Lookup as the first of at least two
         * parameters, and casts the result through identity on the class in arguments[2].
         */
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
         * A LinkageError cause is returned as it is; otherwise an error type is chosen to match
         * the exception type.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, and each later matching instanceof
            // check replaces the earlier choice.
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
            // The cause is the exception's own cause if it has one, and otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same sneaky-throw trick as rethrow(), used by the accessors to pass on anything the
         * target throws.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
