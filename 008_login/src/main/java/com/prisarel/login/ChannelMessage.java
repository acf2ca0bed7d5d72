package com.prisarel.login;

import com.prisarel.login.loader.LoaderBootstrap;
import com.prisarel.login.loader.platform.BungeeLoader;

import java.io.File;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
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

public class ChannelMessage implements LoaderBootstrap, PluginHandle, ValueDelegate {
    
    private static Method proxyServerMethod;

	protected void preDisable() {
				if (core.isLoaded()) core.getInstance().preDisable(); return;
	}

	public BungeeLoader getConfig() { return loader; }

	@Override
	public File getDataFolder() { return getConfig().getDataFolder(); }

// resolved by name ("a") from the call site bootstrap
private static String a(int paramInt, long paramLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
long l = paramLong ^ 0x40L ^ 0x2FE564C655113594L;
if (decryptedStrings[paramInt] == null) {
Cipher cipher;
SecretKeyFactory secretKeyFactory;
try {
cipher = Cipher.getInstance(
  new String(
  new byte[] { }, 
  StandardCharsets.UTF_8));
secretKeyFactory = SecretKeyFactory.getInstance(
  new String(
  new byte[] { }, 
  StandardCharsets.UTF_8));
} catch (Exception exception) {
throw new RuntimeException(
  StringDecoder7.C(
  "", 
  (byte)40, 67));
} 
byte[] arrayOfByte = new byte[8];
arrayOfByte[0] = (byte)(int)(l >>> 56L);
for (int i = 1; i < 8; i++)
arrayOfByte[i] = (byte)(int)(l << i * 8 >>> 56L); 
cipher.init(2, secretKeyFactory
  .generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
decryptedStrings[paramInt] = new String(cipher.doFinal(Base64.getDecoder()
    .decode(encryptedStrings[paramInt])), StandardCharsets.UTF_8);
} 
return decryptedStrings[paramInt];
}

	@Override
	public boolean isEnabled() { return enabled; }

	@Nullable
	public Map<String, ServerInfo> getServers() {
				
		return (Map<String, ServerInfo>) ReflectionHelper.invokeQuietly(proxyServerMethod, getProxy2(), new Object[emptyObjects]);
	}

	public void disable() {
				
		 core.unload(); enabled = (disableFlag != 0x0); return;
	}

	public ProxyServer getProxy2() { return loader.getProxy(); }

	protected void postEnable() {
				if (core.isLoaded()) core.getInstance().postEnable();
	}

	public void enable() { core.load(); }

	protected ProductInfo[] getPluginData() { return new PluginInfo2[pluginInfoCount]; }

	@Override
	public AccountManager getLocation() { return bridge; }

	private static int initialEnabled = 1;

	private static int loadFlag = 1;

	private static int disableFlag = 0;

	private static int pluginInfoCount;

	private static int reloadFlag;

	private static int fileIndex;

	private static long fileKey;

	private static int listIndex;

	private static long listKeyA;

	private static long listKeyB;

	private static int prefixIndex;

	private static long prefixKeyA;

	private static long prefixKeyB;

	private static int suffixMaskA;

	private static int suffixMaskB;

	private static long suffixKey;

	private static int sepMaskA;

	private static int sepMaskB;

	private static long separatorKey;

	private static int hostIndex;

	private static int portPartMin;

	private static int portPartIndex;

	private static int portDefault;

	private static int defaultPort;

	private static int errorIndex;

	private static long errorKey;

	private static int localOnlyCode;

	private static int publicCode;

	private static int unresolvedCode;

	private static int nullHostCode;

	private static int unknownHostCode;

	private static int commaIndex;

	private static long commaKey;

	private static int unresolvedTextIndex;

	private static long unresolvedTextKeyA;

	private static long unresolvedTextKeyB;

	private static int portSepIndex;

	private static long portSepKeyA;

	private static long portSepKeyB;

	private static int configFileIndex;

	private static long configFileKeyA;

	private static long configFileKeyB;

	private static int sessionIndex;

	private static long sessionKeyA;

	private static long sessionKeyB;

	private static int emptyServers;

	private static int nameIndexA;

	private static int nameMaskB;

	private static long nameKeyA;

	private static int nullResult;

	private static int recordSepIndex;

	private static long recordSepKey;

	private static int minPartCount;

	private static int bindPortIndex;

	private static int bindPortDefault;

	private static int noPortValue;

	private static int errorValue;

	private static int emptyObjects;

	private static int decryptedCount;

	private static int encryptedCount;

	private static int siteIdxProxy;

	private static long proxyKeyA;

	private static long proxyKeyB;

	private static int emptyClasses;

	private static int fallbackIndex;

	private static long fallbackKeyA;

	private static long fallbackKeyB;

	private static int emptyClasses2;

	private static int errorMessageIndex;

	private static long errorMessageKeyA;

	private static long errorMessageKeyB;

	private static long cipherKey;

	private static String[] encryptedStrings;

	private static String[] decryptedStrings;

static {
pluginInfoCount = Integer.reverse(0);
reloadFlag = (0 >>> 170 | 0 << -170) & ~0;
fileIndex = Integer.reverse(0);
fileKey = Long.reverse(-3053446264847076086L);
listIndex = 4096 >>> 44 | 4096 << -44;
listKeyA = Long.reverse(-2909331076771220214L);
listKeyB = Long.reverse(144115188075855872L);
prefixIndex = 268435456 >>> 187 | 268435456 << ~187 + 1;
prefixKeyA = Long.reverse(-2909331076771220214L);
prefixKeyB = Long.reverse(144115188075855872L);
suffixMaskA = Integer.reverse(-1073741824);
suffixMaskB = -1 >>> 184 | -1 << ~184 + 1;
suffixKey = Long.reverse(-3053446264847076086L);
sepMaskA = 134217728 >>> 153 | 134217728 << ~153 + 1;
sepMaskB = Integer.reverse(-1);
separatorKey = Long.reverse(-3053446264847076086L);
hostIndex = 0 >>> 26 | 0 << -26;
portPartMin = Integer.reverse(Integer.MIN_VALUE);
portPartIndex = (64 >>> 38 | 64 << ~38 + 1) & ~0;
portDefault = Integer.reverse(0);
defaultPort = (0 >>> 188 | 0 << ~188 + 1) & ~0;
errorIndex = Integer.reverse(-1610612736);
errorKey = Long.reverse(-3053446264847076086L);
localOnlyCode = Integer.reverse(Integer.MIN_VALUE);
publicCode = Integer.reverse(0);
unresolvedCode = (0 >>> 179 | 0 << ~179 + 1) & ~0;
nullHostCode = Integer.reverse(Integer.MIN_VALUE);
unknownHostCode = 2097152 >>> 117 | 2097152 << -117;
commaIndex = (49152 >>> 109 | 49152 << -109) & ~0;
commaKey = Long.reverse(-3053446264847076086L);
unresolvedTextIndex = 58720256 >>> 119 | 58720256 << ~119 + 1;
unresolvedTextKeyA = Long.reverse(-2909331076771220214L);
unresolvedTextKeyB = Long.reverse(144115188075855872L);
portSepIndex = 262144 >>> 15 | 262144 << -15;
portSepKeyA = Long.reverse(-2909331076771220214L);
portSepKeyB = Long.reverse(144115188075855872L);
configFileIndex = Integer.reverse(-1879048192);
configFileKeyA = Long.reverse(-2909331076771220214L);
configFileKeyB = Long.reverse(144115188075855872L);
sessionIndex = Integer.reverse(1342177280);
sessionKeyA = Long.reverse(-2909331076771220214L);
sessionKeyB = Long.reverse(144115188075855872L);
emptyServers = 0 >>> 49 | 0 << -49;
nameIndexA = 11534336 >>> 20 | 11534336 << -20;
nameMaskB = (-1 >>> 172 | -1 << -172) & ~0;
nameKeyA = Long.reverse(-3053446264847076086L);
nullResult = Integer.reverse(0);
recordSepIndex = 100663296 >>> 247 | 100663296 << -247;
recordSepKey = Long.reverse(-3053446264847076086L);
minPartCount = (32768 >>> 143 | 32768 << -143) & ~0;
bindPortIndex = (131072 >>> 241 | 131072 << ~241 + 1) & ~0;
bindPortDefault = 0 >>> 122 | 0 << -122;
noPortValue = Integer.reverse(0);
errorValue = 0 >>> 102 | 0 << -102;
emptyObjects = Integer.reverse(0);
decryptedCount = Integer.reverse(134217728);
encryptedCount = Integer.reverse(134217728);
siteIdxProxy = Integer.reverse(-1342177280);
proxyKeyA = Long.reverse(-2909331076771220214L);
proxyKeyB = Long.reverse(144115188075855872L);
emptyClasses = Integer.reverse(0);
fallbackIndex = Integer.reverse(1879048192);
fallbackKeyA = Long.reverse(-2909331076771220214L);
fallbackKeyB = Long.reverse(144115188075855872L);
emptyClasses2 = Integer.reverse(0);
errorMessageIndex = 60 >>> 2 | 60 << ~2 + 1;
errorMessageKeyA = Long.reverse(-2909331076771220214L);
errorMessageKeyB = Long.reverse(144115188075855872L);
decryptedStrings = new String[decryptedCount];
encryptedStrings = new String[encryptedCount];
initStrings();
proxyServerMethod = ReflectionHelper.findMethodOrNull(
 ProxyServer.class, 
  decryptString0(siteIdxProxy, proxyKeyA ^ proxyKeyB), new Class[emptyClasses]);
if (proxyServerMethod == null)
proxyServerMethod = ReflectionHelper.findMethodOrNull(
 ProxyServer.class, 
  decryptString1(fallbackIndex, fallbackKeyA ^ fallbackKeyB), new Class[emptyClasses2]); 
if (proxyServerMethod == null)
throw new IllegalArgumentException(
   decryptString2(errorMessageIndex, errorMessageKeyA ^ errorMessageKeyB));
   }

	private static void initStrings() {
		try {
		int i = 0, j = 1;
		cipherKey = 5814095249477204459L;
		long l1 = cipherKey ^ 0x2FE564C655113594L;
		Cipher cipher = Cipher.getInstance(
		    new String(
		    new byte[] { }, 
		    StandardCharsets.UTF_8));
		SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
		    new String(
		    new byte[] { }, 
		    StandardCharsets.UTF_8));
		byte[] arrayOfByte = new byte[8];
		arrayOfByte[0] = (byte)(int)(l1 >>> 56L);
		for (int k = 1; k < 8; k++)
		arrayOfByte[k] = (byte)(int)(l1 << k * 8 >>> 56L); 
		cipher.init(2, secretKeyFactory
		  .generateSecret(new DESKeySpec(arrayOfByte)), new IvParameterSpec(new byte[8]));
		for (; i < j; i++) {
		switch (i) {
		  case 0:
		    encryptedStrings[0] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[1] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    encryptedStrings[2] = StringDecoder7.F(
		      "", 
		      (byte)41, 70);
		    encryptedStrings[3] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[4] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[5] = StringDecoder7.B(
		      "", 
		      (byte)41, 66);
		    encryptedStrings[6] = StringDecoder7.B(
		      "", 
		      (byte)41, 66);
		    encryptedStrings[7] = StringDecoder7.C(
		      "", 
		      (byte)41, 67);
		    encryptedStrings[8] = StringDecoder7.C(
		      "", 
		      (byte)41, 67);
		    encryptedStrings[9] = StringDecoder7.C(
		      "", 
		      (byte)41, 67);
		    encryptedStrings[10] = StringDecoder7.D(
		      "", 
		      (byte)41, 68);
		    encryptedStrings[11] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    encryptedStrings[12] = StringDecoder7.B(
		      "", 
		      (byte)41, 66);
		    encryptedStrings[13] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[14] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[15] = StringDecoder7.C(
		      "", 
		      (byte)41, 67);
		    break;
		  case 1:
		    encryptedStrings[0] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    encryptedStrings[1] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[2] = StringDecoder7.C(
		      "", 
		      (byte)41, 67);
		    encryptedStrings[3] = StringDecoder7.F(
		      "", 
		      (byte)41, 70);
		    encryptedStrings[4] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    encryptedStrings[5] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[6] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[7] = StringDecoder7.F(
		      "", 
		      (byte)41, 70);
		    encryptedStrings[8] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    encryptedStrings[9] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    encryptedStrings[10] = StringDecoder7.C(
		      "", 
		      (byte)41, 67);
		    encryptedStrings[11] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    encryptedStrings[12] = StringDecoder7.D(
		      "", 
		      (byte)41, 68);
		    encryptedStrings[13] = StringDecoder7.B(
		      "", 
		      (byte)41, 66);
		    encryptedStrings[14] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    encryptedStrings[15] = StringDecoder7.E(
		      "", 
		      (byte)41, 69);
		    break;
		  case 2:
		    encryptedStrings[0] = StringDecoder7.F(
		      "", 
		      (byte)41, 70);
		    break;
		  case 4:
		    encryptedStrings[0] = StringDecoder7.A(
		      "", 
		      (byte)41, 65);
		    break;
		  default:
		    break;
		} 
		} 
		} 
		catch (Throwable throwable) {
		throw rethrow(throwable);
		} 
		} 				
	
public TaskExecutor getCoreAdapter() { return (TaskExecutor)core.getTasks(); }

