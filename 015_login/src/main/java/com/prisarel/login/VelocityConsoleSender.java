/*
 * Wraps a Velocity ConsoleCommandSource behind PlatformConsole: permission checks and message
 * sending go straight to the source, while the console name and the dispatch error message are
 * strings decrypted at runtime. Class initialization fills the constants table first, derives
 * indices, keys and array sizes from it, then loads the encrypted slots, and everything later
 * depends on that order. Each decrypted string is reached through a lazily built CallSite whose
 * target comes from the bootstrap method. Linkage caches the bootstrap handle and each call site,
 * or the LinkageError from building them, in a three-slot atomic array so later calls reuse the
 * first outcome.
 */
package com.prisarel.login;

import com.velocitypowered.api.proxy.ConsoleCommandSource;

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

import net.kyori.adventure.text.Component;

public class VelocityConsoleSender implements PlatformConsole
{
    /**
     * The wrapped console; every permission check, message and getValue call goes to this one
     * instance.
     */
    final ConsoleCommandSource source;
    /**
     * Filled once by initConstants and read as array sizes, indices, shift amounts and the cipher
     * mode, so it must be set before any other static step.
     */
    static int[] constants;
    /**
     * Per-index cache of plain strings; a null slot means decrypt has not yet produced that index.
     */
    static String[] decrypted;
    /**
     * Base64 ciphertext per index, filled by initStrings; decrypt reads the same index it caches
     * into.
     */
    static String[] encrypted;
    /**
     * The key handed to decryption is unsupportedKey XOR unsupportedMask, never either value
     * alone.
     */
    static long unsupportedKey;
    static long unsupportedMask;
    /**
     * Set in initStrings and XORed with the same large constant that decrypt applies to its key
     * argument.
     */
    static long seed;
    static int unsupportedIndex;
    /**
     * Used the same way as the unsupported pair: only nameKey XOR nameMask reaches decryption.
     */
    static long nameKey;
    static long nameMask;
    static int nameIndex;
    /**
     * Sizes of the decrypted and encrypted arrays; every index passed to decrypt must stay below
     * them.
     */
    static int decryptedCount;
    static int encryptedCount;
    
    @Override
    public String getName() {
        // Every call goes through the call site, but decrypt returns the cached string after the
        // first successful call for this index.
        return decryptName(nameIndex, nameKey ^ nameMask);
    }
    
    public static VelocityConsoleSender of(final ConsoleCommandSource source) {
        return new VelocityConsoleSender(source);
    }
    
    VelocityConsoleSender(final ConsoleCommandSource source) {
        this.source = source;
    }
    
