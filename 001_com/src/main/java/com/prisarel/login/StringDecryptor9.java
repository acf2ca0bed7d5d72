package com.prisarel.login;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class StringDecryptor9 implements ConfigSource, Checkable {
    private static int secureGroupIndex = Integer.reverse(0);
    private static long secureGroupKey = Long.reverse(949595662996419016L);
    private static long secureGroupMask = Long.reverse(-2882303761517117440L);
    private static int plainGroupIndex = Integer.reverse(Integer.MIN_VALUE);
    private static long plainGroupKey;
    private static long plainGroupMask;
    private static int groupPrefixIndex;
    private static int groupPrefixIndexMask;
    private static long groupPrefixKey;
    private static int chanceKeyPrefixIndex;
    private static long chanceKeyPrefixKey;
    private static long chanceKeyPrefixMask;
    private static int chanceKeySuffixIndex;
    private static long chanceKeySuffixKey;
    private static long chanceKeySuffixMask;
    private static int defaultChance;
    private static int alwaysChance;
    private static int chanceBound;
    private static int passFlag;
    private static int failFlag;
    private static int missingFlag;
    private static int messagePrefixIndex;
    private static long messagePrefixKey;
    private static long messagePrefixMask;
    private static int secureMessageIndex;
    private static long secureMessageKey;
    private static long secureMessageMask;
    private static int plainMessageIndex;
    private static int plainMessageIndexMask;
    private static long plainMessageKey;
    private static int defaultMessageIndex;
    private static int defaultMessageIndexMask;
    private static long defaultMessageKey;
    private static int replaceTargetIndex;
    private static long replaceTargetKey;
    private static long replaceTargetMask;
    private static int replacementIndex;
    private static int replacementIndexMask;
    private static long replacementKey;
    private static int tagPrefixIndex;
    private static long tagPrefixKey;
    private static long tagPrefixMask;
    private static int secureTagIndex;
    private static long secureTagKey;
    private static long secureTagMask;
    private static int plainTagIndex;
    private static long plainTagKey;
    private static long plainTagMask;
    private static int tagSuffixIndex;
    private static long tagSuffixKey;
    private static int ownerCount;
    private static int ownerSlot;
    private static int handleResult;
    private static int activeResult;
    private static int cacheSize;
    private static int tableSize;
    private static long keySeed;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final PluginHost context;

    static {
        plainGroupKey = Long.reverse(949595662996419016L);
        plainGroupMask = Long.reverse(-2882303761517117440L);
        groupPrefixIndex = Integer.reverse(1073741824);
        groupPrefixIndexMask = (-1 >>> 127 | -1 << ~127 + 1) & ~0;
        groupPrefixKey = Long.reverse(-3085629603127545400L);
        chanceKeyPrefixIndex = (805306368 >>> 60 | 805306368 << ~60 + 1) & ~0;
        chanceKeyPrefixKey = Long.reverse(949595662996419016L);
        chanceKeyPrefixMask = Long.reverse(-2882303761517117440L);
        chanceKeySuffixIndex = (4 >>> 0 | 4 << ~0 + 1) & ~0;
        chanceKeySuffixKey = Long.reverse(949595662996419016L);
        chanceKeySuffixMask = Long.reverse(-2882303761517117440L);
        defaultChance = (-1 >>> 3 | -1 << -3) & ~0;
        alwaysChance = Integer.reverse(-1);
        chanceBound = Integer.reverse(637534208);
        passFlag = (32768 >>> 79 | 32768 << -79) & ~0;
        failFlag = Integer.reverse(0);
        missingFlag = Integer.reverse(0);
        messagePrefixIndex = 20480 >>> 140 | 20480 << -140;
        messagePrefixKey = Long.reverse(949595662996419016L);
        messagePrefixMask = Long.reverse(-2882303761517117440L);
        secureMessageIndex = Integer.reverse(1610612736);
        secureMessageKey = Long.reverse(949595662996419016L);
        secureMessageMask = Long.reverse(-2882303761517117440L);
        plainMessageIndex = Integer.reverse(-536870912);
        plainMessageIndexMask = Integer.reverse(-1);
        plainMessageKey = Long.reverse(-3085629603127545400L);
        defaultMessageIndex = (134217728 >>> 184 | 134217728 << -184) & ~0;
        defaultMessageIndexMask = Integer.reverse(-1);
        defaultMessageKey = Long.reverse(-3085629603127545400L);
        replaceTargetIndex = Integer.reverse(-1879048192);
        replaceTargetKey = Long.reverse(949595662996419016L);
        replaceTargetMask = Long.reverse(-2882303761517117440L);
        replacementIndex = (10 >>> 160 | 10 << ~160 + 1) & ~0;
        replacementIndexMask = Integer.reverse(-1);
        replacementKey = Long.reverse(-3085629603127545400L);
        tagPrefixIndex = -2147483643 >>> 255 | -2147483643 << ~255 + 1;
        tagPrefixKey = Long.reverse(949595662996419016L);
        tagPrefixMask = Long.reverse(-2882303761517117440L);
        secureTagIndex = 805306368 >>> 122 | 805306368 << ~122 + 1;
        secureTagKey = Long.reverse(949595662996419016L);
        secureTagMask = Long.reverse(-2882303761517117440L);
        plainTagIndex = (13312 >>> 138 | 13312 << -138) & ~0;
        plainTagKey = Long.reverse(949595662996419016L);
        plainTagMask = Long.reverse(-2882303761517117440L);
        tagSuffixIndex = Integer.reverse(1879048192);
        tagSuffixKey = Long.reverse(-3085629603127545400L);
        ownerCount = 65536 >>> 144 | 65536 << ~144 + 1;
        ownerSlot = Integer.reverse(0);
        handleResult = (0 >>> 207 | 0 << ~207 + 1) & ~0;
        activeResult = 0 >>> 234 | 0 << ~234 + 1;
        cacheSize = Integer.reverse(-268435456);
        tableSize = 983040 >>> 208 | 983040 << -208;
        decryptedStrings = new String[cacheSize];
        encryptedStrings = new String[tableSize];
        loadStrings();
    }

    // Bootstrap for the string call sites; links them to the static decoder a(int, long).
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(StringDecryptor9.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 65, 66), StringDecryptor9.class.getClassLoader()))
                            .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 65, 70) + name + StringDecoder7.D("", (byte) 65, 68) + type.toString(), e);
        }
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x1bL ^ 0xfa2ed1220fa09133L;
        if (decryptedStrings[index] == null) {
            Cipher instance;
            SecretKeyFactory keyFactory;
            try {
                instance = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 125, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> 56);
            }

            instance.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            decryptedStrings[index] = new String(instance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private boolean checkGroup(Listener2 section, String group) {
        String value = (String) section.getOrNull(groupPrefixText(groupPrefixIndex & groupPrefixIndexMask, groupPrefixKey) + group);
        if (value == null || value.isEmpty()) {
            return missingFlag != 0;
        }

        int chance = IntParser.parse((String) section.getOrNull(chanceKeyPrefixText(chanceKeyPrefixIndex, chanceKeyPrefixKey ^ chanceKeyPrefixMask) + group + chanceKeySuffixText(chanceKeySuffixIndex, chanceKeySuffixKey ^ chanceKeySuffixMask)), defaultChance);
        return chance != alwaysChance && RandomSource.getRandom().nextInt(chanceBound) >= chance ? (failFlag & 1) != 0 : (passFlag & 1) != 0;
    }

    private static void loadStrings() {
        try {
            keySeed = 1408752256415020208L;
            long key = keySeed ^ 0xfa2ed1220fa09133L;
            Cipher des = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] k = new byte[8];
            k[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                k[i] = (byte) (key << (i * 8) >>> 56);
            }

            des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));

            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[4] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 44, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 44, 67);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[6] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 44, 70);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 44, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 44, 68);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 44, 65);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 44, 69);
                        encryptedStrings[14] = StringDecoder7.D("", (byte) 44, 68);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 44, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public PluginHost getContext() {
        return this.context;
    }

    @Override
    public boolean handle(AuthContext event) {
        return handleResult != 0;
    }

    @Override
    public boolean isActive() {
        return activeResult != 0;
    }

    @Override
    public Dispatcher[] process(AuthContext loginEvent, Player2 loginContext, AuthService accessor, MessageSink consumer) {
        Listener2 section = loginEvent.getPlugin().getSettings();

        boolean secure = accessor.isSecure();

        String message = Strings.normalize(Base64Codec.decodeString(section.getValue(messagePrefixText(messagePrefixIndex, messagePrefixKey ^ messagePrefixMask) + (secure ? secureMessageText(secureMessageIndex, secureMessageKey ^ secureMessageMask) : plainMessageText(plainMessageIndex & plainMessageIndexMask, plainMessageKey)), defaultMessageText(defaultMessageIndex & defaultMessageIndexMask, defaultMessageKey)))
                .replace(replaceTargetText(replaceTargetIndex, replaceTargetKey ^ replaceTargetMask), replacementText(replacementIndex & replacementIndexMask, replacementKey)));
        String detail = (String) section.getOrNull(tagPrefixText(tagPrefixIndex, tagPrefixKey ^ tagPrefixMask) + (secure ? secureTagText(secureTagIndex, secureTagKey ^ secureTagMask) : plainTagText(plainTagIndex, plainTagKey ^ plainTagMask)) + tagSuffixText(tagSuffixIndex, tagSuffixKey));

        if (detail == null || detail.isEmpty()) {
            consumer.sendMessage(message);
        } else {
            consumer.sendTagged(message, Base64Codec.decodeString(detail));
        }

        Owner[] result = new Owner[ownerCount];
        result[ownerSlot] = Owner.DEFAULT;
        return Dispatcher.resolveAll(loginContext, result);
    }

    @Override
    public boolean isAllowed(AuthContext loginEvent, Player2 loginContext, AuthService accessor) {
        return checkGroup(loginEvent.getPlugin().getSettings(), accessor.isSecure() ? secureGroupText(secureGroupIndex, secureGroupKey ^ secureGroupMask) : plainGroupText(plainGroupIndex, plainGroupKey ^ plainGroupMask));
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Each accessor below links its call site once, caches it in Linkage.cells and decodes a table string through it.
    private static String replaceTargetText(int i, long j) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(StringDecryptor9.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e2) {
                linkage = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle) linkage.get();
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = {int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String replacementText(int i, long j) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String messagePrefixText(int i, long j) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String secureMessageText(int i, long j) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String plainMessageText(int i, long j) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String defaultMessageText(int i, long j) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String tagPrefixText(int i, long j) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String secureTagText(int i, long j) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String plainTagText(int i, long j) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String tagSuffixText(int i, long j) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String groupPrefixText(int i, long j) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String chanceKeyPrefixText(int i, long j) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String chanceKeySuffixText(int i, long j) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String secureGroupText(int i, long j) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String plainGroupText(int i, long j) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        try {
            return (String) ((CallSite) linkage.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }

            return value;
        }

        static <T extends Throwable> RuntimeException pass(Throwable th) throws T {
            throw (T) th;
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }

            LinkageError exception = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                exception = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                exception = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                exception = new NoSuchFieldError(e.getMessage());
            }

            exception.initCause(e.getCause() == null ? e : e.getCause());
            return exception;
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                // a constant bootstrap takes a Lookup first and at least one more argument
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }

                Object result = bootstrap.invokeWithArguments(args);
                return MethodHandles.identity((Class<?>) args[2]).invoke(result);
            } catch (Error errorThrowable) {
                throw errorThrowable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Invokes the given bootstrap and checks that it returned a call site
         * whose target has the requested type.
         *
         * @param bootstrap Method handle for bootstrap method
         * @param args      Arguments to bootstrap method
         * @return The validated call site
         */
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
            } catch (Error errorThrowable) {
                throw errorThrowable;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
    }
}
