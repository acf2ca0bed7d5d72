/*
 * Loads rows from a named database table into a subclass. execute first hands the subclass a
 * FileBackedStore for configName, then passes each row of tableName to readRow while the guard
 * keeps running, then calls finish. The query parts, exception messages and log texts are kept
 * encrypted in a static array and decrypted on first use. Each text is reached through a decodeN
 * method that links a MutableCallSite to the decrypting method through bootstrap c. Linkage keeps
 * one linked result, or linking error, per slot of a shared atomic array. The static initializer
 * must run in order: sizes, then arrays, then initStrings.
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
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Subclasses supply readStore, which receives the store built from configName, and readRow, which
 * receives each row. Everything else, from table checks to row counting and text decryption, is
 * fixed here.
 */
public abstract class AbstractDatabaseLoader extends BaseTask {
   /**
    * Name of the store that execute creates and hands to readStore before any row is read.
    */
   protected String configName;
   /**
    * Null or empty makes loadRows throw IllegalArgumentException. It is protected and not final,
    * so a subclass built with the three-argument constructor can set it before execute runs.
    */
   protected String tableName;
   /**
    * In this class it is read only when building the log line for a failed row; when null, a
    * decrypted fallback text takes its place.
    */
   protected String alias;
   private static long lowB;
   /**
    * Shift counts are taken mod 32, so -1>>>118 is -1>>>22, which is 0x3FF, and -1<<-118 is
    * -1<<10, which is 0xFFFFFC00. Their OR is -1, so maskA & maskB in loadRows equals maskA.
    */
   private static int maskB = -1 >>> 118 | -1 << -118;
   private static int cacheSize;
   private static long highB;
   private static int sizeB;
   private static int sizeC;
   private static long lowA;
   private static int offsetA;
   private static long keyD;
   private static long lowE;
   /**
    * Base64 ciphertext for each index, written by initStrings; a(index, seed) decrypts entry
    * index.
    */
   private static String[] encoded;
   private static long keyA = Long.reverse(1684091450139091233L);
   private static long highD;
   private static int offsetB;
   private static int sizeA;
   /**
    * Reversing 0 gives 0, the index decode0 is called with.
    */
   private static int zeroValue = Integer.reverse(0);
   private static long highC;
   /**
    * Reversing the sign bit moves it to bit 0, so this is 1, the index decode1 is called with.
    */
   private static int maskA = Integer.reverse(Integer.MIN_VALUE);
   private static long lowC;
   private static long highE;
   private static long keyB = Long.reverse(1684091450139091233L);
   private static int encodedSize;
   private static long cipherSeed;
   /**
    * Decrypted text per index, null until a() first decrypts that entry; sized like encoded.
    */
   private static String[] cache;
   private static int countA;
   private static int offsetC;
   private static long lowD;
   private static long highA;
   private static int sizeD;
   private static long keyC;

   /**
    * Leaves tableName null, so loadRows throws IllegalArgumentException unless a subclass assigns
    * tableName first.
    */
   public AbstractDatabaseLoader(PluginContext context, RequestOptions options, String configName) {
      this(context, options, configName, null);
   }

   public AbstractDatabaseLoader(PluginContext context, RequestOptions options, String configName, @Nullable String tableName) {
      super(context, options);
      this.configName = configName;
      this.tableName = tableName;
   }

   /**
    * Builds a new store on each call, rooted at getStoreRoot.
    */
   protected FileBackedStore createStore(String name) {
      return new FileBackedStore(name, this.getStoreRoot());
   }

   /**
    * The cursor is already on the current row, since loadRows advances it. An exception thrown
    * here is logged and the load moves on to the next row.
    */
   protected abstract void readRow(ResultSet resultSet) throws SQLException;

   protected abstract void readStore(FileBackedStore store);

   /**
    * The order is fixed: the store is read before rows load, and finish runs last. If loadRows
    * throws, finish is not reached.
    */
   @Override
   protected void execute(CommandContext context) throws SQLException {
      this.readStore(this.createStore(this.configName));
      this.loadRows();
      this.finish(context);
   }

