package com.prisarel.login;

import com.velocitypowered.api.event.connection.PreLoginEvent;
import com.velocitypowered.api.event.connection.PreLoginEvent.PreLoginComponentResult;
import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;
import io.netty.util.AttributeKey;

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

import net.kyori.adventure.text.Component;

import org.geysermc.floodgate.api.player.FloodgatePlayer;

public class PreLoginFloodgateResolver {

    private static int decryptedCache = (0 >>> 96 | 0 << -96) & ~0;
    private static long fileDefaultFlag = Long.reverse(-5670988791681039819L);
    private static long logMessageMask = Long.reverse(1729382256910270464L);
    private static int denyMessageIndex;
    private static long denyMessageKey;
    private static int keyLongB;
    private static int value;
    private static int reloadResult;
    private static int saveResultA;
    private static long firstPreloadKey;
    private static int keyMaskA;
    private static long connectionClassKey;
    private static int connectionAliasCount;
    private static int keyMaskC;
    private static long channelClassKey;
    private static long channelClassMask;
    private static int channelAliasCount;
    private static int ensureDefault;
    private static int secondPreloadMask;
    private static long secondPreloadKey;
    private static int reloadResultB;
    private static long connectionErrorKey;
    private static long connectionErrorMask;
    private static int maskY;
    private static long channelErrorKey;
    private static int connectionFieldIndex;
    private static int deleteCodeB;
    private static long fieldErrorPrefixKey;
    private static int fieldErrorInfixIndex;
    private static long fieldErrorInfixKey;
    private static long fieldErrorInfixMask;
    private static int maskG;
    private static int settingsClassMask;
    private static long settingsClassKey;
    private static int deleteResultC;
    private static int settingsFieldNameCount;
    private static int settingsFieldNameSlot;
    private static int settingsFieldNameIndex;
    private static int settingsFieldNameMask;
    private static long settingsFieldNameKey;
    private static int settingsErrorIndex;
    private static int createdResult;
    private static long settingsErrorKey;
    private static int channelFieldIndex;
    private static int attributeNameIndex;
    private static long attributeNameKey;
    private static long attributeNameMask;
    private static long fileDefaultTrue;

    private static final Field connectionField;
    private static final Field file;
    @Nullable
    private static Field encodedStrings;
    private static final AttributeKey<FloodgatePlayer> backend;

    private static String[] PluginProvider;
    private static String[] cipherTexts;

