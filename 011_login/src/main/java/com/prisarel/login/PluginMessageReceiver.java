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

import lombok.RequiredArgsConstructor;

import org.bukkit.entity.Player;
import org.bukkit.plugin.messaging.PluginMessageListener;
import org.jetbrains.annotations.NotNull;

@RequiredArgsConstructor
public class PluginMessageReceiver implements PluginMessageListener {
   private static int channelSlot = (0 >>> 111 | 0 << ~111 + 1) & ~0;
   final CacheHolder packetConfig;
   private static int encodedStringCount;
   private static long channelKeyA = Long.reverse(4659118461743385634L);
   private static long desKeySeed;
   private static long channelKeyB = Long.reverse(-8646911284551352320L);
   private static String[] decodedStrings;
   private static int decodedStringCount = (1073741824 >>> 30 | 1073741824 << -30) & ~0;
   private static String[] encodedStrings;

   static  {
      PluginMessageReceiver.encodedStringCount = Integer.reverse(Integer.MIN_VALUE);
      PluginMessageReceiver.decodedStrings = new String[PluginMessageReceiver.decodedStringCount];
      PluginMessageReceiver.encodedStrings = new String[PluginMessageReceiver.encodedStringCount];
      initStrings();
   }

   @Override
   public void onPluginMessageReceived(@NotNull final String s, final Player player, final byte[] array) {
      if (s.equals(invokeSite(PluginMessageReceiver.channelSlot, PluginMessageReceiver.channelKeyA ^ PluginMessageReceiver.channelKeyB))) {
         this.packetConfig.handlePluginMessage(this.packetConfig.manager.getCache().get(player), array);
      }
   }

   private static void initStrings() {
      try {
         PluginMessageReceiver.desKeySeed = 4914471121530721538L;
         final long n = PluginMessageReceiver.desKeySeed ^ 0x572FE943FB1CE82AL;
         final Cipher instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         final byte[] array = new byte[8];
         array[0] = (byte) (n >>> 56);
         for (int i = 1; i < 8; ++i) {
            array[i] = (byte) (n << i * 8 >>> 56);
         }
         instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
         for (int n2 = 1, j = 0; j < n2; ++j) {
            switch (j) {
               case 0:
                  PluginMessageReceiver.encodedStrings[0] = StringDecoder7.A("", (byte)15, 65);
                  break;
               case 1:
                  PluginMessageReceiver.encodedStrings[0] = StringDecoder7.A("", (byte)15, 65);
                  break;
               case 2:
                  PluginMessageReceiver.encodedStrings[0] = StringDecoder7.B("", (byte)15, 66);
                  break;
               case 4:
                  PluginMessageReceiver.encodedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                  break;
               default:
                  break;
            }
         }
      }
      catch (Throwable x) {
         throw rethrow(x);
      }
   }

   // Looked up by its name "a" from the call site bootstrap below.
   private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      final long n3 = n2 ^ 0x11L;
      final long n4 = n3 ^ 0x572FE943FB1CE82AL;
      if (PluginMessageReceiver.decodedStrings[n] == null) {
         Cipher instance = null;
         SecretKeyFactory instance2 = null;
         try {
            instance = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            instance2 = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         }
         catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.C("", (byte)10, 67));
         }
         final byte[] array = new byte[8];
         array[0] = (byte)(n4 >>> 56);
         for (int i = 1; i < 8; ++i) {
            array[i] = (byte)(n4 << i * 8 >>> 56);
         }
         instance.init(2, instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[8]));
         PluginMessageReceiver.decodedStrings[n] = new String(instance.doFinal(Base64.getDecoder().decode(PluginMessageReceiver.encodedStrings[n])), StandardCharsets.UTF_8);
      }
      return PluginMessageReceiver.decodedStrings[n];
   }

   private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(PluginMessageReceiver.class, new String(new byte[] {97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)45, 70), PluginMessageReceiver.class.getClassLoader())).asType(methodType));
      }
      catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.E("", (byte)45, 69) + s + StringDecoder7.B("", (byte)45, 66) + methodType.toString(), ex);
      }
   }

   private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
      throw (T)t;
   }

   // Links the string decoding call site once and invokes it.
   private static String invokeSite(final int n, final long n2) {
      CallSiteLinker callSiteLinker = PluginMessageReceiver.CallSiteLinker.cells.get(0);
      if (callSiteLinker == null) {
         try {
            callSiteLinker = PluginMessageReceiver.CallSiteLinker.keep(0, CallSiteLinker.site(lookupHandle(), MethodHandles.lookup(), "", decodeType()), null);
         }
         catch (LinkageError linkageError) {
            callSiteLinker = PluginMessageReceiver.CallSiteLinker.keep(0, null, linkageError);
         }
      }
      try {
         return (String)((CallSite)callSiteLinker.get()).getTarget().invokeExact(n, n2);
      }
      catch (Throwable t) {
         throw CallSiteLinker.pass(t);
      }
   }

   private static MethodHandle lookupHandle() {
      CallSiteLinker callSiteLinker = PluginMessageReceiver.CallSiteLinker.cells.get(1);
      if (callSiteLinker == null) {
         try {
            callSiteLinker = PluginMessageReceiver.CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(PluginMessageReceiver.class, "", bootstrapType()), null);
         }
         catch (ReflectiveOperationException ex) {
            callSiteLinker = PluginMessageReceiver.CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
         }
         catch (LinkageError linkageError) {
            callSiteLinker = PluginMessageReceiver.CallSiteLinker.keep(1, null, linkageError);
         }
      }
      return (MethodHandle)callSiteLinker.get();
   }

   private static MethodType bootstrapType() {
      final Class[] array = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, array);
   }

   private static MethodType decodeType() {
      final Class[] array = { Integer.TYPE, Long.TYPE };
      return MethodType.methodType(String.class, array);
   }

   private static final class CallSiteLinker
   {
      static final AtomicReferenceArray<CallSiteLinker> cells;
      final Object value;
      final LinkageError error;

      CallSiteLinker(final Object value, final LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinker keep(final int n, final Object value, final LinkageError error) {
         CallSiteLinker.cells.compareAndSet(n, null, new CallSiteLinker(value, error));
         return CallSiteLinker.cells.get(n);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(final MethodHandle methodHandle, final Object... array) {
         try {
            final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
            if (!(invokeWithArguments instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
               throw new WrongMethodTypeException();
            }
            return invokeWithArguments;
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static Object constant(final MethodHandle methodHandle, final Object... array) {
         try {
            if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
         }
         catch (Error error) {
            throw error;
         }
         catch (Throwable t) {
            throw new BootstrapMethodError(t);
         }
      }

      static LinkageError failure(final ReflectiveOperationException ex) {
         if (ex.getCause() instanceof LinkageError) {
            return (LinkageError)ex.getCause();
         }
         LinkageError initCause = new IncompatibleClassChangeError(ex.getMessage());
         if (ex instanceof IllegalAccessException) {
            initCause = new IllegalAccessError(ex.getMessage());
         }
         if (ex instanceof NoSuchMethodException) {
            initCause = new NoSuchMethodError(ex.getMessage());
         }
         if (ex instanceof NoSuchFieldException) {
            initCause = new NoSuchFieldError(ex.getMessage());
         }
         initCause.initCause((ex.getCause() == null) ? ex : ex.getCause());
         return initCause;
      }

      static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
         throw (T)t;
      }

      static {
         cells = new AtomicReferenceArray<CallSiteLinker>(2);
      }
   }
}