   private void loadRows() throws SQLException {
      // The null test comes first so isEmpty is never called on null.
      if (this.tableName == null) {
         throw new IllegalArgumentException(decode0(zeroValue, keyA));
      } else if (this.tableName.isEmpty()) {
         throw new IllegalArgumentException(decode1(maskA & maskB, keyB));
      } else {
         // Runs with the same name that is then concatenated into the query text.
         this.checkTable(this.tableName);

         // The query text is decode2's text, the table name and decode3's text. countA is 0, so an
         // empty parameter array is passed. Try-with-resources closes the query even when the loop
         // ends by exception.
         try (PreparedQuery query = this.connection.prepare(decode2(offsetA,lowA ^ highA) + this.tableName + decode3(offsetB,lowB ^ highB), new Object[countA])) {
            ResultSet resultSet = query.executeQuery();

            // next() is evaluated first, so when the guard stops, one more row has been advanced
            // but is not read.
            while(resultSet.next() && this.guard.isRunning()) {
               try {
                  this.readRow(resultSet);
               } catch (Exception e) {
                  // The message joins five decrypted texts with the source's name and either alias
                  // plus a suffix or, when alias is null, a fallback text.
                  ErrorLogger.log(decode4(sizeA,lowC ^ highC) + this.source.getName() + decode5(sizeB,lowD ^ highD) + (this.alias == null ? decode6(sizeC,keyC) : this.alias + decode7(offsetC,keyD)) + decode8(sizeD,lowE ^ highE), e);
               } finally {
                  // In finally, so every row handed to readRow is counted, whether it failed or
                  // not.
                  ++this.rowCount;
               }
            }
         }
      }
   }

   // Decrypts the encoded string at the given index once and caches it.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixing the seed with two fixed constants gives the 64-bit value that becomes the key
      // bytes.
      long key = seed ^ 71L ^ 0xae456ddf745c1abaL;
      // Decryption runs once per index; later calls go straight to the cached text.
      if (cache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            // The cipher and key factory are looked up again on each cache miss. A lookup failure
            // becomes a RuntimeException.
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u045d\u046a\u0469\u042c\u046c\u0468\u0463\u046c\u0477\u0466\u0433\u0471\u0475\u046e\u0471\u0477\u0439\u07b3\u07bf\u07c4\u07ca\u07c8\u07c4\u07cf\u07a5\u07d7\u07d3\u07cd\u07c7\u07cd", (byte) 23, 67));
         }

