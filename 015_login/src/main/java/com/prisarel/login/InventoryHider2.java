/*
 * Hides a player's inventory contents from the client until their account is authenticated, using
 * ProtocolLib packets. hideInventory builds a window-items packet filled with air and sends it,
 * while onPacketSending cancels outgoing packets whose window id reads as zero for players that
 * shouldHide selects. The static initializer must fill the shared numeric constants, flags and
 * string tables held in InventoryHider before either path runs, since both read those fields.
 * Error messages are resolved through a lazily linked call site whose handles and linkage failures
 * are cached in CallSiteLinker.cells, so linking is attempted once per cell.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

/**
 * Registered as a ProtocolLib packet adapter and also serves as a TaskCallbacks implementation
 * whose onStop unregisters it.
 */
public class InventoryHider2 extends PacketAdapter implements TaskCallbacks {

    // Fills the shared constants and string tables kept in InventoryHider
    static {
        // Runs first because every assignment below reads from InventoryHider.constants.
        InventoryHider.loadConstants();
        InventoryHider.firstConstant = InventoryHider.constants[0];
        InventoryHider.secondConstant = InventoryHider.constants[1];
        InventoryHider.thirdConstant = InventoryHider.constants[2];
        InventoryHider.fourthConstant = InventoryHider.constants[3];
        InventoryHider.fifthConstant = InventoryHider.constants[4];
        InventoryHider.reversedConstant = Integer.reverse(InventoryHider.constants[5]);
        InventoryHider.rotatedConstant = InventoryHider.constants[4] >>> InventoryHider.constants[6]
                | InventoryHider.constants[4] << (InventoryHider.constants[6] ^ InventoryHider.constants[7])
                + InventoryHider.constants[8];
        InventoryHider.maskedConstant = (InventoryHider.constants[9] >>> InventoryHider.constants[10]
                | InventoryHider.constants[9] << -InventoryHider.constants[10]) & InventoryHider.constants[7];
        InventoryHider.windowIdReadIndex = Integer.reverse(InventoryHider.constants[4]);
        // Integer.reverse(Integer.MIN_VALUE) moves the single set bit from position 31 to position
        // 0, so cancelFlag, hiddenFlag and encryptedStringCount all become 1.
        InventoryHider.cancelFlag = Integer.reverse(Integer.MIN_VALUE);
        InventoryHider.hiddenFlag = Integer.reverse(Integer.MIN_VALUE);
        InventoryHider.visibleFlag = (InventoryHider.constants[4] >>> InventoryHider.constants[11]
                | InventoryHider.constants[4] << -InventoryHider.constants[11]) & InventoryHider.constants[7];
        InventoryHider.windowIdWriteIndex = InventoryHider.constants[4] >>> InventoryHider.constants[12]
                | InventoryHider.constants[4] << (InventoryHider.constants[12] ^ InventoryHider.constants[7])
                + InventoryHider.constants[8];
        InventoryHider.windowIdValue = Integer.reverse(InventoryHider.constants[4]);
        InventoryHider.emptySlotCount = InventoryHider.constants[13] >>> InventoryHider.constants[14]
                | InventoryHider.constants[13] << -InventoryHider.constants[14];
        InventoryHider.itemArrayIndex = (InventoryHider.constants[4] >>> InventoryHider.constants[15]
                | InventoryHider.constants[4] << (InventoryHider.constants[15] ^ InventoryHider.constants[7])
                + InventoryHider.constants[8]) & InventoryHider.constants[7];
        InventoryHider.itemListIndex = InventoryHider.constants[4] >>> InventoryHider.constants[16]
                | InventoryHider.constants[4] << (InventoryHider.constants[16] ^ InventoryHider.constants[7])
                + InventoryHider.constants[8];
        InventoryHider.filterFlag = Integer.reverse(InventoryHider.constants[4]);
        InventoryHider.errorMessageIndex = Integer.reverse(InventoryHider.constants[4]);
        InventoryHider.errorMessageKey = Long.reverse(4633924560873741410L);
        InventoryHider.decryptedStringCount = (InventoryHider.constants[17] >>> InventoryHider.constants[18]
                | InventoryHider.constants[17] << (InventoryHider.constants[18] ^ InventoryHider.constants[7])
                + InventoryHider.constants[8]) & InventoryHider.constants[7];
        InventoryHider.encryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        // Both string tables are allocated before initKeys runs, since initKeys writes into
        // encryptedStrings.
        InventoryHider.decryptedStrings = new String[InventoryHider.decryptedStringCount];
        InventoryHider.encryptedStrings = new String[InventoryHider.encryptedStringCount];
        InventoryHider.initKeys();
    }

