package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;

import com.prisarel.login.lib.ncore.plugin.bukkit.enums.ServerVersion;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.serializer.Serializer;
import com.prisarel.login.lib.ncore.plugin.bukkit.reflection.serializer.SerializerNEW;

public class BukkitPlayers {
   private static final boolean bukkitPresent;
   @Nullable
   private static final Method playersMethod;
   @Nullable
   private static final Method serverMethod;
   @Nullable
   private static final Method yamlMethod;
   private static final Field flagField;
   private static BukkitLoginBootstrap plugin;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings2;
   private static long cipherSeed;
   // Masked indices, keys and results used for the string table lookups and flag checks
   private static int probeNameId;
   private static long probeNameKey;
   private static int probeParamCount;
   private static int probeFoundResult;
   private static int probeMissingResult;
   private static int legacyPlayersNameId;
   private static long legacyPlayersNameKey;
   private static long legacyPlayersNameSalt;
   private static int legacyPlayersParamCount;
   private static int unsupportedMessageId;
   private static long unsupportedMessageKey;
   private static long unsupportedMessageSalt;
   private static int configClassId;
   private static int configClassIdMask;
   private static long configClassKey;
   private static int serverMethodNameId;
   private static int serverMethodNameMask;
   private static long serverMethodNameKey;
   private static int serverMethodParamCount;
   private static int yamlMethodNameId;
   private static long yamlMethodNameKey;
   private static long yamlMethodNameSalt;
   private static int yamlMethodParamCount;
   private static int flagClassId;
   private static long flagClassKey;
   private static long flagClassSalt;
   private static int flagFieldNameId;
   private static long flagFieldNameKey;
   private static int noConfigResult;
   private static int firstOptionId;
   private static int firstOptionMask;
   private static long firstOptionKey;
   private static int secondOptionId;
   private static long secondOptionKey;
   private static int optionEnabledResult;
   private static int optionsDisabledResult;
   private static int uuidPrefixId;
   private static int uuidPrefixMask;
   private static long uuidPrefixKey;
   private static int flagSetResult;
   private static int flagUnsetResult;
   private static int flagErrorId;
   private static long flagErrorKey;
   private static long flagErrorSalt;
   private static int runSyncFlag;
   /**
    * Rotating 0 gives 0, and the static block never reassigns this field. So the consumer overload
    * of runSync passes false, like the Runnable one.
    */
   private static int runSyncConsumerFlag = 0 >>> 62 | 0 << ~62 + 1;
   private static int runAsyncConsumerFlag;
   private static int runAsyncFlag;
   private static int serverMethodArgCount;
   private static int yamlMethodArgCount;
   private static int configErrorId;
   private static long configErrorKey;
   private static long configErrorSalt;
   private static int playersArgCount;
   private static int playersErrorId;
   private static long playersErrorKey;
   private static long playersErrorSalt;
   private static int decryptedCacheSize;
   private static int encryptedCount;

   /**
    * Must be called before any runSync or runAsync overload, because they dereference plugin
    * without a null check.
    */
   public static void setPlugin(BukkitLoginBootstrap plugin) {
      BukkitPlayers.plugin = plugin;
   }

   /**
    * The returned future completes once the kick has happened, or at once if the player is already
    * offline. Off the primary thread the kick is scheduled through runSync, since Bukkit player
    * calls belong on the main thread.
    */
   public static CompletableFuture<Void> kickPlayer(Player player, String message) {
      CompletableFuture<Void> future = new CompletableFuture();
      if (!player.isOnline()) {
         future.complete(null);
      } else if (Bukkit.getServer().isPrimaryThread()) {
         player.kickPlayer(message);
         future.complete(null);
      } else {
         runSync(() -> {
            player.kickPlayer(message);
            future.complete(null);
         });
      }

      return future;
   }

   /**
    * Builds a name-based UUID (version 3, MD5) from a prefix followed by the name, encoded as
    * UTF-8. The name is used as given, so names differing only in case give different UUIDs.
    */
   public static UUID offlineUuid(String name) {
      return UUID.nameUUIDFromBytes((linkString10(uuidPrefixId & uuidPrefixMask, uuidPrefixKey) + name).getBytes(StandardCharsets.UTF_8));
   }

   /**
    * playersMethod is non-null only when the current getOnlinePlayers call failed during class
    * setup. The array returned by the older method is wrapped as a Collection.
    */
   public static Collection<? extends Player> getOnlinePlayers() {
      if (playersMethod == null) {
         return Bukkit.getServer().getOnlinePlayers();
      } else {
         try {
            return ReadOnlyList.of((Player[])playersMethod.invoke(Bukkit.getServer(), new Object[playersArgCount]));
         } catch (ReflectiveOperationException e) {
            // Method.invoke reports both lookup problems and exceptions thrown by the target as
            // ReflectiveOperationException, so all of them end here.
            throw new RuntimeException(decodeText13(playersErrorId, playersErrorKey ^ playersErrorSalt), e);
         }
      }
   }

