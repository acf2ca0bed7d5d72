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
import java.security.spec.KeySpec;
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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public abstract class LoginRegistry {
    private static String[] decryptedStrings, encryptedStrings;

    private static boolean enabled;
    static SlotEntry[][] entries;

    public static void setValue(ConfigValues config, Object value) {
        setValue(config, config.getKey(), value, keyedUnderscoreFlag != 0);
    }

    // Looked up by this exact name from bootstrap()
    private static String a(int index, long msgKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long decryptionKey = msgKey ^ 0x3aL ^ 0x2978c1d72db75664L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 55, 66));
            }
            byte[] decryptionKeyBytes = new byte[8];
            decryptionKeyBytes[0] = (byte)(decryptionKey >>> 56);
            for (int i = 1; i < decryptionKeyBytes.length; ++i)
                decryptionKeyBytes[i] = (byte)(decryptionKey << i * 8 >>> 56);
            KeySpec decryptKeySpec = new DESKeySpec(decryptionKeyBytes);
            SecretKey key = secretKeyFactory.generateSecret(decryptKeySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    public static void setValue(ConfigValues config, NamedSlot slot, Object value) {
        setValue(config, slot, value, slotUnderscoreFlag != 0);
    }

    public static void setValue(ConfigValues config, NamedSlot slot, Object value, boolean underscore) {
        if (slot.state == unassignedState)
            growTable(slot);
        if (value == null)
            throw new IllegalArgumentException(nullValueMessage(nullValueIndex, nullValueKey ^ nullValueMask));
        value = config.convert(config, value);
        if (value == null)
            throw new IllegalArgumentException(convertedNullMessage(convertedNullIndex, convertedNullKey ^ convertedNullMask));
        if (underscore) {
            if (value instanceof String) {
                value = StringCaseConverter.toUnderscoreCase((String)value);
            } else if (value instanceof List) {
                List<Object> converted = new ArrayList<>((List<Object>)value);
                if (!converted.isEmpty())
                    converted.replaceAll(obj -> {
                        if (obj instanceof String)
                            obj = StringCaseConverter.toUnderscoreCase((String)obj);
                        return obj;
                    });
                value = WrappedList.copyOf(converted);
            }
        }
        SlotEntry[] table = entries[slot.state];
        int ordinal = config.getCount();
        if (ordinal < table.length) {
            table[ordinal] = new SlotEntry(config, slot, value);
            return;
        }
        throw new ArrayIndexOutOfBoundsException(String.format(setBoundsMessage(setBoundsIndex, setBoundsKey ^ setBoundsMask), new Object[] { config, Integer.valueOf(ordinal), Integer.valueOf(table.length) }));
    }

    public static void setEnabled(boolean state) {
        PluginLogger.setEnabled(state);
        enabled = state;
    }

    private static int startIndex = 0;

    private static int nullValueIndex = 1;

    private static long nullValueKey = Long.reverse(-8617152476770811088L);

    private static long nullValueMask = Long.reverse(6629298651489370112L);

    private static int convertedNullIndex = 2;

    private static long convertedNullKey = Long.reverse(-8617152476770811088L);

    private static long convertedNullMask = Long.reverse(6629298651489370112L);

    private static int setBoundsIndex = 3;

    private static long setBoundsKey = Long.reverse(-8617152476770811088L);

    private static long setBoundsMask = Long.reverse(6629298651489370112L);

    private static int getBoundsIndex = 0;

    private static int getBoundsIndexMask = -1;

    private static long getBoundsKey = Long.reverse(-3140775329888287952L);

    private static int unassignedState = -1;

    private static final int noIndex = Integer.reverse(-1);

    private static int keyedUnderscoreFlag = 1;

    private static int slotUnderscoreFlag = 1;

    private static int loadUnderscoreFlag = 1;

    private static int missingAliasesIndex = 4;

    private static int missingAliasesMask = -1;

    private static long missingAliasesKey = Long.reverse(-3140775329888287952L);

    private static int emptyAliasesIndex = 5;

    private static long emptyAliasesKey = Long.reverse(-8617152476770811088L);

    private static long emptyAliasesMask = Long.reverse(6629298651489370112L);

    private static int missingDefaultIndex = 6;

    private static int missingDefaultMask = -1;

    private static long missingDefaultKey = Long.reverse(-3140775329888287952L);

    private static int firstCol = 0;

    private static int growStep = 1;

    private static int srcOffset = 0;

    private static int dstOffset = 0;

    private static int growBy = 1;

    private static int initialTable = 0;

    private static int initialRows = 1;

    private static int zeroIndex = 0;

    private static int firstRow = 0;

    private static int firstEntry = 0;

    private static int keyIndex = 0;

    private static int separatorIndex = 7;

    private static long separatorKey = Long.reverse(-3140775329888287952L);

    private static int startKey = 0;

    private static int tailSkip = 1;

    private static int keyOffset = 1;

    private static int stringCacheSize = 8;

    private static int stringTableSize = 8;

    private static long keySeed;

    private static void initEncryptedStrings() {
        try {
            keySeed = 919663936882447889L;
            long encryptionKey = keySeed ^ 0x2978c1d72db75664L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] encryptionKeyBytes = new byte[8];
            encryptionKeyBytes[0] = (byte)(encryptionKey >>> 56);
            for (int i = 1; i < encryptionKeyBytes.length; ++i)
                encryptionKeyBytes[i] = (byte)(encryptionKey << i * 8 >>> 56);
            KeySpec encryptKeySpec = new DESKeySpec(encryptionKeyBytes);
            SecretKey key = secretKeyFactory.generateSecret(encryptKeySpec);
            cipher.init(2, key, new IvParameterSpec(new byte[8]));
            // Only the first case runs; the others are never reached
            int stringCount = 1;
            for (int i = 0; i < stringCount; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 2, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 2, 66);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 2, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 2, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 2, 68);
                        encryptedStrings[7] = StringDecoder7.E("", (byte) 2, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 2, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 2, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static synchronized void growTable(NamedSlot slot) {
        if (entries != null) {
            SlotEntry[][] table = entries;
            SlotEntry[][] newTable = new SlotEntry[table.length + growStep][];
            System.arraycopy(table, srcOffset, newTable, dstOffset, table.length);
            slot.state = newTable.length - growBy;
            newTable[newTable.length - growBy] = new SlotEntry[slot.index];
            entries = newTable;
        } else {
            slot.state = initialTable;
            SlotEntry[][] newTable = new SlotEntry[initialRows][];
            newTable[zeroIndex] = new SlotEntry[slot.index];
            entries = newTable;
        }
    }

    @Nullable
    public static Object getValue(ConfigValues config, NamedSlot slot) {
        int state = slot.state;
        if (state == noIndex)
            return null;
        SlotEntry[] table = entries[state];
        int ordinal = config.getCount();
        if (ordinal < table.length) {
            SlotEntry entry = table[ordinal];
            return (entry != null) ? entry.value : null;
        }
        throw new ArrayIndexOutOfBoundsException(String.format(getBoundsMessage(getBoundsIndex & getBoundsIndexMask, getBoundsKey), new Object[] { config, Integer.valueOf(ordinal), Integer.valueOf(table.length) }));
    }

    private static Object resolveValue(String[] allAliases, @Nullable Object defaultValue, ConfigFileReader reader, int index) {
        if (index >= allAliases.length)
            return defaultValue;
        Object value = reader.get(allAliases[index++]);
        if (value == null || (defaultValue != null && (!(defaultValue instanceof Iterable) && !defaultValue.getClass().isAssignableFrom(value.getClass()))))
            return resolveValue(allAliases, defaultValue, reader, index);
        return value;
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(caller.findStatic(LoginRegistry.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 125, 70), LoginRegistry.class.getClassLoader())).asType(invokedType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 125, 68) + invokedName + StringDecoder7.D("", (byte) 125, 68) + invokedType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static final class CallSiteCache {
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() { if (error != null) throw error; return value; }

        static Object site(MethodHandle handle, Object... args) {
            try {
                Object cs = handle.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) cs).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return cs;
            }
            catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                Object cons = handle.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(cons);
            }
            catch (Error e) { throw e; }
            catch (Throwable t) { throw new BootstrapMethodError(t); }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError)
                return (LinkageError) cause.getCause();
            LinkageError subst = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) subst = new IllegalAccessError(cause.getMessage());
            if (cause instanceof NoSuchMethodException) subst = new NoSuchMethodError(cause.getMessage());
            if (cause instanceof NoSuchFieldException) subst = new NoSuchFieldError(cause.getMessage());
            subst.initCause(cause.getCause() != null ? cause.getCause() : cause);
            return subst;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
    }

    private static String nullValueMessage(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(0);
        if (cell == null) try { cell = CallSiteCache.keep(0, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(0, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static MethodHandle handle() {
        CallSiteCache cell = CallSiteCache.cells.get(1);
        if (cell == null) try { cell = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginRegistry.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { cell = CallSiteCache.keep(1, null, CallSiteCache.failure(e)); } catch (LinkageError e) { cell = CallSiteCache.keep(1, null, e); }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] params = new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType messageType() {
        Class<?>[] params = new Class<?>[] { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, params);
    }

    private static String convertedNullMessage(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(2);
        if (cell == null) try { cell = CallSiteCache.keep(2, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(2, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String setBoundsMessage(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(3);
        if (cell == null) try { cell = CallSiteCache.keep(3, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(3, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String getBoundsMessage(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(4);
        if (cell == null) try { cell = CallSiteCache.keep(4, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(4, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String separatorPattern(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(5);
        if (cell == null) try { cell = CallSiteCache.keep(5, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(5, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String missingAliasesMessage(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(6);
        if (cell == null) try { cell = CallSiteCache.keep(6, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(6, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String emptyAliasesMessage(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(7);
        if (cell == null) try { cell = CallSiteCache.keep(7, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(7, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    private static String missingDefaultMessage(int index, long key) {
        CallSiteCache cell = CallSiteCache.cells.get(8);
        if (cell == null) try { cell = CallSiteCache.keep(8, CallSiteCache.site(handle(), MethodHandles.lookup(), "", messageType()), null); } catch (LinkageError e) { cell = CallSiteCache.keep(8, null, e); }
        try { return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key); }
        catch (Throwable t) { throw CallSiteCache.pass(t); }
    }

    public static JSONObject toJson(boolean excludeNonJsonSerializable) {
        JSONObject root = new JSONObject();
        if (entries == null)
            return root;
        Map<String, JSONObject> namespaces = new HashMap<>();
        SlotEntry[][] entries = LoginRegistry.entries;
        for (int i = firstRow, len = entries.length; i < len; ++i) {
            SlotEntry[] row = entries[i];
            for (int i2 = firstEntry, len2 = row.length; i2 < len2; ++i2) {
                SlotEntry entry = row[i2];
                if (entry != null) {
                    ConfigValues config = entry.config;
                    if (excludeNonJsonSerializable && config instanceof ExcludedValue)
                        continue;
                    String namespace = entry.slot.name;
                    JSONObject namespaceRaw = namespaces.computeIfAbsent(
                            namespace, key -> {
                                JSONObject jsonObject = new JSONObject();
                                root.put(namespace, jsonObject);
                                return jsonObject;
                            });
                    String[] shorts = config.getSource().getShort();
                    JSONObject last = namespaceRaw;
                    String[] parts = shorts[keyIndex].split(separatorPattern(separatorIndex, separatorKey));
                    String nestedKey = namespace;
                    for (int j = startKey; j < parts.length - tailSkip; ++j) {
                        int finalJ = j;
                        JSONObject parent = last;
                        nestedKey = nestedKey + '\0' + parts[j];
                        last = namespaces.computeIfAbsent(nestedKey, key -> {
                            JSONObject jsonObject = new JSONObject();
                            parent.put(parts[finalJ], jsonObject);
                            return jsonObject;
                        });
                    }
                    last.put(parts[parts.length - keyOffset], (entry.value != null) ? entry.value : JSONObject.NULL);
                }
            }
        }
        return root;
    }

    @Generated
    public static boolean isEnabled() {
        return enabled;
    }

    public static void loadValues(ConfigValues config, NamedSlot slot, ConfigFileReader reader, boolean underscore) {
        String[] allAliases = config.getSource().getShort();
        if (allAliases == null)
            throw new IllegalArgumentException(missingAliasesMessage(missingAliasesIndex & missingAliasesMask, missingAliasesKey));
        if (allAliases.length == 0)
            throw new IllegalArgumentException(emptyAliasesMessage(emptyAliasesIndex, emptyAliasesKey ^ emptyAliasesMask));
        Object defaultValue = config.getFallback();
        if (defaultValue == null)
            throw new IllegalArgumentException(missingDefaultMessage(missingDefaultIndex & missingDefaultMask, missingDefaultKey) + config);
        Object value = resolveValue(allAliases, defaultValue, reader, startIndex);
        setValue(config, slot, value, underscore);
    }

    public static void loadAll(ConfigValues[] configs, NamedSlot slot, ConfigFileReader reader) {
        ConfigValues[] values = configs;
        for (int i = firstCol, len = values.length; i < len; ++i)
            loadValues(values[i], slot, reader, loadUnderscoreFlag != 0);
    }

    static {
        decryptedStrings = new String[stringCacheSize];
        encryptedStrings = new String[stringTableSize];
        initEncryptedStrings();
    }
}
