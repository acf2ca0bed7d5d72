package com.prisarel.login;

import com.prisarel.login.bukkit.PlayerSession;
import com.prisarel.login.lib.packetevents.impl.util.SpigotReflectionUtil;

import io.netty.channel.Channel;
import io.papermc.paper.connection.PlayerConfigurationConnection;
import io.papermc.paper.event.player.AsyncPlayerSpawnLocationEvent;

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

import lombok.Generated;

import org.bukkit.Location;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;

public class AuthSpawnListener implements EventRegistrar6 {
   private static String[] decryptedStrings;
   private static long longConst01;
   private static long longConst02;
   private static int intConst01;
   private static int intConst02;
   private static int intConst03;
   private static long longConst03;
   private static int intConst04;
   private static int intConst05;
   private static long longConst04;
   private static int intConst06;
   private static int intConst07;
   private static int intConst08;
   private final PlayerLimboHandler spawnService;
   private static int intConst09;
   private static int intConst10;
   private static long longConst05;
   private static int intConst11;
   private static int intConst12;
   private static int intConst13;
   private static long hashKey;
   private static String[] encryptedStrings;
   private static long longConst07;
   private static int intConst14;
   private static long longConst08;
   private static int intConst15;
   private static int intConst16;
   private static long longConst09;
   private static int intConst17;
   private static long longConst10;
   private static int intConst18;
   private static int intConst19;
   private static int intConst35;
   private static int intConst20;
   private static long desKeySeed;
   private static int intConst21;
   private static long longConst11;
   private static int intConst22;
   private static int intConst23;
   private static int intConst24;
   private static long longConst12;
   private static long longConst13;
   private static int intConst25;
   private static long longConst14;
   private static int intConst26;
   private static int intConst27;
   private static int intConst28;
   private static long longConst15;
   private static int intConst29;
   private static int intConst30;
   private static long longConst16;
   private static int intConst31;
   private static long longConst17;
   private static long longConst18;
   private static int intConst32;
   private static int intConst33;
   private static int intConst34;
   private static int kickLineCount = Integer.reverse(-1610612736);

   static {
      intConst35 = 0 >>> 85 | 0 << -85;
      intConst06 = 0 >>> 165 | 0 << ~165 + 1;
      intConst34 = Integer.reverse(-1);
      longConst03 = Long.reverse(3609863905164306858L);
      intConst24 = 1024 >>> 170 | 1024 << ~170 + 1;
      intConst03 = (4 >>> 194 | 4 << ~194 + 1) & ~0;
      intConst21 = -1 >>> 165 | -1 << ~165 + 1;
      longConst12 = Long.reverse(3609863905164306858L);
      intConst07 = Integer.reverse(1073741824);
      intConst04 = Integer.reverse(1073741824);
      longConst15 = Long.reverse(-5325277755538757206L);
      longConst04 = Long.reverse(-8935141660703064064L);
      intConst33 = Integer.reverse(-1073741824);
      longConst14 = Long.reverse(3609863905164306858L);
      intConst32 = 201326592 >>> 26 | 201326592 << ~26 + 1;
      intConst25 = Integer.reverse(536870912);
      intConst20 = Integer.reverse(-1);
      longConst02 = Long.reverse(3609863905164306858L);
      intConst13 = 16 >>> 66 | 16 << -66;
      intConst18 = Integer.reverse(-1610612736);
      longConst01 = Long.reverse(3609863905164306858L);
      intConst09 = (393216 >>> 176 | 393216 << ~176 + 1) & ~0;
      hashKey = Long.reverse(3609863905164306858L);
      intConst16 = (117440512 >>> 152 | 117440512 << -152) & ~0;
      longConst17 = Long.reverse(-5325277755538757206L);
      longConst09 = Long.reverse(-8935141660703064064L);
      intConst29 = (134217728 >>> 88 | 134217728 << -88) & ~0;
      longConst13 = Long.reverse(-5325277755538757206L);
      longConst18 = Long.reverse(-8935141660703064064L);
      intConst05 = Integer.reverse(0);
      intConst28 = (671088640 >>> 251 | 671088640 << -251) & ~0;
      intConst11 = Integer.reverse(0);
      intConst12 = Integer.reverse(-1879048192);
      intConst27 = Integer.reverse(-1);
      longConst07 = Long.reverse(3609863905164306858L);
      intConst23 = Integer.reverse(Integer.MIN_VALUE);
      intConst10 = Integer.reverse(1342177280);
      intConst17 = Integer.reverse(-1);
      longConst11 = Long.reverse(3609863905164306858L);
      intConst26 = (1024 >>> 233 | 1024 << ~233 + 1) & ~0;
      intConst19 = (90112 >>> 237 | 90112 << ~237 + 1) & ~0;
      longConst16 = Long.reverse(-5325277755538757206L);
      longConst10 = Long.reverse(-8935141660703064064L);
      intConst08 = Integer.reverse(-1073741824);
      intConst31 = (393216 >>> 15 | 393216 << ~15 + 1) & ~0;
      longConst05 = Long.reverse(3609863905164306858L);
      intConst01 = 1073741824 >>> 92 | 1073741824 << ~92 + 1;
      intConst15 = (425984 >>> 239 | 425984 << -239) & ~0;
      intConst02 = Integer.reverse(-1);
      longConst08 = Long.reverse(3609863905164306858L);
      intConst14 = Integer.reverse(0);
      intConst22 = 224 >>> 164 | 224 << -164;
      intConst30 = 1792 >>> 135 | 1792 << -135;
      decryptedStrings = new String[intConst22];
      encryptedStrings = new String[intConst30];
      initEncryptedStrings();
   }

