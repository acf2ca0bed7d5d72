package com.prisarel.login;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor
public class LoginSessionHandler implements EventListener, Lifecycle {

	private static final int notEnabledResult = Integer.reverse(0);
	private static final int sameStateResult = 0 >>> 100 | 0 << ~100 + 1;
	private static final int activeStateResult = Integer.reverse(Integer.MIN_VALUE);
	private static final int inactiveStateResult = (0 >>> 70 | 0 << ~70 + 1) & ~0;
	private static final int missingStateIndex = 0 >>> 12 | 0 << -12;
	private static final int missingStateMask = -1 >>> 183 | -1 << ~183 + 1;
	private static final long missingStateKey = Long.reverse(-605817996613242260L);
	private static final int headerArgCount = 67108864 >>> 90 | 67108864 << ~90 + 1;
	private static final int headerArgIndex = Integer.reverse(0);
	private static final int separatorIndex = Integer.MIN_VALUE >>> 191 | Integer.MIN_VALUE << ~191 + 1;
	private static final long separatorKey = Long.reverse(-3776352134282071444L);
	private static final long separatorMask = Long.reverse(4323455642275676160L);
	private static final int placeholderIndex = 536870912 >>> 92 | 536870912 << ~92 + 1;
	private static final long placeholderKey = Long.reverse(-605817996613242260L);
	private static final int repeatFlag = Integer.reverse(Integer.MIN_VALUE);
	private static final long reminderDelay = Long.reverse(2882303761517117440L);
	private static final long reminderPeriod = Long.reverse(2882303761517117440L);
	private static final int entryCount = Integer.reverse(1073741824);
	private static final int rememberEntryIndex = Integer.reverse(0);
	private static final int loginEntryIndex = (4 >>> 162 | 4 << ~162 + 1) & ~0;
	private static final int rememberArgCount = (0 >>> 54 | 0 << ~54 + 1) & ~0;
	private static final int loginArgCount = 0 >>> 83 | 0 << -83;
	private static final int requiredResult = Integer.reverse(0);
	private static final int prepareStateIndex = Integer.reverse(-1073741824);
	private static final long prepareStateKey = Long.reverse(-3776352134282071444L);
	private static final long prepareStateMask = Long.reverse(4323455642275676160L);
	private static final int broadcastFlag = 0 >>> 107 | 0 << ~107 + 1;
	private static final int folderIndex = Integer.reverse(536870912);
	private static final long folderKey = Long.reverse(-3776352134282071444L);
	private static final long folderMask = Long.reverse(4323455642275676160L);
	private static final int firstFileIndex = Integer.reverse(-1610612736);
	private static final long firstFileKey = Long.reverse(-3776352134282071444L);
	private static final long firstFileMask = Long.reverse(4323455642275676160L);
	private static final int subfolderIndex = Integer.reverse(1610612736);
	private static final long subfolderKey = Long.reverse(-3776352134282071444L);
	private static final long subfolderMask = Long.reverse(4323455642275676160L);
	private static final int secondFileIndex = 896 >>> 167 | 896 << -167;
	private static final long secondFileKey = Long.reverse(-3776352134282071444L);
	private static final long secondFileMask = Long.reverse(4323455642275676160L);
	private static final int thirdFileIndex = Integer.reverse(268435456);
	private static final long thirdFileKey = Long.reverse(-605817996613242260L);
	private static final int storeIndex = 1152 >>> 231 | 1152 << -231;
	private static final long storeKey = Long.reverse(-3776352134282071444L);
	private static final long storeMask = Long.reverse(4323455642275676160L);
	private static final int storeFlag = Integer.reverse(0);
	private static final int reminderArgCount = Integer.reverse(0);
	private static final int cacheSize = Integer.reverse(1342177280);
	private static final int encodedSize = Integer.reverse(1342177280);
	private static long seedC1;
	// Decrypted strings, filled lazily by decryptString
	private static String[] decodedStrings;
	// Base64-encoded encrypted strings
	private static String[] keyC3;

