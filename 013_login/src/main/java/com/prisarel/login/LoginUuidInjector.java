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

@SuppressWarnings({"rawtypes", "unchecked"})
public class LoginUuidInjector {
    private static long logSuffixKey;
    private static final Field uuidField;
    private static int successResult = (2048 >>> 11 | 2048 << -11) & ~0;
    private static int nameFieldNameIndex;
    private static int nameFieldStringIndex;
    private static int encryptedCount;
    private static int uuidFieldErrorMask;
    private static int connectionClassIndex;
    private static int premiumUuidFieldStringMask;
    private static final Field handlerField;
    private static long nameFieldStringKey;
    private static int nameFieldStringMask;
    private static int nullUuidMask;
    private static int nameFieldNamesLength;
    private static int handlerUuidFieldIndex;
    private static int nullHandlerIndex;
    private static final Field premiumUuidField;
    private static int enabledBits;
    private static int kickReasonIndex;
    private static int logPrefixIndex = 0 >>> 167 | 0 << -167;
    private static int logSuffixIndex;
    private static long uuidFieldErrorKey;
    private static int uuidFieldStringIndex;
    private static int preloadIndex;
    private static long stringTableSeed;
    private static int nullNameIndex;
    private static int failureResult;
    private static int nameFieldErrorIndex;
    private static long nameFieldErrorKey;
    private static long unsupportedSaltMask;
    private static int uuidFieldNamesLength;
    private static int connectionClassArgsLength;
    private static long uuidFieldStringKey;
    private static int premiumUuidFieldStringIndex;
    private static String[] decryptedStrings;
    private static int cancelFlag;
    private static final Field handlerUuidField;
    private static final Class<?> connectionClass;
    private static int uuidFieldNameIndex;
    private static int unsupportedIndex;
    private static long premiumUuidFieldStringKey;
    private static long preloadKey;
    private static int disabledBits;
    private static int handlerFieldIndex;
    private static int nameFieldErrorMask;
    private static long nullNameKey;
    private static long uuidFieldStringKeyMask;
    private static final Field nameField;
    private static long logPrefixKey;
    private static int logPrefixMask = Integer.reverse(-1);
    private static long kickReasonKey;
    private static int nullNameMask;
    private static String[] encryptedStrings;
    private static int premiumUuidFieldNameIndex;
    private static int nullUuidIndex;
    private static long connectionClassKey;
    private static long kickReasonKeyMask;
    private static int uuidFieldErrorIndex;
    private static int decryptedCount;
    private static int premiumUuidFieldNamesLength;
    private static long nullUuidKey;
    private static long unsupportedSalt;
    private static long nullHandlerKey;

