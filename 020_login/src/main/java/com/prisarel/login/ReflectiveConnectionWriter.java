package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.PendingConnection;
import net.md_5.bungee.api.event.LoginEvent;
import net.md_5.bungee.connection.InitialHandler;

public class ReflectiveConnectionWriter {

    private static int uuidFieldNameIndex;
    private static int failureFlag;
    private static long failureLogSuffixKey;
    private static int warmupIndex;
    private static int shadowFieldNameIndex;
    private static int holderClassNameIndex;
    private static final Field nameField;
    private static int longNameIndex;
    private static int uuidFieldNameIndexMask;
    private static long uuidFieldNameKey;
    private static long longNameKey;
    private static long nameFieldNameKey;
    private static long warmupMask;
    private static int nameFieldNamesLength;
    private static int maxNameLength;
    private static int nullUuidIndexMask;
    private static long kickReasonKey;
    private static long holderClassNameMask;
    private static int handlerRefFieldOrdinal;
    private static int unsupportedIndexMask;
    private static final Field uuidShadowField;
    private static long unsupportedKey;
    private static String[] encodedStrings;
    private static int failureLogArgCount;
    private static int missingUuidFieldIndex;
    private static int nameFieldNameIndex;
    private static long nullNameKey;
    private static int cancelFlag;
    private static int uuidFieldNamesLength;
    private static final Field uuidValueField;
    private static int nullNameIndexMask;
    private static long shadowFieldNameMask;
    private static String[] decodedCache;
    private static final Class<?> uuidHolderClass;
    private static long failureLogSuffixMask;
    private static int nullUuidIndex;
    private static int kickReasonIndex;
    private static int failureLogSuffixIndex;
    private static int holderClassFallbackCount;
    private static int successFlag = 2097152 >>> 181 | 2097152 << -181;
    private static final Field uuidField;
    private static long missingUuidFieldKey;
    private static long warmupKey;
    private static long nullUuidKey;
    private static int shadowFieldNamesLength;
    private static int shadowFieldNameSlot;
    private static int missingNameFieldIndexMask;
    private static int failureLogPrefixIndex = Integer.reverse(0);
    private static int holderSupportFlag;
    private static int unsupportedIndex;
    private static int kickReasonIndexMask;
    private static int missingNameFieldIndex;
    private static int noHolderSupportFlag;
    private static long stringKeySeed;
    private static int encodedStringsSize;
    private static int uuidFieldNameSlot;
    private static long nameFieldNameMask;
    private static int nullNameIndex;
    private static long failureLogPrefixKey = Long.reverse(8790769823228714734L);
    private static long missingNameFieldKey;
    private static int missingHandlerRefIndex;
    private static int nameFieldNameSlot;
    private static final Field handlerRefField;
    private static long longNameMask;
    private static long shadowFieldNameKey;
    private static long failureLogPrefixMask = Long.reverse(8502796096475496448L);
    private static long missingHandlerRefKey;
    private static long missingHandlerRefMask;
    private static long missingUuidFieldMask;
    private static long holderClassNameKey;
    private static int decodedCacheSize;
    private static int uuidValueFieldOrdinal;

