/*
 * Handles two login events for the plugin. On async pre-login it finds a pending session keyed by
 * username plus host address and runs its completion callback. On the login event it kicks a
 * player with no such session, unless a delegating authenticator has no delegate; otherwise it
 * injects the session's skin into the player's game profile. String constants are kept encrypted:
 * each decodeSiteN method links a cached call site through bootstrap to a(int, long), which
 * Base64-decodes, decrypts and caches the text. The static initializer must finish all of this
 * table and reflection setup before any handler runs.
 */
package com.prisarel.login;

import com.comphenix.protocol.reflect.accessors.Accessors;
import com.comphenix.protocol.reflect.accessors.MethodAccessor;
import com.comphenix.protocol.utility.MinecraftReflection;
import com.comphenix.protocol.wrappers.WrappedGameProfile;
import com.comphenix.protocol.wrappers.WrappedSignedProperty;
import com.prisarel.login.bukkit.nLoginBukkit;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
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

import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.player.AsyncPlayerPreLoginEvent;
import org.bukkit.event.player.PlayerLoginEvent;

/**
 * Bukkit listener whose two event handlers share the static reflection handles and string tables
 * set up in the static block, plus the plugin instance given at construction.
 */
public class LoginListener implements PluginEventSink {
private static long cipherKeyA;
private static int cipherIndexA;
/**
 * Cache of plaintext strings filled lazily by a(int, long); a null slot means that index has not
 * been decrypted yet.
 */
private static String[] decryptedStrings;
private static int cipherIndexB;
private static int cipherIndexC;
private static int cipherIndexD;
private static long cipherKeyB;
private static long cipherKeyC;
private static long cipherKeyD;
private static int cipherIndexE;
private static int cipherIndexF;
private static long cipherKeyE;
private static int cipherIndexG;
private static int cipherIndexH;
/**
 * Base64 ciphertexts indexed the same way as decryptedStrings; a(int, long) reads from here when
 * the matching cache slot is empty.
 */
private static String[] encryptedStrings;
private static int cipherIndexI;
private static int cipherIndexJ2;
private static int cipherIndexK;
private static int cipherIndexL;
private static long cipherKeyF;
private static int cipherIndexM;
private static long cipherKeyG;
private static int cipherIndexN;
private static int cipherIndexO;
private static int cipherIndexP;
private static int cipherIndexQ;
private static int cipherIndexR;
private static int cipherIndexS;
private static long cipherKeyH;
private static long cipherKeyI;
private static int cipherIndexT;
private static int cipherIndexU;
private static long cipherKeyJ;
private static int cipherIndexV;
private static int cipherIndexW;
private static int cipherIndexX;
private static int cipherIndexY;
/**
 * Set once a skin-injection reflection failure has been logged, so later failures stay silent
 * unless debug logging is on.
 */
private static boolean reflectionFailureLogged;
private static int cipherIndexZ;
private static long cipherKeyK;
private static long cipherKeyL;
private static long cipherKeyM;
private static long cipherKeyN;
/**
 * Decoded once during class initialization through the first call site.
 */
private static final String decodedLabel;
private static long cipherKeyO;
private static int cipherIndexAA;
private static int cipherIndexAB;
private static long cipherKeyP;
private static int cipherIndexAC;
private static int cipherIndexAD;
private static long cipherKeyQ;
/**
 * Accessor for a no-argument method on the game profile class, used only by the fallback path of
 * injectSkinProperty to reach the property map.
 */
private static final MethodAccessor getPropertiesAccessor;
private static int cipherIndexAE;
private static int cipherIndexAF;
/**
 * No-argument WrappedGameProfile method found by name, invoked on the profile wrapper to get the
 * underlying object for putPropertyMethod.
 */
private static Method getHandleMethod;
private static int cipherIndexAG;
private static int cipherIndexAH;
private static int cipherIndexAI;
/**
 * Plugin instance used to reach the configured Authenticator during login.
 */
private final nLoginBukkit plugin;
private static long cipherKeyR;
private static int cipherIndexAJ;
private static int cipherIndexAK;
private static long cipherKeyS;
private static int cipherIndexAL;
private static int cipherIndexAM;
private static int cipherIndexAN;
private static int cipherIndexAO;
private static long cipherKeyT;
private static int cipherIndexAP;
private static int cipherIndexAQ;
private static int cipherIndexAR;
private static int cipherIndexAS;
private static long cipherKeyU;
private static long cipherKeyV;
/**
 * Game profile class reported by ProtocolLib's MinecraftReflection; getPropertiesAccessor is
 * resolved against it.
 */
private static final Class<?> gameProfileClass;
private static int cipherIndexAT;
private static long cipherKeyW;
private static long cipherKeyX;
private static long cipherKeyY;
private static long cipherKeyZ;
private static int cipherIndexAU = (0 >>> 233 | 0 << -233) & ~0;
private static int cipherIndexAV;
private static int cipherIndexAW;
private static int cipherIndexAX;
private static long cipherKeyAA;
/**
 * Two-argument (Object, Object) method of a class located by ClassResolver, called with a property
 * key and a signed property to add the skin.
 */
private static Method putPropertyMethod;
private static long cipherKeyAB;
private static int cipherIndexAY;
private static int cipherIndexAZ;
private static long cipherKeyAC;
private static int cipherIndexBA;
private static long cipherKeyAD;
private static long cipherKeyAE;
static {
   // Each key and index field is set from a bit reversal or a rotate-and-mask of a literal, so its
   // value is only known at run time; these assignments must all precede the table sizing and
   // decoding below, because those steps read them.
   cipherKeyM = Long.reverse(2180993161180128606L);
   cipherKeyL = Long.reverse(7205759403792793600L);
   cipherIndexA = 16 >>> 4 | 16 << -4;
   cipherKeyAB = Long.reverse(2180993161180128606L);
   cipherKeyS = Long.reverse(7205759403792793600L);
   cipherIndexAP = (1 >>> 95 | 1 << ~95 + 1) & ~0;
   cipherIndexAG = Integer.reverse(-1);
   cipherKeyA = Long.reverse(8810291812669498718L);
   cipherIndexBA = 1073741825 >>> 126 | 1073741825 << ~126 + 1;
   cipherIndexAT = (0 >>> 155 | 0 << ~155 + 1) & ~0;
   cipherIndexAL = (393216 >>> 209 | 393216 << -209) & ~0;
   cipherKeyY = Long.reverse(2180993161180128606L);
   cipherKeyR = Long.reverse(7205759403792793600L);
   cipherIndexJ2 = (32 >>> 101 | 32 << -101) & ~0;
   cipherIndexX = (Integer.MIN_VALUE >>> 221 | Integer.MIN_VALUE << -221) & ~0;
   cipherKeyJ = Long.reverse(2180993161180128606L);
   cipherKeyU = Long.reverse(7205759403792793600L);
   cipherIndexC = Integer.reverse(1073741824);
   cipherIndexAC = 81920 >>> 142 | 81920 << ~142 + 1;
   cipherKeyO = Long.reverse(2180993161180128606L);
   cipherKeyE = Long.reverse(7205759403792793600L);
   cipherIndexAH = (6 >>> 33 | 6 << ~33 + 1) & ~0;
   cipherIndexAN = Integer.reverse(1610612736);
   cipherKeyH = Long.reverse(2180993161180128606L);
   cipherKeyC = Long.reverse(7205759403792793600L);
   cipherIndexK = 67108864 >>> 216 | 67108864 << ~216 + 1;
   cipherIndexG = Integer.reverse(-536870912);
   cipherIndexV = Integer.reverse(-1);
   cipherKeyF = Long.reverse(8810291812669498718L);
   cipherIndexP = 536870912 >>> 218 | 536870912 << ~218 + 1;
   cipherKeyK = Long.reverse(8810291812669498718L);
   cipherIndexAJ = 0 >>> 199 | 0 << ~199 + 1;
   cipherIndexE = Integer.reverse(1073741824);
   cipherIndexAK = Integer.reverse(0);
   cipherIndexM = 1152 >>> 231 | 1152 << ~231 + 1;
   cipherIndexAB = Integer.reverse(-1);
   cipherKeyN = Long.reverse(8810291812669498718L);
   cipherIndexAD = Integer.reverse(Integer.MIN_VALUE);
   cipherIndexZ = 0 >>> 249 | 0 << ~249 + 1;
   cipherIndexB = 167772160 >>> 248 | 167772160 << ~248 + 1;
   cipherKeyP = Long.reverse(8810291812669498718L);
   cipherIndexAR = Integer.reverse(1073741824);
   cipherIndexY = Integer.reverse(0);
   cipherIndexI = 8192 >>> 13 | 8192 << ~13 + 1;
   cipherIndexAM = (16 >>> 195 | 16 << -195) & ~0;
   cipherIndexH = 0 >>> 19 | 0 << ~19 + 1;
   cipherIndexAE = (11534336 >>> 52 | 11534336 << ~52 + 1) & ~0;
   cipherKeyV = Long.reverse(2180993161180128606L);
   cipherKeyQ = Long.reverse(7205759403792793600L);
   cipherIndexAA = Integer.reverse(Integer.MIN_VALUE);
   cipherIndexU = (24 >>> 129 | 24 << ~129 + 1) & ~0;
   cipherIndexAY = -1 >>> 44 | -1 << -44;
   cipherKeyAC = Long.reverse(8810291812669498718L);
   cipherIndexD = (16384 >>> 110 | 16384 << -110) & ~0;
   cipherIndexF = Integer.reverse(-1342177280);
   cipherKeyAE = Long.reverse(2180993161180128606L);
   cipherKeyX = Long.reverse(7205759403792793600L);
   cipherIndexW = (86016 >>> 204 | 86016 << ~204 + 1) & ~0;
   cipherIndexAS = 42 >>> 65 | 42 << ~65 + 1;
   cipherIndexAX = -536870912 >>> 28 | -536870912 << -28;
   cipherKeyB = Long.reverse(8810291812669498718L);
   cipherIndexO = Integer.reverse(-268435456);
   cipherKeyAA = Long.reverse(8810291812669498718L);
   cipherIndexAI = 0 >>> 44 | 0 << -44;
   cipherIndexS = Integer.reverse(134217728);
   cipherIndexT = -1 >>> 22 | -1 << -22;
   cipherKeyAD = Long.reverse(8810291812669498718L);
   cipherIndexAO = (-2013265920 >>> 27 | -2013265920 << -27) & ~0;
   cipherKeyT = Long.reverse(8810291812669498718L);
   cipherIndexAQ = (72 >>> 34 | 72 << -34) & ~0;
   cipherKeyI = Long.reverse(2180993161180128606L);
   cipherKeyD = Long.reverse(7205759403792793600L);
   cipherIndexL = Integer.reverse(0);
   cipherIndexAZ = (-1744830464 >>> 59 | -1744830464 << ~59 + 1) & ~0;
   cipherKeyG = Long.reverse(8810291812669498718L);
   cipherIndexAV = Integer.reverse(1073741824);
   cipherIndexAF = Integer.reverse(0);
   cipherIndexAW = Integer.reverse(Integer.MIN_VALUE);
   cipherIndexN = Integer.reverse(671088640);
   cipherIndexR = (-1 >>> 152 | -1 << ~152 + 1) & ~0;
   cipherKeyW = Long.reverse(8810291812669498718L);
   cipherIndexQ = Integer.reverse(0);
   // Both tables are sized from fields set above, so they must be allocated after those
   // assignments and before initEncryptedStrings writes into encryptedStrings.
   decryptedStrings = new String[cipherIndexW];
   encryptedStrings = new String[cipherIndexAS];
   initEncryptedStrings();
   // First string decode; it links cell 0 and, through it, the bootstrap handle in cell 1, so any
   // linkage failure surfaces here during class initialization.
   decodedLabel = decodeSite0(cipherIndexAX, cipherKeyB);

   try {
      // Reflection setup depends on decoded names, so it has to come after the string tables are
      // loaded.
      getHandleMethod = WrappedGameProfile.class.getMethod(decodeSite1(cipherIndexO, cipherKeyAA), new Class[cipherIndexAI]);
      // The class name is a decoded string with one decoded substring replaced by another before
      // ClassResolver looks it up.
      Class<?> resolvedClass = ClassResolver.findClass(decodeSite4(cipherIndexS & cipherIndexT, cipherKeyAD)
            .replace(decodeSite2(cipherIndexAO, cipherKeyT), decodeSite3(cipherIndexAQ, cipherKeyI ^ cipherKeyD)), new String[cipherIndexL]);
      String methodName = decodeSite5(cipherIndexAZ, cipherKeyG);
      // Both parameter types are Object, so getMethod only matches a method declared with two
      // Object parameters.
      Class<?>[] parameterTypes = new Class[cipherIndexAV];
      parameterTypes[cipherIndexAF] = Object.class;
      parameterTypes[cipherIndexAW] = Object.class;
      putPropertyMethod = resolvedClass.getMethod(methodName, parameterTypes);
   } catch (NoSuchMethodException e) {
      // A missing method aborts static initialization, so the class fails to load and the listener
      // can't be used at all.
      throw new RuntimeException(e);
   }

   // Resolved after the try block, so a lookup failure above prevents this from ever running.
   gameProfileClass = MinecraftReflection.getGameProfileClass();
   getPropertiesAccessor = Accessors.getMethodAccessor(
      gameProfileClass,
      decodeSite6(cipherIndexN & cipherIndexR, cipherKeyW),
      new Class[cipherIndexQ]
   );
}

// Fills the table of encrypted string constants; only the first part is loaded.
private static void initEncryptedStrings() {
   try {
      // The stored key is XORed with a fixed mask to get the working key, the same mask a(int,
      // long) folds into its own key.
      cipherKeyZ = 8837555200312877688L;
      long key = cipherKeyZ ^ 0x99414552697fda40L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // Splits the 64-bit key into eight bytes, most significant first: index 0 takes bits 63..56,
      // and for i = 1 the shift left by 8 then right by 56 leaves bits 55..48.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
         keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // Initializes a decrypting cipher from a DESKeySpec built on those bytes plus an eight-byte
      // IV; any failure here is rethrown unchanged by rethrow.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // partCount is 1, so the loop runs once with part 0 and fills slots 0 through 20 of
      // encryptedStrings.
      int partCount = 1;
      for (int part = 0; part < partCount; part++) {
         switch (part) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[1] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[2] = StringDecoder7.A("", (byte) 75, 65);
               encryptedStrings[3] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[4] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[5] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[6] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[7] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[8] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[9] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[10] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[11] = StringDecoder7.A("", (byte) 75, 65);
               encryptedStrings[12] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[13] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[14] = StringDecoder7.E("", (byte) 75, 69);
               encryptedStrings[15] = StringDecoder7.E("", (byte) 75, 69);
               encryptedStrings[16] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[17] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[18] = StringDecoder7.A("", (byte) 75, 65);
               encryptedStrings[19] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[20] = StringDecoder7.B("", (byte) 75, 66);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[1] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[2] = StringDecoder7.E("", (byte) 75, 69);
               encryptedStrings[3] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[4] = StringDecoder7.E("", (byte) 75, 69);
               encryptedStrings[5] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[6] = StringDecoder7.C("", (byte) 75, 67);
               encryptedStrings[7] = StringDecoder7.A("", (byte) 75, 65);
               encryptedStrings[8] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[9] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[10] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[11] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[12] = StringDecoder7.C("", (byte) 75, 67);
               encryptedStrings[13] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[14] = StringDecoder7.A("", (byte) 75, 65);
               encryptedStrings[15] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[16] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[17] = StringDecoder7.B("", (byte) 75, 66);
               encryptedStrings[18] = StringDecoder7.D("", (byte) 75, 68);
               encryptedStrings[19] = StringDecoder7.F("", (byte) 75, 70);
               encryptedStrings[20] = StringDecoder7.B("", (byte) 75, 66);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("", (byte) 75, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte) 75, 65);
               break;
            default:
               break;
         }
      }
   } catch (Throwable thrown) {
      // Passes the original throwable through without wrapping, even checked ones, because
      // rethrow's generic cast is erased.
      throw rethrow(thrown);
   }
}

