/*
 * Implements a login command that sends the sender a message, logs a line, and starts a login
 * timer whose delay comes from the second argument or a default. All of its text comes from a
 * seven-entry table of Base64 strings that the static initializer fills and a(int, long) decrypts
 * and caches on first use. The linkedDecrypt methods reach a(int, long) through call sites built
 * once by the bootstrap c and kept in LinkageCell slots. The static block must finish (numbers,
 * then arrays, then initStrings) before the constructor or execute asks for any string.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Each instance is a command whose name-like strings and flags are all fixed by the constructor,
 * so instances differ only in their MessengerSettings.
 */
public class LoginCommand9 extends AbstractLoginCommand {
  private static int defaultDelay;
  private static int shiftValue;
  private static long xorKeyI;
  private static long xorKeyC;
  private static int noLogArgs;
  private static int fallbackDelay;
  private static int argThreshold;
  private static int bufferSize;
  private static long desKey;
  private static long xorKeyF;
  private static int argIndex;
  private static int emptyLength;
  private static int tableMask;
  private static int sentinelValue;
  private static int cacheSize;
  private static int flagOne;
  private static long xorKeyD;
  /**
   * Pairs of the form x >>> n | x << ~n + 1 are rotations of x right by n mod 32, because ~n + 1
   * equals -n and int shift counts use only their low five bits; here x is 0, so the result is 0.
   */
  private static int keyOffset = 0 >>> 238 | 0 << ~238 + 1;
  private static String[] decryptedStrings;
  private static int maskValue;
  private static int minValue;
  private static int tableSize;
  private static long xorKeyA = Long.reverse(3975990814803633252L);
  private static String[] encryptedStrings;
  private static long xorKeyB = Long.reverse(-1152921504606846976L);
  private static long xorKeyL;
  private static int flagTwo;
  private static int noArgs;
  private static long xorKeyH;
  private static long xorKeyJ;
  private static int maskBits;
  private static int highMask;
  private static long xorKeyE;
  private static long xorKeyG;
  private static int pairShift;
  private static int allOnes;
  private static long xorKeyK;

  static {
    // Integer.reverse(Integer.MIN_VALUE) moves the single top bit to bit 0, giving 1; reverse(0)
    // gives 0 and reverse(-1) gives -1 in the lines below.
    minValue = Integer.reverse(Integer.MIN_VALUE);
    // Rotating -1 by any distance leaves all 32 bits set, so this and sentinelValue and shiftValue
    // are -1; the & ~0 changes nothing.
    maskBits = (-1 >>> 11 | -1 << ~11 + 1) & ~0;
    xorKeyC = Long.reverse(-4094459717444295580L);
    flagOne = 0 >>> 58 | 0 << ~58 + 1;
    flagTwo = Integer.reverse(Integer.MIN_VALUE);
    emptyLength = Integer.reverse(0);
    sentinelValue = (-1 >>> 79 | -1 << -79) & ~0;
    // 8192 is 2^13; rotating right by 108 mod 32 = 12 gives 2, and the left part shifts past bit
    // 31 and drops out, so bufferSize is 2, the table index used first in execute.
    bufferSize = 8192 >>> 108 | 8192 << ~108 + 1;
    xorKeyD = Long.reverse(3975990814803633252L);
    xorKeyE = Long.reverse(-1152921504606846976L);
    maskValue = Integer.reverse(-1073741824);
    shiftValue = -1 >>> 113 | -1 << -113;
    xorKeyF = Long.reverse(-4094459717444295580L);
    noArgs = Integer.reverse(0);
    allOnes = Integer.reverse(-1);
    pairShift = 8192 >>> 107 | 8192 << -107;
    xorKeyG = Long.reverse(3975990814803633252L);
    xorKeyH = Long.reverse(-1152921504606846976L);
    highMask = Integer.reverse(-1610612736);
    xorKeyI = Long.reverse(3975990814803633252L);
    xorKeyJ = Long.reverse(-1152921504606846976L);
    tableMask = (402653184 >>> 90 | 402653184 << ~90 + 1) & ~0;
    xorKeyK = Long.reverse(3975990814803633252L);
    xorKeyL = Long.reverse(-1152921504606846976L);
    noLogArgs = Integer.reverse(0);
    // 30 rotated right by 191 mod 32 = 31 equals a left rotation by 1, so defaultDelay is 60.
    defaultDelay = 30 >>> 191 | 30 << ~191 + 1;
    argThreshold = Integer.reverse(Integer.MIN_VALUE);
    // 131072 is 2^17 and 113 mod 32 is 17, so argIndex becomes 1; with argThreshold also 1,
    // execute reads args[1] only when args.length is at least 2.
    argIndex = 131072 >>> 113 | 131072 << -113;
    // 503316480 is 30 * 2^24; rotating right by 55 mod 32 = 23 gives 60, so fallbackDelay is 60
    // like defaultDelay.
    fallbackDelay = 503316480 >>> 55 | 503316480 << ~55 + 1;
    // 57344 is 7 * 2^13 and 205 mod 32 is 13, giving 7; tableSize works out the same way from 7 *
    // 2^22 and 246 mod 32 = 22, so both arrays hold seven entries, indices 0 to 6.
    cacheSize = (57344 >>> 205 | 57344 << ~205 + 1) & ~0;
    tableSize = (29360128 >>> 246 | 29360128 << ~246 + 1) & ~0;
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[tableSize];
    // initStrings must run after both arrays exist, since it writes into encryptedStrings and
    // a(int, long) later reads decryptedStrings.
    initStrings();
  }

