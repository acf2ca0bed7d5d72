/*
 * Adapts a shared plugin core to a Velocity proxy. The constructor builds an account-store bridge,
 * a CallSiteStrings2 core and a logger adapter, and hands this object to the first two. Lifecycle
 * calls (enable, load, disable, reload and the protected on* hooks) are forwarded to that core.
 * The core is also given platform objects such as the proxy, data folder, scheduler and listener
 * registry. The send method reports backend server addresses and the bound port. Its separator and
 * placeholder text comes from call sites that are linked lazily and cached in an atomic array, and
 * that end in the DES-decrypting method a.
 */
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
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Implements the loader, message and API contracts at once, so this one object serves as the
 * core's platform and as the plugin API handed to callers.
 */
public class VelocityBootstrap implements LoaderBootstrap, MessageDelegate, ApiProvider {
   /**
    * Returned by getAccountStore(); it is given this bootstrap at construction.
    */
   private final ProxyBridge2 eventHandler;
   /**
    * Package-private, so same-package code can reach the core directly; several getters below cast
    * the core's delegate and callbacks to Velocity types.
    */
   final CallSiteStrings2 pluginCore;
   private final VelocityLoader loader;
   private final LoginPluginApi logger;
   /**
    * Set true only by load(), and cleared by disable() and reload(); enable() leaves it untouched.
    */
   private boolean enabled;

   /**
    * eventHandler and pluginCore receive this while construction is still running, so anything
    * they call back during their own construction sees logger still null.
    */
   public VelocityBootstrap(VelocityLoader loader, String fallbackVersion) {
      this.loader = loader;
      this.eventHandler = new ProxyBridge2(this);
      // Gets both the caller's fallbackVersion and the version reported by the loader.
      this.pluginCore = new CallSiteStrings2(fallbackVersion, loader.getVersion(), this);
      this.logger = new Slf4jLoggerAdapter(loader.getLogger());
   }

   /**
    * Yields a zero-length array, because the static block sets registryArraySize to 0.
    */
   protected PluginInfo2[] newNodeArray() {
      return new PluginInfo[registryArraySize];
   }

   public ProxyServer getProxy() {
      return this.loader.getServer();
   }

   /**
    * Throws ClassCastException if the core's delegate is not a ChannelRegistrationHandler;
    * getListenerRegistry() returns whatever this gives.
    */
   public ChannelRegistrationHandler getPlatformCore() {
      return (ChannelRegistrationHandler)this.pluginCore.getDelegate();
   }

   /**
    * Same cast rule for the core's callbacks; getTaskScheduler() goes through here.
    */
   public VelocityTaskScheduler getServerConfig() {
      return (VelocityTaskScheduler)this.pluginCore.getCallbacks();
   }

   /**
    * Starts the core through its load(), unlike load() here, which sets the flag and runs the auth
    * flow.
    */
   public void enable() {
      this.pluginCore.load();
   }

   public void disable() {
      // The core shuts down before the flag clears, so isEnabled() still reports true during
      // shutdown.
      this.pluginCore.shutdown();
      this.enabled = false;
   }

   @Override
   public void reload() {
      // Only clears the flag; nothing is passed on to the core.
      this.enabled = false;
   }

   public void load() {
      // The flag is set first, so anything reached from runAuthFlow already sees isEnabled() as
      // true.
      this.enabled = true;
      this.pluginCore.runAuthFlow();
   }

   /**
    * Each on* hook acts only when the core reports a preferred module: onLoad closes it, onEnable
    * reloads it, onDisable clears it and onUnload saves it.
    */
   protected void onLoad() {
      if (this.pluginCore.hasPreferred()) {
         this.pluginCore.getModule().close();
      }

   }

   protected void onEnable() {
      if (this.pluginCore.hasPreferred()) {
         this.pluginCore.getModule().reload();
      }

   }

   protected void onDisable() {
      if (this.pluginCore.hasPreferred()) {
         this.pluginCore.getModule().clear();
      }

   }

   protected void onUnload() {
      if (this.pluginCore.hasPreferred()) {
         this.pluginCore.getModule().save();
      }

   }

   @Override
   public boolean isEnabled() {
      return this.enabled;
   }

   @Override
   public String toString() {
      // Prints as the core does, so log lines about this bootstrap show the core's text.
      return this.pluginCore.toString();
   }

   public VelocityLoader getLoader() {
      return this.loader;
   }

   @Override
   public CallSiteStrings2 getPluginCore() {
      return this.pluginCore;
   }

   @Override
   public AccountStore getAccountStore() {
      return this.eventHandler;
   }

   @Override
   public String getVersion() {
      return this.loader.getVersion();
   }

