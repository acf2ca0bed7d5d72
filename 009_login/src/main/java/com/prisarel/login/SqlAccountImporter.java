/*
 * Imports accounts from rows of a SQL table. load picks and creates a file-backed or network
 * database from options, processRow turns each row into one import call, and isAvailable gates use
 * on configuration flags. Every column name, option key, format prefix and message is produced at
 * run time from an encrypted table. The static block sets the numeric constants and fills that
 * table. Each decodeStringN lazily links a call site in its own Linkage slot, and the linked
 * target decrypts entry i and caches it on first use. The static block must finish before the
 * constructor runs or any row is processed, because these all read the tables it builds.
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
import java.sql.Timestamp;
import java.util.Base64;
import java.util.List;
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
 * Besides what the superclass provides, this class holds only static state. The static fields
 * below are set once in the static block and then read as decode arguments, array indices, sizes,
 * switch labels and boolean sources.
 */
public class SqlAccountImporter extends AbstractSqlLoader {
    /**
     * These values are set in the static block from reversed or rotated literals. Their roles come
     * only from where they are read. For example, maskFl together with maskFm ^ seedFp selects and
     * unlocks the string used as the name column.
     */
    private static long keyLongP;
    private static long seedQ3;
    private static int keyIntT;
    private static long keyLongZ;
    private static long seedAa;
    private static int maskAm;
    private static long seedAr;
    private static int maskBc;
    private static long seedBl;
    private static long seedBo;
    private static int maskBp;
    private static int maskBq;
    private static long seedBr;
    private static int shiftBt;
    private static long seedBu;
    private static long seedBx;
    private static int maskBy;
    private static long seedCa;
    private static long seedCd;
    private static int maskCe;
    private static long seedCf;
    private static long seedCh;
    private static int maskCi;
    private static int maskCj;
    private static int maskCl;
    private static int maskCo;
    private static long seedCp;
    private static int maskCs;
    private static long seedCt;
    private static long seedCu;
    private static int maskCv;
    private static int maskCx;
    private static long seedCz;
    private static long seedDa;
    private static int shiftDb;
    private static int maskDd;
    private static long seedDe;
    private static long seedDg;
    private static int maskDj;
    private static int shiftDm;
    private static int maskDo;
    private static long seedDq;
    private static int maskDr;
    private static int maskDs;
    private static long seedDt;
    private static int maskDu;
    private static long seedDv;
    private static long seedDx;
    private static int maskDy;
    private static long seedDz;
    private static long seedEa;
    private static int shiftEf;
    private static long seedEh;
    private static long seedEi;
    private static int shiftEj;
    private static long seedEk;
    private static long seedEl;
    private static int maskEm;
    private static int maskEn;
    private static int maskEp;
    private static long seedEr;
    private static int sizeEt;
    private static long seedEu;
    private static int sizeEv;
    private static long seedEx;
    private static int maskEy;
    private static long seedFa;
    private static int maskFc;
    private static long seedFd;
    private static int maskFg;
    private static int maskFh;
    private static long seedFi;
    private static int maskFl;
    private static long maskFm;
    private static long seedFp;
    private static int maskFr;
    private static int maskFs;
    private static long seedFt;
    private static int maskFu;
    private static int maskFx;
    private static long seedFz;
    private static int maskGb;
    private static long seedGd;
    private static int maskGf;
    private static int maskGi;
    private static long seedGj;
    private static int sizeGm;
    private static int sizeGo;
    private static int maskGp;
    private static int maskGr;
    private static int maskGs;
    private static int maskGu;
    private static int maskGv;
    private static int maskHe;
    private static long seedHg;
    private static long seedHh;
    private static int maskHi;
    private static int maskHk;
    private static long seedHl;
    private static long seedHm;
    private static int maskHn;
    private static int shiftHx;
    private static long seedHz;
    private static int shiftIb;
    private static int maskIc;
    private static long seedId;
    private static int shiftIf;
    private static int maskIi;
    private static long seedIk;
    private static int maskIm;
    private static int maskIn;
    private static int maskIq;
    private static long seedIs;
    private static int maskIu;
    private static int maskIx;
    private static long seedIz;
    private static long seedJa;
    private static int shiftJb;
    private static long seedJc;
    private static long seedJd;
    private static int maskJf;
    private static long maskJg;
    private static long seedJh;
    private static int shiftJi;
    private static long seedJk;
    private static int maskJl;
    private static long seedJn;
    private static int maskJq;
    private static long seedJr;
    private static long seedJs;
    private static int sizeJt;
    private static int maskJu;
    private static int sizeKa;
    private static int sizeKb;
    private static int sizeKc;
    private static int sizeKd;
    private static long seedKe;
    private static long seedKf;
    /**
     * Assigned at the start of initStringTable and XORed with a fixed constant there, giving the
     * 64-bit value whose eight bytes form the table key.
     */
    private static long tableKey;
    /**
     * Final, so it can be assigned only once. The static block decodes it last, after the tables
     * it depends on exist.
     */
    private static final String title;
    /**
     * Cache of plain strings, indexed like encodedStrings2. A null slot means that entry has not
     * been decoded yet; a() fills it on the first request for that index.
     */
    private static String[] decodedStrings;
    /**
     * Base64 text of the encrypted entries, written by initStringTable and read by a() for the
     * requested index.
     */
    private static String[] encodedStrings2;
    /**
     * Despite its name this is an int, used by the constructor as an index argument. Its
     * initialiser runs before the static block because static initialisers run in textual order
     * and it appears earlier.
     */
    private static int decodedStrings2 = Integer.reverse(0);

    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // queryName is a field, so it is overwritten on every row. A null name ends this row
        // before any other column is read, so such rows import nothing and raise no warning.
        queryName = rs.getString(decodeString1(maskFl, maskFm ^ seedFp));
        if (queryName == null) {
            return;
        }

