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

public abstract class AbstractDatabaseHandler extends AbstractTask {
   private static long rowErrorEndKeyMask;
   private static String[] decodedStrings;
   private static long emptyTableKey;
   private static int queryArgumentCount;
   private static long rowErrorStartKeyMask;
   private static int rowErrorStartIndex;
   private static int emptyTableIndex;
   private static long rowErrorNoLabelKeyMask;
   private static int decodedCount;
   private static long rowErrorNoLabelKey;
   private static int rowErrorNoLabelIndex;
   private static long nullTableKey;
   private static long rowErrorAfterLabelKey;
   private static int querySuffixIndexMask;
   private static int rowErrorAfterLabelIndex;
   private static int queryPrefixIndexMask;
   private static String[] encodedStrings;
   private static int rowErrorAfterNameIndex;
   private static int rowErrorAfterLabelIndexMask;
   private static int encodedCount;
   private static long rowErrorStartKey;
   private static int querySuffixIndex;
   private static long querySuffixKey;
   private static long rowErrorEndKey;
   private static int rowErrorEndIndex;
   private static long rowErrorAfterNameKeyMask;
   private static long rowErrorAfterNameKey;
   private static int nullTableIndex = Integer.reverse(0);
   private static int queryPrefixIndex;
   private static long queryPrefixKey;
   private static long decodeSeed;
   protected String sql;
   protected String tableName;
   protected String label;

   static {
      nullTableKey = Long.reverse(-6984362949532317483L);
      // Java masks int shift counts to five bits, so each ">>> n | << -n" pair is a rotate right
      // by n mod 32. For example, 2^27 rotated right by 27 gives table index 1. The trailing & ~0
      // changes nothing.
      emptyTableIndex = (134217728 >>> 155 | 134217728 << ~155 + 1) & ~0;
      emptyTableKey = Long.reverse(-6984362949532317483L);
      // Rotating 64 right by 5 gives index 2. queryPrefixIndexMask is Integer.reverse(-1), which
      // is -1, so the mask leaves the index unchanged.
      queryPrefixIndex = (64 >>> 101 | 64 << -101) & ~0;
      queryPrefixIndexMask = Integer.reverse(-1);
      queryPrefixKey = Long.reverse(-6984362949532317483L);
      // Rotating 0x03000000 right by 24 gives index 3.
      querySuffixIndex = (50331648 >>> 120 | 50331648 << -120) & ~0;
      querySuffixIndexMask = Integer.reverse(-1);
      querySuffixKey = Long.reverse(-6984362949532317483L);
      // Zero arguments, so the statement gets no bound parameters.
      queryArgumentCount = Integer.reverse(0);
      // Rotating 2^26 right by 24 gives index 4. The following indices work out to 5 (reverse of
      // 0xA0000000), 6 (24 rotated right by 2), 7 (reverse of 0xE0000000) and 8 (reverse of
      // 0x10000000).
      rowErrorStartIndex = 67108864 >>> 56 | 67108864 << -56;
      rowErrorStartKey = Long.reverse(2527239463474170069L);
      rowErrorStartKeyMask = Long.reverse(-4899916394579099648L);
      rowErrorAfterNameIndex = Integer.reverse(-1610612736);
      rowErrorAfterNameKey = Long.reverse(2527239463474170069L);
      rowErrorAfterNameKeyMask = Long.reverse(-4899916394579099648L);
      rowErrorNoLabelIndex = 24 >>> 226 | 24 << -226;
      rowErrorNoLabelKey = Long.reverse(2527239463474170069L);
      rowErrorNoLabelKeyMask = Long.reverse(-4899916394579099648L);
      rowErrorAfterLabelIndex = Integer.reverse(-536870912);
      rowErrorAfterLabelIndexMask = -1 >>> 207 | -1 << -207;
      rowErrorAfterLabelKey = Long.reverse(-6984362949532317483L);
      rowErrorEndIndex = Integer.reverse(268435456);
      rowErrorEndKey = Long.reverse(2527239463474170069L);
      rowErrorEndKeyMask = Long.reverse(-4899916394579099648L);
      // decodedCount and encodedCount both come out as 9. Here 4718592 rotated right by 19 gives
      // 9, and Integer.reverse of 0x90000000 sets bits 0 and 3, which also gives 9. Slots 0 to 8
      // are filled at initialization.
      decodedCount = 4718592 >>> 147 | 4718592 << ~147 + 1;
      encodedCount = Integer.reverse(-1879048192);
      // Both arrays must exist before initDecodeTables runs. Every decodedStrings slot starts
      // null, which a() reads as not yet decrypted.
      decodedStrings = new String[decodedCount];
      encodedStrings = new String[encodedCount];
      initDecodeTables();
   }

