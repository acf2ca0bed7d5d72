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

public class ReflectiveChannelLocator {

    private static final Field channelHolderField;
    private static final Field channelField;

    private static final Field directConnectionField;
    private static final Class<?> wrapperClass;

    private static Field delegateField;
    private static final Class<?> connectionClass;

    // Indices and keys handed to the string call sites
    private static int handlerErrorPrefixIndex = Integer.reverse(0);
    private static long handlerErrorPrefixKey;
    private static long handlerErrorPrefixMask;
    private static int handlerErrorSuffixIndex;
    private static long handlerErrorSuffixKey;
    private static long handlerErrorSuffixMask;
    private static int logArgumentCount;
    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static int warmUpIndex;
    private static int warmUpMask;
    private static long warmUpKey;
    private static int secondWarmUpIndex;
    private static long secondWarmUpKey;
    private static int channelClassNameIndex;
    private static long channelClassNameKey;
    private static long channelClassNameMask;
    private static int channelClassHintCount;
    private static int channelClassErrorIndex;
    private static int channelClassErrorMask;
    private static long channelClassErrorKey;
    private static int connectionClassNameIndex;
    private static long connectionClassNameKey;
    private static int connectionClassHintCount;
    private static int connectionClassErrorIndex;
    private static int connectionClassErrorMask;
    private static long connectionClassErrorKey;
    private static int wrapperClassNameIndex;
    private static long wrapperClassNameKey;
    private static long wrapperClassNameMask;
    private static int wrapperClassHintCount;
    private static int wrapperClassErrorIndex;
    private static int wrapperClassErrorMask;
    private static long wrapperClassErrorKey;
    private static int channelHolderFieldIndex;
    private static int channelHolderErrorIndex;
    private static long channelHolderErrorKey;
    private static long channelHolderErrorMask;
    private static int channelHolderErrorMiddleIndex;
    private static long channelHolderErrorMiddleKey;
    private static long channelHolderErrorMiddleMask;
    private static int directConnectionFieldIndex;
    private static int directConnectionErrorIndex;
    private static int directConnectionErrorMask;
    private static long directConnectionErrorKey;
    private static int directConnectionErrorMiddleIndex;
    private static int directConnectionErrorMiddleMask;
    private static long directConnectionErrorMiddleKey;
    private static int delegateClassNameIndex;
    private static long delegateClassNameKey;
    private static long delegateClassNameMask;
    private static int delegateClassHintCount;
    private static int delegateFieldNameCount;
    private static int delegateFieldNameSlot;
    private static int delegateFieldNameIndex;
    private static long delegateFieldNameKey;
    private static int delegateFieldErrorIndex;
    private static long delegateFieldErrorKey;
    private static int channelFieldIndex;

