/*
 * Adapts a BungeeCord ProxiedPlayer to the AuthPlayer interface. Identity, permission, ping and
 * connection queries are forwarded to the wrapped player, and legacy-formatted strings become chat
 * components for messages, action bars, titles and kick reasons. Wrappers come from find, which
 * resolves either a lowercased name or a player object and consults playerCache. Error-message
 * texts are not kept as literals: each linkedString method lazily links a call site stored in a
 * slot of CallSiteLink.cells, and that call site's target decrypts an entry of encodedStrings and
 * caches it in decodedCache. Boolean switches used by formatting and equals are int fields
 * compared against zero.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.Title;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

/**
 * Holds one ProxiedPlayer and the ProxyServer used to build titles and dispatch commands. Equality
 * and hashing depend on the wrapped player alone.
 */
public class BungeePlayer implements AuthPlayer {

    /**
     * The wrapped proxy player. Every forwarding method, plus equals and hashCode, reads it, and
     * getHandle hands it out uncast.
     */
    final ProxiedPlayer player;
    private final ProxyServer server;
    /**
     * Null until the first getTitleSender call, which creates it; later calls on this wrapper
     * return the same instance.
     */
    private AuthSession4 titleSender;

    private BungeePlayer(ProxiedPlayer player, ProxyServer server) {
        this.player = player;
        this.server = server;
    }

    /**
     * Keyed by the proxy's player object. ConcurrentHashMap rejects null keys, so lookups need a
     * non-null player; find guarantees that through its instanceof checks.
     */
    static final Map<ProxiedPlayer, BungeePlayer> playerCache = new ConcurrentHashMap<>();

    private static synchronized BungeePlayer getOrCreate(ProxyServer server, ProxiedPlayer proxiedPlayer) {
        // getOrDefault evaluates its default argument first, so wrap builds a new wrapper on every
        // call. That wrapper is returned only when playerCache has no entry for this player.
        return playerCache.getOrDefault(proxiedPlayer, BungeePlayer.wrap(server, proxiedPlayer));
    }

    static BungeePlayer wrap(ProxyServer server, ProxiedPlayer player) {
        return new BungeePlayer(player, server);
    }

