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
import java.util.Locale;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Loads account rows from a SQL source through the DatabaseQuery base class. prepare opens the
 * connection from configuration, processRow handles each row, and authenticatePlayer updates
 * matching accounts. Every literal text the class needs, such as column names, configuration keys
 * and messages, is fetched at run time through a decodeTextN method instead of being written
 * inline.
 */
public class AuthSqlHandler extends DatabaseQuery {
    /**
     * The keyN fields hold int and long operands that are set once during class initialization.
     * Each decodeTextN call site combines one or two of them with & or ^ into the index and key it
     * passes on, so changing any of these values changes which text is produced.
     */
    private static long key1;
    private static int key2;
    private static long key3;
    private static int key4;
    private static int key5;
    private static long key6;
    private static long key7;
    private static long key8;
    private static long key9;
    private static int key10;
    private static int key11;
    private static int key12;
    private static int key13;
    private static int key14;
    private static long key15;
    private static long key16;
    private static long key17;
    private static long key18;
    /**
     * Cache of decoded texts, indexed the same way as encodedStrings. A slot stays null until a()
     * decodes it, and a() then reuses the stored string. Its length comes from key39, which the
     * static block assigns before allocating the array.
     */
    private static String[] decodedStrings;
    private static int key19;
    private static int key20;
    private static int key21;
    private static long key22;
    private static long key23;
    private static long key24;
    private static long key25;
    private static long key26;
    private static int key27;
    private static int key28;
    private static long key29;
    private static int key30;
    private static int key31;
    private static long key32;
    private static long key33;
    private static int key34;
    private static long key35;
    /**
     * Static field initializers and the static block run in textual order, so this value, key41,
     * key42 and key75 are set before the static block runs.
     */
    private static int key36 = Integer.reverse(0);
    private static int key37;
    private static long key38;
    private static int key39;
    private static long key40;
    private static long key41 = Long.reverse(-5166962044196276010L);
    private static long key42 = Long.reverse(1297036692682702848L);
    private static long key43;
    private static long key44;
    private static long key45;
    private static long key46;
    private static int key47;
    private static long key48;
    private static int key49;
    private static long key50;
    private static long key51;
    private static long key52;
    private static long key53;
    private static long key54;
    private static long key55;
    /**
     * Base64 text that a() decodes into decodedStrings on demand. initEncryptedStrings writes
     * indices 0 to 25, so the array (length key11) must hold at least 26 entries, or that method
     * fails with an ArrayIndexOutOfBoundsException.
     */
    private static String[] encodedStrings;
    private static int key56;
    private static int key57;
    private static int key58;
    private static int key59;
    private static int key60;
    private static int key61;
    private static int key62;
    private static long key63;
    private static long key64;
    private static int key65;
    private static int key66;
    private static long key67;
    private static long key68;
    private static int key69;
    private static long key70;
    private static int key71;
    private static int key72;
    private static int key73;
    private static long key74;
    private static int key75 = Integer.reverse(-2147483648);
    private static int key76;
    private static int key77;
    private static int key78;

    /**
     * The class is fully initialized before this constructor can run, so every keyN operand used
     * in the super call is already set.
     */
    public AuthSqlHandler(nLogin c) {
        // Both text arguments are resolved at construction time. Any failure while resolving them
        // propagates out of the constructor unchanged through CallSiteCache.pass.
        super(c, ImportSource.N,
                decodeText0(key36, key41 ^ key42),
                decodeText1(key12 & key75, key7));
    }

    /**
     * Called from processRow with the name read from the current row. It rejects missing input,
     * loads the stored record, leaves valid records alone, and otherwise tries to renew the
     * record's name.
     */
    private void authenticatePlayer(String safeName) {
        // A SQL NULL column reaches this method as null, so a row with no name value fails here
        // instead of during the lookup.
        if (safeName == null) {
            throw new IllegalArgumentException(decodeText2(key20, key63 ^ key24));
        }
        // An empty name is rejected separately so that loadAccount is never asked to look up "".
        if (safeName.isEmpty()) {
            throw new IllegalArgumentException(decodeText3(key10, key48 ^ key46));
        }

        // loadAccount comes from the base class. A null result means no record matches the name.
        AccountRecord data = loadAccount(safeName);
        if (data == null) {
            // The message embeds the requested name between two resolved texts. The exception is
            // unchecked, so it aborts the row processing that called this method.
            throw new RuntimeException(decodeText4(key57, key40) + safeName + decodeText5(key69 & key72, key43));
        }
        // A record that reports itself valid needs no update, and the imported counter is left
        // unchanged.
        if (data.isValid()) {
            return;
        }
        // renewName receives the address already stored on the same record. The inherited imported
        // counter grows only when renewName returns true, so it counts successful renewals rather
        // than rows seen.
        if (data.renewName(data.getAddress())) ++imported;
    }

