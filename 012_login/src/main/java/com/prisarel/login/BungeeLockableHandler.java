/*
 * Bridges lockable login events onto the BungeeCord platform and keeps an encrypted string table
 * for its error text. The static initializer sizes a one-slot cache and fills the encrypted table.
 * A decryptor turns an entry into plain text with DES, using a key derived from a long, and caches
 * the result. lockableEvent gets its message through decryptViaLink. That method links a
 * MutableCallSite to the decryptor on first use. It keeps both the site and any linkage failure in
 * a two-cell atomic array, so later calls reuse them.
 */
package com.prisarel.login;

import com.prisarel.login.api.event.bungee.auth.request.LoginRequestEvent;
import com.prisarel.login.api.event.internal.LockableEvent;
import com.prisarel.login.api.event.internal.LockableNewActionEvent;
import com.prisarel.login.proxy.bungee.nLoginBungee;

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

import net.md_5.bungee.api.connection.ProxiedPlayer;

public class BungeeLockableHandler extends AbstractLockableHandler {

    private static String[] decryptedCache;

    /**
     * Both sizes evaluate to 1: the unsigned right shift leaves 1 and the left shift overflows to
     * 0, so each array has a single slot, index 0.
     */
    private static int cacheSize = 1024 >>> 138 | 1024 << ~138 + 1;
    private static int encryptedSize = 2097152 >>> 85 | 2097152 << -85;

    private final LoginApiBridge plugin;

    private static int eventIndex = Integer.reverse(0);

    /**
     * These two masks are XORed together to form the key argument that lockableEvent passes along
     * with eventIndex.
     */
    private static long xorMaskA = Long.reverse(-1173106790134342404L);
    private static long keySeed;
    private static long xorMaskB = Long.reverse(-5044031582654955520L);

    private static String[] encryptedStrings = new String[encryptedSize];

    static {
        decryptedCache = new String[cacheSize];
        initStrings();
    }

