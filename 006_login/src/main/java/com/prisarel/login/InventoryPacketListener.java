/*
 * Hides a player's inventory contents until they log in, using ProtocolLib packet interception.
 * When started, the listener subscribes to outgoing SET_SLOT and WINDOW_ITEMS packets and
 * immediately sends an all-air inventory to every session that is not yet authenticated. From then
 * on it cancels outgoing packets for window 0 while the player's session is still unauthenticated.
 * Log messages are kept as Base64 DES ciphertext and decrypted lazily through a cached call site.
 * The call site and its bootstrap handle are memoised in LinkageCell slots, so each link attempt
 * runs at most once.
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

/**
 * Registered and unregistered through start2 and stop; the plugin reference gives access to the
 * session manager and the auth loader.
 */
public class InventoryPacketListener extends PacketAdapter implements Lifecycle2 {

    private static int zeroSeed;
    private static int encryptedCount;
    private static int itemListIndex;
    private static int sendImmediately;
    private static final int flagConstantC;
    private static int itemsWindowIdIndex;
    private static int itemCount;
    private static final int zeroConstant;
    private final nLoginBukkit plugin;
    private static final int maskConstantB;
    private static final int maskConstantD;
    private static int cancelEventFlag;
    private static int itemArrayIndex;
    private static int windowId;
    private static int shiftD;
    private static int windowIdIndex;
    private static int keyD;
    private static int constantR;
    private static int constantS;
    private static int authenticatedFlag;
    private static int windowItemsTypeIndex;
    private static int unauthenticatedFlag;
    private static int stringKeyIndex;
    /**
     * Together with setSlotTypeIndex (0) and windowItemsTypeIndex (1), this sizes and fills the
     * packet-type array in createParameters so that both slots are non-null.
     */
    private static int packetTypeCount = 2;
    private static int setSlotTypeIndex = 0;
    private static final int maskConstantE;

    /**
     * Builds a WINDOW_ITEMS packet for windowId (which evaluates to 0) and fills it with itemCount
     * AIR stacks, which the static block computes as 45. Any exception is logged with a decrypted
     * message rather than propagated.
     */
    public void sendEmptyInventory(Player player) {
        try {
            PacketContainer packet = new PacketContainer(PacketType.Play.Server.WINDOW_ITEMS);
            packet.getIntegers().write(itemsWindowIdIndex, windowId); // window id
            ItemStack[] items = new ItemStack[itemCount];
            // Arrays.fill stores one shared ItemStack instance in every slot, not a separate copy
            // per slot.
            Arrays.fill(items, new ItemStack(Material.AIR));
            StructureModifier<ItemStack[]> modifier = packet.getItemArrayModifier();
            // Packet layouts that expose an ItemStack array field take the array; otherwise the
            // same items go to the list field, so both packet shapes are handled.
            if (modifier.size() > 0) {
                modifier.write(itemArrayIndex, items);
            } else {
                packet.getItemListModifier().write(itemListIndex, Arrays.asList(items));
            }
            ProtocolHelper.sendServerPacketFlagged(player, packet, sendImmediately != 0);
        } catch (Exception e) {
            ErrorLogger.log(decryptStringLinked(stringKeyIndex, stringKey), e);
        }
    }

    private static String decryptedStrings[];
    private static long stringKey;

    private static int decryptedCount;

    private static String encryptedStrings[];

