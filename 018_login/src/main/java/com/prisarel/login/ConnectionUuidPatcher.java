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

/**
 * Reads and writes the name and UUID of a BungeeCord pending connection through reflection.
 */
public class ConnectionUuidPatcher {
    private static int missingUuidFieldIndex;
    private static int warmupIndex;
    private static int kickMessageIndex;
    private static long logPrefixMask;
    private static int legacyFlag;
    private static int nameFieldArgIndex;
    private static long logSuffixKey;
    private static long missingUuidFieldKey;
    private static String[] decrypted;
    private static long warmupKey;
    private static long nullNameMask;
    private static int logPrefixIndex;
    private static int nameFieldIndex;
    private static int missingNameFieldMask;
    private static int successFlag = Integer.reverse(Integer.MIN_VALUE);
    private static final Field innerHandlerField;
    private static long kickMessageMask;
    private static long uuidFieldKey;
    private static int failureFlag;
    private static int nullNameIndex;
    private static long missingHandlerMask;
    private static final Field uuidField;
    private static int unsupportedIndex;
    private static String[] encrypted;
    private static int missingNameFieldIndex;
    private static long nullNameKey;
    private static long handlerClassKey;
    private static final Field secondaryUuidField;
    private static int handlerClassIndex;
    private static long keySeed;
    private static long unsupportedMask;
    private static int nullUuidIndex;
    private static long logPrefixKey;
    private static int nameFieldArgCount;
    private static int secondaryFieldMask;
    private static long nullUuidKey;
    private static int decryptedCount;
    private static int uuidFieldIndex;
    private static int cancelFlag;
    private static int uuidFieldArgIndex;
    private static int modernFlag;
    private static int missingHandlerIndex;
    private static long missingHandlerKey;
    private static long unsupportedKey;
    private static long secondaryFieldKey;
    private static long nameFieldKey;
    private static int logSuffixIndex;
    private static final Field nameField;
    private static int secondaryFieldIndex;
    private static int secondaryFieldArgCount;
    private static int secondaryFieldArgIndex;
    private static long missingNameFieldKey;
    private static int handlerClassArgCount;
    private static final Class<?> innerHandlerClass;
    private static int encryptedCount;
    private static final Field uuidFieldOnInner;
    private static int uuidFieldArgCount;
    private static long kickMessageKey;
    private static int handlerFieldOrdinal;
    private static int innerUuidFieldOrdinal;
    private static int missingUuidFieldMask;
    private static long warmupMask;