    static {
        denyMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        denyMessageKey = Long.reverse(-6247449543984463307L);
        keyLongB = Integer.reverse(1879048192);
        value = 29360128 >>> 85 | 29360128 << -85;
        reloadResult = (512 >>> 40 | 512 << -40) & ~0;
        saveResultA = -1 >>> 130 | -1 << -130;
        firstPreloadKey = Long.reverse(-6247449543984463307L);
        keyMaskA = 12582912 >>> 54 | 12582912 << ~54 + 1;
        connectionClassKey = Long.reverse(-6247449543984463307L);
        connectionAliasCount = Integer.reverse(0);
        keyMaskC = Integer.reverse(536870912);
        channelClassKey = Long.reverse(-5670988791681039819L);
        channelClassMask = Long.reverse(1729382256910270464L);
        channelAliasCount = (0 >>> 65 | 0 << -65) & ~0;
        ensureDefault = (10485760 >>> 117 | 10485760 << -117) & ~0;
        secondPreloadMask = -1 >>> 166 | -1 << ~166 + 1;
        secondPreloadKey = Long.reverse(-6247449543984463307L);
        reloadResultB = (1610612736 >>> 188 | 1610612736 << ~188 + 1) & ~0;
        connectionErrorKey = Long.reverse(-5670988791681039819L);
        connectionErrorMask = Long.reverse(1729382256910270464L);
        maskY = 939524096 >>> 251 | 939524096 << ~251 + 1;
        channelErrorKey = Long.reverse(-6247449543984463307L);
        connectionFieldIndex = Integer.reverse(0);
        deleteCodeB = (131072 >>> 78 | 131072 << -78) & ~0;
        fieldErrorPrefixKey = Long.reverse(-6247449543984463307L);
        fieldErrorInfixIndex = (72 >>> 163 | 72 << ~163 + 1) & ~0;
        fieldErrorInfixKey = Long.reverse(-5670988791681039819L);
        fieldErrorInfixMask = Long.reverse(1729382256910270464L);
        maskG = 1342177280 >>> 219 | 1342177280 << -219;
        settingsClassMask = (-1 >>> 6 | -1 << ~6 + 1) & ~0;
        settingsClassKey = Long.reverse(-6247449543984463307L);
        deleteResultC = (0 >>> 128 | 0 << ~128 + 1) & ~0;
        settingsFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
        settingsFieldNameSlot = Integer.reverse(0);
        settingsFieldNameIndex = Integer.reverse(-805306368);
        settingsFieldNameMask = Integer.reverse(-1);
        settingsFieldNameKey = Long.reverse(-6247449543984463307L);
        settingsErrorIndex = Integer.reverse(805306368);
        createdResult = (-1 >>> 166 | -1 << -166) & ~0;
        settingsErrorKey = Long.reverse(-6247449543984463307L);
        channelFieldIndex = Integer.reverse(0);
        attributeNameIndex = 416 >>> 69 | 416 << -69;
        attributeNameKey = Long.reverse(-5670988791681039819L);
        attributeNameMask = Long.reverse(1729382256910270464L);
        PluginProvider = new String[keyLongB];
        cipherTexts = new String[value];
        initEncodedStrings();
        stringSite0(reloadResult & saveResultA, firstPreloadKey);
        Class connectionClass = ReflectionChecks.findClass(stringSite1(keyMaskA, connectionClassKey), new String[connectionAliasCount]);
        Class channelClass = ReflectionChecks.findClass(stringSite2(keyMaskC, channelClassKey ^ channelClassMask), new String[channelAliasCount]);
        stringSite3(ensureDefault & secondPreloadMask, secondPreloadKey);

        if (connectionClass == null) {
            throw new IllegalArgumentException(stringSite4(reloadResultB, connectionErrorKey ^ connectionErrorMask));
        }
        if (channelClass == null) {
            throw new IllegalArgumentException(stringSite5(maskY, channelErrorKey));
        }

        connectionField = ReflectUtil.findFieldByIndex(connectionClass, channelClass, connectionFieldIndex);
        if (connectionField == null) {
            throw new IllegalArgumentException(stringSite6(deleteCodeB, fieldErrorPrefixKey) + channelClass + stringSite7(fieldErrorInfixIndex, fieldErrorInfixKey ^ fieldErrorInfixMask) + connectionClass);
        }

        // optional wrapper around the inbound connection; unwrapped before reading the connection field
        Class settingsManagerClass = ReflectionChecks.findClass(stringSite8(maskG & settingsClassMask, settingsClassKey), new String[deleteResultC]);
        if (settingsManagerClass != null) {
            String[] fieldNames = new String[settingsFieldNameCount];
            fieldNames[settingsFieldNameSlot] = stringSite9(settingsFieldNameIndex & settingsFieldNameMask, settingsFieldNameKey);
            encodedStrings = ReflectUtil.findFirstField(settingsManagerClass, fieldNames);
            if (encodedStrings == null) {
                throw new NullPointerException(stringSite10(settingsErrorIndex & createdResult, settingsErrorKey));
            }
        } else {
            encodedStrings = null;
        }
        file = ReflectUtil.findFieldByIndex(channelClass, Channel.class, channelFieldIndex);
        backend = AttributeKeys.keyOf(stringSite11(attributeNameIndex, attributeNameKey ^ attributeNameMask));
    }

    // decrypts and caches an entry of the string table; looked up by name from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 24;
        long fileDeleteFlag = 0x5f660d7b991b0ee5L;
        key ^= fileDeleteFlag;

