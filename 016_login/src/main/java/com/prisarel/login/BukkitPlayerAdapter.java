/*
 * Adapts a Bukkit Player to the AuthPlayer interface. It forwards chat, titles, action bars,
 * commands, plugin messages and kicks to that player or to the server. Where server-internal
 * handles, fields and component-sending methods exist, it reaches them through reflection that the
 * static initializer resolves once. The text it needs at runtime is kept as Base64 ciphertext and
 * decrypted lazily: each of 22 table indexes is reached through a cached call site, which a
 * bootstrap method binds to the decryptor, and the decrypted strings are cached too. The
 * ciphertext table must be filled before any reflective lookup runs, because the lookup names come
 * from it.
 */
package com.prisarel.login;

import com.prisarel.login.lib.ncore.bukkit.ui.chat.ActionbarAPI;
import com.prisarel.login.lib.ncore.bukkit.ui.title.TitleAPI;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.kyori.adventure.text.Component;
import net.md_5.bungee.api.chat.BaseComponent;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

/**
 * Two adapters are equal whenever they wrap equal Player objects, so equals and hashCode depend
 * only on the wrapped player and never on the server or the lazily built sender.
 */
public class BukkitPlayerAdapter implements AuthPlayer {

    // Keys handed to the linked string sites.
    private static final long LINK_KEY_XOR = Long.reverse(-7896657466298517073L) ^ Long.reverse(-6629298651489370112L);
    /**
     * Every linkedStringN call passes one of these two keys as its second argument, and the
     * decryptor mixes that key into the seed it derives the cipher key from.
     */
    private static final long LINK_KEY = Long.reverse(3920787955921664431L);

    /**
     * Lazily filled plaintext cache, one slot per table index 0..21; a null slot means that index
     * has not been decrypted yet.
     */
    private static final String[] decryptedStrings;
    /**
     * Base64 ciphertext per table index, filled by loadStrings before the static initializer
     * performs any reflective lookup.
     */
    private static final String[] encryptedStrings;
    /**
     * Set inside loadStrings and XORed there into the seed for the table-loading cipher.
     */
    private static long stringKey;

    /**
     * Null when the class cannot be found; sendPayload's BaseComponent branch then never runs.
     */
    private static final Class<?> handleClass;
    /**
     * Also gates sendMsgMethod: without this class, no Component-sending method is looked up.
     */
    private static final Class<?> compClass;

    /**
     * These stay null whenever their lookup fails, and every use checks them for null first, so
     * missing server internals only disable the matching send path.
     */
    private static Method getHandleMethod;
    private static Method sendCompMethod;
    private static Method sendMsgMethod;

    /**
     * Both fields are read from the handle that PacketSender2.getHandle returns; they are null
     * when PacketSender2.handleType is null or no field matches.
     */
    private static final Field pingField;
    private static final Field nameField;
    /**
     * Concurrent map from Player to adapter that forPlayer consults before building a new adapter.
     */
    static final Map<Player, BukkitPlayerAdapter> instances;
    final Player player;
    private final Server server;
    /**
     * Created on the first getAccount call and returned on every later call.
     */
    private PacketSender3 sender;

