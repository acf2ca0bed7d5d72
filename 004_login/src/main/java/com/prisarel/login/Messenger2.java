package com.prisarel.login;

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
import java.util.EnumMap;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;
import java.util.function.UnaryOperator;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import org.bukkit.entity.Player;

public class Messenger2 {

	private static String[] decodedStrings;
	private static String[] encryptedTable;
	private static int recordArgIndex;
	private static int fileParamIndex;
	private static int secondFileParamIndex;
	private static int flagsB;
	private static int typeArgIndex;
	private static int index;
	private static int firstHandlerIndex;
	private static int thirdHandlerIndex;
	private static float configFileName;
	private static int handlerTableSize;
	private static int playerArgIndex;
	private static int thirdArgIndex;
	private static int nameArgIndex;
	private static int biCount;
	private static int bumpMark;
	private static int bnNum;
	private static int bindOffset;
	private static int flagsC;
	private static int flaggedFlag = 1024 >>> 10 | 1024 << ~10 + 1;
	private static int compactFlag;
	private static int limit;
	private static int classNameSize;
	private static int keyMaskAv;
	private static int descriptorMask;
	private static int separatorKeyLow;
	private static int decryptedCount;
	private static int prefixKeyHigh;
	private static int prefixKeyLow;
	private static int suffixMask;
	private static int tailKeyHigh;
	private static int displayNameIndex;
	private static int soundKeyIndex;
	private static int volumeSlot;
	private static int pitchLabelSlot;
	private static int pitchLabelIndex;
	private static int encryptedStrings2;
	private static int stringTableSize;
	private static int branchRate;
	private static int bqKey;
	private static int bitVector;
	private static int bjBase;
	private static int budgetUnits;
	private static int zeroIndex;
	private static int placeholderIndex;
	private static long fileArgIndex;
	private static long noArgIndex;
	private static long bgKey;
	private static long keySeedC;
	private static long descriptorSeed;
	private static long seedLong;
	private static long tailIndex;
	private static long cipherKeyLong;
	private static long placeholderKey;
	private static long methodNameKey;
	private static long classNameKey;
	private static long classNameArgKey;
	private static long constructorArgCount;
	private static long encryptedCount;
	private static long encryptedTableSize;
	private static long suffixIndex;
	private static long keyMaskB;
	private static long mapParamIndex;
	private static long secondHandlerIndex;
	private static long tailKeyLow;
	private static long messageKeyPrefix;
	private static long descriptorKey;
	private static long azKey;
	private static long baKey;
	private static long bfKey;
	private static long bpSlot;
	private static long blKey;
	private static long bufferSize;
	private static long bkKey;
	private static long baseT;
	private static long pitchLabelKey;

	private static final EnumMap<Language, MessageStore> messages;

	static Language language;

