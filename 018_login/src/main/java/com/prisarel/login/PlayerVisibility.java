/*
 * Hides and shows players from one another on a Bukkit server. At class load it picks between the
 * plugin-aware hidePlayer/showPlayer overloads and the player-only ones. hideAll cuts visibility
 * both ways between a target and every online player. showLoggedIn restores visibility both ways,
 * but only with players whose sessions the session manager reports as logged in. The reflected
 * method name and the warning text sit as Base64 ciphertext in encodedStrings; a decrypts each on
 * first use, reached through method-handle call sites that the linkDecrypt methods create lazily
 * and cache in CallSiteLinkage.cells.
 */
package com.prisarel.login;

import com.prisarel.login.bukkit.nLoginBukkit;
import com.prisarel.login.loader.platform.BukkitLoader;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.lang.invoke.WrongMethodTypeException;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;

public class PlayerVisibility {
  /**
   * Ciphertext per slot, filled by initEncodedStrings. It is sized by encodedSize, which
   * Integer.reverse turns into 5 (bits 31 and 29 of the input become bits 0 and 2).
   */
  private static String[] encodedStrings;
  private static int maskN;
  private static long keyD;
  private static int offsetE;
  private static long desKeySeed;
  // true when Player#hidePlayer(Plugin, Player) and Player#showPlayer(Plugin, Player) are available
  private static final boolean hideMode;
  private static int encodedSize;
  private static long keyI;
  private static int oneIndex;
  private static int reverseMaskA = Integer.reverse(0);
  private static int maskM;
  /**
   * Plaintext cache parallel to encodedStrings; a null entry means slot j has not been decrypted
   * yet.
   */
  private static String[] decodedStrings;
  private static int offsetH;
  private static int falseMask;
  private static long keyJ;
  private static int maskF;
  private static int paramCount;
  private static long reverseMaskB = Long.reverse(-4758344459222575962L);
  private static int trueMask;
  private static long keyO;
  private static int decodedSize;
  private static int reverseMaskC = Integer.reverse(-2147483648);
  private static int zeroIndex;
  private static long keyG;

  static {
    keyD = Long.reverse(-4758344459222575962L);
    offsetE = Integer.reverse(1073741824);
    maskF = -1 >>> 251 | -1 << -251;
    keyG = Long.reverse(-4758344459222575962L);
    offsetH = Integer.reverse(-1073741824);
    keyI = Long.reverse(-2308386261933026138L);
    keyJ = Long.reverse(7061644215716937728L);
    decodedSize = Integer.reverse(-1610612736);
    encodedSize = Integer.reverse(-1610612736);
    maskM =
        (16777216 >>> 150 | 16777216 << -150)
            & (~0);
    maskN = Integer.reverse(-1);
    keyO = Long.reverse(-4758344459222575962L);
    paramCount = Integer.reverse(1073741824);
    zeroIndex = Integer.reverse(0);
    oneIndex = Integer.reverse(-2147483648);
    trueMask = Integer.reverse(-2147483648);
    falseMask =
        (0 >>> 92 | 0 << -92)
            & (~0);
    // Both arrays must exist before initEncodedStrings writes into them and before any linkDecrypt
    // call reaches a.
    decodedStrings = new String[decodedSize];
    encodedStrings = new String[encodedSize];




    initEncodedStrings();
    Class<Player> playerType = Player.class;
    // maskM evaluates to 4. 16777216 is 2^24 and shift distances are taken mod 32, so >>> 150 is
    // >>> 22, giving 4, and << -150 is << 10, which overflows to 0. maskN is -1, so slot 4 is
    // decrypted here to get the method name.
    String methodName = linkDecrypt0(maskM & maskN, keyO);
    // paramCount comes out as 2 (Integer.reverse moves bit 30 to bit 1), and zeroIndex and
    // oneIndex as 0 and 1, giving the two-parameter signature probed for.
    Class<?>[] paramTypes = new Class<?>[paramCount];
    paramTypes[zeroIndex] = Plugin.class;
    paramTypes[oneIndex] = Player.class;
    // When the probe finds the method, trueMask & 1 is 1 and hideMode is true; otherwise
    // falseMask, which is 0, makes it false. The field is final, so the choice holds for the life
    // of the class.
    hideMode =
        ReflectionUtils.findMethod(playerType, methodName, paramTypes) != null
            ? (trueMask & 1) != 0 : (falseMask & 1) != 0;
  }

