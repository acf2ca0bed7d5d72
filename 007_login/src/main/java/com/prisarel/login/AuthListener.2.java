/*
 * Bukkit listener that holds players back during login. Handlers at LOWEST priority cancel item,
 * inventory, interaction and similar actions whenever the event filter accepts the event. Movement
 * is rolled back according to session state, and joins, quits and player commands are handed to
 * the runtime's session handler. MONITOR handlers can uncancel one protected command, and the kick
 * and pre-login handlers compare against or produce fixed texts. Those texts sit Base64-encoded
 * and encrypted in a static table filled during class initialization; each decodeSite method links
 * a call site to a() once, and a() decrypts and caches one entry on first use.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.RequiredArgsConstructor;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerEditBookEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerItemConsumeEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerKickEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.event.server.ServerCommandEvent;

/**
 * Lombok generates the constructor from the four final instance fields in declaration order:
 * plugin, authChecker, eventFilter, fromConsole; the static fields are not parameters.
 */
@RequiredArgsConstructor
public class AuthListener implements EventRegistrar6 {

    /**
     * Supplies the player wrapper (getPlayerSender) and the runtime loader, which in turn supplies
     * the session handler, name checker and limbo handler.
     */
    private final nLoginBukkit plugin;
    /**
     * Supplies sessions for the movement check and the authenticated test in the kick handler.
     */
    private final LoginSessionManager authChecker;
    /**
     * Decides, per event or per human entity, whether the LOWEST-priority handlers cancel it.
     */
    private final AirRule eventFilter;
    /**
     * When true, both MONITOR command handlers do nothing; when false, they uncancel a cancelled
     * command that isProtectedCommand accepts.
     */
    private final boolean fromConsole;
    /**
     * Set once in the static block; null when the decoded name matches no GameMode constant, which
     * makes every downward move return early in onPlayerMove.
     */
    private final static GameMode allowedGameMode;

    // decrypted entries, filled lazily
    private static String[] decodedText = new String[13];
    // encrypted entries, Base64 encoded
    private static String[] textTable = new String[13];
    /**
     * Assigned in loadTextTable and XORed there with a fixed mask to form the key bytes.
     */
    private static long keySeed;

    static {
        // Must run before any decodeSite call, because a() decrypts from textTable; the array
        // initializers above already ran since static initializers execute in source order, so
        // moving them below this block would replace the filled table with empty arrays.
        loadTextTable();
        GameMode value;
        try {
            // Entry 12 holds a game mode name; valueOf throws IllegalArgumentException for an
            // unknown name, which the catch turns into null instead of failing class
            // initialization.
            value = GameMode.valueOf(decodeSite0(12, Long.reverse(-6731656760758633370L) ^ Long.reverse(2305843009213693952L)));
        } catch (IllegalArgumentException ignored) {
            value = null;
        }
        allowedGameMode = value;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        // A disabled plugin leaves every move untouched.
        if (!PluginSettings.instance.isEnabled()) {
            return;
        }

        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();

        // A null destination skips the height test and goes straight to the session check.
        if (to != null) {
            // A downward move, e.g. from y 70.0 to y 69.5, returns early and keeps the move unless
            // the player's game mode equals allowedGameMode; upward and level moves always reach
            // the session check.
            if (from.getY() > to.getY()) {
                if (allowedGameMode == null || player.getGameMode() != allowedGameMode) {
                    return;
                }
            }
        }

        // requireSession runs on every move that passes the checks above.
        AuthSession session = authChecker.requireSession(plugin.getPlayerSender().wrap(player));
        // Returns early, keeping the move, only when the state is PENDING and the MOVE_ALLOWED
        // flag is absent; every other session reaches the rollback below.
        if (session.getState().is(AuthState.PENDING) && !session.hasFlag(SessionKey.MOVE_ALLOWED)) {
            return;
        }
        // Setting the destination to the origin holds the player in place without cancelling the
        // event.
        event.setTo(from);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        HumanEntity player = event.getWhoClicked();
        // The filter gets the human entity here, not the event, unlike the single-event handlers.
        if (!eventFilter.shouldHandle(player)) {
            return;
        }

        // isAllowedView returns true when the view is null, the whitelist is empty, or no
        // whitelist entry contains the view's text, so only whitelisted views get through
        // uncancelled.
        if (!isAllowedView(event.getView())) {
            return;
        }
        event.setCancelled(true);
    }

