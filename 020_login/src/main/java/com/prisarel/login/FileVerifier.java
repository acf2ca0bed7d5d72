/*
 * Checks a file against a detached OpenPGP signature, accepting a signer found in either of two
 * public key rings that the static block decodes from Base64 text. The static block has to finish
 * first: it sizes the eight-slot string arrays, calls initialize(), then fetches the ring text
 * through stringSite4 and stringSite5. Each stringSiteN links a call site on first use, keeps
 * either the call site or the LinkageError in a CallSiteLinkage cell, and invokes an (int, long)
 * -> String target, the same shape as a(int, long), which decrypts a stringTable entry and caches
 * it. The two public a overloads wrap verifyFileSignature, log any throwable with a message built
 * from those strings, and return a fixed boolean.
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
import java.lang.invoke.MethodHandle;
import java.lang.invoke.WrongMethodTypeException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileVerifier {
    private static int primaryIndex;
    private static long fileErrorSuffixKey;
    private static int streamErrorSuffixIndex;
    private static int defaultOffset;
    private static long streamErrorPrefixSalt;
    private static int startOffset;
    private static int fileErrorResult;
    private static long stringKey;
    private static long primaryKey;
    /**
     * Reversing 0 gives 0, so the OpenOption array built from this count is empty and
     * Files.newInputStream opens the file with its default read options.
     */
    private static int openOptionCount = Integer.reverse(0);
    private static int baseOffset;
    private static long seed;
    private static int fileErrorSuffixIndex;
    private static final byte[] primaryData;
    private static int fileErrorArgCount;
    private static long altStringKey;
    private static int mask;
    private static int streamErrorResult;
    private static int stringCacheSize;
    private static int streamErrorArgCount;
    private static long streamErrorSuffixKey;
    private static int stringIndex;
    private static String[] stringCache;
    private static int secondaryIndex;
    private static final byte[] secondaryData;
    private static long streamErrorPrefixKey;
    private static long secondaryKey;
    private static String[] stringTable;
    private static int primaryMask;
    private static long fileErrorPrefixSalt;
    private static long fileErrorPrefixKey;
    private static long streamErrorSuffixSalt;
    private static int mixValue;
    private static int stringTableSize;
    /**
     * Reversing 0 gives 0, so the file-error message prefix uses string slot 0.
     */
    private static int fileErrorPrefixIndex = Integer.reverse(0);
    private static int streamErrorPrefixIndex;

    static {
        fileErrorPrefixKey = Long.reverse(-3537974899989831204L);
        fileErrorPrefixSalt = Long.reverse(-720575940379279360L);
        // Integer.MIN_VALUE has only bit 31 set, and reversing it leaves only bit 0, so the
        // file-error suffix uses slot 1.
        fileErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        fileErrorSuffixKey = Long.reverse(4100130068030530012L);
        // Zero shifted either way and ORed stays zero, so the log call gets an empty argument
        // array.
        fileErrorArgCount = (0 >>> 254 | 0 << -254) & ~0;
        // This evaluates to zero, so the static block sets the catch path of a(File, File) to
        // return false.
        fileErrorResult = (0 >>> 26 | 0 << ~26 + 1) & ~0;
        // 1073741824 is bit 30 alone, and reversing it gives bit 1, so the stream-error prefix
        // uses slot 2.
        streamErrorPrefixIndex = Integer.reverse(1073741824);
        streamErrorPrefixKey = Long.reverse(-3537974899989831204L);
        streamErrorPrefixSalt = Long.reverse(-720575940379279360L);
        // -1073741824 has bits 31 and 30 set, and reversing them gives bits 0 and 1, so the
        // stream-error suffix uses slot 3.
        streamErrorSuffixIndex = Integer.reverse(-1073741824);
        streamErrorSuffixKey = Long.reverse(-3537974899989831204L);
        streamErrorSuffixSalt = Long.reverse(-720575940379279360L);
        streamErrorArgCount = (0 >>> 28 | 0 << -28) & ~0;
        // This is zero as well, so the static block sets the catch path of a(File, InputStream) to
        // return false.
        streamErrorResult = (0 >>> 138 | 0 << -138) & ~0;
        baseOffset = Integer.reverse(0);
        startOffset = (0 >>> 72 | 0 << ~72 + 1) & ~0;
        stringIndex = Integer.reverse(536870912);
        stringKey = Long.reverse(4100130068030530012L);
        mixValue = (160 >>> 165 | 160 << ~165 + 1) & ~0;
        mask = -1 >>> 10 | -1 << -10;
        altStringKey = Long.reverse(4100130068030530012L);
        defaultOffset = 0 >>> 225 | 0 << ~225 + 1;
        // This is a right rotation. 131072 is 2^17; int shift counts use the low five bits, so >>>
        // 174 shifts by 14 and gives 8, while << -174 shifts by 18 and pushes the bit past bit 31,
        // giving 0. The OR is therefore 8.
        stringCacheSize = 131072 >>> 174 | 131072 << ~174 + 1;
        // The same rotation gives 128 >>> 4 = 8, and 128 << 28 overflows to 0, so the string table
        // has 8 slots, one for each stringSite method.
        stringTableSize = (128 >>> 196 | 128 << -196) & ~0;
        // 1610612736 has bits 30 and 29 set, and reversing them gives bits 1 and 2, which is 6.
        primaryIndex = Integer.reverse(1610612736);
        // Rotating all ones leaves all ones (-1), so ANDing primaryIndex with this mask keeps 6
        // unchanged.
        primaryMask = (-1 >>> 73 | -1 << ~73 + 1) & ~0;
        primaryKey = Long.reverse(4100130068030530012L);
        // 114688 is bits 16, 15 and 14. Rotating right by 206 mod 32 = 14 leaves bits 2, 1 and 0,
        // which is 7, and the left part overflows to 0.
        secondaryIndex = (114688 >>> 206 | 114688 << ~206 + 1) & ~0;
        secondaryKey = Long.reverse(4100130068030530012L);
        // Both arrays must exist before any stringSite call, because a(int, long) reads
        // stringTable and fills stringCache by slot index.
        stringCache = new String[stringCacheSize];
        stringTable = new String[stringTableSize];
        initialize();
        // Slots 6 and 7 hold Base64 text; each is decoded once here into key ring bytes that
        // verifyFileSignature reads on every call.
        primaryData = Base64.getDecoder().decode(stringSite4(primaryIndex & primaryMask, primaryKey));
        secondaryData = Base64.getDecoder().decode(stringSite5(secondaryIndex, secondaryKey));
    }

    public static boolean a(File inputLatestZipFile, File inputBackupZipFile) {
        try {
            // The signature is read from the backup file's stream. A failure to open either file
            // also ends up in the catch below.
            return verifyFileSignature(inputLatestZipFile, Files.newInputStream(inputBackupZipFile.toPath(), new OpenOption[openOptionCount]));
        } catch (Throwable e) {
            // The message is prefix string + absolute path of the checked file + suffix string.
            // The prefix key is XORed with its salt before it is passed in.
            Logger2.error(stringSite0(fileErrorPrefixIndex, fileErrorPrefixKey ^ fileErrorPrefixSalt) + inputLatestZipFile.getAbsolutePath()
                    + stringSite1(fileErrorSuffixIndex, fileErrorSuffixKey), e, new Object[fileErrorArgCount]);
            return fileErrorResult != 0;
        }
    }

    public static boolean a(File inputLatestZipFile, InputStream stream) {
        try {
            // This overload lets the caller supply the signature stream directly, instead of
            // opening it from a file.
            return verifyFileSignature(inputLatestZipFile, stream);
        } catch (Throwable e) {
            // Both the prefix and the suffix key are XORed with their salts before the call; the
            // suffix key and salt are separate fields from the prefix ones.
            Logger2.error(stringSite2(streamErrorPrefixIndex, streamErrorPrefixKey ^ streamErrorPrefixSalt) + inputLatestZipFile.getAbsolutePath()
                    + stringSite3(streamErrorSuffixIndex, streamErrorSuffixKey ^ streamErrorSuffixSalt), e, new Object[streamErrorArgCount]);
            return streamErrorResult != 0;
        }
    }

    // Links an invokedynamic call site to the static method named "a" of this class
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the found handle to the call-site type, so invokeExact in the
            // stringSite methods needs the exact (int, long) -> String shape.
            return new MutableCallSite(lookup.findStatic(FileVerifier.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 116, 70), FileVerifier.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or descriptor failure is wrapped in a RuntimeException whose message
            // carries the requested name and type.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 116, 66) + name + StringDecoder7.B("", (byte) 116, 66) + type.toString(),
                    e);
        }
    }


    /**
     * From here on, signatureIndex, emptyResult, noOpenOptions and the seed and mask fields have
     * no initializer, so they start at Java's default zero unless something assigns them.
     */
    private static int flagB = Integer.reverse(0);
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
            // A new provider instance is built on every call and is passed only to the content
            // verifier builder.
            BouncyCastleProvider provider = new BouncyCastleProvider();
            pgpPub = new PGPPublicKeyRingCollection(new ByteArrayInputStream(primaryData), new JcaKeyFingerprintCalculator());
            pgpSec = new PGPPublicKeyRingCollection(new ByteArrayInputStream(secondaryData), new JcaKeyFingerprintCalculator());
            // getDecoderStream accepts the signature in either ASCII-armored or binary form.
            pgpF = new PGPObjectFactory(PGPUtil.getDecoderStream(signatureStream), new JcaKeyFingerprintCalculator());
            Object obj = pgpF.nextObject();
            // If the first packet is not a signature list, the second one is taken. If that one is
            // not a list either, the cast throws ClassCastException, and a caller's catch turns it
            // into a false result.
            signatureList = (obj instanceof PGPSignatureList)
                    ? (PGPSignatureList) obj
                    : (PGPSignatureList) pgpF.nextObject();
            if (signatureList.isEmpty()) {
                // An empty signature list returns the configured flag instead of throwing.
                return emptyResult != 0;
            }
            // Only one signature, chosen by signatureIndex, is checked, even when the list holds
            // several.
            signature = signatureList.get(signatureIndex);
            // The primary ring is searched first; the secondary ring is used only when the primary
            // has no key with the signature's key ID.
            key = pgpPub.getPublicKey(signature.getKeyID());
            if (key == null) {
                key = pgpSec.getPublicKey(signature.getKeyID());
            }
            if (key == null) {
                // An unknown signer is an error, not a plain false; the message embeds the file's
                // name between two decrypted strings.
                throw new IllegalArgumentException(stringSite6(seedInt, seedLong) + file.getName() + stringSite7(maskInt & maskSeed, maskLong));
            }
            signature.init(new JcaPGPContentVerifierBuilderProvider().setProvider(provider), key);
            // try-with-resources closes the file even if update throws; the signature stream
            // passed in is not closed here.
            try (InputStream in = new BufferedInputStream(Files.newInputStream(file.toPath(), new OpenOption[noOpenOptions]))) {
                int b;
                // read() returns -1 at end of file, so each byte value 0..255 is fed to the
                // signature exactly once.
                while ((b = in.read()) >= 0) {
                    signature.update((byte) b);
                }
            }
            return signature.verify();
        } catch (Throwable thrown) {
            // Checked PGP and IO exceptions leave unchanged and undeclared; the a overloads catch
            // them as Throwable.
            throw rethrow(thrown);
        }
    }

    /**
     * Decrypts stringTable[idx] once and caches it; idx must be 0..7 (the array size), and that
     * table slot must hold Base64 text.
     */
    private static String a(int idx, long keyXor) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with a fixed constant here, so the same call-site key always
        // gives the same DES key bytes.
        keyXor ^= 0x6FL ^ 0x883E005B6FB67618L;
        // A cache hit returns at once, without creating a Cipher or key.
        if (stringCache[idx] == null) {
            Cipher c;
            SecretKeyFactory sf;
            try {
                c = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                sf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 0x6B, 66));
            }
            // The key bytes are the 64-bit value in big-endian order. For i = 1, << 8 drops the
            // top byte and >>> 56 keeps the next one, so keyData[1] holds bits 55..48.
            byte[] keyData = new byte[8];
            keyData[0] = (byte) (keyXor >>> 56);
            for (int i = 1; i < 8; i++) {
                keyData[i] = (byte) (keyXor << i*8 >>> 56);
            }
            SecretKey key = sf.generateSecret(new DESKeySpec(keyData));
            // The IV is eight zero bytes, so decryption depends only on the key and the stored
            // text.
            c.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            byte[] decodedBytes = Base64.getDecoder().decode(stringTable[idx]);
            byte[] decryptedBytes = c.doFinal(decodedBytes);
            // The decrypted bytes are read as UTF-8. Two threads that miss at once both decrypt
            // and store an equal string.
            stringCache[idx] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return stringCache[idx];
    }

    // Throws any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // T is inferred as RuntimeException at the call site, and the erased cast lets a checked
        // throwable pass without a throws clause. The method never returns normally.
        throw (T) thrown;
    }

    // Links call site 0 on first use and invokes it.
    private static String stringSite0(int site0, long site1) {
        // Cell 0 belongs to site 0. Cell 1 holds the bootstrap handle, and sites 1..7 use cells
        // 2..8.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            Object made;
            try {
                made = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType());
            } catch (LinkageError err) {
                made = null;
                // A linkage failure is stored instead of thrown, so every later call rethrows the
                // same error from get().
                linked = CallSiteLinkage.keep(0, null, err);
            }
            if (made != null) linked = CallSiteLinkage.keep(0, made, null);
        }
        // get() either throws the stored error or returns the call site; its current target is
        // fetched on every call.
        MethodHandle run = ((java.lang.invoke.CallSite) linked.get()).getTarget();
        try {
            return (String) run.invokeExact(site0, site1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Looks up the bootstrap method handle once and caches it.
    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle shared by all eight string sites, so the reflective lookup runs
        // at most once successfully.
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            Object made;
            try {
                made = MethodHandles.lookup().findStatic(FileVerifier.class, "", bootstrapType());
            } catch (ReflectiveOperationException err) {
                made = null;
                // Reflective exceptions are turned into the matching LinkageError subtype before
                // being stored, so get() can throw them unchecked.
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
        // This matches the parameter list of bootstrap: a lookup, a name and a requested type,
        // returning Object.
        Class<?>[] arg0 = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, arg0);
    }

    private static MethodType stringSiteType() {
        // The type that site() checks against the call site's target, and the type that
        // invokeExact calls with.
        Class<?>[] arg01 = {int.class, long.class};
        return MethodType.methodType(String.class, arg01);
    }

    // Links call site 1 on first use and invokes it.
    private static String stringSite1(int site0, long site1) {
        // Same steps as stringSite0, but stored in cell 2.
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
        // Same steps, stored in cell 3.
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
        // Same steps, stored in cell 4.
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
        // Same steps, stored in cell 5; the static block calls this for the primary key ring text.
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
        // Same steps, stored in cell 6; the static block calls this for the secondary key ring
        // text.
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
        // Same steps, stored in cell 7; used for the unknown-signer message prefix.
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
        // Same steps, stored in cell 8; used for the unknown-signer message suffix.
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

    /**
     * Holds a linked value or a linkage error for one cell. Once a cell is set, it never changes.
     */
    private static final class CallSiteLinkage {

        /**
         * Nine cells: one for the bootstrap handle and eight for the string sites.
         */
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(9);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets only the first result win. A thread that loses the race gets the
            // winner's entry back, not its own.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access, so a failed link never retries.
            if (error != null) throw error;
            return value;
        }

        // Runs the bootstrap and checks the type of the resulting call site.
        static Object site(MethodHandle boot, Object... args) {
            try {
                Object made = boot.invokeWithArguments(args);
                if (!(made instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                // args[2] is the requested MethodType, so a call site whose target has any other
                // shape is rejected.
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
                // The bootstrap must take at least a Lookup and one more parameter, with the
                // Lookup first.
                if (boot.type().parameterCount() < 2)
                    throw new BootstrapMethodError();
                if (boot.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                // Passing the result through identity for the class in args[2] casts it to that
                // type, so a wrong type fails here.
                return MethodHandles.identity((Class<?>) args[2]).invoke(boot.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException err) {
            // A LinkageError cause is returned as it is instead of being wrapped.
            if (err.getCause() instanceof LinkageError)
                return (LinkageError) err.getCause();
            // IncompatibleClassChangeError is the default; each later check replaces it with a
            // more specific error when the exception type matches.
            LinkageError out = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException)
                out = new IllegalAccessError(err.getMessage());
            if (err instanceof NoSuchMethodException)
                out = new NoSuchMethodError(err.getMessage());
            if (err instanceof NoSuchFieldException)
                out = new NoSuchFieldError(err.getMessage());
            // The new error's cause is the original cause when there is one, otherwise the
            // reflective exception itself.
            out.initCause(err.getCause() != null ? err.getCause() : err);
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable err) throws T {
            // Same unchecked rethrow as the outer rethrow, used for failures from invokeExact.
            throw (T) err;
        }
    }
}
