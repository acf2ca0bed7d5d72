/*
 * Maps rows of an SQL accounts table into accounts in the login system, and sets up the database
 * connection from a column configuration. Every column name, separator, prefix and message comes
 * from one of the decryptStringN methods. Each of these links a MutableCallSite once through
 * CallSiteLinkage and the bootstrap method, then calls a(int, long). That method decrypts a Base64
 * entry of encryptedStrings with a DES key built from its long argument, and caches the result by
 * index. The static initializer must run first: it assigns the mask fields, sizes both string
 * arrays and fills encryptedStrings, and handleRow, writeRecord and the constructor all depend on
 * that.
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
import java.security.Key;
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
 * Subclass of AbstractDatabaseHandler that supplies two hooks. handleRow turns one result row into
 * an account through addAccount, and writeRecord opens the database from a column set; the
 * inherited fields label, database and pluginHandle are shared with the base class.
 */
public class SqlPlayerDataMapper extends AbstractDatabaseHandler {

    /**
     * Base64 ciphertexts indexed by string id, filled during class initialization and read only by
     * a(); the array must be allocated in the static block before initEncryptedStrings writes
     * indexes 0 to 33.
     */
    private static String[] encryptedStrings;
    /**
     * Parallel to encryptedStrings by index: a null slot means that entry has not been decrypted
     * yet, and once a slot is set a() returns it directly, so each entry is decrypted at most once
     * per class load.
     */
    private static String[] decryptedCache;

    /**
     * These int and long masks are all assigned in the static block. Each call site combines them
     * with & or ^ to form the index and key arguments of one decryptStringN call, so changing any
     * value changes which entry of encryptedStrings is read or with which key it is decrypted.
     */
    private static int maskInt01;
    private static int maskInt02;
    private static long maskLong03;
    private static long maskLong04;
    private static long maskLong05;
    private static int maskInt06;
    private static int maskInt07;
    private static long maskLong08;
    private static long maskLong09;
    private static long maskLong10;
    private static long maskLong11;
    private static int maskInt12;
    private static long maskLong13;
    private static int maskInt14;
    private static int maskInt15;
    private static int maskInt16;
    private static int maskInt17;
    private static long maskLong18;
    private static int maskInt19;
    private static long maskLong20;
    private static long maskLong21;
    private static long maskLong22;
    private static long maskLong23;
    private static int maskInt24;
    private static int maskInt25;
    private static long maskLong26;
    private static long maskLong27;
    private static long maskLong28;
    private static int maskInt29;
    private static long maskLong30;
    private static long maskLong31;
    private static int maskInt32;
    private static long maskLong33;
    private static long maskLong35;
    private static int maskInt36;
    private static int maskInt37;
    private static int maskInt38;
    private static int maskInt39;
    private static int maskInt40;
    private static int maskInt41;
    private static int maskInt42;
    private static int maskInt43;
    private static int maskInt44;
    private static long maskLong45;
    private static int maskInt46;
    private static int maskInt47;
    private static long maskLong48;
    private static int maskInt49;
    private static int maskInt50;
    private static long maskLong51;
    private static int maskInt52;
    private static int maskInt53;
    private static int maskInt54;
    private static long maskLong55;
    private static long maskLong57;
    private static long maskLong58;
    private static long maskLong59;
    private static long maskLong61;
    private static int maskInt62;
    private static int maskInt63;
    private static long maskLong64;
    private static long maskLong65;
    private static long maskLong66;
    private static long maskLong67;
    private static int maskInt68;
    private static int maskInt70;
    private static int maskInt71;
    private static long maskLong72;
    private static long maskLong73;
    /**
     * Only mask with an initializer at its declaration; Integer.reverse(0) is 0, and because
     * static field initializers run in textual order before the static block, it is set when the
     * constructor reads it.
     */
    private static int maskInt74 = Integer.reverse(0);
    private static long maskLong75;
    private static int maskInt76;
    private static int maskInt77;
    private static long maskLong78;
    private static int maskInt79;
    private static long maskLong80;
    private static int maskInt81;
    private static long maskLong82;
    private static int maskInt84;
    private static int maskInt85;
    private static int maskInt86;
    private static int maskInt87;
    private static long maskLong88;
    private static int maskInt89;
    private static long maskLong90;
    private static long maskLong91;
    private static long maskLong92;
    private static long maskLong93;
    private static int maskInt95;
    private static long maskLong96;
    private static int maskInt97;
    private static long maskLong98;
    private static int maskInt99;
    private static int maskInt100;
    private static int maskInt101;
    private static int maskInt102;
    private static long maskLong104;
    private static int maskInt105;
    private static int maskInt106;
    private static int maskInt107;
    private static int maskInt108;
    /**
     * Assigned in initEncryptedStrings and XORed there with a fixed constant to form the DES key
     * for that method's cipher.
     */
    private static long keyPartC;
    /**
     * Paired with maskLong82 by XOR in the constructor to form the key argument of decryptString0.
     */
    private static long keyPartD;
    /**
     * XORed with secondDefault in the constructor to form the key argument of decryptString1;
     * despite its name, it is not a password value.
     */
    private static long passwordDefault;
    private static long secondDefault;
    /**
     * Used only as an AND operand with maskInt17 to form the index passed to decryptString20 in
     * writeRecord, not as a count of entries.
     */
    private static int encryptedStringCount;

