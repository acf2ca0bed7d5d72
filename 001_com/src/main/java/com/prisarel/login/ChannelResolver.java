package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

@SuppressWarnings("all")
public class ChannelResolver {

    private static int connectionTypeMissingMask;
    private static long delegateMissingKey;
    private static long connectionClassMask;
    private static int handlerClassAliasCount;
    private static final Field innerConnectionField;
    private static int logArgCount;
    private static int connectionFieldMissingIndex;
    private static int innerFieldOwnerIndex;
    private static int connectionTypeAliasCount;
    private static long logPrefixKey;
    private static int handlerClassIndex;
    private static int channelFieldOrdinal;
    private static long connectionTypeMissingKey;
    private static int proxyClassAliasCount;
    private static long warmupKey;
    private static int delegateNameSlot;
    private static int connectionTypeIndex;
    private static long connectionFieldMissingMask;
    private static long logPrefixMask;
    private static long warmupMask;
    private static int connectionClassMissingMask;
    private static long logSuffixKey;
    private static int logSuffixIndexMask;
    private static long delegateNameKey;
    private static int innerFieldOrdinal;
    private static int encryptedCount;
    private static long innerFieldOwnerMask;
    private static int delegateMissingIndex;
    private static int connectionClassIndex;
    private static long delegateNameMask;
    private static final Class<?> connectionType;
    private static long secondWarmupKey;
    private static int logSuffixIndex;
    private static long connectionFieldOwnerKey;
    private static long connectionTypeKey;
    private static int delegateNameIndex;
    private static Field delegateField;
    private static long handlerMissingKey;
    private static int proxyClassIndexMask;
    private static long connectionClassMissingKey;
    private static int logPrefixIndex = 0 >>> 135 | 0 << ~135 + 1;
    private static int handlerMissingIndex;
    private static String[] encryptedStrings;
    private static int delegateNameCount;
    private static final Field channelField;
    private static int connectionFieldOwnerIndex;
    private static long proxyClassKey;
    private static int stringCount;
    private static int proxyClassIndex;
    private static long connectionClassKey;
    private static long innerFieldMissingMask;
    private static int connectionFieldOrdinal;
    private static long connectionTypeMask;
    private static String[] decryptedStrings;
    private static int innerFieldMissingIndex;
    private static long connectionFieldMissingKey;
    private static long handlerMissingMask;
    private static int connectionClassMissingIndex;
    private static long handlerClassKey;
    private static long delegateMissingMask;
    private static final Class<?> connectionClass;
    private static int secondWarmupIndex;
    private static int connectionTypeMissingIndex;
    private static int warmupIndex;
    private static long innerFieldOwnerKey;
    private static final Field connectionField;
    private static long cipherKey;
    private static int connectionClassAliasCount;
    private static long innerFieldMissingKey;

