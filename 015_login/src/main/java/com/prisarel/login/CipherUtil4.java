/*
 * Password-based authenticated encryption helpers for byte arrays and Base64 strings, using GCM
 * parameters, a password-derived key and a fresh random salt and IV on every encryption. encrypt
 * writes iv, salt and ciphertext into one array, and decrypt splits the same layout apart,
 * rebuilds the key from the stored salt and verifies the tag. Algorithm names come from
 * lookupString through cached method-handle call sites held in CallSiteCache. Every numeric
 * setting is derived in the static initializer from the constants table, so initConstants must run
 * before anything else reads a field.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * All state is static and set once during class initialization; the public methods only read it,
 * apart from the lazy fill of decryptedStringCache.
 */
public class CipherUtil4 {

    static final int maskValue;
    static final int keyLengthBits;
    static final int macLengthBits;
    static final String decryptedLabel;
    /**
     * Holds decoded strings by table index; an entry stays null until lookupString first decrypts
     * it, and later calls return the cached value.
     */
    static String[] decryptedStringCache;
    /**
     * Base64 entries written by initEncryptedStrings; lookupString decodes and decrypts the entry
     * at the same index it caches under.
     */
    static String[] encryptedStringTable;
    static long desKeySeed;
    static int[] constants;
    static long keyAlgorithmSalt;
    static long transformationSalt;
    static int pbkdfIterations;
    static int transformationMask;
    static int saltLength;
    static long secretKeyAlgorithmSalt;
    static int decryptMode;
    static int ivLength;
    static int cipherAlgorithmMask;
    static int decryptTagBits;
    static int stringTableSize;
    static int decryptMaskValue;
    static long keyMaterialSalt;
    static int decryptIvLength;
    static int secretKeyAlgorithmIndex;
    static int decryptTableSize;
    static int encryptMode;
    static int pbeKeyLengthBits;
    static int gcmTagBits;
    static int keyFactoryMask;
    static long decryptKeySalt;
    static int decryptSaltLength;
    static long decryptTransformSalt;

