/*
 * Checks detached OpenPGP signatures over files against two public key rings embedded in the
 * class, and produces log and error text through lazily linked method-handle call sites. The
 * static initializer fills the int and long fields from bit rotations and Integer/Long.reverse of
 * constants, allocates two string caches and decodes both key rings from Base64. verifyFile and
 * verifyStream hand a signature stream to verifySignature, which finds the signer's key in the
 * primary ring and then the second, feeds the file through the signature and returns verify(); the
 * two wrappers log any Throwable and return a flag instead. Message text comes from the
 * resolveText methods, which link one call site per CallCell slot through bootstrap and then
 * invoke it, reaching the static method that decrypts a Base64 entry of altStringCache and caches
 * the plaintext in decryptedStrings.
 */
package com.prisarel.login;
import java.util.Base64;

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
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.concurrent.atomic.AtomicReferenceArray;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;
public class EncodedStringTable {
  private static int stringCacheSize;
  private static int keyG;
  private static int keyV;
  private static long keyN;
  private static long keyE;
  private static final byte[] secondKeyRing;
  /**
   * Base64 ciphertexts, read by the decrypting method at the same index it uses for
   * decryptedStrings.
   */
  private static String[] altStringCache;
  private static int keyB;
  /**
   * Plaintext cache; a null slot means the entry at that index has not been decrypted yet.
   */
  private static String[] decryptedStrings;
  private static long keyD;
  private static int keyO;
  private static int keyQ;
  private static int keyK;
  private static final byte[] primaryKeyRing;
  private static int keyJ;
  private static int keyS;
  private static long keyMaskD;
  private static long keyMaskE;
  private static long keyMaskF;
  private static int keyY;
  private static long keyL;
  private static long keyX;
  private static int keyA = (0 >>> 3 | 0 << ~3 + 1) & ~0;
  private static long keyH;
  private static int keyR;
  private static long payloadSeedB;
  private static int keyF;
  private static int altStringCacheSize;
  private static long payloadSeedA;
  private static int payloadOffsetA;
  private static int keyM;
  private static long keyMaskC;
  private static int keyP;
  private static int payloadOffsetB;
  private static int keyI;

  static {
    // Each int is either a rotate-right written as x >>> n | x << -n or an Integer.reverse, and
    // each long is a Long.reverse; Java masks int shift counts to their low five bits, so counts
    // above 31 wrap around.
    keyB = 0 >>> 6 | 0 << -6;
    keyD = Long.reverse(4481632322204076781L);
    keyE = Long.reverse(-2017612633061982208L);
    keyF = Integer.reverse(Integer.MIN_VALUE);
    keyG = -1 >>> 130 | -1 << -130;
    keyH = Long.reverse(-2724127081588716819L);
    keyI = 0 >>> 9 | 0 << -9;
    keyJ = 0 >>> 45 | 0 << -45;
    keyK = 1073741824 >>> 125 | 1073741824 << -125;
    keyL = Long.reverse(-2724127081588716819L);
    keyM = Integer.reverse(-1073741824);
    keyN = Long.reverse(-2724127081588716819L);
    keyO = Integer.reverse(0);
    keyP = (0 >>> 105 | 0 << ~105 + 1) & ~0;
    keyQ = (0 >>> 30 | 0 << ~30 + 1) & ~0;
    keyR = 0 >>> 79 | 0 << ~79 + 1;
    keyS = 16384 >>> 108 | 16384 << ~108 + 1;
    keyMaskD = Long.reverse(4481632322204076781L);
    keyMaskE = Long.reverse(-2017612633061982208L);
    keyV = Integer.reverse(-1610612736);
    keyMaskF = Long.reverse(4481632322204076781L);
    keyX = Long.reverse(-2017612633061982208L);
    keyY = Integer.reverse(0);
    // Worked example: 8388608 is 2^23, so >>> 20 gives 8, while << ~20+1 is << -20, masked to <<
    // 12, which pushes the bit past bit 31 and gives 0; the size is 8. altStringCacheSize works
    // out the same: 2^26 >>> (119 & 31 = 23) is 8 and the left part overflows to 0.
    stringCacheSize = 8388608 >>> 20 | 8388608 << ~20 + 1;
    altStringCacheSize = 67108864 >>> 119 | 67108864 << -119;
    payloadOffsetA = Integer.reverse(1610612736);
    payloadSeedA = Long.reverse(-2724127081588716819L);
    payloadOffsetB = Integer.reverse(-536870912);
    payloadSeedB = Long.reverse(-2724127081588716819L);
    // Both caches share a length so one index addresses a ciphertext and its plaintext slot.
    decryptedStrings = new String[stringCacheSize];
    altStringCache = new String[altStringCacheSize];
    initializeTables();
    // Both key rings are stored as Base64 text and decoded once at class load
    primaryKeyRing = Base64.getDecoder().decode(primaryKeyData(payloadOffsetA, payloadSeedA));
    // The second ring is only consulted when the signer's key ID is absent from the primary one.
    secondKeyRing = Base64.getDecoder().decode(secondKeyData(payloadOffsetB, payloadSeedB));
  }

