/*
 * Wraps a BungeeCord ProxiedPlayer as a LoginPlayer and forwards chat text, titles, action-bar
 * text, disconnects, commands, chat lines and plugin-channel data to the proxy API. Strings are
 * passed through TextFormatter.format, using a boolean read from a static flag, and then through
 * fromLegacyText. Instances come from forTarget, which resolves a name or a player object and then
 * goes through forPlayer and create. Exception texts are not stored literally: each resolveText
 * method links a call site once, through the bootstrap c, to the static method a, which decrypts
 * the Base64 entry of decryptedStrings at the given index into decryptedCache. The static
 * initializer must run first, because it sets the flags and keys, sizes both string arrays and
 * fills decryptedStrings.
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

/**
 * Equality and hashing depend only on the wrapped player, so two wrappers for the same
 * ProxiedPlayer are equal.
 */
public class BungeePlayerSender implements LoginPlayer {
    /**
     * The wrapped player; every instance method reads or forwards to it, and it is never
     * reassigned.
     */
    final ProxiedPlayer player;
    /**
     * Concurrent map from player to wrapper that forPlayer reads; it is created last in the static
     * initializer.
     */
    static final Map<ProxiedPlayer, BungeePlayerSender> senders;
    private final ProxyServer proxy;
    /**
     * Created lazily by getProfile on first use and then reused for this wrapper.
     */
    private PacketBroadcaster bridge;
    /**
     * Base64 ciphertexts indexed by the flag argument that a receives; they are filled once by
     * initDecryptedStrings.
     */
    private static String[] decryptedStrings;
    /**
     * Plaintext cache with the same indexing as decryptedStrings; a slot stays null until a first
     * decrypts that index.
     */
    private static String[] decryptedCache;
    /**
     * Set inside initDecryptedStrings and XORed with a constant to form the eight key bytes used
     * there.
     */
    private static long keySeed;
    /**
     * Each int flag named ...Flag is only tested against zero, either to give a boolean to
     * TextFormatter.format or equals, or to give an index to a.
     */
    private static int textFlagA;
    /**
     * Each long key or salt is XORed with its partner, or used alone, to form the hash argument
     * that a turns into a cipher key.
     */
    private static long textKeyA;
    private static int textFlagB;
    private static long textKeyB;
    private static long textKeyC;
    private static int actionBarFlag;
    private static int disconnectFlag;
    private static int invalidArgMask;
    private static int invalidArgShift;
    private static long invalidArgKey;
    private static int routeFlag;
    private static long routeKey;
    private static long routeSalt;
    private static int colorFlag;
    /**
     * These four values drive setToken: the minimum length, the position and character that mark a
     * prefix, and how many leading characters to drop.
     */
    private static int prefixMinLength;
    private static int prefixIndex;
    private static int prefixChar;
    private static int prefixStripLength;
    private static int titleFlag;
    private static int subtitleFlag;
    private static int identityEqualsFlag;
    private static int notEqualsFlag;
    private static int linkTargetFlag;
    private static long linkTargetKey;
    private static long linkTargetSalt;
    private static int playerFlag;
    private static long playerKey;
    private static long playerSalt;
    private static int objectFlag;
    private static long objectKey;
    /**
     * decryptCacheSize and stringCount size decryptedCache and decryptedStrings; a indexes both
     * arrays with the same index.
     */
    private static int decryptCacheSize;
    private static int stringCount;

