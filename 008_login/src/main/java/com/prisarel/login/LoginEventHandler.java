package com.prisarel.login;

import java.io.File;
import java.io.IOException;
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
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginEventHandler implements LoginListener3, AuthListener {
   private static long missingClientKey;
   private static int separatorIndex;
   private static int replacementEndIndexMask;
   private static int deleteFailIndex;
   private static int secondArgIndex;
   private static long writeErrorSuffixKey;
   private static int passwordArgIndex;
   private static long readErrorKey;
   private static int keyPartA;
   private static int encryptedStringCount;
   private static long secondDefault;
   private static long stringCacheSize;
   private static int lineSplitIndex;
   private static int replacementStartIndex;
   private static int updateFlag;
   private static long lineSplitMask;
   private static long linePrefixKey;
   private static long replacementEndKey;
   private static int writeErrorSuffixIndex;
   private static long replacementMiddleKey;
   private static int enabledValue;
   private static int keyPartF;
   private static int keyPartB;
   private static long separatorMask;
   private static int readErrorIndex;
   private static long writeErrorSuffixMask;
   private static long writeErrorKey;
   private static long minArgCount;
   private static long lineSplitKey;
   private static int encryptedCount;
   private static String[] decryptedCache;
   private static int closeIndex;
   private static int readyValue;
   private static int keyPartC;
   private static int defaultClientResult;
   private static long readErrorMask;
   private static int messageArgCount;
   private static int keyPartE;
   private static int writeErrorIndex;
   private static int selectedClientResult;
   private static long replacementStartKey;
   private static String[] encryptedStrings;
   private static int keyPartD;
   private static int nameArgIndex;
   private static long keySeed;
   private static int failCloseIndex;
   private final PlayerAccount2 account;
   private static long readErrorSuffixKey;
   private static long replacementStartMask;
   private static int noticeArgCount;
   private static int zeroFlag = Integer.reverse(0);
   private static int replacementEndIndex;
   private static long readErrorSuffixMask;
   private static long secondaryT;
   private static int replacementMiddleIndexMask;
   private static long deleteFailKey;
   private static int replacementMiddleIndex;
   private static int cacheSize;
   private static int resultCount;
   private static int noClientResult;
   private static long placeholderKey;
   private static int readErrorSuffixIndex;
   private static long linePrefixMask;

   static {
      initGlobal();
   }

   private static void initGlobal() {
      defaultClientResult = (0 >>> 218 | 0 << ~218 + 1) & ~0;
      noClientResult = Integer.reverse(0);
      selectedClientResult = Integer.reverse(Integer.MIN_VALUE);
      keyPartA = Integer.reverse(0);
      keyPartB = (-1 >>> 19 | -1 << ~19 + 1) & ~0;
      missingClientKey = Long.reverse(2522151851433788608L);
      messageArgCount = 8388608 >>> 23 | 8388608 << ~23 + 1;
      nameArgIndex = Integer.reverse(0);
      separatorIndex = (65536 >>> 144 | 65536 << -144) & ~0;
      minArgCount = Long.reverse(-4539492364283149120L);
      separatorMask = Long.reverse(-2161727821137838080L);
      keyPartC = Integer.reverse(1073741824);
      keyPartD = -1 >>> 136 | -1 << -136;
      placeholderKey = Long.reverse(2522151851433788608L);
      resultCount = (1 >>> 223 | 1 << ~223 + 1) & ~0;
      keyPartE = 0 >>> 39 | 0 << -39;
      keyPartF = Integer.reverse(Integer.MIN_VALUE);
      passwordArgIndex = Integer.reverse(-1073741824);
      secondaryT = Long.reverse(2522151851433788608L);
      secondArgIndex = (1073741824 >>> 60 | 1073741824 << -60) & ~0;
      secondDefault = Long.reverse(-4539492364283149120L);
      stringCacheSize = Long.reverse(-2161727821137838080L);
      encryptedStringCount = Integer.reverse(-1610612736);
      linePrefixKey = Long.reverse(-4539492364283149120L);
      linePrefixMask = Long.reverse(-2161727821137838080L);
      replacementStartIndex = Integer.reverse(1610612736);
      replacementStartKey = Long.reverse(-4539492364283149120L);
      replacementStartMask = Long.reverse(-2161727821137838080L);
      replacementMiddleIndex = Integer.reverse(-536870912);
      replacementMiddleIndexMask = (-1 >>> 162 | -1 << ~162 + 1) & ~0;
      replacementMiddleKey = Long.reverse(2522151851433788608L);
      replacementEndIndex = 4194304 >>> 83 | 4194304 << ~83 + 1;
      replacementEndIndexMask = Integer.reverse(-1);
      replacementEndKey = Long.reverse(2522151851433788608L);
      closeIndex = Integer.reverse(0);
      failCloseIndex = (0 >>> 55 | 0 << -55) & ~0;
      readErrorIndex = Integer.reverse(-1879048192);
      readErrorKey = Long.reverse(-4539492364283149120L);
      readErrorMask = Long.reverse(-2161727821137838080L);
      readErrorSuffixIndex = 5 >>> 127 | 5 << -127;
      readErrorSuffixKey = Long.reverse(-4539492364283149120L);
      readErrorSuffixMask = Long.reverse(-2161727821137838080L);
      lineSplitIndex = Integer.reverse(-805306368);
      lineSplitKey = Long.reverse(-4539492364283149120L);
      lineSplitMask = Long.reverse(-2161727821137838080L);
      updateFlag = 0 >>> 18 | 0 << ~18 + 1;
      noticeArgCount = (0 >>> 48 | 0 << ~48 + 1) & ~0;
      deleteFailIndex = 6144 >>> 233 | 6144 << -233;
      deleteFailKey = Long.reverse(2522151851433788608L);
      writeErrorIndex = 1744830464 >>> 59 | 1744830464 << ~59 + 1;
      writeErrorKey = Long.reverse(2522151851433788608L);
      writeErrorSuffixIndex = (29360128 >>> 21 | 29360128 << ~21 + 1) & ~0;
      writeErrorSuffixKey = Long.reverse(-4539492364283149120L);
      writeErrorSuffixMask = Long.reverse(-2161727821137838080L);
      enabledValue = Integer.reverse(0);
      readyValue = 0 >>> 202 | 0 << -202;
      cacheSize = (15 >>> 32 | 15 << ~32 + 1) & ~0;
      encryptedCount = Integer.reverse(-268435456);
      decryptedCache = new String[LoginEventHandler.cacheSize];
      encryptedStrings = new String[LoginEventHandler.encryptedCount];
      initStrings();
   }

   // Looked up by name from the call-site bootstrap, so the name must stay "a".
   private static String a(int index, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long keyMaterial = mask ^ 71L ^ 0xff48dadd8f41f929L;
      if (decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory secretKeyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.C("", (byte) 71, 67));
         }
         byte[] unpackedKey = new byte[8];
         unpackedKey[0] = (byte)(int)(keyMaterial >>> 56);
         for (int i = 1; i < unpackedKey.length; i++) {
            unpackedKey[i] = (byte)(int)(keyMaterial << (i << 3) >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(unpackedKey)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedCache[index];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(LoginEventHandler.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte) 6, 69), LoginEventHandler.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.C("", (byte) 6, 67) + methodName + StringDecoder7.A("", (byte) 6, 65) + type.toString(), e);
      }
   }

   public LoginEventHandler(PlayerAccount2 account) {
      this.account = account;
   }

   @Override
   public PlayerAccount2 getContext() {
      return this.account;
   }

   @Override
   public boolean isEnabledFlag() {
      return LoginEventHandler.enabledValue != 0;
   }

   @Override
   public EventResult[] createResults(AccountManager3 accountManager, PlatformPlayer player, PluginContext pluginContext) {
      ClientInfo clientInfo = pluginContext.getClientInfo();
      if (clientInfo == null) {
         throw new IllegalStateException(linkText0(keyPartA & keyPartB, missingClientKey));
      } else {
         DebugMode.select(accountManager, clientInfo);
         PluginMessageLoader pluginLangLoader = DebugMode.loaderFor(clientInfo);
         List<String> messages = pluginLangLoader.getLines(Messages.CLIENT_SELECTED, new Object[] { clientInfo.getName() });
         player.sendMessage(String.join(linkText2(separatorIndex, minArgCount ^ separatorMask), messages).replace(linkText1(keyPartC & keyPartD, placeholderKey), player.getName()));
         EncryptedStringPair messageRegister = pluginLangLoader.getPair(SourceKind.REGISTER);
         EncryptedStringPair messageLogin = pluginLangLoader.getPair(SourceKind.LOGIN);
         EventResult[] eventResults = new EventResult[resultCount];
         eventResults[keyPartE] = new EventResult(LoginState.REGISTER, new EncryptedStringPair(messageRegister.first(), messageRegister.second()));
         eventResults[keyPartF] = new EventResult(LoginState.LOGIN, new EncryptedStringPair(messageLogin.first(), messageLogin.second()));
         return eventResults;
      }
   }

   @Override
   public boolean isReadyFlag() {
      return LoginEventHandler.readyValue != 0;
   }

   /**
    * Faz o overwrite do config.
    *
    * @param accountManager o contexto do gerenciador de contas.
    * @param player  o jogador.
    */
   private void writeLocaleFile(AccountManager3 accountManager, PlatformPlayer player, PluginContext pluginContext) {
      ClientInfo clientInfo = pluginContext.getClientInfo();
      if (clientInfo == null) {
         throw new IllegalStateException(linkText3(passwordArgIndex, secondaryT));
      } else {
         File configFile = accountManager.getConfig().getFile();

         StringBuilder fileBuilder = new StringBuilder();
         try (LineReader reader = TextFiles.open(configFile)) {
            String line;
            while ((line = reader.readLine()) != null) {
               if (fileBuilder.length() > 0) {
                  fileBuilder.append(linkText4(secondArgIndex, secondDefault ^ stringCacheSize));
               }

               if (line.startsWith(linkText5(encryptedStringCount, linePrefixKey ^ linePrefixMask))) {
                  fileBuilder.append(linkText8(replacementStartIndex, replacementStartKey ^ replacementStartMask)).append(clientInfo.configValue).append(linkText7(replacementMiddleIndex & replacementMiddleIndexMask, replacementMiddleKey)).append(linkText6(replacementEndIndex & replacementEndIndexMask, replacementEndKey));
               } else {
                  fileBuilder.append(line);
               }
            }
         } catch (IOException e) {
            ErrorReporter.error(linkText9(readErrorIndex, readErrorKey ^ readErrorMask) + configFile + linkText10(readErrorSuffixIndex, readErrorSuffixKey ^ readErrorSuffixMask), e);
            return;
         }

         try {
            if (configFile.delete()) {
               FileWriterUtil.write(configFile, fileBuilder.toString().split(linkText11(lineSplitIndex, lineSplitKey ^ lineSplitMask)));
               AccessChecker.update(accountManager, updateFlag != 0);
               DebugMode.send(player, Messages.CONFIG_UPDATED, new Object[noticeArgCount]);
            } else {
               player.sendMessage(linkText12(deleteFailIndex, deleteFailKey));
            }
         } catch (IOException e) {
            ErrorReporter.error(linkText13(writeErrorIndex, writeErrorKey) + configFile + linkText14(writeErrorSuffixIndex, writeErrorSuffixKey ^ writeErrorSuffixMask), e);
         }
      }
   }

   @Override
   public void onEvent(AccountManager3 accountManager, PlatformPlayer player, PluginContext pluginContext, LoginState loginState) {
      accountManager.getState().reset();
      switch (loginState) {
         case REGISTER:
            this.writeLocaleFile(accountManager, player, pluginContext);
            AuthListener.super.onEvent(accountManager, player, pluginContext, loginState);
            break;
         case LOGIN:
            AuthListener.super.onEvent(accountManager, player, pluginContext, loginState);
            break;
         default:
            break;
      }
   }

   @Override
   public boolean checkAccess(AccountManager3 accountManager3, PlatformPlayer loginPlayer, PluginContext pluginContext) {
      if (!accountManager3.getState().isActive()) {
         return LoginEventHandler.zeroFlag != 0;
      } else {
         ClientInfo clientInfo = pluginContext.getClientInfo();
         if (clientInfo == DebugMode.defaultClientInfo()) {
            accountManager3.getState().reset();
            return LoginEventHandler.defaultClientResult != 0;
         } else if (clientInfo == null || clientInfo == ClientInfo.NONE) {
            accountManager3.getState().reset();
            return LoginEventHandler.noClientResult != 0;
         } else {
            return LoginEventHandler.selectedClientResult != 0;
         }
      }
   }

   private static void initStrings() {
      try {
         keySeed = 225305804547162243L;
         long keyMaterial = keySeed ^ 0xff48dadd8f41f929L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] unpackedKey = new byte[8];
         unpackedKey[0] = (byte)(int)(keyMaterial >>> 56);
         for (int i = 1; i < unpackedKey.length; i++) {
            unpackedKey[i] = (byte)(int)(keyMaterial << (i << 3) >>> 56);
         }
         cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(unpackedKey)), new IvParameterSpec(new byte[8]));
         int length = 1;
         for (int i = 0; i < length; i++) {
            switch (i) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[1] = StringDecoder7.C("", (byte) 61, 67);
                  encryptedStrings[2] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[3] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[4] = StringDecoder7.D("", (byte) 61, 68);
                  encryptedStrings[5] = StringDecoder7.C("", (byte) 61, 67);
                  encryptedStrings[6] = StringDecoder7.D("", (byte) 61, 68);
                  encryptedStrings[7] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[8] = StringDecoder7.D("", (byte) 61, 68);
                  encryptedStrings[9] = StringDecoder7.A("", (byte) 61, 65);
                  encryptedStrings[10] = StringDecoder7.C("", (byte) 61, 67);
                  encryptedStrings[11] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[12] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[13] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[14] = StringDecoder7.E("", (byte) 61, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[1] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[2] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[3] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[4] = StringDecoder7.A("", (byte) 61, 65);
                  encryptedStrings[5] = StringDecoder7.F("", (byte) 61, 70);
                  encryptedStrings[6] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[7] = StringDecoder7.A("", (byte) 61, 65);
                  encryptedStrings[8] = StringDecoder7.E("", (byte) 61, 69);
                  encryptedStrings[9] = StringDecoder7.B("", (byte) 61, 66);
                  encryptedStrings[10] = StringDecoder7.C("", (byte) 61, 67);
                  encryptedStrings[11] = StringDecoder7.F("", (byte) 61, 70);
                  encryptedStrings[12] = StringDecoder7.A("", (byte) 61, 65);
                  encryptedStrings[13] = StringDecoder7.A("", (byte) 61, 65);
                  encryptedStrings[14] = StringDecoder7.A("", (byte) 61, 65);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("", (byte) 61, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("", (byte) 61, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable t) {
         throw rethrow(t);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
      throw (T) throwable;
   }

   private static String linkText0(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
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
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginEventHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle) linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = { MethodHandles.Lookup.class, String.class, MethodType.class };
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType siteType() {
      Class<?>[] parameters = { int.class, long.class };
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkText1(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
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

   private static String linkText2(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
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

   private static String linkText3(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText4(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText5(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText6(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText7(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText8(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText9(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText10(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText11(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText12(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText13(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String linkText14(int index, long key) {
      LoginEventHandler.CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<LoginEventHandler.CallSiteLinkage> cells = new AtomicReferenceArray(16);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object obj, LinkageError error) {
         this.value = obj;
         this.error = error;
      }

      static LoginEventHandler.CallSiteLinkage keep(int index, Object obj, LinkageError error) {
         cells.compareAndSet(index, null, new LoginEventHandler.CallSiteLinkage(obj, error));
         return cells.get(index);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... args) {
         try {
            Object result = bootstrap.invokeWithArguments(args);
            if (result instanceof CallSite) {
               if (!((CallSite)result).getTarget().type().equals(args[2])) {
                  throw new WrongMethodTypeException();
               } else {
                  return result;
               }
            } else {
               throw new ClassCastException();
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... args) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               Object result = bootstrap.invokeWithArguments(args);
               return MethodHandles.identity((Class)args[2]).invoke(result);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error thrown) {
            throw thrown;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException e) {
         LinkageError error;
         if (e.getCause() instanceof LinkageError) {
            return (LinkageError)e.getCause();
         } else {
            error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
               error = new IllegalAccessError(e.getMessage());
            }

            if (e instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(e.getMessage());
            }

            if (e instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(e.getMessage());
            }

            ((LinkageError)error).initCause(e.getCause() == null ? e : e.getCause());
            return (LinkageError)error;
         }
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
