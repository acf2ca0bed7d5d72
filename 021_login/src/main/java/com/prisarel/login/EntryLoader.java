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

public class EntryLoader extends AbstractLoader {
    private static String[] encryptedStrings;
    private static int wrapOpenB;
    private static int prefixChar;
    private static long separatorKey;
    private static int defaultNameIndex;
    private static long accountSuffixMask;
    private static long errorPrefixMask;
    private static long defaultNameKey;
    private static int wrapCloseA;
    private static int minPrefixLen;
    private static int wrapStart;
    private static int cacheSize;
    private static int wrapEnd;
    private static int headIndex;
    private static int passwordField;
    private static int accountSuffixIndex;
    private static int errorPrefixIndex;
    private static int logArgCount;
    private static int minWrapLen;
    private static int errorSuffixIndex;
    private static int noAccountIndex;
    private static int prefixLen;
    private static int tailOffset;
    private static int errorMiddleIndex;
    private static long accountSuffixKey;
    private static int wrapOpenA;
    private static int separatorIndex;
    private static long errorSuffixKey;
    private static long errorMiddleMask;
    private static long errorMiddleKey;
    private static int minFields;
    private static int prefixIndex;
    private static long tableSeed;
    private static long errorSuffixMask;
    private static long defaultNameMask;
    private static int nameField;
    private static long noAccountKey;
    private static int wrapCloseB;
    private static long noAccountMask;
    private static int dataSize;
    private static long errorPrefixKey;
    private final String fileName;
    private static String[] decryptedCache;

    // Trims the value and strips a matching pair of single or double quotes around it.
    private String unwrap(String str) {
        String s = str.trim();
        if (s.length() >= minPrefixLen && s.charAt(prefixIndex) == prefixChar) {
            s = s.substring(prefixLen);
        }
        char first = s.charAt(headIndex);
        char last = s.charAt(s.length() - tailOffset);
        if (s.length() >= minWrapLen && ((first == wrapOpenA && last == wrapCloseA) || (first == wrapOpenB && last == wrapCloseB))) {
            s = s.substring(wrapStart, s.length() - wrapEnd);
        }
        return s;
    }

    public EntryLoader(Session session, AccountInfo account) {
        this(session, account, decodeSite0(defaultNameIndex, defaultNameKey ^ defaultNameMask));
    }

    // Reads the file line by line, splitting each line into an account name and a password.
    @Override
    protected void load(CommandSender2 sender) {
        List<String> entries = FileUtils.readLines(new File(getDirectory(), fileName));
        total = entries.size();
        for (String entry : entries) {
            String account = null;
            try {
                String[] data = entry.split(decodeSite1(separatorIndex, separatorKey));
                if (data.length >= minFields) {
                    account = data[nameField].toLowerCase(Locale.ENGLISH);
                    addAccount(account, unwrap(data[passwordField]), null, null);
                }
            } catch (Exception e) {
                Logger2.error(new StringBuilder(decodeSite2(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask))
                        .append(source.getName())
                        .append(decodeSite3(errorMiddleIndex, errorMiddleKey ^ errorMiddleMask))
                        .append(account == null ? decodeSite4(noAccountIndex, noAccountKey ^ noAccountMask) : account + decodeSite5(accountSuffixIndex, accountSuffixKey ^ accountSuffixMask))
                        .append(decodeSite6(errorSuffixIndex, errorSuffixKey ^ errorSuffixMask)).toString(), e, new Object[logArgCount]);
            } finally {
                progress += 1L;
            }
        }
        entries.clear();
        finish(sender);
    }

    public EntryLoader(Session session, AccountInfo account, String fileName) {
        super(session, account);
        this.fileName = fileName;
    }

    // Looked up by name from the bootstrap method; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x6cL ^ 0x92d091f6dd11a4d4L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        defaultNameIndex = (0 >>> 4 | 0 << ~4 + 1) & ~0;
        defaultNameKey = Long.reverse(8182722499893156858L);
        defaultNameMask = Long.reverse(3891110078048108544L);
        separatorIndex = Integer.reverse(Integer.MIN_VALUE);
        separatorKey = Long.reverse(5156303550300183546L);
        minFields = 8 >>> 130 | 8 << -130;
        nameField = Integer.reverse(0);
        passwordField = 262144 >>> 18 | 262144 << -18;
        errorPrefixIndex = Integer.reverse(1073741824);
        errorPrefixKey = Long.reverse(8182722499893156858L);
        errorPrefixMask = Long.reverse(3891110078048108544L);
        errorMiddleIndex = Integer.reverse(-1073741824);
        errorMiddleKey = Long.reverse(8182722499893156858L);
        errorMiddleMask = Long.reverse(3891110078048108544L);
        noAccountIndex = Integer.reverse(536870912);
        noAccountKey = Long.reverse(8182722499893156858L);
        noAccountMask = Long.reverse(3891110078048108544L);
        accountSuffixIndex = (20971520 >>> 22 | 20971520 << ~22 + 1) & ~0;
        accountSuffixKey = Long.reverse(8182722499893156858L);
        accountSuffixMask = Long.reverse(3891110078048108544L);
        errorSuffixIndex = Integer.reverse(1610612736);
        errorSuffixKey = Long.reverse(8182722499893156858L);
        errorSuffixMask = Long.reverse(3891110078048108544L);
        logArgCount = Integer.reverse(0);
        minPrefixLen = Integer.reverse(1073741824);
        prefixIndex = Integer.reverse(0);
        prefixChar = 262144 >>> 77 | 262144 << ~77 + 1;
        prefixLen = 1073741824 >>> 190 | 1073741824 << -190;
        headIndex = Integer.reverse(0);
        tailOffset = Integer.reverse(Integer.MIN_VALUE);
        minWrapLen = 3 >>> 160 | 3 << ~160 + 1;
        wrapOpenA = 79872 >>> 203 | 79872 << ~203 + 1;
        wrapCloseA = Integer.reverse(-469762048);
        wrapOpenB = Integer.reverse(1140850688);
        wrapCloseB = 536870914 >>> 188 | 536870914 << -188;
        wrapStart = (67108864 >>> 250 | 67108864 << ~250 + 1) & ~0;
        wrapEnd = Integer.reverse(Integer.MIN_VALUE);
        cacheSize = Integer.reverse(-536870912);
        dataSize = Integer.reverse(-536870912);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[dataSize];
        initTables();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EntryLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 9, 66), EntryLoader.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 9, 70) + name + StringDecoder7.E("", (byte) 9, 69) + type.toString(), e);
        }
    }

    private static void initTables() {
        try {
            tableSeed = 6906936050283409806L;
            long key = tableSeed ^ 0x92d091f6dd11a4d4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int part = 0; part < count; part++) {
                switch (part) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 12, 68);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 12, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 12, 69);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 12, 67);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 12, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 12, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 12, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 12, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 12, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends java.lang.Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(EntryLoader.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
    }

    private static String decodeSite1(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite2(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite3(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite4(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite5(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decodeSite6(final int index, final long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (((CallSite) value).getTarget().type().equals(arguments[2])) {
                    return value;
                } else {
                    throw new WrongMethodTypeException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(final ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError linkage = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkage = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    linkage = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    linkage = new NoSuchFieldError(error.getMessage());
                }

                linkage.initCause(error.getCause() == null ? error : error.getCause());
                return linkage;
            }
        }

        static <T extends Throwable> RuntimeException pass(final Throwable error) throws T {
            throw (T) error;
        }
    }
}
