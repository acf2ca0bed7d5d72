/*
 * Implements one two-factor login step: needsTwoFactor decides per session whether the step
 * applies, and requestTwoFactor fires the request event, stores a value derived from the
 * configured interval, starts the handler and messages the player. Both methods go through the
 * account manager given to the constructor, and each builds one text fragment through a private
 * static lookup. That lookup caches a bootstrap handle and two call sites in a three-slot atomic
 * array, then calls a static method that turns a Base64 table entry into text with a DES-keyed
 * cipher and memoizes it. The static block must fill that table before any lookup runs.
 */
package com.prisarel.login;

import com.prisarel.login.api.enums.TwoFactorType;
import com.prisarel.login.api.enums.event.EventEnum;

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
 * Subclasses supply the player, the account manager and the message type, and inherit the decision
 * and request logic unchanged.
 */
public abstract class AbstractTwoFactorGate implements LoginRequirement, AuthListener {
  private final PlayerAccount2 player;
  /**
   * Source of the handler, key, name, availability and enabled flag for every check and request
   * below.
   */
  private final AccountManager2 accounts;
  /**
   * Message type passed to Messages.format when the request text is built.
   */
  private final EventTypes sender;

  AbstractTwoFactorGate(PlayerAccount2 player, AccountManager2 accounts, EventTypes sender) {
    this.player = player;
    this.accounts = accounts;
    this.sender = sender;
  }

  @Override
  public PlayerAccount2 getPlayer() {
    return player;
  }

  @Override
  public EventResult[] requestTwoFactor(AccountManager3 accountManager, LoginSession3 session,
      AuthRegistry registry) {
    Account2 callback = registry.getAccount();

    PlayerActionHandler handler = accounts.getHandler(accountManager);

    // The key may be null here, because only needsTwoFactor checks it; the event receives whatever
    // the lookup returns.
    String s = accounts.getKey(callback);
    accountManager.fireEvent(EventEnum.TWO_FACTOR_REQUEST,
        new Object[]{TwoFactorType.convert(accounts), session, s});

    // Stores five times the configured interval, so an interval of 60 stores 300.
    registry.set(AttributeKey2.nameArgIndex, PluginSettings.twoFactorInterval.asInt() * 5);

    // The event fires and the attribute is set before the handler starts, so both are in place
    // when it begins.
    handler.begin(callback, session);

    // The text from decryptLink0 is the placeholder that gets swapped for the session address; if
    // the formatted message lacks it, the message goes out unchanged.
    session.sendMessage(Messages.format(sender, session, new Object[0])
        .replace(decryptLink0(1, siteSeedA ^ siteSeedB), session.getAddress()));
    // Returns an empty array rather than null, so callers can loop over the result without a
    // check.
    return new EventResult[0];
  }

  @Override
  public boolean needsTwoFactor(AccountManager3 accountManager, LoginSession3 session,
      AuthRegistry registry) {
    // Checks run cheapest first and each failed one returns false at once, so a missing or
    // inactive handler skips the account checks.
    if (!accounts.isAvailable(accountManager)) {
      return false;
    }
    if (!accounts.getHandler(accountManager).isActive()) {
      return false;
    }

    Account2 callback = registry.getAccount();
    // The permission name is the fragment from decryptLink1 followed by the manager's name;
    // holders of it skip the address test entirely.
    if (!session.hasPermission(decryptLink1(0, siteSeedA ^ siteSeedB) + accounts.getName())) {
      String s = callback.getLastAddress();
      // Without that permission, a null last address or one equal to the current address returns
      // false, so only a change of address lets the step continue.
      if (s == null || s.equals(session.getAddress())) {
        return false;
      }
    }
    // Boolean.TRUE.equals treats a missing (null) attribute as not set, so only an explicit TRUE
    // returns false.
    if (Boolean.TRUE.equals(registry.get(AttributeKey2.keyPartF))) {
      return false;
    }
    // Both a non-null key and the enabled flag are needed; with a key but the flag off, the result
    // is false.
    return accounts.getKey(callback) != null && accounts.isEnabled(callback);
  }

