package com.prisarel.login;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class SecureStringLoader {
   @Nullable
   public static ParsedLine loadConfigLine() {
      try {
         InputStream in = ByteEncoder2.openResourceFrom(invokeDecrypt(seedA, seedB ^ keyMask), debugFlag != 0);
         resource: {
            ParsedLine parsed;
            try {
               if (in == null) {
                  break resource;
               }

               BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));

               try {
                  parsed = ParsedLine.parse(reader.readLine());
               } catch (Throwable thrown) {
                  if (Collections.singletonList(reader).get(indexOne) != null) {
                     reader.close();
                  }
                  throw thrown;
               }

               if (Collections.singletonList(reader).get(indexZero) != null) {
                  reader.close();
               }
            } catch (Throwable thrown) {
               if (Collections.singletonList(in).get(indexTwo) != null) {
                  in.close();
               }
               throw thrown;
            }

            if (Collections.singletonList(in).get(indexThree) != null) {
               in.close();
            }

            return parsed;
         }

         if (Collections.singletonList(in).get(indexFour) != null) {
            in.close();
         }

         return null;
      } catch (IOException e) {
         throw new RuntimeException(e);
      }
   }

   // Looked up by name from c(...), so the name must stay "a"
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key = key ^ 0x43L ^ 0xfe177eb37674696bL;
      if (decryptCache[index] == null) {
         Cipher c;
         SecretKeyFactory kf;
         try {
            c = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
            kf = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0436\u0443\u0442\u0405\u0445\u0441\u043c\u0445\u0450\u043f\u040c\u044a\u044e\u0447\u044a\u0450\u0412\u07a8\u079a\u0798\u078f\u07a7\u07ae\u07ab\u07ab", (byte)10, 68));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         c.init(2, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptCache[index] = new String(c.doFinal(Base64.getDecoder().decode(encryptedTable[index])), StandardCharsets.UTF_8);
      }

      return decryptCache[index];
   }

   private static void initDecryptTables() {
      try {
         keyBase = 2082882711509667369L;
         long key = keyBase ^ 0xfe177eb37674696bL;
         Cipher c = Cipher.getInstance(new String(new byte[]{'D', 'E', 'S', '/', 'C', 'B', 'C', '/', 'P', 'K', 'C', 'S', '5', 'P', 'a', 'd', 'd', 'i', 'n', 'g'}, StandardCharsets.UTF_8));
         SecretKeyFactory kf = SecretKeyFactory.getInstance(new String(new byte[]{'D', 'E', 'S'}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < keyBytes.length; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         c.init(2, kf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte count = '\u0001';

         for(int index = 0; index < count; ++index) {
            switch(index) {
            case 0:
               encryptedTable[0] = StringDecoder7.F("\u04fe\u0517\u0515\u0504\u0509\u0509\u052c\u054c\u0549\u050b\u050e\u0521\u0542\u052e\u054b\u0545\u0514\u051e\u0547\u0520\u0521\u0537\u0515\u055b\u0559\u053b\u051c\u0518\u055f\u055a\u0531\u0538", (byte)16, 70);
               break;
            case 1:
               encryptedTable[0] = StringDecoder7.C("\u0417\u0430\u042e\u041d\u0422\u0422\u0445\u0465\u0462\u0424\u0427\u043a\u045b\u0447\u0464\u045e\u042d\u0437\u0460\u0439\u043a\u0453\u0447\u046a\u0450\u0458\u0464\u0446\u0444\u046f\u0437\u0446\u0453\u0468\u0457\u044b\u0442\u0454\u0458\u0459\u045c\u045f\u047a\u044d", (byte)16, 67);
               break;
            case 2:
               encryptedTable[0] = StringDecoder7.B("\u0101\u00eb\u00fa\u0114\u00d3\u00d3\u00e7\u0119\u0111\u00fd\u010c\u00e7", (byte)16, 66);
               break;
            case 3:
            default:
               break;
            case 4:
               encryptedTable[0] = StringDecoder7.F("\u053d\u0503\u0513\u0547\u0538\u0549\u0528\u051c\u0537\u0541\u0524\u050a\u0541\u053d\u050b\u051f\u0507\u0516\u0509\u0520\u0543\u0514\u053b\u0513\u051c\u052b\u0531\u0535\u052c\u0557\u053d\u0523", (byte)16, 70);
            }
         }

      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   // Bootstrap for the decrypt call site; looked up by name, so the name must stay "c"
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         Class<?> currentClass = SecureStringLoader.class;
         String methodName = new String(new byte[]{'a'}, StandardCharsets.UTF_8);
         MethodType mt = MethodType.fromMethodDescriptorString(StringDecoder7.B("\u00e3\u0105\u0107\u00e7\u010b\u012a\u0122\u0138\u0124\u00f3\u0131\u0127\u0135\u012f\u00f8\u011d\u013f\u013e\u0136\u013c\u0136\u010b", (byte)30, 66), SecureStringLoader.class.getClassLoader());
         MethodHandle target = lookup.findStatic(currentClass, methodName, mt);
         return new MutableCallSite(target.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u0472\u047f\u047e\u0441\u0481\u047d\u0478\u0481\u048c\u047b\u0448\u0486\u048a\u0483\u0486\u048c\u044e\u07e4\u07d6\u07d4\u07cb\u07e3\u07ea\u07e7\u07e7\u0462", (byte)30, 68) + name + StringDecoder7.F("\u0514", (byte)30, 70) + type.toString(), e);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable ex) throws T {
      throw (T) ex;
   }

   private static int indexZero;
   private static int indexOne;
   private static int indexTwo;
   private static int indexThree;
   private static int indexFour;
   private static int cacheCapacity;
   private static int stringCount;
   private static int seedA;
   private static long seedB;
   private static long keyMask;
   private static int debugFlag;
   private static String[] decryptCache;
   private static long keyBase;
   private static String[] encryptedTable;

   static {
      seedA = Integer.reverse(0);
      seedB = Long.reverse(-7750578383305054408L);
      keyMask = Long.reverse(-4467570830351532032L);
      debugFlag = Integer.reverse(Integer.MIN_VALUE);
      indexZero = 0 >>> 236 | 0 << -236;
      indexOne = Integer.reverse(0);
      indexTwo = Integer.reverse(0);
      indexThree = Integer.reverse(0);
      indexFour = 0 >>> 244 | 0 << -244;
      cacheCapacity = 65536 >>> 208 | 65536 << -208;
      stringCount = 16 >>> 196 | 16 << -196;
      decryptCache = new String[cacheCapacity];
      encryptedTable = new String[stringCount];
      initDecryptTables();
   }

   private static String invokeDecrypt(int index, long key) {
      CallSiteLinker link = (CallSiteLinker)SecureStringLoader.CallSiteLinker.cells.get(0);
      if (link == null) {
         try {
            link = SecureStringLoader.CallSiteLinker.keep(0, SecureStringLoader.CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            link = SecureStringLoader.CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)link.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw SecureStringLoader.CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker link = (CallSiteLinker)SecureStringLoader.CallSiteLinker.cells.get(1);
      if (link == null) {
         try {
            link = SecureStringLoader.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(SecureStringLoader.class, new String(new byte[]{'c'}, StandardCharsets.UTF_8), bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            link = SecureStringLoader.CallSiteLinker.keep(1, (Object)null, SecureStringLoader.CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            link = SecureStringLoader.CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)link.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class CallSiteLinker {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

      CallSiteLinker(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinker(value, error));
         return (CallSiteLinker)cells.get(cell);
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
            Object value = bootstrap.invokeWithArguments(arguments);
            if (value instanceof CallSite) {
               CallSite site = (CallSite)value;
               if (site.getTarget().type().equals(arguments[2])) {
                  return site;
               } else {
                  throw new WrongMethodTypeException();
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

      static LinkageError failure(ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
               error = new IllegalAccessError(ex.getMessage());
            }

            if (ex instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(ex.getMessage());
            }

            if (ex instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(ex.getMessage());
            }

            ((LinkageError)error).initCause(ex.getCause() == null ? ex : ex.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
         throw (T) ex;
      }
   }
}
