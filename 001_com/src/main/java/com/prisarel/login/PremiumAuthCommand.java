/*
 * Runs a premium-account command and builds its user-facing text at run time from stored encoded
 * strings. handleCommand checks two ConfigKey flags, answers senders that are not a LoginUser with
 * a raw echo of the command line, and hands pending premium sessions and most logged-in calls to
 * CommandHolder.AUTHENTICATE. For a registered account with a stored Mojang id, it verifies the
 * password, clears the id, saves and kicks the user. Each text piece comes from a decodeX helper
 * that links a call site once through Linkage. The method a decrypts entries of encodedStrings
 * with DES and caches them in decodedStrings. The static initializer must fill encodedStrings
 * before any helper runs.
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
import java.util.UUID;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Command class whose handling logic is all in handleCommand; the remaining static members exist
 * only to produce the strings and argument layouts it uses.
 */
public class PremiumAuthCommand extends BaseCommand {

  /**
   * The static fields that follow fall into four groups: array lengths, slot positions within
   * those arrays, and index and key pairs handed to the decodeX helpers. Several keys are XORed
   * with a matching mask field at the call site rather than stored pre-combined.
   */
  private static int statusMessageSlot;
  private static long commandLineStartMask;
  private static int statusDetailArgCount;
  private static int premiumTypeIndex;
  /**
   * Fields initialised at their declaration run before the static block below, because
   * declarations earlier in the text are initialised first.
   */
  private static int usageArgCount = Integer.reverse(Integer.MIN_VALUE);
  private static int argsAbsentIndex;
  private static int usageArgIndex = Integer.reverse(0);
  private static int fallbackFirstIndex;
  private static int pendingSecondIndex;
  private static int commandLineStartIndex = Integer.reverse(0);
  private static int fallbackModeSlot;
  private static long commandLineStartKey = Long.reverse(6961078753744988181L);
  private static long keySeed;
  private static long separatorKey;
  /**
   * Cache of plain strings filled lazily by a; it shares its index space with encodedStrings, so
   * both arrays must have the same usable length.
   */
  private static String[] decodedStrings;
  private static long statusFormatMask;
  /**
   * Encoded source strings that a base64-decodes and decrypts; loadEncodedStrings fills slots 0 to
   * 10.
   */
  private static String[] encodedStrings;
  private static int pendingSecondSlot;
  private static int pendingFirstIndexMask;
  private static int fallbackSecondSlot;
  private static int encodedStringCount;
  private static int statusMessageArgCount;
  private static long fallbackSecondMask;
  private static int statusAliasSlot;
  private static long statusFormatKey;
  private static long argsAbsentKey;
  private static int pendingContextSlot;
  private static long pendingFirstKey;
  private static int pendingFirstSlot;
  private static long argsPresentMask;
  private static int separatorIndex;
  private static int notRegisteredArgCount;
  private static int passwordArgIndex;
  private static int fallbackArgCount;
  private static int regularTypeIndex;
  private static int argsPresentIndex;
  private static long regularTypeKey;
  private static int unlinkedArgCount;
  private static int statusFormatIndex;
  private static int pendingSecondIndexMask;
  private static long fallbackSecondKey;
  private static int argsAbsentIndexMask;
  private static long fallbackFirstKey;
  private static int statusArgCount;
  private static int fallbackSecondIndex;
  private static int pendingFirstIndex;
  private static int fallbackContextSlot;
  private static long premiumTypeKey;
  private static int decodedStringCount;
  private static int updatedFieldCount;
  private static long argsPresentKey;
  private static int wrongPasswordArgCount;
  private static long pendingSecondKey;
  private static int fallbackFirstSlot;
  private static int pendingArgCount;
  private static int statusDetailSlot;
  private static int saveFailedArgCount;
  private static int pendingModeSlot;
  private static long fallbackFirstMask;

