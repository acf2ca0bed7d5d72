/*
 * Guards a login step: an entry is offered only when the account store allows the host, has
 * session capacity and the player's record passes a premium and Bedrock check, and it is skipped
 * once an account is found. The permission checked in shouldBlock is the store name prefixed by a
 * string that is decrypted once and cached. That string is reached through a MutableCallSite built
 * lazily by linkedString, bootstrapped by c and targeting a(int, long). CallSiteLinkage keeps the
 * call site and bootstrap handle in two atomic cells shared by all threads, so linkage runs once
 * and its failures are replayed.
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

public abstract class AbstractLoginGuard implements ConnectionAware, EntryProvider {

  /**
   * Base64 ciphertexts and their decrypted forms, indexed alike; a slot left null in
   * decryptedStrings means it has not been decrypted yet.
   */
  private static final String[] encryptedStrings;
  private static final String[] decryptedStrings;
  private static long encryptionKey;
  private static long stringKey;
  private static long stringKeyMask;

  static {
    // Both values are set before initEncryptedStrings runs; shouldBlock passes their XOR as the
    // key argument to a(int, long).
    stringKey = Long.reverse(-6308107022484909256L);
    stringKeyMask = Long.reverse(8214565720323784704L);
    decryptedStrings = new String[1];
    encryptedStrings = new String[1];
    initEncryptedStrings();
  }

  private final AuthType owner;
  private final Messages handler;
  private final AccountStore context;

  /**
   * Package-private, so guards are built only from this package; the three references are kept
   * unchanged for the guard's lifetime.
   */
  AbstractLoginGuard(AuthType owner, AccountStore context, Messages handler) {
    this.owner = owner;
    this.context = context;
    this.handler = handler;
  }

  // Looked up by name from the call site bootstrap c
  private static String a(int string, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is mixed with two constants before use, so the same input always yields the
    // same DES key bytes.
    key = key ^ 0x4eL ^ 0x794c4eb99ae975d4L;
    // Later calls return the cached text without building a cipher again.
    if (decryptedStrings[string] != null) return decryptedStrings[string];
    Cipher cipher;
    SecretKeyFactory factory;
    try {
      cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (8 + 61), (byte) (16 + 67),
          (byte) (36 + 11), (byte) (54 + 13), (byte) (10 + 56), (byte) (61 + 6), (byte) (12 + 35),
          (byte) (11 + 69), (byte) (36 + 39), (byte) (18 + 49), (byte) (76 + 7), (byte) (3 + 50),
          (byte) (53 + 27), (byte) (50 + 47), (byte) (95 + 5), 100, (byte) (85 + 20), (byte) (13 + 97),
          (byte) (82 + 21)}, StandardCharsets.UTF_8));
      factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (61 + 22)}, StandardCharsets.UTF_8));
    } catch (Exception e) {
      // Any lookup failure of the cipher or key factory is rethrown unchecked, so callers never
      // see a checked provider exception.
      throw new RuntimeException(StringDecoder7.D("\u04d2\u04df\u04de\u04a1\u04e1\u04dd\u04d8\u04e1\u04ec\u04db\u04a8\u04e6\u04ea\u04e3\u04e6\u04ec\u04ae\u0834\u0849\u0848\u082b\u0847\u084d\u083b\u0842\u081b",
          (byte) 62, 68));
    }
    // Splits the long big-endian into the eight key bytes, e.g. 0x0102030405060708L gives {1, 2,
    // 3, 4, 5, 6, 7, 8}.
    byte[] k = new byte[8];
    k[0] = (byte) (key >>> 56);
    for (int i = 1; i < 8; ++i) k[i] = (byte) (key << i * 8 >>> 56);
    // The IV is all zeros, so decryption depends only on the key and the ciphertext.
    cipher.init(Cipher.DECRYPT_MODE, factory.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
    // The result is stored before returning; two threads racing here both decrypt and write the
    // same text.
    decryptedStrings[string] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[string])), StandardCharsets.UTF_8);
    return decryptedStrings[string];
  }

  @Override
  public void handle(PluginHost host, RemoteSession session, AttributeHolder loginData) {
    AccountRecord2 record = loginData.getSettings();
    // When the store already holds an account for this record, the default handling is skipped
    // entirely.
    if (context.findAccount(record) == null) return;
    com.prisarel.login.EntryProvider.super.handle(host, session, loginData);
  }

  public AccountStore getContext() {
    return context;
  }

  private static void initEncryptedStrings() {
    try {
      encryptionKey = 2074969677856550421L;
      // Same XOR constant as in a(int, long), applied to a fixed key.
      long key = encryptionKey ^ 0x794c4eb99ae975d4L;
      Cipher c = Cipher.getInstance(new String(new byte[]{(byte) (21 + 47), 69, (byte) (50 + 33),
          (byte) (46 + 1), (byte) (53 + 14), (byte) (25 + 41), (byte) (50 + 17), (byte) (19 + 28),
          (byte) (23 + 57), (byte) (44 + 31), (byte) (34 + 33), (byte) (29 + 54), (byte) (8 + 45),
          (byte) (34 + 46), (byte) (65 + 32), 100, (byte) (55 + 45), (byte) (28 + 77), (byte) (52 + 58),
          (byte) (12 + 91)}, StandardCharsets.UTF_8));
      SecretKeyFactory f = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (22 + 46), 69, 83},
          StandardCharsets.UTF_8));
      byte[] k = new byte[8];
      k[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; ++i) k[i] = (byte) (key << i * 8 >>> 56);
      c.init(Cipher.DECRYPT_MODE, f.generateSecret(new DESKeySpec(k)), new IvParameterSpec(new byte[8]));
      // With count 1 the loop runs once, at index 0, which fills slot 0.
      int count = 1;
      for (int index = 0; index < count; index++) {
        switch (index) {
          case 0: {
            encryptedStrings[0] = StringDecoder7.A("\u011a\u00eb\u00d0\u00fc\u010e\u00fa\u00f8\u0100\u010d\u0117\u011b\u0115\u00ff\u0115\u00fe\u012b\u00f4\u011d\u0117\u0127\u0120\u0109\u00f6\u00f7",
                (byte) 18, 65);
            break;
          }
          case 1: {
            encryptedStrings[0] = StringDecoder7.D("\u0462\u0433\u0418\u0444\u0456\u0442\u0440\u0448\u0455\u045f\u0463\u0438\u0426\u0444\u046f\u0452\u042e\u0445\u046f\u0448\u0448\u0457\u042c\u0448\u0478\u0469\u0467\u0454\u045a\u0458\u0478\u0480",
                (byte) 18, 68);
            break;
          }
          case 2: {
            encryptedStrings[0] = StringDecoder7.F("\u0534\u051f\u0501\u0537\u0516\u0502\u054b\u054e\u0508\u0531\u0519\u051e\u054d\u0523\u0556\u0521\u0554\u0526\u052c\u0538\u051a\u0534\u0521\u0522",
                (byte) 18, 70);
            break;
          }
          case 4: {
            encryptedStrings[0] = StringDecoder7.B("\u010c\u00fd\u00f3\u00fd\u00dd\u00f4\u010b\u00f0\u00df\u00dd\u011c\u0110\u00e6\u0101\u011b\u0105\u0117\u00f8\u00f6\u0126\u0107\u0109\u00f6\u00f7",
                (byte) 18, 66);
            break;
          }
          default:
            break;
        }
      }
    } catch (Throwable thrown) {
      // Rethrown unchanged, so static initialisation fails with the original throwable.
      throw rethrow(thrown);
    }
  }

  @Override
  public boolean isStrict() {
    return false;
  }

  @Override
  public EntryResult[] getResults(PluginHost host, RemoteSession session, AttributeHolder loginData) {
    // Sends the configured message with no format arguments and offers no entries.
    MessageHelper.sendMessage(session, this.handler, new Object[0]);
    return new EntryResult[0];
  }

  @Override
  public AuthType getOwner() {
    return owner;
  }

  // Bootstrap that links the string call site to a(int, long); looked up by name
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The target name and descriptor are built at run time; asType adapts the handle to the type
      // the call site asked for.
      return new MutableCallSite(lookup.findStatic(AbstractLoginGuard.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("\u052a\u054c\u054e\u052e\u0552\u0571\u0569\u057f\u056b\u053a\u0578\u056e\u057c\u0576\u053f\u0564\u0586\u0585\u057d\u0583\u057d\u0552",
              (byte) 70, 69), AbstractLoginGuard.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // The message carries the requested name and type so a failed link can be traced to its
      // site.
      throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u084c\u0861\u0860\u0843\u085f\u0865\u0853\u085a\u0833\u04db",
          (byte) 70, 68) + name + StringDecoder7.C("\u04c1", (byte) 70, 67) + type.toString(), e);
    }
  }

  @Override
  public boolean shouldBlock(PluginHost host, RemoteSession session, AttributeHolder loginData) {
    AccountRecord2 record = loginData.getSettings();
    // Blocks only if every clause holds: e.g. a premium record with default entry not allowed
    // makes the third clause false, so the method returns false before the permission or account
    // lookups run.
    return context.allows(host) && context.hasSessionCapacity()
        && (!record.isBedrockPending() && !record.isPremium() || context.isDefaultAllowed())
        && !session.hasPermission(linkedString(0, stringKey ^ stringKeyMask) + context.getName())
        && context.findAccount(record) == null;
  }

  @Override
  public boolean isEnabled() {
    return true;
  }

  /**
   * The cast to T is erased, so any throwable leaves without a throws clause or wrapping.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
    throw (T) throwable;
  }

  private static String linkedString(int index, long key) {
    // Cell 0 holds the call site; after the first link, calls reuse it without running the
    // bootstrap again.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(0);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
      } catch (LinkageError e) {
        // A failed link is cached, so every later call rethrows the same error instead of
        // retrying.
        linkage = CallSiteLinkage.keep(0, null, e);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String type, which stringSiteType guarantees and
      // site checks.
      return (String) ((CallSite) linkage.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static MethodHandle bootstrapHandle() {
    // Cell 1 caches the handle to c so the reflective lookup happens once.
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(
            1,
            MethodHandles.lookup().findStatic(AbstractLoginGuard.class, "c", bootstrapType()),
            null);
      } catch (ReflectiveOperationException e) {
        // Reflective exceptions are mapped to the matching LinkageError so they can be cached like
        // link failures.
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
      } catch (LinkageError e) {
        linkage = CallSiteLinkage.keep(1, null, e);
      }
    }
    return (MethodHandle) linkage.get();
  }

  private static MethodType bootstrapType() {
    Class<?>[] args = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, args);
  }

  private static MethodType stringSiteType() {
    Class<?>[] args = {int.class, long.class};
    return MethodType.methodType(String.class, args);
  }

  private static final class CallSiteLinkage {

    /**
     * Index 0 holds the string call site, index 1 the bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
    final Object obj;
    final LinkageError err;

    CallSiteLinkage(Object obj, LinkageError err) {
      this.obj = obj;
      this.err = err;
    }

    /**
     * Only the first value stored for an index is kept; a thread that loses the race gets the
     * winner's value back.
     */
    static CallSiteLinkage keep(int index, Object obj, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(obj, error));
      return cells.get(index);
    }

    /**
     * Returns the linked object, or throws the stored error for a link that failed.
     */
    Object get() {
      if (err != null)
        throw err;
      return obj;
    }

    /**
     * Runs the bootstrap with (lookup, name, type) and accepts its result only if it is a CallSite
     * whose target has exactly that type.
     */
    static Object site(MethodHandle bootstrap, Object... args) {
      try {
        Object obj = bootstrap.invokeWithArguments(args);
        if (!(obj instanceof CallSite))
          throw new ClassCastException();
        if (!((CallSite) obj).getTarget().type().equals(args[2]))
          throw new WrongMethodTypeException();
        return obj;
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    /**
     * Requires a bootstrap with at least two parameters and a Lookup first, then passes its result
     * through an identity handle of the class in args[2], which casts it to that type.
     */
    static Object constant(MethodHandle bootstrap, Object... args) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class)
          throw new BootstrapMethodError();
        return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error e) {
        throw e;
      } catch (Throwable t) {
        throw new BootstrapMethodError(t);
      }
    }

    static LinkageError failure(ReflectiveOperationException cause) {
      // A LinkageError already wrapped inside is returned as it is.
      if (cause.getCause() instanceof LinkageError)
        return (LinkageError) cause.getCause();
      LinkageError err = new IncompatibleClassChangeError(cause.getMessage());
      if (cause instanceof IllegalAccessException)
        err = new IllegalAccessError(cause.getMessage());
      if (cause instanceof NoSuchMethodException)
        err = new NoSuchMethodError(cause.getMessage());
      if (cause instanceof NoSuchFieldException)
        err = new NoSuchFieldError(cause.getMessage());
      // Chains the underlying cause when there is one, otherwise the reflective exception itself.
      err.initCause(cause.getCause() == null ? cause : cause.getCause());
      return err;
    }

    /**
     * Same unchecked rethrow as rethrow, used for throwables escaping the call site.
     */
    static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
      throw (T) ex;
    }
  }
}
