/*
 * Loads a stored key pair from a database table, or generates a 4096-bit pair and saves it when
 * none is readable, and returns the pair wrapped in a ConnectionHolder. Table and column names
 * come from PluginSettings and are formatted into SQL templates. All other text in findKeyPair and
 * parseKeyPair, such as statement templates, bound names, log messages and algorithm names, comes
 * at run time from the linkedString helpers. Each helper links a call site once per slot through a
 * shared bootstrap handle cached in CallSiteLinkage, then invokes it with an index and a seed.
 * Separately, a() decrypts Base64 entries from bufferEntries into decryptCache, and the static
 * initializer must fill those entries before any lookup.
 */
package com.prisarel.login;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodType;
import java.lang.invoke.MutableCallSite;
import java.nio.charset.StandardCharsets;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Has only static members: findKeyPair is the entry point, and the rest read keys or produce
 * strings and call sites for it.
 */
public class KeyPairStore {

  /**
   * Returns a holder for the stored pair or for a newly generated and saved pair. It returns null
   * after logging when reading, generating or saving fails, because each phase catches Exception.
   * SQLException can still escape from obtaining the data source, which sits outside those
   * catches.
   */
  public static @Nullable ConnectionHolder findKeyPair(ConnectionProvider connectionProvider) throws SQLException {
    // The data source is closed when the method leaves, including on the early null returns.
    try (DataSource dataSource = connectionProvider.getDataSource()) {
      Connection connection = dataSource.getConnection();
      // Stays null when no row matches or the stored data is empty, which sends control to the
      // generation branch below.
      KeyPair keyPair = null;

      try {
        // The template is split around the name column, and String.format then fills in the data
        // column and the table in queryArguments order. The template's format specifiers must
        // consume them in that order.
        String accountTable = linkedString1(0, 0xE2B7F3829CB1BB19L) + PluginSettings.keyNameColumn.format(new Object[]{}) + linkedString2(1, 0xE2B7F3829CB1BB19L);

        Object[] queryArguments = new Object[]{
            PluginSettings.keyDataColumn.format(new Object[]{}),
            PluginSettings.keyTable.format(new Object[]{})
        };
        try (PreparedStatement select = connection.prepareStatement(String.format(accountTable, queryArguments))) {
          select.setString(1, linkedString3(2, 0xE2B7F3829CB1BB19L));
          try (ResultSet rs = select.executeQuery()) {
            // Only the first matching row is read, and any further rows are ignored.
            if (rs.next()) {
              // The column holds lengths and encoded keys in the layout written by the generation
              // branch. A null column value makes the ByteArrayInputStream constructor throw
              // NullPointerException, which the catch turns into a logged null return.
              DataInputStream in = new DataInputStream(new ByteArrayInputStream(rs.getBytes(PluginSettings.keyDataColumn.format(new Object[]{}))));
              // An empty column skips parsing, so keyPair stays null and a new pair is generated
              // and written to this row.
              if (in.available() > 0) {
                byte[] pub;
                byte[] priv;

                // Negative stored lengths clamp to 0, giving an empty array. The cap is 4 * 1024 *
                // 1024 = 4194304 bytes, so a stored length of 5000000 throws, and the catch logs
                // it and returns null without allocating.
                int len_ = Math.max(in.readInt(), 0);
                if (len_ > 4 * 1024 * 1024) {
                  throw new IllegalArgumentException(linkedString4(3, 0xE2B7F3829CB1BB19L) + len_);
                }

                pub = new byte[len_];
                // readFully throws EOFException if the column holds fewer bytes than the length
                // claims, which also ends in the logged null return.
                in.readFully(pub);

                // The private key length is read right after the public key bytes, with the same
                // clamp and cap, so the read order must match the write order in the generation
                // branch.
                len_ = Math.max(in.readInt(), 0);
                if (len_ > 4 * 1024 * 1024) {
                  throw new IllegalArgumentException(linkedString5(4, 0xE2B7F3829CB1BB19L) + len_);
                }

                priv = new byte[len_];
                in.readFully(priv);

                keyPair = parseKeyPair(pub, priv);
              }
            }
          }
        }
      } catch (Exception e) {
        // A read or parse failure returns null here instead of falling into generation, so a
        // damaged stored pair is never overwritten by this method.
        Logger.error(linkedString6(5, 0xE2B7F3829CB1BB19L), e, new Object[]{});
        return null;
      }

      if (keyPair == null) {
        try {
          // This template is formatted with table, data column and name column in that order. Its
          // first parameter takes the serialized pair and its second the name.
          String insert = linkedString7(6, 0xE2B7F3829CB1BB19L);

          Object[] insertArguments = new Object[]{
            PluginSettings.keyTable.format(new Object[]{}),
            PluginSettings.keyDataColumn.format(new Object[]{}),
            PluginSettings.keyNameColumn.format(new Object[]{})
          };

          try (PreparedStatement ps = connection.prepareStatement(String.format(insert, insertArguments))) {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(byteOut);
            // Started before generation, so the logged time covers key generation and the database
            // writes.
            Stopwatch stopwatch = new Stopwatch();
            Logger.info(MessageSender.isLocalized() ? linkedString8(7, 0xE2B7F3829CB1BB19L) : linkedString9(8, 0xE2B7F3829CB1BB19L), new Object[]{});
            try {
              KeyPairGenerator generator = KeyPairGenerator
                  .getInstance(linkedString10(9, 0xE2B7F3829CB1BB19L));
              // The generator is initialized with a key size of 4096 bits.
              generator.initialize(4096);
              keyPair = generator.generateKeyPair();
            } catch (Exception e) {
              // Generator failures are rethrown unchecked, and the outer catch logs them and
              // returns null.
              throw new RuntimeException(linkedString11(10, 0xE2B7F3829CB1BB19L), e);
            }

            // Each key is written as a 4-byte big-endian length followed by its bytes, public key
            // first. For example, a 550-byte public key is written as 00 00 02 26 and then the 550
            // bytes. The read path and parseKeyPair expect this order, with X.509 bytes for the
            // public key and PKCS#8 bytes for the private key.
            byte[] pub = keyPair.getPublic().getEncoded();
            out.writeInt(pub.length);
            out.write(pub);

            byte[] priv = keyPair.getPrivate().getEncoded();
            out.writeInt(priv.length);
            out.write(priv);

            // The serialized pair is kept in keyPairData so the insert fallback can bind the same
            // bytes.
            byte[] keyPairData = byteOut.toByteArray();
            // Parameter 1 is the data and parameter 2 the name here. The insert below binds them
            // in the reverse order, matching the column order each template is formatted with.
            ps.setBytes(1, keyPairData);
            ps.setString(2, linkedString12(11, 0xE2B7F3829CB1BB19L));

            // Nothing was updated, so the row is inserted instead.
            if (ps.executeUpdate() == 0) {
              try {
                // This template is formatted with table, name column and data column in that
                // order.
                String registerPremiumUser = linkedString13(12, 0xE2B7F3829CB1BB19L);
                Object[] registerPremiumUserArguments = new Object[]{
                    PluginSettings.keyTable.format(new Object[]{}),
                    PluginSettings.keyNameColumn.format(new Object[]{}),
                    PluginSettings.keyDataColumn.format(new Object[]{})
                };

                try (PreparedStatement insertUser = connection.prepareStatement(String.format(registerPremiumUser, registerPremiumUserArguments))) {
                  // Name goes first and data second, following the column order in
                  // registerPremiumUserArguments.
                  insertUser.setString(1, linkedString14(13, 0xE2B7F3829CB1BB19L));
                  insertUser.setBytes(2, keyPairData);
                  insertUser.execute();
                }
              } catch (Exception e) {
                // If the insert fails, the generated pair was stored nowhere, so null is returned
                // and a later call generates a fresh pair.
                Logger.error(linkedString15(14, 0xE2B7F3829CB1BB19L), e, new Object[]{});
                return null;
              }
            }

            // Reports the stopwatch's elapsed seconds in one of two message variants, chosen by
            // MessageSender.isLocalized().
            Logger.info(MessageSender.isLocalized() ? (linkedString16(15, 0xE2B7F3829CB1BB19L) + stopwatch.formatSeconds() + linkedString17(16, 0xE2B7F3829CB1BB19L)) : (linkedString18(17, 0xE2B7F3829CB1BB19L) + stopwatch.formatSeconds() + linkedString19(18, 0xE2B7F3829CB1BB19L)), new Object[]{});
          }
        } catch (Exception e) {
          // Catches failures of the update statement, the wrapped generator error and
          // serialization, then logs and returns null.
          Logger.error(linkedString20(19, 0xE2B7F3829CB1BB19L), e, new Object[]{});
          return null;
        }
      }

      // keyPair is non-null here: it was either parsed or generated, and each failure path above
      // has already returned.
      return new ConnectionHolder(keyPair);
    }
  }

