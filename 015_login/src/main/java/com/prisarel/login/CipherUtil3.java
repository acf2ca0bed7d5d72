/*
 * Wraps key loading and Cipher calls for the login code: public and private keys are built from
 * encoded bytes through KeyFactory, and data runs through a fresh Cipher whose transformation
 * comes from a linked string lookup and whose mode comes from a static field. The default public
 * key is read once from a resource and cached in a static field, which the Default methods read
 * directly. Algorithm names and error messages come from the linkSite methods, which link a call
 * site once per Linkage cell through the bootstrap and then invoke it. _893279074 decrypts entries
 * of encodedStrings, which initDesCipher fills, and caches each result.
 */
package com.prisarel.login;

import java.io.IOException;
import java.io.InputStream;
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

public class CipherUtil3 {

    /**
     * Base64 ciphertexts indexed by string id; initDesCipher writes them and _893279074 reads
     * them.
     */
    private static String[] encodedStrings;
    /**
     * Cached default key, set by getDefaultPublicKey and read as-is by the Default methods.
     */
    private static PublicKey publicKey;
    
    private static int resourceId;
	private static int linkGroupId;
	private static int errorSiteId;
	private static int unusedCountA;
	private static int unusedCountB;
	private static int unusedCountC;
	private static int paddingLength;
	private static int cipherMode;
	private static int privateKeyAlgoId;
	private static int keyTypeMask;
	private static int cipherMask;
	private static int paddingMask;
	private static int copyZeroOffset;
	private static int copySrcOffset;
	private static int copyDstOffset;
	private static int headerLength;
	private static int randomPrefixLength;
	private static int copyStartOffset;
	private static int streamIndex;

	/**
	 * Each long is passed as the key argument to a linkSite call, sometimes after an XOR with
	 * another long, so a lookup depends on both fields.
	 */
	private static long publicKeyAlgoId;
	private static long pkcs8KeyPart;
	private static long unusedKeyA;
	private static long keyPartA;
	private static long errorKeyA;
	private static long errorKeyB;
	private static long errorKeyC;
	private static long cipherAlgoId;
	private static long cipherKeySeed;
	private static long keyMask;
	/**
	 * Source of the random prefix in encryptWithRandomPrefix, which must be set before that method
	 * runs.
	 */
	private static SecureRandom random;
	private static int firstIndex;
	
	
    /**
     * Checked crypto failures from decryptPayload are turned into an unchecked RuntimeException
     * that keeps the original as its cause, with a message taken from linkSite0.
     */
    public static byte[] decrypt(byte[] encrypted, Key key) {
        
    	try {
            return decryptPayload(encrypted, key);
        } 
    	catch (GeneralSecurityException e) {
            throw new RuntimeException(linkSite0(errorSiteId, errorKeyA ^ errorKeyB), e);
        }
    }
    
    /**
     * Reads the publicKey field directly instead of calling getDefaultPublicKey, so the key must
     * already be loaded when this runs.
     */
    public static byte[] decryptDefault(byte[] encrypted) {
        return decrypt(encrypted, publicKey);
    }
    
    /**
     * Passes the bytes through encryptRaw with the cached default key, not through decrypt.
     */
    public static byte[] decryptDefaultRaw(byte[] encrypted) {
        return encryptRaw(encrypted, publicKey);
    }
    
    public static byte[] decryptBase64(String encrypted, Key key) {
        return decrypt(Base64.getDecoder().decode(encrypted), key);    	
    }

    /**
     * Like decryptDefault, this relies on publicKey having been loaded beforehand.
     */
    public static byte[] decryptBase64Default(String encrypted) {
        return decryptBase64(encrypted, publicKey);
    }

