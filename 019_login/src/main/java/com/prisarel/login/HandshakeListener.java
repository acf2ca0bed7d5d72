package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.exception.InvalidHandshakeException;
import com.prisarel.login.lib.packetevents.api.wrapper.handshaking.client.WrapperHandshakingClientHandshake;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.netty.channel.ChannelHandler;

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
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HandshakeListener implements PacketListener {

    private static int linkIndex;
    private static String[] encryptedStrings;
    private static long stringKeySeed;
    private static int decryptedCacheSize;
    private static int dotChar;
    private static long linkSeed;
    private static int lastCharOffset;
    private static int nullChar = (0 >>> 42 | 0 << -42) & ~0;
    private static int addressStart;
    private static int encryptedStringCount;
    private static int trailingTrimLength;
    private static int trimStart;
    private static int notFoundIndex = -1 >>> 220 | -1 << ~220 + 1;
    private static String[] decryptedStrings;

    static {
        addressStart = 0 >>> 34 | 0 << ~34 + 1;
        lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
        dotChar = 1507328 >>> 15 | 1507328 << -15;
        trimStart = (0 >>> 100 | 0 << -100) & ~0;
        trailingTrimLength = Integer.MIN_VALUE >>> 31 | Integer.MIN_VALUE << ~31 + 1;
        linkIndex = 0 >>> 230 | 0 << -230;
        linkSeed = Long.reverse(-929591668873494894L);
        decryptedCacheSize = 33554432 >>> 217 | 33554432 << ~217 + 1;
        encryptedStringCount = 4096 >>> 172 | 4096 << ~172 + 1;
        decryptedStrings = new String[decryptedCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
    }

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperHandshakingClientHandshake handshake;
        try {
            handshake = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException e) {
            return;
        }
        Channel channel = (Channel) event.getChannel();
        channel.attr(EncryptedStringTable.key)
                .set(new EncryptedStringTable(handshake.getProtocolVersion(),
                        sanitizeAddress(handshake.getServerAddress()), findNetworkManager(channel)));
    }

    private static void initStrings() {
        try {
            stringKeySeed = 5296098362942462181L;
            long key = stringKeySeed ^ 0xb7ec21b9ee095085L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 117, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 117, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 117, 69);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 117, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts the string at the given index once and caches the result; linked by name through bootstrap.
    private static String a(int index, long n) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = n ^ 0x2aL ^ 0xb7ec21b9ee095085L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 24, 68));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int j = 1; j < 8; j++) keyBytes[j] = (byte) (key << j * 8 >>> 56);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static Object findNetworkManager(Channel channel) {
        Iterator iterator = channel.pipeline().iterator();
        while (iterator.hasNext()) {
            Map.Entry entry = (Map.Entry) iterator.next();
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(((ChannelHandler) entry.getValue()).getClass())) {
                return entry.getValue();
            }
        }
        throw new IllegalArgumentException(linkedDecrypt(linkIndex, linkSeed) + channel);
    }

    // Cuts the address at the first NUL character and drops a trailing dot.
    private static String sanitizeAddress(String address) {
        String normalized = address;
        int dot = normalized.indexOf(nullChar);
        if (dot > notFoundIndex) normalized = address.substring(addressStart, dot);
        if (!normalized.isEmpty() && normalized.charAt(normalized.length() - lastCharOffset) == dotChar)
            normalized = normalized.substring(trimStart, normalized.length() - trailingTrimLength);
        return normalized;
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(HandshakeListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 101, 69), HandshakeListener.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 101, 70) + methodName + StringDecoder7.F("", (byte) 101, 70) + methodType.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String linkedDecrypt(int index, long extra) {
        CallSiteLinker slot = CallSiteLinker.cells.get(0);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(0, CallSiteLinker.createSite(linkHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError e) {
                slot = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) slot.get()).getTarget().invokeExact(index, extra);
        } catch (Throwable t) {
            throw CallSiteLinker.rethrowUnchecked(t);
        }
    }

    private static MethodHandle linkHandle() {
        CallSiteLinker slot = CallSiteLinker.cells.get(1);
        if (slot == null) {
            try {
                slot = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(HandshakeListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                slot = CallSiteLinker.keep(1, null, CallSiteLinker.toLinkageError(e));
            } catch (LinkageError e) {
                slot = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) slot.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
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
            if (error != null) throw error;
            return value;
        }

        static Object createSite(MethodHandle bootstrap, Object... args) {
            try {
                Object site = bootstrap.invokeWithArguments(args);
                if (!(site instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) site).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object createConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) err = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) err = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) err = new NoSuchFieldError(e.getMessage());
            err.initCause(e.getCause() == null ? e : e.getCause());
            return err;
        }

        static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
            throw (T) t;
        }
    }

}