    static {
        logPrefixIndex = (0 >>> 191 | 0 << -191) & ~0;
        logPrefixKey = Long.reverse(1028205182791010018L);
        logPrefixMask = Long.reverse(-3170534137668829184L);
        logSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        logSuffixKey = Long.reverse(-2718789707181242654L);
        cancelFlag = (512 >>> 105 | 512 << ~105 + 1) & ~0;
        kickMessageIndex = (64 >>> 69 | 64 << -69) & ~0;
        kickMessageKey = Long.reverse(1028205182791010018L);
        kickMessageMask = Long.reverse(-3170534137668829184L);
        failureFlag = (0 >>> 114 | 0 << -114) & ~0;
        nullNameIndex = Integer.reverse(-1073741824);
        nullNameKey = Long.reverse(1028205182791010018L);
        nullNameMask = Long.reverse(-3170534137668829184L);
        nullUuidIndex = Integer.reverse(536870912);
        nullUuidKey = Long.reverse(-2718789707181242654L);
        unsupportedIndex = Integer.reverse(-1610612736);
        unsupportedKey = Long.reverse(1028205182791010018L);
        unsupportedMask = Long.reverse(-3170534137668829184L);
        missingHandlerIndex = Integer.reverse(1610612736);
        missingHandlerKey = Long.reverse(1028205182791010018L);
        missingHandlerMask = Long.reverse(-3170534137668829184L);
        modernFlag = Integer.reverse(Integer.MIN_VALUE);
        legacyFlag = (0 >>> 18 | 0 << -18) & ~0;
        decryptedCount = (469762048 >>> 185 | 469762048 << -185) & ~0;
        encryptedCount = Integer.reverse(1879048192);
        handlerClassIndex = (29360128 >>> 22 | 29360128 << -22) & ~0;
        handlerClassKey = Long.reverse(-2718789707181242654L);
        handlerClassArgCount = Integer.reverse(0);
        nameFieldArgCount = Integer.reverse(Integer.MIN_VALUE);
        nameFieldArgIndex = Integer.reverse(0);
        nameFieldIndex = Integer.reverse(268435456);
        nameFieldKey = Long.reverse(-2718789707181242654L);
        uuidFieldArgCount = 33554432 >>> 89 | 33554432 << -89;
        uuidFieldArgIndex = Integer.reverse(0);
        uuidFieldIndex = (73728 >>> 237 | 73728 << ~237 + 1) & ~0;
        uuidFieldKey = Long.reverse(-2718789707181242654L);
        secondaryFieldArgCount = (262144 >>> 178 | 262144 << ~178 + 1) & ~0;
        secondaryFieldArgIndex = Integer.reverse(0);
        secondaryFieldIndex = Integer.reverse(1342177280);
        secondaryFieldMask = Integer.reverse(-1);
        secondaryFieldKey = Long.reverse(-2718789707181242654L);
        warmupIndex = 1441792 >>> 113 | 1441792 << ~113 + 1;
        warmupKey = Long.reverse(1028205182791010018L);
        warmupMask = Long.reverse(-3170534137668829184L);
        missingNameFieldIndex = Integer.reverse(805306368);
        missingNameFieldMask = -1 >>> 87 | -1 << -87;
        missingNameFieldKey = Long.reverse(-2718789707181242654L);
        missingUuidFieldIndex = 832 >>> 38 | 832 << ~38 + 1;
        missingUuidFieldMask = Integer.reverse(-1);
        missingUuidFieldKey = Long.reverse(-2718789707181242654L);
        handlerFieldOrdinal = (0 >>> 208 | 0 << -208) & ~0;
        innerUuidFieldOrdinal = Integer.reverse(0);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncryptedStrings();
        innerHandlerClass = ReflectionUtils2.findClass(handlerClassName(handlerClassIndex, handlerClassKey),
                new String[handlerClassArgCount]);
        Class nameOwner = InitialHandler.class;
        String[] nameCandidates = new String[nameFieldArgCount];
        nameCandidates[nameFieldArgIndex] = nameFieldName(nameFieldIndex, nameFieldKey);
        nameField = ReflectionUtils.findFirstDeclaredField(nameOwner, nameCandidates);
        Class uuidOwner = InitialHandler.class;
        String[] uuidCandidates = new String[uuidFieldArgCount];
        uuidCandidates[uuidFieldArgIndex] = uuidFieldName(uuidFieldIndex, uuidFieldKey);
        uuidField = ReflectionUtils.findFirstDeclaredField(uuidOwner, uuidCandidates);
        Class secondaryOwner = InitialHandler.class;
        String[] secondaryCandidates = new String[secondaryFieldArgCount];
        secondaryCandidates[secondaryFieldArgIndex] = secondaryFieldName(secondaryFieldIndex & secondaryFieldMask,
                secondaryFieldKey);
        secondaryUuidField = ReflectionUtils.findFirstDeclaredField(secondaryOwner, secondaryCandidates);
        warmupString(warmupIndex, warmupKey ^ warmupMask);
        if (nameField == null) {
            throw new IllegalArgumentException(missingNameFieldMessage(missingNameFieldIndex & missingNameFieldMask,
                    missingNameFieldKey));
        }
        if (uuidField == null) {
            throw new IllegalArgumentException(missingUuidFieldMessage(missingUuidFieldIndex & missingUuidFieldMask,
                    missingUuidFieldKey));
        }
        innerHandlerField = innerHandlerClass != null
                ? ReflectionUtils.findFieldByIndexAndType(InitialHandler.class, innerHandlerClass, handlerFieldOrdinal)
                : null;
        uuidFieldOnInner = innerHandlerField != null
                ? ReflectionUtils.findFieldByIndexAndType(innerHandlerClass, UUID.class, innerUuidFieldOrdinal)
                : null;
    }

