/*
 * Static helpers for a Bukkit login plugin: kicking a player from any thread, listing online
 * players across two API shapes, reading a static boolean field and two config options by
 * reflection, and deriving an offline UUID from a name. Every literal used as a method or class
 * name, a config key or an error message comes from an encrypted 13-slot table and is decrypted on
 * first use. Each decodeSiteN links, once, a MutableCallSite whose target is the private decrypt
 * method, and caches that link, or the error from linking, in CallSiteLinkage.cells. The static
 * initializer must set counts, indices and keys, build the arrays and run initStrings before its
 * reflective lookups, because those lookups already need decoded names. setPlugin must be called
 * before any runAsync or runSync overload.
 */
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
import java.util.Base64;
import java.util.Collection;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;

/**
 * All members are static; the class is used only through its public static methods.
 */
public class MessageSender2 {

  /**
   * Set only by setPlugin. Until then it is null, and every runAsync or runSync call throws
   * NullPointerException.
   */
  private static LoginBukkitPlugin scheduler;
  /**
   * Integer.reverse(0) is 0, so this flag and runAsyncFlag make both runAsync overloads pass false
   * to schedule.
   */
  private static int runAsyncConsumerFlag = Integer.reverse(0);
  private static int runAsyncFlag = Integer.reverse(0);
  private static int runSyncConsumerFlag;
  private static int runSyncFlag;
  /**
   * Each of these four reflective handles is null when its lookup failed, and callers test for
   * null before using it.
   */
  private static final Method configLoadMethod;
  private static final Method onlinePlayersMethod;
  private static final Method serverConfigMethod;
  private static final Field flagField;
  private static int onlinePlayersArgCount;
  /**
   * Each ...Index field below selects a slot from 0 to 12 of the string tables. The paired ...Key,
   * XORed with its ...Mask where one exists, is the value handed on to the decrypt method for that
   * slot.
   */
  private static int onlinePlayersErrorIndex;
  private static long onlinePlayersErrorKey;
  private static int uuidPrefixIndex;
  private static long uuidPrefixKey;
  private static long uuidPrefixMask;
  /**
   * The static block sets this to 1 and flagOffResult to 0; isFlagSet reads only the low bit.
   */
  private static int flagOnResult;
  private static int flagOffResult;
  private static int flagErrorIndex;
  private static int flagErrorMask;
  private static long flagErrorKey;
  private static int serverConfigArgCount;
  private static int configLoadArgCount;
  private static int firstOptionIndex;
  private static long firstOptionKey;
  private static int secondOptionIndex;
  private static long secondOptionKey;
  private static long secondOptionMask;
  private static int optionsOnResult;
  private static int optionsOffResult;
  private static int unsupportedResult;
  private static int configErrorIndex;
  private static int configErrorMask;
  private static long configErrorKey;
  private static int missingMethodsResult;
  /**
   * Both counts come out as 13, and they size decodedStrings and encodedStrings.
   */
  private static int decodedCount;
  private static int encodedCount;
  private static int onlinePlayersNameIndex;
  private static long onlinePlayersNameKey;
  private static long onlinePlayersNameMask;
  private static int onlinePlayersParamCount;
  private static int lookupErrorIndex;
  private static int lookupErrorMask;
  private static long lookupErrorKey;
  private static int configClassNameIndex;
  private static long configClassNameKey;
  private static long configClassNameMask;
  private static int serverConfigNameIndex;
  private static long serverConfigNameKey;
  private static long serverConfigNameMask;
  private static int serverConfigParamCount;
  private static int configLoadNameIndex;
  private static int configLoadNameMask;
  private static long configLoadNameKey;
  private static int configLoadParamCount;
  private static int flagClassNameIndex;
  private static long flagClassNameKey;
  private static long flagClassNameMask;
  private static int flagFieldNameIndex;
  private static long flagFieldNameKey;
  private static long keySeed;
  /**
   * encodedStrings holds Base64 ciphertext filled by initStrings; decodedStrings is a cache of the
   * same length that a() fills one slot at a time.
   */
  private static String[] encodedStrings;
  private static String[] decodedStrings;