    static {
        // Values come from bit rotations and reversals of literals. textKeyA, invalidArgKey and
        // objectKey all reverse the same literal, as do the groups of other keys and of salts.
        textFlagA = 0 >>> 9 | 0 << -9;
        textKeyA = Long.reverse(1938809713824925862L);
        textFlagB = Integer.reverse(-2147483648);
        textKeyB = Long.reverse(5253459039569610918L);
        textKeyC = Long.reverse(5908722711110090752L);
        actionBarFlag = 64 >>> 134 | 64 << -134;
        disconnectFlag = Integer.reverse(Integer.MIN_VALUE);
        invalidArgMask = 67108864 >>> 89 | 67108864 << -89;
        invalidArgShift = -1 >>> 154 | -1 << -154;
        invalidArgKey = Long.reverse(1938809713824925862L);
        routeFlag = Integer.reverse(-1073741824);
        routeKey = Long.reverse(5253459039569610918L);
        routeSalt = Long.reverse(5908722711110090752L);
        colorFlag = 65536 >>> 208 | 65536 << ~208 + 1;
        prefixMinLength = 8388608 >>> 246 | 8388608 << -246;
        prefixIndex = Integer.reverse(0);
        prefixChar = Integer.reverse(-201326592);
        prefixStripLength = Integer.reverse(Integer.MIN_VALUE);
        titleFlag = Integer.reverse(-2147483648);
        subtitleFlag = 4096 >>> 172 | 4096 << -172;
        identityEqualsFlag = 16777216 >>> 56 | 16777216 << -56;
        notEqualsFlag = 0 >>> 41 | 0 << ~41 + 1;
        linkTargetFlag = Integer.reverse(536870912);
        linkTargetKey = Long.reverse(5253459039569610918L);
        linkTargetSalt = Long.reverse(5908722711110090752L);
        playerFlag = 640 >>> 231 | 640 << -231;
        playerKey = Long.reverse(5253459039569610918L);
        playerSalt = Long.reverse(5908722711110090752L);
        objectFlag = 805306368 >>> 59 | 805306368 << -59;
        objectKey = Long.reverse(1938809713824925862L);
        decryptCacheSize = Integer.reverse(-536870912);
        stringCount = 56 >>> 3 | 56 << -3;
        // Both arrays must exist before initDecryptedStrings writes into decryptedStrings. The
        // fill writes indices 0 to 6, so stringCount must be at least 7.
        BungeePlayerSender.decryptedCache = new String[BungeePlayerSender.decryptCacheSize];
        BungeePlayerSender.decryptedStrings = new String[BungeePlayerSender.stringCount];
        // Any failure here is rethrown unchecked and makes class initialization fail.
        initDecryptedStrings();
        // Created after the string setup, so a failure there leaves the class unusable and this
        // map is never built.
        senders = new ConcurrentHashMap<>();
    }

    /**
     * Accepts only a String, which is formatted and converted from legacy text, or a ready
     * TextComponent. Any other object, including null, ends in an exception.
     */
    @Override
    public void sendObject(Object obj) {
        if (obj instanceof String) {
            this.player.sendMessage(TextComponent.fromLegacyText(TextFormatter.format((String) obj, colorFlag != 0)));
        } else if (obj instanceof TextComponent) {
            this.player.sendMessage((TextComponent) obj);
        } else {
            // The message joins two resolved texts with the object and its class name. For a null
            // obj, getClass throws a NullPointerException before the IllegalArgumentException is
            // built.
            throw new IllegalArgumentException(resolveText0(textFlagA, textKeyA) + obj + resolveText1(textFlagB, textKeyB ^ textKeyC) + obj.getClass().getCanonicalName());
        }
    }

    @Override
    public boolean hasPermission(String permission) {
        return this.player.hasPermission(permission);
    }

    @Override
    public int hashCode() {
        // Objects.hash with one argument gives 31 plus the player's hash, which keeps hashCode
        // consistent with equals comparing only player.
        return Objects.hash(this.player);
    }

    @Override
    public CompletableFuture<Void> sendRequest(String request) {
        // The disconnect is issued synchronously, so the returned future is already completed with
        // null when the caller gets it.
        CompletableFuture<Void> future = new CompletableFuture<>();
        this.player.disconnect(TextComponent.fromLegacyText(TextFormatter.format(request, disconnectFlag != 0)));
        future.complete(null);
        return future;
    }

