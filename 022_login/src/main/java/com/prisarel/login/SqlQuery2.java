/*
 * Runs one SQL task in two phases: it builds a ConnectionChannel for the subclass to dispatch,
 * then reads every row of a named table and hands each row to the subclass's mapRow. The fixed SQL
 * text and log messages are not stored as literals. The static initializer fills an array of
 * encoded strings, and each string is decrypted on first use and cached by index. Each decrypt
 * helper reaches the shared decryptor through a MutableCallSite, linked once per helper and kept
 * in a CallSiteLinkage cell. A linkage failure is stored in the same cell and rethrown on later
 * calls.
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

public abstract class SqlQuery2 extends DatabaseTask {

    /**
     * These constants are built from bit reversals and rotations, where x >>> n | x << -n rotates
     * x right by n mod 32, and are evaluated during class initialization. They are passed only as
     * cache indices and key offsets to the decrypt helpers, so their values must match the slots
     * that initEncryptedStrings fills.
     */
    private static final int intFlagA = Integer.reverse(0) >>> 47 | Integer.reverse(0) << -47;
    private static final int intFlagB = Integer.reverse(-1);
    private static final int intFlagC = (32768 >>> 15 | 32768 << -15) & ~0;
    private static final long longKeyA = Long.reverse(-864691128455135232L);
    private static final long longKeyB = Long.reverse(-864691128455135232L);
    private static final long longKeyC = Long.reverse(-864691128455135232L);
    private static final long longKeyD = Long.reverse(-864691128455135232L);
    private static final long longKeyE = Long.reverse(8061424211673303200L);
    private static final long longKeyF = Long.reverse(-7214785724367419232L);
    private static final long longKeyG = Long.reverse(-7214785724367419232L);
    private static final long longKeyH = Long.reverse(8061424211673303200L);
    private static final long longKeyI = Long.reverse(-7214785724367419232L);
    private static final long longKeyJ = Long.reverse(-7214785724367419232L);
    private static final long longKeyK = Long.reverse(8061424211673303200L);
    private static final long longKeyL = Long.reverse(-7214785724367419232L);
    private static final long longKeyM = Long.reverse(8061424211673303200L);
    private static final int intOffsetA = Integer.reverse(0) >>> 179 | Integer.reverse(0) << -179;
    private static final int intOffsetB = 4096 >>> 170 | 4096 << -170;
    private static final int intMaskA = Integer.reverse(-1);
    private static final int intMaskB = -536870912 >>> 125 | -536870912 << ~125 + 1;
    private static final int intMaskC = (1280 >>> 136 | 1280 << ~136 + 1) & ~0;
    private static final int intMaskD = Integer.reverse(-1) >>> 236 | Integer.reverse(-1) << 20;
    private static final int intMaskE = (64 >>> 163 | 64 << ~163 + 1) & ~0;
    private static final int intMaskF = Integer.reverse(-1) >>> 221 | Integer.reverse(-1) << -221;
    private static final int intLimitA = Integer.reverse(1610612736);
    private static final int intShiftA = 24576 >>> 13 | 24576 << ~13 + 1;
    private static final int intShiftB = 1048576 >>> 147 | 1048576 << ~147 + 1;
    /**
     * Set inside initEncryptedStrings before its cipher key is derived from it.
     */
    private static long desKeySeed;
    /**
     * Length of decryptedCache, assigned in the static block before the array is allocated.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Holds the plaintext for each index after its first decryption; a null slot means that index
     * has not been decrypted yet.
     */
    private static String[] decryptedCache;
    /**
     * Holds the Base64 ciphertext for each index, written once during class initialization;
     * indices 0 through 8 are filled, so the array needs at least nine slots.
     */
    private static String[] encryptedStrings;
    /**
     * Passed to createStatement when execute runs.
     */
    protected String sql;
    /**
     * Name of the table that processResults reads; it must be non-null and non-empty by the time
     * execute runs, or the task fails with IllegalArgumentException.
     */
    protected String tableName;
    /**
     * Optional text added to the per-row warning; when it is null, a fixed replacement string is
     * logged instead.
     */
    protected String label;

    /**
     * Delegates with a null tableName, so a task built this way fails in processResults unless
     * tableName is assigned before execute.
     */
    public SqlQuery2(CallSiteStrings pluginInstance, ConfigKeys2 channelName, String sql) {
        this(pluginInstance, channelName, sql, null);
    }

    /**
     * Only stores the arguments; the SQL is not parsed and the table is not checked until execute.
     */
    public SqlQuery2(CallSiteStrings pluginInstance, ConfigKeys2 channelName, String sql, @Nullable String tableName) {
        super(pluginInstance, channelName);
        this.sql = sql;
        this.tableName = tableName;
    }

    /**
     * Hook that subclasses may override; by default it pairs the SQL with the channel returned by
     * getChannel().
     */
    protected ConnectionChannel createStatement(String sql) {
        return new ConnectionChannel(sql, getChannel());
    }

    /**
     * Subclass step that uses the channel built from sql; it always runs before any table rows are
     * read.
     */
    protected abstract void dispatch(ConnectionChannel channel);

    /**
     * Order matters: dispatch runs first, then the table is read, then finish notifies the
     * listener. If processResults throws, finish is not reached for this call.
     */
    @Override
    protected void execute(BackupListener listener) throws SQLException {
        ConnectionChannel channel = createStatement(sql);
        dispatch(channel);

        processResults();
        finish(listener);
    }

    /**
     * Reads the whole table named by tableName and passes each row to mapRow. A failure on one row
     * is logged and does not stop the loop; SQL errors from the query itself propagate.
     */
    private void processResults() throws SQLException {
        // Null and empty names are checked separately so each case throws its own
        // IllegalArgumentException message.
        if (tableName == null) {
            throw new IllegalArgumentException(decryptTableNameNull(intFlagA & intFlagB, longKeyF));
        }
        if (tableName.isEmpty()) {
            throw new IllegalArgumentException(decryptTableNameEmpty(intFlagC, longKeyM ^ longKeyC));
        }
        // The name is checked here because it is concatenated into the query text below rather
        // than bound as a parameter.
        validateTable(tableName);
        // try-with-resources closes the statement on every exit path, including an exception
        // thrown by executeQuery or by rs.next().
        try (
                StatementResultSet statement = database.query(decryptQueryStart(intShiftB & intMaskD, longKeyG) + tableName + decryptQueryEnd(intShiftA, longKeyK ^ longKeyB), new Object[intOffsetA])
        ) {
            ResultSet rs = statement.executeQuery();
            // rs.next() is evaluated first, so once the plugin is disabled the row just fetched is
            // skipped and the loop ends.
            while (rs.next() && plugin.isEnabled()) {
                // Any Exception from mapRow is caught per row, so one bad row produces a warning
                // and the next row is still processed.
                try {
                    mapRow(rs);
                } catch (Exception exception) {
                    // The warning names accountStore and includes either the label plus a
                    // separator or the fixed text used when there is no label, and it attaches the
                    // exception.
                    PluginLogger.warn(
                            decryptLogPrefix(intOffsetB, longKeyL) + accountStore.getName() + decryptLogMiddle(intMaskC & intMaskF, longKeyI) + (label == null ? decryptNoLabel(intLimitA, longKeyE ^ longKeyD) : label + decryptLabelSeparator(intMaskB & intMaskA, longKeyJ)) + decryptLogSuffix(intMaskE, longKeyH ^ longKeyA), exception
                    );
                } finally {
                    // Counts every row attempted, whether mapRow succeeded or failed, because it
                    // sits in finally.
                    enabledMask++;
                }
            }
        }
    }

    /**
     * Called once per fetched row while the cursor is positioned on it; exceptions thrown here are
     * logged by processResults rather than propagated.
     */
    protected abstract void mapRow(ResultSet row) throws SQLException;

    // each call site is linked once through the bootstrap method c and cached in its cell
    private static String decryptTableNameNull(int cacheIndex, long keyOffset) {
        // This helper uses cell 0. Cell 1 is reserved for the bootstrap handle, so the other
        // helpers use cells 2 through 9.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // The name argument reaches the bootstrap only for its error message; the
                // requested type (int, long) String must match the invokeExact call below exactly.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                // Storing the LinkageError means every later call rethrows the same error instead
                // of trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // get() rethrows a stored linkage error. Checked crypto exceptions from the target
            // pass through CallSiteLinkage.pass without being wrapped.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptTableNameEmpty(int cacheIndex, long keyOffset) {
        // Same pattern as decryptTableNameNull, using cell 2.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptQueryStart(int cacheIndex, long keyOffset) {
        // Same pattern, using cell 3; its result is the text placed before tableName in the query.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptQueryEnd(int cacheIndex, long keyOffset) {
        // Same pattern, using cell 4; its result is the text placed after tableName in the query.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptLogPrefix(int cacheIndex, long keyOffset) {
        // Same pattern, using cell 5; its result is the start of the per-row warning.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptLogMiddle(int cacheIndex, long keyOffset) {
        // Same pattern, using cell 6; its result follows the account store name in the warning.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptNoLabel(int cacheIndex, long keyOffset) {
        // Same pattern, using cell 7; its result is logged only when label is null.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptLabelSeparator(int cacheIndex, long keyOffset) {
        // Same pattern, using cell 8; its result is appended after a non-null label.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    private static String decryptLogSuffix(int cacheIndex, long keyOffset) {
        // Same pattern, using cell 9, which is the last of the ten cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(cacheIndex, keyOffset);
        } catch (Throwable t) { throw CallSiteLinkage.pass(t); }
    }

    // bootstrap method: binds a call site to the static string decryptor a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is a static method of this class, found by name and by a descriptor resolved
        // with this class's loader. asType adapts it to the requested type, so
        // CallSiteLinkage.site's type check passes.
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            SqlQuery2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                                    StringDecoder7.C("\u0533\u0555\u0557\u0537\u055b\u057a\u0572\u0588\u0574\u0543\u0581\u0577\u0585\u057f\u0548\u056d\u058f\u058e\u0586\u058c\u0586\u055b",
                                            (byte) 114, 67), SqlQuery2.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException whose message includes
            // the requested name and type; CallSiteLinkage.site then wraps it in
            // BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.D("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08e4\u08b0\u08de\u08d0\u08de\u08d3\u08cb\u08dc\u08e7\u08da\u08ef\u08e1\u08ee\u08bd\u08e6\u0565",
                    (byte) 114, 68) + name + StringDecoder7.A("\u019d", (byte) 114, 65) + type.toString(), e);
        }
    }

    // decrypts the string at the given index once and caches it
    private static String a(int cacheIndex, long keyOffset) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key offset is combined by XOR with two fixed constants, so different
        // offsets give different keys. The key is computed even on a cache hit, where it goes
        // unused.
        long key = keyOffset ^ 0x2FL ^ 0xA840389C20E2D46CL;
        // A slot is decrypted only while it is still null; later calls return the cached string
        // without touching the cipher.
        if (decryptedCache[cacheIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // On each cache miss, a new Cipher and SecretKeyFactory are created from algorithm
                // names built out of byte arithmetic.
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (53 + 15), (byte) (44 + 25),
                        (byte) (48 + 35), 47, (byte) (50 + 17), (byte) (47 + 19), (byte) (50 + 17), (byte) (30 + 17),
                        (byte) (48 + 32), (byte) (48 + 27), (byte) (21 + 46), (byte) (45 + 38), 53, (byte) (25 + 55),
                        (byte) (79 + 18), (byte) (63 + 37), (byte) (62 + 38), (byte) (4 + 101), (byte) (16 + 94),
                        (byte) (83 + 20)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (17 + 66)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain either object is turned into an unchecked RuntimeException.
                throw new RuntimeException(StringDecoder7.B("\u00f0\u00fd\u00fc\u00bf\u00ff\u00fb\u00f6\u00ff\u010a\u00f9\u00c6\u0104\u0108\u0101\u0104\u010a\u00cc\u0466\u0432\u0460\u0452\u0460\u0455\u044d\u045e\u0469\u045c\u0471\u0463\u0470\u043f\u0468",
                        (byte) 7, 66));
            }
            // The key is split into bytes with the most significant byte first. For example, key
            // 0x0102030405060708 gives bytes 01 through 08: for i = 1, key << 8 is
            // 0x0203040506070800, and >>> 56 leaves 0x02.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec takes the eight key bytes, and a new
            // eight-byte array serves as the IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The slot's ciphertext is Base64-decoded, decrypted, read as UTF-8, and stored;
            // cipher errors surface as the declared checked exceptions.
            decryptedCache[cacheIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheIndex])), StandardCharsets.UTF_8);
        }
        return decryptedCache[cacheIndex];
    }

    /**
     * Runs once from the static block and requires encryptedStrings to be allocated already. Any
     * throwable is rethrown unchanged, so a failure here aborts class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 365531677935008758L;
            // Derives a key from the seed field using the same XOR constant and byte split as a().
            long key = desKeySeed ^ 0xA840389C20E2D46CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (59 + 9), 69, (byte) (35 + 48),
                    (byte) (20 + 27), (byte) (35 + 32), (byte) (20 + 46), 67, (byte) (4 + 43), (byte) (14 + 66),
                    (byte) (50 + 25), (byte) (59 + 8), (byte) (49 + 34), (byte) (35 + 18), (byte) (65 + 15),
                    (byte) (29 + 68), (byte) (29 + 71), (byte) (58 + 42), (byte) (22 + 83), (byte) (22 + 88),
                    (byte) (10 + 93)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36),
                    (byte) (75 + 8)}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            {
                int pc = 1;
                for (int pi = 0; pi < pc; pi++) {
                    switch (pi) {
                        case 0:
                            // Fills slots 0 through 8 with StringDecoder7 results; these are the
                            // ciphertexts that a() later Base64-decodes and decrypts by index.
                            encryptedStrings[0] = StringDecoder7.B("\u00ec\u00fa\u00d3\u00e1\u00e3\u00f6\u00f8\u00d3\u0105\u00d7\u00c9\u00e5\u00ee\u00fb\u00e1\u00e5\u010a\u00e8\u00df\u00d5\u00f1\u00d5\u00d4\u00e7\u0104\u00d4\u0119\u00fc\u00fb\u00ee\u00d8\u00de\u00d4\u00d9\u00e3\u00e0\u00f0\u00fd\u00f5\u00f7\u0125\u00ff\u0108\u00f1",
                                    (byte) 5, 66);
                            encryptedStrings[1] = StringDecoder7.F("\u0524\u0532\u050b\u0519\u051b\u052e\u0530\u050b\u053d\u050f\u0501\u051d\u0526\u0533\u0519\u051d\u0542\u0520\u0517\u050d\u0529\u0501\u052d\u0524\u051e\u050e\u0540\u0531\u052b\u052c\u0511\u0556\u053a\u0525\u0513\u0528\u0551\u0516\u0532\u053a\u0558\u055a\u0538\u0529",
                                    (byte) 5, 70);
                            encryptedStrings[2] = StringDecoder7.A("\u00dc\u00f6\u00d7\u00fa\u00d8\u00f5\u00c1\u00f7\u00ca\u00f3\u0108\u00e7\u0100\u010f\u00da\u00cb\u00fe\u00e1\u00c6\u00d1\u00eb\u00ef\u00dc\u00dd",
                                    (byte) 5, 65);
                            encryptedStrings[3] = StringDecoder7.F("\u0511\u0534\u0539\u050e\u0527\u052c\u0539\u050b\u0502\u051a\u052e\u0509",
                                    (byte) 5, 70);
                            encryptedStrings[4] = StringDecoder7.F("\u0518\u051c\u0512\u0517\u053c\u04f8\u050b\u04fa\u0530\u04ff\u053e\u0509",
                                    (byte) 5, 70);
                            encryptedStrings[5] = StringDecoder7.F("\u0534\u04f7\u0504\u0530\u053f\u04f9\u04f2\u053b\u0535\u050b\u0510\u0509",
                                    (byte) 5, 70);
                            encryptedStrings[6] = StringDecoder7.A("\u0103\u00f1\u00ff\u00ee\u00c6\u00c5\u0105\u00c9\u0105\u00d6\u00d8\u00d1",
                                    (byte) 5, 65);
                            encryptedStrings[7] = StringDecoder7.D("\u03fd\u042b\u0419\u043d\u03fc\u043b\u041c\u0444\u0405\u040f\u0435\u040c",
                                    (byte) 5, 68);
                            encryptedStrings[8] = StringDecoder7.F("\u052f\u0525\u0511\u052d\u0531\u0520\u04fd\u0540\u050a\u0502\u053a\u0500\u0506\u0535\u051f\u04fb\u0509\u0513\u054c\u053d\u0500\u050f\u051e\u0541\u050b\u053e\u053e\u052c\u052f\u0556\u0558\u0524\u0516\u0531\u0539\u055e\u054c\u0560\u0537\u055e\u0555\u053b\u0552\u0529",
                                    (byte) 5, 70);
                            break;
                        case 1:
                            encryptedStrings[0] = StringDecoder7.E("\u0524\u0532\u050b\u0519\u051b\u052e\u0530\u050b\u053d\u050f\u0501\u051d\u0526\u0533\u0519\u051d\u0542\u0520\u0517\u050d\u0529\u050d\u050c\u051f\u053c\u050c\u0551\u0534\u0533\u0526\u0510\u0516\u0532\u053a\u0536\u0537\u054f\u0530\u054e\u0557\u054a\u0564\u052c\u0529",
                                    (byte) 5, 69);
                            encryptedStrings[1] = StringDecoder7.F("\u0524\u0532\u050b\u0519\u051b\u052e\u0530\u050b\u053d\u050f\u0501\u051d\u0526\u0533\u0519\u051d\u0542\u0520\u0517\u050d\u0529\u0501\u052d\u0524\u051e\u050e\u0540\u0531\u052b\u052c\u0511\u0556\u0512\u050d\u0552\u0550\u0528\u0556\u053b\u054f\u0531\u054e\u055e\u0529",
                                    (byte) 5, 70);
                            encryptedStrings[2] = StringDecoder7.E("\u0514\u052e\u050f\u0532\u0510\u052d\u04f9\u052f\u0502\u052b\u053e\u053b\u051c\u0527\u0525\u0521\u0541\u053f\u0525\u0522\u0539\u052f\u0548\u052c\u0528\u054c\u0514\u0523\u053e\u0550\u0532\u0541",
                                    (byte) 5, 69);
                            encryptedStrings[3] = StringDecoder7.C("\u0407\u03f8\u043c\u0417\u040e\u0418\u0421\u041e\u0426\u043a\u0417\u040c",
                                    (byte) 5, 67);
                            encryptedStrings[4] = StringDecoder7.B("\u00f7\u00e0\u00ff\u00c1\u00c3\u00e2\u00e2\u00da\u00c3\u00f8\u00f6\u00d1",
                                    (byte) 5, 66);
                            encryptedStrings[5] = StringDecoder7.B("\u00d8\u00fd\u00f7\u00c3\u00f8\u0107\u00fe\u0108\u00d6\u00d3\u00e0\u00d1",
                                    (byte) 5, 66);
                            encryptedStrings[6] = StringDecoder7.D("\u0431\u040e\u0431\u043a\u0442\u0401\u040d\u042e\u0413\u0441\u0421\u0401\u043b\u0408\u043c\u041a\u0417\u044a\u0437\u043f\u0408\u042a\u0417\u0418",
                                    (byte) 5, 68);
                            encryptedStrings[7] = StringDecoder7.C("\u0415\u03f4\u041d\u0421\u0436\u0410\u0411\u041d\u043c\u0435\u0427\u040c",
                                    (byte) 5, 67);
                            encryptedStrings[8] = StringDecoder7.F("\u052f\u0525\u0511\u052d\u0531\u0520\u04fd\u0540\u050a\u0502\u053a\u0500\u0506\u0535\u051f\u04fb\u0509\u0513\u054c\u053d\u0500\u050f\u051e\u0541\u050b\u053e\u053e\u052c\u052f\u0556\u0558\u0524\u055a\u0519\u0558\u052d\u0516\u052b\u0551\u055a\u0560\u0564\u0522\u055d\u0552\u0532\u053f\u055d\u0543\u0561\u0537\u0539\u056a\u0547\u0534\u0535",
                                    (byte) 5, 70);
                            break;
                        case 2:
                            encryptedStrings[0] = StringDecoder7.F("\u052d\u04f4\u04f5\u0537\u04f0\u04f9\u050e\u0533\u050f\u052f\u052e\u0509",
                                    (byte) 5, 70);
                            break;
                        case 4:
                            encryptedStrings[0] = StringDecoder7.E("\u0523\u052d\u052d\u04f3\u051a\u050c\u050b\u0511\u0512\u0501\u04ff\u0540\u04fe\u0516\u0534\u0538\u051e\u0537\u0523\u0518\u0500\u0517\u0514\u0515",
                                    (byte) 5, 69);
                            break;
                        default:
                            break;
                    }
                }
            }
        } catch (Throwable throwable) { throw rethrow(throwable); }
    }

    static {
        // Both arrays are sized and allocated before initEncryptedStrings runs, because that
        // method writes into encryptedStrings and a() reads decryptedCache.
        decryptedCount = Integer.reverse(-1879048192);
        encryptedCount = Integer.reverse(-1879048192);
        decryptedCache = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    /**
     * Throws any Throwable without declaring it. A non-Error thrown from the static initializer
     * reaches callers as ExceptionInInitializerError.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * One memoized linkage result per cell index. Cells 0 and 2 through 9 hold call sites and cell
     * 1 holds the bootstrap handle; a cell stores either the value or the LinkageError that
     * occurred while producing it.
     */
    private static final class CallSiteLinkage {
        /**
         * Ten cells, indexed 0 through 9 by the helpers and by bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object v, LinkageError e) { value = v; error = e; }
        /**
         * compareAndSet keeps only the first result stored for an index; reading the cell back
         * makes racing threads share that one result, even when the value they computed themselves
         * was discarded.
         */
        static CallSiteLinkage keep(int i, Object v, LinkageError e) {
            cells.compareAndSet(i, null, new CallSiteLinkage(v, e));
            return cells.get(i);
        }
        /**
         * A cell that holds an error rethrows the same LinkageError instance on every call.
         */
        Object get() { if (error != null) throw error; return value; }
        /**
         * The argument array is (lookup, name, type), so a[2] is the requested MethodType. A
         * result that is not a CallSite, or whose target has another type, is rejected, and any
         * non-Error throwable becomes BootstrapMethodError.
         */
        static Object site(MethodHandle b, Object... a) {
            try {
                Object r = b.invokeWithArguments(a);
                if (!(r instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)r).getTarget().type().equals(a[2])) throw new WrongMethodTypeException();
                return r;
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        static Object constant(MethodHandle b, Object... a) {
            try {
                if (b.type().parameterCount() < 2 || b.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)a[2]).invoke(b.invokeWithArguments(a));
            } catch (Error e) { throw e; } catch (Throwable t) { throw new BootstrapMethodError(t); }
        }
        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and anything else to IncompatibleClassChangeError. A cause that is
         * already a LinkageError is returned directly.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError)e.getCause();
            LinkageError r = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) r = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) r = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) r = new NoSuchFieldError(e.getMessage());
            r.initCause(e.getCause() == null ? e : e.getCause());
            return r;
        }
        /**
         * Lets checked exceptions thrown by invokeExact leave methods that do not declare them;
         * callers write throw pass(t) so the compiler sees the method end.
         */
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; }
    }

    /**
     * Must equal the (int, long) String shape used at each invokeExact call site, or the call
     * fails with WrongMethodTypeException.
     */
    private static MethodType decryptType() { return MethodType.methodType(String.class, int.class, long.class); }
    /**
     * Looks up the bootstrap method once and keeps it in cell 1. A failed lookup is converted to a
     * LinkageError and stored there, so each later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage l = CallSiteLinkage.cells.get(1);
        if (l == null) try { l = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlQuery2.class, "c", bootstrapType()), null); } catch (ReflectiveOperationException e) { l = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); } catch (LinkageError e) { l = CallSiteLinkage.keep(1, null, e); }
        return (MethodHandle)l.get();
    }
    /**
     * Must match the bootstrap method's parameter list exactly, or findStatic throws
     * NoSuchMethodException, which is then stored as NoSuchMethodError.
     */
    private static MethodType bootstrapType() { return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class); }
}
