package com.prisarel.login;

import com.prisarel.login.lib.json.JSONObject;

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
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;

public abstract class SettingWriter {
    static EventEnvelope[][] failedLookups;
    @Getter private static boolean enabled;

    @Nullable
    public static Object lookup(ConfigValueAccessor accessor, LabeledCount labeled) {
        int pos = labeled.count;
        if (pos == index) {
            return null;
        }

        EventEnvelope[] entries = failedLookups[pos];
        int offset = accessor.getCount();
        if (offset < entries.length) {
            EventEnvelope entry = entries[offset];
            return entry != null ? entry.payload : null;
        }

        throw new ArrayIndexOutOfBoundsException(String.format(message0(encryptedStrings, encryptedStrings2 ^ expiry), accessor, offset, entries.length));
    }

    public static void setEnabled(boolean enabled) {
        SettingWriter.enabled = enabled;
    }

    public static void set(ConfigValueAccessor option, Object value) {
        putValue(option, option.getKey(), value, separatorKeyLow != 0);
    }

    public static void put(ConfigValueAccessor option, LabeledCount count, Object value) {
        putValue(option, count, value, keyMaskA != 0);
    }

    public static void setAll(ConfigValueAccessor[] options, LabeledCount count, ConfigStore dependencies) {
        for (ConfigValueAccessor option : options) {
            apply(option, count, dependencies, suffixIndex != 0);
        }
    }

    public static void apply(ConfigValueAccessor option, LabeledCount count, ConfigStore dependencies, boolean safeCopies) {
        String[] paths = option.getValueProvider().getPaths();
        if (paths == null) {
            throw new IllegalArgumentException(message4(constructorArgCount, fileArgIndex ^ decryptedCount));
        }

        if (paths.length == 0) {
            throw new IllegalArgumentException(message5(encryptedCount, noArgIndex));
        }

        Object value = option.getDefaultValue();
        if (value == null) {
            throw new IllegalArgumentException(message6(stringTableSize, encryptedTableSize ^ prefixIndex) + option);
        }

        putValue(option, count, resolve(paths, value, dependencies, prefixKeyHigh), safeCopies);
    }

    private static Object resolve(String[] paths, Object value, ConfigStore dependencies, int index) {
        if (index >= paths.length) {
            return value;
        }

        String path = paths[index++];
        Object entry = dependencies.getValue(path);
        if (entry != null && (value == null || value instanceof Iterable || value.getClass().isAssignableFrom(entry.getClass()))) {
            return entry;
        }

        return resolve(paths, value, dependencies, index);
    }

    public static void putValue(ConfigValueAccessor option, LabeledCount count, Object value, boolean safeCopies) {
        if (count.count == missingSlot) {
            ensureSlot(count);
        }

        if (value == null) {
            throw new IllegalArgumentException(message1(methodNameKey, limit ^ methodAccessibleFlag));
        }

        Object prepared = option.orDefault(option, value);
        if (prepared == null) {
            throw new IllegalArgumentException(message2(classNameArgIndex, classNameSize ^ classNameKey));
        }

        if (safeCopies) {
            if (prepared instanceof String) {
                prepared = NameNormalizer.replaceMarkersA((String) prepared);
            } else if (prepared instanceof List) {
                List<Object> list = new ArrayList<>((List<?>) prepared);
                if (!list.isEmpty()) {
                    list.replaceAll(val -> val instanceof String ? NameNormalizer.replaceMarkersA((String) val) : val);
                }

                prepared = AccountListFactory.copyOf(list);
            }
        }

        EventEnvelope[] entries = failedLookups[count.count];
        int offset = option.getCount();
        if (offset < entries.length) {
            entries[offset] = new EventEnvelope(option, count, prepared);
        } else {
            throw new ArrayIndexOutOfBoundsException(String.format(message3(descriptorMask, descriptorSize ^ descriptorKey), option, offset, entries.length));
        }
    }

