package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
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
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.BungeeCord;
import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.event.PreLoginEvent;

public class BungeeAuthPlugin extends AbstractLoginAdapter {

	private final nLoginBungee proxy;
	private final PluginMessageRelay sessionStore;

	public BungeeAuthPlugin(nLoginBungee proxy) {
		super(proxy);
		this.proxy = proxy;
		this.sessionStore = new PluginMessageRelay(proxy);
	}

	@Override
	public void onEnable() {
		proxy.getChannelManager().registerChannel(enableChannel(10, STRING_KEY));
	}

	@Override
	public void registerListeners() {
		proxy.getChannelManager().registerHandler(relayChannel(9, STRING_KEY), sessionStore);
		proxy.registerListener(new AuthEventListener(proxy, proxy.getCore()));
		proxy.registerListener(new PlayerJoinListener(proxy, proxy.getCore()));
		proxy.registerListener(new ChatListener3(proxy, proxy.getCore()));

		// Set when the previous handler call was reported here, so the error that follows it can be matched
		AtomicBoolean lastException = new AtomicBoolean();
		Logger2.addFilter((source, eventName, args) -> {
			switch (args.length) {
				case 2:
					if (lastException.get()
							&& (eventName.equals(errorEventName(11, STRING_KEY))
							|| eventName.startsWith(errorEventPrefix(12, STRING_KEY)) && eventName.contains(errorEventInfix(13, STRING_KEY)) && eventName.endsWith(errorEventSuffix(14, STRING_KEY))
					)) {
						return args[0] instanceof PreLoginEvent && LocaleMessage.PRE_LOGIN_CHECK.getBoolean() && !LocaleMessage.DEBUG.getBoolean()
								? true
								: false;
					}
					break;

				case 3:
					if (eventName.equals(handlerEventName(15, STRING_KEY)) || eventName.startsWith(handlerEventPrefix(16, STRING_KEY)) && eventName.contains(handlerEventInfix(17, STRING_KEY)) && eventName.contains(handlerEventMarker(18, STRING_KEY))) {
						String clazz = (String) args[0];
						if (clazz.startsWith(handlerClassPrefix(19, STRING_KEY))) {
							Object event = args[1];
							Object handler = args[2];
							if (clazz.equals(AuthEventListener.class.getCanonicalName())
									&& LocaleMessage.PRE_LOGIN_CHECK.getBoolean()
									&& !LocaleMessage.DEBUG.getBoolean()) {
								Logger2.debug(authHandlerLogStart(20, STRING_KEY) + event + authHandlerLogEnd(21, STRING_KEY), new Object[0]);
							} else {
								Logger2.warn(handlerLogStart(22, STRING_KEY) + clazz
										+ handlerLogListener(23, STRING_KEY) + handler.getClass().getSimpleName()
										+ handlerLogEvent(24, STRING_KEY) + event
										+ handlerLogEnd(25, STRING_KEY), new Object[0]);
							}
							lastException.set(true);
							return true;
						}
					}
					break;

				default:
					lastException.set(false);
					break;
			}

			return false;
		});
	}

	// Key handed to every string call site
	private static final long STRING_KEY = Long.reverse(-3486836563331812744L);
	private static long stringSeed;
	private static String[] decryptedStrings;
	private static String[] encryptedStrings;

	static {
		decryptedStrings = new String[26];
		encryptedStrings = new String[26];
		initStrings();
	}

	@Override
	public LoginSession3 getMessages() {
		return new BungeeLoginHandler(proxy, sessionStore);
	}

	@Override
	public BaseLimboHandler getSessions() {
		return createAccountRepository();
	}

	@Override
	public nLoginAPI getApi() {
		return new NLoginBridge(proxy.getCore());
	}

