package com.prisarel.login;

import com.prisarel.login.proxy.velocity.nLoginVelocity;
import com.velocitypowered.api.event.Subscribe;
import com.velocitypowered.api.event.connection.PluginMessageEvent;
import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ServerConnection;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.ChannelMessageSource;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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

import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class ProxyMessageListener implements LoaderListener {

    public static final ChannelIdentifier LEGACY_CHANNEL;
    public static final ChannelIdentifier MODERN_CHANNEL;
    private static int cryptoSeed0 = 0 >>> 65 | 0 << ~65 + 1;
    private static int cryptoSeed1 = Integer.reverse(-1);
    private static long cryptoSeed2;
    private static long stringKey0;
    private static long stringKey1;
    private static int stringOffset0;
    private static int zeroIndex;
    private static int stringTableSize;
    private static int encryptedTableSize;
    private static int legacyNameHigh;
    private static long legacyNameLow;
    private static int modernNameHigh;
    private static long modernNameLow;
    private static long modernPathSeed;
    private static int modernPathHigh;
    private static long modernPathLow;
    private static long cryptoKey;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    static {
        cryptoSeed2 = Long.reverse(5749286555817225822L);
        stringOffset0 = (16 >>> 4 | 16 << ~4 + 1) & ~0;
        stringKey0 = Long.reverse(-8806347439844217250L);
        stringKey1 = Long.reverse(-3891110078048108544L);
        zeroIndex = Integer.reverse(0);
        stringTableSize = (5 >>> 192 | 5 << ~192 + 1) & ~0;
        encryptedTableSize = Integer.reverse(-1610612736);
        legacyNameHigh = Integer.reverse(1073741824);
        legacyNameLow = Long.reverse(5749286555817225822L);
        modernNameHigh = Integer.reverse(-1073741824);
        modernNameLow = Long.reverse(-8806347439844217250L);
        modernPathSeed = Long.reverse(-3891110078048108544L);
        modernPathHigh = Integer.reverse(536870912);
        modernPathLow = Long.reverse(5749286555817225822L);
        decryptedStrings = new String[stringTableSize];
        encryptedStrings = new String[encryptedTableSize];
        initStringTable();
        LEGACY_CHANNEL = new LegacyChannelIdentifier(decodeLegacyName(legacyNameHigh, legacyNameLow));
        MODERN_CHANNEL = MinecraftChannelIdentifier.create(decodeModernNamespace(modernNameHigh, modernNameLow ^ modernPathSeed), decodeModernPath(modernPathHigh, modernPathLow));
    }

    private final nLoginVelocity plugin;

    @Subscribe
    public void onPluginMessage(PluginMessageEvent event) {
        if (!event.getResult().isAllowed()) {
            return;
        }

        ChannelIdentifier id = event.getIdentifier();
        if (id.equals(plugin.getMessagingChannel()) || id.equals(plugin.getLegacyMessagingChannel())) {
            event.setResult(PluginMessageEvent.ForwardResult.handled());

            ChannelMessageSource source = event.getSource();
            if (source instanceof ServerConnection) {
                CommandTarget sender = plugin.getPlatformAdapter().adapt(event.getTarget());
                String engineName = ((ServerConnection) source).getServer().getServerInfo().getName();
                byte[] data = event.getData();
                plugin.getBackendMessageHandler().handle(sender, engineName, data);
            } else if (source instanceof Player) {
                // a client must never send on the internal channels
                Player p = (Player) source;
                p.disconnect(LegacyChatUtils.deserialize(decodeDisconnectMessage(cryptoSeed0 & cryptoSeed1, cryptoSeed2)));
                ConsoleLogger.log(p.getUsername() + decodeLogPrefix(stringOffset0, stringKey0 ^ stringKey1), new Object[zeroIndex]);
            }
            return;
        }

        if (id.equals(MODERN_CHANNEL) || id.equals(LEGACY_CHANNEL)) {
            EncryptionApi encApi = plugin.getServices().getIntegrations().getEncryptionApi();
            if (encApi == null) {
                return;
            }

            ChannelMessageSource source = event.getSource();
            if (!(source instanceof Player)) return;
            CommandTarget player = plugin.getPlatformAdapter().adapt(source);
            byte[] data = event.getData();
            if (encApi.getSender().handleMessage(player, data)) {
                event.setResult(PluginMessageEvent.ForwardResult.handled());
            }
        }
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
        try {
            return new MutableCallSite(
                    caller.findStatic(ProxyMessageListener.class,
                                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 40, 66), ProxyMessageListener.class.getClassLoader()))
                            .asType(invokedType));
        } catch (Exception dynamicBootstrapError) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 40, 67) + invokedName + StringDecoder7.E("", (byte) 40, 69) + invokedType.toString(), dynamicBootstrapError);
        }
    }

    // Decrypts and caches a table string; found by name from the bootstrap method
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        DESKeySpec desKeySpec;
        long rawKey = seed ^ 0x53L ^ 0x4152ceca1ef34204L;
        SecretKeyFactory secretKeyFactory = null;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception dynamicBootstrapError) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 19, 68));
            }
            byte[] desKeyMaterial = new byte[8];
            desKeyMaterial[0] = (byte) (rawKey >>> 56);
            int i = 1;
            while (i < 8) {
                desKeyMaterial[i] = (byte) ((rawKey << i * 8) >>> 56);
                ++i;
            }
            desKeySpec = new DESKeySpec(desKeyMaterial);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private static void initStringTable() {
        try {
            DESKeySpec desKeySpec;
            cryptoKey = 8823773135456801697L;
            long rawKey = cryptoKey ^ 0x4152ceca1ef34204L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] desKeyMaterial = new byte[8];
            desKeyMaterial[0] = (byte) (rawKey >>> 56);
            int i = 1;
            while (i < 8) {
                desKeyMaterial[i] = (byte) ((rawKey << i * 8) >>> 56);
                ++i;
            }
            desKeySpec = new DESKeySpec(desKeyMaterial);
            cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            int section = 1;
            int slot = 0;
            while (slot < section) {
                switch (slot) {
                    case 0: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 1, 66);
                        encryptedStrings[1] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[2] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[3] = StringDecoder7.C("", (byte) 1, 67);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 1, 66);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 1, 69);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 1, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 1, 65);
                        encryptedStrings[4] = StringDecoder7.C("", (byte) 1, 67);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 1, 69);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 1, 66);
                    }
                }
                ++slot;
            }
        } catch (Throwable dynamicBootstrapError) {
            throw ProxyMessageListener.rethrow(dynamicBootstrapError);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
        throw (T) exception;
    }

    // Each decode method links its call site once and then invokes it
    private static String decodeLegacyName(int high, long low) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(0, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError unlinkedError) {
                linked = CallSiteLinker.store(0, null, unlinkedError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(high, low);
        } catch (Throwable unlinkedError) {
            throw rethrowUnchecked(unlinkedError);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(1, MethodHandles.lookup().findStatic(ProxyMessageListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException unlinkedError) {
                linked = CallSiteLinker.store(1, null, CallSiteLinker.toLinkageError(unlinkedError));
            } catch (LinkageError unlinkedError) {
                linked = CallSiteLinker.store(1, null, unlinkedError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class, new Class[] { Integer.TYPE, Long.TYPE });
    }

    private static String decodeModernNamespace(int high, long low) {
        CallSiteLinker linked = CallSiteLinker.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(2, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError unlinkedError) {
                linked = CallSiteLinker.store(2, null, unlinkedError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(high, low);
        } catch (Throwable unlinkedError) {
            throw rethrowUnchecked(unlinkedError);
        }
    }

    private static String decodeModernPath(int high, long low) {
        CallSiteLinker linked = CallSiteLinker.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(3, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError unlinkedError) {
                linked = CallSiteLinker.store(3, null, unlinkedError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(high, low);
        } catch (Throwable unlinkedError) {
            throw rethrowUnchecked(unlinkedError);
        }
    }

    private static String decodeDisconnectMessage(int high, long low) {
        CallSiteLinker linked = CallSiteLinker.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(4, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError unlinkedError) {
                linked = CallSiteLinker.store(4, null, unlinkedError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(high, low);
        } catch (Throwable unlinkedError) {
            throw rethrowUnchecked(unlinkedError);
        }
    }

    private static String decodeLogPrefix(int high, long low) {
        CallSiteLinker linked = CallSiteLinker.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinker.store(5, CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError unlinkedError) {
                linked = CallSiteLinker.store(5, null, unlinkedError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(high, low);
        } catch (Throwable unlinkedError) {
            throw rethrowUnchecked(unlinkedError);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable unlinkedError) throws T {
        throw (T) unlinkedError;
    }

    private static final class CallSiteLinker {

        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(6);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker store(int slot, Object value, LinkageError error) {
            cells.compareAndSet(slot, null, new CallSiteLinker(value, error));
            return cells.get(slot);
        }

        private Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        private static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object value = bootstrap.invokeWithArguments(args);
                if (!(value instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) value).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return value;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static LinkageError toLinkageError(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }
    }
}
