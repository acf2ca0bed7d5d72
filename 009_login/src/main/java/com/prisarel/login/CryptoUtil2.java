/*
 * Encrypts and decrypts byte arrays with a 4-byte random prefix, wraps the results in Base64, and
 * loads public and private keys from encoded bytes. The public methods get every algorithm name
 * and error message at run time. Each decode method lazily links a MutableCallSite through
 * bootstrapHandle and bootstrap, caches the linkage in one of the seven CallSiteLinkage.cells
 * slots, and calls its target with an index and a seed. The static initializer fills
 * encodedStrings before any outside call can run, and a decrypts one entry on first use and caches
 * it in decodedStrings.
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
import java.security.Key;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CryptoUtil2 {
	
	private static final String OBFUSCATED_KEY = "";
	
    private static final SecureRandom random = new SecureRandom();
    
    /**
     * Expects PKCS#8-encoded bytes. The KeyFactory algorithm name comes from index 1, and a new
     * KeyFactory is requested on each call.
     */
    public static PrivateKey loadPrivateKey(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
    	KeyFactory keyFactory = KeyFactory.getInstance(decodePrivateKeyAlgorithm(privateKeyAlgorithmIndex & privateKeyAlgorithmMask, privateKeyAlgorithmSeed));
		return keyFactory.generatePrivate(new PKCS8EncodedKeySpec(key));
    }
    
    /**
     * Expects X.509 SubjectPublicKeyInfo bytes. The algorithm name comes from index 0.
     */
    public static PublicKey loadPublicKey(byte[] key) throws NoSuchAlgorithmException, InvalidKeySpecException {
    	KeyFactory keyFactory = KeyFactory.getInstance(decodePublicKeyAlgorithm(publicKeyAlgorithmIndex & publicKeyAlgorithmMask, publicKeyAlgorithmSeed));
		return keyFactory.generatePublic(new X509EncodedKeySpec(key));
    }
    
    /**
     * A new Cipher is created per call, so no cipher state is shared between calls. The
     * transformation comes from index 3. encryptMode evaluates to 1, the value of
     * Cipher.ENCRYPT_MODE.
     */
    public static byte[] encryptBlock(byte[] plaintext, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(decodeEncryptTransform(encryptTransformIndex & encryptTransformMask, encryptTransformSeed));
        cipher.init(encryptMode, key);
        return cipher.doFinal(plaintext);
    }

    /**
     * These evaluate to 4, 0, 0, 0, 4 and 4, because reversing the bits of 2^29 gives 4.
     * encryptPadded relies on randomSize, messageDestOffset and paddingSize being equal, so the
     * random bytes exactly fill the gap before the message. decryptAndUnpad relies on
     * paddingHeaderLength matching them.
     */
    private static final int randomSize = Integer.reverse(536870912);
    private static final int randomSourceOffset = (0 >>> 161) | (0 << ~161 + 1) & ~0;
    private static final int messageSourceOffset = (73 & ~73) | (0 & 73) | (73 ^ 73);
    private static final int randomDestOffset = Integer.reverse(0);
    private static final int messageDestOffset = Integer.reverse(536870912);
    private static final int paddingSize = Integer.reverse(536870912);
    
    // Prefixes the message with random bytes before encrypting it
    public static byte[] encryptPadded(byte[] plaintext, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // Example: a 10-byte message gives a 14-byte buffer, with random bytes at 0–3 and the
        // message at 4–13. A null plaintext fails here with NullPointerException. An empty one
        // still encrypts the 4 random bytes.
        byte[] paddedPlaintext = new byte[plaintext.length + paddingSize];

        byte[] randomBytes = new byte[randomSize];
        // Fresh random bytes on each call mean repeated encryptions of the same message feed
        // different input to the cipher.
        random.nextBytes(randomBytes);

        System.arraycopy(randomBytes, randomSourceOffset, paddedPlaintext, randomDestOffset, randomBytes.length);
        System.arraycopy(plaintext, messageSourceOffset, paddedPlaintext, messageDestOffset, plaintext.length);

        return encryptBlock(paddedPlaintext, key);
    }
    
    /**
     * Uses transformation index 5 with the seed decryptTransformSeed XOR decryptTransformKey.
     * decryptMode evaluates to 2, the value of Cipher.DECRYPT_MODE.
     */
    public static byte[] decryptBlock(byte[] ciphertext, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(decodeDecryptTransform(decryptTransformIndex, decryptTransformSeed ^ decryptTransformKey));
        cipher.init(decryptMode, key);
        return cipher.doFinal(ciphertext);
    }

    /**
     * Evaluates to 4: 2^20 >>> 18 is 4, and the left shift by -18 (14 mod 32) pushes the bit past
     * bit 31, leaving 0.
     */
    private static final int paddingHeaderLength = 1048576 >>> 18 | 1048576 << ~18 + 1;
    
    // Decrypts and strips the random prefix added by encryptPadded
    public static byte[] decryptAndUnpad(byte[] ciphertext, Key key) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        byte[] paddedPlaintext = decryptBlock(ciphertext, key);
        // A decrypted result of exactly 4 bytes yields an empty array. A shorter one makes
        // copyOfRange throw instead of returning data.
        return Arrays.copyOfRange(paddedPlaintext, paddingHeaderLength, paddedPlaintext.length);
    }

    /**
     * Uses the standard Base64 alphabet with padding. The parameter named spec is passed straight
     * through as the cipher key.
     */
    public static String encryptToBase64(byte[] plaintext, Key spec) {
        byte[] encrypted = encrypt(plaintext, spec);
        return Base64.getEncoder().encodeToString(encrypted);
    }

    public static byte[] decryptFromBase64(String encryptedBase64, Key spec) {
        // Malformed Base64 makes the decoder throw IllegalArgumentException before any decryption.
        // That exception is not wrapped the way decrypt wraps crypto failures.
        byte[] encrypted = Base64.getDecoder().decode(encryptedBase64);
        return decrypt(encrypted, spec);
    }

    /**
     * Both catch branches build the same RuntimeException message, from error index 2, and keep
     * the original exception as the cause.
     */
    public static byte[] encrypt(byte[] plaintext, Key spec) {
        try {
            return encryptPadded(plaintext, spec);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException ex) {
            throw new RuntimeException(decodeEncryptErrorMessage(encryptErrorCode, encryptErrorSeed ^ encryptErrorKey), ex);
        } catch (BadPaddingException | IllegalBlockSizeException ex) {
            throw new RuntimeException(decodeEncryptErrorMessage(encryptErrorCode, encryptErrorSeed ^ encryptErrorKey), ex);
		}
    }

    /**
     * Failures from decryptAndUnpad, such as BadPaddingException, become a RuntimeException with
     * the message at error index 4 and the original exception as the cause.
     */
    public static byte[] decrypt(byte[] encrypted, Key key) {
        try {
            return decryptAndUnpad(encrypted, key);
        } catch (NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException ex) {
            throw new RuntimeException(decodeDecryptErrorMessage(decryptErrorCode, decryptErrorSeed ^ decryptErrorKey), ex);
        } catch (BadPaddingException | IllegalBlockSizeException ex) {
            throw new RuntimeException(decodeDecryptErrorMessage(decryptErrorCode, decryptErrorSeed ^ decryptErrorKey), ex);
        }
    }
    
    /**
     * Assigned only in initEncodedStrings, where it seeds that method's key. a derives its key
     * from its own seed argument instead.
     */
    private static long desKeySeed;

    // Decrypts the encoded string at the given index once and caches it; looked up by name through the call sites
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory factory;
        // The key is derived before the cache check but used only when the entry is still null.
        long rawKey = seed ^ 0x35L ^ 0xba384ddf9c6ba81eL;
        // The cache is keyed by index alone, so once an entry is decoded, later calls return it
        // whatever seed they pass.
        if (decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F(OBFUSCATED_KEY, (byte) 57, 70));
            }
            // Splits rawKey into 8 bytes, most significant first: shifting left by 8·i and then
            // right by 56 isolates byte i. For example, rawKey 0x0102030405060708 gives key bytes
            // 1 through 8.
            byte[] key = new byte[8];
            key[0] = (byte) (rawKey >>> 56);
            int i = 1;
            while (i < 8) {
                key[i] = (byte) (rawKey << i * 8 >>> 56);
                ++i;
            }
            // Mode 2 is Cipher.DECRYPT_MODE. The same eight-zero-byte IV is used for every entry.
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64 text. It is decoded to bytes, decrypted, read as UTF-8
            // and kept for later calls.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * Caches, in slot 1, a handle to a static method of this class with the bootstrapType
     * signature. A reflective failure is translated by failure and stored, so later calls rethrow
     * the same LinkageError instead of repeating the lookup.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(CryptoUtil2.class, "", CallSiteLinkage.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    /**
     * Finds a static method of this class, whose name is built from a byte array and whose
     * descriptor comes from StringDecoder7. asType adapts it to the caller's (int, long)String
     * type so that invokeExact in the decode methods matches.
     */
    private static Object bootstrap(MethodHandles.Lookup bootstrapLookup, String methodName, MethodType methodType) {
        try {
            MutableCallSite callSite = new MutableCallSite(bootstrapLookup.findStatic(CryptoUtil2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 41, 69), CryptoUtil2.class.getClassLoader())).asType(methodType));
            return callSite;
        } catch (Exception e) {
            // Any failure, including a missing method or a type that asType cannot convert,
            // becomes a RuntimeException whose message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69) + methodName + StringDecoder7.C("", (byte) 41, 67) + methodType.toString(), e);
        }
    }

	/**
	 * Evaluates to 0, because 1 << 16 shifted right by 114 (18 mod 32) is 0. Integer.reverse(-1)
	 * is -1, so every mask in this class leaves its index unchanged.
	 */
	private static final int publicKeyAlgorithmIndex = (0 ^ (int) ((1 << 16) >>> 114)) & 1 << 46 * 3;
    private static final int publicKeyAlgorithmMask = Integer.reverse(-1);
	private static final long publicKeyAlgorithmSeed = Long.reverse(-4614866823795138624L);
    
    /**
     * Each decode method follows this pattern with its own slot (4 here): link once, store the
     * call site or the LinkageError, then call the target. invokeExact needs the String cast and
     * the exact int and long argument types, or it throws WrongMethodTypeException.
     */
    private static String decodePublicKeyAlgorithm(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
        if (linkage == null) {
            try {
                // If two threads race here, both may build a call site, but keep stores only the
                // first and both go on with that one.
                linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(CryptoUtil2.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.stringDecodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            // The original Throwable reaches the caller unwrapped. The throw keyword only tells
            // the compiler this branch ends.
            throw CallSiteLinkage.pass(e);
        }
    }
    
    /**
     * Evaluates to 1: 147 mod 32 is 19, so 2^19 >>> 19 is 1, while the left shift by -147 (13 mod
     * 32) overflows to 0.
     */
    private static final int privateKeyAlgorithmIndex = (524288 >>> 147 | 524288 << -147) & ~0;
    private static final int privateKeyAlgorithmMask = Integer.reverse(-1);
    private static final long privateKeyAlgorithmSeed = Long.reverse(-4614866823795138624L);
    
    /**
     * Same linking pattern as decodePublicKeyAlgorithm, using slot 3.
     */
    private static String decodePrivateKeyAlgorithm(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(CryptoUtil2.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.stringDecodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }

	/**
	 * Evaluates to 3, the bits of 0xC0000000 reversed.
	 */
	private static final int encryptTransformIndex = Integer.reverse(-1073741824);
    private static final int encryptTransformMask = Integer.reverse(-1);
    private static final long encryptTransformSeed = Long.reverse(-4614866823795138624L);
    
    /**
     * Reversing Integer.MIN_VALUE moves its single bit to position 0, giving 1.
     */
    private static final int encryptMode = Integer.reverse(Integer.MIN_VALUE);
    
    /**
     * Same linking pattern, using slot 0.
     */
    private static String decodeEncryptTransform(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(CryptoUtil2.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.stringDecodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
    }
    
	/**
	 * Both evaluate to 6. They are not compile-time constants, so they must stay above the arrays.
	 * Static initializers run in textual order, and an earlier read would see 0 and create empty
	 * arrays.
	 */
	private static final int decodedStringCount = Integer.reverse(1610612736);
	private static final int encodedStringCount = 100663296 >>> 88 | 100663296 << -88;
	
	private static String[] decodedStrings = new String[decodedStringCount];
	private static String[] encodedStrings = new String[encodedStringCount];
	
	static {
		// Runs after both arrays exist. Moving this block above them would make initEncodedStrings
		// write into null arrays.
		initEncodedStrings();
	}
	
	/**
	 * Evaluates to 2: 2^29 >>> 28 is 2, and the left shift by -60 (4 mod 32) overflows to 0.
	 */
	private static final int encryptErrorCode = 536870912 >>> 60 | 536870912 << ~60 + 1;
	private static final long encryptErrorSeed = Long.reverse(1437971075390808000L);
	private static final long encryptErrorKey = Long.reverse(-6052837899185946624L);
	
	/**
	 * Same linking pattern, using slot 2.
	 */
	private static String decodeEncryptErrorMessage(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(CryptoUtil2.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.stringDecodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
	}

	/**
	 * Evaluates to 4: 8 shifted left by -129 (31 mod 32) overflows to 0, and 8 >>> 129 (1 mod 32)
	 * is 4.
	 */
	private static final int decryptErrorCode = (8 | 8 << ~129 + 1) >>> 129;
    private static final long decryptErrorSeed = Long.reverse(1437971075390808000L);
    private static final long decryptErrorKey = Long.reverse(-6052837899185946624L);
    
    /**
     * Same linking pattern, using slot 6.
     */
    private static String decodeDecryptErrorMessage(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(CryptoUtil2.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.stringDecodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
	}
    
	/**
	 * Evaluates to 5: 0xA0000000 has bits 31 and 29 set, which reverse to bits 0 and 2.
	 */
	private static final int decryptTransformIndex = Integer.reverse(-1610612736);
    private static final long decryptTransformSeed = Long.reverse(1437971075390808000L);
    private static final long decryptTransformKey = Long.reverse(-6052837899185946624L);
    /**
     * Evaluates to 2: 8 >>> 2 is 2, and 8 shifted left by -2 (30 mod 32) overflows to 0.
     */
    private static final int decryptMode = 8 >>> 2 | 8 << ~2 + 1;
    
    /**
     * Same linking pattern, using slot 5.
     */
    private static String decodeDecryptTransform(int index, long seed) {
        CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(CryptoUtil2.bootstrapHandle(), MethodHandles.lookup(), "", CallSiteLinkage.stringDecodeType()), null);
            } catch (LinkageError e) {
                linkage = CallSiteLinkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable e) {
            throw CallSiteLinkage.pass(e);
        }
	}
    
    /**
     * Holds, per slot, either a linked object or the LinkageError raised while linking it, so a
     * failed link is rethrown rather than retried. All seven slots are used, by the six decode
     * methods and bootstrapHandle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * The first value stored for a slot wins. A later call drops its own result and returns
         * the stored one, so every thread sees the same linkage.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * args are the lookup, the name and the expected MethodType. The result must be a CallSite
         * whose target type equals args[2] exactly. Otherwise the ClassCastException or
         * WrongMethodTypeException raised here is wrapped as BootstrapMethodError, while Errors
         * pass through unwrapped.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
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
         * Checks that the bootstrap handle takes at least two parameters with a Lookup first. It
         * then invokes the handle and passes the result through an identity handle for the class
         * in args[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        /**
         * Maps each reflective exception to its LinkageError counterpart, with
         * IncompatibleClassChangeError as the fallback. A LinkageError that is already the cause
         * is returned as is.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError res = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                res = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                res = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                res = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the original exception's own cause when it has one,
            // otherwise the exception itself.
            res.initCause(e.getCause() == null ? e : e.getCause());
            return res;
        }

        /**
         * Matches bootstrap's (Lookup, String, MethodType) parameters and Object return type,
         * which findStatic in bootstrapHandle requires exactly.
         */
        static MethodType bootstrapType() {
            Class<?>[] paramTypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
            return MethodType.methodType(Object.class, paramTypes);
        }

        /**
         * The (int, long)String type that every decode call site must have for invokeExact.
         */
        static MethodType stringDecodeType() {
            Class<?>[] paramTypes = new Class[] { Integer.TYPE, Long.TYPE };
            return MethodType.methodType(String.class, paramTypes);
        }

        /**
         * T is inferred as RuntimeException at each call site, so the compiler accepts rethrowing
         * a checked Throwable. The cast is erased, so the original object is thrown unchanged.
         */
        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }

    /**
     * Runs once during class initialization. With current starting at 0 and limit 1, only case 0
     * runs, filling indices 0 to 5, and the loop returns after one pass.
     */
    private static void initEncodedStrings() {
        try {
            desKeySeed = 286312350205423560L;
            long rawKey = desKeySeed ^ 0xba384ddf9c6ba81eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Same most-significant-first byte split as in a.
            key[0] = (byte) (rawKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (rawKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
		int current = 0;
		int limit = 1;
		while (true) {
			switch (current) {
                case 1: {
                	encodedStrings[0] = StringDecoder7.A(OBFUSCATED_KEY, (byte) 98, 65);
                	encodedStrings[1] = StringDecoder7.E(OBFUSCATED_KEY, (byte) 98, 69);
                	encodedStrings[2] = StringDecoder7.C(OBFUSCATED_KEY, (byte) 98, 67);
                	encodedStrings[3] = StringDecoder7.F(OBFUSCATED_KEY, (byte) 98, 70);
                	encodedStrings[4] = StringDecoder7.E(OBFUSCATED_KEY, (byte) 98, 69);
                	encodedStrings[5] = StringDecoder7.E(OBFUSCATED_KEY, (byte) 98, 69);
                    break;
                }
                case 0: {
                	encodedStrings[0] = StringDecoder7.C(OBFUSCATED_KEY, (byte) 98, 67);
                	encodedStrings[1] = StringDecoder7.D(OBFUSCATED_KEY, (byte) 98, 68);
                	encodedStrings[2] = StringDecoder7.D(OBFUSCATED_KEY, (byte) 98, 68);
                	encodedStrings[3] = StringDecoder7.A(OBFUSCATED_KEY, (byte) 98, 65);
                	encodedStrings[4] = StringDecoder7.C(OBFUSCATED_KEY, (byte) 98, 67);
                	encodedStrings[5] = StringDecoder7.D(OBFUSCATED_KEY, (byte) 98, 68);
                    break;
                }
                case 4: {
                	encodedStrings[0] = StringDecoder7.B(OBFUSCATED_KEY, (byte) 98, 66);
                    break;
                }
                case 2: {
                	encodedStrings[0] = StringDecoder7.C(OBFUSCATED_KEY, (byte) 98, 67);
                    break;
                }
                default: {
                    return;
                }
            }
			if (++current >= limit) {
				return;
			}
		}
        } catch (Throwable thrown) {
            // An Error passes through as is. Any other throwable escaping the static initializer
            // is wrapped by the JVM in ExceptionInInitializerError, and later use of the class
            // fails.
            throw rethrow(thrown);
        }
	}

    // Rethrows any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The generic cast is erased, so no ClassCastException occurs and the original throwable
        // propagates.
        throw (T) thrown;
    }

}
