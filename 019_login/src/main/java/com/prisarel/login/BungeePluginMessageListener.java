package com.prisarel.login;

import com.prisarel.login.proxy.bungee.nLoginBungee;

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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

import net.md_5.bungee.ServerConnection;
import net.md_5.bungee.api.chat.TextComponent;
import net.md_5.bungee.api.connection.Connection;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.PluginMessageEvent;
import net.md_5.bungee.event.EventHandler;

public class BungeePluginMessageListener implements Listener {

	private static int tagMaskB;
	private static long tagKeyA;
	private static long tagKeyB;
	private static int tagValueA;
	private static int tagMaskA;
	private static long tagKeyC;
	private static int tagValueB;
	private static int cancelOnTagFlag;
	private static int kickMaskA;
	private static int kickMaskB;
	private static long kickMessageKey;
	private static int playerSuffixMaskA;
	private static int playerSuffixMaskB;
	private static long playerSuffixKey;
	private static int logArgCount;
	private static int cancelOnAuthFlag;
	private static int errorPrefixMask;
	private static int errorPrefixMaskB;
	private static long errorPrefixKey;
	private static int errorInfixMask;
	private static long errorInfixKeyC;
	private static long errorInfixKeyA;
	private static int errorSuffixMaskA;
	private static long errorInfixKeyB;
	private static long errorSuffixKey;
	private static int errorArgCount;
	private static int cancelOnErrorFlag;
	private static int errorSuffixMaskB;
	private static long errorDetailKeyA;
	private static long errorDetailKeyB;
	private static int stringCount;
	private static int cacheSize;
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;
	private static long stringKey;
	private static int routeCode = Integer.reverse(-1);

	private final nLoginBungee plugin;

	static {
		tagMaskB = 0 >>> 94 | 0 << -94;
		tagKeyA = Long.reverse(5132997247743289338L);
		tagKeyB = Long.reverse(7782220156096217088L);
		tagValueA = Integer.reverse(0);
		tagMaskA = (33554432 >>> 25 | 33554432 << ~25 + 1) & ~0;
		tagKeyC = Long.reverse(3115384614681307130L);
		tagValueB = Integer.reverse(Integer.MIN_VALUE);
		cancelOnTagFlag = (32 >>> 37 | 32 << -37) & ~0;
		kickMaskA = Integer.reverse(1073741824);
		kickMaskB = -1 >>> 162 | -1 << ~162 + 1;
		kickMessageKey = Long.reverse(3115384614681307130L);
		playerSuffixMaskA = Integer.reverse(-1073741824);
		playerSuffixMaskB = Integer.reverse(-1);
		playerSuffixKey = Long.reverse(3115384614681307130L);
		logArgCount = Integer.reverse(0);
		cancelOnAuthFlag = 67108864 >>> 218 | 67108864 << ~218 + 1;
		errorPrefixMask = (128 >>> 5 | 128 << -5) & ~0;
		errorPrefixMaskB = Integer.reverse(-1);
		errorPrefixKey = Long.reverse(3115384614681307130L);
		errorInfixMask = Integer.reverse(-1610612736);
		errorInfixKeyC = Long.reverse(5132997247743289338L);
		errorInfixKeyA = Long.reverse(7782220156096217088L);
		errorSuffixMaskA = 98304 >>> 46 | 98304 << ~46 + 1;
		errorInfixKeyB = Long.reverse(5132997247743289338L);
		errorSuffixKey = Long.reverse(7782220156096217088L);
		errorArgCount = (0 >>> 173 | 0 << ~173 + 1) & ~0;
		cancelOnErrorFlag = (16384 >>> 174 | 16384 << -174) & ~0;
		errorSuffixMaskB = 458752 >>> 16 | 458752 << -16;
		errorDetailKeyA = Long.reverse(5132997247743289338L);
		errorDetailKeyB = Long.reverse(7782220156096217088L);
		stringCount = 8 >>> 96 | 8 << -96;
		cacheSize = Integer.reverse(268435456);
		decryptedStrings = new String[stringCount];
		encryptedStrings = new String[cacheSize];
		initEncryptedStrings();
	}