	@Override
	public void initialize() {
		super.initialize();

		if (LocaleMessage.PRE_LOGIN_CHECK.getBoolean() && BungeeCord.getInstance().getConfig().isPreventProxyConnections()) {
			String proxyName = ProxyServer.getInstance().getName();
			String platform = proxySettingName(0, STRING_KEY);
			if (Messenger2.isLocalized()) {
				Logger2.warn(proxyWarningStart(1, STRING_KEY) + platform + proxyWarningName(2, STRING_KEY) + proxyName + proxyWarningEnd(3, STRING_KEY), new Object[0]);
				Logger2.warn(proxyWarningHint(4, STRING_KEY), new Object[0]);
			} else {
				Logger2.warn(proxyNoticeStart(5, STRING_KEY) + platform + proxyNoticeName(6, STRING_KEY) + proxyName + proxyNoticeEnd(7, STRING_KEY), new Object[0]);
				Logger2.warn(proxyNoticeHint(8, STRING_KEY), new Object[0]);
			}
		}
	}

	public AccountRepository createAccountRepository() {
		return new AccountRepository(proxy.getCore());
	}

	// Links a string call site to the static method named "a"
	private static Object bootstrap(MethodHandles.Lookup lookup, String string, MethodType methodType) {
		try {
			return new MutableCallSite(
					lookup
							.findStatic(
									BungeeAuthPlugin.class,
									new String(new byte[]{97}, 0, 1, StandardCharsets.UTF_8),
									MethodType
											.fromMethodDescriptorString(
													StringDecoder7.A("", (byte) 78, 65),
													BungeeAuthPlugin.class.getClassLoader()
											)
							)
							.asType(methodType)
			);
		} catch (Exception exception) {
			throw new RuntimeException(
					StringDecoder7.B("", (byte) 78, 66)
							+ string
							+ StringDecoder7.B("", (byte) 78, 66)
							+ methodType.toString(),
					exception
			);
		}
	}