	static {
		Messenger2.flagsC = 0 >>> 175 | 0 << -175;
		Messenger2.compactFlag = Integer.reverse(Integer.MIN_VALUE);
		Messenger2.encryptedStrings2 = (0 >>> 232 | 0 << ~232 + 1) & -1;
		Messenger2.recordArgIndex = Integer.reverse(0);
		Messenger2.fileParamIndex = 0 >>> 166 | 0 << ~166 + 1;
		Messenger2.secondFileParamIndex = -1 >>> 18 | -1 << -18;
		Messenger2.mapParamIndex = Long.reverse(6471318435314355594L);
		Messenger2.bumpMark = 16384 >>> 46 | 16384 << -46;
		Messenger2.index = -1 >>> 99 | -1 << ~99 + 1;
		Messenger2.methodNameKey = Long.reverse(6471318435314355594L);
		Messenger2.limit = 8 >>> 2 | 8 << ~2 + 1;
		Messenger2.keyMaskAv = Integer.reverse(-1);
		Messenger2.classNameArgKey = Long.reverse(6471318435314355594L);
		Messenger2.classNameSize = (-2147483647 >>> 127 | -2147483647 << ~127 + 1) & -1;
		Messenger2.classNameKey = Long.reverse(6471318435314355594L);
		Messenger2.descriptorMask = (8388608 >>> 181 | 8388608 << ~181 + 1) & -1;
		Messenger2.descriptorSeed = Long.reverse(-1166786532706005622L);
		Messenger2.descriptorKey = Long.reverse(-5332261958806667264L);
		Messenger2.thirdHandlerIndex = Integer.reverse(-1610612736);
		Messenger2.keyMaskB = Long.reverse(6471318435314355594L);
		Messenger2.placeholderIndex = Integer.reverse(1610612736);
		Messenger2.keySeedC = Long.reverse(-1166786532706005622L);
		Messenger2.placeholderKey = Long.reverse(-5332261958806667264L);
		Messenger2.separatorKeyLow = Integer.reverse(-536870912);
		Messenger2.constructorArgCount = Long.reverse(-1166786532706005622L);
		Messenger2.fileArgIndex = Long.reverse(-5332261958806667264L);
		Messenger2.decryptedCount = Integer.reverse(268435456);
		Messenger2.encryptedCount = Long.reverse(-1166786532706005622L);
		Messenger2.noArgIndex = Long.reverse(-5332261958806667264L);
		Messenger2.stringTableSize = 72 >>> 227 | 72 << ~227 + 1;
		Messenger2.encryptedTableSize = Long.reverse(-1166786532706005622L);
		Messenger2.bgKey = Long.reverse(-5332261958806667264L);
		Messenger2.prefixKeyHigh = (335544320 >>> 121 | 335544320 << ~121 + 1) & -1;
		Messenger2.prefixKeyLow = Integer.reverse(-1);
		Messenger2.suffixIndex = Long.reverse(6471318435314355594L);
		Messenger2.suffixMask = 1408 >>> 103 | 1408 << -103;
		Messenger2.seedLong = Long.reverse(-1166786532706005622L);
		Messenger2.tailIndex = Long.reverse(-5332261958806667264L);
		Messenger2.tailKeyHigh = 1572864 >>> 17 | 1572864 << ~17 + 1;
		Messenger2.tailKeyLow = Long.reverse(6471318435314355594L);
		Messenger2.handlerTableSize = Integer.reverse(-1342177280);
		Messenger2.firstHandlerIndex = Integer.reverse(-1);
		Messenger2.secondHandlerIndex = Long.reverse(6471318435314355594L);
		Messenger2.displayNameIndex = Integer.reverse(1879048192);
		Messenger2.messageKeyPrefix = Long.reverse(6471318435314355594L);
		Messenger2.configFileName = Float.intBitsToFloat((4188 >>> 142 | 4188 << -142) & -1);
		Messenger2.flagsB = Integer.reverse(536870912);
		Messenger2.bnNum = Integer.reverse(268435456);
		Messenger2.bindOffset = (0 >>> 56 | 0 << -56) & -1;
		Messenger2.soundKeyIndex = Integer.reverse(-268435456);
		Messenger2.azKey = Long.reverse(-1166786532706005622L);
		Messenger2.baKey = Long.reverse(-5332261958806667264L);
		Messenger2.typeArgIndex = Integer.reverse(Integer.MIN_VALUE);
		Messenger2.zeroIndex = Integer.reverse(0);
		Messenger2.thirdArgIndex = Integer.reverse(1073741824);
		Messenger2.playerArgIndex = (2 >>> 61 | 2 << ~61 + 1) & -1;
		Messenger2.bfKey = Long.reverse(-1166786532706005622L);
		Messenger2.bpSlot = Long.reverse(-5332261958806667264L);
		Messenger2.nameArgIndex = (1572864 >>> 83 | 1572864 << -83) & -1;
		Messenger2.biCount = 131072 >>> 143 | 131072 << -143;
		Messenger2.bjBase = 17825792 >>> 52 | 17825792 << -52;
		Messenger2.blKey = Long.reverse(-1166786532706005622L);
		Messenger2.bufferSize = Long.reverse(-5332261958806667264L);
		Messenger2.volumeSlot = Integer.reverse(-1610612736);
		Messenger2.pitchLabelSlot = Integer.reverse(1610612736);
		Messenger2.pitchLabelIndex = Integer.reverse(1207959552);
		Messenger2.pitchLabelKey = Long.reverse(6471318435314355594L);
		Messenger2.bqKey = Integer.reverse(-536870912);
		Messenger2.branchRate = 637534208 >>> 185 | 637534208 << -185;
		Messenger2.bkKey = Long.reverse(-1166786532706005622L);
		Messenger2.baseT = Long.reverse(-5332261958806667264L);
		Messenger2.budgetUnits = (20 >>> 192 | 20 << ~192 + 1) & -1;
		Messenger2.bitVector = Integer.reverse(671088640);
		decodedStrings = new String[budgetUnits];
		encryptedTable = new String[bitVector];
		Messenger2.loadStrings();
		messages = new EnumMap<Language, MessageStore>(Language.class);
		Messenger2.language = Language.DEFAULT;
	}

