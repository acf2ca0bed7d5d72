/*
 * Strips entries from Bukkit tab-completion lists whose first token, lowercased, is in a given
 * name set. The token delimiter is not written as a literal: filterCompletions gets it from
 * invokeSite, which links a call site once and then calls a, which decrypts and caches a Base64
 * string that initStrings stores during class setup. Linkage keeps the first linked result, or
 * failure, for the call site and for the bootstrap handle in two atomic cells, so linking happens
 * at most once and a failure is rethrown on every later call.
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
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.server.TabCompleteEvent;

public class TabCompleteFilter implements BukkitListenerRegistrar {

    /**
     * Lowercase names whose completions get removed; the set is used as given, so later changes to
     * it affect filtering.
     */
    private final Set<String> allowedNames;

    TabCompleteFilter(Set<String> allowedNames) {
        this.allowedNames = allowedNames;
    }

    @EventHandler(priority = EventPriority.LOW, ignoreCancelled = true)
    public void filterCompletions(TabCompleteEvent event) {
        // The event's list is copied before removeIf and then set back as a whole.
        List<String> completions = new ArrayList<>(event.getCompletions());
        completions.removeIf(completion -> {
            // The split is on the decrypted delimiter string, used as a regular expression by
            // String.split.
            String[] split = completion.split(invokeSite(delimiterIndex, delimiterKey));
            // String.split drops trailing empty strings, so a completion that is only delimiters
            // can give an empty array.
            if (split.length > 0) {
                // nameIndex is 0, so only the text before the first delimiter is checked;
                // Locale.ENGLISH keeps lowercasing the same on every server locale.
                String lowerCase = split[nameIndex].toLowerCase(Locale.ENGLISH);
                return allowedNames.contains(lowerCase);
            }
            // defaultResult is 0, so a completion that splits to nothing is kept.
            return defaultResult != 0;
        });
        event.setCompletions(completions);
    }

    private static int defaultResult = 0 >>> 98 | 0 << -98;
    /**
     * The shift distances are masked to five bits: 2 >>> 97 is 2 >>> 1 = 1, and 2 << -97 is 2 <<
     * 31, which overflows to 0, so the array has one slot.
     */
    private static String[] encodedStrings = new String[2 >>> 97 | 2 << -97];
    private static int delimiterIndex = 0 >>> 252 | 0 << -252;
    private static long delimiterKey = Long.reverse(-4466987784290943184L);
    /**
     * Same trick: 97 becomes 20 here, 2^20 >>> 20 = 1, 2^20 << 12 overflows to 0, and & ~0 keeps
     * 1, so one cached decoded string.
     */
    private static String[] decodedStrings = new String[(1048576 >>> 180 | 1048576 << ~180 + 1) & ~0];
    private static int nameIndex = (0 >>> 0 | 0 << ~0 + 1) & ~0;
    private static long cipherKey;

    static {
        // Runs before any handler call, so encodedStrings[0] is set before a reads it.
        initStrings();
    }

    private static Object bootstrap(MethodHandles.Lookup lookup, String methodName, MethodType methodType) {
        try {
            // The target is a static method of this class, found by a name built from bytes and a
            // descriptor from StringDecoder7, then adapted with asType to the type the caller asks
            // for and wrapped in a MutableCallSite.
            return new MutableCallSite(lookup.findStatic(TabCompleteFilter.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.B("", (byte)53, 66), TabCompleteFilter.class.getClassLoader())).asType(methodType));
        } catch (Exception e) {
            // Any lookup failure becomes a RuntimeException whose message carries the site name
            // and type.
            throw new RuntimeException(StringDecoder7.F("", (byte)53, 70) + methodName + StringDecoder7.E("", (byte)53, 69) + methodType.toString(), e);
        }
    }

    // Looked up by name from the bootstrap method above.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The given key is mixed with two constants to get the 64-bit DES key material.
        long derivedKey = key ^ 0x74L ^ 0xeb1ba5daf96c1d74L;
        // Decryption runs only on the first request for an index; later calls return the cached
        // string.
        if (decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception e) {
                // A missing algorithm or provider is reported without the original exception as
                // cause.
                throw new RuntimeException(StringDecoder7.D("", (byte)84, 68));
            }
            // Big-endian split: byte 0 is bits 63 to 56, and for i = 1 the shift left by 8 then
            // unsigned right by 56 keeps bits 55 to 48.
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            // Eight bytes, one DES block, as the IV length CBC-style modes require.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            // Mode 2 is Cipher.DECRYPT_MODE.
            cipher.init(2, secretKey, ivParameterSpec);
            // The stored text is Base64-decoded, decrypted and read as UTF-8.
            decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings[index];
    }

    private static void initStrings() {
        try {
            // Stored in a static so the key is set when class setup runs.
            cipherKey = 935669824062242871L;
            long derivedKey = cipherKey ^ 0xeb1ba5daf96c1d74L;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)(derivedKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                keyBytes[i] = (byte)(derivedKey << i * 8 >>> 56);
            }
            SecretKey secretKey = secretKeyFactory.generateSecret(new DESKeySpec(keyBytes));
            IvParameterSpec ivParameterSpec = new IvParameterSpec(new byte[8]);
            cipher.init(2, secretKey, ivParameterSpec);
            // The loop runs only for i = 0, so encodedStrings[0] always gets the case 0 value.
            for (int i = 0; i < 1; ++i) {
                switch(i) {
                    case 0:
                        encodedStrings[0] = StringDecoder7.B("", (byte)116, 66);
                        break;
                    case 1:
                        encodedStrings[0] = StringDecoder7.D("", (byte)116, 68);
                        break;
                    case 2:
                        encodedStrings[0] = StringDecoder7.C("", (byte)116, 67);
                        break;
                    case 4:
                        encodedStrings[0] = StringDecoder7.D("", (byte)116, 68);
                        break;
                    default:
                }
            }
        }
        catch (Throwable thrown) {
            // Passes the original throwable on unchanged, checked ones included, so class setup
            // fails with it.
            throw rethrow(thrown);
        }
    }

    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable t) throws T {
        // The cast to T is erased, so a checked exception leaves without a throws clause; the
        // declared return type lets callers write throw rethrow(...).
        throw (T) t;
    }

    private static String invokeSite(int index, long key) {
        // Cell 0 caches the linked call site for this method.
        Linkage linkage = Linkage.cells.get(0);
        if (linkage == null) {
            try {
                // The bootstrap handle is called with a lookup, a site name and the type (int,
                // long) String; a LinkageError is cached too, so every later call throws it again.
                linkage = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null);
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the call's type to match exactly: int and long arguments with a
            // String cast give (int, long) String, the same as siteType.
            return (String)((CallSite)linkage.get()).getTarget().invokeExact(index, key);
        } catch (Throwable thrown) {
            throw Linkage.pass(thrown);
        }
    }

    private static MethodHandle bootstrapHandle() {
        Linkage linkage = Linkage.cells.get(1);
        if (linkage == null) {
            try {
                // The type matches bootstrap's (Lookup, String, MethodType) Object signature.
                linkage = Linkage.keep(1, MethodHandles.lookup().findStatic(TabCompleteFilter.class, "", bootstrapType()), null);
            } catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into matching LinkageErrors so they can be cached
                // like the one below.
                linkage = Linkage.keep(1, null, Linkage.failure(reflectiveOperationException));
            } catch (LinkageError linkageError) {
                linkage = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linkage.get();
    }

    private static MethodType bootstrapType() {
        Class<?>[] parameterTypes = new Class[3];
        parameterTypes[0] = MethodHandles.Lookup.class;
        parameterTypes[1] = String.class;
        parameterTypes[2] = MethodType.class;
        return MethodType.methodType(Object.class, parameterTypes);
    }

    private static MethodType siteType() {
        Class<?>[] parameterTypes = new Class[2];
        parameterTypes[0] = Integer.TYPE;
        parameterTypes[1] = Long.TYPE;
        return MethodType.methodType(String.class, parameterTypes);
    }

    private static final class Linkage {
        final Object value;
        final LinkageError error;
        /**
         * Cell 0 holds the call site and cell 1 the bootstrap handle.
         */
        static final AtomicReferenceArray<Linkage> cells = new AtomicReferenceArray<>(2);
        Linkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }
        static Linkage keep(int cell, Object keep, LinkageError error) {
            // compareAndSet keeps only the first result; a thread that loses a race gets the
            // winner's value back.
            cells.compareAndSet(cell, null, new Linkage(keep, error));
            return cells.get(cell);
        }
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        static Object site(MethodHandle methodHandle, Object ... arguments) {
            try {
                Object made = methodHandle.invokeWithArguments(arguments);
                // Anything but a CallSite is refused.
                if (!(made instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // arguments[2] is the requested MethodType, and the target must have exactly that
                // type.
                if (!((CallSite)made).getTarget().type().equals(arguments[2])) {
                    throw new WrongMethodTypeException();
                }
                return made;
            }
            catch (Error error) {
                // Errors pass through as they are; any other throwable is wrapped in
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static Object constant(MethodHandle methodHandle, Object ... arguments) {
            try {
                // Requires a bootstrap taking at least a Lookup and a name.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                // arguments[2] is used as a Class, and identity on it casts the bootstrap's result
                // to that type.
                return MethodHandles.identity((Class<?>)arguments[2]).invoke(methodHandle.invokeWithArguments(arguments));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }
        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A LinkageError cause is returned as it is.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError) reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the fallback; the checks below replace it for
            // access, missing method and missing field.
            LinkageError linkageError = new IncompatibleClassChangeError(reflectiveOperationException.getMessage());
            if (reflectiveOperationException instanceof IllegalAccessException) {
                linkageError = new IllegalAccessError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchMethodException) {
                linkageError = new NoSuchMethodError(reflectiveOperationException.getMessage());
            }
            if (reflectiveOperationException instanceof NoSuchFieldException) {
                linkageError = new NoSuchFieldError(reflectiveOperationException.getMessage());
            }
            // The cause is the exception's own cause when it has one, otherwise the exception
            // itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }
        @SuppressWarnings("unchecked")
        static <T extends Throwable> RuntimeException pass(Throwable thrown) throws T {
            // Same unchecked rethrow as rethrow, used for the call through the site.
            throw (T) thrown;
        }
    }

}