  public AccountManager2 getAccounts() {
    return accounts;
  }

  private static void initStrings() {
    try {
      stringKeySeed = -3841452076782955565L;
      // The seed is XORed with the same constant that the method a uses, giving the 64-bit value
      // split into key bytes below.
      long scheduleMix = stringKeySeed ^ 0x269073b5d76df773L;
      Cipher cipherInstance = Cipher.getInstance(new String(new byte[]{(byte) (10 + 58), (byte) (23 + 46),
          (byte) (4 + 79), (byte) (38 + 9), (byte) (64 + 3), (byte) (33 + 33), (byte) (29 + 38), 47,
          (byte) (71 + 9), (byte) (57 + 18), (byte) (5 + 62), (byte) (6 + 77), (byte) (19 + 34),
          (byte) (58 + 22), (byte) (57 + 40), (byte) (86 + 14), 100, (byte) (59 + 46), (byte) (65 + 45),
          (byte) (29 + 74)}, StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (36 + 47)},
          StandardCharsets.UTF_8));
      byte[] keyMaterial = new byte[8];
      // Bytes are taken most significant first, so 0x0102030405060708 yields 01, 02, ... 08.
      keyMaterial[0] = (byte) (scheduleMix >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyMaterial[pos] = (byte) (scheduleMix << pos * 8 >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE.
      cipherInstance.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)),
          new IvParameterSpec(new byte[8]));
      int count = 1;
      for (int step = 0; step < count; step++) {
        switch (step) {
          case 0:
            // Fills both table slots; the method a reads slot 1 for decryptLink0 and slot 0 for
            // decryptLink1.
            encryptedStrings[0] = StringDecoder7.B("\u00d3\u00d6\u00bc\u00eb\u00fd\u00ee\u00b6\u00fe\u00ce\u00be\u0109\u00fe\u00bc\u010c\u00fd\u0108\u00d8\u010b\u00e5\u00fb\u00dc\u00db\u00d8\u00d9", (byte) 3, 66);
            encryptedStrings[1] = StringDecoder7.A("\u00c6\u00ba\u00ee\u00f0\u00bb\u0104\u00ef\u00d7\u00f9\u00d3\u00e1\u00e3\u0104\u00d5\u00f4\u00e5\u00e9\u00f9\u00ce\u00d0\u00dc\u00eb\u00d8\u00d9", (byte) 3, 65);
            break;
          case 1:
            encryptedStrings[0] = StringDecoder7.C("\u040c\u040f\u03f5\u0424\u0436\u0427\u03ef\u0437\u0407\u03f7\u0442\u03fa\u043c\u042c\u043f\u041f\u0443\u0405\u0401\u043c\u0442\u0446\u0424\u0405\u040a\u041a\u044d\u0451\u044a\u0443\u0441\u0410", (byte) 3, 67);
            encryptedStrings[1] = StringDecoder7.E("\u0500\u04f4\u0528\u052a\u04f5\u053e\u0529\u0511\u0533\u050d\u051b\u050d\u0522\u0513\u0534\u051d\u0522\u0537\u051e\u0509\u054d\u054b\u0512\u0513", (byte) 3, 69);
            break;
          case 2:
            encryptedStrings[0] = StringDecoder7.A("\u00f7\u00d0\u00bc\u0101\u00ee\u00ec\u00ed\u00c3\u00bc\u00da\u00d4\u00cd", (byte) 3, 65);
            break;
          case 4:
            encryptedStrings[0] = StringDecoder7.F("\u04f5\u0504\u052d\u0508\u0526\u0531\u051d\u0507\u0531\u0531\u0523\u053e\u0544\u0514\u0539\u04fe\u04fa\u0537\u0544\u0513\u0547\u054b\u0512\u0513", (byte) 3, 70);
            break;
          default:
            break;
        }
      }
    } catch (Throwable $t) {
      // Passes the original throwable on unwrapped; since this runs in the static block, the class
      // then fails to initialize.
      throw rethrow($t);
    }
  }

  // Resolved by name from the bootstrap method c.
  private static String a(int index, long key)
      throws InvalidKeyException, InvalidAlgorithmParameterException, BadPaddingException,
      IllegalBlockSizeException, InvalidKeySpecException {
    // The caller's key is XORed with 0x5f and a fixed constant before key bytes are drawn from it,
    // so the key passed in is never used as is.
    long scheduleMix = key ^ 0x5fL ^ 0x269073b5d76df773L;
    // Each index is decoded at most once per cache slot; later calls return the stored string
    // without touching the cipher.
    if (decryptedCache[index] == null) {
      Cipher cipherInstance;
      SecretKeyFactory keyFactory;
      try {
        cipherInstance = Cipher.getInstance(new String(new byte[]{(byte) (15 + 53), (byte) (26 + 43),
            (byte) (26 + 57), (byte) (21 + 26), 67, (byte) (25 + 41), (byte) (32 + 35), (byte) (37 + 10),
            (byte) (49 + 31), (byte) (68 + 7), (byte) (15 + 52), (byte) (4 + 79), (byte) (26 + 27),
            (byte) (17 + 63), (byte) (5 + 92), (byte) (23 + 77), (byte) (47 + 53), (byte) (83 + 22), 110,
            (byte) (48 + 55)}, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (61 + 7), (byte) (44 + 25), 83},
            StandardCharsets.UTF_8));
      } catch (Exception t) {
        throw new RuntimeException(StringDecoder7.F("\u0564\u0571\u0570\u0533\u0573\u056f\u056a\u0573\u057e\u056d\u053a\u0578\u057c\u0575\u0578\u057e\u0540\u08ca\u08d2\u08d5\u08c7\u08d6\u08d3\u08d7\u08cf", (byte) 69, 70));
      }
      // Same most-significant-first split as in initStrings: bits 63 to 56 go to byte 0, bits 7 to
      // 0 to byte 7.
      byte[] keyMaterial = new byte[8];
      keyMaterial[0] = (byte) (scheduleMix >>> 56);
      for (int pos = 1; pos < 8; pos++) {
        keyMaterial[pos] = (byte) (scheduleMix << pos * 8 >>> 56);
      }
      cipherInstance.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)),
          new IvParameterSpec(new byte[8]));
      // The index must be 0 or 1, the size of both arrays; any other value throws
      // ArrayIndexOutOfBoundsException.
      decryptedCache[index] = new String(cipherInstance.doFinal(Base64.getDecoder().decode(encryptedStrings[index])),
          StandardCharsets.UTF_8);
    }
    return decryptedCache[index];
  }

  /**
   * Slot 1 holds the handle to the bootstrap method c; a failed lookup is stored too, so every
   * later call rethrows the same LinkageError.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteLinkage published = CallSiteLinkage.cells.get(1);
    if (published == null) {
      try {
        published = CallSiteLinkage.keep(
            1,
            MethodHandles.lookup().findStatic(AbstractTwoFactorGate.class, "c", bootstrapType()),
            null
        );
      } catch (ReflectiveOperationException failure) {
        // Reflective failures are mapped to the matching LinkageError before storing, so get can
        // throw them without a checked exception.
        published = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(failure));
      } catch (LinkageError failure) {
        published = CallSiteLinkage.keep(1, null, failure);
      }
    }
    return (MethodHandle) published.get();
  }

  /**
   * Matches the signature of c: lookup, name and requested type in, call site out as Object.
   */
  private static MethodType bootstrapType() {
    return MethodType.methodType(
        Object.class,
        new Class<?>[]{
            MethodHandles.Lookup.class,
            String.class,
            MethodType.class
        }
    );
  }

  /**
   * Type of the linked target: (int, long) to String, which invokeExact in both link methods must
   * match exactly.
   */
  private static MethodType decryptType() {
    return MethodType.methodType(
        String.class,
        new Class<?>[]{int.class, long.class}
    );
  }

  /**
   * Throws any throwable, checked ones included, without declaring it; the RuntimeException return
   * type only lets callers write throw in front of the call.
   */
  @SuppressWarnings({"unchecked", "rawtypes"})
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  /**
   * Links slot 0 on first use and calls through it with the index and key each time.
   */
  private static String decryptLink0(int index, long key) {
    CallSiteLinkage bound = CallSiteLinkage.cells.get(0);
    // Two racing threads may both build a call site, but keep stores only the first and both use
    // that one.
    if (bound == null) {
      try {
        bound = CallSiteLinkage.keep(
            0,
            CallSiteLinkage.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                decryptType()
            ),
            null
        );
      } catch (LinkageError failure) {
        bound = CallSiteLinkage.keep(0, null, failure);
      }
    }
    try {
      // The String cast and the int and long arguments form the exact type (int, long)String; any
      // other static types would raise WrongMethodTypeException.
      return (String) ((CallSite) bound.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      // Rethrows the target's exception or the stored LinkageError as is.
      throw CallSiteLinkage.pass(failure);
    }
  }

  /**
   * Same as decryptLink0 but cached in slot 2, so each caller has its own call site.
   */
  private static String decryptLink1(int index, long key) {
    CallSiteLinkage bound = CallSiteLinkage.cells.get(2);
    if (bound == null) {
      try {
        bound = CallSiteLinkage.keep(
            2,
            CallSiteLinkage.site(
                bootstrapHandle(),
                MethodHandles.lookup(),
                "\u3e80",
                decryptType()
            ),
            null
        );
      } catch (LinkageError failure) {
        bound = CallSiteLinkage.keep(2, null, failure);
      }
    }
    try {
      return (String) ((CallSite) bound.get()).getTarget().invokeExact(index, key);
    } catch (Throwable failure) {
      throw CallSiteLinkage.pass(failure);
    }
  }

  /**
   * Bootstrap used by both link methods: the name argument is used only in the error message, and
   * the method type adapts the found target through asType.
   */
  private static Object c(java.lang.invoke.MethodHandles.Lookup caller,
      String methodName,
      MethodType methodType) {
    try {
      // The descriptor comes from StringDecoder7.E and is resolved with this class's loader; a
      // mutable call site wraps the adapted handle.
      return new MutableCallSite(caller.findStatic(
          AbstractTwoFactorGate.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(
              StringDecoder7.E("\u0545\u0567\u0569\u0549\u056d\u058c\u0584\u059a\u0586\u0555\u0593\u0589\u0597\u0591\u055a\u057f\u05a1\u05a0\u0598\u059e\u0598\u056d", (byte) 97, 69),
              AbstractTwoFactorGate.class.getClassLoader())
      ).asType(methodType));
    } catch (Exception failure) {
      // Any lookup or adaptation failure becomes a RuntimeException that names the requested
      // method and type and keeps the cause.
      throw new RuntimeException(
          StringDecoder7.B("\u01a4\u01b1\u01b0\u0173\u01b3\u01af\u01aa\u01b3\u01be\u01ad\u017a\u01b8\u01bc\u01b5\u01b8\u01be\u0180\u050a\u0512\u0515\u0507\u0516\u0513\u0517\u050f\u0194", (byte) 97, 66)
              + methodName
              + StringDecoder7.C("\u0512", (byte) 97, 67)
              + methodType.toString(),
          failure);
    }
  }

  /**
   * One write-once cell per linked item, holding either the linked value or the error that stopped
   * linking.
   */
  private static final class CallSiteLinkage {
    /**
     * Slot 0 belongs to decryptLink0, slot 1 to the bootstrap handle, slot 2 to decryptLink1.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells =
        new AtomicReferenceArray<CallSiteLinkage>(3);

    final Object value;
    final LinkageError error;

    CallSiteLinkage(Object site, LinkageError failure) {
      value = site;
      error = failure;
    }

    /**
     * compareAndSet only writes into an empty slot, and reading the slot back afterwards gives
     * every caller the winning entry even when its own write lost.
     */
    static CallSiteLinkage keep(int slot, Object site, LinkageError failure) {
      cells.compareAndSet(slot, null, new CallSiteLinkage(site, failure));
      return cells.get(slot);
    }

    /**
     * A stored error is thrown on every call, so a failed link is never retried.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Calls the bootstrap with lookup, name and type, then requires a CallSite whose target type
     * equals that requested type, descriptor[2].
     */
    static Object site(MethodHandle bootstrap, Object... descriptor) {
      try {
        Object result = bootstrap.invokeWithArguments(descriptor);
        if (!(result instanceof CallSite)) {
          throw new ClassCastException();
        }
        if (!((CallSite) result).getTarget().type().equals(descriptor[2])) {
          throw new WrongMethodTypeException();
        }
        return result;
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... descriptor) {
      try {
        if (bootstrap.type().parameterCount() < 2
            || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }
        Object result = bootstrap.invokeWithArguments(descriptor);
        return MethodHandles.identity((Class<?>) descriptor[2]).invoke(result);
      } catch (Error failure) {
        throw failure;
      } catch (Throwable failure) {
        throw new BootstrapMethodError(failure);
      }
    }

    /**
     * A LinkageError cause is returned as it is; otherwise the exception type picks the error,
     * with IncompatibleClassChangeError as the default.
     */
    static LinkageError failure(ReflectiveOperationException failure) {
      if (failure.getCause() instanceof LinkageError) {
        return (LinkageError) failure.getCause();
      }
      LinkageError mapped = failure.getMessage() == null
          ? new IncompatibleClassChangeError()
          : new IncompatibleClassChangeError(failure.getMessage());
      if (failure instanceof IllegalAccessException) {
        mapped = failure.getMessage() == null ? new IllegalAccessError() : new IllegalAccessError(failure.getMessage());
      }
      if (failure instanceof NoSuchMethodException) {
        mapped = failure.getMessage() == null ? new NoSuchMethodError() : new NoSuchMethodError(failure.getMessage());
      }
      if (failure instanceof NoSuchFieldException) {
        mapped = failure.getMessage() == null ? new NoSuchFieldError() : new NoSuchFieldError(failure.getMessage());
      }
      // The cause becomes the original exception's cause when present, else the exception itself.
      mapped.initCause(failure.getCause() == null ? failure : failure.getCause());
      return mapped;
    }

    /**
     * Same unchecked rethrow as the outer rethrow method, used for call-site failures.
     */
    @SuppressWarnings({"unchecked", "rawtypes"})
    static <T extends Throwable> RuntimeException pass(Throwable failure) throws T {
      throw (T) failure;
    }
  }

  /**
   * Long.reverse flips the bit order of the constant; the XOR of both seeds is the key passed to
   * both link methods.
   */
  private static long siteSeedA = Long.reverse(-3762100367029564077L);

  private static long siteSeedB = Long.reverse(-432345564227567616L);

  private static long stringKeySeed;

  /**
   * Memo for decoded strings, filled lazily by the method a and indexed like encryptedStrings.
   */
  private static String[] decryptedCache = new String[2];

  /**
   * Base64 inputs for the method a, written once by initStrings.
   */
  private static String[] encryptedStrings = new String[2];

  static {
    // Placed after the field initializers, which run in textual order, so both arrays exist before
    // initStrings writes into them.
    initStrings();
  }

  /**
   * Returns false every time; the per-session decision is made in needsTwoFactor.
   */
  @Override
  public boolean isTwoFactorRequired() {
    return false;
  }

  /**
   * Returns true every time, independent of account or session.
   */
  @Override
  public boolean isUnsafe() {
    return true;
  }
}
