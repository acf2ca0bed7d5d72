package com.prisarel.login;

import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.MethodAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

public class LoginSkinListener implements PluginEventRegistrar {
	
	private static final MethodAccessor getHandleAccessor;
	private static Method getProfileMethod;
	private static Method putPropertyMethod;

	private static final Class<?> gameProfileClass;
	private static final String preloadedText;

	private static boolean warned;

	private static String[] decryptedStrings;
	private static String[] encryptedStrings;
	private static long tableSeed;

	private static int logPrefixIndex = (0 >>> 117 | 0 << ~117 + 1) & ~0;
	private static long logPrefixSeed;
	private static int logInfixIndex;
	private static int logInfixMask;
	private static long logInfixSeed;
	private static int logSuffixIndex;
	private static long logSuffixSeed;
	private static long logSuffixSeedXor;

	private static int kickLineCount;
	private static int kickHeaderSlot;
	private static int kickHeaderIndex;
	private static long kickHeaderSeed;
	private static int kickSubheaderSlot;
	private static int kickSubheaderIndex;
	private static int kickSubheaderMask;
	private static long kickSubheaderSeed;
	private static int kickDetailSlot;
	private static int kickDetailIndex;
	private static long kickDetailSeed;
	private static long kickDetailSeedXor;
	private static int kickFooterSlot;
	private static int kickFooterIndex;
	private static int kickFooterMask;
	private static long kickFooterSeed;
	private static int kickClosingSlot;
	private static int kickClosingIndex;
	private static long kickClosingSeed;

	private static int propertyNameIndex;
	private static int propertyNameMask;
	private static long propertyNameSeed;
	private static int profileGetterArgCount;
	private static int putArgCount;
	private static int putKeySlot;
	private static int entryKeyIndex;
	private static long entryKeySeed;
	private static long entryKeySeedXor;
	private static int putValueSlot;
	private static int handleGetterArgCount;
	private static int fallbackPutNameIndex;
	private static long fallbackPutNameSeed;
	private static int fallbackParamCount;
	private static int fallbackKeyParamSlot;
	private static int fallbackValueParamSlot;
	private static int fallbackArgCount;
	private static int fallbackKeySlot;
	private static int fallbackEntryKeyIndex;
	private static long fallbackEntryKeySeed;
	private static long fallbackEntryKeySeedXor;
	private static int fallbackValueSlot;
	private static int warnPrefixIndex;
	private static int warnPrefixMask;
	private static long warnPrefixSeed;
	private static int warnedFlag;
	private static int errorPrefixIndex;
	private static long errorPrefixSeed;
	private static long errorPrefixSeedXor;

	private static int decryptedCount;
	private static int encryptedCount;
	private static int preloadIndex;
	private static long preloadSeed;
	private static long preloadSeedXor;
	private static int profileGetterNameIndex;
	private static int profileGetterNameMask;
	private static long profileGetterNameSeed;
	private static int profileGetterParamCount;
	private static int mapClassNameIndex;
	private static long mapClassNameSeed;
	private static long mapClassNameSeedXor;
	private static int replaceTargetIndex;
	private static long replaceTargetSeed;
	private static long replaceTargetSeedXor;
	private static int replacementIndex;
	private static long replacementSeed;
	private static long replacementSeedXor;
	private static int lookupArgCount;
	private static int putNameIndex;
	private static long putNameSeed;
	private static long putNameSeedXor;
	private static int putParamCount;
	private static int putKeyParamSlot;
	private static int putValueParamSlot;
	private static int handleGetterNameIndex;
	private static long handleGetterNameSeed;
	private static int handleGetterParamCount;
	
	private final nLoginBukkit plugin;
	
