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

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class PluginMessageListener2 implements PluginListener {

    private static final String[] encryptedStrings;
    private static final String[] encodedStrings;
    private static int stringCount;
    private static int encodedCount;
    private static int noChannel = (-1 >>> 140 | -1 << -140) & ~0;
    private static int firstTagIndex = 0 >>> 112 | 0 << -112;
    private static long firstTagKey = Long.reverse(-3182466271876921836L);
    private static int firstChannel;
    private static int secondTagIndex;
    private static long secondTagKey;
    private static long secondTagMask;
    private static int secondChannel;
    private static int cancelFlag;
    private static int kickMessageIndex;
    private static long kickMessageKey;
    private static long kickMessageMask;
    private static int logSuffixIndex;
    private static long logSuffixKey;
    private static int handledCancelFlag;
    private static long seed;
    private final nLoginBungee plugin;

    static {
        firstChannel = (0 >>> 150 | 0 << ~150 + 1) & ~0;
        secondTagIndex = 16 >>> 228 | 16 << -228;
        secondTagKey = Long.reverse(8058518398039836180L);
        secondTagMask = Long.reverse(-4899916394579099648L);
        secondChannel = Integer.reverse(Integer.MIN_VALUE);
        cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        kickMessageIndex = (1 >>> 223 | 1 << -223) & ~0;
        kickMessageKey = Long.reverse(8058518398039836180L);
        kickMessageMask = Long.reverse(-4899916394579099648L);
        logSuffixIndex = 50331648 >>> 56 | 50331648 << ~56 + 1;
        logSuffixKey = Long.reverse(-3182466271876921836L);
        handledCancelFlag = (128 >>> 103 | 128 << -103) & ~0;
        stringCount = Integer.reverse(536870912);
        encodedCount = 4 >>> 0 | 4 << ~0 + 1;
        encryptedStrings = new String[stringCount];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
    }

    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keyBits = key ^ 0x3dL ^ 0xb636122bbc65271fL;
        if (PluginMessageListener2.encryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 87, 70));
            }

            byte[] array = new byte[8];
            array[0] = (byte) (keyBits >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (keyBits << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            PluginMessageListener2.encryptedStrings[index] = new String(
                    cipher.doFinal(Base64.getDecoder().decode(PluginMessageListener2.encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return PluginMessageListener2.encryptedStrings[index];
    }

    @EventHandler
    public void onPluginMessage(final PluginMessageEvent pluginMessageEvent) {
        if (pluginMessageEvent.isCancelled()) {
            return;
        }
        final String tag = pluginMessageEvent.getTag();
        int channel = noChannel;
        switch (tag.hashCode()) {
            case -1878167016:
                if (tag.equals(decryptFirstTag(firstTagIndex, firstTagKey))) {
                    channel = firstChannel;
                }
                break;
            case 1895367105:
                if (tag.equals(decryptSecondTag(secondTagIndex, secondTagKey ^ secondTagMask))) {
                    channel = secondChannel;
                }
                break;
            default:
                break;
        }
        switch (channel) {
            case 0: {
                pluginMessageEvent.setCancelled(cancelFlag != 0);
                final Connection sender = pluginMessageEvent.getSender();
                if (!(sender instanceof ServerConnection)) {
                    if (sender instanceof ProxiedPlayer) {
                        final ProxiedPlayer proxiedPlayer = (ProxiedPlayer) sender;
                        proxiedPlayer.disconnect(TextComponent.fromLegacyText(
                                decryptKickMessage(kickMessageIndex, kickMessageKey ^ kickMessageMask)));
                        Logger2.log(proxiedPlayer.getName() + decryptLogSuffix(logSuffixIndex, logSuffixKey));
                    }
                    return;
                }
                final LoginUser user = this.plugin.getUserManager().get(pluginMessageEvent.getReceiver());
                final String serverName = ((ServerConnection) sender).getInfo().getName();
                final byte[] data = pluginMessageEvent.getData();
                this.plugin.getServerMessageHandler().handle(user, serverName, data);
                break;
            }
            case 1: {
                final SecureMessenger secureMessenger = this.plugin.getModules().getSecurity().getSecureMessenger();
                if (secureMessenger == null) {
                    return;
                }
                final Connection sender = pluginMessageEvent.getSender();
                if (!(sender instanceof ProxiedPlayer)) {
                    return;
                }
                if (secureMessenger.getHandler().handle(this.plugin.getUserManager().get(sender), pluginMessageEvent.getData())) {
                    pluginMessageEvent.setCancelled(handledCancelFlag != 0);
                }
                break;
            }
            default:
                break;
        }
    }

    public PluginMessageListener2(final nLoginBungee plugin) {
        this.plugin = plugin;
    }

    private static void loadEncodedStrings() {
        try {
            seed = 2910091450783476726L;
            final long n = seed ^ 0xb636122bbc65271fL;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] array = new byte[8];
            array[0] = (byte) (n >>> 56);
            for (int i = 1; i < 8; ++i) {
                array[i] = (byte) (n << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int j = 0; j < count; ++j) {
                switch (j) {
                    case 0: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                        PluginMessageListener2.encodedStrings[1] = StringDecoder7.B("", (byte) 0, 66);
                        PluginMessageListener2.encodedStrings[2] = StringDecoder7.A("", (byte) 0, 65);
                        PluginMessageListener2.encodedStrings[3] = StringDecoder7.B("", (byte) 0, 66);
                        break;
                    }
                    case 1: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                        PluginMessageListener2.encodedStrings[1] = StringDecoder7.E("", (byte) 0, 69);
                        PluginMessageListener2.encodedStrings[2] = StringDecoder7.D("", (byte) 0, 68);
                        PluginMessageListener2.encodedStrings[3] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    }
                    case 2: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    }
                    case 4: {
                        PluginMessageListener2.encodedStrings[0] = StringDecoder7.E("", (byte) 0, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        } catch (Throwable undeclared) {
            throw rethrow(undeclared);
        }
    }

    // Bootstrap that binds a call site to the static method "a" with a decoded descriptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginMessageListener2.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 106, 66),
                            PluginMessageListener2.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 106, 68) + name
                    + StringDecoder7.D("", (byte) 106, 68) + type.toString(), ex);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptFirstTag(int index, long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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
                                .findStatic(PluginMessageListener2.class, "", bootstrapType()), null);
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

    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSecondTag(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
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

    private static String decryptKickMessage(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String decryptLogSuffix(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Lazily links the call sites and caches either the result or the linkage error.
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(5);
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
