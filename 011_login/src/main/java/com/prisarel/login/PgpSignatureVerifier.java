/*
 * Checks a detached PGP signature for a file against public keys embedded in the class, and
 * resolves its message strings through lazily linked method handles. verify parses the signature
 * stream and takes its first signature. It finds the signer's key in one of two key rings built at
 * class load, feeds the file's bytes into the signature and returns the result. verifyFile and
 * verifyStream wrap verify so that any failure is logged and reported as false. Each stringSite
 * method links one call site, once, whose target is method a; a decrypts an entry of encodedCache
 * and caches it in decodedCache.
 */
package com.prisarel.login;

import java.io.File;
import java.io.InputStream;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
import com.prisarel.login.lib.bouncycastle.jce.provider.BouncyCastleProvider;
import com.prisarel.login.lib.bouncycastle.openpgp.PGPObjectFactory;
import com.prisarel.login.lib.bouncycastle.openpgp.PGPPublicKey;
import com.prisarel.login.lib.bouncycastle.openpgp.PGPPublicKeyRingCollection;
import com.prisarel.login.lib.bouncycastle.openpgp.PGPSignature;
import com.prisarel.login.lib.bouncycastle.openpgp.PGPSignatureList;
import com.prisarel.login.lib.bouncycastle.openpgp.PGPUtil;
import com.prisarel.login.lib.bouncycastle.openpgp.operator.jcajce.JcaKeyFingerprintCalculator;
import com.prisarel.login.lib.bouncycastle.openpgp.operator.jcajce.JcaPGPContentVerifierBuilderProvider;
import java.io.BufferedInputStream;
import java.io.ByteArrayInputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.WrongMethodTypeException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import static java.lang.invoke.MethodHandles.identity;
import static java.lang.invoke.MethodHandles.lookup;
import static java.lang.invoke.MethodType.methodType;

public class PgpSignatureVerifier {

    /**
     * Never assigned, so it keeps the default zero and the log call passes an empty argument
     * array; countO works the same way.
     */
    private static int countH;
    private static int countO;
    /**
     * A rotation of zero masked with all ones is zero, so an empty signature list makes verify
     * return false.
     */
    private static int emptyResult = (0 >>> 54 | 0 << -54) & ~0;
    /**
     * These long fields are bit-reversed literals passed as the seed to the string sites,
     * sometimes XORed in pairs, and method a mixes that seed into its DES key.
     */
    private static long keyAc = Long.reverse(-8746225699152791071L);
    private static long keyAe = Long.reverse(-8457995323001079327L);
    private static long keyAf = Long.reverse(864691128455135232L);
    private static long keyD = Long.reverse(-8746225699152791071L);
    private static long keyF = Long.reverse(-8457995323001079327L);
    private static long keyG = Long.reverse(864691128455135232L);
    private static long keyK = Long.reverse(-8457995323001079327L);
    private static long keyL = Long.reverse(864691128455135232L);
    private static long keyN = Long.reverse(-8746225699152791071L);
    private static long keyT = Long.reverse(-8746225699152791071L);
    private static long keyW = Long.reverse(-8746225699152791071L);
    private static long seedC;
    /**
     * These int fields are passed to the string sites as table indexes, some after masking with
     * another field.
     */
    private static int flagJ = Integer.reverse(1073741824);
    private static int flagP = Integer.reverse(0);
    private static int flagU = Integer.reverse(-1610612736);
    private static int flagE = 16777216 >>> 56 | 16777216 << ~56 + 1;
    private static int lengthM = 24 >>> 131 | 24 << ~131 + 1;
    private static int lengthMask = (-1 >>> 189 | -1 << -189) & ~0;
    private static int maskAb = Integer.reverse(-1);
    private static int maskAd = Integer.reverse(-536870912);
    private static int maskHigh = Integer.reverse(1610612736);
    private static int nameOffset = (1048576 >>> 178 | 1048576 << -178) & ~0;
    /**
     * Never assigned, so it stays zero and verify always checks the first signature in the list.
     */
    private static int offsetR;
    private static int offsetX = Integer.reverse(0);
    private static int resultI = Integer.reverse(0);
    private static int baseIndex = (0 >>> 151 | 0 << ~151 + 1) & ~0;
    private static int cacheSizeZ = Integer.reverse(268435456);
    private static int decodedTableSize = 67108864 >>> 87 | 67108864 << -87;
    private static int negativeMask = Integer.reverse(-1);
    private static int noOptions = 0 >>> 94 | 0 << -94;
    /**
     * Filled lazily by a, where a null slot means the string at that index has not been decrypted
     * yet.
     */
    private static String[] decodedCache;
    /**
     * Holds the Base64 ciphertext that a reads at the same index as decodedCache.
     */
    private static String[] encodedCache;
    /**
     * Raw bytes of the first public key ring, searched first for the signer's key.
     */
    private static final byte[] keyBytes;
    /**
     * Bytes of the second key ring, searched only when the first ring has no key with the
     * signature's key ID.
     */
    private static final byte[] encryptedKeyBytes;