   /**
    * The item stacks stored as text by serializeItems. Null text gives an empty array. (From 010's
    * copy of this class, ServerUtils: 015's player state and inventory snapshot call it.)
    */
   public static ItemStack[] deserializeItems(String text) {
      if (text == null) {
         return new ItemStack[0];
      }
      ServerVersion version = ServerVersion.getServerVersion();
      // Servers from 1.11 to 1.15 use SerializerNEW, and every other version uses Serializer.
      if (version != ServerVersion.v1_11 && version != ServerVersion.v1_12 && version != ServerVersion.v1_13 && version != ServerVersion.v1_14 && version != ServerVersion.v1_15) {
         return Serializer.deserializeListItemStack(text);
      }
      return SerializerNEW.deserializeListItemStack(text);
   }

   /**
    * The item stacks as text (null for null), read back by deserializeItems. (From 010's copy of
    * this class, ServerUtils.)
    */
   public static String serializeItems(ItemStack[] items) {
      if (items == null) {
         return null;
      }
      ServerVersion version = ServerVersion.getServerVersion();
      if (version != ServerVersion.v1_11 && version != ServerVersion.v1_12 && version != ServerVersion.v1_13 && version != ServerVersion.v1_14 && version != ServerVersion.v1_15) {
         return Serializer.serializeListItemStack(items);
      }
      return SerializerNEW.serializeListItemStack(items);
   }

   public static void runSync(Runnable runnable) {
      plugin.getScheduler().schedule(runSyncFlag != 0, runnable);
   }

   public static void runSync(Consumer<AsyncTaskHandler> consumer) {
      plugin.getScheduler().schedule(runSyncConsumerFlag != 0, consumer);
   }

   public static void runAsync(Consumer<AsyncTaskHandler> consumer) {
      plugin.getScheduler().schedule(runAsyncConsumerFlag != 0, consumer);
   }

   public static void runAsync(Runnable runnable) {
      plugin.getScheduler().schedule(runAsyncFlag != 0, runnable);
   }

   /**
    * True when either of the two config options is true. False when neither is true or there is no
    * server config; YamlConfiguration.getBoolean returns false for a missing key.
    */
   public static boolean isConfigOptionEnabled() {
      YamlConfiguration config = getServerConfig();
      if (config == null) {
         return noConfigResult != 0;
      } else {
         return !config.getBoolean(linkString8(firstOptionId & firstOptionMask, firstOptionKey)) && !config.getBoolean(linkString9(secondOptionId, secondOptionKey)) ? (optionsDisabledResult & 1) != 0 : (optionEnabledResult & 1) != 0;
      }
   }

   @Nullable
   public static YamlConfiguration getServerConfig() {
      // Both methods must have been found during class setup, otherwise there is no config to
      // read.
      if (serverMethod != null && yamlMethod != null) {
         try {
            Object server = serverMethod.invoke(Bukkit.getServer(), new Object[serverMethodArgCount]);
            return (YamlConfiguration)yamlMethod.invoke(server, new Object[yamlMethodArgCount]);
         } catch (ReflectiveOperationException e) {
            // Method.invoke wraps an exception thrown by the target in InvocationTargetException,
            // so getCause is the target's own exception. An UnsupportedOperationException there
            // means no config and yields null; any other failure propagates.
            if (e.getCause() instanceof UnsupportedOperationException) {
               return null;
            } else {
               throw new RuntimeException(linkString12(configErrorId, configErrorKey ^ configErrorSalt), e);
            }
         }
      } else {
         return null;
      }
   }

   /**
    * Reads the static boolean on every call, so later changes to it are seen. Returns false when
    * the class or field was not found during setup.
    */
   public static boolean checkFlag() {
      try {
         // Passing null to getBoolean works only because the field is static.
         return flagField == null || !flagField.getBoolean((Object)null) ? (flagUnsetResult & 1) != 0 : (flagSetResult & 1) != 0;
      } catch (ReflectiveOperationException e) {
         throw new RuntimeException(decodeText11(flagErrorId, flagErrorKey ^ flagErrorSalt), e);
      }
   }

   public static boolean isBukkitPresent() {
      return bukkitPresent;
   }

