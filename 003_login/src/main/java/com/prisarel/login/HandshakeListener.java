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
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class HandshakeListener implements PacketHandler {

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperHandshakingClientHandshake packet;

        try {
            packet = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException e) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        channel.attr(SessionAttributeHolder.SESSION_KEY).set(new SessionAttributeHolder(
                packet.getProtocolVersion(), cleanHost(packet.getServerAddress()), findNetworkManager(channel))
        );
    }

    private static Object findNetworkManager(Channel channel) {
        for (Map.Entry<String, ChannelHandler> entry : channel.pipeline()) {
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(entry.getValue().getClass())) {
                return entry.getValue();
            }
        }

        throw new IllegalArgumentException(lookupString(mask & channelIndex, sessionKey) + channel);
    }

    private static String cleanHost(String host) {
        int nullTerminator = host.indexOf(nullChar);
        String rawIP = host;

        // cut everything from the first null character on
        if (nullTerminator > notFoundIndex) {
            rawIP = host.substring(addressStart, nullTerminator);
        }

        // drop a trailing dot
        if(!rawIP.isEmpty() && rawIP.charAt(rawIP.length() - lastCharOffset) == separatorChar) {
            rawIP = rawIP.substring(hostStart, rawIP.length() - trailingCharCount);
        }
        return rawIP;
    }

    /*
     * Encrypted & Obfuscated Strings
     */

    // resolves a string through a lazily linked call site
    private static String lookupString(int i, long l) {
        {
            CallSiteLinker
                linker = CallSiteLinker.cells.get(0);
            if (linker == null)
                try {
                    linker = CallSiteLinker.keep(
                        0,
                        CallSiteLinker.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(),
                            "",
                            lookupType()),
                        null);
                } catch (LinkageError err) {
                    linker = CallSiteLinker.keep(0, null, err);
                }
            try {
                return (String) ((CallSite) linker.get())
                    .getTarget()
                    .invokeExact(i, l);
            }
            catch (Throwable t) {
                throw CallSiteLinker.pass(t);
            }
        }
    }

    private static MethodHandle bootstrapHandle() {
        {
            CallSiteLinker
                linker = CallSiteLinker.cells.get(1);
            if (linker == null)
                try {
                    linker = CallSiteLinker.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                            HandshakeListener.class,
                            "",
                            bootstrapType()),
                        null);
                } catch (ReflectiveOperationException rop) {
                    linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(rop));
                } catch (LinkageError err) {
                    linker = CallSiteLinker.keep(1, null, err);
                }
            return
                (MethodHandle)
                linker.get();
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return
                new MutableCallSite(
                    caller.findStatic(
                        HandshakeListener.class,
                        new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                        MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 52, 65), HandshakeListener.class.getClassLoader())
                    ).asType(invokedType));
        }
        catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 52, 65) + invokedName + StringDecoder7.A("", (byte) 52, 65) + invokedType.toString(), e);
        }
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long l = key ^ 0x13L ^ 0x3ce083979c7acdffL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 108, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType lookupType() {
        return MethodType.methodType(String.class, new Class[] { int.class, long.class });
    }

    private static final class CallSiteLinker {

        static final AtomicReferenceArray<CallSiteLinker>
            cells = new AtomicReferenceArray<>(2);

        final LinkageError
            error;
        final Object
            value;

        CallSiteLinker(
            Object value,
            LinkageError error) {
            this.value = value;
            this.error = error;
        }
        Object get() {
            if (error != null)
                throw error;
            else
                return value;
        }

        static Object
        constant(
            MethodHandle
                bootstrap,
            Object...
                objects) {
            if (bootstrap.type().parameterCount() >= 2
                && bootstrap.type()
                    .parameterType(0) == MethodHandles.Lookup.class)
                try {
                    return
                        MethodHandles.identity(
                            (Class<?>) objects[2])
                            .invoke(bootstrap.invokeWithArguments(objects));
                } catch (Error e) {
                    throw e;
                } catch (Throwable t) {
                    throw new BootstrapMethodError(t);
                }
            throw new BootstrapMethodError();
        }

        static
        CallSiteLinker
        keep(
            int
                index,
            Object
                value,
            LinkageError
                error) {
            cells.compareAndSet(
                index,
                null,
                new CallSiteLinker(
                    value,
                    error));
            return cells.get(index);
        }

        static Object
        site(
            MethodHandle
                bootstrap,
            Object... objects) {
            try {
                Object site =
                    bootstrap
                    .invokeWithArguments(objects);
                if (!(site instanceof CallSite))
                    throw new ClassCastException();
                if (!(((CallSite) site)
                    .getTarget()
                    .type().equals(
                        objects[2])))
                        throw new WrongMethodTypeException();
                return site;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static
        LinkageError
        failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError)
                return (LinkageError) ex.getCause();
            LinkageError linkageError =
                new IncompatibleClassChangeError(
                    ex.getMessage());
            if (ex instanceof IllegalAccessException)
                linkageError =
                    new IllegalAccessError(
                        ex.getMessage());
            if (ex instanceof NoSuchMethodException)
                linkageError =
                    new NoSuchMethodError(
                        ex.getMessage());
            if (ex instanceof NoSuchFieldException)
                linkageError =
                    new NoSuchFieldError(
                        ex.getMessage());
            linkageError
                .initCause(ex.getCause() == null ?ex : ex.getCause());
            return linkageError;
        }

        static
        <
        T
        extends
        Throwable
    >
        RuntimeException
            pass(Throwable aThrowable) throws T {
                throw (T) aThrowable;
            }
    }

    private static long sessionKey = Long.reverse(-6300014420983009695L);

    private static int mask =
        0xffffffff >>> 134 |
        0xffffffff << -134;

    private static int nullChar =
    Integer.reverse(0);

    private static int notFoundIndex =
        Integer.reverse(0xffffffff);

    private static int addressStart =
        0 >>> 41 | 0 << -41;

    private static int lastCharOffset =
        1 >>> 160 | 1 << -160;

    private static int separatorChar =
        1879048193 >>> 91 |
        1879048193 << -91;

    private static int hostStart =
    Integer.reverse(0);

    private static int trailingCharCount =
        512 >>> 9 |
        512 << -9;

    private static int channelIndex =
        Integer.reverse(0);

    private static String[] decryptedStrings;

    private static int decryptedStringCount;

    private static int encryptedStringCount;

    private static String[] encryptedStrings;

    static {
        decryptedStringCount =
            0x80000000 >>> 63 |
            0x80000000 << -63;
        encryptedStringCount =
            0x8000 >>> 79 |
            0x8000 << -79;
        decryptedStrings =
            new String[decryptedStringCount];
        encryptedStrings =
            new String[encryptedStringCount];
        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        long l = -8758341656574719738L;
        l = l ^ 0x3ce083979c7acdffL;
        try {

            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            key[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            long index = 0L;
            for (int i = (int) index; i < (int) index + 1 - 0; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] =
                            StringDecoder7.E("", (byte) 113, 69);
                        break;

                    case 1:
                        encryptedStrings[0] =
                            StringDecoder7.D("", (byte) 113, 68);
                        break;

                    case 2:
                        encryptedStrings[0] =
                            StringDecoder7.E("", (byte) 113, 69);
                        break;

                    case 4:
                        encryptedStrings[0] =
                            StringDecoder7.E("", (byte) 113, 69);
                        break;

                }
            }
        } catch (Throwable $ex) {
            throw sneakyThrow0($ex);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow0(Throwable t) throws T {
        throw (T) t;
    }

}
