package com.prisarel.login;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.nio.file.OpenOption;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class BinaryDataStore {

    private static long nullStringKey;
    private static long nullStringKeyMask;
    private static int defaultEnabled;
    private static int enabledByte;
    private static int enabledBits;
    private static int disabledBits;
    private static int flagTrue;
    private static int flagFalse;
    private static int firstByteIndex;
    private static int byteArrayLength;
    private static int byteValueIndex;
    private static int nullBytesIndex;
    private static long nullBytesKey;
    private static int readOptionCount;
    private static int versionErrorIndex;
    private static int versionErrorMask;
    private static long versionErrorKey;
    private static int versionFoundIndex;
    private static long versionFoundKey;
    private static long versionFoundKeyMask;
    private static int versionExpectedIndex;
    private static long versionExpectedKey;
    private static long versionExpectedKeyMask;
    private static int supportedVersion;
    private static int firstEntryIndex;
    private static int legacySuffixIndex;
    private static long legacySuffixKey;
    private static int legacySectionIndex;
    private static long legacySectionKey;
    private static int legacyKeySeparator;
    private static int keySeparator;
    private static int loadErrorIndex;
    private static long loadErrorKey;
    private static int loadErrorSuffixIndex;
    private static long loadErrorSuffixKey;
    private static int logArgCount;
    private static int writeOptionCount;
    private static int fileVersion;
    private static int saveErrorIndex;
    private static long saveErrorKey;
    private static long saveErrorKeyMask;
    private static int saveErrorSuffixIndex;
    private static int saveErrorSuffixMask;
    private static long saveErrorSuffixKey;
    private static int decodedCount;
    private static int encodedCount;
    private static int markerValue;
    private static int nullStringIndex = Integer.reverse(0);
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long keySeed;
    private static final int constructedMarker;

    private final Map<String, byte[]> entries = new HashMap<>();

    private final String cacheName;
    private final File file;

    public BinaryDataStore(String cacheName, File file) {
        this.cacheName = cacheName;
        this.file = file;
        load();
    }

    public synchronized BinaryDataStore putBuilt(String name, Consumer<SafeDataOutput> built) {
        return put(name, ResourceUtils.writeBytes(built));
    }

    public synchronized BinaryDataStore putByte(String name, byte value) {
        byte[] buffer = new byte[byteArrayLength];
        buffer[byteValueIndex] = value;
        return put(name, buffer);
    }

    public synchronized BinaryDataStore putFlag(String name, boolean value) {
        return putByte(name, (byte) (value ? flagTrue : flagFalse));
    }

    public synchronized BinaryDataStore putString(String name, String value) {
        if (value == null) throw new IllegalArgumentException(decodeSite3(nullStringIndex, nullStringKey ^ nullStringKeyMask));
        return put(name, value.getBytes(StandardCharsets.UTF_8));
    }

    public synchronized BinaryDataStore put(String name, byte[] bytes) {
        if (bytes == null) throw new IllegalArgumentException(decodeSite0(nullBytesIndex, BinaryDataStore.nullBytesKey));
        entries.put(name, bytes);
        return this;
    }

    public synchronized BinaryDataStore remove(String name) {
        entries.remove(name);
        return this;
    }

    public synchronized boolean contains(String name) {
        return entries.containsKey(name);
    }

    @Nullable
    public synchronized byte[] getBytes(String name) {
        return entries.get(name);
    }

    @Nullable
    public synchronized String getStringOrDefault(String name, String def) {
        byte[] bytes = getBytes(name);
        return bytes != null ? new String(bytes, StandardCharsets.UTF_8) : def;
    }

    @Nullable
    public synchronized Byte getByte(String name) {
        return getByteOrDefault(name, null);
    }

    public synchronized Byte getByteOrDefault(String name, @Nullable Byte def) {
        byte[] bytes = getBytes(name);
        return bytes != null && bytes.length > 0 ? Byte.valueOf(bytes[firstByteIndex]) : def;
    }

    public synchronized boolean isEnabled(String name) {
        return getBooleanOrDefault(name, defaultEnabled != 0);
    }

    public synchronized boolean getBooleanOrDefault(String name, boolean def) {
        Byte b = getByte(name);
        return b != null ? b.byteValue() == enabledByte ? (enabledBits & 1) != 0 : (disabledBits & 1) != 0 : def;
    }

    @Nullable
    public synchronized String getString(String name) {
        return getStringOrDefault(name, null);
    }

    public synchronized void saveToFile() {
        try {
            FileIoUtils.createFileIfAbsent(file);

            try (BufferedOutputStream bos = FileIoUtils.newOutputStream(file, new OpenOption[writeOptionCount]);
                 DataOutputStream stream = new DataOutputStream(bos)) {

                stream.writeInt(fileVersion);

                stream.writeInt(entries.size());
                for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                    stream.writeUTF(entry.getKey());

                    byte[] nodes = entry.getValue();
                    stream.writeInt(nodes.length);
                    stream.write(nodes);
                }

                stream.flush();
            }
        } catch (IOException e) {
            throw new RuntimeException(decodeSite1(saveErrorIndex, saveErrorKey ^ saveErrorKeyMask) + file + decodeSite2(saveErrorSuffixIndex & saveErrorSuffixMask, saveErrorSuffixKey), e);
        }
    }

    public synchronized void load() {
        try {
            entries.clear();
            if (file.exists()) {

                try (BufferedInputStream bis = FileIoUtils.newInputStream(file, new OpenOption[readOptionCount]);
                     DataInputStream stream = new DataInputStream(bis)
                ) {
                    int version = stream.readInt();
                    if (version > 0) {
                        throw new UnsupportedOperationException(
                                decodeSite4(versionErrorIndex & versionErrorMask, BinaryDataStore.versionErrorKey) +
                                        file +
                                        decodeSite5(versionFoundIndex, versionFoundKey ^ versionFoundKeyMask) + version +
                                        decodeSite6(versionExpectedIndex, versionExpectedKey ^ versionExpectedKeyMask) + supportedVersion
                        );
                    }

                    int entryCount = stream.readInt();
                    for (int i = firstEntryIndex; i < entryCount; i++) {
                        String key = stream.readUTF();

                        byte[] nodes = new byte[stream.readInt()];
                        stream.readFully(nodes);

                        entries.put(key, nodes);
                    }
                }
            } else {
                File legacyFile = new File(file.getParentFile(), cacheName.toLowerCase(Locale.ENGLISH) + decodeSite7(legacySuffixIndex, legacySuffixKey));
                if (legacyFile.exists()) {
                    ConnectionConfig cache = new ConnectionConfig(legacyFile);
                    for (String key : cache.getKeys(decodeSite8(legacySectionIndex, legacySectionKey))) {
                        if (key == null || key.isEmpty()) continue;
                        String value = cache.getString(key);
                        if (value == null) continue;
                        if (!value.isEmpty()) value = StringDecryptor7.decodeBase64Text(value);
                        entries.put(key.replace((char) legacyKeySeparator, (char) keySeparator), value.getBytes(StandardCharsets.UTF_8));
                    }

                    // override the cache
                    saveToFile();

                    // delete legacy cache file
                    if (!legacyFile.delete()) legacyFile.deleteOnExit();
                }
            }
        } catch (IOException e) {
            Logger2.warn(decodeSite9(loadErrorIndex, loadErrorKey) + file + decodeSite10(loadErrorSuffixIndex, loadErrorSuffixKey), e, new Object[logArgCount]);
        }
    }

    // the constants are kept in encoded form and worked out when the class loads
    static {
        nullStringKey = Long.reverse(6194823801709780735L);
        nullStringKeyMask = Long.reverse(5908722711110090752L);
        defaultEnabled = Integer.reverse(0);
        enabledByte = 1048576 >>> 52 | 1048576 << ~52 + 1;
        enabledBits = Integer.reverse(Integer.MIN_VALUE);
        disabledBits = Integer.reverse(0);
        flagTrue = (8 >>> 227 | 8 << ~227 + 1) & ~0;
        flagFalse = Integer.reverse(0);
        firstByteIndex = Integer.reverse(0);
        byteArrayLength = 67108864 >>> 250 | 67108864 << -250;
        byteValueIndex = (0 >>> 180 | 0 << -180) & ~0;
        nullBytesIndex = 4 >>> 130 | 4 << -130;
        nullBytesKey = Long.reverse(574331466751401727L);
        readOptionCount = Integer.reverse(0);
        versionErrorIndex = Integer.reverse(1073741824);
        versionErrorMask = Integer.reverse(-1);
        versionErrorKey = Long.reverse(574331466751401727L);
        versionFoundIndex = 3072 >>> 138 | 3072 << ~138 + 1;
        versionFoundKey = Long.reverse(6194823801709780735L);
        versionFoundKeyMask = Long.reverse(5908722711110090752L);
        versionExpectedIndex = (65536 >>> 14 | 65536 << ~14 + 1) & ~0;
        versionExpectedKey = Long.reverse(6194823801709780735L);
        versionExpectedKeyMask = Long.reverse(5908722711110090752L);
        supportedVersion = 0 >>> 126 | 0 << ~126 + 1;
        firstEntryIndex = 0 >>> 54 | 0 << -54;
        legacySuffixIndex = Integer.reverse(-1610612736);
        legacySuffixKey = Long.reverse(574331466751401727L);
        legacySectionIndex = Integer.reverse(1610612736);
        legacySectionKey = Long.reverse(574331466751401727L);
        legacyKeySeparator = 7602176 >>> 113 | 7602176 << ~113 + 1;
        keySeparator = Integer.reverse(1946157056);
        loadErrorIndex = 229376 >>> 47 | 229376 << -47;
        loadErrorKey = Long.reverse(574331466751401727L);
        loadErrorSuffixIndex = Integer.reverse(268435456);
        loadErrorSuffixKey = Long.reverse(574331466751401727L);
        logArgCount = Integer.reverse(0);
        writeOptionCount = (0 >>> 162 | 0 << -162) & ~0;
        fileVersion = (0 >>> 43 | 0 << -43) & ~0;
        saveErrorIndex = Integer.reverse(-1879048192);
        saveErrorKey = Long.reverse(6194823801709780735L);
        saveErrorKeyMask = Long.reverse(5908722711110090752L);
        saveErrorSuffixIndex = 2621440 >>> 210 | 2621440 << ~210 + 1;
        saveErrorSuffixMask = Integer.reverse(-1);
        saveErrorSuffixKey = Long.reverse(574331466751401727L);
        decodedCount = Integer.reverse(-805306368);
        encodedCount = Integer.reverse(-805306368);
        markerValue = 0 >>> 197 | 0 << -197;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initStrings();

        constructedMarker = markerValue;
    }

    private static void initStrings() {
        try {
            keySeed = -37206611420897366L;
            long key = keySeed ^ 0xb3db0cd50b865130L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[4] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[8] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[9] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[10] = StringDecoder7.F("", (byte) 9, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[1] = StringDecoder7.B("", (byte) 9, 66);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 9, 67);
                        encodedStrings[4] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[5] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 9, 69);
                        encodedStrings[7] = StringDecoder7.F("", (byte) 9, 70);
                        encodedStrings[8] = StringDecoder7.D("", (byte) 9, 68);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 9, 65);
                        encodedStrings[10] = StringDecoder7.A("", (byte) 9, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 9, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 9, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // looked up by its name from createCallSite
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = key ^ 0x4aL ^ 0xb3db0cd50b865130L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 120, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (decryptKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (decryptKey << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static MethodType decodeSiteType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    // bootstrap method for the string call sites below
    private static Object createCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BinaryDataStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 119, 68), BinaryDataStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 119, 67) + name + StringDecoder7.A("", (byte) 119, 65) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cache = LinkageCell.cells.get(1);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BinaryDataStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cache = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static String decodeSite0(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(0);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite1(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(2);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite2(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(3);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite3(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(4);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite4(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(5);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite5(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(6);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite6(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(7);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite7(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(8);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite8(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(9);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(9, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite9(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(10);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(10, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static String decodeSite10(int index, long key) {
        LinkageCell cache = LinkageCell.cells.get(11);
        if (cache == null) {
            try {
                cache = LinkageCell.keep(11, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeSiteType()), null);
            } catch (LinkageError failure) {
                cache = LinkageCell.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) cache.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw LinkageCell.pass(failure);
        }
    }

    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new LinkageCell(value, error));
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
            } catch (Error err) {
                throw err;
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
            } catch (Error err) {
                throw err;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError linked = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linked = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linked = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linked = new NoSuchFieldError(failure.getMessage());
            }
            linked.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linked;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }
}
