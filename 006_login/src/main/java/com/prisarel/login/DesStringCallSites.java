/*
 * Sends packets to a player through the host's session manager, filling some arguments with
 * strings decrypted at run time from a static table. The static initializer derives small integer
 * constants with bit shifts and reversals, sizes the two string arrays from them and fills the
 * Base64 table. Each sendPacket variant calls a callSiteDecrypt helper. That helper links a
 * MutableCallSite once through bootstrap c, which targets method a; a DES-decrypts one entry and
 * caches it. LinkageCell slots keep the first linkage result or error so every later call reuses
 * it.
 */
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

public class DesStringCallSites extends BaseModule {

   /**
    * Decrypted strings cached by index; a null slot means that entry has not been decrypted yet.
    */
   private static String[] decryptedStrings;
   /**
    * Base64 ciphertexts, filled by initStringTables before any call to a reads them.
    */
   private static String[] encryptedStrings;
   private static int keyI;
   private static int timeout;
   private static long keySeedAp;
   /**
    * Java masks an int shift distance to its low five bits, so this reads 512 >>> 9 | 512 << 23,
    * which is 1 | 0 = 1.
    */
   private static int maskD = 512 >>> 105 | 512 << -105;
   private static int cacheLength;
   /**
    * The connector from the plugin context, cast in the constructor and used by both sendPacket
    * variants to reach the session manager.
    */
   private final ServerConnector host;
   private static int keySeedAr;
   private static long shiftC;
   private static int initialMode;
   private static int resultBlocked;
   private static int keyL;
   private static int shiftE;
   private static int sizeA;
   private static int slotCount;
   private static long keyF;
   private static int keyJ;
   private static long defaultAsync;
   private static long encodedSize;
   private static int allBits;
   /**
    * The distances mask to 31 and 1, so 2 >>> 31 | 2 << 1 gives 0 | 4 = 4, the argument count of
    * the three-argument sendPacket.
    */
   private static int keyB = 2 >>> 159 | 2 << ~159 + 1;
   private static int shiftA;
   private static int firstSlot;
   private static int encodedLength;
   private static int siteKeyInt;

   static {
      resultBlocked = (0 >>> 211 | 0 << -211) & ~0;
      shiftA = Integer.reverse(0);
      // Reversing all-ones bits leaves -1, so shiftA & keyI later stays 0.
      keyI = Integer.reverse(-1);
      shiftC = Long.reverse(-6574301570442324152L);
      // keySeedAp below reverses the same constant, so shiftC and keySeedAp are equal.
      allBits = Integer.reverse(Integer.MIN_VALUE);
      shiftE = (0 >>> 255 | 0 << -255) & ~0;
      // Reversing 1 << 30 gives 1 << 1, so keyJ is 2.
      keyJ = Integer.reverse(1073741824);
      sizeA = Integer.reverse(Integer.MIN_VALUE);
      keyF = Long.reverse(-7727223075049171128L);
      encodedSize = Long.reverse(3458764513820540928L);
      // 6144 is 3 << 11; the distances mask to 11 and 21, giving 3 | 0 = 3, the last slot of the
      // four-element array.
      keyL = 6144 >>> 43 | 6144 << ~43 + 1;
      timeout = Integer.reverse(Integer.MIN_VALUE);
      // 2^26 >>> 25 is 2 and the left shift by 7 overflows to 0, so the two-argument sendPacket
      // builds a two-element array.
      slotCount = 67108864 >>> 153 | 67108864 << ~153 + 1;
      firstSlot = (0 >>> 165 | 0 << -165) & ~0;
      siteKeyInt = 1048576 >>> 243 | 1048576 << -243;
      keySeedAp = Long.reverse(-6574301570442324152L);
      keySeedAr = 512 >>> 233 | 512 << ~233 + 1;
      initialMode = Integer.reverse(Integer.MIN_VALUE);
      // 201326592 is 3 << 26; shifting right by 26 gives 3, so both tables hold three entries,
      // matching the indices 0, 1 and 2 the call sites pass.
      cacheLength = (201326592 >>> 58 | 201326592 << ~58 + 1) & ~0;
      encodedLength = Integer.reverse(-1073741824);
      decryptedStrings = new String[cacheLength];
      encryptedStrings = new String[encodedLength];
      // Must run after both arrays exist, since it writes into encryptedStrings.
      initStringTables();
   }