    private static synchronized void ensureSlot(LabeledCount count) {
        if (failedLookups != null) {
            EventEnvelope[][] arrays = new EventEnvelope[failedLookups.length + growDelta][];
            System.arraycopy(failedLookups, copySourceOffset, arrays, copyOffset, failedLookups.length);
            count.count = arrays.length - growOffset;
            arrays[arrays.length - growOffset] = new EventEnvelope[count.size];
            failedLookups = arrays;
        } else {
            count.count = initialSlot;
            failedLookups = new EventEnvelope[capacityCount][];
            failedLookups[zeroIndex] = new EventEnvelope[count.size];
        }
    }

    public static JSONObject toJson(boolean prefixOnly) {
        JSONObject json = new JSONObject();
        if (failedLookups == null) return json;

        Map<String, JSONObject> objects = new HashMap<>();
        for (EventEnvelope[] line : failedLookups) {
            for (EventEnvelope entry : line) {
                if (entry == null) continue;

                ConfigValueAccessor option = entry.target;
                if (prefixOnly && option instanceof Marker2) {
                    continue;
                }

                String labelReference = entry.owner.label;
                JSONObject labelObject = objects.computeIfAbsent(labelReference, (label) -> {
                    JSONObject newObject = new JSONObject();
                    json.put(labelReference, newObject);
                    return newObject;
                });

                String[] paths = option.getValueProvider().getPaths()[messageKeyPrefix].split(message7(configFileName, keyValueLong));
                JSONObject object = labelObject;
                String nestedKey = labelReference;
                for (int i = rootDepth; i < paths.length - tailSkip; i++) {
                    JSONObject currentObject = object;
                    int depth = i;
                    nestedKey = nestedKey + '\0' + paths[i];
                    object = objects.computeIfAbsent(nestedKey,
                            (location) -> {
                                JSONObject newObject = new JSONObject();
                                currentObject.put(paths[depth], newObject);
                                return newObject;
                            });
                }

                object.put(paths[paths.length - lastOffset],
                        entry.payload != null ? entry.payload : JSONObject.NULL);
            }
        }

        return json;
    }

