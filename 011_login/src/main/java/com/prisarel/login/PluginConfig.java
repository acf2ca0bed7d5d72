package com.prisarel.login;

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
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;

public class PluginConfig {
   private static int argCountD;
   private static int expectedIndexA;
   private static int expectedChar;
   private static int errorArgCount;
   private static long seedO;
   private static long seedN;
   private static int expectedChar2;
   private static long seedR;
   private static long arrayLenB;
   private static int maskB;
   private static String[] encodedStrings;
   private static long seedI;
   private static int arrayLenC;
   private static int arrayLenA;
   private static long packetConfig;
   private static long codeC;
   private static int seedC;
   private static int checkIndexA;
   private static int objIndexA;
   private static int rawPayload;
   private static long seedP;
   public static int replaceSeedB;
   private static long seedL;
   private static long replaceSeedA;
   private static int indexD;
   private static int jsonCodeA;
   private static int pendingPackets;
   private static int maskC;
   private static int maskF;
   private static int indexE;
   private static int codeB;
   private static int charOffsetA;
   private static int divisorB;
   private static int indexC;
   private static String[] decodedStrings;
   private static int seedT;
   private static int seedG;
   private static int expectedByte;
   private static int arrayLenD;
   private static int arrayLenE;
   private static int codeA;
   private static long encryptedStrings;
   private static long errorSeedB;
   private static int seedK;
   private static int argIndexB;
   private static int replaceStart;