    static {
        failureLogSuffixIndex = 8192 >>> 205 | 8192 << 51;
        failureLogSuffixKey = Long.reverse(8790769823228714734L);
        failureLogSuffixMask = Long.reverse(8502796096475496448L);
        failureLogArgCount = 0 >>> 167 | 0 << 89;
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        kickReasonIndex = Integer.reverse(1073741824);
        kickReasonIndexMask = (-1 >>> 110 | -1 << 146) & ~0;
        kickReasonKey = Long.reverse(1152664855208353518L);
        failureFlag = Integer.reverse(0);
        nullNameIndex = Integer.reverse(-1073741824);
        nullNameIndexMask = -1 >>> 69 | -1 << ~69 + 1;
        nullNameKey = Long.reverse(1152664855208353518L);
        maxNameLength = (1048576 >>> 176 | 1048576 << ~176 + 1) & ~0;
        longNameIndex = Integer.reverse(536870912);
        longNameKey = Long.reverse(8790769823228714734L);
        longNameMask = Long.reverse(8502796096475496448L);
        nullUuidIndex = Integer.reverse(-1610612736);
        nullUuidIndexMask = -1 >>> 69 | -1 << -69;
        nullUuidKey = Long.reverse(1152664855208353518L);
        unsupportedIndex = Integer.reverse(1610612736);
        unsupportedIndexMask = Integer.reverse(-1);
        unsupportedKey = Long.reverse(1152664855208353518L);
        missingHandlerRefIndex = Integer.reverse(-536870912);
        missingHandlerRefKey = Long.reverse(8790769823228714734L);
        missingHandlerRefMask = Long.reverse(8502796096475496448L);
        holderSupportFlag = (33554432 >>> 249 | 33554432 << 231) & ~0;
        noHolderSupportFlag = Integer.reverse(0);
        decodedCacheSize = (3932160 >>> 114 | 3932160 << ~114 + 1) & ~0;
        encodedStringsSize = Integer.reverse(-268435456);
        holderClassNameIndex = Integer.reverse(268435456);
        holderClassNameKey = Long.reverse(8790769823228714734L);
        holderClassNameMask = Long.reverse(8502796096475496448L);
        holderClassFallbackCount = Integer.reverse(0);
        nameFieldNamesLength = 524288 >>> 147 | 524288 << 109;
        nameFieldNameSlot = (0 >>> 13 | 0 << -13) & ~0;
        nameFieldNameIndex = 1179648 >>> 241 | 1179648 << ~241 + 1;
        nameFieldNameKey = Long.reverse(8790769823228714734L);
        nameFieldNameMask = Long.reverse(8502796096475496448L);
        uuidFieldNamesLength = (262144 >>> 82 | 262144 << 174) & ~0;
        uuidFieldNameSlot = (0 >>> 226 | 0 << ~226 + 1) & ~0;
        uuidFieldNameIndex = Integer.reverse(1342177280);
        uuidFieldNameIndexMask = Integer.reverse(-1);
        uuidFieldNameKey = Long.reverse(1152664855208353518L);
        shadowFieldNamesLength = (32 >>> 5 | 32 << 123) & ~0;
        shadowFieldNameSlot = Integer.reverse(0);
        shadowFieldNameIndex = Integer.reverse(-805306368);
        shadowFieldNameKey = Long.reverse(8790769823228714734L);
        shadowFieldNameMask = Long.reverse(8502796096475496448L);
        warmupIndex = Integer.reverse(805306368);
        warmupKey = Long.reverse(8790769823228714734L);
        warmupMask = Long.reverse(8502796096475496448L);
        missingNameFieldIndex = (106496 >>> 13 | 106496 << -13) & ~0;
        missingNameFieldIndexMask = -1 >>> 28 | -1 << 100;
        missingNameFieldKey = Long.reverse(1152664855208353518L);
        missingUuidFieldIndex = Integer.reverse(1879048192);
        missingUuidFieldKey = Long.reverse(8790769823228714734L);
        missingUuidFieldMask = Long.reverse(8502796096475496448L);
        handlerRefFieldOrdinal = 0 >>> 43 | 0 << -43;
        uuidValueFieldOrdinal = Integer.reverse(0);
        ReflectiveConnectionWriter.decodedCache = new String[ReflectiveConnectionWriter.decodedCacheSize];
        ReflectiveConnectionWriter.encodedStrings = new String[ReflectiveConnectionWriter.encodedStringsSize];
        initDecodedStrings();
        uuidHolderClass = ReflectionChecks.findClass(decodeSite0(ReflectiveConnectionWriter.holderClassNameIndex, ReflectiveConnectionWriter.holderClassNameKey ^ ReflectiveConnectionWriter.holderClassNameMask), new String[ReflectiveConnectionWriter.holderClassFallbackCount]);
        final Class handler = InitialHandler.class;
        final String[] initArgs = new String[ReflectiveConnectionWriter.nameFieldNamesLength];
        initArgs[ReflectiveConnectionWriter.nameFieldNameSlot] = decodeSite1(ReflectiveConnectionWriter.nameFieldNameIndex, ReflectiveConnectionWriter.nameFieldNameKey ^ ReflectiveConnectionWriter.nameFieldNameMask);
        nameField = ReflectionHelper.findField(handler, initArgs);
        final Class obj = InitialHandler.class;
        final String[] initArgs2 = new String[ReflectiveConnectionWriter.uuidFieldNamesLength];
        initArgs2[ReflectiveConnectionWriter.uuidFieldNameSlot] = decodeSite2(ReflectiveConnectionWriter.uuidFieldNameIndex & ReflectiveConnectionWriter.uuidFieldNameIndexMask, ReflectiveConnectionWriter.uuidFieldNameKey);
        uuidField = ReflectionHelper.findField(obj, initArgs2);
        final Class cls = InitialHandler.class;
        final String[] initArgs3 = new String[ReflectiveConnectionWriter.shadowFieldNamesLength];
        initArgs3[ReflectiveConnectionWriter.shadowFieldNameSlot] = decodeSite3(ReflectiveConnectionWriter.shadowFieldNameIndex, ReflectiveConnectionWriter.shadowFieldNameKey ^ ReflectiveConnectionWriter.shadowFieldNameMask);
        uuidShadowField = ReflectionHelper.findField(cls, initArgs3);
        decodeSite4(ReflectiveConnectionWriter.warmupIndex, ReflectiveConnectionWriter.warmupKey ^ ReflectiveConnectionWriter.warmupMask);
        if (ReflectiveConnectionWriter.nameField == null) {
            throw new IllegalArgumentException(decodeSite5(ReflectiveConnectionWriter.missingNameFieldIndex & ReflectiveConnectionWriter.missingNameFieldIndexMask, ReflectiveConnectionWriter.missingNameFieldKey));
        }
        if (ReflectiveConnectionWriter.uuidField == null) {
            throw new IllegalArgumentException(decodeSite6(ReflectiveConnectionWriter.missingUuidFieldIndex, ReflectiveConnectionWriter.missingUuidFieldKey ^ ReflectiveConnectionWriter.missingUuidFieldMask));
        }
        handlerRefField = (ReflectiveConnectionWriter.uuidHolderClass != null) ? ReflectionHelper.findFieldByTypeAndIndex(InitialHandler.class, ReflectiveConnectionWriter.uuidHolderClass, ReflectiveConnectionWriter.handlerRefFieldOrdinal) : null;
        uuidValueField = (ReflectiveConnectionWriter.handlerRefField != null) ? ReflectionHelper.findFieldByTypeAndIndex(ReflectiveConnectionWriter.uuidHolderClass, UUID.class, ReflectiveConnectionWriter.uuidValueFieldOrdinal) : null;
    }