  /**
   * Rebuilds both keys with one KeyFactory whose algorithm name is looked up at run time. The
   * public bytes are read as X.509 and the private bytes as PKCS#8. Malformed bytes throw
   * InvalidKeySpecException, and findKeyPair turns that into a null return.
   */
  private static KeyPair parseKeyPair(byte[] pub, byte[] priv) throws NoSuchAlgorithmException, InvalidKeySpecException {
    KeyFactory keyFactory = KeyFactory.getInstance(linkedString0(20, 0xE2B7F3829CB1BB19L));
    PublicKey publicKey = keyFactory.generatePublic(new X509EncodedKeySpec(pub));
    PrivateKey privateKey = keyFactory.generatePrivate(new PKCS8EncodedKeySpec(priv));

    return new KeyPair(publicKey, privateKey);
  }

  // Decrypts the entry at the given index once and caches it; looked up by name from bootstrap.
  private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
    // The 64-bit key depends only on the seed argument: the seed is XORed with 0xa and then with a
    // fixed constant.
    long key = (seed ^ 0xaL) ^ 0x1374bdc41800b67eL;

    // Each index is decrypted only while its cache slot is empty. Concurrent first calls may both
    // decrypt and store equal results.
    if (decryptCache[index] == null) {
      Cipher cipher;
      SecretKeyFactory skf;

      try {
        cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
        skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      } catch (Exception e) {
        // If the cipher or key factory cannot be created, the checked exception becomes a
        // RuntimeException.
        throw new RuntimeException(StringDecoder7.B("", (byte) 11, 66));
      }

      // Splits the key into eight bytes, most significant first, because (key << i*8) >>> 56 keeps
      // byte i counted from the top. For key 0x0102030405060708, keyBytes becomes 01 02 03 04 05
      // 06 07 08.
      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }

