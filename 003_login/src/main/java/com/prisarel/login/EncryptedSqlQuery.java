/*
 * Runs one table-driven step of an auth command and takes its fixed text from a small pool of
 * Base64 strings decrypted with a DES key. execute turns queryText into a ManagedFile and lets the
 * subclass load it. It then either feeds rows from tableName to handleRow or falls back to
 * loadDefault, and afterwards calls complete. Each pooled string is fetched through site$0 to
 * site$3, which link a call site through the bootstrap c to the decryptor a on first use and keep
 * the link in Linkage$.cells. The method a keeps each plaintext in decryptedCache, and the static
 * initializer must size and fill encryptedStrings before any site is used.
 */
package com.prisarel.login;

import java.io.IOException;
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses set tableName inside load to choose the row path; leaving it null selects
 * loadDefault.
 */
public abstract class EncryptedSqlQuery extends AbstractAuthHandler {

    /**
     * Base64 ciphertexts, one for each pool index 0 to 3, stored once by decryptStrings.
     */
    private static String[] encryptedStrings;
    /**
     * Plaintext for each pool index; a slot stays null until a first decrypts it and is reused
     * afterwards.
     */
    private static String[] decryptedCache;
    /**
     * Length of the argument array handed to prepare; the initializer sets it to 0, so an empty
     * array is passed.
     */
    private static int totalArgsConsumed;
    private static long cachedDecryptedSeed;
    /**
     * Each site call passes the XOR of its key pair to a as the key base; indexAlpha selects pool
     * slot 0.
     */
    private static long keyAlpha1;
    private static long keyAlpha2;
    private static int indexAlpha = Integer.reverse(0);
    /**
     * The initializer gives indexBeta, indexGamma and indexDelta the values 1, 2 and 3.
     */
    private static int indexBeta;
    private static long keyBeta1;
    private static long keyBeta2;
    private static int indexGamma;
    private static long keyGamma1;
    private static long keyGamma2;
    private static int indexDelta;
    private static long keyDelta1;
    private static long keyDelta2;
    private static int decryptedCacheSize;
    private static int encryptedStringCount;

    private final String queryText;
    protected String tableName;

    public EncryptedSqlQuery(CommandOwner commandOwner, PluginInfo pluginInfo, String queryText, boolean forceRemoteDB) {
        super(commandOwner, pluginInfo, forceRemoteDB);
        this.queryText = queryText;
    }

    @Override
    protected void execute(CommandSender3 sender) throws IOException, SQLException {
        ManagedFile managedFile = new ManagedFile(queryText, fileContext());
        // load runs before the branch because it is where a subclass may set tableName.
        load(managedFile);

        // The field persists between runs, so a name set by an earlier run stays in effect unless
        // load changes it.
        if (tableName != null) {
            queryRows();
        } else {
            loadDefault(managedFile);
        }

        // Reached after either branch; an IOException or SQLException from them skips it.
        complete(sender);
    }

    protected abstract void loadDefault(ManagedFile managedFile) throws IOException;

    protected abstract void load(ManagedFile managedFile);

    private void queryRows() throws SQLException {
        // Both checks run before validateTable, so a missing or blank name fails with an
        // IllegalArgumentException whose message is pooled string 0 or 1.
        if (tableName == null) {
            throw new IllegalArgumentException(site$0(indexAlpha, keyAlpha1 ^ keyAlpha2));
        }
        if (tableName.isEmpty()) {
            throw new IllegalArgumentException(site$1(indexBeta, keyBeta1 ^ keyBeta2));
        }
        validateTable(tableName);

        // The statement text is pool slot 2, then the table name, then pool slot 3;
        // try-with-resources closes the statement when the loop ends or throws.
        try (QueryStatement queryStatement = retryFlag.prepare(site$2(indexGamma, keyGamma1 ^ keyGamma2) + tableName
                + site$3(indexDelta, keyDelta1 ^ keyDelta2), new Object[totalArgsConsumed])) {
            ResultSet resultSet = queryStatement.getResultSet();
            // next() is evaluated before canContinue(), so the cursor still advances one row on
            // the pass where the check stops the loop.
            while (resultSet.next() && offsetLongB.canContinue()) {
                try {
                    handleRow(resultSet);
                } finally {
                    // Counting in finally means a row whose handleRow throws is still counted
                    // before the exception leaves the loop.
                    ++loginState;
                }
            }
        }
    }

    protected abstract void handleRow(ResultSet resultSet);

    static {
        // All four key pairs use the same two literals, so every site hands a the same key base.
        keyAlpha1 = Long.reverse(-5395810722612019879L);
        keyAlpha2 = Long.reverse(2017612633061982208L);
        // MIN_VALUE has only bit 31 set, and reversing moves it to bit 0, giving 1; likewise 1<<30
        // gives 2 below and 1<<29 gives 4.
        indexBeta = Integer.reverse(Integer.MIN_VALUE);
        keyBeta1 = Long.reverse(-5395810722612019879L);
        keyBeta2 = Long.reverse(2017612633061982208L);
        indexGamma = Integer.reverse(1073741824);
        keyGamma1 = Long.reverse(-5395810722612019879L);
        keyGamma2 = Long.reverse(2017612633061982208L);
        // Int shift counts use only their low five bits: 81 becomes 17 and ~81+1, which is -81,
        // becomes 15; 393216 is 3<<17, so >>>17 gives 3 and <<15 pushes every bit out, leaving 3|0
        // = 3.
        indexDelta = 393216 >>> 81 | 393216 << ~81 + 1;
        keyDelta1 = Long.reverse(-5395810722612019879L);
        keyDelta2 = Long.reverse(2017612633061982208L);
        // Both shifts of 0 are 0.
        totalArgsConsumed = 0 >>> 7 | 0 << -7;
        decryptedCacheSize = Integer.reverse(536870912);
        encryptedStringCount = Integer.reverse(536870912);
        // The arrays must exist before decryptStrings stores into encryptedStrings; both have 4
        // slots, matching indexes 0 to 3.
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        decryptStrings();
    }

