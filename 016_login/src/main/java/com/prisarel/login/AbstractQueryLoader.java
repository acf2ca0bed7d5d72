/*
 * Loads rows for one table. loadData builds a ConfigSection from the table name and type and lets
 * the subclass adjust it. It then either runs a query on the subclass's condition or hands off to
 * buildDefaultQuery, and calls finish in both cases. runQuery builds its SQL from a stored prefix,
 * the condition and a stored suffix, and passes each row to readRow. The stored texts and messages
 * are Base64 DES ciphertext, decrypted on demand by a and reached through lazily built call sites
 * cached in the five CallSiteLinkage cells.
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
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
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

public abstract class AbstractQueryLoader extends BaseDatabaseOperation {

    /**
     * Only used to name the ConfigSection built on each loadData call.
     */
    private final String tableName;

    /**
     * Chooses the load path: non-null means runQuery, null means buildDefaultQuery. applyOptions
     * runs before the check, so a subclass can set it there.
     */
    protected String condition;

    public AbstractQueryLoader(LoginContext context, DatabaseType2 databaseType, String tableName, boolean b) {
        super(context, databaseType, b);
        this.tableName = tableName;
    }

    @Override
    protected void loadData(CommandSender2 sender) throws IOException, SQLException {
        ConfigSection configSection = new ConfigSection(tableName, getType());
        // Must run before the condition check, since it may set or clear condition.
        applyOptions(configSection);

        if (condition != null) {
            runQuery();
        } else {
            buildDefaultQuery(configSection);
        }

        // Reached after either branch, but not if the query or default build throws.
        this.finish(sender);
    }

    /**
     * Used only when condition is null after applyOptions.
     */
    protected abstract void buildDefaultQuery(ConfigSection options) throws IOException;

    protected abstract void applyOptions(ConfigSection options);

    /**
     * Called once per row while the result set advances and the authenticator stays enabled.
     */
    protected abstract void readRow(ResultSet resultSet);

    private void runQuery() throws SQLException {
        if (this.condition == null) {
            // Index nullQueryIndex is 0, so the message comes from slot 0.
            throw new IllegalArgumentException(decryptSite0(nullQueryIndex, nullQueryKeyA ^ nullQueryKeyB));
        }
        if (this.condition.isEmpty()) {
            // emptyQueryIndexA is Integer.reverse(MIN_VALUE) = 1 and emptyQueryIndexB is
            // Integer.reverse(-1) = -1, so 1 & -1 selects slot 1.
            throw new IllegalArgumentException(decryptSite1(emptyQueryIndexA & emptyQueryIndexB, emptyQueryKey));
        }
        // Runs before the condition is joined into the SQL text.
        validateCondition(condition);
        // The prefix comes from slot 2 (prefixIndexA & prefixIndexB = 2 & -1) and the suffix from
        // slot 3. statementArgCount is 0, so the statement gets an empty argument array.
        try (StatementResultSet rs = connection.prepare(decryptSite2(prefixIndexA & prefixIndexB, prefixKey) + this.condition + decryptSite3(suffixIndex, suffixKeyA ^ suffixKeyB), new Object[statementArgCount])) {
            ResultSet resultSet = rs.executeQuery();
            // Checked before each row, so disabling the authenticator stops the scan partway
            // through.
            while (resultSet.next() && this.authenticator.isEnabled()) {
                try {
                    readRow(resultSet);
                } finally {
                    // Counts every row handed to readRow, including rows where readRow throws.
                    this.saveResultA++;
                }
            }
        }
    }

    /**
     * prefixIndexA = reverse(2^30) = 2. prefixIndexB rotates -1, so it stays -1.
     * statementArgCount: ~-1 is 0, and 0 shifted either way is 0.
     */
    private static int prefixIndexA = Integer.reverse(1073741824), prefixIndexB = -1 >>> 62 | -1 << ~62 + 1, statementArgCount = 0
            >>> ~-1
            | 0 << ~(~-1);

    private static long prefixKey = Long.reverse(-8113983881848745807L);

    private static String decryptSite2(int index, long key) {
        // Cell 3 holds this site once built, so linking happens at most once per cell.
        CallSiteLinkage attachedSite = CallSiteLinkage.cells.get(3);
        if (attachedSite == null) {
            try {
                // A LinkageError during linking is cached too, so later calls rethrow the same
                // error instead of retrying.
                attachedSite = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                attachedSite = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            // invokeExact needs the call types to match (int, long)String exactly, which the
            // String cast and parameter types provide.
            return (String) ((CallSite) attachedSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * suffixIndex = reverse(0xC0000000) = 3, and nullQueryIndex works out to 0 like
     * statementArgCount.
     */
    private static int suffixIndex = Integer.reverse(-1073741824), nullQueryIndex = 0 >>> ~-1 | 0 << ~(~-1);

    private static long suffixKeyA = Long.reverse(-4366988991876493135L), suffixKeyB = Long.reverse(5476377146882523136L);

    private static String decryptSite3(int index, long key) {
        CallSiteLinkage attachedSite = CallSiteLinkage.cells.get(4);
        if (attachedSite == null) {
            try {
                attachedSite = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                attachedSite = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) attachedSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static long nullQueryKeyA = Long.reverse(-4366988991876493135L), nullQueryKeyB = Long.reverse(5476377146882523136L);

    private static int emptyQueryIndexA = Integer.reverse(Integer.MIN_VALUE), emptyQueryIndexB = Integer.reverse(-1);

    private static long emptyQueryKey = Long.reverse(-8113983881848745807L);

    /**
     * 536870912 is 2^29. The right shift by 155 (27 mod 32) gives 4, and the left shift by -123 (5
     * mod 32) overflows to 0, so the count is 4. encryptedStringCount = reverse(2^29) = 4, which
     * matches slots 0 to 3.
     */
    private static int decryptedStringCount = 536870912 >>> 155
            | 536870912 << (32 - 155),
            encryptedStringCount = Integer.reverse(536870912);

    /**
     * decryptedStrings caches the plaintext per slot, and encryptedStrings holds the Base64
     * ciphertext that a reads by the same index.
     */
    private static String[] decryptedStrings = new String[decryptedStringCount],
            encryptedStrings = new String[encryptedStringCount];

    private static long desKeySeed = -8284208183830206781L;

    static {
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            // The 64-bit key is split into 8 bytes, most significant first, to form the DES key.
            long key = desKeySeed ^ 0xab3f7241af804ae8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                rawKey[i] = (byte) (key << i * 8 >>> 56);

            DESKeySpec keySpec = new DESKeySpec(rawKey);
            Key key_ = keyFactory.generateSecret(keySpec);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, key_, ivParameterSpec);

            int max = 1;
            // With max at 1 the body runs only for i = 0, which fills slots 0 to 3.
            for (int i = 0; i < max; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 90, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 90, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 90, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 90, 70);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 90, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 90, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 90, 65);
                        break;
                }
            }
        } catch (Throwable throwable) {
            // rethrow lets a checked exception leave the static initializer without being
            // declared.
            throw rethrow(throwable);
        }
    }

    // Name is fixed: createCallSite resolves this method by the name "a".
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both XORs are applied to the caller's key before the bytes are taken. Only the first
        // call per index uses the key, since later calls return the cached text.
        key ^= 0x32;
        key ^= 0xab3f7241af804ae8L;

        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory becomes an unchecked exception here, while
                // crypto errors later in the method propagate as declared.
                throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                rawKey[i] = (byte) (key << i * 8 >>> 56);

            DESKeySpec keySpec = new DESKeySpec(rawKey);
            Key key_ = keyFactory.generateSecret(keySpec);

            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, key_, ivParameterSpec);
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    /**
     * Casts to an inferred type parameter so any Throwable can be thrown without a throws clause.
     * The return type lets callers write "throw rethrow(...)".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long key) {
        // Cell 0, and the same lazy build-and-cache pattern as the other decryptSite methods.
        CallSiteLinkage attachedSite = CallSiteLinkage.cells.get(0);
        if (attachedSite == null) {
            try {
                attachedSite = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                attachedSite = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) attachedSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle that all four decrypt sites share.
        CallSiteLinkage attachedSite = CallSiteLinkage.cells.get(1);
        if (attachedSite == null) {
            try {
                // Looks up a static method of this class with bootstrapType's signature.
                attachedSite = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AbstractQueryLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // failure turns the reflective exception into the matching LinkageError, which is
                // cached so later calls rethrow it.
                attachedSite = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                attachedSite = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) attachedSite.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        // Shape (Lookup, String, MethodType)Object, the form passed to site().
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = { int.class, long.class };
        // Every decrypt site and a share this (int, long)String shape.
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long key) {
        // Cell 2, used for the empty-condition message.
        CallSiteLinkage attachedSite = CallSiteLinkage.cells.get(2);
        if (attachedSite == null) {
            try {
                attachedSite = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                attachedSite = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) attachedSite.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Finds a by the descriptor from StringDecoder7 and adapts it with asType to the requested
     * type. The MutableCallSite's target then matches type, which site() checks.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        Object bootstrapped;
        try {
            MethodHandle decryptHandle = lookup.findStatic(AbstractQueryLoader.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 74, 65), AbstractQueryLoader.class.getClassLoader()));
            bootstrapped = new MutableCallSite(decryptHandle.asType(type));
        } catch (Exception e) {
            // The message includes the requested name and type, and the cause is kept.
            throw new RuntimeException(StringDecoder7.E("", (byte) 74, 69) + name + StringDecoder7.D("", (byte) 74, 68) + type.toString(), e);
        }
        return bootstrapped;
    }

    private static final class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 for the decrypt sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);

        /**
         * Holds exactly one of value or error.
         */
        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            // compareAndSet keeps the first stored entry, and returning cells.get hands racing
            // threads that same entry.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object attachedSite = bootstrap.invokeWithArguments(arguments);
                // A bootstrap result that is not a CallSite, or whose target type differs from
                // arguments[2], is rejected.
                if (!(attachedSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) attachedSite).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return attachedSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters, with Lookup first.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passing the result through identity on the class in arguments[2] casts it to
                // that class. A ClassCastException is then wrapped in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // An existing LinkageError cause is returned as is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            // IncompatibleClassChangeError is the default. Access, method and field lookup
            // failures map to IllegalAccessError, NoSuchMethodError and NoSuchFieldError.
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
            // Chains the underlying cause if there is one, otherwise the reflective exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same unchecked-throw trick as rethrow, used by the decrypt sites to rethrow from
         * invokeExact.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
