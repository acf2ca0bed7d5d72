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
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Generated;

public class ModuleDescriptor implements ProductInfo {
   private static String[] encryptedStrings;
   private static int secondaryNameHashPrime;
   private static long site2KeyA;
   private static int primaryNameHashPrime;
   private static int versionMismatchResult;
   private static long site1KeyB;
   private static int primaryNameMismatchResult;
   private static int defaultEnabled;
   private final String secondaryName;
   private static long site0KeyB;
   private static int secondaryNameMismatchResult;
   private static int site2IndexB;
   private static int versionNullHash;
   private static int site3IndexA;
   private static int entriesHashPrime;
   private static int canEqualResult;
   private static int extraNullHash;
   private static int extraMismatchResult;
   private final boolean enabled;
   private static int versionHashPrime;
   private final List<TextPair> entries;
   private static int hashSeedPrime;
   private static int extraHashPrime;
   private static int site0Index;
   private static int hashSeed;
   private static String[] decryptedStrings;
   private static int identityResult;
   private static int site2IndexA;
   private final String version;
   private static int baseHash;
   private static int primaryNameNullHash;
   private static int site3IndexB;
   private static int entriesMismatchResult;
   private static int encryptedArraySize;
   private static int secondaryNameNullHash;
   private static int stringArraySize;
   private static int entriesNullHash;
   private static long site0KeyA;
   private static int enabledFalseHash;
   private static long site3KeyA;
   private static int enabledTrueHash;
   private static int equalResult;
   private static int site1Index;
   private static int enabledMismatchResult;
   private static int nonInstanceResult;
   @Nullable
   private final String extraInfo;
   private final String primaryName;
   private static long desKeyBits;
   private static long site1KeyA;

   public ModuleDescriptor(String primaryName, String secondaryName, String version, @Nullable String extraInfo, boolean enabled, TextPair... entries) {
      this.primaryName = primaryName.replace(site0(site0Index, site0KeyA ^ site0KeyB), site1(site1Index, site1KeyA ^ site1KeyB));
      this.secondaryName = secondaryName.replace(site2(site2IndexA & site2IndexB, site2KeyA), site3(site3IndexA & site3IndexB, site3KeyA));
      this.version = version;
      this.extraInfo = extraInfo;
      this.enabled = enabled;
      this.entries = Arrays.asList(entries);
   }

   public ModuleDescriptor(String primaryName, String secondaryName, String version, @Nullable String extraInfo, TextPair... entries) {
      this(primaryName, secondaryName, version, extraInfo, defaultEnabled != 0, entries);
   }

   @Override
   @Generated
   public String getVersion() {
      return this.version;
   }

   @Override
   @Generated
   public String getName() {
      return this.primaryName;
   }

   @Override
   @Generated
   public String getCode() {
      return this.secondaryName;
   }

   @Override
   @Nullable
   @Generated
   public String getSuffix() {
      return this.extraInfo;
   }

   @Override
   @Generated
   public boolean isReady() {
      return this.enabled;
   }

   @Override
   @Generated
   public List<TextPair> getAccounts() {
      return this.entries;
   }

