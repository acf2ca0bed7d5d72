/*
 * Scans one named subfolder of the task's base directory, passes each entry to the subclass's
 * processFile, counts progress in totalFiles and processedCount, and calls finish when the listing
 * has been walked. Failures of single files are logged and do not stop the scan. The message text
 * comes from decryptSiteN helpers. Each helper links a MutableCallSite once through bootstrap,
 * which targets the DES-based decoder a, and later calls reuse the cached site in
 * CallSiteLinkage.cells. Encrypted entries must be loaded by the static initializer before any
 * helper runs.
 */
package com.prisarel.login;

import java.io.File;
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

public abstract class DirectoryScanTask extends AbstractTask {
   private final String folderName;
   
   /**
    * The folder name is kept as given and resolved against getBaseDirectory only when
    * scanDirectory runs.
    */
   public DirectoryScanTask(AuthConfig config, AuthStorage storage, String name, boolean backgroundExecution) {
      super(config, storage, backgroundExecution);
      this.folderName = name;
   }
   
   @Override
   protected void scanDirectory(Messenger2 messenger) {
      // A relative folder name ends up under the base directory, while an absolute one replaces
      // it, as File(parent, child) does.
      File directory = new File(this.getBaseDirectory(), this.folderName);
      // A missing folder, or a path that is a plain file, returns at once, without a message and
      // without calling finish.
      if (!directory.isDirectory()) {
         return;
      }

      // listFiles returns null when the folder cannot be read. In that case the messenger, if
      // there is one, gets a notice and finish is skipped.
      File[] files = directory.listFiles();
      if (files == null) {
         if (messenger != null) {
            messenger.send2(decryptSite0(zeroPad, keyEight ^ keyOne));
         }
         return;
      }

      // totalFiles is set before the loop so that processedCount can be read against it while
      // files are still being processed.
      this.totalFiles = files.length;
      
      // startIndex is built from shifts of zero, so it is zero, and every listed entry is visited
      // in listing order.
      for (int i = startIndex; i < files.length; i++) {
         File file = files[i];
         try {
            this.processFile(file);
         } catch (Exception e) {
            AuthLogger.error(decryptSite1(offset, keyThree ^ keyTwo) + this.pluginHolder.getName() + decryptSite2(sizeStep, keyFour ^ keyFive) + file.getName() + decryptSite3(stride, keySix ^ keySeven), e);
         } finally {
            // The count goes up in finally, so failed files are counted too and processedCount
            // ends equal to totalFiles.
            ++this.processedCount;
         }       
      }

      // finish is reached only when the folder was listed, even if that listing was empty.
      this.finish(messenger);
   }
   
   /**
    * Called once per directory entry, including subfolders. Anything it throws is caught and
    * logged by scanDirectory.
    */
   protected abstract void processFile(File file);

   /**
    * Each decryptSiteN call gets a long built by XORing one of these static keys with another.
    */
   private static long keyEight;
   private static long keyNine;
   private static String[] encodedStrings;
   private static String[] decodedCache;
   private static int zeroPad = 0 >>> 210 | 0 << ~210 + 1;
   private static long keyFour;
   private static long keyFive;
   private static long keyThree;
   private static long keyTwo;
   private static long keyOne = Long.reverse(-1585267068834414592L);
   private static int offset = 16 >>> 68 | 16 << -68;
   private static long keySeven;
   private static long keySix;
   private static int stride = 24 >>> 67 | 24 << -67;
   private static int sizeStep = Integer.reverse(1073741824);
   private static int startIndex;
   private static int cacheSize;
   private static int encodedSize;

   static {
      keyThree= Long .reverse (5842511332955252597L );
      keyTwo= Long .reverse (-1585267068834414592L );
      keyFour= Long .reverse (5842511332955252597L );
      keyFive= Long .reverse (-1585267068834414592L );
      keySix= Long .reverse (5842511332955252597L );
      keySeven= Long .reverse (-1585267068834414592L );
      keyEight= Long .reverse (5842511332955252597L );
      cacheSize= Integer .reverse (536870912 );
      encodedSize= Integer .reverse (536870912 );
      startIndex= 0 >>> 59 | 0 << ~59 + 1;
      // Both arrays must exist before initStrings writes into encodedStrings and before a reads
      // decodedCache.
      decodedCache = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initStrings();
   }

