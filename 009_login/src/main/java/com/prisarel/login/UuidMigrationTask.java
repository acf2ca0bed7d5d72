/*
 * Migrates account records from one configured storage into the login storage, then copies rows of
 * names and raw UUID bytes through plain JDBC. migrateUuids checks the database type against
 * loginType and opens a database for storageType. It walks that database's account rows through
 * the plugin's RecordStore, saving each row whose matching login record is unregistered. It then
 * reads a table of names and UUID bytes and, for each row, runs one formatted statement, falling
 * back to a second when the first changes no row. Message and statement text comes from the
 * stringSite methods, each of which lazily links a MutableCallSite to a, which decrypts one entry
 * of encryptedStrings and caches it. The static initializer must fill those arrays before any
 * stringSite call.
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
import java.sql.Connection;
import java.sql.PreparedStatement;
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

/**
 * Migration task built on BaseTask; it uses plugin, database, playerContext, target and the
 * migratedCount and processed counters without declaring them, and adds two configuration keys and
 * a static text table for its messages and statements.
 */
class UuidMigrationTask extends BaseTask {
    /**
     * Seed for the key that initEncryptedStrings derives; it is assigned inside that method, so it
     * holds zero until the static initializer reaches that call.
     */
    private static long keySeed;
    /**
     * Storage kind whose records are read; passed to StringTable5.open and included in the error
     * text when a row cannot be read.
     */
    private final ConfigKey storageType;
    /**
     * Storage kind that records are migrated into; the connection type must equal it, or it and
     * the connection type must both be shared kinds as isAllowedType checks.
     */
    private final ConfigKey loginType;

    /**
     * Keeps both keys as given, with no null check; the context and server go to BaseTask.
     */
    public UuidMigrationTask(PlayerContext context, ServerContext server, ConfigKey storageType, ConfigKey loginType) {
        super(context, server);
        this.storageType = storageType;
        this.loginType = loginType;
    }


    /**
     * Accepts a mismatched connection type only when both it and loginType are SHARED_TYPE or
     * SHARED_TYPE_VARIANT, so a SHARED_TYPE connection with a SHARED_TYPE_VARIANT login passes,
     * while any other pair yields false.
     */
    private boolean isAllowedType(ConfigKey type) {
        if ((type == ConfigKey.SHARED_TYPE || type == ConfigKey.SHARED_TYPE_VARIANT) &&
                (loginType == ConfigKey.SHARED_TYPE || loginType == ConfigKey.SHARED_TYPE_VARIANT)) {
            return true;
        }
        return false;
    }

