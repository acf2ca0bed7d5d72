package com.prisarel.login;

import com.comphenix.protocol.events.PacketContainer;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginPacket {
   private static String[] decryptCache;
   @Nullable
   private final ProfileKeyVerifier session;
   private final String password;
   public static final AttributeKey<LoginPacket> attributeKey;
   private static String[] encryptedStrings;
   @Nullable
   private final byte[] data;
   private static long keySeed;
   private static int stringCount = Integer.reverse(-2147483648);
   private final PacketContainer packet;
   private static int cacheSize = (1073741824 >>> 30 | 1073741824 << ~30 + 1) & ~0;
   private StringPair handler;
   private static long keyB = Long.reverse(-1729382256910270464L);
   private static int seedIndex = Integer.reverse(0);
   @Nullable
   private final AuthPlayer listener;
   private static long keyA = Long.reverse(-5588015065125588122L);
   private final String playerName;

   @Nullable
   public AuthPlayer getListener() {
      return this.listener;
   }

   public LoginPacket(@Nullable AuthPlayer listener, String playerName, String password, PacketContainer packet, @Nullable ProfileKeyVerifier session, @Nullable byte[] data) {
      this.listener = listener;
      this.playerName = playerName;
      this.password = password;
      this.packet = packet;
      this.session = session;
      this.data = data;
   }

   // Decrypts and caches an encrypted string; the bootstrap looks this method up by the name "a".
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x17L ^ 0xdb122b6e9136e4e6L;
      if (decryptCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory factory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception failed) {
            throw new RuntimeException(StringDecoder7.F("", (byte)37, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptCache[index];
   }

   @Nullable
   public byte[] getData() {
      return this.data;
   }

   public String getPassword() {
      return this.password;
   }

   @Nullable
   public ProfileKeyVerifier getSession() {
      return this.session;
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginPacket.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)121, 65), LoginPacket.class.getClassLoader())).asType(methodType));
      } catch (Exception failed) {
         throw new RuntimeException(StringDecoder7.A("", (byte)121, 65) + methodName + StringDecoder7.B("", (byte)121, 66) + methodType.toString(), failed);
      }
   }

   public void setHandler(StringPair handler) {
      this.handler = handler;
   }

   public PacketContainer getPacket() {
      return this.packet;
   }

   // Fills the table of encrypted strings.
   private static void initStrings() {
      try {
         keySeed = 7407882376808156749L;
         long key = keySeed ^ 0xdb122b6e9136e4e6L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(key << i * 8 >>> 56));
         }

         cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int j = 1;

         for(int entry = 0; entry < j; ++entry) {
            switch(entry) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)68, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.F("", (byte)68, 70);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("", (byte)68, 65);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.A("", (byte)68, 65);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   public String getPlayerName() {
      return this.playerName;
   }

   public StringPair getHandler() {
      return this.handler;
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkedDecrypt(int index, long seed) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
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
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPacket.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   static {
      decryptCache = new String[cacheSize];
      encryptedStrings = new String[stringCount];
      initStrings();
      attributeKey = StringDecrypter.attributeKey(linkedDecrypt(seedIndex, keyA ^ keyB));
   }

   private static final class CallSiteLinkage {
      final Object value;
      final LinkageError error;
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteLinkage(value, error));
         return cells.get(cell);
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

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError failure = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               failure = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               failure = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               failure = new NoSuchFieldError(error.getMessage());
            }

            failure.initCause(error.getCause() == null ? error : error.getCause());
            return failure;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T) t;
      }
   }
}