    static {
        // Must come first: every field below reads the constants array, which stays null until
        // this call.
        CipherUtil4.initConstants();
        maskValue = CipherUtil4.constants[0];
        keyLengthBits = CipherUtil4.constants[1];
        macLengthBits = CipherUtil4.constants[2];
        decryptedLabel = StringDecoder7.F("", (byte) 100, 70);
        // Rotation built from shifts; Java masks an int shift count to its low five bits, so the
        // two halves recombine the bits of constants[3].
        CipherUtil4.saltLength = CipherUtil4.constants[3] >>> CipherUtil4.constants[4] | CipherUtil4.constants[3] << (CipherUtil4.constants[4] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6];
        CipherUtil4.ivLength = Integer.reverse(CipherUtil4.constants[7]);
        // The form x >>> n | x << -n is a right rotation of x by n bits, because -n and 32 - n
        // give the same masked shift count.
        CipherUtil4.cipherAlgorithmMask = CipherUtil4.constants[8] >>> CipherUtil4.constants[9] | CipherUtil4.constants[8] << - CipherUtil4.constants[9];
        CipherUtil4.transformationMask = (CipherUtil4.constants[5] >>> CipherUtil4.constants[10] | CipherUtil4.constants[5] << - CipherUtil4.constants[10]) & CipherUtil4.constants[5];
        CipherUtil4.transformationSalt = Long.reverse(-7240904674097884935L);
        // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1, the
        // value of Cipher.ENCRYPT_MODE.
        CipherUtil4.encryptMode = Integer.reverse(Integer.MIN_VALUE);
        CipherUtil4.gcmTagBits = Integer.reverse(CipherUtil4.constants[11]);
        // For decrypt to read back what encrypt wrote, this must equal ivLength, and
        // decryptSaltLength must equal saltLength.
        CipherUtil4.decryptIvLength = CipherUtil4.constants[12] >>> CipherUtil4.constants[13] | CipherUtil4.constants[12] << (CipherUtil4.constants[13] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6];
        CipherUtil4.decryptSaltLength = Integer.reverse(CipherUtil4.constants[14]);
        CipherUtil4.decryptMaskValue = Integer.reverse(Integer.MIN_VALUE);
        CipherUtil4.decryptTransformSalt = Long.reverse(4144195183894728953L);
        CipherUtil4.decryptKeySalt = Long.reverse(-6773413839565225984L);
        CipherUtil4.decryptMode = Integer.reverse(CipherUtil4.constants[15]);
        CipherUtil4.decryptTagBits = (CipherUtil4.constants[16] >>> CipherUtil4.constants[17] | CipherUtil4.constants[16] << (CipherUtil4.constants[17] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6]) & CipherUtil4.constants[5];
        CipherUtil4.keyFactoryMask = (CipherUtil4.constants[18] >>> CipherUtil4.constants[19] | CipherUtil4.constants[18] << - CipherUtil4.constants[19]) & CipherUtil4.constants[5];
        CipherUtil4.secretKeyAlgorithmSalt = Long.reverse(-7240904674097884935L);
        CipherUtil4.pbkdfIterations = Integer.reverse(CipherUtil4.constants[18]);
        CipherUtil4.pbeKeyLengthBits = CipherUtil4.constants[20] >>> CipherUtil4.constants[21] | CipherUtil4.constants[20] << (CipherUtil4.constants[21] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6];
        CipherUtil4.secretKeyAlgorithmIndex = Integer.reverse(CipherUtil4.constants[22]);
        CipherUtil4.keyAlgorithmSalt = Long.reverse(4144195183894728953L);
        CipherUtil4.keyMaterialSalt = Long.reverse(-6773413839565225984L);
        CipherUtil4.stringTableSize = (CipherUtil4.constants[23] >>> CipherUtil4.constants[24] | CipherUtil4.constants[23] << (CipherUtil4.constants[24] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6]) & CipherUtil4.constants[5];
        CipherUtil4.decryptTableSize = (CipherUtil4.constants[25] >>> CipherUtil4.constants[26] | CipherUtil4.constants[25] << - CipherUtil4.constants[26]) & CipherUtil4.constants[5];
        // The arrays are sized here, before initEncryptedStrings writes into the encrypted table;
        // writing first would hit a null array.
        decryptedStringCache = new String[CipherUtil4.stringTableSize];
        encryptedStringTable = new String[CipherUtil4.decryptTableSize];
        // Runs last because it reads constants[6], [8], [27], [28], [29] and [30] and fills
        // encryptedStringTable.
        CipherUtil4.initEncryptedStrings();
    }

