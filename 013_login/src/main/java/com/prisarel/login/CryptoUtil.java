/*
 * Supplies static helpers for public-key work: MIME Base64 coding, parsing X.509-encoded public
 * keys, generating key pairs, wrapping encoded keys between begin and end markers, signing and
 * verifying over several byte arrays, hashing, and encrypting with a private key. Every text these
 * helpers use comes from a linkedStringN(int, long) method. Each such method links its own call
 * site once through a bootstrap handle, and createCallSite builds those sites to target a. The
 * method a decrypts one Base64 entry of titleConstructor with DES and caches the result in
 * decryptSeedIndex. The static initializer runs in a fixed order: numeric fields, both tables,
 * initStrings, text constants, keyFactory, then publicKey, whose parsing needs keyFactory.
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
 * Holds no instance state: every member of CryptoUtil is static, and its public final fields can
 * be used only once the static initializer has finished without error.
 */
public class CryptoUtil {
    /**
     * The int and long fields from here down are arguments to the linkedStringN calls. An int
     * picks the table index that reaches a. A long, alone or XORed with a partner field, carries
     * the value that a turns into the DES key. PluginHolder and classNameKey have inline
     * initializers, which run before the static block because they appear above it. The others are
     * set inside the static block, except classNameIndex, which initStrings sets.
     */
    private static int PluginHolder = Integer.reverse(0);