    static {
        // The pattern x >>> n | x << -n rotates x right by n. Java masks int shift counts to their
        // low five bits, so n = 241 acts as a rotation by 17, because 241 & 31 = 17. The trailing
        // & ~0 leaves the result unchanged.
        key12 = (-1 >>> 241 | -1 << -241) & ~0;
        key7 = Long.reverse(-6175768360727267114L);
        key73 = Integer.reverse(1073741824);
        key29 = Long.reverse(-6175768360727267114L);
        key65 = (1536 >>> 73 | 1536 << -73) & ~0;
        key51 = Long.reverse(-5166962044196276010L);
        key54 = Long.reverse(1297036692682702848L);
        // ~n + 1 equals -n in two's complement, so this is the same right rotation written another
        // way. For example, a rotation by 4 turns 0x100 into 0x10.
        key13 = 4096 >>> 138 | 4096 << ~138 + 1;
        key14 = (-1 >>> 114 | -1 << ~114 + 1) & ~0;
        key9 = Long.reverse(-6175768360727267114L);
        key66 = 5 >>> 160 | 5 << ~160 + 1;
        key16 = Long.reverse(-5166962044196276010L);
        key74 = Long.reverse(1297036692682702848L);
        key21 = 393216 >>> 240 | 393216 << -240;
        // Integer.reverse and Long.reverse reverse the bit order of their argument, so each stored
        // operand is the bit-mirror of the literal shown.
        key19 = Integer.reverse(-1);
        key26 = Long.reverse(-6175768360727267114L);
        key49 = Integer.reverse(1462763520);
        key28 = Integer.reverse(-536870912);
        key50 = Long.reverse(-6175768360727267114L);
        key76 = (32 >>> 162 | 32 << -162) & ~0;
        key3 = Long.reverse(-5166962044196276010L);
        key25 = Long.reverse(1297036692682702848L);
        key56 = Integer.reverse(-1879048192);
        key62 = (-1 >>> 79 | -1 << -79) & ~0;
        key8 = Long.reverse(-6175768360727267114L);
        key4 = (671088640 >>> 186 | 671088640 << ~186 + 1) & ~0;
        key17 = Long.reverse(-5166962044196276010L);
        key52 = Long.reverse(1297036692682702848L);
        key61 = Integer.reverse(-805306368);
        key38 = Long.reverse(-6175768360727267114L);
        key60 = (12 >>> 224 | 12 << -224) & ~0;
        key68 = Long.reverse(-5166962044196276010L);
        key35 = Long.reverse(1297036692682702848L);
        key71 = Integer.reverse(-1342177280);
        key45 = Long.reverse(-5166962044196276010L);
        key64 = Long.reverse(1297036692682702848L);
        key31 = Integer.reverse(0);
        key34 = Integer.reverse(1879048192);
        key18 = Long.reverse(-5166962044196276010L);
        key22 = Long.reverse(1297036692682702848L);
        key37 = 251658240 >>> 56 | 251658240 << -56;
        key55 = Long.reverse(-6175768360727267114L);
        key77 = Integer.reverse(134217728);
        key15 = Long.reverse(-5166962044196276010L);
        key33 = Long.reverse(1297036692682702848L);
        key27 = (8912896 >>> 243 | 8912896 << -243) & ~0;
        key58 = (-1 >>> 209 | -1 << ~209 + 1) & ~0;
        key67 = Long.reverse(-6175768360727267114L);
        key78 = Integer.reverse(1207959552);
        key53 = Long.reverse(-5166962044196276010L);
        key23 = Long.reverse(1297036692682702848L);
        key30 = Integer.reverse(-939524096);
        key44 = Long.reverse(-6175768360727267114L);
        key5 = Integer.reverse(671088640);
        key1 = Long.reverse(-6175768360727267114L);
        key2 = Integer.reverse(-1476395008);
        key6 = Long.reverse(-5166962044196276010L);
        key70 = Long.reverse(1297036692682702848L);
        key20 = 180224 >>> 109 | 180224 << -109;
        key63 = Long.reverse(-5166962044196276010L);
        key24 = Long.reverse(1297036692682702848L);
        key10 = 1507328 >>> 80 | 1507328 << -80;
        key48 = Long.reverse(-5166962044196276010L);
        key46 = Long.reverse(1297036692682702848L);
        key59 = Integer.reverse(-2147483648);
        key57 = 3 >>> 253 | 3 << ~253 + 1;
        key40 = Long.reverse(-6175768360727267114L);
        key69 = Integer.reverse(-1744830464);
        key72 = Integer.reverse(-1);
        key43 = Long.reverse(-6175768360727267114L);
        key47 = (0 >>> 123 | 0 << -123) & ~0;
        key39 = Integer.reverse(1476395008);
        key11 = Integer.reverse(1476395008);
        // Both arrays are allocated before initEncryptedStrings runs, because that method writes
        // into encodedStrings and a() reads both arrays.
        decodedStrings = new String[key39];
        encodedStrings = new String[key11];
        // This call must stay last in the static block. A failure here is thrown from class
        // initialization, and the class then cannot be used at all.
        initEncryptedStrings();
    }

