/*
 * Opens an SQL data source from configuration and turns each result-set row into an account
 * record, checking or rewriting the stored password hash on the way. Every column name, config key
 * and message it uses comes from a siteText method. Each siteText method lazily links a call site
 * in its own Linkage cell. The method a, which the bootstrap looks up by name, turns table entries
 * into text: it Base64-decodes an entry of encryptedStrings19, decrypts it with a key built from a
 * DESKeySpec, and caches the plain text in decryptedCache. The static block must fill
 * encryptedStrings19 before any siteText call, and class initialization ensures this because the
 * constructor and row handler are instance code. The Linkage cells, both string tables and the
 * siteConst arguments are static and shared by all instances.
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

/**
 * Overrides executeStatement and processRow from SqlRecordLoader, and hands the superclass the
 * plugin, the SQL registry entry and two texts at construction.
 */
public class SqlAccountStore extends SqlRecordLoader {
    /**
     * The siteConst fields hold the int and long arguments handed to the siteText methods; the
     * static block assigns them before any instance code can read them.
     */
    private static long siteConstGd;
    /**
     * Reversing the bits of zero gives zero, so bootstrapSlot is 0, the slot index the constructor
     * passes to siteText0.
     */
    private static int bootstrapSlot = Integer.reverse(0);
    private static long siteConstGl;
    private static int siteConstEh;
    private static long siteConstDz;
    private static int siteConstEn;
    private static long siteConstBu;
    private static long siteConstCs;
    private static int siteConstBm;
    private static int siteConstBy;
    private static long siteConstCo;
    private static long siteConstBp;
    /**
     * Base64 ciphertext for slots 0 to 32, written once by initEncryptedStrings and decrypted on
     * demand by a.
     */
    private static String[] encryptedStrings19;
    private static int siteConstBq;
    private static long siteConstDg;
    private static long siteConstEi;
    private static long siteConstFm;
    private static long siteConstBl;
    private static long siteConstFo;
    /**
     * Size of decryptedCache; the static block sets it to 33.
     */
    private static int encCount;
    private static int siteConstFg;
    private static int siteConstFb;
    private static long siteConstCw;
    private static int siteConstCf;
    private static long siteConstCh;
    private static int siteConstEg;
    private static long siteConstDy;
    private static int siteConstEk;
    private static long siteConstFi;
    /**
     * Size of encryptedStrings19; the static block also sets it to 33, so both tables share one
     * index range.
     */
    private static int encLength;
    private static int siteConstBv;
    private static int siteConstFh;
    private static long siteConstEz;
    private static long siteConstBi;
    private static int siteConstEd;
    private static long siteConstEb;
    private static long siteConstEf;
    private static int siteConstDe;
    private static int siteConstCg;
    private static int siteConstFl;
    private static int siteConstFd;
    private static long siteConstFs;
    private static long siteConstAs;
    private static long siteConstEt;
    private static long siteConstDl;
    private static long siteConstCt;
    private static long siteConstCi;
    private static int siteConstDh;
    private static int siteConstGb;
    private static int siteConstDu;
    private static int siteConstCx;
    private static long siteConstDd;
    private static int siteConstBs;
    private static int siteConstAg;
    private static long siteConstCl;
    private static int siteConstDc;
    private static int siteConstCr;
    private static long siteConstCn;
    private static long siteConstDi;
    private static long siteConstDa;
    private static int siteConstBt;
    private static int siteConstDx;
    private static long siteConstFy;
    /**
     * The long argument siteText0 receives; a XORs it with 5 and a fixed mask to form that slot's
     * key bits.
     */
    private static long cipherKey = Long.reverse(-4978870664935107350L);
    private static int siteConstFz;
    private static long siteConstCe;
    private static long siteConstDv;
    private static long siteConstCk;
    private static int siteConstDr;
    private static int siteConstFv;
    private static int siteConstFx;
    private static int siteConstCu;
    private static int siteConstBh;
    private static long siteConstCq;
    private static long siteConstBo;
    /**
     * Plain text by slot; a null entry means the slot has not been decrypted yet.
     */
    private static String[] decryptedCache;
    private static int siteConstBz;
    private static int siteConstEv;
    private static int siteConstGk;
    private static int siteConstEr;
    private static int siteConstEa;
    private static int siteConstFk;
    private static long siteConstDf;
    private static int siteConstFn;
    private static long siteConstAj;
    private static int siteConstEm;
    /**
     * Set at the start of initEncryptedStrings and XORed there with the same mask a uses, giving
     * the key for that method's cipher.
     */
    private static long cipherKeyBits;
    private static int siteConstCj;
    private static int siteConstFq;
    private static long siteConstBx;
    private static long siteConstEw;
    private static int siteConstCz;
    private static int siteConstCp;
    private static long siteConstFe;
    private static int siteConstCd;
    private static int siteConstGj;
    private static long siteConstEl;
    private static int siteConstCm;
    private static int siteConstDb;
    private static int siteConstBw;