    // Links a call site to the string decryption method named "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(SettingWriter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 119, 67),
                            SettingWriter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68) + name
                    + StringDecoder7.A("", (byte) 119, 65) + type.toString(), e);
        }
    }

    // Decrypts and caches the string stored in the given slot.
    private static String a(int slot, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = mask ^ 9L ^ 0x88313b5d9738d947L;
        if (decryptedValues[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 108, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            // mode 2 is decryption
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedValues[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedValues[slot])),
                    StandardCharsets.UTF_8);
        }
        return decryptedValues[slot];
    }

    private static void initStrings() {
        try {
            keySeed = 401344135466457129L;
            long key = keySeed ^ 0x88313b5d9738d947L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedValues[0] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedValues[1] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedValues[2] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedValues[3] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedValues[4] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedValues[5] = StringDecoder7.F("", (byte) 87, 70);
                        encryptedValues[6] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedValues[7] = StringDecoder7.C("", (byte) 87, 67);
                        break;
                    case 1:
                        encryptedValues[0] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedValues[1] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedValues[2] = StringDecoder7.D("", (byte) 87, 68);
                        encryptedValues[3] = StringDecoder7.C("", (byte) 87, 67);
                        encryptedValues[4] = StringDecoder7.E("", (byte) 87, 69);
                        encryptedValues[5] = StringDecoder7.A("", (byte) 87, 65);
                        encryptedValues[6] = StringDecoder7.B("", (byte) 87, 66);
                        encryptedValues[7] = StringDecoder7.E("", (byte) 87, 69);
                        break;
                    case 2:
                        encryptedValues[0] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                    case 4:
                        encryptedValues[0] = StringDecoder7.D("", (byte) 87, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String message0(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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
                        MethodHandles.lookup().findStatic(SettingWriter.class, "", bootstrapType()),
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

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String message1(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String message2(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String message3(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String message4(int p0, long p1) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String message5(int p0, long p1) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String message6(int p0, long p1) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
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

    private static String message7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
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

    private static int index = Integer.reverse(-1);
    private static int encryptedStrings;
    private static long encryptedStrings2;
    private static long expiry;
    private static int missingSlot;
    private static int methodNameKey;
    private static long limit;
    private static long methodAccessibleFlag;
    private static int classNameArgIndex;
    private static long classNameSize;
    private static long classNameKey;
    private static int descriptorMask;
    private static long descriptorSize;
    private static long descriptorKey;
    private static int keyMaskA;
    private static int separatorKeyLow;
    private static int constructorArgCount;
    private static long fileArgIndex;
    private static long decryptedCount;
    private static int encryptedCount;
    private static long noArgIndex;
    private static int stringTableSize;
    private static long encryptedTableSize;
    private static long prefixIndex;
    private static int prefixKeyHigh;
    private static int suffixIndex;
    private static int growDelta;
    private static int copySourceOffset;
    private static int copyOffset;
    private static int growOffset;
    private static int initialSlot;
    private static int capacityCount;
    private static int zeroIndex;
    private static int messageKeyPrefix;
    private static int configFileName;
    private static long keyValueLong;
    private static int rootDepth;
    private static int tailSkip;
    private static int lastOffset;
    private static int cacheSize;
    private static int encryptedSize;
    private static String[] decryptedValues;
    private static String[] encryptedValues;
    private static long keySeed;

    // Constants are stored as rotated or bit-reversed values.
    static {
        encryptedStrings = (0 >>> 213 | 0 << ~213 + 1) & ~0;
        encryptedStrings2 = Long.reverse(-7775371544150439520L);
        expiry = Long.reverse(-8070450532247928832L);
        missingSlot = -1 >>> 232 | -1 << -232;
        methodNameKey = (524288 >>> 147 | 524288 << -147) & ~0;
        limit = Long.reverse(-7775371544150439520L);
        methodAccessibleFlag = Long.reverse(-8070450532247928832L);
        classNameArgIndex = (16384 >>> 237 | 16384 << ~237 + 1) & ~0;
        classNameSize = Long.reverse(-7775371544150439520L);
        classNameKey = Long.reverse(-8070450532247928832L);
        descriptorMask = (1572864 >>> 83 | 1572864 << -83) & ~0;
        descriptorSize = Long.reverse(-7775371544150439520L);
        descriptorKey = Long.reverse(-8070450532247928832L);
        keyMaskA = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
        separatorKeyLow = (134217728 >>> 219 | 134217728 << -219) & ~0;
        constructorArgCount = Integer.reverse(536870912);
        fileArgIndex = Long.reverse(-7775371544150439520L);
        decryptedCount = Long.reverse(-8070450532247928832L);
        encryptedCount = (5 >>> 64 | 5 << ~64 + 1) & ~0;
        noArgIndex = Long.reverse(295078988097489312L);
        stringTableSize = Integer.reverse(1610612736);
        encryptedTableSize = Long.reverse(-7775371544150439520L);
        prefixIndex = Long.reverse(-8070450532247928832L);
        prefixKeyHigh = 0 >>> 0 | 0 << ~0 + 1;
        suffixIndex = Integer.reverse(Integer.MIN_VALUE);
        growDelta = Integer.reverse(Integer.MIN_VALUE);
        copySourceOffset = 0 >>> 94 | 0 << -94;
        copyOffset = (0 >>> 154 | 0 << -154) & ~0;
        growOffset = Integer.reverse(Integer.MIN_VALUE);
        initialSlot = (0 >>> 156 | 0 << ~156 + 1) & ~0;
        capacityCount = Integer.reverse(Integer.MIN_VALUE);
        zeroIndex = Integer.reverse(0);
        messageKeyPrefix = Integer.reverse(0);
        configFileName = Integer.reverse(-536870912);
        keyValueLong = Long.reverse(295078988097489312L);
        rootDepth = 0 >>> 13 | 0 << -13;
        tailSkip = (4 >>> 162 | 4 << -162) & ~0;
        lastOffset = Integer.MIN_VALUE >>> 63 | Integer.MIN_VALUE << ~63 + 1;
        cacheSize = Integer.reverse(268435456);
        encryptedSize = Integer.reverse(268435456);
        decryptedValues = new String[cacheSize];
        encryptedValues = new String[encryptedSize];
        initStrings();
    }
}
