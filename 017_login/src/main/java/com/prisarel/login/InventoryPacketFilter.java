/*
 * Hides a player's inventory contents through ProtocolLib packet handling. onEnter registers the
 * adapter for outgoing slot and window-item packets, then sends each online player selected by
 * shouldFilterPlayer a window-items packet whose slots are all air. While registered,
 * onPacketSending cancels outgoing packets whose first integer field is 0 when shouldFilterName
 * accepts the player's name, and onExit unregisters the adapter. Every index and count comes from
 * a shared constant table that the static initializer builds first.
 */
package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.reflect.InvocationTargetException;
import java.util.Arrays;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryPacketFilter extends PacketAdapter implements StateListener3 {
    private static final int slotIndex;
    private static String[] decodedStrings;
    private static final int itemsIndex;
    private static final int zeroValue;
    private static String[] keyParts;
    private static final int slotCount;
    private static final int windowIdIndex;
    private static int[] intConstants;

    static {
        // The order matters: both later steps index intConstants, and initDecodedStrings reads
        // keyParts before clearing it.
        InventoryPacketFilter.initConstants();
        InventoryPacketFilter.initKeyParts();
        InventoryPacketFilter.initDecodedStrings();
        // These named copies are taken only after initConstants has filled the table.
        windowIdIndex = InventoryPacketFilter.intConstants[4];
        slotIndex = InventoryPacketFilter.intConstants[5];
        itemsIndex = InventoryPacketFilter.intConstants[6];
        slotCount = InventoryPacketFilter.intConstants[7];
        zeroValue = InventoryPacketFilter.intConstants[1];
    }

    // Sends the player an inventory whose slots are all empty.
    @Override
    public void sendInventory(Player player) {
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();
        PacketContainer container = pm.createPacket(PacketType.Play.Server.WINDOW_ITEMS);
        // Sets the first integer field of the packet, which the filter below also checks against
        // 0.
        container.getIntegers().write(InventoryPacketFilter.intConstants[1], InventoryPacketFilter.intConstants[1]);
        ItemStack[] stacks = new ItemStack[InventoryPacketFilter.intConstants[3]];
        // Every slot refers to the same air ItemStack instance.
        Arrays.fill(stacks, new ItemStack(Material.AIR));
        StructureModifier<ItemStack[]> itemArrayModifier = container.getItemArrayModifier();
        // Packets that hold no item array field carry their items as a list, so the list modifier
        // is used instead.
        if (itemArrayModifier.size() > 0) {
            itemArrayModifier.write(InventoryPacketFilter.intConstants[1], stacks);
        } else {
            container.getItemListModifier().write(InventoryPacketFilter.intConstants[1], Arrays.asList(stacks));
        }

        try {
            // The third argument is the boolean that tells ProtocolLib whether the packet passes
            // through packet listeners, this adapter among them.
            pm.sendServerPacket(player, container, InventoryPacketFilter.intConstants[1] != 0);
        } catch (InvocationTargetException e) {
            // A failed send is logged with the one message that initDecodedStrings produced.
            MessageLogger2.logError(InventoryPacketFilter.decodedStrings[InventoryPacketFilter.intConstants[1]], e);
        }

    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Packets that another listener has already cancelled are left alone.
        if (event.isCancelled()) {
            return;
        }

        Player player = event.getPlayer();
        if (player == null) {
            return;
        }

        PacketContainer packet = event.getPacket();
        // Only packets whose first integer field is 0 are candidates; all others pass through
        // unchanged.
        if (((Integer) packet.getIntegers().read(InventoryPacketFilter.intConstants[1])) == 0) {
            if (this.shouldFilterName(player.getName())) {
                event.setCancelled(InventoryPacketFilter.intConstants[2] != 0);
                return;
            }
        }

    }

    private static void initDecodedStrings() {
        // The array holds a single entry, because intConstants[2] is the length of a one-character
        // decoded string.
        InventoryPacketFilter.decodedStrings = new String[InventoryPacketFilter.intConstants[2]];
        InventoryPacketFilter.decodedStrings[InventoryPacketFilter.intConstants[1]] = InventoryPacketFilter.decryptString(
                InventoryPacketFilter.keyParts[InventoryPacketFilter.intConstants[1]],
                InventoryPacketFilter.keyParts[InventoryPacketFilter.intConstants[2]],
                8123952154254311469L);
        // The key parts are dropped once used, so this method must run after initKeyParts and only
        // once.
        InventoryPacketFilter.keyParts = null;
    }

    @Override
    public void onExit() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    // The key parts are taken from the source file name recorded in the stack trace.
    private static void initKeyParts() {
        // The frame at index 0 of a fresh exception is this method, so the name comes from the
        // file that declares it.
        String name = new Exception().getStackTrace()[InventoryPacketFilter.intConstants[1]].getFileName();
        // The part between the first marker plus one and the last marker is split on a separator,
        // and each marker is a one-character decoded string.
        InventoryPacketFilter.keyParts = name
                .substring(name.indexOf(StringDecoder19.decodeOffsetLargeAlt("\u0499", (byte) 55, 69)) + InventoryPacketFilter.intConstants[2],
                        name.lastIndexOf(StringDecoderB.decodeOffsetLargeAlt("\u04b1", (byte) 55, 69)))
                .split(StringDecoder6.decodeOffsetLargeAlt("\u04ab", (byte) 55, 69));
    }

    public InventoryPacketFilter(nLoginBukkit plugin) {
        // The packet types handed to PacketAdapter decide which outgoing packets reach
        // onPacketSending.
        super(plugin, createPacketTypes());
    }

    private static PacketType[] createPacketTypes() {
        // intConstants[0] is the length of a two-character decoded string, so the array holds the
        // two types.
        PacketType[] types = new PacketType[InventoryPacketFilter.intConstants[0]];
        types[InventoryPacketFilter.intConstants[1]] = PacketType.Play.Server.SET_SLOT;
        types[InventoryPacketFilter.intConstants[2]] = PacketType.Play.Server.WINDOW_ITEMS;
        return types;
    }

    @Override
    public void onEnter() {
        // The adapter is registered before the blank inventories are sent.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        OnlinePlayers.getPlayers().stream()
                .filter(player -> this.shouldFilterPlayer((Player) player))
                .forEach(this::sendInventory);
    }

    private static void initConstants() {
        InventoryPacketFilter.intConstants = new int[16];
        // Entries built from a decoded string's length equal the input's length, since every
        // decoder keeps one character per input character, so this one is 2.
        InventoryPacketFilter.intConstants[0] = StringDecoder5.decodeOffsetSmall("\u009f\u00a0", (byte) 43, 65).length();
        InventoryPacketFilter.intConstants[1] = (0x26 ^ 0x40 ^ (0x6E ^ 0x47)) & (97 + 118 - 178 + 99 ^ 39 + 144 - 117 + 133 ^ -StringDecoder6.decodeOffsetXL("\u04dc", (byte) 43, 70).length());
        InventoryPacketFilter.intConstants[2] = StringDecoder.decodeOffsetSmallAlt("\u009f", (byte) 43, 67).length();
        InventoryPacketFilter.intConstants[3] = 0x11 ^ 0x72 ^ (0x16 ^ 0x58);
        InventoryPacketFilter.intConstants[4] = 0xAB ^ 0xAF;
        InventoryPacketFilter.intConstants[5] = 0x94 ^ 0x9D;
        InventoryPacketFilter.intConstants[6] = 0x31 ^ 0x66 ^ (0x66 ^ 0x2A);
        InventoryPacketFilter.intConstants[7] = 0xAA ^ 0xAF;
        // Negated length of a one-character string, so this entry is -1.
        InventoryPacketFilter.intConstants[8] = -StringDecryptorAlt.decodeOffsetLarge("\u03d5", (byte) 43, 68).length();
        // Length of a three-character input, so this entry is 3.
        InventoryPacketFilter.intConstants[9] = StringDecoder14.decodeOffsetSmall("\u009f\u00a0\u00a1", (byte) 43, 65).length();
        InventoryPacketFilter.intConstants[10] = 39 + 44 - -96 + 72 ^ 48 + 18 - -81 + 44;
        InventoryPacketFilter.intConstants[11] = 0x20 ^ 0x31 ^ (0x42 ^ 0x66);
        InventoryPacketFilter.intConstants[12] = 0x38 ^ 0x71 ^ (6 ^ 2);
        InventoryPacketFilter.intConstants[13] = 0x39 ^ 0x6A;
        InventoryPacketFilter.intConstants[14] = 0x36 ^ 0x73;
        InventoryPacketFilter.intConstants[15] = 0xA7 ^ 0xAF;
    }
}
