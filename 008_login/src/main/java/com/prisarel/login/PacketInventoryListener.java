/*
 * Hides a player's own inventory from clients whose session is not yet authenticated. It cancels
 * outgoing SET_SLOT and WINDOW_ITEMS packets for window 0, and when the module starts it sends an
 * all-air window 0 to unauthenticated players who are already online. onStart registers the
 * listener with ProtocolLib and onStop removes it. The class also keeps a string table: the static
 * block loads encrypted text, a() decrypts and caches it, and messageSite reaches the text through
 * a call site that bootstrap builds once and Linkage caches, for the error message in
 * sendEmptyInventory.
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

public class PacketInventoryListener extends PacketAdapter implements ModuleLifecycle {

    /**
     * Decrypted text by index, where a null entry means not yet decrypted; both arrays have a
     * single slot, so index 0 is the only valid index.
     */
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static long keySeed;
    private static long messageKey;

    static {
        // Passed as the key argument to messageSite when sendEmptyInventory reports an error.
        messageKey = Long.reverse(-1746507624967379192L);
        decryptedStrings = new String[1];
        encryptedStrings = new String[1];
        // Must run after both arrays are allocated, because it writes encryptedStrings[0].
        loadEncryptedStrings();
    }

    private final nLoginBukkit plugin;

    public PacketInventoryListener(nLoginBukkit plugin) {
        // ProtocolLib delivers only these two packet types to onPacketSending.
        super(params().plugin(plugin.getPlugin()).types(
                PacketType.Play.Server.SET_SLOT,
                PacketType.Play.Server.WINDOW_ITEMS
        ));
        this.plugin = plugin;
    }

    // decrypts the string at the given index, caching the result
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key is XORed with two constants before its eight bytes become the DES key;
        // loadEncryptedStrings applies the same final constant.
        long mixedKey = key ^ 0x3fL ^ 0x830cba898f3bdb9eL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failure to obtain the cipher or key factory is turned into an unchecked
                // exception, so callers never see a checked one here.
                throw new RuntimeException(StringDecoder7.E("",
                        (byte) 70, 69));
            }
            byte[] keyBytes = new byte[8];
            // The bytes are taken most significant first: for 0x0102030405060708, at i = 3 a left
            // shift by 24 gives 0x0405060708000000 and >>> 56 leaves 0x04, so the array is 01
            // through 08.
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // The IV is eight zero bytes, matching the DES block size.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            // The stored text is Base64-decoded, then decrypted and read as UTF-8, and the result
            // is cached so later calls skip the cipher.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Fills encryptedStrings from StringDecoder7; any failure, checked or not, is rethrown
     * unchanged through sneakyThrow and so fails class initialization.
     */
    private static void loadEncryptedStrings() {
        try {
            keySeed = 1218067643866858456L;
            long key = keySeed ^ 0x830cba898f3bdb9eL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[8]));
            int count = 1;
            // With count 1 the loop runs once, for i = 0.
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("",
                                (byte) 31, 66);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("",
                                (byte) 31, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 31, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("",
                                (byte) 31, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    /**
     * True when the server reports the session as not authenticated, which means its inventory
     * packets are hidden.
     */
    private boolean shouldFilter(LoginSession3 session) {
        return !plugin.getPlatform().getServer().isAuthenticated(session);
    }

    @Override
    public void onStart() {
        // Registering first means inventory packets sent after the empty ones below are already
        // filtered.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        // hide the inventories of players that are already online
        plugin.getSessionManager().getSessions().stream()
                .filter(this::shouldFilter)
                .map(LoginSession3::unwrap)
                .forEach(this::sendEmptyInventory);
    }

    /**
     * Looks up a static method of this class by a name and a StringDecoder7 descriptor, and wraps
     * it in a MutableCallSite adapted to the requested type; on failure the message includes the
     * requested name and type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(PacketInventoryListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("",
                    (byte) 126, 69), PacketInventoryListener.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("",
                    (byte) 126, 67) + name
                    + StringDecoder7.C("", (byte) 126, 67) + type.toString(),
                    e);
        }
    }

    @Override
    public void onStop() {
        // After removal no more packets are cancelled; clients keep whatever inventory they last
        // received.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Packets that another listener has already cancelled are left alone.
        if (event.isCancelled()) return;
        Player p = event.getPlayer();
        // Some events carry no player, and such packets are passed through.
        if (p == null) {
            return;
        }
        PacketContainer packet = event.getPacket();
        // Integer field 0 is the window id in both packet types; only window 0, the player's own
        // inventory, is hidden, so other open windows still update.
        if (packet.getIntegers().read(0) == 0 && shouldFilter(plugin.getSessionManager().getSession(p))) {
            event.setCancelled(true);
        }
    }

    /**
     * Sends a WINDOW_ITEMS packet that fills all 45 slots of window 0 with air, so the client
     * shows an empty inventory.
     */
    public void sendEmptyInventory(Player player) {
        try {
            PacketContainer emptyInventoryPacket = new PacketContainer(PacketType.Play.Server.WINDOW_ITEMS);
            int windowId = 0;
            emptyInventoryPacket.getIntegers().write(0, windowId);
            // one empty item for each slot
            ItemStack[] items = new ItemStack[45];
            // Every slot holds the same ItemStack instance.
            Arrays.fill(items, new ItemStack(Material.AIR));
            StructureModifier<ItemStack[]> itemModifier = emptyInventoryPacket.getItemArrayModifier();
            // The server's packet keeps its items either as an array or as a list, and only one of
            // the two modifiers has a field to write.
            if (itemModifier.size() > 0) {
                itemModifier.write(0, items);
            } else {
                // the packet has no item array field, so the items are written as a list
                emptyInventoryPacket.getItemListModifier().write(0, Arrays.asList(items));
            }
            LoginPacketUtil.sendServerPacket2(player, emptyInventoryPacket, false);
        } catch (Exception e) {
            // Errors are reported, not rethrown, so in onStart one failing player does not stop
            // the rest of the forEach.
            ErrorReporter.report(messageSite(0, messageKey), e);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // links the call site on first use and resolves the encrypted message through it
    private static String messageSite(int index, long key) {
        // Cell 0 caches the linked call site or its linkage error, so linking is tried once and a
        // failure is rethrown on every later call.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", messageType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target to be exactly (int, long) -> String, which Linkage.site
            // checked against messageType.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap handle or the error from finding it.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(PacketInventoryListener.class, "", bootstrapType()),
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

    private static MethodType messageType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Holds each lazily resolved value or error in one of two cells; the first result stored in a
     * cell is kept for good.
     */
    private static final class Linkage {
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet keeps only the first result, so threads that race get back the same
            // stored Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (error != null) {
                // A cached linkage error is thrown again on each access.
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
                // arguments[2] is the requested MethodType; a call site whose target has another
                // type is rejected.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable from the bootstrap is wrapped
                // in BootstrapMethodError.
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap that takes at least two parameters, the first a Lookup; its
                // result is passed through an identity handle of the class in arguments[2].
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

        /**
         * Maps a reflection exception to the matching LinkageError; when several checks match, the
         * later one wins, and other kinds fall back to IncompatibleClassChangeError.
         */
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
            // The cause is the exception's own cause if it has one, else the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
