/*
 * Implements an admin command that applies a cutoff of now minus a given number of days to the
 * accounts table. It works in one of two modes: one bulk update whose affected-row count is
 * reported, or a walk over each matching row that fires a password-update event for it. The work
 * only starts on a second call made within a minute of a warning round, and a shared busy flag
 * keeps runs from overlapping. The same flag lets a stop argument end the row walk between rows.
 * All texts come from a table of 44 encrypted strings, filled at class load and decrypted on first
 * use through a lazily linked call site.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UpdatePasswordSource;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.sql.ResultSet;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ChangePasswordCommand extends AbstractHandler {

	/**
	 * Keys passed to string(); each call picks one of the two, and a() mixes it with further
	 * constants before deriving the cipher key, so swapping the key at a call changes the
	 * resulting text.
	 */
	private static final long STRING_KEY = Long.reverse(988831549237271403L) ^ Long.reverse(-864691128455135232L);
	private static final long ALTERNATE_STRING_KEY = Long.reverse(-452320331521287317L);

	/**
	 * Cache of plaintexts by index, filled lazily by a(); a null slot means that index has not
	 * been decrypted yet.
	 */
	private static final String[] decryptedStrings = new String[44];
	/**
	 * Base64 ciphertexts for indices 0 to 43, written by initTables() in the static initializer
	 * before any string() call.
	 */
	private static final String[] encryptedStrings = new String[44];
	private static long keySeed;
	/**
	 * Linked on the first string() call and reused afterwards.
	 */
	private static CallSite stringSite;

	static {
		// Must run before the constructor or execute reach string(), since a() reads
		// encryptedStrings.
		initTables();
	}

	/**
	 * Set while a run is active; clearing it from another call is how the stop argument ends the
	 * per-account loop after the current row.
	 */
	private final AtomicBoolean busy = new AtomicBoolean(false);
	/**
	 * Time of the last warning round; it starts at 0, so the first call always lands in the
	 * warning branch because now minus 0 far exceeds a minute.
	 */
	private long lastRunMillis = 0L;

	public ChangePasswordCommand(AuthContext plugin) {
		// Passes two table strings and fixed flags to AbstractHandler; string() works here because
		// the static initializer has already filled the table.
		super(plugin, string(0, STRING_KEY), string(1, STRING_KEY), true, false, new String[0]);
	}

	@Override
	protected void execute(CommandSender2 sender, String[] args) {
		// Any AuthPlayer sender is refused with the console-only message.
		if (sender instanceof AuthPlayer) {
			MessageSender2.send(sender, MessageKey2.CONSOLE_ONLY, new Object[0]);
			return;
		}

		// args[1] is either the stop keyword or the day count, and an optional args[2] can select
		// the bulk mode.
		if (args.length != 2 && args.length != 3) {
			MessageSender2.send(sender, MessageKey2.USAGE, new Object[]{string(2, STRING_KEY) + getName2().toLowerCase(Locale.ENGLISH) + string(3, STRING_KEY)});
			return;
		}

		// Stop is recognized only with exactly two arguments, compared case-insensitively with a
		// fixed table string.
		boolean stopRequested = args.length == 2 && args[1].equalsIgnoreCase(string(4, ALTERNATE_STRING_KEY));

		if (stopRequested) {
			if (!this.busy.get()) {
				MessageSender2.send(sender, string(5, ALTERNATE_STRING_KEY), new Object[0]);
				return;
			}

			MessageSender2.send(sender, string(6, ALTERNATE_STRING_KEY), new Object[0]);
			// Clearing the flag does not abort work at once; the row loop sees it on its next
			// check.
			this.busy.set(false);
			return;
		}

		// Early refusal while a run is active; the getAndSet below is what actually claims the
		// flag.
		if (this.busy.get()) {
			MessageSender2.send(sender, string(7, STRING_KEY) + getName2().toLowerCase(Locale.ENGLISH) + string(8, STRING_KEY), new Object[0]);
			return;
		}

		// Non-numbers give null, and zero or negative values are refused here; 1 to 7 are refused
		// just below, so the smallest accepted count is 8.
		Integer days = NumberParser.parseIntegerOrNull(args[1]);
		if (days == null || days <= 0) {
			MessageSender2.send(sender, string(9, STRING_KEY) + args[1], new Object[0]);
			return;
		}

		if (days <= 7) {
			MessageSender2.send(sender, string(10, STRING_KEY), new Object[0]);
			return;
		}

		long currentTimeMillis = System.currentTimeMillis();
		long passed = currentTimeMillis - this.lastRunMillis;
		// the first run only shows the warnings; running it again within a minute starts the update
		if (passed >= 60000L) {
			MessageSender2.send(sender, string(11, STRING_KEY), new Object[0]);
			MessageSender2.send(sender, string(12, ALTERNATE_STRING_KEY), new Object[0]);
			MessageSender2.send(sender, string(13, STRING_KEY), new Object[0]);

			MessageSender2.send(sender, string(14, ALTERNATE_STRING_KEY) + getName2().toLowerCase(Locale.ENGLISH) + string(15, STRING_KEY) + args[1] + string(16, ALTERNATE_STRING_KEY), new Object[0]);
			MessageSender2.send(sender, string(17, STRING_KEY), new Object[0]);
			MessageSender2.send(sender, string(18, ALTERNATE_STRING_KEY), new Object[0]);
			this.lastRunMillis = currentTimeMillis;
			return;
		}

		// Bulk mode needs a third argument equal, case-sensitively, to a fixed table string; any
		// other third argument falls back to the per-account mode.
		final boolean sessionMode = args.length == 3 && string(19, STRING_KEY).equals(args[2]);
		// Cutoff in epoch millis; the long literals keep the product in long arithmetic. For
		// example, 30 days subtracts 30 × 86,400,000 = 2,592,000,000 ms, which would overflow int.
		long lastWorkingTime = System.currentTimeMillis() - days.intValue() * 86400L * 1000L;

		try {
			// Atomically claims the flag so two callers that both passed the earlier check cannot
			// both start.
			if (this.busy.getAndSet(true)) {
				MessageSender2.send(sender, string(20, ALTERNATE_STRING_KEY) + getName2().toLowerCase(Locale.ENGLISH) + string(21, STRING_KEY), new Object[0]);
				return;
			}

			// Started here so the reported duration covers only the database work.
			Stopwatch stopwatch = new Stopwatch();
			long done = 0L;
			long total = 0L;
			AuthPlayer authPlayer;
			String name;

			if (sessionMode) {
				Database database = this.plugin.getDatabaseManager().getDatabase();
				String query = String.format(string(22, STRING_KEY), new Object[]{Tables.ACCOUNTS.format(new Object[0]), SessionEntry.TIME_COLUMN.getName(), SessionEntry.TIME_COLUMN.getName()});
				// The update's result is taken as the affected-row count; total stays 0 in this
				// mode, so no progress lines are printed.
				done = ((Integer) database.update(query, new Object[]{lastWorkingTime}).getResult()).intValue();
			} else {
				AccountRowMapper rowMapper = this.plugin.getAccountMapper();
				Database database = this.plugin.getDatabaseManager().getDatabase();
				// Counts matching rows with the same cutoff parameter as the select below, so
				// total is the denominator for the progress percentages.
				String countQuery = String.format(string(23, STRING_KEY), new Object[]{Tables.ACCOUNTS.format(new Object[0]), SessionEntry.KEY_COLUMN.getName(), SessionEntry.TIME_COLUMN.getName(), SessionEntry.TIME_COLUMN.getName()});
				try (QueryResult tableResult = database.query(countQuery, new Object[]{lastWorkingTime})) {
					ResultSet result = tableResult.getResultSet();
					// An empty result set counts as 0, which skips the whole per-row phase.
					total = result.next() ? result.getLong(1) : 0L;
				}

				if (total > 0L) {
					long current = done;
					double progress = (double) current / total * 100.0;
					// The first progress line always shows 0 of total at 0.00 percent.
					MessageSender2.send(sender, string(24, ALTERNATE_STRING_KEY), new Object[]{TextFormatter.formatNumber(current), TextFormatter.formatNumber(total), TextFormatter.formatDecimal(progress, 2) + string(25, STRING_KEY)});

					Database selectDatabase = this.plugin.getDatabaseManager().getDatabase();
					String selectQuery = String.format(string(26, ALTERNATE_STRING_KEY), new Object[]{Tables.ACCOUNTS.format(new Object[0]), SessionEntry.KEY_COLUMN.getName(), SessionEntry.TIME_COLUMN.getName(), SessionEntry.TIME_COLUMN.getName()});
					try (QueryResult tableResult = selectDatabase.query(selectQuery, new Object[]{lastWorkingTime})) {
						ResultSet result = tableResult.getResultSet();
						// The busy flag is checked before each row, so a stop request ends the
						// loop between rows and the summary reports the count reached.
						while (this.busy.get() && result.next()) {
							PlayerSession data = rowMapper.map(result);
							// A row that fails mapping or validation aborts the run with an error;
							// this method undoes nothing for rows already handled, and finally
							// still clears the flag.
							if (data == null || !rowMapper.validate(data)) {
								MessageSender2.send(sender, MessageKey2.ERROR, new Object[0]);
								MessageSender2.send(sender, MessageResult.FAILURE);
								return;
							}

							name = data.getName();
							// With the setting enabled, the name used for lookup, logging and the
							// event is resolved from the stored name and real name.
							if (ConfigKey.SETTINGS.isEnabled()) {
								name = Session.resolveName(name, data.getRealName());
							}

							Logger2.info(string(27, ALTERNATE_STRING_KEY) + name + string(28, ALTERNATE_STRING_KEY), new Object[0]);
							authPlayer = this.plugin.getPlayerManager().getPlayer(name);
							// An online player's id is preferred; otherwise the id stored in the
							// row is used, and authPlayer stays null for the event.
							UUID uuid = authPlayer != null ? authPlayer.getUniqueId() : data.getUniqueId();

							try {
								// The event receives the possibly null player, the id, the name, a
								// null fourth argument and the admin source.
								this.plugin.callEvent(
									EventEnum.PASSWORD_UPDATE_EVENT,
									new Object[]{
										authPlayer, uuid,
										name, null,
										UpdatePasswordSource.BY_ADMIN
									}
								);
							} catch (Throwable t) {
								// If the event throws, the player is still notified and the row is
								// counted before the throwable propagates; an Exception then
								// reaches the outer catch, which reports failure.
								if (authPlayer != null) {
									authPlayer.sendMessage(MessageSender2.translate(MessageKey2.PASSWORD_UPDATED, authPlayer, new Object[0]));
								}
								++done;
								// Progress every 100 rows. For example, done 200 of total 850
								// gives 200 / 850 × 100 = 23.53 with two decimals.
								if (done % 100 == 0) {
									MessageSender2.send(sender, string(31, STRING_KEY), new Object[]{TextFormatter.formatNumber(done), TextFormatter.formatNumber(total), TextFormatter.formatDecimal(done / (double) total * 100.0D, 2) + string(32, ALTERNATE_STRING_KEY)});
								}
								throw t;
							}
							if (authPlayer != null) {
								authPlayer.sendMessage(MessageSender2.translate(MessageKey2.PASSWORD_UPDATED, authPlayer, new Object[0]));
							}
							++done;
							if (done % 100 == 0) {
								MessageSender2.send(sender, string(29, STRING_KEY), new Object[]{TextFormatter.formatNumber(done), TextFormatter.formatNumber(total), TextFormatter.formatDecimal(done / (double) total * 100.0D, 2) + string(30, ALTERNATE_STRING_KEY)});
							}
						}
					}
				}
			}

			// One of two texts is picked by done > 1, so counts of 0 and 1 get the same one.
			MessageSender2.send(sender, string(33, STRING_KEY) + done + string(34, STRING_KEY) + (done > 1L ? string(35, ALTERNATE_STRING_KEY) : string(36, STRING_KEY)) + string(37, STRING_KEY), new Object[0]);

			MessageSender2.send(sender, string(38, ALTERNATE_STRING_KEY), new Object[0]);
			MessageSender2.send(sender, string(39, STRING_KEY) + stopwatch.elapsed(TimeUnit.SECONDS, 2) + string(40, STRING_KEY), new Object[0]);
		} catch (Exception ex) {
			// Logs with the day count and a mode label chosen by sessionMode as message arguments.
			Logger2.error(
					string(41, STRING_KEY),
					ex, new Object[]{days, sessionMode ? string(42, ALTERNATE_STRING_KEY) : string(43, ALTERNATE_STRING_KEY)}
			);
			MessageSender2.send(sender, MessageKey2.ERROR, new Object[0]);
			MessageSender2.send(sender, MessageResult.FAILURE);
		} finally {
			// Clears the flag after a completed run, an aborted row or an exception alike, so the
			// next call can start.
			this.busy.set(false);
		}
	}

	// Resolves an encrypted string through the call site linked by stringSiteX.
	private static String string(int index, long key) {
		try {
			// Linked lazily on the first call; every later call reuses the same call site.
			if (stringSite == null) {
				stringSite = (CallSite) stringSiteX(MethodHandles.lookup(), "", MethodType.methodType(String.class, int.class, long.class));
			}
			// invokeExact needs the exact (int, long) to String type, which the asType in
			// stringSiteX provides.
			return (String) stringSite.getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			// Any failure, checked or not, leaves unwrapped through rethrow.
			throw rethrow(thrown);
		}
	}

	/**
	 * Builds a MutableCallSite around a static method of this class, found by a name made from a
	 * byte array and a descriptor from StringDecoder7, then adapted with asType to the requested
	 * type.
	 */
	private static Object stringSiteX(MethodHandles.Lookup lookup, String name, MethodType type)
	{
		try
		{
			return new MutableCallSite(lookup.findStatic(ChangePasswordCommand.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 7, 65),
							ChangePasswordCommand.class.getClassLoader()))
					.asType(type));
		}
		catch (Exception ex)
		{
			// Lookup failures are wrapped with the requested name and type in the message, keeping
			// the cause.
			throw new RuntimeException(StringDecoder7.F("", (byte) 7, 70) + name + StringDecoder7.B("", (byte) 7, 66) + type.toString(), ex);
		}
	}

	/**
	 * Sets keySeed and fills encryptedStrings from StringDecoder7 results, one per index 0 to 43;
	 * any failure escapes the static initializer through rethrow.
	 */
	private static void initTables()
	{
		try
		{
			keySeed = -2965269299288040016L;
			long key = keySeed ^ 0x5c7b943cb8739a70L;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyByte = new byte[8];
			// Splits the key into big-endian bytes: byte i holds bits 63-8i down to 56-8i. For
			// example, 0x0102030405060708L gives 01, 02, up to 08.
			keyByte[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++)
			{
				keyByte[i] = (byte) ((key << (i * 8)) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyByte)), new IvParameterSpec(new byte[8]));
			int count = 1;
			for (int step = 0; step < count; step++)
			{
				switch (step)
				{
				case 0:
				encryptedStrings[0] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[1] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[2] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[3] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[4] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[5] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[6] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[7] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[8] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[9] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[10] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[11] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[12] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[13] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[14] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[15] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[16] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[17] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[18] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[19] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[20] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[21] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[22] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[23] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[24] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[25] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[26] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[27] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[28] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[29] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[30] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[31] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[32] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[33] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[34] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[35] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[36] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[37] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[38] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[39] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[40] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[41] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[42] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[43] = StringDecoder7.C("", (byte) 111, 67);
				break;
				case 1:
				encryptedStrings[0] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[1] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[2] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[3] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[4] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[5] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[6] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[7] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[8] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[9] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[10] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[11] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[12] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[13] = StringDecoder7.F("", (byte) 111, 70);
				encryptedStrings[14] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[15] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[16] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[17] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[18] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[19] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[20] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[21] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[22] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[23] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[24] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[25] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[26] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[27] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[28] = StringDecoder7.E("", (byte) 111, 69);
				encryptedStrings[29] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[30] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[31] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[32] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[33] = StringDecoder7.D("", (byte) 111, 68);
				encryptedStrings[34] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[35] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[36] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[37] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[38] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[39] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[40] = StringDecoder7.C("", (byte) 111, 67);
				encryptedStrings[41] = StringDecoder7.A("", (byte) 111, 65);
				encryptedStrings[42] = StringDecoder7.B("", (byte) 111, 66);
				encryptedStrings[43] = StringDecoder7.C("", (byte) 111, 67);
				break;
				case 2:
				encryptedStrings[0] = StringDecoder7.E("", (byte) 111, 69);
				break;
				case 4:
				encryptedStrings[0] = StringDecoder7.B("", (byte) 111, 66);
				break;
				default:
				break;
				}
			}
		}
		catch (Throwable thrown)
		{
			throw rethrow(thrown);
		}
	}

	/**
	 * Returns the cached plaintext for index, or decrypts encryptedStrings[index] once. The steps
	 * are key mixing, an 8-byte DESKeySpec key, a zero IV, Base64 decoding and UTF-8. The cache is
	 * keyed by index alone, so a later call with a different key returns the first result.
	 */
	private static String a(int index, long keyy) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
	{
		// The caller's key is combined with two fixed constants before the key bytes are derived.
		long key = keyy ^ 0x2fL ^ 0x5c7b943cb8739a70L;

		if (decryptedStrings[index] == null)
		{
			Cipher cipher;
			SecretKeyFactory keyFactory;

			try
			{
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			}
			catch (Exception ex)
			{
				// Provider lookup failures become a RuntimeException without the original cause
				// attached.
				throw new RuntimeException(StringDecoder7.E("", (byte) 18, 69));
			}

			byte[] keyByte = new byte[8];
			keyByte[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++)
			{
				keyByte[i] = (byte) ((key << (i * 8)) >>> 56);
			}
			// The IV is eight zero bytes, matching initTables.
			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyByte)), new IvParameterSpec(new byte[8]));

			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}

		return decryptedStrings[index];
	}

	/**
	 * Throws x unchanged. The cast to T is erased, so checked exceptions pass without being
	 * declared, and the RuntimeException return type lets callers write throw rethrow(x) to
	 * satisfy the compiler's flow checks.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
	{
		throw (T) x;
	}
}