    static {
        // The ciphertext table must be loaded first, because every linked string below decrypts
        // from it, including the class, field and method names the lookups need.
        decryptedStrings = new String[22];
        encryptedStrings = new String[22];
        loadStrings();

        // Field lookups run only when PacketSender2 exposes a handle type; otherwise both fields
        // stay null, and getPort and getName2 fall back to their defaults.
        pingField = PacketSender2.handleType != null
                ? ReflectUtil.findFirstField(PacketSender2.handleType, new String[]{linkedString0(13, LINK_KEY)}) : null;
        nameField = PacketSender2.handleType != null
                ? ReflectUtil.findFirstField(PacketSender2.handleType, new String[]{linkedString1(14, LINK_KEY_XOR)}) : null;

        // The handle-method lookup depends on this class being present, and the component-send
        // method also needs the chat parameter type; if any step fails, the BaseComponent path
        // stays off.
        handleClass = ReflectionUtil.findClass(linkedString2(15, LINK_KEY), new String[0]);
        if (handleClass != null) {
            getHandleMethod = ReflectUtil.findMethod(Player.class, linkedString3(16, LINK_KEY), new Class[0]);
            Class<?> chatType = ReflectionUtil.findClass(linkedString4(17, LINK_KEY_XOR), new String[0]);
            if (chatType != null) {
                sendCompMethod = ReflectUtil.findMethod(handleClass, linkedString5(18, LINK_KEY), new Class[]{chatType});
            }
        }

        // sendMsgMethod is resolved only when both classes exist and Player is a subtype of the
        // found player class, so reflective calls on the Bukkit player cannot hit an unrelated
        // receiver type.
        compClass = ReflectionUtil.findClass(linkedString6(19, LINK_KEY_XOR), new String[0]);
        Class<?> playerClass = ReflectionUtil.findClass(linkedString7(20, LINK_KEY_XOR), new String[0]);
        if (compClass != null && playerClass != null && playerClass.isAssignableFrom(Player.class)) {
            sendMsgMethod = ReflectUtil.findMethod(playerClass, linkedString8(21, LINK_KEY), new Class[]{compClass});
        }

        // Created last, after all reflection has resolved.
        instances = new ConcurrentHashMap<>();
    }

    /**
     * Chooses a send path by payload type. A String is converted to a component and sent
     * reflectively when sendMsgMethod exists, or else sent as legacy text after rewriteGroups. A
     * Component is sent only when sendMsgMethod exists. A BaseComponent goes through the player's
     * server handle. Any other payload, including a Component when sendMsgMethod is missing, ends
     * in IllegalArgumentException.
     */
    @Override
    public void sendPayload(Object payload) {
        if (payload instanceof String) {
            if (sendMsgMethod != null) {
                // invokeOrNullOn calls the resolved method on the Bukkit player, with the
                // deserialized component as its single argument.
                ReflectUtil.invokeOrNullOn(sendMsgMethod, player, new Object[]{LegacyTextUtils.deserialize2((String) payload, true)});
            } else {
                //noinspection deprecation,RedundantSuppression
                player.sendMessage(ValueMapper.rewriteGroups((String) payload, true));
            }
        } else if (sendMsgMethod != null && payload instanceof Component) {
            ReflectUtil.invokeOrNullOn(sendMsgMethod, player, new Object[]{payload});
        } else if (handleClass != null && getHandleMethod != null && sendCompMethod != null && payload instanceof BaseComponent) {
            try {
                // The component send is invoked on the object getHandleMethod returns, not on the
                // Bukkit player, because sendCompMethod was looked up on handleClass.
                Object handle = getHandleMethod.invoke(player);
                sendCompMethod.invoke(handle, ((BaseComponent) payload));
            } catch (ReflectiveOperationException error) {
                // Reflective failures become unchecked, and the message carries the player's name
                // to identify who the send was for.
                throw new RuntimeException(linkedString11(4, LINK_KEY_XOR) + getName(), error);
            }
        } else {
            // The message embeds the payload's text and its canonical class name.
            throw new IllegalArgumentException(linkedString9(5, LINK_KEY_XOR) + payload + linkedString10(6, LINK_KEY_XOR)
                    + payload.getClass().getCanonicalName());
        }
    }

    /**
     * Private: instances come only from create, which forPlayer and get2 use.
     */
    private BukkitPlayerAdapter(Player player, Server server) {
        this.player = player;
        this.server = server;
    }

    /**
     * Both lines pass through rewriteGroups before TitleAPI sends them; stay, fadeIn and fadeOut
     * are forwarded unchanged.
     */
    @Override
    public void showTitle(String title, String subtitle, int stay, int fadeIn, int fadeOut) {
        TitleAPI.getApi().send(player, ValueMapper.rewriteGroups(title, true), ValueMapper.rewriteGroups(subtitle, true), stay, fadeIn, fadeOut);
    }

