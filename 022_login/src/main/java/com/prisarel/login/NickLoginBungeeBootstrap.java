package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.config.ServerInfo;

public class NickLoginBungeeBootstrap implements LoaderBootstrap,
		TaskExecutor, PluginBridge {

	private static int valuePortThreshold;
	private static int visibleFlag;
	private static long addressErrorKey;
	private static int serversArgCount;
	private static int missingPortValue;
	private static long addressSeparatorKey;
	private static long valueSeparatorMask;
	private static long addressFileKey;
	private static int portSectionMask;
	private static int addressSeparatorIndex;
	private static int unloadFlag;
	private static long portSectionKey;
	private static long entrySeparatorKey;
	private static String[] encodedStrings;
	private static long addressPrefixKey;
	private static long addressFileMask;
	private static int missingHostFlag;
	private static int hostPartIndex;
	private final PluginBridge2 pluginBridge;
	private static int addressSectionMask;
	private static int decryptedCacheSize;
	private static int hiddenTextIndex;
	private static int addressPrefixIndex;
	private static int addressPrefixMask;
	private static int enableFlag;
	private static int encodedCacheSize;
	private static int addressSuffixIndex;
	private static long stringKeySeed;
	private boolean running = NickLoginBungeeBootstrap.initFlag != 0;
	private static int valuePortIndex;
	private static int initFlag = (262144 >>> 210 | 262144 << ~210 + 1) & ~0;
	private static int fallbackParamCount;
	private static int portSeparatorIndex;
	private static int noEntriesResult;
	private static int unresolvedFlag;
	final LoginBootstrap core;
	private static long portFileMask;
	private static long portFileKey;
	private static int portEntryIndex;
	private static String[] decryptedCache;
	private static int disableFlag;
	private static int addressErrorIndex;
	private static long portSeparatorMask;
	private static int portErrorResult;
	private static int invalidValuePort;
	private static int addressFileIndex;
	private static long portSeparatorKey;
	private static long addressSuffixKey;
	private static int hiddenFlag;
	private static int portPartThreshold;
	private static long addressSuffixMask;
	private static long hiddenTextKey;
	private final BungeeLoader plugin;
	private static int portPartIndex;
	private static long valueSeparatorKey;
	private static int entrySeparatorIndex;
	private static int snapshotCount;
	private static int unknownHostFlag;
	private static Method serversMethod;
	private static long serversNameKey;
	private static long missingMethodKey;
	private static long entrySeparatorMask;
	private static int addressSeparatorMask;
	private static int valueSeparatorIndex;
	private static int noValueResult;
	private static int serversParamCount;
	private static int fallbackNameIndex;
	private static int portEntryMask;
	private static int invalidPortValue;
	private static int portFileIndex;
	private static int addressSectionIndex;
	private final LogSink logSink;
	private static long missingMethodMask;
	private static int portSectionIndex;
	private static int missingMethodIndex;
	private static int serversNameIndex;
	private static long portEntryKey;
	private static long addressSectionKey;
	private static long fallbackNameKey;
	private static long serversNameMask;
	private static int missingValuePort;

	public NickLoginBungeeBootstrap(BungeeLoader plugin, String version) {
		this.plugin = plugin;
		this.pluginBridge = new PluginBridge2(this);
		this.core = new LoginBootstrap(version, plugin.getVersion(), this);
		this.logSink = new JavaLoggerBridge(plugin.getLogger());
	}

	// Decrypts an encoded string slot once and caches it; looked up by name from bootstrapLinkage
	private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
			InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
		long derivedKey = key ^ 0x44L ^ 0x40fc3f0e25d8cddaL;
		if (decryptedCache[index] == null) {
			Cipher cipher;
			SecretKeyFactory keyFactory;
			try {
				cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
				keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			}
			catch (Exception e) {
				throw new RuntimeException(StringDecoder7.A("", (byte)110, 65));
			}
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)((int)(derivedKey >>> 56));

			for(int position = 1; position < 8; ++position) {
				keyBytes[position] = (byte)((int)(derivedKey << position * 8 >>> 56));
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
		}
		return decryptedCache[index];
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		throw (T) thrown;
	}

	public void load() {
		this.running = enableFlag != 0;
		this.core.start2();
	}

	@Override
	public boolean isEnabled() {
		return running;
	}

	@Override
	public LoginBootstrap getDelegate() {
		return core;
	}

	@Override
	public void unload() {
		this.running = unloadFlag != 0;
		PluginUnloader.unloadPlugin(plugin);
	}

	@Override
	public AuthCommands openConnection() {
		return pluginBridge;
	}

	private static void initEncryptedStrings() {
		try {
			stringKeySeed = -8345316558785880779L;
			long key = stringKeySeed ^ 0x40fc3f0e25d8cddaL;
			Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
			byte[] keyBytes = new byte[8];
			keyBytes[0] = (byte)((int)(key >>> 56));

			for(int position = 1; position < 8; ++position) {
				keyBytes[position] = (byte)((int)(key << position * 8 >>> 56));
			}

			cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
			int passes = 1;

			for(int pass = 0; pass < passes; ++pass) {
				switch (pass) {
					case 0:
						encodedStrings[0] = StringDecoder7.B("", (byte)73, 66);
						encodedStrings[1] = StringDecoder7.A("", (byte)73, 65);
						encodedStrings[2] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[3] = StringDecoder7.B("", (byte)73, 66);
						encodedStrings[4] = StringDecoder7.A("", (byte)73, 65);
						encodedStrings[5] = StringDecoder7.D("", (byte)73, 68);
						encodedStrings[6] = StringDecoder7.B("", (byte)73, 66);
						encodedStrings[7] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[8] = StringDecoder7.D("", (byte)73, 68);
						encodedStrings[9] = StringDecoder7.D("", (byte)73, 68);
						encodedStrings[10] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[11] = StringDecoder7.F("", (byte)73, 70);
						encodedStrings[12] = StringDecoder7.F("", (byte)73, 70);
						encodedStrings[13] = StringDecoder7.E("", (byte)73, 69);
						encodedStrings[14] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[15] = StringDecoder7.C("", (byte)73, 67);
						break;
					case 1:
						encodedStrings[0] = StringDecoder7.F("", (byte)73, 70);
						encodedStrings[1] = StringDecoder7.A("", (byte)73, 65);
						encodedStrings[2] = StringDecoder7.A("", (byte)73, 65);
						encodedStrings[3] = StringDecoder7.B("", (byte)73, 66);
						encodedStrings[4] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[5] = StringDecoder7.D("", (byte)73, 68);
						encodedStrings[6] = StringDecoder7.F("", (byte)73, 70);
						encodedStrings[7] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[8] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[9] = StringDecoder7.D("", (byte)73, 68);
						encodedStrings[10] = StringDecoder7.E("", (byte)73, 69);
						encodedStrings[11] = StringDecoder7.D("", (byte)73, 68);
						encodedStrings[12] = StringDecoder7.A("", (byte)73, 65);
						encodedStrings[13] = StringDecoder7.E("", (byte)73, 69);
						encodedStrings[14] = StringDecoder7.C("", (byte)73, 67);
						encodedStrings[15] = StringDecoder7.D("", (byte)73, 68);
						break;
					case 4:
						encodedStrings[0] = StringDecoder7.F("", (byte)73, 70);
						break;
					case 2:
						encodedStrings[0] = StringDecoder7.F("", (byte)73, 70);
				}
			}
		}
		catch (Throwable thrown) {
			throw rethrow(thrown);
		}
	}

	static {
		enableFlag = (4 >>> 226 | 4 << -226) & ~0;
		disableFlag = Integer.reverse(0);
		snapshotCount = Integer.reverse(0);
		unloadFlag = Integer.reverse(0);
		addressFileIndex = 0 >>> 203 | 0 << ~203 + 1;
		addressFileKey = Long.reverse(-6000053676895439823L);
		addressFileMask = Long.reverse(2449958197289549824L);
		addressSectionIndex = Integer.reverse(Integer.MIN_VALUE);
		addressSectionMask = (-1 >>> 105 | -1 << -105) & ~0;
		addressSectionKey = Long.reverse(-8161781498033277903L);
		addressPrefixIndex = (33554432 >>> 248 | 33554432 << -248) & ~0;
		addressPrefixMask = Integer.reverse(-1);
		addressPrefixKey = Long.reverse(-8161781498033277903L);
		addressSuffixIndex = (6144 >>> 171 | 6144 << ~171 + 1) & ~0;
		addressSuffixKey = Long.reverse(-6000053676895439823L);
		addressSuffixMask = Long.reverse(2449958197289549824L);
		addressSeparatorIndex = Integer.reverse(536870912);
		addressSeparatorMask = Integer.reverse(-1);
		addressSeparatorKey = Long.reverse(-8161781498033277903L);
		hostPartIndex = (0 >>> 119 | 0 << -119) & ~0;
		portPartThreshold = Integer.reverse(Integer.MIN_VALUE);
		portPartIndex = Integer.reverse(Integer.MIN_VALUE);
		invalidPortValue = (0 >>> 82 | 0 << ~82 + 1) & ~0;
		missingPortValue = Integer.reverse(0);
		addressErrorIndex = 83886080 >>> 24 | 83886080 << ~24 + 1;
		addressErrorKey = Long.reverse(-8161781498033277903L);
		hiddenFlag = Integer.reverse(Integer.MIN_VALUE);
		visibleFlag = Integer.reverse(0);
		unresolvedFlag = Integer.reverse(0);
		missingHostFlag = Integer.reverse(Integer.MIN_VALUE);
		unknownHostFlag = Integer.reverse(Integer.MIN_VALUE);
		entrySeparatorIndex = Integer.reverse(1610612736);
		entrySeparatorKey = Long.reverse(-6000053676895439823L);
		entrySeparatorMask = Long.reverse(2449958197289549824L);
		hiddenTextIndex = (1835008 >>> 210 | 1835008 << -210) & ~0;
		hiddenTextKey = Long.reverse(-8161781498033277903L);
		portSeparatorIndex = Integer.reverse(268435456);
		portSeparatorKey = Long.reverse(-6000053676895439823L);
		portSeparatorMask = Long.reverse(2449958197289549824L);
		portFileIndex = (18874368 >>> 21 | 18874368 << ~21 + 1) & ~0;
		portFileKey = Long.reverse(-6000053676895439823L);
		portFileMask = Long.reverse(2449958197289549824L);
		portSectionIndex = 20 >>> 65 | 20 << ~65 + 1;
		portSectionMask = (-1 >>> 231 | -1 << -231) & ~0;
		portSectionKey = Long.reverse(-8161781498033277903L);
		noEntriesResult = 0 >>> 108 | 0 << -108;
		portEntryIndex = 704 >>> 198 | 704 << -198;
		portEntryMask = -1 >>> 109 | -1 << ~109 + 1;
		portEntryKey = Long.reverse(-8161781498033277903L);
		noValueResult = 0 >>> 137 | 0 << ~137 + 1;
		valueSeparatorIndex = Integer.reverse(805306368);
		valueSeparatorKey = Long.reverse(-6000053676895439823L);
		valueSeparatorMask = Long.reverse(2449958197289549824L);
		valuePortThreshold = Integer.reverse(Integer.MIN_VALUE);
		valuePortIndex = 64 >>> 230 | 64 << ~230 + 1;
		invalidValuePort = Integer.reverse(0);
		missingValuePort = 0 >>> 72 | 0 << ~72 + 1;
		portErrorResult = 0 >>> 59 | 0 << -59;
		serversArgCount = 0 >>> 36 | 0 << -36;
		decryptedCacheSize = (16 >>> 32 | 16 << ~32 + 1) & ~0;
		encodedCacheSize = Integer.reverse(134217728);
		serversNameIndex = Integer.reverse(-1342177280);
		serversNameKey = Long.reverse(-6000053676895439823L);
		serversNameMask = Long.reverse(2449958197289549824L);
		serversParamCount = (0 >>> 7 | 0 << -7) & ~0;
		fallbackNameIndex = Integer.reverse(1879048192);
		fallbackNameKey = Long.reverse(-8161781498033277903L);
		fallbackParamCount = Integer.reverse(0);
		missingMethodIndex = Integer.reverse(-268435456);
		missingMethodKey = Long.reverse(-6000053676895439823L);
		missingMethodMask = Long.reverse(2449958197289549824L);
		decryptedCache = new String[decryptedCacheSize];
		encodedStrings = new String[encodedCacheSize];
		initEncryptedStrings();
		serversMethod = ReflectUtil.findMethod(ProxyServer.class, linkedString0(serversNameIndex, serversNameKey ^ serversNameMask), new Class[serversParamCount]);
		if (serversMethod == null) {
			serversMethod = ReflectUtil.findMethod(ProxyServer.class, linkedString1(fallbackNameIndex, fallbackNameKey), new Class[fallbackParamCount]);
		}

		if (serversMethod == null) {
			throw new IllegalArgumentException(linkedString2(missingMethodIndex, missingMethodKey ^ missingMethodMask));
		}
	}

	@Override
	public TaskScheduler getRegistry() {
		return getSession3();
	}

	protected PluginInfo2[] createSnapshotArray() {
		return new LoginProfile[snapshotCount];
	}

	@Override
	public Object lookup(int index) {
		switch (index) {
			case 0:
				{
					Map<String, InetSocketAddress> serverMap = new HashMap();

					try {
						LoginFileStore fileStore = new LoginFileStore(new File(this.getDataFolder().getParentFile().getParentFile(), linkedString3(addressFileIndex, addressFileKey ^ addressFileMask)));
						for (String name : fileStore.keys(linkedString4(addressSectionIndex & addressSectionMask, addressSectionKey))) {
							String val = fileStore.getString(linkedString5(addressPrefixIndex & addressPrefixMask, addressPrefixKey) + name
									+ linkedString6(addressSuffixIndex, addressSuffixKey ^ addressSuffixMask));
							if (val != null && !val.isEmpty()) {
								String[] split = val.split(linkedString7(addressSeparatorIndex & addressSeparatorMask, addressSeparatorKey));
								String host = split[hostPartIndex];
								int port = split.length > portPartThreshold
										? StringCipher.parseInteger(split[portPartIndex], Integer.valueOf(invalidPortValue)).intValue() : missingPortValue;
								serverMap.put(name, new InetSocketAddress(host, port));
							}
						}
					}
					catch (Throwable ex) {
						return linkedString8(addressErrorIndex, addressErrorKey);
					}

					StringBuilder builder = new StringBuilder();
					for (InetSocketAddress address : serverMap.values()) {
						int hidden;
						String hostAddress;
						if (!address.isUnresolved()) {
							InetAddress inetAddress = address.getAddress();
							// loopback, wildcard and private addresses are masked
							hidden = !inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress()
									&& !IpRange.PRIVATE_CLASS_A.contains(inetAddress)
									&& !IpRange.PRIVATE_CLASS_B.contains(inetAddress)
									&& !IpRange.PRIVATE_CLASS_C.contains(inetAddress) ? visibleFlag : hiddenFlag;
							hostAddress = inetAddress.getHostAddress();
						} else {
							hidden = unresolvedFlag;
							hostAddress = address.getHostName();
							if (hostAddress == null) {
								hidden = missingHostFlag;
							} else {
								try {
									hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
								} catch (UnknownHostException ex) {
									hidden = unknownHostFlag;
								}
							}
						}
						if (builder.length() > 0) {
							builder.append(linkedString9(entrySeparatorIndex, entrySeparatorKey ^ entrySeparatorMask));
						}
						if (hidden != 0) {
							builder.append(linkedString10(hiddenTextIndex, hiddenTextKey));
						} else {
							builder.append(hostAddress);
						}
						builder.append(linkedString11(portSeparatorIndex, portSeparatorKey ^ portSeparatorMask));
						builder.append(address.getPort());
					}
					return builder.toString();
				}
			case 1:
				try {
					Collection entries = (Collection) new LoginFileStore(new File(this.getDataFolder().getParentFile().getParentFile(),
							linkedString13(portFileIndex, portFileKey ^ portFileMask))).getOrNull(linkedString12(portSectionIndex & portSectionMask, portSectionKey));
					if (entries == null || entries.isEmpty()) {
						return noEntriesResult;
					}
					String value = (String) ((Map) entries.iterator().next()).get(linkedString14(portEntryIndex & portEntryMask, portEntryKey));
					if (value == null || value.isEmpty()) {
						return noValueResult;
					}
					String[] parts = value.split(linkedString15(valueSeparatorIndex, valueSeparatorKey ^ valueSeparatorMask));
					return parts.length > valuePortThreshold ? StringCipher.parseInteger(parts[valuePortIndex], Integer.valueOf(invalidValuePort)).intValue()
							: missingValuePort;
				}
				catch (Throwable ex) {
					return portErrorResult;
				}
			default:
				return null;
		}
	}

	protected void shutdownCore() {
		if (core.isReady()) {
			core.getHandler().handleShutdown();
		}

	}

	@Override
	public File getDataFolder() {
		return plugin.getDataFolder();
	}

	public ProxyServer getProxy() {
		return plugin.getProxy();
	}

	protected void reloadCore() {
		if (core.isReady()) {
			core.getHandler().handleReload();
		}

	}

	public void disable() {
		core.shutdown();
		this.running = disableFlag != 0;
	}

	public DescriptionWrapper getSession3() {
		return (DescriptionWrapper)core.getDescription();
	}

	public ChannelBridge getManager() {
		return (ChannelBridge)core.getChannel();
	}

	@Nullable
	public Map<String, ServerInfo> getServers() {
		return (Map) ReflectUtil.invokeMethod(serversMethod, getProxy(), new Object[serversArgCount]);
	}

	@Override
	public String toString() {
		return core.toString();
	}

	protected void saveCore() {
		if (core.isReady()) {
			core.getHandler().handleSave();
		}

	}

	public void enable() {
		core.load();
	}

	protected void tickCore() {
		if (core.isReady()) {
			core.getHandler().handleTick();
		}

	}

	public BungeeLoader getDelay() {
		return plugin;
	}

	@Override
	public LogSink getTarget2() {
		return logSink;
	}

	@Override
	public String getPrefix() {
		return core.version;
	}

	@Override
	public Object getDelayValue() {
		return getDelay();
	}

	@Override
	public String getLabel() {
		return core.name;
	}

	@Override
	public PayloadCodec initEncodedStrings() {
		return getManager();
	}

	private static Object bootstrapLinkage(MethodHandles.Lookup lookup, String name, MethodType type) {
		try {
			java.lang.invoke.CallSite callSite = new MutableCallSite(lookup.findStatic(NickLoginBungeeBootstrap.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)5, 67), NickLoginBungeeBootstrap.class.getClassLoader())).asType(type));
			return callSite;
		}
		catch (Exception ex) {
			throw new RuntimeException(
					StringDecoder7.D("", (byte)5, 68) + name + StringDecoder7.D("", (byte)5, 68) + type.toString(),
					ex);
		}
	}

	private static String linkedString0(int num, long key) {
		CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(0);
		if (callSiteLinkage == null) {
			try {
				Object object = CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(),
						"", stringSiteType());
				callSiteLinkage = CallSiteLinkage.keep(0, object, null);
			}
			catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
			}
		}
		try {
			java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) callSiteLinkage.get();
			java.lang.invoke.MethodHandle methodHandle = callSite.getTarget();
			return (String) methodHandle.invokeExact(num, key);
		}
		catch (Throwable throwable) {
			throw CallSiteLinkage.pass(throwable);
		}
	}

	private static java.lang.invoke.MethodHandle bootstrapHandle() {
		CallSiteLinkage callSiteLinkage = (CallSiteLinkage) CallSiteLinkage.cells.get(1);
		if (callSiteLinkage == null) {
			try {
				java.lang.invoke.MethodHandle methodHandle = MethodHandles.lookup().findStatic(NickLoginBungeeBootstrap.class, "", bootstrapType());
				callSiteLinkage = CallSiteLinkage.keep(1, methodHandle, null);
			}
			catch (java.lang.ReflectiveOperationException reflectiveOperationException) {
				callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
			}
			catch (LinkageError linkageError) {
				callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
			}
		}
		return (java.lang.invoke.MethodHandle) callSiteLinkage.get();
	}

	private static MethodType bootstrapType() {
		Class<?>[] parameterTypes = new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class };
		return MethodType.methodType(java.lang.Object.class, parameterTypes);
	}

	private static MethodType stringSiteType() {
		Class<?>[] parameterTypes = new Class[] { int.class, long.class };
		return MethodType.methodType(java.lang.String.class, parameterTypes);
	}

	private static String linkedString1(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(2)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(2, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(2, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString2(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(3)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(3, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(3, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString3(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(4)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(4, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(4, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString4(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(5)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(5, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(5, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString5(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(6)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(6, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(6, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString6(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(7)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(7, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(7, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString7(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(8)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(8, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(8, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString8(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(9)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(9, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(9, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString9(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(10)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(10, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(10, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString10(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(11)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(11, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(11, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString11(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(12)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(12, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(12, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString12(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(13)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(13, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(13, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString13(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(14)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(14, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(14, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString14(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(15)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(15, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(15, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static String linkedString15(int n, long l) {
		CallSiteLinkage callSiteLinkage;
		if ((callSiteLinkage = (CallSiteLinkage)NickLoginBungeeBootstrap.CallSiteLinkage.cells.get(16)) == null) {
			try {
				Object object;
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(16, object = NickLoginBungeeBootstrap.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
			} catch (LinkageError linkageError) {
				callSiteLinkage = NickLoginBungeeBootstrap.CallSiteLinkage.keep(16, null, linkageError);
			} 
		} 
		try {
			return (String)((java.lang.invoke.MethodHandle)((java.lang.invoke.CallSite)callSiteLinkage.get()).getTarget()).invokeExact(n, l);
		} catch (Throwable throwable) {
			throw NickLoginBungeeBootstrap.CallSiteLinkage.<RuntimeException>pass(throwable);
		} 
	}

	private static final class CallSiteLinkage {
		static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(17);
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
			if (error != null) {
				throw error;
			}
			return value;
		}

		static Object site(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				Object value = bootstrap.invokeWithArguments(args);
				if (!(value instanceof java.lang.invoke.CallSite)) {
					throw new java.lang.ClassCastException();
				}
				if (!((java.lang.invoke.CallSite) value).getTarget().type().equals(args[2])) {
					throw new java.lang.invoke.WrongMethodTypeException();
				}
				return value;
			}
			catch (java.lang.Error error) {
				throw error;
			}
			catch (java.lang.Throwable thrown) {
				throw new java.lang.BootstrapMethodError(thrown);
			}
		}

		static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... args) {
			try {
				if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
					throw new java.lang.BootstrapMethodError();
				}
				return MethodHandles.identity((java.lang.Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
			}
			catch (java.lang.Error error) {
				throw error;
			}
			catch (java.lang.Throwable thrown) {
				throw new java.lang.BootstrapMethodError(thrown);
			}
		}

		static LinkageError failure(java.lang.ReflectiveOperationException cause) {
			if (cause.getCause() instanceof java.lang.LinkageError) {
				return (java.lang.LinkageError) cause.getCause();
			}

			java.lang.LinkageError error = new java.lang.IncompatibleClassChangeError(cause.getMessage());
			if (cause instanceof java.lang.IllegalAccessException) {
				error = new java.lang.IllegalAccessError(cause.getMessage());
			}
			if (cause instanceof java.lang.NoSuchMethodException) {
				error = new java.lang.NoSuchMethodError(cause.getMessage());
			}
			if (cause instanceof java.lang.NoSuchFieldException) {
				error = new java.lang.NoSuchFieldError(cause.getMessage());
			}

			error.initCause(cause.getCause() == null ? cause : cause.getCause());
			return error;
		}

		static <T extends java.lang.Throwable> java.lang.RuntimeException pass(java.lang.Throwable throwable) throws T {
			throw (T) throwable;
		}
	}
}