    // Members from the piece EncodedStringTable.2.java
    private static long keyC;
    private static int errorKeyIndex;
    private static int errorCode;
    private static int emptyResult;
    private static int baseIndex;
    /**
     * Used as the length of the OpenOption array in verifyFile; when zero the file opens with
     * default read options.
     */
    private static int startIndex = (0 >>> 3 | 0 << ~3 + 1) & ~0;
    private static int failResult;

    /**
     * Wraps verifySignature for a caller-supplied signature stream, which it does not close; any
     * failure, including a missing key, is logged with the file's absolute path and the result
     * becomes keyP != 0 instead of an exception.
     */
    public static boolean verifyStream(File file, InputStream inputStream) {
        try {
            return verifySignature(file, inputStream);
        } catch (Throwable e) {
            Logger2.error(resolveText2(errorKeyIndex, keyL) + file.getAbsolutePath() + resolveText3(keyM, keyN), e, new Object[keyO]);
            return keyP != 0;
        }
    }

    // Looked up by name from bootstrap(); decrypts and caches the string at the given index
    private static String a(int key, long mask) throws InvalidKeySpecException, InvalidAlgorithmParameterException, BadPaddingException, IllegalBlockSizeException, InvalidKeyException {
        // The DES key bytes come from mask after two XORs, so the caller's long must match the one
        // the ciphertext was encrypted under.
        final long realKey = mask ^ 0x27L ^ 0x4cd0c47d01385c3fL;

        // Only the first call for an index decrypts; later calls return the cached String.
        if (decryptedStrings[key] == null) {
            SecretKeyFactory secretKeyFactory;
            Cipher decryptor;
            try {
                decryptor = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 24, 69));
            }

            // Splits realKey big-endian into eight bytes: shifting left by i*8 and then right by
            // 56 leaves byte i counted from the top, so i = 1 takes bits 55 to 48.
            byte[] raw = new byte[8];
            raw[0] = ((byte) (realKey >>> 56));
            for (int i = 1; i < 8; i++) {
                raw[i] = (byte) ((realKey << i * 8) >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(raw);
            SecretKey key2 = secretKeyFactory.generateSecret(keySpec);

            decryptor.init(Cipher.DECRYPT_MODE, key2, new IvParameterSpec(new byte[8]));

            // The stored text is Base64 of the ciphertext, and the decrypted bytes are read as
            // UTF-8.
            String plainText = new String(decryptor.doFinal(Base64.getDecoder().decode(altStringCache[key])), StandardCharsets.UTF_8);
            decryptedStrings[key] = plainText;
        }
        return decryptedStrings[key];
    }

    /**
     * Opens the signature file itself and closes it once verifySignature returns; open or
     * verification failures are logged with the file path and mapped to failResult != 0.
     */
    public static boolean verifyFile(File file, File sig) {
        try {
            try (InputStream inputStream = Files.newInputStream(sig.toPath(), new OpenOption[startIndex])) {
                return verifySignature(file, inputStream);
            }
        } catch (Throwable e) {
            Logger2.error(resolveText6(baseIndex, keyD ^ keyE) + file.getAbsolutePath() + resolveText7(keyF & keyG, keyH), e, new Object[keyI]);
            return failResult != 0;
        }
    }

