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

public class RsaCipher {

    // Keys passed to the string decryptor; some call sites combine the two parts with XOR.
    private static final long KEY_PLAIN = Long.reverse(5510919735727251910L);
    private static final long KEY_PART_A = Long.reverse(2628615974210134470L);
    private static final long KEY_PART_B = Long.reverse(7493989779944505344L);

    private static long stringKeySeed;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    public static final String keyAlgorithm;
    public static final String keyMarkerSeparator;

    public static final DelimiterPair2<String, String> publicMarkers;
    public static final DelimiterPair2<String, String> privateMarkers;

    public static final GeneralSecurityException digestError;
    public static final GeneralSecurityException signatureError;

    static {
        decodedStrings = new String[27];
        encodedStrings = new String[27];
        initStrings();
        keyAlgorithm = keyAlgorithmText(16, KEY_PLAIN);
        keyMarkerSeparator = keyMarkerSeparatorText(17, KEY_PLAIN);

        publicMarkers = DelimiterPair2.of(publicHeaderText(18, KEY_PART_A ^ KEY_PART_B),
                                          publicFooterText(19, KEY_PART_A ^ KEY_PART_B));

        privateMarkers = DelimiterPair2.of(privateHeaderText(20, KEY_PART_A ^ KEY_PART_B),
                                           privateFooterText(21, KEY_PLAIN));

        digestError = new GeneralSecurityException(digestErrorText(22, KEY_PLAIN));
        signatureError = new GeneralSecurityException(signatureErrorText(23, KEY_PART_A ^ KEY_PART_B));
    }

    private static final PublicKey publicKey;
    private static final KeyFactory keyFactory;
    public static final byte[] emptyBytes = new byte[0];
    private static final Base64.Encoder mimeEncoder = Base64.getMimeEncoder(76,
                                                                            lineSeparatorText(24, KEY_PART_A ^ KEY_PART_B).getBytes(StandardCharsets.UTF_8));

    static {
        try {
            keyFactory = KeyFactory.getInstance(keyFactoryAlgorithmText(25, KEY_PLAIN));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
        try {
            publicKey = parsePublicKey(StreamUtils.readAllBytes(StreamUtils.openResource(publicKeyResourceText(26, KEY_PART_A ^ KEY_PART_B))));
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    public static byte[] sign(String algorithm, PrivateKey privateKey, byte[]... datas) {
        if (datas.length == 0) {
            throw new IllegalArgumentException(signNoDataText(2, KEY_PART_A ^ KEY_PART_B));
        }
        try {
            Signature signature = Signature.getInstance(algorithm);
            signature.initSign(privateKey);
            for (byte[] data : datas) {
                signature.update(data);
            }
            return signature.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(signFailedText(3, KEY_PART_A ^ KEY_PART_B));
        }
    }

    public static boolean verify(String algorithm, PublicKey publicKey, byte[] signature, byte[]... datas) {
        if (datas.length == 0) {
            throw new IllegalArgumentException(verifyNoDataText(0, KEY_PLAIN));
        }
        try {
            Signature sig = Signature.getInstance(algorithm);
            sig.initVerify(publicKey);
            for (byte[] data : datas) {
                sig.update(data);
            }
            return sig.verify(signature);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(verifyFailedText(1, KEY_PLAIN));
        }
    }

    public static KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator keyGen = KeyPairGenerator.getInstance(keyPairAlgorithmText(12, KEY_PART_A ^ KEY_PART_B));
            keyGen.initialize(keySize);
            return keyGen.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(keyPairFailedText(13, KEY_PART_A ^ KEY_PART_B), e);
        }
    }

    public static byte[] decryptWithPrivateKey(KeyPair keyPair, byte[] data)
            throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(cipherTransformationText(14, KEY_PLAIN));
        cipher.init(2, keyPair.getPrivate());
        return cipher.doFinal(data);
    }

    // Returns the Base64 body found between the given start and end markers.
    public static byte[] extractBytes(String text, DelimiterPair2<String, String> markers) {
        int idxA = text.indexOf(markers.getFirst());
        if (idxA < 0) {
            throw new IllegalArgumentException(headerMissingText(4, KEY_PART_A ^ KEY_PART_B));
        }
        int startIndex = idxA + markers.getFirst().length();
        int idxB = text.indexOf(markers.getSecond(), startIndex) + 1;
        if (idxB <= 0) {
            throw new IllegalArgumentException(footerMissingText(5, KEY_PLAIN));
        }
        return base64Decode(text.substring(startIndex, idxB));
    }

    public static byte[] toBytes(long... l1) {
        ByteBuffer buffer = ByteBuffer.allocate(8 * l1.length).order(ByteOrder.BIG_ENDIAN);
        for (long l : l1) {
            buffer.putLong(l);
        }
        return buffer.array();
    }

    public static String toHexString(byte[] bytes) {
        return new BigInteger(bytes).toString(16);
    }

    public static byte[] base64Decode(String string) {
        return Base64.getMimeDecoder().decode(string);
    }

