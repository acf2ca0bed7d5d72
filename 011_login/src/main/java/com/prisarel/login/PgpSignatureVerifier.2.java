package com.prisarel.login;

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
import java.io.File;
import java.io.InputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles.Lookup;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.util.concurrent.atomic.AtomicReferenceArray;

import static java.lang.invoke.MethodHandles.identity;
import static java.lang.invoke.MethodHandles.lookup;
import static java.lang.invoke.MethodType.methodType;

// Checks PGP signatures of files; the encoded strings are resolved through lazily linked call sites.
public class PgpSignatureVerifier {

    private static int lengthMask;
    private static long keyW;
    private static int nameOffset;
    private static final byte[] encryptedKeyBytes;
    private static int countO;
    private static int emptyResult;
    private static int offsetR;
    /**
     * Every term reduces to 0: 0 shifted either way is 0, OR of two zeros is 0, and 0 & ~0 is 0.
     */
    private static int baseIndex = (0 >>> 151 | 0 << ~151 + 1) & ~0;
    private static long keyT;
    private static int flagU;
    private static int offsetX;
    private static final byte[] keyBytes;

    /**
     * Verifies a PGP signature for a file.
     *
     * @param file the file
     * @param signature the signature
     * @return true, if the signature is valid. otherwise false
     */
    public static boolean verify(File file, InputStream signature) {
        try {
            BouncyCastleProvider provider = new BouncyCastleProvider();

            // The signer's key is looked up in this ring first, and the second ring is used only
            // when it holds no key with that id.
            PGPPublicKeyRingCollection pgpPublicKeyRingCollection = new PGPPublicKeyRingCollection(
                    new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator());
            PGPPublicKeyRingCollection encryptedPgpPublicKeyRingCollection = new PGPPublicKeyRingCollection(
                    new ByteArrayInputStream(encryptedKeyBytes), new JcaKeyFingerprintCalculator());

            // Accepts both ASCII-armored and binary signature data.
            InputStream decodedStream = PGPUtil.getDecoderStream(signature);
            PGPObjectFactory pgpObjectFactory = new PGPObjectFactory(decodedStream, new JcaKeyFingerprintCalculator());

            Object nextObject = pgpObjectFactory.nextObject();
            // If the first packet is not a signature list, only one more packet is tried; anything
            // else there ends in a ClassCastException that reaches the caller.
            PGPSignatureList pgpSignatureList = nextObject instanceof PGPSignatureList ? (PGPSignatureList) nextObject
                    : (PGPSignatureList) pgpObjectFactory.nextObject();
            if (pgpSignatureList.isEmpty()) {
                return emptyResult != 0;
            }

            PGPSignature pgpSignature = pgpSignatureList.get(offsetR);
            PGPPublicKey publicKey = pgpPublicKeyRingCollection.getPublicKey(pgpSignature.getKeyID());
            if (publicKey == null) {
                publicKey = encryptedPgpPublicKeyRingCollection.getPublicKey(pgpSignature.getKeyID());
            }

            // A signature from a key in neither ring ends in an exception naming the file rather
            // than a false result.
            if (publicKey == null) {
                throw new IllegalArgumentException(stringSite6(nameOffset, keyT) + file.getName() + stringSite7((flagU & lengthMask), keyW));
            }

            // The signature has to be initialised with the key before any file bytes are fed to
            // it.
            pgpSignature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(provider), publicKey);

            try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath(), new OpenOption[offsetX]))) {
                int b;
                // Feeds the whole file one byte at a time, and the buffered stream keeps this from
                // becoming one read per byte.
                while ((b = in.read()) >= 0) {
                    pgpSignature.update((byte) b);
                }
            }

            return pgpSignature.verify();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringSite0(int i, long v) {
        // Linked lazily on first call; later calls reuse the cached site or rethrow its cached
        // error.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(
                        0,
                        CallSiteCache.site(bootstrapHandle(), lookup(), "\u3e80", stringSiteType()),
                        null);
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(0, null, bootstrapError);
            }
        }
        MethodHandle target;
        try {
            target = ((CallSite) linked.get()).getTarget();
            // invokeExact needs the static types (int, long) returning String to match the target
            // exactly, which site() checked during linking.
            return (String) target.invokeExact(i, v);
        } catch (Throwable e) {
            throw CallSiteCache.<RuntimeException>pass(e);
        }
    }

    /**
     * Cell 1 holds the handle to the static method "c" with type (Lookup, String, MethodType)
     * returning Object; cells 0 and 2 to 8 hold the sites for stringSite0 to stringSite7, nine
     * cells in all.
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
                // Reflective lookup failures become LinkageErrors so they can be cached in the
                // cell like other link errors.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(bootstrapError));
            } catch (LinkageError bootstrapError) {
                linked = CallSiteCache.keep(1, null, bootstrapError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] p = {
            Lookup.class, String.class, MethodType.class
        };
        return methodType(Object.class, p);
    }

    private static MethodType stringSiteType() {
        Class<?>[] p = {
            int.class, long.class
        };
        return methodType(String.class, p);
    }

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

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(9);

        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A cell holding an error is never replaced, so a failed link is rethrown on every later
         * call and never retried.
         */
        static CallSiteCache keep(int id, Object value, LinkageError error) {
            // First writer wins: a thread that loses the race drops its own result and returns the
            // stored cell, so all threads share one call site or one error per id.
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            // Rethrows the stored linkage failure to each caller rather than returning null.
            if (error != null) throw error;
            return value;
        }

        /**
         * args are (Lookup, name, MethodType), the usual bootstrap shape, so args[2] is the type
         * the caller will invoke with.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) throw new ClassCastException();
                // The stringSite methods call invokeExact with (int, long) returning String, so a
                // target of any other type must fail here at link time.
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
         * A LinkageError already present as the cause is returned as is rather than wrapped a
         * second time.
         */
        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            // Checks run in order and later ones overwrite the default, so each reflective
            // exception maps to its matching Error subclass and anything else becomes
            // IncompatibleClassChangeError.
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
            // Keeps the deepest available cause so the stack trace points at the real lookup
            // failure.
            result.initCause(error.getCause() == null ? error : error.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
