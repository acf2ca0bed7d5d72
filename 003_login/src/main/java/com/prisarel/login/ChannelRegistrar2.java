/*
 * Validates channel and listener arguments and registers or unregisters a Bukkit plugin messaging
 * channel in both directions for the host plugin. Error messages come from four decodeSite
 * methods, each linked lazily to a MutableCallSite whose target is a(int, long). That call
 * Base64-decodes an entry of encodedStrings3, decrypts it with a DES key built from the long
 * argument, and caches the text in decodedStrings3. Linkage results, and linkage failures, are
 * stored once per slot in CallSiteLinkage.cells and reused on every later call.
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

import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.messaging.Messenger;
import org.bukkit.plugin.messaging.PluginMessageListener;

public class ChannelRegistrar2
extends AbstractLinkedHandler<AbstractLoginPlugin> {
    /**
     * Key parts are passed to the decodeSite methods alone or XORed in pairs; the resulting long
     * becomes the key argument of a(int, long).
     */
    private static long cipherKeyPartG;
    private static long cipherKeyPartF;
    private static long cipherKeyPartE;
    private static long cipherKeyPartD;
    private static long cipherKeyPartC;
    private static long cipherKeyPartB;
    private static long cipherKey;
    /**
     * Each site index selects a slot of encodedStrings3: siteIndexB is 0, siteIndexI 1, siteIndexP
     * 2 and siteIndexS 3, matching decodeSite0 to decodeSite3.
     */
    private static int siteIndexS;
    /**
     * Holds the Base64 input for a(int, long); filled by initEncodedStrings during class
     * initialisation.
     */
    private static String[] encodedStrings3;
    private static int siteIndexP;
    private static long cipherKeyPartA;
    private static int encodedLength;
    /**
     * Cache of decrypted texts by index; a null slot means that index has not been decrypted yet.
     */
    private static String[] decodedStrings3;
    private static int siteIndexI;
    private static int decodedLength;
    private static int siteIndexB = Integer.reverse(0);

    public ChannelRegistrar2(AbstractLoginPlugin plugin) {
        super(plugin);
    }

    static {
        cipherKeyPartG = Long.reverse(-3360612941941671884L);
        cipherKeyPartF = Long.reverse(-4179340454199820288L);
        siteIndexP = (512 >>> 8 | 512 << -8) & ~0;
        cipherKeyPartE = Long.reverse(1683418640713283636L);
        siteIndexS = Integer.reverse(-1073741824);
        siteIndexI = Integer.reverse(Integer.MIN_VALUE);
        cipherKeyPartA = Long.reverse(1683418640713283636L);
        cipherKeyPartB = Long.reverse(-4179340454199820288L);
        cipherKeyPartD = Long.reverse(-4179340454199820288L);
        cipherKeyPartC = Long.reverse(1683418640713283636L);
        // Int shifts use only the low five bits of the count, so 78 becomes 14 and -78 becomes 18:
        // 65536 >>> 14 is 4 and 65536 << 18 overflows to 0, giving a length of 4.
        decodedLength = (65536 >>> 78 | 65536 << -78) & ~0;
        // Same rotation: 151 becomes 23 and -151 becomes 9, so 2^25 >>> 23 is 4 and 2^25 << 9 is
        // 0, giving 4 slots.
        encodedLength = 33554432 >>> 151 | 33554432 << -151;
        // Both arrays must exist before initEncodedStrings runs, since it stores into
        // encodedStrings3 directly.
        decodedStrings3 = new String[decodedLength];
        encodedStrings3 = new String[encodedLength];
        ChannelRegistrar2.initEncodedStrings();
    }

    // Looked up by name "a" from createCallSite; decrypts and caches the string at the given index.
    private static String a(int index, long key) throws InvalidAlgorithmParameterException, InvalidKeyException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException {
        // Mixes the caller's key with two constants; the eight DES key bytes are then taken from
        // the result.
        long l2 = 0x6DCCAC23EC5582FL ^ key ^ 0x63L;
        if (decodedStrings3[index] == null) {
            Cipher cipher;
            SecretKeyFactory secretKeyFactory;
            try {
                cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
                secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            }
            catch (Exception exception) {
                throw new RuntimeException(StringDecoder7.F("", (byte)34, (int)70));
            }
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(l2 >>> 56));
            // Takes byte n counting from the most significant end: shifting left by 8n and then
            // right by 56 keeps exactly that byte.
            for (int n = 1; n < 8; ++n) {
                keyBytes[n] = (byte)((int)(l2 << n * 8 >>> 56));
            }
            // Mode 2 is Cipher.DECRYPT_MODE, and the IV is eight zero bytes, so the same key and
            // input always yield the same text.
            cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
            // Decryption runs only on the first request for an index; the result is stored so
            // later calls return the cached string.
            decodedStrings3[index] = new String(cipher.doFinal(Base64.getDecoder().decode(encodedStrings3[index])), StandardCharsets.UTF_8);
        }
        return decodedStrings3[index];
    }

    /**
     * Because of erasure the cast to T is not checked, so any Throwable, checked or not, leaves
     * unchanged; the RuntimeException return type lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException rethrow(Throwable throwable) throws T {
        throw (T)throwable;
    }

    private static Object createCallSite(MethodHandles.Lookup lookup, String string, MethodType methodType) {
        try {
            // The handle is adapted with asType to the call site's requested type, so invokeExact
            // callers must match that type exactly.
            return new MutableCallSite(lookup.findStatic(ChannelRegistrar2.class, new String(new byte[]{97}, StandardCharsets.UTF_8), MethodType.fromMethodDescriptorString(StringDecoder7.F("", (byte)35, (int)70), ChannelRegistrar2.class.getClassLoader())).asType(methodType));
        }
        catch (Exception exception) {
            // The failure message includes the requested name and method type, with the cause
            // kept.
            throw new RuntimeException(StringDecoder7.B("", (byte)35, (int)66) + string + StringDecoder7.E("", (byte)35, (int)69) + methodType.toString(), exception);
        }
    }

    private static void initEncodedStrings() {
        try {
            cipherKey = 3179048642605300456L;
            // The DES key for this setup is derived from cipherKey XORed with the same constant
            // that a(int, long) uses.
            long key = cipherKey ^ 0x6DCCAC23EC5582FL;
            Cipher cipher = Cipher.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            SecretKeyFactory secretKeyFactory = SecretKeyFactory.getInstance(new String(new byte[]{}, StandardCharsets.UTF_8));
            byte[] keyBytes = new byte[8];
            keyBytes[0] = (byte)((int)(key >>> 56));
            int n = 1;
            while (true) {
                if (n >= 8) {
                    cipher.init(2, secretKeyFactory.generateSecret(new DESKeySpec(keyBytes)), new IvParameterSpec(new byte[8]));
                    int n2 = 1;
                    int n3 = 0;
                    while (n3 < n2) {
                        switch (n3) {
                            case 0: {
                                encodedStrings3[0] = StringDecoder7.E("", (byte)43, (int)69);
                                encodedStrings3[1] = StringDecoder7.A("", (byte)43, (int)65);
                                encodedStrings3[2] = StringDecoder7.B("", (byte)43, (int)66);
                                encodedStrings3[3] = StringDecoder7.B("", (byte)43, (int)66);
                                break;
                            }
                            case 1: {
                                encodedStrings3[0] = StringDecoder7.E("", (byte)43, (int)69);
                                encodedStrings3[1] = StringDecoder7.E("", (byte)43, (int)69);
                                encodedStrings3[2] = StringDecoder7.F("", (byte)43, (int)70);
                                encodedStrings3[3] = StringDecoder7.B("", (byte)43, (int)66);
                                break;
                            }
                            case 2: {
                                encodedStrings3[0] = StringDecoder7.F("", (byte)43, (int)70);
                                break;
                            }
                            case 4: {
                                encodedStrings3[0] = StringDecoder7.E("", (byte)43, (int)69);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        ++n3;
                    }
                    return;
                }
                // Fills key bytes 1 to 7 from the high end, like the loop in a(int, long); the
                // cipher is initialised only once all eight are set.
                keyBytes[n] = (byte)((int)(key << n * 8 >>> 56));
                ++n;
            }
        }
        catch (Throwable throwable) {
            // Whatever fails here is rethrown as is, so it surfaces as an error from class
            // initialisation.
            throw ChannelRegistrar2.rethrow(throwable);
        }
    }

    @Override
    public void rejectCall(Object object) {
        // Always throws; this handler does not support the operation.
        throw new UnsupportedOperationException();
    }

    @Override
    public void registerChannel(Object object, Object object2) {
        // Checks run in a fixed order, listener null, listener type, then channel type, so a null
        // listener is reported before a non-String channel.
        if (object2 == null) {
            throw new IllegalArgumentException(ChannelRegistrar2.decodeSite0(siteIndexB, cipherKeyPartG));
        }
        if (!(object2 instanceof PluginMessageListener)) {
            // The message ends with the canonical class name of the rejected listener.
            throw new IllegalArgumentException(ChannelRegistrar2.decodeSite1(siteIndexI, cipherKeyPartE ^ cipherKeyPartF) + object2.getClass().getCanonicalName());
        }
        if (!(object instanceof String)) {
            throw new IllegalArgumentException(ChannelRegistrar2.decodeSite2(siteIndexP, cipherKeyPartC ^ cipherKeyPartD));
        }
        String string = (String)object;
        // The Plugin that owns the registrations is taken from the host on each call.
        Plugin plugin = this.host.getBukkitLoader();
        Messenger messenger = plugin.getServer().getMessenger();
        // Each direction is registered only if absent, so repeated calls do not register twice.
        if (!messenger.isOutgoingChannelRegistered(plugin, string)) {
            messenger.registerOutgoingPluginChannel(plugin, string);
        }
        if (!messenger.isIncomingChannelRegistered(plugin, string)) {
            // If the incoming channel is already registered, the listener given here is not
            // attached.
            messenger.registerIncomingPluginChannel(plugin, string, (PluginMessageListener)object2);
        }
    }

    @Override
    public void unregisterChannel(Object object) {
        if (!(object instanceof String)) {
            throw new IllegalArgumentException(ChannelRegistrar2.decodeSite3(siteIndexS, cipherKeyPartA ^ cipherKeyPartB));
        }
        String string = (String)object;
        Plugin plugin = this.host.getBukkitLoader();
        Messenger messenger = plugin.getServer().getMessenger();
        // Both directions are removed without checking whether they were registered.
        messenger.unregisterIncomingPluginChannel(plugin, string);
        messenger.unregisterOutgoingPluginChannel(plugin, string);
    }

    private static String decodeSite2(int n, long l) {
        // Slot 3 of the shared cells holds this site's linkage, or the error from linking it.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(3);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(3, CallSiteLinkage.site(ChannelRegistrar2.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar2.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                // A failed link is stored too, so every later call rethrows the same LinkageError
                // instead of retrying.
                callSiteLinkage = CallSiteLinkage.keep(3, null, linkageError);
            }
        }
        try {
            // invokeExact needs the target type to be exactly (int, long) String;
            // CallSiteLinkage.site checks this when linking.
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            // Exceptions from the target pass through unchanged, without wrapping.
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite1(int n, long l) {
        // Slot 2 holds this site's linkage; the steps match decodeSite2.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(2);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(2, CallSiteLinkage.site(ChannelRegistrar2.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar2.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(2, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static String decodeSite0(int n, long l) {
        // Slot 0 holds this site's linkage; otherwise the same as decodeSite2.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(0);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(0, CallSiteLinkage.site(ChannelRegistrar2.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar2.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(0, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static MethodType decodeType() {
        // The (int, long) String type of every decode site and of a(int, long).
        Class[] parameters = new Class[]{int.class, long.class};
        return MethodType.methodType(String.class, parameters);
    }

    private static MethodHandle bootstrapHandle() {
        // Slot 1 caches the bootstrap handle that all four decode sites use.
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(1);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(1, MethodHandles.lookup().findStatic(ChannelRegistrar2.class, "", ChannelRegistrar2.bootstrapType()), null);
            }
            catch (ReflectiveOperationException reflectiveOperationException) {
                // Reflective failures are turned into the matching LinkageError before being
                // cached.
                callSiteLinkage = CallSiteLinkage.keep(1, null, CallSiteLinkage.failure(reflectiveOperationException));
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(1, null, linkageError);
            }
        }
        // get rethrows a cached error, so a failed lookup fails every decode site that needs it.
        return (MethodHandle)callSiteLinkage.get();
    }

    private static MethodType bootstrapType() {
        // Bootstrap shape (Lookup, String, MethodType) Object, the same parameter list as
        // createCallSite.
        Class[] parameters = new Class[]{MethodHandles.Lookup.class, String.class, MethodType.class};
        return MethodType.methodType(Object.class, parameters);
    }

    private static String decodeSite3(int n, long l) {
        CallSiteLinkage callSiteLinkage = CallSiteLinkage.cells.get(4);
        if (callSiteLinkage == null) {
            try {
                callSiteLinkage = CallSiteLinkage.keep(4, CallSiteLinkage.site(ChannelRegistrar2.bootstrapHandle(), MethodHandles.lookup(), "", ChannelRegistrar2.decodeType()), null);
            }
            catch (LinkageError linkageError) {
                callSiteLinkage = CallSiteLinkage.keep(4, null, linkageError);
            }
        }
        try {
            return (String)((CallSite)callSiteLinkage.get()).getTarget().invokeExact(n, l);
        }
        catch (Throwable throwable) {
            throw CallSiteLinkage.pass(throwable);
        }
    }

    private static final class CallSiteLinkage {
        /**
         * Five slots: 0, 2, 3 and 4 for the decode sites and 1 for the bootstrap handle.
         */
        static final AtomicReferenceArray<CallSiteLinkage> cells = new AtomicReferenceArray<CallSiteLinkage>(5);
        final Object value;
        final LinkageError error;

        CallSiteLinkage(Object object, LinkageError linkageError) {
            this.value = object;
            this.error = linkageError;
        }

        static CallSiteLinkage keep(int n, Object object, LinkageError linkageError) {
            // compareAndSet keeps the first stored value; under a race the loser gets the winner's
            // cell back, so all threads see one result.
            cells.compareAndSet(n, null, new CallSiteLinkage(object, linkageError));
            return cells.get(n);
        }

        Object get() {
            // Returns the stored value, or throws the stored error if linking failed.
            if (this.error != null) {
                throw this.error;
            }
            return this.value;
        }

        static Object site(MethodHandle methodHandle, Object ... objectArray) {
            try {
                Object object = methodHandle.invokeWithArguments(objectArray);
                if (!(object instanceof CallSite)) {
                    throw new ClassCastException();
                }
                // Element 2 of the arguments is the requested MethodType; a call site whose target
                // type differs is rejected.
                if (!((CallSite)object).getTarget().type().equals(objectArray[2])) {
                    throw new WrongMethodTypeException();
                }
                return object;
            }
            catch (Error error) {
                // Errors such as LinkageError propagate as they are; everything else becomes a
                // BootstrapMethodError.
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static Object constant(MethodHandle methodHandle, Object ... objectArray) {
            try {
                // The handle must take at least two parameters, the first a Lookup, or it is
                // refused.
                if (methodHandle.type().parameterCount() < 2 || methodHandle.type().parameterType(0) != MethodHandles.Lookup.class) {
                    throw new BootstrapMethodError();
                }
                Class<?> returnType = (Class<?>)objectArray[2];
                // Element 2 is taken as the result class; invoking an identity handle for that
                // class converts the bootstrap result to it.
                return MethodHandles.identity(returnType).invoke(methodHandle.invokeWithArguments(objectArray));
            }
            catch (Error error) {
                throw error;
            }
            catch (Throwable throwable) {
                throw new BootstrapMethodError(throwable);
            }
        }

        static LinkageError failure(ReflectiveOperationException reflectiveOperationException) {
            // A cause that is already a LinkageError is returned directly.
            if (reflectiveOperationException.getCause() instanceof LinkageError) {
                return (LinkageError)reflectiveOperationException.getCause();
            }
            // IncompatibleClassChangeError is the default; access, missing method and missing
            // field cases get their specific error types.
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
            // The chained cause is the original cause when present, otherwise the reflective
            // exception itself.
            linkageError.initCause(reflectiveOperationException.getCause() == null ? reflectiveOperationException : reflectiveOperationException.getCause());
            return linkageError;
        }

        static <T extends Throwable> RuntimeException pass(Throwable throwable) throws T {
            // Same erasure rethrow as ChannelRegistrar2.rethrow, letting checked throwables leave
            // the decode sites.
            throw (T)throwable;
        }
    }
}