    /**
     * Accepts either a player name or a ProxiedPlayer. A name of an offline player yields null.
     * Any other argument, including null, throws IllegalArgumentException.
     */
    public static BungeePlayer find(ProxyServer server, Object obj) {
        if (obj instanceof String) {
            // Lowercasing with Locale.ENGLISH makes the name lookup independent of the JVM default
            // locale, where rules such as a Turkish dotted or dotless i could change the result.
            String name = ((String) obj).toLowerCase(Locale.ENGLISH);
            ProxiedPlayer proxiedPlayer = server.getPlayer(name);
            return proxiedPlayer == null ? null : getOrCreate(server, proxiedPlayer);
        } else if (obj instanceof ProxiedPlayer) {
            return getOrCreate(server, (ProxiedPlayer) obj);
        }

        // A null obj reaches this line because instanceof is false for null. The message joins
        // three decrypted fragments around the argument, and the last fragment replaces the class
        // name when obj is null.
        throw new IllegalArgumentException(linkedString2(formatOffsetA, formatKeyA) + obj + linkedString3(formatOffsetB, formatKeyB) + (obj != null ? obj.getClass().getCanonicalName() : linkedString4(formatOffsetC, formatKeyC)));
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public String getName() {
        return player.getName();
    }

    @Override
    public String getLanguageTag() {
        // Guards against a client that has not reported a locale yet; in that case the tag is null
        // instead of a NullPointerException.
        return player.getLocale() == null ? null : player.getLocale().toLanguageTag();
    }

    @Override
    public void setDisplayName(String name) {
        player.setDisplayName(name);
    }

    @Override
    public String getDisplayName() {
        return player.getDisplayName();
    }

    @Override
    public AuthSession4 getTitleSender() {
        // Created on the first request and kept in the field, so every later call returns the
        // sender built here.
        if (titleSender == null) {
            titleSender = new ConnectionPacketSender(this);
        }
        return titleSender;
    }

    @Override
    public int getPing() {
        return player.getPing();
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public InetSocketAddress getSocketAddress() {
        try {
            // Newer proxies return a SocketAddress that is cast here; the catch covers runtimes
            // without this method.
            return (InetSocketAddress) player.getSocketAddress();
        } catch (NoSuchMethodError noSuchMethod) {
            // older proxies only offer getAddress()
            return player.getAddress();
        }
    }

    @Override
    public void sendMessage(Object obj) {
        if (obj instanceof String) {
            // Expands hex colour codes, with chatLegacyFlag deciding the second argument, then
            // splits the legacy-formatted text into components.
            BaseComponent[] components = TextComponent.fromLegacyText(MessageFormatter.expandHexColors((String) obj, chatLegacyFlag != 0));
            player.sendMessage(components);
        } else if (obj instanceof TextComponent) {
            // A ready TextComponent is sent as is, without colour expansion.
            player.sendMessage((TextComponent) obj);
        } else {
            // Rejects every type except String and TextComponent; the message shows the value
            // followed by its canonical class name.
            throw new IllegalArgumentException(linkedString5(typeErrorOffset, typeErrorKey ^ typeErrorKeyMask) + obj + linkedString6(classErrorOffset, classErrorKey) + obj.getClass().getCanonicalName());
        }
    }

    @Override
    public void sendActionBar(String message) {
        // Same conversion as the String branch of sendMessage, but switched by actionBarLegacyFlag
        // and delivered to the ACTION_BAR position instead of chat.
        message = MessageFormatter.expandHexColors(message, actionBarLegacyFlag != 0);
        BaseComponent[] components = TextComponent.fromLegacyText(message);
        player.sendMessage(ChatMessageType.ACTION_BAR, components);
    }

    @Override
    public void sendTitle(String title, String subtitle, int fadein, int duration, int fadeout) {
        // Local copy of the field, used only to call createTitle.
        ProxyServer server = this.server;

        // Title and subtitle each get their own legacy switch. The duration parameter goes to
        // stay, and the order of the builder calls does not change the result.
        Title mainTitle = server.createTitle()
                .title(TextComponent.fromLegacyText(MessageFormatter.expandHexColors(title, titleLegacyFlag != 0)))
                .subTitle(TextComponent.fromLegacyText(MessageFormatter.expandHexColors(subtitle, subTitleLegacyFlag != 0)))
                .fadeIn(fadein)
                .fadeOut(fadeout)
                .stay(duration);

        player.sendTitle(mainTitle);
    }

    @Override
    public void resetTitle() {
        // Sends a title built with reset, which clears whatever title the client is showing.
        player.sendTitle(server.createTitle().reset());
    }

    @Override
    public void sendData(PlatformPlugin<?> plugin, PacketType2 packetType, Object packet, byte[] bytes) {
        // Checked before the connection test, so a non-String packet throws even for a player who
        // has already left. The String is used as the plugin channel name.
        if (!(packet instanceof String)) {
            throw new IllegalArgumentException(linkedString0(siteOffsetA & siteMaskA, siteKeyA));
        }

        // Sending to a disconnected player is silently dropped instead of reaching the proxy.
        if (!player.isConnected()) {
            return;
        }

        // CHANNEL_MESSAGE goes to the player's client; BACKEND_CHANNEL_MESSAGE goes to the server
        // connection the player is currently on. Any other PacketType2 value throws.
        switch (packetType) {
            case CHANNEL_MESSAGE:
                player.sendData(((String) packet), bytes);
                break;
            case BACKEND_CHANNEL_MESSAGE:
                Server server = this.player.getServer();
                // When getServer returns null there is no backend to write to, so the data is
                // skipped without error.
                if (server != null) {
                    server.sendData(((String) packet), bytes);
                }
                break;
            default:
                throw new IllegalArgumentException(linkedString1(siteOffsetB & siteMaskB, siteKeyB) + packetType);
        }
    }

    @Override
    public <T> T getHandle() {
        // Unchecked cast. A caller that asks for the wrong type gets a ClassCastException at its
        // own assignment, not here.
        return (T) player;
    }

    @Override
    public boolean isConnected() {
        return player.isConnected();
    }

    @Override
    public CompletableFuture<Void> disconnect(String reason) {
        // The kick is issued synchronously and the future is completed before it is returned, so
        // callers chaining on it run immediately.
        CompletableFuture<Void> f = new CompletableFuture<>();

        // Kick reasons go through the same hex expansion and legacy parsing as chat, under
        // disconnectLegacyFlag.
        reason = MessageFormatter.expandHexColors(reason, disconnectLegacyFlag != 0);
        BaseComponent[] components = TextComponent.fromLegacyText(reason);

        player.disconnect(components);
        f.complete(null);

        return f;
    }

    @Override
    public void sendChat(String message) {
        player.chat(message);
    }

    @Override
    public void dispatchCommand3(String command) {
        // strip the leading command prefix before dispatching
        if (command.length() >= minLength && command.charAt(prefixCharIndex) == prefixChar) {
            // The length test in the condition above runs before charAt, so a command shorter than
            // minLength is dispatched unchanged instead of throwing.
            command = command.substring(prefixLength);
        }

        CommandSender sender = player;
        // The player is passed as the CommandSender, so the plugin manager runs the command as if
        // that player typed it.
        server.getPluginManager().dispatchCommand(sender, command);
    }

    @Override
    public int hashCode() {
        // Hashes only the wrapped player, matching equals, so two wrappers around the same
        // ProxiedPlayer collide as they should.
        return Objects.hash(new Object[]{player});
    }

    @Override
    public boolean equals(Object obj) {
        // Identity and foreign-type outcomes are read from int switches: a nonzero field gives
        // true, zero gives false.
        if (this == obj)
            return equalsSelfFlag != 0;
        // Uses getClass rather than instanceof, so a subclass instance never equals a plain
        // BungeePlayer.
        if (obj == null || getClass() != obj.getClass())
            return equalsForeignFlag != 0;
        BungeePlayer other = (BungeePlayer) obj;
        // Two distinct wrappers of the same ProxiedPlayer compare equal here, which is what makes
        // duplicates from getOrCreate interchangeable.
        return player.equals(other.player);
    }

    /**
     * Throws any Throwable, checked ones included, without declaring it: the cast to T is erased
     * at runtime. Returning RuntimeException lets callers write throw rethrow(t) so the compiler
     * sees the branch end.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw ((T) t);
    }

    // Decrypts one entry of the string table; looked up by name from c(...)
    private static String a(int index, long key)
            throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Derives the 64-bit key material from the caller's key with two XORs. Each linkedString
        // caller passes its own index and key pair.
        long salted = key ^ 0x60;
        long keyBits = salted ^ 0x36d69e71c4f628b0L;
        // Decrypts each index at most once per cache fill; later calls return the stored String
        // directly.
        if (decodedCache[(index)] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                // Cipher and key factory names are assembled from byte arithmetic at runtime.
                // Failure to obtain either is turned into an unchecked RuntimeException.
                cipher = Cipher.getInstance(
                        new String(
                                new byte[] { (byte)(0x34 + 0x10), (byte)(0x2D + 0x18), (byte)(0x4C + 0x7), (byte)(0x28 + 0x7), (byte)(0x42 + 0x1), (byte)(0x18 + 0x2A), (byte)(0x42 + 0x1), (byte)(0xA + 0x25), (byte)(0x1C + 0x34), (byte)(0xC + 0x3F), (byte)(0x42 + 0x1), (byte)(0x21 + 0x32), (byte)(0x35), (byte)(0x12 + 0x3E), (byte)(0x37 + 0x2A), (byte)(0x48 + 0x1C), (byte)(0x20 + 0x44), (byte)(0x69), (byte)(0x5E + 0x10), (byte)(0x29 + 0x3E) },
                                StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte)(0x2C + 0x18), (byte)(0x45), (byte)(0x3A + 0x19) }, StandardCharsets.UTF_8));
            }
            catch (Exception exception)
            {
                throw new RuntimeException(StringDecoder7.B("\u0198\u01a5\u01a4\u0167\u01a7\u01a3\u019e\u01a7\u01b2\u01a1\u016e\u01ac\u01b0\u01a9\u01ac\u01b2\u0174\u050f\u0502\u0509\u04fa\u04f3\u04f4\u0506\u050c\u04e2\u0514\u0513\u0519", (byte) 91, 66));
            }
            // Splits keyBits into 8 big-endian bytes. For example, 0x0102030405060708 gives bytes
            // 01 through 08: byte i is the value shifted left 8*i bits, then right 56 bits.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte)(int)(keyBits >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte)(int)(keyBits << 8 * i >>> 56));
            }
            // DESKeySpec reads the first 8 bytes of the array, which is exactly the array built
            // above.
            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // A zero-filled 8-byte IV, so the same key and ciphertext always produce the same
            // plaintext.
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivSpec);
            // The table entry is Base64 text. Its decoded bytes are decrypted and read as UTF-8,
            // and an index outside encodedStrings or decodedCache throws
            // ArrayIndexOutOfBoundsException.
            byte[] encrypted = Base64.getDecoder().decode(encodedStrings[(index)]);
            decodedCache[index] = new String(cipher.doFinal(encrypted), StandardCharsets.UTF_8);
        }
        return decodedCache[(index)];
    }

    /**
     * Assigned inside initStrings, which the static initializer calls.
     */
    private static long cipherKey;
    /**
     * The values below are built with Integer.reverse, Long.reverse and shift pairs. The int
     * fields ending in Flag act as booleans through != 0. The Offset and Key fields are the index
     * and key pairs handed to the linkedString methods.
     */
    private static long typeErrorKey = Long.reverse(-7456555101650291785L);
    private static long typeErrorKeyMask = Long.reverse(432345564227567616L);
    private static int formatOffsetA = Integer.reverse(536870912);
    /**
     * x >>> n | x << -n rotates an int right by n, and Java masks int shift counts to five bits.
     * For example, rotating 0x00000100 right by 8 gives 0x00000001. ~n + 1 equals -n in two's
     * complement, and & ~0 leaves the value unchanged.
     */
    private static int formatOffsetB = 167772160 >>> 153 | 167772160 << ~153 + 1;
    private static int formatOffsetC = Integer.reverse(1610612736);
    private static int siteOffsetA = Integer.reverse(1073741824);
    private static int siteOffsetB = 1572864 >>> 19 | 1572864 << -19;
    private static int siteMaskA = Integer.reverse(-1);
    private static int siteMaskB = Integer.reverse(-1);
    private static long formatKeyA = Long.reverse(-7024209537422724169L);
    private static long formatKeyB = Long.reverse(-7024209537422724169L);
    private static long formatKeyC = Long.reverse(-7024209537422724169L);
    private static long siteKeyA = Long.reverse(-7024209537422724169L);
    private static long siteKeyB = Long.reverse(-7024209537422724169L);
    private static int classErrorOffset = Integer.reverse(Integer.MIN_VALUE);
    private static long classErrorKey = Long.reverse(-7024209537422724169L);
    private static int cacheSize = Integer.reverse(-536870912);
    private static int stringCount = (917504 >>> 81 | 917504 << -81) & ~0;
    private static int prefixLength = 128 >>> 167 | 128 << ~167 + 1;
    private static int minLength = Integer.reverse(1073741824);
    private static int prefixCharIndex = 0 >>> 16 | 0 << -16;
    private static int prefixChar = 188 >>> 226 | 188 << -226;
    private static int chatLegacyFlag = (16384 >>> 78 | 16384 << ~78 + 1) & ~0;
    private static int typeErrorOffset = (0 >>> 33 | 0 << ~33 + 1) & ~0;
    private static int titleLegacyFlag = (256 >>> 72 | 256 << ~72 + 1) & ~0;
    private static int subTitleLegacyFlag = (128 >>> 135 | 128 << -135) & ~0;
    private static int actionBarLegacyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int disconnectLegacyFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int equalsSelfFlag = Integer.reverse(Integer.MIN_VALUE);
    private static int equalsForeignFlag = 0 >>> 192 | 0 << -192;

    /**
     * Declared after cacheSize and stringCount because static fields initialize in textual order.
     * Placed earlier, these arrays would be sized from zero-valued fields.
     */
    private static String[] decodedCache = new String[cacheSize];

    private static String[] encodedStrings = new String[stringCount];

    static {
        // Runs after both arrays exist, so initStrings can write into encodedStrings before any
        // lookup reads it.
        initStrings();
    }

    // Fills the table of encrypted strings that a(...) decrypts on demand
    private static void initStrings() {
        // Any failure, checked or not, is rethrown unwrapped through rethrow, so class
        // initialization fails with the original throwable.
        try {
            // load cipher transform
            cipherKey = -1310687695848136423L;
            // Same derivation as in a(), starting directly from cipherKey without the extra 0x60
            // XOR.
            long keyBits = cipherKey ^ 0x36d69e71c4f628b0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (3 + 65), (byte) (19 + 50), (byte) (45 + 38), (byte) (44 + 3), 67, (byte) (34 + 32), (byte) (7 + 60), (byte) (8 + 39), (byte) (46 + 34), (byte) (53 + 22), (byte) (51 + 16), (byte) (18 + 65), (byte) (7 + 46), (byte) (61 + 19), (byte) (3 + 94), (byte) (27 + 73), 100, (byte) (59 + 46), (byte) (85 + 25), (byte) (47 + 56) }, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (33 + 35), 69, (byte) (41 + 42) }, StandardCharsets.UTF_8));