	public static void register(PluginHost host, Language language) {
		MessageStore messageStore = new MessageStore(host, language,
				language == Language.CUSTOM ? getCustomResource() : language.resource);
		messages.put(language, messageStore);
	}

	public static String getCustomResource() {
		return Settings.customResource.getString(new Object[recordArgIndex]);
	}

	public static boolean isFlagSet() {
		return language != Language.FLAGGED_PRIMARY && language != Language.FLAGGED_SECONDARY
				? (flagsC & 1) != 0 : (flaggedFlag & 1) != 0;
	}

	public static boolean isCompact() {
		return language == Language.COMPACT ? (compactFlag & 1) != 0 : (encryptedStrings2 & 1) != 0;
	}

	public static void send(MessageSender receiver, MessageEntry entry, Object ... objects) {
		Messenger2.sendTo(receiver, entry, null, objects);
	}

	public static void sendKey(MessageSender receiver, MessageKey key, Object ... objects) {
		Messenger2.sendEach(receiver, key, null, objects);
	}

	public static void sendTo(MessageSender receiver, MessageEntry entry, Consumer<String> consumer, Object ... objects) {
		if (!(receiver instanceof AuthPlayer)) {
			if (consumer == null) {
				consumer = receiver::sendMessage2;
			}
			if (entry.multiline) {
				for (String line : Messenger2.getStore(language).formatEntries(entry, objects)) {
					consumer.accept(line);
				}
			} else {
				String text = Messenger2.getStore(language).formatEntry(entry, objects);
				if (!text.isEmpty()) {
					consumer.accept(text);
				}
			}
			return;
		}

		AuthPlayer authPlayer = (AuthPlayer) receiver;
		String name = authPlayer.getName();
		AuthSession session = PluginHost.getInstance().getSessions().getSession(authPlayer);
		Language language = session.getLanguage();
		ChatMessenger chatHandler = session.getChat();

		if (consumer == null) {
			consumer = s -> chatHandler.sendLine(s);
		}

		if (entry.multiline) {
			for (String line : Messenger2.getStore(language).formatEntryList(entry, objects)) {
				consumer.accept(line.replace(site7(suffixMask, seedLong ^ tailIndex), name)
						.replace(site6(tailKeyHigh, tailKeyLow), authPlayer.getDisplayName()));
			}
		} else {
			String text = Messenger2.getStore(language).formatEntry(entry, objects);
			if (!text.isEmpty()) {
				consumer.accept(text.replace(site9(handlerTableSize & firstHandlerIndex, secondHandlerIndex), name)
						.replace(site8(displayNameIndex, messageKeyPrefix), authPlayer.getDisplayName()));
			}
		}
	}

	public static void sendLines(AuthPlayer authPlayer, EmptyStrings emptyStrings, Object ... objects) {
		Messenger2.getStore(PluginHost.getInstance().getSessions().getSession(authPlayer).getLanguage())
				.getAction(emptyStrings).perform(authPlayer, objects);
	}

