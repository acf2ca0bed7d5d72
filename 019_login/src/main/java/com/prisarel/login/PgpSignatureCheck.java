/*
 * Checks a detached PGP signature against a file's contents, using two public key rings embedded
 * in the class. The static initializer sets the index and key fields, fills the encrypted string
 * table, and decrypts and Base64-decodes both key rings, so all of it must succeed before any
 * check runs. verifySignature does the check and lets every failure escape, while the two verify
 * overloads log a failure and return a fixed result instead. Message text and key-ring text come
 * from the table through a, which decrypts each entry once and caches it, and bootstrap links call
 * sites to a.
 */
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

/**
 * All members are static and the class holds no instance state, so every caller shares the same
 * key rings and string cache.
 */
public class PgpSignatureCheck {

    /**
     * Index and key fields are paired: each index picks an entry in the string table, and the key,
     * sometimes combined with a mask, is what a uses to decrypt that entry on its first request.
     */
    private static int fileErrorPrefixIndex;
    private static int encryptedStringCount;
    private static long missingKeyPrefixKey;
    private static int streamErrorArgCount;
    private static long secondaryKeyRingMask;
    private static long streamErrorPrefixKey;
    private static long auxiliaryKey;
    private static long secondaryKeyRingKey;
    /**
     * Raw key ring bytes, set once in the static initializer; each verifySignature call parses
     * them again.
     */
    private static final byte[] keyRingOne;
    /**
     * Base64 ciphertext for each entry, filled by loadEncryptedStrings before anything reads it.
     */
    private static String[] encryptedStrings;
    private static long fileErrorPrefixKey;
    private static int missingKeyPrefixIndex;
    private static int decodedStringCount;
    private static int streamErrorPrefixIndex;
    private static final byte[] keyRingTwo;
    private static int secondaryKeyRingIndex;
    private static int missingKeySuffixMask;
    private static long fileErrorSuffixKey;
    private static int streamErrorPrefixMask;
    private static int missingKeySuffixIndex;
    private static long primaryKeyRingMask;
    private static int fileErrorResult;
    private static long primaryKeyRingKey;
    /**
     * Used as the length of the OpenOption array when the signature file is opened; with no
     * options the file is opened for reading.
     */
    private static int signatureOpenOptionCount = Integer.reverse(0);
    private static long missingKeyPrefixMask;
    private static int streamErrorResult;
    private static int streamErrorSuffixIndex;
    private static int primaryKeyRingIndex;
    private static int dataOpenOptionCount;
    private static int emptySignatureResult;
    private static long streamErrorSuffixKey;
    private static long missingKeySuffixKey;
    private static int fileErrorArgCount;
    private static int fileErrorSuffixIndex;
    /**
     * Cache of decrypted entries; a null slot means the entry has not been requested yet.
     */
    private static String[] decodedStrings;
    private static int signatureIndex;

