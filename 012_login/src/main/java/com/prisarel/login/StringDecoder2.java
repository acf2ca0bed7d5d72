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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoder2 {
    
    private final Player2 player;
    
    private static int lookupFlag = 8388608 >>> 215 | 8388608 << -215;
    
    public StringDecoder2(Player2 player) {
        this.player = player;
    }
    
    public AuthHandler resolve(LoginPlayer loginPlayer, AuthSession session) {
        return resolveInternal(loginPlayer, session, verifyFlag != 0);
    }
    
    public boolean isAllowed(LoginPlayer loginPlayer, AuthSession session) {
        AuthHandler resolved = resolveInternal(loginPlayer, session, lookupFlag != 0);
        if (resolved != null) {
            return (result & 1) != 0;
        }
        return (defaultResult & 1) != 0;
    }
    
    private AuthHandler resolveInternal(LoginPlayer loginPlayer, AuthSession session, boolean silent) {
        boolean premiumJoin = loginPlayer.matches(decryptSite(siteArg, seedA ^ seedB));
        session.removeAttribute(MessageKey.CURSOR);
        boolean force = session.getBoolean(MessageKey.FORCED);
        ResultCursor cursor = new ResultCursor(this.player, force, silent, premiumJoin);
        AuthHandler handler = cursor.nextMatching(loginPlayer, session);
        if (handler == null) {
            return null;
        }
        session.setAttribute(MessageKey.CURSOR, cursor);
        if (silent || handler instanceof Checkable) {
            handler.scheduleLogin(player, loginPlayer, session, secureFlag != 0);
            if (handler instanceof Checkable) {
                if (!silent) {
                    session.setAttribute(MessageKey.CHECKING, enabled != 0);
                }
                Checkable checkable = (Checkable)handler;
                if (checkable.isOnline()) {
                    session.setAttribute(MessageKey.RETRIES, retryCount);
                }
                if (checkable.isEnabled()) {
                    this.player.scheduler(asyncFlag != 0).repeat(schedule -> {
                        if (loginPlayer.isRegistered() && checkable.canAccess(session)) {
                            Messenger2.sendKey(loginPlayer, EventKeys.ACCESS_NOTICE, new Object[argCount]);
                        } else {
                            schedule.cancel();
                        }
                    }, initialDelay, period, TimeUnit.SECONDS);
                }
            }
        } else {
            session.setAttribute(MessageKey.PENDING_HANDLER, handler);
        }
        return handler;
    }
    
    private static long seedA = Long.reverse(5579445508237489173L);
    private static long seedB = Long.reverse(-4467570830351532032L);
    
    private static int siteArg = Integer.reverse(0);
    private static int verifyFlag = (0 >>> 76 | 0 << ~76 + 1) & ~0;
    private static int argCount = 0 >>> 111 | 0 << ~111 + 1;
    private static int cacheSize = Integer.reverse(Integer.MIN_VALUE);
    private static int encryptedCount = Integer.reverse(Integer.MIN_VALUE);
    private static String cache[] = new String[cacheSize];
    private static String encryptedStrings[] = new String[encryptedCount];
    
    private static final long desKey;
    
    private static int result = Integer.reverse(Integer.MIN_VALUE);
    private static int defaultResult = 0 >>> 7 | 0 << ~7 + 1;
    
    private static int secureFlag = (536870912 >>> 221 | 536870912 << ~221 + 1) & ~0;
    private static int enabled = Integer.reverse(Integer.MIN_VALUE);
    private static int retryCount = 0 >>> 86 | 0 << -86;
    private static int asyncFlag = Integer.reverse(Integer.MIN_VALUE);
    
    private static long initialDelay = Long.reverse(2882303761517117440L);
    private static long period = Long.reverse(2882303761517117440L);
    
    static {
        desKey = -6327798995280955726L;
        initStrings();
    }

    private static void initStrings() {
        try {
            long keyLong = desKey;
            keyLong ^= 0xAA6d0429F9ada2b3L;
            Cipher des;
            SecretKeyFactory keyFactory;
            byte[] iv;

            des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));

            byte[] key = new byte[8];
            int byteIdx = 0;

            key[byteIdx++] = (byte) (keyLong >>> 56);
            for (int i = 1; i < 8; i++) {
                key[byteIdx++] = (byte) (keyLong << (i * 8) >>> 56);
            }

            iv = new byte[8];
            des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(iv));
            int stringIdx = 0;
            int totalStrings = 1;
            for (; stringIdx < totalStrings; stringIdx++) {
                switch (stringIdx) {
                case 0:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
                    break;
                case 2:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                    break;
                case 1:
                    encryptedStrings[0] = StringDecoder7.C("", (byte) 83, 67);
                    break;
                case 4:
                    encryptedStrings[0] = StringDecoder7.A("", (byte) 83, 65);
                    break;
                default:
                    break;
                }
            }
        } catch (Throwable thrown) {
            throw rethrow(thrown);
        }
    }

    // Looked up by the name "a" from the bootstrap method below
    private static String a(int id, long key) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        key ^= 67L;
        key ^= 0xAA6d0429F9ada2b3L;
        if (cache[id] == null) {
            Cipher des;
            SecretKeyFactory keyFactory;
            try {
                des = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.A("", (byte) 10, 65));
            }
            byte[] key2 = new byte[8];
            int byteIdx = 0;

            key2[byteIdx++] = (byte) (key >>> 56);
            for (int i = 1; i < 8; i++) {
                key2[byteIdx++] = (byte) (key << (i * 8) >>> 56);
            }

            byte[] iv = new byte[8];
            des.init(Cipher.DECRYPT_MODE, keyFactory.generateSecret(new DESKeySpec(key2)), new IvParameterSpec(iv));
            cache[id] = new String(des.doFinal(Base64.getDecoder().decode(encryptedStrings[id])), StandardCharsets.UTF_8);
        }

        return cache[id];
    }

    private static Object bootstrap(MethodHandles.Lookup caller, String name, MethodType type) {
        try {
            MutableCallSite cs = new MutableCallSite(caller.findStatic(StringDecoder2.class, new String(new byte[] {97}, StandardCharsets.UTF_8), MethodType
                .fromMethodDescriptorString(StringDecoder7.A("", (byte) 110, 65), StringDecoder2.class.getClassLoader())).asType(type));
            return cs;
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.F("", (byte) 110, 70) + name + StringDecoder7.B("", (byte) 110, 66) + type.toString(), e);
        }
    }

    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

      private static final class CallSiteCache {
      static final AtomicReferenceArray<CallSiteCache> cells;
      final Object value;
      final LinkageError error;

      CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
      }

      static CallSiteCache keep(int slot, Object value, LinkageError error) {
         CallSiteCache value1 = new CallSiteCache(value, error);
         cells.compareAndSet(slot, null, value1);
         return cells.get(slot);
      }

      Object get() {
         if (this.error != null) {
            throw (this.error);
         } else {
            return this.value;
         }
      }

      static Object site(MethodHandle bootstrap, Object ... args) {
         Object value;
         try {
            value = bootstrap.invokeWithArguments(args);
            if (!(value instanceof CallSite)) {
               throw new ClassCastException();
            }

            CallSite site = (CallSite)value;
            if (!site.getTarget().type().equals(args[2])) {
               throw new WrongMethodTypeException();
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }

         return value;
      }

      static Object constant(MethodHandle bootstrap, Object ... args) {
         try {
            if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
               throw new BootstrapMethodError();
            } else {
               return MethodHandles.identity((Class<?>)args[2]).invoke(bootstrap.invokeWithArguments(args));
            }
         } catch (Error error) {
            throw error;
         } catch (Throwable thrown) {
            throw new BootstrapMethodError(thrown);
         }
      }

      static LinkageError failure(ReflectiveOperationException failure) {
         LinkageError error;
         if (failure.getCause() instanceof LinkageError) {
            error = (LinkageError)failure.getCause();
         } else {
            error = new IncompatibleClassChangeError(failure.getMessage());
            if (failure instanceof IllegalAccessException) {
               error = new IllegalAccessError(failure.getMessage());
            }

            if (failure instanceof NoSuchMethodException) {
               error = new NoSuchMethodError(failure.getMessage());
            }

            if (failure instanceof NoSuchFieldException) {
               error = new NoSuchFieldError(failure.getMessage());
            }

            error.initCause(failure.getCause() == null ? failure : failure.getCause());
         }

         return error;
      }

      static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
         throw (T)t;
      }

      static {
         cells = new AtomicReferenceArray<>(2);
      }
   }
   private static String decryptSite(int id, long key) {
      CallSiteCache site = CallSiteCache.cells.get(0);
      if (site == null) {
         try {
            site = CallSiteCache.keep(0, CallSiteCache.site(decryptHandle(), MethodHandles.lookup(), new String(new byte[] {}, StandardCharsets.UTF_8), decryptType()), null);
         } catch (LinkageError error) {
            site = CallSiteCache.keep(0, null, error);
         }
      }

      try {
         String result = ((String)((CallSite)site.get()).getTarget().invokeExact(id, key));
         return result;
      } catch (Throwable thrown) {
         throw CallSiteCache.pass(thrown);
      }
   }
   private static MethodHandle decryptHandle() {
      CallSiteCache cap = CallSiteCache.cells.get(1);
      if (cap == null) {
         try {
            cap = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(StringDecoder2.class, new String(new byte[] {}, StandardCharsets.UTF_8), bootstrapType()), null);
         } catch (ReflectiveOperationException error) {
            cap = CallSiteCache.keep(1, null, CallSiteCache.failure(error));
         } catch (LinkageError error) {
            cap = CallSiteCache.keep(1, null, error);
         }
      }

      return (MethodHandle)cap.get();
   }
   private static MethodType bootstrapType() {
      return MethodType.methodType(Object.class, MethodHandles.Lookup.class, String.class, MethodType.class);
   }
   private static MethodType decryptType() {
      return MethodType.methodType(String.class, Integer.TYPE, Long.TYPE);
   }
}
