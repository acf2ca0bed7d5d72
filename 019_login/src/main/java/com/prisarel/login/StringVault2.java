package com.prisarel.login;

import java.lang.invoke.CallSite;
import java.lang.invoke.MethodHandle;
import java.lang.invoke.MethodHandles;
import java.lang.invoke.MethodHandles.Lookup;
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

public class StringVault2 extends AbstractCommand {

   private static int site9Index;
   private static String[] decryptedCache;
   private static long site8Key;
   private static int site17Index;
   private static int site23ArgCount;
   private static long site2Key;
   private static long site7Key;
   private static long site20Key;
   private static int site2Index;
   private static int site27Index;
   private static long site8KeyMask;
   private static int site10Index;
   private static long site19Key;
   private static long site15Key;
   private static int stringArrayLength;
   private static int site15Index;
   private static int site22IndexMask;
   private static int site22ArgCount;
   private static long site21Key;
   private static int site24ArgCount;
   private static int site5Index;
   private static long site17Key;
   private static long site1KeyMask;
   private static long site15KeyMask;
   private static int site7Index;
   private static long site13KeyMask;
   private static long site6KeyMask;
   private static long site4Key;
   private static int site23Index;
   private static int site22Index;
   private static int site18ArgCount;
   private static int site8Index;
   private static long site27KeyMask;
   private static int site4IndexMask;
   private static int site24Index;
   private static int encryptedStringCount;
   private static long site21KeyMask;
   private static long site3Key;
   private static int site13Index;
   private static int site25Index;
   private static long site5KeyMask;
   private static long site25Key;
   private static long site10Key;
   private static long site28Key;
   private static int site6Index;
   private static long loaderSeed;
   private static int site20ArgCount;
   private static int cacheSize;
   private static int site18Index;
   private static int secondaryFlag;
   private static long site22Key;
   private static long site1Key;
   private static long site18Key;
   private static long site16Key;
   private static int site28Index;
   private static long site14Key;
   private static long site6Key;
   private static long site11KeyMask;
   private static long site2KeyMask;
   private static int site4Index;
   private static int site20Index;
   private static long site11Key;
   private static int site14Index;
   private static long site25KeyMask;
   private static int site1Index;
   private static int site25ArgCount;
   private static int site12Index;
   private static int site28ArgCount;
   private static long site23Key;
   private static long site27Key;
   private static int site27ArgCount;
   private static long site9Key;
   private static long site12Key;
   private static long site5Key;
   private static long site26Key;
   private static int site16Index;
   private static long site24KeyMask;
   private static int site26ArgCount;
   private static int site0Index = (0 >>> 7 | 0 << -7) & ~0;
   private static int site21Index;
   private static long site13Key;
   private static int site11Index;
   private static int site0IndexMask = Integer.reverse(-1);
   private static int primaryFlag;
   private static int site19Index;
   private static int site21ArgCount;
   private static long site0Key = Long.reverse(80700446397639848L);
   private static int site19ArgCount;
   private static long site24Key;
   private static int site3Index;
   private static int site26Index;
   private static String[] encryptedStrings;
   private static long site9KeyMask;
   private static long site20KeyMask;