    private static long encodedStrings;
    private static long classNameIndex;
    private static long classNameKey = Long.reverse(-1011654620097269702L);
    private static long fadeInParamIndex;
    private static int seedLong;
    private static long staysParamIndex;
    private static int keyLong;
    private static int fadeOutParamIndex;
    private static long methodNameIndex;
    private static int signStartIndex;
    private static int signErrorIndex;
    private static long methodParamLen;
    private static long emptyArgCount;
    private static int textSeedIndex;
    private static int queryPrefixKey;
    private static int prefixSaltLong;
    private static long subtitleSeedIndex;
    private static int subtitleKeyLo;
    private static int sendTitleMethod;
    private static long argArrayLen;
    private static int sqlIndexBits;
    private static long seedSaltLong;
    private static long fadeInIndex;
    private static int stayIndex;
    private static int fadeOutIndex;
    private static long wrapperArgCount;
    private static int playerArgIndex;
    private static long playerNameIndex;
    private static int constructorKeyLo;
    private static long constructorKeyHi;
    private static long errorSaltLong;
    private static int playerNameKeyHi;
    private static int stringCount;
    private static long cacheSize;
    private static int exceptionTextIndex;
    private static long keyPartLong;
    private static long textSaltLong;
    private static int keyPairMask;
    private static int keyPairIndex;
    private static long fieldSaltLong;
    private static int bedrockFlagValue;
    private static int errorSuffixIndex;
    private static long errorLongSalt;
    private static int dataMaskIndex;
    private static int cipherIndex;
    private static long tableSalt;
    private static int errorSuffixBits;
    private static int rowSalt;
    private static long digestAlgoKey;
    private static int decryptCacheSize;
    private static int recordSaltLong;
    private static int keyIndex0;
    private static int updateMaskBits;
    private static long bedrockSaltLong;
    private static int lookupKeyLong;
    private static long playerIndex;
    private static long sessionKeyLo;
    private static int logIndexBits;
    private static long sessionKeyLong;
    private static long sessionSaltLong;
    private static int bedrockFlagIndex;
    private static long batchMaskKey;
    private static long recordKeyLong;
    private static int sessionLengthBits;
    private static long lookupMaskKey;
    private static int lookupSaltLong;
    private static int sessionTimeoutBits;
    private static long dataOffsetBits;
    private static int resultSaltLong;
    private static long rowLimitMask;
    private static int logMaskIndex;
    private static long timestampSalt;
    private static int nameLengthFlag;
    private static int mimeLineLength;
    private static int logSaltLong;
    private static long recordMaskKey;
    private static long sessionMaskKey;
    private static int queryKeyLong;
    private static long keyFactoryKey;
    private static int batchSizeOffset;
    private static int batchSaltLong;
    private static long batchKeyLong;

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        try {
            // classNameIndex is written here and not in the static block, so it holds this value
            // only after initStrings has run.
            classNameIndex = 6632708949450141583L;
            // Mixes in the same 64-bit constant that a folds into its own key argument, so both
            // paths derive their DES key material with one constant.
            long key = classNameIndex ^ 0xb970d16c65e74cf7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            // Splits the long into 8 key bytes, most significant first: byte i is (key << 8*i) >>>
            // 56. For an example long 0x0102030405060708 the bytes come out as 01, 02, 03 and so
            // on up to 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE. DESKeySpec reads the first 8 bytes of keyBytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Fills slots 0 through 26 of titleConstructor with Base64 text supplied
                        // by StringDecoder7, and a later decrypts these entries by index. The
                        // static block allocates the array before calling initStrings. An array
                        // shorter than 27 slots would make these writes throw
                        // ArrayIndexOutOfBoundsException.
                        titleConstructor[0] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[1] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[2] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[3] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[4] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[5] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[6] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[7] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[8] = StringDecoder7.C("", (byte) 111, 67);
                        titleConstructor[9] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[10] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[11] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[12] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[13] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[14] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[15] = StringDecoder7.C("", (byte) 111, 67);
                        titleConstructor[16] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[17] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[18] = StringDecoder7.C("", (byte) 111, 67);
                        titleConstructor[19] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[20] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[21] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[22] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[23] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[24] = StringDecoder7.C("", (byte) 111, 67);
                        titleConstructor[25] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[26] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    case 1:
                        titleConstructor[0] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[1] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[2] = StringDecoder7.D("", (byte) 111, 68);
                        titleConstructor[3] = StringDecoder7.D("", (byte) 111, 68);
                        titleConstructor[4] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[5] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[6] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[7] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[8] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[9] = StringDecoder7.C("", (byte) 111, 67);
                        titleConstructor[10] = StringDecoder7.C("", (byte) 111, 67);
                        titleConstructor[11] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[12] = StringDecoder7.D("", (byte) 111, 68);
                        titleConstructor[13] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[14] = StringDecoder7.D("", (byte) 111, 68);
                        titleConstructor[15] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[16] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[17] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[18] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[19] = StringDecoder7.E("", (byte) 111, 69);
                        titleConstructor[20] = StringDecoder7.C("", (byte) 111, 67);
                        titleConstructor[21] = StringDecoder7.A("", (byte) 111, 65);
                        titleConstructor[22] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[23] = StringDecoder7.B("", (byte) 111, 66);
                        titleConstructor[24] = StringDecoder7.D("", (byte) 111, 68);
                        titleConstructor[25] = StringDecoder7.F("", (byte) 111, 70);
                        titleConstructor[26] = StringDecoder7.B("", (byte) 111, 66);
                        break;
                    case 2:
                        titleConstructor[0] = StringDecoder7.C("", (byte) 111, 67);
                        break;
                    case 4:
                        titleConstructor[0] = StringDecoder7.E("", (byte) 111, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Any failure, checked or not, is rethrown unchanged through sneakyThrow. Because it
            // is raised during class initialization, a non-Error exception reaches the first user
            // of CryptoUtil as ExceptionInInitializerError.
            throw sneakyThrow(thrown);
        }
    }

    /**
     * Holds the Base64 ciphertext for each string index. initStrings fills it and a reads it.
     */
    private static String[] titleConstructor;
    /**
     * Holds the decrypted text for each string index. A null slot means that index has not been
     * decrypted yet.
     */
    private static String[] decryptSeedIndex;

    /**
     * Public text constants, resolved in the static block through linkedString0 and linkedString1.
     */
    public static final String keyAltLong;
    public static final String decryptKeyLo;

    /**
     * Marker pairs used by encodeKey and decodeKeyBlock: the pair's key is the begin marker and
     * its value the end marker. PUBLIC_MARKERS wraps public keys and privateMarkers wraps private
     * ones.
     */
    public static final Pair<String, String> privateMarkers;
    public static final Pair<String, String> PUBLIC_MARKERS;

