/*
 * Hides a player's own inventory from players whose names are blocked, by listening for outgoing
 * SET_SLOT and WINDOW_ITEMS packets through ProtocolLib. When the packet targets window 0 and the
 * player is blocked, onPacketSending cancels it. onEnter registers the listener and then pushes an
 * empty WINDOW_ITEMS packet to each blocked online player, which blanks items they were already
 * shown. Every index and size comes from the static intConstants table, so the static initializer
 * must fill it before any other member runs, including buildTypes in the constructor.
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
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryPacketFilter2 extends PacketAdapter implements BlockedNameChecker {
    private static final int windowIdIndex;
    private static final int packetTypeIndex;
    private static final int stackCountIndex;
    private static String[] decodedStrings;
    private static String[] encodedStrings;
    private static int[] intConstants;
    private static final int itemSlotIndex;
    private static final int reservedIndex;

    public InventoryPacketFilter2(nLoginBukkit plugin) {
        super(plugin, buildTypes());
    }

    static {
        // The order matters: initStrings reads encodedStrings and intConstants, and both are
        // created by the two calls before it.
        initConstants();
        initClassNameParts();
        initStrings();

        // These fields copy entries from the table, for example packetTypeIndex = intConstants[4]
        // = 4, so the table must already be filled.
        packetTypeIndex = intConstants[4];
        reservedIndex = intConstants[5];
        windowIdIndex = intConstants[6];
        itemSlotIndex = intConstants[7];
        stackCountIndex = intConstants[1];
    }

    private static void initConstants() {
        intConstants = new int[16];
        intConstants[0] = 2;
        intConstants[1] = 0;
        intConstants[2] = 1;
        intConstants[3] = 45;
        intConstants[4] = 4;
        intConstants[5] = 9;
        intConstants[6] = 27;
        intConstants[7] = 5;
        intConstants[8] = -1;
        intConstants[9] = 3;
        intConstants[10] = 68;
        intConstants[11] = 53;
        intConstants[12] = 77;
        intConstants[13] = 83;
        intConstants[14] = 69;
        intConstants[15] = 8;
    }

    private static void initClassNameParts() {
        encodedStrings = new String[intConstants[0]];
    }

    private static void initStrings() {
        decodedStrings = new String[intConstants[2]];
        // Decodes the single message string that sendEmptyInventory later logs. It passes element
        // 0 as the ciphertext and element 1 as the salt.
        decodedStrings[intConstants[1]] = decrypt(encodedStrings[intConstants[1]], encodedStrings[intConstants[2]], 8123952154254311469L);
        // Drops the encoded parts once decoded, so this step can run only once.
        encodedStrings = null;
    }

    private boolean isNameBlocked(String playerName) {
        // A name counts as blocked exactly when AccountManager.authenticate returns false for it.
        if (!AccountManager.authenticate(playerName)) {
            return true;
        }
        return false;
    }

    // Decrypts an embedded string; the key is derived from the seed, the salt and the calling class name.
    public static String decrypt(String encrypted, String salt, long time) {
        try {
            // Index 2 is the method that called decrypt, because index 0 is getStackTrace and
            // index 1 is decrypt itself. The caller's class name therefore feeds the key, and
            // moving a call site changes the result.
            StackTraceElement stackTraceElement = Thread.currentThread().getStackTrace()[intConstants[0]];
            stackTraceElement.getLineNumber();
            String className = stackTraceElement.getClassName();
            long originalTime = time;
            int lengthRemainder = encrypted.length() % intConstants[7];
            String callerName = className != null ? className : "";
            // The seed is mixed with the ciphertext length mod 5 plus the caller-name hash. For
            // example, a 12-character input adds 2 to the hash.
            time = time ^ (lengthRemainder + callerName.hashCode());
            char[] chars = new char[encrypted.length()];
            int k = intConstants[8];
            // k starts at -1 and is pre-incremented, so each char is XORed with its own index (0,
            // 1, 2, ...) and the low 16 bits of the mixed seed.
            for (char c : encrypted.toCharArray()) {
                chars[++k] = (char) (c ^ k ^ time);
            }
            Charset utf8 = StandardCharsets.UTF_8;
            // The digest algorithm and cipher names are assembled byte by byte from the constant
            // table. The first name is built and then rebuilt after slot 0 is set.
            byte[] strBytes = new byte[intConstants[9]];
            strBytes[intConstants[2]] = (byte) intConstants[10];
            strBytes[intConstants[0]] = (byte) intConstants[11];
            String algo = new String(strBytes, utf8);
            encrypted = new String(chars);
            strBytes[intConstants[1]] = (byte) intConstants[12];
            algo = new String(strBytes, utf8);
            byte[] cryptBytes = new byte[intConstants[9]];
            cryptBytes[intConstants[0]] = (byte) intConstants[13];
            cryptBytes[intConstants[1]] = (byte) intConstants[10];
            cryptBytes[intConstants[2]] = (byte) intConstants[14];
            String crypt = new String(cryptBytes, utf8);
            // The key is the first 8 bytes of a digest over the original, unmixed seed followed by
            // the salt.
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(algo).digest(String.valueOf(new StringBuilder().append(originalTime).append(salt)).getBytes(utf8)), intConstants[15]), crypt);
            Cipher cipher = Cipher.getInstance(crypt);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(intConstants[0], secretKeySpec);
            String result = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(utf8))), utf8);
            return result;
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure, such as bad Base64, a wrong key or a null input, is printed and yields
            // null.
            return null;
        }
    }

    @Override
    public void onEnter() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        // The listener is added first, and the empty inventories are sent only to online players
        // that isPlayerBlocked accepts.
        OnlinePlayers.getPlayers().stream().filter(this::isPlayerBlocked).forEach(this::sendEmptyInventory);
    }

    private boolean isPlayerBlocked(Player player) {
        return isNameBlocked(player.getName());
    }

    @Override
    public void sendEmptyInventory(Player player) {
        ProtocolManager pm = ProtocolLibrary.getProtocolManager();

        PacketContainer container = pm.createPacket(PacketType.Play.Server.WINDOW_ITEMS);

        // Window id 0 targets the player's own inventory.
        container.getIntegers().write(intConstants[1], intConstants[1]);

        ItemStack[] stacks = new ItemStack[intConstants[3]];
        // All 45 slots share one air ItemStack instance.
        Arrays.fill(stacks, new ItemStack(Material.AIR));

        StructureModifier<ItemStack[]> arrayModifier = container.getItemArrayModifier();
        // If the packet has no ItemStack[] field, the same stacks are written through the list
        // modifier instead.
        if (arrayModifier.size() > 0) {
            arrayModifier.write(intConstants[1], stacks);
        } else {
            List<ItemStack> list = Arrays.asList(stacks);
            container.getItemListModifier().write(intConstants[1], list);
        }

        try {
            // intConstants[1] != 0 is 0 != 0, which is false, so ProtocolLib sends the packet
            // without running listeners, and onPacketSending cannot cancel this packet.
            pm.sendServerPacket(player, container, intConstants[1] != 0);
        } catch (InvocationTargetException e) {
            PluginLogger.logError(decodedStrings[intConstants[1]], e);
        }
    }

    @Override
    public void onPacketSending(PacketEvent e) {
        if (e.isCancelled()) {
            return;
        }
        Player player = e.getPlayer();
        if (player == null) {
            return;
        }
        int windowId = e.getPacket().getIntegers().read(intConstants[1]);
        // Only window 0 is hidden, and packets for other windows pass through.
        if (windowId == 0 && isNameBlocked(player.getName())) {
            // intConstants[2] != 0 is 1 != 0, which is true.
            e.setCancelled(intConstants[2] != 0);
        }
    }

    private static PacketType[] buildTypes() {
        // The array holds two types, in the order SET_SLOT then WINDOW_ITEMS.
        PacketType[] array = new PacketType[intConstants[0]];
        array[intConstants[1]] = PacketType.Play.Server.SET_SLOT;
        array[intConstants[2]] = PacketType.Play.Server.WINDOW_ITEMS;
        return array;
    }
}