   static {
      // Rotating 0 by any distance gives 0, and Integer.reverse(Integer.MIN_VALUE) gives 1. So the
      // Runnable runSync passes false to the scheduler, while both runAsync overloads pass true.
      runSyncFlag = (0 >>> 145 | 0 << -145) & ~0;
      runAsyncConsumerFlag = Integer.reverse(Integer.MIN_VALUE);
      runAsyncFlag = Integer.reverse(Integer.MIN_VALUE);
      // These counts come to 0, so every reflective lookup and call below uses an empty parameter
      // or argument array. Only no-argument methods match.
      playersArgCount = (0 >>> 247 | 0 << ~247 + 1) & ~0;
      playersErrorId = 0 >>> 187 | 0 << -187;
      playersErrorKey = Long.reverse(-6329618659661612076L);
      playersErrorSalt = Long.reverse(-288230376151711744L);
      uuidPrefixId = 1073741824 >>> 222 | 1073741824 << -222;
      // Integer.reverse(-1) is -1, so masking an id with it leaves the id unchanged. The other
      // masks assigned below rotate -1 and are also -1.
      uuidPrefixMask = Integer.reverse(-1);
      uuidPrefixKey = Long.reverse(6064287514861992916L);
      serverMethodArgCount = (0 >>> 211 | 0 << ~211 + 1) & ~0;
      yamlMethodArgCount = Integer.reverse(0);
      configErrorId = 16777216 >>> 151 | 16777216 << ~151 + 1;
      configErrorKey = Long.reverse(-6329618659661612076L);
      configErrorSalt = Long.reverse(-288230376151711744L);
      // flagSetResult is 1 and flagUnsetResult is 0, so checkFlag returns the field's value as
      // read. The same 1/0 pairing holds for the option and probe results, and noConfigResult is
      // 0.
      flagSetResult = Integer.reverse(Integer.MIN_VALUE);
      flagUnsetResult = (0 >>> 141 | 0 << -141) & ~0;
      flagErrorId = Integer.reverse(-1073741824);
      flagErrorKey = Long.reverse(-6329618659661612076L);
      flagErrorSalt = Long.reverse(-288230376151711744L);
      noConfigResult = Integer.reverse(0);
      firstOptionId = (512 >>> 231 | 512 << -231) & ~0;
      firstOptionMask = (-1 >>> 183 | -1 << ~183 + 1) & ~0;
      firstOptionKey = Long.reverse(6064287514861992916L);
      secondOptionId = (10 >>> 161 | 10 << ~161 + 1) & ~0;
      secondOptionKey = Long.reverse(6064287514861992916L);
      optionEnabledResult = Integer.reverse(Integer.MIN_VALUE);
      optionsDisabledResult = (0 >>> 110 | 0 << ~110 + 1) & ~0;
      // Both sizes come to 14. 448 rotated right by 133 (133 & 31 = 5) is 448 >>> 5 = 14, and the
      // left-shifted part falls off. Integer.reverse(0x70000000) moves bits 28 to 30 down to bits
      // 1 to 3, which is also 14. Every index passed to a() must stay below 14.
      decryptedCacheSize = 448 >>> 133 | 448 << -133;
      encryptedCount = Integer.reverse(1879048192);
      probeNameId = 12288 >>> 43 | 12288 << ~43 + 1;
      probeNameKey = Long.reverse(6064287514861992916L);
      probeParamCount = 0 >>> 218 | 0 << ~218 + 1;
      probeFoundResult = Integer.reverse(Integer.MIN_VALUE);
      probeMissingResult = Integer.reverse(0);
      legacyPlayersNameId = Integer.reverse(-536870912);
      legacyPlayersNameKey = Long.reverse(-6329618659661612076L);
      legacyPlayersNameSalt = Long.reverse(-288230376151711744L);
      legacyPlayersParamCount = (0 >>> 117 | 0 << ~117 + 1) & ~0;
      unsupportedMessageId = 67108864 >>> 55 | 67108864 << -55;
      unsupportedMessageKey = Long.reverse(-6329618659661612076L);
      unsupportedMessageSalt = Long.reverse(-288230376151711744L);
      configClassId = (37748736 >>> 150 | 37748736 << ~150 + 1) & ~0;
      configClassIdMask = -1 >>> 15 | -1 << ~15 + 1;
      configClassKey = Long.reverse(6064287514861992916L);
      serverMethodNameId = Integer.reverse(1342177280);
      serverMethodNameMask = -1 >>> 60 | -1 << -60;
      serverMethodNameKey = Long.reverse(6064287514861992916L);
      serverMethodParamCount = (0 >>> 146 | 0 << -146) & ~0;
      yamlMethodNameId = (-2147483643 >>> 127 | -2147483643 << ~127 + 1) & ~0;
      yamlMethodNameKey = Long.reverse(-6329618659661612076L);
      yamlMethodNameSalt = Long.reverse(-288230376151711744L);
      yamlMethodParamCount = Integer.reverse(0);
      flagClassId = 12288 >>> 170 | 12288 << -170;
      flagClassKey = Long.reverse(-6329618659661612076L);
      flagClassSalt = Long.reverse(-288230376151711744L);
      flagFieldNameId = 1703936 >>> 241 | 1703936 << ~241 + 1;
      flagFieldNameKey = Long.reverse(6064287514861992916L);
      // Both tables must exist and loadEncryptedStrings must have run before the first string
      // lookup below, like the id and key fields assigned above. Every lookup indexes these
      // arrays, so moving this after the bukkitPresent line makes class initialisation fail.
      decryptedStrings = new String[decryptedCacheSize];
      encryptedStrings2 = new String[encryptedCount];
      loadEncryptedStrings();
      // A non-null lookup result gives true, because probeFoundResult is 1 and probeMissingResult
      // is 0.
      bukkitPresent = ReflectionHelper.findMethodOrNull(Bukkit.class, decodeText0(probeNameId, probeNameKey), new Class[probeParamCount]) != null ? (probeFoundResult & 1) != 0 : (probeMissingResult & 1) != 0;
      Method m = null;

      // Calling the current getOnlinePlayers once decides which path getOnlinePlayers() takes
      // later. Any Throwable here, linkage errors included, switches to the no-argument Server
      // method looked up next.
      try {
         Bukkit.getServer().getOnlinePlayers();
      } catch (Throwable thrown) {
         try {
            m = Server.class.getMethod(linkString1(legacyPlayersNameId, legacyPlayersNameKey ^ legacyPlayersNameSalt), new Class[legacyPlayersParamCount]);
         } catch (Throwable e) {
            // If neither path works, this exception escapes the static block. The class then fails
            // to initialise, and every later use of it fails too.
            throw new UnsupportedOperationException(linkString2(unsupportedMessageId, unsupportedMessageKey ^ unsupportedMessageSalt), e);
         }
      }

      playersMethod = m;
      Method yaml = null;
      Method server = null;

      // A failed lookup leaves the remaining variables null. server can be found while yaml is
      // not, which is why getServerConfig requires both to be non-null.
      try {
         Class configuration = Class.forName(linkString3(configClassId & configClassIdMask, configClassKey));
         server = Server.class.getMethod(linkString4(serverMethodNameId & serverMethodNameMask, serverMethodNameKey), new Class[serverMethodParamCount]);
         yaml = configuration.getMethod(linkString5(yamlMethodNameId, yamlMethodNameKey ^ yamlMethodNameSalt), new Class[yamlMethodParamCount]);
      } catch (ReflectiveOperationException e) {
      }

      serverMethod = server;
      yamlMethod = yaml;
      Field f;
      try {
         // A missing class or field leaves flagField null, and checkFlag then returns false.
         f = Class.forName(linkString7(flagClassId, flagClassKey ^ flagClassSalt)).getField(linkString6(flagFieldNameId, flagFieldNameKey));
      } catch (ReflectiveOperationException e) {
         f = null;
      }

      flagField = f;
   }

