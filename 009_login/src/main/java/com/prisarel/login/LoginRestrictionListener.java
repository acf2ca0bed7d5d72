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

public class LoginRestrictionListener implements ListenerRegistrar {

    private static int kickMatchValue;
    private static int cancelPickupFlag;
    private static int decryptCacheSize;
    private static int cancelItemConsumeFlag;
    private static int cancelBookEditFlag;
    private static long kickReasonKey;
    private static int kickMessageCount = 40960 >>> 13 | 40960 << ~13 + 1;
    private static long kickLine2Mask;
    private static int charZeroIndex;
    private static int cancelBedEnterFlag;
    private static int kickMessageIndexD;
    private static long errorPrefixKey;
    private static int cancelKickFlag;
    private static int slashChar;
    private final nLoginBukkit plugin;
    private static int cancelInteractEntityFlag;
    private static int cancelCommandFlag;
    private static long methodNameMask;
    private static long kickLine1Mask;
    private static long splitPatternKey;
    private static int invokeArgCount;
    private static int cancelInventoryClickFlag;
    private static int splitIndex;
    private static int listArgCount;
    private static int kickReason2Index;
    private static int kickLine4Mask;
    private final AccessGuard sessionHandler;
    private static long kickReason2Key;
    private static int cancelChatFlag;
    private static int kickLine4Index;
    private static int kickMessageIndexA = Integer.reverse(0);
    private static int splitMask;
    private static long kickLine1Key;
    private static int kickMessageIndexB;
    private final boolean silent;
    private static long cipherKeyLong;
    private static long kickLine4Key;
    private static String[] encryptedStrings;
    private static int methodNameIndex;
    private final SessionCache accountManager;
    private static int kickMessageIndexE;
    private static int kickReasonIndex;
    private static int kickPassValue;
    private static int cancelServerCommandFlag;
    private static int commandNameIndex;
    private static int kickLine3Index;
    private static int cancelItemHeldFlag;
    private static int cancelDropItemFlag;
    private static long commandNameKey;
    private static long kickLine3Mask;
    private static long methodNameKey;
    private static int splitLimit;
    private static long kickLine0Key;
    private static int kickLine2Index;
    private static int splitFlag;
    private static int cancelShearFlag;
    private static int kickMessageIndexC;
    private static int emptyMatchFlag;
    private static long errorPrefixMask;
    private static int cancelInteractFlag;
    private static int gameModeIndex;
    private static long kickReasonMask;
    private static long kickLine3Key;
    private static int cancelInventoryOpenFlag;
    private static long errorSuffixKey;
    private static int parameterTypeCount;
    private static int defaultAllowCommand;
    private static long gameModeKey;
    private static int nullViewResult;
    private static final GameMode gameModeLimit;
    private static int prefixChar;
    private static int kickLine1Index;
    private static int cancelFishFlag;
    private static String[] decryptedStrings;
    private static long kickLine2Key;
    private static int errorSuffixIndex;
    private static int encryptedStringCount;
    private static int kickLine0Index = (0 >>> 58 | 0 << ~58 + 1) & ~0;
    private static int errorPrefixIndex;