  static {
    commandLineStartMask = Long.reverse(-1441151880758558720L);
    // Each expression of the form x >>> n | x << ~n + 1 is a right rotation of x by n bits,
    // because ~n + 1 equals -n and Java masks int shift counts to their low five bits. The
    // trailing & ~0 keeps every bit and leaves the value unchanged.
    argsPresentIndex = (131072 >>> 17 | 131072 << ~17 + 1) & ~0;
    argsPresentKey = Long.reverse(6961078753744988181L);
    argsPresentMask = Long.reverse(-1441151880758558720L);
    argsAbsentIndex = Integer.reverse(1073741824);
    argsAbsentIndexMask = Integer.reverse(-1);
    argsAbsentKey = Long.reverse(-8315131182295734251L);
    separatorIndex = Integer.reverse(-1073741824);
    separatorKey = Long.reverse(-8315131182295734251L);
    pendingArgCount = Integer.reverse(536870912);
    pendingFirstSlot = Integer.reverse(0);
    // pendingFirstIndexMask is all ones, so the & applied to pendingFirstIndex at its use site
    // does not change the index.
    pendingFirstIndex = (4 >>> 96 | 4 << ~96 + 1) & ~0;
    pendingFirstIndexMask = Integer.reverse(-1);
    pendingFirstKey = Long.reverse(-8315131182295734251L);
    pendingSecondSlot = Integer.reverse(Integer.MIN_VALUE);
    pendingSecondIndex = Integer.reverse(-1610612736);
    pendingSecondIndexMask = Integer.reverse(-1);
    pendingSecondKey = Long.reverse(-8315131182295734251L);
    // Shifts by counts such as 49 or 196 are reduced modulo 32 for int, so these lines are also
    // plain rotations.
    pendingContextSlot = 262144 >>> 49 | 262144 << -49;
    pendingModeSlot = 48 >>> 196 | 48 << ~196 + 1;
    statusFormatIndex = Integer.reverse(1610612736);
    statusFormatKey = Long.reverse(6961078753744988181L);
    statusFormatMask = Long.reverse(-1441151880758558720L);
    statusArgCount = 67108864 >>> 121 | 67108864 << -121;
    statusAliasSlot = Integer.reverse(0);
    statusDetailSlot = 64 >>> 102 | 64 << -102;
    statusDetailArgCount = (0 >>> 64 | 0 << -64) & ~0;
    statusMessageArgCount = (8 >>> 35 | 8 << -35) & ~0;
    statusMessageSlot = Integer.reverse(0);
    notRegisteredArgCount = Integer.reverse(0);
    premiumTypeIndex = (-1073741823 >>> 222 | -1073741823 << -222) & ~0;
    premiumTypeKey = Long.reverse(-8315131182295734251L);
    regularTypeIndex = 16777216 >>> 213 | 16777216 << -213;
    regularTypeKey = Long.reverse(-8315131182295734251L);
    passwordArgIndex = 0 >>> 22 | 0 << -22;
    wrongPasswordArgCount = Integer.reverse(0);
    updatedFieldCount = Integer.reverse(0);
    saveFailedArgCount = (0 >>> 201 | 0 << -201) & ~0;
    unlinkedArgCount = 0 >>> 194 | 0 << ~194 + 1;
    fallbackArgCount = 33554432 >>> 55 | 33554432 << ~55 + 1;
    fallbackFirstSlot = Integer.reverse(0);
    fallbackFirstIndex = Integer.reverse(-1879048192);
    fallbackFirstKey = Long.reverse(6961078753744988181L);
    fallbackFirstMask = Long.reverse(-1441151880758558720L);
    fallbackSecondSlot = Integer.reverse(Integer.MIN_VALUE);
    fallbackSecondIndex = 5120 >>> 233 | 5120 << ~233 + 1;
    fallbackSecondKey = Long.reverse(6961078753744988181L);
    fallbackSecondMask = Long.reverse(-1441151880758558720L);
    fallbackContextSlot = 256 >>> 135 | 256 << ~135 + 1;
    fallbackModeSlot = 805306368 >>> 252 | 805306368 << ~252 + 1;
    // Both arrays are sized here, before loadEncodedStrings writes into them. The counts must
    // exceed 10, or the writes at slots up to 10 throw ArrayIndexOutOfBoundsException inside class
    // initialisation.
    decodedStringCount = Integer.reverse(-805306368);
    encodedStringCount = Integer.reverse(-805306368);
    decodedStrings = new String[decodedStringCount];
    encodedStrings = new String[encodedStringCount];
    // Must come last in the initializer, after both arrays exist; an exception thrown here makes
    // class initialisation fail, and later uses of the class then raise NoClassDefFoundError.
    loadEncodedStrings();
  }

