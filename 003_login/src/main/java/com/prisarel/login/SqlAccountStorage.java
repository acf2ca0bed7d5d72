/*
 * Loads login accounts from an SQL database, row by row, as an AbstractRowLoader. isAvailable
 * checks that a configuration section holds the required connection keys. executeStatement builds
 * ConnectionSettings from that section and opens a session writer. processRow turns each ResultSet
 * row into an account through addAccount. Every config path, default, column name and message is
 * produced at run time by a decryptStringN method. Each such method links a cached call site once
 * through CallSiteLinkage and invokes it with an int index and a long key that the static
 * initializer prepared.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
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
 * Overrides isAvailable, executeStatement and processRow of AbstractRowLoader. The static fields
 * below exist only to supply the int and long arguments of the decryptStringN calls made by those
 * methods and the constructor.
 */
public class SqlAccountStorage extends AbstractRowLoader {
    /**
     * The static fields form one group per looked-up string: an int index, sometimes an int mask
     * that is ANDed with it, a long key, and sometimes a long mask that is XORed with it at the
     * call site. Most are assigned in the static initializer; the constructor pairs use field
     * initializers instead.
     */
    private static long uuidColumnKey;
    private static int lastLoginColumnIndex;
    private static long sectionPathKey;
    private static long secondRequiredKey;
    private static long fourthDefaultKey;
    private static int numberDefault;
    private static int firstPathIndex;
    private static int adapterPrefixIndex;
    private static long premiumFlagColumnKey;
    private static int sectionPathIndexMask;
    private static int seventhRequiredIndexMask;
    private static long firstPathKeyMask;
    private static long adapterPrefixKey;
    private static long adapterColumnKey;
    private static long firstDefaultKeyMask;
    private static int logPrefixColumnIndex;
    private static int fifthRequiredIndex;
    private static int uuidColumnIndexMask;
    private static int numberPathIndex;
    private static long adapterSeparatorKey;
    private static int firstAdapterIndex;
    private static long premiumNameColumnKeyMask;
    private static long thirdPathKeyMask;
    private static int fourthRequiredIndexMask;
    private static long firstRequiredKey;
    private static long secondDefaultKeyMask;
    private static int thirdRequiredIndex;
    /**
     * Set only inside initEncryptedStrings, where it is XORed with a fixed constant to derive a
     * DES key.
     */
    private static long keySeed;
    private static int secondDefaultIndex;
    private static long lastLoginColumnKey;
    private static long seventhRequiredKey;
    private static long firstPathKey;
    private static long thirdRequiredKeyMask;
    private static long thirdDefaultKeyMask;
    private static long fourthDefaultKeyMask;
    private static int thirdAdapterIndex;
    private static long secondAdapterKey;
    private static int premiumNameColumnIndex;
    private static int adapterColumnIndex;
    private static int sixthRequiredIndex;
    private static int firstRequiredIndex;
    private static long unsupportedMessageKey;
    private static int fourthRequiredIndex;
    private static int thirdPathIndex;
    private static long numberPathKeyMask;
    private static long numberPathKey;
    private static long sixthRequiredKeyMask;
    private static long passwordColumnKey;
    private static int secondRequiredIndexMask;
    private static long thirdAdapterKey;
    private static int seventhRequiredIndex;
    private static int adapterPrefixIndexMask;
    private static int secondAdapterIndex;
    private static int unsupportedMessageIndex;
    private static long fourthPathKey;
    private static long fifthRequiredKey;
    private static long adapterSeparatorKeyMask;
    private static int sectionPathIndex;
    private static long thirdPathKey;
    private static long unsupportedMessageKeyMask;
    private static int firstDefaultIndex;
    private static int secondRequiredIndex;
    private static int fourthDefaultIndex;
    /**
     * Integer.reverse(0) is 0, so the constructor's first lookup passes index 0.
     */
    private static int constructorFirstIndex = Integer.reverse(0);
    private static int fourthPathIndex;
    /**
     * Sizes the decryptedStrings6 cache; it is computed as 33 in the static block, matching the 33
     * slots that initEncryptedStrings fills.
     */
    private static int decryptedCount;
    private static long firstDefaultKey;
    private static int passwordColumnIndexMask;
    private static long registerDateColumnKey;
    private static long fourthRequiredKey;
    private static int uuidColumnIndex;
    private static long registerDateColumnKeyMask;
    private static long firstRequiredKeyMask;
    private static long fourthPathKeyMask;
    private static int registerDateColumnIndex;
    /**
     * constructorFirstKey and constructorSecondKey get the same Long.reverse value, as do many
     * keys in the static block. Strings that share a key differ only by the index and the
     * decryptString method used.
     */
    private static long constructorFirstKey = Long.reverse(-4732744551290128558L);
    private static int encryptedCount;
    private static long sixthRequiredKey;
    private static long firstAdapterKey;
    private static int premiumFlagColumnIndex;
    private static long thirdDefaultKey;
    /**
     * Integer.reverse moves the single top bit of MIN_VALUE to bit 0, giving 1, so the
     * constructor's second lookup passes index 1.
     */
    private static int constructorSecondIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long secondDefaultKey;
    private static long secondPathKey;
    private static int thirdDefaultIndex;
    private static long logPrefixColumnKey;
    private static long logPrefixColumnKeyMask;
    private static long premiumNameColumnKey;
    private static int secondPathIndex;
    private static long thirdRequiredKey;
    private static long constructorSecondKey = Long.reverse(-4732744551290128558L);
    private static int adapterSeparatorIndex;
    private static int passwordColumnIndex;

