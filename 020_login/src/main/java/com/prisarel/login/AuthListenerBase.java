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

public abstract class AuthListenerBase implements Checker, AuthHook {
   private static int argumentCount = Integer.reverse(0);
   private static int noPermissionFlag = 4096 >>> 44 | 4096 << -44;
   private static int visibleFlag = Integer.reverse(0);
   private static long decryptKey;
   private static int joinFlag = 0 >>> 255 | 0 << -255;
   private static int arraySize = (12 ^ 10) >> 31;
   private static int nullFlag = (0 >>> 202 | 0 << -202) & ~0;
   private static int enabledFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
   private static int leaveFlag = 0 >>> 139 | 0 << ~139 + 1;
   private final PluginContext owner;
   private final Argon2Mode subject;
   private static String[] decryptedCache;
   private final MessageKey2 bootstrapLookup;
   private static int permissionFlag = 4096 >> Integer.numberOfLeadingZeros(4096);
   private static String[] encodedStrings;
   private static int chatFlag = (0 >>> 239 | 0 << -239) & ~0;
   private static int encodedSize = Integer.reverse(Integer.MIN_VALUE);
   private static long siteKey = Long.reverse(-1630614204324208321L);
   private static int siteMaskB = -1 >>> 58 | -1 << ~58 + 1;
   private static int defaultFlag = Integer.reverse(0);
   private static int siteMaskA = 0 >>> 104 | 0 << -104;

   static {
      decryptedCache = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initEncodedStrings();
   }

