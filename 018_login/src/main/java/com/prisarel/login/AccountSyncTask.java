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
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Base64;
import java.util.Collections;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class AccountSyncTask extends BaseTask {
   private final AuthState accountName;
   private final AuthState accountType;
   private static String[] encryptedStrings;
   private static String[] decryptedStrings;
   private static long keySeed;
   private static int stateErrorIndex = Integer.reverse(0);
   private static long stateErrorKey = Long.reverse(-11521571541871838L);
   private static int openFlag;
   private static int tableArgCount;
   private static int selectPrefixIndex;
   private static int selectPrefixMask;
   private static long selectPrefixKey;
   private static int selectTableArgCount;
   private static int selectSuffixIndex;
   private static int selectSuffixMask;
   private static long selectSuffixKey;
   private static int queryArgCount;
   private static int missingAccountPrefixIndex;
   private static long missingAccountPrefixKey;
   private static long missingAccountPrefixMask;
   private static int missingAccountSuffixIndex;
   private static long missingAccountSuffixKey;
   private static long missingAccountSuffixMask;
   private static int lookupFlag;
   private static int lookupFailedPrefixIndex;
   private static long lookupFailedPrefixKey;
   private static long lookupFailedPrefixMask;
   private static int lookupFailedMiddleIndex;
   private static long lookupFailedMiddleKey;
   private static long lookupFailedMiddleMask;
   private static int lookupFailedSuffixIndex;
   private static long lookupFailedSuffixKey;
   private static long lookupFailedSuffixMask;
   private static int saveFlagCount;
   private static int saveFailedPrefixIndex;
   private static long saveFailedPrefixKey;
   private static int saveFailedMiddleIndex;
   private static long saveFailedMiddleKey;
   private static long saveFailedMiddleMask;
   private static int saveFailedSuffixIndex;
   private static long saveFailedSuffixKey;
   private static long saveFailedSuffixMask;
   private static int logPrefixIndex;
   private static long logPrefixKey;
   private static int logWorkerSuffixIndex;
   private static long logWorkerSuffixKey;
   private static int logNoNameIndex;
   private static long logNoNameKey;
   private static int logNameSuffixIndex;
   private static long logNameSuffixKey;
   private static long logNameSuffixMask;
   private static int logEndIndex;
   private static long logEndKey;
   private static int dataSelectPrefixIndex;
   private static long dataSelectPrefixKey;
   private static long dataSelectPrefixMask;
   private static int dataTableArgCount;
   private static int dataSelectSuffixIndex;
   private static long dataSelectSuffixKey;
   private static long dataSelectSuffixMask;
   private static int keyColumnArgCount;
   private static int valueColumnArgCount;
   private static int updateFormatIndex;
   private static long updateFormatKey;
   private static long updateFormatMask;
   private static int updateArgCount;
   private static int updateTableSlot;
   private static int updateTableArgCount;
   private static int updateValueSlot;
   private static int updateValueArgCount;
   private static int updateKeySlot;
   private static int updateKeyArgCount;
   private static int updateValueParam;
   private static int updateKeyParam;
   private static int insertFormatIndex;
   private static long insertFormatKey;
   private static long insertFormatMask;
   private static int insertArgCount;
   private static int insertTableSlot;
   private static int insertTableArgCount;
   private static int insertKeySlot;
   private static int insertKeyArgCount;
   private static int insertValueSlot;
   private static int insertValueArgCount;
   private static int insertKeyParam;
   private static int insertValueParam;
   private static int copyFailedPrefixIndex;
   private static long copyFailedPrefixKey;
   private static int copyFailedSuffixIndex;
   private static long copyFailedSuffixKey;
   private static long copyFailedSuffixMask;
   private static int holderSlot;
   private static int holderSlotOnError;
   private static int pairedResult;
   private static int mixedResult;
   private static int cacheSize;
   private static int encryptedCount;

   // Looked up by name from the bootstrap method.
   private static String a(int origSs, long mask) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long key = mask ^ 0x5fL ^ 0x684b4b20fa2610bbL;
      if (decryptedStrings[origSs] == null) {
         Cipher cipher;
         SecretKeyFactory skf;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("", (byte)73, 66));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);
         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }
         cipher.init(Cipher.DECRYPT_MODE, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[origSs] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[origSs])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[origSs];
   }

   private static Object bootstrap(MethodHandles.Lookup lookup, String s, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(AccountSyncTask.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.E("", (byte)16, 69),
                     AccountSyncTask.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.D("", (byte)16, 68) + s + StringDecoder7.F("", (byte)16, 70)
               + type.toString(), e);
      }
   }

   private static String stringSite0(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(AccountSyncTask.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] params = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, params);
   }

   private static MethodType stringSiteType() {
      Class<?>[] params = new Class<?>[]{int.class, long.class};
      return MethodType.methodType(String.class, params);
   }

   private static String stringSite1(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite2(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite3(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite4(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite5(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite6(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite7(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite8(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite9(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite10(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite11(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite12(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite13(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite14(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite15(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite16(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite17(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite18(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite19(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite20(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String stringSite21(int arg0, long arg1) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if (linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", stringSiteType()), null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, null, error);
         }
      }

      try {
         return (String) ((CallSite)linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(23);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int slot, Object value, LinkageError error) {
         cells.compareAndSet(slot, null, new CallSiteLinkage(value, error));
         return cells.get(slot);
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
            Object site = bootstrap.invokeWithArguments(arguments);
            if (!(site instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)site).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            } else {
               return site;
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error e) {
            throw e;
         } catch (Throwable e) {
            throw new BootstrapMethodError(e);
         }
      }

      static LinkageError failure(ReflectiveOperationException error) {
         if (error.getCause() instanceof LinkageError) {
            return (LinkageError)error.getCause();
         } else {
            LinkageError mapped = new IncompatibleClassChangeError(error.getMessage());
            if (error instanceof IllegalAccessException) {
               mapped = new IllegalAccessError(error.getMessage());
            }

            if (error instanceof NoSuchMethodException) {
               mapped = new NoSuchMethodError(error.getMessage());
            }

            if (error instanceof NoSuchFieldException) {
               mapped = new NoSuchFieldError(error.getMessage());
            }

            mapped.initCause(error.getCause() == null ? error : error.getCause());
            return mapped;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable error) throws T {
         throw (T) error;
      }
   }

   public AccountSyncTask(CommandSenderInfo sender, MessageFormat messages, AuthState accountName, AuthState accountType) {
      super(sender, messages);
      this.accountName = accountName;
      this.accountType = accountType;
   }

   private boolean usesOnlineMode(AuthState state) {
      return state != AuthState.PAIRED_PRIMARY && state != AuthState.PAIRED_SECONDARY
            || this.accountType != AuthState.PAIRED_PRIMARY && this.accountType != AuthState.PAIRED_SECONDARY
            ? (mixedResult & 1) != 0 : (pairedResult & 1) != 0;
   }

   @Override
   protected void execute(MessageTarget target) throws SQLException {
      AuthState targetState = this.plugin.getConfiguration().getDatabaseSettings().getType();
      if (targetState != this.accountType && !this.usesOnlineMode(targetState)) {
         throw new IllegalStateException(stringSite0(stateErrorIndex, stateErrorKey));
      } else {
         this.sourceDatabase = CallSiteBridge.open(this.plugin, this.accountName, openFlag != 0);
         this.begin(Settings.ACCOUNTS_TABLE.format(new Object[tableArgCount]));

         try {
            AccountStorage accountStorage = this.plugin.getAccountStorage();

            try (PreparedQuery query = this.sourceDatabase.query(stringSite1(selectPrefixIndex & selectPrefixMask, selectPrefixKey)
                  + Settings.ACCOUNTS_TABLE.format(new Object[selectTableArgCount])
                  + stringSite2(selectSuffixIndex & selectSuffixMask, selectSuffixKey), new Object[queryArgCount])) {
               ResultSet set = query.getResultSet();

               while (set.next() && this.plugin.isEnabled()) {
                  String name = null;

                  try {
                     Account dataRecord = accountStorage.read(set);
                     if (dataRecord == null) {
                        throw new Exception(stringSite3(missingAccountPrefixIndex, missingAccountPrefixKey ^ missingAccountPrefixMask) + this.accountName
                              + stringSite4(missingAccountSuffixIndex, missingAccountSuffixKey ^ missingAccountSuffixMask));
                     }

                     name = dataRecord.getName();
                     Account defaultRecord = accountStorage.find(dataRecord.getName(), dataRecord.getMojangId(), dataRecord.getBedrockId(), lookupFlag != 0);
                     if (defaultRecord == null) {
                        throw new Exception(stringSite5(lookupFailedPrefixIndex, lookupFailedPrefixKey ^ lookupFailedPrefixMask) + name
                              + stringSite6(lookupFailedMiddleIndex, lookupFailedMiddleKey ^ lookupFailedMiddleMask) + this.accountType
                              + stringSite7(lookupFailedSuffixIndex, lookupFailedSuffixKey ^ lookupFailedSuffixMask));
                     }

                     if (!defaultRecord.isRegistered()) {
                        if (!accountStorage.save(this.requester, dataRecord, new RecordFlag[saveFlagCount])) {
                           throw new Exception(stringSite8(saveFailedPrefixIndex, saveFailedPrefixKey) + name
                                 + stringSite9(saveFailedMiddleIndex, saveFailedMiddleKey ^ saveFailedMiddleMask) + this.accountType
                                 + stringSite10(saveFailedSuffixIndex, saveFailedSuffixKey ^ saveFailedSuffixMask));
                        }

                        this.converted += 1L;
                     }
                  } catch (Exception e) {
                     Logger2.error(stringSite11(logPrefixIndex, logPrefixKey) + this.worker.getName() + stringSite12(logWorkerSuffixIndex, logWorkerSuffixKey)
                           + (name == null ? stringSite13(logNoNameIndex, logNoNameKey) : name + stringSite14(logNameSuffixIndex, logNameSuffixKey ^ logNameSuffixMask))
                           + stringSite15(logEndIndex, logEndKey), e);
                  } finally {
                     this.processed += 1L;
                  }
               }
            }

            ConnectionHolder connection = this.sourceDatabase.getConnectionHolder();

            try {
               Connection sql = connection.getConnection();

               try (
                  PreparedStatement statement = sql.prepareStatement(
                     stringSite16(dataSelectPrefixIndex, dataSelectPrefixKey ^ dataSelectPrefixMask)
                        + Settings.DATA_TABLE.format(new Object[dataTableArgCount])
                        + stringSite17(dataSelectSuffixIndex, dataSelectSuffixKey ^ dataSelectSuffixMask));
                  ResultSet resultSet = statement.executeQuery();
               ) {
                  while (resultSet.next() && this.plugin.isEnabled()) {
                     String account = resultSet.getString(Settings.DATA_KEY.format(new Object[keyColumnArgCount]));
                     byte[] password = resultSet.getBytes(Settings.DATA_VALUE.format(new Object[valueColumnArgCount]));

                     try {
                        String updateSql = stringSite18(updateFormatIndex, updateFormatKey ^ updateFormatMask);
                        Object[] updateArgs = new Object[updateArgCount];
                        updateArgs[updateTableSlot] = Settings.DATA_TABLE.format(new Object[updateTableArgCount]);
                        updateArgs[updateValueSlot] = Settings.DATA_VALUE.format(new Object[updateValueArgCount]);
                        updateArgs[updateKeySlot] = Settings.DATA_KEY.format(new Object[updateKeyArgCount]);
                        try (PreparedStatement st = sql.prepareStatement(String.format(updateSql, updateArgs))) {
                           st.setBytes(updateValueParam, password);
                           st.setString(updateKeyParam, account);
                           if (st.executeUpdate() == 0) {
                              String insertSql = stringSite19(insertFormatIndex, insertFormatKey ^ insertFormatMask);
                              Object[] insertArgs = new Object[insertArgCount];
                              insertArgs[insertTableSlot] = Settings.DATA_TABLE.format(new Object[insertTableArgCount]);
                              insertArgs[insertKeySlot] = Settings.DATA_KEY.format(new Object[insertKeyArgCount]);
                              insertArgs[insertValueSlot] = Settings.DATA_VALUE.format(new Object[insertValueArgCount]);
                              try (PreparedStatement insertSt = sql.prepareStatement(String.format(insertSql, insertArgs))) {
                                 insertSt.setString(insertKeyParam, account);
                                 insertSt.setBytes(insertValueParam, password);
                                 insertSt.execute();
                              }
                           }
                        }
                     } catch (Exception e) {
                        throw new RuntimeException(stringSite20(copyFailedPrefixIndex, copyFailedPrefixKey) + account
                              + stringSite21(copyFailedSuffixIndex, copyFailedSuffixKey ^ copyFailedSuffixMask), e);
                     }
                  }
               }
            } catch (Throwable e) {
               if (Collections.singletonList(connection).get(holderSlotOnError) != null) {
                  connection.close();
               }
               throw e;
            }

            if (Collections.singletonList(connection).get(holderSlot) != null) {
               connection.close();
            }
         } finally {
            this.sourceDatabase.disconnect();
         }

         this.complete(target);
      }
   }

   @SuppressWarnings("unchecked")
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static void initEncryptedStrings() {
      try {
         keySeed = 4956351202054433696L;
         long key = keySeed ^ 0x684b4b20fa2610bbL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (key >>> 56);

         for (int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte) (key << i * 8 >>> 56);
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         int passes = 1;
         for (int s = 0; s < passes; s++) {
            switch (s) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings[1] = StringDecoder7.C("", (byte)33, 67);
                  encryptedStrings[2] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings[4] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings[6] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings[7] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[8] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[9] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[10] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings[11] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[13] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings[14] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[16] = StringDecoder7.C("", (byte)33, 67);
                  encryptedStrings[17] = StringDecoder7.C("", (byte)33, 67);
                  encryptedStrings[18] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings[19] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings[20] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings[21] = StringDecoder7.E("", (byte)33, 69);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[1] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings[2] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[3] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings[4] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings[5] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings[6] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[7] = StringDecoder7.D("", (byte)33, 68);
                  encryptedStrings[8] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings[9] = StringDecoder7.C("", (byte)33, 67);
                  encryptedStrings[10] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings[11] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings[12] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[13] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings[14] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings[15] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[16] = StringDecoder7.A("", (byte)33, 65);
                  encryptedStrings[17] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[18] = StringDecoder7.E("", (byte)33, 69);
                  encryptedStrings[19] = StringDecoder7.F("", (byte)33, 70);
                  encryptedStrings[20] = StringDecoder7.B("", (byte)33, 66);
                  encryptedStrings[21] = StringDecoder7.B("", (byte)33, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.E("", (byte)33, 69);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)33, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable e) {
         throw rethrow(e);
      }
   }

   static {
      openFlag = Integer.reverse(0);
      tableArgCount = Integer.reverse(0);
      selectPrefixIndex = Integer.reverse(Integer.MIN_VALUE);
      selectPrefixMask = Integer.reverse(-1);
      selectPrefixKey = Long.reverse(-11521571541871838L);
      selectTableArgCount = Integer.reverse(0);
      selectSuffixIndex = Integer.reverse(1073741824);
      selectSuffixMask = Integer.reverse(-1);
      selectSuffixKey = Long.reverse(-11521571541871838L);
      queryArgCount = (0 >>> 50 | 0 << ~50 + 1) & ~0;
      missingAccountPrefixIndex = (1572864 >>> 51 | 1572864 << ~51 + 1) & ~0;
      missingAccountPrefixKey = Long.reverse(420823992685695778L);
      missingAccountPrefixMask = Long.reverse(-432345564227567616L);
      missingAccountSuffixIndex = Integer.reverse(536870912);
      missingAccountSuffixKey = Long.reverse(420823992685695778L);
      missingAccountSuffixMask = Long.reverse(-432345564227567616L);
      lookupFlag = Integer.reverse(0);
      lookupFailedPrefixIndex = (1280 >>> 232 | 1280 << -232) & ~0;
      lookupFailedPrefixKey = Long.reverse(420823992685695778L);
      lookupFailedPrefixMask = Long.reverse(-432345564227567616L);
      lookupFailedMiddleIndex = Integer.reverse(1610612736);
      lookupFailedMiddleKey = Long.reverse(420823992685695778L);
      lookupFailedMiddleMask = Long.reverse(-432345564227567616L);
      lookupFailedSuffixIndex = (229376 >>> 111 | 229376 << ~111 + 1) & ~0;
      lookupFailedSuffixKey = Long.reverse(420823992685695778L);
      lookupFailedSuffixMask = Long.reverse(-432345564227567616L);
      saveFlagCount = Integer.reverse(0);
      saveFailedPrefixIndex = 8 >>> 0 | 8 << -0;
      saveFailedPrefixKey = Long.reverse(-11521571541871838L);
      saveFailedMiddleIndex = (4608 >>> 137 | 4608 << -137) & ~0;
      saveFailedMiddleKey = Long.reverse(420823992685695778L);
      saveFailedMiddleMask = Long.reverse(-432345564227567616L);
      saveFailedSuffixIndex = 40960 >>> 172 | 40960 << ~172 + 1;
      saveFailedSuffixKey = Long.reverse(420823992685695778L);
      saveFailedSuffixMask = Long.reverse(-432345564227567616L);
      logPrefixIndex = 5632 >>> 105 | 5632 << ~105 + 1;
      logPrefixKey = Long.reverse(-11521571541871838L);
      logWorkerSuffixIndex = (12288 >>> 202 | 12288 << ~202 + 1) & ~0;
      logWorkerSuffixKey = Long.reverse(-11521571541871838L);
      logNoNameIndex = (1744830464 >>> 91 | 1744830464 << -91) & ~0;
      logNoNameKey = Long.reverse(-11521571541871838L);
      logNameSuffixIndex = (3584 >>> 168 | 3584 << -168) & ~0;
      logNameSuffixKey = Long.reverse(420823992685695778L);
      logNameSuffixMask = Long.reverse(-432345564227567616L);
      logEndIndex = (125829120 >>> 23 | 125829120 << ~23 + 1) & ~0;
      logEndKey = Long.reverse(-11521571541871838L);
      dataSelectPrefixIndex = Integer.reverse(134217728);
      dataSelectPrefixKey = Long.reverse(420823992685695778L);
      dataSelectPrefixMask = Long.reverse(-432345564227567616L);
      dataTableArgCount = Integer.reverse(0);
      dataSelectSuffixIndex = -2147483640 >>> 159 | -2147483640 << -159;
      dataSelectSuffixKey = Long.reverse(420823992685695778L);
      dataSelectSuffixMask = Long.reverse(-432345564227567616L);
      keyColumnArgCount = Integer.reverse(0);
      valueColumnArgCount = Integer.reverse(0);
      updateFormatIndex = 73728 >>> 236 | 73728 << ~236 + 1;
      updateFormatKey = Long.reverse(420823992685695778L);
      updateFormatMask = Long.reverse(-432345564227567616L);
      updateArgCount = Integer.reverse(-1073741824);
      updateTableSlot = Integer.reverse(0);
      updateTableArgCount = 0 >>> 133 | 0 << -133;
      updateValueSlot = Integer.reverse(Integer.MIN_VALUE);
      updateValueArgCount = (0 >>> 72 | 0 << ~72 + 1) & ~0;
      updateKeySlot = Integer.reverse(1073741824);
      updateKeyArgCount = Integer.reverse(0);
      updateValueParam = Integer.reverse(Integer.MIN_VALUE);
      updateKeyParam = (262144 >>> 49 | 262144 << -49) & ~0;
      insertFormatIndex = (76 >>> 34 | 76 << ~34 + 1) & ~0;
      insertFormatKey = Long.reverse(420823992685695778L);
      insertFormatMask = Long.reverse(-432345564227567616L);
      insertArgCount = Integer.reverse(-1073741824);
      insertTableSlot = Integer.reverse(0);
      insertTableArgCount = (0 >>> 113 | 0 << ~113 + 1) & ~0;
      insertKeySlot = 32 >>> 101 | 32 << ~101 + 1;
      insertKeyArgCount = 0 >>> 121 | 0 << ~121 + 1;
      insertValueSlot = (8388608 >>> 246 | 8388608 << ~246 + 1) & ~0;
      insertValueArgCount = 0 >>> 116 | 0 << -116;
      insertKeyParam = Integer.reverse(Integer.MIN_VALUE);
      insertValueParam = Integer.reverse(1073741824);
      copyFailedPrefixIndex = 10 >>> 255 | 10 << ~255 + 1;
      copyFailedPrefixKey = Long.reverse(-11521571541871838L);
      copyFailedSuffixIndex = 84 >>> 2 | 84 << ~2 + 1;
      copyFailedSuffixKey = Long.reverse(420823992685695778L);
      copyFailedSuffixMask = Long.reverse(-432345564227567616L);
      holderSlot = Integer.reverse(0);
      holderSlotOnError = Integer.reverse(0);
      pairedResult = Integer.reverse(Integer.MIN_VALUE);
      mixedResult = (0 >>> 141 | 0 << -141) & ~0;
      cacheSize = (90112 >>> 172 | 90112 << ~172 + 1) & ~0;
      encryptedCount = (1610612737 >>> 252 | 1610612737 << -252) & ~0;
      decryptedStrings = new String[cacheSize];
      encryptedStrings = new String[encryptedCount];
      initEncryptedStrings();
   }
}
