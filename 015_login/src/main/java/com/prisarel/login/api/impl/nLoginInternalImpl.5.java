package com.prisarel.login.api.impl;
import com.prisarel.login.api.account.nLoginAccount;
import com.prisarel.login.api.events.LoginRequestEvent;
import com.prisarel.login.api.internal.nLoginInternal;
import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.nLogin;
import com.prisarel.login.OnlinePlayers;
import com.prisarel.login.AccountManager;
import com.prisarel.login.MessageKey;
import com.prisarel.login.AccountContacts;
import com.prisarel.login.LoginSession;
import com.prisarel.login.PlayerMessages;
import com.prisarel.login.AccountRegistry;
import com.prisarel.login.AuthFlag;
import com.prisarel.login.ArgumentChecker;
import java.util.Iterator;
import org.bukkit.entity.Player;

/**
 * Each argument-check and error message comes from passing an id and a key to its matching text
 * method, some first combined with a mask by XOR or AND. The values are static and shared by all
 * instances.
 */
public class nLoginInternalImpl implements nLoginInternal {

	public static long forceLoginPlayerTextKey;
	public static int remainingEmptyTextId;
	public static long emailEmptyTextKeyMask;
	public static int missingAccountSuffixId;
	public static long discordEmptyTextKey;
	public static long remainingEmptyTextKey;
	public static long accountNullTextKeyMask;
	public static long twitterEmptyTextKeyMask;
	public static long comparePasswordNullTextKey;
	public static long accountEmptyTextKey;
	public static int unsupportedCommandTextIdMask;
	public static int forceLoginPlayerTextId;
	public static int accountOffset;
	public final nLogin plugin;
	public static int loginRequestFlag;
	public static long compareNameEmptyTextKey;
	public static int comparePasswordNullTextId;
	public static int accountEmptyTextId;
	public static long missingAccountSuffixKey;
	public static long twitterEmptyTextKey;
	public static int requestLoginPlayerTextId;
	public static long accountNullTextKey;
	public static long authEmptyTextKey;
	public static int passwordMismatchResult;
	public static int twitterEmptyTextId;
	public static int compareNameNullTextId;
	public static long comparePasswordNullTextKeyMask;
	public static long discordNullTextKeyMask;
	public static int discordNullTextId;
	public static int hashedPasswordEmptyTextId;
	public static long emailNullTextKeyMask;
	public static long missingAccountPrefixKey;
	public static long unregisterPlayerTextKey;
	public static long discordEmptyTextKeyMask;
	public static long addressEmptyTextKey;
	public static int authNullTextId;
	public static long hashedPasswordEmptyTextKey;
	public static long unsupportedCommandTextKey;
	public static long hashedPasswordEmptyTextKeyMask;
	public static int hashedPasswordNullTextIdMask;
	public static long missingAccountPrefixKeyMask;
	public static int passwordMatchResult;
	public static int missingAccountPrefixId;
	public static long comparePasswordEmptyTextKey;
	public static long emailNullTextKey;
	public static long authEmptyTextKeyMask;
	public static int unsupportedCommandTextId;
	public static long requestLoginPlayerTextKey;
	public static int remainingEmptyTextIdMask;
	public static int requestLoginPlayerTextIdMask;
	public static long unregisterPlayerTextKeyMask;
	public static int discordEmptyTextId;
	public static int comparePasswordEmptyTextIdMask;
	public static long emailEmptyTextKey;
	public static long addressEmptyTextKeyMask;
	public static int authEmptyTextId;
	public static int compareNameEmptyTextId;
	public static int comparePasswordEmptyTextId;
	public static long addressNullTextKeyMask;
	public final nLoginAPI api = new nLoginAPI();
	public static int unregisterPlayerTextId;
	public static long hashedPasswordNullTextKey;
	public static int accountNullTextId;
	public static int twitterNullTextId;
	public static int emailNullTextId;
	public static int addressEmptyTextId;
	public static long addressNullTextKey;
	public static long twitterNullTextKeyMask;
	public static int forceLoginPlayerTextIdMask;
	public static long compareNameNullTextKey;
	public static long discordNullTextKey;
	public static int formatArgCount;
	public static int emailEmptyTextId;
	public static long remainingNullTextKey;
	public static int hashedPasswordNullTextId;
	public static int addressNullTextId;
	public static int remainingNullTextId;
	public static long twitterNullTextKey;
	public static long authNullTextKey;
	public static long accountEmptyTextKeyMask;

	@Override
	public String getVersion() {
		return plugin.getVersion();
	}

	@Override
	public Iterator<nLoginAccount> getAccounts() {
		// The iterator is told to produce the registry size minus accountOffset entries, not the
		// full size.
		return new AccountIterator(this, AccountRegistry.accounts(),
				AccountRegistry.size() - accountOffset);
	}