   private static MethodType bootstrapType() {
      Class<?>[] paramTypes = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, paramTypes);
   }

   private static String callSite(int idx, long key) {
      CallSiteCell cell = CallSiteCell.cells.get(0);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(
               0,
               CallSiteCell.site(
                  bootstrapHandle(),
                  MethodHandles.lookup(),
                  "\u3e80",
                  callSiteType()
               ),
               null
            );
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(0, null, error);
         }
      }

      try {
         return (String)((CallSite)cell.get()).getTarget().invokeExact(idx, key);
      } catch (Throwable thrown) {
         throw CallSiteCell.pass(thrown);
      }
   }

   // Derives the DES key and fills the encoded string table.
   private static void initEncodedStrings() {
      try {
         decryptKey = -250739767138354510L;
         long keyLong = decryptKey ^ 0x42a74a8a2984593L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  (byte)(56 + 12), 69, (byte)(21 + 62), (byte)(46 + 1), (byte)(15 + 52), (byte)(64 + 2), (byte)(12 + 55),
                  (byte)(21 + 26), (byte)(2 + 78), (byte)(59 + 16), (byte)(4 + 63), (byte)(16 + 67), (byte)(36 + 17),
                  (byte)(29 + 51), (byte)(10 + 87), (byte)(80 + 20), (byte)(34 + 66), (byte)(70 + 35), (byte)(95 + 15),
                  (byte)(54 + 49)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(
            new String(new byte[]{68, (byte)(24 + 45), 83}, StandardCharsets.UTF_8)
         );
         byte[] bArrayKey = new byte[8];
         bArrayKey[0] = (byte)(int)(keyLong >>> 56);

         for (int i = 1; i < 8; i++) {
            bArrayKey[i] = (byte)((int)(keyLong << i * 8 >>> 56));
         }

         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(bArrayKey)), new IvParameterSpec(new byte[8]));
         int totalOperations = 1;
         int idx = 0;

         while (idx < totalOperations) {
            switch (idx) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B(
                     "\u018f\u0197\u0180\u0179\u016d\u016e\u016b\u018e\u017b\u0196\u0160\u015f\u0161\u0177\u015a\u0195\u01a3\u016f\u019f\u0166\u0177\u0199\u0170\u0171",
                     (byte)79,
                     66
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.E(
                     "\u057d\u0585\u056e\u0567\u055b\u055c\u0559\u057c\u0569\u0584\u054e\u0563\u056e\u0584\u0562\u0567\u058c\u0592\u0561\u0549\u0565\u0556\u0573\u0573\u057c\u0573\u0588\u059d\u0571\u057b\u0582\u0576",
                     (byte)79,
                     69
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.B(
                     "\u0191\u0162\u018c\u0199\u017a\u0154\u0197\u0174\u016c\u0191\u018b\u0169\u0177\u015c\u015b\u015f\u0171\u018f\u0176\u0180\u017f\u0183\u0170\u0171",
                     (byte)79,
                     66
                  );
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.A(
                     "\u0156\u0185\u0185\u0157\u0156\u0164\u018d\u0156\u0193\u017a\u018a\u0175\u01a1\u019a\u019b\u0176\u0183\u0185\u0183\u0176\u0189\u0183\u0170\u0171",
                     (byte)79,
                     65
                  );
                  break;
               default:
                  break;
            }

            idx++;
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void handleAccount(PluginHost instrument, AuthPlayer player, ActionSource action) {
      Account account = action.getScheduler();
      if (this.subject.lookup(account) != null) {
         Checker.super.handleAccount(instrument, player, action);
      }
   }

   // Bootstrap method for the string lookup call site; found by name through bootstrapHandle.
   private static Object c(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
                  AuthListenerBase.class,
                  new String(new byte[]{97}, StandardCharsets.UTF_8),
                  MethodType.fromMethodDescriptorString(
                     StringDecoder7.C(
                        "\u040a\u042c\u042e\u040e\u0432\u0451\u0449\u045f\u044b\u041a\u0458\u044e\u045c\u0456\u041f\u0444\u0466\u0465\u045d\u0463\u045d\u0432",
                        (byte)15,
                        67
                     ),
                     AuthListenerBase.class.getClassLoader()
                  )
               )
               .asType(methodType)
         );
      } catch (Exception e) {
         throw new RuntimeException(
            StringDecoder7.C(
                  "\u0445\u0452\u0451\u0414\u0454\u0450\u044b\u0454\u045f\u044e\u041b\u0459\u045d\u0456\u0459\u045f\u0421\u07ae\u07ab\u07af\u07bd\u07bd\u07b0\u07b9\u07b7\u079e\u07b6\u07a5\u07c4\u07b0\u07a9\u07c2\u043c",
                  (byte)15,
                  67
               )
               + methodName
               + StringDecoder7.F("\u0505", (byte)15, 70)
               + methodType.toString(),
            e
         );
      }
   }

   @Override
   public boolean isAllowed(PluginHost instrument, AuthPlayer player, ActionSource action) {
      if (!this.subject.accepts(instrument)) {
         return defaultFlag != 0;
      } else if (!this.subject.isValid()) {
         return joinFlag != 0;
      } else {
         Account account = action.getScheduler();
         if (account.isLeaving() && !this.subject.canLeave()) {
            return leaveFlag != 0;
         } else if (account.isChatting() && !this.subject.canChat()) {
            return chatFlag != 0;
         } else if (player.hasPermission(
            callSite(siteMaskA & siteMaskB, siteKey) + this.subject.getName()
         )) {
            return permissionFlag != 0;
         } else {
            return this.subject.lookup(account) == null ? (noPermissionFlag & 1) != 0 : (nullFlag & 1) != 0;
         }
      }
   }

   @Generated
   AuthListenerBase(PluginContext owner, Argon2Mode subject, MessageKey2 bootstrapLookup) {
      this.owner = owner;
      this.subject = subject;
      this.bootstrapLookup = bootstrapLookup;
   }

   @Generated
   @Override
   public PluginContext getOwner() {
      return this.owner;
   }

   @Override
   public LoginResult[] createResults(PluginHost instrument, AuthPlayer player, ActionSource action, Messenger2 messenger) {
      Messages.sendMessage(player, this.bootstrapLookup, new Object[argumentCount]);
      return new LoginResult[arraySize];
   }

   @Override
   public boolean isEnabled() {
      return enabledFlag != 0;
   }

   @Override
   public boolean isVisible(PluginHost instrument) {
      return visibleFlag != 0;
   }

   @Generated
   public Argon2Mode getSubject() {
      return this.subject;
   }

   // Decrypts the encoded string at the given index once and caches it; found by name through c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyLong = key ^ 0x25L ^ 0x42a74a8a2984593L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(46 + 22), (byte)(8 + 61), (byte)(71 + 12), (byte)(6 + 41), (byte)(16 + 51), (byte)(49 + 17), 67,
                     (byte)(14 + 33), (byte)(45 + 35), (byte)(47 + 28), (byte)(11 + 56), (byte)(11 + 72), (byte)(35 + 18),
                     (byte)(57 + 23), (byte)(55 + 42), (byte)(20 + 80), (byte)(92 + 8), (byte)(94 + 11), (byte)(70 + 40),
                     (byte)(17 + 86)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(
               new String(new byte[]{68, (byte)(13 + 56), 83}, StandardCharsets.UTF_8)
            );
         } catch (Exception e) {
            throw new RuntimeException(
               StringDecoder7.D(
                  "\u0478\u0485\u0484\u0447\u0487\u0483\u047e\u0487\u0492\u0481\u044e\u048c\u0490\u0489\u048c\u0492\u0454\u07e1\u07de\u07e2\u07f0\u07f0\u07e3\u07ec\u07ea\u07d1\u07e9\u07d8\u07f7\u07e3\u07dc\u07f5",
                  (byte)32,
                  68
               )
            );
         }

         byte[] bArrayKey = new byte[8];
         bArrayKey[0] = (byte)((int)(keyLong >>> 56));

         for (int i = 1; i < 8; i++) {
            bArrayKey[i] = (byte)((int)(keyLong << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bArrayKey)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteCell cell = CallSiteCell.cells.get(1);
      if (cell == null) {
         try {
            cell = CallSiteCell.keep(1, MethodHandles.lookup().findStatic(AuthListenerBase.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cell = CallSiteCell.keep(1, null, CallSiteCell.failure(error));
         } catch (LinkageError error) {
            cell = CallSiteCell.keep(1, null, error);
         }
      }

      return (MethodHandle)cell.get();
   }

   private static MethodType callSiteType() {
      Class<?>[] paramTypes = new Class[]{int.class, long.class};
      return MethodType.methodType(String.class, paramTypes);
   }

   private static final class CallSiteCell {
      static final AtomicReferenceArray<CallSiteCell> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static AuthListenerBase.CallSiteCell keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, null, new AuthListenerBase.CallSiteCell(value, error));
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
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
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