    // bootstrap for the string call sites; links them to a(int, long)
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves a static method of this class with the signature described by the decoded
        // descriptor, then adapts it with asType to the type the caller asked for, so
        // CallSiteLinkage.link can check that the target type matches the requested type exactly.
        try {
            return new MutableCallSite(lookup.findStatic(SqlPlayerDataMapper.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)28, 65),
                            SqlPlayerDataMapper.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message names the
            // requested name and type, with the original exception kept as the cause.
            throw new RuntimeException(StringDecoder7.F("", (byte)28, 70) + name
                    + StringDecoder7.D("", (byte)28, 68) + type.toString(), exception);
        }
    }

    /**
     * Passes the accounts table descriptor and two decrypted strings to the base class. The first
     * construction also triggers linking of cells 0, 1 and 2 of CallSiteLinkage, because
     * decryptString0 needs the bootstrap handle.
     */
    public SqlPlayerDataMapper(AccountManager3 accountManager) {
        super(accountManager, TableDescriptor.ACCOUNTS, decryptString0(maskInt74, keyPartD ^ maskLong82), decryptString1(maskInt06, passwordDefault ^ secondDefault));
    }

    /**
     * Called once per result row. It reads the columns, normalises the stored password hash into
     * one prefixed form, and registers the account through addAccount with a callback that fills
     * in address, premium flag and dates. An unsupported hash format throws and no account is
     * added for that row.
     */
    @Override
    protected void handleRow(ResultSet row) throws SQLException {
        // label is an inherited field and is set before addAccount runs, so the base class sees
        // the current row's value.
        label = row.getString(decryptString2(maskInt99 & maskInt100, maskLong23));
        // The raw column text is handed to UuidUtil.parse; how a null or malformed value is
        // handled depends on that method.
        UUID uuid = UuidUtil.parse(row.getString(decryptString3(maskInt52, maskLong28 ^ maskLong93)));
        String password = row.getString(decryptString4(maskInt42, maskLong13 ^ maskLong05));
        String salt = row.getString(decryptString5(maskInt12, maskLong33));
        String login = row.getString(decryptString6(maskInt43 & maskInt50, maskLong21));
        // Calling equals on the decrypted constant, rather than on the column value, means a NULL
        // column gives false instead of a NullPointerException.
        boolean premium = decryptString8(maskInt14, maskLong55 ^ maskLong58).equals(row.getString(decryptString7(maskInt108 & maskInt62, maskLong59)));

        // A null password skips all normalisation and is passed to addAccount as null.
        if (password != null) {
            // String.split treats its argument as a regular expression and drops trailing empty
            // strings, so a value ending in the separator yields fewer parts than separators plus
            // one.
            String[] hashParts = password.split(decryptString9(maskInt24, maskLong11));

            // Only a split with exactly maskInt68 parts takes the algorithm check; any other
            // count, including a single part when no separator is present, falls through to the
            // length-based prefixing below.
            if (hashParts.length == maskInt68) {
                // Upper-casing with Locale.ENGLISH avoids locale-specific case rules, such as
                // dotted and dotless i, changing the algorithm text.
                String algorithm = hashParts[maskInt101].toUpperCase(Locale.ENGLISH);
                // The comparison ignores case, so the upper-casing above only affects the text
                // placed in the exception message.
                if (!decryptString10(maskInt47 & maskInt70, maskLong90).equalsIgnoreCase(algorithm)) {
                    // The exception escapes handleRow, so the whole row is rejected and addAccount
                    // is never called for it.
                    throw new UnsupportedOperationException(decryptString11(maskInt40, maskLong61) + algorithm);
                }
            } else {
                // hashes without separators get a length-based prefix and a salt suffix
                String suffix = salt != null
                        ? decryptString12(maskInt25 & maskInt49, maskLong78) + salt
                        : decryptString13(maskInt07, maskLong96);
                // The prefix is chosen only by the exact character count. For a 64-character hash
                // with salt "ab", the stored value becomes decryptString15's text, then the hash,
                // then decryptString12's text and "ab". A 40-character hash matches no case and
                // stays unchanged, without even the suffix.
                switch (password.length()) {
                    case 32:
                        password = decryptString14(maskInt102, maskLong18 ^ maskLong22) + password + suffix;
                        break;
                    case 64:
                        password = decryptString15(maskInt19, maskLong48 ^ maskLong27) + password + suffix;
                        break;
                    case 128:
                        password = decryptString16(maskInt84, maskLong51 ^ maskLong03) + password + suffix;
                        break;
                    default:
                        break;
                }
            }
        }

        // ResultSet.getLong returns 0 for SQL NULL, and the value is then autoboxed, so lastLogin
        // and regDate are never null here.
        Long lastLogin = row.getLong(decryptString17(maskInt107, maskLong80 ^ maskLong30));
        Long regDate = row.getLong(decryptString18(maskInt46 & maskInt105, maskLong09));
        // The address may be null; the callback below only sets it when it is present.
        String ip = row.getString(decryptString19(maskInt41 & maskInt85, maskLong92));
        // The callback captures ip, premium, lastLogin and regDate from this row and is applied by
        // addAccount to the account section it creates.
        addAccount(label, password, login, uuid, section -> {
            if (ip != null) {
                section.getNetworkData().setLastAddress(ip);
            }
            if (premium) {
                section.markPremium();
            }
            // Dates are always set, so a NULL column in the row shows up as 0 rather than as a
            // missing date.
            section.setDates(lastLogin, regDate);
        });
    }

    /**
     * Reads the storage format from the column set and either opens the database or rejects the
     * format. Only the branch for index 0 sets the inherited database field; every other branch
     * throws.
     */
    @Override
    protected void writeRecord(ColumnSet columns) {
        // Falls back to decryptString21's text when the format key is absent, then upper-cases
        // with Locale.ENGLISH, so the matching below does not depend on the case used in the
        // configuration.
        String format = columns.getOrDefault(decryptString20(encryptedStringCount & maskInt17, maskLong67), decryptString21(maskInt86, maskLong73)).toUpperCase(Locale.ENGLISH);
        // typeIndex keeps maskInt39 when no constant matches, and the second switch then routes it
        // by that value.
        int typeIndex = maskInt39;
        // The switch first matches the format's hashCode and then confirms with equals, because
        // different strings can share a hash code and the hash alone would pick the wrong branch.
        switch (format.hashCode()) {
            case 2282:
                if (format.equals(decryptString22(maskInt02 & maskInt77, maskLong26))) {
                    typeIndex = maskInt16;
                }
                break;
            case 73844866:
                if (format.equals(decryptString23(maskInt63, maskLong104 ^ maskLong08))) {
                    typeIndex = maskInt89;
                }
                break;
            case 1954237522:
                if (format.equals(decryptString24(maskInt54, maskLong64 ^ maskLong45))) {
                    typeIndex = maskInt37;
                }
                break;
            default:
                break;
        }
        // The second switch routes by the index chosen above; which format leads to which case
        // depends on the values the static block gives maskInt16, maskInt89, maskInt37 and
        // maskInt39.
        switch (typeIndex) {
            case 0:
                // The table name is built by joining one configured string, a decrypted separator,
                // and another configured value.
                String tableName = columns.getString(decryptString25(maskInt29, maskLong66 ^ maskLong72)) + decryptString26(maskInt36 & maskInt97, maskLong91) +
                        columns.getValue(decryptString27(maskInt79 & maskInt01, maskLong04));
                String loginColumn = columns.getString(decryptString28(maskInt44, maskLong20 ^ maskLong57));
                String realNameColumn = columns.getString(decryptString29(maskInt38 & maskInt106, maskLong10));
                String ipColumn = columns.getString(decryptString30(maskInt53 & maskInt71, maskLong88));
                // Uses empty Properties and the driver from DriverRegistry.instance. The returned
                // handle is stored in the inherited database field, which later row handling
                // relies on.
                database = DatabaseFactory.open(pluginHandle, ConnectionSettings.create(tableName, ipColumn, loginColumn, realNameColumn, new Properties(), DriverRegistry.instance.getDriver()));
                return;
            case 1:
                // This branch rejects the format and leaves database untouched.
                throw new UnsupportedOperationException(decryptString31(maskInt81, maskLong98 ^ maskLong31));
            case 2:
                // Same as the previous branch, but with its own decrypted message.
                throw new UnsupportedOperationException(decryptString32(maskInt87 & maskInt95, maskLong65));
            default:
                // The upper-cased format is appended to the message, so the text in the error may
                // differ in case from what was configured.
                throw new IllegalArgumentException(decryptString33(maskInt32, maskLong75 ^ maskLong35) + format);
        }
    }

    /**
     * Runs once, from the end of the static initializer, after encryptedStrings has been
     * allocated. It builds a DES cipher from keyPartC and fills entries 0 to 33 of
     * encryptedStrings. Any failure is rethrown unchecked, which makes class initialization fail.
     */
    private static void initEncryptedStrings() {
        try {
            keyPartC = 7777886395809291760L;
            // The key is the fixed keyPartC XORed with a constant; a() XORs its own key argument
            // with the same constant.
            long key = keyPartC ^ 0xB5C073F3225A3ED3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            // Packs the 64-bit key into eight bytes, most significant first. For key
            // 0x0102030405060708 the bytes are 01 through 08: byte 0 is key >>> 56, and byte n
            // shifts the key left by 8n bits before taking the top eight bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            Key keySpec = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // An all-zero eight-byte IV matches the eight-byte DES block size that the cipher
            // expects.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, keySpec, iv);
            // totalBatches is 1, so the loop body runs only with batch 0, and only case 0 assigns
            // entries, all 34 of them.
            int totalBatches = 1;
            for (int batch = 0; batch < totalBatches; batch++) {
                switch(batch) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[9] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[10] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[11] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[12] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[14] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[15] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[17] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[18] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[19] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[21] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[22] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[23] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[24] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[25] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[26] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[27] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[28] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[29] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[30] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[31] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[32] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[33] = StringDecoder7.F("", (byte)4, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[1] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[2] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[4] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[5] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte)4, 69);
                        encryptedStrings[9] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[10] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[11] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[12] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[13] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[14] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[15] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[16] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[17] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[18] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[19] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[20] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[21] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[22] = StringDecoder7.F("", (byte)4, 70);
                        encryptedStrings[23] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[24] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[25] = StringDecoder7.A("", (byte)4, 65);
                        encryptedStrings[26] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[27] = StringDecoder7.B("", (byte)4, 66);
                        encryptedStrings[28] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[29] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[30] = StringDecoder7.C("", (byte)4, 67);
                        encryptedStrings[31] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[32] = StringDecoder7.D("", (byte)4, 68);
                        encryptedStrings[33] = StringDecoder7.D("", (byte)4, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte)4, 67);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)4, 65);
                }
            }
        } catch (Throwable throwable) {
            // rethrow throws the original throwable unchanged even when it is a checked exception.
            throw rethrow(throwable);
        }
    }

    /**
     * One cached linkage result per call-site slot. It holds either the linked object or the
     * LinkageError from the first attempt, so a failure is thrown again on every later use instead
     * of retrying the link.
     */
    private static final class CallSiteLinkage {

        /**
         * Slots shared by all callers. Slot 0 and slots 2 to 34 belong to decryptString0 through
         * decryptString33, and slot 1 holds the bootstrap method handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells;

        static {
            // The size 35 must cover the highest slot index used, 34 in decryptString33; a larger
            // index would throw IndexOutOfBoundsException.
            cells = new AtomicReferenceArray(35);
        }

        /**
         * The linked object, such as a CallSite or a MethodHandle, or null when error is set.
         */
        final Object value;
        /**
         * Set when linking failed; get() throws it in place of returning value.
         */
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage store(int index, Object value, LinkageError error) {
            // compareAndSet only writes into an empty slot, so when two threads link the same slot
            // at once the first stored result wins and the other one is discarded.
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            // Returns whatever the slot holds after the attempt, which may be another thread's
            // result, so all callers of one slot share a single linkage.
            return cells.get(index);
        }

        /**
         * Throws the stored error if linking failed, otherwise returns the linked object.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap handle with lookup, name and type. The result must be a CallSite
         * whose target type equals args[2], the requested MethodType; otherwise linking fails.
         */
        static Object link(MethodHandle boot, Object... args) {
            try {
                Object callSite = boot.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // An exact type match is required because the decryptString methods call the
                // target with invokeExact, which rejects any mismatch.
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Checks that the bootstrap handle takes at least two parameters and that the first is a
         * Lookup, invokes it, and passes the result through an identity handle for the class in
         * args[2], which converts the value to that type.
         */
        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2
                        || boot.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // MethodHandles.identity fails at invoke if the bootstrap result cannot be
                // converted to the class given in args[2].
                return MethodHandles.identity((java.lang.Class) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective lookup failure into the matching LinkageError.
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
         * Error counterparts, and anything else becomes IncompatibleClassChangeError. A cause that
         * is already a LinkageError is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError err = new java.lang.IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                err = new java.lang.IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                err = new java.lang.NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                err = new java.lang.NoSuchFieldError(ex.getMessage());
            }
            // Keeps the underlying cause when there is one, and otherwise the reflective exception
            // itself, so the stack trace still shows where the lookup failed.
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        /**
         * Throws any throwable without wrapping. Because T is inferred as an unchecked type at the
         * call site, checked exceptions thrown by the call-site target reach callers of
         * decryptStringN without being declared.
         */
        @SuppressWarnings({"unchecked"})
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }

    static {
        // The masks must be assigned before the arrays are sized and initEncryptedStrings runs,
        // because decryptedCache and encryptedStrings take their lengths from maskInt76 and
        // maskInt15. The same masks feed the index and key arguments used at run time.
        keyPartD = Long.reverse(1133343273848999894L);
        maskLong82 = Long.reverse(144115188075855872L);
        maskInt06 = Integer.reverse(Integer.MIN_VALUE);
        passwordDefault = Long.reverse(1133343273848999894L);
        secondDefault = Long.reverse(144115188075855872L);
        encryptedStringCount = (4 >>> 97 | 4 << -97) & ~0;
        maskInt17 = Integer.reverse(-1);
        maskLong67 = Long.reverse(989228085773144022L);
        maskInt86 = Integer.reverse(-1073741824);
        maskLong73 = Long.reverse(989228085773144022L);
        maskInt39 = -1 >>> 43 | -1 << ~43 + 1;
        maskInt63 = 4096 >>> 106 | 4096 << -106;
        maskLong104 = Long.reverse(1133343273848999894L);
        maskLong08 = Long.reverse(144115188075855872L);
        maskInt89 = Integer.reverse(0);
        maskInt02 = (83886080 >>> 184 | 83886080 << -184) & ~0;
        maskInt77 = -1 >>> 197 | -1 << -197;
        maskLong26 = Long.reverse(989228085773144022L);
        maskInt16 = Integer.reverse(Integer.MIN_VALUE);
        maskInt54 = 1536 >>> 200 | 1536 << -200;
        maskLong64 = Long.reverse(1133343273848999894L);
        maskLong45 = Long.reverse(144115188075855872L);
        maskInt37 = (64 >>> 5 | 64 << ~5 + 1) & ~0;
        maskInt29 = (3670016 >>> 115 | 3670016 << ~115 + 1) & ~0;
        maskLong66 = Long.reverse(1133343273848999894L);
        maskLong72 = Long.reverse(144115188075855872L);
        maskInt36 = (536870912 >>> 218 | 536870912 << -218) & ~0;
        maskInt97 = Integer.reverse(-1);
        maskLong91 = Long.reverse(989228085773144022L);
        maskInt79 = -2147483644 >>> 31 | -2147483644 << ~31 + 1;
        maskInt01 = Integer.reverse(-1);
        maskLong04 = Long.reverse(989228085773144022L);
        maskInt44 = Integer.reverse(1342177280);
        maskLong20 = Long.reverse(1133343273848999894L);
        maskLong57 = Long.reverse(144115188075855872L);
        maskInt38 = Integer.reverse(-805306368);
        maskInt106 = Integer.reverse(-1);
        maskLong10 = Long.reverse(989228085773144022L);
        maskInt53 = -2147483647 >>> 157 | -2147483647 << ~157 + 1;
        maskInt71 = -1 >>> 250 | -1 << -250;
        maskLong88 = Long.reverse(989228085773144022L);
        maskInt81 = Integer.reverse(-1342177280);
        maskLong98 = Long.reverse(1133343273848999894L);
        maskLong31 = Long.reverse(144115188075855872L);
        maskInt87 = (3584 >>> 72 | 3584 << ~72 + 1) & ~0;
        maskInt95 = Integer.reverse(-1);
        maskLong65 = Long.reverse(989228085773144022L);
        maskInt32 = (240 >>> 196 | 240 << -196) & ~0;
        maskLong75 = Long.reverse(1133343273848999894L);
        maskLong35 = Long.reverse(144115188075855872L);
        maskInt99 = (256 >>> 132 | 256 << -132) & ~0;
        maskInt100 = Integer.reverse(-1);
        maskLong23 = Long.reverse(989228085773144022L);
        maskInt52 = 278528 >>> 110 | 278528 << -110;
        maskLong28 = Long.reverse(1133343273848999894L);
        maskLong93 = Long.reverse(144115188075855872L);
        maskInt42 = 75497472 >>> 22 | 75497472 << -22;
        maskLong13 = Long.reverse(1133343273848999894L);
        maskLong05 = Long.reverse(144115188075855872L);
        maskInt12 = (76 >>> 98 | 76 << -98) & ~0;
        maskLong33 = Long.reverse(989228085773144022L);
        maskInt43 = (2621440 >>> 145 | 2621440 << ~145 + 1) & ~0;
        maskInt50 = Integer.reverse(-1);
        maskLong21 = Long.reverse(989228085773144022L);
        maskInt14 = (44040192 >>> 85 | 44040192 << ~85 + 1) & ~0;
        maskLong55 = Long.reverse(1133343273848999894L);
        maskLong58 = Long.reverse(144115188075855872L);
        maskInt108 = 1441792 >>> 240 | 1441792 << ~240 + 1;
        maskInt62 = Integer.reverse(-1);
        maskLong59 = Long.reverse(989228085773144022L);
        maskInt24 = Integer.reverse(-402653184);
        maskLong11 = Long.reverse(989228085773144022L);
        maskInt68 = (262144 >>> 48 | 262144 << ~48 + 1) & ~0;
        maskInt101 = Integer.reverse(Integer.MIN_VALUE);
        maskInt47 = Integer.reverse(402653184);
        maskInt70 = Integer.reverse(-1);
        maskLong90 = Long.reverse(989228085773144022L);
        maskInt40 = (-2147483636 >>> 63 | -2147483636 << -63) & ~0;
        maskLong61 = Long.reverse(989228085773144022L);
        maskInt25 = (3407872 >>> 241 | 3407872 << ~241 + 1) & ~0;
        maskInt49 = (-1 >>> 17 | -1 << -17) & ~0;
        maskLong78 = Long.reverse(989228085773144022L);
        maskInt07 = 432 >>> 68 | 432 << -68;
        maskLong96 = Long.reverse(989228085773144022L);
        maskInt102 = Integer.reverse(939524096);
        maskLong18 = Long.reverse(1133343273848999894L);
        maskLong22 = Long.reverse(144115188075855872L);
        maskInt19 = Integer.reverse(-1207959552);
        maskLong48 = Long.reverse(1133343273848999894L);
        maskLong27 = Long.reverse(144115188075855872L);
        maskInt84 = Integer.reverse(2013265920);
        maskLong51 = Long.reverse(1133343273848999894L);
        maskLong03 = Long.reverse(144115188075855872L);
        maskInt107 = (-536870909 >>> 61 | -536870909 << -61) & ~0;
        maskLong80 = Long.reverse(1133343273848999894L);
        maskLong30 = Long.reverse(144115188075855872L);
        maskInt46 = Integer.reverse(67108864);
        maskInt105 = -1 >>> 127 | -1 << ~127 + 1;
        maskLong09 = Long.reverse(989228085773144022L);
        maskInt41 = Integer.reverse(-2080374784);
        maskInt85 = (-1 >>> 86 | -1 << -86) & ~0;
        maskLong92 = Long.reverse(989228085773144022L);
        maskInt76 = Integer.reverse(1140850688);
        maskInt15 = (17408 >>> 105 | 17408 << ~105 + 1) & ~0;
        // The cache is sized from maskInt76 and the ciphertext array from maskInt15; every index
        // that reaches a() must be within both, or it throws ArrayIndexOutOfBoundsException.
        decryptedCache = new String[(maskInt76)];
        encryptedStrings = new String[(maskInt15)];
        // Called last, so that both arrays already exist when it writes encryptedStrings.
        initEncryptedStrings();
    }

    /**
     * Throws the given throwable as is, using the same unchecked-cast technique as
     * CallSiteLinkage.passThrough.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * On first use, links a call site through the bootstrap handle, caches it in slot 0 and
     * invokes its target with the given index and key. A linkage failure is cached in slot 0 too,
     * so every later call throws the same LinkageError. The later decryptStringN methods repeat
     * this scheme, each with its own slot.
     */
    private static String decryptString0(int one, long two) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(0, null, err);
            }
        }
        try {
            // invokeExact needs the (int, long)String type exactly, which the type check in
            // CallSiteLinkage.link guarantees at linking time.
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(one, two);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Resolves and caches the bootstrap method handle in slot 1, shared by all decryptStringN
     * methods. A reflective failure is converted with CallSiteLinkage.failure and cached, so every
     * later call throws the same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(
                        1, MethodHandles.lookup().findStatic(
                                SqlPlayerDataMapper.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException excp) {
                linkage = CallSiteLinkage.store(1, null, CallSiteLinkage.failure(excp));
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(1, null, err);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Signature of the bootstrap method: a Lookup, a name and a MethodType, returning Object.
     */
    private static MethodType bootstrapType() {
        Class[] ptypes
                = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    /**
     * Type every decrypt call site must have, (int, long) returning String; it is also what a(int,
     * long) is adapted to.
     */
    private static MethodType decryptType() {
        Class[] ptypes = new Class[] {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Slot 2; gives the constructor's second string argument.
     */
    private static String decryptString1(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 3; gives the name of the column read into label.
     */
    private static String decryptString2(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 4; gives the name of the column parsed as the UUID.
     */
    private static String decryptString3(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 5; gives the name of the password column.
     */
    private static String decryptString4(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 6; gives the name of the salt column.
     */
    private static String decryptString5(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 7; gives the name of the column passed to addAccount as the login value.
     */
    private static String decryptString6(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 8; gives the name of the column whose value decides the premium flag.
     */
    private static String decryptString7(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(8, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 9; gives the constant that the premium column must equal exactly, case included.
     */
    private static String decryptString8(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(9, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 10; gives the regular expression used to split the stored password.
     */
    private static String decryptString9(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(10, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 11; gives the only hash algorithm accepted for split passwords, compared ignoring case.
     */
    private static String decryptString10(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(11, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 12; gives the message prefix for an unsupported algorithm.
     */
    private static String decryptString11(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(12, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 13; gives the text placed between the hash and a non-null salt.
     */
    private static String decryptString12(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(13, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 14; gives the suffix used when the salt is null.
     */
    private static String decryptString13(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(14, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 15; gives the prefix for 32-character hashes.
     */
    private static String decryptString14(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(15, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(15, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 16; gives the prefix for 64-character hashes.
     */
    private static String decryptString15(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(16);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(16, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(16, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 17; gives the prefix for 128-character hashes.
     */
    private static String decryptString16(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(17);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(17, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(17, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 18; gives the name of the column read as lastLogin.
     */
    private static String decryptString17(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(18);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(18, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(18, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 19; gives the name of the column read as regDate.
     */
    private static String decryptString18(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(19);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(19, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(19, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 20; gives the name of the address column.
     */
    private static String decryptString19(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(20);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(20, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(20, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 21; gives the key under which writeRecord looks up the format.
     */
    private static String decryptString20(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(21);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(21, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(21, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 22; gives the default format used when that key is absent.
     */
    private static String decryptString21(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(22);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(22, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(22, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 23; gives the format compared in the hash-code 2282 branch.
     */
    private static String decryptString22(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(23);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(23, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(23, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 24; gives the format compared in the hash-code 73844866 branch.
     */
    private static String decryptString23(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(24);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(24, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(24, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 25; gives the format compared in the hash-code 1954237522 branch.
     */
    private static String decryptString24(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(25);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(25, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(25, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 26; gives the key of the first part of the table name.
     */
    private static String decryptString25(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(26);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(26, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(26, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 27; gives the separator inserted between the two table-name parts.
     */
    private static String decryptString26(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(27);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(27, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(27, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 28; gives the key of the second part of the table name.
     */
    private static String decryptString27(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(28);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(28, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(28, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 29; gives the key of the login column setting.
     */
    private static String decryptString28(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(29);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(29, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(29, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 30; gives the key of the real-name column setting.
     */
    private static String decryptString29(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(30);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(30, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(30, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 31; gives the key of the address column setting.
     */
    private static String decryptString30(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(31);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(31, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(31, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 32; gives the message for the first rejected format branch.
     */
    private static String decryptString31(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(32);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(32, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(32, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 33; gives the message for the second rejected format branch.
     */
    private static String decryptString32(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(33);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(33, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(33, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    /**
     * Slot 34, the last one, which is why the cells array has 35 entries; gives the prefix of the
     * unknown-format message.
     */
    private static String decryptString33(int z, long z2) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(34);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.store(34, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(),
                        "", decryptType()), null);
            } catch (LinkageError err) {
                linkage = CallSiteLinkage.store(34, null, err);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(z, z2);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.passThrough(throwable);
        }
    }

    // looked up by the name "a" from the bootstrap method
    private static String a(int i, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
            IllegalBlockSizeException {
        // The incoming key is XORed with 64 and the constant also used in initEncryptedStrings, so
        // each call site's mask combination and this XOR together give the real DES key.
        key ^= (64) ^ 0xB5C073F3225A3ED3L;
        // The cache is keyed only by index, so after the first call for an index, later calls
        // return the cached text and ignore their key argument.
        if (decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                // Failure to create the cipher or key factory is reported as a RuntimeException
                // without the original exception as its cause.
                throw new RuntimeException(StringDecoder7.E("", (byte)93, 69));
            }
            // Same most-significant-byte-first packing as in initEncryptedStrings: byte n takes
            // bits 63-8n down to 56-8n of the key.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                keyBytes[byteIndex] = (byte) (key << byteIndex * 8 >>> 56);
            }
            Key secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // A fresh zero IV per decryption; with an IV of eight zero bytes, only the key decides
            // the output for a given ciphertext.
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, iv);
            // Base64-decodes entry i, decrypts it and reads the bytes as UTF-8. A wrong key
            // usually makes doFinal throw BadPaddingException, which callers receive unchecked
            // through passThrough.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }
}