    /**
     * Synchronized on the class, so concurrent callers perform the lookup and creation one at a
     * time. It returns the adapter already in instances for this player, or else a newly created
     * one.
     */
    private static synchronized BukkitPlayerAdapter forPlayer(Server server, Player player) {
        BukkitPlayerAdapter adapter = instances.getOrDefault(player, null);
        if (adapter == null) {
            adapter = create(server, player);
        }

        return adapter;
    }

    /**
     * Accepts a player name or a Player. A name is lower-cased with the English locale before the
     * exact lookup, which avoids locale-specific case rules; with no online match the result is
     * null instead of an exception. Any other argument, including null, raises
     * IllegalArgumentException; for null, a fixed string stands in for the class name.
     */
    public static BukkitPlayerAdapter get2(Server server, Object o) {
        if (o instanceof String) {
            Player player = server.getPlayerExact(((String) o).toLowerCase(Locale.ENGLISH));
            return player == null ? null : forPlayer(server, player);
        } else if (o instanceof Player) {
            return forPlayer(server, (Player) o);
        } else {
            throw new IllegalArgumentException(linkedString12(10, LINK_KEY) + o + linkedString13(11, LINK_KEY_XOR)
                    + (o != null ? o.getClass().getCanonicalName() : linkedString14(12, LINK_KEY)));
        }
    }

    /**
     * The data argument must be a String and is used as the channel name. The plugin delegate's
     * instance is cast to a Bukkit Plugin, so a non-Plugin instance raises ClassCastException.
     */
    @Override
    public void sendPluginMessage(PluginDelegate<?> plugin, ChannelTarget target, Object data, byte[] bytes) {
        if (data instanceof String) {
            String channel = (String) data;
            player.sendPluginMessage((Plugin) plugin.getPluginInstance(), channel, bytes);
        } else {
            throw new IllegalArgumentException(linkedString15(9, LINK_KEY));
        }
    }

    /**
     * Hashes only the wrapped player, consistent with equals.
     */
    @Override
    public int hashCode() {
        return Objects.hash(player);
    }

    /**
     * The message passes through rewriteGroups before ActionbarAPI sends it.
     */
    @Override
    public void sendActionbar(String message) {
        ActionbarAPI.getApi().send(player, ValueMapper.rewriteGroups(message, true));
    }

    /**
     * Returns the player's display name.
     */
    @Override
    public String getLanguage() {
        return player.getDisplayName();
    }

    /**
     * Stores the reason as the player's display name.
     */
    @Override
    public void kick(String reason) {
        player.setDisplayName(reason);
    }

    /**
     * Nullable because Bukkit may report no address for the player.
     */
    @Override
    @Nullable
    public InetSocketAddress findSocketAddress() {
        return this.player.getAddress();
    }

    /**
     * Unchecked cast of the wrapped Bukkit player: a caller that expects any type other than a
     * Player supertype gets a ClassCastException at its own assignment.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> T supply() {
        return (T) this.player;
    }

    /**
     * Reads the name field reflectively from the player's server handle. Missing field, missing
     * handle and a failed read each return a different fallback string, so the three cases stay
     * distinguishable.
     */
    @Override
    public String getName2() {
        linkedString16(0, LINK_KEY_XOR);
        if (nameField == null) {
            return linkedString17(1, LINK_KEY_XOR);
        }

        Object playerHandle = PacketSender2.getHandle(player);
        if (playerHandle == null) {
            return linkedString18(2, LINK_KEY_XOR);
        }

        try {
            return (String) nameField.get(playerHandle);
        } catch (Exception ignored) {
            return linkedString19(3, LINK_KEY);
        }
    }

    /**
     * Returns the int read reflectively from pingField on the player's handle. It returns 0 when
     * the field is missing or the handle is null, and 0 after logging when the read fails.
     */
    @Override
    public int getPort() {
        if (pingField == null) {
            return 0;
        }

        Object playerHandle = PacketSender2.getHandle(player);
        if (playerHandle == null) {
            return 0;
        }

        try {
            return (int) pingField.get(playerHandle);
        } catch (Exception error) {
            // Logs this adapter and the exception before falling back to 0.
            Logger2.log(linkedString20(7, LINK_KEY) + this + linkedString21(8, LINK_KEY), error);
            return 0;
        }
    }

