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

public class StringDeobfuscator extends CommandBase {
   private static final String[] encryptedStrings;
   private static final String[] decryptedStrings;
   private static long keySeed;

   public StringDeobfuscator(CommandHandler2 commandHandler) {
      super(commandHandler, CommandType.decryptedCache);
   }

   @Override
   protected void execute(AuthPlayer authPlayer, AccountRecord accountRecord, CommandHandler commandHandler, String sender, String[] args) {
      Object data = linkService.getLinkedUser(accountRecord);
      if (data == null) {
         Messages.send(authPlayer, MessageKey.NOT_LINKED, new Object[]{linkService.getCommandName()});
      } else {
         commandHandler.unlink(accountRecord, authPlayer);
         Messages.send(authPlayer, MessageKey.UNLINKED, new Object[0]);
      }

   }

   @Override
   protected void execute(AuthPlayer authPlayer, AccountRecord accountRecord, Session session, CommandHandler commandHandler, String sender, String[] args) {
      if (accountRecord.getAccount().getDiscordId() != null) {
         Messages.send(authPlayer, MessageKey.ALREADY_LINKED, new Object[]{linkService.getCommandName()});
         return;
      }
      String linkText = ModeFlags.LINK_TEXT.format(new Object[0]);
      String messageId = (String) session.getData(LocaleKey.PENDING_LINK_CODE);
      if (messageId == null) {
         // reuse a pending code if there is one, otherwise reserve a fresh unique one
         messageId = generateUnique.generate(LinkCodes.namePattern.asMap(), () -> {
            return DesStringDecoder2.randomStringFromRef(CipherKeyV.CODE_CHARS, 6);
         });
         session.setData(LocaleKey.PENDING_LINK_CODE, (Object) messageId);
         LinkCodes.namePattern.put(messageId, authPlayer.getName());
      }
      this.sendLinkCode(authPlayer, session, linkText, messageId);
   }

   @Override
   protected void execute(AuthPlayer authPlayer, AccountRecord accountRecord, Session session, String sender, String[] args) {
      runDefault(authPlayer, session, accountRecord, sender);
   }

   private void sendLinkCode(AuthPlayer authPlayer, Session session, String linkText, String customCode) {
      String fullCode = linkPrefix(0, Long.reverse(-8725558878798598906L)) + customCode;
      ActionRunner runner = session.getActionRunner();
      Consumer<String> callback = (message) -> {
         String trimmed = message.trim();
         // lines wrapped in [ ] become copyable entries, keeping their indentation
         if (trimmed.length() > 3 && trimmed.charAt(0) == '[' && trimmed.charAt(trimmed.length() - 1) == ']') {
            int whitespaceBefore = 0;
            char[] chars = message.toCharArray();
            int length = chars.length;

            for (int i = 0; i < length && chars[i] == ' '; ++i) {
               ++whitespaceBefore;
            }

            runner.addCopyableLine(StringFormatUtils.repeat(indentText(1, Long.reverse(-3681527296143643386L) ^ Long.reverse(5332261958806667264L)), whitespaceBefore) + trimmed.substring(1, trimmed.length() - 1).replace(bracketPlaceholder(2, Long.reverse(-3681527296143643386L) ^ Long.reverse(5332261958806667264L)), fullCode), fullCode);
            return;
         }
         runner.addLine(message.replace(linePlaceholder(3, Long.reverse(-8725558878798598906L)), fullCode));
      };
      Object[] messageArgs = new Object[] {linkText, plugin.getDiscordModule().getBot().getJda().getSelfUser().getAsTag()};
      Messages.send(authPlayer, MessageKey.LINK_CODE, callback, messageArgs);
   }

