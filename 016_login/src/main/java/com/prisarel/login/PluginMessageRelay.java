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

public class PluginMessageRelay implements BungeeListenerRegistrar {

    private static int secondTagIndex;
    private static int kickMessageIndex;
    private static int messengerChannelCase;
    private static long secondTagKey;
    private static long keySeed;
    private static int decodedCount;
    private static long kickMessageKey;
    private static long firstTagKey;
    private static int serverChannelCase;
    private static int firstTagIndexMask;
    private static int unmatchedChannel = Integer.reverse(-1);
    private static int firstTagIndex = (0 >>> 8 | 0 << ~8 + 1) & ~0;
    private static int logSuffixIndexMask;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static int cancelHandled;
    private static long kickMessageKeyMask;
    private static String[] encodedStrings;
    private static int cancelRelayed;

    private final nLoginBungee plugin;

    private static int logSuffixIndex;
    private static long secondTagKeyMask;
    private static long logSuffixKey;

    static {
        firstTagIndexMask = Integer.reverse(-1);
        firstTagKey = Long.reverse(-3805905196272908686L);
        serverChannelCase = Integer.reverse(0);
        secondTagIndex = 1 >>> 96 | 1 << -96;
        secondTagKey = Long.reverse(-58910306300656014L);
        secondTagKeyMask = Long.reverse(3746994889972252672L);
        messengerChannelCase = Integer.reverse(Integer.MIN_VALUE);
        cancelRelayed = (134217728 >>> 219 | 134217728 << -219) & ~0;
        kickMessageIndex = 134217728 >>> 186 | 134217728 << -186;
        kickMessageKey = Long.reverse(-58910306300656014L);
        kickMessageKeyMask = Long.reverse(3746994889972252672L);
        logSuffixIndex = Integer.reverse(-1073741824);
        logSuffixIndexMask = (-1 >>> 219 | -1 << -219) & ~0;
        logSuffixKey = Long.reverse(-3805905196272908686L);
        cancelHandled = Integer.reverse(Integer.MIN_VALUE);
        decodedCount = Integer.reverse(536870912);
        encodedCount = Integer.reverse(536870912);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        initEncryptedStrings();
    }

    public PluginMessageRelay(nLoginBungee plugin) {
        this.plugin = plugin;
    }

    @EventHandler
    public void onPluginMessage(PluginMessageEvent e) {
        if (e.isCancelled()) {
            return;
        }

        String tag = e.getTag();
        int channel = unmatchedChannel;
        switch (tag.hashCode()) {
            case -1878167016:
                if (tag.equals(firstTagSite(firstTagIndex & firstTagIndexMask, firstTagKey))) {
                    channel = serverChannelCase;
                }
                break;
            case 1895367105:
                if (tag.equals(secondTagSite(secondTagIndex, secondTagKey ^ secondTagKeyMask))) {
                    channel = messengerChannelCase;
                }
                break;
            default:
                break;
        }

        switch (channel) {
            case 1: {
                PluginMessageSender sender = plugin.getServerDetector().getPluginMessages().getSender();
                if (sender == null) return;

                Connection connection = e.getSender();
                if (!(connection instanceof ProxiedPlayer)) return;

                LoginPlayer lp = plugin.getPlayerManager().getPlayer(connection);
                if (sender.getMessenger().handleMessage(lp, e.getData())) {
                    e.setCancelled(cancelHandled != 0);
                }
                break;
            }

            case 0: {
                e.setCancelled(cancelRelayed == 0 ? false : true);
                Connection connection = e.getSender();
                if (connection instanceof ServerConnection) {
                    LoginPlayer lp = plugin.getPlayerManager().getPlayer(e.getReceiver());
                    byte[] data = e.getData();
                    plugin.getServerMessageHandler().handle(lp, data);
                    return;
                }

                // a player must never send on this channel
                if (connection instanceof ProxiedPlayer) {
                    ProxiedPlayer proxiedPlayer = (ProxiedPlayer) connection;
                    proxiedPlayer.disconnect(TextComponent.fromLegacyText(
                            kickMessageSite(kickMessageIndex, kickMessageKey ^ kickMessageKeyMask)));
                    ConsoleLog.warn(proxiedPlayer.getName() + logSuffixSite(logSuffixIndex & logSuffixIndexMask, logSuffixKey));
                    return;
                }
                return;
            }

            default:
                break;
        }

    }

    // links a string call site to the decoder method a(int, long), found by name
    private static Object bootstrap(MethodHandles.Lookup c, String s, MethodType t) {
        try {
            return new MutableCallSite(c.findStatic(PluginMessageRelay.class, new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 9, 66),
                            PluginMessageRelay.class.getClassLoader())).asType(t));
        } catch (Exception ee) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 9, 69) + s
                    + StringDecoder7.F("", (byte) 9, 70) + t.toString(), ee);
        }
    }

    // decrypts the table entry at ix once and caches it
    private static String a(int ix, long k) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long ke = k ^ 0x2cL ^ 0x401b10b6e4b23da2L;
        if (decodedStrings[ix] == null) {
            Cipher c;
            SecretKeyFactory skf;
            try {
                c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte) 44, 68));
            }
            byte[] kb = new byte[8];
            int ki = 0;
            kb[ki++] = (byte) (ke >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[ki++] = (byte) (ke << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            decodedStrings[ix] = new String(c.doFinal(Base64.getDecoder().decode(encodedStrings[ix])), StandardCharsets.UTF_8);
        }
        return decodedStrings[ix];
    }

    private static void initEncryptedStrings() {
        try {
            int ix;
            keySeed = 5647772243978974463L;
            long ke = keySeed ^ 0x401b10b6e4b23da2L;
            Cipher c = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] kb = new byte[8];
            int ki = 0;
            kb[ki++] = (byte) (ke >>> 56);
            for (int i = 1; i < 8; i++) {
                kb[ki++] = (byte) (ke << i * 8 >>> 56);
            }
            c.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(kb)), new IvParameterSpec(new byte[8]));
            ix = 0;
            for (int i3 = 0; i3 < 1; i3++) {
                switch (ix++) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[1] = StringDecoder7.D("", (byte) 0, 68);
                        encodedStrings[2] = StringDecoder7.A("", (byte) 0, 65);
                        encodedStrings[3] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 0, 67);
                        encodedStrings[1] = StringDecoder7.F("", (byte) 0, 70);
                        encodedStrings[2] = StringDecoder7.E("", (byte) 0, 69);
                        encodedStrings[3] = StringDecoder7.C("", (byte) 0, 67);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 0, 69);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String firstTagSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(PluginMessageRelay.class, "", bootstrapType()),
                        null);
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

    private static String secondTagSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String kickMessageSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static String logSuffixSite(int p0, long p1) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(p0, p1);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // caches linked call sites and handles, or the error raised while linking them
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