	public static DisplayMessage getDisplay(DisplayKey displayKey, AuthPlayer authPlayer) {
		AuthSession session = PluginHost.getInstance().getSessions().getSession(authPlayer);
		return Messenger2.getStore(session != null ? session.getLanguage() : Messenger2.getLanguage())
				.getDisplay(displayKey);
	}

	public static List<String> listOf(MessageKey key, Object ... objects) {
		return Messenger2.getStore(language).formatList(key, objects);
	}

	public static void sendEach(MessageSender receiver, MessageKey key, Consumer<String> consumer, Object ... objects) {
		if (!(receiver instanceof AuthPlayer)) {
			if (consumer == null) {
				consumer = receiver::sendMessage2;
			}
			if (key.multiline) {
				List<String> lines = Messenger2.getStore(language).formatLines(key, objects);
				for (String line : lines) {
					consumer.accept(line);
				}
			} else {
				String text = Messenger2.getStore(language).format(key, objects);
				if (!text.isEmpty()) {
					consumer.accept(text);
				}
			}
			return;
		}

		AuthPlayer authPlayer = (AuthPlayer) receiver;
		String name = authPlayer.getName();
		AuthSession session = PluginHost.getInstance().getSessions().getSession(authPlayer);
		Language language = session.getLanguage();
		ChatMessenger chatHandler = session.getChat();

		if (consumer == null) {
			consumer = s -> chatHandler.sendLine(s);
		}

		if (key.multiline) {
			List<String> lines = Messenger2.getStore(language).formatList(key, objects);
			for (String line : lines) {
				consumer.accept(line.replace(site17(separatorKeyLow, constructorArgCount ^ fileArgIndex), name)
						.replace(site16(decryptedCount, encryptedCount ^ noArgIndex), authPlayer.getDisplayName()));
			}
		} else {
			String text = Messenger2.getStore(language).format(key, objects);
			if (!text.isEmpty()) {
				consumer.accept(text.replace(site19(stringTableSize, encryptedTableSize ^ bgKey), name)
						.replace(site18(prefixKeyHigh & prefixKeyLow, suffixIndex), authPlayer.getDisplayName()));
			}
		}
	}

	public static List<String> formatMessageLines(MessageKey key, String auth, @Nullable AuthPlayer authPlayer, Object ... objects) {
		AuthSession session = authPlayer != null ? PluginHost.getInstance().getSessions().findSession(authPlayer) : null;
		List<String> list = Messenger2.getStore(session != null ? session.getLanguage() : Messenger2.getLanguage())
				.formatList(key, objects);
		list.replaceAll((UnaryOperator<String>) line -> line.replace(site15(branchRate, bkKey ^ baseT), auth));
		return list;
	}

	public static List<String> formatLines(MessageKey key, AuthPlayer authPlayer, Object ... objects) {
		return Messenger2.formatMessageLines(key, authPlayer.getName(), authPlayer, objects);
	}

	public static String format(MessageKey key, AuthPlayer authPlayer, Object ... objects) {
		return Messenger2.formatMessage(key, authPlayer.getName(), authPlayer, objects);
	}

	public static String formatKey(MessageKey key, Object ... objects) {
		return Messenger2.formatLang(language, key, objects);
	}

	public static String formatMessage(MessageKey key, String auth, @Nullable AuthPlayer authPlayer, Object ... objects) {
		AuthSession session = authPlayer != null ? PluginHost.getInstance().getSessions().findSession(authPlayer) : null;
		Language language = session != null ? session.getLanguage() : Messenger2.getLanguage();

		if (key.multiline) {
			List<String> lines = Messenger2.getStore(language).formatLines(key, objects);
			return String.join(site1(classNameSize, classNameKey), lines)
					.replace(site0(descriptorMask, descriptorSeed ^ descriptorKey), auth)
					+ site2(thirdHandlerIndex, keyMaskB);
		} else {
			String text = Messenger2.getStore(language).format(key, objects);
			return text.replace(site3(placeholderIndex, keySeedC ^ placeholderKey), auth);
		}
	}

