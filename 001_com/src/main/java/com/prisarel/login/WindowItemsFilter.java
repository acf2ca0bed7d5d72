/*
 * Builds a single shared window-items packet with every slot set to ItemStack.EMPTY, sends it to a
 * channel through PacketEvents' silent send, and cancels outgoing packets for players whose
 * account is not authenticated. The text of its error message is stored as Base64 ciphertext and
 * decrypted on first use. That lookup goes through a MethodHandle call site linked by bootstrap,
 * and the linked site and bootstrap handle are cached in Linkage's two cells. The static
 * initializer must run initStrings before anything calls lookupString, because a() reads encrypted
 * by index.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.PacketEvents;
import com.prisarel.login.lib.packetevents.api.event.PacketSendEvent;
import com.prisarel.login.lib.packetevents.api.protocol.item.ItemStack;
import com.prisarel.login.lib.packetevents.api.wrapper.play.server.WrapperPlayServerWindowItems;

import io.netty.channel.Channel;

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
public class WindowItemsFilter {
    /**
     * decrypted is a lazy cache parallel to encrypted: a() fills a slot the first time that index
     * is asked for and returns the cached string afterwards.
     */
    private static String[] decrypted, encrypted;
    private static final WrapperPlayServerWindowItems EMPTY_WINDOW_ITEMS;
    private static final int ARMOR_START_SLOT;
    private static final int CRAFTING_RESULT_SLOT;
    private static final int MAIN_INVENTORY_START_SLOT;
    private static final int CRAFTING_GRID_SIZE;
    private static final int MAIN_INVENTORY_SIZE;
    /**
     * Scratch copies that the static block fills before initStrings runs and then copies into the
     * final constants above.
     */
    private static int armorStartSlot, craftingResultSlot, mainInventoryStartSlot, craftingGridSize, mainInventorySize;
    private static int slotCount, windowId, stateId;
    private static int messageIndex, messageArgCount, decryptedCount, encryptedCount, cancelFlag;
    /**
     * isActive reads only the low bit of this flag or of activeFlag.
     */
    private static int inactiveFlag = 8192 >>> 173 | 8192 << ~173 + 1;
    private static int activeFlag = Integer.reverse(0);
    private static long messageKey, messageMask;
    private static long keySeed;

    /**
     * Both listeners receive this from field initializers, which run before the Lombok constructor
     * assigns manager, so they must not read manager while they are being constructed.
     */
    public final ContainerPacketListener sender = new ContainerPacketListener(this);
    public final PacketSendListener bridge = new PacketSendListener(this);
    /**
     * The only required constructor argument; it supplies both the account lookup and the session
     * check used by onPacketSend.
     */
    private final AuthContext manager;

    static {
        cancelFlag = (2097152 >>> 149 | 2097152 << ~149 + 1) & ~0;
        messageIndex = Integer.reverse(0);
        messageKey = Long.reverse(3989402503549307339L);
        messageMask = Long.reverse(6196953087261802496L);
        messageArgCount = (0 >>> 212 | 0 << ~212 + 1) & ~0;
        decryptedCount = 262144 >>> 146 | 262144 << ~146 + 1;
        encryptedCount = 64 >>> 230 | 64 << ~230 + 1;
        armorStartSlot = Integer.reverse(-1610612736);
        craftingResultSlot = (0 >>> 18 | 0 << ~18 + 1) & ~0;
        mainInventoryStartSlot = Integer.reverse(-1879048192);
        craftingGridSize = Integer.reverse(536870912);
        mainInventorySize = (1769472 >>> 208 | 1769472 << -208) & ~0;
        slotCount = Integer.reverse(-1275068416);
        windowId = Integer.reverse(0);
        stateId = 0 >>> 119 | 0 << ~119 + 1;
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Must come after the two arrays are allocated, because it writes into encrypted.
        initStrings();
        ARMOR_START_SLOT = armorStartSlot;
        CRAFTING_RESULT_SLOT = craftingResultSlot;
        MAIN_INVENTORY_START_SLOT = mainInventoryStartSlot;
        CRAFTING_GRID_SIZE = craftingGridSize;
        MAIN_INVENTORY_SIZE = mainInventorySize;
        // The array has slotCount entries, all ItemStack.EMPTY, so the packet clears every slot it
        // covers.
        final ItemStack[] stacks = new ItemStack[slotCount];
        Arrays.fill(stacks, ItemStack.EMPTY);
        // Built once and reused for every send; the last constructor argument is passed as null.
        EMPTY_WINDOW_ITEMS = new WrapperPlayServerWindowItems(windowId, stateId, Arrays.asList(stacks), null);
    }

    /**
     * Chooses between the two flags by whether Config reports the feature as enabled, and returns
     * that flag's lowest bit as the answer.
     */
    final boolean isActive() {
        return !Config.instance.isEnabled() ? (inactiveFlag & 1) != 0 : (activeFlag & 1) != 0;
    }

    /**
     * Failures are caught and logged rather than thrown, so a failed send never reaches the
     * caller.
     */
    public void sendEmptyWindowItems(final Channel channel) {
        try {
            PacketEvents.getAPI().getProtocolManager().sendPacketSilently(channel, EMPTY_WINDOW_ITEMS);
        } catch (final Exception e) {
            // The message text comes from lookupString, keyed by messageKey XOR messageMask; the
            // argument array holds messageArgCount null entries.
            ErrorLogger.log(lookupString(messageIndex, messageKey ^ messageMask), e, new Object[messageArgCount]);
        }
    }

    /**
     * Derives an 8-byte DES key from keySeed, initializes a cipher in CBC-style mode with an IV,
     * and stores the Base64 ciphertext in encrypted[0] for a() to decrypt later.
     */
    private static void initStrings() {
        try {
            keySeed = -3201434481505551636L;
            final long l = keySeed ^ 0xdea8e570ecd0bc21L;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] keyBytes = new byte[8];
            // The 64-bit value is split big-endian: the top byte comes first, and shifting left by
            // i*8 then right by 56 picks byte i, so 0x0102030405060708 becomes 01 through 08.
            keyBytes[0] = (byte) (l >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (l << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            final int count = 1;
            // With count fixed at 1, only index 0 runs.
            for (int index = 0; index < count; index++) {
                switch (index) {
                    case 0:
                        encrypted[0] = StringCodec.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 113, 67);
                        break;
                    case 1:
                        encrypted[0] = TextCodec.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 113, 70);
                        break;
                    case 2:
                        encrypted[0] = CharCodec.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 113, 66);
                        break;
                    case 4:
                        encrypted[0] = ByteCodec.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 113, 65);
                        break;
                }
            }
        } catch (final Throwable throwable) {
            // Throws the original throwable unchanged even if it is checked; the JVM then wraps a
            // non-Error thrown from class initialization in ExceptionInInitializerError.
            throw doThrow(throwable);
        }
    }

    /**
     * Never returns; the RuntimeException return type only lets callers write throw doThrow(...)
     * so the compiler treats the path as ending there.
     */
    private static <T extends Throwable> RuntimeException doThrow(final Throwable throwable) throws T {
        throw (T) throwable;
    }

    // Looked up by name from the bootstrap method; decrypts and caches one entry.
    @SuppressWarnings("SameParameterValue")
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is derived from the caller's key by XOR with two constants, and the bytes are
        // then split exactly as in initStrings.
        final long x = key ^ 0x6aL ^ 0xdea8e570ecd0bc21L;
        // No locking: two threads can both decrypt the same index, and whichever writes last
        // leaves the result in the cache.
        if (decrypted[index] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (final Exception e) {
                throw new RuntimeException(CipherMessages.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 92, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (x >>> 56);
            for (int y = 1; y < 8; y++) {
                keyBytes[y] = (byte) (x << y * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The stored entry is Base64-decoded, decrypted with doFinal and read as UTF-8; wrong
            // key bytes or padding surface as the checked exceptions declared above.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    /**
     * Looks up a static method of this class by name and descriptor, adapts it with asType to the
     * type requested, and wraps it in a MutableCallSite; any failure becomes a RuntimeException
     * naming the requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, java.lang.invoke.MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(WindowItemsFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(DescriptorStrings.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 97, 70), WindowItemsFilter.class.getClassLoader())).asType(type));
        } catch (final Exception e) {
            throw new RuntimeException(BootstrapMessages.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 97, 68) + name + BootstrapSeparators.decode(new String(new byte[]{}, StandardCharsets.UTF_8), (byte) 97, 68) + type.toString(), e);
        }
    }

    /**
     * Only stage 0 acts; every other stage leaves the event untouched.
     */
    private void onPacketSend(final PacketSendEvent event, final int stage) {
        switch (stage) {
            case 0:
                final Player player = event.getPlayer();
                // The null check comes first, so the account lookup never receives a null player;
                // when no player is attached, the packet is cancelled as well.
                if (player == null || !manager.getSessions().isAuthenticated(manager.getAccounts().get(player))) {
                    event.setCancelled(cancelFlag != 0);
                }
        }
    }

    /**
     * Cell 0 caches the linked call site, so bootstrap runs at most once successfully; a
     * LinkageError is cached too and rethrown by every later call.
     */
    private static String lookupString(final int index, final long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null)
            try {
                // The arguments follow the bootstrap signature (lookup, name, type), and site()
                // checks the target against the type at position 2.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[]{}, StandardCharsets.UTF_8), decryptType()), null);
            } catch (final LinkageError err) {
                linked = Linkage.keep(0, null, err);
            }
        try {
            // invokeExact needs the target to be exactly (int, long) returning String, which
            // decryptType and the type check in site() guarantee.
            return (String) ((java.lang.invoke.CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (final Throwable thrown) {
            // Rethrows whatever the decryption threw, checked exceptions included, without
            // wrapping it.
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches a handle to bootstrap typed (Lookup, String, MethodType) returning Object;
     * reflective failures are turned into a LinkageError by failure().
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null)
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(WindowItemsFilter.class, new String(new byte[]{}, StandardCharsets.UTF_8), bootstrapType()), null);
            } catch (final ReflectiveOperationException err) {
                linked = Linkage.keep(1, null, Linkage.failure(err));
            } catch (final LinkageError err) {
                linked = Linkage.keep(1, null, err);
            }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        final Class<?> lookupClass = MethodHandles.Lookup.class;
        final Class<?> nameClass = String.class;
        final Class<?> typeClass = java.lang.invoke.MethodType.class;
        final Class<?> first = lookupClass;
        final Class<?> second = nameClass;
        final Class<?> third = typeClass;
        final Class<?>[] parameters = {first, second, third};
        return java.lang.invoke.MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
        final Class<?> indexClass = int.class;
        final Class<?> keyClass = long.class;
        final Class<?> resultClass = String.class;
        final Class<?> first = indexClass;
        final Class<?> second = keyClass;
        final Class<?> third = resultClass;
        // Only index and key are parameters; the third class is used as the return type.
        final Class<?>[] parameters = {first, second};
        return java.lang.invoke.MethodType.methodType(third, parameters);
    }

    /**
     * Holds either a value or the LinkageError raised while producing it; get() returns the value
     * or throws the error, so a failure is remembered permanently.
     */
    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Two cells: 0 for the decryption call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells;

        static {
            cells = new AtomicReferenceArray<>(2);
        }

        static RuntimeException pass(final Throwable thrown) {
            throw Linkage.<RuntimeException>doThrow1(thrown);
        }

        /**
         * compareAndSet writes only into an empty cell, so when threads race, all of them end up
         * returning the first stored entry rather than their own.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * Errors pass through as they are, and any other throwable becomes a BootstrapMethodError;
         * the result must be a CallSite whose target type equals arguments[2].
         */
        static Object site(final MethodHandle bootstrap, final Object... arguments) {
            try {
                final Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof java.lang.invoke.CallSite))
                    throw new ClassCastException();
                if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(arguments[2]))
                    throw new WrongMethodTypeException();
                return made;
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two bootstrap parameters with Lookup first, then passes the result
         * through an identity handle of the class in arguments[2], which casts it to that class or
         * fails.
         */
        static Object constant(final MethodHandle bootstrap, final Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
                    throw new BootstrapMethodError();
                final Object made = bootstrap.invokeWithArguments(arguments);
                return MethodHandles.identity(((Class<?>) arguments[2])).invoke(made);
            } catch (final Error error) {
                throw error;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        private Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * A cause that is already a LinkageError is returned as it is. Otherwise the matching
         * error subtype is chosen: for example, a NoSuchMethodException with no cause becomes a
         * NoSuchMethodError with the same message and that exception as its cause. Anything
         * unmatched becomes an IncompatibleClassChangeError.
         */
        static LinkageError failure(final ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError)
                return ((LinkageError) thrown.getCause());
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException)
                error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException)
                error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException)
                error = new NoSuchFieldError(thrown.getMessage());
            error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
            return error;
        }

        private static <T extends Throwable> T doThrow1(final Throwable thrown) throws T {
            throw (T) thrown;
        }

        Object get() {
            if (error != null)
                throw error;
            return value;
        }
    }
}