   // Decrypts and caches the string at the given index; bound by name from bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long seed = key ^ 0x21L ^ 0x32b69c027104d51dL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)102, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @EventHandler(
      priority = EventPriority.HIGH
   )
   public void onPlayerSpawnLocation(AsyncPlayerSpawnLocationEvent event) {
      if (event.isNewPlayer()) {
         PlayerConfigurationConnection connection = event.getConnection();
         Channel channel = (Channel)SpigotReflectionUtil.getChannelFromPaperConnection(connection);
         if (channel == null) {
            String[] lines = new String[kickLineCount];
            lines[intConst35] = stringSite0(intConst06 & intConst34, longConst03);
            lines[intConst24] = stringSite1(intConst03 & intConst21, longConst12);
            lines[intConst07] = stringSite2(intConst04, longConst15 ^ longConst04) + event.getClass().getSimpleName() + stringSite3(intConst33, longConst14);
            lines[intConst32] = stringSite4(intConst25 & intConst20, longConst02);
            lines[intConst13] = stringSite5(intConst18, longConst01);
            connection.disconnect(LegacyComponents.deserialize2(TextFormatter.join(lines)));
         } else {
            PlayerSession session = (PlayerSession)channel.attr(PlayerSession.sessionKey).get();
            if (session == null) {
               String name = stringSite6(intConst09, hashKey) + connection.getProfile().getName() + stringSite7(intConst16, longConst17 ^ longConst09) + event.getClass().getSimpleName() + stringSite8(intConst29, longConst13 ^ longConst18);
               PluginLogger.log(name, new Object[intConst05]);
               String[] lines = new String[intConst28];
               lines[intConst11] = stringSite9(intConst12 & intConst27, longConst07);
               lines[intConst23] = stringSite10(intConst10 & intConst17, longConst11);
               lines[intConst26] = stringSite11(intConst19, longConst16 ^ longConst10) + name;
               lines[intConst08] = stringSite12(intConst31, longConst05);
               lines[intConst01] = stringSite13(intConst15 & intConst02, longConst08);
               connection.disconnect(LegacyComponents.deserialize2(TextFormatter.join(lines)));
            } else {
               Location location = event.getSpawnLocation();
               Location spawn = this.spawnService.getLimboHelper().restoreSpawn(location, intConst14 != 0);
               if (spawn != null) {
                  session.spawnLocation = location;
                  event.setSpawnLocation(spawn);
               }

            }
         }
      }
   }

   // Fills the table of encoded strings that a(int, long) decrypts on demand.
   private static void initEncryptedStrings() {
      try {
         desKeySeed = 6166918076421576813L;
         long seed = desKeySeed ^ 0x32b69c027104d51dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(seed >>> 56));

         for(int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(seed << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;

         for(int pass = 0; pass < passes; pass++) {
            switch (pass) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)23, 70);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)23, 70);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)23, 65);
                  encryptedStrings[3] = StringDecoder7.E("", (byte)23, 69);
                  encryptedStrings[4] = StringDecoder7.C("", (byte)23, 67);
                  encryptedStrings[5] = StringDecoder7.A("", (byte)23, 65);
                  encryptedStrings[6] = StringDecoder7.F("", (byte)23, 70);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)23, 67);
                  encryptedStrings[8] = StringDecoder7.E("", (byte)23, 69);
                  encryptedStrings[9] = StringDecoder7.A("", (byte)23, 65);
                  encryptedStrings[10] = StringDecoder7.E("", (byte)23, 69);
                  encryptedStrings[11] = StringDecoder7.B("", (byte)23, 66);
                  encryptedStrings[12] = StringDecoder7.A("", (byte)23, 65);
                  encryptedStrings[13] = StringDecoder7.B("", (byte)23, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.C("", (byte)23, 67);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)23, 67);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)23, 69);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)23, 70);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)23, 69);
                  encryptedStrings[5] = StringDecoder7.F("", (byte)23, 70);
                  encryptedStrings[6] = StringDecoder7.E("", (byte)23, 69);
                  encryptedStrings[7] = StringDecoder7.C("", (byte)23, 67);
                  encryptedStrings[8] = StringDecoder7.A("", (byte)23, 65);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)23, 66);
                  encryptedStrings[10] = StringDecoder7.D("", (byte)23, 68);
                  encryptedStrings[11] = StringDecoder7.A("", (byte)23, 65);
                  encryptedStrings[12] = StringDecoder7.E("", (byte)23, 69);
                  encryptedStrings[13] = StringDecoder7.A("", (byte)23, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)23, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)23, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AuthSpawnListener.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)8, 67), AuthSpawnListener.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)8, 65) + name + StringDecoder7.E("", (byte)8, 69) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   @Generated
   public AuthSpawnListener(final PlayerLimboHandler spawnService) {
      this.spawnService = spawnService;
   }

   private static String stringSite0(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(0);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               0,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(0, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCache cache = CallSiteCache.cells.get(1);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               1,
               MethodHandles.lookup().findStatic(AuthSpawnListener.class, "", bootstrapType()),
               null
            );
         } catch (ReflectiveOperationException error) {
            cache = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cache = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cache.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String stringSite1(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(2);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               2,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(2, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite2(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(3);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               3,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(3, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite3(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(4);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               4,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(4, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite4(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(5);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               5,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(5, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite5(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(6);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               6,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(6, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite6(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(7);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               7,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(7, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite7(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(8);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               8,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(8, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite8(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(9);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               9,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(9, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite9(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(10);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               10,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(10, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite10(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(11);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               11,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(11, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite11(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(12);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               12,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(12, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite12(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(13);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               13,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(13, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String stringSite13(final int idx, final long key) {
      CallSiteCache cache = CallSiteCache.cells.get(14);
      if (cache == null) {
         try {
            cache = CallSiteCache.keep(
               14,
               CallSiteCache.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "",
                  stringSiteType()
               ),
               null
            );
         } catch (LinkageError err) {
            cache = CallSiteCache.keep(14, null, err);
         }
      }

      try {
         return (String)((CallSite)cache.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   // Lazily linked call sites and handles, kept once per slot together with any linkage failure.
   private static final class CallSiteCache {
      static final AtomicReferenceArray<AuthSpawnListener.CallSiteCache> cells = new AtomicReferenceArray<>(15);
      final Object value;
      final LinkageError error;

      CallSiteCache(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static AuthSpawnListener.CallSiteCache keep(final int id, final Object value, final LinkageError error) {
         cells.compareAndSet(id, null, new AuthSpawnListener.CallSiteCache(value, error));
         return cells.get(id);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(final MethodHandle bootstrap, final Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)result).getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(final MethodHandle bootstrap, final Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(final ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(ex.getMessage());
            }

            error.initCause(ex.getCause() == null ? ex : ex.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(final Throwable err) throws T {
         throw (T)err;
      }
   }
}