   private static void initEncryptedStrings() {
      try {
         desKeyBits = 2076581596193665142L;
         long literal = desKeyBits ^ 0x3311d5d056e221b8L;
         Cipher cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         SecretKeyFactory skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(literal >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(literal << i * 8 >>> 56));
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int i = 1;

         for(int index = 0; index < i; ++index) {
            switch (index) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)36, 68);
                  encryptedStrings[1] = StringDecoder7.B("", (byte)36, 66);
                  encryptedStrings[2] = StringDecoder7.F("", (byte)36, 70);
                  encryptedStrings[3] = StringDecoder7.F("", (byte)36, 70);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)36, 68);
                  encryptedStrings[1] = StringDecoder7.A("", (byte)36, 65);
                  encryptedStrings[2] = StringDecoder7.A("", (byte)36, 65);
                  encryptedStrings[3] = StringDecoder7.B("", (byte)36, 66);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.D("", (byte)36, 68);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.F("", (byte)36, 70);
            }
         }

      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   private static Object bootstrapStatic(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ModuleDescriptor.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.A("", (byte)117, 65), ModuleDescriptor.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.E("", (byte)117, 69) + name + StringDecoder7.A("", (byte)117, 65) + type.toString(), e);
      }
   }

   // Looked up by name from bootstrapStatic; decrypts and caches the string at the given index.
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long lengthKey = seed ^ 6L ^ 0x3311d5d056e221b8L;
      Cipher cipher;
      SecretKeyFactory skf;
      if (decryptedStrings[index] == null) {
         try {
            cipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            skf = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("", (byte)86, 65));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(lengthKey >>> 56));

         int i;
         for(i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(lengthKey << i * 8 >>> 56));
         }

         cipher.init(2, skf.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedStrings[index];
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
      throw (T)t;
   }

   private static String site0(int decYIndex, long decClass) {
      CallSiteLinker decMValue = CallSiteLinker.cells.get(0);
      if (decMValue == null) {
         try {
            decMValue = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            decMValue = CallSiteLinker.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)decMValue.get()).getTarget().invokeExact(decYIndex, decClass);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static String site1(int decYIndex, long decClass) {
      CallSiteLinker decMValue = CallSiteLinker.cells.get(2);
      if (decMValue == null) {
         try {
            decMValue = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            decMValue = CallSiteLinker.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)decMValue.get()).getTarget().invokeExact(decYIndex, decClass);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinker decMValue = CallSiteLinker.cells.get(1);
      if (decMValue == null) {
         try {
            decMValue = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(ModuleDescriptor.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            decMValue = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
         } catch (LinkageError error) {
            decMValue = CallSiteLinker.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)decMValue.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] decParams = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, decParams);
   }

   private static String site2(int decYIndex, long decClass) {
      CallSiteLinker decMValue = CallSiteLinker.cells.get(3);
      if (decMValue == null) {
         try {
            decMValue = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            decMValue = CallSiteLinker.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)decMValue.get()).getTarget().invokeExact(decYIndex, decClass);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   private static MethodType decryptType() {
      Class<?>[] decParams = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, decParams);
   }

   private static String site3(int decYIndex, long decClass) {
      CallSiteLinker decMValue = CallSiteLinker.cells.get(4);
      if (decMValue == null) {
         try {
            decMValue = CallSiteLinker.keep(4, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), (LinkageError)null);
         } catch (LinkageError error) {
            decMValue = CallSiteLinker.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)decMValue.get()).getTarget().invokeExact(decYIndex, decClass);
      } catch (Throwable thrown) {
         throw CallSiteLinker.pass(thrown);
      }
   }

   static {
      defaultEnabled = 268435456 >>> 220 | 268435456 << ~220 + 1;
      site0Index = (0 >>> 35 | 0 << -35) & -1;
      site0KeyA = Long.reverse(7930060651433462584L);
      site0KeyB = Long.reverse(6917529027641081856L);
      site1Index = 128 >>> 71 | 128 << -71;
      site1KeyA = Long.reverse(7930060651433462584L);
      site1KeyB = Long.reverse(6917529027641081856L);
      site2IndexA = 16777216 >>> 87 | 16777216 << ~87 + 1;
      site2IndexB = Integer.reverse(-1);
      site2KeyA = Long.reverse(1012531623792380728L);
      site3IndexA = Integer.reverse(-1073741824);
      site3IndexB = Integer.reverse(-1);
      site3KeyA = Long.reverse(1012531623792380728L);
      identityResult = Integer.reverse(-2147483648);
      nonInstanceResult = 0 >>> 66 | 0 << ~66 + 1;
      canEqualResult = Integer.reverse(0);
      enabledMismatchResult = (0 >>> 84 | 0 << ~84 + 1) & -1;
      primaryNameMismatchResult = Integer.reverse(0);
      secondaryNameMismatchResult = (0 >>> 179 | 0 << ~179 + 1) & -1;
      versionMismatchResult = Integer.reverse(0);
      extraMismatchResult = 0 >>> 112 | 0 << ~112 + 1;
      entriesMismatchResult = Integer.reverse(0);
      equalResult = 67108864 >>> 218 | 67108864 << ~218 + 1;
      baseHash = Integer.reverse(-603979776);
      hashSeed = Integer.reverse(-2147483648);
      hashSeedPrime = 966656 >>> 174 | 966656 << ~174 + 1;
      enabledTrueHash = Integer.reverse(-234881024);
      enabledFalseHash = (-1040187392 >>> 121 | -1040187392 << ~121 + 1) & -1;
      primaryNameHashPrime = (247463936 >>> 118 | 247463936 << -118) & -1;
      primaryNameNullHash = Integer.reverse(-738197504);
      secondaryNameHashPrime = Integer.reverse(-603979776);
      secondaryNameNullHash = 5504 >>> 103 | 5504 << -103;
      versionHashPrime = (989855744 >>> 24 | 989855744 << -24) & -1;
      versionNullHash = Integer.reverse(-738197504);
      extraHashPrime = Integer.reverse(-603979776);
      extraNullHash = Integer.reverse(-738197504);
      entriesHashPrime = Integer.reverse(-603979776);
      entriesNullHash = Integer.reverse(-738197504);
      stringArraySize = 1048576 >>> 18 | 1048576 << -18;
      encryptedArraySize = (268435456 >>> 58 | 268435456 << -58) & -1;
      decryptedStrings = new String[stringArraySize];
      encryptedStrings = new String[encryptedArraySize];
      initEncryptedStrings();
   }

   @Generated
   protected boolean canEqual(Object other) {
      return other instanceof ModuleDescriptor;
   }

   @Override
   @Generated
   public int hashCode() {
      int base = baseHash;
      int result = hashSeed * hashSeedPrime + (this.isReady() ? enabledTrueHash : enabledFalseHash);
      String $primaryName = this.getName();
      result = result * primaryNameHashPrime + ($primaryName == null ? primaryNameNullHash : $primaryName.hashCode());
      String $secondaryName = this.getCode();
      result = result * secondaryNameHashPrime + ($secondaryName == null ? secondaryNameNullHash : $secondaryName.hashCode());
      String $version = this.getVersion();
      result = result * versionHashPrime + ($version == null ? versionNullHash : $version.hashCode());
      String $extraInfo = this.getSuffix();
      result = result * extraHashPrime + ($extraInfo == null ? extraNullHash : $extraInfo.hashCode());
      List<TextPair> $accounts = this.getAccounts();
      result = result * entriesHashPrime + ($accounts == null ? entriesNullHash : $accounts.hashCode());
      return result;
   }

   @Override
   @Generated
   public boolean equals(Object o) {
      if (o == this) {
         return identityResult != 0;
      } else if (!(o instanceof ModuleDescriptor)) {
         return nonInstanceResult != 0;
      } else {
         ModuleDescriptor other = (ModuleDescriptor)o;
         if (!other.canEqual(this)) {
            return canEqualResult != 0;
         } else if (this.isReady() != other.isReady()) {
            return enabledMismatchResult != 0;
         }

         String $primaryName = this.getName();
         String $otherPrimaryName = other.getName();
         if ($primaryName == null ? $otherPrimaryName != null : !$primaryName.equals($otherPrimaryName)) {
            return primaryNameMismatchResult != 0;
         }

         String $secondaryName = this.getCode();
         String $otherSecondaryName = other.getCode();
         if ($secondaryName == null ? $otherSecondaryName != null : !$secondaryName.equals($otherSecondaryName)) {
            return secondaryNameMismatchResult != 0;
         }

         String $version = this.getVersion();
         String $otherVersion = other.getVersion();
         if ($version == null ? $otherVersion != null : !$version.equals($otherVersion)) {
            return versionMismatchResult != 0;
         }

         String $extraInfo = this.getSuffix();
         String $otherExtraInfo = other.getSuffix();
         if ($extraInfo == null ? $otherExtraInfo != null : !$extraInfo.equals($otherExtraInfo)) {
            return extraMismatchResult != 0;
         }

         List<TextPair> $accounts = this.getAccounts();
         List<TextPair> $otherAccounts = other.getAccounts();
         if ($accounts == null ? $otherAccounts != null : !$accounts.equals($otherAccounts)) {
            return entriesMismatchResult != 0;
         }

         return equalResult != 0;
      }
   }

   private static final class CallSiteLinker {
      static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray(5);
      final Object value;
      final LinkageError error;

      CallSiteLinker(Object decMValue, LinkageError decMCallSite) {
         this.value = decMValue;
         this.error = decMCallSite;
      }

      static CallSiteLinker keep(int decMIndex, Object decMValue, LinkageError decMCallSite) {
         cells.compareAndSet(decMIndex, null, new CallSiteLinker(decMValue, decMCallSite));
         return (CallSiteLinker)cells.get(decMIndex);
      }

      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle decMBootstrap, Object... decMArgs) {
         try {
            Object decMOut = decMBootstrap.invokeWithArguments(decMArgs);
            if (!(decMOut instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)decMOut).getTarget().type().equals(decMArgs[2])) {
               throw new WrongMethodTypeException();
            } else {
               return decMOut;
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle decMBootstrap, Object... decMArgs) {
         try {
            if (decMBootstrap.type().parameterCount() < 2 || decMBootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)decMArgs[2]).invoke(decMBootstrap.invokeWithArguments(decMArgs));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException decMError) {
         if (decMError.getCause() instanceof LinkageError) {
            return (LinkageError)decMError.getCause();
         }

         LinkageError error = new IncompatibleClassChangeError(decMError.getMessage());
         if (decMError instanceof IllegalAccessException) {
            error = new IllegalAccessError(decMError.getMessage());
         }

         if (decMError instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(decMError.getMessage());
         }

         if (decMError instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(decMError.getMessage());
         }

         error.initCause(decMError.getCause() == null ? decMError : decMError.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable decMThrowable) throws T {
         throw (T)decMThrowable;
      }
   }
}