// Links each string call site to the decryption method a(int, long).
private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
   try {
      // Finds the decryption method by name and a descriptor string, adapts it to the type the
      // call site asks for, and returns it as a MutableCallSite so CallSiteLinker.link can check
      // its target type.
      return new MutableCallSite(lookup.findStatic(LoginListener.class,
            new String(new byte[]{97}, StandardCharsets.UTF_8),
            MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 32, 68),
                  LoginListener.class.getClassLoader())).asType(type));
   } catch (Exception e) {
      // The failure message carries the requested name and method type to make a failed link
      // traceable.
      throw new RuntimeException(StringDecoder7.B("", (byte) 32, 66) + name
            + StringDecoder7.E("", (byte) 32, 69) + type.toString(), e);
   }
}

// Decrypts and caches the string at the given index; resolved by name from bootstrap.
private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
   // The incoming key is XORed with two constants, so each caller's key only works together with
   // this exact mixing.
   long mixedKey = key ^ 0x26L ^ 0x99414552697fda40L;
   // Decrypts at most once per slot in the usual case; two threads racing on an empty slot may
   // both decrypt, and the later write simply replaces the earlier one.
   if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
         cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
         // Failing to obtain the cipher or key factory becomes an unchecked exception with a
         // decoded message, dropping the original cause.
         throw new RuntimeException(StringDecoder7.A("", (byte) 122, 65));
      }

      // Same most-significant-first byte split as in initEncryptedStrings, applied to the mixed
      // key.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (mixedKey >>> 56);
      for (int i = 1; i < 8; i++) {
         keyBytes[i] = (byte) (mixedKey << i * 8 >>> 56);
      }

      // The stored text is Base64-decoded, decrypted, then read as UTF-8; an index outside the
      // table throws ArrayIndexOutOfBoundsException, and a null entry makes the decoder throw.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      decryptedStrings[index] = new String(
         cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8
      );
   }

   return decryptedStrings[index];
}