    static {
        handlerErrorPrefixKey = Long.reverse(2121098704463316282L);
        handlerErrorPrefixMask = Long.reverse(-6052837899185946624L);
        handlerErrorSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
        handlerErrorSuffixKey = Long.reverse(2121098704463316282L);
        handlerErrorSuffixMask = Long.reverse(-6052837899185946624L);
        logArgumentCount = Integer.reverse(0);
        decryptedStringCount = Integer.reverse(-2013265920);
        encryptedStringCount = Integer.reverse(-2013265920);
        warmUpIndex = Integer.reverse(1073741824);
        warmUpMask = Integer.reverse(-1);
        warmUpKey = Long.reverse(-5661121451632900806L);
        secondWarmUpIndex = (25165824 >>> 119 | 25165824 << -119) & ~0;
        secondWarmUpKey = Long.reverse(-5661121451632900806L);
        channelClassNameIndex = Integer.reverse(536870912);
        channelClassNameKey = Long.reverse(2121098704463316282L);
        channelClassNameMask = Long.reverse(-6052837899185946624L);
        channelClassHintCount = (0 >>> 232 | 0 << -232) & ~0;
        channelClassErrorIndex = (327680 >>> 240 | 327680 << -240) & ~0;
        channelClassErrorMask = Integer.reverse(-1);
        channelClassErrorKey = Long.reverse(-5661121451632900806L);
        connectionClassNameIndex = Integer.reverse(1610612736);
        connectionClassNameKey = Long.reverse(-5661121451632900806L);
        connectionClassHintCount = 0 >>> 176 | 0 << -176;
        connectionClassErrorIndex = Integer.reverse(-536870912);
        connectionClassErrorMask = Integer.reverse(-1);
        connectionClassErrorKey = Long.reverse(-5661121451632900806L);
        wrapperClassNameIndex = 1 >>> 157 | 1 << ~157 + 1;
        wrapperClassNameKey = Long.reverse(2121098704463316282L);
        wrapperClassNameMask = Long.reverse(-6052837899185946624L);
        wrapperClassHintCount = Integer.reverse(0);
        wrapperClassErrorIndex = Integer.reverse(-1879048192);
        wrapperClassErrorMask = -1 >>> 77 | -1 << ~77 + 1;
        wrapperClassErrorKey = Long.reverse(-5661121451632900806L);
        channelHolderFieldIndex = Integer.reverse(0);
        channelHolderErrorIndex = 5 >>> 223 | 5 << ~223 + 1;
        channelHolderErrorKey = Long.reverse(2121098704463316282L);
        channelHolderErrorMask = Long.reverse(-6052837899185946624L);
        channelHolderErrorMiddleIndex = 11534336 >>> 84 | 11534336 << -84;
        channelHolderErrorMiddleKey = Long.reverse(2121098704463316282L);
        channelHolderErrorMiddleMask = Long.reverse(-6052837899185946624L);
        directConnectionFieldIndex = 0 >>> 74 | 0 << ~74 + 1;
        directConnectionErrorIndex = Integer.reverse(805306368);
        directConnectionErrorMask = -1 >>> 167 | -1 << ~167 + 1;
        directConnectionErrorKey = Long.reverse(-5661121451632900806L);
        directConnectionErrorMiddleIndex = Integer.reverse(-1342177280);
        directConnectionErrorMiddleMask = Integer.reverse(-1);
        directConnectionErrorMiddleKey = Long.reverse(-5661121451632900806L);
        delegateClassNameIndex = Integer.reverse(1879048192);
        delegateClassNameKey = Long.reverse(2121098704463316282L);
        delegateClassNameMask = Long.reverse(-6052837899185946624L);
        delegateClassHintCount = 0 >>> 74 | 0 << ~74 + 1;
        delegateFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        delegateFieldNameSlot = Integer.reverse(0);
        delegateFieldNameIndex = Integer.reverse(-268435456);
        delegateFieldNameKey = Long.reverse(-5661121451632900806L);
        delegateFieldErrorIndex = Integer.reverse(134217728);
        delegateFieldErrorKey = Long.reverse(-5661121451632900806L);
        channelFieldIndex = Integer.reverse(0);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initEncryptedStrings();
        ReflectiveChannelLocator.warmUpText(warmUpIndex & warmUpMask, warmUpKey);
        ReflectiveChannelLocator.secondWarmUpText(secondWarmUpIndex, secondWarmUpKey);
        Class channelClass = ReflectionChecks.findClass(ReflectiveChannelLocator.channelClassNameText(channelClassNameIndex, channelClassNameKey ^ channelClassNameMask), new String[channelClassHintCount]);
        if (channelClass == null) {
            throw new IllegalArgumentException(ReflectiveChannelLocator.channelClassErrorText(channelClassErrorIndex & channelClassErrorMask, channelClassErrorKey));
        }
        connectionClass = ReflectionChecks.findClass(ReflectiveChannelLocator.connectionClassNameText(connectionClassNameIndex, connectionClassNameKey), new String[connectionClassHintCount]);
        if (connectionClass == null) {
            throw new IllegalArgumentException(ReflectiveChannelLocator.connectionClassErrorText(connectionClassErrorIndex & connectionClassErrorMask, connectionClassErrorKey));
        }
        wrapperClass = ReflectionChecks.findClass(ReflectiveChannelLocator.wrapperClassNameText(wrapperClassNameIndex, wrapperClassNameKey ^ wrapperClassNameMask), new String[wrapperClassHintCount]);
        if (wrapperClass == null) {
            throw new IllegalArgumentException(ReflectiveChannelLocator.wrapperClassErrorText(wrapperClassErrorIndex & wrapperClassErrorMask, wrapperClassErrorKey));
        }
        channelHolderField = ReflectionUtil.findFieldByIndex(channelClass, connectionClass, channelHolderFieldIndex);
        if (channelHolderField == null) {
            throw new IllegalArgumentException(ReflectiveChannelLocator.channelHolderErrorText(channelHolderErrorIndex, channelHolderErrorKey ^ channelHolderErrorMask) + connectionClass + ReflectiveChannelLocator.channelHolderErrorMiddleText(channelHolderErrorMiddleIndex, channelHolderErrorMiddleKey ^ channelHolderErrorMiddleMask) + channelClass);
        }
        directConnectionField = ReflectionUtil.findFieldByIndex(wrapperClass, connectionClass, directConnectionFieldIndex);
        if (directConnectionField == null) {
            throw new IllegalArgumentException(ReflectiveChannelLocator.directConnectionErrorText(directConnectionErrorIndex & directConnectionErrorMask, directConnectionErrorKey) + connectionClass + ReflectiveChannelLocator.directConnectionErrorMiddleText(directConnectionErrorMiddleIndex & directConnectionErrorMiddleMask, directConnectionErrorMiddleKey) + wrapperClass);
        }
        Class delegateClass = ReflectionChecks.findClass(ReflectiveChannelLocator.delegateClassNameText(delegateClassNameIndex, delegateClassNameKey ^ delegateClassNameMask), new String[delegateClassHintCount]);
        if (delegateClass != null) {
            String[] fieldNames = new String[delegateFieldNameCount];
            fieldNames[delegateFieldNameSlot] = ReflectiveChannelLocator.delegateFieldNameText(delegateFieldNameIndex, delegateFieldNameKey);
            delegateField = ReflectionUtil.findFirstField(delegateClass, fieldNames);
            if (delegateField == null) {
                throw new NullPointerException(ReflectiveChannelLocator.delegateFieldErrorText(delegateFieldErrorIndex, delegateFieldErrorKey));
            }
        } else {
            delegateField = null;
        }
        channelField = ReflectionUtil.findFieldByIndex(connectionClass, Channel.class, channelFieldIndex);
    }

    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static long cipherKeyLong;