    /**
     * Derives a fresh key for every call from the password and a new random salt, so two
     * encryptions of the same data with the same password differ in all three output sections; a
     * null password throws NullPointerException at toCharArray.
     */
    public static byte[] encrypt(byte[] data, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] salt = CipherUtil4.randomBytes(CipherUtil4.saltLength);
        byte[] iv = CipherUtil4.randomBytes(CipherUtil4.ivLength);
        SecretKey key = CipherUtil4.deriveKey(password.toCharArray(), salt);
        Cipher cipher = Cipher.getInstance(CipherUtil4.transformation(CipherUtil4.cipherAlgorithmMask & CipherUtil4.transformationMask, CipherUtil4.transformationSalt));
        // GCM needs an IV that is never reused with the same key; a new random IV and a new
        // salt-derived key on each call keep that pair fresh.
        cipher.init(CipherUtil4.encryptMode, key, new GCMParameterSpec(CipherUtil4.gcmTagBits, iv));
        // For GCM the JCE doFinal output is the ciphertext followed by the authentication tag, so
        // decrypt passes everything after the salt to doFinal as one block.
        byte[] encrypted = cipher.doFinal(data);
        // output layout: iv, then salt, then ciphertext
        return ByteBuffer.allocate(iv.length + salt.length + encrypted.length).put(iv).put(salt).put(encrypted).array();
    }

    /**
     * Fills the 31-slot table that the static initializer, initEncryptedStrings and lookupString
     * index into; some slots depend on the lengths of strings from StringDecoder7, so that class
     * must be loadable here.
     */
    static void initConstants() {
        CipherUtil4.constants = new int[31];
        CipherUtil4.constants[0] = 8 ^ 0x18;
        CipherUtil4.constants[1] = (0xb0 ^ 0xb8) + (0x19 ^ 0x2e) - ((0xe8 ^ 0xbd) & ~(0x49 ^ 0x1c)) + (0x22 ^ 0x63);
        CipherUtil4.constants[2] = 7 ^ 0x59 ^ (0xc4 ^ 0x96);
        CipherUtil4.constants[3] = 0x49 ^ 0x69;
        CipherUtil4.constants[4] = 11 + 8 - -99 + 43;
        CipherUtil4.constants[5] = - StringDecoder7.C("", (byte) 71, 67).length();
        CipherUtil4.constants[6] = StringDecoder7.B("", (byte) 71, 66).length();
        CipherUtil4.constants[7] = 0x300053D7 & ~21463;
        CipherUtil4.constants[8] = (57 + 101 - 133 + 152 ^ 67 + 107 - 87 + 78) & (0xb4 ^ 0xc3 ^ (0xc6 ^ 0xa5) ^ - StringDecoder7.B("", (byte) 71, 66).length());
        CipherUtil4.constants[9] = 0x55 ^ 0x59 ^ (0x11 ^ 0x3b);
        CipherUtil4.constants[10] = 14 + 148 - 19 + 112;
        CipherUtil4.constants[11] = ~0x2995 & 0x1002995;
        CipherUtil4.constants[12] = - (~0x4107 & 0x4f6f) & (~0x10 & 0x6e77);
        CipherUtil4.constants[13] = 0x63 ^ 0x28;
        CipherUtil4.constants[14] = - (~0xa9 & 0x77ff) & (~0xa & 0x800775f);
        CipherUtil4.constants[15] = ~0x548 & 0x40000548;
        CipherUtil4.constants[16] = - (~0x1025 & 0x1677) & (~0x2980 & 0x22fd1);
        CipherUtil4.constants[17] = (0x7c ^ 0x56) + (0x6f ^ 0xb) - (0xbf ^ 0x95) + (0xb ^ 0x6d);
        CipherUtil4.constants[18] = - (~ 26502 & 28662) & (~5888 & 40815);
        CipherUtil4.constants[19] = 0xf ^ 0x18 ^ (0xc1 ^ 0x98);
        CipherUtil4.constants[20] = ~ 7502 & 23886;
        CipherUtil4.constants[21] = 0xb5 ^ 0xa7 ^ (0x4d ^ 0x39);
        CipherUtil4.constants[22] = - (~2278 & 0x400008E6);
        CipherUtil4.constants[23] = 0x58 ^ 0x5c;
        CipherUtil4.constants[24] = 0xf7 ^ 0x97;
        CipherUtil4.constants[25] = ~0x298 & 0x40298;
        CipherUtil4.constants[26] = 0xcc ^ 0xbc;
        CipherUtil4.constants[27] = 208 ^ 216;
        CipherUtil4.constants[28] = 0xa ^ 0x32;
        CipherUtil4.constants[29] = StringDecoder7.F("", (byte) 71, 70).length();
        CipherUtil4.constants[30] = StringDecoder7.B("", (byte) 71, 66).length();
    }

    /**
     * Stretches the password with PBEKeySpec using pbkdfIterations and pbeKeyLengthBits, then
     * rewraps the raw derived bytes as a SecretKeySpec; the same password and salt always give the
     * same key, which is how decrypt rebuilds it.
     */
    private static SecretKey deriveKey(char[] password, byte[] salt) throws NoSuchAlgorithmException, InvalidKeySpecException {
        SecretKeyFactory factory = SecretKeyFactory.getInstance(CipherUtil4.keyFactoryAlgorithm(CipherUtil4.keyFactoryMask, CipherUtil4.secretKeyAlgorithmSalt));
        PBEKeySpec spec = new PBEKeySpec(password, salt, CipherUtil4.pbkdfIterations, CipherUtil4.pbeKeyLengthBits);
        // The algorithm label only tags the key; the key bytes come from the factory, and their
        // length follows pbeKeyLengthBits.
        return new SecretKeySpec(factory.generateSecret(spec).getEncoded(), CipherUtil4.keyAlgorithm(CipherUtil4.secretKeyAlgorithmIndex, CipherUtil4.keyAlgorithmSalt ^ CipherUtil4.keyMaterialSalt));
    }

    /**
     * Builds a DES key from desKeySeed, prepares the cipher and writes the encrypted string table;
     * a failure here escapes the static initializer and the JVM reports it as
     * ExceptionInInitializerError.
     */
    static void initEncryptedStrings() {
        try {
            CipherUtil4.desKeySeed = -6987202983385316964L;
            // The same XOR constant appears in lookupString, so both places cut key bytes from the
            // same kind of mixed long.
            long sharedSetL = CipherUtil4.desKeySeed ^ 0xE7E3EFF002F00393L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.E("", (byte) 77, 69));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte) 77, 68));
            byte[] keyBytes = new byte[CipherUtil4.constants[27]];
            // The slot at constants[8] is set before the loop, which starts at constants[6], so
            // the two together cover the array.
            keyBytes[CipherUtil4.constants[8]] = (byte)(sharedSetL >>> CipherUtil4.constants[28]);
            for (int position = CipherUtil4.constants[6]; position < CipherUtil4.constants[27]; ++position) {
                // Each byte is taken from the long by shifting left by position times the array
                // length, then right by constants[28], keeping the top bits of what remains.
                keyBytes[position] = (byte)(sharedSetL << position * CipherUtil4.constants[27] >>> CipherUtil4.constants[28]);
                if (StringDecoder7.A("", (byte) 77, 65).length() < - StringDecoder7.F("", (byte) 77, 70).length()) {
                    return;
                }
            }
            // DESKeySpec rejects arrays shorter than 8 bytes with InvalidKeyException, so
            // constants[27] must be at least 8.
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key = keyFactory.generateSecret(keySpec);
            // The IV is a fresh array of constants[27] bytes, so it is all zeros; lookupString
            // builds the same IV, so entries written here must be read with it.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[CipherUtil4.constants[27]]);
            cipher.init(CipherUtil4.constants[29], key, ivSpec);
            int limit = CipherUtil4.constants[6];
            int step = CipherUtil4.constants[8];
            // Steps from constants[8] up to constants[6]; a step matching no case does nothing,
            // and a later step that writes the same index replaces the earlier entry.
            while (step < limit) {
                switch (step) {
                    case 0: {
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.F("", (byte) 77, 70);
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[6]] = StringDecoder7.B("", (byte) 77, 66);
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[29]] = StringDecoder7.F("", (byte) 77, 70);
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[30]] = StringDecoder7.E("", (byte) 77, 69);
                        if (- StringDecoder7.B("", (byte) 77, 66).length() >= StringDecoder7.F("", (byte) 77, 70).length()) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.F("", (byte) 77, 70);
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[6]] = StringDecoder7.F("", (byte) 77, 70);
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[29]] = StringDecoder7.C("", (byte) 77, 67);
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[30]] = StringDecoder7.D("", (byte) 77, 68);
                        if (((0xde ^ 0xb6 ^ (0x55 ^ 0x30)) & (82 + 121 - 192 + 132 ^ 85 + 125 - 114 + 34 ^ - StringDecoder7.B("", (byte) 77, 66).length())) > 0) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.A("", (byte) 77, 65);
                        if ((0x39 ^ 0x3d) <= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.C("", (byte) 77, 67);
                        break;
                    }
                    default:
                        break;
                }
                ++step;
                if (StringDecoder7.C("", (byte) 77, 67).length() > StringDecoder7.D("", (byte) 77, 68).length()) {
                    return;
                }
            }
            if (((0x88 ^ 0x8c) & ~(0x8d ^ 0x89)) > ((0x9d ^ 0x91) & ~(0 ^ 0xc))) {
                return;
            }
        }
        catch (Throwable throwable) {
            // Passes any failure on without wrapping, including checked exceptions, through the
            // generic cast in rethrow.
            throw CipherUtil4.rethrow(throwable);
        }
    }

    /**
     * A zero length yields an empty array and a negative length throws NegativeArraySizeException;
     * a new SecureRandom is created on each call rather than shared.
     */
    static byte[] randomBytes(int length) {
        byte[] bytes = new byte[length];
        new SecureRandom().nextBytes(bytes);
        return bytes;
    }

    /**
     * Plaintext is encoded as UTF-8 and the result uses the standard Base64 alphabet with padding,
     * which decryptFromBase64 expects.
     */
    public static String encryptToBase64(String plaintext, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] encrypted = CipherUtil4.encrypt(plaintext.getBytes(StandardCharsets.UTF_8), password);
        return Base64.getEncoder().encodeToString(encrypted);
    }

    /**
     * Returns a MutableCallSite whose target is a static method of this class, found by a name and
     * descriptor from StringDecoder7 and adapted with asType to the requested type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherUtil4.class, StringDecoder7.B("", (byte) 101, 66), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 101, 68), CipherUtil4.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // Any lookup failure is wrapped with the requested name and type in the message,
            // keeping the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("", (byte) 101, 69) + name + StringDecoder7.E("", (byte) 101, 69) + type.toString(), exception);
        }
    }

    /**
     * Reads the layout written by encrypt: IV first, then salt, then ciphertext with the tag;
     * input shorter than the IV and salt lengths together throws BufferUnderflowException from
     * ByteBuffer.get.
     */
    public static byte[] decrypt(byte[] encryptedBytes, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        ByteBuffer buffer = ByteBuffer.wrap(encryptedBytes);
        byte[] iv = new byte[CipherUtil4.decryptIvLength];
        buffer.get(iv);
        byte[] salt = new byte[CipherUtil4.decryptSaltLength];
        buffer.get(salt);
        // Everything after the salt, of any length, is treated as ciphertext plus tag; an input of
        // exactly IV plus salt leaves an empty block, which fails the tag check.
        byte[] ciphertextAndTag = new byte[buffer.remaining()];
        buffer.get(ciphertextAndTag);
        // The key is rebuilt from the stored salt, so only the same password recreates the key
        // used by encrypt.
        SecretKey key = CipherUtil4.deriveKey(password.toCharArray(), salt);
        Cipher cipher = Cipher.getInstance(CipherUtil4.decryptKeyAlgorithm(CipherUtil4.decryptMaskValue, CipherUtil4.decryptTransformSalt ^ CipherUtil4.decryptKeySalt));
        // decryptTagBits must match gcmTagBits from encrypt, or the tag length is read wrongly and
        // the check fails.
        cipher.init(CipherUtil4.decryptMode, key, new GCMParameterSpec(CipherUtil4.decryptTagBits, iv));
        // A wrong password or altered bytes makes GCM verification fail with AEADBadTagException,
        // a BadPaddingException, and no plaintext is returned.
        return cipher.doFinal(ciphertextAndTag);
    }

    /**
     * Lazily decrypts and caches the table entry at index; seed is mixed with fixed constants into
     * a long from which the DES key bytes are cut, as in initEncryptedStrings.
     */
    private static String lookupString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x45L ^ 0xE7E3EFF002F00393L;
        // Only the first call for an index does cipher work; later calls return the cached string
        // and ignore seed.
        if (CipherUtil4.decryptedStringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 48, 65));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 48, 69));
            }
            catch (Exception exception) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception whose
                // message comes from StringDecoder7 and carries no cause.
                throw new RuntimeException(StringDecoder7.F("", (byte) 48, 70));
            }
            if ((0xcf ^ 0x94 ^ (0x45 ^ 0x1a)) == StringDecoder7.D("", (byte) 48, 68).length()) {
                return null;
            }
            byte[] keyBytes = new byte[CipherUtil4.constants[27]];
            keyBytes[CipherUtil4.constants[8]] = (byte)(key >>> CipherUtil4.constants[28]);
            for (int position = CipherUtil4.constants[6]; position < CipherUtil4.constants[27]; ++position) {
                keyBytes[position] = (byte)(key << position * CipherUtil4.constants[27] >>> CipherUtil4.constants[28]);
                if (null != null) {
                    return null;
                }
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey key2 = keyFactory.generateSecret(keySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[CipherUtil4.constants[27]]);
            cipher.init(CipherUtil4.constants[29], key2, ivSpec);
            // A null table entry makes the Base64 decoder throw NullPointerException, and
            // malformed Base64 throws IllegalArgumentException.
            byte[] encrypted = Base64.getDecoder().decode(CipherUtil4.encryptedStringTable[index]);
            // The decrypted bytes are read as UTF-8 before caching.
            CipherUtil4.decryptedStringCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return CipherUtil4.decryptedStringCache[index];
    }

    /**
     * Invalid Base64 throws IllegalArgumentException before any cipher work, and the decrypted
     * bytes are read back as UTF-8, mirroring encryptToBase64.
     */
    public static String decryptFromBase64(String encryptedBase64, String password) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] decryptedBytes = CipherUtil4.decrypt(Base64.getDecoder().decode(encryptedBase64.getBytes(StandardCharsets.UTF_8)), password);
        return new String(decryptedBytes, StandardCharsets.UTF_8);
    }

    /**
     * Casting to the type parameter T is unchecked and erased, so any throwable, checked or not,
     * leaves without a throws clause for it; the RuntimeException return type only lets callers
     * write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    /**
     * Links call site cell 0 on first use and then invokes its target with index and key; the
     * other three string lookups repeat this with their own cells.
     */
    private static String transformation(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // The site is built from the handle in cell 1 with the (int, long) String type,
                // which site checks against the target before storing.
                linked = CallSiteCache.keep(0, CallSiteCache.site(CipherUtil4.bootstrapHandle(), MethodHandles.lookup(), "", CipherUtil4.stringLookupType()), null);
            }
            catch (LinkageError error) {
                // A link failure is stored so that every later call rethrows the same error
                // instead of linking again.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the call to match (int, long) String exactly, including the String
            // cast, which is why site verifies the target type.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            // The target's exceptions pass through unchanged via the unchecked cast in pass.
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Caches in cell 1 the static method of this class with the bootstrap signature; the four
     * string lookups share this one handle.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                MethodHandle handle = lookup.findStatic(CipherUtil4.class, "", CipherUtil4.bootstrapType());
                linked = CallSiteCache.keep(1, handle, null);
            }
            catch (ReflectiveOperationException error) {
                // Reflective failures are turned into matching LinkageError kinds so that
                // CallSiteCache.get can rethrow them.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // get throws the stored error if linking failed, so callers never receive a null handle
        // from a failed lookup.
        return (MethodHandle)linked.get();
    }

    /**
     * Signature (Lookup, String, MethodType) returning Object, the shape bootstrap has and that
     * site invokes with three arguments.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Signature (int, long) returning String, matching the index and key passed to each lookup and
     * checked by site.
     */
    private static MethodType stringLookupType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same linking scheme as transformation, using cell 2; it supplies the SecretKeyFactory
     * algorithm for deriveKey.
     */
    private static String keyFactoryAlgorithm(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(CipherUtil4.bootstrapHandle(), MethodHandles.lookup(), "", CipherUtil4.stringLookupType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 3; it supplies the algorithm label for the derived
     * SecretKeySpec.
     */
    private static String keyAlgorithm(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(CipherUtil4.bootstrapHandle(), MethodHandles.lookup(), "", CipherUtil4.stringLookupType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Same linking scheme, using cell 4; it supplies the Cipher transformation for decrypt.
     */
    private static String decryptKeyAlgorithm(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(CipherUtil4.bootstrapHandle(), MethodHandles.lookup(), "", CipherUtil4.stringLookupType()), null);
            }
            catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    /**
     * Holds one linked value or one link error per cell, shared by every thread in the class.
     */
    private static final class CallSiteCache {
        /**
         * Cell 1 holds the bootstrap handle; cells 0, 2, 3 and 4 hold the call sites of the four
         * string lookups.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet only stores into an empty cell, so when threads race the first entry wins
         * and everyone returns that stored entry, not necessarily their own.
         */
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        /**
         * Rethrows a stored link error on each call; otherwise returns the value, which may be a
         * handle or a call site depending on the cell.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Invokes the bootstrap with lookup, name and type and accepts only a CallSite whose
         * target type equals arguments[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    MethodHandle target = ((CallSite)made).getTarget();
                    // Failures here are rethrown as WrongMethodTypeException or ClassCastException
                    // and reach the catch below, which wraps them in BootstrapMethodError.
                    if (!target.type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
                return made;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Requires a bootstrap taking at least two parameters with a Lookup first, then passes its
         * result through an identity handle for the class in arguments[2], which converts or
         * rejects it.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective failure to a LinkageError: a LinkageError cause is returned as is,
         * otherwise the exception kind picks IllegalAccessError, NoSuchMethodError,
         * NoSuchFieldError or IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the original cause when present, otherwise the reflective exception
            // itself, so the underlying reason stays reachable.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * The same unchecked generic cast as rethrow, letting call-site failures leave the lookup
         * methods unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
