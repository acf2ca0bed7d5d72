/*
 * Adapts a BungeeCord ProxiedPlayer to the AbstractPlayer contract by forwarding each call to the
 * wrapped player, and keeps one instance per lower-cased name in the shared players map through
 * the static get lookup. Most instance methods call pruneCache before they delegate. The static
 * initializer fills an int table, sizes two String arrays from it and sets up a DES cipher.
 * decodeString later decrypts Base64 entries of encodedStrings on demand and memoizes them in
 * decodedCache. The text of the dispatch error message comes through linkSite, which links a
 * method handle once and caches it, or the linkage error, in CallLinkage.
 */
package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeTitle;
import net.md_5.bungee.api.ChatMessageType;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.connection.Server;

public class BungeeSender extends AbstractPlayer<ProxiedPlayer> {
    /**
     * Set in initEncodedStrings, where it is XORed with a fixed mask to form the cipher key.
     */
    static long keyBits;
    static int stringCount;
    static int tagInt;
    /**
     * Memo of decrypted strings, read and written by decodeString with the same index as
     * encodedStrings; an entry stays null until its first decode.
     */
    static String[] decodedCache;
    static long tagLongA;
    static long tagLongB;
    /**
     * Base64 ciphertext entries that decodeString decrypts; its length is stringCount.
     */
    static String[] encodedStrings;
    static int cacheSize;
    /**
     * Filled by initConstants and read by the static block, the cipher setup in initEncodedStrings
     * and decodeString.
     */
    static int[] constants;

    static {
        // Must run first, because every following line of the static block reads constants,
        // directly or through initEncodedStrings.
        initConstants();
        tagInt = Integer.reverse(constants[0]);
        tagLongA = Long.reverse(-2905531917436736263L);
        tagLongB = Long.reverse(-7061644215716937728L);
        // A 32-bit rotate right of constants[1] by constants[2] bits, then masked by constants[3];
        // Java uses only the low five bits of an int shift count, so the left shift by the negated
        // count supplies the wrapped-around bits.
        cacheSize = (constants[1] >>> constants[2]
                | constants[1] << -constants[2]) & constants[3];
        // MIN_VALUE has only bit 31 set; reversing moves it to bit 0, so stringCount is 1 and
        // encodedStrings gets a single slot.
        stringCount = Integer.reverse(Integer.MIN_VALUE);
        decodedCache = new String[cacheSize];
        encodedStrings = new String[stringCount];
        // Has to follow the array allocations above, since it writes into encodedStrings.
        initEncodedStrings();
    }

    /**
     * get passes the player's hashCode as the slot and the current millisecond time as the last
     * access.
     */
    public BungeeSender(ProxiedPlayer subject, int slot, long lastAccess) {
        super(subject, slot, lastAccess);
    }

    @Override
    public String getName() {
        pruneCache();
        // The account name returned here is what get lower-cases to key the players map.
        return this.player.getName();
    }

    @Override
    public String getIp() {
        pruneCache();
        // Returns the display name, the same value setPassword writes.
        return this.player.getDisplayName();
    }

    @Override
    public void setIp(String password) {
        pruneCache();
        // Disconnects the player, using the argument parsed as legacy colour-coded text as the
        // kick reason.
        this.player.disconnect(TextComponent.fromLegacyText(password));
    }

    @Override
    public void setPassword(String password) {
        pruneCache();
        // Stores the argument as the display name, which getIp then returns.
        this.player.setDisplayName(password);
    }

    @Override
    public String getHost() {
        pruneCache();
        return this.player.getAddress().getAddress().getHostAddress();
    }

    @Override
    public UUID getUniqueId() {
        pruneCache();
        return this.player.getUniqueId();
    }

    @Override
    public String getNameKey() {
        pruneCache();
        // Null until the client has reported a locale; otherwise a language tag such as "en-US".
        return this.player.getLocale() == null ? null : this.player.getLocale().toLanguageTag();
    }

    @Override
    public <T> void set(T component) {
        pruneCache();
        // Only TextComponent values are sent; any other type, or null, for which instanceof is
        // false, is ignored.
        if (component instanceof TextComponent) {
            this.player.sendMessage((TextComponent) component);
        }
    }

