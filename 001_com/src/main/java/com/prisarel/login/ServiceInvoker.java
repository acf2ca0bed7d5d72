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

public class ServiceInvoker extends MessageSender2 {

   private static String[] decodedStrings;
   private static long keyHigh;
   private static int fourthSlot;
   private static int valueSlot;
   private static int siteSeedB;
   private static int thirdSlot;
   private static int siteSlot;
   private static int firstSlot = 0 >>> 70 | 0 << -70;
   private static int invokeIdOnFlag = Integer.reverse(Integer.MIN_VALUE);
   private static int argCount;
   private static int siteSeedA;
   private static long keyHighAlt;
   private static int zeroValue;
   private static long keyLowAlt;
   private static int mask = (67108864 >>> 152 | 67108864 << -152) & ~0;
   private static long keyLow;
   private final AutoServerConnector context;
   private static int secondSlot;
   private static long desKeySeed;
   private static int cacheSize;
   private static int invokeIdOnEntry;
   private static String[] encodedStrings;
   private static int shiftBase;
   private static int encodedSize;
   private static long siteSeed;
   private static int slotCount;
   private static int sentinelValue;

   static {
      siteSeedA = Integer.reverse(0);
      keyLow = Long.reverse(-1179409823794388341L);
      keyHigh = Long.reverse(7638104968020361216L);
      secondSlot = Integer.reverse(Integer.MIN_VALUE);
      zeroValue = Integer.reverse(0);
      thirdSlot = 16384 >>> 237 | 16384 << ~237 + 1;
      siteSeedB = (8388608 >>> 151 | 8388608 << -151) & ~0;
      keyLowAlt = Long.reverse(-1179409823794388341L);
      keyHighAlt = Long.reverse(7638104968020361216L);
      fourthSlot = 192 >>> 198 | 192 << -198;
      invokeIdOnEntry = Integer.reverse(Integer.MIN_VALUE);
      // Shift distances on an int use only the low five bits, so x >>> n | x << -n rotates x right
      // by n. Here 95 & 31 = 31 and -95 & 31 = 1, giving 1 >>> 31 | 1 << 1 = 2.
      argCount = 1 >>> 95 | 1 << -95;
      siteSlot = (0 >>> 225 | 0 << -225) & ~0;
      shiftBase = Integer.reverse(1073741824);
      slotCount = -1 >>> 21 | -1 << -21;
      siteSeed = Long.reverse(-8817514791814749557L);
      valueSlot = 134217728 >>> 91 | 134217728 << -91;
      sentinelValue = (Integer.MIN_VALUE >>> 223 | Integer.MIN_VALUE << ~223 + 1) & ~0;
      cacheSize = 100663296 >>> 185 | 100663296 << ~185 + 1;
      encodedSize = Integer.reverse(-1073741824);
      // Both tables hold three entries, and every index passed to linkSite0/1/2 (2, 0 and 1) must
      // stay below that. The sizes must be assigned before these arrays are created, and the
      // arrays must exist before initTables fills them.
      decodedStrings = new String[cacheSize];
      encodedStrings = new String[encodedSize];
      initTables();
   }

   public ServiceInvoker(PluginHost messengerSettings) {
      super(messengerSettings);
      // Throws ClassCastException if the host's value is not an AutoServerConnector.
      this.context = (AutoServerConnector)messengerSettings.getValue();
   }

   @Override
   public void dispatch(LoginUser permissibleUser, SessionStore hashedData) {
      BootstrapStrings dispatcher = this.context.getConfig();
      int invokeIdOnEntry = ServiceInvoker.invokeIdOnEntry;
      // argCount is 2, and siteSlot (0) and valueSlot (1) must be distinct indexes inside it, or
      // sendCode receives a null entry.
      Object[] args = new Object[argCount];
      // shiftBase & slotCount is 2 & -1 = 2, the last entry of the three-entry string tables.
      args[siteSlot] = ServiceInvoker.linkSite0(shiftBase & slotCount, siteSeed);
      args[valueSlot] = sentinelValue;
      dispatcher.sendCode(permissibleUser, invokeIdOnEntry, args);
   }