    static {
        // Integer.reverse mirrors all 32 bits, so MIN_VALUE, which has only the top bit set,
        // becomes 1; siteConstAg therefore selects slot 1 for siteText1.
        siteConstAg = Integer.reverse(-2147483648);
        // Many long fields repeat the same three reversed constants; call sites that pass
        // siteConstX ^ siteConstY combine two of them by XOR before handing the result on.
        siteConstAj = Long.reverse(1938658362705974506L);
        siteConstAs = Long.reverse(-6917529027641081856L);
        // Java keeps only the low five bits of an int shift distance, and ~k + 1 equals -k, so x
        // >>> k | x << -k rotates x right by k mod 32, while & ~0 keeps every bit. Here 218 mod 32
        // is 26, 2^27 >>> 26 is 2, and the left shift pushes the bit out, leaving 2.
        siteConstBh = 134217728 >>> 218 | 134217728 << ~218 + 1 & ~0;
        siteConstBi = Long.reverse(1938658362705974506L);
        siteConstBl = Long.reverse(-6917529027641081856L);
        siteConstBm = Integer.reverse(-1073741824);
        siteConstBo = Long.reverse(1938658362705974506L);
        siteConstBp = Long.reverse(-6917529027641081856L);
        // Rotating -1 leaves every bit set, so siteConstBq is -1, the starting index in
        // executeStatement that reaches its default branch.
        siteConstBq = -1 >>> 41 | -1 << ~41 + 1 & ~0;
        siteConstBs = 4096 >>> 106 | 4096 << ~106 + 1;
        siteConstBt = -1 >>> 197 | -1 << -197 & ~0;
        siteConstBu = Long.reverse(-4978870664935107350L);
        siteConstBv = Integer.reverse(0);
        siteConstBw = 320 >>> 198 | 320 << -198 & ~0;
        siteConstBx = Long.reverse(-4978870664935107350L);
        // Reversing MIN_VALUE gives 1, the index executeStatement assigns for its first matched
        // type.
        siteConstBy = Integer.reverse(-2147483648);
        siteConstBz = Integer.reverse(1610612736);
        siteConstCd = Integer.reverse(-1);
        siteConstCe = Long.reverse(-4978870664935107350L);
        // 4194304 is 2^22; rotating right by 21 (117 mod 32) gives 2, the index for the third
        // matched type.
        siteConstCf = 4194304 >>> 117 | 4194304 << -117;
        siteConstCg = 224 >>> 37 | 224 << ~37 + 1 & ~0;
        siteConstCh = Long.reverse(1938658362705974506L);
        siteConstCi = Long.reverse(-6917529027641081856L);
        siteConstCj = 8 >>> 160 | 8 << -160 & ~0;
        siteConstCk = Long.reverse(1938658362705974506L);
        siteConstCl = Long.reverse(-6917529027641081856L);
        siteConstCm = 288 >>> 37 | 288 << ~37 + 1 & ~0;
        siteConstCn = Long.reverse(1938658362705974506L);
        siteConstCo = Long.reverse(-6917529027641081856L);
        siteConstCp = 1280 >>> 199 | 1280 << ~199 + 1;
        siteConstCq = Long.reverse(-4978870664935107350L);
        siteConstCr = Integer.reverse(-805306368);
        siteConstCs = Long.reverse(1938658362705974506L);
        siteConstCt = Long.reverse(-6917529027641081856L);
        siteConstCu = 201326592 >>> 216 | 201326592 << ~216 + 1 & ~0;
        siteConstCw = Long.reverse(-4978870664935107350L);
        siteConstCx = Integer.reverse(-1342177280);
        siteConstCz = Integer.reverse(-1);
        siteConstDa = Long.reverse(-4978870664935107350L);
        siteConstDb = 7168 >>> 201 | 7168 << ~201 + 1 & ~0;
        siteConstDc = Integer.reverse(-1);
        siteConstDd = Long.reverse(-4978870664935107350L);
        siteConstDe = 3840 >>> 8 | 3840 << ~8 + 1 & ~0;
        siteConstDf = Long.reverse(1938658362705974506L);
        siteConstDg = Long.reverse(-6917529027641081856L);
        siteConstDh = Integer.reverse(134217728);
        siteConstDi = Long.reverse(1938658362705974506L);
        siteConstDl = Long.reverse(-6917529027641081856L);
        siteConstDr = Integer.reverse(-2013265920);
        siteConstDu = -1 >>> 91 | -1 << ~91 + 1 & ~0;
        siteConstDv = Long.reverse(-4978870664935107350L);
        siteConstDx = 36 >>> 33 | 36 << ~33 + 1 & ~0;
        siteConstDy = Long.reverse(1938658362705974506L);
        siteConstDz = Long.reverse(-6917529027641081856L);
        siteConstEa = Integer.reverse(-939524096);
        siteConstEb = Long.reverse(-4978870664935107350L);
        siteConstEd = Integer.reverse(671088640);
        siteConstEf = Long.reverse(-4978870664935107350L);
        siteConstEg = 1073741829 >>> 190 | 1073741829 << -190;
        siteConstEh = Integer.reverse(-1);
        siteConstEi = Long.reverse(-4978870664935107350L);
        siteConstEk = -1342177280 >>> 251 | -1342177280 << -251;
        siteConstEl = Long.reverse(-4978870664935107350L);
        // 16384 is 2^14; rotating right by 12 (140 mod 32) gives 4, the part count processRow
        // checks after splitting a hash.
        siteConstEm = 16384 >>> 140 | 16384 << -140 & ~0;
        // Reversing MIN_VALUE gives 1, the position of the algorithm among the four hash parts.
        siteConstEn = Integer.reverse(-2147483648);
        siteConstEr = Integer.reverse(-402653184);
        siteConstEt = Long.reverse(-4978870664935107350L);
        siteConstEv = Integer.reverse(402653184);
        siteConstEw = Long.reverse(1938658362705974506L);
        siteConstEz = Long.reverse(-6917529027641081856L);
        siteConstFb = Integer.reverse(-1744830464);
        siteConstFd = -1 >>> 211 | -1 << -211 & ~0;
        siteConstFe = Long.reverse(-4978870664935107350L);
        siteConstFg = Integer.reverse(1476395008);
        siteConstFh = Integer.reverse(-1);
        siteConstFi = Long.reverse(-4978870664935107350L);
        siteConstFk = Integer.reverse(-671088640);
        siteConstFl = Integer.reverse(-1);
        siteConstFm = Long.reverse(-4978870664935107350L);
        siteConstFn = -2147483645 >>> 157 | -2147483645 << -157;
        siteConstFo = Long.reverse(-4978870664935107350L);
        siteConstFq = 475136 >>> 174 | 475136 << ~174 + 1 & ~0;
        siteConstFs = Long.reverse(-4978870664935107350L);
        siteConstFv = Integer.reverse(2013265920);
        siteConstFx = Integer.reverse(-1);
        siteConstFy = Long.reverse(-4978870664935107350L);
        siteConstFz = 124 >>> 226 | 124 << -226;
        siteConstGb = Integer.reverse(-1);
        siteConstGd = Long.reverse(-4978870664935107350L);
        siteConstGj = Integer.reverse(67108864);
        siteConstGk = -1 >>> 173 | -1 << ~173 + 1;
        siteConstGl = Long.reverse(-4978870664935107350L);
        // 34603008 is 2^25 + 2^20. Rotating right by 20 (148 mod 32) gives 33, and the left part's
        // bits fall off. encLength below likewise reduces to 33 (2^29 + 2^24 rotated by 24),
        // matching slots 0 to 32.
        encCount = 34603008 >>> 148 | 34603008 << ~148 + 1 & ~0;
        encLength = 553648128 >>> 56 | 553648128 << ~56 + 1;
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings19 and a later reads and fills decryptedCache.
        decryptedCache = new String[encCount];
        encryptedStrings19 = new String[encLength];
        initEncryptedStrings();
    }

