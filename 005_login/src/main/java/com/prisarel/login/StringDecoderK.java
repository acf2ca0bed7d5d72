/*
 * Starts a player's login sequence and records its state on the session, with both public entry
 * points going through one private handler. Text the handler needs, such as a permission name, is
 * fetched at runtime: callSite links a call site once through bootstrap, which resolves the static
 * method named in the existing comment, and that method decrypts a Base64 entry of encodedStrings
 * with a DES key derived from a seed, caching it in decodedStrings. The static initializer fills
 * encodedStrings before any lookup. LinkageCache keeps each linked object, or the linkage error it
 * raised, in one of two atomic slots.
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
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class StringDecoderK {

    private static int flagA() {
        return Integer.reverse(Integer.MIN_VALUE);
    }

    private static int flagB() {
        return 33554432 >>> 57 | 33554432 << ~57 + 1;
    }

    private static int flagC() {
        return Integer.reverse(0);
    }

    private static int flagD() {
        return (0 >>> 229 | 0 << -229) & ~0;
    }

    private static int index() {
        return Integer.reverse(0);
    }

    private static long seedA() {
        return Long.reverse(6298625257512828336L);
    }

    private static long seedB() {
        return Long.reverse(-720575940379279360L);
    }

    private static int flagH() {
        return Integer.reverse(Integer.MIN_VALUE);
    }

    private static int flagI() {
        return Integer.reverse(Integer.MIN_VALUE);
    }

    private static int valueJ() {
        return Integer.reverse(0);
    }

    private static int asyncFlag() {
        return 16777216 >>> 184 | 16777216 << -184;
    }

    private static long initialDelay() {
        return Long.reverse(2882303761517117440L);
    }

    private static long period() {
        return Long.reverse(2882303761517117440L);
    }

    private static int argCount() {
        return Integer.reverse(0);
    }

    private static int decodedSize() {
        return 512 >>> 137 | 512 << ~137 + 1;
    }

    private static int encodedSize() {
        return 16777216 >>> 184 | 16777216 << -184;
    }

    private static long keySeed() {
        return 990610409254590186L;
    }

    /**
     * Lazy cache parallel to encodedStrings; a null slot means that index has not been decrypted
     * yet.
     */
    private static String[] decodedStrings = new String[decodedSize()];

    private static String[] encodedStrings = new String[encodedSize()];

    private final PluginHost2 scheduler;

    static {
        initEncodedStrings();
    }

    private static void initEncodedStrings() {
        try {
            // The seed is XORed with a fixed mask, then split most significant byte first into the
            // eight bytes DESKeySpec reads: for i = 1, shifting left 8 drops the top byte and >>>
            // 56 leaves the second-highest byte.
            long xorKey = keySeed() ^ 0x43fdb019a8bf0bdcL;
            Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (xorKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            for (int i = 0; i < 1; ++i) {
                switch (i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.F("", (byte) 82, 70);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.E("", (byte) 82, 69);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.B("", (byte) 82, 66);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.A("", (byte) 82, 65);
                        break;
                }
            }
        } catch (Throwable thrown) {
            // rethrow lets any throwable leave unchanged; raised during static initialization, a
            // non-Error surfaces as ExceptionInInitializerError.
            throw rethrow(thrown);
        }
    }

    // Resolved by name ("a") from the bootstrap method, so the name must stay.
    private static String a(int index, long seed) throws InvalidAlgorithmParameterException,
            InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Unlike the initializer, the seed is also XORed with 0x6f before the shared mask, so the
        // key depends on the caller's seed.
        long xorKey = seed ^ 0x6fL ^ 0x43fdb019a8bf0bdcL;
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                factory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception e) {
                // Failing to obtain the cipher or key factory is reported as an unchecked
                // RuntimeException instead of the checked causes.
                throw new RuntimeException(StringDecoder7.C("", (byte) 22, 67));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte) (xorKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte) (xorKey << i * 8 >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decoded Base64 bytes are decrypted and read as UTF-8; the result is stored so later
            // calls for the same index skip decryption.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])),
                    StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    /**
     * The scheduler is handed to each SequenceCursor and supplies the executor for repeating
     * reminders.
     */
    public StringDecoderK(PluginHost2 scheduler) {
        this.scheduler = scheduler;
    }

    /**
     * Clears any previous sequence, builds a fresh SequenceCursor and advances it once; a null
     * processor ends the call with no sequence stored, otherwise the cursor is saved so later
     * steps resume it.
     */
    private LoginProcessor handleSession(Player2 player, SessionManager session, boolean flag) {
        // The permission name is the decrypted string obtained through callSite.
        final boolean premium = player.isAllowed(callSite(index(), seedA() ^ seedB()));
        // Removing first ensures a stale cursor is not left behind when advance returns null.
        session.removeAttribute(MessageKey.loginSequence);
        boolean registered = session.hasEntry(MessageKey.registered);
        SequenceCursor loginSequence = new SequenceCursor(this.scheduler, registered, flag, premium);
        LoginProcessor processor = loginSequence.advance(player, session);
        if (processor == null) {
            return null;
        }
        session.setAttribute(MessageKey.loginSequence, loginSequence);

        // With flag set, or for an AuthListener, the processor is started now through the
        // scheduler; otherwise it is parked under pendingProcessor to run later.
        if (flag || processor instanceof AuthListener) {
            processor.processLoginDelayed(this.scheduler, player, session, flagH() != 0);
            if (processor instanceof AuthListener) {
                if (!flag) {
                    // authPending is only marked on the unflagged path.
                    session.setAttribute(MessageKey.authPending, flagI() != 0);
                }
                AuthListener authListener = (AuthListener) processor;
                if (authListener.isEnabled()) {
                    // Resets the session's auth counter when the listener is enabled.
                    session.setAttribute(MessageKey.authCounter, valueJ());
                }
                if (authListener.isScheduled()) {
                    // Repeats the plugin message while the player is authenticated and the
                    // listener stays enabled for this session; once either is false the task
                    // cancels itself, so no outside cleanup is needed.
                    this.scheduler.getExecutor(asyncFlag() != 0).schedule(task -> {
                        if (player.isAuthenticated() && authListener.isEnabledFor(session)) {
                            Messenger2.send(player, MessageKeys.plugin, new Object[argCount()]);
                        } else {
                            task.cancel();
                        }
                    }, initialDelay(), period(), TimeUnit.SECONDS);
                }
            }
        } else {
            session.setAttribute(MessageKey.pendingProcessor, processor);
        }
        return processor;
    }

    /**
     * Acts as the bootstrap method: reads the target's descriptor, finds the static method by its
     * one-byte name, and adapts it with asType to the requested type so LinkageCache.site's type
     * check passes.
     */
    private static Object bootstrap(MethodHandles.Lookup lookup, String name, MethodType type) {
        try {
            Class<?> clazz = StringDecoderK.class;
            MethodType methodType = MethodType.fromMethodDescriptorString(
                    StringDecoder7.D("", (byte) 111, 68), clazz.getClassLoader());
            MethodHandle handle = lookup.findStatic(clazz, new String(new byte[] { 97 }, StandardCharsets.UTF_8), methodType);
            MutableCallSite callSite = new MutableCallSite(handle.asType(type));
            return callSite;
        } catch (Exception exception) {
            // The error message includes the requested name and type.
            throw new RuntimeException(StringDecoder7.A("", (byte) 111, 65) + name + StringDecoder7.C("", (byte) 111, 67) + type.toString(), exception);
        }
    }

    public boolean isAvailable(Player2 player, SessionManager session) {
        // Runs the handler in the mode chosen by flagA and maps a non-null result to one flag bit
        // and null to another.
        boolean handled = handleSession(player, session, flagA() != 0) != null;
        return handled ? (flagB() & 1) != 0 : (flagC() & 1) != 0;
    }

    public LoginProcessor resolve(Player2 player, SessionManager session) {
        // Returns the processor that was started or parked, or null when the sequence produced
        // none.
        return handleSession(player, session, flagD() != 0);
    }

    /**
     * The erased generic cast lets a checked throwable escape undeclared; the return type lets
     * callers write throw rethrow(...).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

    // Links the call site once through the bootstrap method and caches it.
    private static String callSite(int index, long seed) {
       // Slot 0 holds the call site; on first use it is built by invoking bootstrap with a lookup
       // and the (int, long) to String type, and a LinkageError is stored so every later call
       // rethrows it instead of retrying.
       LinkageCache linkageCache = (LinkageCache) LinkageCache.cells.get(0);
       if (linkageCache == null) {
          try {
             linkageCache = LinkageCache.keep(
                0,
                LinkageCache.site(
                   bootstrapHandle(),
                   MethodHandles.lookup(),
                   "",
                   decryptType()
                ),
                null
             );
          } catch (LinkageError error) {
             linkageCache = LinkageCache.keep(0, null, error);
          }
       }

       try {
          // invokeExact needs the exact static type (int, long)String, which the argument types
          // and the String cast supply.
          return (String)((CallSite)linkageCache.get()).getTarget().invokeExact(index, seed);
       } catch (Throwable thrown) {
          throw LinkageCache.pass(thrown);
       }
    }

    private static MethodHandle bootstrapHandle() {
       // Slot 1 holds the bootstrap handle; a reflective failure is converted to a matching
       // LinkageError before caching so later calls rethrow it.
       LinkageCache linkageCache = (LinkageCache) LinkageCache.cells.get(1);
       if (linkageCache == null) {
          try {
             linkageCache = LinkageCache.keep(
                1,
                MethodHandles.lookup().findStatic(StringDecoderK.class, "", bootstrapType()),
                null
             );
          } catch (ReflectiveOperationException failure) {
             linkageCache = LinkageCache.keep(1, null, LinkageCache.failure(failure));
          } catch (LinkageError error) {
             linkageCache = LinkageCache.keep(1, null, error);
          }
       }

       return (MethodHandle) linkageCache.get();
    }

    private static MethodType bootstrapType() {
       return MethodType.methodType(
          Object.class, MethodHandles.Lookup.class, String.class, MethodType.class
       );
    }

    private static MethodType decryptType() {
       return MethodType.methodType(String.class, int.class, long.class);
    }

    /**
     * One-shot cells shared by callSite and bootstrapHandle; keep uses compareAndSet, so the first
     * stored entry wins and racing threads all return that same entry.
     */
    private static final class LinkageCache {
       static final AtomicReferenceArray<LinkageCache> cells = new AtomicReferenceArray<>(2);
       final Object value;
       final LinkageError error;

       LinkageCache(Object value, LinkageError error) {
          this.value = value;
          this.error = error;
       }

       static LinkageCache keep(int id, Object value, LinkageError error) {
          cells.compareAndSet(id, null, new LinkageCache(value, error));
          return (LinkageCache)cells.get(id);
       }

       Object get() {
          if (this.error != null) {
             throw this.error;
          } else {
             return this.value;
          }
       }

       /**
        * Invokes the bootstrap with lookup, name and type and accepts only a CallSite whose target
        * type equals args[2], the requested type; Errors pass through unchanged and other
        * throwables become BootstrapMethodError.
        */
       static Object site(MethodHandle handle, Object... args) {
          try {
             Object object = handle.invokeWithArguments(args);
             if (!(object instanceof CallSite)) {
                throw new ClassCastException();
             } else if (!((CallSite)object).getTarget().type().equals(args[2])) {
                throw new WrongMethodTypeException();
             } else {
                return object;
             }
          } catch (Error error) {
             throw error;
          } catch (Throwable thrown) {
             throw new BootstrapMethodError(thrown);
          }
       }

       /**
        * Accepts only a handle taking a Lookup first and at least two parameters; its result goes
        * through identity on the class in args[2], which casts it to that class.
        */
       static Object constant(MethodHandle handle, Object... args) {
          try {
             if (handle.type().parameterCount() >= 2 && handle.type().parameterType(0) == MethodHandles.Lookup.class) {
                return MethodHandles.identity((Class<?>)args[2]).invoke(handle.invokeWithArguments(args));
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
        * Returns the cause when it is already a LinkageError; otherwise the default
        * IncompatibleClassChangeError is replaced by IllegalAccessError, NoSuchMethodError or
        * NoSuchFieldError by exception type, its cause set to the original cause or, if none, the
        * exception itself.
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

             error.initCause(e.getCause() == null ? e : e.getCause());
             return error;
          }
       }

       /**
        * Same unchecked rethrow as rethrow, letting callSite propagate whatever the call site
        * throws.
        */
       static <T extends Throwable> RuntimeException pass(Throwable t) throws T {
          throw (T)t;
       }
    }
}
