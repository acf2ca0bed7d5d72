/*
 * Creates a login store's database tables and supplies the text pieces its statements are built
 * from. createTables checks a configured table and column. When they are absent, it runs three
 * update statements chosen by AuthMode, each joined from configured names and strings returned by
 * the linkString methods. Each linkString method links a call site once through CallSiteLinker,
 * caches the site or its linkage error in a shared atomic array, and then invokes its (int, long)
 * to String target. The static initializer must run first: it fills the integers table, derives
 * every index, key and mask field from it, sizes the string arrays and loads the Base64
 * ciphertexts. decryptString turns those ciphertexts into cached UTF-8 text using a DES key built
 * from a long.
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
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Holds only static state; every field is assigned during class initialization, so any static
 * method here sees the derived indices, keys and arrays already set.
 */
public class EncryptedStrings {
	/**
	 * Table of 67 ints filled by initIntegers and read as array sizes, indices, shift counts and
	 * cipher parameters throughout the class.
	 */
	static int[] integers;
	/**
	 * Cache of decrypted text, parallel to encodedStrings by index; a null slot means that index
	 * has not been decrypted yet.
	 */
	static String[] decodedStrings;
	/**
	 * Base64 ciphertext per index, written by loadEncodedStrings and read by decryptString.
	 */
	static String[] encodedStrings;

