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

public class HandshakeListener implements PacketReceiveListener {

    @Override
    public void onPacketReceive(PacketReceiveEvent event) {
        WrapperHandshakingClientHandshake wrapper;
        try {
            wrapper = new WrapperHandshakingClientHandshake(event);
        } catch (InvalidHandshakeException e) {
            return;
        }

        Channel channel = (Channel) event.getChannel();
        channel.attr(StringTable6.ATTRIBUTE_KEY).set(new StringTable6(wrapper.getProtocolVersion(), cleanAddress(wrapper.getServerAddress()), findNetworkManager(channel)));
    }

    // Cuts the address at the first NUL character and drops a trailing dot.
    private static String cleanAddress(String address) {
        String host = address;
        int length = host.indexOf(0);
        if (length > -1) {
            host = address.substring(0, length);
        }
        if (!host.isEmpty() && host.charAt(host.length() - 1) == '.') {
            host = host.substring(0, host.length() - 1);
        }
        return host;
    }

    private static Object findNetworkManager(Channel channel) {
        for (Map.Entry<String, ChannelHandler> entry : channel.pipeline()) {
            Class<?> clazz = entry.getValue().getClass();
            if (SpigotReflectionUtil.NETWORK_MANAGER_CLASS.isAssignableFrom(clazz)) {
                return entry.getValue();
            }
        }
        throw new IllegalArgumentException(linkSite(errorCode, errorKeyHigh ^ errorKeyLow) + channel);
    }

    private static int cacheSize = 1, tableSize = 1;
    private static String[] decryptedCache = new String[cacheSize], encryptedTable = new String[tableSize];

    static private long key;

    static {
        initStrings();
    }

    // Resolved by name ("a") from the bootstrap method; decrypts and caches a table entry.
    private static String a(int index, long mk) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        final long k = mk ^ 0x4cL ^ 0xaff652a171a6440dL;
        if (decryptedCache[index] == null) {
            Cipher c;
            SecretKeyFactory f;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 45, 68));
            }
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) kb[i] = (byte) (k << (8 * i) >>> 56);
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    private static void initStrings() {
        try {
            key = 4291739759695605885L;
            long k = key ^ 0xaff652a171a6440dL;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            kb[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; i++) kb[i] = (byte) (k << (8 * i) >>> 56);
            c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));

            for (int strName = 0, maxStrName = 1; strName < maxStrName; ++strName) {
                switch (strName) {
                    case 0:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 2:
                        encryptedTable[0] = StringDecoder7.D("", (byte) 125, 68);
                        break;
                    case 1:
                        encryptedTable[0] = StringDecoder7.E("", (byte) 125, 69);
                        break;
                    case 4:
                        encryptedTable[0] = StringDecoder7.C("", (byte) 125, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the string call site: binds method "a" to the requested type.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(HandshakeListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 93, 65),
                            HandshakeListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 93, 69) + name
                    + StringDecoder7.D("", (byte) 93, 68) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String linkSite(int index, long mask) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", linkSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, mask);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(HandshakeListener.class, "", bootstrapType()), null);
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

    private static MethodType linkSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static int errorCode = Integer.reverse(0);
    private static long errorKeyHigh = Long.reverse(-4751921419581197860L);
    private static long errorKeyLow = Long.reverse(3602879701896396800L);

    private static final class Linkage {

        static final AtomicReferenceArray<HandshakeListener.Linkage> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static HandshakeListener.Linkage keep(int cell, Object value, LinkageError error) {
            HandshakeListener.Linkage.cells.compareAndSet(cell, null, new HandshakeListener.Linkage(value, error));
            return (HandshakeListener.Linkage) HandshakeListener.Linkage.cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object made = bootstrapMethod.invokeWithArguments(args);

                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) made).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() >= 2 && bootstrapMethod.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Object t = bootstrapMethod.invokeWithArguments(args);

                    Class c = (Class) args[2];

                    Object constant = MethodHandles.identity(c).invoke(t);
                    return constant;
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            Object linkageError;
            if (error.getCause() instanceof LinkageError) {
                linkageError = (LinkageError) error.getCause();
            } else {
                linkageError = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(error.getMessage());
                }

                ((LinkageError) linkageError).initCause(error.getCause() == null ? error : error.getCause());
            }

            return (LinkageError) linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }

}
