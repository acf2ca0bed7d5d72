/*
 * Walks account rows by position and turns each row into AccountData through an AccountRowReader
 * and AccountDataAdapter. next() and remove() move a position counter that starts at zero; next()
 * runs one parameterised query per call, while forEachRemaining streams every row from the current
 * position through a single statement. The SQL text and error messages are stored encrypted and
 * decrypted on first use. Each string accessor links a call site once through a bootstrap method
 * and keeps it in a shared atomic array. Any linking failure is kept as well, so later calls
 * rethrow the same error.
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

/**
 * Iterates by numeric position rather than over an open result set, so every next() call opens and
 * closes its own query.
 */
public class AccountDataIterator implements Iterator<AccountData> {

    /**
     * Turns the current result-set row into an Account2, or returns null, which both iteration
     * paths treat as an error.
     */
    private final AccountRowReader rowReader;
    private final DatabaseAccess database;
    /**
     * Inclusive upper bound on the position that hasNext allows next() to reach.
     */
    private final int endIndex;
    /**
     * Starts at zero by default, so the first next() call reads position 1.
     */
    private int rowIndex;

    public AccountDataIterator(AccountRowReader rowReader, DatabaseAccess database, int endIndex) {
        this.rowReader = rowReader;
        this.database = database;
        this.endIndex = endIndex;
    }

    @Override
    public boolean hasNext() {
        // Because next() increments before querying, endIndex 2 gives three true results, at
        // positions 0, 1 and 2, and next() reads positions 1, 2 and 3.
        return this.rowIndex <= this.endIndex;
    }

    @Override
    public AccountData next() {
        // Increments before the query, so the value bound below is the position being read now.
        this.rowIndex++;
        try {
            // The decrypted text is filled in with the table name and the current database type's
            // name, and rowIndex is bound as its only parameter; try-with-resources closes the
            // handle on every path.
            try (PreparedResultSet resultHandle = this.database.query(
                    nextQuery(0, STRING_KEY).formatted(QueryParts.table.resolve(new Object[0]), DatabaseType.current.getName()),
                    new Object[]{this.rowIndex})) {
                ResultSet rs = resultHandle.getResultSet();
                // A position with no matching row yields a null element instead of
                // NoSuchElementException, and the position still counts as consumed.
                if (!rs.next()) {
                    return null;
                }

                Account2 account = this.rowReader.read(rs);
                if (account == null) {
                    // This RuntimeException is itself caught by the Exception clause below and
                    // wrapped again, with the failure message added.
                    throw new RuntimeException(nextMissingRow(1, STRING_KEY));
                }
                return AccountDataAdapter.from(account);
            }
        } catch (SQLException e) {
            // Listed before the general clause so SQL errors are wrapped directly, without the
            // failure message.
            throw new RuntimeException(e);
        } catch (Exception e) {
            // Passes FAILURE_KEY rather than STRING_KEY, and the key feeds into the decryption key
            // that a() derives for index 2.
            throw new RuntimeException(nextFailure(2, FAILURE_KEY), e);
        }
    }

