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

public class FileEntryLoader extends ConfigLoader {

    private final String fileName;

    public FileEntryLoader(AuthPlugin ClientContext,
                           CallSiteFactory factory, String fileName) {
        this(ClientContext, factory, fileName, (flagInt != 0));
    }

    public FileEntryLoader(AuthPlugin ClientContext,
                           CallSiteFactory factory) {
        this(ClientContext, factory, decryptSite(cipherSeedInt, cipherSeedLongA ^ cipherSeedLongB));
    }

    private static int flagInt = Integer.reverse(Integer.MIN_VALUE);

    private static long cipherSeedLongA = Long.reverse(-2500492098208625345L);

    private static long cipherSeedLongB = Long.reverse(6485183463413514240L);

    private static int cipherSeedInt = Integer.reverse(0);

    private static int encodedSeparatorKey = (4 >>> 162 | 4 << ~162 + 1) & ~0;

    private static long cipherSeedLongC = Long.reverse(-2500492098208625345L);

    private static long cipherSeedLongD = Long.reverse(6485183463413514240L);

    private static int minFieldCount = Integer.reverse(1073741824);

    private static int keyIndex = (0 >>> 145 | 0 << -145) & ~0;

    private static int valueIndex = (256 >>> 136 | 256 << ~136 + 1) & ~0;

    private static int seedC = 2048 >>> 170 | 2048 << ~170 + 1;

    private static long expectedByte = Long.reverse(-2500492098208625345L);

    private static long seedN = Long.reverse(6485183463413514240L);

    private static int arrayLenC = (12288 >>> 204 | 12288 << -204) & ~0;

    private static long codeC = Long.reverse(-8697445185470427841L);

    private static int errorArgCount = (512 >>> 103 | 512 << -103) & ~0;

    private static long cipherSeedLongJ = Long.reverse(-2500492098208625345L);

    private static long cipherSeedLongH = Long.reverse(6485183463413514240L);

    private static int quoteIndexB = Integer.reverse(-1610612736);

    private static long cipherSeedLongG = Long.reverse(-8697445185470427841L);

    private static int quoteIndexA = Integer.reverse(1610612736);

    private static long cipherSeedLongE = Long.reverse(-2500492098208625345L);

    private static long cipherSeedLongI = Long.reverse(6485183463413514240L);

    private static int noArgCount = (0 >>> 178 | 0 << -178) & ~0;

    private static int minPrefixLength = Integer.reverse(1073741824);

    private static int prefixCharIndex = (0 >>> 24 | 0 << ~24 + 1) & ~0;

    private static int prefixChar = Integer.reverse(67108864);

    private static int prefixLength = (4 >>> 66 | 4 << ~66 + 1) & ~0;

    private static int firstCharIndex = Integer.reverse(0);

    private static int lastCharOffset = 1073741824 >>> 222 | 1073741824 << ~222 + 1;

    private static int minTrimLength = 96 >>> 165 | 96 << -165;

    private static int singleQuoteOpen = Integer.reverse(-469762048);

    private static int singleQuoteClose = Integer.reverse(-469762048);

    private static int openQuoteChar = 8704 >>> 232 | 8704 << -232;

    private static int closeQuoteChar = 8912896 >>> 178 | 8912896 << -178;

    private static int trimBeginIndex = Integer.reverse(Integer.MIN_VALUE);

    private static int suffixLength = (256 >>> 200 | 256 << ~200 + 1) & ~0;

    private static int cacheSize = 56 >>> 3 | 56 << ~3 + 1;

    private static int encodedSize = (28 >>> 130 | 28 << -130) & ~0;

    private static String[] decryptedCache;

    private static String[] encryptedCache;

    private static long desKeySeed;

    // Trims the value, drops a leading prefix character and strips surrounding quotes
    private String unwrap(String source) {
        String value = source.trim();
        if(value.length() >= minPrefixLength && value.charAt(prefixCharIndex) == prefixChar) {
            value = value.substring(prefixLength);
        }
        char first = value.charAt(firstCharIndex);
        char last = value.charAt(value.length() - lastCharOffset);
        if(value.length() >= minTrimLength) {
            if(first == singleQuoteOpen && last == singleQuoteClose
                    || first == openQuoteChar && last == closeQuoteChar) {
                value = value.substring(trimBeginIndex, value.length() - suffixLength);
            }
        }
        return value;
    }

