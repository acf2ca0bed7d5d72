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
    public final ContainerIdPacketListener packetRegistrar = new ContainerIdPacketListener(this);
    public final LoginGuardListener sessionTracker = new LoginGuardListener(this);
    private final AuthContext authContext;

    private static final WrapperPlayServerWindowItems emptyInventoryPacket;

    private static int siteOffset;

    private static long cipherSeed;

    private static long messageKey;

    private static long messageKeyMask;

    private static int logArgCount;

    private static int decodedCacheSize;

    private static int encodedTableSize;

    private static int twentySevenSeed;

    private static int fourSeed;

    private static int zeroSeed;

    private static int nineSeed;

    private static int fiveSeed;

    private static int windowSlotCount;

    private static int windowId;

    private static int stateId;

    private static final int twentySeven;

    private static final int four;

    private static final int zero;

    private static final int nine;

    private static final int five;

    // Decrypted strings, filled on first lookup
    private static String[] decodedStrings;

    private static String[] encodedStrings;

    private static int cancelFlag;

    private static int hiddenFlags;

    private static int enabledBits = Integer.reverse(Integer.MIN_VALUE);

    static {
        hiddenFlags = 0 >>> 251 | 0 << ~251 + 1;
        cancelFlag = (Integer.MIN_VALUE >>> 159 | Integer.MIN_VALUE << ~159 + 1) & ~0;
        siteOffset = 0 >>> 69 | 0 << ~69 + 1;
        messageKey = Long.reverse(-8825655690488395920L);
        messageKeyMask = Long.reverse(Long.MIN_VALUE);
        logArgCount = Integer.reverse(0);
        decodedCacheSize = Integer.reverse(Integer.MIN_VALUE);
        encodedTableSize = Integer.reverse(Integer.MIN_VALUE);
        twentySevenSeed = (113246208 >>> 246 | 113246208 << ~246 + 1) & ~0;
        fourSeed = (2 >>> 255 | 2 << -255) & ~0;
        zeroSeed = Integer.reverse(0);
        nineSeed = Integer.reverse(-1879048192);
        fiveSeed = (671088640 >>> 123 | 671088640 << ~123 + 1) & ~0;
        windowSlotCount = 94371840 >>> 53 | 94371840 << -53;
        windowId = Integer.reverse(0);
        stateId = 0 >>> 168 | 0 << ~168 + 1;
        decodedStrings = new String[decodedCacheSize];
        encodedStrings = new String[encodedTableSize];
        loadEncodedStrings();
        twentySeven = twentySevenSeed;
        four = fourSeed;
        zero = zeroSeed;
        nine = nineSeed;
        five = fiveSeed;
        ItemStack[] empty = new ItemStack[windowSlotCount];
        Arrays.fill(empty, ItemStack.EMPTY);
        emptyInventoryPacket = new WrapperPlayServerWindowItems(windowId, stateId, Arrays.asList(empty), null);
    }

    public void sendEmptyWindow(Channel channel) {
        try {
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, emptyInventoryPacket);
        } catch (Exception e) {
            ErrorLogger.log(callSite(siteOffset, messageKey ^ messageKeyMask), e, new Object[logArgCount]);
        }
    }

    static void relayFilter(InventoryPacketFilter filter, PacketSendEvent event, int level) {
        filter.filterPacket(event, level);
    }

    private void filterPacket(PacketSendEvent event, int level) {
        if (level != 0) return;
        Player player = (Player) event.getPlayer();
        if (player == null || !authContext.getSessionManager().isAuthenticated(authContext.getAccountManager().getAccount(player))) {
            event.setCancelled(cancelFlag != 0);
        }
    }

    final boolean isFlagSet() {
        return !PasswordPolicy.current.isActive() ? (enabledBits & 1) != 0 : (hiddenFlags & 1) != 0;
    }

    // Decrypts the string table entry at the given index and caches it
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long mixedKey = key ^ 1L ^ 0x928dc5bac9b0daceL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 90, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void loadEncodedStrings() {
        try {
            cipherSeed = 1072720201992053153L;
            long key = cipherSeed ^ 0x928dc5bac9b0daceL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 58, 65);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte) 58, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte) 58, 68);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static String callSite(int index, long key) {
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(InventoryPacketFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decodeType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Bootstrap that links string lookups to a(int, long)
    private static Object createCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(InventoryPacketFilter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 8, 69),
                            InventoryPacketFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 8, 69) + name
                    + StringDecoder7.F("", (byte) 8, 70) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable cause) throws T {
        throw (T) cause;
    }

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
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
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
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
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException error) {
            if (error.getCause() instanceof LinkageError) {
                return (LinkageError) error.getCause();
            } else {
                LinkageError result = new IncompatibleClassChangeError(error.getMessage());
                if (error instanceof IllegalAccessException) {
                    result = new IllegalAccessError(error.getMessage());
                }

                if (error instanceof NoSuchMethodException) {
                    result = new NoSuchMethodError(error.getMessage());
                }

                if (error instanceof NoSuchFieldException) {
                    result = new NoSuchFieldError(error.getMessage());
                }

                result.initCause(error.getCause() == null ? error : error.getCause());
                return result;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
