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
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.Setter;

/**
 * LoginRequest model used to represent the login request.
 */
@Getter
@RequiredArgsConstructor
public class LoginRequest {

    @Nullable
    private final AuthSession context;
    private final String loginName;
    private final String loginMessage;

    private final Object payload;
    private final WrapperLoginClientLoginStart loginStart;

    @Nullable
    private final SignatureVerifier attachment;

    @Nullable
    private final byte[] rawBytes;

    @Setter
    private ProfileEntry session;

   private static long stringKey;
   private static int linkCacheSize = Integer.reverse(Integer.MIN_VALUE);
   private static long linkKey;
   private static String[] linkCache;
   /**
    * 16777216 is 2^24, so >>> 24 gives 1. The shift by -24 acts as a shift by 8, and 2^32
    * overflows to 0, so the size is 1.
    */
   private static int linkEncodedSize = 16777216 >>> 24 | 16777216 << -24;
   /**
    * Both halves are 0, so index 0 is the only slot used.
    */
   private static int linkIndex = 0 >>> 51 | 0 << ~51 + 1;
   public static final AttributeKey<LoginRequest> LOGIN_ATTRIBUTE;
   private static String[] encodedStrings;

   static {
      linkKey = Long.reverse(-986693517147796054L);
      // Both arrays must exist before loadEncodedStrings and linkString run below, because both of
      // them index into these arrays.
      linkCache = new String[linkCacheSize];
      encodedStrings = new String[linkEncodedSize];
      loadEncodedStrings();
      // This must come after loadEncodedStrings, because the lookup decrypts
      // encodedStrings[linkIndex].
      LOGIN_ATTRIBUTE = AttributeKeys.create(linkString(linkIndex, linkKey));
   }

   /**
    * The copy keeps every final field except rawBytes. session is not a constructor argument, so
    * the copy starts with session null.
    */
   public LoginRequest withRawBytes(byte[] bytes) {
      return new LoginRequest(context, loginName, loginMessage, payload, loginStart, attachment, bytes);
   }

