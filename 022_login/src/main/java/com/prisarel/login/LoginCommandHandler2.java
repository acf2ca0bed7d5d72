/*
 * Dispatches login messages. sendMessage reads a mode name and a value from a LoginFileStore under
 * a path prefix, resolves them through AuthMode, and hands the result to the inherited send. The
 * string constants it needs come from an encrypted table. The static initializer fills
 * encodedStrings, and a(int, long) decrypts an entry by index and key with DES and keeps the
 * result in decodedStrings. Each *Site helper reaches a string through a call site of type (int,
 * long) to String, linked once per slot in CallSiteLinkage.cells, so a link failure is stored and
 * rethrown on every later call.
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
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

public class LoginCommandHandler2 extends SecureMessageDispatcher {

    /**
     * Fields come in index/key/mask groups that feed the *Site helpers; where a mask field exists,
     * the helper receives key ^ mask rather than the key alone.
     */
    private static long firstArgumentKey;
    private static final String SECOND_CONSTANT;
    private static int  cacheSize;
    private static int  valueSuffixIndex;
    /**
     * Cache of decrypted strings sized by cacheSize; a null entry means that index has not been
     * decrypted yet.
     */
    private static String[] decodedStrings;
    private static final String FIRST_CONSTANT;
    private static long firstArgumentMask;
    private static long typeSuffixKey;
    private static int  firstArgumentIndex = Integer.reverse(0);
    private static long secondConstantKey;
    private static int  typeSuffixIndex;
    private static long valueSuffixKey;
    private static long secondArgumentMask;
    private static int  secondConstantIndex;
    private static int  secondArgumentIndex;
    private static long secondArgumentKey;
    private static long valueSuffixMask;
    /**
     * Base64 ciphertexts sized by encodedCount and written only by loadEncodedStrings; a(int,
     * long) reads the entry with the same index it caches.
     */
    private static String[] encodedStrings;
    private static long firstConstantKey;
    /**
     * Assigned inside loadEncodedStrings and XORed there with the same 64-bit constant that a(int,
     * long) applies to its key.
     */
    private static long cipherSeed;
    private static int  firstConstantIndex;
    private static int  encodedCount;
    private static long firstConstantMask;

    static {
        // Values come from bit reversal and rotation expressions and are consumed only as site
        // indices and keys further down.
        firstArgumentKey = Long.reverse(-1229389570298953772L);
        firstArgumentMask = Long.reverse(-3602879701896396800L);
        // Each (x >>> n | x << m) pair whose shift counts add up to a multiple of 32 is a rotate
        // right, because Java uses only the low five bits of an int shift count.
        secondArgumentIndex = (2 >>> 1 | 2 << ~1 + 1) & ~0;
        secondArgumentKey = Long.reverse(-1229389570298953772L);
        secondArgumentMask = Long.reverse(-3602879701896396800L);
        typeSuffixIndex = Integer.reverse(1073741824);
        typeSuffixKey = Long.reverse(2373490131597443028L);
        valueSuffixIndex = Integer.reverse(-1073741824);
        valueSuffixKey = Long.reverse(-1229389570298953772L);
        valueSuffixMask = Long.reverse(-3602879701896396800L);
        cacheSize = Integer.reverse(1610612736);
        encodedCount = (3145728 >>> 243 | 3145728 << -243) & ~0;
        firstConstantIndex = Integer.reverse(536870912);
        firstConstantKey = Long.reverse(-1229389570298953772L);
        firstConstantMask = Long.reverse(-3602879701896396800L);
        secondConstantIndex = 2560 >>> 41 | 2560 << ~41 + 1;
        secondConstantKey = Long.reverse(2373490131597443028L);
        // Both arrays must exist before loadEncodedStrings writes encodedStrings and a(int, long)
        // reads decodedStrings; moving these lines later would cause a NullPointerException during
        // class initialization.
        decodedStrings = new String[cacheSize];
        encodedStrings = new String[encodedCount];
        loadEncodedStrings();
        // Resolved last because the decryption behind these sites reads both tables filled above.
        FIRST_CONSTANT = firstConstantSite(firstConstantIndex, firstConstantKey ^ firstConstantMask);
        SECOND_CONSTANT = secondConstantSite(secondConstantIndex, secondConstantKey);
    }

    /**
     * Bootstrap method with the shape given by bootstrapType(). It looks up a static method of
     * this class using a name built from bytes and a descriptor from StringDecoder7, adapts it
     * with asType to the requested type, and wraps it in a MutableCallSite. Any failure becomes a
     * RuntimeException whose message includes the requested name and type.
     */
    private static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType type){
        try {
            return new MutableCallSite(lookup.findStatic(LoginCommandHandler2.class, new String(new byte[] { 97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte) 123, 68), LoginCommandHandler2.class.getClassLoader())).asType(type));
        } catch (Exception e) {
            throw new RuntimeException(StringDecoder7.D("", (byte) 123, 68) + s + StringDecoder7.C("", (byte) 123, 67) + type.toString(), e);
        }
    }

    // Decrypts the encoded string at the given index once and caches the result.
    private static String a(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The caller's key is unmasked with two XOR constants before it becomes the DES key; the
        // second constant is the one loadEncodedStrings also applies to cipherSeed.
        final long desKey = key ^ 0x73L ^ 0xC7E35A4EAF04735EL;
        // There is no locking, so concurrent first calls may each decrypt the same index and store
        // equal strings; later calls skip the cipher entirely.
        if (LoginCommandHandler2.decodedStrings[index] == null) {
            Cipher cipher;
            SecretKeyFactory keyFactory;
            // Failure to obtain the cipher or key factory is rethrown as a RuntimeException
            // without the original exception attached.
            try {
                cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
                keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8));
            } catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.F("", (byte) 104, 70));
            }
            // Splits the 64-bit key big-endian into eight bytes. bytes[0] holds bits 63..56; for i
            // = 3, shifting left by 24 moves bits 39..32 to the top, and the unsigned shift by 56
            // isolates them.
            final byte[] bytes = new byte[8];
            bytes[0] = (byte)(desKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                bytes[i] = (byte)(desKey << i * 8 >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE; the IV is eight zero bytes, so every entry is
            // decrypted with the same IV and independently of the others.
            cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8]));
            // Malformed Base64 makes decode throw IllegalArgumentException, bad padding surfaces
            // as the declared BadPaddingException, and an index outside either array throws
            // ArrayIndexOutOfBoundsException.
            LoginCommandHandler2.decodedStrings[index] = new String(cipher.doFinal(Base64.getDecoder().decode(LoginCommandHandler2.encodedStrings[index])), StandardCharsets.UTF_8);
        }
        return LoginCommandHandler2.decodedStrings[index];
    }

    /**
     * Sends nothing when no mode name is stored under the prefix plus the first decrypted suffix.
     * Otherwise the name is upper-cased with Locale.ENGLISH, so the default locale (Turkish dotted
     * i, for example) cannot change which AuthMode constant valueOf picks. An unknown name throws
     * IllegalArgumentException. The value under the second suffix, which may be null, is passed to
     * resolve, and send receives null for its last two arguments.
     */
    @Override
    protected void sendMessage(LoginFileStore store, String string, String pathPrefix) {
        String upperCase = store.getString(pathPrefix + typeSuffixSite(typeSuffixIndex, typeSuffixKey));
        if (upperCase != null) {
            String loginOrHash = store.getString(pathPrefix + valueSuffixSite(valueSuffixIndex, valueSuffixKey ^ valueSuffixMask));
            send(string, AuthMode.valueOf(upperCase.toUpperCase(Locale.ENGLISH)).resolve(loginOrHash), null, null);
        }
    }

    /**
     * The two extra superclass arguments are decrypted strings; static calls are allowed before
     * super, and class initialization has already filled the tables.
     */
    public LoginCommandHandler2(CallSiteStrings stringAdapter) {
        super(stringAdapter, ConfigKeys2.DISPATCHER_KEY, firstArgumentSite(firstArgumentIndex, firstArgumentKey ^ firstArgumentMask), secondArgumentSite(secondArgumentIndex, secondArgumentKey ^ secondArgumentMask));
    }

    // Fills the table of encoded strings that a(int, long) decrypts on demand.
    private static void loadEncodedStrings() { try { LoginCommandHandler2.cipherSeed = 3169764276813041527L; long seed = LoginCommandHandler2.cipherSeed ^ 0xC7E35A4EAF04735EL; Cipher cipher = Cipher.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8)); SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(new String(new byte[] {}, StandardCharsets.UTF_8)); byte[] bytes = new byte[8]; bytes[0] = (byte)(seed >>> 56); for (int i = 1; i < 8; ++i) { bytes[i] = (byte)(seed << i * 8 >>> 56); } cipher.init(2, keyFactory.generateSecret(new DESKeySpec(bytes)), new IvParameterSpec(new byte[8])); for (int j = 0, count = 1; j < count; ++j) { switch (j) { case 0: { LoginCommandHandler2.encodedStrings[0] = StringDecoder7.F("", (byte) 120, 70); LoginCommandHandler2.encodedStrings[1] = StringDecoder7.B("", (byte) 120, 66); LoginCommandHandler2.encodedStrings[2] = StringDecoder7.A("", (byte) 120, 65); LoginCommandHandler2.encodedStrings[3] = StringDecoder7.B("", (byte) 120, 66); LoginCommandHandler2.encodedStrings[4] = StringDecoder7.E("", (byte) 120, 69); LoginCommandHandler2.encodedStrings[5] = StringDecoder7.E("", (byte) 120, 69); break; } case 1: { LoginCommandHandler2.encodedStrings[0] = StringDecoder7.F("", (byte) 120, 70); LoginCommandHandler2.encodedStrings[1] = StringDecoder7.C("", (byte) 120, 67); LoginCommandHandler2.encodedStrings[2] = StringDecoder7.B("", (byte) 120, 66); LoginCommandHandler2.encodedStrings[3] = StringDecoder7.E("", (byte) 120, 69); LoginCommandHandler2.encodedStrings[4] = StringDecoder7.F("", (byte) 120, 70); LoginCommandHandler2.encodedStrings[5] = StringDecoder7.E("", (byte) 120, 69); break; } case 2: { LoginCommandHandler2.encodedStrings[0] = StringDecoder7.D("", (byte) 120, 68); break; } case 4: { LoginCommandHandler2.encodedStrings[0] = StringDecoder7.C("", (byte) 120, 67); break; } } } } catch (Throwable t) { throw rethrow(t); } }

    /**
     * The unchecked cast to E lets a checked Throwable escape without a throws clause; the
     * RuntimeException return type lets callers write throw rethrow(t), although the method never
     * returns.
     */
    private static <E extends Throwable> RuntimeException rethrow(Throwable exception) throws E { throw (E)exception; }

    /**
     * Links slot 0 on first use by invoking the bootstrap handle with a fresh lookup, a name and
     * siteType(), then records either the site or the LinkageError through keep. Later calls reuse
     * that record and rethrow a stored error. invokeExact requires exactly an int and a long, and
     * pass rethrows any Throwable unchanged.
     */
    private static String firstConstantSite(int index, long key) { CallSiteLinkage callSiteLinkage; if ((callSiteLinkage = CallSiteLinkage.cells.get(0)) == null) { try { callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { callSiteLinkage = CallSiteLinkage.keep(0, null, e); } } try { return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 1 caches the handle of this class's static method with type bootstrapType(); failure
     * converts reflective exceptions into matching LinkageErrors so they can be stored like link
     * errors.
     */
    private static MethodHandle bootstrapHandle() { CallSiteLinkage callSiteLinkage; if ((callSiteLinkage = CallSiteLinkage.cells.get(1)) == null) { try { callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(LoginCommandHandler2.class, "", bootstrapType()), null); } catch (ReflectiveOperationException e) { callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(e)); } catch (LinkageError e2) { callSiteLinkage = CallSiteLinkage.keep(1, null, e2); } } return (MethodHandle) callSiteLinkage.get(); }

    /**
     * (Lookup, String, MethodType) to Object, the standard bootstrap shape, matching the
     * parameters of bootstrap.
     */
    private static MethodType bootstrapType() { final Class[] array = new Class[3]; array[0] = MethodHandles.Lookup.class; array[1] = String.class; array[2] = MethodType.class; return MethodType.methodType(Object.class, array); }

    /**
     * (int, long) to String, shared by every site; CallSiteLinkage.site rejects a target whose
     * type differs.
     */
    private static MethodType siteType() { final Class[] array = new Class[2]; array[0] = Integer.TYPE; array[1] = Long.TYPE; return MethodType.methodType(String.class, array); }

    /**
     * Same scheme as firstConstantSite in slot 2; each helper owns a separate slot, so no two
     * sites share a record.
     */
    private static String secondConstantSite(int index, long key) { CallSiteLinkage callSiteLinkage; if ((callSiteLinkage = CallSiteLinkage.cells.get(2)) == null) { try { callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { callSiteLinkage = CallSiteLinkage.keep(2, null, e); } } try { return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 3; sendMessage uses it for the suffix that locates the mode name.
     */
    private static String typeSuffixSite(int index, long key) { CallSiteLinkage callSiteLinkage; if ((callSiteLinkage = CallSiteLinkage.cells.get(3)) == null) { try { callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { callSiteLinkage = CallSiteLinkage.keep(3, null, e); } } try { return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 4; sendMessage uses it for the suffix that locates the value handed to
     * AuthMode.resolve.
     */
    private static String valueSuffixSite(int index, long key) { CallSiteLinkage callSiteLinkage; if ((callSiteLinkage = CallSiteLinkage.cells.get(4)) == null) { try { callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { callSiteLinkage = CallSiteLinkage.keep(4, null, e); } } try { return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 5; supplies the first extra constructor argument.
     */
    private static String firstArgumentSite(int index, long key) { CallSiteLinkage callSiteLinkage; if ((callSiteLinkage = CallSiteLinkage.cells.get(5)) == null) { try { callSiteLinkage = CallSiteLinkage.keep(5, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { callSiteLinkage = CallSiteLinkage.keep(5, null, e); } } try { return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Slot 6; supplies the second extra constructor argument.
     */
    private static String secondArgumentSite(int index, long key) { CallSiteLinkage callSiteLinkage; if ((callSiteLinkage = CallSiteLinkage.cells.get(6)) == null) { try { callSiteLinkage = CallSiteLinkage.keep(6, CallSiteLinkage.site(bootstrapHandle(), MethodHandles.lookup(), "", siteType()), null); } catch (LinkageError e) { callSiteLinkage = CallSiteLinkage.keep(6, null, e); } } try { return (String) ((CallSite) callSiteLinkage.get()).getTarget().invokeExact(index, key); } catch (Throwable t) { throw CallSiteLinkage.pass(t); } }

    /**
     * Write-once record holding either a linked value or the LinkageError raised while linking it;
     * slots 0 and 2 to 6 hold call sites, and slot 1 holds the bootstrap handle.
     */
    private static final class CallSiteLinkage {
        static final AtomicReferenceArray<CallSiteLinkage> cells;
        final LinkageError error;
        final Object value;
        
        CallSiteLinkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static {
            // Seven cells cover slots 0 to 6; another helper would need a larger array and its own
            // index.
            cells = new AtomicReferenceArray<>(7);
        }
        
        /**
         * compareAndSet from null keeps only the first record stored in a slot. The return value
         * is read back, so a thread that lost the race gets the winner's record, and all callers
         * see one site or one error.
         */
        static CallSiteLinkage keep(final int index, final Object o, final LinkageError linkageError) {
            final AtomicReferenceArray<CallSiteLinkage> cells = CallSiteLinkage.cells;
            final CallSiteLinkage callSiteLinkage = new CallSiteLinkage(o, linkageError);
            cells.compareAndSet(index, null, callSiteLinkage);
            return CallSiteLinkage.cells.get(index);
        }
        
        /**
         * A stored error is thrown again on each call instead of retrying the link.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap handle with (lookup, name, type). It rejects results that are not
         * a CallSite, and targets whose type differs from array[2], the requested type. Errors
         * pass through unchanged; any other Throwable is wrapped in BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            Object invokeWithArguments;
            try {
                invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
            return invokeWithArguments;
        }
        
        /**
         * Requires at least two parameters with Lookup first. It passes the bootstrap result
         * through an identity handle of the class in array[2], which casts it to that type, and
         * wraps non-Error failures in BootstrapMethodError.
         */
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class<?>)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Returns a cause that is already a LinkageError as is. Otherwise it maps
         * IllegalAccessException, NoSuchMethodException and NoSuchFieldException to the matching
         * Error, and anything else to IncompatibleClassChangeError. The cause is set to the
         * original cause, or to the exception itself when there is none.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            LinkageError error = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                error = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                error = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                error = new NoSuchFieldError(ex.getMessage());
            }
            error.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return error;
        }
        
        /**
         * Same unchecked rethrow as rethrow, so linking and invokeExact failures reach callers
         * with their original type.
         */
        static <E extends Throwable> RuntimeException pass(final Throwable t) throws E {
            throw (E)t;
        }
    }
}
