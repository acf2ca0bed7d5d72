/*
 * Turns strings into Base64 ciphertext and back with a password, and keeps a table of Base64 DES
 * ciphertexts that are decrypted by index on first use and then cached. Class initialization fills
 * an integer constants table first, derives the numeric parameters from it, sizes the string table
 * and its cache, then loads the ciphertext entries; a security failure there aborts
 * initialization. Key derivation gets its algorithm names through two lazily linked call sites
 * whose bootstrap wraps a static method in a MutableCallSite. Linked sites and linkage failures
 * are stored once per slot in a shared atomic array, so later calls reuse the same site or rethrow
 * the same error.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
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
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class DesStringCipher
{
    private static long desKeySeed;
    private static String[] encryptedStringTable;
    private static long decryptKeySalt;
    private static int maskValue;
    private static int decryptMode;
    private static int saltLength;
    private static int decryptSaltLength;
    private static int pbkdfIterations;
    private static int decryptTagBits;
    private static long keyAlgorithmSalt;
    private static int encryptMode;
    private static long decryptTransformSalt;
    private static int cipherAlgorithmMask;
    private static String[] decryptedStringCache;
    private static int secretKeyAlgorithmIndex;
    private static int keyFactoryMask;
    private static long transformationSalt;
    private static long keyMaterialSalt;
    private static int pbeKeyLengthBits;
    private static String decryptedLabel;
    private static int decryptMaskValue;
    private static int decryptIvLength;
    private static long secretKeyAlgorithmSalt;
    private static int stringTableSize;
    private static int macLengthBits;
    static
    {
        // Runs first because every assignment below reads the constants table by index.
        CipherUtil4.initConstants();
        CipherUtil4.maskValue = CipherUtil4.constants[0];
        CipherUtil4.keyLengthBits = CipherUtil4.constants[1];
        CipherUtil4.macLengthBits = CipherUtil4.constants[2];
        CipherUtil4.decryptedLabel = StringDecoder7.A("", (byte)1, 65);
        // The pattern x >>> s | x << -s rotates x right by s, because Java uses only the low five
        // bits of an int shift count; for example x = 1, s = 1 gives Integer.MIN_VALUE. Here the
        // left shift uses a computed count instead of -s.
        CipherUtil4.saltLength = (CipherUtil4.constants[3] >>> CipherUtil4.constants[4] | CipherUtil4.constants[3] << (CipherUtil4.constants[4] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6]);
        CipherUtil4.ivLength = Integer.reverse(CipherUtil4.constants[7]);
        CipherUtil4.cipherAlgorithmMask = (CipherUtil4.constants[8] >>> CipherUtil4.constants[9] | CipherUtil4.constants[8] << -CipherUtil4.constants[9]);
        // Same right rotation, then masked with constants[5].
        CipherUtil4.transformationMask = ((CipherUtil4.constants[5] >>> CipherUtil4.constants[10] | CipherUtil4.constants[5] << -CipherUtil4.constants[10]) & CipherUtil4.constants[5]);
        // Long.reverse mirrors all 64 bits, so the stored salt is the bit-reversed literal;
        // several salts below reuse the same two literals.
        CipherUtil4.transformationSalt = Long.reverse(-7240904674097884935L);
        // Integer.reverse(Integer.MIN_VALUE) moves the sign bit to bit 0, giving 1.
        CipherUtil4.encryptMode = Integer.reverse(Integer.MIN_VALUE);
        CipherUtil4.gcmTagBits = Integer.reverse(CipherUtil4.constants[11]);
        CipherUtil4.decryptIvLength = (CipherUtil4.constants[12] >>> CipherUtil4.constants[13] | CipherUtil4.constants[12] << (CipherUtil4.constants[13] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6]);
        CipherUtil4.decryptSaltLength = Integer.reverse(CipherUtil4.constants[14]);
        CipherUtil4.decryptMaskValue = Integer.reverse(Integer.MIN_VALUE);
        CipherUtil4.decryptTransformSalt = Long.reverse(4144195183894728953L);
        CipherUtil4.decryptKeySalt = Long.reverse(-6773413839565225984L);
        CipherUtil4.decryptMode = Integer.reverse(CipherUtil4.constants[15]);
        CipherUtil4.decryptTagBits = ((CipherUtil4.constants[16] >>> CipherUtil4.constants[17] | CipherUtil4.constants[16] << (CipherUtil4.constants[17] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6]) & CipherUtil4.constants[5]);
        CipherUtil4.keyFactoryMask = ((CipherUtil4.constants[18] >>> CipherUtil4.constants[19] | CipherUtil4.constants[18] << -CipherUtil4.constants[19]) & CipherUtil4.constants[5]);
        CipherUtil4.secretKeyAlgorithmSalt = Long.reverse(-7240904674097884935L);
        CipherUtil4.pbkdfIterations = Integer.reverse(CipherUtil4.constants[18]);
        CipherUtil4.pbeKeyLengthBits = (CipherUtil4.constants[20] >>> CipherUtil4.constants[21] | CipherUtil4.constants[20] << (CipherUtil4.constants[21] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6]);
        CipherUtil4.secretKeyAlgorithmIndex = Integer.reverse(CipherUtil4.constants[22]);
        CipherUtil4.keyAlgorithmSalt = Long.reverse(4144195183894728953L);
        CipherUtil4.keyMaterialSalt = Long.reverse(-6773413839565225984L);
        CipherUtil4.stringTableSize = ((CipherUtil4.constants[23] >>> CipherUtil4.constants[24] | CipherUtil4.constants[23] << (CipherUtil4.constants[24] ^ CipherUtil4.constants[5]) + CipherUtil4.constants[6]) & CipherUtil4.constants[5]);
        CipherUtil4.decryptTableSize = ((CipherUtil4.constants[25] >>> CipherUtil4.constants[26] | CipherUtil4.constants[25] << -CipherUtil4.constants[26]) & CipherUtil4.constants[5]);
        // Both arrays must exist before initEncryptedStrings writes into the ciphertext table and
        // before any lookup reads the cache; the cache length comes from stringTableSize and the
        // table length from decryptTableSize, so a slot index has to stay below both.
        CipherUtil4.decryptedStringCache = new String[CipherUtil4.stringTableSize];
        CipherUtil4.encryptedStringTable = new String[CipherUtil4.decryptTableSize];
        // A security failure here aborts class initialization
        try {
            initEncryptedStrings();
        }
        catch (GeneralSecurityException ex) {
            throw new ExceptionInInitializerError(ex);
        }
    }
    
    /**
     * Returns the plaintext for slot n, decrypting only on the first request and caching the
     * result, so later calls with the same n return the cached string whatever n2 is. The second
     * argument is mixed with fixed values into the 64-bit seed from which the DES key bytes are
     * cut. An n outside the arrays throws ArrayIndexOutOfBoundsException; a different seed gives a
     * different key, which shows up as an exception from doFinal or as different text.
     */
    private static String decryptString(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // XOR with two literals; the larger literal also masks the seed in initEncryptedStrings.
        final long n3 = n2 ^ 0x45L ^ 0xE7E3EFF002F00393L;
        if (CipherUtil4.decryptedStringCache[n] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            // Failures to obtain the transformation or key factory are rewrapped as an unchecked
            // RuntimeException with a decoded message, which keeps NoSuchAlgorithmException and
            // NoSuchPaddingException out of the throws clause.
            try {
                instance = Cipher.getInstance(StringDecoder7.E("", (byte)13, 69));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.D("", (byte)13, 68));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.C("", (byte)13, 67));
            }
            "".length();
            if ((0xCF ^ 0x94 ^ (0x45 ^ 0x1A)) == StringDecoder7.A("", (byte)13, 65).length()) {
                return null;
            }
            // DES key bytes are taken from the mixed seed, one byte per step
            final byte[] array = new byte[CipherUtil4.constants[27]];
            // The byte at constants[8] takes the seed bits left after shifting right by
            // constants[28]; each later byte i first shifts the seed left by i times
            // constants[27], so successive bytes walk down through the seed.
            array[CipherUtil4.constants[8]] = (byte)(n3 >>> CipherUtil4.constants[28]);
            for (int i = CipherUtil4.constants[6]; i < CipherUtil4.constants[27]; ++i) {
                array[i] = (byte)(n3 << i * CipherUtil4.constants[27] >>> CipherUtil4.constants[28]);
                "".length();
                if (null != null) {
                    return null;
                }
            }
            // A new byte array of length constants[27] serves as the IV, so its bytes are zero;
            // the cipher mode comes from constants[29].
            instance.init(CipherUtil4.constants[29], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[CipherUtil4.constants[27]]));
            // The table entry is Base64-decoded, decrypted and read as UTF-8; a null table entry
            // throws NullPointerException before anything is cached.
            CipherUtil4.decryptedStringCache[n] = new String(instance.doFinal(Base64.getDecoder().decode(CipherUtil4.encryptedStringTable[n])), StandardCharsets.UTF_8);
        }
        return CipherUtil4.decryptedStringCache[n];
    }
    
    /**
     * Runs once from the static block: builds a DES cipher from a fixed seed with the same byte
     * layout as decryptString, then walks a switch over slot numbers that places Base64 strings
     * into the ciphertext table. Algorithm, key or padding failures propagate and the static block
     * turns them into ExceptionInInitializerError.
     */
    private static void initEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        CipherUtil4.desKeySeed = -6987202983385316964L;
        final long n = CipherUtil4.desKeySeed ^ 0xE7E3EFF002F00393L;
        final Cipher instance = Cipher.getInstance(StringDecoder7.D("", (byte)1, 68));
        final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)1, 66));
        final byte[] array = new byte[CipherUtil4.constants[27]];
        array[CipherUtil4.constants[8]] = (byte)(n >>> CipherUtil4.constants[28]);
        for (int i = CipherUtil4.constants[6]; i < CipherUtil4.constants[27]; ++i) {
            array[i] = (byte)(n << i * CipherUtil4.constants[27] >>> CipherUtil4.constants[28]);
            "".length();
            if (StringDecoder7.D("", (byte)1, 68).length() < -StringDecoder7.B("", (byte)1, 66).length()) {
                return;
            }
        }
        instance.init(CipherUtil4.constants[29], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[CipherUtil4.constants[27]]));
        // k runs from constants[8] up to but not including constants[6]; each case writes table
        // slots, and a later case that writes the same slot replaces the earlier value.
        for (int j = CipherUtil4.constants[6], k = CipherUtil4.constants[8]; k < j; ++k) {
            switch (k) {
                case 0: {
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.E("", (byte)1, 69);
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[6]] = StringDecoder7.A("", (byte)1, 65);
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[29]] = StringDecoder7.A("", (byte)1, 65);
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[30]] = StringDecoder7.B("", (byte)1, 66);
                    "".length();
                    if (-StringDecoder7.A("", (byte)1, 65).length() >= StringDecoder7.D("", (byte)1, 68).length()) {
                        return;
                    }
                    break;
                }
                case 1: {
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.C("", (byte)1, 67);
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[6]] = StringDecoder7.E("", (byte)1, 69);
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[29]] = StringDecoder7.A("", (byte)1, 65);
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[30]] = StringDecoder7.F("", (byte)1, 70);
                    "".length();
                    if (((0xDE ^ 0xB6 ^ (0x55 ^ 0x30)) & (82 + 121 - 192 + 132 ^ 85 + 125 - 114 + 34 ^ -StringDecoder7.A("", (byte)1, 65).length())) > 0) {
                        return;
                    }
                    break;
                }
                case 2: {
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.A("", (byte)1, 65);
                    "".length();
                    if ((0x39 ^ 0x3D) <= 0) {
                        return;
                    }
                    break;
                }
                case 4:
                    CipherUtil4.encryptedStringTable[CipherUtil4.constants[8]] = StringDecoder7.D("", (byte)1, 68);
                    break;
                default:
                    break;
            }
            "".length();
            if (StringDecoder7.C("", (byte)1, 67).length() > StringDecoder7.E("", (byte)1, 69).length()) {
                return;
            }
        }
        "".length();
        if (((0x88 ^ 0x8C) & ~(0x8D ^ 0x89)) > ((0x9D ^ 0x91) & ~(0 ^ 0xC))) {
            return;
        }
    }
    
    /**
     * Reads s as UTF-8 Base64, decrypts the bytes with password s2 and decodes the result as
     * UTF-8; malformed Base64 raises IllegalArgumentException from the decoder, and a null s
     * throws NullPointerException.
     */
    public static String decryptBase64(final String s, final String s2) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return new String(CipherUtil4.decrypt(Base64.getDecoder().decode(s.getBytes(StandardCharsets.UTF_8)), s2), StandardCharsets.UTF_8);
    }
    
    /**
     * Runs a password-based key derivation over the password characters and salt with the
     * configured iteration count and key length, then rewraps the raw bytes in a SecretKeySpec so
     * the key carries the cipher algorithm name rather than the factory's. The factory name comes
     * from decryptSiteA; the key algorithm name comes from decryptSiteB with the two key salts
     * XORed together.
     */
    private static SecretKey deriveKey(final char[] array, final byte[] array2) throws NoSuchAlgorithmException, InvalidKeySpecException {
        return new SecretKeySpec(SecretKeyFactory.getInstance(decryptSiteA(CipherUtil4.keyFactoryMask, CipherUtil4.secretKeyAlgorithmSalt)).generateSecret(new PBEKeySpec(array, array2, CipherUtil4.pbkdfIterations, CipherUtil4.pbeKeyLengthBits)).getEncoded(), decryptSiteB(CipherUtil4.secretKeyAlgorithmIndex, CipherUtil4.keyAlgorithmSalt ^ CipherUtil4.keyMaterialSalt));
    }
    
    /**
     * Bootstrap for the dynamic string sites: finds a static method whose name and descriptor are
     * decoded strings, adapts it with asType to the type the site requests, and wraps it in a
     * MutableCallSite. Any lookup or adaptation failure is rethrown as RuntimeException whose
     * message includes the requested name and type.
     */
    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(CipherUtil4.class, StringDecoder7.A("", (byte)5, 65), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)5, 66), CipherUtil4.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.E("", (byte)5, 69)).append(s).append(StringDecoder7.B("", (byte)5, 66)).append(methodType.toString())), ex);
        }
    }
    
    /**
     * Fills the 31-entry int table that the static block and the DES helpers read by index;
     * several entries are lengths of decoded strings, so those values come from whatever
     * StringDecoder7 returns.
     */
    private static void initIntTable() {
        CipherUtil4.constants = new int[31];
        CipherUtil4.constants[0] = (0x18 ^ 0x8);
        CipherUtil4.constants[1] = (0xB0 ^ 0xB8) + (0x19 ^ 0x2E) - ((0xE8 ^ 0xBD) & ~(0x49 ^ 0x1C)) + (0x22 ^ 0x63);
        CipherUtil4.constants[2] = (0x7 ^ 0x59 ^ (0xC4 ^ 0x96));
        CipherUtil4.constants[3] = (0xBD ^ 0x9D);
        CipherUtil4.constants[4] = 11 + 8 - -99 + 43;
        CipherUtil4.constants[5] = -StringDecoder7.F("", (byte)83, 70).length();
        CipherUtil4.constants[6] = StringDecoder7.E("", (byte)83, 69).length();
        CipherUtil4.constants[7] = (~0x53D7 & 0x300053D7);
        CipherUtil4.constants[8] = (57 + 101 - 133 + 152 ^ 67 + 107 - 87 + 78) & (0xB4 ^ 0xC3 ^ (0xC6 ^ 0xA5) ^ -StringDecoder7.D("", (byte)83, 68).length());
        CipherUtil4.constants[9] = (0x55 ^ 0x59 ^ (0x11 ^ 0x3B));
        CipherUtil4.constants[10] = 14 + 148 - 19 + 112;
        CipherUtil4.constants[11] = (~0x2995 & 0x1002995);
        CipherUtil4.constants[12] = -(~0x4107 & 0x4F6F) & (~0x10 & 0x6E77);
        CipherUtil4.constants[13] = (0x63 ^ 0x28);
        CipherUtil4.constants[14] = -(~0xA9 & 0x77FF) & (~0xA & 0x800775F);
        CipherUtil4.constants[15] = (~0x548 & 0x40000548);
        CipherUtil4.constants[16] = -(~0x1025 & 0x1677) & (~0x2980 & 0x22FD1);
        CipherUtil4.constants[17] = (0x7C ^ 0x56) + (0x6F ^ 0xB) - (0xBF ^ 0x95) + (0xB ^ 0x6D);
        CipherUtil4.constants[18] = -(~0x6786 & 0x6FF6) & (~0x1700 & 0x9F6F);
        CipherUtil4.constants[19] = (0xF ^ 0x18 ^ (0xC1 ^ 0x98));
        CipherUtil4.constants[20] = (~0x1D4E & 0x5D4E);
        CipherUtil4.constants[21] = (0xB5 ^ 0xA7 ^ (0x4D ^ 0x39));
        CipherUtil4.constants[22] = -(~0x8E6 & 0x400008E6);
        CipherUtil4.constants[23] = (0x58 ^ 0x5C);
        CipherUtil4.constants[24] = (0xF7 ^ 0x97);
        CipherUtil4.constants[25] = (~0x298 & 0x40298);
        CipherUtil4.constants[26] = (0xCC ^ 0xBC);
        CipherUtil4.constants[27] = (0x9B ^ 0x93);
        CipherUtil4.constants[28] = (0xA ^ 0x32);
        CipherUtil4.constants[29] = StringDecoder7.D("", (byte)83, 68).length();
        CipherUtil4.constants[30] = StringDecoder7.C("", (byte)83, 67).length();
    }
    
    /**
     * Inverse of decryptBase64: encrypts the UTF-8 bytes of s with password s2 and returns
     * standard Base64 without line breaks.
     */
    public static String encryptBase64(final String s, final String s2) throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        return Base64.getEncoder().encodeToString(CipherUtil4.encrypt(s.getBytes(StandardCharsets.UTF_8), s2));
    }
    
    /**
     * Links call-site slot 0 on first use by running the bootstrap handle with this class's lookup
     * and the (int, long) -> String type, then invokes its target with n and n2. If two threads
     * race, keep stores only the first entry, so both use one site; a LinkageError during linking
     * is stored and rethrown on every later call.
     */
    private static String decryptSiteA(final int n, final long n2) {
        CallLinkage link = CallLinkage.cells.get(0);
        if (link == null) {
            try {
                link = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs exactly the (int, long) -> String type, which site() has already
            // checked against the target.
            return (String)((CallSite)link.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // pass rethrows any Throwable unchanged, checked ones included, while this method
            // keeps its String return type.
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Caches the bootstrap method handle in slot 1; a reflective failure is converted by failure()
     * into the matching LinkageError and stored, so a missing or inaccessible bootstrap fails the
     * same way on every call.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage link = CallLinkage.cells.get(1);
        if (link == null) {
            try {
                link = CallLinkage.keep(1, MethodHandles.lookup().findStatic(CipherUtil4.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                link = CallLinkage.keep(1, null, CallLinkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)link.get();
    }
    
    /**
     * Matches the parameters of bootstrapCallSite: lookup, site name and requested type, returning
     * Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, (Class<?>[])new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    /**
     * The type each dynamic string site must have: an int and a long in, a String out.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, (Class<?>[])new Class[] { Integer.TYPE, Long.TYPE });
    }
    
    /**
     * Same lazy linking as decryptSiteA but in slot 2, so the two sites are linked and cached
     * independently.
     */
    private static String decryptSiteB(final int n, final long n2) {
        CallLinkage link = CallLinkage.cells.get(2);
        if (link == null) {
            try {
                link = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                link = CallLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)link.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }
    
    /**
     * Holds either a linked value or the LinkageError raised while producing it. Entries live in a
     * three-slot atomic array: slot 0 for the decryptSiteA site, 1 for the bootstrap handle and 2
     * for the decryptSiteB site.
     */
    private static final class CallLinkage
    {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallLinkage> cells;
        
        CallLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * Stores a new entry only if the slot is still empty and returns what the slot holds
         * afterwards, so a thread that loses the race gets the winner's entry and its own result
         * is dropped.
         */
        static CallLinkage keep(final int n, final Object o, final LinkageError linkageError) {
            CallLinkage.cells.compareAndSet(n, null, new CallLinkage(o, linkageError));
            return CallLinkage.cells.get(n);
        }
        
        /**
         * Rethrows the stored error instead of returning null, so a failed link never looks like
         * an empty value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes a bootstrap with (lookup, name, type) and accepts the result only if it is a
         * CallSite whose target type equals the requested type in array[2]; errors pass through
         * unchanged and other throwables are wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a bootstrap with at least two parameters whose first is a Lookup, runs it, then
         * passes the result through an identity handle for the class in array[2], which casts it
         * to that type; a bootstrap of the wrong shape is rejected with BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Maps a reflective exception to the nearest LinkageError: a LinkageError cause is
         * returned as it is; otherwise access, method and field failures become
         * IllegalAccessError, NoSuchMethodError and NoSuchFieldError, anything else
         * IncompatibleClassChangeError, with the original cause attached.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(ex.getMessage());
            }
            linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return linkageError;
        }
        
        /**
         * The cast to T is erased at run time, so the throw rethrows t with its real type while
         * the compiler sees no checked exception; callers write throw pass(t) so their body still
         * ends in a throw.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Three slots, one per lazily linked entry; a null slot means not yet linked.
            cells = new AtomicReferenceArray(3);
        }
    }
}