    private static long cipherKey;
    static {
        stringKey = Long.reverse(-4748791932491156079L);
        windowItemsTypeIndex = Integer.reverse(Integer.MIN_VALUE);
        windowIdIndex = Integer.reverse(0);
        // Rotation trace: 95 & 31 = 31 gives MIN_VALUE >>> 31 = 1, and -95 & 31 = 1 gives
        // MIN_VALUE << 1 = 0, so cancelEventFlag is 1.
        cancelEventFlag = Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << -95;
        // 38 & 31 = 6, so 64 >>> 6 = 1, while 64 << 26 overflows to 0, giving 1. authenticatedFlag
        // below is 0, so isFlagged is true only for unauthenticated sessions.
        unauthenticatedFlag = (64 >>> 38 | 64 << -38) & ~0;
        authenticatedFlag = Integer.reverse(0);
        itemListIndex = (0 >>> 91 | 0 << -91) & ~0;
        sendImmediately = Integer.reverse(0);
        decryptedCount = Integer.reverse(Integer.MIN_VALUE);
        decryptedStrings = new String[decryptedCount];
        // 2^29 >>> 29 = 1 and 2^29 << 3 overflows to 0, so exactly one encrypted string slot is
        // allocated, matching decryptedCount = 1.
        encryptedCount = 536870912 >>> 125 | 536870912 << ~125 + 1;
        encryptedStrings = new String[encryptedCount];
        initEncryptedStrings();
        itemsWindowIdIndex = Integer.reverse(0);
        // 46080 is 45 * 2^10; the >>> 10 gives 45, and the << 22 pushes every set bit past bit 31,
        // so itemCount is 45.
        itemCount = (46080 >>> 170 | 46080 << ~170 + 1) & ~0;
        windowId = 0 >>> 255 | 0 << ~255 + 1;
        itemArrayIndex = Integer.reverse(0);
        stringKeyIndex = (0 >>> 197 | 0 << -197) & ~0;
        constantR = Integer.reverse(-1610612736);
        constantS = -1073741818 >>> 190 | -1073741818 << ~190 + 1;
        zeroSeed = Integer.reverse(0);
        keyD = Integer.reverse(-1879048192);
        shiftD = Integer.reverse(536870912);
        maskConstantB = constantR;
        maskConstantD = constantS;
        zeroConstant = zeroSeed;
        maskConstantE = keyD;
        flagConstantC = shiftD;
    }