/**
 * Keeps the plugin so each login can read the current Authenticator from its components.
 */
public LoginListener(nLoginBukkit plugin) {
   this.plugin = plugin;
}

@EventHandler
public void onPlayerLogin(PlayerLoginEvent e) {
   // Only logins the server already allowed are examined; a login someone else refused is left
   // alone.
   if (e.getResult() != PlayerLoginEvent.Result.ALLOWED) {
      return;
   }
   Player player = e.getPlayer();
   InetAddress address = e.getAddress();
   InetAddress realAddress;
   // getRealAddress is missing from some server API builds; the NoSuchMethodError is caught so
   // those servers fall back to the plain address only.
   try {
      realAddress = e.getRealAddress();
   } catch (NoSuchMethodError ignored) {
      realAddress = null;
   }

   String username = player.getName();
   LoginSession2 session = PendingLoginCache.cache.getIfPresent(username + address.getHostAddress());
   // The real address is tried only when the first lookup misses, so a session stored under either
   // address is found.
   if (session == null && realAddress != null) {
      session = PendingLoginCache.cache.getIfPresent(username + realAddress.getHostAddress());
   }

   Authenticator authenticator = plugin.getComponents().getAuthenticator();
   if (session == null) {
      // Without a pending session the player is kicked, unless a delegating authenticator has no delegate.
      if (!(authenticator instanceof DelegatingAuthenticator)
            || ((DelegatingAuthenticator) authenticator).getDelegate() != null) {
         // The same message goes to the error log and into the kick screen; it holds the username
         // and the event's simple class name.
         String message = decodeSite7(cipherIndexAU, cipherKeyM ^ cipherKeyL) + username
               + decodeSite8(cipherIndexA, cipherKeyAB ^ cipherKeyS)
               + e.getClass().getSimpleName() + decodeSite9(cipherIndexAP & cipherIndexAG, cipherKeyA);
         ErrorLogger.log(message);
         // The kick text is built as an array of decoded lines, with the message inside one of
         // them, and TextUtil.joinLines turns it into the disallow message.
         PlayerLoginEvent.Result result = PlayerLoginEvent.Result.KICK_OTHER;
         String[] lines = new String[cipherIndexBA];
         lines[cipherIndexAT] = decodeSite10(cipherIndexAL, cipherKeyY ^ cipherKeyR);
         lines[cipherIndexJ2] = decodeSite11(cipherIndexX, cipherKeyJ ^ cipherKeyU);
         lines[cipherIndexC] = decodeSite12(cipherIndexAC, cipherKeyO ^ cipherKeyE) + message;
         lines[cipherIndexAH] = decodeSite13(cipherIndexAN, cipherKeyH ^ cipherKeyC);
         lines[cipherIndexK] = decodeSite14(cipherIndexG & cipherIndexV, cipherKeyF);
         e.disallow(result, TextUtil.joinLines(lines));
      }
      // Returns without touching skins whether or not the player was kicked, since there is no
      // session to take a skin from.
      return;
   }

   // A session without skin data leaves the profile unchanged.
   SkinData skin = session.skin;
   if (skin != null) {
      injectSkinProperty(player, skin.value, skin.signature);
   }
}

