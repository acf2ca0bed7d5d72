/*
 * ProtocolLib packet adapter that listens to outgoing SET_SLOT and WINDOW_ITEMS packets and
 * cancels those for window 0 when shouldFilterPlayer selects the receiving player, based on
 * SessionManager.authenticate for the player's name. onEnter registers the adapter and sends each
 * selected online player a WINDOW_ITEMS packet full of air; onExit unregisters it. The static
 * initializer fills an int table, reads this class's file name from a stack trace, decrypts the
 * one log message used when sending fails, and copies five table entries into static final fields.
 * The table must be ready before the constructor, because createTypes indexes through it.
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

public class HiddenInventoryListener extends PacketAdapter implements StateListener3 {
    /**
     * Every index, size and flag in this class comes from this table, filled first in the static
     * block.
     */
    static int[] intConstants;
    static String[] logMessages;
    static String[] classNameParts;
    static final int windowIdConst;
    static final int stackLimit;
    static final int emptyItemCount;
    static final int slotCountLimit;
    static final int slotConst;

    public HiddenInventoryListener(nLoginBukkit plugin) {
        super(plugin, createTypes());
    }

    private static PacketType[] createTypes() {
        // The array is sized by intConstants[0] and written at intConstants[1] and
        // intConstants[2], so its length must exceed both indices.
        PacketType[] types = new PacketType[intConstants[0]];
        types[intConstants[1]] = PacketType.Play.Server.SET_SLOT;
        types[intConstants[2]] = PacketType.Play.Server.WINDOW_ITEMS;
        return types;
    }

    @Override
    public void onEnter() {
        // Registering first means later inventory packets are caught. Each selected player who is
        // already online then gets an empty inventory, replacing what their client currently
        // shows.
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        OnlinePlayers.getAll()
                .stream().filter(this::shouldFilterPlayer)
                .forEach(this::sendEmptyInventory);
    }

    @Override
    public void onExit() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        // Events cancelled by another listener are left alone, and packets without a player are
        // passed through.
        if (!event.isCancelled()) {
            Player player = event.getPlayer();
            if (!(player == null)) {
                PacketContainer packet = event.getPacket();
                // The window id is read from the packet's integer field at index intConstants[1].
                int windowId = packet
                        .getIntegers()
                        .read(intConstants[1]);
                // Window 0 is the player's own inventory
                if (windowId == 0 && shouldFilterPlayer(player)) {
                    event.setCancelled(intConstants[2] != 0);
                }
            }
        }
    }

    final boolean shouldFilterPlayer(Player player) {
        return shouldFilterName(player.getName());
    }

    /**
     * Chooses one of two table entries depending on whether authenticate accepts the name, and
     * returns true only when that entry's lowest bit is set.
     */
    final boolean shouldFilterName(String name) {
        return ((!SessionManager.authenticate(name)
                ? intConstants[2] : intConstants[1]) & 1) != 0;
    }

    public void sendEmptyInventory(Player player) {
        ProtocolManager manager = ProtocolLibrary
                .getProtocolManager();

        PacketContainer packet = manager
                .createPacket(
                        PacketType.Play.Server.WINDOW_ITEMS
                );

        StructureModifier<Integer> integers = packet
                .getIntegers();

        // Writes the window id field at index intConstants[1], using the same table value
        // intConstants[1].
        integers.write(intConstants[1], intConstants[1]);

        ItemStack[] emptyItems = new ItemStack[intConstants[3]];
        // Arrays.fill stores the same ItemStack instance in every slot.
        Arrays.fill(emptyItems, new ItemStack(Material.AIR));

        StructureModifier<ItemStack[]> itemArrayModifier = packet.getItemArrayModifier();
        // Packet layouts that expose an ItemStack array field get the array; otherwise the
        // contents are written to the list field.
        if (itemArrayModifier.size() > 0) {
            itemArrayModifier.write(intConstants[1], emptyItems);
        } else {
            StructureModifier<List<ItemStack>> itemListModifier = packet.getItemListModifier();
            itemListModifier.write(intConstants[1], Arrays.asList(emptyItems));
        }

        try {
            // The boolean is ProtocolLib's filters flag, which decides whether packet listeners,
            // including this one, see the outgoing packet.
            manager.sendServerPacket(
                    player, packet,
                    intConstants[1] != 0
            );
        } catch (InvocationTargetException e) {
            // A send failure is logged with the decrypted message and not rethrown, so the
            // remaining players in onEnter still get their packet.
            MessageLogger2.logError(
                    logMessages[intConstants[1]],
                    e
            );
        }

    }

    /**
     * Takes the caller's class name from the current stack frame at intConstants[0] and folds its
     * hash, plus the text length modulo intConstants[7], into the key. Each character is XORed
     * with a running index and that key, and the result is Base64-decoded and decrypted. Any
     * exception is printed and null is returned, so a caller may store null.
     */
    public static String decryptString(
            String encryptedText, String algoTransform, long hashCode
    ) {
        try {
            StackTraceElement[] stackTrace = Thread
                    .currentThread().getStackTrace();
            stackTrace[intConstants[0]].getLineNumber();
            String fileName = stackTrace[intConstants[0]]
                    .getClassName();
            long originalKey = hashCode;
            hashCode ^= encryptedText
                    .length() % intConstants[7] + (
                    fileName != null
                            ? fileName : ""
            ).hashCode();
            int charIndex = intConstants[8];
            char[] buffer = new char[encryptedText.length()];
            // Because charIndex is pre-incremented, the first character lands at intConstants[8] +
            // 1, and the last must still fall inside the buffer.
            for (char encryptedChar : encryptedText.toCharArray())
                buffer[++charIndex] = (char) (encryptedChar
                        ^ charIndex ^ hashCode);

            Charset charset = StandardCharsets.UTF_8;
            byte[] bytes = new byte[intConstants[9]];
            bytes[intConstants[2]] = (byte) intConstants[10];
            bytes[intConstants[0]] = (byte) intConstants[11];
            new String(bytes, charset);
            String strEncryptedText = new String(buffer);
            // The digest name is read only after this third byte is set; the earlier String built
            // from the partly filled array is discarded.
            bytes[intConstants[1]] = (byte) intConstants[12];
            String strHashAlgo = new String(bytes, charset);
            bytes = new byte[intConstants[9]];
            bytes[intConstants[0]] = (byte) intConstants[13];
            bytes[intConstants[1]] = (byte) intConstants[10];
            bytes[intConstants[2]] = (byte) intConstants[14];
            String transform = new String(bytes, charset);
            MessageDigest md = MessageDigest.getInstance(strHashAlgo);
            // The key bytes hash the decimal form of the unmodified key followed by algoTransform;
            // for example, originalKey 5 with algoTransform "ab" hashes the text "5ab".
            byte[] secretKeyBytes = md.digest(String.valueOf(originalKey + algoTransform).getBytes(charset));
            // Arrays.copyOf cuts the digest to intConstants[15] bytes, or pads it with zeros if
            // the digest is shorter.
            SecretKeySpec spec = new SecretKeySpec(Arrays.copyOf(secretKeyBytes, intConstants[15]), transform);
            Cipher cipher = Cipher.getInstance(transform);
            cipher.init(intConstants[0], spec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(strEncryptedText.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initIntConstants() {
        intConstants = new int[16];
        intConstants[0] = StringDecoder9.decodeFirst("", (byte)19, 65)
                .length();
        intConstants[1] = (0x26 ^ 0x40 ^ (0x6E ^ 0x47)) & (97 + 118 - 178 + 99 ^ 39 + 144 - 117 + 133 ^ -StringDecoder18.decodeSixth("", (byte)19, 70).length());
        intConstants[2] = StringDecoder22.decodeFifth("", (byte)19, 69)
                .length();
        intConstants[3] = 0x11 ^ 0x72 ^ (0x16 ^ 0x58);
        intConstants[4] = 0xAB ^ 0xAF;
        intConstants[5] = 0x94 ^ 0x9D;
        intConstants[6] = 0x31 ^ 0x66 ^ (0x66 ^ 0x2A);
        intConstants[7] = 0xAA ^ 0xAF;
        intConstants[8] = -StringDecoder4.decodeThird("", (byte)19, 67)
                .length();
        intConstants[9] = StringCipherUtils.decodeFourth("", (byte)19, 68)
                .length();
        intConstants[10] = 39 + 44 - -96 + 72 ^ 48 + 18 - -81 + 44;
        intConstants[11] = 0x20 ^ 0x31 ^ (0x42 ^ 0x66);
        intConstants[12] = 0x38 ^ 0x71 ^ (0x6 ^ 0x2);
        intConstants[13] = 0x39 ^ 0x6A;
        intConstants[14] = 0x36 ^ 0x73;
        intConstants[15] = 0xA7 ^ 0xAF;
    }

    static void initClassNameParts() {
        // Frame intConstants[1] supplies the file name. The part between the first marker
        // (skipping intConstants[2] characters) and the last marker is split into pieces for
        // initMessages.
        String className = new Exception()
                .getStackTrace()[intConstants[1]]
                .getFileName();
        HiddenInventoryListener.classNameParts = className
                .substring(
                        className.indexOf(
                                StringDecoder9.decodeFirst("", (byte)17, 65)
                        ) + intConstants[2],
                        className.lastIndexOf(
                                StringDecoder14.decodeThird("", (byte)17, 67)
                        )
                )
                .split(
                        StringDecoder8.decodeSeventh("", (byte)17, 71)
                );
    }

    static void initMessages() {
        HiddenInventoryListener.logMessages = new String[intConstants[2]];
        // A null result from decryptString would reach MessageLogger2.logError as the message when
        // sending fails.
        logMessages[intConstants[1]] = decryptString(
                classNameParts[intConstants[1]],
                classNameParts[intConstants[2]],
                8123952154254311469L
        );
        // Cleared after use; initMessages cannot run twice without initClassNameParts running
        // again first.
        classNameParts = null;
    }

    static {
        // The table must come first, then the name pieces, then the message that consumes them;
        // the final fields copy table entries once.
        initIntConstants();
        initClassNameParts();
        initMessages();
        windowIdConst = HiddenInventoryListener.intConstants[4];
        stackLimit = HiddenInventoryListener.intConstants[5];
        emptyItemCount = HiddenInventoryListener.intConstants[6];
        slotCountLimit = HiddenInventoryListener.intConstants[7];
        slotConst = HiddenInventoryListener.intConstants[1];
    }
}
