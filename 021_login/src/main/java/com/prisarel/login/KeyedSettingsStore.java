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

public abstract class KeyedSettingsStore {

    private static int baseOffset = 0;
    private static long seedTail = Long.reverse(2206208290669003738L);
    private static long seedMix = Long.reverse(-6773413839565225984L);
    private static int formatArgCount = 3;
    private static int keyArgIndex = 0;
    private static int countArgIndex = 1;
    private static int lengthArgIndex = 2;
    private static int emptyFlag = -1;
    private static int mapSize = 1;
    private static long keyLow = Long.reverse(-4855435925047933990L);
    private static int maskD = 2;
    private static long keyAlt = Long.reverse(-4855435925047933990L);
    private static int opIndex = 3;
    private static long seedLow = Long.reverse(2206208290669003738L);
    private static long seedMask = Long.reverse(-6773413839565225984L);
    private static int errorArgCount = 3;
    private static int errorKeyIndex = 0;
    private static int errorCountIndex = 1;
    private static int errorLengthIndex = 2;
    private static int presentFlag = 1;
    private static int bitFlag = 1;
    private static int bitMask = 4;
    private static int maskC = -1;
    private static long keyHigh = Long.reverse(-4855435925047933990L);
    private static int entryStart = 5;
    private static long seedAlt = Long.reverse(2206208290669003738L);
    private static long keyTail = Long.reverse(-6773413839565225984L);
    private static int lastIndex = 6;
    private static long seedHigh = Long.reverse(2206208290669003738L);
    private static long seedShift = Long.reverse(-6773413839565225984L);
    private static int defaultIndex = 0;
    private static int startPage = 0;
    private static int flagOffset = 1;
    private static int growSize = 1;
    private static int copyFrom = 0;
    private static int copyTo = 0;
    private static int shiftAmount = 1;
    private static int rootIndex = 0;
    private static int initialSize = 1;
    private static int rootOffset = 0;
    private static int firstRow = 0;
    private static int firstColumn = 0;
    private static int sizeIndex = 0;
    private static int maskA = 7;
    private static int maskB = -1;
    private static long keyMix = Long.reverse(-4855435925047933990L);
    private static int startIndex = 0;
    private static int limitOffset = 1;
    private static int trimFromEnd = 1;
    private static int decryptedCount = 8;
    private static int encryptedCount = 8;
    private static int notFound = -1;
    @Getter
    private static boolean loaded;
    static AuthContext[][] entries;
    private static long cipherSeed;
    private static String[] decryptedStrings = new String[decryptedCount];
    private static String[] encryptedStrings = new String[encryptedCount];

    static {
        initStrings();
    }

    public static void putResolved(KeyGroup group, PageInfo pageInfo, SettingsReader reader, boolean colorize) {
        String[] path = group.getSource().getShort();
        if (path == null) {
            throw new IllegalArgumentException(stringSite0(bitMask & maskC, keyHigh));
        } else if (path.length == 0) {
            throw new IllegalArgumentException(stringSite1(entryStart, seedAlt ^ keyTail));
        } else {
            Object defVal = group.getDefault();
            if (defVal == null) {
                throw new IllegalArgumentException(stringSite2(lastIndex, seedHigh ^ seedShift) + group);
            } else {
                Object data = resolve(path, defVal, reader, defaultIndex);
                putValue(group, pageInfo, data, colorize);
            }
        }
    }

    private static Object resolve(String[] path, Object defVal, SettingsReader reader, int index) {
        if (index >= path.length) {
            return defVal;
        } else {
            Object data = reader.get(path[index++]);
            if (data != null && (defVal == null || defVal instanceof Iterable || defVal.getClass().isAssignableFrom(data.getClass()))) {
                return data;
            } else {
                return resolve(path, defVal, reader, index);
            }
        }
    }

    @Nullable
    public static Object get(KeyGroup key, PageInfo pageInfo) {
        int pageIndex = pageInfo.size;
        if (pageIndex == notFound) {
            return null;
        } else {
            AuthContext[] page = entries[pageIndex];
            int index = key.getCount();
            if (index < page.length) {
                AuthContext entry = page[index];
                return entry != null ? entry.payload : null;
            } else {
                String format = stringSite3(baseOffset, seedTail ^ seedMix);
                Object[] args = new Object[formatArgCount];
                args[keyArgIndex] = key;
                args[countArgIndex] = index;
                args[lengthArgIndex] = page.length;
                throw new ArrayIndexOutOfBoundsException(String.format(format, args));
            }
        }
    }

    private static synchronized void growEntries(PageInfo pageInfo) {
        if (entries != null) {
            AuthContext[][] oldArr = entries;
            AuthContext[][] newArr = new AuthContext[oldArr.length + growSize][];
            System.arraycopy(oldArr, copyFrom, newArr, copyTo, oldArr.length);
            int newIndex = newArr.length - shiftAmount;
            pageInfo.size = newIndex;
            newArr[newIndex] = new AuthContext[pageInfo.page];
            entries = newArr;
        } else {
            pageInfo.size = rootIndex;
            AuthContext[][] newArr = new AuthContext[initialSize][];
            newArr[rootOffset] = new AuthContext[pageInfo.page];
            entries = newArr;
        }

    }

    public static void putAllResolved(KeyGroup[] keys, PageInfo pageInfo, SettingsReader reader) {
        KeyGroup[] groups = keys;
        int count = keys.length;

        for (int index = startPage; index < count; ++index) {
            KeyGroup key = groups[index];
            putResolved(key, pageInfo, reader, flagOffset != 0);
        }

    }

