/*
 * Provides static cryptographic helpers built on the JCA classes: Base64 text, marker-wrapped key
 * text, key-pair generation, private-key decryption, salted hashing, and signature creation and
 * checking. The algorithm names, markers and messages these helpers use come from a 27-entry table
 * of encrypted strings. The static initializer fills that table before anything else. Each site$N
 * method links once to the decrypting method a() through a bootstrap call site, then calls it with
 * a table index and a key. The nested Linkage$ class gives every site its own slot holding either
 * the linked call site or the LinkageError met while linking. The initializer's steps must keep
 * their order, because the table, the key factory and the bundled public key each need the step
 * before.
 */
package com.prisarel.login;

import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * All state is static and set once during class initialization. The string table must be loaded
 * before the first site$N call, because a() reads encodedTable at the requested index.
 */
public class CryptoUtil {
    /**
     * Holds decrypted strings by table index; a slot stays null until a() first decrypts that
     * entry, and afterwards every call returns the cached String.
     */
    private static final String[] decodedCache;
    /**
     * Holds the Base64 ciphertext for each of the 27 table entries, written by loadEncodedStrings
     * and read by a() for the index it is asked for.
     */
    private static final String[] encodedTable;
    /**
     * Assigned once in loadEncodedStrings; the key used to decrypt table entries is derived in a()
     * from each call's own key argument, not from this field.
     */
    private static long tableKeySeed;

    /**
     * The start and end markers for public-key text, taken from table entries 18 and 19; encodeKey
     * writes them around the Base64 body and extractBetween searches for a pair like this.
     */
    public static final Pair<String, String> publicMarkers;
    /**
     * The start and end markers for private-key text (table entries 20 and 21), chosen by
     * encodeKey when the key is a PrivateKey.
     */
    public static final Pair<String, String> privateMarkers;
    public static final String keyPrefix;
    public static final String keySuffix;
    private static final Base64.Encoder encoder;
    /**
     * Built once in the static initializer with a message from table entry 22, so every throw of
     * this instance shares one object whose stack trace is the one captured during class
     * initialization.
     */
    public static final GeneralSecurityException cipherError;
    /**
     * Like cipherError, a shared exception instance whose message comes from table entry 23 and
     * whose stack trace is fixed at class initialization.
     */
    public static final GeneralSecurityException keyError;

    /**
     * A shared zero-length array; since a zero-length array has no elements to change, callers can
     * return it instead of allocating a new one each time.
     */
    public static final byte[] EMPTY_BYTES;

