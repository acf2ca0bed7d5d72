/*
 * Runs a command that only the console may use: given a player argument, it finds that player's
 * session and forces a login for an account that is registered and not yet authenticated, then
 * reports the result to the sender and to a log. The message fragments and the two strings passed
 * to the super constructor come from nine ciphertext slots, which the static initializer fills.
 * Method a decrypts a slot by index, using a DES key derived from its long argument, and caches
 * the plain text. Each siteN helper links a call site once, whose target takes (int, long) and
 * returns a String. Call sites, handles and linking failures are kept per slot in
 * CallSiteCache.cells, so later calls reuse the first outcome.
 */
package com.prisarel.login;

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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommand extends BaseCommand {

  public LoginCommand(AuthContext owner) {
    // keyC2 rotates to 0 and keyE & indexF is 1 & -1 = 1, so the two strings come from slots 0 and
    // 1. flagH rotates 2^22 right by 22 to give 1 (true), flagI is 0 (false), and sizeJ is 0,
    // which passes an empty array.
    super(owner, site7(keyC2, keyD), site8(keyE & indexF, keyG), flagH != 0, flagI != 0, new String[sizeJ]);
  }

  /**
   * Each (x >>> n | x << ~n + 1) is a 32-bit rotate right by n & 31, because Java masks int shift
   * counts to five bits and ~n + 1 equals -n. For example, keyE is 4096 = 2^12 with 236 & 31 = 12,
   * which gives 1. The trailing & ~0 changes nothing.
   */
  private static int keyC2 = (0 >>> 58 | 0 << ~58 + 1) & ~0;
  /**
   * Long.reverse and Integer.reverse mirror the bit order. keyD and keyG start from the same
   * literal, so they are equal.
   */
  private static long keyD = Long.reverse(2633914077544937126L);
  private static int keyE = (4096 >>> 236 | 4096 << ~236 + 1) & ~0;
  private static int indexF = -1 >>> 133 | -1 << -133;
  private static long keyG = Long.reverse(2633914077544937126L);
  private static int flagH = (4194304 >>> 118 | 4194304 << ~118 + 1) & ~0;
  private static int flagI = (0 >>> 58 | 0 << -58) & ~0;
  private static int sizeJ = 0 >>> 90 | 0 << ~90 + 1;
  private static int argCountK = (0 >>> 247 | 0 << ~247 + 1) & ~0;
  /**
   * 262144 = 2^18 and 241 & 31 = 17, so this rotates to 2, and run accepts exactly two arguments.
   */
  private static int argLength = 262144 >>> 241 | 262144 << ~241 + 1;
  /**
   * Integer.reverse moves bit 31 to bit 0, giving 1, which is the length of the usage parameter
   * array.
   */
  private static int sizeM = Integer.reverse(Integer.MIN_VALUE);
  private static int indexN = 0 >>> 244 | 0 << -244;
  /**
   * 16 rotated right by 163 & 31 = 3 gives 2, and indexR reverses 0xC0000000 to 3, so the usage
   * text is wrapped by slots 2 and 3.
   */
  private static int indexO = 16 >>> 163 | 16 << ~163 + 1;
  private static long keyP = Long.reverse(-1833656752806594906L);
  private static long keyQ = Long.reverse(-4467570830351532032L);
  private static int indexR = Integer.reverse(-1073741824);
  private static long keyS = Long.reverse(-1833656752806594906L);
  private static long keyT = Long.reverse(-4467570830351532032L);
  /**
   * Reversing MIN_VALUE gives 1, so the player name is read from args[1].
   */
  private static int indexU = Integer.reverse(Integer.MIN_VALUE);
  private static int indexV = Integer.reverse(0);
  private static int keySeedC = (1048576 >>> 20 | 1048576 << ~20 + 1) & ~0;
  private static int indexX = (0 >>> 231 | 0 << -231) & ~0;
  private static int indexY = 2097152 >>> 21 | 2097152 << ~21 + 1;
  private static int indexZ = Integer.reverse(0);
  /**
   * 2 >>> 1 is 1 and 2 << 31 overflows to 0, so keyAa is 1. keyAb is also 1, so login receives
   * true for both flags.
   */
  private static int keyAa = (2 >>> 1 | 2 << -1) & ~0;
  private static int keyAb = Integer.reverse(Integer.MIN_VALUE);
  /**
   * Reversing 0x20000000 gives 4. keyAf rotates 0x5000 right by 12 to give 5, keyAj reverses to 6,
   * keyAl rotates to 7 and keyAo to 8, which selects slots 4 to 8 for the success and log
   * messages.
   */
  private static int keyAc = Integer.reverse(536870912);
  private static long keyAd = Long.reverse(-1833656752806594906L);
  private static long keyAe = Long.reverse(-4467570830351532032L);
  private static int keyAf = (20480 >>> 140 | 20480 << -140) & ~0;
  private static int keyAg = Integer.reverse(-1);
  private static long keyAh = Long.reverse(2633914077544937126L);
  private static int keyAi = (0 >>> 19 | 0 << ~19 + 1) & ~0;
  private static int keyAj = Integer.reverse(1610612736);
  private static long keyAk = Long.reverse(2633914077544937126L);
  private static int keyAl = (234881024 >>> 249 | 234881024 << -249) & ~0;
  private static long keyAm = Long.reverse(-1833656752806594906L);
  private static long keyAn = Long.reverse(-4467570830351532032L);
  private static int keyAo = (4 >>> 159 | 4 << ~159 + 1) & ~0;
  private static int keyAp = -1 >>> 54 | -1 << ~54 + 1;
  private static long keyAq = Long.reverse(2633914077544937126L);
  private static int indexAr = (0 >>> 138 | 0 << ~138 + 1) & ~0;
  /**
   * Holds decrypted strings by slot index. It is filled lazily by a, and a null entry means the
   * slot has not been decrypted yet.
   */
  private static String[] cache;
  /**
   * Base64 ciphertext per slot, written by initStringTables before any lookup can run.
   */
  private static String[] encryptedStrings;
  private static long cipherKey;

  /**
   * 0x24000000 rotated right by 26 gives 9, and sizeAt reverses 0x90000000 to 9. Both tables
   * therefore have nine slots, covering indices 0 to 8.
   */
  private static int sizeAs = 603979776 >>> 186 | 603979776 << -186;
  private static int sizeAt = Integer.reverse(-1879048192);

  static {
    // Both arrays must exist before initStringTables writes into encryptedStrings. sizeAs and
    // sizeAt are declared above this block, so they are already set when it runs.
    cache = new String[sizeAs];
    encryptedStrings = new String[sizeAt];
    initStringTables();
  }

  // Invokedynamic bootstrap: binds a call site to the string decryptor below.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Wraps the found static method in a MutableCallSite and uses asType to adapt it to the
    // requested type. Any failure becomes a RuntimeException whose message includes the requested
    // name and type.
    try {
      return new MutableCallSite(lookup.findStatic(LoginCommand.class,
          new String(new byte[] {97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte) 0x5C, 'A'),
              LoginCommand.class.getClassLoader()))
          .asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.C("", (byte) 0x5C, 'C') + name
          + StringDecoder7.E("", (byte) 0x5C, 'E') + type.toString(), e);
    }
  }

  // Looked up by name from the bootstrap method.
  private static String a(int index, long key)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException {
    // The caller's key is mixed with two constants, so a slot decrypts correctly only when the
    // caller passes the matching key.
    long cipherKeyLocal = key ^ 0x0043 ^ 0x681D03159CC7B834L;
    if (cache[index] == null) {
      Cipher cipherLocal;
      SecretKeyFactory keyFactory;

      // A failure to obtain either the cipher or the key factory is turned into an unchecked
      // RuntimeException, and the cause is not kept.
      try {
        cipherLocal = Cipher.getInstance(new String(new byte[] {
        }, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
        }, StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 0x23, 'C'));
      }

      // Unpacks the long big-endian: byte i is (key << 8i) >>> 56. For example, 0x0102030405060708
      // gives the bytes 01, 02, … 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (cipherKeyLocal >>> 56);
      for (int keyByteIndex = 1; keyByteIndex < 8; keyByteIndex++) {
        keyBytes[keyByteIndex] = (byte) (int) (cipherKeyLocal << keyByteIndex * 8 >>> 56);
      }

      // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes, which matches the DES block
      // size.
      cipherLocal.init(2, keyFactory.generateSecret(
          new DESKeySpec(keyBytes)
      ), new IvParameterSpec(new byte[8]));
      // The slot text is Base64-decoded, decrypted and read as UTF-8, and it is cached so later
      // calls skip the cipher work.
      cache[index] = new String(cipherLocal.doFinal(
          Base64.getDecoder().decode(encryptedStrings[index])
      ), StandardCharsets.UTF_8);
    }

    return cache[index];
  }

  @Override
  public void run(MessageSender sender, String[] args) {
    // Player senders are refused before any argument is checked. The message gets an empty
    // parameter array because argCountK is 0.
    if (sender instanceof PlayerConnection) {
      Messages.send(sender, MessageKey.CONSOLE_ONLY, new Object[argCountK]);
      return;
    }

    // Any count other than two gets the usage message. Its single parameter is the lowercased
    // command name between two decrypted fragments.
    if (args.length != argLength) {
      MessageKey argsKey = MessageKey.USAGE;
      Object[] params = new Object[sizeM];
      // Locale.ENGLISH keeps lowercasing independent of the server locale, for example the Turkish
      // dotless i.
      params[indexN] = site0(indexO, keyP ^ keyQ) + getName3().toLowerCase(
          Locale.ENGLISH) + site1(indexR, keyS ^ keyT);
      Messages.send(sender, argsKey, params);
      return;
    }

    PlayerConnection player = plugin.getOwner().findRemoteAddress(args[indexU]);

    // A null result ends the command before any session is touched, so the steps below can assume
    // the player exists.
    if (player == null) {
      Messages.send(sender, MessageKey.PLAYER_NOT_FOUND, new Object[indexV]);
      return;
    }

    AuthenticationService authService = plugin.getAuthenticationService();
    PlayerAccount account = authService.getSession(player).getAccount();
    // Registration is checked before authentication, so an unregistered account gets
    // NOT_REGISTERED even if it also counts as unauthenticated.
    if (!account.isRegistered()) {
      MessageKey failKey = MessageKey.NOT_REGISTERED;
      Object[] params = new Object[keySeedC];
      params[indexX] = player.getName();
      Messages.send(sender, failKey, params);
      return;
    }

    // This stops a second login for a player who is already authenticated.
    if (authService.isAuthenticated(player)) {
      MessageKey allowedKey = MessageKey.ALREADY_AUTHENTICATED;
      Object[] params = new Object[indexY];
      params[indexZ] = player.getName();
      Messages.send(sender, allowedKey, params);
      return;
    }

    // Runs only after every check has passed. The two flags are both true, derived from keyAa and
    // keyAb.
    plugin.getLoginManager().login(account, player, keyAa != 0, keyAb != 0);

    // The account's real name, not the typed argument, is used in both the reply and the log line.
    String suffix = account.getRealName();
    Messages.sendRaw(sender,
        site2(keyAc, keyAd ^ keyAe) + suffix + site3(keyAf & keyAg, keyAh),
        new Object[keyAi]
    );
    // The log line records the account name and the sender's name between decrypted fragments from
    // slots 6, 7 and 8.
    ErrorLogger.log(
        site4(keyAj, keyAk) + suffix + site5(keyAl, keyAm ^ keyAn) + sender.getName() + site6(keyAo & keyAp, keyAq),
        new Object[indexAr]
    );
  }

  private static void initStringTables() {
    try {
      cipherKey = 7309042030281339239L;
      // Derives the key with the same XOR constant and byte unpacking that a uses.
      long localKey = cipherKey ^ 0x681D03159CC7B834L;
      Cipher cipherLocal = Cipher.getInstance(new String(new byte[] {
      }, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {
      }, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (localKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (localKey << i * 8 >>> 56);
      }
      cipherLocal.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int entryCount = 1;
      // entryCount is 1, so the loop runs once with tableIndex 0 and fills slots 0 to 8.
      for (int tableIndex = 0; tableIndex < entryCount; tableIndex++) {
        switch (tableIndex) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.E("", (byte) 0x7A, 'E');
            encryptedStrings[1] = StringDecoder7.A("", (byte) 0x7A, 'A');
            encryptedStrings[2] = StringDecoder7.C("", (byte) 0x7A, 'C');
            encryptedStrings[3] = StringDecoder7.E("", (byte) 0x7A, 'E');
            encryptedStrings[4] = StringDecoder7.A("", (byte) 0x7A, 'A');
            encryptedStrings[5] = StringDecoder7.C("", (byte) 0x7A, 'C');
            encryptedStrings[6] = StringDecoder7.C("", (byte) 0x7A, 'C');
            encryptedStrings[7] = StringDecoder7.D("", (byte) 0x7A, 'D');
            encryptedStrings[8] = StringDecoder7.A("", (byte) 0x7A, 'A');
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.D("", (byte) 0x7A, 'D');
            encryptedStrings[1] = StringDecoder7.B("", (byte) 0x7A, 'B');
            encryptedStrings[2] = StringDecoder7.A("", (byte) 0x7A, 'A');
            encryptedStrings[3] = StringDecoder7.D("", (byte) 0x7A, 'D');
            encryptedStrings[4] = StringDecoder7.B("", (byte) 0x7A, 'B');
            encryptedStrings[5] = StringDecoder7.A("", (byte) 0x7A, 'A');
            encryptedStrings[6] = StringDecoder7.B("", (byte) 0x7A, 'B');
            encryptedStrings[7] = StringDecoder7.C("", (byte) 0x7A, 'C');
            encryptedStrings[8] = StringDecoder7.B("", (byte) 0x7A, 'B');
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.C("", (byte) 0x7A, 'C');
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.D("", (byte) 0x7A, 'D');
            break;
          }
          default:
            break;
        }
      }
    } catch (Throwable throwable) {
      // Rethrows any failure unchanged, checked or not, so a broken table stops class
      // initialization.
      throw rethrow(throwable);
    }
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape without being declared. The
   * RuntimeException return type lets callers write throw rethrow(x) so the compiler sees that the
   * path ends.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Links on first use and stores the call site in cell 0. It then invokes the target with the
   * slot index and key and returns the String.
   */
  private static String site0(int a1, long a2) {
    // A non-null cell means linking was already tried. That entry holds either the call site or
    // the error to rethrow.
    CallSiteCache callSiteCache = CallSiteCache.cells.get(0);
    if (callSiteCache == null) {
      try {
        // Asks the handle from handle0 for a call site with an empty name and the (int,
        // long)String type. site checks the target's type against that type.
        callSiteCache = CallSiteCache.keep(0,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        // The linking error is cached, so every later call fails the same way without relinking.
        callSiteCache = CallSiteCache.keep(0, null, linkageError);
      }
    }
    try {
      // invokeExact needs the call's static type to match the target exactly. The (String) cast
      // and the int and long arguments make it (int, long)String, the type site already checked.
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      // Rethrows whatever the target threw, unchanged and without wrapping.
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Cell 1 holds a static method of this class with the type from type0, shared by every siteN
   * helper.
   */
  private static MethodHandle handle0() {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(1);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(1,
            MethodHandles.lookup()
                .findStatic(LoginCommand.class,
                    "", type0()
                ),
            null
        );
      } catch (ReflectiveOperationException reflectiveOperationException) {
        // Reflective failures are converted to the matching LinkageError so that get() can rethrow
        // them like JVM linkage errors.
        callSiteCache = CallSiteCache.keep(1, null, CallSiteCache.failure(reflectiveOperationException));
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(1, null, linkageError);
      }
    }
    return (MethodHandle) callSiteCache.get();
  }

  /**
   * The shape of a bootstrap method: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType type0() {
    Class<?>[] parameters = new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(
        Object.class,
        parameters
    );
  }

  /**
   * The signature that every call site target must have: (int, long) returning String.
   */
  private static MethodType type1() {
    Class<?>[] parameters = new Class<?>[] {int.class, long.class};
    return MethodType.methodType(
        String.class,
        parameters
    );
  }

  /**
   * Same steps as site0, but kept in cell 2. It supplies the suffix of the usage text.
   */
  private static String site1(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(2);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(2,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(2, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Kept in cell 3. It supplies the text before the account name in the reply.
   */
  private static String site2(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(3);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(3,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(3, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Kept in cell 4. It supplies the text after the account name in the reply.
   */
  private static String site3(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(4);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(4,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(4, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Kept in cell 5. It supplies the start of the log line.
   */
  private static String site4(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(5);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(5,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(5, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Kept in cell 6. It supplies the text between the account name and the sender name in the log
   * line.
   */
  private static String site5(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(6);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(6,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(6, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Kept in cell 7. It supplies the end of the log line.
   */
  private static String site6(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(7);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(7,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(7, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Kept in cell 8. It supplies the first string passed to the super constructor.
   */
  private static String site7(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(8);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(8,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(8, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Kept in cell 9. It supplies the second string passed to the super constructor.
   */
  private static String site8(int a1, long a2) {
    CallSiteCache callSiteCache = CallSiteCache.cells.get(9);
    if (callSiteCache == null) {
      try {
        callSiteCache = CallSiteCache.keep(9,
            CallSiteCache.site(handle0(), MethodHandles.lookup(),
                "", type1()
            ),
            null
        );
      } catch (LinkageError linkageError) {
        callSiteCache = CallSiteCache.keep(9, null, linkageError);
      }
    }
    try {
      return (String) ((CallSite) callSiteCache.get()).getTarget().invokeExact(a1, a2);
    } catch (Throwable throwable) {
      throw CallSiteCache.pass(throwable);
    }
  }

  /**
   * Holds one linking outcome: either a value or the error it produced.
   */
  private static final class CallSiteCache {
    /**
     * Ten cells: cell 0 for site0, cell 1 for handle0, and cells 2 to 9 for site1 to site8.
     */
    static final AtomicReferenceArray<CallSiteCache> cells =
        new AtomicReferenceArray<CallSiteCache>(10);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object object, LinkageError linkageError) {
      value = object;
      error = linkageError;
    }

    /**
     * compareAndSet lets only the first writer store. Every caller then reads back the stored
     * entry, so threads that race still share one outcome.
     */
    static CallSiteCache keep(int site, Object object, LinkageError linkageError) {
      cells.compareAndSet(site, null, new CallSiteCache(object, linkageError));
      return cells.get(site);
    }

    /**
     * A cached failure is thrown on every call instead of returning a null value.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * objectArray is (lookup, name, type), so index 2 is the requested MethodType, and a target of
     * any other type is rejected.
     */
    static Object site(MethodHandle method, Object... objectArray) {
      try {
        Object object = method.invokeWithArguments(objectArray);
        if (!(object instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) object).getTarget().type().equals(objectArray[2])) {
          throw new WrongMethodTypeException();
        }
        return object;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    static Object constant(MethodHandle method, Object... objectArray) {
      try {
        if (method.type().parameterCount() < 2) {
          throw new BootstrapMethodError();
        }
        if (method.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) objectArray[2]).invoke(method.invokeWithArguments(objectArray));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * A LinkageError cause is returned as is. Otherwise the exception type picks the error:
     * IllegalAccessError, NoSuchMethodError, NoSuchFieldError, or IncompatibleClassChangeError by
     * default. The cause is the original cause, or the exception itself when there is none.
     */
    static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
      if (reflectiveOperationException.getCause() instanceof LinkageError) {
        return (LinkageError) reflectiveOperationException.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
      if (reflectiveOperationException instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
      }
      if (reflectiveOperationException instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
      }
      linkageError.initCause(
          reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
      return linkageError;
    }

    /**
     * The same unchecked rethrow as rethrow: it lets a target's checked exception leave siteN
     * unwrapped.
     */
    static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }
}