         // The key is spread big-endian over eight bytes. For position p, shifting left by p*8
         // drops the higher bytes and >>>56 keeps the next one; for example, p=1 takes bits 55 to
         // 48.
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyData[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The secret is built through DESKeySpec from the eight
         // key bytes.
         cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         // The entry is Base64-decoded, decrypted, read as UTF-8 and stored, so it becomes the
         // value returned now and on later calls.
         cache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encoded[index])), StandardCharsets.UTF_8);
      }

      return cache[index];
   }

   static {
      // Reversing 0x40000000, where bit 30 is set, yields bit 1, giving 2 for decode2's index.
      offsetA = Integer.reverse(1073741824);
      lowA = Long.reverse(-765866747150458591L);
      highA = Long.reverse(-2161727821137838080L);
      // Reversing 0xC0000000, where bits 31 and 30 are set, yields bits 0 and 1, giving 3.
      offsetB = Integer.reverse(-1073741824);
      lowB = Long.reverse(-765866747150458591L);
      highB = Long.reverse(-2161727821137838080L);
      // 0, so the prepared query gets a zero-length parameter array.
      countA = Integer.reverse(0);
      // 8388608 is 2^23, so >>>21 gives 4. ~21+1 is -21, a left shift of 11 mod 32, which pushes
      // the bit out and gives 0. The result is 4.
      sizeA = 8388608 >>> 21 | 8388608 << ~21 + 1;
      lowC = Long.reverse(-765866747150458591L);
      highC = Long.reverse(-2161727821137838080L);
      // 0xA0000000 has bits 31 and 29 set; reversed, they land on bits 0 and 2, giving 5.
      sizeB = Integer.reverse(-1610612736);
      lowD = Long.reverse(-765866747150458591L);
      highD = Long.reverse(-2161727821137838080L);
      // 236 mod 32 is 12, so 24576>>>12 is 6. -236 mod 32 is 20, and 24576<<20 overflows to 0. &~0
      // changes nothing, so the result is 6.
      sizeC = (24576 >>> 236 | 24576 << -236) & ~0;
      keyC = Long.reverse(1684091450139091233L);
      // 0xE0000000 reversed sets bits 0 to 2, giving 7.
      offsetC = Integer.reverse(-536870912);
      keyD = Long.reverse(1684091450139091233L);
      // & binds tighter than |. 215 mod 32 is 23, so 2^26>>>23 is 8, and the left shift by 9
      // overflows to 0. The result is 8.
      sizeD = 67108864 >>> 215 | 67108864 << ~215 + 1 & ~0;
      lowE = Long.reverse(-765866747150458591L);
      highE = Long.reverse(-2161727821137838080L);
      // 0x90000000 has bits 31 and 28 set; reversed, they give bits 0 and 3, so 9. Both arrays
      // therefore hold indexes 0 to 8, the ones decode0 through decode8 use.
      cacheSize = Integer.reverse(-1879048192);
      encodedSize = Integer.reverse(-1879048192);
      // Both arrays must exist before initStrings writes into encoded and before any a() call
      // reads cache.
      cache = new String[cacheSize];
      encoded = new String[encodedSize];
      initStrings();
   }

   /**
    * Fills encoded; it must finish before any decodeN call reaches a().
    */
   private static void initStrings() {
      cipherSeed = -8897974379487888721L;
      long key = cipherSeed ^ 0xae456ddf745c1abaL;

      try {
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] keyData = new byte[8];
         keyData[0] = (byte)((int)(key >>> 56));

         for(int position = 1; position < 8; ++position) {
            keyData[position] = (byte)((int)(key << position * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyData)), new IvParameterSpec(new byte[8]));
         // With i at 1, the loop body runs for counter 0, whose case writes all nine entries.
         int i = 1;

         for(int counter = 0; counter < i; ++counter) {
            switch(counter) {
               case 0:
                  // Each entry comes from a StringDecoder7 helper with its own text, byte and int
                  // arguments; a() later treats the result as Base64.
                  encoded[0] = StringDecoder7.A("\u00ef\u00b9\u00d2\u00f2\u00c0\u00d9\u00e0\u00bb\u0101\u00d4\u00e6\u00fb\u00cc\u00ee\u00ef\u0110\u00ff\u010f\u00ce\u00f0\u00f2\u0117\u00d8\u00d9\u00f8\u00d3\u0114\u00fd\u0108\u011e\u00e0\u00f4\u00df\u0122\u00db\u00f0\u011f\u00f4\u0112\u0122\u0129\u0119\u00e3\u00f1", (byte) 5, 65);
                  encoded[1] = StringDecoder7.B("\u00ef\u00b9\u00d2\u00f2\u00c0\u00d9\u00e0\u00bb\u0101\u00d4\u00e6\u00fb\u00cc\u00ee\u00ef\u0110\u00ff\u010f\u00ce\u00f0\u00f2\u0116\u0102\u00d4\u00d7\u011c\u00d9\u00f7\u0112\u0114\u0121\u00dc\u011f\u0100\u0120\u011a\u00e4\u00e1\u0124\u00e9\u00e4\u0107\u0122\u00f1", (byte) 5, 66);
                  encoded[2] = StringDecoder7.A("\u00cc\u00d8\u00bd\u00df\u00d0\u00e4\u00e9\u00d7\u00ff\u00d9\u00cc\u0102\u00e3\u00df\u00ec\u00fb\u00d1\u00ff\u00ca\u00dd\u00e8\u00ef\u00dc\u00dd", (byte) 5, 65);
                  encoded[3] = StringDecoder7.C("\u042b\u042b\u041e\u0418\u03f3\u040d\u03fd\u03fc\u0435\u0443\u043d\u040c", (byte) 5, 67);
                  encoded[4] = StringDecoder7.F("\u04f0\u0506\u0538\u0530\u0530\u0537\u050c\u0516\u051c\u0535\u04ff\u0509", (byte) 5, 70);
                  encoded[5] = StringDecoder7.D("\u03fc\u03f8\u03f1\u0417\u040d\u040e\u0440\u0410\u0437\u0432\u040f\u040c", (byte) 5, 68);
                  encoded[6] = StringDecoder7.A("\u0101\u00bf\u00d3\u00cd\u00c2\u00f4\u00d0\u00e6\u00e4\u00d5\u00fe\u00d1", (byte) 5, 65);
                  encoded[7] = StringDecoder7.E("\u0534\u053b\u0532\u051a\u04f7\u050e\u051a\u0542\u052b\u052f\u053e\u0509", (byte) 5, 69);
                  encoded[8] = StringDecoder7.B("\u00fc\u00ee\u00d8\u00db\u00e2\u00ff\u0107\u00c3\u00de\u00c1\u00da\u00d6\u00c6\u00df\u0102\u00ce\u00e0\u00dd\u00df\u010e\u0109\u00df\u00e2\u00e7\u0112\u00fb\u0112\u00e5\u010a\u00f3\u010e\u011b\u010d\u0121\u010e\u00f6\u0106\u0126\u00f8\u011d\u00f5\u0121\u00e3\u00f1", (byte) 5, 66);
                  break;
               case 1:
                  encoded[0] = StringDecoder7.B("\u00ef\u00b9\u00d2\u00f2\u00c0\u00d9\u00e0\u00bb\u0101\u00d4\u00e6\u00fb\u00cc\u00ee\u00ef\u0110\u00ff\u010f\u00ce\u00f0\u00f2\u0117\u00d8\u00d9\u00f8\u00d3\u0114\u00fd\u0108\u011e\u00e0\u00f4\u010f\u00f7\u00ef\u0121\u00d8\u0105\u00fd\u0128\u00e1\u00fb\u00fc\u00f1", (byte) 5, 66);
                  encoded[1] = StringDecoder7.B("\u00ef\u00b9\u00d2\u00f2\u00c0\u00d9\u00e0\u00bb\u0101\u00d4\u00e6\u00fb\u00cc\u00ee\u00ef\u0110\u00ff\u010f\u00ce\u00f0\u00f2\u0116\u0102\u00d4\u00d7\u011c\u00d9\u00f7\u0112\u0114\u0121\u00dc\u0101\u011d\u010c\u010d\u0100\u00e5\u011f\u00e9\u00e0\u00f6\u00e3\u00f1", (byte) 5, 66);
                  encoded[2] = StringDecoder7.A("\u00cc\u00d8\u00bd\u00df\u00d0\u00e4\u00e9\u00d7\u00ff\u00d9\u00cc\u00c9\u00c7\u00d8\u00e6\u00ed\u00e0\u0109\u0100\u00e3\u00e3\u0112\u0102\u00f2\u00f3\u00e9\u00d6\u00dd\u00fa\u011e\u0120\u00f6", (byte) 5, 65);
                  encoded[3] = StringDecoder7.B("\u00d6\u00d2\u00c4\u00fb\u00dd\u00f8\u00e3\u0109\u00db\u00f4\u00d4\u00d1", (byte) 5, 66);
                  encoded[4] = StringDecoder7.B("\u00d4\u00bb\u00d7\u0102\u00bd\u00da\u00fe\u00d5\u00da\u00f6\u00d4\u00d1", (byte) 5, 66);
                  encoded[5] = StringDecoder7.B("\u0100\u00d1\u00d9\u00e3\u00de\u0103\u00f2\u00e2\u0108\u00cb\u010a\u00d1", (byte) 5, 66);
                  encoded[6] = StringDecoder7.D("\u0438\u03fc\u041b\u043b\u03fb\u041d\u0437\u043f\u042f\u040e\u0405\u0429\u0402\u0441\u0405\u041c\u0440\u0420\u0449\u0423\u044d\u0440\u0417\u0418", (byte) 5, 68);
                  encoded[7] = StringDecoder7.D("\u03fc\u042f\u0431\u040a\u0419\u041d\u03f5\u0401\u03f7\u0421\u03fe\u040c", (byte) 5, 68);
                  encoded[8] = StringDecoder7.A("\u00fc\u00ee\u00d8\u00db\u00e2\u00ff\u0107\u00c3\u00de\u00c1\u00da\u00d6\u00c6\u00df\u0102\u00ce\u00e0\u00dd\u00df\u010e\u0109\u00df\u00e2\u00e7\u0112\u00fb\u0112\u00e5\u010a\u00f3\u010e\u011b\u00de\u00f2\u0101\u00db\u00fd\u0114\u0104\u0111\u00fc\u0104\u011e\u00f1", (byte) 5, 65);
                  break;
               case 2:
                  encoded[0] = StringDecoder7.C("\u042a\u03f7\u03f7\u040f\u03ff\u041c\u042b\u042f\u0413\u0423\u0445\u0418\u041b\u042a\u041b\u0447\u0440\u0418\u043d\u041b\u041e\u043d\u041d\u0447\u0430\u0431\u0427\u0459\u044e\u0419\u0450\u0415", (byte) 5, 67);
                  break;
               case 4:
                  encoded[0] = StringDecoder7.A("\u00d1\u00c1\u00ff\u00e1\u00ee\u00c2\u00f6\u00ea\u00e7\u00ec\u00c9\u0105\u00e7\u00dd\u010c\u00e0\u0111\u00fb\u0112\u0102\u00c8\u00f7\u0112\u0116\u00d9\u00da\u00d9\u00db\u0106\u00fd\u0115\u0113", (byte) 5, 65);
                  break;
            }
         }

      } catch (Throwable thrown) {
         // rethrow lets any Throwable leave the initializer unwrapped; the JVM then reports
         // non-Error failures as ExceptionInInitializerError.
         throw rethrow(thrown);
      }
   }

   /**
    * T is inferred as an unchecked type at the call site, so a checked exception escapes without a
    * throws clause. The RuntimeException return type lets callers write throw rethrow(...) so the
    * compiler treats that path as ending.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Bootstrap for the string sites: links them to the static method a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // The static method found is adapted to the site's type with asType and wrapped in a
      // MutableCallSite. The name argument is read only for the failure message, which also
      // carries the type.
      try {
         return new MutableCallSite(lookup.findStatic(
                 AbstractDatabaseLoader.class,
                 new String(new byte[]{97}, StandardCharsets.UTF_8),
                 MethodType.fromMethodDescriptorString(
                         StringDecoder7.B("\u015f\u0181\u0183\u0163\u0187\u01a6\u019e\u01b4\u01a0\u016f\u01ad\u01a3\u01b1\u01ab\u0174\u0199\u01bb\u01ba\u01b2\u01b8\u01b2\u0187", (byte) 92, 66),
                         AbstractDatabaseLoader.class.getClassLoader()
                 )
         ).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(
                 StringDecoder7.A("\u019a\u01a7\u01a6\u0169\u01a9\u01a5\u01a0\u01a9\u01b4\u01a3\u0170\u01ae\u01b2\u01ab\u01ae\u01b4\u0176\u04f0\u04fc\u0501\u0507\u0505\u0501\u050c\u04e2\u0514\u0510\u050a\u0504\u050a\u018f", (byte) 92, 65) + name + StringDecoder7.C("\u0503", (byte) 92, 67) + type.toString(), e
         );
      }
   }

   /**
    * Cell 1 holds the handle to c. A reflective failure is turned into a LinkageError by failure
    * and stored, so later calls rethrow that same error instead of looking up again.
    */
   private static MethodHandle bootstrapHandle() {
      Object linked;
      if ((linked = Linkage.cells.get(1)) == null) {
         try {
            linked = Linkage.keep(
                    1,
                    MethodHandles.lookup().findStatic(AbstractDatabaseLoader.class, "c", bootstrapType()),
                    null
            );
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)((Linkage) linked).get();
   }

   /**
    * It must match c's signature exactly, (Lookup, String, MethodType) returning Object, or
    * findStatic fails.
    */
   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * invokeExact needs exact types, so decodeN passes an int and a long and casts the result to
    * String to match this (int, long) String type.
    */
   private static MethodType siteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * Links cell 0 on the first call and reuses it afterwards. A linking error is stored and
    * rethrown on every later call.
    */
   private static String decode0(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(0)) == null) {
         try {
            linked = Linkage.keep(
                    0,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e80",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }

      try {
         // pass rethrows whatever a() raises, checked or not, without wrapping it.
         return (String)((CallSite)((Linkage) linked).get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Same steps as decode0 but with cell 2; loadRows calls it for the exception message when
    * tableName is empty.
    */
   private static String decode1(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(2)) == null) {
         try {
            linked = Linkage.keep(2,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e83",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 3; yields the query text placed before the table name.
    */
   private static String decode2(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(3)) == null) {
         try {
            linked = Linkage.keep(3,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e86",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 4; yields the query text placed after the table name.
    */
   private static String decode3(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(4)) == null) {
         try {
            linked = Linkage.keep(4,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e89",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 5; yields the first part of the failed-row log line.
    */
   private static String decode4(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(5)) == null) {
         try {
            linked = Linkage.keep(5,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e8c",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 6; yields the text placed after the source name in that log line.
    */
   private static String decode5(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(6)) == null) {
         try {
            linked = Linkage.keep(6,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e8f",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 7; yields the fallback used when alias is null.
    */
   private static String decode6(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(7)) == null) {
         try {
            linked = Linkage.keep(7,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e92",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 8; yields the suffix appended after a non-null alias.
    */
   private static String decode7(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(8)) == null) {
         try {
            linked = Linkage.keep(8,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e95",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   /**
    * Cell 9; yields the closing part of the failed-row log line.
    */
   private static String decode8(int index, long seed) {
      Object linked;
      if ((linked = Linkage.cells.get(9)) == null) {
         try {
            linked = Linkage.keep(9,
                    Linkage.site(
                            bootstrapHandle(),
                            MethodHandles.lookup(), "\u3e98",
                            siteType()
                    ),
                    null
            );
         } catch (LinkageError error) {
            linked = Linkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)((Linkage) linked).get()).getTarget()
                 .invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   // Holds each linked call site or handle, or the error that linking it raised.
   private static final class Linkage {
      /**
       * Ten slots: 0 and 2 to 9 belong to decode0 through decode8, and 1 to the bootstrap handle.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray(10);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      /**
       * compareAndSet keeps the first entry stored in a slot. The slot is read back, so a caller
       * that lost a race receives the stored entry instead of its own.
       */
      static Linkage keep(int count, Object value, LinkageError error) {
         cells.compareAndSet(count, null, new Linkage(value, error));
         return (Linkage)cells.get(count);
      }

      /**
       * A stored error is thrown to every caller; otherwise the linked value is returned.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      /**
       * The bootstrap result must be a CallSite whose target type equals arguments[2], the
       * MethodType passed in. Errors propagate as they are, and other throwables become
       * BootstrapMethodError.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
       * The bootstrap must take at least two parameters, with Lookup first. Its result is passed
       * through an identity handle for the class in arguments[2], whose invoke converts the value
       * to that type.
       */
      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as it is. Otherwise the exception kind
       * picks the error: IllegalAccessException gives IllegalAccessError, NoSuchMethodException
       * gives NoSuchMethodError, NoSuchFieldException gives NoSuchFieldError, and anything else
       * gives IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            Object error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(ex.getMessage());
            }

            ((Error)error).initCause(ex.getCause() == null ? ex : ex.getCause());
            // The cause was set just above to ex's cause, or to ex itself when it has none. All
            // four choices are LinkageError subclasses, so this cast holds.
            return (LinkageError)error;
         }
      }

      /**
       * Same unchecked rethrow as the outer class's rethrow, used after invokeExact.
       */
      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }
   }
}
