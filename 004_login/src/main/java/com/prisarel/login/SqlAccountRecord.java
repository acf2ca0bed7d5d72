/*
 * Turns rows of a SQL database into login accounts, after choosing the database backend from a
 * configuration file. runStatement reads a type option, lower-cases it and matches it against five
 * table strings. It then stores the chosen backend in maskB and, for two of the types, a filter
 * string in filterValue. processRow reads six columns from each result row and passes them,
 * together with a consumer that sets a long value on the account, to createAccount. Every literal
 * these methods use comes from one string table: each siteStringN method links a call site on
 * first use through CallSiteLinker, and that call site's target is the static method a, which
 * decrypts one table entry and caches it. The static initializer must finish before any
 * siteStringN call, because it sets the table indexes and keys, sizes both string arrays and fills
 * encryptedStrings.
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

public class SqlAccountRecord
extends AbstractQueryExecutor {
    private static long replacementKey;
    private static long otherUuidColumnKey;
    private static long providerNameKey;
    private static long settingsNameKey;
    private static int fourthDefaultIndex;
    private static int otherTextColumnIndex;
    private static int driverFilterIndex;
    private static int settingsCase;
    private static long driverFilterMask;
    private static int hikariNameIndex;
    private static int longColumnIndex;
    private static int thirdSettingIndex;
    private static int providerCase;
    private static long parametersSettingKey;
    private static int settingsPool;
    private static long firstSettingMask;
    private static long settingsPoolNameKey;
    private static int unsupportedMessageIndex;
    private static long typeOptionMask;
    private static long providerFileMask;
    private static int thirdDefaultIndexMask;
    private static int pairSeparatorIndex;
    private static long pairSeparatorKey;
    private static int thirdDefaultIndex;
    private static long replacementMask;
    private static long driverNameKey;
    private static int providerFilterIndex;
    private static long unsupportedMessageKey;
    private static long otherTextColumnKey;
    private static long textColumnKey;
    private static long superSecondMask;
    private static long firstDefaultKey;
    private static int dataSourceNameIndex;
    private static long secondSettingKey;
    private static long hikariNameMask;
    private static long thirdDefaultKey;
    private static int uuidColumnIndexMask;
    private static int valuePosition;
    private static long typeOptionKey;
    private static long dataSourceNameKey;
    private static int pairLength;
    private static long providerFileKey;
    private static long settingsPoolNameMask;
    private static long keyValueSeparatorKey;
    private static int parametersSettingIndex;
    private static long replaceTargetKey;
    private static int noPoolMatch;
    private static long fourthSettingMask;
    private static int parametersStart;
    private static int firstPair;
    private static long superSecondKey;
    private static long longColumnKey;
    private static int typeOptionIndex;
    private static long settingsNameMask;
    private static int parametersPrefix;
    private static long labelColumnKey;
    private static int keyValueSeparatorIndex;
    private static long dataSourcePoolNameKey;
    private static int driverFileIndex;
    private static int providerFileIndex;
    private static int dataSourceCase;
    private static long driverNameMask;
    private static long driverFilterKey;
    private static int replaceTargetIndex;
    private static long providerFilterMask;
    private static long uuidColumnKey;
    private static int superSecondIndex;
    private static long providerFilterKey;
    private static long typeDefaultKey;
    private static long secondSettingMask;
    private static int driverCase;
    private static long fourthDefaultKey;
    private static int longColumnIndexMask;
    private static int firstDefaultIndex;
    private static int decryptedCount;
    private static int fourthSettingIndex;
    private static long superFirstMask;
    private static long fourthSettingKey;
    private static long hikariNameKey;
    private static int typeDefaultIndex;
    /**
     * Encrypted table entries, filled once by initStrings with 37 elements; a reads an entry only
     * the first time that index is asked for.
     */
    private static String[] encryptedStrings;
    private static int noTypeMatch;
    private static long typeDefaultMask;
    private static long otherTextColumnMask;
    private static long superFirstKey;
    private static int parametersMinLength;
    private static int hikariPoolNameIndex;
    private static int providerNameIndex;
    private static int uuidColumnIndex;
    private static int driverNameIndex;
    private static int otherUuidColumnIndex;
    private static long hikariPoolNameKey;
    private static int keyPosition;
    private static long thirdSettingKey;
    private static long otherUuidColumnMask;
    private static long keyValueSeparatorMask;
    /**
     * Length of encryptedStrings; the static block sets it to 37, one entry for each siteStringN
     * method.
     */
    private static int encryptedCount;
    private static int driverFileIndexMask;
    private static int parametersPrefixPosition;
    private static long parametersDefaultKey;
    private static int labelColumnIndex;
    private static long labelColumnMask;
    private static long fourthDefaultMask;
    /**
     * Seed that initStrings XORs with the same 64-bit constant that a uses, before splitting it
     * into DES key bytes.
     */
    private static long stringKeySeed;
    private static long firstSettingKey;
    private static long replaceTargetMask;
    /**
     * Cache of plain strings, parallel to encryptedStrings; a null slot means that index has not
     * been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int textColumnIndex;
    private static int settingsNameIndex;
    private static int firstSettingIndex;
    /**
     * Integer.reverse(0) is 0, so the first constructor string reads table entry 0. This
     * initializer runs before the static block because the field is declared above it.
     */
    private static int superFirstIndex = Integer.reverse(0);
    private static long secondDefaultKey;
    private static int dataSourcePool;
    private static long driverFileKey;
    private static long firstDefaultMask;
    private static int parametersDefaultIndex;
    private static int hikariPool;
    private static int thirdSettingIndexMask;
    private static int replacementIndex;
    private static int hikariCase;
    private static int dataSourcePoolNameIndex;
    private static int secondSettingIndex;
    private static int secondDefaultIndex;
    private static int settingsPoolNameIndex;

    // Table indexes, keys and switch values used by the string call sites below.
    static {
        // Call sites pass each key XORed with its matching mask, for example superFirstKey ^
        // superFirstMask, so neither field alone is the value that reaches a.
        superFirstKey = Long.reverse(-7951108518956923953L);
        superFirstMask = Long.reverse(-2882303761517117440L);
        // Integer.reverse(Integer.MIN_VALUE) moves bit 31 to bit 0, giving 1.
        superSecondIndex = Integer.reverse(Integer.MIN_VALUE);
        superSecondKey = Long.reverse(-7951108518956923953L);
        superSecondMask = Long.reverse(-2882303761517117440L);
        // The form x >>> k | x << -k rotates x right by k, and Java uses only the low five bits of
        // an int shift distance. Here 196 mod 32 is 4, so 32 >>> 4 is 2 and 32 << 28 overflows to
        // 0, giving index 2.
        typeOptionIndex = 32 >>> 196 | 32 << -196;
        typeOptionKey = Long.reverse(-7951108518956923953L);
        typeOptionMask = Long.reverse(-2882303761517117440L);
        typeDefaultIndex = Integer.reverse(-1073741824);
        typeDefaultKey = Long.reverse(-7951108518956923953L);
        typeDefaultMask = Long.reverse(-2882303761517117440L);
        // Integer.reverse(-1) is -1; runStatement keeps this value when the type matches none of
        // the five strings, which sends it to the UnsupportedOperationException.
        noTypeMatch = Integer.reverse(-1);
        // The form ~k + 1 is just -k, so this is the same right rotation as the other index
        // expressions.
        driverNameIndex = 2097152 >>> 179 | 2097152 << ~179 + 1;
        driverNameKey = Long.reverse(-7951108518956923953L);
        driverNameMask = Long.reverse(-2882303761517117440L);
        // Rotating 0 gives 0: the first type match selects the embedded driver branch, case 0 of
        // the second switch.
        driverCase = 0 >>> 119 | 0 << -119;
        providerNameIndex = 10240 >>> 171 | 10240 << ~171 + 1;
        providerNameKey = Long.reverse(5307488784021816271L);
        // Evaluates to 1, which selects the SqlConnectionProvider branch.
        providerCase = Integer.reverse(Integer.MIN_VALUE);
        dataSourceNameIndex = Integer.reverse(1610612736);
        dataSourceNameKey = Long.reverse(5307488784021816271L);
        // A shift of 8 and a shift of -8 (that is, 24) give 2 | 0 = 2, the first of the three
        // pooled cases.
        dataSourceCase = 512 >>> 8 | 512 << -8;
        hikariNameIndex = (28672 >>> 44 | 28672 << ~44 + 1) & ~0;
        hikariNameKey = Long.reverse(-7951108518956923953L);
        hikariNameMask = Long.reverse(-2882303761517117440L);
        // Integer.reverse of 0xC0000000 is 3, the second pooled case.
        hikariCase = Integer.reverse(-1073741824);
        settingsNameIndex = Integer.reverse(268435456);
        settingsNameKey = Long.reverse(-7951108518956923953L);
        settingsNameMask = Long.reverse(-2882303761517117440L);
        // 224 mod 32 is 0, so both shifts leave 4 unchanged and the OR is 4, the third pooled
        // case.
        settingsCase = (4 >>> 224 | 4 << -224) & ~0;
        driverFilterIndex = 1179648 >>> 17 | 1179648 << -17;
        driverFilterKey = Long.reverse(-7951108518956923953L);
        driverFilterMask = Long.reverse(-2882303761517117440L);
        driverFileIndex = (1342177280 >>> 59 | 1342177280 << ~59 + 1) & ~0;
        // Rotating -1 by any distance gives -1, so driverFileIndex & driverFileIndexMask is
        // driverFileIndex unchanged. The same holds for the other masks built from -1.
        driverFileIndexMask = -1 >>> 129 | -1 << -129;
        driverFileKey = Long.reverse(5307488784021816271L);
        providerFilterIndex = Integer.reverse(-805306368);
        providerFilterKey = Long.reverse(-7951108518956923953L);
        providerFilterMask = Long.reverse(-2882303761517117440L);
        providerFileIndex = 805306368 >>> 58 | 805306368 << -58;
        providerFileKey = Long.reverse(-7951108518956923953L);
        providerFileMask = Long.reverse(-2882303761517117440L);
        firstSettingIndex = Integer.reverse(-1342177280);
        firstSettingKey = Long.reverse(-7951108518956923953L);
        firstSettingMask = Long.reverse(-2882303761517117440L);
        firstDefaultIndex = Integer.reverse(1879048192);
        firstDefaultKey = Long.reverse(-7951108518956923953L);
        firstDefaultMask = Long.reverse(-2882303761517117440L);
        secondSettingIndex = 15 >>> 192 | 15 << ~192 + 1;
        secondSettingKey = Long.reverse(-7951108518956923953L);
        secondSettingMask = Long.reverse(-2882303761517117440L);
        secondDefaultIndex = (536870912 >>> 249 | 536870912 << -249) & ~0;
        secondDefaultKey = Long.reverse(5307488784021816271L);
        thirdSettingIndex = 34816 >>> 203 | 34816 << ~203 + 1;
        thirdSettingIndexMask = -1 >>> 17 | -1 << ~17 + 1;
        thirdSettingKey = Long.reverse(5307488784021816271L);
        thirdDefaultIndex = (288 >>> 100 | 288 << -100) & ~0;
        thirdDefaultIndexMask = -1 >>> 186 | -1 << -186;
        thirdDefaultKey = Long.reverse(5307488784021816271L);
        fourthSettingIndex = Integer.reverse(-939524096);
        fourthSettingKey = Long.reverse(-7951108518956923953L);
        fourthSettingMask = Long.reverse(-2882303761517117440L);
        fourthDefaultIndex = Integer.reverse(671088640);
        fourthDefaultKey = Long.reverse(-7951108518956923953L);
        fourthDefaultMask = Long.reverse(-2882303761517117440L);
        parametersSettingIndex = Integer.reverse(-1476395008);
        parametersSettingKey = Long.reverse(5307488784021816271L);
        parametersDefaultIndex = Integer.reverse(1744830464);
        parametersDefaultKey = Long.reverse(5307488784021816271L);
        // 35 mod 32 is 3, so 16 >>> 3 is 2 and 16 << 29 overflows to 0: the parameters string
        // needs at least two characters before it is split.
        parametersMinLength = (16 >>> 35 | 16 << -35) & ~0;
        // Rotating 0 gives 0, so the prefix check reads the first character of the parameters
        // string.
        parametersPrefixPosition = 0 >>> 183 | 0 << ~183 + 1;
        // 66060288 is 63 * 2^20; rotating right by 20 (84 mod 32) gives 63, the character code
        // compared with charAt, which is '?'.
        parametersPrefix = 66060288 >>> 84 | 66060288 << -84;
        // Rotating 2^14 right by 14 gives 1, so splitting starts just after the one-character
        // prefix.
        parametersStart = 16384 >>> 238 | 16384 << ~238 + 1;
        pairSeparatorIndex = Integer.reverse(-402653184);
        pairSeparatorKey = Long.reverse(5307488784021816271L);
        firstPair = Integer.reverse(0);
        keyValueSeparatorIndex = Integer.reverse(402653184);
        keyValueSeparatorKey = Long.reverse(-7951108518956923953L);
        keyValueSeparatorMask = Long.reverse(-2882303761517117440L);
        // Evaluates to 2: a pair is used only when the key/value split yields exactly two parts.
        pairLength = (512 >>> 200 | 512 << -200) & ~0;
        keyPosition = Integer.reverse(0);
        // 2 >>> 1 is 1 and 2 << 31 overflows to 0, so the value is read from element 1 of each
        // split pair.
        valuePosition = 2 >>> 225 | 2 << -225;
        // -1 means the second switch found no pool type; runStatement then returns without setting
        // maskB.
        noPoolMatch = Integer.reverse(-1);
        hikariPoolNameIndex = Integer.reverse(-1744830464);
        hikariPoolNameKey = Long.reverse(5307488784021816271L);
        hikariPool = Integer.reverse(0);
        dataSourcePoolNameIndex = (13 >>> 95 | 13 << ~95 + 1) & ~0;
        dataSourcePoolNameKey = Long.reverse(5307488784021816271L);
        // 2^20 rotated right by 20 is 1, so this type builds a DataSourceConfig.
        dataSourcePool = (1048576 >>> 84 | 1048576 << ~84 + 1) & ~0;
        settingsPoolNameIndex = Integer.reverse(-671088640);
        settingsPoolNameKey = Long.reverse(-7951108518956923953L);
        settingsPoolNameMask = Long.reverse(-2882303761517117440L);
        // 16 >>> 3 is 2 and 16 << 29 overflows to 0, so this type builds a
        // HikariDataSourceSettings; hikariPool, which is 0, builds a HikariDatabaseConfig.
        settingsPool = 16 >>> 131 | 16 << -131;
        unsupportedMessageIndex = Integer.reverse(939524096);
        unsupportedMessageKey = Long.reverse(5307488784021816271L);
        labelColumnIndex = Integer.reverse(-1207959552);
        labelColumnKey = Long.reverse(-7951108518956923953L);
        labelColumnMask = Long.reverse(-2882303761517117440L);
        textColumnIndex = Integer.reverse(2013265920);
        textColumnKey = Long.reverse(5307488784021816271L);
        otherTextColumnIndex = 496 >>> 196 | 496 << -196;
        otherTextColumnKey = Long.reverse(-7951108518956923953L);
        otherTextColumnMask = Long.reverse(-2882303761517117440L);
        longColumnIndex = Integer.reverse(67108864);
        longColumnIndexMask = (-1 >>> 52 | -1 << -52) & ~0;
        longColumnKey = Long.reverse(5307488784021816271L);
        uuidColumnIndex = 268435458 >>> 60 | 268435458 << -60;
        uuidColumnIndexMask = Integer.reverse(-1);
        uuidColumnKey = Long.reverse(5307488784021816271L);
        otherUuidColumnIndex = 2228224 >>> 112 | 2228224 << ~112 + 1;
        otherUuidColumnKey = Long.reverse(-7951108518956923953L);
        otherUuidColumnMask = Long.reverse(-2882303761517117440L);
        replaceTargetIndex = Integer.reverse(-1006632960);
        replaceTargetKey = Long.reverse(-7951108518956923953L);
        replaceTargetMask = Long.reverse(-2882303761517117440L);
        replacementIndex = Integer.reverse(603979776);
        replacementKey = Long.reverse(-7951108518956923953L);
        replacementMask = Long.reverse(-2882303761517117440L);
        // -1811939328 is 0x94000000; rotating it right by 26 gives 0x25, which is 37.
        decryptedCount = -1811939328 >>> 26 | -1811939328 << -26;
        // 0xA0000004 rotated right by 29 (left by 3) gives 0x20 | 0x5, which is 37, so both arrays
        // have the same length.
        encryptedCount = (-1610612732 >>> 253 | -1610612732 << ~253 + 1) & ~0;
        // Both arrays must exist before initStrings runs, because initStrings writes
        // encryptedStrings by index and a later reads and writes decryptedStrings at the same
        // indexes.
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        SqlAccountRecord.initStrings();
    }

    // Decrypts and caches entry index of the string table; the bootstrap finds this method by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Both key forms the call sites pass reach this point as one long, which is mixed with
        // 0x1b and the same constant that initStrings uses. Once an index is cached, its key is no
        // longer used.
        key = key ^ 0x1bL ^ 0x6FA404E27A3F4FF8L;
        if (decryptedStrings[index] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte)71, 67));
            }
            // Splits the key big-endian: element 0 is the top byte and element j is (key << 8j)
            // >>> 56. For example, 0x0102030405060708 gives the bytes 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(key << j * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; DESKeySpec takes the eight bytes built above, and an
            // eight-byte IV is supplied.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decodes the stored entry from Base64, decrypts it and reads the bytes as UTF-8. The
            // result is cached, so later calls with this index return at once.
            SqlAccountRecord.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountRecord.decryptedStrings[index];
    }

    @Override
    protected File getDataFile() {
        // Places the data file beside the plugin data folder, in its parent directory, and
        // lower-cases the name with Locale.ENGLISH, so the file name does not depend on the
        // default locale.
        return new File(AuthManager.getDataFolder().getParentFile(), decryptedCache.getName().toLowerCase(Locale.ENGLISH));
    }

    /**
     * Acts as the bootstrap for every string call site: CallSiteLinker.site calls it through
     * bootstrapHandle with a lookup, a name and the (int, long) String type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Finds a static method of this class whose name is built from a byte array and whose
            // descriptor comes from StringDecoder7, adapts it with asType to the requested type
            // and wraps it in a MutableCallSite. invokeExact at the call sites then matches the
            // type.
            return new MutableCallSite(lookup.findStatic(SqlAccountRecord.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)60, 69), SqlAccountRecord.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // Any lookup or adaptation failure becomes an unchecked exception whose message
            // carries the requested name and method type, with the original exception as its
            // cause.
            throw new RuntimeException(StringDecoder7.E("", (byte)60, 69) + name + StringDecoder7.A("", (byte)60, 65) + methodType.toString(), exception);
        }
    }

    public SqlAccountRecord(AuthContext authContext) {
        // Passes HandlerMode.accessibleFlag and two table strings, entries 0 and 1, to the
        // superclass. These two strings are the first to be decrypted when an instance is built.
        super(authContext, HandlerMode.accessibleFlag, SqlAccountRecord.siteString0(superFirstIndex, superFirstKey ^ superFirstMask), SqlAccountRecord.siteString1(superSecondIndex, superSecondKey ^ superSecondMask));
    }

    @Override
    protected void runStatement(ConfigReader2 configReader2) {
        String type = configReader2.stringOrDefault(SqlAccountRecord.siteString2(typeOptionIndex, typeOptionKey ^ typeOptionMask), SqlAccountRecord.siteString3(typeDefaultIndex, typeDefaultKey ^ typeDefaultMask)).toLowerCase(Locale.ROOT);
        String SQL_TYPE = type;
        int selected = noTypeMatch;
        // Matches by hashCode first and then confirms with equals, so two strings that share a
        // hash cannot select the wrong case. A type that matches none of the five leaves selected
        // at -1.
        switch (SQL_TYPE.hashCode()) {
            case -2105481388: {
                if (SQL_TYPE.equals(SqlAccountRecord.siteString4(settingsNameIndex, settingsNameKey ^ settingsNameMask))) {
                    selected = settingsCase;
                }
                break;
            }
            case -894935028: {
                if (SQL_TYPE.equals(SqlAccountRecord.siteString5(providerNameIndex, providerNameKey))) {
                    selected = providerCase;
                }
                break;
            }
            case 3274: {
                if (SQL_TYPE.equals(SqlAccountRecord.siteString6(driverNameIndex, driverNameKey ^ driverNameMask))) {
                    selected = driverCase;
                }
                break;
            }
            case 104382626: {
                if (SQL_TYPE.equals(SqlAccountRecord.siteString7(dataSourceNameIndex, dataSourceNameKey))) {
                    selected = dataSourceCase;
                }
                break;
            }
            case 839186932: {
                if (SQL_TYPE.equals(SqlAccountRecord.siteString8(hikariNameIndex, hikariNameKey ^ hikariNameMask))) {
                    selected = hikariCase;
                }
                break;
            }
            default: {
                break;
            }
        }
        // Cases 0 and 1 build file-based backends, cases 2 to 4 share the server setup below, and
        // any other value, including -1, falls through to the exception at the end.
        switch (selected) {
            case 0: {
                // filterValue is set before the backend is created, so it is already in place when
                // create runs.
                filterValue = SqlAccountRecord.siteString9(driverFilterIndex, driverFilterKey ^ driverFilterMask);
                // The database file is resolved against the directory of the configuration file.
                // If getParentFile returns null, java.io.File treats the child name as a path
                // relative to the working directory.
                this.maskB = ReflectiveDriverDatabase.create(this.AuthManager, DriverKind.EMBEDDED, new File(configReader2.getFile().getParentFile(), SqlAccountRecord.siteString10(driverFileIndex & driverFileIndexMask, driverFileKey)), new Properties());
                return;
            }
            case 1: {
                filterValue = SqlAccountRecord.siteString11(providerFilterIndex, providerFilterKey ^ providerFilterMask);
                // Same shape as case 0, with another table file name and no DriverKind argument;
                // empty Properties are passed here too.
                this.maskB = SqlConnectionProvider.create(this.AuthManager, new File(configReader2.getFile().getParentFile(), SqlAccountRecord.siteString12(providerFileIndex, providerFileKey ^ providerFileMask)), new Properties());
                return;
            }
            // The three pooled types share these reads, and the second switch below then chooses
            // which configuration class receives them.
            case 2: 
            case 3: 
            case 4: {
                // Each setting falls back to a table default when stringOrDefault finds nothing;
                // the four values are read in this order.
                String firstSetting = configReader2.stringOrDefault(SqlAccountRecord.siteString13(firstSettingIndex, firstSettingKey ^ firstSettingMask), SqlAccountRecord.siteString14(firstDefaultIndex, firstDefaultKey ^ firstDefaultMask));
                String secondSetting = configReader2.stringOrDefault(SqlAccountRecord.siteString15(secondSettingIndex, secondSettingKey ^ secondSettingMask), SqlAccountRecord.siteString16(secondDefaultIndex, secondDefaultKey));
                String thirdSetting = configReader2.stringOrDefault(SqlAccountRecord.siteString17(thirdSettingIndex & thirdSettingIndexMask, thirdSettingKey), SqlAccountRecord.siteString18(thirdDefaultIndex & thirdDefaultIndexMask, thirdDefaultKey));
                String fourthSetting = configReader2.stringOrDefault(SqlAccountRecord.siteString19(fourthSettingIndex, fourthSettingKey ^ fourthSettingMask), SqlAccountRecord.siteString20(fourthDefaultIndex, fourthDefaultKey ^ fourthDefaultMask));
                // Holds only the extra pairs parsed below; if the parameters string lacks the
                // prefix, the properties stay empty.
                Properties properties = new Properties();
                String parameters = configReader2.stringOrDefault(SqlAccountRecord.siteString21(parametersSettingIndex, parametersSettingKey), SqlAccountRecord.siteString22(parametersDefaultIndex, parametersDefaultKey));
                // Extra connection properties given as a prefixed list of key/value pairs.
                if (parameters.length() >= parametersMinLength && parameters.charAt(parametersPrefixPosition) == parametersPrefix) {
                    // substring(1) drops the prefix character. String.split treats the separator
                    // as a regular expression, so special regex characters in the table string
                    // would change how the pairs are split.
                    String[] pairs = parameters.substring(parametersStart).split(SqlAccountRecord.siteString23(pairSeparatorIndex, pairSeparatorKey));
                    int length = pairs.length;
                    // Each pair is handled on its own. Because Properties.put replaces, a key that
                    // appears twice keeps its later value.
                    for (int i = firstPair; i < length; ++i) {
                        String[] pair = pairs[i].split(SqlAccountRecord.siteString24(keyValueSeparatorIndex, keyValueSeparatorKey ^ keyValueSeparatorMask));
                        // Skips an empty piece, a piece with no separator and a piece whose value
                        // contains the separator again. For example, a split into three parts is
                        // ignored instead of being cut short.
                        if (pair.length != pairLength) continue;
                        properties.put(pair[keyPosition], pair[valuePosition]);
                    }
                }
                String poolType = type;
                int poolSelected = noPoolMatch;
                // Repeats the match on the same lowered type, with hash values equal to those of
                // the three pooled cases above, to map it to a pool index.
                switch (poolType.hashCode()) {
                    case -2105481388: {
                        if (poolType.equals(SqlAccountRecord.siteString25(settingsPoolNameIndex, settingsPoolNameKey ^ settingsPoolNameMask))) {
                            poolSelected = settingsPool;
                        }
                        break;
                    }
                    case 104382626: {
                        if (poolType.equals(SqlAccountRecord.siteString26(dataSourcePoolNameIndex, dataSourcePoolNameKey))) {
                            poolSelected = dataSourcePool;
                        }
                        break;
                    }
                    case 839186932: {
                        if (poolType.equals(SqlAccountRecord.siteString27(hikariPoolNameIndex, hikariPoolNameKey))) {
                            poolSelected = hikariPool;
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
                switch (poolSelected) {
                    case 0: {
                        // ServerEntry.parse receives the settings in the order first, fourth,
                        // second, third, not in the order they were read; keep this order if a
                        // setting is added.
                        this.maskB = HikariDatabaseConfig.create(this.AuthManager, ServerEntry.parse(firstSetting, fourthSetting, secondSetting, thirdSetting, properties, DatabaseType2.HIKARI_CONFIG.value()));
                        return;
                    }
                    case 1: {
                        this.maskB = DataSourceConfig.create(this.AuthManager, ServerEntry.parse(firstSetting, fourthSetting, secondSetting, thirdSetting, properties, DatabaseType2.DATA_SOURCE.value()));
                        return;
                    }
                    case 2: {
                        this.maskB = HikariDataSourceSettings.create(this.AuthManager, ServerEntry.parse(firstSetting, fourthSetting, secondSetting, thirdSetting, properties, DatabaseType2.HIKARI_SETTINGS.value()));
                        return;
                    }
                }
                // Reached only when no pool string matches, and maskB is then left as it was.
                return;
            }
        }
        // The message is a table prefix followed by the lowered type that failed to match.
        throw new UnsupportedOperationException(SqlAccountRecord.siteString28(unsupportedMessageIndex, unsupportedMessageKey) + type);
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // The label is stored in an inherited field rather than a local, so it stays set after the
        // row is processed.
        label = resultSet.getString(SqlAccountRecord.siteString29(labelColumnIndex, labelColumnKey ^ labelColumnMask));
        // getString returns null for SQL NULL, which is why text is checked before the replacement
        // below.
        String text = resultSet.getString(SqlAccountRecord.siteString30(textColumnIndex, textColumnKey));
        String otherText = resultSet.getString(SqlAccountRecord.siteString31(otherTextColumnIndex, otherTextColumnKey ^ otherTextColumnMask));
        // getLong returns 0 for SQL NULL, so a missing value reaches the consumer as 0.
        long l = resultSet.getLong(SqlAccountRecord.siteString32(longColumnIndex & longColumnIndexMask, longColumnKey));
        // Both UUID columns pass through UuidCodec.parseUuid; a null otherUuid selects the shorter
        // createAccount call below.
        UUID uuid = UuidCodec.parseUuid(resultSet.getString(SqlAccountRecord.siteString33(uuidColumnIndex & uuidColumnIndexMask, uuidColumnKey)));
        UUID otherUuid = UuidCodec.parseUuid(resultSet.getString(SqlAccountRecord.siteString34(otherUuidColumnIndex, otherUuidColumnKey ^ otherUuidColumnMask)));
        if (text != null) {
            // Replaces every occurrence of one table string with another; otherText is passed on
            // unchanged.
            text = text.replace(SqlAccountRecord.siteString35(replaceTargetIndex, replaceTargetKey ^ replaceTargetMask), SqlAccountRecord.siteString36(replacementIndex, replacementKey ^ replacementMask));
        }
        // Captures l and passes it as both arguments of update when createAccount later runs the
        // consumer for the account.
        Consumer<PlayerAccount> consumer = playerAccount -> playerAccount.update(Long.valueOf(l), Long.valueOf(l));
        // With a second UUID, the six-argument overload is used; otherwise the five-argument one,
        // without otherUuid.
        if (otherUuid != null) {
            this.createAccount(label, text, otherText, uuid, otherUuid, consumer);
        } else {
            this.createAccount(label, text, otherText, uuid, consumer);
        }
    }

    private static void initStrings() {
        try {
            // initStrings derives its key in the same way a does, XORing this seed with the shared
            // constant and splitting it into eight bytes.
            stringKeySeed = -882213891868727927L;
            long l = stringKeySeed ^ 0x6FA404E27A3F4FF8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(l >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(l << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The loop runs for i from 0 to n - 1, and the i = 0 branch fills every index from 0
            // to 36, matching encryptedCount.
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0: {
                        // Each entry is the result of a StringDecoder7 call with the same byte and
                        // int arguments as its method letter; a Base64-decodes these strings
                        // later.
                        encryptedStrings[0] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte)20, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)20, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[18] = StringDecoder7.E("", (byte)20, 69);
                        encryptedStrings[19] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[20] = StringDecoder7.E("", (byte)20, 69);
                        encryptedStrings[21] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[22] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[23] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[25] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[27] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[28] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[29] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[30] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[31] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[32] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[33] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[34] = StringDecoder7.E("", (byte)20, 69);
                        encryptedStrings[35] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[36] = StringDecoder7.D("", (byte)20, 68);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[7] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[9] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[10] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[11] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[15] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[16] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[18] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[19] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[21] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[22] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[23] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[24] = StringDecoder7.C("", (byte)20, 67);
                        encryptedStrings[25] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[26] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[27] = StringDecoder7.E("", (byte)20, 69);
                        encryptedStrings[28] = StringDecoder7.E("", (byte)20, 69);
                        encryptedStrings[29] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[30] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[31] = StringDecoder7.F("", (byte)20, 70);
                        encryptedStrings[32] = StringDecoder7.B("", (byte)20, 66);
                        encryptedStrings[33] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[34] = StringDecoder7.A("", (byte)20, 65);
                        encryptedStrings[35] = StringDecoder7.D("", (byte)20, 68);
                        encryptedStrings[36] = StringDecoder7.C("", (byte)20, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)20, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)20, 65);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Passes any failure on unchanged, checked or not, so the static initializer fails
            // with the original throwable.
            throw SqlAccountRecord.rethrow(throwable);
        }
    }

    /**
     * Generic erasure turns the cast into a no-op, so a checked throwable is thrown without being
     * wrapped. The RuntimeException return type lets callers write throw rethrow(t) so the
     * compiler sees that the branch ends.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Supplies table entry n for the constructor's first string, using cell 0. Every siteStringN
     * method follows this pattern with its own cell: it links once, caches the call site, then
     * calls the site's target.
     */
    private static String siteString0(int n, long l) {
        CallSite callSite;
        // A null cell means that no thread has linked this site yet.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // Runs the bootstrap through its handle with a lookup, an empty name and the (int,
                // long) String type. keep stores the result only if the cell is still empty, so
                // threads that race all receive the first entry stored.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                // A linkage failure is also cached, so every later call rethrows the same error
                // instead of linking again.
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            // invokeExact needs the exact symbolic type (int, long) String; the cast to String and
            // the primitive arguments supply it, and any other argument or return type fails at
            // run time.
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Passes any throwable from the target on unchanged, without wrapping it.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Caches the handle to the bootstrap method in cell 1, between siteString0's cell 0 and
     * siteString1's cell 2, so each lookup happens once.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                // Looks the bootstrap up with the bootstrapType signature; the handle is shared by
                // all 37 string sites.
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SqlAccountRecord.class, "", SqlAccountRecord.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // failure converts the reflective exception into a LinkageError, so the cell can
                // hold it like the other linkage errors.
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        // Throws the cached error if the lookup failed; otherwise returns the handle.
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * The (Lookup, String, MethodType) Object signature matches the parameters of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type used for every string site; bootstrap adapts its target to it
     * and CallSiteLinker.site checks it.
     */
    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Supplies the constructor's second string from table entry n through cell 2.
     */
    private static String siteString1(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 3, the first argument of the stringOrDefault call that yields the type.
     */
    private static String siteString2(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 4, the fallback value for the type read.
     */
    private static String siteString3(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 5, the string compared with the type under hash -2105481388; a match
     * selects case 4.
     */
    private static String siteString4(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 6, the string compared under hash -894935028; a match selects case 1.
     * Its call passes providerNameKey without a mask.
     */
    private static String siteString5(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 7, the string compared under hash 3274; a match selects case 0.
     */
    private static String siteString6(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 8, the string compared under hash 104382626; a match selects case 2.
     */
    private static String siteString7(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 9, the string compared under hash 839186932; a match selects case 3.
     */
    private static String siteString8(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 10, the value that case 0 assigns to filterValue.
     */
    private static String siteString9(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 11, the file name that case 0 resolves next to the configuration file;
     * its index is ANDed with a mask of -1.
     */
    private static String siteString10(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 12, the value that case 1 assigns to filterValue.
     */
    private static String siteString11(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 13, the file name that case 1 passes to SqlConnectionProvider.create.
     */
    private static String siteString12(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 14, the first argument of the stringOrDefault call for firstSetting.
     */
    private static String siteString13(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 15, the fallback for firstSetting.
     */
    private static String siteString14(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 16, the first argument of the stringOrDefault call for secondSetting.
     */
    private static String siteString15(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(16, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 17, the fallback for secondSetting; its call passes the key without a
     * mask.
     */
    private static String siteString16(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(17, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 18, the first argument of the stringOrDefault call for thirdSetting.
     */
    private static String siteString17(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(18, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 19, the fallback for thirdSetting.
     */
    private static String siteString18(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(19, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 20, the first argument of the stringOrDefault call for fourthSetting.
     */
    private static String siteString19(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(20, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 21, the fallback for fourthSetting.
     */
    private static String siteString20(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(21, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 22, the first argument of the stringOrDefault call for the parameters
     * string.
     */
    private static String siteString21(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(22, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 23, the fallback parameters string, which goes through the same prefix
     * and length checks as a configured value.
     */
    private static String siteString22(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(23, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 24, the regular expression that splits the parameters into pairs.
     */
    private static String siteString23(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(24, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 25, the regular expression that splits each pair into a key and a value.
     */
    private static String siteString24(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(25);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(25, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(25, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 26, the string compared in the second switch under hash -2105481388; a
     * match selects pool 2.
     */
    private static String siteString25(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(26);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(26, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(26, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 27, the string compared under hash 104382626; a match selects pool 1.
     */
    private static String siteString26(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(27);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(27, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(27, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 28, the string compared under hash 839186932; a match selects pool 0.
     */
    private static String siteString27(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(28);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(28, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(28, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 29, the message prefix of the UnsupportedOperationException.
     */
    private static String siteString28(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(29);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(29, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(29, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 30, the column name read into the label field.
     */
    private static String siteString29(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(30);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(30, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(30, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 31, the column name read into text.
     */
    private static String siteString30(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(31);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(31, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(31, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 32, the column name read into otherText.
     */
    private static String siteString31(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(32);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(32, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(32, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 33, the column name read with getLong.
     */
    private static String siteString32(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(33);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(33, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(33, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 34, the column name of the first UUID.
     */
    private static String siteString33(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(34);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(34, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(34, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 35, the column name of the second UUID, whose null value selects the
     * shorter createAccount call.
     */
    private static String siteString34(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(35);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(35, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(35, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 36, the text that processRow searches for in text.
     */
    private static String siteString35(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(36);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(36, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(36, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Supplies, from cell 37, the last cell, the text that replaces it.
     */
    private static String siteString36(int n, long l) {
        CallSite callSite;
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(37);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(37, CallSiteLinker.site(SqlAccountRecord.bootstrapHandle(), MethodHandles.lookup(), "", SqlAccountRecord.stringSiteType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(37, null, linkageError);
            }
        }
        try {
            callSite = (CallSite)callSiteLinker.get();
            return (String)callSite.getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    // Lazily links and caches one call site (or its linkage failure) per cell.
    private static final class CallSiteLinker {
        /**
         * 38 cells: one for each of the 37 string sites and one for the bootstrap handle. A cell
         * never changes once it is set.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(38);
        final Object value;
        /**
         * Exactly one of value and error is meaningful: keep receives null for the value when it
         * records an error.
         */
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        /**
         * compareAndSet writes only into an empty cell, and the method then returns whatever the
         * cell holds, so a losing thread gets the winner's entry rather than its own.
         */
        static CallSiteLinker keep(int n, Object object, LinkageError linkageError) {
            cells.compareAndSet(n, null, new CallSiteLinker(object, linkageError));
            return cells.get(n);
        }

        /**
         * Throws the stored error each time it is called, so a failed link fails in the same way
         * on every call.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Calls the bootstrap with the given arguments, then requires the result to be a CallSite
         * whose target type equals the third argument, the requested MethodType.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object made = methodHandle.invokeWithArguments(objectArray);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite)made;
                // objectArray[2] is the MethodType passed by the siteString methods; a target with
                // any other type is rejected before it is cached.
                if (!callSite.getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through unchanged, and any other throwable is wrapped in a
                // BootstrapMethodError, so callers see only LinkageError subtypes.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a handle with at least two parameters whose first is a Lookup, invokes it, and
         * casts the result through an identity handle for the class in objectArray[2].
         */
        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The identity handle's invoke casts the bootstrap result to that class, so a
                // result of the wrong type raises an exception that becomes a
                // BootstrapMethodError.
                return MethodHandles.identity((Class)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned as it is; otherwise the exception type picks the error
         * class, with IncompatibleClassChangeError as the fallback.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                e = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Sets the new error's cause to the exception's own cause when it has one, and
            // otherwise to the exception itself.
            e.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return e;
        }

        /**
         * Works like rethrow: erasure lets any throwable, checked or not, leave a siteString
         * method unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
