/*
 * Loads login accounts from an SQL database for a login handler. runStatement reads connection
 * settings from a ConfigStore, picks a branch by SQL dialect and stores the resulting database
 * settings in maskB. processRow turns each result row into an account through addAccount,
 * normalising the stored password hash first. Column names, setting keys, messages and fixed
 * values come from a table of enciphered strings. The static initializer fills encryptedStrings7
 * once, and each stringSiteN method links a call site on first use, caches it in
 * CallSiteCache.cells and calls it with an (int, long) pair. Deciphered text is cached per index
 * in decryptedStrings.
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

public class SqlAccountStorage
        extends AbstractDatabaseLoader {
    /**
     * The shift-only constants below are compile-time expressions. Java uses only the low five
     * bits of an int shift count, so counts such as 227 or -227 wrap into 0 to 31. The form x >>>
     * n | x << -n rotates x right by n; for example, rotating 1 right by 1 gives
     * Integer.MIN_VALUE. Writing ~n + 1 is the same as -n in two's complement, and & ~0 keeps
     * every bit.
     */
    private static final int intField01 = (152 >>> 227 | 152 << -227) & ~0;
    private static final int intField02 = (192 >>> 3 | 192 << ~3 + 1) & ~0;
    private static final int intField03 = (1088 >>> 101 | 1088 << ~101 + 1) & ~0;
    private static final int intField04 = (23068672 >>> 85 | 23068672 << ~85 + 1) & ~0;
    private static final int intField05 = (33554432 >>> 213 | 33554432 << -213) & ~0;
    /**
     * Calls to Long.reverse and Integer.reverse are not constant expressions. These fields are
     * therefore computed during class initialization, in textual order, before the static block
     * runs.
     */
    private static final long longField06 = Long.reverse(-7493989779944505344L);
    private static final int intField07 = (536870912 >>> 27 | 536870912 << ~27 + 1) & ~0;
    private static final int intField08 = 320 >>> 70 | 320 << -70;
    private static final long longField09 = Long.reverse(1817757160706349918L);
    private static final long longField10 = Long.reverse(-7493989779944505344L);
    private static final int intField11 = -1 >>> 23 | -1 << ~23 + 1;
    private static final int intField12 = Integer.reverse(-2013265920);
    private static final long longField13 = Long.reverse(-9134997133058696354L);
    private static final long longField14 = Long.reverse(-9134997133058696354L);
    private static final int intField15 = Integer.reverse(939524096);
    private static final long longField16 = Long.reverse(1817757160706349918L);
    private static final int intField17 = (4194304 >>> 212 | 4194304 << ~212 + 1) & ~0;
    private static final long longField18 = Long.reverse(1817757160706349918L);
    private static final long longField19 = Long.reverse(-9134997133058696354L);
    private static final long longField20 = Long.reverse(1817757160706349918L);
    private static final long longField21 = Long.reverse(-9134997133058696354L);
    private static final long longField22 = Long.reverse(-7493989779944505344L);
    private static final int intField23 = (64 >>> 133 | 64 << ~133 + 1) & ~0;
    private static final long longField24 = Long.reverse(-7493989779944505344L);
    private static final int intField25 = (16896 >>> 169 | 16896 << -169) & ~0;
    private static final int intField26 = 3407872 >>> 114 | 3407872 << ~114 + 1;
    private static final long longField27 = Long.reverse(-9134997133058696354L);
    /**
     * This is the only long constant written as a plain literal; initStrings derives its key from
     * it.
     */
    private static final long longField28 = 8852049219811253400L;
    private static final long longField29 = Long.reverse(-9134997133058696354L);
    private static final long longField30 = Long.reverse(-7493989779944505344L);
    private static final long longField31 = Long.reverse(-9134997133058696354L);
    private static final int intField32 = (1856 >>> 70 | 1856 << -70) & ~0;
    private static final int intField33 = Integer.reverse(1073741824);
    private static final long longField34 = Long.reverse(1817757160706349918L);
    private static final long longField35 = Long.reverse(-9134997133058696354L);
    private static final int intField36 = 32768 >>> 44 | 32768 << ~44 + 1;
    private static final int intField37 = (640 >>> 197 | 640 << ~197 + 1) & ~0;
    private static final int intField38 = Integer.reverse(Integer.MIN_VALUE);
    private static final long longField39 = Long.reverse(-7493989779944505344L);
    private static final long longField40 = Long.reverse(-9134997133058696354L);
    private static final long longField41 = Long.reverse(-9134997133058696354L);
    private static final long longField42 = Long.reverse(-7493989779944505344L);
    private static final int intField43 = (20480 >>> 203 | 20480 << -203) & ~0;
    private static final int intField44 = (24117248 >>> 212 | 24117248 << -212) & ~0;
    private static final long longField45 = Long.reverse(1817757160706349918L);
    private static final long longField46 = Long.reverse(1817757160706349918L);
    private static final int intField47 = Integer.reverse(-671088640);
    private static final int intField48 = Integer.reverse(1744830464);
    private static final long longField49 = Long.reverse(-9134997133058696354L);
    private static final int intField50 = Integer.reverse(1207959552);
    private static final int intField51 = (-1 >>> 33 | -1 << ~33 + 1) & ~0;
    private static final long longField52 = Long.reverse(-7493989779944505344L);
    private static final int intField53 = Integer.reverse(-268435456);
    private static final int intField54 = Integer.reverse(1610612736);
    private static final long longField57 = Long.reverse(-9134997133058696354L);
    private static final int intField56 = Integer.reverse(-1);
    private static final int intField60 = Integer.reverse(805306368);
    private static final long longField59 = Long.reverse(-7493989779944505344L);
    private static final int intField62 = Integer.reverse(Integer.MIN_VALUE);
    private static final long longField64 = Long.reverse(1817757160706349918L);
    private static final int intField63 = Integer.reverse(-1476395008);
    private static final int intField61 = Integer.reverse(-1073741824);
    private static final long longField67 = Long.reverse(-9134997133058696354L);
    private static final int intField66 = (851968 >>> 207 | 851968 << -207) & ~0;
    private static final int intField65 = (1 >>> 187 | 1 << -187) & ~0;
    private static final int intField68 = -1 >>> 49 | -1 << ~49 + 1;
    private static final int intField69 = Integer.reverse(Integer.MIN_VALUE);
    private static final long longField71 = Long.reverse(1817757160706349918L);
    private static final long longField72 = Long.reverse(-9134997133058696354L);
    private static final int intField70 = Integer.reverse(2013265920);
    private static final long longField73 = Long.reverse(-9134997133058696354L);
    private static final long longField74 = Long.reverse(-7493989779944505344L);
    private static final int intField77 = -1 >>> 43 | -1 << -43;
    private static final int intField78 = Integer.reverse(-134217728);
    private static final long longField79 = Long.reverse(-7493989779944505344L);
    private static final int intField80 = (0 >>> 76 | 0 << ~76 + 1) & ~0;
    private static final int intField81 = Integer.reverse(-536870912);
    private static final int intField82 = Integer.reverse(1879048192);
    private static final long longField85 = Long.reverse(1817757160706349918L);
    private static final long longField83 = Long.reverse(-9134997133058696354L);
    private static final int intField84 = Integer.reverse(-1);
    private static final int intField86 = Integer.reverse(-1);
    private static final long longField87 = Long.reverse(1817757160706349918L);
    private static final long longField88 = Long.reverse(-9134997133058696354L);
    private static final long longField89 = Long.reverse(1817757160706349918L);
    private static final long longField92 = Long.reverse(1817757160706349918L);
    private static final int intField91 = Integer.reverse(1140850688);
    private static final long longField90 = Long.reverse(-9134997133058696354L);
    private static final long longField93 = Long.reverse(-7493989779944505344L);
    private static final long longField94 = Long.reverse(-9134997133058696354L);
    private static final long longField95 = Long.reverse(-9134997133058696354L);
    private static final int intField96 = Integer.reverse(-1879048192);
    private static final long longField97 = Long.reverse(-9134997133058696354L);
    private static final int intField98 = 419430400 >>> 216 | 419430400 << ~216 + 1;
    private static final long longField99 = Long.reverse(-7493989779944505344L);
    private static final int intField75 = -1 >>> 12 | -1 << -12;
    private static final int intField76 = Integer.reverse(0);
    /**
     * Cache of deciphered text, indexed like encryptedStrings7. A null entry means that index has
     * not been deciphered yet, or that an earlier attempt failed.
     */
    private static String[] decryptedStrings = new String[intField03];
    /**
     * Base64 text of each enciphered string. initStrings fills it during class initialization, and
     * a() reads it by the int index it receives.
     */
    private static String[] encryptedStrings7 = new String[intField91];

    static {
        // Runs after every static field above has been assigned. Moving this block above the
        // declaration of encryptedStrings7 would leave that array null when initStrings writes
        // into it.
        initStrings();
    }

    @Override
    protected void runStatement(ConfigStore store) {
        // The dialect setting is upper-cased with Locale.ENGLISH so the match does not depend on
        // the platform locale. Under a locale such as Turkish, default upper-casing turns i into a
        // dotted capital and would miss an ASCII name. The key comes from site 0 and the second
        // argument from site 1.
        String dialect = store.getString(stringSite0(intField23, longField90), stringSite1(intField61, longField89 ^ longField93)).toUpperCase(Locale.ENGLISH);
        // branch selects the case of the second switch. It keeps this starting value when no name
        // matches, which leads past that switch to the IllegalArgumentException.
        int branch = intField68;
        // The code switches on hashCode and then calls equals. A different string that happens to
        // share a hash therefore never counts as a match, so each case must keep its equals check.
        switch (dialect.hashCode()) {
        case 73844866:
            if (dialect.equals(stringSite3(intField17, longField88))) {
                branch = intField80;
            }
            break;
        case 2282:
            if (dialect.equals(stringSite2(intField08, longField49))) {
                branch = intField38;
            }
            break;
        case 1954237522:
            if (dialect.equals(stringSite4(intField54 & intField51, longField41))) {
                branch = intField33;
            }
            break;
        }

        switch (branch) {
            case 0: {
                // Branch 0 builds the connection URL by joining a setting from site 5, a fixed
                // string from site 6 and a setting read with getString under the key from site 7.
                // It then reads three more settings with getValue.
                String url = store.getValue(stringSite5(intField81, longField97)) + stringSite6(intField36, longField40) + store.getString(stringSite7(intField96, longField72));
                String host = store.getValue(stringSite8(intField43, longField95));
                String user = store.getValue(stringSite9(intField04, longField92 ^ longField59));
                String pw = store.getValue(stringSite10(intField60 & intField86, longField19));
                // The settings are built from the URL, password, host and user, passed in that
                // order, plus an empty Properties and the current ModeConstants mode.
                // SettingsSaver.create then wraps them together with authManager, and the result
                // replaces maskB.
                maskB = SettingsSaver.create(authManager, DatabaseSettingsFactory.create(url, pw, host, user, new Properties(), ModeConstants.instance.getMode()));
                // Returning here keeps branch 0 from reaching the throw after the switch.
                return;
            }
            // Branches 1 and 2 recognise a dialect name but reject it with
            // UnsupportedOperationException, leaving maskB unchanged by this call.
            case 1:
                throw new UnsupportedOperationException(stringSite11(intField26, longField09 ^ longField10));
            case 2:
                throw new UnsupportedOperationException(stringSite12(intField82, longField57));
        }
        // Reached for any dialect that matched no case; the message ends with the upper-cased
        // dialect text.
        throw new IllegalArgumentException(stringSite13(intField53, longField64 ^ longField52) + dialect);
    }

    // Decrypts and caches one entry of the string table; the call-site bootstrap resolves this method by name.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        // The caller's key is XORed with two fixed values. The result supplies the eight DES key
        // bytes below.
        final long k = key ^ 0x19L ^ 0x6835D9098312EFF2L;
        // Deciphering happens only on a cache miss. Later calls for the same index return the
        // stored text and ignore the key they pass.
        if (decryptedStrings[index] == null) {
            Cipher decipher;
            SecretKeyFactory factory;
            try {
                // A fresh Cipher and SecretKeyFactory are created on every miss. Failing to create
                // either one becomes a RuntimeException, and the entry stays null.
                decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 5, 66));
            }
            // Key bytes are taken from k most significant first. Byte 0 is the top eight bits, and
            // byte i is k shifted left by 8 times i and then right by 56. For k equal to
            // 0x0102030405060708 the bytes are 1 through 8.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec uses the first eight bytes of keyBytes as
            // the key.
            decipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, deciphered and read as UTF-8. Invalid Base64 throws
            // IllegalArgumentException, and a failed decipher throws one of the declared
            // exceptions. In either case the cache entry stays null, so a later call tries again.
            SqlAccountStorage.decryptedStrings[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings7[index])), StandardCharsets.UTF_8);
        }
        return SqlAccountStorage.decryptedStrings[index];
    }

    public SqlAccountStorage(PluginHost pluginHost) {
        // Class initialization, including initStrings, completes before any constructor runs, so
        // the string table is already filled here. The base class receives the host,
        // HandlerMode.DATABASE and two strings from sites 14 and 15.
        super(pluginHost, HandlerMode.DATABASE, stringSite14(intField75 & intField76, longField13), stringSite15(intField62 & intField84, longField14));
    }

    // Fills the table of encrypted strings.
    private static void initStrings() {
        try {
            // The key is derived from longField28 XORed with the same fixed value that a() uses,
            // then split into eight bytes most significant first.
            final long k = longField28 ^ 0x6835D9098312EFF2L;
            Cipher decipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (k << i * 8 >>> 56);
            }
            decipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // count is 1, so the loop body runs once with i equal to 0, and case 0 fills entries 0
            // through 33 of encryptedStrings7.
            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    case 0: {
                        // Entries are stored by index, and a() takes its int argument as the index
                        // into this table. Reordering these assignments therefore changes which
                        // text every caller receives.
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[1] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[2] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[3] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[4] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[5] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[6] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[7] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[8] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[9] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[10] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[11] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[12] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[13] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[14] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings7[15] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[16] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[17] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[18] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[19] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[20] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[21] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[22] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[23] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[24] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings7[25] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[26] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[27] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[28] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[29] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[30] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[31] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[32] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[33] = StringDecoder7.B("", (byte) 104, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[1] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[2] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[3] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[4] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[5] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[6] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[7] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[8] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[9] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[10] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[11] = StringDecoder7.C("", (byte) 104, 67);
                        encryptedStrings7[12] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[13] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[14] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[15] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings7[16] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[17] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[18] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[19] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[20] = StringDecoder7.F("", (byte) 104, 70);
                        encryptedStrings7[21] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[22] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[23] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[24] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[25] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[26] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[27] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[28] = StringDecoder7.E("", (byte) 104, 69);
                        encryptedStrings7[29] = StringDecoder7.D("", (byte) 104, 68);
                        encryptedStrings7[30] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings7[31] = StringDecoder7.B("", (byte) 104, 66);
                        encryptedStrings7[32] = StringDecoder7.A("", (byte) 104, 65);
                        encryptedStrings7[33] = StringDecoder7.A("", (byte) 104, 65);
                        break;
                    }
                    case 2: {
                        encryptedStrings7[0] = StringDecoder7.D("", (byte) 104, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings7[0] = StringDecoder7.C("", (byte) 104, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any failure, checked or not, leave the static initializer without
            // wrapping. The JVM then reports a non-Error failure as ExceptionInInitializerError,
            // and later uses of the class fail with NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * Finds a static method of this class whose descriptor comes from StringDecoder7, adapts it
     * with asType to the requested type and wraps it in a MutableCallSite. The name argument is
     * used only in the failure message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SqlAccountStorage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 47, 65), SqlAccountStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure, including an asType mismatch, becomes a
            // RuntimeException whose message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.C("", (byte) 47, 67) + name + StringDecoder7.A("", (byte) 47, 65) + type.toString(), e);
        }
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // label is an inherited instance field that is overwritten on every row. addAccount below
        // reads it back from the field.
        this.label = resultSet.getString(stringSite16(intField05, longField83));
        UUID unique = UuidParser.parseUuid(resultSet.getString(stringSite17(intField12, longField34 ^ longField30)));
        String hash = resultSet.getString(stringSite18(intField50, longField45 ^ longField39));
        String salt = resultSet.getString(stringSite19(intField01, longField21));
        String name = resultSet.getString(stringSite20(intField37, longField31));
        String toLowerCase = resultSet.getString(stringSite21(intField48, longField16 ^ longField79));
        // Calling equals on the fixed string rather than on the column value means a NULL column
        // gives false instead of a NullPointerException. The comparison is case-sensitive.
        boolean registered = stringSite22(intField63 & intField11, longField27).equals(toLowerCase);
        // A NULL hash skips all normalisation and reaches addAccount as null.
        if (hash != null) {
            // split treats the separator from site 23 as a regular expression and drops trailing
            // empty parts. A value ending in the separator therefore yields fewer parts.
            String[] split = hash.split(stringSite23(intField44, longField20 ^ longField22));
            // A hash with the expected number of parts carries its own algorithm id and is kept as
            // is when that id matches. Any other id throws UnsupportedOperationException, which
            // ends processing of this row.
            if (split.length == intField07) {
                String algoId = split[intField69].toUpperCase(Locale.ENGLISH);
                if (!stringSite24(intField02, longField87 ^ longField99).equalsIgnoreCase(algoId)) {
                    throw new UnsupportedOperationException(stringSite25(intField98, longField73) + algoId);
                }
            } else {
                // A hash without the expected parts is treated as bare. The suffix is the string
                // from site 26 plus the salt when the salt column is not NULL, and the string from
                // site 27 otherwise.
                String suffix;
                if (salt != null) {
                    suffix = stringSite26(intField66 & intField56, longField29) + salt;
                } else {
                    suffix = stringSite27(intField47 & intField77, longField35);
                }
                // Unprefixed hashes are recognised by their length.
                switch (hash.length()) {
                    // For example, a 32-character hash with salt s1 becomes the string from site
                    // 28, then the hash, then the string from site 26, then s1. Any length other
                    // than 32, 64 or 128 matches no case and leaves the hash unchanged.
                    case 32: {
                        hash = stringSite28(intField15, longField71 ^ longField42) + hash + suffix;
                        break;
                    }
                    case 64: {
                        hash = stringSite29(intField32, longField18 ^ longField74) + hash + suffix;
                        break;
                    }
                    case 128: {
                        hash = stringSite30(intField70, longField46 ^ longField24) + hash + suffix;
                        break;
                    }
                }
            }
        }
        // getLong returns 0 for SQL NULL, and the result is boxed into a non-null Long, so the
        // login times passed on are never null.
        final Long firstLogin = resultSet.getLong(stringSite31(intField78, longField67));
        final Long lastLogin = resultSet.getLong(stringSite32(intField65, longField85 ^ longField06));
        // These locals are final or effectively final so the callback below can capture them.
        final String encodedSalt = resultSet.getString(stringSite33(intField25, longField94));
        // addAccount receives the label, hash, name and UUID plus a callback that fills the
        // remaining fields. The data value is set only when its column is not NULL, and the
        // callback only ever calls markRegistered, never the reverse.
        addAccount(this.label, hash, name, unique, account -> {
            if (encodedSalt != null) {
                account.getData().set(encodedSalt);
            }
            if (registered) {
                account.markRegistered();
            }
            account.setLoginTimes(firstLogin, lastLogin);
        });
    }

    /**
     * The cast to the type parameter T is unchecked and erased, so the throwable is rethrown as
     * is, checked or not, without being declared. The RuntimeException return type only lets
     * callers write throw rethrow(...) so the compiler sees the path end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Linked lazily: the first call asks the bootstrap handle for a call site of type (int, long)
     * String under this class's lookup and stores it in cell 0. If linking throws a LinkageError,
     * that error is stored instead, and get rethrows it on this and every later call.
     */
    private static String stringSite0(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's static type to equal the target's type exactly. The
            // (String) cast and the int and long arguments give (int, long) String, which site()
            // has already checked against the target.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            // pass rethrows whatever the target threw, including checked exceptions from a(),
            // without wrapping.
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Resolves the static bootstrap method of type (Lookup, String, MethodType) Object once and
     * keeps it in cell 1, so every site shares one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache bootstrap = CallSiteCache.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SqlAccountStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // A reflective failure is turned into the matching LinkageError and cached. Later
                // calls then fail the same way without repeating the lookup.
                bootstrap = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                bootstrap = CallSiteCache.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    /**
     * Describes the bootstrap signature: a Lookup, a name and a MethodType in, an Object out.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, types);
    }

    /**
     * The type every string site must have: (int, long) String.
     */
    private static MethodType stringSiteType() {
        Class<?>[] types = new Class<?>[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same pattern as stringSite0, but on cell 2. Cell 1 holds the bootstrap handle, so
     * stringSiteN for N of 1 or more uses cell N + 1, and stringSite33 uses cell 34, the last slot
     * of the 35-cell array. runStatement passes this site's result as the second argument when
     * reading the dialect.
     */
    private static String stringSite1(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(2, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 3. runStatement compares the dialect against this text in the 2282 hash case.
     */
    private static String stringSite2(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(3, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 4. runStatement compares the dialect against this text in the 73844866 hash case.
     */
    private static String stringSite3(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(4, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 5. runStatement compares the dialect against this text in the 1954237522 hash case.
     */
    private static String stringSite4(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(5, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 6. Supplies the setting key for the first part of the connection URL.
     */
    private static String stringSite5(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(6, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 7. Supplies the fixed text placed between the two URL parts.
     */
    private static String stringSite6(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(7, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 8. Supplies the key read with getString for the last URL part.
     */
    private static String stringSite7(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(8, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 9. Supplies the setting key for the host value.
     */
    private static String stringSite8(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(9);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(9, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 10. Supplies the setting key for the user value.
     */
    private static String stringSite9(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(10);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(10, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 11. Supplies the setting key for the password value.
     */
    private static String stringSite10(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(11);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(11, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 12. Supplies the message thrown for branch 1.
     */
    private static String stringSite11(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(12);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(12, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 13. Supplies the message thrown for branch 2.
     */
    private static String stringSite12(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(13);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(13, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 14. Supplies the message prefix for an unmatched dialect.
     */
    private static String stringSite13(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(14);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(14, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 15. Supplies the first string handed to the base constructor.
     */
    private static String stringSite14(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(15);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(15, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 16. Supplies the second string handed to the base constructor.
     */
    private static String stringSite15(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(16);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(16, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 17. Supplies the column read into label.
     */
    private static String stringSite16(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(17);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(17, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 18. Supplies the column parsed as the account UUID.
     */
    private static String stringSite17(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(18);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(18, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 19. Supplies the column holding the password hash.
     */
    private static String stringSite18(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(19);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(19, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 20. Supplies the column holding the salt used in the bare-hash suffix.
     */
    private static String stringSite19(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(20);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(20, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 21. Supplies the column holding the account name.
     */
    private static String stringSite20(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(21);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(21, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 22. Supplies the column whose value decides registration.
     */
    private static String stringSite21(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(22);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(22, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 23. Supplies the fixed value that column must equal for the account to be marked
     * registered.
     */
    private static String stringSite22(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(23);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(23, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(23, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 24. Supplies the regular expression that splits a prefixed hash.
     */
    private static String stringSite23(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(24);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(24, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(24, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 25. Supplies the accepted algorithm id, compared ignoring case.
     */
    private static String stringSite24(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(25);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(25, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(25, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 26. Supplies the message prefix for a rejected algorithm id.
     */
    private static String stringSite25(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(26);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(26, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(26, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 27. Supplies the text placed before the salt in the bare-hash suffix.
     */
    private static String stringSite26(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(27);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(27, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(27, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 28. Supplies the suffix used when the salt column is NULL.
     */
    private static String stringSite27(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(28);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(28, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(28, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 29. Supplies the prefix for 32-character bare hashes.
     */
    private static String stringSite28(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(29);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(29, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(29, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 30. Supplies the prefix for 64-character bare hashes.
     */
    private static String stringSite29(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(30);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(30, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(30, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 31. Supplies the prefix for 128-character bare hashes.
     */
    private static String stringSite30(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(31);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(31, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(31, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 32. Supplies the column read as the first login time.
     */
    private static String stringSite31(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(32);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(32, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(32, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 33. Supplies the column read as the last login time.
     */
    private static String stringSite32(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(33);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(33, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(33, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    /**
     * Cell 34. Supplies the column whose value, when not NULL, is stored in the account data.
     */
    private static String stringSite33(int lineKey, long xorKey) {
        CallSiteCache cell = CallSiteCache.cells.get(34);
        if (cell == null) {
            try {
                cell = CallSiteCache.keep(34, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError linkageError) {
                cell = CallSiteCache.keep(34, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(lineKey, xorKey);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    // Lazily linked call sites, one cell per site; a failed link is kept and rethrown on each use.
    private static final class CallSiteCache {
        /**
         * Index 0 and indexes 2 to 34 belong to stringSite0 to stringSite33, and index 1 belongs
         * to the bootstrap handle. A null slot means that entry has not been linked yet.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(35);
        final Object value;
        /**
         * When error is set, value is null and get throws instead of returning.
         */
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            // compareAndSet installs only the first cell for an index. When threads race to link
            // the same site, every one continues with the winner's cell, even if its own attempt
            // produced a different site or error.
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, name and type in that order, so args[2] is the requested type. A
         * result that is not a CallSite, or a target of another type, is rejected here and wrapped
         * in BootstrapMethodError, while an Error passes through unchanged.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters. The result then goes through an identity handle for the Class in
                // args[2], so a value of the wrong type fails there and, like any non-Error,
                // becomes a BootstrapMethodError.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            // A LinkageError already carried as the cause is returned as is. Otherwise the
            // exception type picks the error: IllegalAccessError, NoSuchMethodError or
            // NoSuchFieldError, with IncompatibleClassChangeError for any other kind.
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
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
            // The new error's cause is the exception's own cause when it has one, and otherwise
            // the exception itself, so the original failure stays in the stack trace.
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked-cast rethrow as rethrow, kept here so call-site code can pass target
            // failures on unwrapped.
            throw (T) thrown;
        }
    }
}
