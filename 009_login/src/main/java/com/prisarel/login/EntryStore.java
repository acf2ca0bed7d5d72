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

import lombok.Generated;

public abstract class EntryStore {
    private static int lastSlotOffset;
    private static int nullResolvedIndex;
    private static int emptyPathIndex;
    private static int nullDefaultIndex;
    private static long writeRangeKeyA;
    private static int sliceEnd;
    private static int separatorMask;
    private static int writeRangeIndex;
    private static int outerStart;
    private static long separatorKey;
    static ResultHolder[][] entries;
    private static int readRangeArgCount;
    private static int writeArgAccessorSlot;
    private static long nullResolvedKeyB;
    private static int writeRangeArgCount;
    private static int separatorIndex;
    private static int firstSlot;
    private static long readRangeKey;
    private static int readArgAccessorSlot;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int writeArgLengthSlot;
    private static long emptyPathKeyB;
    private static long nullValueKeyB;
    private static long cipherKey;
    private static boolean enabled;
    private static int unallocatedIndex;
    private static int loadStartIndex;
    private static long nullResolvedKeyA;
    private static int loadValuesStart;
    private static long nullDefaultKeyA;
    private static int pathStart;
    private static int storeFlag;
    private static int readRangeIndex;
    private static int innerStart;
    private static int nullPathIndex;
    private static long writeRangeKeyB;
    private static long nullPathKey;
    private static int copyDestPos;
    private static int loadValuesClean;
    private static int pathHeadIndex;
    private static int growBy;
    private static int decryptedSize;
    private static int writeArgIndexSlot;
    private static int encryptedSize;
    private static int putAtFlag;
    private static int initialSlots;
    private static int nullIndex = (-1 >>> 248 | -1 << ~248 + 1) & ~0;
    private static long nullValueKeyA;
    private static int firstIndex;
    private static int suffixOffset;
    private static int copySrcPos;
    private static int nullValueIndex;
    private static int readArgIndexSlot;
    private static int readArgLengthSlot;
    private static long nullDefaultKeyB;
    private static long emptyPathKeyA;

    static {
        readRangeIndex = Integer.reverse(0);
        readRangeKey = Long.reverse(-3627705017900073252L);
        readRangeArgCount = Integer.reverse(-1073741824);
        readArgAccessorSlot = Integer.reverse(0);
        readArgIndexSlot = 33554432 >>> 25 | 33554432 << -25;
        readArgLengthSlot = Integer.reverse(1073741824);
        unallocatedIndex = (-1 >>> 246 | -1 << ~246 + 1) & ~0;
        nullValueIndex = 1 >>> 224 | 1 << -224;
        nullValueKeyA = Long.reverse(-7951160660175749412L);
        nullValueKeyB = Long.reverse(6629298651489370112L);
        nullResolvedIndex = (262144 >>> 113 | 262144 << ~113 + 1) & ~0;
        nullResolvedKeyA = Long.reverse(-7951160660175749412L);
        nullResolvedKeyB = Long.reverse(6629298651489370112L);
        writeRangeIndex = Integer.reverse(-1073741824);
        writeRangeKeyA = Long.reverse(-7951160660175749412L);
        writeRangeKeyB = Long.reverse(6629298651489370112L);
        writeRangeArgCount = 384 >>> 103 | 384 << ~103 + 1;
        writeArgAccessorSlot = (0 >>> 186 | 0 << -186) & ~0;
        writeArgIndexSlot = (32768 >>> 207 | 32768 << -207) & ~0;
        writeArgLengthSlot = (2 >>> 0 | 2 << -0) & ~0;
        putAtFlag = 32 >>> 37 | 32 << -37;
        storeFlag = 134217728 >>> 91 | 134217728 << -91;
        nullPathIndex = Integer.reverse(536870912);
        nullPathKey = Long.reverse(-3627705017900073252L);
        emptyPathIndex = 671088640 >>> 187 | 671088640 << ~187 + 1;
        emptyPathKeyA = Long.reverse(-7951160660175749412L);
        emptyPathKeyB = Long.reverse(6629298651489370112L);
        nullDefaultIndex = Integer.reverse(1610612736);
        nullDefaultKeyA = Long.reverse(-7951160660175749412L);
        nullDefaultKeyB = Long.reverse(6629298651489370112L);
        loadStartIndex = Integer.reverse(0);
        loadValuesStart = Integer.reverse(0);
        loadValuesClean = Integer.reverse(Integer.MIN_VALUE);
        growBy = Integer.reverse(Integer.MIN_VALUE);
        copySrcPos = Integer.reverse(0);
        copyDestPos = Integer.reverse(0);
        lastSlotOffset = (8 >>> 163 | 8 << ~163 + 1) & ~0;
        firstIndex = 0 >>> 106 | 0 << ~106 + 1;
        initialSlots = 1024 >>> 234 | 1024 << -234;
        firstSlot = (0 >>> 62 | 0 << ~62 + 1) & ~0;
        outerStart = Integer.reverse(0);
        innerStart = (0 >>> 12 | 0 << ~12 + 1) & ~0;
        pathHeadIndex = (0 >>> 154 | 0 << -154) & ~0;
        separatorIndex = (117440512 >>> 56 | 117440512 << -56) & ~0;
        separatorMask = Integer.reverse(-1);
        separatorKey = Long.reverse(-3627705017900073252L);
        pathStart = Integer.reverse(0);
        sliceEnd = Integer.reverse(Integer.MIN_VALUE);
        suffixOffset = 32 >>> 165 | 32 << -165;
        decryptedSize = Integer.reverse(268435456);
        encryptedSize = (268435456 >>> 185 | 268435456 << -185) & ~0;
        decryptedStrings = new String[decryptedSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    public static void putValue(ConfigAccessor accessor, Object value) {
        storeValue(accessor, accessor.getKey(), value, storeFlag != 0);
    }

    public static void loadValue(ConfigAccessor accessor, NamedCounter counter, YamlConfig configFile, boolean clean) {
        String[] path = accessor.getStore().getPath();
        if (path == null) {
            throw new IllegalArgumentException(callSite0(nullPathIndex, EntryStore.nullPathKey));
        }
        if (path.length == 0) {
            throw new IllegalArgumentException(callSite1(emptyPathIndex, emptyPathKeyA ^ emptyPathKeyB));
        }

        Object value = accessor.getDefault();
        if (value == null) {
            throw new IllegalArgumentException(callSite2(nullDefaultIndex, nullDefaultKeyA ^ nullDefaultKeyB) + accessor);
        }
        storeValue(accessor, counter, resolveFromConfig(path, value, configFile, loadStartIndex), clean);
    }

    public static void putValueAt(ConfigAccessor accessor, NamedCounter counter, Object value) {
        storeValue(accessor, counter, value, putAtFlag != 0);
    }

    // Bootstrap for the string lookup call sites.
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(EntryStore.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("",
                    (byte) 15, 70), EntryStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("",
                    (byte) 15, 65) + name + StringDecoder7.D("", (byte) 15, 68) + type.toString(),
                    e);
        }
    }

