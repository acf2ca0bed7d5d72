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
import java.util.Iterator;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class VelocityLoginBootstrap implements LoaderBootstrap, ChannelDispatcher, PluginHost {
   private static long keyA;
   private static int keyB;
   private final VelocityLoader loader;
   private static String[] encodedStrings;
   private static int statusAllResolved;
   private static int statusNoHost;
   private boolean loaded;
   private static int decodedCount;
   private static long keyC;
   private static long keyD;
   private static long keyE;
   private static String[] decodedStrings;
   private final VelocityBridge serverTracker;
   private static int keyF;
   private static int enabledFlag = (2 >>> 1 | 2 << -1) & ~0;
   private static int enabledDefault;
   final LoginCore core;
   private static int disabledFlag = Integer.reverse(0);
   private final LogSink logger;
   private static int encodedCount;
   private static int statusLoopback;
   private static int statusUnknown;
   private static long cipherSeed;
   private static int statusPublic;
   private static int statusUnresolvedHost;
   private static int sepMarker;
   private static int slotCount = Integer.reverse(0);

   public VelocityLoginBootstrap(VelocityLoader loader, String name) {
      this.loader = loader;
      this.serverTracker = new VelocityBridge(this);
      this.core = new LoginCore(name, loader.getVersion(), this);
      this.logger = new LogAdapter(loader.getLogger());
   }

   @Override
   public LoginCore delegate() {
      return this.core;
   }

   public VelocityLoader getLoader() {
      return this.loader;
   }

   public ProxyServer getProxyServer() {
      return this.loader.getServer();
   }

   @Override
   public Object getPluginInstance() {
      return this.getLoader();
   }

   public VelocityScheduler getVelocityScheduler() {
      return (VelocityScheduler)this.core.getScheduler();
   }

   @Override
   public CoreSessionWrapper getTaskRunner() {
      return this.getVelocityScheduler();
   }

   @Override
   public LoginBackend getCommandManager() {
      return this.serverTracker;
   }

   @Override
   public ChannelMessageHandler getServer() {
      return this.getPluginCore();
   }

   @Override
   public LogSink getPlayerManager() {
      return this.logger;
   }

   public ChannelRegistrationHandler getPluginCore() {
      return (ChannelRegistrationHandler)this.core.getSession();
   }

   @Override
   public String getVersion() {
      return this.core.version;
   }

   @Override
   public String getLoaderVersion() {
      return this.loader.getVersion();
   }

   @Override
   public File getCacheFolder() {
      return this.loader.getDataDirectory();
   }

   @Override
   public Object getSlot(int index) {
      switch (index) {
         case 0: {
            Collection<RegisteredServer> servers = this.getProxyServer().getAllServers();
            if (servers != null && !servers.isEmpty()) {
               StringBuilder serversStr = new StringBuilder();
               Iterator<RegisteredServer> iterator = servers.iterator();

               while(iterator.hasNext()) {
                  RegisteredServer server = iterator.next();
                  InetSocketAddress inetSocket = server.getServerInfo().getAddress();
                  int localFlag;
                  String hostAddress;
                  if (!inetSocket.isUnresolved()) {
                     InetAddress address = inetSocket.getAddress();
                     localFlag = !address.isLoopbackAddress() && !address.isAnyLocalAddress() && !AddressFilters.ANY_IPV4.matches(address) && !AddressFilters.ANY_IPV6.matches(address) && !AddressFilters.LOCAL.matches(address)? statusPublic:statusLoopback;
                     hostAddress = address.getHostAddress();
                  } else {
                     localFlag = statusAllResolved;
                     hostAddress = inetSocket.getHostName();
                     if (hostAddress == null) {
                        localFlag = statusNoHost;
                     } else {
                        try {
                           hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                        } catch (UnknownHostException e) {
                           localFlag = statusUnresolvedHost;
                        }
                     }
                  }

                  if (serversStr.length() > 0) {
                     serversStr.append(linkedString0(statusUnknown, keyA));
                  }

                  if (localFlag != 0) {
                     serversStr.append(linkedString1(keyB & keyF, keyE));
                  } else {
                     serversStr.append(hostAddress);
                  }

                  serversStr.append(linkedString2(sepMarker, keyC ^ keyD));
                  serversStr.append(inetSocket.getPort());
               }

               return serversStr.toString();
            } else {
               return null;
            }
         }
         case 1:
            return this.getProxyServer().getBoundAddress().getPort();
         default:
            return null;
      }
   }

   protected PoolDescriptor[] createSlots() {
      return new LoginSettings[slotCount];
   }

   public void enable() {
      this.core.enable();
   }

   public void disable() {
      this.core.countD();
      this.loaded = disabledFlag != 0;
   }

   public void load() {
      this.loaded = enabledFlag != 0;
      this.core.load();
   }

   @Override
   public void reload() {
      this.loaded = enabledDefault != 0;
   }

   protected void onStart() {
      if (this.core.isLoaded()) {
         this.core.getHandle().onStart();
      }

   }

   protected void onStop() {
      if (this.core.isLoaded()) {
         this.core.getHandle().onStop();
      }

   }

   protected void onRestart() {
      if (this.core.isLoaded()) {
         this.core.getHandle().onRestart();
      }

   }

   protected void onShutdown() {
      if (this.core.isLoaded()) {
         this.core.getHandle().onShutdown();
      }

   }

   @Override
   public boolean isEnabled() {
      return this.loaded;
   }

   @Override
   public String toString() {
      return this.core.toString();
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(VelocityLoginBootstrap.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)108, 69), VelocityLoginBootstrap.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)108, 65) + name + StringDecoder7.D("", (byte)108, 68) + type.toString(), e);
      }
   }

   // Decrypts and caches an encoded string; resolved by name from the call-site bootstrap
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x19L ^ 0x290622cf81b3dd1aL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)94, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedStrings[index];
   }

   private static void initStrings() {
      try {
         cipherSeed = -7266508471193016578L;
         long key = cipherSeed ^ 0x290622cf81b3dd1aL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int parts = 1;
         for (int part = 0; part < parts; part++) {
            switch (part) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)45, 70);
                  encodedStrings[1] = StringDecoder7.D("", (byte)45, 68);
                  encodedStrings[2] = StringDecoder7.D("", (byte)45, 68);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E("", (byte)45, 69);
                  encodedStrings[1] = StringDecoder7.F("", (byte)45, 70);
                  encodedStrings[2] = StringDecoder7.E("", (byte)45, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("", (byte)45, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.B("", (byte)45, 66);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedString0(int index, long seed) {
      Object cell = bootstrap_Set.cells.get(0);
      if (cell == null) {
         bootstrap_Set linked;
         try {
            linked = bootstrap_Set.keep(0, bootstrap_Set.site(linkHandle(), MethodHandles.lookup(), "", stringCallType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = bootstrap_Set.keep(0, (Object)null, error);
         }

         cell = linked;
      }

      try {
         return (String)((CallSite)((bootstrap_Set)cell).get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw bootstrap_Set.pass(thrown);
      }
   }

   private static String linkedString1(int index, long seed) {
      Object cell = bootstrap_Set.cells.get(2);
      if (cell == null) {
         bootstrap_Set linked;
         try {
            linked = bootstrap_Set.keep(2, bootstrap_Set.site(linkHandle(), MethodHandles.lookup(), "", stringCallType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = bootstrap_Set.keep(2, (Object)null, error);
         }

         cell = linked;
      }

      try {
         return (String)((CallSite)((bootstrap_Set)cell).get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw bootstrap_Set.pass(thrown);
      }
   }

   private static String linkedString2(int index, long seed) {
      Object cell = bootstrap_Set.cells.get(3);
      if (cell == null) {
         bootstrap_Set linked;
         try {
            linked = bootstrap_Set.keep(3, bootstrap_Set.site(linkHandle(), MethodHandles.lookup(), "", stringCallType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = bootstrap_Set.keep(3, (Object)null, error);
         }

         cell = linked;
      }

      try {
         return (String)((CallSite)((bootstrap_Set)cell).get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw bootstrap_Set.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      Object cell = bootstrap_Set.cells.get(1);
      if (cell == null) {
         bootstrap_Set linked;
         try {
            linked = bootstrap_Set.keep(1, MethodHandles.lookup().findStatic(VelocityLoginBootstrap.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = bootstrap_Set.keep(1, (Object)null, bootstrap_Set.failure(error));
         } catch (LinkageError error) {
            linked = bootstrap_Set.keep(1, (Object)null, error);
         }

         cell = linked;
      }

      return (MethodHandle)((bootstrap_Set)cell).get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringCallType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   static {
      enabledDefault = 0 >>> 182 | 0 << ~182 + 1;
      statusLoopback = Integer.reverse(Integer.MIN_VALUE);
      statusPublic = Integer.reverse(0);
      statusAllResolved = (0 >>> 234 | 0 << -234) & ~0;
      statusNoHost = Integer.reverse(Integer.MIN_VALUE);
      statusUnresolvedHost = Integer.reverse(Integer.MIN_VALUE);
      statusUnknown = 0 >>> 156 | 0 << ~156 + 1;
      keyA = Long.reverse(-1772671602447346471L);
      keyB = Integer.reverse(Integer.MIN_VALUE);
      keyF = Integer.reverse(-1);
      keyE = Long.reverse(-1772671602447346471L);
      sepMarker = Integer.reverse(1073741824);
      keyC = Long.reverse(9180082691317699801L);
      keyD = Long.reverse(-7493989779944505344L);
      decodedCount = 201326592 >>> 218 | 201326592 << ~218 + 1;
      encodedCount = Integer.reverse(-1073741824);
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initStrings();
   }

   private static final class bootstrap_Set {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray cells = new AtomicReferenceArray(4);

      bootstrap_Set(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static bootstrap_Set keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (Object)null, new bootstrap_Set(value, error));
         return (bootstrap_Set)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object site = bootstrap.invokeWithArguments(args);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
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

            error.initCause(exception.getCause() == null?exception:exception.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
         throw (T) failure;
      }
   }
}