    static {
        decryptedCache = new String[cacheSize];
        encryptedCache = new String[encodedSize];
        initEncodedStrings();
    }

    public FileEntryLoader(AuthPlugin ClientContext, CallSiteFactory factory,
                           String fileName, boolean verboseWarnings) {
        super(ClientContext, factory, verboseWarnings);
        this.fileName = fileName;
    }

    // Decrypts and caches the encoded string at the given index; looked up by name from bootstrap
    private static String a(int i, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed2 = seed ^ 0x5aL ^ 0x505bf8c3c3459a86L;
        if(decryptedCache[i] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(seed2 >>> 56);
            for(int j = 1; j < 8; j++) {
                keyBytes[j] = (byte)(seed2 << j * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[i] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(encryptedCache[i])), StandardCharsets.UTF_8);
        }
        return decryptedCache[i];
    }

    protected void store(String key, String value) {
        addEntry(key, value, null, null);
    }

    private static Object bootstrap(final MethodHandles.Lookup caller,
                                    final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(FileEntryLoader.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(
                    StringDecoder7.D("", (byte) 109, 68), FileEntryLoader.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 109, 67) + name
                    + StringDecoder7.E("", (byte) 109, 69) + type.toString(), ex);
        }
    }

    @Override
    protected void load(CommandSender2 CommandSource2) {
        List<String> lines = FileLines.readLines(new File(getDirectory(), fileName));
        totalEntries = lines.size();
        for(String line : lines) {
            String originalLine = null;
            try {
                String[] split = line.split(separatorSite(encodedSeparatorKey, cipherSeedLongC ^ cipherSeedLongD));
                if(split.length >= minFieldCount) {
                    String key = split[keyIndex];
                    String value = split[valueIndex];
                    store(key, unwrap(value));
                }
            } catch(Exception ex) {
                AuditLogger.error(prefixSite(seedC, expectedByte ^ seedN) + rawPayload.getName() + suffixSite(arrayLenC, codeC)
                        + (originalLine == null ? nullMarkerSite(errorArgCount, cipherSeedLongJ ^ cipherSeedLongH) : originalLine + nameSite(quoteIndexB, cipherSeedLongG))
                        + tailSite(quoteIndexA, cipherSeedLongE ^ cipherSeedLongI), ex, new Object[noArgCount]);
            } finally {
                seedT += 1;
            }
        }

        lines.clear();

        finish(CommandSource2);
    }

    // Fills the table of encoded strings that are decrypted on demand
    private static void initEncodedStrings() {
        try {
            desKeySeed = -238311126785445189L;
            final long finalSeed = desKeySeed ^ 0x505bf8c3c3459a86L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(finalSeed >>> 56);
            for(int i = 1; i < 8; i++) {
                keyBytes[i] = (byte)(finalSeed << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));

            int passes = 1;
            for(int i = 0; i < passes; i++) {
                switch(i) {
                    case 0:
                        encryptedCache[0] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedCache[1] = StringDecoder7.C("", (byte) 119, 67);
                        encryptedCache[2] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedCache[3] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedCache[4] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedCache[5] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedCache[6] = StringDecoder7.E("", (byte) 119, 69);
                        break;
                    case 1:
                        encryptedCache[0] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedCache[1] = StringDecoder7.D("", (byte) 119, 68);
                        encryptedCache[2] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedCache[3] = StringDecoder7.A("", (byte) 119, 65);
                        encryptedCache[4] = StringDecoder7.E("", (byte) 119, 69);
                        encryptedCache[5] = StringDecoder7.F("", (byte) 119, 70);
                        encryptedCache[6] = StringDecoder7.D("", (byte) 119, 68);
                        break;
                    case 2:
                        encryptedCache[0] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    case 4:
                        encryptedCache[0] = StringDecoder7.A("", (byte) 119, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
    }

    // Rethrows any throwable without wrapping it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(final int idx, final long ctx) {
        LinkageCache c = LinkageCache.cells.get(0);
        if (c == null) {
            try {
                c = LinkageCache.keep(0, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(0, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) c.get()).getTarget().invokeExact(idx, ctx);
        } catch (Throwable th) {
            throw LinkageCache.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCache c = LinkageCache.cells.get(1);
        if (c == null) {
            try {
                c = LinkageCache.keep(1, java.lang.invoke.MethodHandles.lookup().findStatic(FileEntryLoader.class, "", bootstrapType()), null);
            } catch (java.lang.ReflectiveOperationException e) {
                c = LinkageCache.keep(1, null, LinkageCache.failure(e));
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(1, null, e);
            }
        }
        return (java.lang.invoke.MethodHandle) c.get();
    }

    private static MethodType bootstrapType() {
        java.lang.Class<?>[] clsArr = new java.lang.Class[3];
        clsArr[0] = java.lang.invoke.MethodHandles.Lookup.class;
        clsArr[1] = java.lang.String.class;
        clsArr[2] = java.lang.invoke.MethodType.class;
        return java.lang.invoke.MethodType.methodType(java.lang.Object.class, clsArr);
    }

    private static MethodType stringSiteType() {
        java.lang.Class<?>[] clsArr = new java.lang.Class[2];
        clsArr[0] = java.lang.Integer.TYPE;
        clsArr[1] = java.lang.Long.TYPE;
        return java.lang.invoke.MethodType.methodType(java.lang.String.class, clsArr);
    }

    private static String separatorSite(final int idx, final long ctx) {
        LinkageCache c = LinkageCache.cells.get(2);
        if (c == null) {
            try {
                c = LinkageCache.keep(2, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(2, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) c.get()).getTarget().invokeExact(idx, ctx);
        } catch (Throwable th) {
            throw LinkageCache.pass(th);
        }
    }

    private static String prefixSite(final int idx, final long ctx) {
        LinkageCache c = LinkageCache.cells.get(3);
        if (c == null) {
            try {
                c = LinkageCache.keep(3, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(3, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) c.get()).getTarget().invokeExact(idx, ctx);
        } catch (Throwable th) {
            throw LinkageCache.pass(th);
        }
    }

    private static String suffixSite(final int idx, final long ctx) {
        LinkageCache c = LinkageCache.cells.get(4);
        if (c == null) {
            try {
                c = LinkageCache.keep(4, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(4, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) c.get()).getTarget().invokeExact(idx, ctx);
        } catch (Throwable th) {
            throw LinkageCache.pass(th);
        }
    }

    private static String nullMarkerSite(final int idx, final long ctx) {
        LinkageCache c = LinkageCache.cells.get(5);
        if (c == null) {
            try {
                c = LinkageCache.keep(5, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(5, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) c.get()).getTarget().invokeExact(idx, ctx);
        } catch (Throwable th) {
            throw LinkageCache.pass(th);
        }
    }

    private static String nameSite(final int idx, final long ctx) {
        LinkageCache c = LinkageCache.cells.get(6);
        if (c == null) {
            try {
                c = LinkageCache.keep(6, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(6, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) c.get()).getTarget().invokeExact(idx, ctx);
        } catch (Throwable th) {
            throw LinkageCache.pass(th);
        }
    }

    private static String tailSite(final int idx, final long ctx) {
        LinkageCache c = LinkageCache.cells.get(7);
        if (c == null) {
            try {
                c = LinkageCache.keep(7, LinkageCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (java.lang.LinkageError e) {
                c = LinkageCache.keep(7, null, e);
            }
        }
        try {
            return (java.lang.String) ((java.lang.invoke.CallSite) c.get()).getTarget().invokeExact(idx, ctx);
        } catch (Throwable th) {
            throw LinkageCache.pass(th);
        }
    }

    // Holds each linked call site, or the error raised while linking it
    private static final class LinkageCache {
        static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        LinkageCache(Object v, LinkageError e) {
            value = v;
            error = e;
        }

        static LinkageCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle handle, Object ... args) {
            try {
                Object value = handle.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static Object constant(MethodHandle handle, Object ... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable th) {
                throw new BootstrapMethodError(th);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
