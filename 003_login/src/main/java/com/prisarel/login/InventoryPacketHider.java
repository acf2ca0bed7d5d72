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

import lombok.Generated;

import org.bukkit.entity.Player;

public class InventoryPacketHider {

    // Window items packet whose slots are all empty.
    private static final WrapperPlayServerWindowItems emptyWindowItemsPacket;
    private static long cipherKey;
    private static String[] encryptedStrings;
    private static String[] decryptedStrings;
    private static int flags = Integer.reverse(0);
    private static int cancelFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int flags2 = Integer.reverse(Integer.MIN_VALUE);

    private static final int siteIndex = (0 >>> 193 | 0 << ~193 + 1);
    private static final long seed = Long.reverse(-7578189541353422465L);
    private static final int extraArgCount = (0 >>> 97 | 0 << ~97 + 1);

    private final PluginContext plugin;
    public final PacketListener listener;
    public final PacketSendListener2 dispatcher = new PacketSendListener2(this);
    private static final int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static final int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static final int bootstrapBase = (0 >>> 185 | 0 << -185);
    private static final int keyB = ((524288 >>> 49 | 524288 << -49) & ~0);
    private static final int keyA = ((1073741825 >>> 94 | 1073741825 << -94) & ~0);
    private static final int cipherBlock = (1179648 >>> 241 | 1179648 << ~241 + 1);
    private static final int mask = Integer.reverse(-671088640);
    private static final int slotCount = Integer.reverse(-1275068416);
    private static final int windowId = (0 >>> 225 | 0 << -225);
    private static final int stateId = Integer.reverse(0);
    private static final int slotB = bootstrapBase;
    private static final int keyLong34 = keyB;
    private static final int slotC = keyA;
    private static final int slotD = cipherBlock;
    private static final int slotA = mask;

    static {
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        ItemStack[] slots = new ItemStack[slotCount];
        Arrays.fill(slots, ItemStack.EMPTY);
        emptyWindowItemsPacket =
                new WrapperPlayServerWindowItems(windowId, stateId, Arrays.asList(slots), null);
    }

    // Looked up by this name from bootstrapCallSite; decrypts and caches a string.
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {
        long decKey = key ^ 0x32L ^ 0xd663e1b5ca3534ddL;
        if (decryptedStrings[index] == null) {
            Cipher decryptCipher;
            SecretKeyFactory secretKeyFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(
                        new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 77, 70));
            }

            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (int) (decKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                decryptKeyBytes[i] = (byte) (int) (decKey << i * 8 >>> 56);
            }
            decryptCipher.init(
                    2, secretKeyFactory.generateSecret(new DESKeySpec(decryptKeyBytes)), new IvParameterSpec(new byte[8]));
            byte[] decoded = Base64.getDecoder().decode(encryptedStrings[index]);
            byte[] decryptedBytes = decryptCipher.doFinal(decoded);
            decryptedStrings[index] = new String(decryptedBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Cancels the packet when there is no player or the player is not allowed to see it.
    private void filterPacket(PacketSendEvent event, int variant) {
        if (variant != 0) {
            return;
        }
        Player player = (Player) event.getPlayer();
        if (player == null) {
            event.setCancelled(cancelFlag != 0);
            return;
        }
        VisionConfig visionConfig = plugin.getVisionConfig();
        boolean blockPacket;
        if (visionConfig.allows(plugin.getPlayerResolver().resolve(player))) {
            blockPacket = false;
        } else {
            blockPacket = true;
        }
        if (!blockPacket) {
            return;
        }
        event.setCancelled(cancelFlag != 0);
    }

    @Generated
    public InventoryPacketHider(PluginContext plugin) {
        listener = new PacketListener(this);
        this.plugin = plugin;
    }

    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String bindName, MethodType bindType) {
        try {
            return new MutableCallSite(
                    lookup.findStatic(
                            InventoryPacketHider.class,
                            new String(new byte[] {97}, StandardCharsets.UTF_8),
                            MethodType.fromMethodDescriptorString(
                                    StringDecoder7.D("", (byte) 109, 68),
                                    InventoryPacketHider.class.getClassLoader()))
                            .asType(bindType));
        } catch (Exception e) {
            throw new RuntimeException(
                    StringDecoder7.B("", (byte) 109, 66) + bindName
                            + StringDecoder7.E("", (byte) 109, 69) + bindType.toString(), e);
        }
    }

    final boolean isFlagSet() {
        if (!ConfigHolder.instance.isEnabled()) {
            return (flags2 & 1) != 0;
        }
        int f = flags;
        return (f & 1) != 0;
    }

    private static void initStrings() {
        try {
            cipherKey = -107751199943742629L;
            long decKey = cipherKey ^ 0xd663e1b5ca3534ddL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory =
                    SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] decryptKeyBytes = new byte[8];
            decryptKeyBytes[0] = (byte) (int) (decKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                decryptKeyBytes[i] = (byte) (int) (decKey << i * 8 >>> 56);
            }
            decryptCipher.init(
                    2, secretKeyFactory.generateSecret(new DESKeySpec(decryptKeyBytes)), new IvParameterSpec(new byte[8]));
            int n = 1;
            for (int i = 0; i < n; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] =
                                StringDecoder7.B("", (byte) 76, 66);
                        break;
                    case 1:
                        encryptedStrings[0] =
                                StringDecoder7.E("", (byte) 76, 69);
                        break;
                    case 2:
                        encryptedStrings[0] =
                                StringDecoder7.F("", (byte) 76, 70);
                        break;
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] =
                                StringDecoder7.B("", (byte) 76, 66);
                }
            }
        } catch (Throwable t) {
            throw sneakyThrow(t);
        }
    }

    public void sendEmptyInventory(Channel channel) {
        try {
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, emptyWindowItemsPacket);
        } catch (Exception e) {
            ErrorLogger.log(siteString(siteIndex, seed), e, new Object[extraArgCount]);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String siteString(int n1, long l1) {
        CallSiteLinker cached = CallSiteLinker.cells.get(0);
        if (cached == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                cached = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrap, MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String)
                    ((CallSite) cached.get()).getTarget().invokeExact(n1, l1);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker cached = CallSiteLinker.cells.get(1);
        if (cached == null) {
            try {
                MethodHandle handle = MethodHandles.lookup()
                        .findStatic(
                                InventoryPacketHider.class,
                                "",
                                bootstrapType());
                cached = CallSiteLinker.keep(1, handle, null);
            } catch (ReflectiveOperationException e) {
                cached = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                cached = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle)
                cached.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class, new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType stringType() {
        return MethodType.methodType(String.class, new Class[] {int.class, long.class});
    }

    private static final class CallSiteLinker {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int ordinal, Object value, LinkageError error) {
            CallSiteLinker rep = new CallSiteLinker(value, error);
            cells.compareAndSet(ordinal, null, rep);
            return cells.get(ordinal);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object cs = bootstrap.invokeWithArguments(args);
                if (!(cs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) cs).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return cs;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Object value = bootstrap.invokeWithArguments(args);
                Class<?> type = (Class<?>) args[2];
                return MethodHandles.identity(type).invoke(value);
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
