package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Objects;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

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

public class AuthRestrictionListener implements ListenerModule {

    // Per-string keys passed to decryptText.
    private static final long KEY = Long.reverse(6615369284634959656L);
    private static final long MASKED_KEY = Long.reverse(5894793344255680296L) ^ Long.reverse(720575940379279360L);

    private static long keySeed;

    private static final String[] cache = new String[13];

    private static final String[] encrypted = new String[13];

    private static final GameMode exemptGameMode;

    static {
        loadEncryptedStrings();

        GameMode mode;
        try {
            mode = GameMode.valueOf(decryptText(12, MASKED_KEY));
        } catch (IllegalArgumentException ignored) {
            mode = null;
        }
        exemptGameMode = mode;
    }

    private final nLoginBukkit plugin;
    private final PlayerRegistry authService;
    private final AirFilter playerGuard;
    private final boolean disableCommandGuard;

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerKick(PlayerKickEvent event) {
        String reason = event.getReason();
        boolean allowKick = !reason.equalsIgnoreCase(decryptText(5, MASKED_KEY)) &&
                (authService.isLoginBlocked(plugin.getConnections().get(event.getPlayer()))
                        || !reason.equalsIgnoreCase(decryptText(6, MASKED_KEY)));
        if (!allowKick) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerPickupItem(PlayerPickupItemEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (disableCommandGuard || !(event instanceof Cancellable) || !event.isCancelled() || !isAuthCommand(event.getCommand())) {
            return;
        }

        event.setCancelled(false);
    }

    private boolean isAuthCommand(String s) {
        if (s.isEmpty()) {
            return false;
        }
        if (s.charAt(0) != '/') {
            s = '/' + s;
        }
        String[] split = s.split(decryptText(10, MASKED_KEY));
        return split.length > 1 && split[0].toLowerCase(Locale.ENGLISH).equals(decryptText(11, KEY));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity player = event.getPlayer();
        if (!playerGuard.isRestricted(player) || !isAllowedView(event.getView())) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler
    public void onPlayerRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (plugin.getPlatform().getSessionManager().isAuthenticated(player.getName(), player.getUniqueId())) {
            return;
        }
        Location location = ((AbstractBukkitHandler) plugin.getPlatform().getHandler()).getLocations().getSpawn();
        if (location != null) {
            event.setRespawnLocation(location);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPlayerShearEntity(PlayerShearEntityEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandPreprocess(PlayerCommandPreprocessEvent event) {
        PlayerConnection connection = plugin.getConnections().get(event.getPlayer());
        String trimmed = event.getMessage().trim();
        String replacement = plugin.getPlatform().getFilter().filterCommand(connection, trimmed);
        if (replacement == null) {
            event.setCancelled(true);
            return;
        }
        if (!trimmed.equals(replacement)) {
            event.setMessage(replacement);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onEditBook(PlayerEditBookEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerQuit(PlayerQuitEvent event) {
        AirFilter service = (AirFilter) plugin.getPlatform().getFilter();
        service.handleQuit(event);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    private static void loadEncryptedStrings() {
        try {
            keySeed = 1511605497965409162L;
            long key = keySeed ^ 0xd3002b5bbf087c45L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Only the first pass runs.
            int passes = 1;
            for (int pass = 0; pass < passes; pass++) {
                switch (pass) {
                    case 0:
                        encrypted[0] = StringDecoder7.A("", (byte) 54, 65);
                        encrypted[1] = StringDecoder7.A("", (byte) 54, 65);
                        encrypted[2] = StringDecoder7.A("", (byte) 54, 65);
                        encrypted[3] = StringDecoder7.E("", (byte) 54, 69);
                        encrypted[4] = StringDecoder7.E("", (byte) 54, 69);
                        encrypted[5] = StringDecoder7.B("", (byte) 54, 66);
                        encrypted[6] = StringDecoder7.D("", (byte) 54, 68);
                        encrypted[7] = StringDecoder7.F("", (byte) 54, 70);
                        encrypted[8] = StringDecoder7.F("", (byte) 54, 70);
                        encrypted[9] = StringDecoder7.E("", (byte) 54, 69);
                        encrypted[10] = StringDecoder7.E("", (byte) 54, 69);
                        encrypted[11] = StringDecoder7.B("", (byte) 54, 66);
                        encrypted[12] = StringDecoder7.B("", (byte) 54, 66);
                        break;
                    case 1:
                        encrypted[0] = StringDecoder7.F("", (byte) 54, 70);
                        encrypted[1] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[2] = StringDecoder7.E("", (byte) 54, 69);
                        encrypted[3] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[4] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[5] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[6] = StringDecoder7.E("", (byte) 54, 69);
                        encrypted[7] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[8] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[9] = StringDecoder7.C("", (byte) 54, 67);
                        encrypted[10] = StringDecoder7.F("", (byte) 54, 70);
                        encrypted[11] = StringDecoder7.B("", (byte) 54, 66);
                        encrypted[12] = StringDecoder7.C("", (byte) 54, 67);
                        break;
                    case 2:
                        encrypted[0] = StringDecoder7.E("", (byte) 54, 69);
                        break;
                    case 4:
                        encrypted[0] = StringDecoder7.F("", (byte) 54, 70);
                        break;
                    default:
                        break;
                }
            }
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    private boolean isAllowedView(Object view) {
        if (view == null) {
            return true;
        }

        List<String> inventoryName = PluginSettings.ALLOWED_INVENTORIES.asList(new Object[0]);
        if (inventoryName.isEmpty()) {
            return true;
        }

        Object title;
        try {
            Method getTitle = ReflectionHelper.getMethod(view.getClass(), decryptText(7, KEY), new Class[0]);
            title = getTitle.invoke(view);
        } catch (ReflectiveOperationException ex) {
            throw new RuntimeException(decryptText(8, KEY) + view.getClass().getCanonicalName() + decryptText(9, KEY), ex);
        }

        String viewTitleName = title.toString();
        return inventoryName.stream().filter(Objects::nonNull)
                .noneMatch(name -> StringCaseConverter.toSnakeCase(name).contains(viewTitleName));
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        if (!playerGuard.isRestricted(event.getWhoClicked())) {
            return;
        }

        if (!isAllowedView(event.getView())) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandMonitor(PlayerCommandPreprocessEvent event) {
        if (disableCommandGuard || !event.isCancelled() || !isAuthCommand(event.getMessage())) {
            return;
        }

        event.setCancelled(false);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPlayerJoin(PlayerJoinEvent event) {
        AirFilter service = (AirFilter) plugin.getPlatform().getFilter();
        service.handleJoin(event);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPlayerMove(PlayerMoveEvent event) {
        if (!PluginSettings.BLOCK_MOVEMENT.asBoolean()) {
            return;
        }
        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();
        if (to != null && from.getY() > to.getY() && (exemptGameMode == null || player.getGameMode() != exemptGameMode)) {
            return;
        }
        ServerConnection2 session = authService.requireSession(plugin.getConnections().get(player));
        if (session.getFlags().has(AuthFlags.AUTHENTICATED) && !session.hasData(SessionDataKeys.MOVEMENT_LOCKED)) {
            return;
        }
        event.setTo(from);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (!playerGuard.isRestricted(event)) {
            return;
        }

        event.setCancelled(true);
    }

    @Generated
    public AuthRestrictionListener(nLoginBukkit plugin, PlayerRegistry authService, AirFilter playerGuard, boolean disableCommandGuard) {
        this.plugin = plugin;
        this.authService = authService;
        this.playerGuard = playerGuard;
        this.disableCommandGuard = disableCommandGuard;
    }

    /**
     * Disallow player without a valid IP.
     */
    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
            return;
        }

        InetAddress address = event.getAddress();
        if (address == null || address.getHostAddress() == null) {
            AsyncPlayerPreLoginEvent.Result result = AsyncPlayerPreLoginEvent.Result.KICK_OTHER;
            String[] lines = {decryptText(0, KEY), decryptText(1, KEY), decryptText(2, KEY),
                    decryptText(3, MASKED_KEY), decryptText(4, KEY)};
            event.disallow(result, TextFormatter.joinAll(lines));
        }
    }

    // Decrypts the string at the given index once and caches it.
    private static String decryptText(int idx, long addedKey) {
        long k = addedKey ^ 0x50L ^ 0xd3002b5bbf087c45L;
        if (cache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory instance;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                instance = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 27, 66));
            }
            byte[] byteKey = new byte[8];
            byteKey[0] = (byte) (k >>> 56);
            for (int i = 1; i < 8; ++i) {
                byteKey[i] = (byte) (k << i * 8 >>> 56);
            }
            try {
                cipher.init(2, instance.generateSecret(new DESKeySpec(byteKey)), new IvParameterSpec(new byte[8]));
                cache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[idx])), StandardCharsets.UTF_8);
            } catch (GeneralSecurityException ex) {
                throw sneakyThrow(ex);
            }
        }
        return cache[idx];
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