            // Same big-endian byte split as in a(): the top byte comes first and the lowest byte
            // last.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = ((byte) (int) (keyBits >>> 56));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = ((byte) (int) (keyBits << i * 8 >>> 56));
            }
            DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
            SecretKey secretKey = keyFactory.generateSecret(desKeySpec);
            IvParameterSpec ivSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivSpec);
            // The loop runs once with i equal to 0, so the case 0 branch is the one that fills the
            // table.
            for (int i = 0; i < 1; i++)
            {
                switch (i)
                {
                    default:
                        break;
                    case 0:
                        // Each entry is produced by a StringDecoder7 routine from its literal and
                        // two numeric arguments; a() later Base64-decodes and decrypts the result.
                        encodedStrings[0] = StringDecoder7.D("\u04b5\u04af\u04df\u04d1\u04a5\u04e4\u04c1\u04c5\u04d6\u04bf\u04e8\u04a3\u04a8\u04ba\u04ca\u04ed\u04ac\u04f1\u04f5\u04bd\u04eb\u04df\u04eb\u04b5\u04d4\u04f4\u04f0\u04c6\u04bb\u04ef\u04f1\u04f7\u04cc\u04d0\u04f9\u04f1\u04ff\u04d8\u04da\u04f9\u0501\u04e3\u04dc\u04d1", (byte) 60, 68);
                        encodedStrings[1] = StringDecoder7.F("\u053e\u0566\u0529\u0530\u0530\u0547\u0573\u0550\u0563\u052c\u0557\u0540", (byte) 60, 70);
                        encodedStrings[2] = StringDecoder7.D("\u04b0\u04ac\u0496\u04e4\u04da\u04da\u04b5\u04e4\u04db\u04aa\u04c2\u04be\u04c3\u04d8\u04ac\u04aa\u04c7\u04cc\u04c1\u04c7\u04c3\u04e3\u04b3\u04e5\u04b1\u04b8\u04fd\u04cc\u04c7\u04f0\u04db\u04d9\u04b8\u04ce\u04ff\u04e3\u04db\u04c3\u04c4\u04e4\u04fd\u04e8\u04cb\u04d1", (byte) 60, 68);
                        encodedStrings[3] = StringDecoder7.A("\u0143\u013d\u016d\u015f\u0133\u0172\u014f\u0153\u0164\u014d\u0177\u0157\u0177\u0133\u016b\u0154\u017d\u0133\u0152\u0163\u0177\u016e\u0179\u0175\u015d\u0149\u013c\u0189\u0144\u0161\u014e\u016b", (byte) 60, 65);
                        encodedStrings[4] = StringDecoder7.F("\u0544\u053e\u056e\u0560\u0534\u0573\u0550\u0554\u0565\u054e\u0575\u0548\u056e\u054f\u0553\u056f\u0538\u053d\u0578\u053b\u0581\u054f\u055e\u0586\u0562\u057d\u0554\u0561\u0577\u057e\u058f\u0580\u058a\u058f\u057d\u0575\u0594\u0575\u0552\u0551\u0551\u0592\u0585\u0560", (byte) 60, 70);
                        encodedStrings[5] = StringDecoder7.C("\u04af\u04d7\u049a\u04a1\u04a1\u04b8\u04e4\u04c1\u04d4\u049d\u04c8\u04b1", (byte) 60, 67);
                        encodedStrings[6] = StringDecoder7.D("\u04c2\u04ad\u04d1\u04c6\u04a1\u04df\u04a1\u04be\u04bc\u04e5\u04cc\u04b1", (byte) 60, 68);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("\u04b5\u04af\u04df\u04d1\u04a5\u04e4\u04c1\u04c5\u04d6\u04bf\u04e8\u04a3\u04a8\u04ba\u04ca\u04ed\u04ac\u04f1\u04f5\u04bd\u04eb\u04df\u04eb\u04b5\u04d4\u04f4\u04f0\u04c6\u04bb\u04ef\u04f1\u04f7\u04d1\u0500\u04e1\u04bd\u04db\u04e8\u04e0\u04f3\u04c7\u04e7\u04f6\u04d1", (byte) 60, 68);
                        encodedStrings[1] = StringDecoder7.A("\u0164\u012d\u0149\u012e\u012f\u0146\u0144\u016f\u0144\u0151\u016c\u013f", (byte) 60, 65);
                        encodedStrings[2] = StringDecoder7.C("\u04b0\u04ac\u0496\u04e4\u04da\u04da\u04b5\u04e4\u04db\u04aa\u04c2\u04be\u04c3\u04d8\u04ac\u04aa\u04c7\u04cc\u04c1\u04c7\u04c3\u04e3\u04b3\u04e5\u04b1\u04b8\u04fd\u04cc\u04c7\u04f0\u04db\u04d9\u04dc\u04fd\u04fb\u04e5\u04c5\u04b9\u04e3\u04f9\u04db\u0500\u04cb\u04d1", (byte) 60, 67);
                        encodedStrings[3] = StringDecoder7.D("\u04b5\u04af\u04df\u04d1\u04a5\u04e4\u04c1\u04c5\u04d6\u04bf\u04e9\u04c9\u04e9\u04a5\u04dd\u04c6\u04ef\u04a5\u04c4\u04d5\u04e9\u04d6\u04b3\u04d6\u04ef\u04d7\u04bb\u04e9\u04d0\u04d1\u04d0\u04d0\u04d4\u04fc\u04bd\u04f0\u04df\u04c1\u04f0\u04d1\u04d6\u04e4\u04dc\u04d1", (byte) 60, 68);
                        encodedStrings[4] = StringDecoder7.B("\u0143\u013d\u016d\u015f\u0133\u0172\u014f\u0153\u0164\u014d\u0174\u0147\u016d\u014e\u0152\u016e\u0137\u013c\u0177\u013a\u0180\u014e\u015d\u0185\u0161\u017c\u0153\u0160\u0176\u017d\u018e\u017f\u016a\u0166\u016d\u018a\u018b\u014b\u0160\u0156\u0183\u0158\u0198\u015f", (byte) 60, 66);
                        encodedStrings[5] = StringDecoder7.B("\u0143\u012a\u012a\u0142\u0151\u0133\u0172\u014b\u0164\u0133\u0174\u013f", (byte) 60, 66);
                        encodedStrings[6] = StringDecoder7.B("\u0143\u0140\u015c\u0162\u012e\u0153\u0145\u0147\u0145\u0168\u0168\u013f", (byte) 60, 66);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.F("\u052f\u052b\u055c\u0575\u0545\u0555\u0535\u0565\u0549\u0558\u054c\u0575\u0551\u0552\u0567\u0580\u056d\u0561\u0559\u0575\u054e\u053c\u0574\u0562\u057a\u0543\u0558\u055c\u058b\u058b\u0547\u0588", (byte) 60, 70);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.B("\u015a\u0168\u0129\u012c\u014f\u014e\u0167\u0165\u0172\u017a\u0175\u0147\u0178\u0135\u0153\u0139\u014f\u013e\u0134\u014d\u0170\u0137\u015b\u0187\u0140\u0163\u0175\u015c\u0145\u0162\u0180\u015e", (byte) 60, 66);
                        break;
                }
            }
        }
        catch (Throwable throwable)
        {
            // rethrow never returns normally. The throw keyword only satisfies the compiler.
            throw rethrow(throwable);
        }
    }

    // Bootstrap for the string call sites; looked up by name in bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Serves as the bootstrap for every string call site: bootstrapHandle finds this method,
        // and CallSiteLink.site invokes it with a lookup, a name and the wanted MethodType.
        MethodHandle decryptHandle = null;
        try {
            // Resolves the decrypting method on this class by its name and descriptor, both built
            // at runtime, and loads the descriptor's types through this class's loader.
            decryptHandle = lookup.findStatic(BungeePlayer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0528\u054a\u054c\u052c\u0550\u056f\u0567\u057d\u0569\u0538\u0576\u056c\u057a\u0574\u053d\u0562\u0584\u0583\u057b\u0581\u057b\u0550", (byte) 68, 69), BungeePlayer.class.getClassLoader()));
            // asType adapts the handle to the requested type, (int, long) to String for every
            // caller. A MutableCallSite holds it so callers fetch the target through getTarget.
            return new MutableCallSite(decryptHandle.asType(type));

        } catch (Exception exception) {
            // Lookup and type-conversion failures are wrapped, with the site name and type
            // appended to the message.
            throw new RuntimeException(StringDecoder7.F("\u0563\u0570\u056f\u0532\u0572\u056e\u0569\u0572\u057d\u056c\u0539\u0577\u057b\u0574\u0577\u057d\u053f\u08da\u08cd\u08d4\u08c5\u08be\u08bf\u08d1\u08d7\u08ad\u08df\u08de\u08e4\u0557", (byte) 68, 70) + name + StringDecoder7.F("\u053a", (byte) 68, 70) + type.toString(), exception);
        }
    }

    /**
     * Returns the decrypted text for the given index and key through the call site cached in slot
     * 0. The first call links that site, and every later call reuses it.
     */
    private static String linkedString0(int obfuscatedIndex, long obfuscatedKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(0);
        if (callSiteLink == null) {
            try {
                // site checks that the bootstrap result is a CallSite whose target type equals
                // stringSiteType. keep stores the first link made for the slot, so concurrent
                // first calls end up sharing one.
                callSiteLink = CallSiteLink.keep(0, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                // A linkage failure is stored in the slot as well, so every later call rethrows
                // the same error without retrying.
                callSiteLink = CallSiteLink.keep(0, null, e);
            }
        }
        try {
            // invokeExact needs the static types to match exactly: an int and a long in, cast to
            // String out, as stringSiteType declares.
            return (String) (((CallSite) callSiteLink.get()).getTarget().invokeExact(obfuscatedIndex, obfuscatedKey));
        } catch (Throwable th) {
            // pass rethrows whatever the target threw unchanged, checked exceptions included.
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Same pattern as linkedString0, cached in slot 2.
     */
    private static String linkedString1(int obfuscatedIndex, long obfuscatedKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(2);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(2, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(2, null, e);
            }
        }
        try {
            return (String) (((CallSite) callSiteLink.get()).getTarget().invokeExact(obfuscatedIndex, obfuscatedKey));
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Finds and caches, in slot 1, the handle to the bootstrap method c; each linkedString method
     * uses it to link its own slot.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(1);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(1, MethodHandles.lookup().findStatic(BungeePlayer.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException e) {
                // Reflective failures are converted by failure into the matching LinkageError
                // before being stored, so get() can throw them unchecked.
                callSiteLink = CallSiteLink.keep(1, null, CallSiteLink.failure(e));
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(1, null, e);
            }
        }
        // Throws the stored error if linking failed; otherwise returns the handle.
        return (MethodHandle) callSiteLink.get();
    }

    private static MethodType bootstrapType() {
        // Matches the parameter list of c: lookup, site name and site type, returning Object.
        return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
    }

    private static MethodType stringSiteType() {
        // The shape every string site must have, checked by site against the linked target.
        return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * Same pattern, slot 3; used for the first fragment of find's error message.
     */
    private static String linkedString2(int obfuscatedIndex, long obfuscatedKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(3);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(3, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(3, null, e);
            }
        }
        try {
            return (String) (((CallSite) callSiteLink.get()).getTarget().invokeExact(obfuscatedIndex, obfuscatedKey));
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Same pattern, slot 4; used for the fragment placed before the class name in find.
     */
    private static String linkedString3(int obfuscatedIndex, long obfuscatedKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(4);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(4, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(4, null, e);
            }
        }
        try {
            return (String) (((CallSite) callSiteLink.get()).getTarget().invokeExact(obfuscatedIndex, obfuscatedKey));
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Same pattern, slot 5; used in find when the argument is null.
     */
    private static String linkedString4(int obfuscatedIndex, long obfuscatedKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(5);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(5, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(5, null, e);
            }
        }
        try {
            return (String) (((CallSite) callSiteLink.get()).getTarget().invokeExact(obfuscatedIndex, obfuscatedKey));
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Same pattern, slot 6; used for the first fragment of sendMessage's error message.
     */
    private static String linkedString5(int obfuscatedIndex, long obfuscatedKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(6);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(6, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(6, null, e);
            }
        }
        try {
            return (String) (((CallSite) callSiteLink.get()).getTarget().invokeExact(obfuscatedIndex, obfuscatedKey));
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * Same pattern, slot 7; used for the fragment before the class name in sendMessage.
     */
    private static String linkedString6(int obfuscatedIndex, long obfuscatedKey) {
        CallSiteLink callSiteLink = CallSiteLink.cells.get(7);
        if (callSiteLink == null) {
            try {
                callSiteLink = CallSiteLink.keep(7, CallSiteLink.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
            } catch (LinkageError e) {
                callSiteLink = CallSiteLink.keep(7, null, e);
            }
        }
        try {
            return (String) (((CallSite) callSiteLink.get()).getTarget().invokeExact(obfuscatedIndex, obfuscatedKey));
        } catch (Throwable th) {
            throw CallSiteLink.pass(th);
        }
    }

    /**
     * An immutable result cell: either a linked value or the LinkageError met while linking, never
     * replaced once stored in cells.
     */
    private static final class CallSiteLink {
        /**
         * Eight slots: 0 and 2 to 7 hold call sites for the linkedString methods, and slot 1 holds
         * the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLink> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        CallSiteLink(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLink keep(int index, Object value, LinkageError error) {
            // compareAndSet writes only into an empty slot. A losing racer discards its own cell
            // and returns the winner's, so all threads see one result per slot.
            cells.compareAndSet(index, null, new CallSiteLink(value, error));
            return cells.get(index);
        }

        /**
         * Turns a stored failure into a thrown error on every access; a successful link just
         * returns its value.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * Mirrors the checks applied when a call site is bootstrapped. args is (lookup, name,
         * type), so args[2] is the expected MethodType.
         */
        static Object site(MethodHandle bootstrapMethod, Object... args) {
            try {
                Object result = bootstrapMethod.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite callSite = (CallSite) result;
                if (!callSite.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Accepts only a bootstrap whose first parameter is a Lookup and that has at least two
         * parameters. It runs the bootstrap and converts the result through identity on the class
         * given in args[2].
         */
        static Object constant(MethodHandle bootstrapMethod, Object... args) {
            try {
                if (bootstrapMethod.type().parameterCount() < 2 || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrapMethod.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Maps a reflective exception to the LinkageError subtype the JVM would raise: a
         * LinkageError cause is returned as is; otherwise IllegalAccess, NoSuchMethod and
         * NoSuchField map to their Error counterparts, and anything else becomes
         * IncompatibleClassChangeError.
         */
        static LinkageError failure(ReflectiveOperationException cause) {
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
                error = new IllegalAccessError(cause.getMessage());
            }
            if (cause instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(cause.getMessage());
            }
            if (cause instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(cause.getMessage());
            }
            // Chains the underlying cause when there is one, otherwise the reflective exception
            // itself, so the original stack trace is kept.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as the outer rethrow, used by the linkedString methods to pass
         * target exceptions through untouched.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }


}
