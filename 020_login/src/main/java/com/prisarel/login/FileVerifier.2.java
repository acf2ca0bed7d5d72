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
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

// Signature check for files and the string decoding helpers with their call-site linkage.
public class FileVerifier {

    private static final byte[] keyBytes;
    private static final byte[] payloadBytes;
    private static String[] encodedStrings;
    private static int flagB = Integer.reverse(0);
    private static String[] decodedCache;
    private static int signatureIndex;
    private static int emptyResult;
    private static int noOpenOptions;
    private static int seedInt;
    private static int maskInt;
    private static int maskSeed;
    private static long seedLong;
    private static long maskLong;
    private static long spareLong;

    public static boolean verifyFileSignature(File file, InputStream signatureStream) {
        try {
            PGPPublicKeyRingCollection pgpPub;
            PGPPublicKeyRingCollection pgpSec;
            PGPObjectFactory pgpF;
            PGPSignatureList signatureList;
            PGPSignature signature;
            PGPPublicKey key;
            BouncyCastleProvider provider = new BouncyCastleProvider();
            pgpPub = new PGPPublicKeyRingCollection(new ByteArrayInputStream(keyBytes), new JcaKeyFingerprintCalculator());
            pgpSec = new PGPPublicKeyRingCollection(new ByteArrayInputStream(payloadBytes), new JcaKeyFingerprintCalculator());
            pgpF = new PGPObjectFactory(PGPUtil.getDecoderStream(signatureStream), new JcaKeyFingerprintCalculator());
            Object obj = pgpF.nextObject();
            signatureList = (obj instanceof PGPSignatureList)
                    ? (PGPSignatureList) obj
                    : (PGPSignatureList) pgpF.nextObject();
            if (signatureList.isEmpty()) {
                return emptyResult != 0;
            }
            signature = signatureList.get(signatureIndex);
            key = pgpPub.getPublicKey(signature.getKeyID());
            if (key == null) {
                key = pgpSec.getPublicKey(signature.getKeyID());
            }
            if (key == null) {
                throw new IllegalArgumentException(stringSite6(seedInt, seedLong) + file.getName() + stringSite7(maskInt & maskSeed, maskLong));
            }
            signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(provider), key);
            try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath(), new OpenOption[noOpenOptions]))) {
                int b;
                while ((b = in.read()) >= 0) {
                    signature.update((byte) b);
                }
            }
            return signature.verify();
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String decodeString(int idx, long keyXor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        keyXor ^= 0x6FL ^ 0x883E005B6FB67618L;
        if (decodedCache[idx] == null) {
            Cipher c;
            SecretKeyFactory sf;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x6B, 66));
            }
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyXor >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (keyXor << i*8 >>> 56);
            }
            SecretKey key = sf.generateSecret(new DESKeySpec(keyData));
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[idx]);
            byte[] decryptedBytes = c.doFinal(decodedBytes);
            decodedCache[idx] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decodedCache[idx];
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links call site 0 on first use and invokes it.
    private static String stringSite0(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(0, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(0, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Looks up the bootstrap method handle once and caches it.
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            Object made;
            try {
                made = MethodHandles.lookup().findStatic(FileVerifier.class, "", bootstrapType());
            } catch (ReflectiveOperationException err) {
                made = null;
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(err));
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(1, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(1, made, null);
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] arg0 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arg0);
    }

    private static MethodType stringSiteType() {
        Class<?>[] arg01 = {int.class, long.class};
        return MethodType.methodType(String.class, arg01);
    }

    // Links call site 1 on first use and invokes it.
    private static String stringSite1(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(2, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(2, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links call site 2 on first use and invokes it.
    private static String stringSite2(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(3, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(3, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links call site 3 on first use and invokes it.
    private static String stringSite3(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(4, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(4, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links call site 4 on first use and invokes it.
    private static String stringSite4(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(5, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(5, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links call site 5 on first use and invokes it.
    private static String stringSite5(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(6, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(6, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links call site 6 on first use and invokes it.
    private static String stringSite6(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(7, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(7, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Links call site 7 on first use and invokes it.
    private static String stringSite7(int site0, long site1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                linked = CallSiteLinkage.keep(8, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(8, made, null);
        }
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {

        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        // Runs the bootstrap and checks the type of the resulting call site.
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle boot, Object... args) {
            try {
                if (boot.type().parameterCount() < 2)
                    throw new BootstrapMethodError();
                if (boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError)
                return (LinkageError) err.getCause();
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException)
                out = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException)
                out = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException)
                out = new NoSuchFieldError(err.getMessage());
            out.initCause(err.getCause() != null ? err.getCause() : err);
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            throw (T) err;
        }
    }
}