    @Override
    public void sendMessage(String message) {
        pruneCache();
        // chat makes the player send the text as if typed, rather than showing it to the player.
        this.player.chat(message);
    }

    @Override
    public int getAttempts() {
        pruneCache();
        // Returns the player's ping, as reported by the proxy.
        return this.player.getPing();
    }

    @Override
    public void send(MessageType AuthMode, String message) {
        pruneCache();
        // A null mode throws NullPointerException here. CHAT parses legacy colour codes,
        // ACTION_BAR wraps the raw text, and any other mode sends nothing.
        switch (AuthMode) {
            case CHAT:
                this.player.sendMessage(TextComponent.fromLegacyText(message));
                break;
            case ACTION_BAR:
                this.player.sendMessage(ChatMessageType.ACTION_BAR, new TextComponent(message));
                break;
            default:
                break;
        }
    }

    @Override
    public void sendTitle(String title, String stay, int in, int subTitle, int out) {
        pruneCache();
        BungeeTitle BungeeTitle = new BungeeTitle();
        // The string parameter named stay becomes the subtitle text and the int named subTitle
        // becomes the stay duration; in and out are the fade times.
        BungeeTitle.title(new TextComponent(title)).subTitle(new TextComponent(stay)).fadeIn(in).fadeOut(out).stay(subTitle);
        this.player.sendTitle(BungeeTitle);
    }

    @Override
    public boolean exists(String permission) {
        pruneCache();
        // Answers through the proxy's permission handling for this player.
        return this.player.hasPermission(permission);
    }

    @Override
    public void dispatch(PlatformPlugin<?> plugin, DataChannel DataTarget, String channel, byte[] dataByte) {
        pruneCache();
        // SERVER goes to the backend server the player is on and is silently dropped when there is
        // none; PLAYER goes straight to the client.
        switch (DataTarget) {
            case SERVER: {
                Server server = this.player.getServer();
                if (server != null) {
                    server.sendData(channel, dataByte);
                }
                break;
            }
            case PLAYER: {
                this.player.sendData(channel, dataByte);
                break;
            }
            default: {
                // The message prefix is resolved through linkSite from the static tag values, and
                // the unsupported enum value is appended.
                throw new UnsupportedOperationException(linkSite(tagInt, tagLongA ^ tagLongB) + DataTarget);
            }
        }
    }

    @Override
    public boolean isRegistered() {
        // True while the player's connection is open; unlike the other members it skips
        // pruneCache.
        return this.player.isConnected();
    }

    @Override
    public PlayerPacketSender getSender() {
        pruneCache();
        // Created on first request and reused afterwards for this instance.
        if (this.extras == null) {
            this.extras = new BungeePacketSender(this);
        }
        return this.extras;
    }

    // Looks up the cached sender by name or player, refreshing it when the player object changed
    public static BungeeSender get(ProxyServer proxy, Object value) {
        String id;
        BungeeSender sender;
        if (value instanceof String) {
            // Lower-casing makes name lookups case-insensitive, so "Steve" and "steve" share one
            // entry.
            id = ((String) value).toLowerCase();
            sender = (BungeeSender) players.get(id);
            // A cached entry is returned as it is while its player is still connected; otherwise
            // the proxy is asked for the current player object.
            if (sender == null || !sender.player.isConnected()) {
                ProxiedPlayer held = proxy.getPlayer(id);
                if (held == null) {
                    // Null when no online player has that name, even if a stale entry exists; that
                    // entry stays in the map.
                    return null;
                }
                long now = System.currentTimeMillis();
                int newId = held.hashCode();
                if (sender == null) {
                    sender = new BungeeSender(held, newId, now);
                    players.put(id, sender);
                } else {
                    sender.timestamp = now;
                    sender.player = held;
                    sender.id = newId;
                }
            }
            return sender;
        } else if (value instanceof ProxiedPlayer) {
            // Unlike the name branch, this one refreshes timestamp, player and id every time, even
            // when the cached player is the same object.
            ProxiedPlayer player = (ProxiedPlayer) value;
            id = player.getName().toLowerCase();
            sender = (BungeeSender) players.get(id);
            long now = System.currentTimeMillis();
            int newId = player.hashCode();
            if (sender == null) {
                sender = new BungeeSender(player, newId, now);
                players.put(id, sender);
            } else {
                sender.timestamp = now;
                sender.player = player;
                sender.id = newId;
            }
            return sender;
        } else {
            // Any other type, including null, yields null.
            return null;
        }
    }

