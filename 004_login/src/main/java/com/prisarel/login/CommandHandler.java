/*
 * Runs a chat command in three situations: the account is already linked, a session is open, or
 * only a session is available. The linked case releases the link through LinkContext. The session
 * case reuses or mints a per-session random key, records it in the shared cache against the player
 * name, and sends the chat prompt through dispatch. dispatch builds a line formatter whose literal
 * text comes from a lazily decrypted string table, reached through call sites cached in
 * CallSiteCache. Class initialisation must finish initStrings before any of those strings is read.
 */
package com.prisarel.login;

import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.spec.InvalidKeySpecException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Runs in ChatMode.direct; BaseCommand picks which of the three handle overloads applies.
 */
public class CommandHandler extends BaseCommand {

  public CommandHandler(AliasKind config) {
    super(config, ChatMode.direct);
  }

  /**
   * Releases an existing link, but only when AuthManager.find returns a record for the account.
   */
  @Override
  protected void handle(PlayerConnection player, PlayerAccount account, LinkContext context, String command, String[] args) {
    // With no record nothing is released; the player gets accountMissingKey with
    // AuthManager.label() as its argument.
    if (AuthManager.find(account) == null) {
      Object[] messageArgs = new Object[argCount];
      messageArgs[codeB] = AuthManager.label();
      Messages.send(
          player,
          MessageKey.accountMissingKey,
          messageArgs
      );
      return;
    }

    // Runs only after the null check above, so release is never reached for an account with no
    // record.
    context.release(account, player);
    Messages.send(player, MessageKey.releasedKey, new Object[emptyArgsB]);
  }

  /**
   * Starts the link flow for an account whose details carry no linked id yet.
   */
  @Override
  protected void handle(PlayerConnection player, PlayerAccount account, AuthSession session, LinkContext context, String command, String[] args) {
    // Any non-null linked id ends the flow here with a message, so no key is made for that
    // account.
    if (account.getDetails().getLinkedId() != null) {
      Object[] messageArgs = new Object[oneSize];
      messageArgs[zeroIndex] = AuthManager.label();
      Messages.send(
          player,
          MessageKey.prefixKeyHigh,
          messageArgs
      );
      return;
    }

    // This formatted template text goes to dispatch in its account slot, so it fills that message
    // argument.
    String prefix = Templates.prefix.format(new Object[emptyArgsA]);

    // The key is stored on the session, so repeated commands in one session reuse the same key and
    // make no new cache entry.
    String key = (String) session.get(ChatChannel.CHANNEL_KEY);
    if (key == null) {
      // The candidate is checked against the cache's map view so the new key does not collide with
      // one already issued.
      key = UniqueValues.nextUnique(CacheService.cache.asMap(),
          () -> RandomUtils.randomString(CharSetHolder.chars, randomLength));
      // The session entry is written before the cache entry; both hold the same key, and the cache
      // maps it back to the player name.
      session.put(ChatChannel.CHANNEL_KEY, (Object) key);
      CacheService.cache.put(key, player.getName());
    }

    // The key goes in the name parameter, so dispatch appends it to the decrypted prefix text.
    dispatch(player, session, prefix, key);
  }

  /**
   * Without a link context, the account object and command name go straight to dispatch.
   */
  @Override
  protected void handle(PlayerConnection player, PlayerAccount account, AuthSession session, String command, String[] args) {
    dispatch(player, session, account, command);
  }

