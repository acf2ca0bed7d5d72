/*
 * Wraps a BungeeCord ProxiedPlayer behind the AuthPlayer interface and forwards chat, action bar,
 * title, command, kick and plugin-channel calls to the proxy API. Before any text becomes a
 * component it goes through StringCipher4.rewriteGroups, with a per-channel flag set in the static
 * initializer. Wrappers come from find and getInstance, and equals and hashCode depend only on the
 * wrapped player. Error-message text comes from a seven-slot table that the static initializer
 * fills and that is decrypted lazily by index. That text is reached through method handles and
 * call sites cached in CallSiteLinkage's atomic cells, so the static initializer must size both
 * tables before it fills them.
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
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

public class BungeePlayer implements AuthPlayer {

    /**
     * Built by getAccount on its first call, with this wrapper passed to the constructor, and
     * returned again on every later call.
     */
    private PacketSender3 bridge;
    private static long seedHigh;
    private static int maskLow;
    private static long xorSeedB;
    private static int maskB;
    private static int colorFlagKick;
    /**
     * Shared map from proxy player to wrapper, read by getInstance. It is a ConcurrentHashMap, so
     * reads do not depend on the class lock, and it is assigned last in the static initializer.
     */
    static final Map<ProxiedPlayer, BungeePlayer> players;
    private static int commandOffset;
    private static long seedD;
    private static long xorSeedA;
    private static int arraySize;
    private static int errorCode;
    private static int selfEqualsResult;
    private static int colorFlagTitleSub;
    private static int charIndex;
    private static int colorFlagTitle;
    /**
     * The wrapped proxy player. Every instance method delegates to it, and equals and hashCode
     * compare only this field.
     */
    final ProxiedPlayer player;
    private static long seedN;
    private static int maskE;
    private static long seedG;
    private static int maskY;
    private static long xorSeedK;
    /**
     * Seven slots (arraySize is 7) that initEncryptedStrings fills with text that a()
     * Base64-decodes before decrypting.
     */
    private static String[] encryptedStrings;
    private static int maskAb;
    private static int maskE2;
    private static int colorFlagActionBar;
    private static int commandFlag;
    private static int maskB2;
    private static long seedG2;
    /**
     * Cache parallel to encryptedStrings, also seven slots (hashArrayIndex is 7). A null slot
     * means that index has not been decrypted yet.
     */
    private static String[] decryptedStrings;
    private static int commandPrefixChar;
    private static long xorSeedL;
    /**
     * Set at the start of initEncryptedStrings and XORed there with a fixed constant to give the
     * 64-bit key.
     */
    private static long cipherKey;
    private static int equalsFalseResult;
    private static int colorFlagChat;
    private static int hashArrayIndex;
    private static long seedF;
    private static int hashIndex;
    private final ProxyServer proxy;
    private static long seedZ;
    private static int commandMinLength;
    private static int hashArraySize;

    /**
     * Runs the text as a command issued by this player through the proxy's plugin manager, not as
     * chat.
     */
    @Override
    public void sendNotice(String command) {
        // A leading '/' is stripped before the command is dispatched
        if (command.length() >= commandMinLength && command.charAt(charIndex) == commandPrefixChar) {
            // With commandMinLength 2, charIndex 0, commandPrefixChar '/' and commandOffset 1,
            // "/spawn" becomes "spawn". A bare "/" has length 1, fails the length test and is
            // dispatched unchanged.
            command = command.substring(commandOffset);
        }
        proxy.getPluginManager().dispatchCommand(player, command);
    }

    /**
     * Sends to the action bar slot rather than chat. colorFlagActionBar is 1, so rewriteGroups is
     * passed true.
     */
    @Override
    public void sendChat(String message) {
        player.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(StringCipher4.rewriteGroups(message, colorFlagActionBar != 0)));
    }

    /**
     * Unchecked cast: the caller chooses T, and if T is not a supertype of ProxiedPlayer, the
     * ClassCastException appears at the caller's assignment, not inside this method.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T supply() {
        return (T) player;
    }

    /**
     * Private, so instances are built only through create, which getInstance and find rely on.
     */
    private BungeePlayer(ProxiedPlayer player, ProxyServer proxy) {
        this.player = player;
        this.proxy = proxy;
    }

    @Override
    public int getPort() {
        return player.getPing();
    }

    @Override
    public void sendPayload(Object obj) {
        if (obj instanceof String) {
            // colorFlagChat is Integer.reverse(Integer.MIN_VALUE), which is 1, so rewriteGroups
            // gets true before the legacy text is parsed into components.
            String colored = StringCipher4.rewriteGroups((String) obj, colorFlagChat != 0);
            player.sendMessage(TextComponent.fromLegacyText(colored));
        } else if (obj instanceof TextComponent) {
            // A ready TextComponent is sent as is, with no rewriteGroups pass.
            player.sendMessage((TextComponent) obj);
        } else {
            // The int argument works out to maskB2 & maskLow = 0 & -1 = 0, and the long is the XOR
            // of two reversed long constants.
            throw new IllegalArgumentException(decodeText0(maskB2 & maskLow, seedHigh) + obj + decodeText1(maskE2, seedF ^ seedG2) + obj.getClass()
                    .getCanonicalName());
        }
    }

    @Override
    public CompletableFuture<Void> loadProfileAsync(String reason) {
        // The future is completed before it is returned, so stages that callers chain on it run at
        // once on the calling thread.
        CompletableFuture<Void> future = new CompletableFuture();
        String colored = StringCipher4.rewriteGroups(reason, colorFlagKick != 0);
        player.disconnect(TextComponent.fromLegacyText(colored));
        future.complete(null);
        return future;
    }

    /**
     * Locks on the class. The create argument is evaluated before getOrDefault runs, so a new
     * wrapper is built on every call even when players already holds one, and this method does not
     * put anything into players.
     */
    private static synchronized BungeePlayer getInstance(ProxyServer proxy, ProxiedPlayer player) {
        return players.getOrDefault(player, create(proxy, player));
    }

    @Override
    public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // colorFlagTitle is 1 and colorFlagTitleSub is Integer.reverse(Integer.MIN_VALUE) = 1, so
        // both lines are rewritten with true. The three timing ints are passed straight to the
        // proxy's title builder.
        player.sendTitle(proxy.createTitle()
                .title(TextComponent.fromLegacyText(StringCipher4.rewriteGroups(title, colorFlagTitle != 0)))
                .subTitle(TextComponent.fromLegacyText(StringCipher4.rewriteGroups(subtitle, colorFlagTitleSub != 0)))
                .fadeIn(fadeIn)
                .fadeOut(fadeOut)
                .stay(stay));
    }

    @Override
    public String getName2() {
        // Returns null while the client has not reported a locale. Otherwise Locale.toLanguageTag
        // gives a tag such as "en-US".
        return player.getLocale() == null ? null : player.getLocale().toLanguageTag();
    }

    @Override
    public void kick(String show) {
        player.setDisplayName(show);
    }

    @Override
    public void disconnect() {
        // A title built with only reset() tells the client to clear its current title state.
        player.sendTitle(proxy.createTitle().reset());
    }

    @Override
    public boolean hasPermission(String node) {
        // Delegates straight to the proxy's permission check for this player.
        return player.hasPermission(node);
    }

    public static BungeePlayer find(ProxyServer proxy, Object obj) {
        if (obj instanceof String) {
            // Names are lowercased with Locale.ENGLISH so the result does not depend on the
            // server's default locale. An unknown name returns null instead of throwing.
            ProxiedPlayer player = proxy.getPlayer(((String) obj).toLowerCase(Locale.ENGLISH));
            if (player == null) {
                return null;
            }
            return getInstance(proxy, player);
        } else if (obj instanceof ProxiedPlayer) {
            return getInstance(proxy, (ProxiedPlayer) obj);
        } else {
            // A null obj arrives here because instanceof is false for null. The ternary then
            // appends decodeText4's text in place of a class name.
            throw new IllegalArgumentException(decodeText2(maskY, seedZ ^ xorSeedA) + obj + decodeText3(maskAb, xorSeedB ^ seedD) + (obj != null ? obj
                    .getClass()
                    .getCanonicalName() : decodeText4(maskE & maskB, seedG)));
        }
    }

    // Fills the table of encrypted strings that a(int, long) decrypts on demand
    private static void initEncryptedStrings() {
        // The whole body sits in one try so that any failure, checked or not, leaves through
        // rethrow with its original type. Because this runs from the static initializer, such a
        // failure makes class initialization fail.
        try {
            cipherKey = -8230568464372303025L;
            // XOR with the constant turns cipherKey into the working 64-bit key.
            long key = cipherKey ^ 0xDC50471E6631270FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67,
                    83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83},
                    StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            // Splits the long into eight bytes, high byte first. For key 0x0102030405060708, i = 3
            // shifts left by 24 and then right by 56, giving 0x04, so the array becomes 01 02 03
            // 04 05 06 07 08. The i == 0 branch gives the same result as a shift of 0.
            for (int i = 0; i < keyBytes.length; i++) {
                if (i == 0) {
                    keyBytes[i] = (byte) (key >>> 56);
                } else {
                    keyBytes[i] = (byte) (key << (i * 8) >>> 56);
                }
            }

            // DESKeySpec reads the first eight bytes, and keyBytes has exactly eight.
            SecretKey key3 = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key3, iv);

            // i starts at 0 and the bound is 1, so the body runs once and takes case 0, which
            // writes all seven slots 0 to 6.
            int i = 0;
            while (i < 1) {
                switch (i) {
                    case 0: {
                        // Each slot comes from a different decoder helper with its own trailing
                        // int, and the results are stored as they are. a() later Base64-decodes
                        // and decrypts them, so a slot that is not valid Base64 fails only when
                        // that index is first read.
                        encryptedStrings[0] = StringDecoder13.decode(
                                "\u0155" +
                                        "\u0117\u0153\u0153\u0131\u012e\u014f\u0119\u0132\u013f\u0152" +
                                        "\u0142\u012b\u011b\u0159\u011b\u0163\u0121\u0144\u0141\u0164\u0125\u0148\u013c" +
                                        "\u013a\u014f\u016c\u0146\u015e\u015c\u014f\u014a\u0162" +
                                        "\u0167\u0151\u0154\u0162\u0150\u0175\u0168\u0148\u0170\u0148" +
                                        "\u0145", (byte) 47, 65);
                        encryptedStrings[1] = StringDecoder7.D(
                                "\u048a\u0493\u0487\u048d\u04b5\u048a\u0473\u0479\u04b6\u047c\u049d\u048a", (byte) 47,
                                68);
                        encryptedStrings[2] = ConstantDecoder.decode(
                                "\u0553\u0521\u0552\u0533\u0551\u0543\u051c\u054a\u053e\u056d" +
                                        "\u0557\u0540\u056e\u052f\u0545\u054d\u0549\u0554\u0570\u052e" +
                                        "\u0547\u0576\u0578\u0546\u056a\u054f\u0536\u054f\u057c\u0533" +
                                        "\u0571\u0570\u0582\u056f\u0538\u054f\u0543\u0574\u0584\u058b\u054c\u054d" +
                                        "\u054d\u0553", (byte) 47, 69);
                        encryptedStrings[3] = StringDecoder12.decode(
                                "\u0563\u0525\u0561\u0561\u053f\u053c\u055d\u0527\u0540" +
                                        "\u054d\u0562\u053e\u052e\u055f\u054c\u053d\u0574\u054a\u0553" +
                                        "\u0562\u056d\u056a\u0555\u055b\u056e\u056e\u057d\u0568" +
                                        "\u0548\u053a\u0558\u053f", (byte) 47, 70);
                        encryptedStrings[4] = StringCipherC.decode(
                                "\u04ba\u047c\u04b8\u04b8\u0496\u0493" +
                                        "\u04b4\u047e\u0497\u04a4\u04ba\u04be\u04bc\u04c1\u04b3" +
                                        "\u04c6\u0489\u0483\u04ab\u04a3\u049c\u04cf\u04aa\u04b0" +
                                        "\u04ab\u04aa\u04af\u04b6\u04d3\u0493\u04c1\u04ca" +
                                        "\u04a9\u04ce\u04bb\u04ba\u04df\u04b0" +
                                        "\u04d4\u04d3\u04a0\u049d\u04cf\u04aa", (byte) 47,
                                68);
                        encryptedStrings[5] = StringDecoderD.decode(
                                "\u0125\u012e\u0122\u0128\u0150\u0125\u010e\u0114\u0151\u0117" +
                                        "\u0138\u0125", (byte) 47, 65);
                        encryptedStrings[6] = StringDecoder11.decode(
                                "\u052e\u054e\u0520\u0564\u0569\u0567" +
                                        "\u0545\u053b\u0545\u056e\u052d\u0533", (byte) 47,
                                70);
                        break;
                    }
                    case 1: {
                        encryptedStrings[0] = StringDecoder72.decode(
                                "\u0155" +
                                        "\u0117\u0153\u0153\u0131\u012e\u014f\u0119\u0132\u013f\u0152" +
                                        "\u0142\u012b\u011b\u0159\u011b\u0163\u0121\u0144\u0141\u0164\u0125\u0148\u013c" +
                                        "\u013a\u014f\u016c\u0146\u015e\u015c\u014f\u014a" +
                                        "\u0140\u0146\u014f\u0176\u016c\u015b\u014f\u0147\u0149" +
                                        "\u016b\u013f\u0145", (byte) 47, 66);
                        encryptedStrings[1] = StringDecoder13.unscramble(
                                "\u0542\u054f\u0561\u0542\u0535\u0535" +
                                        "\u051c\u0536\u0557\u0556\u053a\u0533", (byte) 47,
                                69);
                        encryptedStrings[2] = StringDecoder8.decode(
                                "\u0145\u0113\u0144\u0125\u0143\u0135" +
                                        "\u010e\u013c\u0130\u015f\u0149\u0132\u0160\u0121\u0137" +
                                        "\u013f\u013b\u0146\u0162\u0120\u0139\u0168\u016a\u0138" +
                                        "\u015c\u0141\u0128\u0141\u016e\u0125\u0163\u0162" +
                                        "\u0149\u0164\u0178\u016d\u0148\u0132\u0148\u0135\u017f" +
                                        "\u0138\u017a\u0145", (byte) 47, 66);
                        encryptedStrings[3] = StringDecoder72.decipher(
                                "\u04ba\u047c\u04b8\u04b8\u0496\u0493" +
                                        "\u04b4\u047e\u0497\u04a4\u04b9\u0495\u0485\u04b6" +
                                        "\u04a3\u0494\u04cb\u04a1\u04aa\u04b9\u04c4\u04c8" +
                                        "\u049c\u04c6\u04ac\u04d1\u0490\u0488" +
                                        "\u04b6\u048a\u0499\u04cb\u04af\u0495" +
                                        "\u04a6\u0494\u04d7\u04b9\u04c9\u04ac" +
                                        "\u04af\u0496\u04d7\u04aa", (byte) 47, 68);
                        encryptedStrings[4] = StringDecoderAlpha.decode(
                                "\u04ba\u047c\u04b8\u04b8\u0496\u0493" +
                                        "\u04b4\u047e\u0497\u04a4\u04ba\u04be\u04bc\u04c1\u04b3" +
                                        "\u04c6\u0489\u0483\u04ab\u04a3\u049c\u04cf\u04aa\u04b0" +
                                        "\u04ab\u04aa\u04af\u04b6\u04d3\u0493\u04c1" +
                                        "\u04ca\u04d5\u04ac\u04ac\u04ad\u04bc\u04b1\u04da" +
                                        "\u04a0\u04b3\u04b6\u04e3\u04aa", (byte) 47, 68);
                        encryptedStrings[5] = StringDecoder2.decode(
                                "\u0151\u012e\u0153\u0135\u0154\u012f" +
                                        "\u014d\u0132\u014a\u015a\u0130\u0125", (byte) 47,
                                66);
                        encryptedStrings[6] = StringDecoderD.reveal(
                                "\u054f\u053a\u0521\u0526" +
                                        "\u053b\u0553\u0569\u054b\u054a\u052d\u0558\u0533", (byte) 47,
                                70);
                        break;
                    }
                    case 2: {
                        encryptedStrings[0] = StringDecryptor7.decode(
                                "\u054d\u052f\u054f\u0539" +
                                        "\u0546\u0537\u0556\u0558\u0549\u055c\u0558\u0543\u0560" +
                                        "\u054a\u055c\u0533\u0571\u0546\u0563\u056a\u0561" +
                                        "\u0541\u053e\u053f", (byte) 47, 70);
                        break;
                    }
                    case 4: {
                        encryptedStrings[0] = StringDecoder7.E(
                                "\u0541\u0540\u0530\u0531\u0568\u0534\u0548\u0563\u0542\u0549\u0564\u0546\u0546\u0530\u0569\u0530\u055e\u054d\u0576\u0551\u0536\u056a\u0558\u0539\u0544\u0567\u0530\u0572\u0540\u056d\u053d\u0541",
                                (byte) 47, 69);
                        break;
                    }
                    default: {
                        break;
                    }
                }
                i++;
            }
        } catch (Throwable undeclared) {
            // rethrow keeps the caught Throwable's own type instead of wrapping it, even for
            // checked exceptions that this method does not declare.
            throw rethrow(undeclared);
        }
    }

    @Override
    public void sendTitle(String chat) {
        player.chat(chat);
    }

    @Override
    public void sendData(PluginDelegate<?> plugin, ChannelTarget target, Object channel, byte[] data) {
        if (!(channel instanceof String)) {
            // The channel must be a String because both proxy sendData methods take a String
            // channel name; anything else, including null, is rejected before the connection is
            // checked.
            throw new IllegalArgumentException(decodeText5(errorCode, xorSeedK ^ xorSeedL));
        }
        // Data for a player who is no longer connected is dropped without an error.
        if (!player.isConnected()) {
            return;
        }

        switch (target) {
            case BACKEND:
                Server server = player.getServer();
                // getServer returns null until the player is attached to a backend, so BACKEND
                // data sent then is dropped.
                if (server != null) {
                    server.sendData((String) channel, data);
                }
                break;

            case PLAYER:
                // PLAYER data goes over the client connection itself instead of to the backend
                // server.
                player.sendData((String) channel, data);
                break;

            default:
                // Reached only by a ChannelTarget constant other than BACKEND and PLAYER. The
                // message text comes from decodeText6.
                throw new IllegalArgumentException(decodeText6(commandFlag, seedN) + target);
        }
    }

    @Override
    public String getName() {
        return player.getName();
    }

    /**
     * Package-private factory. Each call returns a new wrapper and does not touch players.
     */
    static BungeePlayer create(ProxyServer proxy, ProxiedPlayer player) {
        return new BungeePlayer(player, proxy);
    }

    @Override
    public PacketSender3 getAccount() {
        if (bridge == null) {
            bridge = new PacketSender3(this);
        }
        return bridge;
    }

    // Decrypts the string at the given index once and caches it; resolved by name from c(...)
    private static String a(int index, long obfuscatedKey)
            throws InvalidAlgorithmParameterException,
            InvalidKeyException,
            InvalidKeySpecException,
            BadPaddingException,
            IllegalBlockSizeException {

        // The XOR steps undo the mask applied at the call site. XOR is order-independent, so the
        // two constants could be applied in either order.
        long key = obfuscatedKey;
        key ^= 0x2FL;
        key ^= 0xDC50471E6631270FL;

        // The cache is keyed only by index, so the key passed on the first call for an index
        // decides the text stored for it.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                // A new Cipher and key factory are made on each cache miss, so no Cipher object is
                // shared between threads.
                cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47,
                        80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103},
                        StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69,
                        83}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A failed algorithm lookup becomes a RuntimeException with fixed text, and the
                // original exception is not attached as its cause.
                throw new RuntimeException(StringDecoder5.decode(
                        "\u014e" +
                                "\u015b\u015a\u011d\u015d\u0159\u0154\u015d\u0168\u0157\u0124\u0162\u0166" +
                                "\u015f\u0162\u0168\u012a\u049f\u04b1\u04bf\u0493\u04b6\u04b8\u04c0\u04c1",
                        (byte) 54, 65));
            }
            byte[] keyBytes = new byte[8];
            // Same high-byte-first split as in initEncryptedStrings, so the same long always gives
            // the same eight key bytes.
            for (int i = 0; i < keyBytes.length; i++) {
                if (i == 0) {
                    keyBytes[i] = (byte) (key >>> 56);
                } else {
                    keyBytes[i] = (byte) (key << (i * 8) >>> 56);
                }
            }

            SecretKey key2 = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, key2, iv);
            // Base64-decodes the stored slot, decrypts it, and reads the bytes as UTF-8. A wrong
            // key usually surfaces as BadPaddingException, which this method declares and passes
            // to its caller.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder()
                    .decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        // Returns the cached string, so later calls for the same index skip the cipher work.
        return decryptedStrings[index];
    }

    @Override
    public InetSocketAddress findSocketAddress() {
        try {
            // Prefers getSocketAddress, cast to InetSocketAddress, which throws ClassCastException
            // for any other address type.
            return (InetSocketAddress) player.getSocketAddress();
        } catch (NoSuchMethodError incompatible) {
            // Used when the running proxy API has no getSocketAddress method, which the JVM
            // reports as NoSuchMethodError at the call.
            return player.getAddress();
        }
    }

    // Bootstrap for the string call sites, looked up by name from bootstrapHandle()
    private static Object c(MethodHandles.Lookup lookup, String name,
                            MethodType methodType) {

        // Bootstrap for the text call sites: it looks up a static method of this class with a type
        // parsed from a descriptor, adapts it to the requested methodType with asType, and wraps
        // it in a MutableCallSite. The name argument is used only in the error message.
        try {
            return new MutableCallSite(lookup.findStatic(BungeePlayer.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoderD.decode(
                            "\u0137\u0159\u015b\u013b\u015f\u017e" +
                                    "\u0176\u018c\u0178\u0147\u0185\u017b\u0189\u0183\u014c" +
                                    "\u0171\u0193\u0192\u018a\u0190\u018a\u015f",
                            (byte) 72, 65),
                            BungeePlayer.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup or descriptor failure becomes a RuntimeException that names the requested
            // site and type and keeps the original exception as its cause.
            throw new RuntimeException(
                    StringDecoder14.decode(
                            "\u0172\u017f\u017e\u0141\u0181\u017d\u0178\u0181\u018c\u017b" +
                                    "\u0148\u0186\u018a\u0183\u0186\u018c" +
                                    "\u014e\u04c3\u04d5\u04e3\u04b7\u04da\u04dc" +
                                    "\u04e4\u04e5\u0162", (byte) 72, 66) + name
                            + StringDecoder7.A("\u0149", (byte) 72, 65)
                            + methodType.toString(), e);
        }
    }

    @Override
    public int hashCode() {
        // Hashes only player, which keeps it consistent with equals.
        return Objects.hash(player);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    @Override
    public boolean equals(Object oth) {
        // selfEqualsResult is 1, so an object always equals itself.
        if (this == oth) return selfEqualsResult != 0;
        // equalsFalseResult is 0, so null or another class gives false.
        if (oth == null || getClass() != oth.getClass()) return equalsFalseResult != 0;
        BungeePlayer that = (BungeePlayer) oth;
        // Two wrappers built separately for the same player compare equal. This matters because
        // getInstance can return a new object on each call.
        return player.equals(that.player);
    }

    @Override
    public boolean isLoggedIn() {
        // True while the proxy still holds an open connection for this player.
        return player.isConnected();
    }

    @Override
    public String getLanguage() {
        return player.getDisplayName();
    }

    static {
        // Order matters in this block: every mask and seed is set first, then both string tables
        // are sized, then initEncryptedStrings fills them, and players comes last.
        maskB2 = 0;
        maskLow = -1;
        // Long.reverse mirrors all 64 bits of the literal, so the stored value differs from the
        // literal shown.
        seedHigh = Long.reverse(494958024442831793L);
        // ~Integer.MAX_VALUE is Integer.MIN_VALUE, whose only set bit is bit 31. Reversing moves
        // it to bit 0, giving 1. The same expression sets colorFlagChat, commandOffset and
        // colorFlagTitleSub to 1.
        maskE2 = Integer.reverse(~Integer.MAX_VALUE);
        seedF = Long.reverse(-946193856315726927L);
        seedG2 = Long.reverse(-864691128455135232L);
        colorFlagActionBar = 1;
        colorFlagKick = 1;
        colorFlagChat = Integer.reverse(~Integer.MAX_VALUE);
        errorCode = 2;
        xorSeedK = Long.reverse(-946193856315726927L);
        xorSeedL = Long.reverse(-864691128455135232L);
        commandFlag = 3;
        seedN = Long.reverse(494958024442831793L);
        commandMinLength = 2;
        // Integer.reverse(0) is 0, so charIndex and hashIndex are both 0.
        charIndex = Integer.reverse(1 - 1);
        commandPrefixChar = '/';
        commandOffset = Integer.reverse(~Integer.MAX_VALUE);
        colorFlagTitle = 1;
        colorFlagTitleSub = Integer.reverse(~Integer.MAX_VALUE);
        selfEqualsResult = 1;
        equalsFalseResult = 0;
        hashArraySize = 1;
        hashIndex = Integer.reverse(1 - 1);
        maskY = 4;
        seedZ = Long.reverse(-946193856315726927L);
        xorSeedA = Long.reverse(-864691128455135232L);
        maskAb = 5;
        xorSeedB = Long.reverse(-946193856315726927L);
        seedD = Long.reverse(-864691128455135232L);
        maskE = 6;
        maskB = -1;
        seedG = Long.reverse(494958024442831793L);
        hashArrayIndex = 7;
        arraySize = 7;
        // Both arrays must exist before the next call, because initEncryptedStrings writes into
        // encryptedStrings and a null array would abort class initialization.
        decryptedStrings = new String[hashArrayIndex];
        encryptedStrings = new String[arraySize];
        initEncryptedStrings();
        // Assigned after initEncryptedStrings, so nothing that runs during that call can use
        // players.
        players = new ConcurrentHashMap();
    }

    /**
     * Generic sneaky throw: T is inferred as an unchecked type at the call site, so a checked
     * Throwable passes without a throws clause. The RuntimeException return type lets callers
     * write "throw rethrow(t)", but the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

    /**
     * Links its call site once and caches it in cell 0. Later calls skip linking and go straight
     * to invokeExact on the site's current target.
     */
    private static String decodeText0(int key0, long key1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                // The site is requested with textType, (int, long) returning String. site() checks
                // that the returned target has exactly that type, which the invokeExact below
                // needs.
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(),
                        "\u3e80", textType()), null);
            } catch (LinkageError error) {
                // A linkage failure is cached too, so every later call rethrows the same error
                // instead of trying to link again.
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long)String type, and the (String) cast sets the
            // return type in that signature.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Finds the bootstrap method c once and keeps it in cell 1, which all seven text sites share.
     */
    private static MethodHandle bootstrapHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle bootstrap = MethodHandles.lookup().findStatic(BungeePlayer.class, "c", bootstrapType());
                linked = CallSiteLinkage.keep(1, bootstrap, null);
            } catch (ReflectiveOperationException error) {
                // Reflective exceptions are turned into LinkageErrors so that the cell can hold
                // them and get() can rethrow them.
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        // Matches c's parameters: Lookup, name and requested type, returning Object.
        Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, ptypes);
    }

    private static MethodType textType() {
        // Signature shared by every decodeText site: an int and a long in, a String out.
        Class<?>[] ptypes = {int.class, long.class};
        return MethodType.methodType(String.class, ptypes);
    }

    /**
     * Same pattern as decodeText0, cached in cell 2. It is called with maskE2, which is 1.
     */
    private static String decodeText1(int key0, long key1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(),
                        "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 3. find calls it with maskY, which is 4.
     */
    private static String decodeText2(int key0, long key1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(),
                        "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 4. It is called with maskAb, which is 5.
     */
    private static String decodeText3(int key0, long key1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(),
                        "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 5. Its int argument works out to maskE & maskB = 6 & -1 = 6.
     */
    private static String decodeText4(int key0, long key1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(),
                        "\u3e86", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 6. sendData calls it with errorCode, which is 2.
     */
    private static String decodeText5(int key0, long key1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(),
                        "\u3e80", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cached in cell 7. sendData calls it with commandFlag, which is 3.
     */
    private static String decodeText6(int key0, long key1) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrap, MethodHandles.lookup(),
                        "\u3e83", textType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(key0, key1);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Lazily linked call sites and method handles, one cell per site
    private static final class CallSiteLinkage {
        /**
         * Eight cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 7 hold the seven
         * text call sites.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(8);

        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * compareAndSet from null means the first writer wins. The method returns what the cell
         * holds after that, so racing threads all end up with the same cached value or error.
         */
        static CallSiteLinkage keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return cells.get(index);
        }

        /**
         * Each entry holds either a value or an error. A stored error is rethrown on every read.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * Calls the bootstrap with (lookup, name, type) and checks that the result is a CallSite
         * whose target type equals args[2], the requested type.
         */
        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object callSite = bootstrap.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Calls a bootstrap whose first parameter is a Lookup and whose arity is at least two,
         * then runs the result through an identity handle for the class in args[2], which casts it
         * to that class.
         */
        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the reflective exception already wraps a LinkageError, that error is returned
            // unchanged.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            // The checks run in order and each match replaces the default
            // IncompatibleClassChangeError, so the most specific error type wins.
            if (thrown instanceof IllegalAccessException) error = new IllegalAccessError(thrown.getMessage());
            if (thrown instanceof NoSuchMethodException) error = new NoSuchMethodError(thrown.getMessage());
            if (thrown instanceof NoSuchFieldException) error = new NoSuchFieldError(thrown.getMessage());
            // Keeps the deepest available cause: the reflective exception's own cause if there is
            // one, otherwise the exception itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same sneaky-throw pattern as rethrow: it throws the given Throwable unchanged and never
         * returns.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T { throw (T) thrown; }
    }
}