    /**
     * Sends the text as chat from the player.
     */
    @Override
    public void sendTitle(String message) {
        player.chat(message);
    }

    /**
     * Exact class match, not instanceof, so a subclass instance never equals a plain adapter.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) {
            return true;
        }

        if (object == null || getClass() != object.getClass()) {
            return false;
        }

        BukkitPlayerAdapter that = (BukkitPlayerAdapter) object;
        return player.equals(that.player);
    }

    /**
     * True only if a lookup by this player's current name finds an online player equal to the
     * wrapped one. If the player is offline, the lookup returns null; if the lookup returns a
     * different Player object, that object does not equal the wrapped one either way.
     */
    @Override
    public boolean isLoggedIn() {
        Player appearedPlayer = server.getPlayerExact(player.getName());
        return appearedPlayer != null && appearedPlayer.equals(player);
    }

    /**
     * Builds a fresh adapter with no cache check.
     */
    static BukkitPlayerAdapter create(Server server, Player player) {
        return new BukkitPlayerAdapter(player, server);
    }

    /**
     * Strips a single leading slash so the server gets a bare command: "/spawn" becomes "spawn". A
     * lone "/" is shorter than two characters and is dispatched as is. The command runs with the
     * player as sender.
     */
    @Override
    public void sendNotice(String command) {
        if (command.length() >= 2 && command.charAt(0) == '/') {
            command = command.substring(1);
        }

        server.dispatchCommand(player, command);
    }

    @Override
    public PacketSender3 getAccount() {
        // Built on the first call; later calls return the same sender.
        if (sender == null) {
            sender = new PacketSender(this);
        }

        return sender;
    }

    /**
     * The message goes through rewriteGroups and then to BukkitCompat.kickPlayerSafely, whose
     * future is handed back to the caller.
     */
    @Override
    public CompletableFuture<Void> loadProfileAsync(String message) {
        return BukkitCompat.kickPlayerSafely(player, ValueMapper.rewriteGroups(message, true));
    }

    /**
     * Clears any title currently shown to the player through TitleAPI.
     */
    @Override
    public void disconnect() {
        TitleAPI.getApi().reset(player);
    }

    @Override
    public String getName() {
        return player.getName();
    }

    /**
     * True exactly when the reflective Component-sending method was resolved in the static
     * initializer.
     */
    public static boolean isLegacyApi() {
        return sendMsgMethod != null;
    }

    @Override
    public boolean hasPermission(String permission) {
        return player.hasPermission(permission);
    }

    @Override
    public UUID getUniqueId() {
        return player.getUniqueId();
    }

    // Decrypts and caches the string at the given index; the bootstrap looks this method up by name.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants to form the seed. The table entry at index is
        // decrypted only on its first request; after that, the cached plaintext is returned.
        long seed = key ^ 0x25L ^ 0x7afbf045f923612cL;
        if (decryptedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception error) {
                // A failure to obtain the cipher or key factory becomes an unchecked exception
                // whose message is itself decoded.
                throw new RuntimeException(StringDecoder7.A("", (byte) 16, 65));
            }

