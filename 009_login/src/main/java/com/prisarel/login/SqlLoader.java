/*
 * Reads login records from SQL rows on top of AbstractSqlLoader, registering each row or handing
 * it to fail. Every text it needs (the store key, option keys and defaults, column labels and
 * comparison strings) comes from a 32-slot table of Base64 text that is decrypted on demand and
 * cached. The static block fills that table before any instance exists, and the constructor,
 * isAvailable, configure and processRow only read slots through the siteN helpers. Each siteN
 * links a call site once, stores it or its linking error in a shared Linkage cell, and then
 * invokes it with a slot index and a key whose type matches a(int, long).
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
import java.util.Locale;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlLoader extends AbstractSqlLoader {

    /**
     * Every field in this block is set once at class initialization and only read afterwards.
     * Integer.reverse mirrors all 32 bits, so reverse(1073741824), with only bit 30 set, is 2. The
     * form x >>> n | x << -n (or ~n + 1, which equals -n) rotates right by n mod 32, and & ~0
     * changes nothing. The int values serve as slot indexes, and the longs, alone or XORed in
     * pairs, form the key argument for that slot.
     */
    private static int context = Integer.reverse(0);
    private static long keyLongP = Long.reverse(-5420469622342132919L);
    private static int keyIntT = Integer.reverse(Integer.MIN_VALUE);
    private static int keyIntV = Integer.reverse(-1);
    private static long keyLongZ = Long.reverse(-5420469622342132919L);
    private static int maskAm = Integer.reverse(1073741824);
    private static long seedAr = Long.reverse(1208829029147237193L);
    private static long seedAs = Long.reverse(-6629298651489370112L);
    private static int maskBc = Integer.reverse(-1073741824);
    private static int keyIntBh = Integer.reverse(-1);
    private static long seedBl = Long.reverse(-5420469622342132919L);
    private static int keyIntBn = Integer.reverse(536870912);
    private static long seedBo = Long.reverse(1208829029147237193L);
    private static long seedBr = Long.reverse(-6629298651489370112L);
    private static int shiftBt = Integer.reverse(-1610612736);
    private static long keyLongBu = Long.reverse(-5420469622342132919L);
    private static int maskBv = Integer.reverse(1610612736);
    private static long seedBx = Long.reverse(1208829029147237193L);
    private static long seedCa = Long.reverse(-6629298651489370112L);
    private static int maskCb = Integer.reverse(-536870912);
    private static long seedCd = Long.reverse(1208829029147237193L);
    private static long seedCf = Long.reverse(-6629298651489370112L);
    private static int keyIntCg = Integer.reverse(268435456);
    private static long seedCh = Long.reverse(1208829029147237193L);
    private static long seedCk = Long.reverse(-6629298651489370112L);
    /**
     * Rotation example: 73728 is 9 × 2^13 and 109 mod 32 is 13, so maskCl is 9. maskCo is -1
     * rotated, which is still -1, so maskCl & maskCo hands slot 9 to site7.
     */
    private static int maskCl = 73728 >>> 109 | 73728 << -109;
    private static int maskCo = -1 >>> 159 | -1 << ~159 + 1;
    private static long keyLongCp = Long.reverse(-5420469622342132919L);
    private static int maskCs = (64 >>> 70 | 64 << -70) & ~0;
    private static int maskCv = Integer.reverse(0);
    private static int maskCx = Integer.reverse(0);
    private static int keyIntCy = Integer.reverse(1342177280);
    private static long seedCz = Long.reverse(-5420469622342132919L);
    private static int shiftDb = Integer.reverse(1462763520);
    private static int maskDd = Integer.reverse(-805306368);
    private static long seedDe = Long.reverse(-5420469622342132919L);
    private static int keyIntDf = 402653184 >>> 249 | 402653184 << ~249 + 1;
    private static long seedDg = Long.reverse(-5420469622342132919L);
    private static int maskDj = Integer.reverse(-1342177280);
    private static int shiftDm = -1 >>> 4 | -1 << -4;
    private static long keyLongDn = Long.reverse(-5420469622342132919L);
    private static int maskDo = 229376 >>> 14 | 229376 << ~14 + 1;
    private static long seedDq = Long.reverse(-5420469622342132919L);
    private static int maskDr = Integer.reverse(-268435456);
    private static long seedDt = Long.reverse(1208829029147237193L);
    private static long seedDv = Long.reverse(-6629298651489370112L);
    private static int keyIntDw = Integer.reverse(134217728);
    private static long seedDx = Long.reverse(1208829029147237193L);
    private static long seedDz = Long.reverse(-6629298651489370112L);
    private static int shiftEf = Integer.reverse(-2013265920);
    private static long seedEh = Long.reverse(-5420469622342132919L);
    private static int shiftEj = 4608 >>> 40 | 4608 << -40;
    private static long seedEk = Long.reverse(-5420469622342132919L);
    private static int maskEm = (304 >>> 4 | 304 << -4) & ~0;
    private static long seedEo = Long.reverse(1208829029147237193L);
    private static long seedEr = Long.reverse(-6629298651489370112L);
    private static int sizeEt = Integer.reverse(671088640);
    private static int sizeEv = Integer.reverse(-1);
    private static long keyLongEx = Long.reverse(-5420469622342132919L);
    private static int keyIntEy = Integer.reverse(-1476395008);
    private static int keyIntEz = -1 >>> 131 | -1 << ~131 + 1;
    private static long keyLongFa = Long.reverse(-5420469622342132919L);
    private static int keyIntFc = 2816 >>> 39 | 2816 << ~39 + 1;
    private static long keyLongFd = Long.reverse(1208829029147237193L);
    private static long keyLongFe = Long.reverse(-6629298651489370112L);
    private static int keyIntFg = Integer.reverse(Integer.MIN_VALUE);
    private static int keyIntFh = (64 >>> 166 | 64 << -166) & ~0;
    private static int keyIntFl = (0 >>> 44 | 0 << ~44 + 1) & ~0;
    private static int keyIntFn = Integer.reverse(-402653184);
    private static long keyLongFp = Long.reverse(1208829029147237193L);
    private static long keyLongFq = Long.reverse(-6629298651489370112L);
    private static int keyIntFr = Integer.reverse(-1);
    private static int keyIntFs = (805306368 >>> 185 | 805306368 << -185) & ~0;
    private static long keyLongFt = Long.reverse(1208829029147237193L);
    private static long keyLongFv = Long.reverse(-6629298651489370112L);
    private static int keyIntFx = 0 >>> 53 | 0 << ~53 + 1;
    private static int keyIntFy = Integer.reverse(-1744830464);
    private static int keyIntGb = -1 >>> 203 | -1 << -203;
    private static long keyLongGd = Long.reverse(-5420469622342132919L);
    private static int keyIntGf = (1073741824 >>> 62 | 1073741824 << ~62 + 1) & ~0;
    private static int keyIntGi = (6656 >>> 8 | 6656 << ~8 + 1) & ~0;
    private static int keyIntGm = -1 >>> 232 | -1 << ~232 + 1;
    private static long keyLongGn = Long.reverse(-5420469622342132919L);
    private static int keyIntGo = Integer.reverse(1073741824);
    private static int keyIntGp = Integer.reverse(-671088640);
    private static long keyLongGq = Long.reverse(1208829029147237193L);
    private static long keyLongGt = Long.reverse(-6629298651489370112L);
    private static int keyIntGu = Integer.reverse(939524096);
    private static long keyLongGw = Long.reverse(1208829029147237193L);
    private static long keyLongGx = Long.reverse(-6629298651489370112L);
    private static int keyIntHe = (60817408 >>> 149 | 60817408 << -149) & ~0;
    private static int keyIntHf = Integer.reverse(-1);
    private static long keyLongHg = Long.reverse(-5420469622342132919L);
    private static int keyIntHi = 120 >>> 98 | 120 << -98;
    private static long keyLongHj = Long.reverse(1208829029147237193L);
    private static long keyLongHk = Long.reverse(-6629298651489370112L);
    private static int keyIntHn = (65011712 >>> 21 | 65011712 << ~21 + 1) & ~0;
    private static long keyLongHo = Long.reverse(1208829029147237193L);
    private static long keyLongHp = Long.reverse(-6629298651489370112L);
    private static int keyIntHx = Integer.reverse(67108864);
    private static int keyIntHy = Integer.reverse(67108864);
    private static long cipherKey;
    /**
     * Per-slot cache of plain text written by a(); a null entry means that slot has not been
     * decrypted yet.
     */
    private static String[] decryptedStrings2;
    /**
     * Base64 text of each encrypted slot, written once by initEncodedStrings and read by a() only
     * on a cache miss.
     */
    private static String[] encodedStrings2;

    static {
        // Field initializers run in textual order before this block, so keyIntHx and keyIntHy
        // already hold reverse(67108864): bit 26 mirrored to bit 5, which is 32. That gives one
        // slot for each index 0 to 31 used by the siteN calls. Both arrays must exist before
        // initEncodedStrings writes into them.
        decryptedStrings2 = new String[keyIntHx];
        encodedStrings2 = new String[keyIntHy];
        initEncodedStrings();
    }

    /**
     * Passes two decrypted strings to the superclass; static initialization has filled the
     * encrypted table before any constructor can run.
     */
    public SqlLoader(PluginContext pluginContext, ServerLogger serverLogger) {
        // context is reverse(0) = 0 and keyIntT & keyIntV is reverse(Integer.MIN_VALUE) &
        // reverse(-1) = 1 & -1 = 1, so the superclass receives slots 0 and 1 in that order.
        super(pluginContext, serverLogger, site30(context, keyLongP), site31(keyIntT & keyIntV, keyLongZ));
    }

    @Override
    public boolean isAvailable() {
        // Availability needs the superclass check and all eight store flags to hold. The store
        // comes from slot 2, and the flags are read under slots 3 to 9 in order. Because && stops
        // at the first false flag, later slots are not decrypted on that call.
        if (super.isAvailable()) {
            DataStore store = getStore(site0(maskAm, seedAr ^ seedAs));
            // When every flag holds, the result is (maskCs & 1) != 0. maskCs is 64 rotated right
            // by 70 mod 32 = 6, that is 1, so the result is true. Otherwise maskCv is reverse(0) =
            // 0 and the result is false. One flag goes through isTrue rather than
            // getBooleanOrDefault, and how each treats a missing key is decided inside DataStore.
            return store.getBooleanOrDefault(site1(maskBc & keyIntBh, seedBl)) && store.isTrue(site2(keyIntBn, seedBo ^ seedBr)) && store.getBooleanOrDefault(site3(shiftBt, keyLongBu)) && store.getBooleanOrDefault(site4(maskBv, seedBx ^ seedCa)) && store.getBooleanOrDefault(site5(maskCb, seedCd ^ seedCf)) && store.getBooleanOrDefault(site6(keyIntCg, seedCh ^ seedCk)) && store.getBooleanOrDefault(site7(maskCl & maskCo, keyLongCp)) ? (maskCs & 1) != 0 : (maskCv & 1) != 0;
        } else {
            // maskCx is reverse(0) = 0, so this branch always returns false.
            return maskCx != 0;
        }
    }

    @Override
    protected void configure(LoaderOptionsBase options) {
        // The port default shiftDb is a fixed int from the field block, not a decrypted string.
        int port = options.getIntOr(site8(keyIntCy, seedCz), shiftDb);
        // keyIntDf, the default's slot, is 3 × 2^27 rotated right by 249 mod 32 = 25, which gives
        // 12.
        String host = options.getString(site9(maskDd, seedDe), site10(keyIntDf, seedDg));
        String database = options.getString(site11(maskDj & shiftDm, keyLongDn), site12(maskDo, seedDq));
        String username = options.getString(site13(maskDr, seedDt ^ seedDv), site14(keyIntDw, seedDx ^ seedDz));
        String password = options.getString(site15(shiftEf, seedEh), site16(shiftEj, seedEk));
        // ConfigFactory.create receives host, port, database, username and password in that order,
        // plus an empty Properties object, so no extra settings are added. The result, wrapped
        // together with loaderContext, replaces maskValueD, so a second configure call discards
        // the earlier value.
        maskValueD = ConfigWriter.createLazy(loaderContext, ConfigFactory.create(host, port, database, username, password, new Properties()));
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // The value overwrites the tableName field on every row, so after a batch the field holds
        // the last row's value. The column label is slot 19, from 304 = 19 × 16 rotated right by
        // 4.
        this.tableName = resultSet.getString(site17(maskEm, seedEo ^ seedEr));
        // The column label is slot 20. Nothing here catches an exception from UuidCodec.parseUuid,
        // so one would leave processRow.
        UUID uuid = UuidCodec.parseUuid(resultSet.getString(site18(sizeEt & sizeEv, keyLongEx)));
        // The column label is slot 21: keyIntEy mirrors 0xA8000000 to bits 0, 2 and 4, which is
        // 21, and keyIntEz is -1.
        String ip = resultSet.getString(site19(keyIntEy & keyIntEz, keyLongFa));
        // The flag is true only when the slot-22 integer column equals keyIntFg,
        // reverse(Integer.MIN_VALUE) = 1. keyIntFh is 64 rotated right by 166 mod 32 = 6, which is
        // 1, and keyIntFl is 0. JDBC getInt returns 0 for SQL NULL, so NULL counts as false.
        boolean premium = (resultSet.getInt(site20(keyIntFc, keyLongFd ^ keyLongFe)) == keyIntFg ? keyIntFh : keyIntFl) != 0;
        // When the flag is false the address is cleared, so both the composed text and fail see
        // null instead of the stored value.
        if (!premium) {
            ip = null;
        }
        // Locale.ENGLISH keeps the upper-casing independent of the default locale. A NULL in this
        // slot-23 column makes toUpperCase throw NullPointerException before any matching.
        String charset = resultSet.getString(site21(keyIntFn, keyLongFp ^ keyLongFq)).toUpperCase(Locale.ENGLISH);
        // keyIntFr is reverse(-1) = -1, which reaches the default branch below unless one of the
        // matches sets 0, 1 or 2.
        int charsetIndex = keyIntFr;
        String string = charset;
        // The hashCode switch picks a candidate quickly and equals confirms it, so a different
        // string with the same hash stays at -1.
        switch (string.hashCode()) {
            case -1850268089: {
                // Compared against slot 25, since keyIntFy mirrors 0x98000000 to bits 0, 3 and 4.
                if (string.equals(site22(keyIntFy & keyIntGb, keyLongGd))) {
                    // keyIntGf is 2^30 rotated right by 62 mod 32 = 30, which is 1.
                    charsetIndex = keyIntGf;
                }
                break;
            }
            case -1850265334: {
                // Compared against slot 26, from 26 × 256 rotated right by 8. A match sets 2,
                // since keyIntGo is reverse(2^30) = 2.
                if (string.equals(site23(keyIntGi & keyIntGm, keyLongGn))) {
                    charsetIndex = keyIntGo;
                }
                break;
            }
            case 76158: {
                // Compared against slot 24, from 3 × 2^28 rotated right by 185 mod 32 = 25. A
                // match sets keyIntFx, which is 0. This is the last case, so leaving out break
                // only falls out of the switch.
                if (string.equals(site24(keyIntFs, keyLongFt ^ keyLongFv))) {
                    charsetIndex = keyIntFx;
                }
            }
        }
        // Indexes 0, 1 and 2 share one path; only the -1 left by an unmatched string goes to fail.
        switch (charsetIndex) {
            case 0:
            case 1:
            case 2: {
                // Concatenates slot 27, the upper-cased column text, slot 28 and the address. A
                // null address is appended as the four letters null.
                String password = site25(keyIntGp, keyLongGq ^ keyLongGt) + charset + site26(keyIntGu, keyLongGw ^ keyLongGx) + ip;
                // Column slot 29, from 29 × 2^21 rotated right by 149 mod 32 = 21. A NULL arrives
                // as null and is passed on to register unchanged.
                String hash = resultSet.getString(site27(keyIntHe & keyIntHf, keyLongHg));
                // Column slot 30, from 120 rotated right by 98 mod 32 = 2. JDBC getLong returns 0
                // for SQL NULL.
                long loginAt = resultSet.getLong(site28(keyIntHi, keyLongHj ^ keyLongHk));
                // Column slot 31, from 31 × 2^21 rotated right by 21. A NULL likewise reads as 0.
                long ipAt = resultSet.getLong(site29(keyIntHn, keyLongHo ^ keyLongHp));
                // The lambda captures loginAt and ipAt, which are effectively final locals, and
                // applies them through setLimits whenever register invokes it.
                this.register(this.tableName, password, hash, uuid, entry -> entry.setLimits(loginAt, ipAt));
                break;
            }
            default: {
                // Unmatched rows go to fail with the name, the possibly cleared address and the
                // upper-cased text.
                this.fail(this.tableName, ip, charset);
            }
        }

    }

    // Decrypts and caches the string at the given index; looked up by name from the bootstrap method.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Two XORs with fixed constants turn the caller's key into the 64-bit value whose bytes
        // become the DES key. The same caller key always gives the same result.
        key ^= 37L;
        key ^= 0xe83066c386c1ca1cL;
        // The cache is checked before any cipher work, so a repeat call for a slot costs one array
        // read. The check and the later write are not synchronized: two threads may both decrypt a
        // slot, and the last write stays.
        if (decryptedStrings2[index] != null) return decryptedStrings2[index];
        Cipher cipher = null;
        SecretKeyFactory factory = null;
        try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            // A failure to obtain either engine is rethrown unchecked, so the method does not need
            // to declare NoSuchAlgorithmException or NoSuchPaddingException.
            throw new RuntimeException(StringDecoder7.E("", (byte) 114, 69));
        }
        // The long is split big-endian, with byte 0 holding the top 8 bits.
        byte[] key8 = new byte[8];
        key8[0] = (byte) (key >>> 56);
        for (int i = 1; i < 8; ++i) {
            // For byte i, shifting left by 8i moves that byte to the top and >>> 56 brings it
            // down. For i = 1 this yields bits 55 to 48.
            key8[i] = (byte) (key << i * 8 >>> 56);
        }
        // DESKeySpec reads the first 8 bytes, and DES ignores the low bit of each byte as parity.
        DESKeySpec secret = new DESKeySpec(key8);
        // The IV is 8 bytes, matching the DES block size.
        IvParameterSpec iv = new IvParameterSpec(new byte[8]);
        // Mode 2 is Cipher.DECRYPT_MODE.
        cipher.init(2, factory.generateSecret(secret), iv);
        // Decodes the slot's Base64, decrypts it and reads the bytes as UTF-8. The text is stored
        // before returning, so the next call for this slot hits the cache. A null or malformed
        // slot makes the decoder throw.
        decryptedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
        return decryptedStrings2[index];
    }

    // Bootstrap for the string call sites: links each of them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The method type comes from a descriptor string, and SqlLoader's class loader
            // resolves any class names in it. asType adapts the found handle to the requested
            // type. The returned MutableCallSite holds that handle as its target.
            return new MutableCallSite(lookup.findStatic(SqlLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 68, 70), SqlLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins the requested name and type, so a failed link can be traced to its
            // call.
            throw new RuntimeException(StringDecoder7.A("", (byte) 68, 65) + name + StringDecoder7.A("", (byte) 68, 65) + type.toString(), e);
        }
    }

    /**
     * Fills the Base64 table during static initialization. Any Throwable is rethrown unchanged
     * through rethrow, so a failure here makes class initialization fail.
     */
    private static void initEncodedStrings() {
        try {
            cipherKey = -7864972463078546680L;
            long keyBits = cipherKey ^ 0xe83066c386c1ca1cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first table is loaded.
            int count = 1;
            // With count 1 only i = 0 runs, and that case writes slots 0 to 31, exactly the table
            // size.
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        // Each slot's text comes from StringDecoder7, and the method letter always
                        // matches its third argument: A with 65, B with 66, and so on to F with
                        // 70.
                        encodedStrings2[0] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[1] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[2] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[3] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings2[4] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[5] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[6] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[7] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[8] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[9] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[10] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings2[11] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[12] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[13] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[14] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[15] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[16] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[17] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[18] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings2[19] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[20] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[21] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[22] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[23] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[24] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[25] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings2[26] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[27] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[28] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[29] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[30] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[31] = StringDecoder7.E("", (byte)88, 69);
                        break;
                    }
                    case 1: {
                        encodedStrings2[0] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[1] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[2] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[3] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[4] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[5] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[6] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[7] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[8] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[9] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[10] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[11] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings2[12] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[13] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[14] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[15] = StringDecoder7.A("", (byte)88, 65);
                        encodedStrings2[16] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[17] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[18] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[19] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[20] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[21] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[22] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[23] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[24] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[25] = StringDecoder7.C("", (byte)88, 67);
                        encodedStrings2[26] = StringDecoder7.B("", (byte)88, 66);
                        encodedStrings2[27] = StringDecoder7.D("", (byte)88, 68);
                        encodedStrings2[28] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[29] = StringDecoder7.E("", (byte)88, 69);
                        encodedStrings2[30] = StringDecoder7.F("", (byte)88, 70);
                        encodedStrings2[31] = StringDecoder7.D("", (byte)88, 68);
                        break;
                    }
                    case 2: {
                        encodedStrings2[0] = StringDecoder7.D("", (byte)88, 68);
                        break;
                    }
                    case 4: {
                        encodedStrings2[0] = StringDecoder7.A("", (byte)88, 65);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to T is erased, so the original Throwable, checked or not, is thrown as it is.
     * Callers write throw rethrow(x) so the compiler sees the path end; the return is never
     * reached.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Resolves cell 0 on first use by running the bootstrap handle through Linkage.site with a
     * fresh lookup, a name and type1, then invokes the site. A LinkageError is cached in the cell
     * as well, so every later call rethrows it from get() instead of retrying.
     */
    private static String site0(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(0);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(0, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires the call to match (int, long)String exactly, which the String
            // cast and the int and long arguments supply; a mismatch would throw
            // WrongMethodTypeException. Any throwable from the target, checked ones included,
            // leaves unchanged through Linkage.pass.
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Looks up, once, a static method in SqlLoader of type0's shape and caches it in cell 1.
     * Reflective failures are mapped to the matching LinkageError and cached too, so a lookup that
     * fails once fails the same way on every call.
     */
    private static MethodHandle handle0() {
        Linkage handle = Linkage.cells.get(1);
        if (handle == null) {
            try {
                handle = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlLoader.class, "", SqlLoader.type0()), null);
            } catch (ReflectiveOperationException failure) {
                handle = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                handle = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)handle.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the same parameter and return types as bootstrap.
     */
    private static MethodType type0() {
        Class<?>[] types = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * (int, long) to String, the same types as a(int, long). Linkage.site checks each linked
     * target against this type.
     */
    private static MethodType type1() {
        Class<?>[] types = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same link-once-then-invoke steps as site0, using cell 2; isAvailable passes slot 3 here.
     */
    private static String site1(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(2);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(2, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 3; isAvailable passes slot 4, whose flag is read with isTrue.
     */
    private static String site2(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(3);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(3, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 4; isAvailable passes slot 5, from reverse(0xA0000000).
     */
    private static String site3(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(4);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(4, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 5; isAvailable passes slot 6.
     */
    private static String site4(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(5);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(5, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 6; isAvailable passes slot 7.
     */
    private static String site5(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(6);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(6, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 7; isAvailable passes slot 8, from reverse(2^28).
     */
    private static String site6(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(7);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(7, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 8; isAvailable passes slot 9 for its last flag.
     */
    private static String site7(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(8);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(8, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 9; configure passes slot 10 as the port key.
     */
    private static String site8(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(9);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(9, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 10; configure passes slot 11 as the host key.
     */
    private static String site9(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(10);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(10, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 11; configure passes slot 12 as the host default.
     */
    private static String site10(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(11);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(11, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 12; configure passes slot 13 as the database key.
     */
    private static String site11(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(12);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(12, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 13; configure passes slot 14, from 14 × 2^14 rotated right by 14, as the database
     * default.
     */
    private static String site12(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(13);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(13, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 14; configure passes slot 15 as the username key.
     */
    private static String site13(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(14);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(14, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 15; configure passes slot 16 as the username default.
     */
    private static String site14(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(15);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(15, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 16; configure passes slot 17 as the password key.
     */
    private static String site15(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(16);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(16, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 17; configure passes slot 18, from 9 × 2^9 rotated right by 40 mod 32 = 8, as the
     * password default.
     */
    private static String site16(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(17);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(17, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 18; processRow passes slot 19 for the name column.
     */
    private static String site17(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(18);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(18, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 19; processRow passes slot 20 for the UUID column.
     */
    private static String site18(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(19);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(19, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 20; processRow passes slot 21 for the address column.
     */
    private static String site19(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(20);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(20, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 21; processRow passes slot 22, from 11 × 2^8 rotated right by 7, for the flag
     * column.
     */
    private static String site20(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(21);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(21, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 22; processRow passes slot 23 for the text column it upper-cases.
     */
    private static String site21(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(22);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(22, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 23; processRow passes slot 25 for the first string comparison.
     */
    private static String site22(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(23);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(23, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 24; processRow passes slot 26 for the second string comparison.
     */
    private static String site23(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(24);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(24, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 25; processRow passes slot 24 for the third string comparison.
     */
    private static String site24(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(25);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(25, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 26; processRow passes slot 27, the first piece of the composed text.
     */
    private static String site25(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(26);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(26, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 27; processRow passes slot 28, the piece placed between the upper-cased text and
     * the address.
     */
    private static String site26(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(27);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(27, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(27, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 28; processRow passes slot 29 for the hash column.
     */
    private static String site27(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(28);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(28, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(28, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 29; processRow passes slot 30 for the first long column.
     */
    private static String site28(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(29);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(29, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(29, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 30; processRow passes slot 31 for the second long column.
     */
    private static String site29(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(30);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(30, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(30, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 31; the constructor passes slot 0 as the superclass's first string.
     */
    private static String site30(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(31);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(31, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(31, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Uses cell 32, the last of the 33 cells; the constructor passes slot 1 as the superclass's
     * second string.
     */
    private static String site31(int cell, long value) {
        Linkage siteCell = Linkage.cells.get(32);
        if (siteCell == null) {
            try {
                siteCell = Linkage.keep(32, Linkage.site(SqlLoader.handle0(), MethodHandles.lookup(), "", SqlLoader.type1()), null);
            } catch (LinkageError failure) {
                siteCell = Linkage.keep(32, null, failure);
            }
        }
        try {
            return (String) ((CallSite) siteCell.get()).getTarget().invokeExact(cell, value);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Each instance holds either a resolved value or the LinkageError from resolving it. Cell 1
     * holds the bootstrap handle, and cells 0 and 2 to 32 hold call sites, so 33 cells cover them
     * all.
     */
    private static final class Linkage {
        /**
         * Shared by all threads. Each entry changes only from null to a Linkage, through keep.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(33);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet installs the new Linkage only while the cell is still empty, and the get
         * afterwards returns whichever one won. Racing threads therefore all use the same call
         * site, or the same error.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached error is rethrown on every access, so a failed link is never retried.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap handle with caller as its arguments (lookup, name, type) and
         * checks that the result is a CallSite whose target type equals caller[2]. An Error passes
         * through unchanged. Anything else, including these ClassCastException and
         * WrongMethodTypeException checks, is wrapped in BootstrapMethodError, a LinkageError that
         * the siteN methods catch and cache.
         */
        static Object site(MethodHandle memberHandle, Object ... caller) {
            try {
                Object object = memberHandle.invokeWithArguments(caller);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(caller[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle memberHandle, Object ... caller) {
            try {
                if (memberHandle.type().parameterCount() < 2 || memberHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)caller[2]).invoke(memberHandle.invokeWithArguments(caller));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective exception into the matching LinkageError. A LinkageError cause is
         * returned as is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError)error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            // The new error's cause is the original's cause when there is one, otherwise the
            // original exception itself.
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        /**
         * Same erased-cast step as rethrow: the throwable leaves unchanged without a throws
         * clause, and the RuntimeException return type lets callers write throw.
         */
        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