   @Override
   public void dispatchFlagged(LoginUser user, SessionStore hashedData, boolean bool) {
      BootstrapStrings dispatcher = this.context.getConfig();
      int invokeIdOnFlag = ServiceInvoker.invokeIdOnFlag;
      // mask rotates 2^26 right by 152 & 31 = 24, giving 4. The slot fields evaluate to 0, 1, 2
      // and 3, so each index is filled exactly once.
      Object[] args = new Object[mask];
      args[firstSlot] = ServiceInvoker.linkSite1(siteSeedA, keyLow ^ keyHigh);
      args[secondSlot] = zeroValue;
      args[thirdSlot] = ServiceInvoker.linkSite2(siteSeedB, keyLowAlt ^ keyHighAlt);
      args[fourthSlot] = bool;
      dispatcher.sendCode(user, invokeIdOnFlag, args);
   }

   // Decrypts and caches a string constant; resolved by name from the bootstrap method c.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The caller's key passes through two XORs before it becomes the DES key.
      key ^= 86L;
      key ^= 0x821f78f289263a9L;
      // A null entry means the string has not been decrypted yet. After the first call, later
      // calls return the cached text without touching the cipher.
      if (decodedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte)(64 + 4), (byte)(5 + 64), (byte)(38 + 45), (byte)(37 + 10), (byte)(5 + 62), (byte)(33 + 33), (byte)(12 + 55), (byte)(36 + 11), 80, (byte)(15 + 60), (byte)(35 + 32), (byte)(5 + 78), (byte)(26 + 27), (byte)(76 + 4), (byte)(95 + 2), (byte)(22 + 78), (byte)(85 + 15), (byte)(94 + 11), (byte)(58 + 52), (byte)(75 + 28)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(16 + 53), (byte)(29 + 54)}, StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.B("\u015c\u0169\u0168\u012b\u016b\u0167\u0162\u016b\u0176\u0165\u0132\u0170\u0174\u016d\u0170\u0176\u0138\u04b3\u04c3\u04a0\u04d3\u04d5\u04c3\u04d1\u04cb\u04d5\u04ce\u04a7", (byte)61, 66));
         }

         byte[] keyBytes = new byte[8];
         // This splits the long into eight big-endian bytes. For example, 0x0102030405060708L
         // becomes {1, 2, 3, 4, 5, 6, 7, 8}.
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int k = 1; k < 8; ++k) {
            keyBytes[k] = (byte)((int)(key << k * 8 >>> 56));
         }

         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // A malformed Base64 entry fails here with IllegalArgumentException, and a wrong key or
         // padding fails with BadPaddingException. In both cases the cache entry stays null.
         decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
      }

      return decodedStrings[index];
   }

   private static void initTables() {
      try {
         desKeySeed = -3367421375225035273L;
         long key = desKeySeed ^ 0x821f78f289263a9L;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte)(25 + 43), (byte)(20 + 49), (byte)(51 + 32), (byte)(16 + 31), (byte)(61 + 6), (byte)(32 + 34), 67, (byte)(36 + 11), (byte)(56 + 24), (byte)(13 + 62), (byte)(58 + 9), (byte)(75 + 8), (byte)(20 + 33), (byte)(24 + 56), (byte)(10 + 87), (byte)(93 + 7), (byte)(63 + 37), 105, (byte)(17 + 93), (byte)(61 + 42)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(35 + 48)}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte)((int)(key >>> 56));

         for(int k = 1; k < 8; ++k) {
            keyBytes[k] = (byte)((int)(key << k * 8 >>> 56));
         }

         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));

         for(int op = 0; op < 1; ++op) {
            switch(op) {
            case 0:
               encodedStrings[0] = StringDecoder7.B("\u0161\u0172\u0165\u0175\u019f\u019b\u0179\u019e\u019f\u01a3\u01a4\u0173", (byte)86, 66);
               encodedStrings[1] = StringDecoder7.A("\u019f\u016f\u019d\u017e\u019b\u0176\u0198\u0164\u018a\u01a1\u0199\u01ad\u01a1\u01a2\u0188\u019c\u0173\u01b6\u01a1\u01b3\u01ad\u01af\u018a\u01aa\u01ba\u019a\u01b6\u01b3\u017b\u0191\u018c\u0194", (byte)86, 65);
               encodedStrings[2] = StringDecoder7.C("\u04ed\u04fe\u04f1\u0501\u052b\u0527\u0505\u052a\u052b\u052f\u0530\u04ff", (byte)86, 67);
               break;
            case 1:
               encodedStrings[0] = StringDecoder7.D("\u0510\u0524\u051a\u04f1\u04ee\u0509\u0533\u050a\u0526\u051a\u0508\u04f1\u052d\u0508\u053c\u053d\u04f9\u0535\u04fd\u04f9\u0540\u0533\u050a\u050b", (byte)86, 68);
               encodedStrings[1] = StringDecoder7.C("\u052b\u04fb\u0529\u050a\u0527\u0502\u0524\u04f0\u0516\u052d\u0525\u0539\u052d\u052e\u0514\u0528\u04ff\u0542\u052d\u053f\u0539\u0542\u051d\u053d\u0519\u0506\u0526\u050b\u0509\u0523\u052e\u0546", (byte)86, 67);
               encodedStrings[2] = StringDecoder7.D("\u051d\u051b\u04eb\u0531\u0526\u052d\u04fe\u0501\u0515\u04f5\u0530\u0514\u0524\u0517\u0519\u0533\u04fb\u051c\u04fb\u053e\u0515\u0543\u050a\u050b", (byte)86, 68);
               break;
            case 2:
               encodedStrings[0] = StringDecoder7.F("\u057b\u0580\u0589\u0582\u054b\u0547\u057a\u056d\u0589\u058e\u056a\u0566\u0569\u058a\u0589\u0570\u0576\u0589\u056f\u057f\u0598\u0568\u0565\u0566", (byte)86, 70);
               break;
            case 3:
            default:
               break;
            case 4:
               encodedStrings[0] = StringDecoder7.C("\u0518\u0508\u051f\u0511\u0523\u0501\u04f5\u04f6\u0535\u053a\u04f9\u053c\u04f8\u0526\u051c\u0534\u0500\u051a\u0518\u0515\u052c\u0543\u050a\u050b", (byte)86, 67);
            }
         }

      } catch (Throwable thrown) {
         // This rethrows the original throwable unchanged, even a checked one, instead of wrapping
         // it.
         throw rethrow(thrown);
      }
   }

   // Bootstrap method for the string call sites; binds them to the decrypting method a.
   private static Object c(MethodHandles.Lookup lookup, String s, MethodType type) {
      try {
         // asType adapts the looked-up handle to the type the call site requests. A mismatch that
         // cannot be adapted ends in the RuntimeException below.
         return new MutableCallSite(lookup.findStatic(ServiceInvoker.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("\u0547\u0569\u056b\u054b\u056f\u058e\u0586\u059c\u0588\u0557\u0595\u058b\u0599\u0593\u055c\u0581\u05a3\u05a2\u059a\u05a0\u059a\u056f", (byte)99, 70), ServiceInvoker.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         throw new RuntimeException(StringDecoder7.A("\u01a8\u01b5\u01b4\u0177\u01b7\u01b3\u01ae\u01b7\u01c2\u01b1\u017e\u01bc\u01c0\u01b9\u01bc\u01c2\u0184\u04ff\u050f\u04ec\u051f\u0521\u050f\u051d\u0517\u0521\u051a\u04f3\u019b", (byte)99, 65) + s + StringDecoder7.D("\u0518", (byte)99, 68) + type.toString(), e);
      }
   }

   /**
    * Generic erasure lets a checked exception pass as unchecked. The declared RuntimeException
    * return only lets callers write "throw rethrow(...)".
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable exception) throws T {
      throw (T)exception;
   }

   private static String linkSite0(int value, long key) {
      // Cell 0 caches this site. Later calls reuse the first stored Linkage, and a cached linkage
      // failure is rethrown on every call.
      Linkage IndyInvoker = Linkage.cells.get(0);
      if(null == IndyInvoker) {
         try {
            IndyInvoker = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkSiteType()), null);
         } catch (LinkageError error) {
            IndyInvoker = Linkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact requires exactly (int, long)String, which matches linkSiteType.
         return (String)((CallSite)IndyInvoker.get()).getTarget().invokeExact(value, key);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 caches the bootstrap handle that all three sites share.
      Linkage IndyInvoker = Linkage.cells.get(1);
      if(null == IndyInvoker) {
         try {
            IndyInvoker = Linkage.keep(1, MethodHandles.lookup().findStatic(ServiceInvoker.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            IndyInvoker = Linkage.keep(1, null, Linkage.failure(error));
         } catch (LinkageError error) {
            IndyInvoker = Linkage.keep(1, null, error);
         }
      }

      return (MethodHandle)IndyInvoker.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = {MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType linkSiteType() {
      Class<?>[] parameters = {int.class, long.class};
      return MethodType.methodType(String.class, parameters);
   }

   private static String linkSite1(int value, long key) {
      // Cell 2 caches this site, and it uses the same bootstrap as cell 0.
      Linkage IndyInvoker = Linkage.cells.get(2);
      if(null == IndyInvoker) {
         try {
            IndyInvoker = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkSiteType()), null);
         } catch (LinkageError error) {
            IndyInvoker = Linkage.keep(2, null, error);
         }
      }

      try {
         return (String)((CallSite)IndyInvoker.get()).getTarget().invokeExact(value, key);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }

   private static String linkSite2(int value, long key) {
      // Cell 3 caches this site.
      Linkage IndyInvoker = Linkage.cells.get(3);
      if(null == IndyInvoker) {
         try {
            IndyInvoker = Linkage.keep(3, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", linkSiteType()), null);
         } catch (LinkageError error) {
            IndyInvoker = Linkage.keep(3, null, error);
         }
      }

      try {
         return (String)((CallSite)IndyInvoker.get()).getTarget().invokeExact(value, key);
      } catch (Throwable error) {
         throw Linkage.pass(error);
      }
   }

   /**
    * This holds one resolved value or one linkage error per cell, so a failed resolution is never
    * retried.
    */
   private static final class Linkage {

      final Object value;
      final LinkageError error;
      /**
       * There is one cell per cached item: three call sites and the bootstrap handle. An index
       * above 3 throws IndexOutOfBoundsException.
       */
      static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(4);


      Linkage(Object sites, LinkageError error) {
         this.value = sites;
         this.error = error;
      }

      static Linkage keep(int value, Object key, LinkageError cacheIndex) {
         // Only the first writer wins. A thread that loses the race gets the stored Linkage back,
         // so all threads share a single instance.
         cells.compareAndSet(value, null, new Linkage(key, cacheIndex));
         return cells.get(value);
      }

      Object get() {
         if (this.error != null) {
            // Each access to a failed cell rethrows the same error object.
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * The arguments are (lookup, name, type), so cacheIndex[2] is the requested MethodType.
       */
      static Object site(MethodHandle key, Object... cacheIndex) {
         try {
            Object cs = key.invokeWithArguments(cacheIndex);
            if (!(cs instanceof CallSite)) {
               throw new ClassCastException();
            } else if (!((CallSite)cs).getTarget().type().equals(cacheIndex[2])) {
               throw new WrongMethodTypeException();
            } else {
               return cs;
            }
         } catch (Error error) {
            // Errors pass through unchanged, and any other throwable is wrapped in
            // BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle e, Object... cacheIndex) {
         Object constant;
         try {
            if (e.type().parameterCount() >= 2 && e.type().parameterType(0) == MethodHandles.Lookup.class) {
               constant = MethodHandles.identity((Class<?>)cacheIndex[2]).invoke(e.invokeWithArguments(cacheIndex));
               return constant;
            }

            throw new BootstrapMethodError();
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException value) {
         LinkageError error;
         // A LinkageError cause is returned as is. Otherwise the exception type is mapped to its
         // matching LinkageError, with IncompatibleClassChangeError as the fallback.
         if (value.getCause() instanceof LinkageError) {
            error = (LinkageError)value.getCause();
         } else {
            error = new IncompatibleClassChangeError(value.getMessage());
            if (value instanceof IllegalAccessException) {
               error = new IllegalAccessError(value.getMessage());
            }

            if (value instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(value.getMessage());
            }

            if (value instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(value.getMessage());
            }

            // The cause is the original cause when there is one, otherwise the exception itself.
            error.initCause(value.getCause() == null ? value : value.getCause());
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
         throw (T)e;
      }
   }
}