    static {
        kickLine0Key = Long.reverse(-868478718016652424L);
        kickMessageIndexB = 16777216 >>> 120 | 16777216 << ~120 + 1;
        kickLine1Index = Integer.reverse(Integer.MIN_VALUE);
        kickLine1Key = Long.reverse(4752013616941726584L);
        kickLine1Mask = Long.reverse(-5620492334958379008L);
        kickMessageIndexC = Integer.reverse(1073741824);
        kickLine2Index = 16 >>> 35 | 16 << -35;
        kickLine2Key = Long.reverse(4752013616941726584L);
        kickLine2Mask = Long.reverse(-5620492334958379008L);
        kickMessageIndexD = 768 >>> 8 | 768 << -8;
        kickLine3Index = (6 >>> 129 | 6 << ~129 + 1) & ~0;
        kickLine3Key = Long.reverse(4752013616941726584L);
        kickLine3Mask = Long.reverse(-5620492334958379008L);
        kickMessageIndexE = Integer.reverse(536870912);
        kickLine4Index = 131072 >>> 207 | 131072 << -207;
        kickLine4Mask = Integer.reverse(-1);
        kickLine4Key = Long.reverse(-868478718016652424L);
        cancelChatFlag = 33554432 >>> 57 | 33554432 << ~57 + 1;
        kickReasonIndex = (320 >>> 166 | 320 << ~166 + 1) & ~0;
        kickReasonKey = Long.reverse(4752013616941726584L);
        kickReasonMask = Long.reverse(-5620492334958379008L);
        kickReason2Index = (6 >>> 192 | 6 << -192) & ~0;
        kickReason2Key = Long.reverse(-868478718016652424L);
        kickMatchValue = 268435456 >>> 156 | 268435456 << ~156 + 1;
        kickPassValue = Integer.reverse(0);
        cancelKickFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelInteractFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelInteractEntityFlag = (268435456 >>> 220 | 268435456 << ~220 + 1) & ~0;
        cancelShearFlag = (131072 >>> 241 | 131072 << -241) & ~0;
        cancelFishFlag = (134217728 >>> 59 | 134217728 << -59) & ~0;
        cancelBedEnterFlag = 4194304 >>> 22 | 4194304 << ~22 + 1;
        cancelBookEditFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelPickupFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelDropItemFlag = (Integer.MIN_VALUE >>> 95 | Integer.MIN_VALUE << ~95 + 1) & ~0;
        cancelItemHeldFlag = Integer.reverse(Integer.MIN_VALUE);
        cancelItemConsumeFlag = (Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << -191) & ~0;
        cancelInventoryOpenFlag = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
        cancelInventoryClickFlag = Integer.reverse(Integer.MIN_VALUE);
        nullViewResult = 16777216 >>> 120 | 16777216 << -120;
        listArgCount = Integer.reverse(0);
        emptyMatchFlag = Integer.reverse(Integer.MIN_VALUE);
        methodNameIndex = (229376 >>> 47 | 229376 << ~47 + 1) & ~0;
        methodNameKey = Long.reverse(4752013616941726584L);
        methodNameMask = Long.reverse(-5620492334958379008L);
        parameterTypeCount = Integer.reverse(0);
        invokeArgCount = 0 >>> 97 | 0 << ~97 + 1;
        errorPrefixIndex = Integer.reverse(268435456);
        errorPrefixKey = Long.reverse(4752013616941726584L);
        errorPrefixMask = Long.reverse(-5620492334958379008L);
        errorSuffixIndex = (9 >>> 32 | 9 << ~32 + 1) & ~0;
        errorSuffixKey = Long.reverse(-868478718016652424L);
        cancelCommandFlag = (0 >>> 58 | 0 << -58) & ~0;
        cancelServerCommandFlag = Integer.reverse(0);
        charZeroIndex = Integer.reverse(0);
        slashChar = Integer.reverse(-201326592);
        prefixChar = (24641536 >>> 51 | 24641536 << -51) & ~0;
        splitFlag = (320 >>> 197 | 320 << ~197 + 1) & ~0;
        splitMask = Integer.reverse(-1);
        splitPatternKey = Long.reverse(-868478718016652424L);
        splitLimit = (67108864 >>> 218 | 67108864 << -218) & ~0;
        splitIndex = Integer.reverse(0);
        commandNameIndex = (1476395008 >>> 251 | 1476395008 << ~251 + 1) & ~0;
        commandNameKey = Long.reverse(-868478718016652424L);
        defaultAllowCommand = Integer.reverse(0);
        decryptCacheSize = Integer.reverse(-1342177280);
        encryptedStringCount = Integer.reverse(-1342177280);
        gameModeIndex = (196608 >>> 14 | 196608 << ~14 + 1) & ~0;
        gameModeKey = Long.reverse(-868478718016652424L);
        decryptedStrings = new String[decryptCacheSize];
        encryptedStrings = new String[encryptedStringCount];
        loadEncryptedStrings();
        GameMode mode;
        try {
            mode = GameMode.valueOf(linkedString0(gameModeIndex, gameModeKey));
        } catch (IllegalArgumentException e) { mode = null; }
        gameModeLimit = mode;
    }