            // Turns the 64-bit seed into eight key bytes, most significant first. Byte i is the
            // top byte left after shifting the seed left by 8*i bits. For seed 0x0102030405060708,
            // keyBytes is {1,2,3,4,5,6,7,8}.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            // Base64-decodes the stored entry, decrypts it, reads the bytes as UTF-8 and caches
            // the string in the matching slot.
            decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }
        return decryptedStrings[index];
    }

    // Fills the table of encrypted strings read by a(int, long).
    private static void loadStrings() {
        // Builds and initializes its own decrypting cipher from stringKey in the same byte order
        // as the decryptor, then fills the 22 ciphertext slots through StringDecoder7.
        try {
            stringKey = -748466053612923319L;
            long seed = stringKey ^ 0x7afbf045f923612cL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (seed >>> 56);

            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (seed << i * 8 >>> 56);
            }

            SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
            cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
            int rounds = 1;

            // Each round of the loop selects one switch branch through the round counter.
            for (int round = 0; round < rounds; round++) {
                switch (round) {
                    case 0 -> {
                        encryptedStrings[0] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[1] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[2] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[4] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[5] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[6] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[7] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[8] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[9] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[10] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[11] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[13] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[19] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[20] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[21] = StringDecoder7.D("", (byte) 91, 68);
                    }
                    case 1 -> {
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[1] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[2] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[3] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[4] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[5] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[6] = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[7] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[8] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[9] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[10] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[11] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[12] = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[13] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[14] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[15] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[16] = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[17] = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[18] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[19] = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[20] = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[21] = StringDecoder7.B("", (byte) 91, 66);
                    }
                    case 2 -> encryptedStrings[0] = StringDecoder7.A("", (byte) 91, 65);
                    case 4 -> encryptedStrings[0] = StringDecoder7.E("", (byte) 91, 69);
                    default -> {
                    }
                }
            }
        } catch (Throwable thrown) {
            // rethrow throws the original throwable unchanged, checked or not; the throw keyword
            // only tells the compiler the method ends here.
            throw rethrow(thrown);
        }
    }

    // Bootstrap for the linked string sites: binds them to a(int, long).
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Finds a static method of this class by name and descriptor, adapts it with asType to the
        // type the call site asks for, and wraps it in a MutableCallSite. A lookup failure becomes
        // a RuntimeException whose message names the requested name and type.
        try {
            return new MutableCallSite(lookup.findStatic(BukkitPlayerAdapter.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 109, 67),
                            BukkitPlayerAdapter.class.getClassLoader())).asType(type));
        } catch (Exception error) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 109, 70) + name
                    + StringDecoder7.B("", (byte) 109, 66) + type.toString(), error);
        }
    }

    /**
     * Uses generic erasure to throw any throwable without declaring it. The RuntimeException
     * return type exists only so callers can write throw rethrow(x); the method never returns
     * normally.
     */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Each linkedStringN owns one cell. linkedString0 uses cell 0, cell 1 belongs to linkHandle,
     * and linkedStringN for N of 1 or more uses cell N+1, which gives 23 cells. The first call
     * builds the call site, or records the LinkageError so every later call rethrows it. The first
     * argument is the table index; each index from 0 to 21 is requested by exactly one of these
     * methods.
     */
    private static String linkedString0(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(0, null, error);
            }
        }
        try {
            // invokeExact needs the exact (int, long) String signature, which site() has already
            // checked against stringType(); the String cast and the primitive arguments keep the
            // call type matching.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            // Passes any throwable from the target, including the decryptor's checked exceptions,
            // through unchanged.
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Resolves the bootstrap handle once and keeps it in cell 1. A ReflectiveOperationException is
     * converted into the matching LinkageError and stored, so later calls fail the same way
     * instead of retrying.
     */
    private static MethodHandle linkHandle() {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(1,
                        MethodHandles.lookup().findStatic(BukkitPlayerAdapter.class, "", bootstrapType()),
                        null);
            } catch (ReflectiveOperationException error) {
                linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(1, null, error);
            }
        }
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrap's (Lookup, String, MethodType) Object signature, which the handle lookup
     * requires.
     */
    private static MethodType bootstrapType() {
        Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    /**
     * The (int, long) String type that every linked call site must have; site() rejects a
     * bootstrap result whose target differs.
     */
    private static MethodType stringType() {
        Class<?>[] parameters = {int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as linkedString0, using cell 2.
     */
    private static String linkedString1(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(2, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 3.
     */
    private static String linkedString2(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(3, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 4.
     */
    private static String linkedString3(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(4, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 5.
     */
    private static String linkedString4(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(5, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 6.
     */
    private static String linkedString5(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(6, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 7.
     */
    private static String linkedString6(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(7, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 8.
     */
    private static String linkedString7(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(8, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 9.
     */
    private static String linkedString8(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(9, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 10.
     */
    private static String linkedString9(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(10, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 11.
     */
    private static String linkedString10(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(11, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 12.
     */
    private static String linkedString11(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(12, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 13.
     */
    private static String linkedString12(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(13, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 14.
     */
    private static String linkedString13(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(14, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 15.
     */
    private static String linkedString14(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(15, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 16.
     */
    private static String linkedString15(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(16, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 17.
     */
    private static String linkedString16(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(17, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 18.
     */
    private static String linkedString17(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(18, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 19.
     */
    private static String linkedString18(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(19, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 20.
     */
    private static String linkedString19(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(20, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 21.
     */
    private static String linkedString20(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(21, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    /**
     * Same pattern, cell 22, the last of the 23 cells.
     */
    private static String linkedString21(int limit, long seedKey) {
        CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
        if (linked == null) {
            try {
                linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(linkHandle(), MethodHandles.lookup(), "", stringType()), null);
            } catch (LinkageError error) {
                linked = CallSiteLinkage.keep(22, null, error);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(limit, seedKey);
        } catch (Throwable thrown) {
            throw CallSiteLinkage.pass(thrown);
        }
    }

    // Caches each call site (or its linkage failure) once per cell.
    private static final class CallSiteLinkage {
        /**
         * Shared lock-free slots: 22 call sites plus the bootstrap handle. A slot is written once
         * and never cleared.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
        final Object value;
        final LinkageError error;

        /**
         * Exactly one of value and error is expected to be meaningful; get() checks error first.
         */
        CallSiteLinkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        /**
         * Only the first writer to a cell wins; compareAndSet fails for later writers. Returning
         * the cell's contents afterward means that two threads racing on the same cell both get
         * the stored winner, not their own copy.
         */
        static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
            cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
            return cells.get(cell);
        }

        /**
         * A stored failure is rethrown on every call, so a site that failed to link fails the same
         * way each time it is used.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            } else {
                return this.value;
            }
        }

        /**
         * Invokes the bootstrap with (lookup, name, type). It requires a CallSite whose target
         * type equals args[2]. A non-CallSite result raises ClassCastException and a type mismatch
         * raises WrongMethodTypeException; both are then wrapped in BootstrapMethodError, while
         * Errors pass through unwrapped.
         */
        static Object site(MethodHandle handle, Object... args) {
            try {
                Object result = handle.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                } else if (!((CallSite) result).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                } else {
                    return result;
                }
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Requires a handle taking at least two parameters with a Lookup first. It invokes the
         * handle, then runs the result through identity on the class in args[2], which casts it to
         * that class. Non-Error failures become BootstrapMethodError.
         */
        static Object constant(MethodHandle handle, Object... args) {
            try {
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable error) {
                throw new BootstrapMethodError(error);
            }
        }

        /**
         * Converts a reflective exception into a LinkageError. A LinkageError cause is returned as
         * is; otherwise the result defaults to IncompatibleClassChangeError and is replaced by a
         * more specific error for the three known exception types. For example, a
         * NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is that
         * exception.
         */
        static LinkageError failure(ReflectiveOperationException exception) {
            if (exception.getCause() instanceof LinkageError) {
                return (LinkageError) exception.getCause();
            } else {
                LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
                if (exception instanceof IllegalAccessException) {
                    error = new IllegalAccessError(exception.getMessage());
                }

                if (exception instanceof NoSuchMethodException) {
                    error = new NoSuchMethodError(exception.getMessage());
                }

                if (exception instanceof NoSuchFieldException) {
                    error = new NoSuchFieldError(exception.getMessage());
                }

                error.initCause(exception.getCause() == null ? exception : exception.getCause());
                return error;
            }
        }

        /**
         * Same unchecked rethrow as the outer rethrow; the call sites use it to propagate target
         * failures unchanged.
         */
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            throw (T) throwable;
        }
    }
}