    @Override
    public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Builds one title through the proxy and sets both lines, each formatted with its own
        // flag, together with the three timing values in ticks as passed.
        this.player.sendTitle(proxy.createTitle().title(TextComponent.fromLegacyText(TextFormatter.format(title, titleFlag != 0))).subTitle(TextComponent.fromLegacyText(TextFormatter.format(subtitle, subtitleFlag != 0))).fadeIn(fadeIn).fadeOut(fadeOut).stay(stay));
    }

    private static synchronized BungeePlayerSender forPlayer(ProxyServer proxy, ProxiedPlayer player) {
        // Looks up an existing wrapper in senders, falling back to a wrapper from create. The
        // fallback is built before the lookup because getOrDefault takes it as an argument.
        return BungeePlayerSender.senders.getOrDefault(player, create(proxy, player));
    }

    private BungeePlayerSender(ProxiedPlayer player, ProxyServer proxy) {
        this.player = player;
        this.proxy = proxy;
    }

    @Override
    public PacketBroadcaster getProfile() {
        // Lazy creation on the first call; later calls return the same broadcaster.
        if (this.bridge == null) {
            this.bridge = new BungeePacketBroadcaster(this);
        }
        return this.bridge;
    }

    @Override
    public void kick(String message) {
        // Shows the formatted message in the action-bar slot and does not disconnect the player.
        this.player.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(TextFormatter.format(message, actionBarFlag != 0)));
    }

    public static BungeePlayerSender forTarget(ProxyServer proxy, Object target) {
        if (target instanceof String) {
            // The name is lowercased with the English locale before lookup, so "Steve" and "steve"
            // resolve the same way. An unknown name gives null rather than an exception.
            ProxiedPlayer player = proxy.getPlayer(((String) target).toLowerCase(Locale.ENGLISH));
            if (player == null) {
                return null;
            }
            return forPlayer(proxy, player);
        }
        if (target instanceof ProxiedPlayer) {
            return forPlayer(proxy, (ProxiedPlayer) target);
        }
        // A null target or any type other than String or ProxiedPlayer lands here. For null, the
        // class-name part is replaced by the text that resolveText4 returns.
        throw new IllegalArgumentException(resolveText2(linkTargetFlag, linkTargetKey ^ linkTargetSalt) + target + resolveText3(playerFlag, playerKey ^ playerSalt) + ((target != null) ? target.getClass().getCanonicalName() : resolveText4(objectFlag, objectKey)));
    }

    @Override
    public int getAttempts() {
        // Returns the player's current ping as reported by the proxy.
        return this.player.getPing();
    }

    private static void initDecryptedStrings() {
        try {
            keySeed = 7282665747817436946L;
            long keyBits = keySeed ^ 0x25b797d756acf225L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (34 + 34), (byte) (27 + 42), 83, (byte) (19 + 28), (byte) (22 + 45), (byte) (29 + 37), (byte) (11 + 56), (byte) (28 + 19), (byte) (37 + 43), (byte) (66 + 9), (byte) (3 + 64), (byte) (39 + 44), (byte) (19 + 34), (byte) (29 + 51), (byte) (96 + 1), (byte) (84 + 16), (byte) (62 + 38), (byte) (88 + 17), (byte) (68 + 42), 103 }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (58 + 11), 83 }, StandardCharsets.UTF_8));
            // Splits keyBits into eight bytes, most significant first. For example,
            // 0x0102030405060708 gives 01, 02, …, 08, because each shift moves one byte to the top
            // and the >>> 56 brings it down.
            byte[] keyBytes = new byte[] { (byte) (keyBits >>> 56), (byte) (keyBits << 8 >>> 56), (byte) (keyBits << 16 >>> 56), (byte) (keyBits << 24 >>> 56), (byte) (keyBits << 32 >>> 56), (byte) (keyBits << 40 >>> 56), (byte) (keyBits << 48 >>> 56), (byte) (keyBits << 56 >>> 56) };
            // A DESKeySpec reads the first eight bytes of keyBytes, and the IV is eight zero
            // bytes.
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

            int i = 1;
            for (int index = 0; index < i; index++) {
                switch (index) {
                    case 0: {
                        decryptedStrings[0] = StringDecoder7.B("\u0191\u01cb\u0197\u01d3\u01bc\u01a7\u01a6\u01ad\u01c9\u0193\u01de\u01dc\u01e5\u01bd\u01a0\u01d6\u01b9\u01a7\u01ea\u01b9\u01e0\u01c1\u01ef\u01ab\u01ed\u01c4\u01e7\u01d2\u01e0\u01be\u01e4\u01c6\u01d7\u01b3\u01b1\u01dc\u01cf\u01eb\u01c7\u01be\u01f2\u01be\u01f0\u01c7", (byte) 112, 66);
                        decryptedStrings[1] = StringDecoder7.D("\u056e\u053a\u0551\u057a\u055f\u057d\u0562\u053c\u055e\u0570\u0550\u054d", (byte) 112, 68);
                        decryptedStrings[2] = StringDecoder7.F("\u055d\u0578\u05a8\u0577\u0560\u0587\u05aa\u0581\u0582\u058e\u05ab\u05ad\u0589\u056e\u05a5\u0594\u05ae\u0582\u05b6\u0594\u0585\u0583\u05b2\u056e\u05be\u05b3\u05a9\u05b8\u05b9\u059f\u05c1\u0592\u05ae\u057c\u05b8\u05a8\u059d\u059c\u05aa\u05a8\u05a6\u058a\u05b9\u0594", (byte) 112, 70);
                        decryptedStrings[3] = StringDecoder7.E("\u055e\u0598\u0564\u05a0\u0589\u0574\u0573\u057a\u0596\u0560\u05ab\u0599\u05ae\u0570\u058c\u058e\u05ad\u0594\u0570\u0575\u058e\u0570\u0591\u05bb\u05ad\u058c\u05ad\u0597\u05af\u0597\u05a4\u05ae", (byte) 112, 69);
                        decryptedStrings[4] = StringDecoder7.E("\u055e\u0598\u0564\u05a0\u0589\u0574\u0573\u057a\u0596\u0560\u05aa\u0566\u057d\u05a3\u0565\u056c\u05a1\u0584\u05b2\u05a8\u058a\u0596\u0574\u05b2\u05ac\u05be\u05c0\u057b\u05bb\u05ae\u05b4\u0591\u057b\u0595\u0598\u059b\u0582\u0598\u05b6\u0599\u05c5\u0597\u0597\u0594", (byte) 112, 69);
                        decryptedStrings[5] = StringDecoder7.B("\u01c8\u0194\u01ab\u01d4\u01b9\u01d7\u01bc\u0196\u01b8\u01ca\u01aa\u01a7", (byte) 112, 66);
                        decryptedStrings[6] = StringDecoder7.A("\u01a0\u01b7\u01d4\u01b1\u01bc\u01cf\u01d2\u01a8\u01ca\u01d0\u01aa\u01a7", (byte) 112, 65);
                        break;
                    }
                    case 1: {
                        decryptedStrings[0] = StringDecoder7.F("\u055e\u0598\u0564\u05a0\u0589\u0574\u0573\u057a\u0596\u0560\u05ab\u05a9\u05b2\u058a\u056d\u05a3\u0586\u0574\u05b7\u0586\u05ad\u058e\u05bc\u0578\u05ba\u0591\u05b4\u059f\u05ad\u058b\u05b1\u0593\u05c1\u05c0\u0597\u05a4\u0581\u05b4\u059e\u05c4\u05b8\u059a\u058e\u0594", (byte) 112, 70);
                        decryptedStrings[1] = StringDecoder7.F("\u057a\u05a5\u0578\u0571\u0582\u0575\u057b\u0586\u058e\u056b\u0583\u0574", (byte) 112, 70);
                        decryptedStrings[2] = StringDecoder7.C("\u0536\u0551\u0581\u0550\u0539\u0560\u0583\u055a\u055b\u0567\u0584\u0586\u0562\u0547\u057e\u056d\u0587\u055b\u058f\u056d\u055e\u055c\u058b\u0547\u0597\u058c\u0582\u0591\u0592\u0578\u059a\u056b\u0557\u0594\u0592\u056a\u055e\u0570\u0561\u0562\u059b\u0559\u0580\u056d", (byte) 112, 67);
                        decryptedStrings[3] = StringDecoder7.A("\u0191\u01cb\u0197\u01d3\u01bc\u01a7\u01a6\u01ad\u01c9\u0193\u01de\u01cc\u01e1\u01a3\u01bf\u01c1\u01e0\u01c7\u01a3\u01a8\u01c1\u01a3\u01c9\u01df\u01ed\u01f0\u01c2\u01be\u01ae\u01f6\u01e4\u01eb\u01f9\u01ea\u01c3\u01ee\u01d6\u01de\u01d9\u01e0\u01cc\u0201\u01de\u01c7", (byte) 112, 65);
                        decryptedStrings[4] = StringDecoder7.E("\u055e\u0598\u0564\u05a0\u0589\u0574\u0573\u057a\u0596\u0560\u05aa\u0566\u057d\u05a3\u0565\u056c\u05a1\u0584\u05b2\u05a8\u058a\u0596\u0574\u05b2\u05ac\u05be\u05c0\u057b\u05bb\u05ae\u05b4\u0591\u05bb\u0595\u05c4\u05bd\u0587\u05bc\u05a3\u058c\u0588\u059b\u05ab\u0594", (byte) 112, 69);
                        decryptedStrings[5] = StringDecoder7.C("\u055d\u0574\u055a\u055c\u0538\u057a\u0554\u057b\u0584\u0540\u0568\u054d", (byte) 112, 67);
                        decryptedStrings[6] = StringDecoder7.B("\u01d4\u01c9\u01b1\u0197\u01b9\u01b7\u019c\u01ca\u01b1\u01cd\u01cc\u01a7", (byte) 112, 66);
                        break;
                    }
                    case 2: {
                        decryptedStrings[0] = StringDecoder7.D("\u0547\u054c\u057f\u0557\u053d\u0551\u0542\u0553\u0573\u0542\u055f\u0553\u055d\u0562\u057f\u0546\u0578\u054a\u054b\u058d\u057d\u056b\u0558\u0559", (byte) 112, 68);
                        break;
                    }
                    case 4: {
                        decryptedStrings[0] = StringDecoder7.C("\u0557\u0570\u0556\u054f\u057e\u053c\u0543\u0554\u0562\u055c\u0546\u0576\u0584\u0554\u053e\u0558\u0578\u055e\u058c\u056a\u055e\u0591\u0558\u0559", (byte) 112, 67);
                        break;
                    }
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    @Override
    public void setSessionKey(String displayName) {
        // Sets the player's display name to the given string.
        this.player.setDisplayName(displayName);
    }

    @Override
    public String getLocale2() {
        // Returns the display name, not the locale.
        return this.player.getDisplayName();
    }

    @Override
    public <T> T provide() {
        // Unchecked cast of the ProxiedPlayer to whatever T the caller expects; a wrong T fails
        // only where the result is used.
        return (T) this.player;
    }

    @Override
    public String getName() {
        return this.player.getName();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            // Both fixed results come from static flags tested against zero and set in the static
            // initializer.
            return identityEqualsFlag != 0;
        }
        // Exact class comparison, so a subclass instance never compares equal here.
        if (o == null || this.getClass() != o.getClass()) {
            return notEqualsFlag != 0;
        }
        BungeePlayerSender that = (BungeePlayerSender) o;
        // Delegates to the players' own equals, matching hashCode.
        return this.player.equals(that.player);
    }

    @Override
    public void dispatch(VelocityAccess<?> access, Channel2 channel, Object key, byte[] buf) {
        // Channel keys must be Strings; any other type, including null, is rejected before the
        // connection check.
        if (!(key instanceof String)) {
            throw new IllegalArgumentException(resolveText5(invalidArgMask & invalidArgShift, invalidArgKey));
        }
        // Data for a disconnected player is dropped silently, not reported.
        if (!this.player.isConnected()) {
            return;
        }
        switch (channel) {
            case Internal:
                // Sends the payload to the player's client connection.
                this.player.sendData((String) key, buf);
                break;
            case BungeeCord:
                // Sends the payload to the backend server the player is connected to. When there
                // is no current server, the data is dropped without error.
                Server server = this.player.getServer();
                if (server != null) {
                    server.sendData((String) key, buf);
                    break;
                }
                break;
            default: {
                // Any enum value other than Internal or BungeeCord fails here, with the channel
                // appended to the message.
                throw new IllegalArgumentException(resolveText6(routeFlag, routeKey ^ routeSalt) + channel);
            }
        }
    }

    // Bootstrap of the text call sites; links them to the static method named "a" below
    private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // The found handle is adapted with asType to the call-site type the caller asked for,
            // and is wrapped in a MutableCallSite that CallSiteCache.site then checks.
            return new MutableCallSite(lookup.findStatic(BungeePlayerSender.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04e5\u0507\u0509\u04e9\u050d\u052c\u0524\u053a\u0526\u04f5\u0533\u0529\u0537\u0531\u04fa\u051f\u0541\u0540\u0538\u053e\u0538\u050d",
                    (byte) 1, 69), BungeePlayerSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception e) {
            // The lookup failure is wrapped unchecked, and the message appends the requested name
            // and type for diagnosis.
            throw new RuntimeException(StringDecoder7.B("\u00e4\u00f1\u00f0\u00b3\u00f3\u00ef\u00ea\u00f3\u00fe\u00ed\u00ba\u00f8\u00fc\u00f5\u00f8\u00fe\u00c0\u0425\u045a\u0453\u044d\u045e\u043d\u045d\u0461\u0463\u0451\u045f\u0460\u00d8",
                    (byte) 1, 66) + name
                    + StringDecoder7.B("\u00bb", (byte) 1, 66)
                    + type.toString(), e);
        }
    }

    // Decrypts and caches the string at the given index; looked up by name from c
    private static String a(int index, long hash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The cipher key comes from hash XORed with two constants. The same hash must reach this
        // method every time for a given index, since only the first result is cached.
        long keyBits = hash ^ 0x4aL ^ 0x25b797d756acf225L;
        // Decryption happens only on the first request per index; later calls return the cached
        // plaintext.
        if (decryptedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] { (byte) (42 + 26), (byte) (40 + 29), (byte) (20 + 63), (byte) (23 + 24), (byte) (14 + 53), (byte) (35 + 31), (byte) (15 + 52), (byte) (9 + 38), (byte) (76 + 4), (byte) (65 + 10), 67, (byte) (29 + 54), (byte) (35 + 18), (byte) (10 + 70), (byte) (14 + 83), (byte) (72 + 28), (byte) (5 + 95), (byte) (82 + 23), (byte) (14 + 96), 103 }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] { 68, (byte) (64 + 5), (byte) (43 + 40) }, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("\u04d8\u04e5\u04e4\u04a7\u04e7\u04e3\u04de\u04e7\u04f2\u04e1\u04ae\u04ec\u04f0\u04e9\u04ec\u04f2\u04b4\u0819\u084e\u0847\u0841\u0852\u0831\u0851\u0855\u0857\u0845\u0853\u0854", (byte) 64, 68));
            }
            // Same most-significant-first byte split as in initDecryptedStrings, applied to this
            // call's keyBits.
            byte[] keyBytes = new byte[] { (byte) (keyBits >>> 56), (byte) (keyBits << 8 >>> 56), (byte) (keyBits << 16 >>> 56), (byte) (keyBits << 24 >>> 56), (byte) (keyBits << 32 >>> 56), (byte) (keyBits << 40 >>> 56), (byte) (keyBits << 48 >>> 56), (byte) (keyBits << 56 >>> 56) };
            cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it and reads the result as UTF-8. Bad
            // padding or a wrong key surfaces as the checked exceptions this method declares.
            decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(decryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedCache[index];
    }

    @Override
    public boolean isRegistered() {
        return this.player.isConnected();
    }

    @Override
    public InetSocketAddress getRawAddress() {
        try {
            // Uses getSocketAddress where the running proxy API provides it and casts the result
            // to InetSocketAddress.
            return (InetSocketAddress) this.player.getSocketAddress();
        } catch (NoSuchMethodError ignored) {
            // Reached only when getSocketAddress does not exist at runtime; getAddress is used
            // instead.
            return this.player.getAddress();
        }
    }

    @Override
    public void setToken(String command) {
        // Strips a leading prefix only when the command is long enough and has the prefix
        // character at prefixIndex. Otherwise the command is dispatched unchanged.
        if (command.length() >= prefixMinLength && command.charAt(prefixIndex) == prefixChar) {
            command = command.substring(prefixStripLength);
        }
        // Runs the command through the plugin manager as if this player had issued it.
        this.proxy.getPluginManager().dispatchCommand(this.player, command);
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    @Override
    public void setNickname(String message) {
        // Makes the player send the given text as chat.
        this.player.chat(message);
    }

    @Override
    public String getUsername() {
        Locale locale = this.player.getLocale();
        // Returns the client's locale as a BCP 47 tag, such as "en-US", or null before the client
        // has reported one.
        return locale == null ? null : locale.toLanguageTag();
    }

    @Override
    public void reset2() {
        // Sends a reset title, which clears any title currently shown.
        this.player.sendTitle(this.proxy.createTitle().reset());
    }

    static BungeePlayerSender create(ProxyServer proxy, ProxiedPlayer player) {
        return new BungeePlayerSender(player, proxy);
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast lets a checked Throwable leave without being declared. The
        // RuntimeException return type exists only so callers can write throw before the call.
        throw (T) thrown;
    }

    private static String resolveText0(int flag, long key) {
        // Cell 0 holds this method's linked call site; cells 2 to 7 serve the other resolveText
        // methods, and cell 1 holds the bootstrap handle.
        CallSiteCache linked = CallSiteCache.cells.get(0);
        if (linked == null) {
            try {
                // Links by calling c with the lookup, a name and the (int, long) String type. If
                // two threads race, keep stores only the first result.
                linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), 
                        "\u3e80", textType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached as well, so every later call rethrows the same error
                // instead of retrying.
                linked = CallSiteCache.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String, which site
            // checked during linking. flag becomes a's index and key becomes its hash.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle to c so that every resolveText method shares a single lookup.
        CallSiteCache linked = CallSiteCache.cells.get(1);
        if (linked == null) {
            try {
                // Finds the static method c with the signature from bootstrapType.
                linked = CallSiteCache.keep(1, MethodHandles.lookup()
                        .findStatic(BungeePlayerSender.class, "c", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached like the other linkage failures.
                linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(1, null, error);
            }
        }
        // Throws the cached error if the lookup failed, otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's signature: (Lookup, String, MethodType) returning Object.
        Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
        return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType textType() {
        // Matches a's parameters as they are used at the call sites: an int index and a long hash,
        // returning a String.
        Class<?>[] parameters = { int.class, long.class };
        return MethodType.methodType(String.class, parameters);
    }

    private static String resolveText1(int flag, long key) {
        // Cell 2; same link-once-then-invoke pattern as resolveText0.
        CallSiteCache linked = CallSiteCache.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), 
                        "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveText2(int flag, long key) {
        // Cell 3; same pattern as resolveText0.
        CallSiteCache linked = CallSiteCache.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), 
                        "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveText3(int flag, long key) {
        // Cell 4; same pattern as resolveText0.
        CallSiteCache linked = CallSiteCache.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), 
                        "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveText4(int flag, long key) {
        // Cell 5; same pattern as resolveText0.
        CallSiteCache linked = CallSiteCache.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), 
                        "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveText5(int flag, long key) {
        // Cell 6; same pattern as resolveText0.
        CallSiteCache linked = CallSiteCache.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), 
                        "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static String resolveText6(int flag, long key) {
        // Cell 7; same pattern as resolveText0.
        CallSiteCache linked = CallSiteCache.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), 
                        "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteCache.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(flag, key);
        } catch (Throwable thrown) {
            throw CallSiteCache.pass(thrown);
        }
    }

    private static final class CallSiteCache {
        /**
         * Eight slots, one per cell index used above; each slot is written at most once.
         */
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(8);
        /**
         * Exactly one of value and error is meaningful: a successful link stores value with a null
         * error, and a failure stores a null value with the error.
         */
        final Object value;
        final LinkageError error;

        CallSiteCache(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteCache keep(int cell, Object value, LinkageError error) {
            // compareAndSet from null stores only the first entry for a cell. The slot is read
            // back so that a thread losing the race returns the winner's entry.
            cells.compareAndSet(cell, null, new CallSiteCache(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A cached failure is thrown again on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        /**
         * arguments holds the lookup, the name and the MethodType in that order, and index 2 is
         * compared with the target's type.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                // The bootstrap must return a CallSite; anything else is turned into a
                // BootstrapMethodError by the catch below.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Rejects a call site whose target type differs from the requested one, so
                // invokeExact at the caller cannot fail on type.
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                // Requires a bootstrap whose first parameter is a Lookup and that takes at least
                // two parameters.
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Invokes the bootstrap and passes the result through an identity handle for the
                // class in arguments[2], which casts it to that type.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // IncompatibleClassChangeError is the default, replaced by the specific error for
            // access, missing-method or missing-field failures.
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
                error = new IllegalAccessError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(thrown.getMessage());
            }
            if (thrown instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(thrown.getMessage());
            }
            // The cause is the original's cause when one exists; otherwise it is the reflective
            // exception itself. For example, a causeless NoSuchMethodException becomes a
            // NoSuchMethodError caused by that exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Rethrows any throwable unchecked, like rethrow in the outer class, so that resolveText
         * callers propagate a's checked exceptions.
         */
        static <X extends Throwable> RuntimeException pass(Throwable thrown) throws X {
            throw (X) thrown;
        }
    }
}