    // Decrypts the string at the given index once and caches it; looked up by name from the call site bootstrap.
    private static String a(int idx, long k) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is mixed with two fixed values. Only the first call for an index
        // decrypts; later calls return the cached text. idx must fit the one-slot cache.
        long keyMask = k ^ 0x5dL ^ 0x5e05a2794d0daafbL;
        if (decryptedCache[idx] == null) {
            Cipher cipher;
            SecretKeyFactory factory;
            try {
            	cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            	factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                
            } catch (Exception ex) {
                // A failure to obtain the cipher or key factory is wrapped in an unchecked
                // exception.
                throw new RuntimeException(StringDecoder7.C("", (byte) 96, 67));
            }

            // Each of the 8 key bytes comes from keyMask, most significant first: shifting left by
            // i*8 and then unsigned right by 56 isolates byte i.
            byte[] keyRaw = new byte[8];
            for (int i = 0; i < keyRaw.length; i++) {
                keyRaw[i] = (byte) (keyMask << (i * 8) >>> 56);
            }

            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes. The stored entry is
            // Base64-decoded before decryption, and the result is read as UTF-8.
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyRaw)), new IvParameterSpec(new byte[8]));
            decryptedCache[idx] = new String(cipher.doFinal(Base64.getDecoder().decode(encryptedStrings[idx])), StandardCharsets.UTF_8);
        }
        return decryptedCache[idx];
    }

    private static void initStrings() {
        try {
            // Sets the shared seed from which the key here is derived. The loop bound of 1 means
            // the loop runs once and fills slot 0.
            keySeed = 4555829038506188279L;
            long keyMask = keySeed ^ 0x5e05a2794d0daafbL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory factory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyRaw = new byte[8];
            for (int i = 0; i < keyRaw.length; i++) {
                keyRaw[i] = (byte) (keyMask << (i * 8) >>> 56);
            }
            cipher.init(2, factory.generateSecret(new DESKeySpec(keyRaw)), new IvParameterSpec(new byte[8]));
            for (int i = 0, l = 1; i < l; i++) {
                switch (i) {
                    case 0:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    case 1:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    case 2:
                        encryptedStrings[0] = StringDecoder7.F("", (byte) 125, 70);
                        break;
                    case 4:
                        encryptedStrings[0] = StringDecoder7.B("", (byte) 125, 66);
                        break;
                }
            }
        } catch (Throwable t) {
            // rethrow lets any Throwable, checked or not, leave the static initializer without
            // being wrapped.
            throw rethrow(t);
        }
    }

    public void lockableNewAction(LockableNewActionEvent<?> action) {
        ((nLoginBungee) this.plugin.core.getPlatform()).callEvent(action);
    }

    public void lockableEvent(LockableEvent event, byte step, byte source) {
        nLoginBungee plugin = (nLoginBungee) this.plugin.core.getPlatform();
        // Only step 0, a login request, is handled; every other step does nothing.
        switch (step) {
            // on request
            case 0:
            	LoginRequestEvent ev = (LoginRequestEvent) event;
                ProxiedPlayer player = ev.getPlayer();
                switch (source) {
                    // Source 1 fires the request event on the platform. Source 2 reports the
                    // event's cancellation flag to the request handler for the wrapped player. Any
                    // other source is rejected with a decrypted message followed by the step.
                    case 1:
                    	plugin.callEvent(ev);
                        break;
                    case 2:
                        this.plugin.core.getAuthService().getRequestHandler().handleResult(this.plugin.core.getPlayerRegistry().wrap(player), ev.isCancelled());
                        break;
                    default:
                        throw new IllegalArgumentException(decryptViaLink(eventIndex, (xorMaskA ^ xorMaskB)) + step);
                }
                break;
        }
    }

    public BungeeLockableHandler(LoginApiBridge plugin) {
        this.plugin = plugin;
    }

    /**
     * The cast to T is erased at runtime, so the original throwable is thrown unchanged. The
     * declared RuntimeException return type only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T { throw (T) t; }

 // Bootstrap that links a call site to the string decryptor.
 private static Object bootstrapCallSite(MethodHandles.Lookup caller, String name, MethodType type) {
    try {
        // Resolves the decryptor as a static method of this class, with a descriptor parsed
        // through this class's loader. It then adapts the handle with asType to the requested
        // call-site type. Any failure becomes a RuntimeException whose message includes the name
        // and type.
        return new MutableCallSite(caller.findStatic(BungeeLockableHandler.class,
                new String(new byte[] { 0x61 }, StandardCharsets.UTF_8),
                MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 19, 68), BungeeLockableHandler.class.getClassLoader())).asType(type));
    } catch (Exception e) {
        throw new RuntimeException(StringDecoder7.D("", (byte) 19, 68)+name+ StringDecoder7.C("", (byte) 19, 67)+type.toString(), e);
    }
}

 private static String decryptViaLink(int i, long k) {
     // Cell 0 holds the linked call site. When it is empty, the bootstrap handle from lookupHandle
     // is invoked with this class's lookup, a name and the (int, long)String type. A linkage
     // failure is stored instead, so every later call rethrows it. invokeExact needs the target to
     // be exactly (int, long)String, which site already checked.
     final CallSiteCache o = CallSiteCache.cells.get(0);
     CallSiteCache site = o;
     if (site == null) {
         try {
             site = CallSiteCache.keep(0, CallSiteCache.site(lookupHandle(), MethodHandles.lookup(), "", decryptType()), null);
         } catch (LinkageError e) {
             site = CallSiteCache.keep(0, null, e);
         }
     }
     try {
         return (String) ((CallSite) site.get()).getTarget().invokeExact(i, k);
     } catch (Throwable t) {
         throw CallSiteCache.pass(t);
     }
 }

 private static MethodHandle lookupHandle() {
     // Cell 1 caches the bootstrap handle, typed (Lookup, String, MethodType)Object. Reflective
     // failures are stored as the matching LinkageError.
     final CallSiteCache o = CallSiteCache.cells.get(1);
     CallSiteCache site = o;
     if (site == null) {
         try {
             site = CallSiteCache.keep(1, MethodHandles.lookup().findStatic(BungeeLockableHandler.class, "", bootstrapType()), null);
         } catch (ReflectiveOperationException e) {
             site = CallSiteCache.keep(1, null, CallSiteCache.failure(e));
         } catch (LinkageError e) {
             site = CallSiteCache.keep(1, null, e);
         }
     }
     return (MethodHandle) site.get();
 }

 private static MethodType bootstrapType() {
     Class<?>[] types = new Class<?>[]{MethodHandles.Lookup.class, String.class, MethodType.class};
     return MethodType.methodType(Object.class, types);
 }

 private static MethodType decryptType() {
     Class<?>[] types = new Class<?>[]{int.class, long.class};
     return MethodType.methodType(String.class, types);
 }

 private static final class CallSiteCache {
     static final AtomicReferenceArray<CallSiteCache> cells = new AtomicReferenceArray<>(2);
     final Object value;
     final LinkageError error;
     CallSiteCache(Object value, LinkageError error) {
         this.value = value;
         this.error = error;
     }
     static CallSiteCache keep(int cell, Object value, LinkageError error) {
         // compareAndSet keeps only the first value stored in a cell, so racing threads each read
         // back the winner rather than their own instance.
         cells.compareAndSet(cell, null, new CallSiteCache(value, error));
         return cells.get(cell);
     }
     Object get() {
         // A cached failure is thrown again on every access.
         if (error != null) {
             throw error;
         }
         return value;
     }
     static Object site(MethodHandle bootstrap, Object... args) {
         try {
             final Object result = bootstrap.invokeWithArguments(args);
             // Rejects a result that is not a CallSite, or one whose target type differs from
             // args[2], the expected call-site type. Errors pass through unchanged, and any other
             // throwable becomes a BootstrapMethodError.
             if (!(result instanceof CallSite)) {
                 throw new ClassCastException();
             }
             if (!((CallSite) result).getTarget().type().equals(args[2])) {
                 throw new WrongMethodTypeException();
             }
             return result;
         } catch (Error e) {
             throw e;
         } catch (Throwable t) {
             throw new BootstrapMethodError(t);
         }
     }
     static Object constant(MethodHandle bootstrap, Object... args) {
         try {
             // Requires at least two parameters, the first being Lookup. It then passes the
             // bootstrap result through an identity handle for the class in args[2].
             if (bootstrap.type().parameterCount() < 2 || bootstrap.type().parameterType(0) != MethodHandles.Lookup.class) {
                 throw new BootstrapMethodError();
             }
             return MethodHandles.identity((Class<?>) args[2]).invoke(bootstrap.invokeWithArguments(args));
         } catch (Error e) {
             throw e;
         } catch (Throwable t) {
             throw new BootstrapMethodError(t);
         }
     }
     static LinkageError failure(ReflectiveOperationException e) {
         // A LinkageError cause is returned as is. Otherwise the later checks override the default
         // IncompatibleClassChangeError. The new error's cause is the original cause, or the
         // exception itself if there is none.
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
     /**
      * Works like the outer class's rethrow and surfaces any throwable from invokeExact unchanged.
      */
     static <T extends Throwable> RuntimeException pass(Throwable t) throws T { throw (T) t; }
 }
}