	private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
			InvalidKeyException,
			InvalidKeySpecException,
			BadPaddingException,
			IllegalBlockSizeException {
		long l = seed ^ 32L ^ 0xd4fbccf737ed533dL;
		String result = BungeeAuthPlugin.decryptedStrings[index];
		if (result == null) {
			Cipher cipher;
			SecretKeyFactory secretKeyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			} catch (Exception exception) {
				throw new RuntimeException(StringDecoder7.A("", (byte) 26, 65));
			}

			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (l >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (l << i * 8 >>> 56);
			}
			cipher.init(
					2,
					secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8])
			);
			result = BungeeAuthPlugin.decryptedStrings[index] =
					new String(
							cipher.doFinal(Base64.getDecoder().decode(BungeeAuthPlugin.encryptedStrings[index])),
							StandardCharsets.UTF_8
					);
		}

		return result;
	}

	private static void initStrings() {
		try {
			stringSeed = 2183897435034761683L;
			long key = stringSeed ^ 0xd4fbccf737ed533dL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte) (key >>> 56);
			for (int i = 1; i < 8; ++i) {
				keyBytes[i] = (byte) (key << i * 8 >>> 56);
			}
			cipher.init(
					2,
					secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)),
					new IvParameterSpec(new byte[8])
			);
			int cipherExit = 1;

			// Only the first block runs
			for (int i = 0; i < cipherExit; ++i) {
				switch (i) {
					case 0:
						BungeeAuthPlugin.encryptedStrings[0] = StringDecoder7.C("", (byte) 93, 67);
						BungeeAuthPlugin.encryptedStrings[1] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[2] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[3] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[4] = StringDecoder7.A("", (byte) 93, 65);
						BungeeAuthPlugin.encryptedStrings[5] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[6] = StringDecoder7.B("", (byte) 93, 66);
						BungeeAuthPlugin.encryptedStrings[7] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[8] = StringDecoder7.C("", (byte) 93, 67);
						BungeeAuthPlugin.encryptedStrings[9] = StringDecoder7.B("", (byte) 93, 66);
						BungeeAuthPlugin.encryptedStrings[10] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[11] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[12] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[13] = StringDecoder7.C("", (byte) 93, 67);
						BungeeAuthPlugin.encryptedStrings[14] = StringDecoder7.A("", (byte) 93, 65);
						BungeeAuthPlugin.encryptedStrings[15] = StringDecoder7.B("", (byte) 93, 66);
						BungeeAuthPlugin.encryptedStrings[16] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[17] = StringDecoder7.A("", (byte) 93, 65);
						BungeeAuthPlugin.encryptedStrings[18] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[19] = StringDecoder7.A("", (byte) 93, 65);
						BungeeAuthPlugin.encryptedStrings[20] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[21] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[22] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[23] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[24] = StringDecoder7.B("", (byte) 93, 66);
						BungeeAuthPlugin.encryptedStrings[25] = StringDecoder7.B("", (byte) 93, 66);
						break;

					case 1:
						BungeeAuthPlugin.encryptedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[1] = StringDecoder7.A("", (byte) 93, 65);
						BungeeAuthPlugin.encryptedStrings[2] = StringDecoder7.A("", (byte) 93, 65);
						BungeeAuthPlugin.encryptedStrings[3] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[4] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[5] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[6] = StringDecoder7.B("", (byte) 93, 66);
						BungeeAuthPlugin.encryptedStrings[7] = StringDecoder7.A("", (byte) 93, 65);
						BungeeAuthPlugin.encryptedStrings[8] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[9] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[10] = StringDecoder7.C("", (byte) 93, 67);
						BungeeAuthPlugin.encryptedStrings[11] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[12] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[13] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[14] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[15] = StringDecoder7.C("", (byte) 93, 67);
						BungeeAuthPlugin.encryptedStrings[16] = StringDecoder7.C("", (byte) 93, 67);
						BungeeAuthPlugin.encryptedStrings[17] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[18] = StringDecoder7.B("", (byte) 93, 66);
						BungeeAuthPlugin.encryptedStrings[19] = StringDecoder7.C("", (byte) 93, 67);
						BungeeAuthPlugin.encryptedStrings[20] = StringDecoder7.E("", (byte) 93, 69);
						BungeeAuthPlugin.encryptedStrings[21] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[22] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[23] = StringDecoder7.F("", (byte) 93, 70);
						BungeeAuthPlugin.encryptedStrings[24] = StringDecoder7.D("", (byte) 93, 68);
						BungeeAuthPlugin.encryptedStrings[25] = StringDecoder7.B("", (byte) 93, 66);
						break;

					case 2:
						BungeeAuthPlugin.encryptedStrings[0] = StringDecoder7.D("", (byte) 93, 68);
						break;

					case 4:
						BungeeAuthPlugin.encryptedStrings[0] = StringDecoder7.E("", (byte) 93, 69);
						break;

					default:
						break;
				}
			}
		} catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
		throw (T) throwable;
	}

	// Each string call site is linked once and cached in its own cell
	private static String enableChannel(int index, long key) {
		Linkage linked = Linkage.cells.get(0);
		if (linked == null) {
			try {
				linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(0, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static MethodHandle bootstrapHandle() {
		Linkage linked = Linkage.cells.get(1);
		if (linked == null) {
			try {
				linked = Linkage.keep(1,
						MethodHandles.lookup().findStatic(BungeeAuthPlugin.class, "", bootstrapType()), null);
			} catch (ReflectiveOperationException error) {
				linked = Linkage.keep(1, null, Linkage.failure(error));
			} catch (LinkageError error) {
				linked = Linkage.keep(1, null, error);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType stringType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String relayChannel(int index, long key) {
		Linkage linked = Linkage.cells.get(2);
		if (linked == null) {
			try {
				linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(2, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String errorEventName(int index, long key) {
		Linkage linked = Linkage.cells.get(3);
		if (linked == null) {
			try {
				linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(3, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String errorEventPrefix(int index, long key) {
		Linkage linked = Linkage.cells.get(4);
		if (linked == null) {
			try {
				linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(4, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String errorEventInfix(int index, long key) {
		Linkage linked = Linkage.cells.get(5);
		if (linked == null) {
			try {
				linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(5, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String errorEventSuffix(int index, long key) {
		Linkage linked = Linkage.cells.get(6);
		if (linked == null) {
			try {
				linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(6, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerEventName(int index, long key) {
		Linkage linked = Linkage.cells.get(7);
		if (linked == null) {
			try {
				linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(7, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerEventPrefix(int index, long key) {
		Linkage linked = Linkage.cells.get(8);
		if (linked == null) {
			try {
				linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(8, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerEventInfix(int index, long key) {
		Linkage linked = Linkage.cells.get(9);
		if (linked == null) {
			try {
				linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(9, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerEventMarker(int index, long key) {
		Linkage linked = Linkage.cells.get(10);
		if (linked == null) {
			try {
				linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(10, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerClassPrefix(int index, long key) {
		Linkage linked = Linkage.cells.get(11);
		if (linked == null) {
			try {
				linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(11, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String authHandlerLogStart(int index, long key) {
		Linkage linked = Linkage.cells.get(12);
		if (linked == null) {
			try {
				linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(12, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String authHandlerLogEnd(int index, long key) {
		Linkage linked = Linkage.cells.get(13);
		if (linked == null) {
			try {
				linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(13, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerLogStart(int index, long key) {
		Linkage linked = Linkage.cells.get(14);
		if (linked == null) {
			try {
				linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(14, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerLogListener(int index, long key) {
		Linkage linked = Linkage.cells.get(15);
		if (linked == null) {
			try {
				linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(15, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerLogEvent(int index, long key) {
		Linkage linked = Linkage.cells.get(16);
		if (linked == null) {
			try {
				linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(16, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String handlerLogEnd(int index, long key) {
		Linkage linked = Linkage.cells.get(17);
		if (linked == null) {
			try {
				linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(17, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxySettingName(int index, long key) {
		Linkage linked = Linkage.cells.get(18);
		if (linked == null) {
			try {
				linked = Linkage.keep(18, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(18, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyWarningStart(int index, long key) {
		Linkage linked = Linkage.cells.get(19);
		if (linked == null) {
			try {
				linked = Linkage.keep(19, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(19, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyWarningName(int index, long key) {
		Linkage linked = Linkage.cells.get(20);
		if (linked == null) {
			try {
				linked = Linkage.keep(20, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(20, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyWarningEnd(int index, long key) {
		Linkage linked = Linkage.cells.get(21);
		if (linked == null) {
			try {
				linked = Linkage.keep(21, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(21, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyWarningHint(int index, long key) {
		Linkage linked = Linkage.cells.get(22);
		if (linked == null) {
			try {
				linked = Linkage.keep(22, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(22, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyNoticeStart(int index, long key) {
		Linkage linked = Linkage.cells.get(23);
		if (linked == null) {
			try {
				linked = Linkage.keep(23, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(23, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyNoticeName(int index, long key) {
		Linkage linked = Linkage.cells.get(24);
		if (linked == null) {
			try {
				linked = Linkage.keep(24, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(24, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyNoticeEnd(int index, long key) {
		Linkage linked = Linkage.cells.get(25);
		if (linked == null) {
			try {
				linked = Linkage.keep(25, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(25, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static String proxyNoticeHint(int index, long key) {
		Linkage linked = Linkage.cells.get(26);
		if (linked == null) {
			try {
				linked = Linkage.keep(26, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringType()), null);
			} catch (LinkageError error) {
				linked = Linkage.keep(26, null, error);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
		} catch (Throwable thrown) {
			throw Linkage.pass(thrown);
		}
	}

	private static final class Linkage {
		static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(27);
		final Object value;
		final LinkageError error;

		Linkage(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static Linkage keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell, null, new Linkage(value, error));
			return cells.get(cell);
		}

		Object get() {
			if (error != null) {
				throw error;
			}
			return value;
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
				if (bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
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
			error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
			return error;
		}

		static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
			throw (T) thrown;
		}
	}
}
