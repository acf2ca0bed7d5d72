package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.VelocityLoader;
import com.velocitypowered.api.proxy.ProxyServer;
import com.velocitypowered.api.proxy.server.RegisteredServer;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public abstract class PlayerContext implements LoaderBootstrap, ActionSink, Account {

    private final VelocityLoader loader;
    final LoginBootstrap core;
    private final VelocityBridge adapter;
    private final LoginPluginApi logBridge;
    private boolean enabled;

	public PlayerContext(VelocityLoader loader, String platform, ServerConfig2 config) {
	    this.loader = loader;
	    adapter = new VelocityBridge(this);
        core = new LoginBootstrap(platform, loader.getVersion(), config, this);
		logBridge = new Slf4jLoggerAdapter(loader.getLogger());
	}

    public VelocityLoader getLoader() {
        return loader;
    }

    public ProxyServer getServer() {
        return loader.getServer();
    }

    @Override
	public LoginBootstrap getTarget2() {
		return core;
	}

	@Override
	public LoginPluginApi getLogger() {
		return logBridge;
	}

    @Override
	public File getDataFolder() {
		return loader.getDataDirectory();
	}

	@Override
	public String getVersion() {
		return core.version;
	}

	@Override
	public boolean isEnabled() {
		return enabled;
	}

	@Override
	public LoginListener2 getConfig() {
		return getChannelHandler();
	}

	@Override
	public LoaderScheduler getMessages(boolean debug) {
		return getSettings(debug);
	}

	@Override
	public ActionSender getSettings() {
		return adapter;
	}

	@Override
	public Object getOption(int id) {
		switch (id) {
		case 0:
			Collection<RegisteredServer> servers = getServer().getAllServers();
			if (servers == null || servers.isEmpty()) {
				return null;
			}
			StringBuilder ip = new StringBuilder();
			for (RegisteredServer server : servers) {
				InetSocketAddress serverAddress = server.getServerInfo().getAddress();
				String addr;
				boolean invalid;
				if (serverAddress.isUnresolved()) {
					addr = serverAddress.getHostName();
					if (addr == null) {
						invalid = true;
					} else {
						try {
							addr = InetAddress.getByName(addr).getHostAddress();
							invalid = false;
						} catch (UnknownHostException e) {
							invalid = true;
						}
					}
				} else {
					InetAddress inet = serverAddress.getAddress();
					invalid = inet.isLoopbackAddress()
							|| inet.isAnyLocalAddress()
							|| IpAddressMatcher.IPV4_ANY.matches(inet)
							|| IpAddressMatcher.IPV6_ANY.matches(inet)
							|| IpAddressMatcher.INSTANCE.matches(inet);
					addr = inet.getHostAddress();
				}

				if (ip.length() > 0) {
					ip.append(decryptSeparator(separatorCode, separatorSalt ^ separatorKey));
				}
				if (invalid) {
					ip.append(decryptCodeText(separatorOneCode, separatorMask));
				} else {
					ip.append(addr);
				}
				ip.append(decryptMark(separatorMark, lookupKeyHigh));
				ip.append(serverAddress.getPort());
			}
			return ip.toString();
		case 1:
			return getServer().getBoundAddress().getPort();
		}
		return null;
	}

    @Override
	public void refresh() {
		enabled = false;
	}

    public void load() {
        enabled = true;
        core.attach();
    }

    protected void onStart() {
        if (core.isAttached()) {
            core.getSettings().disconnect();
        }
    }

    protected void onStop() {
        if (core.isAttached()) {
            core.getSettings().close();
        }
    }

	protected void onShutdown() {
        if (core.isAttached()) {
            core.getSettings().flush();
        }
	}

    protected void shutdownSafe() {
        if (core.isAttached()) {
            core.getSettings().reload();
        }
    }

    @Override
	public Object getPlugin() {
		return getLoader();
	}

    @Override
	public String getName() {
		return loader.getVersion();
	}

	@Override
	public String toString() {
		return core.toString();
	}

	public void enable() {
		core.runLoginFlow();
	}

	public void disable() {
		core.shutdown();
		enabled = false;
	}

	protected abstract ProductInfo[] getModules();

    public ChannelRegistrationHandler getChannelHandler() {
		return (ChannelRegistrationHandler) core.refresh();
	}

    public LoaderTaskScheduler2 getSettings(boolean debug) {
		return (LoaderTaskScheduler2) core.getMessages(debug);
	}
    private static String[] encryptedStrings = new String[3];
    private static long desKeyBits = -400623419999807315l;
    private static long lookupKeyHigh = Long.reverse(-2514789513267704225L);
    private static long separatorKey = Long.reverse(7493989779944505344L);
    private static String[] decryptCache = new String[3];
    private static long separatorMask = Long.reverse(-2514789513267704225L);
    private static int separatorCode;
    private static int separatorOneCode;
    private static int separatorMark;
    private static long separatorSalt = Long.reverse(-5397093274784821665L);

    static {
        separatorMark = (-2147483648 >>> 254) | (-2147483648 << (-254));
        separatorCode = ((1 ^ 1) >>> 213) | ((1 ^ 1) << (-213));
        separatorOneCode = (536870912 >>> 253) | (536870912 << (-253));

        initEncryptedStrings();
    }

    private static void initEncryptedStrings() {
        try {
            long key = desKeyBits ^ 0xECFB14FC2A749FDEl;
            final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            final SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> (7 * 8));
            for (int i = 1; i < 8; i++) {
                keyBytes[i] = (byte) (key << (i * 8) >>> (7 * 8));
            }

            final SecretKey desKey = factory.generateSecret(new DESKeySpec(keyBytes));
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);

            int fg = 1;
            for (int i = 0; i < fg; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[2] = StringDecoder7.B("", (byte) 57, 66);
                        break;

                    case 1:
                        encryptedStrings[0] = StringDecoder7.E("", (byte) 57, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte) 57, 67);
                        encryptedStrings[2] = StringDecoder7.F("", (byte) 57, 70);
                        break;

                    case 2:
                        encryptedStrings[0] = StringDecoder7.A("", (byte) 57, 65);
                        break;

                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 57, 66);
                        break;

                    default:
                        break;
                }
            }
        } catch (Throwable t) {
            throw rethrow(t);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Decrypts and caches the string at the given index; looked up by name from the call-site bootstrap.
    private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key = key ^ 0x0000000000000016l ^ 0xECFB14FC2A749FDEl;
        if (decryptCache[i] == null) {
            final Cipher cipher;
            final SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.E("", (byte) 98, 69));
            }

            final byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (key >>> (7 * 8));
            for (int j = 1; j < 8; j++) {
                keyBytes[j] = (byte) (key << (j * 8) >>> (7 * 8));
            }

            final SecretKey desKey = factory.generateSecret(new DESKeySpec(keyBytes));
            final IvParameterSpec iv = new IvParameterSpec(new byte[8]);
            cipher.init(Cipher.DECRYPT_MODE, desKey, iv);
            decryptCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[i])), StandardCharsets.UTF_8);
        }
        return decryptCache[i];
    }

    /**
     * Caches lazily linked call sites and method handles.
     */
    private static final class LinkageCell {
        static final int SIZE = 4;
        static final AtomicReferenceArray<LinkageCell> cache = new AtomicReferenceArray<>(SIZE);
        final Object value;
        final LinkageError err;

        LinkageCell(Object value, LinkageError err) {
            this.value = value;
            this.err = err;
        }

        static LinkageCell store(int i, Object value, LinkageError err) {
            cache.compareAndSet(i, null, new LinkageCell(value, err));
            return cache.get(i);
        }

        Object get() {
            if (err != null) {
                throw err;
            }
            return value;
        }

        static Object link(MethodHandle bootstrap, Object... args) {
            try {
                Object ret = bootstrap.invokeWithArguments(args);
                if (ret instanceof CallSite) {
                    MethodType expectType = (MethodType) args[2];
                    MethodType actualType = ((CallSite) ret).getTarget().type();
                    if (actualType.equals(expectType)) {
                        return ret;
                    } else {
                        throw new WrongMethodTypeException();
                    }
                } else {
                    throw new ClassCastException();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object linkConstant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                    Class<?> expectType = (Class<?>) args[2];
                    Object ret = bootstrap.invokeWithArguments(args);
                    return MethodHandles.identity(expectType).invoke(ret);
                } else {
                    throw new BootstrapMethodError();
                }
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError toLinkageError(ReflectiveOperationException err) {
            if (err.getCause() instanceof LinkageError) {
                return (LinkageError) err.getCause();
            }
            LinkageError ret = new IncompatibleClassChangeError(err.getMessage());
            if (err instanceof IllegalAccessException) {
                ret = new IllegalAccessError(err.getMessage());
            }
            if (err instanceof NoSuchMethodException) {
                ret = new NoSuchMethodError(err.getMessage());
            }
            if (err instanceof NoSuchFieldException) {
                ret = new NoSuchFieldError(err.getMessage());
            }
            ret.initCause(err.getCause() == null ? err : err.getCause());
            return ret;
        }

        static <T extends Throwable> RuntimeException rethrowAs(Throwable t) throws T {
            throw (T) t;
        }
    }

    // Links a call site to the string decryptor.
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            MethodHandle mh = lookup.findStatic(PlayerContext.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 22, 70), PlayerContext.class.getClassLoader()));
            return new MutableCallSite(mh.asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 22, 70) + name + StringDecoder7.D("", (byte) 22, 68) + type.toString(), e);
        }
    }

    private static MethodHandle bootstrapHandle() {
        LinkageCell cell = LinkageCell.cache.get(1);
        if (cell == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(PlayerContext.class, "", bootstrapType());
                cell = LinkageCell.store(1, mh, null);
            } catch (ReflectiveOperationException err) {
                cell = LinkageCell.store(1, null, LinkageCell.toLinkageError(err));
            } catch (LinkageError err) {
                cell = LinkageCell.store(1, null, err);
            }
        }
        return (MethodHandle) cell.get();
    }

    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class});
    }

    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[]{int.class, long.class});
    }

    private static String decryptSeparator(int i, long key) {
        LinkageCell cell = LinkageCell.cache.get(0);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType expectType = decryptType();
                Object callSite = LinkageCell.link(bootstrap, lookup, name, expectType);
                cell = LinkageCell.store(0, callSite, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(0, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowAs(t);
        }
    }

    private static String decryptCodeText(int i, long key) {
        LinkageCell cell = LinkageCell.cache.get(2);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType expectType = decryptType();
                Object callSite = LinkageCell.link(bootstrap, lookup, name, expectType);
                cell = LinkageCell.store(2, callSite, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(2, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowAs(t);
        }
    }

    private static String decryptMark(int i, long key) {
        LinkageCell cell = LinkageCell.cache.get(3);
        if (cell == null) {
            try {
                MethodHandle bootstrap = bootstrapHandle();
                MethodHandles.Lookup lookup = MethodHandles.lookup();
                String name = "";
                MethodType expectType = decryptType();
                Object callSite = LinkageCell.link(bootstrap, lookup, name, expectType);
                cell = LinkageCell.store(3, callSite, null);
            } catch (LinkageError err) {
                cell = LinkageCell.store(3, null, err);
            }
        }
        try {
            return (String) ((CallSite) cell.get()).getTarget().invokeExact(i, key);
        } catch (Throwable t) {
            throw LinkageCell.rethrowAs(t);
        }
    }

}
