package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class LoginBungeeListener implements BungeeListener {
    private static int secondTagSlot;
    private static int encodedCount;
    private static int firstTagSlot;
    private static String[] encodedStrings;
    private static long kickMessageMask;
    private static long keySeed;
    private static int noLogArgs;
    private static int firstTagMask;
    private static int cancelHandled;
    private static long kickMessageKey;
    private static int firstTagCase;
    private static int kickMessageSlot;
    private static int decodedCount;
    private static int secondTagCase;
    private static long logMessageKey;
    private static int logMessageSlot;
    private static int cancelForward;
    private static int unmatchedCase = Integer.reverse(-1);
    private static int secondTagMask;
    private static long logMessageMask;
    private static long secondTagKey;
    private final nLoginBungee proxy;
    private static String[] decodedStrings;
    private static long firstTagKey;

    static {
        firstTagSlot = Integer.reverse(0);
        firstTagMask = Integer.reverse(-1);
        firstTagKey = Long.reverse(6907654297212751534L);
        firstTagCase = Integer.reverse(0);
        secondTagSlot = (8 >>> 227 | 8 << ~227 + 1) & ~0;
        secondTagMask = Integer.reverse(-1);
        secondTagKey = Long.reverse(6907654297212751534L);
        secondTagCase = Integer.reverse(Integer.MIN_VALUE);
        cancelForward = Integer.reverse(Integer.MIN_VALUE);
        kickMessageSlot = 524288 >>> 178 | 524288 << ~178 + 1;
        kickMessageKey = Long.reverse(-4621560748855718226L);
        kickMessageMask = Long.reverse(-2305843009213693952L);
        logMessageSlot = Integer.reverse(-1073741824);
        logMessageKey = Long.reverse(-4621560748855718226L);
        logMessageMask = Long.reverse(-2305843009213693952L);
        noLogArgs = 0 >>> 153 | 0 << -153;
        cancelHandled = (512 >>> 137 | 512 << ~137 + 1) & ~0;
        decodedCount = 262144 >>> 176 | 262144 << -176;
        encodedCount = (256 >>> 38 | 256 << -38) & ~0;
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled()) {
            return;
        }
        String tag = event.getTag();
        int channel = LoginBungeeListener.unmatchedCase;
        switch (tag.hashCode()) {
            case -1878167016:
                if (tag.equals(decodeA(firstTagSlot & firstTagMask, firstTagKey))) {
                    channel = firstTagCase;
                }
                break;
            case 1895367105:
                if (tag.equals(decodeB(secondTagSlot & secondTagMask, secondTagKey))) {
                    channel = secondTagCase;
                }
                break;
            default:
                break;
        }
        switch (channel) {
            case 0:
                {
                    event.setCancelled(cancelForward != 0);
                    Connection sender = event.getSender();
                    if (!(sender instanceof ServerConnection)) {
                        // Only backend servers may use this channel; players sending it are kicked
                        if (sender instanceof ProxiedPlayer) {
                            ProxiedPlayer proxiedPlayer = (ProxiedPlayer) sender;
                            proxiedPlayer.disconnect(TextComponent.fromLegacyText(decodeC(kickMessageSlot, kickMessageKey ^ kickMessageMask)));
                            ErrorLogger.warn(proxiedPlayer.getName() + decodeD(logMessageSlot, logMessageKey ^ logMessageMask), new Object[noLogArgs]);
                        }
                        return;
                    }
                    PlayerConnection playerConnection = this.proxy.getPlayerConnections().get(event.getReceiver());
                    String targetServer = ((ServerConnection) sender).getInfo().getName();
                    byte[] message = event.getData();
                    this.proxy.getServerMessageHandler().handle(playerConnection, targetServer, message);
                    break;
                }
            case 1:
                {
                    ChannelHandler channelHandler = this.proxy.getModules()
                            .getChannels().getHandler();
                    if (channelHandler == null) {
                        return;
                    }
                    Connection sender = event.getSender();
                    if (!(sender instanceof ProxiedPlayer)) {
                        return;
                    }
                    if (channelHandler.getListener()
                            .handle(this.proxy.getPlayerConnections().get(sender), event.getData())) {
                        event.setCancelled(cancelHandled != 0);
                    }
                    break;
                }
            default:
                break;
        }
    }

    @Generated
    public LoginBungeeListener(nLoginBungee proxy) {
        this.proxy = proxy;
    }

    // Bootstrap that links the string call sites to the decrypting method "a"
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginBungeeListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                    (byte) 122, 67), LoginBungeeListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 122, 68) + name + StringDecoder7.D("", (byte) 122, 68)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string in the given slot
    private static String a(int slot, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 7L ^ 0xc0b137fced03e9c4L;
        if (decodedStrings[slot] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 1, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keyBits << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[slot])), StandardCharsets.UTF_8);
        }
        return decodedStrings[slot];
    }

    private static void loadEncodedStrings() {
        try {
            keySeed = 8462414419884194813L;
            long keyBits = keySeed ^ 0xc0b137fced03e9c4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keyBits >>> 56);
            for (int index = 1; index < 8; index++) {
                keyBytes[index] = (byte) (int) (keyBits << index * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int stepCount = 1;
            for (int step = 0; step < stepCount; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("",
                                (byte) 112, 67);
                        encodedStrings[1] = StringDecoder7.E("",
                                (byte) 112, 69);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encodedStrings[3] = StringDecoder7.A("",
                                (byte) 112, 65);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("",
                                (byte) 112, 65);
                        encodedStrings[1] = StringDecoder7.D("",
                                (byte) 112, 68);
                        encodedStrings[2] = StringDecoder7.B("",
                                (byte) 112, 66);
                        encodedStrings[3] = StringDecoder7.F("",
                                (byte) 112, 70);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("",
                                (byte) 112, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("",
                                (byte) 112, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeA(int slot, long key) {
        LookupFailure linked = LookupFailure.cells.get(0);
        if (linked == null) {
            try {
                linked = LookupFailure.lock(0, LookupFailure.alias(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = LookupFailure.lock(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.unlock()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LookupFailure.alias(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LookupFailure linked = LookupFailure.cells.get(1);
        if (linked == null) {
            try {
                linked = LookupFailure.lock(1,
                        MethodHandles.lookup()
                        .findStatic(LoginBungeeListener.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException reflectionException) {
                linked = LookupFailure.lock(1, null, LookupFailure.toLinkageError(reflectionException));
            } catch (LinkageError err) {
                linked = LookupFailure.lock(1, null, err);
            }
        }
        return (MethodHandle) linked.unlock();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decodeB(int slot, long key) {
        LookupFailure linked = LookupFailure.cells.get(2);
        if (linked == null) {
            try {
                linked = LookupFailure.lock(2, LookupFailure.alias(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = LookupFailure.lock(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.unlock()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LookupFailure.alias(thrown);
        }
    }

    private static String decodeC(int slot, long key) {
        LookupFailure linked = LookupFailure.cells.get(3);
        if (linked == null) {
            try {
                linked = LookupFailure.lock(3, LookupFailure.alias(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = LookupFailure.lock(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.unlock()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LookupFailure.alias(thrown);
        }
    }

    private static String decodeD(int slot, long key) {
        LookupFailure linked = LookupFailure.cells.get(4);
        if (linked == null) {
            try {
                linked = LookupFailure.lock(4, LookupFailure.alias(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
            } catch (LinkageError error) {
                linked = LookupFailure.lock(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.unlock()).getTarget().invokeExact(slot, key);
        } catch (Throwable thrown) {
            throw LookupFailure.alias(thrown);
        }
    }

    // Holds a lazily linked value or the linkage error that prevented it
    private static final class LookupFailure {
        static final AtomicReferenceArray<LookupFailure> cells = new AtomicReferenceArray<>(5);
        final Object value;
        final LinkageError error;

        LookupFailure(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LookupFailure lock(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new LookupFailure(value, error));
            return cells.get(cell);
        }

        Object unlock() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object alias(MethodHandle method, Object... args) {
            try {
                Object unpack = method.invokeWithArguments(args);
                if (!(unpack instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) unpack).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return unpack;
            } catch (Error err) {
                throw err;
            } catch (Throwable invokeFailure) {
                throw new BootstrapMethodError(invokeFailure);
            }
        }

        static Object binding(MethodHandle method, Object... args) {
            try {
                if (method.type().parameterCount() < 2
                        || method.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(method.invokeWithArguments(args));
            } catch (Error err) {
                throw err;
            } catch (Throwable invokeFailure) {
                throw new BootstrapMethodError(invokeFailure);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException reflectionException) {
            if (reflectionException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectionException.getCause();
            }
            LinkageError unlocked = new IncompatibleClassChangeError(reflectionException.getMessage());
            if (reflectionException instanceof IllegalAccessException) {
                unlocked = new IllegalAccessError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchMethodException) {
                unlocked = new NoSuchMethodError(reflectionException.getMessage());
            }
            if (reflectionException instanceof NoSuchFieldException) {
                unlocked = new NoSuchFieldError(reflectionException.getMessage());
            }
            unlocked.initCause(reflectionException.getCause() == null ? reflectionException : reflectionException.getCause());
            return unlocked;
        }

        static <E extends Throwable> RuntimeException alias(Throwable failure) throws E {
            throw (E) failure;
        }
    }
}
