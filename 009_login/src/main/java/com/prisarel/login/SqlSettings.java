/*
 * Loads user accounts from SQL result rows and sets up a properties file for loader options,
 * building on AbstractSqlLoader. Every column name, file name and constructor argument comes from
 * linkString0 to linkString7. Each of these links once, lazily, to a call site whose target is
 * method a, which decrypts an entry of encryptedStrings with DES and caches the text in
 * decryptedStrings. The static initializer must run first: it computes the indexes and key longs,
 * sizes both arrays and fills encryptedStrings through initEncryptedStrings. CallSiteLinkage keeps
 * the linked sites and the bootstrap handle in a nine-slot atomic array, and it stores linkage
 * errors too, so a failed link fails the same way on every later call.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.Properties;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlSettings extends AbstractSqlLoader {

    // Decrypts and caches the string at the given index. The name stays "a" because bootstrap() looks it up by that name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key is the caller's key mixed with 99 and a constant. initEncryptedStrings
        // uses the same constant, but not the 99.
        long l = key ^ 99L ^ 0x2699343b4b3d87c4L;
        // The cache is keyed by index only. Once a slot is filled, later calls return it whatever
        // key they pass, so the first call for an index decides its text. No lock guards this
        // check, so concurrent first calls may both decrypt, and each stores a whole String
        // reference.
        if (decryptedStrings[index] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 79, 65));
            }
            // Splits l into eight bytes, most significant first: byte n is l shifted left by 8n
            // bits, then right by 56. For example, l = 0x0102030405060708 gives {1,2,3,4,5,6,7,8},
            // and DESKeySpec takes these eight bytes as the key.
            byte[] arrby = new byte[8];
            int n = 0;
            int n2 = 56;
            arrby[n] = (byte) (l >>> n2);
            int n3 = 1;
            while (n3 < 8) {
                n = n3++;
                n2 = 56;
                arrby[n] = (byte) (l << n * 8 >>> n2);
            }
            // The IV is a new eight-byte array on every call, so the same ciphertext and key
            // always decrypt to the same text.
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            // Entries are read as Base64, decrypted and decoded as UTF-8. A null entry, bad Base64
            // or bad padding throws here before the slot is written, so the slot stays null and
            // the next call tries again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @Override
    public File getDataFolder() {
        return super.getDataFolder();
    }

    @Override
    protected void processRow(ResultSet resultSet) throws SQLException {
        // Column names are resolved through the linked string sites. rowKey is set on the instance
        // before load is called.
        this.rowKey = resultSet.getString(linkString0(indexIntH, keyLongC ^ keyLongA));
        String secondColumn = resultSet.getString(linkString1(indexIntB, keyLongI ^ keyLongH));
        String thirdColumn = resultSet.getString(linkString2(indexIntE & maskIntB, keyLongK));
        // The fourth and fifth columns are read as longs, and JDBC getLong yields 0 for SQL NULL.
        long l = resultSet.getLong(linkString3(indexIntD & maskIntA, maskLongA));
        long l2 = resultSet.getLong(linkString4(indexIntA, keyLongE ^ keyLongJ));
        // The fourth argument is null. The callback passes the fifth column's value (l2) first and
        // the fourth column's value (l) second to create, and it captures only this row's values.
        this.load(this.rowKey, secondColumn, thirdColumn, null, (UserAccount userAccount) -> userAccount.create(l2, l));
    }

    @Override
    protected void configure(LoaderOptionsBase loaderOptionsBase) {
        // The parameter is not read. The file sits directly in the data folder under a name from
        // linkString5, and options is replaced by what PropertiesFileWriter.write returns for that
        // file and a new, empty Properties.
        File file = new File(this.getDataFolder(), linkString5(indexIntC, keyLongF));
        this.options = PropertiesFileWriter.write(this.context, file, new Properties());
    }

    public SqlSettings(PlayerContext playerContext, ServerContext serverContext) {
        // Both superclass strings are resolved here, so the first construction links slots 7 and 8
        // if no earlier call has.
        super(playerContext, serverContext, linkString6(indexIntF, keyLongG ^ keyLongD), linkString7(indexIntG, keyLongB ^ maskLongB));
    }

    private static void initEncryptedStrings() {
        try {
            // keySeed is fixed here and XORed with the same constant that a uses.
            keySeed = -5808951104693433480L;
            long l = keySeed ^ 0x2699343b4b3d87c4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] arrby = new byte[8];
            int n = 0;
            int n2 = 56;
            arrby[n] = (byte) (l >>> n2);
            int n3 = 1;
            while (n3 < 8) {
                n = n3++;
                n2 = 56;
                arrby[n] = (byte) (l << n * 8 >>> n2);
            }
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(arrby)), new IvParameterSpec(new byte[8]));
            int n4 = 1;
            int n5 = 0;
            while (n5 < n4) {
                int n6 = n5++;
                switch (n6) {
                    case 0: {
                        // Fills slots 0 through 7 with strings from StringDecoder7, and a later
                        // reads these as Base64 ciphertext.
                        SqlSettings.encryptedStrings[0] = StringDecoder7.C("", (byte) 77, 67);
                        SqlSettings.encryptedStrings[1] = StringDecoder7.B("", (byte) 77, 66);
                        SqlSettings.encryptedStrings[2] = StringDecoder7.E("", (byte) 77, 69);
                        SqlSettings.encryptedStrings[3] = StringDecoder7.D("", (byte) 77, 68);
                        SqlSettings.encryptedStrings[4] = StringDecoder7.B("", (byte) 77, 66);
                        SqlSettings.encryptedStrings[5] = StringDecoder7.F("", (byte) 77, 70);
                        SqlSettings.encryptedStrings[6] = StringDecoder7.A("", (byte) 77, 65);
                        SqlSettings.encryptedStrings[7] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    }
                    case 1: {
                        SqlSettings.encryptedStrings[0] = StringDecoder7.E("", (byte) 77, 69);
                        SqlSettings.encryptedStrings[1] = StringDecoder7.F("", (byte) 77, 70);
                        SqlSettings.encryptedStrings[2] = StringDecoder7.F("", (byte) 77, 70);
                        SqlSettings.encryptedStrings[3] = StringDecoder7.C("", (byte) 77, 67);
                        SqlSettings.encryptedStrings[4] = StringDecoder7.B("", (byte) 77, 66);
                        SqlSettings.encryptedStrings[5] = StringDecoder7.B("", (byte) 77, 66);
                        SqlSettings.encryptedStrings[6] = StringDecoder7.F("", (byte) 77, 70);
                        SqlSettings.encryptedStrings[7] = StringDecoder7.B("", (byte) 77, 66);
                        break;
                    }
                    case 2: {
                        SqlSettings.encryptedStrings[0] = StringDecoder7.A("", (byte) 77, 65);
                        break;
                    }
                    case 4: {
                        SqlSettings.encryptedStrings[0] = StringDecoder7.F("", (byte) 77, 70);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Any failure, checked crypto exceptions included, is rethrown unchanged. Because this
            // runs inside the static initializer, the class then fails to initialise.
            throw SqlSettings.rethrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    static {
        // Each int here is a rotation written as x >>> s | x << -s. Java masks int shift counts to
        // five bits, so >>> 211 shifts by 19 and << -211 shifts by 13, which add up to 32. The &
        // ~0 keeps every bit.
        indexIntC = (1048576 >>> 211 | 1048576 << -211) & ~0;
        indexIntF = Integer.reverse(0);
        indexIntG = Integer.reverse(Integer.MIN_VALUE);
        indexIntD = 3 >>> 63 | 3 << ~63 + 1;
        indexIntE = (20480 >>> 108 | 20480 << ~108 + 1) & ~0;
        maskIntB = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
        maskIntA = Integer.reverse(-1);
        indexIntA = 469762048 >>> 26 | 469762048 << ~26 + 1;
        decryptedCount = 2097152 >>> 210 | 2097152 << -210;
        indexIntB = (67108864 >>> 248 | 67108864 << -248) & ~0;
        indexIntH = Integer.reverse(-1073741824);
        encryptedCount = Integer.reverse(268435456);
        // The two counts must be set before these arrays are built, and the arrays must exist
        // before initEncryptedStrings writes into encryptedStrings. Keep this order if any line
        // moves.
        decryptedStrings = new String[SqlSettings.decryptedCount];
        encryptedStrings = new String[SqlSettings.encryptedCount];
        // The long keys are bit-reversed constants, and several share a source value. Callers XOR
        // pairs of them, or pass one alone, as the key argument to a.
        keyLongD = Long.reverse(-4179340454199820288L);
        keyLongG = Long.reverse(2220631867339458293L);
        keyLongB = Long.reverse(2220631867339458293L);
        maskLongB = Long.reverse(-4179340454199820288L);
        keyLongF = Long.reverse(-2823399715315497227L);
        keyLongC = Long.reverse(2220631867339458293L);
        keyLongA = Long.reverse(-4179340454199820288L);
        keyLongI = Long.reverse(2220631867339458293L);
        keyLongH = Long.reverse(-4179340454199820288L);
        keyLongK = Long.reverse(-2823399715315497227L);
        maskLongA = Long.reverse(-2823399715315497227L);
        keyLongE = Long.reverse(2220631867339458293L);
        keyLongJ = Long.reverse(-4179340454199820288L);
        initEncryptedStrings();
    }

    /**
     * The static fields below have no initializers, so declaring them after the static block does
     * not reset what it assigned. This array holds decrypted text by index, and null means the
     * slot is not yet decrypted.
     */
    private static String[] decryptedStrings;

    /**
     * Holds the Base64 ciphertexts that a reads, written by initEncryptedStrings during class
     * setup.
     */
    private static String[] encryptedStrings;

    private static long keySeed;

    private static long keyLongD;

    private static int indexIntF;

    private static long keyLongG;

    private static long keyLongB;

    private static int indexIntG;

    private static long maskLongB;

    private static long keyLongF;

    private static long keyLongC;

    private static long keyLongA;

    private static long keyLongI;

    private static long keyLongH;

    private static long keyLongK;

    private static long maskLongA;

    private static long keyLongE;

    private static long keyLongJ;

    private static int indexIntC;

    private static int indexIntD;

    private static int maskIntA;

    private static int indexIntA;

    private static int indexIntE;

    private static int maskIntB;

    /**
     * Sizes decryptedStrings, while encryptedCount sizes encryptedStrings. Any index passed to a
     * must be below both.
     */
    private static int decryptedCount;

    private static int indexIntB;

    private static int indexIntH;

    private static int encryptedCount;

    // Bootstrap for the string call sites: binds them to the decrypting method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds the static method a with the descriptor from StringDecoder7 and adapts it with
            // asType to the requested site type. It then wraps the result as the target of a
            // MutableCallSite.
            return new MutableCallSite(lookup.findStatic(SqlSettings.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 86, 70), SqlSettings.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // The message carries the requested name and type, so a failed link can be traced to
            // its site.
            throw new RuntimeException(StringDecoder7.C("", (byte) 86, 67) + name + StringDecoder7.E("", (byte) 86, 69) + type.toString(), exception);
        }
    }

    /**
     * Stores the outcome of each one-time link, either a value or a LinkageError. Slot 1 holds the
     * bootstrap handle, and slots 0 and 2 to 8 hold the sites used by linkString0 to linkString7.
     */
    private static final class CallSiteLinkage {
        final Object value;
        final LinkageError error;
        CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
            // compareAndSet fills only an empty slot. Under a race the first stored outcome wins,
            // and every thread gets that same one back from cells.get.
            cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
            return cells.get(slot);
        }
        Object get() {
            // A stored error is rethrown on every access, so a failed link is never retried.
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // The args are the lookup, the name and the type, in that order, matching
                // bootstrapType. args[2] is the requested MethodType, which is compared with the
                // new site's target type.
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) result).getTarget().type().equals(args[2])) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException error) {
            // A LinkageError already present as the cause is returned as it is. Otherwise the
            // later checks override the IncompatibleClassChangeError default by exception type.
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(error.getMessage());
            }
            // The cause is the original's cause when present, or else the exception itself, so the
            // failed lookup's trace is kept.
            linkage.initCause(error.getCause() == null ? error : error.getCause());
            return linkage;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T { throw (T) throwable; }
    }

    /**
     * Gives (Lookup, String, MethodType) returning Object, the shape of bootstrap.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives (int, long) returning String, the shape every string site must have. site rejects a
     * target whose type differs.
     */
    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle for all eight string sites, so after any race one
        // lookup result is kept.
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlSettings.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // A reflective failure is turned into the matching LinkageError and cached, so
                // every later call throws that same error.
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static String linkString0(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                // The first call links slot 0 by running the bootstrap with this class's lookup
                // and the (int, long)String type. A LinkageError, including a BootstrapMethodError
                // from site, is cached in its place.
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call's static type to be exactly (int, long)String. The String
            // cast and the int and long parameters supply that, and asType in bootstrap made the
            // target match.
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, with the result cached in slot 2.
     */
    private static String linkString1(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, with the result cached in slot 3.
     */
    private static String linkString2(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, with the result cached in slot 4.
     */
    private static String linkString3(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, with the result cached in slot 5.
     */
    private static String linkString4(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, with the result cached in slot 6.
     */
    private static String linkString5(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, with the result cached in slot 7.
     */
    private static String linkString6(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    /**
     * Same scheme as linkString0, with slot 8, the last of the nine cells. Another site would need
     * a larger cells array.
     */
    private static String linkString7(int id, long key) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringSiteType()), null);
            } catch (LinkageError error) {
                linkage = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((java.lang.invoke.CallSite) linkage.get()).getTarget().invokeExact(id, key);
        } catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }
}