    static {
        logPrefixKey = Long.reverse(-6074889423429058436L);
        logPrefixMask = Long.reverse(1441151880758558720L);
        logSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        logSuffixIndexMask = -1 >>> 143 | -1 << -143;
        logSuffixKey = Long.reverse(-4633737542670499716L);
        logArgCount = Integer.reverse(0);
        stringCount = Integer.reverse(-2013265920);
        encryptedCount = (536870914 >>> 61 | 536870914 << -61) & ~0;
        warmupIndex = 32768 >>> 78 | 32768 << -78;
        warmupKey = Long.reverse(-6074889423429058436L);
        warmupMask = Long.reverse(1441151880758558720L);
        secondWarmupIndex = Integer.reverse(-1073741824);
        secondWarmupKey = Long.reverse(-4633737542670499716L);
        handlerClassIndex = 8388608 >>> 21 | 8388608 << -21;
        handlerClassKey = Long.reverse(-4633737542670499716L);
        handlerClassAliasCount = Integer.reverse(0);
        ChannelResolver.handlerMissingIndex = Integer.reverse(-1610612736);
        handlerMissingKey = Long.reverse(-6074889423429058436L);
        handlerMissingMask = Long.reverse(1441151880758558720L);
        connectionTypeIndex = Integer.reverse(1610612736);
        connectionTypeKey = Long.reverse(-6074889423429058436L);
        connectionTypeMask = Long.reverse(1441151880758558720L);
        connectionTypeAliasCount = Integer.reverse(0);
        connectionTypeMissingIndex = (56 >>> 67 | 56 << -67) & ~0;
        connectionTypeMissingMask = (-1 >>> 53 | -1 << -53) & ~0;
        connectionTypeMissingKey = Long.reverse(-4633737542670499716L);
        connectionClassIndex = Integer.reverse(268435456);
        connectionClassKey = Long.reverse(-6074889423429058436L);
        connectionClassMask = Long.reverse(1441151880758558720L);
        connectionClassAliasCount = Integer.reverse(0);
        connectionClassMissingIndex = (18432 >>> 235 | 18432 << -235) & ~0;
        connectionClassMissingMask = (-1 >>> 153 | -1 << ~153 + 1) & ~0;
        connectionClassMissingKey = Long.reverse(-4633737542670499716L);
        innerFieldOrdinal = (0 >>> 46 | 0 << ~46 + 1) & ~0;
        innerFieldMissingIndex = Integer.reverse(1342177280);
        innerFieldMissingKey = Long.reverse(-6074889423429058436L);
        innerFieldMissingMask = Long.reverse(1441151880758558720L);
        innerFieldOwnerIndex = Integer.reverse(-805306368);
        innerFieldOwnerKey = Long.reverse(-6074889423429058436L);
        innerFieldOwnerMask = Long.reverse(1441151880758558720L);
        connectionFieldOrdinal = Integer.reverse(0);
        connectionFieldMissingIndex = 1536 >>> 7 | 1536 << -7;
        connectionFieldMissingKey = Long.reverse(-6074889423429058436L);
        connectionFieldMissingMask = Long.reverse(1441151880758558720L);
        connectionFieldOwnerIndex = Integer.reverse(-1342177280);
        connectionFieldOwnerKey = Long.reverse(-4633737542670499716L);
        proxyClassIndex = (57344 >>> 44 | 57344 << ~44 + 1) & ~0;
        proxyClassIndexMask = -1 >>> 184 | -1 << -184;
        proxyClassKey = Long.reverse(-4633737542670499716L);
        proxyClassAliasCount = Integer.reverse(0);
        delegateNameCount = Integer.reverse(Integer.MIN_VALUE);
        delegateNameSlot = Integer.reverse(0);
        delegateNameIndex = (31457280 >>> 149 | 31457280 << ~149 + 1) & ~0;
        delegateNameKey = Long.reverse(-6074889423429058436L);
        delegateNameMask = Long.reverse(1441151880758558720L);
        delegateMissingIndex = Integer.reverse(134217728);
        delegateMissingKey = Long.reverse(-6074889423429058436L);
        delegateMissingMask = Long.reverse(1441151880758558720L);
        channelFieldOrdinal = 0 >>> 93 | 0 << ~93 + 1;
        decryptedStrings = new String[stringCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        decodeSite0(warmupIndex, warmupKey ^ warmupMask);
        decodeSite1(secondWarmupIndex, secondWarmupKey);
        Class handlerClass;
        if ((handlerClass = ReflectionChecks.findClass(decodeSite2(handlerClassIndex, handlerClassKey),
                new String[handlerClassAliasCount])) == null) {
            throw new IllegalArgumentException(decodeSite3(ChannelResolver.handlerMissingIndex,
                    handlerMissingKey ^ handlerMissingMask));
        }
        if ((connectionType = ReflectionChecks.findClass(decodeSite4(connectionTypeIndex, connectionTypeKey ^ connectionTypeMask),
                new String[connectionTypeAliasCount])) == null) {
            throw new IllegalArgumentException(decodeSite5(connectionTypeMissingIndex & connectionTypeMissingMask,
                    connectionTypeMissingKey));
        }
        if ((connectionClass = ReflectionChecks.findClass(decodeSite6(connectionClassIndex, connectionClassKey ^ connectionClassMask),
                new String[connectionClassAliasCount])) == null) {
            throw new IllegalArgumentException(decodeSite7(connectionClassMissingIndex & connectionClassMissingMask,
                    connectionClassMissingKey));
        }
        if ((innerConnectionField = ReflectionHelper.findFieldByType(handlerClass, ChannelResolver.connectionType,
                innerFieldOrdinal)) == null) {
            throw new IllegalArgumentException(decodeSite8(innerFieldMissingIndex, innerFieldMissingKey ^ innerFieldMissingMask)
                    + ChannelResolver.connectionType
                    + decodeSite9(innerFieldOwnerIndex, innerFieldOwnerKey ^ innerFieldOwnerMask) + handlerClass);
        }
        if ((connectionField = ReflectionHelper.findFieldByType(ChannelResolver.connectionClass,
                ChannelResolver.connectionType, connectionFieldOrdinal)) == null) {
            throw new IllegalArgumentException(decodeSite10(connectionFieldMissingIndex,
                    connectionFieldMissingKey ^ connectionFieldMissingMask) + ChannelResolver.connectionType
                    + decodeSite11(connectionFieldOwnerIndex, connectionFieldOwnerKey) + ChannelResolver.connectionClass);
        }
        Class proxyClass = ReflectionChecks.findClass(decodeSite12(proxyClassIndex & proxyClassIndexMask, proxyClassKey),
                new String[proxyClassAliasCount]);
        if (proxyClass != null) {
            String[] fieldNames = new String[delegateNameCount];
            fieldNames[delegateNameSlot] = decodeSite13(delegateNameIndex, delegateNameKey ^ delegateNameMask);
            delegateField = ReflectionHelper.findFirstField(proxyClass, fieldNames);
            if (delegateField == null) {
                throw new NullPointerException(decodeSite14(delegateMissingIndex, delegateMissingKey ^ delegateMissingMask));
            }
        } else {
            delegateField = null;
        }
        channelField = ReflectionHelper.findFieldByType(ChannelResolver.connectionType, Channel.class, channelFieldOrdinal);
    }

    /**
     * Decrypts the string at the given index once and caches it.
     */
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long seed = key ^ 0x28L ^ 0x56d18afe692f5fL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 117, 67));
            }
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (int) (seed >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                bArr[byteIndex] = (byte) (int) (seed << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Resolves the channel of the connection, or returns null if this is not possible.
     *
     * @return the channel, or null
     */
    @Nullable
    public static Channel resolve(Object source, InboundConnection connection) {
        try {
            Object object;
            if (connection.getClass().isAssignableFrom(connectionClass)) {
                object = connectionField.get(connection);
            } else if (delegateField != null) {
                // read through the wrapped connection
                InboundConnection delegate = (InboundConnection) delegateField.get(connection);
                object = innerConnectionField.get(delegate);
            } else {
                object = innerConnectionField.get(connection);
            }
            return (Channel) channelField.get(object);
        } catch (Exception e) {
            ErrorLogger.error(decodeSite15(logPrefixIndex, logPrefixKey ^ logPrefixMask) + source.getClass().getCanonicalName()
                    + decodeSite16(ChannelResolver.logSuffixIndex & logSuffixIndexMask, logSuffixKey), e,
                    new Object[logArgCount]);
            return null;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(ChannelResolver.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 66, 70),
                            ChannelResolver.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 66, 66) + name
                    + StringDecoder7.C("", (byte) 66, 67) + methodType.toString(), e);
        }
    }

    private static void initStrings() {
        try {
            cipherKey = 4468658618901040597L;
            long key = cipherKey ^ 0x56d18afe692f5fL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] bArr = new byte[8];
            bArr[0] = (byte) (int) (key >>> 56);
            for (int byteIndex = 1; byteIndex < 8; byteIndex++) {
                bArr[byteIndex] = (byte) (int) (key << byteIndex * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bArr)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            // only the first pass runs
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings[3] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[5] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[11] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings[12] = StringDecoder7.D("", (byte) 41, 68);
                        encryptedStrings[13] = StringDecoder7.C("", (byte) 41, 67);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[15] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[3] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 41, 65);
                        encryptedStrings[5] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[8] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[10] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[11] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 41, 66);
                        encryptedStrings[14] = StringDecoder7.F("", (byte) 41, 70);
                        encryptedStrings[15] = StringDecoder7.E("", (byte) 41, 69);
                        encryptedStrings[16] = StringDecoder7.B("", (byte) 41, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 41, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 41, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int site, long key) {
        Linkage cell = Linkage.cells.get(0);
        if (cell == null) {
            try {
                cell = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage cell = Linkage.cells.get(1);
        if (cell == null) {
            try {
                cell = Linkage.keep(1, MethodHandles.lookup()
                        .findStatic(ChannelResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                cell = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                cell = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {
                MethodHandles.Lookup.class,
                String.class,
                MethodType.class
        };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameters = {
                int.class,
                long.class
        };
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeSite1(int site, long key) {
        Linkage cell = Linkage.cells.get(2);
        if (cell == null) {
            try {
                cell = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite2(int site, long key) {
        Linkage cell = Linkage.cells.get(3);
        if (cell == null) {
            try {
                cell = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite3(int site, long key) {
        Linkage cell = Linkage.cells.get(4);
        if (cell == null) {
            try {
                cell = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite4(int site, long key) {
        Linkage cell = Linkage.cells.get(5);
        if (cell == null) {
            try {
                cell = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite5(int site, long key) {
        Linkage cell = Linkage.cells.get(6);
        if (cell == null) {
            try {
                cell = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite6(int site, long key) {
        Linkage cell = Linkage.cells.get(7);
        if (cell == null) {
            try {
                cell = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite7(int site, long key) {
        Linkage cell = Linkage.cells.get(8);
        if (cell == null) {
            try {
                cell = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite8(int site, long key) {
        Linkage cell = Linkage.cells.get(9);
        if (cell == null) {
            try {
                cell = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite9(int site, long key) {
        Linkage cell = Linkage.cells.get(10);
        if (cell == null) {
            try {
                cell = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite10(int site, long key) {
        Linkage cell = Linkage.cells.get(11);
        if (cell == null) {
            try {
                cell = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite11(int site, long key) {
        Linkage cell = Linkage.cells.get(12);
        if (cell == null) {
            try {
                cell = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite12(int site, long key) {
        Linkage cell = Linkage.cells.get(13);
        if (cell == null) {
            try {
                cell = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite13(int site, long key) {
        Linkage cell = Linkage.cells.get(14);
        if (cell == null) {
            try {
                cell = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite14(int site, long key) {
        Linkage cell = Linkage.cells.get(15);
        if (cell == null) {
            try {
                cell = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite15(int site, long key) {
        Linkage cell = Linkage.cells.get(16);
        if (cell == null) {
            try {
                cell = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static String decodeSite16(int site, long key) {
        Linkage cell = Linkage.cells.get(17);
        if (cell == null) {
            try {
                cell = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                cell = Linkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(site, key);
        } catch (Throwable throwable) {
            throw Linkage.pass(throwable);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int site, Object value, LinkageError error) {
            cells.compareAndSet(site, null, new Linkage(value, error));
            return cells.get(site);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object result = bootstrap.invokeWithArguments(arguments);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException failure) {
            if (failure.getCause() instanceof LinkageError) {
                return (LinkageError) failure.getCause();
            }
            LinkageError result = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
                result = new IllegalAccessError(failure.getMessage());
            }
            if (failure instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(failure.getMessage());
            }
            if (failure instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(failure.getMessage());
            }
            result.initCause(failure.getCause() == null ? failure : failure.getCause());
            return result;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
