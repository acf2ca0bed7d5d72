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

public class ActionMessage {
   private static long key;
   private static int errorCode = Integer.reverse(0);
   private final AuthAction mode;
   private final Document parent;
   private static int encryptedSize;
   private static String[] encryptedStrings;
   private static String[] decryptedCache;
   private static long seedKey = Long.reverse(-6809394161396104528L);
   private static long offset = Long.reverse(7638104968020361216L);
   private static int startIndex = Integer.reverse(0);
   private static int decryptedCacheSize = 8 >>> 99 | 8 << -99 & -1;


   static {
      encryptedSize = 16 >>> 100 | 16 << -100 & -1;
      decryptedCache = new String[decryptedCacheSize];
      encryptedStrings = new String[encryptedSize];
      initStrings();
   }

   // Looked up by name from the call site bootstrap; decrypts and caches the string at the given index.
   private static String a(int index, long rawValue) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
      rawValue ^= 0x56L ^ 0xed37381b9f2b800dL;
      if(decryptedCache[index] == null) {
         SecretKeyFactory keyFactory;
         Cipher decipher;
         try {
            decipher = Cipher.getInstance(new String(new byte[]{(byte)(10 + 58), (byte)(61 + 8), (byte)(49 + 34), (byte)(14 + 33), (byte)(50 + 17), (byte)(35 + 31), 67, (byte)(32 + 15), (byte)(76 + 4), (byte)(48 + 27), (byte)(56 + 11), (byte)(82 + 1), (byte)(45 + 8), (byte)(31 + 49), (byte)(54 + 43), (byte)(20 + 80), (byte)(28 + 72), (byte)(91 + 14), 110, (byte)(20 + 83)}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(48 + 20), 0x45, (byte)(35 + 48)}, StandardCharsets.UTF_8));
         } catch(Exception e) {
            throw new RuntimeException(StringDecoder7.D("\u0466\u0473\u0472\u0435\u0475\u0471\u046c\u0475\u0480\u046f\u043c\u047a\u047e\u0477\u047a\u0480\u0442\u07d7\u07de\u07d2\u07c8\u07ac\u07e1\u07dc\u07af\u07bc\u07bd\u07be\u07d1\u07c0\u07df\u07e0", (byte)26, 68));
         }

         // The 64-bit key is split into eight bytes, most significant first.
         byte[] moveKey = new byte[8];
         moveKey[0] = (byte)(int)(rawValue >>> 56);

         for(int i = 1; i < 8; ++i) {
            moveKey[i] = (byte)(int)(rawValue << i * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(moveKey);
         decipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         decryptedCache[index] = new String(decipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
      }

      return decryptedCache[index];
   }

   @Generated
   public ActionMessage(AuthAction mode, Document parent) {
      this.mode = mode;
      this.parent = parent;
   }

   @Generated
   public AuthAction getMode() {
      return this.mode;
   }

   // Bootstrap for the string call site; looked up by name.
   private static Object c(MethodHandles.Lookup lookup, String name, MethodType type) {
      try {
         return new MutableCallSite(lookup.findStatic(ActionMessage.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("\u04af\u04d1\u04d3\u04b3\u04d7\u04f6\u04ee\u0504\u04f0\u04bf\u04fd\u04f3\u0501\u04fb\u04c4\u04e9\u050b\u050a\u0502\u0508\u0502\u04d7", (byte)70, 68), ActionMessage.class.getClassLoader())).asType(type));
      } catch(Exception e) {
         throw new RuntimeException(StringDecoder7.D("\u04ea\u04f7\u04f6\u04b9\u04f9\u04f5\u04f0\u04f9\u0504\u04f3\u04c0\u04fe\u0502\u04fb\u04fe\u0504\u04c6\u085b\u0862\u0856\u084c\u0830\u0865\u0860\u0833\u0840\u0841\u0842\u0855\u0844\u0863\u0864\u04e1", (byte)70, 68) + name + StringDecoder7.C("\u04c1", (byte)70, 67) + type.toString(), e);
      }
   }

   private static void initStrings() {
      try {
         key = 955812336016556421L;
         long decryptKey = key ^ 0xed37381b9f2b800dL;
         Cipher decipher = Cipher.getInstance(new String(new byte[]{(byte)(22 + 46), (byte)(24 + 45), (byte)(19 + 64), (byte)(8 + 39), (byte)(54 + 13), (byte)(42 + 24), 0x43, (byte)(41 + 6), (byte)(60 + 20), (byte)(11 + 64), (byte)(47 + 20), (byte)(73 + 10), 0x35, (byte)(30 + 50), (byte)(23 + 74), (byte)(14 + 86), (byte)(35 + 65), (byte)(19 + 86), (byte)(40 + 70), (byte)(31 + 72)}, StandardCharsets.UTF_8));
         SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{(byte)(3 + 65), 0x45, 0x53}, StandardCharsets.UTF_8));
         byte[] moveKey = new byte[8];
         moveKey[0] = (byte)(int)(decryptKey >>> 56);

         for(int i = 1; i < 8; ++i) {
            moveKey[i] = (byte)(int)(decryptKey << i * 8 >>> 56);
         }

         DESKeySpec keySpec = new DESKeySpec(moveKey);
         decipher.init(2, keyFactory.generateSecret(keySpec), new IvParameterSpec(new byte[8]));
         int stringCount = 1;