	static {
		decodedStrings = new String[cacheSize];
		keyC3 = new String[encodedSize];
		loadData();
	}

	@Getter
	private final Config config;

	@Override
	public boolean isRequired() {
		return requiredResult != 0;
	}

	@Override
	public boolean isAvailable(Session2 session, Command2 command, CallArgs callArgs) {
		if (!session.getSettings().isEnabled()) {
			return notEnabledResult != 0;
		}

		AuthSessionState state = callArgs.getState();
		if (state == MessageSender.getLoggedState()) {
			return sameStateResult != 0;
		}

		return state != null && state != AuthSessionState.NONE ?
				(activeStateResult & 1) != 0 :
				(inactiveStateResult & 1) != 0;
	}

	@Override
	public LoginEntry[] open(Session2 session, Command2 command, CallArgs callArgs, Arguments arguments) {
		AuthSessionState state = callArgs.getState();
		if (state == null) {
			throw new IllegalStateException(decryptString(missingStateIndex & missingStateMask, missingStateKey));
		}

		MessageSender.register(session, state);

		LocalFileMigrator localFileMigrator = MessageSender.getMigrator(state);
		Event2 header = Event2.HEADER;
		Object[] headerArgs = new Object[headerArgCount];
		headerArgs[headerArgIndex] = MessageFormat.capitalizeWords(state.getName());
		List<String> l = localFileMigrator.getLines(header, headerArgs);
		String headerText = String.join(decryptString(separatorIndex, separatorKey ^ separatorMask), l);

		arguments.sendPlain(headerText.replace(decryptString(placeholderIndex, placeholderKey), command.getName()));

		MenuEntry menuEntryRemember = localFileMigrator.getEntry(StageType.REMEMBER);
		MenuEntry menuEntryLogin = localFileMigrator.getEntry(StageType.LOGIN);

		// Repeats the reminder while the player is online and still waiting; cancels itself otherwise
		session.getScheduler(repeatFlag != 0).runRepeating(task -> {
			if (command.isOnline() && isWaiting(callArgs)) {
				localFileMigrator.getAction(CommandArg.REMINDER).send(command, new Object[reminderArgCount]);
			} else {
				task.cancel();
			}
		}, reminderDelay, reminderPeriod, TimeUnit.SECONDS);

		LoginEntry[] entries = new LoginEntry[entryCount];
		entries[rememberEntryIndex] = new LoginEntry(Mode.REMEMBER, new MenuEntry(menuEntryRemember.getText(), menuEntryRemember.getSuffix()));
		entries[loginEntryIndex] = new LoginEntry(Mode.LOGIN, new MenuEntry(menuEntryLogin.getText(), menuEntryLogin.getSuffix()));
		return entries;
	}

	@Override
	public void select(Session2 session, Command2 command, CallArgs callArgs, Arguments arguments, Mode mode) {
		switch (mode) {
			case REMEMBER:
				prepare(session, command, callArgs);
				MessageSender.send(command, LoginMode.CONFIRM, new Object[rememberArgCount]);
				Lifecycle.super.select(session, command, callArgs, arguments, mode);
				break;
			case LOGIN:
				MessageSender.send(command, LoginMode.CONFIRM, new Object[loginArgCount]);
				Lifecycle.super.select(session, command, callArgs, arguments, mode);
				break;
			default:
				break;
		}
	}

	private void prepare(Session2 session, Command2 command, CallArgs callArgs) {
		AuthSessionState state = callArgs.getState();
		if (state == null) {
			throw new IllegalStateException(decryptString(prepareStateIndex, prepareStateKey ^ prepareStateMask));
		}

		if (MessageSender.getLoggedState() == state) {
			return;
		}

		if (!session.getSettings().isPersistent()) {
			SessionNotifier.broadcast(session, null, broadcastFlag != 0);
		}

		session.getAuthenticator().reset();

		File sessionDir = new File(session.getDataFolder(), decryptString(folderIndex, folderKey ^ folderMask));
		new File(sessionDir, decryptString(firstFileIndex, firstFileKey ^ firstFileMask)).delete();
		File sessionDirLocal = new File(sessionDir, decryptString(subfolderIndex, subfolderKey ^ subfolderMask));
		new File(sessionDirLocal, decryptString(secondFileIndex, secondFileKey ^ secondFileMask)).delete();
		new File(sessionDirLocal, decryptString(thirdFileIndex, thirdFileKey)).delete();

		SessionStore.save(session, session.getAuthenticator(), decryptString(storeIndex, storeKey ^ storeMask), state, storeFlag != 0);
		CallSiteStrings3.loadSettings(session);
	}

