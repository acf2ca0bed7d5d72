/*
 * Runs one SQL statement with its bound parameters through a ConnectionProvider. insertAndGetId
 * leases a connection, asks for generated keys, executes the statement and returns the first key
 * column, while the other three calls hand sql and params straight to the provider. The messages
 * for its two failure cases are built at run time: the static initializer sets seeds, indexes and
 * both string arrays; decryptSiteFour or decryptSiteZero then links, once, a call site whose
 * target is the decrypting method a, which decrypts by index and caches the result. Linkage holds
 * each linked value, or the error from linking it, in a shared atomic array.
 */
package com.prisarel.login;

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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AllArgsConstructor;

/**
 * Lombok builds the constructor from the fields in declaration order, so callers pass sql first,
 * then params.
 */
@AllArgsConstructor
public class GeneratedKeyInserter {

    private final String sql;
    private final Object[] params;

    /**
     * The try-with-resources closes the statement before the lease, in reverse order of opening,
     * so the connection is still open while the statement closes.
     */
    public long insertAndGetId(ConnectionProvider provider) throws SQLException {
        try (ConnectionLease ignored = provider.lease();
             PreparedStatement ps = ignored.getConnection().prepareStatement(sql, RETURN_GENERATED_KEYS)) {
            provider.setParameters(ps, params);

            int affectedRows = ps.executeUpdate();
            if (affectedRows == 0) {
                // flagOne is 0, so this asks for message slot 0. The seed is sizeOne ^ 31, and a
                // XORs it with 31 again, so the key is built from sizeOne ^ 0x99aec32e2a072ca3L.
                // The row count appended here is always 0.
                throw new RuntimeException(decryptSiteFour(flagOne, sizeOne ^ zeroInt) + affectedRows);
            }

            ResultSet rs = ps.getGeneratedKeys();
            if (rs.next()) {
                // generatedKeyColumn is Integer.reverse(Integer.MIN_VALUE), which moves bit 31 to
                // bit 0, so this reads JDBC column 1, the first generated key.
                return rs.getLong(generatedKeyColumn);
            } else {
                // indexZero is 1 and siteKeyA ^ siteSeedA equals sizeOne ^ zeroInt, so this
                // message is decrypted from slot 1 with the same key as the one above.
                throw new SQLException(decryptSiteZero(indexZero, siteKeyA ^ siteSeedA));
            }
        }
    }
    @CheckReturnValue
    public ValueHolder<ResultSet> query(ConnectionProvider provider) throws SQLException {
        return provider.query(sql, params);
    }

    public boolean execute(ConnectionProvider provider) throws SQLException {
        // The provider's result is unboxed as a Boolean; any other value type throws
        // ClassCastException.
        return (Boolean) provider.execute(sql, params).getValue();
    }

    /**
     * Unlike the other calls, this one declares no SQLException.
     */
    public int executeCount(ConnectionProvider provider) {
        return (Integer) provider.update(sql, params).getValue();
    }