  static {
    // Reversing Integer.MIN_VALUE moves the single top bit to bit 0, giving 1, so both runSync
    // overloads pass true.
    MessageSender2.runSyncConsumerFlag = Integer.reverse(Integer.MIN_VALUE);
    // 134217728 is 2^27. Shifting it right by 27 gives 1, and the left shift by -27 acts as a
    // shift by 5 that overflows 2^32 to 0, so the result is 1.
    MessageSender2.runSyncFlag = 134217728 >>> 27 | 134217728 << -27;
    MessageSender2.onlinePlayersArgCount = 0 >>> 102 | 0 << -102;
    // The thirteen index fields end up as distinct slots 0 to 12; for example,
    // Integer.reverse(1073741824), which is 2^30 reversed, gives 2.
    MessageSender2.onlinePlayersErrorIndex = Integer.reverse(0);
    MessageSender2.onlinePlayersErrorKey = Long.reverse(4397740813795451404L);
    MessageSender2.uuidPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
    MessageSender2.uuidPrefixKey = Long.reverse(-2952133778073198068L);
    MessageSender2.uuidPrefixMask = Long.reverse(-1585267068834414592L);
    // A shift distance of 228 is taken mod 32 as 4, so 16 >>> 4 is 1. The other half, 16 << 28,
    // overflows to 0, so the result is 1.
    MessageSender2.flagOnResult = 16 >>> 228 | 16 << -228;
    MessageSender2.flagOffResult = (0 >>> 85 | 0 << ~85 + 1) & ~0;
    MessageSender2.flagErrorIndex = Integer.reverse(1073741824);
    MessageSender2.flagErrorMask = Integer.reverse(-1);
    MessageSender2.flagErrorKey = Long.reverse(4397740813795451404L);
    MessageSender2.serverConfigArgCount = Integer.reverse(0);
    MessageSender2.configLoadArgCount = Integer.reverse(0);
    MessageSender2.firstOptionIndex = Integer.reverse(-1073741824);
    MessageSender2.firstOptionKey = Long.reverse(4397740813795451404L);
    MessageSender2.secondOptionIndex = Integer.reverse(536870912);
    MessageSender2.secondOptionKey = Long.reverse(-2952133778073198068L);
    MessageSender2.secondOptionMask = Long.reverse(-1585267068834414592L);
    // 32768 is 2^15 and 175 mod 32 is 15, so the right shift yields 1 and the left shift by 17
    // overflows to 0, giving 1.
    MessageSender2.optionsOnResult = 32768 >>> 175 | 32768 << ~175 + 1;
    MessageSender2.optionsOffResult = 0 >>> 227 | 0 << ~227 + 1;
    MessageSender2.unsupportedResult = (0 >>> 36 | 0 << -36) & ~0;
    // 0x80000002 rotated right by 31 is the same as rotated left by 1, which gives 0x00000005, so
    // configErrorIndex is 5.
    MessageSender2.configErrorIndex = (-2147483646 >>> 63 | -2147483646 << -63) & ~0;
    MessageSender2.configErrorMask = Integer.reverse(-1);
    MessageSender2.configErrorKey = Long.reverse(4397740813795451404L);
    MessageSender2.missingMethodsResult = (0 >>> 74 | 0 << ~74 + 1) & ~0;
    // 224 mod 32 is 0, so both halves are 13 and 13 | 13 = 13.
    MessageSender2.decodedCount = 13 >>> 224 | 13 << ~224 + 1;
    // 6656 is 13 × 512. Shifting right by 41 mod 32 = 9 gives 13, and the left half overflows to
    // 0.
    MessageSender2.encodedCount = 6656 >>> 41 | 6656 << -41;
    // 201326592 is 3 × 2^26; rotated right by 25 it becomes 6.
    MessageSender2.onlinePlayersNameIndex = (201326592 >>> 89 | 201326592 << -89) & ~0;
    MessageSender2.onlinePlayersNameKey = Long.reverse(-2952133778073198068L);
    MessageSender2.onlinePlayersNameMask = Long.reverse(-1585267068834414592L);
    MessageSender2.onlinePlayersParamCount = (0 >>> 125 | 0 << ~125 + 1) & ~0;
    MessageSender2.lookupErrorIndex = Integer.reverse(-536870912);
    MessageSender2.lookupErrorMask = (-1 >>> 14 | -1 << ~14 + 1) & ~0;
    MessageSender2.lookupErrorKey = Long.reverse(4397740813795451404L);
    MessageSender2.configClassNameIndex = (128 >>> 164 | 128 << -164) & ~0;
    MessageSender2.configClassNameKey = Long.reverse(-2952133778073198068L);
    MessageSender2.configClassNameMask = Long.reverse(-1585267068834414592L);
    MessageSender2.serverConfigNameIndex = Integer.reverse(-1879048192);
    MessageSender2.serverConfigNameKey = Long.reverse(-2952133778073198068L);
    MessageSender2.serverConfigNameMask = Long.reverse(-1585267068834414592L);
    MessageSender2.serverConfigParamCount = Integer.reverse(0);
    // 320 >>> 5 is 10, and 320 << 27 overflows to 0, so the index is 10.
    MessageSender2.configLoadNameIndex = (320 >>> 5 | 320 << -5) & ~0;
    MessageSender2.configLoadNameMask = Integer.reverse(-1);
    MessageSender2.configLoadNameKey = Long.reverse(4397740813795451404L);
    MessageSender2.configLoadParamCount = Integer.reverse(0);
    MessageSender2.flagClassNameIndex = Integer.reverse(-805306368);
    MessageSender2.flagClassNameKey = Long.reverse(-2952133778073198068L);
    MessageSender2.flagClassNameMask = Long.reverse(-1585267068834414592L);
    MessageSender2.flagFieldNameIndex = Integer.reverse(805306368);
    MessageSender2.flagFieldNameKey = Long.reverse(4397740813795451404L);
    // Both arrays must exist before initStrings writes encodedStrings and before any decodeSite
    // call reaches a().
    MessageSender2.decodedStrings = new String[MessageSender2.decodedCount];
    MessageSender2.encodedStrings = new String[MessageSender2.encodedCount];
    // Must run before the first decodeSite call below, since every decode reads encodedStrings.
    initStrings();
    Method onlinePlayers = null;
    try {
      // When this direct call succeeds, onlinePlayersMethod stays null and getOnlinePlayers2 uses
      // the direct API. Any Throwable, errors included, sends control to the reflective path.
      Bukkit.getServer().getOnlinePlayers();
    } catch (Throwable t) {
      // the direct call failed, so resolve the method reflectively
      try {
        // Slot 6 names a public zero-parameter method of Server; new Class[0] means no parameter
        // types.
        onlinePlayers = Server.class.getMethod(decodeSite0(MessageSender2.onlinePlayersNameIndex, MessageSender2.onlinePlayersNameKey ^ MessageSender2.onlinePlayersNameMask), new Class[MessageSender2.onlinePlayersParamCount]);
      } catch (Throwable t2) {
        // An exception leaving a static initializer fails class initialization with
        // ExceptionInInitializerError, so the class becomes unusable.
        throw new UnsupportedOperationException(decodeSite1(MessageSender2.lookupErrorIndex & MessageSender2.lookupErrorMask, MessageSender2.lookupErrorKey), t2);
      }
    }
    onlinePlayersMethod = onlinePlayers;
    Method confMethod = null;
    Method loadMethod = null;
    try {
      // If Class.forName fails, the two getMethod calls are skipped and both handles stay null. If
      // only the second lookup fails, loadMethod stays null; isLegacyServer checks both.
      Class<?> filesConfClass = Class.forName(decodeSite2(MessageSender2.configClassNameIndex, MessageSender2.configClassNameKey ^ MessageSender2.configClassNameMask));
      confMethod = Server.class.getMethod(decodeSite3(MessageSender2.serverConfigNameIndex, MessageSender2.serverConfigNameKey ^ MessageSender2.serverConfigNameMask), new Class[MessageSender2.serverConfigParamCount]);
      loadMethod = filesConfClass.getMethod(decodeSite4(MessageSender2.configLoadNameIndex & MessageSender2.configLoadNameMask, MessageSender2.configLoadNameKey), new Class[MessageSender2.configLoadParamCount]);
    } catch (ReflectiveOperationException e) {
      // optional API; any method not found stays null
    }
    serverConfigMethod = confMethod;
    configLoadMethod = loadMethod;
    Field field = null;
    try {
      Class<?> gbClass = Class.forName(decodeSite6(MessageSender2.flagClassNameIndex, MessageSender2.flagClassNameKey ^ MessageSender2.flagClassNameMask));
      // getField finds only public fields, inherited ones included. isFlagSet reads the field with
      // a null receiver, which requires it to be static.
      field = gbClass.getField(decodeSite5(MessageSender2.flagFieldNameIndex, MessageSender2.flagFieldNameKey));
    } catch (ReflectiveOperationException e) {
      // optional field; stays null when missing
    }
    flagField = field;
  }