	@Override
	public BitMaskConstants getHandle() { return core; }

	protected void preLoad() {
				if (core.isLoaded()) core.getInstance().preLoad();
	}

	public void load() {
				
		enabled = (loadFlag != 0x0);
		core.start2();	
		return;
	}

	@Override
	public String getSignature() { return core.signature; }

	@Override
	public Object getPlugin() { return getConfig(); }

@Override
public Object getValue(int i) { switch (i) {
case 0:
{
Map<String, InetSocketAddress> servers = new HashMap<>();
try {
      FileDataStore fileDataStore = new FileDataStore(
        new File(getDataFolder()
          .getParentFile().getParentFile(), 
          decryptString3(fileIndex, fileKey)));
      for (String str : fileDataStore.keys(
          decryptString4(listIndex, listKeyA ^ listKeyB))) {
        String str2 = fileDataStore.get2(decryptString5(
              prefixIndex, prefixKeyA ^ prefixKeyB) + str + 
            decryptString6(
              suffixMaskA & suffixMaskB, suffixKey));
        if (str2 != null && !str2.isEmpty()) {
          String[] arrayOfString = str2.split(
              decryptString7(
                sepMaskA & sepMaskB, separatorKey));
          String address = arrayOfString[hostIndex];
          int port = (arrayOfString.length > portPartMin) ? 
            StringDecryptor5.parseIntOr(
              arrayOfString[portPartIndex], 
              Integer.valueOf(portDefault))
            .intValue() : 
            defaultPort;
          servers.put(str, new InetSocketAddress(address, port));
        }
      } 
    } catch (Throwable throwable) {
      return decryptString8(errorIndex, errorKey);
    } 
    StringBuilder stringBuilder = new StringBuilder();
    for (InetSocketAddress socketAddress : servers.values()) {
      // non-zero code: the address is replaced by placeholder text
      int code;
      String host;
      if (!socketAddress.isUnresolved()) {
        InetAddress inetAddress = socketAddress.getAddress();
        code = (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !AddressMatcher.IPV4.matches(inetAddress) && !AddressMatcher.IPV6.matches(inetAddress) && !AddressMatcher.ANY.matches(inetAddress)) ? publicCode : localOnlyCode;
        host = inetAddress.getHostAddress();
      } else {
        code = unresolvedCode;
        host = socketAddress.getHostName();
        if (host == null) {
          code = nullHostCode;
        } else {
          try {
            host = InetAddress.getByName(host).getHostAddress();
          } catch (UnknownHostException unknownHostException) {
            code = unknownHostCode;
          } 
        }
      } 
      if (stringBuilder.length() > 0)
        stringBuilder.append(
            decryptString9(commaIndex, commaKey)); 
      if (code != 0) {
        stringBuilder.append(
            decryptString10(
              unresolvedTextIndex, unresolvedTextKeyA ^ unresolvedTextKeyB));
      } else {
        stringBuilder.append(host);
      } 
      stringBuilder.append(
          decryptString11(
            portSepIndex, portSepKeyA ^ portSepKeyB));
      stringBuilder.append(socketAddress.getPort());
    } 
    return stringBuilder.toString();
}
case 1:
try {
      FileDataStore fileDataStore1 = new FileDataStore(
          new File(getDataFolder()
            .getParentFile().getParentFile(), 
            decryptString13(
              configFileIndex, configFileKeyA ^ configFileKeyB)));
      Collection collection = (Collection) fileDataStore1.getList(
          decryptString12(
            sessionIndex, sessionKeyA ^ sessionKeyB));
      if (collection == null || collection.isEmpty())
        return emptyServers; 
      Map map = (Map)collection.iterator().next();
      String str = (String)map.get(decryptString14(
            nameIndexA & nameMaskB, nameKeyA));
      if (str == null || str.isEmpty()) {
        return nullResult;
      } else {
        String[] arrayOfString;
        arrayOfString = str.split(decryptString15(recordSepIndex, 
              recordSepKey));
        return (arrayOfString.length > minPartCount) ? 
          StringDecryptor5.parseIntOr(
            arrayOfString[bindPortIndex], 
            Integer.valueOf(bindPortDefault))
          .intValue() : noPortValue;
      }
    } catch (Throwable throwable) {
      return errorValue;
    }
default:
return null; } }