    public static JSONObject toJson(boolean excludeCrypted) {
        JSONObject result = new JSONObject();
        if (entries == null) {
            return result;
        } else {
            Map<String, JSONObject> connected = new HashMap();
            AuthContext[][] pages = entries;
            int pageCount = pages.length;

            for (int row = firstRow; row < pageCount; ++row) {
                AuthContext[] page = pages[row];
                int pageLength = page.length;

                for (int column = firstColumn; column < pageLength; ++column) {
                    AuthContext entry = page[column];
                    if (entry != null) {
                        KeyGroup key = entry.session;
                        if (excludeCrypted && key instanceof CipherStringHolder) {
                            continue;
                        }

                        String title = entry.request.title;
                        JSONObject root = (JSONObject) connected.computeIfAbsent(title, (name) -> {
                            JSONObject section = new JSONObject();
                            result.put(title, section);
                            return section;
                        });
                        String[] exploded = key.getSource().getShort()[sizeIndex].split(stringSite4(maskA & maskB, keyMix));
                        JSONObject node = root;

                        String nestedKey = title;
                        for (int i = startIndex; i < exploded.length - limitOffset; ++i) {
                            int depth = i;
                            JSONObject parent = node;
                            nestedKey = nestedKey + '\0' + exploded[i];
                            node = (JSONObject) connected.computeIfAbsent(nestedKey, (path) -> {
                                JSONObject child = new JSONObject();
                                parent.put(exploded[depth], child);
                                return child;
                            });
                        }

                        node.put(exploded[exploded.length - trimFromEnd], entry.payload != null ? entry.payload : JSONObject.NULL);
                    }
                }
            }

            return result;
        }
    }

    public static void put(KeyGroup key, Object data) {
        putValue(key, key.getKey(), data, bitFlag != 0);
    }

    // Linked reflectively by its name "a" from bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 69L ^ 0xd9b243f022b5adc0L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)35, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedStrings[index];
    }

    public static void put(KeyGroup key, PageInfo pageInfo, Object data) {
        putValue(key, pageInfo, data, presentFlag != 0);
    }

    public static void setLoaded(boolean loaded) {
        Logger2.setLoaded(loaded);
        KeyedSettingsStore.loaded = loaded;
    }

    private static void initStrings() {
        try {
            cipherSeed = 6611455338763811192L;
            long seed = cipherSeed ^ 0xd9b243f022b5adc0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(seed >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;

            for (int round = 0; round < rounds; round++) {
                switch(round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)121, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)121, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)121, 67);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)121, 69);
                        encryptedStrings[4] = StringDecoder7.C("", (byte)121, 67);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)121, 69);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)121, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte)121, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)121, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)121, 65);
                        encryptedStrings[2] = StringDecoder7.C("", (byte)121, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte)121, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)121, 70);
                        encryptedStrings[5] = StringDecoder7.E("", (byte)121, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte)121, 67);
                        encryptedStrings[7] = StringDecoder7.B("", (byte)121, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)121, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte)121, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    public static void putValue(KeyGroup key, PageInfo pageInfo, Object data, boolean colorize) {
        if (pageInfo.size == emptyFlag) {
            growEntries(pageInfo);
        }

        if (data == null) {
            throw new IllegalArgumentException(stringSite5(mapSize, keyLow));
        } else {
            data = key.coerce(key, data);
            if (data == null) {
                throw new IllegalArgumentException(stringSite6(maskD, keyAlt));
            } else {
                if (colorize) {
                    if (data instanceof String) {
                        data = StringDecryptor10.translateHexColors((String)data);
                    } else if (data instanceof List) {
                        List<Object> list = new ArrayList((List<?>) data);
                        if (!list.isEmpty()) {
                            list.replaceAll((s) -> {
                                return s instanceof String ? StringDecryptor10.translateHexColors((String)s) : s;
                            });
                        }

                        data = AccountListConverter.convert(list);
                    }
                }

                AuthContext[] page = entries[pageInfo.size];
                int count = key.getCount();
                if (count < page.length) {
                    page[count] = new AuthContext(key, pageInfo, data);
                } else {
                    String format = stringSite7(opIndex, seedLow ^ seedMask);
                    Object[] args = new Object[errorArgCount];
                    args[errorKeyIndex] = key;
                    args[errorCountIndex] = count;
                    args[errorLengthIndex] = page.length;
                    throw new ArrayIndexOutOfBoundsException(String.format(format, args));
                }
            }
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(KeyedSettingsStore.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)96, 70), KeyedSettingsStore.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)96, 68) + name + StringDecoder7.A("", (byte)96, 65) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(KeyedSettingsStore.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, new Class<?>[]{Integer.TYPE, Long.TYPE});
    }

    private static String stringSite1(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite2(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite3(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite4(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite5(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite6(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String stringSite7(int id, long seed) {
        CallSiteCache linked = CallSiteCache.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(8, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(id, seed);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {

        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (made instanceof CallSite) {
                    MethodType type = ((CallSite)made).getTarget().type();
                    if (type.equals(arguments[2])) {
                        return made;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                MethodType type = bootstrap.type();
                if (type.parameterCount() >= 2 && type.parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
                Object error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException) {
                    error = new IllegalAccessError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(thrown.getMessage());
                }

                if (thrown instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(thrown.getMessage());
                }

                ((LinkageError)error).initCause((Throwable)(thrown.getCause() == null ? thrown : thrown.getCause()));
                return (LinkageError)error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
