package com.prisarel.login;

import com.comphenix.protocol.events.PacketContainer;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PacketData {

    private final @Nullable Account2 source;
    private final String messageKey;
    private final String channelName;
    private final PacketContainer packet;
    private final @Nullable PacketMetadata metadata;
    private final @Nullable byte[] rawBytes;
    private PacketHandler handler;

    public PacketData(@Nullable Account2 source, String messageKey, String channelName, PacketContainer packet, @Nullable PacketMetadata metadata, @Nullable byte[] rawBytes) {
        this.source = source;
        this.messageKey = messageKey;
        this.channelName = channelName;
        this.packet = packet;
        this.metadata = metadata;
        this.rawBytes = rawBytes;
    }

    public void setHandler(PacketHandler handler) {
        this.handler = handler;
    }

    public @Nullable Account2 getSource() {
        return source;
    }

    public String getMessageKey() {
        return messageKey;
    }

    public String getChannelName() {
        return channelName;
    }

    public PacketContainer getPacket() {
        return packet;
    }

    public @Nullable PacketMetadata getMetadata() {
        return metadata;
    }

    public @Nullable byte[] getRawBytes() {
        return rawBytes;
    }

    public PacketHandler getHandler() {
        return handler;
    }

    public static final AttributeKey<PacketData> ATTRIBUTE_KEY;

    private static long keySeed;
    private static String[] encryptedStrings;
    private static String[] decryptedCache;
    private static int encryptedSize = Integer.reverse(Integer.MIN_VALUE);
    private static int stringCacheSize = (2048 >>> 11 | 2048 << ~11 + 1) & ~0;
    private static long keyPartOne;
    private static long keyPartTwo;
    private static int siteIndex = (0 >>> 224 | 0 << -224) & ~0;

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(PacketData.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType
                    .fromMethodDescriptorString(StringDecoder7.B("", (byte) 103, 66), PacketData.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 103, 69) + name + StringDecoder7.D("", (byte) 103, 68) + type.toString(), ex);
        }
    }

    static {
        keyPartOne = Long.reverse(4615920422606206536L);
        keyPartTwo = Long.reverse(8214565720323784704L);
        decryptedCache = new String[stringCacheSize];
        encryptedStrings = new String[encryptedSize];
        initEncryptedStrings();
        ATTRIBUTE_KEY = AttributeKeys.attributeKey(linkSite(siteIndex, keyPartOne ^ keyPartTwo));
    }

    // Looked up by name from bootstrap; decrypts and caches the string at the given index.
    private static String a(int index, long args) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
            BadPaddingException, IllegalBlockSizeException {
        long key = args ^ 0x4eL ^ 0x7e9a05e579a525f2L;
        if (decryptedCache[index] == null) {
            Cipher cp;
            SecretKeyFactory skf;
            try {
                cp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 41, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++)
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cp.init(Cipher.DECRYPT_MODE, skf.generateSecret(spec), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cp.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initEncryptedStrings() {
        try {
            keySeed = 1328446651082272770L;
            long key = keySeed ^ 0x7e9a05e579a525f2L;
            Cipher cp = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cp.init(Cipher.DECRYPT_MODE, skf.generateSecret(spec), new IvParameterSpec(new byte[8]));
            for (int i = 0, l = 1; i < l; i++)
                switch (i) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 94, 69);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 94, 70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 94, 68);
                        break;
                    }
                    default:
                        break;
                }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite(int index, long args) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(0, null, cause);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, args);
        } catch (Throwable cause) {
            throw CallSiteLinker.pass(cause);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PacketData.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException cause) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(cause));
            } catch (LinkageError cause) {
                linked = CallSiteLinker.keep(1, null, cause);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class[] parameters;
        parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType siteType() {
        Class[] parameters;
        parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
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
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2])
                        .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error cause) {
                throw cause;
            } catch (Throwable cause) {
                throw new BootstrapMethodError(cause);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            LinkageError result;
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            result = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                result = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                result = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                result = new NoSuchFieldError(cause.getMessage());
            }
            result.initCause(cause.getCause() == null ? cause : cause.getCause());
            return result;
        }

        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