	public LoginSkinListener(nLoginBukkit plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPlayerLogin(PlayerLoginEvent e) {
		if (e.getResult() != PlayerLoginEvent.Result.ALLOWED) {
			return;
		}

		Player player = e.getPlayer();
		InetAddress address = e.getAddress();

		InetAddress rAddr;
		try {
			rAddr = e.getRealAddress();
		} catch (NoSuchMethodError ignored) {
			rAddr = null;
		}
		
		String name = player.getName();

		EncryptedChannel data = (EncryptedChannel) PendingLoginCache.cache.getIfPresent(name + address.getHostAddress());
		if (data == null && rAddr != null) {
			data = (EncryptedChannel) PendingLoginCache.cache.getIfPresent(name + rAddr.getHostAddress());
		}
		SessionHandler loginHandler = plugin.getLoginHandler().getSessionHandler();

		if (data == null) {
			if (!(loginHandler instanceof NullableProvider) || ((NullableProvider) loginHandler).getValue() != null) {
				String msg = logPrefix(logPrefixIndex, logPrefixSeed) + name
					+ logInfix(logInfixIndex & logInfixMask, logInfixSeed)
					+ e.getClass().getSimpleName() + logSuffix(logSuffixIndex, logSuffixSeed ^ logSuffixSeedXor);
				
				ErrorLogger.warn(msg);
				PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
				String[] lines = new String[kickLineCount];
				lines[kickHeaderSlot] = kickHeader(kickHeaderIndex, kickHeaderSeed);
				lines[kickSubheaderSlot] = kickSubheader(kickSubheaderIndex & kickSubheaderMask, kickSubheaderSeed);
				lines[kickDetailSlot] = kickDetail(kickDetailIndex, kickDetailSeed ^ kickDetailSeedXor) + msg;
				lines[kickFooterSlot] = kickFooter(kickFooterIndex & kickFooterMask, kickFooterSeed);
				lines[kickClosingSlot] = kickClosing(kickClosingIndex, kickClosingSeed);
				e.disallow(result, TextUtil.joinLines(lines));
			}
			return;
		}

		PacketHandler packetHandler = data.session;
		if (packetHandler != null) {
			applySkin(player, packetHandler.textureValue, packetHandler.textureSignature);
		}
	}

	private void applySkin(Player player, String value, String signature) {
		WrappedGameProfile profile = WrappedGameProfile.fromPlayer(player);
		WrappedSignedProperty property = WrappedSignedProperty.fromValues(
			propertyName(propertyNameIndex & propertyNameMask, propertyNameSeed), value, signature);

		try {
			Method putMethod = putPropertyMethod;
			Object handle = getProfileMethod.invoke(profile, new Object[profileGetterArgCount]);
			Object[] args = new Object[putArgCount];
			args[putKeySlot] = entryKey(entryKeyIndex, entryKeySeed ^ entryKeySeedXor);
			args[putValueSlot] = property;
			putMethod.invoke(handle, args);
		} catch (ClassCastException | IllegalArgumentException e) {
			Object nmsHandle = getHandleAccessor.invoke(profile.getHandle(), new Object[handleGetterArgCount]);
			try {
				Object nmsProperty = property.getHandle();
				Class<?> handleClass = nmsHandle.getClass();
				String methodName = fallbackPutName(fallbackPutNameIndex, fallbackPutNameSeed);
				Class<?>[] paramTypes = new Class[fallbackParamCount];
				paramTypes[fallbackKeyParamSlot] = String.class;
				paramTypes[fallbackValueParamSlot] = nmsProperty.getClass();
				Method putMethod = handleClass.getMethod(methodName, paramTypes);
				Object[] args = new Object[fallbackArgCount];
				args[fallbackKeySlot] = fallbackEntryKey(fallbackEntryKeyIndex, fallbackEntryKeySeed ^ fallbackEntryKeySeedXor);
				args[fallbackValueSlot] = nmsProperty;
				putMethod.invoke(nmsHandle, args);
			} catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException e1) {
				if (!warned || ErrorLogger.isDebug()) {
					if (ErrorLogger.isDebug()) {
						e1.printStackTrace();
					}
					ErrorLogger.warn(warnPrefix(warnPrefixIndex & warnPrefixMask, warnPrefixSeed) + player);
					warned = warnedFlag != 0;
				}
			}
		} catch (IllegalAccessException | InvocationTargetException e) {
			throw new RuntimeException(errorPrefix(errorPrefixIndex, errorPrefixSeed ^ errorPrefixSeedXor) + player, e);
		}
	}
   
