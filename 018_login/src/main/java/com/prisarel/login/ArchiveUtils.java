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

public abstract class ArchiveUtils {

    private static long seedD;
    private static int maskAg;
    private static boolean flagAo;
    private static long seedAm;
    private static long seedQ;
    private static int maskF;
    private static long seedBc;
    private static int indexAx;
    private static long seedBd;
    private static long maskG;
    private static int startAy;
    private static int maskO;
    private static int maskA = (-1 >>> 90 | -1 << ~90 + 1) & ~0;
    private static int offsetAs;
    private static long seedY;
    private static long seedAc;
    private static int maskAh;
    private static long seedAi;
    private static long seedT;
    static String[] encryptedStrings;
    private static boolean flagAn;
    private static int startBe;
    private static int limitAu;
    private static long seedAf;
    private static int sizeAv;
    private static long seedAl;
    private static int sizeAn2;
    private static int maskK;
    private static int sizeAr;
    private static int maskZ;
    private static int offsetAt;
    private static int indexBg;
    private static long seedS;
    private static long seedC;
    private static int maskAd;
    private static long seedW;
    private static int maskBb;
    private static int cacheSize;
    private static int indexBa;
    private static int maskI;
    private static int maskAe;
    private static int sizeAw;
    private static int flagAq;
    private static long seedV;
    private static String[] decryptedCache;
    private static long seedAo;
    private static int maskAb;
    private static int maskX;
    private static int encryptedSize;
    private static int startAz;
    private static int maskU;
    private static int maskE;
    private static int maskH;
    private static int maskB2 = Integer.reverse(0);
    private static int offsetBf;
    private static int startAj;
    private static long seedJ;
    static ChannelContext[][] buckets;
    private static int maskR;
    private static int maskM;
    private static long seedN;
    private static int startPage;
    private static int maskAk;
    private static int maskP;
    private static int maskL;
    private static int maskAa;

    static {
        seedD = Long.reverse(-4610652979417502832L);
        maskE = 8192 >>> 205 | 8192 << ~205 + 1;
        maskF = Integer.reverse(-1);
        maskG = Long.reverse(-4610652979417502832L);
        maskH = (131072 >>> 144 | 131072 << -144) & ~0;
        maskI = (-1 >>> 71 | -1 << -71) & ~0;
        seedJ = Long.reverse(-4610652979417502832L);
        maskK = Integer.reverse(-1);
        maskL = Integer.reverse(-1073741824);
        maskM = Integer.reverse(-1);
        seedN = Long.reverse(-4610652979417502832L);
        maskO = Integer.reverse(536870912);
        maskP = -1 >>> 132 | -1 << -132;
        seedQ = Long.reverse(-4610652979417502832L);
        maskR = Integer.reverse(-1610612736);
        seedS = Long.reverse(7206792442802678672L);
        seedT = Long.reverse(-6629298651489370112L);
        maskU = (-1073741824 >>> 189 | -1073741824 << ~189 + 1) & ~0;
        seedV = Long.reverse(7206792442802678672L);
        seedW = Long.reverse(-6629298651489370112L);
        maskX = 28 >>> 34 | 28 << -34;
        seedY = Long.reverse(-4610652979417502832L);
        maskZ = Integer.reverse(Integer.MIN_VALUE);
        maskAa = 16384 >>> 14 | 16384 << -14;
        maskAb = Integer.reverse(268435456);
        seedAc = Long.reverse(-4610652979417502832L);
        maskAd = Integer.reverse(-1879048192);
        maskAe = Integer.reverse(-1);
        seedAf = Long.reverse(-4610652979417502832L);
        maskAg = Integer.reverse(1342177280);
        maskAh = (-1 >>> 157 | -1 << -157) & ~0;
        seedAi = Long.reverse(-4610652979417502832L);
        startAj = Integer.reverse(0);
        maskAk = (5767168 >>> 211 | 5767168 << -211) & ~0;
        seedAl = Long.reverse(7206792442802678672L);
        seedAm = Long.reverse(-6629298651489370112L);
        sizeAn2 = 12582912 >>> 180 | 12582912 << ~180 + 1;
        seedAo = Long.reverse(-4610652979417502832L);
        startPage = Integer.reverse(0);
        flagAq = (1 >>> 64 | 1 << -64) & ~0;
        sizeAr = 8 >>> 195 | 8 << ~195 + 1;
        offsetAs = Integer.reverse(0);
        offsetAt = Integer.reverse(0);
        limitAu = Integer.reverse(Integer.MIN_VALUE);
        sizeAv = Integer.reverse(0);
        sizeAw = Integer.reverse(Integer.MIN_VALUE);
        indexAx = 0 >>> 175 | 0 << ~175 + 1;
        startAy = (0 >>> 31 | 0 << ~31 + 1) & ~0;
        startAz = Integer.reverse(0);
        indexBa = (0 >>> 94 | 0 << ~94 + 1) & ~0;
        maskBb = 13312 >>> 10 | 13312 << -10;
        seedBc = Long.reverse(7206792442802678672L);
        seedBd = Long.reverse(-6629298651489370112L);
        startBe = Integer.reverse(0);
        offsetBf = (4 >>> 162 | 4 << -162) & ~0;
        indexBg = Integer.MIN_VALUE >>> 127 | Integer.MIN_VALUE << -127;
        cacheSize = Integer.reverse(1879048192);
        encryptedSize = Integer.reverse(1879048192);
        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
    }

