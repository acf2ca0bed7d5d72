package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;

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

import org.bukkit.plugin.PluginManager;

public class LoginPluginBridge 
implements LoginHooks, StatementSource,
NullableProvider {

	private static int decryptedCount;
	private static int handlerFlag;
	private static long hookErrorKey;
	private static long hookPluginKey;
	private static long userErrorKey;
	private static long checkerPluginKeyMask;
	private static long rootErrorKey;
	private LoginPayloadHandler sessionHandler;
	private static long checkerPluginKey;
	private CitizensNpcChecker chatService;
	private static int userErrorIndex;
	private static int rootErrorIndex;
	private static String[] decryptedStrings;
	private static int hookErrorIndex;
	private static long keySeed;
	private static int rootErrorIndexMask;
	private static int hookPluginIndex = Integer.reverse(0);
	private static String[] encodedStrings;
	private static int encodedCount;
	private static int checkerPluginIndex;
	private static long userErrorKeyMask;
	private static int hookErrorIndexMask;
	private static int hookPluginIndexMask = Integer.reverse(-1);
	private final nLoginBukkit plugin;

	static {
		hookPluginKey = Long.reverse(-3512977534682731370L);
		handlerFlag = (1048576 >>> 212 | 1048576 << ~212 + 1) & ~0;
		hookErrorIndex = 67108864 >>> 154 | 67108864 << ~154 + 1;
		hookErrorIndexMask = (-1 >>> 146 | -1 << ~146 + 1) & ~0;
		hookErrorKey = Long.reverse(-3512977534682731370L);
		checkerPluginIndex = 2097152 >>> 148 | 2097152 << -148;
		checkerPluginKey = Long.reverse(7872122323309882518L);
		checkerPluginKeyMask = Long.reverse(-6773413839565225984L);
		rootErrorIndex = (96 >>> 69 | 96 << ~69 + 1) & ~0;
		rootErrorIndexMask = Integer.reverse(-1);
		rootErrorKey = Long.reverse(-3512977534682731370L);
		userErrorIndex = Integer.reverse(536870912);
		userErrorKey = Long.reverse(7872122323309882518L);
		userErrorKeyMask = Long.reverse(-6773413839565225984L);
		decryptedCount = 327680 >>> 112 | 327680 << ~112 + 1;
		encodedCount = Integer.reverse(-1610612736);
		decryptedStrings = new String[decryptedCount];
		encodedStrings = new String[encodedCount];
		initStringTable();
	}

	public LoginPluginBridge(nLoginBukkit plugin) {
		this.plugin = plugin;
	}

	@Override
	public CitizensNpcChecker find() {
		return chatService;
	}

	@Override
	public PluginMessageSender getUser() {
		throw new UnsupportedOperationException(decryptSite3(userErrorIndex, userErrorKey ^ userErrorKeyMask));
	}

	@Override
	public SessionChecker getRoot() {
		throw new UnsupportedOperationException(decryptSite4(rootErrorIndex & rootErrorIndexMask, rootErrorKey));
	}

	@Override
	public LoginPayloadHandler getLoginHandler() {
		return sessionHandler;
	}

	@Override
	public void reset() {
		IndyTextLinks context = plugin.getPluginHandler();
		PluginManager pluginManager = plugin.getServer().getPluginManager();
		plugin.getAuthManager().refresh();
		if (pluginManager.getPlugin(decryptSite0(hookPluginIndex & hookPluginIndexMask, hookPluginKey)) != null) {
			try {
				if (sessionHandler == null) {
					sessionHandler = new LoginPayloadHandler(plugin, handlerFlag != 0);
				} else {
					sessionHandler.update(context);
				}
			} catch (Throwable ex) {
				Logger2.error(decryptSite1(hookErrorIndex & hookErrorIndexMask, hookErrorKey), ex);
				sessionHandler = null;
			}
		} else if (sessionHandler != null) {
			sessionHandler.shutdown();
			sessionHandler = null;
		}
		if (pluginManager.getPlugin(decryptSite2(checkerPluginIndex, checkerPluginKey ^ checkerPluginKeyMask)) != null) {
			chatService = new CitizensNpcChecker();
		}
	}

	@Override
	public void flush() {
		if (sessionHandler != null) {
			sessionHandler.shutdown();
			sessionHandler = null;
		}
	}

	@Override
	public void handle(IndyTextLinks context) {
		reset();
	}

	// Looked up by name from bootstrapCallSite
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long derived = key ^ 0x45L ^ 0x2743dbaabc945d37L;
		if(decryptedStrings[index] == null) {
			Cipher cipher;
			SecretKeyFactory factory;
			try {
				cipher = Cipher.getInstance(new String(
					new byte[] {},
					StandardCharsets.UTF_8
				));
				factory = SecretKeyFactory.getInstance(new String(
					new byte[] {},
					StandardCharsets.UTF_8
				));
			} catch(Exception e) {
				throw new RuntimeException(StringDecoder7.F("",
                    (byte) 77, 70));
            }
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)(derived >>> 56);
			for(int j=1; j<8; j++) {
				keyBytes[j] = (byte)((derived << (8*j)) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedStrings[index];
	}

	private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			return new MutableCallSite(lookup.findStatic(LoginPluginBridge.class, new String(new byte[] {
				97
			}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C(""
                , (byte) 91, 67),
                    LoginPluginBridge.class.getClassLoader())).asType(type));
		} catch(Exception e) {
			throw new RuntimeException(StringDecoder7.E("",
                (byte) 91, 69) + name + StringDecoder7.F("",
                        (byte) 91, 70) + type.toString(), e);
		}
	}

	private static void initStringTable() {
		try {
			keySeed = 7581654592868777142L;
			long derived = keySeed ^ 0x2743dbaabc945d37L;
			Cipher cipher = Cipher.getInstance(new String(
				new byte[] {
				},
				StandardCharsets.UTF_8
			));
			SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(
				new byte[] {
				},
				StandardCharsets.UTF_8
			));
			byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (derived >>> 56);
            for(int j=1; j<8; j++) {
				keyBytes[j] = (byte)((derived << (8*j)) >>> 56);
			}
			cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			for(int i=0, j=1; i<j; i++) {
				switch(i) {
					case 0: {
						encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
						encodedStrings[1] = StringDecoder7.D("", (byte) 4, 68);
						encodedStrings[2] = StringDecoder7.D("", (byte) 4, 68);
						encodedStrings[3] = StringDecoder7.E("", (byte) 4, 69);
						encodedStrings[4] = StringDecoder7.F("", (byte) 4, 70);
					} break;
					case 1: {
						encodedStrings[0] = StringDecoder7.E("", (byte) 4, 69);
						encodedStrings[1] = StringDecoder7.E("", (byte) 4, 69);
						encodedStrings[2] = StringDecoder7.E("", (byte) 4, 69);
						encodedStrings[3] = StringDecoder7.A("", (byte) 4, 65);
						encodedStrings[4] = StringDecoder7.A("", (byte) 4, 65);
					} break;
					case 2: {
						encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
					} break;
					case 4: {
						encodedStrings[0] = StringDecoder7.A("", (byte) 4, 65);
					} break;
					default:
						break;
				}
			}
		} catch(Throwable undeclared) {
			throw rethrow(undeclared);
		}
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	private static String decryptSite0(int arg0, long arg1) {
		CallSiteCache linked = CallSiteCache.cells.get(0);
		if(linked==null) {
			try {
				linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch(LinkageError e) {
				linked = CallSiteCache.keep(0, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch(Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static MethodHandle bootstrapHandle() {
		CallSiteCache linked = CallSiteCache.cells.get(1);
		if(linked==null) {
			try {
				linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(LoginPluginBridge.class, "", bootstrapType()), null);
			} catch(ReflectiveOperationException e) {
				linked = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
			} catch(LinkageError e) {
				linked = CallSiteCache.keep(1, null, e);
			}
		}
		return (MethodHandle) linked.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
		return MethodType.methodType(Object.class, parameters);
	}

	private static MethodType decryptType() {
		Class<?>[] parameters = {int.class, long.class};
		return MethodType.methodType(String.class, parameters);
	}

	private static String decryptSite1(int arg0, long arg1) {
		CallSiteCache linked = CallSiteCache.cells.get(2);
		if(linked==null) {
			try {
				linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch(LinkageError e) {
				linked = CallSiteCache.keep(2, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch(Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static String decryptSite2(int arg0, long arg1) {
		CallSiteCache linked = CallSiteCache.cells.get(3);
		if(linked==null) {
			try {
				linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch(LinkageError e) {
                linked = CallSiteCache.keep(3, null, e);
            }
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch(Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static String decryptSite3(int arg0, long arg1) {
		CallSiteCache linked = CallSiteCache.cells.get(4);
		if(linked==null) {
			try {
                linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch(LinkageError e) {
				linked = CallSiteCache.keep(4, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch(Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

	private static String decryptSite4(int arg0, long arg1) {
		CallSiteCache linked = CallSiteCache.cells.get(5);
		if(linked==null) {
			try {
                linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
			} catch(LinkageError e) {
				linked = CallSiteCache.keep(5, null, e);
			}
		}
		try {
			return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
		} catch(Throwable e) {
			throw CallSiteCache.pass(e);
		}
	}

    private static final class CallSiteCache {
        static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(6);

		final Object value;
		final LinkageError error;

		CallSiteCache(Object value, LinkageError error) {
			this.value = value;
			this.error = error;
		}

		static CallSiteCache keep(int cell, Object value, LinkageError error) {
			cells.compareAndSet(cell,
                    null,
                    new CallSiteCache(value, error));
			return cells.get(cell);
		}

		Object get() {
			if(error!=null) throw error;
			return value;
		}

		static Object site(MethodHandle bootstrap, Object... arguments) {
			try {
				Object made = bootstrap.invokeWithArguments(arguments);
				if(!(made instanceof CallSite)) throw new ClassCastException();
				if(!((CallSite) made).getTarget().type().equals(arguments[2])) throw new WrongMethodTypeException();
				return made;
			} catch(Error e) {
				throw e;
			} catch(Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static Object constant(MethodHandle bootstrap, Object... arguments) {
			try {
				if(bootstrap.type().parameterCount() < 2
						|| bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new BootstrapMethodError();
				}
				return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
			} catch(Error e) {
				throw e;
			} catch(Throwable t) {
				throw new BootstrapMethodError(t);
			}
		}

		static LinkageError failure(ReflectiveOperationException t) {
			if(t.getCause() instanceof LinkageError) return (LinkageError)t.getCause();
			LinkageError e = new IncompatibleClassChangeError(t.getMessage());
			if(t instanceof IllegalAccessException) e = new IllegalAccessError(t.getMessage());
			if(t instanceof NoSuchMethodException) e = new NoSuchMethodError(t.getMessage());
			if(t instanceof NoSuchFieldException) e = new NoSuchFieldError(t.getMessage());
				e.initCause((t.getCause()==null)?t:t.getCause());
			return e;
		}

        static <E extends Throwable> RuntimeException pass(Throwable t) throws E {
            throw (E)t;
        }
	}
}