    static void setConnectionName(final PendingConnection connection, final String name) {
        try {
            if (name == null) {
                throw new IllegalArgumentException(nullNameMessage(nullNameIndex, nullNameKey ^ nullNameMask));
            }
            if (!connection.getName().equals(name)) {
                nameField.set(connection, name);
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call sites: binds them to the decrypting method.
    private static Object bootstrapStringSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ConnectionUuidPatcher.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 49, 69), ConnectionUuidPatcher.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 49, 70) + name + StringDecoder7.F("", (byte) 49, 70)
                    + type.toString(), e);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 5143847590405022320L;
            long key = keySeed ^ 0xb08984cdaed44ebaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 2, 70);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[2] = StringDecoder7.D("",
                                (byte) 2, 68);
                        encrypted[3] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[4] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 2, 65);
                        encrypted[6] = StringDecoder7.A("",
                                (byte) 2, 65);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 2, 65);
                        encrypted[8] = StringDecoder7.E("",
                                (byte) 2, 69);
                        encrypted[9] = StringDecoder7.E("",
                                (byte) 2, 69);
                        encrypted[10] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[11] = StringDecoder7.D("",
                                (byte) 2, 68);
                        encrypted[12] = StringDecoder7.A("",
                                (byte) 2, 65);
                        encrypted[13] = StringDecoder7.F("",
                                (byte) 2, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[1] = StringDecoder7.F("",
                                (byte) 2, 70);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 2, 69);
                        encrypted[3] = StringDecoder7.E("",
                                (byte) 2, 69);
                        encrypted[4] = StringDecoder7.F("",
                                (byte) 2, 70);
                        encrypted[5] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[6] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[7] = StringDecoder7.A("",
                                (byte) 2, 65);
                        encrypted[8] = StringDecoder7.E("",
                                (byte) 2, 69);
                        encrypted[9] = StringDecoder7.A("",
                                (byte) 2, 65);
                        encrypted[10] = StringDecoder7.F("",
                                (byte) 2, 70);
                        encrypted[11] = StringDecoder7.C("",
                                (byte) 2, 67);
                        encrypted[12] = StringDecoder7.B("",
                                (byte) 2, 66);
                        encrypted[13] = StringDecoder7.F("",
                                (byte) 2, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.F("",
                                (byte) 2, 70);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 2, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from the call site bootstrap.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x2bL ^ 0xb08984cdaed44ebaL;
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("",
                        (byte) 97, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (desKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])),
                    StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    static boolean handleUuidErrorGracefully(final LoginEvent loginEvent, final UUID uuid) {
        PendingConnection connection = loginEvent.getConnection();
        try {
            setConnectionUuid(connection, uuid);
            return successFlag != 0;
        } catch (IllegalAccessException exception) {
            String message = logPrefix(logPrefixIndex, logPrefixKey ^ logPrefixMask) + connection.getName()
                    + logSuffix(logSuffixIndex, logSuffixKey);
            Logger.log(message, exception);
            loginEvent.setCancelled(cancelFlag != 0);
            loginEvent.setCancelReason(TextComponent.fromLegacyText(kickMessage(kickMessageIndex,
                    kickMessageKey ^ kickMessageMask)));
            return failureFlag != 0;
        }
    }

    @Nullable
    static UUID readUuid(final PendingConnection associatedPendingConnection) throws IllegalAccessException {
        if (innerHandlerField == null || uuidFieldOnInner == null) {
            throw new UnsupportedOperationException(unsupportedMessage(unsupportedIndex,
                    unsupportedKey ^ unsupportedMask));
        }
        Object innerHandler = innerHandlerField.get(associatedPendingConnection);
        if (innerHandler == null) {
            throw new IllegalArgumentException(missingHandlerMessage(missingHandlerIndex,
                    missingHandlerKey ^ missingHandlerMask));
        }
        return (UUID) uuidFieldOnInner.get(innerHandler);
    }

    static boolean hasUuidField() {
        return innerHandlerClass != null ? (modernFlag & 1) != 0 : (legacyFlag & 1) != 0;
    }

    static void setConnectionUuid(final PendingConnection connection, final UUID uuid)
            throws IllegalAccessException {
        if (uuid == null) throw new IllegalArgumentException(nullUuidMessage(nullUuidIndex, nullUuidKey));
        uuidField.set(connection, uuid);
        if (secondaryUuidField != null) secondaryUuidField.set(connection, uuid);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String handlerClassName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1,
                        MethodHandles.lookup().findStatic(ConnectionUuidPatcher.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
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

    private static String nameFieldName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String uuidFieldName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String secondaryFieldName(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String warmupString(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String missingNameFieldMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String missingUuidFieldMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String nullNameMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String logPrefix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String logSuffix(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String kickMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String missingHandlerMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String unsupportedMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static String nullUuidMessage(int index, long key) {
        CallSiteLinker linked = CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "",
                        stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(15);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object produced = bootstrap.invokeWithArguments(arguments);
                if (!(produced instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite site = (CallSite) produced;
                if (!site.getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return site;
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

        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