	// Decrypts (DES) and caches the encoded string at the given index.
	private static String decryptString(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
	  byte[] keyBytes;
	  // The caller's long is XORed with 0x52 and a second fixed constant, and only this mixed
	  // value, not the argument, becomes the DES key.
	  long key1 = key ^ 0x52L ^ 0x471dc7234997387L;

	  // A non-null slot is returned at once, so an index is normally decrypted only once; the
	  // array is read and written without locking, so two threads can both decrypt the same index.
	  if (EncryptedStrings.decodedStrings[index] == null) {
	    Cipher c;
	    SecretKeyFactory skf;

	    try {
	      // Cipher and key factory are created on each decryption; if either lookup fails, the
	      // failure becomes an unchecked RuntimeException.
	      c = Cipher.getInstance(StringDecoder7.D("", (byte) 14, 68));
	      skf = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte) 14, 69));
	    } catch (Exception e) {
	      throw new RuntimeException(StringDecoder7.C("", (byte) 14, 67));
	    }
	    "".length();
	    if ((0xac ^ 0xa8) <= 0) {
	      return null;
	    }

	    // integers[6] works out to 8 (0xc8 ^ 0xa2 = 0x6a, 0xc1 ^ 0xa3 = 0x62, 0x6a ^ 0x62 = 0x08),
	    // which is the byte count DESKeySpec reads and the IV length used below.
	    keyBytes = new byte[EncryptedStrings.integers[6]];
	    // integers[50] is 56 (0x8b ^ 0xb4 = 0x3f, 0x90 ^ 0x97 = 0x07, 0x3f ^ 0x07 = 0x38), so byte
	    // 0 receives the most significant byte of key1.
	    keyBytes[EncryptedStrings.integers[0]] = (byte) (key1 >>> EncryptedStrings.integers[50]);

	    // Byte i is key1 shifted left by 8 * i bits and then down by 56, giving a big-endian
	    // layout: for key1 = 0x0102030405060708, byte 0 is 0x01, byte 1 is 0x02 and byte 7 is
	    // 0x08. The loop starts at integers[3], so any index between 0 and that start keeps its
	    // zero value.
	    for (int i = EncryptedStrings.integers[3]; i < EncryptedStrings.integers[6]; i++) {
	      keyBytes[i] = (byte) ((key1 << (i * EncryptedStrings.integers[6])) >>> EncryptedStrings.integers[50]);
	      "".length();
	      if (StringDecoder7.C("", (byte) 14, 67).length() > (2 ^ 6)) {
	        return null;
	      }
	    }

	    // Every index is decrypted with the same derived key and a freshly allocated zero-filled
	    // IV of integers[6] bytes; the mode argument to init is integers[28].
	    c.init(EncryptedStrings.integers[28], skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[EncryptedStrings.integers[6]]));
	    // The stored text is Base64-decoded, run through doFinal and read as UTF-8. Malformed
	    // Base64 throws IllegalArgumentException, and a wrong key or corrupt data surfaces as
	    // BadPaddingException or IllegalBlockSizeException; in either case the slot stays null.
	    EncryptedStrings.decodedStrings[index] = new String(c.doFinal(Base64.getDecoder().decode(EncryptedStrings.encodedStrings[index])), StandardCharsets.UTF_8);
	  }

	  return EncryptedStrings.decodedStrings[index];
	}

	/**
	 * Creates the login tables when they are absent and reports the outcome as a boolean taken
	 * from the result fields. table and checkedColumn are read first because the existence check
	 * needs both; the other two names are read only when creation is needed.
	 */
	public static boolean createTables(DatabaseAccess db, AuthMode mode) {
	    String table = ConfigHolder.nameOne.getValue();
	    String checkedColumn = ConfigHolder.nameTwo.getValue();

	    try {
	      // When queryExists reports the table and column already present, no statement is
	      // executed and control skips to the code after this block.
	      if (!DatabaseHelper.queryExists(db, table, checkedColumn)) {
	        String playerIdColumn = ConfigHolder.nameThree.getValue();
	        String linkedTable = ConfigHolder.nameFour.getValue();
	        try {
	          // The statement is created inside the inner try. An SQLException from getConnection,
	          // createStatement, any executeUpdate or close is therefore logged here and answered
	          // with statementErrorResult != 0. Only a failure of queryExists reaches the outer
	          // handler.
	          Statement statement = db.getConnection().createStatement();
	          try {
	            // mode picks one of two fixed sets of three statements. Any other value throws
	            // IllegalArgumentException with the mode appended to its message, and a null mode
	            // makes the enum switch throw NullPointerException.
	            switch (mode) {
	              case ONLINE: {
	                // The statements run in order. The first joins table with playerIdColumn and
	                // the nameFive value, the second joins table, linkedTable and playerIdColumn,
	                // and the third joins table, checkedColumn and linkedTable. If one fails, the
	                // later ones do not run. Several keys are XORed with a KeyMask field and some
	                // indices are ANDed with an IndexMask field before the call.
	                statement.executeUpdate(linkString3(linkString3Index, linkString3Key ^ linkString3KeyMask) + table + linkString2(linkString2Index, linkString2Key ^ linkString2KeyMask) + playerIdColumn + linkString1(linkString1Index, linkString1Key) + ConfigHolder.nameFive.getValue() + linkString0(linkString0Index, linkString0Key ^ linkString0KeyMask));
	                "".length();
	                statement.executeUpdate(linkString7(linkString7Index, linkString7Key) + table + linkString6(linkString6Index, linkString6Key ^ linkString6KeyMask) + linkedTable + linkString5(linkString5Index, linkString5Key ^ linkString5KeyMask) + playerIdColumn + linkString4(linkString4Index, linkString4Key ^ linkString4KeyMask));
	                "".length();
	                statement.executeUpdate(linkString11(linkString11Index, linkString11Key ^ linkString11KeyMask) + table + linkString10(linkString10Index, linkString10Key) + checkedColumn + linkString9(linkString9Index, linkString9Key) + linkedTable + linkString8(linkString8Index & linkString8IndexMask, linkString8Key));
	                "".length();
	                "".length();
	                if (((166 + 23 - 151 + 131 ^ 88 + 23 - 0 + 32) & (0x2b ^ 0x4b ^ (0xfe ^ 0xb8)
	                    ^ -StringDecoder7.B("", (byte) 12, 66).length())) != 0) {
	                  return ((0x4b ^ 0x3c ^ (0x35 ^ 0x7b)) & (116 + 93 - 159 + 125 ^ 107 + 99 - 200 + 144
	                      ^ -StringDecoder7.B("", (byte) 12, 66).length()) & 1) != 0;
	                }
	                break;
	              }
	              case OFFLINE: {
	                // The OFFLINE set follows the same order with its own fragments. The first
	                // statement uses table and playerIdColumn, the second table and linkedTable,
	                // and the third table and checkedColumn; nameFive is not used here.
	                statement.executeUpdate(linkString14(linkString14Index & linkString14IndexMask, linkString14Key) + table + linkString13(linkString13Index, linkString13Key ^ linkString13KeyMask) + playerIdColumn + linkString12(linkString12Index & linkString12IndexMask, linkString12Key));
	                "".length();
	                statement.executeUpdate(linkString17(linkString17Index, linkString17Key ^ linkString17KeyMask) + table + linkString16(linkString16Index, linkString16Key ^ linkString16KeyMask) + linkedTable + linkString15(linkString15Index, linkString15Key ^ linkString15KeyMask));
	                "".length();
	                statement.executeUpdate(linkString20(linkString20Index, linkString20Key) + table + linkString19(linkString19Index, linkString19Key) + checkedColumn + linkString18(linkString18Index, linkString18Key ^ linkString18KeyMask));
	                "".length();
	                "".length();
	                if (null != null) {
	                  return ((0x2d ^ 0) & ~(0x11 ^ 0x3c) & 1) != 0;
	                }
	                break;
	              }
	              default:
	                throw new IllegalArgumentException(linkString21(linkString21Index & linkString21IndexMask, linkString21Key) + mode);
	            }
	          } catch (Throwable e) {
	            // Collections.singletonList accepts only index 0, so errorCloseIndex must be 0.
	            // Any other value throws IndexOutOfBoundsException here, and that exception
	            // replaces the one being handled.
	            if (Collections.singletonList(statement).get(errorCloseIndex) != null) {
	              statement.close();
	            }
	            throw e;
	          }
	          // On the normal path the statement is closed through the same one-element list, this
	          // time indexed by closeIndex, which likewise must be 0.
	          if (Collections.singletonList(statement).get(closeIndex) != null) {
	            statement.close();
	            "".length();
	            if (-StringDecoder7.F("", (byte) 12, 70).length() >= 0) {
	              return ((0xed ^ 0xa1 ^ (0xe ^ 0x5b)) & (69 + 35 - 0 + 31 ^ 132 + 79 - 157 + 104
	                  ^ -StringDecoder7.B("", (byte) 12, 66).length()) & 1) != 0;
	            }
	          }
	        } catch (SQLException e) {
	          // Logs through LoginLogger with the string from linkString22 and the exception, then
	          // returns statementErrorResult != 0 instead of rethrowing.
	          LoginLogger.logException(linkString22(linkString22Index & linkString22IndexMask, linkString22Key), e);
	          return statementErrorResult != 0;
	        }
	        "".length();
	        if (null != null) {
	          return ((0xcb ^ 0xc1) & ~(0x14 ^ 0x1e) & 1) != 0;
	        }
	      }
	    } catch (SQLException e) {
	      // Reached only when the existence check throws. The error is logged with the string from
	      // linkString23, and the method returns the same defaultResult != 0 expression used by
	      // the final return.
	      LoginLogger.logException(linkString23(linkString23Index & linkString23IndexMask, linkString23Key), e);
	      return defaultResult != 0;
	    }
	    "".length();
	    if (StringDecoder7.C("", (byte) 12, 67).length() <= ((0x9f ^ 0xba ^ (0x78 ^ 0x4a)) & (0xa3 ^ 0x93 ^ (0x2c ^ 0xb)
	        ^ -StringDecoder7.D("", (byte) 12, 68).length()))) {
	      return ((0x6f ^ 0x72 ^ (0x65 ^ 0x74)) & (63 + 98 - 48 + 18 ^ 26 + 59 - 64 + 122
	          ^ -StringDecoder7.A("", (byte) 12, 65).length()) & 1) != 0;
	    }
	    // Only zero versus nonzero in defaultResult matters; the field is set once during class
	    // initialization.
	    return defaultResult != 0;
	  }

	/**
	 * Finds a static method of this class by a name and descriptor from StringDecoder7, resolved
	 * with this class's loader. It adapts the method to invokedType with asType and wraps it in a
	 * MutableCallSite, whose target can be replaced later. A lookup failure, or an asType
	 * conversion that cannot be made, becomes a RuntimeException whose message includes
	 * invokedName and invokedType, with the cause attached.
	 */
	static Object bootstrap(MethodHandles.Lookup caller, String invokedName, MethodType invokedType) {
	    try {
	      return new MutableCallSite(caller.findStatic(EncryptedStrings.class, StringDecoder7.B("", (byte) 112, 66), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 112, 66), EncryptedStrings.class.getClassLoader())).asType(invokedType));
	    } catch (Exception e) {
	      throw new RuntimeException(StringDecoder7.F("", (byte) 112, 70) + invokedName + StringDecoder7.B("", (byte) 112, 66) + invokedType.toString(), e);
	    }
	  }

	/**
	 * Runs once from the static initializer, after the arrays exist. It sets keySeed, initializes
	 * a DES cipher from the mixed seed with the same byte layout as decryptString, and then fills
	 * encodedStrings slot by slot.
	 */
	static void loadEncodedStrings() {
	      try {
	        keySeed = 6649791470421232536L;
	        // The seed is XORed with the same second constant that decryptString uses, but without
	        // its extra 0x52 mix.
	        long key = keySeed ^ 0x471dc7234997387L;
	        Cipher decipher = Cipher.getInstance(StringDecoder7.F("", (byte) 91, 70));
	        SecretKeyFactory factory = SecretKeyFactory.getInstance(StringDecoder7.B("", (byte) 91, 66));
	        // The key bytes follow the big-endian extraction used in decryptString: the array
	        // holds 8 bytes and each is shifted down by 56.
	        byte[] keyBytes = new byte[EncryptedStrings.integers[6]];
	        keyBytes[EncryptedStrings.integers[0]] = (byte) (key >>> EncryptedStrings.integers[50]);
	        for (int i = EncryptedStrings.integers[3]; i < EncryptedStrings.integers[6]; i++) {
	          keyBytes[i] = (byte) ((key << (i * EncryptedStrings.integers[6])) >>> EncryptedStrings.integers[50]);
	          "".length();
	          if (-StringDecoder7.D("", (byte) 91, 68).length() != -StringDecoder7.D("", (byte) 91, 68).length()) {
	            return;
	          }
	        }
	        decipher.init(EncryptedStrings.integers[28], factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[EncryptedStrings.integers[6]]));
	        // step runs from integers[0] up to, but not including, integers[3]. Each pass writes
	        // the slots for that step's case, and a later pass overwrites any slot an earlier one
	        // set, so the last step that runs decides each slot's content.
	        int stepCount = EncryptedStrings.integers[3];
	        int step = EncryptedStrings.integers[0];
	        while (step < stepCount) {
	          switch (step) {
	            // The constant indices here work out to 4 through 23; for example, integers[52] is
	            // 138 ^ 142 = 4 and integers[66] is 0x8e ^ 0x99 = 23. encodedStrings therefore
	            // needs at least 24 slots, or an ArrayIndexOutOfBoundsException is rethrown.
	            // integers[3], integers[28] and integers[51] hold the same length, so those three
	            // writes land in one slot and the last one remains.
	            case 0: {
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[0]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[3]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[28]] = StringDecoder7.E("", (byte) 91, 69);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[51]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[52]] = StringDecoder7.E("", (byte) 91, 69);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[46]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[53]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[54]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[6]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[33]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[55]] = StringDecoder7.A("", (byte) 91, 65);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[56]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[57]] = StringDecoder7.A("", (byte) 91, 65);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[58]] = StringDecoder7.A("", (byte) 91, 65);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[59]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[60]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[10]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[61]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[62]] = StringDecoder7.D("", (byte) 91, 68);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[63]] = StringDecoder7.A("", (byte) 91, 65);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[21]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[64]] = StringDecoder7.A("", (byte) 91, 65);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[65]] = StringDecoder7.E("", (byte) 91, 69);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[66]] = StringDecoder7.B("", (byte) 91, 66);
	              "".length();
	              if (((0xae ^ 0x9a ^ (0x6e ^ 0x76)) & (0xa6 ^ 0x9d ^ (0x24 ^ 0x33)
	                  ^ -StringDecoder7.A("", (byte) 91, 65).length())) != 0) {
	                return;
	              }
	              break;
	            }
	            // Case 1 writes the same indices as case 0 from different sources, so it replaces
	            // all of them whenever both steps run.
	            case 1: {
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[0]] = StringDecoder7.D("", (byte) 91, 68);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[3]] = StringDecoder7.A("", (byte) 91, 65);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[28]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[51]] = StringDecoder7.D("", (byte) 91, 68);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[52]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[46]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[53]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[54]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[6]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[33]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[55]] = StringDecoder7.F("", (byte) 91, 70);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[56]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[57]] = StringDecoder7.A("", (byte) 91, 65);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[58]] = StringDecoder7.D("", (byte) 91, 68);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[59]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[60]] = StringDecoder7.D("", (byte) 91, 68);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[10]] = StringDecoder7.E("", (byte) 91, 69);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[61]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[62]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[63]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[21]] = StringDecoder7.E("", (byte) 91, 69);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[64]] = StringDecoder7.B("", (byte) 91, 66);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[65]] = StringDecoder7.C("", (byte) 91, 67);
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[66]] = StringDecoder7.B("", (byte) 91, 66);
	              "".length();
	              if (((0x21 ^ 0x6f) & ~(0xc3 ^ 0x8d)) != 0) {
	                return;
	              }
	              break;
	            }
	            // Case 2 replaces only the slot at integers[0]. Case 4 does the same, and case 3
	            // or any higher step leaves every slot unchanged.
	            case 2: {
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[0]] = StringDecoder7.C("", (byte) 91, 67);
	              "".length();
	              if (StringDecoder7.F("", (byte) 91, 70).length() < StringDecoder7.B("", (byte) 91, 66).length()) {
	                return;
	              }
	              break;
	            }
	            case 4:
	              EncryptedStrings.encodedStrings[EncryptedStrings.integers[0]] = StringDecoder7.F("", (byte) 91, 70);
	              break;
	            default:
	              break;
	          }
	          step++;
	          "".length();
	          if ((0xc4 ^ 0xc0) < StringDecoder7.D("", (byte) 91, 68).length()) {
	            return;
	          }
	        }
	        "".length();
	        if (((0x38 ^ 0x32) & ~(0x1e ^ 0x14)) != ((0x5c ^ 0x52) & ~(0x23 ^ 0x2d))) {
	          return;
	        }
	      } catch (Throwable ex) {
	        // Any failure, checked or not, leaves unchanged through rethrow. Because this runs
	        // during class initialization, a non-Error becomes ExceptionInInitializerError, and
	        // later uses of the class fail with NoClassDefFoundError.
	        throw rethrow(ex);
	      }
	  }

	/**
	 * Throws any Throwable without declaring it: the cast to T is erased, so the compiler accepts
	 * a checked exception while the JVM throws it as it is. The RuntimeException return type only
	 * lets callers write throw rethrow(ex) so the compiler sees the path end; nothing is ever
	 * returned.
	 */
	@SuppressWarnings("unchecked")
	 private static <T extends Throwable> RuntimeException rethrow(final Throwable ex) throws T {
	    throw (T) ex;
	  }

	/**
	 * Supplies the closing piece of the first ONLINE statement through cell 0. On first use it
	 * runs the bootstrap handle with this class's lookup, a name argument and stringSiteType(),
	 * then stores either the call site or the LinkageError. Every later call reuses that entry, so
	 * a failed link keeps failing with the same error object.
	 */
	private static String linkString0(int a, long b) {
      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(0);

      if (callSiteLinker == null) {
        try {
          // keep may return an entry another thread stored first instead of the one built here;
          // using its result means all callers share one call site.
          callSiteLinker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
        } catch (LinkageError error) {
          callSiteLinker = CallSiteLinker.keep(0, null, error);
        }

      }

      try {
        // invokeExact needs the static types here (int and long in, String out) to match the
        // target type exactly, which site() has already checked. Any Throwable from the target,
        // including checked ones, is rethrown unchanged through pass.
        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
      } catch (Throwable throwable) {
        throw CallSiteLinker.pass(throwable);
      }
    }

	/**
	 * Resolves, once, the static method of this class with the bootstrapType() shape that every
	 * string site links through, caching it in cell 1, a cell no linkString method uses. A
	 * reflective failure is converted by failure() into a LinkageError and cached, so each later
	 * get() rethrows that same error.
	 */
	private static MethodHandle bootstrapHandle() {
      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(1);

      if (callSiteLinker == null) {
        try {
          callSiteLinker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(EncryptedStrings.class, "", bootstrapType()), null);
        } catch (ReflectiveOperationException exception) {
          callSiteLinker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(exception));
        } catch (LinkageError error) {
          callSiteLinker = CallSiteLinker.keep(1, null, error);
        }

      }

      return (MethodHandle) callSiteLinker.get();
    }

	  /**
	   * The standard bootstrap shape: Lookup, String and MethodType in, Object out. It is the same
	   * signature bootstrap declares.
	   */
	  private static MethodType bootstrapType() {
	    Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
	    return MethodType.methodType(Object.class, parameters);
	  }

	  /**
	   * The target type of every string site: int and long in, String out. site() compares each
	   * call site's target type with it, and the invokeExact calls depend on that match.
	   */
	  private static MethodType stringSiteType() {
	    Class<?>[] parameters = {int.class, long.class};
	    return MethodType.methodType(String.class, parameters);
	  }

	  /**
	   * Supplies the piece after playerIdColumn in the first ONLINE statement, using cell 2. From
	   * here on, linkStringN uses cell N + 1 because cell 1 holds the bootstrap handle, so the 25
	   * cells cover linkString0 to linkString23 plus that handle.
	   */
	  private static String linkString1(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(2);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(2, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	      // Lazily linked call sites, one cell per site.
	      private static final class CallSiteLinker {
      /**
       * Fixed at 25 entries, so any new site index must stay below 25 or get and compareAndSet
       * throw IndexOutOfBoundsException. An entry goes from null to set at most once and is never
       * cleared.
       */
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(25);

      /**
       * The linked object, a CallSite for string cells and a MethodHandle for cell 1; it is null
       * when error is set.
       */
      final Object value;

      /**
       * The linkage failure recorded for the cell; when it is non-null, get() throws it instead of
       * returning value.
       */
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
        this.value = value;
        this.error = error;
      }

      /**
       * Publishes an entry only if the cell is still null, so the first writer wins and concurrent
       * linkers agree. The value returned is whatever the cell holds afterwards, which may not be
       * the one passed in.
       */
      static CallSiteLinker keep(int i, Object callSite, LinkageError error) {
        cells.compareAndSet(i, null, new CallSiteLinker(callSite, error));
        return cells.get(i);
      }

      /**
       * Rethrows the same stored error object on every call, so its stack trace points at the
       * first failed link and not at the current caller.
       */
      Object get() {
        if (this.error != null) {
          throw this.error;
        }
        return this.value;
      }

      /**
       * Runs a bootstrap handle with the given arguments and checks the result: it must be a
       * CallSite whose target type equals arguments[2], the requested MethodType. Errors pass
       * through as they are. Any other Throwable, including the ClassCastException and
       * WrongMethodTypeException thrown here, is wrapped in BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrapMethod, Object... arguments) {
        try {
          Object bootstrapResult = bootstrapMethod.invokeWithArguments(arguments);
          if (!(bootstrapResult instanceof CallSite)) {
            throw new ClassCastException();
          }
          CallSite callSite = (CallSite) bootstrapResult;
          // arguments must hold at least three elements with the type third; the callers pass
          // lookup, name and type in that order.
          if (!callSite.getTarget().type().equals(arguments[2])) {
            throw new WrongMethodTypeException();
          }
          return callSite;
        } catch (Error e) {
          throw e;
        } catch (Throwable thrown) {
          throw new BootstrapMethodError(thrown);
        }
      }

      /**
       * Runs a bootstrap handle for a constant. The handle must take at least two parameters with
       * a Lookup first. Its result is passed through an identity handle for the class in
       * arguments[2], which casts or unboxes it to that class. Errors pass through, and other
       * failures are wrapped as in site().
       */
      static Object constant(MethodHandle bootstrapMethod, Object... arguments) {
        try {
          if (bootstrapMethod.type().parameterCount() < 2
              || bootstrapMethod.type().parameterType(0) != MethodHandles.Lookup.class) {
            throw new BootstrapMethodError();
          }
          return MethodHandles.identity((Class<?>) arguments[2])
              .invoke(bootstrapMethod.invokeWithArguments(arguments));
        } catch (Error e) {
          throw e;
        } catch (Throwable thrown) {
          throw new BootstrapMethodError(thrown);
        }
      }

      /**
       * Turns a reflective lookup failure into a LinkageError. A cause that is already a
       * LinkageError is returned directly. Otherwise IllegalAccessException becomes
       * IllegalAccessError, NoSuchMethodException becomes NoSuchMethodError, NoSuchFieldException
       * becomes NoSuchFieldError and anything else becomes IncompatibleClassChangeError, each
       * keeping the message.
       */
      static LinkageError failure(ReflectiveOperationException exception) {
        if (exception.getCause() instanceof LinkageError) {
          return (LinkageError) exception.getCause();
        }
        LinkageError error = new IncompatibleClassChangeError(exception.getMessage());
        if (exception instanceof IllegalAccessException) {
          error = new IllegalAccessError(exception.getMessage());
        }
        if (exception instanceof NoSuchMethodException) {
          error = new NoSuchMethodError(exception.getMessage());
        }
        if (exception instanceof NoSuchFieldException) {
          error = new NoSuchFieldError(exception.getMessage());
        }
        // The cause of the new error is the underlying cause when there is one and otherwise the
        // exception itself, so the reflective detail stays reachable.
        error.initCause(exception.getCause() == null ? exception : exception.getCause());
        return error;
      }

      /**
       * The same unchecked rethrow as rethrow(): the erased cast lets any Throwable escape a
       * method that declares none.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
        throw (T) thrown;
      }
    }

	  /**
	   * Cell 3: the piece between table and playerIdColumn in the first ONLINE statement.
	   */
	  private static String linkString2(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(3);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(3, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 4: the opening piece of the first ONLINE statement.
	   */
	  private static String linkString3(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(4);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(4, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 5: the closing piece of the second ONLINE statement.
	   */
	  private static String linkString4(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(5);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(5, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 6: the piece after linkedTable in the second ONLINE statement.
	   */
	  private static String linkString5(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(6);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(6, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 7: the piece between table and linkedTable in the second ONLINE statement.
	   */
	  private static String linkString6(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(7);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(7, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 8: the opening piece of the second ONLINE statement.
	   */
	  private static String linkString7(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(8);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(8, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 9: the closing piece of the third ONLINE statement.
	   */
	  private static String linkString8(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(9);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(9, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 10: the piece between checkedColumn and linkedTable in the third ONLINE statement.
	   */
	  private static String linkString9(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(10);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(10, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 11: the piece between table and checkedColumn in the third ONLINE statement.
	   */
	  private static String linkString10(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(11);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(11, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 12: the opening piece of the third ONLINE statement.
	   */
	  private static String linkString11(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(12);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(12, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 13: the closing piece of the first OFFLINE statement.
	   */
	  private static String linkString12(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(13);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(13, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 14: the piece between table and playerIdColumn in the first OFFLINE statement.
	   */
	  private static String linkString13(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(14);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(14, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(14, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 15: the opening piece of the first OFFLINE statement.
	   */
	  private static String linkString14(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(15);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(15, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(15, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 16: the closing piece of the second OFFLINE statement.
	   */
	  private static String linkString15(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(16);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(16, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(16, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 17: the piece between table and linkedTable in the second OFFLINE statement.
	   */
	  private static String linkString16(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(17);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(17, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(17, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 18: the opening piece of the second OFFLINE statement.
	   */
	  private static String linkString17(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(18);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(18, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(18, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 19: the closing piece of the third OFFLINE statement.
	   */
	  private static String linkString18(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(19);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(19, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(19, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 20: the piece between table and checkedColumn in the third OFFLINE statement.
	   */
	  private static String linkString19(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(20);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(20, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(20, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 21: the opening piece of the third OFFLINE statement.
	   */
	  private static String linkString20(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(21);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(21, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(21, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 22: the message prefix for the IllegalArgumentException thrown on an unhandled mode.
	   */
	  private static String linkString21(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(22);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(22, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(22, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 23: the log message for an SQLException raised while creating or using the statement.
	   */
	  private static String linkString22(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(23);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(23, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(23, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * Cell 24, the last cell: the log message for an SQLException from the existence check.
	   */
	  private static String linkString23(int a, long b) {
	      CallSiteLinker callSiteLinker = CallSiteLinker.cells.get(24);

	      if (callSiteLinker == null) {
	        try {
	          callSiteLinker = CallSiteLinker.keep(24, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
	        } catch (LinkageError error) {
	          callSiteLinker = CallSiteLinker.keep(24, null, error);
	        }

	      }

	      try {
	        return (String) ((CallSite) callSiteLinker.get()).getTarget().invokeExact(a, b);
	      } catch (Throwable throwable) {
	        throw CallSiteLinker.pass(throwable);
	      }
	    }

	  /**
	   * The index argument for linkString17's site. Like every linkStringN Index, Key, KeyMask and
	   * IndexMask field, it is written once during class initialization and only read afterwards.
	   */
	  static int linkString17Index;

	  static int linkString13Index;

	  /**
	   * Every Key field is Long.reverse of one of two literals, so many fragments share a key; the
	   * fields that have a KeyMask are passed XORed with it.
	   */
	  static long linkString15Key;

	  static long linkString20Key;

	  /**
	   * Assigned inside loadEncodedStrings rather than by the static block's own statements; it is
	   * XORed with a constant to form that method's DES key.
	   */
	  static long keySeed;

	  /**
	   * XORed with linkString3Key at its call in createTables; every KeyMask field holds the same
	   * reversed literal.
	   */
	  static long linkString3KeyMask;

	  /**
	   * ANDed with linkString12Index at its call. The masks for sites 8, 12, 14, 22 and 23 are
	   * Integer.reverse(integers[2]), while linkString21's is a rotation of integers[2].
	   */
	  static int linkString12IndexMask;

	  static long linkString0KeyMask;

	  static long linkString11KeyMask;

	  static long linkString6KeyMask;

	  static int linkString23Index;

	  static int linkString12Index;

	  /**
	   * Whether this is zero or not decides what createTables returns when the existence check
	   * throws and at its final return.
	   */
	  static int defaultResult;

	  static int linkString16Index;

	  static int linkString19Index;

	  static int linkString8Index;

	  static int linkString7Index;

	  static int linkString21Index;

	  static long linkString2KeyMask;

	  /**
	   * Index into a one-element list in createTables; it must be 0 for the normal-path close to
	   * run without IndexOutOfBoundsException.
	   */
	  static int closeIndex;

	  static int linkString5Index;

	  static long linkString7Key;

	  static int linkString10Index;

	  static int linkString4Index;

	  static long linkString6Key;

	  static long linkString0Key;

	  static long linkString11Key;

	  /**
	   * Length of decodedStrings, so valid decryptString indices run from 0 to decodedStringCount
	   * - 1.
	   */
	  static int decodedStringCount;

	  static long linkString18Key;

	  static int linkString15Index;

	  /**
	   * Length of encodedStrings; loadEncodedStrings writes indices up to 23, so it must be at
	   * least 24.
	   */
	  static int encodedStringCount;

	  static long linkString3Key;

	  static long linkString13Key;

	  static int linkString14Index;

	  static long linkString18KeyMask;

	  static int linkString20Index;

	  static long linkString8Key;

	  static long linkString16KeyMask;

	  static int linkString18Index;

	  static long linkString19Key;

	  static int linkString0Index;

	  static long linkString17Key;

	  static long linkString17KeyMask;

	  static long linkString4KeyMask;

	  static long linkString10Key;

	  static int linkString1Index;

	  /**
	   * Whether this is zero or not decides what createTables returns after it logs an
	   * SQLException from statement work.
	   */
	  static int statementErrorResult;

	  static int linkString3Index;

	  static long linkString16Key;

	  static int linkString2Index;

	  static int linkString8IndexMask;

	  static int linkString14IndexMask;

	  static int linkString22IndexMask;

	  static long linkString9Key;

	  static long linkString13KeyMask;

	  static long linkString15KeyMask;

	  static long linkString14Key;

	  static int linkString9Index;

	  static long linkString23Key;

	  static long linkString21Key;

	  static long linkString22Key;

	  static long linkString12Key;

	  static long linkString2Key;

	  static long linkString5Key;

	  static int linkString11Index;

	  static int linkString23IndexMask;

	  /**
	   * Index into a one-element list on createTables' error path; like closeIndex, it must be 0.
	   */
	  static int errorCloseIndex;

	  static int linkString6Index;

	  static long linkString5KeyMask;

	  static int linkString22Index;

	  static long linkString4Key;

	  static int linkString21IndexMask;

	  static long linkString1Key;

	  static {
	    // initIntegers must run first because every value below is computed from integers; moving
	    // it later would read a null array.
	    initIntegers();
	    // These expressions join an unsigned right shift with a left shift. Where the left count
	    // is written -n, x >>> n | x << -n is a right rotation by n, because Java uses only the
	    // low five bits of an int shift count. For x = 0x10 and n = 4 that gives 1, since 0x10 <<
	    // 28 overflows to 0. Many results are then ANDed with integers[2], the negation of
	    // integers[3].
	    linkString3Index = (integers[0] >>> integers[1] | integers[0] << (integers[1] ^ integers[2]) + integers[3]) & integers[2];
	    // Long.reverse mirrors all 64 bits, so the key used at run time is the bit-reversed
	    // literal; the same two literals feed every Key and KeyMask field.
	    linkString3Key = Long.reverse(1860698151333335610L);
	    linkString3KeyMask = Long.reverse(5332261958806667264L);
	    linkString2Index = (integers[4] >>> integers[5] | integers[4] << (integers[5] ^ integers[2]) + integers[3]) & integers[2];
	    linkString2Key = Long.reverse(1860698151333335610L);
	    linkString2KeyMask = Long.reverse(5332261958806667264L);
	    linkString1Index = (integers[6] >>> integers[7] | integers[6] << (integers[7] ^ integers[2]) + integers[3]) & integers[2];
	    linkString1Key = Long.reverse(6040038605533155898L);
	    linkString0Index = (integers[8] >>> integers[9] | integers[8] << (integers[9] ^ integers[2]) + integers[3]) & integers[2];
	    linkString0Key = Long.reverse(1860698151333335610L);
	    linkString0KeyMask = Long.reverse(5332261958806667264L);
	    linkString7Index = (integers[10] >>> integers[11] | integers[10] << -integers[11]) & integers[2];
	    linkString7Key = Long.reverse(6040038605533155898L);
	    linkString6Index = (integers[12] >>> integers[13] | integers[12] << (integers[13] ^ integers[2]) + integers[3]) & integers[2];
	    linkString6Key = Long.reverse(1860698151333335610L);
	    linkString6KeyMask = Long.reverse(5332261958806667264L);
	    // Integer.reverse of a table entry yields the index directly; linkString5, 12, 15, 17, 18
	    // and 21 get their indices this way.
	    linkString5Index = Integer.reverse(integers[14]);
	    linkString5Key = Long.reverse(1860698151333335610L);
	    linkString5KeyMask = Long.reverse(5332261958806667264L);
	    linkString4Index = (integers[15] >>> integers[16] | integers[15] << (integers[16] ^ integers[2]) + integers[3]) & integers[2];
	    linkString4Key = Long.reverse(1860698151333335610L);
	    linkString4KeyMask = Long.reverse(5332261958806667264L);
	    linkString11Index = integers[17] >>> integers[18] | integers[17] << (integers[18] ^ integers[2]) + integers[3];
	    linkString11Key = Long.reverse(1860698151333335610L);
	    linkString11KeyMask = Long.reverse(5332261958806667264L);
	    linkString10Index = integers[19] >>> integers[20] | integers[19] << (integers[20] ^ integers[2]) + integers[3];
	    linkString10Key = Long.reverse(6040038605533155898L);
	    linkString9Index = integers[21] >>> integers[22] | integers[21] << (integers[22] ^ integers[2]) + integers[3];
	    linkString9Key = Long.reverse(6040038605533155898L);
	    linkString8Index = integers[23] >>> integers[24] | integers[23] << -integers[24];
	    linkString8IndexMask = Integer.reverse(integers[2]);
	    linkString8Key = Long.reverse(6040038605533155898L);
	    linkString14Index = integers[25] >>> integers[26] | integers[25] << (integers[26] ^ integers[2]) + integers[3];
	    linkString14IndexMask = Integer.reverse(integers[2]);
	    linkString14Key = Long.reverse(6040038605533155898L);
	    linkString13Index = integers[27] >>> integers[28] | integers[27] << (integers[28] ^ integers[2]) + integers[3];
	    linkString13Key = Long.reverse(1860698151333335610L);
	    linkString13KeyMask = Long.reverse(5332261958806667264L);
	    linkString12Index = Integer.reverse(integers[29]);
	    linkString12IndexMask = Integer.reverse(integers[2]);
	    linkString12Key = Long.reverse(6040038605533155898L);
	    linkString17Index = Integer.reverse(integers[30]);
	    linkString17Key = Long.reverse(1860698151333335610L);
	    linkString17KeyMask = Long.reverse(5332261958806667264L);
	    linkString16Index = integers[31] >>> integers[13] | integers[31] << (integers[13] ^ integers[2]) + integers[3];
	    linkString16Key = Long.reverse(1860698151333335610L);
	    linkString16KeyMask = Long.reverse(5332261958806667264L);
	    linkString15Index = Integer.reverse(integers[32]);
	    linkString15Key = Long.reverse(1860698151333335610L);
	    linkString15KeyMask = Long.reverse(5332261958806667264L);
	    linkString20Index = (integers[33] >>> integers[34] | integers[33] << -integers[34]) & integers[2];
	    linkString20Key = Long.reverse(6040038605533155898L);
	    linkString19Index = integers[35] >>> integers[9] | integers[35] << (integers[9] ^ integers[2]) + integers[3];
	    linkString19Key = Long.reverse(6040038605533155898L);
	    linkString18Index = Integer.reverse(integers[36]);
	    linkString18Key = Long.reverse(1860698151333335610L);
	    linkString18KeyMask = Long.reverse(5332261958806667264L);
	    linkString21Index = Integer.reverse(integers[37]);
	    linkString21IndexMask = integers[2] >>> integers[38] | integers[2] << -integers[38];
	    linkString21Key = Long.reverse(6040038605533155898L);
	    closeIndex = (integers[0] >>> integers[7] | integers[0] << -integers[7]) & integers[2];
	    errorCloseIndex = (integers[0] >>> integers[39] | integers[0] << (integers[39] ^ integers[2]) + integers[3]) & integers[2];
	    linkString22Index = (integers[40] >>> integers[41] | integers[40] << -integers[41]) & integers[2];
	    linkString22IndexMask = Integer.reverse(integers[2]);
	    linkString22Key = Long.reverse(6040038605533155898L);
	    statementErrorResult = integers[0] >>> integers[42] | integers[0] << -integers[42];
	    linkString23Index = (integers[43] >>> integers[44] | integers[43] << -integers[44]) & integers[2];
	    linkString23IndexMask = Integer.reverse(integers[2]);
	    linkString23Key = Long.reverse(6040038605533155898L);
	    defaultResult = integers[45] >>> integers[46] | integers[45] << (integers[46] ^ integers[2]) + integers[3];
	    decodedStringCount = (integers[47] >>> integers[48] | integers[47] << (integers[48] ^ integers[2]) + integers[3]) & integers[2];
	    encodedStringCount = (integers[47] >>> integers[49] | integers[47] << (integers[49] ^ integers[2]) + integers[3]) & integers[2];
	    // The arrays are sized from the derived counts and must exist before loadEncodedStrings
	    // writes into encodedStrings. decodedStrings starts with every slot null, which
	    // decryptString treats as not yet decrypted.
	    decodedStrings = new String[decodedStringCount];
	    encodedStrings = new String[encodedStringCount];
	    loadEncodedStrings();
	  }

	  /**
	   * Fills the 67-entry table with constant expressions and string lengths. Most entries are
	   * plain arithmetic: integers[10] is 0x56 ^ 0x46 = 16, and integers[1] is 70 + 15 + 69 + 50 =
	   * 204. integers[3], integers[28] and integers[51] read the same length and so are equal,
	   * integers[2] is their negation, and integers[0] depends on two lengths.
	   */
	  static void initIntegers() {
	    integers = new int[67];
	    integers[0] = StringDecoder7.F("", (byte) 24, 70).length()
	        & (StringDecoder7.F("", (byte) 24, 70).length()
	        ^ -StringDecoder7.E("", (byte) 24, 69).length());
	    integers[1] = 70 + 15 - -69 + 50;
	    integers[2] = -StringDecoder7.F("", (byte) 24, 70).length();
	    integers[3] = StringDecoder7.F("", (byte) 24, 70).length();
	    integers[4] = ~0x16c1 & 0x17c1;
	    integers[5] = 139 + 77 - 199 + 148 + (0xce ^ 0xc6) - (2 + 74 - 34 + 102) + (70 + 140 - 40 + 1);
	    integers[6] = 0xc8 ^ 0xa2 ^ (0xc1 ^ 0xa3);
	    integers[7] = (0x43 ^ 0x1e) + (0xa4 ^ 0xb8) - (0x47 ^ 0x57) + (0x93 ^ 0xaa);
	    integers[8] = -(~0x881 & 0x7fef) & (~0x800 & 0x37f6d);
	    integers[9] = 153 + 59 - 147 + 111;
	    integers[10] = 0x56 ^ 0x46;
	    integers[11] = 123 + 188 - 218 + 101;
	    integers[12] = ~0x537f & 0x7b7f;
	    integers[13] = 79 + 82 - 102 + 176;
	    integers[14] = ~0x664c & 0x6000664c;
	    // ~2 & 0x7fffffff is 0x7ffffffd, so this entry is -0x7ffffffd, bit pattern 0x80000003, and
	    // the index derived from it starts with the sign bit set.
	    integers[15] = -(~2 & 0x7fffffff);
	    integers[16] = (0x36 ^ 0x28) + (87 + 144 - 111 + 28) - (66 + 95 - 71 + 64) + (100 + 162 - 102 + 39);
	    integers[17] = -(~0x3465 & 0x77ff) & (~0x1444 & 0x5fdd);
	    integers[18] = (0x11 ^ 0x26) + (74 + 114 - 30 + 10) - (0xeb ^ 0x93) + (114 + 16 - 7 + 6);
	    integers[19] = -(~0x2d25 & 0x7ffd) & (~0x2c08 & 0x7fff);
	    integers[20] = 0x51 ^ 0x34;
	    integers[21] = 0x89 ^ 0x9d;
	    integers[22] = 86 + 100 - 103 + 95 ^ 129 + 134 - 166 + 50;
	    integers[23] = ~0x6402 & 0x2c006402;
	    integers[24] = 102 + 198 - 176 + 94;
	    integers[25] = -(~0xa88 & 0x5bf9) & (~0x268e & 0x60077fe);
	    integers[26] = 149 + 116 - 193 + 79;
	    integers[27] = 0x8e ^ 0xba;
	    integers[28] = StringDecoder7.F("", (byte) 24, 70).length();
	    integers[29] = -(~0x4122 & 0x7ff7) & (~0x129 & 0x70003ffd);
	    integers[30] = -(-(~0x20c6 & 0x3bf7) & (~0x2483 & 0x10003fb3));
	    integers[31] = -(~0x2000 & 0x7edf) & (~0x2100 & 0xffde);
	    integers[32] = -(~0x1a7d & 0x78001a7d);
	    integers[33] = 0x14 ^ 0x1a ^ (0x5e ^ 0x59);
	    integers[34] = 0x97 ^ 0x91 ^ (0x7d ^ 0x44);
	    integers[35] = -(~0x4201 & 0x5b3b) & (~0x2604 & 0x133f3d);
	    integers[36] = -(~0x200 & 0x5af7) & (~0x301 & 0x28005bf7);
	    integers[37] = -(-(~0x4182 & 0x4dca) & (~0x2228 & 0x58002e6f));
	    integers[38] = 101 + 44 - 87 + 69 ^ (0x77 ^ 0x6a);
	    integers[39] = 0xa0 ^ 0x91 ^ (0xf8 ^ 0xb9);
	    integers[40] = -(~0x4480 & 0x76f6) & (~0x4002 & 0xb07277);
	    integers[41] = 151 + 47 - 181 + 187 ^ 174 + 112 - 100 + 5;
	    integers[42] = 0x74 ^ 3 ^ (2 ^ 0x1b);
	    integers[43] = -(~0x6880 & 0x6ecf) & (~0x3030 & 0x7000367f);
	    integers[44] = 121 + 144 - 188 + 143;
	    integers[45] = 1 ^ 0x21;
	    integers[46] = 49 + 142 - 84 + 52 ^ 124 + 21 - 28 + 37;
	    integers[47] = -(~0x104a & 0x1f4b) & (~0x73 & 0x3f73);
	    integers[48] = 184 + 57 - 193 + 153;
	    integers[49] = 38 + 82 - 18 + 59 ^ 29 + 96 - 10 + 21;
	    // 56, from 0x3f ^ 0x07; both key builders shift by this to bring a byte down from the top
	    // of a long.
	    integers[50] = 0x8b ^ 0xb4 ^ (0x90 ^ 0x97);
	    integers[51] = StringDecoder7.F("", (byte) 24, 70).length();
	    integers[52] = 25 + 69 - 24 + 68 ^ 68 + 79 - 129 + 124;
	    integers[53] = 0x66 ^ 0x60;
	    integers[54] = 2 ^ 0x72 ^ (0x57 ^ 0x20);
	    integers[55] = 9 ^ 3;
	    integers[56] = 0xba ^ 0xb1;
	    integers[57] = 0x69 ^ 0x65;
	    integers[58] = 47 + 30 - 48 + 133 ^ 89 + 141 - 64 + 9;
	    integers[59] = 0x56 ^ 0x58;
	    integers[60] = 0xbf ^ 0xb0;
	    integers[61] = 0x96 ^ 0x87;
	    integers[62] = 0x79 ^ 0xa ^ (0x7f ^ 0x1e);
	    integers[63] = 0x48 ^ 0x5b;
	    integers[64] = 0xbe ^ 0xab;
	    integers[65] = 0x21 ^ 0x37;
	    integers[66] = 0x8e ^ 0x99;
	  }
}
