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

import lombok.RequiredArgsConstructor;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

@RequiredArgsConstructor
public class LoginCallback implements PluginListenerRegistrar {

    private static int initialRoute;
    private static int formatInput;
    private static long action;
    private static long metric;
    private static String[] decryptCache;
    private static String[] decodedStrings;
    private final nLoginBungee plugin;
    private static int siteSeedA;
    private static long siteKeyA;
    private static int siteKeyB;
    private static int siteSeedB;
    private static int siteMaskB;
    private static int siteMaskA;
    private static long cacheSize;
    private static int stringCount;
    private static long charCode;
    private static long format;
    private static int indexZero;
    private static int cancelOnHandled;
    private static int siteMaskC;
    private static int siteMaskD;
    private static long siteSeedC;
    private static int siteSeedD;
    private static long hashCode3;
    private static long attempt;
    private static int siteMaskE;
    private static long tailSeedD;
    private static int argCount;
    private static int extraArgCount;
    private static int errorFlag;
    private static int decryptCacheSize;
    private static int decodedCount;
    private static int context;
    private static long tailSeedC;
    private static long tailKeyC;
    private static long stringKeySeed;

    static {
        initialRoute = (-1 >>> 112 | -1 << ~112 + 1) & ~0;
        formatInput = Integer.reverse(0);
        metric = Long.reverse(6435314209947209992L);
        action = Long.reverse(-3602879701896396800L);
        indexZero = 0 >>> 157 | 0 << ~157 + 1;
        siteSeedA = Integer.reverse(Integer.MIN_VALUE);
        siteKeyA = Long.reverse(-7543859033410809592L);
        siteKeyB = Integer.reverse(Integer.MIN_VALUE);
        siteSeedB = 33554432 >>> 25 | 33554432 << ~25 + 1;
        siteMaskB = (32768 >>> 46 | 32768 << ~46 + 1) & ~0;
        siteMaskA = -1 >>> 199 | -1 << ~199 + 1;
        cacheSize = Long.reverse(-7543859033410809592L);
        stringCount = (3072 >>> 202 | 3072 << ~202 + 1) & ~0;
        charCode = Long.reverse(6435314209947209992L);
        format = Long.reverse(-3602879701896396800L);
        argCount = 0 >>> 234 | 0 << -234;
        cancelOnHandled = 128 >>> 71 | 128 << -71;
        siteMaskC = Integer.reverse(536870912);
        siteMaskD = Integer.reverse(-1);
        siteSeedC = Long.reverse(-7543859033410809592L);
        siteSeedD = 10 >>> 33 | 10 << ~33 + 1;
        hashCode3 = Long.reverse(6435314209947209992L);
        attempt = Long.reverse(-3602879701896396800L);
        siteMaskE = 402653184 >>> 154 | 402653184 << ~154 + 1;
        tailSeedD = Long.reverse(-7543859033410809592L);
        extraArgCount = 0 >>> 28 | 0 << -28;
        errorFlag = Integer.reverse(Integer.MIN_VALUE);
        context = Integer.reverse(-536870912);
        tailSeedC = Long.reverse(6435314209947209992L);
        tailKeyC = Long.reverse(-3602879701896396800L);
        decryptCacheSize = Integer.reverse(268435456);
        decodedCount = Integer.reverse(268435456);
        decryptCache = new String[decryptCacheSize];
        decodedStrings = new String[decodedCount];
        try {
            stringKeySeed = 1191967059612496538L;
            long key = stringKeySeed ^ 0x784beb061a5d94f1L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            // only the first set of encrypted strings is ever loaded
            for (int i = 0, l = 1; i < l; ++i) {
                switch (i) {
                    case 0: {
                        decodedStrings[0] = StringDecoder7.B("", (byte) 40, 66);
                        decodedStrings[1] = StringDecoder7.F("", (byte) 40, 70);
                        decodedStrings[2] = StringDecoder7.F("", (byte) 40, 70);
                        decodedStrings[3] = StringDecoder7.B("", (byte) 40, 66);
                        decodedStrings[4] = StringDecoder7.D("", (byte) 40, 68);
                        decodedStrings[5] = StringDecoder7.B("", (byte) 40, 66);
                        decodedStrings[6] = StringDecoder7.A("", (byte) 40, 65);
                        decodedStrings[7] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    }

                    case 1: {
                        decodedStrings[0] = StringDecoder7.F("", (byte) 40, 70);
                        decodedStrings[1] = StringDecoder7.D("", (byte) 40, 68);
                        decodedStrings[2] = StringDecoder7.D("", (byte) 40, 68);
                        decodedStrings[3] = StringDecoder7.D("", (byte) 40, 68);
                        decodedStrings[4] = StringDecoder7.E("", (byte) 40, 69);
                        decodedStrings[5] = StringDecoder7.D("", (byte) 40, 68);
                        decodedStrings[6] = StringDecoder7.A("", (byte) 40, 65);
                        decodedStrings[7] = StringDecoder7.A("", (byte) 40, 65);
                        break;
                    }

                    case 2: {
                        decodedStrings[0] = StringDecoder7.B("", (byte) 40, 66);
                        break;
                    }

                    case 4: {
                        decodedStrings[0] = StringDecoder7.C("", (byte) 40, 67);
                        break;
                    }
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    // Decrypts and caches the string at the given index; linked by name from the bootstrap method.
    private static String a(int index, long metric) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = metric ^ 0x73L ^ 0x784beb061a5d94f1L;
        if (decryptCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 27, 69));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; ++i) keyBytes[i] = (byte) (key << i * 8 >>> 56);
            DESKeySpec spec = new DESKeySpec(keyBytes);
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(spec), new IvParameterSpec(new byte[8]));
            decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptCache[index];
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(LoginCallback.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 119, 66), LoginCallback.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 119, 68) + name + StringDecoder7.B("", (byte) 119, 66) + type.toString(), e);
        }
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled()) {
            return;
        }
        try {
            String tag = event.getTag();
            // resolve the channel tag to the branch that handles it
            int route = initialRoute;
            switch (tag.hashCode()) {
                case -1878167016:
                    if (tag.equals(decryptSite0(formatInput, metric ^ action))) {
                        route = indexZero;
                    }
                    break;
                case 1895367105:
                    if (tag.equals(decryptSite1(siteSeedA, siteKeyA))) {
                        route = siteKeyB;
                    }
                    break;
                default:
                    break;
            }
            switch (route) {
                case 1: {
                    BridgeMessageHandlerRef handlerRef = plugin.getIntegrations().getBridgeIntegration().getHandlerRef();
                    if (handlerRef == null) return;
                    Connection connection = event.getSender();
                    if (!(connection instanceof ProxiedPlayer)) break;
                    AuthPlayer authPlayer = plugin.getPlayerRegistry().getPlayer(connection);
                    if (handlerRef.getHandler().handleMessage(authPlayer, event.getData())) {
                        event.setCancelled(cancelOnHandled != 0);
                    }
                    return;
                }

                case 0: {
                    event.setCancelled(siteSeedB != 0);

                    Connection connection = event.getSender();
                    if (connection instanceof ServerConnection) {
                        AuthPlayer player = plugin.getPlayerRegistry().getPlayer(event.getReceiver());
                        String server = ((ServerConnection) connection).getInfo().getName();
                        byte[] data = event.getData();
                        plugin.getServerMessageHandler().handle(player, server, data);
                    } else if (connection instanceof ProxiedPlayer) {
                        ProxiedPlayer player = (ProxiedPlayer) connection;
                        player.disconnect(TextComponent.fromLegacyText(decryptSite2(siteMaskB & siteMaskA, cacheSize)));
                        Logger2.warn(player.getName() + decryptSite3(stringCount, charCode ^ format), new Object[argCount]);
                    }
                    return;
                }
            }
        } catch (Throwable t) {
            Logger2.warnException(decryptSite4(siteMaskC & siteMaskD, siteSeedC) + event.getClass().getSimpleName() + decryptSite5(siteSeedD, hashCode3 ^ attempt) + event.getSender() + decryptSite6(siteMaskE, tailSeedD), t, new Object[extraArgCount]);
            event.setCancelled(errorFlag != 0);
            event.getSender().disconnect(TextComponent.fromLegacyText(decryptSite7(context, tailSeedC ^ tailKeyC)));
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    private static String decryptSite0(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(0);
        if (l == null) try {
            l = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(0, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage l = Linkage.cells.get(1);
        if (l == null) try {
            l = Linkage.keep(1, MethodHandles.lookup().findStatic(LoginCallback.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException e) {
            l = Linkage.keep(1, null, Linkage.failure(e));
        } catch (LinkageError e) {
            l = Linkage.keep(1, null, e);
        }
        return (MethodHandle) l.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType stringCallType() {
        Class<?>[] parameters = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String decryptSite1(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(2);
        if (l == null) try {
            l = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(2, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite2(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(3);
        if (l == null) try {
            l = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(3, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite3(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(4);
        if (l == null) try {
            l = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(4, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite4(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(5);
        if (l == null) try {
            l = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(5, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite5(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(6);
        if (l == null) try {
            l = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(6, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite6(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(7);
        if (l == null) try {
            l = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(7, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static String decryptSite7(int cacheIndex, long keyVersion) {
        Linkage l = Linkage.cells.get(8);
        if (l == null) try {
            l = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringCallType()), null);
        } catch (LinkageError e) {
            l = Linkage.keep(8, null, e);
        }
        try {
            return (String) ((CallSite) l.get()).getTarget().invokeExact(cacheIndex, keyVersion);
        } catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }

    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(9);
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
            if (error != null) throw error;
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object o = bootstrap.invokeWithArguments(args);
                if (!(o instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) o).getTarget().type().equals(args[2])) throw new WrongMethodTypeException();
                return o;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) return (LinkageError) e.getCause();
            LinkageError l = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) l = new IllegalAccessError(e.getMessage());
            if (e instanceof NoSuchMethodException) l = new NoSuchMethodError(e.getMessage());
            if (e instanceof NoSuchFieldException) l = new NoSuchFieldError(e.getMessage());
            l.initCause(e.getCause() == null ? e : e.getCause());
            return l;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
