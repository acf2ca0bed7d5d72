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
public class PacketFilter {

    private final PluginHost2 plugin;
    public final ContainerPacketListener helper = new ContainerPacketListener(this);
    public final ContainerIdListener listener = new ContainerIdListener(this);

    private static int stateKey;
    private static final int lengthKey;
    private static long keyBits;
    private static final int sizeKey;
    private static String[] encodedStrings;
    private static int cacheSize;
    private static int mode;
    private static int index;

    private static int enabledFlags;
    private static int slotCount;
    private static int encodedCount;
    private static int cancelFlags;
    private static final int keyIndex;
    private static int sendFlags = (33554432 >>> 249 | 33554432 << ~249 + 1) & ~0;
    private static String[] decodedCache;
    private static int errorCode;
    private static int lengthIndex;
    private static final int idKey;
    private static long keyRaw;
    private static final int offsetConstant;
    private static final WrapperPlayServerWindowItems emptyInventoryPacket;
    private static int offsetKey;
    private static int rangeKey;
    private static int windowId;
    private static int argCount;

    final boolean isEnabled() {
        if (!PlatformState.current.isActive()) {
            return (sendFlags & 0x01) != 0;
        } else {
            return (enabledFlags & 0x01) != 0;
        }
    }

    static {
        enabledFlags = Integer.reverse(0x00);
        cancelFlags = Integer.reverse(0x80000000);
        errorCode = Integer.reverse(0x00);
        keyRaw = Long.reverse(-1507784944108648488L);
        argCount = Integer.reverse(0x00);
        cacheSize = (0x020000 >>  241 |  0x020000 << (~ 241 + 1)) & 0xFFFFFFFF;
        encodedCount = (0x08000000 >>  59 |  0x08000000 << ( -59)) & 0xFFFFFFFF;
        index = (0x0900000 >>  212 |  0x0900000 << (~ 212 + 1)) & 0xFFFFFFFF;
        rangeKey = (0x050000 >>  208 |  0x050000 << ( -208)) & 0xFFFFFFFF;
        offsetKey = (0x0800 >>  201 |  0x0800 << (~ 201 + 1)) & 0xFFFFFFFF;
        lengthIndex = Integer.reverse(0xD8000000);
        mode = Integer.reverse(0x00);
        slotCount = (0x2D >>  192 |  0x2D << (~ 192 + 1)) & 0xFFFFFFFF;
        windowId = (0x00 >>  181 |  0x00 << (~ 181 + 1)) & 0xFFFFFFFF;
        stateKey = Integer.reverse(0x00);

        decodedCache = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();

        sizeKey = index;
        lengthKey = rangeKey;
        offsetConstant = offsetKey;
        keyIndex = lengthIndex;
        idKey = mode;
        ItemStack[] stacks = new ItemStack[slotCount];
        Arrays.fill(stacks, ItemStack.EMPTY);

        emptyInventoryPacket = new WrapperPlayServerWindowItems(windowId, stateKey, Arrays.asList(stacks), null);
    }

    private void cancelUnauthenticated(PacketSendEvent event, int packetId) {
        if (packetId == 0x00) {
            Player player = event.getPlayer();
            if (player == null) {
                event.setCancelled(cancelFlags != 0);
                return;
            }
            if (!plugin.getAuthManager().isAuthenticated(plugin.getSessionManager().getByKey(player))) {
                event.setCancelled(cancelFlags != 0);
            }
        }
    }

    /**
     * Send an empty inventory packet to the specified channel
     */
    public void sendEmptyInventory(Channel channel) {
        try {
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, emptyInventoryPacket);
        } catch (Exception e) {
            Logger2.error(decryptSite(errorCode, keyRaw), e, new Object[argCount]);
        }
    }

    // Looked up by name ("a") from the call-site bootstrap below.
    private static String a(int stringIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long derivedKey = (key ^ 2L ^ 0xe41c15dabf09147L);
        if (decodedCache[stringIndex] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.B("", (byte)27, 66));
            }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decodedCache[stringIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringIndex])), StandardCharsets.UTF_8);
        }

        return decodedCache[stringIndex];
    }

    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)96, 65), PacketFilter.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)96, 68) + name + StringDecoder7.B("", (byte)96, 66) + type.toString(), e);
        }
    }

    private static String decryptSite(int stringIndex, long key) {
        CallSiteLinker linked;
        if ((linked = CallSiteLinker.cells.get(0)) == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(0, null, error);
            }
        }

        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(stringIndex, key);
        } catch (Throwable thrown) {
            throw CallSiteLinker.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked;
        if ((linked = CallSiteLinker.cells.get(1)) == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PacketFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinker.keep(1, null, error);
            }
        }

        return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameters = new Class[3];
        parameters[0] = MethodHandles.Lookup.class;
        parameters[1] = String.class;
        parameters[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        Class<?>[] parameters = new Class[2];
        parameters[0] = Integer.TYPE;
        parameters[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameters);
    }

    private static void loadEncodedStrings() {
        try {
            keyBits = 2009481878417098965L;
            long derivedKey = keyBits ^ 0xe41c15dabf09147L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(derivedKey >>> 56));

            for(int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)((int)(derivedKey << i * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int count = 1;
            for(int i = 0; i < count; ++i) {
                switch(i) {
                    case 0: encodedStrings[0] = StringDecoder7.B("", (byte)4, 66); break;
                    case 1: encodedStrings[0] = StringDecoder7.E("", (byte)4, 69); break;
                    case 2: encodedStrings[0] = StringDecoder7.C("", (byte)4, 67); break;
                    case 4: encodedStrings[0] = StringDecoder7.F("", (byte)4, 70); break;
                    default: break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static final class CallSiteLinker {
        private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);
        private final Object value;
        private final LinkageError error;

        private CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        private static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        private Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        private static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made;
                if ((made = bootstrap.invokeWithArguments(arguments)) instanceof CallSite) {
                    if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                        throw new WrongMethodTypeException();
                    } else {
                        return made;
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError)thrown.getCause();
            } else {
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
        }

        private static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T)thrown;
        }
    }
}