  @Override
  public void execute(LoginCommandSender sender, String[] args) {
    // When LoginGuard.loginState differs from -1 the message is table entry 2, otherwise entry 3
    // (maskValue 3 & shiftValue -1 is 3); the argument array is empty since noArgs is 0.
    MessageFormatter.send(sender,
        LoginGuard.loginState != sentinelValue ? linkedDecryptA(bufferSize, xorKeyD ^ xorKeyE) : linkedDecryptB(maskValue & shiftValue, xorKeyF),
        new Object[noArgs]);
    // The log line is the sender's name, then entry 4 or 5 chosen by the same loginState test
    // against allOnes (-1), then entry 6 from tableMask.
    PluginLogger.log(sender.getName()
        + (LoginGuard.loginState != allOnes ? linkedDecryptC(pairShift, xorKeyG ^ xorKeyH) : linkedDecryptD(highMask, xorKeyI ^ xorKeyJ))
        + linkedDecryptE(tableMask, xorKeyK ^ xorKeyL), new Object[noLogArgs]);
    int delay = LoginCommand9.defaultDelay;

    // The length check guards the args[1] read, so a call with zero or one argument keeps the
    // default of 60.
    if (args.length > argThreshold) {
      // The current delay is passed as the second argument of IntParser.parse alongside the text
      // to parse.
      delay = IntParser.parse(args[argIndex], Integer.valueOf(delay));
    }

    // A parsed delay of zero or less is replaced by 60, so the timer always gets a positive value;
    // for example an argument parsed as -5 still starts a 60 timer.
    LoginGuard.startLoginTimer(plugin, delay > 0 ? delay : fallbackDelay);
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initStrings() {
    try {
      desKey = 2748437435551692012L;
      long key = desKey ^ 0xf4f6b22ab90941dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (30 + 38), (byte) (16 + 53),
          (byte) (71 + 12), (byte) (7 + 40), (byte) (30 + 37), (byte) (32 + 34), (byte) (65 + 2), 47,
          (byte) (6 + 74), (byte) (26 + 49), (byte) (31 + 36), (byte) (31 + 52), (byte) (14 + 39),
          (byte) (51 + 29), (byte) (69 + 28), (byte) (17 + 83), (byte) (51 + 49), (byte) (72 + 33),
          (byte) (36 + 74), 103}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (42 + 26),
          (byte) (35 + 34), 83}, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      // The key's eight bytes are taken most significant first; for a key of 0x0102030405060708
      // keyBytes becomes {1, 2, 3, 4, 5, 6, 7, 8}.
      keyBytes[0] = (byte) (int) (key >>> 56);

      for (int i = 1; i < 8; i++) {
        // Shifting left by i * 8 discards the higher bytes and the >>> 56 then leaves byte i alone
        // in the low eight bits.
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }

      // Mode 2 is Cipher.DECRYPT_MODE; the key bytes go through DESKeySpec, which needs at least
      // eight bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++) {
        switch (pass) {
          case 0:
            // Each entry must be Base64 text, because a(int, long) passes it through
            // Base64.getDecoder() before decrypting it.
            encryptedStrings[0] = StringDecoder7.D("\u0583\u0550\u0587\u0586\u057c\u055c\u054d\u0580\u054f\u058e\u0561\u0556",
                (byte) 115, 68);
            encryptedStrings[1] = StringDecoder7.B("\u01bc\u01d9\u01b6\u01a0\u01d4\u01d5\u01d0\u01a1\u01bb\u01a3\u01d9\u019b\u01cb\u01b8\u01de\u01a3\u01c1\u01db\u01c4\u01ad\u01c4\u01e1\u01b8\u01b9",
                (byte) 115, 66);
            encryptedStrings[2] = StringDecoder7.F("\u0595\u055f\u0575\u0562\u0581\u059a\u0580\u0590\u0591\u05aa\u059a\u0586\u0595\u0584\u05b6\u058b\u0581\u0597\u0583\u058e\u05b8\u05b7\u05bd\u0590\u05b9\u0577\u05bb\u0580\u05b9\u05a2\u057d\u0590",
                (byte) 115, 70);
            encryptedStrings[3] = StringDecoder7.A("\u01c6\u01d4\u01b4\u01b5\u01aa\u01e4\u01e5\u01a3\u01af\u01e6\u01e5\u01d4\u01c7\u01d7\u019e\u01b8\u01a4\u01dd\u01e4\u01bc\u01c0\u01e1\u01e6\u01c4\u01b0\u01d8\u01ed\u01ca\u01e6\u01ce\u01d9\u01dd\u01d0\u01ea\u01d7\u01bb\u01cc\u01da\u01bc\u01bc\u01d5\u01c5\u01bf\u01cd",
                (byte) 115, 65);
            encryptedStrings[4] = StringDecoder7.A("\u01de\u01c9\u019b\u01c0\u01ad\u019b\u01bc\u01a5\u01e5\u01e7\u01c5\u01ba\u01c0\u01d8\u01a6\u01ed\u01ee\u01e3\u01ee\u01ee\u01cd\u01e1\u01b8\u01b9",
                (byte) 115, 65);
            encryptedStrings[5] = StringDecoder7.B("\u019b\u01d2\u01d8\u01d3\u01a2\u01c3\u01e2\u01b7\u01b6\u01db\u01e4\u01b3\u01c9\u01e7\u01ab\u01aa\u01b9\u01cc\u01ef\u01ef\u01ba\u01cb\u01b8\u01b9",
                (byte) 115, 66);
            encryptedStrings[6] = StringDecoder7.A("\u0196\u01c7\u01dd\u019a\u01cf\u01b4\u019c\u01d9\u01c2\u01de\u019a\u019b\u01ba\u01e8\u01bb\u01a3\u01cb\u01b9\u01ca\u01bb\u01b0\u01c9\u01c6\u01ec\u01df\u01cf\u01c1\u01f5\u01f4\u01f7\u01c7\u01f9",
                (byte) 115, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.D("\u0545\u0556\u0541\u0562\u057a\u056a\u0557\u057d\u0541\u0546\u0547\u0563\u0574\u0574\u0590\u0586\u0580\u0596\u056d\u0589\u0579\u058a\u0561\u0562",
                (byte) 115, 68);
            encryptedStrings[1] = StringDecoder7.B("\u01bc\u01d9\u01b6\u01a0\u01d4\u01d5\u01d0\u01a1\u01bb\u01a3\u01d8\u01db\u01c2\u01dd\u01c5\u01b6\u01a0\u01a9\u01e1\u01df\u01a8\u01e1\u01b8\u01b9",
                (byte) 115, 66);
            encryptedStrings[2] = StringDecoder7.A("\u01cb\u0195\u01ab\u0198\u01b7\u01d0\u01b6\u01c6\u01c7\u01e0\u01d0\u01bc\u01cb\u01ba\u01ec\u01c1\u01b7\u01cd\u01b9\u01c4\u01ee\u01e4\u01e6\u01b3\u01e9\u01b1\u01f4\u01d4\u01ea\u01d8\u01ed\u01e8",
                (byte) 115, 65);
            encryptedStrings[3] = StringDecoder7.D("\u056f\u057d\u055d\u055e\u0553\u058d\u058e\u054c\u0558\u058f\u058e\u057d\u0570\u0580\u0547\u0561\u054d\u0586\u058d\u0565\u0569\u058a\u058f\u056d\u0559\u0581\u0596\u0573\u058f\u0577\u0582\u0586\u0575\u05a4\u0569\u059f\u057c\u05a0\u056b\u0584\u057a\u0567\u057d\u0576",
                (byte) 115, 68);
            encryptedStrings[4] = StringDecoder7.D("\u0587\u0572\u0544\u0569\u0556\u0544\u0565\u054e\u058e\u0590\u056d\u0549\u0569\u0585\u054f\u0553\u0566\u056e\u0557\u0585\u0570\u0574\u0561\u0562",
                (byte) 115, 68);
            encryptedStrings[5] = StringDecoder7.B("\u019b\u01d2\u01d8\u01d3\u01a2\u01c3\u01e2\u01b7\u01b6\u01db\u01e4\u01a9\u01ca\u01a6\u01e5\u01a7\u01cb\u01e9\u01e3\u01e5\u01e6\u01e1\u01b8\u01b9",
                (byte) 115, 66);
            encryptedStrings[6] = StringDecoder7.F("\u0560\u0591\u05a7\u0564\u0599\u057e\u0566\u05a3\u058c\u05a8\u0564\u0565\u0584\u05b2\u0585\u056d\u0595\u0583\u0594\u0585\u057a\u0585\u05ab\u0599\u05bd\u0579\u05b4\u0590\u05b2\u0582\u0586\u0580",
                (byte) 115, 70);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("\u01d7\u01dd\u01a0\u0198\u01cd\u01cc\u01d0\u01dc\u01d9\u01a6\u01c0\u01bf\u01cb\u01eb\u01eb\u01bd\u01ad\u01bd\u01c9\u01ca\u01ea\u01f1\u01b8\u01b9",
                (byte) 115, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.B("\u01ab\u01b8\u01c8\u01db\u01b2\u01c2\u01bb\u01d0\u01cf\u01b6\u01d8\u01a8\u01bf\u01e8\u01a9\u01de\u01a4\u01d7\u01db\u01cc\u01c8\u01e6\u01ef\u01d5\u01be\u01f7\u01f7\u01d8\u01d1\u01e4\u01c4\u01b7",
                (byte) 115, 66);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // rethrow lets any Throwable, checked crypto exceptions included, leave the static block
      // unchecked, so a failure here stops the class from initializing.
      throw rethrow(thrown);
    }
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long xorKey) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The key is recomputed from the caller's key on every call, but it is only used on the first
    // request for an index.
    long keyValue = xorKey ^ 0xfL ^ 0xf4f6b22ab90941dL;
    // A null slot means the index has not been decrypted yet; once filled, later calls return the
    // cached text with no cipher work.
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{(byte) (63 + 5), (byte) (49 + 20), (byte) (59 + 24),
            47, (byte) (38 + 29), (byte) (42 + 24), (byte) (7 + 60), 47, (byte) (69 + 11), (byte) (14 + 61),
            (byte) (59 + 8), (byte) (70 + 13), (byte) (17 + 36), (byte) (50 + 30), (byte) (86 + 11),
            (byte) (82 + 18), (byte) (2 + 98), (byte) (51 + 54), (byte) (81 + 29), (byte) (102 + 1)},
            StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (4 + 64), 69, (byte) (63 + 20)},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        // A missing cipher or key factory becomes a RuntimeException, so callers see no checked
        // exception from this step.
        throw new RuntimeException(StringDecoder7.E("\u0571\u057e\u057d\u0540\u0580\u057c\u0577\u0580\u058b\u057a\u0547\u0585\u0589\u0582\u0585\u058b\u054d\u08e0\u08d2\u08c1\u08e7\u08b6\u08e8\u08c0\u08dc",
            (byte) 82, 69));
      }

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (keyValue >>> 56);