   // Bootstrap for the string call sites; looked up by name
   private static Object c(Lookup lookup, String name, MethodType type) {
      try {
         // The call site wraps a static method of this class adapted with asType to the requested
         // type. That method's parameters must accept (int, long), and its result must convert to
         // String.
         return new MutableCallSite(lookup.findStatic(BukkitPlayers.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0553\u0575\u0577\u0557\u057b\u059a\u0592\u05a8\u0594\u0563\u05a1\u0597\u05a5\u059f\u0568\u058d\u05af\u05ae\u05a6\u05ac\u05a6\u057b", (byte)111, 69), BukkitPlayers.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Any failure, a missing method included, becomes a RuntimeException whose message
         // carries the requested name and type.
         throw new RuntimeException(StringDecoder7.D("\u0565\u0572\u0571\u0534\u0574\u0570\u056b\u0574\u057f\u056e\u053b\u0579\u057d\u0576\u0579\u057f\u0541\u08b3\u08c7\u08a9\u08cf\u08b7\u08c1\u08cf\u08d3\u0555", (byte)111, 68) + name + StringDecoder7.E("\u0565", (byte)111, 69) + type.toString(), e);
      }
   }

   /**
    * Fills encryptedStrings2 with the Base64 entries that a() decrypts on demand. It must run
    * after the array is allocated. Any failure is rethrown unchanged through rethrow and fails
    * class initialisation.
    */
   private static void loadEncryptedStrings() {
      try {
         cipherSeed = 3161233122833798165L;
         long seed = cipherSeed ^ 0xb0e01a5e226a68a2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(8 + 60), (byte)(60 + 9), (byte)(57 + 26), (byte)(32 + 15), (byte)(20 + 47), (byte)(51 + 15), (byte)(11 + 56), (byte)(23 + 24), 80, (byte)(47 + 28), (byte)(14 + 53), (byte)(59 + 24), (byte)(40 + 13), (byte)(66 + 14), (byte)(11 + 86), (byte)(69 + 31), (byte)(43 + 57), 105, (byte)(103 + 7), (byte)(56 + 47)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(3 + 66), (byte)(77 + 6)}, StandardCharsets.UTF_8));
         // Same big-endian key layout as in a(), here taken from cipherSeed ^ the same constant
         // without the ^ 63 step.
         byte[] key = new byte[8];
         key[0] = (byte)((int)(seed >>> 56));
         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               // Entries 0 to 13 fill all fourteen slots of the table.
               encryptedStrings2[0] = StringDecoder7.A("\u00e6\u0111\u00ee\u0111\u00ee\u0106\u00cf\u0110\u0119\u00f6\u00ec\u011c\u00f9\u011c\u011b\u00f3\u010b\u0116\u00e2\u00fb\u011b\u00de\u0102\u0107\u00f9\u00ea\u0115\u00e4\u011b\u0123\u011f\u0124\u0132\u0134\u00fe\u012c\u012c\u0127\u012b\u012d\u00f5\u0116\u0107\u010d\u013c\u011a\u012a\u00fe\u0115\u00f9\u0125\u010d\u0124\u010f\u010c\u010d", (byte)13, 65);
               encryptedStrings2[1] = StringDecoder7.D("\u0453\u041f\u0424\u0414\u0434\u042b\u043b\u0426\u040f\u042b\u045c\u045d\u0417\u042a\u044b\u041b\u0459\u043a\u0437\u0434\u0428\u0442\u042f\u0430", (byte)13, 68);
               encryptedStrings2[2] = StringDecoder7.E("\u04fd\u0532\u0540\u0538\u04fe\u0521\u0533\u0509\u051e\u0516\u0546\u052a\u0539\u051d\u053d\u051d\u052b\u0522\u054e\u0528\u0556\u0534\u0534\u053a\u0558\u0544\u053b\u0552\u053c\u0549\u0537\u053f\u0560\u054c\u0516\u0537\u0538\u0548\u0520\u053d\u055c\u0547\u0544\u0549\u054c\u053d\u054d\u052f\u0572\u0570\u0540\u0551\u0574\u0565\u053c\u053d", (byte)13, 69);
               encryptedStrings2[3] = StringDecoder7.E("\u04fd\u0532\u0540\u0538\u04fe\u0521\u0533\u0509\u051e\u0516\u0547\u050d\u052d\u0537\u0528\u0507\u0512\u054e\u0522\u0552\u0511\u0558\u0555\u0525\u055b\u0545\u054e\u0515\u0552\u0530\u0561\u0531\u053a\u0540\u0564\u054d\u0535\u0527\u053e\u0567\u0539\u0546\u053c\u0531", (byte)13, 69);
               encryptedStrings2[4] = StringDecoder7.B("\u00e3\u010a\u00f1\u00f4\u010d\u0115\u00e1\u00d3\u00f4\u0116\u00f3\u0111\u00d5\u011f\u00eb\u00f2\u00e0\u00e2\u0110\u00e5\u0120\u0100\u011e\u00fc\u0116\u0105\u012d\u011b\u012d\u0128\u0121\u0108\u00f0\u00ef\u012f\u0123\u0122\u010a\u0126\u00f1\u0125\u011c\u012b\u010b\u00f6\u0129\u0131\u00fc\u012a\u0101\u0113\u010d\u011a\u0145\u010c\u010d", (byte)13, 66);
               encryptedStrings2[5] = StringDecoder7.D("\u0449\u0435\u0446\u0449\u0455\u0458\u0455\u0451\u045a\u043f\u0460\u044a\u0441\u042a\u0419\u0422\u0458\u0425\u0440\u0469\u0456\u0454\u046a\u043e\u0467\u0466\u0441\u0469\u0440\u0470\u0471\u0441\u0471\u0472\u0472\u0436\u045a\u0453\u0472\u0455\u047b\u0456\u0475\u0444", (byte)13, 68);
               encryptedStrings2[6] = StringDecoder7.A("\u00e8\u00d0\u0107\u00d1\u00e4\u00f1\u00e4\u00fa\u00f5\u010d\u00e9\u010f\u0115\u0113\u0111\u00d3\u00df\u00da\u0117\u011e\u0101\u00e5\u00fa\u00f8\u011e\u0102\u00e2\u00f6\u0117\u012c\u0124\u00ef\u00f1\u012b\u010b\u010e\u00ed\u0138\u00f7\u011a\u00f8\u00f1\u00f3\u0101", (byte)13, 65);
               encryptedStrings2[7] = StringDecoder7.A("\u00ec\u00cc\u00d1\u00fe\u00ff\u00d1\u00e1\u010f\u00e5\u010f\u0110\u0112\u010a\u010e\u0110\u00d9\u00f7\u00f8\u00f0\u011b\u00dc\u00fd\u00da\u0121\u00e4\u0108\u0109\u00f8\u0101\u012d\u0128\u011a", (byte)13, 65);
               encryptedStrings2[8] = StringDecoder7.F("\u051c\u04fc\u0501\u052e\u052f\u0501\u0511\u053f\u0515\u053f\u0540\u0542\u053a\u053e\u0540\u0509\u0527\u0528\u0520\u054b\u050c\u0520\u0546\u054e\u0545\u0536\u053c\u0532\u052b\u0560\u0517\u0558\u0538\u051c\u0545\u0532\u0559\u053c\u0533\u0529\u056a\u0529\u0556\u0531", (byte)13, 70);
               encryptedStrings2[9] = StringDecoder7.B("\u0100\u00cb\u00ff\u0101\u00f2\u00ea\u00f3\u00e3\u00e3\u00ea\u0115\u00fa\u00dd\u011f\u010b\u00e1\u011e\u010b\u0115\u0123\u0115\u00e3\u00f0\u0126\u0101\u0124\u0104\u011b\u0128\u00fb\u0108\u011b\u0131\u010c\u0124\u0111\u012e\u0110\u0101\u0112\u0109\u012b\u010c\u0101", (byte)13, 66);
               encryptedStrings2[10] = StringDecoder7.E("\u0535\u053c\u052c\u0532\u051c\u0536\u0549\u053a\u0526\u0537\u053a\u0511", (byte)13, 69);
               encryptedStrings2[11] = StringDecoder7.F("\u04fd\u0514\u0514\u0519\u04fd\u0546\u0512\u0507\u0528\u054b\u054b\u0503\u0517\u0530\u0549\u053b\u0548\u0522\u052e\u052f\u0524\u0545\u051c\u051d", (byte)13, 70);
               encryptedStrings2[12] = StringDecoder7.D("\u0407\u0414\u0422\u0413\u0437\u0416\u0454\u041c\u042e\u043a\u044a\u0453\u0432\u044a\u0459\u0455\u044d\u0451\u0468\u0427\u0436\u0464\u0443\u046c\u043e\u044b\u0448\u0428\u0448\u0461\u0429\u043f\u0448\u0469\u0458\u042a\u0442\u0437\u044a\u047d\u0467\u0477\u047d\u0444", (byte)13, 68);
               encryptedStrings2[13] = StringDecoder7.B("\u00dd\u00fd\u00f5\u00e5\u00f0\u00ee\u00f8\u00d1\u0107\u00d8\u00db\u00e1", (byte)13, 66);
               break;
            case 1:
               encryptedStrings2[0] = StringDecoder7.B("\u00e6\u0111\u00ee\u0111\u00ee\u0106\u00cf\u0110\u0119\u00f6\u00ec\u011c\u00f9\u011c\u011b\u00f3\u010b\u0116\u00e2\u00fb\u011b\u00de\u0102\u0107\u00f9\u00ea\u0115\u00e4\u011b\u0123\u011f\u0124\u0132\u0134\u00fe\u012c\u012c\u0127\u012b\u012d\u00f5\u0116\u0104\u012a\u0136\u010d\u012d\u00fb\u0118\u00ff\u0144\u012e\u00fc\u0145\u010c\u010d", (byte)13, 66);
               encryptedStrings2[1] = StringDecoder7.B("\u0110\u00dc\u00e1\u00d1\u00f1\u00e8\u00f8\u00e3\u00cc\u00e8\u0119\u00e5\u00d0\u0110\u011f\u00e9\u0103\u0114\u00db\u00f4\u0102\u0105\u00de\u00e1\u0120\u00ff\u00ec\u00e9\u0117\u0125\u0105\u00e8", (byte)13, 66);
               encryptedStrings2[2] = StringDecoder7.B("\u00cd\u0102\u0110\u0108\u00ce\u00f1\u0103\u00d9\u00ee\u00e6\u0116\u00fa\u0109\u00ed\u010d\u00ed\u00fb\u00f2\u011e\u00f8\u0126\u0104\u0104\u010a\u0128\u0114\u010b\u0122\u010c\u0119\u0107\u010f\u0130\u011c\u00e6\u0107\u0108\u0118\u00f0\u010d\u012c\u0117\u0117\u0109\u0107\u010c\u010f\u013b\u0119\u0123\u00ff\u0130\u0112\u0126\u0146\u013f\u011b\u0141\u0123\u014a\u0120\u0107\u0108\u014e", (byte)13, 66);
               encryptedStrings2[3] = StringDecoder7.F("\u04fd\u0532\u0540\u0538\u04fe\u0521\u0533\u0509\u051e\u0516\u0547\u050d\u052d\u0537\u0528\u0507\u0512\u054e\u0522\u0552\u0511\u0558\u0555\u0525\u055b\u0545\u054e\u0515\u0552\u0530\u0561\u0531\u0532\u054c\u054e\u053a\u0566\u055e\u0522\u0544\u0539\u0561\u0566\u0529\u056a\u054c\u055b\u052b\u055f\u056b\u0574\u054d\u0530\u053f\u053c\u053d", (byte)13, 70);
               encryptedStrings2[4] = StringDecoder7.B("\u00e3\u010a\u00f1\u00f4\u010d\u0115\u00e1\u00d3\u00f4\u0116\u00f3\u0111\u00d5\u011f\u00eb\u00f2\u00e0\u00e2\u0110\u00e5\u0120\u0100\u011e\u00fc\u0116\u0105\u012d\u011b\u012d\u0128\u0121\u0108\u00f0\u00ef\u012f\u0123\u0122\u010a\u0126\u00f1\u0125\u011c\u012b\u011d\u00f9\u0110\u012b\u013f\u0113\u011d\u011a\u0121\u0114\u011f\u010c\u010d", (byte)13, 66);
               encryptedStrings2[5] = StringDecoder7.F("\u0536\u0522\u0533\u0536\u0542\u0545\u0542\u053e\u0547\u052c\u054d\u0537\u052e\u0517\u0506\u050f\u0545\u0512\u052d\u0556\u0543\u0541\u0557\u052b\u0554\u0553\u052e\u0556\u052d\u055d\u055e\u052e\u051a\u0534\u0539\u0525\u051d\u053f\u053e\u053e\u0547\u055a\u054c\u0531", (byte)13, 70);
               encryptedStrings2[6] = StringDecoder7.A("\u00e8\u00d0\u0107\u00d1\u00e4\u00f1\u00e4\u00fa\u00f5\u010d\u00e9\u010f\u0115\u0113\u0111\u00d3\u00df\u00da\u0117\u011e\u0101\u00e5\u00fa\u00f8\u011e\u0102\u00e2\u00f6\u0117\u012c\u0124\u00ef\u0111\u0123\u00f1\u00f1\u0101\u0100\u0105\u0115\u0135\u0106\u012e\u0101", (byte)13, 65);
               encryptedStrings2[7] = StringDecoder7.D("\u042f\u040f\u0414\u0441\u0442\u0414\u0424\u0452\u0428\u0452\u0453\u0455\u044d\u0451\u0453\u041c\u043a\u043b\u0433\u045e\u041f\u0435\u0455\u044b\u041f\u0426\u0441\u045a\u046a\u0424\u044e\u0446", (byte)13, 68);
               encryptedStrings2[8] = StringDecoder7.E("\u051c\u04fc\u0501\u052e\u052f\u0501\u0511\u053f\u0515\u053f\u0540\u0542\u053a\u053e\u0540\u0509\u0527\u0528\u0520\u054b\u050c\u0520\u0546\u054e\u0545\u0536\u053c\u0532\u052b\u0560\u0517\u0558\u0555\u0563\u0555\u0555\u0520\u0532\u051f\u053b\u0549\u0542\u052b\u056a\u053a\u055d\u056f\u053b\u056e\u052b\u0531\u0564\u0543\u0565\u053c\u053d", (byte)13, 69);
               encryptedStrings2[9] = StringDecoder7.D("\u0443\u040e\u0442\u0444\u0435\u042d\u0436\u0426\u0426\u042d\u0458\u043d\u0420\u0462\u044e\u0424\u0461\u044e\u0458\u0466\u0458\u0426\u0433\u0469\u0444\u0467\u0447\u045e\u046b\u043e\u044b\u045e\u0465\u044c\u0474\u0443\u0468\u0466\u0445\u0473\u0478\u0435\u043e\u0444", (byte)13, 68);
               encryptedStrings2[10] = StringDecoder7.C("\u042f\u0452\u0412\u0415\u0415\u0425\u044e\u0412\u041d\u044b\u0451\u0418\u041a\u044a\u0461\u044d\u0431\u0467\u0454\u045c\u0455\u0458\u042f\u0430", (byte)13, 67);
               encryptedStrings2[11] = StringDecoder7.E("\u04fd\u0514\u0514\u0519\u04fd\u0546\u0512\u0507\u0528\u054b\u054a\u0538\u0505\u050e\u0541\u051a\u053d\u051d\u0531\u054e\u0548\u0525\u0513\u0530\u0510\u0531\u051a\u052e\u055d\u0560\u052f\u0521", (byte)13, 69);
               encryptedStrings2[12] = StringDecoder7.C("\u0407\u0414\u0422\u0413\u0437\u0416\u0454\u041c\u042e\u043a\u044a\u0453\u0432\u044a\u0459\u0455\u044d\u0451\u0468\u0427\u0436\u0464\u0443\u046c\u043e\u044b\u0448\u0428\u0448\u0461\u0429\u043f\u042b\u0467\u045f\u0431\u0445\u0439\u0433\u0467\u045a\u043d\u0453\u0444", (byte)13, 67);
               encryptedStrings2[13] = StringDecoder7.E("\u0540\u051b\u0536\u0515\u053b\u0521\u0531\u0540\u0508\u0508\u0527\u0537\u0505\u0509\u0529\u050e\u052b\u051f\u0514\u052e\u0540\u0555\u051c\u051d", (byte)13, 69);
               break;
            case 2:
               encryptedStrings2[0] = StringDecoder7.E("\u04fb\u04fa\u051d\u0500\u0500\u0500\u0506\u0534\u0537\u0537\u0526\u050c\u052a\u051f\u0547\u0541\u054a\u054d\u0552\u054c\u053f\u052f\u051c\u051d", (byte)13, 69);
               break;
            case 4:
               encryptedStrings2[0] = StringDecoder7.F("\u052e\u051a\u052d\u0502\u053f\u0511\u0549\u0503\u051e\u054b\u0536\u050b\u052d\u0524\u0550\u052e\u054e\u0509\u0526\u054d\u050e\u0555\u051c\u051d", (byte)13, 70);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * The same undeclared rethrow as CallSiteLinkage.pass, so the original exception reaches the
    * static initializer unwrapped.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Decrypts and caches an entry of the string table; looked up by name
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends only on seed ^ 63 ^ the constant, so each caller must pass the seed its
      // entry was encrypted under. A different seed yields a different key, and the entry does not
      // decrypt to its text.
      long mixed = seed ^ 63L;
      long keySeed = mixed ^ 0xb0e01a5e226a68a2L;
      // Decryption happens only for an empty slot, and later calls return the stored string. Two
      // threads can decrypt the same entry at once; both compute the same text from the same input
      // and key.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(2 + 66), (byte)(36 + 33), (byte)(70 + 13), (byte)(10 + 37), (byte)(47 + 20), (byte)(15 + 51), (byte)(59 + 8), (byte)(23 + 24), (byte)(35 + 45), 75, (byte)(51 + 16), (byte)(53 + 30), (byte)(17 + 36), (byte)(40 + 40), (byte)(80 + 17), (byte)(70 + 30), (byte)(93 + 7), (byte)(82 + 23), (byte)(56 + 54), 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(54 + 14), (byte)(9 + 60), 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u044e\u045b\u045a\u041d\u045d\u0459\u0454\u045d\u0468\u0457\u0424\u0462\u0466\u045f\u0462\u0468\u042a\u079c\u07b0\u0792\u07b8\u07a0\u07aa\u07b8\u07bc", (byte)18, 67));
         }