	public static String formatLang(Language language, MessageKey key, Object ... objects) {
		if (key.multiline) {
			return String.join(site4(bumpMark & index, methodNameKey), Messenger2.getStore(language).formatLines(key, objects))
					+ site5(limit & keyMaskAv, classNameArgKey);
		} else {
			return Messenger2.getStore(language).format(key, objects);
		}
	}

	public static void playDefaultSound(MessageSender receiver, SoundType sound) {
		Messenger2.playSound(receiver, sound, configFileName, 1.0f);
	}

	public static void playSound(MessageSender receiver, SoundType sound, float volume, float pitch) {
		if (receiver instanceof AuthPlayer && Settings.soundsEnabled.isEnabled()) {
			AuthPlayer authPlayer = (AuthPlayer) receiver;
			if (PluginHost.getInstance().usesBridge()) {
				// Forward the sound request through the bridge instead of playing it locally
				BridgeChannel channel = ((BridgePlatform) PluginHost.getInstance().getPlatform()).getBridge();
				int flags = Messenger2.flagsB;
				Object[] args = new Object[bnNum];
				args[bindOffset] = site10(soundKeyIndex, azKey ^ baKey);
				args[typeArgIndex] = zeroIndex;
				args[thirdArgIndex] = site11(playerArgIndex, bfKey ^ bpSlot);
				args[nameArgIndex] = sound.name();
				args[biCount] = site12(bjBase, blKey ^ bufferSize);
				args[volumeSlot] = volume;
				args[pitchLabelSlot] = site13(pitchLabelIndex, pitchLabelKey);
				args[bqKey] = pitch;
				channel.send(authPlayer, flags, args);
			} else {
				Player player = (Player) authPlayer.getHandle();
				sound.resolve(resolved -> player.playSound(player.getLocation(), resolved, volume, pitch));
			}
			return;
		}
	}

	public static void sendFormatted(MessageSender receiver, String message, Object ... objects) {
		if (objects.length > 0) {
			message = String.format(message, objects);
		}
		if (receiver instanceof AuthPlayer) {
			PluginHost.getInstance().getSessions().getSession((AuthPlayer) receiver).getChat()
					.send(message, null, null, null, null);
		} else {
			receiver.sendMessage2(message);
		}
	}

	public static MessageStore getStore(Language language) {
		MessageStore messageStore = messages.get(language);
		if (messageStore == null) {
			throw new IllegalStateException(language + site14(fileParamIndex & secondFileParamIndex, mapParamIndex));
		}
		return messageStore;
	}

	@Generated
	public static Language getLanguage() {
		return language;
	}

