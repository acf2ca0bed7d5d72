package com.prisarel.login;

import com.prisarel.login.lib.caffeine.cache.Caffeine;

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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class StringUtils {
    static int[] constantTable;

    static long keyMaterialA;
    static int reservedNameLength;
    static int keyPartB;
    static int maskA;
    static int maskBits;
    static long keyMaterialB;
    static int emptyNameFlag;
    static int refreshEnabled;
    static long throttleIntervalMs;
    static int throttledFlag;
    static String[] decryptedCache;
    static int cacheSize;
    static int encryptedCount;
    static String[] encryptedStrings;
    long lastCheckTime;
    public final String primaryText;
    public final String secondaryText;
    final TimedKeyCache recentValues = new TimedKeyCache(Caffeine.newBuilder().expireAfterWrite(1, TimeUnit.MINUTES).build());
    static long rawKeySeed;

    static {
        initConstantTable();
        reservedNameLength = constantTable[0] >>> constantTable[1] | constantTable[0] << -constantTable[1];
        keyPartB = constantTable[2] >>> constantTable[3]
                | constantTable[2] << (constantTable[3] ^ constantTable[4]) + constantTable[5];
        keyMaterialA = Long.reverse(-4701616302222888533L);
        maskA = (constantTable[6] >>> constantTable[7] | constantTable[6] << -constantTable[7]) & constantTable[4];
        maskBits = constantTable[4] >>> constantTable[8]
                | constantTable[4] << (constantTable[8] ^ constantTable[4]) + constantTable[5];
        keyMaterialB = Long.reverse(-4701616302222888533L);
        emptyNameFlag = (constantTable[2] >>> constantTable[9]
                | constantTable[2] << (constantTable[9] ^ constantTable[4]) + constantTable[5]) & constantTable[4];
        throttleIntervalMs = Long.reverse(1711367858400788480L);
        refreshEnabled = Integer.reverse(constantTable[2]);
        throttledFlag = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = (constantTable[10] >>> constantTable[11] | constantTable[10] << -constantTable[11]) & constantTable[4];
        encryptedCount = Integer.reverse(constantTable[12]);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
    }

    static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle resolved = lookup.findStatic(StringUtils.class, StringDecoder7.E("", (byte) 13, 69),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 13, 68), StringUtils.class.getClassLoader()));
            return new MutableCallSite(resolved.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 13, 65) + name + StringDecoder7.B("", (byte) 13, 66) + type.toString(), e);
        }
    }

    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6aL ^ 0x76c2d02fb57e7405L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 80, 68));
                factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 80, 70));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 80, 67));
            }
            if (StringDecoder7.F("", (byte) 80, 70).length()
                    <= -StringDecoder7.B("", (byte) 80, 66).length()) {
                return null;
            }
            // Spreads the key's bytes over the DES key, most significant byte first
            byte[] keyBytes = new byte[constantTable[13]];
            keyBytes[constantTable[2]] = (byte) (key >>> constantTable[14]);
            for (int i = constantTable[5]; i < constantTable[13]; i++) {
                keyBytes[i] = (byte) (key << i * constantTable[13] >>> constantTable[14]);
                if (-StringDecoder7.C("", (byte) 80, 67).length()
                        > StringDecoder7.B("", (byte) 80, 66).length()) {
                    return null;
                }
            }
            cipher.init(constantTable[15], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[13]]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static int compareLongs(long left, long right) {
        return left < right ? -1 : (left == right ? 0 : 1);
    }

    static void initConstantTable() {
        constantTable = new int[16];
        constantTable[0] = -(~0x2886 & 0x39c7) & (~0x2f & 0x516f);
        constantTable[1] = 0xdb ^ 0xb5 ^ (0x38 ^ 0x3e);
        constantTable[2] = (0x88 ^ 0x9c) & ~(0x7c ^ 0x68);
        constantTable[3] = 109 + 87 - 183 + 234;
        constantTable[4] = -StringDecoder7.C("", (byte) 2, 67).length();
        constantTable[5] = StringDecoder7.A("", (byte) 2, 65).length();
        constantTable[6] = -(~0 & 0x7bab) & (~0x10 & 0x107bba);
        constantTable[7] = 7 + 87 - 54 + 108;
        constantTable[8] = 67 + 18 - -59 + 32;
        constantTable[9] = 0x42 ^ 0x3f;
        constantTable[10] = ~0x114e & 0x134e;
        constantTable[11] = 0x49 ^ 0x15 ^ (0xa7 ^ 0xb3);
        constantTable[12] = ~0x7f29 & 0x40007f29;
        constantTable[13] = 0x98 ^ 0x90;
        constantTable[14] = 0xfb ^ 0x9a ^ (0xdb ^ 0x82);
        constantTable[15] = StringDecoder7.E("", (byte) 2, 69).length();
    }

    public static boolean isReservedName(String name) {
        int length = name.length();
        if (length == reservedNameLength) {
            return ConfigSetting.RESERVED_NAMES.asList().contains(name);
        }
        if (length == 0) {
            String message;
            if (DebugFlags.isEnabled()) {
                message = resolveDebugMessage(keyPartB, keyMaterialA);
                if (StringDecoder7.C("", (byte) 115, 67).length() < 0) {
                    return ((0x15 ^ 0x55) & ~(0x31 ^ 0x71)) != 0;
                }
            } else {
                message = resolveDefaultMessage(maskA & maskBits, keyMaterialB);
            }
            LoginLogger.logMessage(message);
        }
        return emptyNameFlag != 0;
    }

    public boolean shouldRefresh() {
        long now = System.currentTimeMillis();
        if (compareLongs(now - lastCheckTime, throttleIntervalMs) >= 0) {
            lastCheckTime = now;
            return refreshEnabled != 0;
        }
        return throttledFlag != 0;
    }

    static void initEncryptedStrings() {
        try {
            rawKeySeed = -3058634896793599209L;
            long key = rawKeySeed ^ 0x76c2d02fb57e7405L;
            Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 79, 65));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 79, 67));
            byte[] keyBytes = new byte[constantTable[13]];
            keyBytes[constantTable[2]] = (byte) (key >>> constantTable[14]);
            for (int i = constantTable[5]; i < constantTable[13]; i++) {
                keyBytes[i] = (byte) (key << i * constantTable[13] >>> constantTable[14]);
                if ((117 + 3 - -40 + 10 ^ 130 + 147 - 172 + 69) <= ((0x39 ^ 0x6b ^ (0xb9 ^ 0xb6)) & (150 + 139 - 168
                        + 75 ^ 38 + 136 - 36 + 15
                        ^ -StringDecoder7.F("", (byte) 79, 70).length()))) {
                    return;
                }
            }
            cipher.init(constantTable[15], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[constantTable[13]]));
            int count = constantTable[5];
            int mode = constantTable[2];

            while (mode < count) {
                switch (mode) {
                    case 0:
                        encryptedStrings[constantTable[2]] = StringDecoder7.C("", (byte) 79, 67);
                        encryptedStrings[constantTable[5]] = StringDecoder7.C("", (byte) 79, 67);
                        if ((0x86 ^ 0x82) == StringDecoder7.D("", (byte) 79, 68).length()) {
                            return;
                        }
                        break;
                    case 1:
                        encryptedStrings[constantTable[2]] = StringDecoder7.B("", (byte) 79, 66);
                        encryptedStrings[constantTable[5]] = StringDecoder7.D("", (byte) 79, 68);
                        if ((0x3a ^ 0x3e) < -StringDecoder7.D("", (byte) 79, 68).length()) {
                            return;
                        }
                        break;
                    case 2:
                        encryptedStrings[constantTable[2]] = StringDecoder7.E("", (byte) 79, 69);
                        if (StringDecoder7.E("", (byte) 79, 69).length()
                                > StringDecoder7.E("", (byte) 79, 69).length()) {
                            return;
                        }
                        break;
                    case 4:
                        encryptedStrings[constantTable[2]] = StringDecoder7.E("", (byte) 79, 69);
                        break;
                    default:
                        break;
                }
                mode++;
                if (-StringDecoder7.C("", (byte) 79, 67).length() >= 0) {
                    return;
                }
            }
            if ((175 + 126 - 259 + 146 ^ 67 + 120 - 144 + 142) == 0) {
                return;
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    /**
     * True when the value is seen for the first time (010's AbstractAuthEntry, whose copy this is,
     * has it: 010's PremiumPropertyListener refuses a profile property value seen before), kept by 001's
     * TimedKeyCache. The release's window is in no part: one minute, as PremiumCache's
     * challenges live.
     */
    public boolean checkAndRecord(String value) {
        return recentValues.touch(value);
    }

    public StringUtils(String primaryText, String secondaryText) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
    }

    // Throws any throwable without declaring it
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String resolveDebugMessage(int index, long seed) {
        CallLinkage linkage = CallLinkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linkage = CallLinkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StringUtils.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringIntLongType() {
        Class<?>[] parameterTypes = new Class<?>[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String resolveDefaultMessage(int index, long seed) {
        CallLinkage linkage = CallLinkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringIntLongType()), null);
            } catch (LinkageError e) {
                linkage = CallLinkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static final class CallLinkage {
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);

        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallLinkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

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

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
