/*
 * Hides a player's own inventory from clients until they log in, using a ProtocolLib listener on
 * outgoing SET_SLOT and WINDOW_ITEMS packets. An outgoing packet for window 0 is cancelled when
 * the session tracker says its player is not authenticated. When the listener is registered, it
 * also sends a WINDOW_ITEMS packet full of air to unauthenticated players already online, and
 * unregister removes the listener. The static block fixes the index and flag values this logic
 * reads. The text for the error log is decrypted on demand through a call site that is linked
 * lazily: decryptString, then bootstrapHandle, then bootstrap, then a.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryPacketListener extends PacketAdapter implements Lifecycle {
    // Computed in the static initializer and never read.
    private static final int NINE;
    private static final int FOUR;
    private static final int TWENTY_SEVEN;
    private static final int ZERO;
    private static final int FIVE;
    /**
     * Set in initStrings and used there only, to build the DES key for that method.
     */
    private static long keySeed;
    /**
     * XORed with errorKeyB only where sendEmptyInventory logs an error, to form the seed for
     * decryptString.
     */
    private static long errorKeyA;
    private static long errorKeyB;
    /**
     * Both counts evaluate to 1, so index 0 is the only valid slot in the two string arrays.
     */
    private static int decryptedCount;
    private static int encryptedCount;
    /**
     * Cache filled by a, where a null entry means the string has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;

    private final nLoginBukkit plugin;

    /**
     * Index of the integer field read as the window id in outgoing packets; it evaluates to 0.
     */
    private static int windowIdIndex;
    // Evaluates to 2.
    private static int packetTypeCount = (67108864 >>> 185 | 67108864 << ~185 + 1) & ~0;
    /**
     * Evaluates to 0, so SET_SLOT goes first in packetTypes.
     */
    private static int setSlotIndex = 0 >>> 152 | 0 << ~152 + 1;
    private static int windowItemsIndex;
    /**
     * Evaluates to 1, so onPacketSending passes true to setCancelled.
     */
    private static int cancelValue;
    /**
     * Only the low bit of these two values is read by filterPlayer; they evaluate to 1 for
     * unauthenticated players and 0 for authenticated ones.
     */
    private static int unauthenticatedResult;
    private static int authenticatedResult;
    /**
     * Both evaluate to 0, so sendEmptyInventory writes window id 0 into the packet's first integer
     * field.
     */
    private static int windowIdField;
    private static int windowIdValue;
    private static int slotCount;
    private static int itemArrayIndex;
    private static int itemListIndex;
    /**
     * Evaluates to 0, so sendServerPacketWithFlag receives false.
     */
    private static int packetFlag;
    private static int errorMessageIndex;
    private static int nineSeed;
    private static int fourSeed;
    private static int twentySevenSeed;
    private static int zeroSeed;
    private static int fiveSeed;

    static {
        // Shift counts are taken mod 32: 199 becomes 7 and 128 >>> 7 gives 1, while the left shift
        // by 25 pushes the bit out and gives 0, so WINDOW_ITEMS lands at index 1.
        windowItemsIndex = (128 >>> 199 | 128 << ~199 + 1) & ~0;
        windowIdIndex = Integer.reverse(0);
        // Integer.reverse moves the single set bit of MIN_VALUE from bit 31 to bit 0, which gives
        // 1.
        cancelValue = Integer.reverse(Integer.MIN_VALUE);
        unauthenticatedResult = Integer.reverse(Integer.MIN_VALUE);
        authenticatedResult = 0 >>> 107 | 0 << -107;
        windowIdField = Integer.reverse(0);
        windowIdValue = Integer.reverse(0);
        // Evaluates to 45, the slot count of the player inventory window.
        slotCount = (1474560 >>> 15 | 1474560 << -15) & ~0;
        itemArrayIndex = Integer.reverse(0);
        itemListIndex = (0 >>> 239 | 0 << ~239 + 1) & ~0;
        packetFlag = Integer.reverse(0);
        errorMessageIndex = Integer.reverse(0);
        errorKeyA = Long.reverse(8854105844426087830L);
        errorKeyB = Long.reverse(4323455642275676160L);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        encryptedCount = Integer.reverse(Integer.MIN_VALUE);
        nineSeed = 75497472 >>> 247 | 75497472 << ~247 + 1;
        fourSeed = Integer.reverse(536870912);
        twentySevenSeed = Integer.reverse(-671088640);
        zeroSeed = (0 >>> 129 | 0 << ~129 + 1) & ~0;
        fiveSeed = (5 >>> 128 | 5 << -128) & ~0;
        // The arrays have to exist before initStrings runs, because it writes encryptedStrings[0].
        decryptedStrings = new String[decryptedCount];
        encryptedStrings = new String[encryptedCount];
        initStrings();
        NINE = nineSeed;
        FOUR = fourSeed;
        TWENTY_SEVEN = twentySevenSeed;
        ZERO = zeroSeed;
        FIVE = fiveSeed;
    }

    /**
     * Any Throwable is rethrown unchecked, so a failure here aborts the class's static
     * initialization.
     */
    private static void initStrings() {
        try {
            keySeed = 7617941287787300702L;
            long key = keySeed ^ 0xb0f3ab2e1e8c0088L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] data = new byte[8];
            // Splits the long into bytes with the most significant byte first: shifting left by
            // i*8 and then right by 56 isolates byte i, so data[7] ends up as the lowest byte.
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (key << (i * 8) >>> 56);
            }
            DESKeySpec desKeySpec = new DESKeySpec(data);
            // The IV is all zero bytes.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
            // With count 1 only t = 0 runs, so case 0 is the only branch that fills
            // encryptedStrings[0].
            int count = 1;
            for (int t = 0; t < count; t++) {
                switch (t) {
                    case 0 -> encryptedStrings[0] = StringDecoder7.F("", (byte) 0, 70);
                    case 1 -> encryptedStrings[0] = StringDecoder7.B("", (byte) 0, 66);
                    case 2 -> encryptedStrings[0] = StringDecoder7.D("", (byte) 0, 68);
                    case 4 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 0, 65);
                    default -> {
                    }
                }
            }
        } catch (Throwable $ex) {
            throw sneakyRethrow($ex);
        }
    }

    // Looked up by name from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long seed)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key comes from the caller's seed XOR two constants, so each seed gives its own DES
        // key.
        long key = seed ^ 0x3cL ^ 0xb0f3ab2e1e8c0088L;
        // Decryption happens once for each index, and later calls return the cached value.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E(
                        "",
                        (byte) 36,
                        69
                ));
            }
            byte[] data = new byte[8];
            data[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                data[i] = (byte) (key << (i * 8) >>> 56);

            }
            DESKeySpec desKeySpec = new DESKeySpec(data);
            cipher.init(
                    Cipher.DECRYPT_MODE,
                    secretKeyFactory.generateSecret(desKeySpec),
                    new IvParameterSpec(new byte[8])
            );
            // The stored text is Base64-decoded, decrypted and then read as UTF-8.
            decryptedStrings[index] = new String(
                    cipher.doFinal(
                            Base64.getDecoder()
                                    .decode(encryptedStrings[index])
                    ),
                    StandardCharsets.UTF_8
            );
        }
        return decryptedStrings[index];
    }

    public InventoryPacketListener(nLoginBukkit plugin) {
        // ProtocolLib learns the owning plugin and the packet types before the plugin field is
        // set, because super must be called first.
        super(params().plugin(plugin.getBukkitPlugin()).types(packetTypes()));
        this.plugin = plugin;
    }

    /**
     * Builds an array of length packetTypeCount (2) with SET_SLOT at index 0 and WINDOW_ITEMS at
     * index 1.
     */
    private static PacketType[] packetTypes() {
        PacketType[] types = new PacketType[packetTypeCount];
        types[setSlotIndex] = PacketType.Play.Server.SET_SLOT;
        types[windowItemsIndex] = PacketType.Play.Server.WINDOW_ITEMS;
        return types;
    }

    /**
     * Gives true for players the session tracker does not report as authenticated (1 & 1) and
     * false otherwise (0 & 1). The same test decides which packets are cancelled and who gets an
     * empty inventory.
     */
    private boolean filterPlayer(AuthPlayer player) {
        return !plugin.getAuthService().getSessionTracker().isAuthenticated(player)
                ? (unauthenticatedResult & 1) != 0 : (authenticatedResult & 1) != 0;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Packets that another listener has already cancelled are left alone.
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        // Events without a resolved Bukkit player pass through unchanged.
        if (player == null) {
            return;
        }

        // Only window 0, the player's own inventory, is filtered, so packets for other open
        // windows reach the client.
        if ((Integer) event.getPacket().getIntegers().read(windowIdIndex) == 0) {
            AuthPlayer authPlayer = plugin.getPlayerManager().getPlayer(player);
            // Authenticated players return here and their packets pass.
            if (!filterPlayer(authPlayer))
                return;
            event.setCancelled(cancelValue != 0);
        }
    }

    @Override
    public void register() {
        // The listener is added before the current players are handled, so inventory packets sent
        // after that point are already filtered. The generic supply call turns each AuthPlayer
        // back into its Bukkit Player.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);

        plugin.getPlayerManager().getPlayers()
                .stream()
                .filter(this::filterPlayer)
                .map(AuthPlayer::<Player>supply)
                .forEach(this::sendEmptyInventory);
    }

    @Override
    public void unregister() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    /**
     * Builds a WINDOW_ITEMS packet for window 0 with slotCount (45) slots, every slot holding the
     * same AIR ItemStack instance.
     */
    public void sendEmptyInventory(Player player) {
        try {
            PacketContainer container = ProtocolLibrary.getProtocolManager().createPacket(PacketType.Play.Server.WINDOW_ITEMS);
            container.getIntegers().write(windowIdField, windowIdValue);

            ItemStack[] stacks = new ItemStack[slotCount];
            Arrays.fill(stacks, new ItemStack(Material.AIR));

            StructureModifier<ItemStack[]> itemArrayModifier = container.getItemArrayModifier();
            // Writes the item array when the packet structure has one, and otherwise falls back to
            // the item list field.
            if (itemArrayModifier.size() > 0) {
                itemArrayModifier.write(itemArrayIndex, stacks);
            } else {
                container.getItemListModifier().write(itemListIndex, Arrays.asList(stacks));
            }

            LoginPacketHelper.sendServerPacketWithFlag(player, container, packetFlag != 0);

        } catch (Exception e) {
            // Failures are logged and not thrown, so register goes on sending to the remaining
            // players.
            Logger2.error(decryptString(errorMessageIndex, errorKeyA ^ errorKeyB), e);
        }
    }

    /**
     * Builds a MutableCallSite that targets a static method of this class, adapted with asType to
     * the requested type. Lookup failures come back as a RuntimeException that carries the name
     * and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(InventoryPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 115, 65), InventoryPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 0x73, 0x41) + name + StringDecoder7.B("", (byte) 0x73, 0x42) + type.toString(), e);
        }
    }

    /**
     * T is inferred as RuntimeException at the call site, so checked throwables escape without
     * being declared. The return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the linked call site or the LinkageError from linking, so every later call
     * either reuses the site or rethrows the same error. invokeExact needs the exact (int,
     * long)String shape, which is why the result is cast to String.
     */
    private static String decryptString(int index, long seed) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle of the bootstrap method. A reflective failure is turned into a
     * LinkageError and cached, so every later call rethrows it.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(InventoryPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linked = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Holds either a linked value or a linkage error for each of the two cells, and once a cell is
     * set it is never replaced.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet lets the first writer win, and the returned entry is whatever ends up
            // stored, which may be another thread's result.
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Runs the bootstrap with (lookup, name, type) and accepts only a CallSite whose target
         * type equals that type. Errors pass through unchanged, and any other Throwable is wrapped
         * in a BootstrapMethodError.
         */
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
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Uses the cause when it is already a LinkageError. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * Error, falls back to IncompatibleClassChangeError, and chains the original cause.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Rethrows unchecked in the same way as sneakyRethrow.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
