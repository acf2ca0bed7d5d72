/*
 * Opens java.sql.Connection objects on a database file for the embedded auth mode. It loads a
 * driver class through an isolated loader built from the chosen DriverVersion's dependency and
 * calls that class's constructor by reflection. The driver class name, the directory error text
 * and the connection prefix come from a table of encrypted strings. The static initializer fills
 * encodedStrings; each decodeStringN method links once, through bootstrap c, to a(int, long),
 * which decrypts one entry and caches it in decodedStrings. Link results, or the LinkageError from
 * a failed link, are kept in CallSiteLinker.cells: one cell per decode call site and one for the
 * bootstrap handle.
 */
package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Constructor;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds one resolved driver constructor and the arguments it needs, so each openConnection call
 * only builds a new instance and does no more class loading.
 */
public class ReflectiveConnectionSource
extends AbstractConnectionSource {
    /**
     * Absolute path taken at construction, so openConnection always uses the same file even if the
     * relative base changes later.
     */
    private final String filePath;
    /**
     * Either the two-argument (String, Properties) constructor or the five-argument one, picked
     * from the DriverVersion in the constructor.
     */
    private final Constructor<?> connectionConstructor;
    private final Properties connectionProperties;
    /**
     * Passed only to the five-argument driver constructor, as its fourth argument.
     */
    @Nullable
    private final Object argument;
    /**
     * Passed only to the five-argument driver constructor, as its third argument.
     */
    @Nullable
    private final String host;
    /**
     * Chooses which constructor openConnection calls and how many arguments it passes.
     */
    private final DriverVersion config;
    private static String[] encodedStrings;
    private static String[] decodedStrings;
    /**
     * Evaluates to 0: both shifts of zero give zero. ANDed with classNameMask, which is -1 with
     * every bit set, it still selects table entry 0.
     */
    private static int classNameIndex = 0 >>> 24 | 0 << -24;
    private static int classNameMask = Integer.reverse(-1);
    private static long classNameKey = Long.reverse(4948966406050252007L);
    /**
     * Reversing Integer.MIN_VALUE, whose only set bit is the top one, gives 1, so the directory
     * error prefix is entry 1.
     */
    private static int dirErrorPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long dirErrorPrefixKey = Long.reverse(4948966406050252007L);
    /**
     * Shift distances are taken mod 32. 187 mod 32 is 27, so 2^28 >>> 27 is 2; -187 mod 32 is 5,
     * so 2^28 << 5 overflows to 0. The OR is 2, meaning entry 2.
     */
    private static int dirErrorSuffixIndex = 268435456 >>> 187 | 268435456 << -187;
    /**
     * 220 mod 32 is 28, so -1 >>> 28 is 15; -220 mod 32 is 4, so -1 << 4 is -16. The OR is -1, so
     * the mask keeps every bit of the index.
     */
    private static int dirErrorSuffixMask = -1 >>> 220 | -1 << -220;
    private static long dirErrorSuffixKey = Long.reverse(4948966406050252007L);
    /**
     * -1073741824 has only its top two bits set; reversed, that gives 3, so the connection prefix
     * is entry 3.
     */
    private static int urlPrefixIndex = Integer.reverse(-1073741824);
    private static long urlPrefixKey = Long.reverse(-5139096759259659033L);
    private static long urlPrefixMask = Long.reverse(-288230376151711744L);
    /**
     * Reversing 2^29 gives 2^2 = 4. Both tables therefore hold indices 0 to 3, matching the four
     * entries that loadEncodedStrings fills.
     */
    private static int decodedCacheSize = Integer.reverse(536870912);
    private static int encodedCacheSize = Integer.reverse(536870912);
    private static long stringKeySeed;

    /**
     * Private; instances come from the static create methods. Throws RuntimeException if the
     * driver class or constructor can't be resolved, or if the file's parent directory is missing
     * and can't be made.
     */
    private ReflectiveConnectionSource(HostContext<?> hostContext, DriverVersion driverVersion, File file, Properties properties, @Nullable String string, @Nullable Object object) {
        // The loader sees only the dependency of the given driver version, so each version
        // resolves its own driver class.
        IsolatedLoader isolatedLoader = hostContext.getPluginTasks().createLoader(new LibraryDependency[]{driverVersion.dependency});
        try {
            Class<?> clazz = isolatedLoader.loadClass(ReflectiveConnectionSource.decodeString0(classNameIndex & classNameMask, classNameKey));
            // LEGACY takes (url-like String, Properties). Every other version needs (String,
            // Properties, String, Object, boolean), matching the arguments openConnection passes
            // for those versions.
            this.connectionConstructor = driverVersion == DriverVersion.LEGACY ? clazz.getConstructor(String.class, Properties.class) : clazz.getConstructor(String.class, Properties.class, String.class, Object.class, Boolean.TYPE);
        } catch (ReflectiveOperationException throwable) {
            // Wraps the checked reflection failure so that create can stay free of checked
            // exceptions.
            throw new RuntimeException(throwable);
        }
        File parentFile = file.getParentFile();
        // mkdirs runs only when the directory is absent. Its false result then means creation
        // failed, and that is reported as an exception with the decoded message around the parent
        // path.
        if (!parentFile.exists() && !parentFile.mkdirs()) {
            throw new RuntimeException(decodeString1(dirErrorPrefixIndex, dirErrorPrefixKey) + parentFile + ReflectiveConnectionSource.decodeString2(dirErrorSuffixIndex & dirErrorSuffixMask, dirErrorSuffixKey));
        }
        this.config = driverVersion;
        this.filePath = file.getAbsolutePath();
        this.connectionProperties = properties;
        this.host = string;
        this.argument = object;
    }

    /**
     * Convenience form that leaves host and argument null, for drivers that don't use them.
     */
    public static ReflectiveConnectionSource create(HostContext<?> hostContext, DriverVersion driverVersion, File file, Properties properties) {
        return ReflectiveConnectionSource.create(hostContext, driverVersion, file, properties, null, null);
    }

    // Decrypts the string table entry at the given index once and caches it; bound by name through the call sites.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call-site key is XORed with 63 and a fixed constant before the DES key bytes are
        // taken, so the same mixing must be used to produce keys for new entries.
        long mixedKey = key ^ 63L ^ 0x9AB188847DF91D1CL;
        // Decrypts an entry only on its first request; later calls return the cached string and
        // skip the cipher setup.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)(60 + 8), (byte)(55 + 14), (byte)(27 + 56), (byte)(39 + 8), (byte)(35 + 32), (byte)(45 + 21), (byte)(20 + 47), (byte)(25 + 22), (byte)(57 + 23), (byte)(14 + 61), (byte)(55 + 12), (byte)(24 + 59), (byte)(14 + 39), (byte)(43 + 37), (byte)(89 + 8), (byte)(20 + 80), (byte)(87 + 13), (byte)(46 + 59), (byte)(36 + 74), (byte)(75 + 28)}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(34 + 34), (byte)(64 + 5), (byte)(25 + 58)}, StandardCharsets.UTF_8));
            } catch (Exception throwable) {
                // Any failure to obtain the cipher or key factory becomes an unchecked exception,
                // so callers never see a checked provider error.
                throw new RuntimeException(StringDecoder7.B("\u0110\u011d\u011c\u00df\u011f\u011b\u0116\u011f\u012a\u0119\u00e6\u0124\u0128\u0121\u0124\u012a\u00ec\u0487\u045a\u0483\u0467\u0456\u0487\u0476\u048e\u048b\u048c\u048c\u0481\u0482\u045e\u0491", (byte)23, 66));
            }
            byte[] keyBytes = new byte[8];
            // Splits the 64-bit key big-endian: byte 0 is bits 63 to 56. Each later byte shifts
            // the key left by 8 times its position and keeps the top 8 bits; position 1, for
            // example, yields bits 55 to 48.
            keyBytes[0] = (byte)(mixedKey >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte)(mixedKey << position * 8 >>> 56);
                ++position;
            }
            // Cipher mode 2 is decrypt mode. A DES key spec reads only the first eight bytes of
            // keyBytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Entries are stored as Base64 text; the decrypted bytes are read as UTF-8, and the
            // result replaces the null slot for later calls.
            ReflectiveConnectionSource.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectiveConnectionSource.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return ReflectiveConnectionSource.decodedStrings[index];
    }

    // Fills the table of encrypted strings read by a(int, long).
    private static void loadEncodedStrings() {
        try {
            stringKeySeed = -1791887579050511075L;
            long key = stringKeySeed ^ 0x9AB188847DF91D1CL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(42 + 26), (byte)(29 + 40), (byte)(44 + 39), (byte)(8 + 39), (byte)(33 + 34), (byte)(59 + 7), (byte)(57 + 10), (byte)(33 + 14), (byte)(35 + 45), (byte)(36 + 39), (byte)(26 + 41), 83, (byte)(4 + 49), 80, (byte)(27 + 70), (byte)(22 + 78), (byte)(87 + 13), (byte)(14 + 91), (byte)(43 + 67), (byte)(58 + 45)}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(14 + 54), (byte)(14 + 55), 83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            int position = 1;
            while (position < 8) {
                keyBytes[position] = (byte)(key << position * 8 >>> 56);
                ++position;
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            block21: for (int step = 0; step < count; ++step) {
                switch (step) {
                    // Step 0 fills entries 0 to 3 of the table, which are the indices that the
                    // decodeString callers use.
                    case 0: {
                        ReflectiveConnectionSource.encodedStrings[0] = StringDecoder7.F("\u0587\u0569\u0585\u058d\u0587\u056b\u0557\u057e\u059e\u057c\u0584\u059d\u0584\u05a6\u05a2\u0588\u0582\u0593\u0588\u0576\u05a7\u057a\u056f\u0570\u056e\u0569\u05ac\u0594\u0581\u05a2\u0595\u05ab\u0582\u059c\u05b4\u057a\u0578\u0579\u0595\u058c\u0598\u057b\u05ae\u0589", (byte) 101, 70);
                        ReflectiveConnectionSource.encodedStrings[1] = StringDecoder7.E("\u0557\u0558\u055a\u0574\u0578\u05a0\u059d\u059e\u0570\u0560\u0576\u059a\u05a5\u05a3\u05a0\u057b\u0565\u05a9\u057e\u0589\u057c\u0565\u056f\u0590\u0589\u058b\u05b5\u059d\u0596\u0593\u0593\u05a3\u058b\u05a4\u0588\u0589\u0595\u05ae\u057d\u057d\u058d\u0591\u057f\u0589", (byte) 101, 69);
                        ReflectiveConnectionSource.encodedStrings[2] = StringDecoder7.B("\u01ab\u01b2\u0181\u01c0\u017f\u01be\u01c3\u01c1\u0189\u01c0\u0194\u0191", (byte) 101, 66);
                        ReflectiveConnectionSource.encodedStrings[3] = StringDecoder7.E("\u056c\u0585\u0593\u056c\u055e\u0569\u057e\u0571\u0599\u059b\u0582\u0578\u0578\u057e\u0582\u0595\u0576\u0598\u0566\u057f\u05ab\u059d\u0574\u0575", (byte) 101, 69);
                        continue block21;
                    }
                    case 1: {
                        ReflectiveConnectionSource.encodedStrings[0] = StringDecoder7.F("\u0587\u0569\u0585\u058d\u0587\u056b\u0557\u057e\u059e\u057c\u0584\u059d\u0584\u05a6\u05a2\u0588\u0582\u0593\u0588\u0576\u05a7\u057a\u056f\u0570\u056e\u0569\u05ac\u0594\u0581\u05a2\u0595\u05ab\u05a7\u058e\u058d\u0595\u05ac\u05a0\u059e\u058a\u05ad\u05a3\u05b2\u0589", (byte) 101, 70);
                        ReflectiveConnectionSource.encodedStrings[1] = StringDecoder7.A("\u017f\u0180\u0182\u019c\u01a0\u01c8\u01c5\u01c6\u0198\u0188\u019e\u01c2\u01cd\u01cb\u01c8\u01a3\u018d\u01d1\u01a6\u01b1\u01a4\u018d\u0197\u01b8\u01b1\u01b3\u01dd\u01c5\u01be\u01bb\u01bb\u01cb\u01a2\u019c\u01b4\u019d\u01a2\u01a5\u01dd\u01a7\u01bd\u01ec\u01a3\u01b1", (byte) 101, 65);
                        ReflectiveConnectionSource.encodedStrings[2] = StringDecoder7.C("\u0549\u0528\u053c\u0555\u0556\u0518\u055f\u053f\u0551\u051f\u0522\u052c", (byte) 101, 67);
                        ReflectiveConnectionSource.encodedStrings[3] = StringDecoder7.E("\u056c\u0585\u0593\u056c\u055e\u0569\u057e\u0571\u0599\u059b\u0583\u0562\u059b\u05a6\u0579\u0569\u05a7\u0573\u0565\u05ad\u058d\u0587\u0574\u0575", (byte) 101, 69);
                        continue block21;
                    }
                    case 2: {
                        ReflectiveConnectionSource.encodedStrings[0] = StringDecoder7.F("\u0553\u0583\u057d\u058f\u0566\u0588\u0599\u058a\u058f\u057d\u057f\u0599\u0570\u0576\u0589\u05a1\u05a0\u0568\u0562\u055f\u0576\u05af\u056b\u0569\u057f\u057e\u056e\u056b\u05ad\u057f\u05a5\u0579", (byte) 101, 70);
                        continue block21;
                    }
                    case 4: {
                        ReflectiveConnectionSource.encodedStrings[0] = StringDecoder7.D("\u054b\u0552\u0549\u053f\u0534\u0561\u054b\u051f\u055d\u0523\u0548\u0541\u0555\u0526\u0539\u056d\u055a\u0544\u053c\u054f\u0552\u054a\u0537\u0538", (byte) 101, 68);
                    }
                }
            }
        } catch (Throwable throwable) {
            // Rethrows the original throwable unchanged as unchecked. Since this runs from the
            // static initializer, a failure here stops the class from initializing.
            throw ReflectiveConnectionSource.rethrow(throwable);
        }
    }

    /**
     * The full form of create. host and argument may be null and are stored as given.
     */
    public static ReflectiveConnectionSource create(HostContext<?> hostContext, DriverVersion driverVersion, File file, Properties properties, @Nullable String string, @Nullable Object object) {
        return new ReflectiveConnectionSource(hostContext, driverVersion, file, properties, string, object);
    }

    @Override
    protected Connection openConnection() throws SQLException {
        try {
            // A connection is created fresh on each call. The first argument is decoded entry 3
            // followed by the absolute file path; versions at or after MODERN also get host,
            // argument and false.
            Object object = this.config.compareTo(DriverVersion.MODERN) >= 0 ? this.connectionConstructor.newInstance(ReflectiveConnectionSource.decodeString3(urlPrefixIndex, urlPrefixKey ^ urlPrefixMask) + this.filePath, this.connectionProperties, this.host, this.argument, false) : this.connectionConstructor.newInstance(ReflectiveConnectionSource.decodeString3(urlPrefixIndex, urlPrefixKey ^ urlPrefixMask) + this.filePath, this.connectionProperties);
            Object object2 = object;
            return (Connection)object2;
        } catch (ReflectiveOperationException throwable) {
            // Constructor.newInstance wraps anything the driver throws. A driver SQLException is
            // unwrapped so that callers see it as declared; any other failure becomes a
            // RuntimeException.
            if (throwable.getCause() instanceof SQLException) {
                throw (SQLException)throwable.getCause();
            }
            throw new RuntimeException(throwable);
        }
    }

    @Override
    public AuthMode2 getMode() {
        // Fixed for this class whatever the driver version or file.
        return AuthMode2.EMBEDDED;
    }

    // Bootstrap that binds each call site to the string decryption method a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        // The name argument is used only in the failure message below. The handle found is adapted
        // with asType to the call site's requested type, here (int, long)String.
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveConnectionSource.class, new String(new byte[]{(byte)(65 + 32)}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0534\u0556\u0558\u0538\u055c\u057b\u0573\u0589\u0575\u0544\u0582\u0578\u0586\u0580\u0549\u056e\u0590\u058f\u0587\u058d\u0587\u055c", (byte) 80, 69), ReflectiveConnectionSource.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.B("\u0182\u018f\u018e\u0151\u0191\u018d\u0188\u0191\u019c\u018b\u0158\u0196\u019a\u0193\u0196\u019c\u015e\u04f9\u04cc\u04f5\u04d9\u04c8\u04f9\u04e8\u0500\u04fd\u04fe\u04fe\u04f3\u04f4\u04d0\u0503\u0179", (byte) 80, 66) + string + StringDecoder7.C("\u04df", (byte) 80, 67) + methodType.toString(), exception);
        }
    }

    static {
        // Static field initializers declared above have already run, so both sizes are 4. The
        // arrays must exist before loadEncodedStrings writes into them.
        ReflectiveConnectionSource.decodedStrings = new String[decodedCacheSize];
        ReflectiveConnectionSource.encodedStrings = new String[encodedCacheSize];
        ReflectiveConnectionSource.loadEncodedStrings();
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    /**
     * Links cell 0 on first use and then calls the target with the exact (int, long)String type
     * that invokeExact needs. A cached LinkageError is rethrown on each later call instead of
     * retrying the link.
     */
    private static String decodeString0(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                // The lookup is this class's own, which lets the bootstrap find the private static
                // method a.
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(ReflectiveConnectionSource.getBootstrapHandle(), MethodHandles.lookup(), "\u3e80", ReflectiveConnectionSource.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            // Passes decryption exceptions from a, checked crypto ones included, straight to the
            // caller.
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Resolves bootstrap c once and shares it through cell 1 with every decodeString method; a
     * failed lookup is stored as a LinkageError and thrown by get().
     */
    private static MethodHandle getBootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ReflectiveConnectionSource.class, "c", ReflectiveConnectionSource.bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    /**
     * Must match c's signature exactly, or findStatic fails with NoSuchMethodException.
     */
    private static MethodType bootstrapType() {
        Class<?>[] classArray = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, classArray);
    }

    /**
     * The type every decode call site is linked to; site checks the bootstrap result against it.
     */
    private static MethodType decodeType() {
        Class<?>[] classArray = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, classArray);
    }

    /**
     * Same linking pattern as decodeString0 but cached in cell 2. Used for the directory error
     * prefix, entry 1.
     */
    private static String decodeString1(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(ReflectiveConnectionSource.getBootstrapHandle(), MethodHandles.lookup(), "\u3e83", ReflectiveConnectionSource.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cached in cell 3; used for the directory error suffix, entry 2.
     */
    private static String decodeString2(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(ReflectiveConnectionSource.getBootstrapHandle(), MethodHandles.lookup(), "\u3e86", ReflectiveConnectionSource.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Cached in cell 4 even though it passes the same name as decodeString0. Both reach the same
     * method a, and the index chooses the entry, 3 here.
     */
    private static String decodeString3(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(ReflectiveConnectionSource.getBootstrapHandle(), MethodHandles.lookup(), "\u3e80", ReflectiveConnectionSource.decodeType()), null);
            } catch (LinkageError linkageError) {
                callSiteLinker = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    /**
     * Write-once holder for a link result or the LinkageError that stopped it, kept per call site
     * in a shared array.
     */
    private static final class CallSiteLinker {
        /**
         * Five cells: 0, 2, 3 and 4 for the decode call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinker keep(int cell, Object object, LinkageError linkageError) {
            // compareAndSet from null means that when threads race, the first stored result wins.
            // Reading the cell back makes every caller use that same winner, not its own copy.
            CallSiteLinker.cells.compareAndSet(cell, null, new CallSiteLinker(object, linkageError));
            return cells.get(cell);
        }

        /**
         * Returns the linked value, or throws the stored error so that a failed link fails the
         * same way on each use.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are lookup, name and type, so args[2] is the expected MethodType. A result that is
         * not a CallSite, or whose target type differs, is rejected.
         */
        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                Object object;
                object = bootstrap.invokeWithArguments(args);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)object).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Turns a reflective failure into the matching LinkageError. A cause that is already a
         * LinkageError is returned as is. Otherwise the default is IncompatibleClassChangeError,
         * replaced by IllegalAccessError, NoSuchMethodError or NoSuchFieldError for those
         * exception types.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError;
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Chains the underlying cause when there is one, else the reflective exception itself,
            // so the original trace stays reachable.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