	@Override
	public void unregister(Player player) {
		// Every public entry point checks for null before anything else, so a null argument fails
		// here and never reaches buildAccount.
		ArgumentChecker.checkNotNull(unregisterPlayerText(unregisterPlayerTextId, unregisterPlayerTextKey ^ unregisterPlayerTextKeyMask), player);
		LoginSession session = buildAccount(player.getName());
		// Unregistered players are left untouched and get no message.
		if (session.isRegistered()) {
			// The stored account is deleted before the live session is marked UNREGISTERED, so the
			// state never shows unregistered while the record still exists.
			session.delete();
			AccountManager.getSession(player).setState(AuthFlag.UNREGISTERED);
			OnlinePlayers.sendMessage(player,
					PlayerMessages.format(MessageKey.UNREGISTERED, player.getName(), new Object[formatArgCount]));
		}
	}

	@Override
	public String getAddress(String account) {
		ArgumentChecker.checkNotNull(addressNullText(addressNullTextId, addressNullTextKey ^ addressNullTextKeyMask), account);
		// The null check runs before the empty check, so a null account is reported as null rather
		// than empty.
		ArgumentChecker.checkNotEmpty(addressEmptyText(addressEmptyTextId, addressEmptyTextKey ^ addressEmptyTextKeyMask), account);
		LoginSession session = buildAccount(account);
		// A null result means the account exists but is not registered. A missing account throws
		// in buildAccount instead.
		return session.isRegistered() ? session.getAddress() : null;
	}

	@Override
	public void forceLogin(Player player, boolean login2fa) {
		ArgumentChecker.checkNotNull(forceLoginPlayerText(forceLoginPlayerTextId & forceLoginPlayerTextIdMask, forceLoginPlayerTextKey), player);
		LoginSession session = buildAccount(player.getName());
		if (session.isRegistered()) {
			// The handler runs only for registered players, and login2fa is passed through
			// unchanged.
			plugin.getLoginHandler().forceLogin(session, login2fa);
		}
	}
	
	/**
	 * This never returns null. When no session exists it throws a RuntimeException whose message
	 * holds the account name between a prefix and a suffix.
	 */
	public final LoginSession buildAccount(String account) {
		LoginSession session = LoginSession.forPlayer(account);
		if (session == null) {
			throw new RuntimeException(missingAccountPrefix(missingAccountPrefixId, missingAccountPrefixKey ^ missingAccountPrefixKeyMask)
					+ account + missingAccountSuffix(missingAccountSuffixId, missingAccountSuffixKey));
		}
		return session;
	}

	public nLoginInternalImpl(nLogin plugin) {
		// plugin is assigned before api.init receives this, so anything init calls back into can
		// already use plugin.
		this.plugin = plugin;
		api.init(this);
	}

	@Override
	public boolean isAuthenticated(String account) {
		ArgumentChecker.checkNotNull(authNullText(authNullTextId, authNullTextKey), account);
		ArgumentChecker.checkNotEmpty(authEmptyText(authEmptyTextId, authEmptyTextKey ^ authEmptyTextKeyMask), account);
		// This does not go through buildAccount, so an unknown account does not throw here.
		return AccountManager.isAuthenticated(account);
	}

	@Override
	public boolean comparePassword(String username, String password) {
		ArgumentChecker.checkNotNull(compareNameNullText(compareNameNullTextId, compareNameNullTextKey), username);
		ArgumentChecker.checkNotEmpty(compareNameEmptyText(compareNameEmptyTextId, compareNameEmptyTextKey), username);
		ArgumentChecker.checkNotNull(comparePasswordNullText(comparePasswordNullTextId, comparePasswordNullTextKey ^ comparePasswordNullTextKeyMask), password);
		ArgumentChecker.checkNotEmpty(comparePasswordEmptyText(comparePasswordEmptyTextId & comparePasswordEmptyTextIdMask, comparePasswordEmptyTextKey), password);
		LoginSession session = buildAccount(username);
		// The lowest bit of the chosen result value decides the answer
		int result;
		// The && short-circuits, so the password is never compared for an unregistered session.
		if (session.isRegistered() && session.comparePassword(password)) {
			result = passwordMatchResult;
		} else {
			result = passwordMismatchResult;
		}
		return (result & 1) != 0;
	}

	@Override
	public int getRemainingSeconds(String account) {
		ArgumentChecker.checkNotNull(remainingNullText(remainingNullTextId, remainingNullTextKey), account);
		ArgumentChecker.checkNotEmpty(remainingEmptyText(remainingEmptyTextId & remainingEmptyTextIdMask, remainingEmptyTextKey), account);
		// This reads the login timer directly and skips the buildAccount existence check.
		return AccountManager.getLoginTimer(account).getRemainingSeconds();
	}

