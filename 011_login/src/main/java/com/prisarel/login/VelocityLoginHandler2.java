package com.prisarel.login;

import com.prisarel.login.api.nLoginAPI;
import com.prisarel.login.proxy.velocity.nLoginVelocity;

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

public class VelocityLoginHandler2 extends AbstractLoginTask {
   private static int sitePriority;

   private static long zKey;

   private final PluginMessageListener2 listenerHelper;

   private static int tFlag;

   private static int uFlag;

   private static long aiKey;

   private static int asCount;

   private static int akFlag;

   private static long pKey;

   private static int yMask;

   private static long oKey;

   private static long key;

   private final nLoginVelocity plugin;

   private static int xFlag;

   private static int anCount;

   private static long adKey;

   private static int bFlag = 0 >>> 53 | 0 << ~53 + 1;

   private static long alKey;

   private static int aeFlag;

   private static int qFlag;

   private static long vKey;

   private static int ajCount;

   private static int wFlag;

   private static int agMask;

   private static String[] encryptedStrings19;

   private static int nFlag;

   private static long hKey = Long.reverse(-7231915305041060941L);

   private static long acKey;

   private static long afKey;

   private static String[] decryptedStrings;

   private static int arCount;

   private static int aaCount;

   private static int aoIndex;

   private static int apIndex;

   private static long amKey;

   private static long sKey;

   private static long kKey = Long.reverse(288230376151711744L);

   private static int abFlag;

   private static long rKey;

   private static int aqIndex;

   static {
      nFlag = Integer.reverse(Integer.MIN_VALUE);
      oKey = Long.reverse(-7231915305041060941L);
      pKey = Long.reverse(288230376151711744L);
      qFlag = 134217728 >>> 122 | 134217728 << -122;
      rKey = Long.reverse(-7231915305041060941L);
      sKey = Long.reverse(288230376151711744L);
      tFlag = 24576 >>> 13 | 24576 << -13;
      uFlag = Integer.reverse(-1);
      vKey = Long.reverse(-6943684928889349197L);
      wFlag = 0 >>> 14 | 0 << -14;
      xFlag = 131072 >>> 207 | 131072 << ~207 + 1;
      yMask = -1 >>> 14 | -1 << ~14 + 1;
      zKey = Long.reverse(-6943684928889349197L);
      aaCount = Integer.reverse(0);
      abFlag = Integer.reverse(-1610612736);
      acKey = Long.reverse(-7231915305041060941L);
      adKey = Long.reverse(288230376151711744L);
      aeFlag = Integer.reverse(1610612736);
      afKey = Long.reverse(-6943684928889349197L);
      agMask = (114688 >>> 78 | 114688 << -78) & ~0;
      sitePriority = Integer.reverse(-1);
      aiKey = Long.reverse(-6943684928889349197L);
      ajCount = (0 >>> 97 | 0 << -97) & ~0;
      akFlag = Integer.reverse(268435456);
      alKey = Long.reverse(-7231915305041060941L);
      amKey = Long.reverse(288230376151711744L);
      anCount = Integer.reverse(0);
      aoIndex = Integer.reverse(0);
      apIndex = Integer.reverse(0);
      aqIndex = Integer.reverse(0);
      arCount = (73728 >>> 205 | 73728 << -205) & ~0;
      asCount = Integer.reverse(-1879048192);
      decryptedStrings = new String[arCount];
      encryptedStrings19 = new String[asCount];
      initEncryptedStrings();
   }

   public VelocityLoginHandler2(nLoginVelocity plugin) {
      super(plugin);
      this.plugin = plugin;
      listenerHelper = new PluginMessageListener2(plugin);
   }

   @Override
   public void onPreStart() {
      ChannelRegistryBridge channelRegistry = plugin.getChannelRegistry();
      channelRegistry.unregister(plugin.getPrimaryChannel());
      channelRegistry.unregister(plugin.getSecondaryChannel());
   }

   @Override
   public void onLoad() {
      ChannelRegistryBridge channelRegistry = plugin.getChannelRegistry();
      channelRegistry.register(plugin.getPrimaryChannel(), listenerHelper);
      channelRegistry.register(plugin.getSecondaryChannel(), listenerHelper);
      plugin.registerListener(new VelocityListener(plugin, plugin.getContext()), new BasePluginHook[aoIndex]);
      plugin.registerListener(new PlayerEventListener(plugin, plugin.getContext()), new BasePluginHook[apIndex]);
      plugin.registerListener(new ProxyEventListener(plugin, plugin.getContext()), new BasePluginHook[aqIndex]);
   }

