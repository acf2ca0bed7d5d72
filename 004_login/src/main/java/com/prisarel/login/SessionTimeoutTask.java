/*
 * Sends a reminder to a player when a login timer fires, unless the session has already been
 * removed from the owner's shared pending set or the player has since reconnected on a different
 * connection. The message text comes from two stored Base64 strings that the static initializer
 * loads before any task can run. Each is DES-decrypted on first use and cached. Calls reach the
 * decryptor through a lazily linked method-handle call site, whose link result (or link error) is
 * published once per slot in an atomic array so that all threads see the same outcome.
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
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

class SessionTimeoutTask extends TimerTask {

    /**
     * These four longs pair up as keyLoA/keyHiA and keyLoB/keyHiB with identical values, so both
     * XOR keys passed in run() are equal.
     */
    private static long keyLoA = Long.reverse(-7169817586367200704L);
    private static long keyLoB = Long.reverse(5476377146882523136L);
    private static int stringIndexA = Integer.reverse(0);
    /**
     * A rotate written as two shifts; Java masks int shift counts to five bits, so 146 becomes 18
     * and -146 becomes 14, giving 262144>>>18 = 1 and 262144<<14 overflowing to 0, so the index is
     * 1.
     */
    private static int stringIndexB = (262144 >>> 146) | (262144 << -146);
    private static long keyHiA = Long.reverse(-7169817586367200704L);
    private static long keyHiB = Long.reverse(5476377146882523136L);
    /**
     * By the same masking, 173 becomes 13 and -173 becomes 19, so 16384>>>13 = 2 and the left
     * shift overflows to 0, giving two cache slots; stringCount works out to 2 the same way,
     * matching indexes 0 and 1.
     */
    private static int cacheSize = (16384 >>> 173) | (16384 << -173);
    private static int stringCount = (1024 >>> 41) | (1024 << -41);
    private static String[] decryptedCache = new String[cacheSize];
    private static String[] encryptedStrings = new String[stringCount];
    private static long desKeySeed;

    final PlayerConnection session;
    final AuthCoordinator owner;

    /**
     * Resolves the static decryptor on this class and wraps it in a MutableCallSite adapted with
     * asType to the caller's requested type. Any lookup or adaptation failure is rethrown
     * unchecked, with the requested name and type in the message.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        Class<?> ownerClass = SessionTimeoutTask.class;
       String methodName = new String(new byte[]{97}, StandardCharsets.UTF_8);

       try {
          String descriptor = StringDecoder7.D("", (byte)98, 68);
          ClassLoader loader = ownerClass.getClassLoader();
          MethodType methodType = MethodType.fromMethodDescriptorString(descriptor, loader);
          MethodHandle handle = lookup.findStatic(ownerClass, methodName, methodType);
          return new MutableCallSite(handle.asType(type));
       } catch (Exception e) {
          throw new RuntimeException(StringDecoder7.E("", (byte)98, 69) + name + StringDecoder7.B("", (byte)98, 66) + type.toString(), e);
       }
    }

    static {
        // Static initializers run in textual order, so the arrays declared above already exist
        // when this fills them.
        initEncryptedStrings();
    }

    SessionTimeoutTask(AuthCoordinator owner, PlayerConnection session) {
        this.owner = owner;
        this.session = session;
    }

    /**
     * Fills encryptedStrings before any decryption can be requested; every failure is rethrown
     * unwrapped through sneakyRethrow, which aborts class initialization.
     */
    private static void initEncryptedStrings() {
        try {
            desKeySeed = 162195824226205241L;
            long encKey = desKeySeed ^ 0x9b30f725e0170eaeL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] encKeyBytes = new byte[8];
            // Splits the long big-endian: byte j is (key << 8j) >>> 56, so 0x0102030405060708
            // yields bytes 01 through 08.
            encKeyBytes[0] = (byte)(encKey >>> 56);

            for(int j = 1; j < 8; ++j) {
                encKeyBytes[j] = (byte)(encKey << j * 8 >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is all zeros.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(encKeyBytes)), new IvParameterSpec(new byte[8]));
            int bootstrap = 1;

            // With a bound of 1 only case 0 executes, setting both slots 0 and 1.
            for(int i = 0; i < bootstrap; ++i) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.E("", (byte)70, 69);
                        encryptedStrings[1] = StringDecoder7.C("", (byte)70, 67);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.A("", (byte)70, 65);
                        encryptedStrings[1] = StringDecoder7.E("", (byte)70, 69);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.B("", (byte)70, 66);
                    case 3:
                    default:
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.F("", (byte)70, 70);
                }
            }
        } catch (Throwable thrown) {
            throw sneakyRethrow(thrown);
        }
    }

    // Looked up by name ("a") from bootstrap.
    private static String a(int index, long decrypt) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is XORed with two constants to form the real DES key; the cache is
        // keyed only by index, so a later call with a different key still gets the first result
        // for that index.
        long decryptKey = decrypt ^ 0x32L ^ 0x9b30f725e0170eaeL;
        if (decryptedCache[index] == null) {
           Cipher cipher;
           SecretKeyFactory keyFactory;
           try {
               cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
               keyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
           } catch (Exception e) {
                throw new RuntimeException(StringDecoder7.D("", (byte)4, 68));
           }

            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(decryptKey >>> 56);

            for(int j = 1; j < 8; ++j) {
                keyBytes[j] = (byte)(decryptKey << j * 8 >>> 56);
            }

           cipher.init(2, keyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
           // Base64-decodes the stored text, decrypts it, reads UTF-8, and memoizes it; concurrent
           // first calls may each decrypt, but they store the same value.
           decryptedCache[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[index])), StandardCharsets.UTF_8);
        }

        return decryptedCache[index];
    }

    @Override
    public void run() {
        boolean removed;
        // Locks the owner's shared set so the removal cannot interleave with other code that adds
        // or removes sessions under the same monitor.
        synchronized (owner.decryptedCache) {
            removed = owner.decryptedCache.remove(session);
        }

        // A successful removal means the session was still pending in the set, and then nothing is
        // sent.
        if (!removed) {
            PlayerConnection current = owner.accountStore.getConnections().find(session.getName());
            // Compares against the live connection for this name, so a player who reconnected on a
            // new connection gets no message aimed at the old one.
            if (session.equals(current)) {
                session.sendMessage(Messages.keyMaskN() ? decryptPrimary(stringIndexA, keyLoA ^ keyLoB) : decryptSecondary(stringIndexB, keyHiA ^ keyHiB));
            }
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyRethrow(Throwable x) throws T {
        throw (T) x;
    }

    /**
     * Cell 0 caches this call site; the first caller links it, and a LinkageError is stored so
     * that every later call rethrows the same error instead of relinking.
     */
    private static String decryptPrimary(int index, long key) {
       CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(0);
       if (linked == null) {
          try {
             Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
             linked = CallSiteLinker.keep(0, site, (LinkageError)null);
          } catch (LinkageError error) {
             linked = CallSiteLinker.keep(0, (Object)null, error);
          }
       }

       try {
          // invokeExact needs the exact (int,long)String signature, which site() has already
          // checked against decryptType.
          return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
       } catch (Throwable thrown) {
          throw CallSiteLinker.pass(thrown);
       }
    }

    /**
     * Cell 1 caches the bootstrap handle; reflective failures are converted to LinkageErrors so
     * they can be stored and replayed like the others.
     */
    private static MethodHandle bootstrapHandle() {
       CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(1);
       if (linked == null) {
          try {
             Class<?> ownerClass = SessionTimeoutTask.class;
             MethodType type = bootstrapType();
             MethodHandles.Lookup lookup = MethodHandles.lookup();
             linked = CallSiteLinker.keep(1, lookup.findStatic(ownerClass, "", type), (LinkageError)null);
          } catch (ReflectiveOperationException error) {
             linked = CallSiteLinker.keep(1, (Object)null, CallSiteLinker.failure(error));
          } catch (LinkageError error) {
             linked = CallSiteLinker.keep(1, (Object)null, error);
          }
       }

       return (MethodHandle)linked.get();
    }

    private static MethodType bootstrapType() {
          Class<?>[] parameters = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
          return MethodType.methodType(Object.class, parameters);
    }

    private static MethodType decryptType() {
          Class<?>[] parameters = new Class<?>[]{Integer.TYPE, Long.TYPE};
          return MethodType.methodType(String.class, parameters);
    }

    /**
     * Same pattern as decryptPrimary but in cell 2, so each caller keeps its own linked site.
     */
    private static String decryptSecondary(int index, long key) {
       CallSiteLinker linked = (CallSiteLinker)CallSiteLinker.cells.get(2);
       if (linked == null) {
          try {
             Object site = CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType());
             linked = CallSiteLinker.keep(2, site, (LinkageError)null);
          } catch (LinkageError error) {
             linked = CallSiteLinker.keep(2, (Object)null, error);
          }
       }

       try {
          return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
       } catch (Throwable thrown) {
          throw CallSiteLinker.pass(thrown);
       }
    }

    /**
     * Holds either a linked value or the LinkageError raised while linking; cells 0 and 2 hold the
     * two call sites and cell 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinker {
       static final AtomicReferenceArray<CallSiteLinker> cells = new AtomicReferenceArray<>(3);
       final Object value;
       final LinkageError error;

       CallSiteLinker(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
       }

       static CallSiteLinker keep(int index, Object value, LinkageError error) {
          CallSiteLinker linker = new CallSiteLinker(value, error);
          // Only the first stored result wins; a losing thread discards its own and returns the
          // winner's, so all threads agree.
          cells.compareAndSet(index, null, linker);
          return (CallSiteLinker)cells.get(index);
       }

       Object get() {
          if (this.error != null) {
             throw this.error;
          } else {
             return this.value;
          }
       }

       /**
        * info is (lookup, name, type), so info[2] is the expected MethodType; a non-CallSite
        * result or a target of a different type is rejected. Errors pass through as they are, and
        * anything else is wrapped in BootstrapMethodError.
        */
       static Object site(MethodHandle bootstrap, Object... info) {
          try {
             Object value = bootstrap.invokeWithArguments(info);
             if (!(value instanceof CallSite)) {
                 throw new ClassCastException();
             } else {
                if (!((CallSite)value).getTarget().type().equals(info[2])) {
                   throw new WrongMethodTypeException();
                } else {
                   return value;
                }
             }
          } catch (Error error) {
             throw error;
          } catch (Throwable thrown) {
             throw new BootstrapMethodError(thrown);
          }
       }

       static Object constant(MethodHandle bootstrap, Object... info) {
          try {
             // Accepts only a bootstrap whose first parameter is a Lookup and that has at least
             // two parameters; identity over the class in info[2] casts the result to that type.
             if (bootstrap.type().parameterCount() >= 2 && bootstrap.type().parameterType(0) == MethodHandles.Lookup.class) {
                return MethodHandles.identity((Class<?>)info[2]).invoke(bootstrap.invokeWithArguments(info));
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
        * Reuses a LinkageError cause when present, otherwise maps each reflective exception to its
        * matching error, defaulting to IncompatibleClassChangeError; the new error's cause is the
        * original cause, or the exception itself.
        */
       static LinkageError failure(ReflectiveOperationException e) {
          if (e.getCause() instanceof LinkageError) {
             return (LinkageError)e.getCause();
          } else {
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

             ((LinkageError)error).initCause(e.getCause() == null ? e : e.getCause());
             return (LinkageError)error;
          }
       }

       @SuppressWarnings("unchecked")
       static <T extends Throwable> RuntimeException pass(Throwable ex) throws T {
          throw (T) ex;
       }
    }
}
