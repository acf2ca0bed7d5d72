/*
 * Holds players on a Bukkit server in place until they authenticate. Event handlers cancel
 * interactions, commands, chat, inventory use and movement for players that EventFilter or
 * AccountManager mark as blocked or not yet authenticated. Other handlers vet each connection
 * before and during login, and prompt for login on join and respawn. The static initializer must
 * run initIntConstants, then initKeyParts, then initDecodedStrings, because each step reads what
 * the one before it built, and the handlers read the resulting tables for their messages, prefixes
 * and flags. Join hands the player to the plugin's login management and may schedule
 * kickIfNotLoggedIn; quit logs the account out and restores saved player state.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.core.nLogin;
import com.prisarel.login.ncore.bukkit.events.AbstractPluginListener;
import com.prisarel.ncore.plugin.bukkit.reflection.packets.TitleAPI;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.TimeUnit;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryOpenEvent;
import org.bukkit.event.player.AsyncPlayerChatEvent;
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
import org.bukkit.event.player.PlayerLoginEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.event.player.PlayerShearEntityEvent;
import org.bukkit.inventory.InventoryView;

public class LoginEventListener extends AbstractPluginListener<nLoginBukkit> {
	/**
	 * Table of small integers that initIntConstants fills once. Most indexes, array sizes, cancel
	 * flags and algorithm bytes in the class are read from it, so it must exist before any other
	 * static of the class is touched.
	 */
	static int[] intConstants;

	/**
	 * Messages, prefixes and lookup keys produced by initDecodedStrings, sized from
	 * intConstants[52] and addressed through intConstants entries. An entry is null when its
	 * decryption threw, because both decrypt methods return null on failure.
	 */
	static String[] decodedStrings;

	/**
	 * Key material cut from the source file name by initKeyParts. Only the first two
	 * decodedStrings entries read it, and initDecodedStrings sets it back to null when it
	 * finishes.
	 */
	static String[] keyParts;

	/**
	 * Built once from a decodedStrings entry repeated intConstants[21] times. onPlayerJoin sends
	 * it when JOIN_NOTICE is on.
	 */
	static final String joinNotice;

	static {
		// Order matters: keyParts and decodedStrings index through intConstants, the first two
		// decoded strings need keyParts, and joinNotice reads decodedStrings. Reordering these
		// calls would throw during class initialization.
		LoginEventListener.initIntConstants();
		LoginEventListener.initKeyParts();
		LoginEventListener.initDecodedStrings();
		joinNotice = CryptoUtil.repeat(LoginEventListener.decodedStrings[LoginEventListener.intConstants[51]],
				LoginEventListener.intConstants[21]);
	}

	/**
	 * LOWEST priority makes this handler run before other listeners, and ignoreCancelled skips it
	 * once the event is already cancelled. EventFilter.shouldBlock decides whether to cancel, and
	 * the cancel flag comes from intConstants[1] instead of a literal; the other shouldBlock
	 * handlers below follow the same pattern.
	 */
	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerInteractEntity(PlayerInteractEntityEvent event) {
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	/**
	 * Fills the 70-entry table from constant XOR, AND and arithmetic expressions, plus the lengths
	 * of strings that helper decoders return for empty input. It reads no other field of this
	 * class, which is why it can run first.
	 */
	static void initIntConstants() {
		LoginEventListener.intConstants = new int[70];
		LoginEventListener.intConstants[0] = (8 ^ 0x5c) & ~(0x74 ^ 0x20);
		// The constant is the length of a decoder's result, not a literal. Every cancel flag in
		// the class is intConstants[1] != 0, so a change in that decoder's output would change
		// whether the handlers cancel.
		LoginEventListener.intConstants[1] = KeyStringDecoder.decodeHighB("", (byte) 109, 70).length();
		LoginEventListener.intConstants[2] = ByteStringDecoderI.decodeOffset949("", (byte) 109, 67).length();
		LoginEventListener.intConstants[3] = ByteStringDecoder2.decodeOffset1212Alt("", (byte) 109, 70).length();
		LoginEventListener.intConstants[4] = 114 + 95 - 131 + 56 ^ 108 + 26 - 8 + 4;
		LoginEventListener.intConstants[5] = 0x5f ^ 0x59
				^ ByteStringDecoderH.decodeOffset1212Alt("", (byte) 109, 70).length();
		LoginEventListener.intConstants[6] = 0x77 ^ 0x71;
		LoginEventListener.intConstants[7] = 0x2a ^ 0x1f ^ (0x3e ^ 0xc);
		LoginEventListener.intConstants[8] = 0x9d ^ 0x95;
		LoginEventListener.intConstants[9] = 0x8b ^ 0xb2 ^ (0x49 ^ 0x79);
		LoginEventListener.intConstants[10] = 0x7c ^ 0x76;
		LoginEventListener.intConstants[11] = 22 + 47 - 40 + 108 ^ 77 + 47 - 92 + 98;
		LoginEventListener.intConstants[12] = 52 + 29 - -44 + 12 ^ 44 + 117 - 93 + 65;
		LoginEventListener.intConstants[13] = 0x23 ^ 0x71 ^ (0xf1 ^ 0xae);
		LoginEventListener.intConstants[14] = 0x47 ^ 0x49;
		LoginEventListener.intConstants[15] = 0 ^ 0xf;
		LoginEventListener.intConstants[16] = 0x23 ^ 0x33;
		LoginEventListener.intConstants[17] = 0x66 ^ 0xd ^ (0x70 ^ 0xa);
		LoginEventListener.intConstants[18] = 115 + 84 - 166 + 108 ^ 124 + 39 - 99 + 95;
		LoginEventListener.intConstants[19] = 0x3e ^ 0x73 ^ (0x52 ^ 0xc);
		LoginEventListener.intConstants[20] = ~0x5090 & 0x779f;
		LoginEventListener.intConstants[21] = 0x41 ^ 0x5f;
		LoginEventListener.intConstants[22] = 0x94 ^ 0xc0 ^ (0xd0 ^ 0x90);
		LoginEventListener.intConstants[23] = 0xa9 ^ 0xbc;
		LoginEventListener.intConstants[24] = 0x3a ^ 0x2c;
		LoginEventListener.intConstants[25] = 0x56 ^ 0x41;
		LoginEventListener.intConstants[26] = 9 ^ 0x2d ^ (0x4b ^ 0x77);
		LoginEventListener.intConstants[27] = 6 ^ 0x1f;
		LoginEventListener.intConstants[28] = 0x75 ^ 0x6f;
		LoginEventListener.intConstants[29] = 0x5f ^ 0x44;
		LoginEventListener.intConstants[30] = 84 + 106 - 173 + 112 ^ 29 + 126 - 24 + 26;
		LoginEventListener.intConstants[31] = 0x56 ^ 0x6c ^ (0x70 ^ 0x57);
		LoginEventListener.intConstants[32] = 0x4d ^ 0x52;
		LoginEventListener.intConstants[33] = 58 + 122 - 87 + 138 ^ 134 + 69 - 146 + 142;
		LoginEventListener.intConstants[34] = 0x7d ^ 0x5c;
		LoginEventListener.intConstants[35] = 0xd7 ^ 0x8e ^ (0xbf ^ 0xc4);
		LoginEventListener.intConstants[36] = 0x25 ^ 4 ^ ByteStringDecoder.decryptShift1212("", (byte) 109, 70).length();
		LoginEventListener.intConstants[37] = 2 + 3 - -169 + 5 ^ 102 + 96 - 116 + 69;
		LoginEventListener.intConstants[38] = 3 ^ 0x26;
		LoginEventListener.intConstants[39] = 0xbc ^ 0x89 ^ (0x9f ^ 0x8c);
		LoginEventListener.intConstants[40] = 0x62 ^ 1 ^ (0x36 ^ 0x72);
		LoginEventListener.intConstants[41] = 0xf ^ 0x27;
		LoginEventListener.intConstants[42] = 0x7b ^ 0x38 ^ (0xdb ^ 0xb1);
		LoginEventListener.intConstants[43] = 0xab ^ 0x81;
		LoginEventListener.intConstants[44] = 149 + 149 - 191 + 61 ^ 123 + 84 - 92 + 16;
		LoginEventListener.intConstants[45] = 0x34 ^ 0x10 ^ (4 ^ 0xc);
		LoginEventListener.intConstants[46] = 136 + 119 - 101 + 31 ^ 71 + 94 - 142 + 125;
		LoginEventListener.intConstants[47] = 0x6e ^ 0x39 ^ (0x7b ^ 2);
		LoginEventListener.intConstants[48] = 0x1e ^ 0x31;
		LoginEventListener.intConstants[49] = 0xad ^ 0x9d;
		LoginEventListener.intConstants[50] = 0x58 ^ 0x74 ^ (0xbd ^ 0xa0);
		LoginEventListener.intConstants[51] = 0xa9 ^ 0x9b;
		LoginEventListener.intConstants[52] = 0x97 ^ 0xab ^ (0x33 ^ 0x3c);
		LoginEventListener.intConstants[53] = 0x55 ^ 0x3c;
		LoginEventListener.intConstants[54] = 0xe ^ 0x79;
		LoginEventListener.intConstants[55] = 0xdf ^ 0xb9;
		LoginEventListener.intConstants[56] = 0x60 ^ 0x24;
		LoginEventListener.intConstants[57] = 0x17 ^ 0x10 ^ (0xb2 ^ 0x80);
		LoginEventListener.intConstants[58] = 94 + 128 - 20 + 53 ^ 94 + 53 - 145 + 138;
		LoginEventListener.intConstants[59] = 0x52 ^ 0x68 ^ (0x14 ^ 0x46);
		LoginEventListener.intConstants[60] = 0xb2 ^ 0xa7 ^ (0xea ^ 0xb2);
		LoginEventListener.intConstants[61] = 0xc4 ^ 0x98 ^ (0x68 ^ 0x58);
		LoginEventListener.intConstants[62] = 0xfb ^ 0xb9;
		LoginEventListener.intConstants[63] = 0x6f ^ 0x16 ^ (0x65 ^ 0x73);
		LoginEventListener.intConstants[64] = 0x7a ^ 0x43;
		LoginEventListener.intConstants[65] = 0x11 ^ 0x26;
		// Negated length of a decoder result. decryptWithClassName uses it as the loop's starting
		// index, and decryptWithKey uses it as a multiplier when picking the character that marks
		// the suffix length.
		LoginEventListener.intConstants[66] = -StringDecoderE.unshiftChars127("", (byte) 109, 67).length();
		LoginEventListener.intConstants[67] = 0xd5 ^ 0x84 ^ (0xd1 ^ 0xbc);
		LoginEventListener.intConstants[68] = 0x96 ^ 0xc5;
		LoginEventListener.intConstants[69] = 0x14 ^ 0x59 ^ (0x42 ^ 0x4a);
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerBedEnter(PlayerBedEnterEvent event) {
		// Same guard as the other shouldBlock handlers: a blocked player cannot enter a bed.
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler
	public void onPlayerRespawn(PlayerRespawnEvent event) {
		// Bypassed players respawn normally; everyone else is either sent back to login or, once
		// authenticated, may be moved to a saved location.
		Player player = event.getPlayer();
		if (BypassChecker.isBypassed(player)) {
			return;
		}
		// An unauthenticated player gets an optional title, fade timings taken from
		// intConstants[0] and intConstants[22], and is handed to login management. The return
		// keeps them from also being moved to the saved location.
		if (!AccountManager.authenticatePlayer(player)) {
			if (FeatureFlags.SEND_TITLES.asBoolean()) {
				TitleAPI.sendTitle(player, LoginEventListener.intConstants[0], LoginEventListener.intConstants[22],
						LoginEventListener.intConstants[22], LoginEventListener.decodedStrings[LoginEventListener.intConstants[46]],
						LoginEventListener.decodedStrings[LoginEventListener.intConstants[47]]);
			}

			this.plugin.getLoginManagement().requestLogin(player);
			return;
		}

		if (FeatureFlags.RESPAWN_AT_SAVED_LOCATION.asBoolean()) {
			// The world UUID is read from the plugin's shared data under one fixed decoded key, so
			// all players share it. A null value, or a location that OnlinePlayers cannot resolve,
			// leaves Bukkit's own respawn point unchanged.
			String worldUUID = this.plugin.getManagement().getData()
					.getString(LoginEventListener.decodedStrings[LoginEventListener.intConstants[48]]);
			if (worldUUID != null) {
				Location location = OnlinePlayers.getSavedLocation(worldUUID);
				if (location != null) {
					event.setRespawnLocation(location);
				}

			}
		}
	}

	// three-way comparison; NaN counts as lower
	static int compareDoubleDescending(double d, double d1) {
		// Worked example: (64.0, 63.5) returns 1, (5.0, 5.0) returns 0, and (NaN, 0.0) fails both
		// tests and returns -1. onPlayerMove uses this to let a player whose Y has dropped keep
		// moving.
		return d > d1 ? 1 : d == d1 ? 0 : -1;
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerItemHeld(PlayerItemHeldEvent event) {
		// Stops blocked players from changing their selected hotbar slot.
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerInteract(PlayerInteractEvent event) {
		// Stops blocked players from interacting with blocks or air.
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onInventoryOpen(InventoryOpenEvent event) {
		// Only blocked players are affected, and only when the view is not on the allowed list, so
		// login or menu inventories named in ALLOWED_INVENTORIES can still open.
		if (EventFilter.shouldBlock(event.getPlayer()) && !isWhitelistedInventory(event.getView())) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerPickupItem(PlayerPickupItemEvent event) {
		// Keeps blocked players from picking items up.
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	// three-way comparison; NaN counts as higher
	static int compareDoubleAscending(double d, double d1) {
		// Worked example: (0.0, 0.0) returns 0 and (-1.0, 0.0) returns -1, so kickIfNotLoggedIn's
		// "<= 0" test holds for zero or negative health. A NaN argument returns 1.
		return d < d1 ? -1 : d == d1 ? 0 : 1;
	}

	// three-way comparison; NaN counts as higher
	static int compareDoubleSigned(double d, double d1) {
		// The body matches compareDoubleAscending. onPlayerJoin uses it: health 0.0 gives 0, so
		// the title and delayed-kick branch runs, while health 20.0 gives 1 and skips it.
		return d < d1 ? -1 : d == d1 ? 0 : 1;
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onPlayerCommandPreprocess(PlayerCommandPreprocessEvent event) {
		Player player = event.getPlayer();
		// Lowercased once, so each prefix and contains test below compares against a lowercase
		// message.
		String message = event.getMessage().toLowerCase();
		// First branch: an unauthenticated player may only run commands that ChatWhitelist allows.
		// The command is cancelled silently, and the else-if chain means the later checks never
		// run for that player.
		if (!AccountManager.authenticatePlayer(player) && !ChatWhitelist.isWhitelisted(message)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		} else if ((message.startsWith(LoginEventListener.decodedStrings[LoginEventListener.intConstants[37]])
				|| message.startsWith(LoginEventListener.decodedStrings[LoginEventListener.intConstants[38]])
				|| message.contains(LoginEventListener.decodedStrings[LoginEventListener.intConstants[39]])) && message
						.contains(LoginEventListener.decodedStrings[LoginEventListener.intConstants[40]])) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
			AuthManager.sendFormatted(player, Message2.BLOCKED_COMMAND, new Object[LoginEventListener.intConstants[0]]);
		} else if (FeatureFlags.RESTRICT_COMMANDS.asBoolean()
				&& (message.startsWith(LoginEventListener.decodedStrings[LoginEventListener.intConstants[41]])
						|| message.startsWith(LoginEventListener.decodedStrings[LoginEventListener.intConstants[42]]))) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
			player.sendMessage(LoginEventListener.decodedStrings[LoginEventListener.intConstants[43]]);
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerQuit(PlayerQuitEvent event) {
		Player player = event.getPlayer();
		// Bypassed players skip logout and state restore entirely.
		if (BypassChecker.isBypassed(player)) {
			return;
		}

		String username = player.getName();
		// Logout runs before the session lookup below, so AccountManager.getAccount is called
		// after the account is logged out.
		AccountManager.logout(username);

		// if hidequit
		if (FeatureFlags.HIDE_JOIN_QUIT_MESSAGES.asBoolean()) {
			String quitMessage = event.getQuitMessage();
			// Only quit messages that contain the decoded marker, compared in lowercase, are
			// suppressed; a null quit message is left alone.
			if (quitMessage != null && quitMessage.toLowerCase().contains(LoginEventListener.decodedStrings[LoginEventListener.intConstants[36]])) {
				event.setQuitMessage(null);
			}
		}

		SessionStore session = AccountManager.getAccount(username);
		// Player state saved under PLAYER_STATE while the player waited to log in is put back as
		// they leave. The null passed as default is never used because has() is checked first.
		if (session.has(AccountMode.PLAYER_STATE)) {
			session.get(AccountMode.PLAYER_STATE, PlayerSession.class, null).restorePlayerState();
		}

		if (FeatureFlags.PROTOCOL_LIB_HOOK.asBoolean()) {
			MessageSender protocolLib = this.plugin.getProtocolLib();
			// getProtocolLib() may return null even with the hook flag on, so the null check is
			// needed before removing the player.
			if (protocolLib != null) {
				protocolLib.removePlayer(player);
			}
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerShearEntity(PlayerShearEntityEvent event) {
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(priority = EventPriority.HIGH)
	public void onAsyncPlayerChat(AsyncPlayerChatEvent event) {
		// The check is skipped entirely when Listeners.isEnabled() is true. This event fires off
		// the main server thread, so whatever EventFilter.isBlockedChat reads must tolerate that.
		if (Listeners.isEnabled()) {
			return;
		}

		Player player = event.getPlayer();
		String message = event.getMessage();
		if (EventFilter.isBlockedChat(this.plugin, player, message)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerDropItem(PlayerDropItemEvent event) {
		// Keeps blocked players from dropping items.
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onInventoryClick(InventoryClickEvent event) {
		// Uses the same allow-list rule as onInventoryOpen, keyed on whoever clicked, so clicks
		// inside allowed views still pass.
		if (EventFilter.shouldBlock(event.getWhoClicked()) && !isWhitelistedInventory(event.getView())) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerItemConsume(PlayerItemConsumeEvent event) {
		// Keeps blocked players from eating or drinking.
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent event) {
		// Runs only for connections other plugins have not refused yet, and bypassed names skip
		// every check below.
		if (event.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			return;
		}

		String username = event.getName();
		if (BypassChecker.isBypassedName(username)) {
			return;
		}

		// While nLogin.state is locked, all non-bypassed joins are refused with JOIN_LOCKED.
		if (nLogin.state.isLocked()) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					AuthManager.formatMessage(Message2.JOIN_LOCKED, username, new Object[LoginEventListener.intConstants[0]]));
			return;
		}

		// With no database connection, one of two decoded messages is chosen by
		// AuthManager.isCurrentStateDefault(). No return follows, so the checks below still run.
		if (DatabaseManager.getConnection() == null) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					AuthManager.isCurrentStateDefault() ? LoginEventListener.decodedStrings[LoginEventListener.intConstants[0]]
							: LoginEventListener.decodedStrings[LoginEventListener.intConstants[1]]);
		}

		// A missing address or host address is refused here, before the address is used below as a
		// cache key.
		if (event.getAddress() == null || event.getAddress().getHostAddress() == null) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					LoginEventListener.decodedStrings[LoginEventListener.intConstants[2]]);
			return;
		}

		Player player;
		// Checks run in order: a player with the exact name already online, a name that fails
		// Constants2's pattern, then a reserved lowercase name. Only a connection that passes all
		// three reaches the cooldown and account checks.
		if ((player = Bukkit.getServer().getPlayerExact(event.getName())) != null && player.isOnline()) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					AuthManager.formatMessage(Message2.ALREADY_ONLINE, username, new Object[LoginEventListener.intConstants[0]]));
		} else if (!Constants2.getPattern().matcher(username).matches()) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					AuthManager.formatMessage(Message2.INVALID_NAME, username, new Object[LoginEventListener.intConstants[0]]));
		} else if (AccountLookup.isReserved(username.toLowerCase())) {
			event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
					LoginEventListener.decodedStrings[LoginEventListener.intConstants[3]]);
		} else {
			String ip = event.getAddress().getHostAddress();
			Long cachedForceRelogin = AccountManager.lastSeen
					.getIfPresent(String.valueOf(new StringBuilder().append(ip).append(LoginEventListener.decodedStrings[LoginEventListener.intConstants[4]])));
			if (cachedForceRelogin != null) {
				// An expired entry is dropped and the join continues. A live one refuses the join
				// with the remaining time formatted by Clock, and returns before any account
				// lookup.
				if (new Clock(cachedForceRelogin).isExpired()) {
					AccountManager.lastSeen
							.invalidate(String.valueOf(new StringBuilder().append(ip).append(LoginEventListener.decodedStrings[LoginEventListener.intConstants[5]])));
				} else {
					event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
							AuthManager.formatMessage(Message2.COOLDOWN, username,
									new Object[] {
											Clock.format(cachedForceRelogin.longValue(), LoginEventListener.intConstants[0] != 0,
													LoginEventListener.intConstants[0] != 0) }));
					return;
				}
			}

			SessionStore session = AccountManager.getAccount(username);
			// A null lookup means the account could not be loaded, so the join is refused instead
			// of continuing with no account data.
			AccountLookup account = AccountLookup.of(username);
			if (account == null) {
				event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
						AuthManager.formatMessage(Message2.LOOKUP_FAILED, username, new Object[LoginEventListener.intConstants[0]]));
				return;
			}
			// When REQUIRE_PROTOCOL_LIB is on, a missing ProtocolLib handle refuses every join. On
			// a proxy setup, unless SKIP_BUNGEE_CHECKS is on, the join is refused under strict
			// mode or a restricted AuthSession, and otherwise unless BUNGEE_ALLOWED is on. Each
			// message is picked by whether the session is PRIMARY.
			boolean isBungeecord = FeatureFlags.REQUIRE_PROTOCOL_LIB.asBoolean();
			boolean isAutoLoginConfigured = account.isAutoLoginEnabled();
			if (isBungeecord) {
				if (this.plugin.getProtocolLib() == null) {
					event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, session.getAuthState()
							== AuthState.PRIMARY ? LoginEventListener.decodedStrings[LoginEventListener.intConstants[6]]
									: LoginEventListener.decodedStrings[LoginEventListener.intConstants[7]]);
					return;
				}

				if (Constants2.isBungeecord()) {
					if (!FeatureFlags.SKIP_BUNGEE_CHECKS.asBoolean()) {
						if (FeatureFlags.BUNGEE_STRICT.asBoolean() || AuthSession.isRestricted()) {
							event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
									(session.getAuthState() == AuthState.PRIMARY)
									? LoginEventListener.decodedStrings[LoginEventListener.intConstants[8]]
											: LoginEventListener.decodedStrings[LoginEventListener.intConstants[9]]);
							return;
						}

						if (!FeatureFlags.BUNGEE_ALLOWED.asBoolean()) {
							event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER,
									(session.getAuthState() == AuthState.PRIMARY)
									? LoginEventListener.decodedStrings[LoginEventListener.intConstants[10]]
											: LoginEventListener.decodedStrings[LoginEventListener.intConstants[11]]);
							return;
						}
					}
				}
			} else if (isAutoLoginConfigured) {
				// Without that flag, an account with auto-login configured is always refused. The
				// number spliced into the message is intConstants[0] when the server type equals
				// intConstants[1], otherwise intConstants[1] on a legacy environment and
				// intConstants[2] on any other.
				int currentLoggingInServer = this.plugin.getNplugin().getServerInfo().getServerType() == LoginEventListener.intConstants[1]
						? LoginEventListener.intConstants[0]
								: (this.plugin.getNplugin().getEnvironment().isLegacy() ? LoginEventListener.intConstants[1]
										: LoginEventListener.intConstants[2]);
				event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, (session.getAuthState() == AuthState.PRIMARY)
						? LoginEventListener.decodedStrings[LoginEventListener.intConstants[12]] + currentLoggingInServer
						+ LoginEventListener.decodedStrings[LoginEventListener.intConstants[13]]
								: LoginEventListener.decodedStrings[LoginEventListener.intConstants[14]] + currentLoggingInServer
						+ LoginEventListener.decodedStrings[LoginEventListener.intConstants[15]]);
				return;
			}

			String realUsername = account.getRealname();
			// The name comparison is exact and case-sensitive, so "Steve" joining an account
			// stored as "steve" is refused. Both names are passed to the formatter and also
			// substituted for two decoded placeholders.
			if (account.isEnabled() && realUsername != null && !username.equals(realUsername)) {
				String kickMessage = AuthManager
						.formatMessage(Message2.NAME_MISMATCH, username,
								new Object[] { username, realUsername })
						.replace(LoginEventListener.decodedStrings[LoginEventListener.intConstants[16]], username)
						.replace(LoginEventListener.decodedStrings[LoginEventListener.intConstants[17]], realUsername);
				event.disallow(AsyncPlayerPreLoginEvent.Result.KICK_OTHER, kickMessage);
			}

		}
	}

	@EventHandler(
			priority = EventPriority.HIGH,
			ignoreCancelled = true)
	public void onPlayerKick(PlayerKickEvent event) {
		// The && binds tighter than ||. A kick with the first decoded reason is always cancelled,
		// while a kick with the second reason is cancelled only for an unauthenticated player;
		// both comparisons ignore case.
		if (event.getReason().equalsIgnoreCase(LoginEventListener.decodedStrings[LoginEventListener.intConstants[44]])
				|| !AccountManager.authenticatePlayer(event.getPlayer()) && event.getReason()
				.equalsIgnoreCase(LoginEventListener.decodedStrings[LoginEventListener.intConstants[45]])) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerLogin(PlayerLoginEvent event) {
		// A second duplicate-name guard at login time, because another player with the same exact
		// name may have joined after the asynchronous pre-login check passed.
		if(event.getResult() != PlayerLoginEvent.Result.ALLOWED) return;
		Player player = event.getPlayer();
		if(BypassChecker.isBypassed(player)) {
			return;
		}
		String username = player.getName();
		Player existingPlayer = Bukkit.getServer().getPlayerExact(username);
		if(existingPlayer != null && existingPlayer.isOnline()) {
			event.disallow(PlayerLoginEvent.Result.KICK_OTHER, AuthManager.formatMessage(Message2.ALREADY_ONLINE, existingPlayer.getName(), new Object[LoginEventListener.intConstants[0]]));
		}
	}

	@EventHandler(
			priority = EventPriority.LOW)
	public void onPlayerJoin(PlayerJoinEvent event) {
		// The plugin hook is called for every join, including bypassed players, before the session
		// is refreshed.
		PluginHook.call(LoginEventListener.decodedStrings[LoginEventListener.intConstants[18]], this.plugin);
		Player player = event.getPlayer();
		String username = player.getName();
		SessionStore session = AccountManager.getAccount(player);
		session.refresh();
		// A bypassed player's session is marked with BYPASS (value from intConstants[1]) and skips
		// join-message hiding, titles, notices and the login request.
		if (BypassChecker.isBypassed(player)) {
			session.put(AccountMode.BYPASS, Boolean.valueOf(LoginEventListener.intConstants[1] != 0));

			return;
		}

		String joinMessage = event.getJoinMessage();
		// A join message is hidden only when HIDE_JOIN_QUIT_MESSAGES is on and the message
		// contains the decoded marker in lowercase.
		if (FeatureFlags.HIDE_JOIN_QUIT_MESSAGES.asBoolean() && joinMessage != null
				&& joinMessage.toLowerCase().contains(LoginEventListener.decodedStrings[LoginEventListener.intConstants[19]])) {
			event.setJoinMessage(null);
		}

		AuthState authState = session.getAuthState();
		// The title-and-delayed-kick branch runs only when compareDoubleSigned reports health at
		// or below zero. That branch returns without sending the notice or calling requestLogin.
		if (LoginEventListener.compareDoubleSigned(player.getHealth(), 0.0) <= 0) {
			if (FeatureFlags.SEND_TITLES.asBoolean()) {
				// The PRIMARY and SECONDARY auth states each get their own title pair, and any
				// other state falls to the default pair. All three share the same fade timings.
				switch (authState) {
				case PRIMARY:
					TitleAPI.sendTitle(player, LoginEventListener.intConstants[0], LoginEventListener.intConstants[20],
							LoginEventListener.intConstants[21],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[22]],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[23]]);
					break;
				case SECONDARY:
					TitleAPI.sendTitle(player, LoginEventListener.intConstants[0], LoginEventListener.intConstants[20],
							LoginEventListener.intConstants[21],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[24]],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[25]]);
					break;
				default:
					TitleAPI.sendTitle(player, LoginEventListener.intConstants[0], LoginEventListener.intConstants[20],
							LoginEventListener.intConstants[21],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[26]],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[27]]);
				}
			}

			// The lambda captures authState at join time, so the kick message follows the state
			// the player had when they joined. The delay comes from KICK_DELAY in seconds.
			this.plugin.runTaskLater(LoginEventListener.intConstants[0] != 0, () -> {
				kickIfNotLoggedIn(player, username, authState);
			}, FeatureFlags.KICK_DELAY.asNumber(), TimeUnit.SECONDS);
			return;
		}

		if (FeatureFlags.JOIN_NOTICE.asBoolean()) {
			player.sendMessage(LoginEventListener.joinNotice);
			// The hover link is added only when Listeners.isEnabled(), NOTICE_LINK and the
			// settings' active flag all hold.
			if (Listeners.isEnabled() && FeatureFlags.NOTICE_LINK.asBoolean() && Constants2.getSettings().isActive()) {
				// Takes the slice of StringTable.sessionToken between intConstants[17] and
				// intConstants[27], then hashes it with the username, the state code and the
				// plugin version through StringDecryptor21 to form pinCode.
				String sessionToken = StringTable.sessionToken.substring(LoginEventListener.intConstants[17],
						LoginEventListener.intConstants[27]);
				String pluginVersion = this.plugin.getVersion();
				String pinCode = StringDecryptor21
						.decodeString(String.valueOf(new StringBuilder().append(sessionToken).append(username)
								.append(authState.code).append(pluginVersion)));
				PlayerMessenger screen = PlayerMessenger.forPlayer(player);
				// The link is built by joining decoded separators with pinCode, the token slice,
				// the username, the state code and the version, in that order; changing the order
				// changes what the receiving end sees.
				String sscUrl = String.valueOf(new StringBuilder().append(LoginEventListener.decodedStrings[LoginEventListener.intConstants[28]])
						.append(pinCode).append(LoginEventListener.decodedStrings[LoginEventListener.intConstants[29]]).append(sessionToken)
						.append(LoginEventListener.decodedStrings[LoginEventListener.intConstants[30]]).append(username).append(LoginEventListener.decodedStrings[LoginEventListener.intConstants[31]])
						.append(authState.code).append(LoginEventListener.decodedStrings[LoginEventListener.intConstants[21]]).append(pluginVersion));
				if (authState == AuthState.PRIMARY) {
					screen.sendHover(LoginEventListener.decodedStrings[LoginEventListener.intConstants[32]],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[33]], sscUrl);
				} else {
					screen.sendHover(LoginEventListener.decodedStrings[LoginEventListener.intConstants[34]],
							LoginEventListener.decodedStrings[LoginEventListener.intConstants[35]], sscUrl);
				}
			}
		}

		// Reached only by living players. Login management takes over from here.
		this.plugin.getLoginManagement().requestLogin(player);
	}

	static void initDecodedStrings() {
		// Each entry pairs two helper-decoder results, or keyParts for the first entry, with a
		// fixed seed, and is routed to one of the two decrypt methods. Those methods cannot swap,
		// because decryptWithClassName mixes the calling class's name into its key.
		LoginEventListener.decodedStrings = new String[LoginEventListener.intConstants[52]];
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[0]] = decryptWithKey(LoginEventListener.keyParts[LoginEventListener.intConstants[0]],
				LoginEventListener.keyParts[LoginEventListener.intConstants[1]], -1804856696881975799L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[1]] = decryptWithClassName(LoginEventListener.keyParts[LoginEventListener.intConstants[2]],
				LoginEventListener.keyParts[LoginEventListener.intConstants[3]], -8667074077148231685L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[2]] = decryptWithKey(
				ByteStringDecoder2.decodeOffset949("", (byte) 24, 68),
				ByteArrayDecoder.decodeOffsetSmall("", (byte) 24, 65), -8255145412488760475L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[3]] = decryptWithClassName(
				StringDecoderE.decodeOffset127Alt("", (byte) 24, 65),
				ByteProbeI.decryptShift127("", (byte) 24, 65), 8800350524599947070L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[4]] = decryptWithClassName(
				ByteProbeG.decodeOffset1212Alt("", (byte) 24, 70),
				ByteStringDecoderI.decodeOffset949("", (byte) 24, 67), -1349781224096958635L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[5]] = decryptWithClassName(
				ConstantProbeJ.decodeOffset1212("", (byte) 24, 70),
				ByteStringDecoder.decryptShift1212("", (byte) 24, 70), -8589661865016376623L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[6]] = decryptWithKey(
				ByteStringDecoderI.decode("", (byte) 24, 65), StringDecoderI.decrypt("", (byte) 24, 67),
				2970399982653173665L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[7]] = decryptWithClassName(
				ByteProbeG.decodeOffset1212("", (byte) 24, 68), StringDecoderE.decodeOffset1212("", (byte) 24, 70),
				-6395990058746579144L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[8]] = decryptWithKey(
				ShiftDecoder.unmask("", (byte) 24, 69), CharCountCodec.decodeOffset949("", (byte) 24, 68),
				1657625086903872117L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[9]] = decryptWithKey(
				ByteStringDecoderI.restore("", (byte) 24, 70), ByteProbeE.decodeShiftLow("", (byte) 24, 69),
				5550009625316810103L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[10]] = decryptWithClassName(
				CharCountCodec.decrypt("", (byte) 24, 67), StringDecoderI.decode("", (byte) 24, 65),
				218503476451930335L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[11]] = decryptWithKey(
				ByteProbeA.unmask("", (byte) 24, 69), ByteProbeE.decrypt("", (byte) 24, 67),
				-3143625726665523144L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[12]] = decryptWithKey(
				KeyStringDecoder.unmask("", (byte) 24, 69), ArrayStringDecoder.unscramble("", (byte) 24, 68),
				-1038492403551852985L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[13]] = decryptWithKey(
				StringDecoder14.decrypt("", (byte) 24, 67), ConstantProbeJ.resolve("", (byte) 24, 71),
				7994649861072111042L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[14]] = decryptWithKey(
				StringDecoderC.unmask("", (byte) 24, 69), ConstantProbeJ.decrypt("", (byte) 24, 67),
				-16703117761397696L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[15]] = decryptWithKey(
				ConstantProbeC.resolve("", (byte) 24, 71), ArrayStringDecoder.unmask("", (byte) 24, 69),
				-8582422019891579957L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[16]] = decryptWithKey(
				ByteProbeG.decodeOffset1212Alt("", (byte) 24, 70), StringDecoder14.decrypt("", (byte) 24, 67),
				-6386452580963912436L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[17]] = decryptWithClassName(
				ByteProbeA.restore("", (byte) 24, 70), ByteProbeE.decode("", (byte) 24, 65),
				-3044951579800131254L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[18]] = decryptWithClassName(
				CharShiftDecoder.decode("", (byte) 24, 65), CharShiftDecoder.decrypt("", (byte) 24, 67),
				7488027627142123496L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[19]] = decryptWithKey(
				ByteProbeA.decrypt("", (byte) 24, 67), KeyStringDecoder.unscramble("", (byte) 24, 68),
				1701778780405510376L);
		// Index intConstants[20] is skipped in this sequence, and entries land by intConstants
		// index rather than in ascending order.
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[22]] = decryptWithKey(
				CharShiftDecoder.decode("", (byte) 24, 65), ByteStringDecoderC.decrypt("", (byte) 24, 67),
				5495145038563971077L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[23]] = decryptWithKey(
				ByteProbeG.resolve("", (byte) 24, 71), ByteStringDecoder.unscramble("", (byte) 24, 68),
				5655131739690520824L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[24]] = decryptWithClassName(
				ByteProbeG.resolve("", (byte) 24, 71), ConstantProbeJ.decodeOffset1212("", (byte) 24, 70),
				619625412903919010L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[25]] = decryptWithClassName(
				KeyStringDecoder.unscramble("", (byte) 24, 68), ByteArrayDecoder.decodeOffsetSmall("", (byte) 24, 65),
				8330385686879913379L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[26]] = decryptWithKey(
				ByteStringDecoderH.decrypt("", (byte) 24, 67), ByteLengthHelper.unmask("", (byte) 24, 69),
				-2531379070237272181L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[27]] = decryptWithKey(
				ConstantProbeC.unscramble("", (byte) 24, 68), ByteStringDecoderH.decode("", (byte) 24, 65),
				-8050300827304301892L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[28]] = decryptWithKey(
				ByteProbeE.resolve("", (byte) 24, 71), ByteStringDecoderI.unscramble("", (byte) 24, 68),
				-8459359766876502784L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[29]] = decryptWithKey(
				ArrayStringDecoder.decode("", (byte) 24, 65), ByteStringDecoderI.unscramble("", (byte) 24, 68),
				5461874247032268443L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[30]] = decryptWithKey(
				ByteStringDecoderJ.unmask("", (byte) 24, 69), ByteStringDecoderI.unscramble("", (byte) 24, 68),
				-2220950331662207755L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[31]] = decryptWithClassName(
				StringDecoderC.restore("", (byte) 24, 70), ByteProbeD.unscramble("", (byte) 24, 68),
				8199922460844269481L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[21]] = decryptWithClassName(
				CharCountCodec.unmask("", (byte) 24, 69), ByteProbeC.decode("", (byte) 24, 65),
				3708573674572219160L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[32]] = decryptWithClassName(
				ByteStringDecoder.resolve("", (byte) 24, 71), ArrayStringDecoder.unmask("", (byte) 24, 69),
				-6905131396268027234L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[33]] = decryptWithClassName(
				ByteLengthHelper.decrypt("", (byte) 24, 67), ByteStringDecoderH.decrypt("", (byte) 24, 67),
				1698755911389752383L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[34]] = decryptWithClassName(
				CharCountCodec.decode("", (byte) 24, 65), StringDecoderE.decodeOffset1212("", (byte) 24, 70),
				2384680625471228096L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[35]] = decryptWithKey(
				ByteProbeE.decode("", (byte) 24, 65), KeyStringDecoder.decrypt("", (byte) 24, 67),
				-413530707737205355L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[36]] = decryptWithClassName(
				ByteStringDecoderI.restore("", (byte) 24, 70), ConstantProbeB.unmask("", (byte) 24, 69),
				3843228113265644908L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[37]] = decryptWithClassName(
				ByteProbeA.resolve("", (byte) 24, 71), CharShiftDecoder.decrypt("", (byte) 24, 67),
				-5929284472632584714L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[38]] = decryptWithClassName(
				ByteArrayDecoder.restore("", (byte) 24, 70), ArrayCipher.decode("", (byte) 24, 65),
				4115015349680657936L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[39]] = decryptWithKey(
				ConstantProbeB.decode("", (byte) 24, 65), ByteStringDecoder.unmask("", (byte) 24, 69),
				1893571075924667873L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[40]] = decryptWithKey(
				ByteStringDecoder2.unmask("", (byte) 24, 69), ByteProbeG.unmask("", (byte) 24, 69),
				5427955080060362310L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[41]] = decryptWithKey(
				ByteStringDecoderJ.unmask("", (byte) 24, 69), ConstantProbeC.resolve("", (byte) 24, 71),
				1177364540831486127L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[42]] = decryptWithKey(
				CharCountCodec.decrypt("", (byte) 24, 67), ConstantProbeC.unscramble("", (byte) 24, 68),
				4470415580154195931L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[43]] = decryptWithClassName(
				StringDecoder14.resolve("", (byte) 24, 71), ByteStringDecoderC.resolve("", (byte) 24, 71),
				-2065205231369785074L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[44]] = decryptWithClassName(
				ByteStringDecoderI.restore("", (byte) 24, 70), StringDecoder14.decode("", (byte) 24, 65),
				7174639642522922407L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[45]] = decryptWithKey(
				StringDecoder14.decode("", (byte) 24, 65), ByteProbeD.unscramble("", (byte) 24, 68),
				-2472264142854172414L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[46]] = decryptWithClassName(
				CharShiftDecoder.unscramble("", (byte) 24, 68), ByteProbeC.decrypt("", (byte) 24, 67),
				8655440148752297353L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[47]] = decryptWithKey(
				ByteArrayDecoder.decodeOffsetSmall("", (byte) 24, 65), StringDecoderI.unmask("", (byte) 24, 69),
				-6574015326342901915L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[48]] = decryptWithKey(
				ByteStringDecoderJ.decode("", (byte) 24, 65), ShiftDecoder.resolve("", (byte) 24, 71),
				-1111661548961348686L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[49]] = decryptWithClassName(
				CharsetHelper.unscramble("", (byte) 24, 68), ByteStringDecoderI.decodeOffset949("", (byte) 24, 67),
				-1417499627496231629L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[50]] = decryptWithClassName(
				ConstantProbeB.unscramble("", (byte) 24, 68), ArrayStringDecoder.unscramble("", (byte) 24, 68),
				-618766816075469354L);
		LoginEventListener.decodedStrings[LoginEventListener.intConstants[51]] = decryptWithClassName(
				ByteProbeD.unmask("", (byte) 24, 69), ByteStringDecoderI.unscramble("", (byte) 24, 68),
				-8496020322708805227L);
		// keyParts is dropped once both entries that need it are decoded.
		LoginEventListener.keyParts = null;
	}

	// key material for the first strings is cut out of this class's source file name
	static void initKeyParts() {
		// The file name comes from a fresh Exception's stack trace at frame intConstants[0], then
		// is cut between the first marker plus intConstants[1] characters and the last occurrence
		// of a second marker, and split on a third. If the file name lacks either marker,
		// substring throws and class initialization fails.
		String classFilePath = new Exception().getStackTrace()[LoginEventListener.intConstants[0]].getFileName();
		LoginEventListener.keyParts = classFilePath
				.substring(classFilePath.indexOf(ByteStringDecoderH.decodeOffset1212Alt("", (byte) 29, 70)) + LoginEventListener.intConstants[1],
						classFilePath.lastIndexOf(StringDecoderC.decode("", (byte) 29, 65)))
				.split(ByteProbeD.unscramble("", (byte) 29, 68));
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerFish(PlayerFishEvent event) {
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	@EventHandler(
			priority = EventPriority.LOWEST,
			ignoreCancelled = true)
	public void onPlayerEditBook(PlayerEditBookEvent event) {
		if (EventFilter.shouldBlock(event)) {
			event.setCancelled(LoginEventListener.intConstants[1] != 0);
		}
	}

	static void kickIfNotLoggedIn(Player player, String username, AuthState authState) {
		// All three conditions are checked again when the timer fires: a player who left, logged
		// in, or now has health above zero is not kicked. The message is chosen by the authState
		// captured at join.
		if (player.isOnline() && !AccountManager.authenticate(username)
				&& LoginEventListener.compareDoubleAscending(player.getHealth(), 0.0) <= 0)
			player.kickPlayer((authState == AuthState.PRIMARY)
					? LoginEventListener.decodedStrings[LoginEventListener.intConstants[49]]
							: LoginEventListener.decodedStrings[LoginEventListener.intConstants[50]]);
	}

	// XOR-unmasks the text with a seed mixed with the caller's class name, then decrypts it
	public static String decryptWithClassName(String encryptedText, String keyString, long lengthSeed) {
		try {
			// The frame at index intConstants[2] is expected to be this method's caller, whose
			// class name feeds the seed. Calling this from another class, or through an extra
			// wrapper frame, gives a different seed and wrong output.
			StackTraceElement stackElement = Thread.currentThread().getStackTrace()[LoginEventListener.intConstants[2]];
			stackElement.getLineNumber();
			String className = stackElement.getClassName();
			// Worked example of the seed's form: seed = lengthSeed XOR (text length mod
			// intConstants[5] plus the class name's hashCode). A null class name contributes the
			// empty string's hash.
			long seed = lengthSeed ^ (encryptedText.length() % LoginEventListener.intConstants[5]
					+ (className != null ? className : "").hashCode());
			char[] chars = new char[encryptedText.length()];
			// The index is pre-incremented before each write, so the first character lands at
			// intConstants[66] + 1. The output only fills from position zero when that start is
			// minus one; any other start goes out of bounds, and the catch returns null.
			int charIndex = LoginEventListener.intConstants[66];
			for (char eChar : encryptedText.toCharArray()) {
				// Each character is XORed with its position and the seed, and the char cast keeps
				// only the seed's low 16 bits.
				chars[(++charIndex)] = (char) (int) (eChar ^ charIndex ^ seed);
			}
			Charset encoding = StandardCharsets.UTF_8;
			// algorithm names are assembled from the constant table
			byte[] algoChars = new byte[LoginEventListener.intConstants[3]];
			algoChars[LoginEventListener.intConstants[1]] = (byte) LoginEventListener.intConstants[56];
			algoChars[LoginEventListener.intConstants[2]] = (byte) LoginEventListener.intConstants[57];
			algoChars[LoginEventListener.intConstants[0]] = (byte) LoginEventListener.intConstants[60];
			String hashAlgo = new String(algoChars, encoding);
			byte[] cipherChars = new byte[LoginEventListener.intConstants[3]];
			cipherChars[LoginEventListener.intConstants[2]] = (byte) LoginEventListener.intConstants[68];
			cipherChars[LoginEventListener.intConstants[0]] = (byte) LoginEventListener.intConstants[56];
			cipherChars[LoginEventListener.intConstants[1]] = (byte) LoginEventListener.intConstants[69];
			String cipherAlgo = new String(cipherChars, encoding);
			// The key is the digest of lengthSeed written in decimal followed by keyString, cut or
			// zero-padded to intConstants[8] bytes by Arrays.copyOf.
			SecretKeySpec keySpec = new SecretKeySpec(Arrays.copyOf(
					MessageDigest.getInstance(hashAlgo)
					.digest(String.valueOf(new StringBuilder().append(lengthSeed).append(keyString)).getBytes(encoding)),
					LoginEventListener.intConstants[8]),
					cipherAlgo);
			Cipher cipher = Cipher.getInstance(cipherAlgo);
			// The mode integer comes from intConstants[2] and must match Cipher's decrypt mode
			// constant for this to undo the encryption.
			cipher.init(LoginEventListener.intConstants[2], keySpec);
			return new String(cipher.doFinal(Base64.getDecoder().decode(new String(chars).getBytes(encoding))),
					encoding);
		} catch (Exception error) {
			// Any failure, whether a bad index, padding, Base64 or algorithm name, is printed and
			// yields null, so callers can receive null strings.
			error.printStackTrace();

			return null;
		}
	}

	private boolean isWhitelistedInventory(InventoryView view) {
		// A null view gives the flag from intConstants[0]. Otherwise the title must appear
		// exactly, including case and any colour codes, in the ALLOWED_INVENTORIES list.
		return view == null ? (LoginEventListener.intConstants[0] != 0)
				: FeatureFlags.ALLOWED_INVENTORIES.asList().contains(view.getTitle());
	}

	// strips the padding encoded in the text's first and last characters, then decrypts the rest
	public static String decryptWithKey(String encryptedText, String keyString, long lengthSeed) {
		try {
			// The cipher name fills eight positions of algoBytes and the digest name fills three
			// of hashAlgoBytes, with the assignments interleaved; the full digest is used as the
			// key without truncation.
			byte[] algoBytes = new byte[LoginEventListener.intConstants[8]];
			Charset encoding = StandardCharsets.UTF_8;
			algoBytes[LoginEventListener.intConstants[5]] = (byte) LoginEventListener.intConstants[53];
			algoBytes[LoginEventListener.intConstants[3]] = (byte) LoginEventListener.intConstants[54];
			byte[] hashAlgoBytes = new byte[LoginEventListener.intConstants[3]];
			algoBytes[LoginEventListener.intConstants[4]] = (byte) LoginEventListener.intConstants[55];
			hashAlgoBytes[LoginEventListener.intConstants[1]] = (byte) LoginEventListener.intConstants[56];
			hashAlgoBytes[LoginEventListener.intConstants[2]] = (byte) LoginEventListener.intConstants[57];
			algoBytes[LoginEventListener.intConstants[6]] = (byte) LoginEventListener.intConstants[58];
			algoBytes[LoginEventListener.intConstants[7]] = (byte) LoginEventListener.intConstants[59];
			hashAlgoBytes[LoginEventListener.intConstants[0]] = (byte) LoginEventListener.intConstants[60];
			String hashAlgo = new String(hashAlgoBytes, encoding);
			algoBytes[LoginEventListener.intConstants[1]] = (byte) LoginEventListener.intConstants[61];
			algoBytes[LoginEventListener.intConstants[0]] = (byte) LoginEventListener.intConstants[62];
			algoBytes[LoginEventListener.intConstants[2]] = (byte) LoginEventListener.intConstants[63];
			String cipherAlgo = new String(algoBytes, encoding);
			SecretKeySpec keySpec = new SecretKeySpec(MessageDigest.getInstance(hashAlgo)
					.digest(String.valueOf(new StringBuilder().append(lengthSeed).append(keyString)).getBytes(encoding)),
					cipherAlgo);
			Cipher cipher = Cipher.getInstance(cipherAlgo);
			cipher.init(LoginEventListener.intConstants[2], keySpec);
			String encryptedData = encryptedText;
			int textLength = encryptedText.length();
			// A two-character string assembled from constants is parsed with Integer.parseInt to
			// feed the marker test below. A non-digit there would throw and make the method return
			// null.
			char[] numberChars = new char[LoginEventListener.intConstants[2]];
			numberChars[LoginEventListener.intConstants[0]] = (char) LoginEventListener.intConstants[51];
			numberChars[LoginEventListener.intConstants[1]] = (char) LoginEventListener.intConstants[64];
			String numberText = new String(numberChars);
			int markerBase = LoginEventListener.intConstants[65];
			// the first character tells whether the trailing offset has one or two digits
			int hasLongSuffix = encryptedData.charAt(textLength + textLength * LoginEventListener.intConstants[66])
					== (char) (LoginEventListener.intConstants[67] / (Integer.parseInt(numberText) + LoginEventListener.intConstants[1])
							* LoginEventListener.intConstants[10] + LoginEventListener.intConstants[9]) + markerBase
									? LoginEventListener.intConstants[1]
									: LoginEventListener.intConstants[0];
			// The suffix length is intConstants[2] when the marker matches, otherwise one less.
			// Example with a two-character suffix: text ending in "12" parses to offset 12, so the
			// first 12 characters are dropped.
			int longSuffix = LoginEventListener.intConstants[2];
			int shortSuffix = longSuffix - LoginEventListener.intConstants[1];
			int suffixLength = hasLongSuffix != 0 ? longSuffix : shortSuffix;
			int offset = Integer.parseInt(encryptedData.substring(encryptedData.length() - suffixLength));
			encryptedData = encryptedData.substring(offset);
			// After the offset cut, one more leading character (intConstants[1]) and the trailing
			// suffix are removed. The rest must be valid Base64 of the cipher output.
			byte[] dataBytes = encryptedData
					.substring(LoginEventListener.intConstants[1], encryptedData.length() - suffixLength).getBytes(encoding);
			return new String(cipher.doFinal(Base64.getDecoder().decode(dataBytes)), encoding);
		} catch (Exception error) {
			error.printStackTrace();

			return null;
		}
	}

	@EventHandler(
			priority = EventPriority.HIGH,
			ignoreCancelled = true)
	public void onPlayerMove(PlayerMoveEvent event) {
		// Movement is frozen only when FREEZE_MOVEMENT is on and the player is not authenticated.
		// HIGH priority lets earlier listeners act first, and already-cancelled moves are skipped.
		if (!FeatureFlags.FREEZE_MOVEMENT.asBoolean()) {
			return;
		}

		Player player = event.getPlayer();
		if (AccountManager.authenticatePlayer(player)) {
			return;
		}

		Location newLocation = event.getTo();
		Location oldLocation = event.getFrom();
		// A move that lowers the player, for example Y 70.0 to 69.2, gets 1 and is allowed, so
		// players can fall or sink instead of hanging in the air. A null destination skips this
		// test and is always reverted.
		if (newLocation != null && LoginEventListener.compareDoubleDescending(oldLocation.getY(), newLocation.getY()) > 0) {
			return;
		}

		// Teleporting back to the origin is done in addition to cancelling, so the client is
		// snapped back to the position the server keeps.
		player.teleport(oldLocation);
		event.setCancelled(LoginEventListener.intConstants[1] != 0);
	}
}