/**
 * Adds the skin to the player's game profile, first through putPropertyMethod and, if the handle
 * doesn't fit that method, through the profile's property map found by reflection.
 */
private void injectSkinProperty(Player player, String skinValue, String skinSignature) {
   WrappedGameProfile profile = WrappedGameProfile.fromPlayer(player);
   // The property is named by a decoded string and carries the session's value and signature.
   WrappedSignedProperty skinProfile = WrappedSignedProperty.fromValues(decodeSite15(cipherIndexP, cipherKeyK), skinValue, skinSignature);

   try {
      Method putProperty = putPropertyMethod;
      // The handle comes from getHandleMethod, resolved once in the static block; a wrong handle
      // type shows up as one of the two exceptions caught below and triggers the fallback.
      Object rawProfile = getHandleMethod.invoke(profile, new Object[cipherIndexAJ]);
      Object[] arguments = new Object[cipherIndexE];
      // Argument slots are picked by index fields, so the decoded key and the property must land
      // in the positions putPropertyMethod expects.
      arguments[cipherIndexAK] = decodeSite16(cipherIndexM & cipherIndexAB, cipherKeyN);
      arguments[cipherIndexAD] = skinProfile;
      putProperty.invoke(rawProfile, arguments);
   } catch (ClassCastException | IllegalArgumentException e) {
      // Fall back to the property map of the game profile handle.
      Object propertyMap = getPropertiesAccessor.invoke(profile.getHandle(), new Object[cipherIndexZ]);

      try {
         Object rawProperty = skinProfile.getHandle();
         // The put method is looked up on the map's runtime class with the raw property's own
         // class as second parameter type, so it must match the exact class and not a supertype.
         Class<?> propertyMapClass = propertyMap.getClass();
         String methodName = decodeSite17(cipherIndexB, cipherKeyP);
         Class<?>[] parameterTypes = new Class[cipherIndexAR];
         parameterTypes[cipherIndexY] = String.class;
         parameterTypes[cipherIndexI] = rawProperty.getClass();
         Method put = propertyMapClass.getMethod(methodName, parameterTypes);
         Object[] arguments = new Object[cipherIndexAM];
         arguments[cipherIndexH] = decodeSite18(cipherIndexAE, cipherKeyV ^ cipherKeyQ);
         arguments[cipherIndexAA] = rawProperty;
         put.invoke(propertyMap, arguments);
      } catch (NoSuchMethodException | IllegalAccessException | InvocationTargetException reflectionError) {
         // Logs on the first failure, and on every failure while debug is enabled, which also
         // prints the stack trace.
         if (!reflectionFailureLogged || ErrorLogger.isDebugEnabled()) {
            if (ErrorLogger.isDebugEnabled()) {
               reflectionError.printStackTrace();
            }

            ErrorLogger.log(
               decodeSite19(cipherIndexU & cipherIndexAY, cipherKeyAC)
                  + player
            );
            // The flag comes from a nonzero test on a static field; when it is true, later
            // failures are suppressed outside debug mode.
            reflectionFailureLogged = cipherIndexD != 0;
         }
      }
   } catch (IllegalAccessException | InvocationTargetException e) {
      // Access or invocation failures on the primary path are not retried; they become an
      // unchecked exception naming the player.
      throw new RuntimeException(
         decodeSite20(cipherIndexF, cipherKeyAE ^ cipherKeyX)
            + player,
         e
      );
   }
}

