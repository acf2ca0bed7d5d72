package com.prisarel.login;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class TextFileLoader extends AbstractSqlTask {

    static {
        zero = Integer.reverse(0);
        splitSeedA = Long.reverse(2779487739429025252L);
        splitRegexHigh = (32768 >>> 111) | (32768 << (-111));
        splitRegexLow = Long.reverse(2779487739429025252L);
        minFieldCount = Integer.reverse(1073741824);
        keyFieldIndex = (0 >>> 167 | 0 << -167) & ~0;
        valueFieldIndex = Integer.reverse(-2147483648);
        quoteMaskA = Integer.reverse(1073741824);
        stringSeedD = Long.reverse(2779487739429025252L);
        quoteMaskSeed = (786432 >>> 114) | (786432 << (-114));
        stringSeedA = Long.reverse(-102816022088092188L);
        stringSeedB = Long.reverse(-2882303761517117440L);
        quoteShift = (64 >>> 4) | (64 << (-4));
        trimAllMask = Integer.reverse(-1);
        stringSeedE = Long.reverse(2779487739429025252L);
        sepMaskHigh = Integer.reverse(-1610612736);
        sepMaskLow = (-1 >>> 164 | -1 << -164) & ~0;
        lineSeedHigh = Long.reverse(2779487739429025252L);
        stripCharMask = (12288 >>> 235) | (12288 << (-235));
        stringSeedC = Long.reverse(-102816022088092188L);
        lineSeedLow = Long.reverse(-2882303761517117440L);
        emptyArgCount = (0 >>> 52 | 0 << 12) & ~0;
        minQuotedLength = Integer.reverse(1073741824);
        quoteIndex = (0 >>> 198) | (0 << (-198));
        quoteCharCode = Integer.reverse(67108864);
        trimSuffixIndex = Integer.reverse(-2147483648);
        trimStartIndex = (0 >>> 113) | (0 << (-113));
        trimEndMask = Integer.reverse(-2147483648);
        minQuotedPairLength = (24576 >>> 77 | 24576 << -77) & ~0;
        quoteOpenChar = (1248 >>> 133) | (1248 << (-133));
        quotePairMaskA = (4992 >>> 39 | 4992 << -39) & ~0;
        quotePairOpenB = (68 >>> 97 | 68 << -97) & ~0;
        quoteOpenLow = (4352 >>> 7 | 4352 << -7) & ~0;
        trimPrefixLength = (128 >>> 199 | 128 << -199) & ~0;
        trimSuffixLength = Integer.reverse(-2147483648);
        decryptedCacheSize = Integer.reverse(-536870912);
        encryptedStringsSize = Integer.reverse(-536870912);
        decryptedCache = new String[TextFileLoader.decryptedCacheSize];
        encryptedStrings = new String[TextFileLoader.encryptedStringsSize];
        initStrings();
    }

    @Override
    protected void loadEntries(MessageSender messageSender) {
        List<String> lines = TextLoader.readLines(new File(getDirectory(), fileName));
        index = lines.size();

        for (String line : lines) {
            String user = null;
            try {
                String[] args = line.split(decryptSite0(splitRegexHigh, splitRegexLow));
                if (args.length >= minFieldCount) {
                    user = args[keyFieldIndex].toLowerCase(Locale.ENGLISH);
                    String hash = stripDecorations(args[valueFieldIndex]);
                    addEntry(user, hash, null, null);
                }
            } catch (Exception ex) {
                String message = decryptSite1(quoteMaskA, stringSeedD) + source.getName() + decryptSite2(quoteMaskSeed, stringSeedA ^ stringSeedB) + (user == null ? decryptSite3(quoteShift & trimAllMask, stringSeedE) : user + decryptSite4(sepMaskHigh & sepMaskLow, lineSeedHigh)) + decryptSite5(stripCharMask, stringSeedC ^ lineSeedLow);
                Logger2.error(message, ex, new Object[emptyArgCount]);
            } finally {
                limit += 1;
            }
        }

        lines.clear();
        finish(messageSender);
    }

    private final String fileName;

    public TextFileLoader(PluginHost plugin, ConnectionConstants constants) {
        this(plugin, constants, decryptSite6(zero, splitSeedA));
    }

    // Normalizes a stored value: trims it and strips matching surrounding quotes.
    private String stripDecorations(String input) {
        String normalized = input.trim();
        if (normalized.length() >= minQuotedLength && normalized.charAt(quoteIndex) == quoteCharCode) {
            normalized = normalized.substring(trimSuffixIndex);
        }

        char first = normalized.charAt(trimStartIndex);
        char last = normalized.charAt(normalized.length() - trimEndMask);

        boolean quoted = normalized.length() >= minQuotedPairLength && ((first == quoteOpenChar && last == quotePairMaskA)
                || (first == quotePairOpenB && last == quoteOpenLow));
        if (quoted) {
            return normalized.substring(trimPrefixLength, normalized.length() - trimSuffixLength);
        }

        return normalized;
    }

    public TextFileLoader(PluginHost plugin, ConnectionConstants constants, String fileName) {
        super(plugin, constants);
        this.fileName = fileName;
    }

    private static String[] decryptedCache;
    private static String[] encryptedStrings;
    private static long cipherSeed;

    private static void initStrings() {
        try {
            cipherSeed = 2859254042043697535L;
            long key = cipherSeed ^ 0xb3f5983d2e2f15c6L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] material = new byte[8];
            material[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                material[i] = (byte) (key << i * 8 >>> 56);
            }
            SecretKey desKey = factory.generateSecret(new DESKeySpec(material));
            cipher.init(Cipher.DECRYPT_MODE, desKey, new IvParameterSpec(new byte[8]));
            int batches = 1;
            for (int b = 0; b < batches; b++) {
                switch (b) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 122, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 122, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 122, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 122, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 122, 67);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 122, 66);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 122, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 122, 70);
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Bootstrap for the string call sites; binds them to the static method "a".
    private static final Object bootstrap(MethodHandles.Lookup lookup, String index, MethodType methodType) {
        try {
            MethodHandle decryptHandle = lookup.findStatic(TextFileLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 9, 65), TextFileLoader.class.getClassLoader()));
            return new MutableCallSite(decryptHandle.asType(methodType));
        } catch (Exception bruh) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 9, 69) + index + StringDecoder7.B("", (byte) 9, 66) + methodType.toString(), bruh);
        }
    }

    // Decrypts the string at the given index once and caches it; looked up by name from bootstrap.
    private static final String a(int id, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x1bL ^ 0xb3f5983d2e2f15c6L;
        if (decryptedCache[id] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception cause) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 35, 65));
            }
            byte[] material = new byte[8];
            material[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                material[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(material)), new IvParameterSpec(new byte[8]));
            decryptedCache[id] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }
        return decryptedCache[id];
    }

    private static int zero;
    private static long splitSeedA;
    private static int splitRegexHigh;
    private static long splitRegexLow;
    private static int minFieldCount;
    private static int keyFieldIndex;
    private static int valueFieldIndex;
    private static long stringSeedD;
    private static long stringSeedA;
    private static long stringSeedB;
    private static int trimAllMask;
    private static long stringSeedC;
    private static int decryptedCacheSize;
    private static int encryptedStringsSize;
    private static int quoteShift;
    private static int quoteMaskA;
    private static int quoteMaskSeed;
    private static int sepMaskHigh;
    private static int sepMaskLow;
    private static long stringSeedE;
    private static long lineSeedHigh;
    private static long lineSeedLow;
    private static int stripCharMask;
    private static int emptyArgCount;
    private static int minQuotedLength;
    private static int quoteIndex;
    private static int quoteCharCode;
    private static int trimSuffixIndex;
    private static int trimStartIndex;
    private static int trimEndMask;
    private static int minQuotedPairLength;
    private static int quoteOpenChar;
    private static int quotePairMaskA;
    private static int quotePairOpenB;
    private static int quoteOpenLow;
    private static int trimPrefixLength;
    private static int trimSuffixLength;

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static java.lang.String decryptSite0(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.invoke.MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(TextFileLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (java.lang.invoke.MethodHandle) linked.get();
    }

    private static java.lang.invoke.MethodType bootstrapType() {
        return java.lang.invoke.MethodType.methodType(Object.class,MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static java.lang.invoke.MethodType decryptType() {
        return java.lang.invoke.MethodType.methodType(String.class,int.class, long.class);
    }

    private static java.lang.String decryptSite1(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.String decryptSite2(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.String decryptSite3(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.String decryptSite4(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.String decryptSite5(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static java.lang.String decryptSite6(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (java.lang.String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable t) {
            throw CallSiteCache.pass(t);
        }
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells;
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int id, Object value, LinkageError error) {
            cells.compareAndSet(id, null, new CallSiteCache(value, error));
            return cells.get(id);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(java.lang.invoke.MethodHandle lookupHandle, Object... metafactoryArgs) {
            try {
                Object callSite = lookupHandle.invokeWithArguments(metafactoryArgs);
                java.lang.invoke.MethodType expectedType = (java.lang.invoke.MethodType) metafactoryArgs[2];
                if (!(callSite instanceof java.lang.invoke.CallSite)) {
                    throw new ClassCastException();
                }
                if (!((java.lang.invoke.CallSite) callSite).getTarget().type().equals(expectedType)) {
                    throw new java.lang.invoke.WrongMethodTypeException();
                }
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static Object constant(java.lang.invoke.MethodHandle lookupHandle, Object... metafactoryArgs) {
            try {
                if (lookupHandle.type().parameterCount() < 2  || lookupHandle.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
                    throw new java.lang.BootstrapMethodError();
                }
                java.lang.invoke.MethodHandle identity = java.lang.invoke.MethodHandles.identity((java.lang.Class<?>) metafactoryArgs[2]);
                return identity.invoke(lookupHandle.invokeWithArguments(metafactoryArgs));
            } catch (java.lang.Error e) {
                throw e;
            } catch (java.lang.Throwable t) {
                throw new java.lang.BootstrapMethodError(t);
            }
        }

        static LinkageError failure(java.lang.ReflectiveOperationException ex) {
            if (ex.getCause() instanceof java.lang.LinkageError) {
                return (java.lang.LinkageError) ex.getCause();
            }
            java.lang.LinkageError err = new java.lang.IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof java.lang.IllegalAccessException) {
                err = new java.lang.IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchMethodException) {
                err = new java.lang.NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof java.lang.NoSuchFieldException) {
                err = new java.lang.NoSuchFieldError(ex.getMessage());
            }
            err.initCause(ex.getCause() == null ? ex : ex.getCause());
            return err;
        }

        static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable t) throws T {
            throw (T) t;
        }

        static {
            cells = new AtomicReferenceArray(8);
        }
    }
}
