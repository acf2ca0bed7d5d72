/*
 * Checks a plain password against a stored credential string and builds hashes through the
 * inherited CryptoStrings.hash. matches trims the stored value at a separator, splits it into
 * parts, and checks the part count and a name part. It then compares the stored hash part with a
 * hash of the password, hashing again with a salt part when four parts are present. Each literal
 * string comes from a stringSite method, which links once through a cached bootstrap handle to a
 * call site built by createBootstrap. a() decrypts a Base64 entry of encryptedStrings4 and caches
 * it in decryptedCache, so the static initializer must allocate both arrays and fill
 * encryptedStrings4 before any site is invoked.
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
import java.security.MessageDigest;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Relies on CryptoStrings for hash(String) and a one-argument constructor. hash is overridden here
 * to add a prefix, but matches and hashWithoutSalt call super.hash directly, so that prefix never
 * enters a comparison.
 */
public final class PasswordChecker extends CryptoStrings {

    /**
     * The int and long fields that follow are the index and key arguments passed to the stringSite
     * methods; some keys are formed by XOR of two fields at the call.
     */
    private static long siteLongAl;
    /**
     * Integer.reverse flips the bit order, so reversing 0 still gives 0; this is the index passed
     * to the constructor's site.
     */
    private static int bootstrapFlags = Integer.reverse(0);
    private static int altArgCount;
    private static int siteArgT;
    private static int hashIndex;
    private static long separatorKey;
    private static int siteArgU;
    private static long siteLongAf;
    /**
     * Set in its declaration rather than the static block; both run in textual order during class
     * initialisation, which finishes before any constructor runs.
     */
    private static long siteLongH = Long.reverse(-3275873611727437186L);
    private static int nameMismatchFlag;
    private static int partCount;
    private static long seed;
    private static int siteArgAj;
    private static int siteArgAd;
    private static int nameIndex;
    private static int partIndex;
    private static int decryptedCount;
    private static int lengthMismatchFlag;
    private static long siteLongY;
    private static long siteLongAe;
    private static long siteLongV;
    /**
     * Base64 ciphertext per slot, written by initStrings; a() decodes slot i from here, so the
     * slot must be filled before that slot is first requested.
     */
    private static String[] encryptedStrings4;
    private static int siteArgAk;
    private static long cipherKey2;
    /**
     * A null slot means not yet decrypted; a() fills it on first request and returns the stored
     * text afterwards.
     */
    private static String[] decryptedCache;
    private static int siteArgX;
    private static long siteLongR;
    private static int saltIndex;
    private static long prefixKey;
    private static int siteArgQ;
    /**
     * x >>> n | x << -n rotates x right by n mod 32; for example, rotating 8 right by 35 is the
     * same as rotating by 3, which gives 1.
     */
    private static int hashSiteArg = 1024 >>> 42 | 1024 << -42;
    private static int encryptedCount;

    static {
        cipherKey2 = Long.reverse(1479927594775806590L);
        prefixKey = Long.reverse(-4179340454199820288L);
        siteArgQ = Integer.reverse(1073741824);
        siteLongR = Long.reverse(1479927594775806590L);
        separatorKey = Long.reverse(-4179340454199820288L);
        // ~n + 1 equals -n, so this is the same rotation idiom; the & ~0 mask keeps every bit and
        // changes nothing.
        siteArgT = (6144 >>> 107 | 6144 << ~107 + 1) & ~0;
        siteArgU = Integer.reverse(-1);
        siteLongV = Long.reverse(-3275873611727437186L);
        partIndex = 0 >>> 211 | 0 << -211;
        siteArgX = 32 >>> 99 | 32 << -99;
        siteLongY = Long.reverse(-3275873611727437186L);
        partCount = Integer.reverse(-1073741824);
        altArgCount = (256 >>> 198 | 256 << ~198 + 1) & ~0;
        lengthMismatchFlag = 0 >>> 66 | 0 << -66;
        nameIndex = Integer.reverse(Integer.MIN_VALUE);
        siteArgAd = 163840 >>> 239 | 163840 << -239;
        siteLongAe = Long.reverse(1479927594775806590L);
        siteLongAf = Long.reverse(-4179340454199820288L);
        nameMismatchFlag = Integer.reverse(0);
        hashIndex = (16384 >>> 45 | 16384 << -45) & ~0;
        saltIndex = (48 >>> 228 | 48 << -228) & ~0;
        siteArgAj = 805306368 >>> 27 | 805306368 << -27;
        siteArgAk = -1 >>> 138 | -1 << -138;
        siteLongAl = Long.reverse(-3275873611727437186L);
        decryptedCount = Integer.reverse(-536870912);
        encryptedCount = 117440512 >>> 120 | 117440512 << -120;
        // Both arrays must exist before initStrings writes into encryptedStrings4 and before a()
        // reads or fills any slot.
        decryptedCache = new String[decryptedCount];
        encryptedStrings4 = new String[encryptedCount];
        // Runs last so that every key field and both arrays are already set.
        initStrings();
    }