    @Override
    public void remove() {
        // Skips a position without querying it: at position 0, remove() then next() reads position
        // 2.
        this.rowIndex++;
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> consumer) {
        try {
            // Binds the current rowIndex once, then reads everything the statement returns;
            // endIndex is not checked here, and rowIndex is left unchanged.
            try (PreparedStatementHandle preparedHandle = this.database.prepare(
                    remainingQuery(3, STRING_KEY).formatted(QueryParts.table.resolve(new Object[0]), DatabaseType.current.getName()),
                    new Object[]{this.rowIndex})) {
                PreparedStatement statement = preparedHandle.getStatement();
                // A JDBC hint asking the driver to fetch rows in batches of 256 rather than
                // holding the whole result at once.
                statement.setFetchSize(256);

                // Closed before the statement handle, because try-with-resources closes resources
                // in reverse order.
                try (ResultSet rs = statement.executeQuery()) {
                    while (rs.next()) {
                        Account2 account = this.rowReader.read(rs);
                        // One unreadable row stops the whole pass; rows already handed to the
                        // consumer stay delivered.
                        if (account == null) {
                            throw new RuntimeException(remainingMissingRow(4, STRING_KEY));
                        }

                        consumer.accept(AccountDataAdapter.from(account));
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            // Wraps non-SQL failures, including the missing-row exception above and any exception
            // the consumer throws, with the message at index 5.
            throw new RuntimeException(remainingFailure(5, STRING_KEY), e);
        }
    }

    /* STRING ENCRYPTION */
    private static final long STRING_KEY = Long.reverse(6160469641639653233L) ^ Long.reverse(-1297036692682702848L);
    /**
     * Passed only by nextFailure; every other accessor passes STRING_KEY.
     */
    private static final long FAILURE_KEY = Long.reverse(-4936399840201248911L);
    /**
     * Set inside initStrings and read only there to derive the key for its cipher.
     */
    private static long initKey;
    /**
     * Cache indexed like encryptedStrings; a slot stays null until a() first decrypts it.
     */
    private static String[] decryptedStrings = new String[6];
    /**
     * Six slots, one for each accessor index from 0 to 5, filled during static initialisation.
     */
    private static String[] encryptedStrings = new String[6];

    static {
        // Runs before any accessor can be called, so encryptedStrings is filled before a() reads
        // it.
        initStrings();
    }

    private static void initStrings() {
        try {
            initKey = -8145250325494333782L;
            // The mask is the same constant that a() applies to its method key.
            long key = initKey ^ 0xa9cd22cffe83d8f2L;
            // The transformation and key-factory names are built from byte arrays at run time.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, (byte) (4 + 79), (byte) (15 + 32),
                    (byte) (24 + 43), (byte) (58 + 8), (byte) (34 + 33), (byte) (32 + 15), (byte) (58 + 22),
                    (byte) (37 + 38), (byte) (19 + 48), (byte) (8 + 75), (byte) (7 + 46), (byte) (59 + 21),
                    (byte) (83 + 14), (byte) (28 + 72), (byte) (14 + 86), (byte) (91 + 14), (byte) (87 + 23),
                    (byte) (38 + 65)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (16 + 52), 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyArray = new byte[8];
            // Splits the long into eight bytes, most significant first: key 0x0102030405060708
            // gives bytes 01, 02, 03 and so on up to 08.
            keyArray[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                // Shifting left by i*8 drops the upper bytes and >>> 56 keeps the next byte; for i
                // = 1 and the example key that is 02.
                keyArray[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Decrypt mode with the derived key and an eight-byte zero IV; a bad algorithm name or
            // key fails here and aborts class initialisation through rethrow.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // Only the first variant is ever selected
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Slot indexes match what the accessors pass: nextQuery 0, nextMissingRow
                        // 1, nextFailure 2, remainingQuery 3, remainingMissingRow 4,
                        // remainingFailure 5.
                        encryptedStrings[0] = StringDecoder7.D("\u04ea\u0505\u04f9\u0507\u04ee\u04f3\u04dc\u051e\u04f0\u0516\u04d4\u0511\u050f\u04e4\u0505\u0516\u0522\u04e7\u051b\u04e8\u0516\u0525\u0527\u0526\u0519\u0530\u04f1\u0528\u04ec\u04ec\u051f\u052d\u052c\u04f8\u04f2\u0539\u050d\u0508\u0513\u050e\u0511\u04f9\u04f4\u0537\u052f\u051b\u0502\u0538\u0537\u051b\u0546\u0517\u052b\u0543\u051f\u051a\u050c\u0548\u054f\u0546\u0544\u050f\u0543\u054b",
                                (byte) 78, 68);
                        encryptedStrings[1] = StringDecoder7.A("\u0152\u0151\u0152\u0167\u0197\u0182\u015a\u0186\u0178\u0154\u0168\u015a\u0189\u0189\u0196\u0175\u0197\u019d\u015c\u0161\u019e\u0182\u0193\u0199\u01a7\u0178\u0165\u01a3\u018d\u0191\u018f\u017c",
                                (byte) 78, 65);
                        encryptedStrings[2] = StringDecoder7.C("\u04e9\u0519\u050c\u04f7\u04f9\u04d8\u04fa\u051f\u04ef\u04e9\u050f\u0520\u04dc\u04ef\u04dc\u04fe\u051a\u0509\u04e4\u04e6\u050b\u04eb\u0528\u0518\u0507\u0509\u051d\u04ef\u050a\u050f\u050c\u0531\u050e\u0531\u0525\u053c\u050d\u04f9\u051e\u051a\u0536\u0512\u0540\u0507",
                                (byte) 78, 67);
                        encryptedStrings[3] = StringDecoder7.F("\u0555\u0570\u0564\u0572\u0559\u055e\u0547\u0589\u055b\u0581\u053f\u057c\u057a\u054f\u0570\u0581\u058d\u0552\u0586\u0553\u0581\u0590\u0592\u0591\u0584\u059b\u055c\u0593\u0557\u0557\u058a\u0598\u05a4\u0556\u059d\u0583\u0583\u0584\u057d\u059c\u059b\u056a\u055f\u057f\u059f\u0582\u056e\u05a3\u056f\u0583\u0591\u05b4\u0583\u0590\u057d\u057e",
                                (byte) 78, 70);
                        encryptedStrings[4] = StringDecoder7.C("\u04d6\u04d5\u04d6\u04eb\u051b\u0506\u04de\u050a\u04fc\u04d8\u04ec\u04de\u050d\u050d\u051a\u04f9\u051b\u0521\u04e0\u04e5\u0522\u0506\u0517\u051d\u052b\u04fc\u04e9\u0527\u0511\u0515\u0513\u0500",
                                (byte) 78, 67);
                        encryptedStrings[5] = StringDecoder7.D("\u04e9\u0519\u050c\u04f7\u04f9\u04d8\u04fa\u051f\u04ef\u04e9\u050f\u0520\u04dc\u04ef\u04dc\u04fe\u051a\u0509\u04e4\u04e6\u050b\u04eb\u0528\u0518\u0507\u0509\u051d\u04ef\u050a\u050f\u050c\u0531\u050e\u0531\u0525\u053c\u050d\u04f9\u051e\u051a\u0536\u0512\u0540\u0507",
                                (byte) 78, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("\u04ea\u0505\u04f9\u0507\u04ee\u04f3\u04dc\u051e\u04f0\u0516\u04d4\u0511\u050f\u04e4\u0505\u0516\u0522\u04e7\u051b\u04e8\u0516\u0525\u0527\u0526\u0519\u0530\u04f1\u0528\u04ec\u04ec\u051f\u052d\u052c\u04f8\u04f2\u0539\u050d\u0508\u0513\u050e\u0511\u04f9\u04f4\u0537\u052f\u051b\u0502\u0538\u0537\u051b\u0546\u0517\u052b\u0547\u0506\u0550\u054b\u0552\u054e\u0522\u0543\u052c\u0513\u054d",
                                (byte) 78, 68);
                        encryptedStrings[1] = StringDecoder7.C("\u04d6\u04d5\u04d6\u04eb\u051b\u0506\u04de\u050a\u04fc\u04d8\u04ec\u04de\u050d\u050d\u051a\u04f9\u051b\u0521\u04e0\u04e5\u0522\u050e\u04f6\u050c\u050c\u052a\u0531\u0503\u0505\u0531\u04f2\u0518",
                                (byte) 78, 67);
                        encryptedStrings[2] = StringDecoder7.A("\u0165\u0195\u0188\u0173\u0175\u0154\u0176\u019b\u016b\u0165\u018b\u019c\u0158\u016b\u0158\u017a\u0196\u0185\u0160\u0162\u0187\u0167\u01a4\u0194\u0183\u0185\u0199\u016b\u0186\u018b\u0188\u01ad\u018f\u016b\u01ad\u01ab\u0178\u0171\u01ae\u01ad\u01b0\u019d\u0188\u017e\u01b3\u0173\u01bf\u0192\u01ad\u01b6\u01a0\u01b4\u01a5\u01b7\u018e\u018f",
                                (byte) 78, 65);
                        encryptedStrings[3] = StringDecoder7.A("\u0166\u0181\u0175\u0183\u016a\u016f\u0158\u019a\u016c\u0192\u0150\u018d\u018b\u0160\u0181\u0192\u019e\u0163\u0197\u0164\u0192\u01a1\u01a3\u01a2\u0195\u01ac\u016d\u01a4\u0168\u0168\u019b\u01a9\u01b5\u0167\u01ae\u0194\u0194\u0195\u018e\u01ad\u01ac\u017b\u0174\u01ba\u01a1\u01bd\u019a\u01b6\u01ba\u0190\u0183\u0199\u01c7\u01b7\u018e\u018f",
                                (byte) 78, 65);
                        encryptedStrings[4] = StringDecoder7.C("\u04d6\u04d5\u04d6\u04eb\u051b\u0506\u04de\u050a\u04fc\u04d8\u04ec\u04de\u050d\u050d\u051a\u04f9\u051b\u0521\u04e0\u04e5\u0522\u050c\u0529\u051b\u051f\u0511\u0528\u0500\u0510\u0523\u04f3\u04ee\u04f7\u051a\u04f9\u04f1\u053c\u0508\u052c\u0510\u04f2\u050c\u0538\u0507",
                                (byte) 78, 67);
                        encryptedStrings[5] = StringDecoder7.F("\u0554\u0584\u0577\u0562\u0564\u0543\u0565\u058a\u055a\u0554\u057a\u058b\u0547\u055a\u0547\u0569\u0585\u0574\u054f\u0551\u0576\u0556\u0593\u0583\u0572\u0574\u0588\u055a\u0575\u057a\u0577\u059c\u058f\u05a4\u05a1\u057c\u0572\u0565\u05a5\u0572\u059f\u0585\u056b\u05a8\u05a0\u05ae\u059c\u0580\u0565\u05b3\u05b0\u0595\u058e\u0590\u057d\u057e",
                                (byte) 78, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("\u0518\u0502\u04f1\u04d9\u050f\u04f8\u04d8\u050f\u04df\u04f5\u04fb\u050e\u051b\u0526\u04fc\u0527\u04e6\u052a\u04e8\u0526\u04ea\u052b\u04f2\u04f3",
                                (byte) 78, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("\u014f\u0164\u0174\u0196\u0194\u014f\u0170\u016f\u0199\u017b\u0179\u017e\u0175\u0159\u019d\u019c\u0176\u0181\u0176\u0184\u01a4\u0197\u016e\u016f",
                                (byte) 78, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable without wrapping; thrown from a static initialiser,
            // a non-Error surfaces as ExceptionInInitializerError, and the class cannot be used
            // afterwards.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: links them to the static method a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // asType adapts the found handle to the requested type, and Linkage.site then checks that
        // the adapted target type equals decryptorType().
        try {
            return new MutableCallSite(lookup.findStatic(AccountDataIterator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0531\u0553\u0555\u0535\u0559\u0578\u0570\u0586\u0572\u0541\u057f\u0575\u0583\u057d\u0546\u056b\u058d\u058c\u0584\u058a\u0584\u0559",
                    (byte) 77, 70), AccountDataIterator.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message appends the call-site name and type so the failing accessor can be
            // identified; the name arguments are used for nothing else.
            throw new RuntimeException(StringDecoder7.B("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04be\u04f2\u04e7\u04d6\u04f6\u04e3\u04eb\u04cc\u04eb\u04fa\u016e",
                    (byte) 77, 66) + name + StringDecoder7.D("\u04d6", (byte) 77, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index
    private static String a(int index, long methodKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's method key, so one index decrypted with another key
        // would give different bytes.
        long stringKey = methodKey ^ 0x77L ^ 0xa9cd22cffe83d8f2L;
        // Caching is by index only, so the first successful call for an index fixes its string for
        // all later calls.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A fresh Cipher and key factory are looked up for each index on its first use.
                cipher = Cipher.getInstance(new String(new byte[]{68, (byte) (32 + 37), (byte) (75 + 8),
                        (byte) (21 + 26), (byte) (30 + 37), (byte) (44 + 22), (byte) (13 + 54), (byte) (20 + 27),
                        (byte) (23 + 57), (byte) (54 + 21), (byte) (44 + 23), (byte) (41 + 42), (byte) (5 + 48),
                        (byte) (62 + 18), (byte) (77 + 20), 100, (byte) (87 + 13), (byte) (9 + 96), (byte) (42 + 68),
                        (byte) (23 + 80)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), 69, 83},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed lookup is reported without a cause.
                throw new RuntimeException(StringDecoder7.C("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u0784\u07b8\u07ad\u079c\u07bc\u07a9\u07b1\u0792\u07b1\u07c0",
                        (byte) 14, 67));
            }
            // Same big-endian split as in initStrings, applied to stringKey.
            byte[] keyArray = new byte[8];
            keyArray[0] = (byte) (int) (stringKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyArray[i] = (byte) (int) (stringKey << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(keyArray)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored text, decrypts it and reads the plaintext as UTF-8; a
            // padding or block-size error propagates to the accessor.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        // Later calls for the index return the cached string without touching the cipher.
        return decryptedStrings[index];
    }

    /**
     * T is inferred as RuntimeException at the call site, and the cast is erased at run time, so a
     * checked throwable escapes without being declared. The RuntimeException return type lets
     * callers write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Uses cell 0; forEachRemaining calls it with index 3 to get its query text.
     */
    private static String remainingQuery(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // site() calls the bootstrap with the lookup, a call-site name and the (int, long)
                // String type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
            } catch (LinkageError error) {
                // Keeping the error means this accessor fails the same way on every later call and
                // never retries linking.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // The (String) cast is part of invokeExact's call signature; without it the call would
            // not match the target type exactly.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Rethrows the target's throwable unchanged, including checked exceptions from
            // decryption, which the iterator methods then catch as Exception.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * The bootstrap handle is shared by all six accessors through cell 1, so it is looked up only
     * once.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(AccountDataIterator.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                // Converted so it fits the LinkageError slot of Linkage.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the kept error if the lookup failed, so each accessor then stores that error in
        // its own cell.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Must match c's parameters exactly, because findStatic requires an exact match.
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptorType() {
        // The type every accessor invokes, and the type Linkage.site checks each call-site target
        // against.
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern on cell 2; forEachRemaining uses index 4 when a row reads as null.
     */
    private static String remainingMissingRow(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptorType()), null);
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

    /**
     * Cell 3, index 5, called with STRING_KEY.
     */
    private static String remainingFailure(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptorType()), null);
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

    /**
     * Cell 4; next() calls it with index 0 for its query text.
     */
    private static String nextQuery(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptorType()), null);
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

    /**
     * Cell 5; next() uses index 1 when a row reads as null.
     */
    private static String nextMissingRow(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptorType()), null);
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

    /**
     * Cell 6; next() uses index 2 with FAILURE_KEY.
     */
    private static String nextFailure(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptorType()), null);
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

    // Lazily linked call sites and handles, cached once per cell
    private static final class Linkage {
        /**
         * Seven cells: six for the string accessors and cell 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        /**
         * Callers set either value or error, never both.
         */
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // Only the first writer for a cell succeeds, and returning the cell's contents makes
            // threads that lost the race use the winner's entry.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A kept failure is rethrown on every access.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are lookup, name and type, in that order, which is why index 2
                // below is the expected MethodType.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a bootstrap whose target was adapted to any type other than the one
                // requested.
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
                // Requires at least two parameters with Lookup first, as a bootstrap method must
                // have.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invoking the identity handle for the class in arguments[2] casts the bootstrap
                // result to that class; a mismatch throws ClassCastException, which is wrapped
                // below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A cause that is already a LinkageError is returned as it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // Defaults to IncompatibleClassChangeError, and the checks below narrow it for the
            // three common reflective exceptions.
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
            // A NoSuchMethodException without a cause becomes a NoSuchMethodError whose cause is
            // that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as the outer rethrow, so the accessors can throw what the
         * call-site target raised.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
    /* END OF STRING ENCRYPTION */
}