  /**
   * Sends chatKey with the given object and the bot's tag as arguments, and hands Messages a
   * consumer that rewrites each line before the session sender shows it.
   */
  private void dispatch(PlayerConnection player, AuthSession session, Object account, String name) {
    // The same prefix text is used both as the placeholder replacement and as the second
    // sendSubtitle argument.
    String prefix = callSite0(bindOffset, bpSlot ^ bqKey) + name;
    MessageSender2 messenger = session.getSender();
    // The lambda captures messenger and prefix, so it stays bound to this session's sender even if
    // Messages calls it later.
    Consumer consumer = (Consumer<String>) line -> {
      String trimmed = line.trim();
      // A line goes to the subtitle branch only when it is longer than minLength and its trimmed
      // form starts and ends with the two given characters; every other line takes the else
      // branch.
      if (trimmed.length() > minLength && trimmed.charAt(argIndex) == countCache && trimmed.charAt(trimmed.length() - cmMask) == codePage) {
        int cursor = cursorRange;
        char[] chars = line.toCharArray();
        int length = chars.length;
        // Counts matching characters from the start of the raw, untrimmed line; for example, a raw
        // line that begins with three such characters gives cursor 3, because cursorRange and
        // countTotal start at 0.
        for (int index = countTotal; index < length && chars[index] == cursorUnit; index++) {
          cursor++;
        }
        // The decrypted piece is repeated cursor times as indent, followed by the trimmed line
        // with its edge characters cut off and the placeholder replaced by prefix.
        messenger.sendSubtitle(TextFormatUtils.repeat(callSite1(cwFlag, cyValue ^ cyKey), cursor)
            + trimmed.substring(prefixLength, trimmed.length() - trimEnd)
            .replace(callSite2(replaceMode, replaceKeyA ^ keyPartA), prefix), prefix);
      } else {
        // Other lines are sent whole, with only the decrypted placeholder replaced by prefix.
        messenger.send(line.replace(callSite3(replaceMask, keyLow ^ keyPartB), prefix));
      }
    };
    // The array size and the two slot indexes come from the static fields below, so the order of
    // these arguments is fixed there.
    Object[] messageArgs = new Object[branchRate];
    messageArgs[budgetUnits] = account;
    // The second argument is the JDA bot's own user tag, looked up through AccountStore at the
    // moment of sending.
    messageArgs[bitVector] = AccountStore.getInstance().getBot().getJda().getSelfUser().getAsTag();
    Messages.send(player, MessageKey.chatKey, consumer, messageArgs);
  }

  /**
   * These constants are built from bit rotations and Integer/Long.reverse, evaluated once at class
   * initialisation in declaration order.
   */
  private static int replaceMode = Integer.reverse(1073741824);

  private static int codePage = (24379392 >>> 82 | 24379392 << ~82 + 1) & ~0;

  private static int cwFlag = (16384 >>> 206 | 16384 << ~206 + 1) & ~0;

  private static int trimEnd = Integer.reverse(Integer.MIN_VALUE);

  private static int replaceMask = (98304 >>> 47 | 98304 << ~47 + 1) & ~0;

  private static int zeroIndex = 0 >>> 3 | 0 << ~3 + 1;

  private static int emptyArgsA = Integer.reverse(0);

  private static int argCount = Integer.reverse(Integer.MIN_VALUE);

  private static long bqKey = Long.reverse(-5476377146882523136L);

  private static int encryptedCount = (8 >>> 97 | 8 << ~97 + 1) & ~0;

  /**
   * Declared after encryptedCount because static fields initialise in textual order; moved above
   * it, the array would be sized 0.
   */
  private static String[] encryptedStrings = new String[encryptedCount];

  private static int emptyArgsB = 0 >>> 40 | 0 << -40;

  private static long cyKey = Long.reverse(-5476377146882523136L);

  private static int countCache = (1456 >>> 164 | 1456 << -164) & ~0;

  private static long keyPartA = Long.reverse(-5476377146882523136L);

  private static long keyPartB = Long.reverse(-5476377146882523136L);

  private static long cyValue = Long.reverse(2396623236472630194L);

  private static int decryptedCount = (1024 >>> 200 | 1024 << -200) & ~0;

  private static int codeB = Integer.reverse(0);

  private static int bindOffset = Integer.reverse(0);

  private static int countTotal = Integer.reverse(0);

  private static int bitVector = (524288 >>> 19 | 524288 << -19) & ~0;

  private static int cmMask = (4194304 >>> 150 | 4194304 << ~150 + 1) & ~0;

  private static long replaceKeyA = Long.reverse(2396623236472630194L);

  /**
   * Set inside initStrings and mixed into the key there, so it holds its value only after class
   * initialisation.
   */
  private static long accessibleFlag;

  private static int argIndex = Integer.reverse(0);

  private static int cursorUnit = (16 >>> 223 | 16 << ~223 + 1) & ~0;

  private static long bpSlot = Long.reverse(2396623236472630194L);

  private static int oneSize = Integer.reverse(Integer.MIN_VALUE);

  private static int prefixLength = 16384 >>> 174 | 16384 << ~174 + 1;

  private static long keyLow = Long.reverse(2396623236472630194L);

  private static int randomLength = 12 >>> 97 | 12 << ~97 + 1;

  private static int budgetUnits = 0 >>> 39 | 0 << -39;

  private static int branchRate = 1073741824 >>> 125 | 1073741824 << -125;

  private static int cursorRange = 0 >>> 110 | 0 << ~110 + 1;

  /**
   * Same ordering rule: decryptedCache must follow decryptedCount to get its real length.
   */
  private static String[] decryptedCache = new String[decryptedCount];

