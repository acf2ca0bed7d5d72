package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ServerStatusCommand extends BukkitCommandBase {
   static Method nmsMethod;
   static Class<?> nmsClass;
   static Field nmsField;
   static final Set<String> pendingSenders;
   static long keyLong09;
   static int keyInt02;
   static int keyInt12;
   static int keyInt13;
   static int keyInt03;
   static int keyInt16;
   static long keyLong03;
   static long keyLong12;
   static long keyLong14;
   static int keyInt09;
   static long keyLong06;
   static int keyInt08;
   static int keyInt05;
   static long keyLong08;
   static long keyLong11;
   static long keyLong10;
   static int keyInt06;
   static int keyInt01;
   static int keyInt14;
   static long keyLong04;
   static int keyInt15;
   static String[] decryptedStrings;
   static int keyInt10;
   static int keyInt07;
   static long keyLong05;
   static String[] encryptedStrings;
   static long keyLong07;
   static long keyLong02;
   static int keyInt04;
   static long keyLong13;
   static long keyLong01;
   static int[] constants16;
   static int keyInt11;

   static {
      initConstants21();
      keyInt04 = Integer.reverse(constants16[0]);
      keyLong05 = Long.reverse(-241411207295342958L);
      keyLong04 = Long.reverse(-4611686018427387904L);
      keyInt07 = (constants16[1] >>> constants16[2] | constants16[1] << -constants16[2]) & constants16[3];
      keyLong07 = Long.reverse(4370274811132044946L);
      keyInt06 = (constants16[0] >>> constants16[4]
            | constants16[0] << (constants16[4] ^ constants16[3]) + constants16[5]) & constants16[3];
      keyInt01 = (constants16[6] >>> constants16[7]
            | constants16[6] << (constants16[7] ^ constants16[3]) + constants16[5]) & constants16[3];
      keyInt12 = (constants16[0] >>> constants16[8]
            | constants16[0] << (constants16[8] ^ constants16[3]) + constants16[5]) & constants16[3];
      keyInt11 = constants16[9] >>> constants16[10] | constants16[9] << -constants16[10];
      keyLong12 = Long.reverse(-241411207295342958L);
      keyLong09 = Long.reverse(-4611686018427387904L);
      keyInt10 = Integer.reverse(constants16[11]);
      keyInt13 = constants16[3] >>> constants16[12]
            | constants16[3] << (constants16[12] ^ constants16[3]) + constants16[5];
      keyLong08 = Long.reverse(4370274811132044946L);
      keyInt15 = Integer.reverse(constants16[13]);
      keyInt16 = (constants16[14] >>> constants16[15]
            | constants16[14] << (constants16[15] ^ constants16[3]) + constants16[5]) & constants16[3];
      keyInt02 = (constants16[16] >>> constants16[17] | constants16[16] << -constants16[17]) & constants16[3];
      keyInt03 = constants16[3] >>> constants16[18]
            | constants16[3] << (constants16[18] ^ constants16[3]) + constants16[5];
      keyLong01 = Long.reverse(4370274811132044946L);
      keyInt05 = Integer.reverse(constants16[19]);
      keyLong02 = Long.reverse(-241411207295342958L);
      keyLong03 = Long.reverse(-4611686018427387904L);
      keyInt08 = constants16[20] >>> constants16[21] | constants16[20] << -constants16[21];
      keyLong06 = Long.reverse(-241411207295342958L);
      keyLong10 = Long.reverse(-4611686018427387904L);
      keyInt09 = Integer.reverse(constants16[22]);
      keyLong11 = Long.reverse(-241411207295342958L);
      keyLong13 = Long.reverse(-4611686018427387904L);
      keyInt14 = constants16[0] >>> constants16[23]
            | constants16[0] << (constants16[23] ^ constants16[3]) + constants16[5];
      decryptedStrings = new String[keyInt15];
      encryptedStrings = new String[keyInt16];
      initEncryptedStrings();
      pendingSenders = new HashSet<>();
      // Resolves the NMS class, field and method; lookup failures are ignored
      lookup: {
         try {
            nmsClass = ClassLoaderHelper.findFirstClass(stringSite0(keyInt02 & keyInt03, keyLong01),
                  stringSite1(keyInt05, keyLong02 ^ keyLong03));
            nmsField = nmsClass.getField(stringSite2(keyInt08, keyLong06 ^ keyLong10));
            nmsMethod = nmsClass.getMethod(stringSite3(keyInt09, keyLong11 ^ keyLong13), new Class[keyInt14]);
         } catch (Exception ex) {
            break lookup;
         }
         "".length();
         if (((55 + 40 - 53 + 131 ^ 101 + 102 - 62 + 20) & (16 + 70 - 13 + 79 ^ 127 + 53 - 53 + 21
               ^ -StringDecoder7.D("", (byte) 124, 68).length())) != 0) {}
      }
   }

   static void initConstants21() {
      constants16 = new int[31];
      constants16[0] = (11 + 133 - 46 + 36 ^ 97 + 9 - 74 + 126) & (28 + 78 - 79 + 128 ^ 105 + 45 - 92 + 73 ^ -StringDecoder7.A("", (byte)114, 65).length());
      constants16[1] = ~14457 & 4208761;
      constants16[2] = 115 ^ 81 ^ 49 ^ 5;
      constants16[3] = -StringDecoder7.F("", (byte)114, 70).length();
      constants16[4] = 75 + 3 - 38 + 168 ^ 45 + 4 - 26 + 113;
      constants16[5] = StringDecoder7.C("", (byte)114, 67).length();
      constants16[6] = StringDecoder7.E("", (byte)114, 69).length();
      constants16[7] = 89 + 1 - -68 + 3;
      constants16[8] = 155 ^ 190 ^ 117 ^ 9;
      constants16[9] = ~10996 & 12020;
      constants16[10] = 117 ^ 92;
      constants16[11] = -(-(~9236 & 30679) & (~9264 & 1073772530));
      constants16[12] = 166 ^ 141 ^ 105 ^ 28;
      constants16[13] = ~25953 & 268461409;
      constants16[14] = ~11916 & 142988;
      constants16[15] = 1 ^ 67 ^ 86 ^ 90;
      constants16[16] = ~12165 & 2109317;
      constants16[17] = 34 + 10 - -77 + 58;
      constants16[18] = 40 + 199 - 173 + 175;
      constants16[19] = -(-(~20812 & 32639) & (~20544 & 1610645106));
      constants16[20] = -(~4099 & 29163) & (~24 & 31231);
      constants16[21] = 61 + 191 - 35 + 4 ^ 42 + 29 - 17 + 97;
      constants16[22] = -(~5028 & 536875940);
      constants16[23] = 62 + 105 - 129 + 163;
      constants16[24] = 134 ^ 142;
      constants16[25] = 57 + 118 - 51 + 47 ^ 91 + 98 - 152 + 110;
      constants16[26] = StringDecoder7.B("", (byte)114, 66).length();
      constants16[27] = 59 + 114 - 60 + 80 ^ 88 + 11 - 84 + 182;
      constants16[28] = 67 ^ 27 ^ 90 ^ 7;
      constants16[29] = 17 ^ 23;
      constants16[30] = 110 + 170 - 272 + 166 ^ 71 + 75 - 106 + 129;
   }

   public ServerStatusCommand(nLogin plugin) {
      super(
         plugin,
         stringSite6(keyInt04, keyLong05 ^ keyLong04),
         stringSite7(keyInt07, keyLong07),
         new ArrayList<>(),
         keyInt06 != 0,
         keyInt01 != 0
      );
   }

   @Override
   public void execute(Nameable sender, String[] strings) {
      if (!this.isAllowed()) {
         MessageService.notifyDenied(sender);
         return;
      }

      if (!(sender instanceof AuthPlayer)) {
         sender.add(MessageService.format(MessageKey.PLAYERS_ONLY, new Object[keyInt12]));
      } else {
         AuthPlayer p = (AuthPlayer) sender;
         if (pendingSenders.contains(p.getName())) {
            sender.add(stringSite4(keyInt11, keyLong12 ^ keyLong09));
            pendingSenders.remove(p.getName());
         } else {
            pendingSenders.add(p.getName());
            new PlayerTask(this.plugin, p);
            p.send(MessageType.CHAT, stringSite5(keyInt10 & keyInt13, keyLong08));
         }
      }
   }

   // Decrypts and caches the string stored at the given index
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 3L ^ 0x9d71caf083e9730dL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 11, 68));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 11, 66));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 11, 69));
         }
         "".length();
         if (StringDecoder7.F("", (byte) 11, 70).length()
               >= StringDecoder7.C("", (byte) 11, 67).length()) {
            return null;
         }
         byte[] keyBytes = new byte[constants16[24]];
         keyBytes[constants16[0]] = (byte) (int) (mixedKey >>> constants16[25]);
         int i = constants16[5];
         while (i < constants16[24]) {
            keyBytes[i] = (byte) (int) (mixedKey << i * constants16[24] >>> constants16[25]);
            i++;
            "".length();
            if (((0xa5 ^ 0x8b) & ~(0x2f ^ 1)) != 0) {
               return null;
            }
         }
         cipher.init(constants16[6], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[constants16[24]]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
               StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   // Links a string call site to the decrypting method
   static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(ServerStatusCommand.class, StringDecoder7.B("", (byte)37, 66), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)37, 68), ServerStatusCommand.class.getClassLoader()))
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.D("", (byte)37, 68)).append(name).append(StringDecoder7.E("", (byte)37, 69)).append(type.toString())), e);
      }
   }

   static void initEncryptedStrings() {
      try {
         keyLong14 = 5289260181780849983L;
         long key = keyLong14 ^ 0x9d71caf083e9730dL;
         Cipher cipher = Cipher.getInstance(StringDecoder7.A("", (byte) 95, 65));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 95, 66));
         byte[] keyBytes = new byte[constants16[24]];
         keyBytes[constants16[0]] = (byte) (int) (key >>> constants16[25]);
         int i = constants16[5];
         while (i < constants16[24]) {
            keyBytes[i] = (byte) (int) (key << i * constants16[24] >>> constants16[25]);
            i++;
            "".length();
            if (((0xf6 ^ 0x84 ^ (0x95 ^ 0xaa)) & (75 + 147 - 109 + 127 ^ 142 + 156 - 115 + 6
                  ^ -StringDecoder7.C("", (byte) 95, 67).length())) != ((3 + 104 - 5 + 50 ^ 2 + 3 - -132 + 36)
                  & (0x5d ^ 4 ^ (0xfc ^ 0x90) ^ -StringDecoder7.E("", (byte) 95, 69).length()))) {
               return;
            }
         }
         cipher.init(constants16[6], keyFactory.generateSecret(new DESKeySpec(keyBytes)),
               new IvParameterSpec(new byte[constants16[24]]));
         int count = constants16[5];
         int step = constants16[0];
         while (step < count) {
            switch (step) {
               case 0: {
                  encryptedStrings[constants16[0]] = StringDecoder7.F("", (byte) 95, 70);
                  encryptedStrings[constants16[5]] = StringDecoder7.D("", (byte) 95, 68);
                  encryptedStrings[constants16[6]] = StringDecoder7.C("", (byte) 95, 67);
                  encryptedStrings[constants16[26]] = StringDecoder7.A("", (byte) 95, 65);
                  encryptedStrings[constants16[27]] = StringDecoder7.A("", (byte) 95, 65);
                  encryptedStrings[constants16[28]] = StringDecoder7.B("", (byte) 95, 66);
                  encryptedStrings[constants16[29]] = StringDecoder7.F("", (byte) 95, 70);
                  encryptedStrings[constants16[30]] = StringDecoder7.C("", (byte) 95, 67);
                  "".length();
                  if (null != null) {
                     return;
                  }
                  break;
               }
               case 1: {
                  encryptedStrings[constants16[0]] = StringDecoder7.C("", (byte) 95, 67);
                  encryptedStrings[constants16[5]] = StringDecoder7.F("", (byte) 95, 70);
                  encryptedStrings[constants16[6]] = StringDecoder7.E("", (byte) 95, 69);
                  encryptedStrings[constants16[26]] = StringDecoder7.B("", (byte) 95, 66);
                  encryptedStrings[constants16[27]] = StringDecoder7.B("", (byte) 95, 66);
                  encryptedStrings[constants16[28]] = StringDecoder7.B("", (byte) 95, 66);
                  encryptedStrings[constants16[29]] = StringDecoder7.E("", (byte) 95, 69);
                  encryptedStrings[constants16[30]] = StringDecoder7.C("", (byte) 95, 67);
                  "".length();
                  if (((0x56 ^ 0x1d) & ~(0xf4 ^ 0xbf)) > 0) {
                     return;
                  }
                  break;
               }
               case 2: {
                  encryptedStrings[constants16[0]] = StringDecoder7.A("", (byte) 95, 65);
                  "".length();
                  if ((147 + 66 - 92 + 36 ^ 149 + 8 - 81 + 76) == 0) {
                     return;
                  }
                  break;
               }
               case 4:
                  encryptedStrings[constants16[0]] = StringDecoder7.B("", (byte) 95, 66);
                  break;
               default:
                  break;
            }
            step++;
            "".length();
            if (-StringDecoder7.A("", (byte) 95, 65).length()
                  >= StringDecoder7.C("", (byte) 95, 67).length()) {
               return;
            }
         }
         "".length();
         if (StringDecoder7.C("", (byte) 95, 67).length() == 0) {
            return;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String stringSite0(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            MethodHandle handle = MethodHandles.lookup().findStatic(ServerStatusCommand.class, "", bootstrapType());
            linked = CallSiteCache.keep(1, handle, null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType stringSiteType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static String stringSite1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.link(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static final class CallSiteCache {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(9);

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object link(MethodHandle bootstrap, Object... arguments) {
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
               Object made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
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
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
