package com.prisarel.login;

import com.google.common.collect.Multimap;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.Field;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Handler;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.api.plugin.Plugin;
import net.md_5.bungee.api.plugin.PluginManager;

public class StringTable {
   private static int mixedIntA;
   private static String[] decodedStrings;
   private static int mixedIntB;
   private static int mixedIntC;
   private static long mixedLongA;
   private static long mixedLongB;
   private static int mixedIntD;
   private static long mixedLongC;
   private static int mixedIntE;
   private static int loopStart;
   private static int mixedIntF;
   private static int stringCount;
   private static int mixedIntG;
   private static long mixedLongD;
   private static long threadJoinTimeout;
   private static long mixedLongE;
   private static int mixedIntH;
   private static long mixedLongF;
   private static int mixedIntI;
   private static int[] constants;
   private static long mixedLongG;
   private static int accessFlag;
   private static long mixedLongH;
   private static int stringTotal;
   private static long mixedLongI;
   private static int mixedIntJ;
   private static long mixedLongJ;
   private static long mixedLongK;

   // Derives the masked keys and table sizes from the constant table, then fills the encrypted string table.
   static {
      PluginUnloader.initConstants();
      PluginUnloader.loopStart = Integer.reverse(PluginUnloader.constants[0]);
      PluginUnloader.mixedIntK = (PluginUnloader.constants[0] >>> PluginUnloader.constants[1] | PluginUnloader.constants[0] << (PluginUnloader.constants[1] ^ PluginUnloader.constants[2]) + PluginUnloader.constants[3]) & PluginUnloader.constants[2];
      PluginUnloader.mixedLongB = Long.reverse(-8783784574660707597L);
      PluginUnloader.threadJoinTimeout = Long.reverse(855683929200394240L);
      PluginUnloader.mixedIntH = Integer.reverse(Integer.MIN_VALUE);
      PluginUnloader.mixedLongL = Long.reverse(-6766171941598725389L);
      PluginUnloader.mixedLongJ = Long.reverse(2594073385365405696L);
      PluginUnloader.mixedIntG = Integer.reverse(PluginUnloader.constants[4]);
      PluginUnloader.mixedLongC = Long.reverse(-6766171941598725389L);
      PluginUnloader.mixedLongM = Long.reverse(2594073385365405696L);
      PluginUnloader.accessFlag = Integer.reverse(Integer.MIN_VALUE);
      PluginUnloader.mixedIntA = PluginUnloader.constants[5] >>> PluginUnloader.constants[6] | PluginUnloader.constants[5] << (PluginUnloader.constants[6] ^ PluginUnloader.constants[2]) + PluginUnloader.constants[3];
      PluginUnloader.mixedLongA = Long.reverse(-8783784574660707597L);
      PluginUnloader.mixedIntC = (PluginUnloader.constants[3] >>> PluginUnloader.constants[7] | PluginUnloader.constants[3] << (PluginUnloader.constants[7] ^ PluginUnloader.constants[2]) + PluginUnloader.constants[3]) & PluginUnloader.constants[2];
      PluginUnloader.mixedLongN = Long.reverse(-6766171941598725389L);
      PluginUnloader.mixedLongK = Long.reverse(2594073385365405696L);
      PluginUnloader.mixedIntD = Integer.reverse(Integer.MIN_VALUE);
      PluginUnloader.mixedIntF = Integer.reverse(PluginUnloader.constants[8]);
      PluginUnloader.mixedLongG = Long.reverse(-6766171941598725389L);
      PluginUnloader.mixedLongI = Long.reverse(2594073385365405696L);
      PluginUnloader.mixedIntB = PluginUnloader.constants[9] >>> PluginUnloader.constants[10] | PluginUnloader.constants[9] << -PluginUnloader.constants[10];
      PluginUnloader.mixedIntJ = Integer.reverse(PluginUnloader.constants[11]);
      PluginUnloader.mixedLongE = Long.reverse(-8783784574660707597L);
      PluginUnloader.mixedIntE = (PluginUnloader.constants[9] >>> PluginUnloader.constants[12] | PluginUnloader.constants[9] << -PluginUnloader.constants[12]) & PluginUnloader.constants[2];
      PluginUnloader.mixedIntL = PluginUnloader.constants[13] >>> PluginUnloader.constants[14] | PluginUnloader.constants[13] << -PluginUnloader.constants[14];
      PluginUnloader.mixedLongD = Long.reverse(-8783784574660707597L);
      PluginUnloader.mixedIntI = Integer.reverse(PluginUnloader.constants[15]);
      PluginUnloader.mixedLongH = Long.reverse(-6766171941598725389L);
      PluginUnloader.mixedLongF = Long.reverse(2594073385365405696L);
      PluginUnloader.stringTotal = Integer.reverse(PluginUnloader.constants[16]);
      PluginUnloader.stringCount = (PluginUnloader.constants[17] >>> PluginUnloader.constants[18] | PluginUnloader.constants[17] << (PluginUnloader.constants[18] ^ PluginUnloader.constants[2]) + PluginUnloader.constants[3]) & PluginUnloader.constants[2];
      PluginUnloader.decodedStrings = new String[PluginUnloader.stringTotal];
      PluginUnloader.encryptedStrings = new String[PluginUnloader.stringCount];
      PluginUnloader.loadEncryptedStrings();
   }