        // Two UUID columns are read. cachedUuid is passed to both import paths. foundUuid decides
        // which path runs and is passed on only when present.
        UUID cachedUuid = UuidCodec.parseUuid(rs.getString(decodeString2(maskFr & maskFs, seedFt)));
        UUID foundUuid = UuidCodec.parseUuid(rs.getString(decodeString3(maskFu & maskFx, seedFz)));
        // Despite the variable name, this column's value is handled as a stored hash: it is split,
        // checked and rewritten below, and it goes to warnUnsupportedHash on rejection. A null
        // value skips all of this and is passed on as null.
        String email = rs.getString(decodeString4(maskGb, seedGd));
        if (email != null) {
            // String.split treats the decoded separator as a regular expression and drops trailing
            // empty parts. Only the two part counts sizeGm and sizeGo are accepted; any other
            // count warns with a null prefix and skips the row.
            String[] split = email.split(decodeString5(maskGf & maskGi, seedGj));
            if (split.length != sizeGm && split.length != sizeGo) {
                warnUnsupportedHash(queryName, email, null);
                return;
            } else {
                // When the character at index maskGp equals the code maskGr, the prefix is read
                // from part maskGs, otherwise from part maskGu. That chosen index is also the base
                // for every later part read and for the substring in the third format.
                int offset = email.charAt(maskGp) == maskGr ? maskGs : maskGu;
                // Upper-casing with Locale.ENGLISH keeps the match independent of the default
                // locale, where rules such as Turkish dotted and dotless i would change letters
                // and break the comparison.
                String prefix = split[offset].toUpperCase(Locale.ENGLISH);
                // pick the stored format from the prefix, then rewrite the value into the expected layout
                int format = maskGv;
                // The hash code narrows the prefix to one candidate and equals confirms it, since
                // different strings can share a hash code. A prefix that matches no candidate
                // leaves format at maskGv.
                switch (prefix.hashCode()) {
                    case -1850268089:
                        if (prefix.equals(decodeString6(maskHe, seedHg ^ seedHh))) {
                            format = maskHi;
                        }
                        break;
                    case -1850265334:
                        if (prefix.equals(decodeString7(maskHk, seedHl ^ seedHm))) {
                            format = maskHn;
                        }
                        break;
                    case 1953930828:
                        if (prefix.equals(decodeString8(shiftHx, seedHz))) {
                            format = shiftIb;
                        }
                        break;
                    default:
                        break;
                }
                // The first two formats share one rebuild and the third keeps the tail of the
                // value. Any format value other than 0, 1 or 2 warns with the prefix and drops the
                // row.
                switch (format) {
                    case 0:
                    case 1:
                        // Guards the read of part offset + maskIm. With too few parts the row is
                        // warned about and dropped, so no ArrayIndexOutOfBoundsException reaches
                        // the caller for that index.
                        if (split.length <= offset + maskIm) {
                            warnUnsupportedHash(queryName, email, null);
                            return;
                        }
                        // The new value is made of three decoded literal pieces interleaved with
                        // the upper-cased prefix and two of the split parts, in exactly the order
                        // written.
                        email = decodeString9(maskIc, seedId)
                                + prefix
                                + decodeString10(shiftIf & maskIi, seedIk)
                                + split[offset + maskIm]
                                + decodeString11(maskIn & maskIq, seedIs)
                                + split[offset + maskIu];
                        break;
                    case 2:
                        // The substring starts at prefix.length() + offset, skipping the prefix
                        // plus offset characters. For example, a prefix of length 6 with offset 1
                        // keeps everything from index 7 onward, and the result is appended after
                        // the decoded literal.
                        email = decodeString12(maskIx, seedIz ^ seedJa) + email.substring(prefix.length() + offset);
                        break;
                    default:
                        warnUnsupportedHash(queryName, email, prefix);
                        return;
                }
            }
        }