    static {
        // x >>> n | x << -n rotates x right by n modulo 32, and & ~0 changes nothing. Here 74 mod
        // 32 is 10 and 2048 >>> 10 is 2, while 2048 << 22 overflows to 0, so sectionPathIndex is
        // 2.
        sectionPathIndex = (2048 >>> 74 | 2048 << ~74 + 1) & ~0;
        // Integer.reverse(-1) is still -1, so sectionPathIndex & sectionPathIndexMask in
        // isAvailable leaves the index at 2. The other Integer.reverse(-1) and rotated -1 masks
        // work the same way.
        sectionPathIndexMask = Integer.reverse(-1);
        sectionPathKey = Long.reverse(-4732744551290128558L);
        // 100663296 is 0x06000000; rotating it right by 57 mod 32 = 25 gives 3, and the
        // left-shifted part overflows to 0.
        firstRequiredIndex = 100663296 >>> 57 | 100663296 << -57;
        // Keys with a matching Mask field are passed as key ^ mask by their callers, so only the
        // XOR of the two values reaches the decryptString method.
        firstRequiredKey = Long.reverse(8669967939764467538L);
        firstRequiredKeyMask = Long.reverse(-4179340454199820288L);
        secondRequiredIndex = (2048 >>> 105 | 2048 << ~105 + 1) & ~0;
        secondRequiredIndexMask = (-1 >>> 119 | -1 << -119) & ~0;
        secondRequiredKey = Long.reverse(-4732744551290128558L);
        // -1610612736 is 0xA0000000, with bits 31 and 29 set; reversing moves them to bits 0 and
        // 2, giving 5.
        thirdRequiredIndex = Integer.reverse(-1610612736);
        thirdRequiredKey = Long.reverse(8669967939764467538L);
        thirdRequiredKeyMask = Long.reverse(-4179340454199820288L);
        fourthRequiredIndex = 192 >>> 229 | 192 << ~229 + 1;
        fourthRequiredIndexMask = -1 >>> 36 | -1 << ~36 + 1;
        fourthRequiredKey = Long.reverse(-4732744551290128558L);
        fifthRequiredIndex = 56 >>> 131 | 56 << ~131 + 1;
        fifthRequiredKey = Long.reverse(-4732744551290128558L);
        sixthRequiredIndex = (8192 >>> 234 | 8192 << -234) & ~0;
        sixthRequiredKey = Long.reverse(8669967939764467538L);
        sixthRequiredKeyMask = Long.reverse(-4179340454199820288L);
        // 1073741826 is 0x40000002. Rotating right by 62 mod 32 = 30 gives 1 from the high bit and
        // 8 from the low bit that wraps around, so the index is 9.
        seventhRequiredIndex = (1073741826 >>> 62 | 1073741826 << -62) & ~0;
        seventhRequiredIndexMask = Integer.reverse(-1);
        seventhRequiredKey = Long.reverse(-4732744551290128558L);
        numberPathIndex = 640 >>> 166 | 640 << ~166 + 1;
        numberPathKey = Long.reverse(8669967939764467538L);
        numberPathKeyMask = Long.reverse(-4179340454199820288L);
        numberDefault = (-1610612530 >>> 220 | -1610612530 << ~220 + 1) & ~0;
        firstPathIndex = Integer.reverse(-805306368);
        firstPathKey = Long.reverse(8669967939764467538L);
        firstPathKeyMask = Long.reverse(-4179340454199820288L);
        firstDefaultIndex = Integer.reverse(805306368);
        firstDefaultKey = Long.reverse(8669967939764467538L);
        firstDefaultKeyMask = Long.reverse(-4179340454199820288L);
        secondPathIndex = 832 >>> 102 | 832 << -102;
        secondPathKey = Long.reverse(-4732744551290128558L);
        secondDefaultIndex = -536870912 >>> 92 | -536870912 << -92;
        secondDefaultKey = Long.reverse(8669967939764467538L);
        secondDefaultKeyMask = Long.reverse(-4179340454199820288L);
        thirdPathIndex = Integer.reverse(-268435456);
        thirdPathKey = Long.reverse(8669967939764467538L);
        thirdPathKeyMask = Long.reverse(-4179340454199820288L);
        thirdDefaultIndex = Integer.reverse(134217728);
        thirdDefaultKey = Long.reverse(8669967939764467538L);
        thirdDefaultKeyMask = Long.reverse(-4179340454199820288L);
        fourthPathIndex = (1088 >>> 230 | 1088 << ~230 + 1) & ~0;
        fourthPathKey = Long.reverse(8669967939764467538L);
        fourthPathKeyMask = Long.reverse(-4179340454199820288L);
        fourthDefaultIndex = (36864 >>> 75 | 36864 << -75) & ~0;
        fourthDefaultKey = Long.reverse(8669967939764467538L);
        fourthDefaultKeyMask = Long.reverse(-4179340454199820288L);
        logPrefixColumnIndex = Integer.reverse(-939524096);
        logPrefixColumnKey = Long.reverse(8669967939764467538L);
        logPrefixColumnKeyMask = Long.reverse(-4179340454199820288L);
        uuidColumnIndex = Integer.reverse(671088640);
        uuidColumnIndexMask = (-1 >>> 28 | -1 << ~28 + 1) & ~0;
        uuidColumnKey = Long.reverse(-4732744551290128558L);
        premiumNameColumnIndex = (672 >>> 165 | 672 << -165) & ~0;
        premiumNameColumnKey = Long.reverse(8669967939764467538L);
        premiumNameColumnKeyMask = Long.reverse(-4179340454199820288L);
        premiumFlagColumnIndex = Integer.reverse(1744830464);
        premiumFlagColumnKey = Long.reverse(-4732744551290128558L);
        adapterColumnIndex = Integer.reverse(-402653184);
        adapterColumnKey = Long.reverse(-4732744551290128558L);
        thirdAdapterIndex = (12582912 >>> 147 | 12582912 << -147) & ~0;
        thirdAdapterKey = Long.reverse(-4732744551290128558L);
        firstAdapterIndex = (200 >>> 99 | 200 << -99) & ~0;
        firstAdapterKey = Long.reverse(-4732744551290128558L);
        secondAdapterIndex = Integer.reverse(1476395008);
        secondAdapterKey = Long.reverse(-4732744551290128558L);
        adapterPrefixIndex = Integer.reverse(-671088640);
        adapterPrefixIndexMask = (-1 >>> 45 | -1 << -45) & ~0;
        adapterPrefixKey = Long.reverse(-4732744551290128558L);
        adapterSeparatorIndex = (14 >>> 223 | 14 << -223) & ~0;
        adapterSeparatorKey = Long.reverse(8669967939764467538L);
        adapterSeparatorKeyMask = Long.reverse(-4179340454199820288L);
        // 58 >>> 1 is 29, and 58 << 31 keeps only bit 0 of 58, which is 0, so
        // unsupportedMessageIndex is 29.
        unsupportedMessageIndex = 58 >>> 1 | 58 << -1;
        unsupportedMessageKey = Long.reverse(8669967939764467538L);
        unsupportedMessageKeyMask = Long.reverse(-4179340454199820288L);
        // 15728640 is 15 * 2^20; rotating right by 51 mod 32 = 19 gives 15 * 2 = 30. The upper
        // bits shifted left overflow away.
        passwordColumnIndex = (15728640 >>> 51 | 15728640 << -51) & ~0;
        passwordColumnIndexMask = Integer.reverse(-1);
        passwordColumnKey = Long.reverse(-4732744551290128558L);
        // -1073741817 is 0xC0000007. Rotating right by 30 yields 3 from the top two bits and 28
        // from the low three bits moved up two places, so the index is 31.
        registerDateColumnIndex = -1073741817 >>> 254 | -1073741817 << ~254 + 1;
        registerDateColumnKey = Long.reverse(8669967939764467538L);
        registerDateColumnKeyMask = Long.reverse(-4179340454199820288L);
        // 67108864 is bit 26 alone; reversing moves it to bit 5, so lastLoginColumnIndex is 32.
        lastLoginColumnIndex = Integer.reverse(67108864);
        lastLoginColumnKey = Long.reverse(-4732744551290128558L);
        // -2080374784 is 0x84000000 (bits 31 and 26); reversed, these become bits 0 and 5, giving
        // 33.
        decryptedCount = Integer.reverse(-2080374784);
        // 8448 is 0x2100; rotating right by 168 mod 32 = 8 gives 0x21 = 33, so both string tables
        // have 33 slots.
        encryptedCount = 8448 >>> 168 | 8448 << -168;
        // Both arrays must exist before initEncryptedStrings runs, because it writes into
        // encryptedStrings11 and method a later reads both arrays by the same slot.
        decryptedStrings6 = new String[decryptedCount];
        encryptedStrings11 = new String[encryptedCount];
        // Runs last in class initialization, so every lookup made by the constructor and the
        // overridden methods sees a filled encryptedStrings11. A failure here propagates out of
        // the static block, and the class then fails to initialize.
        initEncryptedStrings();
    }