    /**
     * Created in the static initializer from the algorithm name in table entry 25; parsePublicKey
     * needs it, so it must be set before the bundled public key is parsed.
     */
    private static final KeyFactory keyFactory;
    /**
     * The public key parsed from a bundled resource when the class loads, and the value
     * getPublicKey returns.
     */
    private static final PublicKey publicKey;
    static {
        // Both arrays must exist before loadEncodedStrings writes into them and before any site$N
        // call reads them, which is why they are created first.
        decodedCache = new String[27];
        encodedTable = new String[27];
        // Fills encodedTable; every site$N call below depends on this having completed.
        loadEncodedStrings();
        // The first argument is the table index (here 16) and the second is the key a() turns into
        // the decryption key. Entries 16 to 26 serve the initializer, while 0 to 15 serve the
        // methods. The site number and the index differ, and only the index chooses the entry.
        keyPrefix = site$0(16, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L));
        keySuffix = site$1(17, Long.reverse(709975786237323468L));
        // Pair.of keeps the first value as the start marker and the second as the end marker,
        // matching how encodeKey and extractBetween read them through getFirst and getSecond.
        publicMarkers = Pair.of(site$2(18, Long.reverse(709975786237323468L)), site$3(19, Long.reverse(709975786237323468L)));
        privateMarkers = Pair.of(site$4(20, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)), site$5(21, Long.reverse(709975786237323468L)));
        cipherError = new GeneralSecurityException(site$6(22, Long.reverse(709975786237323468L)));
        keyError = new GeneralSecurityException(site$7(23, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        // Set before the encoder and key steps so that it is assigned even though the steps that
        // can throw come later.
        EMPTY_BYTES = new byte[0];
        // The MIME encoder breaks output into lines of at most 76 characters separated by the
        // UTF-8 bytes of table entry 24. Base64.getMimeEncoder throws IllegalArgumentException if
        // the separator holds any Base64 alphabet character, and that would fail class
        // initialization.
        encoder = Base64.getMimeEncoder(76, site$8(24, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)).getBytes(StandardCharsets.UTF_8));
        try {
            // An unknown algorithm name is turned into an unchecked RuntimeException; thrown from
            // a static initializer, it makes the class unusable, so the failure shows up when the
            // class first loads.
            keyFactory = KeyFactory.getInstance(site$9(25, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            // The resource name comes from table entry 26. The resource bytes are read in full and
            // parsed with keyFactory, which the step above has already set. An IOException or
            // NullPointerException during this is wrapped and fails class initialization.
            publicKey = parsePublicKey(ResourceUtil.readAll(ResourceUtil.getResource(site$10(26, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)))));
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Expects the DER encoding that PublicKey.getEncoded produces for X.509 keys, so encodeKey
     * output decoded by extractBetween can be fed back here.
     */
    public static PublicKey parsePublicKey(byte[] encodedPublicKey) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(encodedPublicKey));
        } catch (InvalidKeySpecException e) {
            // Only a message from table entry 11 is kept; the original InvalidKeySpecException is
            // not attached as the cause, so its details are lost to the caller.
            throw new IllegalArgumentException(site$15(11, Long.reverse(709975786237323468L)));
        }
    }

    /**
     * Uses the shared MIME encoder, so output longer than 76 characters contains the separator
     * between lines. A zero-length block gives an empty string.
     */
    public static String toBase64(byte[] block) {
        return encoder.encodeToString(block);
    }

    /**
     * A new MIME decoder is used on each call. It skips characters outside the Base64 alphabet,
     * such as line separators, so toBase64 output decodes back to the original bytes.
     */
    public static byte[] fromBase64(String data) {
        return Base64.getMimeDecoder().decode(data);
    }

    /**
     * Writes each long as eight bytes, most significant first. For example, longsToBytes(1L, 256L)
     * gives 16 bytes: seven zeros then 0x01, then six zeros then 0x01 and 0x00. With no arguments
     * the result is a zero-length array.
     */
    public static byte[] longsToBytes(long... longs) {
        // The buffer is sized exactly, so array() returns the backing array filled to its end with
        // no unused tail.
        ByteBuffer byteBuffer = ByteBuffer.allocate(Long.BYTES * longs.length).order(ByteOrder.BIG_ENDIAN);
        for (long v : longs) {
            byteBuffer.putLong(v);
        }
        return byteBuffer.array();
    }

    /**
     * A new generator is made on each call with the algorithm from table entry 12. An unsupported
     * keysize makes initialize throw InvalidParameterException, which is unchecked and not caught
     * here.
     */
    public static KeyPair generateKeyPair(final int keysize) {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(site$23(12, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
            // The generator's default randomness source is used, so two calls with the same
            // keysize give different pairs.
            keyGen.initialize(keysize);
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            // Only NoSuchAlgorithmException is wrapped, with a message from table entry 13 and the
            // original as the cause.
            throw new RuntimeException(site$24(13, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)), e);
        }
    }

    /**
     * Only the private half of the pair is used. Each call makes a new Cipher with the
     * transformation named in table entry 14, so calls do not share cipher state. All cipher
     * failures reach the caller as the declared checked exceptions.
     */
    public static byte[] decryptWithKeyPair(KeyPair keyPair, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(site$22(14, Long.reverse(709975786237323468L)));
        // Decryption with the private key means the data must have been encrypted with the
        // matching public key under the same transformation; otherwise doFinal fails with
        // BadPaddingException or IllegalBlockSizeException.
        cipher.init(Cipher.DECRYPT_MODE, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    /**
     * BigInteger reads the bytes as a signed two's-complement number, so leading zero bytes vanish
     * and a set top bit gives a minus sign. For example, {0x00, 0x0f} gives "f" and {(byte) 0xff}
     * gives "-1". The result therefore has no fixed width.
     */
    public static String toRadixString(byte[] array) {
        return new BigInteger(array).toString(16);
    }

    /**
     * Hashes the UTF-8 text, then the salt, then the public key's encoded form, in that order,
     * with the algorithm from table entry 15. The same three inputs always give the same string,
     * and changing the order would change every result. The result passes through toRadixString,
     * so it can be shorter than the full hash or start with '-'.
     */
    public static String digest(String text, byte[] salt, PublicKey publicKey) {
        try {
            MessageDigest digest = MessageDigest.getInstance(site$16(15, Long.reverse(709975786237323468L)));
            digest.update(text.getBytes(StandardCharsets.UTF_8));
            digest.update(salt);
            digest.update(publicKey.getEncoded());
            return toRadixString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            // An unknown algorithm becomes an AssertionError rather than a checked exception, so
            // callers need no handling for it.
            throw new AssertionError(e);
        }
    }

    /**
     * Feeds each data chunk in order, which gives the same result as verifying their
     * concatenation, then checks the signature with the given algorithm and public key. Returns
     * false when the signature is well formed but does not match.
     */
    public static boolean verify(String algorithm, PublicKey publicKey, byte[] sign, byte[]... data) {
        // At least one chunk is required; an empty varargs call is rejected with a message from
        // table entry 0 before any Signature is created.
        if (data.length == 0) {
            throw new IllegalArgumentException(site$13(0, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        }

        try {
            Signature verifier = Signature.getInstance(algorithm);
            verifier.initVerify(publicKey);
            for (byte[] e : data) {
                verifier.update(e);
            }
            return verifier.verify(sign);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(site$14(1, Long.reverse(709975786237323468L)));
        }
    }

    /**
     * Mirrors verify: the chunks are fed in order to a new Signature set up for signing with the
     * private key, and the returned bytes are what verify expects with the matching public key and
     * the same chunks.
     */
    public static byte[] sign(String algorithm, PrivateKey key, byte[]... data) {
        // An empty varargs call is rejected with a message from table entry 2, matching verify's
        // precondition.
        if (data.length == 0) {
            throw new IllegalArgumentException(site$25(2, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        }

        try {
            Signature signer = Signature.getInstance(algorithm);
            signer.initSign(key);
            for (byte[] e : data) {
                signer.update(e);
            }
            return signer.sign();
        } catch (GeneralSecurityException e) {
            // As in verify, the cause is dropped and only the entry 3 message is kept.
            throw new IllegalArgumentException(site$26(3, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        }
    }

    /**
     * Builds text of the form start marker, table entry 8, Base64 of the key encoding, table entry
     * 9, end marker, table entry 10. A null key uses entry 6 for its message, and a key that is
     * neither PublicKey nor PrivateKey uses entry 7.
     */
    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(site$17(6, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        }
        Pair<String, String> markers;
        // PublicKey is tested first, so only keys that are not PublicKey reach the PrivateKey
        // test. A SecretKey or any other Key type falls through to the exception.
        if (key instanceof PublicKey) {
            markers = publicMarkers;
        } else if (key instanceof PrivateKey) {
            markers = privateMarkers;
        } else {
            throw new IllegalArgumentException(site$18(7, Long.reverse(709975786237323468L)));
        }
        // The body is produced by toBase64, so a long key is split into 76-character lines joined
        // by the entry 24 separator, placed between the surrounding marker strings.
        return markers.getFirst() + site$19(8, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)) +
                toBase64(key.getEncoded()) +
                site$20(9, Long.reverse(709975786237323468L)) + markers.getSecond() +
                site$21(10, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L));
    }

    // Decrypts and caches one entry of the string table; linked by name through c()
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The call's key argument is mixed with two fixed values to get the 64-bit value whose
        // bytes become the decryption key, so the same index decodes correctly only with the key
        // its call site passes.
        long desKey = key ^ 0x75L ^ 0x9188b8fff70537f8L;
        // The cache is checked by index alone. The first successful call for an index fixes the
        // string, and later calls return it without decrypting, whatever key they pass.
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (8 + 60), 69, (byte) (22 + 61),
                        (byte) (26 + 21), (byte) (45 + 22), (byte) (44 + 22), (byte) (50 + 17), (byte) (45 + 2),
                        (byte) (67 + 13), (byte) (23 + 52), (byte) (17 + 50), (byte) (73 + 10), (byte) (7 + 46),
                        (byte) (43 + 37), (byte) (61 + 36), (byte) (52 + 48), (byte) (79 + 21), 105, (byte) (13 + 97),
                        (byte) (28 + 75)}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (23 + 60)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to create the cipher or key factory becomes an unchecked exception,
                // while decryption failures further on leave as the declared checked exceptions.
                throw new RuntimeException(StringDecoder7.B("\u011e\u012b\u012a\u00ed\u012d\u0129\u0124\u012d\u0138\u0127\u00f4\u0132\u0136\u012f\u0132\u0138\u00fa\u0475\u0480\u0492\u048d\u048f\u0497\u0496\u0487\u0492\u0487\u046a",
                        (byte) 30, 66));
            }
            // Splits the 64-bit value into eight key bytes, most significant first. For example,
            // 0x0102030405060708 gives 01, 02, 03 up to 08: shifting left by 8*i drops the i
            // higher bytes, and >>> 56 keeps the next one.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, so the same entry and key
            // always produce the same plaintext.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64 and is decoded before decryption. The plaintext bytes are
            // read as UTF-8 and cached in the same slot.
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * Returns the instance parsed during class initialization, so every caller gets the same
     * object. If loading the resource failed, the class could not initialize and this method
     * cannot be reached.
     */
    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Finds the first start marker, searches for the end marker only after it, and Base64-decodes
     * the text in between. For example, with the start marker at 10 and 5 characters long, the
     * search begins at 15. An end marker found at 40 gives end 41, so content[15, 41) is decoded.
     */
    public static byte[] extractBetween(String content, Pair<String, String> markers) {
        // Only the first occurrence is used, so content holding several marked blocks yields only
        // the first.
        int i1 = content.indexOf(markers.getFirst());
        if (i1 < 0) {
            // Thrown when the start marker is absent; its message comes from table entry 4.
            throw new IllegalArgumentException(site$11(4, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        }
        int i2 = markers.getFirst().length();
        // one past the start of the end marker
        int end = content.indexOf(markers.getSecond(), i2 + i1) + 1;
        // When the end marker is missing, indexOf returns -1 and end becomes 0, so this test
        // catches the missing case. The message comes from table entry 5.
        if (end <= 0) {
            throw new IllegalArgumentException(site$12(5, Long.reverse(-6351668429479614260L) ^ Long.reverse(-5908722711110090752L)));
        }
        // fromBase64 uses the MIME decoder, which skips line separators and other characters
        // outside the Base64 alphabet inside the extracted span.
        return fromBase64(content.substring(i1 + i2, end));
    }

    // Bootstrap for the string call sites
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Resolves the static method of this class whose name and descriptor are built here,
        // adapts it with asType to the type the caller asked for, and wraps it in a
        // MutableCallSite. The name argument appears only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(CryptoUtil.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u0145\u0167\u0169\u0149\u016d\u018c\u0184\u019a\u0186\u0155\u0193\u0189\u0197\u0191\u015a\u017f\u01a1\u01a0\u0198\u019e\u0198\u016d",
                    (byte) 79, 66), CryptoUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException. Linkage$.site then
            // wraps it as a BootstrapMethodError, which the site$N method caches as that slot's
            // failure.
            throw new RuntimeException(StringDecoder7.A("\u0180\u018d\u018c\u014f\u018f\u018b\u0186\u018f\u019a\u0189\u0156\u0194\u0198\u0191\u0194\u019a\u015c\u04d7\u04e2\u04f4\u04ef\u04f1\u04f9\u04f8\u04e9\u04f4\u04e9\u04cc\u0173",
                    (byte) 79, 65) + name + StringDecoder7.E("\u0545", (byte) 79, 69)
                    + type.toString(), e);
        }
    }

    /**
     * Fills encodedTable with the ciphertext for all 27 entries. A cipher and key factory are also
     * prepared here, but the entries written below are not passed through that cipher.
     */
    private static void loadEncodedStrings() {
        try {
            // Assigned before the key derivation below, so tableKeySeed holds this value for the
            // rest of the class's life.
            tableKeySeed = 3681608664020048869L;
            long key = tableKeySeed ^ 0x9188b8fff70537f8L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (41 + 27), (byte) (41 + 28),
                    (byte) (60 + 23), (byte) (26 + 21), (byte) (52 + 15), (byte) (21 + 45), (byte) (4 + 63),
                    (byte) (35 + 12), (byte) (72 + 8), (byte) (50 + 25), 67, (byte) (49 + 34), (byte) (36 + 17),
                    (byte) (16 + 64), (byte) (80 + 17), (byte) (29 + 71), 100, (byte) (61 + 44), (byte) (27 + 83),
                    (byte) (61 + 42)}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (32 + 36), 69, 83},
                    StandardCharsets.UTF_8));
            // Uses the same most-significant-first byte split as a(), so both build their DES key
            // bytes from a 64-bit value in the same way.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // As in a(), mode 2 sets the cipher up for decryption, with eight zero bytes as the
            // IV.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With passes at 1, the loop runs once with pass 0. That pass writes every slot from 0
            // to 26 before any site$N call can need one.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        // Each stored value is the output of a StringDecoder7 method and is what
                        // a() later Base64-decodes and decrypts for this index.
                        encodedTable[0] = StringDecoder7.D("\u0502\u0520\u0525\u04fe\u04f6\u04ef\u0523\u051a\u0526\u0531\u051e\u0521\u04ed\u0524\u04f7\u0522\u0515\u053b\u0514\u050e\u0538\u0516\u0539\u051d\u0500\u0517\u0541\u0511\u04fc\u0525\u0507\u0507\u051d\u0545\u053c\u052d\u0517\u0525\u050e\u050c\u0522\u051d\u0528\u0519",
                                (byte) 84, 68);
                        encodedTable[1] = StringDecoder7.D("\u04f5\u0522\u04ff\u051c\u0522\u0506\u0502\u0505\u0526\u051b\u0528\u0520\u0508\u0532\u052d\u0538\u0539\u04f8\u04f4\u0536\u0509\u0511\u0513\u0539\u052d\u0539\u052e\u0540\u053a\u0522\u051a\u0520\u052a\u0549\u0519\u0508\u0537\u053a\u050d\u0550\u0553\u0510\u054e\u0519",
                                (byte) 84, 68);
                        encodedTable[2] = StringDecoder7.C("\u0505\u051b\u051f\u0506\u04ff\u050a\u052d\u050b\u0510\u04f3\u050e\u050f\u0511\u050c\u0510\u0508\u0502\u0515\u0534\u0519\u0510\u053a\u052b\u0500\u04f9\u053d\u0518\u051a\u053a\u0542\u053a\u0538",
                                (byte) 84, 67);
                        encodedTable[3] = StringDecoder7.E("\u0554\u0581\u055e\u057b\u0581\u0565\u0561\u0564\u0585\u057a\u0587\u057f\u0567\u0591\u058c\u0597\u0598\u0557\u0553\u0595\u0568\u0570\u0572\u0598\u058c\u0598\u058d\u059f\u0599\u0581\u0579\u057f\u0589\u05a8\u0578\u0567\u0596\u0599\u056c\u05af\u05b2\u056f\u05ad\u0578",
                                (byte) 84, 69);
                        encodedTable[4] = StringDecoder7.C("\u04fc\u04e6\u04f4\u04f9\u04e7\u0521\u04fa\u04fc\u052c\u051e\u04fd\u04e7\u0505\u0532\u04f7\u050d\u04f6\u0525\u050d\u052f\u053d\u0510\u04f9\u0501\u0532\u04fd\u0515\u050f\u0505\u0517\u053e\u0538\u051f\u0534\u051f\u0523\u0529\u0509\u0526\u052a\u051e\u0553\u052c\u0519",
                                (byte) 84, 67);
                        encodedTable[5] = StringDecoder7.D("\u0515\u0514\u04fe\u0515\u052b\u050f\u050e\u04fb\u0510\u04fe\u04ea\u04f0\u0503\u050d\u0523\u0517\u0523\u053b\u052d\u0537\u04f9\u0531\u051b\u04fd\u050b\u04f5\u050d\u0540\u0545\u0530\u0543\u0502\u053c\u0528\u052c\u0537\u052a\u051f\u0520\u0539\u052e\u0511\u0524\u0519",
                                (byte) 84, 68);
                        encodedTable[6] = StringDecoder7.E("\u053b\u0563\u0575\u058d\u054b\u058d\u057d\u055c\u0560\u055a\u0584\u0591\u054d\u0573\u0597\u0575\u0582\u0555\u0571\u0569\u0568\u0574\u0568\u056f\u0571\u057a\u056b\u05a0\u0565\u057d\u0573\u0576",
                                (byte) 84, 69);
                        encodedTable[7] = StringDecoder7.A("\u016b\u0198\u0175\u0192\u0198\u017c\u0178\u017b\u019c\u0191\u019c\u0196\u0178\u01a7\u016d\u0189\u017a\u01b0\u0193\u01ab\u0186\u0175\u0168\u01a8\u01b4\u018a\u01ad\u01bb\u0174\u0178\u0192\u017e",
                                (byte) 84, 65);
                        encodedTable[8] = StringDecoder7.B("\u018a\u017d\u0183\u015a\u019f\u01a6\u018e\u01a6\u0161\u0181\u017e\u016f",
                                (byte) 84, 66);
                        encodedTable[9] = StringDecoder7.D("\u0514\u0507\u050d\u04e4\u0529\u0530\u0518\u0530\u04eb\u050b\u0508\u04f9",
                                (byte) 84, 68);
                        encodedTable[10] = StringDecoder7.C("\u0514\u0507\u050d\u04e4\u0529\u0530\u0518\u0530\u04eb\u050b\u0508\u04f9",
                                (byte) 84, 67);
                        encodedTable[11] = StringDecoder7.C("\u04f5\u0522\u04ff\u051c\u0522\u0506\u0502\u0505\u0526\u051b\u0528\u04f1\u04ee\u0500\u04f7\u0538\u0526\u050a\u0513\u0530\u0511\u04f7\u0518\u04f7\u051f\u050d\u0514\u0543\u051b\u0502\u0506\u0516",
                                (byte) 84, 67);
                        encodedTable[12] = StringDecoder7.A("\u0188\u016a\u0159\u0182\u01a5\u01a2\u017c\u0175\u0177\u0176\u017a\u016f",
                                (byte) 84, 65);
                        encodedTable[13] = StringDecoder7.F("\u0556\u0549\u056c\u0560\u0580\u0567\u054b\u057b\u0585\u0589\u056e\u058d\u0585\u058b\u056c\u054a\u0553\u0584\u0575\u0596\u0575\u0557\u0569\u0594\u055f\u0583\u0577\u055d\u0585\u05a4\u057e\u05a1\u0598\u0576\u0567\u057b\u05ad\u0599\u0586\u0583\u057f\u0584\u057f\u0578",
                                (byte) 84, 70);
                        encodedTable[14] = StringDecoder7.B("\u0188\u016a\u0159\u0182\u01a5\u01a2\u017c\u0175\u0177\u0176\u017a\u016f",
                                (byte) 84, 66);
                        encodedTable[15] = StringDecoder7.C("\u0508\u04e5\u04f5\u0508\u0508\u04e5\u051b\u050a\u0501\u04f0\u04fc\u04f9",
                                (byte) 84, 67);
                        encodedTable[16] = StringDecoder7.B("\u0156\u017c\u015b\u017b\u0163\u0160\u0166\u015d\u01a7\u0167\u01a7\u0177\u0175\u0189\u0166\u01af\u016c\u0191\u0168\u0183\u016a\u017d\u017a\u017b",
                                (byte) 84, 66);
                        encodedTable[17] = StringDecoder7.C("\u052a\u050b\u0508\u050a\u0523\u04e5\u0530\u0511\u0521\u04fc\u04fd\u0511\u0504\u0507\u052f\u04f8\u0536\u04f4\u04f3\u04f6\u050f\u052d\u0504\u0505",
                                (byte) 84, 67);
                        encodedTable[18] = StringDecoder7.A("\u017b\u0153\u0176\u016c\u0198\u019f\u01a4\u0195\u0197\u0166\u0176\u0166\u019c\u017e\u0181\u019a\u0179\u0170\u017b\u0189\u0172\u0170\u0192\u0189\u0171\u0182\u01a8\u01b6\u01bd\u019b\u01b9\u01bf\u019d\u01bb\u0190\u0195\u019f\u0194\u0183\u01a5\u01c3\u0187\u019a\u018f",
                                (byte) 84, 65);
                        encodedTable[19] = StringDecoder7.F("\u0588\u0575\u0581\u058a\u0568\u0557\u0579\u0547\u0563\u055e\u054b\u0575\u0584\u0583\u0586\u0583\u0567\u057a\u058b\u0587\u058c\u0594\u059d\u0557\u055f\u0597\u055b\u0590\u057e\u057c\u0572\u05a7\u059e\u059e\u05a0\u05ab\u05a9\u057e\u0578\u0587\u0582\u05ac\u0583\u0578",
                                (byte) 84, 70);
                        encodedTable[20] = StringDecoder7.F("\u0564\u053c\u055f\u0555\u0581\u0588\u058d\u057e\u0580\u054f\u055f\u054f\u0585\u0567\u056a\u0583\u0562\u0559\u0564\u0572\u055b\u0550\u057b\u057b\u0577\u0583\u0598\u055d\u059e\u0585\u05a6\u0591\u0583\u0587\u05a0\u0574\u05a3\u0560\u057a\u05a7\u05ad\u05ae\u059d\u0578",
                                (byte) 84, 70);
                        encodedTable[21] = StringDecoder7.E("\u0588\u0575\u0581\u058a\u0568\u0557\u0579\u0547\u0563\u055e\u054b\u057e\u0594\u0564\u0574\u0589\u0572\u055a\u056a\u0591\u0574\u058e\u0555\u059b\u055c\u059c\u058c\u059f\u058e\u059b\u0573\u0584\u057a\u0563\u0593\u05ad\u05a3\u0583\u05ac\u057f\u05b1\u05a8\u058f\u0578",
                                (byte) 84, 69);
                        encodedTable[22] = StringDecoder7.B("\u0169\u0173\u0172\u0176\u019e\u0161\u019f\u015e\u01a2\u0184\u0180\u0185\u01a4\u016b\u01a0\u018f\u019e\u018a\u01a4\u01a2\u0171\u0189\u017f\u0175\u0170\u01ae\u0175\u01b3\u01b8\u01ab\u018e\u01b3\u0195\u018c\u01c2\u018c\u01b1\u01b1\u01b5\u017d\u0195\u0194\u01c4\u018f",
                                (byte) 84, 66);
                        encodedTable[23] = StringDecoder7.B("\u01a0\u0174\u01a1\u0159\u0181\u017e\u01a7\u0184\u01a9\u0184\u0162\u0186\u018c\u0188\u0176\u01a2\u018a\u016a\u01a4\u01a2\u0185\u016b\u018c\u016d\u01ac\u016f\u01b3\u01b6\u01a6\u0173\u0179\u0191\u01b6\u01b9\u018e\u019a\u019c\u019b\u01ae\u01af\u0188\u019f\u01a2\u01c0\u01a7\u01a1\u01b7\u01ca\u0186\u01a5\u01a3\u01c7\u01c5\u01c2\u01b6\u01cd\u01b6\u01cf\u01da\u01d9\u01b2\u01bd\u0195\u01ba",
                                (byte) 84, 66);
                        encodedTable[24] = StringDecoder7.D("\u0514\u0507\u050d\u04e4\u0529\u0530\u0518\u0530\u04eb\u050b\u0508\u04f9",
                                (byte) 84, 68);
                        encodedTable[25] = StringDecoder7.E("\u0571\u0553\u0542\u056b\u058e\u058b\u0565\u055e\u0560\u055f\u0563\u0558",
                                (byte) 84, 69);
                        encodedTable[26] = StringDecoder7.E("\u0561\u0574\u0553\u058b\u0585\u0549\u0587\u056d\u0549\u055b\u0574\u0592\u0569\u054c\u0553\u058a\u0594\u0585\u0587\u057c\u059b\u057e\u0574\u059f\u058d\u0577\u0561\u0591\u059d\u0575\u0571\u05a6\u059d\u0581\u05a1\u059d\u0576\u058e\u056a\u0599\u056c\u058f\u057b\u0578",
                                (byte) 84, 69);
                        break;
                    case 1:
                        encodedTable[0] = StringDecoder7.F("\u0561\u057f\u0584\u055d\u0555\u054e\u0582\u0579\u0585\u0590\u057d\u0580\u054c\u0583\u0556\u0581\u0574\u059a\u0573\u056d\u0597\u0575\u0598\u057c\u055f\u0576\u05a0\u0570\u055b\u0584\u0566\u0566\u055b\u0560\u05a8\u057d\u0564\u056a\u056d\u05a9\u05a0\u0589\u057b\u0578",
                                (byte) 84, 70);
                        encodedTable[1] = StringDecoder7.C("\u04f5\u0522\u04ff\u051c\u0522\u0506\u0502\u0505\u0526\u051b\u0528\u0520\u0508\u0532\u052d\u0538\u0539\u04f8\u04f4\u0536\u0509\u0511\u0513\u0539\u052d\u0539\u052e\u0540\u053a\u0522\u051a\u0520\u0532\u0535\u0520\u054c\u0526\u0538\u0527\u0543\u0512\u050a\u050f\u0519",
                                (byte) 84, 67);
                        encodedTable[2] = StringDecoder7.C("\u0505\u051b\u051f\u0506\u04ff\u050a\u052d\u050b\u0510\u04f3\u050e\u050f\u0511\u050c\u0510\u0508\u0502\u0515\u0534\u0519\u0510\u052f\u0535\u051b\u0522\u04ff\u0503\u0518\u053c\u0548\u0523\u053e\u0506\u051d\u051e\u054c\u0537\u0542\u052b\u0550\u0527\u0529\u051c\u0519",
                                (byte) 84, 67);
                        encodedTable[3] = StringDecoder7.E("\u0554\u0581\u055e\u057b\u0581\u0565\u0561\u0564\u0585\u057a\u0587\u057f\u0567\u0591\u058c\u0597\u0598\u0557\u0553\u0595\u0568\u0570\u0572\u0598\u058c\u0598\u058d\u059f\u0599\u0581\u0579\u057f\u0599\u0592\u0586\u0589\u0582\u05a6\u0582\u058c\u0563\u05a7\u05b4\u057d\u05b0\u05a3\u0584\u05b1\u05a9\u0574\u05b9\u0590\u05b7\u0586\u0583\u0584",
                                (byte) 84, 69);
                        encodedTable[4] = StringDecoder7.F("\u055b\u0545\u0553\u0558\u0546\u0580\u0559\u055b\u058b\u057d\u055c\u0546\u0564\u0591\u0556\u056c\u0555\u0584\u056c\u058e\u059c\u056f\u0558\u0560\u0591\u055c\u0574\u056e\u0564\u0576\u059d\u0597\u0594\u059a\u0586\u056a\u0598\u05a6\u0598\u0588\u0580\u058f\u056b\u05a4\u05a4\u0575\u05a8\u0585\u05b4\u057a\u05a7\u05a5\u0598\u05ac\u0583\u0584",
                                (byte) 84, 70);
                        encodedTable[5] = StringDecoder7.F("\u0574\u0573\u055d\u0574\u058a\u056e\u056d\u055a\u056f\u055d\u0549\u054f\u0562\u056c\u0582\u0576\u0582\u059a\u058c\u0596\u0558\u0590\u057a\u055c\u056a\u0554\u056c\u059f\u05a4\u058f\u05a2\u0561\u0594\u057c\u05a0\u059e\u0576\u059f\u058f\u0585\u057e\u05a8\u057b\u0578",
                                (byte) 84, 70);
                        encodedTable[6] = StringDecoder7.F("\u053b\u0563\u0575\u058d\u054b\u058d\u057d\u055c\u0560\u055a\u0584\u0591\u054d\u0573\u0597\u0575\u0582\u0555\u0571\u0569\u0568\u0566\u0574\u0575\u058d\u0561\u057c\u055a\u0560\u059b\u0597\u059f",
                                (byte) 84, 70);
                        encodedTable[7] = StringDecoder7.F("\u0554\u0581\u055e\u057b\u0581\u0565\u0561\u0564\u0585\u057a\u0585\u057f\u0561\u0590\u0556\u0572\u0563\u0599\u057c\u0594\u056f\u055d\u055e\u0592\u05a1\u056b\u059b\u057e\u05a1\u0573\u05a6\u0571",
                                (byte) 84, 70);
                        encodedTable[8] = StringDecoder7.E("\u0586\u0568\u0548\u057d\u0583\u054a\u055d\u0549\u058c\u0592\u0581\u0558",
                                (byte) 84, 69);
                        encodedTable[9] = StringDecoder7.D("\u052b\u051c\u0509\u04ea\u04e6\u051a\u04ea\u0501\u0508\u0528\u0514\u04f9",
                                (byte) 84, 68);
                        encodedTable[10] = StringDecoder7.D("\u04f8\u050a\u050d\u0529\u050f\u04f8\u04fb\u04fc\u050e\u0510\u0510\u04f9",
                                (byte) 84, 68);
                        encodedTable[11] = StringDecoder7.E("\u0554\u0581\u055e\u057b\u0581\u0565\u0561\u0564\u0585\u057a\u0587\u0550\u054d\u055f\u0556\u0597\u0585\u0569\u0572\u058f\u0570\u055d\u059c\u0576\u058e\u05a0\u058d\u059f\u0577\u0598\u0566\u0567",
                                (byte) 84, 69);
                        encodedTable[12] = StringDecoder7.D("\u0519\u050b\u04e7\u04e4\u0520\u04f7\u04fa\u04fa\u0501\u0513\u04ef\u04f9",
                                (byte) 84, 68);
                        encodedTable[13] = StringDecoder7.C("\u04f7\u04ea\u050d\u0501\u0521\u0508\u04ec\u051c\u0526\u052a\u050f\u052e\u0526\u052c\u050d\u04eb\u04f4\u0525\u0516\u0537\u0516\u04f8\u050a\u0535\u0500\u0524\u0518\u04fe\u0526\u0545\u051f\u0542\u0522\u053c\u0527\u0538\u050b\u0507\u0548\u0509\u054e\u0546\u054d\u052e\u0531\u0523\u052c\u052d\u053b\u0557\u052c\u0555\u053f\u054d\u0524\u0525",
                                (byte) 84, 67);
                        encodedTable[14] = StringDecoder7.B("\u018f\u016f\u017b\u0198\u019f\u0185\u0199\u0164\u01a4\u0193\u018a\u016f",
                                (byte) 84, 66);
                        encodedTable[15] = StringDecoder7.C("\u051a\u0509\u04e4\u0509\u04fd\u04e1\u0519\u0530\u04fc\u0524\u0504\u04f9",
                                (byte) 84, 67);
                        encodedTable[16] = StringDecoder7.B("\u0156\u017c\u015b\u017b\u0163\u0160\u0166\u015d\u01a7\u0167\u01a7\u01ac\u01a5\u0183\u01a5\u019f\u0170\u017d\u0172\u017e\u01ab\u018e\u01b7\u0198\u0195\u0176\u0190\u018b\u01a9\u01ba\u019b\u01b0",
                                (byte) 84, 66);
                        encodedTable[17] = StringDecoder7.F("\u0589\u056a\u0567\u0569\u0582\u0544\u058f\u0570\u0580\u055b\u055d\u0551\u0573\u056b\u0564\u058e\u0585\u0551\u0587\u0571\u055d\u0566\u0563\u0564",
                                (byte) 84, 70);
                        encodedTable[18] = StringDecoder7.D("\u0505\u04dd\u0500\u04f6\u0522\u0529\u052e\u051f\u0521\u04f0\u0500\u04f0\u0526\u0508\u050b\u0524\u0503\u04fa\u0505\u0513\u04fc\u04fa\u051c\u0513\u04fb\u050c\u0532\u0540\u0547\u0525\u0543\u0549\u0534\u0520\u0542\u053a\u0525\u0550\u051d\u0519\u052a\u050b\u054e\u0556\u0553\u0531\u0527\u055a\u052e\u0514\u054f\u0534\u054d\u055d\u0524\u0525",
                                (byte) 84, 68);
                        encodedTable[19] = StringDecoder7.F("\u0588\u0575\u0581\u058a\u0568\u0557\u0579\u0547\u0563\u055e\u054b\u0575\u0584\u0583\u0586\u0583\u0567\u057a\u058b\u0587\u058c\u0594\u059d\u0557\u055f\u0597\u055b\u0590\u057e\u057c\u0572\u05a7\u0569\u0594\u0589\u058b\u056c\u0588\u056f\u056a\u0583\u057a\u059c\u0592\u05a7\u05aa\u05b2\u0591\u058b\u0594\u0592\u0584\u0598\u0586\u0583\u0584",
                                (byte) 84, 70);
                        encodedTable[20] = StringDecoder7.E("\u0564\u053c\u055f\u0555\u0581\u0588\u058d\u057e\u0580\u054f\u055f\u054f\u0585\u0567\u056a\u0583\u0562\u0559\u0564\u0572\u055b\u0550\u057b\u057b\u0577\u0583\u0598\u055d\u059e\u0585\u05a6\u0591\u0593\u058b\u059a\u059d\u058c\u0581\u056c\u0570\u0591\u0568\u05a4\u05ad\u059d\u0593\u0591\u0596\u05a2\u0598\u05b3\u0578\u0593\u05ac\u0583\u0584",
                                (byte) 84, 69);
                        encodedTable[21] = StringDecoder7.C("\u0529\u0516\u0522\u052b\u0509\u04f8\u051a\u04e8\u0504\u04ff\u04ec\u051f\u0535\u0505\u0515\u052a\u0513\u04fb\u050b\u0532\u0515\u052f\u04f6\u053c\u04fd\u053d\u052d\u0540\u052f\u053c\u0514\u0525\u053c\u0537\u0537\u052e\u054e\u0521\u0549\u0544\u052a\u052f\u0551\u0542\u0549\u0540\u0553\u0554\u0518\u0545\u0537\u053d\u0556\u055d\u0524\u0525",
                                (byte) 84, 67);
                        encodedTable[22] = StringDecoder7.B("\u0169\u0173\u0172\u0176\u019e\u0161\u019f\u015e\u01a2\u0184\u0180\u0185\u01a4\u016b\u01a0\u018f\u019e\u018a\u01a4\u01a2\u0171\u0189\u017f\u0175\u0170\u01ae\u0175\u01b3\u01b8\u01ab\u018e\u01b3\u019b\u0192\u01bb\u01b9\u01b0\u01c6\u018f\u019e\u0194\u01ba\u0197\u0193\u01ab\u01a5\u018c\u0187\u01a0\u01d1\u01a8\u01ac\u0190\u01ad\u019a\u019b",
                                (byte) 84, 66);
                        encodedTable[23] = StringDecoder7.B("\u01a0\u0174\u01a1\u0159\u0181\u017e\u01a7\u0184\u01a9\u0184\u0162\u0186\u018c\u0188\u0176\u01a2\u018a\u016a\u01a4\u01a2\u0185\u016b\u018c\u016d\u01ac\u016f\u01b3\u01b6\u01a6\u0173\u0179\u0191\u01b6\u01b9\u018e\u019a\u019c\u019b\u01ae\u01af\u0188\u019f\u01a2\u01c0\u01a7\u01a1\u01b7\u01ca\u0186\u01a5\u01a3\u01c7\u01c5\u01b6\u01a8\u01ce\u01c9\u01d3\u01a9\u01a5\u01b6\u01b8\u01af\u01d9\u01df\u01d0\u01ca\u01dd\u01d3\u01b7\u01d1\u01a0\u01c8\u01a6\u01d8\u01af",
                                (byte) 84, 66);
                        encodedTable[24] = StringDecoder7.E("\u0563\u0549\u0583\u0581\u0577\u0560\u055d\u0550\u0559\u058f\u0581\u0558",
                                (byte) 84, 69);
                        encodedTable[25] = StringDecoder7.F("\u057b\u055d\u0557\u056d\u056a\u056c\u0547\u0548\u058a\u0586\u0589\u0558",
                                (byte) 84, 70);
                        encodedTable[26] = StringDecoder7.A("\u0178\u018b\u016a\u01a2\u019c\u0160\u019e\u0184\u0160\u0172\u018b\u01a9\u0180\u0163\u016a\u01a1\u01ab\u019c\u019e\u0193\u01b2\u0195\u018b\u01b6\u01a4\u018e\u0178\u01a8\u01b4\u018c\u0188\u01bd\u01bc\u0193\u0191\u01a3\u01b3\u01a4\u01bd\u017d\u01bc\u01c0\u01c8\u018f",
                                (byte) 84, 65);
                        break;
                    case 2:
                        encodedTable[0] = StringDecoder7.A("\u015d\u018c\u016f\u0199\u0185\u0179\u01a7\u0188\u0188\u01a5\u0161\u01ab\u016c\u018b\u01a3\u01a0\u01ad\u0199\u019c\u01a8\u0171\u01b3\u017a\u017b",
                                (byte) 84, 65);
                        break;
                    case 4:
                        encodedTable[0] = StringDecoder7.A("\u0195\u0153\u0177\u0193\u0185\u019e\u01a5\u0180\u017f\u0196\u0183\u01a1\u0167\u0189\u016d\u016d\u016d\u016e\u0189\u0186\u01a2\u01a3\u017a\u017b",
                                (byte) 84, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, leaves unchanged through rethrow$ and makes the static
            // initializer fail.
            throw rethrow$(thrown);
        }
    }

    /**
     * The unchecked cast to T is erased, so the Throwable is thrown as it is, including checked
     * exceptions the caller does not declare. The RuntimeException return type only lets callers
     * write throw before the call; no value is ever returned.
     */
    private static <T extends Throwable> RuntimeException rethrow$(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each call links on first use: it builds a call site for slot 0 through the bootstrap handle,
     * then invokes its target with the index and key. The lookup passed is this class's, so c can
     * find a() even though it is private.
     */
    private static String site$0(int p0, long p1) {
        // Slot 0 belongs to this site alone. Once filled it is never replaced, so later calls skip
        // linking.
        Linkage$ linked = Linkage$.cells.get(0);
        if (linked == null) {
            try {
                // keep stores the result only if the slot is still empty. If two threads link at
                // the same moment, both go on with whichever result was stored first.
                linked = Linkage$.keep(0, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                // A failed link is cached as well, so every later call rethrows the same
                // LinkageError from get() instead of trying again.
                linked = Linkage$.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match the target exactly, (int, long)
            // returning String. That holds because Linkage$.site has already checked the target
            // type against type$1().
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            // Exceptions from a(), including its checked cipher exceptions, leave unchanged
            // through pass, without being wrapped.
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Returns the handle for c, the bootstrap method every site$N uses. It is resolved once and
     * cached in slot 1, which is shared by all sites.
     */
    private static MethodHandle handle$0() {
        Linkage$ linked = Linkage$.cells.get(1);
        if (linked == null) {
            try {
                // The lookup must be this class's own, because c is private and findStatic checks
                // access from the lookup's class.
                linked = Linkage$.keep(1,
                        MethodHandles.lookup()
                        .findStatic(CryptoUtil.class, "c", type$0()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are turned into the matching LinkageError subclass by
                // failure, so they can be cached in the same way as linkage errors.
                linked = Linkage$.keep(1, null, Linkage$.failure(error));
            } catch (LinkageError error) {
                linked = Linkage$.keep(1, null, error);
            }
        }
        // get() rethrows a cached failure, so a site whose bootstrap handle could not be found
        // fails every time it is called.
        return (MethodHandle) linked.get();
    }

    /**
     * The bootstrap signature c must have: a Lookup, a name and a MethodType in, an Object out.
     * findStatic fails if c's declaration differs.
     */
    private static MethodType type$0() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The type each string call site must present, (int, long) returning String, which matches the
     * site$N methods' own parameters and return.
     */
    private static MethodType type$1() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Follows the same pattern as site$0 but uses slot 2. Each site$N uses its own slot, from 0
     * for site$0 through 27 for site$26, with slot 1 left for the bootstrap handle.
     */
    private static String site$1(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage$.keep(2, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$2(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage$.keep(3, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$3(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage$.keep(4, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$4(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage$.keep(5, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$5(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage$.keep(6, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8f", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$6(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage$.keep(7, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e92", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$7(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage$.keep(8, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e95", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$8(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage$.keep(9, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e98", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$9(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage$.keep(10, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9b", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$10(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage$.keep(11, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e9e", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * Some names passed to the bootstrap repeat from earlier sites. That is harmless here, because
     * c uses the name only in its error message and each site caches in its own slot.
     */
    private static String site$11(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage$.keep(12, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$12(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage$.keep(13, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$13(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage$.keep(14, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$14(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage$.keep(15, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$15(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage$.keep(16, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$16(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage$.keep(17, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$17(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage$.keep(18, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$18(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage$.keep(19, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$19(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage$.keep(20, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e86", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$20(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage$.keep(21, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e89", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$21(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage$.keep(22, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e8c", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$22(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage$.keep(23, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$23(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage$.keep(24, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$24(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage$.keep(25, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$25(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage$.keep(26, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e80", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    private static String site$26(int p0, long p1) {
        Linkage$ linked = Linkage$.cells.get(27);
        if (linked == null) {
            try {
                linked = Linkage$.keep(27, Linkage$.site(handle$0(), MethodHandles.lookup(), "\u3e83", type$1()), null);
            } catch (LinkageError error) {
                linked = Linkage$.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage$.pass(thrown);
        }
    }

    /**
     * A write-once cache entry holding either a linked object or the LinkageError met while
     * linking, never replaced once stored in its slot.
     */
    private static final class Linkage$ {
        /**
         * Slot 1 holds the bootstrap handle and the other 27 slots hold one call site each. The
         * atomic array lets keep install an entry without locks while guaranteeing each slot is
         * set at most once.
         */
        static final AtomicReferenceArray<Linkage$> cells = new AtomicReferenceArray<>(28);
        /**
         * The linked object: a CallSite for site$N slots, or a MethodHandle for slot 1. It is null
         * when error is set.
         */
        final Object value;
        final LinkageError error;

        Linkage$(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet succeeds only while the slot is null, so the first stored entry wins.
         * Reading the slot back returns that winner even when this caller's own entry was
         * discarded.
         */
        static Linkage$ keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage$(value, error));
            return cells.get(cell);
        }

        /**
         * Throws the cached error when there is one, otherwise returns the value. The same
         * LinkageError instance is thrown on every call for a failed slot.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with a lookup, a name and a type, as the site$N methods pass them,
         * then checks the result. It must be a CallSite whose target type equals the requested
         * type at arguments[2], or the invokeExact calls would fail later.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // invokeWithArguments spreads the array into the bootstrap's three parameters and
                // converts the return value as needed.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Any mismatch raises WrongMethodTypeException, which the catch below wraps as a
                // BootstrapMethodError.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Runs a bootstrap whose first parameter is a Lookup and passes its result through an
         * identity handle for the class at arguments[2]. The result is therefore checked against,
         * and converted to, that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Rejects a bootstrap taking fewer than two parameters or one whose first
                // parameter is not a Lookup, before anything is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError that linking would raise. A LinkageError
         * cause is returned as it is. Otherwise IllegalAccessException maps to IllegalAccessError,
         * NoSuchMethodException to NoSuchMethodError, NoSuchFieldException to NoSuchFieldError,
         * and anything else to IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The new error has no cause yet, so initCause is allowed. It is given the original's
            // cause when there is one, and otherwise the exception itself, so the lookup failure
            // is not lost.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Works like rethrow$: the erased cast lets any Throwable, checked or not, leave the
         * site$N methods without being declared or wrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