    /**
     * Fills encodedStrings during class initialization. Any throwable raised inside, including a
     * failed cipher lookup or an out-of-range index, is rethrown unchanged through rethrow.
     */
    private static void initEncryptedStrings() {
        try {
            // key32 is stored before being XORed with the constant to form the 64-bit value l,
            // which is then split into key bytes.
            key32 = 7718188729155899933L;
            long l = key32 ^ 0x8d128bc7df9f9219L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            // l is split big-endian into eight bytes. For l = 0x1122334455667788, index 0 gets
            // 0x11 from l >>> 56, and index 1 gets 0x22 because l << 8 >>> 56 keeps the next byte
            // down.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first eight bytes of keyBytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // k counts up from 0, and the method returns as soon as k reaches j. Each pass runs
            // the switch case that matches the current k.
            int j = 1;
            for (int k = 0; ; k++) {
                if (k >= j) {
                    return;
                }
                // Each case writes into the same low slots, so a case that runs later overwrites
                // the values an earlier case stored. Values of k with no case fall through to the
                // empty default.
                switch (k) {
                    case 0 -> {
                        // Each entry comes from a StringDecoder7 call, and the method letter and
                        // numeric argument vary by index. a() later passes each entry to
                        // Base64.getDecoder().decode, which throws IllegalArgumentException if the
                        // text is not valid Base64.
                        encodedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[2] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[8] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[9] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[11] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[14] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[15] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[16] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[17] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[18] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[19] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[22] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[23] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[25] = StringDecoder7.A("", (byte) 31, 65);
                        break;
                    }
                    case 1 -> {
                        encodedStrings[0] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[6] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[8] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[11] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[13] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[14] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[15] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[16] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[17] = StringDecoder7.D("", (byte) 31, 68);
                        encodedStrings[18] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[19] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[20] = StringDecoder7.B("", (byte) 31, 66);
                        encodedStrings[21] = StringDecoder7.F("", (byte) 31, 70);
                        encodedStrings[22] = StringDecoder7.C("", (byte) 31, 67);
                        encodedStrings[23] = StringDecoder7.E("", (byte) 31, 69);
                        encodedStrings[24] = StringDecoder7.A("", (byte) 31, 65);
                        encodedStrings[25] = StringDecoder7.B("", (byte) 31, 66);
                        break;
                    }
                    case 2 -> encodedStrings[0] = StringDecoder7.A("", (byte) 31, 65);
                    case 4 -> encodedStrings[0] = StringDecoder7.E("", (byte) 31, 69);
                    default -> {
                    }
                }
            }
        } catch (Throwable throwable) {
            // Sends the original throwable on without wrapping it. During class initialization
            // this surfaces as an ExceptionInInitializerError for checked and unchecked exceptions
            // alike.
            throw rethrow(throwable);
        }
    }