    // Looked up by name from the call-site bootstrap.
    private static String a(int n, long l) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The long argument is XORed with 5 and a fixed 64-bit mask; the result becomes the eight
        // key bytes below, so the long each call site passes decides the key for its slot.
        long l2 = l ^ 5L ^ 0xA2162EDFA69E8594L;
        // Decryption happens only on the first request for slot n; later calls return the cached
        // string. An n outside 0 to 32 throws ArrayIndexOutOfBoundsException.
        if (SqlAccountStore.decryptedCache[n] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                // A failed cipher or key-factory lookup becomes an unchecked RuntimeException,
                // which reaches siteText callers through Linkage.pass.
                throw new RuntimeException(StringDecoder7.A("", (byte)23, 65));
            }
            // Splits the key long big-endian. Byte 0 is the top eight bits, and byte i is (l2 <<
            // 8i) >>> 56; for i = 7 the shift by 56 moves the lowest byte to the top and back
            // down.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l2 >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l2 << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes and the key comes from a
            // DESKeySpec over the bytes above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8, and the result is stored
            // so the cipher work runs once per slot.
            SqlAccountStore.decryptedCache[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings19[n])), StandardCharsets.UTF_8);
        }
        return SqlAccountStore.decryptedCache[n];
    }

    /**
     * The first construction links cells 0, 1 and 2: siteText0, the shared bootstrap handle, and
     * then siteText1.
     */
    public SqlAccountStore(PluginHost2 plugin) {
        // siteText0 receives bootstrapSlot (0) and cipherKey; siteText1 receives siteConstAg (1)
        // and the XOR of two reversed longs.
        super(plugin, BootstrapRegistry.SQL, siteText0(bootstrapSlot, cipherKey), siteText1(siteConstAg, siteConstAj ^ siteConstAs));
    }

    /**
     * Makes a MutableCallSite whose target is a static method of this class, found by a fixed name
     * and a descriptor from StringDecoder7, then adapted with asType to the requested type. Its
     * (Lookup, String, MethodType) to Object signature matches bootstrapType, and the name
     * argument appears only in the error text.
     */
    private static Object bindCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStore.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)23, 70), SqlAccountStore.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure is wrapped with the requested name and type in the
            // message and the original exception as cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)23, 70) + name + StringDecoder7.C("", (byte)23, 67) + type.toString(), exception);
        }
    }

    /**
     * Reads a connection type from config and maps it to index 0, 1 or 2. Only index 0 builds a
     * data source and stores the result of ConnectionFactory.create in defaultMessages; 1 and 2
     * throw UnsupportedOperationException, and anything else throws IllegalArgumentException.
     */
    @Override
    protected void executeStatement(ConnectionConfig config) {
        // Upper-casing with Locale.ENGLISH keeps the match independent of the JVM default locale,
        // under which letters such as i can case-map differently.
        String type = config.getString(siteText2(siteConstBh, siteConstBi ^ siteConstBl), siteText3(siteConstBm, siteConstBo ^ siteConstBp)).toUpperCase(Locale.ENGLISH);
        String typeKey = type;
        // Starting at -1 means a type that matches none of the cases reaches the default branch.
        int index = SqlAccountStore.siteConstBq;
        // The hash code narrows the candidate and equals confirms it, so another type whose hash
        // code happens to collide still leaves the index at -1.
        switch (typeKey.hashCode()) {
            case 2282: {
                if (!typeKey.equals(siteText4(siteConstBw, siteConstBx))) break;
                // siteConstBy is 1, the first of the two rejected types.
                index = siteConstBy;
                break;
            }
            case 73844866: {
                if (!typeKey.equals(siteText5(siteConstBs & siteConstBt, siteConstBu))) break;
                // siteConstBv is 0, the only type that opens a connection.
                index = siteConstBv;
                break;
            }
            case 1954237522: {
                if (!typeKey.equals(siteText6(siteConstBz & siteConstCd, siteConstCe))) break;
                // siteConstCf is 2; no break is needed because this is the last case.
                index = siteConstCf;
            }
        }
        switch (index) {
            case 0: {
                // ClientContext.DEFAULT.defaultPort() is passed as the second argument of getInt;
                // host, user, password and database use the one-argument get.
                int port = config.getInt(siteText7(siteConstCg, siteConstCh ^ siteConstCi), ClientContext.DEFAULT.defaultPort());
                String host = config.get(siteText8(siteConstCj, siteConstCk ^ siteConstCl));
                String user = config.get(siteText9(siteConstCm, siteConstCn ^ siteConstCo));
                String password = config.get(siteText10(siteConstCp, siteConstCq));
                String database = config.get(siteText11(siteConstCr, siteConstCs ^ siteConstCt));
                // An empty Properties object is passed, so build receives no extra connection
                // properties from this method.
                Properties properties = new Properties();
                // owner comes from SqlRecordLoader; each call replaces any earlier defaultMessages
                // on this instance.
                this.defaultMessages = ConnectionFactory.create(this.owner, DataSourceBuilder.build(host, port, database, user, password, properties));
                break;
            }
            case 1: {
                // Index 1 and index 2 are recognised types that this store rejects at once with a
                // fixed message each.
                throw new UnsupportedOperationException(siteText12(siteConstCu, siteConstCw));
            }
            case 2: {
                throw new UnsupportedOperationException(siteText13(siteConstCx & siteConstCz, siteConstDa));
            }
            default: {
                // The upper-cased type is appended to the message so the unmatched value shows in
                // the error.
                throw new IllegalArgumentException(siteText14(siteConstDb & siteConstDc, siteConstDd) + type);
            }
        }
    }

    /**
     * Runs once from the static block and fills encryptedStrings19 with ciphertext from
     * StringDecoder7, which a decrypts later on demand. It first prepares a cipher from
     * cipherKeyBits, using the same key steps as a.
     */
    private static void initEncryptedStrings() {
        try {
            SqlAccountStore.cipherKeyBits = 6280401167604180824L;
            // XORing with the mask a also uses gives the key long for this cipher; unlike a, no
            // extra 5 is mixed in.
            long l = SqlAccountStore.cipherKeyBits ^ 0xA2162EDFA69E8594L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Same big-endian split as in a: byte 0 is the top byte and byte i the i-th byte below
            // it.
            byte[] byArray = new byte[8];
            byArray[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                byArray[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With n at 1 the loop body runs once with i = 0, and case 0 fills slots 0 to 32, all
            // 33 that encLength allots.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Each slot takes text from one of the StringDecoder7 methods A to F,
                        // called with the byte 52 and an int that differs per method.
                        encryptedStrings19[0] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings19[1] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[2] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[3] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[4] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[5] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[6] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[7] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[8] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings19[9] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[10] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings19[11] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[12] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[13] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[14] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[15] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[16] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[17] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[18] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[19] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[20] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[21] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[22] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[23] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[24] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[25] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[26] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[27] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[28] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[29] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[30] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[31] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[32] = StringDecoder7.C("", (byte)52, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings19[0] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings19[1] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[2] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings19[3] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings19[4] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[5] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[6] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[7] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[8] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[9] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[10] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[11] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[12] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[13] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[14] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[15] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[16] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[17] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[18] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[19] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[20] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[21] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[22] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[23] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[24] = StringDecoder7.E("", (byte)52, 69);
                        encryptedStrings19[25] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[26] = StringDecoder7.C("", (byte)52, 67);
                        encryptedStrings19[27] = StringDecoder7.F("", (byte)52, 70);
                        encryptedStrings19[28] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[29] = StringDecoder7.A("", (byte)52, 65);
                        encryptedStrings19[30] = StringDecoder7.B("", (byte)52, 66);
                        encryptedStrings19[31] = StringDecoder7.D("", (byte)52, 68);
                        encryptedStrings19[32] = StringDecoder7.F("", (byte)52, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings19[0] = StringDecoder7.D("", (byte)52, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings19[0] = StringDecoder7.A("", (byte)52, 65);
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Any failure, checked or not, leaves unchanged through rethrow. Thrown from the
            // static block it stops class initialization, and the JVM reports it as
            // ExceptionInInitializerError unless it is an Error.
            throw SqlAccountStore.rethrow(throwable);
        }
    }

    /**
     * Reads one row's columns (a key string, a UUID, a hash, a salt, a detail text, a flag column,
     * two longs and a profile value), normalises the hash and passes the result to loadAccount.
     * The callback it gives applies the profile, flag and times to the record it receives.
     */
    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // argCountE is inherited; it is set before loadAccount is called, so the field and the
        // call carry the same value.
        this.argCountE = resultSet.getString(siteText15(siteConstDe, siteConstDf ^ siteConstDg));
        // UuidUtil.parse receives the raw column string, which is null when the column is SQL
        // NULL.
        UUID uuid = UuidUtil.parse(resultSet.getString(siteText16(siteConstDh, siteConstDi ^ siteConstDl)));
        String hash = resultSet.getString(siteText17(siteConstDr & siteConstDu, siteConstDv));
        String salt = resultSet.getString(siteText18(siteConstDx, siteConstDy ^ siteConstDz));
        String detail = resultSet.getString(siteText19(siteConstEa, siteConstEb));
        // Calling equals on the constant keeps this null-safe: a SQL NULL in the column gives
        // false instead of an exception.
        boolean flagged = siteText21(siteConstEd, siteConstEf).equals(resultSet.getString(siteText20(siteConstEg & siteConstEh, siteConstEi)));
        // A null hash skips every check and reaches loadAccount as null.
        if (hash != null) {
            // String.split treats its argument as a regular expression and drops trailing empty
            // parts, so a value ending in the separator yields fewer parts.
            String[] parts = hash.split(siteText22(siteConstEk, siteConstEl));
            // Exactly four parts (siteConstEm) mark a hash that already carries its algorithm at
            // index 1 (siteConstEn).
            if (parts.length == siteConstEm) {
                String algorithm = parts[siteConstEn].toUpperCase(Locale.ENGLISH);
                // Only one algorithm name is accepted; any other value is thrown out of processRow
                // as UnsupportedOperationException naming it.
                if (!siteText23(siteConstEr, siteConstEt).equalsIgnoreCase(algorithm)) {
                    throw new UnsupportedOperationException(siteText24(siteConstEv, siteConstEw ^ siteConstEz) + algorithm);
                }
            } else {
                // Bare hashes are given a prefix chosen by their length.
                String suffix = salt != null ? siteText25(siteConstFb & siteConstFd, siteConstFe) + salt : siteText26(siteConstFg & siteConstFh, siteConstFi);
                // Lengths other than 32, 64 and 128 are left unchanged. For a 64-character hash
                // with salt s, the value becomes the siteText28 prefix, then the hash, then the
                // siteText25 separator and s.
                switch (hash.length()) {
                    case 32: {
                        hash = siteText27(siteConstFk & siteConstFl, siteConstFm) + hash + suffix;
                        break;
                    }
                    case 64: {
                        hash = siteText28(siteConstFn, siteConstFo) + hash + suffix;
                        break;
                    }
                    case 128: {
                        // Last case, so no break is needed.
                        hash = siteText29(siteConstFq, siteConstFs) + hash + suffix;
                    }
                }
            }
        }
        // ResultSet.getLong returns 0 for SQL NULL, so after autoboxing l and l2 are never null,
        // and a missing time arrives as 0.
        Long l = resultSet.getLong(siteText30(siteConstFv & siteConstFx, siteConstFy));
        Long l2 = resultSet.getLong(siteText31(siteConstFz & siteConstGb, siteConstGd));
        // Null when the column is SQL NULL; the callback then leaves the profile alone.
        String profileValue = resultSet.getString(siteText32(siteConstGj & siteConstGk, siteConstGl));
        // The lambda captures profileValue, flagged, l and l2, which are effectively final. hash
        // is reassigned above, so it is passed as an argument instead of being captured.
        this.loadAccount(this.argCountE, hash, detail, uuid, record -> {
            if (profileValue != null) {
                record.profile().update(profileValue);
            }
            if (flagged) {
                // Only a matching flag column turns the flag on; nothing here turns it off.
                record.enableFlag();
            }
            // Runs on every record, so NULL time columns reach setTimes as 0.
            record.setTimes(l, l2);
        });
    }

    /**
     * Lets a checked throwable out of a method that does not declare it: the cast to T is erased,
     * so the original object is thrown as it is. The RuntimeException return type only lets
     * callers write throw rethrow(t); the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Returns text for slot n through call-site cell 0. On first use it links the site by running
     * the bootstrap handle with this class's lookup. A LinkageError is stored in the cell as well,
     * so every later call rethrows that error instead of retrying.
     */
    private static String siteText0(int n, long l) {
        // Cells are read without locking; AtomicReferenceArray gives each get and compareAndSet
        // volatile visibility.
        Linkage linked = (Linkage)Linkage.cells.get(0);
        if (linked == null) {
            try {
                // If two threads link at once, compareAndSet in keep lets the first one win, and
                // both continue with the stored Linkage.
                linked = Linkage.keep(0, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String type. Linkage.site has already
            // checked that the target has textType, and the cast and argument types here match it.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Cached link errors and anything the target throws, such as a RuntimeException from
            // a, leave unchanged through pass.
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Resolves once, in cell 1, a static method of this class with the bootstrapType signature,
     * and shares the handle with every siteText method.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = (Linkage)Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStore.class, "", SqlAccountStore.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Linkage.failure turns reflective failures into the matching LinkageError, so
                // they are cached and rethrown like link errors.
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        // get throws a cached error, so one failed lookup makes all later siteText linking fail
        // the same way.
        return (MethodHandle)linked.get();
    }

    /**
     * (Lookup, String, MethodType) to Object, the shape Linkage.site relies on when it passes the
     * lookup, name and type as three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * (int, long) to String, the type of every siteText call site; Linkage.site compares each
     * linked target against it.
     */
    private static MethodType textType() {
        Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Cell 2; supplies the second text passed to the SqlRecordLoader constructor.
     */
    private static String siteText1(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 3; supplies the config key whose value decides the connection type.
     */
    private static String siteText2(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 4; supplies the second argument of that getString call.
     */
    private static String siteText3(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 5; the type text confirmed under hash 2282, mapped to index 1. siteConstBw rotates 320
     * right by 6 to give slot 5.
     */
    private static String siteText4(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(5, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 6; the type text confirmed under hash 73844866, mapped to index 0.
     */
    private static String siteText5(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(6, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 7; the type text confirmed under hash 1954237522, mapped to index 2.
     */
    private static String siteText6(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(7, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 8; the config key whose int value becomes the port.
     */
    private static String siteText7(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(8, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 9; the config key read for the host.
     */
    private static String siteText8(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(9, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 10; the config key read for the user.
     */
    private static String siteText9(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(10, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 11; the config key read for the password.
     */
    private static String siteText10(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(11, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 12; the config key read for the database.
     */
    private static String siteText11(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(12, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 13; the message for the index 1 UnsupportedOperationException.
     */
    private static String siteText12(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(13, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 14; the message for the index 2 UnsupportedOperationException.
     */
    private static String siteText13(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(14, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 15; the message start to which the unmatched type is appended.
     */
    private static String siteText14(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(15, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 16; the column stored in argCountE.
     */
    private static String siteText15(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(16, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 17; the column parsed into the UUID.
     */
    private static String siteText16(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(17, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 18; the column holding the hash.
     */
    private static String siteText17(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(18, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 19; the column holding the salt, which decides the suffix for bare hashes.
     */
    private static String siteText18(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(19, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 20; the column passed to loadAccount as detail.
     */
    private static String siteText19(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(20, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 21; the column whose value is compared to set flagged.
     */
    private static String siteText20(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(21, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 22; the value that column must equal for flagged to be true.
     */
    private static String siteText21(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(22, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 23; the regular expression the hash is split on.
     */
    private static String siteText22(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(23, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 24; the only algorithm name accepted in a four-part hash, compared ignoring case.
     */
    private static String siteText23(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(24, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 25; the message start for a rejected algorithm.
     */
    private static String siteText24(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(25, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 26; the separator placed before the salt in a bare hash's suffix.
     */
    private static String siteText25(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(26, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 27; the suffix used when the salt is null.
     */
    private static String siteText26(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage.keep(27, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(27, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 28; the prefix for 32-character hashes.
     */
    private static String siteText27(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(28);
        if (linked == null) {
            try {
                linked = Linkage.keep(28, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(28, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 29; the prefix for 64-character hashes.
     */
    private static String siteText28(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(29);
        if (linked == null) {
            try {
                linked = Linkage.keep(29, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(29, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 30; the prefix for 128-character hashes.
     */
    private static String siteText29(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(30);
        if (linked == null) {
            try {
                linked = Linkage.keep(30, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(30, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 31; the column read as the first long passed to setTimes.
     */
    private static String siteText30(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(31);
        if (linked == null) {
            try {
                linked = Linkage.keep(31, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(31, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 32; the column read as the second long passed to setTimes.
     */
    private static String siteText31(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(32);
        if (linked == null) {
            try {
                linked = Linkage.keep(32, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(32, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Cell 33, the last slot; the column read as the profile value.
     */
    private static String siteText32(int n, long l) {
        Linkage linked = (Linkage)Linkage.cells.get(33);
        if (linked == null) {
            try {
                linked = Linkage.keep(33, Linkage.site(SqlAccountStore.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountStore.textType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(33, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    /**
     * Holds, for one slot of cells, either a linked result or the LinkageError from trying to link
     * it; once stored, a slot never changes.
     */
    private static final class Linkage {
        /**
         * Slot 0 is siteText0, slot 1 the bootstrap handle, and slot k + 1 serves siteTextk for k
         * from 1 to 32, giving 34 slots.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(34);
        final Object value;
        final LinkageError error;

        /**
         * Callers in this class pass either a value with a null error or a null value with an
         * error.
         */
        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * Installs a Linkage only if the slot is still empty, then returns whatever the slot
         * holds. A losing racer's result is discarded, and the first stored value or error is kept
         * for good.
         */
        static Linkage keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new Linkage(object, linkageError));
            return cells.get(n);
        }

        /**
         * Rethrows the cached error on every call; otherwise it returns the stored value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Runs a bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * already has the requested type.
         */
        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // Any other result is rejected with ClassCastException, which the catch below
                // wraps.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType; a target of any other type fails with
                // WrongMethodTypeException, which is also wrapped.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Runs a bootstrap and converts its result to the Class in arguments[2] through an
         * identity handle. An incompatible result raises ClassCastException, which is wrapped as
         * BootstrapMethodError.
         */
        static Object constant(MethodHandle bootstrap, Object ... arguments) {
            try {
                // A handle with fewer than two parameters, or without a Lookup first, is refused
                // before it is invoked.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Converts a reflective lookup failure into the LinkageError that matches its kind, so it
         * can be cached like other link errors.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError already carried as the cause is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // The default is IncompatibleClassChangeError; the checks below narrow it to access,
            // method or field errors, and the last matching check wins.
            IncompatibleClassChangeError incompatibleClassChangeError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                incompatibleClassChangeError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                incompatibleClassChangeError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                incompatibleClassChangeError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself, so the stack trace keeps the root failure.
            incompatibleClassChangeError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return incompatibleClassChangeError;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow: the throwable leaves as it is, checked or
         * not.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