    @Generated
    public LoginRestrictionListener(nLoginBukkit plugin, SessionCache accountManager, AccessGuard sessionHandler, boolean silent) {
        this.plugin = plugin;
        this.accountManager = accountManager;
        this.sessionHandler = sessionHandler;
        this.silent = silent;
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onMove(PlayerMoveEvent event) {
        if (!ArgsProvider.keyIntZ.isEnabled()) return;
        Player player = event.getPlayer();
        Location from = event.getFrom();
        Location to = event.getTo();
        if (to != null && (from.getY() > to.getY()) && (gameModeLimit == null || player.getGameMode() != gameModeLimit)) return;
        PlayerSession6 session = plugin.getSessions().findSession(player);
        ChatFormatter data = accountManager.requireSession(session);
        if (data.getPermissions().has(AuthFlags.keyLongG) && !data.isTrue(SettingKey.keyIntZ)) return;
        event.setTo(from);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteract(PlayerInteractEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelInteractFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onFish(PlayerFishEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelFishFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInteractEntity(PlayerInteractEntityEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelInteractEntityFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemHeld(PlayerItemHeldEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelItemHeldFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onDropItem(PlayerDropItemEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelDropItemFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onPickup(PlayerPickupItemEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelPickupFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onItemConsume(PlayerItemConsumeEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelItemConsumeFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBookEdit(PlayerEditBookEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelBookEditFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onShear(PlayerShearEntityEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelShearFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryOpen(InventoryOpenEvent event) {
        HumanEntity entity = event.getPlayer();
        if (sessionHandler.isBlocked(entity) && isBlockedView(event.getView())) {
            event.setCancelled(cancelInventoryOpenFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        HumanEntity entity = event.getWhoClicked();
        if (sessionHandler.isBlocked(entity) && isBlockedView(event.getView())) {
            event.setCancelled(cancelInventoryClickFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.LOWEST, ignoreCancelled = true)
    public void onBedEnter(PlayerBedEnterEvent event) {
        if (sessionHandler.isBlocked(event)) event.setCancelled(cancelBedEnterFlag != 0);
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onPreLogin(AsyncPlayerPreLoginEvent event) {
        if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) return;

        InetAddress address = event.getAddress();
        if (address == null || address.getHostAddress() == null) {
            String[] parts = new String[kickMessageCount];
            parts[kickMessageIndexA] = linkedString6(kickLine0Index, kickLine0Key);
            parts[kickMessageIndexB] = linkedString7(kickLine1Index, kickLine1Key ^ kickLine1Mask);
            parts[kickMessageIndexC] = linkedString8(kickLine2Index, kickLine2Key ^ kickLine2Mask);
            parts[kickMessageIndexD] = linkedString9(kickLine3Index, kickLine3Key ^ kickLine3Mask);
            parts[kickMessageIndexE] = linkedString10(kickLine4Index & kickLine4Mask, kickLine4Key);
            String message = MessageFormatUtil.joinWithSeparator(parts);
            event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, message);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onJoin(PlayerJoinEvent event) {
        ((AccessGuard)plugin.getSettings2().getAccountService()).handleJoin(event);
    }

    @EventHandler
    public void onRespawn(PlayerRespawnEvent event) {
        Player player = event.getPlayer();
        if (plugin.getSettings2().getSessionCache().isRestrictedName(player.getName(), player.getUniqueId())) return;
        Location location = ((LimboStateHandler) plugin.getSettings2().getLimboHandler()).getHelper().getSpawnLocation();
        if (location != null) event.setRespawnLocation(location);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onKick(PlayerKickEvent event) {
        String reason = event.getReason();
        int flag = (reason.equalsIgnoreCase(linkedString11(kickReasonIndex, kickReasonKey ^ kickReasonMask))
                || (!accountManager.isAuthenticated(plugin.getSessions().findSession(event.getPlayer()))
                && reason.equalsIgnoreCase(linkedString12(kickReason2Index, kickReason2Key)))) ? kickMatchValue : kickPassValue;
        if (flag != 0) event.setCancelled(cancelKickFlag != 0);
    }

    @EventHandler(priority = EventPriority.HIGH)
    public void onCommandRewrite(PlayerCommandPreprocessEvent event) {
        PlayerSession6 session = plugin.getSessions().findSession(event.getPlayer());
        String command = event.getMessage().trim();
        String rewrite = plugin.getSettings2().getAccountService().filterCommand(session, command);
        if (rewrite == null) { // canceled
            event.setCancelled(cancelChatFlag != 0);
        } else if (!command.equals(rewrite)) { // allowed, and command was rewritten?
            event.setMessage(rewrite);
        }
    }

    @EventHandler(priority = EventPriority.LOW)
    public void onQuit(PlayerQuitEvent event) {
        ((AccessGuard)plugin.getSettings2().getAccountService()).handleQuit(event);
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onCommandBlock(PlayerCommandPreprocessEvent event) {
        if (silent) return;
        if (event.isCancelled() && isBlockedCommand(event.getMessage())) {
            event.setCancelled(cancelCommandFlag != 0);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    public void onServerCommand(ServerCommandEvent event) {
        if (silent) return;
        if (event instanceof Cancellable) {
            if (((Cancellable) event).isCancelled() && isBlockedCommand(event.getCommand())) {
                event.setCancelled(cancelServerCommandFlag != 0);
            }
        }
    }

    private static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(14);

    // Each linked string site binds lazily to a call site that decrypts the string for its (index, key) pair.
    private static String linkedString0(final int index, final long mask) {
        LinkageCell cell = cells.get(0);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(0, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(0, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static MethodHandle linkedBootstrap() {
        LinkageCell cell = cells.get(1);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(
                        LoginRestrictionListener.class,
                        "",
                        bootstrapType()), null);
            } catch (final ReflectiveOperationException thrown) {
                cell = LinkageCell.keep(1, null, LinkageCell.failure(thrown));
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(1, null, thrown);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class<?>[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType stringSiteType() {
        Class<?>[] parameterTypes = new Class<?>[2];
        parameterTypes[0] = int.class;
        parameterTypes[1] = long.class;
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static String linkedString1(final int index, final long mask) {
        LinkageCell cell = cells.get(2);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(2, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(2, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString2(final int index, final long mask) {
        LinkageCell cell = cells.get(3);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(3, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(3, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString3(final int index, final long mask) {
        LinkageCell cell = cells.get(4);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(4, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(4, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString4(final int index, final long mask) {
        LinkageCell cell = cells.get(5);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(5, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(5, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString5(final int index, final long mask) {
        LinkageCell cell = cells.get(6);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(6, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(6, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString6(final int index, final long mask) {
        LinkageCell cell = cells.get(7);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(7, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(7, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString7(final int index, final long mask) {
        LinkageCell cell = cells.get(8);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(8, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(8, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString8(final int index, final long mask) {
        LinkageCell cell = cells.get(9);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(9, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(9, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString9(final int index, final long mask) {
        LinkageCell cell = cells.get(10);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(10, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(10, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString10(final int index, final long mask) {
        LinkageCell cell = cells.get(11);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(11, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(11, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString11(final int index, final long mask) {
        LinkageCell cell = cells.get(12);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(12, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(12, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static String linkedString12(final int index, final long mask) {
        LinkageCell cell = cells.get(13);
        if (cell == null) {
            try {
                cell = LinkageCell.keep(13, LinkageCell.site(
                        linkedBootstrap(),
                        MethodHandles.lookup(),
                        "",
                        stringSiteType()), null);
            } catch (final LinkageError thrown) {
                cell = LinkageCell.keep(13, null, thrown);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, mask);
        } catch (final Throwable thrown) {
            throw LinkageCell.pass(thrown);
        }
    }

    private static Object bootstrapCallSite(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
        try {
            return new MutableCallSite(lookup.findStatic(
                    LoginRestrictionListener.class,
                    new String(new byte[] { 97 }, StandardCharsets.UTF_8),
                    MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 34, 67), LoginRestrictionListener.class.getClassLoader())
            ).asType(type));
        } catch (final Exception exception) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 34, 69) + name + StringDecoder7.E("", (byte) 34, 69) + type.toString(), exception);
        }
    }

    private static final class LinkageCell {
        static LinkageError failure(final ReflectiveOperationException thrown) {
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

        static Object constant(final MethodHandle handle, final Object... args) {
            try {
                final int zero = 0;
                final int two = 2;
                if (handle.type().parameterCount() < two ||
                        handle.type().parameterType(zero) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[two]).invoke(handle.invokeWithArguments(args));
            } catch (final Error thrown) {
                throw thrown;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageCell keep(final int key, final Object value, final LinkageError error) {
            cells.compareAndSet(key, null, new LinkageCell(value, error));
            return cells.get(key);
        }

        static Object site(final MethodHandle handle, final Object... args) {
            try {
                final Object callSite = handle.invokeWithArguments(args);
                if (!(callSite instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite) callSite).getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return callSite;
            } catch (final Error thrown) {
                throw thrown;
            } catch (final Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
            throw (T) thrown;
        }

        final Object value;
        final LinkageError error;

        LinkageCell(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }
    }

    private boolean isBlockedView(Object rawView) {
        if (rawView == null) return nullViewResult != 0;

        List<String> blacklist = ArgsProvider.blockedViews.listOf(new Object[listArgCount]);
        if (blacklist.isEmpty()) return emptyMatchFlag != 0;

        String identifier;
        try {
            Method method = ReflectionHelper.getMethodAccessible(rawView.getClass(), linkedString1(methodNameIndex, methodNameKey ^ methodNameMask), new Class<?>[parameterTypeCount]);
            identifier = method.invoke(rawView, new Object[invokeArgCount]).toString();
        } catch (ReflectiveOperationException exception) {
            throw new RuntimeException(linkedString2(errorPrefixIndex, errorPrefixKey ^ errorPrefixMask) + rawView.getClass().getCanonicalName()
                    + linkedString3(errorSuffixIndex, errorSuffixKey), exception);
        }

        return blacklist.stream().filter(Objects::nonNull).map(ChatTextFormatter::normalizeText).noneMatch(normalizeText -> normalizeText.contains(identifier));
    }

    private boolean isBlockedCommand(String originalCommand) {
        if (!originalCommand.isEmpty()) {
            String command = originalCommand.charAt(charZeroIndex) == slashChar ?
                    originalCommand : ((char) prefixChar + originalCommand);

            String[] parts = command.split(linkedString4(splitFlag & splitMask, splitPatternKey));
            if (parts.length > splitLimit) {
                return parts[splitIndex].toLowerCase(Locale.ENGLISH).equals(linkedString5(commandNameIndex, commandNameKey));
            }
        }
        return defaultAllowCommand != 0;
    }

    private static void loadEncryptedStrings() {
        try {
            cipherKeyLong = 2224362225468002178L;
            long key = cipherKeyLong ^ 0xa927a5ac953b5ab0L;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((key << i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            int count = 1;
            for (int i = 0; i < count; i++) {
                switch (i) {
                    case 0:
                        String index0 = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[0] = index0;
                        String index1 = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[1] = index1;
                        String index2 = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[2] = index2;
                        String index3 = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[3] = index3;
                        String index4 = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[4] = index4;
                        String index5 = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[5] = index5;
                        String index6 = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[6] = index6;
                        String index7 = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[7] = index7;
                        String index8 = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[8] = index8;
                        String index9 = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[9] = index9;
                        String index10 = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[10] = index10;
                        String index11 = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[11] = index11;
                        String index12 = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[12] = index12;
                        break;
                    case 1:
                        String index13 = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[0] = index13;
                        String index14 = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[1] = index14;
                        String index15 = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[2] = index15;
                        String index16 = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[3] = index16;
                        String index17 = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[4] = index17;
                        String index18 = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[5] = index18;
                        String index19 = StringDecoder7.D("", (byte) 91, 68);
                        encryptedStrings[6] = index19;
                        String index20 = StringDecoder7.B("", (byte) 91, 66);
                        encryptedStrings[7] = index20;
                        String index21 = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[8] = index21;
                        String index22 = StringDecoder7.F("", (byte) 91, 70);
                        encryptedStrings[9] = index22;
                        String index23 = StringDecoder7.E("", (byte) 91, 69);
                        encryptedStrings[10] = index23;
                        String index24 = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[11] = index24;
                        String index25 = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[12] = index25;
                        break;
                    case 2:
                        String index26 = StringDecoder7.A("", (byte) 91, 65);
                        encryptedStrings[0] = index26;
                        break;
                    case 4:
                        String index27 = StringDecoder7.C("", (byte) 91, 67);
                        encryptedStrings[0] = index27;
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrowUnchecked(t);
        }
    }

    // Looked up by name ("a") and descriptor from bootstrapCallSite.
    private static String a(final int cacheSlot, final long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        long value = mask ^ 0x4dL ^ 0xa927a5ac953b5ab0L;
        if (decryptedStrings[cacheSlot] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {  }, StandardCharsets.UTF_8));
            } catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.B("", (byte) 89, 66));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (value >>> 56);
            for (int i = 1; i < keyBytes.length; i++) {
                keyBytes[i] = (byte) ((value << i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            byte[] plainBytes = cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[cacheSlot]));
            decryptedStrings[cacheSlot] = new String(plainBytes, StandardCharsets.UTF_8);
        }
        return decryptedStrings[cacheSlot];
    }

    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
        throw (T) t;
    }

}