   /**
    * With this constructor tableName is null, so queryRows throws IllegalArgumentException unless
    * tableName is assigned before execute.
    */
   public AbstractDatabaseHandler(AccountManager3 accountManager, TableDescriptor tableDescriptor, String sql) {
      this(accountManager, tableDescriptor, sql, null);
   }

   public AbstractDatabaseHandler(AccountManager3 accountManager, TableDescriptor tableDescriptor, String sql, @Nullable String tableName) {
      super(accountManager, tableDescriptor);
      this.sql = sql;
      this.tableName = tableName;
   }

   protected abstract void handleRow(ResultSet rs) throws SQLException;

   protected abstract void process(FileDataStore store);

   /**
    * Builds a new FileDataStore on the connection from getConnection for each call.
    */
   protected FileDataStore buildQuery(String sql) {
      return new FileDataStore(sql, getConnection());
   }

   @Override
   protected void execute(Messenger2 messenger) throws SQLException {
      this.process(this.buildQuery(this.sql));
      this.queryRows();
      this.finish(messenger);
   }

   private void queryRows() throws SQLException {
      // A null or empty table name is rejected before any query is built.
      if (this.tableName == null) {
         throw new IllegalArgumentException(nullTableMessage(nullTableIndex, nullTableKey));
      } else if (this.tableName.isEmpty()) {
         throw new IllegalArgumentException(emptyTableMessage(emptyTableIndex, emptyTableKey));
      } else {
         // checkTable runs on the name before it is concatenated into the statement text below.
         checkTable(this.tableName);

         try (PreparedResultSet query = this.database
               .query(
                  queryPrefix(queryPrefixIndex & queryPrefixIndexMask, queryPrefixKey)
                     + this.tableName
                     + querySuffix(querySuffixIndex & querySuffixIndexMask, querySuffixKey),
                  new Object[queryArgumentCount]
               )) {
            ResultSet rs = query.getResultSet();

            // rs.next() runs before the state check. When the state turns inactive, one row has
            // already been fetched that is never handled.
            while (rs.next() && this.state.isActive()) {
               try {
                  this.handleRow(rs);
               } catch (Exception e) {
                  ErrorLogger.log(
                     rowErrorStart(rowErrorStartIndex, rowErrorStartKey ^ rowErrorStartKeyMask)
                        + this.source.getName()
                        + rowErrorAfterName(rowErrorAfterNameIndex, rowErrorAfterNameKey ^ rowErrorAfterNameKeyMask)
                        + (
                           this.label == null
                              ? rowErrorNoLabel(rowErrorNoLabelIndex, rowErrorNoLabelKey ^ rowErrorNoLabelKeyMask)
                              : this.label
                                 + rowErrorAfterLabel(rowErrorAfterLabelIndex & rowErrorAfterLabelIndexMask, rowErrorAfterLabelKey)
                        )
                        + rowErrorEnd(rowErrorEndIndex, rowErrorEndKey ^ rowErrorEndKeyMask),
                     e
                  );
               } finally {
                  // This counts every row that was attempted, including rows whose handling threw.
                  processedRows++;
               }
            }
         }
      }
   }

