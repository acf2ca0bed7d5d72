/*
 * Runs one load pass in which a subclass prepares a CommandIndex and may set condition. With a
 * condition, load queries the database using text framed by two decrypted strings and hands each
 * result row to readRow; without one, loadIndex reads the index instead. Those strings and the
 * error messages come from a static table of Base64 ciphertexts. Each is reached through a helper
 * that lazily links a MutableCallSite, whose target decrypts the entry once and caches the
 * plaintext. CallSiteLinker keeps each linked site, handle or linking error in a shared atomic
 * array, and only the first result stored in a slot is kept.
 */
package com.prisarel.login;

import java.io.IOException;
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Loads rows either through a SQL query built from {@link #condition} or through {@link #loadIndex}.
 */
public abstract class AccountLoader extends ConfigLoader {

  /**
   * Passed with the context to each new CommandIndex in load; queryRows does not use it when
   * building its SQL.
   */
  private final String query;
  /**
   * Read by load only after prepare has run, so prepare can set it; a non-null value selects the
   * query path and is inserted verbatim into the SQL text.
   */
  protected String condition;

  /**
   * Hands the plugin, factory and the boolean AuthPlugin to ConfigLoader and keeps query for load.
   */
  public AccountLoader(AuthPlugin ClientContext, CallSiteFactory factory, String query, boolean AuthPlugin) {
    super(ClientContext, factory, AuthPlugin);
    this.query = query;
  }

  /**
   * Called first in every load with the fresh index, before condition is read.
   */
  protected abstract void prepare(CommandIndex aliasIndex);

  /**
   * Called instead of queryRows when condition is still null after prepare.
   */
  protected abstract void loadIndex(CommandIndex index) throws IOException;

  /**
   * Called once per row while the cursor is positioned on it; the ResultSet stays owned and closed
   * by queryRows.
   */
  protected abstract void readRow(ResultSet row);

  @Override
  protected void load(CommandSender2 CommandSender2) throws IOException, SQLException {
    CommandIndex AliasIndex = new CommandIndex(query, getContext());
    this.prepare(AliasIndex);
    if (condition != null) {
      queryRows();
    } else {
      loadIndex(AliasIndex);
    }
    // Runs after either path, but is skipped if queryRows or loadIndex throws.
    finish(CommandSender2);
  }

  /**
   * The SQL is the decrypted prefix, then condition, then the decrypted suffix, with no separators
   * added between them.
   */
  private void queryRows() throws SQLException {
    if (condition == null) {
      // load only reaches this method with a non-null condition, so this applies to other callers
      // only.
      throw new IllegalArgumentException(nullMessage(nullIndex, expectedIndexA ^ expectedChar2));
    }
    // An empty condition would leave only the prefix and suffix joined, so it is refused here.
    if (condition.isEmpty()) {
      throw new IllegalArgumentException(emptyMessage(maskB, objIndexA ^ indexE));
    }
    // Runs before the query is sent, with the same condition text that is then used in it.
    applyCondition(condition);
    try (SqlResult result = database.query(queryPrefix( replaceSeedA & pendingPackets, arrayLenB) +
        condition + querySuffix(indexC, maskC ^ seedL), new Object[seedC])) {
      ResultSet set = result.getResultSet();
      // Disabling the plugin stops the loop before the next row; try-with-resources still closes
      // the result.
      while (set.next() && plugin.isEnabled()) {
        try {
          readRow(set);
        } finally {
          // Counts a row even when readRow throws, because the increment sits in finally.
          seedT += 1L;
        }
      }
    }
  }

  /**
   * Helper arguments start at 0 here; these initializers run before the static block below because
   * they come first in the text, so the block's values win.
   */
  static private int nullIndex = 0 ;
  static private long expectedIndexA = 0 ;
  static private long expectedChar2 = 0 ;
  static private int maskB = 0 ;
  static private long objIndexA = 0 ;
  static private long indexE = 0 ;
  static private int replaceSeedA = 0 ;
  static private int pendingPackets = 0 ;
  static private long arrayLenB = 0 ;
  static private int indexC = 0 ;
  static private long maskC = 0 ;
  static private long seedL = 0 ;
  static private int seedC = 0 ;
  static private int checkIndexA = 0 ;
  /**
   * Decrypted text cache, indexed like encodedStrings; an entry stays null until a() fills it.
   */
  private static String[] packetConfig;
  private static int codeB = 0 ;
  /**
   * Base64 ciphertexts filled by initStrings and read by a().
   */
  private static String[] encodedStrings;
  /**
   * XORed with the same 64-bit constant used in a() to form the key.
   */
  private static long stringKeySeed;

  // Bootstrap that links the string call sites to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // Looks up a static method of this class by the given descriptor and adapts it with asType
      // to the requested call-site type; the name argument is not used for the lookup.
      return new MutableCallSite(lookup.findStatic(AccountLoader.class, new String(new byte [] {(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00a7\u00c9\u00cb\u00ab\u00cf\u00ee\u00e6\u00fc\u00e8\u00b7\u00f5\u00eb\u00f9\u00f3\u00bc\u00e1\u0103\u0102\u00fa\u0100\u00fa\u00cf", (byte) 0, 66), AccountLoader.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or adaptation failure is wrapped, with the site name and type appended to the
      // message.
      throw new RuntimeException(StringDecoder7.B("\u00e2\u00ef\u00ee\u00b1\u00f1\u00ed\u00e8\u00f1\u00fc\u00eb\u00b8\u00f6\u00fa\u00f3\u00f6\u00fc\u00be\u0436\u0451\u044b\u042e\u0449\u044d\u045b\u0459\u0453\u0458\u0435\u00d5", (byte) 0, 66) + name + StringDecoder7.F("\u04f6", (byte) 0, 70) + type.toString(), e);
    }
  }

  // Decrypts the encoded string at the given index once and caches it.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException  {
  // This gives the same key as initStrings only when seed XOR 0x26 equals stringKeySeed.
  long key = seed ^ 0x26L ^ 0x2a4e6a11c5357928L;
      // A cached entry is returned without touching the cipher again.
      if (packetConfig[index] == null) {
          Cipher cipher;
          SecretKeyFactory keyFactory;
          try {
              // A missing algorithm is rethrown as a RuntimeException rather than as the declared
              // checked exceptions.
              cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
              keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
          } catch (Exception e) {
              throw new RuntimeException(StringDecoder7.C("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u083e\u0859\u0853\u0836\u0851\u0855\u0863\u0861\u085b\u0860\u083d", (byte) 70, 67));
          }

          byte[] keyBytes = new byte[8];
          // Key bytes are taken most significant first; for key 0x0102030405060708, i = 3 shifts
          // left 24 so 0x04 leads, and >>> 56 leaves 0x04 in byte 3.
          keyBytes[0] = (byte)((int)(key >>> 56));

          for(int i = 1; i < 8; ++i) {
              keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
          }

          // DESKeySpec reads the first 8 bytes of the array as the key.
          DESKeySpec keySpec = new DESKeySpec(keyBytes);
          // Mode 2 is Cipher.DECRYPT_MODE, with an all-zero 8-byte IV.
          cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
          // Base64 is decoded first, then decrypted, and the plaintext bytes are read as UTF-8.
          packetConfig[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return packetConfig[index];
  }

  // Fills the table of encoded strings read by a(int, long).
  private static void initStrings() {
      try {
          // a() derives its key from its seed argument; it produces this key only when the seed
          // matches as noted in a().
          stringKeySeed = 2650861026197860312L;
          long key = stringKeySeed ^ 0x2a4e6a11c5357928L;
          Cipher cipher = Cipher.getInstance(new String(new byte[] {68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
          SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {68, 69, 83}, StandardCharsets.UTF_8));
          byte[] keyBytes = new byte[8];
          keyBytes[0] = (byte)((int)(key >>> 56));

          for(int i = 1; i < 8; ++i) {
              keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
          }

          DESKeySpec keySpec = new DESKeySpec(keyBytes);
          cipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
          int count = 1;

          for(int step = 0; step < count; ++step) {
              int caseIndex = step;
              switch (caseIndex) {
                  case 0:
                      // Stores the Base64 text produced by StringDecoder7 for entries 0 to 3;
                      // decryption waits until a() is asked for an index.
                      encodedStrings[0] = StringDecoder7.C("\u0449\u0463\u0466\u0437\u0477\u0479\u047a\u044a\u0458\u043b\u0460\u0464\u043f\u045d\u0440\u0455\u0466\u0454\u0467\u0466\u044b\u048f\u0441\u0486\u048b\u0452\u047f\u0483\u048b\u0448\u0482\u0471\u0467\u048a\u0472\u045b\u046d\u047c\u046c\u0488\u0474\u0470\u0495\u0468", (byte) 25, 67);
                      encodedStrings[1] = StringDecoder7.F("\u051e\u0538\u053b\u050c\u054c\u054e\u054f\u051f\u052d\u0510\u0535\u0539\u0514\u0532\u0515\u052a\u053b\u0529\u053c\u053b\u0520\u051b\u053b\u0530\u0566\u053a\u0560\u0557\u0560\u053e\u0556\u0547\u056d\u054f\u052b\u052b\u052e\u052b\u0548\u0533\u0545\u0564\u0554\u053d", (byte) 25, 70);
                      encodedStrings[2] = StringDecoder7.A("\u011c\u011d\u012a\u00e9\u0108\u00e6\u010a\u011e\u0133\u0132\u0135\u011f\u0117\u00f6\u00ea\u00ef\u0133\u0115\u00f8\u0108\u0107\u0117\u0104\u0105", (byte) 25, 65);
                      encodedStrings[3] = StringDecoder7.C("\u046f\u046e\u0454\u047b\u0439\u047e\u045b\u0452\u043b\u0475\u0471\u0448", (byte) 25, 67);
                      break;
                  case 1:
                      encodedStrings[0] = StringDecoder7.D("\u0449\u0463\u0466\u0437\u0477\u0479\u047a\u044a\u0458\u043b\u0460\u0464\u043f\u045d\u0440\u0455\u0466\u0454\u0467\u0466\u044b\u048f\u0441\u0486\u048b\u0452\u047f\u0483\u048b\u0448\u0482\u0471\u0491\u0472\u0470\u046b\u0486\u047d\u0475\u047d\u0453\u0477\u0473\u0468", (byte) 25, 68);
                      encodedStrings[1] = StringDecoder7.C("\u0449\u0463\u0466\u0437\u0477\u0479\u047a\u044a\u0458\u043b\u0460\u0464\u043f\u045d\u0440\u0455\u0466\u0454\u0467\u0466\u044b\u0446\u0466\u045b\u0491\u0465\u048b\u0482\u048b\u0469\u0481\u0472\u0483\u0467\u0466\u0492\u0459\u0487\u048f\u0469\u0470\u0499\u0491\u0468", (byte) 25, 67);
                      encodedStrings[2] = StringDecoder7.B("\u011c\u011d\u012a\u00e9\u0108\u00e6\u010a\u011e\u0133\u0132\u0134\u011d\u0107\u0114\u0111\u0103\u0104\u013a\u0118\u010d\u0127\u0127\u011f\u00fe\u00f9\u0115\u0113\u0139\u013a\u0111\u0141\u0146", (byte) 25, 66);
                      encodedStrings[3] = StringDecoder7.D("\u0466\u0479\u0447\u044f\u046c\u044f\u0449\u0478\u0461\u0453\u0442\u0448", (byte) 25, 68);
                      break;
                  case 2:
                      encodedStrings[0] = StringDecoder7.F("\u0537\u0508\u054d\u0548\u052a\u051e\u050d\u054f\u0553\u0512\u054e\u0522\u0553\u0517\u0554\u055a\u055a\u0515\u0561\u0535\u055b\u053b\u0528\u0529", (byte) 25, 70);
                      break;
                  case 4:
                      encodedStrings[0] = StringDecoder7.C("\u044d\u0438\u0463\u0444\u0473\u046c\u046f\u044b\u045d\u047d\u0456\u047c\u0459\u0463\u047c\u0472\u0460\u0457\u0461\u0459\u0457\u0466\u0453\u0454", (byte) 25, 67);
                      break;
                  default:
                      break;
              }
          }

      } catch (Throwable thrown) {
          // Rethrows whatever failed, checked or not, without wrapping, so a failure here escapes
          // the static initializer.
          throw sneakyThrow(thrown);
      }
  }

  /**
   * The unchecked cast lets a checked Throwable be thrown undeclared; the RuntimeException return
   * type only lets callers write throw, and nothing is ever returned.
   */
  private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
  }

  /**
   * Uses slot 0; the first call links the site, and later calls reuse it or rethrow the stored
   * linking error.
   */
  private static String nullMessage(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(0);
      if (linked == null) {
          try {
              // The name is passed to the bootstrap as its second argument, and siteType fixes the
              // (int, long)String shape.
              linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), (LinkageError)null);
          } catch (LinkageError error) {
              linked = CallSiteLinker.keep(0, (Object)null, error);
          }
      }

      try {
          // invokeExact needs the exact (int, long)String signature, so the cast to String and the
          // primitive arguments must stay as written.
          return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
          // Errors from the target, including decryption exceptions, are rethrown unchanged.
          throw CallSiteLinker.pass(thrown);
      }
  }

  /**
   * Slot 1 holds the handle to c, shared by the four string helpers.
   */
  private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(1);
      if (linked == null) {
          try {
              linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(AccountLoader.class, "c", bootstrapType()), (LinkageError)null);
          } catch (ReflectiveOperationException error) {
              // A failed reflective lookup is stored as a LinkageError, so later calls see the
              // same failure.
              linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
          } catch (LinkageError error) {
              linked = CallSiteLinker.keep(1, (Object)null, error);
          }
      }

      return (MethodHandle)linked.get();
  }

  /**
   * Must match c's parameters and Object return, or findStatic fails.
   */
  private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Every string helper's call site must report this type, and site() checks it.
   */
  private static MethodType siteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same pattern as nullMessage, using slot 2.
   */
  private static String emptyMessage(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(2);
      if (linked == null) {
          try {
              linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), (LinkageError)null);
          } catch (LinkageError error) {
              linked = CallSiteLinker.keep(2, (Object)null, error);
          }
      }

      try {
          return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
          throw CallSiteLinker.pass(thrown);
      }
  }

  /**
   * Supplies the SQL text placed before condition, using slot 3.
   */
  private static String queryPrefix(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(3);
      if (linked == null) {
          try {
              linked = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), (LinkageError)null);
          } catch (LinkageError error) {
              linked = CallSiteLinker.keep(3, (Object)null, error);
          }
      }

      try {
          return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
          throw CallSiteLinker.pass(thrown);
      }
  }

  /**
   * Supplies the SQL text placed after condition, using slot 4.
   */
  private static String querySuffix(int index, long seed) {
      CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(4);
      if (linked == null) {
          try {
              linked = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), (LinkageError)null);
          } catch (LinkageError error) {
              linked = CallSiteLinker.keep(4, (Object)null, error);
          }
      }

      try {
          return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
          throw CallSiteLinker.pass(thrown);
      }
  }

  static {
      // Java masks shift distances to 5 bits for int and 6 for long, so a count such as 68 on an
      // int shifts by 68 & 31 = 4.
      expectedIndexA = Long.reverse(2015025411066663716L);
      expectedChar2 = Long.reverse(7205759403792793600L);
      maskB = Integer.reverse(Integer.MIN_VALUE);
      objIndexA = Long.reverse(2015025411066663716L);
      indexE = Long.reverse(7205759403792793600L);
      replaceSeedA = 32 >>> 68 | 32 << 128 + ~68 + 1 + 1 + ~1;
      pendingPackets = (-1 >>> 125 | -1 << ~125 + 1) & ~0;
      arrayLenB = Long.reverse(9220784814859457316L);
      indexC = Integer.reverse(-1073741824);
      maskC = Long.reverse(2015025411066663716L);
      seedL = Long.reverse(7205759403792793600L);
      seedC = 0;
      checkIndexA = Integer.reverse(536870912);
      codeB = Integer.MIN_VALUE >>> 157 | Integer.MIN_VALUE << 66 + ~157 + 1 + 1 + ~1;
      // Both arrays must exist before initStrings writes to them and before any helper calls a().
      packetConfig = new String[checkIndexA];
      encodedStrings = new String[codeB];
      initStrings();
  }

  // Lazily linked call sites and handles, or the error raised while linking them.
  private static final class CallSiteLinker {
    /**
     * Holds five slots, indexed by the helpers: 0, 2, 3 and 4 for call sites and 1 for the
     * bootstrap handle.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells;
    /**
     * Only one of value and error is set in each instance that keep creates.
     */
    final Object value;
    final LinkageError error;

    CallSiteLinker(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet stores only into an empty slot, so when threads race, all of them get the
     * instance that was stored first.
     */
    static CallSiteLinker keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
      return (CallSiteLinker)cells.get(cell);
    }

    /**
     * A stored error is rethrown on every call, so linking is never retried.
     */
    Object get() {
      if (this.error != null) {
        throw this.error;
      } else {
        return this.value;
      }
    }

    /**
     * arguments holds the lookup, the name and the expected MethodType, in that order.
     */
    static Object site(MethodHandle bootstrap, Object... arguments) {
      try {
        Object made = bootstrap.invokeWithArguments(arguments);
        if (!(made instanceof CallSite)) {
          throw new ClassCastException();
        } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
          return made;
        } else {
          throw new WrongMethodTypeException();
        }
      } catch (Error error) {
        // Errors pass through unchanged; any other throwable becomes a BootstrapMethodError.
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    static Object constant(MethodHandle bootstrap, Object... arguments) {
      try {
        if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        } else {
          return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
        }
      } catch (Error error) {
        throw error;
      } catch (Throwable thrown) {
        throw new BootstrapMethodError(thrown);
      }
    }

    /**
     * Returns the cause if it is already a LinkageError; otherwise it maps the exception to the
     * matching error type, defaulting to IncompatibleClassChangeError.
     */
    static LinkageError failure(ReflectiveOperationException thrown) {
      if (thrown.getCause() instanceof LinkageError) {
        return (LinkageError)thrown.getCause();
      } else {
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
        return (LinkageError)error;
      }
    }

    /**
     * Same unchecked rethrow as sneakyThrow, so the helpers can throw a checked Throwable from
     * invokeExact.
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }

    static {
      // Five slots match the highest index, 4, used by querySuffix.
      cells = new AtomicReferenceArray(5);
    }
  }
}
