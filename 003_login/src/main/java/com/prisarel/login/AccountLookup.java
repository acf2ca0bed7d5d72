/*
 * Loads a key pair from one database row, or generates, stores and returns a new pair when no row
 * matches or its blob is empty. It wraps the result in a KeyPairHolder, or logs the failure and
 * returns null. The row holds one blob made of two length-prefixed byte arrays, the encoded public
 * key and then the encoded private key, written and read with Data streams. SQL templates, bound
 * names, log texts and algorithm names come from the stringSite methods, while table and column
 * names come from MessageBundle and are spliced in with String.format. Each stringSite method
 * links a call site once through CallSiteLinkage and bootstrap, then invokes its target; a()
 * returns a cached decrypted string per index from the table that the static block fills during
 * class initialization.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountLookup {

    // Keys handed to the string call sites
    private static final long SITE_KEY = Long.reverse(454077821299328225L);
    /**
     * Long.reverse is not a compile-time constant, so both seeds are computed during class
     * initialization in textual order, before the static block below runs. Every stringSite call
     * passes its own fixed index together with one of these two seeds.
     */
    private static final long SPLIT_SITE_KEY = Long.reverse(-4445838573279771423L)
            ^ Long.reverse(-4323455642275676160L);

    /**
     * Returns null after logging when reading, generating or storing fails. Exceptions from
     * getSource, getConnection or closing the source propagate as declared. A read failure returns
     * at once instead of generating, so this method never overwrites a row that exists but cannot
     * be parsed.
     */
    @Nullable
    public static KeyPairHolder loadOrCreateKeyPair(ConnectionProvider eventContext) throws SQLException {
        // The source is closed when the method leaves, on every path, including the null returns
        // inside the catch blocks.
        try (ConnectionSource cs = eventContext.getSource()) {
            Connection connection = cs.getConnection();
            KeyPair keyPair = null;
            try {
                // The lookup SQL is built in two stages. The concatenation yields a format
                // template with the name column already in place, and String.format then fills the
                // template's placeholders with the data-column and table names, in that order.
                String query = stringSite0(0, SPLIT_SITE_KEY)
                        + MessageBundle.NAME_COLUMN.format(new Object[0])
                        + stringSite1(1, SITE_KEY);
                Object[] queryArgs = new Object[2];
                queryArgs[0] = MessageBundle.DATA_COLUMN.format(new Object[0]);
                queryArgs[1] = MessageBundle.TABLE.format(new Object[0]);
                try (PreparedStatement ps = connection.prepareStatement(String.format(query, queryArgs))) {
                    // Binds the statement's first parameter to the value from string site 2. Only
                    // the first row of the result is read, so any further matching rows are
                    // ignored.
                    ps.setString(1, stringSite2(2, SITE_KEY));
                    try (ResultSet rs = ps.executeQuery()) {
                        if (rs.next()) {
                            // The column is fetched by label, using the same MessageBundle name
                            // spliced into the query. The layout is a big-endian int length, the
                            // public key bytes, a second int length, then the private key bytes.
                            byte[] row = rs.getBytes(MessageBundle.DATA_COLUMN.format(new Object[0]));
                            DataInputStream dataIn = new DataInputStream(new ByteArrayInputStream(row));
                            // An empty blob leaves keyPair null, which falls through to generating
                            // a fresh pair. For example, a zero-length value gives available() of
                            // 0 and skips parsing entirely.
                            if (dataIn.available() > 0) {
                                // Negative lengths are clamped to zero, so a stored -5 yields an
                                // empty array instead of making new byte[] throw, and readFully
                                // then reads nothing. A blob shorter than its declared lengths
                                // makes readInt or readFully throw EOFException, which the catch
                                // below turns into a logged null.
                                int pubLength = Math.max(dataIn.readInt(), 0);
                                // 4194304 is 4 × 1024 × 1024. A length of exactly 4194304 is
                                // accepted, while 4194305 or more is rejected before any
                                // allocation, with the offending length appended to the message.
                                if (pubLength > 4194304) { // Prevent reading huge values due to invalid data
                                    throw new IllegalArgumentException(stringSite3(3, SPLIT_SITE_KEY) + pubLength);
                                }
                                byte[] pub = new byte[pubLength];
                                dataIn.readFully(pub);
                                int privLength = Math.max(dataIn.readInt(), 0);
                                if (privLength > 4194304) { // Prevent reading huge values due to invalid data
                                    throw new IllegalArgumentException(stringSite4(4, SITE_KEY) + privLength);
                                }
                                byte[] priv = new byte[privLength];
                                dataIn.readFully(priv);
                                // Key factory errors, such as bytes that are not a valid encoding,
                                // are caught below as well and end in null, not in a regenerated
                                // pair.
                                keyPair = decodeKeyPair(pub, priv);
                            }
                        }
                    }
                }
            } catch (Exception ex) {
                // Any failure while querying or parsing is logged with its exception and ends the
                // method here, so nothing is written to the table on this path.
                Logger2.error(stringSite5(5, SPLIT_SITE_KEY), ex, new Object[0]);
                return null;
            }
            // keyPair is still null only when no row matched or the matched blob was empty.
            if (keyPair == null) {
                try {
                    // The update template's placeholders are filled in the order table, data
                    // column, name column. The insert below uses table, name column, data column,
                    // so each args array must follow its own template's placeholder order.
                    String query2 = stringSite6(6, SITE_KEY);
                    Object[] updateArgs = new Object[3];
                    updateArgs[0] = MessageBundle.TABLE.format(new Object[0]);
                    updateArgs[1] = MessageBundle.DATA_COLUMN.format(new Object[0]);
                    updateArgs[2] = MessageBundle.NAME_COLUMN.format(new Object[0]);
                    // The update is prepared before any key is generated, so a template that fails
                    // to prepare is reported without paying for generation.
                    try (PreparedStatement ps = connection.prepareStatement(String.format(query2, updateArgs))) {
                        ByteArrayOutputStream baos = new ByteArrayOutputStream();
                        DataOutputStream dataOut = new DataOutputStream(baos);
                        // Timing starts before generation, so the completion log covers
                        // generating, serializing and storing the pair.
                        ElapsedTime elapsedTime = new ElapsedTime();
                        // Messenger2.isLegacyMode() chooses between two string sites for this
                        // message, and the completion message below makes the same choice.
                        Logger2.info(Messenger2.isLegacyMode()
                                ? stringSite7(7, SITE_KEY) : stringSite8(8, SPLIT_SITE_KEY), new Object[0]);
                        try {
                            KeyPairGenerator gen = KeyPairGenerator.getInstance(stringSite9(9, SITE_KEY));
                            // 4096 is the requested key size in bits. The elapsed time logged at
                            // the end is mostly this step and the database writes.
                            gen.initialize(4096);
                            keyPair = gen.generateKeyPair();
                        } catch (Exception ex) {
                            // A generator failure, such as an unsupported algorithm name, is
                            // wrapped here and then caught by the outer handler, which logs it and
                            // returns null.
                            throw new RuntimeException(stringSite10(10, SPLIT_SITE_KEY), ex);
                        }
                        // Each key is written as an int length followed by its getEncoded() bytes,
                        // the layout the read path parses. For example, a 550-byte public key and
                        // a 2400-byte private key give a blob of 4 + 550 + 4 + 2400 = 2958 bytes.
                        byte[] pub = keyPair.getPublic().getEncoded();
                        dataOut.writeInt(pub.length);
                        dataOut.write(pub);
                        byte[] priv = keyPair.getPrivate().getEncoded();
                        dataOut.writeInt(priv.length);
                        dataOut.write(priv);
                        byte[] row = baos.toByteArray();
                        // Parameter 1 is the blob and parameter 2 the row name, matching the
                        // data-before-name order of this template's format arguments.
                        ps.setBytes(1, row);
                        ps.setString(2, stringSite11(11, SITE_KEY));
                        // The update runs first so that an existing row with an empty blob is
                        // refilled in place rather than gaining a second row. A count of zero
                        // means no row matched the bound name.
                        int rows = ps.executeUpdate();
                        // Nothing was updated, so the row is inserted instead
                        if (rows == 0) {
                            try {
                                String insertQuery = stringSite12(12, SITE_KEY);
                                Object[] insertArgs = new Object[3];
                                insertArgs[0] = MessageBundle.TABLE.format(new Object[0]);
                                insertArgs[1] = MessageBundle.NAME_COLUMN.format(new Object[0]);
                                insertArgs[2] = MessageBundle.DATA_COLUMN.format(new Object[0]);
                                try (PreparedStatement ps2 = connection.prepareStatement(String.format(insertQuery,
                                        insertArgs))) {
                                    // The insert binds the name first and the blob second,
                                    // following the name-then-data order of its format arguments.
                                    ps2.setString(1, stringSite13(13, SPLIT_SITE_KEY));
                                    ps2.setBytes(2, row);
                                    ps2.execute();
                                }
                            } catch (Exception ex2) {
                                // A failed insert logs and returns null even though a pair was
                                // generated, so the caller never receives a key that this method
                                // failed to store.
                                Logger2.error(stringSite14(14, SITE_KEY), ex2, new Object[0]);
                                return null;
                            }
                        }
                        // In both message variants, formatSeconds() sits between two string-site
                        // pieces.
                        Logger2.info(Messenger2.isLegacyMode()
                                ? stringSite15(15, SITE_KEY) + elapsedTime.formatSeconds() + stringSite16(16, SITE_KEY)
                                : stringSite17(17, SITE_KEY) + elapsedTime.formatSeconds() + stringSite18(18, SITE_KEY),
                                new Object[0]);
                    }
                } catch (Exception ex) {
                    // Catches failures from preparing or running the update, the wrapped generator
                    // error, and stream writes; each one ends in a logged null.
                    Logger2.error(stringSite19(19, SPLIT_SITE_KEY), ex, new Object[0]);
                    return null;
                }
            }
            // keyPair is non-null here, either decoded from the row or generated and stored.
            return new KeyPairHolder(keyPair);
        }
    }

    /**
     * Rebuilds both keys with one KeyFactory whose algorithm comes from string site 20. Public
     * bytes are parsed as X.509 SubjectPublicKeyInfo and private bytes as PKCS#8, the formats
     * getEncoded() gives for standard public and private keys, so pairs written by the generation
     * path read back here. Bytes that do not fit the factory's algorithm raise
     * InvalidKeySpecException.
     */
    private static KeyPair decodeKeyPair(byte[] pub, byte[] priv) throws NoSuchAlgorithmException, InvalidKeySpecException {
        KeyFactory factory = KeyFactory.getInstance(stringSite20(20, SITE_KEY));
        PublicKey publicKey = factory.generatePublic(new X509EncodedKeySpec(pub));
        PrivateKey privateKey = factory.generatePrivate(new PKCS8EncodedKeySpec(priv));
        return new KeyPair(publicKey, privateKey);
    }

    /**
     * Bootstrap for the string call sites. It finds a static method of this class from a name
     * built from a byte array and a descriptor from StringDecoder7, adapts it with asType to the
     * requested call-site type, and wraps it in a MutableCallSite. Any lookup or adaptation
     * failure becomes a RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountLookup.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 121, 66),
                            AccountLookup.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 121, 67) + name
                    + StringDecoder7.E("", (byte) 121, 69) + type.toString(), ex);
        }
    }

    /**
     * Returns the string for a table index, decrypting it on first use and caching it in
     * $decryptedStrings so later calls skip the cipher. The decryption key is derived from seed,
     * so decrypting the same index under another seed uses a different key.
     */
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Folds the seed with two constants into the 64-bit value whose eight bytes form the DES
        // key.
        long key = seed ^ 0x23L ^ 0xb46ef273201bab2bL;
        // A null slot means not yet decrypted. Once a slot is set it is returned as is, and seed
        // is no longer consulted for that index.
        if ($decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 102, 67));
            }
            // Spreads the 64-bit key into eight bytes, most significant first. (key << 8i) >>> 56
            // isolates byte i, so 0x0102030405060708 gives the bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text for the index is decoded, decrypted and read as UTF-8. A decryption
            // failure propagates to the caller as one of the declared checked exceptions.
            $decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode($encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return $decryptedStrings[index];
    }

    /**
     * Plaintext cache with one slot per string index, filled lazily by a().
     */
    private static String[] $decryptedStrings;
    /**
     * Base64 ciphertexts, set once by loadEncodedStrings during class initialization and read by
     * index in a(). Its 21 slots match stringSite0 through stringSite20.
     */
    private static String[] $encodedStrings;

    static {
        // Both arrays must exist before loadEncodedStrings runs, because that method writes
        // indices 0 through 20.
        $decryptedStrings = new String[21];
        $encodedStrings = new String[21];
        loadEncodedStrings();
    }

    /**
     * Records stringKeySeed, builds a cipher from it and fills the encoded-string table. Any
     * failure is rethrown without wrapping; an exception thrown here makes class initialization
     * fail with ExceptionInInitializerError.
     */
    private static void loadEncodedStrings() {
        try {
            // The seed is assigned here, not at its declaration. Because that declaration has no
            // initializer, its later position in the class does not reset the value.
            stringKeySeed = -8709830395158547901L;
            // Uses the same derivation and byte spreading as a(), without the 0x23 term.
            long key = stringKeySeed ^ 0xb46ef273201bab2bL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs once, with pass 0, whose case assigns all 21 entries through
            // StringDecoder7.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        $encodedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[1] = StringDecoder7.E("", (byte) 60, 69);
                        $encodedStrings[2] = StringDecoder7.D("", (byte) 60, 68);
                        $encodedStrings[3] = StringDecoder7.C("", (byte) 60, 67);
                        $encodedStrings[4] = StringDecoder7.E("", (byte) 60, 69);
                        $encodedStrings[5] = StringDecoder7.D("", (byte) 60, 68);
                        $encodedStrings[6] = StringDecoder7.A("", (byte) 60, 65);
                        $encodedStrings[7] = StringDecoder7.E("", (byte) 60, 69);
                        $encodedStrings[8] = StringDecoder7.F("", (byte) 60, 70);
                        $encodedStrings[9] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[10] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[11] = StringDecoder7.A("", (byte) 60, 65);
                        $encodedStrings[12] = StringDecoder7.E("", (byte) 60, 69);
                        $encodedStrings[13] = StringDecoder7.C("", (byte) 60, 67);
                        $encodedStrings[14] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[15] = StringDecoder7.C("", (byte) 60, 67);
                        $encodedStrings[16] = StringDecoder7.F("", (byte) 60, 70);
                        $encodedStrings[17] = StringDecoder7.D("", (byte) 60, 68);
                        $encodedStrings[18] = StringDecoder7.F("", (byte) 60, 70);
                        $encodedStrings[19] = StringDecoder7.A("", (byte) 60, 65);
                        $encodedStrings[20] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    case 1:
                        $encodedStrings[0] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[1] = StringDecoder7.F("", (byte) 60, 70);
                        $encodedStrings[2] = StringDecoder7.C("", (byte) 60, 67);
                        $encodedStrings[3] = StringDecoder7.D("", (byte) 60, 68);
                        $encodedStrings[4] = StringDecoder7.C("", (byte) 60, 67);
                        $encodedStrings[5] = StringDecoder7.A("", (byte) 60, 65);
                        $encodedStrings[6] = StringDecoder7.F("", (byte) 60, 70);
                        $encodedStrings[7] = StringDecoder7.E("", (byte) 60, 69);
                        $encodedStrings[8] = StringDecoder7.E("", (byte) 60, 69);
                        $encodedStrings[9] = StringDecoder7.A("", (byte) 60, 65);
                        $encodedStrings[10] = StringDecoder7.C("", (byte) 60, 67);
                        $encodedStrings[11] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[12] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[13] = StringDecoder7.C("", (byte) 60, 67);
                        $encodedStrings[14] = StringDecoder7.D("", (byte) 60, 68);
                        $encodedStrings[15] = StringDecoder7.E("", (byte) 60, 69);
                        $encodedStrings[16] = StringDecoder7.F("", (byte) 60, 70);
                        $encodedStrings[17] = StringDecoder7.D("", (byte) 60, 68);
                        $encodedStrings[18] = StringDecoder7.B("", (byte) 60, 66);
                        $encodedStrings[19] = StringDecoder7.F("", (byte) 60, 70);
                        $encodedStrings[20] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    case 2:
                        $encodedStrings[0] = StringDecoder7.E("", (byte) 60, 69);
                        break;
                    case 4:
                        $encodedStrings[0] = StringDecoder7.D("", (byte) 60, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow never returns; the throw in front only satisfies the compiler's flow
            // analysis, while the original throwable escapes unwrapped.
            throw rethrow(thrown);
        }
    }

    /**
     * Throws t unchanged. The type parameter is inferred as RuntimeException at the call site, so
     * checked exceptions pass through without being declared. The cast is unchecked and erased, so
     * it never throws ClassCastException.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * stringSite0 uses cell 0, and every other stringSiteN uses cell N+1 because cell 1 holds the
     * bootstrap handle. The first call links a call site through bootstrapHandle and caches either
     * the site or the LinkageError; every call then invokes the site's target with the index and
     * seed.
     */
    private static String stringSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap receives this class's lookup, an empty call-site name and the
                // (int,long)String type. site() rejects a target of any other type, which
                // guarantees the invokeExact below matches.
                linked = CallSiteLinkage.keep(0, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                // A linkage failure is cached like a success, so every later call rethrows the
                // same error instead of retrying.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be exactly (int,long)String. The
            // String cast and the int and long arguments supply that type, so changing either one
            // makes the call throw WrongMethodTypeException.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Throwables from the target, checked or not, pass through unchanged via pass.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves and caches in cell 1 a static handle of type (Lookup,String,MethodType)Object. A
     * reflective failure is turned into the matching LinkageError by failure() and cached, so
     * get() rethrows it on this and every later call.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = (CallSiteLinkage.keep(1, (MethodHandles.lookup().findStatic(AccountLookup.class, "", bootstrapType())), null));
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Must match bootstrap's parameters and return type exactly, because findStatic resolves by
     * both name and type.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The single type every string call site is linked with and invoked through.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds the outcome of one linking attempt, either a value or a LinkageError, plus 22 shared
     * slots: one for the bootstrap handle and 21 for the string sites.
     */
    private static final class CallSiteLinkage {

        /**
         * Every slot starts null and is written at most once, by keep's compare-and-set.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * When two threads link the same cell at once, the first stored result wins and both
         * return it, so all callers share one call site per cell.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Because the cached error is rethrown on every call, one failed link keeps that string
         * site failing for the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap and checks its result: it must be a CallSite whose target type equals
         * arguments[2], the requested MethodType. Errors propagate as they are. Any other
         * throwable, including the ClassCastException or WrongMethodTypeException raised by these
         * checks, is wrapped in BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = (bootstrap.invokeWithArguments(arguments));
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!(((CallSite) made).getTarget().type().equals(arguments[2]))) throw new WrongMethodTypeException();
                return (made);
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts only bootstraps with at least two parameters whose first is a Lookup. The result
         * is passed through an identity handle for the class in arguments[2], so the generic
         * invoke converts it to that type. Any other bootstrap shape is rejected with
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class)
                    return (MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments)));
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A LinkageError cause is returned as is. Otherwise IllegalAccessException becomes
         * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError,
         * NoSuchFieldException becomes NoSuchFieldError, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return ((LinkageError) thrown.getCause());
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = (new IllegalAccessError(thrown.getMessage()));
            }
            if (thrown instanceof NoSuchMethodException) error = (new NoSuchMethodError(thrown.getMessage()));
            if (thrown instanceof NoSuchFieldException) error = (new NoSuchFieldError(thrown.getMessage()));
            // The new error's cause is the original cause when one exists, otherwise the exception
            // itself, so the first reported failure stays reachable.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The same unchecked rethrow as the outer rethrow, used by the string sites to pass target
         * throwables through.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Cell 2 is one above this method's own number, since cell 1 belongs to the bootstrap handle.
     */
    private static String stringSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite14(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite15(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite16(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite17(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite18(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite19(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21 is the last of the 22 slots, so adding a site would need a larger cells array and a
     * larger string table.
     */
    private static String stringSite20(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, (CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType())), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Set only by loadEncodedStrings during class initialization, and read only by that method's
     * key derivation right afterward.
     */
    private static long stringKeySeed;
}
