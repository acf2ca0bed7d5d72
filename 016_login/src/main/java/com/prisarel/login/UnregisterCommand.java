/*
 * Runs the unregister command. A sender that is not a LoginPlayer gets a message built from stored
 * strings plus its joined arguments. A player with no arguments gets a usage line. Otherwise the
 * player's account is checked, the password compared, an UNREGISTER event passed to the backend
 * bridge, and the account removed while its lock is held. Message texts come from a table of
 * Base64 ciphertexts that a(int, long) decrypts with a DES key and caches. Each numbered string
 * accessor reaches its decryptor through a call site that is built once and kept in a Linkage
 * cell.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.event.EventEnum;
import com.prisarel.login.api.enums.event.UnregisterSource;
import com.prisarel.login.lib.ncore.bukkit.enums.BukkitSounds;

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

public class UnregisterCommand extends AbstractCommandExecutor {
  /**
   * Each int and long pair below is passed to one string accessor as its index and key. Where a
   * mask exists, the long key is XORed with it at the call in execute. The index and count fields
   * size and fill the argument arrays handed to Messenger and to the event bridge.
   */
  private static int thirdIntKey;
  private static int unregisterFailedArgCount;
  private static long seventhLongMask;
  private static int eventNameIndex;
  private static int passwordIndex;
  private static long thirdLongKey;
  private static int consoleArgCount = Integer.reverse(Integer.MIN_VALUE);
  private static long secondLongKey;
  private static int secondIntKey;
  private static int sixthIntKey;
  private static int wrongPasswordArgCount;
  private static int notRegisteredArgCount;
  private static long thirdLongMask;
  /**
   * Plaintext cache by slot. A null entry means a(int, long) has not decrypted that slot yet.
   */
  private static String[] decryptedStrings;
  private static int fourthIntKey;
  private static int usageMessageIndex;
  private static int unregisteredArgCount;
  private static int eventPlayerIndex;
  private static int encryptedCount;
  private static int usageLabelIndex;
  private static int usageFormatIndex;
  private static int usageMessageArgCount;
  private static long firstLongKey;
  private static int eventArgCount;
  /**
   * Base64 ciphertexts written by initStrings. a(int, long) reads the entry with the same index it
   * uses in decryptedStrings.
   */
  private static String[] encryptedStrings;
  private static int cacheSize;
  private static int lockedNotRegisteredArgCount;
  private static int consoleMessageIndex = (0 >>> 224 | 0 << -224) & ~0;
  private static int seventhIntKey;
  private static long sixthLongMask;
  private static long fourthLongKey;
  private static int eventSourceIndex;
  private static int usageFormatArgCount;
  private static int fourthIntMask;
  private static int fifthIntKey;
  /**
   * Assigned in initStrings and XORed with a constant there to give that method's DES key.
   */
  private static long stringSeed;
  private static long fifthLongMask;
  private static long fifthLongKey;
  private static long seventhLongKey;
  private static int eventUniqueIdIndex;
  private static long sixthLongKey;
  private static int usageArgCount;
  private static int firstIntKey = 0 >>> 26 | 0 << -26;

  static {
    firstLongKey = Long.reverse(5869580900922574139L);
    secondIntKey = (536870912 >>> 61 | 536870912 << ~61 + 1) & ~0;
    secondLongKey = Long.reverse(5869580900922574139L);
    thirdIntKey = (134217728 >>> 250 | 134217728 << ~250 + 1) & ~0;
    thirdLongKey = Long.reverse(9184230226667259195L);
    thirdLongMask = Long.reverse(3314649325744685056L);
    fourthIntKey = Integer.reverse(-1073741824);
    fourthIntMask = (-1 >>> 61 | -1 << ~61 + 1) & ~0;
    fourthLongKey = Long.reverse(5869580900922574139L);
    fifthIntKey = Integer.reverse(536870912);
    fifthLongKey = Long.reverse(9184230226667259195L);
    fifthLongMask = Long.reverse(3314649325744685056L);
    usageArgCount = Integer.reverse(1073741824);
    usageLabelIndex = Integer.reverse(0);
    usageFormatIndex = 2048 >>> 107 | 2048 << -107;
    usageFormatArgCount = Integer.reverse(0);
    usageMessageArgCount = Integer.reverse(Integer.MIN_VALUE);
    usageMessageIndex = Integer.reverse(0);
    notRegisteredArgCount = Integer.reverse(0);
    passwordIndex = (0 >>> 95 | 0 << -95) & ~0;
    wrongPasswordArgCount = 0 >>> 208 | 0 << ~208 + 1;
    eventArgCount = Integer.reverse(536870912);
    eventPlayerIndex = Integer.reverse(0);
    eventUniqueIdIndex = Integer.reverse(Integer.MIN_VALUE);
    eventNameIndex = Integer.reverse(1073741824);
    eventSourceIndex = Integer.reverse(-1073741824);
    lockedNotRegisteredArgCount = Integer.reverse(0);
    unregisterFailedArgCount = 0 >>> 200 | 0 << ~200 + 1;
    unregisteredArgCount = (0 >>> 69 | 0 << ~69 + 1) & ~0;
    sixthIntKey = (163840 >>> 143 | 163840 << -143) & ~0;
    sixthLongKey = Long.reverse(9184230226667259195L);
    sixthLongMask = Long.reverse(3314649325744685056L);
    seventhIntKey = Integer.reverse(1610612736);
    seventhLongKey = Long.reverse(9184230226667259195L);
    seventhLongMask = Long.reverse(3314649325744685056L);
    cacheSize = (7 >>> 224 | 7 << -224) & ~0;
    encryptedCount = Integer.reverse(-536870912);
    // Both arrays are allocated before initStrings is called because it stores into
    // encryptedStrings. Calling it first would hit a null array.
    decryptedStrings = new String[cacheSize];
    encryptedStrings = new String[encryptedCount];
    initStrings();
  }

  public UnregisterCommand(BootstrapRegistry backend) {
    super(backend);
    // initialize runs only after the superclass constructor has received backend.
    initialize();
  }

  // Fills the table of encrypted strings that a(int, long) decrypts on demand.
  private static void initStrings() {
    try {
      stringSeed = -2548448304848490754L;
      // The eight-byte key comes from the seed XORed with a constant that a(int, long) also
      // applies to its own key.
      long derivedKey = stringSeed ^ 0x658b1b221635c011L;
      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      // The key bytes are laid out big-endian. Byte i is obtained by shifting left 8*i bits to
      // drop the higher bytes, then unsigned right by 56 to keep the top byte. For i = 1 this
      // yields bits 55 to 48 of derivedKey.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int rounds = 1;
      // With rounds set to 1, the loop body runs once, for round 0.
      for (int round = 0; round < rounds; round++) {
        switch (round) {
          case 0:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 38, 68);
            encryptedStrings[2] = StringDecoder7.F("", (byte) 38, 70);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 38, 67);
            encryptedStrings[4] = StringDecoder7.E("", (byte) 38, 69);
            encryptedStrings[5] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[6] = StringDecoder7.F("", (byte) 38, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
            encryptedStrings[1] = StringDecoder7.F("", (byte) 38, 70);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[3] = StringDecoder7.B("", (byte) 38, 66);
            encryptedStrings[4] = StringDecoder7.D("", (byte) 38, 68);
            encryptedStrings[5] = StringDecoder7.C("", (byte) 38, 67);
            encryptedStrings[6] = StringDecoder7.C("", (byte) 38, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 38, 69);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 38, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure is rethrown as the same object, checked or not, so a crypto exception leaves
      // the static initializer without being declared or wrapped here.
      throw sneakyThrow(thrown);
    }
  }

  // Decrypts the string in the given slot once and caches it.
  private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
      InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's long is XORed with two constants to form the key. It only matters on the first
    // call for a slot, since later calls return the cached plaintext whatever key is passed.
    long derivedKey = key ^ 0x74L ^ 0x658b1b221635c011L;
    if (decryptedStrings[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      }
      catch (Exception exception) {
        // A failure to obtain the cipher or key factory becomes an unchecked RuntimeException, so
        // callers never see those checked exceptions.
        throw new RuntimeException(StringDecoder7.C("", (byte) 93, 67));
      }
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte)(derivedKey >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
      }
      // Same key layout and zero IV as initStrings: the top byte of derivedKey becomes
      // keyBytes[0].
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // Decodes the stored Base64 text, decrypts it in one doFinal call, reads the result as UTF-8
      // and caches it. Exceptions from this step propagate to the caller undeclared through
      // invokeExact.
      decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
    }
    return decryptedStrings[index];
  }

  @Override
  public void execute(CommandSource2 commandSender, String label, String[] args) {
    // Senders that are not players skip the account logic entirely and only get a message.
    if (!(commandSender instanceof LoginPlayer)) {
      Object[] consoleArgs = new Object[consoleArgCount];
      // The text is firstString, then secondString when arguments were given or thirdString when
      // none were, then all arguments joined with fourthString as the separator. For args
      // {"a","b"} this gives first + second + "a" + separator + "b".
      consoleArgs[consoleMessageIndex] = firstString(firstIntKey, firstLongKey) + (args.length > 0 ? secondString(secondIntKey, secondLongKey) : thirdString(thirdIntKey, thirdLongKey ^ thirdLongMask)) + String.join(fourthString(fourthIntKey & fourthIntMask, fourthLongKey), args);
      Messenger.send(commandSender, MessageKey.reloadResultB, consoleArgs);
      return;
    }

    LoginPlayer player = (LoginPlayer) commandSender;
    // With no arguments there is no password to check, so the player only gets the usage line.
    if (args.length == 0) {
      String pattern = fifthString(fifthIntKey, fifthLongKey ^ fifthLongMask);
      Object[] usageArgs = new Object[usageArgCount];
      usageArgs[usageLabelIndex] = label;
      usageArgs[usageFormatIndex] = Messenger.format(MessageKey.unregisterFormat, player, new Object[usageFormatArgCount]);
      // The pattern receives the command label and the player's formatted unregisterFormat text in
      // their index slots of usageArgs.
      String usage = String.format(pattern, usageArgs);
      Object[] messageArgs = new Object[usageMessageArgCount];
      messageArgs[usageMessageIndex] = usage;
      Messenger.send(player, MessageKey.reloadResultB, messageArgs);
      return;
    }

    Account account = this.backend.getTaskManager().findAccount(player).getAccount();
    // && binds tighter than ||. So the check rejects an invalid account, or a premium account that
    // is not verified, and lets any valid non-premium account pass.
    if (!account.isValid() || account.isPremium() && !account.isVerified()) {
      Messenger.send(player, MessageKey.notRegistered, new Object[notRegisteredArgCount]);
      Messenger.playSound(player, BukkitSounds.NOTE_BASS);
      return;
    }

    AccountRepository2 repository = this.backend.auth();
    // args holds at least one element here because the empty case has already returned.
    if (!repository.matchesPassword(account, args[passwordIndex])) {
      Messenger.send(player, MessageKey.wrongPassword, new Object[wrongPasswordArgCount]);
      Messenger.playSound(player, BukkitSounds.NOTE_BASS);
      return;
    }

    Object[] eventArgs = new Object[eventArgCount];
    eventArgs[eventPlayerIndex] = player;
    eventArgs[eventUniqueIdIndex] = player.getUniqueId();
    eventArgs[eventNameIndex] = player.getName();
    eventArgs[eventSourceIndex] = UnregisterSource.BY_PLAYER;
    // The bridge receives the player, unique id, name and BY_PLAYER source. A false result ends
    // the command with no message or sound.
    if (!this.backend.bridge(EventEnum.UNREGISTER, eventArgs)) return;
    // Validity is checked again while holding account.lock, because the account may have changed
    // after the first check. Removal and the follow-up run under the same lock.
    synchronized (account.lock) {
      if (!account.isValid()) {
        Messenger.send(player, MessageKey.notRegistered, new Object[lockedNotRegisteredArgCount]);
        Messenger.playSound(player, BukkitSounds.NOTE_BASS);
        return;
      }

      // The repository's own result decides failure. On false the account is left as the
      // repository left it, and only a message and sound follow.
      if (!repository.unregister(account)) {
        Messenger.send(player, MessageKey.unregisterFailed, new Object[unregisterFailedArgCount]);
        Messenger.playSound(player, BukkitSounds.NOTE_BASS);
        return;
      }

      // On success the player's profile is reloaded asynchronously with the unregistered message,
      // and a warning with the player's name and IP address is logged.
      player.loadProfileAsync(Messenger.format(MessageKey.unregisteredMessage, player, new Object[unregisteredArgCount]));
      ConsoleLog.warn(sixthString(sixthIntKey, sixthLongKey ^ sixthLongMask) + player.getName() + seventhString(seventhIntKey, seventhLongKey ^ seventhLongMask) + player.getIpAddress());
    }
  }

  // Links each string call site to a(int, long).
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method by name, with the type parsed from a descriptor, then adapts it
      // with asType to the type the site was requested with. Because the site is a
      // MutableCallSite, its target could be replaced later.
      return new MutableCallSite(lookup.findStatic(UnregisterCommand.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte) 99, 67), UnregisterCommand.class.getClassLoader())).asType(type));
    }
    catch (Exception exception) {
      // Any lookup or type failure is reported as a RuntimeException naming the requested site and
      // type, with the cause kept.
      throw new RuntimeException(StringDecoder7.E("", (byte) 99, 69) + name + StringDecoder7.B("", (byte) 99, 66) + type.toString(), exception);
    }
  }

  /**
   * The unchecked cast to T is erased, so a checked exception is thrown without being declared.
   * The RuntimeException return type lets callers write throw sneakyThrow(x) so the compiler sees
   * the path end.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * Cell 0 holds this accessor's call site, built on first use from bootstrapHandle with an empty
   * name and the (int, long) to String type. A LinkageError is stored instead, so every later call
   * rethrows the same error.
   */
  private static String firstString(int index, long key) {
    Linkage linked = Linkage.cells.get(0);
    if (linked == null) {
      try {
        linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(0, null, error);
      }
    }
    try {
      // invokeExact demands the exact (int, long) to String type. Passing these primitives and
      // casting the result to String matches stringSiteType, otherwise a WrongMethodTypeException
      // would follow.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      // Whatever the target throws, including checked crypto exceptions, reaches the caller as the
      // same object.
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 1 caches the bootstrap method handle shared by every string accessor. Reflective failures
   * are turned into the matching LinkageError by failure before being stored.
   */
  private static MethodHandle bootstrapHandle() {
    Linkage linked = Linkage.cells.get(1);
    if (linked == null) {
      try {
        linked = Linkage.keep(1, MethodHandles.lookup().findStatic(UnregisterCommand.class, "", bootstrapType()), null);
      }
      catch (ReflectiveOperationException error) {
        linked = Linkage.keep(1, null, Linkage.failure(error));
      }
      catch (LinkageError error) {
        linked = Linkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the shape bootstrap uses: a Lookup, a name and a MethodType, with an Object result.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * The type every string call site must have. Linkage.site compares the produced target against
   * it.
   */
  private static MethodType stringSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Cell 2, built and used as in firstString.
   */
  private static String secondString(int index, long key) {
    Linkage linked = Linkage.cells.get(2);
    if (linked == null) {
      try {
        linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 3, built and used as in firstString.
   */
  private static String thirdString(int index, long key) {
    Linkage linked = Linkage.cells.get(3);
    if (linked == null) {
      try {
        linked = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 4, built and used as in firstString.
   */
  private static String fourthString(int index, long key) {
    Linkage linked = Linkage.cells.get(4);
    if (linked == null) {
      try {
        linked = Linkage.keep(4, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 5, built and used as in firstString.
   */
  private static String fifthString(int index, long key) {
    Linkage linked = Linkage.cells.get(5);
    if (linked == null) {
      try {
        linked = Linkage.keep(5, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 6, built and used as in firstString.
   */
  private static String sixthString(int index, long key) {
    Linkage linked = Linkage.cells.get(6);
    if (linked == null) {
      try {
        linked = Linkage.keep(6, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  /**
   * Cell 7, built and used as in firstString.
   */
  private static String seventhString(int index, long key) {
    Linkage linked = Linkage.cells.get(7);
    if (linked == null) {
      try {
        linked = Linkage.keep(7, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
      }
      catch (LinkageError error) {
        linked = Linkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    }
    catch (Throwable thrown) {
      throw Linkage.pass(thrown);
    }
  }

  // Holds a linked value or the error that linking produced, one cell per call site.
  private static final class Linkage {
    /**
     * Eight cells: 0 and 2 to 7 hold string call sites, and 1 holds the bootstrap handle.
     */
    static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(8);
    final Object value;
    final LinkageError error;

    Linkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    static Linkage keep(int cell, Object value, LinkageError error) {
      // compareAndSet only writes into an empty cell, so when threads race the first stored result
      // wins. Each caller gets back that stored entry, not necessarily its own.
      cells.compareAndSet(cell, null, new Linkage(value, error));
      return cells.get(cell);
    }

    Object get() {
      if (this.error != null) {
        // A stored error is rethrown on every access rather than retrying the link.
        throw this.error;
      }
      return this.value;
    }

    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        // Arguments are passed in the order lookup, name, type, so arguments[2] is the requested
        // MethodType that the target's type must equal.
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
          throw new WrongMethodTypeException();
        }
        return made;
      }
      catch (Error error) {
        // Errors pass through unchanged, and anything else is wrapped in BootstrapMethodError.
        throw error;
      }
      catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        // Rejects a bootstrap method with fewer than two parameters or without a Lookup first. The
        // result is then passed through identity of the class in arguments[2], which checks it
        // against that type.
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
      }
      catch (Error error) {
        throw error;
      }
      catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static LinkageError failure(ReflectiveOperationException thrown) {
      // A LinkageError cause is returned as is. Otherwise the exception type picks the error, for
      // example NoSuchMethodException becomes NoSuchMethodError with the same message, and
      // IncompatibleClassChangeError is the fallback.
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
      // The new error's cause is the original cause, or the exception itself when it has none.
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      // Same erased-cast rethrow as sneakyThrow, used by the accessors to pass target exceptions
      // through unchanged.
      throw (T) thrown;
    }
  }
}
