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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedEntryLoader extends AbstractEntryLoader {
    private static int splitId;
    private static int prefixSkip;
    private static int prefixPosition;
    private static int errorSuffixId;
    private static int logArgCount;
    private static int nullLineId;
    private static long nullLineKey;
    private static int nullLineMask;
    private static int lastCharOffset;
    private static int defaultFileId = Integer.reverse(0);
    private static long splitKey;
    private static int doubleQuoteEnd;
    private static int valueIndex;
    private static int keyIndex;
    private static int minPrefixedLength;
    private static long keySeed;
    private static int doubleQuote;
    private static int firstCharIndex;
    private static long errorPrefixKey;
    private static long errorInfixMask;
    private static long errorSuffixKey;
    private final String fileName;
    private static int singleQuote;
    private static int prefixChar;
    private static int minParts;
    private static int lineSuffixId;
    private static int cacheSize;
    private static int quoteStart;
    private static long lineSuffixKey;
    private static String[] encrypted;
    private static int quoteEnd;
    private static long errorPrefixMask;
    private static long defaultFileKey = Long.reverse(766399188984617081L);
    private static int errorPrefixId;
    private static int singleQuoteEnd;
    private static String[] decrypted;
    private static int errorInfixId;
    private static int minQuotedLength;
    private static long errorInfixKey;
    private static int encryptedCount;

    static {
        splitId = 67108864 >>> 186 | 67108864 << ~186 + 1;
        splitKey = Long.reverse(766399188984617081L);
        minParts = Integer.reverse(1073741824);
        keyIndex = 0 >>> 36 | 0 << ~36 + 1;
        valueIndex = Integer.reverse(Integer.MIN_VALUE);
        errorPrefixId = Integer.reverse(1073741824);
        errorPrefixKey = Long.reverse(-4854093145973761927L);
        errorPrefixMask = Long.reverse(-5332261958806667264L);
        errorInfixId = 6 >>> 97 | 6 << ~97 + 1;
        errorInfixKey = Long.reverse(-4854093145973761927L);
        errorInfixMask = Long.reverse(-5332261958806667264L);
        nullLineId = Integer.reverse(536870912);
        nullLineMask = Integer.reverse(-1);
        nullLineKey = Long.reverse(766399188984617081L);
        lineSuffixId = Integer.reverse(-1610612736);
        lineSuffixKey = Long.reverse(766399188984617081L);
        errorSuffixId = (-1073741824 >>> 61 | -1073741824 << -61) & ~0;
        errorSuffixKey = Long.reverse(766399188984617081L);
        logArgCount = (0 >>> 78 | 0 << ~78 + 1) & ~0;
        minPrefixedLength = (128 >>> 6 | 128 << -6) & ~0;
        prefixPosition = 0 >>> 217 | 0 << ~217 + 1;
        prefixChar = Integer.reverse(67108864);
        prefixSkip = Integer.reverse(Integer.MIN_VALUE);
        firstCharIndex = (0 >>> 139 | 0 << -139) & ~0;
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        minQuotedLength = (-2147483647 >>> 255 | -2147483647 << -255) & ~0;
        singleQuote = Integer.reverse(-469762048);
        singleQuoteEnd = Integer.reverse(-469762048);
        doubleQuote = 17 >>> 191 | 17 << ~191 + 1;
        doubleQuoteEnd = (1114112 >>> 15 | 1114112 << ~15 + 1) & ~0;
        quoteStart = 32 >>> 165 | 32 << ~165 + 1;
        quoteEnd = 2048 >>> 107 | 2048 << ~107 + 1;
        cacheSize = Integer.reverse(-536870912);
        encryptedCount = Integer.reverse(-536870912);
        decrypted = new String[cacheSize];
        encrypted = new String[encryptedCount];
        loadStrings();
    }

    // Trims the value, drops a leading marker character and strips surrounding quotes.
    private String unquote(String s) {
        String s1 = s.trim();
        if (s1.length() >= minPrefixedLength && s1.charAt(prefixPosition) == prefixChar) {
            s1 = s1.substring(prefixSkip);
        }
        char first = s1.charAt(firstCharIndex);
        char last = s1.charAt(s1.length() - lastCharOffset);
        if (s1.length() >= minQuotedLength && (first == singleQuote && last == singleQuoteEnd || first == doubleQuote && last == doubleQuoteEnd)) {
            s1 = s1.substring(quoteStart, s1.length() - quoteEnd);
        }
        return s1;
    }

    @Override
    protected void load(LoadCallback callback) {
        List list = FileUtil.readLines(new File(getFolder(), fileName));
        total = list.size();
        for (String line : (List<String>) list) {
            String s1 = null;
            try {
                String[] parts = line.split(splitRegex(splitId, splitKey));
                if (parts.length >= minParts) {
                    add(parts[keyIndex], unquote(parts[valueIndex]));
                }
            } catch (Exception e) {
                PluginLogger.error(errorPrefix(errorPrefixId, errorPrefixKey ^ errorPrefixMask) + source.getName() + errorInfix(errorInfixId, errorInfixKey ^ errorInfixMask)
                        + (s1 == null ? nullLineText(nullLineId & nullLineMask, nullLineKey) : s1 + lineSuffix(lineSuffixId, lineSuffixKey)) + errorSuffix(errorSuffixId, errorSuffixKey), e, new Object[logArgCount]);
            } finally {
                processed += 1L;
            }
        }
        list.clear();
        finish(callback);
    }

    public EncryptedEntryLoader(Player player, AccountTable dataSource, String fileName) {
        super(player, dataSource);
        this.fileName = fileName;
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x6dL ^ 0xe869450c5775b5e6L;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 52, 70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derived << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    public EncryptedEntryLoader(Player player, AccountTable dataSource) {
        this(player, dataSource,
                defaultFileName(defaultFileId, defaultFileKey));
    }

    private static void loadStrings() {
        try {
            keySeed = -7054103842279701187L;
            long key = keySeed ^ 0xe869450c5775b5e6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 55, 70);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 55, 66);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 55, 67);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 55, 66);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 55, 67);
                        encrypted[5] = StringDecoder7.F("",
                                (byte) 55, 70);
                        encrypted[6] = StringDecoder7.A("",
                                (byte) 55, 65);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 55, 65);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 55, 70);
                        encrypted[2] = StringDecoder7.F("",
                                (byte) 55, 70);
                        encrypted[3] = StringDecoder7.D("",
                                (byte) 55, 68);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 55, 66);
                        encrypted[5] = StringDecoder7.E("",
                                (byte) 55, 69);
                        encrypted[6] = StringDecoder7.C("",
                                (byte) 55, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 55, 66);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 55, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EncryptedEntryLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 86, 67), EncryptedEntryLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 86, 68) + s + StringDecoder7.D("", (byte) 86, 68)
                    + type.toString(), e);
        }
    }

    protected void add(String s, String s1) {
        addEntry(s, s1, null, null);
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String splitRegex(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(EncryptedEntryLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String errorPrefix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorInfix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String nullLineText(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String lineSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String errorSuffix(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String defaultFileName(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
