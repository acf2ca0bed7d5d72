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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class EncryptedStringLoader extends AbstractCommand2 {
   private static String[] decodedStrings;
   private static long fifthLineKeyMask;
   private static int headerIndexMask;
   private static long secondLineKey;
   private static int commandNameIndex = Integer.reverse(0);
   private static int firstFlag;
   private static int extraRowLabelIndex;
   private static long thirdRowLabelKey;
   private static int secondFlag;
   private static long fifthLineKey;
   private static int aliasCount;
   private static long fifthRowLabelKeyMask;
   private static int footerIndexMask;
   private static long headerKey;
   private static int secondLineIndex;
   private static long thirdLineKey;
   private static long commandDetailKey;
   private static int firstRowLabelIndex;
   private static long firstLineKeyMask;
   private static int fourthRowLabelIndex;
   private static String[] encodedStrings;
   private static long commandDetailKeyMask;
   private static int thirdRowValueIndex;
   private static int thirdLineIndex;
   private static long firstRowLabelKey;
   private static int secondLineIndexMask;
   private static int fourthRowValueIndex;
   private static long thirdRowValueKey;
   private static long fourthRowLabelKeyMask;
   private static int firstLineIndex;
   private static int firstRowValueIndex;
   private static long fifthRowValueKey;
   private static long secondRowLabelKey;
   private static int extraRowLabelIndexMask;
   private static int fifthRowLabelIndex;
   private static int secondRowLabelIndexMask;
   private static int thirdRowLabelIndex;
   private static int secondRowValueIndex;
   private static int secondRowLabelIndex;
   private static long fourthLineKey;
   private static long secondRowValueKeyMask;
   private static long extraRowValueKey;
   private static int fifthLineIndex;
   private static int fourthLineIndex;
   private static long extraRowLabelKey;
   private static int headerIndex;
   private static int thirdLineIndexMask;
   private static int decodedTableSize;
   private static long extraLineKey;
   private static int extraLineIndexMask;
   private static long fourthRowLabelKey;
   private static long firstRowValueKey;
   private static long footerKey;
   private static int commandNameIndexMask = (-1 >>> 104 | -1 << ~104 + 1) & ~0;
   private static int commandDetailIndex;
   private static long baseKey;
   private static int extraLineIndex;
   private static int encodedTableSize;
   private static int extraRowValueIndex;
   private static long commandNameKey = Long.reverse(-1054122692701775715L);
   private static long fifthRowLabelKey;
   private static long fourthRowValueKey;
   private static long firstLineKey;
   private static long secondRowValueKey;
   private static int fifthRowValueIndex;
   private static int footerIndex;

   // String indexes and key parts for every text this command uses
   static {
      commandDetailIndex = Integer.reverse(Integer.MIN_VALUE);
      commandDetailKey = Long.reverse(-5954039087280875363L);
      commandDetailKeyMask = Long.reverse(6629298651489370112L);
      firstFlag = Integer.reverse(0);
      secondFlag = Integer.reverse(0);
      aliasCount = (0 >>> 158 | 0 << ~158 + 1) & ~0;
      headerIndex = (1073741824 >>> 189 | 1073741824 << -189) & ~0;
      headerIndexMask = Integer.reverse(-1);
      headerKey = Long.reverse(-1054122692701775715L);
      firstRowLabelIndex = 786432 >>> 210 | 786432 << ~210 + 1;
      firstRowLabelKey = Long.reverse(-1054122692701775715L);
      firstRowValueIndex = 128 >>> 5 | 128 << -5;
      firstRowValueKey = Long.reverse(-1054122692701775715L);
      secondRowLabelIndex = Integer.reverse(-1610612736);
      secondRowLabelIndexMask = -1 >>> 109 | -1 << -109;
      secondRowLabelKey = Long.reverse(-1054122692701775715L);
      secondRowValueIndex = Integer.reverse(1610612736);
      secondRowValueKey = Long.reverse(-5954039087280875363L);
      secondRowValueKeyMask = Long.reverse(6629298651489370112L);
      thirdRowLabelIndex = Integer.reverse(-536870912);
      thirdRowLabelKey = Long.reverse(-1054122692701775715L);
      thirdRowValueIndex = Integer.reverse(268435456);
      thirdRowValueKey = Long.reverse(-1054122692701775715L);
      fourthRowLabelIndex = 9 >>> 224 | 9 << -224;
      fourthRowLabelKey = Long.reverse(-5954039087280875363L);
      fourthRowLabelKeyMask = Long.reverse(6629298651489370112L);
      fourthRowValueIndex = 167772160 >>> 248 | 167772160 << -248;
      fourthRowValueKey = Long.reverse(-1054122692701775715L);
      fifthRowLabelIndex = Integer.reverse(-805306368);
      fifthRowLabelKey = Long.reverse(-5954039087280875363L);
      fifthRowLabelKeyMask = Long.reverse(6629298651489370112L);
      fifthRowValueIndex = 48 >>> 130 | 48 << ~130 + 1;
      fifthRowValueKey = Long.reverse(-1054122692701775715L);
      extraRowLabelIndex = 1664 >>> 71 | 1664 << ~71 + 1;
      extraRowLabelIndexMask = (-1 >>> 176 | -1 << -176) & ~0;
      extraRowLabelKey = Long.reverse(-1054122692701775715L);
      extraRowValueIndex = Integer.reverse(1879048192);
      extraRowValueKey = Long.reverse(-1054122692701775715L);
      firstLineIndex = Integer.reverse(-268435456);
      firstLineKey = Long.reverse(-5954039087280875363L);
      firstLineKeyMask = Long.reverse(6629298651489370112L);
      secondLineIndex = Integer.reverse(134217728);
      secondLineIndexMask = -1 >>> 121 | -1 << ~121 + 1;
      secondLineKey = Long.reverse(-1054122692701775715L);
      thirdLineIndex = (8704 >>> 233 | 8704 << -233) & ~0;
      thirdLineIndexMask = Integer.reverse(-1);
      thirdLineKey = Long.reverse(-1054122692701775715L);
      fourthLineIndex = 288 >>> 68 | 288 << ~68 + 1;
      fourthLineKey = Long.reverse(-1054122692701775715L);
      fifthLineIndex = Integer.reverse(-939524096);
      fifthLineKey = Long.reverse(-5954039087280875363L);
      fifthLineKeyMask = Long.reverse(6629298651489370112L);
      extraLineIndex = Integer.reverse(671088640);
      extraLineIndexMask = Integer.reverse(-1);
      extraLineKey = Long.reverse(-1054122692701775715L);
      footerIndex = (172032 >>> 77 | 172032 << ~77 + 1) & ~0;
      footerIndexMask = Integer.reverse(-1);
      footerKey = Long.reverse(-1054122692701775715L);
      decodedTableSize = Integer.reverse(1744830464);
      encodedTableSize = 90112 >>> 172 | 90112 << -172;
      decodedStrings = new String[decodedTableSize];
      encodedStrings = new String[encodedTableSize];
      initTables();
   }

   // Decrypts the string at the given index once and caches it
   private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long k = mask ^ 0x3aL ^ 0xa23c95525e62ad00L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 1, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(k >>> 56));

         for(int pos = 1; pos < 8; ++pos) {
            keyBytes[pos] = (byte)((int)(k << pos * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Links each call site to a(int, long)
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(EncryptedStringLoader.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)122, 65), EncryptedStringLoader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)122, 65) + name + StringDecoder7.A("", (byte)122, 65) + type.toString(), e);
      }
   }

   private static void initTables() {
      try {
         baseKey = -5109144732135523659L;
         long k = baseKey ^ 0xa23c95525e62ad00L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(k >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(k << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int idx = 0; idx < count; ++idx) {
            switch (idx) {
               case 0:
                  encodedStrings[0] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[1] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[2] = StringDecoder7.B("", (byte)9, 66);
                  encodedStrings[3] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[4] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[5] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[6] = StringDecoder7.B("", (byte)9, 66);
                  encodedStrings[7] = StringDecoder7.B("", (byte)9, 66);
                  encodedStrings[8] = StringDecoder7.A("", (byte)9, 65);
                  encodedStrings[9] = StringDecoder7.A("", (byte)9, 65);
                  encodedStrings[10] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[11] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[12] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[13] = StringDecoder7.B("", (byte)9, 66);
                  encodedStrings[14] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[15] = StringDecoder7.C("", (byte)9, 67);
                  encodedStrings[16] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[17] = StringDecoder7.A("", (byte)9, 65);
                  encodedStrings[18] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[19] = StringDecoder7.A("", (byte)9, 65);
                  encodedStrings[20] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[21] = StringDecoder7.E("", (byte)9, 69);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[1] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[2] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[3] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[4] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[5] = StringDecoder7.C("", (byte)9, 67);
                  encodedStrings[6] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[7] = StringDecoder7.A("", (byte)9, 65);
                  encodedStrings[8] = StringDecoder7.A("", (byte)9, 65);
                  encodedStrings[9] = StringDecoder7.C("", (byte)9, 67);
                  encodedStrings[10] = StringDecoder7.B("", (byte)9, 66);
                  encodedStrings[11] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[12] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[13] = StringDecoder7.A("", (byte)9, 65);
                  encodedStrings[14] = StringDecoder7.E("", (byte)9, 69);
                  encodedStrings[15] = StringDecoder7.F("", (byte)9, 70);
                  encodedStrings[16] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[17] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[18] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[19] = StringDecoder7.D("", (byte)9, 68);
                  encodedStrings[20] = StringDecoder7.B("", (byte)9, 66);
                  encodedStrings[21] = StringDecoder7.F("", (byte)9, 70);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)9, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A("", (byte)9, 65);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public EncryptedStringLoader(PluginInstance plugin) {
      super(plugin, decryptSite0(commandNameIndex & commandNameIndexMask, commandNameKey), decryptSite1(commandDetailIndex, commandDetailKey ^ commandDetailKeyMask), firstFlag != 0, secondFlag != 0, new String[aliasCount]);
   }

   @Override
   public void execute(CommandSender4 sender, String[] args) {
      sender.sendMessage(decryptSite2(headerIndex & headerIndexMask, headerKey));
      if (sender instanceof LoginPlayer) {
         MessageLogger messageLogger = MessageLogger.create(LoginPlugin, (LoginPlayer)sender);
         messageLogger.sendMessage(decryptSite3(firstRowLabelIndex, firstRowLabelKey), decryptSite4(firstRowValueIndex, firstRowValueKey));
         messageLogger.debug(decryptSite5(secondRowLabelIndex & secondRowLabelIndexMask, secondRowLabelKey), decryptSite6(secondRowValueIndex, secondRowValueKey ^ secondRowValueKeyMask));
         messageLogger.sendMessage(decryptSite7(thirdRowLabelIndex, thirdRowLabelKey), decryptSite8(thirdRowValueIndex, thirdRowValueKey));
         messageLogger.sendMessage(decryptSite9(fourthRowLabelIndex, fourthRowLabelKey ^ fourthRowLabelKeyMask), decryptSite10(fourthRowValueIndex, fourthRowValueKey));
         messageLogger.sendMessage(decryptSite11(fifthRowLabelIndex, fifthRowLabelKey ^ fifthRowLabelKeyMask), decryptSite12(fifthRowValueIndex, fifthRowValueKey));
         if (PluginProvider == PluginProviderType.EXTENDED) {
            messageLogger.sendMessage(decryptSite13(extraRowLabelIndex & extraRowLabelIndexMask, extraRowLabelKey), decryptSite14(extraRowValueIndex, extraRowValueKey));
         }
      } else {
         sender.sendMessage(decryptSite15(firstLineIndex, firstLineKey ^ firstLineKeyMask));
         sender.sendMessage(decryptSite16(secondLineIndex & secondLineIndexMask, secondLineKey));
         sender.sendMessage(decryptSite17(thirdLineIndex & thirdLineIndexMask, thirdLineKey));
         sender.sendMessage(decryptSite18(fourthLineIndex, fourthLineKey));
         sender.sendMessage(decryptSite19(fifthLineIndex, fifthLineKey ^ fifthLineKeyMask));
         if (PluginProvider == PluginProviderType.EXTENDED) {
            sender.sendMessage(decryptSite20(extraLineIndex & extraLineIndexMask, extraLineKey));
         }
      }

      sender.sendMessage(decryptSite21(footerIndex & footerIndexMask, footerKey));
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T) t;
   }

   private static String decryptSite0(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(0, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(EncryptedStringLoader.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException ex) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(ex));
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(1, null, ex);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(2, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite2(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(3, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite3(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(4, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite4(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(5, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite5(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(6, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite6(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(7, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite7(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(8, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite8(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(9, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite9(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(10, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite10(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(11, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite11(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(12, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite12(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(13, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite13(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(14, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite14(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(15, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite15(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(16, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite16(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(17, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite17(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(18, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite18(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(19, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite19(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(20, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite20(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(21, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static String decryptSite21(int index, long key) {
      CallSiteCache linked = CallSiteCache.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError ex) {
            linked = CallSiteCache.keep(22, null, ex);
         }
      }

      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable ex) {
         throw CallSiteCache.pass(ex);
      }
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);
      final Object value;
      final LinkageError error;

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

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error ex) {
            throw ex;
         } catch (Throwable ex) {
            throw new BootstrapMethodError(ex);
         }
      }

      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            LinkageError actual = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               actual = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               actual = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               actual = new NoSuchFieldError(ex.getMessage());
            }

            actual.initCause(ex.getCause() == null ? ex : ex.getCause());
            return actual;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
         throw (T) ex;
      }
   }
}
