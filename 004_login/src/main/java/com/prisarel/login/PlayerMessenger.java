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

import lombok.Generated;
import lombok.Getter;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;

@Getter
public class PlayerMessenger extends PlayerSender {

    private final PlayerCache cache;

    private static int  descriptorKey = Integer.reverse(-1);
    private static long formatArgCount = Long.reverse(-981075739787406886L);
    private static int  classNameKey = (0x20000 >>> 113 | 0x20000 << -113) & ~0;
    private static long keyMaskA = Long.reverse(2449958197289549824L);
    private static int  keyMaskB = Integer.reverse(Integer.MIN_VALUE);
    private static String[] stringCache;
    private static int stringCacheSize = Integer.reverse(1073741824);
    private static int  descriptorSize = 0 >>> 50 | 0 << -50;
    private static long keySeedC = Long.reverse(-3431033937076956710L);
    private static int stringPoolSize = 32 >>> 4 | 32 << -4;
    private static long expiry;

    private static String[] stringPool;

    static {
        stringCache = new String[stringCacheSize];

        stringPool = new String[stringPoolSize];

        initEncryptedStrings();
    }

    PlayerMessenger(NoLimbo plugin, Player player, Server server) {
        super(plugin, player, server);
        this.cache = new PlayerCache(plugin.getEventBus(), player);
    }

    private static void initEncryptedStrings() {
        try {
            expiry = 6596625632864585227L;
            long key = expiry ^ 0x8e66491e4f55d158L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            int passes = 1;
            for (int i = 0; i < passes; i++) {
                switch (i) {
                    case 0: {
                        stringPool[0] = StringDecoder7.C("", (byte) 3, 67);
                        stringPool[1] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    }
                    case 1: {
                        stringPool[0] = StringDecoder7.D("", (byte) 3, 68);
                        stringPool[1] = StringDecoder7.C("", (byte) 3, 67);
                        break;
                    }
                    case 2: {
                        stringPool[0] = StringDecoder7.E("", (byte) 3, 69);
                        break;
                    }
                    case 4: {
                        stringPool[0] = StringDecoder7.E("", (byte) 3, 69);
                        break;
                    }
                }
            }
        } catch (Throwable e) {
            throw sneakyThrow(e);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches the pooled string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 0x44L;
        key ^= 0x8e66491e4f55d158L;

        if (PlayerMessenger.stringCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 8, 66));
            }

            byte[] keyBytes = new byte[8];
            for (int i = 0; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }

            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(desKeySpec);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);

            PlayerMessenger.stringCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PlayerMessenger.stringPool[index])), StandardCharsets.UTF_8);
        }

        return PlayerMessenger.stringCache[index];
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
        throw (T) e;
    }

    private static String strung(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.CELLS.get(0);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(0, CallSiteCache.site(data(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static MethodHandle data() {
        CallSiteCache callSiteCache = CallSiteCache.CELLS.get(1);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(PlayerMessenger.class, "", MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class)), null);
            } catch (ReflectiveOperationException e) {
                callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) callSiteCache.get();
    }

    private static String strungSecond(int i, long l) {
        CallSiteCache callSiteCache = CallSiteCache.CELLS.get(2);
        if (callSiteCache == null) {
            try {
                callSiteCache = CallSiteCache.keep(2, CallSiteCache.site(data(), MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class)), null);
            } catch (LinkageError e) {
                callSiteCache = CallSiteCache.keep(2, null, e);
            }
        }
        try {
            return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(i, l);
        } catch (Throwable ex) {
            throw CallSiteCache.pass(ex);
        }
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String data, MethodType type) {
        try {
            MutableCallSite callSite = new MutableCallSite(lookup.findStatic(PlayerMessenger.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 123, 67), PlayerMessenger.class.getClassLoader())).asType(type));
            return callSite;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 123, 70) + data + StringDecoder7.A("", (byte) 123, 65) + type.toString(), e);
        }
    }

    @Override
    public String toString() {
        return super.toString();
    }

    @Override
    public void deliver(Object text) {
        if (text instanceof String) {
            player.sendMessage(LegacyTextFormatter.toComponent((String) text, classNameKey != 0));
        } else if (text instanceof Component) {
            player.sendMessage((Component) text);
        } else if (text instanceof BaseComponent) {
            player.spigot().sendMessage((BaseComponent) text);
        } else throw new IllegalArgumentException(strung(descriptorSize & descriptorKey, formatArgCount) + text + strungSecond(keyMaskB, keySeedC ^ keyMaskA) + text.getClass().getCanonicalName());
    }

    @Override
    @Generated
    public SchedulerApi getServerSettings() {
        return getCache();
    }

    private static final class CallSiteCache {

        private static final AtomicReferenceArray<CallSiteCache> CELLS = new AtomicReferenceArray<>(3);
        private final Object value;
        private final LinkageError error;

        private CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteCache keep(int index, Object value, LinkageError error) {
            CELLS.compareAndSet(index, null, new CallSiteCache(value, error));
            return CELLS.get(index);
        }

        private Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object callSite = bootstrap.invokeWithArguments(arguments);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return callSite;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        private static LinkageError failure(ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) return (LinkageError) ex.getCause();
            LinkageError newError = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) newError = new IllegalAccessError(ex.getMessage());
            if (ex instanceof NoSuchMethodException) newError = new NoSuchMethodError(ex.getMessage());
            if (ex instanceof NoSuchFieldException) newError = new NoSuchFieldError(ex.getMessage());
            newError.initCause(ex.getCause() == null ? ex : ex.getCause());
            return newError;
        }

        private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