/**
 * Runs on the async pre-login thread and only triggers the session's callback; kicking and skin
 * injection happen later in onPlayerLogin.
 */
@EventHandler
public void onAsyncPlayerPreLogin(AsyncPlayerPreLoginEvent e) {
   if (e.getLoginResult() == AsyncPlayerPreLoginEvent.Result.ALLOWED) {
      InetAddress address = e.getAddress();
      InetAddress realAddress = null;

      try {
         // getRawAddress may not exist on older server APIs, in which case realAddress stays null
         // and only the plain address is tried.
         realAddress = e.getRawAddress();
      } catch (NoSuchMethodError ignored) {
      }

      String username = e.getName();
      // Same username-plus-address key as onPlayerLogin, so both handlers find the same pending
      // session.
      LoginSession2 session = PendingLoginCache.cache.getIfPresent(username + address.getHostAddress());
      if (session == null && realAddress != null) {
         session = PendingLoginCache.cache.getIfPresent(username + realAddress.getHostAddress());
      }

      if (session != null) {
         // The callback is optional and runs on this async thread, so it must not need the main
         // server thread.
         if (session.onComplete != null) {
            session.onComplete.run();
         }
      }
   }
}

/**
 * Generic sneaky throw: the cast to T is erased, so any throwable, checked or not, leaves
 * unwrapped, and the declared return type only lets callers write throw rethrow(...).
 */
