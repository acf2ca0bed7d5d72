package com.prisarel.login;

import com.prisarel.login.api.enums.SpawnType;
import com.prisarel.login.api.nLoginAPI$nLoginInternal;
import com.prisarel.login.api.types.Identity;
import com.prisarel.login.api.types.Location;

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
import java.util.Optional;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nonnull;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.plugin.Plugin;

public class NLoginBridge extends LoginApiBase {
   private static String[] encryptedStrings;
   private static int decodeIndexA;
   private static long keyLongA;
   private static long keyLongB;
   private static long keyLongC;
   private static long keyLongD;
   private static long keyLongE;
   private static int intKeyA;
   private static String[] decryptedStrings;
   private static int intKeyB;
   private static int zeroValue = (0 >>> 155 | 0 << -155) & ~0;
   private static int intKeyD;
   private static long longKeyC;
   private static long longKeyF;
   private static long longKeyG;
   private final LockableEventHandler internalApi = new LockableEventHandler(this);
   private static int intKeyE;
   private static long longKeyH;
   private static int stringCacheSize;
   private static int intKeyF;
   private static long longKeyI;
   private static int intKeyG;
   private static int intKeyH;
   private static int intKeyI;
   private static int decryptedCacheSize;
   private static long longKeyJ;
   private static long longKeyK;
   private static long longKeyL;
   private static int intKeyJ;
   private static int intKeyK;

   static {
      keyLongB = Long.reverse(8953740982526199638L);
      longKeyC = Long.reverse(6052837899185946624L);
      intKeyK = Integer.reverse(Integer.MIN_VALUE);
      keyLongE = Long.reverse(8953740982526199638L);
      keyLongA = Long.reverse(6052837899185946624L);
      intKeyJ = 524288 >>> 210 | 524288 << ~210 + 1;
      intKeyE = -1 >>> 204 | -1 << ~204 + 1;
      longKeyF = Long.reverse(2900903083340253014L);
      intKeyA = Integer.reverse(-1073741824);
      intKeyH = -1 >>> 135 | -1 << -135;
      longKeyL = Long.reverse(2900903083340253014L);
      intKeyF = (268435456 >>> 250 | 268435456 << ~250 + 1) & ~0;
      intKeyI = (-1 >>> 127 | -1 << -127) & ~0;
      longKeyI = Long.reverse(2900903083340253014L);
      intKeyG = Integer.reverse(-1610612736);
      longKeyG = Long.reverse(8953740982526199638L);
      keyLongD = Long.reverse(6052837899185946624L);
      intKeyB = (3145728 >>> 211 | 3145728 << ~211 + 1) & ~0;
      longKeyJ = Long.reverse(8953740982526199638L);
      longKeyK = Long.reverse(6052837899185946624L);
      decodeIndexA = Integer.reverse(-536870912);
      intKeyD = Integer.reverse(-1);
      keyLongC = Long.reverse(2900903083340253014L);
      decryptedCacheSize = (67108864 >>> 247 | 67108864 << ~247 + 1) & ~0;
      stringCacheSize = Integer.reverse(268435456);
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings = new String[stringCacheSize];
      initEncryptedStrings();
   }

   private static void initEncryptedStrings() {
      try {
         longKeyH = 7702046277529780798L;
         long key = longKeyH ^ 0x40aa0cc50a14c6b0L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];

         for(int i = 0; i < 8; ++i) {
            keyBytes[i] = (byte)(int)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)29, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)29, 66);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)29, 68);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)29, 70);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)29, 65);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)29, 65);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)29, 66);
                  encryptedStrings[7] = StringDecoder7.B("", (byte)29, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)29, 68);
                  encryptedStrings[1] = StringDecoder7.D("", (byte)29, 68);
                  encryptedStrings[2] = StringDecoder7.D("", (byte)29, 68);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)29, 70);
                  encryptedStrings[4] = StringDecoder7.A("", (byte)29, 65);
                  encryptedStrings[5] = StringDecoder7.C("", (byte)29, 67);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)29, 69);
                  encryptedStrings[7] = StringDecoder7.E("", (byte)29, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)29, 70);
                  break;
               case 3:
               default:
                  continue;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)29, 67);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void requestLogin(Identity identity, Object plugin) {
      if (plugin == null) {
         throw new IllegalArgumentException(linkedString0(intKeyK, keyLongE ^ keyLongA));
      } else if (!(plugin instanceof Plugin)) {
         throw new IllegalArgumentException(linkedString1(intKeyJ & intKeyE, longKeyF) + plugin + linkedString2(intKeyA & intKeyH, longKeyL) + Plugin.class + linkedString3(intKeyF & intKeyI, longKeyI));
      } else if (identity == null) {
         throw new IllegalArgumentException(linkedString4(intKeyG, longKeyG ^ keyLongD));
      } else if (!(identity instanceof BaseNamedEntry)) {
         throw new IllegalArgumentException(linkedString5(intKeyB, longKeyJ ^ longKeyK) + BaseNamedEntry.class.getCanonicalName() + linkedString6(decodeIndexA & intKeyD, keyLongC) + identity.getClass().getCanonicalName());
      } else {
         String name = this.resolveName(identity);
         Player2 player = this.onCommand.getPlayers().findByName(name);
         if (player != null) {
            this.onCommand.getLoginModule().getHandler().handleLogin(player, this.onCommand.getLoginData().forPlayer(player));
         }

      }
   }

   // Resolved by name from the call site bootstrap, so the name must stay "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x2aL ^ 0x40aa0cc50a14c6b0L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)32, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Nonnull
   public nLoginAPI$nLoginInternal internal() {
      return this.internalApi;
   }

   public NLoginBridge(LoginPlugin plugin) {
      super(plugin);
   }

   public Optional<Location> getSpawnLocation(@Nonnull SpawnType type) {
      throw new UnsupportedOperationException(linkedString7(zeroValue, keyLongB ^ longKeyC));
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(NLoginBridge.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)77, 68), NLoginBridge.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte)77, 66) + name + StringDecoder7.C("", (byte)77, 67) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedString0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(NLoginBridge.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedString1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static String linkedString2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static String linkedString3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static String linkedString4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static String linkedString5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static String linkedString6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static String linkedString7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      String result;
      try {
         result = (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }

      return result;
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<NLoginBridge.CallSiteLinkage> cells = new AtomicReferenceArray(9);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static NLoginBridge.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new NLoginBridge.CallSiteLinkage(value, error));
         return (NLoginBridge.CallSiteLinkage)cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            IncompatibleClassChangeError error = new IncompatibleClassChangeError(thrown.getMessage());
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
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
