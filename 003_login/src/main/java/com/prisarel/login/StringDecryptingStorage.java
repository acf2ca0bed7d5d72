/*
 * Picks a storage backend from configuration and turns database rows into named entries, fetching
 * every literal it needs at run time as a decrypted string. Each decryptSite method links a
 * mutable call site once, and that site's target is the method a, which DES-decrypts a Base64
 * entry of encodedStrings and caches the text in decodedStrings. The static initializer must
 * finish first, because it sets the index and seed fields, sizes both arrays and fills
 * encodedStrings. CallSiteLinker holds the linked sites and the bootstrap handle in fourteen
 * shared slots, so linking, or its failure, happens once per slot.
 */
package com.prisarel.login;

import java.io.File;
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
import java.util.Properties;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecryptingStorage
  extends AbstractRowLoader
{
  private static long keySeed;
  private static int sectionIndex;
  private static int nameIndex;
  private static int ctorIndexA;
  private static int columnIndex;
  private static int sectionCount;
  private static int columnFlag;
  private static int cacheSize2;
  private static long seedHigh;
  private static long seedMixB;
  private static long seedMixC;
  private static long seedMixA;
  /**
   * Base64 ciphertexts read by a; slot i pairs with decodedStrings[i], and both arrays get the
   * same length in the static initializer.
   */
  private static String[] encodedStrings;
  private static int urlIndex;
  private static long fileSeedA;
  private static long ctorSeedB;
  private static long seedMixD;
  /**
   * Index fields like this one are set from bit-reversed or rotated constants, and each is passed
   * as the array index to a decryptSite method.
   */
  private static int flagNone = Integer.reverse(0);
  private static int columnMask;
  private static int prefixIndex;
  private static long valueSeedA;
  private static int fileIndex;
  private static int keyIndex;
  /**
   * Plain-text cache per index: a null slot means not yet decrypted, and a filled slot is returned
   * by a whatever seed is passed later.
   */
  private static String[] decodedStrings;
  private static int expectedIndex;
  private static long sectionSeedA;
  private static long seedMixE;
  private static long valueIndex;
  private static int decodedSize;
  private static int pathIndex;
  private static int suffixIndex;
  private static long expectedSeed;
  private static long nameSeedA;
  private static long sectionSeedB;
  private static long columnSeed;
  /**
   * Seed fields are used in pairs XORed at the call, so the seed reaching a is the XOR of two
   * fields, or a single field as with valueIndex, urlSeed and pathSeed.
   */
  private static long rowKey = Long.reverse(2071956034322821778L);
  private static long expectedSeedB;
  private static long fileSeedB;
  private static long rowSeed;
  private static long urlSeed;
  private static long pathSeed;
  
  @Override
  protected void setupDatabase(ConfigSource config)
  {
    // Each key or default below is fetched by index and seed; the seed is the XOR of two static
    // fields, and a XORs it again with its own constants to form the DES key.
    String typeKey = decryptSite1(prefixIndex, seedMixA ^ seedMixE);
    String typeDefault = decryptSite2(suffixIndex, seedMixD ^ seedMixB);
    // A case-insensitive match of the configured type, with typeDefault as the fallback handed to
    // getString, against a third decrypted string selects the connection-settings branch; any
    // other value takes the file branch.
    if (config.getString(typeKey, typeDefault).equalsIgnoreCase(decryptSite0(expectedIndex, expectedSeed ^ expectedSeedB)))
    {
      // sectionCount is the fallback port handed to getInt.
      int port = config.getInt(decryptSite3(sectionIndex, sectionSeedB ^ sectionSeedA), sectionCount);
      // The four reads below supply host, user, password and database name; read gets no default,
      // so a missing key is handled by ConfigSource.
      String host = config.read(decryptSite4(keyIndex, valueIndex));
      String user = config.read(decryptSite5(nameIndex, nameSeedA ^ seedMixC));
      String password = config.read(decryptSite6(urlIndex, urlSeed));
      String databaseName = config.read(decryptSite7(pathIndex, pathSeed));
      // An empty Properties object is passed, so no extra connection options are set here.
      this.database = SessionWriter.of(owner, 
        ConnectionSettings.create(host, port, databaseName, user, password, new Properties()));
    }
    else
    {
      // The decrypted file name is resolved under the data folder; nothing here checks that the
      // file exists before DatabaseConnector.create gets it.
      File file = new File(getDataFolder(), decryptSite8(fileIndex, fileSeedB ^ fileSeedA));
      this.database = DatabaseConnector.create(owner, file, new Properties());
    }
  }
  
  // Bootstrap for the call sites below: links them to a(int, long).
  private static Object c(MethodHandles.Lookup lookup, String name, MethodType type)
  {
    try
    {
      // The target is found as a static method of this class and converted with asType to the
      // exact type the call site asked for, so a return or parameter mismatch fails here rather
      // than at invocation.
      return new MutableCallSite(
        lookup.findStatic(StringDecryptingStorage.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), 
        
        MethodType.fromMethodDescriptorString(StringDecoder7.E("\u04f3\u0515\u0517\u04f7\u051b\u053a\u0532\u0548\u0534\u0503\u0541\u0537\u0545\u053f\u0508\u052d\u054f\u054e\u0546\u054c\u0546\u051b", (byte)15, 69), 
        
          StringDecryptingStorage.class.getClassLoader())).asType(type));
    }
    catch (Exception exception)
    {
      // Any lookup or conversion failure becomes an unchecked exception whose message carries the
      // requested name and type and whose cause is the original exception.
      throw new RuntimeException(
        StringDecoder7.C("\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07a4\u07bb\u07a9\u079c\u079f\u07ba\u07bf\u079d\u07c1\u079f\u07b7\u0438", (byte)15, 67) + name + StringDecoder7.F("\u0505", (byte)15, 70) + type
        
        .toString(), exception);
    }
  }

  // Fills the table of encrypted strings; only the first pass of the loop runs.
  private static void loadEncodedStrings()
  {
    try {
      keySeed = 5282599323107361592L;long key = keySeed ^ 0x525bef67450b4e2dL;
      Cipher cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      byte[] keyBytes = new byte[8];
      keyBytes[0] = ((byte)(int)(key >>> 56)); for (int i = 1; i < 8; i++) {
        keyBytes[i] = ((byte)(int)(key << i * 8 >>> 56));
      }
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      int passes = 1;
      for (int pass = 0; pass < passes; pass++)
        switch (pass)
        {
        case 0: 
          // Pass 0 stores thirteen entries, indices 0 to 12, so encodedStrings needs at least
          // thirteen slots; a shorter array would throw out of the static initializer.
          encodedStrings[0] = StringDecoder7.E("\u0554\u056d\u056f\u059a\u0594\u0578\u0584\u059a\u0572\u058b\u0568\u0582\u0595\u055f\u056e\u056e\u0571\u0588\u0564\u059b\u0582\u05a9\u0570\u0571", (byte)97, 69);
          encodedStrings[1] = StringDecoder7.E("\u0591\u0592\u0554\u0553\u0555\u055b\u058f\u056f\u0558\u0551\u058a\u0565", (byte)97, 69);
          encodedStrings[2] = StringDecoder7.B("\u01a5\u01ac\u0199\u01b0\u0199\u019b\u01aa\u0190\u01bb\u01ac\u01bf\u0182\u0195\u017e\u01a5\u01b9\u01bf\u01c7\u01a5\u01c3\u01b9\u0197\u0194\u0195", (byte)97, 66);
          encodedStrings[3] = StringDecoder7.A("\u01a8\u0188\u0187\u01b0\u0195\u0188\u0196\u01a2\u01b9\u01b1\u01be\u0189", (byte)97, 65);
          encodedStrings[4] = StringDecoder7.C("\u0508\u0511\u0529\u0532\u050f\u054a\u050f\u0544\u0557\u052c\u052f\u0520", (byte)97, 67);
          encodedStrings[5] = StringDecoder7.A("\u01a5\u01ac\u0199\u01b0\u0199\u019b\u01aa\u0190\u01bb\u01ac\u01c1\u01ba\u019b\u0190\u019b\u01bf\u019a\u0197\u0199\u019e\u01a8\u01a7\u0194\u0195", (byte)97, 65);
          encodedStrings[6] = StringDecoder7.F("\u0581\u0588\u0575\u058c\u0575\u0577\u0586\u056c\u0597\u0588\u059d\u0594\u059d\u057a\u0580\u059a\u057e\u0566\u0591\u0592\u05a0\u05a9\u0570\u0571", (byte)97, 70);
          encodedStrings[7] = StringDecoder7.F("\u0581\u0588\u0575\u058c\u0575\u0577\u0586\u056c\u0597\u0588\u059d\u0574\u059c\u0593\u0556\u0557\u058e\u0590\u05a7\u0589\u0575\u058b\u0574\u058e\u0583\u05a4\u056d\u059d\u0592\u057b\u0571\u0572", (byte)97, 70);
          encodedStrings[8] = StringDecoder7.A("\u01a5\u01ac\u0199\u01b0\u0199\u019b\u01aa\u0190\u01bb\u01ac\u01be\u019b\u01a7\u01b3\u0188\u01ba\u01b3\u0185\u01c9\u01c4\u0187\u01cc\u01d0\u019c\u01c6\u01c9\u01af\u0190\u01b7\u01a4\u01a4\u0199", (byte)97, 65);
          encodedStrings[9] = StringDecoder7.F("\u0581\u0588\u0575\u058c\u0575\u0577\u0586\u056c\u0597\u0588\u059c\u0596\u059f\u0573\u0593\u0564\u059b\u0591\u05a6\u0564\u059f\u057e\u05aa\u059b\u05a6\u0590\u05a3\u05ae\u0587\u0584\u058a\u05ae", (byte)97, 70);
          encodedStrings[10] = StringDecoder7.F("\u0586\u057f\u0551\u0564\u0585\u056a\u0596\u056a\u0586\u0590\u0573\u058a\u056e\u0580\u0598\u056e\u0573\u057c\u0577\u05aa\u05a0\u0599\u0570\u0571", (byte)97, 70);
          encodedStrings[11] = StringDecoder7.B("\u0190\u0183\u0189\u0191\u019e\u01c0\u01ba\u0195\u018e\u01b3\u017f\u0189", (byte)97, 66);
          encodedStrings[12] = StringDecoder7.A("\u01a4\u0174\u0178\u01b9\u01b6\u01b6\u01b6\u018c\u01a1\u01b2\u01a1\u0191\u018f\u01bb\u01c1\u017b\u0197\u01c1\u01c4\u01c3\u019a\u01bd\u0194\u0195", (byte)97, 65);
          break;
        case 1: 
          encodedStrings[0] = StringDecoder7.F("\u0554\u056d\u056f\u059a\u0594\u0578\u0584\u059a\u0572\u058b\u056b\u0591\u0581\u055f\u055a\u059d\u0577\u058f\u0582\u059d\u059a\u0599\u0570\u0571", (byte)97, 70);
          encodedStrings[1] = StringDecoder7.F("\u0550\u0569\u0556\u0591\u056f\u0565\u0555\u0598\u0550\u0567\u057c\u05a1\u0573\u0597\u0580\u05a6\u0595\u0595\u0580\u05a6\u0561\u0583\u0570\u0571", (byte)97, 70);
          encodedStrings[2] = StringDecoder7.A("\u01a5\u01ac\u0199\u01b0\u0199\u019b\u01aa\u0190\u01bb\u01ac\u01c1\u01b7\u01c0\u01c2\u01ba\u01c5\u0195\u0196\u01b5\u018c\u01a7\u01a7\u0194\u0195", (byte)97, 65);
          encodedStrings[3] = StringDecoder7.C("\u052b\u0541\u052d\u050f\u0553\u0549\u0545\u0529\u0533\u0550\u0512\u0555\u0547\u0539\u055e\u051c\u0530\u0537\u0562\u0544\u0538\u0554\u052b\u052c", (byte)97, 67);
          encodedStrings[4] = StringDecoder7.A("\u01a5\u01af\u0188\u01b0\u01b0\u0195\u0188\u01ae\u01ad\u017a\u0194\u0189", (byte)97, 65);
          encodedStrings[5] = StringDecoder7.B("\u01a5\u01ac\u0199\u01b0\u0199\u019b\u01aa\u0190\u01bb\u01ac\u01be\u018e\u019b\u0192\u019a\u0183\u0199\u0197\u01a5\u01b8\u01c4\u01a7\u0194\u0195", (byte)97, 66);
          encodedStrings[6] = StringDecoder7.C("\u053c\u0543\u0530\u0547\u0530\u0532\u0541\u0527\u0552\u0543\u0558\u0534\u0553\u0538\u0533\u0537\u0539\u0521\u053c\u0540\u055f\u0564\u052b\u052c", (byte)97, 67);
          encodedStrings[7] = StringDecoder7.A("\u01a5\u01ac\u0199\u01b0\u0199\u019b\u01aa\u0190\u01bb\u01ac\u01c1\u0198\u01c0\u01b7\u017a\u017b\u01b2\u01b4\u01cb\u01ad\u0199\u01b9\u01cd\u01cc\u019f\u01cd\u01d5\u0193\u01c5\u0196\u01a6\u01aa", (byte)97, 65);
          encodedStrings[8] = StringDecoder7.E("\u0581\u0588\u0575\u058c\u0575\u0577\u0586\u056c\u0597\u0588\u059a\u0577\u0583\u058f\u0564\u0596\u058f\u0561\u05a5\u05a0\u0563\u05a0\u0568\u059e\u059e\u05ab\u0582\u05aa\u0584\u0582\u05a3\u059d", (byte)97, 69);
          encodedStrings[9] = StringDecoder7.A("\u01a5\u01ac\u0199\u01b0\u0199\u019b\u01aa\u0190\u01bb\u01ac\u01c0\u01ba\u01c3\u0197\u01b7\u0188\u01bf\u01b5\u01ca\u0188\u01c3\u019f\u01a4\u018f\u01a4\u01d1\u018f\u01b5\u01ae\u01aa\u01d9\u01ac", (byte)97, 65);
          encodedStrings[10] = StringDecoder7.C("\u0541\u053a\u050c\u051f\u0540\u0525\u0551\u0525\u0541\u054b\u052b\u054c\u052f\u0534\u054d\u0534\u0556\u0518\u055c\u0544\u051c\u053e\u052b\u052c", (byte)97, 67);
          encodedStrings[11] = StringDecoder7.F("\u0561\u058d\u0571\u058e\u055a\u0570\u0595\u0569\u059c\u055f\u0579\u0561\u0571\u056c\u055d\u058d\u055d\u059a\u057d\u0575\u0576\u05a9\u0570\u0571", (byte)97, 70);
          encodedStrings[12] = StringDecoder7.A("\u01a4\u0174\u0178\u01b9\u01b6\u01b6\u01b6\u018c\u01a1\u01b2\u01a1\u019c\u01ae\u01af\u01b9\u01b8\u01cb\u01b5\u01a9\u01a3\u01ca\u01cd\u0194\u0195", (byte)97, 65);
          break;
        case 2: 
          encodedStrings[0] = StringDecoder7.A("\u0198\u01b9\u01b2\u01b8\u0198\u0198\u019f\u018c\u018d\u0181\u01b9\u01ba\u01c6\u0191\u019d\u01c1\u01c9\u01c8\u019c\u0196\u018e\u01bd\u0194\u0195", (byte)97, 65);
          break;
        case 4: 
          encodedStrings[0] = StringDecoder7.B("\u01a3\u019c\u0184\u018a\u01b4\u0192\u0195\u018b\u01b1\u01af\u01b2\u01be\u01b4\u01a6\u019d\u0197\u01bc\u01c3\u01c9\u01ba\u01ba\u0197\u0194\u0195", (byte)97, 66);
          break;
        default: 
          break;
        }
    }
    catch (Throwable throwable)
    {
      // Any failure, checked or not, leaves through rethrow unchanged; thrown from the static
      // initializer, it makes class initialization fail.
      throw rethrow(throwable);
    }
  }
  
  public StringDecryptingStorage(PluginContext context)
  {
    // The two decrypted strings rely on the caches the static initializer prepared, and the JVM
    // finishes that initializer before any constructor of this class runs.
    super(context, 
      PluginInfo.storageType, decryptSite9(flagNone, rowKey ^ seedHigh), 
      decryptSite10(ctorIndexA, rowSeed ^ ctorSeedB));
  }
  
  // Decrypts the string at the given index with a DES key derived from the seed and caches it.
  private static String a(int index, long seed)
    throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException
  {
    // Callers pass the XOR of two static fields, so the effective key is that XOR further combined
    // with both constants here.
    long key = seed ^ 0x2aL ^ 0x525bef67450b4e2dL;
    // Only the first request for an index decrypts; later requests skip the key entirely and
    // return the cached string.
    if (decodedStrings[index] == null)
    {
      Cipher cipher;
      SecretKeyFactory keyFactory;
      try
      {
        cipher = Cipher.getInstance(new String(new byte[] { 68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103 }, StandardCharsets.UTF_8));
        keyFactory = SecretKeyFactory.getInstance(
          new String(new byte[] { 68, 69, 83 }, StandardCharsets.UTF_8));
      }
      catch (Exception exception)
      {
        // A missing cipher or key-factory provider becomes an unchecked exception, so callers see
        // only the key and padding exceptions declared above.
        throw new RuntimeException(StringDecoder7.B("\u00e8\u00f5\u00f4\u00b7\u00f7\u00f3\u00ee\u00f7\u0102\u00f1\u00be\u00fc\u0100\u00f9\u00fc\u0102\u00c4\u0447\u045e\u044c\u043f\u0442\u045d\u0462\u0440\u0464\u0442\u045a", (byte)3, 66));
      }
      byte[] keyBytes = new byte[8];
      // The eight key bytes are the long split big-endian: byte 0 is bits 63 to 56, and (key <<
      // 8i) >>> 56 moves byte i to the bottom, so 0x0102030405060708 gives 01 02 03 04 05 06 07
      // 08.
      keyBytes[0] = ((byte)(int)(key >>> 56)); for (int i = 1; i < 8; i++) {
        keyBytes[i] = ((byte)(int)(key << i * 8 >>> 56));
      }
      // Mode 2 is Cipher.DECRYPT_MODE; every index is decrypted with the same eight-byte IV.
      cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
      // The Base64 text is decoded, decrypted and read as UTF-8; if decode or doFinal throws, the
      // slot stays null and the next call for that index tries again.
      decodedStrings[index] = 
        new String(cipher.doFinal(
        Base64.getDecoder().decode(encodedStrings[index])), 
        StandardCharsets.UTF_8);
    }
    return decodedStrings[index];
  }
  
  @Override
  protected void readRow(ResultSet set)
    throws SQLException
  {
    // Both column names are requested per row, but after the first row the linked site and a's
    // cache return them without decrypting again.
    entryName = set.getString(decryptSite11(columnIndex, columnSeed));
    // The value column's index is columnMask & columnFlag; its raw text passes through
    // StringDecoder6.decode before it is stored.
    String value = StringDecoder6.decode(set.getString(decryptSite12(columnMask & columnFlag, valueSeedA)));
    // entryName is a field, so after each call it holds the name from the last row read.
    addEntry(entryName, value, null, null);
  }
  
  private static <T extends Throwable> RuntimeException rethrow(Throwable exception)
    throws T
  {
    // The cast to T is unchecked and erased, so the throwable is thrown as-is, checked or not,
    // without wrapping; the RuntimeException return type only lets callers write throw rethrow(t).
    throw (T) exception;
  }
  
  private static String decryptSite0(int arrayIndex, long keySeed)
  {
    // Fourteen cells are shared: this site uses 0, the bootstrap handle uses 1, and decryptSiteN
    // uses N + 1 for N from 1 to 12.
    CallSiteLinker linker = CallSiteLinker.cells.get(0);
    if (linker == null) {
      try {
        // Linking happens once: the bootstrap handle gets a lookup, a name and the (int, long)
        // String type, and CallSiteLinker.site checks the result before it is cached.
        linker = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", siteType()), null);
      }
      catch (LinkageError error) {
        // A linking error is cached too, so every later call rethrows that error instead of
        // linking again.
        linker = CallSiteLinker.keep(0, null, error);
      }
    }
    try {
      // invokeExact needs the exact static types int, long and a String result, which the cast
      // supplies; anything a throws, including its checked exceptions, leaves through pass
      // unchanged.
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static MethodHandle bootstrapHandle()
  {
    // Cell 1 holds the handle to c, which every decryptSite method uses as its bootstrap.
    CallSiteLinker linker = CallSiteLinker.cells.get(1);
    if (linker == null) {
      try {
        linker = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(StringDecryptingStorage.class, "c", bootstrapType()), null);
      }
      catch (ReflectiveOperationException reflectiveError) {
        // Reflective failures become the matching LinkageError so they can be cached and rethrown
        // like other linking errors.
        linker = CallSiteLinker.keep(1, null, CallSiteLinker.failure(reflectiveError));
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(1, null, error);
      }
    }
    return (MethodHandle)linker.get();
  }
  
  private static MethodType bootstrapType()
  {
    Class[] carrier = { MethodHandles.Lookup.class, String.class, MethodType.class };
    // (Lookup, String, MethodType) returning Object is the signature of c, which findStatic must
    // match exactly.
    return MethodType.methodType(Object.class, carrier);
  }
  
  private static MethodType siteType()
  {
    Class[] carrier = { int.class, long.class };
    // (int, long) returning String is the signature of a and of each decryptSite method, and
    // CallSiteLinker.site compares the linked target against it.
    return MethodType.methodType(String.class, carrier);
  }
  
  private static String decryptSite1(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(2);
    if (linker == null) {
      try {
        // Same steps as decryptSite0 in cell 2; the site name differs, but c uses the name only in
        // its error message.
        linker = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(2, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite2(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(3);
    if (linker == null) {
      try {
        // Cell 3 serves the type key's default in setupDatabase.
        linker = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(3, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite3(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(4);
    if (linker == null) {
      try {
        // Cell 4 serves the port key.
        linker = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(4, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite4(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(5);
    if (linker == null) {
      try {
        // Cell 5 serves the host key.
        linker = CallSiteLinker.keep(5, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(5, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite5(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(6);
    if (linker == null) {
      try {
        // Cell 6 serves the user key.
        linker = CallSiteLinker.keep(6, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(6, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite6(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(7);
    if (linker == null) {
      try {
        // Cell 7 serves the password key.
        linker = CallSiteLinker.keep(7, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(7, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite7(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(8);
    if (linker == null) {
      try {
        // Cell 8 serves the database name key.
        linker = CallSiteLinker.keep(8, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(8, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite8(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(9);
    if (linker == null) {
      try {
        // Cell 9 serves the file name of the file branch.
        linker = CallSiteLinker.keep(9, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(9, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite9(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(10);
    if (linker == null) {
      try {
        // Cell 10 serves the constructor's first string.
        linker = CallSiteLinker.keep(10, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(10, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite10(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(11);
    if (linker == null) {
      try {
        // Cell 11 serves the constructor's second string.
        linker = CallSiteLinker.keep(11, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(11, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite11(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(12);
    if (linker == null) {
      try {
        // Cell 12 serves readRow's name column.
        linker = CallSiteLinker.keep(12, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(12, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  private static String decryptSite12(int arrayIndex, long keySeed)
  {
    CallSiteLinker linker = CallSiteLinker.cells.get(13);
    if (linker == null) {
      try {
        // Cell 13 serves readRow's value column.
        linker = CallSiteLinker.keep(13, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", siteType()), null);
      }
      catch (LinkageError error) {
        linker = CallSiteLinker.keep(13, null, error);
      }
    }
    try {
      return (String)((CallSite)linker.get()).getTarget().invokeExact(arrayIndex, keySeed);
    }
    catch (Throwable throwable) {
      throw CallSiteLinker.pass(throwable);
    }
  }
  
  static
  {
    // Each int of the form x >>> n | x << ~n + 1 rotates x right by n, since ~n + 1 equals -n and
    // int shifts use only the low five bits; Long.reverse and Integer.reverse reverse bit order.
    seedHigh = Long.reverse(6052837899185946624L);ctorIndexA = Integer.reverse(-2147483648);rowSeed = Long.reverse(2071956034322821778L);ctorSeedB = Long.reverse(6052837899185946624L);prefixIndex = 33554432 >>> 24 | 33554432 << ~24 + 1;seedMixA = Long.reverse(2071956034322821778L);seedMixE = Long.reverse(6052837899185946624L);suffixIndex = 6291456 >>> 213 | 6291456 << ~213 + 1;seedMixD = Long.reverse(2071956034322821778L);seedMixB = Long.reverse(6052837899185946624L);expectedIndex = Integer.reverse(536870912);expectedSeed = Long.reverse(2071956034322821778L);expectedSeedB = Long.reverse(6052837899185946624L);sectionIndex = Integer.reverse(-1610612736);sectionSeedB = Long.reverse(2071956034322821778L);sectionSeedA = Long.reverse(6052837899185946624L);sectionCount = Integer.reverse(1462763520);keyIndex = Integer.reverse(1610612736);valueIndex = Long.reverse(5242490171991650962L);
    // Order matters: both arrays are created after their sizes are set and before
    // loadEncodedStrings writes into encodedStrings. cacheSize2 and decodedSize come from the same
    // expression, so the arrays have equal length, and & ~0 leaves a value unchanged.
    nameIndex = 14336 >>> 203 | 14336 << -203;nameSeedA = Long.reverse(2071956034322821778L);seedMixC = Long.reverse(6052837899185946624L);urlIndex = 2048 >>> 232 | 2048 << ~232 + 1;urlSeed = Long.reverse(5242490171991650962L);pathIndex = 1207959552 >>> 59 | 1207959552 << ~59 + 1;pathSeed = Long.reverse(5242490171991650962L);fileIndex = (80 >>> 67 | 80 << ~67 + 1) & ~0;fileSeedB = Long.reverse(2071956034322821778L);fileSeedA = Long.reverse(6052837899185946624L);columnIndex = (1476395008 >>> 27 | 1476395008 << ~27 + 1) & ~0;columnSeed = Long.reverse(5242490171991650962L);columnMask = Integer.reverse(805306368);columnFlag = (-1 >>> 119 | -1 << ~119 + 1) & ~0;valueSeedA = Long.reverse(5242490171991650962L);cacheSize2 = Integer.reverse(-1342177280);decodedSize = Integer.reverse(-1342177280);decodedStrings = new String[cacheSize2];encodedStrings = new String[decodedSize];loadEncodedStrings();
  }
  
  // Caches linked call sites and handles, or the error their linking raised.
  private static final class CallSiteLinker
  {
    /**
     * Fourteen slots, one per call site plus one for the bootstrap handle; a null slot means not
     * yet linked.
     */
    static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(14);
    final Object value;
    final LinkageError error;
    
    CallSiteLinker(Object value, LinkageError error)
    {
      this.value = value;
      this.error = error;
    }
    
    static CallSiteLinker keep(int index, Object value, LinkageError error)
    {
      // compareAndSet keeps the first stored result, so threads that link at the same time all
      // return the winner from the slot, even if their own attempt differed.
      cells.compareAndSet(index, null, new CallSiteLinker(value, error));
      return cells.get(index);
    }
    
    Object get()
    {
      if (error != null) {
        // A cached linking error is rethrown on every call, the same instance each time.
        throw error;
      }
      return value;
    }
    
    static Object site(MethodHandle bootstrap, Object... args)
    {
      try {
        // args arrive in the order lookup, name, type, so args[2] is the expected site type.
        Object site = bootstrap.invokeWithArguments(args);
        if (!(site instanceof CallSite)) {
          throw new ClassCastException();
        }
        // A site whose target type differs from the requested type is rejected before it can be
        // cached.
        if (!((CallSite)site).getTarget().type().equals(args[2])) {
          throw new WrongMethodTypeException();
        }
        return site;
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }
    
    static Object constant(MethodHandle bootstrap, Object... args)
    {
      try {
        // The bootstrap must take at least two parameters with a Lookup first, otherwise it is
        // rejected.
        if ((bootstrap.type().parameterCount() < 2) || (bootstrap.type()
          .parameterType(0) != MethodHandles.Lookup.class)) {
          throw new BootstrapMethodError();
        }
        // The bootstrap's result goes through identity on the class in args[2], which casts it to
        // that class or fails with an exception wrapped below.
        return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
      } catch (Error error) {
        throw error;
      } catch (Throwable throwable) {
        throw new BootstrapMethodError(throwable);
      }
    }
    
    static LinkageError failure(ReflectiveOperationException error)
    {
      // A LinkageError already carried as the cause is returned directly.
      if ((error.getCause() instanceof LinkageError)) {
        return (LinkageError)error.getCause();
      }
      // IncompatibleClassChangeError is the fallback; the three checks test unrelated exception
      // classes, so at most one replaces it.
      LinkageError linkageError = new IncompatibleClassChangeError(error.getMessage());
      if ((error instanceof IllegalAccessException)) {
        linkageError = new IllegalAccessError(error.getMessage());
      }
      if ((error instanceof NoSuchMethodException)) {
        linkageError = new NoSuchMethodError(error.getMessage());
      }
      if ((error instanceof NoSuchFieldException)) {
        linkageError = new NoSuchFieldError(error.getMessage());
      }
      // The new error's cause is the original's cause when present, otherwise the original
      // exception itself.
      linkageError.initCause(error.getCause() == null ? error : error.getCause());
      return linkageError;
    }
    
    static <T extends Throwable> RuntimeException pass(Throwable throwable)
      throws T
    {
      // Like rethrow, an unchecked, erased cast that throws the throwable unwrapped.
      throw (T) throwable;
    }
  }
}