      // DESKeySpec takes the first eight bytes of keyBytes as the key material.
      SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
      // The IV is a new eight-byte array filled with zeros, so decrypting the same entry with the
      // same seed gives the same output, and caching the result relies on that.
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));

      // A decode or decrypt failure propagates before the cache is written, so a later call for
      // the same index tries again.
      byte[] decrypted = cipher.doFinal(Base64.getDecoder().decode(bufferEntries[index]));
      decryptCache[index] = new String(decrypted, StandardCharsets.UTF_8);
    }
    return decryptCache[index];
  }

  /**
   * Both arrays have 21 slots, one for each index 0 to 20 that the linkedString helpers pass as
   * their first argument.
   */
  private static String[] decryptCache = new String[21];
  private static String[] bufferEntries = new String[21];
  private static long cipherKeySeed;

  static {
    // Runs during class initialization, so bufferEntries is filled before any method of this class
    // can request a string.
    initEntries();
  }

  private static void initEntries() {
    try {
      cipherKeySeed = -2109950158099596525L;
      long key = cipherKeySeed ^ 0x1374bdc41800b67eL;

      Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
      SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

      byte[] keyBytes = new byte[8];
      keyBytes[0] = (byte) (key >>> 56);
      for (int i = 1; i < 8; i++) {
        keyBytes[i] = (byte) (key << (i * 8) >>> 56);
      }

      SecretKey secretKey = skf.generateSecret(new DESKeySpec(keyBytes));
      cipher.init(Cipher.DECRYPT_MODE, secretKey, new IvParameterSpec(new byte[8]));
      // count is 1, so the loop body runs once with caseSelector 0, which fills all 21 entries.
      int count = 1;

      for (int caseSelector = 0; caseSelector < count; caseSelector++) {
        switch (caseSelector) {
          case 0x0: {
            bufferEntries[0] = StringDecoder7.B("", (byte) 66, 66);
            bufferEntries[1] = StringDecoder7.F("", (byte) 66, 70);
            bufferEntries[2] = StringDecoder7.B("", (byte) 66, 66);
            bufferEntries[3] = StringDecoder7.C("", (byte) 66, 67);
            bufferEntries[4] = StringDecoder7.A("", (byte) 66, 65);
            bufferEntries[5] = StringDecoder7.A("", (byte) 66, 65);
            bufferEntries[6] = StringDecoder7.B("", (byte) 66, 66);
            bufferEntries[7] = StringDecoder7.C("", (byte) 66, 67);
            bufferEntries[8] = StringDecoder7.F("", (byte) 66, 70);
            bufferEntries[9] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[10] = StringDecoder7.C("", (byte) 66, 67);
            bufferEntries[11] = StringDecoder7.B("", (byte) 66, 66);
            bufferEntries[12] = StringDecoder7.C("", (byte) 66, 67);
            bufferEntries[13] = StringDecoder7.C("", (byte) 66, 67);
            bufferEntries[14] = StringDecoder7.A("", (byte) 66, 65);
            bufferEntries[15] = StringDecoder7.A("", (byte) 66, 65);
            bufferEntries[16] = StringDecoder7.F("", (byte) 66, 70);
            bufferEntries[17] = StringDecoder7.D("", (byte) 66, 68);
            bufferEntries[18] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[19] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[20] = StringDecoder7.F("", (byte) 66, 70);
            break;
          }

          case 0x1: {
            bufferEntries[0] = StringDecoder7.F("", (byte) 66, 70);
            bufferEntries[1] = StringDecoder7.C("", (byte) 66, 67);
            bufferEntries[2] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[3] = StringDecoder7.D("", (byte) 66, 68);
            bufferEntries[4] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[5] = StringDecoder7.B("", (byte) 66, 66);
            bufferEntries[6] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[7] = StringDecoder7.B("", (byte) 66, 66);
            bufferEntries[8] = StringDecoder7.A("", (byte) 66, 65);
            bufferEntries[9] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[10] = StringDecoder7.A("", (byte) 66, 65);
            bufferEntries[11] = StringDecoder7.F("", (byte) 66, 70);
            bufferEntries[12] = StringDecoder7.D("", (byte) 66, 68);
            bufferEntries[13] = StringDecoder7.D("", (byte) 66, 68);
            bufferEntries[14] = StringDecoder7.F("", (byte) 66, 70);
            bufferEntries[15] = StringDecoder7.B("", (byte) 66, 66);
            bufferEntries[16] = StringDecoder7.D("", (byte) 66, 68);
            bufferEntries[17] = StringDecoder7.D("", (byte) 66, 68);
            bufferEntries[18] = StringDecoder7.C("", (byte) 66, 67);
            bufferEntries[19] = StringDecoder7.E("", (byte) 66, 69);
            bufferEntries[20] = StringDecoder7.B("", (byte) 66, 66);
            break;
          }

          case 0x2: {
            bufferEntries[0] = StringDecoder7.F("", (byte) 66, 70);
            break;
          }

          case 0x4: {
            bufferEntries[0] = StringDecoder7.A("", (byte) 66, 65);
            break;
          }

          default: {
            break;
          }
        }
      }
    } catch (Throwable thrown) {
      // Any failure leaves unchanged through rethrow. Because this runs during class
      // initialization, the JVM reports a non-Error throwable as ExceptionInInitializerError.
      throw rethrow(thrown);
    }
  }

  /**
   * The unchecked cast to T lets a checked Throwable be thrown without a throws clause. The method
   * never returns; its RuntimeException return type only lets callers write throw rethrow(...).
   */
  private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
    throw (T) thrown;
  }

  /**
   * On first use, runs the bootstrap handle with this class's lookup and the (int, long)String
   * type, then caches the call site or the LinkageError in slot 0. Each call then invokes the
   * site's target with both arguments. invokeExact requires that exact type, which
   * CallSiteLinkage.site has already checked.
   */
  private static String linkedString0(int b, long b2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
    if (linked == null) {
      try {
        // If two threads link at once, keep stores only the first result and both use it.
        linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        // The LinkageError is stored in the slot, so every later call rethrows that same error
        // instead of linking again.
        linked = CallSiteLinkage.keep(0, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(b, b2);
    } catch (Throwable thrown) {
      // Throwables from the target, checked or not, pass through without wrapping.
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Uses slot 2 because slot 1 holds the bootstrap handle. From here on, helper N uses slot N + 1.
   */
  private static String linkedString1(int b, long b2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(2, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(b, b2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString2(int b, long b2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(3, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(b, b2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Same steps as the helpers above, using slot 4. The parameters are only renamed.
   */
  private static String linkedString3(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(4, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString4(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(5, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString5(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(6, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString6(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(7, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString7(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(8, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString8(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(9, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString9(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(10, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Supplies the algorithm name given to KeyPairGenerator in findKeyPair, through slot 11.
   */
  private static String linkedString10(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(11, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString11(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(12, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString12(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(13, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString13(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(14, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString14(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(15, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString15(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(16, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString16(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(17, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString17(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(18, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString18(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(19, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  private static String linkedString19(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(20, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Last helper, using slot 21, the highest index the 22-slot cells array allows.
   */
  private static String linkedString20(int s1, long s2) {
    CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
    if (linked == null) {
      try {
        linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(indyBootstrapHandle(), MethodHandles.lookup(), "", indyDecodeType()), null);
      } catch (LinkageError error) {
        linked = CallSiteLinkage.keep(21, null, error);
      }
    }
    try {
      return (String) ((CallSite) linked.get()).getTarget().invokeExact(s1, s2);
    } catch (Throwable thrown) {
      throw CallSiteLinkage.pass(thrown);
    }
  }

  /**
   * Has the shape given by indyBootstrapType: a lookup, a name and the requested type. It finds a
   * static method of this class whose name and descriptor are built at run time, adapts it with
   * asType to the requested type, and wraps it in a MutableCallSite. Any failure, including an
   * asType conversion that cannot be made, becomes a RuntimeException whose message includes the
   * name and type.
   */
  private static Object bootstrap(MethodHandles.Lookup lookup, String factoryServiceName, MethodType type) {
    try {
      MethodHandle handle = lookup.findStatic(
          KeyPairStore.class,
          new String(new byte[]{97}, StandardCharsets.UTF_8),
          MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 18, 69), KeyPairStore.class.getClassLoader())
      );

      return new MutableCallSite(handle.asType(type));
    } catch (Exception e) {
      throw new RuntimeException(StringDecoder7.D("", (byte) 18, 68) + factoryServiceName + StringDecoder7.B("", (byte) 18, 66) + type.toString(), e);
    }
  }

  // Lazily resolved call sites and handles, cached per slot together with any linkage failure.
  private static final class CallSiteLinkage {
    /**
     * 22 slots: slots 0 and 2 to 21 serve the string helpers, and slot 1 holds the bootstrap
     * handle.
     */
    private static final java.util.concurrent.atomic.AtomicReferenceArray<CallSiteLinkage> cells =
        new java.util.concurrent.atomic.AtomicReferenceArray<>(22);

    private final Object value;
    /**
     * Non-null only when linking failed, and get() then rethrows it in place of returning value.
     */
    private final LinkageError error;

    private CallSiteLinkage(Object value, LinkageError error) {
      this.value = value;
      this.error = error;
    }

    /**
     * compareAndSet installs a cell only into an empty slot, so the first caller's result wins and
     * each caller returns what is actually stored.
     */
    private static CallSiteLinkage keep(int index, Object value, LinkageError error) {
      cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
      return cells.get(index);
    }

    private Object get() {
      if (error != null) {
        throw error;
      }
      return value;
    }

    /**
     * Invokes the handle with (lookup, name, type) and requires the result to be a CallSite whose
     * target type equals args[2]. Errors pass through unchanged, and other throwables are wrapped
     * in BootstrapMethodError.
     */
    private static Object site(MethodHandle handle, Object... args) {
      try {
        Object value = handle.invokeWithArguments(args);
        if (!(value instanceof java.lang.invoke.CallSite)) {
          throw new ClassCastException();
        }
        java.lang.invoke.CallSite callSite = (java.lang.invoke.CallSite) value;
        // args[2] is the requested MethodType. A mismatch would make invokeExact fail at every
        // later call, so it is rejected once here.
        if (!callSite.getTarget().type().equals(args[2])) {
          throw new java.lang.invoke.WrongMethodTypeException();
        }
        return value;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    private static Object constant(MethodHandle handle, Object... args) {
      try {
        if (handle.type().parameterCount() < 2
            || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
          throw new BootstrapMethodError();
        }

        MethodHandle identity = MethodHandles.identity((Class<?>) args[2]);
        Object value = handle.invokeWithArguments(args);
        return identity.invoke(value);
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }

    /**
     * Converts a reflective failure into a LinkageError so it can be cached. A LinkageError cause
     * is returned as is. Otherwise each specific exception maps to its error counterpart, with
     * IncompatibleClassChangeError as the fallback. For example, a NoSuchMethodException with no
     * cause becomes a NoSuchMethodError whose cause is that exception.
     */
    private static LinkageError failure(ReflectiveOperationException error) {
      if (error.getCause() instanceof LinkageError) {
        return (LinkageError) error.getCause();
      }
      LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
      if (error instanceof IllegalAccessException) {
        linkageError = new IllegalAccessError(error.getMessage());
      }
      if (error instanceof NoSuchMethodException) {
        linkageError = new NoSuchMethodError(error.getMessage());
      }
      if (error instanceof NoSuchFieldException) {
        linkageError = new NoSuchFieldError(error.getMessage());
      }
      // The cause is the wrapped exception's cause when present, otherwise the exception itself.
      linkageError.initCause(error.getCause() == null ? error : error.getCause());
      return linkageError;
    }

    /**
     * Same unchecked-cast throw as rethrow, used to pass call-site throwables through without
     * declaring them.
     */
    private static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
      throw (T) throwable;
    }
  }

  /**
   * Slot 1 caches the method handle that every string helper uses to create its call site. A
   * ReflectiveOperationException from findStatic is converted by failure, so the cached error is
   * always a LinkageError.
   */
  private static java.lang.invoke.MethodHandle indyBootstrapHandle() {
    CallSiteLinkage linkage = CallSiteLinkage.cells.get(1);
    if (linkage == null) {
      try {
        linkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(KeyPairStore.class, "", indyBootstrapType()), null);
      } catch (ReflectiveOperationException error) {
        linkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
      } catch (LinkageError error) {
        linkage = CallSiteLinkage.keep(1, null, error);
      }
    }
    return (MethodHandle) linkage.get();
  }

  /**
   * (Lookup, String, MethodType)Object, the same shape as bootstrap's declaration.
   */
  private static java.lang.invoke.MethodType indyBootstrapType() {
    Class<?>[] parameterTypes = {MethodHandles.Lookup.class, String.class, MethodType.class};
    return MethodType.methodType(Object.class, parameterTypes);
  }

  /**
   * (int, long)String, the type with which each linkedString helper invokes its call site.
   */
  private static java.lang.invoke.MethodType indyDecodeType() {
    Class<?>[] parameterTypes = {int.class, long.class};
    return MethodType.methodType(String.class, parameterTypes);
  }
}