    // Bootstrap for the string call sites: links them to the string decryption method of this class
    private static Object _1667292957(MethodHandles.Lookup lookup, String name, MethodType type) {
        // The target is found by a name and descriptor held in encoded strings, and asType adapts
        // it to the type the call site asks for; Linkage.site then checks that the adapted type
        // matches.
        try {
            return new MutableCallSite(lookup.findStatic(CipherUtil3.class,
                    StringDecoder7.F("\u0514\u0520\u0522\u051d\u051d\u0523\u0526\u051e\u0526\u0524",
                            (byte) 43, 70),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00fd\u011f\u0121\u0101\u0125\u0144\u013c\u0152\u013e\u010d\u014b\u0141\u014f\u0149\u0112\u0137\u0159\u0158\u0150\u0156\u0150\u0125",
                            (byte) 43, 66), CipherUtil3.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message gets the requested name and type appended, so a failed link shows which
            // site broke.
            throw new RuntimeException(StringDecoder7.B("\u0138\u0145\u0144\u0107\u0147\u0143\u013e\u0147\u0152\u0141\u010e\u014c\u0150\u0149\u014c\u0152\u0114\u047a\u04a6\u0488\u047c\u04a5\u04b3\u049f\u049f\u04b0\u04ae\u0496\u012b",
                    (byte) 43, 66) + name
                    + StringDecoder7.C("\u0470", (byte) 43, 67)
                    + type.toString(), e);
        }
    }

    private static void initDesCipher() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
    	
        // The key bytes come from this seed XORed with a fixed mask, the same mask _893279074
        // uses, so both build their DES keys the same way.
        cipherKeySeed = -7194254796689574778L;
        long adjustedSeed = cipherKeySeed ^ 0x321910bb76f06353L;
        
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u055b\u055d\u056c\u0549\u055e\u055e\u0560\u054d\u056f\u056b\u0564\u0575\u0558\u0574\u0586\u058a\u058b\u0591\u0597\u0591", (byte)91, 69));
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.F("\u055b\u055d\u056c", (byte)91, 70));

        // Byte 0 takes the highest slice of the seed; each later index shifts the seed left by
        // index times constants[8] before the same unsigned right shift, so every slot takes a
        // different slice.
        byte[] seedBytes = new byte[constants[8]];
        
        seedBytes[constants[0]] = (byte)(adjustedSeed >>> constants[26]);

        for (int index = constants[5]; index < constants[8]; ++index) {
        	
            seedBytes[index] = (byte)(adjustedSeed << (index * constants[8]) >>> constants[26]);
        }