    static {
        fileErrorPrefixIndex = (0 >>> 182 | 0 << -182) & ~0;
        fileErrorPrefixKey = Long.reverse(1385338827335265750L);
        fileErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        fileErrorSuffixKey = Long.reverse(1385338827335265750L);
        fileErrorArgCount = Integer.reverse(0);
        fileErrorResult = Integer.reverse(0);
        streamErrorPrefixIndex = (524288 >>> 146 | 524288 << -146) & ~0;
        streamErrorPrefixMask = Integer.reverse(-1);
        streamErrorPrefixKey = Long.reverse(1385338827335265750L);
        streamErrorSuffixIndex = 192 >>> 38 | 192 << ~38 + 1;
        streamErrorSuffixKey = Long.reverse(1385338827335265750L);
        streamErrorArgCount = (0 >>> 113 | 0 << ~113 + 1) & ~0;
        streamErrorResult = 0 >>> 101 | 0 << -101;
        emptySignatureResult = (0 >>> 125 | 0 << -125) & ~0;
        signatureIndex = Integer.reverse(0);
        missingKeyPrefixIndex = Integer.reverse(536870912);
        missingKeyPrefixKey = Long.reverse(4844103341155806678L);
        missingKeyPrefixMask = Long.reverse(5764607523034234880L);
        missingKeySuffixIndex = 5242880 >>> 180 | 5242880 << ~180 + 1;
        missingKeySuffixMask = Integer.reverse(-1);
        missingKeySuffixKey = Long.reverse(1385338827335265750L);
        dataOpenOptionCount = (0 >>> 211 | 0 << -211) & ~0;
        decodedStringCount = (256 >>> 5 | 256 << -5) & ~0;
        encryptedStringCount = Integer.reverse(268435456);
        primaryKeyRingIndex = 49152 >>> 45 | 49152 << ~45 + 1;
        primaryKeyRingKey = Long.reverse(4844103341155806678L);
        primaryKeyRingMask = Long.reverse(5764607523034234880L);
        secondaryKeyRingIndex = Integer.reverse(-536870912);
        secondaryKeyRingKey = Long.reverse(4844103341155806678L);
        secondaryKeyRingMask = Long.reverse(5764607523034234880L);
        // Both arrays must exist before loadEncryptedStrings writes into encryptedStrings and
        // before the key-ring decryption below reads from it.
        decodedStrings = new String[decodedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        // Must run before the two key-ring lines, because their text comes from this table.
        loadEncryptedStrings();
        // the two trusted public key rings, stored as encrypted Base64 text
        keyRingOne = Base64.getDecoder().decode(primaryKeyRingText(primaryKeyRingIndex, primaryKeyRingKey ^ primaryKeyRingMask));
        // Invalid Base64 throws IllegalArgumentException here, which stops the class from loading.
        keyRingTwo = Base64.getDecoder().decode(secondaryKeyRingText(secondaryKeyRingIndex, secondaryKeyRingKey ^ secondaryKeyRingMask));
    }

    /**
     * Checks the detached PGP signature read from the stream against the contents of the file,
     * using whichever of the two trusted key rings holds the signing key.
     */
    public static boolean verifySignature(File file, InputStream inputstream) {
        try {
            BouncyCastleProvider provider = new BouncyCastleProvider();
            // Both collections are rebuilt from the stored bytes on every call rather than kept
            // between calls.
            PGPPublicKeyRingCollection collectionOne = new PGPPublicKeyRingCollection(new ByteArrayInputStream(keyRingOne), new JcaKeyFingerprintCalculator());
            PGPPublicKeyRingCollection collectionTwo = new PGPPublicKeyRingCollection(new ByteArrayInputStream(keyRingTwo), new JcaKeyFingerprintCalculator());
            // PGPUtil.getDecoderStream accepts both ASCII-armored and binary signature data.
            PGPObjectFactory objectFactory = new PGPObjectFactory(PGPUtil.getDecoderStream(inputstream), new JcaKeyFingerprintCalculator());
            Object signatureObj = objectFactory.nextObject();
            // If the first object is not a signature list, the next one is taken. If that is not a
            // list either, the cast throws ClassCastException, which reaches the catch below.
            PGPSignatureList signatures = signatureObj instanceof PGPSignatureList ? (PGPSignatureList)signatureObj : (PGPSignatureList)objectFactory.nextObject();

            // An empty signature list returns a fixed result without reading the file.
            if (signatures.isEmpty()) {
                return emptySignatureResult != 0;
            }

            // Only the one signature at signatureIndex is checked, even when the list holds
            // several.
            PGPSignature sig = signatures.get(signatureIndex);
            // Ring one is searched first, so if both rings hold the key ID, ring one's key is
            // used.
            PGPPublicKey publicKey = collectionOne.getPublicKey(sig.getKeyID());

            if (publicKey == null) {
                publicKey = collectionTwo.getPublicKey(sig.getKeyID());
            }

            if (publicKey == null) {
                // The message wraps the file name between two table entries. The exception falls
                // to the catch below and goes through rethrow.
                throw new IllegalArgumentException(missingKeyMessageStart(missingKeyPrefixIndex, missingKeyPrefixKey ^ missingKeyPrefixMask) + file.getName() + missingKeyMessageEnd(missingKeySuffixIndex & missingKeySuffixMask, missingKeySuffixKey));
            }

            // init must come before any update call, since it binds the verifier to the found key.
            sig.init((new JcaPGPContentVerifierBuilderProvider()).setProvider(provider), publicKey);

            // The buffer keeps the byte-by-byte loop from reading the file one byte per system
            // call, and try-with-resources closes the file even if update throws.
            try (InputStream dataStream = new BufferedInputStream(Files.newInputStream(file.toPath(), new OpenOption[dataOpenOptionCount]))) {

                int ch;
                while ((ch = dataStream.read()) >= 0) {
                    sig.update((byte) ch);
                }
            }

            return sig.verify();
        } catch (Throwable t) {
            // Any Throwable from the steps above is handed to rethrow, including the missing-key
            // exception.
            throw rethrow(t);
        }
    }

    public static boolean verify(File file, File sig) {
        try {
            // Any failure opening the signature file lands in the same catch as a failed check.
            return verifySignature(file, Files.newInputStream(sig.toPath(), new OpenOption[signatureOpenOptionCount]));
        } catch (Throwable t) {
            // The log message wraps the data file's absolute path between two table entries, and
            // the method then returns the fixed fileErrorResult.
            Logger3.log(fileErrorMessageStart(fileErrorPrefixIndex, fileErrorPrefixKey) + file.getAbsolutePath() + fileErrorMessageEnd(fileErrorSuffixIndex, fileErrorSuffixKey), t, new Object[fileErrorArgCount]);
            return fileErrorResult != 0;
        }
    }

    public static boolean verify(File file, InputStream inputStream) {
        try {
            return verifySignature(file, inputStream);
        } catch (Throwable t) {
            // Same logging as the File overload, but with its own message entries and its own
            // fixed result.
            Logger3.log(streamErrorMessageStart(streamErrorPrefixIndex & streamErrorPrefixMask, streamErrorPrefixKey) + file.getAbsolutePath() + streamErrorMessageEnd(streamErrorSuffixIndex, streamErrorSuffixKey), t, new Object[streamErrorArgCount]);
            return streamErrorResult != 0;
        }
    }

    // decrypts the stored string at the index once, with a DES key taken from the long, and caches it
    private static String a(int decryptCount, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Only the first call for an index uses this key; later calls return the cached text
        // whatever key they pass.
        long keyBytes = key ^ 0xaL ^ 0x16b6c740fb832f72L;

        if (decodedStrings[decryptCount] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 65, 69));
            }

