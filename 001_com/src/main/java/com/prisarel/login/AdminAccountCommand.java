package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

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
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AdminAccountCommand extends AbstractCommand {

    private static String[] encryptedStrings, decryptedCache;
    private static long keySeed;
    private static int commandNameIndex = Integer.reverse(0);

    private static long commandNameKey;
    private static long commandNameKeyMask;
    private static int commandDetailIndex;
    private static long commandDetailKey;
    private static long commandDetailKeyMask;
    private static int primaryFlag;
    private static int secondaryFlag;
    private static int commandAliasIndex;
    private static int commandAliasIndexMask;
    private static long commandAliasKey;
    private static int expectedArgCount;
    private static int usageStartIndex;
    private static int usageStartIndexMask;
    private static long usageStartKey;
    private static int usageEndIndex;
    private static long usageEndKey;
    private static int usernameArgIndex;
    private static int notRegisteredArgCount;
    private static int lockedNotRegisteredArgCount;
    private static int unregisterFailedArgCount;
    private static int logStartIndex;
    private static long logStartKey;
    private static int logMiddleIndex;
    private static long logMiddleKey;
    private static long logMiddleKeyMask;
    private static int logEndIndex;
    private static long logEndKey;
    private static long logEndKeyMask;
    private static int logArgCount;
    private static int kickArgCount;
    private static float soundVolume;
    private static float soundPitch;
    private static int altNoticeHeaderIndex;
    private static long altNoticeHeaderKey;
    private static long altNoticeHeaderKeyMask;
    private static int altNoticeHeaderArgCount;
    private static int altNoticeFirstStartIndex;
    private static long altNoticeFirstStartKey;
    private static long altNoticeFirstStartKeyMask;
    private static int altNoticeFirstEndIndex;
    private static long altNoticeFirstEndKey;
    private static long altNoticeFirstEndKeyMask;
    private static int altNoticeFirstArgCount;
    private static int altNoticeSecondStartIndex;
    private static int altNoticeSecondStartIndexMask;
    private static long altNoticeSecondStartKey;
    private static int altNoticeSecondEndIndex;
    private static long altNoticeSecondEndKey;
    private static int altNoticeSecondArgCount;
    private static int noticeHeaderIndex;
    private static long noticeHeaderKey;
    private static int noticeHeaderArgCount;
    private static int noticeFirstStartIndex;
    private static long noticeFirstStartKey;
    private static long noticeFirstStartKeyMask;
    private static int noticeFirstEndIndex;
    private static int noticeFirstEndIndexMask;
    private static long noticeFirstEndKey;
    private static int noticeFirstArgCount;
    private static int noticeSecondStartIndex;
    private static int noticeSecondStartIndexMask;
    private static long noticeSecondStartKey;
    private static int noticeSecondEndIndex;
    private static long noticeSecondEndKey;
    private static long noticeSecondEndKeyMask;
    private static int noticeSecondArgCount;
    private static int noticeFooterIndex;
    private static long noticeFooterKey;
    private static long noticeFooterKeyMask;
    private static int noticeFooterArgCount;
    private static int altResultStartIndex;
    private static long altResultStartKey;
    private static long altResultStartKeyMask;
    private static int altResultEndIndex;
    private static int altResultEndIndexMask;
    private static long altResultEndKey;
    private static int resultStartIndex;
    private static long resultStartKey;
    private static long resultStartKeyMask;
    private static int resultEndIndex;
    private static long resultEndKey;
    private static int resultArgCount;
    private static int closingLineIndex;
    private static long closingLineKey;
    private static int closingLineArgCount;
    private static int elapsedStartIndex;
    private static int elapsedStartIndexMask;
    private static long elapsedStartKey;
    private static int elapsedPrecision;
    private static int elapsedEndIndex;
    private static int elapsedEndIndexMask;
    private static long elapsedEndKey;
    private static int elapsedArgCount;
    private static int decryptedCacheSize;
    private static int encryptedCount;

    // Looked up by name ("a") from the bootstrap method.
    private static String a(int index, long keyFragment) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = keyFragment ^ 0x26L ^ 0x91fabd03511765fcL;
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e3) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 85, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    static {
        commandNameKey = Long.reverse(-5620698347333595178L);
        commandNameKeyMask = Long.reverse(7205759403792793600L);
        commandDetailIndex = Integer.reverse(Integer.MIN_VALUE);
        commandDetailKey = Long.reverse(-5620698347333595178L);
        commandDetailKeyMask = Long.reverse(7205759403792793600L);
        primaryFlag = Integer.reverse(Integer.MIN_VALUE);
        secondaryFlag = 0 >>> 110 | 0 << ~110 + 1;
        commandAliasIndex = (1048576 >>> 115 | 1048576 << ~115 + 1) & ~0;
        commandAliasIndexMask = Integer.reverse(-1);
        commandAliasKey = Long.reverse(-3026624961968189482L);
        expectedArgCount = Integer.reverse(1073741824);
        usageStartIndex = Integer.reverse(-1073741824);
        usageStartIndexMask = Integer.reverse(-1);
        usageStartKey = Long.reverse(-3026624961968189482L);
        usageEndIndex = (2048 >>> 169 | 2048 << -169) & ~0;
        usageEndKey = Long.reverse(-3026624961968189482L);
        usernameArgIndex = (67108864 >>> 218 | 67108864 << ~218 + 1) & ~0;
        notRegisteredArgCount = Integer.reverse(0);
        lockedNotRegisteredArgCount = (0 >>> 141 | 0 << ~141 + 1) & ~0;
        unregisterFailedArgCount = (0 >>> 70 | 0 << ~70 + 1) & ~0;
        logStartIndex = Integer.reverse(-1610612736);
        logStartKey = Long.reverse(-3026624961968189482L);
        logMiddleIndex = 6144 >>> 234 | 6144 << -234;
        logMiddleKey = Long.reverse(-5620698347333595178L);
        logMiddleKeyMask = Long.reverse(7205759403792793600L);
        logEndIndex = Integer.reverse(-536870912);
        logEndKey = Long.reverse(-5620698347333595178L);
        logEndKeyMask = Long.reverse(7205759403792793600L);
        logArgCount = Integer.reverse(0);
        kickArgCount = 0 >>> 133 | 0 << -133;
        soundVolume = Float.intBitsToFloat(33504 >>> 49 | 33504 << ~49 + 1);
        soundPitch = Float.intBitsToFloat(Integer.reverse(514));
        altNoticeHeaderIndex = Integer.reverse(268435456);
        altNoticeHeaderKey = Long.reverse(-5620698347333595178L);
        altNoticeHeaderKeyMask = Long.reverse(7205759403792793600L);
        altNoticeHeaderArgCount = Integer.reverse(0);
        altNoticeFirstStartIndex = Integer.reverse(-1879048192);
        altNoticeFirstStartKey = Long.reverse(-5620698347333595178L);
        altNoticeFirstStartKeyMask = Long.reverse(7205759403792793600L);
        altNoticeFirstEndIndex = Integer.reverse(1342177280);
        altNoticeFirstEndKey = Long.reverse(-5620698347333595178L);
        altNoticeFirstEndKeyMask = Long.reverse(7205759403792793600L);
        altNoticeFirstArgCount = (0 >>> 137 | 0 << ~137 + 1) & ~0;
        altNoticeSecondStartIndex = Integer.reverse(-805306368);
        altNoticeSecondStartIndexMask = -1 >>> 37 | -1 << ~37 + 1;
        altNoticeSecondStartKey = Long.reverse(-3026624961968189482L);
        altNoticeSecondEndIndex = (1536 >>> 167 | 1536 << -167) & ~0;
        altNoticeSecondEndKey = Long.reverse(-3026624961968189482L);
        altNoticeSecondArgCount = 0 >>> 109 | 0 << ~109 + 1;
        noticeHeaderIndex = 1664 >>> 39 | 1664 << ~39 + 1;
        noticeHeaderKey = Long.reverse(-3026624961968189482L);
        noticeHeaderArgCount = Integer.reverse(0);
        noticeFirstStartIndex = 28 >>> 65 | 28 << -65;
        noticeFirstStartKey = Long.reverse(-5620698347333595178L);
        noticeFirstStartKeyMask = Long.reverse(7205759403792793600L);
        noticeFirstEndIndex = (503316480 >>> 89 | 503316480 << -89) & ~0;
        noticeFirstEndIndexMask = (-1 >>> 96 | -1 << -96) & ~0;
        noticeFirstEndKey = Long.reverse(-3026624961968189482L);
        noticeFirstArgCount = (0 >>> 8 | 0 << ~8 + 1) & ~0;
        noticeSecondStartIndex = Integer.reverse(134217728);
        noticeSecondStartIndexMask = -1 >>> 254 | -1 << -254;
        noticeSecondStartKey = Long.reverse(-3026624961968189482L);
        noticeSecondEndIndex = Integer.reverse(-2013265920);
        noticeSecondEndKey = Long.reverse(-5620698347333595178L);
        noticeSecondEndKeyMask = Long.reverse(7205759403792793600L);
        noticeSecondArgCount = Integer.reverse(0);
        noticeFooterIndex = (2304 >>> 71 | 2304 << -71) & ~0;
        noticeFooterKey = Long.reverse(-5620698347333595178L);
        noticeFooterKeyMask = Long.reverse(7205759403792793600L);
        noticeFooterArgCount = Integer.reverse(0);
        altResultStartIndex = 77824 >>> 140 | 77824 << ~140 + 1;
        altResultStartKey = Long.reverse(-5620698347333595178L);
        altResultStartKeyMask = Long.reverse(7205759403792793600L);
        altResultEndIndex = Integer.reverse(671088640);
        altResultEndIndexMask = -1 >>> 6 | -1 << -6;
        altResultEndKey = Long.reverse(-3026624961968189482L);
        resultStartIndex = Integer.reverse(-1476395008);
        resultStartKey = Long.reverse(-5620698347333595178L);
        resultStartKeyMask = Long.reverse(7205759403792793600L);
        resultEndIndex = 5632 >>> 40 | 5632 << ~40 + 1;
        resultEndKey = Long.reverse(-3026624961968189482L);
        resultArgCount = (0 >>> 182 | 0 << -182) & ~0;
        closingLineIndex = Integer.reverse(-402653184);
        closingLineKey = Long.reverse(-3026624961968189482L);
        closingLineArgCount = Integer.reverse(0);
        elapsedStartIndex = (24576 >>> 170 | 24576 << -170) & ~0;
        elapsedStartIndexMask = (-1 >>> 233 | -1 << -233) & ~0;
        elapsedStartKey = Long.reverse(-3026624961968189482L);
        elapsedPrecision = Integer.reverse(1073741824);
        elapsedEndIndex = Integer.reverse(-1744830464);
        elapsedEndIndexMask = Integer.reverse(-1);
        elapsedEndKey = Long.reverse(-3026624961968189482L);
        elapsedArgCount = (0 >>> 135 | 0 << -135) & ~0;
        decryptedCacheSize = Integer.reverse(1476395008);
        encryptedCount = (13 >>> 255 | 13 << -255) & ~0;
        decryptedCache = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedCount];
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(AdminAccountCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 41, 65), AdminAccountCommand.class.getClassLoader())).asType(type)
            );
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 41, 66) + name + StringDecoder7.F("", (byte) 41, 70) + type.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            keySeed = 7778404302151942029L;
            long key = keySeed ^ 0x91fabd03511765fcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE,
                    factory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[9] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[15] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[17] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[18] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[19] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[20] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[21] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[22] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[23] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[24] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[6] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[15] = StringDecoder7.F("", (byte) 11, 70);
                        encryptedStrings[16] = StringDecoder7.C("", (byte) 11, 67);
                        encryptedStrings[17] = StringDecoder7.D("", (byte) 11, 68);
                        encryptedStrings[18] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[19] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[20] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[21] = StringDecoder7.A("", (byte) 11, 65);
                        encryptedStrings[22] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[23] = StringDecoder7.B("", (byte) 11, 66);
                        encryptedStrings[24] = StringDecoder7.E("", (byte) 11, 69);
                        encryptedStrings[25] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 11, 67);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 11, 69);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable failure) {
            throw rethrow(failure);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }


    private static final class Linkage {

        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<Linkage>(27);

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

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object linked = bootstrap.invokeWithArguments(args);
                if (!(linked instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) linked).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return linked;
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error failure) {
                throw failure;
            } catch (Throwable failure) {
                throw new BootstrapMethodError(failure);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                error = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(failure.getMessage());
            }
            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
            throw (T) failure;
        }
    }

    private static String usageStart(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(0, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(AdminAccountCommand.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                linked = Linkage.keep(1, null, Linkage.failure(failure));
            } catch (LinkageError failure) {
                linked = Linkage.keep(1, null, failure);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String usageEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(2, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String logStart(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(3, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String logMiddle(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(4, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String logEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(5, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String altNoticeHeader(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(6, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String altNoticeFirstStart(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(7, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String altNoticeFirstEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(8, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String altNoticeSecondStart(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(9, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String altNoticeSecondEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(10, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String noticeHeader(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(11, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String noticeFirstStart(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(12, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String noticeFirstEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(13, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String noticeSecondStart(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(14, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String noticeSecondEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(15);
        if (linked == null) {
            try {
                linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(15, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String noticeFooter(int index, long key) {
        Linkage linked = Linkage.cells.get(16);
        if (linked == null) {
            try {
                linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(16, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String altResultStart(int index, long key) {
        Linkage linked = Linkage.cells.get(17);
        if (linked == null) {
            try {
                linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(17, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String altResultEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(18);
        if (linked == null) {
            try {
                linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(18, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String resultStart(int index, long key) {
        Linkage linked = Linkage.cells.get(19);
        if (linked == null) {
            try {
                linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(19, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String resultEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(20);
        if (linked == null) {
            try {
                linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(20, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String closingLine(int index, long key) {
        Linkage linked = Linkage.cells.get(21);
        if (linked == null) {
            try {
                linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(21, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String elapsedStart(int index, long key) {
        Linkage linked = Linkage.cells.get(22);
        if (linked == null) {
            try {
                linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(22, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String elapsedEnd(int index, long key) {
        Linkage linked = Linkage.cells.get(23);
        if (linked == null) {
            try {
                linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(23, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String commandName(int index, long key) {
        Linkage linked = Linkage.cells.get(24);
        if (linked == null) {
            try {
                linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(24, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String commandDetail(int index, long key) {
        Linkage linked = Linkage.cells.get(25);
        if (linked == null) {
            try {
                linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(25, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    private static String commandAlias(int index, long key) {
        Linkage linked = Linkage.cells.get(26);
        if (linked == null) {
            try {
                linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError failure) {
                linked = Linkage.keep(26, null, failure);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable failure) {
            throw Linkage.pass(failure);
        }
    }

    @Override
    public void execute(LoginCommandSender sender, String[] args) {
        if (args.length != expectedArgCount) {
            Messenger2.send(sender, DefaultTemplate.USAGE,
                    new Object[]{ usageStart(usageStartIndex & usageStartIndexMask, usageStartKey) + getUsage() + usageEnd(usageEndIndex, usageEndKey) });
            return;
        }

        ElapsedTimer timer = new ElapsedTimer();

        String username = args[usernameArgIndex];
        AccountManager passwordChecker = this.plugin.getAccountManager();
        Account account = passwordChecker.findAccount(sender, super.serverMode, args, username);
        if (account == null) {
            return;
        }

        if (!account.isRegistered()) {
            Messenger2.send(sender, DefaultTemplate.NOT_REGISTERED, new Object[notRegisteredArgCount]);
            Messenger2.playSound(sender, LogLevel.ERROR);
            return;
        }

        String usernameAccount = account.getUsername();
        Player2 player = this.plugin.getPlayers().getPlayer(usernameAccount);
        UUID uuidTarget = player != null ? player.getUniqueId() : account.getUniqueId();
        if (this.plugin.callEvent(EventEnum.UNREGISTER,
                new Object[]{ player, uuidTarget, account.getUsername(), UnregisterSource.BY_ADMIN })) {

            synchronized (account.lock) {
                if (!account.isRegistered()) {
                    Messenger2.send(sender, DefaultTemplate.NOT_REGISTERED, new Object[lockedNotRegisteredArgCount]);
                    Messenger2.playSound(sender, LogLevel.ERROR);
                    return;
                }

                if (player != null) {
                    usernameAccount = player.getName();
                }
                if (passwordChecker.unregister(account)) {
                    ErrorLogger.log(logStart(logStartIndex, logStartKey) + usernameAccount + logMiddle(logMiddleIndex, logMiddleKey ^ logMiddleKeyMask) + sender.getName() + logEnd(logEndIndex, logEndKey ^ logEndKeyMask), new Object[logArgCount]);

                    try {
                        this.plugin.callEvent(EventEnum.PASSWORD_UPDATE_EVENT,
                                new Object[]{ player, uuidTarget, usernameAccount, null, UpdatePasswordSource.BY_ADMIN });
                    } finally {
                        if (player != null) {
                            player.kick(Messenger2.format(DefaultTemplate.ACCOUNT_UNREGISTERED, player, new Object[kickArgCount]));
                        }
                    }

                    Messenger2.playSound(sender, LogLevel.SUCCESS, soundVolume, soundPitch);

                    if (account.isPremium() && account.getUniqueId().equals(account.getMojangId())) {
                        if (useAlternativeMessages()) {
                            Messenger2.send(sender, altNoticeHeader(altNoticeHeaderIndex, altNoticeHeaderKey ^ altNoticeHeaderKeyMask), new Object[altNoticeHeaderArgCount]);
                            Messenger2.send(sender, altNoticeFirstStart(altNoticeFirstStartIndex, altNoticeFirstStartKey ^ altNoticeFirstStartKeyMask) + usernameAccount + altNoticeFirstEnd(altNoticeFirstEndIndex, altNoticeFirstEndKey ^ altNoticeFirstEndKeyMask), new Object[altNoticeFirstArgCount]);
                            Messenger2.send(sender, altNoticeSecondStart(altNoticeSecondStartIndex & altNoticeSecondStartIndexMask, altNoticeSecondStartKey) + usernameAccount + altNoticeSecondEnd(altNoticeSecondEndIndex, altNoticeSecondEndKey), new Object[altNoticeSecondArgCount]);
                        } else {
                            Messenger2.send(sender, noticeHeader(noticeHeaderIndex, noticeHeaderKey), new Object[noticeHeaderArgCount]);
                            Messenger2.send(sender, noticeFirstStart(noticeFirstStartIndex, noticeFirstStartKey ^ noticeFirstStartKeyMask) + usernameAccount + noticeFirstEnd(noticeFirstEndIndex & noticeFirstEndIndexMask, noticeFirstEndKey), new Object[noticeFirstArgCount]);
                            Messenger2.send(sender, noticeSecondStart(noticeSecondStartIndex & noticeSecondStartIndexMask, noticeSecondStartKey) + usernameAccount + noticeSecondEnd(noticeSecondEndIndex, noticeSecondEndKey ^ noticeSecondEndKeyMask), new Object[noticeSecondArgCount]);
                        }
                        Messenger2.send(sender, noticeFooter(noticeFooterIndex, noticeFooterKey ^ noticeFooterKeyMask), new Object[noticeFooterArgCount]);
                    }

                    Messenger2.send(sender, useAlternativeMessages() ? altResultStart(altResultStartIndex, altResultStartKey ^ altResultStartKeyMask) + usernameAccount + altResultEnd(altResultEndIndex & altResultEndIndexMask, altResultEndKey) : resultStart(resultStartIndex, resultStartKey ^ resultStartKeyMask) + usernameAccount + resultEnd(resultEndIndex, resultEndKey), new Object[resultArgCount]);
                    Messenger2.send(sender, closingLine(closingLineIndex, closingLineKey), new Object[closingLineArgCount]);
                    Messenger2.send(sender, elapsedStart(elapsedStartIndex & elapsedStartIndexMask, elapsedStartKey) + timer.format(TimeUnit.MILLISECONDS, elapsedPrecision) + elapsedEnd(elapsedEndIndex & elapsedEndIndexMask, elapsedEndKey), new Object[elapsedArgCount]);
                } else {
                    Messenger2.send(sender, DefaultTemplate.UNREGISTER_FAILED, new Object[unregisterFailedArgCount]);
                    Messenger2.playSound(sender, LogLevel.ERROR);
                }
            }
        }
    }

    public AdminAccountCommand(EventSource plugin) {
        super(plugin, commandName(commandNameIndex, commandNameKey ^ commandNameKeyMask), commandDetail(commandDetailIndex, commandDetailKey ^ commandDetailKeyMask), primaryFlag != 0, secondaryFlag != 0,
                new String[]{commandAlias(commandAliasIndex & commandAliasIndexMask, commandAliasKey)});
    }

}