      for (int j = 1; j < 8; j++) {
        // Same big-endian byte split as in initStrings: byte j of keyValue counted from the top.
        keyBytes[j] = (byte) (int) (keyValue << j * 8 >>> 56);
      }

      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, decrypted and read as UTF-8; a wrong key or damaged entry
      // throws BadPaddingException or IllegalBlockSizeException and leaves the slot null.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }

    return decryptedStrings[index];
  }

  public LoginCommand9(MessengerSettings settings) {
    // The first two super arguments are table entries 0 and 1 (keyOffset 0, and minValue 1 &
    // maskBits -1 is 1), followed by false, true and an empty String array.
    super(settings, linkedDecryptF(keyOffset, xorKeyA ^ xorKeyB), linkedDecryptG(minValue & maskBits, xorKeyC), flagOne != 0,
        flagTwo != 0, new String[emptyLength]);
  }

  // Bootstrap for the linked call sites: binds them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The name argument is not used in the lookup, only in the error text; the handle found is
      // adapted with asType to the type the caller asked for and wrapped in a MutableCallSite.
      return new MutableCallSite(lookup.findStatic(LoginCommand9.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.D("\u051e\u0540\u0542\u0522\u0546\u0565\u055d\u0573\u055f\u052e\u056c\u0562\u0570\u056a\u0533\u0558\u057a\u0579\u0571\u0577\u0571\u0546",
              (byte) 107, 68), LoginCommand9.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("\u01b8\u01c5\u01c4\u0187\u01c7\u01c3\u01be\u01c7\u01d2\u01c1\u018e\u01cc\u01d0\u01c9\u01cc\u01d2\u0194\u0527\u0519\u0508\u052e\u04fd\u052f\u0507\u0523\u01a8",
          (byte) 107, 66) + name
          + StringDecoder7.B("\u018f", (byte) 107, 66)
          + type.toString(), e);
    }
  }

  /**
   * Declared to return RuntimeException so callers can write throw rethrow(x) and satisfy the
   * compiler, though the method itself always throws its argument unchanged.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Slot 0 caches this method's call site; the first call builds it through bootstrapHandle, and
   * any LinkageError is cached too so every later call rethrows it.
   */
  private static String linkedDecryptA(int index, long key) {
    LinkageCell cell = LinkageCell.cells.get(0);
    if (cell == null) {
      try {
        // The arguments after the bootstrap handle follow the bootstrap order (lookup, name,
        // type), which LinkageCell.site checks against the target's type.
        cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the handle type to match (int, long) to String exactly, which
      // decryptType supplies and site has already verified.
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // pass rethrows whatever the target threw, so a(int, long)'s checked exceptions reach the
      // caller unwrapped.
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Slot 1 holds the handle to c, shared by every linkedDecrypt method; a failed lookup is stored
   * as a LinkageError so it is reported the same way on each call.
   */
  private static MethodHandle bootstrapHandle() {
    LinkageCell cell = LinkageCell.cells.get(1);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(1,
            MethodHandles.lookup().findStatic(LoginCommand9.class, "c", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
      } catch (LinkageError error) {
        cell = LinkageCell.keep(1, null, error);
      }
    }
    return (MethodHandle) cell.get();
  }

  /**
   * Matches c's signature: (Lookup, String, MethodType) returning Object.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The (int, long) to String type each linked call site must have, matching a(int, long).
   */
  private static MethodType decryptType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as linkedDecryptA, using slot 2; linkedDecryptC to G below use slots 3 to 7.
   */
  private static String linkedDecryptB(int index, long key) {
    LinkageCell cell = LinkageCell.cells.get(2);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static String linkedDecryptC(int index, long key) {
    LinkageCell cell = LinkageCell.cells.get(3);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decryptType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static String linkedDecryptD(int index, long key) {
    LinkageCell cell = LinkageCell.cells.get(4);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(4, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decryptType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static String linkedDecryptE(int index, long key) {
    LinkageCell cell = LinkageCell.cells.get(5);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(5, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decryptType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static String linkedDecryptF(int index, long key) {
    LinkageCell cell = LinkageCell.cells.get(6);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(6, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  private static String linkedDecryptG(int index, long key) {
    LinkageCell cell = LinkageCell.cells.get(7);
    if (cell == null) {
      try {
        cell = LinkageCell.keep(7, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
      } catch (LinkageError error) {
        cell = LinkageCell.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) cell.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw LinkageCell.pass(thrown);
    }
  }

  /**
   * Holds either a linked value or the LinkageError that linking raised, one per slot of cells.
   */
  private static final class LinkageCell {
    /**
     * Eight slots: 1 for the bootstrap handle, 0 and 2 to 7 for the seven call sites.
     */
    static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    LinkageCell(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static LinkageCell keep(int cell, Object value, LinkageError error) {
      // compareAndSet only fills an empty slot, so if two threads link at once the first stored
      // cell wins and both return that same cell.
      cells.compareAndSet(cell, null, new LinkageCell(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        // A cached failure is rethrown on every get, so a slot that failed once never retries
        // linking.
        throw error;
      }
      return value;
    }

    /**
     * arguments arrive as (lookup, name, type); the result must be a CallSite whose target has
     * exactly that type, or linking fails.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        // arguments[2] is the requested MethodType, so a site adapted to any other type is
        // rejected with WrongMethodTypeException.
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        // Errors pass through unchanged; any other Throwable, including the two exceptions thrown
        // above, is wrapped in BootstrapMethodError.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError already present as the cause is returned as is rather than wrapped again.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
      }
      // The later checks overwrite this default, so the last matching type wins; a
      // NoSuchMethodException, for example, ends as NoSuchMethodError.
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
      // The cause is the exception's own cause when it has one, otherwise the exception itself, so
      // the stack trace still shows where the lookup failed.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same unchecked rethrow as rethrow in the outer class, used by the linked call paths.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