   /**
    * Fills encodedStrings with the Base64 entries that a later decrypts. Any checked failure is
    * thrown unchecked through rethrow$, which aborts class initialisation.
    */
   private static void initStrings(){
      try{
         keyNine = -5843491794303375222L ;
         // The key long is split big-endian into eight DES key bytes. Byte i is (keyLong << 8i)
         // >>> 56, so 0x0102030405060708 gives 01, 02, …, 08. The IV is all zero bytes.
         long keyLong = keyNine ^ 0xea3ddd4efb4a2a8bL;Cipher desCipher = javax.crypto.Cipher. getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets. UTF_8) );SecretKeyFactory keyFactory = SecretKeyFactory. getInstance(new String(new byte[]{}, java.nio.charset.StandardCharsets. UTF_8) );byte[] keyBytes = new byte[8];keyBytes[0]= (byte) (keyLong >>>56);for(int i = 1; i<8; i++){keyBytes[i]= (byte) (keyLong <<i*8 >>>56);}desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));for(int i = 0, size = 1; i < size; i++){switch(i){
            case 0:{encodedStrings[0]= StringDecoder7.C("",(byte)0x21, 67);encodedStrings[1]= StringDecoder7.C("",(byte)0x21, 67);encodedStrings[2]= StringDecoder7.C("",(byte)0x21, 67);encodedStrings[3]= StringDecoder7.B("",(byte)0x21, 66);break;
            } case 1:{encodedStrings[0]= StringDecoder7.E("",(byte)0x21, 69);encodedStrings[1]= StringDecoder7.E("",(byte)0x21, 69);encodedStrings[2]= StringDecoder7.F("",(byte)0x21, 70);encodedStrings[3]= StringDecoder7.A("",(byte)0x21, 65);break;
            } case 2:{encodedStrings[0]= StringDecoder7.F("",(byte)0x21, 70);break;
            } case 4:{encodedStrings[0]= StringDecoder7.D("",(byte)0x21, 68);break;
            }}}
         } catch(Throwable e){ throw rethrow$(e);}
   }

   // Resolved by name from bootstrap, so the name must stay "a".
   private static String a(int stringId, long keyLong) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {keyLong ^= 0x57L;keyLong ^= 0xea3ddd4efb4a2a8bL;if(decodedCache[stringId] == null){
   // On the first request for a stringId, the key is built the same way as in initStrings and the
   // Base64 entry is decrypted. The UTF-8 text is stored in decodedCache, and later calls return
   // it without using the cipher again.
   javax.crypto.Cipher desCipher;SecretKeyFactory keyFactory;try{desCipher=javax.crypto.Cipher.getInstance(new String( new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));keyFactory=javax.crypto.SecretKeyFactory.getInstance(new String( new byte[] {}, java.nio.charset.StandardCharsets.UTF_8));}catch(Exception e){throw new RuntimeException(StringDecoder7.A("",(byte)0x46, 65));}byte[]keyBytes=new byte[8];keyBytes[0] = (byte)(keyLong >>> 56);for(int i=1;i<8;i++){keyBytes[i]=(byte)(keyLong << i*8 >>>56);}desCipher.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(keyBytes)),new IvParameterSpec(new byte[8]));decodedCache[stringId] = new String(desCipher.doFinal(Base64.getDecoder().decode(encodedStrings[stringId])), StandardCharsets.UTF_8);}return decodedCache[stringId] ;}

   /**
    * Finds the static decoder by name and type in this class. It adapts that handle to the
    * requested call type with asType and wraps it in a MutableCallSite. A lookup failure becomes a
    * RuntimeException that names the requested name and type.
    */
   private static Object bootstrap(java.lang.invoke.MethodHandles.Lookup caller,String invokedName,java.lang.invoke.MethodType invokedType){
      try {MutableCallSite callSite = new MutableCallSite(caller.findStatic(DirectoryScanTask. class,new String( new byte[] {0x61},java.nio.charset.StandardCharsets.UTF_8),MethodType. fromMethodDescriptorString(StringDecoder7.D("",(byte)0xC, 68),DirectoryScanTask. class.getClassLoader())).asType(invokedType));return callSite;} catch(Exception e){throw new RuntimeException(StringDecoder7.E("",(byte)0xC, 69) + invokedName +StringDecoder7.E("",(byte)0xC, 69) + invokedType .toString(), e);}
   }

   /**
    * Lets a checked Throwable leave a method that does not declare it, because the cast to T is
    * unchecked.
    */
   private static <T extends Throwable> RuntimeException rethrow$(Throwable ex) throws T {throw (T)ex;}

   /**
    * Cell 0 holds this helper's call site. It is linked on the first call, and a LinkageError is
    * stored so that later calls throw the same error. invokeExact needs the target to be exactly
    * (int, long) returning String, which site has checked.
    */
   private static String decryptSite0(int a0, long a1) {
      CallSiteLinkage c = CallSiteLinkage.cells.get(0);
      if (c == null) {
         try {
            c = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError e) {
            c = CallSiteLinkage.keep(0, null, e);
         }
      }
      try {
         CallSite cs = (CallSite) c.get();
         return (String) cs.getTarget().invokeExact(a0, a1);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Cell 1 caches the bootstrap handle shared by all four helpers. A reflective failure is stored
    * as the matching LinkageError.
    */
   private static MethodHandle bootstrapHandle() {
      CallSiteLinkage c = CallSiteLinkage.cells.get(1);
      if (c == null) {
         try {
            c = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(DirectoryScanTask.class, "", bootstrapType()), null);
         } catch (java.lang.ReflectiveOperationException e) {
            c = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e));
         } catch (LinkageError e) {
            c = CallSiteLinkage.keep(1, null, e);
         }
      }
      return (MethodHandle) c.get();
   }

   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, new Class<?>[] {MethodHandles.Lookup.class, String.class, MethodType.class});
   }

   private static MethodType decryptType() {
      return MethodType.methodType(String.class, new Class<?>[] {int.class, long.class});
   }

   /**
    * Same linking as decryptSite0, but it uses cell 2.
    */
   private static String decryptSite1(int a0, long a1) {
      CallSiteLinkage c = CallSiteLinkage.cells.get(2);
      if (c == null) {
         try {
            c = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError e) {
            c = CallSiteLinkage.keep(2, null, e);
         }
      }
      try {
         CallSite cs = (CallSite) c.get();
         return (String) cs.getTarget().invokeExact(a0, a1);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Same linking as decryptSite0, but it uses cell 3.
    */
   private static String decryptSite2(int a0, long a1) {
      CallSiteLinkage c = CallSiteLinkage.cells.get(3);
      if (c == null) {
         try {
            c = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError e) {
            c = CallSiteLinkage.keep(3, null, e);
         }
      }
      try {
         CallSite cs = (CallSite) c.get();
         return (String) cs.getTarget().invokeExact(a0, a1);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * Same linking as decryptSite0, but it uses cell 4.
    */
   private static String decryptSite3(int a0, long a1) {
      CallSiteLinkage c = CallSiteLinkage.cells.get(4);
      if (c == null) {
         try {
            c = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError e) {
            c = CallSiteLinkage.keep(4, null, e);
         }
      }
      try {
         CallSite cs = (CallSite) c.get();
         return (String) cs.getTarget().invokeExact(a0, a1);
      } catch (Throwable t) {
         throw CallSiteLinkage.pass(t);
      }
   }

   /**
    * A once-written cell that holds either a linked value or the LinkageError hit while linking
    * it.
    */
   private static final class CallSiteLinkage {
      /**
       * Five slots: 0 and 2–4 hold call sites for decryptSite0 to decryptSite3, and 1 holds the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(5);

      final Object value;

      final java.lang.LinkageError error;

      CallSiteLinkage(Object value, java.lang.LinkageError e) {
         this.value = value;
         this.error = e;
      }

      static CallSiteLinkage keep(int i, Object value, java.lang.LinkageError e) {
         // compareAndSet means that when two threads link the same slot, only the first result is
         // kept. Both then read back that same cell.
         cells.compareAndSet(i, null, new CallSiteLinkage(value, e));
         return cells.get(i);
      }

      Object get() {
         // A stored error is thrown on every access, so a failed link is never tried again.
         if (error != null) {
            throw error;
         } else {
            return value;
         }
      }

   /**
    * Runs the bootstrap with lookup, name and type. It rejects a result that is not a CallSite, or
    * whose target type differs from args[2]. Errors pass through as they are, and other throwables
    * are wrapped in BootstrapMethodError.
    */
   static Object site(MethodHandle bootstrap, Object... args) {
      try {
         Object result = bootstrap.invokeWithArguments(args);
         if (!(result instanceof CallSite)) {
            throw new ClassCastException();
         }
         java.lang.invoke.CallSite site = (CallSite) result;
         if (!site.getTarget().type().equals(args[2])) {
            throw new WrongMethodTypeException();
         }
         return site;
      } catch (Error e) {
         throw e;
      } catch (Throwable t) {
         throw new java.lang.BootstrapMethodError(t);
      }
   }

   /**
    * Requires a bootstrap whose first parameter is a Lookup and that takes at least two
    * parameters. Its result is passed through an identity handle of the type in args[2].
    */
   static Object constant(MethodHandle bootstrap, Object... args) {
      try {
         if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != java.lang.invoke.MethodHandles.Lookup.class) {
            throw new java.lang.BootstrapMethodError();
         }
         Object value = bootstrap.invokeWithArguments(args);
         MethodHandle constant = java.lang.invoke.MethodHandles.identity((Class<?>) args[2]);
         return constant.invoke(value);
      } catch (Error e) {
         throw e;
      } catch (Throwable t) {
         throw new java.lang.BootstrapMethodError(t);
      }
   }

   /**
    * Turns a reflective exception into the matching LinkageError. A cause that is already a
    * LinkageError is returned as it is. Otherwise the default is IncompatibleClassChangeError, and
    * the new error's cause is set to the original cause or to the exception itself.
    */
   static java.lang.LinkageError failure(java.lang.ReflectiveOperationException e) {
      if (e.getCause() instanceof java.lang.LinkageError) {
         return (java.lang.LinkageError) e.getCause();
      }
      java.lang.LinkageError l = new java.lang.IncompatibleClassChangeError(e.getMessage());
      if (e instanceof java.lang.IllegalAccessException)
         l = new java.lang.IllegalAccessError(e.getMessage());
      if (e instanceof java.lang.NoSuchMethodException)
         l = new java.lang.NoSuchMethodError(e.getMessage());
      if (e instanceof java.lang.NoSuchFieldException)
         l = new java.lang.NoSuchFieldError(e.getMessage());
      l.initCause(e.getCause() == null ? e : e.getCause());
      return l;
   }

   /**
    * Callers write throw pass(t), so the compiler sees a throw while t still leaves without being
    * wrapped.
    */
   static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
      throw (T) t;
   }

   }
}
