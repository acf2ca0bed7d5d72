/*
 * Hooks a login plugin into the Bukkit server. The constructor hands the parent context one string
 * plus a ModuleVerifier built from six more, and each string comes from its own lazily linked
 * method-handle call site that ends in the decrypting method a. Strings sit Base64-encoded in a
 * static table and are decrypted on first request with a key built through DESKeySpec and a zero
 * IV, then cached per index. legacyMode is set in preEnable and read by preDisable to choose the
 * listener, loader and AccountManager3 registry. Linkage results, including failures, are stored
 * once per slot in an atomic array shared by every decodeSite method.
 */
package com.prisarel.login.bukkit;

import com.prisarel.login.loader.platform.BukkitLoader;
import com.prisarel.login.PlayerCompat;
import com.prisarel.login.PlatformHooks;
import com.prisarel.login.StringDecoderA;
import com.prisarel.login.CommandContext;
import com.prisarel.login.CacheTextTable3;
import com.prisarel.login.LoginListener2;
import com.prisarel.login.CacheTextTable9;
import com.prisarel.login.ConfigDecoder;
import com.prisarel.login.ByteStringDecoder;
import com.prisarel.login.DecoderHelper06;
import com.prisarel.login.CipherFailure;
import com.prisarel.login.CacheTextTable8;
import com.prisarel.login.DecoderHelper25;
import com.prisarel.login.PluginLoader;
import com.prisarel.login.ModuleVerifier;
import com.prisarel.login.LoginPlugin2;
import com.prisarel.login.StringDecoderI;
import com.prisarel.login.MessageDecoder;
import com.prisarel.login.ByteDecoder;
import com.prisarel.login.DecoderHelper05;
import com.prisarel.login.DecoderHelper07;
import com.prisarel.login.BukkitLoginBootstrap2;
import com.prisarel.login.DecoderHelper10;
import com.prisarel.login.AccountManager3;
import com.prisarel.login.DecoderHelper28;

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

import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;

public class nLoginBukkit extends CommandContext implements PlatformHooks {

  /**
   * callEvent reads only the lowest bit of this field, as its answer for an event that was not
   * cancelled.
   */
  private static int uncancelledResult;
  private static int encryptedStringCount;
  private static long nameSeed;
  private static int secondDefault;
  private static int secondArgIndex;
  private static long keyPartF;
  /**
   * Filled by a, one slot per index; a null slot means that entry has not been decrypted yet. Its
   * length comes from decryptedCacheSize, so any index passed to a must stay below it.
   */
  private static String[] decryptedCache;
  private static long keyMaskB;
  private static int cancelledResult;
  private static int decryptedCacheSize;
  private static int nameArgIndex;
  private static int keyPartE;
  private static long passwordDefault;
  private static int stringCacheSize;
  private static int keyPartG = Integer.reverse(0);
  private static int keyPartD;
  private static int keyPartA;
  private static long keyMaskI;
  private static int keyPartH;
  private static long keyPartB;
  private static long keyPartC;
  private static long keyBaseL;
  private static long baseSeed;
  private static long keyPartI;
  /**
   * Base64 text that a decodes. The array is sized by encryptedStringCount and filled by
   * initStrings.
   */
  private static String[] encryptedStrings;
  private static int minArgCount;
  private static long cipherSeed;
  private static int passwordArgIndex;
  /**
   * Assigned only in preDisable when legacyMode is true; otherwise it stays null and getListener
   * returns null.
   */
  private LoginListener2 listener;
  /**
   * Set in preEnable; until then it holds the default false.
   */
  private boolean legacyMode;

