package com.prisarel.login;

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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginChannelRegistrar extends AbstractMessenger<LoginLoader> {

    private static int nullListenerIndex = (0 >>> 45 | 0 << -45) & ~0;
    private static int listenerTypeIndex;
    private static int decodedSize;
    private static int unregisterTypeIndex;
    private static int channelTypeIndex;
    private static String[] encoded;
    private static String[] decoded;
    private static long channelTypeMask;
    private static int encodedSize;
    private static long nullListenerKey = Long.reverse(-1702278265358280334L);
    private static long channelTypeKey;
    private static long unregisterTypeKey;
    private static long unregisterTypeMask;
    private static long tableSeed;
    private static long listenerTypeKey;
    private static long listenerTypeMask;

    static {
        listenerTypeIndex = (2 >>> 97 | 2 << ~97 + 1) & ~0;
        listenerTypeKey = Long.reverse(7665208959572351346L);
        listenerTypeMask = Long.reverse(-9079256848778919936L);
        channelTypeIndex = (16777216 >>> 151 | 16777216 << ~151 + 1) & ~0;
        channelTypeKey = Long.reverse(7665208959572351346L);
        channelTypeMask = Long.reverse(-9079256848778919936L);
        unregisterTypeIndex = 768 >>> 104 | 768 << -104;
        unregisterTypeKey = Long.reverse(7665208959572351346L);
        unregisterTypeMask = Long.reverse(-9079256848778919936L);
        decodedSize = Integer.reverse(536870912);
        encodedSize = Integer.reverse(536870912);
        decoded = new String[decodedSize];
        encoded = new String[encodedSize];
        loadTable();
    }

    // Decrypts the table entry at the given index once and caches it.
    private static String a(int i, long j) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long keySeed = j ^ 0x41L ^ 0xea5a6341d785a6c8L;
        if (decoded[i] == null) {
            String str;
            Cipher cipher;
            SecretKeyFactory skf;
            try {
                str = new String(new byte[]{}, StandardCharsets.UTF_8);
                cipher = Cipher.getInstance(str);

                str = new String(new byte[]{}, StandardCharsets.UTF_8);
                skf = SecretKeyFactory.getInstance(str);
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 22, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (keySeed >>> 56);
            for (int j1 = 1; j1 < 8; j1++) keyBytes[j1] = (byte) (int) (keySeed << j1 * 8 >>> 56);

            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(ks);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decoded[i] = new String(cipher.doFinal(Base64.getDecoder().decode((encoded[i]))), StandardCharsets.UTF_8);
        }
        return decoded[i];
    }

    // Bootstrap that links a call site to the static method "a".
    private static Object bootstrap(MethodHandles.Lookup lookup, String caller, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PluginChannelRegistrar.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 117, 66), PluginChannelRegistrar.class.getClassLoader())).asType(type));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 117, 68) + caller + StringDecoder7.F("", (byte) 117, 70) + type.toString(), ex);
        }
    }

    @Override
    public void process(Object channel) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void unregister(Object channel) {
        if (!(channel instanceof String)) throw new IllegalArgumentException((unregisterTypeMessage(unregisterTypeIndex, unregisterTypeKey ^ unregisterTypeMask)));

        String channelName = (String) channel;
        Plugin plugin = PluginProvider.getBukkitLoader();
        Messenger messenger = plugin.getServer().getMessenger();

        messenger.unregisterIncomingPluginChannel(plugin, channelName);
        messenger.unregisterOutgoingPluginChannel(plugin, channelName);
    }

    public PluginChannelRegistrar(LoginLoader ctx) {
        super(ctx);
    }

    @Override
    public void register(Object channel, Object listener) {
        if (listener == null) throw new IllegalArgumentException(nullListenerMessage(nullListenerIndex, nullListenerKey));
        if (!(listener instanceof PluginMessageListener)) throw new IllegalArgumentException((listenerTypeMessage(listenerTypeIndex, listenerTypeKey ^ listenerTypeMask)) + listener.getClass().getCanonicalName());
        if (!(channel instanceof String)) throw new IllegalArgumentException((channelTypeMessage(channelTypeIndex, channelTypeKey ^ channelTypeMask)));

        String channelName = (String) channel;
        PluginMessageListener pml = (PluginMessageListener) listener;
        Plugin plugin = PluginProvider.getBukkitLoader();
        Messenger messenger = plugin.getServer().getMessenger();

        if (!messenger.isOutgoingChannelRegistered(plugin, channelName)) messenger.registerOutgoingPluginChannel(plugin, channelName);
        if (!messenger.isIncomingChannelRegistered(plugin, channelName)) messenger.registerIncomingPluginChannel(plugin, channelName, pml);
    }

    private static void loadTable() {
        try {
            tableSeed = 5663784728983111254L;
            long seed = tableSeed ^ 0xea5a6341d785a6c8L;
            String str = new String(new byte[]{}, StandardCharsets.UTF_8);
            Cipher cipher = Cipher.getInstance(str);
            str = new String(new byte[]{}, StandardCharsets.UTF_8);
            SecretKeyFactory skf = SecretKeyFactory.getInstance(str);
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (seed >>> 56);
            for (int x = 1; x < 8; x++) keyBytes[x] = (byte) (int) (seed << x * 8 >>> 56);
            DESKeySpec ks = new DESKeySpec(keyBytes);
            SecretKey key = skf.generateSecret(ks);
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int z = 0; z < count; z++) {
                switch (z) {
                    case 0:
                        encoded[0] = StringDecoder7.B("", (byte) 36, 66);
                        encoded[1] = StringDecoder7.C("", (byte) 36, 67);
                        encoded[2] = StringDecoder7.A("", (byte) 36, 65);
                        encoded[3] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    case 1:
                        encoded[0] = StringDecoder7.E("", (byte) 36, 69);
                        encoded[1] = StringDecoder7.C("", (byte) 36, 67);
                        encoded[2] = StringDecoder7.C("", (byte) 36, 67);
                        encoded[3] = StringDecoder7.A("", (byte) 36, 65);
                        break;
                    case 2:
                        encoded[0] = StringDecoder7.C("", (byte) 36, 67);
                        break;
                    case 4:
                        encoded[0] = StringDecoder7.F("", (byte) 36, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thr) throws T {
        throw (T) thr;
    }

    private static String unregisterTypeMessage(int id, long prime) {
        CallLinkage site = CallLinkage.site(0);
        if (site == null) {
            try {
                site = CallLinkage.from(0, CallLinkage.boot(handle(), MethodHandles.lookup(), "", string()));
            } catch (LinkageError error) {
                site = CallLinkage.from(0, error);
            }
        }
        try {
            return (String) ((CallSite) site.value()).getTarget().invokeExact(id, prime);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static MethodHandle handle() {
        CallLinkage site = CallLinkage.site(1);
        if (site == null) {
            try {
                site = CallLinkage.from(1, MethodHandles.lookup().findStatic(PluginChannelRegistrar.class, "", MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class})));
            } catch (ReflectiveOperationException error) {
                site = CallLinkage.from(1, CallLinkage.rethrow(error));
            } catch (LinkageError error) {
                site = CallLinkage.from(1, error);
            }
        }
        return (MethodHandle) site.value();
    }

    private static MethodType string() {
        return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
    }

    private static String nullListenerMessage(int id, long prime) {
        CallLinkage site = CallLinkage.site(2);
        if (site == null) {
            try {
                site = CallLinkage.from(2, CallLinkage.boot(handle(), MethodHandles.lookup(), "", string()));
            } catch (LinkageError error) {
                site = CallLinkage.from(2, error);
            }
        }
        try {
            return (String) ((CallSite) site.value()).getTarget().invokeExact(id, prime);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String listenerTypeMessage(int id, long prime) {
        CallLinkage site = CallLinkage.site(3);
        if (site == null) {
            try {
                site = CallLinkage.from(3, CallLinkage.boot(handle(), MethodHandles.lookup(), "", string()));
            } catch (LinkageError error) {
                site = CallLinkage.from(3, error);
            }
        }
        try {
            return (String) ((CallSite) site.value()).getTarget().invokeExact(id, prime);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static String channelTypeMessage(int id, long prime) {
        CallLinkage site = CallLinkage.site(4);
        if (site == null) {
            try {
                site = CallLinkage.from(4, CallLinkage.boot(handle(), MethodHandles.lookup(), "", string()));
            } catch (LinkageError error) {
                site = CallLinkage.from(4, error);
            }
        }
        try {
            return (String) ((CallSite) site.value()).getTarget().invokeExact(id, prime);
        } catch (Throwable t) {
            throw CallLinkage.pass(t);
        }
    }

    private static final class CallLinkage {

        private static final AtomicReferenceArray<CallLinkage> SLOTS = new AtomicReferenceArray<>(5);

        private final Object value;
        private final LinkageError error;

        private CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallLinkage from(int index, Object value) {
            SLOTS.compareAndSet(index, null, new CallLinkage(value, null));
            return SLOTS.get(index);
        }

        private static CallLinkage from(int index, LinkageError error) {
            SLOTS.compareAndSet(index, null, new CallLinkage(null, error));
            return SLOTS.get(index);
        }

        private static CallLinkage site(int index) {
            return SLOTS.get(index);
        }

        private Object value() {
            if (error != null) throw error;
            return value;
        }

        private static Object boot(MethodHandle lookup, Object... args) {
            try {
                Object invoke = lookup.invokeWithArguments(args);
                if (!(invoke instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) invoke).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invoke;
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static Object constant(MethodHandle lookup, Object... args) {
            try {
                if (lookup.type().parameterCount() < 2 || lookup.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(lookup.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        private static LinkageError rethrow(ReflectiveOperationException throwable) {
            if (throwable.getCause() instanceof LinkageError)
                return (LinkageError) throwable.getCause();
            LinkageError error = new IncompatibleClassChangeError(throwable.getMessage());
            if (throwable instanceof IllegalAccessException) error = new IllegalAccessError(throwable.getMessage());
            if (throwable instanceof NoSuchMethodException) error = new NoSuchMethodError(throwable.getMessage());
            if (throwable instanceof NoSuchFieldException) error = new NoSuchFieldError(throwable.getMessage());
            error.initCause(throwable.getCause() == null ? throwable : throwable.getCause());
            return error;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