	protected void postLoad() {
				if (core.isLoaded()) core.getInstance().postLoad();
	}

	@Override
	public void reload() { enabled = (reloadFlag != 0x0); PluginUnloader.unload(loader); }

	@Override
	public String toString() { return core.toString(); }

@Override
public MessageLogger getLogger() { return logger; }

@Override
public String getName4() { return core.displayName; }

@Override
public TaskScheduler getEventBus() { return getCoreAdapter(); }

public PluginChannelRegistrar getPluginData2() { return (PluginChannelRegistrar)getHandle().getHandle(); }

@Override
public LoaderSettings getDescription() { return getPluginData2(); }

private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType methodType) {
try {
return new MutableCallSite(
  lookup.findStatic(
  ChannelMessage.class, 
  new String(
  new byte[] { (byte)97 }, 
  StandardCharsets.UTF_8), 
  MethodType.fromMethodDescriptorString(
  StringDecoder7.E(
  "", 
  (byte)117, 69), 
  ChannelMessage.class.getClassLoader())).asType(methodType));
} catch (Exception exception) {
throw new RuntimeException(
  StringDecoder7.D(
  "", 
  (byte)117, 68) + name + 
  
  StringDecoder7.A(
  "", 
  (byte)117, 65) + methodType.toString(), exception);
} 
} 