	// Decrypts the encoded string at the given index once and caches the result
	private static String decryptString(int index, long p) {
		try {
			long key = p ^ 0x3cL ^ 0x4302335777297ea1L;
			if (decodedStrings[index] == null) {
				Cipher encryptCipher;
				SecretKeyFactory skf;
				try {
					encryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
					skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				} catch (Exception e) {
					throw new RuntimeException(StringDecoder7.B("", (byte) 103, 66));
				}
				SecretKey secretKey;
				byte[] keyBytes = new byte[8];
				keyBytes[0] = (byte) (key >>> 56);
				for (int i = 1; i < 8; i++) {
					keyBytes[i] = (byte) (key << i * 8 >>> 56);
				}
				secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
				encryptCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
				decodedStrings[index] = new String(encryptCipher.doFinal(Base64.getDecoder().decode(keyC3[index])), StandardCharsets.UTF_8);
			}
			return decodedStrings[index];
		} catch (
				InvalidAlgorithmParameterException | InvalidKeyException | InvalidKeySpecException | BadPaddingException | IllegalBlockSizeException e) {
			throw sneakyThrow(e);
		}
	}

	// Fills the table of encoded strings
	private static void loadData() {
		try {
			seedC1 = 3912549007490935251L;
			long key = seedC1 ^ 0x4302335777297ea1L;
			Cipher encryptCipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKey secretKey;
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; i++) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
			encryptCipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

			int arrayLength = 1;

			for (int index = 0; index < arrayLength; index++) {
				switch (index) {
					case 0:
						keyC3[0] = StringDecoder7.D("", (byte) 61, 68);
						keyC3[1] = StringDecoder7.F("", (byte) 61, 70);
						keyC3[2] = StringDecoder7.E("", (byte) 61, 69);
						keyC3[3] = StringDecoder7.D("", (byte) 61, 68);
						keyC3[4] = StringDecoder7.B("", (byte) 61, 66);
						keyC3[5] = StringDecoder7.E("", (byte) 61, 69);
						keyC3[6] = StringDecoder7.C("", (byte) 61, 67);
						keyC3[7] = StringDecoder7.C("", (byte) 61, 67);
						keyC3[8] = StringDecoder7.D("", (byte) 61, 68);
						keyC3[9] = StringDecoder7.A("", (byte) 61, 65);
						break;
					case 1:
						keyC3[0] = StringDecoder7.A("", (byte) 61, 65);
						keyC3[1] = StringDecoder7.E("", (byte) 61, 69);
						keyC3[2] = StringDecoder7.B("", (byte) 61, 66);
						keyC3[3] = StringDecoder7.D("", (byte) 61, 68);
						keyC3[4] = StringDecoder7.A("", (byte) 61, 65);
						keyC3[5] = StringDecoder7.D("", (byte) 61, 68);
						keyC3[6] = StringDecoder7.C("", (byte) 61, 67);
						keyC3[7] = StringDecoder7.C("", (byte) 61, 67);
						keyC3[8] = StringDecoder7.F("", (byte) 61, 70);
						keyC3[9] = StringDecoder7.E("", (byte) 61, 69);
						break;
					case 2:
						keyC3[0] = StringDecoder7.D("", (byte) 61, 68);
						break;
					case 4:
						keyC3[0] = StringDecoder7.E("", (byte) 61, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable undeclared) {
			throw sneakyThrow(undeclared);
		}
	}

	// Rethrows any throwable without wrapping it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
