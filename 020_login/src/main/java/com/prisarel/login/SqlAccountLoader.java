/*
 * Reads one account per result row and loads a properties file under the plugin's data folder, as
 * an AbstractAccountLoader subclass. Every column name, file name and constructor label is a
 * string produced at run time. Each resolveString method links a cached call site, once, to the
 * static method a. Method a Base64-decodes an entry of cipherTexts, runs it through a Cipher in
 * decrypt mode and caches the text in plainTexts. The static initializer must fill cipherTexts
 * before any resolveString call. The constructor's super(...) call relies on that order.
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
import java.security.spec.AlgorithmParameterSpec;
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

public class SqlAccountLoader extends AbstractAccountLoader {

    public SqlAccountLoader(LoginPlugin loginPlugin) {
        // The second and third labels for the superclass come from slots 0 and 1 (textKeyBits = 0,
        // textKeyMask = 1). Both get the same key argument, because textKeyA and textKeyB hold the
        // same values as textKeyLow and textKeyHigh.
        super(
                loginPlugin,
                ConfigKeys.loaderType,
                resolveString0(textKeyBits, textKeyLow ^ textKeyHigh),
                resolveString1(textKeyMask, textKeyA ^ textKeyB));
    }

    @Override
    protected void processRow(ResultSet result) throws SQLException {
        // The column name comes from slot 3 (nameKeyBits & nameKeyMask = 3 & -1 = 3). The value
        // read is kept in the field tableName and is also the first argument to addAccount.
        tableName = result.getString(resolveString2(nameKeyBits & nameKeyMask, nameKeyLow));
        String password = result.getString(resolveString3(passwordKeyBits, passwordKeyLow ^ passwordKeyHigh));
        String email = result.getString(resolveString4(emailKeyBits, emailKeyLow));
        // lastLogin and regDate are read with getLong, so a SQL NULL in either column becomes 0.
        long lastLogin =
                result.getLong(resolveString5(lastLoginKeyBits, lastLoginKeyLow ^ lastLoginKeyHigh));
        long regDate = result.getLong(resolveString6(regDateKeyBits, regDateKeyLow ^ regDateKeyHigh));
        // The fourth argument is always null here. The callback sets both dates on the account
        // that addAccount builds.
        addAccount(tableName, password, email, null, account -> account.setDates(regDate, lastLogin));
    }

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    @Override
    protected void runQuery(ConfigFile databaseConfig) {
        // The file name comes from slot 2 (pathKeyBits). The databaseConfig argument is not used;
        // the properties file under the data folder is what gets read.
        File propertyFile = new File(getDataFolder(), resolveString7(pathKeyBits, pathKeyLow));
        loader = PropertiesLoader.load(format, propertyFile, new Properties());
    }

    /**
     * Constants used during dynamic String resolution.
     */
    private static final int textKeyBits;
    /**
     * Each resolveString call gets an int slot index and a long key from these constants. Several
     * constants share values through the assignments in the static block below.
     */
    private static final long textKeyLow;
    private static final long textKeyHigh;
    private static final int textKeyMask;
    private static final long textKeyA;
    private static final long textKeyB;
    private static final int passwordKeyBits;
    private static final long emailKeyLow;
    private static final int lastLoginKeyBits;
    private static final int pathKeyBits;
    private static final long pathKeyLow;
    private static final int nameKeyBits;
    private static final int nameKeyMask;
    private static final long nameKeyLow;
    private static final long passwordKeyLow;
    private static final long passwordKeyHigh;
    private static final int emailKeyBits;
    private static final long lastLoginKeyLow;
    private static final long lastLoginKeyHigh;
    private static final int regDateKeyBits;
    private static final long regDateKeyLow;
    private static final long regDateKeyHigh;
    /**
     * plainTexts and cipherTexts both have length 8, so valid slot indices run from 0 to 7.
     */
    private static final int plainTextCount;
    private static final int cipherTextCount;
    private static final String[] plainTexts;
    private static final String[] cipherTexts;
    /**
     * The only non-final static field. initTables sets it, and the DES key bytes are derived from
     * it.
     */
    private static long desKeySeed;

    static {

        // Long.reverse mirrors the bit order of its argument, so the stored value differs from the
        // literal.
        textKeyLow = Long.reverse(5816903346421550896L);
        textKeyHigh = Long.reverse(7061644215716937728L);
        pathKeyLow = Long.reverse(3655175525283712816L);

        // emailKeyLow and nameKeyLow alias pathKeyLow, so slots 2, 3 and 5 get the same key
        // argument.
        emailKeyLow = pathKeyLow;
        nameKeyLow = pathKeyLow;

        textKeyA = textKeyLow;
        textKeyB = textKeyHigh;

        textKeyMask = 1;

        textKeyBits = 0;
        passwordKeyBits = 4;
        nameKeyBits = 3;

        nameKeyMask = -1;

        lastLoginKeyBits = 6;
        pathKeyBits = 2;
        regDateKeyBits = 7;
        emailKeyBits = 5;

        // Slots 4, 6 and 7 reuse textKeyLow and textKeyHigh. Their key argument, low ^ high,
        // therefore matches the one used for slots 0 and 1.
        passwordKeyLow = textKeyLow;
        regDateKeyLow = passwordKeyLow;
        lastLoginKeyLow = passwordKeyLow;

        passwordKeyHigh = textKeyHigh;
        regDateKeyHigh = textKeyHigh;
        lastLoginKeyHigh = textKeyHigh;

        plainTextCount = 8;
        cipherTextCount = 8;

        // plainTexts starts all null. In method a, null means the slot has not been decoded yet.
        plainTexts = new String[plainTextCount];
        cipherTexts = new String[cipherTextCount];

        // Must run before any resolveString call, because method a reads cipherTexts, which
        // initTables fills.
        initTables();
    }

    private static void initTables() {
        desKeySeed = 933155640418999562L;
        // The XOR constant here is the same one method a applies. The resulting long becomes the 8
        // key bytes below.
        long key = desKeySeed ^ 0xf23b53920550a28bL;
        try {
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // The bytes are taken big-endian: keyBytes[i] = (key << 8i) >>> 56 isolates the i-th
            // byte from the top. For example, 0x0102030405060708 gives bytes 01, 02, …, 08.
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            // The IV is eight zero bytes. Method a uses the same IV, so its cipher setup matches
            // the one here.
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            // rounds is 1, so the body runs once with r = 0 and only the case 0 assignments take
            // effect.
            for (int r = 0, rounds = 1; r < rounds; r++) {
                switch (r) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.C("", (byte) 117, 67);
                        cipherTexts[1] = StringDecoder7.D("", (byte) 117, 68);
                        cipherTexts[2] = StringDecoder7.C("", (byte) 117, 67);
                        cipherTexts[3] = StringDecoder7.F("", (byte) 117, 70);
                        cipherTexts[4] = StringDecoder7.D("", (byte) 117, 68);
                        cipherTexts[5] = StringDecoder7.B("", (byte) 117, 66);
                        cipherTexts[6] = StringDecoder7.A("", (byte) 117, 65);
                        cipherTexts[7] = StringDecoder7.E("", (byte) 117, 69);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 117, 70);
                        cipherTexts[1] = StringDecoder7.B("", (byte) 117, 66);
                        cipherTexts[2] = StringDecoder7.E("", (byte) 117, 69);
                        cipherTexts[3] = StringDecoder7.B("", (byte) 117, 66);
                        cipherTexts[4] = StringDecoder7.B("", (byte) 117, 66);
                        cipherTexts[5] = StringDecoder7.B("", (byte) 117, 66);
                        cipherTexts[6] = StringDecoder7.B("", (byte) 117, 66);
                        cipherTexts[7] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.B("", (byte) 117, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            // Any failure, checked or not, leaves class initialization through sneakyThrow without
            // being wrapped.
            throw sneakyThrow(t);
        }
    }

    /**
     * Required interface for dynamic String deobfuscation.
     *
     * @param i Index of the String.
     * @param k Key of the String.
     * @return Plain text String.
     * @throws InvalidAlgorithmParameterException
     * @throws InvalidKeyException
     * @throws InvalidKeySpecException
     * @throws BadPaddingException
     * @throws IllegalBlockSizeException
     */
    private static String a(int i, long k)
            throws InvalidAlgorithmParameterException, InvalidKeyException,
                    InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Every call site passes k as an XOR of two constants. This line folds in the character
        // 'F' and the shared constant before the key bytes are split out.
        long key = k ^ 'F' ^ 0xf23b53920550a28bL;
        // The result is cached per slot. Concurrent first calls may each decode the same slot, but
        // they write the same string.
        if (plainTexts[i] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception impossible) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 32, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < keyBytes.length; j++) {
                keyBytes[j] = (byte) (key << j * 8 >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            AlgorithmParameterSpec paramSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, paramSpec);
            // Base64 text is decoded to bytes, decrypted in one doFinal, and read as UTF-8. An
            // invalid slot index fails on the array access before this line.
            plainTexts[i] =
                    new String(
                            cipher.doFinal(Base64.getDecoder().decode(cipherTexts[i])),
                            StandardCharsets.UTF_8);
        }
        return plainTexts[i];
    }

    // Bootstrap that links the string call sites to the decryption method "a".
    private static Object linkDecoder(MethodHandles.Lookup caller, String indyName, MethodType type) {
        try {
            MethodHandle stringDecoder =
                    caller.findStatic(
                            SqlAccountLoader.class,
                            new String(new byte[] {'a'}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 23, 67),
                                    SqlAccountLoader.class.getClassLoader()));
            return new MutableCallSite(stringDecoder.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 23, 69) + indyName + StringDecoder7.F("", (byte) 23, 70) + type.toString(), e);
        }
    }

    /**
     * Type erasure turns the cast to T into a no-op, so checked exceptions escape without being
     * declared. Returning RuntimeException lets callers write throw sneakyThrow(t).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 of CallSiteCache holds this method's linked call site. The first call links it
     * through the bootstrap handle in cell 1. A LinkageError is stored, so every later call
     * rethrows that same error instead of retrying.
     */
    private static String resolveString0(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(0, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(0, null, le);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type. The cast to String and the
            // primitive arguments match stringIntLongType, and a mismatch would throw
            // WrongMethodTypeException.
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that all eight resolveString methods share, so the lookup
     * happens once. A reflective failure is converted to a LinkageError and stored. Later calls
     * then rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache cached = CallSiteCache.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(SqlAccountLoader.class, "", bootstrapType());
                cached = CallSiteCache.store(1, bootstrap, null);
            } catch (ReflectiveOperationException re) {
                cached = CallSiteCache.store(1, null, CallSiteCache.toLinkageError(re));
            } catch (LinkageError le) {
                cached = CallSiteCache.store(1, null, le);
            }
        }
        return (MethodHandle) cached.get();
    }

    /**
     * Matches the shape of linkDecoder: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterTypes);
    }

    /**
     * The call site type that CallSiteCache.link checks the linked target against: (int, long)
     * returning String.
     */
    private static MethodType stringIntLongType() {
        Class<?>[] parameterTypes = new Class[] { int.class, long.class };
        return MethodType.methodType(String.class, parameterTypes);
    }

    /**
     * Same pattern as resolveString0 with cell 2. Its only caller, the constructor, passes slot 1.
     */
    private static String resolveString1(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(2);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(2, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(2, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Same pattern with cell 3. processRow calls it with slot 3 for the account name column.
     */
    private static String resolveString2(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(3);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(3, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(3, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Cell 4; processRow uses it with slot 4 for the password column.
     */
    private static String resolveString3(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(4);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(4, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(4, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Cell 5; processRow uses it with slot 5 for the email column.
     */
    private static String resolveString4(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(5);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(5, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(5, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Cell 6; processRow uses it with slot 6 for the last-login column.
     */
    private static String resolveString5(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(6);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(6, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(6, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Cell 7; processRow uses it with slot 7 for the registration-date column.
     */
    private static String resolveString6(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(7);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(7, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(7, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Cell 8, the last of the nine cells; runQuery uses it with slot 2 for the properties file
     * name.
     */
    private static String resolveString7(int p0, long p1) {
        CallSiteCache cached = CallSiteCache.cells.get(8);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteCache.store(8, CallSiteCache.link(bootstrap, MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError le) {
                cached = CallSiteCache.store(8, null, le);
            }
        }
        try {
            return (String) ((CallSite) cached.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable t) {
            throw CallSiteCache.sneakyThrow(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it, in one of nine
     * shared cells. Cell 1 holds the bootstrap handle; cells 0 and 2 to 8 hold call sites.
     */
    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache store(int idx, Object value, LinkageError e) {
            // compareAndSet lets only the first writer install an entry. Returning cells.get(idx)
            // gives racing threads that same entry, even when their own attempt lost.
            cells.compareAndSet(idx, null, new CallSiteCache(value, e));
            return cells.get(idx);
        }

        Object get() {
            if (error != null) {
                // A stored failure is rethrown on every access, so one failed link keeps failing
                // the same way.
                throw error;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                // The checks below require a CallSite whose target type equals args[2], the
                // requested MethodType. Errors pass through unchanged, and any other throwable is
                // wrapped in BootstrapMethodError.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                // The bootstrap must take at least two parameters, the first being a Lookup. Its
                // result passes through the identity of the class in args[2], which casts it to
                // that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            // A cause that is already a LinkageError is returned as is. Otherwise the exception
            // type picks the error: IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or
            // IncompatibleClassChangeError as the default.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original cause when present, otherwise the exception
            // itself.
            le.initCause(e.getCause() == null ? e : e.getCause());
            return le;
        }

        static <T extends Throwable> RuntimeException sneakyThrow(Throwable t) throws T {
            throw (T) t;
        }
    }

}