   @Override
   public void unload() {
      super.unload();
      // Warns when the proxy is configured to reject client proxy connections.
      if (DecodeTables.instance.isEnabled()) {
         if (plugin.getServer().getConfiguration().shouldPreventClientProxyConnections()) {
            String versionName = plugin.getServer().getVersion().getName();
            String prefix = decodeSite0(bFlag, hKey ^ kKey);
            if (MessageBundle.isDefaultLocale()) {
               Logger3.log(
                  decodeSite1(nFlag, oKey ^ pKey) + prefix + decodeSite2(qFlag, rKey ^ sKey) + versionName + decodeSite3(tFlag & uFlag, vKey),
                  new Object[wFlag]
               );
               Logger3.log(decodeSite4(xFlag & yMask, zKey), new Object[aaCount]);
            } else {
               Logger3.log(
                  decodeSite5(abFlag, acKey ^ adKey) + prefix + decodeSite6(aeFlag, afKey) + versionName + decodeSite7(agMask & sitePriority, aiKey),
                  new Object[ajCount]
               );
               Logger3.log(decodeSite8(akFlag, alKey ^ amKey), new Object[anCount]);
            }
         }
      }
   }

   @Override
   public ConfigProvider getDatabase() {
      return new VelocityLoginHandler(plugin, listenerHelper);
   }

   @Override
   public nLoginAPI getApi() {
      return new LoginApiImpl(plugin.getContext());
   }

   @Override
   public StringVault getMessages() {
      return new StringVault(plugin.getContext());
   }

   // Decrypts the string at the given index once and caches it; linked by name from bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long cipherKey = key ^ 0x20L ^ 0x71efbd7ccf31e3cfL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)24, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(cipherKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(cipherKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings19[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static void initEncryptedStrings() {
      try {
         key = -3613986190521743911L;
         long cipherKey = key ^ 0x71efbd7ccf31e3cfL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)(cipherKey >>> 56);

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(cipherKey << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int count = 1;
         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encryptedStrings19[0] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings19[1] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings19[2] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings19[3] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings19[4] = StringDecoder7.C("", (byte)33, 67);
                  encryptedStrings19[5] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings19[6] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings19[7] = StringDecoder7.C("", (byte)33, 67);
                  encryptedStrings19[8] = StringDecoder7.F("", (byte)33, 70);
                  break;
               case 1:
                  encryptedStrings19[0] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings19[1] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings19[2] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings19[3] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings19[4] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings19[5] = StringDecoder7.C("", (byte)33, 67);
                  encryptedStrings19[6] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings19[7] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings19[8] = StringDecoder7.E("", (byte)33, 69);
                  break;
               case 2:
                  encryptedStrings19[0] = StringDecoder7.E("", (byte)33, 69);
                  break;
               case 4:
                  encryptedStrings19[0] = StringDecoder7.A("", (byte)33, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Links a call site to the string decryptor a(int, long).
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(VelocityLoginHandler2.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)119, 70), VelocityLoginHandler2.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)119, 68) + name + StringDecoder7.C("", (byte)119, 67) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }
   
   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);

      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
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
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
   
   private static String decodeSite0(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(0, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(0, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      CallSiteLinker cell = CallSiteLinker.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(VelocityLoginHandler2.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException reflective) {
            cell = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflective));
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(1, null, linkage);
         }
      }
      return (MethodHandle) cell.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(2);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(2, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(2, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite2(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(3);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(3, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(3, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite3(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(4);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(4, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(4, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite4(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(5);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(5, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(5, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite5(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(6);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(6, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(6, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite6(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(7);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(7, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(7, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite7(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(8);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(8, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(8, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String decodeSite8(int literal, long encoded) {
      CallSiteLinker cell = CallSiteLinker.cells.get(9);
      if (cell == null) {
         try {
            cell = CallSiteLinker.keep(9, CallSiteLinker.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError linkage) {
            cell = CallSiteLinker.keep(9, null, linkage);
         }
      }
      try {
         return (String) ((CallSite) cell.get()).getTarget().invokeExact(literal, encoded);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }
}
