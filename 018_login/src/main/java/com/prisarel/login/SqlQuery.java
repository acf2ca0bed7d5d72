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

public abstract class SqlQuery extends BaseTask {
   private static long cacheKeyTail;
   private static int emptyArgCount;
   private static long keyMidLong;
   protected String query;
   private static int windowHighInt;
   private static int offsetInt;
   private static String[] cipherTexts;
   protected String condition;
   private static int sizeInt;
   private static long keyLowLong;
   private static long saltLong;
   private static int cipherCount;
   private static int separatorIndex;
   private static int spanInt;
   private static long keyHighLong;
   private static long keyLong;
   private static long maskLong;
   private static int maskInt;
   private static int startInt = (0 >>> 84 | 0 << -84) & ~0;
   private static long seedLong;
   private static long keyLongB;
   private static long seedLongB;
   private static long mixLong;
   private static int bitsInt;
   private static int limitInt;
   private static long seedLongC;
   private static long xorLong = Long.reverse(-2241604729158196639L);
   private static String[] plainTexts;
   private static long tailLong;
   private static int flagInt;
   private static int plainCount;
   private static long tailLongB;
   protected String alias;
   private static int rangeInt;

   static {
      keyLong = Long.reverse(-8502796096475496448L);
      spanInt = (256 >>> 232 | 256 << ~232 + 1) & ~0;
      maskInt = (-1 >>> 122 | -1 << ~122 + 1) & ~0;
      seedLong = Long.reverse(7702343248075858529L);
      offsetInt = Integer.reverse(1073741824);
      saltLong = Long.reverse(-2241604729158196639L);
      maskLong = Long.reverse(-8502796096475496448L);
      rangeInt = 3072 >>> 42 | 3072 << ~42 + 1;
      flagInt = Integer.reverse(-1);
      tailLong = Long.reverse(7702343248075858529L);
      emptyArgCount = Integer.reverse(0);
      separatorIndex = Integer.reverse(536870912);
      keyHighLong = Long.reverse(-2241604729158196639L);
      keyLongB = Long.reverse(-8502796096475496448L);
      limitInt = Integer.reverse(-1610612736);
      mixLong = Long.reverse(7702343248075858529L);
      sizeInt = 393216 >>> 80 | 393216 << -80;
      keyMidLong = Long.reverse(-2241604729158196639L);
      keyLowLong = Long.reverse(-8502796096475496448L);
      windowHighInt = Integer.reverse(-536870912);
      seedLongB = Long.reverse(7702343248075858529L);
      bitsInt = Integer.reverse(268435456);
      tailLongB = Long.reverse(-2241604729158196639L);
      cacheKeyTail = Long.reverse(-8502796096475496448L);
      plainCount = (589824 >>> 240 | 589824 << ~240 + 1) & ~0;
      cipherCount = (2359296 >>> 114 | 2359296 << -114) & ~0;
      plainTexts = new String[plainCount];
      cipherTexts = new String[cipherCount];
      loadCipherTexts();
   }

   public SqlQuery(PluginHost host, ConstantsHolder constants, String query) {
      this(host, constants, query, null);
   }

   protected abstract void readRow(ResultSet resultSet) throws SQLException;

   // Decrypts the string at the given index once and caches it; linked by name from bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 81L ^ 0xf25763fb64b989L;
      if (plainTexts[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte)4, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         plainTexts[index] = new String(cipher.doFinal(Base64.getDecoder().decode(cipherTexts[index])), StandardCharsets.UTF_8);
      }