    // Bootstrap that links each call site to the string decryptor a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            // asType adapts the found handle to the type the call site asks for; a type it cannot
            // adapt throws and lands in the catch below.
            return new MutableCallSite(lookup.findStatic(EncryptedSqlQuery.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 46, 70),
                            EncryptedSqlQuery.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name s and the type.
            throw new RuntimeException(StringDecoder7.F("", (byte) 46, 70) + s
                    + StringDecoder7.F("", (byte) 46, 70) + type.toString(), e);
        }
    }

    private static void decryptStrings() {
        try {
            long keyVal = cachedDecryptedSeed = -7296131742373742419L;
            keyVal ^= 0xc750a89116ea6d6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyVal >>> 56);
            for (int n = 1; n < 8; ++n) {
                keyBytes[n] = (byte)(keyVal << n * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            int stage = 0;
            int stageCount = 1;
            // With stageCount 1 the loop makes a single pass, stage 0, which fills slots 0 to 3.
            while (stage < stageCount) {
                switch (stage) {
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("",(byte)90,69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("",(byte)90,68);
                        encryptedStrings[1] = StringDecoder7.C("",(byte)90,67);
                        encryptedStrings[2] = StringDecoder7.C("",(byte)90,67);
                        encryptedStrings[3] = StringDecoder7.C("",(byte)90,67);
                        break;
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",(byte)90,67);
                        encryptedStrings[1] = StringDecoder7.D("",(byte)90,68);
                        encryptedStrings[2] = StringDecoder7.D("",(byte)90,68);
                        encryptedStrings[3] = StringDecoder7.C("",(byte)90,67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",(byte)90,69);
                        break;
                }
                ++stage;
            }
        } catch (Throwable throwable) {
            // The throwable leaves the static initializer unwrapped by this code; the JVM then
            // wraps anything that is not an Error in ExceptionInInitializerError.
            throw rethrow$(throwable);
        }
    }

    // Decrypts and caches the pooled string at index n; found by name from the bootstrap c.
    private static String a(int n, long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's XOR pair is XORed again with two fixed constants here, so the final key
        // depends on both.
        long keyVal = keyBase;
        keyVal ^= 0xc750a89116ea6d6L;
        keyVal ^= 56L;
        // Decryption runs only while the slot is empty; later calls return the cached string.
        if (decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A cipher or key factory that cannot be obtained becomes a RuntimeException and
                // leaves the slot null, so a later call tries again.
                throw new RuntimeException(StringDecoder7.A("",(byte)5,65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyVal >>> 56);
            // Key bytes are taken big-endian: shifting left by n2*8 moves byte n2 to the top and
            // >>>56 brings it down, so keyBytes[0] is the highest byte and keyBytes[7] the lowest.
            for (int n2 = 1; n2 < 8; ++n2) {
                keyBytes[n2] = (byte)(keyVal << n2 * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivSpec);
            // The ciphertext is Base64-decoded, decrypted under the DES-spec key with an all-zero
            // IV, and read as UTF-8; bad data makes doFinal throw out through the call site.
            decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedCache[n];
    }

    /**
     * Java infers T as RuntimeException at the call, so a checked Throwable escapes undeclared;
     * the return type only lets callers write throw rethrow$(...).
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String site$0(int p0, long p1) {
        // Cells 0 and 2 to 4 hold the four sites and cell 1 the bootstrap handle; a failed link is
        // stored too, so later calls rethrow the same LinkageError instead of retrying.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs a target of exactly (int, long)String, which Linkage$.site checks
            // against type$1 before the site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Any throwable from a, including its checked crypto exceptions, passes through
            // unwrapped.
            throw Linkage$.pass(thrown);
        }
    }

    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(EncryptedSqlQuery.class, "", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like the others.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType type$0() {
        // The bootstrap shape: lookup, name and type in, Object out, as c declares.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType type$1() {
        // The signature every site gives its call site: an int index and a long key base,
        // returning String.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String site$1(int p0, long p1) {
        // Same as site$0, but kept in cell 2; site$2 and site$3 use cells 3 and 4.
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, one per slot in
     * cells, so each slot is decided once.
     */
    private static final class Linkage$ {
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage$ keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first entry stored; a thread that loses the race gets
            // the winner's entry from the get.
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A stored error is rethrown on every access and is never replaced by a later
                // attempt.
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, so arguments[2] is the MethodType the
                // target must equal.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; anything else from the bootstrap is wrapped in
                // BootstrapMethodError.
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Later matches overwrite the default, so NoSuchMethodException yields
            // NoSuchMethodError and an unmatched exception stays IncompatibleClassChangeError.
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
            // The cause is the underlying cause when there is one, otherwise the reflective
            // exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same inference as rethrow$: the checked throwable escapes undeclared.
            throw (T) thrown;
        }
    }

}
