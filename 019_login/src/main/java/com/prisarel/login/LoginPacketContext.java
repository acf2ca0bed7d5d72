/*
 * Carries the per-login data of one connection (profile, client id, username, linked player
 * object, login-start packet wrapper, token verifier and raw bytes), with only the listener
 * changeable; withData makes altered copies. Its static part runs once at class load: it fills a
 * one-slot table of Base64 ciphertext, then builds the Netty attribute key sessionKey from
 * decrypted slot 0. Decryption goes through a MutableCallSite that the bootstrap method c links
 * lazily; it is cached in CallSiteLinkage.cells and invoked with an index and a seed, and its
 * target a decrypts with DES and caches the plaintext. The seeds and both arrays must exist before
 * loadEncrypted runs, and loadEncrypted must run before decryptCallSite.
 */
package com.prisarel.login;

import com.prisarel.login.lib.packetevents.api.wrapper.login.client.WrapperLoginClientLoginStart;

import io.netty.util.AttributeKey;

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

import javax.annotation.Nullable;
import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * Lombok adds getters for the instance fields and a constructor taking only the final fields in
 * declaration order, so listener is not a constructor argument and starts out null.
 */
@Getter
@RequiredArgsConstructor
public class LoginPacketContext {

    /**
     * Nullable; nothing in this class checks it before use.
     */
    @Nullable private final AuthState profile;
    private final String clientId;
    private final String username;
    private final Object linkedPlayer;
    private final WrapperLoginClientLoginStart loginStart;
    @Nullable
    private final SignedTokenVerifier session;
    @Nullable
    private final byte[] data;
    /**
     * The only mutable field, and withData does not carry it over.
     */
    @Setter private TextPair listener;

    /**
     * Set once in the static block from the decrypted entry at keyIndex; a failure there aborts
     * class initialisation, so the class becomes unusable.
     */
    public static final AttributeKey<LoginPacketContext> sessionKey;
    /**
     * seedA keys loadEncrypted's cipher; seedB and seedC are XORed together to form the seed
     * passed to a for sessionKey.
     */
    private static long seedA;
    private static long seedB;
    private static long seedC;
    /**
     * encrypted holds Base64 ciphertext and decrypted the matching plaintext, slot for slot; a
     * fills decrypted lazily.
     */
    private static String[] encrypted;
    private static String[] decrypted;
    /**
     * Integer.reverse moves the sign bit of MIN_VALUE to bit 0, so both table sizes are 1;
     * reversing 0 gives 0, so keyIndex selects slot 0.
     */
    private static int decryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static int keyIndex = Integer.reverse(0);

    static {
        // Order matters: the seeds and arrays must be set before loadEncrypted writes slot 0 and
        // before decryptCallSite reads it.
        seedB = Long.reverse(-9180980117351118419L);
        seedC = Long.reverse(-1873497444986126336L);
        decrypted = new String[decryptedCount];
        encrypted = new String[encryptedCount];
        loadEncrypted();
        // The seed goes through the call site rather than a direct call to a, and a XORs it again
        // with its own constants before building the key.
        sessionKey = EncryptedStrings.attributeKey(decryptCallSite(keyIndex, seedB ^ seedC));
    }

   /**
    * Shares every final field with this instance and replaces only data; the copy's listener is
    * null because the constructor has no parameter for it.
    */
   public LoginPacketContext withData(byte[] data) {
      return new LoginPacketContext(profile, clientId, username, linkedPlayer, loginStart, session, data);
   }