   // Decrypts and caches one entry of the encrypted string table with a DES key derived from the given key.
   private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x24L ^ 0x3b86dca97b2a42f4L;
      if (PluginUnloader.decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(StringDecoder7.C("", (byte) 35, 67));
            keyFactory = SecretKeyFactory.getInstance(StringDecoder7.C("", (byte) 35, 67));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 35, 69));
         }

         "".length();
         if(-StringDecoder7.C("", (byte) 35, 67).length() > 0) {
            return null;
         }

         byte[] keyBytes = new byte[PluginUnloader.constants[9]];
         keyBytes[PluginUnloader.constants[0]] = (byte)((int)(mixedKey >>> PluginUnloader.constants[19]));

         for(int i = PluginUnloader.constants[3]; i < PluginUnloader.constants[9]; ++i) {
            keyBytes[i] = (byte)((int)(mixedKey << i * PluginUnloader.constants[9] >>> PluginUnloader.constants[19]));
            "".length();
            if(StringDecoder7.D("", (byte) 35, 68).length() > StringDecoder7.B("", (byte) 35, 66).length()) {
               return null;
            }
         }

         cipher.init(PluginUnloader.constants[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[PluginUnloader.constants[9]]));
         PluginUnloader.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(PluginUnloader.encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return PluginUnloader.decodedStrings[index];
   }

   // Disables the plugin and removes its handlers, listeners, commands, tasks, threads and class loader from the proxy.
   public static void unload(Plugin plugin) {
      PluginManager pluginManager = ProxyServer.getInstance().getPluginManager();
      ClassLoader classLoader = plugin.getClass().getClassLoader();
      disable: {
         try {
            plugin.onDisable();
            Handler[] handlers = plugin.getLogger().getHandlers();
            int length = handlers.length;
            int i = PluginUnloader.loopStart;
            while (i < length) {
               handlers[i].close();
               i++;
               "".length();
               if ((0xb2 ^ 0xb6) < StringDecoder7.F("", (byte) 9, 70).length()) {
                  return;
               }
            }
         } catch (Throwable e) {
            ErrorLogger.log(String.valueOf(new StringBuilder().append(decryptSite0(PluginUnloader.mixedIntK, PluginUnloader.mixedLongB)).append(plugin.getDescription().getName())), e);
            break disable;
         }
         "".length();
         if (StringDecoder7.B("", (byte) 9, 66).length() < 0) {
            return;
         }
      }
      pluginManager.unregisterListeners(plugin);
      pluginManager.unregisterCommands(plugin);
      ProxyServer.getInstance().getScheduler().cancel(plugin);
      "".length();
      plugin.getExecutorService().shutdownNow();
      "".length();
      for (Thread thread : Thread.getAllStackTraces().keySet()) {
         stopThread: {
            if (thread.getClass().getClassLoader() == classLoader) {
               try {
                  thread.interrupt();
                  thread.join(PluginUnloader.threadJoinTimeout);
                  if (thread.isAlive()) {
                     thread.interrupt();
                  }
               } catch (Throwable e) {
                  ErrorLogger.log(String.valueOf(new StringBuilder().append(decryptSite1(PluginUnloader.mixedIntH, PluginUnloader.mixedLongL ^ PluginUnloader.mixedLongJ)).append(plugin.getDescription().getName())), e);
                  break stopThread;
               }
               "".length();
               if ((0xb2 ^ 0xb6) <= -StringDecoder7.C("", (byte) 9, 67).length()) {
                  return;
               }
            }
         }
         "".length();
         if (-StringDecoder7.F("", (byte) 9, 70).length() >= StringDecoder7.E("", (byte) 9, 69).length()) {
            return;
         }
      }
      commands: {
         try {
            Field commandMapField = PluginManager.class.getDeclaredField(decryptSite2(PluginUnloader.mixedIntG, PluginUnloader.mixedLongC ^ PluginUnloader.mixedLongM));
            commandMapField.setAccessible(PluginUnloader.accessFlag != 0);
            Iterator iterator = ((Map) commandMapField.get(pluginManager)).entrySet().iterator();
            while (iterator.hasNext()) {
               if (((Command) ((Map.Entry) iterator.next()).getValue()).getClass().getClassLoader() == classLoader) {
                  iterator.remove();
               }
               "".length();
               if (((0x44 ^ 0x1d) & ~(0x53 ^ 0xa)) <= -StringDecoder7.E("", (byte) 9, 69).length()) {
                  return;
               }
            }
         } catch (Throwable e) {
            ErrorLogger.log(String.valueOf(new StringBuilder().append(decryptSite3(PluginUnloader.mixedIntA, PluginUnloader.mixedLongA)).append(plugin.getDescription().getName())), e);
            break commands;
         }
         "".length();
         if (StringDecoder7.C("", (byte) 9, 67).length() < StringDecoder7.C("", (byte) 9, 67).length()) {
            return;
         }
      }
      registry: {
         try {
            Field pluginMapField = PluginManager.class.getDeclaredField(decryptSite4(PluginUnloader.mixedIntC, PluginUnloader.mixedLongN ^ PluginUnloader.mixedLongK));
            pluginMapField.setAccessible(PluginUnloader.mixedIntD != 0);
            ((Map) pluginMapField.get(pluginManager)).values().remove(plugin);
            "".length();
            Field firstMultimapField = PluginManager.class.getDeclaredField(decryptSite5(PluginUnloader.mixedIntF, PluginUnloader.mixedLongG ^ PluginUnloader.mixedLongI));
            firstMultimapField.setAccessible(PluginUnloader.mixedIntB != 0);
            ((Multimap) firstMultimapField.get(pluginManager)).removeAll(plugin);
            "".length();
            Field secondMultimapField = PluginManager.class.getDeclaredField(decryptSite6(PluginUnloader.mixedIntJ, PluginUnloader.mixedLongE));
            secondMultimapField.setAccessible(PluginUnloader.mixedIntE != 0);
            ((Multimap) secondMultimapField.get(pluginManager)).removeAll(plugin);
            "".length();
         } catch (Throwable e) {
            ErrorLogger.log(String.valueOf(new StringBuilder().append(decryptSite7(PluginUnloader.mixedIntL, PluginUnloader.mixedLongD)).append(plugin.getDescription().getName())), e);
            break registry;
         }
         "".length();
         if (StringDecoder7.A("", (byte) 9, 65).length() > StringDecoder7.F("", (byte) 9, 70).length()) {
            return;
         }
      }
      if (classLoader instanceof URLClassLoader) {
         try {
            ((URLClassLoader) classLoader).close();
         } catch (Throwable e) {
            ErrorLogger.log(String.valueOf(new StringBuilder().append(decryptSite8(PluginUnloader.mixedIntI, PluginUnloader.mixedLongH ^ PluginUnloader.mixedLongF)).append(plugin.getDescription().getName())), e);
            return;
         }
         "".length();
         if (StringDecoder7.D("", (byte) 9, 68).length() <= 0) {
            return;
         }
      }
   }

   // Bootstrap for the string call sites: binds them to the decrypting method of PluginUnloader.
   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PluginUnloader.class, StringDecoder7.C("", (byte) 15, 67), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 15, 65), PluginUnloader.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(String.valueOf(new StringBuilder().append(StringDecoder7.F("", (byte) 15, 70)).append(name).append(StringDecoder7.F("", (byte) 15, 70)).append(type.toString())), e);
      }
   }

   private static void loadEncryptedStrings() throws InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, InvalidKeySpecException, NoSuchPaddingException {
      PluginUnloader.stringKeySeed = -3503989884088117179L;
      long key = PluginUnloader.stringKeySeed ^ 0x3b86dca97b2a42f4L;
      Cipher cipher = Cipher.getInstance(StringDecoder7.D("", (byte) 85, 68));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 85, 66));
      byte[] keyBytes = new byte[PluginUnloader.constants[9]];
      keyBytes[PluginUnloader.constants[0]] = (byte)((int)(key >>> PluginUnloader.constants[19]));
      int i = PluginUnloader.constants[3];
      while (i < PluginUnloader.constants[9]) {
         keyBytes[i] = (byte)((int)(key << i * PluginUnloader.constants[9] >>> PluginUnloader.constants[19]));
         i++;
         "".length();
         if (StringDecoder7.F("", (byte) 85, 70).length() < 0) {
            return;
         }
      }
      cipher.init(PluginUnloader.constants[20], keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[PluginUnloader.constants[9]]));
      int caseCount = PluginUnloader.constants[3];
      int caseIndex = PluginUnloader.constants[0];
      while (caseIndex < caseCount) {
         switch (caseIndex) {
            case 0: {
               PluginUnloader.encryptedStrings[PluginUnloader.constants[0]] = StringDecoder7.C("", (byte) 85, 67);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[3]] = StringDecoder7.B("", (byte) 85, 66);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[20]] = StringDecoder7.E("", (byte) 85, 69);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[21]] = StringDecoder7.D("", (byte) 85, 68);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[22]] = StringDecoder7.C("", (byte) 85, 67);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[23]] = StringDecoder7.E("", (byte) 85, 69);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[24]] = StringDecoder7.E("", (byte) 85, 69);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[25]] = StringDecoder7.C("", (byte) 85, 67);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[9]] = StringDecoder7.A("", (byte) 85, 65);
               "".length();
               if (((0x43 ^ 0x5d) & ~(0x48 ^ 0x56)) != 0) {
                  return;
               }
               break;
            }
            case 1: {
               PluginUnloader.encryptedStrings[PluginUnloader.constants[0]] = StringDecoder7.C("", (byte) 85, 67);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[3]] = StringDecoder7.D("", (byte) 85, 68);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[20]] = StringDecoder7.E("", (byte) 85, 69);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[21]] = StringDecoder7.C("", (byte) 85, 67);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[22]] = StringDecoder7.E("", (byte) 85, 69);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[23]] = StringDecoder7.A("", (byte) 85, 65);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[24]] = StringDecoder7.E("", (byte) 85, 69);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[25]] = StringDecoder7.E("", (byte) 85, 69);
               PluginUnloader.encryptedStrings[PluginUnloader.constants[9]] = StringDecoder7.C("", (byte) 85, 67);
               "".length();
               if (-StringDecoder7.C("", (byte) 85, 67).length() >= 0) {
                  return;
               }
               break;
            }
            case 2: {
               PluginUnloader.encryptedStrings[PluginUnloader.constants[0]] = StringDecoder7.D("", (byte) 85, 68);
               "".length();
               if (StringDecoder7.B("", (byte) 85, 66).length() <= ((0x63 ^ 0x52) & ~(0x9c ^ 0xad) & ~((0x63 ^ 0x4f) & ~(0xae ^ 0x82)) & ~((0xa0 ^ 0x97) & ~(0x52 ^ 0x65)))) {
                  return;
               }
               break;
            }
            case 4:
               PluginUnloader.encryptedStrings[PluginUnloader.constants[0]] = StringDecoder7.A("", (byte) 85, 65);
               break;
            default:
               break;
         }
         caseIndex++;
         "".length();
         if (null != null) {
            return;
         }
      }
      "".length();
      if (StringDecoder7.D("", (byte) 85, 68).length() <= 0) {
         return;
      }
   }

   private static String decryptSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(0, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(1, MethodHandles.lookup().findStatic(PluginUnloader.class, "", bootstrapType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(1, null, error);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.store(1, null, CallSiteLinkage.toLinkageError(error));
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(2, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(3, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(4, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(5, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String decryptSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(6, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String decryptSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(7, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String decryptSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(8, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static String decryptSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.store(9, CallSiteLinkage.link(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.store(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.rethrow(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<StringTable.CallSiteLinkage> cells = new AtomicReferenceArray(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T)thrown;
      }

      static StringTable.CallSiteLinkage store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new StringTable.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object link(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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

      static LinkageError toLinkageError(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause((Throwable)(thrown.getCause() == null?thrown:thrown.getCause()));
            return (LinkageError)error;
         }
      }

      static Object linkConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }
   }
}