private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
   throw (T) thrown;
}

/**
 * Lazily links call-site cell 0 the first time through, then invokes its target with the index and
 * key; every decodeSiteN method follows this pattern with its own cell.
 */
private static String decodeSite0(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(0);
   if (linked == null) {
      try {
         // Linking passes the bootstrap handle plus a lookup, name and (int, long)String type,
         // which link checks against the site's target type.
         linked = LoginListener.CallSiteLinker.keep(
            0,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         // A linkage failure is stored in the cell, so every later call rethrows the same error
         // without trying to link again.
         linked = LoginListener.CallSiteLinker.keep(0, null, error);
      }
   }
   try {
      // invokeExact needs the call to match (int, long)String exactly, which the String cast and
      // the primitive parameters provide.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      // Rethrows decryption errors unchanged, including checked ones, because pass erases the
      // cast.
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 1 holds the handle to the bootstrap method, shared by all string call sites, so it is
 * resolved once.
 */
private static MethodHandle bootstrapHandle() {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(1);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            1,
            MethodHandles.lookup().findStatic(LoginListener.class, new String(new byte[0]), bootstrapType()),
            null
         );
      } catch (ReflectiveOperationException error) {
         // A reflective lookup failure is turned into the matching LinkageError before it is
         // cached.
         linked = LoginListener.CallSiteLinker.keep(1, null, LoginListener.CallSiteLinker.failure(error));
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(1, null, error);
      }
   }

   // get rethrows a cached error instead of returning a null handle.
   return (MethodHandle) linked.get();
}

