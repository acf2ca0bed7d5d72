/*
 * Checks each received unsigned chat-command packet against the login system before the server
 * handles it. For each packet it resolves the player's source and auth session, then passes the
 * command through the command processor. It then writes the processed text back and runs any
 * matching login command with the remaining words as arguments. Its int and long settings are
 * built in the static block from bit rotations and reversals. The split pattern comes from a
 * cached string produced by a(), reached through a call site that decodeString links lazily and
 * keeps for later calls.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.event.PacketReceiveEvent;
import com.prisarel.login.lib.packetevents.api.wrapper.play.client.WrapperPlayClientChatCommandUnsigned;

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

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;

@RequiredArgsConstructor(access = AccessLevel.PACKAGE)
public class CommandInterceptor implements PacketReceiveListener {

  /**
   * Reached through owner for the player source provider, auth service, command processor and
   * login handler.
   */
  final ServiceHolder service;

  @Override
  public void onPacketReceive(PacketReceiveEvent event) {
    Object player = event.getPlayer();
    // Packets with no attached player carry no session to check, so they pass through unchanged.
    if (player == null) return;

    PlayerSource source = service.owner.getPlayerSourceProvider().toPlayer(player);
    AuthSession session = service.owner.getAuthService().getSession(source);
    // cancelNoSessionFlag is Integer.reverse(Integer.MIN_VALUE), which moves the top bit to the
    // bottom and gives 1, so the packet is cancelled.
    if (session == null) {
      // no session, cancel the packet
      event.setCancelled(cancelNoSessionFlag != 0);
      return;
    }

    // The same wrapper is used later to write the processed command back into this packet.
    WrapperPlayClientChatCommandUnsigned wrapper = new WrapperPlayClientChatCommandUnsigned(event);
    String message = wrapper.getCommand().trim();
    // Because of the trim, a command made only of spaces returns here without reaching the
    // processor.
    if (message.isEmpty()) return;

    // process command
    String result = service.owner.getCommandProcessor().process(source, (char) commandPrefix + message);
    if (result == null) {
      // cancel command
      event.setCancelled(cancelRejectedFlag != 0);
      return;
    }

    // strip the leading slash and write the result back into the packet
    if (result.charAt(firstCharIndex) == slashChar) {
      result = result.substring(prefixLength);
    }
    wrapper.setCommand(result);
    // reEncodeFlag is 1, so the packet is rebuilt from the wrapper and carries the changed
    // command.
    event.markForReEncode(reEncodeFlag != 0);

    // dispatch to a registered command
    String[] commandLine = message.split(decodeString(splitPatternIndex, splitPatternKey));
    // minParts is 8192 rotated right by 13, which is 1, so this only stops an empty array from
    // split.
    if (commandLine.length < minParts) return;

    // The name is the first word, lower-cased with a fixed locale, so the lookup does not change
    // with the server's default locale.
    LoginCommand command = service.owner.getLoginHandler().findCommand(commandLine[commandNameIndex].toLowerCase(Locale.ENGLISH));
    if (command != null) {
      // argsOffset and argsSourceStart are both 1, and argStart is 0, so the arguments are every
      // word after the first: "login abc" gives label "login" and args ["abc"].
      String[] args = new String[commandLine.length - argsOffset];
      if (args.length > 0) {
        System.arraycopy(commandLine, argsSourceStart, args, argStart, args.length);
      }
      // The label is the first word as typed, before lower-casing.
      command.execute(source, session, commandLine[labelIndex], args);
    }

  }

  /**
   * Set in the static block; the int flags are turned into booleans by comparing them with zero.
   */
  private static int labelIndex;
  private static long splitPatternKey;
  private static int reEncodeFlag;
  private static int cancelNoSessionFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int splitPatternIndex;
  /**
   * Each a >>> n | a << -n form here and below rotates a right by n mod 32; for a power of two
   * this moves its single bit down.
   */
  private static int commandPrefix = 24641536 >>> 211 | 24641536 << ~211 + 1;
  private static int argsOffset;
  private static int argsSourceStart;
  /**
   * Holds Base64 text that a() turns into plain strings, indexed like decryptedStrings.
   */
  private static String[] encryptedStrings;
  private static int firstCharIndex;
  private static int minParts;
  /**
   * Cache for a(); a slot stays null until its string is first requested.
   */
  private static String[] decryptedStrings;
  private static int prefixLength;
  /**
   * XORed with a fixed mask in initStrings to give the 64-bit key material.
   */
  private static long cipherKey;
  private static int cancelRejectedFlag = Integer.reverse(Integer.MIN_VALUE);
  private static int slashChar;
  private static int decryptedCacheSize;
  private static int argStart;
  private static int encryptedCount;
  private static int commandNameIndex;

  static {
    firstCharIndex = Integer.reverse(0);
    slashChar = Integer.reverse(-201326592);
    prefixLength = Integer.reverse(Integer.MIN_VALUE);
    reEncodeFlag = Integer.reverse(Integer.MIN_VALUE);
    splitPatternIndex = 0 >>> 79 | 0 << -79;
    splitPatternKey = Long.reverse(-3516467945036863187L);
    minParts = (8192 >>> 13 | 8192 << -13) & ~0;
    commandNameIndex = Integer.reverse(0);
    argsOffset = (1073741824 >>> 158 | 1073741824 << ~158 + 1) & ~0;
    argsSourceStart = (32768 >>> 47 | 32768 << ~47 + 1) & ~0;
    argStart = Integer.reverse(0);
    labelIndex = (0 >>> 43 | 0 << -43) & ~0;
    // 2^27 rotated right by 59 mod 32 = 27 is 1, and 2^29 rotated by 253 mod 32 = 29 is also 1, so
    // both string arrays hold a single slot.
    decryptedCacheSize = (134217728 >>> 59 | 134217728 << ~59 + 1) & ~0;
    encryptedCount = 536870912 >>> 253 | 536870912 << -253;
    decryptedStrings = new String[decryptedCacheSize];
    encryptedStrings = new String[encryptedCount];
    // Must run after the arrays are allocated, since it writes into encryptedStrings.
    initStrings();
  }

  private static void initStrings() {
    try {
      cipherKey = -5434190951318860657L;
      // The mask XOR gives the long whose eight bytes become the DES key.
      long keyLong = cipherKey ^ 0xffb75ab16092b86fL;

      // initialize the cipher and the secret key factory
      Cipher cipher = Cipher.getInstance(new String(new byte[] { (byte) (41 + 27), (byte) (51 + 18),
          (byte) (24 + 59), 47, (byte) (3 + 64), (byte) (57 + 9), (byte) (51 + 16), (byte) (25 + 22), 80,
          (byte) (29 + 46), (byte) (23 + 44), (byte) (43 + 40), (byte) (17 + 36), (byte) (43 + 37),
          (byte) (44 + 53), (byte) (27 + 73), (byte) (79 + 21), (byte) (37 + 68), (byte) (33 + 77),
          (byte) (53 + 50) }, StandardCharsets.UTF_8));
      SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { (byte) (65 + 3), 69, 83 },
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (keyLong >>> 56);
      for (int i = 1; i < 8; i++) {
        // Shifting left by 8i and then unsigned right by 56 isolates byte i, most significant byte
        // first.
        keyBytes[i] = (byte) (int) (keyLong << i * 8 >>> 56);
      }
      // Uses the DES key from keyBytes and an all-zero 8-byte IV.
      cipher.init(2, desKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // With count at 1, only case 0 runs, so slot 0 gets the text from StringDecoder7.B.
      int count = 1;
      for (int stringIndex = 0; stringIndex < count; stringIndex++) {
        switch (stringIndex) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("\u0193\u01c3\u01b0\u01ae\u01a7\u01c7\u01b6\u01d1\u01b3\u01b2\u01d2\u01a9",
                (byte) 113, 66);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.A("\u0199\u01d9\u01ac\u01b0\u01ab\u01ab\u0199\u01d5\u01dd\u019d\u01da\u01a9",
                (byte) 113, 65);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("\u054f\u053c\u0552\u0580\u054e\u0565\u0567\u0569\u0555\u0553\u057c\u0587\u0577\u055e\u0577\u0548\u0566\u058a\u0572\u0573\u0587\u0584\u055b\u055c",
                (byte) 113, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("\u055f\u05a4\u05a0\u0568\u055c\u058b\u0598\u0576\u058b\u056d\u0580\u0575",
                (byte) 113, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable oops) {
      // Rethrows the failure unchanged without declaring it, so it surfaces as a failure to
      // initialise this class.
      throw sneakyThrow(oops);
    }
  }

  // bootstrap for the string call site; the target is looked up by name
  private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
    try {
      // Finds a static method of this class by name and descriptor, adapts it to the requested
      // type with asType, and wraps it in a MutableCallSite; any failure becomes a
      // RuntimeException naming the requested method and type.
      return new MutableCallSite(lookup.findStatic(CommandInterceptor.class,
          new String(new byte[] { 97 }, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("\u0527\u0549\u054b\u052b\u054f\u056e\u0566\u057c\u0568\u0537\u0575\u056b\u0579\u0573\u053c\u0561\u0583\u0582\u057a\u0580\u057a\u054f",
              (byte) 67, 69), CommandInterceptor.class.getClassLoader())).asType(methodType));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.B("\u0168\u0175\u0174\u0137\u0177\u0173\u016e\u0177\u0182\u0171\u013e\u017c\u0180\u0179\u017c\u0182\u0144\u04b1\u04b7\u04e1\u04dc\u04db\u04d1\u04e1\u04e4\u04d5\u0159",
          (byte) 67, 66) + methodName + StringDecoder7.A("\u013f", (byte) 67, 65)
          + methodType.toString(), e);
    }
  }

  // decrypts and caches an encrypted string; looked up by name from the bootstrap
  private static String a(int stringIndex, long keyCipherIndex)
      throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
      IllegalBlockSizeException {
    // The key mixes keyCipherIndex with 0x7c and the mask, but it only matters on the first call
    // for an index; later calls return the cached string whatever key they pass.
    long keyLong = keyCipherIndex ^ 0x7cL ^ 0xffb75ab16092b86fL;
    if (decryptedStrings[stringIndex] == null) {
      Cipher cipher;
      SecretKeyFactory desKeyFactory;
      try {
        // initialize the cipher and the secret key factory
        cipher = Cipher.getInstance(new String(new byte[] { (byte) (9 + 59), (byte) (35 + 34), (byte) (57 + 26),
            47, (byte) (61 + 6), (byte) (15 + 51), (byte) (18 + 49), (byte) (10 + 37), (byte) (76 + 4),
            (byte) (49 + 26), (byte) (20 + 47), (byte) (40 + 43), (byte) (6 + 47), (byte) (62 + 18),
            (byte) (67 + 30), (byte) (84 + 16), 100, (byte) (43 + 62), (byte) (71 + 39), (byte) (9 + 94) },
            StandardCharsets.UTF_8));
        desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, (byte) (50 + 33) },
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.B("\u0160\u016d\u016c\u012f\u016f\u016b\u0166\u016f\u017a\u0169\u0136\u0174\u0178\u0171\u0174\u017a\u013c\u04a9\u04af\u04d9\u04d4\u04d3\u04c9\u04d9\u04dc\u04cd",
            (byte) 63, 66));
      }

      // generate the key
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (keyLong >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (keyLong << i * 8 >>> 56);
      }

      // init cipher key and iv
      cipher.init(2, desKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Base64-decodes the stored text, runs it through the cipher and reads the bytes as UTF-8
      // before caching them.
      decryptedStrings[stringIndex] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[stringIndex])),
          StandardCharsets.UTF_8);
    }
    return decryptedStrings[stringIndex];
  }

  /**
   * The cast to T is erased, so any Throwable, checked or not, leaves undeclared; the return type
   * lets callers write throw sneakyThrow(...).
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable e) throws T {
    throw (T) e;
  }

  // links the call site on first use and keeps it for later calls
  private static String decodeString(int stringIndex, long key) {
    // Cell 0 holds the linked call site; the first caller builds it through bootstrapHandle and
    // site, and a LinkageError is stored too, so every later call throws it again.
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long) String type that decodeType gives, which is why
      // the result is cast to String right at the call.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(stringIndex, key);
    } catch (Throwable thrown) {
      // Rethrows whatever the target threw without wrapping it.
      throw Linkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to c, the bootstrap method.
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(CommandInterceptor.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException error) {
        // Reflective lookup failures are turned into the matching LinkageError and kept like any
        // other link failure.
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
    return MethodType.methodType(Object.class, parameters);
  }

  private static MethodType decodeType() {
    Class<?>[] parameters = { int.class, long.class };
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * One cached link result: either a value or the error raised while producing it, stored in one
   * of two shared cells.
   */
  private static final class Linkage {
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet stores only into an empty cell and the cell is read back, so threads that
      // race all use the first Linkage stored.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap and accepts only a CallSite whose target type equals arguments[2], the
     * requested type; any failure that is not an Error becomes a BootstrapMethodError.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Requires a bootstrap taking at least two parameters with a Lookup first; its result is
        // passed through an identity handle for the class in arguments[2], which checks its type.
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
      // A cause that is already a LinkageError is returned as is; otherwise the exception type
      // picks the error, with IncompatibleClassChangeError as the default.
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError) thrown.getCause();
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
      // Keeps the underlying cause where one exists, else the reflective exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Same erased-cast rethrow as sneakyThrow, so decodeString can pass on checked exceptions.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