  static {
    nLoginBukkit.baseSeed = Long.reverse(6315870456711726676L);
    nLoginBukkit.keyPartA = (134217728 >>> 251 | 134217728 << -251) & ~0;
    nLoginBukkit.keyPartB = Long.reverse(-5357459777432598956L);
    nLoginBukkit.keyMaskB = Long.reverse(-2161727821137838080L);
    nLoginBukkit.keyPartH = Integer.reverse(1073741824);
    nLoginBukkit.keyPartI = Long.reverse(-5357459777432598956L);
    nLoginBukkit.keyMaskI = Long.reverse(-2161727821137838080L);
    nLoginBukkit.minArgCount = 6291456 >>> 21 | 6291456 << -21;
    nLoginBukkit.keyBaseL = Long.reverse(-5357459777432598956L);
    nLoginBukkit.keyPartC = Long.reverse(-2161727821137838080L);
    nLoginBukkit.keyPartD = (131072 >>> 207 | 131072 << -207) & ~0;
    nLoginBukkit.nameArgIndex = -1 >>> 218 | -1 << ~218 + 1;
    nLoginBukkit.nameSeed = Long.reverse(6315870456711726676L);
    nLoginBukkit.keyPartE = 163840 >>> 47 | 163840 << ~47 + 1;
    nLoginBukkit.keyPartF = Long.reverse(6315870456711726676L);
    nLoginBukkit.passwordArgIndex = 1536 >>> 200 | 1536 << ~200 + 1;
    nLoginBukkit.passwordDefault = Long.reverse(6315870456711726676L);
    nLoginBukkit.secondArgIndex = Integer.reverse(Integer.MIN_VALUE);
    nLoginBukkit.secondDefault = Integer.reverse(0);
    nLoginBukkit.stringCacheSize = Integer.reverse(0);
    nLoginBukkit.uncancelledResult = Integer.reverse(Integer.MIN_VALUE);
    nLoginBukkit.cancelledResult = 0 >>> 242 | 0 << ~242 + 1;
    nLoginBukkit.decryptedCacheSize = (939524096 >>> 59 | 939524096 << -59) & ~0;
    nLoginBukkit.encryptedStringCount = Integer.reverse(-536870912);
    // These allocations must follow the two size assignments above. Moved earlier, both arrays
    // would be created with length zero and every later index would throw.
    nLoginBukkit.decryptedCache = new String[nLoginBukkit.decryptedCacheSize];
    nLoginBukkit.encryptedStrings = new String[nLoginBukkit.encryptedStringCount];
    // Runs last so that encryptedStrings already exists when initStrings writes into it.
    initStrings();
  }