   // Bootstrap for the string call sites; binds them to a(int, long).
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringDeobfuscator.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte) 68, 70),
                     StringDeobfuscator.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.B("", (byte) 68, 66) + name
               + StringDecoder7.A("", (byte) 68, 65) + type.toString(), e);
      }
   }

   // Decrypts the string at the given index once and caches it.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long mixedKey = key ^ 0x52L ^ 0xc81971ed8fa5e5efL;
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte) 123, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(mixedKey >>> 56));

         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) ((int) ((mixedKey << (i * 8)) >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   static {
      decryptedStrings = new String[4];
      encryptedStrings = new String[4];
      loadEncryptedStrings();
   }

   private static void loadEncryptedStrings() {
      try {
         keySeed = 6968245377848383283L;
         long key = keySeed ^ 0xc81971ed8fa5e5efL;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) ((int) ((key << (i * 8)) >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 101, 69);
                  encryptedStrings[1] = StringDecoder7.E("", (byte) 101, 69);
                  encryptedStrings[2] = StringDecoder7.A("", (byte) 101, 65);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 101, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte) 101, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 101, 66);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 101, 66);
                  encryptedStrings[3] = StringDecoder7.F("", (byte) 101, 70);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.A("", (byte) 101, 65);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 101, 70);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw sneakyThrow(thrown);
      }
   }

   private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String linkPrefix(int index, long key) {
      CallSiteSupport linked = CallSiteSupport.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteSupport.store(0, CallSiteSupport.createCallSite(resolveBootstrapHandle(), MethodHandles.lookup(), "", decryptorMethodType()), null);
         } catch (LinkageError e) {
            linked = CallSiteSupport.store(0, null, e);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteSupport.throwUnchecked(throwable);
      }
   }

   private static MethodHandle resolveBootstrapHandle() {
      CallSiteSupport linked = CallSiteSupport.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteSupport.store(1,
                  MethodHandles.lookup().findStatic(StringDeobfuscator.class, "", bootstrapMethodType()), null);
         } catch (ReflectiveOperationException e) {
            linked = CallSiteSupport.store(1, null, CallSiteSupport.createLinkageError(e));
         } catch (LinkageError e) {
            linked = CallSiteSupport.store(1, null, e);
         }
      }

      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapMethodType() {
      return MethodType.methodType(Object.class, new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptorMethodType() {
      return MethodType.methodType(String.class, new Class[]{int.class, long.class});
   }

   private static String indentText(int index, long key) {
      CallSiteSupport linked = CallSiteSupport.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteSupport.store(2, CallSiteSupport.createCallSite(resolveBootstrapHandle(), MethodHandles.lookup(), "", decryptorMethodType()), null);
         } catch (LinkageError e) {
            linked = CallSiteSupport.store(2, null, e);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteSupport.throwUnchecked(throwable);
      }
   }

   private static String bracketPlaceholder(int index, long key) {
      CallSiteSupport linked = CallSiteSupport.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteSupport.store(3, CallSiteSupport.createCallSite(resolveBootstrapHandle(), MethodHandles.lookup(), "", decryptorMethodType()), null);
         } catch (LinkageError e) {
            linked = CallSiteSupport.store(3, null, e);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteSupport.throwUnchecked(throwable);
      }
   }

   private static String linePlaceholder(int index, long key) {
      CallSiteSupport linked = CallSiteSupport.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteSupport.store(4, CallSiteSupport.createCallSite(resolveBootstrapHandle(), MethodHandles.lookup(), "", decryptorMethodType()), null);
         } catch (LinkageError e) {
            linked = CallSiteSupport.store(4, null, e);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable throwable) {
         throw CallSiteSupport.throwUnchecked(throwable);
      }
   }

   // Holds a linked call site or handle, or the error raised while linking it.
   private static final class CallSiteSupport {
      private static final AtomicReferenceArray<CallSiteSupport> cells = new AtomicReferenceArray<>(5);
      private final Object value;
      private final LinkageError error;

      CallSiteSupport(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      private static CallSiteSupport store(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new CallSiteSupport(value, error));
         return cells.get(cell);
      }

      private Object get() {
         if (error != null) {
            throw error;
         }
         return value;
      }

      private static Object createCallSite(MethodHandle target, Object... arguments) {
         try {
            Object result = target.invokeWithArguments(arguments);
            if (!(result instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite) result).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return result;
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable throwable) {
            throw new BootstrapMethodError(throwable);
         }
      }

      private static Object createConstant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               Object result = bootstrap.invokeWithArguments(arguments);
               Class<?> type = (Class<?>) arguments[2];
               return MethodHandles.identity(type).invoke(result);
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable tw) {
            throw new BootstrapMethodError(tw);
         }
      }

      private static LinkageError createLinkageError(ReflectiveOperationException e) {
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError) e.getCause();
         } else {
            LinkageError err = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               err = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               err = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               err = new NoSuchFieldError(e.getMessage());
            }

            ((LinkageError)err).initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError)err;
         }
      }

      private static <T extends Throwable> RuntimeException throwUnchecked(Throwable throwable) throws T {
         throw (T) throwable;
      }
   }
}
