package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.item.ItemStack;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerWindowItems;

import io.netty.channel.Channel;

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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;

@RequiredArgsConstructor
public class InventoryPacketFilter {

    private static int isFlagA = Integer.reverse(Integer.MIN_VALUE);
    private static int isFlagB = Integer.reverse(0);
    private static int packetCanceller;
    private static int messageIndex;
    private static long messageKeyPart;
    private static long messageKeyMask;
    private static int emptyArgsLength;
    private static int decodedCacheSize;
    private static int tableCount;
    private static int rawValue0;
    private static int rawValue27;
    private static int rawValue4;
    private static int rawValue5;
    private static int rawValue9;
    private static int itemCount;
    private static int emptyWindowId;
    private static int emptyStateId;
    private static String[] decodedCache;
    private static String[] stringTable;
    private static long keyLongSeed;
    private static final int VALUE_0;
    private static final int VALUE_27;
    private static final int VALUE_4;
    private static final int VALUE_5;
    private static final int VALUE_9;
    private static final WrapperPlayServerWindowItems EMPTY_WINDOW_ITEMS_PACKET;

    static {
        packetCanceller = 512 >>> 201 | 512 << -201;
        messageIndex = (0 >>> 145 | 0 << ~145 + 1) & ~0;
        messageKeyPart = Long.reverse(4448149903695790158L);
        messageKeyMask = Long.reverse(4467570830351532032L);
        emptyArgsLength = 0 >>> 89 | 0 << ~89 + 1;
        decodedCacheSize = 512 >>> 73 | 512 << -73;
        tableCount = Integer.reverse(Integer.MIN_VALUE);
        rawValue0 = Integer.reverse(0);
        rawValue27 = Integer.reverse(-671088640);
        rawValue4 = 33554432 >>> 247 | 33554432 << -247;
        rawValue5 = 5120 >>> 138 | 5120 << ~138 + 1;
        rawValue9 = 1179648 >>> 209 | 1179648 << ~209 + 1;
        itemCount = -1275068416 >>> 154 | -1275068416 << -154;
        emptyWindowId = (0 >>> 177 | 0 << ~177 + 1) & ~0;
        emptyStateId = Integer.reverse(0);
        decodedCache = new String[decodedCacheSize];
        stringTable = new String[tableCount];
        initStringTable();
        VALUE_0 = rawValue0;
        VALUE_27 = rawValue27;
        VALUE_4 = rawValue4;
        VALUE_5 = rawValue5;
        VALUE_9 = rawValue9;
        ItemStack[] items = new ItemStack[itemCount];
        Arrays.fill(items, ItemStack.EMPTY);
        EMPTY_WINDOW_ITEMS_PACKET = new WrapperPlayServerWindowItems(emptyWindowId, emptyStateId, Arrays.asList(items), null);
    }

    private final PluginContext context;
    public final PacketListener3 packetListener = new PacketListener3(this);
    public final ContainerIdListener playerEventListener = new ContainerIdListener(this);

    // Picks the flag that belongs to the current runtime mode
    final boolean isFlagActive() {
        return !RuntimeSettings.INSTANCE.isEnabled() ? (isFlagA & 1) != 0 : (isFlagB & 1) != 0;
    }

    public void sendEmptyWindowItems(Channel channel) {
        try {
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, EMPTY_WINDOW_ITEMS_PACKET);
        } catch (Exception e) {
            AuditLogger.error(decryptStatic(messageIndex, messageKeyPart ^ messageKeyMask), e,
                    new Object[emptyArgsLength]);
        }
    }

    static void access$000(InventoryPacketFilter filter, PacketSendEvent event, int phase) {
        filter.cancelUnauthorizedPackets(event, phase);
    }

    private void cancelUnauthorizedPackets(PacketSendEvent event, int phase) {
        if (phase != 0) {
            return;
        }
        Player player = (Player) event.getPlayer();
        if (player == null || !context.getAuthPlugin().isAuthorized(context.getPlayerManager().getHandle(player))) {
            event.setCancelled(packetCanceller != 0);
        }
    }

    // Looked up by name from the bootstrap method, so the name stays "a"
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long key = seed ^ 0x7cL ^ 0x3ab58a80c921d79L;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 110, 66));
            }
            byte[] rawKey = new byte[8];
            rawKey[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                rawKey[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(rawKey)), new IvParameterSpec(new byte[8]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringTable[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    private static void initStringTable() {
        try {
            keyLongSeed = 8215584575200484796L;
            long key = keyLongSeed ^ 0x3ab58a80c921d79L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int length = 1;
            for (int i = 0; i < length; ++i) {
                switch (i) {
                    case 0:
                        stringTable[0] = StringDecoder7.D("",
                                (byte) 105, 68);
                        break;
                    case 1:
                        stringTable[0] = StringDecoder7.D("",
                                (byte) 105, 68);
                        break;
                    case 2:
                        stringTable[0] = StringDecoder7.B("",
                                (byte) 105, 66);
                        break;
                    case 4:
                        stringTable[0] = StringDecoder7.C("",
                                (byte) 105, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable throwable) {
            throw sneakyThrow(throwable);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String word, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(InventoryPacketFilter.class,
                    new String(new byte[]{0x61}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.D("",
                            (byte) 61, 68), InventoryPacketFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("",
                    (byte) 61, 68) + word + StringDecoder7.E("",
                    (byte) 61, 69) + type.toString(), e);
        }
    }

    private static String decryptStatic(int index, long key) {
        CallSiteCache callSite = CallSiteCache.cells.get(0);
        if (callSite == null) {
            try {
                callSite = CallSiteCache.keep(0, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), "",
                        decryptType()), null);
            } catch (LinkageError e) {
                callSite = CallSiteCache.keep(0, null, e);
            }
        }
        try {
            return (String) (((CallSite) callSite.get()).getTarget()).invokeExact(index, key);
        } catch (Throwable throwable) {
            throw CallSiteCache.pass(throwable);
        }
    }

    private static MethodHandle decryptHandle() {
        CallSiteCache bootstrap = CallSiteCache.cells.get(1);
        if (bootstrap == null) {
            try {
                bootstrap = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(InventoryPacketFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                bootstrap = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
            } catch (LinkageError e) {
                bootstrap = CallSiteCache.keep(1, null, e);
            }
        }
        return (MethodHandle) bootstrap.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    private static final class CallSiteCache {

        @SuppressWarnings("unchecked")
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray(2);
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteCache(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
                error = new IllegalAccessError(exception.getMessage());
            }
            if (exception instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(exception.getMessage());
            }
            if (exception instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(exception.getMessage());
            }
            error.initCause(exception.getCause() == null ? exception : exception.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
            throw (T) exception;
        }
    }
}
