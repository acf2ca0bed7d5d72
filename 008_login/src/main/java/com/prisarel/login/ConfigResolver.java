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

public abstract class ConfigResolver {

    private static long keyLongA;
    private static long secondArgIndex;
    private static boolean flagAn;
    private static String[] encryptedStrings;
    private static int stringCacheSize;
    static ContextHolder[][] ProxyAccess;
    private static long keyLongB;
    private static int keyPartD;
    private static int minArgCount;
    private static long keyLongH;
    private static long keyLongD;
    private static long keyLongE;
    private static long keyLongF;
    private static int keyIntB;
    private static int startIndex;
    private static int encryptedStringCount;
    private static String[] decryptedCache;
    private static int loopInitial;
    private static int unitStep;
    private static int keyPartC;
    private static int keyPartF;
    private static int loopStartB;
    private static int keyIntA;
    private static long keyLongK;
    private static int keyPartH;
    private static int zeroIndexB;
    private static int keyPartE;
    private static int copyOffset;
    private static int zeroIndexC;
    private static long keyLongL;
    private static long keyLongG;
    private static int flagAr;
    private static int keyIntK2;
    private static int keyPartA;
    private static int keyIntE;
    private static int zeroIndexD;
    private static int noEntryMarker = Integer.reverse(-1);
    private static int keyIntD;
    private static long keyLongB2;
    private static int cacheOffset;
    private static long passwordArgIndex;
    private static int keyIntG;
    private static int keyIntF;
    private static int keyPartG;
    private static int keyIntI;
    private static long keyLongI;
    private static long keyLongJ;
    private static int keyIntC;
    private static int copyLength;
    private static long keyLongK2;
    private static int cacheCapacity;
    private static int keyIntJ;
    private static int keyIntH;
    private static boolean flagAo;
    private static int passwordDefault;
    private static long secondDefault;
    private static int keyIntL;
    private static long nameArgIndex;
    private static long cipherSeed;
    private static long keyLongM;
    private static int keyIntK;
    private static int fieldIndexB;
    private static int keyIntM;
    private static long keyLongC;
    private static int keyIntN;
    private static long keyLongN;
    private static int bufferSize;

