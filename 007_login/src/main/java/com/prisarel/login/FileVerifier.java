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
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class FileVerifier {
	private final ConfigReader dataFile;
	private final LabelIndex idIndex;
	private final LabelIndex messageIndex;
	private final LabelIndex taskIndex;
	private final LabelIndex promptIndex;
	private final Platform platform;
	private static String[] decryptCache;
	private static String[] encryptedStrings;
	private static long keySeed;

	static {
		decryptCache = new String[47];
		encryptedStrings = new String[47];
		loadEncryptedStrings();
	}

	private static String a(final int index, final long key)
	throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException,
		   BadPaddingException, IllegalBlockSizeException {
		// Decrypt the string at position index in the encrypted-strings array
		final long xorKey = key ^ 0x2bL ^ 0x83d0ed0af8370966L;
		if (decryptCache[index] == null) {
			final Cipher cipher;
			final SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception e) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 106, 67));
			}
			final DESKeySpec desKeySpec;
			final byte[] bytes = new byte[8];
			bytes[0] = (byte) (xorKey >>> 56);
			for (int i = 1; i < 8; ++i) {
				bytes[i] = (byte) (xorKey << i * 8 >>> 56);
			}
			desKeySpec = new DESKeySpec(bytes);
			final SecretKey secretKey = secretKeyFactory.generateSecret(desKeySpec);
			final IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
			cipher.init(Cipher.DECRYPT_MODE, secretKey, ivParameterSpec);
			decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptCache[index];
	}

	public List<String> keyList(final MessagePromptKey messagePromptKey, final Object... objects) {
		if (messagePromptKey.isList) {
			return messagePromptKey.rawList(promptIndex, objects);
		}
		throw new IllegalStateException(messagePromptKey + promptNotListText(14, Long.reverse(7228048841351136354L)));
	}

	public List<String> keyListB(final MessageKey messageKey, final Object... objects) {
		if (messageKey.isList) {
			return messageKey.rawList(messageIndex, objects);
		}
		throw new IllegalStateException(messageKey + messageRawNotListText(11, Long.reverse(7228048841351136354L)));
	}

	public List<String> messageList(final MessageKey messageKey, final Object... objects) {
		if (messageKey.isList) {
			return messageKey.formatList(messageIndex, objects);
		}
		throw new IllegalStateException(messageKey + messageNotListText(10, Long.reverse(7228048841351136354L)));
	}

	public List<String> promptList(MessagePromptKey m, final Object... args) {
		if (m.isList) {
			return m.formatList(this.promptIndex, args);
		}
		throw new IllegalStateException(m + promptListNotListText(13,
				Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L)));
	}

	public String message(MessagePromptKey m, final Object... args) {
		if (m.isList) {
			throw new IllegalStateException(m + promptIsListText(12, Long.reverse(7228048841351136354L)));
		}
		return m.format(promptIndex, args);
	}

	public String messageText(MessageKey m2, final Object... args) {
		if (m2.isList) {
			throw new IllegalStateException(m2 + messageIsListText(9, Long.reverse(7228048841351136354L)));
		}
		return m2.format(messageIndex, args);
	}

	public TitleMessage titleFor(final EmptyConstants emptyConstants) {
		return (TitleMessage) emptyConstants.get(idIndex);
	}

	public TaskArgs taskPair(final TaskKey taskKey) {
		return (TaskArgs) taskKey.get(taskIndex);
	}

	FileVerifier(final PluginContext context, final Platform platform, final String fileName) {
		this.platform = platform;
		dataFile = new ConfigReader(new File(context.dataFolder() + File.separator
				+ folderName(0, Long.reverse(7228048841351136354L)), fileName));
		final String messageFormat = messageIndexFormat(1,
				Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L));
		final Object[] messageArgs = new Object[1];
		messageArgs[0] = platform.id;
		messageIndex = new LabelIndex(String.format(messageFormat, messageArgs), MessageKey.values().length);
		final String promptFormat = promptIndexFormat(2, Long.reverse(7228048841351136354L));
		final Object[] promptArgs = new Object[1];
		promptArgs[0] = platform.id;
		promptIndex = new LabelIndex(String.format(promptFormat, promptArgs), MessagePromptKey.values().length);
		final String titleFormat = titleIndexFormat(3,
				Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L));
		final Object[] titleArgs = new Object[1];
		titleArgs[0] = platform.id;
		idIndex = new LabelIndex(String.format(titleFormat, titleArgs), EmptyConstants.values().length);
		final String taskFormat = taskIndexFormat(4, Long.reverse(7228048841351136354L));
		final Object[] taskArgs = new Object[1];
		taskArgs[0] = platform.id;
		taskIndex = new LabelIndex(String.format(taskFormat, taskArgs), TaskKey.values().length);
		final ConfigReader configReader = BundledConfigs.load(platform.displayName, false);
		final ConfigReader configReader2 = BundledConfigs.load(platform.displayName, true);
		if (!dataFile.exists()) {
			if (!loadWithHeader(configReader, configReader2)) {
				final String warning = loadFailedWarning(5,
						Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L));
				final Object[] warningArgs = new Object[2];
				warningArgs[0] = platform.displayName;
				warningArgs[1] = platform;
				Console.warn(warning, warningArgs);
			}
		} else if (!loadEntries(configReader, configReader2)) {
			// Move the unreadable file aside and write a fresh one
			final File backup = FileUtil.uniqueFile(new File(dataFile.getFile().getParentFile(),
					fileName + backupSuffix(6, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L))),
					FileUtil.baseName(dataFile.getFile()) + backupNameSuffix(7, Long.reverse(7228048841351136354L)));
			if (!dataFile.getFile().renameTo(backup)) {
				return;
			}
			if (!loadWithHeader(configReader, configReader2)) {
				final String warning = reloadFailedWarning(8, Long.reverse(7228048841351136354L));
				final Object[] warningArgs = new Object[2];
				warningArgs[0] = platform.displayName;
				warningArgs[1] = platform;
				Console.warn(warning, warningArgs);
			}
		}
		configReader.release();
		configReader2.release();
	}

	private boolean loadWithHeader(final ConfigReader configReader, final ConfigReader configReader2) {
		dataFile.setHeader(headerPrefix(36, Long.reverse(7228048841351136354L)) + platform.displayName);
		return loadEntries(configReader, configReader2);
	}

	private boolean loadEntries(final ConfigReader configReader, final ConfigReader configReader2) {
		final File f = dataFile.getFile();
		Console.info(loadingPrefix(37, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L))
				+ f.getName()
				+ loadingSuffix(38, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L)),
				new Object[0]);
		boolean success = true;
		final MessageKey[] values;
		for (int length = (values = MessageKey.values()).length, i = 0; i < length; ++i) {
			final MessageKey messageKey = values[i];
			try {
				loadMessage(configReader, messageKey);
			} catch (Exception e) {
				success = false;
				ConfigTreeStore.storeValue(messageKey, messageIndex, messageKey.defaultValue, true);
				Console.error(messageErrorPrefix(39, Long.reverse(7228048841351136354L)) + messageKey.path.keys()[0]
						+ messageErrorInfix(40, Long.reverse(7228048841351136354L)) + f.getName(), e, new Object[0]);
			}
		}
		final MessagePromptKey[] values2;
		for (int length2 = (values2 = MessagePromptKey.values()).length, j = 0; j < length2; ++j) {
			final MessagePromptKey messagePromptKey = values2[j];
			try {
				loadPrompt(configReader2, messagePromptKey);
			} catch (Exception e2) {
				success = false;
				ConfigTreeStore.storeValue(messagePromptKey, promptIndex, messagePromptKey.defaultValue(), true);
				Console.error(promptErrorPrefix(41, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L))
						+ messagePromptKey.path.keys()[0]
						+ promptErrorInfix(42, Long.reverse(7228048841351136354L)) + f.getName(), e2, new Object[0]);
			}
		}
		final EmptyConstants[] values3;
		for (int length3 = (values3 = EmptyConstants.values()).length, k = 0; k < length3; ++k) {
			final EmptyConstants emptyConstants = values3[k];
			try {
				loadTitle(configReader, configReader2, emptyConstants);
			} catch (Exception e3) {
				success = false;
				Console.error(titleErrorPrefix(43, Long.reverse(7228048841351136354L)) + emptyConstants.path.keys()[0]
						+ titleErrorInfix(44, Long.reverse(7228048841351136354L)) + f.getName(), e3, new Object[0]);
			}
		}
		final TaskKey[] values4;
		for (int length4 = (values4 = TaskKey.values()).length, l = 0; l < length4; ++l) {
			final TaskKey taskKey = values4[l];
			try {
				loadTask(configReader, configReader2, taskKey);
			} catch (Exception e4) {
				success = false;
				Console.error(taskErrorPrefix(45, Long.reverse(7228048841351136354L)) + taskKey.path.keys()[0]
						+ taskErrorInfix(46, Long.reverse(7228048841351136354L)) + f.getName(), e4, new Object[0]);
			}
		}
		return success;
	}

	private void loadPrompt(final ConfigReader configReader, final MessagePromptKey key) {
		if (key.isList) {
			List list = null;
			final String[] a;
			for (int length = (a = key.path.keys()).length, i = 0; i < length; ++i) {
				final String s = a[i];
				list = configReader.getStringList(s, null);
				if (list != null) {
					break;
				}
			}
			if (list == null || list.isEmpty()) {
				list = (List) key.defaultValue();
			}
			ConfigTreeStore.storeValue(key, promptIndex, list, true);
		} else {
			String b = null;
			final String[] a2;
			for (int length2 = (a2 = key.path.keys()).length, j = 0; j < length2; ++j) {
				final String s2 = a2[j];
				b = configReader.getString(s2);
				if (b != null) {
					break;
				}
			}
			if (b == null) {
				b = (String) key.defaultValue();
			}
			ConfigTreeStore.storeValue(key, promptIndex, b, true);
		}
	}

	private void loadMessage(final ConfigReader configReader, final MessageKey key) {
		if (key.isList) {
			List list = null;
			final String[] a;
			for (int length = (a = key.path.keys()).length, i = 0; i < length; ++i) {
				final String s = a[i];
				list = dataFile.getStringList(s, null);
				if (list != null) {
					break;
				}
			}
			if (list == null) {
				final String[] a2;
				for (int length2 = (a2 = key.path.keys()).length, j = 0; j < length2; ++j) {
					list = configReader.getStringList(a2[j], null);
					if (list != null) {
						break;
					}
				}
			}
			if (list == null || list.isEmpty()) {
				list = (List) key.defaultValue;
			}
			ConfigTreeStore.storeValue(key, messageIndex, list, true);
			return;
		}
		String b = null;
		final String[] a;
		for (int length = (a = key.path.keys()).length, i = 0; i < length; ++i) {
			final String s = a[i];
			b = dataFile.getString(s);
			if (b != null) {
				break;
			}
		}
		// A joined message that was just written from its parts needs no further lookup
		if (b == null && skipMarker(15, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L))
				.equals(b = resolveJoinedMessage(key))) {
			return;
		}
		if (b == null) {
			final String[] a2;
			for (int length2 = (a2 = key.path.keys()).length, j = 0; j < length2; ++j) {
				b = configReader.getString(a2[j]);
				if (b != null) {
					break;
				}
			}
		}
		if (b == null) {
			b = (String) key.defaultValue;
		}
		ConfigTreeStore.storeValue(key, messageIndex, b, true);
	}

	private void loadTitle(final ConfigReader configReader, final ConfigReader configReader2, final EmptyConstants key) {
		final String s = key.path.keys()[0];
		TitleMessage titleMessage = TitleMessage.fromConfig(s, key.fixed ? configReader2 : dataFile);
		if (!key.fixed && !titleMessage.isEnabled()) {
			titleMessage = TitleMessage.fromConfig(s, configReader);
		}
		if (titleMessage == null) {
			titleMessage = (TitleMessage) key.defaultValue();
		}
		ConfigTreeStore.storeValue(key, idIndex, titleMessage, false);
	}

	private void loadTask(final ConfigReader configReader, final ConfigReader configReader2, final TaskKey taskKey) {
		final String s = taskKey.path.keys()[0];
		TaskArgs taskArgs = TaskKey.parse(s, taskKey.fixed ? configReader2 : dataFile);
		if (!taskKey.fixed && taskArgs == null) {
			taskArgs = TaskKey.parse(s, configReader);
		}
		if (taskArgs == null) {
			taskArgs = (TaskArgs) taskKey.defaultValue();
		}
		ConfigTreeStore.storeValue(taskKey, taskIndex, taskArgs, false);
	}

	@Nullable
	private String resolveJoinedMessage(final MessageKey key) {
		switch (SwitchMapHolder.$SwitchMap$com$prisarel$login$MessageKey[key.ordinal()]) {
			case 1:
			case 2: {
				final MessageKey messageKey = (key == MessageKey.FIRST_COMBINED) ? MessageKey.FIRST_SOURCE : MessageKey.SECOND_SOURCE;
				if (!this.dataFile.contains(messageKey.path.keys()[0])) {
					if (this.platform != Platform.PRIMARY && this.platform != Platform.SECONDARY) {
						ConfigTreeStore.storeValue(messageKey, this.messageIndex,
								joinedStartText(21, Long.reverse(7228048841351136354L))
								+ ((key == MessageKey.FIRST_COMBINED)
										? joinedFirstMiddleText(22, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L))
										: joinedSecondMiddleText(23, Long.reverse(7228048841351136354L)))
								+ joinedEndText(24, Long.reverse(7228048841351136354L)), false);
						ConfigTreeStore.storeValue(key, this.messageIndex,
								joinedReplacementText(25, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L)), false);
					} else {
						ConfigTreeStore.storeValue(messageKey, this.messageIndex,
								altJoinedStartText(16, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L))
								+ ((key == MessageKey.FIRST_COMBINED)
										? altJoinedFirstMiddleText(17, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L))
										: altJoinedSecondMiddleText(18, Long.reverse(7228048841351136354L)))
								+ altJoinedEndText(19, Long.reverse(7228048841351136354L)), false);
						ConfigTreeStore.storeValue(key, this.messageIndex,
								altJoinedReplacementText(20, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L)), false);
					}
					return defaultsWrittenResult(26, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L));
				}
				final Object[] args = new Object[1];
				args[0] = splitArgument(27, Long.reverse(7228048841351136354L));
				final String text = this.messageText(messageKey, args);
				String[] array = text.split(primarySeparator(28, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L)));
				if (array.length == 1) {
					array = text.split(secondarySeparator(29, Long.reverse(7228048841351136354L)));
					if (array.length == 2) {
						ConfigTreeStore.storeValue(messageKey, this.messageIndex,
								messageKey.format(this.messageIndex, new Object[0]).replace(
										replaceTarget(30, Long.reverse(7228048841351136354L)),
										replaceWith(31, Long.reverse(7228048841351136354L))), false);
					}
				}
				if (array.length == 2 && array[0].length() > 1 && array[1].length() > 1) {
					final int lastIndex = array[0].lastIndexOf(firstPartDelimiter(32, Long.reverse(7228048841351136354L)));
					final int index = array[1].indexOf(secondPartDelimiter(33, Long.reverse(7228048841351136354L)));
					if (lastIndex >= 0 && index > 0) {
						return array[0].substring(lastIndex + 1) + joinText(34, Long.reverse(7228048841351136354L))
								+ array[1].substring(0, index);
					}
				}
				return unmatchedResult(35, Long.reverse(-5742318085475892126L) ^ Long.reverse(-3170534137668829184L));
			}
			default:
				return null;
		}
	}

	private static Object bootstrap(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(FileVerifier.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 110, 70),
							FileVerifier.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 110, 65) + name + StringDecoder7.F("", (byte) 110, 70)
					+ type.toString(), e);
		}
	}

	private static void loadEncryptedStrings() {
		try {
			keySeed = 5053346542154215949L;
			final long xorKey = keySeed ^ 0x83d0ed0af8370966L;
			final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			final SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
					StandardCharsets.UTF_8));
			final byte[] bytes = new byte[8];
			bytes[0] = (byte) (xorKey >>> 56);
			for (int i = 1; i < 8; ++i) {
				bytes[i] = (byte) (xorKey << i * 8 >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, secretKeyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
			final int count = 1;
			for (int part = 0; part < count; part++) {
				switch (part) {
					case 0:
						encryptedStrings[0] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[1] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[2] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[3] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[4] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[5] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[6] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[7] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[8] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[9] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[10] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[11] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[12] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[13] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[14] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[15] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[16] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[17] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[18] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[19] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[20] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[21] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[22] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[23] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[24] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[25] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[26] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[27] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[28] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[29] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[30] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[31] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[32] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[33] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[34] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[35] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[36] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[37] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[38] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[39] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[40] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[41] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[42] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[43] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[44] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[45] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[46] = StringDecoder7.B("", (byte) 74, 66);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[1] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[2] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[3] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[4] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[5] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[6] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[7] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[8] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[9] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[10] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[11] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[12] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[13] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[14] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[15] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[16] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[17] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[18] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[19] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[20] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[21] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[22] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[23] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[24] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[25] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[26] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[27] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[28] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[29] = StringDecoder7.D("", (byte) 74, 68);
						encryptedStrings[30] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[31] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[32] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[33] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[34] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[35] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[36] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[37] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[38] = StringDecoder7.A("", (byte) 74, 65);
						encryptedStrings[39] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[40] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[41] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[42] = StringDecoder7.B("", (byte) 74, 66);
						encryptedStrings[43] = StringDecoder7.E("", (byte) 74, 69);
						encryptedStrings[44] = StringDecoder7.C("", (byte) 74, 67);
						encryptedStrings[45] = StringDecoder7.F("", (byte) 74, 70);
						encryptedStrings[46] = StringDecoder7.D("", (byte) 74, 68);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.B("", (byte) 74, 66);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.C("", (byte) 74, 67);
						break;
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw sneakyThrow(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
		throw (T) thrown;
	}

	// Each text method links its own call site once and then decrypts its string through it
	private static String messageNotListText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(0);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(0, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinker value = CallSiteLinker.cells.get(1);
		if (value == null) {
			try {
				value = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(FileVerifier.class, "", bootstrapType()), null);
			} catch (final ReflectiveOperationException ex) {
				value = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
			} catch (final LinkageError linkageError) {
				value = CallSiteLinker.keep(1, null, linkageError);
			}
		}
		return (MethodHandle) value.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] ptypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, ptypes);
	}

	private static MethodType decryptType() {
		Class<?>[] ptypes = {int.class, long.class};
		return MethodType.methodType(String.class, ptypes);
	}

	private static String promptIsListText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(2);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(2, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String loadingPrefix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(3);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(3, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String loadingSuffix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(4);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(4, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String messageErrorPrefix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(5);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(5, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String messageErrorInfix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(6);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(6, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String promptErrorPrefix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(7);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(7, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String promptErrorInfix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(8);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(8, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String titleErrorPrefix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(9);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(9, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String titleErrorInfix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(10);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(10, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String taskErrorPrefix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(11);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(11, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String taskErrorInfix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(12);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(12, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String promptNotListText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(13);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(13, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String headerPrefix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(14);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(14, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String joinedStartText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(15);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(15, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String joinedFirstMiddleText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(16);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(16, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String joinedSecondMiddleText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(17);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(17, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String joinedEndText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(18);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(18, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String joinedReplacementText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(19);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(19, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altJoinedStartText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(20);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(20, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altJoinedFirstMiddleText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(21);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(21, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altJoinedSecondMiddleText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(22);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(22, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altJoinedEndText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(23);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(23, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String altJoinedReplacementText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(24);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(24, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String defaultsWrittenResult(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(25);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(25, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(25, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String splitArgument(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(26);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(26, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(26, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String primarySeparator(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(27);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(27, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(27, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String secondarySeparator(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(28);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(28, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(28, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String replaceTarget(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(29);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(29, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(29, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String replaceWith(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(30);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(30, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(30, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String firstPartDelimiter(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(31);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(31, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(31, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String secondPartDelimiter(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(32);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(32, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(32, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String joinText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(33);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(33, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(33, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String unmatchedResult(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(34);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(34, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(34, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String promptListNotListText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(35);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(35, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(35, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String messageRawNotListText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(36);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(36, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(36, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String skipMarker(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(37);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(37, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(37, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String folderName(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(38);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(38, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(38, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String messageIndexFormat(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(39);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(39, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(39, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String promptIndexFormat(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(40);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(40, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(40, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String titleIndexFormat(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(41);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(41, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(41, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String taskIndexFormat(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(42);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(42, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(42, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String loadFailedWarning(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(43);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(43, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(43, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String backupSuffix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(44);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(44, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(44, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String backupNameSuffix(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(45);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(45, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(45, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String reloadFailedWarning(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(46);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(46, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(46, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	private static String messageIsListText(final int index, final long key) {
		CallSiteLinker linked = CallSiteLinker.cells.get(47);
		if (linked == null) {
			try {
				linked = CallSiteLinker.keep(47, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (final LinkageError linkageError) {
				linked = CallSiteLinker.keep(47, null, linkageError);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (final Throwable t) {
			throw CallSiteLinker.pass(t);
		}
	}

	// Holds each lazily linked call site, or the linkage error that linking produced
	private static final class CallSiteLinker {
		static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(48);
		final Object value;
		final LinkageError error;

		CallSiteLinker(final Object value, final LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinker keep(final int n, final Object o, final LinkageError e) {
			CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(o, e));
			return CallSiteLinker.cells.get(n);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(final MethodHandle methodHandle, final Object... array) {
			try {
				final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
				if (!(invokeWithArguments instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) invokeWithArguments).getTarget().type().equals(array[2])) {
					throw new WrongMethodTypeException();
				}
				return invokeWithArguments;
			} catch (final Error error) {
				throw error;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(final MethodHandle methodHandle, final Object... array) {
			try {
				if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) array[2]).invoke(methodHandle.invokeWithArguments(array));
			} catch (final Error error) {
				throw error;
			} catch (final Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(final ReflectiveOperationException ex) {
			if (ex.getCause() instanceof LinkageError) {
				return (LinkageError) ex.getCause();
			}
			LinkageError incompatibleClassChangeError = new IncompatibleClassChangeError(ex.getMessage());
			if (ex instanceof IllegalAccessException) {
				incompatibleClassChangeError = new IllegalAccessError(ex.getMessage());
			}
			if (ex instanceof NoSuchMethodException) {
				incompatibleClassChangeError = new NoSuchMethodError(ex.getMessage());
			}
			if (ex instanceof NoSuchFieldException) {
				incompatibleClassChangeError = new NoSuchFieldError(ex.getMessage());
			}
			incompatibleClassChangeError.initCause((ex.getCause() == null) ? ex : ex.getCause());
			return incompatibleClassChangeError;
		}

		static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
			throw (T) t;
		}
	}
}
