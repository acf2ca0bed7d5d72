package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.protocol.player.User;
import com.prisarel.login.lib.packetevents.api.wrapper.configuration.client.WrapperConfigClientCookieResponse;

import io.netty.channel.Channel;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CookieResponseListener implements PacketListener {
    private static int verifiedAddressSlot;
    private static int missingSessionNameSlot;
    private static long seed;
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private static long verifiedKeyMask;
    private static int verifiedArgCount;
    private static long missingSessionKey;
    private static int missingSessionArgCount;
    private static int missingSessionIndex = 0 >>> 21 | 0 << -21;
    final ConfigPacketHandlers handlers;
    private static int verifiedNameSlot;
    private static int decryptedCount;
    private static long verifiedKeyPart;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int verifiedIndex;
    private static int encryptedCount;

    static {
        missingSessionKey = Long.reverse(-7234736267442851755L);
        missingSessionArgCount = 256 >>> 40 | 256 << ~40 + 1;
        missingSessionNameSlot = (0 >>> 208 | 0 << -208) & ~0;
        verifiedIndex = Integer.reverse(Integer.MIN_VALUE);
        verifiedKeyPart = Long.reverse(7897358480522014805L);
        verifiedKeyMask = Long.reverse(-720575940379279360L);
        verifiedArgCount = Integer.reverse(1073741824);
        verifiedNameSlot = Integer.reverse(0);
        verifiedAddressSlot = Integer.reverse(Integer.MIN_VALUE);
        decryptedCount = 2097152 >>> 180 | 2097152 << ~180 + 1;
        encryptedCount = Integer.reverse(1073741824);
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        loadStrings();
    }

    public CookieResponseListener(ConfigPacketHandlers handlers) {
        this.handlers = handlers;
    }

    @Override
    public void onCookieResponse(PacketReceiveEvent event) {
        WrapperConfigClientCookieResponse clientCookieResponse = new WrapperConfigClientCookieResponse(event);
        if (!clientCookieResponse.getKey().equals(ConfigPacketHandlers.COOKIE_KEY)) return;

        event.setCancelled(cancelFlag != 0);

        User user = event.getUser();
        Channel channel = (Channel)event.getChannel();
        LoginChannel loginChannel = channel.attr(LoginChannel.SESSION_KEY).get();
        ServerConnection2 serverConnection = channel.attr(ServerConnection2.CONNECTION_KEY).get();

        if (loginChannel == null && serverConnection == null) {
            String error = missingSessionSite(missingSessionIndex, missingSessionKey);
            Object[] args = new Object[missingSessionArgCount];
            args[missingSessionNameSlot] = user.getName();
            PluginLogger.warn(error, args);
            return;
        }

        String name = user.getName();
        String address = (loginChannel == null ? serverConnection.address : loginChannel.address).getAddress().getHostAddress();
        String k = name + address;

        byte[] cookie = (byte[]) this.handlers.cookies.getIfPresent(k);
        if (cookie == null) return;

        this.handlers.storeCookie(k, null);
        this.handlers.storePlayerCookie(name, address, null);

        if (Arrays.equals(clientCookieResponse.getPayload(), cookie)) {
            String message = verifiedSite(verifiedIndex, verifiedKeyPart ^ verifiedKeyMask);
            Object[] args = new Object[verifiedArgCount];
            args[verifiedNameSlot] = name;
            args[verifiedAddressSlot] = address;
            PluginLogger.info(message, args);

            if (loginChannel != null) {
                loginChannel.refreshDebug();
            } else {
                serverConnection.updateEnabled();
            }
        }
    }

    // Bootstrap for the string call sites; links them to a(int, long)
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(CookieResponseListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 56, 69), CookieResponseListener.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("",
                    (byte) 56, 70) + name
                    + StringDecoder7.B("", (byte) 56, 66)
                    + type.toString(), exception);
        }
    }

    private static void loadStrings() {
        try {
            seed = -6192600170963625546L;
            long key = seed ^ 0xc08179d21001c2dcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.C("",
                                (byte) 58, 67);
                        encryptedStrings[1] = StringDecoder7.E("",
                                (byte) 58, 69);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 58, 69);
                        encryptedStrings[1] = StringDecoder7.A("",
                                (byte) 58, 65);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("",
                                (byte) 58, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 58, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String a(int index, long seedKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seedKey ^ 0x6fL ^ 0xc08179d21001c2dcL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 110, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String missingSessionSite(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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
                        MethodHandles.lookup()
                        .findStatic(CookieResponseListener.class, "", bootstrapType()), null);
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

    private static MethodType siteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String verifiedSite(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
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

    // Caches linked call sites and handles, or the error raised while linking them
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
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