public ChannelMessage(BungeeLoader loader, String name, ModuleVerifier moduleVerifier) {
				
		this.loader = loader;
		this.bridge = new ChannelBridge(this);
        this.core = new BitMaskConstants(
        		name, loader.getVersion(), moduleVerifier, 
        		this);
        logger = new LoggerAdapter(loader.getLogger());
	}

private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

private static String decryptString0(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
if (linked == null)
try {
linked = CallSiteLinkage.keep(0, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(0, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static MethodHandle bootstrapHandle() {
CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
if (linked == null)
try {
linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(
  ChannelMessage.class, 
  "", 
  bootstrapType()), null);
} catch (ReflectiveOperationException failure) {
linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
} catch (LinkageError error) {
linked = CallSiteLinkage.keep(1, null, error);
} return(MethodHandle)linked.get(); }

private static MethodType bootstrapType() { return MethodType.methodType(Object.class, new Class[] { MethodHandles.Lookup.class, String.class, MethodType.class }); }

private static MethodType stringSiteType() { return MethodType.methodType(String.class, new Class[] { int.class, long.class }); }

private static String decryptString1(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
if (linked == null)
try {
linked = CallSiteLinkage.keep(2, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(2, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString2(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
if (linked == null)
try {
linked = CallSiteLinkage.keep(3, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(3, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString3(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
if (linked == null)
try {
linked = CallSiteLinkage.keep(4, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(4, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString4(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
if (linked == null)
try {
linked = CallSiteLinkage.keep(5, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(5, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString5(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
if (linked == null)
try {
linked = CallSiteLinkage.keep(6, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(6, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString6(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
if (linked == null)
try {
linked = CallSiteLinkage.keep(7, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(7, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString7(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
if (linked == null)
try {
linked = CallSiteLinkage.keep(8, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(8, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString8(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
if (linked == null)
try {
linked = CallSiteLinkage.keep(9, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(9, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString9(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
if (linked == null)
try {
linked = CallSiteLinkage.keep(10, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(10, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString10(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
if (linked == null)
try {
linked = CallSiteLinkage.keep(11, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(11, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString11(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
if (linked == null)
try {
linked = CallSiteLinkage.keep(12, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(12, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString12(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
if (linked == null)
try {
linked = CallSiteLinkage.keep(13, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(13, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString13(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
if (linked == null)
try {
linked = CallSiteLinkage.keep(14, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(14, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString14(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
if (linked == null)
try {
linked = CallSiteLinkage.keep(15, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(15, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static String decryptString15(int idx, long key) {
CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
if (linked == null)
try {
linked = CallSiteLinkage.keep(16, 
  CallSiteLinkage.site(
  bootstrapHandle(), 
  MethodHandles.lookup(), 
  "", 
  stringSiteType()), null);
} catch (LinkageError error) { linked = CallSiteLinkage.keep(16, null, error); }
try { return (String)((CallSite)linked.get()).getTarget().invokeExact(idx, key); } catch (Throwable throwable) { throw CallSiteLinkage.pass(throwable); } }

private static final class CallSiteLinkage {
static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(17);

final Object value;

final LinkageError error;

CallSiteLinkage(Object value, LinkageError error) { this.value = value; this.error = error; }

static CallSiteLinkage keep(int cell, Object value, LinkageError error) { cells.compareAndSet(cell, null, new CallSiteLinkage(value, error)); return (CallSiteLinkage)cells.get(cell); }

Object get() {
if (error != null)
throw error; 
return value;
}

static Object site(MethodHandle bootstrap, Object... arguments) {
try {
Object made = bootstrap.invokeWithArguments(arguments);
if (!(made instanceof CallSite))
throw new ClassCastException(); 
if (!((CallSite)made).getTarget().type().equals(arguments[2]))
throw new WrongMethodTypeException(); 
return made;
} catch (Error error) {
throw error;
} catch (Throwable throwable) {
throw new BootstrapMethodError(throwable);
} 
} static Object constant(MethodHandle bootstrap, Object... arguments) {
try {
if (bootstrap.type().parameterCount() < 2 || bootstrap
.type().parameterType(0) != MethodHandles.Lookup.class)
throw new BootstrapMethodError(); 
return MethodHandles.identity((Class)arguments[2])
.invoke(bootstrap.invokeWithArguments(arguments));
} catch (Error error) {
throw error;
} catch (Throwable throwable) {
throw new BootstrapMethodError(throwable);
} 
} static LinkageError failure(ReflectiveOperationException failure) {
if (failure.getCause() instanceof LinkageError)
return (LinkageError)failure.getCause(); 
LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
if (failure instanceof IllegalAccessException)
error = new IllegalAccessError(failure.getMessage()); 
if (failure instanceof NoSuchMethodException)
error = new NoSuchMethodError(failure.getMessage()); 
if (failure instanceof NoSuchFieldException)
error = new NoSuchFieldError(failure.getMessage()); 
error.initCause((failure.getCause() == null) ? failure : failure.getCause());
return error;
} static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T)t; } }

private final ChannelBridge bridge;

final BitMaskConstants core;

private final BungeeLoader loader;

private boolean enabled = initialEnabled != 0;

private final MessageLogger logger;

}