	static {
		logPrefixSeed = Long.reverse(5118851805495341647L);
		logInfixIndex = (1 >>> 160 | 1 << -160) & ~0;
		logInfixMask = Integer.reverse(-1);
		logInfixSeed = Long.reverse(5118851805495341647L);
		logSuffixIndex = (4 >>> 161 | 4 << ~161 + 1) & ~0;
		logSuffixSeed = Long.reverse(7712925190860747343L);
		logSuffixSeedXor = Long.reverse(3170534137668829184L);
		kickLineCount = 2560 >>> 233 | 2560 << ~233 + 1;
		kickHeaderSlot = (0 >>> 188 | 0 << ~188 + 1) & ~0;
		kickHeaderIndex = Integer.reverse(-1073741824);
		kickHeaderSeed = Long.reverse(5118851805495341647L);
		kickSubheaderSlot = Integer.reverse(Integer.MIN_VALUE);
		kickSubheaderIndex = (1073741824 >>> 60 | 1073741824 << -60) & ~0;
		kickSubheaderMask = -1 >>> 72 | -1 << -72;
		kickSubheaderSeed = Long.reverse(5118851805495341647L);
		kickDetailSlot = 268435456 >>> 187 | 268435456 << -187;
		kickDetailIndex = Integer.reverse(-1610612736);
		kickDetailSeed = Long.reverse(7712925190860747343L);
		kickDetailSeedXor = Long.reverse(3170534137668829184L);
		kickFooterSlot = Integer.reverse(-1073741824);
		kickFooterIndex = Integer.reverse(1610612736);
		kickFooterMask = (-1 >>> 225 | -1 << ~225 + 1) & ~0;
		kickFooterSeed = Long.reverse(5118851805495341647L);
		kickClosingSlot = 32 >>> 99 | 32 << ~99 + 1;
		kickClosingIndex = (896 >>> 167 | 896 << ~167 + 1) & ~0;
		kickClosingSeed = Long.reverse(5118851805495341647L);
		propertyNameIndex = Integer.reverse(268435456);
		propertyNameMask = (-1 >>> 33 | -1 << -33) & ~0;
		propertyNameSeed = Long.reverse(5118851805495341647L);
		profileGetterArgCount = 0 >>> 18 | 0 << -18;
		putArgCount = 16 >>> 163 | 16 << -163;
		putKeySlot = Integer.reverse(0);
		entryKeyIndex = Integer.reverse(-1879048192);
		entryKeySeed = Long.reverse(7712925190860747343L);
		entryKeySeedXor = Long.reverse(3170534137668829184L);
		putValueSlot = Integer.reverse(Integer.MIN_VALUE);
		handleGetterArgCount = (0 >>> 68 | 0 << ~68 + 1) & ~0;
		fallbackPutNameIndex = Integer.reverse(1342177280);
		fallbackPutNameSeed = Long.reverse(5118851805495341647L);
		fallbackParamCount = Integer.reverse(1073741824);
		fallbackKeyParamSlot = 0 >>> 202 | 0 << -202;
		fallbackValueParamSlot = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
		fallbackArgCount = Integer.reverse(1073741824);
		fallbackKeySlot = (0 >>> 70 | 0 << ~70 + 1) & ~0;
		fallbackEntryKeyIndex = Integer.reverse(-805306368);
		fallbackEntryKeySeed = Long.reverse(7712925190860747343L);
		fallbackEntryKeySeedXor = Long.reverse(3170534137668829184L);
		fallbackValueSlot = 268435456 >>> 28 | 268435456 << ~28 + 1;
		warnPrefixIndex = Integer.reverse(805306368);
		warnPrefixMask = Integer.reverse(-1);
		warnPrefixSeed = Long.reverse(5118851805495341647L);
		warnedFlag = Integer.reverse(Integer.MIN_VALUE);
		errorPrefixIndex = 208 >>> 68 | 208 << ~68 + 1;
		errorPrefixSeed = Long.reverse(7712925190860747343L);
		errorPrefixSeedXor = Long.reverse(3170534137668829184L);
		decryptedCount = Integer.reverse(-1476395008);
		encryptedCount = Integer.reverse(-1476395008);
		preloadIndex = Integer.reverse(1879048192);
		preloadSeed = Long.reverse(7712925190860747343L);
		preloadSeedXor = Long.reverse(3170534137668829184L);
		profileGetterNameIndex = Integer.reverse(-268435456);
		profileGetterNameMask = (-1 >>> 72 | -1 << ~72 + 1) & ~0;
		profileGetterNameSeed = Long.reverse(5118851805495341647L);
		profileGetterParamCount = Integer.reverse(0);
		mapClassNameIndex = Integer.reverse(134217728);
		mapClassNameSeed = Long.reverse(7712925190860747343L);
		mapClassNameSeedXor = Long.reverse(3170534137668829184L);
		replaceTargetIndex = (2176 >>> 71 | 2176 << -71) & ~0;
		replaceTargetSeed = Long.reverse(7712925190860747343L);
		replaceTargetSeedXor = Long.reverse(3170534137668829184L);
		replacementIndex = 1152 >>> 38 | 1152 << ~38 + 1;
		replacementSeed = Long.reverse(7712925190860747343L);
		replacementSeedXor = Long.reverse(3170534137668829184L);
		lookupArgCount = 0 >>> 219 | 0 << ~219 + 1;
		putNameIndex = Integer.reverse(-939524096);
		putNameSeed = Long.reverse(7712925190860747343L);
		putNameSeedXor = Long.reverse(3170534137668829184L);
		putParamCount = Integer.reverse(1073741824);
		putKeyParamSlot = (0 >>> 66 | 0 << ~66 + 1) & ~0;
		putValueParamSlot = Integer.reverse(Integer.MIN_VALUE);
		handleGetterNameIndex = 5 >>> 94 | 5 << ~94 + 1;
		handleGetterNameSeed = Long.reverse(5118851805495341647L);
		handleGetterParamCount = 0 >>> 213 | 0 << ~213 + 1;
		decryptedStrings = new String[decryptedCount];
		encryptedStrings = new String[encryptedCount];
		initDecryptionTable();
		preloadedText = preloadText(preloadIndex, preloadSeed ^ preloadSeedXor);
		try {
			getProfileMethod = WrappedGameProfile.class.getMethod(
				profileGetterName(profileGetterNameIndex & profileGetterNameMask, profileGetterNameSeed),
				new Class[profileGetterParamCount]);
			Class<?> propertiesClass = ReflectionChecks.findClass(mapClassName(mapClassNameIndex, mapClassNameSeed ^ mapClassNameSeedXor)
				.replace(replaceTarget(replaceTargetIndex, replaceTargetSeed ^ replaceTargetSeedXor),
					replacement(replacementIndex, replacementSeed ^ replacementSeedXor)), new String[lookupArgCount]);
			String putMethodName = putName(putNameIndex, putNameSeed ^ putNameSeedXor);
			Class<?>[] paramTypes = new Class[putParamCount];
			paramTypes[putKeyParamSlot] = Object.class;
			paramTypes[putValueParamSlot] = Object.class;
			putPropertyMethod = propertiesClass.getMethod(putMethodName, paramTypes);
		} catch (NoSuchMethodException e) {
			throw new RuntimeException(e);
		}
		
		gameProfileClass = MinecraftReflection.getGameProfileClass();
		getHandleAccessor = Accessors.getMethodAccessor(gameProfileClass,
			handleGetterName(handleGetterNameIndex, handleGetterNameSeed), new Class[handleGetterParamCount]);
	}