    // Links a call site to the static string decryptor
    private static Object bootstrap(
            MethodHandles.Lookup lookup, String nameToMagic, MethodType type) {
        // The found handle is adapted with asType to the type the call site asks for, so
        // invokeExact on the site's target must use exactly that (int, long) to String shape.
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                                    GeneratedKeyInserter.class,
                                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(
                                            StringDecoder7.D("", (byte) 1, 68),
                                            GeneratedKeyInserter.class.getClassLoader()))
                            .asType(type));
        } catch (Exception s) {
            // Any lookup or adaptation failure becomes a RuntimeException that carries the
            // requested name and type, with the original exception as its cause.
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 1, 66)
                            + nameToMagic
                            + StringDecoder7.B("", (byte) 1, 66)
                            + type.toString(),
                    s);
        }
    }

    private static int encryptedStringCount;
    private static int flagOne = Integer.reverse(0);
    private static long sizeOne;
    private static String[] encryptedStrings;
    private static long keySeed;

    private static int indexZero;

    private static int decryptedStringCount;
    private static int RETURN_GENERATED_KEYS = 2 >>> 97 | 2 << ~97 + 1;

    private static int generatedKeyColumn;
    private static String[] decryptedStrings;

    static {
        // Static initializers run in text order, and zeroInt, siteKeyA and siteSeedA are declared
        // further down with no initializer, so the values set here stay in place. Giving any of
        // them an initializer would overwrite these values after this block.
        sizeOne = Long.reverse(-3403209602645198455L);
        // -576460752303423488 is -2^59, a long with its top five bits set; reversing it sets the
        // low five bits, so zeroInt and siteSeedA are both 31.
        zeroInt = Long.reverse(-576460752303423488L);
        indexZero = Integer.reverse(Integer.MIN_VALUE);
        siteKeyA = Long.reverse(-3403209602645198455L);
        siteSeedA = Long.reverse(-576460752303423488L);
        generatedKeyColumn = Integer.reverse(Integer.MIN_VALUE);
        // Integer.reverse(1 << 30) is 1 << 1, so two cache slots are made.
        decryptedStringCount = Integer.reverse(1073741824);
        // 65536 >>> 143 shifts by 15, giving 2; 65536 << -143 shifts by 17, which overflows to 0;
        // so two encrypted slots are made, matching the cache size.
        encryptedStringCount = (65536 >>> 143 | 65536 << ~143 + 1) & ~0;
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Runs last, after both arrays exist, because it writes into encryptedStrings.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = -7953844722857237749L;
            // The local copy shadows the static keySeed; only the XORed local is turned into key
            // bytes.
            long keySeed = GeneratedKeyInserter.keySeed ^ 0x99aec32e2a072ca3L;
            Cipher cipher =
                    Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory =
                    SecretKeyFactory.getInstance(
                            new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Key bytes are the seed in big-endian order: byte i holds bits 63-8i down to 56-8i.
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (keySeed << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int nBlocks = 1;
            // nBlocks is 1, so only case 0 runs, filling both slots 0 and 1.
            for (int i = 0; i < nBlocks; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.A("", (byte) 9, 65);
                        encryptedStrings[1] =
                                StringDecoder7.D("", (byte) 9, 68);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.B("", (byte) 9, 66);
                        encryptedStrings[1] =
                                StringDecoder7.B("", (byte) 9, 66);
                        break;
                    case 2:
                        encryptedStrings[0] =
                                StringDecoder7.C("", (byte) 9, 67);
                        break;
                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.A("", (byte) 9, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // Rethrows any failure unchanged, checked ones included, so class initialization fails
            // with the original throwable.
            throw sneakyThrow(t);
        }
    }

    // Looked up by name from bootstrap; decrypts and caches one string
    private static String a(int rawIndex, long rawSeed)
            throws InvalidAlgorithmParameterException,
                    InvalidKeyException,
                    InvalidKeySpecException,
                    BadPaddingException,
                    IllegalBlockSizeException {
        int index = rawIndex;
        // The XOR with 31 cancels the zeroInt or siteSeedA part of the callers' seed.
        long seed = rawSeed ^ 31 ^ 0x99aec32e2a072ca3L;
        // Decryption happens only on the first request for an index; later calls return the cached
        // string.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher =
                        Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory =
                        SecretKeyFactory.getInstance(
                                new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is reported as an unchecked
                // exception, which keeps the declared checked list to key and padding errors.
                throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (seed << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Each slot holds Base64 text that is decoded, decrypted and read back as UTF-8.
            decryptedStrings[index] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static long zeroInt;

    /**
     * Uses Linkage cell 0. On its first use it runs the bootstrap with a lookup, an empty name and
     * the (int, long) to String type, and keeps the resulting call site; a LinkageError is kept
     * instead, so every later call throws the same error.
     */
    private static String decryptSiteFour(int index, long seed) {
        Linkage link = Linkage.cells.get(0);
        if (link == null)
            try {
                link =
                        Linkage.keep(
                                0,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);
            } catch (LinkageError e) {
                link = Linkage.keep(0, null, e);
            }
        try {
            // invokeExact needs the argument and return types to match decryptType exactly, which
            // is why the result is cast to String at the call.
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            // Throwables from the target, checked ones included, pass through without being
            // wrapped.
            throw Linkage.pass(t);
        }
    }

    /**
     * Uses Linkage cell 1 to find, once, a static method whose type matches bootstrap's (Lookup,
     * String, MethodType) to Object signature. Reflective failures are turned into LinkageErrors
     * so they can be stored and thrown again.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage link = Linkage.cells.get(1);
        if (link == null)
            try {
                link =
                        Linkage.keep(
                                1,
                                MethodHandles.lookup()
                                        .findStatic(
                                                GeneratedKeyInserter.class,
                                                "",
                                                bootstrapType()),
                                null);
            } catch (ReflectiveOperationException e) {
                link = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                link = Linkage.keep(1, null, e);
            }
        return (MethodHandle) link.get();
    }

    /**
     * The Object return type matches the declared return type of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] classes = new Class[3];
        classes[0] = MethodHandles.Lookup.class;
        classes[1] = String.class;
        classes[2] = MethodType.class;
        return MethodType.methodType(Object.class, classes);
    }

    private static MethodType decryptType() {
        Class[] classes = new Class[2];
        classes[0] = int.class;
        classes[1] = long.class;
        return MethodType.methodType(String.class, classes);
    }

    private static long siteKeyA;

    /**
     * Same lazy linking as decryptSiteFour, but its call site is kept in cell 2, separate from
     * cell 0.
     */
    private static String decryptSiteZero(int index, long seed) {
        Linkage link = Linkage.cells.get(2);
        if (link == null)
            try {
                link =
                        Linkage.keep(
                                2,
                                Linkage.site(
                                        bootstrapHandle(),
                                        MethodHandles.lookup(),
                                        "",
                                        decryptType()),
                                null);
            } catch (LinkageError e) {
                link = Linkage.keep(2, null, e);
            }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static long siteSeedA;

    /**
     * The cast to T is erased, so any throwable is rethrown without being declared; the
     * RuntimeException return type lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    // Caches a linked value or the error raised while linking it
    private static final class Linkage {
        /**
         * Cells 0 and 2 hold the two call sites and cell 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first Linkage stored in a cell; a thread that loses the
            // race gets the winner's value back, so all callers share one value or one error.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object r = bootstrap.invokeWithArguments(arguments);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                // arguments[2] is the requested MethodType, so a site whose target has another
                // type is rejected before it is cached.
                if (!((CallSite) r).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return r;
            } catch (Error e) {
                throw e;
            } catch (Throwable s) {
                throw new BootstrapMethodError(s);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires at least two bootstrap parameters with Lookup first. The identity
                // handle for the class in arguments[2] then converts the bootstrap's result to
                // that class.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable s) {
                throw new BootstrapMethodError(s);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the last matching check sets
            // the subtype, and IncompatibleClassChangeError is used when none matches.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError e = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) e = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) e = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) e = new NoSuchFieldError(thrown.getMessage());
            // The cause chain points to the underlying cause when there is one, and otherwise to
            // the reflective exception itself.
            e.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