    /**
     * Hands the owner, the storage type from PluginInfo and two looked-up strings to the
     * AbstractRowLoader constructor; their meaning is defined by that base class.
     */
    public SqlAccountStorage(CommandOwner owner) {
        super(owner, PluginInfo.storageType, decryptString0(constructorFirstIndex, constructorFirstKey),
                decryptString1(constructorSecondIndex, constructorSecondKey));
    }

    @Override
    public boolean isAvailable() {
        // The base class check runs first, so no configuration section is queried when it already
        // fails.
        if (!super.isAvailable()) {
            return false;
        }
        // createQuery yields the ConfigSource for the section named by the looked-up path; every
        // check below reads from this one object.
        ConfigSource config = createQuery(decryptString2(sectionPathIndex & sectionPathIndexMask, sectionPathKey));
        // All seven keys must be present, and the second must hold a number, since
        // executeStatement reads it with getInt. The && chain stops at the first missing key, so
        // later lookups are skipped.
        return config.contains(decryptString3(firstRequiredIndex, firstRequiredKey ^ firstRequiredKeyMask)) &&
                config.containsNumber(decryptString4(secondRequiredIndex & secondRequiredIndexMask, secondRequiredKey)) &&
                config.contains(decryptString5(thirdRequiredIndex, thirdRequiredKey ^ thirdRequiredKeyMask)) &&
                config.contains(decryptString6(fourthRequiredIndex & fourthRequiredIndexMask, fourthRequiredKey)) &&
                config.contains(decryptString7(fifthRequiredIndex, fifthRequiredKey)) &&
                config.contains(decryptString8(sixthRequiredIndex, sixthRequiredKey ^ sixthRequiredKeyMask)) &&
                config.contains(decryptString9(seventhRequiredIndex & seventhRequiredIndexMask, seventhRequiredKey));
    }

