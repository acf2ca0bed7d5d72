package com.prisarel.login;

import com.velocitypowered.api.plugin.PluginContainer;
import com.velocitypowered.api.plugin.PluginDescription;
import com.velocitypowered.api.proxy.ProxyServer;

import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class VelocityProxyAdapter implements ModuleRegistry {

    private final VelocityLoginBootstrap playerFactory;
    private final ProxyServer proxy;
    @Getter
    private final CommandSenderFacade context;

    @Override
    public Player2 findByNameExact(String name) {
        return PlayerSessions.findByName(playerFactory, proxy, name);
    }

    @Override
    public Collection<Player2> getAll() {
        return (Collection)proxy.getAllPlayers().stream().map(this::wrapPlayer).collect(Collectors.toList());
    }

    @Override
    public <T> T get2() {
        // This is an unchecked cast. A caller asking for a type ProxyServer does not implement
        // gets a ClassCastException at the call site.
        return (T) proxy;
    }

    @Override
    public void save() {
        // This stops the whole proxy rather than persisting anything.
        proxy.shutdown();
    }

    @Override
    public PluginDescriptor[] getPlugins3() {
        Collection<PluginContainer> plugins = proxy.getPluginManager().getPlugins();
        PluginDescriptor[] descriptions = new PluginDescriptor[plugins.size()];
        // Filling starts at 0 and the array is sized to the plugin count, so each container gets
        // exactly one slot.
        int index = pluginIndex;
        for (PluginContainer plugin : plugins) {
            PluginDescription description = plugin.getDescription();
            // A plugin without a version gets the cached decrypted text at fallbackIndex instead
            // of null.
            descriptions[index++] = new PluginDescriptor(description.getId(), description.getVersion().orElse(invokeSite(fallbackIndex, seed)), description.getAuthors(), description.getSource().orElse(null));
        }
        return descriptions;
    }

    @Override
    public TaskBuilder getEventBus(CommandModule<?> plugin) {
        return new ModuleTask(proxy, plugin);
    }

    @Override
    public Player2 getPlayer(UUID uuid) {
        // Returns null when no player with this UUID is online.
        return (Player2)proxy.getPlayer(uuid).map(this::wrapPlayer).orElse(null);
    }

    @Override
    @Nullable
    public EncryptedMessage2 getPlugin3(String id) {
        return (EncryptedMessage2)proxy.getPluginManager().getPlugin(id).map(container -> {
            PluginDescription description = container.getDescription();
            // If the plugin has no instance, the container itself is returned in its place.
            Object plugin = container.getInstance().<Object>map(o -> o).orElse(container);
            return new EncryptedMessage2(description.getName().orElse(null), description.getVersion().orElse(null), plugin);
        }).orElse(null);
    }

    @Override
    public Player2 wrapPlayer(Object player1) {
        return PlayerSessions.wrap(playerFactory, proxy, player1);
    }

    @Override
    public boolean isPluginLoaded(String plugin) {
        return proxy.getPluginManager().isLoaded(plugin);
    }


    private static long seed = Long.reverse(-5103634913358177445L);

    /**
     * Rotating 2048 right by 11 gives 1, so the cache holds a single entry.
     */
    private static String[] decryptedCache = new String[(2048 >>> 11 | 2048 << ~11+1) & ~0];

    // Decrypts the cipher text at the given index once and caches the result.
    private static String decryptString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The seed argument is mixed into the key, so a text only decrypts correctly with the seed
        // it was produced under; here that is the static seed.
        long keyMaterial = seed ^ 0x67 ^ 0x869c1f16174bc14aL;
        String resolved = decryptedCache[index];
        // The cache keeps each entry decrypted only once. Concurrent first calls may each decrypt
        // it and store the same text.
        if (resolved == null) {
            Cipher cipher = null;
            SecretKeyFactory keyFactory = null;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            } catch (Exception exc) {
                throw new RuntimeException(StringDecoder7.B("\u0134\u0141\u0140\u0103\u0143\u013f\u013a\u0143\u014e\u013d\u010a\u0148\u014c\u0145\u0148\u014e\u0110\u0495\u04a1\u04a8\u048e\u0481\u04ae\u048b\u047c\u04aa\u04a7\u048c\u04b0\u0481\u04a2\u04b6", (byte)41, 66));
            }
            byte[] keyBytes = new byte[8];
            // The key is big-endian: byte i holds bits 63-8i down to 56-8i, so 0x0102030405060708
            // gives the bytes 01 through 08.
            keyBytes[0x0] = (byte)(keyMaterial >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte)((keyMaterial << i * 8) >>> 56);
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // The IV is fixed, so it must match the one the cipher text was produced with.
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(new byte[8]));
            decryptedCache[index] = resolved = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
        }
        return resolved;
    }

    private static String invokeSite(int index, long seed) {
        try {
            return decryptString(index, seed);
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Shift distances are taken mod 32, so this rotates 65536 by 16 to 1, matching the cache size
     * above.
     */
    private static String[] cipherTexts = new String[(65536 >>> 176 | 65536 << ~176+1) & ~0];

    private static int cipherTextCount = (65536 >>> 176 | 65536 << ~176+1) & ~0;

    private static long keyMaterial = -2677248809725315846L;

    /**
     * Both this index and pluginIndex evaluate to 0.
     */
    private static int fallbackIndex = (0 >>> 190 | 0 << ~190+1) & ~0;

    private static int pluginIndex = 0 >>> 99 | 0 << -99;

    static {
        initCipherTexts();
    }

    /**
     * Any failure here aborts class initialization, and the class cannot be used afterward.
     */
    private static void initCipherTexts() {
        try {
            long keyMaterial = VelocityProxyAdapter.keyMaterial ^ 0x869c1f16174bc14aL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83, (byte)47, (byte)67, (byte)66, (byte)67, (byte)47, (byte)80, (byte)75, (byte)67, (byte)83, (byte)53, (byte)80, (byte)97, (byte)100, (byte)100, (byte)105, (byte)110, (byte)103}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)68, (byte)69, (byte)83}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(keyMaterial >>> 56);
            for (int i = 1; i < 8; ++i)
                keyBytes[i] = (byte)((keyMaterial << 8 * i) >>> 56);
            SecretKey key = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            byte[] iv = new byte[8];
            cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(iv));
            // Every case writes slot 0, the only slot the array has.
            for(int i = 0; i < cipherTextCount; ++i)
                switch (i) {
                    case 0:
                        cipherTexts[0] = StringDecoder7.C("\u0409\u0404\u042c\u0417\u040a\u043d\u042e\u043f\u041e\u0456\u0450\u041b", (byte)10, 67);
                        break;
                    case 1:
                        cipherTexts[0] = StringDecoder7.D("\u043c\u0409\u043b\u041e\u041b\u040e\u0427\u040d\u042b\u0429\u0450\u0446\u0410\u0456\u0418\u0444\u042d\u042b\u0447\u0417\u041c\u045f\u0426\u0427", (byte)10, 68);
                        break;
                    case 2:
                        cipherTexts[0] = StringDecoder7.B("\u00c7\u00c3\u00fa\u00c6\u010d\u00e8\u00c4\u00f4\u00f2\u00f5\u00d4\u0117\u00ed\u00ee\u00e6\u00f6\u00dc\u00ef\u00e9\u0117\u00f9\u0116\u00f8\u00f2\u00dd\u00df\u00f8\u00e0\u00f2\u00fa\u0124\u00dd", (byte)10, 66);
                        break;
                    case 4:
                        cipherTexts[0] = StringDecoder7.A("\u00dd\u0104\u00dc\u00c8\u00cf\u00cd\u00e3\u00ca\u00d2\u00cf\u0102\u00ed\u00e2\u0115\u00e3\u0112\u0109\u00e6\u00da\u00ef\u00f9\u00ed\u00eb\u00e2\u011c\u0102\u0106\u0120\u0122\u0120\u0109\u0104", (byte)10, 65);
                        break;
                    default:
                        break;
                }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }
}
