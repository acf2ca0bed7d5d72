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
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Function;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class DebugSettings {
    private static int missingIndex;
    private static int readRangeIndex;
    private static long stringKey;
    private static long readRangeKey;
    private static int readLabelIndex;
    private static long readLabelKeyA;
    private static long readLabelKeyB;
    private static int readLengthIndex;
    private static int readLengthMask;
    private static long readLengthKey;
    private static int unsetIndex;
    private static int nullSourceIndex;
    private static long nullSourceKeyA;
    private static long nullSourceKeyB;
    private static int nullFilteredIndex;
    private static int nullFilteredMask;
    private static long nullFilteredKey;
    private static int slotRangeIndex;
    private static long slotRangeKeyA;
    private static long slotRangeKeyB;
    private static int slotLabelIndex;
    private static long slotLabelKeyA;
    private static long slotLabelKeyB;
    private static int slotLengthIndex;
    private static long slotLengthKey;
    private static int convertDefault;
    private static int convertForKey;
    private static int nullKeysIndex;
    private static long nullKeysKeyA;
    private static long nullKeysKeyB;
    private static int emptyKeysIndex;
    private static long emptyKeysKey;
    private static int nullDefaultIndex;
    private static int nullDefaultMask;
    private static long nullDefaultKey;
    private static int firstKey;
    private static int flagPathIndex;
    private static int flagPathMask;
    private static long flagPathKey;
    private static int flagValueIndex;
    private static long flagValueKeyA;
    private static long flagValueKeyB;
    private static int firstAccessor;
    private static int convertAll;
    private static int growBy;
    private static int copySourceStart;
    private static int copyTargetStart;
    private static int lastLevelOffset;
    private static int firstLevelIndex;
    private static int initialLevels;
    private static int initialLevelIndex;
    private static int firstLevel;
    private static int firstSlot;
    private static int primaryKey;
    private static int separatorIndex;
    private static long separatorKeyA;
    private static long separatorKeyB;
    private static int firstPart;
    private static int lastPartOffset;
    private static int lastPartIndexOffset;
    private static int cacheSize;
    private static int encodedSize;
    static EventBinding[][] backend;
    private static boolean ready;
    private static boolean enabled;
    private static String[] phrases;
    private static String[] encodedStrings;

    // Links a string site to the decryption method a(int, long), which is looked up by name.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(DebugSettings.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 94, 67),
                            DebugSettings.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 94, 68) + name
                    + StringDecoder7.C("", (byte) 94, 67) + type.toString(), e);
        }
    }

    public static boolean isReady() {
        return ready;
    }

    public static boolean isEnabled() {
        return enabled;
    }

    public static void applyValue(ValueAccessor accessor, NamedValue value, ConfigFile2 config, boolean convert) {
        String[] keys = accessor.getSection().getKeys();
        if (keys == null) {
            throw new IllegalArgumentException(stringSite0(nullKeysIndex, nullKeysKeyA ^ nullKeysKeyB));
        } else if (keys.length == 0) {
            throw new IllegalArgumentException(stringSite1(emptyKeysIndex, emptyKeysKey));
        } else {
            Object def = accessor.getDefault();
            if (def == null) {
                throw new IllegalArgumentException(stringSite2(nullDefaultIndex & nullDefaultMask, nullDefaultKey) + accessor);
            } else {
                applyValue(accessor, value, resolveValue(keys, def, config, firstKey), convert);
            }
        }
    }

    public static void setFlags(boolean ready, boolean enabled) {
        DebugSettings.ready = ready;
        DebugSettings.enabled = enabled;
    }

    public static void applyValue(ValueAccessor accessor, NamedValue value, Object source, boolean convert) {
        if (value.index == unsetIndex) {
            growLevel(value);
        }

        if (source == null) {
            throw new IllegalArgumentException(stringSite3(nullSourceIndex, nullSourceKeyA ^ nullSourceKeyB));
        } else {
            Object filtered = accessor.filterValue(accessor, source);
            if (filtered == null) {
                throw new IllegalArgumentException(stringSite4(nullFilteredIndex & nullFilteredMask, nullFilteredKey));
            } else {
                if (convert) {
                    if (filtered instanceof String) {
                        filtered = ValueMapper.decryptE((String) filtered);
                    } else if (filtered instanceof List) {
                        List list = new ArrayList((List) filtered);
                        if (!list.isEmpty()) {
                            list.replaceAll(element -> element instanceof String ? ValueMapper.decryptE((String) element) : element);
                        }

                        filtered = StoreDefaults.fromList(list);
                    }
                }

                EventBinding[] bindings = backend[value.index];
                int slot = accessor.getSize();
                if (slot < bindings.length) {
                    bindings[slot] = new EventBinding(accessor, value, filtered);
                } else {
                    throw new ArrayIndexOutOfBoundsException(stringSite5(slotRangeIndex, slotRangeKeyA ^ slotRangeKeyB) + accessor + stringSite6(slotLabelIndex, slotLabelKeyA ^ slotLabelKeyB) + slot + stringSite7(slotLengthIndex, slotLengthKey) + bindings.length);
                }
            }
        }
    }

    public static JSONObject toJson(boolean skipExcluded) {
        JSONObject root = new JSONObject();
        if (backend != null) {
            HashMap objects = new HashMap();
            EventBinding[][] levels = backend;
            int levelCount = levels.length;

            for (int level = firstLevel; level < levelCount; ++level) {
                EventBinding[] bindings = levels[level];
                int bindingCount = bindings.length;

                for (int slot = firstSlot; slot < bindingCount; ++slot) {
                    EventBinding binding = bindings[slot];
                    if (binding != null) {
                        ValueAccessor accessor = binding.source;
                        if (skipExcluded && accessor instanceof ExcludedAccessor) {
                            continue;
                        }

                        String name = binding.target.name;
                        JSONObject section = (JSONObject) objects.computeIfAbsent(name, (Function) (key) -> {
                            JSONObject created = new JSONObject();
                            root.put(name, created);
                            return created;
                        });
                        String[] parts = accessor.getSection().getKeys()[primaryKey].split(stringSite8(separatorIndex, separatorKeyA ^ separatorKeyB));
                        JSONObject parent = section;

                        // objects for the inner path parts, keyed by section name and the path up to the part
                        String nestedKey = name;
                        for (int part = firstPart; part < parts.length - lastPartOffset; ++part) {
                            int partIndex = part;
                            JSONObject outer = parent;
                            nestedKey = nestedKey + '\0' + parts[part];
                            parent = (JSONObject) objects.computeIfAbsent(nestedKey, (Function) (key) -> {
                                JSONObject created = new JSONObject();
                                outer.put(parts[partIndex], created);
                                return created;
                            });
                        }

                        parent.put(parts[parts.length - lastPartIndexOffset], binding.payload != null ? binding.payload : JSONObject.NULL);
                    }
                }
            }
        }

        return root;
    }

    private static synchronized void growLevel(NamedValue value) {
        if (backend != null) {
            EventBinding[][] current = backend;
            EventBinding[][] grown = new EventBinding[current.length + growBy][];
            System.arraycopy(current, copySourceStart, grown, copyTargetStart, current.length);
            int index = grown.length - lastLevelOffset;
            value.index = index;
            grown[index] = new EventBinding[value.level];
            backend = grown;
        } else {
            value.index = firstLevelIndex;
            EventBinding[][] created = new EventBinding[initialLevels][];
            created[initialLevelIndex] = new EventBinding[value.level];
            backend = created;
        }
    }

    public static void applyValue(ValueAccessor accessor, NamedValue value, Object source) {
        applyValue(accessor, value, source, convertDefault != 0);
    }

    // Decrypts and caches the string at the given index; the bootstrap finds this method by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derived = key ^ 0x70L ^ 0x3132026f8e78b9bfL;
        if (phrases[index] == null) {

            Cipher cipher;
            DESKeySpec keySpec;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 37, 69));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (derived >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (derived << position * 8 >>> 56));
            }

            keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            phrases[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }

        return phrases[index];
    }

    public static void applyValue(ValueAccessor accessor, Object source) {
        applyValue(accessor, accessor.getKey(), source, convertForKey != 0);
    }

    private static Object resolveValue(String[] keys, Object def, ConfigFile2 source, int index) {
        if (index < keys.length) {
            Object found = source.get(keys[index++]);
            return found != null && (def == null || def instanceof Iterable || def.getClass().isAssignableFrom(found.getClass())) ? found : resolveValue(keys, def, source, index);
        } else {
            return def;
        }
    }

    public static void applyAll(ValueAccessor[] accessors, NamedValue value, ConfigFile2 source) {
        if (source.contains(stringSite9(flagPathIndex & flagPathMask, flagPathKey))) {
            ready = source.readBoolean(stringSite10(flagValueIndex, flagValueKeyA ^ flagValueKeyB));
        }

        ValueAccessor[] all = accessors;
        int count = all.length;

        for (int position = firstAccessor; position < count; ++position) {
            applyValue(all[position], value, source, convertAll != 0);
        }

    }

    private static void initStrings() {
        try {
            stringKey = 3237770619096711096L;
            long keyLong = stringKey ^ 0x3132026f8e78b9bfL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) ((int) (keyLong >>> 56));

            for (int position = 1; position < 8; ++position) {
                keyBytes[position] = (byte) ((int) (keyLong << position * 8 >>> 56));
            }

            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; ++round) {
                switch (round) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[5] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[6] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[7] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[8] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[9] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[10] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[11] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[12] = StringDecoder7.E("", (byte) 58, 69);
                        encodedStrings[13] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[4] = StringDecoder7.D("", (byte) 58, 68);
                        encodedStrings[5] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[6] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[7] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[8] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[9] = StringDecoder7.A("", (byte) 58, 65);
                        encodedStrings[10] = StringDecoder7.B("", (byte) 58, 66);
                        encodedStrings[11] = StringDecoder7.F("", (byte) 58, 70);
                        encodedStrings[12] = StringDecoder7.C("", (byte) 58, 67);
                        encodedStrings[13] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                    case 3:
                    default:
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    public static Object findValue(ValueAccessor accessor, NamedValue source) {
        int index = source.index;
        if (index != missingIndex) {
            EventBinding[] bindings = backend[index];
            int slot = accessor.getSize();
            if (slot >= bindings.length) {
                throw new ArrayIndexOutOfBoundsException(stringSite11(readRangeIndex, readRangeKey) + accessor + stringSite12(readLabelIndex, readLabelKeyA ^ readLabelKeyB) + slot + stringSite13(readLengthIndex & readLengthMask, readLengthKey) + bindings.length);
            }

            EventBinding binding = bindings[slot];
            if (binding != null) {
                return binding.payload;
            }
        }

        return null;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(0);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage site = CallSiteLinkage.cells.get(1);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DebugSettings.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                site = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) site.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = new Class<?>[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(2);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(3);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(4);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(5);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(6);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(7);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(8);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(9);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(10);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(10, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(11);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(11, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(12);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(12, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(13);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(13, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteLinkage site = CallSiteLinkage.cells.get(14);
        if (site == null) {
            try {
                site = CallSiteLinkage.keep(14, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                site = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {

            return (String) ((CallSite) site.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    static {
        // string table indices and key parts for the string sites
        missingIndex = -1;
        readRangeIndex = 0;
        readRangeKey = Long.reverse(1440359118328788788L);
        readLabelIndex = 1;
        readLabelKeyA = Long.reverse(2160935058708068148L);
        readLabelKeyB = Long.reverse(1008806316530991104L);
        readLengthIndex = 2;
        readLengthMask = -1;
        readLengthKey = Long.reverse(1440359118328788788L);
        unsetIndex = -1;
        nullSourceIndex = 3;
        nullSourceKeyA = Long.reverse(2160935058708068148L);
        nullSourceKeyB = Long.reverse(1008806316530991104L);
        nullFilteredIndex = 4;
        nullFilteredMask = -1;
        nullFilteredKey = Long.reverse(1440359118328788788L);
        slotRangeIndex = 5;
        slotRangeKeyA = Long.reverse(2160935058708068148L);
        slotRangeKeyB = Long.reverse(1008806316530991104L);
        slotLabelIndex = 6;
        slotLabelKeyA = Long.reverse(2160935058708068148L);
        slotLabelKeyB = Long.reverse(1008806316530991104L);
        slotLengthIndex = 7;
        slotLengthKey = Long.reverse(1440359118328788788L);
        convertDefault = 1;
        convertForKey = 1;
        nullKeysIndex = 8;
        nullKeysKeyA = Long.reverse(2160935058708068148L);
        nullKeysKeyB = Long.reverse(1008806316530991104L);
        emptyKeysIndex = 9;
        emptyKeysKey = Long.reverse(1440359118328788788L);
        nullDefaultIndex = 10;
        nullDefaultMask = -1;
        nullDefaultKey = Long.reverse(1440359118328788788L);
        firstKey = 0;
        flagPathIndex = 11;
        flagPathMask = -1;
        flagPathKey = Long.reverse(1440359118328788788L);
        flagValueIndex = 12;
        flagValueKeyA = Long.reverse(2160935058708068148L);
        flagValueKeyB = Long.reverse(1008806316530991104L);
        firstAccessor = 0;
        convertAll = 1;
        growBy = 1;
        copySourceStart = 0;
        copyTargetStart = 0;
        lastLevelOffset = 1;
        firstLevelIndex = 0;
        initialLevels = 1;
        initialLevelIndex = 0;
        firstLevel = 0;
        firstSlot = 0;
        primaryKey = 0;
        separatorIndex = 13;
        separatorKeyA = Long.reverse(2160935058708068148L);
        separatorKeyB = Long.reverse(1008806316530991104L);
        firstPart = 0;
        lastPartOffset = 1;
        lastPartIndexOffset = 1;
        cacheSize = 14;
        encodedSize = 14;
        phrases = new String[cacheSize];
        encodedStrings = new String[encodedSize];
        initStrings();
    }

    private static final class CallSiteLinkage {
        final LinkageError error;
        final Object value;
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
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

        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            }
            LinkageError out = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
                out = new IllegalAccessError(error.getMessage());
            }
            if (error instanceof NoSuchMethodException) {
                out = new NoSuchMethodError(error.getMessage());
            }
            if (error instanceof NoSuchFieldException) {
                out = new NoSuchFieldError(error.getMessage());
            }
            out.initCause(error.getCause() == null ? error : error.getCause());
            return out;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
