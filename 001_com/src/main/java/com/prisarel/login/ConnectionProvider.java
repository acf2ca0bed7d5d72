package com.prisarel.login;

import com.prisarel.login.lib.hikari.HikariConfig;
import com.prisarel.login.lib.hikari.HikariDataSource;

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
import java.sql.SQLException;
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ConnectionProvider {
   private final HikariDataSource dataSource;
   private static long closeKeyA;
   private static long closeKeyB;
   private static int connectErrorIndex;
   private static long connectKeyA;
   private static long connectKeyB;
   private static int closeErrorIndex;
   private static long stringKeySeed;
   private static int cacheSize;
   private static String[] decryptedStrings;
   private static String[] encryptedStrings;
   private static int encryptedCount;

   public Connection getConnection() {
      try {
         try {
            return this.dataSource.getConnection();
         } catch (Exception e) {
            throw new SQLException(linkedDecrypt(connectErrorIndex, connectKeyA ^ connectKeyB), e);
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   @Generated
   public HikariDataSource getDataSource() {
      return this.dataSource;
   }

   private static void initEncryptedStrings() {
      try {
         stringKeySeed = -9111353421585678282L;
         long key = stringKeySeed ^ 0x408777c43021ffcbL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (11 + 57), (byte) (50 + 19), 83,
                 (byte) (20 + 27), (byte) (35 + 32), (byte) (32 + 34), (byte) (64 + 3), (byte) (20 + 27),
                 (byte) (60 + 20), 75, (byte) (7 + 60), (byte) (80 + 3), (byte) (6 + 47), (byte) (7 + 73),
                 (byte) (50 + 47), (byte) (24 + 76), (byte) (2 + 98), (byte) (94 + 11), (byte) (72 + 38),
                 (byte) (3 + 100)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (52 + 16), 69,
                 (byte) (13 + 70)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(byte i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("\u01e3\u01e5\u01ca\u01b3\u01c2\u01eb\u01f0\u01d5\u01e7\u01e6\u01b0\u01ed\u01f8\u01b5\u01d0\u01b5\u01f2\u01c1\u01be\u0200\u01ce\u01f1\u01ef\u01fa\u01dc\u0203\u01e6\u01db\u01c9\u020c\u01fd\u01de\u01cd\u020d\u01fb\u01e5\u01e4\u01d1\u01ce\u0206\u01d5\u0212\u0214\u01df", (byte)124, 66);
               encryptedStrings[1] = StringDecoder7.D("\u0572\u0571\u0596\u0593\u0594\u0581\u0570\u057e\u0596\u057f\u0597\u059e\u057f\u0581\u0582\u058e\u0587\u05ab\u05a4\u0581\u05ad\u05b6\u05a9\u058f\u058a\u0597\u057b\u0575\u059d\u057b\u0572\u05a0\u057e\u05b6\u05ad\u0581\u0584\u0583\u05b7\u05c0\u05c1\u05a2\u0587\u0585\u05bb\u05bc\u05ab\u059c\u059b\u05b0\u05c4\u05bf\u05c1\u05d5\u05d5\u05ac\u05bb\u05af\u05ba\u05ba\u05d5\u05b7\u05ad\u05cd", (byte)124, 68);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.C("\u0595\u0597\u057c\u0565\u0574\u059d\u05a2\u0587\u0599\u0598\u0562\u059f\u05aa\u0567\u0582\u0567\u05a4\u0573\u0570\u05b2\u0580\u05a3\u05a1\u05ac\u058e\u05b5\u0598\u058d\u057b\u05be\u05af\u0590\u0594\u057d\u05bf\u057d\u0596\u0581\u05c0\u057b\u05c4\u0583\u0594\u0591", (byte)124, 67);
               encryptedStrings[1] = StringDecoder7.E("\u0581\u0580\u05a5\u05a2\u05a3\u0590\u057f\u058d\u05a5\u058e\u05a6\u05ad\u058e\u0590\u0591\u059d\u0596\u05ba\u05b3\u0590\u05bc\u05c5\u05b8\u059e\u0599\u05a6\u058a\u0584\u05ac\u058a\u0581\u05af\u058d\u05c5\u05bc\u0590\u0593\u0592\u05c6\u05cf\u05d0\u05b1\u0596\u0594\u05ca\u05cb\u05ba\u05ab\u05aa\u05bf\u05d3\u05ce\u05d0\u05a3\u05dd\u05d2\u05bd\u05a2\u05a8\u05c3\u05ca\u05b7\u05b7\u05e2\u05c1\u05ac\u05cd\u05e4\u05c4\u05f1\u05b2\u05e4\u05f9\u05f7\u05ed\u05c0", (byte)124, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.B("\u01a2\u01e5\u01bb\u01d3\u01b4\u01e6\u01cc\u01f0\u01ea\u01cf\u01fa\u01b2\u01fa\u01ed\u01d8\u01e0\u01f7\u01bf\u01d8\u01ed\u0203\u01dd\u01ca\u01cb", (byte)124, 66);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.B("\u01be\u01b1\u01e1\u01cd\u01c5\u01ea\u01bf\u01d1\u01f9\u01ea\u01ed\u01fc\u01b8\u01bd\u01f5\u01fd\u01e0\u0201\u01cf\u01d7\u01e4\u01d1\u01d3\u01f5\u01dc\u01d3\u0202\u01e8\u0206\u01e6\u01fd\u01d9", (byte)124, 66);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   public void close() {
      if (this.dataSource.isClosed()) {
         throw new IllegalStateException(linkedDecryptAlt(closeErrorIndex, closeKeyA ^ closeKeyB));
      } else {
         this.dataSource.close();
      }
   }

   public ConnectionProvider(HikariConfig config) {
      this.dataSource = new HikariDataSource(config);
   }

   // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long desKey = key ^ 21L ^ 0x408777c43021ffcbL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (40 + 28), (byte) (29 + 40),
                    (byte) (13 + 70), (byte) (34 + 13), (byte) (45 + 22), (byte) (27 + 39), 67, (byte) (8 + 39),
                    (byte) (47 + 33), (byte) (74 + 1), (byte) (43 + 24), (byte) (5 + 78), 53, (byte) (5 + 75),
                    (byte) (63 + 34), (byte) (80 + 20), (byte) (25 + 75), (byte) (4 + 101), (byte) (33 + 77),
                    (byte) (30 + 73)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (41 + 27), 69, 83},
                    StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u07a1\u079b\u0786\u078a\u079e\u07a9\u07b1\u07a3\u079d\u0781\u07a2\u07a7\u07b6", (byte)10, 67));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(desKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(desKey << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static Object c(MethodHandles.Lookup caller, String name, MethodType type) {
      try {
         return new MutableCallSite(caller.findStatic(ConnectionProvider.class, new String(new byte[]{'a'}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0491\u04b3\u04b5\u0495\u04b9\u04d8\u04d0\u04e6\u04d2\u04a1\u04df\u04d5\u04e3\u04dd\u04a6\u04cb\u04ed\u04ec\u04e4\u04ea\u04e4\u04b9", (byte)60, 68), ConnectionProvider.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("\u015a\u0167\u0166\u0129\u0169\u0165\u0160\u0169\u0174\u0163\u0130\u016e\u0172\u016b\u016e\u0174\u0136\u04c5\u04bf\u04aa\u04ae\u04c2\u04cd\u04d5\u04c7\u04c1\u04a5\u04c6\u04cb\u04da\u014f", (byte)60, 65) + name + StringDecoder7.E("\u0532", (byte)60, 69) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedDecrypt(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((String)((CallSite)linked.get()).getTarget().invokeExact(index, key));
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker linked = CallSiteLinker.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ConnectionProvider.class, "c", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkedDecryptAlt(int index, long key) {
      CallSiteLinker linked = CallSiteLinker.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinker.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((String)((CallSite)linked.get()).getTarget().invokeExact(index, key));
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      closeKeyA = 7782531122098844033L;
      closeKeyA = Long.reverse(closeKeyA);
      closeKeyB = -6341068275337658368L;
      closeKeyB = Long.reverse(closeKeyB);
      connectErrorIndex = -2147483648;
      connectErrorIndex = Integer.reverse(connectErrorIndex);
      connectKeyA = 7782531122098844033L;
      connectKeyA = Long.reverse(connectKeyA);
      connectKeyB = -6341068275337658368L;
      connectKeyB = Long.reverse(connectKeyB);
      closeErrorIndex = 0;
      closeErrorIndex = closeErrorIndex >>> 147 | closeErrorIndex << ~147 + 1;
      cacheSize = 16384;
      cacheSize = cacheSize >>> 205 | cacheSize << ~205 + 1;
      encryptedCount = 1073741824;
      encryptedCount = Integer.reverse(encryptedCount);
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(3);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (CallSiteLinker)null, new CallSiteLinker(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object made = bootstrap.invokeWithArguments(args);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)made).getTarget().type().equals(args[2])) {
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
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class)args[2]).invoke(bootstrap.invokeWithArguments(args));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException failure) {
         if (failure.getCause() instanceof LinkageError) {
            return (LinkageError)failure.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            error.initCause(failure.getCause() == null ? failure : failure.getCause());
            return error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable fault) throws T {
         throw (T) fault;
      }
   }
}