   /**
    * Runs only from the static initialiser; any failure, checked or not, leaves unchanged through
    * rethrow.
    */
   private static void loadEncrypted() {
      try {
         seedA = -5362877964824778495L;
         long key = seedA ^ 0xdb4042fd1e64891dL;
         Cipher cipher = Cipher.getInstance(new String(new byte[]{(byte) (6 + 62), 69, (byte) (32 + 51),
               (byte) (19 + 28), (byte) (65 + 2), (byte) (35 + 31), (byte) (52 + 15), (byte) (29 + 18),
               (byte) (28 + 52), (byte) (58 + 17), 67, (byte) (26 + 57), (byte) (47 + 6), (byte) (14 + 66),
               (byte) (15 + 82), (byte) (34 + 66), (byte) (66 + 34), (byte) (23 + 82), (byte) (42 + 68),
               (byte) (22 + 81)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte) (9 + 59), 69, 83},
               StandardCharsets.UTF_8));
         // Spreads the 64-bit key into eight bytes, most significant first: byte i is the key
         // shifted left by 8*i and then right by 56, so 0x0102030405060708 yields 01, 02 through
         // 08.
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         // Mode 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // only the first entry of the encrypted table is filled
         int count = 1;
         for (int index = 0; index < count; index++) {
            switch (index) {
               case 0:
                  encrypted[0] = StringDecoder7.F("\u0561\u0553\u0546\u0577\u053c\u0549\u0556\u0576\u056f\u053c\u0541\u0562\u057d\u0584\u0574\u0577\u0555\u0541\u058b\u055c\u0584\u0584\u0547\u055a\u0562\u0591\u0581\u054f\u0593\u0565\u058c\u0581",
                        (byte) 68, 70);
                  break;
               case 1:
                  encrypted[0] = StringDecoder7.B("\u0168\u015a\u014d\u017e\u0143\u0150\u015d\u017d\u0176\u0143\u0148\u0169\u0184\u018b\u017b\u017e\u015c\u0148\u0192\u0163\u018b\u0190\u0162\u018c\u018c\u0177\u0174\u0173\u017d\u0173\u015d\u017e",
                        (byte) 68, 66);
                  break;
               case 2:
                  encrypted[0] = StringDecoder7.D("\u04fb\u04f2\u04d2\u04cc\u04cb\u04d1\u04ca\u04fa\u04ec\u04d0\u04d0\u04c9",
                        (byte) 68, 68);
                  break;
               case 4:
                  encrypted[0] = StringDecoder7.D("\u04d5\u04ee\u04d8\u04dd\u04d1\u04de\u04d0\u04df\u04eb\u04fb\u04d9\u04ef\u04f4\u04f1\u04d9\u0500\u04e2\u0504\u04fd\u0501\u050d\u0501\u0508\u0509\u04ce\u04db\u0502\u0506\u04eb\u0501\u04ef\u0514",
                        (byte) 68, 68);
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         throw rethrow(thrown);
      }
   }

   // linked by name from the bootstrap method c
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException,
         InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // The key depends only on the seed argument, so callers must pass the same seed for a given
      // index to get the same plaintext.
      long key = seed ^ 0x67L ^ 0xdb4042fd1e64891dL;
      // index must be 0 with these one-slot tables, or the array read throws; plaintext is cached
      // per slot, so later calls skip the cipher work.
      if (decrypted[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(new String(new byte[]{(byte) (29 + 39), (byte) (55 + 14),
                  (byte) (52 + 31), (byte) (34 + 13), (byte) (10 + 57), (byte) (59 + 7), (byte) (23 + 44),
                  (byte) (18 + 29), 80, (byte) (61 + 14), 67, (byte) (29 + 54), (byte) (7 + 46), (byte) (55 + 25),
                  (byte) (6 + 91), (byte) (91 + 9), (byte) (5 + 95), (byte) (55 + 50), (byte) (3 + 107),
                  (byte) (14 + 89)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte) (33 + 36), 83},
                  StandardCharsets.UTF_8));
         } catch (Exception e) {
            // Only failures to obtain the cipher or key factory become this unchecked exception;
            // key and decryption errors leave as the declared checked exceptions.
            throw new RuntimeException(StringDecoder7.D("\u0442\u044f\u044e\u0411\u0451\u044d\u0448\u0451\u045c\u044b\u0418\u0456\u045a\u0453\u0456\u045c\u041e\u0798\u0784\u07af\u07b1\u07b6\u07ac\u07b6\u079f",
                  (byte) 14, 68));
         }
         byte[] keyBytes = new byte[8];
         keyBytes[0] = (byte) (int) (key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte) (int) (key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         // Base64-decodes the stored ciphertext, decrypts it and reads the bytes as UTF-8.
         decrypted[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encrypted[index])), StandardCharsets.UTF_8);
      }
      return decrypted[index];
   }

   // bootstrap method, looked up by name from bootstrapHandle
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      // Finds a static method of this class by a name and descriptor built at run time, adapts it
      // to the requested type with asType and wraps it in a MutableCallSite; name is used only in
      // the error message.
      try {
         return new MutableCallSite(lookup.findStatic(LoginPacketContext.class,
               new String(new byte[]{97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(StringDecoder7.A("\u0141\u0163\u0165\u0145\u0169\u0188\u0180\u0196\u0182\u0151\u018f\u0185\u0193\u018d\u0156\u017b\u019d\u019c\u0194\u019a\u0194\u0169",
               (byte) 77, 65), LoginPacketContext.class.getClassLoader())).asType(type));
      } catch (Exception e) {
         // Lookup failures are wrapped with the requested name and type appended.
         throw new RuntimeException(StringDecoder7.F("\u056c\u0579\u0578\u053b\u057b\u0577\u0572\u057b\u0586\u0575\u0542\u0580\u0584\u057d\u0580\u0586\u0548\u08c2\u08ae\u08d9\u08db\u08e0\u08d6\u08e0\u08c9\u055c",
               (byte) 77, 70) + name + StringDecoder7.F("\u0543", (byte) 77, 70) + type.toString(),
               e);
      }
   }

   /**
    * The cast to T is erased, so the Throwable is thrown unchanged even when checked; the
    * RuntimeException return type lets callers write throw rethrow(x) and end the path.
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T) thrown;
   }

   private static String decryptCallSite(int index, long seed){
      // Cell 0 holds the linked call site once any caller has linked it.
      CallSiteLinkage linked = LoginPacketContext.CallSiteLinkage.cells.get(0);
      if (linked == null){
         try {
            // site runs bootstrap c with this class's lookup, a name and decryptType; keep stores
            // the result only if the cell is still empty, so racing threads end up with one call
            // site.
            linked = LoginPacketContext.CallSiteLinkage.keep(0, LoginPacketContext.CallSiteLinkage.site(LoginPacketContext.bootstrapHandle(), MethodHandles.lookup(), "\u3e80", LoginPacketContext.decryptType()), null);
         } catch (LinkageError error){
            // The LinkageError is cached as well, so every later call rethrows the same error
            // instead of relinking.
            linked = LoginPacketContext.CallSiteLinkage.keep(0, null, error);
         }
      }
      try {
         // invokeExact needs the target type to be exactly (int, long)String, which site has
         // already checked against decryptType; the String cast keeps the call's return type
         // exact.
         return (String)((CallSite)linked.get()).getTarget().invokeExact(index, seed);
      } catch (Throwable thrown){
         // Any Throwable, including a cached LinkageError, passes through unchanged.
         throw LoginPacketContext.CallSiteLinkage.<RuntimeException>pass(thrown);
      }
   }

   /**
    * Caches in cell 1 a handle to c found with bootstrapType; lookup failures are converted by
    * failure and cached like a success.
    */
   private static MethodHandle bootstrapHandle(){
      CallSiteLinkage linked = LoginPacketContext.CallSiteLinkage.cells.get(1);
      if (linked == null) {
         try {
            linked = LoginPacketContext.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginPacketContext.class, "c", LoginPacketContext.bootstrapType()), null);
         } catch (ReflectiveOperationException error){
            linked = LoginPacketContext.CallSiteLinkage.keep(1, null, LoginPacketContext.CallSiteLinkage.failure(error));
         } catch (LinkageError error){
            linked = LoginPacketContext.CallSiteLinkage.keep(1, null, error);
         }
      }
      return (MethodHandle)linked.get();
   }

   /**
    * (Lookup, String, MethodType) returning Object, matching the parameters of c.
    */
   private static MethodType bootstrapType(){
      Class[] parameters = new Class[3];
      parameters[0] = MethodHandles.Lookup.class;
      parameters[1] = String.class;
      parameters[2] = MethodType.class;
      return MethodType.methodType(Object.class, parameters);
   }

   /**
    * (int, long) returning String, the type the call site must have for the invokeExact in
    * decryptCallSite.
    */
   private static MethodType decryptType(){
      Class[] parameters = new Class[2];
      parameters[0] = int.class;
      parameters[1] = long.class;
      return MethodType.methodType(String.class, parameters);
   }

   /**
    * A memo cell holding either a linked value or the LinkageError that linking raised; cells[0]
    * holds the decryption call site and cells[1] the bootstrap handle.
    */
   private static final class CallSiteLinkage {
      static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;
      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // compareAndSet from null lets the first stored outcome win; reading the cell back gives
         // a losing caller the winner's value, not its own.
         LoginPacketContext.CallSiteLinkage.cells.compareAndSet(cell, null, new LoginPacketContext.CallSiteLinkage(value, error));
         return (LoginPacketContext.CallSiteLinkage)LoginPacketContext.CallSiteLinkage.cells.get(cell);
      }

      /**
       * A stored failure is thrown again on every access.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * Accepts the bootstrap's result only if it is a CallSite whose target type equals
       * arguments[2], the requested MethodType.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            } else if (((CallSite)made).getTarget().type().equals(arguments[2])) {
               return made;
            } else {
               throw new WrongMethodTypeException();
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

      /**
       * A cause that is already a LinkageError is returned unchanged; otherwise
       * IllegalAccessException maps to IllegalAccessError, NoSuchMethodException to
       * NoSuchMethodError, NoSuchFieldException to NoSuchFieldError, and anything else to
       * IncompatibleClassChangeError.
       */
      static LinkageError failure(ReflectiveOperationException thrown) {
         if (thrown.getCause() instanceof LinkageError) {
            return (LinkageError)thrown.getCause();
         } else {
            java.lang.IncompatibleClassChangeError error = new java.lang.IncompatibleClassChangeError(thrown.getMessage());
            if (thrown instanceof IllegalAccessException) {
               error = new java.lang.IllegalAccessError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchMethodException) {
               error = new java.lang.NoSuchMethodError(thrown.getMessage());
            }

            if (thrown instanceof NoSuchFieldException) {
               error = new java.lang.NoSuchFieldError(thrown.getMessage());
            }

            // The new error's cause is the original's cause when it has one, otherwise the
            // original exception.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return (LinkageError)error;
         }
      }

      /**
       * The same unchecked rethrow as rethrow, used for invocation failures.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
