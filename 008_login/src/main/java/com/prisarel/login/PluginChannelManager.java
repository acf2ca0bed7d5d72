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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class PluginChannelManager extends AbstractAuthHandler<CommandContext> {

    private static int errorIndexA;
    private static int errorIndexB;
    private static int errorIndexC;
    private static int errorIndexD = Integer.reverse(0);
    private static int cacheSize;
    private static String[] decryptedCache;
    private static long seedA;
    private static long seedB = Long.reverse(442932291963812012L);
    private static long seedC;
    private static long seedD;
    private static int stringIndex;
    private static long seedE;
    private static long seedF;
    private static long seedG;
    private static String[] encryptedStrings;
    private static long desKey;
    private static int encryptedSize;

    // Resolved by name ("a") from the bootstrap method
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x55L ^ 0x986310aa1d9c4ca4L;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 41, 68));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((key << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    public PluginChannelManager(CommandContext context) {
        super(context);
    }

    @Override
    public void registerChannel(Object channel, Object messageListener) {
        if (messageListener == null) {
            throw new IllegalArgumentException(lookupText1(errorIndexD, seedB ^ seedG));
        } else if (!(messageListener instanceof PluginMessageListener)) {
            throw new IllegalArgumentException(lookupText2(stringIndex & errorIndexA, seedA) + messageListener.getClass().getCanonicalName());
        } else if (!(channel instanceof String)) {
            throw new IllegalArgumentException(lookupText3(errorIndexB, seedE ^ seedF));
        }

        String channelName = (String)channel;

        Plugin plugin = ProxyAccess.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();

        if (!messenger.isOutgoingChannelRegistered(plugin, channelName)) {
            messenger.registerOutgoingPluginChannel(plugin, channelName);
        }

        if (!messenger.isIncomingChannelRegistered(plugin, channelName)) {
            messenger.registerIncomingPluginChannel(plugin, channelName, (PluginMessageListener)messageListener);
        }
    }

    @Override
    public void unregisterChannel(Object channel) {
        if (!(channel instanceof String)) {
            throw new IllegalArgumentException(lookupText0(errorIndexC, seedC ^ seedD));
        }

        String channelName = (String)channel;

        Plugin plugin = ProxyAccess.getPlugin();
        Messenger messenger = plugin.getServer().getMessenger();

        messenger.unregisterIncomingPluginChannel(plugin, channelName);
        messenger.unregisterOutgoingPluginChannel(plugin, channelName);
    }

    @Override
    public void disable(Object channel) {
        throw new UnsupportedOperationException();
    }

    private static Object bootstrap(MethodHandles.Lookup callerClass, String dynamicMethodName, MethodType dynamicMethodType) {
        try {
            return new MutableCallSite(callerClass.findStatic(PluginChannelManager.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 77, 66), PluginChannelManager.class.getClassLoader())).asType(dynamicMethodType));
        } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 77, 70) + dynamicMethodName + StringDecoder7.B("", (byte) 77, 66) + dynamicMethodType.toString(), ex);
        }

    }

    static {
        seedG = Long.reverse(-6196953087261802496L);
        stringIndex = Integer.reverse(Integer.MIN_VALUE);
        errorIndexA = Integer.rotateRight(-1, 24);
        seedA = Long.reverse(-6042251171449702228L);
        errorIndexB = Integer.rotateRight(268435456, 155) & ~0;
        seedE = Long.reverse(442932291963812012L);
        seedF = Long.reverse(-6196953087261802496L);
        errorIndexC = Integer.rotateRight(12582912, 246);
        seedC = Long.reverse(442932291963812012L);
        seedD = Long.reverse(-6196953087261802496L);
        cacheSize = Integer.reverse(536870912);
        encryptedSize = Integer.rotateRight(2, 63);

        decryptedCache = new String[cacheSize];
        encryptedStrings = new String[encryptedSize];

        initStrings();
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        //noinspection unchecked
        throw (T)e;
    }

    private static void initStrings() {
        try {
            desKey = 3827690544939246688L;

            long desKey = PluginChannelManager.desKey ^ 0x986310aa1d9c4ca4L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) ((desKey << (i * 8)) >>> 56);
            }

            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int stringsDone = 1;
            for (int stringId = 0; stringId < stringsDone; stringId++) {
                switch (stringId) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 56, 66);
                        encryptedStrings[1] = StringDecoder7.A("", (byte) 56, 65);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 56, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings[1] = StringDecoder7.E("", (byte) 56, 69);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 56, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte) 56, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 56, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 56, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    private static String lookupText0(int siteObf1, long siteObf2) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteObf1, siteObf2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(PluginChannelManager.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                linked = Linkage.keep(1, null, Linkage.failure(e));
            } catch (LinkageError e) {
                linked = Linkage.keep(1, null, e);
            }
        }

        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType textType() {
        Class<?>[] parameterTypes = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String lookupText1(int siteObf1, long siteObf2) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteObf1, siteObf2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String lookupText2(int siteObf1, long siteObf2) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteObf1, siteObf2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    private static String lookupText3(int siteObf1, long siteObf2) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(siteObf1, siteObf2);
        } catch (Throwable e) {
            throw Linkage.pass(e);
        }
    }

    // Lazily linked call sites and handles, keeping the linkage error if linking failed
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
            //noinspection unchecked
            throw (T) thrown;
        }
    }

}
