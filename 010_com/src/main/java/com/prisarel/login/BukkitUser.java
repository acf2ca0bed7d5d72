package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;
import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class BukkitUser implements TimedMessageSender {

    private static final Cache<String, BukkitUser> cache;

    private final MessageSink data;
    private final TimedCache sessions = new TimedCache();

    private static Class<?> handleClass;
    private static Method getHandleMethod;
    private static Field pingField;
    private static Field displayNameField;
    private static Method sendMethod;

    private static String[] strings;
    private static String[] encodedParts;

    private String name;
    private String address;
    private UUID uniqueId;
    private int playerHash;

    static {
        // Order matters: decodeStrings reads encodedParts, and the reflective lookups below read
        // strings[5] to strings[10].
        loadEncodedParts();
        decodeStrings();

        // If a decoded name is null, getField throws and is caught here. The field then stays
        // null, so getCount returns 0 and getSuffix uses its fallback.
        try {
            pingField = Reflection.entityPlayerClass.getField(strings[5]);
            displayNameField = Reflection.entityPlayerClass.getField(strings[6]);
        } catch (Exception e) {
            // these fields are optional
        }

        try {
            handleClass = Class.forName(strings[7]);
            getHandleMethod = Player.class.getMethod(strings[8]);
            sendMethod = handleClass.getMethod(strings[10], Class.forName(strings[9]));
        } catch (Exception e) {
            // packet sending via reflection is optional
        }

        cache = CacheBuilder.newBuilder().build();
    }

    private BukkitUser(Player player) {
        this.data = new PlayerPacketSender(this);
        this.name = player.getName();
        this.address = player.getAddress().getAddress().getHostAddress();
        this.playerHash = player.hashCode();
    }

    // The encoded string parts are stored in the source file name, between the marker characters.
    private static void loadEncodedParts() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        encodedParts = fileName.substring(fileName.indexOf("\u00e4") + 1, fileName.lastIndexOf("\u00fc")).split("\u00f6");
    }

    private static void decodeStrings() {
        // The file name must yield at least 21 parts, or the static initialiser fails with an
        // index error.
        strings = new String[11];
        strings[0] = decodeString(encodedParts[0], encodedParts[1], encodedParts[2]);
        strings[1] = decodeShiftedString(encodedParts[3], encodedParts[4], encodedParts[5]);
        strings[2] = decodeString(encodedParts[6], encodedParts[7], encodedParts[8]);
        strings[3] = decodeShiftedString(encodedParts[9], encodedParts[10], encodedParts[11]);
        strings[4] = decodeShiftedString(encodedParts[12], encodedParts[13], encodedParts[14]);
        strings[5] = decodeString(encodedParts[15], encodedParts[16], encodedParts[17]);
        strings[6] = decodeShiftedString(encodedParts[18], encodedParts[19], encodedParts[20]);
        strings[7] = decodeShiftedString("PRISAREL_OBF:THJRgCLibbysAZVAvoZ7TIhG9sX5D2G/j3mo/ZH0hd614xHQJqNmqB4MHs=14", "SuzaE",
                "MWNmYzNudWxsMWNmYzM=");
        strings[8] = decodeString("PRISAREL_OBF:mdsW+gWKU0I=", "FGSNi", "MDE4YzNudWxsMDE4YzM=");
        strings[9] = decodeString("PRISAREL_OBF:oXPphdT5daF8P114V3JLC7cq3uvoMkZDbuG+6ZO2otctoKToljgNnQ==", "PQUoi",
                "ZTY2NjZudWxsZTY2NjY=");
        strings[10] = decodeString("PRISAREL_OBF:VPpxBAp/9WqZrODF75fC0w==", "oZbua", "ZmU5OTRudWxsZmU5OTQ=");
        // Cleared after use, so this method can run only once; a second call would throw a
        // NullPointerException.
        encodedParts = null;
    }

    public static String decodeString(String encoded, String key, Object salt) {
        try {
            // new File("") has no parent, so this is null and checkDir below resolves against the
            // working directory.
            File baseDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("REVT".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // The key is the digest of salt followed by key, cut to its first 8 bytes.
            SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(key))
                    .getBytes(StandardCharsets.UTF_8)), 8), cipherAlgorithm);
            File checkDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            // Returns null, not an error, when that directory is absent.
            if (checkDir.exists()) {
                // The ciphertext is the Base64 text after the first ':' in encoded.
                return new String(cipher.doFinal(Base64.getDecoder()
                        .decode(encoded.split("\\:")[1].getBytes(StandardCharsets.UTF_8))), StandardCharsets.UTF_8);
            }
        } catch (Exception e) {
            // Any failure is printed and yields null, which callers store in strings as is.
            e.printStackTrace();
            return null;
        }
        return null;
    }

    public static String decodeShiftedString(String encoded, String key, Object salt) {
        try {
            File baseDir = new File("").getParentFile();
            String digestAlgorithm = new String(Base64.getDecoder().decode("TUQ1".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            String cipherAlgorithm = new String(Base64.getDecoder().decode("Qmxvd2Zpc2g=".getBytes(StandardCharsets.UTF_8)),
                    StandardCharsets.UTF_8);
            // Unlike decodeString, the whole digest is used as the key.
            SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(digestAlgorithm)
                    .digest(String.valueOf(new StringBuilder().append(salt).append(key))
                    .getBytes(StandardCharsets.UTF_8)), cipherAlgorithm);
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            cipher.init(Cipher.DECRYPT_MODE, keySpec);
            String body = encoded.split("\\:")[1];
            File checkDir = new File(baseDir, new String(Base64.getDecoder().decode("cGx1Z2lucw==".getBytes())));
            // A body starting with 'T' ends in two offset digits, otherwise one. For example,
            // "T...12" gives offset 12.
            boolean twoDigitSuffix = body.startsWith("T");
            // the trailing digits give the offset of the payload
            int offset = Integer.parseInt(body.substring(body.length() - (twoDigitSuffix ? 2 : 1)));
            if (checkDir.exists()) {
                // The body is cut at the offset, then its first character and the offset digits
                // are removed.
                body = body.substring(offset);
                byte[] payload = body.substring(1, body.length() - (twoDigitSuffix ? 2 : 1))
                        .getBytes(StandardCharsets.UTF_8);
                return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
            }
            // 3 ^ 4 is bitwise XOR, which is 7, so one character "7" is appended before 4 or 8
            // trailing characters are cut.
            String padded = String.valueOf(new StringBuilder().append(body.substring(offset))
                    .append(Integer.valueOf(3 ^ 4)));
            byte[] payload = padded.substring(0, padded.length() - (!twoDigitSuffix ? 4 : 8))
                    .getBytes(StandardCharsets.UTF_8);
            return new String(cipher.doFinal(Base64.getDecoder().decode(payload)), StandardCharsets.UTF_8);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public Optional<Player> getOnlinePlayer() {
        // Every accessor goes through here, so each call also refreshes name and address. An
        // offline player gives an empty Optional and no refresh.
        Player player = Bukkit.getServer().getPlayer(name);
        refresh(player, this);
        return Optional.ofNullable(player);
    }

    @SneakyThrows
    public static BukkitUser forPlayer(Object o) {
        // Anything that is not a Player yields null.
        if (!(o instanceof Player)) {
            return null;
        }
        Player player = (Player) o;
        // There is one instance per player name; it is built on first use only.
        BukkitUser user = cache.get(player.getName(), () -> new BukkitUser(player));
        refresh(player, user);
        return user;
    }

    // Updates the cached data when the player instance behind this user has changed.
    private static void refresh(Player player, BukkitUser user) {
        if (player != null && user.playerHash != player.hashCode()) {
            user.name = player.getName();
            user.address = player.getAddress().getAddress().getHostAddress();
            user.playerHash = player.hashCode();
            // Session entries carrying the configured session flag are dropped; entries with other
            // flags are kept.
            user.sessions.getProvider().entries().values()
                    .removeIf(entry -> entry.getFlags() == DefaultLoader.settings.sessionFlag);
        }
    }

    @Override
    public String getVersion() {
        return getOnlinePlayer().map(Player::getDisplayName).orElse(null);
    }

    @Override
    public void sendRaw(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        getOnlinePlayer().ifPresent(player -> TitleAPI.sendTitle(player, fadeIn, stay, fadeOut, title, subtitle));
    }

    @Override
    public void sendTitle(String message) {
        getOnlinePlayer().ifPresent(player -> player.chat(message));
    }

    @Override
    public void sendActionBar(String message) {
        getOnlinePlayer().ifPresent(player -> ServerUtils.kickPlayer(player, message));
    }

    @Override
    public void setDisplayName(String name) {
        getOnlinePlayer().ifPresent(player -> player.setDisplayName(name));
    }

    @Override
    public <T> T original() {
        // Unchecked cast: T must be Player, or the caller gets a ClassCastException.
        return (T) getOnlinePlayer().orElse(null);
    }

    @Override
    public String getPrefix() {
        // Offline, this falls back to the last address recorded.
        return getOnlinePlayer().map(player -> player.getAddress().getAddress().getHostAddress()).orElse(address);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getSuffix() {
        return getOnlinePlayer().map(player -> {
            String displayName = null;
            if (displayNameField != null) {
                try {
                    displayName = (String) displayNameField.get(Reflection.getHandleMethod.invoke(player));
                } catch (NoSuchMethodError | IllegalAccessException | InvocationTargetException e) {
                    // falls back to the default value below
                }
            }
            // Online without a readable value, strings[4] is used; offline, strings[1].
            return displayName == null ? strings[4] : displayName;
        }).orElse(strings[1]);
    }

    @Override
    public boolean isEnabled() {
        BukkitUser cached;
        // True only while the player is online and the cache still maps the name to an entry with
        // the same player hash.
        return getOnlinePlayer().isPresent()
                && (cached = cache.getIfPresent(name)) != null
                && cached.playerHash == playerHash;
    }

    @Override
    public boolean hasPermission(String permission) {
        return getOnlinePlayer().map(player -> player.hasPermission(permission)).orElse(false);
    }

    @Override
    public <T> void sendObject(T packet) {
        DebugLogger.log(strings[0], packet);
        getOnlinePlayer().ifPresent(player -> {
            try {
                if (packet instanceof String) {
                    sendMessageOfType(LoginStage.CHAT, (String) packet);
                } else if (handleClass != null && getHandleMethod != null && sendMethod != null) {
                    Object handle = getHandleMethod.invoke(player);
                    sendMethod.invoke(handle, packet);
                }
            } catch (NoSuchMethodError | IllegalAccessException | InvocationTargetException e) {
                // the packet is dropped
            }
        });
    }

    @Override
    public int getCount() {
        return getOnlinePlayer().map(player -> {
            if (pingField != null) {
                try {
                    // Any failure is logged and the count falls back to 0.
                    return ((Integer) pingField.get(Reflection.getHandleMethod.invoke(player))).intValue();
                } catch (Exception e) {
                    PluginLogger.error(strings[2] + name + strings[3], e);
                }
            }
            return 0;
        }).orElse(0);
    }

    @Override
    public void sendPluginMessage(PluginBridge2 plugin, String name, byte[] message) {
        getOnlinePlayer().ifPresent(player -> player.sendPluginMessage((Plugin) plugin, name, message));
    }

    @Override
    public UUID getUniqueId() {
        // Remembers the last UUID seen, so offline calls return it. It is null if the player was
        // never online during a call.
        return getOnlinePlayer().map(player -> uniqueId = player.getUniqueId()).orElse(uniqueId);
    }

    @Override
    public void sendMessageOfType(LoginStage type, String message) {
        getOnlinePlayer().ifPresent(player -> {
            switch (type) {
                case CHAT:
                    player.sendMessage(message);
                    break;
                case ACTION_BAR:
                    ActionBarAPI.sendActionBar(player, message);
                    break;
                // Types other than CHAT and ACTION_BAR are ignored.
                default:
                    break;
            }
        });
    }

    @Override
    public MessageSink getUser() {
        return data;
    }

    @Override
    public TimedCache getScheduler() {
        return sessions;
    }
}
