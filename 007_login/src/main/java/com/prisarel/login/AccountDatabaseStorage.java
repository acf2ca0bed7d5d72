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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AccountDatabaseStorage extends AbstractAccountLoader {

    private static int firstArgIndex = 0 >>> 88 | 0 << ~88 + 1;

    private static long firstArgKey = Long.reverse(2894412887743276189L);

    private static int secondArgIndex = Integer.reverse(Integer.MIN_VALUE);

    private static long secondArgKey = Long.reverse(2317952135439852701L);

    private static long secondArgMask = Long.reverse(576460752303423488L);

    /**
     * Integer.reverse(1 << 30) is 2, so the settings file name is entry 2. Entries 0 and 1 are the
     * two constructor arguments.
     */
    private static int settingsFileIndex = Integer.reverse(1073741824);

    private static int settingsFileFlags = Integer.reverse(-1);

    private static long settingsFileKey = Long.reverse(2894412887743276189L);

    /**
     * The shift counts use only their low five bits, so this is 786432 >>> 18 | 786432 << 14. That
     * gives 3 | 0, so the alias column label is entry 3.
     */
    private static int aliasColumnIndex = 786432 >>> 178 | 786432 << -178;

    private static long aliasColumnKey = Long.reverse(2317952135439852701L);

    private static long aliasColumnMask = Long.reverse(576460752303423488L);

    /**
     * This is 32 >>> 3 | 32 << 29, which is 4, so the id label is entry 4. The index &
     * idColumnFlags at the use site leaves it at 4, because the flags are reverse(-1), which is
     * -1.
     */
    private static int idColumnIndex = 32 >>> 195 | 32 << ~195 + 1;

    private static int idColumnFlags = Integer.reverse(-1);

    private static long idColumnKey = Long.reverse(2894412887743276189L);

    /**
     * Reversing bits 31 and 29 gives bits 0 and 2, so the email label is entry 5.
     * regDateColumnIndex works out to 6 and logDateColumnIndex to 7 (7 << 26 rotated right by 26).
     */
    private static int emailColumnIndex = Integer.reverse(-1610612736);

    private static long emailColumnKey = Long.reverse(2894412887743276189L);

    private static int regDateColumnIndex = Integer.reverse(1610612736);

    private static long regDateColumnKey = Long.reverse(2317952135439852701L);

    private static long regDateColumnMask = Long.reverse(576460752303423488L);

    private static int logDateColumnIndex = (469762048 >>> 218 | 469762048 << ~218 + 1) & ~0;

    private static long logDateColumnKey = Long.reverse(2317952135439852701L);

    private static long logDateColumnMask = Long.reverse(576460752303423488L);

    /**
     * Integer.reverse(1 << 28) is 1 << 3, which is 8. encryptedCount below is also 8 (1 << 26
     * rotated right by 23), so both tables hold entries 0..7.
     */
    private static int decryptedCount = Integer.reverse(268435456);

    private static int encryptedCount = 67108864 >>> 55 | 67108864 << ~55 + 1;

    private static String[] decryptedStrings = new String[decryptedCount];

    private static String[] encryptedStrings = new String[encryptedCount];

    private static long stringSeed;

    private static void initEncodedStrings() {
        try {
            stringSeed = -5105952890856352764L;
            long mask = stringSeed ^ 0xd5f323cf0c14310aL;
            int len = 1;
            Cipher cipher = Cipher.getInstance(new String(
                new byte[] { (byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103 },
                StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            // The 64-bit mask is split into eight key bytes, most significant first. For example,
            // a mask of 0x0102030405060708 gives bytes 01 02 ... 08. DESKeySpec needs at least
            // eight bytes.
            keyBytes[0] = (byte) (mask >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) ((mask << k * 8) >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(desSpec);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // len is 1, so only i = 0 runs, and case 0 fills all eight encrypted entries before
            // any lookup through a().
            for (int i = 0; i < len; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("\u017c\u0169\u018b\u015c\u015f\u0181\u0173\u015e\u018b\u016c\u014d\u0164\u0196\u016b\u0174\u0173\u016f\u0159\u0174\u015b\u018e\u0179\u0166\u0167", (byte) 74, 65);
                        encryptedStrings[1] = StringDecoder7.A("\u0185\u0143\u0176\u017e\u017e\u016c\u0187\u0167\u015f\u0165\u0156\u0181\u0156\u0184\u0152\u0199\u0198\u016a\u0191\u015f\u015d\u0179\u0166\u0167", (byte) 74, 65);
                        encryptedStrings[2] = StringDecoder7.B("\u0143\u0180\u0156\u0181\u014f\u0162\u0144\u0181\u0192\u0175\u0181\u014e\u0199\u0187\u0198\u0184\u0168\u0196\u019a\u01a0\u0192\u0169\u0166\u0167", (byte) 74, 66);
                        encryptedStrings[3] = StringDecoder7.B("\u015f\u017b\u0159\u0187\u014f\u016f\u015c\u0173\u0166\u0187\u0175\u0164\u0180\u0195\u0169\u0154\u0199\u0169\u0171\u017b\u018f\u018f\u0166\u0167", (byte) 74, 66);
                        encryptedStrings[4] = StringDecoder7.F("\u057b\u055a\u0561\u057a\u057a\u0565\u0559\u0570\u0583\u0568\u0549\u0556\u057f\u0567\u054c\u054d\u058b\u0560\u057b\u0573\u0563\u0592\u0559\u055a", (byte) 74, 70);
                        encryptedStrings[5] = StringDecoder7.B("\u018a\u0146\u014a\u0180\u0184\u016b\u018d\u0189\u016e\u0175\u0155\u015b", (byte) 74, 66);
                        encryptedStrings[6] = StringDecoder7.B("\u0157\u0181\u018f\u0162\u0181\u0181\u0186\u0145\u0175\u0162\u0181\u0175\u016d\u0190\u0199\u018d\u0197\u017d\u017a\u019c\u0176\u0169\u0166\u0167", (byte) 74, 66);
                        encryptedStrings[7] = StringDecoder7.A("\u0187\u0183\u015f\u016a\u016a\u0160\u0163\u018a\u017c\u0193\u018c\u015b", (byte) 74, 65);
                        continue;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u056f\u055c\u057e\u054f\u0552\u0574\u0566\u0551\u057e\u055f\u0541\u0544\u058c\u055b\u0569\u056f\u056f\u0579\u0592\u055b\u054f\u0582\u0559\u055a", (byte) 74, 70);
                        encryptedStrings[1] = StringDecoder7.C("\u0505\u04c3\u04f6\u04fe\u04fe\u04ec\u0507\u04e7\u04df\u04e5\u04d6\u04f4\u04f3\u04d5\u0505\u04d7\u0514\u04ea\u050b\u04da\u04fa\u04f9\u04e6\u04e7", (byte) 74, 67);
                        encryptedStrings[2] = StringDecoder7.C("\u04c3\u0500\u04d6\u0501\u04cf\u04e2\u04c4\u0501\u0512\u04f5\u0500\u04f3\u050f\u04ee\u04ea\u050a\u050d\u04ed\u04fe\u0520\u04f9\u050f\u04e6\u04e7", (byte) 74, 67);
                        encryptedStrings[3] = StringDecoder7.C("\u04df\u04fb\u04d9\u0507\u04cf\u04ef\u04dc\u04f3\u04e6\u0507\u04f4\u0511\u04e7\u050d\u04f9\u04d6\u04f5\u050c\u0519\u04ea\u04ff\u051f\u04e6\u04e7", (byte) 74, 67);
                        encryptedStrings[4] = StringDecoder7.B("\u0188\u0167\u016e\u0187\u0187\u0172\u0166\u017d\u0190\u0175\u0156\u0185\u0157\u016f\u016f\u016f\u0153\u0174\u0193\u017d\u0157\u019f\u0166\u0167", (byte) 74, 66);
                        encryptedStrings[5] = StringDecoder7.D("\u04d7\u04c3\u04c7\u04f7\u04ec\u04cf\u0506\u04df\u0507\u04dd\u04d4\u04d6\u04d3\u04cb\u050b\u04d8\u0507\u051d\u051f\u04f5\u050e\u050f\u04e6\u04e7", (byte) 74, 68);
                        encryptedStrings[6] = StringDecoder7.B("\u0157\u0181\u018f\u0162\u0181\u0181\u0186\u0145\u0175\u0162\u0182\u018d\u0191\u0194\u019b\u0176\u017c\u017d\u0176\u017c\u0193\u018f\u0166\u0167", (byte) 74, 66);
                        encryptedStrings[7] = StringDecoder7.B("\u0176\u0149\u0185\u0190\u0168\u014b\u0185\u014e\u0180\u0194\u0181\u0195\u014f\u018d\u0189\u0176\u0185\u0155\u017f\u017f\u0188\u0169\u0166\u0167", (byte) 74, 66);
                        continue;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("\u0178\u0155\u014c\u0168\u0149\u0169\u016e\u017b\u0146\u014f\u0191\u0182\u0198\u0161\u0174\u0159\u016f\u0187\u018c\u018d\u019e\u019f\u0166\u0167", (byte) 74, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("\u04fc\u04ee\u04e9\u050f\u04cc\u04dc\u04c8\u0512\u04ff\u04e4\u04df\u04f5\u0516\u0507\u0514\u04db\u04f9\u04e5\u04eb\u04f5\u0508\u051f\u04e6\u04e7", (byte) 74, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /**
     * The type parameter is erased, so the cast is unchecked and the original Throwable propagates
     * unwrapped, even a checked one, without being declared.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Decrypts and caches the string at the given index; linked by name from the call sites.
    private static String a(int identifier, long saturation) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key depends on the caller's saturation value. A wrong key or index leads to a
        // padding or decode failure rather than a wrong string being cached.
        long mask = saturation ^ 0x10L ^ 0xd5f323cf0c14310aL;
        // Each entry is decrypted on first request and then served from decryptedStrings. An
        // identifier outside 0..7 throws ArrayIndexOutOfBoundsException.
        if (decryptedStrings[identifier] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(
                    new byte[]{(byte) 68, (byte) 69, (byte) 83, (byte) 47, (byte) 67, (byte) 66, (byte) 67, (byte) 47, (byte) 80, (byte) 75, (byte) 67, (byte) 83, (byte) 53, (byte) 80, (byte) 97, (byte) 100, (byte) 100, (byte) 105, (byte) 110, (byte) 103},
                    StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{(byte) 68, (byte) 69, (byte) 83}, StandardCharsets.UTF_8));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.C("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u0871\u086a\u0876\u0865\u0845\u0869\u0856\u0878\u0871\u086c", (byte) 77, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mask >>> 56);
            for (int k = 1; k < keyBytes.length; k++) {
                keyBytes[k] = (byte) ((mask << k * 8) >>> 56);
            }
            DESKeySpec desSpec = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(desSpec);
            // The IV is eight zero bytes, so the IV here and the one used at encryption must match
            // for the first block to decode.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            // Entries are stored as Base64 text, decoded to bytes, decrypted, and read as UTF-8.
            decryptedStrings[identifier] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[identifier])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[identifier];
    }

    public AccountDatabaseStorage(CommandSender2 plugin) {
        // Table entries 0 and 1 go to the superclass as its two string arguments.
        super(plugin, HandlerCategory.DATABASE, decryptSite0(firstArgIndex, firstArgKey), decryptSite1(secondArgIndex, secondArgKey ^ secondArgMask));
    }

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // alias is the inherited field and is set before addAccount reads it. The column labels
        // are entries 3 to 7.
        alias = resultSet.getString(decryptSite2(aliasColumnIndex, aliasColumnKey ^ aliasColumnMask));
        String id = resultSet.getString(decryptSite3(idColumnIndex & idColumnFlags, idColumnKey));
        String email = resultSet.getString(decryptSite4(emailColumnIndex, emailColumnKey));
        // getLong returns 0 for an SQL NULL date, and getString returns null for a NULL text
        // column.
        long regDate = resultSet.getLong(decryptSite5(regDateColumnIndex, regDateColumnKey ^ regDateColumnMask));
        long logDate = resultSet.getLong(decryptSite6(logDateColumnIndex, logDateColumnKey ^ logDateColumnMask));
        // setDates takes the login date first and the registration date second.
        addAccount(alias, id, email, null, session -> session.setDates(Long.valueOf(logDate), Long.valueOf(regDate)));
    }

    @Override
    protected void apply(CommandSender3 file) {
        // The file name is entry 2, resolved under the data folder.
        File settingsFile = new File(getDataFolder(), decryptSite7(settingsFileIndex & settingsFileFlags, settingsFileKey));
        flagZero = PropertiesStore.create(plugin, settingsFile, new Properties());
    }

    // Bootstrap for the string call sites: binds each one to a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String constantName, MethodType type) {
        try {
            // asType adapts the found handle to the type the site asked for. The descriptor is
            // resolved with this class's loader.
            return new MutableCallSite(lookup.findStatic(AccountDatabaseStorage.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0540\u0562\u0564\u0544\u0568\u0587\u057f\u0595\u0581\u0550\u058e\u0584\u0592\u058c\u0555\u057a\u059c\u059b\u0593\u0599\u0593\u0568", (byte) 92, 69),
                    AccountDatabaseStorage.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The failure message carries the constant name and the requested type, to tell the
            // sites apart.
            throw new RuntimeException(StringDecoder7.B("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u050c\u0505\u0511\u0500\u04e0\u0504\u04f1\u0513\u050c\u0507\u018c", (byte) 92, 66) + constantName + StringDecoder7.F("\u0552", (byte) 92, 70) + type.toString(), e);
        }
    }

    static {
        // This block must stay below the array initializers for encryptedStrings and
        // decryptedStrings. Static initializers run in textual order, so moving it higher would
        // make initEncodedStrings write into a null array.
        initEncodedStrings();
    }

    private static String decryptSite0(int identifier, long saturation) {
        // The site is linked lazily in slot 0. A LinkageError during linking is stored, so every
        // later call fails the same way.
        CallSiteCell cell = CallSiteCell.cells.get(0);
        if (cell == null) {
            try {
                // The name argument is only used in the bootstrap's failure message. The target is
                // always a(int, long).
                cell = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs exactly (int, long) returning String, matching siteType(). Without
            // the String cast the call type would not match.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            // Rethrows whatever the target threw, checked or not, without wrapping it.
            throw CallSiteCell.pass(throwable);
        }
    }

    /**
     * Each cell holds either a linked value or the LinkageError from linking it. Slot 1 holds the
     * bootstrap handle, and slots 0 and 2..8 hold the eight string sites.
     */
    private static final class CallSiteCell {
        final Object value;

        final LinkageError error;

        static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(9);

        CallSiteCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first cell stored in a slot is kept. Every racing caller gets that same cell
         * back, so a site is never seen in two states.
         */
        static CallSiteCell keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCell(value, error));
            return cells.get(slot);
        }

        /**
         * A cached linking failure is rethrown on every later use instead of linking being
         * retried.
         */
        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (result instanceof CallSite) {
                    // The bootstrap must return a CallSite whose target type equals the requested
                    // type (arguments[2]). Otherwise the later invokeExact would fail with a less
                    // useful error.
                    if (!((CallSite) result).getTarget().type().equals(arguments[2]))
                        throw new WrongMethodTypeException();
                } else {
                    throw new ClassCastException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * A LinkageError cause is returned directly. Otherwise the exception becomes the matching
         * linkage error, defaulting to IncompatibleClassChangeError, with the original kept as the
         * cause.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError)
                return (LinkageError) exception.getCause();
            LinkageError linkage = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException)
                linkage = new IllegalAccessError(exception.getMessage());
            if (exception instanceof NoSuchMethodException)
                linkage = new NoSuchMethodError(exception.getMessage());
            if (exception instanceof NoSuchFieldException)
                linkage = new NoSuchFieldError(exception.getMessage());
            linkage.initCause((exception.getCause() == null) ? exception : exception.getCause());
            return linkage;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCell cell = CallSiteCell.cells.get(1);
        if (cell == null) {
            try {
                // The looked-up signature must stay equal to bootstrapType(), or the lookup fails
                // and slot 1 keeps the error.
                cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AccountDatabaseStorage.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    /**
     * The (Lookup, String, MethodType) -> Object shape matches c and the arguments passed by the
     * decryptSite methods.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) -> String shape matches a and every invokeExact call in the decryptSite
     * methods.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int identifier, long saturation) {
        CallSiteCell cell = CallSiteCell.cells.get(2);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite2(int identifier, long saturation) {
        CallSiteCell cell = CallSiteCell.cells.get(3);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite3(int identifier, long saturation) {
        CallSiteCell cell = CallSiteCell.cells.get(4);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite4(int identifier, long saturation) {
        CallSiteCell cell = CallSiteCell.cells.get(5);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(5, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite5(int identifier, long saturation) {
        CallSiteCell cell = CallSiteCell.cells.get(6);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(6, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite6(int identifier, long saturation) {
        CallSiteCell cell = CallSiteCell.cells.get(7);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(7, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }

    private static String decryptSite7(int identifier, long saturation) {
        CallSiteCell cell = CallSiteCell.cells.get(8);
        if (cell == null) {
            try {
                cell = CallSiteCell.keep(8, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
            } catch (LinkageError error) {
                cell = CallSiteCell.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(identifier, saturation);
        } catch (Throwable throwable) {
            throw CallSiteCell.pass(throwable);
        }
    }
}