    /**
     * Links call-site cell 0 on first use: bootstrapHandle supplies the bootstrap method, and
     * Linkage.site runs it with this class's lookup and the (int, long) to String type. A
     * LinkageError during linking is stored instead, so every later call rethrows that same error
     * rather than retrying.
     */
    private static String decryptName(final int index, final long key) {
        Linkage linked = Linkage.cells.get(0);
        if (linked == null) {
            try {
                linked = Linkage.keep(0, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(0, null, linkageError);
            }
        }
        try {
            // invokeExact needs the exact (int, long) to String signature here, which the String
            // cast and primitive arguments supply; any Throwable from the target, checked or not,
            // leaves unchanged through Linkage.pass.
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    // Obfuscated numeric constants used by the string decryption
    static void initConstants() {
        (VelocityConsoleSender.constants = new int[11])[0] = (0x91 ^ 0xa6) & ~(0xae ^ 0x99);
        // Each entry comes from literal bit operations or from StringDecoder7 result lengths, so
        // the table relies on StringDecoder7 returning the same strings every time.
        VelocityConsoleSender.constants[1] = (0xcf ^ 0xa0) + (0x61 ^ 0x68) - (0xa ^ 0x2d) + (0x53 ^ 0x6b);
        // Negating a length makes this entry zero or negative.
        VelocityConsoleSender.constants[2] = -StringDecoder7.F("", (byte)38, 70).length();
        VelocityConsoleSender.constants[3] = StringDecoder7.D("", (byte)38, 68).length();
        VelocityConsoleSender.constants[4] = ~0x29ab & 0x2dab;
        VelocityConsoleSender.constants[5] = (0x7d ^ 0x53) + (0x1d ^ 0x22) - (0x2e ^ 0xa) + (0xff ^ 0x9e);
        VelocityConsoleSender.constants[6] = 0x11 ^ 0x6d ^ (0x6c ^ 0x18);
        VelocityConsoleSender.constants[7] = 117 + 120 - 81 + 6 ^ 125 + 122 - 243 + 124;
        VelocityConsoleSender.constants[8] = -(~0x900 & 0x1f7a) & (~0x4104 & 0x4000577d);
        VelocityConsoleSender.constants[9] = 9 ^ 0x1e ^ (0x20 ^ 0xf);
        VelocityConsoleSender.constants[10] = StringDecoder7.F("", (byte)38, 70).length();
    }
    
    static {
        // Must run first: every following assignment and initStrings read the constants table.
        initConstants();
        // Unsigned right shift of constants[0] ORed with a left shift; because + binds tighter
        // than <<, the left shift amount is (constants[1] ^ constants[2]) + constants[3].
        VelocityConsoleSender.unsupportedIndex = ((VelocityConsoleSender.constants[0] >>> VelocityConsoleSender.constants[1]) | VelocityConsoleSender.constants[0] << (VelocityConsoleSender.constants[1] ^ VelocityConsoleSender.constants[2]) + VelocityConsoleSender.constants[3]);
        // Long.reverse mirrors the bit order of the literal; the name pair below uses the same two
        // literals, so both strings get the same XOR key.
        VelocityConsoleSender.unsupportedKey = Long.reverse(-917483348883170270L);
        VelocityConsoleSender.unsupportedMask = Long.reverse(8935141660703064064L);
        // Same shift-and-OR pattern as unsupportedIndex, then ANDed with constants[2].
        VelocityConsoleSender.nameIndex = ((VelocityConsoleSender.constants[4] >>> VelocityConsoleSender.constants[5]) | VelocityConsoleSender.constants[4] << (VelocityConsoleSender.constants[5] ^ VelocityConsoleSender.constants[2]) + VelocityConsoleSender.constants[3]) & VelocityConsoleSender.constants[2];
        VelocityConsoleSender.nameKey = Long.reverse(-917483348883170270L);
        VelocityConsoleSender.nameMask = Long.reverse(8935141660703064064L);
        // Java masks int shift distances to their low five bits, so shifting left by the negated
        // constants[7] pairs with the right shift to rotate constants[6] right by constants[7].
        VelocityConsoleSender.decryptedCount = (VelocityConsoleSender.constants[6] >>> VelocityConsoleSender.constants[7]) | VelocityConsoleSender.constants[6] << -VelocityConsoleSender.constants[7];
        VelocityConsoleSender.encryptedCount = Integer.reverse(VelocityConsoleSender.constants[8]);
        // Both arrays are sized before initStrings runs, since it writes into encrypted.
        VelocityConsoleSender.decrypted = new String[VelocityConsoleSender.decryptedCount];
        VelocityConsoleSender.encrypted = new String[VelocityConsoleSender.encryptedCount];
        initStrings();
    }
    
    // Decrypts the string at the given index once and caches it
    private static String decrypt(final int index, final long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // The key argument is XORed with two fixed values; initStrings derives its key by XORing
        // seed with the same large constant.
        final long n3 = key ^ 0x3EL ^ 0xE3BDD4B90D841423L;
        // Only the first call for an index does cipher work; a call that throws leaves the slot
        // null, so the next call for that index tries again.
        if (VelocityConsoleSender.decrypted[index] == null) {
            Cipher instance;
            SecretKeyFactory instance2;
            try {
                // Failure to obtain either the cipher or the key factory becomes a
                // RuntimeException whose message is itself a decoded string.
                instance = Cipher.getInstance(StringDecoder7.A("", (byte)59, 65));
                instance2 = SecretKeyFactory.getInstance(StringDecoder7.E("", (byte)59, 69));
            }
            catch (Exception ex) {
                throw new RuntimeException(StringDecoder7.E("", (byte)59, 69));
            }
            "".length();
            if (((29 + 94 - 43 + 62 ^ 13 + 29 - 40 + 179) & (161 + 61 - 96 + 38 ^ 6 + 123 - 3 + 33 ^ -StringDecoder7.F("", (byte)59, 70).length())) != 0) {
                return null;
            }
            // Key buffer of constants[6] bytes: slot constants[0] takes n3 shifted right by
            // constants[9], and each later slot i first shifts n3 left by i times constants[6]
            // bits, so each slot reads n3 at an offset that grows with i, truncated by the byte
            // cast.
            final byte[] array = new byte[VelocityConsoleSender.constants[6]];
            array[VelocityConsoleSender.constants[0]] = (byte)(n3 >>> VelocityConsoleSender.constants[9]);
            for (int i = VelocityConsoleSender.constants[3]; i < VelocityConsoleSender.constants[6]; ++i) {
                array[i] = (byte)(n3 << (i * VelocityConsoleSender.constants[6]) >>> VelocityConsoleSender.constants[9]);
                "".length();
                if (StringDecoder7.D("", (byte)59, 68).length() < 0x0) {
                    return null;
                }
            }
            // Mode constants[10] goes straight to Cipher.init; the key is generated from a
            // DESKeySpec over the bytes above, and the IV is a new array of the same length.
            instance.init(VelocityConsoleSender.constants[10], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[VelocityConsoleSender.constants[6]]));
            // Ciphertext is Base64-decoded, run through the cipher, read as UTF-8 and stored in
            // the matching decrypted slot.
            VelocityConsoleSender.decrypted[index] = new String(instance.doFinal(Base64.getDecoder().decode(VelocityConsoleSender.encrypted[index])), StandardCharsets.UTF_8);
        }
        return VelocityConsoleSender.decrypted[index];
    }
    
    @Override
    public void dispatchCommand(final String s) {
        // Always throws, so commands cannot be sent through this wrapper; the message is fetched
        // through the cell-2 call site before the exception is built.
        throw new UnsupportedOperationException(decryptUnsupportedMessage(VelocityConsoleSender.unsupportedIndex, VelocityConsoleSender.unsupportedKey ^ VelocityConsoleSender.unsupportedMask));
    }
    
    @Override
    public boolean exists(final String s) {
        // exists is answered by a permission check, so the result is whatever the source reports
        // for that permission string.
        return this.source.hasPermission(s);
    }
    
    @Override
    public <T> T getValue() {
        // Unchecked cast: T is erased, so a wrong T fails with ClassCastException only where the
        // caller uses the result.
        return (T)this.source;
    }
    
    @Override
    public void add(final String s) {
        // The text is sent as a plain, unstyled Adventure text component.
        this.source.sendMessage(Component.text(s));
    }
    
    /**
     * Bootstrap target for both call sites: finds a static method of this class by a decoded name
     * and descriptor, adapts it with asType to the requested type and wraps it in a
     * MutableCallSite; any lookup failure becomes a RuntimeException carrying the requested name
     * and type.
     */
    static Object bootstrap(final MethodHandles.Lookup lookup, final String s, final MethodType methodType) {
        try {
            return new MutableCallSite(lookup.findStatic(VelocityConsoleSender.class, StringDecoder7.A("", (byte)35, 65), MethodType.fromMethodDescriptorString(StringDecoder7.C("", (byte)35, 67), VelocityConsoleSender.class.getClassLoader())).asType(methodType));
        }
        catch (Exception ex) {
            throw new RuntimeException(StringDecoder7.D("", (byte)35, 68) + s + StringDecoder7.F("", (byte)35, 70) + methodType.toString(), ex);
        }
    }
    
    /**
     * The generic cast is erased at run time, so t is thrown unchanged even when checked; the
     * RuntimeException return type only lets callers write throw, and the method never returns.
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    /**
     * Resolves the bootstrap handle once into cell 1, shared by both call sites; reflective
     * failures are turned into a LinkageError by Linkage.failure and cached, so later calls
     * rethrow it.
     */
    private static MethodHandle bootstrapHandle() {
        Linkage linked = Linkage.cells.get(1);
        if (linked == null) {
            try {
                linked = Linkage.keep(1, MethodHandles.lookup().findStatic(VelocityConsoleSender.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                linked = Linkage.keep(1, null, Linkage.failure(ex));
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(1, null, linkageError);
            }
        }
        return (MethodHandle)linked.get();
    }
    
    /**
     * Shape of the bootstrap method: Lookup, String and MethodType in, Object out, matching the
     * argument order Linkage.site passes.
     */
    private static MethodType bootstrapType() {
        return MethodType.methodType(Object.class, new Class<?>[] { MethodHandles.Lookup.class, String.class, MethodType.class });
    }
    
    /**
     * The type both call sites are built for; Linkage.site rejects a site whose target type
     * differs from it.
     */
    private static MethodType decryptType() {
        return MethodType.methodType(String.class, new Class<?>[] { Integer.TYPE, Long.TYPE });
    }
    
    /**
     * Same pattern as decryptName but in cell 2, so the two call sites are linked and cached
     * separately.
     */
    private static String decryptUnsupportedMessage(final int index, final long key) {
        Linkage linked = Linkage.cells.get(2);
        if (linked == null) {
            try {
                linked = Linkage.keep(2, Linkage.site(bootstrapHandle(), MethodHandles.lookup(), "", decryptType()), null);
            }
            catch (LinkageError linkageError) {
                linked = Linkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)linked.get()).getTarget().invokeExact(index, key);
        }
        catch (Throwable t) {
            throw Linkage.pass(t);
        }
    }
    
    /**
     * Runs once from the static initializer after the arrays exist; it derives key bytes from seed
     * the same way decrypt does from its argument, initializes a cipher, then fills encrypted
     * slots.
     */
    static void initStrings() {
        try {
            VelocityConsoleSender.seed = 4916205017306637007L;
            final long n = VelocityConsoleSender.seed ^ 0xE3BDD4B90D841423L;
            final Cipher instance = Cipher.getInstance(StringDecoder7.E("", (byte)121, 69));
            final SecretKeyFactory instance2 = SecretKeyFactory.getInstance(StringDecoder7.A("", (byte)121, 65));
            final byte[] array = new byte[VelocityConsoleSender.constants[6]];
            array[VelocityConsoleSender.constants[0]] = (byte)(n >>> VelocityConsoleSender.constants[9]);
            for (int i = VelocityConsoleSender.constants[3]; i < VelocityConsoleSender.constants[6]; ++i) {
                array[i] = (byte)(n << (i * VelocityConsoleSender.constants[6]) >>> VelocityConsoleSender.constants[9]);
                "".length();
                if (null != null) {
                    return;
                }
            }
            instance.init(VelocityConsoleSender.constants[10], instance2.generateSecret(new DESKeySpec(array)), new IvParameterSpec(new byte[VelocityConsoleSender.constants[6]]));
            // k runs from constants[0] up to, but not including, constants[3]; the cases write
            // StringDecoder7 results into slot constants[0] and, in the first two cases, slot
            // constants[3], later iterations overwrite earlier ones, and a k with no case writes
            // nothing.
            for (int j = VelocityConsoleSender.constants[3], k = VelocityConsoleSender.constants[0]; k < j; ++k) {
                switch (k) {
                    case 0: {
                        VelocityConsoleSender.encrypted[VelocityConsoleSender.constants[0]] = StringDecoder7.C("", (byte)121, 67);
                        VelocityConsoleSender.encrypted[VelocityConsoleSender.constants[3]] = StringDecoder7.D("", (byte)121, 68);
                        "".length();
                        if (null != null) {
                            return;
                        }
                        break;
                    }
                    case 1: {
                        VelocityConsoleSender.encrypted[VelocityConsoleSender.constants[0]] = StringDecoder7.C("", (byte)121, 67);
                        VelocityConsoleSender.encrypted[VelocityConsoleSender.constants[3]] = StringDecoder7.C("", (byte)121, 67);
                        "".length();
                        if ((0x82 ^ 0xA3 ^ (0x75 ^ 0x50)) <= StringDecoder7.F("", (byte)121, 70).length()) {
                            return;
                        }
                        break;
                    }
                    case 2: {
                        VelocityConsoleSender.encrypted[VelocityConsoleSender.constants[0]] = StringDecoder7.B("", (byte)121, 66);
                        "".length();
                        if (-StringDecoder7.E("", (byte)121, 69).length() >= 0) {
                            return;
                        }
                        break;
                    }
                    case 4: {
                        VelocityConsoleSender.encrypted[VelocityConsoleSender.constants[0]] = StringDecoder7.A("", (byte)121, 65);
                        break;
                    }
                    default:
                        break;
                }
                "".length();
                if ((0x82 ^ 0x86) < 0) {
                    return;
                }
            }
            "".length();
            if (StringDecoder7.A("", (byte)121, 65).length() <= (StringDecoder7.E("", (byte)121, 69).length() & (StringDecoder7.A("", (byte)121, 65).length() ^ -StringDecoder7.B("", (byte)121, 66).length()))) {
                return;
            }
        }
        catch (Throwable t) {
            // Any Throwable, checked or not, propagates out of the static initializer unchanged
            // instead of being swallowed, so class initialization fails.
            throw rethrow(t);
        }
    }
    
    /**
     * Immutable outcome of one linking step, either a value or a LinkageError, kept in cells so
     * the first result for a slot is reused.
     */
    private static final class Linkage
    {
        final Object value;
        final LinkageError error;
        static final AtomicReferenceArray<Linkage> cells;
        
        Linkage(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        /**
         * compareAndSet installs only while the slot is still null, so when two threads link at
         * once the later result is dropped and both return whichever Linkage was stored first.
         */
        static Linkage keep(final int cell, final Object value, final LinkageError error) {
            cells.compareAndSet(cell, null, new Linkage(value, error));
            return cells.get(cell);
        }
        
        /**
         * Rethrows the stored LinkageError on every call, so a failed link fails the same way each
         * time.
         */
        Object get() {
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        /**
         * Invokes the bootstrap handle with lookup, name and type, then requires a CallSite whose
         * target type equals array[2], the requested type. Errors pass through; any other
         * Throwable, including the ClassCastException and WrongMethodTypeException thrown here,
         * becomes a BootstrapMethodError.
         */
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        /**
         * Requires a handle with at least two parameters and Lookup first; its result goes through
         * an identity handle for the class in array[2], which casts it to that class, and
         * non-Error failures become BootstrapMethodError.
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
         * Reuses a LinkageError cause as is; otherwise the last matching instanceof check picks
         * the error type, defaulting to IncompatibleClassChangeError, with the original cause, or
         * the exception itself when it has none, attached.
         */
        static LinkageError failure(final ReflectiveOperationException ex) {
            LinkageError linkageError;
            if (ex.getCause() instanceof LinkageError) {
                linkageError = (LinkageError)ex.getCause();
            }
            else {
                linkageError = new IncompatibleClassChangeError(ex.getMessage());
                if (ex instanceof IllegalAccessException) {
                    linkageError = new IllegalAccessError(ex.getMessage());
                }
                if (ex instanceof NoSuchMethodException) {
                    linkageError = new NoSuchMethodError(ex.getMessage());
                }
                if (ex instanceof NoSuchFieldException) {
                    linkageError = new NoSuchFieldError(ex.getMessage());
                }
                linkageError.initCause((ex.getCause() == null) ? ex : ex.getCause());
            }
            return linkageError;
        }
        
        /**
         * Same erased-cast rethrow as the outer rethrow, used when a call-site target throws.
         */
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // One slot per linked item: 0 and 2 for the two call sites, 1 for the bootstrap
            // handle.
            cells = new AtomicReferenceArray<Linkage>(3);
        }
    }
}
