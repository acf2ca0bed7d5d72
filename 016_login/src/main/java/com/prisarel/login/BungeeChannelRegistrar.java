/*
 * Registers and unregisters proxy plugin-messaging channels through the plugin context, and
 * rejects arguments of the wrong type with IllegalArgumentException. The messages for those
 * exceptions come from a three-entry ciphertext table that the static initializer fills. Method a
 * decrypts an entry on first use, and resolveString, resolveStringB and resolveStringC reach it
 * through method-handle call sites. Each call site, and the bootstrap handle they share, is linked
 * once and cached in CallSiteLinker.cells. Later calls reuse that link, or rethrow the same
 * linkage error, without looking anything up again.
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
import java.util.concurrent.atomic.AtomicReferenceArray;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.crypto.spec.IvParameterSpec;

/**
 * Channel handler for the Bungee bootstrap; the inherited context field supplies the scheduler and
 * proxy that register and unregister use.
 */
public class BungeeChannelRegistrar
        extends AbstractCommandHandler<BungeeLoginBootstrap> {
    /**
     * Plaintext cache with one slot per ciphertext entry; a slot stays null until a decrypts it.
     */
    private static String[] decryptedStrings;
    private static int encryptedStringCount;
    private static int callbackCount;
    private static long listenerKeyA;
    private static int unregisterMessageIndex;
    /**
     * Reverses to 0, so the listener-type message is table entry 0.
     */
    private static int listenerMessageIndex = Integer.reverse(0);
    private static long unregisterKeyA;
    private static long listenerKeyB;
    private static int decryptedStringCount;
    private static int channelMessageIndex;
    /**
     * Base64 ciphertexts written by secondCompatibilityCheck; a reads the entry whose index its
     * caller passes.
     */
    private static String[] encryptedStrings;
    private static long channelMessageKey;
    private static long unregisterKeyB;
    private static long keySeed;

    static {
        // listenerKeyA/B and unregisterKeyA/B are set from the same two reversed literals, so both
        // messages use the same key seed and differ only by index.
        BungeeChannelRegistrar.listenerKeyA = Long.reverse(-3705913842899206727L);
        BungeeChannelRegistrar.listenerKeyB = Long.reverse(144115188075855872L);
        // Integer.reverse moves the sign bit to bit 0, giving 1: the channel-type message is entry
        // 1.
        BungeeChannelRegistrar.channelMessageIndex = Integer.reverse(Integer.MIN_VALUE);
        BungeeChannelRegistrar.channelMessageKey = Long.reverse(-3561798654823350855L);
        // Reverses to 0, so register hands applyTo an empty Callback4 array.
        BungeeChannelRegistrar.callbackCount = Integer.reverse(0);
        // x >>> k | x << -k rotates x right by k mod 32, and & ~0 changes nothing; 163 mod 32 is
        // 3, so 16 rotates to 2 and the unregister message is entry 2.
        BungeeChannelRegistrar.unregisterMessageIndex = (16 >>> 163 | 16 << -163) & ~0;
        BungeeChannelRegistrar.unregisterKeyA = Long.reverse(-3705913842899206727L);
        BungeeChannelRegistrar.unregisterKeyB = Long.reverse(144115188075855872L);
        // ~144 + 1 is -144, and 144 mod 32 is 16; 196608 is 3 shifted left 16, so the rotation
        // gives 3 cache slots.
        BungeeChannelRegistrar.decryptedStringCount = (196608 >>> 144 | 196608 << ~144 + 1) & ~0;
        // 0xC0000000 reversed sets bits 0 and 1, giving 3; case 0 below writes indexes 0 to 2, so
        // the table needs at least this length.
        BungeeChannelRegistrar.encryptedStringCount = Integer.reverse(-1073741824);
        BungeeChannelRegistrar.decryptedStrings = new String[BungeeChannelRegistrar.decryptedStringCount];
        BungeeChannelRegistrar.encryptedStrings = new String[BungeeChannelRegistrar.encryptedStringCount];
        // Must run after both arrays are allocated, because it writes into encryptedStrings.
        secondCompatibilityCheck();
    }

    private static void secondCompatibilityCheck() {
        try {
            BungeeChannelRegistrar.keySeed = -7080692681301587661L;
            // The seed is XORed with the same mask that a uses to form its key material.
            long secretKey = BungeeChannelRegistrar.keySeed ^ 0x50157518cd1dc2feL;
            Cipher decryptCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            SecretKeyFactory decryptFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            byte[] key = new byte[8];
            // Splits the long into eight bytes, most significant first: shifting left by i*8 and
            // then right by 56 isolates byte i from the top, so 0x0102030405060708 yields 01, 02 …
            // 08.
            key[0] = (byte)(secretKey >>> 56);
            for (int i = 1; i < 8; i++) {
                key[i] = (byte)(secretKey << (i * 8) >>> 56);
            }
            // Mode 2 is Cipher.DECRYPT_MODE.
            decryptCipher.init(2, decryptFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // totalStrings is 1, so only case 0 runs.
            for (int decryptedStringIndex = 0, totalStrings = 1; decryptedStringIndex < totalStrings; decryptedStringIndex++) {
                switch (decryptedStringIndex) {
                    case 0:
                        // Fills the three entries read through listenerMessageIndex (0),
                        // channelMessageIndex (1) and unregisterMessageIndex (2).
                        BungeeChannelRegistrar.encryptedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                        BungeeChannelRegistrar.encryptedStrings[1] = StringDecoder7.A("", (byte)15, 65);
                        BungeeChannelRegistrar.encryptedStrings[2] = StringDecoder7.D("", (byte)15, 68);
                        break;
                    case 1:
                        BungeeChannelRegistrar.encryptedStrings[0] = StringDecoder7.B("", (byte)15, 66);
                        BungeeChannelRegistrar.encryptedStrings[1] = StringDecoder7.D("", (byte)15, 68);
                        BungeeChannelRegistrar.encryptedStrings[2] = StringDecoder7.D("", (byte)15, 68);
                        break;
                    case 2:
                        BungeeChannelRegistrar.encryptedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                        break;
                    case 4:
                        BungeeChannelRegistrar.encryptedStrings[0] = StringDecoder7.F("", (byte)15, 70);
                        break;
                }
            }
        }
        catch (Throwable t) {
            // rethrow lets any failure leave the static initializer as thrown; the JVM wraps
            // non-Error throwables in ExceptionInInitializerError, and the class is then unusable.
            throw rethrow(t);
        }
    }
    
    /**
     * Call-site bootstrap: finds a static method of this class, using a name built from a byte
     * array and a descriptor from StringDecoder7. It adapts the method to the requested type with
     * asType and wraps it in a MutableCallSite.
     */
    private static Object bootstrap(final MethodHandles.Lookup caller, final String name, final MethodType type) {
        try {
            return new MutableCallSite(caller.findStatic(BungeeChannelRegistrar.class, new String(new byte[] { (byte)97 }, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.D("", (byte)2, 68), BungeeChannelRegistrar.class.getClassLoader())).asType(type));
        }
        catch (Exception ex) {
            // A lookup or adaptation failure becomes a RuntimeException that names the requested
            // call-site name and type, with the original as cause.
            throw new RuntimeException(StringDecoder7.D("", (byte)2, 68) + name + StringDecoder7.D("", (byte)2, 68) + type.toString(), ex);
        }
    }
    
    public BungeeChannelRegistrar(final BungeeLoginBootstrap plugin) {
        super(plugin);
    }
    
    @Override
    public void unregister(final Object s) {
        // null also fails instanceof, so a null channel is rejected here and never reaches the
        // proxy.
        if (!(s instanceof String)) {
            throw new IllegalArgumentException(resolveString(BungeeChannelRegistrar.unregisterMessageIndex, BungeeChannelRegistrar.unregisterKeyA ^ BungeeChannelRegistrar.unregisterKeyB));
        }
        this.context.getScheduler().getProxy().unregisterChannel((String)s);
    }
    
    @Override
    public void register(final Object o, final Object o2) {
        // The listener is optional: null skips both this check and applyTo. Any other type is
        // rejected before the channel is registered, so a bad listener leaves no channel behind.
        if (o2 != null && !(o2 instanceof BungeeListenerRegistrar)) {
            // Uses entry 0 with the shared key seed, and appends the rejected class name.
            throw new IllegalArgumentException(resolveStringB(BungeeChannelRegistrar.listenerMessageIndex, BungeeChannelRegistrar.listenerKeyA ^ BungeeChannelRegistrar.listenerKeyB) + o2.getClass().getCanonicalName());
        }
        // Checked after the listener, so when both arguments are wrong the listener error is the
        // one reported.
        if (!(o instanceof String)) {
            throw new IllegalArgumentException(resolveStringC(BungeeChannelRegistrar.channelMessageIndex, BungeeChannelRegistrar.channelMessageKey));
        }
        // The channel is registered before the listener is applied; if applyTo throws, the channel
        // stays registered.
        this.context.getScheduler().getProxy().registerChannel((String)o);
        if (o2 != null) {
            this.context.applyTo((Callback4)o2, new Callback4[BungeeChannelRegistrar.callbackCount]);
        }
    }
    
    @Override
    public void register(final Object o) {
        // Delegates with a null listener, so only the channel is registered.
        this.register(o, null);
    }
    
    // Decrypts the string at the given index once and caches it.
    private static String a(final int n, final long n2) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // n2 comes from the caller's key fields; XORing in 0x40 and the shared mask forms the key
        // seed for entry n, and n must be below 3.
        final long secretKey = n2 ^ 0x40L ^ 0x50157518cd1dc2feL;
        // Decrypts only while the slot is empty; concurrent first calls may each decrypt, writing
        // the same result.
        if (BungeeChannelRegistrar.decryptedStrings[n] == null) {
            Cipher decryptCipher;
            SecretKeyFactory decryptFactory;
            try {
                decryptCipher = Cipher.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
                decryptFactory = SecretKeyFactory.getInstance(new String(new byte[0], StandardCharsets.UTF_8));
            }
            catch (Exception ex) {
                // Failure to create the cipher objects becomes an unchecked exception without a
                // cause.
                throw new RuntimeException(StringDecoder7.F("", (byte)78, 70));
            }
            final byte[] key = new byte[8];
            key[0] = (byte)(secretKey >>> 56);
            for (int i = 1; i < 8; ++i) {
                key[i] = (byte)(secretKey << i * 8 >>> 56);
            }
            decryptCipher.init(2, decryptFactory.generateSecret(new DESKeySpec(key)), new IvParameterSpec(new byte[8]));
            // Base64-decodes the entry, decrypts it and reads the bytes as UTF-8; the result is
            // cached for every later call.
            BungeeChannelRegistrar.decryptedStrings[n] = new String(decryptCipher.doFinal(Base64.getDecoder().decode(BungeeChannelRegistrar.encryptedStrings[n])), StandardCharsets.UTF_8);
        }
        return BungeeChannelRegistrar.decryptedStrings[n];
    }

    /**
     * The unchecked cast to T is erased, so t is thrown as is, checked or not; the return type
     * only lets callers write throw rethrow(t).
     */
    private static <T extends Throwable> RuntimeException rethrow(final Throwable t) throws T {
        throw (T)t;
    }
    
    private static String resolveString(final int n, final long n2) {
        // Cell 0 caches this method's linked call site; null means it is not linked yet.
        final CallSiteLinker l = CallSiteLinker.cells.get(0);
        CallSiteLinker keep = l;
        if (l == null) {
            try {
                // site runs the bootstrap and checks that the returned call site has exactly the
                // (int, long)String type, so invokeExact below cannot fail on type.
                keep = CallSiteLinker.keep(0, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            }
            catch (LinkageError throwable) {
                // A linkage failure is cached too, so later calls rethrow the same error instead
                // of retrying.
                keep = CallSiteLinker.keep(0, null, throwable);
            }
        }
        try {
            // get rethrows a cached error; otherwise the target decrypts entry n with key seed n2.
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            // Lets the checked exceptions of a escape without wrapping.
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static MethodHandle bootstrapHandle() {
        // Cell 1 holds the bootstrap handle that all three resolve methods share.
        final CallSiteLinker cell = CallSiteLinker.cells.get(1);
        CallSiteLinker captureFailure;
        if ((captureFailure = cell) == null) {
            try {
                captureFailure = CallSiteLinker.keep(1, MethodHandles.lookup().findStatic(BungeeChannelRegistrar.class, "", bootstrapType()), null);
            }
            catch (ReflectiveOperationException ex) {
                // failure turns the reflective exception into a matching LinkageError, so it is
                // cached and rethrown like the others.
                captureFailure = CallSiteLinker.keep(1, null, CallSiteLinker.failure(ex));
            }
            catch (LinkageError throwable) {
                captureFailure = CallSiteLinker.keep(1, null, throwable);
            }
        }
        return (MethodHandle)captureFailure.get();
    }
    
    private static MethodType bootstrapType() {
        // Matches bootstrap's (Lookup, String, MethodType)Object signature.
        final Class[] array = new Class[3];
        array[0] = MethodHandles.Lookup.class;
        array[1] = String.class;
        array[2] = MethodType.class;
        return MethodType.methodType(Object.class, array);
    }
    
    private static MethodType stringMethodType() {
        // Matches a's (int, long)String signature, which invokeExact requires exactly.
        final Class[] array = new Class[2];
        array[0] = Integer.TYPE;
        array[1] = Long.TYPE;
        return MethodType.methodType(String.class, array);
    }
    
    private static String resolveStringB(final int n, final long n2) {
        // Same pattern as resolveString, using cell 2.
        final CallSiteLinker l = CallSiteLinker.cells.get(2);
        CallSiteLinker keep = l;
        if (l == null) {
            try {
                keep = CallSiteLinker.keep(2, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            }
            catch (LinkageError throwable) {
                keep = CallSiteLinker.keep(2, null, throwable);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    private static String resolveStringC(final int n, final long n2) {
        // Same pattern, using cell 3.
        final CallSiteLinker l = CallSiteLinker.cells.get(3);
        CallSiteLinker keep = l;
        if (l == null) {
            try {
                keep = CallSiteLinker.keep(3, CallSiteLinker.site(bootstrapHandle(), MethodHandles.lookup(), "", stringMethodType()), null);
            }
            catch (LinkageError throwable) {
                keep = CallSiteLinker.keep(3, null, throwable);
            }
        }
        try {
            return (String)((CallSite)keep.get()).getTarget().invokeExact(n, n2);
        }
        catch (Throwable t) {
            throw CallSiteLinker.pass(t);
        }
    }
    
    /**
     * Write-once holder for a linked value or the LinkageError from linking it. Cells 0, 2 and 3
     * serve the resolve methods, and cell 1 serves the bootstrap handle.
     */
    private static final class CallSiteLinker
    {
        static final AtomicReferenceArray<CallSiteLinker> cells;
        final Object value;
        final LinkageError error;
        
        CallSiteLinker(final Object value, final LinkageError error) {
            this.value = value;
            this.error = error;
        }
        
        static CallSiteLinker keep(final int index, final Object value, final LinkageError error) {
            // compareAndSet fills only an empty cell, so when threads race the first stored result
            // wins and every caller returns that one.
            CallSiteLinker.cells.compareAndSet(index, null, new CallSiteLinker(value, error));
            return CallSiteLinker.cells.get(index);
        }
        
        Object get() {
            // A stored error is rethrown on every access.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }
        
        static Object site(final MethodHandle methodHandle, final Object... array) {
            try {
                final Object invokeWithArguments = methodHandle.invokeWithArguments(array);
                if (!(invokeWithArguments instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // array[2] is the requested MethodType; a call site whose target type differs is
                // rejected.
                if (!((CallSite)invokeWithArguments).getTarget().type().equals(array[2])) {
                    throw new WrongMethodTypeException();
                }
                return invokeWithArguments;
            }
            catch (Error error) {
                // Errors pass through; anything else, including the two exceptions above, becomes
                // a BootstrapMethodError, which is a LinkageError that callers cache.
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static Object constant(final MethodHandle methodHandle, final Object... array) {
            try {
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                return MethodHandles.identity((Class)array[2]).invoke(methodHandle.invokeWithArguments(array));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable t) {
                throw new BootstrapMethodError(t);
            }
        }
        
        static LinkageError failure(final ReflectiveOperationException ex) {
            // An existing LinkageError cause is returned unchanged.
            if (ex.getCause() instanceof LinkageError) {
                return (LinkageError)ex.getCause();
            }
            // Defaults to IncompatibleClassChangeError, and the checks below narrow it for access,
            // method and field failures.
            LinkageError obj = new IncompatibleClassChangeError(ex.getMessage());
            if (ex instanceof IllegalAccessException) {
                obj = new IllegalAccessError(ex.getMessage());
            }
            if (ex instanceof NoSuchMethodException) {
                obj = new NoSuchMethodError(ex.getMessage());
            }
            if (ex instanceof NoSuchFieldException) {
                obj = new NoSuchFieldError(ex.getMessage());
            }
            // The cause is the original cause when there is one, otherwise the reflective
            // exception itself.
            obj.initCause((ex.getCause() == null) ? ex : ex.getCause());
            return obj;
        }
        
        static <T extends Throwable> RuntimeException pass(final Throwable t) throws T {
            throw (T)t;
        }
        
        static {
            // Length 4 covers cells 0 to 3.
            cells = new AtomicReferenceArray<CallSiteLinker>(4);
        }
    }
}