    static {
        keyIntE = (0 >>> 175 | 0 << -175) & ~0;
        keyPartG = Integer.reverse(-1);
        keyLongJ = Long.reverse(-8426322251588027938L);
        keyPartA = Integer.reverse(Integer.MIN_VALUE);
        keyLongB2 = Long.reverse(-8426322251588027938L);
        keyIntG = (1048576 >>> 179 | 1048576 << -179) & ~0;
        keyIntH = -1 >>> 112 | -1 << -112;
        keyLongN = Long.reverse(-8426322251588027938L);
        keyIntM = Integer.reverse(-1);
        minArgCount = (25165824 >>> 87 | 25165824 << ~87 + 1) & ~0;
        keyLongI = Long.reverse(-5111672925843342882L);
        keyLongC = Long.reverse(3602879701896396800L);
        keyPartD = Integer.reverse(536870912);
        keyLongK = Long.reverse(-5111672925843342882L);
        keyLongE = Long.reverse(3602879701896396800L);
        keyPartE = (20971520 >>> 182 | 20971520 << ~182 + 1) & ~0;
        keyPartF = Integer.reverse(-1);
        passwordArgIndex = Long.reverse(-8426322251588027938L);
        passwordDefault = Integer.reverse(1610612736);
        secondArgIndex = Long.reverse(-5111672925843342882L);
        secondDefault = Long.reverse(3602879701896396800L);
        stringCacheSize = Integer.reverse(-536870912);
        encryptedStringCount = Integer.reverse(-1);
        keyLongB = Long.reverse(-8426322251588027938L);
        keyIntF = Integer.reverse(Integer.MIN_VALUE);
        keyPartH = 65536 >>> 80 | 65536 << -80;
        keyIntB = Integer.reverse(268435456);
        keyLongH = Long.reverse(-5111672925843342882L);
        nameArgIndex = Long.reverse(3602879701896396800L);
        keyIntL = (18 >>> 193 | 18 << ~193 + 1) & ~0;
        keyLongF = Long.reverse(-5111672925843342882L);
        keyLongG = Long.reverse(3602879701896396800L);
        keyIntN = (167772160 >>> 216 | 167772160 << -216) & ~0;
        keyLongM = Long.reverse(-5111672925843342882L);
        keyLongD = Long.reverse(3602879701896396800L);
        keyIntI = Integer.reverse(0);
        keyIntC = Integer.reverse(-805306368);
        keyIntA = Integer.reverse(-1);
        keyLongK2 = Long.reverse(-8426322251588027938L);
        keyIntK = Integer.reverse(805306368);
        keyLongA = Long.reverse(-8426322251588027938L);
        copyLength = 0 >>> 106 | 0 << ~106 + 1;
        flagAr = Integer.reverse(Integer.MIN_VALUE);
        keyIntD = Integer.reverse(Integer.MIN_VALUE);
        zeroIndexC = Integer.reverse(0);
        unitStep = 0 >>> 147 | 0 << ~147 + 1;
        copyOffset = 2048 >>> 235 | 2048 << -235;
        loopInitial = Integer.reverse(0);
        cacheCapacity = Integer.reverse(Integer.MIN_VALUE);
        zeroIndexB = Integer.reverse(0);
        startIndex = (0 >>> 67 | 0 << ~67 + 1) & ~0;
        loopStartB = 0 >>> 156 | 0 << -156;
        fieldIndexB = 0 >>> 215 | 0 << -215;
        keyIntJ = Integer.reverse(-1342177280);
        keyLongL = Long.reverse(-8426322251588027938L);
        zeroIndexD = Integer.reverse(0);
        keyIntK2 = Integer.reverse(Integer.MIN_VALUE);
        keyPartC = Integer.reverse(Integer.MIN_VALUE);
        cacheOffset = (14336 >>> 170 | 14336 << ~170 + 1) & ~0;
        bufferSize = 28672 >>> 11 | 28672 << -11;
        decryptedCache = new String[cacheOffset];
        encryptedStrings = new String[bufferSize];
        initEncryptedStrings();
    }

    public static void set(final ConfigNode node, final CacheCursor cursor, final FileDataStore store, final boolean formatStrings) {
        final String[] paths = node.getKey().getPaths();
        if (paths == null) {
            throw new IllegalArgumentException(message0(ConfigResolver.keyIntB, ConfigResolver.keyLongH ^ ConfigResolver.nameArgIndex));
        }
        if (paths.length == 0) {
            throw new IllegalArgumentException(message1(ConfigResolver.keyIntL, ConfigResolver.keyLongF ^ ConfigResolver.keyLongG));
        }
        final Object defaultValue = node.getDefaultValue();
        if (defaultValue == null) {
            throw new IllegalArgumentException(message2(ConfigResolver.keyIntN, ConfigResolver.keyLongM ^ ConfigResolver.keyLongD) + node);
        }
        ConfigResolver.set(node, cursor, ConfigResolver.resolve(paths, defaultValue, store, ConfigResolver.keyIntI), formatStrings);
    }