    public static String base64Encode(byte[] bytes) {
        return mimeEncoder.encodeToString(bytes);
    }

    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(nullKeyText(6, KEY_PART_A ^ KEY_PART_B));
        }
        DelimiterPair2<String, String> markers;
        if (key instanceof PublicKey) {
            markers = publicMarkers;
        } else if (key instanceof PrivateKey) {
            markers = privateMarkers;
        } else {
            throw new IllegalArgumentException(unsupportedKeyText(7, KEY_PLAIN));
        }
        return markers.getFirst() + keyPrefixSeparatorText(8, KEY_PLAIN) + base64Encode(key.getEncoded()) + keySuffixSeparatorText(9, KEY_PART_A ^ KEY_PART_B) + markers.getSecond() + keyEndText(10, KEY_PART_A ^ KEY_PART_B);
    }

    public static PublicKey parsePublicKey(byte[] bytes) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(bytes));
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(invalidPublicKeyText(11, KEY_PLAIN));
        }
    }

    public static PublicKey getPublicKey() {
        return publicKey;
    }

    public static String digest(String text, byte[] salt, PublicKey publicKey) {
        try {
            MessageDigest md = MessageDigest.getInstance(digestAlgorithmText(15, KEY_PLAIN));
            md.update(text.getBytes(StandardCharsets.UTF_8));
            md.update(salt);
            md.update(publicKey.getEncoded());
            return toHexString(md.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    // String decryptor; bound by name ("a") from createCallTarget. Decrypts and caches encodedStrings[index].
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
                                              InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed2 = seed ^ 0x16L ^ 0xa3301e38ced027c3L;
        if (decodedStrings[index] != null) {
            return decodedStrings[index];
        }
        Cipher cipher;
        SecretKeyFactory desKeyFactory;
        try {
            cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 39, 68));
        }
        byte[] desKeyBytes = new byte[8];
        desKeyBytes[0] = (byte) (seed2 >>> 56);
        for (int i = 1; i < 8; i++)
            desKeyBytes[i] = (byte) (seed2 << i * 8 >>> 56);
        cipher.init(2, desKeyFactory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
        decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            stringKeySeed = 7171539907685211684L;
            long l = stringKeySeed ^ 0xa3301e38ced027c3L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyBytes = new byte[8];
            desKeyBytes[0] = (byte) (l >>> 56);

            for (int i = 1; i < 8; i++) {
                desKeyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(desKeyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                case 0x0:
                    encodedStrings[0] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[2] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[3] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[4] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[5] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[6] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[7] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[8] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[9] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[10] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[11] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[12] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[13] = StringDecoder7.B("", (byte) 52, 66);
                    encodedStrings[14] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[15] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[16] = StringDecoder7.B("", (byte) 52, 66);
                    encodedStrings[17] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[18] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[19] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[20] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[21] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[22] = StringDecoder7.F("", (byte) 52, 70);
                    encodedStrings[23] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[24] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[25] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[26] = StringDecoder7.B("", (byte) 52, 66);
                    break;
                case 0x1:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[1] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[2] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[3] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[4] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[5] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[6] = StringDecoder7.B("", (byte) 52, 66);
                    encodedStrings[7] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[8] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[9] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[10] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[11] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[12] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[13] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[14] = StringDecoder7.F("", (byte) 52, 70);
                    encodedStrings[15] = StringDecoder7.D("", (byte) 52, 68);
                    encodedStrings[16] = StringDecoder7.F("", (byte) 52, 70);
                    encodedStrings[17] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[18] = StringDecoder7.F("", (byte) 52, 70);
                    encodedStrings[19] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[20] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[21] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[22] = StringDecoder7.A("", (byte) 52, 65);
                    encodedStrings[23] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[24] = StringDecoder7.E("", (byte) 52, 69);
                    encodedStrings[25] = StringDecoder7.C("", (byte) 52, 67);
                    encodedStrings[26] = StringDecoder7.B("", (byte) 52, 66);
                    break;
                case 0x2:
                    encodedStrings[0] = StringDecoder7.A("", (byte) 52, 65);
                    break;
                case 0x4:
                    encodedStrings[0] = StringDecoder7.E("", (byte) 52, 69);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Bootstrap: binds a call site to the string decryptor a(int, long).
    private static Object createCallTarget(MethodHandles.Lookup caller, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(caller.findStatic(RsaCipher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 81, 70), RsaCipher.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 81, 67) + methodName
                    + StringDecoder7.E("", (byte) 81, 69) + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1,
                        MethodHandles.lookup().findStatic(RsaCipher.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decoderType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String keyAlgorithmText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyMarkerSeparatorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String publicHeaderText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String publicFooterText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String privateHeaderText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String privateFooterText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String digestErrorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String signatureErrorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String lineSeparatorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(9, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyFactoryAlgorithmText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(10, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String publicKeyResourceText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(11, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String signNoDataText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(12, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String signFailedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(13, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String nullKeyText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(14, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String unsupportedKeyText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(15, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyPrefixSeparatorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(16, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keySuffixSeparatorText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(17, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyEndText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(18, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String digestAlgorithmText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(19, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String verifyNoDataText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(20, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String verifyFailedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(21, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String headerMissingText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(22, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String footerMissingText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(23);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(23, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String invalidPublicKeyText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(24);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(24, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyPairAlgorithmText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(25);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(25, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String keyPairFailedText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(26);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(26, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String cipherTransformationText(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(27);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(27, CallSiteCache.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells =
                new AtomicReferenceArray<>(28);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteCache(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object linkSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) site).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError converted = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                converted = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                converted = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                converted = new NoSuchFieldError(error.getMessage());
            }
            converted.initCause(error.getCause() == null ? error : error.getCause());
            return converted;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
