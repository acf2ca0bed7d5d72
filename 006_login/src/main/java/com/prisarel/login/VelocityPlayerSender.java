/*
 * Adapts a Velocity proxy Player to the AuthPlayer interface by forwarding identity, chat, titles,
 * commands, plugin messages and disconnects to the wrapped Player and ProxyServer, converting
 * plain strings to components through LegacyTextUtil. Instances come from the static
 * of/sessionFor/create path, which reads the shared sessions map and otherwise builds a new
 * wrapper. Error texts and several behaviour switches come from static fields filled in the static
 * initializer. The texts are fetched through helper methods that lazily link a MutableCallSite to
 * the cached decryption method a, and Linkage keeps each linked site or its linking error in a
 * shared atomic array.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.Player;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.messages.ChannelIdentifier;
import com.velocitypowered.api.proxy.messages.LegacyChannelIdentifier;
import com.velocitypowered.api.proxy.messages.MinecraftChannelIdentifier;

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
import java.time.Duration;
import java.util.Base64;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.title.Title;

public class VelocityPlayerSender implements AuthPlayer {
    /**
     * Cache of decoded texts, filled lazily by a; a null slot means that index has not been
     * decoded yet.
     */
    private static String[] decrypted;
    private static long channelErrorHeadKeyB;
    private static int channelErrorTailMask;
    private static long packetTypeErrorKey;
    private static int nullSubjectMask;
    private static long channelErrorTailKey;
    private static int decryptedCount;
    private static int namespacedPartCount;
    private static int subjectErrorTailIndex;
    private static long channelSeparatorKeyA;
    private static long bossBarErrorKeyA;
    private static int handlerErrorIndex;
    private static int packetTypeErrorMask;
    private static int encryptedCount;
    private static long subjectErrorHeadKeyA;
    private static int commandPrefixLength;
    private static long messageErrorHeadKey;
    private static int namespaceIndex;
    private static int commandPrefixIndex;
    private static int packetTypeErrorIndex;
    private static int commandPrefixChar;
    private static long subjectErrorTailKeyB;
    private static int commandMinLength;
    private static long messageErrorTailKeyA;
    private static int bossBarErrorIndex = (0 >>> 153 | 0 << ~153 + 1) & ~0;
    private static long stayTickMillis;
    private static long channelSeparatorKeyB;
    private static long stringKeySeed;
    private static long handlerErrorKeyB;
    private static long channelErrorHeadKeyA;
    private static int messageLegacyFlag;
    private static int messageErrorTailIndex;
    private static long messageErrorTailKeyB;
    private static int hashPlayerIndex;
    private static int actionBarLegacyFlag;
    private static int otherClassResult;
    private static int titleLegacyFlag;
    private static long subjectErrorHeadKeyB;
    /**
     * Shared lookup from a proxy Player to its wrapper, read by sessionFor; it is a
     * ConcurrentHashMap, so concurrent reads need no extra locking.
     */
    final static Map<Player, VelocityPlayerSender> sessions;
    private static int subtitleLegacyFlag;
    private static int channelNameIndex;
    private static long fadeInTickMillis;
    /**
     * The wrapped Velocity player; equals and hashCode are both based on it alone, so two wrappers
     * of the same player compare equal.
     */
    private final Player player;
    private static int channelErrorHeadIndex;
    private static long handlerErrorKeyA;
    private static long bossBarErrorKeyB;
    private static int channelSeparatorIndex;
    private static long fadeOutTickMillis;
    /**
     * Handler made on the first getHandler call and returned on later calls.
     */
    private AuthSession cachedHandler;
    private static long subjectErrorTailKeyA;
    private static int disconnectLegacyFlag;
    private static int channelErrorTailIndex;
    private static int nullSubjectIndex;
    /**
     * Base64 ciphertexts filled by initStrings, one per index that a later decodes.
     */
    private static String[] encrypted;
    private static int messageErrorHeadIndex;
    private static long nullSubjectKey;
    private final ProxyServer proxy;
    private static int subjectErrorHeadIndex;
    private static int sameInstanceResult;
    private static int hashFieldCount;

    static {
        bossBarErrorKeyA = Long.reverse(6942711455150109634L);
        bossBarErrorKeyB = Long.reverse(-3314649325744685056L);
        // Each flag below is a rotation expression, and callers only check whether it is nonzero
        // to pick the boolean passed to LegacyTextUtil.toComponent.
        messageLegacyFlag = (8 >>> 3 | 8 << ~3 + 1) & ~0;
        messageErrorHeadIndex = Integer.reverse(Integer.MIN_VALUE);
        messageErrorHeadKey = Long.reverse(-5595309907449351230L);
        messageErrorTailIndex = Integer.reverse(1073741824);
        messageErrorTailKeyA = Long.reverse(6942711455150109634L);
        messageErrorTailKeyB = Long.reverse(-3314649325744685056L);
        actionBarLegacyFlag = 16 >>> 100 | 16 << ~100 + 1;
        titleLegacyFlag = (256 >>> 168 | 256 << ~168 + 1) & ~0;
        subtitleLegacyFlag = 16384 >>> 206 | 16384 << ~206 + 1;
        // Long factors that showTitle multiplies the int fade and stay times by before treating
        // the product as milliseconds.
        fadeInTickMillis = Long.reverse(5476377146882523136L);
        stayTickMillis = Long.reverse(5476377146882523136L);
        fadeOutTickMillis = Long.reverse(5476377146882523136L);
        disconnectLegacyFlag = (16384 >>> 14 | 16384 << -14) & ~0;
        channelSeparatorIndex = 1572864 >>> 19 | 1572864 << ~19 + 1;
        channelSeparatorKeyA = Long.reverse(6942711455150109634L);
        channelSeparatorKeyB = Long.reverse(-3314649325744685056L);
        namespacedPartCount = 128 >>> 134 | 128 << ~134 + 1;
        namespaceIndex = (0 >>> 165 | 0 << -165) & ~0;
        channelNameIndex = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
        channelErrorHeadIndex = 4194304 >>> 212 | 4194304 << -212;
        channelErrorHeadKeyA = Long.reverse(6942711455150109634L);
        channelErrorHeadKeyB = Long.reverse(-3314649325744685056L);
        channelErrorTailIndex = Integer.reverse(-1610612736);
        channelErrorTailMask = Integer.reverse(-1);
        channelErrorTailKey = Long.reverse(-5595309907449351230L);
        packetTypeErrorIndex = Integer.reverse(1610612736);
        packetTypeErrorMask = Integer.reverse(-1);
        packetTypeErrorKey = Long.reverse(-5595309907449351230L);
        commandMinLength = 16384 >>> 77 | 16384 << -77;
        commandPrefixIndex = Integer.reverse(0);
        commandPrefixChar = Integer.reverse(-201326592);
        commandPrefixLength = Integer.reverse(Integer.MIN_VALUE);
        sameInstanceResult = Integer.reverse(Integer.MIN_VALUE);
        otherClassResult = 0 >>> 52 | 0 << -52;
        hashFieldCount = 32 >>> 165 | 32 << ~165 + 1;
        hashPlayerIndex = Integer.reverse(0);
        subjectErrorHeadIndex = Integer.reverse(-536870912);
        subjectErrorHeadKeyA = Long.reverse(6942711455150109634L);
        subjectErrorHeadKeyB = Long.reverse(-3314649325744685056L);
        subjectErrorTailIndex = (524288 >>> 144 | 524288 << ~144 + 1) & ~0;
        subjectErrorTailKeyA = Long.reverse(6942711455150109634L);
        subjectErrorTailKeyB = Long.reverse(-3314649325744685056L);
        nullSubjectIndex = (150994944 >>> 56 | 150994944 << ~56 + 1) & ~0;
        nullSubjectMask = Integer.reverse(-1);
        nullSubjectKey = Long.reverse(-5595309907449351230L);
        handlerErrorIndex = (655360 >>> 112 | 655360 << ~112 + 1) & ~0;
        handlerErrorKeyA = Long.reverse(6942711455150109634L);
        handlerErrorKeyB = Long.reverse(-3314649325744685056L);
        // Both rotations work out to 11 (the high shift pushes every set bit past bit 31), so each
        // array has slots 0 through 10, matching the indices initStrings writes.
        decryptedCount = 46137344 >>> 22 | 46137344 << ~22 + 1;
        encryptedCount = 5632 >>> 73 | 5632 << -73;
        // The arrays must exist before initStrings runs, because it stores straight into
        // encrypted.
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        // Runs before sessions is assigned, so if initStrings throws, class initialization fails
        // and sessions is never set.
        initStrings();
        sessions = new ConcurrentHashMap<>();
    }

    private static synchronized VelocityPlayerSender sessionFor(ProxyServer proxy, Player player) {
        // getOrDefault gets its default argument evaluated first, so create builds a new wrapper
        // on every call even when the map already holds the player, and the map is only read here;
        // synchronized locks on the class object.
        return sessions.getOrDefault(player, create(proxy, player));
    }

    @Override
    public @Nullable InetSocketAddress getAddress() {
        return this.player.getRemoteAddress();
    }

    @Override
    public boolean equals(Object o) {
        // sameInstanceResult is Integer.reverse(Integer.MIN_VALUE), which is 1, so the same
        // instance yields true; otherClassResult is 0, so null or a different runtime class yields
        // false.
        if (this == o) return sameInstanceResult != 0;
        if (o == null || getClass() != o.getClass()) return otherClassResult != 0;

        VelocityPlayerSender that = (VelocityPlayerSender) o;
        // Delegates to Player.equals, which keeps equals consistent with hashCode, since that
        // hashes only player.
        return player.equals(that.player);
    }

    @Override
    public UUID getUuid() {
        return this.player.getUniqueId();
    }

    @Override
    public int getPing() {
        // Velocity reports ping as a long; the narrowing cast keeps only the low 32 bits.
        return (int) this.player.getPing();
    }

    @Override
    public void executeCommand(String command) {
        // A command at least commandMinLength long whose character at commandPrefixIndex equals
        // commandPrefixChar loses its first commandPrefixLength characters. Shorter input, or
        // input without that prefix, goes through unchanged; the length check keeps charAt from
        // reading past the end of an empty string.
        if (command.length() >= commandMinLength && command.charAt(commandPrefixIndex) == commandPrefixChar) {
            command = command.substring(commandPrefixLength);
        }
        // Runs the command as this player through the proxy's command manager without waiting for
        // it to finish.
        proxy.getCommandManager().executeImmediatelyAsync(player, command);
    }

    @Override
    public boolean isActive() {
        return player.isActive();
    }

    @Override
    public void spoofChat(String command) {
        player.spoofChatInput(command);
    }

    /**
     * Builds a wrapper without registering it in sessions.
     */
    static VelocityPlayerSender create(ProxyServer proxy, Player player) {
        return new VelocityPlayerSender(player, proxy);
    }

    // Decrypts the string stored at the given index on first use and caches it.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two constants, so the same index and key always produce
        // the same DES key bytes.
        long derived = key ^ 0x4bL ^ 0xf009ab9ad2bdd445L;
        // Decoding happens only on the first request for an index; later calls return the cached
        // string without touching the cipher.
        if (decrypted[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory becomes an unchecked
                // RuntimeException.
                throw new RuntimeException(StringDecoder7.F("",
                        (byte) 95, 70));
            }
            // Splits the 64-bit derived value into eight key bytes, most significant first: for
            // 0x0102030405060708, keyBytes becomes 01, 02, 03, 04, 05, 06, 07, 08.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (derived >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                // Shifting left by pos*8 drops the higher bytes, and the unsigned shift by 56 then
                // leaves byte pos alone in the low eight bits before the cast to byte.
                keyBytes[pos] = (byte) (int) (derived << pos * 8 >>> 56);
            }
            // Decrypts with an eight-byte zero IV, so the same key and ciphertext always give the
            // same plaintext.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored ciphertext, decrypts it, reads the result as UTF-8 and
            // caches it in the slot for this index.
            decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
        }
        return decrypted[index];
    }

    private VelocityPlayerSender(Player player, ProxyServer proxy) {
        this.player = player;
        this.proxy = proxy;
    }

    @Override
    public void sendMessage(Object message) {
        // A String is converted through LegacyTextUtil with messageLegacyFlag, a Component is sent
        // unchanged, and any other type is rejected.
        if (message instanceof String) {
            player.sendMessage(LegacyTextUtil.toComponent(((String) message), messageLegacyFlag != 0));
        } else if (message instanceof Component) {
            player.sendMessage(((Component) message));
        } else {
            // The exception text joins two decoded fragments with the value itself and its
            // canonical class name.
            throw new IllegalArgumentException(invalidMessageText(messageErrorHeadIndex, messageErrorHeadKey) + message + invalidMessageClassText(messageErrorTailIndex, messageErrorTailKeyA ^ messageErrorTailKeyB) + message.getClass().getCanonicalName());
        }
    }

    // Bootstrap that links the string call sites to the decryption method.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // Finds a static method of this class by name and descriptor, adapts it with asType to
            // the type the call site asks for, and wraps it in a MutableCallSite. The helper
            // methods below then call it through invokeExact with (int, long) returning String.
            return new MutableCallSite(lookup.findStatic(VelocityPlayerSender.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.B("",
                    (byte) 40, 66), VelocityPlayerSender.class.getClassLoader()))
                    .asType(type));
        } catch (Exception ex) {
            // A lookup or type failure becomes a RuntimeException whose message includes the
            // requested name and type.
            throw new RuntimeException(StringDecoder7.B("",
                    (byte) 40, 66) + name
                    + StringDecoder7.B("", (byte) 40, 66)
                    + type.toString(), ex);
        }
    }

    @Override
    public void sendActionBar(String s) {
        // Converts the legacy text with actionBarLegacyFlag and shows it above the hotbar.
        player.sendActionBar(LegacyTextUtil.toComponent(s, actionBarLegacyFlag != 0));
    }

    @Override
    public void sendBossBar(String key) {
        // Boss bars are not supported by this class; every call throws, with a message decoded
        // through bossBarErrorText.
        throw new UnsupportedOperationException(bossBarErrorText(bossBarErrorIndex, bossBarErrorKeyA ^ bossBarErrorKeyB));
    }

    @Override
    public String getUsername() {
        return this.player.getUsername();
    }

    public static VelocityPlayerSender of(ProxyServer proxy, Object object) {
        if (object instanceof String) {
            // Names are lowercased with Locale.ENGLISH before the proxy lookup, so the result does
            // not depend on the JVM's default locale; an offline name returns null rather than
            // throwing.
            return proxy.getPlayer(((String) object).toLowerCase(Locale.ENGLISH)).map(p -> sessionFor(proxy, p)).orElse(null);
        } else if (object instanceof Player) {
            // A Player is wrapped through sessionFor.
            return sessionFor(proxy, ((Player) object));
        }
        // Any other argument, including null, throws; the message uses the class name when there
        // is an object and decoded null text otherwise, so a null here does not cause a
        // NullPointerException.
        throw new IllegalArgumentException(invalidSubjectText(subjectErrorHeadIndex, subjectErrorHeadKeyA ^ subjectErrorHeadKeyB) + object + invalidSubjectClassText(subjectErrorTailIndex, subjectErrorTailKeyA ^ subjectErrorTailKeyB)
                + (object != null ? object.getClass().getCanonicalName() : nullSubjectText(nullSubjectIndex & nullSubjectMask, nullSubjectKey)));
    }

    @Override
    public AuthSession getHandler() {
        // Built lazily and cached, so repeated calls return the same handler instance; calling
        // that handler always throws UnsupportedOperationException.
        if (this.cachedHandler == null) {
            this.cachedHandler = (subject, arguments) -> {
                throw new UnsupportedOperationException(handlerErrorText(handlerErrorIndex, handlerErrorKeyA ^ handlerErrorKeyB));
            };
        }
        return cachedHandler;
    }

    @Override
    public String getLocale() {
        // Returns the client's locale as a BCP 47 language tag taken from the player's current
        // settings.
        return this.player.getPlayerSettings().getLocale().toLanguageTag();
    }

    @Override
    public <T> T unwrap() {
        // Unchecked cast of the wrapped Player; asking for any other type fails with
        // ClassCastException where the caller assigns the result.
        return (T) this.player;
    }

    @Override
    public int hashCode() {
        // Hashes only player, matching the field that equals compares.
        return Objects.hash(player);
    }

    @Override
    public void showTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        // Title and subtitle are converted with their own flags. Each int time is multiplied by a
        // long factor, so the product is computed in long arithmetic and cannot overflow int
        // before Duration.ofMillis receives it.
        player.showTitle(Title.title(LegacyTextUtil.toComponent(title, titleLegacyFlag != 0), LegacyTextUtil.toComponent(subtitle, subtitleLegacyFlag != 0), Title.Times.of(Duration.ofMillis(fadeIn * fadeInTickMillis), Duration.ofMillis(stay * stayTickMillis), Duration.ofMillis(fadeOut * fadeOutTickMillis))));
    }

    @Override
    public void resetTitle() {
        player.resetTitle();
    }

    @Override
    public void sendPluginMessage(PlatformPlugin<?> instance, PacketType2 packetType, Object subject, byte[] data) {
        ChannelIdentifier identifier;
        // A String channel is parsed into an identifier, a ChannelIdentifier is used as given, and
        // anything else is rejected.
        if (subject instanceof String) {
            String channel = (String) subject;
            // String.split takes a regular expression, so the decoded separator is read as a regex
            // pattern, not a literal.
            String[] split = channel.split(channelSeparatorText(channelSeparatorIndex, channelSeparatorKeyA ^ channelSeparatorKeyB));
            // Only an exact part count of namespacedPartCount becomes a namespaced identifier
            // built from the parts at namespaceIndex and channelNameIndex; any other count,
            // including a string with no separator, falls back to a legacy identifier holding the
            // whole channel text.
            if (split.length == namespacedPartCount) {
                identifier = MinecraftChannelIdentifier.create(split[namespaceIndex], split[channelNameIndex]);
            } else {
                identifier = new LegacyChannelIdentifier(channel);
            }
        } else if (subject instanceof ChannelIdentifier) {
            // A ChannelIdentifier is passed through without checks.
            identifier = (ChannelIdentifier) subject;
        } else {
            // The message contains the subject and its canonical class name.
            throw new IllegalArgumentException(invalidChannelText(channelErrorHeadIndex, channelErrorHeadKeyA ^ channelErrorHeadKeyB) + subject + invalidChannelClassText(channelErrorTailIndex & channelErrorTailMask, channelErrorTailKey) + subject.getClass().getCanonicalName());
        }
        switch (packetType) {
            // BY_SENDER sends the data to the player's client connection.
            case BY_SENDER:
                player.sendPluginMessage(identifier, data);
                break;
            case BY_SERVER:
                // BY_SERVER sends through the player's current backend connection; if the player
                // has no current server, nothing is sent and no error is raised.
                player.getCurrentServer().ifPresent(conn -> {
                    // The message is dropped unless the backend reports at least one connected
                    // player.
                    if (!conn.getServer().getPlayersConnected().isEmpty()) {
                        conn.sendPluginMessage(identifier, data);
                    }
                });
                break;
            default:
                // Any other packet type is rejected, with the type appended to the decoded
                // message.
                throw new IllegalArgumentException(invalidPacketTypeText(packetTypeErrorIndex & packetTypeErrorMask, packetTypeErrorKey) + packetType);
        }
    }

    private static void initStrings() {
        try {
            // initStrings builds a cipher the same way a does, from this fixed seed, then fills
            // the encrypted table.
            stringKeySeed = 4886267551470754310L;
            long key = stringKeySeed ^ 0xf009ab9ad2bdd445L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (int) (key >>> 56);
            for (int pos = 1; pos < 8; pos++) {
                keyBytes[pos] = (byte) (int) (key << pos * 8 >>> 56);
            }
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // With rounds fixed at 1, the loop runs once with round 0, so only case 0 executes and
            // fills encrypted slots 0 through 10; the other cases are never reached.
            int rounds = 1;
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0:
                        // Each slot gets a Base64 ciphertext from StringDecoder7; the slot number
                        // is the index that callers later pass to a.
                        encrypted[0] = StringDecoder7.C("",
                                (byte) 80, 67);
                        encrypted[1] = StringDecoder7.D("",
                                (byte) 80, 68);
                        encrypted[2] = StringDecoder7.C("",
                                (byte) 80, 67);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 80, 70);
                        encrypted[4] = StringDecoder7.C("",
                                (byte) 80, 67);
                        encrypted[5] = StringDecoder7.C("",
                                (byte) 80, 67);
                        encrypted[6] = StringDecoder7.D("",
                                (byte) 80, 68);
                        encrypted[7] = StringDecoder7.D("",
                                (byte) 80, 68);
                        encrypted[8] = StringDecoder7.A("",
                                (byte) 80, 65);
                        encrypted[9] = StringDecoder7.A("",
                                (byte) 80, 65);
                        encrypted[10] = StringDecoder7.F("",
                                (byte) 80, 70);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.D("",
                                (byte) 80, 68);
                        encrypted[1] = StringDecoder7.B("",
                                (byte) 80, 66);
                        encrypted[2] = StringDecoder7.E("",
                                (byte) 80, 69);
                        encrypted[3] = StringDecoder7.F("",
                                (byte) 80, 70);
                        encrypted[4] = StringDecoder7.E("",
                                (byte) 80, 69);
                        encrypted[5] = StringDecoder7.A("",
                                (byte) 80, 65);
                        encrypted[6] = StringDecoder7.E("",
                                (byte) 80, 69);
                        encrypted[7] = StringDecoder7.F("",
                                (byte) 80, 70);
                        encrypted[8] = StringDecoder7.B("",
                                (byte) 80, 66);
                        encrypted[9] = StringDecoder7.B("",
                                (byte) 80, 66);
                        encrypted[10] = StringDecoder7.F("",
                                (byte) 80, 70);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("",
                                (byte) 80, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.A("",
                                (byte) 80, 65);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original Throwable unchanged, checked exceptions included; the
            // throw keyword is there only to satisfy the compiler.
            throw rethrow(thrown);
        }
    }

    @Override
    public CompletableFuture<Void> disconnect(String reason) {
        // The future is already complete when it is returned, because Player.disconnect is not
        // awaited; callers chaining on it run right away.
        CompletableFuture<Void> completedFuture = new CompletableFuture<>();
        // Converts the reason with disconnectLegacyFlag before kicking the player.
        player.disconnect(LegacyTextUtil.toComponent(reason, disconnectLegacyFlag != 0));
        completedFuture.complete(null);
        return completedFuture;
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public String getName() {
        // Returns the same value as getUsername.
        return player.getUsername();
    }

    /**
     * Generic erasure turns the cast into a no-op, so any Throwable, including checked ones,
     * leaves this method without being declared; the RuntimeException return type lets callers
     * write throw rethrow(x).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String invalidMessageText(int index, long key) {
        // Cell 0 of Linkage.cells caches the call site for this helper; every helper below follows
        // the same pattern with its own cell.
        Linkage linked = Linkage.cells.get(0);
        // Linking happens only once per cell; if threads race, keep lets the first stored result
        // win and both threads use it.
        if (linked == null) {
            try {
                // Calls the bootstrap handle with a lookup, a name and the (int, long) to String
                // type, and checks that the result is a CallSite of exactly that type.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                // A linking failure is stored in the cell, so later calls rethrow the same error
                // instead of retrying.
                linked = Linkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the static types at this call to match the target exactly: an int,
            // a long and a String return value.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            // Passes exceptions from the decryption method through unchanged, checked exceptions
            // included.
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the bootstrap method handle itself, not a call site.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                // Finds a static method with the (Lookup, String, MethodType) to Object shape
                // built by bootstrapType.
                linked = Linkage.keep(1,
                        MethodHandles.lookup()
                        .findStatic(VelocityPlayerSender.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException error) {
                // Reflective lookup exceptions are turned into the matching LinkageError before
                // being cached.
                linked = Linkage.keep(1, null, Linkage.failure(error));
            } catch (LinkageError error) {
                linked = Linkage.keep(1, null, error);
            }
        }
        // Throws the cached LinkageError if linking failed; otherwise returns the handle.
        return (MethodHandle) linked.get();
    }

    /**
     * This shape is the one bootstrap declares, so findStatic can find it.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Must match the int and long arguments and String result used with invokeExact, or
     * Linkage.site rejects the site.
     */
    private static MethodType textSiteType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same lazy pattern, using cell 2, for the class-name part of the sendMessage error.
     */
    private static String invalidMessageClassText(int index, long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 3, for the boss-bar message.
     */
    private static String bossBarErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 4, for the first part of the error thrown by of.
     */
    private static String invalidSubjectText(int index, long key) {
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 5, for the middle part of the error thrown by of.
     */
    private static String invalidSubjectClassText(int index, long key) {
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 6, for the text used when of receives null.
     */
    private static String nullSubjectText(int index, long key) {
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 7, for the message thrown by the cached handler.
     */
    private static String handlerErrorText(int index, long key) {
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 8, for the separator used to split channel names.
     */
    private static String channelSeparatorText(int index, long key) {
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 9, for the first part of the bad-channel error.
     */
    private static String invalidChannelText(int index, long key) {
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 10, for the class-name part of the bad-channel error.
     */
    private static String invalidChannelClassText(int index, long key) {
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    /**
     * Same pattern, using cell 11, for the unknown packet type error.
     */
    private static String invalidPacketTypeText(int index, long key) {
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError error) {
                linked = Linkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    // Holds the lazily linked call sites and handles, or the error raised while linking them.
    private static final class Linkage {
        /**
         * Twelve cells: cell 1 holds the bootstrap handle and cells 0 and 2 through 11 hold one
         * call site per text helper.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
        final Object value;
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int cell, Object value, LinkageError error) {
            // compareAndSet writes only into an empty cell, and the following get returns whatever
            // was stored first, so racing callers end up with the same Linkage.
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }

        Object get() {
            // A stored error is thrown again on every access, so a failed link fails the same way
            // each time.
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                // The arguments are passed in order as the lookup, the name and the requested
                // type, so arguments[2] is the MethodType checked below.
                Object made = bootstrap.invokeWithArguments(arguments);
                // Anything other than a CallSite is refused, so callers can cast the result
                // without checking.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // The target's type must equal the requested type exactly; asType in bootstrap is
                // what makes this check pass.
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
                // A bootstrap with fewer than two parameters, or one whose first parameter is not
                // Lookup, is refused before it is invoked.
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // Passes the bootstrap result through an identity handle for the class in
                // arguments[2], so a value of the wrong type fails with ClassCastException and is
                // then wrapped below.
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error error) {
                throw error;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException thrown) {
            // If the reflective exception already wraps a LinkageError, that error is returned as
            // it is.
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
            // The default is IncompatibleClassChangeError; the checks below replace it with a more
            // specific error for access, method and field failures, and only one of them can match
            // a given exception.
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
            // The cause is the original exception's cause when one exists, otherwise the exception
            // itself.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Same erased-cast rethrow as rethrow in the outer class, used so that invokeExact
         * failures keep their original type.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
