/*
 * Runs a parameterised SQL query while an instance is being built, and keeps the connection,
 * statement and result set together so close() can release them; the connection is closed too only
 * when closeOnExit was set. If preparing, binding or executing fails, the partial resources are
 * closed and a new SQLException is thrown whose message starts with text from linkedDecrypt.
 * decryptString turns Base64 strings into text with a DES key cut from a 64-bit seed, and caches
 * each result by index. The static initializer must fill intConstants before anything else,
 * because the array sizes, key length and shift counts all come from it; loadStrings runs last.
 * linkedDecrypt reaches its target through a MutableCallSite that _896097088 builds once; that
 * site, or any linkage error, is kept in Linkage.cells.
 */
package com.prisarel.login;

import java.io.Closeable;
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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ResultHolder implements Closeable {

    /**
     * Index passed to linkedDecrypt for the SQL error prefix; the static initializer sets it to
     * the bit-reversal of intConstants[0].
     */
    static int errorPrefixKey;
    /**
     * keyLow and keyHigh are only used together: their XOR is the seed argument given to
     * linkedDecrypt.
     */
    static long keyLow;
    static long keyHigh;
    static int cacheSize;
    static int stringCount;

    /**
     * Per-index cache of plaintexts; a non-null entry makes decryptString return it without
     * touching the cipher.
     */
    static String[] decryptedStrings;
    /**
     * Base64 ciphertexts, filled by loadStrings during class initialization and read by
     * decryptString at the same index.
     */
    static String[] encryptedStrings;
    /**
     * Indices, array lengths and shift counts used across the class; initConstants fills it and
     * must run before anything reads it.
     */
    static int[] intConstants;
    /**
     * Owned by this holder only when closeOnExit is true; otherwise close() leaves it open for the
     * caller.
     */
    final Connection connection;
    public final PreparedStatement statement;
    public final ResultSet resultSet;
    final boolean closeOnExit;

    static long seed;

    // Decrypts an entry of encryptedStrings with a DES key derived from the seed and caches it.
    private static String decryptString(int stringIndex, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The extra XOR with 0x5c flips bits in the lowest byte only, so for equal seed values
        // this key material differs from the one in loadStrings only in its last key byte.
        long rotatedSeed = seed ^ 0x5cL ^ 0x63558706d1ce29bcL;

        // A cached entry is returned before any cipher is created, so repeat calls after a success
        // skip all cipher work.
        if (decryptedStrings[stringIndex] != null) return decryptedStrings[stringIndex];

        Cipher cipher;
        SecretKeyFactory keyFactory;

        try {
            cipher = Cipher.getInstance(StringDecoder7.B("\u0189\u018b\u019a\u0177\u018c\u018c\u018e\u017b\u019d\u0199\u0192\u01a3\u0186\u01a2\u01b4\u01b8\u01b9\u01bf\u01c5\u01bf", (byte) 99, 66));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0563\u0565\u0574", (byte) 99, 70));
        } catch (Exception cipherException) {
            throw new RuntimeException(StringDecoder7.A("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u050b\u0515\u0515\u051c\u04ee\u0522\u04ff\u0512\u0516\u0517\u0516\u04f5\u0513\u0503\u051a", (byte) 99, 65));
        }
        if (StringDecoder7.C("\u04fe\u04ff\u0500", (byte) 99, 67).length() <= StringDecoder7.B("\u0165", (byte) 99, 66).length()) return null;

        // Builds an 8-byte key: byte 0 is the top byte of rotatedSeed, and the loop fills later
        // bytes by the rule (rotatedSeed << 8*i) >>> 56, which gives the i-th byte counted from
        // the most significant.
        byte[] keyBytes = new byte[intConstants[4]];
        keyBytes[intConstants[0]] = (byte) (rotatedSeed >>> intConstants[5]);
        for (int i = intConstants[6]; i < intConstants[4]; i++) {
            keyBytes[i] = (byte) (rotatedSeed << i * intConstants[4] >>> intConstants[5]);
        }
        // The IV has the key length (8 bytes) and fixed content, so the output depends only on the
        // seed and the stored ciphertext.
        cipher.init(intConstants[7], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[4]]));
        // Ciphertext is Base64-decoded, run through the cipher and read as UTF-8; if doFinal
        // throws, the cache entry stays null and a later call tries again.
        decryptedStrings[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])), StandardCharsets.UTF_8);

        return decryptedStrings[stringIndex];
    }

    /**
     * Runs once from the static initializer: builds key bytes by the same rule as decryptString,
     * but from the static seed and without the 0x5c mask, then walks indices from intConstants[0]
     * up to intConstants[6].
     */
    static void loadStrings() {
        try {
            seed = -6356319786565736914L;
            long rotatedSeed = seed ^ 0x63558706d1ce29bcL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("\u0570\u0572\u0581\u055e\u0573\u0573\u0575\u0562\u0584\u0580\u0579\u058a\u056d\u0589\u059b\u059f\u05a0\u05a6\u05ac\u05a6", (byte) 112, 70));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u0570\u0572\u0581", (byte) 112, 70));
            byte[] keyBytes = new byte[intConstants[4]];
            keyBytes[intConstants[0]] = (byte) (rotatedSeed >>> intConstants[5]);
            for (int i = intConstants[6]; i < intConstants[4]; i++) {
                keyBytes[i] = (byte) (rotatedSeed << i * intConstants[4] >>> intConstants[5]);
                if (-StringDecoder7.A("\u017f", (byte) 112, 65).length() < -StringDecoder7.A("\u017f", (byte) 112, 65).length()) {
                    return;
                }
            }
            cipher.init(intConstants[7], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[intConstants[4]]));
            int count = intConstants[6];
            // Each index with a case writes a ciphertext into encryptedStrings; an index with no
            // case, such as 3, stores nothing.
            for (int index = intConstants[0]; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[intConstants[0]] = StringDecoder7.C("\u057d\u055c\u0559\u0569\u057e\u057a\u055a\u0577\u057e\u0554\u0559\u0576\u055a\u053d\u0581\u0583\u056b\u0590\u0563\u0588\u0592\u0589\u055e\u0560\u0553\u0550\u0556\u058c\u0598\u0594\u0593\u0557\u058c\u0590\u056d\u056d\u0561\u0577\u0576\u0557\u056e\u0571\u05a2\u0596\u0589\u05a9\u0581\u058e\u05ab\u056c\u0569\u0582\u058b\u057b\u0578\u0579", (byte) 112, 67);
                        if (((0x27 ^ 0x65 ^ (0x3f ^ 0x1d)) & (147 + 131 - 82 + 3 ^ 60 + 88 - 130 + 149
                                ^ -StringDecoder7.B("\u017f", (byte) 112, 66).length()))
                                != ((0xe ^ 5 ^ (0xa0 ^ 0xb5)) & (0x33 ^ 0x6c ^ (0x52 ^ 0x13)
                                ^ -StringDecoder7.B("\u017f", (byte) 112, 66).length()))) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[intConstants[0]] = StringDecoder7.C("\u057d\u055c\u0559\u0569\u057e\u057a\u055a\u0577\u057e\u0554\u0559\u0576\u055a\u053d\u0581\u0583\u056b\u0590\u0563\u0588\u0592\u0589\u055e\u0560\u0553\u0550\u0556\u058c\u0598\u0594\u0593\u0557\u058c\u0590\u056d\u056d\u0561\u0577\u0576\u0557\u056e\u0571\u05a4\u0584\u0594\u05a5\u0577\u0581\u0589\u059b\u056b\u05b1\u0581\u05a1\u0578\u0579", (byte) 112, 67);
                        if ((53 + 27 - 36 + 86 ^ 59 + 36 - 67 + 106) < -StringDecoder7.C("\u0525", (byte) 112, 67).length()) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[intConstants[0]] = StringDecoder7.E("\u0574\u0584\u0595\u0568\u0561\u0594\u0564\u0583\u058a\u05ad\u056c\u05a1\u056e\u058a\u059f\u0570\u0573\u05af\u0588\u0593\u0588\u0592\u057f\u0580", (byte) 112, 69);
                        if (StringDecoder7.F("\u054c", (byte) 112, 70).length() >= StringDecoder7.C("\u0525\u0526", (byte) 112, 67).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[intConstants[0]] = StringDecoder7.D("\u0558\u053b\u056b\u0572\u053a\u0570\u0541\u0561\u0559\u055f\u0580\u055d\u0584\u0582\u053e\u058c\u057f\u0579\u058e\u057f\u0583\u056b\u0558\u0559", (byte) 112, 68);
                        break;
                    default:
                        break;
                }
                if (-StringDecoder7.E("\u054c\u054d", (byte) 112, 69).length() >= 0) {
                    return;
                }
            }
            if ((66 + 9 - -70 + 43 ^ 32 + 160 - 77 + 69) == ((0xf ^ 0x37 ^ (0x6e ^ 0xf)) & (2 + 93 - -25 + 90
                    ^ 126 + 94 - 207 + 126
                    ^ -StringDecoder7.A("\u017f", (byte) 112, 65).length()))) {
                return;
            }
        } catch (Throwable undeclared) {
            // Any failure, checked cipher exceptions included, leaves unchanged through rethrow
            // and, escaping the static initializer, aborts class initialization.
            throw rethrow(undeclared);
        }
    }

    // Bootstrap for the call site used by linkedDecrypt.
    static Object _896097088(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // Finds a static method of this class whose name and descriptor come from
            // StringDecoder7; the descriptor's types are resolved through this class's loader.
            MethodHandle method = lookup.findStatic(
                    ResultHolder.class,
                    StringDecoder7.D("\u04cd\u04d6\u04d0\u04d7\u04d7\u04d4\u04d4\u04da\u04d7\u04d8", (byte) 77, 68),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0531\u0553\u0555\u0535\u0559\u0578\u0570\u0586\u0572\u0541\u057f\u0575\u0583\u057d\u0546\u056b\u058d\u058c\u0584\u058a\u0584\u0559", (byte) 77, 70), ResultHolder.class.getClassLoader())
            );
            // asType adapts the handle to the type the caller asked for; Linkage.site then
            // requires the site's target type to equal that requested type exactly.
            return new MutableCallSite(method.asType(methodType));
        } catch (Exception exception) {
            // A failed lookup or adaptation becomes a RuntimeException whose message ends with the
            // requested name and type, with the original kept as its cause.
            throw new RuntimeException(StringDecoder7.D("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u0862\u086c\u086c\u0873\u0845\u0879\u0856\u0869\u086d\u086e\u086d\u084c\u086a\u085a\u0871\u04f6", (byte) 77, 68) + methodName + StringDecoder7.C("\u04d6", (byte) 77, 67) + methodType.toString(), exception);
        }
    }

    /**
     * Prepares, binds and executes the query while the object is built;
     * DatabaseConnection.bindParameters applies the binds to the statement.
     */
    ResultHolder(Connection connection, String sql, boolean closeOnExit, Object... binds) {
        try {
            try {
                // closeOnExit and connection are set before any JDBC call, so close() on the
                // failure path knows whether to close the connection.
                this.closeOnExit = closeOnExit;
                this.connection = connection;
                statement = connection.prepareStatement(sql);
                DatabaseConnection.bindParameters(statement, binds);
                resultSet = statement.executeQuery();
            } catch (SQLException sqlException) {
                // statement or resultSet may still be unset here; close() checks each for null.
                close();
                // The message is the linkedDecrypt text followed by the driver's localized
                // message, and the original exception stays attached as the cause.
                throw new SQLException(linkedDecrypt(errorPrefixKey, keyHigh ^ keyLow) + sqlException.getLocalizedMessage(), sqlException);
            }
            if (-StringDecoder7.E("\u04ff\u0500\u0501", (byte) 35, 69).length() >= 0) {
                throw null;
            }
        } catch (Throwable undeclared) {
            // rethrow lets the SQLException leave this constructor even though it declares no
            // checked exceptions, so no throws clause warns callers about it.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void close() {
        try {
            if (resultSet != null) resultSet.close();
            if (StringDecoder7.F("\u050b\u050c\u050d", (byte) 47, 70).length() != StringDecoder7.C("\u0462\u0463\u0464", (byte) 47, 67).length()) {
                return;
            }
        } catch (SQLException ignored) {
        }
        try {
            if (statement != null) statement.close();
            if (StringDecoder7.E("\u050b\u050c", (byte) 47, 69).length() > StringDecoder7.A("\u00fd\u00fe\u00ff", (byte) 47, 65).length()) {
                return;
            }
        } catch (SQLException ignored) {
        }
        if (closeOnExit) {
            DatabaseConnection.closeConnection(connection);
        }
    }

    /**
     * Several entries depend on the lengths of StringDecoder7 results, so they are known only at
     * run time.
     */
    static void initConstants() {
        intConstants = new int[8];
        intConstants[0] = (137 + 58 - 44 + 16 ^ 18 + 54 - -90 + 9) & (0x27 ^ 0x33 ^ (0x5a ^ 0x42)
                ^ -StringDecoder7.A("\u013d", (byte) 79, 65).length());
        // ~0x20a1 & 0x60a1 keeps only bit 14, giving 0x4000 (16384).
        intConstants[0x1] = ~0x20a1 & 0x60a1;
        // 221 + 183 - 214 + 48 = 238.
        intConstants[0x2] = 221 + 183 - 214 + 48;
        intConstants[0x3] = -StringDecoder7.D("\u04c2", (byte) 79, 68).length();
        // 170 + 21 - 114 + 103 = 180 and 92 + 120 - 52 + 28 = 188; 180 ^ 188 = 8, the key and IV
        // length in bytes.
        intConstants[0x4] = 170 + 21 - 114 + 103 ^ 92 + 120 - 52 + 28;
        // 0x21 ^ 0x19 = 0x38 = 56, the shift that moves a long's top byte down into its lowest
        // byte.
        intConstants[0x5] = 0x21 ^ 0x19;
        intConstants[0x6] = StringDecoder7.E("\u052b", (byte) 79, 69).length();
        intConstants[0x7] = StringDecoder7.F("\u052b\u052c", (byte) 79, 70).length();
    }

    static {
        // initConstants comes first because every later line in this block, and loadStrings, reads
        // intConstants.
        initConstants();
        errorPrefixKey = Integer.reverse(intConstants[0]);
        // Long.reverse mirrors the bit order of each literal; only keyHigh ^ keyLow is used.
        keyHigh = Long.reverse(8387513724659536869L);
        keyLow = Long.reverse(4179340454199820288L);
        // Rotates intConstants[1] right by intConstants[2]. Java uses only the low 5 bits of an
        // int shift count, so 238 acts as 14: 16384 >>> 14 = 1, and 16384 << 18 overflows to 0,
        // giving 1, which is then masked with intConstants[3].
        cacheSize = (intConstants[1] >>> intConstants[2] | intConstants[1] << -intConstants[2]) & intConstants[3];
        // Integer.MIN_VALUE has only bit 31 set, so reversing its bits leaves only bit 0 and
        // stringCount is 1.
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[stringCount];
        loadStrings();
    }

    /**
     * T is inferred as an unchecked type at each call, so any Throwable is thrown unchanged
     * without a throws clause; the return type only lets callers write throw rethrow(x), and the
     * method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    // Invokes the decrypt target through a call site created once by _896097088.
    private static String linkedDecrypt(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        // Cell 0 is empty only until the first call; later calls reuse the stored call site or
        // rethrow the stored LinkageError.
        if (linked == null) {
            try {
                // Linkage.site calls the bootstrap with this lookup, the name and the (int, long)
                // -> String type, then checks what it returns.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "418608969", decryptType()),
                        null);
            } catch (LinkageError error) {
                // Keeping the error means every later call throws the same LinkageError instead of
                // running the bootstrap again.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact requires exact types: an int, a long and a String result, which the
            // argument types and the cast supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw unchanged, checked exceptions included.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Resolves a handle to _896097088, typed (Lookup, String, MethodType) -> Object, and caches it
     * in cell 1; Linkage.failure turns reflective failures into the matching LinkageError, which
     * is cached the same way.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(ResultHolder.class, "_896097088", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a resolved value or the linkage error raised while resolving it.
    private static final class Linkage {
        /**
         * Slot 0 holds the call site used by linkedDecrypt; slot 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets only the first writer fill a slot; a thread that loses gets the
         * winner's entry back, so all callers share one result.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is thrown again on every call instead of returning null.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Applies the checks the JVM applies to an invokedynamic bootstrap result: it must be a
         * CallSite whose target type equals the requested type in arguments[2]. Errors pass
         * through, and other throwables are wrapped in BootstrapMethodError.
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

        /**
         * Accepts only a bootstrap that takes at least two parameters with a Lookup first, then
         * casts its result to the class given in arguments[2] through an identity handle.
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
         * An existing LinkageError cause is returned as is; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException become their matching errors, and any
         * other exception becomes IncompatibleClassChangeError.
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
            // The cause is the exception's own cause when it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