  /**
   * Hides target from every online player and every online player from target, using the loader as
   * the owning plugin.
   */
  public static void hideAll(nLoginBukkit plugin, Player target) {
    try {
      BukkitLoader loader = plugin.getLoader();
      // Both calls are needed because Bukkit visibility is per viewer: the first stops other
      // seeing target, the second stops target seeing other.
      for (Player other : BukkitServerBridge.getOnlinePlayers2()) {
        hidePlayerFor(loader, other, target);
        hidePlayerFor(loader, target, other);
      }
    } catch (Exception ex) {
      // Any exception ends the loop at that player. The stack trace is printed only in debug mode,
      // while a warning naming the target is logged either way.
      if (Logger2.isDebug()) {
        ex.printStackTrace();
      }

      // reverseMaskA is 0 and reverseMaskC is 1, so the message is the text in slot 0, then the
      // player name, then the text in slot 1.
      Logger2.warn(
          linkDecrypt1(reverseMaskA, reverseMaskB)
              + target.getName()
              + linkDecrypt2(reverseMaskC, keyD));
    }
  }

  // Bootstrap for the string call sites, linked by name; binds them to a(int, long)
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    // The call site is mutable and wraps the found handle adapted with asType to the requested
    // type, so the type check in CallSiteLinkage.site passes. Any lookup failure becomes a
    // RuntimeException whose message carries the call-site name and type.
    try {
      return new MutableCallSite(
          lookup.findStatic(
              PlayerVisibility.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(
                  StringDecoder7.B("\u00ed\u010f\u0111\u00f1\u0115\u0134\u012c\u0142\u012e\u00fd\u013b\u0131\u013f\u0139\u0102\u0127\u0149\u0148\u0140\u0146\u0140\u0115", (byte) 35, 66),
                  PlayerVisibility.class.getClassLoader())).asType(type));
    } catch (Exception ex) {
      throw new RuntimeException(
          StringDecoder7.D(
              "\u0481\u048e\u048d\u0450\u0490\u048c\u0487\u0490\u049b\u048a\u0457\u0495\u0499\u0492\u0495\u049b\u045d\u07f1\u07eb\u07e6\u07ef\u07f9\u07e9\u07dd\u07d1\u07f4\u07eb\u07ee\u07e0\u07e1\u07fb\u0477",
              (byte) 35, 68)
              + name
              + StringDecoder7.E("\u0519", (byte) 35, 69)
              + type.toString(),
          ex);
    }
  }

  /**
   * Shows player2 to player1; hideMode selects the plugin-aware overload, otherwise the
   * player-only one.
   */
  public static void showPlayerFor(Plugin plugin1, Player player1,
      Player player2) {
  if (hideMode) player1.showPlayer(plugin1, player2);

      else player1.showPlayer(player2);
  }

  // Decrypts the string in the given slot once and caches it; linked by name from c
  private static String a(int j, long msgCount) throws InvalidAlgorithmParameterException,
      InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    long blockCount = msgCount;
    long keyMask = 70L;
    // hek is the DES key material: msgCount XOR 70 XOR a fixed constant, so the long each caller
    // passes determines the key for that slot.
    long hek = (blockCount ^ keyMask) ^ 0x922866c2de14b78aL;
    // Decryption happens only on the first request for a slot; later calls return the cached
    // string without touching the cipher. The check and the store are not synchronized, so
    // concurrent first calls may each decrypt and store the same result.
    if (decodedStrings[j] == null) {
      Cipher cipher;
      SecretKeyFactory secretKeyFactory;
      try {
        cipher =
            Cipher.getInstance(
                new String(
                    new byte[]{(byte) (49 + 19), (byte) (33 + 36), (byte) (7 + 76),
                        (byte) (35 + 12), (byte) (42 + 25), (byte) (58 + 8), (byte) (30 + 37), (byte) (29 + 18),
                        (byte) (9 + 71), (byte) (15 + 60), (byte) (37 + 30), (byte) (66 + 17), (byte) (15 + 38),
                        (byte) (70 + 10), (byte) (65 + 32), 100, 100, (byte) (18 + 87), (byte) (56 + 54),
                        (byte) (18 + 85)},
                    StandardCharsets.UTF_8));
        secretKeyFactory =
            SecretKeyFactory.getInstance(
                new String(new byte[]{(byte) (5 + 63), 69, (byte) (48 + 35)}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        // A failure to obtain either the cipher or the key factory is rethrown as an unchecked
        // RuntimeException.
        throw new RuntimeException(
            StringDecoder7.C(
                "\u0508\u0515\u0514\u04d7\u0517\u0513\u050e\u0517\u0522\u0511\u04de\u051c\u0520\u0519\u051c\u0522\u04e4\u0878\u0872\u086d\u0876\u0880\u0870\u0864\u0858\u087b\u0872\u0875\u0867\u0868\u0882",
                (byte) 80, 67));
      }
      byte[] key = new byte[8];
      int keyByteCount = 8;
      byte byteIndex = 0;
      // Unpacks hek big-endian: key[0] is bits 63 to 56, and key[k] shifts byte k to the top and
      // takes it, so key[7] is the lowest byte.
      key[byteIndex] = (byte) (hek >>> 56);
      for (int k = 1; k < keyByteCount; ++k) {
        key[k] = (byte) ((hek << k * 8) >>> 56);
      }
      // DESKeySpec reads the first 8 bytes of key as the DES key.
      KeySpec keySpec = new DESKeySpec(key);
      Key secretKey = secretKeyFactory.generateSecret(keySpec);
      // The IV is eight zero bytes, the same for every slot.
      IvParameterSpec ivParameterSpec =
          new IvParameterSpec(new byte[8]);
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipher.init(2, secretKey, ivParameterSpec);
      String encryptedString = encodedStrings[j];
      // The slot holds Base64 text; decoding yields the ciphertext bytes, doFinal decrypts them,
      // and the result is read as UTF-8.
      byte[] decodedBytes = Base64.getDecoder().decode(encryptedString);
      byte[] decryptedBytes =
          cipher.doFinal(decodedBytes);
      decodedStrings[j] =
          new String(decryptedBytes, StandardCharsets.UTF_8);
    }
    return decodedStrings[j];
  }


  /**
   * Hides player2 from player1, with the same overload choice as showPlayerFor.
   */
  public static void hidePlayerFor(Plugin plugin1, Player player1,
      Player player2) {
    if (hideMode) {
      player1.hidePlayer(plugin1, player2);
    } else {
      player1.hidePlayer(player2);
    }
  }

  /**
   * Restores mutual visibility between target and the player of each logged-in session; players
   * whose session is not logged in stay as they were.
   */
  public static void showLoggedIn(nLoginBukkit plugin, Player target) {
    try {
      SessionManager sessionManager = plugin.getPlayerHandler().getSessionManager();
      BukkitLoader loader = plugin.getLoader();
      for (RemoteSession session : plugin.getSessions().getAll()) {
        if (sessionManager.isLoggedIn(session)) {
          // The session's player object is cast to a Bukkit Player; a value of another type throws
          // ClassCastException, which the catch below handles.
          Player other = (Player) session.getPlayer();
          showPlayerFor(loader, other, target);
          showPlayerFor(loader, target, other);
        }
      }
    } catch (Exception ex) {
      if (Logger2.isDebug()) {
        ex.printStackTrace();
      }

      // offsetE & maskF is 2 (maskF rotates -1 and stays -1) and offsetH is 3, so the warning is
      // the slot 2 text, then the name, then the slot 3 text.
      Logger2.warn(
          linkDecrypt3(offsetE & maskF, keyG)
              + target.getName()
              + linkDecrypt4(offsetH, keyI ^ keyJ));
    }
  }

  /**
   * Fills encodedStrings with the ciphertext for each slot; it must run before a reads any slot.
   */
  private static void initEncodedStrings() {
    try {
      desKeySeed = 7289331818966249467L;
      // Key bytes here come from desKeySeed XOR the same constant a uses, unpacked big-endian in
      // the same way.
      long hek = (desKeySeed ^ 0x922866c2de14b78aL);
      Cipher cipher =
          Cipher.getInstance(
              new String(
                  new byte[]{
                      (byte) (4 + 64),
                      (byte) (55 + 14),
                      (byte) (52 + 31),
                      47,
                      (byte) (13 + 54),
                      (byte) (46 + 20),
                      (byte) (45 + 22),
                      (byte) (30 + 17),
                      (byte) (70 + 10),
                      (byte) (25 + 50),
                      (byte) (23 + 44),
                      (byte) (18 + 65),
                      53,
                      (byte) (75 + 5),
                      (byte) (29 + 68),
                      (byte) (95 + 5),
                      (byte) (29 + 71),
                      (byte) (102 + 3),
                      (byte) (43 + 67),
                      (byte) (8 + 95)},
                  StandardCharsets.UTF_8));
      SecretKeyFactory secretKeyFactory =
          SecretKeyFactory.getInstance(
              new String(new byte[]{68, 69, (byte) (45 + 38)}, StandardCharsets.UTF_8));
      byte[] key = new byte[8];
      int byteCount = 8;
      byte byteIndex = 0;
      key[byteIndex] = (byte) (hek >>> 56);
      for (int k = 1; k < byteCount; ++k) {
        key[k] = (byte) ((hek << k * 8) >>> 56);
      }
      KeySpec keySpec = new DESKeySpec(key);
      Key secretKey = secretKeyFactory.generateSecret(keySpec);
      IvParameterSpec ivParameterSpec =
          new IvParameterSpec(new byte[8]);
      cipher.init(2, secretKey, ivParameterSpec);

      // The loop runs once, with idx 0, so case 0 is what supplies slots 0 to 4.
      int countI = 1;
      for (int idx = 0; idx < countI; idx++) {
        switch (idx) {
          case 0:
            encodedStrings[0] =
                StringDecoder7.C(
                    "\u0576\u055a\u0554\u0585\u0576\u057a\u055e\u0544\u0586\u058b\u055d\u057b\u0576\u0547\u0549\u0591\u0582\u0548\u0571\u054d\u0555\u058e\u0565\u054e\u0564\u0592\u0563\u0585\u055d\u0567\u0555\u0588\u058d\u0594\u0572\u0577\u057c\u0572\u0598\u05a6\u0568\u05a2\u056a\u0570",
                    (byte) 113, 67);
            encodedStrings[1] =
                StringDecoder7.C(
                    "\u0557\u055d\u055d\u056d\u053e\u055f\u0580\u0561\u0582\u054a\u0553\u0583\u0585\u0545\u0587\u057f\u0559\u054e\u0587\u056a\u056f\u055e\u055b\u055c",
                    (byte) 113, 67);
            encodedStrings[2] =
                StringDecoder7.F(
                    "\u059b\u057f\u0579\u05aa\u059b\u059f\u0583\u0569\u05ab\u05b0\u0582\u05a0\u059b\u056c\u056e\u05b6\u05a7\u056d\u0596\u0572\u057a\u05b1\u05ac\u05b3\u0587\u0595\u05b3\u0590\u059b\u05b1\u05b4\u057c\u05a0\u05bd\u05a7\u05b2\u05c3\u05ac\u05b6\u0595\u05cc\u059d\u05ac\u0595",
                    (byte) 113, 70);
            encodedStrings[3] =
                StringDecoder7.B("\u01b0\u01b6\u01b6\u01c6\u0197\u01b8\u01d9\u01ba\u01db\u01a3\u01ac\u01dc\u01de\u019e\u01e0\u01d8\u01b2\u01a7\u01e0\u01c3\u01c8\u01b7\u01b4\u01b5", (byte) 113, 66);
            encodedStrings[4] =
                StringDecoder7.D(
                    "\u057b\u053e\u057b\u0573\u0580\u0567\u0577\u0583\u0584\u055f\u057e\u0579\u055e\u0561\u056d\u056a\u0582\u0569\u0573\u058b\u0584\u056e\u055b\u055c",
                    (byte) 113, 68);
            break;
          case 1:
            encodedStrings[0] =
                StringDecoder7.E(
                    "\u059b\u057f\u0579\u05aa\u059b\u059f\u0583\u0569\u05ab\u05b0\u0582\u05a0\u059b\u056c\u056e\u05b6\u05a7\u056d\u0596\u0572\u057a\u05b3\u058a\u0573\u0589\u05b7\u0588\u05aa\u0582\u058c\u057a\u05ad\u0578\u0581\u05c1\u059e\u05bf\u0582\u0597\u0589\u058d\u059d\u05ca\u0595",
                    (byte) 113, 69);
            encodedStrings[1] =
                StringDecoder7.F(
                    "\u057c\u0582\u0582\u0592\u0563\u0584\u05a5\u0586\u05a7\u056f\u0579\u0582\u05ad\u059e\u0586\u0574\u0572\u058e\u05a2\u05af\u05ba\u05bb\u0573\u0596\u05bf\u0599\u057a\u05b3\u05a2\u05c3\u05c2\u05b8",
                    (byte) 113, 70);
            encodedStrings[2] =
                StringDecoder7.E(
                    "\u059b\u057f\u0579\u05aa\u059b\u059f\u0583\u0569\u05ab\u05b0\u0582\u05a0\u059b\u056c\u056e\u05b6\u05a7\u056d\u0596\u0572\u057a\u05b1\u05ac\u05b3\u0587\u0595\u05b3\u0590\u059b\u05b1\u05b4\u057c\u05a1\u05b8\u05a8\u05a8\u05a8\u0598\u05c9\u05a8\u05a0\u05c3\u059c\u0595",
                    (byte) 113, 69);
            encodedStrings[3] =
                StringDecoder7.D(
                    "\u0557\u055d\u055d\u056d\u053e\u055f\u0580\u0561\u0582\u054a\u0553\u0574\u0548\u055c\u056e\u0587\u0563\u0580\u0580\u0580\u058a\u054e\u058d\u0592\u056e\u0599\u059c\u058a\u0569\u0566\u0580\u0571",
                    (byte) 113, 68);
            encodedStrings[4] =
                StringDecoder7.C(
                    "\u057b\u053e\u057b\u0573\u0580\u0567\u0577\u0583\u0584\u055f\u057d\u0546\u058c\u0577\u055a\u0561\u054c\u054b\u0567\u0571\u0575\u056e\u055b\u055c",
                    (byte) 113, 67);
            break;
          case 2:
            encodedStrings[0] =
                StringDecoder7.F(
                    "\u057f\u057e\u0575\u0562\u0594\u0581\u0566\u05ae\u057f\u05a6\u0585\u056f\u058d\u05b4\u0574\u05aa\u0576\u0597\u0592\u0594\u0594\u05a9\u0580\u0581",
                    (byte) 113, 70);
            break;
          case 4:
            encodedStrings[0] =
                StringDecoder7.B("\u01c2\u01da\u0194\u01aa\u019b\u01b1\u01a9\u01cd\u01af\u01c0\u019c\u01cf\u01e2\u01c3\u01db\u01dd\u01d4\u01d8\u01a3\u01bf\u01ab\u01ed\u01b4\u01b5", (byte) 113, 66);
            break;
        }
      }
    } catch (Throwable ex) {
      // Any throwable, checked or not, leaves the static initializer unwrapped through rethrow.
      throw rethrow(ex);
    }
  }

  /**
   * Throws ex as it is, without wrapping. The cast to T is erased, so a checked exception passes
   * without being declared. Returning RuntimeException lets callers write throw rethrow(ex), so
   * the compiler sees that path end.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
    throw (T) ex;

  }

  /**
   * Returns the plaintext for slot j using the call site cached in cell 0, linking it on first use
   * through bootstrapHandle and c.
   */
  private static String linkDecrypt0(int j, long msgCount) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
    // If linking fails, the error is cached in the cell instead, and get rethrows it on this call
    // and every later one.
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(0,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError ex) {
        callSiteLinkage = CallSiteLinkage.keep(0, null, ex);
      }
    }
    try {
      // invokeExact requires the call to match the target type exactly, (int, long) returning
      // String, which is why both arguments and the result are cast.
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact((int) j, (long) msgCount);
    } catch (Throwable ex) {
      // Checked exceptions from a, such as BadPaddingException, leave unwrapped through pass.
      throw CallSiteLinkage.pass(ex);
    }
  }

  /**
   * Resolves c as a handle of type bootstrapType, cached in cell 1 and shared by all five
   * linkDecrypt methods.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(1,
                MethodHandles.lookup()
                    .findStatic(
                        PlayerVisibility.class,
                        "c",
                        bootstrapType()),
                null);
      } catch (ReflectiveOperationException ex) {
        // A reflective failure is turned into the matching LinkageError, so it can be cached and
        // rethrown like any other link failure.
        callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(ex));
      } catch (LinkageError ex) {
        callSiteLinkage = CallSiteLinkage.keep(1, null, ex);
      }
    }
    return (MethodHandle) callSiteLinkage.get();
  }

  /**
   * The shape of c: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] param = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, param);
  }

  /**
   * The shape of a and of every linkDecrypt call site: (int, long) returning String.
   */
  private static MethodType decryptType() {
    Class<?>[] param = {int.class, long.class};
    return MethodType.methodType(String.class, param);
  }

  /**
   * Works like linkDecrypt0 but is cached in cell 2; hideAll passes slot 0.
   */
  private static String linkDecrypt1(int j, long msgCount) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(2,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError ex) {
        callSiteLinkage = CallSiteLinkage.keep(2, null, ex);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact((int) j, (long) msgCount);
    } catch (Throwable ex) {
      throw CallSiteLinkage.pass(ex);
    }
  }

  /**
   * Cached in cell 3 under a different call-site name, which c uses only in its error message;
   * hideAll passes slot 1.
   */
  private static String linkDecrypt2(int j, long msgCount) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(3,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError ex) {
        callSiteLinkage = CallSiteLinkage.keep(3, null, ex);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact((int) j, (long) msgCount);
    } catch (Throwable ex) {
      throw CallSiteLinkage.pass(ex);
    }
  }

  /**
   * Cached in cell 4; showLoggedIn passes slot 2.
   */
  private static String linkDecrypt3(int j, long msgCount) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(4,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError ex) {
        callSiteLinkage = CallSiteLinkage.keep(4, null, ex);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact((int) j, (long) msgCount);
    } catch (Throwable ex) {
      throw CallSiteLinkage.pass(ex);
    }
  }

  /**
   * Cached in cell 5 under the same name as linkDecrypt2; showLoggedIn passes slot 3.
   */
  private static String linkDecrypt4(int j, long msgCount) {
    CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(5);
    if (callSiteLinkage == null) {
      try {
        callSiteLinkage =
            CallSiteLinkage.keep(5,
                CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError ex) {
        callSiteLinkage = CallSiteLinkage.keep(5, null, ex);
      }
    }
    try {
      return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact((int) j, (long) msgCount);
    } catch (Throwable ex) {
      throw CallSiteLinkage.pass(ex);
    }
  }

  /**
   * Holds one linking outcome per cell, either a value or a LinkageError. In the normal case each
   * call site and the bootstrap handle are resolved once, and a failure is remembered rather than
   * retried.
   */
  private static final class CallSiteLinkage {
    /**
     * Six cells: 0 and 2 to 5 hold the call sites of linkDecrypt0 to linkDecrypt4, and 1 holds the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(6);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static CallSiteLinkage keep(int id, Object value, LinkageError error) {
      // compareAndSet stores only into an empty cell. When two threads link at once, the first
      // stored result wins and both callers return it.
      cells.compareAndSet(id, null, new CallSiteLinkage(value, error));
      return cells.get(id);
    }

    /**
     * A cached failure is thrown again on each use, so a failed link keeps failing.
     */
    Object get() {
      if (error != null) throw error;
      return value;
    }

    static Object site(MethodHandle bootstrapMethod,
        Object... args) {
      try {
        // args are the lookup, name and type, matching c's parameters. The result must be a
        // CallSite whose target type equals the requested type in args[2], or linking fails.
        Object result = bootstrapMethod.invokeWithArguments(args);
        if (!(result instanceof CallSite)) throw new ClassCastException();
        Object targetType = ((CallSite) result).getTarget().type();
        if (!targetType.equals(args[2])) throw new WrongMethodTypeException();
        return result;
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    static Object constant(MethodHandle bootstrapMethod,
        Object... args) {
      try {
        if (bootstrapMethod.type().parameterCount() < 2
            || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }

        Object result = bootstrapMethod.invokeWithArguments(args);
        Class<?> constType = (Class<?>) args[2];
        return MethodHandles.identity(constType).invoke(result);
      } catch (Error ex) {
        throw ex;
      } catch (Throwable ex) {
        throw new BootstrapMethodError(ex);
      }
    }

    /**
     * Picks the LinkageError for a reflective failure. A LinkageError cause is returned as it is.
     * Otherwise the default IncompatibleClassChangeError is replaced by IllegalAccessError,
     * NoSuchMethodError or NoSuchFieldError, according to the exception's type.
     */
    static LinkageError failure(ReflectiveOperationException ex) {
      if (ex.getCause() instanceof LinkageError) {
        return (LinkageError) ex.getCause();
      }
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
      // The new error's cause is the original cause when there is one, otherwise the reflective
      // exception itself.
      error.initCause(ex.getCause() == null ? ex : ex.getCause());
      return error;
    }

    /**
     * Uses the same unchecked rethrow as the outer rethrow, letting checked exceptions from the
     * call-site target escape the linkDecrypt methods undeclared.
     */
    static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
      throw (T) ex;
    }
  }

  
}