            // The 64-bit key is split into eight bytes, most significant first. For example,
            // 0x0102030405060708L gives {1, 2, 3, 4, 5, 6, 7, 8}, which is exactly what DESKeySpec
            // reads.
            byte[] key2 = new byte[8];
            key2[0] = (byte) (int) (keyBytes >>> 56);

            for (int i = 1; i < 8; ++i) {
                key2[i] = (byte) (int) (keyBytes << i * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted, then read as UTF-8. An entry that is not
            // valid Base64 throws IllegalArgumentException.
            decodedStrings[decryptCount] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[decryptCount])), StandardCharsets.UTF_8);
        }

        return decodedStrings[decryptCount];
    }

    // links a call site to the string decryption method, which is looked up by its name
    private static Object bootstrap(MethodHandles.Lookup currentLookup, String user, MethodType type) {
        try {
            // The found handle is adapted to the requested type with asType. The user argument
            // appears only in the failure message.
            return new MutableCallSite(currentLookup.findStatic(PgpSignatureCheck.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0, 66), PgpSignatureCheck.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            // Lookup or adaptation failures are wrapped with the requested name and type to show
            // which site failed.
            throw new RuntimeException(StringDecoder7.C("", (byte) 0, 67) + user + StringDecoder7.D("", (byte) 0, 68) + type.toString(), exception);
        }
    }
}