    /**
     * Sends the player a window-items packet whose slots are all air, so the client shows an empty
     * inventory without the server's item data changing.
     */
    @Override
    public void hideInventory(Player player) {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.WINDOW_ITEMS);
        packet.getIntegers().write(InventoryHider.windowIdWriteIndex, InventoryHider.windowIdValue);

        // Arrays.fill places one shared AIR ItemStack in every slot rather than a separate
        // instance per slot.
        ItemStack[] items = new ItemStack[InventoryHider.emptySlotCount];
        Arrays.fill(items, new ItemStack(Material.AIR));

        StructureModifier<ItemStack[]> itemArrayModifier = packet.getItemArrayModifier();
        // Packets that expose an ItemStack[] field take the array; otherwise the items are written
        // as a List through the item-list modifier.
        if (itemArrayModifier.size() > 0) {
            itemArrayModifier.write(InventoryHider.itemArrayIndex, items);
            if (StringDecoder7.D("\u03ff\u0400\u0401", (byte) 14, 0x44).length() == 0) {
                return;
            }
        } else {
            packet.getItemListModifier().write(InventoryHider.itemListIndex, Arrays.asList(items));
        }

        try {
            // The boolean passed here decides whether ProtocolLib runs registered packet
            // listeners, this adapter included, on the packet before it is sent.
            protocolManager.sendServerPacket(player, packet, InventoryHider.filterFlag != 0);
        } catch (InvocationTargetException ex) {
            // A send failure is logged with a message resolved through decryptSite and the method
            // ends without retrying.
            LoginLogger.logException(decryptSite(InventoryHider.errorMessageIndex, InventoryHider.errorMessageKey), ex);
            return;
        }
        if (-StringDecoder7.A("\u00bb\u00bc", (byte) 14, 0x41).length() > 0) {
            return;
        }
    }

    /**
     * Builds a DES key from keyBits and stores encrypted string data into
     * InventoryHider.encryptedStrings.
     */
    private static void initKeys() throws InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        InventoryHider.keyBits = 5060475210348687943L;
        long keyRot = InventoryHider.keyBits ^ 0x47BBACF97648A73CL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.E("\u0529\u052b\u053a\u0517\u052c\u052c\u052e\u051b\u053d\u0539\u0532\u0543\u0526\u0542\u0554\u0558\u0559\u055f\u0565\u055f", (byte) 41, 0x45));
        SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.A("\u0115\u0117\u0126", (byte) 41, 0x41));
        // The key byte array and the zero IV share the length constants[19]; the first byte comes
        // from the high bits of keyRot and each later byte i from keyRot shifted left by i times
        // constants[19] and then down by constants[20].
        byte[] keyBytes = new byte[InventoryHider.constants[19]];
        keyBytes[InventoryHider.constants[4]] = (byte) (keyRot >>> InventoryHider.constants[20]);
        for (int i = InventoryHider.constants[8]; i < InventoryHider.constants[19]; i++) {
            keyBytes[i] = (byte) ((keyRot << (i * InventoryHider.constants[19])) >>> InventoryHider.constants[20]);
            if (StringDecoder7.A("\u00f1\u00f2\u00f3", (byte) 41, 0x41).length() <= 0) {
                return;
            }
        }
        // The IV is an all-zero array, so the cipher's chaining starts from a fixed block.
        cipher.init(InventoryHider.constants[21], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[InventoryHider.constants[19]]));
        // Every case writes the same slot, encryptedStrings[constants[4]], so the value from the
        // last case reached in the loop is the one kept.
        for (int i = InventoryHider.constants[4], j = InventoryHider.constants[8]; i < j; i++) {
            switch (i) {
                case 0:
                    InventoryHider.encryptedStrings[InventoryHider.constants[4]] = StringDecoder7.D("\u04a6\u0495\u04aa\u04a7\u04a0\u04ad\u0481\u047c\u04b1\u04a4\u048e\u04a1\u049f\u0481\u04a5\u04a6\u046f\u0477\u048d\u049b\u0488\u04a9\u0471\u04b4\u04af\u0492\u049e\u04a0\u04bb\u049d\u04c4\u049b\u049a\u04c8\u048a\u04be\u04bb\u0499\u04a9\u04ac\u04a2\u049d\u048b\u04c5\u048e\u04af\u04ab\u04cd\u04d2\u048c\u04d9\u04bd\u04c7\u04b6\u04a3\u04a4", (byte) 41, 0x44);
                    break;
                case 1:
                    InventoryHider.encryptedStrings[InventoryHider.constants[4]] = StringDecoder7.D("\u04a6\u0495\u04aa\u04a7\u04a0\u04ad\u0481\u047c\u04b1\u04a4\u048e\u04a1\u049f\u0481\u04a5\u04a6\u046f\u0477\u048d\u049b\u0488\u04a9\u0471\u04b4\u04af\u0492\u049e\u04a0\u04bb\u049d\u04c4\u049b\u049a\u04c8\u048a\u04be\u04bb\u0499\u04a9\u04ac\u04a2\u049d\u048a\u049f\u04a5\u04ad\u0495\u048e\u04a3\u04aa\u04ab\u04d7\u04cd\u04dc\u04a3\u04a4", (byte) 41, 0x44);
                    break;
                case 2:
                    InventoryHider.encryptedStrings[InventoryHider.constants[4]] = StringDecoder7.F("\u053b\u052f\u054f\u0542\u0557\u051c\u0520\u053d\u0526\u053e\u0556\u052d", (byte) 41, 0x46);
                    if (StringDecoder7.E("\u0505\u0506\u0507", (byte) 41, 0x45).length()
                            != StringDecoder7.A("\u00f1\u00f2\u00f3", (byte) 41, 0x41).length()) {
                        return;
                    }
                    break;
                case 4:
                    InventoryHider.encryptedStrings[InventoryHider.constants[4]] = StringDecoder7.E("\u0547\u0548\u051f\u0561\u055d\u0532\u0553\u0534\u051e\u0555\u0534\u055f\u0567\u0534\u0557\u0568\u0543\u053d\u0560\u0539\u055b\u0571\u0538\u0539", (byte) 41, 0x45);
                    break;
                default:
                    break;
            }
            if (StringDecoder7.B("\u00f1", (byte) 41, 0x42).length()
                    != StringDecoder7.E("\u0505", (byte) 41, 0x45).length()) {
                return;
            }
        }
    }

    /**
     * Runs for each packet the server sends and cancels inventory packets for players that must
     * not see their items.
     */
    @Override
    public void onPacketSending(PacketEvent event) {
        // A packet another listener already cancelled needs no further handling.
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        // Without a player there is no name to check against AccountManager, so the packet passes
        // unchanged.
        if (player == null) {
            return;
        }

        PacketContainer packetContainer = event.getPacket();
        // Only packets whose integer at windowIdReadIndex is 0 are candidates; all other windows
        // are sent as normal.
        if ((int) packetContainer.getIntegers().read(InventoryHider.windowIdReadIndex) == 0) {
            if (shouldHide(player.getName())) {
                // cancelFlag is 1, so this expression is true and the packet is dropped.
                event.setCancelled(InventoryHider.cancelFlag != 0);
            }
        }
    }

    /**
     * Selects hiddenFlag for players AccountManager does not report as authenticated and
     * visibleFlag otherwise; the lowest bit of the selected value is the answer, and hiddenFlag is
     * 1, so an unauthenticated player yields true on that path.
     */
    private boolean shouldHide(String playerName) {
        int flags;
        if (!AccountManager.isAuthenticated(playerName)) {
            flags = InventoryHider.hiddenFlag;
            if (-StringDecoder7.D("\u051c", (byte) 109, 0x44).length() > 0) {
                return false;
            }
        } else {
            flags = InventoryHider.visibleFlag;
        }

        // hide when the lowest bit of the selected flag is set
        return (flags & 1) != 0;
    }

    /**
     * Decrypts encryptedStrings[index] once and caches the result in decryptedStrings[index], so
     * later calls with the same index return the cached string without touching the cipher.
     */
    private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key value is mixed with two fixed values before key bytes are cut from it, so key is
        // not used directly as key material.
        long keyRot = key ^ 0x45L ^ 0x47BBACF97648A73CL;
        // A null slot means the string has not been decrypted yet; an already filled slot skips
        // straight to the return.
        if (InventoryHider.decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.E("\u050a\u050c\u051b\u04f8\u050d\u050d\u050f\u04fc\u051e\u051a\u0513\u0524\u0507\u0523\u0535\u0539\u053a\u0540\u0546\u0540", (byte) 10, 0x45));
                secretKeyFactory = SecretKeyFactory.getInstance(StringDecoder7.E("\u050a\u050c\u051b", (byte) 10, 0x45));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.D("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u079c\u07a1\u078f\u079f\u07a7\u07a8\u07a8\u07ac\u07a8", (byte) 10, 0x44));
            }
            if (((0x59 ^ 0x30 ^ (0x11 ^ 0x58)) & (0x83 ^ 0x93 ^ (0xb7 ^ 0x87)
                    ^ -StringDecoder7.C("\u03f3", (byte) 10, 0x43).length())) != 0) {
                return null;
            }
            // Key bytes are derived exactly as in initKeys, from the first byte of the shifted key
            // value through the loop for the rest.
            byte[] keyBytes = new byte[InventoryHider.constants[19]];
            keyBytes[InventoryHider.constants[4]] = (byte) (keyRot >>> InventoryHider.constants[20]);
            for (int i = InventoryHider.constants[8]; i < InventoryHider.constants[19]; i++) {
                keyBytes[i] = (byte) ((keyRot << (i * InventoryHider.constants[19])) >>> InventoryHider.constants[20]);
                if (-StringDecoder7.A("\u00b3", (byte) 10, 0x41).length()
                        != -StringDecoder7.B("\u00b3", (byte) 10, 0x42).length()) {
                    return null;
                }
            }
            cipher.init(InventoryHider.constants[21], secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
                    new IvParameterSpec(new byte[InventoryHider.constants[19]]));
            // The stored text is Base64-decoded, decrypted, and read as UTF-8 before being cached.
            InventoryHider.decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(InventoryHider.encryptedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return InventoryHider.decryptedStrings[index];
    }

    /**
     * Unregisters this adapter so ProtocolLib stops routing outgoing packets through
     * onPacketSending.
     */
    @Override
    public void onStop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    // Links the decryption call site once through the bootstrap method and invokes it
    private static String decryptSite(int index, long key) {
        // Cell 0 caches the linked call site, or the linkage error from a failed attempt, so
        // linking happens at most once.
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                // The bootstrap method receives this class's lookup, the given name, and the (int,
                // long) String type, and must return a call site of exactly that type.
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "-2021219636", decryptType()), null);
            } catch (LinkageError e) {
                // A failed link is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact requires the target type to be (int, long) String, which site checked
            // when linking.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable t) {
            // pass rethrows the original throwable unchanged, checked exceptions included, instead
            // of wrapping it.
            throw CallSiteLinker.pass(t);
        }
    }

    /**
     * Looks up the static bootstrap method _1446576016 on InventoryHider once and caches the
     * handle or the failure in cell 1.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InventoryHider.class, "_1446576016", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective lookup failures are turned into the matching LinkageError so that get
                // can rethrow them.
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Bootstrap signature: lookup, name and requested type in, any object out.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[] {
                    MethodHandles.Lookup.class,
                    String.class,
                    MethodType.class
                }
        );
    }

    /**
     * Call-site signature: takes an int index and a long key and returns a String.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(
                String.class,
                new Class[]{
                    Integer.TYPE,
                    Long.TYPE
                }
        );
    }

    /**
     * Holds either a linked value or the LinkageError from linking it, and shares both through a
     * small array of cells.
     */
    private static final class CallSiteLinker {

        /**
         * Two cells: index 0 for the decryption call site and index 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Stores a result only if the cell is still empty and then returns whatever the cell
         * holds, so when two threads race, the loser gets the winner's result; for example, if
         * thread A stores first, thread B's compareAndSet fails and B returns A's entry.
         */
        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        /**
         * A cached error is thrown on each access, so a cell that failed to link never yields a
         * value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap method and accepts its result only if it is a CallSite whose target
         * type equals the requested type in args[2].
         */
        static Object site(MethodHandle bsm, Object... args) {
            try {
                Object res = bsm.invokeWithArguments(args);
                if (!(res instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) res).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return res;
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Rejects bootstrap methods with fewer than two parameters or without a Lookup first
         * parameter, then casts the bootstrap result to the class in args[2] through an identity
         * handle.
         */
        static Object constant(MethodHandle bsm, Object... args) {
            try {
                if (bsm.type().parameterCount() < 2 ||
                    bsm.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bsm.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError, returning its cause directly when
         * that cause already is one.
         */
        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError e2 = new IncompatibleClassChangeError(e.getMessage());
            // The checks run in order, so a more specific error replaces the default
            // IncompatibleClassChangeError when the exception type matches.
            if (e instanceof IllegalAccessException) {
                e2 = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                e2 = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                e2 = new NoSuchFieldError(e.getMessage());
            }
            // The new error keeps the underlying cause, or the reflective exception itself when it
            // has none.
            e2.initCause(e.getCause() == null ? e : e.getCause());
            return e2;
        }

        /**
         * Throws t through an unchecked cast to a generic type, so a checked throwable escapes
         * without being declared; the RuntimeException return type lets callers write throw
         * pass(t).
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }
}
