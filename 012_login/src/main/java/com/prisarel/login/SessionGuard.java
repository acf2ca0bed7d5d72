package com.prisarel.login;

import java.io.File;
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
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class SessionGuard implements AccessPolicy, AbstractAuthHandler {
   private static int abCount;
   private static int maxAttempts;
   private static long cacheKeyHigh;
   private static int retryLimit;
   private static int loginTimeout;
   private static int sessionFileCode;
   private static String[] encryptedStrings;
   private static int allowFlag;
   private static int ticksDelay;
   private static int bufferSize;
   private static int mask;
   private static int sessionCount;
   private static int index;
   private static int taskCount;
   private final PluginContext2 context;
   private static long keyLong;
   private static int folderCode;
   private static long initialDelay;
   private static int stringCount;
   private static int warmupCount;
   private static long seedLong;
   private static int enabled;
   private static int stringTableSize;
   private static int forceFlag;
   private static int maskTwo;
   private static long seedLongB;
   private static int limitFlag;
   private static int ready = Integer.reverse(0);
   private static int timeUnit;
   private static long saltLong;
   private static long keyLongB;
   private static int deleteFlag;
   private static long periodLong;
   private static int capacity;
   private static int zeroIndex;
   private static long finalSalt;
   private static int oneIndex;
   private static int defaultIndex;
   private static long otherSeed;
   private static int otherMask;
   private static long keyLongC;
   private static long keyDelta;
   private static String[] decodedCache;
   private static int sizeLimit;
   private static int threadCount;
   private static int arraySize;
   private static int ten;
   private static int flagY;
   private static long fileSeed;
   private static long fileSeedB;
   private static long mainSeed;

   @Generated
   public SessionGuard(PluginContext2 context) {
      this.context = context;
   }

   @Override
   public boolean isEnabled() {
      return forceFlag != 0;
   }

   @Override
   public boolean isAllowed(Player2 plugin, LoginPlayer player, AuthSession session) {
      if (!plugin.getSettings().isEnabled()) {
         return ready != 0;
      } else {
         boolean allowed;
         DeliveryMode mode = session.getHostName();
         if (mode == Messenger2.getMode()) {
            allowed = enabled != 0;
         } else if (mode != null && mode != DeliveryMode.DEFAULT_MODE) {
            allowed = (capacity & 1) != 0;
         } else {
            allowed = (allowFlag & 1) != 0;
         }

         return allowed;
      }
   }

   @Override
   @Generated
   public PluginContext2 getHandlerType() {
      return this.context;
   }

   static {
      enabled = 0 >>> 154 | 0 << ~154 + 1;
      capacity = (1048576 >>> 148 | 1048576 << -148) & ~0;
      allowFlag = 0 >>> 31 | 0 << ~31 + 1;
      defaultIndex = Integer.reverse(0);
      keyLong = Long.reverse(-8010413238578429786L);
      keyLongC = Long.reverse(4755801206503243776L);
      ten = Integer.reverse(Integer.MIN_VALUE);
      index = Integer.reverse(0);
      oneIndex = 1 >>> 64 | 1 << ~64 + 1;
      mask = (-1 >>> 158 | -1 << ~158 + 1) & ~0;
      seedLong = Long.reverse(-3254612032075186010L);
      retryLimit = Integer.reverse(1073741824);
      maxAttempts = Integer.reverse(-1);
      seedLongB = Long.reverse(-3254612032075186010L);
      threadCount = (8192 >>> 109 | 8192 << ~109 + 1) & ~0;
      initialDelay = Long.reverse(2882303761517117440L);
      periodLong = Long.reverse(2882303761517117440L);
      arraySize = Integer.reverse(1073741824);
      zeroIndex = Integer.reverse(0);
      sizeLimit = (2 >>> 225 | 2 << ~225 + 1) & ~0;
      warmupCount = 0 >>> 1 | 0 << ~1 + 1;
      sessionCount = (0 >>> 57 | 0 << -57) & ~0;
      forceFlag = (0 >>> 196 | 0 << -196) & ~0;
      flagY = (192 >>> 134 | 192 << -134) & ~0;
      limitFlag = (-1 >>> 116 | -1 << ~116 + 1) & ~0;
      cacheKeyHigh = Long.reverse(-3254612032075186010L);
      abCount = Integer.reverse(0);
      sessionFileCode = 536870912 >>> 27 | 536870912 << ~27 + 1;
      fileSeed = Long.reverse(-3254612032075186010L);
      ticksDelay = 2560 >>> 233 | 2560 << ~233 + 1;
      fileSeedB = Long.reverse(-3254612032075186010L);
      folderCode = Integer.reverse(1610612736);
      saltLong = Long.reverse(-3254612032075186010L);
      loginTimeout = Integer.reverse(-536870912);
      otherMask = (-1 >>> 186 | -1 << ~186 + 1) & ~0;
      keyDelta = Long.reverse(-3254612032075186010L);
      timeUnit = Integer.MIN_VALUE >>> 220 | Integer.MIN_VALUE << ~220 + 1;
      keyLongB = Long.reverse(-8010413238578429786L);
      finalSalt = Long.reverse(4755801206503243776L);
      bufferSize = 75497472 >>> 183 | 75497472 << ~183 + 1;
      maskTwo = (-1 >>> 59 | -1 << ~59 + 1) & ~0;
      otherSeed = Long.reverse(-3254612032075186010L);
      deleteFlag = Integer.reverse(0);
      taskCount = Integer.reverse(0);
      stringTableSize = 40960 >>> 44 | 40960 << -44;
      stringCount = (20480 >>> 235 | 20480 << -235) & ~0;
      decodedCache = new String[stringTableSize];
      encryptedStrings = new String[stringCount];
      initStrings();
   }

   // Fills the table of encrypted strings.
   private static void initStrings() {
      try {
         mainSeed = 7278466111703788297L;
         long key = mainSeed ^ 0x77eb3dfe8753be6fL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int sections = 1;

         for(int section = 0; section < sections; ++section) {
            switch(section) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[1] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[2] = StringDecoder7.E("", (byte)9, 69);
               encryptedStrings[3] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[4] = StringDecoder7.D("", (byte)9, 68);
               encryptedStrings[5] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[6] = StringDecoder7.D("", (byte)9, 68);
               encryptedStrings[7] = StringDecoder7.D("", (byte)9, 68);
               encryptedStrings[8] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[9] = StringDecoder7.F("", (byte)9, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[1] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[2] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[3] = StringDecoder7.C("", (byte)9, 67);
               encryptedStrings[4] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[5] = StringDecoder7.C("", (byte)9, 67);
               encryptedStrings[6] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[7] = StringDecoder7.A("", (byte)9, 65);
               encryptedStrings[8] = StringDecoder7.B("", (byte)9, 66);
               encryptedStrings[9] = StringDecoder7.D("", (byte)9, 68);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.C("", (byte)9, 67);
               break;
            default:
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("", (byte)9, 66);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public ActionPacket[] buildMessages(Player2 plugin, LoginPlayer player, AuthSession session, TaskScheduler scheduler) {
      DeliveryMode mode = session.getHostName();
      if (mode == null) {
         throw new IllegalStateException(decodeSite0(defaultIndex, keyLong ^ keyLongC));
      } else {
         Messenger2.register(plugin, mode);
         AuthManager2 manager = Messenger2.get(mode);
         ActionTable lines = ActionTable.MODE_LINES;
         Object[] args = new Object[ten];
         args[index] = TextFormatter.toTitleCase(mode.getName());
         List list = manager.formatAll(lines, args);
         scheduler.sendPlain(String.join(decodeSite2(oneIndex & mask, seedLong), list)
               .replace(decodeSite1(retryLimit & maxAttempts, seedLongB), player.getName()));
         ContextHolder first = manager.getSlot(Slots.FIRST);
         ContextHolder second = manager.getSlot(Slots.SECOND);
         plugin.getScheduler(threadCount != 0).schedule((task) -> {
            if (player.isRegistered() && this.hasSession(session)) {
               manager.getEvent(EventKeys.REMINDER).fire(player, new Object[taskCount]);
            } else {
               task.release();
            }

         }, initialDelay, periodLong, TimeUnit.SECONDS);
         ActionPacket[] packets = new ActionPacket[arraySize];
         packets[zeroIndex] = new ActionPacket(ActionType.FIRST, new ContextHolder(first.getLabel(), first.getDetail()));
         packets[sizeLimit] = new ActionPacket(ActionType.SECOND, new ContextHolder(second.getLabel(), second.getDetail()));
         return packets;
      }
   }

   private void removeSessionFiles(Player2 plugin, LoginPlayer player, AuthSession session) {
      DeliveryMode mode = session.getHostName();
      if (mode == null) {
         throw new IllegalStateException(decodeSite3(flagY & limitFlag, cacheKeyHigh));
      } else if (Messenger2.getMode() == mode) {
         return;
      } else {
         if (!plugin.getSettings().isLocal()) {
            ErrorReporter.archiveLogs(plugin, null, abCount != 0);
         }

         plugin.getConfig().reload();
         File folder = new File(plugin.getDataFolder(), decodeSite4(sessionFileCode, fileSeed));
         (new File(folder, decodeSite5(ticksDelay, fileSeedB))).delete();
         folder = new File(folder, decodeSite6(folderCode, saltLong));
         (new File(folder, decodeSite7(loginTimeout & otherMask, keyDelta))).delete();
         (new File(folder, decodeSite8(timeUnit, keyLongB ^ finalSalt))).delete();
         AccountFileLoader.loadAccountRecord(plugin, plugin.getConfig(), decodeSite9(bufferSize & maskTwo, otherSeed), mode, deleteFlag != 0);
         LoginStateManager.resetPlayer(plugin);
      }
   }

   @Override
   public void handleLoginWithCallback(Player2 plugin, LoginPlayer player, AuthSession session, TaskScheduler scheduler, ActionType type) {
      switch(type) {
      case FIRST:
         this.removeSessionFiles(plugin, player, session);
         Messenger2.sendKey(player, MessageKeys.PROMPT, new Object[warmupCount]);
         AbstractAuthHandler.super.handleLoginWithCallback(plugin, player, session, scheduler, type);
         break;
      case SECOND:
         Messenger2.sendKey(player, MessageKeys.PROMPT, new Object[sessionCount]);
         AbstractAuthHandler.super.handleLoginWithCallback(plugin, player, session, scheduler, type);
      }

   }

   // Decrypts and caches one entry of the string table; the bootstrap method looks it up by the name "a".
   private static String a(int slot, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x42L ^ 0x77eb3dfe8753be6fL;
      if (decodedCache[slot] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)3, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << 8 * i >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[slot] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[slot])), StandardCharsets.UTF_8);
      }

      return decodedCache[slot];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(SessionGuard.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)26, 66), SessionGuard.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)26, 65) + name + StringDecoder7.A("", (byte)26, 65) + type.toString(), e);
      }
   }

   private static String decodeSite0(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(0, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle linkHandle() {
      CallSiteCache linked = CallSiteCache.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(SessionGuard.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decodeSite1(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(2, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite2(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(3, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite3(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(4, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite4(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(5, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite5(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(6, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite6(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(7, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite7(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(8, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite8(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(9, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String decodeSite9(int slot, long seed) {
      CallSiteCache linked = CallSiteCache.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteCache.keep(10, CallSiteCache.site(linkHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCache.keep(10, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(slot, seed);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(11);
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
}