    /**
     * Both key rings are parsed from the embedded bytes on every call; checked exceptions escape
     * unwrapped through sneakyThrow, so the two wrappers above see the original throwable.
     */
    public static boolean verifySignature(File file, InputStream inputStream) {
        try {
            BouncyCastleProvider bc = new BouncyCastleProvider();

            PGPPublicKeyRingCollection pgpPub1 = new PGPPublicKeyRingCollection(new ByteArrayInputStream(primaryKeyRing), new JcaKeyFingerprintCalculator());
            PGPPublicKeyRingCollection pgpPub2 = new PGPPublicKeyRingCollection(new ByteArrayInputStream(secondKeyRing), new JcaKeyFingerprintCalculator());

            // getDecoderStream accepts both ASCII-armoured and binary signature input.
            PGPObjectFactory pgpF =
                    new PGPObjectFactory(PGPUtil.getDecoderStream(inputStream), new JcaKeyFingerprintCalculator());
            Object o = pgpF.nextObject();
            // If the first object is not a signature list, the next one is cast instead; any other
            // shape raises ClassCastException, which reaches the caller.
            PGPSignatureList signatureList = (o instanceof PGPSignatureList)
                    ? (PGPSignatureList) o
                    : (PGPSignatureList) pgpF.nextObject();
            // An empty list returns emptyResult != 0 without looking up any key or reading the
            // file.
            if (signatureList.isEmpty()) {
                return emptyResult != 0;
            }

            PGPSignature pgpSig = signatureList.get(keyR);

            // Lookup is by the 64-bit key ID recorded in the signature, primary ring first.
            PGPPublicKey key = pgpPub1.getPublicKey(pgpSig.getKeyID());

            if (key == null) {
                key = pgpPub2.getPublicKey(pgpSig.getKeyID());
            }

            // A key found in neither ring is an error rather than a failed check; the message
            // carries only the file's name.
            if (key == null) {
                throw new IllegalArgumentException(resolveText4(keyS, keyMaskC ^ keyMaskD) + file.getName() + resolveText5(errorCode, keyMaskE ^ keyMaskF));
            }

            pgpSig.init(new JcaPGPContentVerifierBuilderProvider().setProvider(bc), key);
            // The buffer keeps the byte-at-a-time loop from hitting the file for every byte; every
            // byte, in order, must reach update before verify() or the signature will not match.
            try (InputStream fileBufferedStream = new BufferedInputStream(Files.newInputStream(file.toPath(), new OpenOption[keyY]))) {
                int ch;
                while ((ch = fileBufferedStream.read()) >= 0) {
                    pgpSig.update((byte) ch);
                }
            }

            return pgpSig.verify();
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    /**
     * Finds a static method of this class with a descriptor built at runtime, adapts it to the
     * requested type with asType and wraps it in a MutableCallSite; any lookup or adaptation
     * failure becomes a RuntimeException naming the call name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle methodHandle = lookup.findStatic(EncodedStringTable.class, new String(new byte[]{ 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 103, 66), EncodedStringTable.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 103, 69) + name + StringDecoder7.A("", (byte) 103, 65) + type.toString(), e);
        }
    }

    /**
     * Generic erasure makes the cast to T unchecked, so the original Throwable, checked or not, is
     * thrown as is; the RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Lazily linked call site resolving an encrypted string
    private static String resolveText0(int key, long mask) {
        // Slot 0 of CallCell.cells caches this site; first use links it through the bootstrap
        // handle in slot 1, and a LinkageError is cached so later calls rethrow that error instead
        // of relinking.
        CallCell linked = CallCell.cells.get(0);
        if (linked == null) {
            try {
                linked = CallCell.store(0, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape, so the cast to String is
            // required; stringSiteType describes the same shape.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Cached in slot 1 and shared by every resolveText method; reflective failures are turned into
     * a LinkageError by CallCell.failure so they can be cached and rethrown like linkage failures.
     */
    private static MethodHandle bootstrapHandle() {
        CallCell linked = CallCell.cells.get(1);
        if (linked == null) {
            try {
                linked = CallCell.store(1,
                        MethodHandles.lookup().findStatic(EncodedStringTable.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                linked = CallCell.store(1, null, CallCell.failure(e));
            } catch (LinkageError e) {
                linked = CallCell.store(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's own parameters (Lookup, String, MethodType) with an Object result.
     */
    private static MethodType bootstrapType() {
        Class<?>[] types = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, types);
    }

    private static MethodType stringSiteType() {
        Class<?>[] types = { int.class, long.class };
        return MethodType.methodType(String.class, types);
    }

    /**
     * Same pattern as resolveText0 but cached in slot 2; resolveText2 to resolveText7 use slots 3
     * to 8, so each method keeps its own site.
     */
    private static String resolveText1(int key, long mask) {
        CallCell linked = CallCell.cells.get(2);
        if (linked == null) {
            try {
                linked = CallCell.store(2, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 3; supplies the text before the path in verifyStream's log line.
     */
    private static String resolveText2(int key, long mask) {
        CallCell linked = CallCell.cells.get(3);
        if (linked == null) {
            try {
                linked = CallCell.store(3, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 4; supplies the text after the path in verifyStream's log line.
     */
    private static String resolveText3(int key, long mask) {
        CallCell linked = CallCell.cells.get(4);
        if (linked == null) {
            try {
                linked = CallCell.store(4, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 5; supplies the start of the missing-key message in verifySignature.
     */
    private static String resolveText4(int key, long mask) {
        CallCell linked = CallCell.cells.get(5);
        if (linked == null) {
            try {
                linked = CallCell.store(5, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 6; supplies the end of the missing-key message.
     */
    private static String resolveText5(int key, long mask) {
        CallCell linked = CallCell.cells.get(6);
        if (linked == null) {
            try {
                linked = CallCell.store(6, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 7; supplies the text before the path in verifyFile's log line.
     */
    private static String resolveText6(int key, long mask) {
        CallCell linked = CallCell.cells.get(7);
        if (linked == null) {
            try {
                linked = CallCell.store(7, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Slot 8; supplies the text after the path in verifyFile's log line.
     */
    private static String resolveText7(int key, long mask) {
        CallCell linked = CallCell.cells.get(8);
        if (linked == null) {
            try {
                linked = CallCell.store(8, CallCell.makeSite(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallCell.store(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key, mask);
        } catch (Throwable t) {
            throw CallCell.rethrowUnchecked(t);
        }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking it.
     */
    private static final class CallCell {
        /**
         * Nine slots: 0 and 2 to 8 for the resolveText sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallCell> cells = new AtomicReferenceArray<>(9);
        final Object site;
        final LinkageError error;

        CallCell(Object site, LinkageError error) { this.site = site; this.error = error; }

        static CallCell store(int idx, Object cs, LinkageError error) {
            // compareAndSet keeps the first stored cell, so threads racing to link one slot all
            // return the winner's cell and the losing result is dropped.
            cells.compareAndSet(idx, null, new CallCell(cs, error));
            return cells.get(idx);
        }

        /**
         * Throws the cached error on every call, so a failed link fails the same way each time.
         */
        Object get() { if (error != null) throw error; return site; }

        static Object makeSite(
                MethodHandle bootstrap,
                Object... args) {
            try {
                // args are lookup, name and type in that order, so args[2] is the requested
                // MethodType that the site's target type must equal.
                Object res = bootstrap.invokeWithArguments(args);
                if (!(res instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) res).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return res;
            }
            catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, invokes it,
         * then passes the result through identity for the class in args[2], which casts it to that
         * type.
         */
        static Object constant(
                MethodHandle bootstrap,
                Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                Object c = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(c);
            }
            catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned directly; otherwise the exception's type
            // picks the error subtype, with IncompatibleClassChangeError as the fallback.
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) e = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) e = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) e = new NoSuchFieldError(ex.getMessage());
            // The new error's cause is the underlying cause when present, else the reflective
            // exception itself.
            e.initCause(ex.getCause() == null ? ex : ex.getCause());
            return e;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }
}
