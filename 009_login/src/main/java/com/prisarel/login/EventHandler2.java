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

public class EventHandler2 implements PluginListener {
    private static int noChannel = -1 >>> 11 | -1 << -11;
    private static int serverTagIndex = (0 >>> 59 | 0 << -59) & ~0;
    private static long seedKey;
    private static long serverTagKey;
    private static int serverChannel;
    private static int playerTagIndex;
    private static long playerTagKey;
    private static long playerTagMask;
    private static int playerChannel;
    private static int kickMessageIndex;
    private static long kickMessageKey;
    private static int warnSuffixIndex;
    private static int indexMask;
    private static long warnSuffixKey;
    private static int cancelHandledMessage;
    private static int errorPrefixIndex;
    private static long errorPrefixKey;
    private static long errorPrefixMask;
    private static int errorEventIndex;
    private static long errorEventKey;
    private static long errorEventMask;
    private static int errorSenderIndex;
    private static long errorSenderKey;
    private static long errorSenderMask;
    private static int errorKickIndex;
    private static long errorKickKey;
    private static int decodedCount;
    private static int encodedCount;
    private static String[] decodedStrings;
    private static String[] encodedStrings;

    private final nLoginBungee proxy;

    @EventHandler
    public void onPluginMessage(PluginMessageEvent event) {
        if (event.isCancelled()) return;

        try {
            String tag = event.getTag();
            int channel = noChannel;
            // the hash check avoids decoding the channel names for unrelated tags
            switch (tag.hashCode()) {
                case -1878167016:
                    if (tag.equals(decodeConstant0(serverTagIndex, serverTagKey))) {
                        channel = serverChannel;
                    }
                    break;
                case 1895367105:
                    if (tag.equals(decodeConstant1(playerTagIndex, playerTagKey ^ playerTagMask))) {
                        channel = playerChannel;
                    }
                    break;
                default:
                    break;
            }
            switch (channel) {
                case 0:
                    event.setCancelled(true);

                    Connection connection = event.getSender();
                    if (connection instanceof ServerConnection) {
                        PlayerSession6 session = proxy.getSessionManager().getSession(event.getReceiver());
                        String serverName = ((ServerConnection) connection).getInfo().getName();
                        byte[] data = event.getData();

                        proxy.getServerMessageHandler().handle(session, serverName, data);

                    } else if (connection instanceof ProxiedPlayer) {
                        ProxiedPlayer player = (ProxiedPlayer) connection;
                        player.disconnect(TextComponent.fromLegacyText(decodeConstant2(kickMessageIndex, kickMessageKey)));
                        ErrorLogger.log(player.getName() + decodeConstant3(warnSuffixIndex & indexMask, warnSuffixKey), new Object[0]);
                    }
                    return;
                case 1:
                    Messenger messenger = proxy.getIntegrations().getMessengerIntegration().getMessenger();
                    if (messenger == null) return;
                    Connection player = event.getSender();
                    if (player instanceof ProxiedPlayer) {
                        if (messenger.getMediator().handleMessage(proxy.getSessionManager().getSession(player), event.getData())) {
                            event.setCancelled(cancelHandledMessage != 0);
                        }
                        return;
                    }
                    break;
                default:
                    return;
            }
        } catch (Throwable throwable) {
            ErrorLogger.log(decodeConstant4(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + event.getClass().getSimpleName() + decodeConstant5(errorEventIndex, errorEventKey ^ errorEventMask) + event.getSender() + decodeConstant6(errorSenderIndex, errorSenderKey ^ errorSenderMask), throwable, new Object[0]);
            event.setCancelled(true);
            event.getSender().disconnect(TextComponent.fromLegacyText(decodeConstant7(errorKickIndex, errorKickKey)));
        }
    }

    static {
        serverTagKey = Long.reverse(-3727988517940398678L);
        serverChannel = 0;
        playerTagIndex = 1;
        playerTagKey = Long.reverse(883697500486989226L);
        playerTagMask = Long.reverse(-4611686018427387904L);
        playerChannel = 1;
        kickMessageIndex = Integer.reverse(1073741824);
        kickMessageKey = Long.reverse(-3727988517940398678L);
        warnSuffixIndex = (192 >>> 6 | 192 << -6) & ~0;
        indexMask = Integer.reverse(-1);
        warnSuffixKey = Long.reverse(-3727988517940398678L);
        cancelHandledMessage = Integer.reverse(Integer.MIN_VALUE);
        errorPrefixIndex = (134217728 >>> 153 | 134217728 << -153) & ~0;
        errorPrefixKey = Long.reverse(883697500486989226L);
        errorPrefixMask = Long.reverse(-4611686018427387904L);
        errorEventIndex = -1610612736 >>> 29 | -1610612736 << ~29 + 1;
        errorEventKey = Long.reverse(883697500486989226L);
        errorEventMask = Long.reverse(-4611686018427387904L);
        errorSenderIndex = Integer.reverse(1610612736);
        errorSenderKey = Long.reverse(883697500486989226L);
        errorSenderMask = Long.reverse(-4611686018427387904L);
        errorKickIndex = Integer.reverse(-536870912);
        errorKickKey = Long.reverse(-3727988517940398678L);
        decodedCount = (512 >>> 198 | 512 << ~198 + 1) & ~0;
        encodedCount = Integer.reverse(268435456);
        decodedStrings = new String[decodedCount];
        encodedStrings = new String[encodedCount];
        EventHandler2.initEncodedStrings();

    }

    private static void initEncodedStrings() {
        try {
            Cipher cipher;
            SecretKeyFactory factory;
            byte[] keyBytes;
            seedKey = 6174072987082408496L;
            long key = seedKey ^ 0xAB7AB1E547E9B1C7L;

            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index = 1;
            while (index < 8) {
                keyBytes[index] = (byte) ((int) (key << index * 8 >>> 56));
                ++index;
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for (int i = 0; i < count; ++i) {
                switch (i) {
                    default:
                        break;
                    case 0:
                        EventHandler2.encodedStrings[0] = StringDecoder7.D("", (byte) 87, 68);
                        EventHandler2.encodedStrings[1] = StringDecoder7.D("", (byte) 87, 68);
                        EventHandler2.encodedStrings[2] = StringDecoder7.B("", (byte) 87, 66);
                        EventHandler2.encodedStrings[3] = StringDecoder7.D("", (byte) 87, 68);
                        EventHandler2.encodedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        EventHandler2.encodedStrings[5] = StringDecoder7.B("", (byte) 87, 66);
                        EventHandler2.encodedStrings[6] = StringDecoder7.A("", (byte) 87, 65);
                        EventHandler2.encodedStrings[7] = StringDecoder7.A("", (byte) 87, 65);
                        break;
                    case 1:
                        EventHandler2.encodedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        EventHandler2.encodedStrings[1] = StringDecoder7.C("", (byte) 87, 67);
                        EventHandler2.encodedStrings[2] = StringDecoder7.C("", (byte) 87, 67);
                        EventHandler2.encodedStrings[3] = StringDecoder7.F("", (byte) 87, 70);
                        EventHandler2.encodedStrings[4] = StringDecoder7.B("", (byte) 87, 66);
                        EventHandler2.encodedStrings[5] = StringDecoder7.C("", (byte) 87, 67);
                        EventHandler2.encodedStrings[6] = StringDecoder7.B("", (byte) 87, 66);
                        EventHandler2.encodedStrings[7] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                    case 2:
                        EventHandler2.encodedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                    case 4:
                        EventHandler2.encodedStrings[0] = StringDecoder7.F("", (byte) 87, 70);
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw rethrow(throwable);
        }
    }

    /* Decrypts the string at the given index once and caches it. */
    private static String a(final int index, final long context) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        Cipher cipher;
        byte[] keyBytes;
        long offset = 3;
        long key = context ^ offset ^ 0xAB7AB1E547E9B1C7L;
        SecretKeyFactory factory;
        if (EventHandler2.decodedStrings[index] == null) {
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 19, 70));
            }
            keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            int index2 = 1;
            while (index2 < 8) {
                keyBytes[index2] = (byte) ((int) (key << index2 * 8 >>> 56));
                ++index2;
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            EventHandler2.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(EventHandler2.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return EventHandler2.decodedStrings[index];
    }

    /* Bootstrap that links a call site to the string decryptor. */
    private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(EventHandler2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 76, 67), EventHandler2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception cause) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 76, 70) + name + StringDecoder7.D("", (byte) 76, 68) + methodType.toString(), cause);
        }
    }

    @Generated
    public EventHandler2(nLoginBungee proxy) {
        this.proxy = proxy;
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T) throwable;
    }

    private static String decodeConstant0(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(0);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(0,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(0, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    private static MethodHandle bootstrapHandle() {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(1);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(1,
                    MethodHandles.lookup().findStatic(EventHandler2.class,
                        "", EventHandler2.bootstrapType()),
                        null);
            } catch (ReflectiveOperationException e) {
                cache = EventHandler2.CallSiteCache.keep(1,
                    null, EventHandler2.CallSiteCache.failure(e));
            } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(1,
                    null, e);
            }
        }
        return (MethodHandle) cache.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{
            MethodHandles.Lookup.class,
                java.lang.String.class,
                MethodType.class});
    }

    private static MethodType decodeType() {
        return MethodType.methodType(String.class,
            new Class<?>[]{ int.class, long.class });
    }

    private static String decodeConstant1(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(2);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(2,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(2, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    private static String decodeConstant2(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(3);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(3,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(3, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    private static String decodeConstant3(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(4);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(4,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(4, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    private static String decodeConstant4(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(5);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(5,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(5, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    private static String decodeConstant5(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(6);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(6,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(6, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    private static String decodeConstant6(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(7);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(7,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(7, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    private static String decodeConstant7(int idx, long key0) {
        EventHandler2.CallSiteCache cache =
            EventHandler2.CallSiteCache.cells.get(8);
        if (cache == null) {
            try {
                cache = EventHandler2.CallSiteCache.keep(8,
                    EventHandler2.CallSiteCache.link(EventHandler2.bootstrapHandle(),
                        MethodHandles.lookup(), "",
                        EventHandler2.decodeType()), null);
                        } catch (LinkageError e) {
                cache = EventHandler2.CallSiteCache.keep(8, null,
                    e);
            }
        }
        try{
            return (String) ((java.lang.invoke.CallSite)
                   cache.get()
                  ).getTarget().invokeExact(idx, key0);
        }catch(Throwable t){throw EventHandler2.CallSiteCache.pass(t);}
    }

    /* Holds each linked call site, or the linkage failure that is rethrown on every later use. */
    private static final class CallSiteCache {
        static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteCache> cells =
            new java.util.concurrent.atomic.AtomicReferenceArray<>(9);
        final Object value;
        final LinkageError error;
        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }
        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
        static Object link(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                    || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
                    .invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        static LinkageError failure(ReflectiveOperationException e) {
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
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