    /**
     * Runs two passes over one opened database and closes it even when a pass throws. The first
     * pass tolerates bad rows: each failure is logged, every row raises processed, and only saves
     * of unregistered originals raise migratedCount. In the second pass the first failing row
     * stops the pass with a RuntimeException. complete(notify) runs only when both passes return
     * normally; disabling the plugin ends either loop early and still reaches complete.
     */
    @Override
    protected void migrateUuids(CommandSender2 notify) throws SQLException {
        // The configured database type decides whether the migration may run at all.
        ConfigKey connectionType = plugin.getConfiguration().getDatabaseSettings().getType();

        // Fails before opening anything when the types differ and are not both shared kinds, so
        // nothing needs closing on this path.
        if (connectionType != this.loginType && !isAllowedType(connectionType)) {
            // keyIntC, which is 0, picks the entry that a decrypts, and the XOR of the two long
            // seeds is the key passed on to a.
            throw new IllegalStateException(stringSite0(keyIntC, keyLongI ^ keyLongN));
        }

        // Opens the source database; keyIntS is zero after static setup, so the third argument is
        // false. The handle goes into the inherited database field, which the finally block below
        // closes.
        this.database = StringTable5.open(this.plugin, this.storageType, keyIntS != 0);

        // keyIntT is zero, so resolve receives an empty argument array.
        this.log(PluginSettings.context.resolve(new Object[keyIntT]));

        // The finally below closes the database whatever either pass does; an exception from open
        // above is not covered by it.
        try {
            // The record store is fetched once and reused for reading, finding and saving every
            // row.
            final RecordStore store = this.plugin.getRecordStore();

            // The query text is the result of stringSite1 and stringSite2 around a resolved
            // setting; keyIntAe and keyIntAj are zero, so both resolve and query receive empty
            // argument arrays. try-with-resources closes the result wrapper when the pass ends.
            try (PreparedResultSet preparedStatement = database.query(stringSite1(keyIntV, keyLongX ^ keyIntZ) + PluginSettings.context.resolve(new Object[keyIntAe]) + stringSite2(keyIntAg, keyIntAh), new Object[keyIntAj])) {
                final ResultSet set = preparedStatement.getResultSet();
                // isEnabled is tested after the cursor advances, so disabling the plugin stops the
                // pass at the next row without an error.
                while (set.next() && this.plugin.isEnabled()) {
                    // nick stays null until the record is read, which lets the error log tell a
                    // row that failed to parse from one that failed later.
                    String nick = null;
                    try {
                        // store.read turns the current row into a record; the cursor is not moved
                        // here.
                        final AccountRecord2 wrapper = store.read(set);
                        // A null record becomes an exception so it takes the same logging path as
                        // every other failure in this row.
                        if (wrapper == null)
                            throw new Exception(stringSite3(argCountAl & maskAm, encodedArrayLength) + storageType + stringSite4(maskAo & maskAp, seedAq));
                        nick = wrapper.getName();

                        // Looks up the matching login record by name and both ids; maskAv is zero,
                        // so the flag is false.
                        final AccountRecord2 original = store.find(wrapper.getName(), wrapper.getMojangId(), wrapper.getBedrockId(), maskAv != 0);
                        // A missing match is reported with the nick and loginType, and no save is
                        // attempted.
                        if (original == null)
                            throw new Exception(stringSite5(maskAy, seedAz ^ seedBa) + nick + stringSite6(shiftBb, seedBd ^ seedBe) + loginType + stringSite7(maskBf & maskBh, seedBi));
                        else if (!original.isRegistered()) {
                            // Only an unregistered original is overwritten; a registered one is
                            // left unchanged and not counted. indexBj is zero, so save receives an
                            // empty DbValueType array, and a false return is treated as a failure.
                            if (!store.save(this.playerContext, wrapper, new DbValueType[indexBj]))
                                throw new Exception(stringSite8(shiftBk & maskBm, seedBo) + nick + stringSite9(maskBp & maskBq, seedBr) + loginType + stringSite10(shiftBt, seedBu));
                            // Counts only successful saves.
                            ++this.migratedCount;
                        }
                    } catch (Exception e) {
                        // Logs and moves on to the next row; with a null nick a fixed text stands
                        // in for the name, otherwise the name plus a suffix is used. maskCs is
                        // zero, so the trailing argument array is empty.
                        ErrorLogger.error(stringSite11(maskBv, seedBx ^ seedCa) + target.getName() + stringSite12(maskCb, seedCd) + (nick == null ? stringSite13(maskCe, seedCf ^ seedCh) : nick + stringSite14(maskCi, keyIntCk)) + stringSite15(maskCl & maskCo, seedCp), e, new Object[maskCs]);
                    } finally {
                        // Raised for every row, saved, skipped or failed, so processed minus
                        // migratedCount covers both registered rows left alone and failures.
                        ++this.processed;
                    }
                }
            }

            // The second pass borrows one pooled connection for the select and for every per-row
            // statement; closing the wrapper ends its use.
            try (PooledConnection pooled = this.database.connection()) {
                Connection connection = pooled.getConnection();
                // shiftDb is zero, so resolve gets no arguments; the statement and its result set
                // close together when the pass ends.
                try (PreparedStatement prepareStatement = connection.prepareStatement(stringSite16(maskCv, seedCw ^ seedCz) + PluginSettings.table.resolve(new Object[shiftDb]) + stringSite17(maskDd & maskDf, seedDg)); ResultSet set = prepareStatement.executeQuery()) {
                    while (set.next() && this.plugin.isEnabled()) {
                        // Both values are read by configured column label; maskDj and shiftDm are
                        // zero, so each resolve gets an empty array.
                        final String name = set.getString(PluginSettings.nameColumn.resolve(new Object[maskDj]));
                        // The UUID is copied as raw bytes and bound back unchanged, with no
                        // parsing or conversion.
                        final byte[] uuidData = set.getBytes(PluginSettings.uuidColumn.resolve(new Object[shiftDm]));

                        // Any failure in one row's statements is wrapped with the row's name and
                        // ends the whole pass; rows already written stay written.
                        try {
                            // A format pattern that String.format fills from updateArgs in order.
                            final String statement = stringSite18(maskDo, seedDq ^ seedDt);
                            // maskDu is Integer.reverse(0xC0000000), which is 3, and maskDw,
                            // shiftEf and shiftEj are 0, 1 and 2 (2 rotated by a multiple of 32
                            // stays 2), so the values go in as table, UUID column, name column.
                            Object[] updateArgs = new Object[maskDu];
                            updateArgs[maskDw] = PluginSettings.table.resolve(new Object[maskDy]);
                            updateArgs[shiftEf] = PluginSettings.uuidColumn.resolve(new Object[shiftEg]);
                            updateArgs[shiftEj] = PluginSettings.nameColumn.resolve(new Object[maskEm]);
                            try (PreparedStatement update = connection.prepareStatement(String.format(statement, updateArgs))) {
                                // indexEn is Integer.reverse(Integer.MIN_VALUE), which is 1, and
                                // shiftEp is Integer.reverse(1 << 30), which is 2, so the bytes
                                // bind to the first parameter and the name to the second.
                                update.setBytes(indexEn, uuidData);
                                update.setString(shiftEp, name);
                                // Zero affected rows means nothing matched, so the second
                                // statement runs; one or more means this row is done.
                                if (update.executeUpdate() == 0) {
                                    final String finalStatement = stringSite19(maskEq & sizeEt, seedEu);
                                    // sizeEv is 3 and maskEw, indexEz and maskFg are 0, 1 and 2
                                    // (16 >>> 3 is 2 and 16 << 29 overflows to 0), so this order
                                    // is table, name column, UUID column, swapped relative to the
                                    // first statement.
                                    Object[] insertArgs = new Object[sizeEv];
                                    insertArgs[maskEw] = PluginSettings.table.resolve(new Object[maskEy]);
                                    insertArgs[indexEz] = PluginSettings.nameColumn.resolve(new Object[maskFc]);
                                    insertArgs[maskFg] = PluginSettings.uuidColumn.resolve(new Object[maskFh]);
                                    try (PreparedStatement insert = connection.prepareStatement(String.format(finalStatement, insertArgs))) {
                                        // indexFl is 1 and shiftFn is 2, since shift counts use
                                        // only their low five bits: 2048 >>> 10 is 2 and 2048 <<
                                        // 22 overflows to 0. The binding matches the
                                        // name-then-UUID order above.
                                        insert.setString(indexFl, name);
                                        insert.setBytes(shiftFn, uuidData);
                                        insert.execute();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            // Unlike the first pass, this ends the migration; the finally still
                            // closes the database and complete is skipped.
                            throw new RuntimeException(stringSite20(shiftFo & maskFr, seedFt) + name + stringSite21(maskFu & maskFx, seedFz), e);
                        }
                    }
                }
            }
        } finally {
            // Runs after both passes or after either one throws.
            this.database.close();
        }
        // Reached only when nothing above threw.
        complete(notify);
    }

    /**
     * Field initializers run before the static block in textual order, so keyIntC and keyLongI are
     * set before the block assigns the rest; keyIntC is 0.
     */
    private static int keyIntC = Integer.reverse(0);
    /**
     * XORed with keyLongN to form the key for the type-check message.
     */
    private static long keyLongI = Long.reverse(-2722075844305304940L);
    private static int keyIntS;
    private static long keyLongN;
    /**
     * Per-index cache of the texts that a produces; an entry stays null until its first request.
     */
    private static String[] decryptedCache;
    /**
     * Base64 input for a, indexed like decryptedCache; filled by initEncryptedStrings.
     */
    private static String[] encryptedStrings;
    /**
     * This field and those below get their values in the static block.
     */
    private static int keyIntT;
    private static int keyIntV;
    private static long keyLongX;
    private static long keyIntZ;
    private static int keyIntAe;
    private static int keyIntAg;
    private static long keyIntAh;
    private static int keyIntAj;
    private static int argCountAl;
    private static int maskAm;
    private static long encodedArrayLength;
    private static int maskAo;
    private static int maskAp;
    private static long seedAq;
    private static int maskAv;
    private static int maskAy;
    private static long seedAz;
    private static long seedBa;
    private static int shiftBb;
    private static long seedBd;
    private static long seedBe;
    private static int maskBf;
    private static int maskBh;
    private static long seedBi;
    private static int indexBj;
    private static int shiftBk;
    private static int maskBm;
    private static long seedBo;
    private static int maskBp;
    private static int maskBq;
    private static long seedBr;
    private static int shiftBt;
    private static long seedBu;
    private static int maskBv;
    private static long seedBx;
    private static long seedCa;
    private static int maskCb;
    private static long seedCd;
    private static int maskCe;
    private static long seedCf;
    private static long seedCh;
    private static int maskCi;
    private static long keyIntCk;
    private static int maskCl;
    private static int maskCo;
    private static long seedCp;
    private static int maskCs;
    private static int maskCv;
    private static long seedCw;
    private static long seedCz;
    private static int shiftDb;
    private static int maskDd;
    private static int maskDf;
    private static long seedDg;
    private static int maskDj;
    private static int shiftDm;
    private static int maskDo;
    private static long seedDq;
    private static long seedDt;
    private static int maskDu;
    private static int maskDw;
    private static int maskDy;
    private static int shiftEf;
    private static int shiftEg;
    private static int shiftEj;
    private static int maskEm;
    private static int indexEn;
    private static int shiftEp;
    private static int maskEq;
    private static int sizeEt;
    private static long seedEu;
    private static int sizeEv;
    private static int maskEw;
    private static int maskEy;
    private static int indexEz;
    private static int maskFc;
    private static int maskFg;
    private static int maskFh;
    private static int indexFl;
    private static int shiftFn;
    private static int shiftFo;
    private static int maskFr;
    private static long seedFt;
    private static int maskFu;
    private static int maskFx;
    private static long seedFz;
    /**
     * Length of decryptedCache; every index given to a must be below it.
     */
    private static int sizeGm;
    /**
     * Length of encryptedStrings; initEncryptedStrings writes slots 0 to 21, so it must be at
     * least 22.
     */
    private static int sizeGo;

    static {
        // The block must finish these assignments before initEncryptedStrings, which needs the two
        // array sizes at its end.
        keyLongN = Long.reverse(-2161727821137838080L);
        // 0 rotated and masked with ~0 stays 0, so StringTable5.open gets false.
        keyIntS = (0 >>> 213 | 0 << -213) & ~0;
        keyIntT = Integer.reverse(0);
        // Java masks int shift counts to five bits, so 2048 >>> 43 shifts by 11 and 2048 << -43 by
        // 21, giving 1 | 0, which is 1.
        keyIntV = 2048 >>> 43 | 2048 << -43;
        keyLongX = Long.reverse(-2722075844305304940L);
        keyIntZ = Long.reverse(-2161727821137838080L);
        keyIntAe = Integer.reverse(0);
        keyIntAg = Integer.reverse(1073741824);
        keyIntAh = Long.reverse(4051337995259921044L);
        keyIntAj = (0 >>> 189 | 0 << -189) & ~0;
        argCountAl = Integer.reverse(-1073741824);
        // ~124 + 1 equals -124, so this is the same rotation as the plain negative shifts; -1
        // rotated stays -1.
        maskAm = (-1 >>> 124 | -1 << ~124 + 1) & ~0;
        encodedArrayLength = Long.reverse(4051337995259921044L);
        maskAo = (32 >>> 131 | 32 << ~131 + 1) & ~0;
        maskAp = -1 >>> 192 | -1 << ~192 + 1;
        seedAq = Long.reverse(4051337995259921044L);
        maskAv = (0 >>> 238 | 0 << ~238 + 1) & ~0;
        maskAy = Integer.reverse(-1610612736);
        seedAz = Long.reverse(-2722075844305304940L);
        seedBa = Long.reverse(-2161727821137838080L);
        shiftBb = 6291456 >>> 244 | 6291456 << -244;
        seedBd = Long.reverse(-2722075844305304940L);
        seedBe = Long.reverse(-2161727821137838080L);
        maskBf = Integer.reverse(-536870912);
        maskBh = Integer.reverse(-1);
        seedBi = Long.reverse(4051337995259921044L);
        indexBj = 0 >>> 105 | 0 << -105;
        shiftBk = Integer.reverse(268435456);
        maskBm = (-1 >>> 94 | -1 << -94) & ~0;
        seedBo = Long.reverse(4051337995259921044L);
        maskBp = Integer.reverse(-1879048192);
        maskBq = -1 >>> 161 | -1 << ~161 + 1;
        seedBr = Long.reverse(4051337995259921044L);
        shiftBt = 335544320 >>> 89 | 335544320 << -89;
        seedBu = Long.reverse(4051337995259921044L);
        maskBv = (45056 >>> 172 | 45056 << -172) & ~0;
        seedBx = Long.reverse(-2722075844305304940L);
        seedCa = Long.reverse(-2161727821137838080L);
        maskCb = Integer.reverse(805306368);
        seedCd = Long.reverse(4051337995259921044L);
        maskCe = 27262976 >>> 181 | 27262976 << ~181 + 1;
        seedCf = Long.reverse(-2722075844305304940L);
        seedCh = Long.reverse(-2161727821137838080L);
        maskCi = Integer.reverse(1879048192);
        keyIntCk = Long.reverse(4051337995259921044L);
        maskCl = 7680 >>> 41 | 7680 << ~41 + 1;
        maskCo = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        seedCp = Long.reverse(4051337995259921044L);
        maskCs = Integer.reverse(0);
        maskCv = 2 >>> 189 | 2 << ~189 + 1;
        seedCw = Long.reverse(-2722075844305304940L);
        seedCz = Long.reverse(-2161727821137838080L);
        shiftDb = 0 >>> 13 | 0 << -13;
        maskDd = Integer.reverse(-2013265920);
        maskDf = Integer.reverse(-1);
        seedDg = Long.reverse(4051337995259921044L);
        maskDj = 0 >>> 7 | 0 << ~7 + 1;
        shiftDm = Integer.reverse(0);
        maskDo = Integer.reverse(1207959552);
        seedDq = Long.reverse(-2722075844305304940L);
        seedDt = Long.reverse(-2161727821137838080L);
        maskDu = Integer.reverse(-1073741824);
        maskDw = Integer.reverse(0);
        maskDy = Integer.reverse(0);
        shiftEf = Integer.reverse(Integer.MIN_VALUE);
        shiftEg = 0 >>> 153 | 0 << ~153 + 1;
        shiftEj = 2 >>> 224 | 2 << ~224 + 1;
        maskEm = (0 >>> 240 | 0 << ~240 + 1) & ~0;
        indexEn = Integer.reverse(Integer.MIN_VALUE);
        shiftEp = Integer.reverse(1073741824);
        maskEq = (19 >>> 32 | 19 << ~32 + 1) & ~0;
        sizeEt = Integer.reverse(-1);
        seedEu = Long.reverse(4051337995259921044L);
        sizeEv = Integer.reverse(-1073741824);
        maskEw = (0 >>> 89 | 0 << ~89 + 1) & ~0;
        maskEy = Integer.reverse(0);
        indexEz = Integer.reverse(Integer.MIN_VALUE);
        maskFc = (0 >>> 31 | 0 << -31) & ~0;
        maskFg = (16 >>> 3 | 16 << -3) & ~0;
        maskFh = Integer.reverse(0);
        indexFl = Integer.reverse(Integer.MIN_VALUE);
        shiftFn = 2048 >>> 234 | 2048 << -234;
        shiftFo = 160 >>> 35 | 160 << -35;
        maskFr = Integer.reverse(-1);
        seedFt = Long.reverse(4051337995259921044L);
        maskFu = Integer.reverse(-1476395008);
        maskFx = (-1 >>> 70 | -1 << ~70 + 1) & ~0;
        seedFz = Long.reverse(4051337995259921044L);
        sizeGm = Integer.reverse(1744830464);
        sizeGo = 184549376 >>> 119 | 184549376 << ~119 + 1;

        // Both arrays must exist before initEncryptedStrings writes into encryptedStrings and
        // before any call to a reads decryptedCache.
        decryptedCache = new String[sizeGm];
        encryptedStrings = new String[sizeGo];

        // Called last so the sizes above are set; a failure here makes class initialization fail.
        initEncryptedStrings();
    }

    /**
     * Derives an 8-byte key from keySeed, sets up a decrypting cipher with it, then fills
     * encryptedStrings from StringDecoder7 calls. Any Throwable is rethrown unchanged through
     * rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 2973291752720211035L;
            // a uses the same constant but also folds in its own key argument, so the two paths
            // can build different keys.
            long kk = keySeed ^ 0xd3d5eee06551cbd7L;

            // Both are looked up by the names these byte arrays decode to; getInstance throws when
            // no provider supplies a name.
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            // Splits kk big-endian: byte i is the i-th byte from the top, so kk =
            // 0x0102030405060708 gives keyBytes 01 02 03 04 05 06 07 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (kk >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((kk << i * 8) >>> 56);
            }

            // DESKeySpec reads the first eight bytes of keyBytes, and the IV is a fresh eight-byte
            // array.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // decryptMax is 1, so the body runs once with decryptIteration 0 and takes case 0.
            for (int decryptIteration = 0, decryptMax = 1; decryptIteration < decryptMax; ++decryptIteration) {
                switch (decryptIteration) {
                    case 0: {
                        // Case 0 assigns all 22 slots, 0 through 21, each from a StringDecoder7
                        // call; a reads these slots by index.
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[14] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[18] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 106, 70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 106, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 106, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 106, 66);
                        encryptedStrings[17] = StringDecoder7.C("", (byte) 106, 67);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[19] = StringDecoder7.F("", (byte) 106, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte) 106, 68);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 106, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 106, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            // Lets a checked exception leave without being wrapped.
            throw rethrow(t);
        }
    }

    /**
     * The cast to T is erased, so the Throwable is thrown as is, including checked ones not
     * declared by callers; the RuntimeException return type only lets callers write throw
     * rethrow(t) so the compiler sees the path end. It never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Looked up by name ("a") from the call site bootstrap.
    private static String a(final int varCaesar, long varKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Decrypts encryptedStrings[varCaesar] on first use and caches the text, so later calls
        // with the same index return the cache without using varKey. The key is varKey XORed with
        // 0x47 and the constant of initEncryptedStrings, split into bytes as there. varCaesar must
        // be valid for both arrays, and the key given on the first call decides the cached text.
        long kk = varKey ^ 0x47L ^ 0xd3d5eee06551cbd7L;

        if (decryptedCache[varCaesar] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;

            try {
                // A lookup failure is replaced by a RuntimeException whose message comes from
                // StringDecoder7.
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 54, 65));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (kk >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) ((kk << i * 8) >>> 56);
            }

            // Same IV shape as initEncryptedStrings; a new cipher is built for each uncached
            // index.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            // Base64-decodes the stored text, decrypts it in one doFinal and reads the bytes as
            // UTF-8.
            decryptedCache[varCaesar] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[varCaesar])), StandardCharsets.UTF_8);
        }

        // Cached or freshly filled, the slot is returned.
        return decryptedCache[varCaesar];
    }

    /**
     * Builds the call site for the stringSite methods: finds a static method of this class by name
     * and by a descriptor from StringDecoder7, adapts it to the requested type and wraps it in a
     * MutableCallSite. Its signature matches bootstrapType.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String invokedName, MethodType invokedType) {
        try {
            // asType makes the handle's type equal invokedType, which Linkage.site then compares
            // with the requested type; otherwise a WrongMethodTypeException follows there.
            return new MutableCallSite(lookup.findStatic(com.prisarel.login.UuidMigrationTask.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 125, 65),
                            com.prisarel.login.UuidMigrationTask.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            // Any lookup or conversion failure becomes a RuntimeException naming invokedName and
            // invokedType, with the cause attached.
            throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68) + invokedName +
                    StringDecoder7.D("", (byte) 125, 68) + invokedType.toString(), e);
        }
    }

    /**
     * Returns one text: links on first use through slot 0 of Linkage.cells, then invokes the
     * site's current target with the index and key. A link failure is stored as well, so later
     * calls rethrow the same LinkageError instead of retrying.
     */
    private static String stringSite0(final int site, final long fact) {
        // Once linked, this read is the whole setup cost.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap handle from linkHandle gets the lookup, a name and stringSiteType,
                // in the order bootstrapType expects.
                linked = Linkage.keep(0, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static types to match exactly, so the int and long
            // arguments and the String cast must stay as written.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            // Throwables from the target, including checked ones from a, pass through unchanged.
            throw Linkage.pass(error);
        }
    }

    /**
     * Resolves the bootstrap handle once and keeps it in slot 1, shared by all 22 stringSite
     * methods; a reflective failure is converted by Linkage.failure and cached.
     */
    private static MethodHandle linkHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(com.prisarel.login.UuidMigrationTask.class, "",
                        bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError when resolution failed.
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap shape: lookup, name and type in, Object out, the same as bootstrap above.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Type every stringSite target must have: int and long in, String out, the same shape as a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Links like stringSite0 but through slot 2; each stringSiteN uses slot N + 1.
     */
    private static String stringSite1(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite2(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite3(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite4(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite5(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite6(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite7(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite8(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite9(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite10(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite11(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite12(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite13(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite14(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite15(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite16(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite17(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite18(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite19(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    private static String stringSite20(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Uses slot 22, the highest of the 23 cells; another site would need a larger cells array.
     */
    private static String stringSite21(final int site, final long fact) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(linkHandle(), MethodHandles.lookup(),
                        "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(site, fact);
        } catch (Throwable error) {
            throw Linkage.pass(error);
        }
    }

    /**
     * Holds the outcome of one linking attempt, a value or a LinkageError, together with the
     * shared table of outcomes by slot.
     */
    private static final class Linkage {
        /**
         * Slot 0 serves stringSite0, slot 1 linkHandle, and slots 2 to 22 stringSite1 to
         * stringSite21.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the outcome only if the slot is still empty, then returns whatever the slot
         * holds, so threads linking at once all continue with the first stored outcome and later
         * ones are dropped.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored failure on every call, so a failed link is never retried.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with the given arguments and checks that it returned a
         * CallSite whose target type equals arguments[2], the requested method type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // For the stringSite methods arguments[2] is stringSiteType().
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * For a bootstrap that yields a value: it requires at least two parameters with a Lookup
         * first, runs the bootstrap, and passes the result through an identity handle for the
         * class in arguments[2], so a value that cannot be converted to that type fails and is
         * wrapped below.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(
                        bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Maps a reflective exception to the matching LinkageError: IllegalAccessException to
         * IllegalAccessError, NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to
         * NoSuchFieldError, and any other to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            // A cause that is already a LinkageError is returned directly and no new error is
            // made.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original's cause when present, otherwise the exception itself, so
            // the reflective failure stays visible in the trace.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Works like rethrow: throws the error unchanged, checked or not, and never returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