    @Nullable
    public static Object getValue(ConfigAccessor accessor, NamedCounter counter) {
        int tally = counter.tally;
        if (tally == nullIndex) {
            return null;
        }

        ResultHolder[] data = entries[tally];
        int position = accessor.size();
        if (position < data.length) {
            ResultHolder resultHolder = data[position];
            return resultHolder != null ? resultHolder.value : null;
        }
        String msg = callSite3(readRangeIndex, readRangeKey);
        Object[] args = new Object[readRangeArgCount];
        args[readArgAccessorSlot] = accessor;
        args[readArgIndexSlot] = position;
        args[readArgLengthSlot] = data.length;
        throw new ArrayIndexOutOfBoundsException(String.format(msg, args));
    }

    @Generated
    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean enabled) {
        SharedFlags.setEnabled(enabled);
        EntryStore.enabled = enabled;
    }

    public static void storeValue(ConfigAccessor accessor, NamedCounter counter, Object value, boolean clean) {
        if (counter.tally == unallocatedIndex) {
            allocate(counter);
        }

        if (value == null) {
            throw new IllegalArgumentException(callSite4(nullValueIndex, nullValueKeyA ^ nullValueKeyB));
        }

        Object resolved = accessor.resolve(accessor, value);
        if (resolved == null) {
            throw new IllegalArgumentException(callSite5(nullResolvedIndex, nullResolvedKeyA ^ EntryStore.nullResolvedKeyB));
        }

        if (clean) {
            if (resolved instanceof String) {
                resolved = ChatTextFormatter.decodeSectionB((String) resolved);
            } else if (resolved instanceof List) {
                List<Object> list = new ArrayList<>((List<?>) resolved);
                if (!list.isEmpty()) {
                    list.replaceAll(o -> o instanceof String ?
                            ChatTextFormatter.decodeSectionB((String) o) : o);
                }
                resolved = ListSupport.copyOf(list);
            }
        }

        ResultHolder[] data = entries[counter.tally];
        int position = accessor.size();
        if (position < data.length) {
            data[position] = new ResultHolder(accessor, counter, resolved);
            return;
        }
        String msg = callSite6(writeRangeIndex, writeRangeKeyA ^ writeRangeKeyB);
        Object[] args = new Object[EntryStore.writeRangeArgCount];
        args[writeArgAccessorSlot] = accessor;
        args[writeArgIndexSlot] = position;
        args[writeArgLengthSlot] = data.length;
        throw new ArrayIndexOutOfBoundsException(String.format(msg, args));
    }

    public static JSONObject toJson(boolean stripLiterals) {
        JSONObject json = new JSONObject();
        if (entries == null) {
            return json;
        }

        Map<String, JSONObject> cache = new HashMap<>();
        ResultHolder[][] utilArrays = entries;
        int lengthUt = utilArrays.length;

        for (int i = outerStart; i < lengthUt; i++) {
            ResultHolder[] utilArray = utilArrays[i];
            int lengthU = utilArray.length;

            for (int j = innerStart; j < lengthU; j++) {
                ResultHolder resultHolder = utilArray[j];
                if (resultHolder != null) {
                    ConfigAccessor config = resultHolder.accessor;
                    if (stripLiterals && config instanceof LoginRecord) {
                        continue;
                    }
                    String rootName = resultHolder.counter.label;
                    JSONObject root = cache.computeIfAbsent(rootName, k -> {
                        JSONObject created = new JSONObject();
                        json.put(rootName, created);
                        return created;
                    });
                    String[] keys = config.getStore().getPath()[pathHeadIndex]
                            .split(callSite7(separatorIndex & separatorMask, separatorKey));
                    JSONObject child = root;
                    String nestedKey = rootName;
                    for (int i1 = pathStart; i1 < keys.length - sliceEnd; i1++) {
                        final int i1_ = i1;
                        final JSONObject parent = child;
                        nestedKey = nestedKey + '\0' + keys[i1];
                        child = cache.computeIfAbsent(nestedKey, k -> {
                            JSONObject created = new JSONObject();
                            parent.put(keys[i1_], created);
                            return created;
                        });
                    }
                    child.put(keys[keys.length - suffixOffset],
                            resultHolder.value != null ? resultHolder.value : JSONObject.NULL);
                }
            }
        }
        return json;
    }

    // Gives the counter its own slot array, growing the outer table when needed.
    private static synchronized void allocate(NamedCounter counter) {
        if (entries != null) {
            ResultHolder[][] current = entries;
            ResultHolder[][] newArray = new ResultHolder[current.length + growBy][];
            System.arraycopy(current, copySrcPos, newArray, copyDestPos, current.length);
            int index = newArray.length - lastSlotOffset;
            counter.tally = index;
            newArray[index] = new ResultHolder[counter.slot];
            entries = newArray;
        } else {
            counter.tally = firstIndex;
            ResultHolder[][] newArray = new ResultHolder[initialSlots][];
            newArray[firstSlot] = new ResultHolder[counter.slot];
            entries = newArray;
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKey = 4287308430889444745L;
            long keyValue = cipherKey ^ 0x909acc774c66406aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (int) (keyValue >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (int) (keyValue << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 103, 65);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 103, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 103, 69);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 103, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 103, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void loadValues(ConfigAccessor[] accessors, NamedCounter group, YamlConfig configFile) {
        ConfigAccessor[] data = accessors;
        int length = data.length;
        for (int t = loadValuesStart; t < length; t++) {
            loadValue(data[t], group, configFile, loadValuesClean != 0);
        }
    }

    private static Object resolveFromConfig(String[] path, Object currentValue, YamlConfig configFile, int index) {
        if (index >= path.length) {
            return currentValue;
        }

        Object value = configFile.get(path[index++]);
        if (value != null && (currentValue == null || currentValue instanceof Iterable || currentValue.getClass().isAssignableFrom(value.getClass()))) {
            return value;
        }
        return resolveFromConfig(path, currentValue, configFile, index);
    }

    // Looked up by name from the call site bootstrap.
    private static String a(int index, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long upper = keyLong ^ 0x3aL ^ 0x909acc774c66406aL;
        if (decryptedStrings[index] == null) {
            Cipher rc;
            SecretKeyFactory factory;
            try {
                rc = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 105, 65));
            }
            byte[] key = new byte[8];
            key[0] = (byte) (int) (upper >>> 56);
            for (int ii = 1; ii < 8; ii++) {
                key[ii] = (byte) (int) (upper << ii * 8 >>> 56);
            }
            rc.init(2, factory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(rc.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String callSite0(int p0, long p1) {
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
                        MethodHandles.lookup().findStatic(EntryStore.class, "", bootstrapType()),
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

    private static String callSite1(int p0, long p1) {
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

    private static String callSite2(int p0, long p1) {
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

    private static String callSite3(int p0, long p1) {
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

    private static String callSite4(int p0, long p1) {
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

    private static String callSite5(int p0, long p1) {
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

    private static String callSite6(int p0, long p1) {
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

    private static String callSite7(int p0, long p1) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Caches the outcome of each lazily linked call site or handle.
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
}
