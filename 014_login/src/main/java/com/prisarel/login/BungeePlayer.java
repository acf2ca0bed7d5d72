/*
 * Wraps a BungeeCord ProxiedPlayer behind the PlayerSession interface so the plugin can message,
 * title, command, relay plugin data for and disconnect a proxied player. find resolves a name or
 * player object to a wrapper through getOrCreate, which uses the static instances map. The text of
 * every error message is held as Base64 DES ciphertext: the static block sizes the two string
 * tables and fills them with initStrings, and each message helper links a call site once through
 * bootstrap, which binds it to a(), which decrypts and caches the slot. LinkCell keeps the outcome
 * of each linking step, so it runs at most once per slot.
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
 * One wrapper per lookup, holding only the player and its proxy; equality and hash both follow the
 * wrapped player.
 */
public class BungeePlayer
implements PlayerSession {
    /**
     * Created on first getData call and reused after that.
     */
    private PacketSender2 accessor;
    final ProxiedPlayer player;
    private final ProxyServer proxy;
    /**
     * Read by getOrCreate; the shown code never writes to it.
     */
    static final Map<ProxiedPlayer, BungeePlayer> instances = new ConcurrentHashMap<ProxiedPlayer, BungeePlayer>();
    private static int hashSize;
    private static int hashIndex;
    private static int decryptedSize;
    private static int encryptedSize;
    private static String[] decryptedStrings;
    private static String[] encryptedStrings;
    private static int flagChat;
    private static int actionBarFlag;
    private static int kickFlag;
    private static int titleFlag;
    private static int subtitleFlag;
    private static int sameInstanceResult;
    private static int otherClassResult;
    private static int zeroMask;
    private static int minLength;
    private static int prefixIndex;
    private static int prefixChar;
    private static int prefixLength;
    private static int fullMask;
    private static int keyMaterial;
    private static int keyIndex;
    private static int classErrorIndex;
    private static int lookupErrorIndex;
    private static int lookupClassIndex;
    private static int nullClassIndex;
    private static long cipherKey;
    private static long typeErrorSeed;
    private static long classErrorSeed;
    private static long keyMaterialSeed;
    private static long keyMaterialMask;
    private static long keyIndexSeed;
    private static long lookupErrorSeed;
    private static long lookupClassSeed;
    private static long lookupClassMask;
    private static long nullClassSeed;
    private static long nullClassMask;

    /**
     * Fills encryptedStrings with the seven ciphertexts that a() later decrypts. The static block
     * must allocate the array before this runs.
     */
    private static void initStrings() {
        try {
            cipherKey = -685300482437974709L;
            // Derives the 64-bit key from two fixed constants; a() reaches the same XOR constant
            // by its own route.
            long l = cipherKey ^ 0x8C8F6CAE9091DD33L;
            Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] byArray = new byte[8];
            // Splits the long into eight bytes, most significant first: the top byte goes in slot
            // 0, and for n=1 the left shift by 8 drops that byte so >>>56 leaves the second one.
            byArray[0] = (byte)(l >>> 56);
            int n = 1;
            while (n < 8) {
                byArray[n] = (byte)(l << 8 * n >>> 56);
                ++n;
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // With steps at 1 the loop runs once, for step 0, and that case writes all seven slots
            // 0 to 6.
            int steps = 1;
            for (int step = 0; step < steps; step++) {
                switch (step) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.E("", (byte)80, 69);
                        encryptedStrings[1] = StringDecoder7.A("", (byte)80, 65);
                        encryptedStrings[2] = StringDecoder7.F("", (byte)80, 70);
                        encryptedStrings[3] = StringDecoder7.E("", (byte)80, 69);
                        encryptedStrings[4] = StringDecoder7.E("", (byte)80, 69);
                        encryptedStrings[5] = StringDecoder7.A("", (byte)80, 65);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)80, 65);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.A("", (byte)80, 65);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)80, 67);
                        encryptedStrings[2] = StringDecoder7.E("", (byte)80, 69);
                        encryptedStrings[3] = StringDecoder7.A("", (byte)80, 65);
                        encryptedStrings[4] = StringDecoder7.F("", (byte)80, 70);
                        encryptedStrings[5] = StringDecoder7.C("", (byte)80, 67);
                        encryptedStrings[6] = StringDecoder7.A("", (byte)80, 65);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.C("", (byte)80, 67);
                    case 4 -> {
                        encryptedStrings[0] = StringDecoder7.D("", (byte)80, 68);
                    }
                    default -> {
                    }
                }
            }
        }
        catch (Throwable throwable) {
            // Passes any failure, checked or not, out of the static initializer unchanged.
            throw BungeePlayer.rethrow(throwable);
        }
    }

    // Looked up by its name "a" from the bootstrap method; decrypts and caches one string.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Each caller's seed is XORed with 0x69 and the shared constant to give its DES key, so a
        // slot decrypts only with the seed paired to it.
        long key = seed ^ 0x69L ^ 0x8C8F6CAE9091DD33L;
        // Decrypts a slot only the first time; later calls return the cached plaintext.
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.A("", (byte)95, 65));
            }
            byte[] byArray = new byte[8];
            // Packs the key into eight bytes, most significant first, the same way as initStrings.
            byArray[0] = (byte)(key >>> 56);
            for (int i = 1; i < 8; i++) {
                byArray[i] = (byte)(key << i * 8 >>> 56);
            }
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(byArray)), new IvParameterSpec(new byte[8]));
            // The stored text is Base64, decoded first, then DES-decrypted and read as UTF-8.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    /**
     * Returns a MutableCallSite whose target is the static decryptor a, matched to the requested
     * type.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            // asType adapts the handle of a to the call site's type, so invokeExact with (int,
            // long) returning String matches it exactly.
            return new MutableCallSite(lookup.findStatic(BungeePlayer.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)119, 67), BungeePlayer.class.getClassLoader())).asType(type));
        }
        catch (Exception exception) {
            // Any lookup or type failure becomes a RuntimeException that names the requested site
            // name and type.
            throw new RuntimeException(StringDecoder7.F("", (byte)119, 70) + name + StringDecoder7.D("", (byte)119, 68) + type.toString(), exception);
        }
    }

    /**
     * Class-wide lock. Gives back the map's wrapper for this player if one is there, else a fresh
     * wrapper; the fresh one is not added to the map here.
     */
    private static synchronized BungeePlayer getOrCreate(ProxyServer proxyServer, ProxiedPlayer proxiedPlayer) {
        // wrap runs on every call, because getOrDefault evaluates its default argument before it
        // looks up the key.
        BungeePlayer bungeePlayer = instances.getOrDefault(proxiedPlayer, BungeePlayer.wrap(proxyServer, proxiedPlayer));
        return bungeePlayer;
    }

    /**
     * Always builds a new wrapper; it checks nothing and caches nothing.
     */
    static BungeePlayer wrap(ProxyServer proxyServer, ProxiedPlayer proxiedPlayer) {
        return new BungeePlayer(proxiedPlayer, proxyServer);
    }

    @Override
    public PacketSender2 getData() {
        if (this.accessor == null) {
            this.accessor = new BungeePacketSender(this);
        }
        return this.accessor;
    }

    @Override
    public <T> T getAttachment() {
        return (T)this.player;
    }

    @Override
    public String getServerName() {
        return this.player.getLocale() == null ? null : this.player.getLocale().toLanguageTag();
    }

    @Override
    public void disconnect() {
        this.player.sendTitle(this.proxy.createTitle().reset());
    }

    @Override
    public int hashCode() {
        Object[] objectArray = new Object[hashSize];
        objectArray[hashIndex] = this.player;
        return Objects.hash(objectArray);
    }

    @Override
    public void sendSecondary(String string) {
        this.player.setDisplayName(string);
    }

    @Override
    public InetSocketAddress getAddress2() {
        try {
            return (InetSocketAddress)this.player.getSocketAddress();
        }
        catch (NoSuchMethodError error) {
            return this.player.getAddress();
        }
    }

    @Override
    public int getPort() {
        return this.player.getPing();
    }

    @Override
    public boolean isOnline() {
        return this.player.isConnected();
    }

    @Override
    public void sendObject(Object object) {
        if (object instanceof String) {
            this.player.sendMessage(TextComponent.fromLegacyText(StringCipher.mapMatchesLower((String)object, flagChat != 0)));
            return;
        }
        if (object instanceof TextComponent) {
            this.player.sendMessage((TextComponent)object);
            return;
        }
        // Any other type is rejected with both the value and its class name. A null object reaches
        // getClass() while the message is built.
        throw new IllegalArgumentException(BungeePlayer.messageTypeError(zeroMask & fullMask, typeErrorSeed) + object + BungeePlayer.messageClassError(classErrorIndex, classErrorSeed) + object.getClass().getCanonicalName());
    }

    @Override
    public void sendTitle(String string) {
        this.player.chat(string);
    }

    @Override
    public boolean isLoggable(String string) {
        return this.player.hasPermission(string);
    }

    @Override
    public void sendRaw(String string) {
        // minLength is 2, prefixIndex 0, prefixChar 47 ('/') and prefixLength 1. For example
        // "/login abc" has length 10 and starts with '/', so "login abc" is dispatched; a lone "/"
        // is shorter than 2 and is passed unchanged.
        if (string.length() >= minLength && string.charAt(prefixIndex) == prefixChar) {
            string = string.substring(prefixLength);
        }
        // Runs the command through the proxy's plugin manager with the player as sender.
        this.proxy.getPluginManager().dispatchCommand(this.player, string);
    }

    @Override
    public void sendPluginMessage(PluginWrapper<?> pluginWrapper, ChannelScope channelScope, Object object, byte[] byArray) {
        if (!(object instanceof String)) {
            throw new IllegalArgumentException(BungeePlayer.channelTypeError(keyMaterial, keyMaterialSeed ^ keyMaterialMask));
        }
        // Data for a player who is gone is dropped silently rather than raising an error.
        if (!this.player.isConnected()) {
            return;
        }
        // The switch map turns the scope's ordinal into a case number: case 1 sends to the
        // player's client, and case 2 sends to the backend server the player is on.
        switch (ScopeSwitchMap.$SwitchMap$com$prisarel$login$ChannelScope[channelScope.ordinal()]) {
            case 1: {
                this.player.sendData((String)object, byArray);
                break;
            }
            case 2: {
                Server server = this.player.getServer();
                // A player not yet on any backend server has no Server, and the data is dropped.
                if (server == null) break;
                server.sendData((String)object, byArray);
                break;
            }
            default: {
                // A scope with no case here raises an error that names it.
                throw new IllegalArgumentException(BungeePlayer.unknownScopeError(keyIndex, keyIndexSeed) + channelScope);
            }
        }
    }

    @Override
    public String getName() {
        return this.player.getName();
    }

    @Override
    public String getName2() {
        return this.player.getDisplayName();
    }

    @Override
    public void sendPrimary(String string) {
        this.player.sendMessage(ChatMessageType.ACTION_BAR, TextComponent.fromLegacyText(StringCipher.mapMatchesLower(string, actionBarFlag != 0)));
    }

    static {
        // Fixed values by plain bit arithmetic: flagChat, classErrorIndex, actionBarFlag,
        // titleFlag, subtitleFlag and hashSize are 1; zeroMask, hashIndex and otherClassResult are
        // 0; fullMask is -1.
        flagChat = Integer.reverse(Integer.MIN_VALUE);
        zeroMask = 0 >>> 65 | 0 << -65;
        fullMask = Integer.reverse(-1);
        typeErrorSeed = Long.reverse(4949042341832474223L);
        classErrorIndex = Integer.reverse(Integer.MIN_VALUE);
        classErrorSeed = Long.reverse(4949042341832474223L);
        actionBarFlag = Integer.reverse(Integer.MIN_VALUE);
        // Shift distances are taken mod 32: 200 becomes 8 and -200 becomes 24, so 256>>>8 is 1
        // while 256<<24 overflows to 0, giving kickFlag 1. The other shift pairs resolve the same
        // way.
        kickFlag = 256 >>> 200 | 256 << ~200 + 1;
        // Resolves to 2, the slot of channelTypeError's text.
        keyMaterial = 64 >>> 101 | 64 << -101;
        keyMaterialSeed = Long.reverse(-3265523378491310481L);
        keyMaterialMask = Long.reverse(-7638104968020361216L);
        // keyIndex is 3, lookupErrorIndex 4, lookupClassIndex 5 and nullClassIndex 6, each
        // pointing at a message slot.
        keyIndex = Integer.reverse(-1073741824);
        keyIndexSeed = Long.reverse(4949042341832474223L);
        minLength = Integer.reverse(1073741824);
        prefixIndex = (0 >>> 136 | 0 << -136) & ~0;
        prefixChar = Integer.reverse(-201326592);
        // 16777216>>>24 is 1 and 16777216<<8 overflows to 0, so prefixLength is 1.
        prefixLength = 16777216 >>> 184 | 16777216 << ~184 + 1;
        titleFlag = Integer.reverse(Integer.MIN_VALUE);
        subtitleFlag = Integer.reverse(Integer.MIN_VALUE);
        sameInstanceResult = (134217728 >>> 187 | 134217728 << ~187 + 1) & ~0;
        otherClassResult = 0 >>> 208 | 0 << ~208 + 1;
        hashSize = Integer.reverse(Integer.MIN_VALUE);
        hashIndex = Integer.reverse(0);
        lookupErrorIndex = 262144 >>> 144 | 262144 << ~144 + 1;
        lookupErrorSeed = Long.reverse(4949042341832474223L);
        lookupClassIndex = 1342177280 >>> 156 | 1342177280 << -156;
        lookupClassSeed = Long.reverse(-3265523378491310481L);
        lookupClassMask = Long.reverse(-7638104968020361216L);
        nullClassIndex = (24 >>> 98 | 24 << ~98 + 1) & ~0;
        nullClassSeed = Long.reverse(-3265523378491310481L);
        nullClassMask = Long.reverse(-7638104968020361216L);
        // Both tables get 7 slots, indices 0 to 6, one for each message helper.
        decryptedSize = Integer.reverse(-536870912);
        encryptedSize = Integer.reverse(-536870912);
        BungeePlayer.decryptedStrings = new String[decryptedSize];
        BungeePlayer.encryptedStrings = new String[encryptedSize];
        // Must come after the arrays are allocated, because initStrings writes into
        // encryptedStrings.
        BungeePlayer.initStrings();
    }

    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return sameInstanceResult != 0;
        }
        if (object == null || this.getClass() != object.getClass()) {
            return otherClassResult != 0;
        }
        BungeePlayer bungeePlayer = (BungeePlayer)object;
        return ((Object)this.player).equals(bungeePlayer.player);
    }

    /**
     * Returns null when a name matches no online player. Passing a ProxiedPlayer always yields a
     * wrapper, even if that player has left.
     */
    public static BungeePlayer find(ProxyServer proxyServer, Object object) {
        if (object instanceof String) {
            // Lowercases with a fixed English locale so the result does not depend on the JVM's
            // default locale.
            String string = ((String)object).toLowerCase(Locale.ENGLISH);
            ProxiedPlayer proxiedPlayer = proxyServer.getPlayer(string);
            if (proxiedPlayer == null) {
                return null;
            }
            return BungeePlayer.getOrCreate(proxyServer, proxiedPlayer);
        }
        if (object instanceof ProxiedPlayer) {
            return BungeePlayer.getOrCreate(proxyServer, (ProxiedPlayer)object);
        }
        // Anything else, null included, is rejected; for null, nullClassName supplies the text in
        // place of a class name.
        throw new IllegalArgumentException(BungeePlayer.playerTypeError(lookupErrorIndex, lookupErrorSeed) + object + BungeePlayer.playerClassError(lookupClassIndex, lookupClassSeed ^ lookupClassMask) + (object != null ? object.getClass().getCanonicalName() : BungeePlayer.nullClassName(nullClassIndex, nullClassSeed ^ nullClassMask)));
    }

    @Override
    public CompletableFuture<Void> connectTo(String string) {
        CompletableFuture completableFuture = new CompletableFuture();
        this.player.disconnect(TextComponent.fromLegacyText(StringCipher.mapMatchesLower(string, kickFlag != 0)));
        completableFuture.complete(null);
        return completableFuture;
    }

    @Override
    public UUID getUniqueId() {
        return this.player.getUniqueId();
    }

    @Override
    public void sendPacket(String string, String string2, int fadeIn, int stay, int fadeOut) {
        this.player.sendTitle(this.proxy.createTitle().title(TextComponent.fromLegacyText(StringCipher.mapMatchesLower(string, titleFlag != 0))).subTitle(TextComponent.fromLegacyText(StringCipher.mapMatchesLower(string2, subtitleFlag != 0))).fadeIn(fadeIn).fadeOut(fadeOut).stay(stay));
    }

    /**
     * Private; instances come only from wrap.
     */
    private BungeePlayer(ProxiedPlayer proxiedPlayer, ProxyServer proxyServer) {
        this.player = proxiedPlayer;
        this.proxy = proxyServer;
    }

    /**
     * The cast is unchecked, so any Throwable leaves without a throws clause; the return type only
     * lets callers write "throw".
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    // Each of the following links its call site once through the bootstrap method and then calls the string decryptor.
    private static String channelTypeError(int index, long seed) {
        // Slot 0 of LinkCell.cells holds this helper's linked call site; if linking failed, it
        // holds the error.
        LinkCell linked = LinkCell.cells.get(0);
        if (linked == null) {
            try {
                // Calls the bootstrap with a lookup, a site name and the (int, long) to String
                // type, and keeps the first result stored.
                linked = LinkCell.keep(0, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                // A linking error is stored too, so later calls rethrow it and do not try to link
                // again.
                linked = LinkCell.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String shape that site() verified; the
            // String cast and the argument types fix that shape.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            // Whatever the decryptor throws leaves unwrapped.
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Slot 1 caches the handle to the bootstrap method; every message helper shares it.
     */
    private static MethodHandle bootstrapHandle() {
        LinkCell linked = LinkCell.cells.get(1);
        if (linked == null) {
            try {
                linked = LinkCell.keep(1, MethodHandles.lookup().findStatic(BungeePlayer.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException exception) {
                // Reflective failures are turned into the matching LinkageError before they are
                // stored.
                linked = LinkCell.keep(1, null, LinkCell.failure(exception));
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(1, null, error);
            }
        }
        return (MethodHandle)linked.get();
    }

    /**
     * Shape of the bootstrap: (Lookup, String, MethodType) returning Object.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * Shape each call site must have: (int, long) returning String.
     */
    private static MethodType decryptType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static String unknownScopeError(int index, long seed) {
        // Same linking scheme as channelTypeError, in slot 2; callers pass index 3.
        LinkCell linked = LinkCell.cells.get(2);
        if (linked == null) {
            try {
                linked = LinkCell.keep(2, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(2, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static String messageTypeError(int index, long seed) {
        // Slot 3; its text is stored at index 0.
        LinkCell linked = LinkCell.cells.get(3);
        if (linked == null) {
            try {
                linked = LinkCell.keep(3, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(3, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static String messageClassError(int index, long seed) {
        // Slot 4; callers pass index 1.
        LinkCell linked = LinkCell.cells.get(4);
        if (linked == null) {
            try {
                linked = LinkCell.keep(4, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(4, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static String playerTypeError(int index, long seed) {
        // Slot 5; find passes index 4.
        LinkCell linked = LinkCell.cells.get(5);
        if (linked == null) {
            try {
                linked = LinkCell.keep(5, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(5, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static String playerClassError(int index, long seed) {
        // Slot 6; find passes index 5.
        LinkCell linked = LinkCell.cells.get(6);
        if (linked == null) {
            try {
                linked = LinkCell.keep(6, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(6, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    private static String nullClassName(int index, long seed) {
        // Slot 7; find passes index 6 when the argument is null.
        LinkCell linked = LinkCell.cells.get(7);
        if (linked == null) {
            try {
                linked = LinkCell.keep(7, LinkCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError error) {
                linked = LinkCell.keep(7, null, error);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
        }
        catch (Throwable throwable) {
            throw LinkCell.pass(throwable);
        }
    }

    /**
     * Holds either a linked value or the error raised while linking it, one cell per slot.
     */
    private static final class LinkCell {
        /**
         * Eight slots: 0 and 2 to 7 for call sites, 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<LinkCell> cells = new AtomicReferenceArray<>(8);
        final Object value;
        final LinkageError error;

        LinkCell(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static LinkCell keep(int n, Object object, LinkageError linkageError) {
            // The first writer wins; a thread that loses the race reads the cell already stored,
            // so every caller sees the same result.
            cells.compareAndSet(n, null, new LinkCell(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // A stored linkage error is rethrown on each use.
            if (this.error != null) throw this.error;
            return this.value;
        }

        /**
         * The arguments are (lookup, name, type); the call site the bootstrap returns must report
         * exactly that type.
         */
        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) throw new ClassCastException();
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) throw new WrongMethodTypeException();
                return object;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                if (methodHandle.type().parameterCount() < 2) throw new BootstrapMethodError();
                if (methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) throw new BootstrapMethodError();
                return MethodHandles.identity((Class<?>)objectArray[2]).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        /**
         * Returns the cause as is if it is already a LinkageError; otherwise it maps the exception
         * type to the matching error.
         */
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // Keeps the original failure reachable as the cause.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        /**
         * Same unchecked rethrow as the outer class, for use inside the cell helpers.
         */
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T)throwable;
        }
    }
}
