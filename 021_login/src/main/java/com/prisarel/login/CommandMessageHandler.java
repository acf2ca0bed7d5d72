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
import java.util.function.Consumer;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class CommandMessageHandler extends CommandHandlerBase {
   private static int handlerArgCount = Integer.reverse(Integer.MIN_VALUE);
   private static long keyHighWord;
   private static long keyMaskLow;
   private static int cacheSize;
   private static int zeroIndex;
   private static long saltHigh;
   private static int closingChar;
   private static int plainPlaceholderIndex;
   private static int extraArgCount;
   private static long cipherKey;
   private static int spaceChar;
   private static int emptyArgCount;
   private static int trimStartIndex;
   private static int minLength;
   private static long maskLow;
   private static int prefixIndex;
   private static long keyLowWord;
   private static int callFlagA;
   private static int decryptTableSize;
   private static int argIndexZero;
   private static int openingChar;
   private static int tagArgIndex;
   private static int indentStart;
   private static String[] decryptedStrings;
   private static int flagB;
   private static String[] encryptedStrings;
   private static int lastCharOffset;
   private static long keyMaskHigh;
   private static int repeatIndex;
   private static int scanStart;
   private static int argIndexZeroB = Integer.reverse(0);
   private static int argArrayLength;
   private static int encryptTableSize;
   private static int placeholderIndex;
   private static int skipCount;

   public CommandMessageHandler(final ConfigSource2 configSource) {
      super(configSource, AccountManager2.flagE);
   }

   @Override
   protected void handle(final ClientSession target, final Account account, final LoginListener3 listener, final String client, final String[] args) {
      if (seedD.getSession(account) == null) {
         Messenger2.dispatch(target, LoginMode.limitAi, new Object[]{seedD.getName2()});
      } else {
         listener.handleSuccess(account, target);
         Messenger2.dispatch(target, LoginMode.defaultMode, new Object[0]);
      }

   }

   @Override
   protected void handle(final ClientSession target, final Account account, final LoginSessionCache cache, final LoginListener3 listener, final String client, final String[] args) {
      if (account.getNickname().getPassword() != null) {
         Messenger2.dispatch(target, LoginMode.indexAj, new Object[]{seedD.getName2()});
      } else {
         String token = ConfigFlags.INSTANCE.getSettings(new Object[0]);
         String cachedName = (String)cache.getObject(SessionKey.CACHED_NAME);
         if (cachedName == null) {
            cachedName = UniqueValueGenerator.generateUnique(EntryCache.cache.asMap(), () -> SecureStrings.randomString(CharArrayHolder.seedD, cacheSize));
            cache.setEntry(SessionKey.CACHED_NAME, (Object)cachedName);
            EntryCache.cache.put(cachedName, target.getName());
         }

         this.sendPrefixed(target, cache, token, cachedName);
      }

   }

   private void sendPrefixed(ClientSession target, LoginSessionCache cache, String token, String cachedName) {
      String prefix = decryptLinked3(prefixIndex, keyHighWord ^ keyLowWord) + cachedName;
      MessageSender2 scheduler = cache.getScheduler();
      Consumer<String> consumer = (message) -> {
         String trimmed = message.trim();
         if (trimmed.length() > minLength && trimmed.charAt(zeroIndex) == openingChar && trimmed.charAt(trimmed.length() - lastCharOffset) == closingChar) {
            int counter = indentStart;
            char[] chars = message.toCharArray();
            int length = chars.length;

            // leading spaces are counted on the untrimmed line
            for(int i = scanStart; i < length; ++i) {
               if (chars[i] != spaceChar) {
                  break;
               }

               ++counter;
            }

            scheduler.sendChat(MessageFormat.repeatString(decryptLinked2(repeatIndex, maskLow), counter) + trimmed.substring(trimStartIndex, trimmed.length() - skipCount).replace(decryptLinked1(placeholderIndex, saltHigh), prefix), prefix);
         } else {
            scheduler.sendPlain(message.replace(decryptLinked0(plainPlaceholderIndex, keyMaskHigh ^ keyMaskLow), prefix));
         }

      };
      Messenger2.dispatch(target, LoginMode.sendMode, consumer, new Object[]{token, decodedStrings.getClient().getSession().getPlayer().getSelfUser().getAsTag()});
   }

   @Override
   protected void handle(final ClientSession target, final Account account, final LoginSessionCache cache, final String client, final String[] args) {
      this.runCommand(target, cache, account, client);
   }

   static {
      emptyArgCount = 0 >>> 91 | 0 << ~91 + 1;
      argArrayLength = Integer.reverse(Integer.MIN_VALUE);
      argIndexZero = 0 >>> 58 | 0 << -58;
      extraArgCount = 0 >>> 250 | 0 << -250;
      prefixIndex = Integer.reverse(0);
      keyHighWord = Long.reverse(5732954078932202415L);
      keyLowWord = Long.reverse(-864691128455135232L);
      flagB = (65536 >>> 15 | 65536 << ~15 + 1) & ~0;
      callFlagA = (0 >>> 175 | 0 << ~175 + 1) & ~0;
      tagArgIndex = (2 >>> 193 | 2 << ~193 + 1) & ~0;
      minLength = Integer.reverse(-1073741824);
      zeroIndex = 0 >>> 131 | 0 << -131;
      openingChar = Integer.reverse(-637534208);
      lastCharOffset = Integer.reverse(Integer.MIN_VALUE);
      closingChar = Integer.reverse(-1174405120);
      indentStart = Integer.reverse(0);
      scanStart = (0 >>> 38 | 0 << -38) & ~0;
      spaceChar = 4 >>> 221 | 4 << ~221 + 1;
      repeatIndex = (8388608 >>> 247 | 8388608 << -247) & ~0;
      maskLow = Long.reverse(-4931569838681132113L);
      trimStartIndex = Integer.reverse(Integer.MIN_VALUE);
      skipCount = (2 >>> 193 | 2 << -193) & ~0;
      placeholderIndex = Integer.reverse(1073741824);
      saltHigh = Long.reverse(-4931569838681132113L);
      plainPlaceholderIndex = 25165824 >>> 247 | 25165824 << ~247 + 1;
      keyMaskHigh = Long.reverse(5732954078932202415L);
      keyMaskLow = Long.reverse(-864691128455135232L);
      cacheSize = Integer.reverse(1610612736);
      decryptTableSize = (131072 >>> 207 | 131072 << ~207 + 1) & ~0;
      encryptTableSize = Integer.reverse(536870912);
      decryptedStrings = new String[decryptTableSize];
      encryptedStrings = new String[encryptTableSize];
      initEncryptedStrings();
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(CommandMessageHandler.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)41, 67), CommandMessageHandler.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)41, 69) + name + StringDecoder7.D("", (byte)41, 68) + type.toString(), e);
      }
   }

   private static void initEncryptedStrings() {
      try {
         cipherKey = -734502095971814926L;
         long paddedKey = cipherKey ^ 0xea5db66b19b4e132L;
         byte[] data = new byte[]{};
         Cipher cipher = Cipher.getInstance(new String(data, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(data, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(paddedKey >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(paddedKey << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));

         int count = 1;
         for(int i = 0; i < count; ++i) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)44, 68);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)44, 67);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)44, 65);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)44, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)44, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)44, 67);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)44, 66);
                  encryptedStrings[3] = StringDecoder7.C("", (byte)44, 67);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)44, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.A("", (byte)44, 65);
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }

   }

   // looked up by name from the bootstrap method
   private static String a(int index, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      keyLong ^= 0x2fL;
      keyLong ^= 0xea5db66b19b4e132L;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte)65, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(keyLong >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(keyLong << i * 8 >>> 56));
         }

         DESKeySpec desKeySpec = new DESKeySpec(keyBytes);
         cipher.init(2, keyFactory.generateSecret(desKeySpec), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
      throw (T) t;
   }

   private static String decryptLinked3(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(0, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(0, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCell linked = CallSiteCell.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(1,
                  MethodHandles.lookup().findStatic(CommandMessageHandler.class, "", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptLinked2(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(2, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String decryptLinked1(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(3, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   private static String decryptLinked0(int index, long key) {
      CallSiteCell linked = CallSiteCell.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteCell.keep(4, CallSiteCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError error) {
            linked = CallSiteCell.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   // lazily linked call sites for the string lookups above
   private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(5);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteCell(value, error));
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
