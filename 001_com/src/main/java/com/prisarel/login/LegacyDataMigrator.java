package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LegacyDataMigrator extends Bootstrap {

    private final String fileName;

    public LegacyDataMigrator(AuthContext authContext, ConfigSource configSource) {
        this(authContext, configSource, decryptSite6(defaultFileIndex, defaultFileKey ^ defaultFileMask));
    }

    public LegacyDataMigrator(AuthContext authContext, ConfigSource configSource, String fileName) {
        this(authContext, configSource, fileName, cancelFlag != 0);
    }

    public LegacyDataMigrator(AuthContext authContext, ConfigSource configSource, String fileName, boolean cancelOnResult) {
        super(authContext, configSource, cancelOnResult);
        this.fileName = fileName;
    }

    @Override
    protected void run(LoginCommandSender sender) {
        List<String> lines = TextFiles.readLines(new File(getDataFolder(), fileName));
        total = lines.size();
        for (String line : lines) {
            String userName = null;
            try {
                String[] data = line.split(decryptSite0(separatorIndex, separatorKey));
                if (data.length >= minFieldCount) {
                    userName = data[nameIndex];
                    String password = data[valueIndex];
                    password = trimQuotes(password); // remove quotes
                    importRecord(userName, password);
                }
            } catch (Exception ex) {
                PluginLogger.error(decryptSite1(errorPrefixIndex & errorPrefixMask, errorPrefixKey) + source.getName()
                        + decryptSite2(errorMiddleIndex, errorMiddleKey ^ errorMiddleMask)
                        + (userName == null ? decryptSite3(missingNameIndex, missingNameKey)
                                : userName + decryptSite4(nameSuffixIndex, nameSuffixKey ^ nameSuffixMask))
                        + decryptSite5(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask), ex, new Object[emptySize]);
            } finally {
                processed += 1L;
            }
        }
        lines.clear();

        complete(sender);
    }

    protected void importRecord(String username, String password) {
        storeAccount(username, password, null, null);
    }

    private static int singleQuoteStart;
    private static int lastOffset;
    private static int firstIndex;
    private static int quoteStartSkip;
    private static int quoteEndSkip;
    private static int spaceChar;
    private static int leadSkip;
    private static int emptySize;
    private static int minTrimLength;
    private static int leadIndex;
    private static int doubleQuoteStart;
    private static int doubleQuoteEnd;
    private static int singleQuoteEnd;
    private static long keySeed;
    private static long errorSuffixKey;
    private static long errorSuffixMask;
    private static long errorMiddleKey;
    private static long errorMiddleMask;
    private static long nameSuffixKey;
    private static long nameSuffixMask;
    private static int minQuotedLength;
    private static int defaultFileIndex = 0 >>> 108 | 0 << -108;
    private static long separatorKey;
    private static int encryptedSize;
    private static String[] encryptedStrings;
    private static int nameIndex;
    private static long errorPrefixKey;
    private static int errorPrefixIndex;
    private static int errorPrefixMask;
    private static int nameSuffixIndex;
    private static long defaultFileKey;
    private static int errorMiddleIndex;
    private static int valueIndex;
    private static int separatorIndex;
    private static int decryptedCacheSize;
    private static String[] decryptedCache;
    private static int cancelFlag;
    private static int missingNameIndex;
    private static long missingNameKey;
    private static long defaultFileMask;
    private static int errorSuffixIndex;
    private static int minFieldCount;

    static {
        defaultFileKey = Long.reverse(-3713106391952398962L);
        defaultFileMask = Long.reverse(-576460752303423488L);
        cancelFlag = (67108864 >>> 122 | 67108864 << -122) & ~0;
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKey = Long.reverse(3780883387992106382L);
        minFieldCount = 32768 >>> 206 | 32768 << ~206 + 1;
        nameIndex = Integer.reverse(0);
        valueIndex = 1024 >>> 106 | 1024 << ~106 + 1;
        errorPrefixIndex = Integer.reverse(1073741824);
        errorPrefixMask = -1 >>> 43 | -1 << ~43 + 1;
        errorPrefixKey = Long.reverse(3780883387992106382L);
        errorMiddleIndex = Integer.reverse(-1073741824);
        errorMiddleKey = Long.reverse(-3713106391952398962L);
        errorMiddleMask = Long.reverse(-576460752303423488L);
        missingNameIndex = Integer.reverse(536870912);
        missingNameKey = Long.reverse(3780883387992106382L);
        nameSuffixIndex = (160 >>> 101 | 160 << -101) & ~0;
        nameSuffixKey = Long.reverse(-3713106391952398962L);
        nameSuffixMask = Long.reverse(-576460752303423488L);
        errorSuffixIndex = (-1073741824 >>> 61 | -1073741824 << -61) & ~0;
        errorSuffixKey = Long.reverse(-3713106391952398962L);
        errorSuffixMask = Long.reverse(-576460752303423488L);
        emptySize = Integer.reverse(0);
        minTrimLength = (512 >>> 72 | 512 << -72) & ~0;
        leadIndex = Integer.reverse(0);
        spaceChar = Integer.reverse(67108864);
        leadSkip = Integer.reverse(Integer.MIN_VALUE);
        firstIndex = (0 >>> 223 | 0 << -223) & ~0;
        lastOffset = 2048 >>> 203 | 2048 << ~203 + 1;
        minQuotedLength = Integer.reverse(-1073741824);
        singleQuoteStart = Integer.reverse(-469762048);
        singleQuoteEnd = 159744 >>> 12 | 159744 << ~12 + 1;
        doubleQuoteStart = (8704 >>> 200 | 8704 << ~200 + 1) & ~0;
        doubleQuoteEnd = 268435457 >>> 27 | 268435457 << -27;
        quoteStartSkip = Integer.reverse(Integer.MIN_VALUE);
        quoteEndSkip = (16384 >>> 174 | 16384 << ~174 + 1) & ~0;
        decryptedCacheSize = 939524096 >>> 59 | 939524096 << ~59 + 1;
        encryptedSize = (29360128 >>> 214 | 29360128 << -214) & ~0;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedSize];
        initStrings();
    }

    // Links each call site to the static string decryptor a(int, long), found by its name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(LegacyDataMigrator.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 0x43, 0x42), LegacyDataMigrator.class.getClassLoader())).asType(methodType));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 0x43, 0x45) + string + StringDecoder7.D("", (byte) 0x43, 0x44) + methodType.toString(), exception);
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand.
    private static void initStrings() {
        int limit;
        int index;
        try {
            keySeed = 8189671072348905011L;
            long seedLong = keySeed ^ 0xeb328774bde3f938L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            long highByte = seedLong >>> (14 << 2);
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyByte = new byte[2 << 2];
            keyByte[0] = (byte) highByte;
            index = 1;
            while (index < keyByte.length) {
                keyByte[index] = (byte) (seedLong << (index << 3) >>> 56);
                ++index;
            }
            DESKeySpec keySpec = new DESKeySpec(keyByte);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            byte[] ivZero = new byte[(4 << 1)];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivZero);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            limit = 1;
            index = 0;
            while (index < limit) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x3F, 0x46);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0x3F, 0x46);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 0x3F, 0x45);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 0x3F, 0x45);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 0x3F, 0x44);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 0x3F, 0x41);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 0x3F, 0x41);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 0x3F, 0x45);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 0x3F, 0x46);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 0x3F, 0x46);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 0x3F, 0x44);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 0x3F, 0x45);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 0x3F, 0x42);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 0x3F, 0x42);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 0x3F, 0x43);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 0x3F, 0x46);
                        break;
                    default:
                        break;
                }
                ++index;
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    // Decrypts and caches one string; keeps the name "a" because bootstrap looks it up by name.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        SecretKeyFactory keyFactory;
        byte[] keyBits;
        long keyLong = seed ^ 0x1fL ^ 0xeb328774bde3f938L;
        if (decryptedCache[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 0, 0x43));
            }
            keyBits = new byte[4 << 1];
            keyBits[0] = (byte) (keyLong >>> 56);
            int byteIndex = 1;
            while (byteIndex < keyBits.length) {
                keyBits[byteIndex] = (byte) (keyLong << byteIndex * 8 >>> 56);
                ++byteIndex;
            }
            DESKeySpec keySpec = new DESKeySpec(keyBits);
            SecretKey secretKey = keyFactory.generateSecret(keySpec);
            byte[] ivBytes = new byte[8];
            IvParameterSpec ivParameterSpec = new IvParameterSpec(ivBytes);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private String trimQuotes(String source) {
        String token = source.trim();
        if (token.length() >= minTrimLength && token.charAt((0 | leadIndex)) == spaceChar) {
            token = token.substring(leadSkip);
        }
        char startChar = token.charAt(firstIndex);
        char endChar = token.charAt(token.length() - lastOffset);
        if (token.length() >= minQuotedLength && (startChar == singleQuoteStart && endChar == singleQuoteEnd || startChar == doubleQuoteStart && endChar == doubleQuoteEnd)) {
            token = token.substring(quoteStartSkip, token.length() - quoteEndSkip);
        }
        return token;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int index, long seed) {
        MethodHandle bootstrap;
        Object site;
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            Linkage fresh;
            try {
                site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                fresh = Linkage.keep(0, site, null);
            } catch (LinkageError error) {
                fresh = Linkage.keep(0, null, error);
            }
            linkage = fresh;
        }
        try {
            site = ((CallSite) linkage.get());
            bootstrap = ((CallSite) (site)).getTarget();
            return (String) bootstrap.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            Linkage fresh;
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(LegacyDataMigrator.class, "", bootstrapType());
                fresh = Linkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                fresh = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                fresh = Linkage.keep(1, null, error);
            }
            linkage = fresh;
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int index, long seed) {
        MethodHandle bootstrap;
        Object site;
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            Linkage fresh;
            try {
                site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                fresh = Linkage.keep(2, site, null);
            } catch (LinkageError error) {
                fresh = Linkage.keep(2, null, error);
            }
            linkage = fresh;
        }
        try {
            site = ((CallSite) linkage.get());
            bootstrap = ((CallSite) (site)).getTarget();
            return (String) bootstrap.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite2(int index, long seed) {
        MethodHandle bootstrap;
        Object site;
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            Linkage fresh;
            try {
                site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                fresh = Linkage.keep(3, site, null);
            } catch (LinkageError error) {
                fresh = Linkage.keep(3, null, error);
            }
            linkage = fresh;
        }
        try {
            site = ((CallSite) linkage.get());
            bootstrap = ((CallSite) (site)).getTarget();
            return (String) bootstrap.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite3(int index, long seed) {
        MethodHandle bootstrap;
        Object site;
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            Linkage fresh;
            try {
                site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                fresh = Linkage.keep(4, site, null);
            } catch (LinkageError error) {
                fresh = Linkage.keep(4, null, error);
            }
            linkage = fresh;
        }
        try {
            site = ((CallSite) linkage.get());
            bootstrap = ((CallSite) (site)).getTarget();
            return (String) bootstrap.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite4(int index, long seed) {
        MethodHandle bootstrap;
        Object site;
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            Linkage fresh;
            try {
                site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                fresh = Linkage.keep(5, site, null);
            } catch (LinkageError error) {
                fresh = Linkage.keep(5, null, error);
            }
            linkage = fresh;
        }
        try {
            site = ((CallSite) linkage.get());
            bootstrap = ((CallSite) (site)).getTarget();
            return (String) bootstrap.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite5(int index, long seed) {
        MethodHandle bootstrap;
        Object site;
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            Linkage fresh;
            try {
                site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                fresh = Linkage.keep(6, site, null);
            } catch (LinkageError error) {
                fresh = Linkage.keep(6, null, error);
            }
            linkage = fresh;
        }
        try {
            site = ((CallSite) linkage.get());
            bootstrap = ((CallSite) (site)).getTarget();
            return (String) bootstrap.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decryptSite6(int index, long seed) {
        Linkage linkage;
        MethodHandle bootstrap;
        Object site;
        linkage = Linkage.cells.get(7);
        if (linkage == null) {
            Linkage fresh;
            try {
                site = Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType());
                fresh = Linkage.keep(7, site, null);
            } catch (LinkageError error) {
                fresh = Linkage.keep(7, null, error);
            }
            linkage = fresh;
        }
        try {
            site = ((CallSite) linkage.get());
            bootstrap = ((CallSite) (site)).getTarget();
            return (String) bootstrap.invokeExact(index, seed);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new Linkage(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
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

        static Object constant(MethodHandle bootstrap, Object ... arguments) {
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

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(error.getMessage());
            }
            linkageError.initCause(error.getCause() == null ? error : error.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
            throw (T) error;
        }
    }
}