/**
 * Matches the bootstrap method's parameters, a Lookup, a String name and a MethodType, returning
 * Object.
 */
private static MethodType bootstrapType() {
   Class<?> lookupType = MethodHandles.Lookup.class;
   Class<?> nameType = String.class;
   Class<?> typeType = MethodType.class;
   return MethodType.methodType(Object.class, lookupType, nameType, typeType);
}

/**
 * (int, long) returning String, the shape of a(int, long) and of every decodeSiteN method.
 */
private static MethodType stringSiteType() {
   return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
}

/**
 * Same lazy link and invoke as decodeSite0, using cell 2; the static block uses it for
 * getHandleMethod's name.
 */
private static String decodeSite1(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(2);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            2,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(2, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 3; gives the substring that the class-name lookup in the static block replaces.
 */
private static String decodeSite2(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(3);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            3,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(3, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 4; gives the replacement text for that class-name substitution.
 */
private static String decodeSite3(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(4);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            4,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(4, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 5; gives the base class name passed to ClassResolver.
 */
private static String decodeSite4(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(5);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            5,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(5, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 6; gives the name of putPropertyMethod.
 */
private static String decodeSite5(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(6);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            6,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(6, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 7; gives the method name for getPropertiesAccessor.
 */
private static String decodeSite6(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(7);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            7,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(7, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 8; gives the first part of the missing-session message in onPlayerLogin.
 */
private static String decodeSite7(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(8);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            8,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(8, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 9; gives the text between the username and the event class name in that message.
 */
private static String decodeSite8(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(9);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            9,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(9, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 10; gives the last part of the missing-session message.
 */
private static String decodeSite9(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(10);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            10,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(10, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 11; gives one of the kick-screen lines.
 */
private static String decodeSite10(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(11);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            11,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(11, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 12; gives another kick-screen line.
 */
private static String decodeSite11(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(12);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            12,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(12, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 13; gives the prefix joined to the log message on the kick screen.
 */
private static String decodeSite12(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(13);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            13,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(13, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 14; gives another kick-screen line.
 */
private static String decodeSite13(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(14);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            14,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(14, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 15; gives the last kick-screen line written in onPlayerLogin.
 */
private static String decodeSite14(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(15);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            15,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(15, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 16; gives the name of the signed skin property.
 */
private static String decodeSite15(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(16);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            16,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(16, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 17; gives the key passed to putPropertyMethod.
 */
private static String decodeSite16(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(17);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            17,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(17, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 18; gives the name of the put method looked up on the property map.
 */
private static String decodeSite17(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(18);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            18,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(18, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 19; gives the key used when putting into the property map.
 */
private static String decodeSite18(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(19);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            19,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(19, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 20; gives the message logged when the fallback reflection fails.
 */
private static String decodeSite19(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(20);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            20,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(20, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Cell 21, the last one; gives the message of the exception thrown when the primary skin path
 * fails.
 */
private static String decodeSite20(int index, long key) {
   LoginListener.CallSiteLinker linked = LoginListener.CallSiteLinker.cells.get(21);
   if (linked == null) {
      try {
         linked = LoginListener.CallSiteLinker.keep(
            21,
            LoginListener.CallSiteLinker.link(bootstrapHandle(), MethodHandles.lookup(), new String(new byte[0]), stringSiteType()),
            null
         );
      } catch (LinkageError error) {
         linked = LoginListener.CallSiteLinker.keep(21, null, error);
      }
   }
   try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
   } catch (Throwable thrown) {
      throw LoginListener.CallSiteLinker.pass(thrown);
   }
}

/**
 * Immutable record of one link attempt, holding either the linked object or the LinkageError that
 * replaced it, stored in a shared atomic array.
 */
private static final class CallSiteLinker {
   /**
    * Twenty-two cells: cell 0 and cells 2 through 21 hold string call sites, and cell 1 holds the
    * bootstrap handle.
    */
   static final AtomicReferenceArray<LoginListener.CallSiteLinker> cells = new AtomicReferenceArray<>(22);
   final Object value;
   final LinkageError error;

   CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
   }

   /**
    * Only the first writer to an empty cell wins; the stored record is returned, so racing threads
    * all use the same result even if they linked separately.
    */
   static LoginListener.CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new LoginListener.CallSiteLinker(value, error));
      return cells.get(cell);
   }

   /**
    * Rethrowing the saved error makes every later use of a failed cell fail the same way.
    */
   Object get() {
      if (this.error != null) {
         throw this.error;
      } else {
         return this.value;
      }
   }

   /**
    * Bootstraps with (lookup, name, type); the result must be a CallSite whose target type equals
    * arguments[2], the requested MethodType.
    */
   static Object link(MethodHandle bootstrap, Object... arguments) {
      try {
         Object made = bootstrap.invokeWithArguments(arguments);
         if (!(made instanceof CallSite)) {
            throw new ClassCastException();
         } else if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
         } else {
            return made;
         }
      } catch (Error error) {
         // Errors, including the ClassCastException and WrongMethodTypeException-derived checks
         // above only if they are Errors, pass through as-is; other throwables become
         // BootstrapMethodError.
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   /**
    * Requires at least two parameters with a Lookup first, then runs the bootstrap and passes its
    * result through an identity handle of the class in arguments[2], which casts it to that type.
    */
   static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
         if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
         } else {
            return MethodHandles.identity((Class<?>) arguments[2])
               .invoke(bootstrap.invokeWithArguments(arguments));
         }
      } catch (Error error) {
         throw error;
      } catch (Throwable thrown) {
         throw new BootstrapMethodError(thrown);
      }
   }

   /**
    * Returns the cause directly if it is already a LinkageError; otherwise it maps the reflective
    * exception to a matching error, defaulting to IncompatibleClassChangeError.
    */
   static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
         return (LinkageError) thrown.getCause();
      } else {
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         // Checks run in order and a later match overwrites an earlier one, so the most specific
         // error among access, method and field wins.
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }

         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }

         // Keeps the deepest available cause: the original cause if there is one, otherwise the
         // reflective exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }
   }

   /**
    * Same erased-cast trick as rethrow, used so callers can write throw pass(...) for any
    * throwable.
    */
   static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
   }

}
}