   @Override
   public String getModuleName() {
      return this.pluginCore.moduleName;
   }

   @Override
   public File getDataFolder() {
      return this.loader.getDataDirectory();
   }

   @Override
   public TaskScheduler getTaskScheduler() {
      return this.getServerConfig();
   }

   @Override
   public Object getPlugin() {
      // Hands back the VelocityLoader itself, typed as Object.
      return this.getLoader();
   }

   @Override
   public ListenerRegistry getListenerRegistry() {
      return this.getPlatformCore();
   }

   @Override
   public LoginPluginApi logger() {
      return this.logger;
   }

   // Channel 0 lists the backend server addresses, hiding local and unresolvable hosts; channel 1 is the proxy's bound port.
   @Override
   public Object send(int channel) {
      // Any channel other than 0 or 1 gives null; channel 1 returns the port boxed as an Integer.
      if (channel != 0) {
         return channel == 1 ? this.getProxy().getBoundAddress().getPort() : null;
      } else {
         Collection<RegisteredServer> servers = this.getProxy().getAllServers();
         // A null or empty server collection yields null, not an empty string.
         if (servers != null && !servers.isEmpty()) {
            StringBuilder json = new StringBuilder();

            for (RegisteredServer server : servers) {
               InetSocketAddress address = server.getServerInfo().getAddress();
               // 0 means the address is printed; any other value prints the hiddenHost text
               // instead. The static block sets privateKind and unresolvedKind to 0, and
               // loopbackKind, nullHostKind and unknownHostKind to 1.
               int hostKind;
               String hostAddress;
               if (!address.isUnresolved()) {
                  InetAddress inetAddress = address.getAddress();
                  if (!inetAddress.isLoopbackAddress() && !inetAddress.isAnyLocalAddress() && !IpRangeMatcher.LOCAL_IPV4_MATCHER.matches(inetAddress) && !IpRangeMatcher.LOCAL_IPV6_MATCHER.matches(inetAddress) && !IpRangeMatcher.ANY_ADDRESS_MATCHER.matches(inetAddress)) {
                     hostKind = privateKind;
                  } else {
                     hostKind = loopbackKind;
                  }

                  hostAddress = inetAddress.getHostAddress();
               } else {
                  // An unresolved address starts out shown and is looked up below, so a numeric
                  // address is printed rather than the configured name.
                  hostKind = unresolvedKind;
                  hostAddress = address.getHostName();
                  // A missing name cannot be looked up, so it is hidden.
                  if (hostAddress == null) {
                     hostKind = nullHostKind;
                  } else {
                     try {
                        // A blocking DNS lookup, repeated for each unresolved server on every
                        // send(0), on the calling thread.
                        hostAddress = InetAddress.getByName(hostAddress).getHostAddress();
                     } catch (UnknownHostException e) {
                        // hostAddress still holds the name here, but kind 1 keeps it out of the
                        // output.
                        hostKind = unknownHostKind;
                     }
                  }
               }

               // The separator keys on the builder already holding text, so it goes only between
               // entries, never before the first.
               if (json.length() > 0) {
                  json.append(listSeparator(listSeparatorIndex, listSeparatorKey ^ listSeparatorSeedB));
               }

               // A hidden entry still gets its port below, so the output holds exactly one entry
               // per server.
               if (hostKind != 0) {
                  json.append(hiddenHost(hiddenMask & hiddenFlagMask, hiddenSeed));
               } else {
                  json.append(hostAddress);
               }

               // Each entry ends with the portSeparator text followed by the numeric port.
               json.append(portSeparator(portSeparatorIndex, portSeedA ^ portSeedB));
               json.append(address.getPort());
            }

            return json.toString();
         } else {
            return null;
         }
      }
   }

   /**
    * Base64 ciphertexts, indexed the same way as decryptedCache and filled by initStrings().
    */
   private static String[] encodedStrings;

   /**
    * Plaintext per index, filled on first use by a(); a null slot means that index has not been
    * decrypted yet.
    */
   private static String decryptedCache[];

   private static int encodedTableSize;

   private static int decodedCacheSize;

   /**
    * XORed with a fixed mask in initStrings to give the 64 bits that become the eight key bytes.
    */
   private static long cipherKeySeed;

   /**
    * Integer.reverse moves the lone sign bit to bit 0, so this starts at 1.
    */
   private static int loadedFlag = Integer.reverse(Integer.MIN_VALUE);

   private static int enabledFlag;

   private static int initialEnabledFlag;

   private static int registryArraySize;

   private static int loopbackKind;

   private static int privateKind;

   private static int nullHostKind;

   private static int unresolvedKind;