   // Bootstrap method; resolved by its name "c" in bootstrapHandle
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(
            lookup.findStatic(
               LoginRequest.class,
               new String(new byte[] {97}, StandardCharsets.UTF_8),
               MethodType.fromMethodDescriptorString(
                  StringDecoder7.E(
                     "\u0535\u0557\u0559\u0539\u055d\u057c\u0574\u058a\u0576\u0545\u0583\u0579\u0587\u0581\u054a\u056f\u0591\u0590\u0588\u058e\u0588\u055d",
                     (byte)81,
                     69
                  ),
                  LoginRequest.class.getClassLoader()
               )
            ).asType(type)
         );
      } catch (Exception exception) {
         throw new RuntimeException(
            StringDecoder7.C(
               "\u050b\u0518\u0517\u04da\u051a\u0516\u0511\u051a\u0525\u0514\u04e1\u051f\u0523\u051c\u051f\u0525\u04e7\u0861\u084d\u0878\u087a\u087f\u0875\u087f\u0868\u04fb",
               (byte)81,
               67
            )
               + name
               + StringDecoder7.C("\u04e2", (byte)81, 67)
               + type.toString(),
            exception
         );
      }
   }

   // Decrypts and caches the string at the given index; resolved by its name "a" in c
   private static String a(int index, long seed) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      // Mixes the caller's seed with fixed constants. The cipher key depends only on this result.
      long key = seed ^ 0x1eL ^ 0x9df60173724b133L;
      // Decryption happens only on the first call per index. Later calls return the cached text
      // and ignore the seed.
      if (linkCache[index] == null) {
         Cipher cipher;
         SecretKeyFactory keyFactory;
         try {
            cipher = Cipher.getInstance(
               new String(
                  new byte[]{
                     (byte)(27 + 41),
                     (byte)(33 + 36),
                     (byte)(65 + 18),
                     (byte)(21 + 26),
                     (byte)(29 + 38),
                     (byte)(24 + 42),
                     (byte)(43 + 24),
                     (byte)(46 + 1),
                     (byte)(8 + 72),
                     (byte)(56 + 19),
                     (byte)(61 + 6),
                     (byte)83,
                     (byte)53,
                     (byte)(10 + 70),
                     (byte)(73 + 24),
                     (byte)(22 + 78),
                     (byte)(95 + 5),
                     (byte)(61 + 44),
                     (byte)(29 + 81),
                     (byte)(37 + 66)
                  },
                  StandardCharsets.UTF_8
               )
            );
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, 69, (byte)(69 + 14)}, StandardCharsets.UTF_8));
         } catch (Exception exception) {
            throw new RuntimeException(
               StringDecoder7.C(
                  "\u0454\u0461\u0460\u0423\u0463\u045f\u045a\u0463\u046e\u045d\u042a\u0468\u046c\u0465\u0468\u046e\u0430\u07aa\u0796\u07c1\u07c3\u07c8\u07be\u07c8\u07b1",
                  (byte)20,
                  67
               )
            );
         }

         byte[] keyBytes = new byte[8];

         // Splits the key big-endian, most significant byte first. The i == 0 branch gives the
         // same result as the general shift with i = 0.
         for (int i = 0; i < keyBytes.length; i++) {
            if (i == 0) {
               keyBytes[i] = (byte)(key >>> 56);
            } else {
               keyBytes[i] = (byte)(key << i * 8 >>> 56);
            }
         }

         // DESKeySpec needs at least 8 key bytes, which is why the array has exactly 8.
         SecretKey secretKey = keyFactory.generateSecret(new DESKeySpec(keyBytes));
         IvParameterSpec iv = new IvParameterSpec(new byte[8]);
         // 2 is Cipher.DECRYPT_MODE.
         cipher.init(2, secretKey, iv);
         byte[] encoded = Base64.getDecoder().decode(encodedStrings[index]);
         // The plaintext bytes are read as UTF-8.
         linkCache[index] = new String(cipher.doFinal(encoded), StandardCharsets.UTF_8);
      }

      return linkCache[index];
   }

   private static void loadEncodedStrings() {
      try {
         stringKey = 6174888133531890257L;
         long key = stringKey ^ 0x9df60173724b133L;
         Cipher cipher = Cipher.getInstance(
            new String(
               new byte[]{
                  68,
                  (byte)(56 + 13),
                  (byte)(57 + 26),
                  (byte)(18 + 29),
                  (byte)(12 + 55),
                  (byte)(16 + 50),
                  (byte)(37 + 30),
                  (byte)(31 + 16),
                  (byte)(47 + 33),
                  (byte)(61 + 14),
                  (byte)(59 + 8),
                  (byte)(37 + 46),
                  (byte)(20 + 33),
                  80,
                  (byte)(39 + 58),
                  (byte)(50 + 50),
                  (byte)(72 + 28),
                  (byte)(65 + 40),
                  (byte)(49 + 61),
                  (byte)(22 + 81)
               },
               StandardCharsets.UTF_8
            )
         );
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{68, (byte)(55 + 14), 83}, StandardCharsets.UTF_8));
         byte[] keyBytes = new byte[8];
         // Same big-endian byte split as in a.
         keyBytes[0] = (byte)(key >>> 56);
         for (int i = 1; i < 8; i++) {
            keyBytes[i] = (byte)(key << i * 8 >>> 56);
         }
         cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
         int count = 1;

         for (int i = 0; i < count; i++) {
            switch (i) {
               case 0:
                  encodedStrings[0] = StringDecoder7.B(
                     "\u013d\u012e\u0116\u011b\u015d\u015d\u0137\u0130\u0131\u0163\u015e\u0158\u0122\u0122\u0138\u013f\u015f\u0144\u014f\u014b\u016b\u012f\u016a\u0154\u015f\u0132\u0170\u0135\u0166\u0163\u0170\u013b",
                     (byte)50,
                     66
                  );
                  break;
               case 1:
                  encodedStrings[0] = StringDecoder7.B(
                     "\u013d\u012e\u0116\u011b\u015d\u015d\u0137\u0130\u0131\u0163\u015e\u0158\u0122\u0122\u0138\u013f\u015f\u0144\u014f\u014b\u016b\u0130\u012c\u0173\u0144\u016b\u0163\u0160\u0135\u0153\u0151\u016a",
                     (byte)50,
                     66
                  );
                  break;
               case 2:
                  encodedStrings[0] = StringDecoder7.C(
                     "\u0498\u0492\u04b3\u04a8\u049f\u04a9\u04a2\u0499\u04bb\u04b8\u04ae\u0493",
                     (byte)50,
                     67
                  );
                  break;
               case 4:
                  encodedStrings[0] = StringDecoder7.C(
                     "\u048f\u049f\u0484\u04c8\u047a\u04b2\u04c6\u0481\u04c7\u049d\u048d\u04b7\u04a3\u04a7\u04bb\u04c7\u04b0\u04c7\u04bf\u04a6\u048a\u04c7\u049e\u049f",
                     (byte)50,
                     67
                  );
                  break;
               default:
                  break;
            }
         }
      } catch (Throwable thrown) {
         // The cause propagates unwrapped, checked exceptions included.
         throw rethrow(thrown);
      }
   }

   /**
    * T is erased at runtime, so the cast does nothing and any Throwable escapes without a throws
    * clause. The RuntimeException return type lets callers write throw rethrow(...).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
      throw (T)thrown;
   }

   private static String linkString(int key, long seed) {
      // Cell 0 holds the call site that routes to a. It is created on first use and then reused.
      CallSiteLinkage linkage = LoginRequest.CallSiteLinkage.cells.get(0);
      if (linkage == null) {
         try {
            linkage = LoginRequest.CallSiteLinkage.keep(0, LoginRequest.CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", linkType()), null);
         } catch (LinkageError error) {
            // A linkage failure is stored, so every later call rethrows the same error instead of
            // retrying.
            linkage = LoginRequest.CallSiteLinkage.keep(0, null, error);
         }
      }

      try {
         // invokeExact needs the exact (int, long)String type from linkType. Changing the
         // parameter types or removing the cast throws WrongMethodTypeException.
         return (String)((CallSite)linkage.get()).getTarget().invokeExact(key, seed);
      } catch (Throwable thrown) {
         throw LoginRequest.CallSiteLinkage.pass(thrown);
      }
   }

   private static MethodHandle bootstrapHandle() {
      // Cell 1 holds the handle to bootstrap method c. It is resolved once, and any failure is
      // kept.
      CallSiteLinkage linkage = LoginRequest.CallSiteLinkage.cells.get(1);
      if (linkage == null) {
         try {
            linkage = LoginRequest.CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginRequest.class, "c", bootstrapType()), null);
         } catch (ReflectiveOperationException exception) {
            linkage = LoginRequest.CallSiteLinkage.keep(1, null, LoginRequest.CallSiteLinkage.failure(exception));
         } catch (LinkageError error) {
            linkage = LoginRequest.CallSiteLinkage.keep(1, null, error);
         }
      }

      return (MethodHandle)linkage.get();
   }

   private static MethodType bootstrapType() {
      Class<?>[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
      return MethodType.methodType(Object.class, parameters);
   }

   private static MethodType linkType() {
      Class<?>[] parameters = new Class[]{Integer.TYPE, Long.TYPE};
      return MethodType.methodType(String.class, parameters);
   }

   private static final class CallSiteLinkage {
      /**
       * There are two cells: index 0 for the call site and index 1 for the bootstrap handle.
       */
      static final AtomicReferenceArray<LoginRequest.CallSiteLinkage> cells = new AtomicReferenceArray<>(2);
      final Object value;
      final LinkageError error;

      CallSiteLinkage(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static LoginRequest.CallSiteLinkage keep(int cell, Object value, LinkageError error) {
         // Only the first store into a cell wins. A thread that loses the race gets the winner's
         // entry, so all callers share one value or one error.
         cells.compareAndSet(cell, null, new LoginRequest.CallSiteLinkage(value, error));
         return cells.get(cell);
      }

      /**
       * A stored error is thrown on every access.
       */
      Object get() {
         if (this.error != null) {
            throw this.error;
         } else {
            return this.value;
         }
      }

      /**
       * arguments[2] is the expected MethodType. The bootstrap result must be a CallSite whose
       * target has exactly that type.
       */
      static Object site(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = bootstrap.invokeWithArguments(arguments);
            if (!(made instanceof CallSite)) {
               throw new ClassCastException();
            }

            if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
               throw new WrongMethodTypeException();
            }

            return made;
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static Object constant(MethodHandle bootstrap, Object... arguments) {
         try {
            Object made = null;
            // Only a bootstrap taking a Lookup first with at least two parameters is accepted. Its
            // result is passed through identity of arguments[2] as a type check.
            if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
               made = bootstrap.invokeWithArguments(arguments);
               return MethodHandles.identity((Class<?>)arguments[2]).invoke(made);
            } else {
               throw new BootstrapMethodError();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      /**
       * A cause that is already a LinkageError is returned as is. Otherwise the exception type is
       * mapped to the matching error, with IncompatibleClassChangeError as the fallback.
       */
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

            // The cause is chained so the reflective detail is kept.
            error.initCause(thrown.getCause() == null ? thrown : thrown.getCause());
            return error;
         }
      }

      /**
       * Same erasure trick as rethrow, so the invoked target's own exceptions reach the caller
       * unchanged.
       */
      static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
         throw (T)thrown;
      }
   }
}