    /**
     * T is inferred at the call site, so the compiler asks for no throws clause for checked
     * exceptions. The RuntimeException return type lets callers write throw sneakyThrow(t),
     * although the method never returns normally.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Links cell 0 on first use. Either a CallSite from the bootstrap handle or the LinkageError
     * it raised is stored once and reused, so later calls skip linking and a failed link keeps
     * failing with the same error. invokeExact needs the target type to be exactly (int,
     * long)String, which linkSite checks while linking. Anything the target throws, checked or
     * not, passes through unwrapped via passThrough.
     */
    private static String linkedString0(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(0, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    /**
     * Cell 1 caches the bootstrap handle that every linkedStringN method shares: a static method
     * of CryptoUtil of type (Lookup, String, MethodType)Object, the shape createCallSite has. A
     * reflective failure is converted by toLinkageError, so it is cached and rethrown like any
     * other linkage error.
     */
    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(1,
                        MethodHandles.lookup().findStatic(CryptoUtil.class, "", lookupType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keepCell(1, null, CallLinkage.toLinkageError(error));
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * This is the bootstrap signature: the caller's lookup, a name and the requested type go in,
     * and a call site comes out typed as Object.
     */
    private static MethodType lookupType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Gives the type of every linked string call site: an int index and a long key, returning
     * String. linkSite rejects a site whose target has any other type.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Works like linkedString0 but on cell 2. From here on, linkedStringN uses cell N + 1 because
     * cell 1 belongs to bootstrapHandle, so linkedString26 ends on cell 27, the last of the 28
     * cells. Separate cells give each method its own MutableCallSite.
     */
    private static String linkedString1(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(2, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString2(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(3, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString3(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(4, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString4(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(5, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString5(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(6, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString6(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(7, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString7(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(8, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString8(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(9, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString9(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(10, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString10(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(11, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString11(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(12, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString12(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(13, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString13(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(14, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString14(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(15, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString15(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(16, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString16(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(17, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString17(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(18, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString18(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(19, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString19(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(20, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString20(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(21, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString21(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(22, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString22(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(23);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(23, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(23, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString23(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(24);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(24, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(24, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString24(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(25);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(25, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(25, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString25(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(26);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(26, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(26, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    private static String linkedString26(int s0, long s1) {
        CallLinkage linked = CallLinkage.cells.get(27);
        if (linked == null) {
            try {
                linked = CallLinkage.keepCell(27, CallLinkage.linkSite(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallLinkage.keepCell(27, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(s0, s1);
        } catch (Throwable thrown) {
            throw CallLinkage.passThrough(thrown);
        }
    }

    /**
     * Holds the immutable result of one linking attempt. Every keepCell caller passes either a
     * value with a null error or a null value with an error, and get() turns the error case back
     * into a throw.
     */
    private static final class CallLinkage {
        /**
         * Slot 0 and slots 2 to 27 hold linked string call sites, and slot 1 holds the bootstrap
         * handle. A slot stays null until it is first used.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(28);

        final Object value;

        final LinkageError error;

        CallLinkage(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        /**
         * compareAndSet from null lets only the first writer win. Reading the slot back afterwards
         * returns the winner's cell, so threads racing on one slot all continue with the same
         * CallSite or the same error, and the losers' objects are dropped.
         */
        static CallLinkage keepCell(int i, Object value, LinkageError error) {
            cells.compareAndSet(i, null, new CallLinkage(value, error));
            return cells.get(i);
        }

        /**
         * A stored error is rethrown on every call instead of being retried, so a slot that failed
         * to link stays failed for the life of the class.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Invokes the bootstrap with (lookup, name, type) and insists on a CallSite whose target
         * type equals the requested type in arguments[2]. A result of the wrong kind raises
         * ClassCastException, and a target of the wrong type raises WrongMethodTypeException.
         * Errors pass through unchanged. Any other Throwable, including those two and a
         * RuntimeException from createCallSite, is wrapped in BootstrapMethodError, a LinkageError
         * that the linkedStringN callers catch and cache.
         */
        static Object linkSite(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
            Object value;
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                value = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(value);
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Maps a reflective exception to the error the JVM raises for the same lookup problem.
         * IllegalAccessException becomes IllegalAccessError, NoSuchMethodException becomes
         * NoSuchMethodError, NoSuchFieldException becomes NoSuchFieldError, and anything else
         * becomes IncompatibleClassChangeError. A cause that is already a LinkageError is returned
         * as it is.
         */
        static LinkageError toLinkageError(ReflectiveOperationException e) {
            LinkageError result;
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            result = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                result = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(e.getMessage());
            }
            // The new error's cause is the inner cause when one exists, otherwise the reflective
            // exception itself.
            result.initCause(e.getCause() == null ? e : e.getCause());
            return result;
        }

        /**
         * Performs the same unchecked rethrow as sneakyThrow, here for the Throwable that
         * invokeExact declares.
         */
        static <T extends Throwable> RuntimeException passThrough(Throwable t) throws T {
            throw (T) t;
        }
    }

    /**
     * Loaded once in the static block from a resource; getPublicKey hands out this one instance.
     */
    private static final PublicKey publicKey;
    /**
     * Must be assigned before publicKey in the static block, because parsePublicKey, which builds
     * publicKey, reads it.
     */
    private static final KeyFactory keyFactory;

    /**
     * A MIME encoder whose line length and line separator come from the string table. The one
     * shared instance serves every call to encodeBase64.
     */
    private static final Base64.Encoder mimeEncoder;
    /**
     * Allocated once in the static block with nameLengthFlag bytes.
     */
    public static final byte[] dataBuffer;

    /**
     * Both exception objects are created once during class initialization with messages from the
     * string table, so their stack traces record the initializer and not any later place where
     * they are thrown.
     */
    public static final GeneralSecurityException signingError;
    public static final GeneralSecurityException encryptedStrings;

    static {
        // Each numeric field receives a constant expression built from Integer.reverse,
        // Long.reverse or a rotation. The form x >>> n | x << -n rotates an int right by n, with
        // shift distances taken modulo 32, so n = 36 acts as 4. The form ~n + 1 is another way of
        // writing -n, and & ~0 leaves a value unchanged because ~0 has every bit set.
        encodedStrings = Long.reverse(-1441151880758558720L);
        seedLong = 0 >>> 26 | 0 << -26;
        keyLong = Integer.reverse(Integer.MIN_VALUE);
        fadeInParamIndex = Long.reverse(-1011654620097269702L);
        staysParamIndex = Long.reverse(-1441151880758558720L);
        fadeOutParamIndex = 16384 >>> 205 | 16384 << -205;
        methodNameIndex = Long.reverse(2158879517571559482L);
        signStartIndex = Integer.reverse(0);
        signErrorIndex = Integer.reverse(-1073741824);
        methodParamLen = Long.reverse(-1011654620097269702L);
        emptyArgCount = Long.reverse(-1441151880758558720L);
        textSeedIndex = 1048576 >>> 241 | 1048576 << -241;
        queryPrefixKey = Integer.reverse(0);
        prefixSaltLong = (128 >>> 133 | 128 << -133) & ~0;
        subtitleSeedIndex = Long.reverse(2158879517571559482L);
        subtitleKeyLo = 1048576 >>> 116 | 1048576 << ~116 + 1;
        sendTitleMethod = Integer.reverse(-1610612736);
        argArrayLen = Long.reverse(2158879517571559482L);
        sqlIndexBits = 12288 >>> 171 | 12288 << -171;
        seedSaltLong = Long.reverse(-1011654620097269702L);
        fadeInIndex = Long.reverse(-1441151880758558720L);
        stayIndex = 14 >>> 161 | 14 << ~161 + 1;
        fadeOutIndex = (-1 >>> 54 | -1 << ~54 + 1) & ~0;
        wrapperArgCount = Long.reverse(2158879517571559482L);
        playerArgIndex = Integer.reverse(268435456);
        playerNameIndex = Long.reverse(2158879517571559482L);
        constructorKeyLo = (-1879048192 >>> 220 | -1879048192 << ~220 + 1) & ~0;
        constructorKeyHi = Long.reverse(-1011654620097269702L);
        errorSaltLong = Long.reverse(-1441151880758558720L);
        playerNameKeyHi = (83886080 >>> 215 | 83886080 << ~215 + 1) & ~0;
        stringCount = -1 >>> 5 | -1 << ~5 + 1;
        cacheSize = Long.reverse(2158879517571559482L);
        exceptionTextIndex = Integer.reverse(-805306368);
        keyPartLong = Long.reverse(-1011654620097269702L);
        textSaltLong = Long.reverse(-1441151880758558720L);
        keyPairMask = (24 >>> 161 | 24 << -161) & ~0;
        keyPairIndex = Integer.reverse(-1);
        fieldSaltLong = Long.reverse(2158879517571559482L);
        bedrockFlagValue = Integer.reverse(-1342177280);
        errorSuffixIndex = -1 >>> 235 | -1 << -235;
        errorLongSalt = Long.reverse(2158879517571559482L);
        dataMaskIndex = Integer.reverse(134217728);
        cipherIndex = (28672 >>> 75 | 28672 << ~75 + 1) & ~0;
        tableSalt = Long.reverse(2158879517571559482L);
        errorSuffixBits = Integer.MIN_VALUE >>> 254 | Integer.MIN_VALUE << -254;
        rowSalt = Integer.reverse(-268435456);
        digestAlgoKey = Long.reverse(2158879517571559482L);
        decryptCacheSize = Integer.reverse(-671088640);
        recordSaltLong = Integer.reverse(-671088640);
        keyIndex0 = Integer.reverse(134217728);
        updateMaskBits = (-1 >>> 144 | -1 << ~144 + 1) & ~0;
        bedrockSaltLong = Long.reverse(2158879517571559482L);
        lookupKeyLong = 17 >>> 128 | 17 << -128;
        playerIndex = Long.reverse(-1011654620097269702L);
        sessionKeyLo = Long.reverse(-1441151880758558720L);
        logIndexBits = (576 >>> 101 | 576 << ~101 + 1) & ~0;
        sessionKeyLong = Long.reverse(-1011654620097269702L);
        sessionSaltLong = Long.reverse(-1441151880758558720L);
        bedrockFlagIndex = (19 >>> 128 | 19 << -128) & ~0;
        batchMaskKey = Long.reverse(-1011654620097269702L);
        recordKeyLong = Long.reverse(-1441151880758558720L);
        sessionLengthBits = 1280 >>> 198 | 1280 << ~198 + 1;
        lookupMaskKey = Long.reverse(2158879517571559482L);
        lookupSaltLong = Integer.reverse(-1476395008);
        sessionTimeoutBits = -1 >>> 18 | -1 << -18;
        dataOffsetBits = Long.reverse(2158879517571559482L);
        resultSaltLong = Integer.reverse(1744830464);
        rowLimitMask = Long.reverse(2158879517571559482L);
        logMaskIndex = Integer.reverse(-402653184);
        timestampSalt = Long.reverse(2158879517571559482L);
        nameLengthFlag = (0 >>> 233 | 0 << ~233 + 1) & ~0;
        mimeLineLength = (2490368 >>> 239 | 2490368 << -239) & ~0;
        logSaltLong = (192 >>> 195 | 192 << -195) & ~0;
        recordMaskKey = Long.reverse(-1011654620097269702L);
        sessionMaskKey = Long.reverse(-1441151880758558720L);
        queryKeyLong = Integer.reverse(-1744830464);
        keyFactoryKey = Long.reverse(2158879517571559482L);
        batchSizeOffset = Integer.reverse(1476395008);
        batchSaltLong = Integer.reverse(-1);
        batchKeyLong = Long.reverse(2158879517571559482L);
        // Both tables are sized here, before initStrings writes into titleConstructor and before
        // the first linkedString call reaches a. The method a reads titleConstructor and writes
        // decryptSeedIndex at the same index.
        decryptSeedIndex = new String[decryptCacheSize];
        titleConstructor = new String[recordSaltLong];
        // Must come before every linkedString call below, because a decrypts the entries this call
        // stores.
        initStrings();
        // These are the first text lookups. Each call links its own call site on first use and
        // decrypts one entry: the int argument selects the entry, and a unmasks the long, given
        // here alone or as an XOR of two fields, into the DES key.
        decryptKeyLo = linkedString0(keyIndex0 & updateMaskBits, bedrockSaltLong);
        keyAltLong = linkedString1(lookupKeyLong, playerIndex ^ sessionKeyLo);
        // The left string of each pair becomes the begin marker and the right one the end marker
        // that encodeKey and decodeKeyBlock use.
        PUBLIC_MARKERS = Pair.of(linkedString2(logIndexBits, sessionKeyLong ^ sessionSaltLong), linkedString3(bedrockFlagIndex, batchMaskKey ^ recordKeyLong));
        privateMarkers = Pair.of(linkedString4(sessionLengthBits, lookupMaskKey), linkedString5(lookupSaltLong & sessionTimeoutBits, dataOffsetBits));
        signingError = new GeneralSecurityException(linkedString6(resultSaltLong, rowLimitMask));
        encryptedStrings = new GeneralSecurityException(linkedString7(logMaskIndex, timestampSalt));
        dataBuffer = new byte[nameLengthFlag];
        // getMimeEncoder rounds the line length down to a multiple of 4 and adds no separators
        // when the length is 0 or less. The separator bytes come from the table as UTF-8, and
        // separator bytes that belong to the Base64 alphabet make getMimeEncoder throw
        // IllegalArgumentException.
        mimeEncoder = Base64.getMimeEncoder(mimeLineLength, linkedString8(logSaltLong, recordMaskKey ^ sessionMaskKey).getBytes(StandardCharsets.UTF_8));
        try {
            // A missing algorithm aborts class initialization through an unchecked wrapper.
            // keyFactory must be set here, before publicKey, because parsePublicKey reads it.
            keyFactory = KeyFactory.getInstance(linkedString9(queryKeyLong, keyFactoryKey));
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }

        try {
            // Reads the named resource completely through ResourceUtil and parses it as an X.509
            // public key. An IOException or NullPointerException anywhere in this chain is wrapped
            // and aborts initialization. The IllegalArgumentException that parsePublicKey throws
            // for bytes it cannot parse is not caught here and aborts initialization as well.
            publicKey = parsePublicKey(ResourceUtil.readAll(ResourceUtil.load(linkedString10(batchSizeOffset & batchSaltLong, batchKeyLong))));
        } catch (IOException | NullPointerException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Splits the output into lines of the encoder's length, with the configured separator between
     * lines and none after the last line.
     */
    public static String encodeBase64(byte[] input) {
        return mimeEncoder.encodeToString(input);
    }

    /**
     * Hashes three inputs in a fixed order: the UTF-8 bytes of string, then bytes, then
     * key.getEncoded(). Swapping arguments or changing the text encoding changes the result.
     * toBigIntString renders the digest as a signed number, so a digest whose first byte has its
     * high bit set starts with a minus sign. A missing digest algorithm is treated as impossible
     * and raised as AssertionError.
     */
    public static String computeDigest(String string, byte[] bytes, PublicKey key) {
        try {
            MessageDigest digest = MessageDigest.getInstance(linkedString11(rowSalt, digestAlgoKey));
            digest.update(string.getBytes(StandardCharsets.UTF_8));
            digest.update(bytes);
            digest.update(key.getEncoded());
            return toBigIntString(digest.digest());
        } catch (NoSuchAlgorithmException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Expects the DER bytes of an X.509 SubjectPublicKeyInfo, the form PublicKey.getEncoded()
     * returns for public keys and the form encodeKey wraps. Bytes the key factory rejects become
     * an IllegalArgumentException with a message from the string table.
     */
    public static PublicKey parsePublicKey(byte[] encoded) {
        try {
            return keyFactory.generatePublic(new X509EncodedKeySpec(encoded));
        } catch (InvalidKeySpecException e) {
            throw new IllegalArgumentException(linkedString12(exceptionTextIndex, keyPartLong ^ textSaltLong));
        }
    }

    /**
     * keySize goes straight to initialize. A size the algorithm refuses throws
     * InvalidParameterException, which is not caught here. A missing algorithm becomes a
     * RuntimeException that carries the original exception as its cause.
     */
    public static KeyPair generateKeyPair(int keySize) {
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(linkedString13(keyPairMask & keyPairIndex, fieldSaltLong));
            generator.initialize(keySize);
            return generator.generateKeyPair();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(linkedString14(bedrockFlagValue & errorSuffixIndex, errorLongSalt), e);
        }
    }

    /**
     * Rejects null first, then chooses markers by the kind of key. A Key that is neither a
     * PublicKey nor a PrivateKey, such as a SecretKey, is refused with IllegalArgumentException.
     */
    public static String encodeKey(Key key) {
        if (key == null) {
            throw new IllegalArgumentException(linkedString15(sqlIndexBits, seedSaltLong ^ fadeInIndex));
        }

        Pair<String, String> markers;
        if (key instanceof PublicKey) {
            markers = PUBLIC_MARKERS;
        } else if (key instanceof PrivateKey) {
            markers = privateMarkers;
        } else {
            throw new IllegalArgumentException(linkedString16(stayIndex & fadeOutIndex, wrapperArgCount));
        }

        // Encodes key.getEncoded() with the shared MIME encoder, so a long key spans several
        // lines.
        String keyEncoded = encodeBase64(key.getEncoded());
        // Between the markers sit a table string, the Base64 body and another table string, and a
        // final table string follows the end marker. decodeKeyBlock takes the text between the
        // markers and hands it to the MIME decoder, which skips characters outside the Base64
        // alphabet.
        return markers.getKey() + linkedString17(playerArgIndex, playerNameIndex) + keyEncoded + linkedString18(constructorKeyLo, constructorKeyHi ^ errorSaltLong) + markers.getValue() + linkedString19(playerNameKeyHi & stringCount, cacheSize);
    }

    public static byte[] decodeKeyBlock(String input, Pair<String, String> markers) {
        // Only the first occurrence of the begin marker is used. If it is missing, an
        // IllegalArgumentException is thrown with a table message.
        int prefixIdx = input.indexOf(markers.getKey());
        if (prefixIdx < 0) {
            throw new IllegalArgumentException(linkedString20(prefixSaltLong, subtitleSeedIndex));
        }

        int beginIdx = prefixIdx + markers.getKey().length();
        // Searching from beginIdx keeps an end marker that appears earlier in input from matching.
        // indexOf gives -1 when no end marker follows, and the sum with subtitleKeyLo must be
        // positive to pass the check below.
        int endIdx = input.indexOf(markers.getValue(), beginIdx) + subtitleKeyLo;
        if (endIdx <= 0) {
            throw new IllegalArgumentException(linkedString21(sendTitleMethod, argArrayLen));
        }

        // substring throws StringIndexOutOfBoundsException if endIdx falls before beginIdx or past
        // the end of input.
        String encoded = input.substring(beginIdx, endIdx);
        return decodeBase64(encoded);
    }

    /**
     * The MIME decoder ignores line separators and other characters outside the Base64 alphabet,
     * so text from encodeBase64 decodes back to the original bytes. Bad padding still throws
     * IllegalArgumentException.
     */
    public static byte[] decodeBase64(String input) {
        return Base64.getMimeDecoder().decode(input);
    }

    /**
     * Feeds the arrays to one Signature in order, so the signature covers their concatenation, and
     * verify must receive the same arrays in the same order. At least one array is required. Any
     * GeneralSecurityException becomes an IllegalArgumentException with a table message; this
     * covers an unknown algorithm name, an unsuitable key and a failed signing step.
     */
    public static byte[] sign(String algorithm, PrivateKey privateKey, byte[]... byteArrays) {
        if (byteArrays.length == 0) {
            throw new IllegalArgumentException(linkedString22(fadeOutParamIndex, methodNameIndex));
        }

        try {
            Signature sign = Signature.getInstance(algorithm);
            sign.initSign(privateKey);
            for (byte[] bytes : byteArrays) {
                sign.update(bytes);
            }
            return sign.sign();
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(linkedString23(signErrorIndex, methodParamLen ^ emptyArgCount));
        }
    }

    /**
     * Reads the bytes as a big-endian two's-complement integer and prints it in the radix held by
     * dataMaskIndex. For example, {0xFF} prints as -1 and {0x00, 0x01} prints as 1. So leading
     * zero bytes vanish and a set high bit gives a minus sign. An empty array throws
     * NumberFormatException.
     */
    public static String toBigIntString(byte[] input) {
        return new BigInteger(input).toString(dataMaskIndex);
    }

    public static byte[] toBytes(long... longs) {
        // Writes the longs big-endian, most significant byte first, in argument order, so
        // toBytes(1L) starts with seven zero bytes followed by 1. The buffer reserves
        // textSeedIndex bytes per long while putLong writes 8, so a smaller factor throws
        // BufferOverflowException and a larger one leaves unused trailing bytes. Calling it with
        // no arguments gives an empty array.
        ByteBuffer buffer = ByteBuffer.allocate(textSeedIndex * longs.length).order(ByteOrder.BIG_ENDIAN);
        for (long s : longs) {
            buffer.putLong(s);
        }

        return buffer.array();
    }

    private static Object createCallSite(MethodHandles.Lookup caller, String method, MethodType type) {
        try {
            // This is the bootstrap for the linked string sites. It finds the decryptor a using a
            // descriptor supplied by StringDecoder7, adapts it with asType to the requested type,
            // here (int, long)String, and wraps it in a MutableCallSite. Any failure becomes a
            // RuntimeException whose message joins two StringDecoder7 strings with the name and
            // type, and linkSite then wraps that in BootstrapMethodError.
            return new MutableCallSite(caller.findStatic(CryptoUtil.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 59, 69), CryptoUtil.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 59, 69) + method + StringDecoder7.B("", (byte) 59, 66) + type.toString(), e);
        }
    }

    /**
     * Mirrors sign: the same array order and the same rule of at least one array. A signature that
     * does not match returns false. A malformed signature, an unknown algorithm or an unusable key
     * raises a GeneralSecurityException, which becomes IllegalArgumentException, so callers must
     * handle both outcomes.
     */
    public static boolean verify(String algorithm, PublicKey publicKey, byte[] hash, byte[]... byteArrays) {
        if (byteArrays.length == 0) {
            throw new IllegalArgumentException(linkedString24(PluginHolder, classNameKey ^ encodedStrings));
        }

        try {
            Signature sign = Signature.getInstance(algorithm);
            sign.initVerify(publicKey);
            for (byte[] bytes : byteArrays) {
                sign.update(bytes);
            }
            return sign.verify(hash);
        } catch (GeneralSecurityException e) {
            throw new IllegalArgumentException(linkedString25(keyLong, fadeInParamIndex ^ staysParamIndex));
        }
    }

    // Looked up by the name "a" from createCallSite; decrypts and caches one string of the table.
    private static String a(int length, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Undoes the masking of the caller's long. The argument arrives already XORed, and folding
        // in 0x37 and the constant that initStrings also uses yields the DES key material.
        key ^= 0x37L ^ 0xb970d16c65e74cf7L;

        // Caches results by index. Once a slot is filled it is returned without decrypting again,
        // and the key argument is no longer consulted. An index outside the table throws
        // ArrayIndexOutOfBoundsException.
        if (decryptSeedIndex[length] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or the key factory surfaces as an unchecked
                // RuntimeException whose message comes from StringDecoder7.
                throw new RuntimeException(StringDecoder7.F("", (byte) 84, 70));
            }

            // Splits the key the same way initStrings does: byte 0 is the top byte of key, and
            // byte i is the i-th byte counting from the top.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Uses the basic decoder, not the MIME one, so a table entry must be plain Base64 with
            // no line breaks. The decrypted bytes are read as UTF-8.
            decryptSeedIndex[length] = new String(cipher.doFinal(Base64.getDecoder().decode(titleConstructor[length])), StandardCharsets.UTF_8);
        }

        return decryptSeedIndex[length];
    }

    /**
     * Returns the key read at class initialization, the same object on each call.
     */
    public static PublicKey getPublicKey() {
        return publicKey;
    }

    /**
     * Encrypts data in one doFinal call with the private half of keys, using the transformation
     * named by a table string and the mode held in errorSuffixBits. data must fit within whatever
     * single-call size limit that transformation sets, or IllegalBlockSizeException follows.
     * Unlike the other helpers, this one lets failures reach the caller as the declared checked
     * exceptions instead of wrapping them.
     */
    public static byte[] encryptWithPrivate(KeyPair keys, byte[] data) throws InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        Cipher cipher = Cipher.getInstance(linkedString26(cipherIndex, tableSalt));
        cipher.init(errorSuffixBits, keys.getPrivate());
        return cipher.doFinal(data);
    }
}