    /**
     * Quit handling is delegated; the cast requires the session handler to be an AirRule at run
     * time, otherwise each quit throws ClassCastException.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuit(PlayerQuitEvent event) {
        ((AirRule) plugin.getRuntimeLoader().getSessionHandler()).handleQuit(event);
    }

    /**
     * LOWEST priority runs before other listeners, and ignoreCancelled skips events already
     * cancelled; the other filter-only handlers below follow the same pattern.
     */
    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFishing(PlayerFishEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        Player player = event.getPlayer();
        AuthPlayer authPlayer = plugin.getPlayerSender().wrap(player);
        // The comparison below uses the trimmed text, so when the handler returns it unchanged, a
        // message that only had surrounding spaces is left as typed.
        String original = event.getMessage().trim();
        String processed = plugin.getRuntimeLoader().getSessionHandler().processCommand(authPlayer, original);
        // A null result from processCommand blocks the command by cancelling the event.
        if (processed == null) {
            event.setCancelled(true);
            return;
        }

        // The message is rewritten only when the handler returned different text.
        if (!original.equals(processed)) {
            event.setMessage(processed);
        }
    }

    // Bootstrap for the text call sites: binds them to the decrypting method "a".
    private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
        // Looks up a static method of this class by name and by a descriptor decoded through
        // StringDecoder7, adapts it with asType to the requested site type, and wraps it in a
        // MutableCallSite.
        try {
            return new MutableCallSite(lookup.findStatic(AuthListener.class,
                    new String(new byte[]{97}, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("",
                            (byte) 126, 67), AuthListener.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            // Any lookup or adaptation failure becomes a RuntimeException whose message includes
            // the requested name and type, with the original exception as cause.
            throw new RuntimeException(StringDecoder7.E("",
                    (byte) 126, 69) + name
                    + StringDecoder7.A("", (byte) 126, 65) + type.toString(),
                    e);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerEditBook(PlayerEditBookEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerDropItem(PlayerDropItemEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerBedEnter(PlayerBedEnterEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        // Players whose name and UUID the name checker reports as reserved keep the respawn
        // location set by the server or earlier listeners.
        if (plugin.getRuntimeLoader().getNameChecker().isNameReserved(player.getName(), player.getUniqueId())) {
            return;
        }

        // The cast requires the limbo handler to be a LimboPlayerHandler; its spawn location
        // replaces the respawn point only when one is set.
        Location respawnLocation = ((LimboPlayerHandler)plugin.getRuntimeLoader().getLimboHandler()).getLimboManager().getSpawnLocation();
        if (respawnLocation != null) {
            event.setRespawnLocation(respawnLocation);
        }
    }

    /**
     * MONITOR runs after every other priority, so this handler sees the cancelled state other
     * listeners left.
     */
    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (!fromConsole) {
            // Only a command already cancelled by another listener can be restored, and only when
            // isProtectedCommand accepts its text.
            if (!(event instanceof Cancellable) || !event.isCancelled() || !isProtectedCommand(event.getCommand())) {
                return;
            }
            // Clearing the cancel flag at this stage lets the server go on to run the command.
            event.setCancelled(false);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerShearEntity(PlayerShearEntityEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    /**
     * Join handling is delegated with the same AirRule cast as onPlayerQuit.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        ((AirRule) plugin.getRuntimeLoader().getSessionHandler()).handleJoin(event);
    }

    // Looked up by name ("a") from the bootstrap method; decrypts and caches a table entry.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
            InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with 4 and a fixed mask to give the eight key bytes, so a
        // wrong key at a call site gives a different key and decryption fails or yields other
        // text.
        long mixedKey = key ^ 4L ^ 0x9343f0024d3758b4L;
        // Decrypted entries are cached, so the cipher work happens only on the first request for
        // an index.
        if (decodedText[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
                        StandardCharsets.UTF_8));
            } catch (Exception e) {
                // A missing cipher or key factory algorithm aborts with a RuntimeException
                // carrying a decoded message; the underlying exception is not attached.
                throw new RuntimeException(StringDecoder7.B("",
                        (byte) 17, 66));
            }
            // Splits the 64-bit key into bytes, most significant first: for mixedKey
            // 0x0102030405060708, byte 0 is 0x01 from the top shift, and byte 3 is 0x04 because
            // shifting left by 24 then right by 56 leaves the fourth-highest byte.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // Uses an 8-byte IV of zeros and the same key layout as loadTextTable.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // The entry is Base64-decoded, decrypted and read as UTF-8; an index outside 0 to 12
            // already fails at the cache check above with ArrayIndexOutOfBoundsException.
            decodedText[index] = new String(cipher.doFinal(Base64.getDecoder().decode(textTable[index])), StandardCharsets.UTF_8);
        }
        return decodedText[index];
    }

    private boolean isProtectedCommand(String command) {
        // An empty command is never protected.
        if (!command.isEmpty()) {
            // Adds a leading slash so console input without one and player input with one compare
            // alike, e.g. "foo bar" becomes "/foo bar".
            if (command.charAt(0) != '/') {
                command = "/" + command;
            }
            // The separator is decoded from entry 10 and used by split as a regular expression.
            String[] split = command.split(decodeSite1(10, Long.reverse(-6731656760758633370L) ^ Long.reverse(2305843009213693952L)));
            // Only text that splits into at least two parts counts, so a bare command with no
            // separator returns false.
            if (split.length > 1) {
                // The first part keeps its slash and is lowercased with the ENGLISH locale, so the
                // result does not depend on the server's default locale; it is then compared with
                // entry 11.
                return split[0].toLowerCase(Locale.ENGLISH).equals(decodeSite2(11, Long.reverse(-9037499769972327322L)));
            }
        }
        return false;
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onAsyncPreLogin(AsyncPlayerPreLoginEvent event) {
        // Logins that another listener already refused are left alone.
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress ip = event.getAddress();
        // A missing address and a missing host address both collapse to null.
        String ipAddress = ip == null || ip.getHostAddress() == null ? null : ip.getHostAddress();
        if (ipAddress == null) {
            // A login with no usable address is refused with KICK_OTHER and a message joined by
            // TextFormatter from table entries 0 to 4.
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, TextFormatter.join(new String[]{
                    decodeSite3(0, Long.reverse(-9037499769972327322L)),
                    decodeSite4(1, Long.reverse(-9037499769972327322L)),
                    decodeSite5(2, Long.reverse(-6731656760758633370L) ^ Long.reverse(2305843009213693952L)),
                    decodeSite6(3, Long.reverse(-6731656760758633370L) ^ Long.reverse(2305843009213693952L)),
                    decodeSite7(4, Long.reverse(-9037499769972327322L))}));
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity player = event.getPlayer();
        if (!eventFilter.shouldHandle(player)) {
            return;
        }

        // Same rule as onInventoryClick: opening is cancelled whenever isAllowedView returns true.
        if (!isAllowedView(event.getView())) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandMonitor(PlayerCommandPreprocessEvent event) {
        if (!fromConsole) {
            // Restores a player command that an earlier listener cancelled, when fromConsole is
            // false and isProtectedCommand accepts the raw message.
            if (!event.isCancelled() || !isProtectedCommand(event.getMessage())) {
                return;
            }
            event.setCancelled(false);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        String reason = event.getReason();
        // Entry 5 is matched ignoring case; because of short-circuiting, the session lookup below
        // runs only when this match fails.
        boolean matchesPrimaryReason = reason.equalsIgnoreCase(decodeSite8(5, Long.reverse(-9037499769972327322L)));
        // Traced out, the kick is cancelled when the reason matches entry 5, or when the player is
        // not authenticated and the reason matches entry 6; every other kick proceeds.
        if (!matchesPrimaryReason
                && (authChecker.isAuthenticated(plugin.getPlayerSender().wrap(event.getPlayer()))
                || !reason.equalsIgnoreCase(decodeSite9(6, Long.reverse(-6731656760758633370L) ^ Long.reverse(2305843009213693952L))))) {
            return;
        }
        event.setCancelled(true);
    }

    // Fills the encrypted text table.
    private static void loadTextTable() {
        try {
            // Combined with the same mask as in a(), but without a()'s extra XOR with 4.
            keySeed = 7367880821008116037L;
            long mixedKey = keySeed ^ 0x9343f0024d3758b4L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (mixedKey >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
            }
            // Same key layout and zero IV as a(); any exception from here down is rethrown through
            // sneakyThrow, which aborts class initialization.
            cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    // This branch assigns all 13 entries, indexes 0 to 12, that a() and the
                    // decodeSite calls read.
                    case 0:
                        textTable[0] = StringDecoder7.D("",
                                (byte) 19, 68);
                        textTable[1] = StringDecoder7.D("",
                                (byte) 19, 68);
                        textTable[2] = StringDecoder7.F("",
                                (byte) 19, 70);
                        textTable[3] = StringDecoder7.A("",
                                (byte) 19, 65);
                        textTable[4] = StringDecoder7.B("",
                                (byte) 19, 66);
                        textTable[5] = StringDecoder7.E("",
                                (byte) 19, 69);
                        textTable[6] = StringDecoder7.F("",
                                (byte) 19, 70);
                        textTable[7] = StringDecoder7.D("",
                                (byte) 19, 68);
                        textTable[8] = StringDecoder7.E("",
                                (byte) 19, 69);
                        textTable[9] = StringDecoder7.C("",
                                (byte) 19, 67);
                        textTable[10] = StringDecoder7.B("",
                                (byte) 19, 66);
                        textTable[11] = StringDecoder7.D("",
                                (byte) 19, 68);
                        textTable[12] = StringDecoder7.D("",
                                (byte) 19, 68);
                        break;
                    case 1:
                        textTable[0] = StringDecoder7.B("",
                                (byte) 19, 66);
                        textTable[1] = StringDecoder7.C("",
                                (byte) 19, 67);
                        textTable[2] = StringDecoder7.F("",
                                (byte) 19, 70);
                        textTable[3] = StringDecoder7.A("",
                                (byte) 19, 65);
                        textTable[4] = StringDecoder7.D("",
                                (byte) 19, 68);
                        textTable[5] = StringDecoder7.C("",
                                (byte) 19, 67);
                        textTable[6] = StringDecoder7.D("",
                                (byte) 19, 68);
                        textTable[7] = StringDecoder7.C("",
                                (byte) 19, 67);
                        textTable[8] = StringDecoder7.F("",
                                (byte) 19, 70);
                        textTable[9] = StringDecoder7.D("",
                                (byte) 19, 68);
                        textTable[10] = StringDecoder7.F("",
                                (byte) 19, 70);
                        textTable[11] = StringDecoder7.B("",
                                (byte) 19, 66);
                        textTable[12] = StringDecoder7.F("",
                                (byte) 19, 70);
                        break;
                    case 2:
                        textTable[0] = StringDecoder7.B("",
                                (byte) 19, 66);
                        break;
                    case 4:
                        textTable[0] = StringDecoder7.C("",
                                (byte) 19, 67);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            // Rethrowing through sneakyThrow lets checked exceptions from the crypto API leave the
            // static initializer without being declared.
            throw sneakyThrow(thrown);
        }
    }

    private boolean isAllowedView(Object view) {
        // A null view counts as not whitelisted, so the callers cancel it.
        if (view == null) {
            return true;
        }
        // Fetched on each call rather than held in this class.
        List<String> allowedInventories = PluginSettings.inventoryWhitelist.listOf(new Object[0]);
        // With an empty whitelist every view counts as not whitelisted.
        if (allowedInventories.isEmpty()) {
            return true;
        }

        String convertedView;
        try {
            // Calls, by reflection, a no-argument method of the view's runtime class named by
            // entry 7 and uses its result's toString as the view key; a null result throws
            // NullPointerException, which is not caught here.
            Method method = ReflectionHelper.getMethod(view.getClass(), decodeSite10(7, Long.reverse(-6731656760758633370L) ^ Long.reverse(2305843009213693952L)), new Class[0]);
            convertedView = method.invoke(view, new Object[0]).toString();
        } catch (ReflectiveOperationException e) {
            // Reflection failures become a RuntimeException naming the view class between entries
            // 8 and 9.
            throw new RuntimeException(decodeSite11(8, Long.reverse(-9037499769972327322L)) + view.getClass().getCanonicalName()
                    + decodeSite12(9, Long.reverse(-9037499769972327322L)), e);
        }

        // Returns true only when no non-null entry, after normalizeText, contains the view key as
        // a substring; a key "abc" inside a normalized entry "xabcx" makes it false.
        return allowedInventories.stream().filter(Objects::nonNull).noneMatch(s -> EncryptedStringTable4.normalizeText(s).contains(convertedView));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerInteract(PlayerInteractEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
        if (!eventFilter.shouldHandle(event)) {
            return;
        }
        event.setCancelled(true);
    }

    /**
     * The cast to T is erased, so any throwable, checked or not, leaves the method unchanged; the
     * RuntimeException return type lets callers write throw sneakyThrow(...).
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    private static String decodeSite0(int i, long j) {
        // Cell 0 caches this site's link; sites 1 to 12 use cells 2 to 13 because cell 1 holds the
        // bootstrap handle. Called once, from the static block, with entry 12.
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                // Linking invokes the bootstrap handle with this class's lookup and the (int,
                // long) to String type; a LinkageError is cached so later calls fail the same way
                // without relinking.
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }

        try {
            // invokeExact needs the target type to be exactly (int, long) to String, which
            // Linkage.site checks before a site is stored.
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            // Rethrows whatever the target threw, including checked crypto exceptions from a(),
            // without wrapping.
            throw Linkage.pass(th);
        }
    }

    private static MethodHandle bootstrapHandle() {
        // Cell 1 caches the handle for the three-argument bootstrap method, or the error from
        // finding it, shared by all thirteen text sites.
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(
                        1,
                        MethodHandles.lookup().findStatic(
                                AuthListener.class,
                                "",
                                bootstrapType()
                        ),
                        null
                );
            } catch (ReflectiveOperationException reflectiveOperation) {
                // Reflective failures are turned into the matching LinkageError so they can be
                // cached and rethrown like one.
                linked = Linkage.keep(1, null, Linkage.failure(reflectiveOperation));
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }

        // Throws the cached error, if the lookup failed, on this and every later call.
        return (MethodHandle) linked.get();
    }

    /**
     * Matches bootstrapCallSite's parameter and return types: (Lookup, String, MethodType) to
     * Object.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(
                Object.class,
                new Class[]{
                        MethodHandles.Lookup.class,
                        String.class,
                        MethodType.class
                }
        );
    }

    /**
     * The type every text site is linked and invoked with; Linkage.site rejects a call site whose
     * target type differs.
     */
    private static MethodType textSiteType() {
        return MethodType.methodType(
                String.class,
                new Class[]{
                        int.class,
                        long.class
                }
        );
    }

    private static String decodeSite1(int i, long j) {
        // Cell 2, otherwise as decodeSite0; used by isProtectedCommand with entry 10.
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite2(int i, long j) {
        // Cell 3; used by isProtectedCommand with entry 11.
        Linkage linked = Linkage.cells.get(3);
        if (linked == null) {
            try {
                linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(3, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite3(int i, long j) {
        // Cell 4; used by onAsyncPreLogin with entry 0.
        Linkage linked = Linkage.cells.get(4);
        if (linked == null) {
            try {
                linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(4, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite4(int i, long j) {
        // Cell 5; used by onAsyncPreLogin with entry 1.
        Linkage linked = Linkage.cells.get(5);
        if (linked == null) {
            try {
                linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(5, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite5(int i, long j) {
        // Cell 6; used by onAsyncPreLogin with entry 2.
        Linkage linked = Linkage.cells.get(6);
        if (linked == null) {
            try {
                linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(6, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite6(int i, long j) {
        // Cell 7; used by onAsyncPreLogin with entry 3.
        Linkage linked = Linkage.cells.get(7);
        if (linked == null) {
            try {
                linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(7, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite7(int i, long j) {
        // Cell 8; used by onAsyncPreLogin with entry 4.
        Linkage linked = Linkage.cells.get(8);
        if (linked == null) {
            try {
                linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(8, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite8(int i, long j) {
        // Cell 9; used by onPlayerKick with entry 5.
        Linkage linked = Linkage.cells.get(9);
        if (linked == null) {
            try {
                linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(9, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite9(int i, long j) {
        // Cell 10; used by onPlayerKick with entry 6.
        Linkage linked = Linkage.cells.get(10);
        if (linked == null) {
            try {
                linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(10, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite10(int i, long j) {
        // Cell 11; used by isAllowedView with entry 7.
        Linkage linked = Linkage.cells.get(11);
        if (linked == null) {
            try {
                linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(11, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite11(int i, long j) {
        // Cell 12; used by isAllowedView with entry 8.
        Linkage linked = Linkage.cells.get(12);
        if (linked == null) {
            try {
                linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(12, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    private static String decodeSite12(int i, long j) {
        // Cell 13, the last slot of the array; used by isAllowedView with entry 9.
        Linkage linked = Linkage.cells.get(13);
        if (linked == null) {
            try {
                linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", textSiteType()), null);
            } catch (LinkageError linkageError) {
                linked = Linkage.keep(13, null, linkageError);
            }
        }

        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(i, j);
        } catch (Throwable th) {
            throw Linkage.pass(th);
        }
    }

    // Holds a linked call site or bootstrap handle, or the error met while linking it.
    private static final class Linkage {

        /**
         * Fourteen slots: 0 and 2 to 13 for the text sites, 1 for the bootstrap handle; an empty
         * slot means not yet linked.
         */
        static final AtomicReferenceArray<Linkage> cells =
                new AtomicReferenceArray<Linkage>(14);
        /**
         * A CallSite or MethodHandle on success, null when linking failed.
         */
        final Object value;
        /**
         * Non-null when linking failed; get() rethrows it.
         */
        final LinkageError error;

        Linkage(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static Linkage keep(int index, Object value, LinkageError error) {
            // Only the first Linkage stored in a slot sticks; a thread that loses the race gets
            // the winner's entry back, so all callers share one site or one error.
            cells.compareAndSet(index, null, new Linkage(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                // The same error instance is rethrown on every call, so a failed link is never
                // retried.
                throw error;
            }
            return value;
        }

        static Object site(
                MethodHandle handle,
                Object... args
        ) {
            try {
                // args are the lookup, the name and the expected type; the result must be a
                // CallSite whose target type equals args[2], else WrongMethodTypeException or
                // ClassCastException follows.
                Object result = handle.invokeWithArguments(args);
                if (result instanceof CallSite) {
                    CallSite site = (CallSite) result;
                    if (site.getTarget().type().equals(args[2])) {
                        return site;
                    }
                    throw new WrongMethodTypeException();
                }
                throw new ClassCastException();
            } catch (Error error) {
                // Errors pass through unchanged; any other throwable, including the two thrown
                // above, is wrapped in BootstrapMethodError.
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(
                MethodHandle handle,
                Object... args
        ) {
            try {
                // Requires a bootstrap taking at least two parameters with a Lookup first.
                if (handle.type().parameterCount() < 2
                        || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // The bootstrap's result goes through an identity handle typed with the class in
                // args[2], so a result of the wrong type fails with ClassCastException, wrapped
                // below in BootstrapMethodError.
                return MethodHandles.identity((Class<?>) args[2]).invoke(handle.invokeWithArguments(args));
            } catch (Error error) {
                throw error;
            } catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException cause) {
            // A LinkageError already inside the exception is returned as is.
            if (cause.getCause() instanceof LinkageError) {
                return (LinkageError) cause.getCause();
            }

            // Defaults to IncompatibleClassChangeError; the checks below replace it for access,
            // missing method and missing field cases, e.g. NoSuchMethodException becomes
            // NoSuchMethodError with the same message.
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

            // The cause is the wrapped cause when present, otherwise the reflective exception
            // itself.
            error.initCause(cause.getCause() == null ? cause : cause.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erased-cast rethrow as sneakyThrow, letting the decodeSite methods pass on
            // checked exceptions from invokeExact.
            throw (T) throwable;
        }
    }
}
