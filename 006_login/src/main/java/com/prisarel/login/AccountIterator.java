/*
 * Walks the account rows of a database table by position and turns each row into AccountData
 * through the mapper and AccountDataFactory. next() sends one query per position, while
 * forEachRemaining streams every row from the current position in one query. Query formats and
 * error messages are kept as encrypted Base64 strings. Each one is fetched through linkedString,
 * which links a MutableCallSite per cell on first use and invokes a() to decrypt and cache it. The
 * static block must fill encryptedQueries before any call site runs, because a() reads its slot
 * from there.
 */
package com.prisarel.login;

import com.prisarel.login.api.types.AccountData;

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
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountIterator implements Iterator<AccountData> {

    // key handed to the string call sites; the decryption key is derived from it in a(int, long)
    private static final long STRING_KEY = 5146923511650336728L;

    /**
     * Set in initStrings. STRING_KEY XOR 7 equals this value (the low three bits of STRING_KEY are
     * zero, so ...728 becomes ...735), so a() and initStrings derive the same DES key.
     */
    private static long keySeed;
    /**
     * Cache of plain strings, one slot per index 0 to 5 passed to a(). A null slot means that
     * index has not been decrypted yet.
     */
    private static final String[] decryptedQueries;
    /**
     * Base64 ciphertext for each index, filled once by initStrings and read by a() on a cache
     * miss.
     */
    private static final String[] encryptedQueries;

    static {
        // Both arrays must exist before initStrings runs, since it writes into encryptedQueries.
        decryptedQueries = new String[6];
        encryptedQueries = new String[6];
        initStrings();
    }

    private final AccountDatabase mapper;
    private final SqlExecutor database;
    private final int limit;
    /**
     * Starts at 0 and is advanced by next() and remove() before use, so the first row read is
     * position 1. forEachRemaining reads it but never changes it.
     */
    private int position;

    @Override
    public boolean hasNext() {
        // With limit 2, this is true at positions 0, 1 and 2, so three calls to next() query
        // positions 1, 2 and 3.
        return position <= limit;
    }

    @Override
    public AccountData next() {
        // Increments before querying, so the bound parameter is the position being read now, not
        // the one before.
        position += 1;
        try {
            // Slot 0 supplies the format, which is filled with the configured table name and the
            // name of AccountStateHolder.current. Position is passed separately as the statement
            // parameter.
            String query = String.format(linkedString(0, "\u3e80", 0, STRING_KEY),
                    new Object[]{PluginSettings.tableName.get(new Object[0]), AccountStateHolder.current.getName()});
            try (QueryResultSet queryResult = database.query(query, new Object[]{position})) {
                ResultSet resultSet = queryResult.getResultSet();
                // No row at this position yields null rather than an exception, so callers must
                // handle null even after hasNext() returned true.
                if (!resultSet.next()) {
                    return null;
                }
                AccountRecord userStruct = mapper.map(resultSet);
                // A null mapping throws inside the try, so the catch (Exception) below wraps it
                // again with the slot 2 message.
                if (userStruct != null) return AccountDataFactory.from(userStruct);
                else throw new RuntimeException(linkedString(2, "\u3e83", 1, STRING_KEY));
            }
        } catch (SQLException e) {
            // SQL failures are wrapped with no extra message. Every other exception gets the slot
            // 2 message and keeps the original as its cause.
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(linkedString(3, "\u3e86", 2, STRING_KEY), e);
        }

    }

    /**
     * Skips one position without reading it, so the next call to next() queries the position after
     * that.
     */
    @Override
    public void remove() {
        // skips the current position
        position += 1;
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> consumer) {
        try {
            // Uses slot 3, a different format from next(). It is filled with the same table name
            // and current name and bound to the current position.
            String query = String.format(linkedString(4, "\u3e80", 3, STRING_KEY),
                    new Object[]{PluginSettings.tableName.get(new Object[0]), AccountStateHolder.current.getName()});
            try (
                    PooledStatement queryStream = database.queryStreaming(query, new Object[]{position});
                    PreparedStatement preparedStatement = queryStream.getStatement()
            ) {
                // Asks the driver for rows in batches of 256, so a large table is not loaded in
                // one fetch. Try-with-resources closes the ResultSet, then the statement, then the
                // pooled statement.
                preparedStatement.setFetchSize(256);
                try (ResultSet rs = preparedStatement.executeQuery()) {
                    // Every remaining row goes to the consumer in one pass. A row that maps to
                    // null stops the walk with an exception, and rows already delivered stay
                    // delivered.
                    while (rs.next()) {
                        AccountRecord userStruct = mapper.map(rs);
                        if (userStruct != null) {
                            consumer.accept(AccountDataFactory.from(userStruct));
                        } else {
                            throw new RuntimeException(linkedString(5, "\u3e83", 4, STRING_KEY));
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            throw new RuntimeException(linkedString(6, "\u3e86", 5, STRING_KEY), e);
        }
    }

    // Reached only through the call sites created in c(); decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // With seed STRING_KEY, seed ^ 7 gives keySeed, so this key matches the one initStrings
        // builds.
        long desKey = seed ^ 7L ^ 0x4fe6d436e96da70L;
        // Decrypts only on the first request for an index. Later calls return the cached string.
        if (decryptedQueries[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (16 + 53),
                        (byte) (41 + 42), (byte) (40 + 7), (byte) (10 + 57), (byte) (56 + 10), (byte) (38 + 29),
                        (byte) (30 + 17), (byte) (73 + 7), (byte) (42 + 33), (byte) (19 + 48), 83, (byte) (10 + 43), 80,
                        (byte) (67 + 30), (byte) (63 + 37), (byte) (74 + 26), (byte) (104 + 1), (byte) (13 + 97),
                        (byte) (36 + 67)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (49 + 20), (byte) (45 + 38)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is turned into an unchecked
                // exception with a decoded message, so callers never see the provider exception
                // type.
                throw new RuntimeException(StringDecoder7.C("\u056e\u057b\u057a\u053d\u057d\u0579\u0574\u057d\u0588\u0577\u0544\u0582\u0586\u057f\u0582\u0588\u054a\u08b0\u08e4\u08d9\u08c8\u08e8\u08d5\u08dd\u08be\u08dd\u08ec",
                        (byte) 114, 67));
            }

            // The eight key bytes are desKey in big-endian order: byte 0 is bits 63 to 56 and byte
            // i is the i-th byte from the top.
            byte[] mkey = new byte[8];

            mkey[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                mkey[i] = (byte) (desKey << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, factory.generateSecret(new DESKeySpec(mkey)), new IvParameterSpec(new byte[8]));
            // The slot is Base64-decoded, decrypted, and read as UTF-8 before being cached.
            decryptedQueries[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedQueries[index])), StandardCharsets.UTF_8);
        }
        return decryptedQueries[index];
    }

    private static void initStrings() {
        try {
            // After this assignment, keySeed XOR the same constant used in a() gives the key both
            // methods share.
            keySeed = 5146923511650336735L;
            long desKey = keySeed ^ 0x4fe6d436e96da70L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (33 + 35), (byte) (2 + 67),
                    (byte) (17 + 66), (byte) (12 + 35), (byte) (44 + 23), (byte) (59 + 7), (byte) (9 + 58),
                    (byte) (31 + 16), (byte) (71 + 9), (byte) (43 + 32), (byte) (23 + 44), 83, 53, (byte) (25 + 55),
                    (byte) (15 + 82), (byte) (53 + 47), (byte) (71 + 29), (byte) (86 + 19), (byte) (10 + 100),
                    (byte) (79 + 24)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (29 + 54)},
                    StandardCharsets.UTF_8));
            byte[] mkey = new byte[8];
            mkey[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                mkey[i] = (byte) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(mkey)), new IvParameterSpec(new byte[8]));
            // With rounds at 1 the loop makes a single pass with round 0. That pass fills slots 0
            // to 5, matching the indexes linkedString passes to a().
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedQueries[0] = StringDecoder7.C("\u059d\u0598\u0579\u0580\u0574\u057d\u05ac\u057f\u05a6\u05a5\u058d\u057f\u0584\u05a4\u0573\u05a8\u0570\u0579\u05af\u05b1\u058f\u0588\u05bb\u058a\u058d\u0598\u05af\u059a\u058f\u0599\u0581\u0581\u059f\u05a4\u05bc\u05c8\u05c9\u059e\u0598\u05a5\u05c3\u05a6\u05b0\u05d2\u05a2\u0595\u05d6\u0594\u05a3\u05b6\u05a9\u0598\u05b0\u05bb\u0590\u05ae\u05aa\u05dd\u05a0\u05cf\u05cf\u059b\u05dc\u05d0",
                                (byte) 126, 67);
                        encryptedQueries[1] = StringDecoder7.C("\u0593\u0572\u0587\u05a9\u0595\u05a8\u05ab\u056e\u059f\u057c\u0582\u05b3\u059c\u0588\u056d\u05a1\u05a5\u05b7\u0591\u05b0\u05a9\u05b9\u0595\u0579\u059b\u058c\u059f\u059a\u057c\u05b1\u05c0\u0592",
                                (byte) 126, 67);
                        encryptedQueries[2] = StringDecoder7.B("\u01ab\u01c9\u01c6\u01ed\u01d2\u01f7\u01d8\u01ef\u01bb\u01d7\u01db\u01f0\u01f9\u01b8\u01da\u01d8\u01e2\u01fe\u0203\u01c6\u01fa\u01ea\u020b\u01d8\u01ca\u01c6\u020d\u01e9\u01ed\u01df\u0201\u01ca\u020a\u01f1\u0210\u020f\u01d3\u01f8\u01f5\u01d2\u01d9\u01d5\u01d9\u01e3",
                                (byte) 126, 66);
                        encryptedQueries[3] = StringDecoder7.C("\u059d\u0598\u0579\u0580\u0574\u057d\u05ac\u057f\u05a6\u05a5\u058d\u057f\u0584\u05a4\u0573\u05a8\u0570\u0579\u05af\u05b1\u058f\u0588\u05bb\u058a\u058d\u0598\u05af\u059a\u058f\u0599\u0581\u0581\u0596\u05b5\u05b8\u05a6\u05c1\u05bc\u05ad\u05bf\u05c7\u05ae\u05ab\u05bd\u058a\u05b0\u05aa\u05a2\u0591\u05ae\u0598\u05da\u0599\u05a5\u05a2\u05a3",
                                (byte) 126, 67);
                        encryptedQueries[4] = StringDecoder7.D("\u0593\u0572\u0587\u05a9\u0595\u05a8\u05ab\u056e\u059f\u057c\u0582\u05b3\u059c\u0588\u056d\u05a1\u05a5\u05b7\u0591\u05b0\u05a9\u05b9\u0595\u0579\u059b\u058c\u059f\u059a\u057c\u05b1\u05c0\u0592",
                                (byte) 126, 68);
                        encryptedQueries[5] = StringDecoder7.E("\u056a\u0588\u0585\u05ac\u0591\u05b6\u0597\u05ae\u057a\u0596\u059a\u05af\u05b8\u0577\u0599\u0597\u05a1\u05bd\u05c2\u0585\u05b9\u05a9\u05ca\u0597\u0589\u0585\u05cc\u05a8\u05ac\u059e\u05c0\u0589\u05c9\u05b0\u05cf\u05ce\u0592\u05b7\u05b4\u0591\u0598\u0594\u0598\u05a2",
                                (byte) 126, 69);
                        break;
                    case 1:
                        encryptedQueries[0] = StringDecoder7.D("\u059d\u0598\u0579\u0580\u0574\u057d\u05ac\u057f\u05a6\u05a5\u058d\u057f\u0584\u05a4\u0573\u05a8\u0570\u0579\u05af\u05b1\u058f\u0588\u05bb\u058a\u058d\u0598\u05af\u059a\u058f\u0599\u0581\u0581\u059f\u05a4\u05bc\u05c8\u05c9\u059e\u0598\u05a5\u05c3\u05a6\u05b0\u05d2\u05a2\u0595\u05d6\u0594\u05a3\u05b6\u05a9\u0598\u05b0\u05b6\u05b7\u05af\u05d6\u05be\u05ab\u05cd\u05b2\u05d7\u05a4\u05a1",
                                (byte) 126, 68);
                        encryptedQueries[1] = StringDecoder7.B("\u01df\u01be\u01d3\u01f5\u01e1\u01f4\u01f7\u01ba\u01eb\u01c8\u01ce\u01ff\u01e8\u01d4\u01b9\u01ed\u01f1\u0203\u01dd\u01fc\u01f5\u01fb\u01fb\u0201\u01f5\u01cd\u01d9\u01db\u020f\u01da\u01c9\u01f4\u0212\u01f5\u01f5\u01f6\u0216\u01f8\u0205\u01d1\u021c\u01dd\u01f6\u01e3",
                                (byte) 126, 66);
                        encryptedQueries[2] = StringDecoder7.D("\u055f\u057d\u057a\u05a1\u0586\u05ab\u058c\u05a3\u056f\u058b\u058f\u05a4\u05ad\u056c\u058e\u058c\u0596\u05b2\u05b7\u057a\u05ae\u059e\u05bf\u058c\u057e\u057a\u05c1\u059d\u05a1\u0593\u05b5\u057e\u0595\u05ca\u05b5\u05b5\u05a6\u05a3\u0589\u058b\u05d0\u05b0\u05a2\u05bf\u05d0\u05ad\u0596\u05c0\u05a4\u05b9\u05c9\u05d5\u05cb\u05b5\u05a2\u05a3",
                                (byte) 126, 68);
                        encryptedQueries[3] = StringDecoder7.E("\u05a8\u05a3\u0584\u058b\u057f\u0588\u05b7\u058a\u05b1\u05b0\u0598\u058a\u058f\u05af\u057e\u05b3\u057b\u0584\u05ba\u05bc\u059a\u0593\u05c6\u0595\u0598\u05a3\u05ba\u05a5\u059a\u05a4\u058c\u058c\u05a1\u05c0\u05c3\u05b1\u05cc\u05c7\u05b8\u05ca\u05d2\u05b9\u05b8\u05a7\u059c\u05b0\u05d4\u05b4\u05b3\u05b5\u05b3\u05c6\u05e2\u05c0\u05ad\u05ae",
                                (byte) 126, 69);
                        encryptedQueries[4] = StringDecoder7.D("\u0593\u0572\u0587\u05a9\u0595\u05a8\u05ab\u056e\u059f\u057c\u0582\u05b3\u059c\u0588\u056d\u05a1\u05a5\u05b7\u0591\u05b0\u05a9\u05b1\u058a\u05ad\u05bd\u05b4\u05a2\u0583\u059c\u05a0\u058f\u05c2",
                                (byte) 126, 68);
                        encryptedQueries[5] = StringDecoder7.F("\u056a\u0588\u0585\u05ac\u0591\u05b6\u0597\u05ae\u057a\u0596\u059a\u05af\u05b8\u0577\u0599\u0597\u05a1\u05bd\u05c2\u0585\u05b9\u05a9\u05ca\u0597\u0589\u0585\u05cc\u05a8\u05ac\u059e\u05c0\u0589\u05cc\u058f\u05d2\u05b0\u0591\u05cf\u05c9\u05bb\u0592\u05d2\u059d\u0597\u05a7\u05ac\u05c0\u05dd\u05cf\u05e1\u05c3\u05c2\u059e\u05b0\u05ad\u05ae",
                                (byte) 126, 70);
                        break;
                    case 2:
                        encryptedQueries[0] = StringDecoder7.D("\u0596\u0561\u0596\u058c\u058a\u056b\u0566\u058f\u057e\u059b\u056a\u0593\u05ac\u0591\u056e\u05b1\u0592\u0587\u05b0\u058b\u0597\u059a\u05a6\u05aa\u05bf\u05af\u0599\u0595\u05a3\u0581\u0591\u05b7",
                                (byte) 126, 68);
                        break;
                    case 4:
                        encryptedQueries[0] = StringDecoder7.C("\u05a3\u0576\u0585\u05a0\u05a2\u05ac\u05a3\u058e\u0598\u05a4\u0583\u05b0\u05ac\u05b6\u057e\u0596\u056e\u0598\u0598\u059c\u0587\u0585\u0582\u0583",
                                (byte) 126, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows whatever failed, checked or not, so a failure here surfaces from class
            // initialisation.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds the collaborators only. No query runs until next() or forEachRemaining is called.
     */
    public AccountIterator(AccountDatabase mapper, SqlExecutor database, int limit) {
        this.mapper = mapper;
        this.database = database;
        this.limit = limit;
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each call site links once through c() and keeps the result in its own cell.
    private static String linkedString(int cell, String name, int index, long seed) {
        // Linking happens only when the cell is empty. After that, every call reuses the stored
        // CallSite or error.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(cell);
        if (linked == null) {
            try {
                // The requested type (int, long) returning String is args[2] for site(), which
                // checks that the built target has exactly this type.
                linked = CallSiteLinkage.keep(cell, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), name,
                        MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError error) {
                // A linkage failure is stored too, so every later call through this cell rethrows
                // the same error instead of retrying.
                linked = CallSiteLinkage.keep(cell, null, error);
            }
        }

        try {
            // invokeExact needs the argument and result types to match (int, long) returning
            // String exactly, which is why the result is cast to String here.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            // Rethrows any failure unchanged, including checked ones, without wrapping.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c(), so the lookup is done once for all cells.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
                        AccountIterator.class,
                        "c",
                        MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)
                ), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are converted into the matching LinkageError before being
                // stored, so get() can throw them unchecked.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    @SuppressWarnings("unused")
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(AccountIterator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0530\u0552\u0554\u0534\u0558\u0577\u056f\u0585\u0571\u0540\u057e\u0574\u0582\u057c\u0545\u056a\u058c\u058b\u0583\u0589\u0583\u0558",
                            (byte) 76, 69), AccountIterator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("\u056b\u0578\u0577\u053a\u057a\u0576\u0571\u057a\u0585\u0574\u0541\u057f\u0583\u057c\u057f\u0585\u0547\u08ad\u08e1\u08d6\u08c5\u08e5\u08d2\u08da\u08bb\u08da\u08e9\u055d",
                    (byte) 76, 69) + name + StringDecoder7.D("\u04d3", (byte) 76, 68)
                    + type.toString(), e);
        }
    }

    private static final class CallSiteLinkage {

        /**
         * Seven cells, indexed 0 to 6, matching the cell numbers used by linkedString and
         * bootstrapHandle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win. A thread that loses a race gets the stored
         * entry back and discards its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the stored linkage error if there is one. Otherwise returns the value, which may
         * be null only when an error was stored.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Runs the bootstrap and accepts only a CallSite whose target type equals args[2]. Errors
         * pass through unchanged, and any other throwable becomes a BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Accepts a bootstrap only if it has at least two parameters and its first parameter is
         * Lookup. It passes the bootstrap's result through identity for the class in args[2],
         * which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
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

                // Keeps the original cause when there is one, and otherwise the reflective
                // exception itself, so the stack trace is not lost.
                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return error;
            }
        }

        /**
         * Same unchecked rethrow trick as sneakyThrow: the declared RuntimeException return lets
         * callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