    /**
     * Derives an 8-byte DES key from cipherKey, then fills encryptedStrings. Any failure is
     * rethrown unchecked through $handleException, so it surfaces as an error during class
     * initialisation.
     */
    private static void initEncryptedStrings() {
        try {
            cipherKey = -8525883763381036992L;
            // The XOR mask matches the one used in a, so both methods derive their keys the same
            // way.
            long key = cipherKey ^ 0x4f729f8362e993d7L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] key0 = new byte[8];
            // The long is split big-endian into key bytes: byte i is bits 63-8i through 56-8i.
            key0[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) key0[i] = (byte) (key << i * 8 >>> 56);
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            int rounds = 1;
            // With rounds set to 1, only case 0 executes.
            for (int i = 0; i < rounds; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 5, 66);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.D("", (byte) 5, 68);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 5, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw $handleException(thrown);
        }
    }

    // Looked up by name from bootstrapStatic; decrypts and caches the string at the given index.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed is XORed with two constants to form the DES key. The result is cached per
        // index, so later calls for the same index skip the cipher work entirely.
        long key = seed ^ 0x3dL ^ 0x4f729f8362e993d7L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 126, 69));
            }
            byte[] key0 = new byte[8];
            key0[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) key0[i] = (byte) (key << i * 8 >>> 56);
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(key0)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded first, then decrypted and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    private boolean isFlagged(LimboSession authLocation) {
        // The ternary picks one of two static flags depending on the loader's authentication
        // result; only the low bit of the chosen flag is tested.
        return !plugin.getCore().getLoader().isAuthenticated(authLocation) ? (unauthenticatedFlag & 1) != 0 : (authenticatedFlag & 1) != 0;
    }

    @Override
    public void start2() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        // Registering first and then blanking existing unauthenticated players covers those who
        // joined before the listener started.
        plugin.getSessionManager().getSessions().stream().filter(this::isFlagged).map(LimboSession::getPlayer).forEach(this::sendEmptyInventory);
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, found by a name
     * decoded from bytes and a descriptor from StringDecoder7. The target is adapted with asType
     * to the requested type; lookup failures become a RuntimeException naming the call site and
     * its type.
     */
    private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(InventoryPacketListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 69, 70), InventoryPacketListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte) 69, 65) + name + StringDecoder7.E("", (byte) 69, 69) + type.toString(), e);
        }
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled()) return;
        Player p = event.getPlayer();
        if (p == null) return;
        // Only window 0 is filtered; packets for other windows always pass through untouched.
        if ((Integer) event.getPacket().getIntegers().read(windowIdIndex) == 0) {
            LimboSession authLocation = plugin.getSessionManager().getSession(p);
            if (isFlagged(authLocation)) {
                // cancelEventFlag is 1, so a flagged session's packet is always cancelled.
                event.setCancelled(cancelEventFlag != 0);
            }
        }
    }

    public InventoryPacketListener(nLoginBukkit plugin) {
        // createParameters is static because the adapter parameters must exist before super runs,
        // which is before this.plugin is assigned.
        super(createParameters(plugin));
        this.plugin = plugin;
    }

    private static PacketAdapter.AdapterParameteters createParameters(nLoginBukkit plugin) {
        PacketType[] types = new PacketType[packetTypeCount];
        types[setSlotTypeIndex] = PacketType.Play.Server.SET_SLOT;
        types[windowItemsTypeIndex] = PacketType.Play.Server.WINDOW_ITEMS;
        return params().plugin(plugin.getPlugin()).types(types);
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    /**
     * The unchecked cast to the type parameter is erased, so a checked Throwable is rethrown
     * unchanged. The RuntimeException return type lets callers write throw at the call site.
     */
    private static <t extends Throwable> RuntimeException $handleException(Throwable thrown) throws t {
        throw (t) thrown;
    }

    /**
     * Links the decrypt call site once into cell 0, then invokes it with invokeExact. A
     * LinkageError from linking is cached, so every later call rethrows it instead of retrying.
     */
    private static String decryptStringLinked(int index, long seed) {
        LinkageCell cell = LinkageCell.cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(decryptStringHandle(), MethodHandles.lookup(), "", decryptStringType()), null);
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(0, null, failure);
            }
        }
        try {
            // invokeExact requires the call site's type to be exactly (int, long)String, which
            // LinkageCell.site checks against decryptStringType.
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, seed);
        } catch (Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    /**
     * Caches the bootstrap method handle, or the error from looking it up, in cell 1. Reflective
     * failures are converted into LinkageErrors first.
     */
    private static MethodHandle decryptStringHandle() {
        LinkageCell cell = LinkageCell.cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(InventoryPacketListener.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException failure) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(failure));
            } catch (LinkageError failure) {
                cell = LinkageCell.keep(1, null, failure);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptStringType() {
        return MethodType.methodType(String.class, new Class[]{int.class, long.class});
    }

    /**
     * Holds either a linked value or the error from linking it. The two-slot array is shared
     * process-wide: slot 0 holds the call site and slot 1 the bootstrap handle.
     */
    private static final class LinkageCell {
        static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        LinkageCell(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static LinkageCell keep(int cell, Object value, LinkageError error) {
            // compareAndSet makes the first writer win; a racing thread gets the cell that was
            // already stored, not its own.
            cells.compareAndSet(cell, null, new LinkageCell(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * arguments[2] is the expected MethodType. A result that is not a CallSite, or has a
         * different target type, is rejected; non-Error failures are wrapped in
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // The bootstrap must take a Lookup first and at least two parameters. Its result
                // is then passed through identity on the Class in arguments[2], which casts it to
                // that type.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // An existing LinkageError cause is returned as-is. Otherwise the last matching
            // instanceof check picks the error subtype, with IncompatibleClassChangeError as the
            // default.
            if (thrown.getCause() instanceof LinkageError) return (LinkageError) thrown.getCause();
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // The cause chain points at the original cause when there is one, else at the
            // reflective exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        static <t extends Throwable> RuntimeException pass(Throwable thrown) throws t {
            throw (t) thrown;
        }
    }
}