    private static void initEncryptedStrings() {
        try {
            cipherSeed = 8906999529342890141L;
            final long key = cipherSeed ^ 0x1a7997484ea06af5L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int index = 1; index < 8; ++index) {
                keyBytes[index] = (byte)(key << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int stages = 1, stage = 0; stage < stages; ++stage) {
                switch (stage) {
                    case 0: {
                        ConfigResolver.encryptedStrings[0] = StringDecoder7.B("", (byte)16, 66);
                        ConfigResolver.encryptedStrings[1] = StringDecoder7.B("", (byte)16, 66);
                        ConfigResolver.encryptedStrings[2] = StringDecoder7.D("", (byte)16, 68);
                        ConfigResolver.encryptedStrings[3] = StringDecoder7.C("", (byte)16, 67);
                        ConfigResolver.encryptedStrings[4] = StringDecoder7.C("", (byte)16, 67);
                        ConfigResolver.encryptedStrings[5] = StringDecoder7.A("", (byte)16, 65);
                        ConfigResolver.encryptedStrings[6] = StringDecoder7.A("", (byte)16, 65);
                        ConfigResolver.encryptedStrings[7] = StringDecoder7.A("", (byte)16, 65);
                        ConfigResolver.encryptedStrings[8] = StringDecoder7.A("", (byte)16, 65);
                        ConfigResolver.encryptedStrings[9] = StringDecoder7.F("", (byte)16, 70);
                        ConfigResolver.encryptedStrings[10] = StringDecoder7.E("", (byte)16, 69);
                        ConfigResolver.encryptedStrings[11] = StringDecoder7.E("", (byte)16, 69);
                        ConfigResolver.encryptedStrings[12] = StringDecoder7.B("", (byte)16, 66);
                        ConfigResolver.encryptedStrings[13] = StringDecoder7.D("", (byte)16, 68);
                        break;
                    }
                    case 1: {
                        ConfigResolver.encryptedStrings[0] = StringDecoder7.B("", (byte)16, 66);
                        ConfigResolver.encryptedStrings[1] = StringDecoder7.C("", (byte)16, 67);
                        ConfigResolver.encryptedStrings[2] = StringDecoder7.B("", (byte)16, 66);
                        ConfigResolver.encryptedStrings[3] = StringDecoder7.C("", (byte)16, 67);
                        ConfigResolver.encryptedStrings[4] = StringDecoder7.B("", (byte)16, 66);
                        ConfigResolver.encryptedStrings[5] = StringDecoder7.F("", (byte)16, 70);
                        ConfigResolver.encryptedStrings[6] = StringDecoder7.A("", (byte)16, 65);
                        ConfigResolver.encryptedStrings[7] = StringDecoder7.B("", (byte)16, 66);
                        ConfigResolver.encryptedStrings[8] = StringDecoder7.D("", (byte)16, 68);
                        ConfigResolver.encryptedStrings[9] = StringDecoder7.E("", (byte)16, 69);
                        ConfigResolver.encryptedStrings[10] = StringDecoder7.D("", (byte)16, 68);
                        ConfigResolver.encryptedStrings[11] = StringDecoder7.C("", (byte)16, 67);
                        ConfigResolver.encryptedStrings[12] = StringDecoder7.C("", (byte)16, 67);
                        ConfigResolver.encryptedStrings[13] = StringDecoder7.A("", (byte)16, 65);
                        break;
                    }
                    case 2: {
                        ConfigResolver.encryptedStrings[0] = StringDecoder7.C("", (byte)16, 67);
                        break;
                    }
                    case 4: {
                        ConfigResolver.encryptedStrings[0] = StringDecoder7.B("", (byte)16, 66);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; the bootstrap method finds it by the name "a".
    private static String a(final int index, final long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long key = seed ^ (0x4cL ^ 0x1a7997484ea06af5L);
        if (ConfigResolver.decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte)90, 70));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; ++byteIndex) {
                keyBytes[byteIndex] = (byte)(key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            ConfigResolver.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(ConfigResolver.encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return ConfigResolver.decryptedCache[index];
    }

    public static void set(final ConfigNode node, final CacheCursor cursor, final Object value) {
        ConfigResolver.set(node, cursor, value, ConfigResolver.keyIntF != 0);
    }

    @Generated
    public static boolean isFlagAo() {
        return ConfigResolver.flagAo;
    }

    public static void setFlags(final boolean flagAn, final boolean flagAo) {
        ConfigResolver.flagAn = flagAn;
        ConfigResolver.flagAo = flagAo;
    }

    private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConfigResolver.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)59, 69), ConfigResolver.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)59, 66) + name + StringDecoder7.B("", (byte)59, 66) + type.toString(), e);
        }
    }

    // Allocates a new slot table for the cursor and stores its position in the cursor's state.
    private static synchronized void ensureCapacity(final CacheCursor cursor) {
        if (ConfigResolver.ProxyAccess != null) {
            final ContextHolder[][] current = ConfigResolver.ProxyAccess;
            final ContextHolder[][] grown = new ContextHolder[current.length + ConfigResolver.keyIntD][];
            System.arraycopy(current, ConfigResolver.zeroIndexC, grown, ConfigResolver.unitStep, current.length);
            final int slot = grown.length - ConfigResolver.copyOffset;
            cursor.state = slot;
            grown[slot] = new ContextHolder[cursor.count];
            ConfigResolver.ProxyAccess = grown;
        }
        else {
            cursor.state = ConfigResolver.loopInitial;
            final ContextHolder[][] created = new ContextHolder[ConfigResolver.cacheCapacity][];
            created[ConfigResolver.zeroIndexB] = new ContextHolder[cursor.count];
            ConfigResolver.ProxyAccess = created;
        }
    }

    public static void setAll(final ConfigNode[] nodes, final CacheCursor cursor, final FileDataStore store) {
        if (store.containsKey(message3(ConfigResolver.keyIntC & ConfigResolver.keyIntA, ConfigResolver.keyLongK2))) {
            ConfigResolver.flagAn = store.getFlag(message4(ConfigResolver.keyIntK, ConfigResolver.keyLongA));
        }
        final ConfigNode[] all = nodes;
        final int length = all.length;
        for (int index = ConfigResolver.copyLength; index < length; index++) {
            ConfigResolver.set(all[index], cursor, store, ConfigResolver.flagAr != 0);
        }
    }

    public static JSONObject toJson(final boolean skipPlaceholders) {
        final JSONObject root = new JSONObject();
        if (ConfigResolver.ProxyAccess != null) {
            final Map<String, JSONObject> created = new HashMap<String, JSONObject>();
            final ContextHolder[][] groups = ConfigResolver.ProxyAccess;
            final int groupCount = groups.length;
            for (int groupIndex = ConfigResolver.startIndex; groupIndex < groupCount; groupIndex++) {
                final ContextHolder[] holders = groups[groupIndex];
                final int holderCount = holders.length;
                for (int holderIndex = ConfigResolver.loopStartB; holderIndex < holderCount; holderIndex++) {
                    final ContextHolder holder = holders[holderIndex];
                    if (holder != null) {
                        final ConfigNode node = holder.node;
                        if (skipPlaceholders && node instanceof PlaceholderNode) {
                            continue;
                        }
                        final String sectionName = holder.cursor.text;
                        final JSONObject section = created.computeIfAbsent(sectionName, key -> {
                            final JSONObject child = new JSONObject();
                            root.put(sectionName, child);
                            return child;
                        });
                        final String[] segments = node.getKey().getPaths()[ConfigResolver.fieldIndexB].split(message5(ConfigResolver.keyIntJ, ConfigResolver.keyLongL));
                        JSONObject current = section;
                        int segment = ConfigResolver.zeroIndexD;
                        String nestedKey = sectionName;
                        // Walks the path segments, creating nested objects, then stores the value under the last one.
                        while (true) {
                            if (segment < segments.length - ConfigResolver.keyIntK2) {
                                final int segmentIndex = segment;
                                final JSONObject parent = current;
                                nestedKey = nestedKey + '\0' + segments[segment];
                                current = created.computeIfAbsent(nestedKey, key -> {
                                    final JSONObject child = new JSONObject();
                                    parent.put(segments[segmentIndex], child);
                                    return child;
                                });
                                segment++;
                                continue;
                            }
                            current.put(segments[segments.length - ConfigResolver.keyPartC], (holder.value != null) ? holder.value : JSONObject.NULL);
                            break;
                        }
                    }
                }
            }
        }
        return root;
    }

    public static void set(final ConfigNode node, final CacheCursor cursor, final Object value, final boolean formatStrings) {
        if (cursor.state == ConfigResolver.keyIntM) {
            ensureCapacity(cursor);
        }
        if (value == null) {
            throw new IllegalArgumentException(message6(ConfigResolver.minArgCount, ConfigResolver.keyLongI ^ ConfigResolver.keyLongC));
        }
        Object converted = node.convert(node, value);
        if (converted == null) {
            throw new IllegalArgumentException(message7(ConfigResolver.keyPartD, ConfigResolver.keyLongK ^ ConfigResolver.keyLongE));
        }
        if (formatStrings) {
            if (converted instanceof String) {
                converted = StringUtils.format((String)converted);
            }
            else if (converted instanceof List) {
                final List<Object> list = new ArrayList<>((List<?>)converted);
                if (!list.isEmpty()) {
                    list.replaceAll(element -> element instanceof String ? StringUtils.format((String)element) : element);
                }
                converted = ListUtils.copyOf(list);
            }
        }
        final ContextHolder[] holders = ConfigResolver.ProxyAccess[cursor.state];
        final int index = node.getIndex();
        if (index < holders.length) {
            holders[index] = new ContextHolder(node, cursor, converted);
            return;
        }
        throw new ArrayIndexOutOfBoundsException(message8(ConfigResolver.keyPartE & ConfigResolver.keyPartF, ConfigResolver.passwordArgIndex) + node + message9(ConfigResolver.passwordDefault, ConfigResolver.secondArgIndex ^ ConfigResolver.secondDefault) + index + message10(ConfigResolver.stringCacheSize & ConfigResolver.encryptedStringCount, ConfigResolver.keyLongB) + holders.length);
    }

    @Nullable
    public static Object getValue(final ConfigNode node, final CacheCursor cursor) {
        final int state = cursor.state;
        if (state == ConfigResolver.noEntryMarker) {
            return null;
        }
        final ContextHolder[] holders = ConfigResolver.ProxyAccess[state];
        final int index = node.getIndex();
        if (index >= holders.length) {
            throw new ArrayIndexOutOfBoundsException(message11(ConfigResolver.keyIntE & ConfigResolver.keyPartG, ConfigResolver.keyLongJ) + node + message12(ConfigResolver.keyPartA, ConfigResolver.keyLongB2) + index + message13(ConfigResolver.keyIntG & ConfigResolver.keyIntH, ConfigResolver.keyLongN) + holders.length);
        }
        final ContextHolder holder = holders[index];
        return (holder == null) ? null : holder.value;
    }

    // Returns the first stored value whose type fits the default value, or the default value itself.
    private static Object resolve(final String[] paths, final Object defaultValue, final FileDataStore store, int index) {
        if (index < paths.length) {
            final Object found = store.lookup(paths[index++]);
            if (found != null && (defaultValue == null || defaultValue instanceof Iterable || defaultValue.getClass().isAssignableFrom(found.getClass()))) {
                return found;
            }
            return resolve(paths, defaultValue, store, index);
        }
        return defaultValue;
    }

    public static void set(final ConfigNode node, final Object value) {
        ConfigResolver.set(node, node.getCursor(), value, ConfigResolver.keyPartH != 0);
    }

    @Generated
    public static boolean isFlagAn() {
        return ConfigResolver.flagAn;
    }

    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T)thrown;
    }
    
    private static String message0(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(0, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ConfigResolver.class, "", (bootstrapType())), null);
            } catch (ReflectiveOperationException failure) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(1, null, failure);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    private static MethodType bootstrapType() {
        final Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }
    
    private static MethodType stringType() {
        final Class<?>[] parameters = { Integer.TYPE, Long.TYPE };
        return MethodType.methodType(String.class, parameters);
    }
    
    private static String message1(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(2, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message2(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(3, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message3(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(4, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message4(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(5, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message5(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(6, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message6(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(7, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message7(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(8, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message8(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(9, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message9(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(10, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message10(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(11, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message11(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(12, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message12(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(13, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static String message13(final int l, final long ll) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError failure) {
                linked = CallSiteLinkage.keep(14, null, failure);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(l, ll);
        } catch (Throwable t) {
            throw CallSiteLinkage.pass(t);
        }
    }
    
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinkage keep(final int n, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(n, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(n);
        }
        
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object value = bootstrap.invokeWithArguments(arguments);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)value).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            }
            catch (Error caught) {
                throw caught;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
            catch (Error caught) {
                throw caught;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError)failure.getCause();
            }
            LinkageError linkage = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                linkage = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                linkage = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                linkage = new NoSuchFieldError(failure.getMessage());
            }
            linkage.initCause(failure.getCause() == null ? failure : failure.getCause());
            return linkage;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable throwable) throws T {
            throw (T)throwable;
        }
        
        static {
            cells = new AtomicReferenceArray<CallSiteLinkage>(15);
        }
    }
}
