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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringListLoader extends AbstractTask {
    private static int fadeInParamIndex;
    private static int methodParamLen;
    private static long keyAltLong;
    private static int zeroOffset;
    private static int fadeInIndex;
    private static int minTrimLength;
    private static int subtitleKeyLo;
    private static int constructorKeyLo;
    private static long cacheSize;
    private static long textSaltLong;
    private static long textSeedIndex;
    private static int bedrockSuffixChar;
    private static int javaSuffixChar;
    private static int sessionTimeoutBits;
    private static long seedLong;
    private static int javaFlagChar;
    private static long fieldSaltLong;
    private static int dataMaskIndex;
    private static long errorSaltLong;
    private static long wrapperArgCount;
    private static int queryPrefixKey;
    private static String[] cache;
    private static int bedrockFlagIndex;
    private static long errorXorLong;
    private static long fadeOutIndex;
    private static int errorSuffixBits;
    private static long tableSalt;
    private static int prefixChar;
    private static int firstCharIndex;
    private static int dataOffsetBits;
    private static String[] encodedStrings;
    private static int playerIndex;
    private static int logMaskIndex;
    private static int updateMaskBits;
    private static int rowLimitMask;
    private static int logIndexBits;
    private static int sqlIndexBits;
    private static int playerNameKeyHi;
    private static int errorTailBits;
    private final String fileName;

    static {
        fadeInParamIndex = Integer.reverse(-1);
        zeroOffset = ~0 & (0 >>> 130 | 0 << ~130 + 1);
    }

    public StringListLoader(AuthConfig config, AuthStorage storage, String fileName) {
        super(config, storage);
        this.fileName = fileName;
    }

    // Reads each line of the file and hands its name and value to addEntry.
    @Override
    protected void execute(AuthRequest loginRequest) {
        List<String> lines = TextUtils.readLines(new File(getDataFolder(), fileName));
        totalLines = lines.size();
        for (String line : lines) {
            String name = null;
            try {
                String[] args = line.split(decodeSplit(methodParamLen, textSeedIndex));
                if (args.length >= queryPrefixKey) {
                    name = args[subtitleKeyLo].toLowerCase(Locale.ENGLISH);
                    addEntry(name, unwrap(args[sqlIndexBits]), null, null);
                }
            } catch (Exception e) {
                AuthLogger.error(decodeError(fadeInIndex, fadeOutIndex ^ wrapperArgCount) +
                        holder.getName() + decodeSuffix(constructorKeyLo, errorSaltLong) +
                        (name == null ? decodeNull(playerNameKeyHi, cacheSize ^ textSaltLong) : name +
                                decodeValue(errorTailBits, fieldSaltLong ^ errorXorLong)) +
                        decodeEnd(dataMaskIndex, tableSalt), e);
            } finally {
                processedLines += 1L;
            }
        }
        lines.clear();
        finish(loginRequest);
    }

    // Trims the value and strips a leading marker and surrounding quotes.
    private String unwrap(String name) {
        name = name.trim();
        if (name.length() >= errorSuffixBits && name.charAt(firstCharIndex) == prefixChar) {
            name = name.substring(updateMaskBits);
        }

        char first = name.charAt(playerIndex);
        char last = name.charAt(name.length() - logIndexBits);
        if (name.length() >= minTrimLength &&
                (first == bedrockFlagIndex && last == bedrockSuffixChar ||
                        first == javaFlagChar && last == javaSuffixChar)) {
            name = name.substring(sessionTimeoutBits, name.length() - dataOffsetBits);
        }
        return name;
    }

    // Decrypts the string at the given index once and caches it.
    private static String a(int i, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = k ^ 0x71L ^ 0xbb5c080d834104dcL;
        if (cache[i] == null) {
            Cipher dCipher;
            SecretKeyFactory factory;
            try {
                dCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 95, 66));
            }
            byte[] decoded = new byte[8];
            decoded[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                decoded[idx] = (byte) (key << (idx * 8) >>> 56);
            }
            dCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decoded)), new IvParameterSpec(new byte[8]));
            cache[i] = new String(dCipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
        }
        return cache[i];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(StringListLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 118, 69), StringListLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 118, 70) + name + StringDecoder7.A("", (byte) 118, 65) + type.toString(), e);
        }
    }

    public StringListLoader(AuthConfig config, AuthStorage storage) {
        this(config, storage, decodeConstructorKey(zeroOffset & fadeInParamIndex, keyAltLong));
    }

    static {
        keyAltLong = Long.reverse(1531447241736937680L);
        methodParamLen = Integer.reverse(Integer.MIN_VALUE);
        textSeedIndex = Long.reverse(1531447241736937680L);
        queryPrefixKey = ~0 & (268435456 >>> 219 | 268435456 << ~219 + 1);
        subtitleKeyLo = Integer.reverse(0);
        sqlIndexBits = Integer.reverse(Integer.MIN_VALUE);
        fadeInIndex = ~0 & (536870912 >>> 252 | 536870912 << -252);
        fadeOutIndex = Long.reverse(-7259579230890270512L);
        wrapperArgCount = Long.reverse(-8214565720323784704L);
        constructorKeyLo = 402653184 >>> 27 | 402653184 << -27;
        errorSaltLong = Long.reverse(1531447241736937680L);
        playerNameKeyHi = ~0 & (67108864 >>> 216 | 67108864 << -216);
        cacheSize = Long.reverse(-7259579230890270512L);
        textSaltLong = Long.reverse(-8214565720323784704L);
        errorTailBits = Integer.reverse(-1610612736);
        fieldSaltLong = Long.reverse(-7259579230890270512L);
        errorXorLong = Long.reverse(-8214565720323784704L);
        dataMaskIndex = Integer.reverse(1610612736);
        tableSalt = Long.reverse(1531447241736937680L);
        errorSuffixBits = Integer.reverse(1073741824);
        firstCharIndex = ~0 & (0 >>> 69 | 0 << ~69 + 1);
        prefixChar = Integer.reverse(67108864);
        updateMaskBits = Integer.reverse(Integer.MIN_VALUE);
        playerIndex = Integer.reverse(0);
        logIndexBits = Integer.reverse(Integer.MIN_VALUE);
        minTrimLength = ~0 & (-2147483647 >>> 159 | -2147483647 << ~159 + 1);
        bedrockFlagIndex = Integer.reverse(-469762048);
        bedrockSuffixChar = Integer.reverse(-469762048);
        javaFlagChar = ~0 & (139264 >>> 12 | 139264 << ~12 + 1);
        javaSuffixChar = Integer.reverse(1140850688);
        sessionTimeoutBits = Integer.reverse(Integer.MIN_VALUE);
        dataOffsetBits = ~0 & (268435456 >>> 252 | 268435456 << -252);
        rowLimitMask = ~0 & (7340032 >>> 212 | 7340032 << -212);
        logMaskIndex = ~0 & (917504 >>> 209 | 917504 << ~209 + 1);
        cache = new String[rowLimitMask];
        encodedStrings = new String[logMaskIndex];
        initStrings();
    }

    private static void initStrings() {
        seedLong = 794568403843220185L;
        long key = 0xbb5c080d834104dcL ^ seedLong;
        try {
            int count = 1;
            byte[] decoded = new byte[8];
            Cipher dCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            decoded[0] = (byte) (key >>> 56);
            for (int idx = 1; idx < 8; ++idx) {
                decoded[idx] = (byte) (key << (idx * 8) >>> 56);
            }
            dCipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(decoded)), new IvParameterSpec(new byte[8]));
            for (int k = 0; k < count; ++k) {
                switch (k) {
                    case 0:
                        int cursorPos0;
                        encodedStrings[cursorPos0 = 0] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[++cursorPos0] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[++cursorPos0] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[++cursorPos0] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[++cursorPos0] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[++cursorPos0] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[++cursorPos0] = StringDecoder7.C("", (byte) 91, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 91, 68);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 91, 69);
                        encodedStrings[3] = StringDecoder7.B("", (byte) 91, 66);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 91, 65);
                        encodedStrings[5] = StringDecoder7.C("", (byte) 91, 67);
                        encodedStrings[6] = StringDecoder7.F("", (byte) 91, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 91, 68);
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallLinkage {
        static Object site(MethodHandle bootstrap, Object...a) {
            try {
                Object site = bootstrap.invokeWithArguments(a);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(a[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ...a) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) a[2]).invoke(bootstrap.invokeWithArguments(a));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

        static CallLinkage keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallLinkage(value, error));
            return cells.get(slot);
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) return (LinkageError) cause.getCause();
            LinkageError link = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) link = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) link = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) link = new NoSuchFieldError(cause.getMessage());
            link.initCause(cause.getCause() == null ? cause : cause.getCause());
            return link;
        }

        Object get() { if (error != null) throw error; return value; }

        static <T extends Throwable> RuntimeException pass(Throwable cause) throws T { throw (T) cause; }
    }

    private static String decodeSplit(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { linked = CallLinkage.keep(0, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable cause) {
            throw CallLinkage.<RuntimeException>pass(cause);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(StringListLoader.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(error));
            } catch (LinkageError error) { linked = CallLinkage.keep(1, null, error); }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String decodeError(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(2);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { linked = CallLinkage.keep(2, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable cause) {
            throw CallLinkage.<RuntimeException>pass(cause);
        }
    }

    private static String decodeSuffix(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(3);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(3, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { linked = CallLinkage.keep(3, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable cause) {
            throw CallLinkage.<RuntimeException>pass(cause);
        }
    }

    private static String decodeNull(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(4);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(4, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { linked = CallLinkage.keep(4, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable cause) {
            throw CallLinkage.<RuntimeException>pass(cause);
        }
    }

    private static String decodeValue(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(5);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(5, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { linked = CallLinkage.keep(5, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable cause) {
            throw CallLinkage.<RuntimeException>pass(cause);
        }
    }

    private static String decodeEnd(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(6);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(6, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { linked = CallLinkage.keep(6, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable cause) {
            throw CallLinkage.<RuntimeException>pass(cause);
        }
    }

    private static String decodeConstructorKey(int p0, long p1) {
        CallLinkage linked = CallLinkage.cells.get(7);
        if (linked == null) {
            try {
            linked = CallLinkage.keep(7, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) { linked = CallLinkage.keep(7, null, error); }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable cause) {
            throw CallLinkage.<RuntimeException>pass(cause);
        }
    }
}
