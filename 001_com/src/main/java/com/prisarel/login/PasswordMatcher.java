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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PasswordMatcher extends PasswordHasher  implements AuthDefaults {

    @Override
    public boolean matches(String password, String storedData) {
        String[] split  = storedData.split(stringSite1(PasswordMatcher.separatorIndex & PasswordMatcher.separatorMask, PasswordMatcher.separatorKey));
        if (split.length != PasswordMatcher.hashCountExpected) return PasswordMatcher.falseValue != 0;
        if (!split[PasswordMatcher.hashIndex].equalsIgnoreCase(stringSite2(PasswordMatcher.maskA, PasswordMatcher.hashNameKey ^ PasswordMatcher.hashNameKeyMask))) return PasswordMatcher.falseFlag != 0;
        final Integer iterations = IntParser.tryParse(split[PasswordMatcher.hashFieldIndex]);
        if (iterations == null) {
            ErrorLogger.log(stringSite3(PasswordMatcher.maskC, PasswordMatcher.errorPrefixKey ^ PasswordMatcher.errorPrefixKeyMask) + split[PasswordMatcher.nameIndex] + stringSite4(PasswordMatcher.maskD, PasswordMatcher.errorSuffixKey ^ PasswordMatcher.errorSuffixKeyMask), new Object[PasswordMatcher.noArgCount]);
            return PasswordMatcher.invalidIterationsFlag != 0;
        }
        final String salt = split[PasswordMatcher.saltIndex];
        final byte[] expected = hexToBytes(split[PasswordMatcher.hexIndex]);
        final byte[] actual = pbkdf2(stringSite5(PasswordMatcher.cipherMaskIndex & PasswordMatcher.cipherMaskB, PasswordMatcher.algorithmKey), password.toCharArray(), salt.getBytes(), iterations, this.getMacOutputBits(stringSite6(PasswordMatcher.cipherMaskA & PasswordMatcher.cipherMaskC, PasswordMatcher.macKey)));
        return PasswordHasher.constantTimeEquals(expected, actual);
    }

    static {
        PasswordMatcher.separatorMask = (-1 >>> 247 | -1 << ~247 + 1) & ~0;
        PasswordMatcher.separatorKey = Long.reverse(7607039042733714587L);
        PasswordMatcher.hashCountExpected = (0x80 >>> 37 | 0x80 << -37) & ~0;
        PasswordMatcher.falseValue = (0x0 >>> 86 | 0x0 << -86) & ~0;
        PasswordMatcher.hashIndex = (0x0 >>> 207 | 0x0 << ~207 + 1) & ~0;
        PasswordMatcher.maskA = 4194304 >>> 54 | 4194304 << -54;
        PasswordMatcher.hashNameKey = Long.reverse(545394827016776859L);
        PasswordMatcher.hashNameKeyMask = Long.reverse(7926335344172072960L);
        PasswordMatcher.falseFlag = (0x0 >>> 229 | 0x0 << ~229 + 1) & ~0;
        PasswordMatcher.hashFieldIndex = (0x40000 >>> 82 | 0x40000 << ~82 + 1) & ~0;
        PasswordMatcher.maskC = Integer.reverse(1073741824);
        PasswordMatcher.errorPrefixKey = Long.reverse(545394827016776859L);
        PasswordMatcher.errorPrefixKeyMask = Long.reverse(7926335344172072960L);
        PasswordMatcher.nameIndex = (0x800 >>> 43 | 0x800 << ~43 + 1) & ~0;
        PasswordMatcher.maskD = (0x3000000 >>> 152 | 0x3000000 << ~152 + 1) & ~0;
        PasswordMatcher.errorSuffixKey = Long.reverse(545394827016776859L);
        PasswordMatcher.errorSuffixKeyMask = Long.reverse(7926335344172072960L);
        PasswordMatcher.noArgCount = Integer.reverse(0);
        PasswordMatcher.invalidIterationsFlag = (0x0 >>> 126 | 0x0 << ~126 + 1) & ~0;
        PasswordMatcher.saltIndex = (0x20 >>> 36 | 0x20 << ~36 + 1) & ~0;
        PasswordMatcher.hexIndex = Integer.reverse(-1073741824);
        PasswordMatcher.cipherMaskIndex = (0x100 >>> 198 | 0x100 << ~198 + 1) & ~0;
        PasswordMatcher.cipherMaskB = (-1 >>> 182 | -1 << -182) & ~0;
        PasswordMatcher.algorithmKey = Long.reverse(7607039042733714587L);
        PasswordMatcher.cipherMaskA = (0xA00000 >>> 21 | 0xA00000 << ~21 + 1) & ~0;
        PasswordMatcher.cipherMaskC = (-1 >>> 229 | -1 << ~229 + 1) & ~0;
        PasswordMatcher.macKey = Long.reverse(7607039042733714587L);
        PasswordMatcher.hexPairLength = (0x10000000 >>> 219 | 0x10000000 << ~219 + 1) & ~0;
        PasswordMatcher.hexStartIndex = (0x0 >>> 99 | 0x0 << ~99 + 1) & ~0;
        PasswordMatcher.hexDivisor = (0x40 >>> 37 | 0x40 << ~37 + 1) & ~0;
        PasswordMatcher.hexRadix = Integer.MIN_VALUE >>> 27 | Integer.MIN_VALUE << -27;
        PasswordMatcher.highNibbleShift = (0x1 >>> 222 | 0x1 << ~222 + 1) & ~0;
        PasswordMatcher.hexOffset = (0x20000 >>> 145 | 0x20000 << ~145 + 1) & ~0;
        PasswordMatcher.hexRadixLow = (0x100000 >>> 208 | 0x100000 << ~208 + 1) & ~0;
        PasswordMatcher.cacheSize = Integer.reverse(-536870912);
        PasswordMatcher.encryptedSize = (7 >>> 0 | 7 << -0) & ~0;
        PasswordMatcher.tagIndex = (0x300 >>> 135 | 0x300 << ~135 + 1) & ~0;
        PasswordMatcher.tagKey = Long.reverse(7607039042733714587L);
        PasswordMatcher.decryptedCache = new String[PasswordMatcher.cacheSize];
        PasswordMatcher.encryptedStrings = new String[PasswordMatcher.encryptedSize];
        initStrings();
        linkedTag = stringSite0(PasswordMatcher.tagIndex, PasswordMatcher.tagKey);
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrapCallSite.
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long keyBits = seed ^ 0x76L ^ 0xA489C7DC2C9B5E2EL;
        if (PasswordMatcher.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte)3, 70));
            }
            final byte[] array = new byte[8];
            array[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(array);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            PasswordMatcher.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PasswordMatcher.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return PasswordMatcher.decryptedCache[index];
    }

    private static byte[] hexToBytes(final String s) {
        final int length = s.length();
        final byte[] array = new byte[length / PasswordMatcher.hexPairLength];
        for (int i = PasswordMatcher.hexStartIndex; i < length; i += 2) {
            array[i / PasswordMatcher.hexDivisor] = (byte)((Character.digit(s.charAt(i), PasswordMatcher.hexRadix) << PasswordMatcher.highNibbleShift) + Character.digit(s.charAt(i + PasswordMatcher.hexOffset), PasswordMatcher.hexRadixLow));
        }
        return array;
    }

    private static void initStrings() {
        try {
            PasswordMatcher.desKeySeed = -2795093277282039328L;
            final long keyBits = PasswordMatcher.desKeySeed ^ 0xA489C7DC2C9B5E2EL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte)(keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte)(keyBits << i * 8 >>> 56);
            }
            final DESKeySpec keySpec = new DESKeySpec(array);
            final SecretKey secretKey = keyFactory.generateSecret(keySpec);
            final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            int rounds = 1;
            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0: {
                        PasswordMatcher.encryptedStrings[0] = StringDecoder7.F("", (byte)44, 70);
                        PasswordMatcher.encryptedStrings[1] = StringDecoder7.F("", (byte)44, 70);
                        PasswordMatcher.encryptedStrings[2] = StringDecoder7.A("", (byte)44, 65);
                        PasswordMatcher.encryptedStrings[3] = StringDecoder7.C("", (byte)44, 67);
                        PasswordMatcher.encryptedStrings[4] = StringDecoder7.E("", (byte)44, 69);
                        PasswordMatcher.encryptedStrings[5] = StringDecoder7.A("", (byte)44, 65);
                        PasswordMatcher.encryptedStrings[6] = StringDecoder7.F("", (byte)44, 70);
                        continue;
                    }
                    case 1: {
                        PasswordMatcher.encryptedStrings[0] = StringDecoder7.D("", (byte)44, 68);
                        PasswordMatcher.encryptedStrings[1] = StringDecoder7.A("", (byte)44, 65);
                        PasswordMatcher.encryptedStrings[2] = StringDecoder7.F("", (byte)44, 70);
                        PasswordMatcher.encryptedStrings[3] = StringDecoder7.F("", (byte)44, 70);
                        PasswordMatcher.encryptedStrings[4] = StringDecoder7.F("", (byte)44, 70);
                        PasswordMatcher.encryptedStrings[5] = StringDecoder7.A("", (byte)44, 65);
                        PasswordMatcher.encryptedStrings[6] = StringDecoder7.D("", (byte)44, 68);
                        continue;
                    }
                    case 2: {
                        PasswordMatcher.encryptedStrings[0] = StringDecoder7.F("", (byte)44, 70);
                        continue;
                    }
                    case 4: {
                        PasswordMatcher.encryptedStrings[0] = StringDecoder7.B("", (byte)44, 66);
                        continue;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(PasswordMatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 74, 68),
                            PasswordMatcher.class.getClassLoader()));
            return new MutableCallSite(target.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 74, 68) + name + StringDecoder7.B("", (byte) 74, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class LinkageCell {
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);

        static LinkageCell store(int idx, Object value, LinkageError error) {
            cells.compareAndSet(idx, null, new LinkageCell(value, error));
            return (LinkageCell) cells.get(idx);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object bootstrapSite(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object linkConstant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object constant = bootstrapMethod.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>)args[2]).invoke(constant);
            } catch (Error e) {
                throw e;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause((e.getCause() == null) ? e : e.getCause());
            return error;
        }
        
        static <X extends Throwable> RuntimeException sneakyThrow(Throwable t) throws X {
            throw (X)t;
        }
    }

    private static String stringSite0(int key, long meta) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                Object site = LinkageCell.bootstrapSite(bootstrapHandle(), lk, "", stringCallType());
                cell = LinkageCell.store(0, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, meta);
        } catch (Throwable th) {
            throw LinkageCell.sneakyThrow(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                        .findStatic(PasswordMatcher.class, "", bootstrapType());
                cell = LinkageCell.store(1, handle, null);
            } catch (ReflectiveOperationException roe) {
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(roe));
            } catch (LinkageError err) {
                cell = LinkageCell.store(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType stringCallType() {
        Class<?>[] params = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, params);
    }

    private static String stringSite1(int key, long meta) {
        LinkageCell cell = LinkageCell.cells.get(2);
        if (cell == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                Object site = LinkageCell.bootstrapSite(bootstrapHandle(), lk, "", stringCallType());
                cell = LinkageCell.store(2, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, meta);
        } catch (Throwable th) {
            throw LinkageCell.sneakyThrow(th);
        }
    }

    private static String stringSite2(int key, long meta) {
        LinkageCell cell = LinkageCell.cells.get(3);
        if (cell == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                Object site = LinkageCell.bootstrapSite(bootstrapHandle(), lk, "", stringCallType());
                cell = LinkageCell.store(3, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, meta);
        } catch (Throwable th) {
            throw LinkageCell.sneakyThrow(th);
        }
    }

    private static String stringSite3(int key, long meta) {
        LinkageCell cell = LinkageCell.cells.get(4);
        if (cell == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                Object site = LinkageCell.bootstrapSite(bootstrapHandle(), lk, "", stringCallType());
                cell = LinkageCell.store(4, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(4, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, meta);
        } catch (Throwable th) {
            throw LinkageCell.sneakyThrow(th);
        }
    }

    private static String stringSite4(int key, long meta) {
        LinkageCell cell = LinkageCell.cells.get(5);
        if (cell == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                Object site = LinkageCell.bootstrapSite(bootstrapHandle(), lk, "", stringCallType());
                cell = LinkageCell.store(5, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(5, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, meta);
        } catch (Throwable th) {
            throw LinkageCell.sneakyThrow(th);
        }
    }

    private static String stringSite5(int key, long meta) {
        LinkageCell cell = LinkageCell.cells.get(6);
        if (cell == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                Object site = LinkageCell.bootstrapSite(bootstrapHandle(), lk, "", stringCallType());
                cell = LinkageCell.store(6, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(6, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, meta);
        } catch (Throwable th) {
            throw LinkageCell.sneakyThrow(th);
        }
    }

    private static String stringSite6(int key, long meta) {
        LinkageCell cell = LinkageCell.cells.get(7);
        if (cell == null) {
            try {
                MethodHandles.Lookup lk = MethodHandles.lookup();
                Object site = LinkageCell.bootstrapSite(bootstrapHandle(), lk, "", stringCallType());
                cell = LinkageCell.store(7, site, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(7, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(key, meta);
        } catch (Throwable th) {
            throw LinkageCell.sneakyThrow(th);
        }
    }
    
    private static int separatorIndex = Integer.reverse(0);
    private static int separatorMask;
    private static long separatorKey;
    private static int hashCountExpected;
    private static int falseValue;
    private static int hashIndex;
    private static int maskA;
    private static long hashNameKey;
    private static long hashNameKeyMask;
    private static int falseFlag;
    private static int hashFieldIndex;
    private static int maskC;
    private static long errorPrefixKey;
    private static long errorPrefixKeyMask;
    private static int nameIndex;
    private static int maskD;
    private static long errorSuffixKey;
    private static long errorSuffixKeyMask;
    private static int noArgCount;
    private static int invalidIterationsFlag;
    private static int saltIndex;
    private static int cipherMaskIndex;
    private static int cipherMaskB;
    private static long algorithmKey;
    private static int cipherMaskA;
    private static int cipherMaskC;
    private static long macKey;
    private static int hexRadix;
    private static int hexRadixLow;
    private static int hexPairLength;
    private static int hexStartIndex;
    private static int hexDivisor;
    private static int highNibbleShift;
    private static int hexOffset;
    private static int hexIndex;
    private static int cacheSize;
    private static int encryptedSize;
    private static int tagIndex;
    private static long tagKey;
    private static long desKeySeed;
    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static final String linkedTag;
}