	@EventHandler
	public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent e) {
		if (e.getLoginResult() != AsyncPlayerPreLoginEvent.Result.ALLOWED) {
			return;
		}

		InetAddress address = e.getAddress();

		InetAddress rAddr;
		try {
			rAddr = e.getRawAddress();
		} catch (NoSuchMethodError ignored) {
			rAddr = null;
		}

		String name = e.getName();
		EncryptedChannel data = (EncryptedChannel) PendingLoginCache.cache.getIfPresent(name + address.getHostAddress());
		if (data == null && rAddr != null) {
			data = (EncryptedChannel) PendingLoginCache.cache.getIfPresent(name + rAddr.getHostAddress());
		}

		if (data == null) {
			return;
		}

		if (data.onClose != null) {
			data.onClose.run();
		}
	}

	private static void initDecryptionTable() {
		try {
			tableSeed = -987038025990303530L;
			long b = tableSeed ^ 0xb71dc90f49461e9eL;

			final Cipher decipher = Cipher.getInstance(new String(new byte[]{ },  StandardCharsets.UTF_8));
			final SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
			final byte[] deskey = new byte[8];
			for (int i = 0; (i < deskey.length); i++) {
				long r = b << i * 8;
				r >>>= 56;
				deskey[i] = (byte) (int) (r & 0xFFL);
			}

			decipher.init(2, skf.generateSecret(new DESKeySpec(deskey)), new IvParameterSpec(new byte[8]));

			int x = 1;
			for (int i = 0; i < x; i++) {
				switch (i) {
					case 0:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[1] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[2] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[3] = StringDecoder7.D("", (byte) 70, 68);
						encryptedStrings[4] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[5] = StringDecoder7.F("", (byte) 70, 70);
						encryptedStrings[6] = StringDecoder7.D("", (byte) 70, 68);
						encryptedStrings[7] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[8] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[9] = StringDecoder7.A("", (byte) 70, 65);
						encryptedStrings[10] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[11] = StringDecoder7.F("", (byte) 70, 70);
						encryptedStrings[12] = StringDecoder7.B("", (byte) 70, 66);
						encryptedStrings[13] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[14] = StringDecoder7.F("", (byte) 70, 70);
						encryptedStrings[15] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[16] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[17] = StringDecoder7.A("", (byte) 70, 65);
						encryptedStrings[18] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[19] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[20] = StringDecoder7.C("", (byte) 70, 67);
						break;

					case 1:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 70, 70);
						encryptedStrings[1] = StringDecoder7.D("", (byte) 70, 68);
						encryptedStrings[2] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[3] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[4] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[5] = StringDecoder7.B("", (byte) 70, 66);
						encryptedStrings[6] = StringDecoder7.B("", (byte) 70, 66);
						encryptedStrings[7] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[8] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[9] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[10] = StringDecoder7.A("", (byte) 70, 65);
						encryptedStrings[11] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[12] = StringDecoder7.D("", (byte) 70, 68);
						encryptedStrings[13] = StringDecoder7.A("", (byte) 70, 65);
						encryptedStrings[14] = StringDecoder7.B("", (byte) 70, 66);
						encryptedStrings[15] = StringDecoder7.A("", (byte) 70, 65);
						encryptedStrings[16] = StringDecoder7.D("", (byte) 70, 68);
						encryptedStrings[17] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[18] = StringDecoder7.C("", (byte) 70, 67);
						encryptedStrings[19] = StringDecoder7.E("", (byte) 70, 69);
						encryptedStrings[20] = StringDecoder7.F("", (byte) 70, 70);
						break;

					case 2:
						encryptedStrings[0] = StringDecoder7.C("", (byte) 70, 67);
						break;

					case 4:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 70, 69);
				}
			}
		} catch (Throwable t) {
			throw rethrowUnchecked(t);
		}
	}

	// Links a string call site to the static method named "a".
	private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginSkinListener.class,
				new String(new byte[]{97}, StandardCharsets.UTF_8),
				MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 58, 68),
					LoginSkinListener.class.getClassLoader())).asType(type));
		} catch (Exception e) {
			throw new RuntimeException(StringDecoder7.A("", (byte) 58, 65) + s
				+ StringDecoder7.C("", (byte) 58, 67) + type.toString(), e);
		}
	}

	// Decrypts a string table entry; looked up by its name "a" from the bootstrap method.
	private static String a(int stringID, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long b = k ^ 0x34L ^ 0xb71dc90f49461e9eL;

		if (decryptedStrings[stringID] == null) {

			Cipher decipher;
			SecretKeyFactory skf;
			try {
				decipher = Cipher.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
				skf = SecretKeyFactory.getInstance(new String(new byte[]{ }, StandardCharsets.UTF_8));
			} catch (Exception cause) {
				throw new RuntimeException(StringDecoder7.E("", (byte) 17, 69));
			}

			final byte[] deskey = new byte[8];
			for (int i = 0; (i < deskey.length); i++) {
				long r = b << i * 8;
				r >>>= 56;
				deskey[i] = (byte) (int) (r & 0xFFL);
			}

			// Set up the Cipher object for decryption.
			decipher.init(2,  skf.generateSecret(new DESKeySpec(deskey)), new IvParameterSpec(new byte[8]));

			// Decrypt the bytes and reconstitute the String.
			decryptedStrings[stringID] = new String(
				decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringID])), StandardCharsets.UTF_8);
		}

		return decryptedStrings[stringID];
	}

	private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable t) throws T {
		throw (T) t;
	}

	private static String preloadText(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(0);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(0, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(0, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(1);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginSkinListener.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cached = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(1, null, error);
			}
		}
		return (MethodHandle)cached.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringSiteType() {
		Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
		return MethodType.methodType(String.class, parameters);
	}

	private static String profileGetterName(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(2);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(2, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(2, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String replaceTarget(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(3);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(3, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(3, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String replacement(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(4);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(4, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(4, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String mapClassName(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(5);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(5, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(5, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String putName(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(6);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(6, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(6, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String handleGetterName(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(7);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(7, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(7, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String logPrefix(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(8);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(8, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(8, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String logInfix(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(9);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(9, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(9, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String logSuffix(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(10);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(10, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(10, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String kickHeader(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(11);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(11, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(11, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String kickSubheader(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(12);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(12, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(12, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String kickDetail(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(13);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(13, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(13, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String kickFooter(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(14);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(14, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(14, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String kickClosing(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(15);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(15, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(15, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String propertyName(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(16);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(16, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(16, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String entryKey(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(17);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(17, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(17, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String fallbackPutName(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(18);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(18, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(18, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String fallbackEntryKey(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(19);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(19, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(19, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String warnPrefix(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(20);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(20, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(20, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static String errorPrefix(int code, long seed) {
		CallSiteLinkage cached = CallSiteLinkage.cells.get(21);
		if (cached == null) {
			try {
				cached = CallSiteLinkage.keep(21, CallSiteLinkage.site(LoginSkinListener.bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError error) {
				cached = CallSiteLinkage.keep(21, null, error);
			}
		}
		try {
			return (String)((CallSite)cached.get()).getTarget().invokeExact(code, seed);
		} catch (Throwable thrown) {
			throw CallSiteLinkage.pass(thrown);
		}
	}

	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(22);
		final Object value;
		final LinkageError error;

		CallSiteLinkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteLinkage keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
			return cells.get(index);
		}

		Object get() {
			if (this.error != null) {
				throw this.error;
			}
			return this.value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if (!(made instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
					throw new WrongMethodTypeException();
				}
				return made;
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch (Error error) {
				throw error;
			} catch (Throwable thrown) {
				throw new BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(ReflectiveOperationException thrown) {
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
			error.initCause((thrown.getCause() == null) ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