      return plainTexts[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(SqlQuery.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)74, 69), SqlQuery.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)74, 69) + name + StringDecoder7.F("", (byte)74, 70) + type.toString(), e);
      }
   }

   protected LoginFileStore prepare(String query) {
      return new LoginFileStore(query, this.getContext());
   }

   protected abstract void configure(LoginFileStore store);

   private static void loadCipherTexts() {
      try {
         seedLongC = -8771589409048090873L;
         long key = seedLongC ^ 0xf25763fb64b989L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int passes = 1;
         int pass = 0;

         while(pass < passes) {
            switch(pass) {
            case 0:
               cipherTexts[0] = StringDecoder7.F("", (byte)44, 70);
               cipherTexts[1] = StringDecoder7.E("", (byte)44, 69);
               cipherTexts[2] = StringDecoder7.A("", (byte)44, 65);
               cipherTexts[3] = StringDecoder7.A("", (byte)44, 65);
               cipherTexts[4] = StringDecoder7.B("", (byte)44, 66);
               cipherTexts[5] = StringDecoder7.E("", (byte)44, 69);
               cipherTexts[6] = StringDecoder7.B("", (byte)44, 66);
               cipherTexts[7] = StringDecoder7.D("", (byte)44, 68);
               cipherTexts[8] = StringDecoder7.B("", (byte)44, 66);
               break;
            case 1:
               cipherTexts[0] = StringDecoder7.C("", (byte)44, 67);
               cipherTexts[1] = StringDecoder7.C("", (byte)44, 67);
               cipherTexts[2] = StringDecoder7.C("", (byte)44, 67);
               cipherTexts[3] = StringDecoder7.F("", (byte)44, 70);
               cipherTexts[4] = StringDecoder7.D("", (byte)44, 68);
               cipherTexts[5] = StringDecoder7.C("", (byte)44, 67);
               cipherTexts[6] = StringDecoder7.C("", (byte)44, 67);
               cipherTexts[7] = StringDecoder7.A("", (byte)44, 65);
               cipherTexts[8] = StringDecoder7.F("", (byte)44, 70);
               break;
            case 2:
               cipherTexts[0] = StringDecoder7.A("", (byte)44, 65);
               break;
            case 3:
            default:
               break;
            case 4:
               cipherTexts[0] = StringDecoder7.B("", (byte)44, 66);
            }

            ++pass;
         }

      } catch (Throwable error) {
         throw sneakyThrow(error);
      }
   }

   @Override
   protected void execute(MessageTarget target) throws SQLException {
      LoginFileStore store = this.prepare(this.query);
      this.configure(store);
      this.runQuery();
      this.complete(target);
   }

   private void runQuery() throws SQLException {
      if (this.condition == null) {
         throw new IllegalArgumentException(nullConditionText(startInt, xorLong ^ keyLong));
      } else if (this.condition.isEmpty()) {
         throw new IllegalArgumentException(emptyConditionText(spanInt & maskInt, seedLong));
      } else {
         this.checkCondition(this.condition);

         try (ManagedResultSet statement = this.database.select(queryPrefixText(offsetInt, saltLong ^ maskLong) + this.condition + querySuffixText(rangeInt & flagInt, tailLong), new Object[emptyArgCount])) {
            ResultSet resultSet = statement.getResultSet();

            while(resultSet.next() && this.status.isRunning()) {
               try {
                  this.readRow(resultSet);
               } catch (Exception e) {
                  Logger2.error(rowErrorHeadText(separatorIndex, keyHighLong ^ keyLongB) + this.source.getName() + rowErrorMiddleText(limitInt, mixLong) + (this.alias == null ? missingAliasText(sizeInt, keyMidLong ^ keyLowLong) : this.alias + aliasSuffixText(windowHighInt, seedLongB)) + rowErrorTailText(bitsInt, tailLongB ^ cacheKeyTail), e);
               } finally {
                  this.processed += 1L;
               }
            }
         }
      }
   }

   public SqlQuery(PluginHost host, ConstantsHolder constants, String query, @Nullable String condition) {
      super(host, constants);
      this.query = query;
      this.condition = condition;
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   // Each text lookup links lazily to a call site that resolves the encrypted string.
   private static String nullConditionText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(SqlQuery.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String emptyConditionText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String queryPrefixText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String querySuffixText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String rowErrorHeadText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String rowErrorMiddleText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String missingAliasText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String aliasSuffixText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String rowErrorTailText(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(10);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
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

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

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

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
