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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringTable {

    private static int hashSeedA;

    private static int hashSeedB;

    private static long keyMaskA;

    private static long keyMaskB;

    private static int bitMaskA;

    private static final char[] charTable;

    private static int shiftAmountA;

    private static String[] decodedStrings;

    private static int bitMaskB;

    private static long keyMaskC;

    private static long keyMaskD;

    private static long keyMaskE;

    private static long keyMaskF;

    private static int shiftAmountB;

    private static int bitReverseA;

    private static int bitMaskC;

    private static final int keyLength;

    private static int seedC;

    private static int seedD;

    private static int nonNegMask;

    private static int seedE;

    private static int tableSize;

    private static long longSeedA;

    private static long longSeedB;

    private static int seedF;

    private static int seedG;

    private static long cipherSalt;

    private static int seedH;

    private static long longSeedC;

    private static int shiftBase;

    private static long longSeedD;

    private static int seedI;

    private static int signBitMask;

    private static final int seedBase;

    private static int seedJ;

    private static long longSeedE;

    private static int seedK;

    private static int tableLength;

    private static int seedL;

    private static int seedM;

    private static int seedN;

    private static long longSeedF;

    private static long longSeedG;

    private static int seedO;

    private static long longSeedH;

    private static int seedP;

    private static int encodedCount;

    private static long longSeedI;

    private static int seedQ;

    private static long cipherKeySeed;

    private static final String placeholder;

    private static int seedR;

    private static int signBitReversal;

    private static int shiftedMask;

    private static String[] encodedStrings;

    private static int minLength;

    private static int mismatchValue;

    private static int[] constants;

    static {
        initConstants();
        seedBase = constants[0];
        placeholder = StringDecoderI2.reveal("", (byte) 87, 69);
        seedE = Integer.reverse(constants[1]);
        seedC = Integer.reverse(constants[2]);
        longSeedD = Long.reverse(148773774249919273L);
        signBitReversal = Integer.reverse(Integer.MIN_VALUE);
        longSeedF = Long.reverse(148773774249919273L);
        shiftedMask = (constants[3] >>> constants[4] | constants[3] << (constants[4] ^ constants[5]) + constants[6])
                & constants[5];
        hashSeedB = Integer.reverse(constants[5]);
        keyMaskB = Long.reverse(148773774249919273L);
        seedP = (constants[1] >>> constants[7] | constants[1] << -constants[7]) & constants[5];
        signBitMask = Integer.reverse(constants[8]);
        nonNegMask = Integer.reverse(constants[9]);
        bitMaskA = Integer.reverse(constants[5]);
        longSeedB = Long.reverse(148773774249919273L);
        shiftBase = Integer.reverse(Integer.MIN_VALUE);
        seedO = Integer.reverse(constants[2]);
        seedM = Integer.reverse(constants[10]);
        keyMaskC = Long.reverse(2454616783463613225L);
        keyMaskD = Long.reverse(2305843009213693952L);
        seedQ = constants[11] >>> constants[12] | constants[11] << -constants[12];
        bitReverseA = Integer.reverse(constants[13]);
        keyMaskE = Long.reverse(2454616783463613225L);
        longSeedC = Long.reverse(2305843009213693952L);
        seedN = (constants[14] >>> constants[15] | constants[14] << (constants[15] ^ constants[5]) + constants[6])
                & constants[5];
        longSeedH = Long.reverse(2454616783463613225L);
        keyMaskA = Long.reverse(2305843009213693952L);
        minLength = Integer.reverse(Integer.MIN_VALUE);
        bitMaskB = constants[16] >>> constants[17] | constants[16] << -constants[17];
        seedK = (constants[5] >>> constants[18] | constants[5] << -constants[18]) & constants[5];
        longSeedI = Long.reverse(148773774249919273L);
        shiftAmountB = constants[6] >>> constants[19] | constants[6] << (constants[19] ^ constants[5]) + constants[6];
        longSeedE = Long.reverse(2454616783463613225L);
        longSeedG = Long.reverse(2305843009213693952L);
        seedD = constants[2] >>> constants[20] | constants[2] << (constants[20] ^ constants[5]) + constants[6];
        seedF = constants[11] >>> constants[21] | constants[11] << (constants[21] ^ constants[5]) + constants[6];
        bitMaskC = (constants[22] >>> constants[23] | constants[22] << -constants[23]) & constants[5];
        hashSeedA = constants[2] >>> constants[24] | constants[2] << (constants[24] ^ constants[5]) + constants[6];
        seedI = constants[11] >>> constants[25] | constants[11] << (constants[25] ^ constants[5]) + constants[6];
        shiftAmountA = constants[2] >>> constants[26] | constants[2] << (constants[26] ^ constants[5]) + constants[6];
        seedL = Integer.reverse(constants[2]);
        seedJ = Integer.reverse(constants[2]);
        seedR = Integer.reverse(Integer.MIN_VALUE);
        mismatchValue = Integer.reverse(constants[2]);
        tableSize = Integer.reverse(constants[27]);
        encodedCount = Integer.reverse(constants[27]);
        tableLength = Integer.reverse(constants[28]);
        longSeedA = Long.reverse(2454616783463613225L);
        keyMaskF = Long.reverse(2305843009213693952L);
        seedG = Integer.reverse(constants[29]);
        seedH = (constants[5] >>> constants[30] | constants[5] << -constants[30]) & constants[5];
        cipherSalt = Long.reverse(148773774249919273L);
        decodedStrings = new String[tableSize];
        encodedStrings = new String[encodedCount];
        try {
            initEncodedStrings();
        } catch (GeneralSecurityException e) {
            throw new ExceptionInInitializerError(e);
        }
        keyLength = callDecryptA(tableLength, longSeedA ^ keyMaskF).length();
        charTable = callDecryptB(seedG & seedH, cipherSalt).toCharArray();
    }

    // Decrypts and caches the encoded string at the given index; the DES key is derived from the given seed.
    private static String decryptString(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        key ^= 4L;
        key ^= 0xAB64E7915789884EL;

        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;

            try {
                cipher = Cipher.getInstance(StringDecoderF2.decode("", (byte) 0x0D, 65));
                factory = SecretKeyFactory.getInstance(StringDecoderB.decrypt("", (byte) 0x0D, 66));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.restore("", (byte) 0x0D, 70));
            }

            "".length();
            String decrypt = StringDecoderI2.decode("", (byte) 0x0D, 65);
            if (decrypt.length() <= 0) {
                return null;
            }

            final byte[] keyBytes = new byte[constants[31]];
            keyBytes[constants[2]] = (byte) (key >>> constants[32]);

            for (int n = constants[6]; n < constants[31]; ++n) {
                keyBytes[n] = (byte) ((key << n * constants[31]) >>> constants[32]);
                "".length();
                String decrypt2 = StringDecoderP.decode("", (byte) 0x0D, 65);
                if (decrypt2.length() <= 0) {
                    return null;
                }
            }

            cipher.init(constants[33], factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[constants[31]]));

            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return decodedStrings[index];
    }

    private static Object resolveBootstrap(final MethodHandles.Lookup lookup, final String name,
            final MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(EncryptedStringTable.class, ByteCodecB.unscramble("", (byte) 0x27, 67),
                            MethodType.fromMethodDescriptorString(
                                    AuthTexts.decode("", (byte) 0x27, 65), EncryptedStringTable.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoderF.decrypt("", (byte) 0x27, 66) + name
                            + StringDecoderI2.reveal("", (byte) 0x27, 69) + type.toString(),
                    e);
        }
    }

    private static int checkedShiftLeft(final int n) {
        if ((n & signBitMask) != 0x0) {
            throw new IllegalArgumentException(callDecryptC(nonNegMask & bitMaskA, longSeedB) + n);
        }
        return shiftBase << n;
    }

    private static void initConstants() {
        constants = new int[40];
        constants[0] = ~0xAE3 & 0xEE3;
        constants[1] = ~0x18A & 0x20018A;
        constants[2] = StringDecoderS.decode("", (byte) 0x21, 65).length()
                & ~StringDecoderB.decrypt("", (byte) 0x21, 66).length();
        constants[3] = ~0x7A0C & 0x4007A0C;
        constants[4] = (0x3A ^ 0x16) + (0x87 ^ 0x94) - -(0x53 ^ 0x5F) + (0xDD ^ 0xB3);
        constants[5] = -AuthTexts.restore("", (byte) 0x21, 70).length();
        constants[6] = AuthTexts.restore("", (byte) 0x21, 70).length();
        constants[7] = 0xAC + 0x1C - 0xC + 0x39;
        constants[8] = -(~0x5F0 & 0x4005F1);
        constants[9] = -(~0x74BA & 0x400074BA);
        constants[10] = ~0x494 & 0x20000494;
        constants[11] = ~0x5B02 & 0x1005B02;
        constants[12] = (0x64 ^ 0x5F) + (0x4D ^ 0x3F) - (0xD7 ^ 0x88) + (0x28 ^ 0x62);
        constants[13] = -(~0x559D & 0x6000559D);
        constants[14] = -(~0x48A9 & 0x7FEF) & (~0x40B8 & 0x300077FD);
        constants[15] = 0x59 + 0x6F - 0xBB + 0x8E;
        constants[16] = ~0x3616 & 0x1C3616;
        constants[17] = 0x27 + 0xA0 - 0x5A + 0x7E + (0x2D ^ 0x20) - (0xDB + 0x54 - 0xE9 + 0x9C)
                + (0xCA + 0x9E - 0x13B + 0xAF);
        constants[18] = 0xB ^ 0x1;
        constants[19] = (0x65 ^ 0x75) + (0xE6 ^ 0x9E) - (0x1F ^ 0x2F) + (0x74 ^ 0x11);
        constants[20] = 0xF9 ^ 0x83;
        constants[21] = 0x73 ^ 0x3 ^ (0x9F ^ 0xB7);
        constants[22] = ~0x11D0 & 0x100011D0;
        constants[23] = 0xB8 + 0x24 - 0x2A + 0x24 ^ 0x77 + 0x21 - 0x21 + 0x16;
        constants[24] = 0x4E + 0xE5 - 0x96 + 0x57;
        constants[25] = (0x6E ^ 0x14) + (0xAB + 0x71 - 0xFA + 0xA3) - (0x32 + 0x2 - 0x10 + 0x66)
                + (0xA1 ^ 0xBA);
        constants[26] = 0x9C + 0x76 - 0x9A + 0x82;
        constants[27] = -(~0x4A2B & 0x30004A2B);
        constants[28] = -(-(~0x4008 & 0x7DF8) & (~0x4210 & 0x70007FFF));
        constants[29] = ~0x5B7 & 0x500005B7;
        constants[30] = (0x45 ^ 0x1C) + (0x3D ^ 0x56) - (0x73 + 0x8F - 0x78 + 0x33)
                + (0x86 + 0x20 - 0x78 + 0x71);
        constants[31] = 0x65 + 0x30 - 0x27 + 0x3D ^ 0x73 + 0x7F - 0xB6 + 0x67;
        constants[32] = 0x78 ^ 0x40;
        constants[33] = CipherStringsR.unscramble("", (byte) 0x21, 67).length();
        constants[34] = AlgorithmNameDecoder.restore("", (byte) 0x21, 70).length();
        constants[35] = 0xAE ^ 0xAA;
        constants[36] = 0x19 ^ 0x1C;
        constants[37] = 0xC0 ^ 0xC6;
        constants[38] = 0x2C ^ 0x7D ^ (0x4F ^ 0x19);
        constants[39] = 0x91 + 0x7C - 0xFB + 0x9D ^ 0x6C + 0x50 - 0xB2 + 0x9C;
    }

    private static void initEncodedStrings()
            throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException,
            InvalidKeySpecException, NoSuchPaddingException {
        cipherKeySeed = -7_727_631_080_170_125_244L;
        long key = cipherKeySeed;
        key ^= 0xAB64E7915789884EL;

        final Cipher cipher = Cipher.getInstance(StringDecoderT.unscramble("", (byte) 0x7E, 67));
        final SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoderP.decode("", (byte) 0x7E, 65));
        final byte[] keyBytes = new byte[constants[31]];

        keyBytes[constants[2]] = (byte) (key >>> constants[32]);

        for (int n = constants[6]; n < constants[31]; ++n) {
            keyBytes[n] = (byte) ((key << n * constants[31]) >>> constants[32]);
            "".length();
            String format = StringDecoderA3.unscramble("", (byte) 0x7E, 67);
            if (format.length() < AuthTexts.restore("", (byte) 0x7E, 70)
                    .length()) {
                return;
            }
        }

        cipher.init(constants[33], factory.generateSecret(new DESKeySpec(keyBytes)),
                new IvParameterSpec(new byte[constants[31]]));

        int shiftState = constants[6];
        int runtimeKey = constants[2];
        while (runtimeKey < shiftState) {
            switch (runtimeKey) {
                case 0: {
                    encodedStrings[constants[2]] = BootstrapErrorText.decrypt("", (byte) 0x7E, 66);
                    encodedStrings[constants[6]] = StringDecoder9.reveal("", (byte) 0x7E, 69);
                    encodedStrings[constants[33]] = StringDecoder7.restore("", (byte) 0x7E, 70);
                    encodedStrings[constants[34]] = CipherStringsA.reveal("", (byte) 0x7E, 69);
                    encodedStrings[constants[35]] = StringDecoderF.decrypt("", (byte) 0x7E, 66);
                    encodedStrings[constants[36]] = StringDecoderA3.decode("", (byte) 0x7E, 65);
                    encodedStrings[constants[37]] = StringDecoderB.unmask("", (byte) 0x7E, 68);
                    encodedStrings[constants[38]] = StringDecoderP.decrypt("", (byte) 0x7E, 66);
                    encodedStrings[constants[31]] = StringDecoderS.restore("", (byte) 0x7E, 70);
                    encodedStrings[constants[39]] = CipherStringsT.reveal("", (byte) 0x7E, 69);
                    encodedStrings[constants[18]] = CipherStringsR.restore("", (byte) 0x7E, 70);
                    "".length();
                    String format2 = StringDecoderE2.reveal("", (byte) 0x7E, 69);
                    if (format2.length() < 0) {
                        return;
                    }
                    break;
                }
                case 1: {
                    encodedStrings[constants[2]] = StringDecoder7.reveal("", (byte) 0x7E, 69);
                    encodedStrings[constants[6]] = BootstrapErrorText.decode("", (byte) 0x7E, 65);
                    encodedStrings[constants[33]] = StringDecoderE.unscramble("", (byte) 0x7E, 67);
                    encodedStrings[constants[34]] = StringDecoderH2.unmask("", (byte) 0x7E, 68);
                    encodedStrings[constants[35]] = StringDecoderF2.decrypt("", (byte) 0x7E, 66);
                    encodedStrings[constants[36]] = StringDecoderF2.unmask("", (byte) 0x7E, 68);
                    encodedStrings[constants[37]] = CipherStringsT.decrypt("", (byte) 0x7E, 66);
                    encodedStrings[constants[38]] = StringDecoderI.decrypt("", (byte) 0x7E, 66);
                    encodedStrings[constants[31]] = CipherStringsQ.unmask("", (byte) 0x7E, 68);
                    encodedStrings[constants[39]] = StringDecoderB.unmask("", (byte) 0x7E, 68);
                    encodedStrings[constants[18]] = CipherStringsT.restore("", (byte) 0x7E, 70);
                    "".length();
                    if ((0x68 ^ 0x6C) != (0x75 ^ 0x71)) {
                        return;
                    }
                    break;
                }
                case 2: {
                    encodedStrings[constants[2]] = CipherStringsA.unmask("", (byte) 0x7E, 68);
                    "".length();
                    final boolean format2 = -CipherStringsA.decrypt("", (byte) 0x7E, 66).length() >= 0;
                    if (format2) {
                        return;
                    }
                    break;
                }
                case 4: {
                    encodedStrings[constants[2]] = StringDecoderC2.reveal("", (byte) 0x7E, 69);
                    break;
                }
            }
            ++runtimeKey;
            "".length();
            String format = StringDecoderF.reveal("", (byte) 0x7E, 69);
            if (format.length() == 0) {
                return;
            }
        }
        "".length();
        if (null != null) {
            return;
        }
    }

    private static String callDecryptA(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError failure) {
                callSiteLinker = CallSiteLinker.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedStringTable.class, "",
                        bootstrapType()), null);
            } catch (final ReflectiveOperationException failure) {
                callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(failure));
            } catch (final LinkageError failure2) {
                callSiteLinker = CallSiteLinker.keep(1, null, failure2);
            }
        }
        return (MethodHandle) callSiteLinker.get();
    }

    private static MethodType bootstrapType() {
        final Class<?>[] parameterArray = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameterArray);
    }

    private static MethodType decryptType() {
        final Class<?>[] array = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, array);
    }

    private static String callDecryptB(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError failure) {
                callSiteLinker = CallSiteLinker.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String callDecryptC(final int n, final long n2) {
        CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);
        if (callSiteLinker == null) {
            try {
                callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(),
                        MethodHandles.lookup(), "", decryptType()), null);
            } catch (final LinkageError failure) {
                callSiteLinker = CallSiteLinker.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(n, n2);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    // Lazily links call sites and method handles, caching either the result or the linkage failure.
    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells;

        final Object value;

        final LinkageError error;

        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(final int n, final Object o, final LinkageError linkageError) {
            final CallSiteLinker callSiteLinker = new CallSiteLinker(o, linkageError);
            CallSiteLinker.cells.compareAndSet(n, null, callSiteLinker);
            return CallSiteLinker.cells.get(n);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() >= 2
                        && methodHandle.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class) array[2]).invoke(methodHandle.invokeWithArguments(array));
                }
                throw new BootstrapMethodError();
            } catch (Error error) {
                throw error;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError) ex.getCause();
            }
            LinkageError e = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                e = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                e = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                e = new NoSuchFieldError(ex.getMessage());
            }
            e.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return e;
        }

        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray<CallSiteLinker>(4);
        }
    }
}