    // looked up by the name "a" in bindCallSite
    private static String a(int decodedIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the per-call 64-bit key by XORing the caller's key with two constants. Different
        // key arguments therefore give different DES keys for the same index.
        long l = key ^ 0x48L ^ 0x8d128bc7df9f9219L;
        // Decoding happens only on the first request for an index. Later calls return the cached
        // string, even if they pass a different key.
        if (decodedStrings[decodedIndex] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and SecretKeyFactory are created for each decode. This keeps the
                // method free of shared cipher state, because Cipher instances keep state between
                // calls.
                cipher = Cipher.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed lookup is reported as an unchecked exception, and the original
                // exception is not attached.
                throw new RuntimeException(StringDecoder7.E("", (byte) 45, 69));
            }
            // The key bytes are built the same big-endian way as in initEncryptedStrings. For l =
            // 0x1122334455667788, the bytes are 0x11, 0x22, and so on up to 0x88.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            // Decrypt mode, with an IV of eight zero bytes. A wrong key usually shows up as a
            // BadPaddingException from doFinal, which this method declares and passes on.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The Base64 text is decoded to bytes, decrypted, and read as UTF-8. The result is
            // stored so that later calls skip all cipher work.
            decodedStrings[decodedIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[decodedIndex])), StandardCharsets.UTF_8);
        }
        return decodedStrings[decodedIndex];
    }

    /**
     * Has the (Lookup, String, MethodType) → Object shape of an invokedynamic bootstrap method. It
     * returns a call site whose target is a static method of this class.
     */
    private static Object bindCallSite(MethodHandles.Lookup caller, String constantName, MethodType methodType) {
        try {
            // The method descriptor is parsed with this class's loader, so every type it names
            // must be visible to that loader.
            MethodHandle handle = caller.findStatic(AuthSqlHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 72, 68), AuthSqlHandler.class.getClassLoader()));
            // asType adapts the found handle to the requested type. A MutableCallSite is built
            // from that handle, and it takes on the handle's type.
            return new MutableCallSite(handle.asType(methodType));
        } catch (Exception e) {
            // The message includes the requested name and type, and the original exception is kept
            // as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 72, 70) + constantName + StringDecoder7.E("", (byte) 72, 69) + methodType.toString(), e);
        }
    }

    /**
     * The unchecked cast to T is erased at run time, so t is thrown as is. Callers write throw
     * rethrow(t) so the compiler sees a statement that cannot complete, even though this method
     * never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Invoked by the base class once per result row. The rs cursor is already positioned on the
     * row to read.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // The value is stored in the tableName field, so the field keeps the name from the most
        // recent row after processing.
        this.tableName = rs.getString(decodeText6(key5, key1));
        // Boolean.parseBoolean returns true only for "true" in any letter case. A NULL or any
        // other value skips authenticatePlayer for this row.
        if (Boolean.parseBoolean(rs.getString(decodeText7(key2, key6 ^ key70)))) authenticatePlayer(this.tableName);
    }

    /**
     * Reads connection settings from config, opens the database, and connects. It must finish
     * before any row can be processed, because processRow depends on this.database.
     */
    @Override
    protected void prepare(AuthSession config) throws SQLException {
        // Reads the database name with a default value. An empty result, whether configured or
        // defaulted, stops setup with IllegalArgumentException.
        String database = config.getString(decodeText8(key73, key29), decodeText9(key65, key51 ^ key54));
        if (database.isEmpty()) {
            throw new IllegalArgumentException(decodeText10(key13 & key14, key9));
        }
        // The driver name is trimmed and lower-cased with Locale.ENGLISH so that the contains
        // checks below do not depend on the system locale's case rules.
        String driver = config.getStringOrNull(decodeText11(key66, key16 ^ key74)).trim().toLowerCase(Locale.ENGLISH);
        // The port falls back to key49 when it is not configured.
        int port = config.getInt(decodeText12(key21 & key19, key26), key49);
        String address = config.getString(decodeText13(key28, key50), decodeText14(key76, key3 ^ key25));
        String username = config.getString(decodeText15(key56 & key62, key8), decodeText16(key4, key17 ^ key52));
        String password = config.getString(decodeText17(key61, key38), decodeText18(key60, key68 ^ key35));
        // The SSL default is key31 != 0, which turns the int operand into a boolean.
        boolean useSsl = config.getBoolean(decodeText19(key71, key45 ^ key64), key31 != 0);
        // The extra connection properties are built here and handed to MysqlDatabase along with
        // the address, port, name and credentials.
        Properties con = new Properties();
        con.setProperty(decodeText20(key34, key18 ^ key22), Boolean.toString(useSsl));
        con.setProperty(decodeText21(key37, key55), decodeText22(key77, key15 ^ key33));
        // contains matches a substring, so any driver value that includes the resolved text
        // selects this branch. The checks run in order, and the first match wins.
        if (driver.contains(decodeText23(key27 & key58, key67))) {
            this.database = new MysqlDatabase(address, port, database, username, password, con);
        } else if (driver.contains(decodeText24(key78, key53 ^ key23))) {
            this.database = new MysqlDatabase(address, port, database, username, password, con);
        } else {
            // Any driver value that neither check matches stops setup, and the normalized driver
            // name is appended to the message.
            throw new UnsupportedOperationException(decodeText25(key30, key44) + driver);
        }
        // connect is called only after this.database is assigned, because every branch that does
        // not assign it has already thrown.
        this.database.connect();
    }

    /**
     * Resolves one text through a call site cached in slot 0 of CallSiteCache.cells. The first
     * call links the site, and later calls only read the slot and invoke the target with index and
     * key.
     */
    private static String decodeText0(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        // A null slot means no thread has linked this site yet. Several threads may reach the
        // linking code at once, but keep lets only the first result stick.
        CallSiteCache cache = CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                // An error from bootstrapHandle is a LinkageError, because its cached entry throws
                // one. That error is caught below and cached in this slot as well.
                handle = bootstrapHandle();
                // The bootstrap handle is given this class's lookup, an empty name and siteType().
                // site then checks that the returned target has exactly that type.
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(0, callSite, null);
            } catch (LinkageError error) {
                // A linking failure is stored so that every later call rethrows the same error
                // instead of linking again.
                cache = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // get either returns the stored call site or throws the stored LinkageError.
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            // invokeExact needs the static type (int, long)String at this call, which is the type
            // site already checked on the target.
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            // Any throwable from get or from the target, checked or unchecked, is rethrown
            // unchanged.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Returns the bootstrap method handle, resolved once and kept in slot 1 of
     * CallSiteCache.cells.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cache = CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                // Looks up a static method of this class with the bootstrapType() signature, which
                // is the shape bindCallSite has.
                cache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(AuthSqlHandler.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError, so the
                // cached failure always has one error type.
                cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(1, null, error);
            }
        }
        // A cached failure is thrown from here on every call, and each decodeTextN caller then
        // caches it in its own slot.
        return (MethodHandle) cache.get();
    }

    /**
     * The standard bootstrap signature: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] params = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    /**
     * The type each text call site must have: int index and long key in, String out.
     */
    private static MethodType siteType() {
        Class<?>[] params = {int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    /**
     * Same linking and invoking steps as decodeText0, using slot 2. It supplies the constructor's
     * second text.
     */
    private static String decodeText1(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(2, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 3. It supplies the message for a null name in
     * authenticatePlayer.
     */
    private static String decodeText2(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(3, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 4. It supplies the message for an empty name in
     * authenticatePlayer.
     */
    private static String decodeText3(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(4, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 5. It supplies the text placed before the name when no
     * record is found.
     */
    private static String decodeText4(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(5, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 6. It supplies the text placed after the name in that
     * same message.
     */
    private static String decodeText5(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(6, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 7. It supplies the column that processRow reads into
     * tableName.
     */
    private static String decodeText6(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(7, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 8. It supplies the column whose boolean value decides
     * whether a row is processed.
     */
    private static String decodeText7(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(8, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 9. It supplies the configuration key for the database
     * name in prepare.
     */
    private static String decodeText8(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(9);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(9, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 10. It supplies the default database name.
     */
    private static String decodeText9(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(10);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(10, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 11. It supplies the message thrown when the database
     * name is empty.
     */
    private static String decodeText10(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(11);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(11, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 12. It supplies the configuration key for the driver
     * name.
     */
    private static String decodeText11(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(12);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(12, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 13. It supplies the configuration key for the port.
     */
    private static String decodeText12(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(13);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(13, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 14. It supplies the configuration key for the address.
     */
    private static String decodeText13(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(14);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(14, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 15. It supplies the default address.
     */
    private static String decodeText14(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(15);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(15, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 16. It supplies the configuration key for the
     * username.
     */
    private static String decodeText15(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(16);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(16, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 17. It supplies the default username.
     */
    private static String decodeText16(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(17);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(17, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 18. It supplies the configuration key for the
     * password.
     */
    private static String decodeText17(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(18);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(18, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 19. It supplies the default password.
     */
    private static String decodeText18(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(19);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(19, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 20. It supplies the configuration key for the SSL
     * flag.
     */
    private static String decodeText19(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(20);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(20, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 21. It supplies the property name that carries the SSL
     * flag.
     */
    private static String decodeText20(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(21);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(21, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 22. It supplies the name of the second connection
     * property.
     */
    private static String decodeText21(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(22);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(22, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 23. It supplies the value of the second connection
     * property.
     */
    private static String decodeText22(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(23);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(23, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 24. It supplies the substring tested first against the
     * driver name.
     */
    private static String decodeText23(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(24);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(24, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 25. It supplies the substring tested second against
     * the driver name.
     */
    private static String decodeText24(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(25);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(25, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Same steps as decodeText0, using slot 26, the last slot in cells. It supplies the message
     * for an unsupported driver.
     */
    private static String decodeText25(int index, long key) {
        MethodHandle handle;
        CallSite callSite;
        CallSiteCache cache = CallSiteCache.cells.get(26);
        if (cache == null) {
            try {
                handle = bootstrapHandle();
                callSite = (CallSite) CallSiteCache.site(handle, MethodHandles.lookup(), "", siteType());
                cache = CallSiteCache.keep(26, callSite, null);
            } catch (LinkageError error) {
                cache = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            callSite = (CallSite) cache.get();
            handle = callSite.getTarget();
            return (String) handle.invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * An immutable entry that holds either a linked value or the LinkageError from linking it. The
     * shared cells array lets each slot be filled once, even when threads race.
     */
    private static final class CallSiteCache {
        /**
         * There are 27 slots: 0 and 2 to 26 for the decodeTextN call sites, and 1 for the
         * bootstrap handle. A new decodeTextN method needs a new slot and a larger array.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(27);

        /**
         * The linked object, which is a CallSite or a MethodHandle depending on the slot. It is
         * set only when linking succeeded.
         */
        final Object value;

        /**
         * The failure to rethrow, or null after a successful link.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores the entry only if the slot is still empty, then returns whatever the slot holds.
         * A thread that loses the race therefore uses the winner's entry and drops its own.
         */
        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        /**
         * Replays a failure on every call, so an entry built with an error never yields a value.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with (lookup, name, type) and checks the result. It must be
         * a CallSite whose target type equals the requested type, args[2].
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object made = bsm.invokeWithArguments(args);
                // A null or non-CallSite result fails here. The catch below turns that failure
                // into a BootstrapMethodError.
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                // Comparing with equals requires an exact type match, with no adaptation allowed.
                if (!((CallSite)made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                // Errors pass through unchanged. A LinkageError among them is cached by the
                // caller, while other Errors reach the caller without being stored.
                throw error;
            } catch (Throwable thrown) {
                // Any other throwable, including the ClassCastException and
                // WrongMethodTypeException thrown above, becomes a BootstrapMethodError. Because
                // that is a LinkageError, callers can cache it.
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap handle for a constant value. The handle must take at least two
         * parameters, the first being a Lookup.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 || bsm.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // The result is passed through MethodHandles.identity of the class in args[2], so
                // a result of the wrong class fails with a cast error. That error is then wrapped
                // as a BootstrapMethodError.
                return MethodHandles.identity((Class<?>)args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Turns a reflective lookup exception into the LinkageError a JVM link failure would
         * raise. A LinkageError cause is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError)
                return (LinkageError)e.getCause();
            // IncompatibleClassChangeError is the fallback for any exception kind not matched
            // below, and each later test can replace it.
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException)
                error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException)
                error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException)
                error = new NoSuchFieldError(e.getMessage());
            // The new error points to the underlying cause when there is one, and otherwise to the
            // reflective exception itself.
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }

        /**
         * Rethrows any throwable without declaring or wrapping it, in the same way as the outer
         * rethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