  private static int minLength = Integer.reverse(-1073741824);

  static {
    // The static block comes after every field, so the arrays that initStrings fills already exist
    // when it runs.
    initStrings();
  }

  // Decrypts the string at the given index once and caches it.
  private static String a(int index, long key)
          throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException,
          IllegalBlockSizeException {
    // The caller's key is XORed with two fixed constants; only the resulting 64 bits feed the DES
    // key.
    long mixed = key ^ 0x2dL ^ 0xfbd22acf5f8c0fa7L;
    // A non-null slot is returned as is, so each index is decrypted at most once per successful
    // call sequence.
    if (decryptedCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception ex) {
        throw new RuntimeException(StringDecoder7.C("", (byte) 11, 67));
      }

      // Splits mixed into 8 big-endian bytes: byte 0 is the top 8 bits, and for byte i the left
      // shift by i*8 drops the higher bytes before >>>56 keeps the next one.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (mixed >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (mixed << i * 8 >>> 56);
      }
      // The IV is eight zero bytes, so only the key bytes differ between decryptions.
      cipher.init(
          Cipher.DECRYPT_MODE,
          keyFactory.generateSecret(new DESKeySpec(keyBytes)),
          new IvParameterSpec(new byte[8])
      );
      // The slot is filled only if doFinal succeeds; a padding or block error propagates and
      // leaves it null for a later retry.
      decryptedCache[index] = new String(
          cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8
      );
    }
    return decryptedCache[index];
  }

  // Links a call site to the string decryptor above.
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    // Builds a MutableCallSite around a static method of this class, adapted with asType to the
    // requested type; lookup errors come back as RuntimeException that names the site and its
    // type.
    try {
      return new MutableCallSite(lookup.findStatic(CommandHandler.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 8, 66),
              CommandHandler.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 8, 68) + name
          + StringDecoder7.F("", (byte) 8, 70) + type.toString(), e);
    }
  }

  private static void initStrings() {
    try {
      // Must be set before the key is derived on the next line, because the key is read from this
      // field.
      accessibleFlag = 5609134917857395332L;

      long key = accessibleFlag ^ 0xfbd22acf5f8c0fa7L;

      final Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      final SecretKeyFactory keyFactory
          = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      // Uses the same big-endian byte split as in a.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (int) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
      }
      cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

      int decodeA = 1;
      // The loop runs once with decodeB 0, so the case 0 branch fills encryptedStrings slots 0 to
      // 3.
      for (int decodeB = 0; decodeB < decodeA; decodeB++) {
        switch (decodeB) {
          case 0:
            encryptedStrings[0] = StringDecoder7.B("", (byte) 64, 66);
            encryptedStrings[1] = StringDecoder7.D("", (byte) 64, 68);
            encryptedStrings[2] = StringDecoder7.D("", (byte) 64, 68);
            encryptedStrings[3] = StringDecoder7.F("", (byte) 64, 70);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.E("", (byte) 64, 69);
            encryptedStrings[1] = StringDecoder7.E("", (byte) 64, 69);
            encryptedStrings[2] = StringDecoder7.B("", (byte) 64, 66);
            encryptedStrings[3] = StringDecoder7.C("", (byte) 64, 67);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.D("", (byte) 64, 68);
            break;
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Any failure, checked or not, leaves the static initialiser through rethrow, so class
      // loading fails.
      throw rethrow(thrown);
    }
  }

  /**
   * The unchecked cast to T lets a checked Throwable escape without a throws clause; the
   * RuntimeException return type only lets callers write throw.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown)
          throws T {
    throw (T) thrown;
  }

  /**
   * Uses cell 0; the call site is made once and then reused for every later call.
   */
  private static String callSite0(int offset, long key) {
    CallSiteCache state
        = CallSiteCache.cells.get(0);
    if (state == null) {
      try {
        // The lookup, the empty name and callSiteType are passed in the order a bootstrap of
        // bootstrapType expects.
        state = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", callSiteType()}), null);
      } catch (LinkageError failed) {
        // A linkage failure is cached too, so every later call rethrows it through get without
        // trying again.
        state = CallSiteCache.keep(0, null, failed);
      }
    }
    // invokeExact needs the exact (int, long) String shape, which is why the result is cast to
    // String right at the call.
    try {
      return (String) ((java.lang.invoke.CallSite) state.get())
          .getTarget().invokeExact(offset, key);
    } catch (Throwable failure) {
      throw CallSiteCache.pass(failure);
    }
  }

  /**
   * Uses cell 1 to cache a handle to a static method of bootstrapType, or the LinkageError that
   * came from looking it up.
   */
  private static java.lang.invoke.MethodHandle bootstrapHandle() {
    CallSiteCache state
        = CallSiteCache.cells.get(1);
    if (state == null) {
      try {
        state = CallSiteCache.keep(1,
            java.lang.invoke.MethodHandles.lookup().findStatic(CommandHandler.class, "",
            bootstrapType()),
            null);
      } catch (ReflectiveOperationException failed) {
        // Reflective lookup errors are turned into LinkageError first, since a cell holds only
        // that error type.
        state = CallSiteCache.keep(1, null, CallSiteCache.failure(failed));
      } catch (LinkageError failed) {
        state = CallSiteCache.keep(1, null, failed);
      }
    }
    return (java.lang.invoke.MethodHandle) state.get();
  }

  private static java.lang.invoke.MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Every callSite method checks its target against this (int, long) to String type.
   */
  private static java.lang.invoke.MethodType callSiteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as callSite0, stored in cell 2; callSite2 and callSite3 use cells 3 and 4.
   */
  private static String callSite1(int offset, long key) {
    CallSiteCache state
        = CallSiteCache.cells.get(2);
    if (state == null) {
      try {
        state = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", callSiteType()}), null);
      } catch (LinkageError failed) {
        state = CallSiteCache.keep(2, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) state.get())
          .getTarget().invokeExact(offset, key);
    } catch (Throwable failure) {
      throw CallSiteCache.pass(failure);
    }
  }

  private static String callSite2(int offset, long key) {
    CallSiteCache state
        = CallSiteCache.cells.get(3);
    if (state == null) {
      try {
        state = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", callSiteType()}), null);
      } catch (LinkageError failed) {
        state = CallSiteCache.keep(3, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) state.get())
          .getTarget().invokeExact(offset, key);
    } catch (Throwable failure) {
      throw CallSiteCache.pass(failure);
    }
  }

  private static String callSite3(int offset, long key) {
    CallSiteCache state
        = CallSiteCache.cells.get(4);
    if (state == null) {
      try {
        state = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), new Object[]{MethodHandles.lookup(), "", callSiteType()}), null);
      } catch (LinkageError failed) {
        state = CallSiteCache.keep(4, null, failed);
      }
    }
    try {
      return (String) ((java.lang.invoke.CallSite) state.get())
          .getTarget().invokeExact(offset, key);
    } catch (Throwable failure) {
      throw CallSiteCache.pass(failure);
    }
  }

  /**
   * Each cell holds either a made value or the LinkageError from making it, never a retry state.
   */
  private static final class CallSiteCache {
    /**
     * Five cells: index 1 holds the bootstrap handle and indexes 0, 2, 3 and 4 hold call sites.
     */
    private static final AtomicReferenceArray<CallSiteCache> cells
        = new AtomicReferenceArray<>(5);

    private final Object value;
    private final LinkageError error;

    private CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    private static CallSiteCache keep(int cell, Object value, LinkageError error) {
      // compareAndSet lets only the first writer store; a thread that loses the race gets the
      // winner's entry, so all threads see one value per cell.
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }

    /**
     * Throws the stored error on each read, so a failed cell fails the same way each time.
     */
    private Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    private static Object site(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
      try {
        final Object made = bootstrap.invokeWithArguments(arguments);
        // Rejects a bootstrap result that is not a CallSite, or one whose target type differs from
        // arguments[2], before it is cached.
        if (!(made instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        if (!((java.lang.invoke.CallSite) made)
            .getTarget().type().equals(arguments[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return made;
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * Requires at least two parameters with a Lookup first, then returns the bootstrap result
     * passed through identity for the class in arguments[2].
     */
    private static Object constant(java.lang.invoke.MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        return java.lang.invoke.MethodHandles.identity((Class<?>) arguments[2])
            .invoke(bootstrap.invokeWithArguments(arguments));
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * A LinkageError cause is returned directly; otherwise the reflective type picks a matching
     * Error subclass, with IncompatibleClassChangeError as the default.
     */
    private static LinkageError failure(ReflectiveOperationException failure) {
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
      // Uses the underlying cause when there is one, else the reflective exception itself.
      error.initCause(failure.getCause() == null ? failure : failure.getCause());
      return error;
    }

    /**
     * Works like rethrow, but for failures from the cached call sites.
     */
    private static <T extends Throwable> RuntimeException pass(Throwable failure)
        throws T {
      throw (T) failure;
    }
  }
}