    public PasswordChecker() {
        // The first construction links site 0 and the bootstrap handle, then passes the decrypted
        // string to the CryptoStrings constructor.
        super(stringSite0(bootstrapFlags, siteLongH));
    }

    @Override
    public boolean matches(String password, String stored) {
        // When the stored value contains the separator string, only one piece of it is kept for
        // parsing.
        if (stored.contains(stringSite1(siteArgQ, siteLongR ^ separatorKey))) {
            // String.split treats its argument as a regular expression; partIndex picks which
            // piece survives.
            stored = stored.split(stringSite2(siteArgT & siteArgU, siteLongV))[partIndex];
        }

        // The remaining text is split again into name, hash and optional salt parts.
        String[] split = stored.split(stringSite3(siteArgX, siteLongY));
        // Only two part counts pass this check; the switch below handles lengths 3 and 4 and
        // throws for any other.
        if (split.length != partCount && split.length != altArgCount) {
            // lengthMismatchFlag is zero, so a malformed stored value yields false instead of an
            // exception.
            return lengthMismatchFlag != 0;
        }
        // The name part is compared without regard to case; a mismatch returns false through the
        // zero nameMismatchFlag.
        if (!split[nameIndex].equalsIgnoreCase(stringSite4(siteArgAd, siteLongAe ^ siteLongAf))) {
            return nameMismatchFlag != 0;
        }

        String storedHash = split[hashIndex];

        // hash of the given password
        String providedHash = super.hash(password);

        // The part count alone decides whether a salt part is used.
        switch (split.length) {
            case 3:
                // three parts: hash without salt
                return hashesEqual(storedHash, providedHash);
            case 4:
                // with 4 parts, take the last part as salt
                String salt = split[saltIndex];
                // The salt is appended to the password hash and the result is hashed again. For
                // example, if the password hashes to ab and the salt part is xy, the stored hash
                // must equal the hash of abxy.
                return hashesEqual(storedHash, super.hash(providedHash + salt));
            default:
                // The message is a site string followed by the offending part count.
                throw new IllegalArgumentException(stringSite5(siteArgAj & siteArgAk, siteLongAl) + split.length);
        }
    }

    /**
     * Skips the prefix that the overriding hash adds, so the result has the same form as the hash
     * parts matches compares.
     */
    public String hashWithoutSalt(String password) {
        return super.hash(password);
    }