    /**
     * Reads the connection values from the same kind of ConfigSource that isAvailable validated.
     * It then stores the opened session writer in the inherited retryFlag field.
     */
    @Override
    protected void executeStatement(ConfigSource config) {
        // getInt falls back to numberDefault when the path is absent. numberDefault is derived in
        // the static block by the same rotate pattern as the indices.
        int number = config.getInt(decryptString10(numberPathIndex, numberPathKey ^ numberPathKeyMask), numberDefault);
        // Each string setting has its own looked-up default, so a missing key yields that default
        // rather than null, provided getString honours its second argument.
        String first = config.getString(decryptString11(firstPathIndex, firstPathKey ^ firstPathKeyMask),
                decryptString12(firstDefaultIndex, firstDefaultKey ^ firstDefaultKeyMask));
        String second = config.getString(decryptString13(secondPathIndex, secondPathKey),
                decryptString14(secondDefaultIndex, secondDefaultKey ^ secondDefaultKeyMask));
        String third = config.getString(decryptString15(thirdPathIndex, thirdPathKey ^ thirdPathKeyMask),
                decryptString16(thirdDefaultIndex, thirdDefaultKey ^ thirdDefaultKeyMask));
        String fourth = config.getString(decryptString17(fourthPathIndex, fourthPathKey ^ fourthPathKeyMask),
                decryptString18(fourthDefaultIndex, fourthDefaultKey ^ fourthDefaultKeyMask));
        // Argument order matters: the first string comes before the number, followed by the other
        // three strings. Reordering them would pass values to the wrong ConnectionSettings
        // parameters. The empty Properties adds no extra driver options.
        ConnectionSettings connectionSettings = ConnectionSettings.create(
                first,
                number,
                second,
                third,
                fourth,
                new Properties()
        );
        // SessionWriter.open receives the inherited context together with the settings; its result
        // is kept in retryFlag for the base class to use.
        retryFlag = SessionWriter.open(context, connectionSettings);
    }

