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
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.CheckReturnValue;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class QueryStatement {
   private final String sql;
   private final Object[] params;

   @Generated
   public QueryStatement(String sql, Object[] params) {
      this.sql = sql;
      this.params = params;
   }

   @CheckReturnValue
   public ValueHolder<ResultSet> executeQuery(SqlExecutor sqlExecutor) throws SQLException {
      return sqlExecutor.query(this.sql, this.params);
   }

   public int update(SqlExecutor sqlExecutor) {
      return (Integer)sqlExecutor.executeUpdate(this.sql, this.params).getValue();
   }

   public boolean execute(SqlExecutor sqlExecutor) throws SQLException {
      return (Boolean)sqlExecutor.execute(this.sql, this.params).getValue();
   }

   public long insert(SqlExecutor sqlExecutor) throws SQLException {
      try (ManagedConnection managedConnection = sqlExecutor.batch()) {
         try (PreparedStatement ps = managedConnection.getConnection().prepareStatement(this.sql, returnGeneratedKeys)) {
            sqlExecutor.bindParameters(ps, this.params);
            int updated = ps.executeUpdate();
            if (updated == 0) {
               throw new RuntimeException(invokeString0(stringBootstrapIndex, stringSiteContextLow ^ stringSiteContextHigh) + updated);
            } else {
               ResultSet rs = ps.getGeneratedKeys();
               if (rs.next()) {
                  return rs.getLong(generatedKeyColumn);
               } else {
                  throw new SQLException(invokeString1(stringSiteIndex, stringContextLow ^ stringContextHigh));
               }
            }
         }
      }
   }

   private static String[] decodedStrings;
   private static int returnGeneratedKeys = (8388608 >>> 215 | 8388608 << ~215 + 1) & ~0;
   private static int generatedKeyColumn;
   private static int stringBootstrapIndex = 0 >>> 122 | 0 << ~122 + 1;
   private static String[] decodedCache;
   private static int stringSiteIndex;
   private static long stringContextHigh;
   private static long stringSiteContextHigh;
   private static long stringContextLow;
   private static long keySeed;
   private static int stringCount;
   private static long stringSiteContextLow = Long.reverse(4708166615841733050L);
   private static int cacheSize;

   static {
      stringSiteContextHigh = Long.reverse(-8646911284551352320L);
      stringSiteIndex = Integer.reverse(Integer.MIN_VALUE);
      stringContextLow = Long.reverse(4708166615841733050L);
      stringContextHigh = Long.reverse(-8646911284551352320L);
      generatedKeyColumn = Integer.reverse(Integer.MIN_VALUE);
      cacheSize = (2 >>> 32 | 2 << -32) & ~0;
      stringCount = Integer.reverse(1073741824);
      decodedCache = new String[cacheSize];
      decodedStrings = new String[stringCount];
      loadStrings();
   }

   // Call-site bootstrap that links each encrypted string lookup to a(int, long)
   private static Object c(MethodHandles.Lookup caller, String name, MethodType descriptor) {
      try {
         MethodHandle bootstrap = caller.findStatic(QueryStatement.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0531\u0553\u0555\u0535\u0559\u0578\u0570\u0586\u0572\u0541\u057f\u0575\u0583\u057d\u0546\u056b\u058d\u058c\u0584\u058a\u0584\u0559", (byte) 77, 70), QueryStatement.class.getClassLoader()));
         return new MutableCallSite(bootstrap.asType(descriptor));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.C("\u04ff\u050c\u050b\u04ce\u050e\u050a\u0505\u050e\u0519\u0508\u04d5\u0513\u0517\u0510\u0513\u0519\u04db\u086a\u086a\u0866\u0861\u0854\u0867\u0879\u086b\u04ef", (byte) 77, 67) + name + StringDecoder7.E("\u0543", (byte) 77, 69) + descriptor.toString(), exception);
      }
   }

   private static void loadStrings() {
      try {
         keySeed = 6745997628412226178L;
         long key = keySeed ^ 0xbd116bc479e4e03fL;
         Cipher decipher = Cipher.getInstance(new String(new byte[]{(byte) (49 + 19), (byte) (29 + 40),
               (byte) (19 + 64), (byte) (18 + 29), (byte) (34 + 33), 66, (byte) (20 + 47), (byte) (39 + 8),
               (byte) (36 + 44), (byte) (9 + 66), (byte) (7 + 60), (byte) (13 + 70), (byte) (28 + 25),
               (byte) (21 + 59), (byte) (17 + 80), (byte) (48 + 52), (byte) (88 + 12), (byte) (69 + 36), 110,
               (byte) (79 + 24)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (18 + 50), 69, 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for(int index = 1; index < 8; ++index) {
            keyBytes[index] = (byte)((int)(key << index * 8 >>> 56));
         }

         decipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int caseCount = 1;

         for(int caseIndex = 0; caseIndex < caseCount; ++caseIndex) {
            switch (caseIndex) {
               case 0:
                  decodedStrings[0] = StringDecoder7.B("\u0101\u0112\u00f0\u0124\u00e3\u011e\u00ea\u00ff\u012d\u0104\u00fd\u011b\u00ea\u012c\u00fd\u00ed\u0124\u0114\u0125\u010b\u010a\u0116\u0128\u0110\u0110\u010a\u0140\u0111\u010b\u0117\u0139\u0146\u0141\u0133\u013e\u011a\u0109\u011d\u0148\u0115\u0137\u0140\u0143\u013e\u0140\u0150\u0140\u0152\u0133\u0127\u0117\u0117\u012c\u0147\u0113\u0152\u0134\u0136\u014e\u0135\u0153\u015b\u015f\u015f", (byte) 23, 66);
                  decodedStrings[1] = StringDecoder7.A("\u0101\u0112\u00f0\u0124\u00e3\u011e\u00ea\u00ff\u012d\u0104\u00fc\u011b\u010e\u0100\u0113\u0106\u00ed\u0109\u0127\u0134\u0123\u0135\u010a\u0116\u0138\u00fa\u013a\u013a\u0137\u010f\u00ff\u00ff\u0147\u013b\u0147\u013a\u0113\u0122\u0124\u0121\u0122\u0144\u010d\u010c\u0132\u014d\u010f\u0141\u0135\u014e\u0120\u0138\u0126\u0123\u0120\u0121", (byte) 23, 65);
                  break;
               case 1:
                  decodedStrings[0] = StringDecoder7.E("\u0527\u0538\u0516\u054a\u0509\u0544\u0510\u0525\u0553\u052a\u0523\u0541\u0510\u0552\u0523\u0513\u054a\u053a\u054b\u0531\u0530\u053c\u054e\u0536\u0536\u0530\u0566\u0537\u0531\u053d\u055f\u056c\u0567\u0559\u0564\u0540\u052f\u0543\u056e\u053b\u055d\u0566\u0569\u0564\u0566\u0576\u0566\u0578\u0559\u054d\u053d\u053d\u0552\u056c\u057d\u055f\u0577\u053b\u0573\u0543\u0564\u0543\u0544\u0586", (byte) 23, 69);
                  decodedStrings[1] = StringDecoder7.C("\u044e\u045f\u043d\u0471\u0430\u046b\u0437\u044c\u047a\u0451\u0449\u0468\u045b\u044d\u0460\u0453\u043a\u0456\u0474\u0481\u0470\u0482\u0457\u0463\u0485\u0447\u0487\u0487\u0484\u045c\u044c\u044c\u0494\u0488\u0494\u0487\u0460\u046f\u0471\u046e\u046f\u0491\u045b\u049f\u0491\u0489\u047c\u049a\u0470\u049f\u0499\u0476\u047e\u0480\u046d\u046e", (byte) 23, 67);
                  break;
               case 2:
                  decodedStrings[0] = StringDecoder7.C("\u042b\u0451\u0460\u0450\u046a\u044f\u0448\u044b\u0472\u044e\u045e\u0434\u047a\u0479\u045e\u045b\u0478\u0473\u0486\u0475\u0487\u0450\u044d\u044e", (byte) 23, 67);
                  break;
               case 4:
                  decodedStrings[0] = StringDecoder7.E("\u0515\u0521\u0527\u050d\u0502\u0546\u052b\u054e\u052f\u052e\u054f\u0520\u0523\u054d\u0559\u0559\u0558\u052f\u055e\u053f\u0559\u0521\u051a\u0553\u051e\u0541\u0562\u0558\u0553\u0522\u0556\u0524", (byte) 23, 69);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   // Decrypts the string at the given index once and caches it; linked by name from c(...)
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x11L ^ 0xbd116bc479e4e03fL;
      if (decodedCache[index] == null) {
         Cipher decipher;
         SecretKeyFactory keyFactory;
         try {
            decipher = Cipher.getInstance(new String(new byte[]{(byte) (19 + 49), (byte) (33 + 36), (byte) (75 + 8),
                  (byte) (30 + 17), 67, (byte) (22 + 44), (byte) (17 + 50), (byte) (25 + 22), (byte) (52 + 28),
                  (byte) (26 + 49), (byte) (63 + 4), (byte) (74 + 9), (byte) (31 + 22), (byte) (50 + 30),
                  (byte) (80 + 17), (byte) (51 + 49), 100, (byte) (71 + 34), (byte) (37 + 73), (byte) (28 + 75)},
                  StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (8 + 61), (byte) (66 + 17)},
                  StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.A("\u0176\u0183\u0182\u0145\u0185\u0181\u017c\u0185\u0190\u017f\u014c\u018a\u018e\u0187\u018a\u0190\u0152\u04e1\u04e1\u04dd\u04d8\u04cb\u04de\u04f0\u04e2", (byte) 74, 65));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));
         for(int offset = 1; offset < 8; ++offset) {
            keyBytes[offset] = (byte)((int)(key << offset * 8 >>> 56));
         }

         decipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decodedCache[index] = new String(decipher.doFinal(Base64.getDecoder().decode(decodedStrings[index])), StandardCharsets.UTF_8);
      }
      return decodedCache[index];
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String invokeString0(int index, long seed) {
      Linkage linked = Linkage.cells.get(0);
      if (linked == null) {
         try {
            linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      Linkage linked = Linkage.cells.get(1);
      if (linked == null) {
         try {
            linked = Linkage.keep(1, MethodHandles.lookup().findStatic(QueryStatement.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            linked = Linkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType stringSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String invokeString1(int index, long seed) {
      Linkage linked = Linkage.cells.get(2);
      if (linked == null) {
         try {
            linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = Linkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw Linkage.pass(thrown);
      }
   }

   private static final class Linkage {
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(3);
      final Object value;
      final LinkageError error;

      Linkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static Linkage keep(int cell, Object value, LinkageError link) {
         cells.compareAndSet(cell, null, new Linkage(value, link));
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
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return made;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException link) {
         if (link.getCause() instanceof LinkageError) {
            return (LinkageError)link.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(link.getMessage());
            if (link instanceof IllegalAccessException) {
               error = new IllegalAccessError(link.getMessage());
            }

            if (link instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(link.getMessage());
            }

            if (link instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(link.getMessage());
            }

            error.initCause(link.getCause() == null ? link : link.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }
}