  public PremiumAuthCommand(CommandHolder holder) {
    super(holder);
  }

  @Override
  protected void handleCommand(LoginCommandSender sender, String alias, String[] args) {
    // Returns without any reply when premium support is off or locked, so the sender sees nothing
    // in those cases.
    if (!ConfigKey.PREMIUM_ENABLED.asBoolean()) {
      return;
    }

    if (ConfigKey.PREMIUM_LOCKED.asBoolean()) {
      return;
    }

    // Senders that are not a LoginUser get one RAW message. It is a decoded prefix plus the
    // PREMIUM descriptor name, then one of two decoded pieces chosen by whether args is empty,
    // then args joined by a decoded separator. With no args, String.join returns an empty string.
    if (!(sender instanceof LoginUser)) {
      DefaultTemplate template = DefaultTemplate.RAW;
      // The message array is sized by usageArgCount and only usageArgIndex is filled; any other
      // slots stay null when passed to MessageFormatter.send.
      Object[] messageArgs = new Object[usageArgCount];
      messageArgs[usageArgIndex] = decodeCommandLineStart(commandLineStartIndex, commandLineStartKey ^ commandLineStartMask)
          + CommandHolder.PREMIUM.getDescriptor().getName()
          + (args.length > 0 ? decodeArgsPresent(argsPresentIndex, argsPresentKey ^ argsPresentMask)
              : decodeArgsAbsent(argsAbsentIndex & argsAbsentIndexMask, argsAbsentKey))
          + String.join(decodeSeparator(separatorIndex, separatorKey), args);
      MessageFormatter.send(sender, template, messageArgs);
      return;
    }

    LoginUser target = (LoginUser) sender;
    ItemStoreView storeView = plugin.getStoreView();

    // A user who is not logged in is forwarded to AUTHENTICATE only when the session cursor exists
    // and is in the PREMIUM context; otherwise the call ends silently.
    if (!storeView.isLoggedIn(target)) {
      SessionStore session = storeView.getSession(target);

      LazyStepCursor cursor = (LazyStepCursor) session.getAttribute(SessionKey.CURSOR);
      if (cursor != null && cursor.getContext() == Context.PREMIUM) {
        CommandHolder command = CommandHolder.AUTHENTICATE;
        // The four forwarded arguments are two decoded strings, then the numeric ids of
        // Context.PREMIUM and LoginMode.OFFLINE as decimal text, each at its own configured slot.
        String[] commandArgs = new String[pendingArgCount];
        commandArgs[pendingFirstSlot] = decodePendingFirst(pendingFirstIndex & pendingFirstIndexMask, pendingFirstKey);
        commandArgs[pendingSecondSlot] = decodePendingSecond(pendingSecondIndex & pendingSecondIndexMask, pendingSecondKey);
        commandArgs[pendingContextSlot] = Integer.toString(Context.PREMIUM.getId());
        commandArgs[pendingModeSlot] = Integer.toString(LoginMode.OFFLINE.getId());
        command.execute(target, session, commandArgs);
      }
      return;
    }

    // A logged-in user with no arguments gets a status line: the decoded format string is filled
    // with the alias and the formatted STATUS_DETAIL template, and the result is sent through RAW.
    if (args.length == 0) {
      String format = decodeStatusFormat(statusFormatIndex, statusFormatKey ^ statusFormatMask);
      Object[] statusArgs = new Object[statusArgCount];
      statusArgs[statusAliasSlot] = alias;
      statusArgs[statusDetailSlot] = MessageFormatter.format(DefaultTemplate.STATUS_DETAIL, target, new Object[statusDetailArgCount]);
      String status = String.format(format, statusArgs);
      DefaultTemplate template = DefaultTemplate.RAW;
      Object[] messageArgs = new Object[statusMessageArgCount];
      messageArgs[statusMessageSlot] = status;
      MessageFormatter.send(sender, template, messageArgs);
      return;
    }

    SessionStore accountStore = storeView.getSession(target);
    AccountProfile profile = accountStore.getAccount();

    // The rest of the checks hold the profile lock, so the registration test, the Mojang id read,
    // the password check, and the clear-and-save run as one step per profile.
    synchronized (profile.lock) {
      if (!profile.isRegistered()) {
        MessageFormatter.send(sender, DefaultTemplate.NOT_REGISTERED, new Object[notRegisteredArgCount]);
        MessageFormatter.sendResult(target, CommandResult.FAILURE);
        return;
      }

      UUID cachedMojangId = profile.getMojangId();
      if (cachedMojangId != null) {
        // When the stored Mojang id equals the profile's unique id, the call logs one of two
        // decoded labels, chosen by accountStore.isPremium(), and reports FAILURE without changing
        // anything.
        if (cachedMojangId.equals(profile.getUniqueId())) {
          accountStore.getActivity()
              .log(accountStore.isPremium() ? decodePremiumType(premiumTypeIndex, premiumTypeKey) : decodeRegularType(regularTypeIndex, regularTypeKey));
          MessageFormatter.sendResult(sender, CommandResult.FAILURE);
          return;
        }

        if (profile.hasPassword()) {
          // The password is read from args[passwordArgIndex]; this branch runs only with at least
          // one argument, because the empty case returned earlier.
          if (!plugin.getAccountManager().checkPassword(profile, args[passwordArgIndex])) {
            MessageFormatter.send(target, DefaultTemplate.WRONG_PASSWORD, new Object[wrongPasswordArgCount]);
            MessageFormatter.sendResult(target, CommandResult.FAILURE);
            return;
          }

          // clear the Mojang id and save, restoring it if saving fails
          profile.setMojangId(null);
          // The save receives an AccountField array of length updatedFieldCount whose elements are
          // all null.
          if (!plugin.getAccountManager().save(profile, new AccountField[updatedFieldCount])) {
            profile.setMojangId(cachedMojangId);
            MessageFormatter.send(target, DefaultTemplate.SAVE_FAILED, new Object[saveFailedArgCount]);
            MessageFormatter.sendResult(target, CommandResult.FAILURE);
            return;
          }

          // After a successful save the user is kicked with the MOJANG_ID_CLEARED text, and
          // AUTHENTICATE is not invoked.
          target.kick(MessageFormatter.format(DefaultTemplate.MOJANG_ID_CLEARED, target, new Object[unlinkedArgCount]));
          return;
        }
      }
    }

    // Reached outside the lock in two cases: when the profile has no Mojang id, or when it has one
    // but no password. Like the pending path, it forwards two decoded strings plus the PREMIUM
    // context id and OFFLINE mode id, but uses the fallback slots and keys.
    CommandHolder command = CommandHolder.AUTHENTICATE;
    String[] commandArgs = new String[fallbackArgCount];
    commandArgs[fallbackFirstSlot] = decodeFallbackFirst(fallbackFirstIndex, fallbackFirstKey ^ fallbackFirstMask);
    commandArgs[fallbackSecondSlot] = decodeFallbackSecond(fallbackSecondIndex, fallbackSecondKey ^ fallbackSecondMask);
    commandArgs[fallbackContextSlot] = Integer.toString(Context.PREMIUM.getId());
    commandArgs[fallbackModeSlot] = Integer.toString(LoginMode.OFFLINE.getId());
    command.execute(target, accountStore, commandArgs);
  }