	// Decrypts an entry of the string table on first use and caches it
	private static String a(int p1, long p2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		byte[] k = new byte[8];
		long decryptKey = p2 ^ 0x6DL ^ 0x9A0ED66568EAB38L;
		if (decodedStrings[p1] == null) {
			Cipher desCipher;
			SecretKeyFactory keyFactory;
			try {
				desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			} catch (Exception error) {
				throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65));
			}
			k[0] = (byte) (decryptKey >>> 56);
			for (int i = 1; i < 8; ++i) {
				k[i] = (byte) (decryptKey << i * 8 >>> 56);
			}
			desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
			decodedStrings[p1] = new String(desCipher.doFinal(Base64.getDecoder().decode(encryptedTable[p1])), StandardCharsets.UTF_8);
		}
		return decodedStrings[p1];
	}

	// Fills the encrypted string table
	private static void loadStrings() {
		try {
			cipherKeyLong = 5886937714300646391L;
			long l = cipherKeyLong ^ 0x9A0ED66568EAB38L;
			Cipher desCipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
			byte[] k = new byte[8];
			k[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; ++i) {
				k[i] = (byte) (l << i * 8 >>> 56);
			}
			desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
			int encryptedNum = 1;
			for (int i = 0; i < encryptedNum; ++i) {
				switch (i) {
					case 0: {
						encryptedTable[0] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[1] = StringDecoder7.C("", (byte) 2, 67);
						encryptedTable[2] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[3] = StringDecoder7.B("", (byte) 2, 66);
						encryptedTable[4] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[5] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[6] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[7] = StringDecoder7.C("", (byte) 2, 67);
						encryptedTable[8] = StringDecoder7.A("", (byte) 2, 65);
						encryptedTable[9] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[10] = StringDecoder7.A("", (byte) 2, 65);
						encryptedTable[11] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[12] = StringDecoder7.C("", (byte) 2, 67);
						encryptedTable[13] = StringDecoder7.D("", (byte) 2, 68);
						encryptedTable[14] = StringDecoder7.D("", (byte) 2, 68);
						encryptedTable[15] = StringDecoder7.B("", (byte) 2, 66);
						encryptedTable[16] = StringDecoder7.C("", (byte) 2, 67);
						encryptedTable[17] = StringDecoder7.A("", (byte) 2, 65);
						encryptedTable[18] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[19] = StringDecoder7.E("", (byte) 2, 69);
						break;
					}
					case 4: {
						encryptedTable[0] = StringDecoder7.C("", (byte) 2, 67);
						break;
					}
					case 2: {
						encryptedTable[0] = StringDecoder7.C("", (byte) 2, 67);
						break;
					}
					case 1: {
						encryptedTable[0] = StringDecoder7.D("", (byte) 2, 68);
						encryptedTable[1] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[2] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[3] = StringDecoder7.A("", (byte) 2, 65);
						encryptedTable[4] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[5] = StringDecoder7.B("", (byte) 2, 66);
						encryptedTable[6] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[7] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[8] = StringDecoder7.B("", (byte) 2, 66);
						encryptedTable[9] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[10] = StringDecoder7.B("", (byte) 2, 66);
						encryptedTable[11] = StringDecoder7.D("", (byte) 2, 68);
						encryptedTable[12] = StringDecoder7.B("", (byte) 2, 66);
						encryptedTable[13] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[14] = StringDecoder7.D("", (byte) 2, 68);
						encryptedTable[15] = StringDecoder7.F("", (byte) 2, 70);
						encryptedTable[16] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[17] = StringDecoder7.E("", (byte) 2, 69);
						encryptedTable[18] = StringDecoder7.C("", (byte) 2, 67);
						encryptedTable[19] = StringDecoder7.C("", (byte) 2, 67);
						break;
					}
					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static Object bootstrap(MethodHandles.Lookup lookup, String bootstrapKey, MethodType methodType) {
		try {
			return new MutableCallSite(lookup.findStatic(Messenger2.class,
					new String(new byte[] { 97 }, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 78, 70),
							Messenger2.class.getClassLoader()))
					.asType(methodType));
		} catch (Exception error) {
			throw new RuntimeException(StringDecoder7.D("", (byte) 78, 68) + bootstrapKey
					+ StringDecoder7.F("", (byte) 78, 70) + methodType.toString(), error);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String site0(int p0, long p1) {
		AtomicReferenceArray<LinkageCache> ray =
			LinkageCache.cells;
		LinkageCache cache = ray.get(0);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(0, LinkageCache.site(handle0(),
					MethodHandles.lookup(), "", type1()),
					null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(0, null, err);
			}
		}
		try {
			CallSite site = (CallSite)cache2.get();
			return (String) site.getTarget().
				invokeExact(p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static MethodHandle handle0() {
		LinkageCache cache = LinkageCache.cells.get(1);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(1,
					MethodHandles.lookup().findStatic(
					Messenger2.class,
					"",
					type0()), null);
			}
			catch (ReflectiveOperationException err) {
				cache2 = LinkageCache.keep(1, null,
					LinkageCache.failure(err));
			}
			catch (LinkageError err2) {
				cache2 = LinkageCache.keep(1, null,
				err2);
			}
		}
		return (MethodHandle)cache2.get();
	}

	private static MethodType type0() {
		Class<?>[] types = new Class<?>[] {
			MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class,
		types);
	}

	private static MethodType type1() {
		Class<?>[] types = new Class<?>[] {
			int.class, long.class};
		return MethodType.methodType(String.class,
		types);
	}

	private static String site1(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(2);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(2, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(2, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site2(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(3);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(3, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(3, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site3(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(4);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(4, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(4, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site4(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(5);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(5, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(5, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site5(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(6);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(6, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(6, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site6(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(7);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(7, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(7, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site7(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(8);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(8, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(8, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site8(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(9);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(9, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(9, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site9(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(10);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(10, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(10, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site10(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(11);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(11, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(11, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site11(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(12);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(12, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(12, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site12(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(13);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(13, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(13, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site13(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(14);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(14, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(14, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site14(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(15);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(15, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(15, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site15(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(16);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(16, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(16, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site16(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(17);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(17, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(17, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site17(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(18);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(18, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(18, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site18(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(19);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(19, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(19, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static String site19(int p0, long p1) {
		LinkageCache cache = LinkageCache.cells.get(20);
		LinkageCache cache2;
		if (cache != null) {
			cache2 = cache;
		} else {
			try {
				cache2 = LinkageCache.keep(20, LinkageCache.site(handle0(),
								MethodHandles.lookup(), "", type1()), null);
			}
			catch (LinkageError err) {
				cache2 = LinkageCache.keep(20, null, err);
			}
		}
		try {
			return (String)((CallSite)cache2.get()).getTarget().invokeExact(
				p0, p1);
		}
		catch (Throwable thrown) {
			throw LinkageCache.pass(thrown);
		}
	}

	private static final class LinkageCache {
		final Object value;
		final LinkageError error;
		static final AtomicReferenceArray<LinkageCache> cells =
			new AtomicReferenceArray<>(21);

		LinkageCache(Object obj, LinkageError err) {
			this.value = obj;
			this.error = err;
		}

		static LinkageCache keep(int n, Object obj, LinkageError err) {
			cells.compareAndSet(n, null, new LinkageCache(obj, err));
			return cells.get(n);
		}

		Object get() {
			if (this.error == null) {
				return this.value;
			} else {
				throw this.error;
			}
		}

		static Object site(MethodHandle ref, Object... expectedArgs) {
			try {
				Object obj = ref.invokeWithArguments(expectedArgs);
				if (obj instanceof CallSite) {
					if (((CallSite)obj).getTarget().type().equals(expectedArgs[2])) {
						return obj;
					} else {
						throw new WrongMethodTypeException();
					}
				} else {
					throw new ClassCastException();
				}
			}
			catch (Error err) {
				throw err;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle ref, Object... expectedArgs) {
			try {
				if (ref.type().parameterCount() >= 2 &&
					ref.type().parameterType(0) == MethodHandles.Lookup.class) {
					Object realValue = ref.invokeWithArguments(expectedArgs);
					return MethodHandles.identity((Class<?>)
						expectedArgs[2]).invoke(realValue);
				} else {
					throw new BootstrapMethodError();
				}
			}
			catch (Error err) {
				throw err;
			}
			catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException err) {
			LinkageError obj = new IncompatibleClassChangeError(err.getMessage());
			if (err.getCause() instanceof LinkageError) {
				obj = (LinkageError)err.getCause();
			}
			else {
				if (err instanceof IllegalAccessException)
					obj = new IllegalAccessError(err.getMessage());
				if (err instanceof NoSuchMethodException)
					obj = new NoSuchMethodError(err.getMessage());
				if (err instanceof NoSuchFieldException) {
					obj = new NoSuchFieldError(err.getMessage());
				}
				obj.initCause(err.getCause() == null ? err : err.getCause());
			}
			return obj;
		}

		static <T extends Throwable> RuntimeException pass(Throwable exception) throws T {
			throw (T) exception;
		}
	}
}
