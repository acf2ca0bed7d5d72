/*
 * Wraps a BungeeCord proxied player behind the PlayerSender interface, keyed by player name so
 * that one instance follows a player across reconnects. A static initializer fills an int table,
 * reads and decrypts a few strings at class load, and creates a name-keyed cache of instances.
 * Callers get instances through of(), which reuses or creates the cached session and then
 * refreshes it. Nearly every instance method re-resolves the live player by name through
 * findPlayer(), which also refreshes stored fields. When the player is offline, the methods either
 * do nothing or return the last stored value or a fixed fallback.
 */
package com.prisarel.login;

import com.prisarel.libs.com.google.common.cache.Cache;
import com.prisarel.libs.com.google.common.cache.CacheBuilder;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Optional;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.BungeeTitle;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BungeeSender implements PlayerSender {

    /**
     * Holds one session per player name; of() fills it and isSessionValid() checks against it.
     */
    static final Cache<String, BungeeSender> cache;

    /**
     * Every other static step indexes into this table, so initConstants() has to run first.
     */
    static int[] constants;
    static String[] splitParts;
    static String[] decodedStrings;

    /**
     * Built once per session and handed out unchanged by getHandler().
     */
    final ArgumentHandler handler = new PacketSender(this);
    /**
     * Per-player store keyed by a decoded prefix plus the name; refreshSession() purges entries
     * tagged as session-bound from it.
     */
    final SessionStore2 nameHash;
    String name;
    UUID uniqueId;
    String ipAddress;
    /**
     * The player object's hashCode, used to notice when a new connection object has replaced the
     * old one under the same name.
     */
    int playerHash;

    static {
        // Order matters: loadFileParts() and initStrings() read constants, and the constructor
        // reads decodedStrings, so the cache comes last.
        initConstants();
        loadFileParts();
        initStrings();
        cache = CacheBuilder.newBuilder().build();
    }

    @Override
    public boolean isSessionValid() {
        BungeeSender cached;
        return findPlayer().isPresent()
                && (cached = cache.getIfPresent(name)) != null
                && cached.playerHash == playerHash;
    }

    @Override
    public UUID getUniqueId() {
        // While the player is online, the live UUID is copied into the field so it can still be
        // returned after they leave. The constructor never sets it, so a session never seen online
        // returns null here.
        return findPlayer().map(this::loadUniqueId).orElse(uniqueId);
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public String getAddress() {
        // The offline fallback is the address captured at creation or at the last refresh.
        return findPlayer()
                .map(BungeeSender::getPlayerAddress)
                .orElse(ipAddress);
    }

    @Override
    public boolean hasPermission(String permission) {
        return findPlayer()
                .map(player -> checkPermission(permission, player))
                .orElse(constants[0] != 0);
    }

    @Override
    public String getDisplayName() {
        return findPlayer()
                .map(ProxiedPlayer::getDisplayName)
                .orElse(null);
    }

    @Override
    public void chat(String message) {
        findPlayer().ifPresent(player -> sendChat(message, player));
    }

    @Override
    public void performAction(ActionType type, String message) {
        // MESSAGE parses legacy formatting codes; TITLE goes to the action bar, not the title
        // slot; every other type is ignored.
        switch (type) {
            case MESSAGE:
                findPlayer().ifPresent(player -> sendLegacyMessage(message, player));
                break;
            case TITLE:
                findPlayer().ifPresent(player -> sendActionBar(message, player));
                break;
            default:
                break;
        }
    }

    @Override
    public <T> void sendObject(T component) {
        // A null component is dropped before the player lookup is done.
        if (component != null) {
            findPlayer().ifPresent(player -> sendComponent(component, player));
        }
    }

    @Override
    public void disconnect(String message) {
        findPlayer().ifPresent(player -> kick(message, player));
    }

    @Override
    public void sendTitle(String title, String subTitle, int fadeIn, int stay, int fadeOut) {
        // The arguments are reordered here because showTitle takes fade-out before stay.
        findPlayer().ifPresent(player -> showTitle(title, subTitle, fadeIn, fadeOut, stay, player));
    }

    @Override
    public int getPing() {
        return findPlayer()
                .map(ProxiedPlayer::getPing)
                .orElse(constants[0]);
    }

    @Override
    public void setDisplayName(String name) {
        findPlayer().ifPresent(player -> player.setDisplayName(name));
    }

    @Override
    public String getLocaleTag() {
        return findPlayer()
                .map(BungeeSender::getLocaleTag)
                .orElse(decodedStrings[constants[1]]);
    }

    @Override
    public <T> T original() {
        // The cast is unchecked, so a caller asking for a type other than ProxiedPlayer gets a
        // ClassCastException at its own assignment.
        return findPlayer().map(player -> (T) player).orElse(null);
    }

    @Override
    public SessionStore2 getNameHash() {
        return nameHash;
    }

    @Override
    public ArgumentHandler getHandler() {
        return handler;
    }

    @Override
    public void sendData(PluginContext plugin, String channel, byte[] data) {
        findPlayer().ifPresent(player -> {
            // A player who is not yet connected to a backend server has no server, so the data is
            // dropped.
            if (player.getServer() != null) {
                player.getServer().sendData(channel, data);
            }
        });
    }

    public Optional<ProxiedPlayer> findPlayer() {
        // The lookup by name happens on every call, so every online call may also refresh the
        // session as a side effect.
        ProxiedPlayer player = BungeeCord.getInstance().getPlayer(name);
        refreshSession(player, this);
        return Optional.ofNullable(player);
    }

    private UUID loadUniqueId(ProxiedPlayer player) {
        return uniqueId = player.getUniqueId();
    }

    static String getPlayerAddress(ProxiedPlayer player) {
        // Returns only the host part of the socket address, without the port.
        return player.getAddress().getAddress().getHostAddress();
    }

    static BungeeSender create(ProxiedPlayer player) {
        // Used as the cache loader in of(), which gives it access to the private constructor.
        return new BungeeSender(player);
    }

    private static String getLocaleTag(ProxiedPlayer player) {
        return player.getLocale() == null ? null : player.getLocale().toLanguageTag();
    }

    static Boolean checkPermission(String path, ProxiedPlayer player) {
        return player.hasPermission(path);
    }

    private static void sendChat(String message, ProxiedPlayer player) {
        player.chat(message);
    }

    private static void sendLegacyMessage(String message, ProxiedPlayer player) {
        player.sendMessage(TextComponent.fromLegacyText(message));
    }

    static void sendActionBar(String message, ProxiedPlayer player) {
        player.sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
    }

    private static void kick(String message, ProxiedPlayer player) {
        player.disconnect(TextComponent.fromLegacyText(message));
    }

    static void showTitle(String title, String subTitle, int fadeIn, int fadeOut, int stay, ProxiedPlayer player) {
        BungeeTitle bungeeTitle = new BungeeTitle();
        bungeeTitle.title(new TextComponent(title)).subTitle(new TextComponent(subTitle)).fadeIn(fadeIn).fadeOut(fadeOut).stay(stay);
        player.sendTitle(bungeeTitle);
    }

    private static void sendComponent(Object component, ProxiedPlayer player) {
        // Only TextComponent instances are sent; any other object is silently ignored.
        if (component instanceof TextComponent) {
            player.sendMessage((TextComponent) component);
        }
    }

    private static boolean isExcluded(Object entry) {
        // Assumes every value in the store is a CacheEntry; it matches entries whose tag equals
        // the SESSION preset id.
        return ((CacheEntry) entry).getTag() == ExpiryPresets.SESSION.id;
    }

    // When the player instance behind the name changed (reconnect), update the cached data
    // and drop the entries bound to the old session.
    private static void refreshSession(ProxiedPlayer senderPlayer, BungeeSender session) {
        // A null player means offline, and then the stored name, address and hash are kept for the
        // fallbacks.
        if (senderPlayer != null) {
            // A reconnect yields a new player object, so the hash differs even though the name is
            // the same.
            if ((session.playerHash != senderPlayer.hashCode())) {
                session.name = senderPlayer.getName();
                session.ipAddress = senderPlayer.getAddress().getAddress().getHostAddress();
                session.playerHash = senderPlayer.hashCode();
                session.nameHash.getStore().getStore().values().removeIf(BungeeSender::isExcluded);
            }
        }
    }

    private BungeeSender(ProxiedPlayer player) {
        this.name = player.getName();
        this.ipAddress = player.getAddress().getAddress().getHostAddress();
        this.playerHash = player.hashCode();
        // Needs decodedStrings to be filled, which the static initializer does before any instance
        // can be built.
        this.nameHash = new SessionStore2(String.valueOf(new StringBuilder().append(decodedStrings[constants[0]]).append(name)));
    }

    public static BungeeSender of(Object sender) {
        try {
            // Non-player senders, such as the console, get null instead of a session.
            if (!(sender instanceof ProxiedPlayer)) {
                return null;
            }
            ProxiedPlayer senderPlayer = (ProxiedPlayer) sender;
            // Guava's Cache.get declares a checked ExecutionException, which is why the whole body
            // is wrapped and any throwable is rethrown unchecked.
            BungeeSender session = cache.get(senderPlayer.getName(), () -> create(senderPlayer));
            // An instance from an earlier connection may come back from the cache, so it is
            // brought up to date with the current player object.
            refreshSession(senderPlayer, session);
            return session;
        } catch (Throwable t) {
            throw BungeeSender.<RuntimeException>sneakyThrow(t);
        }
    }

    // Rethrows any throwable unchanged without declaring it.
    @SuppressWarnings("unchecked")
    private static <E extends Throwable> RuntimeException sneakyThrow(Throwable throwable) throws E {
        // Declaring a RuntimeException return lets the caller write "throw", so the compiler sees
        // the branch end.
        throw (E) throwable;
    }

    public static String decrypt(String input, String key, long time) {
        try {
            // The cipher transformation and digest algorithm names are assembled byte by byte from
            // table entries rather than held as literals.
            byte[] transformationBytes = new byte[constants[4]];
            Charset charset = StandardCharsets.UTF_8;
            transformationBytes[constants[5]] = (byte) constants[6];
            transformationBytes[constants[3]] = (byte) constants[7];
            byte[] algorithmBytes = new byte[constants[3]];
            transformationBytes[constants[8]] = (byte) constants[9];
            algorithmBytes[constants[1]] = (byte) constants[10];
            algorithmBytes[constants[2]] = (byte) constants[11];
            transformationBytes[constants[12]] = (byte) constants[13];
            transformationBytes[constants[14]] = (byte) constants[15];
            new String(algorithmBytes, charset);
            algorithmBytes[constants[0]] = (byte) constants[16];
            String algorithm = new String(algorithmBytes, charset);
            transformationBytes[constants[1]] = (byte) constants[17];
            transformationBytes[constants[0]] = (byte) constants[18];
            transformationBytes[constants[2]] = (byte) constants[19];
            String transformation = new String(transformationBytes, charset);
            // The key bytes are the digest of the time value followed by the key text, so the same
            // input, key and time always rebuild the same key.
            SecretKeySpec secret = new SecretKeySpec(MessageDigest.getInstance(algorithm).digest(String.valueOf(new StringBuilder().append(time).append(key)).getBytes(charset)), transformation);
            Cipher cipher = Cipher.getInstance(transformation);
            // The cipher mode also comes from the table.
            cipher.init(constants[2], secret);
            String inputCopy = input;
            int inputLength = input.length();
            char[] digits = new char[constants[2]];
            digits[constants[0]] = (char) constants[20];
            digits[constants[1]] = (char) constants[21];
            String intString = new String(digits);
            int charOffset = constants[22];
            // The first character tells how many trailing characters hold the prefix length.
            boolean marked = inputCopy.charAt(inputLength + inputLength * constants[23])
                    == (char) (constants[24] / (Integer.parseInt(intString) + constants[1]) * constants[25] + constants[26]) + charOffset;
            int markedTrim = constants[2];
            int plainTrim = markedTrim - constants[1];
            String source = inputCopy;
            int sourceLength = inputCopy.length();
            // The trailing characters are parsed as an integer; the marker decides how many of
            // them are read.
            String offsetText = source.substring(sourceLength - (marked ? markedTrim : plainTrim));
            int offset = Integer.parseInt(offsetText);
            double padding = 25.6737373474;
            // Drops that many leading characters before the payload is cut out.
            inputCopy = inputCopy.substring(offset);
            input.length();
            String cryptText = inputCopy;
            int start = constants[1];
            int cryptLength = inputCopy.length();
            // After the first character and the trailing number are removed, what is left is
            // Base64 text that gets decoded and run through the cipher.
            byte[] cryptBytes = cryptText.substring(start, cryptLength - (marked ? markedTrim : plainTrim)).getBytes(charset);
            return new String(cipher.doFinal(Base64.getDecoder().decode(cryptBytes)), charset);
        } catch (Exception ee) {
            // Any failure, such as malformed input or a bad key, is printed and turns into null
            // rather than an exception.
            ee.printStackTrace();
            return null;
        }
    }

    // The encrypted strings and their keys are stored in the class's source file name.
    static void loadFileParts() {
        // Reads the source file name of the current stack frame. If no file name is recorded, this
        // throws, which fails class initialization.
        String source = new Exception().getStackTrace()[constants[0]].getFileName();
        // Keeps the text between the first opening marker and the last closing marker, then splits
        // it on a decoded separator into alternating cipher text and key parts.
        splitParts = source.substring(source.indexOf(StringDecoder.decode("\u0163", (byte) 3, 65)) + constants[1],
                source.lastIndexOf(TextDecoder.decode("\u017b", (byte) 3, 65)))
                .split(SymbolDecoder.decode("\u04ab", (byte) 3, 69));
    }

    static void initStrings() {
        // Each decoded string uses two consecutive parts, cipher text then key, plus a fixed time
        // value.
        decodedStrings = new String[constants[2]];
        decodedStrings[constants[0]] = decrypt(splitParts[constants[0]], splitParts[constants[1]], 1059460071732973028L);
        decodedStrings[constants[1]] = decrypt(splitParts[constants[2]], splitParts[constants[3]], -983533932957845525L);
        // The raw parts are released once decoded, so nothing may read splitParts after class
        // load.
        splitParts = null;
    }

    static void initConstants() {
        // Entries are built from XOR arithmetic and from the lengths of helper-decoded strings,
        // and must not be reordered, because the other static steps index this table by position.
        constants = new int[27];
        constants[0] = (0x8d ^ 0x9d ^ ByteProbe.decode("\u03d5\u03d6\u03d7", (byte) 77, 68).length())
                & (ConstantProbe.decode("\u03d5\u03d6\u03d7", (byte) 77, 69).length() ^ (0x12 ^ 2)
                ^ -CharCountCodec.decode("\u009f", (byte) 77, 67).length());
        constants[1] = ArrayCipher.decode("\u009f", (byte) 77, 65).length();
        constants[2] = ByteStringDecoder.decode("\u009f\u00a0", (byte) 77, 67).length();
        constants[3] = KeyStringDecoder.decode("\u04dc\u04dd\u04de", (byte) 77, 70).length();
        constants[4] = 0xad ^ 0xbe ^ (0x10 ^ 0xb);
        constants[5] = 0x33 ^ 0x36;
        constants[6] = 0xd4 ^ 0xbd;
        constants[7] = 172 + 211 - 167 + 21 ^ 117 + 9 - -28 + 0;
        constants[8] = 0x7a ^ 0x7e;
        constants[9] = 0x10 ^ 0x76;
        constants[10] = 150 + 57 - 77 + 62 ^ 46 + 18 - 53 + 121;
        constants[11] = 97 + 128 - 138 + 55 ^ 138 + 58 - 117 + 108;
        constants[12] = 0x7d ^ 0x7b;
        constants[13] = 0x15 ^ 0x66;
        constants[14] = 0x61 ^ 0x73 ^ (0x12 ^ 7);
        constants[15] = 0x77 ^ 0x1c
                ^ CharsetHelper.decode("\u009f\u00a0\u00a1", (byte) 77, 67).length();
        constants[16] = 0xb7 ^ 0xaa ^ (0x77 ^ 0x27);
        constants[17] = 0xdd ^ 0xb1;
        constants[18] = 0x53 ^ 0x11;
        constants[19] = 0x78 ^ 0x17;
        constants[20] = 0x1a ^ 0x28;
        constants[21] = 0x95 ^ 0xac;
        constants[22] = 5 + 106 - 35 + 57 ^ 7 + 118 - 106 + 159;
        constants[23] = -DecryptorUtil.decode("\u009f", (byte) 77, 65).length();
        constants[24] = 0x3a ^ 6;
        constants[25] = 0xb9 ^ 0xb3;
        constants[26] = 0x62 ^ 0x55 ^ (0x18 ^ 0x26);
    }
}
