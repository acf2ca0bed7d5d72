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
import java.util.Base64;
import java.util.concurrent.atomic.AtomicReferenceArray;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.AccessLevel;
import lombok.Generated;
import lombok.experimental.FieldDefaults;

@FieldDefaults(level = AccessLevel.PRIVATE)
public final class LogMessageFilter implements Filter {
   final Filter delegate;
   boolean disabled;
   private static long keyLong;
   private static final Object[] EMPTY_ARGS;
   private static int passFlagA;
   private static int passFlagB;
   private static int defaultAllow;
   private static int fallbackDeny;
   private static int errorFlag;
   private static int nonZeroFlag;
   private static int allowFlag;
   private static String[] decryptedStrings;
   private static long errorMessageMask;
   private static String[] encryptedStrings;
   private static int messageKeyA;
   private static int messageMask;
   private static long messageKeyB;
   private static int stringKey;
   private static long errorMessageKey;
   private static int stringCacheSize;
   private static int encryptedStringCount;
   private static int argSize;
   private static int argCount;

   @Generated
   public LogMessageFilter(Filter delegate) {
      this.delegate = delegate;
   }

   // Decrypts the string at the given index once and caches it; looked up by name from the bootstrap.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x2aL ^ 0x9f51190f558d35f6L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u049c\u04a9\u04a8\u046b\u04ab\u04a7\u04a2\u04ab\u04b6\u04a5\u0472\u04b0\u04b4\u04ad\u04b0\u04b6\u0478\u07fd\u0808\u0810\u0816\u07f7\u080a\u0802\u080b\u080f", (byte)44, 68));
         }
         byte[] bs = new byte[8];
         bs[0] = (byte)(mixedKey >>> 56);

         for(int byteIndex = 1; byteIndex < 8; ++byteIndex) {
            bs[byteIndex] = (byte)(mixedKey << byteIndex * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   @Override
   public boolean isLoggable(LogRecord record) {
      if (record != null && record.getMessage() != null && !this.disabled) {
         Object[] parameters = record.getParameters();
         if (Logger2.getMessageFilters().stream().noneMatch((filter) -> {
            try {
               return filter.filter(record.getLoggerName(), record.getMessage(), parameters == null ? EMPTY_ARGS : parameters);
            } catch (Throwable e) {
               Logger2.logError(linkStringA(stringKey, errorMessageKey ^ errorMessageMask), e, new Object[argSize]);
               this.disabled = errorFlag != 0;
               return nonZeroFlag != 0;
            }
         })) {
            return this.delegate != null && !this.delegate.isLoggable(record) ? (passFlagB & 1) != 0 : (passFlagA & 1) != 0;
         } else {
            record.setMessage(linkStringB(messageKeyA & messageMask, messageKeyB));
            return allowFlag != 0;
         }
      } else {
         return this.delegate != null && !this.delegate.isLoggable(record) ? (fallbackDeny & 1) != 0 : (defaultAllow & 1) != 0;
      }
   }

   private static void initStrings() {
      try {
         keyLong = -3404621919089706599L;
         long key = keyLong ^ 0x9f51190f558d35f6L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{68, 69, 83, 47, 67, 66, 67, 47, 80, 75, 67, 83, 53, 80, 97, 100, 100, 105, 110, 103}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, 83}, StandardCharsets.UTF_8));
         byte[] bs = new byte[8];
         bs[0] = (byte)(key >>> 56);

         for(int i = 1; i < 8; ++i) {
            bs[i] = (byte)(key << i * 8 >>> 56);
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bs)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for(int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.B("\u00f6\u00bb\u00fb\u00c6\u00dc\u00c9\u00e0\u00d0\u00ef\u00d4\u0104\u00cd\u00de\u00d3\u00c5\u00d1\u00d3\u00c4\u00dc\u0109\u00d7\u00e3\u0102\u00ea\u00ff\u00ea\u00cd\u00d4\u00f7\u0100\u0113\u00e4\u0106\u0114\u00d4\u00ec\u011c\u00ea\u00f6\u00f3\u0113\u010d\u0113\u00f6\u00dc\u0102\u00fa\u00e6\u00dc\u00e6\u00e6\u0124\u010c\u00f7\u0106\u00e8\u011c\u010e\u0111\u0108\u0109\u0130\u0103\u0102", (byte)1, 66);
                  encryptedStrings[1] = StringDecoder7.D("\u03f0\u03ea\u0420\u040f\u03ec\u03ff\u0409\u0423\u0418\u040b\u03f9\u0434\u0430\u040a\u042e\u042e\u0438\u041c\u0410\u0414\u0446\u043f\u0432\u0432\u041b\u0423\u0423\u0406\u0449\u040d\u040d\u0418\u0432\u044d\u0422\u0432\u0451\u0451\u0420\u0413\u0433\u0453\u0416\u0420", (byte)1, 68);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("\u0532\u04f7\u0537\u0502\u0518\u0505\u051c\u050c\u052b\u0510\u0540\u0509\u051a\u050f\u0501\u050d\u050f\u0500\u0518\u0545\u0513\u051f\u053e\u0526\u053b\u0526\u0509\u0510\u0533\u053c\u054f\u0520\u0542\u0550\u0510\u0528\u0558\u0526\u0532\u052f\u054f\u0549\u054f\u0532\u0518\u053e\u0536\u0522\u0518\u0522\u0522\u0560\u0548\u0534\u056c\u0555\u0563\u053b\u055f\u053f\u055c\u0568\u0563\u053e", (byte)1, 69);
                  encryptedStrings[1] = StringDecoder7.C("\u03f0\u03ea\u0420\u040f\u03ec\u03ff\u0409\u0423\u0418\u040b\u03f9\u0434\u0430\u040a\u042e\u042e\u0438\u041c\u0410\u0414\u0446\u043f\u0432\u0432\u041b\u0423\u0423\u0406\u0449\u040d\u040d\u0418\u0439\u0441\u0434\u040e\u040b\u0415\u044d\u0416\u0446\u044f\u0449\u0420", (byte)1, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u050d\u0536\u04f7\u0512\u04f1\u0533\u050a\u0510\u04f6\u051c\u052c\u0520\u0542\u04fd\u0523\u0511\u0544\u0545\u053e\u0543\u051f\u0549\u0510\u0511", (byte)1, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("\u041d\u03fc\u0404\u0413\u040b\u0429\u0409\u03f3\u0418\u0409\u041a\u0417\u0405\u042a\u040a\u040b\u03f3\u041c\u0415\u0445\u043f\u0446\u0433\u0423\u0418\u0437\u0406\u041b\u044e\u044a\u041f\u040b", (byte)1, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // Bootstrap that binds call sites to the string decryptor; looked up by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LogMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("\u0452\u0474\u0476\u0456\u047a\u0499\u0491\u04a7\u0493\u0462\u04a0\u0496\u04a4\u049e\u0467\u048c\u04ae\u04ad\u04a5\u04ab\u04a5\u047a", (byte)39, 67), LogMessageFilter.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("\u048d\u049a\u0499\u045c\u049c\u0498\u0493\u049c\u04a7\u0496\u0463\u04a1\u04a5\u049e\u04a1\u04a7\u0469\u07ee\u07f9\u0801\u0807\u07e8\u07fb\u07f3\u07fc\u0800\u047e", (byte)39, 67) + name + StringDecoder7.A("\u0107", (byte)39, 65) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkStringA(int index, long key) {
      CallLinkage linked = (CallLinkage)CallLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(0, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallLinkage linked = (CallLinkage)CallLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(1, MethodHandles.lookup().findStatic(LogMessageFilter.class, "c", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallLinkage.keep(1, (Object)null, CallLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkStringB(int index, long key) {
      CallLinkage linked = (CallLinkage)CallLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallLinkage.keep(2, CallLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallLinkage.pass(thrown);
      }
   }

   static {
      defaultAllow = 16777216 >>> 248 | 16777216 << ~248 + 1;
      fallbackDeny = Integer.reverse(0);
      passFlagA = Integer.reverse(Integer.MIN_VALUE);
      passFlagB = 0 >>> 179 | 0 << ~179 + 1;
      messageKeyA = 0 >>> 125 | 0 << ~125 + 1;
      messageMask = Integer.reverse(-1);
      messageKeyB = Long.reverse(-3630916746323819765L);
      allowFlag = (0 >>> 194 | 0 << ~194 + 1) & ~0;
      stringKey = Integer.reverse(Integer.MIN_VALUE);
      errorMessageKey = Long.reverse(-7377911636296072437L);
      errorMessageMask = Long.reverse(6052837899185946624L);
      argSize = 0 >>> 183 | 0 << -183;
      errorFlag = 67108864 >>> 26 | 67108864 << -26;
      nonZeroFlag = (0 >>> 183 | 0 << ~183 + 1) & ~0;
      stringCacheSize = 8192 >>> 44 | 8192 << ~44 + 1;
      encryptedStringCount = Integer.reverse(1073741824);
      argCount = Integer.reverse(0);
      decryptedStrings = new String[stringCacheSize];
      encryptedStrings = new String[encryptedStringCount];
      initStrings();
      EMPTY_ARGS = new Object[argCount];
   }

   // Lazily linked call sites and handles, caching either the value or the linkage error.
   private static final class CallLinkage {
      static final AtomicReferenceArray<CallLinkage> cells = new AtomicReferenceArray<>(3);
      final Object value;

      CallLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallLinkage keep(int cell, Object value, LinkageError error) {
         CallLinkage.cells.compareAndSet(cell, null, new CallLinkage(value, error));
         return (CallLinkage)CallLinkage.cells.get(cell);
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
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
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
            Object error = new IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            ((LinkageError)error).initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

      final LinkageError error;
   }
}
