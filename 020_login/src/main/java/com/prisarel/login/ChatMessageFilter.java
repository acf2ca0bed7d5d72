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

public class ChatMessageFilter extends AbstractMessageHandler {
   private static int titleArgumentIndexMask;
   private static int secondaryEntryIndexMask;
   private static long markerKey;
   private static long handlerNameKey;
   private static long footerArgumentKey;
   private static long primaryEntryKey;
   private static int secondaryEntryIndex;
   private static long titleArgumentKey;
   private static long secondaryEntryKey;
   private static String[] encryptedStrings;
   private static String[] decryptedCache;
   private static int markerIndex;
   private static int encryptedStringsSize;
   private static int handlerNameIndex;
   private static int argCount;
   private static int allowFlag;
   private static int footerArgumentIndex;
   private static long footerArgumentKeyMask;
   private static long markerKeyMask;
   private static int titleArgumentIndex;
   private static long handlerNameKeyMask;
   private static int primaryEntryIndex;
   private static long cipherSeed;
   private static int decryptedCacheSize;
   private static int primaryEntryIndexMask;

   static {
      handlerNameIndex = Integer.reverse(0);
      handlerNameKey = Long.reverse(-8048181017101629902L);
      handlerNameKeyMask = Long.reverse(1297036692682702848L);
      secondaryEntryIndex = 262144 >>> 178 | 262144 << -178;
      secondaryEntryIndexMask = (-1 >>> 67 | -1 << ~67 + 1) & ~0;
      secondaryEntryKey = Long.reverse(-9056987333632621006L);
      primaryEntryIndex = 4 >>> 225 | 4 << -225;
      primaryEntryIndexMask = -1 >>> 210 | -1 << -210;
      primaryEntryKey = Long.reverse(-9056987333632621006L);
      allowFlag = 0 >>> 53 | 0 << -53;
      argCount = Integer.reverse(0);
      markerIndex = (3 >>> 128 | 3 << ~128 + 1) & ~0;
      markerKey = Long.reverse(-8048181017101629902L);
      markerKeyMask = Long.reverse(1297036692682702848L);
      titleArgumentIndex = Integer.reverse(536870912);
      titleArgumentIndexMask = Integer.reverse(-1);
      titleArgumentKey = Long.reverse(-9056987333632621006L);
      footerArgumentIndex = 167772160 >>> 25 | 167772160 << -25;
      footerArgumentKey = Long.reverse(-8048181017101629902L);
      footerArgumentKeyMask = Long.reverse(1297036692682702848L);
      decryptedCacheSize = Integer.reverse(1610612736);
      encryptedStringsSize = Integer.reverse(1610612736);
      decryptedCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedStringsSize];
      initEncryptedStrings();
   }

   // Decrypts the string at the given index once and caches it; the bootstrap method looks this up by name.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      key ^= 'H' ^ 0x1448c05c2c184158L;
      if (decryptedCache[index] == null) {
         SecretKeyFactory sk;
         Cipher cipher;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            sk = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.E("", (byte) 122, 69));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   // Links a call site to the decrypting method, adapted to the requested type.
   private static Object bootstrapCallSite(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         MethodHandle handle = lookup.findStatic(ChatMessageFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte) 47, 66), ChatMessageFilter.class.getClassLoader()));
         return new MutableCallSite(handle.asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("", (byte) 47, 65) + name + StringDecoder7.A("", (byte) 47, 65) + type.toString(), e);
      }
   }

   public ChatMessageFilter(HandlerContext context) {
      super(context, decryptHandlerName(handlerNameIndex, handlerNameKey ^ handlerNameKeyMask));
   }

   // Fills the table of encrypted strings.
   private static void initEncryptedStrings() {
      try {
         cipherSeed = 5503884529078170121L;
         long key = cipherSeed ^ 0x1448c05c2c184158L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory sk = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }

         cipher.init(Cipher.DECRYPT_MODE, sk.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int j = 0;

         for (int count = 1; j < count; ++j) {
            switch (j) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 7, 66);
                  encryptedStrings[2] = StringDecoder7.C("", (byte) 7, 67);
                  encryptedStrings[3] = StringDecoder7.D("", (byte) 7, 68);
                  encryptedStrings[4] = StringDecoder7.B("", (byte) 7, 66);
                  encryptedStrings[5] = StringDecoder7.A("", (byte) 7, 65);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 7, 66);
                  encryptedStrings[1] = StringDecoder7.D("", (byte) 7, 68);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 7, 66);
                  encryptedStrings[3] = StringDecoder7.A("", (byte) 7, 65);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 7, 65);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 7, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 7, 65);
                  break;
               case 3:
               default:
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 7, 68);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public boolean isAllowed(LoginPlugin source, ConnectedPlayer player, BackendConnection server) {
      String playerServer = source.getServerInfo().getType() == ServerType.SECONDARY ? decryptSecondaryEntry(secondaryEntryIndex & secondaryEntryIndexMask, secondaryEntryKey) : decryptPrimaryEntry(primaryEntryIndex & primaryEntryIndexMask, primaryEntryKey);
      if (source.getWhitelist().matches(playerServer)) {
         return allowFlag != 0;
      } else {
         return source.getConfig().isDefaultAllowed();
      }
   }

   @Override
   public void dispatch(LoginPlugin source, ConnectedPlayer player, BackendConnection server, ResponseSink commandRunner) {
      MessageDispatcher.sendKeyedMessageTo(player, LogLevel.TITLE, s -> {
         if (s.contains(decryptMarker(markerIndex, markerKey ^ markerKeyMask))) {
            commandRunner.sendTitleWithFooter(s, decryptTitleArgument(titleArgumentIndex & titleArgumentIndexMask, titleArgumentKey), decryptFooterArgument(footerArgumentIndex, footerArgumentKey ^ footerArgumentKeyMask));
         } else {
            commandRunner.sendPlainTitle(s);
         }

      }, new Object[argCount]);
   }

   // Throws any throwable without declaring it.
   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptHandlerName(int index, long key) {
      ChatMessageFilter.CallSiteLinkage cell = (ChatMessageFilter.CallSiteLinkage)ChatMessageFilter.CallSiteLinkage.cells.get(0);
      if (cell == null) {
         try {
            cell = ChatMessageFilter.CallSiteLinkage.keep(0, ChatMessageFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageFilter.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      ChatMessageFilter.CallSiteLinkage cell = (ChatMessageFilter.CallSiteLinkage)ChatMessageFilter.CallSiteLinkage.cells.get(1);
      if (cell == null) {
         try {
            cell = ChatMessageFilter.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChatMessageFilter.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(1, null, ChatMessageFilter.CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{java.lang.invoke.MethodHandles.Lookup.class, String.class, java.lang.invoke.MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSecondaryEntry(int index, long key) {
      ChatMessageFilter.CallSiteLinkage cell = (ChatMessageFilter.CallSiteLinkage)ChatMessageFilter.CallSiteLinkage.cells.get(2);
      if (cell == null) {
         try {
            cell = ChatMessageFilter.CallSiteLinkage.keep(2, ChatMessageFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageFilter.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptPrimaryEntry(int index, long key) {
      ChatMessageFilter.CallSiteLinkage cell = (ChatMessageFilter.CallSiteLinkage)ChatMessageFilter.CallSiteLinkage.cells.get(3);
      if (cell == null) {
         try {
            cell = ChatMessageFilter.CallSiteLinkage.keep(3, ChatMessageFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageFilter.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptMarker(int index, long key) {
      ChatMessageFilter.CallSiteLinkage cell = (ChatMessageFilter.CallSiteLinkage)ChatMessageFilter.CallSiteLinkage.cells.get(4);
      if (cell == null) {
         try {
            cell = ChatMessageFilter.CallSiteLinkage.keep(4, ChatMessageFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageFilter.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptTitleArgument(int index, long key) {
      ChatMessageFilter.CallSiteLinkage cell = (ChatMessageFilter.CallSiteLinkage)ChatMessageFilter.CallSiteLinkage.cells.get(5);
      if (cell == null) {
         try {
            cell = ChatMessageFilter.CallSiteLinkage.keep(5, ChatMessageFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageFilter.CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptFooterArgument(int index, long key) {
      ChatMessageFilter.CallSiteLinkage cell = (ChatMessageFilter.CallSiteLinkage)ChatMessageFilter.CallSiteLinkage.cells.get(6);
      if (cell == null) {
         try {
            cell = ChatMessageFilter.CallSiteLinkage.keep(6, ChatMessageFilter.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            cell = ChatMessageFilter.CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw ChatMessageFilter.CallSiteLinkage.pass(thrown);
      }
   }

   // Keeps the first linked value or linkage error for each call site cell.
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<ChatMessageFilter.CallSiteLinkage> cells = new AtomicReferenceArray(7);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static ChatMessageFilter.CallSiteLinkage keep(int index, Object value, LinkageError error) {
         cells.compareAndSet(index, (ChatMessageFilter.CallSiteLinkage)null, new ChatMessageFilter.CallSiteLinkage(value, error));
         return (ChatMessageFilter.CallSiteLinkage)cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle handle, Object... arguments) {
         try {
            Object result = handle.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)result).getTarget().type().equals(arguments[2])) {
               return result;
            } else {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle handle, Object... arguments) {
         try {
            if (handle.type().parameterCount() < 2 || handle.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(handle.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException cause) {
         if (cause.getCause() instanceof LinkageError) {
            return (LinkageError)cause.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(cause.getMessage());
            if (cause instanceof IllegalAccessException) {
               error = new IllegalAccessError(cause.getMessage());
            }

            if (cause instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(cause.getMessage());
            }

            if (cause instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(cause.getMessage());
            }

            ((LinkageError)error).initCause(cause.getCause() == null ? cause : cause.getCause());
            return (LinkageError)error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable cause) throws T {
         throw (T) cause;
      }
   }
}