   // The name must stay "a": bootstrap() resolves this method reflectively by that name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x35L ^ 0xac3ab06acbd28002L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte)110, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            long shifted = mixedKey << i * 8;
            keyBytes[i] = (byte)((int)(shifted >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PluginConfig.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)103, 65), PluginConfig.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)103, 68) + name + StringDecoder7.B("", (byte)103, 66) + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         packetConfig = -128808265239731835L;
         long key = packetConfig ^ 0xac3ab06acbd28002L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            long shifted = key << i * 8;
            keyBytes[i] = (byte)((int)(shifted >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)46, 70);
                  encodedStrings[1] = StringDecoder7.A("", (byte)46, 65);
                  encodedStrings[2] = StringDecoder7.C("", (byte)46, 67);
                  encodedStrings[3] = StringDecoder7.A("", (byte)46, 65);
                  encodedStrings[4] = StringDecoder7.E("", (byte)46, 69);
                  encodedStrings[5] = StringDecoder7.E("", (byte)46, 69);
                  encodedStrings[6] = StringDecoder7.E("", (byte)46, 69);
                  encodedStrings[7] = StringDecoder7.A("", (byte)46, 65);
                  encodedStrings[8] = StringDecoder7.E("", (byte)46, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B("", (byte)46, 66);
                  encodedStrings[1] = StringDecoder7.D("", (byte)46, 68);
                  encodedStrings[2] = StringDecoder7.A("", (byte)46, 65);
                  encodedStrings[3] = StringDecoder7.F("", (byte)46, 70);
                  encodedStrings[4] = StringDecoder7.C("", (byte)46, 67);
                  encodedStrings[5] = StringDecoder7.B("", (byte)46, 66);
                  encodedStrings[6] = StringDecoder7.C("", (byte)46, 67);
                  encodedStrings[7] = StringDecoder7.C("", (byte)46, 67);
                  encodedStrings[8] = StringDecoder7.A("", (byte)46, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.D("", (byte)46, 68);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.E("", (byte)46, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public static void scheduleCheck(AuthPlugin plugin, int seconds) {
      if (seconds <= 0) {
         throw new IllegalArgumentException(linkedString0(rawPayload, encryptedStrings ^ seedR));
      } else if (replaceSeedB != seedK) {
         replaceSeedB = expectedIndexA;
      } else {
         replaceSeedB = seconds + expectedChar;
         plugin.getScheduler(expectedChar2 != 0).scheduleRepeating((task) -> {
            if (!plugin.isEnabled()) {
               task.cancel();
            } else {
               Collection senders = plugin.getServer().getSenders();
               if (replaceSeedB == indexD) {
                  Consumer<Sender> consumer = (sender) -> {
                     sender.handshake(linkedString1(codeB, seedN ^ errorSeedB), linkedString2(arrayLenC, codeC), seedG, errorArgCount, argCountD);
                  };
                  senders.forEach(consumer);
                  task.cancel();
               } else {
                  if (replaceSeedB > 0) {
                     replaceSeedB -= divisorB;
                  }

                  boolean finished = replaceSeedB == 0 ? maskB != 0 : seedT != 0;
                  boolean closeInventories = plugin.getAuthState().getType() == EventType.TYPE_B ? arrayLenA != 0 : objIndexA != 0;
                  Iterator iterator = senders.iterator();

                  while(true) {
                     while(iterator.hasNext()) {
                        Sender sender = (Sender)iterator.next();
                        if (finished) {
                           if (closeInventories) {
                              try {
                                 ((Player)sender.getAttribute()).closeInventory();
                              } catch (Exception e) {
                              }
                           }

                           sender.sendAsync(linkedString3(indexE, seedO));
                        } else {
                           sender.handshake(linkedString4(charOffsetA & maskF, replaceSeedA), linkedString5(jsonCodeA, seedP) + replaceSeedB + linkedString6(pendingPackets, arrayLenB) + (replaceSeedB == argIndexB ? linkedString7(indexC & maskC, seedL) : linkedString8(codeA, seedI)), seedC, checkIndexA, expectedByte);
                        }
                     }

                     if (finished) {
                        plugin.getServer().flush();
                        task.cancel();
                     }
                     break;
                  }
               }

            }
         }, 0L, 1L, TimeUnit.SECONDS);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedString0(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginConfig.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedString1(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkedString2(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkedString3(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkedString4(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkedString5(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkedString6(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkedString7(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String linkedString8(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static final class CallSiteLinker {
      private final LinkageError error;
      private final Object value;
      private static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(10);

      private CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      private Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         Object made;
         try {
            made = bootstrap.invokeWithArguments(arguments);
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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

   static {
      rawPayload = Integer.reverse(0);
      encryptedStrings = Long.reverse(-6807751256828384129L);
      seedR = Long.reverse(-6052837899185946624L);
      seedK = Integer.reverse(-1);
      expectedIndexA = Integer.reverse(rawPayload ^ -1);
      expectedChar = Integer.reverse(Integer.MIN_VALUE);
      expectedChar2 = Integer.reverse(Integer.MIN_VALUE);
      indexD = Integer.reverse(-1);
      divisorB = (2097152 >>> 117 | 2097152 << -117) & ~rawPayload;
      maskB = (16384 >>> 206 | 16384 << ~206 + 1) & ~rawPayload;
      seedT = rawPayload >>> 208 | rawPayload << ~208 + 1;
      arrayLenA = 1 >>> 160 | 1 << -160;
      objIndexA = (rawPayload >>> 138 | rawPayload << ~138 + 1) & ~rawPayload;
      indexE = Integer.reverse(Integer.MIN_VALUE);
      seedO = Long.reverse(974468899267832959L);
      charOffsetA = Integer.reverse(1073741824);
      maskF = Integer.reverse(-1);
      replaceSeedA = Long.reverse(974468899267832959L);
      jsonCodeA = (24576 >>> 173 | 24576 << ~173 + 1) & ~rawPayload;
      seedP = Long.reverse(974468899267832959L);
      pendingPackets = Integer.reverse(536870912);
      arrayLenB = Long.reverse(974468899267832959L);
      argIndexB = 131072 >>> 145 | 131072 << ~145 + 1;
      indexC = Integer.reverse(-1610612736);
      maskC = (-1 >>> 50 | -1 << ~50 + 1) & ~rawPayload;
      seedL = Long.reverse(974468899267832959L);
      codeA = Integer.reverse(1610612736);
      seedI = Long.reverse(974468899267832959L);
      seedC = (rawPayload >>> 14 | rawPayload << ~14 + 1) & ~rawPayload;
      checkIndexA = Integer.reverse(2013265920);
      expectedByte = Integer.reverse(1610612736);
      codeB = Integer.reverse(-536870912);
      seedN = Long.reverse(-6807751256828384129L);
      errorSeedB = Long.reverse(-6052837899185946624L);
      arrayLenC = Integer.reverse(268435456);
      codeC = Long.reverse(974468899267832959L);
      seedG = Integer.reverse(rawPayload);
      errorArgCount = (245760 >>> 141 | 245760 << -141) & ~rawPayload;
      argCountD = Integer.reverse(1610612736);
      arrayLenE = Integer.reverse(-1879048192);
      arrayLenD = 36864 >>> 236 | 36864 << ~236 + 1;
      replaceStart = (-1 >>> 241 | -1 << -241) & ~rawPayload;
      decodedStrings = new String[arrayLenE];
      encodedStrings = new String[arrayLenD];
      initStrings();
      replaceSeedB = replaceStart;
   }
}
