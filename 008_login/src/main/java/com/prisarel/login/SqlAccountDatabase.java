/*
 * Chooses and builds the SQL backend for account storage from configuration, and turns each result
 * row into a registered account. Every configuration key, default value, column name and message
 * text comes from a callSiteN helper. Each helper passes an int string index and a long to a
 * lazily linked call site whose target, the static method a, decrypts entry n of encryptedStrings
 * and caches it in decryptedStrings. The static initializer must run first: it computes every int
 * and long argument, sizes both string arrays and fills encryptedStrings through initDecodeTables.
 * CallSiteLinkage keeps one atomically set cell per helper, so each helper links at most once and
 * a linkage failure is remembered and rethrown.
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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Account database backed by SQL: selectDriver sets tableName and databaseHandler from
 * configuration, handleRow reads one account per row, and resolveFile locates the storage folder.
 */
public class SqlAccountDatabase
        extends AbstractDatabaseHandler {
    /**
     * The keyXx fields are the int and long arguments handed to the callSiteN helpers, or to the
     * switches in selectDriver; all are set during class initialization, most of them in the
     * static block.
     */
    private static int keyGi;
    private static int keyFc;
    private static int keyHw;
    private static int keyEp;
    private static int keyBs;
    private static int keyAh;
    private static long keyDf;
    private static long keyHm;
    private static int keyBy;
    private static int keyFp;
    private static int keyHl;
    private static int keyGv;
    private static long keyAo;
    private static long keyBu;
    private static long keyBo;
    private static long keyEk;
    private static long keyCl;
    private static int keyCx;
    private static long keyFw;
    private static int keyHk;
    private static long keyEe;
    private static int keyGf;
    private static int keyDx;
    private static int keyDu;
    private static int keyFe;
    private static int keyCr;
    private static long keyHs;
    private static long keyHe;
    private static long keyGx;
    private static int keyIa;
    private static long keyEb;
    private static int keyIg;
    private static int keyEv;
    private static long keyFa;
    /**
     * passwordDefault serves only as one half of an XOR pair: passwordDefault ^ secondDefault is
     * the long that the constructor passes with keyR2 to callSite28.
     */
    private static long passwordDefault;
    private static long keyCw;
    private static long keyP;
    private static int keyBb;
    private static long keyAe;
    private static long keyCo;
    private static int keyEq;
    private static long keyAz;
    private static int keyCa;
    private static int keyDr;
    private static long keyCf;
    private static int keyBw;
    private static long keyHz;
    private static int keyFy;
    private static long keyIe;
    /**
     * Base64 text for each string index; a decodes entry n, so every index passed as the int
     * argument of a callSiteN helper must have been filled by initDecodeTables.
     */
    private static String[] encryptedStrings;
    /**
     * Cache of results of a, one slot per string index; a null slot means not yet decrypted, and a
     * filled slot is returned as is on every later call.
     */
    private static String[] decryptedStrings;
    private static int keyBm;
    private static int keyHh;
    private static long keyHy;
    private static int keyBt;
    private static long keyGy;
    private static long keyDs;
    /**
     * Used only as a string index, passed to callSite0 in selectDriver; it evaluates to 2 because
     * both shift counts, 32 and -32, are masked to 0 for an int, so 2 | 2 = 2.
     */
    private static int encryptedStringCount;
    private static long keyEx;
    private static long keyBl;
    private static int keyHr;
    private static int keyEf;
    private static long keyBz;
    private static long keyHj;
    private static long keyHp;
    private static int keyBk;
    private static int keyCm;
    private static long keyAd;
    private static long keyCt;
    private static int keyBe;
    private static long keyDy;
    private static int keyCd;
    private static long keyDh;
    private static long keyFz;
    private static int keyFm;
    private static long keyFt;
    private static long keyCz;
    private static long keyIb;
    private static long keyHv;
    private static long keyCq;
    private static long keyDk;
    private static long keyDl;
    private static int keyAv;
    private static int keyDq;
    private static int keyEa;
    private static long keyBi;
    private static long keyFj;
    private static long keyBr;
    private static int keyDj;
    private static long keyHb;
    private static long keyCc;
    private static long keyGk;
    private static int keyGz;
    private static long secondDefault;
    private static int keyAu;
    private static long keyCg;
    private static long keyBf;
    private static int keyHf;
    private static int keyEm;
    private static int keyR2;
    private static int keyIf2;
    private static long keyEh;
    private static int keyHn;
    private static long keyBv;
    private static long keyPartD;
    private static int keyBn;
    private static int keyDd;
    private static int keyCj;
    private static int keyFn;
    private static int keyDb;
    private static long keyDc;
    /**
     * Set by its declaration, which runs before the static block because Java runs static
     * initializers in textual order; Integer.reverse(0) is 0, the string index the constructor
     * passes to callSite27.
     */
    private static int keyD = Integer.reverse(0);
    private static int keyCh;
    private static int keyFs;
    private static int keyFx;
    private static int keyEt;
    private static int keyBj;
    private static int keyFk;
    private static int keyHi;
    private static long keyFg;
    private static long keyGj;
    private static long keyHg;
    private static long keyIf;
    private static int keyGl;

    static {
        // Expressions of the form x >>> k | x << -k, or x << ~k + 1, which is the same as -k,
        // rotate x right by k mod 32, and Integer.reverse or Long.reverse mirror the bit order.
        // For example keyBw = 4096 >>> 10 | 4096 << 22 = 4 | 0 = 4, since 138 and -138 mask to 10
        // and 22 and 2^34 overflows an int.
        keyPartD = Long.reverse(7362468808736319491L);
        keyP = Long.reverse(-432345564227567616L);
        // keyR2 = 64 >>> 6 | 64 << 26 = 1 | 0 = 1, since 38 masks to 6 and 64 << 26 reaches bit 32
        // and drops out; the constructor uses it as the string index for callSite28.
        keyR2 = 64 >>> 38 | 64 << ~38 + 1;
        passwordDefault = Long.reverse(7362468808736319491L);
        secondDefault = Long.reverse(-432345564227567616L);
        encryptedStringCount = 2 >>> 32 | 2 << -32;
        keyAd = Long.reverse(7362468808736319491L);
        keyAe = Long.reverse(-432345564227567616L);
        keyAh = Integer.reverse(-1073741824);
        keyAo = Long.reverse(-7193165186925123581L);
        // Rotating -1 leaves -1 because every bit is set, so keyAu is -1, the branch number
        // selectDriver keeps when no name matches.
        keyAu = -1 >>> 23 | -1 << -23;
        keyAv = Integer.reverse(536870912);
        keyAz = Long.reverse(-7193165186925123581L);
        keyBb = Integer.reverse(0);
        keyBe = Integer.reverse(-1610612736);
        keyBf = Long.reverse(7362468808736319491L);
        keyBi = Long.reverse(-432345564227567616L);
        keyBj = 8388608 >>> 87 | 8388608 << ~87 + 1;
        keyBk = 12288 >>> 43 | 12288 << -43;
        keyBl = Long.reverse(-7193165186925123581L);
        keyBm = Integer.reverse(1073741824);
        keyBn = 117440512 >>> 184 | 117440512 << -184;
        keyBo = Long.reverse(7362468808736319491L);
        keyBr = Long.reverse(-432345564227567616L);
        // & ~0 ANDs with all ones and leaves the rotated value unchanged; keyBs is 3 (100663296 is
        // 3 * 2^25, shifted right by 25), the branch selectDriver uses for hash 839186932.
        keyBs = (100663296 >>> 249 | 100663296 << ~249 + 1) & ~0;
        keyBt = (8388608 >>> 244 | 8388608 << -244) & ~0;
        keyBu = Long.reverse(7362468808736319491L);
        keyBv = Long.reverse(-432345564227567616L);
        keyBw = 4096 >>> 138 | 4096 << -138;
        keyBy = 301989888 >>> 217 | 301989888 << ~217 + 1;
        keyBz = Long.reverse(-7193165186925123581L);
        keyCa = Integer.reverse(1342177280);
        keyCc = Long.reverse(-7193165186925123581L);
        keyCd = Integer.reverse(-805306368);
        keyCf = Long.reverse(7362468808736319491L);
        keyCg = Long.reverse(-432345564227567616L);
        keyCh = 805306368 >>> 250 | 805306368 << ~250 + 1;
        // Integer.reverse(-1) is -1, so keyCh & keyCj in selectDriver is just keyCh; keyDr, keyDx,
        // keyHi and keyHl are also all ones and play the same role in their AND expressions.
        keyCj = Integer.reverse(-1);
        keyCl = Long.reverse(-7193165186925123581L);
        keyCm = 208 >>> 4 | 208 << ~4 + 1;
        keyCo = Long.reverse(7362468808736319491L);
        keyCq = Long.reverse(-432345564227567616L);
        keyCr = (1879048192 >>> 187 | 1879048192 << ~187 + 1) & ~0;
        keyCt = Long.reverse(7362468808736319491L);
        keyCw = Long.reverse(-432345564227567616L);
        keyCx = (30 >>> 225 | 30 << -225) & ~0;
        keyCz = Long.reverse(-7193165186925123581L);
        keyDb = Integer.reverse(134217728);
        keyDc = Long.reverse(-7193165186925123581L);
        keyDd = Integer.reverse(-2013265920);
        keyDf = Long.reverse(7362468808736319491L);
        keyDh = Long.reverse(-432345564227567616L);
        keyDj = Integer.reverse(1207959552);
        keyDk = Long.reverse(7362468808736319491L);
        keyDl = Long.reverse(-432345564227567616L);
        keyDq = Integer.reverse(-939524096);
        keyDr = Integer.reverse(-1);
        keyDs = Long.reverse(-7193165186925123581L);
        keyDu = 10 >>> 223 | 10 << -223;
        keyDx = Integer.reverse(-1);
        keyDy = Long.reverse(-7193165186925123581L);
        // 1342177281 is 0x50000001, so this rotation by 28 gives 0x5 from the high bits and moves
        // the low bit to bit 4: keyEa = 5 | 16 = 21.
        keyEa = 1342177281 >>> 28 | 1342177281 << -28;
        keyEb = Long.reverse(7362468808736319491L);
        keyEe = Long.reverse(-432345564227567616L);
        keyEf = 90112 >>> 76 | 90112 << -76;
        keyEh = Long.reverse(7362468808736319491L);
        keyEk = Long.reverse(-432345564227567616L);
        // keyEm = 2^21 >>> 20 | 2^21 << 12 = 2 | 0 = 2, the minimum length the options string
        // needs before selectDriver parses it.
        keyEm = 2097152 >>> 84 | 2097152 << -84;
        keyEp = Integer.reverse(0);
        keyEq = Integer.reverse(-67108864);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, so keyEt, and keyFn below, are
        // 1.
        keyEt = Integer.reverse(Integer.MIN_VALUE);
        keyEv = Integer.reverse(-402653184);
        keyEx = Long.reverse(7362468808736319491L);
        keyFa = Long.reverse(-432345564227567616L);
        keyFc = Integer.reverse(0);
        keyFe = (1572864 >>> 176 | 1572864 << -176) & ~0;
        keyFg = Long.reverse(7362468808736319491L);
        keyFj = Long.reverse(-432345564227567616L);
        // Integer.reverse(1073741824) moves bit 30 to bit 1, giving 2; the options parser keeps
        // only entries that split into exactly two parts.
        keyFk = Integer.reverse(1073741824);
        // 0 rotated stays 0, so keyFm selects the first part of each option pair as the property
        // name, and keyFn = 1 the second as its value.
        keyFm = (0 >>> 15 | 0 << ~15 + 1) & ~0;
        keyFn = Integer.reverse(Integer.MIN_VALUE);
        keyFp = Integer.reverse(-1);
        keyFs = (1600 >>> 230 | 1600 << -230) & ~0;
        keyFt = Long.reverse(7362468808736319491L);
        keyFw = Long.reverse(-432345564227567616L);
        keyFx = 0 >>> 97 | 0 << ~97 + 1;
        keyFy = (416 >>> 4 | 416 << -4) & ~0;
        keyFz = Long.reverse(-7193165186925123581L);
        keyGf = (8388608 >>> 151 | 8388608 << ~151 + 1) & ~0;
        keyGi = Integer.reverse(-671088640);
        keyGj = Long.reverse(7362468808736319491L);
        keyGk = Long.reverse(-432345564227567616L);
        keyGl = (1048576 >>> 147 | 1048576 << ~147 + 1) & ~0;
        keyGv = 57344 >>> 171 | 57344 << ~171 + 1;
        keyGx = Long.reverse(7362468808736319491L);
        keyGy = Long.reverse(-432345564227567616L);
        keyGz = (121634816 >>> 214 | 121634816 << ~214 + 1) & ~0;
        keyHb = Long.reverse(7362468808736319491L);
        keyHe = Long.reverse(-432345564227567616L);
        keyHf = Integer.reverse(2013265920);
        keyHg = Long.reverse(-7193165186925123581L);
        keyHh = Integer.reverse(-134217728);
        keyHi = Integer.reverse(-1);
        keyHj = Long.reverse(-7193165186925123581L);
        keyHk = 1073741824 >>> 217 | 1073741824 << -217;
        keyHl = (-1 >>> 249 | -1 << ~249 + 1) & ~0;
        keyHm = Long.reverse(-7193165186925123581L);
        keyHn = Integer.reverse(-2080374784);
        keyHp = Long.reverse(-7193165186925123581L);
        keyHr = Integer.reverse(1140850688);
        keyHs = Long.reverse(7362468808736319491L);
        keyHv = Long.reverse(-432345564227567616L);
        keyHw = 587202560 >>> 56 | 587202560 << -56;
        keyHy = Long.reverse(7362468808736319491L);
        keyHz = Long.reverse(-432345564227567616L);
        keyIa = Integer.reverse(603979776);
        keyIb = Long.reverse(7362468808736319491L);
        keyIe = Long.reverse(-432345564227567616L);
        keyIf2 = Integer.reverse(-1543503872);
        keyIg = 592 >>> 36 | 592 << ~36 + 1;
        // Both arrays must exist before initDecodeTables, which writes encryptedStrings[0] to
        // [36]. keyIf2 is Integer.reverse(0xA4000000) = 0x25 = 37, and keyIg = 592 >>> 4 | 592 <<
        // 28 = 37 | 0 = 37, so both give one slot per index.
        decryptedStrings = new String[keyIf2];
        encryptedStrings = new String[keyIg];
        // Must stay last: it fills encryptedStrings, and any throwable inside it is rethrown
        // unchecked, which aborts initialization of this class.
        initDecodeTables();
    }

    // Links each call site to the static string decryption method "a".
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        // Returns a MutableCallSite whose target is a, adapted with asType to the requested type;
        // CallSiteLinkage.bootstrapSite then checks that this target type equals siteType, so a
        // must be callable as (int, long) returning String.
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountDatabase.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 120, 68),
                            SqlAccountDatabase.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException carrying the requested
            // name and type; bootstrapSite wraps it in a BootstrapMethodError, which the calling
            // helper stores in its cell and rethrows from then on.
            throw new RuntimeException(StringDecoder7.A("", (byte) 120, 65) + name
                    + StringDecoder7.C("", (byte) 120, 67)
                    + type.toString(), e);
        }
    }

    /**
     * Reads the backend name from queryBuilder, lower-cased with Locale.ROOT so matching does not
     * depend on the default locale, maps it to a branch number, and sets tableName and
     * databaseHandler for that branch; an unknown name throws UnsupportedOperationException.
     */
    @Override
    protected void selectDriver(final QueryBuilder queryBuilder) {
        // getString takes a key and a fallback value, here from callSite0 and callSite1; the
        // result is dereferenced at once, so a null return would throw NullPointerException at
        // toLowerCase.
        final String b = queryBuilder.getString(callSite0(encryptedStringCount, keyAd ^ keyAe),
                callSite1(keyAh, keyAo)).toLowerCase(Locale.ROOT);
        final String s = b;
        // n starts at keyAu, which is -1, so a name that matches no case reaches the default of
        // the second switch and throws.
        int n = keyAu;
        // Switching on hashCode and then confirming with equals is how a string switch runs: the
        // hash narrows to one candidate and equals rules out collisions. Traced: 3274 sets n to
        // keyBb = 0, -894935028 to keyBj = 1, 104382626 to keyBm = 2, 839186932 to keyBs = 3 and
        // -2105481388 to keyBw = 4.
        switch (s.hashCode()) {
            case -2105481388:
                if (s.equals(callSite2(keyBt, keyBu ^ keyBv))) {
                    n = keyBw;
                }
                break;
            case -894935028:
                if (s.equals(callSite3(keyBe, keyBf ^ keyBi))) {
                    n = keyBj;
                }
                break;
            case 3274:
                if (s.equals(callSite4(keyAv, keyAz))) {
                    n = keyBb;
                }
                break;
            case 104382626:
                if (s.equals(callSite5(keyBk, keyBl))) {
                    n = keyBm;
                }
                break;
            case 839186932:
                if (s.equals(callSite6(keyBn, keyBo ^ keyBr))) {
                    n = keyBs;
                }
                break;
            default:
                break;
        }
        switch (n) {
            case 0:
                // Branch 0 sets its tableName and opens a file that sits in the directory holding
                // queryBuilder's file, through ReflectiveConnectionFactory with DriverType.PRIMARY
                // and empty Properties.
                tableName = callSite7(keyBy, keyBz);
                databaseHandler = ReflectiveConnectionFactory.create(plugin,
                        DriverType.PRIMARY,
                        new File(queryBuilder.getFile().getParentFile(),
                                callSite8(keyCa, keyCc)),
                        new Properties());
                break;
            case 1:
                // Branch 1 follows branch 0 with its own table name and file name, built through
                // PropertiesLoader instead.
                tableName = callSite9(keyCd, keyCf ^ keyCg);
                databaseHandler = PropertiesLoader.create(plugin,
                        new File(queryBuilder.getFile().getParentFile(),
                                callSite10(keyCh & keyCj, keyCl)),
                        new Properties());
                break;
            // Branches 2 to 4 share a server-based setup: four connection strings and an options
            // string are read first, then a second switch on the same name picks the handler
            // class.
            case 2:
            case 3:
            case 4: {
                // The four strings reach ServerEndpoint.parse in the order string, s2, string2,
                // string3, not in the order they are read here; keep that order when adding
                // settings.
                final String string = queryBuilder.getString(callSite11(keyCm, keyCo ^ keyCq),
                        callSite12(keyCr, keyCt ^ keyCw));
                final String string2 = queryBuilder.getString(callSite13(keyCx, keyCz),
                        callSite14(keyDb, keyDc));
                final String string3 = queryBuilder.getString(callSite15(keyDd, keyDf ^ keyDh),
                        callSite16(keyDj, keyDk ^ keyDl));
                final String s2 = queryBuilder.getString(callSite17(keyDq & keyDr, keyDs),
                        callSite18(keyDu & keyDx, keyDy));
                final Properties properties = new Properties();
                // string4 holds extra connection options; it is parsed only when it has at least
                // keyEm = 2 characters and its first character, at index keyEp = 0, equals the
                // marker in keyEq.
                final String string4 = queryBuilder.getString(callSite19(keyEa, keyEb ^ keyEe),
                        callSite20(keyEf, keyEh ^ keyEk));
                if (string4.length() >= keyEm && string4.charAt(keyEp) == keyEq) {
                    // substring(keyEt) drops that marker, since keyEt is 1; the rest is split into
                    // entries by the string from callSite21, and each entry by the one from
                    // callSite22. String.split treats both as regular expressions and drops
                    // trailing empty parts.
                    final String[] split = string4.substring(keyEt).split(callSite21(keyEv, keyEx ^ keyFa));
                    final int length = split.length;
                    for (int index = keyFc; index < length; index++) {
                        final String[] split2 = split[index].split(callSite22(keyFe, keyFg ^ keyFj));
                        // An entry that does not yield exactly keyFk = 2 parts is skipped
                        // silently; for example one ending in the separator yields a single part,
                        // because split drops the trailing empty string. A repeated name keeps its
                        // last value, since Properties.put replaces.
                        if (split2.length == keyFk) {
                            properties.put(split2[keyFm], split2[keyFn]);
                        }
                    }
                }
                final String s4 = s;
                // n2 starts at keyFp, which is -1, so if none of the three checks below matches,
                // the default case returns without assigning databaseHandler.
                int n2 = keyFp;
                // Traced: hash 839186932 gives n2 = keyFx = 0, 104382626 gives keyGf = 1 (2^23 >>>
                // 23) and -2105481388 gives keyGl = 2 (2^20 >>> 19), each only when its equals
                // check succeeds.
                switch (s4.hashCode()) {
                    case -2105481388:
                        if (s4.equals(callSite23(keyGi, keyGj ^ keyGk))) {
                            n2 = keyGl;
                        }
                        break;
                    case 104382626:
                        if (s4.equals(callSite24(keyFy, keyFz))) {
                            n2 = keyGf;
                        }
                        break;
                    case 839186932:
                        if (s4.equals(callSite25(keyFs, keyFt ^ keyFw))) {
                            n2 = keyFx;
                        }
                        break;
                    default:
                        break;
                }
                // Every path in this block ends in return; without it, control would fall out of
                // case 4 into the default case below and throw.
                switch (n2) {
                    case 0:
                        // n2 0 pairs DatabaseSettings with ProviderType.PRIMARY's driver class, 1
                        // pairs SqlExecutor with SECONDARY, and 2 pairs HikariSettings with
                        // TERTIARY.
                        databaseHandler = DatabaseSettings.create(plugin,
                                ServerEndpoint.parse(string, s2, string2, string3, properties,
                                        ProviderType.PRIMARY.getDriverClass()));
                        return;
                    case 1:
                        databaseHandler = SqlExecutor.create(plugin,
                                ServerEndpoint.parse(string, s2, string2, string3, properties,
                                        ProviderType.SECONDARY.getDriverClass()));
                        return;
                    case 2:
                        databaseHandler = HikariSettings.create(plugin,
                                ServerEndpoint.parse(string, s2, string2, string3, properties,
                                        ProviderType.TERTIARY.getDriverClass()));
                        return;
                    default:
                        return;
                }
            }
            default:
                // The message is a decrypted prefix from callSite26 followed by the lower-cased
                // name that was read.
                throw new UnsupportedOperationException(callSite26(keyGv, keyGx ^ keyGy) + s);
        }
    }

    /**
     * Passes TableDescriptor.SQL and two strings to the superclass, taken from string indexes keyD
     * = 0 and keyR2 = 1; both longs XOR the same two reversed constants, so both calls pass an
     * equal long.
     */
    public SqlAccountDatabase(final AccountManager3 accountManager3) {
        super(accountManager3, TableDescriptor.SQL,
                callSite27(keyD, keyPartD ^ keyP),
                callSite28(keyR2, passwordDefault ^ secondDefault));
    }

    /**
     * Maps one result row to an account: it reads the label into the inherited field, two name
     * strings, a timestamp and two UUIDs by the column names from callSite29 to callSite34, then
     * registers the account.
     */
    @Override
    protected void handleRow(final ResultSet resultSet) throws SQLException {
        label = resultSet.getString(callSite29(keyGz, keyHb ^ keyHe));
        String nameValue = resultSet.getString(callSite30(keyHf, keyHg));
        final String nameValue2 = resultSet.getString(callSite31(keyHh & keyHi, keyHj));
        // ResultSet.getLong returns 0 for SQL NULL, so a missing timestamp becomes 0 rather than
        // an error.
        final long timeStamp = resultSet.getLong(callSite32(keyHk & keyHl, keyHm));
        // Both UUID columns are parsed through UuidUtil.fromLenientString; the code treats a null
        // second UUID as absent and picks the shorter registerAccount overload.
        final UUID fromLenientString = UuidUtil.fromLenientString(resultSet.getString(callSite33(keyHn, keyHp)));
        final UUID fromLenientString2 = UuidUtil.fromLenientString(resultSet.getString(callSite34(keyHr,
                keyHs ^ keyHv)));
        // The replacement uses strings from callSite35 and callSite36 and runs only on a non-null
        // first name; nameValue2 is passed on as read.
        if (nameValue != null) {
            nameValue = nameValue.replace(callSite35(keyHw, keyHy ^ keyHz),
                    callSite36(keyIa, keyIb ^ keyIe));
        }
        // Both account timestamps are set to the same column value; the consumer goes to
        // registerAccount and is not applied here.
        final Consumer<Account2> consumer = account -> account.updateTimestamps(Long.valueOf(timeStamp),
                Long.valueOf(timeStamp));
        // A non-null second UUID selects the six-argument overload; otherwise the five-argument
        // one is used.
        if (fromLenientString2 != null) {
            registerAccount(label, nameValue, nameValue2, fromLenientString, fromLenientString2, consumer);
        } else {
            registerAccount(label, nameValue, nameValue2, fromLenientString, consumer);
        }
    }

    /**
     * Fills encryptedStrings, one StringDecoder7 result per index 0 to 36, after preparing a
     * cipher from a long; it is called once, from the static initializer, and any throwable inside
     * goes out through rethrow4.
     */
    private static void initDecodeTables() {
        try {
            keyIf = -4605782216604306330L;
            // The long is keyIf XOR a constant that a also mixes into its own per-call long.
            final long key = keyIf ^ 0x95ebd5cb50f2f35cL;
            final Cipher instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            // The 8-byte DES key is the long in big-endian order: byte 0 is bits 63 to 56, and for
            // i from 1 to 7, shifting left by 8i and then right by 56 isolates byte i; for example
            // i = 1 keeps bits 55 to 48.
            final byte[] array = new byte[8];
            array[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int n = 1;
            // j starts at 0, so case 0 writes every slot from 0 to 36.
            for (int j = 0; j < n; j++) {
                switch (j) {
                    case 0:
                        // Each StringDecoder7 call takes an empty string, the byte 119 and an int
                        // that goes with the method letter; the text stored at index i is what a
                        // later Base64-decodes and decrypts for string index i.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[9] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[18] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[22] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[24] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[25] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[26] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[27] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[28] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[29] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[30] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[31] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[32] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[33] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[34] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[35] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[36] = StringDecoder7.F("", (byte) 119, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[12] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[19] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 119, 66);
                        encryptedStrings[23] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[24] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[25] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[26] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[27] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[28] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedStrings[29] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[30] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedStrings[31] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedStrings[32] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[33] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedStrings[34] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[35] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedStrings[36] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (final Throwable t) {
            // rethrow4 throws t itself, checked or not, so the original exception type leaves the
            // static initializer unwrapped by this method.
            throw rethrow4(t);
        }
    }

    /**
     * Places the storage folder next to the plugin's own data folder, named by the settings key
     * lower-cased with Locale.ENGLISH so the name does not vary with the default locale.
     */
    @Override
    protected File resolveFile() {
        return new File(plugin.getDataFolder().getParentFile(),
                settings.getKey().toLowerCase(Locale.ENGLISH));
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(final int n, final long n2) throws
            InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // XOR with 0x5f and the shared constant turns n2 into the per-string long, which the same
        // byte expansion as in initDecodeTables turns into the DES key.
        final long n3 = n2 ^ 0x5fL ^ 0x95ebd5cb50f2f35cL;
        // The cache is keyed by n only: once index n is filled, later calls return it whatever n2
        // they pass, and two threads that both see null each decrypt and store.
        if (SqlAccountDatabase.decryptedStrings[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                instance = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                instance2 = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (final Exception ex) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception with
                // a decoded message.
                throw new RuntimeException(StringDecoder7.F("", (byte) 10, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte) (int) (n3 >>> 56);
            for (int i = 1; i < 8; i++) {
                array[i] = (byte) (int) (n3 << i * 8 >>> 56);
            }
            instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded before decryption and the result read as UTF-8; a
            // wrong key or damaged entry surfaces from doFinal as BadPaddingException or
            // IllegalBlockSizeException.
            SqlAccountDatabase.decryptedStrings[n] = new String(instance.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return SqlAccountDatabase.decryptedStrings[n];
    }

    /**
     * Generic unchecked rethrow: the cast to T is erased, so any Throwable leaves without being
     * declared; the RuntimeException return type only lets callers write throw rethrow4(t), and
     * the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException rethrow4(final Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Each callSiteN resolves its call site lazily in its own cell: callSite0 uses cell 0,
     * bootstrapHandle cell 1, and callSiteN for N of 1 or more uses cell N + 1, up to callSite36
     * in cell 37.
     */
    private static String callSite0(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                // If two threads link at once, store keeps only the first result, so both go on
                // with the same call site.
                site = CallSiteLinkage.store(0,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                // A linkage failure is stored too, so every later call rethrows that error through
                // get instead of linking again.
                site = CallSiteLinkage.store(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the static types to match siteType exactly, (int, long) returning
            // String, hence the cast to String and the int and long parameters.
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            // rethrowUnchecked lets exceptions from a, such as BadPaddingException, propagate
            // unchanged and undeclared.
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Looks up, once, a static method of this class with bootstrapType's shape and caches the
     * handle in cell 1, where every callSiteN helper reads it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(1,
                        MethodHandles.lookup()
                                .findStatic(SqlAccountDatabase.class, "", bootstrapType()),
                        null);
            } catch (final ReflectiveOperationException ex) {
                // toError turns the reflective exception into a matching LinkageError so the cell
                // can hold it like errors thrown directly.
                site = CallSiteLinkage.store(1, null, CallSiteLinkage.toError(ex));
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(1, null, linkageError);
            }
        }
        return (MethodHandle) site.get();
    }

    /**
     * Matches the signature of bootstrap: Lookup, String and MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * The type every call site target must have, (int, long) returning String, matching the
     * arguments the callSiteN helpers pass.
     */
    private static MethodType siteType() {
        final Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Cell 2; its string is the fallback value for the backend name in selectDriver.
     */
    private static String callSite1(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(2,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 3; selectDriver compares the name against this string under hash -2105481388, branch 4.
     */
    private static String callSite2(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(3,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 4; compared under hash -894935028, the branch with keyBj = 1.
     */
    private static String callSite3(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(4,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 5; compared under hash 3274, leading to branch 0.
     */
    private static String callSite4(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(5,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 6; compared under hash 104382626, branch 2.
     */
    private static String callSite5(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(6,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 7; compared under hash 839186932, branch 3.
     */
    private static String callSite6(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(7,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 8; supplies tableName for branch 0.
     */
    private static String callSite7(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(8,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 9; the file name resolved under the parent directory of queryBuilder's file in branch
     * 0.
     */
    private static String callSite8(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(9,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 10; supplies tableName for branch 1.
     */
    private static String callSite9(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(10,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 11; the file name for branch 1, called with keyCh & keyCj, which equals keyCh.
     */
    private static String callSite10(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(11,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 12; the key for the first server setting, read into string.
     */
    private static String callSite11(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(12,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 13; the fallback for that first server setting.
     */
    private static String callSite12(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(13,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 14; the key for string2.
     */
    private static String callSite13(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(14,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 15; the fallback for string2.
     */
    private static String callSite14(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(15);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(15,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 16; the key for string3.
     */
    private static String callSite15(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(16);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(16,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 17; the fallback for string3.
     */
    private static String callSite16(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(17);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(17,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 18; the key for s2, called with keyDq & keyDr, which equals keyDq.
     */
    private static String callSite17(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(18);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(18,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 19; the fallback for s2, called with keyDu & keyDx, which equals keyDu.
     */
    private static String callSite18(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(19);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(19,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 20; the key for the options string.
     */
    private static String callSite19(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(20);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(20,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 21; the fallback for the options string.
     */
    private static String callSite20(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(21);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(21,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 22; the regular expression that splits the options string into entries.
     */
    private static String callSite21(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(22);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(22,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 23; the regular expression that splits each entry into name and value.
     */
    private static String callSite22(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(23);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(23,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 24; the inner comparison under hash -2105481388.
     */
    private static String callSite23(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(24);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(24,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 25; the inner comparison under hash 104382626.
     */
    private static String callSite24(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(25);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(25,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 26; the inner comparison under hash 839186932.
     */
    private static String callSite25(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(26);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(26,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 27; the message prefix for an unsupported backend name.
     */
    private static String callSite26(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(27);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(27,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 28; the first string passed to the superclass constructor.
     */
    private static String callSite27(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(28);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(28,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 29; the second string passed to the superclass constructor.
     */
    private static String callSite28(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(29);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(29,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 30; the column read into label.
     */
    private static String callSite29(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(30);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(30,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 31; the column for the first name.
     */
    private static String callSite30(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(31);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(31,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 32; the column for the second name, called with keyHh & keyHi, which equals keyHh.
     */
    private static String callSite31(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(32);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(32,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 33; the timestamp column, called with keyHk & keyHl, which equals keyHk.
     */
    private static String callSite32(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(33);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(33,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 34; the column for the first UUID.
     */
    private static String callSite33(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(34);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(34,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 35; the column for the second UUID.
     */
    private static String callSite34(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(35);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(35,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(35, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 36; the text that handleRow replaces in the first name.
     */
    private static String callSite35(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(36);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(36,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(36, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * Cell 37, the last cell; the replacement text for that step.
     */
    private static String callSite36(final int arg0, final long arg1) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(37);
        if (site == null) {
            try {
                site = CallSiteLinkage.store(37,
                        CallSiteLinkage.bootstrapSite(bootstrapHandle(), MethodHandles.lookup(), "", siteType()),
                        null);
            } catch (final LinkageError linkageError) {
                site = CallSiteLinkage.store(37, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) site.get()).getTarget().invokeExact(arg0, arg1);
        } catch (final Throwable t) {
            throw CallSiteLinkage.rethrowUnchecked(t);
        }
    }

    /**
     * One immutable result per cell, either a linked value or the LinkageError raised while
     * linking; cells is shared by all helpers and written only through store.
     */
    private static final class CallSiteLinkage {
        /**
         * 38 cells: one for bootstrapHandle and one for each of callSite0 to callSite36.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells =
                new AtomicReferenceArray<>(38);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the cell is still null, so the first stored result
         * wins; reading the cell back returns that winner even when this call lost the race.
         */
        static CallSiteLinkage store(final int index,
                                     final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(index, null,
                    new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(index);
        }

        /**
         * A stored error is rethrown on every call, so a failed link stays failed for as long as
         * this class is loaded.
         */
        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with the lookup, name and type, then requires a CallSite
         * whose target type equals args[2]; Errors pass through as they are and any other
         * throwable becomes a BootstrapMethodError.
         */
        static Object bootstrapSite(final MethodHandle bootstrap,
                                    final Object... args) {
            try {
                final Object site =
                        bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                // args[2] is the MethodType the caller asked for, siteType in every callSiteN
                // helper.
                if (!((CallSite) site).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return site;
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects a bootstrap handle with fewer than two parameters or a first parameter other
         * than Lookup, then passes the bootstrap result through an identity handle for the class
         * in args[2], which casts or unboxes it as invoke allows.
         */
        static Object bootstrapConstant(final MethodHandle bootstrap,
                                        final Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2])
                        .invoke(bootstrap.invokeWithArguments(args));
            } catch (final Error e) {
                throw e;
            } catch (final Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Returns a LinkageError cause as is; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to their Error counterparts, falling back
         * to IncompatibleClassChangeError.
         */
        static LinkageError toError(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException)
                error = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                error = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                error = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the exception's own cause if it has one, otherwise the
            // exception itself.
            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
        }

        /**
         * Same unchecked rethrow as rethrow4, used by the callSiteN helpers so exceptions from a
         * propagate undeclared.
         */
        static <T extends Throwable> RuntimeException
        rethrowUnchecked(final Throwable t) throws T {
            throw (T) t;
        }
    }
}