  private static void initStrings() {
    try {
      MessageSender2.keySeed = 3478961658189570283L;
      // keySeed XOR the constant forms the 64-bit value split into the eight key bytes below.
      long key = MessageSender2.keySeed ^ 0x8D9DE2DF8926EBA4L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // The bytes are taken big-endian, so a value of 0x0102030405060708 yields 01, 02, 03 … 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
      // Mode 2 is Cipher.DECRYPT_MODE, used with a DES key and an eight-byte zero IV.
      cipher.init(2, secretKey, new IvParameterSpec(new byte[8]));
      int idx = 0;
      while (idx < 1) {
        switch (idx) {
          case 0: {
            // Fills slots 0 to 12; a() Base64-decodes and decrypts each slot the first time it is
            // requested.
            MessageSender2.encodedStrings[0] = StringDecoder7.E("", (byte)78, 69);
            MessageSender2.encodedStrings[1] = StringDecoder7.A("", (byte)78, 65);
            MessageSender2.encodedStrings[2] = StringDecoder7.E("", (byte)78, 69);
            MessageSender2.encodedStrings[3] = StringDecoder7.C("", (byte)78, 67);
            MessageSender2.encodedStrings[4] = StringDecoder7.B("", (byte)78, 66);
            MessageSender2.encodedStrings[5] = StringDecoder7.C("", (byte)78, 67);
            MessageSender2.encodedStrings[6] = StringDecoder7.F("", (byte)78, 70);
            MessageSender2.encodedStrings[7] = StringDecoder7.F("", (byte)78, 70);
            MessageSender2.encodedStrings[8] = StringDecoder7.E("", (byte)78, 69);
            MessageSender2.encodedStrings[9] = StringDecoder7.F("", (byte)78, 70);
            MessageSender2.encodedStrings[10] = StringDecoder7.F("", (byte)78, 70);
            MessageSender2.encodedStrings[11] = StringDecoder7.F("", (byte)78, 70);
            MessageSender2.encodedStrings[12] = StringDecoder7.E("", (byte)78, 69);
            break;
          }
          case 1: {
            MessageSender2.encodedStrings[0] = StringDecoder7.E("", (byte)78, 69);
            MessageSender2.encodedStrings[1] = StringDecoder7.D("", (byte)78, 68);
            MessageSender2.encodedStrings[2] = StringDecoder7.B("", (byte)78, 66);
            MessageSender2.encodedStrings[3] = StringDecoder7.A("", (byte)78, 65);
            MessageSender2.encodedStrings[4] = StringDecoder7.C("", (byte)78, 67);
            MessageSender2.encodedStrings[5] = StringDecoder7.A("", (byte)78, 65);
            MessageSender2.encodedStrings[6] = StringDecoder7.F("", (byte)78, 70);
            MessageSender2.encodedStrings[7] = StringDecoder7.D("", (byte)78, 68);
            MessageSender2.encodedStrings[8] = StringDecoder7.E("", (byte)78, 69);
            MessageSender2.encodedStrings[9] = StringDecoder7.E("", (byte)78, 69);
            MessageSender2.encodedStrings[10] = StringDecoder7.E("", (byte)78, 69);
            MessageSender2.encodedStrings[11] = StringDecoder7.A("", (byte)78, 65);
            MessageSender2.encodedStrings[12] = StringDecoder7.C("", (byte)78, 67);
            break;
          }
          case 2: {
            MessageSender2.encodedStrings[0] = StringDecoder7.D("", (byte)78, 68);
            break;
          }
          case 4: {
            MessageSender2.encodedStrings[0] = StringDecoder7.E("", (byte)78, 69);
            break;
          }
          default: {
            break;
          }
        }
        ++idx;
      }
    } catch (Throwable thrown) {
      // Any failure, checked or not, propagates unchanged through rethrow and aborts class
      // initialization.
      throw rethrow(thrown);
    }
  }