   // Resolved by name from the bootstrap method c; decrypts and caches one string table entry.
   private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Each call site's long argument is XORed with two fixed masks to give the 64-bit key
      // material.
      long actualKey = key ^ 0xcL ^ 0xb49bb12afed400aeL;
      // Decrypts only on the first request for an index; later calls return the cached string with
      // no cipher work.
      if (decryptedStrings[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (36 + 32), (byte) (43 + 26), 83,
                  (byte) (31 + 16), (byte) (13 + 54), (byte) (34 + 32), (byte) (25 + 42), (byte) (33 + 14), 80,
                  (byte) (50 + 25), (byte) (3 + 64), (byte) (57 + 26), (byte) (29 + 24), (byte) (44 + 36),
                  (byte) (6 + 91), (byte) (59 + 41), (byte) (66 + 34), (byte) (72 + 33), (byte) (46 + 64),
                  (byte) (52 + 51)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (25 + 44), (byte) (46 + 37)},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.A("\u0118\u0125\u0124\u00e7\u0127\u0123\u011e\u0127\u0132\u0121\u00ee\u012c\u0130\u0129\u012c\u0132\u00f4\u0481\u045a\u0483\u0490\u0473\u047c\u048b\u0475\u0497\u0487\u0494\u0490\u0494\u0466",
                  (byte) 27, 65));
         }
         // Splits the key big-endian into eight bytes: byte 0 is bits 63..56, and byte i is (key
         // << 8i) >>> 56.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (actualKey >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (actualKey << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes built fresh each time.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // An index outside 0..2 throws ArrayIndexOutOfBoundsException, and a corrupt entry fails
         // in Base64 decoding or doFinal.
         decryptedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }
      return decryptedStrings[index];
   }

   // Bootstrap for the string call sites; resolved by name from bootstrapHandle.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         // Ignores the requested name beyond error text and always binds to a, adapted with asType
         // to the call site's type, so asType fails if the types cannot convert.
         return new MutableCallSite(lookup.findStatic(DesStringCallSites.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.D("\u0407\u0429\u042b\u040b\u042f\u044e\u0446\u045c\u0448\u0417\u0455\u044b\u0459\u0453\u041c\u0441\u0463\u0462\u045a\u0460\u045a\u042f",
               (byte) 14, 68), DesStringCallSites.class.getClassLoader()))
               .asType(type));
      } catch (Exception e) {
         // Any lookup or conversion failure is rethrown unchecked, with the requested name and
         // type appended to the message.
         throw new RuntimeException(StringDecoder7.A("\u00fe\u010b\u010a\u00cd\u010d\u0109\u0104\u010d\u0118\u0107\u00d4\u0112\u0116\u010f\u0112\u0118\u00da\u0467\u0440\u0469\u0476\u0459\u0462\u0471\u045b\u047d\u046d\u047a\u0476\u047a\u044c\u00f4",
               (byte) 14, 65) + name + StringDecoder7.F("\u0504", (byte) 14, 70)
               + type.toString(), e);
      }
   }

   @Override
   public void sendPacket(Player2 pl, AuthState state) {
      SessionBridge sessionManager = this.host.getSessionManager();
      // timeout reverses to 1, so this packet is sent with id 1.
      int localKeyBytes = DesStringCallSites.timeout;
      Object[] args = new Object[slotCount];
      // Slot 0 gets the decryption of index 2; slot 1 gets initialMode, which is 1.
      args[firstSlot] = callSiteDecrypt0(siteKeyInt, keySeedAp);
      args[keySeedAr] = initialMode;
      sessionManager.send(pl, localKeyBytes, args);
   }

   private static void initStringTables() {
      try {
         defaultAsync = 1362478403684844329L;
         // Derives this key with only the second XOR mask, unlike a, which also applies 0xc.
         long key = defaultAsync ^ 0xb49bb12afed400aeL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (4 + 64), (byte) (11 + 58),
               (byte) (74 + 9), 47, (byte) (58 + 9), (byte) (45 + 21), (byte) (21 + 46), (byte) (19 + 28),
               (byte) (11 + 69), (byte) (63 + 12), (byte) (8 + 59), (byte) (66 + 17), (byte) (20 + 33),
               (byte) (47 + 33), (byte) (91 + 6), (byte) (55 + 45), (byte) (85 + 15), (byte) (5 + 100), 110,
               (byte) (80 + 23)}, StandardCharsets.UTF_8));
         SecretKeyFactory desKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte) (49 + 34)},
               StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, desKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // With i fixed at 1 the loop runs only j = 0, so just the case 0 branch fills the table.
         int i = 1;
         for (int j = 0; j < i; j++) {
            switch (j) {
               case 0:
                  encryptedStrings[0] = StringDecoder7.C("\u03f5\u041f\u041a\u041a\u03fd\u0416\u0419\u0417\u0425\u041e\u0425\u0412",
                        (byte) 7, 67);
                  encryptedStrings[1] = StringDecoder7.D("\u041c\u03fc\u0433\u0439\u040f\u0444\u0414\u0419\u0426\u0442\u040c\u043e\u041b\u044f\u0411\u0429\u042e\u044e\u0411\u040f\u0441\u044f\u0417\u0456\u0418\u045d\u0415\u0453\u043e\u0458\u0453\u043d",
                        (byte) 7, 68);
                  encryptedStrings[2] = StringDecoder7.B("\u00b8\u00e2\u00dd\u00dd\u00c0\u00d9\u00dc\u00da\u00e8\u00e1\u00e8\u00d5",
                        (byte) 7, 66);
                  break;
               case 1:
                  encryptedStrings[0] = StringDecoder7.D("\u043b\u0411\u03f7\u0416\u041d\u041f\u03fb\u0405\u0416\u041c\u0406\u0408\u0447\u043c\u0408\u044c\u044b\u042d\u0422\u0426\u040e\u0420\u041d\u041e",
                        (byte) 7, 68);
                  encryptedStrings[1] = StringDecoder7.C("\u041c\u03fc\u0433\u0439\u040f\u0444\u0414\u0419\u0426\u0442\u040c\u043e\u041b\u044f\u0411\u0429\u042e\u044e\u0411\u040f\u0441\u0447\u0436\u0419\u044c\u0425\u045a\u0419\u044b\u0433\u0452\u041d",
                        (byte) 7, 67);
                  encryptedStrings[2] = StringDecoder7.E("\u04fc\u0526\u04f8\u04fc\u04fd\u051e\u0540\u04f9\u0525\u051d\u0538\u04ff\u0547\u0534\u0526\u0516\u053e\u0508\u052c\u052b\u0522\u053f\u0516\u0517",
                        (byte) 7, 69);
                  break;
               case 2:
                  encryptedStrings[0] = StringDecoder7.F("\u050e\u0533\u0517\u053c\u0518\u0537\u052f\u052e\u04ff\u0532\u0518\u0541\u0507\u0511\u0529\u0515\u0538\u0505\u051c\u050d\u0541\u054f\u0516\u0517",
                        (byte) 7, 70);
                  break;
               case 4:
                  encryptedStrings[0] = StringDecoder7.C("\u040e\u0412\u0417\u0436\u042f\u041e\u0425\u0418\u041d\u0424\u0435\u043a\u041d\u0421\u041f\u044c\u043d\u0412\u040e\u0440\u0409\u0454\u0430\u0436\u0424\u044d\u0427\u044c\u0418\u0439\u0421\u0460",
                        (byte) 7, 67);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable undeclared) {
         // Lets checked cipher exceptions escape a static initializer without a throws clause.
         throw rethrow(undeclared);
      }
   }

   public DesStringCallSites(PluginContext ctx) {
      super(ctx);
      // Throws ClassCastException at construction if the context's connector is some other type.
      this.host = (ServerConnector) ctx.getConnector();
   }

   @Override
   public void sendPacket(Player2 pl, AuthState state, boolean b) {
      SessionBridge sessionManager = this.host.getSessionManager();
      // maskD is 1, so this variant also uses packet id 1.
      int localKeyBytes = DesStringCallSites.maskD;
      Object[] args = new Object[keyB];
      // Slot 0 decrypts index 0 (0 & -1), slot 1 is 0, slot 2 decrypts index 1 and slot 3 carries
      // the flag.
      args[resultBlocked] = callSiteDecrypt1(shiftA & keyI, shiftC);
      args[allBits] = shiftE;
      args[keyJ] = callSiteDecrypt2(sizeA, keyF ^ encodedSize);
      args[keyL] = b;
      sessionManager.send(pl, localKeyBytes, args);
   }

   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      // The unchecked cast to T erases to Throwable, so any exception propagates undeclared; the
      // return type lets callers write throw rethrow(x).
      throw (T) thrown;
   }

   private static String callSiteDecrypt0(int arg0, long arg1) {
      // Cell 0 holds this site's linkage; cells 2 and 3 serve the other helpers and cell 1 holds
      // the bootstrap handle.
      LinkageCell linked = LinkageCell.cells.get(0);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(0, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored too, so every later call rethrows the same error instead
            // of retrying.
            linked = LinkageCell.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs exactly (int, long)String, which site checked against decryptType
         // when linking.
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      LinkageCell linked = LinkageCell.cells.get(1);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(1,
                  MethodHandles.lookup()
                  .findStatic(DesStringCallSites.class, "c", bootstrapType()),
                  null);
         } catch (ReflectiveOperationException error) {
            // Reflective lookup failures become the matching LinkageError before being cached.
            linked = LinkageCell.keep(1, null, LinkageCell.failure(error));
         } catch (LinkageError error) {
            linked = LinkageCell.keep(1, null, error);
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

   private static String callSiteDecrypt1(int arg0, long arg1) {
      LinkageCell linked = LinkageCell.cells.get(2);
      if (linked == null) {
         try {
            linked = LinkageCell.keep(2, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(2, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static String callSiteDecrypt2(int arg0, long arg1) {
      LinkageCell linked = LinkageCell.cells.get(3);
      if (linked == null) {
         try {
            // This site passes a different name, but c ignores names apart from error messages, so
            // it decrypts exactly as the other two do.
            linked = LinkageCell.keep(3, LinkageCell.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e83", decryptType()), null);
         } catch (LinkageError error) {
            linked = LinkageCell.keep(3, null, error);
         }
      }
      try {
         return (String) ((CallSite) linked.get()).getTarget().invokeExact(arg0, arg1);
      } catch (Throwable thrown) {
         throw LinkageCell.pass(thrown);
      }
   }

   private static final class LinkageCell {
      /**
       * One slot per lazily linked value: indices 0, 2 and 3 for call sites and 1 for the
       * bootstrap handle.
       */
      static final AtomicReferenceArray<LinkageCell> cells = new AtomicReferenceArray<>(4);
      final Object value;
      final LinkageError error;

      LinkageCell(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LinkageCell keep(int cell, Object value, LinkageError error) {
         // The first writer wins; a racing thread's cell is dropped and the stored one returned,
         // so all callers share one result.
         cells.compareAndSet(cell, null, new LinkageCell(value, error));
         return cells.get(cell);
      }

      Object get() {
         if (error != null) {
            // Rethrows the cached error instance rather than a new one on every call.
            throw error;
         }
         return value;
      }

      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }
            // arguments[2] is the requested MethodType; a target of any other type is rejected
            // before caching.
            if (!((CallSite) made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }
            return made;
         } catch (Error error) {
            // Errors such as linkage errors pass unchanged; checked and runtime exceptions are
            // wrapped as BootstrapMethodError.
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            // Requires a bootstrap taking at least two parameters with a Lookup first.
            if (bootstrap.type().parameterCount() < 2
                  || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            }
            // The bootstrap result goes through an identity handle of the class in arguments[2],
            // so invoke converts it to that type or throws.
            return MethodHandles.identity((Class<?>) arguments[2]).invoke(bootstrap.invokeWithArguments(arguments));
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException thrown) {
         // A LinkageError cause is returned directly instead of being wrapped.
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError) thrown.getCause();
         }
         LinkageError error = new IncompatibleClassChangeError(thrown.getMessage());
         if (thrown instanceof IllegalAccessException) {
            error = new IllegalAccessError(thrown.getMessage());
         }
         // Later checks override earlier ones, so each exception type gets its matching error and
         // other types fall back to IncompatibleClassChangeError.
         if (thrown instanceof NoSuchMethodException) {
            error = new NoSuchMethodError(thrown.getMessage());
         }
         if (thrown instanceof NoSuchFieldException) {
            error = new NoSuchFieldError(thrown.getMessage());
         }
         // The cause is the exception's own cause when present, otherwise the exception itself.
         error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T) thrown;
      }
   }
}
