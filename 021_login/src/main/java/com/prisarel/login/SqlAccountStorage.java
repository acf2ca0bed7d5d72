/*
 * Loads stored accounts from SQL rows or from a file and hands each row to addEntry, with the
 * column names, file name and messages it uses kept encrypted in static tables and decrypted on
 * first use. processRow reads a label, hash, algorithm and salt from each row, then rewrites or
 * keeps the hash depending on which known algorithm name the row carries, and throws for any other
 * name. Each text comes from a decryptLinkedN helper, which links a call site once through
 * bootstrapCallSite and stores the outcome in a CallSiteLinkage cell. The helper then invokes
 * method a, which decrypts the indexed entry of encodedStrings and caches it in decryptedStrings.
 * The static initializer must fill encodedStrings before any of this runs.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SqlAccountStorage extends AbstractSqlQuery {

    public SqlAccountStorage(PluginHost2 AuthPacket) {
        // Passes the host and the default source type to the parent, together with two decrypted
        // texts; class initialization has already filled the static tables before any constructor
        // runs.
        super(AuthPacket, DefaultValues.sourceType, decryptLinked0(siteSeedInt, siteSeedLong ^ cipherSeedO), decryptLinked1(offsetIndexA, cipherSeedA));
    }

    @Override
    protected void processRow(ResultSet set) throws SQLException {
        // label is a field, not a local, so after the call it still holds the label of the last
        // row processed.
        label = set.getString(decryptLinked2(offsetIndexC & offsetIndexL, cipherSeedH));
        String hash = set.getString(decryptLinked3(offsetIndexB, cipherKeyLow));
        // Upper-casing with Locale.ENGLISH keeps the result independent of the default locale,
        // where rules such as the Turkish dotted and dotless i would change letters. A NULL column
        // makes getString return null, and this line then throws NullPointerException.
        String algorithm = set.getString(decryptLinked4(offsetIndexF, cipherSeedQ ^ cipherSeedE)).toUpperCase(Locale.ENGLISH);
        // Maps the upper-cased algorithm name to its position; stays at the default when unknown.
        int algorithmIndex = defaultStatusCode;
        // hashCode only narrows the candidates. Each case still confirms with equals because
        // different strings can share a hash code. A name whose hash matches no case leaves
        // algorithmIndex unchanged.
        switch (algorithm.hashCode()) {
            case -1850268089:
                if (algorithm.equals(decryptLinked5(offsetIndexS, cipherKeyHigh ^ cipherSeedF))) {
                    algorithmIndex = offsetIndexD;
                }
                break;
            case -1850265334:
                if (algorithm.equals(decryptLinked6(offsetIndexQ, cipherSeedG ^ cipherSeedL))) {
                    algorithmIndex = offsetIndexN;
                }
                break;
            case 76158:
                if (algorithm.equals(decryptLinked7(offsetIndexH, cipherSeedK))) {
                    algorithmIndex = offsetIndexJ;
                }
                break;
            case 1953930828:
                if (algorithm.equals(decryptLinked8(offsetIndexE, cipherSeedN ^ cipherSeedM))) {
                    algorithmIndex = offsetIndexM;
                }
                break;
            default:
                break;
        }
        // An unmatched name keeps defaultStatusCode, which is Integer.reverse(-1), i.e. -1 since
        // all bits are set. It therefore reaches the default branch and throws.
        switch (algorithmIndex) {
            case 0:
            case 1:
            case 2:
                // Rebuilds the hash as a decrypted text, the upper-cased algorithm name, a second
                // decrypted text and then the original hash. Each of the three cases produces this
                // same shape, differing only in the name embedded.
                hash = decryptLinked9(offsetIndexR & offsetIndexK, cipherSeedP) + algorithm + decryptLinked10(offsetIndexG, cipherSeedC ^ cipherSeedJ) + hash;
                break;
            // This case keeps the stored hash exactly as read from the row.
            case 3:
                break;
            default:
                // The message is a decrypted text followed by the rejected algorithm name, so the
                // offending value appears in the exception.
                throw new UnsupportedOperationException(decryptLinked11(offsetIndexO, cipherSeedI) + algorithm);
        }
        // The salt is read only after the algorithm check, so a rejected row throws before its
        // salt column is touched. The fourth argument to addEntry is always null here.
        String salt = set.getString(decryptLinked12(offsetIndexP, cipherSeedB));
        addEntry(label, hash, salt, null);
    }

    @Override
    protected void loadFromFile(SettingsReader CommandRegistry) {
        // The decrypted file name is resolved against getFolder(). A fresh empty Properties object
        // goes to AccountInfo.load, and the result replaces limitC.
        File file = new File(getFolder(), decryptLinked13(offsetIndexT & offsetIndexI, cipherSeedD));
        limitC = AccountInfo.load(indexN, file, new Properties());
    }

    /**
     * Long.reverse mirrors all 64 bits, so each stored literal is the bit-reversed form of the
     * seed value actually used.
     */
    private static long cipherSeedA = Long.reverse(-5884863528313062430L);

    private static int siteSeedInt = 0 >>> 102 | (0) << -102;
    private static long siteSeedLong = Long.reverse(-5740748340237206558L);

    /**
     * Expressions of the form x >>> n | x << -n, also written with ~n + 1, which equals -n, rotate
     * x right by n. Java uses only the low five bits of an int shift distance, so for x = 16 and n
     * = 36 the shift is 4 and the result is 1. The & (~0) mask keeps every bit and changes
     * nothing.
     */
    private static int offsetIndexA = (134217728 >>> 187 | (134217728) << -187) & (~0);

    private static int offsetIndexB = 33554432 >>> 151 | 33554432 << ~151 + 1;
    private static int offsetIndexC = (1572864 >>> 51 | 1572864 << ~51 + 1) & (~0);
    private static int offsetIndexD = (16777216 >>> 248 | 16777216 << ~248 + 1) & (~0);
    private static int offsetIndexE = Integer.reverse(-1879048192);
    private static int defaultStatusCode = Integer.reverse(-1);
    private static int offsetIndexF = (80 >>> 132 | 80 << ~132 + 1) & (~0);
    private static int offsetIndexG = 46137344 >>> 246 | 46137344 << ~246 + 1;
    private static int offsetIndexH = Integer.reverse(1610612736);
    private static int offsetIndexI = Integer.reverse(-1);
    private static int offsetIndexJ = Integer.reverse(0);
    private static int offsetIndexK = Integer.reverse(-1);
    private static int offsetIndexL = (-1 >>> 65 | -1 << ~65 + 1) & (~0);
    private static int offsetIndexM = Integer.reverse(-1073741824);
    private static int offsetIndexN = Integer.reverse(1073741824);
    private static int offsetIndexO = (3145728 >>> 178 | 3145728 << ~178 + 1) & (~0);
    private static int offsetIndexP = Integer.reverse(-1342177280);
    private static int offsetIndexQ = (536870912 >>> 90 | (536870912) << -90) & (~0);
    private static int offsetIndexR = Integer.reverse(1342177280);
    private static int offsetIndexS = (234881024 >>> 25 | (234881024) << -25) & (~0);
    private static int offsetIndexT = (16384 >>> 77 | 16384 << ~77 + 1) & (~0);
    /**
     * decryptedSize and encodedSize must stay declared above the arrays built from them. Static
     * initializers run in text order, and an array created before its size field is assigned would
     * get length zero.
     */
    private static int decryptedSize = (469762048 >>> 89 | 469762048 << ~89 + 1) & (~0);
    private static int encodedSize = 458752 >>> 175 | 458752 << ~175 + 1;

    private static long cipherKeyHigh = Long.reverse(-5740748340237206558L);
    private static long cipherKeyLow = Long.reverse(-5884863528313062430L);
    /**
     * Assigned only inside initEncryptedStrings, so it keeps its default of zero until the static
     * block has run.
     */
    private static long cipherKeyMain;

    private static long cipherSeedB = Long.reverse(-5884863528313062430L);
    private static long cipherSeedC = Long.reverse(-5740748340237206558L);
    private static long cipherSeedD = Long.reverse(-5884863528313062430L);
    private static long cipherSeedE = Long.reverse(2161727821137838080L);
    private static long cipherSeedF = Long.reverse(2161727821137838080L);
    private static long cipherSeedG = Long.reverse(-5740748340237206558L);
    private static long cipherSeedH = Long.reverse(-5884863528313062430L);
    private static long cipherSeedI = Long.reverse(-5884863528313062430L);
    private static long cipherSeedJ = Long.reverse(2161727821137838080L);
    private static long cipherSeedK = Long.reverse(-5884863528313062430L);
    private static long cipherSeedL = Long.reverse(2161727821137838080L);
    private static long cipherSeedM = Long.reverse(2161727821137838080L);
    private static long cipherSeedN = Long.reverse(-5740748340237206558L);
    private static long cipherSeedO = Long.reverse(2161727821137838080L);
    private static long cipherSeedP = Long.reverse(-5884863528313062430L);
    private static long cipherSeedQ = Long.reverse(-5740748340237206558L);

    /**
     * Both arrays share one index space. encodedStrings holds the Base64 text, and
     * decryptedStrings holds the cached plain text, which stays null until a first decrypts that
     * entry.
     */
    private static String[] decryptedStrings = new String[decryptedSize];
    private static String[] encodedStrings = new String[encodedSize];

    static {
        // Runs after every field initializer above, so the seeds, sizes and arrays already exist
        // when initEncryptedStrings writes into encodedStrings.
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyMain = 5178854554019768845L;
            // The working key is the main seed XORed with a fixed mask; method a applies the same
            // mask, plus 0x78, to its own key argument.
            long key = cipherKeyMain ^ 0x49390209ac861e5aL;
            Cipher cipher = Cipher.getInstance("");
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("");

            // DES key bytes taken from the seed, most significant byte first.
            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (key >>> 56);
            // Shifting left by i * 8 drops the bytes above byte i, and >>> 56 brings byte i to the
            // bottom. A key of 0x0102030405060708 therefore gives the bytes 01, 02 and so on up to
            // 08.
            for (int i = 1; i < 8; i++) {
                secretKey[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));

            // Only the first table is filled, the pass count is fixed at one.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each slot filled here is later read by method a at the same index, which
                        // is the first argument the decryptLinked helpers forward to the call site
                        // target.
                        encodedStrings[0] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[1] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[2] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[4] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[5] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[6] = StringDecoder7.B("", (byte) 80, 66);
                        encodedStrings[7] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[9] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 80, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[13] = StringDecoder7.C("", (byte) 80, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[1] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[5] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 80, 67);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 80, 65);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 80, 69);
                        encodedStrings[12] = StringDecoder7.F("", (byte) 80, 70);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 80, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 80, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 80, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any throwable is rethrown as is. On leaving the static initializer, a non-Error
            // becomes ExceptionInInitializerError, and later uses of the class then fail with
            // NoClassDefFoundError.
            throw rethrow(thrown);
        }
    }

    /**
     * The cast to the type variable T is unchecked and erased, so the original throwable, checked
     * or not, is thrown unchanged. The RuntimeException return type only lets callers write throw
     * rethrow(x) so that the statement ends the path.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Decrypts and caches the string at the given index; the bootstrap finds this method by the name "a".
    private static String a(int index, long blueKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key only matters on the first call for an index. After that the cached text is
        // returned whatever key is passed.
        long key = blueKey ^ 0x78L ^ 0x49390209ac861e5aL;
        // An index outside the array length throws ArrayIndexOutOfBoundsException here, before any
        // decryption work is done.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance("");
                keyFactory = SecretKeyFactory.getInstance("");
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 104, 67));
            }
            byte[] secretKey = new byte[8];
            secretKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                secretKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(secretKey)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, decrypted with a DES key from the eight derived
            // bytes and an eight-byte IV, and read as UTF-8 before being cached.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Serves as the bootstrap: it resolves the static method by name and descriptor, adapts it
     * with asType to the type the call site requests and wraps it in a MutableCallSite.
     * CallSiteLinkage.site afterwards checks that the target type equals the requested one.
     */
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            MethodHandle handle = lookup
                .findStatic(
                    SqlAccountStorage.class,
                    new String(new byte[] {97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 51, 70),
                        SqlAccountStorage.class.getClassLoader())
                )
                .asType(methodType);
            return new MutableCallSite(handle);
        } catch (Exception exception) {
            // The failure message joins decrypted texts with the requested name and type, and
            // keeps the original exception as the cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 51, 69) + methodName
                + StringDecoder7.B("", (byte) 51, 66) + methodType.toString(), exception);
        }
    }

    /**
     * Holds the outcome of linking one site, either a value or the LinkageError it failed with, in
     * one of fifteen shared cells. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 14 hold
     * the call sites of decryptLinked0 through decryptLinked13.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet stores only into an empty cell. When threads race, the first outcome wins,
         * and every caller gets that stored entry back rather than its own.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown again on each access, so a site that failed to link fails the
         * same way on every later call instead of retrying.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * The arguments are the lookup, name and requested MethodType in that order, which is why
         * arguments[2] is compared with the target type. Errors pass unchanged; any other
         * throwable, including the ClassCastException and WrongMethodTypeException thrown here,
         * becomes BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * A cause that is already a LinkageError is returned as is. Otherwise the checks run in
         * order and the last matching type wins, falling back to IncompatibleClassChangeError. The
         * new error's cause is the original cause, or the exception itself when there is none.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Performs the same unchecked throw as rethrow. The decryptLinked helpers use it so that
         * exceptions from the target, such as BadPaddingException from a, reach the caller
         * unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

    /**
     * Must match the parameter and return types of a exactly, because site compares the target
     * type against it and invokeExact in the helpers requires this type.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * The three-argument bootstrap signature, matching the parameters and Object return type of
     * bootstrapCallSite.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    /**
     * Looks up the bootstrap method once and stores the handle or the failure in cell 1. A
     * ReflectiveOperationException is first turned into a LinkageError by failure, so every later
     * call rethrows that same error.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlAccountStorage.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static String decryptLinked0(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                // A LinkageError from bootstrapHandle or site is caught below and stored in this
                // cell as well. Other Errors pass through without being stored, so a later call
                // tries to link again.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: an int and a long in, and a
            // String cast on the result, the same type site checked the target against.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked1(int siteSeed0, long siteSeed1) {
        // Uses cell 2 because cell 1 holds the bootstrap handle. From here on, decryptLinkedN uses
        // cell N + 1.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked2(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked3(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the column label for the algorithm read in processRow; like every helper, it links
     * its site only on the first call.
     */
    private static String decryptLinked4(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked5(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked6(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked7(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked8(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the text that opens the rewritten hash in processRow; a decrypts it once and then
     * serves it from decryptedStrings.
     */
    private static String decryptLinked9(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked10(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Supplies the start of the exception message for an unsupported algorithm in processRow.
     */
    private static String decryptLinked11(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptLinked12(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Uses cell 14, the highest index of the fifteen-cell array. Another helper would need the
     * array in CallSiteLinkage enlarged first.
     */
    private static String decryptLinked13(int siteSeed0, long siteSeed1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteSeed0, siteSeed1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }
}