        // Password and salt are read unchanged. A null salt is allowed here; the setup consumer
        // below only applies the salt when it is non-null.
        String password = rs.getString(decodeString13(shiftJb, seedJc ^ seedJd));
        String salt = rs.getString(decodeString14(maskJf, maskJg ^ seedJh));
        Timestamp lastSession = null;
        Timestamp lastLogin = null;
        // Any exception while reading the timestamp columns, such as a missing column, is
        // swallowed. lastSession is read first, so if it fails lastLogin is never read; if only
        // lastLogin fails, the session value is kept.
        try {
            lastSession = rs.getTimestamp(decodeString15(shiftJi, seedJk));
            lastLogin = rs.getTimestamp(decodeString16(maskJl, seedJn));
        } catch (Exception ignored) {
        }
        // These final copies exist because a lambda may only capture effectively final locals, and
        // lastLogin and lastSession are reassigned inside the try.
        final Timestamp loginTime = lastLogin;
        final Timestamp sessionTime = lastSession;
        // Applied to an AuthMode by the import call. It overwrites the salt only when the row has
        // one, and it always calls setTimestamps, passing each time in epoch milliseconds or null
        // when the column was missing or null.
        Consumer<AuthMode> defaultSetup = account -> {
            if (salt != null) {
                account.getCredentials().setSalt(salt);
            }
            account.setTimestamps(
                    loginTime != null ? loginTime.getTime() : null,
                    sessionTime != null ? sessionTime.getTime() : null
            );
        };
        // Only the presence of foundUuid picks the two-UUID import. cachedUuid may still be null
        // in either branch.
        if (foundUuid != null) {
            importAccountWithUuids(queryName, email, password, cachedUuid, foundUuid, defaultSetup);
        } else {
            importAccount(queryName, email, password, cachedUuid, defaultSetup);
        }
    }

    @Override
    public boolean isAvailable() {
        // The superclass check comes first, so the configuration section is only read when the
        // base check passes.
        if (super.isAvailable()) {
            // Reads one configuration section and then five boolean flags from it. &&
            // short-circuits, so the first false flag stops the remaining reads.
            YamlConfig config = getConfig(decodeString17(maskAm, seedAr));
            // By operator precedence the whole && chain is the condition of ?:. The result is bit
            // 0 of maskCi when every flag holds and bit 0 of maskCj otherwise.
            return config.getBooleanOrDefault(decodeString18(maskBc, seedBl ^ seedBo))
                    && config.getBooleanOrDefault(decodeString19(maskBp & maskBq, seedBr))
                    && config.getBooleanOrDefault(decodeString20(shiftBt, seedBu ^ seedBx))
                    && config.getBooleanOrDefault(decodeString21(maskBy, seedCa ^ seedCd))
                    && config.getBooleanOrDefault(decodeString22(maskCe, seedCf ^ seedCh)) ? (maskCi & 1) != 0
                    : (maskCj & 1) != 0;
        }
        // When the superclass reports unavailable, the answer is simply whether maskCl is
        // non-zero.
        return maskCl != 0;
    }

    /**
     * Called once from the static block, after both string arrays are allocated. It writes into
     * encodedStrings2, so calling it earlier would throw NullPointerException.
     */
    private static void initStringTable() {
        try {
            tableKey = -4122028743704032598L;
            // seed2 is tableKey XOR a fixed constant; its eight bytes become the DES key built
            // below.
            long seed2 = tableKey ^ 0x9f4dc84bd3d6f3efL;

            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            // Key bytes are taken most significant first. Byte 0 is the top eight bits; for each
            // later i, the left shift by 8 * i drops the higher bytes, so >>> 56 leaves byte i in
            // the low eight bits.
            key[0] = (byte) (int) (seed2 >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (seed2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is a fresh array of eight zero bytes.
            c.init(2, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int i2 = 0; i2 < passes; i2++) {
                switch (i2) {
                    case 0:
                        // Each entry comes from one of StringDecoder7's methods A to F, chosen per
                        // index, with the same first two arguments and a third argument tied to
                        // the method letter.
                        encodedStrings2[0] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[1] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[2] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[3] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[4] = StringDecoder7.B("", (byte) 0x41, 0x42);
                        encodedStrings2[5] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[6] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[7] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[8] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[9] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[10] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[11] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[12] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[13] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[14] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[15] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[16] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[17] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[18] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[19] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[20] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[21] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[22] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[23] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[24] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[25] = StringDecoder7.B("", (byte) 0x41, 0x42);
                        encodedStrings2[26] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[27] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[28] = StringDecoder7.B("", (byte) 0x41, 0x42);
                        encodedStrings2[29] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[30] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[31] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[32] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[33] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[34] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[35] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[36] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[37] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[38] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[39] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[40] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[41] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        break;
                    case 1:
                        encodedStrings2[0] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[1] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[2] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[3] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[4] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[5] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[6] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[7] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[8] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[9] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[10] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[11] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[12] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[13] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[14] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[15] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[16] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[17] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[18] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[19] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[20] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[21] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[22] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[23] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[24] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[25] = StringDecoder7.B("", (byte) 0x41, 0x42);
                        encodedStrings2[26] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[27] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[28] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[29] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[30] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[31] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[32] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[33] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[34] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        encodedStrings2[35] = StringDecoder7.A("", (byte) 0x41, 0x41);
                        encodedStrings2[36] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[37] = StringDecoder7.B("", (byte) 0x41, 0x42);
                        encodedStrings2[38] = StringDecoder7.C("", (byte) 0x41, 0x43);
                        encodedStrings2[39] = StringDecoder7.E("", (byte) 0x41, 0x45);
                        encodedStrings2[40] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        encodedStrings2[41] = StringDecoder7.B("", (byte) 0x41, 0x42);
                        break;
                    case 2:
                        encodedStrings2[0] = StringDecoder7.D("", (byte) 0x41, 0x44);
                        break;
                    case 4:
                        encodedStrings2[0] = StringDecoder7.F("", (byte) 0x41, 0x46);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow throws the throwable unchanged, checked ones included. Because this runs in
            // the static initializer, a non-Error escapes wrapped in ExceptionInInitializerError
            // and the class cannot be initialised.
            throw rethrow(t);
        }
    }

    static {
        // Values here come from Long.reverse and Integer.reverse, which reverse the bit order.
        // Others come from x >>> n | x << -n, a 32-bit rotate right by n modulo 32, because Java
        // uses only the low five bits of an int shift count. ~n + 1 equals -n, and & ~0 changes
        // nothing.
        SqlAccountImporter.keyLongP = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedQ3 = Long.reverse(8070450532247928832L);
        SqlAccountImporter.keyIntT = (524288 >>> 147 | 524288 << ~147 + 1) & ~0;
        SqlAccountImporter.keyLongZ = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedAa = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskAm = (16 >>> 67 | 16 << ~67 + 1) & ~0;
        SqlAccountImporter.seedAr = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskBc = Integer.reverse(-1073741824);
        SqlAccountImporter.seedBl = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedBo = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskBp = Integer.reverse(536870912);
        SqlAccountImporter.maskBq = Integer.reverse(-1);
        SqlAccountImporter.seedBr = Long.reverse(2689292803023426403L);
        SqlAccountImporter.shiftBt = Integer.reverse(-1610612736);
        SqlAccountImporter.seedBu = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedBx = Long.reverse(8070450532247928832L);
        // The forms without & ~0 give the same rotation as those with it.
        SqlAccountImporter.maskBy = 786432 >>> 113 | 786432 << ~113 + 1;
        SqlAccountImporter.seedCa = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedCd = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskCe = Integer.reverse(-536870912);
        SqlAccountImporter.seedCf = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedCh = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskCi = 16384 >>> 46 | 16384 << -46;
        SqlAccountImporter.maskCj = Integer.reverse(0);
        SqlAccountImporter.maskCl = Integer.reverse(0);
        SqlAccountImporter.maskCo = Integer.reverse(268435456);
        SqlAccountImporter.seedCp = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskCs = Integer.reverse(-1879048192);
        SqlAccountImporter.seedCt = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedCu = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskCv = Integer.reverse(-1);
        SqlAccountImporter.maskCx = (5242880 >>> 83 | 5242880 << ~83 + 1) & ~0;
        SqlAccountImporter.seedCz = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedDa = Long.reverse(8070450532247928832L);
        SqlAccountImporter.shiftDb = Integer.reverse(0);
        SqlAccountImporter.maskDd = (11264 >>> 170 | 11264 << -170) & ~0;
        SqlAccountImporter.seedDe = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedDg = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskDj = Integer.reverse(Integer.MIN_VALUE);
        SqlAccountImporter.shiftDm = Integer.reverse(805306368);
        SqlAccountImporter.maskDo = Integer.reverse(-1);
        SqlAccountImporter.seedDq = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskDr = Integer.reverse(1073741824);
        SqlAccountImporter.maskDs = Integer.reverse(-1342177280);
        SqlAccountImporter.seedDt = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskDu = 448 >>> 133 | 448 << -133;
        SqlAccountImporter.seedDv = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedDx = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskDy = (3840 >>> 200 | 3840 << -200) & ~0;
        SqlAccountImporter.seedDz = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedEa = Long.reverse(8070450532247928832L);
        SqlAccountImporter.shiftEf = (67108864 >>> 54 | 67108864 << -54) & ~0;
        SqlAccountImporter.seedEh = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedEi = Long.reverse(8070450532247928832L);
        SqlAccountImporter.shiftEj = (69632 >>> 44 | 69632 << ~44 + 1) & ~0;
        SqlAccountImporter.seedEk = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedEl = Long.reverse(8070450532247928832L);
        // Read later as the second argument of options.getInt for the port option in load.
        SqlAccountImporter.maskEm = 981467139 >>> 22 | 981467139 << ~22 + 1;
        SqlAccountImporter.maskEn = 36864 >>> 43 | 36864 << ~43 + 1;
        SqlAccountImporter.maskEp = (-1 >>> 182 | -1 << -182) & ~0;
        SqlAccountImporter.seedEr = Long.reverse(2689292803023426403L);
        SqlAccountImporter.sizeEt = (1245184 >>> 176 | 1245184 << -176) & ~0;
        SqlAccountImporter.seedEu = Long.reverse(2689292803023426403L);
        SqlAccountImporter.sizeEv = (-1610612736 >>> 155 | -1610612736 << ~155 + 1) & ~0;
        SqlAccountImporter.seedEx = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskEy = 672 >>> 69 | 672 << -69;
        SqlAccountImporter.seedFa = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskFc = Integer.reverse(1744830464);
        SqlAccountImporter.seedFd = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskFg = Integer.reverse(-402653184);
        SqlAccountImporter.maskFh = Integer.reverse(-1);
        SqlAccountImporter.seedFi = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskFl = (50331648 >>> 213 | 50331648 << -213) & ~0;
        // maskFm and seedFp are combined with XOR at the point of use, so neither alone is the
        // long passed to decodeString1. Many seed pairs below are used the same way.
        SqlAccountImporter.maskFm = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedFp = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskFr = Integer.reverse(-1744830464);
        SqlAccountImporter.maskFs = -1 >>> 162 | -1 << ~162 + 1;
        SqlAccountImporter.seedFt = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskFu = Integer.reverse(1476395008);
        SqlAccountImporter.maskFx = Integer.reverse(-1);
        SqlAccountImporter.seedFz = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskGb = Integer.reverse(-671088640);
        SqlAccountImporter.seedGd = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskGf = Integer.reverse(939524096);
        SqlAccountImporter.maskGi = (-1 >>> 45 | -1 << -45) & ~0;
        SqlAccountImporter.seedGj = Long.reverse(2689292803023426403L);
        // The two part counts accepted in processRow. They are built from the same literals as
        // maskBc and maskBp, yet they are separate fields, so editing one assignment leaves the
        // other unchanged.
        SqlAccountImporter.sizeGm = Integer.reverse(-1073741824);
        SqlAccountImporter.sizeGo = Integer.reverse(536870912);
        SqlAccountImporter.maskGp = (0 >>> 211 | 0 << ~211 + 1) & ~0;
        SqlAccountImporter.maskGr = (9 >>> 222 | 9 << -222) & ~0;
        SqlAccountImporter.maskGs = Integer.reverse(Integer.MIN_VALUE);
        SqlAccountImporter.maskGu = Integer.reverse(0);
        SqlAccountImporter.maskGv = (-1 >>> 176 | -1 << -176) & ~0;
        SqlAccountImporter.maskHe = 973078528 >>> 153 | 973078528 << -153;
        SqlAccountImporter.seedHg = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedHh = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskHi = Integer.reverse(0);
        SqlAccountImporter.maskHk = Integer.reverse(2013265920);
        SqlAccountImporter.seedHl = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedHm = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskHn = (268435456 >>> 124 | 268435456 << ~124 + 1) & ~0;
        SqlAccountImporter.shiftHx = 63488 >>> 11 | 63488 << -11;
        SqlAccountImporter.seedHz = Long.reverse(2689292803023426403L);
        SqlAccountImporter.shiftIb = Integer.reverse(1073741824);
        SqlAccountImporter.maskIc = Integer.reverse(67108864);
        SqlAccountImporter.seedId = Long.reverse(2689292803023426403L);
        SqlAccountImporter.shiftIf = 17301504 >>> 115 | 17301504 << -115;
        SqlAccountImporter.maskIi = Integer.reverse(-1);
        SqlAccountImporter.seedIk = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskIm = Integer.reverse(1073741824);
        SqlAccountImporter.maskIn = (1114112 >>> 239 | 1114112 << -239) & ~0;
        SqlAccountImporter.maskIq = Integer.reverse(-1);
        SqlAccountImporter.seedIs = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskIu = (128 >>> 7 | 128 << ~7 + 1) & ~0;
        SqlAccountImporter.maskIx = (18350080 >>> 115 | 18350080 << ~115 + 1) & ~0;
        SqlAccountImporter.seedIz = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedJa = Long.reverse(8070450532247928832L);
        SqlAccountImporter.shiftJb = Integer.reverse(603979776);
        SqlAccountImporter.seedJc = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedJd = Long.reverse(8070450532247928832L);
        SqlAccountImporter.maskJf = (1212416 >>> 207 | 1212416 << -207) & ~0;
        SqlAccountImporter.maskJg = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedJh = Long.reverse(8070450532247928832L);
        SqlAccountImporter.shiftJi = 39845888 >>> 148 | 39845888 << ~148 + 1;
        SqlAccountImporter.seedJk = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskJl = (19968 >>> 41 | 19968 << ~41 + 1) & ~0;
        SqlAccountImporter.seedJn = Long.reverse(2689292803023426403L);
        SqlAccountImporter.maskJq = Integer.reverse(335544320);
        SqlAccountImporter.seedJr = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedJs = Long.reverse(8070450532247928832L);
        SqlAccountImporter.sizeJt = 2048 >>> 234 | 2048 << ~234 + 1;
        SqlAccountImporter.maskJu = (0 >>> 222 | 0 << ~222 + 1) & ~0;
        SqlAccountImporter.sizeKa = (32 >>> 133 | 32 << ~133 + 1) & ~0;
        SqlAccountImporter.sizeKb = Integer.reverse(1409286144);
        SqlAccountImporter.sizeKc = Integer.reverse(1409286144);
        SqlAccountImporter.sizeKd = Integer.reverse(-1811939328);
        SqlAccountImporter.seedKe = Long.reverse(6148057316843967331L);
        SqlAccountImporter.seedKf = Long.reverse(8070450532247928832L);
        // Both arrays must exist before initStringTable writes entries and before any decode call
        // indexes them. sizeKb and sizeKc are reversed from the same literal, so both arrays have
        // equal length and an index valid in one is valid in the other.
        SqlAccountImporter.decodedStrings = new String[SqlAccountImporter.sizeKb];
        SqlAccountImporter.encodedStrings2 = new String[SqlAccountImporter.sizeKc];
        // Must run before title is decoded, because decodeString0 ends in a() reading the entries
        // filled here.
        initStringTable();

        // This is the class's first decode call, so it also links slot 1, the shared bootstrap
        // handle, before filling slot 0.
        title = decodeString0(SqlAccountImporter.sizeKd, SqlAccountImporter.seedKe ^ SqlAccountImporter.seedKf);
    }

    public SqlAccountImporter(PluginContext context, ServerLogger logger) {
        // Both superclass arguments are decoded here, through Linkage slots 41 and 42. By the time
        // any constructor runs, the static block has already built the tables.
        super(context, logger, decodeString40(SqlAccountImporter.decodedStrings2, SqlAccountImporter.keyLongP ^ SqlAccountImporter.seedQ3), decodeString41(SqlAccountImporter.keyIntT, SqlAccountImporter.keyLongZ ^ SqlAccountImporter.seedAa));
    }

    /**
     * Builds the call site the decode methods invoke. It finds a static method of this class by a
     * name and descriptor built at run time, adapts it with asType to the requested type, and
     * wraps it in a MutableCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            final MutableCallSite callSite = new MutableCallSite(lookup.findStatic(SqlAccountImporter.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 9, 68), SqlAccountImporter.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and type. A caller that reached this method through Linkage.bootstrapCallSite
            // receives it wrapped in BootstrapMethodError.
            throw new RuntimeException(StringDecoder7.A("", (byte) 9, 65) + name + StringDecoder7.C("", (byte) 9, 67) + type.toString(), e);
        }
    }

    // looked up by name from the call site bootstrap
    private static String a(final int i, final long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The DES key is l with two fixed constants XORed in, so decoding the same index with a
        // different l uses a different key.
        final long l2 = l ^ 0xeL ^ 0x9f4dc84bd3d6f3efL;
        // Decryption happens only on the first request for index i; after that the cached string
        // is returned. No lock is held, so concurrent first calls may each decode the entry and
        // write the slot.
        if (SqlAccountImporter.decodedStrings[i] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 0x43, 65));
            }
            final byte[] array = new byte[8];
            // Same most-significant-first byte split as in initStringTable.
            array[0] = (byte) (int) (l2 >>> 56);
            for (int i2 = 1; i2 < 8; ++i2) {
                array[i2] = (byte) (int) (l2 << i2 * 8 >>> 56);
            }
            c.init(2, skf.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            // Entry i is Base64-decoded, decrypted and read as UTF-8. If any step throws, the slot
            // stays null and a later call tries again.
            SqlAccountImporter.decodedStrings[i] = new String(c.doFinal(Base64.getDecoder().decode(SqlAccountImporter.encodedStrings2[i])), StandardCharsets.UTF_8);
        }
        return SqlAccountImporter.decodedStrings[i];
    }

	/**
	 * The cast to T is erased, so the original throwable, checked or not, is thrown as it is.
	 * Callers write throw rethrow(t) only so the compiler sees that path end.
	 */
	private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
		throw(T)t;
    }

    /**
     * Slot 0 of Linkage.cells caches this method's call site. The first caller links it through
     * bootstrapHandle and Linkage.keep. A LinkageError during linking is cached as well, so every
     * later call rethrows it instead of retrying. Other errors are not cached, so the next call
     * tries again.
     */
    private static String decodeString0(final int i, final long l) {
        Linkage m = Linkage.cells.get(0);
        if (m == null) {
            try {
                m = Linkage.keep(0, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact requires the exact symbolic type (int, long)String, which is what
            // decodeType() gives. Changing the String cast or the argument types would throw
            // WrongMethodTypeException.
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            // pass rethrows whatever the target threw without wrapping, including the checked
            // cipher exceptions a() declares.
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 1 caches the handle of a static method of this class with the bootstrapType()
     * signature. Every decode method shares it, so only the first decode call pays for the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage mh = Linkage.cells.get(1);
        if (mh == null) {
            try {
                mh = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountImporter.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError by Linkage.failure
                // and cached, so get() throws that same error on every later call.
                mh = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                mh = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)mh.get();
    }

    /**
     * (Lookup, String, MethodType) returning Object, the same shape bootstrap declares.
     */
    private static MethodType bootstrapType() {
        final Class<?>[] arg = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, arg);
    }

    /**
     * (int, long) returning String. It is both the call-site type requested from the bootstrap and
     * the type bootstrapCallSite checks the target against.
     */
    private static MethodType decodeType() {
        final Class<?>[] arg = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, arg);
    }

    /**
     * Slot 2; used by processRow for the name column that is read first.
     */
    private static String decodeString1(final int i, final long l) {
        Linkage m = Linkage.cells.get(2);
        if (m == null) {
            try {
                m = Linkage.keep(2, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 3; used by processRow for the cachedUuid column.
     */
    private static String decodeString2(final int i, final long l) {
        Linkage m = Linkage.cells.get(3);
        if (m == null) {
            try {
                m = Linkage.keep(3, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 4; used by processRow for the foundUuid column.
     */
    private static String decodeString3(final int i, final long l) {
        Linkage m = Linkage.cells.get(4);
        if (m == null) {
            try {
                m = Linkage.keep(4, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 5; used by processRow for the column that is checked as a stored hash.
     */
    private static String decodeString4(final int i, final long l) {
        Linkage m = Linkage.cells.get(5);
        if (m == null) {
            try {
                m = Linkage.keep(5, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 6; gives the separator that processRow splits the hash value on.
     */
    private static String decodeString5(final int i, final long l) {
        Linkage m = Linkage.cells.get(6);
        if (m == null) {
            try {
                m = Linkage.keep(6, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 7; the first prefix candidate, which selects format maskHi.
     */
    private static String decodeString6(final int i, final long l) {
        Linkage m = Linkage.cells.get(7);
        if (m == null) {
            try {
                m = Linkage.keep(7, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 8; the second prefix candidate, which selects format maskHn.
     */
    private static String decodeString7(final int i, final long l) {
        Linkage m = Linkage.cells.get(8);
        if (m == null) {
            try {
                m = Linkage.keep(8, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 9; the third prefix candidate, which selects format shiftIb.
     */
    private static String decodeString8(final int i, final long l) {
        Linkage m = Linkage.cells.get(9);
        if (m == null) {
            try {
                m = Linkage.keep(9, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 10; the leading piece of the rebuilt value in the first two formats.
     */
    private static String decodeString9(final int i, final long l) {
        Linkage m = Linkage.cells.get(10);
        if (m == null) {
            try {
                m = Linkage.keep(10, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 11; the piece placed between the prefix and part offset + maskIm.
     */
    private static String decodeString10(final int i, final long l) {
        Linkage m = Linkage.cells.get(11);
        if (m == null) {
            try {
                m = Linkage.keep(11, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 12; the piece placed between the two split parts of the rebuilt value.
     */
    private static String decodeString11(final int i, final long l) {
        Linkage m = Linkage.cells.get(12);
        if (m == null) {
            try {
                m = Linkage.keep(12, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 13; the literal that goes before the kept tail in the third format.
     */
    private static String decodeString12(final int i, final long l) {
        Linkage m = Linkage.cells.get(13);
        if (m == null) {
            try {
                m = Linkage.keep(13, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 14; used by processRow for the password column.
     */
    private static String decodeString13(final int i, final long l) {
        Linkage m = Linkage.cells.get(14);
        if (m == null) {
            try {
                m = Linkage.keep(14, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 15; used by processRow for the salt column.
     */
    private static String decodeString14(final int i, final long l) {
        Linkage m = Linkage.cells.get(15);
        if (m == null) {
            try {
                m = Linkage.keep(15, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 16; the first timestamp column, whose value ends up as sessionTime.
     */
    private static String decodeString15(final int i, final long l) {
        Linkage m = Linkage.cells.get(16);
        if (m == null) {
            try {
                m = Linkage.keep(16, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 17; the second timestamp column, whose value ends up as loginTime.
     */
    private static String decodeString16(final int i, final long l) {
        Linkage m = Linkage.cells.get(17);
        if (m == null) {
            try {
                m = Linkage.keep(17, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 18; the configuration section that isAvailable reads its flags from.
     */
    private static String decodeString17(final int i, final long l) {
        Linkage m = Linkage.cells.get(18);
        if (m == null) {
            try {
                m = Linkage.keep(18, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 19; the first of the five flags that isAvailable requires.
     */
    private static String decodeString18(final int i, final long l) {
        Linkage m = Linkage.cells.get(19);
        if (m == null) {
            try {
                m = Linkage.keep(19, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 20; the second required flag. Its int argument is maskBp & maskBq.
     */
    private static String decodeString19(final int i, final long l) {
        Linkage m = Linkage.cells.get(20);
        if (m == null) {
            try {
                m = Linkage.keep(20, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 21; the third required flag.
     */
    private static String decodeString20(final int i, final long l) {
        Linkage m = Linkage.cells.get(21);
        if (m == null) {
            try {
                m = Linkage.keep(21, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 22; the fourth required flag.
     */
    private static String decodeString21(final int i, final long l) {
        Linkage m = Linkage.cells.get(22);
        if (m == null) {
            try {
                m = Linkage.keep(22, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 23; the fifth and last required flag.
     */
    private static String decodeString22(final int i, final long l) {
        Linkage m = Linkage.cells.get(23);
        if (m == null) {
            try {
                m = Linkage.keep(23, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 24; the option key that load reads the database type from.
     */
    private static String decodeString23(final int i, final long l) {
        Linkage m = Linkage.cells.get(24);
        if (m == null) {
            try {
                m = Linkage.keep(24, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 25; the second argument passed with the type option in load.
     */
    private static String decodeString24(final int i, final long l) {
        Linkage m = Linkage.cells.get(25);
        if (m == null) {
            try {
                m = Linkage.keep(25, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 26; the type name that selects case 0, the file database.
     */
    private static String decodeString25(final int i, final long l) {
        Linkage m = Linkage.cells.get(26);
        if (m == null) {
            try {
                m = Linkage.keep(26, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 27; the type name that selects type maskDj.
     */
    private static String decodeString26(final int i, final long l) {
        Linkage m = Linkage.cells.get(27);
        if (m == null) {
            try {
                m = Linkage.keep(27, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 28; the type name that selects type maskDr. Its int argument is shiftDm & maskDo.
     */
    private static String decodeString27(final int i, final long l) {
        Linkage m = Linkage.cells.get(28);
        if (m == null) {
            try {
                m = Linkage.keep(28, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 29; the file name created under the data folder for the file database.
     */
    private static String decodeString28(final int i, final long l) {
        Linkage m = Linkage.cells.get(29);
        if (m == null) {
            try {
                m = Linkage.keep(29, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 30; the option key for the protocol.
     */
    private static String decodeString29(final int i, final long l) {
        Linkage m = Linkage.cells.get(30);
        if (m == null) {
            try {
                m = Linkage.keep(30, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 31; the second argument passed with the protocol option.
     */
    private static String decodeString30(final int i, final long l) {
        Linkage m = Linkage.cells.get(31);
        if (m == null) {
            try {
                m = Linkage.keep(31, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 32; the message of the exception thrown for an empty protocol.
     */
    private static String decodeString31(final int i, final long l) {
        Linkage m = Linkage.cells.get(32);
        if (m == null) {
            try {
                m = Linkage.keep(32, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 33; the option key for the port.
     */
    private static String decodeString32(final int i, final long l) {
        Linkage m = Linkage.cells.get(33);
        if (m == null) {
            try {
                m = Linkage.keep(33, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 34; the option key for the host.
     */
    private static String decodeString33(final int i, final long l) {
        Linkage m = Linkage.cells.get(34);
        if (m == null) {
            try {
                m = Linkage.keep(34, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(34, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 35; the option key for the user name.
     */
    private static String decodeString34(final int i, final long l) {
        Linkage m = Linkage.cells.get(35);
        if (m == null) {
            try {
                m = Linkage.keep(35, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(35, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 36; the option key for the password.
     */
    private static String decodeString35(final int i, final long l) {
        Linkage m = Linkage.cells.get(36);
        if (m == null) {
            try {
                m = Linkage.keep(36, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(36, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 37; the option key for the list of extra properties.
     */
    private static String decodeString36(final int i, final long l) {
        Linkage m = Linkage.cells.get(37);
        if (m == null) {
            try {
                m = Linkage.keep(37, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(37, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 38; the separator each property entry is split on.
     */
    private static String decodeString37(final int i, final long l) {
        Linkage m = Linkage.cells.get(38);
        if (m == null) {
            try {
                m = Linkage.keep(38, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(38, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 39; the type name compared with name to choose the Hikari factory.
     */
    private static String decodeString38(final int i, final long l) {
        Linkage m = Linkage.cells.get(39);
        if (m == null) {
            try {
                m = Linkage.keep(39, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(39, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 40; the start of the message for an unknown database type.
     */
    private static String decodeString39(final int i, final long l) {
        Linkage m = Linkage.cells.get(40);
        if (m == null) {
            try {
                m = Linkage.keep(40, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(40, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 41; gives the constructor's first superclass argument.
     */
    private static String decodeString40(final int i, final long l) {
        Linkage m = Linkage.cells.get(41);
        if (m == null) {
            try {
                m = Linkage.keep(41, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(41, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Slot 42, the highest slot in Linkage.cells; gives the constructor's second superclass
     * argument.
     */
    private static String decodeString41(final int i, final long l) {
        Linkage m = Linkage.cells.get(42);
        if (m == null) {
            try {
                m = Linkage.keep(42, Linkage.bootstrapCallSite(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (LinkageError linkageError) {
                m = Linkage.keep(42, null, linkageError);
            }
        }
        try {
            return (String)((CallSite) m.get()).getTarget().invokeExact(i, l);
        }
        catch (Throwable t) {
            throw Linkage.<RuntimeException>pass(t);
        }
    }

    /**
     * Creates the database from options and assigns it to the inherited database field. It throws
     * IllegalArgumentException for an unknown type or an empty protocol.
     */
    @Override
    protected void load(LoaderOptions2 options) {
        // The type option is upper-cased with Locale.ENGLISH before matching, so the configured
        // value may be written in any case.
        String name = options.getString(decodeString23(SqlAccountImporter.maskCo, SqlAccountImporter.seedCp), decodeString24(SqlAccountImporter.maskCs, SqlAccountImporter.seedCt ^ SqlAccountImporter.seedCu)).toUpperCase(Locale.ENGLISH);
        // type keeps maskCv when no name matches. The second switch then sends it to the error
        // branch unless that value is 0, 1 or 2.
        int type = SqlAccountImporter.maskCv;
        // The hash code narrows the name to one candidate and equals confirms it, because distinct
        // strings can share a hash code.
        switch (name.hashCode()) {
            case -1841605620:
                if (name.equals(decodeString25(SqlAccountImporter.maskCx, SqlAccountImporter.seedCz ^ SqlAccountImporter.seedDa))) {
                    type = SqlAccountImporter.shiftDb;
                }
                break;
            case 73844866:
                if (name.equals(decodeString26(SqlAccountImporter.maskDd, SqlAccountImporter.seedDe ^ SqlAccountImporter.seedDg))) {
                    type = SqlAccountImporter.maskDj;
                }
                break;
            case 1557169620:
                if (name.equals(decodeString27(SqlAccountImporter.shiftDm & SqlAccountImporter.maskDo, SqlAccountImporter.seedDq))) {
                    type = SqlAccountImporter.maskDr;
                }
                break;
            default:
                break;
        }
        switch (type) {
            case 0: {
                // The file sits under getDataFolder() with a decoded name, and an empty Properties
                // object is passed to the factory.
                File file = new File(getDataFolder(), decodeString28(SqlAccountImporter.maskDs, SqlAccountImporter.seedDt));
                database = FileDatabaseFactory.create(dataSource, file, new Properties());
                break;
            }
            case 1:
            case 2: {
                // Both network types share this option parsing; only the factory call at the end
                // differs.
                String protocol = options.getString(decodeString29(SqlAccountImporter.maskDu, SqlAccountImporter.seedDv ^ SqlAccountImporter.seedDx), decodeString30(SqlAccountImporter.maskDy, SqlAccountImporter.seedDz ^ SqlAccountImporter.seedEa));
                // An empty protocol stops loading before any config object is created.
                if (protocol.isEmpty()) { throw new IllegalArgumentException(decodeString31(SqlAccountImporter.shiftEf, SqlAccountImporter.seedEh ^ SqlAccountImporter.seedEi)); }
                // The port option is read with maskEm as its second argument.
                int port = options.getInt(decodeString32(SqlAccountImporter.shiftEj, SqlAccountImporter.seedEk ^ SqlAccountImporter.seedEl), SqlAccountImporter.maskEm);
                String host = options.getValue(decodeString33(SqlAccountImporter.maskEn & SqlAccountImporter.maskEp, SqlAccountImporter.seedEr));
                String username = options.getValue(decodeString34(SqlAccountImporter.sizeEt, SqlAccountImporter.seedEu));
                String password = options.getValue(decodeString35(SqlAccountImporter.sizeEv, SqlAccountImporter.seedEx));
                List<String> propsList = options.getList(decodeString36(SqlAccountImporter.maskEy, SqlAccountImporter.seedFa));
                Properties advProperties = new Properties();
                // Each entry becomes a property only when it splits into exactly sizeJt parts,
                // keyed by part maskJu with part sizeKa as its value. Any other entry is dropped
                // without a warning. String.split drops trailing empty parts, so an entry with
                // nothing after its separator yields fewer parts.
                propsList.forEach(str -> {
                    // decodeString37 is called once per entry but decrypts only on the first call;
                    // later entries hit the cache.
                    String[] split = str.split(decodeString37(SqlAccountImporter.maskJq, SqlAccountImporter.seedJr ^ SqlAccountImporter.seedJs));
                    if (split.length == sizeJt) advProperties.setProperty(split[SqlAccountImporter.maskJu], split[sizeKa]);
                });

                // name is already upper-cased, so this branch is taken only if the decoded literal
                // is upper-case too. Calling equals on the literal also avoids depending on name
                // being non-null.
                if (decodeString38(SqlAccountImporter.maskFc, SqlAccountImporter.seedFd).equals(name)) {
                    // This type uses DatabaseHikariFactory.createUnconfigured, while the other
                    // network type goes through PooledDatabaseConfigurator.createLazy. Both
                    // receive a DatabaseConfig built from the same six values.
                    database = DatabaseHikariFactory.createUnconfigured(dataSource, DatabaseConfig.create(host, port, protocol, username, password, advProperties));
                } else {
                    database = PooledDatabaseConfigurator.createLazy(dataSource, DatabaseConfig.create(host, port, protocol, username, password, advProperties));
                }
                break;
            }
            default:
                // The upper-cased name is appended to the decoded message, so the error shows the
                // value as it was matched.
                throw new IllegalArgumentException(decodeString39(SqlAccountImporter.maskFg & SqlAccountImporter.maskFh, SqlAccountImporter.seedFi) + name);
        }
    }

    /**
     * One immutable cell per cached link result: either a value or the LinkageError that prevented
     * it. Because keep only replaces null, a slot is never overwritten once set.
     */
    private static final class Linkage {
        /**
         * 43 slots: slot 0 and slots 2 to 42 hold the call sites of decodeString0 to
         * decodeString41, and slot 1 holds the shared bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;
        final Object value;
        final LinkageError error;
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static Linkage keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet from null lets the first writer win. A racing thread's new cell is
            // discarded and the stored one is returned, so every caller of a slot shares one
            // result.
            Linkage.cells.compareAndSet(index, null, new Linkage(value, error));
            return Linkage.cells.get(index);
        }
        Object get() {
            // A cached error is thrown again on every access, so a slot that failed to link never
            // recovers while the class is loaded.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        /**
         * Invokes the bootstrap handle with (lookup, name, type). It checks that the result is a
         * CallSite whose target has exactly the type in arguments[2]. Errors pass through
         * unchanged; anything else is wrapped in BootstrapMethodError, which is a LinkageError and
         * so gets cached by the caller.
         */
        static Object bootstrapCallSite(final MethodHandle handle, final Object... arguments) {
            try {
                final Object value = handle.invokeWithArguments(arguments);
                if (!(value instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(final MethodHandle handle, final Object... arguments) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)arguments[2]).invoke(handle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        /**
         * Maps a reflective failure to its LinkageError counterpart: IllegalAccessError,
         * NoSuchMethodError or NoSuchFieldError, otherwise IncompatibleClassChangeError. A cause
         * that is already a LinkageError is returned as it is.
         */
        static LinkageError failure(final ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError)exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            // The attached cause is the exception's own cause when it has one, otherwise the
            // exception itself.
            error.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return error;
        }
        /**
         * The same erased-cast rethrow as the outer rethrow, used after invokeExact so that
         * checked throwables reach callers unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }
        static {
            // The size must cover the highest slot used, 42. A higher index would make
            // AtomicReferenceArray throw IndexOutOfBoundsException.
            cells = new AtomicReferenceArray<Linkage>(43);
        }
    }
}
