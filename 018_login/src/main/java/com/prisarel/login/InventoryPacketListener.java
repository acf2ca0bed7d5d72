package com.prisarel.login;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.ProtocolLibrary;
import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketContainer;
import com.comphenix.protocol.events.PacketEvent;
import com.comphenix.protocol.reflect.StructureModifier;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Arrays;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

public class InventoryPacketListener extends PacketAdapter implements ModuleLifecycle {

    private static final int xorKey = 0x77;

    private static String[] stringCache;
    private static String[] decryptedCache;

    private static long keySeed;

    static {
        stringCache = new String[1];
        decryptedCache = new String[stringCache.length];
        initStrings();
    }

    private final nLoginBukkit plugin;

    private static void initStrings() {
        try {
            keySeed = -1185625849099609104L;
            long tempKey = keySeed ^ 0xdbe1778bcdf588e8L;

            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final byte[] key = new byte[8];
            key[0] = (byte) (tempKey >>> 56);
            for (int idx = 1; idx < 8; ++idx) key[idx] = (byte) (tempKey << idx * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(key);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        stringCache[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 1:
                        stringCache[0] = StringDecoder7.A("", (byte) 103, 65);
                        break;
                    case 2:
                        stringCache[0] = StringDecoder7.F("", (byte) 103, 70);
                        break;
                    case 4:
                        stringCache[0] = StringDecoder7.C("", (byte) 103, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public InventoryPacketListener(nLoginBukkit plugin) {
        super(params().plugin(plugin.getPlugin()).types(PacketType.Play.Server.SET_SLOT, PacketType.Play.Server.WINDOW_ITEMS));
        this.plugin = plugin;
    }

    public void sendEmptyInventory(Player player) {
        try {
            PacketContainer packetContainer = new PacketContainer(PacketType.Play.Server.WINDOW_ITEMS);
            packetContainer.getIntegers().write(0, 0);

            // 45 slots cover the player's own inventory window
            ItemStack[] itemStacks = new ItemStack[45];
            Arrays.fill(itemStacks, new ItemStack(Material.AIR));

            StructureModifier<ItemStack[]> structureModifier = packetContainer.getItemArrayModifier();
            if (structureModifier.size() > 0)
                structureModifier.write(0, itemStacks);
            else packetContainer.getItemListModifier().write(0, Arrays.asList(itemStacks));

            LoginPacketBridge.sendPacket(player, packetContainer, false);
        } catch (Exception ex) {
            PluginLogger.error(lookupString(0, Long.reverse(1142128519320687095L) ^ Long.reverse(-1297036692682702848L)), ex);
        }
    }

    @Override
    public void start() {
        ProtocolLibrary.getProtocolManager().addPacketListener(this);
        plugin.getUserManager().getUsers().stream().filter(this::needsHiding).map(Player2::getPlayer).forEach(this::sendEmptyInventory);
    }

    // The inventory stays hidden until the player is authenticated
    private boolean needsHiding(Player2 player) {
        return !plugin.getLoginManager().getSessionManager().isAuthenticated(player);
    }

    @Override
    public void stop() {
        ProtocolLibrary.getProtocolManager().removePacketListener(this);
    }

    @Override
    public void onPacketSending(PacketEvent event) {
        if (event.isCancelled()) return;

        Player player = event.getPlayer();
        if (player == null) return;

        PacketContainer packetContainer = event.getPacket();
        int windowId = packetContainer.getIntegers().read(0);
        if (windowId != 0) return;

        if (needsHiding(plugin.getUserManager().getUser(player))) {
            event.setCancelled(true);
        }
    }

    // Resolves an encrypted string, passing decryption failures through unchecked
    private static String lookupString(int index, long key) {
        try {
            return decrypt(index, key);
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    private static String decrypt(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long decryptKey = key ^ xorKey ^ 0xdbe1778bcdf588e8L;

        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 54, 69));
            }
            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (decryptKey >>> 56);
            for (int idx = 1; idx < 8; ++idx) keyBytes[idx] = (byte) (decryptKey << idx * 8 >>> 56);
            DESKeySpec keySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = factory.generateSecret(keySpec);
            IvParameterSpec spec = new IvParameterSpec(new byte[8]);

            cipher.init(Cipher.DECRYPT_MODE, secretKey, spec);

            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(stringCache[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
