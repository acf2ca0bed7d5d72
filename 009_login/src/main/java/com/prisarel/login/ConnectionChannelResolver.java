package com.prisarel.login;

import com.velocitypowered.api.proxy.InboundConnection;

import io.netty.channel.Channel;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class ConnectionChannelResolver {
   private static long delegateHandleErrorInfixKey;
   private static long handlerClassNameMask;
   private static long delegateFieldMissingMask;
   private static int delegateClassMissingIndex;
   private static String[] decodedStrings;
   private static int delegateHandleErrorPrefixIndex;
   private static long stringSeed;
   private static int handlerClassAlternatives;
   private static int directClassNameIndex;
   private static long preloadKey;
   private static int delegateClassAlternatives;
   private static final Field channelField;
   private static long preloadMask;
   private static long failureSuffixKey;
   private static long handlerClassMissingMask;
   private static int directClassAlternatives;
   private static int delegateFieldNameMask;
   private static long delegateClassMissingKey;
   private static String[] encodedStrings;
   private static long failurePrefixKey;
   private static long handlerClassMissingKey;
   private static int failurePrefixIndex = 0 >>> 83 | 0 << ~83 + 1;
   private static int directHandleErrorPrefixMask;
   private static long directHandleErrorInfixKey;
   private static int encodedStringCount;
   private static int primeIndex;
   private static int delegateHandleErrorInfixIndex;
   private static int channelFieldOrdinal;
   private static long delegateHandleErrorPrefixKey;
   private static int decodedStringCount;
   private static int delegateFieldNameCount;
   private static int delegateFieldNameIndex;
   private static long directHandleErrorInfixMask;
   private static int phaseClassNameIndex;
   private static long failurePrefixMask;
   private static int failureSuffixIndex;
   private static int delegateFieldMissingIndex;
   private static final Class<?> directConnectionClass;
   private static long directClassMissingKey;
   private static int phaseClassAlternatives;
   private static int delegateHandleFieldOrdinal;
   private static long delegateHandleErrorPrefixMask;
   private static long delegateFieldNameKey;
   private static int directHandleErrorPrefixIndex;
   private static int directHandleFieldOrdinal;
   private static long delegateClassNameKey;
   private static long phaseClassNameKey;
   private static long delegateFieldMissingKey;
   private static int handlerClassNameIndex;
   private static int delegateFieldNameSlot;
   private static long directClassNameKey;
   private static Field delegateField;
   private static int handlerClassMissingIndex;
   private static long handlerClassNameKey;
   private static int failureArgumentCount;
   private static int preloadIndex;
   private static int directClassMissingIndex;
   private static long directHandleErrorPrefixKey;
   private static final Field directHandleField;
   private static long primeKey;
   private static final Class<?> delegateConnectionClass;
   private static final Field delegateHandleField;
   private static int directHandleErrorInfixIndex;
   private static int delegateClassNameIndex;

   static {
      failurePrefixKey = Long.reverse(5650938563731234314L);
      failurePrefixMask = Long.reverse(-288230376151711744L);
      failureSuffixIndex = Integer.reverse(Integer.MIN_VALUE);
      failureSuffixKey = Long.reverse(-5590046106185523702L);
      failureArgumentCount = Integer.reverse(0);
      decodedStringCount = Integer.reverse(-2013265920);
      encodedStringCount = Integer.reverse(-2013265920);
      primeIndex = Integer.reverse(1073741824);
      primeKey = Long.reverse(-5590046106185523702L);
      preloadIndex = Integer.reverse(-1073741824);
      preloadKey = Long.reverse(5650938563731234314L);
      preloadMask = Long.reverse(-288230376151711744L);
      handlerClassNameIndex = 1073741824 >>> 60 | 1073741824 << -60;
      handlerClassNameKey = Long.reverse(5650938563731234314L);
      handlerClassNameMask = Long.reverse(-288230376151711744L);
      handlerClassAlternatives = Integer.reverse(0);
      handlerClassMissingIndex = Integer.reverse(-1610612736);
      handlerClassMissingKey = Long.reverse(5650938563731234314L);
      handlerClassMissingMask = Long.reverse(-288230376151711744L);
      delegateClassNameIndex = 768 >>> 71 | 768 << -71;
      delegateClassNameKey = Long.reverse(-5590046106185523702L);
      delegateClassAlternatives = Integer.reverse(0);
      delegateClassMissingIndex = Integer.reverse(-536870912);
      delegateClassMissingKey = Long.reverse(-5590046106185523702L);
      directClassNameIndex = Integer.reverse(268435456);
      directClassNameKey = Long.reverse(-5590046106185523702L);
      directClassAlternatives = (0 >>> 38 | 0 << ~38 + 1) & ~0;
      directClassMissingIndex = (301989888 >>> 121 | 301989888 << -121) & ~0;
      directClassMissingKey = Long.reverse(-5590046106185523702L);
      delegateHandleFieldOrdinal = (0 >>> 27 | 0 << -27) & ~0;
      delegateHandleErrorPrefixIndex = Integer.reverse(1342177280);
      delegateHandleErrorPrefixKey = Long.reverse(5650938563731234314L);
      delegateHandleErrorPrefixMask = Long.reverse(-288230376151711744L);
      delegateHandleErrorInfixIndex = Integer.reverse(-805306368);
      delegateHandleErrorInfixKey = Long.reverse(-5590046106185523702L);
      directHandleFieldOrdinal = Integer.reverse(0);
      directHandleErrorPrefixIndex = (786432 >>> 208 | 786432 << -208) & ~0;
      directHandleErrorPrefixMask = -1 >>> 208 | -1 << ~208 + 1;
      directHandleErrorPrefixKey = Long.reverse(-5590046106185523702L);
      directHandleErrorInfixIndex = Integer.reverse(-1342177280);
      directHandleErrorInfixKey = Long.reverse(5650938563731234314L);
      directHandleErrorInfixMask = Long.reverse(-288230376151711744L);
      phaseClassNameIndex = (1835008 >>> 209 | 1835008 << -209) & ~0;
      phaseClassNameKey = Long.reverse(-5590046106185523702L);
      phaseClassAlternatives = (0 >>> 193 | 0 << ~193 + 1) & ~0;
      delegateFieldNameCount = Integer.reverse(Integer.MIN_VALUE);
      delegateFieldNameSlot = 0 >>> 31 | 0 << -31;
      delegateFieldNameIndex = Integer.reverse(-268435456);
      delegateFieldNameMask = Integer.reverse(-1);
      delegateFieldNameKey = Long.reverse(-5590046106185523702L);
      delegateFieldMissingIndex = Integer.reverse(134217728);
      delegateFieldMissingKey = Long.reverse(5650938563731234314L);
      delegateFieldMissingMask = Long.reverse(-288230376151711744L);
      channelFieldOrdinal = Integer.reverse(0);
      decodedStrings = new String[decodedStringCount];
      encodedStrings = new String[encodedStringCount];
      initStringTable();
      primeSite(primeIndex, primeKey);
      preloadSite(preloadIndex, preloadKey ^ preloadMask);
      Class initialHandlerClass = ReflectionUtils.findClass(handlerClassNameSite(handlerClassNameIndex, handlerClassNameKey ^ handlerClassNameMask), new String[handlerClassAlternatives]);
      if (initialHandlerClass == null) {
         throw new IllegalArgumentException(handlerClassMissingSite(handlerClassMissingIndex, handlerClassMissingKey ^ handlerClassMissingMask));
      } else {
         delegateConnectionClass = ReflectionUtils.findClass(delegateClassNameSite(delegateClassNameIndex, delegateClassNameKey), new String[delegateClassAlternatives]);
         if (delegateConnectionClass == null) {
            throw new IllegalArgumentException(delegateClassMissingSite(delegateClassMissingIndex, delegateClassMissingKey));
         } else {
            directConnectionClass = ReflectionUtils.findClass(directClassNameSite(directClassNameIndex, directClassNameKey), new String[directClassAlternatives]);
            if (directConnectionClass == null) {
               throw new IllegalArgumentException(directClassMissingSite(directClassMissingIndex, directClassMissingKey));
            } else {
               delegateHandleField = ReflectionHelper.findFieldOfType(initialHandlerClass, delegateConnectionClass, delegateHandleFieldOrdinal);
               if (delegateHandleField == null) {
                  throw new IllegalArgumentException(delegateHandleErrorPrefixSite(delegateHandleErrorPrefixIndex, delegateHandleErrorPrefixKey ^ delegateHandleErrorPrefixMask) + delegateConnectionClass + delegateHandleErrorInfixSite(delegateHandleErrorInfixIndex, delegateHandleErrorInfixKey) + initialHandlerClass);
               } else {
                  directHandleField = ReflectionHelper.findFieldOfType(directConnectionClass, delegateConnectionClass, directHandleFieldOrdinal);
                  if (directHandleField == null) {
                     throw new IllegalArgumentException(directHandleErrorPrefixSite(directHandleErrorPrefixIndex & directHandleErrorPrefixMask, directHandleErrorPrefixKey) + delegateConnectionClass + directHandleErrorInfixSite(directHandleErrorInfixIndex, directHandleErrorInfixKey ^ directHandleErrorInfixMask) + directConnectionClass);
                  } else {
                     Class loginConnectionPhaseClass = ReflectionUtils.findClass(phaseClassNameSite(phaseClassNameIndex, phaseClassNameKey), new String[phaseClassAlternatives]);
                     if (loginConnectionPhaseClass != null) {
                        String[] fieldNames = new String[delegateFieldNameCount];
                        fieldNames[delegateFieldNameSlot] = delegateFieldNameSite(delegateFieldNameIndex & delegateFieldNameMask, delegateFieldNameKey);
                        delegateField = ReflectionHelper.findFieldByNames(loginConnectionPhaseClass, fieldNames);
                        if (delegateField == null) {
                           throw new NullPointerException(delegateFieldMissingSite(delegateFieldMissingIndex, delegateFieldMissingKey ^ delegateFieldMissingMask));
                        }
                     } else {
                        delegateField = null;
                     }

                     channelField = ReflectionHelper.findFieldOfType(delegateConnectionClass, Channel.class, channelFieldOrdinal);
                  }
               }
            }
         }
      }
   }

   @Nullable
   public static Channel resolveChannel(Object plugin, InboundConnection connection) {
      try {
         Object delegateHandle;
         if (connection.getClass().isAssignableFrom(directConnectionClass)) {
            delegateHandle = directHandleField.get(connection);
         } else if (delegateField != null) {
            InboundConnection delegate = (InboundConnection)delegateField.get(connection);
            delegateHandle = delegateHandleField.get(delegate);
         } else {
            delegateHandle = delegateHandleField.get(connection);
         }

         return (Channel)channelField.get(delegateHandle);
      } catch (Exception ex) {
         Logger.error(failurePrefixSite(failurePrefixIndex, failurePrefixKey ^ failurePrefixMask) + plugin.getClass().getCanonicalName() + failureSuffixSite(failureSuffixIndex, failureSuffixKey), ex, new Object[failureArgumentCount]);
         return null;
      }
   }

   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ConnectionChannelResolver.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)55, 65), ConnectionChannelResolver.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.A("", (byte)55, 65) + name + StringDecoder7.B("", (byte)55, 66) + type.toString(), ex);
      }
   }

   private static void initStringTable() {
      try {
         stringSeed = 5798810378952783474L;
         long key = stringSeed ^ 0x9800a71c7d977ed4L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            keyBytes[byteIndex] = (byte)((int)(key << byteIndex * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for(int round = 0; round < rounds; ++round) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[1] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[2] = StringDecoder7.C("", (byte)101, 67);
                  encodedStrings[3] = StringDecoder7.B("", (byte)101, 66);
                  encodedStrings[4] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[5] = StringDecoder7.B("", (byte)101, 66);
                  encodedStrings[6] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[7] = StringDecoder7.C("", (byte)101, 67);
                  encodedStrings[8] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[9] = StringDecoder7.C("", (byte)101, 67);
                  encodedStrings[10] = StringDecoder7.B("", (byte)101, 66);
                  encodedStrings[11] = StringDecoder7.A("", (byte)101, 65);
                  encodedStrings[12] = StringDecoder7.C("", (byte)101, 67);
                  encodedStrings[13] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[14] = StringDecoder7.B("", (byte)101, 66);
                  encodedStrings[15] = StringDecoder7.A("", (byte)101, 65);
                  encodedStrings[16] = StringDecoder7.F("", (byte)101, 70);
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[1] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[2] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[3] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[4] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[5] = StringDecoder7.E("", (byte)101, 69);
                  encodedStrings[6] = StringDecoder7.B("", (byte)101, 66);
                  encodedStrings[7] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[8] = StringDecoder7.C("", (byte)101, 67);
                  encodedStrings[9] = StringDecoder7.D("", (byte)101, 68);
                  encodedStrings[10] = StringDecoder7.E("", (byte)101, 69);
                  encodedStrings[11] = StringDecoder7.E("", (byte)101, 69);
                  encodedStrings[12] = StringDecoder7.E("", (byte)101, 69);
                  encodedStrings[13] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[14] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[15] = StringDecoder7.F("", (byte)101, 70);
                  encodedStrings[16] = StringDecoder7.A("", (byte)101, 65);
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C("", (byte)101, 67);
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F("", (byte)101, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Looked up by name from bootstrapCallSite; decrypts and caches one string of the table.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long desKey = key ^ 0x3fL ^ 0x9800a71c7d977ed4L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)95, 68));
         }

         byte[] desKeyMaterial = new byte[8];
         desKeyMaterial[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            desKeyMaterial[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(desKeyMaterial)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String primeSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(ConnectionChannelResolver.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String preloadSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String handlerClassNameSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(3);
      if (linked == null) {
         try {
            linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String handlerClassMissingSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(4);
      if (linked == null) {
         try {
            linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String delegateClassNameSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(5);
      if (linked == null) {
         try {
            linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String delegateClassMissingSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(6);
      if (linked == null) {
         try {
            linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String directClassNameSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(7);
      if (linked == null) {
         try {
            linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String directClassMissingSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(8);
      if (linked == null) {
         try {
            linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String delegateHandleErrorPrefixSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(9);
      if (linked == null) {
         try {
            linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String delegateHandleErrorInfixSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(10);
      if (linked == null) {
         try {
            linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(10, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String directHandleErrorPrefixSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(11);
      if (linked == null) {
         try {
            linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(11, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String directHandleErrorInfixSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(12);
      if (linked == null) {
         try {
            linked = Linkage.keep(12, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(12, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String phaseClassNameSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(13);
      if (linked == null) {
         try {
            linked = Linkage.keep(13, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(13, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String delegateFieldNameSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(14);
      if (linked == null) {
         try {
            linked = Linkage.keep(14, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(14, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String delegateFieldMissingSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(15);
      if (linked == null) {
         try {
            linked = Linkage.keep(15, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(15, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String failurePrefixSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(16);
      if (linked == null) {
         try {
            linked = Linkage.keep(16, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(16, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static String failureSuffixSite(int key1, long key2) {
      Linkage linked = Linkage.cells.get(17);
      if (linked == null) {
         try {
            linked = Linkage.keep(17, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(17, null, error);
         }
      }
      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(key1, key2);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, one cell per use; a linkage error is kept and rethrown.
   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(18);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new Linkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
         throw (T)thrown;
      }
   }
}
