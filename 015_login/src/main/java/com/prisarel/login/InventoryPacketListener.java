/*
 * Hides a player's inventory contents until their name appears in SessionCache, using ProtocolLib
 * to watch outgoing SET_SLOT and WINDOW_ITEMS packets. onPacketSending cancels those packets when
 * their first checked integer field is 0 and shouldHideName says the player is hidden. onStart
 * registers the listener and then pushes a window-items packet full of AIR to every online player
 * that should be hidden, so anything already shown is cleared. The static initializer fills a
 * shared constant table that sizes arrays, picks packet field indices and drives a cached
 * cipher-based string lookup, reached through a lazily linked method-handle call site.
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
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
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
 * Extending PacketAdapter lets ProtocolLib call onPacketSending for the packet types given to the
 * constructor, and ModuleLifecycle provides the onStart and onStop hooks.
 */
public class InventoryPacketListener
extends PacketAdapter implements ModuleLifecycle {
    private static int fourthConstant;
    private static int itemArrayFieldIndex;
    private static int secondConstant;
    private static long keyBits;
    /**
     * Cache parallel to encryptedStrings: a slot stays null until decryptString fills it, and
     * later lookups of that index return the stored value.
     */
    private static String[] decryptedStrings;
    private static int visibleFlagValue;
    private static int windowItemsIndex;
    private static int zeroIndex;
    /**
     * Source text for decryptString, one entry per index, filled by initDecryptTables during class
     * initialization.
     */
    private static String[] encryptedStrings;
    private static int thirdConstant;
    private static int decryptIndex;
    private static int packetTypeCount;
    private static int itemListFieldIndex;
    private static int containerIdValue;
    private static int encryptedStringCount;
    private static long decryptKey;
    /**
     * Filled only by initConstantTable and read by the static initializer and both decryption
     * routines, so it must be built before any of them runs.
     */
    private static int[] constantTable;
    private static int firstConstant;
    private static int containerIdField;
    private static int forceSendFlag;
    private static int hiddenFlagValue;
    private static int packetIntegerIndex;
    private static int emptySlotCount;
    private static int decryptedStringCount;
    private static int setSlotIndex;
    private static int cancelValue;

    static {
        // Must run first because every other static field below is computed from constantTable
        // entries.
        InventoryPacketListener.initConstantTable();
        InventoryPacketListener.firstConstant = InventoryPacketListener.constantTable[0];
        InventoryPacketListener.secondConstant = InventoryPacketListener.constantTable[1];
        InventoryPacketListener.thirdConstant = InventoryPacketListener.constantTable[2];
        InventoryPacketListener.fourthConstant = InventoryPacketListener.constantTable[3];
        InventoryPacketListener.zeroIndex = InventoryPacketListener.constantTable[4];
        InventoryPacketListener.packetTypeCount = Integer.reverse(InventoryPacketListener.constantTable[5]);
        InventoryPacketListener.setSlotIndex = InventoryPacketListener.constantTable[4] >>> InventoryPacketListener.constantTable[6] | InventoryPacketListener.constantTable[4] << (InventoryPacketListener.constantTable[6] ^ InventoryPacketListener.constantTable[7]) + InventoryPacketListener.constantTable[8];
        InventoryPacketListener.windowItemsIndex = (InventoryPacketListener.constantTable[9] >>> InventoryPacketListener.constantTable[10] | InventoryPacketListener.constantTable[9] << -InventoryPacketListener.constantTable[10]) & InventoryPacketListener.constantTable[7];
        InventoryPacketListener.packetIntegerIndex = Integer.reverse(InventoryPacketListener.constantTable[4]);
        // Integer.reverse(Integer.MIN_VALUE) is 1, so onPacketSending passes true to setCancelled.
        InventoryPacketListener.cancelValue = Integer.reverse(Integer.MIN_VALUE);
        // Also 1, so shouldHideName returns true for any name missing from SessionCache.
        InventoryPacketListener.hiddenFlagValue = Integer.reverse(Integer.MIN_VALUE);
        InventoryPacketListener.visibleFlagValue = (InventoryPacketListener.constantTable[4] >>> InventoryPacketListener.constantTable[11] | InventoryPacketListener.constantTable[4] << -InventoryPacketListener.constantTable[11]) & InventoryPacketListener.constantTable[7];
        InventoryPacketListener.containerIdField = InventoryPacketListener.constantTable[4] >>> InventoryPacketListener.constantTable[12] | InventoryPacketListener.constantTable[4] << (InventoryPacketListener.constantTable[12] ^ InventoryPacketListener.constantTable[7]) + InventoryPacketListener.constantTable[8];
        InventoryPacketListener.containerIdValue = Integer.reverse(InventoryPacketListener.constantTable[4]);
        InventoryPacketListener.emptySlotCount = InventoryPacketListener.constantTable[13] >>> InventoryPacketListener.constantTable[14] | InventoryPacketListener.constantTable[13] << -InventoryPacketListener.constantTable[14];
        InventoryPacketListener.itemArrayFieldIndex = (InventoryPacketListener.constantTable[4] >>> InventoryPacketListener.constantTable[15] | InventoryPacketListener.constantTable[4] << (InventoryPacketListener.constantTable[15] ^ InventoryPacketListener.constantTable[7]) + InventoryPacketListener.constantTable[8]) & InventoryPacketListener.constantTable[7];
        InventoryPacketListener.itemListFieldIndex = InventoryPacketListener.constantTable[4] >>> InventoryPacketListener.constantTable[16] | InventoryPacketListener.constantTable[4] << (InventoryPacketListener.constantTable[16] ^ InventoryPacketListener.constantTable[7]) + InventoryPacketListener.constantTable[8];
        InventoryPacketListener.forceSendFlag = Integer.reverse(InventoryPacketListener.constantTable[4]);
        InventoryPacketListener.decryptIndex = Integer.reverse(InventoryPacketListener.constantTable[4]);
        InventoryPacketListener.decryptKey = Long.reverse(4633924560873741410L);
        InventoryPacketListener.decryptedStringCount = (InventoryPacketListener.constantTable[17] >>> InventoryPacketListener.constantTable[18] | InventoryPacketListener.constantTable[17] << (InventoryPacketListener.constantTable[18] ^ InventoryPacketListener.constantTable[7]) + InventoryPacketListener.constantTable[8]) & InventoryPacketListener.constantTable[7];
        // Integer.reverse(Integer.MIN_VALUE) is 1, so encryptedStrings has a single slot and any
        // index above 0 would be out of range in decryptString.
        InventoryPacketListener.encryptedStringCount = Integer.reverse(Integer.MIN_VALUE);
        // Both arrays must exist before initDecryptTables runs, because it writes into
        // encryptedStrings.
        InventoryPacketListener.decryptedStrings = new String[InventoryPacketListener.decryptedStringCount];
        InventoryPacketListener.encryptedStrings = new String[InventoryPacketListener.encryptedStringCount];
        try {
            // Wrapping the checked security exceptions in RuntimeException makes class
            // initialization fail, so the listener class cannot be used at all if cipher setup
            // fails.
            InventoryPacketListener.initDecryptTables();
        }
        catch (GeneralSecurityException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void onStart() {
        // Registering before the initial packets go out means later inventory packets to these
        // players are already intercepted when the cleared view arrives.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        // The cast is there because OnlinePlayers.getPlayers elements are filtered as Player here.
        // Only players for whom shouldHide returns true get the AIR-filled window.
        OnlinePlayers.getPlayers().stream().filter(p -> this.shouldHide((Player)p)).forEach(this::sendHiddenInventory);
    }

    private boolean shouldHideName(String name) {
        // The low bit of the chosen flag is the answer, so only bit 0 of hiddenFlagValue and
        // visibleFlagValue matters.
        int flag;
        // Names present in SessionCache use visibleFlagValue, and the rest use hiddenFlagValue,
        // which is 1, so an uncached name yields true and is hidden.
        if (!SessionCache.contains(name)) {
            flag = InventoryPacketListener.hiddenFlagValue;
            "".length();
            if (-StringDecoder7.E("", (byte)46, 69).length() > 0) {
                return ((0x34 ^ 0x3C) & ~(0x68 ^ 0x60) & 1) != 0;
            }
        } else {
            flag = InventoryPacketListener.visibleFlagValue;
        }
        return (flag & 1) != 0;
    }

    /**
     * Builds the 22-entry table every other static computation reads, and it runs once from the
     * static initializer.
     */
    private static void initConstantTable() {
        InventoryPacketListener.constantTable = new int[22];
        InventoryPacketListener.constantTable[0] = 0x2D ^ 0x36;
        InventoryPacketListener.constantTable[1] = 0xC3 ^ 0x8B ^ (0x4E ^ 2);
        InventoryPacketListener.constantTable[2] = 0x15 ^ 0x10;
        InventoryPacketListener.constantTable[3] = 106 + 105 - 135 + 76 ^ 128 + 93 - 170 + 94;
        InventoryPacketListener.constantTable[4] = (2 + 130 - -46 + 32 ^ 51 + 54 - 32 + 82) & (0xA6 ^ 0x96 ^ (0x7F ^ 6) ^ -StringDecoder7.B("", (byte)9, 66).length());
        InventoryPacketListener.constantTable[5] = -(~0x20 & 0x74BF) & (~0x901 & 0x40007D9F);
        InventoryPacketListener.constantTable[6] = 0x2B ^ 0x2C ^ (0xC3 ^ 0x9F);
        InventoryPacketListener.constantTable[7] = -StringDecoder7.E("", (byte)9, 69).length();
        InventoryPacketListener.constantTable[8] = StringDecoder7.E("", (byte)9, 69).length();
        InventoryPacketListener.constantTable[9] = ~0x5508 & 0x805508;
        InventoryPacketListener.constantTable[10] = 17 + 55 - 56 + 130 ^ 24 + 1 - -108 + 64;
        InventoryPacketListener.constantTable[11] = 15 + 59 - -53 + 15 ^ 141 + 8 - 135 + 136;
        InventoryPacketListener.constantTable[12] = 157 + 82 - 52 + 48;
        InventoryPacketListener.constantTable[13] = ~0x40FC & 0x16C0FC;
        InventoryPacketListener.constantTable[14] = 0x5C ^ 7 ^ (0xCD ^ 0x99);
        InventoryPacketListener.constantTable[15] = (0xB5 ^ 0xBD) + (0x13 ^ 0x14) - -(80 + 59 - 64 + 69) + (0x92 ^ 0xB6);
        InventoryPacketListener.constantTable[16] = (0xC3 ^ 0xAC) + (80 + 64 - 73 + 75) - (0x80 ^ 0xC4) + StringDecoder7.C("", (byte)9, 67).length();
        InventoryPacketListener.constantTable[17] = -(~0x914 & 0x7BBD) & (~7 & 0x10072AF);
        InventoryPacketListener.constantTable[18] = (0xAB ^ 0x90) + (106 + 76 - 14 + 46) - (0x34 ^ 2) + (1 ^ 0x1C);
        // Entry 19 is 8, the length of both the DES key bytes and the IV built in the decryption
        // routines.
        InventoryPacketListener.constantTable[19] = 8;
        InventoryPacketListener.constantTable[20] = 166 + 65 - 187 + 131 ^ 7 + 99 - -35 + 10;
        InventoryPacketListener.constantTable[21] = StringDecoder7.A("", (byte)9, 65).length();
    }

    @Override
    public void onStop() {
        // Unregisters this adapter so ProtocolLib stops routing packets to it; no cleared
        // inventories are restored here.
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptString(int idx, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with fixed constants. The resulting long supplies the cipher key
        // bytes below, so a different key argument gives different key material.
        long l = key ^ 0x45L ^ 0x47BBACF97648A73CL;
        // The cipher is set up only on a cache miss, so the cost is paid once per index.
        if (InventoryPacketListener.decryptedStrings[idx] == null) {
            Cipher cipher = null;
            SecretKeyFactory keySpecFactory = null;
            try {
                cipher = Cipher.getInstance(StringDecoder7.B("", (byte)31, 66));
                keySpecFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte)31, 66));
            }
            catch (Exception oops) {
                throw new RuntimeException(StringDecoder7.D("", (byte)31, 68));
            }
            "".length();
            if (((0x59 ^ 0x30 ^ (0x11 ^ 0x58)) & (0x83 ^ 0x93 ^ (0xB7 ^ 0x87) ^ -StringDecoder7.E("", (byte)31, 69).length())) != 0) {
                return null;
            }
            // An 8-byte DESKeySpec key taken from successive bytes of l. Byte i is l shifted left
            // by i*8 and then right by the fixed amount in entry 20, and the cast keeps the low 8
            // bits.
            byte[] key2 = new byte[InventoryPacketListener.constantTable[19]];
            key2[InventoryPacketListener.constantTable[4]] = (byte)(l >>> InventoryPacketListener.constantTable[20]);
            int i = InventoryPacketListener.constantTable[8];
            while (i < InventoryPacketListener.constantTable[19]) {
                key2[i] = (byte)(l << i * InventoryPacketListener.constantTable[19] >>> InventoryPacketListener.constantTable[20]);
                ++i;
                "".length();
                if (-StringDecoder7.F("", (byte)31, 70).length() == -StringDecoder7.B("", (byte)31, 66).length()) continue;
                return null;
            }
            // The IV is a fresh 8-byte array, and the cipher mode comes from constantTable[21].
            cipher.init(InventoryPacketListener.constantTable[21], keySpecFactory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(new byte[InventoryPacketListener.constantTable[19]]));
            // The stored text is Base64 text. It is decoded, run through the cipher, and read as
            // UTF-8 before being cached under the same index.
            InventoryPacketListener.decryptedStrings[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(InventoryPacketListener.encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return InventoryPacketListener.decryptedStrings[idx];
    }

    @Override
    public void sendHiddenInventory(Player player) {
        ProtocolManager manager = ProtocolLibrary.getProtocolManager();
        // Builds a fresh WINDOW_ITEMS packet rather than copying one, so every field not written
        // below keeps ProtocolLib's default.
        PacketContainer packet = manager.createPacket(PacketType.Play.Server.WINDOW_ITEMS);
        // Sets the container id field of the new packet to containerIdValue.
        packet.getIntegers().write(InventoryPacketListener.containerIdField, InventoryPacketListener.containerIdValue);
        "".length();
        ItemStack[] items = new ItemStack[InventoryPacketListener.emptySlotCount];
        // Arrays.fill places one shared AIR ItemStack instance in every slot, so all
        // emptySlotCount entries refer to the same object.
        Arrays.fill(items, new ItemStack(Material.AIR));
        StructureModifier<ItemStack[]> arrayModifier = packet.getItemArrayModifier();
        // A packet structure that exposes an ItemStack[] field gets the array directly. Otherwise
        // the same items go in as a List through the item-list modifier.
        if (arrayModifier.size() > 0) {
            arrayModifier.write(InventoryPacketListener.itemArrayFieldIndex, items);
            "".length();
            "".length();
            if (StringDecoder7.F("", (byte)101, 70).length() == 0) return;
        } else {
            packet.getItemListModifier().write(InventoryPacketListener.itemListFieldIndex, Arrays.asList(items));
            "".length();
        }
        try {
            // The boolean is ProtocolLib's filter flag, which decides whether registered packet
            // listeners, this one included, process the outgoing packet.
            manager.sendServerPacket(player, packet, InventoryPacketListener.forceSendFlag != 0);
        }
        catch (InvocationTargetException e) {
            // A send failure is logged through ErrorLogger with a message fetched via
            // callSiteDecrypt, and the method returns without retrying.
            ErrorLogger.logException(InventoryPacketListener.callSiteDecrypt(InventoryPacketListener.decryptIndex, InventoryPacketListener.decryptKey), e);
            return;
        }
        "".length();
        if (-StringDecoder7.F("", (byte)101, 70).length() <= 0) return;
    }

    public InventoryPacketListener(nLogin plugin) {
        // The packet types are computed before super runs, because PacketAdapter needs the
        // plugin's loader and the type list when it is constructed.
        super(plugin.getLoader(), InventoryPacketListener.createPacketTypes());
    }

    private static PacketType[] createPacketTypes() {
        // The array is sized by packetTypeCount, and setSlotIndex and windowItemsIndex must be
        // distinct and below that size, or one type overwrites the other or the write throws.
        PacketType[] packetTypes = new PacketType[InventoryPacketListener.packetTypeCount];
        packetTypes[InventoryPacketListener.setSlotIndex] = PacketType.Play.Server.SET_SLOT;
        packetTypes[InventoryPacketListener.windowItemsIndex] = PacketType.Play.Server.WINDOW_ITEMS;
        return packetTypes;
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Packets another listener already cancelled are left alone, and events with no player
        // cannot be matched to a name.
        if (event.isCancelled()) return;
        Player player = event.getPlayer();
        if (player == null) return;
        // Only packets whose checked integer field equals 0 are considered. For those, the
        // player's name decides through SessionCache whether the packet is dropped.
        if ((Integer)event.getPacket().getIntegers().read(InventoryPacketListener.packetIntegerIndex) == 0 && this.shouldHideName(player.getName())) {
            event.setCancelled(InventoryPacketListener.cancelValue != 0);
        }
    }

    private static void initDecryptTables() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
        // Seeds the key material for the table's cipher. Each byte of the key comes from this
        // constant XORed with the fixed mask on the next line.
        InventoryPacketListener.keyBits = 5060475210348687943L;
        long l = InventoryPacketListener.keyBits ^ 0x47BBACF97648A73CL;
        Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte)59, 68));
        SecretKeyFactory keySpecFactory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte)59, 70));
        // Same key layout as decryptString: an 8-byte array from successive bytes of l, passed to
        // DESKeySpec.
        byte[] key = new byte[InventoryPacketListener.constantTable[19]];
        key[InventoryPacketListener.constantTable[4]] = (byte)(l >>> InventoryPacketListener.constantTable[20]);
        int j = InventoryPacketListener.constantTable[8];
        while (j < InventoryPacketListener.constantTable[19]) {
            key[j] = (byte)(l << j * InventoryPacketListener.constantTable[19] >>> InventoryPacketListener.constantTable[20]);
            ++j;
            "".length();
            if (StringDecoder7.B("", (byte)59, 66).length() > 0) continue;
            return;
        }
        // This cipher is initialised the same way as in decryptString, with mode constantTable[21]
        // and an 8-byte IV.
        cipher.init(InventoryPacketListener.constantTable[21], keySpecFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[InventoryPacketListener.constantTable[19]]));
        int length = InventoryPacketListener.constantTable[8];
        int index = InventoryPacketListener.constantTable[4];
        // Loops from constantTable[4] up to constantTable[8], and every case writes into the same
        // slot, constantTable[4], of encryptedStrings.
        while (index < length) {
            switch (index) {
                case 1: {
                    InventoryPacketListener.encryptedStrings[InventoryPacketListener.constantTable[4]] = StringDecoder7.F("", (byte)59, 70);
                    "".length();
                    if (null == null) break;
                    return;
                }
                case 0: {
                    InventoryPacketListener.encryptedStrings[InventoryPacketListener.constantTable[4]] = StringDecoder7.D("", (byte)59, 68);
                    "".length();
                    if (null == null) break;
                    return;
                }
                case 4: {
                    InventoryPacketListener.encryptedStrings[InventoryPacketListener.constantTable[4]] = StringDecoder7.C("", (byte)59, 67);
                    break;
                }
                case 2: {
                    InventoryPacketListener.encryptedStrings[InventoryPacketListener.constantTable[4]] = StringDecoder7.C("", (byte)59, 67);
                    "".length();
                    if (StringDecoder7.B("", (byte)59, 66).length() == StringDecoder7.E("", (byte)59, 69).length()) break;
                    return;
                }
            }
            ++index;
            "".length();
            if (StringDecoder7.C("", (byte)59, 67).length() == StringDecoder7.F("", (byte)59, 70).length()) continue;
            return;
        }
        "".length();
        if (50 != ((124 ^ 96) & ~(204 ^ 214))) return;
    }

    // Bootstrap for the dynamic call site that resolves the string decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, converts it to the
            // requested call-site type with asType, and returns it wrapped in a MutableCallSite,
            // whose target can be swapped later.
            return new MutableCallSite(lookup.findStatic(InventoryPacketListener.class, StringDecoder7.F("", (byte)7, 70), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)7, 69), InventoryPacketListener.class.getClassLoader())).asType(type));
        }
        catch (Exception e) {
            // Any lookup or adaptation failure is rethrown unchecked, with the call-site name and
            // type in the message and the original exception kept as its cause.
            throw new RuntimeException(StringDecoder7.C("", (byte)7, 67) + name + StringDecoder7.D("", (byte)7, 68) + type.toString(), e);
        }
    }

    private boolean shouldHide(Player player) {
        // Thin adapter so the player stream in onStart can reuse the name-based check.
        return this.shouldHideName(player.getName());
    }

    // Links the call site lazily on first use and invokes it.
    private static String callSiteDecrypt(int idx, long key) {
        // Slot 0 of the shared cell array holds the linked call site, so linking happens once and
        // later calls reuse it.
        CallSiteLinker linker = CallSiteLinker.cells.get(0);
        if (linker == null) {
            try {
                // The argument order Lookup, name, type matches bootstrapType. site checks that
                // the returned CallSite's target type equals decryptType.
                linker = CallSiteLinker.keep(0, CallSiteLinker.site(InventoryPacketListener.bootstrapHandle(), MethodHandles.lookup(), "", InventoryPacketListener.decryptType()), null);
            }
            catch (LinkageError e) {
                // A link failure is stored too, so every later call rethrows the same LinkageError
                // instead of trying to link again.
                linker = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the exact signature (int, long) to String. The int and long
            // arguments and the String cast produce that type, which site has already verified
            // against the target.
            return (String)((CallSite)linker.get()).getTarget().invokeExact(idx, key);
        }
        catch (Throwable e) {
            // pass rethrows the caught Throwable unchanged without wrapping it, so checked
            // exceptions from the decryption escape even though this method declares none.
            throw CallSiteLinker.pass(e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap method handle in the same store-once way as the call site in
        // slot 0.
        CallSiteLinker linker = CallSiteLinker.cells.get(1);
        if (linker == null) {
            try {
                linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(InventoryPacketListener.class, "", InventoryPacketListener.bootstrapType()), null);
            }
            catch (ReflectiveOperationException e) {
                // Reflective failures are turned into the matching LinkageError by failure before
                // they are stored, because a cell can hold only a LinkageError.
                linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            }
            catch (LinkageError e) {
                linker = CallSiteLinker.keep(1, null, e);
            }
        }
        // get either returns the cached handle or throws the stored error, so a failed lookup
        // fails identically on every call.
        return (MethodHandle)linker.get();
    }

    private static MethodType bootstrapType() {
        // Mirrors the parameter list of bootstrap, which findStatic needs in order to match it.
        Class<?>[] parameterTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType decryptType() {
        // Mirrors decryptString's parameters (int, long) and its String result.
        Class<?>[] parameterTypes = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, parameterTypes);
    }

    // Holds a linked value or the linkage error per call-site slot.
    private static final class CallSiteLinker {
        /**
         * Holds the successful result; it is ignored whenever error is set.
         */
        private final Object value;
        private final LinkageError error;
        /**
         * Two slots: 0 for the decryption call site and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(2);

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int cell, Object value, LinkageError error) {
            // compareAndSet only stores into an empty slot, so when threads race, the first stored
            // result wins and every caller reads back that same instance.
            cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
            return cells.get(cell);
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... args) {
            try {
                // args are forwarded in order, and args[2] must be the MethodType the call site is
                // expected to have.
                Object invocation = bootstrap.invokeWithArguments(args);
                if (!(invocation instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Checking the target type here means invokeExact later fails at link time rather
                // than at each call.
                if (!((CallSite)invocation).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return invocation;
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                // Errors pass through as they are, while any other throwable becomes a
                // BootstrapMethodError with the original as its cause.
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            LinkageError failure;
            // A LinkageError cause is returned directly. Otherwise the exception is mapped by
            // kind, falling back to IncompatibleClassChangeError; for example, a
            // NoSuchMethodException becomes a NoSuchMethodError with the same message.
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError)e.getCause();
            }
            failure = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                failure = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                failure = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                failure = new NoSuchFieldError(e.getMessage());
            }
            // The cause is the exception's own cause when it has one, and otherwise the exception
            // itself, so the stack trace is kept.
            failure.initCause(e.getCause() == null ? e : e.getCause());
            return failure;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            // The unchecked generic cast lets any Throwable, checked ones included, be thrown
            // without being declared. The RuntimeException return type lets callers write throw
            // pass(e).
            throw (T)e;
        }
    }
}
