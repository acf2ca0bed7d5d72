package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.ProtocolManager;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.reflect.StructureModifier;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryHidingListener
extends PacketAdapter
implements StateListener3 {
    private static final int windowIdConst;
    private static final int stackLimit;
    private static final int emptyItemCount;
    private static final int slotCountLimit;
    private static final int slotConst;
    private static String[] decryptedKeys;
    private static String[] sourcePathParts;
    private static int[] intTable;

    public InventoryHidingListener(nLoginBukkit plugin) {
        super(plugin, InventoryHidingListener.createPacketTypes());
    }

    private boolean shouldHide(String playerName) {
        if (!SessionManager.authenticate(playerName)) {
            int n = 0;
            "".length();
            if (2 < 3) {
                return 1 != 0;
            }
            return n != 0;
        }
        return 0 != 0;
    }

    @Override
    public void sendEmptyInventory(Player player) {
        ProtocolManager protocolManager = ProtocolLibrary.getProtocolManager();
        PacketContainer packet = protocolManager.createPacket(PacketType.Play.Server.WINDOW_ITEMS);
        packet.getIntegers().write(0, 0);
        ItemStack[] emptyItems = new ItemStack[intTable[3]];
        Arrays.fill(emptyItems, new ItemStack(Material.AIR));
        StructureModifier arrayModifier = packet.getItemArrayModifier();
        if (arrayModifier.size() > 0) {
            arrayModifier.write(0, emptyItems);
        } else {
            packet.getItemListModifier().write(0, Arrays.asList(emptyItems));
        }
        try {
            protocolManager.sendServerPacket(player, packet, false);
        }
        catch (InvocationTargetException e) {
            MessageLogger2.logError(decryptedKeys[0], e);
        }
    }

    @Override
    public void onEnter() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        OnlinePlayers.getPlayers().stream().filter(player -> this.shouldApply((Player)player)).forEach(this::sendEmptyInventory);
    }

    static {
        InventoryHidingListener.initIntTable();
        InventoryHidingListener.initSourcePathParts();
        InventoryHidingListener.initDecryptedKeys();
        windowIdConst = intTable[4];
        stackLimit = intTable[5];
        emptyItemCount = intTable[6];
        slotCountLimit = intTable[7];
        slotConst = intTable[1];
    }

    public static String decryptString(String input, String seedStr, long seed) {
        String className;
        int len;
        try {
            StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
            stackTrace[intTable[0]].getLineNumber();
            String className2 = stackTrace[intTable[0]].getClassName();
            long originalSeed = seed;
            len = input.length() % intTable[7];
            className = null;
            if (className2 != null) {
                className = className2;
                "   ".length();
                if (-" ".length() >= "  ".length()) {
                    return null;
                }
            } else {
                className = "";
            }
            seed = originalSeed ^ (long)(len + className.hashCode());
            char[] decryptedChars = new char[input.length()];
            int index = intTable[8];
            char[] chars = input.toCharArray();
            len = chars.length;
            int b = intTable[1];
            while (b < len) {
                char c = chars[b];
                ++index;
                decryptedChars[index] = (char)(c ^ (char)seed ^ (char)index);
                ++b;
            }
            Charset charset = StandardCharsets.UTF_8;
            byte[] array = new byte[intTable[9]];
            array[intTable[2]] = (byte)intTable[10];
            array[intTable[0]] = (byte)intTable[11];
            new String(array, charset);
            input = new String(decryptedChars);
            array[intTable[1]] = (byte)intTable[12];
            String algorithm = new String(array, charset);
            byte[] array2 = new byte[intTable[9]];
            array2[intTable[0]] = (byte)intTable[13];
            array2[intTable[1]] = (byte)intTable[10];
            array2[intTable[2]] = (byte)intTable[14];
            String transformation = new String(array2, charset);
            MessageDigest hashAlgorithm = MessageDigest.getInstance(algorithm);
            String combinedKey = String.valueOf(new StringBuilder().append(originalSeed).append(seedStr));
            byte[] keyBytes = combinedKey.getBytes(charset);
            byte[] hashedKeyBytes = hashAlgorithm.digest(keyBytes);
            int intTable15 = intTable[15];
            byte[] truncatedKey = Arrays.copyOf(hashedKeyBytes, intTable15);
            SecretKeySpec secretKey = new SecretKeySpec(truncatedKey, transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            cipher.init(intTable[0], secretKey);
            byte[] encryptedBytes = input.getBytes(charset);
            byte[] decodedBytes = Base64.getDecoder().decode(encryptedBytes);
            byte[] decryptedBytes = cipher.doFinal(decodedBytes);
            return new String(decryptedBytes, charset);
        }
        catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    private static void initDecryptedKeys() {
        decryptedKeys = new String[intTable[2]];
        InventoryHidingListener.decryptedKeys[intTable[1]] = InventoryHidingListener.decryptString(sourcePathParts[intTable[1]], sourcePathParts[intTable[2]], 8123952154254311469L);
        sourcePathParts = null;
    }

    private static void initSourcePathParts() {
        String fqn = new Exception().getStackTrace()[intTable[1]].getFileName();
        int startIdx = fqn.indexOf(StringDecoder12.decode("", (byte)119, 69));
        int packageEndIdx = fqn.lastIndexOf(StringUnshifter.decode("", (byte)119, 68));
        String packagePath = fqn.substring(startIdx + intTable[2], packageEndIdx);
        sourcePathParts = packagePath.split(StringDecoder5.decode("", (byte)119, 68));
    }

    private static void initIntTable() {
        intTable = new int[16];
        intTable[0] = StringDecoder.decode("", (byte)1, 67).length();
        intTable[1] = 79 & (79 ^ -ShiftDecoder.decode("", (byte)1, 65).length());
        intTable[2] = StringDecoder17.decode("", (byte)1, 69).length();
        intTable[3] = 45;
        intTable[4] = 4;
        intTable[5] = 9;
        intTable[6] = 27;
        intTable[7] = 5;
        intTable[8] = -StringDecoder.transform("", (byte)1, 71).length();
        intTable[9] = FallbackStringDecoder.decode("", (byte)1, 71).length();
        intTable[10] = 68;
        intTable[11] = 53;
        intTable[12] = 77;
        intTable[13] = 83;
        intTable[14] = 69;
        intTable[15] = 8;
    }

    private static PacketType[] createPacketTypes() {
        PacketType[] types = new PacketType[intTable[0]];
        char c = '\u0000';
        types[c] = PacketType.Play.Server.SET_SLOT;
        types[1] = PacketType.Play.Server.WINDOW_ITEMS;
        return types;
    }
}
