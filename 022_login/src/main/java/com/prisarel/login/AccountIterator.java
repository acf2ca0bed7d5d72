/*
 * Walks account rows in a SQL database one position at a time, turning each row into an
 * AccountData through an AccountRepository row mapper and AccountDataConverter. next and
 * forEachRemaining both build their SQL by formatting a stored template with two runtime values,
 * then bind the iterator's index as the single query parameter. The templates and error messages
 * are held as Base64 ciphertext in encodedStrings, decrypted by a on first use and cached in
 * decodedStrings. The linkedString helpers reach those strings through MethodHandle call sites
 * built by c, linked lazily and kept in CallSiteLinkage.cells, while the static block fills the
 * ids, seeds and arrays before any instance method can run.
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
    /**
     * Each next call runs its query through this and closes the result it returns before leaving.
     */
    private final SqlDatabase database;
    /**
     * Maps the current ResultSet row to a LoginSession2; both next and forEachRemaining treat a
     * null return as an error.
     */
    private final AccountRepository mapper;
    /**
     * Fixed at construction and only compared against index in hasNext.
     */
    private final int count;

    /**
     * Advanced by next before it queries, and by remove; forEachRemaining reads it without
     * changing it. Starting at 0 means the first next call binds 1.
     */
    private int index = 0;

    @Override
    public boolean hasNext() {
        // Compares counters only and does not consult the database, so next can still return null
        // when no row matches.
        return index <= count;
    }

    @Override
    public AccountData next() {
        // Incremented before the query, so the parameter bound below is the new position, and a
        // failure later still leaves the position advanced.
        ++index;
        try {
            SqlDatabase database = this.database;
            // The first argument is 0 once the static block has run, selecting slot 0; the second
            // is a seed formed by XOR of two static longs.
            String sql = linkedString0(keyMaskF, keyMaskG ^ keyMaskH);
            // These two values are formatted into the SQL text itself, while index is bound
            // separately as a parameter.
            Object[] args = new Object[]{BuildFlags.instance.build(new Object[0]), AccountFlag.instance.getName()};
            String query = String.format(sql, args);
            Object[] args2 = new Object[]{index};
            // try-with-resources closes the result wrapper on every exit, including the return of
            // mapped data.
            try (StatementResultSet result = database.query(query, args2)) {
                ResultSet resultSet = result.resultSet();
                // Only the first row is read; any further rows for the same parameter are ignored.
                if (resultSet.next()) {
                    LoginSession2 session2 = mapper.load(resultSet);
                    if (session2 != null) {
                        return AccountDataConverter.from(session2);
                    } else {
                        // This exception is caught by the catch Exception below and wrapped again,
                        // so callers see it as the cause of a RuntimeException carrying the slot 2
                        // message.
                        throw new RuntimeException(linkedString1(keyMaskO, keyMaskP ^ keyMaskQ));
                    }
                }
                // No row at this position yields null rather than NoSuchElementException, so
                // callers must check the result.
                return null;
            }
        } catch (SQLException e) {
            // SQL failures are wrapped with no added message; this catch has to stay first, or
            // SQLException would fall into the general handler.
            throw new RuntimeException(e);
        } catch (Exception e) {
            // Every other failure, including mapper errors and the null-session exception above,
            // is wrapped with the decrypted message from slot 2.
            throw new RuntimeException(linkedString2(keyMaskR, keyMaskS ^ keyMaskT), e);
        }
    }

    @Override
    public void forEachRemaining(Consumer<? super AccountData> action) {
        try {
            SqlDatabase database = this.database;

            // Slot 3 holds a separate template from next's slot 0; the loop below consumes every
            // row it returns.
            String sql = linkedString3(keyMaskV, keyMaskW ^ keyMaskX);
            Object[] args = new Object[]{BuildFlags.instance.build(new Object[0]), AccountFlag.instance.getName()};
            String query = String.format(sql, args);
            // index is bound as is, not incremented, and this method never changes it, so hasNext
            // reports the same result afterwards.
            Object[] args2 = new Object[]{index};
            try (PreparedStatementWrapper result = database.prepare(query, args2)) {
                // The statement is closed before the wrapper that produced it, since nested
                // try-with-resources release in reverse order.
                try (PreparedStatement statement = result.statement()) {

                    // A fetch size of 256 asks the driver to pull rows in batches of that size
                    // instead of all at once; it does not limit how many rows are read.
                    statement.setFetchSize(256);

                    try (ResultSet resultSet = statement.executeQuery()) {
                        // Rows are converted and handed to action in result order; an exception
                        // from action stops the loop and is wrapped by the general catch below.
                        while (resultSet.next()) {
                            LoginSession2 session2 = mapper.load(resultSet);
                            if (session2 != null) {
                                AccountData data = AccountDataConverter.from(session2);
                                action.accept(data);
                            } else {
                                // Uses slot 4 with a single static long as seed, unlike the XOR
                                // pairs passed elsewhere.
                                throw new RuntimeException(linkedString4(keyMaskAF, keyMaskAG));
                            }
                        }
                    }
                }
            }
        } catch (SQLException e) {
            throw new RuntimeException(e);
        } catch (Exception e) {
            // Wrapped with the slot 5 message; rows already passed to action stay processed.
            throw new RuntimeException(linkedString5(flagAh, keyMaskAI ^ delayTotalAj), e);
        }
    }

    @Override
    public void remove() {
        // Deletes nothing; it only advances index, so the following next call queries one position
        // further.
        ++index;
    }

    // Decrypts and caches the string constant at the given index; looked up by name from c()
    private static String a(int i, long decryptKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Decryption only succeeds if these two masks turn the caller's seed into the matching
        // key, so altering either breaks every slot.
        decryptKey ^= 0x48L;
        decryptKey ^= 0xA20ADB2D64F9A4E8L;
        // Once a slot is decoded, every later call returns it from the cache without touching the
        // cipher.
        if (decodedStrings[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                // The cipher and key factory are created afresh for each slot's first decryption
                // rather than shared.
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(65 + 3), (byte)(6 + 63), (byte)(41 + 42), (byte)(79 - 32), (byte)(57 + 10), (byte)(75 - 9), (byte)(64 + 3), (byte)(117 - 70), (byte)(53 + 27), (byte)(21 + 54), (byte)(1 + 66), (byte)(118 - 35), (byte)(40 + 13), (byte)(60 + 20), (byte)(90 + 7), (byte)(50 + 50), (byte)(95 + 5), (byte)(100 + 5), (byte)(112 - 2), (byte)(96 + 7)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(94 - 26), (byte)(4 + 65), (byte)(64 + 19)}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Lookup failures surface as a RuntimeException and nothing is cached, so the next
                // call for this slot tries again.
                throw new RuntimeException(StringDecoder7.B("\u017c\u0189\u0188\u014b\u018b\u0187\u0182\u018b\u0196\u0185\u0152\u0190\u0194\u018d\u0190\u0196\u0158\u04be\u04f2\u04e7\u04d6\u04f6\u04e3\u04eb\u04cc\u04eb\u04fa", (byte)77, 66));
            }

            // The long is split big-endian: byte 0 is the top 8 bits, and for j from 1 shifting
            // left by 8*j then right by 56 isolates byte j, so j = 7 keeps the lowest 8 bits.
            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (decryptKey >>> 56);
            for (int j = 1; j < 8; ++j) {
                decryptKeyBytes[j] = (byte) ((decryptKey << (j * 8)) >>> 56);
            }
            // DESKeySpec takes the first 8 bytes of the array; the IV is eight zero bytes, the
            // same as in loadEncodedStrings.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decryptKeyBytes)),
                    new IvParameterSpec(new byte[8]));
            // Base64-decodes the slot, decrypts it and reads the bytes as UTF-8; the result is
            // stored before returning so the slot is filled only once.
            decodedStrings[i]  = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return decodedStrings[i];
    }

    static {
        // The ids set here are the slot numbers passed by linkedString0 to linkedString5. The
        // fields are declared further down without initialisers; adding one there would overwrite
        // these values, because static initialisers run in textual order. Integer.reverse(0) is 0.
        keyMaskF = Integer.reverse(0);
        keyMaskG = Long.reverse(-7587555584731371823L);
        keyMaskH = Long.reverse(1297036692682702848L);
        // A rotation by 80, which Java reduces to 16 for an int: 65536 >>> 16 is 1 and 65536 << 16
        // overflows to 0, so keyMaskO is 1.
        keyMaskO = ((65536 >>> 80) | (65536 << (~80+1))) & (~0);
        keyMaskP = Long.reverse(-7587555584731371823L);
        keyMaskQ = Long.reverse(1297036692682702848L);
        // 4 >>> 1 is 2, and the shift count ~1+1 is -1, i.e. 31, so 4 << 31 overflows to 0 and
        // keyMaskR is 2.
        keyMaskR = 4 >>> 1 | 4 << ~1+1;
        keyMaskS = Long.reverse(-7587555584731371823L);
        keyMaskT = Long.reverse(1297036692682702848L);
        // -1073741824 has only the top two bits set; reversed they become the bottom two, giving
        // 3.
        keyMaskV = Integer.reverse(-1073741824);
        keyMaskW = Long.reverse(-7587555584731371823L);
        keyMaskX = Long.reverse(1297036692682702848L);
        // Shift counts 82 and -82 reduce to 18 and 14: 1048576 >>> 18 is 4 and 1048576 << 14
        // overflows to 0, so keyMaskAF is 4.
        keyMaskAF = ((1048576 >>> 82) | (1048576 << (~82+1)));
        keyMaskAG = Long.reverse(-8884592277414074671L);
        // -1610612736 sets bits 31 and 29; reversed they become bits 0 and 2, giving 5.
        flagAh = Integer.reverse(-1610612736);
        keyMaskAI = Long.reverse(-7587555584731371823L);
        delayTotalAj = Long.reverse(1297036692682702848L);
        // 1610612736 sets bits 30 and 29, which reverse to bits 1 and 2, so both arrays below get
        // 6 slots, matching ids 0 to 5.
        delayCountAk = Integer.reverse(1610612736);
        keyMaskAL = Integer.reverse(1610612736);
        decodedStrings = new String[AccountIterator.delayCountAk];
        encodedStrings = new String[AccountIterator.keyMaskAL];
        // Must run after both arrays exist; it writes encodedStrings, while decodedStrings stays
        // all null until a slot is first used.
        loadEncodedStrings();
    }

    private static void loadEncodedStrings() {
        try {
            long maskedD = -8402466422153163415L;
            long maskedE = maskedD ^ 0xA20ADB2D64F9A4E8L;
            int i = 1;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{
                    (byte) (51 + 17), (byte) (37 + 32), (byte) (75 + 8), (byte) (7 + 40), (byte) (66 + 1), (byte) (53 + 13), (byte) (66 + 1), (byte) (109 - 62),
                    (byte) (48 + 32), (byte) (75 + 0), (byte) (67 + 0), (byte) (75 + 8), (byte) (53 + 0), (byte) (80 + 0), (byte) (138 - 41), (byte) (96 + 4),
                    (byte) (100 + 0), (byte) (100 + 5), (byte) (108 + 2), (byte) (101 + 2)
            }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {
                    (byte) (66 + 2), (byte) (69 + 0), (byte) (83 + 0)
            }, StandardCharsets.UTF_8));

            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (maskedE >>> 56);

            while (i < 8) {
                decryptKeyBytes[i] = (byte) ((maskedE << (i * 8)) >>> 56);
                i++;
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decryptKeyBytes)), new IvParameterSpec(new byte[8]));
            int j = 0;
            int maxJ = 1;
            // maxJ is 1, so the loop runs once with j = 0 and fills slots 0 through 5.
            for (; j < maxJ; j++) {
                switch (j) {
                    case 2:
                        encodedStrings[0] = StringDecoder7.D("\u045b\u044f\u0451\u0454\u0482\u0494\u0487\u0464\u0489\u0488\u0475\u0487\u048a\u049d\u0472\u049a\u047d\u0498\u047e\u049d\u045e\u04a4\u046b\u046c", (byte) 33, 68);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("\u0481\u046a\u0484\u0490\u045f\u045e\u045f\u048c\u0464\u045a\u045b\u0465\u047a\u048a\u0499\u0492\u045a\u047b\u049b\u0482\u0463\u047e\u046b\u046c", (byte) 33, 67);
                        break;
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("\u045f\u047e\u045e\u0446\u0492\u0468\u0497\u0486\u0467\u048f\u0474\u046e\u0465\u0476\u0467\u047b\u047c\u047d\u047c\u0461\u0465\u0493\u049c\u04a3\u0495\u04a7\u0469\u046b\u0488\u04ad\u0498\u0490\u048a\u048a\u04ae\u0484\u048c\u0485\u04b6\u0494\u04a1\u04ae\u0479\u04ba\u0485\u0489\u04b7\u0497\u04b2\u04ac\u04c0\u04b5\u0494\u04c1\u0482\u049c\u04a2\u04bf\u04a3\u04ca\u048d\u0484\u048f\u04a0", (byte) 33, 67);
                        // Slots 1 and 4 receive identical decoder calls, so linkedString1 in next
                        // and linkedString4 in forEachRemaining yield the same message.
                        encodedStrings[1] = StringDecoder7.A("\u00f1\u0111\u012b\u0138\u011e\u011f\u011b\u0122\u012f\u0115\u0112\u0113\u0132\u013a\u013c\u0127\u0148\u0108\u0104\u0143\u0143\u013e\u010e\u0129\u0148\u013b\u0131\u0130\u0127\u0154\u012a\u0145", (byte) 33, 65);
                        encodedStrings[2] = StringDecoder7.F("\u0535\u0523\u0529\u0549\u0532\u0548\u0549\u053c\u0528\u0553\u052d\u0542\u0521\u0532\u0544\u0536\u0547\u0520\u051a\u0534\u0535\u0544\u0544\u0524\u056f\u0546\u054b\u0539\u053a\u0567\u052c\u056a\u0545\u0542\u0570\u0557\u052c\u054a\u054c\u054a\u055e\u0570\u0550\u0545", (byte) 33, 70);
                        encodedStrings[3] = StringDecoder7.E("\u0524\u0543\u0523\u050b\u0557\u052d\u055c\u054b\u052c\u0554\u0539\u0533\u052a\u053b\u052c\u0540\u0541\u0542\u0541\u0526\u052a\u0558\u0561\u0568\u055a\u056c\u052e\u0530\u054d\u0572\u055d\u0555\u053e\u0575\u054e\u0575\u0536\u057c\u057d\u0568\u054f\u056f\u0540\u055c\u0573\u0543\u053d\u057a\u0567\u055d\u0548\u0572\u057d\u0553\u0550\u0551", (byte) 33, 69);
                        encodedStrings[4] = StringDecoder7.A("\u00f1\u0111\u012b\u0138\u011e\u011f\u011b\u0122\u012f\u0115\u0112\u0113\u0132\u013a\u013c\u0127\u0148\u0108\u0104\u0143\u0143\u013e\u010e\u0129\u0148\u013b\u0131\u0130\u0127\u0154\u012a\u0145", (byte) 33, 65);
                        encodedStrings[5] = StringDecoder7.C("\u0470\u045e\u0464\u0484\u046d\u0483\u0484\u0477\u0463\u048e\u0468\u047d\u045c\u046d\u047f\u0471\u0482\u045b\u0455\u046f\u0470\u047f\u047f\u045f\u04aa\u0481\u0486\u0474\u0475\u04a2\u0467\u04a5\u0480\u047d\u04ab\u0492\u0467\u0485\u0487\u0485\u0499\u04ab\u048b\u0480", (byte) 33, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("\u045f\u047e\u045e\u0446\u0492\u0468\u0497\u0486\u0467\u048f\u0474\u046e\u0465\u0476\u0467\u047b\u047c\u047d\u047c\u0461\u0465\u0493\u049c\u04a3\u0495\u04a7\u0469\u046b\u0488\u04ad\u0498\u0490\u048a\u048a\u04ae\u0484\u048c\u0485\u04b6\u0494\u04a1\u04ae\u0479\u04ba\u0485\u0489\u04b7\u0497\u04b2\u04ac\u04c0\u04b5\u0494\u04c0\u04c7\u0488\u04a7\u0485\u04c4\u04a6\u04c2\u0489\u04b8\u04a0", (byte) 33, 67);
                        encodedStrings[1] = StringDecoder7.A("\u00f1\u0111\u012b\u0138\u011e\u011f\u011b\u0122\u012f\u0115\u0112\u0113\u0132\u013a\u013c\u0127\u0148\u0108\u0104\u0143\u0143\u013d\u0121\u010d\u014e\u010a\u0113\u0115\u0156\u012b\u0124\u0153\u0149\u0150\u012e\u014d\u0155\u0156\u014a\u012d\u0161\u0157\u0144\u0129", (byte) 33, 65);
                        encodedStrings[2] = StringDecoder7.E("\u0535\u0523\u0529\u0549\u0532\u0548\u0549\u053c\u0528\u0553\u052d\u0542\u0521\u0532\u0544\u0536\u0547\u0520\u051a\u0534\u0535\u0544\u0544\u0524\u056f\u0546\u054b\u0539\u053a\u0567\u052c\u056a\u056a\u0568\u054d\u0578\u054c\u0535\u0575\u053a\u055a\u0556\u057b\u056f\u053d\u0551\u0583\u0565\u0570\u0543\u055e\u0543\u0585\u0553\u0550\u0551", (byte) 33, 69);
                        encodedStrings[3] = StringDecoder7.F("\u0524\u0543\u0523\u050b\u0557\u052d\u055c\u054b\u052c\u0554\u0539\u0533\u052a\u053b\u052c\u0540\u0541\u0542\u0541\u0526\u052a\u0558\u0561\u0568\u055a\u056c\u052e\u0530\u054d\u0572\u055d\u0555\u053e\u0575\u054e\u0575\u0536\u057c\u057d\u0568\u054f\u056f\u0536\u054f\u056b\u056c\u055a\u0544\u056e\u0559\u0568\u0540\u0541\u0589\u0550\u0551", (byte) 33, 70);
                        encodedStrings[4] = StringDecoder7.F("\u050d\u052d\u0547\u0554\u053a\u053b\u0537\u053e\u054b\u0531\u052e\u052f\u054e\u0556\u0558\u0543\u0564\u0524\u0520\u055f\u055f\u0564\u0528\u053c\u055a\u0564\u0527\u0529\u055a\u0540\u0526\u052e", (byte) 33, 70);
                        encodedStrings[5] = StringDecoder7.C("\u0470\u045e\u0464\u0484\u046d\u0483\u0484\u0477\u0463\u048e\u0468\u047d\u045c\u046d\u047f\u0471\u0482\u045b\u0455\u046f\u0470\u047f\u047f\u045f\u04aa\u0481\u0486\u0474\u0475\u04a2\u0467\u04a5\u04a5\u0472\u0485\u0472\u0483\u0492\u0481\u0499\u04b9\u0482\u0488\u048e\u04b6\u04ad\u0490\u047c\u049d\u04bb\u04a2\u049c\u047c\u049e\u048b\u048c", (byte) 33, 67);
                        break;
                }
            }
        } catch (Throwable t) {
            // The JVM reports a non-Error thrown out of static initialisation as
            // ExceptionInInitializerError, and later uses of the class then fail.
            throw sneakyThrow(t);
        }
    }

    // Rethrows any throwable without wrapping, bypassing checked exception rules
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // T erases to Throwable, so the cast cannot fail at runtime and the RuntimeException
        // return is never produced; callers write throw sneakyThrow(t) so the compiler sees the
        // path end.
        throw (T) thrown;
    }

    /**
     * Stores the collaborators as given; no query runs until next or forEachRemaining is called.
     */
    public AccountIterator(AccountRepository mapper, SqlDatabase database, int count) {
        this.mapper = mapper;
        this.database = database;
        this.count = count;
    }

    /**
     * Bootstrap method for every linkedString helper: it finds a static method of this class,
     * adapts it to the requested type and wraps it in a MutableCallSite.
     */
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The method is found by a fixed name and descriptor; asType then adapts it to the int
            // and long to String type from linkedStringType, failing if the two are not
            // convertible.
            MethodHandle target = lookup.findStatic(AccountIterator.class, new String(new byte[]{(byte) (68 + 29)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u03ec\u040e\u0410\u03f0\u0414\u0433\u042b\u0441\u042d\u03fc\u043a\u0430\u043e\u0438\u0401\u0426\u0448\u0447\u043f\u0445\u043f\u0414", (byte) 5, 67), AccountIterator.class.getClassLoader()));
            return new MutableCallSite(target.asType(methodType));
        } catch (Exception e) {
            // methodName is used only in this message; the lookup ignores it, so helpers passing
            // different names still link the same target.
            throw new RuntimeException(StringDecoder7.A("\u00ec\u00f9\u00f8\u00bb\u00fb\u00f7\u00f2\u00fb\u0106\u00f5\u00c2\u0100\u0104\u00fd\u0100\u0106\u00c8\u042e\u0462\u0457\u0446\u0466\u0453\u045b\u043c\u045b\u046a\u00de", (byte) 5, 65) + methodName + StringDecoder7.B("\u00c3", (byte) 5, 66) + methodType.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle()
    {
        // Cell 1 is reserved for this handle; the string helpers use cells 0 and 2 to 6, so all
        // seven cells are taken.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                // bootstrapType must match c's signature exactly, or findStatic fails.
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountIterator.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException ex) {
                // Reflective failures are turned into a LinkageError and cached, so every later
                // call rethrows it instead of retrying.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
            } catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(1, null, ex);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType()
    {
        // Mirrors c's parameters, lookup, name and requested type, with an Object return.
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType linkedStringType()
    {
        // Every call site target must have this type: site checks it, and invokeExact in the
        // helpers depends on it.
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String linkedString0(int constantId, long invocationSeed)
    {
        // Links on first call and caches the CallSite in cell 0; a LinkageError is cached as well,
        // so a failed link is never retried.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the call's symbolic type to be int and long to String; the
            // parameter types and the String cast give exactly that, and changing either throws
            // WrongMethodTypeException.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(constantId, invocationSeed);
        } catch (Throwable t) {
            // pass rethrows whatever the target threw, checked or not, without wrapping.
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString1(int constantId, long invocationSeed)
    {
        // Same pattern as linkedString0, using cell 2.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                // Passes the same site name as linkedString4, but each helper links and caches its
                // own call site.
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(2, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(constantId, invocationSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString2(int constantId, long invocationSeed)
    {
        // Same pattern, using cell 3; linkedString5 passes the same name but links separately in
        // cell 6.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(3, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(constantId, invocationSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString3(int constantId, long invocationSeed)
    {
        // Cell 4; shares its site name with linkedString0 yet gets an independent call site.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkedStringType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(4, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(constantId, invocationSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString4(int constantId, long invocationSeed)
    {
        // Cell 5; called only from forEachRemaining when the mapper returns null.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkedStringType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(5, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(constantId, invocationSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    private static String linkedString5(int constantId, long invocationSeed)
    {
        // Cell 6, the last of the seven; called only from forEachRemaining's general catch.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", linkedStringType()), null);
            }
            catch (LinkageError ex) {
                linkage = CallSiteLinkage.keep(6, null, ex);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(constantId, invocationSeed);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }

    // Lazily linked call sites that resolve the encrypted string constants
    private static final class CallSiteLinkage
    {
        /**
         * Seven slots: index 1 holds the bootstrap handle and each other index one call site;
         * every entry is set at most once.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error)
        {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps the first stored entry; a thread that loses the race drops its own
         * and returns the winner, so all callers see one entry per cell.
         */
        static CallSiteLinkage keep(int constantId, Object value, LinkageError error)
        {
            CallSiteLinkage created = new CallSiteLinkage(value, error);
            cells.compareAndSet(constantId, null, created);
            return cells.get(constantId);
        }

        /**
         * A cached failure is thrown on every call, so a cell never recovers once it holds an
         * error.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * args are the lookup, name and type handed to c; the result must be a CallSite whose
         * target type equals args[2].
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) value;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * An existing LinkageError cause is reused; otherwise IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException map to their Error counterparts, and
         * anything else becomes IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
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
            // The new error's cause is the original's cause when it has one, else the exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t)
            throws T
        {
            // Declares a RuntimeException return so callers can write throw pass(t); the method
            // itself always throws.
            throw (T) t;
        }
    }

    /**
     * Slot ids and seeds read by next and forEachRemaining; assigned only in the static block
     * above.
     */
    private static int keyMaskF;
    private static long keyMaskG;
    private static long keyMaskH;
    private static int keyMaskO;
    private static long keyMaskP;
    private static long keyMaskQ;
    private static int keyMaskR;
    private static long keyMaskS;
    private static long keyMaskT;
    private static int keyMaskV;
    private static long keyMaskW;
    private static long keyMaskX;
    private static int keyMaskAF;
    private static long keyMaskAG;
    private static int flagAh;
    private static long keyMaskAI;
    private static long delayTotalAj;
    private static int delayCountAk;
    private static int keyMaskAL;
    /**
     * Plain-text cache indexed by slot; null means the slot has not been decrypted yet.
     */
    private static String[] decodedStrings;
    /**
     * Base64 ciphertext per slot, filled once by loadEncodedStrings.
     */
    private static String[] encodedStrings;
}