	private static String a(int stringId, long idkey) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long decryptionKey = idkey ^ 0x36L ^ 0xad2488f92786a42eL;

		if (decryptedStrings[stringId] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.C("", (byte) 38, 67));
			}

			// Spread the 64-bit key over eight DES key bytes, high byte first
			byte[] convertKey = new byte[8];
			convertKey[0] = (byte) (int) (decryptionKey >>> 56);
			for (int i = 1; i < 8; i++) {
				convertKey[i] = (byte) (int) (decryptionKey << i * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(convertKey)), new IvParameterSpec(new byte[8]));
			decryptedStrings[stringId] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringId])), StandardCharsets.UTF_8);
		}

		return decryptedStrings[stringId];
	}

	@Generated
	public BungeePluginMessageListener(nLoginBungee plugin) {
		this.plugin = plugin;
	}

	@EventHandler
	public void onPluginMessage(PluginMessageEvent event) {
		if (event.isCancelled()) {
			return;
		}

		try {
			String tag = event.getTag();
			// Map the channel tag to a route: 0 for server-sent messages, 1 for player auth messages
			int route = routeCode;
			switch (tag.hashCode()) {
				case -1878167016:
					if (tag.equals(decryptSite0(tagMaskB, tagKeyA ^ tagKeyB))) {
						route = tagValueA;
					}
					break;
				case 1895367105:
					if (tag.equals(decryptSite1(tagMaskA, tagKeyC))) {
						route = tagValueB;
					}
					break;
				default:
					break;
			}

			switch (route) {
				case 0: {
					event.setCancelled(cancelOnTagFlag != 0);
					Connection sender = event.getSender();
					if (sender instanceof ServerConnection) {
						TargetServer target = plugin.getConnectionRegistry().resolve(event.getReceiver());
						String serverName = ((ServerConnection) sender).getInfo().getName();
						byte[] data = event.getData();
						plugin.getMessageRouter().route(target, serverName, data);
					} else if (sender instanceof ProxiedPlayer) {
						ProxiedPlayer player = (ProxiedPlayer) sender;
						player.disconnect(TextComponent.fromLegacyText(decryptSite2(kickMaskA & kickMaskB, kickMessageKey)));
						Logger3.log(player.getName() + decryptSite3(playerSuffixMaskA & playerSuffixMaskB, playerSuffixKey), new Object[logArgCount]);
					}
					return;
				}
				case 1: {
					AuthRequestHandler authHandler = plugin.getServices().getAuthService().getRequestHandler();
					if (authHandler == null) {
						return;
					}

					Connection sender = event.getSender();
					if (sender instanceof ProxiedPlayer) {
						if (authHandler.getProcessor().process(plugin.getConnectionRegistry().resolve(sender), event.getData())) {
							event.setCancelled(cancelOnAuthFlag != 0);
						}
					}
					return;
				}
				default:
					return;
			}
		} catch (Throwable t) {
			Logger3.log(decryptSite4(errorPrefixMask & errorPrefixMaskB, errorPrefixKey)
					+ event.getClass().getSimpleName() + decryptSite5(errorInfixMask, errorInfixKeyC ^ errorInfixKeyA) + event.getSender()
					+ decryptSite6(errorSuffixMaskA, errorInfixKeyB ^ errorSuffixKey), t, new Object[errorArgCount]);
			event.setCancelled(cancelOnErrorFlag != 0);
			event.getSender().disconnect(TextComponent.fromLegacyText(decryptSite7(errorSuffixMaskB, errorDetailKeyA ^ errorDetailKeyB)));
		}
	}

	private static void initEncryptedStrings() {
		try {
			stringKey = 6910724187548564706L;
			long decryptionKey = stringKey ^ 0xad2488f92786a42eL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

			// Spread the 64-bit key over eight DES key bytes, high byte first
			byte[] convertKey = new byte[8];
			convertKey[0] = (byte) (int) (decryptionKey >>> 56);
			for (int i = 1; i < 8; i++) {
				convertKey[i] = (byte) (int) (decryptionKey << i * 8 >>> 56);
			}

			cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(convertKey)), new IvParameterSpec(new byte[8]));

			int count = 1;
			for (int n = 0; n < count; n++) {
				switch (n) {
					case 0:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
						encryptedStrings[1] = StringDecoder7.A("", (byte) 125, 65);
						encryptedStrings[2] = StringDecoder7.E("", (byte) 125, 69);
						encryptedStrings[3] = StringDecoder7.E("", (byte) 125, 69);
						encryptedStrings[4] = StringDecoder7.C("", (byte) 125, 67);
						encryptedStrings[5] = StringDecoder7.F("", (byte) 125, 70);
						encryptedStrings[6] = StringDecoder7.B("", (byte) 125, 66);
						encryptedStrings[7] = StringDecoder7.E("", (byte) 125, 69);
						break;
					case 1:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
						encryptedStrings[1] = StringDecoder7.A("", (byte) 125, 65);
						encryptedStrings[2] = StringDecoder7.D("", (byte) 125, 68);
						encryptedStrings[3] = StringDecoder7.D("", (byte) 125, 68);
						encryptedStrings[4] = StringDecoder7.F("", (byte) 125, 70);
						encryptedStrings[5] = StringDecoder7.A("", (byte) 125, 65);
						encryptedStrings[6] = StringDecoder7.F("", (byte) 125, 70);
						encryptedStrings[7] = StringDecoder7.E("", (byte) 125, 69);
						break;
					case 2:
						encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
						break;
					case 4:
						encryptedStrings[0] = StringDecoder7.E("", (byte) 125, 69);
						break;
					default:
						break;
				}
			}
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	// Links the call sites to the string decryption method "a"
	private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(BungeePluginMessageListener.class,
					new String(new byte[]{97}, StandardCharsets.UTF_8),
					MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 49, 69),
							BungeePluginMessageListener.class.getClassLoader()))
					.asType(type));
		} catch (Exception exception) {
			throw new RuntimeException(StringDecoder7.B("", (byte) 49, 66) + name
					+ StringDecoder7.F("", (byte) 49, 70) + type.toString(), exception);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	private static String decryptSite0(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(0);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static MethodHandle bootstrapHandle() {
		LinkageCell cell = LinkageCell.cells.get(1);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(BungeePluginMessageListener.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
			} catch (LinkageError error) {
				cell = LinkageCell.keep(1, null, error);
			}
		}
		return (MethodHandle) cell.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String decryptSite1(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(2);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decryptSite2(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(3);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decryptSite3(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(4);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decryptSite4(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(5);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decryptSite5(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(6);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decryptSite6(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(7);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	private static String decryptSite7(int field0, long field1) {
		LinkageCell cell = LinkageCell.cells.get(8);
		if (cell == null) {
			try {
				cell = LinkageCell.keep(8, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch (LinkageError error) {
				cell = LinkageCell.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) cell.get()).getTarget().invokeExact(field0, field1);
		} catch (Throwable throwable) {
			throw LinkageCell.pass(throwable);
		}
	}

	// Caches each linked call site, or the error raised while linking it
	private static final class LinkageCell {
		static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<LinkageCell>(9);
		final Object value;
		final LinkageError error;

		LinkageCell(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static LinkageCell keep(int index, Object value, LinkageError error) {
			cells.compareAndSet(index, null, new LinkageCell(value, error));
			return cells.get(index);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... args) {
			try {
				Object site = bootstrap.invokeWithArguments(args);
				if (!(site instanceof CallSite)) {
					throw new ClassCastException();
				}
				if (!((CallSite) site).getTarget().type().equals(args[2])) {
					throw new WrongMethodTypeException();
				}
				return site;
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			} catch (Error e) {
				throw e;
			} catch (Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException exception) {
			if (exception.getCause() instanceof LinkageError) {
				return (LinkageError) exception.getCause();
			}
			LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
			if (exception instanceof IllegalAccessException) {
				error = new IllegalAccessError(exception.getMessage());
			}
			if (exception instanceof NoSuchMethodException) {
				error = new NoSuchMethodError(exception.getMessage());
			}
			if (exception instanceof NoSuchFieldException) {
				error = new NoSuchFieldError(exception.getMessage());
			}
			error.initCause(exception.getCause() == null ? exception : exception.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
