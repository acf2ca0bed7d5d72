/*
 * Defines a login command whose permission check, command name and reply texts are decoded from
 * stored strings at run time. The static initializer fills encodedStrings3 when the class loads.
 * Each decodeSiteN method links a call site through bootstrap to method a on first use. Method a
 * Base64-decodes and decrypts the entry picked by its int argument and caches the text in
 * singleArgCompletions. hasPermission, execute and the constructor pass index and key fields,
 * often combined with a mask first, and hand the resulting strings to the settings lookup, the
 * player and AccountManager. CallSiteLinkage keeps each linked site, or the linkage error it
 * raised, in one shared atomic slot, so later calls reuse it.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class AuthCommand extends AbstractCommand2 {

  @Override
  public boolean hasPermission(PluginContext ctx, Player2 player, LoginSession session) {
    // The loader mode picks between two index and key sets. Each key is XORed with its mask before
    // the call, so the long that reaches the decoder is key ^ mask, not the raw field.
    String permission = ctx.getLoader().getMode() == LoaderMode.ALTERNATE
        ? decodeSite0(altPermissionIndex, altPermissionKey ^ altPermissionKeyMask)
        : decodeSite1(permissionIndex, permissionKey ^ permissionKeyMask);
    // When the settings contain the decoded permission, the answer depends only on blockedResult
    // and the context state is never read.
    if (ctx.getSettings().contains(permission)) {
      // blockedResult is built from zero operands, so as shown this branch returns false.
      return blockedResult != 0;
    }
    // Otherwise the result follows whether the context state is active, whatever the player and
    // session are.
    return ctx.getState().isActive();
  }

  @Override
  public void execute(PluginContext ctx, Player2 player, LoginSession session) {
    // The manager is created before the branch because both branches send one pair of texts
    // through it.
    AccountManager am = AccountManager.of(ctx, player);
    // Both branches produce output of the same shape: four lines to the player, one pair through
    // the account manager, then a fifth line. Reordering these calls reorders what the player
    // sees.
    if (session.isRegistered()) {
      // Masking an index with an all-ones mask, which Integer.reverse(-1) yields, leaves it
      // unchanged. The index must still fall within the 17 cache entries, or a throws
      // ArrayIndexOutOfBoundsException.
      player.sendMessage(decodeSite2(registeredLine1Index & registeredLine1IndexMask, registeredLine1Key));
      player.sendMessage(decodeSite3(registeredLine2Index, registeredLine2Key ^ registeredLine2KeyMask));
      player.sendMessage(decodeSite4(registeredLine3Index & registeredLine3IndexMask, registeredLine3Key));
      player.sendMessage(decodeSite5(registeredLine4Index, registeredLine4Key ^ registeredLine4KeyMask));
      // Both arguments are decoded left to right before send runs, so a failure decoding the
      // second string means send is never called.
      am.send(decodeSite6(registeredPairTextIndex & registeredPairTextIndexMask, registeredPairTextKey), decodeSite7(registeredPairExtraIndex & registeredPairExtraIndexMask, registeredPairExtraKey));
      player.sendMessage(decodeSite8(registeredLine5Index, registeredLine5Key ^ registeredLine5KeyMask));
    } else {
      // Each decodeSite call here has its own linkage slot, so the first unregistered prompt
      // lazily links slots 10 to 16, one per call.
      player.sendMessage(decodeSite9(unregisteredLine1Index & unregisteredLine1IndexMask, unregisteredLine1Key));
      player.sendMessage(decodeSite10(unregisteredLine2Index & unregisteredLine2IndexMask, unregisteredLine2Key));
      player.sendMessage(decodeSite11(unregisteredLine3Index, unregisteredLine3Key ^ unregisteredLine3KeyMask));
      player.sendMessage(decodeSite12(unregisteredLine4Index & unregisteredLine4IndexMask, unregisteredLine4Key));
      am.send(decodeSite13(unregisteredPairTextIndex, unregisteredPairTextKey ^ unregisteredPairTextKeyMask), decodeSite14(unregisteredPairExtraIndex, unregisteredPairExtraKey ^ unregisteredPairExtraKeyMask));
      player.sendMessage(decodeSite15(unregisteredLine5Index & unregisteredLine5IndexMask, unregisteredLine5Key));
    }
  }

  @Override
  public boolean isEnabled() {
    // enabledFlag rotates zero, which stays zero, so as shown this returns false.
    return enabledFlag != 0;
  }

  public AuthCommand(final ConfigHolder config) {
    // The command name is decoded through slot 17 during construction, which runs after class
    // initialization has filled the encoded table. Any decoding failure propagates out of the
    // constructor.
    super(config, decodeSite16(nameIndex, nameKey));
  }

  /**
   * Written only by loadEncodedStrings. The seeds that a uses arrive as arguments instead.
   */
  private static long keySeed;

  /**
   * Called with a lookup, a name and the requested type, in the order CallSiteLinkage.site passes
   * them. The name is used only in the error message, so every call links to the same static
   * decoder.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
    try {
      // asType adapts the decoder handle to the requested type, so site's check that the target
      // type equals the requested type passes. Callers read the target through getTarget on each
      // call.
      return new MutableCallSite(lookup.findStatic(AuthCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("",(byte)126,66), AuthCommand.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure becomes an unchecked exception naming the method and
      // type. site then wraps it in BootstrapMethodError, a LinkageError, which the decodeSite
      // methods store.
      throw new RuntimeException(StringDecoder7.C("",(byte)126,67) + methodName + StringDecoder7.E("",(byte)126,69) + type.toString(), e);
    }
  }

  /**
   * Runs once, from the static initializer, and fills encodedStrings3 with the stored text for
   * every index the decoder may be asked for. Any failure is rethrown as is, so class
   * initialization fails.
   */
  private static void loadEncodedStrings() {
    try {
      keySeed = 744887769517413017L;
      long seed = keySeed ^ 0x64c3f33d38a4da9cL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (seed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (seed << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      for (int i = 0; i < rounds; i++) {
        switch (i) {
          case 0:
            // Slots 0 to 16 each get one entry, matching the 17 entries of encodedStrings3, so
            // every valid index has text to decrypt.
            encodedStrings3[0] = StringDecoder7.E("",(byte)76,69);encodedStrings3[1] = StringDecoder7.E("",(byte)76,69);encodedStrings3[2] = StringDecoder7.F("",(byte)76,70);encodedStrings3[3] = StringDecoder7.E("",(byte)76,69);encodedStrings3[4] = StringDecoder7.B("",(byte)76,66);encodedStrings3[5] = StringDecoder7.C("",(byte)76,67);encodedStrings3[6] = StringDecoder7.C("",(byte)76,67);encodedStrings3[7] = StringDecoder7.E("",(byte)76,69);encodedStrings3[8] = StringDecoder7.E("",(byte)76,69);encodedStrings3[9] = StringDecoder7.D("",(byte)76,68);encodedStrings3[10] = StringDecoder7.D("",(byte)76,68);encodedStrings3[11] = StringDecoder7.C("",(byte)76,67);encodedStrings3[12] = StringDecoder7.F("",(byte)76,70);encodedStrings3[13] = StringDecoder7.E("",(byte)76,69);encodedStrings3[14] = StringDecoder7.F("",(byte)76,70);encodedStrings3[15] = StringDecoder7.E("",(byte)76,69);encodedStrings3[16] = StringDecoder7.F("",(byte)76,70);
            break;
          case 1:
            encodedStrings3[0] = StringDecoder7.F("",(byte)76,70);encodedStrings3[1] = StringDecoder7.D("",(byte)76,68);encodedStrings3[2] = StringDecoder7.D("",(byte)76,68);encodedStrings3[3] = StringDecoder7.B("",(byte)76,66);encodedStrings3[4] = StringDecoder7.F("",(byte)76,70);encodedStrings3[5] = StringDecoder7.E("",(byte)76,69);encodedStrings3[6] = StringDecoder7.C("",(byte)76,67);encodedStrings3[7] = StringDecoder7.D("",(byte)76,68);encodedStrings3[8] = StringDecoder7.B("",(byte)76,66);encodedStrings3[9] = StringDecoder7.F("",(byte)76,70);encodedStrings3[10] = StringDecoder7.B("",(byte)76,66);encodedStrings3[11] = StringDecoder7.C("",(byte)76,67);encodedStrings3[12] = StringDecoder7.A("",(byte)76,65);encodedStrings3[13] = StringDecoder7.A("",(byte)76,65);encodedStrings3[14] = StringDecoder7.B("",(byte)76,66);encodedStrings3[15] = StringDecoder7.C("",(byte)76,67);encodedStrings3[16] = StringDecoder7.D("",(byte)76,68);
            break;
          case 2:
            encodedStrings3[0] = StringDecoder7.F("",(byte)76,70);
            break;
          case 4:
            encodedStrings3[0] = StringDecoder7.C("",(byte)76,67);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets a checked Throwable leave this method even though it declares none.
      throw rethrow(thrown);
    }
  }

  /**
   * The decoder long for the command name, passed without a mask to decodeSite16.
   */
  private static long nameKey = Long.reverse(-2789283104823809456L);
  /**
   * Int shift counts are taken modulo 32 and ~238 + 1 equals -238, so this rotates 0 right by 14
   * bits. Any rotation of zero is zero, and the AND with ~0 changes nothing.
   */
  private static int nameIndex = (0 >>> 238 | 0 << ~238 + 1) & ~0;

  // Resolved by its name "a" from the call-site bootstrap.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The DES key comes from the caller's seed XOR 2 XOR a fixed constant. Only the first call for
    // an index decrypts; once the text is cached, the seed passed by later calls for that index is
    // ignored.
    long keyValue = seed ^ 2L ^ 0x64c3f33d38a4da9cL;
    // The cache starts all null, so a null entry marks an index not yet decoded. Two threads may
    // both decode the same index, and the last write wins.
    if (singleArgCompletions[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Only a fixed message is kept; the provider exception is not attached as the cause.
        throw new RuntimeException(StringDecoder7.A("",(byte)29,65));
      }
      byte[] keyBytes = new byte[8];
      // The key bytes are the long in big-endian order. Byte i is shifted to the top and then down
      // to the low eight bits, so 0x0102030405060708 yields the bytes 1 through 8.
      keyBytes[0] = (byte) (keyValue >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (keyValue << i * 8 >>> 56);
      }
      // DESKeySpec reads the first eight bytes of the array, which is why exactly eight are built.
      // generateSecret throws InvalidKeySpecException if it rejects the key.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The stored text is Base64 and is decoded to raw bytes before decryption. If doFinal throws
      // BadPaddingException or IllegalBlockSizeException, nothing is cached, so the next call for
      // that index tries again.
      singleArgCompletions[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings3[index])), StandardCharsets.UTF_8);
    }
    return singleArgCompletions[index];
  }

  /**
   * The cast to T is erased, so the original Throwable is thrown as it is. The RuntimeException
   * return type only lets callers write throw rethrow(t), so the compiler treats that path as
   * ending.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
    throw (T) t;
  }

  /**
   * Integer.reverse of the sign bit alone gives 1, so the alternate permission uses index 1.
   */
  private static int altPermissionIndex = Integer.reverse(-2147483648);
  private static long altPermissionKey = Long.reverse(-7400969123251197360L);
  /**
   * Reversing a long with only bit 62 set gives 2. hasPermission XORs this mask into the key
   * before the call.
   */
  private static long altPermissionKeyMask = Long.reverse(4611686018427387904L);

  /**
   * The first call links slot 0 and stores either the call site or the LinkageError raised while
   * linking. Every later call reuses that entry, so a failed link keeps failing with the same
   * error and is never retried.
   */
  private static String decodeSite0(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(0);
    if (slot == null) {
      try {
        // bootstrapHandle is fetched first and may throw its own stored LinkageError. The catch
        // below then records that error for this slot as well.
        slot = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(0, null, failed);
      }
    }
    try {
      // invokeExact requires the target to be exactly (int, long) returning String, which site
      // checks; the String cast is part of that exact signature. Any exception from the decoder is
      // rethrown unchanged through pass.
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Slot 1 holds the bootstrap method handle shared by all decode sites. Reflective failures are
   * converted to the matching LinkageError, so they can be stored and thrown again like other
   * linkage errors.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(1);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AuthCommand.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException failed) {
        slot = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failed));
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(1, null, failed);
      }
    }
    return (MethodHandle) slot.get();
  }

  /**
   * Matches the bootstrap method's signature: lookup, name and requested type in, Object out.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The (int, long) String type that every decode site requests and every call-site target must
   * have.
   */
  private static MethodType decodeType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * The primary permission set. Its key and mask equal the alternate pair's, so the two loader
   * modes differ only by index.
   */
  private static int permissionIndex = Integer.reverse(1073741824);
  private static long permissionKey = Long.reverse(-7400969123251197360L);
  private static long permissionKeyMask = Long.reverse(4611686018427387904L);

  /**
   * Follows the same lazy link-then-invoke steps as decodeSite0. From decodeSite1 on, decodeSiteN
   * uses slot N + 1, because slot 1 holds the bootstrap handle, and no two methods may share a
   * slot.
   */
  private static String decodeSite1(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(2);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(2, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Read only by hasPermission. At zero, that method denies whenever the settings list the
   * permission.
   */
  private static int blockedResult = 0 >>> 216 | 0 << -216;

  private static String decodeSite2(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(3);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(3, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Shift counts are reduced modulo 32, so this rotates 1572864 right by 19 bits. 1572864 >>> 19
   * is 3, and the left shift by 13 overflows to 0, giving index 3.
   */
  private static int registeredLine1Index = 1572864 >>> 51 | 1572864 << ~51 + 1;
  /**
   * Integer.reverse(-1) is still -1, so masking the index with it is a no-op.
   */
  private static int registeredLine1IndexMask = Integer.reverse(-1);
  private static long registeredLine1Key = Long.reverse(-2789283104823809456L);

  private static String decodeSite3(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(4);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(4, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * 254 reduces to 30, so 1 >>> 254 is 0. -254 reduces to 2, so 1 << -254 is 4, giving index 4.
   */
  private static int registeredLine2Index = 1 >>> 254 | 1 << -254;
  private static long registeredLine2Key = Long.reverse(-7400969123251197360L);
  private static long registeredLine2KeyMask = Long.reverse(4611686018427387904L);

  private static String decodeSite4(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(5);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(5, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int registeredLine3Index = 40960 >>> 109 | 40960 << -109;
  private static int registeredLine3IndexMask = Integer.reverse(-1);
  private static long registeredLine3Key = Long.reverse(-2789283104823809456L);

  private static String decodeSite5(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(6);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(6, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int registeredLine4Index = (805306368 >>> 219 | 805306368 << ~219 + 1) & ~0;
  private static long registeredLine4Key = Long.reverse(-7400969123251197360L);
  private static long registeredLine4KeyMask = Long.reverse(4611686018427387904L);

  private static String decodeSite6(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(7);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(7, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int registeredPairTextIndex = Integer.reverse(-536870912);
  /**
   * Rotating -1 by any count leaves it -1, an all-ones mask that keeps the index unchanged.
   */
  private static int registeredPairTextIndexMask = -1 >>> 51 | -1 << -51;
  private static long registeredPairTextKey = Long.reverse(-2789283104823809456L);

  private static String decodeSite7(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(8);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(8, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int registeredPairExtraIndex = Integer.reverse(268435456);
  private static int registeredPairExtraIndexMask = Integer.reverse(-1);
  private static long registeredPairExtraKey = Long.reverse(-2789283104823809456L);

  private static String decodeSite8(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(9);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(9, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int registeredLine5Index = Integer.reverse(-1879048192);
  private static long registeredLine5Key = Long.reverse(-7400969123251197360L);
  private static long registeredLine5KeyMask = Long.reverse(4611686018427387904L);

  private static String decodeSite9(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(10);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(10, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Rotating 2560 right by 8 bits gives 10. The left shift by -8, that is 24, moves only zero bits
   * back in.
   */
  private static int unregisteredLine1Index = (2560 >>> 8 | 2560 << -8) & ~0;
  private static int unregisteredLine1IndexMask = Integer.reverse(-1);
  private static long unregisteredLine1Key = Long.reverse(-2789283104823809456L);

  private static String decodeSite10(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(11);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(11, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int unregisteredLine2Index = Integer.reverse(-805306368);
  private static int unregisteredLine2IndexMask = -1 >>> 67 | -1 << ~67 + 1;
  private static long unregisteredLine2Key = Long.reverse(-2789283104823809456L);

  private static String decodeSite11(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(12);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(12, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Rotating 192 right by 4 gives 12. The low four bits of 192 are zero, so nothing wraps into the
   * top.
   */
  private static int unregisteredLine3Index = (192 >>> 4 | 192 << -4) & ~0;
  private static long unregisteredLine3Key = Long.reverse(-7400969123251197360L);
  private static long unregisteredLine3KeyMask = Long.reverse(4611686018427387904L);

  private static String decodeSite12(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(13);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(13, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int unregisteredLine4Index = Integer.reverse(-1342177280);
  private static int unregisteredLine4IndexMask = -1 >>> 28 | -1 << -28;
  private static long unregisteredLine4Key = Long.reverse(-2789283104823809456L);

  private static String decodeSite13(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(14);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(14, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int unregisteredPairTextIndex = Integer.reverse(1879048192);
  private static long unregisteredPairTextKey = Long.reverse(-7400969123251197360L);
  private static long unregisteredPairTextKeyMask = Long.reverse(4611686018427387904L);

  private static String decodeSite14(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(15);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(15, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static int unregisteredPairExtraIndex = Integer.reverse(-268435456);
  private static long unregisteredPairExtraKey = Long.reverse(-7400969123251197360L);
  private static long unregisteredPairExtraKeyMask = Long.reverse(4611686018427387904L);

  private static String decodeSite15(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(16);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(16, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * 111 reduces to 15 and ~111 + 1 to a left shift of 17. Since 524288 is 2^19, the right shift
   * gives 16 and the left shift overflows to 0.
   */
  private static int unregisteredLine5Index = 524288 >>> 111 | 524288 << ~111 + 1;
  /**
   * -1 rotated stays -1, so this mask keeps the index as it is.
   */
  private static int unregisteredLine5IndexMask = (-1 >>> 123 | -1 << -123) & ~0;
  private static long unregisteredLine5Key = Long.reverse(-2789283104823809456L);

  private static String decodeSite16(int x, long y) {
    CallSiteLinkage slot = CallSiteLinkage.cells.get(17);
    if (slot == null) {
      try {
        slot = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
      } catch (LinkageError failed) {
        slot = CallSiteLinkage.keep(17, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) slot.get()).getTarget().invokeExact(x, y);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Rotating zero gives zero, so isEnabled returns false while this initializer stands.
   */
  private static int enabledFlag = (0 >>> 224 | 0 << ~224 + 1) & ~0;

  /**
   * -2013265920 has only bits 31 and 27 set, so reversing it sets bits 0 and 4, giving 17 cache
   * entries.
   */
  private static int decodedCount = Integer.reverse(-2013265920);
  /**
   * The low five bits of 544 are clear, so rotating it right by 5 gives 17. Both tables therefore
   * hold 17 entries and share the same index.
   */
  private static int encodedCount = 544 >>> 5 | 544 << ~5 + 1;
  private static String[] singleArgCompletions = new String[decodedCount];
  private static String[] encodedStrings3 = new String[encodedCount];

  static {
    // This block must stay below the array fields. Static initializers run in source order, and
    // loadEncodedStrings writes into encodedStrings3, which would still be null if this ran first.
    loadEncodedStrings();
  }

  /**
   * Holds one outcome per slot: a call site, a method handle, or the LinkageError met while making
   * it. Only the first stored outcome for a slot is ever kept.
   */
  private static final class CallSiteLinkage {

    /**
     * Eighteen slots: 0 for decodeSite0, 1 for the bootstrap handle, and 2 to 17 for decodeSite1
     * to decodeSite16. An index outside 0 to 17 throws IndexOutOfBoundsException.
     */
    static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(18);

    /**
     * Callers set either value or error and leave the other null. get checks error first.
     */
    final Object value;
    final LinkageError error;

    CallSiteLinkage(final Object value, final LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet writes only into an empty slot, so when threads race the first stored outcome
     * wins. Every caller, including the losers, gets that stored entry back.
     */
    static CallSiteLinkage keep(final int slot, final Object value, final LinkageError error) {
      cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
      return cells.get(slot);
    }

    Object get() {
      if (this.error != null) {
        // A stored error is thrown again on every call, as the same instance each time.
        throw this.error;
      }
      return this.value;
    }

    /**
     * args holds the lookup, name and type in that order. args[2] is the requested type, which the
     * returned site's target type must equal.
     */
    static Object site(final MethodHandle bootstrap, final Object... args) {
      try {
        final Object made = bootstrap.invokeWithArguments(args);
        if (!(made instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) made).getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new java.lang.BootstrapMethodError(thrown);
      }
    }

    static Object constant(final MethodHandle bootstrap, final Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) args[2])
            .invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * A LinkageError found as the cause is returned directly. Otherwise the exception type picks
     * the error type, defaulting to IncompatibleClassChangeError, and the original exception or
     * its cause is attached.
     */
    static LinkageError failure(final ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError) {
        return (LinkageError) failure.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException) {
        error = new IllegalAccessError(failure.getMessage());
      }
      if (failure instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(failure.getMessage());
      }
      if (failure instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(failure.getMessage());
      }
      error.initCause(failure.getCause() == null ? failure : failure.getCause());
      return error;
    }

    /**
     * Uses the same erased-cast approach as rethrow, letting a checked Throwable from invokeExact
     * leave decodeSite methods that declare none.
     */
    static <T extends Throwable> RuntimeException pass(final Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
