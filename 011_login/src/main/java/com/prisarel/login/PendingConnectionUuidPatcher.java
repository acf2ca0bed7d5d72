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

public class PendingConnectionUuidPatcher {

    // Key passed to every string call site.
    private static final long SITE_KEY = 0x6101740EC074AFD6L;

    private static final String[] decryptedStrings = new String[15];
    private static final String[] encryptedStrings = new String[15];

    static {
        initEncryptedStrings();
    }

    private static final Class<?> wrapperClass = findWrapper();

    private static final Field nameField =
            ReflectionHelper.findFirstField(InitialHandler.class, new String[]{firstFieldNameA(9, SITE_KEY)}
            );
    private static final Field uuidField =
            ReflectionHelper.findFirstField(InitialHandler.class, new String[]{firstFieldNameB(10, SITE_KEY)}
            );
    private static final Field uuidFieldFallback =
            ReflectionHelper.findFirstField(InitialHandler.class, new String[]{firstFieldNameC(11, SITE_KEY)}
            );

    static {
        warmUpString(12, SITE_KEY);
        if (nameField == null) {
            throw new IllegalArgumentException(nullFieldMessageA(13, SITE_KEY));
        }
        if (uuidField == null) {
            throw new IllegalArgumentException(nullFieldMessageB(14, SITE_KEY));
        }
    }

    private static final Field channelField = wrapperClass != null ? ReflectionHelper.findFieldByType(
            InitialHandler.class,
            wrapperClass,
            0
    ) : null;
    private static final Field uuidFieldInChannel = channelField != null ? ReflectionHelper.findFieldByType(
            wrapperClass,
            UUID.class,
            0
    ) : null;

    private static Class<?> findWrapper() {
        return ReflectionChecks.findClass(
                findClassName(8, SITE_KEY),
                new String[0]
        );
    }

    @Nullable
    static UUID getUniqueId(PendingConnection connection) throws IllegalAccessException {
        if (channelField == null || uuidFieldInChannel == null) {
            throw new UnsupportedOperationException(unsupportedMessage(6, SITE_KEY));
        }
        Object channel = channelField.get(connection);
        if (channel == null) {
            throw new IllegalArgumentException(nullInstanceMessage(7, SITE_KEY));
        }
        return (UUID) uuidFieldInChannel.get(channel);
    }