    static {
        logPrefixKey = Long.reverse(-4280796326559783338L);
        logSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        logSuffixKey = Long.reverse(-4280796326559783338L);
        cancelFlag = 512 >>> 233 | 512 << ~233 + 1;
        kickReasonIndex = 65536 >>> 47 | 65536 << -47;
        kickReasonKey = Long.reverse(-1398492565042665898L);
        kickReasonKeyMask = Long.reverse(2882303761517117440L);
        failureResult = 0 >>> 107 | 0 << -107;
        nullNameIndex = 1536 >>> 137 | 1536 << -137;
        nullNameMask = (-1 >>> 198 | -1 << ~198 + 1) & ~0;
        nullNameKey = Long.reverse(-4280796326559783338L);
        nullUuidIndex = Integer.reverse(536870912);
        nullUuidMask = (-1 >>> 183 | -1 << -183) & ~0;
        nullUuidKey = Long.reverse(-4280796326559783338L);
        unsupportedIndex = 1342177280 >>> 156 | 1342177280 << ~156 + 1;
        unsupportedSalt = Long.reverse(-1398492565042665898L);
        unsupportedSaltMask = Long.reverse(2882303761517117440L);
        nullHandlerIndex = 12 >>> 1 | 12 << -1;
        nullHandlerKey = Long.reverse(-4280796326559783338L);
        enabledBits = (64 >>> 166 | 64 << ~166 + 1) & ~0;
        disabledBits = Integer.reverse(0);
        decryptedCount = Integer.reverse(1879048192);
        encryptedCount = (939524096 >>> 250 | 939524096 << -250) & ~0;
        connectionClassIndex = Integer.reverse(-536870912);
        connectionClassKey = Long.reverse(-4280796326559783338L);
        connectionClassArgsLength = (0 >>> 46 | 0 << -46) & ~0;
        nameFieldNamesLength = Integer.reverse(Integer.MIN_VALUE);
        nameFieldNameIndex = Integer.reverse(0);
        nameFieldStringIndex = 16777216 >>> 117 | 16777216 << ~117 + 1;
        nameFieldStringMask = Integer.reverse(-1);
        nameFieldStringKey = Long.reverse(-4280796326559783338L);
        uuidFieldNamesLength = 131072 >>> 241 | 131072 << ~241 + 1;
        uuidFieldNameIndex = (0 >>> 242 | 0 << ~242 + 1) & ~0;
        uuidFieldStringIndex = Integer.reverse(-1879048192);
        uuidFieldStringKey = Long.reverse(-1398492565042665898L);
        uuidFieldStringKeyMask = Long.reverse(2882303761517117440L);
        premiumUuidFieldNamesLength = Integer.reverse(Integer.MIN_VALUE);
        premiumUuidFieldNameIndex = Integer.reverse(0);
        premiumUuidFieldStringIndex = (20971520 >>> 213 | 20971520 << ~213 + 1) & ~0;
        premiumUuidFieldStringMask = Integer.reverse(-1);
        premiumUuidFieldStringKey = Long.reverse(-4280796326559783338L);
        preloadIndex = Integer.reverse(-805306368);
        preloadKey = Long.reverse(-4280796326559783338L);
        nameFieldErrorIndex = 786432 >>> 80 | 786432 << -80;
        nameFieldErrorMask = (-1 >>> 11 | -1 << ~11 + 1) & ~0;
        nameFieldErrorKey = Long.reverse(-4280796326559783338L);
        uuidFieldErrorIndex = -2147483642 >>> 159 | -2147483642 << -159;
        uuidFieldErrorMask = Integer.reverse(-1);
        uuidFieldErrorKey = Long.reverse(-4280796326559783338L);
        handlerFieldIndex = 0 >>> 170 | 0 << ~170 + 1;
        handlerUuidFieldIndex = Integer.reverse(0);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        connectionClass = ReflectionUtil.findClass(stringSite0(connectionClassIndex, connectionClassKey),
                new String[connectionClassArgsLength]);
        Class nameOwner = InitialHandler.class;
        String[] nameFieldNames = new String[nameFieldNamesLength];
        nameFieldNames[nameFieldNameIndex] = stringSite1(nameFieldStringIndex & nameFieldStringMask, nameFieldStringKey);
        nameField = ReflectionHelper.findField(nameOwner, nameFieldNames);
        Class uuidOwner = InitialHandler.class;
        String[] uuidFieldNames = new String[uuidFieldNamesLength];
        uuidFieldNames[uuidFieldNameIndex] = stringSite2(uuidFieldStringIndex, uuidFieldStringKey ^ uuidFieldStringKeyMask);
        uuidField = ReflectionHelper.findField(uuidOwner, uuidFieldNames);
        Class premiumUuidOwner = InitialHandler.class;
        String[] premiumUuidFieldNames = new String[premiumUuidFieldNamesLength];
        premiumUuidFieldNames[premiumUuidFieldNameIndex] = stringSite3(premiumUuidFieldStringIndex & premiumUuidFieldStringMask,
                premiumUuidFieldStringKey);
        premiumUuidField = ReflectionHelper.findField(premiumUuidOwner, premiumUuidFieldNames);
        stringSite4(preloadIndex, preloadKey);
        if (nameField == null) {
            throw new IllegalArgumentException(stringSite5(nameFieldErrorIndex & nameFieldErrorMask, nameFieldErrorKey));
        }
        if (uuidField == null) {
            throw new IllegalArgumentException(stringSite6(uuidFieldErrorIndex & uuidFieldErrorMask, uuidFieldErrorKey));
        }
        handlerField = connectionClass != null
                ? ReflectionHelper.findFieldByType(InitialHandler.class, connectionClass, handlerFieldIndex) : null;
        handlerUuidField = handlerField != null
                ? ReflectionHelper.findFieldByType(connectionClass, UUID.class, handlerUuidFieldIndex) : null;
    }

