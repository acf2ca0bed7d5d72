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

import lombok.Generated;

public abstract class DesStringDecoder
        implements AuthCheck,
        AuthHandler2 {
   private static long keyHigh = Long.reverse(1190228014911876735L);
   private static int encodedTableSize = 1073741824 >>> 222 | 1073741824 << ~222 + 1;
   private final MessageKey2 context;
   private static int allowFlag = 8192 >>> 13 | 8192 << -13;
   private static int denyFlag = (0 >>> 227 | 0 << ~227 + 1) & ~0;
   private static int siteIndex = (0 >>> 252 | 0 << ~252 + 1) & ~0;
   private static long keyLow = Long.reverse(-7349874591868649472L);
   private static int enabledFlag = 0 >>> 34 | 0 << ~34 + 1;
   private static int activeFlag = 1073741824 >>> 94 | 1073741824 << -94;
   private static int argCount = Integer.reverse(0);
   private static int stringTableSize = Integer.reverse(Integer.MIN_VALUE);
   private static String[] decodedStrings = new String[stringTableSize];
   private static String[] encodedStrings = new String[encodedTableSize];
   private static long cipherSeed;
   private static int resultCount = (0 >>> 195 | 0 << -195) & ~0;
   private final AuthService manager;
   private final AuthSettings player;

   @Override
   public boolean canExecute(PluginContext2 sender) {
      return (enabledFlag != 0);
   }

   @Override
   public StringDecrypter2[] buildArguments(PluginContext2 sender, final AuthPlayer authPlayer, final LocaleManager locale, EventContext eventContext) {
      MessageSender2.send(authPlayer, this.context, new Object[argCount]);
      return new StringDecrypter2[resultCount];
   }

   @Override
   public boolean isEnabled() {
      return (activeFlag != 0);
   }

   @Override
   @Generated
   public AuthService getSettings() {
      return manager;
   }

   @Generated
   public AuthSettings getPlayer() {
      return player;
   }

   @Generated
   DesStringDecoder(AuthService manager, AuthSettings player, MessageKey2 context) {
      this.manager = manager;
      this.player = player;
      this.context = context;
   }

   @Override
   public boolean canLogin(PluginContext2 sender, AuthPlayer authPlayer, LocaleManager locale) {
      AccountRecord session = locale.getMessages();
      return player.hasAccess(sender) && player.isLoginRequired() && (!session.isPremium() && !session.isCracked() || player.isBypassed()) && !authPlayer.hasPermission(siteDecode(siteIndex, keyHigh ^ keyLow) + player.getName()) && player.getRestriction(session) == null ? ((allowFlag & 1) != 0) : ((denyFlag & 1) != 0);
   }

   @Override
   public void login(PluginContext2 sender, AuthPlayer authPlayer, final LocaleManager locale) {
      AccountRecord session = locale.getMessages();
      if (player.getRestriction(session) == null) {
         return;
      }
      AuthCheck.super.login(sender, authPlayer, locale);
   }

   // Looked up by name "a" from the call site bootstrap.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
           InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = seed ^ 0x59 ^ 0x84E9FD7AA25E3543L;
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.A("", (byte)48, 65));
         }

         byte[] keyBytes = new byte[8];
         for(int n = 0; n < keyBytes.length; ++n) {
            keyBytes[n] = (byte)((int)(key << n * 8 >>> 56));
         }
         keyBytes[0] = (byte)((int)(key >>> 56));
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         byte[] decodedBytes = Base64.getDecoder().decode(encodedStrings[index]);
         decodedStrings[index] = new String(cipher.doFinal(decodedBytes), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initStrings() {
      try {
         cipherSeed = -110811585247633144L;
         long key = cipherSeed ^ 0x84E9FD7AA25E3543L;

         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));

         byte[] keyBytes = new byte[8];
         for(int n = 0; n < keyBytes.length; ++n) {
            keyBytes[n] = (byte)((int)(key << n * 8 >>> 56));
         }
         keyBytes[0] = (byte)((int)(key >>> 56));
         cipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int count = 1;
         for(int index = 0; index < count; ++index) {
            switch (index) {
               case 0:
                  encodedStrings[0] = StringDecoder7.F("", (byte)83, 70);
                  continue;

               case 1:
                  encodedStrings[0] = StringDecoder7.B("", (byte)83, 66);
                  continue;

               case 2:
                  encodedStrings[0] = StringDecoder7.E("", (byte)83, 69);
                  continue;

               case 4:
                  encodedStrings[0] = StringDecoder7.C("", (byte)83, 67);
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(DesStringDecoder.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)30, 65), DesStringDecoder.class.getClassLoader())).asType(type));
      } catch (Exception ex) {
         throw new RuntimeException(StringDecoder7.F("", (byte)30, 70) + name + StringDecoder7.C("", (byte)30, 67) + type.toString(), ex);
      }
   }

   // Rethrows any throwable without declaring it.
   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   // Decodes through a lazily linked, cached call site.
   private static String siteDecode(int index, long seed) {
      LinkageCell cell = LinkageCell.cells.get(0);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "", decodeType()), null);
         } catch (LinkageError error) {
            cell = LinkageCell.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown) {
         throw LinkageCell.rethrow(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkageCell cell = LinkageCell.cells.get(1);
      if (cell == null) {
         try {
            cell = LinkageCell.keep(1, MethodHandles.lookup().findStatic(DesStringDecoder.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cell = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            cell = LinkageCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decodeType() {
      Class<?>[] parameters = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   static {
      initStrings();
   }

   private static final class LinkageCell {
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         }
         return this.value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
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
            }
            return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         }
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

      static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