    private static boolean hashesEqual(String expected, String actual) {
        // MessageDigest.isEqual compares the UTF-8 bytes without stopping at the first differing
        // byte; a null argument throws from getBytes.
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), actual.getBytes(StandardCharsets.UTF_8));
    }

    // Bootstrap that links each string site to a(int, long).
    private static Object createBootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            // Looks up a static method by name and descriptor, then adapts it with asType to the
            // type the site requested; asType throws WrongMethodTypeException when the types
            // cannot be converted.
            return new MutableCallSite(lookup.findStatic(PasswordChecker.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("",
                    (byte) 115, 65),
                    PasswordChecker.class.getClassLoader()))
                    .asType(methodType));
        } catch (Exception exception) {
            // Any lookup or adaptation failure is wrapped with the site name and requested type in
            // the message.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 115, 69)
                    + name + StringDecoder7.C("",
                    (byte) 115, 67)
                    + methodType.toString(), exception);
        }
    }

    // Decrypts and caches the string in slot i; the key is derived from j.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the cipher key from j by XOR with two constants, so each site's long argument
        // selects the key.
        long key = j ^ 0x63L ^ 0x7452ac9415c90a3L;
        SecretKeyFactory secretKeyFactory;
        Cipher cipher;
        // Decryption runs only on a cache miss; later calls for the same slot skip the cipher
        // setup entirely.
        if (decryptedCache[i] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("",
                        (byte) 126, 68));
            }
            // The long is written out big-endian: byte 0 is the top 8 bits, and each later byte
            // shifts left by 8 more bits before taking the top 8. For example, 0x0102030405060708
            // gives bytes 01 through 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i2 = 1; i2 < 8; i2++) {
                keyBytes[i2] = (byte) (int) (key << i2 * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, and DESKeySpec reads the
            // eight key bytes built above.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes slot i, decrypts it, reads the plaintext as UTF-8 and stores it so
            // the work is not repeated.
            decryptedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings4[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    @Override
    public String hash(String str) {
        // Prepends the site 6 string to the inherited hash; values from this method therefore
        // differ from those matches computes.
        return stringSite6(hashSiteArg, cipherKey2 ^ prefixKey) + super.hash(str);
    }

    private static void initStrings() {
        try {
            seed = 9097438160224489768L;
            // Builds the key from seed with the same byte layout as a(), minus that method's extra
            // 0x63 XOR.
            long key = seed ^ 0x7452ac9415c90a3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i3 = 1; i3 < 8; i3++) {
                keyBytes[i3] = (byte) (int) (key << i3 * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int roundCount = 1;
            // With roundCount at 1 the loop body runs once, with i4 equal to 0.
            for (int i4 = 0; i4 < roundCount; i4++) {
                switch (i4) {
                    case 0:
                        // Fills slots 0 to 6 of encryptedStrings4, which later a() calls read by
                        // slot index.
                        encryptedStrings4[0] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings4[1] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings4[2] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings4[3] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings4[4] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings4[5] = StringDecoder7.C("",
                                (byte) 94, 67);
                        encryptedStrings4[6] = StringDecoder7.C("",
                                (byte) 94, 67);
                        break;
                    case 1:
                        encryptedStrings4[0] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings4[1] = StringDecoder7.B("",
                                (byte) 94, 66);
                        encryptedStrings4[2] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings4[3] = StringDecoder7.E("",
                                (byte) 94, 69);
                        encryptedStrings4[4] = StringDecoder7.D("",
                                (byte) 94, 68);
                        encryptedStrings4[5] = StringDecoder7.A("",
                                (byte) 94, 65);
                        encryptedStrings4[6] = StringDecoder7.A("",
                                (byte) 94, 65);
                        break;
                    case 2:
                        encryptedStrings4[0] = StringDecoder7.F("",
                                (byte) 94, 70);
                        break;
                    case 4:
                        encryptedStrings4[0] = StringDecoder7.D("",
                                (byte) 94, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrows the original throwable unchanged; since this runs during static
            // initialisation, the JVM surfaces it wrapped in ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    /**
     * Caches, per numbered cell, either a linked value or the LinkageError raised while linking,
     * so a failed link fails the same way on every later call.
     */
    private static final class CallSiteLinker {
        /**
         * Eight cells: cell 1 holds the bootstrap MethodHandle, and cells 0 and 2 to 7 hold the
         * call sites of stringSite0 to stringSite6.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first writer fill a cell; a thread that loses the race
            // returns the winner's entry, so all callers share one result.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on each access rather than retrying the link.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                // Invokes the bootstrap with lookup, name and type, then checks that it returned a
                // CallSite whose target type equals the requested type at args[2].
                Object boot = bootstrap.invokeWithArguments(args);

                if (!(boot instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!(((CallSite) boot)
                        .getTarget().type().equals(args[2]))) {
                    throw new WrongMethodTypeException();
                }

                return boot;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                MethodType mt = bootstrap.type();

                // Rejects a bootstrap that cannot take a Lookup as its first of at least two
                // parameters.
                if ((mt.parameterCount() < 2)
                        || mt.parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                // Passing the result through identity of the class at args[2] casts it to that
                // type, throwing if it does not fit.
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            // A LinkageError already carried as the cause is returned as is.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            // Defaults to IncompatibleClassChangeError; the later checks replace it with the error
            // that matches the exception type.
            LinkageError linkageError = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(e.getMessage());
            }

            // Keeps the deepest available cause, or the exception itself when it has none.
            linkageError.initCause(e.getCause() == null ? e : e.getCause());

            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            // Generic erasure lets a checked throwable escape without being declared; the method
            // never returns, and its return type only lets callers write throw.
            throw (T) t;
        }
    }

    private static String stringSite0(int index, long key) {
        // Links cell 0 on first use through the shared bootstrap handle; a LinkageError while
        // linking is cached instead of a site.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                "", stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(0, null, ex);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, which is why the arguments are
            // int and long and the result is cast to String.
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Resolves the bootstrap handle once into cell 1; a reflective failure is converted by
        // failure() and cached like a LinkageError.
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PasswordChecker.class,
                "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException ex) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(1, null, ex);
            }
        }
        return (MethodHandle)callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        // (Lookup, String, MethodType)Object is the signature createBootstrap declares, so the
        // lookup here can match that shape.
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        // (int, long)String is the signature of a(), and each stringSite invokes its target with
        // exactly this type.
        Class<?>[] parameters = new Class[2];
        parameters[0] = int.class;
        parameters[1] = long.class;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking pattern as stringSite0, but keeps its site in cell 2.
     */
    private static String stringSite1(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                        "", stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(2, null, ex);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same pattern, cell 3.
     */
    private static String stringSite2(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(),
                "", stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(3, null, ex);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same pattern, cell 4.
     */
    private static String stringSite3(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                "",
                        stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(4, null, ex);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same pattern, cell 5.
     */
    private static String stringSite4(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                "",
                        stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(5, null, ex);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same pattern, cell 6.
     */
    private static String stringSite5(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                "",
                        stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(6, null, ex);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same pattern, cell 7.
     */
    private static String stringSite6(int index, long key) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(),
                        java.lang.invoke.MethodHandles.lookup(),
                "",
                        stringSiteType()),
                        null);
            } catch (LinkageError ex) {
                callSiteLinker = CallSiteLinker.keep(7, null, ex);
            }
        }
        try {
            return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(index, key);
        } catch (Throwable ex) {
            throw CallSiteLinker.pass(ex);
        }
    }

    /**
     * Same unchecked rethrow as CallSiteLinker.pass, used by initStrings to let any throwable
     * leave the static initializer.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }
}