    // Links a dynamic call site to the static method named "a" of this class.
    private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        // The lookup name and descriptor are fixed, so every call site links to the same method;
        // methodName is used only in the error message.
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            PgpSignatureVerifier.class,
                            new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.E("", (byte) 0x35, 0x45),
                                    PgpSignatureVerifier.class.getClassLoader()
                            )
                    ).asType(type)
            );
        } catch (Exception e) {
            // Any failure in finding or adapting the handle is wrapped together with the requested
            // name and type.
            throw new RuntimeException(StringDecoder7.B("", (byte) 0x35, 0x42) + methodName + StringDecoder7.A("", (byte) 0x35, 0x41) + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index, using a DES key derived from the seed.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants; the 64-bit result is the DES key material for this
        // string.
        long keyValue = seed ^ 0x30L ^ 0x4259dd51c524d21dL;
        // Only the first request for an index decrypts, and later requests return the cached
        // string.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 0x6d, 0x44));
            }
            // Splits the key value into eight bytes, most significant first: byte k holds bits
            // 63-8k down to 56-8k, so k = 1 takes bits 55 to 48.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (int) (keyValue >>> 56);
            for (int k = 1; k < 8; k++) {
                keyData[k] = (byte) (int) (keyValue << k * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
            // The cached text is the Base64-decoded ciphertext, decrypted and read as UTF-8.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedCache[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    public static boolean verifyFile(File file, File source) {
        try {
            // noOptions is zero, so the signature file opens with default read options.
            return verify(file, Files.newInputStream(source.toPath(), new OpenOption[noOptions]));
        } catch (Throwable e) {
            // Logs the absolute path of the checked file between two resolved strings, together
            // with the cause.
            AuditLogger.log(stringSite0(baseIndex & negativeMask, keyD) + file.getAbsolutePath() + stringSite1(PgpSignatureVerifier.flagE, keyF ^ keyG), e, new Object[countH]);
            // resultI is the reversal of zero, so every failure here yields false.
            return resultI != 0;
        }
    }

    /**
     * Nothing in this path closes the stream, so the caller remains responsible for it.
     */
    public static boolean verifyStream(File file, InputStream stream) {
        try {
            return verify(file, stream);
        } catch (Throwable e) {
            // Same logging as verifyFile, but with different string indexes and seeds.
            AuditLogger.log(stringSite2(flagJ, keyK ^ keyL) + file.getAbsolutePath() + stringSite3(lengthM, keyN), e, new Object[countO]);
            // flagP is the reversal of zero, so every failure here yields false.
            return flagP != 0;
        }
    }

    static {
        // Both tables must exist before initTables and before any string site runs, because a
        // indexes into both of them.
        decodedCache = new String[decodedTableSize];
        encodedCache = new String[cacheSizeZ];
        initTables();
        // Field initializers above this block run first in textual order, so maskHigh, maskAb and
        // keyAc already hold their values here.
        keyBytes = Base64.getDecoder().decode(stringSite4(maskHigh & maskAb, keyAc));
        encryptedKeyBytes = Base64.getDecoder().decode(stringSite5(maskAd, keyAe ^ keyAf));
    }

    /**
     * Verifies a PGP signature for a file.
     *
     * @param file the file
     * @param signature the signature
     * @return true, if the signature is valid. otherwise false
     */
    public static boolean verify(File file, InputStream signature) {
        try {
            // A new provider is created on every call and handed to the content verifier at the
            // init step below.
            BouncyCastleProvider provider = new BouncyCastleProvider();

            // Both rings are parsed again on every call from the bytes decoded at class load.
            PGPPublicKeyRingCollection pgpPublicKeyRingCollection = new PGPPublicKeyRingCollection(
                    new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator());
            PGPPublicKeyRingCollection encryptedPgpPublicKeyRingCollection = new PGPPublicKeyRingCollection(
                    new ByteArrayInputStream(encryptedKeyBytes), new JcaKeyFingerprintCalculator());

            // getDecoderStream accepts either ASCII-armored or binary signature input.
            InputStream decodedStream = PGPUtil.getDecoderStream(signature);
            PGPObjectFactory pgpObjectFactory = new PGPObjectFactory(decodedStream, new JcaKeyFingerprintCalculator());

            // If the first object is not a signature list, the second object is cast to one;
            // anything else raises ClassCastException, which reaches the catch below.
            Object nextObject = pgpObjectFactory.nextObject();
            PGPSignatureList pgpSignatureList = nextObject instanceof PGPSignatureList ? (PGPSignatureList) nextObject
                    : (PGPSignatureList) pgpObjectFactory.nextObject();
            if (pgpSignatureList.isEmpty()) {
                return emptyResult != 0;
            }

            PGPSignature pgpSignature = pgpSignatureList.get(offsetR);
            // Key lookup is by the 64-bit key ID stored in the signature.
            PGPPublicKey publicKey = pgpPublicKeyRingCollection.getPublicKey(pgpSignature.getKeyID());
            if (publicKey == null) {
                publicKey = encryptedPgpPublicKeyRingCollection.getPublicKey(pgpSignature.getKeyID());
            }

            // If neither ring holds the key, the exception names the file and propagates through
            // the catch to the caller.
            if (publicKey == null) {
                throw new IllegalArgumentException(stringSite6(nameOffset, keyT) + file.getName() + stringSite7((flagU & lengthMask), keyW));
            }

            // The signature must be initialised with the key before any data is passed to update.
            pgpSignature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(provider), publicKey);

            // offsetX is zero, so the file opens with default options, and try-with-resources
            // closes it even if reading fails.
            try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath(), new OpenOption[offsetX]))) {
                int b;
                // Bytes are fed to the signature one at a time; the buffered stream keeps this
                // from becoming one underlying read per byte.
                while ((b = in.read()) >= 0) {
                    pgpSignature.update((byte) b);
                }
            }

            return pgpSignature.verify();
        } catch (Throwable thrown) {
            // rethrow passes the original throwable through unchanged, so callers see the real
            // cause, checked or not, without wrapping.
            throw rethrow(thrown);
        }
    }

    /**
     * Casting to the type parameter is erased, so a checked Throwable leaves without being
     * declared; the return type only lets callers write throw.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    /**
     * Cell 0 holds this site: the first caller bootstraps it and later callers only read the cell.
     */
    private static String stringSite0(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // keep stores only the first result for a cell, so threads racing here all use
                // whichever site or error was stored first.
                linked = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                // A link failure is stored, and get rethrows it on every later call instead of
                // retrying the bootstrap.
                linked = CallSiteCache.keep(0, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            // invokeExact needs exactly (int, long) returning String, which site has already
            // checked against the target's type.
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            // Exceptions from the target, including the checked ones a declares, pass through
            // unwrapped.
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Cell 1 caches the handle to method c, and all eight string sites share it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        1,
                        lookup().findStatic(
                                PgpSignatureVerifier.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException bootstrapError) {
                // failure converts the reflective exception into a matching LinkageError so it can
                // be stored like the other link errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(bootstrapError));
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(1, null, bootstrapError);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the parameters of c: a lookup, a name and the requested type, returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] p = {
            Lookup.class, String.class, MethodType.class
        };
        return methodType(Object.class, p);
    }

    /**
     * The single type shared by every string site and by method a.
     */
    private static MethodType stringSiteType() {
        Class<?>[] p = {
            int.class, long.class
        };
        return methodType(String.class, p);
    }

    /**
     * Works like stringSite0 but uses cell 2 and its own site name.
     */
    private static String stringSite1(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        2,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e83", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(2, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Works like stringSite0 but uses cell 3.
     */
    private static String stringSite2(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        3,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(3, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Works like stringSite0 but uses cell 4.
     */
    private static String stringSite3(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        4,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e83", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(4, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Works like stringSite0 but uses cell 5; the static initializer calls it to obtain the first
     * key ring text.
     */
    private static String stringSite4(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        5,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(5, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Works like stringSite0 but uses cell 6; it supplies the second key ring text.
     */
    private static String stringSite5(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        6,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e83", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(6, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Works like stringSite0 but uses cell 7; verify calls it for the missing-key message.
     */
    private static String stringSite6(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        7,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(7, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Works like stringSite0 but uses cell 8.
     */
    private static String stringSite7(int i, long v) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        8,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e83", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(8, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Each cell is an immutable holder that keeps either a linked value or the LinkageError the
     * linking raised.
     */
    private static final class CallSiteCache {
        /**
         * Nine slots: slot 1 holds the bootstrap handle, and slots 0 and 2 to 8 hold the eight
         * string sites.
         */
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            // compareAndSet only fills an empty slot, and the following read returns whatever
            // value won.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        /**
         * A stored error is thrown again on each access, so a failed link fails the same way every
         * time.
         */
        Object get() {
            if (error != null) throw error;
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Requires a bootstrap with at least two parameters and Lookup first, then passes its
         * result through an identity handle for the class in args[2]; a result of the wrong type
         * fails there.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != Lookup.class)
                    throw new BootstrapMethodError();
                return identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Returns the cause if it is already a LinkageError; otherwise maps access, method and
         * field lookup failures to their error classes, defaulting to
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                result = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(error.getMessage());
            }
            // The chained cause is the underlying cause when one exists, otherwise the reflective
            // exception itself.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        /**
         * Works like rethrow: the erased cast lets any throwable leave unchecked, and callers
         * write throw on the unused return value.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