    // Builds a call site that points at a(int, long) for every string call site
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(ReflectiveChannelLocator.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 109, 68),
                            ReflectiveChannelLocator.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70) + name
                    + StringDecoder7.C("", (byte) 109, 67) + type.toString(), e);
        }
    }

    private static void initEncryptedStrings() {
        try {
            cipherKeyLong = 6675399769857586872L;
            long keyBits = cipherKeyLong ^ 0x9cb8cccec5e5e901L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] desKeyArray = new byte[8];
            desKeyArray[0] = (byte)((int)(keyBits >>> 56));

            for(int i = 1; i < 8; ++i) {
                desKeyArray[i] = (byte)((int)(keyBits << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyArray)), new IvParameterSpec(new byte[8]));

            int rounds = 1;

            for(int round = 0; round < rounds; ++round) {
                switch(round) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[2] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[3] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[5] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[6] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[8] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[12] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[13] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[14] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[4] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 116, 65);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[7] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[8] = StringDecoder7.D("", (byte) 116, 68);
                        encryptedStrings[9] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 116, 70);
                        encryptedStrings[12] = StringDecoder7.B("", (byte) 116, 66);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 116, 69);
                        encryptedStrings[14] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[15] = StringDecoder7.C("", (byte) 116, 67);
                        encryptedStrings[16] = StringDecoder7.E("", (byte) 116, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 116, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 116, 66);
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
    public static Channel findChannel(Object handler, InboundConnection connection) {
        try {
            Object confHolder;
            if (connection.getClass().isAssignableFrom(wrapperClass)) {
                confHolder = directConnectionField.get(connection);
            } else if (delegateField != null) {
                InboundConnection delegate = (InboundConnection) delegateField.get(connection);
                confHolder = channelHolderField.get(delegate);
            } else {
                confHolder = channelHolderField.get(connection);
            }

            return (Channel) channelField.get(confHolder);
        } catch (Exception e) {
            ErrorLogger.error(ReflectiveChannelLocator.handlerErrorPrefixText(handlerErrorPrefixIndex, handlerErrorPrefixKey ^ handlerErrorPrefixMask) + handler.getClass().getCanonicalName() + ReflectiveChannelLocator.handlerErrorSuffixText(handlerErrorSuffixIndex, handlerErrorSuffixKey ^ handlerErrorSuffixMask), e, new Object[logArgumentCount]);
            return null;
        }
    }

    // Looked up by this exact name from bootstrap(); decrypts and caches one string
    private static String a(int ix, long longKey) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        longKey ^= 0x35L;
        longKey ^= 0x9cb8cccec5e5e901L;
        if (decryptedStrings[ix] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;

            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("", (byte) 68, 67));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(longKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(longKey << i * 8 >>> 56));
            }

            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] encrypted = Base64.getDecoder().decode(encryptedStrings[ix]);
            byte[] decrypted = cipher.doFinal(encrypted);
            decryptedStrings[ix] = new String(decrypted, StandardCharsets.UTF_8);
        }

        return decryptedStrings[ix];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String warmUpText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(0, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(0, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ReflectiveChannelLocator.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(1, null, ReflectiveChannelLocator.CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(1, null, e);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringSiteType() {
        Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondWarmUpText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(2, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(2, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String channelClassNameText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(3, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(3, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String channelClassErrorText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(4, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(4, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String connectionClassNameText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(5, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(5, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String connectionClassErrorText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(6);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(6, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(6, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String wrapperClassNameText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(7);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(7, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(7, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String wrapperClassErrorText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(8);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(8, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(8, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String channelHolderErrorText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(9);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(9, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(9, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String channelHolderErrorMiddleText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(10);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(10, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(10, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String directConnectionErrorText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(11);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(11, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(11, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String directConnectionErrorMiddleText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(12);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(12, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(12, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String delegateClassNameText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(13);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(13, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(13, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String delegateFieldNameText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(14);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(14, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(14, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String delegateFieldErrorText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(15);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(15, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(15, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String handlerErrorPrefixText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(16);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(16, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(16, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static String handlerErrorSuffixText(int i, long l) {
        ReflectiveChannelLocator.CallSiteLinker linked = ReflectiveChannelLocator.CallSiteLinker.cells.get(17);
        if (linked == null) {
            try {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(17, ReflectiveChannelLocator.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError thrown) {
                linked = ReflectiveChannelLocator.CallSiteLinker.keep(17, null, thrown);
            }
        }

        try {
            CallSite site = (CallSite) linked.get();
            MethodHandle handle = site.getTarget();
            return (String) handle.invokeExact(i, l);
        } catch (Throwable thrown) {
            throw ReflectiveChannelLocator.CallSiteLinker.pass(thrown);
        }
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<ReflectiveChannelLocator.CallSiteLinker> cells = new AtomicReferenceArray<>(18);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static ReflectiveChannelLocator.CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new ReflectiveChannelLocator.CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException source) {
            if (source.getCause() instanceof LinkageError) {
                return (LinkageError)source.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(source.getMessage());
                if (source instanceof IllegalAccessException) {
                    error = new IllegalAccessError(source.getMessage());
                }

                if (source instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(source.getMessage());
                }

                if (source instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(source.getMessage());
                }

                error.initCause(source.getCause() == null ? source : source.getCause());
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
