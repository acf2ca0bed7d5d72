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

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class PlayerSource extends AbstractChannelHandler<PluginContext2> {
   private static String[] decodedStrings2;
   private static String[] encodedStrings2;
   private static int indexMask = 0 >>> 86 | 0 << ~86 + 1;
   private static long stringKey;
   private static long messageSalt;
   private static int cacheSize2;
   private static long keyLow;
   private static long keyHigh;
   private static int zeroIndex;
   private static int computeSeed;
   private static int messageKey;
   private static int encodedCount;
   private static long seedValue;
   private static int minInt;

   // Looked up by name in bootstrap, so it keeps this name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyValue = key ^ 0x59L ^ 0x1fd45ddb8bd9c770L;
      if (decodedStrings2[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte)16, 69));
         }
         byte[] keyMaterial = new byte[8];
         keyMaterial[0] = (byte)((int)(keyValue >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyMaterial[i] = (byte)((int)(keyValue << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));
         decodedStrings2[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings2[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings2[index];
   }

   private static void initEncodedStrings() {
      try {
         stringKey = -3582092854583637353L;
         long keyValue = stringKey ^ 0x1fd45ddb8bd9c770L;

         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyMaterial = new byte[8];
         keyMaterial[0] = (byte)((int)(keyValue >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyMaterial[i] = (byte)((int)(keyValue << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyMaterial)), new IvParameterSpec(new byte[8]));

         int count = 1;

         for(int idx = 0; idx < count; ++idx) {
            switch(idx) {
            case 0:
               encodedStrings2[0] = StringDecoder7.B("", (byte)84, 66);
               encodedStrings2[1] = StringDecoder7.C("", (byte)84, 67);
               encodedStrings2[2] = StringDecoder7.B("", (byte)84, 66);
               break;
            case 1:
               encodedStrings2[0] = StringDecoder7.D("", (byte)84, 68);
               encodedStrings2[1] = StringDecoder7.D("", (byte)84, 68);
               encodedStrings2[2] = StringDecoder7.A("", (byte)84, 65);
               break;
            case 2:
               encodedStrings2[0] = StringDecoder7.A("", (byte)84, 65);
               break;
            case 4:
               encodedStrings2[0] = StringDecoder7.B("", (byte)84, 66);
               break;
            default:
               break;
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void receive(Object channel) {
      if (!(channel instanceof String)) {
         throw new IllegalArgumentException(callSite0(messageKey, messageSalt));
      } else {
         ProxyAccess.instance().getProxy().unregisterChannel((String)channel);
      }
   }

   @Override
   public void onResult(Object channel, Object payload) {
      if (payload != null && !(payload instanceof ServiceContract)) {
         throw new IllegalArgumentException(callSite1(indexMask & computeSeed, seedValue) + payload.getClass().getCanonicalName());
      } else if (!(channel instanceof String)) {
         throw new IllegalArgumentException((callSite2(minInt, keyHigh ^ keyLow)));
      } else {
         ProxyAccess.instance().getProxy().registerChannel((String)channel);
         if (payload != null) {
            ProxyAccess.register((ChannelPayload)payload, new ChannelPayload[zeroIndex]);
         }

      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(PlayerSource.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)20, 66), PlayerSource.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte)20, 65) + name + StringDecoder7.B("", (byte)20, 66) + type.toString(), e);
      }
   }

   @Override
   public void send(Object channel) {
      this.onResult(channel, (Object)null);
   }

   public PlayerSource(PluginContext2 pluginContext2) {
      super(pluginContext2);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   // Each call site is linked once through bootstrap and cached in its own cell.
   private static String callSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(PlayerSource.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String callSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String callSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      keyHigh = Long.reverse(-1633741990097350029L);
      computeSeed = Integer.reverse(-1);
      seedValue = Long.reverse(8310205987136705139L);
      minInt = Integer.reverse(Integer.MIN_VALUE);
      keyLow = Long.reverse(-7349874591868649472L);
      zeroIndex = Integer.reverse(0);
      messageKey = (2 >>> 160 | 2 << ~160 + 1) & ~0;
      messageSalt = Long.reverse(8310205987136705139L);
      cacheSize2 = 786432 >>> 50 | 786432 << -50;
      encodedCount = Integer.reverse(-1073741824);
      decodedStrings2 = new String[cacheSize2];
      encodedStrings2 = new String[encodedCount];
      initEncodedStrings();
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray(4);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int index, Object value, LinkageError error) {
         while(true) {
            cells.compareAndSet(index, null, new CallSiteLinkage(value, error));
            return (CallSiteLinkage)cells.get(index);
         }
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
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         }

         LinkageError result = new IncompatibleClassChangeError(error.getMessage());
         if (error instanceof IllegalAccessException) {
            result = new IllegalAccessError(error.getMessage());
         }

         if (error instanceof NoSuchMethodException) {
            result = new NoSuchMethodError(error.getMessage());
         }

         if (error instanceof NoSuchFieldException) {
            result = new NoSuchFieldError(error.getMessage());
         }

         result.initCause(error.getCause() == null ? error : error.getCause());
         return result;
      }

      static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