  // Decrypts and caches encodedStrings[stringArrayIndex]; the name "a" is looked up reflectively by bootstrap.
  private static String a(int stringArrayIndex, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // Combines the key passed in by the call site with two fixed constants before deriving the DES
    // key.
    key ^= 0x57L ^ 0x8D9DE2DF8926EBA4L;
    // A non-null slot is already decoded and is returned directly. There is no locking, so two
    // threads may both decrypt the same slot and each store the result.
    if (MessageSender2.decodedStrings[stringArrayIndex] == null) {
      Cipher cipher;
      SecretKeyFactory skf;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Any failure to create the cipher or key factory becomes an unchecked RuntimeException.
        throw new RuntimeException(StringDecoder7.E("", (byte)112, 69));
      }
      byte[] keyBytes = new byte[8];
      // Splits the long into eight big-endian bytes, the same way initStrings does.
      keyBytes[0] = (byte)(key >>> 56);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte)(key << i * 8 >>> 56);
      }
      SecretKey sk = skf.generateSecret(new DESKeySpec(keyBytes));
      // Decryption uses a zero IV, so each slot decrypts independently of the others.
      cipher.init(2, sk, new IvParameterSpec(new byte[8]));
      // Base64-decodes, decrypts and reads the bytes as UTF-8. A wrong key surfaces as
      // BadPaddingException through the declared throws clause.
      MessageSender2.decodedStrings[stringArrayIndex] = new String(cipher.doFinal(Base64.getDecoder().decode(MessageSender2.encodedStrings[stringArrayIndex])), StandardCharsets.UTF_8);
    }
    return MessageSender2.decodedStrings[stringArrayIndex];
  }

  /**
   * T is inferred as an unchecked type at the call site, and erasure makes the cast a no-op, so
   * checked exceptions pass through undeclared. The RuntimeException return type lets callers
   * write throw rethrow(t).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  public static CompletableFuture<Void> kickPlayerSafely(Player player, String reason) {
    // A raw CompletableFuture completed with null; callers use it only as a completion signal.
    CompletableFuture future = new CompletableFuture();
    // For an offline player, no kick happens and the future is returned already complete.
    if (player.isOnline()) {
      // On the primary thread the kick runs inline, so the future is complete by the time it is
      // returned.
      if (Bukkit.getServer().isPrimaryThread()) {
        player.kickPlayer(reason);
        future.complete(null);
      } else {
        // runAsync passes false to schedule, and the future completes only once the scheduled task
        // has run the kick.
        MessageSender2.runAsync(() -> {
          player.kickPlayer(reason);
          future.complete(null);
        });
      }
      return future;
    }
    future.complete(null);
    return future;
  }

  public static Collection<? extends Player> getOnlinePlayers2() {
    // Null here means the direct call in the static block worked, so the current API is used.
    if (onlinePlayersMethod == null) {
      return Bukkit.getServer().getOnlinePlayers();
    }
    try {
      // The reflective method is invoked with an empty argument array, and the Player[] it returns
      // is passed to SetWrapper.wrap to produce the Collection.
      return SetWrapper.wrap((Player[])((Player[])onlinePlayersMethod.invoke(Bukkit.getServer(), new Object[MessageSender2.onlinePlayersArgCount])));
    } catch (ReflectiveOperationException e) {
      // Access or invocation failures are wrapped with the message from slot 0.
      throw new RuntimeException(decodeSite7(MessageSender2.onlinePlayersErrorIndex, MessageSender2.onlinePlayersErrorKey), e);
    }
  }

  public static boolean isFlagSet() {
    try {
      // flagOnResult & 1 is 1 and flagOffResult & 1 is 0, so this returns true only when the field
      // exists and holds true; a missing field gives false.
      return flagField != null && flagField.getBoolean(null) ? (MessageSender2.flagOnResult & 1) != 0 : (MessageSender2.flagOffResult & 1) != 0;
    } catch (ReflectiveOperationException e) {
      // An IllegalAccessException from getBoolean is wrapped with the message from slot 2.
      throw new RuntimeException(decodeSite8(MessageSender2.flagErrorIndex & MessageSender2.flagErrorMask, MessageSender2.flagErrorKey), e);
    }
  }

  public static void runAsync(Runnable r) {
    // runAsyncFlag is 0, so schedule receives false.
    scheduler.getSettings().schedule(MessageSender2.runAsyncFlag != 0, r);
  }

  public static void runAsync(Consumer<PluginModule> c) {
    scheduler.getSettings().schedule(MessageSender2.runAsyncConsumerFlag != 0, c);
  }

  /**
   * Stores the plugin whose settings object schedules every task; call this before scheduling
   * anything.
   */
  public static void setPlugin(LoginBukkitPlugin loginBukkitPlugin) {
    MessageSender2.scheduler = loginBukkitPlugin;
  }

  public static void runSync(Runnable r) {
    // runSyncFlag is 1, so schedule receives true.
    scheduler.getSettings().schedule(MessageSender2.runSyncFlag != 0, r);
  }

  public static void runSync(Consumer<PluginModule> c) {
    scheduler.getSettings().schedule(MessageSender2.runSyncConsumerFlag != 0, c);
  }

  /**
   * Returns true only when either of two boolean options in the server configuration is set.
   */
  public static boolean isLegacyServer() {
    if (serverConfigMethod == null || configLoadMethod == null) {
      // missingMethodsResult is 0, so a missing method or class yields false.
      return MessageSender2.missingMethodsResult != 0;
    }
    try {
      // The server's config object comes first; the load method is then invoked on it, and its
      // result must be a YamlConfiguration or the cast throws.
      Object serverConfig = serverConfigMethod.invoke(Bukkit.getServer(), new Object[MessageSender2.serverConfigArgCount]);
      YamlConfiguration config = (YamlConfiguration)configLoadMethod.invoke(serverConfig, new Object[MessageSender2.configLoadArgCount]);
      // Option keys come from slots 3 and 4. With both options false the result is
      // optionsOffResult & 1, which is false; otherwise it is optionsOnResult & 1, which is true.
      return !config.getBoolean(decodeSite9(MessageSender2.firstOptionIndex, MessageSender2.firstOptionKey)) && !config.getBoolean(decodeSite10(MessageSender2.secondOptionIndex, MessageSender2.secondOptionKey ^ MessageSender2.secondOptionMask)) ? (MessageSender2.optionsOffResult & 1) != 0 : (MessageSender2.optionsOnResult & 1) != 0;
    } catch (ReflectiveOperationException e) {
      // For an InvocationTargetException, getCause returns what the invoked method threw;
      // UnsupportedOperationException there yields unsupportedResult, which is 0, so false.
      if (e.getCause() instanceof UnsupportedOperationException) {
        return MessageSender2.unsupportedResult != 0;
      }
      // Any other reflective failure is wrapped with the message from slot 5.
      throw new RuntimeException(decodeSite11(MessageSender2.configErrorIndex & MessageSender2.configErrorMask, MessageSender2.configErrorKey), e);
    }
  }

  public static UUID offlineUuid(String name) {
    // Prefixes the name with the string from slot 1 and hashes the UTF-8 bytes into a name-based
    // UUID, so the same name always maps to the same UUID and case matters. A null name is
    // appended as the text "null".
    return UUID.nameUUIDFromBytes((decodeSite12(MessageSender2.uuidPrefixIndex, MessageSender2.uuidPrefixKey ^ MessageSender2.uuidPrefixMask) + name).getBytes(StandardCharsets.UTF_8));
  }

  /**
   * Returns a MutableCallSite aimed at a private static method of this class, with the target
   * adapted to the caller's requested type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The descriptor is resolved with this class's loader, so the types it names are resolved by
      // that loader.
      MethodType methodType = MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)97, 66), MessageSender2.class.getClassLoader());
      MethodHandle MH = lookup.findStatic(MessageSender2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), methodType);
      // asType adapts the handle to the requested type; CallSiteLinkage.site then requires that
      // the target type equal it exactly.
      MutableCallSite callsite = new MutableCallSite(MH.asType(type));
      return callsite;
    } catch (Exception e) {
      // Any lookup failure is rethrown with the site name and type in the message.
      throw new RuntimeException(StringDecoder7.D("", (byte)97, 68) + name + StringDecoder7.A("", (byte)97, 65) + type.toString(), e);
    }
  }

  /**
   * Decodes the error-message slot for the direct-call fallback (slot 6, cell 0). Links the call
   * site on first use and reuses the cached link afterwards.
   */
  private static String decodeSite0(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        // Two threads may both bootstrap, but keep stores only the first result and returns it to
        // both.
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        // A linkage error is cached as well, so every later call rethrows the same error instead
        // of retrying.
        linkage = CallSiteLinkage.keep(0, null, failure);
      }
    }
    // invokeExact requires the exact (int, long) → String type, which the casts here supply; pass
    // rethrows any failure unchanged.
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Caches the bootstrap handle in cell 1; decodeSite1 to decodeSite12 use cells 2 to 13.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(MessageSender2.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failure) {
        // Reflective lookup failures are converted to LinkageError, so the cache only ever stores
        // that type.
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(1, null, failure);
      }
    }
    return (MethodHandle)linkage.get();
  }

  /**
   * Matches bootstrap's signature: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] p0 = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, p0);
  }

  /**
   * Each decode site has the type (int, long) → String, matching the arguments it passes to
   * invokeExact.
   */
  private static MethodType stringSiteType() {
    Class<?>[] p0 = new Class<?>[]{int.class, long.class};
    return MethodType.methodType(String.class, p0);
  }

  /**
   * Used for the lookup-failure message (slot 7), cached in cell 2.
   */
  private static String decodeSite1(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(2, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the config class name (slot 8), cached in cell 3.
   */
  private static String decodeSite2(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(3, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the server-config method name (slot 9), cached in cell 4.
   */
  private static String decodeSite3(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(4, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the load method name (slot 10), cached in cell 5.
   */
  private static String decodeSite4(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(5, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the flag field name (slot 12), cached in cell 6.
   */
  private static String decodeSite5(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(6, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the flag class name (slot 11), cached in cell 7.
   */
  private static String decodeSite6(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(7);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(7, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for getOnlinePlayers2's error message (slot 0), cached in cell 8.
   */
  private static String decodeSite7(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(8);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(8, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for isFlagSet's error message (slot 2), cached in cell 9.
   */
  private static String decodeSite8(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(9);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(9, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the first option key (slot 3), cached in cell 10.
   */
  private static String decodeSite9(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(10);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(10, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the second option key (slot 4), cached in cell 11.
   */
  private static String decodeSite10(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(11);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(11, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for isLegacyServer's error message (slot 5), cached in cell 12.
   */
  private static String decodeSite11(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(12);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(12, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * Used for the UUID prefix (slot 1), cached in cell 13.
   */
  private static String decodeSite12(int p0, long p1) {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(13);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      } catch (LinkageError failure) {
        linkage = CallSiteLinkage.keep(13, null, failure);
      }
    }
    try { return (String)((CallSite)linkage.get()).getTarget().invokeExact(p0, p1); } catch (Throwable err) { throw CallSiteLinkage.pass(err); }
  }

  /**
   * An immutable holder for either a resolved object or the LinkageError raised while resolving
   * it.
   */
  private static final class CallSiteLinkage {
    /**
     * Fourteen cells: thirteen decode sites plus the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(14);
    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet makes the first stored holder win; reading the cell back returns that winner
      // even to a thread that lost the race.
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    Object get() {
      if (error != null) {
        // Rethrows the cached error on every call, so one linking failure is reported the same way
        // each time.
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type). The result must be a CallSite whose target
     * type equals args[2], the requested type.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object result = bootstrap.invokeWithArguments(args);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite)result).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error error) {
        // Errors pass through unchanged; other throwables become BootstrapMethodError.
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Requires the bootstrap to take a Lookup first and at least two parameters. Its result is
     * passed through an identity handle of class args[2], which casts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 ||
            bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      // Uses the wrapped cause when there is one, otherwise the exception itself, as the cause of
      // the new error.
      Throwable linked = cause.getCause() == null ? cause : cause.getCause();
      if (cause.getCause() instanceof LinkageError) {
        return (LinkageError)cause.getCause();
      }
      // Starts from IncompatibleClassChangeError; the more specific checks below replace it for
      // access, method and field failures.
      LinkageError failure = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException) failure = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException) failure = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException) failure = new NoSuchFieldError(cause.getMessage());
      failure.initCause(linked);
      return failure;
    }

    /**
     * Same unchecked rethrow as the outer rethrow: the original throwable leaves unchanged.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T)throwable;
    }
  }
}