    // Looked up by the name "a" in createCallSite as the target of the string call sites.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long effectiveKey = key ^ 0x14L ^ 0x714f41167e96c62aL;
        if (decryptedStrings[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 112, 65));
            }
            byte[] keyBytes = new byte[8];
            int byteIndex = 0;
            keyBytes[byteIndex] = (byte) (effectiveKey >>> 56);
            while (++byteIndex < 8) {
                keyBytes[byteIndex] = (byte) (effectiveKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    static void setUniqueId(PendingConnection connection, UUID uuid) throws IllegalAccessException {
        if (uuid == null) {
            throw new IllegalArgumentException(nullUuidMessage(5, SITE_KEY));
        }
        uuidField.set(connection, uuid);
        if (uuidFieldFallback != null) {
            uuidFieldFallback.set(connection, uuid);
        }
    }

    private static void initEncryptedStrings() {
        long effectiveKey;
        Cipher cipher;
        SecretKeyFactory factory;
        try {
            effectiveKey = 6989995703362957250L ^ 0x714f41167e96c62aL;
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            int byteIndex = 0;
            keyBytes[byteIndex] = (byte) (effectiveKey >>> 56);
            while (++byteIndex < 8) {
                keyBytes[byteIndex] = (byte) (effectiveKey << byteIndex * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int groupIndex = 0; groupIndex < 1; groupIndex++) {
                switch (groupIndex) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[6] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[7] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[11] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 72, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 72, 69);
                        encryptedStrings[7] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 72, 67);
                        encryptedStrings[9] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[10] = StringDecoder7.D("", (byte) 72, 68);
                        encryptedStrings[11] = StringDecoder7.A("", (byte) 72, 65);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 72, 66);
                        encryptedStrings[13] = StringDecoder7.F("", (byte) 72, 70);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 72, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 72, 66);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 72, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    static boolean usesChannelWrapper() {
        return wrapperClass != null;
    }

    static boolean handleLogin(LoginEvent event, UUID uniqueId) {
        PendingConnection connection = event.getConnection();
        try {
            setUniqueId(connection, uniqueId);
            return true;
        } catch (IllegalAccessException exception) {
            FormattingLogger.error(logPrefix(0, SITE_KEY) + connection.getName() + logSuffix(1, SITE_KEY), exception, new Object[0]);
            event.setCancelled(true);
            event.setCancelReason(TextComponent.fromLegacyText(cancelReason(2, SITE_KEY)));
            return false;
        }
    }

    static void setName(PendingConnection connection, String name) {
        try {
            if (name == null) {
                throw new IllegalArgumentException(nullNameMessage(3, SITE_KEY));
            }
            if (name.length() > 16) {
                throw new IllegalArgumentException(nameTooLongMessage(4, SITE_KEY) + name);
            }
            if (!connection.getName().equals(name)) {
                nameField.set(connection, name);
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String methodName, MethodType type) {
        try {
            MethodHandle target = lookup.findStatic(
                    PendingConnectionUuidPatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 22, 66), PendingConnectionUuidPatcher.class.getClassLoader())
            );
            return new MutableCallSite(target.asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 22, 67) + methodName + StringDecoder7.F("", (byte) 22, 70) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String findClassName(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(0);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(0, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(0, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cached = linkerCache.get(1);
        if (cached == null) {
            try {
                Object resolvedValue = MethodHandles.lookup().findStatic(PendingConnectionUuidPatcher.class, new String(new byte[]{}, StandardCharsets.UTF_8), lookupType());
                cached = CallSiteLinker.keep(1, resolvedValue, null);
            } catch (ReflectiveOperationException exception) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
            } catch (LinkageError linkageError) {
                cached = CallSiteLinker.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) cached.get();
    }

    private static MethodType lookupType() {
        Class<?>[] paramTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, paramTypes);
    }

    private static MethodType stringCallType() {
        Class<?>[] paramTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, paramTypes);
    }

    private static String firstFieldNameA(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(2);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(2, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(2, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String firstFieldNameB(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(3);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(3, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(3, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String firstFieldNameC(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(4);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(4, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(4, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String warmUpString(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(5);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(5, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(5, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String nullFieldMessageA(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(6);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(6, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(6, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String nullFieldMessageB(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(7);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(7, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(7, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String nullInstanceMessage(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(8);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(8, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(8, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String unsupportedMessage(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(9);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(9, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(9, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String nullUuidMessage(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(10);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(10, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(10, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String logPrefix(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(11);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(11, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(11, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String logSuffix(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(12);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(12, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(12, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String cancelReason(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(13);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(13, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(13, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String nullNameMessage(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(14);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(14, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(14, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }

    private static String nameTooLongMessage(int index, long key) {
        final AtomicReferenceArray<CallSiteLinker> linkerCache = CallSiteLinker.cells;
        CallSiteLinker cachedOrLinked = linkerCache.get(15);
        if (cachedOrLinked == null) {
            try {
                MethodHandle bootstrapHandle = bootstrapHandle();
                Object callSite = CallSiteLinker.site(bootstrapHandle, MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), stringCallType());
                cachedOrLinked = CallSiteLinker.keep(15, callSite, null);
            } catch (LinkageError linkageError) {
                cachedOrLinked = CallSiteLinker.keep(15, null, linkageError);
            }
        }
        try {
            CallSite site = (CallSite) cachedOrLinked.get();
            MethodHandle target = site.getTarget();
            return (String) target.invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteLinker.pass(throwable);
        }
    }


    private static final class CallSiteLinker {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinker> cells = new java.util.concurrent.atomic.AtomicReferenceArray<>(16);
        final Object value;
        final LinkageError error;
        CallSiteLinker(Object value, LinkageError error) { this.value = value; this.error = error; }
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }
        Object get() { if (error != null) throw error; return value; }
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object made = bootstrap.invokeWithArguments(args);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) error = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) error = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) error = new NoSuchFieldError(e.getMessage());
            error.initCause(e.getCause() != null ? e.getCause() : e);
            return error;
        }
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