    static boolean supportsUuid() {
        return (ReflectiveConnectionWriter.uuidHolderClass != null) ? (ReflectiveConnectionWriter.holderSupportFlag & 0x1) != 0 : (ReflectiveConnectionWriter.noHolderSupportFlag & 0x1) != 0;
    }

    static void setConnectionName(final PendingConnection connection, final String name) {
        try {
            if (name == null) {
                throw new IllegalArgumentException(decodeSite7(ReflectiveConnectionWriter.nullNameIndex & ReflectiveConnectionWriter.nullNameIndexMask, ReflectiveConnectionWriter.nullNameKey));
            }
            if (name.length() > ReflectiveConnectionWriter.maxNameLength) {
                throw new IllegalArgumentException(decodeSite8(ReflectiveConnectionWriter.longNameIndex, ReflectiveConnectionWriter.longNameKey ^ ReflectiveConnectionWriter.longNameMask) + name);
            }
            if (!connection.getName().equals(name)) {
                ReflectiveConnectionWriter.nameField.set(connection, name);
            }
        } catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static void initDecodedStrings() {
        try {
            ReflectiveConnectionWriter.stringKeySeed = 8609373838014742430L;
            final long key1 = ReflectiveConnectionWriter.stringKeySeed ^ 0x6D1766821A933557L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key1 >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(key1 << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int decryptRounds = 1, r = 0; r < decryptRounds; ++r) {
                final int step = r;
                switch (step) {
                    case 0: {
                        ReflectiveConnectionWriter.encodedStrings[0] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[1] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[2] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[3] = StringDecoder7.C("", (byte)2, 67);
                        ReflectiveConnectionWriter.encodedStrings[4] = StringDecoder7.B("", (byte)2, 66);
                        ReflectiveConnectionWriter.encodedStrings[5] = StringDecoder7.D("", (byte)2, 68);
                        ReflectiveConnectionWriter.encodedStrings[6] = StringDecoder7.C("", (byte)2, 67);
                        ReflectiveConnectionWriter.encodedStrings[7] = StringDecoder7.E("", (byte)2, 69);
                        ReflectiveConnectionWriter.encodedStrings[8] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[9] = StringDecoder7.D("", (byte)2, 68);
                        ReflectiveConnectionWriter.encodedStrings[10] = StringDecoder7.C("", (byte)2, 67);
                        ReflectiveConnectionWriter.encodedStrings[11] = StringDecoder7.A("", (byte)2, 65);
                        ReflectiveConnectionWriter.encodedStrings[12] = StringDecoder7.E("", (byte)2, 69);
                        ReflectiveConnectionWriter.encodedStrings[13] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[14] = StringDecoder7.C("", (byte)2, 67);
                        break;
                    }
                    case 1: {
                        ReflectiveConnectionWriter.encodedStrings[0] = StringDecoder7.A("", (byte)2, 65);
                        ReflectiveConnectionWriter.encodedStrings[1] = StringDecoder7.B("", (byte)2, 66);
                        ReflectiveConnectionWriter.encodedStrings[2] = StringDecoder7.E("", (byte)2, 69);
                        ReflectiveConnectionWriter.encodedStrings[3] = StringDecoder7.E("", (byte)2, 69);
                        ReflectiveConnectionWriter.encodedStrings[4] = StringDecoder7.E("", (byte)2, 69);
                        ReflectiveConnectionWriter.encodedStrings[5] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[6] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[7] = StringDecoder7.A("", (byte)2, 65);
                        ReflectiveConnectionWriter.encodedStrings[8] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[9] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[10] = StringDecoder7.E("", (byte)2, 69);
                        ReflectiveConnectionWriter.encodedStrings[11] = StringDecoder7.F("", (byte)2, 70);
                        ReflectiveConnectionWriter.encodedStrings[12] = StringDecoder7.B("", (byte)2, 66);
                        ReflectiveConnectionWriter.encodedStrings[13] = StringDecoder7.D("", (byte)2, 68);
                        ReflectiveConnectionWriter.encodedStrings[14] = StringDecoder7.C("", (byte)2, 67);
                        break;
                    }
                    case 2: {
                        ReflectiveConnectionWriter.encodedStrings[0] = StringDecoder7.E("", (byte)2, 69);
                        break;
                    }
                    case 4: {
                        ReflectiveConnectionWriter.encodedStrings[0] = StringDecoder7.F("", (byte)2, 70);
                        break;
                    }
                    default:
                        break;
                }
            }
        }
        catch (final Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveConnectionWriter.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)54, 68), ReflectiveConnectionWriter.class.getClassLoader())).asType(type));
        }
        catch (final Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)54, 65) + name + StringDecoder7.D("", (byte)54, 68) + type.toString(), e);
        }
    }

    // Looked up by name from bootstrapCallSite, so the name must stay "a".
    private static String a(final int encodedSiteIndex, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long decryptKey = key ^ 0x6EL ^ 0x6D1766821A933557L;
        if (ReflectiveConnectionWriter.decodedCache[encodedSiteIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (final Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte)106, 67));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);
            int i = 1;
            while (i < 8) {
                keyBytes[i] = (byte)(decryptKey << i * 8 >>> 56);
                ++i;
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            ReflectiveConnectionWriter.decodedCache[encodedSiteIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(ReflectiveConnectionWriter.encodedStrings[encodedSiteIndex])), StandardCharsets.UTF_8);
        }
        return ReflectiveConnectionWriter.decodedCache[encodedSiteIndex];
    }

    static void setUuid(final PendingConnection connection, final UUID uuid) throws IllegalAccessException {
        if (uuid == null) {
            throw new IllegalArgumentException(decodeSite9(ReflectiveConnectionWriter.nullUuidIndex & ReflectiveConnectionWriter.nullUuidIndexMask, ReflectiveConnectionWriter.nullUuidKey));
        }
        ReflectiveConnectionWriter.uuidField.set(connection, uuid);
        if (ReflectiveConnectionWriter.uuidShadowField != null) {
            ReflectiveConnectionWriter.uuidShadowField.set(connection, uuid);
        }
    }

    @Nullable
    static UUID getUuid(final PendingConnection connection) throws IllegalAccessException {
        if (ReflectiveConnectionWriter.handlerRefField == null || ReflectiveConnectionWriter.uuidValueField == null) {
            throw new UnsupportedOperationException(decodeSite11(ReflectiveConnectionWriter.unsupportedIndex & ReflectiveConnectionWriter.unsupportedIndexMask, ReflectiveConnectionWriter.unsupportedKey));
        }
        final Object handlerRef = ReflectiveConnectionWriter.handlerRefField.get(connection);
        if (handlerRef == null) {
            throw new IllegalArgumentException(decodeSite10(ReflectiveConnectionWriter.missingHandlerRefIndex, ReflectiveConnectionWriter.missingHandlerRefKey ^ ReflectiveConnectionWriter.missingHandlerRefMask));
        }
        return (UUID)ReflectiveConnectionWriter.uuidValueField.get(handlerRef);
    }

    static boolean applyLoginUuid(final LoginEvent event, final UUID uuid) {
        final PendingConnection connection = event.getConnection();
        try {
            setUuid(connection, uuid);
            return ReflectiveConnectionWriter.successFlag != 0;
        }
        catch (final IllegalAccessException e) {
            Logger2.error(decodeSite12(ReflectiveConnectionWriter.failureLogPrefixIndex, ReflectiveConnectionWriter.failureLogPrefixKey ^ ReflectiveConnectionWriter.failureLogPrefixMask) + connection.getName() + decodeSite13(ReflectiveConnectionWriter.failureLogSuffixIndex, ReflectiveConnectionWriter.failureLogSuffixKey ^ ReflectiveConnectionWriter.failureLogSuffixMask), e, new Object[ReflectiveConnectionWriter.failureLogArgCount]);
            event.setCancelled(ReflectiveConnectionWriter.cancelFlag != 0);
            event.setCancelReason(TextComponent.fromLegacyText(decodeSite14(ReflectiveConnectionWriter.kickReasonIndex & ReflectiveConnectionWriter.kickReasonIndexMask, ReflectiveConnectionWriter.kickReasonKey)));
            return ReflectiveConnectionWriter.failureFlag != 0;
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable t) throws T {
        throw (T) t;
    }

    // Each decodeSiteN links its own call site through bootstrapCallSite on first use.
    private static String decodeSite0(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(0, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                final MethodHandle mh = MethodHandles.lookup().findStatic(ReflectiveConnectionWriter.class, "", bootstrapType());
                linkage = Linkage.keep(1, mh, null);
            }
            catch (final ReflectiveOperationException e) {
                linkage = Linkage.keep(1, null, Linkage.failure(e));
            }
            catch (final LinkageError e2) {
                linkage = Linkage.keep(1, null, e2);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static String decodeSite1(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(2);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(2, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite2(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(3);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(3, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite3(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(4);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(4, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite4(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(5);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(5, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite5(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(6);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(6, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite6(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(7);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(7, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite7(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(8);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(8, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite8(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(9);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(9, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite9(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(10);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(10, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite10(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(11);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(11, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite11(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(12);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(12, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite12(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(13);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(13, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite13(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(14);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(14, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    private static String decodeSite14(final int encodedSiteIndex, final long key) {
        Linkage linkage = Linkage.cells.get(15);
        if (linkage == null) {
            try {
                linkage = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            }
            catch (final LinkageError e) {
                linkage = Linkage.keep(15, null, e);
            }
        }
        String result;
        try {
            result = (String)((CallSite)linkage.get()).getTarget().invokeExact(encodedSiteIndex, key);
        }
        catch (final Throwable thrown) {
            throw Linkage.<RuntimeException>pass(thrown);
        }
        return result;
    }

    // Caches each lazily linked call site, or the error raised while linking it.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(16);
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
