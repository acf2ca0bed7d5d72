/*
 * Keeps players who are not authenticated from seeing their own inventory by cancelling outgoing
 * SET_SLOT and WINDOW_ITEMS packets whose first integer field is 0. register adds the listener and
 * then sends an all-air window to players already online who are still unauthenticated. The only
 * error message is an encrypted string. decryptString links a call site on first use through the
 * Linkage cells, the bootstrap c and the static method a, which decrypts and caches it. The static
 * initializer must fill encryptedStrings before a can run.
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

// Hides the player inventory (window 0) from players that are not authenticated.
public class InventoryHider extends PacketAdapter implements Lifecycle {

    /**
     * Set at the start of loadEncryptedStrings and XORed with a constant there to form that
     * method's key.
     */
    private static long cipherSeed;
    /**
     * messageKey ^ messageKeyMask is the keyPart passed to decryptString; a mixes it with two more
     * constants to form its key.
     */
    private static long messageKey;
    private static long messageKeyMask;
    /**
     * Cache parallel to encryptedStrings: null means not yet decrypted, and a fills a slot on
     * first request. With length 1, only index 0 is valid.
     */
    private static String[] decryptedStrings;
    /**
     * Holds Base64 ciphertext that a decodes and decrypts.
     */
    private static String[] encryptedStrings;

    /**
     * Source of the player manager and authenticator used by shouldHide and register.
     */
    private final nLoginBukkit plugin;

    static {
        // The arrays are allocated before loadEncryptedStrings writes into encryptedStrings[0];
        // reversing the order would throw NullPointerException. Any throwable raised here aborts
        // class initialization.
        messageKey = Long.reverse(9139849868390649848L);
        messageKeyMask = Long.reverse(-6629298651489370112L);
        decryptedStrings = new String[1];
        encryptedStrings = new String[1];
        loadEncryptedStrings();
    }

    public InventoryHider(nLoginBukkit plugin) {
        // Only these two packet types reach onPacketSending.
        super(params().plugin(plugin.getPlugin())
                .types(PacketType.Play.Server.SET_SLOT, PacketType.Play.Server.WINDOW_ITEMS));
        this.plugin = plugin;
    }

    // Bootstrap that links the string decryption call site to the static method "a".
    private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
        // Looks up a static method of this class by a built name and a decoded descriptor, then
        // adapts it with asType to the requested type. Linkage.site later checks that the target
        // type equals that type. The name s is only used in the failure message.
        try {
            return new MutableCallSite(lookup.findStatic(InventoryHider.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0139\u015b\u015d\u013d\u0161\u0180\u0178\u018e\u017a\u0149\u0187\u017d\u018b\u0185\u014e\u0173\u0195\u0194\u018c\u0192\u018c\u0161",
                    (byte) 73, 65), InventoryHider.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // The message joins a decoded prefix, the requested name, a separator and the
            // requested type, and keeps the cause.
            throw new RuntimeException(StringDecoder7.A("\u0174\u0181\u0180\u0143\u0183\u017f\u017a\u0183\u018e\u017d\u014a\u0188\u018c\u0185\u0188\u018e\u0150\u04e1\u04cb\u04db\u04e1\u04dc\u04e5\u04e6\u04e6\u04ec\u0165",
                    (byte) 73, 65) + s + StringDecoder7.B("\u014b", (byte) 73, 66)
                    + type.toString(), e);
        }
    }

    /**
     * Builds WINDOW_ITEMS for window 0 with 45 entries, all the same single AIR stack instance, so
     * the client's inventory view is cleared.
     */
    public void sendEmptyInventory(Player player) {
        try {
            PacketContainer container = new PacketContainer(PacketType.Play.Server.WINDOW_ITEMS);
            container.getIntegers().write(0, 0);
            ItemStack[] stacks = new ItemStack[45];
            Arrays.fill(stacks, new ItemStack(Material.AIR));
            StructureModifier<ItemStack[]> itemArrayModifier = container.getItemArrayModifier();
            // The packet layout differs between protocol versions: an array field is used when
            // present, otherwise the list field is filled instead.
            if (itemArrayModifier.size() > 0) {
                itemArrayModifier.write(0, stacks);
            } else {
                // newer protocol versions carry the window items as a list
                container.getItemListModifier().write(0, Arrays.asList(stacks));
            }
            PacketSender.sendPacket(player, container, false);
        } catch (Exception e) {
            // Failures are logged, not thrown, so register keeps going through the remaining
            // players.
            ErrorLogger.log(decryptString(0, messageKey ^ messageKeyMask), e);
        }
    }

    @Override
    public void unregister() {
        // Only stops filtering; it does not resend the real inventory to anyone.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    /**
     * Packets already cancelled by another listener, and events with no player, are left
     * untouched. For the rest, the first integer field is read as the window id. Only window 0 is
     * hidden, so other open windows still reach unauthenticated players.
     */
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled()) {
            return;
        }
        Player player = event.getPlayer();
        if (player == null) {
            return;
        }
        if (event.getPacket().getIntegers().read(0) == 0 && shouldHide(plugin.getPlayerManager().getPlayer(player))) {
            event.setCancelled(true);
        }
    }

    private static void loadEncryptedStrings() {
        try {
            // The DES key is cipherSeed ^ 0xc0339ef850f972a4L, split into bytes below.
            cipherSeed = 2302126126809672574L;
            long key = cipherSeed ^ 0xc0339ef850f972a4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (35 + 33), (byte) (10 + 59),
                    (byte) (38 + 45), (byte) (32 + 15), (byte) (45 + 22), (byte) (25 + 41), (byte) (24 + 43),
                    (byte) (38 + 9), (byte) (26 + 54), (byte) (64 + 11), (byte) (24 + 43), (byte) (63 + 20),
                    (byte) (29 + 24), 80, (byte) (52 + 45), (byte) (83 + 17), (byte) (98 + 2), (byte) (84 + 21), 110,
                    (byte) (33 + 70)}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (35 + 33), 69,
                    (byte) (22 + 61)}, StandardCharsets.UTF_8));
            // Big-endian split: byte i is bits 63-8i down to 56-8i. For key 0x0102030405060708,
            // keyBytes becomes {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int entries = 1;
            for (int entry = 0; entry < entries; entry++) {
                switch (entry) {
                    case 0:
                        // StringDecoder7 turns the stored text into the Base64 ciphertext that a
                        // later decodes and decrypts.
                        encryptedStrings[0] = StringDecoder7.A("\u0168\u01a2\u0181\u01a7\u01b2\u0182\u016d\u01b8\u01a0\u01b0\u0172\u01a4\u0188\u01ab\u0194\u01a8\u01b5\u01b1\u01af\u0195\u01c3\u017e\u017e\u01a7\u01b1\u019b\u0189\u019f\u01b4\u01ca\u01ae\u01a7\u01d0\u01c6\u01cb\u01ae\u01a3\u01a5\u01b0\u01a4\u01d9\u01b7\u01d4\u01cb\u01db\u01d2\u0196\u01b0\u0199\u01d0\u01dd\u019c\u01d4\u01df\u01dd\u019f\u01bf\u01e2\u01c3\u01a4\u01c5\u01c6\u01e9\u01ba\u01e4\u01dc\u01ce\u01b3\u01c9\u01c0\u01eb\u01c1\u01f5\u01ec\u01c3\u01f9\u01d3\u01fe\u01f0\u01f6\u01e8\u01e0\u01b9\u01e1\u01b6\u01dd\u01ca\u01cb",
                                (byte) 92, 65);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("\u0549\u0583\u0562\u0588\u0593\u0563\u054e\u0599\u0581\u0591\u0553\u0585\u0569\u058c\u0575\u0589\u0596\u0592\u0590\u0576\u05a4\u055f\u055f\u0588\u0592\u057c\u056a\u0580\u0595\u05ab\u058f\u0588\u05b1\u05a7\u05ac\u058f\u0584\u0586\u0591\u0585\u05ba\u0598\u05b5\u05ac\u05bc\u05b3\u0577\u0591\u057a\u05b1\u05be\u057d\u05b5\u05c0\u05be\u0580\u05a0\u05c3\u05a4\u0585\u05a6\u05a7\u05ca\u059b\u05c5\u05bd\u05af\u0594\u05aa\u05a1\u05cc\u05a2\u05d6\u05cd\u05a4\u058e\u05dd\u05a7\u059b\u05d8\u05b0\u05d9\u05d0\u05ac\u05cd\u05af\u05a6\u05c8\u05b5\u05b3\u05b3\u05c2\u05bc\u05ea\u05e5\u05f0",
                                (byte) 92, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("\u01a9\u0191\u017d\u01a7\u01a1\u016e\u0193\u0192\u0173\u0173\u0186\u017f",
                                (byte) 92, 65);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("\u01a9\u0168\u017a\u0180\u019c\u019d\u01ab\u01a1\u018a\u01ae\u0182\u017f",
                                (byte) 92, 66);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable undeclared) {
            // Rethrows any checked or unchecked throwable unchanged without declaring it.
            throw sneakyThrow(undeclared);
        }
    }

    @Override
    public void register() {
        // The listener is added first, so packets sent from now on are filtered. Then each player
        // still unauthenticated gets an empty inventory to overwrite what the client already
        // shows.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        plugin.getPlayerManager().getPlayers().stream().filter(this::shouldHide).map(Player3::getAttachment)
                .forEach(this::sendEmptyInventory);
    }

    private boolean shouldHide(Player3 auth) {
        // True whenever the authenticator does not report the wrapper as authenticated.
        return !plugin.getServices().getAuthenticator().isAuthenticated(auth);
    }

    // Decrypts and caches the string at the given index; resolved by name through the bootstrap.
    private static String a(int index, long keyPart) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // When called through decryptString, keyPart is messageKey ^ messageKeyMask, so the
        // effective key is that ^ 0x25 ^ 0xc0339ef850f972a4L.
        long key = keyPart ^ 0x25L ^ 0xc0339ef850f972a4L;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte) (67 + 1), (byte) (48 + 21), (byte) (62 + 21),
                        (byte) (27 + 20), (byte) (66 + 1), (byte) (42 + 24), (byte) (60 + 7), (byte) (29 + 18),
                        (byte) (54 + 26), (byte) (45 + 30), (byte) (26 + 41), (byte) (43 + 40), 53, (byte) (72 + 8),
                        (byte) (65 + 32), (byte) (8 + 92), (byte) (9 + 91), (byte) (92 + 13), (byte) (67 + 43), 103},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (45 + 38)},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failure to obtain the cipher or key factory becomes an unchecked exception.
                // Decryption errors leave through the declared checked exceptions, and the slot
                // stays null so a later call retries.
                throw new RuntimeException(StringDecoder7.B("\u0104\u0111\u0110\u00d3\u0113\u010f\u010a\u0113\u011e\u010d\u00da\u0118\u011c\u0115\u0118\u011e\u00e0\u0471\u045b\u046b\u0471\u046c\u0475\u0476\u0476\u047c",
                        (byte) 17, 66));
            }
            // Same big-endian byte layout as in loadEncryptedStrings.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int shift = 1; shift < 8; shift++) {
                keyBytes[shift] = (byte) (int) (key << shift * 8 >>> 56);
            }
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64 decode, decrypt, and read as UTF-8. The result is cached, so later calls
            // return it without decrypting again.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked throwable escape. The RuntimeException return type
        // lets callers write throw sneakyThrow(...).
        throw (T) thrown;
    }

    /**
     * Cell 0 caches the linked call site. A linking error is cached too, so every later call
     * rethrows that same error rather than relinking. invokeExact requires exactly (int, long)
     * String, which decryptType supplies and c adapts the target to.
     */
    private static String decryptString(int index, long keyPart) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, keyPart);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Cell 1 caches the handle for c. Reflective lookup failures are turned into the matching
     * LinkageError and cached like any other.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1,
                        MethodHandles.lookup().findStatic(InventoryHider.class, "c", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches c's signature: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The call-site type: int index and long key part, returning String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    // Holds a linked call site or method handle, or the error raised while linking it.
    private static final class Linkage {
        /**
         * Two cells: 0 holds the call site for decryptString, 1 holds the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet lets the first writer win. Returning the cell's content means racing
         * threads all use one stored result, even if theirs differed.
         */
        static Linkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored error is thrown on every access, not only the first.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * arguments[2] is the MethodType requested by the caller. A result that is not a CallSite,
         * or whose target type differs, is rejected. Errors pass through and other throwables are
         * wrapped in BootstrapMethodError.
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

        /**
         * Requires a bootstrap with at least two parameters whose first is Lookup. The result goes
         * through an identity handle of the class in arguments[2], which casts it to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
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
         * A LinkageError cause is returned as is. Otherwise the most specific error is chosen: for
         * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause
         * is that exception.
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