    static boolean handleLogin(LoginEvent loginEvent, UUID correctUniqueId) {
        PendingConnection connection = loginEvent.getConnection();
        try {
            setUuid(connection, correctUniqueId);
            return successResult != 0;
        } catch (IllegalAccessException e) {
            Logger2.error(stringSite7(logPrefixIndex & logPrefixMask, logPrefixKey) + connection.getName()
                    + stringSite8(logSuffixIndex, logSuffixKey), e);
            loginEvent.setCancelled(cancelFlag != 0);
            loginEvent.setCancelReason(TextComponent.fromLegacyText(stringSite9(kickReasonIndex, kickReasonKey ^ kickReasonKeyMask)));
            return failureResult != 0;
        }
    }

    // Keeps its short name: the call sites look it up as "a".
    private static String a(int n, long salt) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = (salt ^ 0x14L) ^ 0xE932B2DF8FB2FF81L;
        if (decryptedStrings[n] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 51, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int ki = 1; ki < 8; ++ki) {
                keyBytes[ki] = (byte) (key << ki * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[n] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[n];
    }

    private static void initEncryptedStrings() {
        try {
            byte[] ivBytes;
            int n;
            int n2;
            stringTableSeed = 7667055074122787127L;
            long key = stringTableSeed ^ 0xE932B2DF8FB2FF81L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (n2 = 1; n2 < 8; ++n2) {
                keyBytes[n2] = (byte) (key << n2 * 8 >>> 56);
            }
            ivBytes = new byte[8];
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(ivBytes));
            int count = 1;
            for (n = 0; n < count; ++n) {
                switch (n) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 118, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 118, 68);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[4] = StringDecoder7.F("", (byte) 118, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte) 118, 67);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 118, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 118, 66);
                        encryptedStrings[10] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[12] = StringDecoder7.A("", (byte) 118, 65);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 118, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 118, 66);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 118, 69);
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    static UUID getUuid(PendingConnection pendingConnection) throws IllegalAccessException {
        if (handlerField == null || handlerUuidField == null) {
            throw new UnsupportedOperationException(stringSite11(unsupportedIndex, unsupportedSalt ^ unsupportedSaltMask));
        }
        Object initialHandler = handlerField.get(pendingConnection);
        if (initialHandler == null) {
            throw new IllegalArgumentException(stringSite10(nullHandlerIndex, nullHandlerKey));
        }
        return (UUID) handlerUuidField.get(initialHandler);
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            MutableCallSite site = new MutableCallSite(lookup.findStatic(LoginUuidInjector.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 101, 70),
                            LoginUuidInjector.class.getClassLoader())).asType(type));
            return site;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 101, 68) + methodName
                    + StringDecoder7.D("", (byte) 101, 68) + type.toString(), e);
        }
    }

    static boolean isEnabled() {
        return connectionClass != null ? (enabledBits & 1) != 0 : (disabledBits & 1) != 0;
    }

    static void setUuid(PendingConnection pendingConnection, UUID uuid) throws IllegalAccessException {
        if (uuid == null) {
            throw new IllegalArgumentException(stringSite12(nullUuidIndex & nullUuidMask, nullUuidKey));
        }
        uuidField.set(pendingConnection, uuid);
        if (premiumUuidField != null) {
            premiumUuidField.set(pendingConnection, uuid);
        }
    }

    static void setName(PendingConnection pendingConnection, String string) {
        try {
            if (string == null) {
                throw new IllegalArgumentException(stringSite13(nullNameIndex & nullNameMask, nullNameKey));
            }
            if (!pendingConnection.getName().equals(string)) {
                nameField.set(pendingConnection, string);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String stringSite0(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(LoginUuidInjector.class, "", bootstrapType()), null);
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

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String stringSite1(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite2(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite3(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite4(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite5(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite6(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite7(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite8(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite9(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite10(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite11(int index, long key) {
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite12(int index, long key) {
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String stringSite13(int index, long key) {
        Linkage linked = Linkage.cells.get(14);
        if (linked == null) {
            try {
                linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links and caches the call sites and bootstrap handle, one cell each.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(15);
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