   // Decrypts the string table entry at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long desKey = key ^ 0x3dL ^ 0x4629e91d3140d4aaL;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(8 + 60),
                     (byte)(27 + 42),
                     (byte)(58 + 25),
                     (byte)(31 + 16),
                     (byte)(10 + 57),
                     (byte)(4 + 62),
                     (byte)(56 + 11),
                     (byte)(13 + 34),
                     (byte)(29 + 51),
                     (byte)(71 + 4),
                     (byte)(40 + 27),
                     (byte)(20 + 63),
                     (byte)(65 - 12),
                     (byte)(77 + 3),
                     (byte)(123 - 26),
                     (byte)(94 + 6),
                     (byte)(19 + 81),
                     (byte)(66 + 39),
                     (byte)(27 + 83),
                     (byte)(35 + 68)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(
               new String(
                  new byte[]{(byte)(20 + 48), (byte)(97 - 28), (byte)(113 - 30)},
                  StandardCharsets.UTF_8
               )
            );
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.B(
                  "\u00ee\u00fb\u00fa\u00bd\u00fd\u00f9\u00f4\u00fd\u0108\u00f7\u00c4\u0102\u0106\u00ff\u0102\u0108\u00ca\u0458\u0438\u0432\u0457\u043b\u0465\u045f\u0454\u0459\u0456\u0439",
                  (byte)6,
                  66
               )
            );
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         // Splits desKey into 8 bytes, most significant first. For example, 0x0102030405060708L
         // gives {1,2,3,4,5,6,7,8}.
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE. The IV is eight zero bytes.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   // Bootstrap method: links a call site to the string table lookup method.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  AbstractDatabaseHandler.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.A("\u0107\u0129\u012b\u010b\u012f\u014e\u0146\u015c\u0148\u0117\u0155\u014b\u0159\u0153\u011c\u0141\u0163\u0162\u015a\u0160\u015a\u012f", (byte)48, 65),
                     AbstractDatabaseHandler.class.getClassLoader()
                  )
               )
               .asType(type)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.C(
                  "\u04a8\u04b5\u04b4\u0477\u04b7\u04b3\u04ae\u04b7\u04c2\u04b1\u047e\u04bc\u04c0\u04b9\u04bc\u04c2\u0484\u0812\u07f2\u07ec\u0811\u07f5\u081f\u0819\u080e\u0813\u0810\u07f3\u049b",
                  (byte)48,
                  67
               )
               + name
               + StringDecoder7.A("\u0119", (byte)48, 65)
               + type.toString(),
            e
         );
      }
   }

   /**
    * Same unchecked rethrow as CallSiteCache.pass. When it is used from the static initializer, a
    * failure reaches class initialization and surfaces there as ExceptionInInitializerError.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   /**
    * Runs once from the static initializer and needs encodedStrings already allocated. It fills
    * the table that a() decrypts on demand. Its key is decodeSeed xored with the same constant
    * that a() also xors in.
    */
   private static void initDecodeTables() {
      try {
         decodeSeed = -6120289297977227068L;
         long key = decodeSeed ^ 0x4629e91d3140d4aaL;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(47 + 21),
                  (byte)(7 + 62),
                  (byte)(70 + 13),
                  (byte)(34 + 13),
                  (byte)(31 + 36),
                  (byte)(6 + 60),
                  (byte)(76 - 9),
                  (byte)(42 + 5),
                  (byte)(8 + 72),
                  (byte)(49 + 26),
                  (byte)(28 + 39),
                  (byte)(74 + 9),
                  (byte)(51 + 2),
                  80,
                  (byte)(49 + 48),
                  (byte)(36 + 64),
                  (byte)(23 + 77),
                  (byte)(31 + 74),
                  (byte)(49 + 61),
                  (byte)(68 + 35)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(
               new String(new byte[]{(byte)(66 + 2), (byte)(97 - 28), (byte)(113 - 30)}, StandardCharsets.UTF_8)
            );
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int rounds = 1;

         for (int round = 0; round < rounds; round++) {
            switch (round) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F(
                     "\u05a6\u057d\u0563\u0583\u058c\u0581\u0570\u056c\u05a2\u058d\u0591\u0573\u0594\u058d\u0582\u058d\u056c\u05b2\u0576\u05b9\u05bf\u05b0\u05b6\u0578\u059c\u059d\u059b\u059a\u0585\u05bd\u05b5\u05a6\u0583\u0585\u058a\u059c\u0597\u05cb\u05bc\u05d2\u05c1\u05bb\u058b\u0599",
                     (byte)117,
                     70
                  );
                  encodedStrings[1] = StringDecoder7.E(
                     "\u05a6\u057d\u0563\u0583\u058c\u0581\u0570\u056c\u05a2\u058d\u0591\u0573\u0594\u058d\u0582\u058d\u056c\u05b2\u0576\u05b9\u05bf\u05b6\u05c0\u05bb\u057d\u0598\u0594\u05b9\u0592\u05b1\u05c4\u0587\u05bf\u05cb\u05c3\u05ba\u05ba\u05cc\u05c4\u058a\u05c6\u05b0\u05ca\u0599",
                     (byte)117,
                     69
                  );
                  encodedStrings[2] = StringDecoder7.B("\u01b1\u01b0\u01e1\u01e0\u01e2\u01d8\u01d3\u01c1\u01d7\u01c2\u01aa\u01d6\u01c5\u01eb\u01b9\u01bd\u01e2\u01d3\u01e5\u01ca\u01cc\u01cf\u01bc\u01bd", (byte)117, 66);
                  encodedStrings[3] = StringDecoder7.C("\u0587\u0567\u054a\u0571\u055c\u057e\u0568\u0565\u0562\u0568\u0567\u055c", (byte)117, 67);
                  encodedStrings[4] = StringDecoder7.B("\u019e\u01df\u01be\u01c1\u01b1\u01c3\u01a4\u01c5\u01bc\u01bf\u01a7\u01b1", (byte)117, 66);
                  encodedStrings[5] = StringDecoder7.F("\u0581\u05a5\u0577\u0581\u0581\u05aa\u0598\u0592\u05a1\u05a3\u05a6\u0579", (byte)117, 70);
                  encodedStrings[6] = StringDecoder7.B("\u01bd\u01cf\u019b\u01b9\u01b6\u01bb\u01c6\u01bc\u01d4\u01e9\u01ea\u01b1", (byte)117, 66);
                  encodedStrings[7] = StringDecoder7.E("\u0572\u0597\u0577\u0569\u0580\u056d\u05b1\u0567\u058d\u0593\u0580\u0579", (byte)117, 69);
                  encodedStrings[8] = StringDecoder7.C(
                     "\u057b\u056a\u0559\u0558\u056e\u057b\u0564\u0564\u054d\u0585\u0573\u0565\u0591\u056a\u0556\u0578\u055d\u0573\u0592\u058b\u0573\u059f\u057d\u0575\u056f\u059a\u057c\u0563\u0572\u0564\u0584\u0585\u058a\u057f\u057b\u05a5\u059a\u0564\u058c\u058e\u05a1\u056f\u0593\u057c",
                     (byte)117,
                     67
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E(
                     "\u05a6\u057d\u0563\u0583\u058c\u0581\u0570\u056c\u05a2\u058d\u0591\u0573\u0594\u058d\u0582\u058d\u056c\u05b2\u0576\u05b9\u05bf\u05b0\u05b6\u0578\u059c\u059d\u059b\u059a\u0585\u05bd\u05b5\u05a6\u059d\u0586\u05cc\u05ab\u05cf\u05b8\u058c\u058e\u05c4\u05b1\u05a0\u0599",
                     (byte)117,
                     69
                  );
                  encodedStrings[1] = StringDecoder7.F(
                     "\u05a6\u057d\u0563\u0583\u058c\u0581\u0570\u056c\u05a2\u058d\u0591\u0573\u0594\u058d\u0582\u058d\u056c\u05b2\u0576\u05b9\u05bf\u05b6\u05c0\u05bb\u057d\u0598\u0594\u05b9\u0592\u05b1\u05c4\u0587\u05c0\u05ba\u05c1\u05c2\u05ce\u05c0\u05a0\u05a8\u05ce\u05ac\u05a4\u0599",
                     (byte)117,
                     70
                  );
                  encodedStrings[2] = StringDecoder7.B("\u01b1\u01b0\u01e1\u01e0\u01e2\u01d8\u01d3\u01c1\u01d7\u01c2\u01a7\u01e5\u01d8\u01c0\u01cb\u01ed\u01ce\u01d0\u01c6\u01ca\u01ea\u01ed\u01b7\u01d4\u01ca\u01d5\u01ae\u01d1\u01ce\u01ed\u01b7\u01cd", (byte)117, 66);
                  encodedStrings[3] = StringDecoder7.A("\u01a1\u01b8\u01b6\u01b3\u01e2\u01e5\u01c4\u01a4\u01c2\u01e1\u01e6\u01b1", (byte)117, 65);
                  encodedStrings[4] = StringDecoder7.D("\u0586\u056b\u055c\u0581\u0587\u0580\u056e\u0571\u0576\u054f\u0573\u055c", (byte)117, 68);
                  encodedStrings[5] = StringDecoder7.C("\u0589\u054e\u0561\u054f\u056d\u056a\u0567\u054f\u0588\u0576\u0591\u055c", (byte)117, 67);
                  encodedStrings[6] = StringDecoder7.B("\u01dc\u01d7\u01e1\u01c6\u019c\u01bc\u01b4\u01d2\u01c1\u01da\u01db\u01c2\u01d7\u01be\u01bf\u01cf\u01ca\u01ad\u01e2\u01e3\u01f5\u01cf\u01bc\u01bd", (byte)117, 66);
                  encodedStrings[7] = StringDecoder7.A("\u01b7\u01dd\u01bc\u01de\u019f\u019d\u01da\u01c0\u01b5\u01d6\u01a7\u01b1", (byte)117, 65);
                  encodedStrings[8] = StringDecoder7.B(
                     "\u01d0\u01bf\u01ae\u01ad\u01c3\u01d0\u01b9\u01b9\u01a2\u01da\u01c8\u01ba\u01e6\u01bf\u01ab\u01cd\u01b2\u01c8\u01e7\u01e0\u01c8\u01f4\u01d2\u01ca\u01c4\u01ef\u01d1\u01b8\u01c7\u01b9\u01d9\u01da\u0200\u01e4\u01d1\u01bd\u01fe\u01e0\u01fa\u01d6\u0209\u01e6\u01c6\u01f8\u01ed\u01fc\u01f1\u01c7\u01de\u01e2\u01e3\u01e8\u01ee\u01df\u01dc\u01dd",
                     (byte)117,
                     66
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.F(
                     "\u0581\u0595\u0576\u059f\u0579\u059b\u057a\u056d\u05a2\u05af\u05ab\u0575\u05b3\u058c\u0587\u059a\u05a3\u05ab\u057c\u058a\u0570\u05b8\u05b5\u0573\u058a\u05b9\u0576\u057d\u0597\u05b3\u05a6\u05b6",
                     (byte)117,
                     70
                  );
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.F(
                     "\u0576\u0568\u05a7\u0563\u059f\u056d\u059c\u0570\u05a3\u057b\u05b4\u0571\u05af\u05b4\u058e\u05ac\u0599\u058d\u0591\u05aa\u0587\u057a\u05af\u05ab\u058c\u0590\u0598\u05b4\u0585\u05a0\u05c4\u05c0",
                     (byte)117,
                     70
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   /**
    * Bootstrap signature (Lookup, String, MethodType) Object. It must match c exactly, or
    * findStatic fails and slot 1 caches the error.
    */
   private static MethodType bootstrapType() {
      Class<?>[] ptypes = new Class[3];
      ptypes[0] = MethodHandles.Lookup.class;
      ptypes[1] = String.class;
      ptypes[2] = MethodType.class;
      MethodType mt = MethodType.methodType(Object.class, ptypes);
      return mt;
   }

   private static MethodHandle bootstrapHandle() {
      // Slot 1 caches the handle to c, or the error from looking it up, for all accessors.
      CallSiteCache holder = CallSiteCache.cells.get(1);
      if (holder == null) {
         try {
            MethodHandle mh = MethodHandles.lookup().findStatic(AbstractDatabaseHandler.class, "c", bootstrapType());
            holder = CallSiteCache.keep(1, mh, null);
         } catch (ReflectiveOperationException error) {
            holder = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)holder.get();
   }

   /**
    * Call-site type (int, long) String, the same shape as a(index, key).
    */
   private static MethodType decodeType() {
      Class<?>[] ptypes = new Class[2];
      ptypes[0] = int.class;
      ptypes[1] = long.class;
      MethodType mt = MethodType.methodType(String.class, ptypes);
      return mt;
   }

   // Each of the following resolves its own call site once and reads a string table entry through it.
   private static String nullTableMessage(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(0);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decodeType());
            holder = CallSiteCache.keep(0, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String emptyTableMessage(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(2);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decodeType());
            holder = CallSiteCache.keep(2, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(2, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String queryPrefix(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(3);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e86", decodeType());
            holder = CallSiteCache.keep(3, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(3, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String querySuffix(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(4);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e89", decodeType());
            holder = CallSiteCache.keep(4, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(4, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String rowErrorStart(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(5);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8c", decodeType());
            holder = CallSiteCache.keep(5, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(5, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String rowErrorAfterName(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(6);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e8f", decodeType());
            holder = CallSiteCache.keep(6, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(6, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String rowErrorNoLabel(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(7);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e92", decodeType());
            holder = CallSiteCache.keep(7, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(7, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String rowErrorAfterLabel(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(8);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e95", decodeType());
            holder = CallSiteCache.keep(8, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(8, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   private static String rowErrorEnd(int index, long key) {
      CallSiteCache holder = CallSiteCache.cells.get(9);
      if (holder == null) {
         try {
            Object csi = CallSiteCache.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e98", decodeType());
            holder = CallSiteCache.keep(9, csi, null);
         } catch (LinkageError error) {
            holder = CallSiteCache.keep(9, null, error);
         }
      }

      try {
         MethodHandle mh = ((CallSite)holder.get()).getTarget();
         return (String)mh.invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }

   /**
    * Lazily linked call sites keyed by slot in cells, ten slots in all. Slot 0 and slots 2 to 9
    * each belong to one string accessor, and slot 1 holds the handle to the bootstrap method c.
    * Two methods must never share a slot, because get() results are cast to CallSite in one place
    * and to MethodHandle in the other.
    */
   private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet means the first thread to link wins, and a thread that loses the race
         // returns the stored entry, not its own. Every caller therefore sees the same call site.
         // A cached error is kept as well, so a failed link is rethrown on every later call and is
         // never retried.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object site = bootstrap.invokeWithArguments(arguments);
            if (site instanceof CallSite) {
               // arguments[2] is the MethodType the caller asked for. A site whose target has any
               // other type is rejected before invokeExact can fail on it.
               if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return site;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * Turns a reflective failure into the LinkageError stored in a cell. A cause that is already
       * a LinkageError is used as is. Otherwise the error type follows the exception type, with
       * IncompatibleClassChangeError when none matches. The cause is the original's cause, or the
       * original itself when it has none.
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

            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Throws any throwable, checked or not, without declaring it, because T is inferred as an
       * unchecked type at the call site. It never returns, and the return type only lets callers
       * write "throw pass(...)".
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
