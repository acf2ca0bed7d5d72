/*
 * Copies accounts from a database of the type in authMode into the configured database, then
 * rewrites premium rows through the same source connection. loadAccounts first checks that the
 * configured type matches authMode2 or that both are in the compatible pair, and then opens a
 * source with Converter.create. It copies each unregistered account and writes each premium
 * username and uuid pair, and it closes the source before calling finish. Every SQL fragment and
 * message comes from a resolveString method. That method links a cached call site once, and the
 * site decrypts one Base64 entry of encodedStrings and caches the plaintext in decodedCache.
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
import java.sql.Connection;
import java.sql.PreparedStatement;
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

class DatabaseMigrationHandler extends AbstractAuthHandler {

  /**
   * Database type handed to Converter.create, so it selects where the copied rows are read from.
   */
  private final AuthMode2 authMode;
  /**
   * Type the configured database must have, unless both this and the configured type belong to the
   * compatible pair accepted by requiresLookup.
   */
  private final AuthMode2 authMode2;

  public DatabaseMigrationHandler(ConditionalScheduler scheduler, TableSpecKey accounts, AuthMode2 authMode, AuthMode2 authMode2) {
    super(scheduler, accounts);
    this.authMode = authMode;
    this.authMode2 = authMode2;
  }

  @Override
  protected void loadAccounts(CommandSender3 sender) throws SQLException {
    // The guard runs before any connection is opened, so a mismatched type throws
    // IllegalStateException without touching either database.
    AuthMode2 currentAuthMode = offsetLongB.getSettings().getDatabase().getType();
    if (currentAuthMode != authMode2 && !requiresLookup(currentAuthMode)) {
      throw new IllegalStateException(resolveString0(0, 0x31704F4527BAE839L));
    }

    // The source is stored in the inherited retryFlag field, and the outer finally closes it even
    // when a phase throws.
    retryFlag = Converter.create(offsetLongB, authMode, false);
    sendMessage(MessageBundle.errorInt.format(new Object[0]));

    try {
      AccountValidator tableUtils = offsetLongB.getAccountValidator();

      // The same MessageBundle entry that is sent to the sender above is spliced between two
      // decrypted fragments to form the account query.
      String accountsSql = resolveString1(1, 0x31704F4527BAE839L) + MessageBundle.errorInt.format(new Object[0]) + resolveString2(2, 0x31704F4527BAE839L);
      try (QueryStatement stmt = retryFlag.query(accountsSql, new Object[0])) {
        ResultSet set = stmt.getResultSet();

        // next() is evaluated before isRunning(), so a stop request still advances the cursor once
        // and then leaves the remaining rows unread; phase two and finish still run afterwards.
        while (set.next() && offsetLongB.isRunning()) {
          String lastLoginName = null;
          try {
            // A null result from read is turned into an exception so that it goes through the same
            // logging path as any other per-row failure.
            Session olduser = tableUtils.read(set);
            if (olduser == null) {
              throw new Exception(resolveString3(3, 0x31704F4527BAE839L) + authMode + resolveString4(4, 0x31704F4527BAE839L));
            }

            lastLoginName = olduser.getUsername();
            // The lookup uses the username, Mojang id and Bedrock id of the row that was read. A
            // null result means the target side has no entry at all, and that is reported as an
            // error rather than created.
            Session user = tableUtils.find(olduser.getUsername(), olduser.getMojangId(), olduser.getBedrockId(), false);
            if (user == null) {
              throw new Exception(resolveString5(5, 0x31704F4527BAE839L) + lastLoginName + resolveString6(6, 0x31704F4527BAE839L) + authMode2 + resolveString7(7, 0x31704F4527BAE839L));
            }
            // Only accounts not yet registered on the target are saved, so an account that is
            // already registered there is never overwritten. namePattern counts the successful
            // saves.
            if (!user.isRegistered()) {
              if (!tableUtils.save(accountTable, olduser, new AuthModeEntry[0])) {
                throw new Exception(resolveString8(8, 0x31704F4527BAE839L) + lastLoginName + resolveString9(9, 0x31704F4527BAE839L) + authMode2 + resolveString10(10, 0x31704F4527BAE839L));
              }
              namePattern++;
            }
          } catch (Exception e) {
            // A failure on one row is logged and the loop moves on to the next row. The message
            // shows a placeholder when the row failed before its username was read, and the
            // username otherwise.
            ErrorLogger.error(resolveString11(11, 0x31704F4527BAE839L) + config.getName() + resolveString12(12, 0x31704F4527BAE839L) + (lastLoginName == null ? resolveString13(13, 0x31704F4527BAE839L) : lastLoginName + resolveString14(14, 0x31704F4527BAE839L)) + resolveString15(15, 0x31704F4527BAE839L), e, new Object[0]);
          } finally {
            // The finally block makes loginState count every row that was attempted, failed ones
            // included. For example, 10 rows with 2 failures give loginState += 10 and namePattern
            // += at most 8.
            loginState++;
          }
        }
      }

      // The second phase reuses the source opened above. Its reads and writes go through one
      // Connection, which try-with-resources closes through the ConnectionSource.
      try (ConnectionSource source = retryFlag.getSource()) {
        Connection conn = source.getConnection();
        String querySql = resolveString16(16, 0x31704F4527BAE839L) + MessageBundle.premiumTable.format(new Object[0]) + resolveString17(17, 0x31704F4527BAE839L);
        try (PreparedStatement statement = conn.prepareStatement(querySql); ResultSet set = statement.executeQuery()) {
          while (set.next() && offsetLongB.isRunning()) {
            // Column names come from MessageBundle, so the labels here must match the column names
            // used in the update statements below.
            String premiumUsername = set.getString(MessageBundle.usernameColumn.format(new Object[0]));
            byte[] uuid = set.getBytes(MessageBundle.uuidColumn.format(new Object[0]));

            try {
              String updateSql = resolveString18(18, 0x31704F4527BAE839L);
              // The column names go to String.format in the order uuid, username, which is the
              // same order as the bound values, uuid at position 1 and username at position 2.
              try (PreparedStatement statement1 = conn.prepareStatement(String.format(updateSql, MessageBundle.premiumTable.format(new Object[0]), MessageBundle.uuidColumn.format(new Object[0]), MessageBundle.usernameColumn.format(new Object[0])))) {
                statement1.setBytes(1, uuid);
                statement1.setString(2, premiumUsername);
                // If the update changes no row, the fallback statement runs instead; its column
                // and bind order is username then uuid.
                if (statement1.executeUpdate() == 0) {
                  String fallbackSql = resolveString19(19, 0x31704F4527BAE839L);
                  try (PreparedStatement statement2 = conn.prepareStatement(String.format(fallbackSql, MessageBundle.premiumTable.format(new Object[0]), MessageBundle.usernameColumn.format(new Object[0]), MessageBundle.uuidColumn.format(new Object[0])))) {
                    statement2.setString(1, premiumUsername);
                    statement2.setBytes(2, uuid);
                    statement2.execute();
                  }
                }
              }
            } catch (Exception e) {
              // Unlike phase one, a failure on any premium row aborts the whole run. The exception
              // passes the finally block, so the source is closed and finish is skipped.
              throw new RuntimeException(resolveString20(20, 0x31704F4527BAE839L) + premiumUsername + resolveString21(21, 0x31704F4527BAE839L), e);
            }
          }
        }
      }
    } finally {
      // Closing here covers the normal path, the IllegalStateException-free failure paths of both
      // phases, and a stop request.
      retryFlag.close();
    }
    // Reached only when both phases complete without throwing, including the case where
    // isRunning() ended the loops early.
    finish(sender);
  }

  // true only when both the current and the target type belong to the interchangeable pair
  private boolean requiresLookup(AuthMode2 currentAuthMode) {
    // For example, current COMPATIBLE_PRIMARY with target COMPATIBLE_SECONDARY gives true, while
    // any current type outside the pair gives false whatever the target is.
    return currentAuthMode == AuthMode2.COMPATIBLE_PRIMARY || currentAuthMode == AuthMode2.COMPATIBLE_SECONDARY
            ? authMode2 == AuthMode2.COMPATIBLE_PRIMARY || authMode2 == AuthMode2.COMPATIBLE_SECONDARY
            : false;
  }

  /**
   * Base64 ciphertexts, one for each resolveString index from 0 to 21. They are filled by
   * initStrings during class initialization.
   */
  private static String[] encodedStrings = new String[22];
  /**
   * Plaintexts filled lazily by a(). Because there is no locking, two threads may decrypt the same
   * entry and store equal strings.
   */
  private static String[] decodedCache = new String[22];
  /**
   * Set once in initStrings; the value is mixed with a constant to form a key there.
   */
  private static long errorInt;

  // fills the table of encrypted strings
  private static void initStrings() {
    try {
      errorInt = 3562434463687960667L;
      long l = errorInt ^ 0x20f6816ea1450d0L;
      Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      // The long is split big-endian into eight key bytes. For example, 0x0102030405060708 gives
      // bytes 01 02 03 04 05 06 07 08, since shifting left by i*8 and then right by 56 keeps byte
      // i.
      byte[] bytes = new byte[8];
      bytes[0] = (byte) (l >>> 56);
      for (int i = 1; i < bytes.length; ++i) {
        bytes[i] = (byte) (l << (i * 8) >>> 56);
      }
      // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
      for (int i = 0; i < 1; ++i) {
        switch (i) {
          // With i starting at 0, this branch assigns all 22 slots, each from a StringDecoder7
          // call given a fixed byte and number.
          case 0: encodedStrings[0] = StringDecoder7.F("", (byte) 43, 70); encodedStrings[1] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[2] = StringDecoder7.A("", (byte) 43, 65); encodedStrings[3] = StringDecoder7.F("", (byte) 43, 70); encodedStrings[4] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[5] = StringDecoder7.C("", (byte) 43, 67); encodedStrings[6] = StringDecoder7.C("", (byte) 43, 67); encodedStrings[7] = StringDecoder7.A("", (byte) 43, 65); encodedStrings[8] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[9] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[10] = StringDecoder7.E("", (byte) 43, 69); encodedStrings[11] = StringDecoder7.E("", (byte) 43, 69); encodedStrings[12] = StringDecoder7.C("", (byte) 43, 67); encodedStrings[13] = StringDecoder7.C("", (byte) 43, 67); encodedStrings[14] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[15] = StringDecoder7.F("", (byte) 43, 70); encodedStrings[16] = StringDecoder7.C("", (byte) 43, 67); encodedStrings[17] = StringDecoder7.E("", (byte) 43, 69); encodedStrings[18] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[19] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[20] = StringDecoder7.E("", (byte) 43, 69); encodedStrings[21] = StringDecoder7.D("", (byte) 43, 68); break;
          case 1: encodedStrings[0] = StringDecoder7.A("", (byte) 43, 65); encodedStrings[1] = StringDecoder7.C("", (byte) 43, 67); encodedStrings[2] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[3] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[4] = StringDecoder7.A("", (byte) 43, 65); encodedStrings[5] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[6] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[7] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[8] = StringDecoder7.A("", (byte) 43, 65); encodedStrings[9] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[10] = StringDecoder7.E("", (byte) 43, 69); encodedStrings[11] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[12] = StringDecoder7.C("", (byte) 43, 67); encodedStrings[13] = StringDecoder7.A("", (byte) 43, 65); encodedStrings[14] = StringDecoder7.A("", (byte) 43, 65); encodedStrings[15] = StringDecoder7.E("", (byte) 43, 69); encodedStrings[16] = StringDecoder7.E("", (byte) 43, 69); encodedStrings[17] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[18] = StringDecoder7.B("", (byte) 43, 66); encodedStrings[19] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[20] = StringDecoder7.D("", (byte) 43, 68); encodedStrings[21] = StringDecoder7.B("", (byte) 43, 66); break;
          case 2: encodedStrings[0] = StringDecoder7.D("", (byte) 43, 68); break;
          case 4: encodedStrings[0] = StringDecoder7.E("", (byte) 43, 69); break;
          default: break;
        }
      }
    } catch (Throwable t) {
      // rethrow lets a checked Throwable leave the static initializer unchanged without being
      // wrapped.
      throw rethrow(t);
    }
  }

  // decrypts and caches entry i; the bootstrap method finds this method by its name
  private static String a(int i, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The caller's key is XORed with two fixed constants before it becomes the eight DES key
    // bytes, so different call-site keys yield different ciphers.
    long l = key ^ 98L ^ 0x20f6816ea1450d0L;
    // Only the first request for an index decrypts; later calls return the cached plaintext
    // directly.
    if (decodedCache[i] == null) {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try {
        cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
      } catch (Exception e) {
        // Failure to obtain the cipher or key factory is reported as an unchecked exception, so
        // the method's throws clause covers only the init and doFinal errors.
        throw new RuntimeException(StringDecoder7.F("", (byte) 0, 70));
      }
      // The bytes are derived the same way as in initStrings: the top byte comes first, followed
      // by each lower byte in turn.
      byte[] bytes = new byte[8];
      bytes[0] = (byte) (l >>> 56);
      for (int j = 1; j < bytes.length; ++j) {
        bytes[j] = (byte) (l << (j * 8) >>> 56);
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
      // The entry is Base64-decoded, then decrypted, then read as UTF-8. An index outside 0 to 21
      // throws ArrayIndexOutOfBoundsException.
      decodedCache[i] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[i])), StandardCharsets.UTF_8);
    }
    return decodedCache[i];
  }

  // links a string call site to the decrypting method
  private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
    try {
      // The found handle is adapted with asType to the requested site type, so a later invokeExact
      // with (int, long)String matches exactly.
      return new MutableCallSite(lookup.findStatic(DatabaseMigrationHandler.class,
              new String(new byte[]{97}, StandardCharsets.UTF_8),
              MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 49, 66),
                      DatabaseMigrationHandler.class.getClassLoader())).asType(type));
    } catch (Exception e) {
      // Any lookup or type failure is wrapped with the requested name and type in the message, and
      // CallSiteCache.site then turns that into a BootstrapMethodError.
      throw new RuntimeException(StringDecoder7.B("", (byte) 49, 66) + name + StringDecoder7.C("", (byte) 49, 67)
              + type.toString(), e);
    }
  }

  static {
    // Static initializers run in textual order, so this block has to stay below the two array
    // declarations; otherwise initStrings would write into null arrays.
    initStrings();
  }

  /**
   * The cast to T is erased, so the original Throwable propagates unchanged. The RuntimeException
   * return type lets callers write throw rethrow(t) so the compiler treats the branch as ending.
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable paramT) throws T {
    throw (T) paramT;
  }

  /**
   * Each resolveString method works the same way. It links a call site on first use and keeps it
   * in its own CallSiteCache cell, then invokes the site's target, which reaches a() with the
   * given index and key. Cell 0 belongs here and cell 1 to bootstrapHandle.
   */
  private static String resolveString0(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(0);
    if (linked == null) {
      try {
        // A LinkageError is stored in the cell, so every later call rethrows the same error
        // instead of trying to link again.
        linked = CallSiteCache.keep(0, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact (int, long)String type, which the target has because bootstrap
      // adapted it with asType.
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      // pass rethrows whatever the target threw, checked exceptions included, without wrapping it.
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * The bootstrap handle is looked up once and kept in cell 1, which every resolveString method
   * shares.
   */
  private static MethodHandle bootstrapHandle() {
    CallSiteCache linked = CallSiteCache.cells.get(1);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(1,
                MethodHandles.lookup().findStatic(DatabaseMigrationHandler.class, "", bootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        // Reflective failures are converted into the matching LinkageError, so CallSiteCache
        // stores only errors and replays them from get().
        linked = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(1, null, error);
      }
    }
    return (MethodHandle) linked.get();
  }

  /**
   * Matches the parameters of bootstrap: Lookup, String and MethodType, with Object as the return
   * type.
   */
  private static MethodType bootstrapType() {
    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameters);
  }

  /**
   * Matches a(int, long) returning String; CallSiteCache.site checks the linked target against
   * this type.
   */
  private static MethodType siteType() {
    Class<?>[] parameters = {int.class, long.class};
    return MethodType.methodType(String.class, parameters);
  }

  /**
   * Same lazy linking as resolveString0, using cell 2.
   */
  private static String resolveString1(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(2, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 3.
   */
  private static String resolveString2(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(3, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 4.
   */
  private static String resolveString3(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(4, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 5.
   */
  private static String resolveString4(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(5, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 6.
   */
  private static String resolveString5(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(6, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 7.
   */
  private static String resolveString6(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(7, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 8.
   */
  private static String resolveString7(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(8, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 9.
   */
  private static String resolveString8(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(9, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 10.
   */
  private static String resolveString9(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(10, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 11.
   */
  private static String resolveString10(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(11, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 12.
   */
  private static String resolveString11(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(12, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 13.
   */
  private static String resolveString12(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(13, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 14.
   */
  private static String resolveString13(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(14, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 15.
   */
  private static String resolveString14(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(15, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 16.
   */
  private static String resolveString15(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(16, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 17.
   */
  private static String resolveString16(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(17);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(17, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 18.
   */
  private static String resolveString17(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(18);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(18, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 19.
   */
  private static String resolveString18(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(19);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(19, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 20.
   */
  private static String resolveString19(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(20);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(20, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 21.
   */
  private static String resolveString20(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(21);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(21, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  /**
   * Same lazy linking as resolveString0, using cell 22, the last of the 23 cells.
   */
  private static String resolveString21(int index, long key) {
    CallSiteCache linked = CallSiteCache.cells.get(22);
    if (linked == null) {
      try {
        linked = CallSiteCache.keep(22, CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
      } catch (LinkageError error) {
        linked = CallSiteCache.keep(22, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
    } catch (Throwable thrown) {
      throw CallSiteCache.pass(thrown);
    }
  }

  // lazily linked call sites and handles, one cell each
  private static final class CallSiteCache {
    /**
     * There are 23 cells: cell 1 holds the bootstrap handle, and cells 0 and 2 to 22 hold one call
     * site for each resolveString method.
     */
    static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(23);
    final Object value;
    final LinkageError error;

    CallSiteCache(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet lets only the first writer fill a cell. Reading the cell back afterwards means
     * racing threads all use that one value or error.
     */
    static CallSiteCache keep(int cell, Object value, LinkageError error) {
      cells.compareAndSet(cell, null, new CallSiteCache(value, error));
      return cells.get(cell);
    }

    /**
     * A cached link failure is thrown again on every access, so a cell never holds a half-usable
     * value.
     */
    Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Runs the bootstrap with the lookup, name and type. The result must be a CallSite whose
     * target type equals arguments[2], and any checked failure becomes a BootstrapMethodError.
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
     * Requires a bootstrap whose first parameter is a Lookup. It passes the bootstrap result
     * through an identity handle typed by the class in arguments[2], so a value of the wrong class
     * fails during that invoke.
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
     * Prefers an existing LinkageError cause. Otherwise it picks the matching error type; for
     * example, a NoSuchMethodException with no cause becomes a NoSuchMethodError whose cause is
     * that exception.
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
      error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
      return error;
    }

    /**
     * Uses the same erased-cast rethrow as rethrow, so callers can write throw pass(t).
     */
    static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
      throw (T) thrown;
    }
  }
}
