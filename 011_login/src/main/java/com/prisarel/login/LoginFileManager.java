package com.prisarel.login;

import java.io.File;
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
import java.util.Arrays;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginFileManager {

	private static int linePrefixIndex;
	private static int firstFormatIndex;
	private static long firstFormatKey;
	private static int allLabelIndex;
	private static int toggledPathIndex;
	private static int decryptedCount;
	private static int loadedArgsLength;
	private static long settingPathKey;
	private static int loadedLabelSlot;
	private static long toggledPathMask;
	private static long renameErrorKey;
	private static int loadAllFlag;
	private static long linePrefixMask;
	private static long updatedMessageMask;
	private static int renameArgsLength;
	private static long defaultValueMask;
	private static long defaultValueKey;
	private static int formatArgsLength;
	private static long configNameMask;
	private static int settingPathIndex;
	private static int loadedTimeSlot;
	private static long stringKeySeed;
	private static long updatedSuffixKey;
	private static long checkedPathKey;
	private static long singleLabelMask;
	private static int updatedMessageIndex;
	private static int secondaryResolveFlag;
	private static int singleArrayLength;
	private static int valuePathIndex;
	private static int singleArraySlot;
	private static long singleLabelKey;
	private static int encryptedCount;
	private static int appendIndex;
	private static String[] decryptedStrings;
	private static long storedPathKey;
	private static long appendMask;
	private static long suffixKey;
	private static int storedPathIndex;
	private static long toggledPathKey;
	private static int secondFormatIndex;
	private static long renameSeparatorMask;
	private static long loadedMessageKey;
	private static int folderNameIndex;
	private static int includeDefaultFlag;
	private static int formatArgSlot;
	private static int fallbackPathIndex;
	private static int loadedMessageIndex;
	private static long settingPathMask;
	private static long linePrefixKey;
	private static long backupSuffixKey;
	private static long folderNameKey;
	private static long suffixMask;
	private static int singleLabelIndex;
	private static long allLabelMask;
	private static int toggledValue;
	private static int checkedPathIndex;
	private static int updatedSuffixIndex;
	private static int backupSuffixIndex;
	private static long valuePathKey;
	private static long secondFormatKey;
	private static long checkedPathMask;
	private static long renameErrorMask;
	private static int primaryResolveFlag = (0 >>> 230 | 0 << ~230 + 1) & ~0;
	private static long folderNameMask;
	private static int defaultValueIndex;
	private static int renameSeparatorIndex;
	private static int updatedArgsLength;
	private static long allLabelKey;
	private static long configNameKey;
	private static long updatedMessageKey;
	private static long fallbackPathMask;
	private static long renameSeparatorKey;
	private static int secondFormatIndexMask;
	private static long firstFormatMask;
	private static int suffixIndex;
	private static long fallbackPathKey;
	private static int loadSingleFlag;
	private static int storedPathIndexMask;
	private static int includeOthersFlag;
	private static int renameErrorIndex;
	private static long appendKey;
	private static String[] encryptedStrings;
	private static int configNameIndex;
	private static int loopStart;

	// Constants are stored in scrambled form and unfolded on class load.
	static {
		secondaryResolveFlag = 16777216 >>> 24 | 16777216 << ~24 + 1;
		folderNameIndex = Integer.reverse(0);
		folderNameKey = Long.reverse(3524063231701928558L);
		folderNameMask = Long.reverse(-3026418949592973312L);
		configNameIndex = Integer.reverse(Integer.MIN_VALUE);
		configNameKey = Long.reverse(3524063231701928558L);
		configNameMask = Long.reverse(-3026418949592973312L);
		checkedPathIndex = Integer.reverse(1073741824);
		checkedPathKey = Long.reverse(3524063231701928558L);
		checkedPathMask = Long.reverse(-3026418949592973312L);
		valuePathIndex = Integer.reverse(-1073741824);
		valuePathKey = Long.reverse(-1808198727104738706L);
		suffixIndex = (16 >>> 98 | 16 << -98) & ~0;
		suffixKey = Long.reverse(3524063231701928558L);
		suffixMask = Long.reverse(-3026418949592973312L);
		appendIndex = 335544320 >>> 90 | 335544320 << ~90 + 1;
		appendKey = Long.reverse(3524063231701928558L);
		appendMask = Long.reverse(-3026418949592973312L);
		settingPathIndex = Integer.reverse(1610612736);
		settingPathKey = Long.reverse(3524063231701928558L);
		settingPathMask = Long.reverse(-3026418949592973312L);
		fallbackPathIndex = (114688 >>> 142 | 114688 << ~142 + 1) & ~0;
		fallbackPathKey = Long.reverse(3524063231701928558L);
		fallbackPathMask = Long.reverse(-3026418949592973312L);
		defaultValueIndex = (8388608 >>> 20 | 8388608 << ~20 + 1) & ~0;
		defaultValueKey = Long.reverse(3524063231701928558L);
		defaultValueMask = Long.reverse(-3026418949592973312L);
		storedPathIndex = 4718592 >>> 243 | 4718592 << -243;
		storedPathIndexMask = -1 >>> 120 | -1 << ~120 + 1;
		storedPathKey = Long.reverse(-1808198727104738706L);
		backupSuffixIndex = Integer.reverse(1342177280);
		backupSuffixKey = Long.reverse(-1808198727104738706L);
		renameErrorIndex = Integer.reverse(-805306368);
		renameErrorKey = Long.reverse(3524063231701928558L);
		renameErrorMask = Long.reverse(-3026418949592973312L);
		renameSeparatorIndex = (201326592 >>> 120 | 201326592 << -120) & ~0;
		renameSeparatorKey = Long.reverse(3524063231701928558L);
		renameSeparatorMask = Long.reverse(-3026418949592973312L);
		renameArgsLength = Integer.reverse(0);
		linePrefixIndex = Integer.reverse(-1342177280);
		linePrefixKey = Long.reverse(3524063231701928558L);
		linePrefixMask = Long.reverse(-3026418949592973312L);
		formatArgsLength = Integer.reverse(Integer.MIN_VALUE);
		formatArgSlot = Integer.reverse(0);
		updatedMessageIndex = 14680064 >>> 212 | 14680064 << ~212 + 1;
		updatedMessageKey = Long.reverse(3524063231701928558L);
		updatedMessageMask = Long.reverse(-3026418949592973312L);
		updatedSuffixIndex = (1920 >>> 39 | 1920 << ~39 + 1) & ~0;
		updatedSuffixKey = Long.reverse(-1808198727104738706L);
		updatedArgsLength = 0 >>> 101 | 0 << -101;
		firstFormatIndex = (32 >>> 1 | 32 << -1) & ~0;
		firstFormatKey = Long.reverse(3524063231701928558L);
		firstFormatMask = Long.reverse(-3026418949592973312L);
		secondFormatIndex = (35651584 >>> 53 | 35651584 << -53) & ~0;
		secondFormatIndexMask = Integer.reverse(-1);
		secondFormatKey = Long.reverse(-1808198727104738706L);
		toggledPathIndex = (2304 >>> 7 | 2304 << ~7 + 1) & ~0;
		toggledPathKey = Long.reverse(3524063231701928558L);
		toggledPathMask = Long.reverse(-3026418949592973312L);
		toggledValue = 8388608 >>> 87 | 8388608 << -87;
		loadSingleFlag = 64 >>> 38 | 64 << ~38 + 1;
		loadAllFlag = Integer.reverse(0);
		singleArrayLength = (4 >>> 34 | 4 << ~34 + 1) & ~0;
		singleArraySlot = Integer.reverse(0);
		loopStart = (0 >>> 145 | 0 << ~145 + 1) & ~0;
		loadedMessageIndex = Integer.reverse(-939524096);
		loadedMessageKey = Long.reverse(-1808198727104738706L);
		loadedArgsLength = (131072 >>> 144 | 131072 << ~144 + 1) & ~0;
		loadedTimeSlot = 0 >>> 237 | 0 << ~237 + 1;
		loadedLabelSlot = Integer.reverse(Integer.MIN_VALUE);
		singleLabelIndex = 10485760 >>> 115 | 10485760 << ~115 + 1;
		singleLabelKey = Long.reverse(3524063231701928558L);
		singleLabelMask = Long.reverse(-3026418949592973312L);
		allLabelIndex = 1073741829 >>> 94 | 1073741829 << ~94 + 1;
		allLabelKey = Long.reverse(3524063231701928558L);
		allLabelMask = Long.reverse(-3026418949592973312L);
		includeOthersFlag = 524288 >>> 51 | 524288 << ~51 + 1;
		includeDefaultFlag = Integer.reverse(0);
		decryptedCount = (5767168 >>> 146 | 5767168 << ~146 + 1) & ~0;
		encryptedCount = Integer.reverse(1744830464);
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		initStrings();
	}

	public static LoginResult resolveSessionFile(
			DatabaseSettings<?> databaseSettings,
			ConfigFileReader hikariConfig,
			String tableCreateQuery,
			@Nullable ConnectionTask defaultType,
			boolean needTransfer) {
		if (hikariConfig.exists() && !needTransfer) {
			return LoginResult.SUCCESS;
		}

		if (defaultType == null) {
			LoginState loginState = StringDecryptor3.readResourceLine();
			if (loginState != null) {
				switch (loginState) {
					case DATABASE:
						defaultType = ConnectionTask.DATABASE_KEY;
						break;
					case DRIVER_SYNC:
						defaultType = ConnectionTask.DRIVER_SYNC_KEY;
						break;
					case PING_LOGIN:
						defaultType = ConnectionTask.PING_LOGIN_KEY;
						break;
					case MIGRATIONS:
						defaultType = ConnectionTask.MIGRATIONS_KEY;
						break;
					case CONSOLE:
						defaultType = ConnectionTask.CONSOLE_KEY;
						break;
					default:
						break;
				}
			}
		}

		if (defaultType == null) {
			File siblingFolder = new File(databaseSettings.getDataFolder().getParentFile(), folderNameSite(folderNameIndex, folderNameKey ^ folderNameMask));
			if (siblingFolder.exists() && siblingFolder.isDirectory()) {
				ConfigFileReader siblingConfig = new ConfigFileReader(configNameSite(configNameIndex, configNameKey ^ configNameMask), siblingFolder);
				if (siblingConfig.contains(checkedPathSite(checkedPathIndex, checkedPathKey ^ checkedPathMask))) {
					String configuredType = siblingConfig.getString(valuePathSite(valuePathIndex, valuePathKey));
					if (configuredType != null) {
						if (!configuredType.endsWith(suffixSite(suffixIndex, suffixKey ^ suffixMask))) {
							configuredType = configuredType + appendSite(appendIndex,
									appendKey ^ appendMask);
						}

						defaultType = ConnectionTask.fromKey(configuredType);
					}
				}
			}
		}

		if (defaultType == null) {
			defaultType = ConnectionTask.fromKey(
					databaseSettings.getConfig().getString(settingPathSite(settingPathIndex, settingPathKey ^ settingPathMask),
							databaseSettings.getConfig().getString(fallbackPathSite(fallbackPathIndex,
									fallbackPathKey ^ fallbackPathMask), defaultValueSite(defaultValueIndex,
									defaultValueKey ^ defaultValueMask))));
		}

		if (needTransfer) {
			String storedValue = hikariConfig.get(storedPathSite(storedPathIndex & storedPathIndexMask, storedPathKey));
			if (ConnectionTask.parse(storedValue) == defaultType) {
				return LoginResult.SUCCESS;
			}

			File oldFile = hikariConfig.getFile();
			File newFile = FileUtils.sibling(oldFile, FileUtils.getBaseName(oldFile) + backupSuffixSite(backupSuffixIndex, backupSuffixKey));
			if (!oldFile.renameTo(newFile)) {
				Logger3.warn(renameErrorSite(renameErrorIndex, renameErrorKey ^ renameErrorMask)
						+ oldFile.getAbsolutePath() + renameSeparatorSite(renameSeparatorIndex, renameSeparatorKey ^ renameSeparatorMask)
						+ newFile.getAbsolutePath(), new Object[renameArgsLength]);
				return LoginResult.FAILURE;
			}
		}

		StringBuilder builder = new StringBuilder().append(linePrefixSite(linePrefixIndex, linePrefixKey ^ linePrefixMask));
		Object[] formatArgs = new Object[formatArgsLength];
		formatArgs[formatArgSlot] = defaultType.code;
		if (hikariConfig.writeLine(builder.append(String.format(tableCreateQuery, formatArgs)).toString())) {
			Logger3.info(updatedMessageSite(updatedMessageIndex, updatedMessageKey ^ updatedMessageMask)
					+ hikariConfig.getFile().getName() + updatedSuffixSite(updatedSuffixIndex, updatedSuffixKey), new Object[updatedArgsLength]);
			if (firstFormatSite(firstFormatIndex, firstFormatKey ^ firstFormatMask).equals(tableCreateQuery)
					|| secondFormatSite(secondFormatIndex & secondFormatIndexMask, secondFormatKey).equals(tableCreateQuery)) {
				databaseSettings.getInstance().getSettings().set(toggledPathSite(toggledPathIndex, toggledPathKey ^ toggledPathMask), toggledValue != 0)
						.save();
			}
		}

		return LoginResult.SUCCESS;
	}

	static void loadBundles(ClientContext context, boolean isLoader) {
		Stopwatch stopwatch = new Stopwatch();
		MessageBundle.selected = ConnectionTask.fromKey(MessageBundle.getSelectedKey());

		// Only the selected entry is loaded unless the "load all" option applies.
		int singleOnly = !isLoader && PluginSettings.LOAD_ALL.isEnabled() ? loadAllFlag : loadSingleFlag;
		ConnectionTask[] connectionTasks;
		if (singleOnly != 0) {
			connectionTasks = new ConnectionTask[singleArrayLength];
			connectionTasks[singleArraySlot] = MessageBundle.selected;
		} else {
			connectionTasks = Arrays.stream(ConnectionTask.values())
					.filter(task -> task != ConnectionTask.DEFAULT_KEY
							? (includeOthersFlag & 1) != 0
							: (includeDefaultFlag & 1) != 0)
					.toArray(ConnectionTask[]::new);
		}

		int length = connectionTasks.length;
		for (int index = loopStart; index < length; index++) {
			MessageBundle.load(context, connectionTasks[index]);
		}

		String message = loadedMessageSite(loadedMessageIndex, loadedMessageKey);
		Object[] args = new Object[loadedArgsLength];
		args[loadedTimeSlot] = stopwatch.getElapsed();
		args[loadedLabelSlot] = singleOnly != 0 ? singleLabelSite(singleLabelIndex, singleLabelKey ^ singleLabelMask) : allLabelSite(allLabelIndex, allLabelKey ^ allLabelMask);
		Logger3.info(message, args);
	}

	// Bootstrap for the string call sites; links them to the decryptor method named "a".
	private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginFileManager.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("",
							(byte) 22, 69), LoginFileManager.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.D("",
					(byte) 22, 68) + name
					+ StringDecoder7.F("", (byte) 22, 70)
					+ type.toString(), e);
		}
	}

	public static LoginResult resolveSessionFile(
			DatabaseSettings<?> databaseSettings,
			ConfigFileReader hikariConfig,
			String table,
			boolean needTransfer) {
		return resolveSessionFile(databaseSettings, hikariConfig, table, null, needTransfer);
	}

	// Decrypts the string at the given index once and caches the result.
	private static String a(int index, long keyBase) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long keyBits = keyBase ^ 0x6bL ^ 0x2061936c3c9122f7L;

		if (decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(
						new String(new byte[]{},
								StandardCharsets.UTF_8));

				secretKeyFactory = SecretKeyFactory
						.getInstance(
								new String(new byte[]{},
										StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("",
						(byte) 35, 67));
			}

			DESKeySpec desKeySpec;
			byte[] key = new byte[8];

			key[0] = (byte) (int) (keyBits >>> 56);
			for (int i = 1; i < 8; ++i) {
				key[i] = (byte) (int) (keyBits << i * 8 >>> 56);
			}

			desKeySpec = new DESKeySpec(key);

			cipher.init(Cipher.DECRYPT_MODE,
					secretKeyFactory.generateSecret(desKeySpec),
					new IvParameterSpec(new byte[8]));

			decryptedStrings[index] = new String(
					cipher.doFinal(Base64
							.getDecoder()
							.decode(encryptedStrings[index])),
					StandardCharsets.UTF_8);
		}

		return decryptedStrings[index];
	}

	public static boolean isAllowed(ClientContext context) {
		return LoginSettings
				.resolve(context,
						primaryResolveFlag != 0,
						secondaryResolveFlag != 0)
				.isActive();
	}

	private static void initStrings() {
		try {
			stringKeySeed = 8526397944293746444L;
			long keyBits = stringKeySeed ^ 0x2061936c3c9122f7L;

			Cipher cipher = Cipher.getInstance(
					new String(new byte[]{},
							StandardCharsets.UTF_8));

			SecretKeyFactory secretKeyFactory = SecretKeyFactory
					.getInstance(
							new String(new byte[]{},
									StandardCharsets.UTF_8));

			DESKeySpec desKeySpec;
			byte[] key = new byte[8];

			key[0] = (byte) (int) (keyBits >>> 56);
			for (int i = 1; i < 8; ++i) {
				key[i] = (byte) (int) (keyBits << i * 8 >>> 56);
			}

			desKeySpec = new DESKeySpec(key);

			cipher.init(Cipher.DECRYPT_MODE,
					secretKeyFactory.generateSecret(desKeySpec),
					new IvParameterSpec(new byte[8]));

			for (int i = 0; i < 1; i++) {
				switch (i) {
					case 0:
						encryptedStrings[0] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[1] = StringDecoder7.F("",
								(byte) 50, 70);
						encryptedStrings[2] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[3] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[4] = StringDecoder7.C("",
								(byte) 50, 67);
						encryptedStrings[5] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[6] = StringDecoder7.C("",
								(byte) 50, 67);
						encryptedStrings[7] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[8] = StringDecoder7.F("",
								(byte) 50, 70);
						encryptedStrings[9] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[10] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[11] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[12] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[13] = StringDecoder7.F("",
								(byte) 50, 70);
						encryptedStrings[14] = StringDecoder7.D("",
								(byte) 50, 68);
						encryptedStrings[15] = StringDecoder7.D("",
								(byte) 50, 68);
						encryptedStrings[16] = StringDecoder7.C("",
								(byte) 50, 67);
						encryptedStrings[17] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[18] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[19] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[20] = StringDecoder7.F("",
								(byte) 50, 70);
						encryptedStrings[21] = StringDecoder7.D("",
								(byte) 50, 68);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[1] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[2] = StringDecoder7.D("",
								(byte) 50, 68);
						encryptedStrings[3] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[4] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[5] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[6] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[7] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[8] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[9] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[10] = StringDecoder7.F("",
								(byte) 50, 70);
						encryptedStrings[11] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[12] = StringDecoder7.E("",
								(byte) 50, 69);
						encryptedStrings[13] = StringDecoder7.C("",
								(byte) 50, 67);
						encryptedStrings[14] = StringDecoder7.C("",
								(byte) 50, 67);
						encryptedStrings[15] = StringDecoder7.D("",
								(byte) 50, 68);
						encryptedStrings[16] = StringDecoder7.A("",
								(byte) 50, 65);
						encryptedStrings[17] = StringDecoder7.B("",
								(byte) 50, 66);
						encryptedStrings[18] = StringDecoder7.F("",
								(byte) 50, 70);
						encryptedStrings[19] = StringDecoder7.F("",
								(byte) 50, 70);
						encryptedStrings[20] = StringDecoder7.D("",
								(byte) 50, 68);
						encryptedStrings[21] = StringDecoder7.E("",
								(byte) 50, 69);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.B("",
								(byte) 50, 66);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.D("",
								(byte) 50, 68);
						break;
					default:
						break;
				}
			}
		} catch (Throwable ex) {
			throw throwException(ex);
		}
	}

	private static <T extends Throwable> RuntimeException throwException(Throwable t) throws T {
		throw (T) t;
	}

	private static String folderNameSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);
		if (callSiteLinker == null) {
			try {
				callSiteLinker = CallSiteLinker.keep(
						1,
						MethodHandles.lookup().findStatic(
								LoginFileManager.class,
								"",
								bootstrapType()
						),
						null
				);
			} catch (ReflectiveOperationException exception) {
				callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
			} catch (LinkageError error) {
				callSiteLinker = CallSiteLinker.keep(1, null, error);
			}
		}
		return (MethodHandle) callSiteLinker.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType siteType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String configNameSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String checkedPathSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String valuePathSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String suffixSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String appendSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String settingPathSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String fallbackPathSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String defaultValueSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String storedPathSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String backupSuffixSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String renameErrorSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String renameSeparatorSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String linePrefixSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String updatedMessageSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String updatedSuffixSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String firstFormatSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String secondFormatSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String toggledPathSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String loadedMessageSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(20);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String singleLabelSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(21);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

	private static String allLabelSite(int index, long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(22);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
			} catch (LinkageError error) {
				linked = CallSiteLinker.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw CallSiteLinker.pass(thrown);
		}
	}

    // Lazily linked call sites and handles, one cell per site; a link failure is kept and rethrown.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells =
                new AtomicReferenceArray<CallSiteLinker>(23);
        final Object value;
        final LinkageError error;

        static CallSiteLinker keep(int slot, Object cs, LinkageError err) {
            cells.compareAndSet(slot, null, new CallSiteLinker(cs, err));
            return cells.get(slot);
        }

        CallSiteLinker(Object cs, LinkageError err) {
            this.value = cs;
            this.error = err;
        }

        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle bootstrap, Object ... linkArguments) {
            try {
                Object rawCs = bootstrap.invokeWithArguments(linkArguments);
                if (!(rawCs instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (((CallSite) rawCs).getTarget().type().equals(linkArguments[2])) {
                    return rawCs;
                }
                throw new WrongMethodTypeException();
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static Object constant(MethodHandle bootstrap, Object ... linkArguments) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                MethodHandle arg0H = MethodHandles.identity((Class<?>) linkArguments[2]);
                return arg0H.invoke(bootstrap.invokeWithArguments(linkArguments));
            }
            catch (Error e) {
                throw e;
            }
            catch (Throwable thrown) {
                throw new BootstrapMethodError(thrown);
            }
        }

        static LinkageError failure(ReflectiveOperationException refEx) {
            if (refEx.getCause() instanceof LinkageError) {
                return (LinkageError) refEx.getCause();
            }
            LinkageError containErr = new IncompatibleClassChangeError(refEx.getMessage());
            if (refEx instanceof IllegalAccessException) {
                containErr = new IllegalAccessError(refEx.getMessage());
            }
            if (refEx instanceof NoSuchMethodException) {
                containErr = new NoSuchMethodError(refEx.getMessage());
            }
            if (refEx instanceof NoSuchFieldException) {
                containErr = new NoSuchFieldError(refEx.getMessage());
            }
            containErr.initCause(refEx.getCause() == null ? refEx : refEx.getCause());
            return containErr;
        }

        static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
            throw (T) t;
        }
    }

}
