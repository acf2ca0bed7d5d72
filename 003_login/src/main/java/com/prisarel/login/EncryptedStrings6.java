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
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStrings6 extends PasswordHasher2 {

    private static String[] encryptedStrings9;
    private static String[] decodedStrings;
    private static final String sealedValue;

    private static byte[] hexToBytes(String hex) {
        int length = hex.length();
        byte[] data = new byte[length / hexDigitRadix];
        for (int i = hexStartIndex; i < length; i += 2) {
            data[i / hexPairDivisor] =
                    (byte) ((Character.digit(hex.charAt(i), hexRadix) << hexHighShift)
                    + Character.digit(hex.charAt(i + hexLowOffset), hexPairLength));
        }
        return data;
    }

    // stored holds a scheme tag, the iteration count, the salt and the hex-encoded hash
    public static boolean verifyCredentials(String password, String stored) {
        String[] parts = stored.split(stringCallSite1((splitPatternIndex & splitMask), cipherSeedLong));
        if (parts.length != splitPartCount) {
            return falseFlag != 0;
        }
        if (!parts[splitFirstIndex].equalsIgnoreCase(stringCallSite2((reverseMaskInt & maskInt), credentialKeyA))) {
            return mismatchResult != 0;
        }
        Integer iterations = IntParser.parseIntOrNull(parts[hashIndex2]);
        if (iterations == null) {
            ErrorLogger.log(stringCallSite3(messageIndex, messageMaskA ^ messageMaskB) + parts[hexNibbleShift]
                    + stringCallSite4(keyShiftB, seedMaskB), new Object[emptyArgCount]);
            return failFlag != 0;
        }
        String salt = parts[saltIndex];
        byte[] expected = hexToBytes(parts[encryptedIndex]);
        byte[] actual = deriveKey(stringCallSite5(keyShiftC, keyMaskA ^ keyMaskD), password.toCharArray(), salt.getBytes(), iterations, getMacLength2(stringCallSite6(keyShiftA, keyMaskC ^ keyMaskB)));
        return PasswordHasher2.constantTimeEquals(expected, actual);
    }

    // decrypts the table entry at the given index once and caches it
    private static String a(int patternIndex, long patternValue) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = patternValue ^ 0x20L ^ 0xE778DFFA3B34C9FBL;
        if (decodedStrings[patternIndex] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 33, 69));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings9[patternIndex]);
            decodedStrings[patternIndex] = new String(cipher.doFinal(decoded), StandardCharsets.UTF_8);
        }
        return decodedStrings[patternIndex];
    }

    // fills the table of encrypted entries
    private static void initStringTable() {
        try {
            seedKey = 830939390679708030L;
            long sessionKey = seedKey ^ 0xE778DFFA3B34C9FBL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];

            key[0] = (byte) (sessionKey >>> 56);

            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (sessionKey << i * 8 >>> 56);
            }

            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings9[0] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings9[1] = StringDecoder7.E("", (byte) 27, 69);
                        encryptedStrings9[2] = StringDecoder7.F("", (byte) 27, 70);
                        encryptedStrings9[3] = StringDecoder7.A("", (byte) 27, 65);
                        encryptedStrings9[4] = StringDecoder7.D("", (byte) 27, 68);
                        encryptedStrings9[5] = StringDecoder7.B("", (byte) 27, 66);
                        encryptedStrings9[6] = StringDecoder7.F("", (byte) 27, 70);
                        break;
                    case 1:
                        encryptedStrings9[0] = StringDecoder7.B("",
                                (byte) 27, 66);
                        encryptedStrings9[1] = StringDecoder7.A("",
                                (byte) 27, 65);
                        encryptedStrings9[2] = StringDecoder7.D("",
                                (byte) 27, 68);
                        encryptedStrings9[3] = StringDecoder7.F("",
                                (byte) 27, 70);
                        encryptedStrings9[4] = StringDecoder7.C("",
                                (byte) 27, 67);
                        encryptedStrings9[5] = StringDecoder7.E("",
                                (byte) 27, 69);
                        encryptedStrings9[6] = StringDecoder7.F("",
                                (byte) 27, 70);
                        break;
                    case 2:
                        encryptedStrings9[0] = StringDecoder7.C("",
                                (byte) 27, 67);
                        break;
                    case 4:
                        encryptedStrings9[0] = StringDecoder7.C("",
                                (byte) 27, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    private static int splitPatternIndex = 0 >>> 169 | 0 << ~169 + 1;
    private static int splitMask = Integer.reverse(-1);
    private static long cipherSeedLong = Long.reverse(8831535593225195984L);
    private static int splitPartCount = Integer.reverse(536870912);
    private static int falseFlag = 0 >>> 220 | 0 << -220;

    private static int hexPairLength;
    private static int hexStartIndex;
    private static int encryptedIndex;
    private static long keyMaskA;
    private static int hexDigitRadix;

    private static int keyShiftC;

    private static long messageMaskB;
    private static long credentialKeyA;
    private static long messageMaskA;

    private static long keyMaskC;
    private static int keyShiftA;
    private static int hexPairDivisor;
    private static int keyShiftB;
    private static int hashIndex2;

    private static int hexLowOffset;

    private static int bootstrapIndex;

    private static int saltIndex;

    private static int cacheSize;

    private static int splitFirstIndex;

    private static int encryptedCount;

    private static int maskInt;
    private static long keyMaskB;
    private static long bootstrapSeed;
    private static int messageIndex;

    private static int reverseMaskInt;
    private static int emptyArgCount;
    private static long keyMaskD;
    private static int hexNibbleShift;
    private static long seedKey;
    private static int hexRadix;

    private static int hexHighShift;

    private static int mismatchResult;
    private static long seedMaskB;

    private static int failFlag;

    // obfuscated constants used as indices, masks and sizes
    static {
        splitFirstIndex = (0 >>> 1 | 0 << ~1 + 1) & ~0;
        reverseMaskInt = Integer.reverse(Integer.MIN_VALUE);
        maskInt = Integer.reverse(-1);
        credentialKeyA = Long.reverse(8831535593225195984L);
        mismatchResult = 0 >>> 254 | 0 << -254;
        hashIndex2 = (8 >>> 99 | 8 << -99) & ~0;
        messageIndex = 2 >>> 160 | 2 << -160;
        messageMaskA = Long.reverse(9119765969376907728L);
        messageMaskB = Long.reverse(288230376151711744L);
        hexNibbleShift = (16 >>> 4 | 16 << ~4 + 1) & ~0;
        keyShiftB = Integer.reverse(-1073741824);
        seedMaskB = Long.reverse(8831535593225195984L);
        emptyArgCount = Integer.reverse(0);
        failFlag = Integer.reverse(0);
        saltIndex = 512 >>> 168 | 512 << ~168 + 1;
        encryptedIndex = Integer.reverse(-1073741824);
        keyShiftC = Integer.reverse(536870912);
        keyMaskA = Long.reverse(9119765969376907728L);
        keyMaskD = Long.reverse(288230376151711744L);
        keyShiftA = Integer.reverse(-1610612736);
        keyMaskC = Long.reverse(9119765969376907728L);
        keyMaskB = Long.reverse(288230376151711744L);
        hexDigitRadix = Integer.reverse(1073741824);
        hexStartIndex = (0 >>> 69 | 0 << -69) & ~0;
        hexPairDivisor = (1024 >>> 41 | 1024 << ~41 + 1) & ~0;
        hexRadix = Integer.reverse(134217728);
        hexHighShift = Integer.reverse(536870912);
        hexLowOffset = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
        hexPairLength = Integer.reverse(134217728);
        cacheSize = 114688 >>> 78 | 114688 << -78;
        encryptedCount = (3670016 >>> 115 | 3670016 << -115) & ~0;
        bootstrapIndex = (196608 >>> 111 | 196608 << ~111 + 1) & ~0;
        bootstrapSeed = Long.reverse(8831535593225195984L);
        decodedStrings = new String[cacheSize];
        encryptedStrings9 = new String[encryptedCount];

        initStringTable();

        sealedValue = stringCallSite0(bootstrapIndex, bootstrapSeed);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedStrings6.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 45, 65), EncryptedStrings6.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 45, 70) + name + StringDecoder7.A("", (byte) 45, 65) + type.toString(), e);
        }
    }

    @SuppressWarnings({"unchecked", "RedundantCast"})
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String stringCallSite0(int patternIndex, long patternValue) {
        CallSiteLinker link = CallSiteLinker.cells.get(0);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(0, CallSiteLinker.site(EncryptedStrings6.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings6.stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(patternIndex, patternValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringCallSite1(int patternIndex, long patternValue) {
        CallSiteLinker link = CallSiteLinker.cells.get(2);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(2, CallSiteLinker.site(EncryptedStrings6.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings6.stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(patternIndex, patternValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringCallSite2(int patternIndex, long patternValue) {
        CallSiteLinker link = CallSiteLinker.cells.get(3);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(3, CallSiteLinker.site(EncryptedStrings6.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings6.stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(patternIndex, patternValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringCallSite3(int patternIndex, long patternValue) {
        CallSiteLinker link = CallSiteLinker.cells.get(4);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(4, CallSiteLinker.site(EncryptedStrings6.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings6.stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(patternIndex, patternValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringCallSite4(int patternIndex, long patternValue) {
        CallSiteLinker link = CallSiteLinker.cells.get(5);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(5, CallSiteLinker.site(EncryptedStrings6.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings6.stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(patternIndex, patternValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringCallSite5(int patternIndex, long patternValue) {
        CallSiteLinker link = CallSiteLinker.cells.get(6);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(6, CallSiteLinker.site(EncryptedStrings6.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings6.stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(patternIndex, patternValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static String stringCallSite6(int patternIndex, long patternValue) {
        CallSiteLinker link = CallSiteLinker.cells.get(7);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(7, CallSiteLinker.site(EncryptedStrings6.bootstrapHandle(), MethodHandles.lookup(), "", EncryptedStrings6.stringSiteType()), null);
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) link.get()).getTarget().invokeExact(patternIndex, patternValue);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker link = CallSiteLinker.cells.get(1);
        if (link == null) {
            try {
                link = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings6.class, "", EncryptedStrings6.bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                link = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError error) {
                link = CallSiteLinker.keep(1, null, error);
            }
        }
        return (MethodHandle) link.get();
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object v, LinkageError e) {
            cells.compareAndSet(slot, null, new CallSiteLinker(v, e));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object built = bootstrap.invokeWithArguments(args);
                if (!(built instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) built;
                if (!site.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError le = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                le = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                le = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                le = new NoSuchFieldError(e.getMessage());
            }
            le.initCause(e.getCause() == null ? (Throwable) e : e.getCause());
            return le;
        }

        @SuppressWarnings({"unchecked", "RedundantCast"})
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }


}