   private static int unknownHostKind;

   /**
    * listSeparatorKey and listSeparatorSeedB are XORed to form the key passed to listSeparator;
    * portSeedA and portSeedB hold the same reversed constants, so portSeparator gets the same key.
    */
   private static long listSeparatorKey;

   private static long listSeparatorSeedB;

   private static int listSeparatorIndex;
   private static long portSeedA;

   private static long portSeedB;

   private static int portSeparatorIndex;

   private static long hiddenSeed;

   private static int hiddenMask;

   private static int hiddenFlagMask;

   /**
    * Runs once, from the static block. It fills encodedStrings through StringDecoder7 and sets up
    * a cipher in decrypt mode from cipherKeySeed.
    */
   private static void initStrings() {
      try {
         cipherKeySeed = -8971207181301623524L;
         final long keyBits = cipherKeySeed ^ 0x4382cc29b098be64L;
         final Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (24 + 44), (byte) (43 + 26),
               (byte) (66 + 17), (byte) (10 + 37), 67, (byte) (5 + 61), (byte) (11 + 56), (byte) (44 + 3),
               (byte) (31 + 49), (byte) (71 + 4), (byte) (33 + 34), (byte) (30 + 53), (byte) (46 + 7),
               (byte) (26 + 54), (byte) (84 + 13), 100, (byte) (41 + 59), (byte) (6 + 99), (byte) (23 + 87),
               (byte) (82 + 21)}, StandardCharsets.UTF_8));
         final SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (4 + 65), 83}, StandardCharsets.UTF_8));

         // Big-endian split: shifting left by 8*i and then unsigned right by 56 leaves byte i. For
         // example, i = 1 keeps bits 55 to 48.
         final byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte) (keyBits >>> 56);

         for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
            keyBytes[keyIndex] = (byte) (keyBits << keyIndex * 8 >>> 56);
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         // count is 1, so the switch runs once, with step 0, and fills slots 0 to 2.
         int count = 1;
         for (int step = 0; step < count; step++) {
            switch (step) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("\u0534\u0518\u053b\u04ff\u0540\u052e\u0539\u0534\u0502\u0525\u0519\u050e",
                        (byte) 10, 70);
                  encodedStrings[1] = StringDecoder7.C("\u0417\u0417\u0447\u0420\u0423\u0424\u0422\u041d\u0447\u0421\u0440\u041b",
                        (byte) 10, 67);
                  encodedStrings[2] = StringDecoder7.A("\u00e7\u00c5\u00d9\u0108\u00e0\u0104\u00e2\u010e\u00fe\u00e1\u00d5\u00db",
                        (byte) 10, 65);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.F("\u0508\u053a\u051d\u0500\u0541\u050c\u050f\u0506\u051a\u0506\u0519\u050e",
                        (byte) 10, 70);
                  encodedStrings[1] = StringDecoder7.C("\u0445\u0417\u0425\u0405\u0448\u0409\u042d\u0440\u0453\u040c\u042f\u042c\u0425\u0457\u0415\u0439\u0419\u042b\u044b\u0428\u045a\u045f\u0426\u0427",
                        (byte) 10, 67);
                  encodedStrings[2] = StringDecoder7.E("\u0516\u0518\u0537\u051c\u04fc\u0531\u0536\u0545\u050f\u0519\u0500\u050e",
                        (byte) 10, 69);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.A("\u00ca\u00f6\u00fa\u00db\u00fd\u00da\u00ce\u00ce\u00ca\u0110\u0108\u00db",
                        (byte) 10, 65);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("\u00e5\u010b\u00c6\u0100\u0110\u00fb\u00ff\u010d\u00e4\u00d5\u00eb\u010c\u0107\u0109\u010a\u0110\u00e7\u00d4\u00dd\u00d8\u0117\u00e9\u00e6\u00e7",
                        (byte) 10, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // Rethrows the original Throwable unwrapped; from the static block, this makes class
         // initialization fail.
         throw sneakyThrow(thrown);
      }
   }

   // Bootstrap of the string call sites; looked up by name in bootstrapHandle().
   private static Object c(final MethodHandles.Lookup lookup, final String name, final MethodType type) {
      // Resolves a static method of this class and adapts it with asType to the requested type, so
      // invokeExact at the call site matches. Any lookup failure becomes a RuntimeException that
      // carries the name and type.
      try {
         return new MutableCallSite(lookup.findStatic(VelocityBootstrap.class, new String(new byte[]{(byte) 97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00cb\u00ed\u00ef\u00cf\u00f3\u0112\u010a\u0120\u010c\u00db\u0119\u010f\u011d\u0117\u00e0\u0105\u0127\u0126\u011e\u0124\u011e\u00f3",
                     (byte) 18, 66), VelocityBootstrap.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("\u0106\u0113\u0112\u00d5\u0115\u0111\u010c\u0115\u0120\u010f\u00dc\u011a\u011e\u0117\u011a\u0120\u00e2\u045c\u045d\u0472\u0478\u0471\u0477\u0481\u047a\u046f\u047c\u0475\u00f9",
               (byte) 18, 66) + name + StringDecoder7.B("\u00dd", (byte) 18, 66) + type.toString(), e);
      }
   }

   /**
    * T is inferred as RuntimeException at the call, so checked exceptions pass without a throws
    * clause; the return type lets callers write throw sneakyThrow(x).
    */
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   /**
    * Memoized in cell 1: the first caller resolves c by name and bootstrapType(). A reflective
    * failure is stored as the matching LinkageError and rethrown by every later get().
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinker h = CallSiteLinker.cells.get(1);
      if (h == null) {
         try {
            h = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(VelocityBootstrap.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException err) {
            h = CallSiteLinker.keep(1, null, CallSiteLinker.failure(err));
         } catch (LinkageError err) {
            h = CallSiteLinker.keep(1, null, err);
         }
      }

      return (MethodHandle)h.get();
   }

   /**
    * Cell 0 caches the CallSite that bootstrapHandle links under a fixed one-character name; later
    * calls skip linking and invoke its current target with (n, k).
    */
   private static String listSeparator(int n, long k) {
      CallSiteLinker h = CallSiteLinker.cells.get(0);
      if (h == null) {
         try {
            // Only LinkageError is cached as a failure here; site() turns other bootstrap
            // throwables into BootstrapMethodError, which is one.
            h = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError err) {
            h = CallSiteLinker.keep(0, null, err);
         }
      }

      try {
         // invokeExact needs exactly (int,long)String; the asType in c and the type check in site
         // make the target match.
         return (String)((CallSite)h.get()).getTarget().invokeExact(n, k);
      } catch (Throwable thrown) {
         // pass rethrows errors and checked exceptions unchanged, without wrapping them.
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType bootstrapType() {
      // Matches c's parameters, so findStatic in bootstrapHandle finds it.
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      // The shape of a(): an int index and a long key, returning String.
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Same linking pattern as listSeparator, cached in cell 2; send calls it with index hiddenMask
    * & hiddenFlagMask = 1 & -1 = 1.
    */
   private static String hiddenHost(int n, long k) {
      CallSiteLinker h = CallSiteLinker.cells.get(2);
      if (h == null) {
         try {
            h = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError err) {
            h = CallSiteLinker.keep(2, null, err);
         }
      }

      try {
         return (String)((CallSite)h.get()).getTarget().invokeExact(n, k);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   /**
    * Same pattern, cached in cell 3; portSeparatorIndex works out to 2, so this reads the third
    * table slot.
    */
   private static String portSeparator(int n, long k) {
      CallSiteLinker h = CallSiteLinker.cells.get(3);
      if (h == null) {
         try {
            h = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
         } catch (LinkageError err) {
            h = CallSiteLinker.keep(3, null, err);
         }
      }

      try {
         return (String)((CallSite)h.get()).getTarget().invokeExact(n, k);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   // Decrypts and caches an entry of the string table; looked up by name from c().
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key is mixed with 0x2c and the same mask initStrings uses, before the key
      // bytes are split out.
      final long keyBits = key ^ 0x2cL ^ 0x4382cc29b098be64L;

      // Only the first call for an index does the cryptographic work; concurrent first calls may
      // each decrypt and store an equal string.
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[] { (byte) (63 + 5), (byte) (20 + 49), (byte) (59 + 24),
                  (byte) (24 + 23), (byte) (24 + 43), (byte) (50 + 16), (byte) (11 + 56), (byte) (10 + 37),
                  (byte) (14 + 66), (byte) (71 + 4), (byte) (65 + 2), (byte) (23 + 60), (byte) (17 + 36),
                  (byte) (44 + 36), 97, 100, (byte) (5 + 95), (byte) (6 + 99), (byte) (60 + 50), (byte) (102 + 1) },
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (24 + 59) },
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(
                  StringDecoder7.A("\u0102\u010f\u010e\u00d1\u0111\u010d\u0108\u0111\u011c\u010b\u00d8\u0116\u011a\u0113\u0116\u011c\u00de\u0458\u0459\u046e\u0474\u046d\u0473\u047d\u0476\u046b\u0478\u0471",
                        (byte) 16, 65));
         }

         final byte[] keyBytes = new byte[8];

         keyBytes[0] = (byte) (keyBits >>> 56);

         // Same big-endian byte split as in initStrings.
         for (int keyIndex = 1; keyIndex < 8; keyIndex++) {
            keyBytes[keyIndex] = (byte) (keyBits << keyIndex * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // The Base64-decoded ciphertext is decrypted and read as UTF-8; crypto failures leave
         // through the checked exceptions this method declares.
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
               StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   static {
      // Int shift distances use only their low five bits. For example, 12582912 >>> 150 shifts by
      // 22 and gives 3, while the left shift by -150 uses 10 and overflows to 0. Both arrays
      // therefore get three slots, matching indices 0 to 2.
      initialEnabledFlag = Integer.reverse(0);
      registryArraySize = (0 >>> 238 | 0 << ~238 + 1) & ~0;
      enabledFlag = Integer.reverse(0);
      loopbackKind = Integer.reverse(Integer.MIN_VALUE);
      privateKind = (0 >>> 171 | 0 << -171) & ~0;
      unresolvedKind = 0 >>> 38 | 0 << ~38 + 1;
      nullHostKind = (256 >>> 232 | 256 << -232) & ~0;
      unknownHostKind = Integer.reverse(Integer.MIN_VALUE);
      listSeparatorIndex = 0 >>> 94 | 0 << -94;
      listSeparatorKey = Long.reverse(4083260754168118977L);
      listSeparatorSeedB = Long.reverse(3746994889972252672L);
      hiddenMask = 8192 >>> 173 | 8192 << -173;
      hiddenFlagMask = Integer.reverse(-1);
      hiddenSeed = Long.reverse(912726616499289793L);
      portSeparatorIndex = 32 >>> 228 | 32 << ~228 + 1;
      portSeedA = Long.reverse(4083260754168118977L);
      portSeedB = Long.reverse(3746994889972252672L);
      decodedCacheSize = 12582912 >>> 150 | 12582912 << ~150 + 1;
      encodedTableSize = (196608 >>> 144 | 196608 << ~144 + 1) & ~0;
      // Both arrays must exist before initStrings(), which writes into encodedStrings.
      decryptedCache = new String[decodedCacheSize];
      encodedStrings = new String[encodedTableSize];
      initStrings();
   }

   /**
    * Each of the four cells holds either a linked value or the LinkageError from linking it, so
    * each link is attempted once and its outcome replayed.
    */
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      CallSiteLinker(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(final int n, final Object value, final LinkageError error) {
         // compareAndSet keeps the first holder if two threads race, and both callers then read
         // back that winner.
         cells.compareAndSet(n, null, new CallSiteLinker(value, error));
         return cells.get(n);
      }

      /**
       * Throws the stored error on every use, so a failed link fails the same way each time.
       */
      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      /**
       * Calls a bootstrap with (lookup, name, type). The result must be a CallSite whose target
       * type equals args[2]; errors pass through and other throwables are wrapped in
       * BootstrapMethodError.
       */
      static Object site(final MethodHandle mh, final Object... args) {
         try {
            Object result = mh.invokeWithArguments(args);
            if (!(result instanceof CallSite callSite)) {
               throw new ClassCastException();
            }
            if (!callSite.getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
            return result;
         } catch (Error err) {
            throw err;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * Requires at least two parameters with a Lookup first, then runs the bootstrap and passes
       * its result through an identity handle for class args[2], which converts it to that type.
       */
      static Object constant(final MethodHandle mh, final Object... args) {
         try {
            if (mh.type().parameterCount() < 2 || mh.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)args[2]).invoke(mh.invokeWithArguments(args));
         } catch (Error err) {
            throw err;
         } catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      /**
       * A LinkageError already held as the cause is returned as is. Otherwise
       * IllegalAccessException, NoSuchMethodException and NoSuchFieldException map to their
       * matching Error, and anything else maps to IncompatibleClassChangeError.
       */
      static LinkageError failure(final ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError e) {
            return e;
         }
         LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
         if (cause instanceof IllegalAccessException) {
            err = new IllegalAccessError(cause.getMessage());
         }
         if (cause instanceof NoSuchMethodException) {
            err = new NoSuchMethodError(cause.getMessage());
         }
         if (cause instanceof NoSuchFieldException) {
            err = new NoSuchFieldError(cause.getMessage());
         }
         // Keeps the reflective exception in the cause chain, or its own cause when it has one.
         err.initCause(cause.getCause() == null ? cause : cause.getCause());
         return err;
      }

      /**
       * The same unchecked rethrow as sneakyThrow, used by the three string accessors.
       */
      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T) t;
      }
   }

}