        if (PluginProvider[index] == null) {
            Cipher cipher;
            SecretKeyFactory desFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                desFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 54, 66));
            }
            byte[] doutput = new byte[8];
            doutput[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                doutput[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, desFactory.generateSecret(new DESKeySpec(doutput)), new IvParameterSpec(new byte[8]));
            PluginProvider[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return PluginProvider[index];
    }

    private static void initEncodedStrings() {
        try {
            fileDefaultTrue = -6034113908768689523L;
            long key = fileDefaultTrue;
            long fileDeleteFlag = 0x5f660d7b991b0ee5L;
            key ^= fileDeleteFlag;
            javax.crypto.Cipher cipher = javax.crypto.Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            javax.crypto.SecretKeyFactory desFactory = javax.crypto.SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] doutput = new byte[8];
            doutput[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                doutput[i] = (byte) (key << i * 8 >>> 56);
            }

            cipher.init(javax.crypto.Cipher.DECRYPT_MODE, desFactory.generateSecret(new DESKeySpec(doutput)), new IvParameterSpec(new byte[8]));
            for (var index = 0; index < 1; index++) {
                switch (index) {
                    case 0: {
                        cipherTexts[0] = StringDecoder7.A("", (byte) 24, 65);
                        cipherTexts[1] = StringDecoder7.B("", (byte) 24, 66);
                        cipherTexts[2] = StringDecoder7.A("", (byte) 24, 65);
                        cipherTexts[3] = StringDecoder7.B("", (byte) 24, 66);
                        cipherTexts[4] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[5] = StringDecoder7.D("", (byte) 24, 68);
                        cipherTexts[6] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[7] = StringDecoder7.A("", (byte) 24, 65);
                        cipherTexts[8] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[9] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[10] = StringDecoder7.E("", (byte) 24, 69);
                        cipherTexts[11] = StringDecoder7.B("", (byte) 24, 66);
                        cipherTexts[12] = StringDecoder7.E("", (byte) 24, 69);
                        cipherTexts[13] = StringDecoder7.A("", (byte) 24, 65);
                        break;
                    }
                    case 1: {
                        cipherTexts[0] = StringDecoder7.D("", (byte) 24, 68);
                        cipherTexts[1] = StringDecoder7.E("", (byte) 24, 69);
                        cipherTexts[2] = StringDecoder7.D("", (byte) 24, 68);
                        cipherTexts[3] = StringDecoder7.F("", (byte) 24, 70);
                        cipherTexts[4] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[5] = StringDecoder7.B("", (byte) 24, 66);
                        cipherTexts[6] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[7] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[8] = StringDecoder7.D("", (byte) 24, 68);
                        cipherTexts[9] = StringDecoder7.F("", (byte) 24, 70);
                        cipherTexts[10] = StringDecoder7.E("", (byte) 24, 69);
                        cipherTexts[11] = StringDecoder7.C("", (byte) 24, 67);
                        cipherTexts[12] = StringDecoder7.F("", (byte) 24, 70);
                        cipherTexts[13] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    }
                    case 2: {
                        cipherTexts[0] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    }
                    case 4: {
                        cipherTexts[0] = StringDecoder7.D("", (byte) 24, 68);
                        break;
                    }
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Nullable
    public static FloodgatePlayer resolve(PreLoginEvent event) {
        try {
            InboundConnection connection = event.getConnection();
            if (encodedStrings != null) {
                connection = (InboundConnection) encodedStrings.get(connection);
            }
            Object helloPacket = connectionField.get(connection);
            Channel channel = (Channel) file.get(helloPacket);
            if (!channel.hasAttr(backend)) {
                return null;
            }
            return channel.attr(backend).get();
        } catch (Exception e) {
            LoginLogger.logException(stringSite12(decryptedCache, fileDefaultFlag ^ logMessageMask), e);
        }
        event.setResult(PreLoginComponentResult.denied(Component.text(stringSite13(denyMessageIndex, denyMessageKey))));
        return null;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PreLoginFloodgateResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 16, 65), PreLoginFloodgateResolver.class.getClassLoader()))
                    .asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 16, 69) + name + StringDecoder7.E("", (byte) 16, 69) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String stringSite0(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(0, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCells linked = CallSiteCells.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(1,
                        MethodHandles.lookup().findStatic(PreLoginFloodgateResolver.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException exception) {
                linked = CallSiteCells.keep(1, null, CallSiteCells.failure(exception));
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static String stringSite1(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(2, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite2(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(3, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite3(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(4, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite4(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(5, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite5(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(6, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite6(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(7, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite7(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(8, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite8(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(9, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite9(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(10, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite10(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(11, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite11(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(12, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite12(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(13, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    private static String stringSite13(int index, long key) {
        CallSiteCells linked = CallSiteCells.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteCells.keep(14, CallSiteCells.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCells.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCells.pass(throwable);
        }
    }

    // lazily linked call sites and the bootstrap handle, one cell each
    private static final class CallSiteCells {
        static final AtomicReferenceArray<CallSiteCells> cells = new AtomicReferenceArray<>(15);
        final Object value;
        final LinkageError error;

        CallSiteCells(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            LinkageError linkageError;
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            linkageError = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(exception.getMessage());
            }
            if (exception.getCause() == null) {
                linkageError.initCause(exception);
                return linkageError;
            }
            linkageError.initCause(exception.getCause());
            return linkageError;
        }

        static CallSiteCells keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCells(value, error));
            return cells.get(index);
        }

        Object get() {
            try {
                if (error != null) {
                    throw error;
                }
            } finally {
                if (error != null) {
                    throw error;
                }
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
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