    // Bootstrap for the string call sites: binds them to the decryption method "a".
    private static Object createCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ArchiveUtils.class, (new String(new byte[]{97}, StandardCharsets.UTF_8)), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 116, 65), ArchiveUtils.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 116, 69) + name + StringDecoder7.E("", (byte) 116, 69) + type.toString(), exception);
        }
    }

    public static void loadAll(final ConfigReader[] readers, final LoginAttempt attempt, final LoginFileStore store) {
        if (store.contains(decryptSite0(maskAk, seedAl ^ seedAm))) {
            flagAn = store.getBoolean(decryptSite1(sizeAn2, seedAo));
        }
        ConfigReader[] allReaders = readers;
        int length = allReaders.length;
        for (int index = startPage; index < length; index++) {
            loadValue(allReaders[index], attempt, store, flagAq != 0);
        }
    }

    public static void setFlags(boolean flagAn, boolean flagAo) {
        ArchiveUtils.flagAn = flagAn;
        ArchiveUtils.flagAo = flagAo;
    }

    // Returns the first stored value along the keys that fits the fallback's type, else the fallback.
    private static Object resolveValue(final String[] keys, Object fallback, final LoginFileStore store, int index) {
        if (index < keys.length) {
            Object value = store.get(keys[index++]);
            if (value == null || fallback != null && !(fallback instanceof Iterable) && !fallback.getClass().isAssignableFrom(value.getClass())) {
                return resolveValue(keys, fallback, store, index);
            } else {
                return value;
            }
        } else {
            return fallback;
        }
    }

    private static void initEncryptedStrings() {
        try {
            seedC = 708363410551980070L;
            long key = seedC ^ 0x1f9c328dff5afea2L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[8] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[10] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 114, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 114, 65);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 114, 68);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 114, 70);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 114, 67);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 114, 66);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 114, 69);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 114, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 114, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 114, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    public static Object getValue(final ConfigReader reader, final LoginAttempt attempt) {
        int status = attempt.status;
        if (status != maskA) {
            ChannelContext[] bucket = buckets[status];
            int index = reader.getIndex();
            if (index >= bucket.length) {
                throw new ArrayIndexOutOfBoundsException(decryptSite2(maskB2, seedD) + reader + decryptSite3(maskE & maskF, maskG) + index + decryptSite4(maskH & maskI, seedJ) + bucket.length);
            }
            ChannelContext context = bucket[index];
            if (context != null) {
                return context.payload;
            }
        }
        return null;
    }

    // Decrypts and caches the string at the given index; looked up by name from the call site bootstrap.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        seed ^= 0x25L;
        seed ^= 0x1f9c328dff5afea2L;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 45, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] =
                    new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                            StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    // Appends a bucket for the given section and records its position in the section.
    private static synchronized void growBuckets(final LoginAttempt attempt) {
        if (buckets != null) {
            final ChannelContext[][] oldBuckets = buckets;
            final ChannelContext[][] newBuckets = new ChannelContext[oldBuckets.length + sizeAr][];
            System.arraycopy(oldBuckets, offsetAs, newBuckets, offsetAt, oldBuckets.length);
            int position = newBuckets.length - limitAu;
            attempt.status = position;
            newBuckets[position] = new ChannelContext[attempt.attemptCount];
            buckets = newBuckets;
        } else {
            attempt.status = sizeAv;
            final ChannelContext[][] newBuckets = new ChannelContext[sizeAw][];
            newBuckets[indexAx] = new ChannelContext[attempt.attemptCount];
            buckets = newBuckets;
        }

    }

    public static void setValue(final ConfigReader reader, final LoginAttempt attempt, final Object value) {
        storeValue(reader, attempt, value, maskZ != 0);
    }

    public static JSONObject toJson(boolean skipCommandSources) {
        JSONObject root = new JSONObject();
        if (buckets != null) {
            Map nodes = new HashMap();
            ChannelContext[][] allBuckets = buckets;
            int bucketCount = allBuckets.length;

            for (int bucketIndex = startAy; bucketIndex < bucketCount; ++bucketIndex) {
                ChannelContext[] bucket = allBuckets[bucketIndex];
                int entryCount = bucket.length;

                for (int entryIndex = startAz; entryIndex < entryCount; ++entryIndex) {
                    ChannelContext context = bucket[entryIndex];
                    if (context != null) {
                        ConfigReader reader = context.session;
                        if (skipCommandSources && reader instanceof CommandSource2) {
                            continue;
                        }

                        String sectionName = context.handler.username;
                        JSONObject section = (JSONObject) nodes.computeIfAbsent(sectionName, (key) -> {
                            JSONObject created;
                            root.put(sectionName, created = new JSONObject());
                            return created;
                        });
                        String[] path = reader.getPath().getKeys()[indexBa].split(decryptSite5(maskBb, seedBc ^ seedBd));
                        JSONObject node = section;

                        String nestedKey = sectionName;
                        for (int depth = startBe; depth < path.length - offsetBf; ++depth) {
                            int segment = depth;
                            JSONObject parent = node;
                            nestedKey = nestedKey + '\0' + path[depth];
                            node = (JSONObject) nodes.computeIfAbsent(nestedKey,
                                    (key) -> {
                                        JSONObject created;
                                        parent.put(path[segment], created = new JSONObject());
                                        return created;
                                    });
                        }

                        node.put(path[path.length - indexBg], context.payload != null ? context.payload : JSONObject.NULL);
                    }
                }
            }
        }

        return root;
    }

    public static void setReaderValue(final ConfigReader reader, final Object value) {
        storeValue(reader, reader.getLoginAttempt(), value, maskAa != 0);
    }

    @Generated
    public static boolean isFlagAo() {
        return flagAo;
    }

    public static void storeValue(final ConfigReader reader, final LoginAttempt attempt, final Object value, final boolean format) {
        if (attempt.status == maskK) {
            growBuckets(attempt);
        }

        if (value == null) {
            throw new IllegalArgumentException(decryptSite6(maskL & maskM, seedN));
        } else {
            Object converted = reader.convert(reader, value);
            if (converted == null) {
                throw new IllegalArgumentException(decryptSite7(maskO & maskP, seedQ));
            } else {
                if (format) {
                    if (converted instanceof String) {
                        converted = EncryptedStringTable4.convertUpperCaseCodes((String) converted);
                    } else if (converted instanceof List) {
                        List list = new ArrayList((List) converted);
                        if (!list.isEmpty()) {
                            ((List) list).replaceAll((element) -> {
                                if (element instanceof String) {
                                    element = EncryptedStringTable4.convertUpperCaseCodes((String) element);
                                }

                                return element;
                            });
                        }

                        converted = ReadOnlyList.wrap(list);
                    }
                }

                ChannelContext[] bucket = buckets[attempt.status];
                int index = reader.getIndex();
                if (index < bucket.length) {
                    bucket[index] = new ChannelContext(reader, attempt, converted);
                } else {
                    throw new ArrayIndexOutOfBoundsException(decryptSite8(maskR, seedS ^ seedT) + reader + decryptSite9(maskU, seedV ^ seedW) + index + decryptSite10(maskX, seedY) + bucket.length);
                }
            }
        }
    }

    public static void loadValue(final ConfigReader reader, final LoginAttempt attempt, final LoginFileStore store, final boolean format) {
        String[] keys = reader.getPath().getKeys();
        if (keys == null) {
            throw new IllegalArgumentException(decryptSite11(maskAb, seedAc));
        }
        if (keys.length == 0) {
            throw new IllegalArgumentException(decryptSite12(maskAd & maskAe, seedAf));
        }
        Object fallback = reader.getDefault();
        if (fallback == null) {
            throw new IllegalArgumentException(decryptSite13(maskAg & maskAh, seedAi) + reader);
        }
        storeValue(reader, attempt, resolveValue(keys, fallback, store, startAj), format);
    }

    @Generated
    public static boolean isFlagAn() {
        return flagAn;
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite0(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(ArchiveUtils.class, "", bootstrapType()),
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
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite2(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite3(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite4(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite5(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite6(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite7(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite8(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite9(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite10(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite11(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite12(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String decryptSite13(int p0, long p1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(final int cell, final Object value, final LinkageError error) {
            CallSiteLinkage.cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return CallSiteLinkage.cells.get(cell);
        }

        Object get() {
            if (error != null) throw error;
            return value;
        }

        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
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
                if (bootstrap.type().parameterCount() < 2 ||
                        bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }

        }

        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
                if (thrown instanceof IllegalAccessException)
                    error = new IllegalAccessError(thrown.getMessage());
                if (thrown instanceof NoSuchMethodException)
                    error = new NoSuchMethodError(thrown.getMessage());
                if (thrown instanceof NoSuchFieldException)
                    error = new NoSuchFieldError(thrown.getMessage());
                error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }

    }

}