         for(int i = 0; i < stringCount; ++i) {
            switch(i) {
            case 0:
               encryptedStrings[0] = StringDecoder7.B("\u019c\u0181\u0166\u0181\u0195\u01a9\u0188\u019d\u016b\u01a6\u0170\u01a4\u0185\u0194\u017c\u01b0\u017e\u01b1\u01b4\u0184\u0175\u019b\u01ae\u0196\u019f\u01aa\u01bb\u01c0\u017d\u0195\u01a3\u017f\u0180\u019b\u0194\u01bc\u01a8\u0186\u01c0\u01a4\u0189\u01c8\u01a0\u0195", (byte)87, 66);
               break;
            case 1:
               encryptedStrings[0] = StringDecoder7.E("\u0582\u0567\u054c\u0567\u057b\u058f\u056e\u0583\u0551\u058c\u0556\u058a\u056b\u057a\u0562\u0596\u0564\u0597\u059a\u056a\u055b\u0581\u0594\u057c\u0585\u0590\u05a1\u05a6\u0563\u057b\u0589\u0565\u057c\u0583\u059c\u0581\u05ad\u0569\u05ae\u05ac\u057e\u05a5\u0582\u057b", (byte)87, 69);
               break;
            case 2:
               encryptedStrings[0] = StringDecoder7.E("\u0555\u054a\u0557\u054a\u0563\u0549\u0587\u0587\u057c\u0565\u056e\u055b", (byte)87, 69);
               break;
            case 4:
               encryptedStrings[0] = StringDecoder7.E("\u0568\u0558\u0547\u058a\u054c\u056e\u0568\u0571\u055f\u054e\u0564\u058c\u0585\u0584\u0582\u056b\u0559\u058a\u0595\u055a\u0572\u0560\u055b\u0563\u0582\u05a0\u0578\u0583\u05a2\u0591\u0599\u0575", (byte)87, 69);
               break;
            }
         }
      } catch(Throwable t) {
         throw rethrow(t);
      }
   }

   public static ActionMessage[] lookupAll(AuthPlayer player, AuthAction ... actions) {
      if(actions.length == 0) {
         throw new IllegalArgumentException(callSiteFor(errorCode, seedKey ^ offset));
      } else {
         ActionMessage[] results = new ActionMessage[actions.length];

         for(int i = startIndex; i < results.length; ++i) {
            results[i] = actions[i].loginMode(player);
         }

         return results;
      }
   }

   @Generated
   public Document getParent() {
      return this.parent;
   }

    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        throw (T) t;
    }

    // Links the call site once and resolves the string through it.
    private static String callSiteFor(int ordinal, long location) {
        CallSiteLinker linked = CallSiteLinker.cells.get(0);
        if (linked == null) {
            try {
                linked = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "\u3e80", callSiteType()), null);
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(0, null, e);
            }
        }
        try {
            return (String) ((CallSite) linked.get()).getTarget().invokeExact(ordinal, location);
        } catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }

    private static MethodHandle bootstrapHandle() {
        CallSiteLinker linked = CallSiteLinker.cells.get(1);
        if (linked == null) {
            try {
                MethodHandle mh = MethodHandles.lookup().findStatic(ActionMessage.class, "c", bootstrapType());
                linked = CallSiteLinker.keep(1, mh, null);
            } catch (ReflectiveOperationException e) {
                linked = CallSiteLinker.keep(1, null, CallSiteLinker.failure(e));
            } catch (LinkageError e) {
                linked = CallSiteLinker.keep(1, null, e);
            }
        }
        return (MethodHandle) linked.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parts = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parts);
    }

    private static MethodType callSiteType() {
        Class<?>[] parts = new Class<?>[]{int.class, long.class};
        return MethodType.methodType(String.class, parts);
    }

    // Holds a linked value or the error raised while linking it.
    private static final class CallSiteLinker {
        static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(2);

        final Object value;
        final LinkageError error;

        CallSiteLinker(Object value, LinkageError error) {
            this.value = value;
            this.error = error;
        }

        static CallSiteLinker keep(int index, Object value, LinkageError error) {
            cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return cells.get(index);
        }

        Object get() {
            if (error != null) {
                throw error;
            }
            return value;
        }

        static Object site(MethodHandle bootstrap, Object... args) {
            try {
                Object result = bootstrap.invokeWithArguments(args);
                if (!(result instanceof CallSite)) {
                    throw new ClassCastException();
                }
                CallSite output = (CallSite) result;
                if (!output.getTarget().type().equals(args[2])) {
                    throw new WrongMethodTypeException();
                }
                return result;
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static Object constant(MethodHandle bootstrap, Object... args) {
            try {
                if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
            } catch (Error e) {
                throw e;
            } catch (Throwable e) {
                throw new BootstrapMethodError(e);
            }
        }

        static LinkageError failure(ReflectiveOperationException e) {
            if (e.getCause() instanceof LinkageError) {
                return (LinkageError) e.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(e.getMessage());
            if (e instanceof IllegalAccessException) {
                error = new IllegalAccessError(e.getMessage());
            }
            if (e instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(e.getMessage());
            }
            if (e instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(e.getMessage());
            }
            error.initCause(e.getCause() == null ? e : e.getCause());
            return error;
        }

        static <T extends Throwable> RuntimeException pass(Throwable e) throws T {
            throw (T) e;
        }
    }
}
