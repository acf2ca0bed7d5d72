/*
 * Reads account rows from a SQL table and loads a properties file from the plugin data folder. The
 * table name, schema, column names and file name are held as encrypted strings. The static
 * initializers fill an eight-slot array of Base64 text through StringDecoder7. Each lookup method
 * turns an index and key into plain text through a lazily linked call site whose target is a(int,
 * long), which decrypts the entry once and caches it. Linkage keeps one atomic cell per lookup, so
 * each site is linked only once and a linking failure is thrown again on every later use.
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

public class SqlAccountStorage extends SqlStorage {

    public SqlAccountStorage(AuthPlugin plugin) {
        // The table name is string index 0, because zeroMask & fullMask is 0 & -1. The schema is
        // index 1 (tableSeedA). Both lookups run inside super(...), which is only possible because
        // class initialization finishes all the static blocks before any constructor runs.
        super(
                plugin,
                StorageOptions.defaults,
                tableName(zeroMask & fullMask, keyLongC),
                tableSchema(tableSeedA, keyLongA ^ keyLongB2)
        );
    }

    @Override
    protected void readRow(ResultSet rs) throws SQLException {
        // The column indices are name 3, password 4, ip 5, last login 6 and registration date 7.
        // Each picks one of the eight decrypted strings. columnSeedA is 3 because reversing
        // 0xC0000000 moves bits 31 and 30 to bits 1 and 0.
        name = rs.getString(nameColumn(columnSeedA, columnKeyA));
        String password = rs.getString(passwordColumn(columnSeedC, columnKeyC ^ columnKeyD));
        String ip = rs.getString(ipColumn(columnSeedB, columnKeyB ^ columnKeyE));
        long lastLogin = rs.getLong(lastLoginColumn(columnSeedD, columnKeyG));
        // columnSeedE & columnMaskB is 7 & -1, so the mask leaves index 7 unchanged.
        long regDate = rs.getLong(regDateColumn(columnSeedE & columnMaskB, columnKeyF));
        // Both dates are read before the call and captured by the callback. applyDates receives
        // the registration date first and the last login second, the reverse of the order they
        // were read in.
        loadAccount(name, password, ip, null,
                account -> account.applyDates(Long.valueOf(regDate), Long.valueOf(lastLogin)));
    }

    @Override
    protected void executeStatement(ConfigSection section) {
        // The section argument is not used. The file name is string index 2, resolved under the
        // data folder.
        File file = new File(getDataFolder(), propertiesFileName(fileSeed, fileKey));
        properties = DatabaseConnector.loadProperties(resourceName, file, new Properties());
    }

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    private static int fullMask;
    static {
        // x >>> n | x << -n is a 32-bit rotate right by n. Rotating -1, which has all bits set,
        // gives -1, so fullMask is -1.
        fullMask = -1 >>> 14 | -1 << -14;
    }

    private static int zeroMask;    static {
        // ~51 + 1 equals -51, so this is the same rotate pattern. Rotating 0 gives 0, and AND with
        // ~0 (all ones) keeps it, so zeroMask is 0.
        zeroMask = 0 >>> 51 | 0 << ~51 + 1;
        zeroMask &= ~0;
    }

    private static long keyLongA;
    private static long keyLongB2;
    private static int tableSeedA;
    private static long keyLongC;
    static {
        // Long.reverse reverses the 64-bit order. These longs are only passed on as keys to the
        // lookups, which hand them to a.
        keyLongC = Long.reverse(-1606362493776135738L);
        // Reversing Integer.MIN_VALUE moves bit 31 to bit 0, giving 1.
        tableSeedA = Integer.reverse(Integer.MIN_VALUE);
        keyLongA = Long.reverse(-21095424941721146L);
        keyLongB2 = Long.reverse(1585267068834414592L);
    }

    private static int fileSeed;
    private static long fileKey;
    static {
        // 1073741824 is 2^30; reversing moves it to bit 1, so fileSeed is 2.
        fileSeed = Integer.reverse(1073741824);
        fileKey = Long.reverse(-1606362493776135738L);
    }

    private static int columnSeedA;
    private static long columnKeyA;
    private static int columnSeedC;
    private static long columnKeyC;
    private static long columnKeyD;
    private static int columnSeedB;
    private static long columnKeyB;
    private static long columnKeyE;
    private static int columnSeedD;
    private static long columnKeyG;
    private static int columnSeedE;
    private static int columnMaskB;
    private static long columnKeyF;
    static {
        columnSeedA = Integer.reverse(-1073741824);
        columnKeyA = Long.reverse(-1606362493776135738L);
        // Int shift counts are taken mod 32. 16384 (2^14) rotated right by 12 gives 4.
        columnSeedC = 16384 >>> 12 | 16384 << ~12 + 1;
        columnKeyC = Long.reverse(-21095424941721146L);
        columnKeyD = Long.reverse(1585267068834414592L);
        // 205 mod 32 is 13, so 40960 (bits 15 and 13) rotated right by 13 becomes bits 2 and 0,
        // giving 5.
        columnSeedB = 40960 >>> 205 | 40960 << -205;
        columnKeyB = Long.reverse(-21095424941721146L);
        columnKeyE = Long.reverse(1585267068834414592L);
        // 173 mod 32 is 13, so 49152 (bits 15 and 14) becomes bits 2 and 1, giving 6. The AND with
        // ~0 keeps the value.
        columnSeedD = 49152 >>> 173 | 49152 << ~173 + 1;
        columnSeedD &= ~0;
        columnKeyG = Long.reverse(-1606362493776135738L);
        // 154 mod 32 is 26, so 469762048 (bits 28, 27 and 26) becomes bits 2, 1 and 0, giving 7.
        columnSeedE = 469762048 >>> 154 | 469762048 << ~154 + 1;
        columnSeedE &= ~0;
        // This gives -1 for the same reason as fullMask, so masking index 7 with it leaves 7.
        columnMaskB = -1 >>> 148 | -1 << ~148 + 1;
        columnMaskB &= ~0;
        columnKeyF = Long.reverse(-1606362493776135738L);
    }

    // String Decryption
    private static long desKey1;
    /**
     * decryptedStrings caches plain text per index and stays null until the first lookup of that
     * index. encryptedStrings holds the Base64 input.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        // 2048 (2^11) rotated right by 72 mod 32, which is 8, gives 8. Reversing 2^28 gives 2^3,
        // also 8. Both arrays therefore have slots 0 through 7, which covers the highest index
        // used, 7 in regDateColumn.
        decryptedCount = 2048 >>> 72 | 2048 << -72;
        encryptedCount = Integer.reverse(268435456);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        // This must come after both arrays exist. Static blocks run in textual order.
        initEncodedStrings();
    }

    // Resolved by name ("a") from the call site bootstrap; decrypts and caches the string at idx
    private static String a(int idx, long tid) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is folded with two fixed constants. Once an index is cached, the null
        // check below returns the stored text, and any key passed in later is ignored.
        long k = tid ^ 0x68L ^ 0xa1a3a2d8c0918ca1L;
        if (decryptedStrings[idx] == null) {
            // DES Decryption
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                // If either engine cannot be obtained, the original exception is replaced by a
                // RuntimeException whose message comes from StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 50, 66));
            }
            // The key bytes are k split big-endian. Byte 0 is the top eight bits, and for each j,
            // shifting left by 8j and then right by 56 isolates the j-th byte from the top. For
            // example, j = 7 keeps the lowest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (int) (k << j * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, and read as UTF-8. A padding or block-size
            // failure propagates as the checked exception declared by a.
            decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[idx];
    }

    /**
     * This is called once, from the class's static initializer, before any lookup can run.
     */
    private static void initEncodedStrings() {
        try {
            // Initialize DES key and cipher
            desKey1 = 7178297474366352895L;
            long k = desKey1 ^ 0xa1a3a2d8c0918ca1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Setup decryption key
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (k << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Only the first batch is filled
            int batchCount = 1;
            // batchCount is 1, so the loop runs once, and case 0 fills every slot from 0 to 7.
            for (int batch = 0; batch < batchCount; batch++) {
                switch (batch) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                    encryptedStrings[1] = StringDecoder7.E("", (byte) 71, 69);
                    encryptedStrings[2] = StringDecoder7.A("", (byte) 71, 65);
                    encryptedStrings[3] = StringDecoder7.B("", (byte) 71, 66);
                    encryptedStrings[4] = StringDecoder7.E("", (byte) 71, 69);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 71, 65);
                    encryptedStrings[6] = StringDecoder7.F("", (byte) 71, 70);
                    encryptedStrings[7] = StringDecoder7.C("", (byte) 71, 67);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 71, 67);
                    encryptedStrings[1] = StringDecoder7.B("", (byte) 71, 66);
                    encryptedStrings[2] = StringDecoder7.F("", (byte) 71, 70);
                    encryptedStrings[3] = StringDecoder7.A("", (byte) 71, 65);
                    encryptedStrings[4] = StringDecoder7.D("", (byte) 71, 68);
                    encryptedStrings[5] = StringDecoder7.A("", (byte) 71, 65);
                    encryptedStrings[6] = StringDecoder7.B("", (byte) 71, 66);
                    encryptedStrings[7] = StringDecoder7.A("", (byte) 71, 65);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 71, 65);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.E("", (byte) 71, 69);
                    break;
                default:
                    break;
            }
        }
        } catch (Throwable thrown) {
            // rethrow lets checked exceptions leave without being declared. A non-Error thrown
            // here during class initialization surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Returns a MutableCallSite whose target is the static method found by the given name, adapted
     * by asType to the requested type. For siteType, (int, long)String, this matches a's own
     * parameters. A lookup failure is wrapped together with the site name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Links the call site to the static decryptor a(int, long)
            return new MutableCallSite(lookup.findStatic(
                    SqlAccountStorage.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0, 66),
                            SqlAccountStorage.class.getClassLoader())
            ).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 0, 68) + name
                    + StringDecoder7.C("", (byte) 0, 67) + type.toString(), e);
        }
    }

    /**
     * Erasure makes the cast to T unchecked, so any Throwable, checked ones included, is thrown as
     * it is. The RuntimeException return type only lets callers write throw rethrow(...); the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each lookup method lazily links its own call site once and caches it (or the linkage error)
    private static String tableName(int index, long key) {
        // Cell 0 holds this lookup's call site. The first call links it, and a LinkageError is
        // stored rather than thrown, so get() throws that same error on this and every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call descriptor to be exactly (int, long)String. The String
            // cast and the int and long arguments supply that. Anything a throws, checked
            // exceptions included, passes through Linkage.pass unwrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap MethodHandle that all eight lookups share. Reflective
        // failures are turned into LinkageError by failure, so they can be stored and thrown again
        // like linking errors.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(SqlAccountStorage.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // This matches bootstrap's own signature, (Lookup, String, MethodType)Object.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        // Linkage.site checks the target of each new call site against this type.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String tableSchema(int index, long key) {
        // This follows the same pattern in cell 2. Cell numbers do not follow string indices: this
        // cell yields string 1.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String nameColumn(int index, long key) {
        // Cell 3 holds the name column site and is given string index 3.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String passwordColumn(int index, long key) {
        // Cell 4 holds the password column site and is given string index 4.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String ipColumn(int index, long key) {
        // Cell 5 holds the ip column site and is given string index 5.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String lastLoginColumn(int index, long key) {
        // Cell 6 holds the last-login column site and is given string index 6.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String regDateColumn(int index, long key) {
        // Cell 7 holds the registration-date column site and is given string index 7.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    private static String propertiesFileName(int index, long key) {
        // Cell 8 holds the file name site, which yields string index 2.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
     * Linkage is an immutable holder for either a linked value or the LinkageError that stopped
     * linking.
     */
    private static final class Linkage {
        /**
         * There are nine cells: 1 holds the bootstrap handle, and 0 and 2 through 8 hold one call
         * site per lookup method.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first compareAndSet on a cell succeeds. Returning the cell's content rather
            // than the new object means threads that race all use the winner.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error takes precedence and is thrown on every call, so a failed link is
            // never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are (lookup, name, type). The result must be a CallSite whose
                // target type equals arguments[2] exactly. Errors propagate unchanged, and other
                // throwables are wrapped in BootstrapMethodError.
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
                // The bootstrap must take at least two parameters with a Lookup first. Its result
                // is passed through identity for the class in arguments[2], so invoke converts it
                // to that class or fails.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned directly. Otherwise the type of error is chosen
            // from the exception type, defaulting to IncompatibleClassChangeError. For example,
            // NoSuchMethodException becomes NoSuchMethodError with the same message.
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
            // The cause is set to the original exception's cause if it has one, and otherwise to
            // the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * This behaves like rethrow: any Throwable leaves unchecked and unwrapped, and nothing is
         * ever returned.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