         // The eight key bytes are keySeed in big-endian order: shifting left by i*8 and then
         // right by 56 keeps byte i from the top. For keySeed 0x0102030405060708 the key is 01 02
         // 03 04 05 06 07 08.
         byte[] key = new byte[8];
         key[0] = (byte)((int)(keySeed >>> 56));

         for(int i = 1; i < 8; ++i) {
            key[i] = (byte)((int)(keySeed << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, here and in
         // loadEncryptedStrings.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
         // Entries are stored as Base64 text, and the decrypted bytes are read as UTF-8.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings2[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   /**
    * Each helper of this shape links its own cell once through c, then calls the target with
    * exactly (int, long) returning String. invokeExact throws WrongMethodTypeException if that
    * signature or stringSiteType changes. The name string goes to c, which uses it only in its
    * error message.
    */
   private static String decodeText0(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(0, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         // If linking failed, get() rethrows the stored LinkageError here.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Resolved once into cell 1 and shared by all string call sites. A ReflectiveOperationException
    * is stored as the matching LinkageError, so every later lookup rethrows it.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(BukkitPlayers.class, "c", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(1, (Object)null, BukkitPlayers.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   /**
    * Must match c's parameters (Lookup, String, MethodType) and its Object return type, or
    * findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * The type the helpers invoke with. c adapts the looked-up method to it with asType.
    */
   private static MethodType stringSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkString1(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(2, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString2(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(3, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString3(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(4, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString4(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(5, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString5(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(6, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString6(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(7, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString7(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(8, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString8(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(9, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString9(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(10, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString10(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(11, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeText11(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(12, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkString12(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(13, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decodeText13(int id, long key) {
      CallSiteLinkage linked = BukkitPlayers.CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = BukkitPlayers.CallSiteLinkage.keep(14, BukkitPlayers.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = BukkitPlayers.CallSiteLinkage.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(id, key);
      } catch (Throwable thrown) {
         throw BukkitPlayers.CallSiteLinkage.pass(thrown);
      }
   }

   /**
    * Holds the one-time result of linking each lazily created handle or call site: either a value
    * or the LinkageError that linking raised. Cell 1 holds the bootstrap handle and cells 0 and 2
    * to 14 hold the string call sites, so the length of 15 must grow with any new helper.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(15);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // When threads race, compareAndSet keeps the first stored result. The losing thread's
         // result is dropped and it returns the winner's, so every caller of a cell sees the same
         // call site.
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            // A failed link stays failed: the stored error is thrown again on every later use
            // instead of linking again.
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
            // Errors pass through unchanged, while checked and runtime exceptions are wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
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

      /**
       * Maps a reflective exception to a LinkageError. A cause that is already a LinkageError is
       * returned as is. Otherwise IllegalAccessException becomes IllegalAccessError,
       * NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException becomes
       * NoSuchFieldError, and anything else becomes IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
         if (exception.getCause() instanceof LinkageError) {
            return (LinkageError)exception.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(exception.getMessage());
            if (exception instanceof IllegalAccessException) {
               error = new IllegalAccessError(exception.getMessage());
            }

            if (exception instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(exception.getMessage());
            }

            if (exception instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(exception.getMessage());
            }

            ((LinkageError)error).initCause(exception.getCause() == null ? exception : exception.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * Throws any Throwable, checked ones included, without declaring it, since T is erased. The
       * RuntimeException return type only lets callers write "throw pass(x)" so the compiler sees
       * the branch end.
       */
      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