  /**
   * Fills encodedStrings once during class initialisation. Any failure, including a checked crypto
   * exception, is thrown on unchanged through rethrow.
   */
  private static void loadEncodedStrings() {
    try {
      keySeed = -6335229578749060858L;
      // The long is split big-endian into eight key bytes: byte 0 is bits 63 to 56, and byte i is
      // taken by shifting left 8*i and then right 56. For 0x0102030405060708 this gives 01, 02, 03
      // and so on up to 08.
      long key = keySeed ^ 0x270bdaca11131990L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
          StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // only the first stage runs; the remaining cases are never reached
      int stageCount = 1;
      for (int stage = 0; stage < stageCount; stage++) {
        switch (stage) {
          case 0:
            encodedStrings[0] = StringDecoder7.E("",
                (byte) 11, 69);
            encodedStrings[1] = StringDecoder7.E("",
                (byte) 11, 69);
            encodedStrings[2] = StringDecoder7.E("",
                (byte) 11, 69);
            encodedStrings[3] = StringDecoder7.A("",
                (byte) 11, 65);
            encodedStrings[4] = StringDecoder7.C("",
                (byte) 11, 67);
            encodedStrings[5] = StringDecoder7.C("",
                (byte) 11, 67);
            encodedStrings[6] = StringDecoder7.D("",
                (byte) 11, 68);
            encodedStrings[7] = StringDecoder7.D("",
                (byte) 11, 68);
            encodedStrings[8] = StringDecoder7.A("",
                (byte) 11, 65);
            encodedStrings[9] = StringDecoder7.F("",
                (byte) 11, 70);
            encodedStrings[10] = StringDecoder7.C("",
                (byte) 11, 67);
            break;
          case 1:
            encodedStrings[0] = StringDecoder7.C("",
                (byte) 11, 67);
            encodedStrings[1] = StringDecoder7.C("",
                (byte) 11, 67);
            encodedStrings[2] = StringDecoder7.F("",
                (byte) 11, 70);
            encodedStrings[3] = StringDecoder7.E("",
                (byte) 11, 69);
            encodedStrings[4] = StringDecoder7.B("",
                (byte) 11, 66);
            encodedStrings[5] = StringDecoder7.F("",
                (byte) 11, 70);
            encodedStrings[6] = StringDecoder7.B("",
                (byte) 11, 66);
            encodedStrings[7] = StringDecoder7.E("",
                (byte) 11, 69);
            encodedStrings[8] = StringDecoder7.D("",
                (byte) 11, 68);
            encodedStrings[9] = StringDecoder7.E("",
                (byte) 11, 69);
            encodedStrings[10] = StringDecoder7.E("",
                (byte) 11, 69);
            break;
          case 2:
            encodedStrings[0] = StringDecoder7.F("",
                (byte) 11, 70);
            break;
          case 4:
            encodedStrings[0] = StringDecoder7.F("",
                (byte) 11, 70);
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
   * Builds a MutableCallSite around a static method of this class, found by a byte-encoded name
   * and a descriptor from StringDecoder7.F, then adapted to the requested type. A lookup failure
   * becomes a RuntimeException whose message includes the name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      return new MutableCallSite(lookup.findStatic(PremiumAuthCommand.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.F("",
              (byte) 47, 70), PremiumAuthCommand.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.F("",
          (byte) 47, 70) + name
          + StringDecoder7.D("", (byte) 47, 68)
          + type.toString(), e);
    }
  }

  // decodes an encrypted string once and caches it
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The decryption key is the caller's key XORed with 0x37 and the class constant. The cache is
    // keyed by index only, so once a slot is filled, later keys for that index do not change the
    // result.
    long derivedKey = key ^ 0x37L ^ 0x270bdaca11131990L;
    if (decodedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{},
            StandardCharsets.UTF_8));
      } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.F("",
            (byte) 54, 70));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (derivedKey << i * 8 >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Decoding order: base64-decode the stored text, decrypt it, then read the bytes as UTF-8.
      decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }

  /**
   * Throws any Throwable without declaring it. The cast to T is erased at run time, so checked
   * exceptions pass through unchanged, and the declared return type lets callers write throw
   * rethrow(x).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Each decodeX helper owns one Linkage cell (0 here, and 2 to 11 for the others). The first call
   * creates a call site with the (int, long) to String type and stores it in that cell. Later
   * calls invoke the stored target with invokeExact, whose static signature matches decoderType
   * exactly.
   */
  private static String decodeCommandLineStart(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        // A LinkageError during linking is stored in the cell, so every later call rethrows that
        // same error instead of retrying.
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // Exceptions from the target, checked ones included, are thrown on unchanged by
      // Linkage.pass.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the bootstrap method handle shared by every decodeX helper. Reflective failures
   * are converted to LinkageError by Linkage.failure before being stored.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1,
            MethodHandles.lookup().findStatic(PremiumAuthCommand.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      } catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Bootstrap signature: (Lookup, String, MethodType) returning Object, matching the parameters of
   * bootstrap.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Signature of every decode target: (int, long) returning String. Linkage.site compares the
   * created call site's type against this value.
   */
  private static MethodType decoderType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  private static String decodeArgsPresent(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeArgsAbsent(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeSeparator(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodePendingFirst(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodePendingSecond(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeStatusFormat(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodePremiumType(int index, long key) {
    Linkage linked = Linkage.cells.get(8);
    if (linked == null) {
      try {
        linked = Linkage.keep(8, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeRegularType(int index, long key) {
    Linkage linked = Linkage.cells.get(9);
    if (linked == null) {
      try {
        linked = Linkage.keep(9, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeFallbackFirst(int index, long key) {
    Linkage linked = Linkage.cells.get(10);
    if (linked == null) {
      try {
        linked = Linkage.keep(10, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  private static String decodeFallbackSecond(int index, long key) {
    Linkage linked = Linkage.cells.get(11);
    if (linked == null) {
      try {
        linked = Linkage.keep(11, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decoderType()), null);
      } catch (LinkageError error) {
        linked = Linkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // links each call site once and remembers either the result or the linkage error
  private static final class Linkage {
    /**
     * One slot per cached link. Cell 1 holds the bootstrap handle, and cells 0 and 2 to 11 hold
     * the call sites of the twelve-way set of decode helpers.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(12);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet keeps whichever Linkage was stored first. When two threads link the same
      // cell at once, both return the winner read back from the cell, so callers never hold
      // differing results.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    /**
     * Either rethrows the stored linkage error or returns the stored value; a cell never yields a
     * value once an error has been stored in it.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the bootstrap with (lookup, name, type) and accepts the result only if it is a
     * CallSite whose target type equals arguments[2]. Errors pass through as they are, and any
     * other throwable is wrapped in BootstrapMethodError.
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

    /**
     * Requires a bootstrap with at least two parameters whose first is a Lookup. It invokes the
     * bootstrap and passes the result through an identity handle for the class in arguments[2],
     * which applies that type's conversion to the returned value.
     */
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

    /**
     * Turns a reflective exception into a LinkageError. It reuses the cause when the cause already
     * is one; otherwise it maps IllegalAccess, NoSuchMethod and NoSuchField to their Error
     * counterparts, and any other type becomes IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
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
      // The new error's cause is the original exception's cause when one exists, otherwise the
      // exception itself.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