  // Fills the encrypted string table; only the first group is ever selected.
  private static void initStrings() {
    try {
      // The seed is XORed with a fixed mask to give the 64-bit key material. a uses the same mask,
      // after also mixing in its own nameHash.
      nLoginBukkit.cipherSeed = 3054555271446554029L;
      long cipherXorKey = nLoginBukkit.cipherSeed ^ 0xB11435D7902C346CL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      byte index0 = 0;
      // Key bytes run from most to least significant. The shift left by index*8 moves byte index
      // to the top and >>> 56 brings it down, so for index 1 bits 55..48 of the long land in
      // keyBytes[1].
      keyBytes[((int) index0)] = (byte) (cipherXorKey >>> 56 & 0xFFL);
      for (int index = 1; index < 8; ++index) {
        keyBytes[index] = (byte) (cipherXorKey << index * 8 >>> 56 & 0xFFL);
      }
      // The initialised cipher is a local and is not stored, so a builds its own cipher for every
      // decryption.
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int groupCount = 1;
      for (int group = 0; group < groupCount; group++) {
        switch (group) {
          case 0:
            // The first case writes slots 0 to 6, so encryptedStrings must have at least seven
            // slots or this throws ArrayIndexOutOfBoundsException inside the try.
            nLoginBukkit.encryptedStrings[0] = StringDecoder7.B("", (byte) 92, 66);
            nLoginBukkit.encryptedStrings[1] = StringDecoder7.C("", (byte) 92, 67);
            nLoginBukkit.encryptedStrings[2] = StringDecoder7.F("", (byte) 92, 70);
            nLoginBukkit.encryptedStrings[3] = StringDecoder7.C("", (byte) 92, 67);
            nLoginBukkit.encryptedStrings[4] = StringDecoder7.C("", (byte) 92, 67);
            nLoginBukkit.encryptedStrings[5] = StringDecoder7.C("", (byte) 92, 67);
            nLoginBukkit.encryptedStrings[6] = StringDecoder7.A("", (byte) 92, 65);
            break;
          case 1:
            nLoginBukkit.encryptedStrings[0] = StringDecoder7.C("", (byte) 92, 67);
            nLoginBukkit.encryptedStrings[1] = StringDecoder7.E("", (byte) 92, 69);
            nLoginBukkit.encryptedStrings[2] = StringDecoder7.A("", (byte) 92, 65);
            nLoginBukkit.encryptedStrings[3] = StringDecoder7.A("", (byte) 92, 65);
            nLoginBukkit.encryptedStrings[4] = StringDecoder7.A("", (byte) 92, 65);
            nLoginBukkit.encryptedStrings[5] = StringDecoder7.D("", (byte) 92, 68);
            nLoginBukkit.encryptedStrings[6] = StringDecoder7.F("", (byte) 92, 70);
            break;
          case 2:
            nLoginBukkit.encryptedStrings[0] = StringDecoder7.E("", (byte) 92, 69);
            break;
          case 4:
            nLoginBukkit.encryptedStrings[0] = StringDecoder7.D("", (byte) 92, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // initStrings runs from the static block, so anything thrown here surfaces as
      // ExceptionInInitializerError and the class fails to load. rethrow always throws, so the
      // throw keyword is never reached.
      throw rethrow(throwable);
    }
  }

  @Override
  protected void preDisable() {
    // legacyMode is set only in preEnable. If preDisable runs without it, the field is false and
    // the non-legacy branch is taken.
    if (this.legacyMode) {
      this.listener = new LoginListener2(this);
    }

    LoginPlugin2 mainPlugin = this.legacyMode ? new PluginLoader(this) : new BukkitLoginBootstrap2(this);
    // The registry is replaced before super.preDisable is called, so the parent sees the new
    // AccountManager3. getLoginHandler later casts the registry back to that type.
    this.setRegistry(new AccountManager3(mainPlugin, this, this.legacyMode));
    super.preDisable();
  }

  @Override
  public boolean callEvent(Object event) {
    // Passing an object that is not an Event throws ClassCastException before any dispatch.
    this.getServer().getPluginManager().callEvent((Event) event);
    // The event is checked after dispatch, so listeners can cancel it. An event that does not
    // implement Cancellable always takes the uncancelled branch and returns the low bit of
    // uncancelledResult.
    if (event instanceof Cancellable && ((Cancellable) event).isCancelled()) {
      return (nLoginBukkit.cancelledResult & 1) != 0;
    }
    return (nLoginBukkit.uncancelledResult & 1) != 0;
  }

  public boolean isLegacyMode() {
    return this.legacyMode;
  }

  public nLoginBukkit(BukkitLoader plugin) {
    // Each decodeSite call links its own call-site slot on first use, then passes an index and a
    // long built from static fields. The XOR and AND combinations use values the static block has
    // already set.
    super(plugin, nLoginBukkit.decodeSite0(nLoginBukkit.keyPartG, nLoginBukkit.baseSeed), new ModuleVerifier(nLoginBukkit.decodeSite1(nLoginBukkit.keyPartA, nLoginBukkit.keyPartB ^ nLoginBukkit.keyMaskB), nLoginBukkit.decodeSite2(nLoginBukkit.keyPartH, nLoginBukkit.keyPartI ^ nLoginBukkit.keyMaskI), nLoginBukkit.decodeSite3(nLoginBukkit.minArgCount, nLoginBukkit.keyBaseL ^ nLoginBukkit.keyPartC), nLoginBukkit.decodeSite4(nLoginBukkit.keyPartD & nLoginBukkit.nameArgIndex, nLoginBukkit.nameSeed), nLoginBukkit.decodeSite5(nLoginBukkit.keyPartE, nLoginBukkit.keyPartF), nLoginBukkit.decodeSite6(nLoginBukkit.passwordArgIndex, nLoginBukkit.passwordDefault)));
  }

  @Override
  protected void preEnable() {
    // When neither PlayerCompat check reports legacy, the low bit of secondDefault decides;
    // otherwise the low bit of secondArgIndex does.
    this.legacyMode = !PlayerCompat.isLegacyVersion() && !PlayerCompat.isLegacyPlatform() ? (nLoginBukkit.secondDefault & 1) != 0 : (nLoginBukkit.secondArgIndex & 1) != 0;

    if (this.legacyMode) {
      // configureLegacy runs before super.preEnable, so the parent's enable step sees the legacy
      // setup.
      this.configureLegacy(nLoginBukkit.stringCacheSize);
    }

    super.preEnable();
  }

  // Found by name through bootstrapCallSite; decrypts a table entry once and caches it.
  private static String a(int index, long nameHash) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key long mixes nameHash with 0x47 and the same mask initStrings uses. The same byte
    // expansion then turns it into the eight key bytes.
    long cipherXorKey = nameHash ^ 0x47L ^ 0xB11435D7902C346CL;
    // Decryption happens only while the slot is null; later calls return the cached string. An
    // index beyond either array throws ArrayIndexOutOfBoundsException.
    if (nLoginBukkit.decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception exception) {
        // A failure to obtain the cipher or key factory is turned into an unchecked
        // RuntimeException, so callers see no checked exception for that step.
        throw new RuntimeException(StringDecoder7.A("", (byte) 106, 65));
      }

      byte[] keyBytes = new byte[8];
      byte index0 = 0;
      keyBytes[((int) index0)] = (byte) (cipherXorKey >>> 56 & 255L);
      for (int i = 1; i < 8; ++i) {
        keyBytes[i] = (byte) (cipherXorKey << i * 8 >>> 56 & 255L);
      }

      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The table entry is Base64-decoded, decrypted and read as UTF-8. A bad key or corrupt data
      // raises BadPaddingException or IllegalBlockSizeException from doFinal and leaves the slot
      // null.
      nLoginBukkit.decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(nLoginBukkit.encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return nLoginBukkit.decryptedCache[index];
  }

  public LoginListener2 getListener() {
    return this.listener;
  }

  public AccountManager3 getLoginHandler() {
    // The result is null if no registry was set. It throws ClassCastException if the parent holds
    // some other type.
    return (AccountManager3) super.getRegistry();
  }

  @Override
  public Class<?> getPlayerClass() {
    return Player.class;
  }

  // Links a call site to the static method a of this class.
  private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The descriptor string is parsed against this class's loader. asType adapts the found
      // method to the requested call-site type, and a MutableCallSite allows its target to be
      // replaced later.
      return new MutableCallSite(lookup.findStatic(nLoginBukkit.class, new String(new byte[]{0x61}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 106, 68), nLoginBukkit.class.getClassLoader())).asType(type));
    } catch (Exception exception) {
      // Any lookup or adaptation failure is wrapped, with the requested name and type added to the
      // message.
      throw new RuntimeException(StringDecoder7.B("", (byte) 106, 66) + name + StringDecoder7.C("", (byte) 106, 67) + type.toString(), exception);
    }
  }

  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    // The unchecked cast to T lets a checked Throwable escape without being declared or wrapped.
    // The RuntimeException return type lets callers write throw rethrow(...).
    throw (T) throwable;
  }

  private static String decodeSite0(int index, long nameHash) {
    // Slot 0 is linked on the first call and reused after that. If two threads race, keep stores
    // only the first result and both threads use it.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(0, BootstrapLinkage.site(nLoginBukkit.bootstrapHandle(), MethodHandles.lookup(), "", nLoginBukkit.stringSiteType()), null);
      } catch (LinkageError error) {
        // A LinkageError is cached like a success, so every later call rethrows the same error
        // instead of trying to link again.
        linkage = BootstrapLinkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the target type to be exactly (int, long)String. site checks this
      // against stringSiteType before the linkage is stored.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, nameHash);
    } catch (Throwable throwable) {
      // pass rethrows the original throwable unchanged, whether checked or not.
      throw BootstrapLinkage.pass(throwable);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Slot 1 holds the bootstrap handle that all seven decodeSite methods share. Whichever site
    // links first triggers the lookup, and the rest reuse it.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(1, MethodHandles.lookup().findStatic(nLoginBukkit.class, "", nLoginBukkit.bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // failure turns the reflective exception into a LinkageError, which is cached so later
        // calls throw it without looking up again.
        linkage = BootstrapLinkage.keep(1, null, BootstrapLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = BootstrapLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    // This matches the (Lookup, String, MethodType)Object shape of bootstrapCallSite.
    Class<?>[] parameters = new Class[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType stringSiteType() {
    // Every decodeSite call site must have this type. It matches a's (int, long) parameters and
    // its String result.
    Class<?>[] parameters = new Class[] {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeSite1(int index, long nameHash) {
    // Works like decodeSite0 on slot 2. Slots 2 to 7 belong to decodeSite1 to decodeSite6, and
    // each is linked on its own.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(2);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(2, BootstrapLinkage.site(nLoginBukkit.bootstrapHandle(), MethodHandles.lookup(), "", nLoginBukkit.stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = BootstrapLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, nameHash);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }

  private static String decodeSite2(int index, long nameHash) {
    // Slot 3. A failure here does not affect other slots, since each slot stores its own linkage
    // or error.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(3);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(3, BootstrapLinkage.site(nLoginBukkit.bootstrapHandle(), MethodHandles.lookup(), "", nLoginBukkit.stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = BootstrapLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, nameHash);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }

  private static String decodeSite3(int index, long nameHash) {
    // Slot 4. Its first call also invokes bootstrapHandle, which does a lookup only if slot 1 is
    // still empty.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(4);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(4, BootstrapLinkage.site(nLoginBukkit.bootstrapHandle(), MethodHandles.lookup(), "", nLoginBukkit.stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = BootstrapLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, nameHash);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }

  private static String decodeSite4(int index, long nameHash) {
    // Slot 5. The constructor passes keyPartD & nameArgIndex as the index, so only bits set in
    // both fields survive.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(5);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(5, BootstrapLinkage.site(nLoginBukkit.bootstrapHandle(), MethodHandles.lookup(), "", nLoginBukkit.stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = BootstrapLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, nameHash);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }

  private static String decodeSite5(int index, long nameHash) {
    // Slot 6. A second call returns through the cached call site without linking again.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(6);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(6, BootstrapLinkage.site(nLoginBukkit.bootstrapHandle(), MethodHandles.lookup(), "", nLoginBukkit.stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = BootstrapLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, nameHash);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }

  private static String decodeSite6(int index, long nameHash) {
    // Slot 7, the last of the eight cells, so BootstrapLinkage.cells cannot hold any more slots.
    BootstrapLinkage linkage = BootstrapLinkage.cells.get(7);
    if (linkage == null) {
      try {
        linkage = BootstrapLinkage.keep(7, BootstrapLinkage.site(nLoginBukkit.bootstrapHandle(), MethodHandles.lookup(), "", nLoginBukkit.stringSiteType()), null);
      } catch (LinkageError error) {
        linkage = BootstrapLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, nameHash);
    } catch (Throwable throwable) {
      throw BootstrapLinkage.pass(throwable);
    }
  }

  // Holds the first linkage result, or error, for each call site slot.
  private static final class BootstrapLinkage {
    /**
     * Slots 0 and 2 to 7 hold call sites and slot 1 holds the bootstrap handle. An index of 8 or
     * more throws IndexOutOfBoundsException.
     */
    static final AtomicReferenceArray<BootstrapLinkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    BootstrapLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static BootstrapLinkage keep(int index, Object value, LinkageError error) {
      // compareAndSet stores only while the slot is still null. The slot is then read again, so a
      // thread that loses the race gets the winner's linkage, not its own.
      BootstrapLinkage.cells.compareAndSet(index, null, new BootstrapLinkage(value, error));
      return BootstrapLinkage.cells.get(index);
    }

    Object get() {
      // A stored error is rethrown on every call, the same instance each time.
      if (this.error != null) {
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        // arguments are (lookup, name, type), so arguments[2] below is the requested call-site
        // type.
        Object linked = bootstrap.invokeWithArguments(arguments);
        if (!(linked instanceof CallSite)) {
          throw new ClassCastException();
        }
        // A target whose type differs from the request would make invokeExact fail later, so the
        // mismatch is rejected here before the site is cached.
        if (!((CallSite) linked).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return linked;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        // Checked failures, including the ClassCastException and WrongMethodTypeException above,
        // are wrapped as BootstrapMethodError. Errors pass through unchanged.
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // The bootstrap must take at least two parameters with a Lookup first, or linking fails at
        // once.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        // The bootstrap result goes through identity for the class in arguments[2]. invoke's
        // adaptation converts it to that class, and a mismatch fails and is wrapped below.
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static LinkageError failure(ReflectiveOperationException exception) {
      // A LinkageError cause is returned as is. Otherwise IllegalAccessException,
      // NoSuchMethodException and NoSuchFieldException map to the matching Error, and any other
      // kind becomes IncompatibleClassChangeError.
      if (exception.getCause() instanceof LinkageError) {
        return (LinkageError) exception.getCause();
      }
      LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
      if (exception instanceof IllegalAccessException) {
        error = new IllegalAccessError(exception.getMessage());
      }
      if (exception instanceof NoSuchMethodException) {
        error = new NoSuchMethodError(exception.getMessage());
      }
      if (exception instanceof NoSuchFieldException) {
        error = new NoSuchFieldError(exception.getMessage());
      }
      // The cause is the original exception's cause when it has one, else the exception itself.
      error.initCause(exception.getCause() == null ? exception : exception.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      // Works like rethrow: the cast lets any throwable leave without being wrapped.
      throw (T) throwable;
    }
  }
}