   private static Object bootstrap(Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(StringVault2.class, new String(new byte[]{(byte)97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)28, 68), StringVault2.class.getClassLoader())).asType(type));
      } catch (Exception exception) {
         throw new RuntimeException(StringDecoder7.B("", (byte)28, 66) + name + StringDecoder7.C("", (byte)28, 67) + type.toString(), exception);
      }
   }

   public StringVault2(PluginContext context) {
      super(context, decryptSite0(site0Index & site0IndexMask, site0Key), decryptSite1(site1Index, site1Key ^ site1KeyMask), primaryFlag != 0, secondaryFlag != 0, new String[stringArrayLength]);
   }

   // Looked up by name from bootstrap; derives a DES key from the given long and caches the decrypted string.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      long derived = key ^ 0x37L ^ 0xd617c640b18048a2L;
      if(decryptedCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(StringDecoder7.F("", (byte)32, 70));
         }

         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derived >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derived << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   private static void loadEncryptedStrings() {
      try {
         loaderSeed = 1528124380178905271L;
         long derived = loaderSeed ^ 0xd617c640b18048a2L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(derived >>> 56));

         for(int i = 1; i < 8; ++i) {
            keyBytes[i] = (byte)((int)(derived << i * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Only the first table is filled: the loop runs a single pass.
         int passes = 1;

         for(int pass = 0; pass < passes; pass++) {
            switch(pass) {
            case 0:
               encryptedStrings[0] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[1] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[2] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[3] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[4] = StringDecoder7.E("", (byte)117, 69);
               encryptedStrings[5] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[6] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[7] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[8] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[9] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[10] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[11] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[12] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[13] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[14] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[15] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[16] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[17] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[18] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[19] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[20] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[21] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[22] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[23] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[24] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[25] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[26] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[27] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[28] = StringDecoder7.F("", (byte)117, 70);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[1] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[2] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[3] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[4] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[5] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[6] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[7] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[8] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[9] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[10] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[11] = StringDecoder7.E("", (byte)117, 69);
               encryptedStrings[12] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[13] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[14] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[15] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[16] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[17] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[18] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[19] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[20] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[21] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[22] = StringDecoder7.B("", (byte)117, 66);
               encryptedStrings[23] = StringDecoder7.A("", (byte)117, 65);
               encryptedStrings[24] = StringDecoder7.F("", (byte)117, 70);
               encryptedStrings[25] = StringDecoder7.C("", (byte)117, 67);
               encryptedStrings[26] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[27] = StringDecoder7.D("", (byte)117, 68);
               encryptedStrings[28] = StringDecoder7.E("", (byte)117, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.A("", (byte)117, 65);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.D("", (byte)117, 68);
               break;
            default:
               break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   @Override
   public void execute(MessageSender2 sender, String[] args) {
      if(sender instanceof TargetServer) {
         PlayerConnectionLog logger = this.plugin.getTargetRegistry().lookup((TargetServer)sender).getLogger();
         logger.addLine(decryptSite2(site2Index, site2Key ^ site2KeyMask));
         logger.addLine(decryptSite3(site3Index, site3Key));
         logger.addEntry(decryptSite4(site4Index & site4IndexMask, site4Key), decryptSite5(site5Index, site5Key ^ site5KeyMask));
         logger.addEntry(decryptSite6(site6Index, site6Key ^ site6KeyMask), decryptSite7(site7Index, site7Key));
         logger.addLine(decryptSite8(site8Index, site8Key ^ site8KeyMask));
         logger.addLine(decryptSite9(site9Index, site9Key ^ site9KeyMask));
         logger.addEntry(decryptSite10(site10Index, site10Key), decryptSite11(site11Index, site11Key ^ site11KeyMask));
         logger.addEntry(decryptSite12(site12Index, site12Key), decryptSite13(site13Index, site13Key ^ site13KeyMask));
         logger.addLine(decryptSite14(site14Index, site14Key));
         if(this.executor == LocaleMapper.PRIMARY) {
            logger.addEntry(decryptSite15(site15Index, site15Key ^ site15KeyMask), decryptSite16(site16Index, site16Key));
         }

         logger.addLine(decryptSite17(site17Index, site17Key));
      } else {
         MessageService.sendRaw(sender, decryptSite18(site18Index, site18Key), new Object[site18ArgCount]);
         MessageService.sendRaw(sender, decryptSite19(site19Index, site19Key), new Object[site19ArgCount]);
         MessageService.sendRaw(sender, decryptSite20(site20Index, site20Key ^ site20KeyMask), new Object[site20ArgCount]);
         MessageService.sendRaw(sender, decryptSite21(site21Index, site21Key ^ site21KeyMask), new Object[site21ArgCount]);
         MessageService.sendRaw(sender, decryptSite22(site22Index & site22IndexMask, site22Key), new Object[site22ArgCount]);
         MessageService.sendRaw(sender, decryptSite23(site23Index, site23Key), new Object[site23ArgCount]);
         MessageService.sendRaw(sender, decryptSite24(site24Index, site24Key ^ site24KeyMask), new Object[site24ArgCount]);
         MessageService.sendRaw(sender, decryptSite25(site25Index, site25Key ^ site25KeyMask), new Object[site25ArgCount]);
         MessageService.sendRaw(sender, decryptSite26(site26Index, site26Key), new Object[site26ArgCount]);
         if(this.executor == LocaleMapper.PRIMARY) {
            MessageService.sendRaw(sender, decryptSite27(site27Index, site27Key ^ site27KeyMask), new Object[site27ArgCount]);
         }

         MessageService.sendRaw(sender, decryptSite28(site28Index, site28Key), new Object[site28ArgCount]);
      }

   }

   @SuppressWarnings("unchecked")
   private static <E extends Throwable> RuntimeException rethrow(Throwable thrown) throws E {
      throw (E) thrown;
   }

   private static String decryptSite0(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(0);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(0, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(1);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(StringVault2.class, "", bootstrapType()), (LinkageError)null);
         } catch (ReflectiveOperationException error) {
            linked = CallSiteLinkage.keep(1, (Object)null, CallSiteLinkage.failure(error));
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(1, (Object)null, error);
         }
      }

      return (MethodHandle)linked.get();
   }

   private static MethodType bootstrapType() {
      Class[] parameters = new Class[]{Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType decryptSiteType() {
      Class[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static String decryptSite1(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(2);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(2, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite2(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(3);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(3, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite3(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(4);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(4, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite4(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(5);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(5, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite5(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(6);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(6, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite6(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(7);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(7, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(7, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite7(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(8);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(8, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(8, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite8(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(9);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(9, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(9, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite9(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(10);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(10, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(10, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite10(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(11);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(11, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(11, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite11(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(12);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(12, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(12, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite12(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(13);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(13, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(13, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite13(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(14);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(14, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(14, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite14(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(15);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(15, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(15, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite15(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(16);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(16, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(16, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite16(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(17);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(17, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(17, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite17(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(18);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(18, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(18, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite18(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(19);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(19, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(19, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite19(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(20);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(20, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(20, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite20(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(21);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(21, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(21, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite21(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(22);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(22, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(22, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite22(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(23);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(23, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(23, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite23(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(24);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(24, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(24, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite24(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(25);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(25, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(25, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite25(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(26);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(26, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(26, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite26(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(27);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(27, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(27, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite27(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(28);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(28, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(28, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   private static String decryptSite28(int index, long key) {
      CallSiteLinkage linked = CallSiteLinkage.cells.get(29);
      if(linked == null) {
         try {
            linked = CallSiteLinkage.keep(29, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptSiteType()), (LinkageError)null);
         } catch (LinkageError error) {
            linked = CallSiteLinkage.keep(29, (Object)null, error);
         }
      }

      try {
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
      } catch (Throwable thrown) {
         throw CallSiteLinkage.pass(thrown);
      }
   }

   static {
      site1Index = 64 >>> 38 | 64 << ~38 + 1;
      site1Key = Long.reverse(-1360451434360918872L);
      site1KeyMask = Long.reverse(-1441151880758558720L);
      primaryFlag = 0 >>> 105 | 0 << -105;
      secondaryFlag = (0 >>> 59 | 0 << -59) & ~0;
      stringArrayLength = Integer.reverse(0);
      site2Index = (4 >>> 65 | 4 << -65) & ~0;
      site2Key = Long.reverse(-1360451434360918872L);
      site2KeyMask = Long.reverse(-1441151880758558720L);
      site3Index = (24 >>> 35 | 24 << ~35 + 1) & ~0;
      site3Key = Long.reverse(80700446397639848L);
      site4Index = Integer.reverse(536870912);
      site4IndexMask = -1 >>> 170 | -1 << ~170 + 1;
      site4Key = Long.reverse(80700446397639848L);
      site5Index = 2560 >>> 169 | 2560 << ~169 + 1;
      site5Key = Long.reverse(-1360451434360918872L);
      site5KeyMask = Long.reverse(-1441151880758558720L);
      site6Index = Integer.reverse(1610612736);
      site6Key = Long.reverse(-1360451434360918872L);
      site6KeyMask = Long.reverse(-1441151880758558720L);
      site7Index = Integer.reverse(-536870912);
      site7Key = Long.reverse(80700446397639848L);
      site8Index = 33554432 >>> 182 | 33554432 << ~182 + 1;
      site8Key = Long.reverse(-1360451434360918872L);
      site8KeyMask = Long.reverse(-1441151880758558720L);
      site9Index = Integer.reverse(-1879048192);
      site9Key = Long.reverse(-1360451434360918872L);
      site9KeyMask = Long.reverse(-1441151880758558720L);
      site10Index = 41943040 >>> 150 | 41943040 << ~150 + 1;
      site10Key = Long.reverse(80700446397639848L);
      site11Index = (-2147483643 >>> 159 | -2147483643 << ~159 + 1) & ~0;
      site11Key = Long.reverse(-1360451434360918872L);
      site11KeyMask = Long.reverse(-1441151880758558720L);
      site12Index = Integer.reverse(805306368);
      site12Key = Long.reverse(80700446397639848L);
      site13Index = Integer.reverse(-1342177280);
      site13Key = Long.reverse(-1360451434360918872L);
      site13KeyMask = Long.reverse(-1441151880758558720L);
      site14Index = Integer.reverse(1879048192);
      site14Key = Long.reverse(80700446397639848L);
      site15Index = 480 >>> 165 | 480 << ~165 + 1;
      site15Key = Long.reverse(-1360451434360918872L);
      site15KeyMask = Long.reverse(-1441151880758558720L);
      site16Index = (8388608 >>> 51 | 8388608 << -51) & ~0;
      site16Key = Long.reverse(80700446397639848L);
      site17Index = Integer.reverse(-2013265920);
      site17Key = Long.reverse(80700446397639848L);
      site18Index = 36 >>> 161 | 36 << ~161 + 1;
      site18Key = Long.reverse(80700446397639848L);
      site18ArgCount = 0 >>> 77 | 0 << -77;
      site19Index = 1610612738 >>> 157 | 1610612738 << ~157 + 1;
      site19Key = Long.reverse(80700446397639848L);
      site19ArgCount = (0 >>> 47 | 0 << -47) & ~0;
      site20Index = (83886080 >>> 246 | 83886080 << ~246 + 1) & ~0;
      site20Key = Long.reverse(-1360451434360918872L);
      site20KeyMask = Long.reverse(-1441151880758558720L);
      site20ArgCount = Integer.reverse(0);
      site21Index = 176160768 >>> 55 | 176160768 << -55;
      site21Key = Long.reverse(-1360451434360918872L);
      site21KeyMask = Long.reverse(-1441151880758558720L);
      site21ArgCount = 0 >>> 142 | 0 << -142;
      site22Index = Integer.reverse(1744830464);
      site22IndexMask = Integer.reverse(-1);
      site22Key = Long.reverse(80700446397639848L);
      site22ArgCount = (0 >>> 168 | 0 << ~168 + 1) & ~0;
      site23Index = (3014656 >>> 49 | 3014656 << ~49 + 1) & ~0;
      site23Key = Long.reverse(80700446397639848L);
      site23ArgCount = Integer.reverse(0);
      site24Index = 25165824 >>> 148 | 25165824 << ~148 + 1;
      site24Key = Long.reverse(-1360451434360918872L);
      site24KeyMask = Long.reverse(-1441151880758558720L);
      site24ArgCount = Integer.reverse(0);
      site25Index = Integer.reverse(-1744830464);
      site25Key = Long.reverse(-1360451434360918872L);
      site25KeyMask = Long.reverse(-1441151880758558720L);
      site25ArgCount = Integer.reverse(0);
      site26Index = Integer.reverse(1476395008);
      site26Key = Long.reverse(80700446397639848L);
      site26ArgCount = (0 >>> 121 | 0 << ~121 + 1) & ~0;
      site27Index = 432 >>> 36 | 432 << -36;
      site27Key = Long.reverse(-1360451434360918872L);
      site27KeyMask = Long.reverse(-1441151880758558720L);
      site27ArgCount = Integer.reverse(0);
      site28Index = Integer.reverse(939524096);
      site28Key = Long.reverse(80700446397639848L);
      site28ArgCount = Integer.reverse(0);
      cacheSize = (121634816 >>> 214 | 121634816 << -214) & ~0;
      encryptedStringCount = 7424 >>> 40 | 7424 << -40;
      decryptedCache = new String[cacheSize];
      encryptedStrings = new String[encryptedStringCount];
      loadEncryptedStrings();
   }

   private static final class CallSiteLinkage {

      static final AtomicReferenceArray<CallSiteLinkage> cells;
      final Object value;
      final LinkageError error;


      static {
         cells = new AtomicReferenceArray<>(30);
      }

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         cells.compareAndSet(cell, (CallSiteLinkage)null, new CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      Object get() {
         if(this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if(!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if(!((CallSite)made).getTarget().type().equals(arguments[2])) {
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
            if(bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class)arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         if(thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
            if(thrown instanceof IllegalAccessException) {
               error = new IllegalAccessError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(thrown.getMessage());
            }

            if(thrown instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(thrown.getMessage());
            }

            error.initCause(thrown.getCause() == null?thrown:thrown.getCause());
            return error;
         }
      }

      @SuppressWarnings("unchecked")
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }

   }
}