        // The IV is an all-zero array of the key length, so the cipher depends only on the seed.
        cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(seedBytes)), new IvParameterSpec(new byte[constants[8]]));
        
        // Each pass overwrites slots of encodedStrings, and cases 2 and 4 replace only slot
        // constants[0], so the entries left depend on which cases the loop bounds reach; an index
        // with no case writes nothing.
        for(int i = constants[0]; i < constants[5]; i++){
        	
			switch (i) {					
				case 0:
					encodedStrings[constants[0]] = StringDecoder7.E(
							"\u0581\u0579\u0591\u054e\u0564\u057f\u0550\u0586\u056c\u0574\u0597\u058e\u055b\u0591\u0575\u0587\u059a\u0594\u0596\u057c\u0597\u056d\u056a\u056b",
							(byte)91, 69);
					encodedStrings[constants[5]] = StringDecoder7.D(
							"\u053a\u050a\u051d\u0519\u0537\u04fc\u053c\u053b\u051c\u0533\u0548\u0523\u0539\u0547\u054c\u0529\u0505\u051b\u052d\u053d\u051b\u053f\u052c\u0528\u052b\u054f\u0534\u0559\u0536\u055d\u0550\u0551\u054a\u054a\u0531\u0519\u054f\u0553\u0552\u053f\u0567\u0540\u0567\u052e",
							(byte)91, 68);
					encodedStrings[constants[9]] = StringDecoder7.F(
							"\u056f\u057e\u0565\u0580\u0551\u0574\u0596\u0594\u0581\u054b\u0598\u055f",
							(byte)91, 70);
					encodedStrings[constants[27]] = StringDecoder7.C(
							"\u051e\u052d\u0514\u052f\u0500\u0523\u0545\u0543\u0530\u04fa\u0547\u050e", (byte)91, 67);
					encodedStrings[constants[28]] = StringDecoder7.C(
							"\u053a\u050a\u051d\u0519\u0537\u04fc\u053c\u053b\u051c\u0533\u054a\u051e\u0506\u0541\u052c\u0508\u053f\u053e\u0508\u054c\u0544\u0548\u0550\u0522\u0528\u0538\u0552\u0547\u0514\u051c\u0513\u054a\u0556\u0554\u052c\u0553\u0522\u0554\u0566\u0524\u0566\u0558\u055b\u052e",
							(byte)91, 67);
					encodedStrings[constants[29]] = StringDecoder7.A(
							"\u018d\u019c\u0183\u019e\u016f\u0192\u01b4\u01b2\u019f\u0169\u01b6\u017d", (byte)91, 65);
					encodedStrings[constants[30]] = StringDecoder7.E(
							"\u058b\u055b\u056e\u056a\u0588\u054d\u058d\u058c\u056d\u0584\u059a\u0558\u0573\u056b\u0595\u057b\u059c\u0559\u058d\u055e\u057e\u0579\u0577\u055e\u0599\u057d\u0592\u055d\u0596\u0582\u05a2\u057b\u057b\u0599\u05a4\u058a\u05b0\u05aa\u059e\u0594\u05a0\u0572\u05b4\u057f",
							(byte)91, 69);
					encodedStrings[constants[31]] = StringDecoder7.F(
							"\u056f\u057e\u0565\u0580\u0551\u0574\u0596\u0594\u0581\u054b\u0598\u055f",
							(byte)91, 70);
					break;					
				case 1:
					encodedStrings[constants[0]] = StringDecoder7.B(
							"\u019f\u0197\u01af\u016c\u0182\u019d\u016e\u01a4\u018a\u0192\u01b5\u01a6\u0195\u0171\u0176\u0178\u01b6\u01ab\u0195\u019e\u0180\u019b\u0188\u0189",
							(byte)91, 66);
					encodedStrings[constants[5]] = StringDecoder7.F(
							"\u058b\u055b\u056e\u056a\u0588\u054d\u058d\u058c\u056d\u0584\u0599\u0574\u058a\u0598\u059d\u057a\u0556\u056c\u057e\u058e\u056c\u0590\u057d\u0579\u057c\u05a0\u0585\u05aa\u0587\u05ae\u05a1\u05a2\u0586\u05a3\u056e\u059c\u05a4\u056c\u058c\u0584\u0586\u05a1\u05a4\u057f",
							(byte)91, 70);
					encodedStrings[constants[9]] = StringDecoder7.B(
							"\u0181\u019c\u0185\u0163\u01b1\u0185\u01b3\u01a6\u01b2\u0173\u0188\u017d",
							(byte)91, 66);
					encodedStrings[constants[27]] = StringDecoder7.D(
							"\u053c\u0500\u04f3\u0532\u0519\u04fb\u0516\u0542\u0500\u0534\u0508\u050e", (byte)91, 68);
					encodedStrings[constants[28]] = StringDecoder7.A(
							"\u01a9\u0179\u018c\u0188\u01a6\u016b\u01ab\u01aa\u018b\u01a2\u01b9\u018d\u0175\u01b0\u019b\u0177\u01ae\u01ad\u0177\u01bb\u01b3\u01b7\u01bf\u0191\u0197\u01a7\u01c1\u01b6\u0183\u018b\u0182\u01b9\u018e\u01c3\u01c2\u01d2\u01d0\u01c6\u018a\u01a0\u01b5\u0191\u01c2\u019d",
							(byte)91, 65);
					encodedStrings[constants[29]] = StringDecoder7.A(
							"\u0167\u0187\u0182\u017c\u0170\u016d\u01ab\u016e\u019f\u0182\u018c\u017d", (byte)91, 65);
					encodedStrings[constants[30]] = StringDecoder7.B(
							"\u01a9\u0179\u018c\u0188\u01a6\u016b\u01ab\u01aa\u018b\u01a2\u01b8\u0176\u0191\u0189\u01b3\u0199\u01ba\u0177\u01ab\u017c\u019c\u0197\u0195\u017c\u01b7\u019b\u01b0\u017b\u01b4\u01a0\u01c0\u0199\u01bd\u01a6\u01cc\u01a3\u01d3\u01d1\u019e\u01a2\u0195\u01c0\u018f\u019d",
							(byte)91, 66);
					encodedStrings[constants[31]] = StringDecoder7.A(
							"\u01a8\u01ae\u016d\u0167\u017d\u0191\u01b5\u017e\u016c\u01b8\u018c\u017d", (byte)91, 65);
					break;					
				case 2:
					encodedStrings[constants[0]] = StringDecoder7.C(
							"\u0534\u051d\u0533\u051d\u0513\u0518\u051b\u051e\u0533\u0508\u0500\u053c\u050b\u0536\u0523\u0539\u050f\u051b\u052a\u0548\u054e\u0542\u0519\u051a",
							(byte)91, 67);
					break;
				case 4:
					encodedStrings[constants[0]] = StringDecoder7.C(
							"\u0514\u053c\u0516\u050f\u053c\u0542\u0513\u053a\u0540\u0524\u0509\u0543\u04fd\u0544\u0536\u0539\u053d\u0543\u0522\u050f\u0528\u052c\u051e\u052d\u050d\u054c\u054d\u0553\u054d\u0544\u051d\u055c", (byte)91, 67);
					break;
			}
        	
        }
        
    }

	/**
	 * The KeyFactory algorithm comes from linkSite1, and the bytes must be X.509
	 * SubjectPublicKeyInfo encoded.
	 */
	public static PublicKey loadPublicKey(byte[] publicKey) throws NoSuchAlgorithmException, InvalidKeySpecException {

        KeyFactory factory = KeyFactory.getInstance(linkSite1(algoMaskA & keyTypeMask, publicKeyAlgoId));
        return factory.generatePublic(new X509EncodedKeySpec(publicKey));
    }

    /**
     * Same pattern as loadPublicKey, but with a PKCS#8 spec and the algorithm name from linkSite3.
     */
    public static PrivateKey loadPrivateKey(byte[] privateKey) throws NoSuchAlgorithmException, InvalidKeySpecException {

        KeyFactory factory = KeyFactory.getInstance(linkSite3(privateKeyAlgoId, pkcs8KeyPart ^ keyPartA));
        return factory.generatePrivate(new PKCS8EncodedKeySpec(privateKey));
    }

    /**
     * Runs the bytes through encryptRaw, then encodes the result as Base64 text.
     */
    public static String encryptToBase64(byte[] bytes, Key key) {
        return Base64.getEncoder().encodeToString(encryptRaw(bytes, key));
    }

    public static String encryptToStringDefault(byte[] encrypted) {
        return encryptToString(encrypted, publicKey);
    }

    public static PublicKey getDefaultPublicKey() {
        // The null check is not synchronized, so concurrent first calls may each read the resource
        // and assign the field.
        if (publicKey == null) {
            // The resource name comes from linkSite4, and try-with-resources closes the stream
            // whether or not the key parses.
            try (InputStream stream = StreamUtils.getResourceStream(linkSite4(resourceId, keyMask ^ resourceKeyB))) {
                
            	publicKey = loadPublicKey(StreamUtils.readAllBytes(stream));
            	
            } 
            catch (GeneralSecurityException | IOException e) {
                // Both IO and key-parsing failures become one unchecked exception that keeps the
                // cause.
                throw new RuntimeException(linkSite5(linkGroupId, errorKeyC ^ errorKeyD), e);
            }
            
        }
        return CipherUtil3.publicKey;
    }

    public static byte[] decryptPayload(byte[] encrypted, Key key) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	    	
        // The first headerLength bytes of the plaintext are dropped; for example, 20 decrypted
        // bytes with headerLength 4 give bytes 4 through 19, a 16-byte result. If the plaintext is
        // shorter than headerLength, copyOfRange throws IllegalArgumentException.
        byte[] decrypted = cipherProcess(encrypted, key);
        return Arrays.copyOfRange(decrypted, headerLength, decrypted.length);
    }

    public static byte[] cipherProcess(byte[] data, Key key) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
    	
        // A new Cipher is made on every call, so calls share no cipher state; the transformation
        // comes from linkSite2 and the mode from cipherMode.
        Cipher cipher = Cipher.getInstance(linkSite2(cipherMask & paddingMask, cipherAlgoId));
        cipher.init(cipherMode, key);
        return cipher.doFinal(data);
    }

    public static byte[] encryptWithRandomPrefix(byte[] data, Key key) throws
            InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {

        // The buffer holds the data plus paddingLength extra bytes, and the two copies below must
        // fit inside it or arraycopy throws IndexOutOfBoundsException. For example, with
        // paddingLength 8, randomPrefixLength 8, copyZeroOffset 0 and copyDstOffset 8, ten data
        // bytes give an 18-byte buffer with the prefix in 0–7 and the data in 8–17.
        byte[] buffer = new byte[data.length + paddingLength];
        byte[] prefix = new byte[randomPrefixLength];
        random.nextBytes(prefix);

        System.arraycopy(prefix, copyStartOffset, buffer, copyZeroOffset, prefix.length);
        System.arraycopy(data, copySrcOffset, buffer, copyDstOffset, data.length);

        // The assembled buffer, random bytes included, is handed to encrypt with the caller's key.
        return encrypt(buffer, key);
    }
    
    private static String _893279074(int stringId, long seed) throws
    InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
    BadPaddingException, IllegalBlockSizeException {

    	// The caller's seed is XORed with a fixed mask before key bytes are taken from it,
    	// matching the derivation in initDesCipher.
    	seed ^= 5L ^ 0x321910bb76f06353L;
    	
    	// Results are cached per id, so the seed only matters on the first call for each id; later
    	// calls return the stored string whatever seed they pass.
    	if (decryptedStrings[stringId] == null) {
    		Cipher cipher;

            SecretKeyFactory keyFactory;
            
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("\u051a\u051c\u052b\u0508\u051d\u051d\u051f\u050c\u052e\u052a\u0523\u0534\u0517\u0533\u0545\u0549\u054a\u0550\u0556\u0550", (byte)26, 69));
                keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("\u00f7\u00f9\u0108", (byte)26, 66));
            }
            catch (Exception ex) {
                // Failure to obtain the cipher or key factory is rethrown unchecked with a fixed
                // message, and the original exception is not attached.
                throw new RuntimeException(StringDecoder7.B("\u0116\u0123\u0122\u00e5\u0125\u0121\u011c\u0125\u0130\u011f\u00ec\u012a\u012e\u0127\u012a\u0130\u00f2\u0458\u0484\u0466\u045a\u0483\u0491\u047d\u047d\u048e\u048c\u0474",(byte)26, 66));
            }
            
            // The key bytes are built exactly as in initDesCipher, each slot taking a different
            // slice of the masked seed.
            byte[] vector = new byte[constants[8]];
            vector[constants[0]] = (byte)(seed >>> constants[26]);
            for (int i = constants[5]; i < constants[8]; ++i) {
                vector[i] = (byte)(seed << i * constants[8] >>> constants[26]);
            }
            cipher.init(constants[9], keyFactory.generateSecret(new DESKeySpec(vector)), new IvParameterSpec(new byte[constants[8]]));
            
            // The ciphertext is Base64 text in encodedStrings, and the plaintext is read as UTF-8.
            decryptedStrings[stringId] =new String(
            		cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])
            				), StandardCharsets.UTF_8
            		);
    	}
    	
        return decryptedStrings[stringId];
    }

    private static String linkSite0(int id, long key) {
        // Cell 0 holds this site's linkage; once a link or its error is stored, later calls reuse
        // it without calling the bootstrap again.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1871619335", siteType()),
                        null);
            } catch (LinkageError error) {
                // A failed link is stored too, so every later call rethrows the same LinkageError
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types to match siteType exactly, (int, long) returning
            // String, which the cast and argument types here supply.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            // pass rethrows any Throwable as it is, checked ones included, without wrapping.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to _1667292957, shared by every linkSite method.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(CipherUtil3.class, "_1667292957", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup failures are converted to the matching LinkageError so they
                // can be cached like other link failures.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches the bootstrap's parameters: lookup, name and requested type, returning a call site
     * as Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Every linkSite call site takes an int id and a long key and returns a String.
     */
    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkSite0, using cell 2 and its own site name.
     */
    private static String linkSite1(int id, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1124062329", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as linkSite0, using cell 3; its result is the Cipher transformation in
     * cipherProcess.
     */
    private static String linkSite2(int id, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1890328980", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as linkSite0, using cell 4; its result is the private-key algorithm name.
     */
    private static String linkSite3(int id, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "1178740446", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as linkSite0, using cell 5; its result is the resource name for the default
     * key.
     */
    private static String linkSite4(int id, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "-1448296950", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern as linkSite0, using cell 6; its result is the error message in
     * getDefaultPublicKey.
     */
    private static String linkSite5(int id, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "610203008", siteType()),
                        null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds each linked call site (or the linkage error) once per cell
    private static final class Linkage {
        /**
         * Seven cells: 0 and 2–6 for the linkSite methods, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(7);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet keeps whichever value was stored first, so when two threads race, both get
         * the winner's entry back from cells.get, not necessarily their own.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every call, so a failed link fails the same way each time.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // arguments[2] is the requested MethodType; the result must be a CallSite whose
                // target has exactly that type.
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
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

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take at least two parameters with a Lookup first; the result
                // is cast through identity on the class given as arguments[2].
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

        static LinkageError failure(ReflectiveOperationException thrown) {
            // A LinkageError cause is returned as it is; otherwise the exception type picks the
            // error subclass, with IncompatibleClassChangeError as the default.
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
            // The cause is the original exception's cause when it has one, else the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * The unchecked cast to T is erased, so any throwable, checked or not, leaves here without
         * being declared; the return type only lets callers write throw pass(...).
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
