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

public class PluginMessageHandler2 implements BungeeListenerRegistrar {
    private static long secondTagKey;
    private static int logArgumentCount;
    private static int decodedCacheSize;
    private static long firstTagKey;
    private static int kickMessageIndex;
    private static int filterCancelFlag;
    private static int secondTagIndex;
    private final nLoginBungee plugin;
    private static int serverChannel;
    private static int noChannel = Integer.reverse(-1);
    private static long kickMessageMask;
    private static int logSuffixIndex;
    private static long logSuffixKey;
    private static int encodedCacheSize;
    private static int firstTagIndex = (0 >>> 200 | 0 << -200) & ~0;
    private static int indexMask = -1 >>> 183 | -1 << -183;
    private static int serverCancelFlag;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static long secondTagMask;
    private static int filterChannel;
    private static long kickMessageKey;
    private static long keySeed;
    private static long logSuffixMask;

    static {
        firstTagKey = Long.reverse(-6465693472167837651L);
        serverChannel = 0 >>> 87 | 0 << -87;
        secondTagIndex = Integer.reverse(Integer.MIN_VALUE);
        secondTagKey = Long.reverse(7369364583114326061L);
        secondTagMask = Long.reverse(-4611686018427387904L);
        filterChannel = 2097152 >>> 53 | 2097152 << ~53 + 1;
        serverCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        kickMessageIndex = 2097152 >>> 148 | 2097152 << ~148 + 1;
        kickMessageKey = Long.reverse(7369364583114326061L);
        kickMessageMask = Long.reverse(-4611686018427387904L);
        logSuffixIndex = 192 >>> 70 | 192 << -70;
        logSuffixKey = Long.reverse(7369364583114326061L);
        logSuffixMask = Long.reverse(-4611686018427387904L);
        logArgumentCount = Integer.reverse(0);
        filterCancelFlag = Integer.reverse(Integer.MIN_VALUE);
        decodedCacheSize = (33554432 >>> 151 | 33554432 << -151) & ~0;
        encodedCacheSize = Integer.reverse(536870912);
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedCacheSize];
        decryptStrings0();
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled()) {
            return;
        }
        String tag = event.getTag();
        // the tag's hash selects a candidate channel, the decrypted tag confirms it
        int channel = noChannel;
        switch (tag.hashCode()) {
            case -1878167016:
                if (tag.equals(firstTag(firstTagIndex & indexMask, firstTagKey))) {
                    channel = serverChannel;
                }
                break;
            case 1895367105:
                if (tag.equals(secondTag(secondTagIndex, secondTagKey ^ secondTagMask))) {
                    channel = filterChannel;
                }
                break;
            default:
                break;
        }

        switch (channel) {
            case 0: {
                event.setCancelled(serverCancelFlag != 0);
                Connection sender = event.getSender();
                if (sender instanceof ServerConnection) {
                    ClientSession clientSession = plugin.getSessionManager().getSession(event.getReceiver());
                    String name = ((ServerConnection) sender).getInfo().getName();
                    byte[] data = event.getData();
                    plugin.getMessageDispatcher().dispatch(clientSession, name, data);
                } else if (sender instanceof ProxiedPlayer) {
                    // a player must not send on this channel
                    ProxiedPlayer player = (ProxiedPlayer) sender;
                    player.disconnect(TextComponent.fromLegacyText(kickMessage(kickMessageIndex, kickMessageKey ^ kickMessageMask)));
                    Logger2.log(player.getName() + logSuffix(logSuffixIndex, logSuffixKey ^ logSuffixMask),
                            new Object[logArgumentCount]);
                }
                break;
            }
            case 1: {
                MessageFilter filter = plugin.getComponents().getIntegrations().getMessageFilter();
                if (filter == null) {
                    return;
                }

                Connection connection = event.getSender();
                if (!(connection instanceof ProxiedPlayer)) {
                    return;
                }

                if (filter.getSender().handle(plugin.getSessionManager().getSession(connection), event.getData())) {
                    event.setCancelled(filterCancelFlag != 0);
                }
                break;
            }
            default:
                break;
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle methodHandle = lookup.findStatic(PluginMessageHandler2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 76, 65),
                            PluginMessageHandler2.class.getClassLoader()));
            return new MutableCallSite(methodHandle.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 76, 68) + name
                    + StringDecoder7.F("", (byte) 76, 70) + type.toString(), e);
        }
    }

    private static void decryptStrings0() {
        try {
            keySeed = -5475256552057429402L;
            long key = keySeed ^ 0x15d869f7a9929ca1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int step = 0; step < count; step++) {
                switch (step) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 57, 70);
                        encodedStrings[2] = StringDecoder7.D("", (byte) 57, 68);
                        encodedStrings[3] = StringDecoder7.D("", (byte) 57, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[1] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[2] = StringDecoder7.C("", (byte) 57, 67);
                        encodedStrings[3] = StringDecoder7.E("", (byte) 57, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 57, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrowUnchecked(throwable);
        }
    }

    @Generated
    public PluginMessageHandler2(nLoginBungee plugin) {
        this.plugin = plugin;
    }

    // decrypts the encoded string at the index once and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = key ^ 3L ^ 0x15d869f7a9929ca1L;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.C("",
                        (byte) 24, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derivedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (int) (derivedKey << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String firstTag(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageHandler2.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String secondTag(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String kickMessage(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    private static String logSuffix(int index, long key) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // lazily linked call sites and handles, one cell each, keeping a linkage error for rethrow
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

        final Object value;

        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null)
                throw this.error;
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite))
                    throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                MethodHandle identity = MethodHandles.identity((Class<?>) arguments[2]);
                return identity.invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause((thrown.getCause() != null) ? thrown.getCause() : thrown);
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