    /**
     * Eight ints built from arithmetic and from lengths of strings returned by StringDecoder7;
     * indices 1 to 3 feed cacheSize, and 0 and 4 to 7 feed the cipher setup.
     */
    static void initConstants() {
        constants = new int[8];
        constants[0] = (188 + 65 - 74 + 17 ^ 25 + 38 - 49 + 178) & (0x5a ^ 0x6f ^ (0x85 ^ 0xb4)
                ^ -StringDecoder7.C("", (byte) 118, 67).length());
        constants[1] = -(~0x890 & 0x4ab6) & (~0x35d2 & 0x8077f7);
        constants[2] = 74 + 22 - 61 + 116;
        constants[3] = -StringDecoder7.A("", (byte) 118, 65).length();
        constants[4] = 74 + 128 - 194 + 159 ^ 118 + 123 - 204 + 138;
        constants[5] = (125 ^ 23) ^ (19 ^ 65);
        constants[6] = StringDecoder7.F("", (byte) 118, 70).length();
        constants[7] = StringDecoder7.A("", (byte) 118, 65).length();
    }

    /**
     * Builds a MutableCallSite whose target is a static method of this class, with name and
     * descriptor taken from StringDecoder7, adapted to the requested type; any failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(BungeeSender.class, StringDecoder7.B("", (byte) 23, 66), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 23, 69), BungeeSender.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 23, 67) + name + StringDecoder7.A("", (byte) 23, 65) + type.toString(), e);
        }
    }

    // Prepares the DES cipher and fills the encoded string table
    static void initEncodedStrings() {
        try {
            keyBits = -6974394112374032917L;
            // decodeString builds its key with the same mask, so both sides derive key bytes the
            // same way.
            long cipherKey = keyBits ^ 0x4f5a9299838e27aeL;
            Cipher cipher = Cipher.getInstance(StringDecoder7.F("", (byte) 119, 70));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.F("", (byte) 119, 70));
            byte[] keyData = new byte[constants[4]];
            // The first key byte is the key shifted right by constants[5]; each later byte i
            // shifts left by i*constants[4] first, and Java keeps only the low six bits of a long
            // shift count.
            keyData[constants[0]] = (byte) (cipherKey >>> (int) constants[5]);
            int i = constants[6];
            while (i < constants[4]) {
                keyData[i] = (byte) (cipherKey << i * constants[4] >>> (int) constants[5]);
                ++i;
            }
            cipher.init(constants[7], factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[constants[4]]));
            int iterations = constants[6];
            // Every case writes the same slot, encodedStrings[constants[0]], so a later case
            // overwrites an earlier one; which cases run depends on the iterations bound.
            for (int index = constants[0]; index < iterations; ++index) {
                switch (index) {
                    case 0: {
                        encodedStrings[constants[0]] = StringDecoder7.D("", (byte) 119, 68);
                        continue;
                    }
                    case 1: {
                        encodedStrings[constants[0]] = StringDecoder7.E("", (byte) 119, 69);
                        continue;
                    }
                    case 2: {
                        encodedStrings[constants[0]] = StringDecoder7.C("", (byte) 119, 67);
                        continue;
                    }
                    case 4: {
                        encodedStrings[constants[0]] = StringDecoder7.D("", (byte) 119, 68);
                        continue;
                    }
                }
            }
        } catch (Throwable cause) {
            throw rethrow(cause);
        }
    }

    /**
     * seed is XORed with 121 and the shared mask to form the key, and the key bytes are derived as
     * in initEncodedStrings. The entry is decrypted and decoded as UTF-8 only on the first call
     * for an index; later calls return the memo.
     */
    private static String decodeString(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long cipherKey = seed ^ 121 ^ 0x4f5a9299838e27aeL;
        if (decodedCache[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 52, 67));
                factory = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte) 52, 65));
            } catch (Exception e) {
                // A missing cipher or key factory becomes a RuntimeException that carries no
                // cause.
                throw new RuntimeException(StringDecoder7.E("", (byte) 52, 69));
            }
            byte[] keyData = new byte[constants[4]];
            keyData[constants[0]] = (byte) (cipherKey >>> (int) constants[5]);
            int i = constants[6];
            while (i < constants[4]) {
                keyData[i] = (byte) (cipherKey << i * constants[4] >>> (int) constants[5]);
                ++i;
            }
            cipher.init(constants[7], factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[constants[4]]));
            decodedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedCache[index];
    }

    /**
     * The cast to T is unchecked after erasure, so the original throwable, checked or not, is
     * thrown unwrapped; the RuntimeException return type only lets callers write throw rethrow(e).
     * Thrown from the static block, it reaches the JVM as ExceptionInInitializerError.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable e) throws T {
        throw (T) e;
    }

    /**
     * The first call links a call site through linkHandle and keeps it in cell 0; later calls
     * reuse it. A LinkageError is cached too, so each later call rethrows that same error.
     * invokeExact needs the target to be exactly (int, long) to String, which CallLinkage.site
     * checks.
     */
    private static String linkSite(int index, long key) {
        CallLinkage linked = CallLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(0, CallLinkage.site(linkHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError e) {
                linked = CallLinkage.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw CallLinkage.pass(thrown);
        }
    }

    /**
     * Finds a static method of this class with the lookupType signature and keeps it in cell 1;
     * reflective failures are turned into a LinkageError by CallLinkage.failure before being
     * cached.
     */
    private static MethodHandle linkHandle() {
        CallLinkage linked = CallLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(BungeeSender.class, "", lookupType()), null);
            } catch (ReflectiveOperationException e) {
                linked = CallLinkage.keep(1, null, CallLinkage.failure(e));
            } catch (LinkageError e) {
                linked = CallLinkage.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType lookupType() {
        Class<?>[] params = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, params);
    }

    private static MethodType siteType() {
        Class<?>[] params = new Class[]{Integer.TYPE, Long.TYPE};
        return MethodType.methodType(String.class, params);
    }

    // Caches a linked value or the linkage error raised while linking it
    private static final class CallLinkage {
        /**
         * Cell 0 holds the linked call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(2);
        final Object value;
        final LinkageError error;

        CallLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer for a cell wins the compareAndSet; every caller then returns
         * whatever the cell holds, so racing threads all see the same value or error.
         */
        static CallLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A cached failure is rethrown on every access instead of returning a value.
         */
        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        /**
         * The arguments are the lookup, name and expected type, so arguments[2] is compared with
         * the target's type. Errors pass through unchanged, and any other throwable is wrapped as
         * BootstrapMethodError.
         */
        static Object site(MethodHandle bootstrap, Object... arguments) {
            try {
                Object made = bootstrap.invokeWithArguments(arguments);
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Requires at least two parameters with a Lookup first; the bootstrap result is passed
         * through an identity handle of the type in arguments[2], which casts it to that type.
         */
        static Object constant(MethodHandle bootstrap, Object... arguments) {
            try {
                if (bootstrap.type().parameterCount() < 2
                        || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } catch (Error e) {
                throw e;
            } catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        /**
         * Prefers an existing LinkageError cause; otherwise maps IllegalAccessException,
         * NoSuchMethodException and NoSuchFieldException to the matching Error, and anything else
         * to IncompatibleClassChangeError, keeping the original or its cause as the cause.
         */
        static LinkageError failure(ReflectiveOperationException thrown) {
            if (thrown.getCause() instanceof LinkageError) {
                return (LinkageError) thrown.getCause();
            }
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
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
        }

        /**
         * Uses the same unchecked generic cast as rethrow to throw any throwable unwrapped.
         */
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            throw (T) thrown;
        }
    }
}
