package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;
import com.prisarel.ncore.plugin.bukkit.reflection.Reflection;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.ActionBarAPI;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import lombok.NonNull;
import lombok.SneakyThrows;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class LoginPlayer implements PlayerSender {

    final static Cache<String, LoginPlayer> playerCache = CacheBuilder.newBuilder().build();
    static Field pingField;
    static Field localeField;
    static Class<?> playerClass;
    static Method handleMethod;
    static Method sendPacketMethod;

    final TimedCache cache;
    final ArgumentHandler argumentHandler = new PacketSender2(this);

    String name;
    String address;
    int playerHash;
    UUID uuid;

    static {
        initConstants();
        initSegments();
        initStrings();
        try {
            pingField = Reflection.entityPlayerClass.getField(LoginPlayer.strings[LoginPlayer.constants[7]]);
            localeField = Reflection.entityPlayerClass.getField(LoginPlayer.strings[LoginPlayer.constants[8]]);
        } catch (Exception e) {
            // fields stay null when not available
        }
        try {
            playerClass = Class.forName(LoginPlayer.strings[LoginPlayer.constants[9]]);
            handleMethod = Player.class.getMethod(LoginPlayer.strings[LoginPlayer.constants[10]]);
            Class<?> packetClass = Class.forName(
                    LoginPlayer.strings[LoginPlayer.constants[11]]
            );
            sendPacketMethod = playerClass.getMethod(
                    LoginPlayer.strings[LoginPlayer.constants[12]],
                    packetClass
            );
        } catch (Exception e) {
            // packet sending stays disabled when not available
        }
    }

    private static boolean isExpired(Object o) {
        return ((TimedValue) o).getTag() == ExpiryPresets.SESSION.id;
    }

    private static String readLocale(Player p) {
        String locale = null;
        if (localeField != null) {
            try {
                locale = (String) localeField.get(Reflection.getHandleMethod.invoke(p));
            } catch (NoSuchMethodError | IllegalAccessException e) {
                locale = null;
            }
        }
        return locale == null ? LoginPlayer.strings[LoginPlayer.constants[6]] : locale;
    }

    @Override
    public void sendAction(ActionType actionType, String message) {
        findPlayer().ifPresent(p -> sendActionTo(actionType, message, p));
    }

    @Override
    public int getPing() {
        return findPlayer().map(this::readPing).orElse(LoginPlayer.constants[0]);
    }

    @Override
    public <T> void sendPacket(@NonNull T packet) {
        if (packet == null)
            throw new NullPointerException(LoginPlayer.strings[LoginPlayer.constants[2]]);
        findPlayer().ifPresent(p -> dispatch(packet, p));
    }

    @Override
    public void chat(String message) {
        findPlayer().ifPresent(p -> sendChatMessage(message, p));
    }

    @Override
    public void sendTitle(String title, String message, int fadeIn, int stay, int fadeOut) {
        findPlayer().ifPresent(p -> sendTitle(fadeIn, stay, fadeOut, title, message, p));
    }

    @Override
    public void setDisplayName(String name) {
        findPlayer().ifPresent(p -> applyDisplayName(name, p));
    }

    private Integer readPing(Player player) {
        if (pingField != null) {
            try {
                return ((Integer) pingField.get(Reflection.getHandleMethod.invoke(player)));
            } catch (Exception e) {
                MessageLogger2.logError(LoginPlayer.strings[LoginPlayer.constants[3]] + name + LoginPlayer.strings[LoginPlayer.constants[4]], e);
            }
        }
        return LoginPlayer.constants[0];
    }


    @Override
    public String getLocale() {
        return findPlayer().map(LoginPlayer::readLocale).orElse(LoginPlayer.strings[LoginPlayer.constants[1]]);
    }

    @Override
    public String getDisplayName() {
        return findPlayer().map(Player::getDisplayName).orElse(null);
    }

    @Override
    public boolean hasPermission(String permission) {
        return findPlayer().map(p -> checkPermission(permission, p)).orElse(LoginPlayer.constants[0] != 0);
    }

    @Override
    public boolean isCached() {
        Player p = findPlayer().orElse(null);
        LoginPlayer cache;
        return p != null && (cache = playerCache.getIfPresent(name)) != null && cache.playerHash == playerHash;
    }

    private static void sendTextTo(String text, Player p) {
        OnlinePlayers.sendText(p, text);
    }

    private static void sendChatMessage(String msg, Player p) {
        p.chat(msg);
    }

    static LoginPlayer create(Player player) {
        return new LoginPlayer(player);
    }

    private void dispatch(Object o, Player p) {
        try {
            if (o instanceof String) {
                sendAction(ActionType.CHAT, (String) o);
            } else if (playerClass != null && handleMethod != null && sendPacketMethod != null) {
                Object player = handleMethod.invoke(p);
                sendPacketMethod.invoke(player, o);
            }
        } catch (NoSuchMethodError | IllegalAccessException | InvocationTargetException ex) {
            //ignored
        }
    }

    static Boolean checkPermission(String permission, Player p) {
        return p.hasPermission(permission);
    }

    static void sendTitle(int fadeIn, int stay, int fadeOut, String title, String message, Player p) {
        TitleAPI.sendTitle(p, fadeIn, stay, fadeOut, title, message);
    }

    static void applyDisplayName(String name, Player p) {
        p.setDisplayName(name);
    }

    static String readHostAddress(Player p) {
        return p.getAddress().getAddress().getHostAddress();
    }

    @Override
    public TimedCache getCache() {
        return this.cache;
    }

    @Override
    public ArgumentHandler getArgumentHandler() {
        return this.argumentHandler;
    }

    private static void sendActionTo(ActionType actionType, String message, Player p) {
        switch (actionType) {
            case CHAT:
                p.sendMessage(message);
                break;
            case ACTION_BAR:
                ActionBarAPI.sendActionBar(p, message);
                break;
            default:
                throw new IllegalArgumentException(LoginPlayer.strings[LoginPlayer.constants[5]] + actionType);
        }
    }

    LoginPlayer(Player p) {
        name = p.getName();
        address = readHostAddress(p);
        playerHash = p.hashCode();
        cache = new TimedCache(LoginPlayer.strings[LoginPlayer.constants[0]] + name);
    }

    final UUID readUniqueId(Player p) {
        return (this.uuid = p.getUniqueId());
    }

    public Optional<Player> findPlayer() {
        Player p = Bukkit.getServer().getPlayer(name);
        refresh(p, this);
        return Optional.ofNullable(p);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public UUID getUniqueId() {
        return findPlayer().map(this::readUniqueId).orElse(uuid);
    }

    @Override
    public String getAddress() {
        return findPlayer().map(LoginPlayer::readHostAddress).orElse(this.address);
    }

    @Override
    public void sendPluginMessage(PluginBridge6 plugin, String msg, byte[] data) {
        findPlayer().ifPresent(p -> p.sendPluginMessage((Plugin) plugin, msg, data));
    }

    @Override
    public void sendText(String text) {
        findPlayer().ifPresent(p -> sendTextTo(text, p));
    }

    @Override
    public <T> T original() {
        return (T) findPlayer().orElse(null);
    }

    @SneakyThrows
    public static LoginPlayer get(Object player) {
        if (!(player instanceof Player)) {
            return null;
        }
        Player p = (Player) player;
        LoginPlayer loginPlayer = playerCache.get(p.getName(), () -> create(p));
        refresh(p, loginPlayer);
        return loginPlayer;
    }

    // a different Player instance: update the stored data and drop session-tagged entries
    private static void refresh(Player p, LoginPlayer loginPlayer) {
        if (p != null && loginPlayer.playerHash != p.hashCode()) {
            loginPlayer.name = p.getName();
            loginPlayer.address = readHostAddress(p);
            loginPlayer.playerHash = p.hashCode();
            loginPlayer.cache.getStore().getStore().values().removeIf(LoginPlayer::isExpired);
        }
    }

    static String[] segments;


    static String[] strings;

    static int[] constants;

    // decodes a string constant; the key is mixed with the calling class name
    public static String decryptSecured(String encoded, String keyPart, long key) {
        try {
            StackTraceElement caller = Thread.currentThread().getStackTrace()[LoginPlayer.constants[2]];
            caller.getLineNumber();
            String className = caller.getClassName();
            long originalKey = key;
            int lengthMod = encoded.length() % LoginPlayer.constants[5];
            key ^= lengthMod + (className != null ? className : "").hashCode();
            char[] chars = new char[encoded.length()];
            int index = LoginPlayer.constants[24];
            for (char c : encoded.toCharArray()) {
                chars[++index] = (char) (c ^ index ^ key);
            }
            Charset charset = StandardCharsets.UTF_8;
            String encrypted = new String(chars);
            String digestName = new String(new byte[]{(byte) LoginPlayer.constants[27], (byte) LoginPlayer.constants[25], (byte) LoginPlayer.constants[26]}, charset);
            String cipherName = new String(new byte[]{(byte) LoginPlayer.constants[25], (byte) LoginPlayer.constants[29], (byte) LoginPlayer.constants[28]}, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(Arrays.copyOf(MessageDigest.getInstance(digestName).digest((originalKey + keyPart).getBytes(charset)), LoginPlayer.constants[8]), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(LoginPlayer.constants[2], secretKeySpec);
            return new String(cipher.doFinal(Base64.getDecoder().decode(encrypted.getBytes(charset))), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    // decodes a string constant whose trailing digits give the offset of the encoded body
    public static String decryptChecked(String encoded, String keyPart, long key) {
        try {
            Charset charset = StandardCharsets.UTF_8;
            String digestName = new String(new byte[]{(byte) LoginPlayer.constants[27], (byte) LoginPlayer.constants[25], (byte) LoginPlayer.constants[26]}, charset);
            String cipherName = new String(new byte[]{(byte) LoginPlayer.constants[36], (byte) LoginPlayer.constants[35], (byte) LoginPlayer.constants[37], (byte) LoginPlayer.constants[31], (byte) LoginPlayer.constants[32], (byte) LoginPlayer.constants[30], (byte) LoginPlayer.constants[33], (byte) LoginPlayer.constants[34]}, charset);
            SecretKeySpec secretKeySpec = new SecretKeySpec(MessageDigest.getInstance(digestName).digest((key + keyPart).getBytes(charset)), cipherName);
            Cipher cipher = Cipher.getInstance(cipherName);
            cipher.init(LoginPlayer.constants[2], secretKeySpec);
            int length = encoded.length();
            String number = new String(new char[]{(char) LoginPlayer.constants[38], (char) LoginPlayer.constants[39]});
            // the marker character selects a two-digit or a one-digit offset suffix
            boolean checked = encoded.charAt(length + length * LoginPlayer.constants[24]) == (char) (LoginPlayer.constants[41] / (Integer.parseInt(number) + LoginPlayer.constants[1]) * LoginPlayer.constants[10] + LoginPlayer.constants[9]) + LoginPlayer.constants[40];
            int longSuffix = LoginPlayer.constants[2];
            int shortSuffix = longSuffix - LoginPlayer.constants[1];
            int suffixLength = checked ? longSuffix : shortSuffix;
            int offset = Integer.parseInt(encoded.substring(length - suffixLength));
            String body = encoded.substring(offset);
            byte[] bytes = body.substring(LoginPlayer.constants[1], body.length() - suffixLength).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(bytes)), charset);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    static void initConstants() {
        constants = new int[]{
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23,
                -1, 68, 53, 77, 83, 69, 105, 119, 102, 115, 104, 108, 66, 111, 50, 57, 55, 60
        };
    }

    static void initStrings() {
        strings = new String[constants[13]];
        strings[constants[0]] = LoginPlayer.decryptChecked(
                LoginPlayer.segments[LoginPlayer.constants[0]],
                LoginPlayer.segments[LoginPlayer.constants[1]],
                6937663282704053840L
        );
        strings[constants[1]] = LoginPlayer.decryptSecured(
                LoginPlayer.segments[LoginPlayer.constants[2]],
                LoginPlayer.segments[LoginPlayer.constants[3]],
                1757366020747034705L
        );
        strings[constants[2]] = LoginPlayer.decryptSecured(
                LoginPlayer.segments[LoginPlayer.constants[4]],
                LoginPlayer.segments[LoginPlayer.constants[5]],
                -4860257260056956603L
        );
        strings[constants[3]] = LoginPlayer.decryptSecured(
                LoginPlayer.segments[LoginPlayer.constants[6]],
                LoginPlayer.segments[LoginPlayer.constants[7]],
                -7614075078917562724L
        );
        strings[constants[4]] = LoginPlayer.decryptChecked(
                LoginPlayer.segments[LoginPlayer.constants[8]],
                LoginPlayer.segments[LoginPlayer.constants[9]],
                -8711738055190207712L
        );
        strings[constants[5]] = LoginPlayer.decryptSecured(
                LoginPlayer.segments[LoginPlayer.constants[10]],
                LoginPlayer.segments[LoginPlayer.constants[11]],
                -7754916318726229861L
        );
        strings[constants[6]] = LoginPlayer.decryptSecured(
                LoginPlayer.segments[LoginPlayer.constants[12]],
                LoginPlayer.segments[LoginPlayer.constants[13]],
                -6465980469469296608L
        );
        strings[constants[7]] = LoginPlayer.decryptChecked(
                LoginPlayer.segments[LoginPlayer.constants[14]],
                LoginPlayer.segments[LoginPlayer.constants[15]],
                -924967291019013628L
        );
        strings[constants[8]] = LoginPlayer.decryptSecured(
                LoginPlayer.segments[LoginPlayer.constants[16]],
                LoginPlayer.segments[LoginPlayer.constants[17]],
                7151219007759140657L
        );
        strings[constants[9]] = LoginPlayer.decryptSecured(
                LoginPlayer.segments[LoginPlayer.constants[18]],
                LoginPlayer.segments[LoginPlayer.constants[19]],
                -908679193094326252L
        );
        strings[constants[10]] = LoginPlayer.decryptChecked(
                LoginPlayer.segments[LoginPlayer.constants[20]],
                LoginPlayer.segments[LoginPlayer.constants[21]],
                -6070059720996146839L
        );
        strings[constants[11]] = LoginPlayer.decryptChecked(
                LoginPlayer.segments[LoginPlayer.constants[22]],
                LoginPlayer.segments[LoginPlayer.constants[23]],
                5577534070951029302L
        );
        strings[constants[12]] = LoginPlayer.decryptSecured(
                StringDecoder7.C("", (byte) 96, 67),
                StringDecoder7.F("", (byte) 96, 70),
                1565028906295185206L
        );
        segments = null;
    }

    // the encoded pieces are taken from this class's source file name
    static void initSegments() {
        String fileName = new Exception().getStackTrace()[0].getFileName();
        fileName = fileName.substring(fileName.indexOf(StringDecoder7.G("", (byte) 64, 71)) + 1, fileName.lastIndexOf(StringDecoder7.D("", (byte) 64, 68)));
        LoginPlayer.segments = fileName.split(StringDecoder7.F("", (byte) 64, 70));
    }

}
