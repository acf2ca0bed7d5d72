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

public class ItemsPacketListener {

    private static final WrapperPlayServerWindowItems emptyWindowItems;
    private static int cancelFlagA = Integer.rotateRight(1024, 234);
    private static int cancelFlagB = Integer.reverse(0);
    private static int cancelValue = Integer.reverse(Integer.MIN_VALUE);

    private static int siteSeed = Integer.reverse(0);
    private static int siteMask;
    private static long siteKey;
    private static int logArgCount;
    private static long keySeed;

    private static int decryptedStringCount;
    private static int encryptedStringCount;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private static int itemCount;
    private static int windowId;
    private static int stateId;

    private static int constantFour;
    private static int constantNine;
    private static int constantFive;
    private static int constantZero;
    private static int constantTwentySeven;
    private static final int CONSTANT_FOUR;
    private static final int CONSTANT_NINE;
    private static final int CONSTANT_FIVE;
    private static final int CONSTANT_ZERO;
    private static final int CONSTANT_TWENTY_SEVEN;

    private final PluginContext context;

    public final WindowClickPacketListener itemsHelper;
    public final ContainerPacketListener listenerHelper = new ContainerPacketListener(this);

    static {
        siteMask = -1 >>> 245 | -1 << ~245 + 1;
        siteKey = Long.reverse(3020309325974480018L);
        logArgCount = 0 >>> 30 | 0 << -30;
        decryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        constantFour = Integer.reverse(536870912);
        constantNine = 73728 >>> 13 | 73728 << -13;
        constantFive = Integer.reverse(-1610612736);
        constantZero = Integer.reverse(0);
        constantTwentySeven = (55296 >>> 139 | 55296 << -139) & ~0;
        itemCount = Integer.reverse(-1275068416);
        windowId = Integer.reverse(0);
        stateId = Integer.reverse(0);
        decryptedStrings = new String[decryptedStringCount];
        encryptedStrings = new String[encryptedStringCount];
        initStrings();
        CONSTANT_FOUR = constantFour;
        CONSTANT_NINE = constantNine;
        CONSTANT_FIVE = constantFive;
        CONSTANT_ZERO = constantZero;
        CONSTANT_TWENTY_SEVEN = constantTwentySeven;
        ItemStack[] stacks = new ItemStack[itemCount];
        Arrays.fill(stacks, ItemStack.EMPTY);
        emptyWindowItems = new WrapperPlayServerWindowItems(windowId, stateId, Arrays.asList(stacks), null);
    }

    @Generated
    public ItemsPacketListener(PluginContext context) {
        itemsHelper = new WindowClickPacketListener(this);
        this.context = context;
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by its name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long desKey = key ^ 0x26L ^ 0xd7ed8dc51a2460eaL;
        String result;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte)((int)(desKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
            result = decryptedStrings[index];
        } else {
            result = decryptedStrings[index];
        }

        return result;
    }

    final boolean shouldCancelItems() {
        if (!PluginSettings.instance.isEnabled()) {
            if ((cancelFlagA & 1) != 0) {
                return true;
            }
        } else if ((cancelFlagB & 1) != 0) {
            return true;
        }

        return false;
    }

    // Lets the packet listener helpers reach handlePacket.
    static void dispatchPacket(ItemsPacketListener listener, PacketSendEvent event, int mode) {
        listener.handlePacket(event, mode);
    }

    // Fills the encrypted string table; only the first entry is ever loaded.
    private static void initStrings() {
        try {
            keySeed = 5270409370991220658L;
            long desKey = keySeed ^ 0xd7ed8dc51a2460eaL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(desKey >>> 56));

            for (int position = 1; position < 8; position++) {
                keyBytes[position] = (byte)((int)(desKey << position * 8 >>> 56));
            }

            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 109, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 109, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 109, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 109, 69);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    private void handlePacket(PacketSendEvent event, int mode) {
        if (mode == 0) {
            Player player = (Player)event.getPlayer();
            if (player == null || !this.context.getAuthManager().isAuthenticated(this.context.getAccountManager().getAccount(player))) {
                event.setCancelled(cancelValue != 0);
            }
        }
    }

    public void sendEmptyWindowItems(Channel channel) {
        try {
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, emptyWindowItems);
        } catch (Exception exception) {
            ErrorLogger.log(decryptSite(siteSeed & siteMask, siteKey), exception, new Object[logArgCount]);
        }
    }

    // Bootstrap that links the call site to the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> ownerClass = ItemsPacketListener.class;
            String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);
            String descriptor = StringDecoder7.B("", (byte)22, 66);
            return new MutableCallSite(lookup.findStatic(ownerClass, methodName, MethodType.fromMethodDescriptorString(descriptor, ItemsPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)22, 70) + name + StringDecoder7.B("", (byte)22, 66) + type.toString(), exception);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decryptSite(int seed, long key) {
        Cell cell = Cell.cells.get(0);
        if (cell == null) {
            try {
                cell = Cell.keep(0, Cell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError error) {
                cell = Cell.keep(0, null, error);
            }
        }

        try {
            CallSite site = (CallSite)cell.get();
            return (String)site.getTarget().invokeExact(seed, key);
        } catch (Throwable thrown) {
            throw Cell.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Cell cell = Cell.cells.get(1);
        if (cell == null) {
            try {
                MethodHandle handle = MethodHandles.lookup().findStatic(ItemsPacketListener.class, "", bootstrapType());
                cell = Cell.keep(1, handle, null);
            } catch (ReflectiveOperationException exception) {
                cell = Cell.keep(1, null, Cell.failure(exception));
            } catch (LinkageError error) {
                cell = Cell.keep(1, null, error);
            }
        }

        return (MethodHandle)cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class[]{Integer.TYPE, Long.TYPE});
    }

    // Holds a lazily linked value or the linkage error it failed with.
    private static final class Cell {
        static final AtomicReferenceArray<Cell> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        Cell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Cell keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new Cell(value, error));
            return cells.get(index);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return made;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                } else {
                    return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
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

                error.initCause(thrown.getCause() != null ? thrown.getCause() : thrown);
                return error;
            }
        }

        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }

}