    /**
     * Maps one ResultSet row into an account. Any SQLException from a column read propagates to
     * the caller unchanged, and an unknown adapter name ends the row with
     * UnsupportedOperationException.
     */
    @Override
    protected void processRow(ResultSet rs) throws SQLException {
        // Assigns the inherited logPrefix field rather than a local, so the value persists after
        // this row and is also passed to addAccount below.
        logPrefix = rs.getString(decryptString19(logPrefixColumnIndex, logPrefixColumnKey ^ logPrefixColumnKeyMask));
        // The UUID column is read as text and parsed by UuidCodec before any other column is
        // examined.
        UUID uuid = UuidCodec.parseUuid(rs.getString(decryptString20(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
        // Kept only when the flag column equals exactly 1. Any other value, including the 0 that
        // getInt returns for SQL NULL, clears it to null.
        String premiumName = rs.getString(decryptString21(premiumNameColumnIndex, premiumNameColumnKey ^ premiumNameColumnKeyMask));
        if (rs.getInt(decryptString22(premiumFlagColumnIndex, premiumFlagColumnKey)) != 1) {
            premiumName = null;
        }
        // The adapter name is upper-cased with Locale.ENGLISH so the result does not depend on the
        // default locale's case rules. A null column value makes toUpperCase throw
        // NullPointerException.
        String formattedAdapter = rs.getString(decryptString23(adapterColumnIndex, adapterColumnKey)).toUpperCase(Locale.ENGLISH);
        // string switch over the supported adapter names: hash first, then equality
        int adapterIndex = -1;
        // Compiled form of a switch on a String: the hashCode picks a candidate, and equals
        // confirms it, since different strings can share a hash. A name that matches neither the
        // hash nor the text leaves adapterIndex at -1.
        switch (formattedAdapter.hashCode()) {
            case -1850268089:
                if (formattedAdapter.equals(decryptString24(firstAdapterIndex, firstAdapterKey))) {
                    adapterIndex = 1;
                }
                break;
            case -1850265334:
                if (formattedAdapter.equals(decryptString25(secondAdapterIndex, secondAdapterKey))) {
                    adapterIndex = 2;
                }
                break;
            case 76158:
                if (formattedAdapter.equals(decryptString26(thirdAdapterIndex, thirdAdapterKey))) {
                    adapterIndex = 0;
                }
                break;
            default:
                break;
        }
        // All three recognised adapters share one path. Only the index value -1 from the previous
        // switch reaches the default branch.
        switch (adapterIndex) {
            case 0:
            case 1:
            case 2: {
                // Built by plain string concatenation: prefix, upper-cased adapter name,
                // separator, then premiumName. When premiumName was cleared to null, Java appends
                // the four characters null.
                String adapterKey = decryptString27(adapterPrefixIndex & adapterPrefixIndexMask, adapterPrefixKey) + formattedAdapter
                        + decryptString28(adapterSeparatorIndex, adapterSeparatorKey ^ adapterSeparatorKeyMask) + premiumName;
                // Read only for recognised adapters, after the adapter check, so rows that end in
                // the exception never read these columns.
                String password = rs.getString(decryptString29(passwordColumnIndex & passwordColumnIndexMask, passwordColumnKey));
                // getLong returns 0 for SQL NULL, so a missing date reaches setTimes as 0.
                long registerDate = rs.getLong(decryptString30(registerDateColumnIndex, registerDateColumnKey ^ registerDateColumnKeyMask));
                long lastLogin = rs.getLong(decryptString31(lastLoginColumnIndex, lastLoginColumnKey));
                // The lambda captures registerDate and lastLogin, which are effectively final
                // locals. addAccount decides when the session sees them, and the method returns
                // right after it.
                addAccount(logPrefix, adapterKey, password, uuid, session -> session.setTimes(registerDate, lastLogin));
                return;
            }
            default:
                // The message is the looked-up text followed by the upper-cased adapter name that
                // failed to match.
                throw new UnsupportedOperationException(decryptString32(unsupportedMessageIndex, unsupportedMessageKey ^ unsupportedMessageKeyMask) + formattedAdapter);
        }
    }
    /**
     * Cache of resolved strings, indexed like encryptedStrings11; a null slot means that slot has
     * not been resolved yet.
     */
    private static final String[] decryptedStrings6;
    /**
     * Resolves slot key of encryptedStrings11 into text and caches it. The nonce is XORed with 99
     * and a fixed constant to form the 64-bit key, whose eight bytes, most significant first, form
     * a DES key. The Base64-decoded slot is deciphered and decoded as UTF-8. Checked crypto
     * exceptions propagate; the key must be within 0..32.
     */
    private static String a(int key, long nonce) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long k = nonce ^ 99L ^ 0xf65f599c8e4ea251L;
        // Only the first call per slot does the cipher work; later calls return the cached String
        // directly.
        if (decryptedStrings6[key] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Any failure to obtain the cipher or key factory is turned into an unchecked
                // RuntimeException; its message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 29, 70));
            }
            // Splits k big-endian: byte 0 is k >>> 56, and byte i is obtained by shifting byte i
            // to the top and then down by 56. For example, k = 0x0102030405060708 gives bytes 1
            // through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((k << (i * 8)) >>> 56);
            }
            // The key must be exactly the eight bytes built above, because DESKeySpec reads eight
            // bytes from the array. The IV is a fresh eight-byte array.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The table entry is Base64 text; decoding, deciphering and UTF-8 decoding must happen
            // in this order to reproduce the stored string.
            decryptedStrings6[key] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings11[key])), StandardCharsets.UTF_8);
        }
        return decryptedStrings6[key];
    }
    /**
     * Holds the encoded form of each string, filled once by initEncryptedStrings and read by a.
     */
    private static final String[] encryptedStrings11;
    /**
     * Fills encryptedStrings11 during class initialization. It also derives a DES key from keySeed
     * and initializes a cipher with it, just as method a does. Every Throwable is rethrown
     * unchanged through rethrow, so class initialization fails on any error here.
     */
    private static void initEncryptedStrings() {
        try {
            keySeed = 5399241990558157342L;
            // Same XOR-with-constant step as in a, except that no nonce or 99 is mixed in.
            long k = keySeed ^ 0xf65f599c8e4ea251L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((k << (i * 8)) >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // size is 1, so the loop makes one pass with i = 0.
            for (int i = 0, size = 1; i < size; i++) {
                switch (i) {
                    case 0: {
                        // Slots 0 through 32 each receive the result of a StringDecoder7 call; all
                        // 33 slots must be filled, or a would Base64-decode a null entry.
                        encryptedStrings11[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[1] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[2] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[3] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[4] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[5] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[6] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings11[7] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[8] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[9] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[10] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[11] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[12] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[13] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[14] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[15] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[16] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[17] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings11[18] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[19] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[20] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[21] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[22] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[23] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[24] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings11[25] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[26] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[27] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[28] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[29] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[30] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[31] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings11[32] = StringDecoder7.F("", (byte) 65, 70);
                    } break;
                    case 1: {
                        encryptedStrings11[0] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[1] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[2] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[3] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[4] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[5] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[6] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[7] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[8] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[9] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings11[10] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[11] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[12] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[13] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[14] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[15] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[16] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[17] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[18] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[19] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[20] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[21] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[22] = StringDecoder7.D("", (byte) 65, 68);
                        encryptedStrings11[23] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[24] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[25] = StringDecoder7.B("", (byte) 65, 66);
                        encryptedStrings11[26] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings11[27] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[28] = StringDecoder7.C("", (byte) 65, 67);
                        encryptedStrings11[29] = StringDecoder7.E("", (byte) 65, 69);
                        encryptedStrings11[30] = StringDecoder7.F("", (byte) 65, 70);
                        encryptedStrings11[31] = StringDecoder7.A("", (byte) 65, 65);
                        encryptedStrings11[32] = StringDecoder7.E("", (byte) 65, 69);
                    } break;
                    case 2: {
                        encryptedStrings11[0] = StringDecoder7.F("", (byte) 65, 70);
                    } break;
                    case 4: {
                        encryptedStrings11[0] = StringDecoder7.B("", (byte) 65, 66);
                    } break;
                }
            }
        } catch (Throwable e) {
            // rethrow throws e itself, so checked exceptions escape without wrapping; writing
            // throw before the call tells the compiler this path ends.
            throw rethrow(e);
        }
    }

    /**
     * Has the (Lookup, String, MethodType) parameter shape that bootstrapType describes. It
     * resolves a static method of this class from a byte-array name and a descriptor supplied by
     * StringDecoder7, adapts it to the requested type, and wraps it in a MutableCallSite.
     */
    private static Object createCallSite(MethodHandles.Lookup lookup, String staticName, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(SqlAccountStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 23, 67), SqlAccountStorage.class.getClassLoader()));
            // asType makes the target's type equal the requested type, which CallSiteLinkage.site
            // checks and invokeExact requires.
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message includes the requested
            // name and the type, and which keeps the original as its cause.
            throw new RuntimeException(StringDecoder7.F("", (byte) 23, 70) + staticName + StringDecoder7.C("", (byte) 23, 67) + type.toString(), e);
        }
    }

    /**
     * Generic cast trick: T is inferred as an unchecked exception type, so a checked Throwable can
     * be thrown without a throws clause. The declared RuntimeException return value is never
     * produced.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Returns the string for (p0, p1) through a call site cached in cell 0. The constructor uses
     * it for its first string.
     */
    private static String decryptString0(int p0, long p1) {
        // A null cell means no link attempt has happened yet. A cell that holds a failure is
        // reused, so later calls rethrow the same LinkageError without relinking.
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // Links through bootstrapHandle with this class's lookup and decryptType, so the
                // target must accept (int, long) and return String. keep stores the result only if
                // the cell is still empty, so racing threads end up sharing one call site.
                linked = SqlAccountStorage.CallSiteLinkage.keep(0, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                // A failed link is recorded as well; CallSiteLinkage.get then throws the stored
                // error on this and every later call.
                linked = SqlAccountStorage.CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            // invokeExact needs the exact static type (int, long) to String. The cast to String
            // and the primitive arguments supply it; without them the call would throw
            // WrongMethodTypeException.
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Whatever the target throws, including checked crypto exceptions from a, leaves this
            // method unchanged through pass.
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap method once and caches it in cell 1, separate from the cells used by
     * the string lookups.
     */
    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                // findStatic searches this class for a static method of bootstrapType; the result
                // is cached, and a failure is cached too.
                linked = SqlAccountStorage.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStorage.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException failure) {
                // Reflective failures are turned into the matching LinkageError by
                // CallSiteLinkage.failure, so they can be stored and rethrown like any other link
                // error.
                linked = SqlAccountStorage.CallSiteLinkage.keep(1, null, SqlAccountStorage.CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(1, null, failure);
            }
        }
        // get throws the stored error if resolution failed, so a bootstrap failure also fails the
        // string lookup that triggered it.
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    /**
     * Type (Lookup, String, MethodType) returning Object, the same parameter shape as
     * createCallSite.
     */
    private static java.lang.invoke.MethodType bootstrapType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{MethodHandles.Lookup.class, java.lang.String.class, java.lang.invoke.MethodType.class};
        return MethodType.methodType(java.lang.Object.class, parameters);
    }

    /**
     * Type (int, long) returning String; each call site target must match it exactly, and method a
     * has this shape.
     */
    private static java.lang.invoke.MethodType decryptType() {
        java.lang.Class<?>[] parameters = new java.lang.Class<?>[]{int.class, long.class};
        return MethodType.methodType(java.lang.String.class, parameters);
    }

    /**
     * Cell 2; supplies the constructor's second string.
     */
    private static String decryptString1(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(2, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 3; supplies the configuration section path queried by isAvailable.
     */
    private static String decryptString2(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(3, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 4; supplies the first key that isAvailable requires.
     */
    private static String decryptString3(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(4, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 5; supplies the key that isAvailable requires to hold a number.
     */
    private static String decryptString4(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(5, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 6; supplies the third required key checked by isAvailable.
     */
    private static String decryptString5(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(6, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 7; supplies the fourth required key checked by isAvailable.
     */
    private static String decryptString6(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(7, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 8; supplies the fifth required key checked by isAvailable.
     */
    private static String decryptString7(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(8, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 9; supplies the sixth required key checked by isAvailable.
     */
    private static String decryptString8(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(9, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 10; supplies the seventh and last required key checked by isAvailable.
     */
    private static String decryptString9(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(10, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 11; supplies the path of the integer setting read by executeStatement.
     */
    private static String decryptString10(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(11, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 12; supplies the path of the first string setting passed to ConnectionSettings.create.
     */
    private static String decryptString11(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(12, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 13; supplies the default used when the first string setting is missing.
     */
    private static String decryptString12(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(13, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 14; supplies the path of the second string setting. Its key is passed without a mask.
     */
    private static String decryptString13(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(14, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 15; supplies the default for the second string setting.
     */
    private static String decryptString14(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(15, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(15, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 16; supplies the path of the third string setting.
     */
    private static String decryptString15(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(16, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(16, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 17; supplies the default for the third string setting.
     */
    private static String decryptString16(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(17, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(17, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 18; supplies the path of the fourth string setting.
     */
    private static String decryptString17(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(18, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(18, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 19; supplies the default for the fourth string setting.
     */
    private static String decryptString18(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(19, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(19, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 20; supplies the column name whose value becomes logPrefix in processRow.
     */
    private static String decryptString19(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(20, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(20, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 21; supplies the column name that holds the UUID text.
     */
    private static String decryptString20(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(21, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(21, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 22; supplies the column name for premiumName.
     */
    private static String decryptString21(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(22, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(22, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 23; supplies the integer column that must equal 1 for premiumName to be kept.
     */
    private static String decryptString22(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(23, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(23, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 24; supplies the column name of the adapter, which is upper-cased before matching.
     */
    private static String decryptString23(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(24, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(24, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 25; supplies the adapter name compared under the first hash case, which maps to index
     * 1.
     */
    private static String decryptString24(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(25, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(25, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 26; supplies the adapter name compared under the second hash case, which maps to index
     * 2.
     */
    private static String decryptString25(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(26, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(26, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 27; supplies the adapter name compared under the third hash case, which maps to index
     * 0.
     */
    private static String decryptString26(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(27, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(27, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 28; supplies the prefix that starts the adapterKey built in processRow.
     */
    private static String decryptString27(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(28);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(28, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(28, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 29; supplies the separator placed between the adapter name and premiumName.
     */
    private static String decryptString28(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(29);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(29, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(29, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 30; supplies the password column name.
     */
    private static String decryptString29(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(30);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(30, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(30, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 31; supplies the registration time column read with getLong.
     */
    private static String decryptString30(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(31);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(31, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(31, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 32; supplies the last-login time column read with getLong.
     */
    private static String decryptString31(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(32);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(32, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(32, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 33, the last of the 34 cells; supplies the message prefix for unknown adapters.
     */
    private static String decryptString32(int p0, long p1) {
        CallSiteLinkage linked = SqlAccountStorage.CallSiteLinkage.cells.get(33);
        if (linked == null) {
            try {
                linked = SqlAccountStorage.CallSiteLinkage.keep(33, SqlAccountStorage.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = SqlAccountStorage.CallSiteLinkage.keep(33, null, failure);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw SqlAccountStorage.CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Immutable record of one link attempt, holding either a value or an error, together with a
     * shared table of such records that gives link-once behaviour without locks.
     */
    private static final class CallSiteLinkage {

        /**
         * 34 cells: cell 0 and cells 2 through 33 belong to the decryptString methods in order,
         * and cell 1 holds the bootstrap handle.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<SqlAccountStorage.CallSiteLinkage> cells = new AtomicReferenceArray<>(34);

        /**
         * The linked object: a CallSite for the string cells, or a MethodHandle for the bootstrap
         * cell. It is null when error is set.
         */
        final java.lang.Object value;

        /**
         * Non-null when linking failed; get rethrows this same instance every time.
         */
        final LinkageError error;

        CallSiteLinkage(java.lang.Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only succeeds on an empty cell, so the first record written wins. The
         * method returns whatever the cell holds afterwards, which may be another thread's record
         * rather than the one just built.
         */
        static SqlAccountStorage.CallSiteLinkage keep(int cell, java.lang.Object value, LinkageError error) {
            SqlAccountStorage.CallSiteLinkage.cells.compareAndSet(cell, null, new SqlAccountStorage.CallSiteLinkage(value, error));
            return SqlAccountStorage.CallSiteLinkage.cells.get(cell);
        }

        /**
         * Throws the stored LinkageError instead of returning, so callers never see a null value
         * from a failed link.
         */
        java.lang.Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and checks the result. It must be a
         * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
         * through as they are, and any other Throwable is wrapped in BootstrapMethodError.
         */
        static java.lang.Object site(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                java.lang.Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite)) {
                    throw new java.lang.ClassCastException();
                }
                // arguments[2] is the MethodType given by the caller, for example decryptType; a
                // mismatch here would otherwise surface later as a failed invokeExact.
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Checks that the bootstrap takes at least two parameters, with Lookup first. It then
         * passes the bootstrap's result through an identity handle for the class in arguments[2],
         * which converts the result to that class.
         */
        static java.lang.Object constant(java.lang.invoke.MethodHandle bootstrap, java.lang.Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2) {
                    throw new java.lang.BootstrapMethodError();
                }
                if (bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                return MethodHandles.identity((java.lang.Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new java.lang.BootstrapMethodError(thrown);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError so that it can be cached. A
         * LinkageError cause is returned as it is; otherwise the checks below pick the matching
         * Error subtype, and the last matching check wins.
         */
        static LinkageError failure(java.lang.ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            // IncompatibleClassChangeError is the fallback for reflective exceptions that are not
            // among the three types checked below.
            LinkageError error = new java.lang.IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof java.lang.IllegalAccessException) {
                error = new java.lang.IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchMethodException) {
                error = new java.lang.NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof java.lang.NoSuchFieldException) {
                error = new java.lang.NoSuchFieldError(failure.getMessage());
            }
            // The cause is the original cause when one exists, otherwise the reflective exception
            // itself. For example, a NoSuchMethodException without a cause becomes a
            // NoSuchMethodError caused by it.
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        /**
         * Same unchecked-throw trick as rethrow, used by the decryptString methods so that checked
         * exceptions from invokeExact escape unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