	@Override
	public void requestLogin(Player player) {
		ArgumentChecker.checkNotNull(requestLoginPlayerText(requestLoginPlayerTextId & requestLoginPlayerTextIdMask, requestLoginPlayerTextKey), player);
		// The one-argument form only adds the null check and passes null as the second argument.
		requestLogin(player, null);
	}
	
	@Override
	public String getHashedPassword(String account) {
		ArgumentChecker.checkNotNull(hashedPasswordNullText(hashedPasswordNullTextId & hashedPasswordNullTextIdMask, hashedPasswordNullTextKey), account);
		ArgumentChecker.checkNotEmpty(hashedPasswordEmptyText(hashedPasswordEmptyTextId, hashedPasswordEmptyTextKey ^ hashedPasswordEmptyTextKeyMask), account);
		LoginSession session = buildAccount(account);
		return session.isRegistered() ? session.getHashedPassword() : null;
	}

	@Override
	public nLoginAccount getAccount(String account) {
        ArgumentChecker.checkNotNull(accountNullText(accountNullTextId, accountNullTextKey ^ accountNullTextKeyMask), account);
        ArgumentChecker.checkNotEmpty(accountEmptyText(accountEmptyTextId, accountEmptyTextKey ^ accountEmptyTextKeyMask), account);
        LoginSession session = buildAccount(account);
		// Unlike the single-field getters, this has no registration check. Every field is copied
		// from the session as it currently stands.
		AccountContacts contacts = session.getContacts();
		return new nLoginAccount(
		    session.getName(),
		    session.getHashedPassword(),
		    session.getAddress(),
            contacts.getDiscord(),
            contacts.getEmail(),
            contacts.getTwitter(),
            session.getLastSeen(),
            session.getCreated()
        );
	}

	@Override
	public String getDiscord(String account) {
		ArgumentChecker.checkNotNull(discordNullText(discordNullTextId, discordNullTextKey ^ discordNullTextKeyMask), account);
		ArgumentChecker.checkNotEmpty(discordEmptyText(discordEmptyTextId, discordEmptyTextKey ^ discordEmptyTextKeyMask), account);
		LoginSession session = buildAccount(account);
		return session.isRegistered() ? session.getContacts().getDiscord() : null;
	}

	@Override
	public nLoginAPI getApi() {
		return api;
	}

	@Override
	public String getEmail(String account) {
		ArgumentChecker.checkNotNull(emailNullText(emailNullTextId, emailNullTextKey ^ emailNullTextKeyMask), account);
		ArgumentChecker.checkNotEmpty(emailEmptyText(emailEmptyTextId, emailEmptyTextKey ^ emailEmptyTextKeyMask), account);
		LoginSession session = buildAccount(account);
		return session.isRegistered() ? session.getContacts().getEmail() : null;
	}

	@Override
	public String getTwitter(String account) {
		ArgumentChecker.checkNotNull(twitterNullText(twitterNullTextId, twitterNullTextKey ^ twitterNullTextKeyMask), account);
		ArgumentChecker.checkNotEmpty(twitterEmptyText(twitterEmptyTextId, twitterEmptyTextKey ^ twitterEmptyTextKeyMask), account);
		LoginSession session = buildAccount(account);
		return session.isRegistered() ? session.getContacts().getTwitter() : null;
	}

	/**
	 * The command selects a single step. 0 stores the request flag on the session, 1 dispatches
	 * the event, and 2 hands the event's cancelled state to the login handler.
	 */
	public void loginRequest(LoginRequestEvent loginRequestEvent, byte command) {
		Player player = loginRequestEvent.getPlayer();
			switch (command) {
			case 0:
				// The flag is stored as a Boolean that is true whenever loginRequestFlag is
				// nonzero.
				AccountManager.getSession(player).put(AuthFlag.LOGIN_REQUESTED, Boolean.valueOf(loginRequestFlag != 0));
				break;
			case 1:
				plugin.dispatchEvent(loginRequestEvent);
				break;
			case 2:
				// isCancelled is read at call time, so listener changes count only if command 1
				// ran earlier for this event.
				plugin.getLoginHandler().handleLoginRequest(player, loginRequestEvent.isCancelled());
				break;
			default:
				// Any other value throws, with the command number appended to the message.
				throw new UnsupportedOperationException(unsupportedCommandText(unsupportedCommandTextId & unsupportedCommandTextIdMask, unsupportedCommandTextKey) + command);
			}
	}
	
}
